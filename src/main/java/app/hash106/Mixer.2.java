package app.hash106;

import app.hash108.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed-keyed mixing helpers that give the same output for the same seed. No method writes a field
 * or an argument array, and array results are always new arrays. Null input gives an empty result,
 * or -1 from the index searches.
 */
public final class Mixer {
    public final long salt;
    /**
     * Every method reads seed at call time, so assigning it changes all later results. Two
     * instances with the same seed produce the same outputs.
     */
    public int seed = 0x1E142;

    public Mixer() {
        salt = 420742542L;
    }

    /**
     * Folds at most the first 32 longs into one long. Null or empty input skips the loop, so the
     * result then depends on seed alone.
     */
    public long hashLongs(long[] nums){
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x191406D6;
        int c = 0x191406D6;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        for (int i=0;i<n;i++){
            // Inside the 32-element cap, values are taken last to first, so reordering the input
            // changes the hash.
            long v = nums[n-1-i];
            // (int)(v ^ v >>> 32) folds both halves into 32 bits: v = 0x0000000100000002 gives 1 ^
            // 2 = 3. In (b | c) ^ b & 0x3C5 the & binds first.
            a = a - ((b | c) ^ b & 0x3C5) - (int)(v ^ v >>> 32) * b;
            c -= a + b + Integer.rotateLeft(b, b & 31);
            int r = c & 31;
            int t = b - (Integer.rotateRight(c, r) ^ c * b);
            Integer.highestOneBit(t);
            // Parsed as (a & 0x126) ^ (a | c).
            for (int k=0;k<2;k++) a = a & 0x126 ^ (a | c);
            b = t + (Integer.rotateRight(t, r) ^ t - c);
        }
        // The low word is masked with 0xffffffffL before the xor. Without the mask a negative c
        // would sign-extend over the high 32 bits: c = -1 would give 0xFFFFFFFFFFFFFFFF instead of
        // 0x00000000FFFFFFFF.
        return (long)(Integer.rotateLeft(c, 26) + b ^ a) << 32 ^ c & 0xffffffffL;
    }


    /**
     * Returns one scaled value per input element, up to 32. NaN inputs stay NaN.
     */
    public double[] scaleDoubles(double[] arr){
        int x = seed;
        int s = Integer.reverseBytes(x) ^ 0x191405EC;
        int y = 0x191405EC;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for(int i=0;i<n;i++){
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = y & 0x113 ^ (y | y) ^ (Integer.lowestOneBit(bits) ^ s);
            t = t - (x - t);
            t = t + (Integer.highestOneBit(bits) ^ t);
            int d;
            if((x >>> (x & 31)) != s) {
                s ^= x * s + (Integer.bitCount(s) ^ s);
                d = t - t;
            } else {
                d = (x + x) * 191;
            }
            x ^= d;
            y = t + ((t + s) * 391 + (x + x) * 851);
            s -= ((seed | x) ^ x & 0x1E) - (Integer.reverseBytes(bits) ^ y);
            // The & 0x7F keeps factor between 1.0 and 128.0.
            double factor = 1.0 + ((Integer.rotateLeft(y, 0x14) - s ^ x) & 0x7F);
            // s is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of staying negative. The divisor is therefore at least 1.0 and never zero.
            out[i] = arr[i] * factor / (Math.abs((double) s) + 1.0);
        }
        return out;
    }


    /**
     * Sorts the mixed values of the first 32 inputs. The result holds those mixed values, not the
     * input elements.
     */
    public int[] sortIntsInsertion(int[] arr, boolean desc){
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1914095D;
        int c = 0x1914095D;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] work = new int[n];

        for(int i=0;i<n;i++){
            int k = arr[i];
            int t = (seed ^ a) - (a ^ Integer.highestOneBit(c));
            c = c - seed - (Integer.lowestOneBit(b) ^ b) + (Integer.reverseBytes(t) ^ b ^ b >>> (k & 31));
            a = t * c;
            for(int j=4;j>0;j--){
                if((c + c) * 397 <= j) a ^= k; else {
                    c ^= (Integer.bitCount(seed) ^ c) - Integer.rotateLeft(a, a & 31);
                }
            }
            work[i] = (Integer.rotateLeft(c, 7) - b ^ a);
        }

