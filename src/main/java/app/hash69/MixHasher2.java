/*
 * Turns strings, int, long, byte and double arrays, a 2D int array and string maps into scrambled
 * but repeatable outputs: frequency maps with hex-suffixed keys, bucket histograms, chunk lists,
 * printable strings, packed longs and rescaled doubles. Each method starts from its own local
 * registers, set from the seed field and fixed constants. It folds each input element into those
 * registers with add, xor, rotate and multiply steps, all wrapping silently on overflow, and
 * builds its output from the register values. The seed field is the only state the methods share,
 * and none of them writes it, so a result depends only on the arguments and the seed at call time,
 * and call order does not matter. Most methods read at most 32 elements or 64 characters, and null
 * arrays, strings and maps are treated as empty.
 */
package app.hash69;

import hashing15.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing helpers keyed by {@link #seed}. */
public final class MixHasher2 {
    public final long baseKey = 282928691L;
    /**
     * Every method reads this at call time and none writes it, so an instance gives repeatable
     * output only while seed stays unchanged between calls.
     */
    public int seed = 318364;

    /**
     * Builds a frequency map over at most the first 32 words. Each key is the word's trimmed text
     * plus a hex suffix from 0 to 1f taken from the evolving state, so equal words at different
     * positions can land on different keys. A null word uses hash 0 and empty text. The map keeps
     * the order in which keys first occur.
     */
    public Map<String,Integer> countStrings(String[] words){
        int a = seed;
        int x = 282928765;
        int y = Integer.bitCount(a) ^ 0x10dd267d;
        int count = (words == null ? 0 : Math.min(words.length, 32));
        Map<String,Integer> freq = new LinkedHashMap<String,Integer>();
        for(int i=0;i<count;i++){
            String word = words[i];
            int h = (word==null?0:word.hashCode());
            // Multiplication binds before subtraction and xor, so this is x ^= ((x + x) * 257 - (a
            // ^ h)) in wrapping int arithmetic.
            x ^= (x + x) * 257 - (a ^ h);
            a ^= x ^ a;
            // Only the two low bits of the rotated x pick the branch, giving 0 to 3, and the
            // default handles 3.
            int s = Integer.rotateRight(x, h & 0x1f) & 3;
            switch(s){
                case 0: a -= seed * a; break;
                // & binds tighter than ^, so only the bits of x under mask 0x168 enter the last
                // xor.
                case 1: y = (a + h) * 191 - ((x | h) ^ x & 0x168); break;
                case 2: x += y >> (x & 0x1f) ^ Integer.rotateLeft(x, y & 0x1f); break;
                default: a ^= x * a - (seed + y) * 739;
            }
            int t = y + (Integer.reverse(h) ^ a);
            y = t - (t << (t & 0x1f));
            // Masking with 0x1f limits the suffix to 0..31, so toHexString yields one or two
            // digits: with 26 the word cat becomes cat1a. Because the suffix length varies,
            // different words can produce one key, as a with suffix 11 and a1 with suffix 1 both
            // give a11.
            String key = (word==null?"":word.trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) + y ^ a) & 0x1f);
            // A missing key reads null and starts at 1, otherwise the count goes up by one, and
            // put on an existing key keeps its first position in the LinkedHashMap.
            Integer c = freq.get(key); freq.put(key, (c==null?1:c+1));
        }
        return freq;
    }

    /**
     * Spreads the first 64 characters of s over 12 counters. For each character the registers
     * advance, an index is taken modulo 12, and that bucket gains a weight of 1 to 4, so the
     * bucket total lies between n and 4n. A null or empty s gives twelve zeros.
     */
    public int[] bucketChars(String s){
        int a = seed;
        int x = 282929677;
        int y = Integer.reverse(a) ^ 0x10dd2a0d;
        if(s==null) s="";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for(int i=0;i<n;i++){
            char c = s.charAt(i);
            int z = y + (a ^ y ^ x * x);
            Integer.rotateRight(x, c & 0x1f);

            for(int j=0;j<2;j++) {x = (z << (a & 0x1f)) + ((a | z) ^ a & 0x187);}
            x = Integer.rotateRight(x, a & 0x1f);
            y = z + (z - seed - (a >>> (z & 0x1f)));
            a ^= (a + y) * 459 - (Integer.bitCount(y) ^ a);
            // Clearing the sign bit makes the value non-negative before %, so the index is 0..11:
            // a mixed value of -5 becomes 2147483643, and 2147483643 % 12 is 3.
            int out = ((Integer.rotateLeft(x, 19) + y ^ a) & 0x7fffffff) % 12;
            // y & 3 is 0..3, so each character adds 1 to 4, and y = 6 adds 3.
            buckets[out] += ((y&3)+1);
        }
        return buckets;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key text + full
     * 32-bit mix in hex, with no length cap. Keys and values pass through String.valueOf, so a
     * null becomes the text null. If two entries rewrite to one key, the later value replaces the
     * earlier one at the earlier position. A null map gives an empty map, and a null prefix counts
     * as empty.
     */
    public Map<String,String> hashMapKeys(Map<String,String> map, String prefix){
        int a = seed;
        int x = 282929685;
        int y = Integer.bitCount(a) ^ 0x10dd2a15;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if(map==null) return out;
        if(prefix==null) prefix="";
        for(Map.Entry<String,String> e : map.entrySet()){
            String k = String.valueOf(e.getKey());
            // The mixing steps read only the registers and seed, never k, so for a given seed the
            // nth entry of any map gets the same suffix.
            y += a * a;
            int z = a ^ (y + y) * 387 + (y + x) * 695;
            if (Integer.rotateRight(y, seed & 0x1f) < z) {
                Integer.highestOneBit(y);
            } else {
                y -= x + z;
            }
            int t = seed * z;
            a = z + ((z + y) * 69 ^ ((y | z) ^ y & 0x180));
            x = Integer.rotateLeft(t, y & 0x1f) ^ (t ^ t);
            // toHexString prints the int as unsigned, so a negative value gives eight digits and a
            // positive one has no leading zeros: 255 gives ff. The expression groups as
            // (rotateLeft(x, 12) - y) ^ a.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 12) - y ^ a);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int in order. Through the carried registers a,
     * x and y, each output also depends on all earlier inputs.
     */
    public int[] mixInts(int[] xs){
        int a = seed;
        int x = 282929497;
        int y = Integer.reverse(a) ^ 0x10dd2959;
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = xs[i];
            // Precedence groups this as y ^ (a + y + (x - seed)).
            int t = y ^ a + y + (x - seed);
            int m = a ^ ((t + seed) * 91 ^ a >>> (v & 0x1f));
            y = t - (t - seed ^ m + v);
            x += (seed + y) * 627;
            // The branch runs only when the wrapped product (y + v) * 557 equals v exactly, as
            // when y and v are both 0.
            if((y + v) * 557 == v){
                int w = m + (m << (x & 0x1f));
                m = w - (x * y ^ w - w);
            } else {
                y -= (m | v) ^ m & 0x3bf;
            }
            a = m + (((v | m) ^ m & 0x305) - (x + y) * 59);
            // The output joins a 10-bit left rotation of x with a and y, and the rotation keeps
            // all 32 bits of x.
            out[i] = Integer.rotateLeft(x,10) ^ a ^ y;
        }
        return out;
    }

    /**
     * Scrambles a single int: n enters both as seed ^ n and byte-reversed, p, q, k and m are
     * derived from these, and three rounds update k by a rotation of p and m by k * k - m * m
     * before the final mix.
     */
    public int mixInt(int n){
        int x = (seed ^ n);
        int a = (Integer.bitCount(x) ^ 0x10dd28cc);
        int k = (x * 282929356);
        int r = Integer.reverseBytes(n) ^ 0x10dd28cc;
        int p = r + (k * a + (Integer.reverse(k) ^ r));
        int q = a - (seed ^ a);
        int m = q ^ (p + q) * 701;
        for(int i=0;i<3;i++){
            k -= Integer.rotateRight(p, seed & 0x1f);
            m += k * k - m * m;
        }
        return Integer.rotateLeft(p,21) - m ^ k;
    }

    /**
     * Frequency map over at most 32 trimmed words. The suffix comes from registers t and u, which
     * advance from seed alone, so it depends only on the word's position and the seed, and equal
     * words at different positions can be counted under different keys.
     */
    public Map<String,Integer> countTrimmed(String[] words){
        int t = seed;
        int u = Integer.bitCount(t) ^ 0x10dd278c;
        int n = (words==null ? 0 : Math.min(words.length, 32));
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String w = words[i];
            int code = (w==null?0:w.hashCode());
            int r = t + (((t | seed) ^ t & 0x139) - (Integer.reverse(seed) ^ 0x10dd278c));
            for(int j=0;j<3;j++){
                // u ^ u is 0, so each round subtracts lowestOneBit(r) ^ 0x10dd278c from r.
                r -= (Integer.lowestOneBit(r) ^ 0x10dd278c) - (u ^ u);
                u += u >> (seed & 0x1f);
            }
            int v = u + r;
            u += v ^ v * 457;
            t = r ^ Integer.rotateRight(u, u & 0x1f);
            String key = (w==null?"":w.trim()) + Integer.toHexString((Integer.rotateLeft(282929036, 9) ^ t ^ u) & 0x1f);
            Integer c = m.get(key); m.put(key, (c==null?1:c+1));
        }
        return m;
    }

    /**
     * Maps each of the first 32 ints to one output in order, like mixInts but with different
     * steps, so each output depends on all earlier elements.
     */
    public int[] mixArray(int[] xs){
        int a = seed;
        int x = 282929546;
        int y = Integer.reverse(a) ^ 0x10dd298a;
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = xs[i];
            // Sums and differences group first, then ^, so this is (y - seed - (y + a)) ^ (seed *
            // a - rotateRight(x, a & 0x1f)).
            y = y - seed - (y + a) ^ seed * a - Integer.rotateRight(x, a & 0x1f);
            x += a + v - (Integer.highestOneBit(y) ^ y);
            // Four rounds with j from 4 to 1. When bitCount(x) ^ a is below a, a absorbs a
            // rotation of x and x * v, otherwise a is reset to x + j.
            for(int j=4;j>0;j--){ if((Integer.bitCount(x) ^ a) < a) a -= Integer.rotateRight(x, seed & 0x1f) - x * v; else a = x + j; }
            out[i] = Integer.rotateLeft(x,26) + y ^ a;
        }
        return out;
    }

    /**
     * Mixes seed and x by byte reversal, xors and multiplies into d and e, picks f according to
     * whether a rotation of d equals e, and folds f and d into the result.
     */
    public int finishInt(int x){
        int k = seed ^ x;
        int t = Integer.reverseBytes(k) ^ 0x10dd26d1 ^ k - 282928849 + (seed + 282928849) * 735;
        int c = t + (t + t) * 159;
        int d = k - (k ^ c);
        int e = c + ((d | d) ^ d & 0x23b);
        int f;
        if (Integer.rotateRight(d, x & 0x1f) != e) { f = e + (seed ^ 0x10dd26d1); d = 565857698; }
        else { f = e + (e ^ 0x10dd26d1); }
        // Each pass sets f to f - d - f, which is -d whatever f held, so after the loop f is -d
        // and the return value reduces to (rotateLeft(282928849, 10) + d) ^ d.
        for(int i=0;i<4;i++){ f -= d + f; }
        return Integer.rotateLeft(282928849,10) - f ^ d; }

    /**
     * Emits one character for each of the first 64 input characters, so the output length is
     * min(length, 64).
     */
    public String toPrintable(String s){
        int a = seed;
        Integer.reverse(a);
        if(s==null) s="";
        int n=Math.min(s.length(),64); StringBuilder sb=new StringBuilder();
        int x = 282929354;
        for(int i=0;i<n;i++){
            s.charAt(i);
            for(int j=0;j<3;j++){}
            int t = a * a + a * x;
            x += (t + t) * 633;
            // (x | x) is x and & binds before ^, so a becomes x ^ (x & 0xc7), which is x with the
            // bits of mask 0xc7 cleared.
            a = (x | x) ^ x & 0xc7;
            int u = t ^ x * x + (seed + t);
            // Masking to 0x3f yields 0..63, and adding 32 maps these to codes 32..95: 0 gives a
            // space and 63 gives an underscore.
            sb.append((char)(((a ^ Integer.rotateLeft(x, 31) - u) & 0x3f) + 32));
        }
        return sb.toString(); }

    /**
     * Histogram like bucketChars with 8 buckets over the first 64 characters, each character
     * adding 1 to 4.
     */
    public int[] bucketChars8(String s){
        int a=seed;
        int x=282929256;
        int y=Integer.reverseBytes(a) ^ 0x10dd2868;
        if(s==null) s="";
        int n=Math.min(s.length(),64);
        int[] out = new int[8];
        for(int i=0;i<n;i++){
            char c=s.charAt(i);
            x = (a >>> (seed & 0x1f)) + y * x;
            y = x ^ seed;
            for(int j=4;j>0;j--){
                // j runs 4..1, so shift takes 3, 2, 1, 0. The test y << shift == y always holds at
                // shift 0 and holds for the other shifts only when y is 0.
                int shift = (j - 1) & 0x1f;
                if(y << shift == y) { y += (x + y) * 363; } else Integer.rotateRight(x, shift);
            }
            int t = (y | c) ^ y & 0xf1;
            a = t - ((x ^ x) - (t + y));
            // Clearing the sign bit before % 8 keeps the index in 0..7.
            int idx=((Integer.rotateLeft(x,16) + y ^ a) & 0x7fffffff)%8; out[idx]+=((y&3)+1);
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes, each the low 8 bits of a 32-bit mix of the input byte, the
     * salt and the seed. Earlier bytes affect later ones through a, p and q, and a null input
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int salt){
        int a = salt ^ seed;
        int p = 282928845;
        int q = Integer.bitCount(a) ^ 0x10dd26cd;

        byte[] out = new byte[(in==null? 0 : Math.min(in.length, 32))];
        for(int i=0;i<out.length;i++){
            // bb is sign-extended when used as an int, so the byte 0x80 takes part as -128.
            byte bb = in[i];
            // lowestOneBit of a negative byte still finds its lowest set bit: for -128 it is 128.
            int t = (Integer.lowestOneBit(bb) ^ q) + (p >>> (p & 0x1f));
            a = (a >> (seed & 0x1f)) - t * t;
            int u;
            if(t * bb != q){
                q += a - bb;
                u = q ^ t ^ t + t;
            } else {
                u = q ^ q;
            }
            int d = t - u;
            int e = d + (((seed | q) ^ q & 0x2c8) - (Integer.reverseBytes(d) ^ a));
            q += ((a | seed) ^ a & 0x182) + (bb ^ q);
            p = (seed | e) ^ e & 0x80 ^ (Integer.reverse(a) ^ e) ^ e;
            for(int j=0;j<2;j++){
                p += p + q;
            }
            // The cast to byte keeps only the low 8 bits of the 32-bit mix.
            out[i] = (byte)(Integer.rotateLeft(p, 21) + q ^ a);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long, row by row. Null rows are
     * skipped, a shorter row adds only its own entries, and ncol holds the number of rows read.
     */
    public long digest2d(int[][] grid){
        int a = seed;
        int x = 282929001;
        int y = Integer.reverse(a) ^ 0x10dd2769;
        int ncol = (grid==null ? 0 : Math.min(grid.length, 16));
        for(int c=0;c<ncol;c++){
            int[] row = grid[c];
            if(row==null) continue;
            int m = Math.min(row.length, 16);
            for(int r=0;r<m;r++){
                int v = grid[c][r];
                int t = y - (seed + a + Integer.rotateRight(y, a & 0x1f));
                // (t ^ x) != t holds exactly when x is nonzero.
                if((t ^ x) != t){
                    t += Integer.rotateRight(a, x & 0x1f);
                    x -= t * x + (t + v) * 493;
                } else {
                    a += x * a ^ a * v;
                }
                y = t - (x ^ a ^ a << (seed & 0x1f));
                a ^= Integer.rotateLeft(x, v & 0x1f);
            }
        }
        // Puts a mixed int in the high 32 bits and x in the low 32. << binds before ^ and & before
        // ^, and the mask keeps a negative x from sign-extending into the high half, so x = -1
        // adds only 0xffffffff in the low word.
        return (long)(Integer.rotateLeft(x,20) ^ a ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Frequency map over at most 32 trimmed words. The hash code h drives the switch and the
     * suffix, so a key depends on the word as well as its position.
     */
    public Map<String,Integer> countStringsAlt(String[] words){
        int a = seed;
        int x = 282928925;
        int y = Integer.reverseBytes(a) ^ 0x10dd271d;
        int n = (words==null ? 0 : Math.min(words.length, 32));
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String w = words[i];
            int h = (w==null?0:w.hashCode());
            int t = a - (seed + y - a * h);
            int u = t + y;
            // Only the low two bits of u * 665 matter, and values 2 and 3 share the default
            // branch.
            switch(u * 665 & 3){
                case 0: t -= u * 57; break;
                case 1: y = y >>> (h & 0x1f) ^ x * h; break;
                // y ^ y is 0, so x is xored with t + h.
                default: x ^= (y ^ y) + (t + h); break;
            }
            int key2;
            if(y + x != t){
                key2 = t - (Integer.rotateLeft(y, t & 0x1f) - t * x);
                y += Integer.highestOneBit(x) ^ x ^ Integer.rotateLeft(x, y & 0x1f);
            } else {
                key2 = y - t;
            }
            a = (key2 + h) * 929 * y ^ ((x | x) ^ x & 0x10c);
            // The suffix is masked to 0..31 and printed as one or two hex digits.
            String s2 = (w==null?"":w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 1) + y ^ a) & 0x1f);
            Integer c = m.get(s2); m.put(s2, (c==null?1:c+1));
        }
        return m;
    }

    /**
     * Maps each of the first 32 ints to one output, running two inner rounds on a for each
     * element.
     */
    public int[] mixIntsAlt(int[] xs){
        int a = seed;
        int x = 282929262;
        int y = Integer.bitCount(a) ^ 0x10dd286e;
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v=xs[i];
            for(int k=2;k>0;k--){
                int t = a ^ y - seed;
                a = t ^ t + y + (Integer.bitCount(k) ^ x);
            }
            int c = x + (a << (x & 0x1f)) + a ^ Integer.rotateRight(a, v & 0x1f);
            y += Integer.reverseBytes(v) ^ a;
            a ^= y * c - (Integer.lowestOneBit(seed) ^ c);
            // rotateLeft(c, 0) equals c, so d is always 0 and the next line sets x to a.
            int d = c ^ Integer.rotateLeft(c, 0);
            x = d ^ a << (d & 0x1f);
            out[i] = Integer.rotateLeft(x,16) - y ^ a;
        }
        return out;
    }

    /**
     * Makes n packed longs with n = min(64, max(0, seedVal)): a zero or negative seedVal gives an
     * empty list, 10 gives ten values and 100 gives 64. seedVal also enters the start state
     * through seed ^ seedVal.
     */
    public List<Long> expandLongs(int seedVal){
        int y = seed ^ seedVal;
        int x = 282929318;
        int z = Integer.reverse(y) ^ 0x10dd28a6;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for(int i=0;i<n;i++){
            // Each iteration gets a new three-slot array, and the j loop folds the bit count of
            // each slot into t.
            int[] parts = new int[3];
            int t = z + ((y | x) ^ y & 0x2fe);
            parts[0] = (x + i) * 583;
            parts[1] = (seed | t) ^ t & 0x34c;
            parts[2] = x * t;
            for(int j=0;j<3;j++){ t += Integer.rotateLeft(y, t & 0x1f) ^ (Integer.bitCount(parts[j]) ^ t); }
            z = t + (x + t) * 385;
            y *= seed;
            x -= Integer.lowestOneBit(i) ^ y;
            // High and low halves are packed as in digest2d, with the mask keeping x from
            // sign-extending.
            long packed = (long)(Integer.rotateLeft(x,18) ^ y ^ z) << 32 ^ x & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one packed long, reading the first n from last to first: with 40
     * inputs it reads xs[31] down to xs[0].
     */
    public long mixLongs(long[] xs){
        int a = seed;
        int x = 282928870;
        int y = Integer.reverseBytes(a) ^ 0x10dd26e6;
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        for(int i=0;i<n;i++){
            long v = xs[n-1-i];
            // Xoring the high half into the low half and casting to int reduces each long to 32
            // bits.
            int k = (int)(v ^ v >>> 32);
            int t = x ^ (y - y ^ (a + k) * 91);
            for(int j=2;j>0;j--){
                // Each of the two rounds, j = 2 then 1, chooses its branch by comparing a wrapped
                // product with j.
                if((t + a) * 235 < j){
                    t ^= seed * t ^ ((y | k) ^ y & 0x2b3);
                }else {
                    y -= Integer.highestOneBit(seed) ^ a;
                }
            }
            y -= (y + a) * 969 ^ ((seed | t) ^ t & 0x5f);
            for(int j=0;j<2;j++){
                if(y >> (y & 0x1f) < t){ t -= (t | t) ^ t & 0x296;}
                else a = (a >>> (a & 0x1f)) + (seed + t);
            }
            x = t ^ ((t | t) ^ t & 0x68);
        }
        return (long)(Integer.rotateLeft(x,23) ^ a ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks but reads them from last to first, so joining the
     * chunks gives that prefix reversed: abc yields pieces that join to cba. A chunk closes when
     * the mark is 0, leftover characters form a final chunk, and an empty input gives an empty
     * list.
     */
    public List<String> splitChunks(String s){
        int a = seed;
        int x = 282928857;
        int y = Integer.reverseBytes(a) ^ 0x10dd26d9;
        if(s==null) s="";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            int s0 = (x + c) * 857 & 3;
            // s0 is masked to 0..3, so cases 0 to 3 cover every value.
            switch (s0){
                case 0: x ^= Integer.highestOneBit(c) ^ x; break;
                case 1: y -= x - c; break;
                case 2: y = x >>> (seed & 0x1f); break;
                case 3: x -= (Integer.reverse(seed) ^ y) + a * c; break;
                default: x ^= Integer.highestOneBit(y); break;
            }
            for(int k=0;k<3;k++){
                // Precedence groups the test as ((a | k) ^ (a & 0xae)) == k.
                if(((a | k) ^ a & 0xae) == k) x += ((a | a) ^ a & 0x160) - (a + a);
                else a -= y + k + ((y | k) ^ y & 0x3b5);
            }
            int t = a + (Integer.highestOneBit(x) ^ a);
            int u = (x >> (x & 0x1f)) + y * c;
            // t - (t - y) is y and u - u is 0, so a becomes y.
            a = t - (t - y) + (u - u);
            x = u - (u - c - (Integer.lowestOneBit(c) ^ u));
            cur.append(c);
            // & 5 keeps bits 0 and 2, so a chunk ends when both are clear.
            int mark = (Integer.rotateLeft(x,9) ^ a ^ y) & 5;
            if(mark==0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // A chunk is only added right after a character is appended, and the tail only if it is
        // non-empty, so the list never holds an empty string.
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Reverse-order chunking like splitChunks with a different mix. A chunk closes when bits 1 and
     * 2 of the mark are both clear.
     */
    public List<String> splitMasked(String s){
        int a = seed;
        int x = 282928750;
        int y = Integer.bitCount(a) ^ 0x10dd266e;
        if(s==null) s="";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            for(int k=0;k<3;k++){
                // Each pass overwrites a, so after the loop a is x >> 2 from the last pass.
                a = x >> (k & 0x1f);
            }
            int t = x ^ a >> (a & 0x1f);
            int u = t - (t + t ^ ((y | t) ^ y & 0x24a));
            x = u - (seed ^ u);
            cur.append(c);
            int mark = (Integer.rotateLeft(x,3) - y ^ a) & 6;
            if(mark==0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Makes min(64, max(0, seedVal)) packed longs, as expandLongs does, but with a different state
     * update.
     */
    public List<Long> expandLongsAlt(int seedVal){
        int y = seed ^ seedVal;
        int x = 282929185;
        int z = Integer.reverseBytes(y) ^ 0x10dd2821;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for(int i=0;i<n;i++){
            int t = Integer.rotateRight(x, z & 0x1f) ^ (Integer.highestOneBit(seed) ^ y);
            z = ((y | t) ^ t & 0x39e) - (t + x);
            for(int j=0;j<3;j++){}
            y = x * x + ((z ^ x) + (Integer.bitCount(z) ^ z));
            for(int j=2;j>=0;j--){
                x ^= (x | y) ^ x & 0x46 ^ seed * y;
                // z ^ z cancels, so z becomes j ^ (x >>> (y & 0x1f)).
                z ^= z ^ j ^ x >>> (y & 0x1f);
            }
            long packed = (long)(Integer.rotateLeft(x,26) + z ^ y) << 32 ^ x & 0xffffffffL;
            out.add(packed); 
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in forward order and returns them as an array. A chunk closes
     * when bits 1 and 2 of the mix are clear, and leftover characters form the last element.
     */
    public String[] splitHashed(String s){
        int a = seed;
        int x = 282929541;
        int y = Integer.reverseBytes(a) ^ 0x10dd2985;
        if(s==null) s="";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = s.charAt(i);
            // y | y is y, so o is y.
            int o = y | y;
            int t = x - (a - a - (y & 0xb5 ^ o));
            int g = t + Integer.rotateLeft(t, t & 0x1f);
            int s0 = (y + y) * 955 & 3;
            switch (s0){
                case 0: a -= Integer.rotateRight(y, c & 0x1f); break;
                case 1: g = a - y; break;
                case 2: a = y & 0x147 ^ o; break;
                case 3: y -= g; break;
                default: y += a + y; break;
            }
            // & binds before ^, so this xors y with (y & 0x37b) and with (y - a).
            y ^= (y | y) ^ y & 0x37b ^ y - a;
            int m = g * c;
            x = m + (m + c ^ y * a);
            cur.append(c);
            if(((Integer.rotateLeft(x,3) + y ^ a) & 6)==0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds at most 32 longs in forward order into a packed long, first reducing each long to 32
     * bits as mixLongs does.
     */
    public long mixLongsAlt(long[] xs){
        int a = seed;
        int x = 282929484;
        int y = Integer.reverseBytes(a) ^ 0x10dd294c;
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        for(int i=0;i<n;i++){
            long v = xs[i];
            int k = (int)(v ^ v >>> 32);
            int t = a ^ Integer.rotateRight(x, a & 0x1f);
            int u;
            // Precedence groups the test as ((seed | x) ^ (x & 0x61)) <= x.
            if(((seed | x) ^ x & 0x61) <= x){
                u = t - ((y + k) * 229 + (Integer.reverse(x) ^ t));
                x += x - k + (u - x);
            }
            else { u = t - (k ^ y ^ y >> (k & 0x1f)); }
            // x - x is 0, and the rotation distance comes from x before this update.
            x ^= Integer.rotateLeft(u - ((x >>> (u & 0x1f)) + (y + u)), x & 0x1f) - (x - x);
            a = x >>> (y & 0x1f);
        }
        return (long)(Integer.rotateLeft(x,17) + y ^ a) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds at most 32 longs, read last to first, into a packed long, with four subtraction rounds
     * on state for each element.
     */
    public long mixLongsAltTwo(long[] data){
        int state = seed;
        int x = 282928998;
        int carry = Integer.bitCount(state) ^ 0x10dd2766;
        int len = (data==null?0:Math.min(data.length,32));
        for(int i=0;i<len;i++){
            // q ^ (q >>> 32) folds the high half into the low, and the cast keeps the low 32 bits.
            long q = data[len-1-i]; int k = (int)(q ^ (q>>>32));
            Integer.rotateLeft(carry, seed & 0x1f);
            // seed and carry do not change inside this loop, so state drops four times by the same
            // wrapped amount.
            for(int step=0;step<4;step++) state -= seed ^ carry ^ carry * carry;
            int t = x << (x & 0x1f);
            state ^= t - (carry ^ t ^ t >> (state & 0x1f)) + carry + carry * seed;
            // Precedence makes this rotateRight(carry, seed & 0x1f) ^ (k + carry).
            x = Integer.rotateRight(carry, seed & 0x1f) ^ k + carry;
        }
        return (long)(Integer.rotateLeft(x,30) ^ state ^ carry) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Rescales each of the first 32 doubles by (k + 1) / (|y| + 1), with k in 0..127 from the mix.
     * The factor is positive and at most 128, so signs are kept, zero and infinity stay as they
     * are, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in){
        int a = seed;
        int x = 282929500;
        int y = Integer.reverse(a) ^ 0x10dd295c;
        int n = (in==null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so sign and
            // exponent do not enter here: 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // The low two bits select one of cases 0 to 3.
            switch((Integer.bitCount(bits) ^ y) & 3){
                case 0: x = (a << (bits & 0x1f)) - (y - a); break;
                case 1: x = (x >> (x & 0x1f)) + (x ^ a); break;
                case 2: a = (a + a) * 657 - (y + y) * 471; break;
                case 3: y += (seed + y) * 383; break;
                default: y += a >>> (x & 0x1f); break;
            }
            for(int j=0;j<3;j++){
                y = (x + a) * 983;
                x ^= y << (a & 0x1f);
            }
            int t = x + Integer.rotateLeft(x, y & 0x1f);
            y = (a + a) * 319;
            x = t - ((seed ^ y) + (t >> (a & 0x1f)));
            // Taking the absolute value after widening to double keeps Integer.MIN_VALUE positive
            // as 2147483648.0, and y = -3 gives a divisor of 4.
            out[i] = in[i] * (((Integer.rotateLeft(x, 23) - y ^ a) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Frequency map over at most 32 trimmed words, keyed by the text plus a 0..1f suffix from
     * state that the hash code h feeds at each step.
     */
    public Map<String,Integer> countStringsB(String[] words){
        int a = seed;
        int x = 282929651;
        int y = Integer.reverseBytes(a) ^ 0x10dd29f3;
        int n = (words==null ? 0 : Math.min(words.length, 32));
        Map<String,Integer> freq = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String w = words[i];
            int h = (w==null?0:w.hashCode());
            // a - a is 0, so t is x, and the next line sets x to -h whatever it held.
            int t = x ^ a - a;
            x = t - (t + h);
            int sh = h & 0x1f;
            int p;
            // The low two bits of the rotated a select one of cases 0 to 3.
            switch(Integer.rotateLeft(a, sh) & 3){
                case 0: p = x - h; break;
                case 1: p = a + (x - seed ^ a >> (seed & 0x1f)); break;
                case 2: p = (y + x) * 115; break;
                case 3: p = a - ((x >>> sh) + y * a); break;
                default: p = a + Integer.rotateRight(y, seed & 0x1f); break;
            }
            int q;
            if((p + y) * 367 != y){
                q = y ^ (seed * y ^ y - seed);
                x = Integer.rotateRight(q, x & 0x1f) ^ (h + x) * 763;
            } else {
                q = y ^ Integer.reverse(y);
            }
            // In wrapping arithmetic, p - (q + p - (p ^ q)) simplifies to (p ^ q) - q.
            a = p - (q + p - (p ^ q));
            y = q + (Integer.rotateLeft(a, x & 0x1f) ^ x >> (seed & 0x1f));
            String key = (w==null?"":w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 6) ^ a ^ y) & 0x1f);
            Integer c = freq.get(key); freq.put(key, (c==null?1:c+1));
        }
        return freq;
    }

    /**
     * Returns running values: out[i] is the xor of the packed longs made for elements 0..i, so
     * out[0] is the first packed value and each later entry xors one more in.
     */
    public long[] cumulativeLongs(int[] xs){
        int a = seed;
        int x = 282928754;
        int y = Integer.bitCount(a) ^ 0x10dd2672;
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        long[] out = new long[n]; long acc = 0L;
        for(int i=0;i<n;i++){
            int v = xs[i];
            // (bitCount(seed) ^ a) & 3 picks one of four cases from the current a.
            switch((Integer.bitCount(seed) ^ a) & 3){
                case 0: y += seed * a; break;
                case 1: y = x ^ v; break;
                case 2: x ^= y * a; break;
                case 3: x += x - v; break;
                default: x -= a + a; break;
            }
            int t = a + (y + a);
            for(int j=0;j<2;j++){
                x = (x + x) * 599 + (y - seed);
            }
            y += t + y;
            int u = x + (v * x - y * t);
            x = u - (u >>> (t & 0x1f));
            a = t + (y + x);
            acc ^= (long)(Integer.rotateLeft(x, 15) ^ a ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Sets p from |aIn| and q from |bIn| and runs Euclid's algorithm on them, returning their
     * greatest common divisor xored with a seed-dependent mix. Widening to long before Math.abs
     * keeps Integer.MIN_VALUE positive, p is at least 1 and q at least 241.
     */
    public long combine(int aIn, int bIn){
        int b = aIn ^ bIn ^ seed;
        int r = Integer.reverseBytes(b) ^ 0x10dd29f0;
        int d = b + (0x10dd29f0 ^ b);
        // The loop runs once, with i = 0, leaving d equal to r.
        for(int i=0;i<1;i++){
            Integer.reverse(aIn);
            d = r - i;
        }
        // d - d is 0, so c is r + 565859296.
        int c = r - (d - d - 565859296);
        int e = d + (d * d ^ d + 282929648);
        long p = Math.abs((long) aIn) + (e & 0xff) + 1L;
        long q = Math.abs((long) bIn) + 240 + 1L;
        // Euclid steps: for p = 12, q = 18 the pairs go (18, 12), (12, 6), (6, 0), and the loop
        // returns 6 mixed with the constant. q is nonzero on entry, so at least one remainder is
        // taken.
        for(;;){
            long t = p;
            p = q;
            // The int on the right is sign-extended to long before the xor, so a negative mix sets
            // all 32 high bits of the result.
            if(p==0L) return t ^ (e ^ Integer.rotateLeft(282929648, 15) ^ c);
            q = t % p;}
    }

    /**
     * Rescales up to 32 doubles by the (k + 1) / (|y| + 1) rule of scaleDoubles, with a different
     * mix of each value's low 32 bits.
     */
    public double[] scaleDoublesB(double[] in){
        int a = seed;
        int x = 282929633;
        int y = Integer.reverseBytes(a) ^ 0x10dd29e1;
        int n = (in==null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            int bits = (int) Double.doubleToLongBits(in[i]);
            for(int j=0;j<4;j++){
                y = x >>> (bits & 0x1f);
                x -= (seed ^ y) - ((x | x) ^ x & 0x2d9);
            }
            for(int j=0;j<3;j++){ if((Integer.reverse(y) ^ x) >= x) { y = a * a; } else x += x >> (seed & 0x1f);
            }
            // y - y is 0, so y becomes y + (y ^ seed).
            y += y - y + (y ^ seed);
            // x -= x + a leaves x equal to -a.
            x -= x + a;
            int t = a + (x >> (seed & 0x1f));
            a = t ^ x * t - (t - bits);
            out[i] = in[i] * (((Integer.rotateLeft(x, 18) - y ^ a) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Makes min(64, max(0, seedVal)) packed longs. Each step rotates z by (n - 1 - i) & 31, so
     * with n = 64 the first shift is 31, step 32 is back at 31, and the last is 0.
     */
    public List<Long> expandLongsB(int seedVal){
        int y = seed ^ seedVal;
        int x = 282929527;
        int z = Integer.reverse(y) ^ 0x10dd2977;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for(int i=0;i<n;i++){
            int shift = (n-1-i) & 31;
            y ^= Integer.rotateRight(z, shift);
            for(int j=0;j<1;j++){
                y -= Integer.lowestOneBit(x) ^ x;
                z ^= x * x;
            }
            int p = x ^ (x * y ^ (x ^ y));
            int q = z + (Integer.reverse(seed) ^ z);
            for(int j=0;j<4;j++) {
                p += y * q - q * p;
                q -= (p >>> (y & 0x1f)) + (p - seed);
            }
            z = q ^ p >>> shift;
            x = p ^ (p ^ z) - (y ^ p);
            long packed = (long)(Integer.rotateLeft(x,27) ^ y ^ z) << 32 ^ x & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets keyed 0..5. Each stored entry
     * is v ^ y, not v, only buckets that get a value appear, and the TreeMap returns keys in
     * ascending order.
     */
    public Map<Integer,List<Integer>> groupByModulo(int[] xs){
        int a = seed;
        int x = 282929632;
        int y = Integer.bitCount(a) ^ 0x10dd29e0;
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        Map<Integer,List<Integer>> buckets = new TreeMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int v = xs[n-1-i];
            int sh = a & 0x1f;
            if(Integer.rotateLeft(a, sh) != v) {
                Integer.rotateLeft(a, sh);
                x = a * y;
            } else {
                a -= a * x;
            }
            int t = x | v;
            x = x + (t ^ x & 0x290 ^ (x & 0x1e6 ^ t)) - a * a;
            y -= y << (a & 0x1f);
            // The sign bit is cleared before % 6, so the key is 0..5.
            int idx = ((Integer.rotateLeft(x,22) - y ^ a) & 0x7fffffff)%6;
            // A list is created the first time a key is used and appended to afterwards.
            List<Integer> lst = buckets.get(idx); if(lst==null){ lst = new ArrayList<Integer>(); buckets.put(idx, lst); }
            lst.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Like hashMapKeys, rewrites each key as prefix + key text + the full hex of a mix, here
     * driven by the key's hash code kc. Later duplicates overwrite earlier values in place, and
     * null keys and values become the text null.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> map, String prefix){
        int a = seed;
        int x = 282929039;
        int y = Integer.reverse(a) ^ 0x10dd278f;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if(map==null) return out;
        if(prefix==null) prefix="";
        for(Map.Entry<String,String> e : map.entrySet()){
            String k = String.valueOf(e.getKey());
            int kc = k.hashCode();
            x += a + kc + Integer.rotateLeft(y, seed & 0x1f);
            // The low two bits select one of cases 0 to 3.
            switch((Integer.bitCount(seed) ^ a) & 3){
                case 0: y -= a - kc - (a ^ a); break;
                case 1: y += y - x ^ Integer.rotateRight(y, kc & 0x1f); break;
                case 2: y = x - seed; break;
                case 3: y -= Integer.lowestOneBit(kc) ^ x; break;
                default: a ^= Integer.reverseBytes(kc); break;
            }
            y ^= (kc | a) ^ a & 0x1ef;
            // x - x is 0, so t is a - (bitCount(x) ^ a).
            int t = a - (x - x + (Integer.bitCount(x) ^ a));
            a = t ^ Integer.rotateRight(t, seed & 0x1f);
            String mk = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 2) - y ^ a);
            out.put(mk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Chunks the first 64 characters read last to first into an array. A chunk closes when the low
     * three bits of the mix are clear.
     */
    public String[] splitHashedAlt(String s){
        int a = seed;
        int x = 282929055;
        int y = Integer.reverseBytes(a) ^ 0x10dd279f;
        if(s==null) s="";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            int g = x - a * c;
            // Four rounds, k from 3 to 0. The branch test reads only y, which this loop never
            // changes, so all four rounds take the same branch.
            for(int k=3;k>=0;k--){
                if((Integer.lowestOneBit(y) ^ y) > 21){
                    g ^= Integer.rotateLeft(a, seed & 0x1f) + (a - c);
                } else {
                    g -= a - k + (y >>> (g & 0x1f));
                }
            }
            // The second slot, a ^ a, is 0.
            int[] parts = {(seed | g) ^ g & 0x11b, a ^ a};
            for(int j=0;j<2;j++){
                y ^= g + g + parts[j] * y;
            }
            x = g + (Integer.bitCount(g) ^ g);
            y += (seed + a) * 49 - (y << (a & 0x1f));
            cur.append(c);
            if(((Integer.rotateLeft(x,28) + y ^ a) & 7)==0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the index of the last element, among the first 32, whose mix equals target, or -1
     * when nothing matches or xs is null or empty. target also seeds a, so the same xs can match
     * at different indexes for different targets.
     */
    public int indexOfMatch(int[] xs, int target){
        int a = seed ^ target;
        int x = 282928877;
        int y = Integer.reverseBytes(a) ^ 0x10dd26ed;
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        int idx = -1;
        for(int i=0;i<n;i++){
            int v = xs[i];
            for(int j=0;j<2;j++){
                y ^= a >>> (y & 0x1f) ^ a << (seed & 0x1f);
                a -= (y >>> (seed & 0x1f)) - (x >>> (y & 0x1f));
            }
            y = x - seed + (x - a);
            a = x + x ^ y >> (x & 0x1f);
            x += v + y ^ (Integer.reverse(a) ^ x);
            // idx is overwritten on every hit, which is why the last match is returned, not the
            // first.
            if((Integer.rotateLeft(x,8) - y ^ a)==target) idx = i;
        }
        return idx;
    }

    /**
     * Four-bucket histogram over the first 64 characters read last to first, each character adding
     * 1 to 4.
     */
    public int[] bucketChars4(String s){
        int a = seed;
        int x = 282929495;
        int y = Integer.reverse(a) ^ 0x10dd2957;
        if(s==null) s="";
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];
        for(int i=0;i<n;i++){

            char c = s.charAt(n-1-i);
            int t;
            if((x ^ a) <= a){
                a ^= (a | x) ^ a & 0x149;
                t = x ^ (Integer.rotateRight(a, c & 0x1f) ^ a << (a & 0x1f));
            } else {
                t = Integer.rotateRight(a, y & 0x1f) + (c ^ a);
            }
            a += t >>> (seed & 0x1f) ^ (y ^ y);
            y -= Integer.rotateLeft(t, seed & 0x1f);
            x = t - (a * y - (t >> (seed & 0x1f)));
            // Clearing the sign bit before % 4 keeps the index in 0..3.
            int idx = ((Integer.rotateLeft(x,20) ^ a ^ y) & 0x7fffffff) % 4;
            out[idx] += ((y&3)+1);
        }
        return out;
    }

    /**
     * Mixes two ints with the seed into one. x and y enter only through x ^ y, so swapping them,
     * or xoring both with one value, gives the same result: (1, 2) and (2, 1) both start from 3 ^
     * seed.
     */
    public int mixPair(int x, int y){
        int a = x ^ y ^ seed;
        int r = Integer.reverseBytes(a) ^ 0x10dd28f2;
        int p = r ^ (Integer.bitCount(r) ^ a ^ 0x21ba51e4);
        int q = p ^ (a + seed) * 289;
        int t = 282929394 + ((a | q) ^ a & 0xb9 ^ q * seed);
        int u = t - (((seed | q) ^ q & 0x30c) + Integer.rotateRight(a, t & 0x1f));
        for(int i=0;i<3;i++){
            a -= seed * q ^ Integer.rotateLeft(q, a & 0x1f);
        }
        int m = u ^ (q + q) * 941;
        int k;
        if(a-q==q){
            k = m - (Integer.rotateLeft(q, q & 0x1f) + (seed + q) * 445);
            q ^= Integer.rotateLeft(a, a & 0x1f);
        } else k = m - (m - seed);
        // Precedence makes this a ^ (rotateLeft(k, 17) + q).
        return a ^ Integer.rotateLeft(k,17) + q;
    }

    /**
     * Frequency map over at most 32 trimmed words with a 0..1f suffix. The word's hash code
     * reaches the state only through lowestOneBit(code).
     */
    public Map<String,Integer> countStringsC(String[] words){
        int a = seed;
        int x = 282929374;
        int y = Integer.reverse(a) ^ 0x10dd28de;
        int n = (words==null ? 0 : Math.min(words.length, 32));
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String w = words[i];
            int code = (w==null?0:w.hashCode());
            int t = x ^ (seed ^ a);
            for(int j=2;j>=0;j--){
                // a - (a - seed - P) is seed + P, so each pass replaces a instead of adding to it,
                // and the last pass, j = 0, leaves seed + (t + y) * 687.
                a = a - (a - seed - (t + y) * 687) + y * j;
            }
            x = t ^ ((y | t) ^ y & 0x343) + (y + a) * 775;
            int u = seed * x;
            int d = a - (Integer.lowestOneBit(code) ^ y ^ u);
            y ^= Integer.reverseBytes(y) ^ d ^ (Integer.highestOneBit(y) ^ x);
            a = d ^ (Integer.rotateRight(x, seed & 0x1f) ^ (y + x) * 719);
            String s2 = (w==null?"":w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 19) + y ^ a) & 0x1f);
            Integer c = m.get(s2); m.put(s2, (c==null?1:c+1));
        }
        return m;
    }

    /**
     * Rescales up to 32 doubles by the (k + 1) / (|y| + 1) rule of scaleDoubles. bits holds only
     * the low 32 bits, so values that differ only in sign or exponent mix alike here.
     */
    public double[] scaleDoublesC(double[] in){
        int a = seed;
        int x = 282929535;
        int y = Integer.reverse(a) ^ 0x10dd297f;
        int n = (in==null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // mix bits of double
            int bits = (int) Double.doubleToLongBits(in[i]);
            // y ^ y is 0, so t is a.
            int t = a - (y ^ y);
            int u = x - y + t * bits + (t + bits + (t ^ x));
            int m = t + (x * t + (seed + u));
            int rot = Integer.rotateLeft(x, m & 0x1f);
            a = m - (rot + (x ^ seed));
            y = u + ((Integer.reverse(seed) ^ u) + (x + a));
            x -= Integer.highestOneBit(bits) ^ x ^ Integer.rotateLeft(x, seed & 0x1f);
            out[i] = in[i] * (((Integer.rotateLeft(x, 28) ^ a ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Like toPrintable, emits min(length, 64) characters with codes 32..95.
     */
    public String toPrintableAlt(String s){
        int a = seed;
        int x = 282929319;
        int y = Integer.reverseBytes(a) ^ 0x10dd28a7;
        if(s==null) s="";
        int n=Math.min(s.length(),64); StringBuilder sb=new StringBuilder();
        for(int i=0;i<n;i++){
            s.charAt(n-1-i);
            y += Integer.reverse(seed) ^ a;
            for(int k=0;k<1;k++){
                if(a >>> (x & 0x1f) < y){
                    y ^= y ^ a;
                } else {
                    x ^= Integer.highestOneBit(seed) ^ y;
                }
            }
            int t = a + (y * x + ((y | x) ^ y & 0x84));
            for(int j=0;j<3;j++){
                x = Integer.rotateRight(t, x & 0x1f) ^ x << (y & 0x1f);
                t = (t ^ y) - t * y;
            }
            a = t - ((t + y) * 391 + Integer.rotateRight(x, x & 0x1f));
            // The 6-bit mask gives 0..63, and adding 32 moves this to codes 32..95.
            sb.append((char)(((Integer.rotateLeft(x, 27) ^ a ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Character bucket into 14 bins
    public int[] bucketChars14(String s){
        // Reads the first 64 characters from last to first, and each adds 1 to 4 to its bucket.
        int a = seed;
        int x = 282929067;
        int y = Integer.bitCount(a) ^ 0x10dd27ab;
        if(s==null) s="";
        int n = Math.min(s.length(), 64);
        int[] out = new int[14];
        for(int i=0;i<n;i++){
            int[] parts = new int[2];
            char ch = s.charAt(n-1-i);
            parts[0] = y - x;
            parts[1] = (ch + a) * 115;
            for(int j=0;j<2;j++){ y += Integer.rotateLeft(a, parts[j] & 0x1f) - (Integer.bitCount(a) ^ a); }
            y += Integer.rotateLeft(a, a & 0x1f) - (x + y) * 563;
            Integer.bitCount(a);
            Integer.reverse(y);
            int t = y ^ a;
            // t - t is 0 and binds before ^, so x becomes rotateLeft(y, seed & 0x1f).
            x = t - t ^ Integer.rotateLeft(y, seed & 0x1f);
            int idx = ((Integer.rotateLeft(x,29) - y ^ a) & 0x7fffffff)%14;
            out[idx] += ((y&3)+1);
        }
        return out;
    }

    /**
     * Frequency map over at most 32 trimmed words. The hash code enters y at each step, and y
     * feeds the 0..1f suffix.
     */
    public Map<String,Integer> countStringsD(String[] words){
        int a = seed;
        int x = 282928888;
        int y = Integer.bitCount(a) ^ 0x10dd26f8;
        int n = (words==null ? 0 : Math.min(words.length, 32));
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String w = words[i];
            int code = (w==null?0:w.hashCode());
            int t = y - (seed ^ a);
            // a drops by t * a only when bitCount(a) ^ t is at least t.
            if((Integer.bitCount(a) ^ t) >= t) a -= t * a;
            int u = a | x;
            // & binds before ^, so v is (a & 0x3b5) ^ u.
            int v = a & 0x3b5 ^ u;
            x -= u ^ x & 0x36a;
            y = v + (code + v) * 125;
            String key = (w==null?"":w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 2) + y ^ a) & 0x1f);
            Integer c = m.get(key); m.put(key, (c==null?1:c+1));
        }
        return m;
    }

    /**
     * Makes min(64, max(0, seedVal)) packed longs. y and z are fixed after setup, so only x
     * changes from step to step.
     */
    public List<Long> expandLongsC(int seedVal){
        int y = seed ^ seedVal;
        int x = 282929143;
        int z = Integer.reverseBytes(y) ^ 0x10dd27f7;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for(int i=0;i<n;i++){
            // z >>> (i & 0x1f) wraps the shift after 32 steps, so i = 33 shifts by 1.
            int t = x ^ y ^ z >>> (i & 0x1f);
            int mix = t + (Integer.highestOneBit(i) ^ t);
            for(int j=0;j<3;j++){
                // y and seed do not change inside the loop, so all three passes take the same
                // branch, and xoring one value three times leaves mix xored with it once.
                if(y + seed <= 7) mix ^= y;
                else mix ^= seed + y;
            }
            x = (mix ^ Integer.lowestOneBit(y)) - (y >> (z & 0x1f));
            long packed = (long)(Integer.rotateLeft(x,30) - z ^ y) << 32 ^ x & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    // Prefix map keys (different weave than prefixMapKeys)
    public Map<String,String> prefixMapKeysB(Map<String,String> mp, String pfx){
        // Insertion-ordered copy under the key pfx + key text + hex of a mix driven by the key's
        // hash code. A null map gives an empty map, a null pfx counts as empty, and later
        // duplicate keys overwrite earlier values in place.
        int a = seed;
        int x = 282929346;
        int y = Integer.reverseBytes(a) ^ 0x10dd28c2;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if(mp==null) return out;
        if(pfx==null) pfx="";
        for(Map.Entry<String,String> e : mp.entrySet()){
            String k = String.valueOf(e.getKey());
            int kc = k.hashCode();
            int t = y + (seed ^ y);
            for(int j=0;j<4;j++){
                if((x + a) * 521 != 9) t ^= x >>> (t & 0x1f);
                else x -= seed + x;
            }
            int d = x + x;
            int u = a - d;
            for(int j=0;j<3;j++){
                t = t - kc ^ (Integer.highestOneBit(u) ^ u ^ d);
            }
            // Precedence makes this u ^ ((lowestOneBit(x) ^ u) - rotateRight(x, u & 0x1f)).
            int m = u ^ (Integer.lowestOneBit(x) ^ u) - Integer.rotateRight(x, u & 0x1f);
            y = t ^ ((t | kc) ^ t & 0xa6 ^ (x + kc) * 833);
            a = m + (y - kc ^ y >>> (m & 0x1f));
            String folded = pfx + k + Integer.toHexString(Integer.rotateLeft(x, 15) - y ^ a);
            out.put(folded, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int with the seed through a four-way switch and a two-way branch, all starting
     * from a = seed ^ v and constants.
     */
    public int mixIntB(int v){
        int a = seed ^ v;
        int p = Integer.bitCount(a) ^ 0x10dd2949;
        int q = 282929481 + (Integer.lowestOneBit(a) ^ 0x10dd2949);
        int r = (p >>> (a & 0x1f)) + (p ^ Integer.highestOneBit(seed));
        // The low two bits of the rotated q select one of cases 0 to 3.
        switch(Integer.rotateLeft(q, seed & 0x1f) & 3){
            case 0: a ^= q + a ^ ((a | q) ^ a & 0xd0); break;
            case 1: r ^= Integer.reverse(seed) ^ q; break;
            case 2: a -= Integer.highestOneBit(seed) ^ a; break;
            case 3: r = r + q + (a ^ q); break;
            default: r = r & 0x3c ^ (r | a); break;
        }
        int m;
        // Taken only when r shifted right by the low five bits of v equals q.
        if(r >> (v & 0x1f) == q){
            int t = a + ((seed ^ q) + (r + a));
            m = t - (t - t ^ Integer.rotateRight(t, q & 0x1f));
        } else {
            m = a ^ Integer.rotateRight(a, r & 0x1f);
        }
        int k = m - (q * q + (Integer.lowestOneBit(v) ^ m));
        return Integer.rotateLeft(r >>> (r & 0x1f) ^ q, 25) ^ k ^ r;
    }

    /**
     * Like indexOfMatch: returns the last index among the first 32 whose mix equals target, or -1
     * if none does. target enters through a = seed ^ target.
     */
    public int indexOfMatchAlt(int[] xs, int target){
        int a = seed ^ target;
        int x = 282929018;
        int y = Integer.reverseBytes(a) ^ 0x10dd277a;
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        int idx = -1;
        for(int i=0;i<n;i++){
            int v = xs[i];
            x ^= Integer.rotateRight(a, seed & 0x1f);
            int m;
            if((Integer.bitCount(x) ^ x) < x){
                int o = a | y;
                int d = (a & 0x325 ^ o) - (y & 0x35a ^ o);
                m = d + (((d | v) ^ d & 0x92) - Integer.rotateLeft(x, seed & 0x1f));
            } else {
                m = y - ((y ^ a) - ((y | x) ^ y & 0x343));
            }
            if(a >>> (x & 0x1f) < a){
                a += (m + a) * 809 + a * x;
            } else {
                m = (Integer.highestOneBit(seed) ^ m) + a;
            }
            int e = m + (Integer.rotateLeft(a, v & 0x1f) + (x - m));
            y = a * v - (Integer.reverseBytes(v) ^ x) ^ e;
            a -= ((seed | a) ^ a & 0x2fe) + (v ^ a);
            if((Integer.rotateLeft(x,4) ^ a ^ y)==target) idx = i;
        }
        return idx;
    }

    /**
     * Passes v through mixIntRotate3 on a Mixer3 created for each call, then mixes that result
     * with the seed.
     */
    public int mixIntC(int v){
        int mixed = new Mixer3().mixIntRotate3(v);
        int a = seed ^ mixed;
        int p = Integer.reverseBytes(a) ^ 0x10dd28a5;
        int q = 0x10dd28a5 ^ (a ^ mixed);
        // The low two bits of (q + mixed) * 933 select a case, and value 3 uses the default.
        switch((q + mixed) * 933 & 3){
            case 0: a -= Integer.reverse(seed) ^ q ^ q * p; break;
            case 1: p -= q + q + p * p; break;
            case 2: a ^= (seed | p) ^ p & 0x6c; break;
            default: a -= p >>> (seed & 0x1f); break;
        }
        int m = a ^ q * mixed;
        int t = p - ((mixed | q) ^ q & 0x315 ^ m >> (seed & 0x1f));
        int r = t ^ q;
        if(r < m){
            m += Integer.rotateRight(t, t & 0x1f) + r;
        } else {
            t ^= (q + q) * 649;
        }
        int e = seed + t ^ Integer.rotateRight(q, t & 0x1f);
        return Integer.rotateLeft(e, 28) - t ^ (m ^ (t * m ^ e + m));
    }

    /**
     * Folds at most 32 longs, read last to first, into a packed long, reducing each to 32 bits as
     * mixLongs does.
     */
    public long mixLongsB(long[] xs){
        int a = seed;
        int x = 282929439;
        int y = Integer.reverseBytes(a) ^ 0x10dd291f;
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        for(int i=0;i<n;i++){
            long q = xs[n-1-i];
            int k = (int)(q ^ q >>> 32);
            int t = a - ((a + k) * 911 ^ a >> (x & 0x1f));
            a = t + ((y | t) ^ y & 0x22 ^ y * t);
            x -= a + a + seed * a;
            // Each pass overwrites y, so only the last pass, j = 0, counts: its first term is
            // multiplied by 0, leaving y = rotateLeft(x, a & 0x1f).
            for(int j=1;j>=0;j--){
                y = (a + k) * 897 * j ^ Integer.rotateLeft(x, a & 0x1f);
            }
        }
        return (long)(Integer.rotateLeft(x,27) + y ^ a) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Insertion-ordered copy with rewritten keys, like prefixMapKeys, with the key's hash code
     * entering a before each mix. A null map gives an empty map, and a null prefix counts as
     * empty.
     */
    public Map<String,String> prefixMapKeysC(Map<String,String> map, String prefix){
        int a = seed;
        int x = 282929646;
        int y = Integer.bitCount(a) ^ 0x10dd29ee;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if(map==null) return out;
        if(prefix==null) prefix="";
        for(Map.Entry<String,String> e : map.entrySet()){
            String k = String.valueOf(e.getKey());
            a ^= (x >>> (y & 0x1f)) - k.hashCode() * x;
            int t = y - (((x | a) ^ x & 0x24b) - (a + y) * 559);
            for(int j=0;j<1;j++){
                x ^= a * t + Integer.rotateLeft(t, t & 0x1f);
                // Shifting t left by up to 31 bits drops its high bits.
                t <<= x & 0x1f;
            }
            x = (t >> (seed & 0x1f)) - Integer.rotateRight(x, a & 0x1f);
            y = t + t + (a ^ x);
            String mk = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 12) + y ^ a);
            out.put(mk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Running sums: out[i] is the wrapping long sum of the packed values for elements 0..i.
     */
    public long[] cumulativeLongsB(int[] xs){
        int a = seed;
        int b = 0x10dd2827 ^ Integer.bitCount(a);
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        long[] out = new long[n]; long acc = 0L;
        for(int i=0;i<n;i++){
            int x = xs[i];
            int t = Integer.rotateRight(a, a & 0x1f);
            // b += a + b doubles b and adds a.
            b += a + b;
            a -= Integer.lowestOneBit(b) ^ a;
            for(int j=0;j<4;j++){
                b = Integer.rotateRight(a, seed & 0x1f) - Integer.rotateLeft(t, a & 0x1f);
                t += b << (seed & 0x1f);
            }
            // The high and low halves are packed as elsewhere, and the sum wraps in long
            // arithmetic.
            acc += (long)(Integer.rotateLeft(t,1) ^ a ^ b) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Groups values into 13 hashed buckets
    public Map<Integer,List<Integer>> groupByModulo13(int[] xs){
        // Unlike groupByModulo, reads values first to last and uses a LinkedHashMap, so buckets
        // appear in the order first used, and each entry is stored as v ^ y.
        int a = seed;
        int x = 282929477;
        int y = Integer.reverse(a) ^ 0x10dd2945;
        int n = (xs==null ? 0 : Math.min(xs.length, 32));
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int v = xs[i];
            int t = x + (Integer.rotateRight(y, seed & 0x1f) + (x - x));
            x = t - ((t + y) * 93 + t * a) + (Integer.rotateLeft(y, a & 0x1f) ^ (seed ^ y));
            for(int j=0;j<2;j++){
                y ^= (seed | y) ^ y & 0x3ac;
                x ^= x * x;
            }
            y ^= a << (v & 0x1f) ^ (y ^ y);
            // The sign bit is cleared before % 13, so the key is 0..12.
            int idx = ((Integer.rotateLeft(x,28) ^ a ^ y) & 0x7fffffff) % 13;
            List<Integer> lst = buckets.get(idx); if(lst==null){ lst = new ArrayList<Integer>(); buckets.put(idx, lst); }
            lst.add(v ^ y);
        }
        return buckets;
    }
}
