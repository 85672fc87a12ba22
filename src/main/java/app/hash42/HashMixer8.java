/*
 * Provides a set of independent, deterministic mixers. Each public method starts a small integer
 * state from the seed field and fixed constants, and folds its input into that state one element
 * at a time. It then turns the state into an output: an int hash, a packed long digest, scrambled
 * text or bytes, rescaled doubles, bucket or count maps, re-keyed maps, or a sorted array of mixed
 * values. Inputs are capped at 32 elements, 64 characters or 16 by 16 cells, so each call does
 * bounded work, and a null array, string or map is handled as empty. All working state lives in
 * locals created per call, so methods can be called in any order. mixInt is the one method that
 * first passes its input through MixHasher4.hashIntB.
 */
package app.hash42;

import app.hash49.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Every method reads this as its starting value and none assigns it, so changing it between
     * calls shifts all later outputs; seed & 31 is used throughout as a rotate or shift distance
     * in 0..31.
     */
    public int seed = 273761;
    public final long salt = 47228107L;

    /**
     * Sorts up to 32 values into buckets keyed 0..8, walking from the last capped element back to
     * the first. The TreeMap returns keys in ascending order, and each bucket stores v ^ y for the
     * y of that step rather than v itself.
     */
    public Map<Integer, List<Integer>> bucketize(int[] in){
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x2d0a825, z = 47228965;
        // Only the first 32 elements count: for length 40, n is 32 and the loop reads indices 31
        // down to 0, ignoring 32..39; null gives an empty map.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for(int i=0;i<n;i++){
            int v = in[n-1-i];
            // Java precedence groups this as x ^ ((x | v) ^ (x & 0x148) ^ (z ^ v)), because &
            // binds tighter than ^; every a ^ b & mask expression in this class reads the same
            // way.
            int t = x ^ ((x | v) ^ x & 0x148 ^ (z ^ v));
            int h = (z >> (seed & 31)) - Integer.rotateLeft(z, y & 31);
            int[] q = new int[]{(z + z) * 611, z - t, Integer.rotateRight(t, v & 31)};
            for(int w : q){ z ^= h - w - (h - z); }
            z += t - z;
            x = t + ((z | v) ^ z & 0x305);
            y = Integer.rotateRight(h, seed & 31) + h;
            // Clearing the sign bit before % 9 keeps the key in 0..8: a mix of -5 would give -5 %
            // 9 = -5, while (-5 & 0x7fffffff) is 2147483643, whose remainder mod 9 is 6.
            int key = ((Integer.rotateLeft(z, 12) - y ^ x) & 0x7fffffff) % 9;
            List<Integer> g = m.get(key);
            // A bucket list is created on a key's first hit, so only keys that actually occur
            // appear in the map.
            if(g==null){ g = new ArrayList<Integer>(); m.put(key, g); }
            g.add(v ^ y);
        }
        return m;
    }

    /**
     * Encodes up to 64 characters of s, last character first, into a string of the same capped
     * length; null or empty input returns an empty string.
     */
    public String mixString(String s){
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x2d0a572;
        String src = (s==null) ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder b = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = src.charAt(n-1-i);
            int t;
            if(x - 47228274 != 14){
                t = x - (47228274 + x);
                y -= (t | y) ^ t & 0x277;
            } else {
                t = x ^ (Integer.reverse(x) ^ 0x2d0a572 ^ 47228274 >> (y & 31));
            }
            // Each character enters x here after an offset and a multiply by 747, so the output at
            // step i depends on every character read so far, not just on c.
            x = t + (47228274 + t ^ 0x2d0a572) + (c + 47228274) * 747;

            // k runs 3, 2, 1, 0; each pass either adds a rotation of x into y or multiplies x by
            // seed, chosen by comparing a k-dependent constant with k.
            for(int k=4;k-->0;){
                if(((0x2d0a572 | k) ^ 0x100) > k){ y += Integer.rotateLeft(x, seed & 31); }
                else { x ^= seed * x; }
            }

            // The & 63 mask yields 0..63, so the appended char lies in 32..95; e.g. a mix whose
            // low six bits are 000101 appends 5 + 32 = 37.
            b.append((char)(((Integer.rotateLeft(47228274, 7) + y ^ x) & 63) + 32));
        }
        return b.toString();
    }

    /**
     * Hashes one int: MixHasher4.hashIntB maps the input first, the result is XORed with seed, and
     * a fixed chain of steps derives s, t and z from it.
     */
    public int mixInt(int in){
        int x = new MixHasher4().hashIntB(in) ^ seed;
        int y = 47228916;
        int s = Integer.bitCount(x) ^ 0x2d0a7f4;
        int t = x ^ (Integer.highestOneBit(47228916) ^ 0x2d0a7f4) - ((0x2d0a7f4 | s) ^ 4);
        int z = t ^ Integer.rotateLeft(47228916, s & 31) + (s + t) * 515;
        // u starts at 1, so the loop body runs exactly once, with u already 0 inside it.
        for(int u=1;u-->0;){
            if(Integer.rotateRight(y, s & 31)==30){
                y ^= z - seed ^ ((y | z) ^ y & 0x329);
            } else {
                s ^= y + u - Integer.rotateRight(z, seed & 31);
            }
        }
        int w = 0;
        // Each pass overwrites w, so only the w from the last of the three passes reaches the
        // return, while s keeps all three updates.
        for(int k=3;k-->0;){
            w = z >> (s & 31);
            s -= z * s;
        }
        return z ^ Integer.rotateLeft(w, 2) ^ s;
    }

    /**
     * Returns a new array for the first 32 inputs, each multiplied by a positive factor (m + 1) /
     * (|z| + 1) with m in 0..127. Signs are therefore kept, zeros stay zero, and NaN and
     * infinities come out as NaN and infinities.
     */
    public double[] mixDoubles(double[] in){
        int x = seed;
        int y = 47228642;
        int z = Integer.bitCount(x) ^ 0x2d0a6e2;
        int n = (in==null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // Only the low 32 bits of the IEEE bit pattern feed the state; for 1.0, whose bits are
            // 0x3FF0000000000000, that value is 0, so doubles differing only in their high 32 bits
            // enter alike.
            int bits = (int)Double.doubleToLongBits(in[i]);
            int q;
            if((x + x) * 345 == y){
                x = (y + y) * 377 + (z + bits) * 863;
                q = z + (y - seed);
            } else {
                q = z - x * bits;
            }
            int t = (q >> (y & 31)) + (y >>> (seed & 31)) + Integer.rotateRight(x, x & 31);
            int u = q ^ seed;
            y = t - ((t | seed) ^ t & 0xc5);
            z = (seed + y) * 953 ^ y << (bits & 31);
            x = u ^ (y ^ u);
            // |z| + 1 is computed in double and is at least 1, so Integer.MIN_VALUE needs no
            // special case, no division by zero occurs, and the factor stays within (0, 128].
            out[i] = in[i] * (((Integer.rotateLeft(y, 17) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a 1- or 2-digit hex
     * suffix from the running state, in first-seen order; a null element adds an empty prefix and
     * hash 0.
     */
    public Map<String,Integer> countStrings(String[] xs){
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2d0a5d0;
        int n = (xs==null) ? 0 : Math.min(xs.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String s = xs[i];
            int h = (s==null) ? 0 : s.hashCode();
            int p = x - (x + seed) + (seed ^ y);
            int q = (Integer.reverseBytes(47228368) ^ 0x2d0a5d0) - (y - h);
            // k counts 2, 1, 0; over three rounds p and q feed each other, with p's low five bits
            // setting the unsigned shift applied to q.
            for(int k=3;k-->0;){
                p -= q >>> (p & 31);
                q ^= (Integer.lowestOneBit(q) ^ p) + Integer.rotateRight(q, seed & 31);
            }
            x = (Integer.lowestOneBit(p) ^ 0x2d0a5d0) + (h + q) * 95;
            int d = x + x;
            // d - d is zero, so y carries q into the next element.
            y = d - d + q;
            // Masking with 0x1f keeps the suffix in 0..31, printed as unpadded lowercase hex, e.g.
            // 26 becomes 1a and 5 becomes 5. Because the suffix length varies, a with suffix 15
            // and a1 with suffix 5 form the same key and are counted together.
            String key = ((s==null) ? "": s.trim()) + Integer.toHexString((Integer.rotateLeft(47228368, 18) ^ x ^ y) & 0x1f);
            Integer c = m.get(key);
            // A new key starts at 1; the LinkedHashMap keeps a key at the position where it first
            // appeared when its count is later raised.
            m.put(key, (c==null)?1:c+1);
        }
        return m;
    }

    /**
     * Copies each entry of mp, in its iteration order, into a new map keyed p + key + hex of the
     * mixed state, with the old value's text as the value. A null map gives an empty map and a
     * null prefix is treated as empty.
     */
    public Map<String,String> rekeyMap(Map<String,String> mp, String p){
        int x = seed;
        int y = 47228197;
        int z = Integer.reverseBytes(x) ^ 0x2d0a525;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if(mp==null) return out;
        if(p==null) p = "";
        for(Map.Entry<String,String> e : mp.entrySet()){
            // String.valueOf turns a null key or null value into the text null instead of
            // throwing.
            String k = String.valueOf(e.getKey());
            int mixed = z + x;
            for(int i=0;i<2;i++){
                // (mixed ^ y) == mixed holds only when y is zero, and neither branch changes that,
                // so both passes take the same branch: the else branch for any nonzero y.
                if((mixed ^ y)==mixed){ y ^= y >> (x & 31) ^ Integer.rotateRight(y, seed & 31); }
                else { x ^= Integer.rotateLeft(mixed, y & 31) ^ mixed + x; }
            }
            z = mixed ^ (mixed >> (y & 31)) + (y << (x & 31));
            x -= x * y;
            y += y * y;
            // Unlike the counting methods this suffix is not masked and can reach 8 hex digits; if
            // two entries yield the same new key, the later value replaces the earlier one in out.
            String aug = p + k + Integer.toHexString(Integer.rotateLeft(y, 26) - z ^ x);
            out.put(aug, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, e.g. 10 for n = 10, none for negative n and 64 for n =
     * 100; n is also XORed into the starting x, so each n starts from its own state.
     */
    public List<Long> longSequence(int n){
        int y = 47228587;
        int x = Integer.reverseBytes(seed ^ n) ^ 0x2d0a6ab;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for(int i=0;i<lim;i++){
            // k counts down from lim - 1 to 0 and is folded into y on each step.
            int k = (lim-1)-i;
            int t = (y >> (x & 31)) + (y >>> (seed & 31));
            int[] q = new int[]{ t << (seed & 31), (t + x) * 747 };
            for(int j=0;j<2;j++){ y ^= (Integer.highestOneBit(q[j]) ^ t) + t * y; }
            int u = y & 0x229 ^ (y | x);
            y = u + (k ^ u ^ seed * x);
            // Shift binds tighter than ^ and & tighter than ^, so this is (mix << 32) ^ (y &
            // 0xffffffffL): the high half holds the mix and the low half holds y. For example, mix
            // 1 and y -1 give 0x00000001FFFFFFFF, and the mask stops y's sign from spilling into
            // the high half.
            long val = (long)(Integer.rotateLeft(y, 16) - x ^ t) << 32 ^ y & 0xffffffffL;
            out.add(val);
        }

        return out;
    }

    /**
     * The parameter seed shadows the field and both are XORed into x, so the same string hashes
     * differently when either changes. Only the first 64 characters are used, read front to back,
     * each added into y before y is rotated.
     */
    public int hashString(String s, int seed){
        int x = seed ^ this.seed, y = 47228431;
        int z = Integer.reverseBytes(x) ^ 0x2d0a60f;
        String t = (s==null) ? "" : s;
        int L = Math.min(t.length(), 64);
        for(int i=0;i<L;i++){
            y += t.charAt(i);
            int q = z - ((Integer.bitCount(z) ^ x) - Integer.rotateLeft(z, x & 31));
            int w = q - (q ^ this.seed);
            // The rotation distance comes from the field this.seed, not from the parameter.
            y = Integer.rotateLeft(y, this.seed & 31);
            x ^= (x | y) ^ x & 0x15;
            z = w - (Integer.highestOneBit(x) ^ w);
        }

        return Integer.rotateLeft(y, 9) ^ x ^ z;
    }

    /**
     * Digests up to 16 rows of up to 16 values each into one long, skipping null rows. Within a
     * row the capped values are read right to left, so a row of 20 values contributes indices 15
     * down to 0.
     */
    public long digestRows(int[][] rows){
        int acc = seed, r = 47228302;
        int q = Integer.reverse(acc) ^ 0x2d0a58e;
        int rlen = (rows==null) ? 0 : Math.min(rows.length, 16);
        for(int i=0;i<rlen;i++){
            int[] row = rows[i];
            if(row==null) continue;
            int cLen = Math.min(row.length, 16);
            for(int j=0;j<cLen;j++){
                int v = rows[i][cLen-1-j];
                q -= (r | r) ^ r & 0x1d4 ^ Integer.rotateLeft(acc, q & 31);
                int mix;
                // The product wraps on overflow and the test is made on the wrapped value; e.g. q
                // = 1 and r = -1 give -1 < 1 and take the first branch.
                if(q * r < q){
                    int u = r ^ Integer.rotateLeft(acc, r & 31);
                    mix = acc ^ (seed + acc) * 217 + Integer.rotateLeft(u, acc & 31);
                } else {
                    mix = acc + (Integer.rotateLeft(r, q & 31) - (r + seed) * 377);
                }
                // t is fixed for this cell from the mix before the inner loop; it sets that loop's
                // rotation distance and later becomes part of r.
                int t = mix * mix;
                for(int k=2;k-->0;){
                    int s = mix + (q >> (mix & 31));
                    mix = s + (Integer.rotateRight(q, t & 31) + ((q | s) ^ q & 0x34a));
                }
                acc = mix ^ (q + seed) * 839;
                r = t ^ q << (seed & 31);
            }
        }
        // Packs the result like longSequence, with the mix in the high half and r's bits in the
        // low half; with no usable rows it comes from the starting state alone.
        return (long)(Integer.rotateLeft(r, 2) - q ^ acc) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Combines two ints; a and b both enter through b ^ a, but a also enters m on its own, so the
     * two arguments have different roles.
     */
    public int mixPair(int a, int b){
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x2d0a733;
        int t = y - (x - y) ^ (47228723 >>> (x & 31)) - (47228723 - x);
        int p = t - ((x | x) ^ x & 0xf8 ^ x * t);
        int m = x - (a * 47228723 - (p ^ x));
        for(int k=3;k-->0;){
            // p - p is zero, so a taken first branch XORs m with 47228723 - seed, and two such
            // passes cancel; the else branch XORs p with the constant shifted right by k = 2, 1,
            // 0.
            if((m + p) * 675 >= 19){ m ^= 47228723 - seed - (p - p); }
            else { p ^= 47228723 >> (k & 31); }
        }
        // Parsed as (rotateLeft(C, 31) - p) ^ m; rotating left by 31 equals rotating right by 1.
        return Integer.rotateLeft(47228723, 31) - p ^ m;
    }

    /**
     * Mixes two ints through a bit reversal of their combination, then four data-dependent
     * rotations: each pass rotates u left by the low five bits of the previous y.
     */
    public int mixRotate(int a, int b){
        int x = b ^ a ^ seed;
        int reversed = Integer.reverse(x);
        int z = reversed ^ 0x2d0a5e8;
        int t = x ^ (reversed ^ x + a);
        int y = 47228392 - Integer.rotateRight(t, z & 31);
        int u = t + (y - seed);
        Integer.rotateLeft(u, seed & 31);
        Integer.reverse(a);
        for(int i=0;i<4;i++){ y = Integer.rotateLeft(u, y & 31); }
        // Parsed as u ^ (rotateLeft(y, 12) + ((a + y) * 973 - (z - u))), since + and - bind
        // tighter than ^.
        return u ^ Integer.rotateLeft(y, 12) + ((a + y) * 973 - (z - u));
    }

    /**
     * Digests up to 16 by 16 cells in row order, left to right, into a long, skipping null rows.
     * Each cell runs four rounds that add y ^ val into z and feed z back into y, then x and z are
     * refreshed before the next cell.
     */
    public long digestMatrix(int[][] m){
        int x = seed, z = 47228695;
        int y = Integer.reverseBytes(x) ^ 0x2d0a717;
        int rows = (m==null) ? 0 : Math.min(m.length, 16);
        for(int i=0; i<rows; i++){
            int[] row = m[i];
            if(row==null) continue;
            int cols = Math.min(row.length,16);
            for(int j=0;j<cols;j++){
                int val = m[i][j];
                for(int k=4;k-- >0;){
                    z += y ^ val;
                    y -= x * z - (y - z);
                }
                x = Integer.rotateLeft(z, seed & 31) ^ y + z;
                z = z ^ ((x | y) ^ x & 0x25c) ^ x + y;
            }
        }
        // Packs the mix into the high half and z's bits into the low half, masked so z's sign does
        // not reach the high half.
        return (long)(Integer.rotateLeft(z, 31) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Returns up to 32 mixed values, not the inputs, in sorted order. Each input contributes only
     * its highest one bit to z, so 5 and 6 (both 4) feed the same value at a given step, while the
     * rest of the state carries earlier elements forward.
     */
    public int[] sortMixed(int[] a, boolean descending){
        int x = seed, z = 47228369;
        int y = Integer.reverseBytes(x) ^ 0x2d0a5d1;
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        int[] t = new int[n];
        for(int i=0;i<n;i++){
            z ^= Integer.highestOneBit(a[i]) ^ y ^ Integer.rotateLeft(y, y & 31);
            int r = Integer.rotateLeft(z, seed & 31);
            int shift = z & 31;
            y += r + Integer.rotateLeft(z, shift);
            for(int k=3;k-->0;){
                int d;
                // The loop never changes x, so all three passes take the same branch; in the first
                // branch each pass resets y from x before adding d.
                if(Integer.rotateRight(x, x & 31) > 28){
                    y = x >>> (seed & 31);
                    d = (x + z) * 153;
                } else {
                    d = y + k;
                }
                y += d;
            }
            x += Integer.rotateLeft(x, shift) + (Integer.bitCount(seed) ^ z);
            t[i] = Integer.rotateLeft(z, 28) + y ^ x;
        }
        // selection sort: largest first when descending, else smallest first
        for(int i=0;i<n;i++){
            // Each outer pass swaps the extreme of t[i..n-1] into slot i, at most 496 comparisons
            // for n = 32; the strict comparison keeps the earliest of equal values, e.g. ascending
            // {5, -2, 9} becomes {-2, 5, 9}.
            int idx = i;
            for(int j=i+1;j<n;j++){
                if( (descending ? (t[j]>t[idx]) : (t[j]<t[idx])) ){ idx = j; }
            }
            int tmp = t[i]; t[i]=t[idx]; t[idx]=tmp;
        }
        return t;
    }

    /**
     * Uses the same key scheme as countStrings (trimmed string plus masked hex suffix, counted in
     * first-seen order) with a different state update per element.
     */
    public Map<String,Integer> countHexKeys(String[] xs){
        int x = seed, y = 47228313;
        int z = Integer.bitCount(x) ^ 0x2d0a599;
        int n = (xs==null) ? 0 : Math.min(xs.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String s = xs[i];
            int h = (s==null) ? 0 : s.hashCode();
            for(int k=0;k<3;k++){
                y = Integer.reverseBytes(seed) ^ z;
            }
            z ^= x * y + (Integer.reverseBytes(seed) ^ y);
            // & 3 yields 0..3, and 2 and 3 both go to default; the selector combines the
            // bit-reversed string hash with x, so the branch depends on this string and on all
            // earlier ones.
            switch((Integer.reverse(h) ^ x) & 3){
                case 0: x = (y << (x & 31)) - ((y | y) ^ y & 0x1cc); break;
                case 1: y -= Integer.rotateLeft(x, x & 31); break;
                default: z ^= Integer.rotateRight(z, z & 31);
            }
            y = y ^ (seed + y) * 99 + Integer.rotateRight(x, y & 31) ^ ((z | x) ^ z & 0x77);
            x -= z * y - (z - h);
            String key = ((s==null) ? "": s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 3) - z ^ x) & 0x1f);
            Integer c = m.get(key); m.put(key, (c==null)?1:c+1);
        }

        return m;
    }

    /**
     * Digests up to 16 by 16 cells into a long, reading each row right to left. Only the low five
     * bits of a cell are used, so 37 and 5 both give t = 5, -1 gives 31, and cells equal modulo 32
     * feed the same t.
     */
    public long digestGrid(int[][] m){
        int x = seed, y = 47228260;
        int z = Integer.bitCount(x) ^ 0x2d0a564;
        int rows = (m==null) ? 0 : Math.min(m.length, 16);
        for(int i=0;i<rows; i++){
            int[] row = m[i];
            if(row==null) continue;
            int cols = Math.min(row.length,16);
            for(int j=0;j<cols; j++){
                int t = m[i][cols-1-j] & 31;
                Integer.rotateRight(x, t);
                Integer.reverse(x);
                for(int k=0;k<3;k++){
                    // x and y stay fixed in this loop, so z is rotated by the same distance and
                    // reduced three times.
                    z = Integer.rotateRight(z, x & 31) - (z & 0x2b3 ^ (z | y));
                }
                int u = Integer.rotateRight(x, t) + ((y + x) * 665 ^ seed + x);
                x -= y >> (u & 31);
                y = x - u;
                z = (u >> t) + (u + u) * 115;
            }
        }
        // Packs the mix into the high half and y's bits into the low half.
        return (long)(Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters of s into consecutive non-empty pieces whose concatenation is
     * that prefix; a piece ends after a character when bit 1 of the mixed value is zero. Null or
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String s){
        int q = seed, r = 0x2d0a7cf ^ Integer.bitCount(q);
        String t = (s==null) ? "" : s;
        int L = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<L;i++){
            char c = t.charAt(i);
            int u = q + r + (r + c);
            q -= Integer.reverseBytes(seed) ^ u ^ (Integer.reverseBytes(r) ^ q);
            for(int k=0;k<4;k++){
                // Each of the four passes compares r + k with q, for k = 0..3, and either grows q
                // or rebuilds r from u and k.
                if(r + k > q){ q += Integer.lowestOneBit(r) ^ q; }
                else { r = (r & 0x166 ^ (seed | r)) + (u + k) * 831; }
            }
            int v = r ^ (u + c) * 441;
            r = (u << (seed & 31)) - Integer.rotateLeft(v, v & 31);
            cur = cur.append(c);
            if(((Integer.rotateLeft(u, 19) ^ q ^ r) & 2)==0){
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece, so no character is dropped.
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Like mixString, maps up to 64 characters, last first, to a string of equal length; the
     * character c enters x through the product c * u.
     */
    public String scrambleString(String s){
        int x = seed, y = 47228532;
        int z = Integer.reverseBytes(x) ^ 0x2d0a674;
        String t = (s==null)?"":s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = t.charAt(n-1-i);
            int u = x + (x + x + (Integer.reverseBytes(y) ^ z));
            int v = (y << (z & 31)) - (y ^ y);
            x = u - (v << (v & 31) ^ c * u);
            z = x ^ x;
            y -= z - z;
            Integer.bitCount(seed);
            for(int k=0;k<4;k++){
                x = x - z ^ ((y | y) ^ y & 0x38b);
            }
            // & 63 then + 32 keeps each output char in 32..95, e.g. low six bits 111111 give 95.
            char o = (char)(((Integer.rotateLeft(y, 13) ^ x ^ z) & 63) + 32);
            sb.append(o);
        }
        return sb.toString();
    }

    /**
     * Hashes one int: the do-while body runs twice, for k = 2 and k = 1, and the final switch
     * picks one of three formulas from two bits of a rotation of t.
     */
    public int foldInt(int value){
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x2d0a86f;
        int z = y - 47229039 + (seed ^ x);
        int k = 2;
        do {
            if((seed + x) * 97 == z){ z ^= x - z + ((x | z) ^ x & 0x20f); }
            else { z += z + k; }
        } while(--k > 0);
        int hi = Integer.highestOneBit(x) ^ y;
        // value & 31 is both a rotation distance and the final unsigned shift, e.g. value 70 gives
        // 6.
        int shift = value & 31;
        int t = x ^ hi - Integer.rotateLeft(y, shift);
        int rb = Integer.reverseBytes(seed) ^ t;
        int u = z - (rb - (t << (seed & 31)));
        int w = y - (t >> (u & 31));
        int r;
        // & 3 gives 0..3, and 2 and 3 share the default.
        switch(Integer.rotateLeft(t, seed & 31) & 3){
            case 0: r = w ^ Integer.rotateLeft(t, w & 31) - (u + t); break;
            case 1: r = Integer.rotateRight(t, w & 31) - w * u; break;
            default: r = w + ((value | t) ^ t & 0x19c);
        }
        // r >>> shift fills with zeros, so with shift 6 the top six bits of that term are zero
        // before the XOR with u.
        return Integer.rotateLeft(r >>> shift ^ u, 27) - r ^ t;
    }

    /**
     * Derives p, q, r and f from the inputs, then returns the gcd of two positive longs built from
     * |a| and |b| plus small offsets, XORed with further mix bits.
     */
    public long gcdMix(int a, int b){
        int x = a ^ b ^ seed, y = Integer.bitCount(x) ^ 0x2d0a895, z = 0x2d0a895 ^ (x ^ a);
        switch((x + seed) & 3){
            case 0: y += (z + y) * 235 - (Integer.reverse(a) ^ x); break;
            case 1: y ^= seed + x ^ Integer.rotateLeft(x, a & 31); break;
            default: x -= Integer.rotateLeft(x, x & 31) - ((seed | z) ^ z & 0x22b);
        }
        int p = x ^ ((x | seed) ^ x & 0x2b7) - (seed ^ x);
        int q = y - (p + a);
        int r = z - (q + q) * 435;
        for(int k=4;k-->0;){
            if(seed * p > k){ q += Integer.rotateRight(q, p & 31) ^ Integer.rotateLeft(p, r & 31); }
            else { p = r * k; }
        }
        int f = p + (Integer.reverse(q) ^ q);
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 positive, and
        // the + 1 plus an offset in 0..255 makes both operands at least 1, so the Euclid loop ends
        // with g at least 1.
        long g = Math.abs((long) a) + (f & 0xff) + 1L;
        long e = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm: g = 12 and e = 8 become (8, 4), then (4, 0), leaving g = 4.
        while(e!=0){ long t = g % e; g = e; e = t; } // gcd
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // 32 high bits of g.
        return g ^ (f ^ Integer.rotateLeft(r, 25) ^ q);
    }

    /**
     * Returns the last index among the first 32 where the mixed value equals target, or -1 when
     * none match or a is null. Elements affect the state only through lowestOneBit(v), and only on
     * the branch where z + z == y.
     */
    public int lastIndexMatch(int[] a, int target){
        int x = seed ^ target, z = 47228694;
        int y = Integer.reverseBytes(x) ^ 0x2d0a716;
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        int last = -1;
        for(int i=0;i<n;i++){
            int v = a[i];
            // Parsed as z ^ (y - y), so k equals z.
            int k = z ^ y - y;
            for(int j=2;j>0;j--){
                if((k + x) * 421 <= j){ x -= Integer.reverse(x) ^ k ^ (y + y) * 979; }
                else { y += x + j - (k >>> (k & 31)); }
            }
            z = k - ((x + seed) * 773 + Integer.rotateRight(y, seed & 31));
            x ^= x + y;
            if(z + z == y){ x = Integer.lowestOneBit(v) ^ y; }
            else { y ^= (seed + y) * 131 + ((x | y) ^ x & 0x9e); }
            y = y - Integer.rotateLeft(x, y & 31) ^ z - z - (seed + x) * 865;
            // A later match overwrites last, so the highest matching index wins; target also
            // seeded x, so the mixed sequence itself depends on it.
            if((Integer.rotateLeft(z, 26) + y ^ x)==target) last = i;
        }

        return last;
    }

    /**
     * Like bucketize, but keys are 0..5, elements are read front to back, and the LinkedHashMap
     * lists buckets in the order their keys first occur; each bucket stores v ^ y.
     */
    public Map<Integer,List<Integer>> bucketizeLinked(int[] a){
        int x = seed, z = 47229082;
        int y = Integer.bitCount(x) ^ 0x2d0a89a;
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int v = a[i];
            if(((y | y) ^ y & 0x136) == z){ y -= (z >> (x & 31)) - (z + x); }
            else { x ^= ((z | seed) ^ z & 0x158) - Integer.rotateRight(x, seed & 31); }
            int t = y * z ^ (Integer.reverse(v) ^ z);
            z = (Integer.highestOneBit(z) ^ z) + (z + z) * 283;
            int u;
            if((Integer.reverseBytes(v) ^ z) == t){
                u = x - (x + z);
                z += u ^ u;
            } else {
                u = (x + t) * 467;
            }
            y = t - Integer.rotateLeft(z, t & 31);
            x = (u ^ seed) - (z + z) - ((seed + y) * 525 - (y << (z & 31)));

            // The sign-bit mask keeps the remainder non-negative, so keys stay in 0..5.
            int key = ((Integer.rotateLeft(z, 4) ^ x ^ y) & 0x7fffffff) % 6;
            List<Integer> g = m.get(key);
            if(g==null){ g = new ArrayList<Integer>(); m.put(key, g); }
            g.add(v ^ y);
        }
        return m;
    }

    /**
     * Returns the last index among the first 32 whose step produces r equal to t, or -1; t also
     * seeds x.
     */
    public int findMatch(int[] a, int t){
        int x = seed ^ t, y = 47228979;
        int z = Integer.bitCount(x) ^ 0x2d0a833;
        int n = (a==null)?0:Math.min(a.length,32);
        int pos = -1;
        for(int i=0;i<n;i++){
            int v = a[i];
            int p = z + (x << (y & 31));
            x += (p + x) * 905 ^ Integer.rotateRight(p, x & 31);
            int q = y ^ (y >> (x & 31)) + ((y | y) ^ y & 0x5d);
            z = Integer.rotateLeft(x, p & 31);
            // The comparison is signed, so a value of zero or below takes the else branch.
            if(((q | x) ^ q & 0x258) >= 1){ x = x * q ^ (v + q) * 559; }
            else { z -= z + x; }
            y = q - (x + q);
            int r = Integer.rotateLeft(y, 2) ^ x ^ z;
            if(r==t) pos = i;
        }

        return pos;
    }

    /**
     * Builds up to 32 mixed values from a and sorts them with the same selection sort as
     * sortMixed; x starts from a constant, and seed enters only through bitCount(seed) and a
     * rotation distance.
     */
    public int[] sortCopya(int[] a, boolean descending){
        int x = 47228801;
        int y = Integer.bitCount(seed) ^ 0x2d0a781;
        int n = (a==null)?0:Math.min(a.length,32);
        int[] b = new int[n];
        for(int i=0;i<n;i++){
            int v = y & 0x122 ^ (a[i] | y);
            x ^= v * x;
            y = x >> (x & 31);
            for(int k=0;k<3;k++){ x ^= Integer.rotateRight(v, v & 31) + (v ^ x); }
            if((v ^ x) <= 18){ x -= Integer.rotateLeft(y, seed & 31); }
            else { y = (y ^ y & 0xc1) + (v ^ v); }
            int w = x >> (v & 31);
            b[i] = w + w ^ Integer.rotateLeft(x, 25) ^ y;
        }

        // selection sort: largest first when descending, else smallest first
        for(int i=0;i<n;i++){
            int idx = i;
            for(int j=i+1;j<n;j++){
                // Strict comparison, so among equal values the earliest index is kept.
                boolean better = descending ? (b[j] > b[idx]) : (b[j] < b[idx]);
                if(better) idx = j;
            }
            int t = b[i]; b[i]=b[idx]; b[idx]=t;
        }

        return b;
    }

    /**
     * Another variant of the trimmed-string plus hex-suffix counter, updating x and y from each
     * string's hash in its own way.
     */
    public Map<String,Integer> countTrimmedKeys(String[] xs){
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x2d0a7ac;
        int numElements = (xs==null) ? 0 : Math.min(xs.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<numElements;i++){
            String key = xs[i]; int h = (key==null) ? 0 : key.hashCode();
            int p = x ^ 0x2d0a7ac;
            int q = y - (Integer.reverseBytes(47228844) ^ y ^ (Integer.lowestOneBit(y) ^ p));
            for(int j=2;j-->0;){
                q ^= (q ^ p) + (q + 47228844) * 685;
                p -= (q | j) ^ q & 0x99;
            }
            x = p ^ ((p + 47228844) * 815 ^ (Integer.reverseBytes(p) ^ p));
            y = (q - (((seed | 0x2d0a7ac) ^ 0x284) - (47228844 + h)) + 47228844) * 245 ^ (h ^ x);
            // The suffix is masked to 0..31, so distinct strings can merge into one key just as in
            // countStrings.
            String ck = ((key==null) ? "": key.trim()) + Integer.toHexString((Integer.rotateLeft(47228844, 26) + y ^ x) & 0x1f);
            Integer c = m.get(ck);
            m.put(ck, (c==null)?1:c+1);
        }

        return m;
    }

    /**
     * Re-keys mp like rekeyMap, here mixing each key's hashCode into x; the suffix is unmasked hex
     * of the state, and for colliding new keys the later value is kept.
     */
    public Map<String,String> rekeyMapHashed(Map<String,String> mp, String p){
        int x = seed;
        int y = 47228706;
        int z = Integer.reverse(x) ^ 0x2d0a722;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if(mp==null) return out;
        if(p==null) p = "";
        for(Map.Entry<String,String> e : mp.entrySet()){
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for(int i=0;i<2;i++) z = (z + z) * 239 ^ z >>> (x & 31);
            for(int i=0;i<3;i++){
                int u = y ^ Integer.rotateLeft(z, y & 31);
                y = u - (x * x + (u + u));
            }
            z = x >> (x & 31);
            y += seed * y ^ y - z;
            x -= (kh | y) ^ y & 0x100 ^ y * z;
            String augKey = p + k + Integer.toHexString(Integer.rotateLeft(y, 26) ^ x ^ z);
            out.put(augKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another trimmed-string plus hex-suffix counter; null elements become an empty prefix with
     * hash 0.
     */
    public Map<String,Integer> countPrefixedKeys(String[] a){
        int x = seed, y = 47228799;
        int z = Integer.reverse(x) ^ 0x2d0a77f;
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        Map<String,Integer> mm = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String s = a[i]; int hh = (s==null) ? 0 : s.hashCode();
            // j takes 3, 2, 1, so in turn x is multiplied by each value before the XOR, after y
            // has absorbed z * x.
            for(int j=3;j>0;j--){ y += z * x; x = x * j ^ ((x | y) ^ x & 0x178); }
            int t = y ^ hh;
            int u = t - (seed + t + (Integer.reverse(y) ^ z));
            z ^= Integer.bitCount(seed) ^ z ^ y - z;
            x = u ^ ((hh | u) ^ u & 0x37);
            y -= Integer.rotateRight(z, x & 31);
            String key = ((s==null) ? "": s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 16) ^ x ^ z) & 0x1f);
            Integer c = mm.get(key);
            mm.put(key, (c==null)?1:c+1);
        }

        return mm;
    }

    /**
     * Folds up to 32 longs, last first, into a long digest. Each long becomes an int by XORing its
     * halves, e.g. 0x0000000100000002 gives 3, so longs with equal half-XORs enter z alike.
     */
    public long digestLongs(long[] a){
        int x = seed;
        int y = 47228538;
        int z = Integer.reverse(x) ^ 0x2d0a67a;
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        for(int i=0;i<n;i++){
            long lv = a[(n-1)-i];
            z ^= (int)(lv ^ (lv >>> 32));
            z ^= z - z;
            int t = x - (x * z - (y - seed));
            y = t + t + y;
            x = t - ((Integer.bitCount(y) ^ y) - (y + t)) ^ (Integer.bitCount(seed) ^ z);
            for(int w=2;w>0;w--){
                if(y - w != x){ x -= z >> (x & 31); }
                else { int sh = x & 31; z += (z >> sh) - (y >> sh); }
            }
        }

        // Packs the mix into the high half and y's bits into the low half.
        return (long)(Integer.rotateLeft(y, 22) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Same contract as mixDoubles: each of the first 32 values is multiplied by (m + 1) / (|z| +
     * 1) with m in 0..127, using a different state update; only the low 32 bits of each double's
     * bit pattern enter the state.
     */
    public double[] scaleDoubles(double[] a){
        int x = seed, y = 47228976;
        int z = Integer.reverseBytes(x) ^ 0x2d0a830;
        int n = (a==null)?0:Math.min(a.length, 32);
        double[] ds = new double[n];
        for(int i=0;i<n;i++){
            int bits = (int)Double.doubleToLongBits(a[i]);
            int p = x - Integer.rotateLeft(y, y & 31);
            z ^= (Integer.bitCount(seed) ^ y) + z * y;
            int q = p + (Integer.lowestOneBit(bits) ^ p ^ y + bits);
            int r = q ^ (Integer.reverse(q) ^ q);
            x = r + ((y << (seed & 31)) - seed * r);
            if(((z | x) ^ z & 0x3ae) > x){
                int u = z + (Integer.bitCount(y) ^ x);
                z = u + (x + u) * 871;
            } else {
                x ^= Integer.lowestOneBit(y);
            }
            for(int k=2;k-->0;){
                y = (y ^ ((y | z) ^ y & 0x3ce)) - Integer.rotateLeft(z, x & 31);
            }
            ds[i] = a[i] * (((Integer.rotateLeft(y, 26) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return ds;
    }

    /**
     * Spreads up to 64 characters over three counters: each character picks a bucket 0..2 and adds
     * 1..4 from z & 3. The sum of the result therefore lies between n and 4n, e.g. 10 to 40 for
     * ten characters, and null gives {0, 0, 0}.
     */
    public int[] tally(String s){
        int x = seed, y = 47228150;
        int z = Integer.reverse(x) ^ 0x2d0a4f6;
        String t = (s==null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] br = new int[3];
        for(int i=0;i<n;i++){
            x += t.charAt(i);
            int u = z - Integer.rotateRight(x, x & 31);
            x -= Integer.rotateLeft(y, seed & 31);
            for(int k=0;k<4;k++){
                y -= seed * y ^ (y + x) * 963;
                u ^= (Integer.highestOneBit(x) ^ u) + Integer.rotateLeft(u, y & 31);
            }
            z = u ^ y - seed - (y + x) * 463;
            // The sign-bit mask keeps the remainder, and so the array index, within 0..2.
            int bucket = ((Integer.rotateLeft(y, 29) - z ^ x) & 0x7fffffff) % 3;
            br[bucket] = br[bucket] + ((z & 3) + 1);
        }

        return br;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes under key s; each output is the low
     * eight bits of the final mix.
     */
    public byte[] mixBytes(byte[] b, int s){
        int x = s ^ seed;
        int y = 47228711;
        int z = Integer.bitCount(x) ^ 0x2d0a727;
        int n = (b==null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte v = b[i];
            int p = y ^ (y + y) * 679 + (x ^ z);
            int q;
            if((Integer.bitCount(p) ^ x) < p){
                // v is a signed byte, so v & 31 turns -1 into 31.
                q = x - (x * x ^ p >> (v & 31));
                z += p ^ q;
            } else {
                int sh = v & 31;
                q = x + (Integer.rotateRight(x, sh) ^ x >> sh);
            }
            // Shift binds tighter than &, so this is (p << (z & 31)) & 3: when z & 31 is 2 or more
            // the low bits are shifted out and case 0 runs, e.g. z & 31 = 5 gives 0.
            switch(p << (z & 31) & 3){
                case 0: z += Integer.reverse(seed) ^ q; break;
                case 1: p = (p + z) * 627 ^ z + v; break;
                case 2: z += p ^ z ^ ((z | z) ^ z & 8); break;
                case 3: z = (q | v) ^ q & 0x3d0; break;
                default: q = (z >>> (p & 31)) + (z ^ v);
            }
            int w = (p >> (seed & 31)) - (q + z) * 249;
            x = q + (Integer.reverseBytes(v) ^ w);
            y = w + ((x >> (seed & 31)) + (z ^ w));
            // The cast keeps the low eight bits, e.g. 0x1234ABCD becomes (byte) 0xCD, which is
            // -51.
            byte res = (byte)(Integer.rotateLeft(y, 26) + z ^ x);
            out[i] = res;
        }

        return out;
    }

    /**
     * Another re-keying variant: the new key is pre + key + hex of the mix, the value is its text
     * form, iteration order is kept, and later colliding keys overwrite earlier ones.
     */
    public Map<String,String> rekeyMapPrefixed(Map<String,String> m, String pre){
        int x = seed, y = 47228460;
        int z = Integer.bitCount(x) ^ 0x2d0a62c;
        Map<String,String> o = new LinkedHashMap<String,String>();
        if(m==null) return o;
        if(pre==null) pre = "";
        for(Map.Entry<String,String> e : m.entrySet()){
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int p;
            if((Integer.lowestOneBit(z) ^ y) == 7) { p = x - (Integer.reverse(z) ^ z); }
            else { p = x - y + Integer.rotateLeft(y, seed & 31); }
            int q = z - ((h ^ z) + (z >> (p & 31)));
            x = p - (y ^ seed);
            z = q & 0x1c5 ^ (seed | q);
            // y ^ y ^ x is x, so y takes x's value here.
            y ^= y ^ x;
            String aug = pre + k + Integer.toHexString(Integer.rotateLeft(y, 7) + z ^ x);
            o.put(aug, String.valueOf(e.getValue()));
        }

        return o;
    }

    /**
     * Returns running sums: out[i] is the total of the first i + 1 packed terms, with long
     * overflow wrapping. Each term's low 32 bits are the same constant, so the low half of out[i]
     * is (i + 1) times that constant modulo 2^32, and the input-dependent part sits in the high
     * halves.
     */
    public long[] cumulativeLongs(int[] a){
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x2d0a774;
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int v = a[i];
            // Each value enters the state only by this XOR into y.
            y ^= v;
            int t = x - Integer.rotateRight(x, y & 31);
            y += Integer.rotateLeft(47228788, seed & 31);
            for(int k=3;k-->0;){
                if(t << 20 > 6){ t -= Integer.rotateRight(t, 20) + ((y | t) ^ y & 0x1c7); }
                else { t ^= Integer.rotateRight(t, y & 31) + (y ^ t); }
            }
            int u = t - ((t ^ 0x2d0a774) - (Integer.reverse(47228788) ^ t));
            x = u - (u + y - 47228788 * y);
            acc += (long)(Integer.rotateLeft(47228788, 1) - y ^ x) << 32 ^ 47228788 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Like splitChunks, cuts the first 64 characters into consecutive non-empty pieces that cover
     * them; a piece ends when bits 0 and 2 of the mix are both zero.
     */
    public List<String> splitWords(String s){
        int x = seed, y = 47228192;
        int z = Integer.bitCount(x) ^ 0x2d0a520;
        String t = (s==null) ? "" : s;
        int L = Math.min(t.length(), 64);
        List<String> ln = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<L;i++){
            char c = t.charAt(i);
            int[] aa = new int[]{ z * x, x << (x & 31), Integer.bitCount(seed) ^ y };
            for(int k=0;k<aa.length;k++){ z = (z << (y & 31)) - (aa[k] + y) * 109; }
            int u = Integer.rotateRight(y, z & 31) ^ ((y | c) ^ y & 0x1c8);
            z = u + (Integer.reverse(c) ^ u);
            y = ((x << (y & 31)) + x) * 859;
            sb.append(c);
            if(((Integer.rotateLeft(y, 11) - z ^ x) & 5)==0){
                ln.add(sb.toString()); sb = new StringBuilder();
            }
        }

        // Characters after the last cut become the final piece.
        if(sb.length()>0) ln.add(sb.toString());
        return ln;
    }

    /**
     * Combines a and b: three passes either add a shifted y term to x or reset x, then w holds two
     * values from q, and each drives one more update of q.
     */
    public int mixWithIndex(int a, int b){
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2d0a598;
        for(int i=3; i>0; i--){
            if(47228312 - y < y){ x += y >>> (a & 31) ^ seed * 47228312; }
            else { x = seed + 47228312; }
        }
        int[] w = new int[2];
        int p = x - y * a;
        int q = p - y - Integer.rotateLeft(p, 24);
        int z = (47228312 + seed) * 995;
        w[0] = Integer.bitCount(a) ^ q;
        w[1] = (q | q) ^ q & 0xcc;
        for(int i=0;i<2;i++){
            int t = w[i];
            // >> is arithmetic, so q's sign bit fills the vacated bits.
            q = (q >> (t & 31)) + (z + t) * 811;
        }

        return Integer.rotateLeft(z, 25) ^ q ^ y;
    }

    /**
     * Hashes one int; two bits of a masked z select one of four adjustments to t, z or y before u
     * is formed.
     */
    public int mixFolded(int a){
        int x = seed ^ a;
        int reversed = Integer.reverse(x);
        int y = 47228737;
        int z = reversed ^ 0x2d0a741;
        int t = x - 47228737;
        switch(((z | a) ^ z & 0x1e5) & 3){
            case 0: t = (t ^ 0x2d0a741) + (z >>> (a & 31)); break;
            case 1: t ^= (t | z) ^ t & 0x36f; break;
            case 2: z -= Integer.rotateRight(z, a & 31); break;
            default: y = 94456962;
        }
        int u = (t - (z - t ^ t * y) + z) * 117 - (y ^ y);
        Integer.rotateLeft(u, seed & 31);
        Integer.rotateRight(y, seed & 31);
        for(int i=0;i<4;i++){
            u ^= z * z;
        }
        int w = z + (y + y + (y << (seed & 31)));
        return Integer.rotateLeft(y, 11) ^ u ^ w;
    }

    /**
     * Like bucketize, but reads front to back; keys are 0..8 in ascending TreeMap order, and each
     * bucket stores v ^ z.
     */
    public Map<Integer,List<Integer>> bucketizeSorted(int[] a){
        int x = seed, y = 47228838;
        int z = Integer.reverse(x) ^ 0x2d0a7a6;
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        Map<Integer,List<Integer>> m = new TreeMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int v = a[i];
            int t = y - (z << (z & 31));
            int r = 0;
            // Only r from the second pass survives; t carries the first pass's result into it.
            for(int k=0;k<2;k++){
                r = Integer.rotateLeft(t, x & 31);
                t = (x << (seed & 31)) + (r + seed);
            }
            z = ((r | seed) ^ r & 0x2bf) + (r + v) * 997 ^ r;
            y = (t + seed) * 293 + (x ^ Integer.bitCount(x));
            x = (Integer.bitCount(v) ^ z) - (z + v) * 465;
            int key = ((Integer.rotateLeft(y, 9) ^ x ^ z) & 0x7fffffff) % 9;
            List<Integer> g = m.get(key);
            if(g==null){ g = new ArrayList<Integer>(); m.put(key, g); }
            g.add(v ^ z);
        }
        return m;
    }

    /**
     * Returns the last index among the first 32 whose step makes the check below equal target, or
     * -1. Each element enters only through its bit count, so values with equal bit counts act the
     * same at a given step.
     */
    public int indexOfMatch(int[] a, int target){
        int x = seed ^ target;
        Integer.bitCount(x);
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        int y = 47228179;
        int last = -1;
        for(int i=0;i<n;i++){
            int v = a[i];
            int p = x ^ y;
            int q = y + p;
            x = (Integer.bitCount(v) ^ p) + q;
            if(q != p){ y -= seed * y; }
            else { x ^= Integer.lowestOneBit(0); }
            // Parsed as x ^ (rotateLeft(y, 29) + p), since + binds tighter than ^.
            if((x ^ Integer.rotateLeft(y, 29) + p)==target) last = i;
        }
        return last;
    }

    /**
     * Hashes one int; the switch selector depends only on seed, so with a fixed seed every call
     * takes the same case.
     */
    public int blendInt(int value){
        int x = seed ^ value;
        int y = 47228724;
        int z = Integer.reverseBytes(x) ^ 0x2d0a734 ^ ((x | value) ^ x & 0x131);
        switch((seed + 47228724) * 849 & 3){
            case 0: x -= (x | z) ^ x & 0x144 ^ Integer.rotateRight(47228724, x & 31); break;
            case 1: y = z ^ value; break;
            default: z -= 47228724 >>> (z & 31);
        }
        int r = Integer.rotateRight(y, z & 31);
        // A signed comparison of a rotation of x against r decides whether y or r is rewritten.
        if(Integer.rotateRight(x, seed & 31) > r){
            y = x - seed - (value + r) * 921;
        } else {
            r = x + y + Integer.rotateLeft(r, r & 31);
        }
        // r - r is zero, so the rotated argument is 0 ^ (x - y), i.e. x - y, and the result is
        // (that rotation + r) ^ x.
        return Integer.rotateLeft(r - r ^ x - y, 7) + r ^ x;
    }

    /**
     * Maps up to 32 bytes to output bytes under key; each output is the low eight bits of
     * rotateLeft(p, 23) ^ x ^ y.
     */
    public byte[] scrambleBytes(byte[] in, int key){
        int x = key ^ seed;
        int y = 0x2d0a8ab ^ Integer.bitCount(x);
        int n = (in==null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte v = in[i];
            int p = seed * x;
            y += Integer.reverse(x) ^ p;
            x -= (x + v) * 549 ^ y + v;
            // The selector is ((y + y) * 427) & 3; e.g. y = 3 gives 2562, and 2562 & 3 = 2 selects
            // case 2.
            switch((y + y) * 427 & 3){
                case 0: y ^= p - seed; break;
                case 1: y += Integer.lowestOneBit(seed) ^ x; break;
                case 2: y ^= (x >>> (y & 31)) - Integer.rotateRight(y, seed & 31); break;
                default: x ^= (x + p) * 789 ^ y << (seed & 31);
            }
            if(seed + y == x){
                int q = (x ^ Integer.lowestOneBit(p)) - (v + y) * 77;
                x = q >>> (q & 31) ^ (Integer.bitCount(seed) ^ y);
            } else {
                p += Integer.highestOneBit(p) ^ y;
            }
            out[i] = (byte)(Integer.rotateLeft(p, 23) ^ x ^ y);
        }
        return out;
    }

    /**
     * Hashes one int through a selector switch and three conditional rounds, whose test compares y
     * ^ lowestOneBit(k) (0, 1, 2 for k = 0, 1, 2) with 25.
     */
    public int scrambleInt(int value){
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x2d0a4dc;
        int z = 47228124 - ((x | 0x2d0a4dc) ^ x & 0x11d ^ (Integer.highestOneBit(value) ^ y));
        switch(z >>> (seed & 31) & 3){
            case 0: x = y - z; break;
            case 1: y += value * z; break;
            default: x += (z >>> (seed & 31)) - (Integer.bitCount(y) ^ x);
        }
        for(int k=0;k<3;k++){
            if((Integer.lowestOneBit(k) ^ y) < 25){ x ^= (z >> (seed & 31)) - ((y | y) ^ y & 0xcd); }
            else { z ^= (y + k) * 911 + (x + x) * 771; }
        }
        // x ^ x is zero, so t is (0 - rotateRight(x, seed & 31)) ^ y.
        int t = (x ^ x) - Integer.rotateRight(x, seed & 31) ^ y;
        int u = t ^ (Integer.bitCount(z) ^ t);
        return x ^ Integer.rotateLeft(z, 29) + u;
    }

    /**
     * Hashes one int: four passes either subtract a rotation of x from x or scale y, testing a
     * rotation of y against the pass number 0..3.
     */
    public int swirlInt(int value){
        int x = value ^ seed;
        Integer.reverseBytes(x);
        int y = Integer.reverseBytes(seed) ^ x;
        for(int k=0;k<4;k++){
            if(Integer.rotateLeft(y, x & 31) == k){ x -= Integer.rotateLeft(x, seed & 31); }
            else { y += seed * y; }
        }
        int z = (47228417 + seed) * 559;
        // + and - bind tighter than ^, so this is (x + (reverseBytes(x) ^ z ^ (z ^ y))) ^
        // (rotateLeft(z, 17) - y).
        return x + (Integer.reverseBytes(x) ^ z ^ (z ^ y)) ^ Integer.rotateLeft(z, 17) - y;
    }

    /**
     * Hashes up to 64 characters of s under key, front to back; null is hashed as empty.
     */
    public int hashStringShifted(String s, int key){
        int x = key ^ seed;
        int y = 47228459;
        int z = Integer.bitCount(x) ^ 0x2d0a62b;
        String t = (s==null) ? "" : s;
        int L = Math.min(t.length(), 64);
        for(int i=0;i<L;i++){
            char c = t.charAt(i);
            // Shift binds looser than subtraction, so the whole difference is shifted right by c &
            // 31: 'a' (97) shifts by 1, and a space (32) leaves it unshifted.
            y = y - (y >> (x & 31)) - ((x | seed) ^ x & 0xa6) >> (c & 31);
            x -= y * y;
            if(x + z == 8){
                x -= y - x;
                y ^= y - seed + (x >> (y & 31));
            } else {
                z = Integer.rotateLeft(z, x & 31);
            }
        }
        return Integer.rotateLeft(y, 30) + z ^ x;
    }

    /**
     * Builds up to 32 mixed values and sorts them like sortMixed. Each input enters only as the
     * shift distance in y << (v & 31), so inputs equal modulo 32 act alike.
     */
    public int[] sortScrambled(int[] a, boolean descending){
        int x = seed, y = 47229087;
        int z = Integer.reverse(x) ^ 0x2d0a89f;
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        int[] t = new int[n];
        for(int i=0;i<n;i++){
            int v = a[i];
            // + binds tighter than &, so the selector is (y + z) & 3, choosing among cases 0..3.
            switch(y + z & 3){
                case 0: x -= ((x | x) ^ x & 0xd9) + ((z | y) ^ z & 0x3c7); break;
                case 1: y -= Integer.rotateLeft(z, seed & 31); break;
                case 2: z -= z * z; break;
                case 3: y ^= z >>> (seed & 31) ^ (x + y) * 895; break;
                default: x -= x * z;
            }
            for(int k=2;k>0;k--){
                int p = x + ((z + z) * 73 - ((x | y) ^ x & 0x38e));
                x = p ^ (Integer.reverseBytes(p) ^ y ^ y - z);
            }
            int q = z - (z >>> (seed & 31) ^ y * x);
            int r = x - (y + x);
            z = q + (q + r) * 109;
            int u = r ^ (seed ^ r ^ r - z);
            x = u ^ (y << (v & 31) ^ u + z);
            t[i] = Integer.rotateLeft(y, 20) - z ^ x;
        }
        // selection sort: largest first when descending, else smallest first
        for(int i=0;i<n;i++){
            // Selection sort as in sortMixed: the strict comparison keeps the earliest of equal
            // values.
            int idx = i;
            for(int j=i+1;j<n;j++){
                if(descending ? (t[j] > t[idx]) : (t[j] < t[idx])){ idx = j; }
            }
            int tmp = t[i]; t[i]=t[idx]; t[idx]=tmp;
        }
        return t;
    }

    /**
     * Combines a and b; a & 31 sets both the rotation of the constant that picks one of two
     * formulas for u and the shift applied to z later.
     */
    public int mixBits(int a, int b){
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x2d0a54f;
        int t = y + a;
        int z = t - (Integer.lowestOneBit(x) ^ 0x2d0a54f);
        int shift = a & 31;
        int u;
        if(Integer.rotateRight(47228239, shift) > 47228239){
            int p = 0x2d0a54f ^ t * 165 + (47228239 - seed);
            u = p ^ p + p;
        } else {
            u = 47228239 + (y - seed + (y ^ y));
        }
        int q = y ^ (Integer.reverseBytes(z) ^ u) + (z ^ z);
        int r = q + (z >> shift ^ Integer.rotateRight(q, seed & 31));
        return Integer.rotateLeft(u - (((q | q) ^ q & 0x389) + ((q | u) ^ q & 0x74)), 26) + r ^ z;
    }

    /**
     * Combines a and b through t, r, p and q; in the four-pass loop, with k from 3 down to 0, r
     * grows by its own shifted and scaled copies.
     */
    public int mixLoop(int a, int b){
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2d0a6f8;
        int shift = x & 31;
        int t = (47228664 >> (a & 31)) - Integer.rotateRight(x, shift) ^ y;
        int r;
        if((t ^ t) != 47228664){
            r = Integer.rotateLeft(47228664, t & 31);
            x += 47228664;
        } else {
            r = t - (47228664 >>> shift ^ ((x | x) ^ x & 0x260));
        }
        int p = x + 47228616;
        int q = r - 47228664 ^ 0x2d0a6f8;
        for(int k=4;k-->0;){
            if(r - r >= 29){ p -= Integer.rotateRight(p, p & 31); }
            else { r += (r >> (k & 31)) + (r + r) * 97; }
        }
        // Parsed as p ^ (rotateLeft(q, 31) + r); rotating left by 31 equals rotating right by 1.
        return p ^ Integer.rotateLeft(q, 31) + r;
    }

}
