/*
 * Turns strings, int and byte arrays, key maps, matrices and int pairs into hashes, key tallies,
 * buckets, chunk lists and scrambled text, using integer mixing rounds. Every method starts its
 * local variables from the public seed field plus its own constants, so results depend on seed at
 * call time and nothing carries over between calls. Array and key-list inputs are clipped to 32
 * entries, strings to 64 chars and matrices to 16 by 16; a null array, string or map is treated as
 * empty. Several pair mixers end with a Euclid loop on two positive longs, and mixWithHelper first
 * passes its input through HashMixer5.
 */
package app.hash;

import app.hash72.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher {

    /**
     * Every method reads this value, so changing it between calls changes every later result.
     */
    public int seed = 8565;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer value.
     */
    public Hasher(){
        baseKey = 257488668L;
    }

    /**
     * Tags each trimmed key with a hex suffix taken from the running state and counts the tagged
     * keys, so one key can land under different suffixes at different positions. The LinkedHashMap
     * keeps tagged keys in first-seen order, and each count is at least 1.
     */
    public Map<String, Integer> countHashedKeys(String[] keys){
        int state = seed;
        int mix = 257488855;
        int acc = Integer.bitCount(state) ^ 0xf58f7d7;
        // Only the first 32 keys are read; a null array gives an empty map.
        int n = (keys==null)?0:Math.min(keys.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String k = keys[i];
            // A null entry hashes as 0 and is tagged as "", so it shares keys with an empty
            // string, whose hashCode is also 0.
            int hk = (k==null)?0:k.hashCode();
            // Masking shift and rotate distances with 0x1f keeps them in 0..31, the same range
            // Java uses for int shifts.
            acc ^= state >> (seed & 0x1f);
            state ^= Integer.reverse(acc);
            for(int r=1;r-->0;){ if(mix*acc == r) acc ^= mix; else acc += acc - state; }
            if(mix*acc <= state) acc = hk + state; else state += acc - state;
            mix = (mix ^ (Integer.reverseBytes(state) ^ mix)) + (seed + acc);
            // Masking with 0x1f keeps the suffix in 0..31, which toHexString prints as "0" to
            // "1f". For example, a masked value of 26 gives "1a", so the key " ab " becomes
            // "ab1a".
            String out = (k==null? "": k.trim()) + Integer.toHexString((Integer.rotateLeft(mix,21) ^ state ^ acc) & 0x1f);
            // A missing key starts at 1 and an existing one is incremented. A put on an existing
            // LinkedHashMap key keeps the key's original position.
            Integer c = m.get(out); m.put(out, (c==null)? 1 : c+1);
        }
        return m;
    }
    /**
     * Maps each of the first 32 ints to one output int at the same index. mix, acc and state carry
     * over from element to element, so changing one input can change every later output.
     */
    public int[] mixInts(int[] nums){
        int state = seed;
        int mix = 257489278;
        int acc = Integer.bitCount(state) ^ 0xf58f97e;
        // The output length is min(length, 32), or zero for null, so inputs past index 31 are
        // ignored.
        int n = (nums==null)?0:Math.min(nums.length, 32); int[] out=new int[n];
        for(int i=0;i<n;i++){
            int x = nums[i];
            int op = (state ^ state) & 3;
            if(op==0){ mix += acc << (x & 0x1f) ^ seed + state; }
            else if(op==1){ state <<= mix & 0x1f; }
            else if(op==2){ mix += acc - seed + (state + state); }
            else if(op==3){ acc ^= mix * state ^ (acc + mix) * 157; }
            else { acc += (Integer.lowestOneBit(acc) ^ acc) + state * mix; }
            int f = acc + (Integer.rotateLeft(state, state & 0x1f) + seed * mix);
            int z = mix ^ (Integer.lowestOneBit(x) ^ f ^ (mix + f) * 157);
            mix = (state >> (z & 0x1f)) + x * z;
            acc = f + ((mix ^ f) - (Integer.reverseBytes(f) ^ state));
            out[i] = Integer.rotateLeft(mix, 21) - acc ^ state;
        }
        return out;
    }
    /**
     * Splits the first 64 chars into consecutive chunks whose boundaries come from the mixing
     * state, not from the text. Joining the list gives back the clipped text.
     */
    public List<String> splitChunks(String text){
        int state = seed;
        int mix = 257488887;
        int acc = Integer.reverse(state) ^ 0xf58f7f7;
        String a = (text==null)?"":text; int n = Math.min(a.length(), 64);
        List<String> L = new ArrayList<>(); StringBuilder b = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = a.charAt(i);
            int t = mix ^ ((mix | c) ^ mix & 0x254);
            for(int j=0;j<3;j++){
                if(t*j == state){ state -= acc ^ state ^ ((t | acc) ^ t & 0x22d); }
                else acc += Integer.lowestOneBit(state) ^ acc ^ t - state;
            }
            acc = t + state;
            if(state - seed > t) mix = t ^ t + acc; else mix = t + (Integer.reverse(seed) ^ state);
            // The char is appended before the boundary test, so no chunk is empty and each chunk
            // ends with the char that triggered the cut.
            b.append(c);
            // a chunk ends wherever the low bit of the mixed state is clear
            if(((Integer.rotateLeft(mix,31) + acc ^ state) & 1)==0){ L.add(b.toString()); b = new StringBuilder(); }
        }
        // Adds the tail that did not end on a boundary. Empty or null text gives an empty list.
        if(b.length()>0) L.add(b.toString());
        return L;
    }
    /**
     * The result depends only on x and seed; nothing is kept between calls.
     */
    public int hashInt(int x){
        int h = x ^ seed;
        int rev = Integer.reverse(h) ^ 0xf58f869;
        int t = 257489001 + Integer.rotateRight(h, h & 0x1f) + rev;
        int z = h - (((seed | t) ^ t & 0x27f) + (rev + t));
        Integer.reverse(z);
        for(int i=0;i<4;i++) z ^= Integer.highestOneBit(rev) ^ t;
        // Java applies << before ^, so z is first shifted by the low five bits of seed and then
        // XORed with the rotated t and with rev.
        return z << (seed & 0x1f) ^ Integer.rotateLeft(t, 12) ^ rev;
    }
    /**
     * Multiplies each of the first 32 doubles by a positive factor, so signs are kept and zero
     * stays zero.
     */
    public double[] scaleDoubles(double[] a){
        int state = seed;
        Integer.reverse(state);
        int n = (a==null)?0:Math.min(a.length, 32); double[] out = new double[n];
        int mix = 257488733;
        for(int i=0;i<n;i++){
            Double.doubleToLongBits(a[i]);
            int t = mix >> (seed & 0x1f) ^ state << (state & 0x1f);
            for(int r=4;r-->0;){ t = (mix + state) * 21 - seed * mix; state += state << (mix & 0x1f); }
            int u = t + Integer.rotateRight(mix, t & 0x1f);
            mix = (mix + state) * 965;
            int v = u + (Integer.bitCount(mix) ^ mix);
            // The numerator is a 7-bit value plus 1, which lies in 1..128, and the denominator |v|
            // + 1 is at least 1, so there is no division by zero. Casting v to double before abs
            // avoids int overflow at Integer.MIN_VALUE. For example, a masked 127 with v = 127
            // gives 128/128, so a[i] passes through unchanged.
            out[i] = a[i] * (((Integer.rotateLeft(mix, 31) ^ state ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }
    /**
     * Sorts the first 32 ints into buckets keyed 0..12. The TreeMap returns keys in ascending
     * order, and only buckets that received a value appear.
     */
    public Map<Integer,List<Integer>> bucketizeMod13(int[] a){
        int state = seed;
        int mix = 257489315;
        int acc = Integer.reverseBytes(state) ^ 0xf58f9a3;
        int n = (a==null)? 0 : Math.min(a.length, 32);
        Map<Integer,List<Integer>> m = new TreeMap<>();
        for(int i=0;i<n;i++){
            int x = a[i];
            int f = mix + ((mix >> (x & 0x1f)) + ((state | mix) ^ state & 0x294));
            mix = f + (acc * state - (f + f));
            state -= acc - state;
            int r = 3;
            do {
                acc += state ^ mix ^ mix - seed;
                mix += state * mix ^ acc + state;
            } while(--r > 0);
            // Clearing the sign bit makes the dividend non-negative, so % 13 lands in 0..12. For
            // example, an all-ones value masks to 2147483647, which gives bucket 10.
            int bucket = ((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 0x7FFFFFFF) % 13;
            List<Integer> L = m.get(bucket); if(L==null){ L=new ArrayList<>(); m.put(bucket,L); }
            // The stored value is x XOR the current acc, not x itself, so reading the input back
            // requires replaying the state.
            L.add(x ^ acc);
        }
        return m;
    }
    /**
     * a and b first meet symmetrically in h, but a is used again on its own in the branches and at
     * the end, so swapping the arguments can change the result.
     */
    public int combineInts(int a,int b){
        int h = b ^ a ^ seed;
        int t = Integer.bitCount(h) ^ 0xf58f823;
        int u = h - (t + t);
        int mix = Integer.rotateLeft(257488931, u & 0x1f);
        int r = 4;
        int s;
        // When the loop ends, s equals seed, and it is reused below as a subtrahend, multiplier
        // and rotation distance.
        do { int v = t ^ t * mix; s = seed; t = v ^ v * s; } while(--r > 0);
        int op = u + u & 3;
        if(op==0){ mix ^= t; }
        else if(op==1){ u = t - s ^ t << (a & 0x1f); }
        else if(op==2){ t += u - a; }
        else { mix ^= t * s ^ u + t; }
        int w = u ^ Integer.rotateRight(mix, s & 0x1f) - ((u | a) ^ u & 0x2d1);
        int y = t - (t >> (seed & 0x1f));
        return Integer.rotateLeft(y - a ^ mix * mix ^ mix, 24) + y ^ w;
    }
    /**
     * Hashes up to the first 64 chars of s under the caller's seedVal XORed with the field seed. A
     * null or empty s skips the loop and returns a value fixed by the two seeds.
     */
    public int hashStringSeeded(String s,int seedVal){
        int h = seedVal ^ seed;
        int acc = 257489283;
        int x = Integer.reverse(h) ^ 0xf58f983;
        String a = (s==null)?"":s; int n = Math.min(a.length(), 64);
        for(int i=0;i<n;i++){
            // Each char enters only through its count of set bits.
            int t = x ^ (Integer.bitCount(a.charAt(i)) ^ h);
            x = t ^ t + h + ((h | h) ^ h & 0x8e);
            for(int k=0;k<3;k++){ x ^= Integer.highestOneBit(h); }
            acc = seed + x;
            h -= h ^ x ^ (Integer.reverse(h) ^ acc);
            for(int k=1;k-->0;){ x = h * h; acc -= (x + acc) * 9; }
        }
        return Integer.rotateLeft(acc, 29) ^ h ^ x;
    }
    /**
     * Chooses between two final forms by comparing a fixed constant, rotated by the low five bits
     * of c, with x. When that value is at least x, v is replaced; otherwise w is.
     */
    public int mixOne(int x){
        int h = seed ^ x;
        int rev = Integer.reverse(h) ^ 0xf58f8ca;
        int t = h - (257489098 + h) * 85;
        int u = t ^ (0xf58f8ca ^ t);
        int v = rev ^ Integer.rotateLeft(rev, 30);
        int w = 772467294;
        int c = u + (u - 772467294);
        if(Integer.rotateRight(772467294, c & 0x1f) >= x){ v = 772467294 + seed; }
        else w = 772467294 - ((c >> 30) - (c ^ 0x2e0aea5e));
        return Integer.rotateLeft(w, 1) + v ^ c;
    }
    /**
     * Returns the gcd of two offset magnitudes XORed with a 32-bit mixing word; the offsets come
     * from the low bytes of h and v.
     */
    public long mixPairLong(int x,int y){
        int[] parts = new int[2];
        int h = x ^ y ^ seed;
        int rev = Integer.reverse(h) ^ 0xf58f965;
        parts[0] = (h + 257489253) * 669;
        parts[1] = h >> (rev & 0x1f);
        for(int k=0;k<2;k++) h -= parts[k] * 257489253;
        int t = rev ^ 257489253 + rev - (rev + rev);
        int u = (257489253 + t) * 725 ^ t << 5;
        int v = u - (u - t);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // to 256 makes both operands at least 1, so the Euclid loop never divides by zero.
        long A = Math.abs((long)x) + (h & 0xFF) + 1L, B = Math.abs((long)y) + (v & 0xFF) + 1L;
        // Euclid's algorithm
        while(B!=0){ long r = A % B; A = B; B = r; }
        // A now holds the gcd: 12 and 18 step through (18,12), (12,6) and (6,0) to give 6. The XOR
        // term is an int that sign-extends to long, so a negative term sets the top 32 bits.
        return A ^ (h ^ Integer.rotateLeft(v, 15) ^ t);
    }
    /**
     * Produces one output byte per input byte for the first 32, keyed by mask and seed. Each
     * output keeps only the low 8 bits of the final int.
     */
    public byte[] mixBytes(byte[] src,int mask){
        int h = mask ^ seed;
        int y = 257489387;
        int s = Integer.reverseBytes(h) ^ 0xf58f9eb;
        int n = (src==null)?0:Math.min(src.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = src[i];
            y += s + s;
            for(int j=0;j<3;j++){ y = y + Integer.rotateLeft(h, h & 0x1f) ^ j ^ Integer.rotateRight(h, s & 0x1f); }
            // b is a signed byte, so the values 0x80 to 0xFF enter as negatives.
            h -= b * s;
            s -= y ^ y ^ Integer.rotateLeft(y, s & 0x1f);
            out[i] = (byte)(Integer.rotateLeft(y, 11) ^ h ^ s);
        }
        return out;
    }
    /**
     * Walks at most 16 rows and 16 columns in row-major order. Null rows are skipped, and short
     * rows are clipped to their own length.
     */
    public long hashMatrix(int[][] m){
        int state = seed;
        int mix = 257489611;
        int acc = Integer.reverseBytes(state) ^ 0xf58facb;
        int r = (m==null)?0:Math.min(m.length, 16);
        for(int i=0;i<r;i++){
            int[] row = m[i];
            if(row != null){
                int c = Math.min(row.length, 16);
                for(int j=0;j<c;j++){
                    int value = m[i][j];
                    int t = state + (Integer.rotateRight(acc, mix & 0x1f) + (mix - state));
                    mix ^= mix ^ acc ^ mix + t;
                    state = t ^ Integer.rotateLeft(t, acc & 0x1f);
                    switch(Integer.rotateRight(state, state & 0x1f) & 3){
                        case 0: acc += (mix | state) ^ mix & 0x9d; break;
                        case 1: mix ^= Integer.reverse(state) ^ acc; break;
                        case 2: state += acc + mix ^ state * state; break;
                        default: mix += mix - seed; break;
                    }
                }
            }
        }
        // & binds tighter than ^, so the low 32 bits are mix read as unsigned and the high 32 come
        // from the shifted first expression. The sign extension from the int cast is shifted out.
        return (long)(Integer.rotateLeft(mix, 29) ^ state ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }
    /**
     * Same tallying shape as countHashedKeys, with its own constants and update rules, so the same
     * keys get different suffixes.
     */
    public Map<String,Integer> countTrimmedKeys(String[] keys){
        int state = seed;
        int mix = 257488970;
        int acc = Integer.bitCount(state) ^ 0xf58f84a;
        int n = (keys==null)? 0 : Math.min(keys.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String k = keys[i]; int hk = (k==null)?0:k.hashCode();
            int shifted = state << (mix & 0x1f);
            int x = acc - ((acc + hk) * 985 + shifted);
            mix = shifted - mix * seed;
            state -= mix + mix;
            for(int j=0;j<3;j++){
                x ^= state - state + (Integer.highestOneBit(state) ^ state);
            }
            acc = x + (((seed | x) ^ x & 0x130) - (state - hk));
            String key = (k==null? "": k.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) + acc ^ state) & 0x1f);
            Integer c = m.get(key); m.put(key, (c==null)? 1 : c+1);
        }
        return m;
    }
    /**
     * A chained int-to-int mapping of the first 32 elements. Each x feeds f, so the state after
     * element i depends on all earlier inputs.
     */
    public int[] mixArray(int[] a){
        int state = seed;
        int mix = 257488955;
        int acc = Integer.bitCount(state) ^ 0xf58f83b;
        int n = (a==null)? 0 : Math.min(a.length, 32); int[] out = new int[n];
        for(int i=0;i<n;i++){
            int x = a[i];
            for(int j=0;j<2;j++){
                int k = acc ^ state;
                if(k == 9) acc -= k;
                else { acc ^= (mix + state) * 599 + (mix >> (mix & 0x1f)); }
            }
            int f = state ^ (Integer.reverseBytes(state) ^ state) + (acc + x) * 31;
            int sh = acc & 0x1f;
            int g = f ^ mix >> sh;
            // >>> fills with zeros, while >> and rotateRight keep the sign bits, so the three
            // terms differ when g is negative.
            mix = mix ^ Integer.rotateRight(g, sh) ^ g >>> sh;
            state = g - (x ^ g ^ Integer.rotateLeft(mix, mix & 0x1f));
            out[i] = Integer.rotateLeft(mix, 30) - acc ^ state;
        }
        return out;
    }
    /**
     * Returns a gcd of two offset magnitudes XORed with a mixer word. A two-bit op first picks one
     * of four adjustments to h or mix, and the offsets then come from v and u.
     */
    public long gcdMixLong(int x,int y){
        int h = x ^ y ^ seed;
        int mix = 257489169;
        int acc = Integer.reverseBytes(h) ^ 0xf58f911;
        int op = (h ^ x) & 3;
        if(op==0){ h -= h - 257489169 - ((0xf58f911 | x) ^ 0x10); }
        else if(op==1){ h -= 257489169 + x + (Integer.bitCount(seed) ^ acc); }
        else if(op==2){ mix = 257489169 - (257489169 * h + ((h | h) ^ h & 0x3cc)); }
        else { h -= Integer.bitCount(x) ^ h ^ h + acc; }
        int t = h ^ acc - x;
        int u = mix - t ^ t + t;
        int v = t ^ (u + acc) * 231;
        // r counts down from 4, so the body runs four times.
        for(int r=4;r-->0;){
            if(Integer.rotateLeft(v, seed & 0x1f) > acc){ v += ((v | acc) ^ v & 0xe5) + (v ^ v); }
            else { v = v + seed - (acc + acc); }
        }
        long A = Math.abs((long)x) + (v & 0xFF) + 1L;
        long B = Math.abs((long)y) + (u & 0xFF) + 1L;
        // Both operands are at least 1, so the loop ends with A holding their gcd.
        while(B!=0){ long r = A % B; A = B; B = r; }
        return A ^ (v ^ Integer.rotateLeft(u, 3) - acc);
    }
    /**
     * Groups the first 32 ints into buckets keyed 0..15. Because of the LinkedHashMap, buckets
     * appear in order of first use, and the stored values are x XOR f.
     */
    public Map<Integer,List<Integer>> bucketizeLinked(int[] a){
        int state = seed;
        Integer.reverse(state);
        int n = (a==null)? 0 : Math.min(a.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        int mix = 257488683;
        for(int i=0;i<n;i++){
            int x = a[i];
            int f = (seed | mix) ^ mix & 0xdc;
            for(int t=0;t<3;t++){
                int u = state + (f + f) * 695;
                state = u - (f * u ^ (Integer.lowestOneBit(f) ^ mix));
            }
            mix ^= (f ^ mix) + ((mix | x) ^ mix & 0x14f);
            state += Integer.reverseBytes(mix) ^ mix;
            // The sign mask makes the dividend non-negative, so the index stays in 0..15.
            int idx = ((Integer.rotateLeft(mix, 11) - f ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> L = m.get(idx); if(L==null){ L=new ArrayList<>(); m.put(idx,L); }
            L.add(x ^ f);
        }
        return m;
    }
    /**
     * x and y enter mainly through their XOR; x also enters on its own through its lowest set bit
     * in parts[2].
     */
    public int mixPairInt(int x,int y){
        int[] parts = new int[4];
        int h = y ^ x ^ seed;
        int rb = Integer.reverseBytes(h) ^ 0xf58f8f8;
        int t = 0xf58f8f8 ^ seed + h;
        int u = rb - (Integer.rotateLeft(h, t & 0x1f) ^ rb + rb);
        parts[0] = seed + h;
        parts[1] = t >> (h & 0x1f);
        parts[2] = Integer.lowestOneBit(x) ^ u;
        parts[3] = t << (u & 0x1f);
        // Each part contributes only its highest set bit, together with t, to u.
        for(int k=0;k<4;k++){ u = Integer.rotateRight(u, u & 0x1f) + (Integer.highestOneBit(parts[k]) ^ t); }
        int v = h - (h - t);
        int r = 4;
        do {
            int sh = u & 0x1f;
            t = Integer.rotateRight(t, sh);
            v = Integer.rotateLeft(u, sh) - v * seed;
        } while(--r > 0);
        return Integer.rotateLeft(t, 6) ^ v ^ u;
    }
    /**
     * Same tally pattern as the other key counters. state changes only when the shifted t is
     * greater than acc.
     */
    public Map<String,Integer> tallyHashed(String[] keys){
        int state = seed;
        int acc = 0xf58f78d ^ Integer.bitCount(state);
        int n = (keys==null)?0:Math.min(keys.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String k = keys[i]; int hk = (k==null)?0:k.hashCode();
            int sh = state & 0x1f;
            // The arithmetic shift copies the sign bit down, then the logical shift by the same
            // amount clears the top sh bits.
            int t = acc >> sh >>> sh;
            if(t >>> (hk & 0x1f) > acc){ state ^= (t ^ hk) + (t + state) * 47; }
            acc = seed + t;
            String key = (k==null? "": k.trim()) + Integer.toHexString((Integer.rotateLeft(t, 23) ^ state ^ acc) & 0x1f);
            Integer c = m.get(key); m.put(key, (c==null)? 1 : c+1);
        }
        return m;
    }
    /**
     * Splits the first 64 chars into chunks like splitChunks, but cuts after a char only when bits
     * 0 and 2 of the mixed value are both clear.
     */
    public List<String> splitByMask(String text){
        Integer.bitCount(seed);
        String a = (text==null)?"":text; int n = Math.min(a.length(), 64);
        List<String> L = new ArrayList<>(); StringBuilder b = new StringBuilder();
        int mix = 257489269;
        for(int i=0;i<n;i++){
            char c = a.charAt(i);
            int t = (mix + mix) * 685;
            int u = t << (mix & 0x1f);
            mix -= mix ^ mix;
            for(int j=0;j<2;j++){
                mix += seed + t - ((t | t) ^ t & 0x2d5);
                t ^= Integer.lowestOneBit(u) ^ u ^ Integer.rotateLeft(t, mix & 0x1f);
            }
            for(int r=1;r-->0;){ u = Integer.highestOneBit(seed) ^ t; mix ^= t * r; }
            int v = t + (u + t) * 245;
            b.append(c);
            if(((Integer.rotateLeft(mix, 2) ^ v ^ u - (((mix | u) ^ mix & 0x161) + (u + v))) & 5)==0){ L.add(b.toString()); b = new StringBuilder(); }
        }
        if(b.length()>0) L.add(b.toString());
        return L;
    }
    /**
     * Rebuilds the map with each key rewritten as prefix + key + a hex tag from the mixer, and
     * values stored as strings. The input map's iteration order sets both the state sequence and
     * the output order.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix){
        int state = seed;
        int mix = 257489628;
        int acc = Integer.bitCount(state) ^ 0xf58fadc;
        // A null map gives an empty map, not null, and a null prefix counts as "".
        Map<String,String> out = new LinkedHashMap<>(); if(in==null) return out;
        String pre = prefix==null? "": prefix;
        for(Map.Entry<String,String> e : in.entrySet()){
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            for(int j=0;j<4;j++){
                Integer.rotateRight(mix, mix & 0x1f);
                state = seed ^ mix;
            }
            int sh = hk & 0x1f;
            int t = mix + Integer.rotateLeft(state, sh);
            int u = t ^ (Integer.lowestOneBit(state) ^ t) - (state - t);
            for(int j=0;j<2;j++){ acc += Integer.rotateLeft(acc, u & 0x1f) - (state - u); }
            int v = u ^ ((acc | hk) ^ acc & 0xc4);
            mix = v ^ acc - v + (acc >> sh);
            acc += (hk ^ acc) - (state ^ acc);
            // The tag is the full 32-bit value in hex, one to eight digits with no padding. If two
            // entries build the same key, the later value replaces the earlier one in the first
            // one's position.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(mix, 22) - acc ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Passes x through a new HashMixer5's mixSingle, then applies its own rounds to that result
     * and seed.
     */
    public int mixWithHelper(int x){
        HashMixer5 mx = new HashMixer5(); int s = mx.mixSingle(x);
        int h = seed ^ s;
        int u = Integer.bitCount(h) ^ 0xf58fa9a;
        // When the rotated u is at most h, h collapses to 3, so all such inputs follow one path
        // from here.
        if(Integer.rotateRight(u, u & 0x1f) <= h){ h = 3; }
        int q = h + (257489562 << (h & 0x1f));
        int k = u ^ ((q | 0xf58fa9a) ^ q & 0x368);
        int L = k - q * k + (Integer.reverse(seed) ^ q);
        int op = q * 257489562 & 3;
        // A nonzero op subtracts one of two terms from L: op 1 uses (s+q)*841, and ops 2 and 3 use
        // the shift form. Op 0 updates q instead.
        if(op != 0){ L -= op != 1 ? (q << (s & 0x1f)) - (q + q) : (s + q) * 841; }
        else { q ^= (Integer.reverseBytes(s) ^ L) + (q >> (seed & 0x1f)); }
        int R = q - (seed + L);
        return Integer.rotateLeft(257489562, 17) ^ R ^ L;
    }
    /**
     * Another suffix-tallying counter. The key's hashCode feeds mix, which then sets u, acc and
     * the suffix.
     */
    public Map<String,Integer> tallyMixed(String[] keys){
        int state = seed;
        int mix = 257488831;
        int acc = Integer.bitCount(state) ^ 0xf58f7bf;
        int n = (keys==null)? 0 : Math.min(keys.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String key = keys[i]; int hk = (key==null)?0:key.hashCode();
            int k = acc - ((Integer.reverse(acc) ^ mix) + (acc << (acc & 0x1f)));
            int r = 2;
            do {
                // Each round picks between an additive and a multiplicative update, depending on
                // whether state ^ k is at most k.
                k += (state ^ k) <= k ? mix + k - (mix ^ mix) : (seed + k) * 561 + (state + k) * 559;
            } while(--r > 0);
            mix += mix ^ hk ^ state - hk;
            int u = state + state + Integer.rotateLeft(mix, seed & 0x1f);
            acc = u + (mix + u - (seed + u));
            String out = (key==null? "": key.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 9) ^ state ^ acc) & 0x1f);
            Integer c = m.get(out); m.put(out, (c==null)?1:c+1);
        }
        return m;
    }
    /**
     * Maps the first 32 bytes keyed by m and seed. The chosen branch, the three-round loop and the
     * byte-driven shifts all feed the next byte's state.
     */
    public byte[] mixBytesSeeded(byte[] a, int m){
        int h = m ^ seed;
        int mix = 257489649;
        int acc = Integer.bitCount(h) ^ 0xf58faf1;
        int n = (a==null)? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = a[i];
            int op = acc - acc & 3;
            if(op==0){ mix -= (h >>> (b & 0x1f)) + ((acc | h) ^ acc & 0x1e4); }
            else if(op==1){ h >>>= mix & 0x1f; }
            else if(op==2){ acc -= h + mix - ((acc | h) ^ acc & 0x2a0); }
            else if(op==3){ acc ^= seed * h + (mix - b); }
            else { mix -= ((mix | acc) ^ mix & 0x183) - (seed + h) * 259; }
            int t = mix + (seed + h) * 627;
            mix = t + (Integer.lowestOneBit(h) ^ t);
            // r runs 2, 1, 0, and the low five bits of b set how far mix is shifted before it is
            // added into acc.
            for(int r=3;r-->0;){ acc += mix << (b & 0x1f); h -= (acc | r) ^ acc & 0xbb; }
            h ^= (acc + mix) * 133;
            out[i] = (byte)(Integer.rotateLeft(mix, 8) + acc ^ h);
        }
        return out;
    }
    /**
     * The output has as many chars as the clipped input, at most 64.
     */
    public String scrambleString(String s){
        int state = seed;
        int mix = 257489273;
        int acc = Integer.reverseBytes(state) ^ 0xf58f979;
        String a = (s==null)?"":s; int n = Math.min(a.length(), 64);
        StringBuilder b = new StringBuilder();
        for(int i=0;i<n;i++){
            a.charAt(i);
            int t = state ^ (state + state) * 165;
            int u = t - (t + t);
            mix -= Integer.lowestOneBit(seed) ^ mix;
            for(int r=3;r-->0;){ if(acc + acc != r){ mix -= seed * mix; } else { u -= Integer.rotateRight(u, r & 0x1f); } }
            state = u ^ Integer.rotateLeft(mix, mix & 0x1f) + (Integer.reverseBytes(mix) ^ acc);
            // Six bits plus 32 keeps each char in 32..95, printable ASCII from space to
            // underscore. For example, a masked 33 becomes 'A' (65).
            b.append((char)(((Integer.rotateLeft(mix, 2) - acc ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }
    /**
     * A gcd-based pair mixer: after an op-selected adjustment, t and u supply the low-byte offsets
     * for A and B.
     */
    public long gcdMixPair(int x,int y){
        int mix = 257489203;
        int acc = Integer.reverse(x ^ y ^ seed) ^ 0xf58f933;
        int k = 257489203 * x ^ (Integer.reverseBytes(257488898) ^ acc);
        int s = 257488898 - k;
        int op = 257489203 - acc & 3;
        if(op==0){ mix = 257489203 + Integer.rotateRight(s, acc & 0x1f); }
        else if(op==1){ s -= seed * acc - (Integer.reverse(x) ^ 0xf58f933); }
        else if(op==2){ mix = 0xf58f933 ^ Integer.rotateLeft(s, 19); }
        else if(op==3){ acc = acc * x ^ s + x; }
        else { s -= (acc + x) * 409 ^ (514978101 - k) * 523; }
        int t = s + (mix * mix - (Integer.reverse(acc) ^ mix));
        int u = mix ^ acc + t;
        // For example, x = -5 with a low byte of t equal to 3 gives A = 5 + 3 + 1 = 9.
        long A = Math.abs((long)x) + (t & 0xFF) + 1L;
        long B = Math.abs((long)y) + (u & 0xFF) + 1L;
        while(B!=0){ long tmpR = A % B; A = B; B = tmpR; }
        return A ^ (t ^ Integer.rotateLeft(u, 30) + acc);
    }
    /**
     * Maps the first 32 bytes keyed by m. Each byte gets a fresh two-slot parts array that feeds
     * mix, and a switch on the low two bits of h ^ mix picks the final update.
     */
    public byte[] transformBytes(byte[] v, int m){
        int h = m ^ seed;
        int mix = 257489009;
        int acc = Integer.bitCount(h) ^ 0xf58f871;
        int n = (v==null)?0:Math.min(v.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = v[i];
            int[] parts = new int[2];
            int t = acc - (Integer.bitCount(seed) ^ h ^ mix * h);
            int s = seed;
            acc = t + (h + s) * 171;
            h += acc << (mix & 0x1f) ^ ((h | h) ^ h & 0x323);
            parts[0] = (s + acc) * 759;
            parts[1] = Integer.reverseBytes(h) ^ h;
            for(int k=0;k<2;k++){ mix ^= parts[k] * mix; }
            mix -= ((mix | acc) ^ mix & 5) - (h - mix);
            // Cases 0 and 2 are where the input byte b enters the state.
            switch((h ^ mix) & 3){
                case 0: h ^= (b + h) * 651 ^ Integer.rotateLeft(mix, h & 0x1f); break;
                case 1: h = ((acc | mix) ^ acc & 0xb2) - (mix << (mix & 0x1f)); break;
                case 2: mix -= (b + acc) * 925; break;
                default: h = Integer.rotateLeft(acc, mix & 0x1f); break;
            }
            out[i] = (byte)(Integer.rotateLeft(mix, 14) - acc ^ h);
        }
        return out;
    }
    /**
     * Returns 13 counters. Each of the first 64 chars adds 1 to 4 to one counter chosen from the
     * state, so the total lies between n and 4n.
     */
    public int[] histogramChars(String s){
        int state = seed;
        int mix = 257489055;
        int acc = Integer.reverseBytes(state) ^ 0xf58f89f;
        String a = (s==null)?"":s; int n = Math.min(a.length(), 64);
        int[] counts = new int[13];
        for(int i=0;i<n;i++){
            a.charAt(i);
            if((seed + acc) * 543 != 10){
                mix = (mix >>> (mix & 0x1f)) + (mix >> (acc & 0x1f));
                state ^= state - state;
            }
            else { acc -= (acc | state) ^ acc & 0x350; }
            acc += mix * mix;
            int t = mix + (mix ^ acc);
            int r = 4;
            do {
                acc += ((t | acc) ^ t & 0x47) - ((state | t) ^ t & 0x334);
                state = t << (t & 0x1f);
            } while(--r > 0);
            mix = t + ((state | state) ^ state & 0x3dc);
            // The sign mask keeps the dividend non-negative, so the index stays in 0..12.
            int bucket = ((Integer.rotateLeft(mix, 23) + acc ^ state) & 0x7FFFFFFF) % 13;
            // acc & 3 is 0..3, so each step adds 1..4; an acc ending in binary 10 adds 3.
            counts[bucket] = counts[bucket] + (acc & 3) + 1;
        }
        return counts;
    }
    /**
     * Maps the first 32 bytes keyed by s. The low five bits of each byte set the shift sh used
     * throughout that step, and k is multiplied by the byte.
     */
    public byte[] mixBytesRound(byte[] data,int s){
        int h = s ^ seed;
        int y = 257489385;
        int k = Integer.reverse(h) ^ 0xf58f9e9;
        int n = (data==null)?0:Math.min(data.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = data[i];
            int sh = b & 0x1f;
            h = h ^ (h + k) * 277 ^ (Integer.rotateRight(y, sh) ^ k * k);
            int r = 3;
            do {
                // The do-while runs with r = 3, 2 and 1, and each pass overwrites y, so the r = 1
                // pass decides y.
                y = (k << sh) + (Integer.rotateLeft(h, r & 0x1f) ^ seed * k);
            } while(--r > 0);
            k = k * b ^ (Integer.lowestOneBit(b) ^ h);
            for(int t=1;t-->0;){
                k ^= y >>> sh ^ y - h;
                h += Integer.rotateLeft(k, k & 0x1f) ^ k * t;
            }
            out[i] = (byte)(Integer.rotateLeft(y, 8) ^ h ^ k);
        }
        return out;
    }
    /**
     * Maps the first 32 bytes keyed by seed2. A two-bit op taken from h * mix picks an update
     * before x, h and mix are refreshed.
     */
    public byte[] mixBytesAlt(byte[] data,int seed2){
        int h = seed2 ^ seed;
        int mix = 257489470;
        int acc = Integer.reverseBytes(h) ^ 0xf58fa3e;
        int n = (data==null)?0:Math.min(data.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = data[i];
            int op = h * mix & 3;
            if(op==0){ h = Integer.rotateLeft(acc, h & 0x1f); }
            else if(op==1){ mix += acc * mix ^ acc >>> (acc & 0x1f); }
            else if(op==2){ h += (mix + acc) * 113; }
            else if(op==3){ mix += Integer.reverse(h) ^ h; }
            else { mix -= acc >>> (mix & 0x1f); }
            int x = mix + (h + mix);
            int s = seed;
            h ^= (x + s) * 889;
            mix = Integer.rotateLeft(x, x & 0x1f) ^ x << (s & 0x1f);
            out[i] = (byte)(Integer.rotateLeft(mix, 10) - acc ^ h);
        }
        return out;
    }
    /**
     * Same tally shape as the other key counters. The suffix is built from acc and state, which
     * are reset from seed on each call.
     */
    public Map<String,Integer> tallySuffixed(String[] keys){
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xf58f889;
        int n = (keys==null)? 0 : Math.min(keys.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String k = keys[i];
            if(k != null) k.hashCode();
            int c = state ^ acc + seed;
            acc += 257489033 - seed;
            for(int j=1;j-->0;){
                c ^= c * c + ((c | c) ^ c & 0x2c1);
                acc ^= 257489033 - seed;
            }
            int[] parts = new int[3];
            parts[0] = (c | seed) ^ c & 0x367;
            parts[1] = seed + acc;
            parts[2] = 0;
            for(int j=0;j<3;j++){ acc ^= acc - c + (parts[j] + acc); }
            int sh = acc & 0x1f;
            int d = c - (Integer.rotateRight(acc, sh) - (c + 257489033));
            state = d - (Integer.rotateLeft(d, sh) ^ 257489033 >>> (d & 0x1f));
            // The suffix is again masked to 0..31 and printed in hex, one or two digits.
            String key = (k==null? "": k.trim()) + Integer.toHexString((Integer.rotateLeft(257489033, 28) + acc ^ state) & 0x1f);
            Integer prev = m.get(key); m.put(key, (prev==null)? 1 : prev+1);
        }
        return m;
    }
    /**
     * Hashes the first 64 chars from the last toward the first; each char's low five bits set how
     * far h is shifted into x.
     */
    public int hashStringRounds(String s,int m){
        int h = m ^ seed;
        int x = 257489245;
        int y = Integer.bitCount(h) ^ 0xf58f95d;
        String a = (s==null)?"":s; int n = Math.min(a.length(), 64);
        for(int i=0;i<n;i++){
            x = (y | x) ^ x & 0x20b ^ x ^ h << (a.charAt(n - 1 - i) & 0x1f);
            Integer.bitCount(h);
            int rot = Integer.rotateRight(x, x & 0x1f);
            for(int j=0;j<4;j++){
                // Across four rounds, each round either subtracts h from x or folds x back into h,
                // depending on a comparison with j.
                if(((x | rot) ^ x & 0x11e) >= j){ x -= h; }
                else { h += x >> (h & 0x1f) ^ (x + x) * 409; }
            }
            y = x + h;
        }
        return Integer.rotateLeft(x, 12) ^ h ^ y;
    }
    /**
     * Runs one round per char of the clipped string, up to 64, and returns a rotation of x
     * combined with h and y.
     */
    public int hashStringMixed(String s,int seedK){
        int h = seedK ^ seed;
        int x = 257488728;
        int y = Integer.bitCount(h) ^ 0xf58f758;
        String a = (s==null)?"":s; int n = Math.min(a.length(), 64);
        for(int i=0;i<n;i++){
            a.charAt(i);
            int rot = Integer.rotateRight(x, y & 0x1f);
            int q = rot + (x & 0xae ^ (x | seed));
            x = (h + y) * 369 ^ (h ^ q) ^ q;
            h -= seed * x;
            Integer.reverseBytes(x);
            for(int j=0;j<4;j++){ y -= (y ^ seed) + seed * h; }
        }
        return Integer.rotateLeft(x, 13) ^ h ^ y;
    }
    /**
     * Every step depends on x and y only through k = x ^ y ^ seed, so swapping x and y gives the
     * same result.
     */
    public int mixPair(int x,int y){
        int k = x ^ y ^ seed;
        int q = Integer.reverse(k) ^ 0xf58fa48;
        int z = Integer.rotateLeft(257489480, 8) + 257489480 * k;
        int u = q + (Integer.reverse(z) ^ k ^ z << (seed & 0x1f));
        for(int j=0;j<2;j++){
            k -= u ^ u;
            z -= Integer.rotateRight(z, seed & 0x1f);
        }
        return k ^ Integer.rotateLeft(z - (Integer.rotateRight(z, u & 0x1f) - z * k), 30) ^ u;
    }
    /**
     * Like scrambleString, this emits one char in 32..95 per input char. Here the text is read
     * from the end, and each char's low five bits set a rotation of state.
     */
    public String scrambleChars(String s){
        int state = seed;
        int mix = 257488922;
        int acc = Integer.reverseBytes(state) ^ 0xf58f81a;
        String a = (s==null)?"":s; int n = Math.min(a.length(), 64);
        StringBuilder b = new StringBuilder();
        for(int i=0;i<n;i++){
            int t = (acc + state) * 727 - Integer.rotateLeft(state, a.charAt(n - 1 - i) & 0x1f);
            // The two-bit selector picks one of four updates, to mix, t or acc.
            switch((t + t) * 981 & 3){
                case 0: mix -= seed * acc ^ acc - t; break;
                case 1: t ^= Integer.bitCount(t) ^ t; break;
                case 2: mix += (seed | t) ^ t & 0x95; break;
                default: acc = Integer.rotateRight(t, t & 0x1f); break;
            }
            acc -= Integer.rotateRight(mix, acc & 0x1f) - (acc + acc);
            state = acc - acc + t;
            mix = (seed + acc) * 305;
            b.append((char)(((Integer.rotateLeft(mix, 12) - acc ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }
    /**
     * A gcd-based mixer where B is built from seed2 rather than from a second data value.
     */
    public long gcdMixSeeded(int x,int seed2){
        int t = x ^ seed2 ^ seed;
        int h = 257488713;
        int acc = Integer.reverseBytes(t) ^ 0xf58f749;
        // t - x is computed in 32-bit arithmetic and can wrap, so the branch follows the wrapped
        // difference.
        if(t - x <= 7){
            h = 257488713 - ((acc | acc) ^ acc & 0x215);
            acc += t ^ acc ^ (acc + h) * 563;
        }
        else { t += t ^ acc ^ ((t | 0xf58f749) ^ t & 0x24f); }
        int s = Integer.rotateLeft(h, x & 0x1f) + (t << (t & 0x1f));
        int r = 4;
        do {
            s -= h - h - (acc + acc);
            h -= (Integer.highestOneBit(s) ^ h) + acc * h;
        } while(--r > 0);
        int u = Integer.bitCount(seed) ^ h;
        int v = u - (((h | h) ^ h & 0xff) + (u ^ acc));
        int w = h + ((h >>> (acc & 0x1f)) + (seed ^ v));
        int q = v + (acc + x) * 831;
        long A = Math.abs((long)x) + (q & 0xFF) + 1L;
        long B = Math.abs((long)seed2) + (w & 0xFF) + 1L;
        while(B!=0){ long tt = A % B; A = B; B = tt; }
        return A ^ (q ^ Integer.rotateLeft(w, 20) - acc);
    }
    /**
     * A single-int mixer in which a two-bit op sets mix or h. Ops 2 and 3 share the last branch,
     * which rebuilds h from seed alone, while k still carries the bit count of x ^ seed.
     */
    public int mixSingle(int x){
        int h = x ^ seed;
        int mix = 257489093;
        int k = Integer.bitCount(h) ^ 0xf58f8c5;
        int op = 257489093 * k & 3;
        if(op==0){ mix = k - h - (h + h) * 893; }
        else if(op==1){ mix = 0xf58f8c5 ^ 257489093 + h; }
        else { h = seed * 257489093; }
        int s = Integer.lowestOneBit(mix - (mix - mix + (k ^ mix))) ^ k;
        return h ^ Integer.rotateLeft(s, 24) ^ (k ^ ((h | s) ^ h & 0x25f) - (s >>> (k & 0x1f)));
    }
}
