/*
 * Seeded integer mixing routines that turn string maps, strings, int arrays, grids and int pairs
 * into renamed keys, hashes, lists of pieces, buckets, sorted derived values and derived longs.
 * Each method starts its own local state from the shared mutable `seed` field and fixed constants,
 * then folds each input element in with shifts, rotations and wrapping multiplication. Every call
 * reads `seed` directly, so changing it changes all later results. Beyond that field, the methods
 * keep no state between calls. A null input is treated as empty, and work is capped at 64
 * characters or rounds, 32 array elements, or a 16 by 16 grid.
 */
package app.hash8;

import app.hash71.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every instance built by the constructor starts with the same values, so two fresh instances give
 * identical results for identical calls.
 */
public final class SeededHasher {
    /**
     * Each method reads this field several times during a call, so it should not be reassigned
     * while a call runs on the same instance.
     */
    public int seed;
    public final long salt;
    public SeededHasher(){this.seed=742133;this.salt=530313979L;}
    /**
     * Returns a new insertion-ordered map; a null map gives an empty map and a null prefix counts
     * as empty. A null key or value becomes the text "null". The hex suffix comes from state
     * carried across entries, so a key's new name depends on every entry before it. If two new
     * keys coincide, put keeps the later value.
     */
    public Map<String,String> hashKeys(Map<String,String> in, String prefix){
        int st=seed; Integer.bitCount(st); Map<String,String> out=new LinkedHashMap<String,String>(); if(in==null) return out;
        if(prefix==null)prefix=""; int h=530314101; for(Map.Entry<String,String> e:in.entrySet()){ String k=String.valueOf(e.getKey()); int c=k.hashCode();
            // 255 leaves remainder 3 when divided by 4, so m is the low two bits of 3*sum; for
            // example, sum=1 gives 255&3=3.
            int sum=st+c; int m=sum*255&3;
            // m=1 subtracts seed from h, m=2 or 3 multiplies (h+c) by 397, and m=0 leaves h
            // unchanged.
            if(m!=0){ h ^= m!=1 ? (h+c)*397 : h-seed; }
            int t=h ^ st ^ h-c; int mix=h+(seed*t ^ st+seed);
            // Both sides wrap as int, so either branch can occur for any key. In the else branch
            // st^st is zero, which reduces the update to st ^= c ^ st and sets st to c.
            if(sum*965<=c){ st += mix >> (st & 31); t=st+st; } else { st ^= (c ^ st) - (st ^ st); }
            int hb=Integer.highestOneBit(t) ^ mix ^ t; h=mix ^ (Integer.reverseBytes(hb) ^ mix) + (st+hb);
            // toHexString prints the unsigned value with no leading zeros, so the suffix is 1 to 8
            // hex digits.
            String part=k + Integer.toHexString(Integer.rotateLeft(h,5) ^ st ^ hb); out.put(prefix+part, String.valueOf(e.getValue())); }
        return out;
    }
    /**
     * Produces min(64, max(0,n)) values, so n<=0 gives an empty list. n is also XORed into the
     * starting state, so different n give different sequences, not just longer ones.
     */
    public List<Long> generateLongs(int n){
        int h=seed ^ n; int bc=Integer.bitCount(h); int acc=530314298; int b=bc ^ 0x1f9bf43a; List<Long> out=new ArrayList<Long>();
        int rounds=Math.min(64,Math.max(0,n));
        for(int i=0;i<rounds;i++){
            // j counts down from rounds-1 to 0, so the highest bit fed in shrinks as the loop goes
            // on.
            int j=rounds-1-i; int t=h ^ (Integer.highestOneBit(j) ^ b); int u=b - (Integer.highestOneBit(seed) ^ t);
            int r=t ^ Integer.rotateLeft(acc, t&31);
            h=r&0x23 ^ (r|seed); b=u - (u>>>(seed&31));
            acc=acc - ((acc|j) ^ acc&0x103) + j + (h ^ b);
            // Each of the three passes changes either acc or b, chosen by comparing acc-seed with
            // b in wrapping arithmetic.
            for(int k=0;k<3;k++){ if(acc-seed>=b) acc ^= ((seed|acc) ^ acc&0x192) - h*j; else b=((acc|seed) ^ acc&0x3a4) - Integer.rotateLeft(h,acc&31); }
            // Shift binds tighter than XOR, and & binds tighter than XOR. The high word is
            // therefore rotl(acc,30)^h^b, and the low word is acc read as unsigned.
            out.add(Long.valueOf((long)(Integer.rotateLeft(acc,30) ^ h ^ b) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }
    /**
     * len only seeds the start state and does not limit what is read. At most the first 64
     * characters are hashed, and null hashes like "".
     */
    public int hashString(String s,int len){
        int h=len ^ seed;
        int rev=Integer.reverse(h);
        int acc=530314085;
        int b=rev ^ 0x1f9bf365;
        String in= s==null? "" : s;
        int n=Math.min(in.length(),64);
        for(int i=0;i<n;i++){
            char c=in.charAt(i);
            int t=b + ((h >>> (h & 31)) + (b ^ acc)) ^ c;
            int u=seed + t ^ Integer.rotateRight(acc, acc&31);
            // u-u is zero, so w is simply (u+seed)*727 with int wraparound.
            int w=(u + seed)*727 + (u - u);
            b=t - (w ^ u);
            int r;
            // The comparison uses wrapped products, so which formula feeds r depends on the bit
            // pattern rather than on magnitude.
            if((w + seed)*577<b){ b ^= Integer.rotateLeft(w, seed&31); r=Integer.highestOneBit(b) ^ w ^ w*b; }
            else r=(Integer.reverse(w) ^ w) - Integer.rotateRight(w, b&31);
            h=u + r;
            acc=w - seed*b;
        }
        // If the string is empty, this folds the untouched start values of acc, h and b.
        return Integer.rotateLeft(acc,7) ^ h ^ b;
    }
    /**
     * Pieces are consecutive substrings taken in forward order, so joining them gives back the
     * first 64 characters. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String in){
        int st=seed; int rev=Integer.reverse(st); int v=530314531; int h=rev ^ 0x1f9bf523; String s = in==null? "" : in;
        int n=Math.min(s.length(),64); List<String> parts=new ArrayList<String>(); StringBuilder cur=new StringBuilder();
        for(int i=0;i<n;i++){
            char c=s.charAt(i);
            // v^v is zero, so h becomes (h|v) ^ (v & 0x33b); each pass also doubles st plus the
            // XOR with c.
            for(int k=0;k<3;k++){ st += st ^ c; h=((h|v) ^ v&0x33b) - (v ^ v); }
            for(int k=0;k<3;k++){ v ^= Integer.rotateLeft(st, h&31) - (Integer.highestOneBit(v) ^ st); st += v << (seed&31); }
            h -= v + (h + st - (h - c)) - h;
            v=(st + c)*413;
            int t=st + Integer.rotateRight(h, h&31);
            st=t + ((v|t) ^ v&0x13a);
            cur.append(c);
            // A piece ends after the current character when the low two bits of the mixed value
            // are zero; any trailing text is flushed after the loop.
            if(((Integer.rotateLeft(v,26) + h ^ st)&3)==0){ parts.add(cur.toString()); cur=new StringBuilder(); }
        }
        if(cur.length()>0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }
    /**
     * The output has min(length,32) entries. Each entry depends on all earlier elements through
     * st, v and h, so reordering the input changes every later value.
     */
    public int[] mixInts(int[] arr){
        int st=seed; int rb=Integer.reverseBytes(st); int v=530314609; int h=rb ^ 0x1f9bf571; int n=(arr==null)?0:Math.min(arr.length,32);
        int[] out=new int[n];
        for(int i=0;i<n;i++){ int x=arr[i];
            int t=h + (Integer.rotateRight(v, st&31) - h*h);
            st ^= v + v ^ (st + x)*643;
            int u=(v ^ t) - Integer.rotateLeft(st, t&31);
            int w=st >>> (u&31) ^ (st ^ x);
            // When w^u equals 17, h becomes w^(w^st), which is just st.
            if((w ^ u)!=17){ h=w + (u >>> (seed&31)); st ^= (u << (seed&31)) + (u + u); } else h=w ^ (w ^ st);
            v=(u + h)*787 + Integer.rotateLeft(h, x&31);
            out[i]=Integer.rotateLeft(v,6) - h ^ st;
        }
        return out;
    }
    /**
     * Like generateLongs, this returns min(64, max(0,n)) packed values with the unsigned acc in
     * the low word, but it uses its own mixing.
     */
    public List<Long> expandLongs(int n){
        int h=seed ^ n; int bc=Integer.bitCount(h); int acc=530314111; int b=bc ^ 0x1f9bf37f;
        List<Long> out=new ArrayList<Long>(); int rounds=Math.min(64,Math.max(0,n));
        for(int i=0;i<rounds;i++){
            // h+h is even and 257 is odd, so m is 0 for even h and 2 for odd h; for example, h=3
            // gives 1542, and 1542&3=2.
            int m=(h+h)*257&3;
            // With m==0, acc -= acc+b leaves acc equal to -b.
            if(m==0) acc-=acc+b; else if(m==1) b ^= h >> (seed&31); else if(m==2) b=(Integer.lowestOneBit(acc) ^ acc)-((h|i) ^ h&0x172); else h *= acc;
            h ^= (acc|seed) ^ acc&0x2ee;
            // The shift amount follows the round index, and i&31 keeps it within the 0 to 31 range
            // that int shifts use.
            int t=acc - (acc >>> (i&31));
            acc = t ^ (t >> (seed&31) ^ t - seed);
            out.add(Long.valueOf((long)(Integer.rotateLeft(acc,5) + b ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }
    /**
     * Pieces are cut in forward order, so joining the list gives back the first 64 characters.
     * Null gives an empty list.
     */
    public List<String> splitPieces(String s){
        int st=seed; int rb=Integer.reverseBytes(st); int v=530314951; int h=rb ^ 0x1f9bf6c7; String in= s==null? "" : s;
        int n=Math.min(in.length(),64); List<String> out=new ArrayList<String>(); StringBuilder sb=new StringBuilder();
        for(int i=0;i<n;i++){ char c=in.charAt(i);
            // 简单“分词”判定：低位出现0
            int[] t=new int[]{ (h + v)*155, (v + c)*223 };
            // st is XOR-rotated twice, once by each amount in t.
            for(int k=0;k<2;k++){ st ^= Integer.rotateRight(h, t[k]&31); }
            int u=v + (Integer.rotateLeft(v, c&31) + Integer.rotateLeft(v, v&31));
            v=u - ((u ^ seed) - ((st|u) ^ st&0x335));
            h=v + v;
            if(st - st!=7){ h -= v*seed; v=(seed + st)*59; } else { st += Integer.reverseBytes(c) ^ h; }
            st ^= h*h - (Integer.bitCount(c) ^ st);
            sb.append(c);
            // A cut happens when the low two bits of the mixed value are zero.
            if(((Integer.rotateLeft(v,19) + h ^ st)&3)==0){ out.add(sb.toString()); sb=new StringBuilder(); }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out;
    }
    /**
     * Reads the first min(length,32) elements from last to first. Keys are 0 to 6, and buckets
     * appear in the map in the order they are first hit. Each bucket holds x^h, not the original
     * element.
     */
    public Map<Integer,List<Integer>> bucketByHash(int[] arr){
        int st=seed; int bc=Integer.bitCount(st); int v=530314512; int h=bc ^ 0x1f9bf510; int n=(arr==null)?0:Math.min(arr.length,32);
        // 七个槽：按哈希%7分桶
        Map<Integer,List<Integer>> buckets=new LinkedHashMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int x=arr[n-1-i];
            // The third entry, st^st, is zero, so the loop below subtracts only the first two.
            int[] t={ v&0x309 ^ (v|h), (h + st)*907, st ^ st };
            for(int k=0;k<3;k++){ st -= t[k]; }
            // The loop body runs once and sets h to 2h-x.
            for(int k=1;k>0;k--){ h += h - x; Integer.rotateLeft(h,(k-1)&31); }
            int u=st + st ^ st >> (st&31);
            v=u - (st*u ^ (seed ^ st));
            int w=st - ((st >>> (h&31)) - (v + v)*333);
            st=Integer.rotateLeft(w, v&31) - (w + h);
            // Clearing the sign bit keeps the remainder non-negative; for example, a masked value
            // of 10 gives key 3.
            int key=((Integer.rotateLeft(v,18) + h ^ st)&0x7fffffff)%7;
            List<Integer> bl=buckets.get(Integer.valueOf(key));
            if(bl==null){ bl=new ArrayList<Integer>(); buckets.put(Integer.valueOf(key), bl); }
            bl.add(Integer.valueOf(x ^ h));
        }
        return buckets;
    }
    /**
     * Reads at most 16 rows and 16 columns per row, skips null rows, and accepts rows of different
     * lengths.
     */
    public long hashMatrix(int[][] m){
        int st=seed; int h=Integer.reverse(st) ^ 0x1f9bf427; int r = (m==null)?0:Math.min(m.length,16);
        for(int i=0;i<r;i++){
            int[] row=m[i]; if(row==null) continue; int c=Math.min(row.length,16);
            for(int j=0;j<c;j++){ int x=m[i][j];
                // Subtraction binds tighter than XOR, so this is st ^ (530314279-seed) ^ (h-x).
                int t=st ^ 530314279 - seed ^ h - x;
                Integer.rotateLeft(h, seed&31);
                for(int k=0;k<3;k++){ Integer.highestOneBit(seed); Integer.reverse(seed); }
                int u=t | 0x1f9bf427;
                int w=t ^ (u ^ 0x3f37e868);
                st=w + seed*w;
                h=t&0x5d ^ u;
            }
        }
        // Because & binds before ^, the low 32 bits are always the constant 530314279. Only the
        // high word carries st and h.
        return (long)(Integer.rotateLeft(530314279,22) ^ st ^ h) << 32 ^ 530314279 & 0xffffffffL;
    }
    /**
     * A pure function of a, b and seed that makes no calls to other members.
     */
    public int combine(int a,int b){
        // t is computed from constants alone, so it is the same on every call.
        int h=b ^ a ^ seed; int v=Integer.reverse(h) ^ 0x1f9bf3f9; int t=0x1f9bf3f9 ^ Integer.rotateRight(530314233, 25);
        int u=v + ((t|a) ^ t&0x28e); int rr=Integer.rotateRight(h, h&31);
        int w=u + ((Integer.reverse(u) ^ rr) - ((seed|rr) ^ rr&0x49));
        int z;
        // t+t==t holds only when t is zero. Since t is fixed, the same branch is taken on every
        // call.
        if(t+t==t){ rr -= ((rr|t) ^ rr&0x3bd) - (Integer.bitCount(t) ^ t); z=t - (Integer.reverse(a) ^ t ^ t - a); } else z=t ^ (w + rr)*863;
        // rr-rr is zero, so q equals z.
        int q=z ^ rr - rr;
        int p=rr - (q - a - Integer.rotateRight(rr, rr&31));
        return Integer.rotateLeft(q,24) + w ^ p;
    }
    /**
     * Sorts derived values, not the inputs, in a new array of min(length,32) entries; arr is only
     * read. Null gives an empty array.
     */
    public int[] insertionSort(int[] arr, boolean descending){
        int st=seed; int v=0x1f9bf468 ^ Integer.reverseBytes(st); int n=(arr==null)?0:Math.min(arr.length,32);
        int[] out=new int[n]; for(int i=0;i<n;i++){ int x=arr[i];
            // st is adjusted only when one of three right rotations of v matches it exactly.
            for(int k=0;k<3;k++){ if(Integer.rotateRight(v,k&31)==st){ st -= v - st; } }
            int t=Integer.lowestOneBit(st) ^ st; int u=Integer.rotateRight(st, x&31) ^ t;
            v += v - u;
            st=(st ^ (v + st)*73 + (st << (u&31))) + (v + u)*217;
            // Values placed here feed the sort below. Its comparison is strict, so equal values
            // keep their relative order.
            out[i]=Integer.rotateLeft(u,4) + v ^ st;
        }
        // 简单插入排序（整数版）
        for(int i=1;i<n;i++){ int key=out[i]; int j=i-1; while(j>=0 && (descending ? out[j]<key : out[j]>key)){ out[j+1]=out[j]; j--; } out[j+1]=key; }
        return out;
    }
    /**
     * Derives min(length,32) values into a new array and selection-sorts them; descending flips
     * the comparison. Equal values may change relative order.
     */
    public int[] selectionSort(int[] arr, boolean descending){
        int st=seed; int rev=Integer.reverse(st); int v=530314968; int h=rev ^ 0x1f9bf6d8; int n=(arr==null)?0:Math.min(arr.length,32);
        int[] out=new int[n]; for(int i=0;i<n;i++){ int x=arr[i];
            int t=st + h*v;
            int u=h + (t + x)*49;
            int w=t ^ (t + v)*55;
            int q=w&0x82 ^ (seed|w);
            int sh=u&31;
            st=q + (u << sh);
            h=u ^ Integer.rotateRight(u, sh) - seed*st;
            for(int k=0;k<3;k++){ v=(h + st)*923 + ((st ^ x) + (v >>> (st&31))); }
            out[i]= Integer.rotateLeft(v,31) + h ^ st;
        }
        // 选择排序
        for(int i=0;i<n;i++){
            // Ties keep the earliest index, so idx moves only on a strictly better value.
            int idx=i; for(int j=i+1;j<n;j++){ if(descending ? out[j]>out[idx] : out[j]<out[idx]) idx=j; }
            // When idx equals i the swap leaves the array unchanged.
            int tmp=out[i]; out[i]=out[idx]; out[idx]=tmp;
        }
        return out;
    }
    /**
     * Reads the first 64 characters from last to first. Each piece therefore holds reversed text,
     * and joining the list gives the prefix reversed.
     */
    public List<String> splitReversed(String s){
        int st=seed; int rb=Integer.reverseBytes(st); int v=530314515; int h=rb ^ 0x1f9bf513; String in= s==null? "" : s;
        int n=Math.min(in.length(),64); List<String> out=new ArrayList<String>(); StringBuilder sb=new StringBuilder();
        for(int i=0;i<n;i++){ char c=in.charAt(n-1-i);
            int sh=c&31; int r=st+Integer.rotateLeft(st,sh); int x=v ^ (r+r)*555; h ^= r*h;
            // Three passes, k=2,1,0; each either subtracts from h or shrinks x, depending on the
            // wrapped comparison.
            for(int k=2;k>=0;k--){ if(r*h>=x) h -= (r ^ c); else x-=(h>>>(k&31))-(r+k)*723; }
            v=x + (x + c);
            if((r>>>(h&31))!=r) st=r-((r<<(r&31))-v*v)+Integer.rotateRight(v, sh); else st=Integer.rotateLeft(r,seed&31) ^ h+seed;
            sb.append(c);
            // Cuts when bit 2 of the mixed value is clear, independent of the low two bits.
            if(((Integer.rotateLeft(v,29) + h ^ st)&4)==0){ out.add(sb.toString()); sb=new StringBuilder(); }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out;
    }
    /**
     * Also walks the first 64 characters backwards, so the pieces hold reversed text. h keeps its
     * start value throughout, because nothing in the loop assigns it.
     */
    public List<String> splitMasked(String s){
        int st=seed; int rb=Integer.reverseBytes(st); int v=530314827; int h=rb ^ 0x1f9bf64b; String in= s==null? "" : s;
        int n=Math.min(in.length(),64); List<String> out=new ArrayList<String>(); StringBuilder sb=new StringBuilder();
        for(int i=0;i<n;i++){ char c=in.charAt(n-1-i); int m=h*st&3;
            // m==3 leaves st unchanged before it is squared below.
            if(m==0) st+=st*st; else if(m==1) st+=v&0x380 ^ (v|c); else if(m==2) st-=(h|st) ^ h&0x2d1;
            Integer.highestOneBit(st); Integer.lowestOneBit(c);
            st*=st;
            v=h - st;
            sb.append(c);
            // Cuts only when bits 0 and 2 of the mixed value are both clear.
            if(((Integer.rotateLeft(v,9) ^ st ^ h)&5)==0){ out.add(sb.toString()); sb=new StringBuilder(); }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out;
    }
    /**
     * out[i] is the running long sum of derived values for elements 0 to i, not a sum of the
     * inputs. Overflow wraps.
     */
    public long[] prefixSums(int[] arr){
        int st=seed; int bc=Integer.bitCount(st); int v=530314313; int h=bc ^ 0x1f9bf449; int n=(arr==null)?0:Math.min(arr.length,32);
        long[] out=new long[n]; long S=0; for(int i=0;i<n;i++){ int x=arr[i];
            int acc=st - (Integer.reverse(st) ^ v);
            h -= (h + h) * 369;
            // With k=0 the test reads 0<acc, so the first pass depends only on the sign of acc.
            for(int k=0;k<4;k++){ if(acc*k<acc) h=acc*x; else acc+=(Integer.reverse(k) ^ v) - (Integer.bitCount(h) ^ v); }
            int t=acc - ((v + v)*993 + (acc - x));
            // The value is shifted by its own low five bits before masking, so any shift of 2 or
            // more forces m to 0.
            int m=t << (t&31) & 3;
            if(m==0) t += (t ^ v) - (h + h)*781;
            else if(m==1) h=h&0x336 ^ (h|v) ^ v*t;
            else if(m==2) t += x ^ t;
            else h=h - v ^ ((x|h) ^ h&0x123);
            st=t - (h << (h&31)); v+=(seed + v)*741;
            // Each term packs a mixed high word with v read as unsigned in the low word, before it
            // is added to S.
            S+= (long)(Integer.rotateLeft(v,14) ^ st ^ h) << 32 ^ v & 0xffffffffL;
            out[i]=S;
        }
        return out;
    }
    /**
     * len only seeds the start state. Characters are read from index n-1 down to 0 within the
     * first 64.
     */
    public int hashWithSeed(String s,int len){
        int h=len ^ seed; int rev=Integer.reverse(h); int acc=530314744; int b=rev ^ 0x1f9bf5f8; String in= s==null? "" : s;
        int n=Math.min(in.length(),64);
        // Four derived values feed the update below, each from acc, b or c.
        for(int i=0;i<n;i++){ char c=in.charAt(n-1-i); int sh=c&31; int[] t=new int[]{ b ^ acc, acc >> sh, c ^ acc, Integer.rotateRight(acc,sh)};
            for(int e:t){ h -= Integer.rotateLeft(h,e&31) ^ h*e; }
            // b is shifted left by its own low five bits, so bits drain out of b over repeated
            // characters.
            acc+=h ^ acc; b <<= b&31; h+=Integer.rotateRight(h,b&31) ^ b >>> (h&31);
            // The loop runs once with k=1, so h is reduced by its 0-bit rotation, itself, and ends
            // each character at zero.
            for(int k=1;k>0;k--){ b -= b >> (acc&31); h -= Integer.rotateLeft(h,(k-1)&31); }
        }
        return Integer.rotateLeft(acc, 29)+b ^ h;
    }
    /**
     * Forward split of the first 64 characters. A cut needs only bit 0 clear, so pieces tend to be
     * shorter than in the other splitters.
     */
    public String[] splitWords(String s){
        int st=seed; int rb=Integer.reverseBytes(st); int v=530314754; int h=rb ^ 0x1f9bf602; String in= s==null? "" : s;
        int n=Math.min(in.length(),64); List<String> out=new ArrayList<String>(); StringBuilder sb=new StringBuilder();
        for(int i=0;i<n;i++){ char c=in.charAt(i);
            // The XOR operands are v-v (zero) and st-h, so t works out to st with wraparound.
            int t = h + (v - v ^ st - h);
            int u = (v ^ (Integer.rotateRight(v,c&31) ^ (st ^ v))) - ((Integer.bitCount(st) ^ t) - st*t);
            int sh = u&31;
            h = t - (Integer.rotateLeft(t,sh) + (u ^ t));
            if((u + st)*597<=u){ h -= Integer.rotateLeft(h,sh) + (seed ^ u); v = u ^ (u*u ^ u - c); }
            else v = (Integer.reverseBytes(c) ^ h) - (u - seed);
            sb.append(c);
            // A single clear low bit ends the current piece.
            if(((Integer.rotateLeft(v,26) + h ^ st)&1)==0){ out.add(sb.toString()); sb=new StringBuilder(); }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
    /**
     * Returns the gcd of |x|+(w&0xff)+1 and |y|+141, XORed with a mixed int. For example, x=3 with
     * w&0xff=5 gives p=9, y=4 gives q=145, and gcd(9,145)=1.
     */
    public long mixPairGcd(int x,int y){
        int h=x ^ y ^ seed; int v=Integer.reverse(h) ^ 0x1f9bf48c;
        int t=h ^ (v + x)*711 - Integer.rotateLeft(530314380,12);
        int b=Integer.highestOneBit(v) ^ 0x1f9bf48c; int r;
        if((Integer.reverse(seed) ^ b)<25){ b-=(t + 530314380)*243 ^ 530314380 << (x&31); r=Integer.rotateRight(b,12); }
        else r=t + (t + 530314380 + (530314380 >> (seed&31)));
        int w=r - b - Integer.rotateRight(b,12);
        // Each of the two passes resets w from b alone, so the value from the line above does not
        // reach the result.
        for(int k=0;k<2;k++){ w= Integer.reverseBytes(530314380) ^ b; b-=b ^ 0x1f9bf48c; }
        // Widening to long before abs keeps Integer.MIN_VALUE positive. Both operands are at least
        // 1, so the loop always ends with p of at least 1.
        long p=Math.abs((long)x)+(w&0xff)+1L, q=Math.abs((long)y)+140+1L;
        // gcd
        while(q!=0){ long tmp=p%q; p=q; q=tmp; }
        // The int operand is sign-extended to long, so a negative mix flips all high bits of the
        // gcd.
        return p ^ (w ^ Integer.rotateLeft(530314380,12) - b);
    }
    /**
     * Never compares arr[i] with target directly. It compares a value derived from the running
     * state and returns the last index whose derived value equals target, or -1.
     */
    public int indexOfValue(int[] arr,int target){
        int h=seed ^ target; int bc=Integer.bitCount(h); int acc=530314582; int v=bc ^ 0x1f9bf556; int n=(arr==null)?0:Math.min(arr.length,32); int idx=-1;
        for(int i=0;i<n;i++){
            int x=arr[i]; h -= h^v^(v^acc);
            Integer.rotateRight(acc, v & 31); Integer.rotateRight(h, seed &31);
            for(int k=0;k<3;k++){ h ^= Integer.rotateLeft(v, seed &31); }
            v-=h+x; acc-=(x+v)*253;
            // Later matches overwrite idx, so the scan keeps the final matching position among the
            // first 32.
            if((Integer.rotateLeft(acc,3)+v ^ h)==target) idx=i;
        }
        return idx;
    }
    /**
     * The result is the gcd of |x|+1+(g&0xff) and |y|+1+(b&0xff), XORed with a mix of g, b and v.
     */
    public long mixPairSum(int x,int y){
        int h=seed ^ x ^ y; int rev=Integer.reverse(h); int acc=530314552; int v=rev ^ 0x1f9bf538;
        int g=h + (530314552 << (x&31));
        Integer.lowestOneBit(v);
        // acc -= acc+acc negates acc, and two passes restore it to 530314552.
        for(int k=0;k<2;k++){ acc-=(acc+acc); }
        int b=(acc*g-(g-seed))*g-(v-x);
        long a=Math.abs((long)x)+(1+(g&0xff)), c=Math.abs((long)y)+(1+(b&0xff));
        long r; while(c!=0){ r=a%c; a=c; c=r; }
        return a ^ (g ^ Integer.rotateLeft(b,30) ^ v);
    }
    /**
     * The result is the gcd of |x|+1+(h&0xff) and |y|+1+(w&0xff), XORed with a mix of h, w and b.
     */
    public long mixPairProduct(int x,int y){
        int bc=Integer.bitCount(x ^ y ^ seed); int acc=530314761; int v=bc ^ 0x1f9bf609; int t=v+v-v*530314761; int u=(t+530314761)*539 ^ t;
        for(int i=0;i<2;i++){ if(seed*u<=u) acc += ((u|acc) ^ u&0x17) + (Integer.lowestOneBit(u) ^ acc); }
        // In the first branch u+seed-(seed+u) is zero, so w becomes acc before u is changed.
        int b=(u+x)*535; int w; if(b-seed>=u){ w=acc+(u+seed-(seed+u)); u+=Integer.rotateLeft(u,u&31)+(u>>(w&31)); } else w=acc+(u-acc-((acc|acc) ^ acc&0x380));
        int h = u+(u+b+(u+w)*693);
        long x1=Math.abs((long)x)+(1+(h&0xff)), y1=Math.abs((long)y)+(1+(w&0xff)); long r;
        while(y1!=0){ r=x1%y1; x1=y1; y1=r; }
        return x1 ^ (h ^ Integer.rotateLeft(w,15) ^ b);
    }
    /**
     * Produces min(64, max(0,n)) packed longs, with acc unsigned in the low word.
     */
    public List<Long> rollLongs(int n){
        int h=seed ^ n; int bc=Integer.bitCount(h); int acc=530314871; int v=bc ^ 0x1f9bf677; List<Long> out=new ArrayList<Long>(); int rounds=Math.min(64,Math.max(0,n));
        for(int i=0;i<rounds;i++){
            // v+(h-v) wraps back to h, so t starts each round equal to h.
            int t=v + (h - v); int u=h - (acc+i)*953;
            // m is the low two bits of t after shifting by u&31, so m is 0 whenever that shift is
            // 2 or more.
            int s=t ^ i; int m=t << (u&31) & 3;
            if(m==0) u=(s+s)*9 ^ t-seed; else if(m==1) s-=seed ^ u ^ u>>>(seed&31); else if(m==2) t=(s|i) ^ s&0x1cf; else u=(u ^ s)+(s+s);
            h=u ^ (s+s)*199 + (Integer.reverse(t) ^ t); acc=(s+h)*323-(Integer.lowestOneBit(s) ^ s)+s; v=t ^ h*h+acc;
            out.add(Long.valueOf((long)(Integer.rotateLeft(acc,17) ^ h ^ v) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }
    /**
     * Sorts derived values in a newly allocated array; arr is only read. The inner loop body runs
     * once per element.
     */
    public int[] insertionSortInPlace(int[] arr, boolean descending){
        int st=seed; int rb=Integer.reverseBytes(st); int v=530314300; int h=rb ^ 0x1f9bf43c; int n=(arr==null)?0:Math.min(arr.length,32);
        int[] out=new int[n]; for(int i=0;i<n;i++){ int x=arr[i]; int t=h ^ (seed+st)*835; int u=t-(Integer.rotateRight(v,st&31) ^ st>>(t&31)) ^ v*v; h=u ^ u+st; for(int k=0;k<1;k++){ if((h ^ k)<st) v=(st+st)*339; else st-=Integer.rotateLeft(v,st&31); } st=(v+h)*25; out[i]=Integer.rotateLeft(v,23)+h ^ st; }
        // 插入排序
        for(int i=1;i<n;i++){ int key=out[i]; int j=i-1; while(j>=0 && (descending ? out[j]<key : out[j]>key)){ out[j+1]=out[j]; j--; } out[j+1]=key; }
        return out;
    }
    public int mixInt(int x){
        // Inside w, h^h cancels, so w is h ^ (u-h).
        int h=seed ^ x; int v=Integer.bitCount(h) ^ 0x1f9bf501; int acc=530314497 - (seed*v + (Integer.highestOneBit(h) ^ v)); int t=(x ^ v)+((acc|h) ^ acc&0x1ad); int s=t&31; int u=acc+(Integer.rotateLeft(t,s) ^ (acc+h)*289); int w=h ^ (h ^ h ^ u-h);
        // When s is 0, or w is 0 or -1, the shift leaves w unchanged and the else branch is taken.
        int b; if(w>>s!=w){ b=(w>>>(seed&31))+Integer.rotateRight(t,seed&31); w-=(seed+u)*831; } else b=t ^ w-t;
        // Four passes, each subtracting (w+w) XOR a self-rotation of w.
        for(int k=0;k<4;k++){ w-=w+w ^ Integer.rotateRight(w,w&31); }
        int z=w+(seed+w)*161;
        return Integer.rotateLeft(u,30)+b ^ z;
    }
    public int scrambleInt(int x){
        int h=seed ^ x; int v=0x1f9bf321 ^ Integer.bitCount(h); int r=Integer.reverse(h) ^ v ^ v+v; int acc=v-((r+seed)*905+(h+r));
        int b=acc-x-(h-seed) ^ r; int w=seed+b;
        // The loop runs exactly once with k=1.
        for(int k=1;k>0;k--){ w^=((seed|acc) ^ acc&0x148) - Integer.rotateRight(b,w&31); int t=w+acc; acc-=t+t*371; }
        int z=Integer.rotateLeft(b,b&31)+(acc&0x104 ^ (acc|b));
        return Integer.rotateLeft(b,25)-z ^ w;
    }
    /**
     * Output has min(length,32) entries, each depending on all earlier elements through st, h and
     * v.
     */
    public int[] mapInts(int[] arr){
        int st=seed; int rev=Integer.reverse(st); int v=530314870; int h=rev ^ 0x1f9bf676; int n=(arr==null)?0:Math.min(arr.length,32);
        int[] out=new int[n]; for(int i=0;i<n;i++){ int x=arr[i];
            h+= v*x; int t=st*h ^ Integer.rotateRight(v,h&31) ^ v;
            st=(t+h)*417+t*seed;
            int m=st-t&3;
            // m is (st-t)&3, and m values 2 and 3 both fall to the last branch.
            if(m==0) st-=seed+t ^ (Integer.lowestOneBit(h) ^ t); else if(m==1) t^=h*st; else st^=t+t;
            v=t-x;
            out[i]=Integer.rotateLeft(v,13)-h ^ st;
        }
        return out;
    }
    /**
     * Reads up to 16 rows and 16 columns, skips null rows, and visits each row from its last kept
     * column to its first.
     */
    public long hashGrid(int[][] g){
        int st=seed; int bc=Integer.bitCount(st); int v=530314553; int h=bc ^ 0x1f9bf539; int rows = (g==null)? 0 : Math.min(g.length,16);
        for(int i=0;i<rows;i++){
            int[] row=g[i]; if(row==null) continue; int c=Math.min(row.length,16);
            for(int j=0;j<c;j++){ int cell=g[i][c-1-j];
                int t=v ^ v-seed+(h+st);
                st += st << (t&31);
                int u=t ^ (Integer.lowestOneBit(t) ^ st)-(Integer.highestOneBit(h) ^ h);
                v=u+(u*h-h*cell);
                // The unsigned shift of st is compared as a signed int with cell, so a negative
                // cell is small on this test.
                if(st>>>(seed&31)>=cell){ int w=h ^ (v<<(st&31))+(st<<(h&31)); h=w ^ (seed+w)*925+(st+w)*577; }
                else st += (v|h) ^ v&0xcc;
            }
        }
        // Unlike hashMatrix, the low word here is the final v read as unsigned.
        return (long)(Integer.rotateLeft(v,7)+h ^ st) << 32 ^ v & 0xffffffffL;
    }
    /**
     * Reads the first 64 characters backwards, so pieces hold reversed text. A cut needs bits 1
     * and 2 of the mixed value clear.
     */
    public String[] splitTokens(String s){
        int st=seed; int bc=Integer.bitCount(st); int v=530314232; int h=bc ^ 0x1f9bf3f8; String in= s==null? "" : s;
        int n=Math.min(in.length(),64); List<String> out=new ArrayList<String>(); StringBuilder sb=new StringBuilder();
        for(int i=0;i<n;i++){ char c=in.charAt(n-1-i);
            int[] r=new int[]{ Integer.rotateRight(st,h&31), Integer.bitCount(st) ^ h }; for(int e:r){ h ^= seed*st - Integer.rotateLeft(st,e&31); }
            int t=v+(v-st-h*h);
            if((h+c)*513>=st) Integer.reverseBytes(t); else h-=((st|h) ^ h&0x9f)-(h ^ c);
            // st is rebuilt from seed and h alone each character, so its earlier value reaches
            // later characters only through h and v.
            st = Integer.reverseBytes(seed) ^ h;
            v = t+(h*st ^ (t ^ c));
            sb.append(c);
            if(((Integer.rotateLeft(v,7)-h ^ st)&6)==0){ out.add(sb.toString()); sb=new StringBuilder(); }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
    /**
     * Keys are 0 to 4, and buckets are created in order of first use. Entries store x^h rather
     * than x.
     */
    public Map<Integer,List<Integer>> bucketByMod5(int[] arr){
        int st=seed; int rb=Integer.reverseBytes(st); int v=530314038; int h=rb ^ 0x1f9bf336; int n=(arr==null)?0:Math.min(arr.length,32);
        Map<Integer,List<Integer>> buckets=new LinkedHashMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int x=arr[i];
            int t=Integer.bitCount(v) ^ v;
            st -= t-(v ^ seed);
            // m is the low two bits of the wrapped product st*h.
            int m=st*h&3;
            if(m==0) h+=h-seed ^ (st ^ st);
            else if(m==1) v-=st ^ h;
            else if(m==2) v^=st+h+((st|h) ^ st&0x62);
            else if(m==3) st+=st*seed+Integer.rotateRight(v,seed&31);
            else st=(v|seed) ^ v&0x2d2 ^ Integer.rotateLeft(v,seed&31);
            h=h-(h>>>(h&31) ^ h*st)+(((seed|st) ^ st&0x2d9)+(Integer.reverseBytes(v) ^ st));
            for (int k=0;k<4;k++) { v -= v; }
            // v is zero after the loop above, so this sets v to st.
            v^=Integer.reverseBytes(v) ^ st;
            int c=((Integer.rotateLeft(v,20)-h ^ st)&0x7fffffff)%5;
            // 收集映射
            List<Integer> bl=buckets.get(Integer.valueOf(c));
            if(bl==null){ bl=new ArrayList<Integer>(); buckets.put(Integer.valueOf(c), bl); }
            bl.add(Integer.valueOf(x ^ h));
        }
        return buckets;
    }
    public int hashWithHelper(int p){
        // A new Hasher is built on every call. The result depends on p only through mixInt(p).
        Hasher helper=new Hasher(); int q=helper.mixInt(p);
        int h=seed ^ q; int v=Integer.reverseBytes(h) ^ 0x1f9bf3d2;
        int t=h ^ Integer.rotateRight(v,h&31);
        int u=v+(v>>>18);
        int w=530314194-(u-530314194+(u+530314194));
        int z=w-t+(Integer.reverseBytes(u) ^ t);
        // (z|z) is z, and mask 0x1b6 has bit 1 set and bit 0 clear, so m equals z&1.
        int m=((z|z) ^ z&0x1b6)&3;
        if(m==0){ w -= Integer.lowestOneBit(seed) ^ t; }
        else if(m==1){ w ^= w + w; }
        else { t ^= (q|t) ^ t&0x299 ^ z+q; }
        return Integer.rotateLeft(w,19)+z ^ t;
    }
    /**
     * Returns a new array. Each value is arr[i] times a factor from 1 to 128, divided by |v|+1,
     * which is at least 1, so the magnitude never grows past 128 times the input. NaN stays NaN
     * and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] arr){
        int st=seed; int rev=Integer.reverse(st); int acc=530314616; int v=rev ^ 0x1f9bf578; int n=(arr==null)?0:Math.min(arr.length,32);
        // The cast keeps only the low 32 bits of the IEEE bit pattern.
        double[] out=new double[n]; for(int i=0;i<n;i++){ int x=(int)Double.doubleToLongBits(arr[i]);
            acc^=seed ^ v;
            for(int k=0;k<3;k++){ v = v*x+acc*acc; acc-=v-st-seed*acc; }
            // The shift uses the input bits, so equal doubles always give the same v.
            v>>>=x&31; st+=(v|v) ^ v&0x1e7;
            out[i]=arr[i] * (((Integer.rotateLeft(acc,21) ^ st ^ v)&0x7f) + 1.0) / (Math.abs((double)v) + 1.0);
        }
        return out;
    }
    /**
     * Renames each key to pre + key + hex suffix in iteration order, and the suffix depends on
     * earlier entries. Null map gives an empty map, null prefix counts as empty, and null keys or
     * values become "null".
     */
    public Map<String,String> prefixKeys(Map<String,String> in,String pre){
        int st=seed; int v=Integer.bitCount(st) ^ 0x1f9bf30e; Map<String,String> out=new LinkedHashMap<String,String>(); if(in==null) return out;
        if(pre==null)pre=""; for(Map.Entry<String,String> e:in.entrySet()){ String k=String.valueOf(e.getKey()); int c=k.hashCode();
            for(int i=0;i<2;i++){
                v-=st;
                int t=(0x1f9bf30e|v) ^ 0x102;
                st=st&0x1ff ^ (seed|st) ^ t;
            }
            st ^= 0x1f9bf208;
            // Subtraction binds before the shift, so this shifts (st-v) right by 14 with the sign
            // kept.
            int d=(st-v>>14)-(c+st);
            v=530313998-d ^ Integer.rotateRight(d,st&31);
            String part=k + Integer.toHexString(Integer.rotateLeft(530313998,28)-v ^ st); out.put(pre+part, String.valueOf(e.getValue())); }
        return out;
    }
    public int combineBits(int a,int b){
        int h=b ^ a ^ seed; int v=Integer.reverse(h) ^ 0x1f9bf641; int acc=0x1f9bf641 ^ (Integer.reverseBytes(seed) ^ h)+(530314817+v);
        int rot=h&31;
        int w=(v ^ ((v|h) ^ v&0x215))+((h+acc)*181-Integer.rotateRight(h,rot));
        // The first branch runs only when the mixed bits equal a exactly; otherwise h absorbs acc.
        if(((h|w) ^ h&0x36b)==a){ w-=w*seed ^ h>>>rot; acc+=w-seed; }
        else h+=(acc|h) ^ acc&0x2e1;
        int cnt=3;
        while(cnt>0){
            // Three passes; each pass takes the h branch when the wrapped product acc*w is at
            // least the remaining count.
            if((acc*w)>=cnt){ h-=(Integer.bitCount(h) ^ w)+(seed+w); }else{ w=Integer.rotateRight(acc,acc&31)+(w&0x39b ^ (w|acc)); }
            cnt--;
        }
        return Integer.rotateLeft(acc-((acc ^ h)+((acc|acc) ^ acc&0x29f)),28) ^ h ^ w;
    }
    /**
     * Output has one character per input character, at most 64. Each is 32 plus a 6-bit value, so
     * it lies between space and underscore.
     */
    public String scrambleString(String s){
        int st=seed; int bc=Integer.bitCount(st); int v=530314501; int h=bc ^ 0x1f9bf505; String in= s==null? "" : s;
        int n=Math.min(in.length(),64); StringBuilder sb=new StringBuilder();
        for(int i=0;i<n;i++){
            // The character is widened to int before multiplying, so the update wraps as int
            // arithmetic.
            v -= in.charAt(i)*v+(st-v);
            Integer.rotateRight(v,st&31);
            for(int k=0;k<2;k++){ v ^= v-st-(Integer.highestOneBit(st) ^ st); }
            h -= h+h+Integer.rotateRight(st,seed&31);
            st ^= v ^ h;
            for(int k=3;k>=0;k--){
                // h+k differs from k exactly when h is nonzero, so all four passes take the same
                // branch.
                if(h+k!=k){v=(seed+st)*109;}else{st+=st-st;}
            }
            sb.append((char)(((Integer.rotateLeft(v,30)-h ^ st)&0x3f)+32));
        }
        return sb.toString();
    }
}