        // Insertion sort
        for (int i=1;i<n;i++){
            int v = work[i], j=i-1;
            // The strict comparison keeps equal values in their original order; desc only flips
            // the direction.
            while (j>=0 && (desc? work[j] < v : work[j] > v)){
                work[j+1] = work[j]; j--;
            }
            work[j+1] = v;
        }
        return work;
    }


    /**
     * Same contract as sortIntsInsertion, but ordered by selection sort.
     */
    public int[] sortIntsSelection(int[] arr, boolean desc){
        int t = seed;
        int w = Integer.bitCount(t) ^ 0x191406C2;
        int e = 0x191406C2;
        int n = (arr == null)?0:Math.min(arr.length,32);
        int[] work = new int[n];

        for(int i=0;i<n;i++){
            int k = arr[i];
            int m = w + ((w | t) ^ w & 0x39D) + (e + k) * 665;
            e ^= (e ^ k) + ((t | k) ^ t & 0x241);
            if((t * seed) >= k) {
                int u = m ^ seed * t;
                w = u - ((t ^ u) + (k + t));
            } else w = m ^ m << (m & 31);
            for(int r=0;r<4;r++) e += e - seed;
            work[i] = (Integer.rotateLeft(e, 14) ^ t ^ w);
        }

        // selection sort
        for (int i=0;i<n;i++){
            int best = i;
            for (int j=i+1;j<n;j++){
                if (desc ? work[j] > work[best] : work[j] < work[best]) best = j;
            }
            // When best == i the swap leaves the array as it was.
            int tmp = work[i]; work[i] = work[best]; work[best] = tmp;
        }
        return work;
    }


    /**
     * Returns the last index whose mixed value equals target, or -1. State carries over from
     * earlier elements, so the same value at another index can mix differently.
     */
    public int indexOfMatch(int[] arr, int target){
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x191408FB;
        int c = 0x191408FB;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int idx = -1;

        for(int i=0;i<n;i++){
            int k = arr[i];
            for(int r = 4; r>0; r--){
                if(b+b == 3) a ^= (c+c)*0x205 - (b >> (a & 31)); else b = a - b;
            }
            int d = b - (((seed | c) ^ c & 0x75) - a*k);
            int v = c - (k+d)*0x35D;
            for(int r=3;r>=0;r--){
                a = (a >> (v & 31)) + ((d | a) ^ d & 0x1C0);
                d = d >> (r & 31) ^ v - v;
            }
            int w = v + (v - seed);
            b = d + (((w | a) ^ w & 0x262) - d*d);
            c = w - (w - seed);
            int res = Integer.rotateLeft(c, 0x16) - b ^ a;
            // There is no break, so a later match overwrites idx and all n elements are always
            // processed.
            if(res == target) idx = i;
        }
        return idx;
    }


    /**
     * Same shape as scaleDoubles: one value per input up to 32, with factor in 1.0..128.0.
     */
    public double[] mixDoubles(double[] arr){
        int a = seed;
        Integer.reverseBytes(a);
        int n = (arr==null)?0:Math.min(arr.length,32);
        double[] out = new double[n];
        int c = 0x191405BE;

        for(int i=0;i<n;i++){
            int d = (int)Double.doubleToLongBits(arr[i]) ^ a ^ ((a | a) ^ a & 0x2B2);
            int b = c ^ c + d;
            for(int k=2;k>=0;k--){
                if(seed*d <= k) {
                    int sh = d & 31;
                    b -= (b >>> sh) - (a << sh);
                } else {
                    b -= Integer.rotateRight(b, a & 31) ^ (Integer.reverseBytes(b) ^b);
                }
            }
            c = b - (d + d) * 0x1F5;
            double factor = 1.0 + ((Integer.rotateLeft(c, 5) + d ^ a) & 0x7F);
            // d is widened before Math.abs, so the divisor is at least 1.0.
            out[i] = arr[i] * factor / (Math.abs((double) d) + 1.0);
        }
        return out;
    }


    /**
     * Returns the last matching index, or -1.
     */
    public int findMatchLoop(int[] arr, int target){
        int d = seed ^ target;
        int c = Integer.reverse(d) ^ 0x1914072B;
        int b = 0x1914072B;
        int n = (arr==null) ? 0 : Math.min(arr.length,32);
        int idx = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            int t = d - ((v | c) ^ c & 0x126);
            b -= b * t;
            d = t + seed * b;
            // Only the low 5 bits of each entry are used, as rotate distances.
            int[] p = new int[]{ b*b, (d | d) ^ d & 0x1CD };
            for(int k=0;k<2;k++) d = d * seed - Integer.rotateLeft(b, p[k] & 31);

            int e = (Integer.rotateLeft(b, 0x17) - c);
            if((e ^ d) == target) idx = i;
        }
        return idx;
    }

    /**
     * Cuts the first 64 chars into non-empty pieces, keeping their order. The pieces concatenate
     * back to text.substring(0, min(length, 64)). Null or empty text gives an empty list.
     */
    public List<String> splitByHash(String text){
        int a = seed;
        int b = Integer.reverse(a) ^ 0x191405B8;
        int c = 0x191405B8;
        int d = (text==null)?0:text.length();
        int e = Math.min(d, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<e;i++){
            char ch = text.charAt(i);
            b = b - (b >> (b & 31));
            int t = a ^ Integer.rotateRight(b, ch & 31);
            c -= Integer.rotateRight(t, t & 31) - (b * c);
            // The second statement is c += ((t + b) ^ rotateLeft(c, seed & 31)).
            for(int r=0;r<4;r++) { c = c - ((Integer.reverse(t) ^ t) + (c ^ ch)); c += t + b ^ Integer.rotateLeft(c, (seed & 31)); }
            if((t+t)*0x345 >= ch) a = t ^ (t ^ b) + (b - b); else a = t ^ (b & 0x2CB ^ (b | t)) + (t - c);
            b = c ^ a ^ (c * ch);
            cur.append((char)ch);
            // The mask tests bits 0 and 2; a cut follows this char only when both are zero.
            int cond = (Integer.rotateLeft(c, 8) - b ^ a) & 0x05;
            if(cond == 0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Adds the tail that did not end on a cut.
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last matching index, or -1.
     */
    public int indexOfHash(int[] arr, int target){
        int a = seed ^ target;
        int c = Integer.bitCount(a) ^ 0x191408BC;
        int b = 0x191408BC;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int idx = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            Integer.lowestOneBit(v);
            Integer.rotateLeft(b, b & 31);
            for(int k=0;k<4;k++) a -= (seed | a) ^ a & 0x3A;
            b ^= seed + b;
            c -= c - a + ((a & 64) ^ (a | a));
            // >> is arithmetic, so a negative b keeps its sign after the shift.
            a = b >> (v & 31);
            int res = Integer.rotateLeft(b, 11) - c ^ a;
            if(res == target) idx = i;
        }
        return idx;
    }


    /**
     * Always returns five counters. The first 64 chars are read last to first, and each adds 1 to
     * 4 to one bucket, so the total is between n and 4n (10 chars give 10..40).
     */
    public int[] bucketCounts(String text){
        int s = seed;
        int x = 0x1914091E;
        int y = Integer.reverse(s) ^ 0x1914091E;
        int n = (text==null)?0:Math.min(text.length(),64);
        int[] cnt = new int[5];
        for(int i=0;i<n;i++){
            char ch = text.charAt(n-1-i);
            int t = y - ((y + x) * 573 - ((ch | s) ^ s & 0xDF));
            x += t - s ^ t + t;
            int u = s ^ Integer.rotateLeft(x, x & 31);
            y = t - (u + x) * 235;
            s = u - ((Integer.reverseBytes(u) ^ u) - (u + y));
            // Clearing the sign bit keeps h % 5 in 0..4. Java's % on a negative int is negative
            // and would index out of the array.
            int h = (Integer.rotateLeft(x, 5) ^ s ^ y) & 0x7FFFFFFF;
            cnt[h % 5] += (y & 3) + 1;
        }
        return cnt;
    }


    /**
     * Reads the first 64 chars from the end, so each piece holds its characters reversed; for
     * "abc" the pieces join to "cba". Only the first 64 chars are used, not the last 64.
     */
    public String[] splitReversed(String text){
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x19140838;
        int s = 0x19140838;
        int len = (text==null)?0:text.length();
        int e = Math.min(len, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<e;i++){
            char ch = text.charAt(e-1-i);
            int d = x - Integer.rotateLeft(x, x & 31);
            Integer.rotateLeft(s, d & 31);
            for(int j=0;j<3;j++){
                y ^= (d ^ d) + (seed + y);
            }
            x = d - ((d+seed)*0x27F + ((seed|d)^d & 0x102));
            Integer.rotateLeft(y, ch & 31);
            for(int k=3;k>0;k--){
                Integer.reverseBytes(x);
                y += x ^ y;
            }
            s = Integer.lowestOneBit(seed) ^ x;
            cur.append((char)ch);
            int cond = (Integer.rotateLeft(s,1) ^ x ^ y) & 0x04;
            if(cond == 0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }


    /**
     * Returns 0 to 64 longs, and a negative seedCount gives an empty list. The count also seeds s,
     * and k runs from n-1 down to 0, so every element depends on the requested count.
     */
    public List<Long> generateLongs(int seedCount){
        int s = seed ^ seedCount;
        int x = Integer.bitCount(s) ^ 0x191406F6;
        int y = 0x191406F6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedCount));
        for(int i=0;i<n;i++){
            int k = n-1-i;
            for(int j=0;j<2;j++){
                if(y - x == 7){
                    y += (seed | x) ^ x & 0x114 ^ y * seed;
                } else x += (Integer.lowestOneBit(x) ^ x) + Integer.rotateRight(y, y & 31);
            }
            int t = x ^ (x + k)*0x45 - (y - k);
            s ^= s * y - (y - s);
            x = t - (t * s ^ y * y);
            y -= y * x - (x + y);
            // Same packing as hashLongs: the mask keeps y out of the high word.
            out.add((long)(Integer.rotateLeft(y, 6) ^ s ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Keys are 0..4 in first-seen order, which LinkedHashMap preserves. Elements are visited last
     * to first, and each list stores v ^ x rather than v.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] arr){
        int s = seed;
        int x = Integer.reverse(s) ^ 0x19140638;
        int y = 0x19140638;
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
        for(int k=0;k<n;k++){
            int v = arr[n-1-k];
            switch(y - s & 3){
                case 0: y -= seed + x ^ x * s; break;
                case 1: y = (y + x) * 0x1C3; break;
                default: s -= (y ^ s) - (seed + s)*0x35; break;
            }
            int w = y*y;
            s += (Integer.reverseBytes(seed)^ w) + ((s | v) ^ s & 0x122);
            x -= s - w + (x - s);
            y = (w + s)*0x141 + (w & 0x352 ^ (w|w));
            Integer.rotateRight(y, s & 31);
            for(int j=0;j<2;j++){
                y += Integer.rotateLeft(x, x & 31) + (x^x);
            }
            // Clearing the sign bit before % 5 keeps the key non-negative.
            int key = ((Integer.rotateLeft(y, 3) ^ s ^ x) & 0x7FFFFFFF) % 5;
            List<Integer> list = mp.get(key);
            // A list is created on the first hit for its key, so no list in the map is empty.
            if(list == null){ list = new ArrayList<>(); mp.put(key, list); }
            list.add(v ^ x);
        }
        return mp;
    }


    /**
     * A key is the trimmed text plus one hex suffix, "0" to "1f". A null element counts as "" with
     * hash 0. Different strings can share a key after trimming, and equal strings can get
     * different suffixes because the suffix depends on earlier elements.
     */
    public Map<String,Integer> countStrings(String[] arr){
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x191408FB;
        int y = 0x191408FB;
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<String,Integer> mp = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String str = arr[i];
            int chash = (str==null)?0:str.hashCode();
            for(int k=3;k>0;k--){
                if((Integer.reverse(y)^s) < 15) s += Integer.rotateLeft(x, y & 31);
                else y -= (s + s) * 0x33F;
            }
            int zt = y - y;
            int zy = x - ((s<<(chash&31)) - zt);
            s -= Integer.lowestOneBit(chash) ^ y;
            y = ((y | zy) ^ zy & 0x173) + zt;
            x = (zy ^ (zy ^ y) - (y ^ y)) - Integer.rotateRight(s, s & 31);
            if((s ^ s) != y) s += x - y;
            else x += (x + y) * 0x8D;
            // The & 31 limits the suffix to 0..31, printed as 1 or 2 lowercase hex digits.
            String key = ((str==null?"":str).trim()) + Integer.toHexString((Integer.rotateLeft(y, 0x1A) - x ^ s) & 31);
            Integer prev = mp.get(key);
            mp.put(key, (prev==null)?1:prev+1);
        }
        return mp;
    }


    /**
     * A null map gives an empty map, and a null prefix is treated as "". String.valueOf turns a
     * null key or value into "null". All entries are visited, with no cap, in the input map's own
     * order, and that order feeds the state. If two new keys coincide, the later put replaces the
     * earlier value.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix){
        int s = seed;
        int x = Integer.reverseBytes(s) ^ 0x1914062D;
        int y = 0x1914062D;
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int a = s + (x ^ seed);
            int b = Integer.bitCount(y) ^ y;
            Integer.rotateRight(a, y & 31);
            for(int i=0;i<2;i++){
                y -= b*b + Integer.rotateLeft(a, a & 31);
            }
            int c = b + (y + a ^ Integer.rotateLeft(y, a & 31));
            int d = a + kh;
            int sel = (d & 3);
            y += (sel==0) ? a^c : ((sel==1)? (y + c)*0x1D7 : (y - kh));
            x = c + ((Integer.bitCount(kh) ^ a) + d * 565);
            s = a ^ ((y | y) ^ y & 0x3E0);
            // The suffix is the full int in unpadded hex; negative values print as 8 digits in
            // two's complement, e.g. -1 gives "ffffffff".
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(y, 0xA) - x ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Same key and null rules as countStrings, with its own mix.
     */
    public Map<String,Integer> countHexKeys(String[] arr){
        int s = seed;
        int x = Integer.reverse(s) ^ 0x191408A0;
        int y = 0x191408A0;
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<String,Integer> mp = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String str = arr[i];
            int h = (str==null)?0:str.hashCode();
            x ^= Integer.rotateRight(y, y & 31) ^ y * s;
            int z = s ^ y - seed;
            y = z + h - Integer.rotateLeft(x, seed & 31);
            s = z + (h ^ y ^ (y + y) * 659);
            for(int k=2;k>0;k--){
                if(y + y <= 3) x -= s * y; else y = x >>> (y & 31) ^ y >> (seed & 31);
            }
            String key = ((str==null)?"":str.trim()) + Integer.toHexString((Integer.rotateLeft(y, 0x13) + x ^ s) & 31);
            Integer prev = mp.get(key);
            mp.put(key, (prev==null)?1:prev+1);
        }
        return mp;
    }


    public int mixPair(int l1, int l2){
        int s = seed;
        int a = l1 ^ l2 ^ s;
        int c = Integer.reverseBytes(a) ^ 0x191405BB;
        int b = 0x191405BB;
        // Runs exactly once with i = 1, so the test is b * 0x4D > 0x13.
        for(int i=1;i>0;i--){
            if((b + i - 1) * 0x4D > 0x13) b = a + l1; else b -= c - s;
        }
        int r = l1 & 31;
        int d = a - (Integer.rotateLeft(b, r) + (a + b));
        Integer.rotateLeft(c, r); Integer.bitCount(s);
        Integer.rotateRight(d, b & 31);
        for(int i=0;i<4;i++){
            c -= Integer.reverse(c) ^ c;
        }
        int e = d - (Integer.bitCount(c) ^ b);
        int f = (Integer.reverseBytes(b) ^ e) + (b & 0x9A ^ (s | b));
        return Integer.rotateLeft(f, 0x1E) ^ e + (e - f) ^ c;
    }

    /**
     * Sorts the mixed values of the first 32 inputs with insertion sort; equal values keep their
     * order.
     */
    public int[] sortIntsPlain(int[] arr, boolean desc){
        int s = seed;
        int a = Integer.reverse(s) ^ 0x19140811;
        int x = 0x19140811;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = arr[i];
            for(int j=0;j<2;j++) x ^= s * a - (a + x);
            int b = s - ((seed ^ x) - (s + v)) + (a >> (a & 31));
            s = b + a + (b ^ Integer.highestOneBit(x));
            if(s * a > x) s ^= v * x - Integer.rotateRight(s, x & 31);
            else x -= seed ^ a ^ (a + seed) * 73;
            out[i] = (Integer.rotateLeft(x, 7) + a ^ s);
        }
        // insertion sort
        for(int k=1;k<n;k++){
            int cur = out[k];
            int t = k-1;
            while(t>=0 && (desc ? out[t] < cur : out[t] > cur)){
                out[t+1] = out[t];
                t--;
            }
            out[t+1] = cur;
        }
        return out;
    }

    /**
     * The parameter seed shadows the field. this.seed is the field, while the bare seed in the
     * rotate below is the argument.
     */
    public int scramble(int seed){
        int s = this.seed ^ seed;
        int a = 0x19140971 ^ Integer.bitCount(s);
        int b = s ^ a + this.seed;
        int c = 0x19140971 - ((0x19140971 + b)*0x321 - (a << 17));
        switch((b >> (this.seed & 31)) & 3){
            case 0: a ^= a + a; break;
            case 1: a -= (b ^ a); break;
            // The rotate distance comes from the argument, not from the field.
            default: b = Integer.rotateLeft(b, seed & 31) - (b & 0xD4 ^ (b | b)); break;
        }
        return (b ^ c) - b * a ^ b ^ Integer.rotateLeft(a - a + (this.seed ^ a) ^ c, 0xA) ^ a;
    }


    public int rotateMix(int i){
        int a = seed ^ i;
        int b = Integer.bitCount(a) ^ 0x19140789;
        int c = (a + (seed ^ b)) * 0x19140789;
        int d = 0x19140789 - ((Integer.lowestOneBit(c) ^ 0x19140789) + ((c | 0x19140789) ^ c & 0x291));
        for(int j=4;j>0;j--){
            c -= (d | b) ^ d & 0x231;
            d = d - d + (d ^ c);
        }
        return Integer.rotateLeft(d + (Integer.highestOneBit(i) ^ d), 0x12) + b ^ c;
    }

    /**
     * Reads the first 64 chars from the end, so the pieces join to that prefix reversed. A cut
     * follows a char when bit 1 of the mix is zero.
     */
    public List<String> splitAdaptive(String text){
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x19140622;
        int b = 0x19140622;
        int n = (text==null)?0 : Math.min(text.length(),64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = text.charAt(n-1-i);
            int c = a ^ (b >>> (a & 31)) + (a + ch);
            int d;
            if(c - b < c){
                d = b * b;
                s ^= Integer.lowestOneBit(d) ^ s;
            } else {
                d = b ^ c + ch;
            }
            int e = d - ((s | c) ^ s & 0x34C);
            b = e ^ (e ^ e);
            int f = c + (b * c ^ c + s);
            a = f + (b - f ^ ((f | f) ^ f & 0x14A));
            cur.append((char)ch);
            int cond = ((Integer.rotateLeft(b, 0x12) + a ^ s) & 2);
            if(cond == 0){
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length()>0) res.add(cur.toString());
        return res;
    }


    /**
     * Returns 0 to 64 longs, and a negative k gives an empty list.
     */
    public List<Long> generateLongsAlt(int k){
        int s = seed ^ k;
        int x = Integer.bitCount(s) ^ 0x19140709;
        int y = 0x19140709;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0,k));
        for(int i=0;i<m;i++){
            int idx = m-1-i;
            for(int j=0;j<2;j++){
                y += y - idx;
                s = y - j;
            }
            int t = s + (Integer.reverse(x) ^ x ^ (s + y) * 599);
            switch((y - t) & 3){
                case 0: x -= x - x; break;
                case 1: y += x + x ^ ((t | x) ^ t & 0x312); break;
                default: y ^= Integer.rotateRight(y, x & 31) ^ Integer.rotateRight(x, seed & 31); break;
            }
            y += (y | seed) ^ y & 0x30C;
            s = t - (x << (seed & 31) ^ ((y | y) ^ y & 0x1B4));
            out.add((long)(Integer.rotateLeft(y, 0x18) ^ s ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }


    /**
     * One value per input up to 32; the divisor |a| + 1 is widened first, so it is at least 1.0.
     */
    public double[] mixDoublesAlt(double[] arr){
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x191406B1;
        int n = (arr==null)?0:Math.min(arr.length,32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            int d = (int)Double.doubleToLongBits(arr[i]);
            for(int k=3;k>0;k--){
                int t = (a ^ a) + Integer.rotateLeft(s, seed & 31);
                s = Integer.reverseBytes(a) ^ t ^ t;
            }
            int u = s ^ (seed ^ a);
            int b = (s + a ^ (s ^ seed)) - ((a | u) ^ a & 0x1C4);
            s = (u + u) * 607 ^ (d ^ u);
            for(int k=0;k<4;k++){
                if(((s | s) ^ s & 0x3C1) >= k) a -= Integer.rotateRight(a, s & 31) + ((b | b) ^ b & 0x22A);
                else b -= b << (k & 31);
            }
            double factor = 1.0 + ((Integer.rotateLeft(b, 30) - a ^ s) & 127);
            out[i] = arr[i] * factor / (Math.abs((double) a) + 1.0);
        }
        return out;
    }


    /**
     * The parameter seed shadows the field, and a mixes both. Each output byte keeps only the low
     * 8 bits of the mixed int.
     */
    public byte[] xorBytes(byte[] data, int seed){
        int a=seed ^ this.seed, b=Integer.reverseBytes(a) ^ 0x19140786, c=0x19140786;
        int n=data==null?0:Math.min(data.length,32);
        byte[] out=new byte[n];

        for(int i=0;i<n;i++){
            byte v=data[i];
            for(int j=4;j>0;j--){
                if(((b | a) ^ (b & 0x71)) > 0xF) a -= b ^ c; else {c ^= (a ^ b) - Integer.rotateLeft(b ,b & 31);}
            }
            int t= a ^ (a << (a & 31));
            t = t + ((b | c) ^ b & 0x41 ^ t << (t & 31));
            a = t + ((t ^ this.seed) - this.seed * c);
            out[i] = (byte)(Integer.rotateLeft(c,7) - b ^ a);
        }
        return out;
    }


    /**
     * Hashes the first 64 chars in order. The parameter seed shadows the field, and the switch
     * branches on the low 2 bits of sel.
     */
    public int hashString(String text, int seed){
        int a = seed ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x19140877;
        int c = 0x19140877;
        int z = (text==null)?0:Math.min(text.length(),64);

        for(int i=0;i<z;i++){
            char ch=text.charAt(i);
            int d = a - (b - b);
            int sel = Integer.rotateRight(d, ch & 31);
            switch(sel & 3){
                case 0: d += this.seed ^ b ^ (c + this.seed) * 145; break;
                case 1: c -= this.seed + c; break;
                case 2: d += c ^ b; break;
                default: d = Integer.rotateLeft(d, this.seed & 31) + (Integer.reverse(d) ^ d); break;
            }
            int e = d - ((d ^ c) + (Integer.bitCount(b) ^ d));
            b += e + c ^ b >>> (c & 31);
            for(int k=0;k<4;k++){
                c -= this.seed;
                b -= b * e;
            }
            a = e + (Integer.highestOneBit(c) ^ e ^ c >>> (e & 31));
        }
        return (Integer.rotateLeft(c,7) + b ^ a);
    }


    /**
     * Sorts mixed values with insertion sort; the input array is only read.
     */
    public int[] sortIntsCopy(int[] values, boolean desc){
        int s = seed;
        int b = Integer.bitCount(s) ^ 0x191407A3;
        int a = 0x191407A3;
        int n = (values==null)?0:Math.min(values.length,32);
        int[] tmp = new int[n];
        for(int i=0;i<n;i++){
            int v = values[i];
            for(int k=0;k<4;k++){
                a = a * s ^ (s ^ b);
            }
            s = ((s | b) ^ b & 0x2F8) - (b - v ^ (a ^ a));
            a = s - a + Integer.rotateLeft(a, seed & 31);
            for(int j=4;j>0;j--){
                s -= (s + s)*0x4B == j ? b ^ a : Integer.lowestOneBit(j) ^ b;
            }
            Integer.rotateLeft(b, a & 31);
            b = s ^ a;
            int out = (Integer.rotateLeft(a, 0x11) ^ s ^ b);
            tmp[i] = out;
        }
        // insertion sort
        for(int i=1;i<n;i++){
            int cur = tmp[i];
            int k = i-1;
            while(k>=0 && (desc ? tmp[k] < cur : tmp[k] > cur)){
                tmp[k+1] = tmp[k];
                k--;
            }
            tmp[k+1] = cur;
        }
        return tmp;
    }


    /**
     * Cuts the first 64 chars in order, with a cut after a char whenever bit 0 of the mix is zero.
     */
    public String[] splitWords(String text){
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x19140740;
        int b = 0x19140740;
        int n = (text==null)?0:Math.min(text.length(),64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = text.charAt(i);
            s = (s ^ (Integer.reverseBytes(b) ^ s)) + (b - a);
            int d;
            switch(s + seed & 3){
                case 0: d = b - ((Integer.reverseBytes(ch) ^ b) - ((s | b) ^ s & 0x141)); break;
                case 1: d = b + (Integer.bitCount(seed) ^ s); break;
                default: d = b - (Integer.rotateLeft(a, seed & 31) - (b + ch)); break;
            }
            int e = d + (Integer.highestOneBit(s) ^ s);
            int f = e + a;
            for(int k=0;k<3;k++){
                s = (s & 0x251 ^ (seed | s)) + f;
            }
            b = e + ((a | a) ^ a & 0x2A5);
            a += ((b | b) ^ b & 0x32A) - ((a | b) ^ a & 0x1D5);
            cur.append((char)ch);
            int cond = ((Integer.rotateLeft(b, 27) ^ s ^ a) & 1);
            if(cond == 0){
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length()>0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }



    /**
     * Selection sort over mixed values, with desc choosing the larger element at each step.
     */
    public int[] sortIntsBySelection(int[] arr, boolean desc){
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x191406DD;
        int b = 0x191406DD;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] work = new int[n];
        for(int i=0;i<n;i++){
            int v=arr[i];
            int x = b ^ (b << (s & 31) ^ b - a);
            int y = a - (a >>> (a & 31));
            for(int k=4;k>0;k--){
                int t = s ^ (Integer.reverse(s) ^ x ^ s >> (v & 31));
                s = t - (x << (t & 31));
            }
            switch((x + seed) & 3){
                case 0: y = (y + s) * 297; break;
                case 1: s ^= x * seed; break;
                case 2: y -= (x + x) * 267; break;
                default: s ^= x - x ^ ((x | v) ^ x & 0x6E); break;
            }
            b = (s | y) ^ s & 0x221;
            s ^= Integer.rotateLeft(b, seed & 31);
            a = b - b - (y ^ v);
            work[i] = Integer.rotateLeft(b, 0x1A) - a ^ s;
        }
        for(int i=0;i<n;i++){
            int best = i;
            for(int j=i+1;j<n;j++) if(desc ? work[j]> work[best] : work[j] < work[best]) best = j;
            int tmp = work[i]; work[i] = work[best]; work[best] = tmp;
        }
        return work;
    }


    /**
     * Cuts the first 64 chars in order, with a cut when the low two bits of the mix are zero.
     */
    public String[] splitTokens(String text){
        int s = seed;
        int b = Integer.reverse(s) ^ 0x1914077C;
        int a = 0x1914077C;
        int n = (text==null)?0:Math.min(text.length(),64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch=text.charAt(i);
            b += Integer.rotateLeft(b, s & 31) + (b + ch);
            int t = a - ((a|s) ^ a & 0x223 ^ Integer.rotateLeft(a, (a&31)));
            s ^= (s ^ s) - (s + s);
            int r = s & 31;
            a = t + ((t >> r) - (s >>> r));
            switch((a*a) & 3){
                case 0: a -= b * s + (a + s); break;
                case 1: s += Integer.reverseBytes(s) ^ b; break;
                case 2: s += b - a; break;
                default: b += b; break;
            }
            cur.append((char)ch);
            int cond = ((Integer.rotateLeft(a, 0x1B) ^ s ^ b) & 3);
            if(cond==0){
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length()>0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }


    public int findMatchAlt(int[] arr, int target){
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x1914089C;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int idx = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            int c;
            int r;
            int k = 4;
            // The do-while always runs its body 4 times (k = 4, 3, 2, 1). Because the body runs at
            // least once, c and r are definitely assigned when used after the loop.
            do {
                c = (a + b)*0x32B;
                r = c & 31;
                b = ((b & 0x2AE)^(b|b)) + (c << r);
            } while(--k > 0);
            int[] p = new int[2];
            int d = a - (((c | c) ^ c & 0x101) + c*b);
            p[0] = c - b;
            p[1] = d & 0x124 ^ (v | d);
            for(int j=0;j<2;j++){
                int q = p[j];
            }
            a = c ^ c;
            b ^= (c >> r) + (c >> (b & 31));
            if((Integer.rotateLeft((a | b) ^ a & 0x3C7 ^ c, 16) + b ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last matching index, or -1.
     */
    public int findMatchSeeded(int[] arr, int target){
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x191406CE;
        int c = 0x191406CE;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int idx = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            for(int k=0;k<3;k++){
                if((c ^ c) != k) a -= (c|c)^(c&0x1DB); else a ^= c*b;
            }
            int d = c ^ a + a;
            a += d^v;
            b += d^d;
            c = d - (v+a);
            if((Integer.rotateLeft(c, 22) ^ a ^ b) == target) idx = i;
        }
        return idx;
    }

    /**
     * Insertion sort over mixed values, as in sortIntsInsertion.
     */
    public int[] sortIntsShell(int[] arr, boolean desc){
        int s = seed;
        int b = Integer.bitCount(s) ^ 0x19140696;
        int a = 0x19140696;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = arr[i];
            b -= ((s|s)^(s&0x205)) - ((a + b)*0x17D);
            for(int j=4;j>0;j--){
                if((b>>>(b&31))<s) a ^= b*s; else a += Integer.rotateRight(b, a & 31);
            }
            s -= b*v;
            a ^= ((v | s) ^ (s & 0x1E2)) - b*a;
            out[i] = Integer.rotateLeft(a, 1) ^ s ^ b;
        }
        // insertion sort
        for(int i=1;i<n;i++){
            int key=out[i], j=i-1;
            while(j>=0 && (desc? out[j] < key : out[j] > key)){ out[j+1] = out[j]; j--; }
            out[j+1] = key;
        }
        return out;
    }


    public int combine(int x, int y){
        int s = seed;
        int a = y ^ x ^ s;
        int b = Integer.reverse(a) ^ 0x19140714;
        int c = 0x19140714;
        if((b>>>(b&31))>30) a = Integer.bitCount(x) ^ 0x19140714; else c = 0x19140714 + (a + b + (a << 20));
        int d = c - (a + x)*0x21D - (s * b ^ Integer.rotateRight(b, a & 31));
        int e = (a + d)*0x21D;
        int f = b - x - e * s ^ d;
        Integer.lowestOneBit(s);
        Integer.rotateRight(b, f & 31);
        for(int k=0;k<4;k++){
            e = f >>> (s & 31) ^ ((f | s) ^ f & 0x8F);
        }
        return (Integer.rotateLeft(f, 0xE) - b ^ e);
    }


    public int[] transformInts(int[] arr){
        int s = seed;
        int a = 0x191406C8 ^ Integer.reverse(s);
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v=arr[i];
            int mshift = ((a >> (a&31)) - (a ^ a));
            int[] msh = new int[]{ ((s+v)*0x37B), Integer.bitCount(seed) ^ s };
            for(int k=0;k<2;k++) a -= ((Integer.reverseBytes(s) ^ a) + (msh[k] ^ s));
            int w = v ^ mshift;
            a -= w ^ w;
            int b = mshift - (a ^ s);
            out[i] = Integer.rotateLeft(Integer.rotateLeft(b, s & 31) ^ ((a | s) ^ a & 0x349) ^ b, 9) ^ s ^ a;
        }
        return out;
    }


    /**
     * The parameter seed shadows the field. Reads the first 64 chars last to first.
     */
    public int hashStringSeeded(String text, int seed){
        int a = seed ^ this.seed;
        int b = Integer.reverse(a) ^ 0x19140889;
        int c = 0x19140889;
        int n = (text==null)?0:Math.min(text.length(),64);
        for(int i=0;i<n;i++){
            char ch = text.charAt(n-1-i);
            int d = b - Integer.rotateRight(a, this.seed & 31);
            int e = c - ((c + ch)*0x39 + c * d);
            int f = d + (e >>> (e & 31));
            int g = f + (f + a);
            switch((Integer.bitCount(a) ^ g) & 3){
                case 0: a -= ((g | this.seed) ^ g & 0x26E) - (Integer.bitCount(this.seed) ^ e); break;
                case 1: g ^= a - this.seed ^ (a ^ e); break;
                case 2: e -= this.seed ^ a; break;
                default: a -= (g + e) * 909 - (ch + a); break;
            }
            b = g - (e - a);
            a += (e << (a & 31)) - (b + b)*0x319;
            c = e ^ (this.seed ^ b) + (Integer.reverse(b) ^ a);
        }
        return Integer.rotateLeft(c, 0xD) + b ^ a;
    }


    /**
     * Reads at most 16 rows and 16 cells per row, row by row. Null rows are skipped and short rows
     * use their own length, so a 20x3 matrix contributes 16 * 3 = 48 cells.
     */
    public long hashMatrix(int[][] mat){
        int s = seed;
        int a = Integer.reverse(s) ^ 0x191407E2;
        int b = 0x191407E2;
        int A = mat==null?0:Math.min(mat.length,16);
        for(int i=0;i<A;i++){
            int[] row = mat[i];
            if(row==null) continue;
            int B = Math.min(row.length,16);
            for(int j=0;j<B;j++){
                int v = mat[i][j];
                s ^= a << (v & 31) ^ a * a;
                int t = a - Integer.rotateLeft(b, s & 31);
                for(int k=4;k>0;k--){
                    b += (b + s) * 549;
                    s -= Integer.reverseBytes(s) ^ t;
                }
                int u = t + ((t | v) ^ t & 0x51);
                s ^= b + v - (u + s) * 471;
                b += (u >>> (u & 31)) - (b >>> (s & 31));
                a = u - ((s ^ u) - (u + b) * 761);
            }
        }
        return (long)(Integer.rotateLeft(b, 5) ^ s ^ a) << 32 ^ b & 0xffffffffL;
    }


    /**
     * Returns the last matching index, or -1.
     */
    public int findIndexMix(int[] arr, int target){
        int s = seed;
        int x = s ^ target;
        int a = Integer.reverseBytes(x) ^ 0x19140710;
        int b = 0x19140710;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int res = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            x = (x >> (s & 31)) - (x ^ b);
            int r = x & 31;
            int t = x >>> r;
            for(int k=0;k<3;k++){
                if((x >> r) <= a) t -= t * v ^ (t ^ x); else t += x >>> (a & 31) ^ t + k;
            }
            b = x * x ^ a - s ^ t;
            if((Integer.rotateLeft(b, 0xA) + a ^ x) == target) res = i;
        }
        return res;
    }


    /**
     * Returns the last matching index, or -1.
     */
    public int findIndexLast(int[] arr, int target){
        int s = seed;
        int a = s ^ target;
        int c = Integer.reverse(a) ^ 0x19140828;
        int b = 0x19140828;
        int n = arr==null?0:Math.min(arr.length,32);
        int res = -1;
        for(int i=0;i<n;i++){
            int v=arr[i];
            for(int k=3;k>0;k--){
                if((Integer.reverseBytes(a) ^ b) >= a) a += c - a - (Integer.highestOneBit(c) ^ a);
                else a = c*b - a*a;
            }
            int d = b ^ (b ^ c);
            c = c + (c - a - (a ^ d)) + ((d | a) ^ d & 0x2F8);
            for(int k=0;k<2;k++){
                if((s + a)*0x137 != 0xB) c += (d + d)*0x8B; else d ^= c ^ a;
            }
            b = d ^ (s + c ^ (a + c)*0x347);
            if((Integer.rotateLeft(b, 0x13) ^ a ^ c) == target) res = i;
        }
        return res;
    }

    /**
     * One mixed value per input, in input order; the result is not a permutation of v.
     */
    public int[] shuffleInts(int[] v){
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x19140895;
        int b = 0x19140895;
        int n = (v==null)?0:Math.min(v.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int x = v[i];
            int c = b - (b - s) - (Integer.rotateLeft(s, a & 31) ^ s + a);
            b = c ^ (c + s ^ Integer.rotateLeft(a, c & 31));
            int d = s ^ Integer.rotateLeft(s, s & 31) + (b - s);
            a += Integer.rotateRight(d, seed & 31);
            if((Integer.highestOneBit(b) ^ d) >= b) {
                s = Integer.reverseBytes(d) ^ b;
                a ^= x + b ^ s - b;
            } else {
                s = d - (((a | d) ^ a & 0x2E8) + Integer.rotateLeft(b, x & 31));
            }
            out[i] = (Integer.rotateLeft(b, 17) + a ^ s);
        }
        return out;
    }

    public byte[] mixBytesKeyed(byte[] data, int k){
        int b = Integer.bitCount(k ^ seed) ^ 0x191407E2;
        int c = 0x191407E2;
        int n = (data==null)?0:Math.min(data.length,32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte v = data[i];
            for(int j=2;j>=0;j--){
                // The byte is sign-extended before bitCount, so v = -1 counts 32 bits, not 8.
                b = b - (Integer.rotateLeft(b, c & 31) - (Integer.bitCount(v) ^ b))
                        + (Integer.rotateLeft(c, j & 31) ^ (c + j)*0x387);
            }
            int d = c + c;
            b = d*0x363 - d*0xC3;
            c = (seed ^ c) - (c ^ Integer.reverse(c));
            out[i] = (byte)(seed * b ^ Integer.rotateLeft(c, 1) ^ b);
        }
        return out;
    }

    /**
     * Folds each long to 32 bits as in hashLongs, visiting the first 32 values last to first.
     */
    public long hashLongArray(long[] vals){
        int a = seed;
        int b = Integer.reverse(a) ^ 0x19140611;
        int c = 0x19140611;
        int n = (vals==null)?0:Math.min(vals.length,32);
        for(int i=0;i<n;i++){
            long v = vals[n-1-i];
            int folded = (int)(v ^ (v >>> 32));
            b ^= (Integer.lowestOneBit(b) ^ c) + b * b;
            int d = c + (Integer.bitCount(seed) ^ c);
            a ^= folded;
            int e = d ^ a - folded + (a + d) * 0xC5;
            for(int k=3;k>0;k--){
                a = a - (b >> (folded & 31) ^ a * a) + (b >>> (e & 31));
            }
            c = (e >>> (folded & 31)) + (a + e);
            if((a ^ a) > 0) a ^= ((a | c) ^ a & 0x264) + (seed + b); else b = b * a ^ a;
        }
        return (long)(Integer.rotateLeft(c, 28) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Selection sort over mixed values.
     */
    public int[] sortIntsTwo(int[] v, boolean desc){
        int s = seed;
        Integer.bitCount(s);
        int n = (v==null)?0:Math.min(v.length,32);
        int[] out = new int[n];
        int b = 0x1914063E;
        for(int i=0;i<n;i++){
            int k = v[i];
            s -= s * k ^ b + s;
            int d = s >> (k & 31);
            b -= s - s;
            for(int j=2;j>0;j--){
                s += (d ^ b) + (s + b);
                d ^= Integer.rotateRight(b, d & 31) - (Integer.reverse(s) ^ b);
            }
            out[i] = d ^ (Integer.rotateLeft(b, 0x11) ^ s);
        }
        // selection sort
        for(int i=0;i<n;i++){
            int best = i;
            for(int j=i+1;j<n;j++) if(desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * The parameter salt shadows the field of the same name; only the argument is read here.
     */
    public int scrambleAlt(int salt){
        int a = seed ^ salt;
        int b = Integer.reverseBytes(a) ^ 0x1914074C;
        int c = 0x1914074C;
        switch((b * b) & 3){
            case 0: b -= Integer.rotateLeft(0x1914074C, 12) - (a ^ salt); break;
            case 1: c = 420845708; break;
            default: c = seed + b; break;
        }
        int d = b - ((c ^ seed) - (a ^ seed));
        int e = salt * c;
        for(int k=0;k<2;k++){
            int f = Integer.lowestOneBit(e) ^ d;
            e = Integer.rotateLeft(d, e & 31) + f;
        }
        return e ^ Integer.rotateLeft(c, 8) + d;
    }

    /**
     * Selection sort over mixed values.
     */
    public int[] sortIntsAlt(int[] v, boolean desc){
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x19140861;
        int b = 0x19140861;
        int n = (v==null)?0:Math.min(v.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int item = v[i];
            int x = b + (s - s + (a - a));
            x = x ^ Integer.rotateLeft(a, x & 31) + s * x;
            b = x ^ Integer.rotateLeft(s, x & 31);
            int stage = (s + seed)*0x243;
            int t;
            if(((stage | a) ^ stage & 0x227) == a){
                b = Integer.reverse(a) ^ a;
                t = stage ^ (Integer.reverseBytes(seed) ^ stage);
            } else {
                t = stage - stage * stage;
            }
            s = t + ((a >> (a & 31)) - (Integer.lowestOneBit(item) ^ t));
            out[i] = Integer.rotateLeft(b, 0x10) ^ s ^ a;
        }
        // selection sort
        for(int i=0;i<n;i++){
            int best = i;
            for(int j=i+1;j<n;j++) if(desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds a new Hasher2 on each call, and the result depends on its mixSingle and on seed.
     */
    public int hashInt(int x){
        int k = new Hasher2().mixSingle(x);
        int a = seed ^ k;
        int b = (Integer.bitCount(a) ^ 0x1914065C) - (a >> (a & 31)) - Integer.rotateLeft(a, seed & 31);
        int c = 0x1914065C;
        int d = (a ^ Integer.bitCount(c)) - (c + b);
        Integer.reverse(k);
        for(int i=0;i<3;i++){
            c -= (d | d) ^ d & 0x168;
        }
        int res = Integer.rotateLeft(c, 0xB) + b ^ d;
        return res;
    }

    public byte[] mixBytes(byte[] data, int keyRaw){
        int s = this.seed ^ keyRaw;
        int a = Integer.reverse(s) ^ 0x191406FB;
        int b = 0x191406FB;
        int n = (data==null)?0:Math.min(data.length,32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte v = data[i];
            // v is a signed byte: b * v sees -128..127, and v & 31 maps -1 to 31.
            int d = s + (b*v + (s << (v&31)));
            int e = b - ((Integer.bitCount(b) ^ d) + a * d);
            s = d >> (d & 31);
            for(int j=4;j>0;j--){
                if(((e | j) ^ (e & 0x250)) >= 0x11) s ^= Integer.rotateLeft(s, this.seed & 31);
            }
            b = e + Integer.rotateRight(s, s & 31);
            a = s + b;
            out[i] = (byte)(Integer.rotateLeft(b,13) - a ^ s);
        }
        return out;
    }

    /**
     * Same bounds as hashMatrix: at most 16 x 16 cells, null rows skipped.
     */
    public long foldMatrix(int[][] mat){
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x19140669;
        int b = 0x19140669;
        int rows = mat==null?0:Math.min(mat.length,16);
        for(int i=0;i<rows;i++){
            int[] row = mat[i];
            if(row==null) continue;
            int cols = Math.min(row.length,16);
            for(int j=0;j<cols;j++){
                int v = mat[i][j];
                for(int k=0;k<3;k++) a ^= a - seed;
                b = (b ^ Integer.reverseBytes(b)) + (b + s);
                s ^= a + s - (Integer.bitCount(v) ^ s);
                a = Integer.highestOneBit(seed) ^ b;
            }
        }
        return (long)(Integer.rotateLeft(b, 18) ^ s ^ a) << 32 ^ b & 0xffffffffL;
    }

    public int blendPair(int x, int y){
        int s = seed;
        int a = y ^ x ^ s;
        int b = Integer.bitCount(a) ^ 0x19140807;
        int c = b * b;
        for(int k=2;k>0;k--){
            if((a >>> (s & 31)) >= k) c ^= Integer.rotateRight(c, 7) - (s ^ 0x19140807);
            else a -= 1621594063;
        }
        int d = 0x19140807 ^ s + 0x19140807 - (c >> (x & 31));
        int e = c ^ Integer.rotateLeft(c, a & 31);
        int f = e & 0x32C ^ (e | a) ^ Integer.rotateRight(a, d & 31);
        int g = a - (d << (f & 31));
        for(int k=0;k<2;k++){
            f ^= (g + d) * 907 + g * f;
            g ^= (Integer.reverse(f) ^ d) + (g << (f & 31));
        }
        return Integer.rotateLeft(d, 2) ^ g ^ f;
    }

    /**
     * Visits the first 32 longs in order, folding each to 32 bits.
     */
    public long foldLongs(long[] vals){
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x191407FE;
        int b = 0x191407FE;
        int n = (vals==null)?0:Math.min(vals.length,32);
        for(int i=0;i<n;i++){
            long v = vals[i];
            int h = (int)(v ^ v >>> 32);
            b ^= (b + s) * 47 - (b ^ seed);
            int c = a + s * h;
            a = c ^ (s << (seed & 31)) - (b >>> (c & 31));
            switch((b - seed) & 3){
                case 0: b -= s ^ b; break;
                case 1: s += Integer.highestOneBit(s) ^ b; break;
                case 2: a = (a + h) * 441 - (Integer.reverseBytes(b) ^ s); break;
                default: s -= s + a - (a - seed); break;
            }
            if(Integer.rotateRight(a, h & 31) < b){
                int d = s ^ h + s - (a >> (b & 31));
                s = Integer.rotateLeft(d, d & 31) ^ Integer.rotateRight(a, a & 31);
            } else {
                b ^= h ^ a;
            }
        }
        return (long)(Integer.rotateLeft(b, 8) + a ^ s) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Keys are 0..10 in first-seen order. Elements are visited in order, and each list stores v ^
     * x.
     */
    public Map<Integer, List<Integer>> groupByModEleven(int[] arr){
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x19140777;
        int y = 0x19140777;
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
        for(int k=0;k<n;k++){
            int v = arr[k];
            s -= s - y + y * seed;
            x = (x + s) * 379 - (s - y);
            int w = Integer.bitCount(seed) ^ s;
            int r = v & 31;
            int t = y + (w + (x >>> r)) - s * seed;
            y = t ^ ((x | t) ^ x & 0x79) + (s - t);
            if(x + seed < 14){
                x -= Integer.rotateRight(x, seed & 31);
                s ^= Integer.reverseBytes(y) ^ y;
            } else {
                y ^= Integer.rotateRight(y, x & 31) - (y << r);
            }
            for(int j=0;j<2;j++){
                y += y ^ seed ^ ((s | y) ^ s & 0x229);
                x += (seed | y) ^ y & 0x39B;
            }
            // Clearing the sign bit keeps % 11 in 0..10.
            int key = ((Integer.rotateLeft(y, 2) ^ s ^ x) & 0x7FFFFFFF) % 11;
            List<Integer> list = mp.get(key);
            if(list == null){ list = new ArrayList<>(); mp.put(key, list); }
            list.add(v ^ x);
        }
        return mp;
    }

}
