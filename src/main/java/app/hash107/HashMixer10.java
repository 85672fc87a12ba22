/*
 * Turns ints, pairs of ints, strings, int and long arrays, int grids, doubles, bytes and string
 * maps into hashes, chunk lists, bucket counts and derived copies. Each method sets up a few int
 * state words from constants and the instance seed, updates them once per element, and forms its
 * result from the final state. The public, mutable seed is read on every call, so changing it
 * changes every later result. Arrays are capped at 32 elements, strings at 64 characters and grids
 * at 16 by 16, while map input is not capped. hashInt first passes its argument through
 * MixHasher2.mixIndex.
 */
package app.hash107;

import hashing21.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over ints, longs, strings, arrays and maps.
 */
public final class HashMixer10 {
    /**
     * Public and not final, so any holder of the instance can reassign it; methods read the
     * current field value on each call rather than a copy taken at construction.
     */
    public int seed = 727287;
    /**
     * Final, and assigned only by the no-argument constructor below.
     */
    public final long salt;

    public HashMixer10() {
        salt = 907264897L;
    }

    // Returns the last index whose mixed value equals the needle, or -1.
    public int findLastIndex(int[] a, int needle){
        // The needle is folded into the starting state, so the same array can match at different
        // positions for different needles.
        int x = seed ^ needle;
        int v = 0x3613c51e ^ Integer.reverseBytes(x);
        // Only the first 32 elements are scanned; a null array gives a length of zero and the
        // method returns -1.
        int len = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for(int i=0;i<len;i++){
            int el = a[i];
            int t = v * el - (v - seed) + (x + x) * 475;
            v ^= Integer.rotateLeft(v, v & 31) + Integer.rotateLeft(x, seed & 31);
            // The low two bits of v * t pick one of four state updates for this element, so which
            // branch runs depends on all earlier elements.
            int mode = v * t & 3;
            if(mode == 0) x ^= v >>> (v & 31);
            else if(mode == 1) t -= seed * t;
            else if(mode == 2) x ^= (v >>> (el & 31)) + (seed + v);
            else v = v * x - (t << (t & 31));
            // The test uses t, v and x after this element's update, and idx is overwritten on
            // every match, so a later match replaces an earlier one.
            if((Integer.rotateLeft(t, 11) + v ^ x) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Puts each of the first 32 input values, after an xor with the current z, into a list keyed
     * by a bucket number from 0 to 10; buckets that receive no values are absent from the map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input){
        int v = seed;
        int rev = Integer.reverse(v);
        int c = 907265602;
        int z = rev ^ 0x3613c642;
        int len = input == null ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps bucket keys in the order they first appear, and each list keeps its
        // values in input order.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for(int i=0;i<len;i++){
            int t = input[i];
            int u = v ^ z - v - (v ^ t);
            c -= z + z;
            int w = u ^ u >>> (u & 31);
            v = w + (w - seed);
            // Four rounds feed v and c into z, so z depends on every element seen so far, not only
            // on the current one.
            for(int k=0;k<4;k++){
                int s = v + c;
                v = s * 71 - s * 123;
                z -= (v + c) * 215 ^ c - seed;
            }
            // Masking with 0x7fffffff clears the sign bit so the remainder is never negative: a
            // mixed value of -5 becomes 2147483643, and 2147483643 % 11 is 8.
            int bucket = ((Integer.rotateLeft(c, 28) ^ v ^ z) & 0x7fffffff) % 11;
            List<Integer> list = m.get(bucket);
            if(list == null){
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            // The stored value is t ^ z with z taken after the inner rounds, not the raw element,
            // so it cannot be read back as the input without z.
            list.add(t ^ z);
        }
        return m;
    }
    public int hashStringWithSeed(String s, int sd){
        // Both the sd argument and the instance seed set the starting state, so changing either
        // changes the hash.
        int x = sd ^ seed;
        int bits = Integer.bitCount(x);
        int z = 907265555;
        int y = bits ^ 0x3613c613;
        // A null string is treated as empty, so null and "" give the same hash; only the first 64
        // characters take part.
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for(int i=0;i<n;i++){
            char ch = str.charAt(i);
            int u = z ^ z - y;
            // The character picks the shift amount through its low five bits, and y >>> that
            // amount feeds both z and x.
            int w = y >>> (ch & 31);
            z = u + ((u | y) ^ u & 0x1e ^ u + w);
            x = w + ((w ^ z) + (w ^ w));
            int q = y ^ (Integer.lowestOneBit(x) ^ z);
            y = q + (q - x);
        }
        // The result combines all three state words, so a change in any one of them changes the
        // hash.
        return (Integer.rotateLeft(z, 29) ^ x ^ y);
    }
    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation is that prefix; a
     * piece ends wherever the mixed state after a character has its low three bits zero.
     */
    public List<String> splitChunks(String s){
        int v = seed;
        int rev = Integer.reverse(v);
        int c = 907265789;
        int y = rev ^ 0x3613c6fd;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<len;i++){
            // A fresh four-word array is made for every character, so no values in it carry over
            // between characters.
            int[] state = new int[4];
            char ch = str.charAt(i);
            int t = c + (y - ch);
            y ^= Integer.bitCount(y);
            c = t - (v + t ^ (t ^ v));
            state[0] = c ^ ch;
            state[1] = c + v;
            state[2] = seed * v;
            state[3] = (c + y) * 845;
            for(int k=0;k<4;k++) y = (seed ^ v) + ((state[k] | v) ^ v & 0x392);
            // The low two bits of c + ch choose one of four updates to y or v.
            int mode = c + ch & 3;
            if(mode == 0) y -= Integer.rotateRight(c, ch & 31) ^ ((y | v) ^ y & 0x3c5);
            else if(mode == 1) v = seed * c;
            else if(mode == 2) v += seed;
            else y += (Integer.reverseBytes(seed) ^ c) - seed * v;
            sb.append(ch);
            // Testing three bits ends a piece after roughly one character in eight when the mixed
            // values are spread evenly.
            if(((Integer.rotateLeft(c, 1) + y ^ v) & 7) == 0){
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Characters after the last cut are added as a final piece; an empty or null input gives
        // an empty list.
        if(sb.length() > 0) out.add(sb.toString());
        return out;
    }
    /**
     * Copies entries in the order the input map iterates them into a new LinkedHashMap, renaming
     * each key to prefix + key + a hex suffix and turning each value into a string.
     */
    public Map<String, String> prefixEntries(Map<String, String> m, String pre){
        int sd = seed;
        Integer.reverse(sd);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix acts as an empty one.
        if(m == null) return out;
        String p = pre == null ? "" : pre;
        int v = 907265707;
        for(Map.Entry<String, String> entry : m.entrySet()){
            // String.valueOf turns a null key or value into the text "null" instead of throwing.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int x = ((sd | v) ^ sd & 0x153) - (seed + sd);
            int w = v - (x - h - (Integer.reverseBytes(x) ^ x));
            // v carries over from entry to entry, so the same key gets a different suffix at a
            // different position in the iteration.
            v = w + ((sd + x) * 465 - Integer.rotateLeft(w, x & 31)) - x * sd;
            int k = 3;
            do {
                if((Integer.reverseBytes(v) ^ sd) != 13) x = v * sd;
                else x -= Integer.rotateRight(x, sd & 31) + (v - v);
            } while(--k > 0);
            // Integer.toHexString writes the value as unsigned lowercase hex without leading
            // zeros, so -1 becomes "ffffffff" and 255 becomes "ff".
            String suffix = Integer.toHexString(Integer.rotateLeft(v, 20) + (x - (x - sd)) ^ sd);
            // If two renamed keys come out equal, the later put replaces the earlier value while
            // the key keeps its first position.
            out.put(p + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }
    public int mixPair(int a, int b){
        // a and b first enter only as b ^ a, so swapping them gives the same x.
        int x = b ^ a ^ seed;
        int rev = Integer.reverse(x);
        int y = rev ^ 0x3613c710;
        int c = x + rev;
        int v = y * 907265808 ^ y;
        int d = 907265808 + (Integer.lowestOneBit(907265808) ^ c);
        int mode = d - d & 3;
        if(mode == 0) d -= v + c;
        else if(mode == 1) c ^= d + v ^ (Integer.highestOneBit(v) ^ v);
        else if(mode == 2) c ^= (Integer.highestOneBit(a) ^ c) - (v >>> (a & 31));
        else v = v + c - (c + c);
        // The loop counts k down through 1 and then 0.
        for(int k=2;k-->0;){
            if(d * k == 9) d ^= Integer.bitCount(d) ^ d;
            else v -= (v + c) * 483 - ((d | k) ^ d & 0x119);
        }
        int sd = seed;
        int w = c - (Integer.bitCount(sd) ^ d);
        // The result mixes d, v, w and the seed, with the minus and plus binding tighter than the
        // xors.
        return Integer.rotateLeft(d, 2) + (v ^ d + sd + (v + d) * 121) ^ w;
    }
    public String mixReversed(String s){
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 907265092;
        int y = bits ^ 0x3613c444;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            // Characters are read from the end backwards, so for "abc" the loop sees c, b and then
            // a.
            char ch = str.charAt(n - 1 - i);
            int t = x - (((seed | y) ^ y & 0x146) + (y ^ z));
            int k = 4;
            do {
                if(t + k <= 3) t -= t * z;
                else y -= seed ^ y;
            } while(--k > 0);
            x = t - ((ch | y) ^ y & 0x371 ^ t + ch);
            z += seed + x;
            // Six bits plus 32 keep every output character between space (32) and underscore (95);
            // the output has one character per input character read.
            sb.append((char)(((Integer.rotateLeft(z, 23) + y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }
    public String transformString(String s){
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 907265228;
        int b = bits ^ 0x3613c4cc;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = str.charAt(i);
            // Three rounds, counting k from 2 down to 0, fold the character's low five bits into c
            // and b before the per-character output is formed.
            for(int k=3;k-->0;){
                c ^= (a << (ch & 31)) + (seed + a) * 39;
                b += Integer.rotateLeft(b, c & 31) ^ (b + k) * 833;
            }
            int sh = ch & 31;
            int rot = Integer.rotateLeft(b, sh);
            int sd = seed;
            b -= rot - (b - sd);
            a = a - (sd + c) ^ (b >>> sh ^ (b ^ c));
            // As in mixReversed, output characters fall between 32 and 95, but they are produced
            // in forward order.
            sb.append((char)(((Integer.rotateLeft(c, 13) + b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }
    public int hashStringMixed(String s, int sd){
        // The sd argument and the seed together set the starting x, so one string gives different
        // hashes for different sd values.
        int x = sd ^ seed;
        int bits = Integer.bitCount(x);
        int z = 907265861;
        int y = bits ^ 0x3613c745;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for(int i=0;i<n;i++){
            char ch = str.charAt(i);
            y -= z - x - (y ^ x);
            int u = z - seed;
            int w = y + ch;
            int t = x ^ u + w * 677;
            // The low two bits of w * 819 choose which state word changes for this character.
            int mode = w * 819 & 3;
            if(mode == 0) z -= Integer.rotateLeft(z, y & 31);
            else if(mode == 1) y -= y - t;
            else if(mode == 2) t = (y + y) * 771;
            else z = Integer.rotateLeft(z, ch & 31) ^ t >>> (t & 31);
            int q = t - Integer.rotateLeft(t, t & 31);
            x = q - (q >> (z & 31));
        }
        return Integer.rotateLeft(z, 5) + y ^ x;
    }
    public int hashInt(int x){
        // A new MixHasher2 is made on each call, and its mixIndex result replaces the argument
        // before any local mixing.
        x = new MixHasher2().mixIndex(x);
        int v = seed ^ x;
        int c = 0x3613c658 ^ Integer.reverse(v);
        int t = x ^ c;
        int a = c - ((v | v) ^ v & 0xa3);
        int w = v + ((seed | v) ^ v & 0x2b);
        // Two rounds, with k running 1 then 0, feed a and w into t.
        for(int k=2;k-->0;){
            t -= a + a - Integer.rotateLeft(t, w & 31);
            w = (w + t) * 93;
        }
        int q = w + (t ^ w);
        return Integer.rotateLeft(t, 15) + (a - (q - t)) ^ q;
    }
    public long hashLongs(long[] values){
        int s = seed;
        int bits = Integer.bitCount(s);
        int carry = 907265089;
        int y = bits ^ 0x3613c441;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for(int i=0;i<n;i++){
            long b = values[i];
            // Each long is folded to an int by xoring its high and low halves, so
            // 0x0000000100000002L becomes 1 ^ 2 = 3.
            int h = (int)(b ^ (b >>> 32));
            int t = s + ((s | h) ^ s & 0xd3 ^ (seed + carry) * 477);
            for(int k=0;k<3;k++){
                // Three rounds update carry, choosing between two formulas by comparing carry with
                // its own rotation.
                if(Integer.rotateRight(carry, carry & 31) <= carry) carry ^= carry - t;
                else carry -= t * k;
            }
            s = t + (Integer.reverse(h) ^ carry ^ y + t);
            int u = carry << (h & 31) ^ (Integer.highestOneBit(carry) ^ s);
            carry = u - ((h ^ u) + Integer.rotateLeft(y, seed & 31));
        }
        // The high 32 bits come from the mixed state and the low 32 bits from carry; masking with
        // 0xffffffffL stops sign extension from overwriting the high half.
        return (((long)(Integer.rotateLeft(carry, 28) - y ^ s)) << 32) ^ (carry & 0xffffffffL);
    }
    public long gcdMixLong(int a, int b){
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x3613c6ed;
        int t;
        // The branch compares a derived value with a, so the choice of formula for t depends on
        // the sign and size of a.
        if((Integer.reverse(907265773) ^ y) < a){
            int w = (x + x) * 751 ^ (seed + y) * 705;
            t = w - ((y + y) * 97 ^ ((w | a) ^ w & 0x3d5));
        } else {
            t = (seed + x) * 327 ^ x >> 13;
        }
        Integer.rotateRight(y, x & 31);
        int p = t << (seed & 31);
        int q = t ^ p * y + ((y | a) ^ y & 0x32c);
        // Casting to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative, and the added 1 keeps u and v at least 1, so Euclid's loop starts with
        // non-zero values.
        long u = Math.abs((long)a) + (p & 0xff) + 1L;
        long v = Math.abs((long)b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while(v != 0){
            // Worked case: from u = 12 and v = 18 the steps give (18, 12), then (12, 6), then (6,
            // 0), leaving u = 6, the greatest common divisor.
            long r = u % v;
            u = v;
            v = r;
        }
        // The divisor, at least 1, is xored with the mixed p, q and y, so the result is not itself
        // a divisor.
        return u ^ (p ^ Integer.rotateLeft(q, 11) + y);
    }
    public int hashText(String s, int sd){
        int x = sd ^ seed;
        int bits = Integer.bitCount(x);
        int z = 907265216;
        int y = bits ^ 0x3613c4c0;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for(int i=0;i<n;i++){
            char ch = str.charAt(i);
            int t = z + z * z;
            int u = t >>> (seed & 31);
            // The mode comes from t shifted by the seed's low five bits, so the seed changes which
            // branch each character takes.
            int mode = u & 3;
            if(mode == 0) x -= t - ch ^ x + t;
            else if(mode == 1) y -= x * x;
            else if(mode == 2) y += (ch | x) ^ x & 0x16f;
            else if(mode == 3) x += (x ^ t) + (Integer.reverseBytes(ch) ^ x);
            else t = (y | y) ^ y & 0x2ca;
            int w = y + ((seed ^ t) - (x ^ y));
            // Three rounds, counting k from 2 down to 0, change either t or w depending on how a
            // masked w compares with x.
            for(int k=3;k-->0;){
                if(((w | x) ^ w & 0x1ba) < x) t ^= (x | x) ^ x & 0x3ad;
                else w ^= t * x ^ (t + x) * 895;
            }
            y = Integer.bitCount(seed) ^ x;
            int sd2 = seed;
            // x and z take the seed-weighted t, so the state for the next character depends on
            // this character's branch.
            x += t * sd2;
            z = t + sd2 * x;
        }
        return Integer.rotateLeft(z, 17) ^ x ^ y;
    }
    public long hashMatrix(int[][] grid){
        int s = seed;
        int rev = Integer.reverse(s);
        int z = 907264990;
        int w = rev ^ 0x3613c3de;
        // Grids are capped at 16 rows and each row at 16 columns; a null grid gives zero rows and
        // null rows are skipped.
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for(int i=0;i<r;i++){
            int[] row = grid[i];
            if(row == null) continue;
            int c = Math.min(row.length, 16);
            for(int j=0;j<c;j++){
                // Within each row the first c entries are read right to left, so the last capped
                // column is mixed first.
                int val = grid[i][c - j - 1];
                int t = z + ((val | w) ^ w & 0x2b5);
                int rot = t & 31;
                int[] options = new int[]{Integer.rotateRight(w, rot), (s | s) ^ s & 0x2f6, seed * w, t + w};
                // Each of the four candidate values is subtracted from s after scaling, so all
                // four affect s.
                for(int k=0;k<4;k++) s -= (options[k] + t) * 495;
                z = t + (t >> rot ^ (w + w) * 759) + (w >>> (w & 31));
                {
                    int mode = Integer.rotateLeft(z, seed & 31) & 3;
                    if(mode == 0) s += z;
                    else if(mode == 1) w += z;
                    else w -= (w | z) ^ w & 0x35a;
                }
            }
        }
        // The result is packed as in hashLongs: a mixed high word and z's unsigned bits in the low
        // word.
        return (((long)(Integer.rotateLeft(z, 30) + w ^ s)) << 32) ^ (z & 0xffffffffL);
    }
    public long hashRows(int[][] grid){
        int v = seed;
        int rev = Integer.reverse(v);
        int h = 907265292;
        int k = rev ^ 0x3613c50c;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for(int i=0;i<r;i++){
            int[] row = grid[i];
            if(row == null) continue;
            int n = Math.min(row.length, 16);
            for(int j=0;j<n;j++){
                // As in hashMatrix, each capped row is read from its last entry back to its first.
                int val = grid[i][n - j - 1];
                int t = k + (v ^ val);
                k = t ^ (t >>> (t & 31)) - v * t;
                // Four rounds, counting p from 3 down to 0, either rework h or pull k down,
                // depending on a scaled k + p compared with h.
                for(int p=4;p-->0;){
                    if((k + p) * 343 > h) h ^= h * k - (h << (v & 31));
                    else k -= (v >> (k & 31)) + (Integer.highestOneBit(seed) ^ k);
                }
                v ^= h ^ h;
                int u = h * k ^ (k ^ h);
                for(int q=0;q<2;q++){
                    int w = u ^ v * k;
                    u = w + (seed * v + (w - w));
                }
                h = u ^ (Integer.rotateRight(u, val & 31) ^ (u + u) * 573);
            }
        }
        // h supplies the low 32 bits and the mixed h, v and k the high 32 bits.
        return (((long)(Integer.rotateLeft(h, 22) ^ v ^ k)) << 32) ^ (h & 0xffffffffL);
    }
    public int combineInts(int a, int b){
        int x = b ^ a ^ seed;
        // a and b first enter only through b ^ a, while a's low five bits also set the rotation of
        // the constant below.
        int y = Integer.reverse(x) ^ 0x3613c552;
        int c = x + ((y | 0x3613c552) ^ y & 0x259);
        int rot = Integer.rotateLeft(907265362, a & 31);
        int sd = seed;
        int d = 0x3613c552 ^ rot + (907265362 + sd);
        int e = y + Integer.rotateRight(c, sd & 31);
        // The branch depends on whether doubling e stays at or below 22, which includes every case
        // where the doubled value wraps to a negative number.
        if(e + e <= 22) e = e - (d ^ e) - d ^ d - d;
        else c += (Integer.lowestOneBit(c) ^ d) + ((a | d) ^ d & 0x1a3);
        int f = c + (c + e);
        return Integer.rotateLeft(d, 10) ^ f ^ e;
    }
    public long hashPairLong(int a, int b){
        int x = a ^ b ^ seed;
        int t = Integer.bitCount(x) ^ 0x3613c472;
        int k;
        {
            // The low two bits of the scaled seed + t pick how k is built; values 2 and 3 share
            // the last formula.
            int r = (seed + t) * 279 & 3;
            if(r == 0) k = 907265138 + (t << (t & 31));
            else if(r == 1) k = 907265138 + (x + t) * 589;
            else k = 907265138 - ((x + a) * 283 - 907265040);
        }
        if((Integer.reverseBytes(x) ^ x) != 0) x ^= (t + seed) * 313 ^ (k ^ x);
        else Integer.reverse(seed);
        int d = k - x;
        int v = ((seed + d) * 751 + (x ^ x) + d) * 985 - ((d | d) ^ d & 0x3d3);
        // As in gcdMixLong, widening before Math.abs and adding 1 keep u and w positive, so the
        // loop ends with u as their greatest common divisor.
        long u = Math.abs((long)a) + (v & 0xff) + 1L;
        long w = Math.abs((long)b) + (k & 0xff) + 1L;
        // Euclid's algorithm
        while(w != 0){
            long tmp = u % w;
            u = w;
            w = tmp;
        }
        return u ^ (Integer.rotateLeft(k, 7) - d ^ v);
    }
    public long[] cumulativeLongs(int[] arr){
        int y = seed;
        int rb = Integer.reverseBytes(y);
        int c = 907265005;
        int z = rb ^ 0x3613c3ed;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // The output has one entry per element read, up to 32, and is empty for a null array.
        long[] out = new long[n];
        long sum = 0L;
        for(int i=0;i<n;i++){
            int val = arr[i];
            z -= (y | y) ^ y & 0x21a ^ Integer.rotateRight(y, z & 31);
            y = y + ((y | c) ^ y & 0xb1) ^ (Integer.lowestOneBit(val) ^ c);
            for(int j=1;j-->0;){
                c = (c ^ z >>> (y & 31) ^ z) + (y - y);
            }
            // Each element subtracts a packed 64-bit value from the running sum, so out[i] equals
            // out[i - 1] minus this element's value; long overflow wraps around silently.
            sum -= (((long)(Integer.rotateLeft(c, 25) - z ^ y)) << 32) ^ (c & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }
    public String[] splitTokens(String s){
        int y = seed;
        int rev = Integer.reverse(y);
        int c = 907265262;
        int z = rev ^ 0x3613c4ee;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            // Characters are taken from the end of the capped string backwards, so pieces come out
            // in reversed order with reversed contents.
            char ch = str.charAt(n - 1 - i);
            for(int k=2;k-->0;){
                z -= c + ch;
                y = z >> (seed & 31);
            }
            z = ((seed | c) ^ c & 0x197) - (c >>> (z & 31));
            c = c + Integer.rotateLeft(y, z & 31) - ((Integer.bitCount(z) ^ z) + (z - seed));
            sb.append(ch);
            // A piece ends when the low two bits of the mixed state are zero, about one character
            // in four on evenly spread values.
            if(((Integer.rotateLeft(c, 15) ^ y ^ z) & 3) == 0){
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if(sb.length() > 0) out.add(sb.toString());
        // The list is copied into an array of exactly its size.
        return out.toArray(new String[out.size()]);
    }
    public int[] byteHistogram(String s){
        int v = seed;
        Integer.bitCount(v);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        // Always nine buckets, whatever the input; null or empty strings return all zeros.
        int[] buckets = new int[9];
        for(int i=0;i<n;i++){
            char ch = str.charAt(i);
            int t = 907264304 + Integer.rotateLeft(v, v & 31);
            for(int k=0;k<4;k++) t += 907264921;
            int u = t >>> (ch & 31) ^ t;
            v = Integer.lowestOneBit(v) ^ u ^ seed * u;
            // Each character adds a weight of 1 to 4 from u & 3, so for n characters the bucket
            // total lies between n and 4n; the sign mask keeps the index between 0 and 8.
            buckets[((Integer.rotateLeft(907264953, 1) + u ^ v) & 0x7fffffff) % 9] += (u & 3) + 1;
        }
        return buckets;
    }
    public int hashOne(int a){
        // The argument enters twice, through the reversed bytes of seed ^ a and again through a ^
        // x, before the three rounds run.
        int x = Integer.reverseBytes(seed ^ a) ^ 0x3613c555;
        int y = 907265365 + (a ^ x);
        int sd = seed;
        int t = y - sd ^ y * sd - (y >>> (sd & 31));
        int k = 3;
        // The loop runs three times; the body either squares t down or changes y, based on a
        // masked comparison with x.
        do {
            if(((x | y) ^ x & 0x22b) != x) t -= t * t;
            else y ^= x - seed;
        } while(--k > 0);
        int rot = Integer.rotateLeft(y, t & 31);
        return t ^ Integer.rotateLeft(y, 10) - rot;
    }
    public double[] scaleDoubles(double[] arr){
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int y = 907265152;
        int t = rb ^ 0x3613c480;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // Only the low 32 bits of each double's IEEE 754 bit pattern take part in mixing.
            int bits = (int)Double.doubleToLongBits(arr[i]);
            int u = s + ((y ^ s) - (y ^ bits));
            s = u ^ (t + u) * 365;
            t += s * s + (Integer.bitCount(seed) ^ t);
            y -= y * y;
            // The comparison is signed, so negative bit patterns change which branch runs.
            if(y >> (t & 31) >= bits){
                s -= s - bits ^ s * t;
                t -= y >> (bits & 31);
            } else {
                y ^= (Integer.reverse(seed) ^ t) - (s ^ bits);
            }
            {
                int mode = (Integer.highestOneBit(bits) ^ y) & 3;
                if(mode == 0) t = seed * s;
                else if(mode == 1) t = y - s;
                else if(mode == 2) y ^= seed * s ^ s * seed;
                else if(mode == 3) y = (y << (s & 31)) - Integer.rotateLeft(y, y & 31);
                else y ^= t - seed - (bits ^ s);
            }
            // The multiplier is 1 to 128 over |t| + 1, computed in double so t = Integer.MIN_VALUE
            // cannot overflow; zero stays zero and NaN stays NaN.
            out[i] = arr[i] * (((Integer.rotateLeft(y, 17) + t ^ s) & 0x7f) + 1.0) / (Math.abs((double)t) + 1.0);
        }
        return out;
    }
    public List<String> chunkByMask(String s){
        int c = seed;
        int rb = Integer.reverseBytes(c);
        int z = 907265787;
        int y = rb ^ 0x3613c6fb;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            // As in splitTokens the string is read backwards, but pieces end when bits 1 and 2 of
            // the mixed state are both zero.
            char ch = str.charAt(n - 1 - i);
            int t = z - ((y + ch) * 601 - (Integer.reverse(ch) ^ c));
            c += c + c - (c + t) * 505;
            int sq = t * t;
            int u = y >>> (c & 31) ^ sq;
            {
                int r = u - u & 3;
                if(r == 0) c -= c * c;
                else if(r == 1) c = (seed + u) * 805;
                else if(r == 2) c -= c ^ ch;
                else if(r == 3) u ^= Integer.rotateRight(u, u & 31);
                else c = (t + ch) * 443;
            }
            int k = 4;
            // Four passes, with k from 4 down to 1, rebuild c from u and the character, and the
            // shift by k makes each pass different.
            do {
                int w = c & 0x61 ^ (c | u) ^ u >>> (ch & 31);
                c = w - ((u >> (k & 31)) + (w - w));
            } while(--k > 0);
            z = t - (sq ^ t * ch);
            y = u ^ c - u;
            sb.append(ch);
            // The mask 6 tests two bits, so on evenly spread values a piece ends after about one
            // character in four.
            if(((Integer.rotateLeft(z, 4) ^ c ^ y) & 6) == 0){
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if(sb.length() > 0) out.add(sb.toString());
        return out;
    }
    // Returns the last index whose mixed value equals the target, or -1.
    public int findFirstIndex(int[] a, int target){
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int h = 907265011;
        int v = rev ^ 0x3613c3f3;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for(int i=0;i<n;i++){
            int val = a[i];
            // v is updated from x and h before the element is read, so the mixing runs even when
            // the element makes no match.
            v ^= (v ^ x) - x * h;
            int t = x + (x ^ val);
            Integer.reverse(val);
            for(int k=0;k<4;k++) v ^= (Integer.lowestOneBit(h) ^ t) - ((t | v) ^ t & 0xa4);
            // When the masked h is at most 23, v is reset to 0, so the next x = v * h is 0 as
            // well.
            if((h & 0x2db ^ h) > 23) h -= seed + v + (t + v) * 561;
            else v = 0;
            x = v * h;
            // As in findLastIndex, idx is overwritten on each match, so the returned index is the
            // highest matching position.
            if((Integer.rotateLeft(h, 24) ^ x ^ v) == target) idx = i;
        }
        return idx;
    }
    public long[] cumulativeLongsAlt(int[] arr){
        int y = seed;
        int rb = Integer.reverseBytes(y);
        int c = 907265515;
        int s = rb ^ 0x3613c5eb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for(int i=0;i<n;i++){
            int val = arr[i];
            int m = 3;
            // Three rounds, counting k from 2 down to 0, multiply y by c and rework s before the
            // element is read.
            for(int k=3;k-->0;){
                s = (s ^ c) - (s + seed);
                y *= c;
            }
            do {
                if(s + s != 7) c = c ^ val ^ (y + s) * 643;
                else s += c - y;
            } while(--m > 0);
            s -= Integer.rotateRight(s, val & 31) + (c + val);
            c -= (s + val) * 137 - s * c;
            y ^= c - seed - (val ^ s);
            // As in cumulativeLongs, each element's packed value is subtracted from the running
            // sum stored at out[i].
            sum -= (((long)(Integer.rotateLeft(c, 28) - s ^ y)) << 32) ^ (c & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }
    public String mixStringAlt(String s){
        int z = seed;
        int rev = Integer.reverse(z);
        int h = 907265071;
        int c = rev ^ 0x3613c42f;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = str.charAt(i);
            // Two rounds fold the reversed character bits into h unless the seed-rotated z equals
            // 3.
            for(int k=2;k-->0;){
                if(Integer.rotateRight(z, seed & 31) != 3) h ^= (Integer.reverse(ch) ^ h) + (h >> (c & 31));
                else h += h + z - (z + c) * 755;
            }
            for(int k=0;k<4;k++) h ^= (Integer.reverse(k) ^ h) >= z ? c - seed + ((z | h) ^ z & 0x196) : Integer.bitCount(z) ^ z;
            int t = h - ((ch + h) * 895 ^ (Integer.reverseBytes(ch) ^ z));
            h = t - (Integer.rotateRight(t, t & 31) - (t - c));
            c += Integer.lowestOneBit(seed) ^ h;
            z -= h << (seed & 31);
            // Output characters again lie between 32 and 95, one per input character.
            sb.append((char)(((Integer.rotateLeft(h, 2) ^ z ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }
    public byte[] xorBytes(byte[] arr, int key){
        int d = key ^ seed;
        int rev = Integer.reverse(d);
        int h = 907265323;
        int y = rev ^ 0x3613c52b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // The output has one byte per element read, up to 32, and is empty for a null array.
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = arr[i];
            int t;
            // The branch tests the rotated d with a signed comparison against 19, so every
            // negative rotation also takes the first branch.
            if(Integer.rotateRight(d, h & 31) <= 19){
                t = y ^ h + h - ((d | h) ^ d & 0x272);
                d ^= Integer.bitCount(t) ^ t ^ (t + t) * 737;
            } else {
                t = Integer.rotateLeft(h, y & 31) ^ (Integer.lowestOneBit(d) ^ h);
            }
            int sd = seed;
            h -= h - sd + (t + h) * 191;
            d += sd + h;
            Integer.highestOneBit(h);
            y = h * h;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte)(Integer.rotateLeft(h, 3) ^ d ^ y);
        }
        return out;
    }
    public int[] bucketCounts(String s){
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 907265125;
        int y = bits ^ 0x3613c465;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        // Always fourteen buckets; each character adds 1 to 4 from y & 3 to the bucket picked
        // below.
        int[] cnt = new int[14];
        for(int i=0;i<n;i++){
            char ch = str.charAt(i);

            // The low two bits of x * y choose the update for this character.
            int mode = x * y & 3;
            if(mode == 0) y ^= Integer.rotateLeft(z, ch & 31) ^ x * x;
            else if(mode == 1) y += y << (ch & 31);
            else if(mode == 2) z -= Integer.rotateRight(y, z & 31);
            else y -= ((x | y) ^ x & 0x386) + Integer.rotateLeft(z, x & 31);
            int t = z ^ (y ^ x);
            if(t << (t & 31) == x){
                x -= y + x - (x - x);
                t = Integer.rotateLeft(x, x & 31);
            } else {
                y = (x | x) ^ x & 0x3cb;
            }
            x += t - t ^ seed + x;
            z = t - (t + y ^ x >>> (x & 31)) + (y * y + (x ^ y));
            // Clearing the sign bit before % 14 keeps the index between 0 and 13.
            cnt[((Integer.rotateLeft(z, 31) + y ^ x) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return cnt;
    }
    public int[] mapInts(int[] arr){
        int y = seed;
        int bits = Integer.bitCount(y);
        int v = 907265325;
        int x = bits ^ 0x3613c52d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // The output has one int per element read, up to 32.
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int val = arr[i];
            y += x >>> (val & 31);
            int t = (x >> (v & 31)) + (v + y) * 541;
            int u = t * val + t * seed;
            // Three rounds update u, or x when y + seed equals x, so the element value reaches x
            // through u.
            for(int k=0;k<3;k++){
                if(y + seed != x) u += (x + u) * 827;
                else x += x * u - ((seed | x) ^ x & 8);
            }
            v = u ^ (y ^ val);
            int mode = (x + val) * 517 & 3;
            if(mode == 0) y = (y + v) * 117;
            else if(mode == 1) y ^= val * y - (y + y) * 317;
            else if(mode == 2) y -= (val ^ v) + (y << (x & 31));
            else x += Integer.reverseBytes(val) ^ v ^ v * val;
            // Each output depends on the element and on all earlier elements through x, y and v.
            out[i] = Integer.rotateLeft(v, 23) - x ^ y;
        }
        return out;
    }
    public List<String> chunkWords(String s){
        int y = seed;
        int bits = Integer.bitCount(y);
        int z = 907265518;
        int x = bits ^ 0x3613c5ee;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            // Characters are read from the end backwards, and the three rounds below each double z
            // and add y.
            char ch = str.charAt(n - 1 - i);
            for(int k=0;k<3;k++) z += z + y;
            int t = y - (z - ch);
            y = t + (Integer.lowestOneBit(t) ^ z);
            z += (seed + z) * 699 + (z + x) * 437;
            int w = x + (z >>> (x & 31));
            for(int k=4;k-->0;){
                y ^= Integer.rotateRight(w, seed & 31) + y * ch;
                z ^= Integer.rotateLeft(y, k & 31);
            }
            x = w - (w ^ ch);
            sb.append(ch);
            // A piece ends when the low two bits of the mixed state are zero; a trailing partial
            // piece is still added.
            if(((Integer.rotateLeft(z, 24) + x ^ y) & 3) == 0){
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if(sb.length() > 0) out.add(sb.toString());
        return out;
    }
    public int hashSingle(int a){
        int x = a ^ seed;
        int y = Integer.bitCount(x) ^ 0x3613c3c2;
        // Four rounds mix x and y together before the argument is used anywhere else.
        for(int k=0;k<4;k++){
            x -= (x + y) * 329;
            y -= (Integer.highestOneBit(x) ^ x) + (y ^ y);
        }
        int c = x - (seed + 907264962) + (Integer.rotateLeft(y, 2) - (y - y));
        int d = c ^ Integer.lowestOneBit(c);
        Integer.bitCount(seed);
        // Each of the three passes gives d the same value, because the right side reads only y.
        for(int t=0;t<3;t++){
            d = y * 907264962 + (y + y);
        }
        return (d ^ Integer.rotateLeft(907264962, 15) ^ y);
    }
    public int combinePair(int a, int b){
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x3613c3a0;
        int rotR = Integer.rotateRight(907264928, seed & 31);
        int m = Integer.rotateLeft(907264928, seed & 31) ^ rotR;
        int c = y ^ (Integer.highestOneBit(seed) ^ m);
        // m and c come from the seed and from a ^ b, so swapping a and b gives the same result.
        int d = m ^ (x + c) * 835;
        // Two passes, each choosing between rebuilding d and xoring in a rotated c, by comparing
        // masked c with the pass number.
        for(int i=0;i<2;i++){
            if(((c | c) ^ c & 0xf) != i) d = c - seed + (x << (c & 31));
            else d ^= Integer.rotateRight(c, seed & 31);
        }
        return x ^ Integer.rotateLeft(d, 26) - c;
    }
    // Returns the last index whose mixed value equals the target, or -1.
    public int findMarkedIndex(int[] a, int target){
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int v = 907265829;
        int y = rev ^ 0x3613c725;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for(int i=0;i<n;i++){
            int val = a[i];
            // x is rotated by the seed's low five bits and added to itself before this element is
            // mixed in.
            int t = x + Integer.rotateLeft(x, seed & 31);
            y += (v + v) * 891;
            int u = y | val;
            x = t - (y & 0x166 ^ u);
            int mode = Integer.rotateRight(y, val & 31) & 3;
            if(mode == 0) y -= (seed | y) ^ y & 0x187;
            else if(mode == 1) x -= y + v + v * x;
            else if(mode == 2) v = y & 0x31e ^ u;
            else if(mode == 3) v += (u ^ y & 0x249) + y * x;
            else v ^= (Integer.bitCount(v) ^ x) + ((v | v) ^ v & 0x2f6);
            v = v - val + (Integer.bitCount(x) ^ v);
            // As in the other index searches, a later match replaces an earlier one, and -1 is
            // returned when nothing matches.
            if((Integer.rotateLeft(v, 24) + y ^ x) == target) idx = i;
        }
        return idx;
    }
    public int mixTwo(int a, int b){
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x3613c4b3;
        int z = Integer.rotateRight(y, 19) + ((0x3613c4b3 | x) ^ x & 0x298);
        int c = x ^ Integer.rotateLeft(y, y & 31);
        // The test holds exactly when z is 0, since c ^ z equals c only then.
        if((c ^ z) == c){
            int t = (seed + z) * 639;
            int sh = a & 31;
            int u = z - (t ^ Integer.rotateLeft(y, sh));
            int w = seed ^ y;
            z = u ^ (Integer.rotateRight(y, sh) ^ w);
        } else {
            c = (y << (seed & 31)) + (a + z);
        }
        int d = y + c ^ y;
        int e = Integer.reverse(d) ^ d;
        int sd = seed;
        int f = d ^ z << (sd & 31);
        int g = (Integer.reverse(1) ^ f) + (c ^ e + (z - sd));
        // Minus binds tighter than xor, and g ^ g ^ g reduces to g, so the result is g ^
        // (rotateLeft(z, 21) - f).
        return g ^ g ^ g ^ Integer.rotateLeft(z, 21) - f;
    }
    public long hashGrid(int[][] grid){
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 907265769;
        int y = bits ^ 0x3613c6e9;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for(int i=0;i<r;i++){
            int[] row = grid[i];
            if(row == null) continue;
            int c = Math.min(row.length, 16);
            for(int j=0;j<c;j++){
                // Unlike hashMatrix and hashRows, entries are read left to right within each row.
                int val = grid[i][j];
                // The low two bits of z * y choose the update for this entry.
                int mode = z * y & 3;
                if(mode == 0) y = seed * x ^ x - val;
                else if(mode == 1) x = Integer.rotateLeft(x, y & 31);
                else if(mode == 2) y += y - seed - (x - y);
                else if(mode == 3) y = z ^ x ^ z + val;
                else x += (z + val) * 611;
                for(int k=0;k<2;k++){
                    if((Integer.lowestOneBit(y) ^ y) < x) y -= Integer.rotateRight(z, val & 31);
                    else z *= y;
                }
                int t = x + (Integer.bitCount(y) ^ y);
                x = t * t ^ Integer.rotateLeft(y, seed & 31);
                y ^= y - y;
                int u = seed ^ y;
                z = Integer.rotateLeft(z, z & 31) ^ u;
            }
        }
        // The packing matches hashMatrix: z's unsigned bits fill the low word and the mixed state
        // the high word.
        return (((long)(Integer.rotateLeft(z, 30) - y ^ x)) << 32) ^ (z & 0xffffffffL);
    }
}
