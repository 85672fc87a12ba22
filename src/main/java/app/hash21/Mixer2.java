/*
 * Derives integer and long hashes, scrambled byte, int and double arrays, printable strings,
 * chunked strings and rekeyed maps from inputs combined with the mutable seed field. Each method
 * starts from the seed field (xored with any seed or salt argument, or with the input itself) and
 * fixed starting constants. It then runs rounds of rotations, shifts, xors and wrapping
 * multiplications on local ints. No method assigns a field, so apart from mixWithHelper's call
 * into MixHasher2, each result depends only on the arguments and the current seed, and calls can
 * come in any order. Null inputs act as empty, string inputs are cut to their first 64 characters
 * and array inputs to their first 32 elements, and most loops carry state forward so later outputs
 * depend on earlier elements.
 */
package app.hash21;

import app.hash46.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer2 {
    /**
     * Public and mutable: every method reads it on each call, so changing it changes all later
     * results, while no method writes it.
     */
    public int seed=529580;
    public final long key=0x1E4A717FL;

    /**
     * Folds salt with the seed field, then consumes up to 64 characters from the last one
     * backwards; a null or empty input skips the loop and returns the mix of the starting values.
     * The result is (rotateLeft(x, 7) + y) ^ h, because + binds tighter than ^.
     */
    public int mixString(String input,int salt){
        int h = salt ^ seed;
        int x = 508195704;
        int y = Integer.bitCount(h) ^ 0x1e4a7378;
        String s = input==null?"":input;
        int n = Math.min(s.length(), 64);
        for(int p=0;p<n;p++){
            // Reads backwards: for "abc", p = 0 gives 'c' and p = 2 gives 'a'.
            char c = s.charAt(n-1-p);
            // x - x is zero, so w starts each step equal to h.
            int w = h - (x - x);
            for(int k=0;k<2;k++){
                // y ^ y is zero, so the first arm runs when y is zero or negative and the second
                // when y is positive; only the first arm brings the character c into the state.
                if((y ^ y) >= y) y -= x * y - x * c;
                else x -= Integer.rotateLeft(y, x & 31);
            }
            x ^= y >>> (w & 31);
            int q = w + (Integer.rotateRight(x, x & 31) ^ (seed + y) * 221);
            // Since & binds tighter than ^ and q | q is q, this reduces to q ^ q ^ (q & 0x145), so
            // h keeps only the bits of q under the mask 0x145.
            h = q ^ ((q | q) ^ q & 0x145);
        }
        return Integer.rotateLeft(x, 7) + y ^ h;
    }
    /**
     * Walks up to 32 elements and returns the index of the last one whose derived value equals the
     * seed argument, or -1 when none match or arr is null; the parameter shadows the field, so
     * this.seed names the field.
     */
    public int indexOfMix(int[] arr,int seed){
        int s = this.seed ^ seed;
        int acc = 508196045;
        int q = Integer.reverse(s) ^ 0x1e4a74cd;
        int r = arr==null?0:Math.min(arr.length, 32);
        int found = -1;
        for(int idx=0; idx<r; idx++){
            int x = arr[idx];
            int t = Integer.rotateRight(s, q & 31) ^ (acc ^ q) ^ acc;
            int base = this.seed;
            int u = t ^ (Integer.reverseBytes(base) ^ q ^ (q + base) * 637);
            for(int round=0; round<4; round++){
                u = Integer.highestOneBit(this.seed) ^ q;
                Integer.highestOneBit(round);
            }
            // (q | q) ^ q & 0x382 equals q with the mask bits cleared, so acc is the element mixed
            // with u minus that masked q.
            acc = (u ^ x) - ((q | q) ^ q & 0x382);
            s = acc ^ acc;
            q -= Integer.rotateRight(q, acc & 31) ^ s - this.seed;
            // Compares against the seed parameter, not the field; a later match overwrites found,
            // which is why the last matching index wins.
            if((Integer.rotateLeft(acc, 12) + q ^ s) == seed) found = idx;
        }
        return found;
    }
    /**
     * Hashes one int in a fixed sequence of steps with no data loop; the field seed is folded in
     * first, so the same x gives different results under different seeds.
     */
    public int mixInt(int x){
        int t = x ^ seed;
        int r = Integer.reverseBytes(t) ^ 0x1e4a7221;
        int y = 508195361 + r * r;
        // By precedence this is r ^ (((r + r) * 379) - (r >> (r & 31))), with the arithmetic shift
        // keeping r's sign.
        int z = r ^ (r + r) * 379 - (r >> (r & 31));
        int w = t * t - (t ^ z);
        for(int round=0; round<3; round++) z = w + w;
        // Read as (rotateLeft(y, 29) - z) ^ w.
        return Integer.rotateLeft(y, 29) - z ^ w;
    }
    /**
     * Returns a new array of min(length, 32) bytes and only reads the input; y, z and s carry over
     * between positions, so changing one input byte can change that output byte and later ones.
     */
    public byte[] scrambleBytes(byte[] a,int seed){
        int s = seed ^ this.seed;
        int y = 508195610;
        int z = Integer.reverse(s) ^ 0x1e4a731a;
        int len = a==null?0:Math.min(a.length, 32);
        byte[] out = new byte[len];
        for(int idx=0; idx<len; idx++){
            byte v = a[idx];
            y ^= (this.seed ^ s) + Integer.rotateLeft(z, y & 31);
            // Arithmetic right shift: a positive y with a nonzero shift shrinks and takes the
            // first arm (y = 5 gives 5 >> 5 = 0 < 5), while a zero shift or a negative y takes the
            // else arm.
            if(y >> (y & 31) < y){
                int t = z ^ ((s | v) ^ s & 0x3c) - ((z | y) ^ z & 0x1cc);
                z = t ^ ((s | s) ^ s & 0x2fe) + (this.seed ^ t);
            }else{
                // y - (y + z) leaves y equal to -z.
                y -= y + z;
            }
            int w = s + (this.seed + s);
            for(int u=0; u<2; u++){
                z ^= this.seed + z - (Integer.reverseBytes(y) ^ w);
                y = (y + y) * 893;
            }
            s = w + (z - y - (v ^ y));
            // The cast keeps only the low 8 bits of (rotateLeft(y, 29) + z) ^ s.
            out[idx] = (byte)(Integer.rotateLeft(y, 29) + z ^ s);
        }
        return out;
    }
    /**
     * Hashes the argument against the field seed in straight-line code with one branch.
     */
    public int scrambleInt(int seed){
        int s = this.seed ^ seed;
        int y = 508195226;
        int z = Integer.reverse(s) ^ 0x1e4a719a;
        // + binds tighter than ^, so this is s ^ (508195226 + seed).
        int w = s ^ 508195226 + seed;
        int base = this.seed;
        // The shift count is the low five bits of the field seed; the else arm runs only when the
        // shifted w is exactly 24.
        if(w << (base & 31) != 24){
            y = 0x1e4a719a ^ (w ^ 0x1e4a719a) + (base + z);
            z += z + seed + (seed + w) * 407;
        }else{
            w -= (z | w) ^ z & 0x273;
        }
        int out = z + ((z << (z & 31)) - (w + w) * 981);
        return Integer.rotateRight(w, out & 31) ^ Integer.rotateLeft(y, 4) - out;
    }
    /**
     * Returns a new array in which each of up to 32 values is multiplied by a factor derived from
     * the running state.
     */
    public double[] scaleDoubles(double[] a){
        int x = seed;
        Integer.bitCount(x);
        int len = a==null?0:Math.min(a.length, 32);
        double[] out = new double[len];
        int acc = 508195244;
        for(int idx=0; idx<len; idx++){
            // only the low 32 bits of the value feed the mixing state
            int lo = (int)Double.doubleToLongBits(a[idx]);
            int t = seed + x;
            // & binds tighter than ^, so each pass subtracts (t | x) ^ (t & 0x2f0); the second
            // pass sees the x left by the first.
            for(int k=0;k<2;k++) x -= (t | x) ^ t & 0x2f0;
            int r = Integer.rotateLeft(t, x & 31);
            int s = lo & 31;
            acc ^= x >>> s;
            if(((x | acc) ^ acc & 0x322) != r){
                r += Integer.lowestOneBit(seed) ^ r;
                acc += (Integer.lowestOneBit(acc) ^ r) - Integer.rotateLeft(r, s);
            }
            x = seed ^ r ^ (acc + acc) * 71;
            int delta = r - acc;
            // The numerator factor is the masked 7-bit value plus one, so 1 to 128, and the
            // divisor is at least 1, so there is no division by zero; for example masked 3 and
            // delta -4 give a[idx] * 4 / 5. Zero stays zero and NaN stays NaN.
            out[idx] = a[idx] * (((Integer.rotateLeft(acc, 21) ^ x ^ delta) & 0x7f) + 1.0) / (Math.abs((double) delta) + 1.0);
        }
        return out;
    }
    /**
     * Emits one character per input character, up to 64, reading the input from its end, so the
     * output length equals min(length, 64) and null gives "".
     */
    public String encodeString(String input){
        int x = seed;
        int acc = 508196119;
        int y = Integer.bitCount(x) ^ 0x1e4a7517;
        String s = input==null?"":input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int p=0;p<n;p++){
            char c = s.charAt(n-1-p);
            // Read as acc ^ ((x ^ y) - (acc + x)).
            int t = acc ^ (x ^ y) - (acc + x);
            int base = seed;
            int u = y - (x >> (base & 31) ^ (x + base) * 73);
            int sh = t & 31;
            y = u - ((t >>> sh) - (x ^ u));
            // The product wraps on overflow, so the branch follows the wrapped value, not the true
            // product.
            if(x * y > y){
                y += Integer.rotateRight(x, sh);
                acc = (t + x) * 823 - (y + x) * 419;
            }else{
                // c is widened to int before reverseBytes, so its low byte lands in bits 24 to 31
                // and its high byte in bits 16 to 23.
                acc = t + (Integer.reverseBytes(c) ^ t);
            }
            x += (acc + y) * 353;
            // map to printable characters from ' ' to '_'
            sb.append((char)(((Integer.rotateLeft(acc, 5) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }
    /**
     * Reverses the first 64 characters and cuts them into pieces at positions chosen by the mixing
     * state; joining the pieces in order gives that reversed prefix, no piece is empty, and null
     * or "" yields an empty array.
     */
    public String[] splitChunks(String input){
        int x = seed;
        int acc = 508195800;
        int y = Integer.bitCount(x) ^ 0x1e4a73d8;
        String s = input==null?"":input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int p=0;p<n;p++){
            char c = s.charAt(n-1-p);
            // (acc | acc) ^ acc & 0x2b is acc with bits 0x2b cleared.
            acc = acc - (y - acc - ((acc | acc) ^ acc & 0x2b)) + (y >> (x & 31));
            for(int k=0;k<3;k++){
                // Each of the three passes uses the y left by the previous one.
                y = x * x ^ (acc >>> (seed & 31)) + (y ^ seed);
            }
            x ^= acc * y;
            for(int k=1;k>=0;k--){
                x ^= Integer.rotateRight(acc, acc & 31) < k ? Integer.lowestOneBit(x) ^ acc : Integer.rotateRight(acc, x & 31);
            }
            sb.append(c);
            // the mixing state decides where a chunk ends
            if(((Integer.rotateLeft(acc, 8) - y ^ x) & 6) == 0){
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last piece so characters after the final cut are kept.
        if(sb.length()>0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
    /**
     * Works like splitChunks but reads the input front to back and returns the ArrayList itself,
     * so the caller may modify it.
     */
    public List<String> tokenize(String input){
        int x = seed;
        int acc = 508195433;
        int y = Integer.reverse(x) ^ 0x1e4a7269;
        String s = input==null?"":input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = s.charAt(i);
            int t = y ^ x - seed;
            x ^= Integer.rotateLeft(t, acc & 31);
            y = t ^ Integer.rotateRight(acc, x & 31);
            for(int k=0;k<3;k++){
                // The test compares (x | seed) ^ (x & 0xc3) with y; each of the three passes sees
                // the values the previous pass left.
                if(((x | seed) ^ x & 0xc3) != y) x += y - x ^ ((acc | acc) ^ acc & 0x2e);
                else acc -= Integer.reverseBytes(seed) ^ acc;
            }
            // The four values are added into x below, each xored with acc.
            int[] tokens = {Integer.rotateRight(acc, c & 31), (seed | y) ^ y & 0x253, x + y, (y | y) ^ y & 0x24a};
            for(int k=0;k<4;k++) x += tokens[k] ^ acc;
            acc -= y * y;
            sb.append(c);
            // Cuts when bit 2 of the mixed value is clear.
            if(((Integer.rotateLeft(acc, 5) - y ^ x) & 4) == 0){
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out;
    }
    /**
     * Copies each entry of in into a new LinkedHashMap in in's iteration order, keyed by pre +
     * original key + hex of the state after that entry; a null map gives an empty map, and null
     * keys or values become the text "null" through String.valueOf.
     */
    public Map<String,String> hashMapKeys(Map<String,String> in,String prefix){
        int x = seed;
        int acc = 508195450;
        int y = Integer.reverseBytes(x) ^ 0x1e4a727a;
        Map<String,String> out = new LinkedHashMap<>();
        if(in==null) return out;
        String pre = prefix==null?"":prefix;
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            // Only the low five bits of the key's hashCode are used, as a shift count.
            int hh = k.hashCode() & 31;
            int t = y + (y >> hh ^ seed * acc);
            // 205 is odd, so exactly one acc value wraps 205 * acc to 14, and only that value
            // takes the else arm.
            if(acc * 205 != 14) acc += acc * t ^ (Integer.highestOneBit(x) ^ acc);
            else x = acc + x - (x & 0x2df ^ (x | x));
            y = (t + t) * 721;
            x += (acc >>> (y & 31)) - (y >>> hh);
            // If two entries produce the same new key, put keeps the later value at the first
            // one's position.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 23) - y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Replaces each input element with a mixed value and then sorts those mixed values; the result
     * holds the mixed values, not the inputs, and has min(length, 32) entries.
     */
    public int[] sortInts(int[] a,boolean descending){
        int acc = 508196165;
        int y = Integer.reverseBytes(seed) ^ 0x1e4a7545;
        int len = a==null?0:Math.min(a.length, 32);
        int[] out = new int[len];
        for(int i=0;i<len;i++){
            int x = a[i];
            int shift = y & 31;
            int s1 = Integer.rotateLeft(acc ^ x, shift);
            // y absorbs acc and the rotated s1, so each mixed value depends on all earlier
            // elements.
            y = (y + acc) * 223 + (acc << shift) - ((seed | acc) ^ acc & 0x283) + (acc - s1);
            int t = s1 + ((y << (s1 & 31)) + (Integer.highestOneBit(s1) ^ s1));
            for(int p=3;p>=0;p--){
                acc ^= y * acc;
                t = acc - p - (t ^ Integer.reverse(y));
            }
            out[i] = Integer.rotateLeft(acc, 11) ^ t ^ y;
        }
        // selection sort of the mixed values
        for(int i=0;i<len;i++){
            // best tracks the smallest, or largest when descending, of out[i..len-1]; the strict
            // comparison keeps the earliest of equal values, and with len at most 32 the quadratic
            // cost stays small.
            int best = i;
            for(int j=i+1;j<len;j++){
                if(descending ? out[j] > out[best] : out[j] < out[best]) best=j;
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i]; out[i]=out[best]; out[best]=tmp;
        }
        return out;
    }
    /**
     * Combines a and b with the seed, raises |a| and |b| by low bytes of the mixed state, takes
     * their greatest common divisor and xors it with further mixed bits.
     */
    public long mixLong(int a,int b){
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x1e4a755e;
        int z = x + (y >>> (x & 31) ^ x << (seed & 31));
        int w = 508196190 + (Integer.reverse(y) ^ 0x1e4a755e ^ z - z);
        int v = w + ((w >> (y & 31)) + (z ^ a));
        for(int k=0;k<4;k++) z = (v << (v & 31)) + Integer.rotateRight(z, a & 31) - (y ^ v);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps bb
        // at least 1, so the loop runs and the modulo never divides by zero.
        long aa = Math.abs((long)a) + (z & 0xff) + 1L;
        long bb = Math.abs((long)b) + (v & 0xff) + 1L;
        // greatest common divisor
        while(bb != 0){
            // Example with aa = 13 and bb = 19: the pair goes (19, 13), (13, 6), (6, 1), (1, 0),
            // ending with aa = 1.
            long t = aa % bb;
            aa = bb; bb = t;
        }
        // The int on the right, z ^ (rotateLeft(v, 19) - y), is sign-extended to long before the
        // xor, so a negative value flips the upper 32 bits of the divisor.
        return aa ^ (z ^ Integer.rotateLeft(v, 19) - y);
    }
    /**
     * Returns running totals: out[i] is the wrapping sum of the 64-bit contributions of elements 0
     * to i.
     */
    public long[] accumulateInts(int[] a){
        int x = seed;
        int y = 0x1e4a74db ^ Integer.reverseBytes(x);
        int len = a==null?0:Math.min(a.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for(int i=0;i<len;i++){
            int v = a[i];
            int[] parts = new int[3];
            // y ^ y is zero, so t is y + x.
            int t = y + x + (y ^ y);
            parts[0] = seed ^ y;
            parts[1] = t - x;
            parts[2] = Integer.lowestOneBit(y) ^ x;
            for(int k=0;k<3;k++) x -= t - parts[k];
            int r;
            // The rotation amount comes from the element's low five bits.
            if(Integer.rotateRight(x, v & 31) == t){
                int u = t ^ Integer.rotateLeft(y, seed & 31);
                r = u - ((Integer.reverse(x) ^ u) - seed * x);
            }else{
                int sh = y & 31;
                r = t - ((y >> sh) + Integer.rotateLeft(y, sh));
            }
            y = y - v ^ x - r;
            x -= seed + r;
            int w = Integer.reverseBytes(x) ^ r;
            // The cast applies to (rotateLeft(w, 17) - y) ^ x, which is shifted into the upper
            // half; w & 0xffffffffL supplies the lower half without sign extension.
            acc += (long) (Integer.rotateLeft(w, 17) - y ^ x) << 32 ^ w & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Same contract as indexOfMix: returns the last index whose derived value equals the seed
     * argument, or -1.
     */
    public int searchIndex(int[] arr,int seed){
        int s = this.seed ^ seed;
        int x = 508195270;
        int y = Integer.bitCount(s) ^ 0x1e4a71c6;
        int r = arr==null?0:Math.min(arr.length, 32);
        int best = -1;
        for(int i=0;i<r;i++){
            int v = arr[i];
            // (y | y) ^ y & 0xfe is y with bits 0xfe cleared.
            for(int j=0;j<2;j++) x -= (this.seed + s) * 445 - ((y | y) ^ y & 0xfe);
            int t = s + ((y + x) * 689 - (s ^ x));
            x += x * v ^ y * y;
            // Masked to 0 to 3, so one of the four numbered cases runs.
            int m = (Integer.bitCount(y) ^ x) & 3;
            switch(m){
                case 0: x ^= Integer.highestOneBit(y); break;
                case 1: y ^= x >>> (this.seed & 31); break;
                case 2: t = x - t + (y >>> (y & 31)); break;
                case 3: y *= x; break;
                default: t -= v + t - (t + x) * 987;
            }
            s = (t - x * t ^ y) - (Integer.lowestOneBit(this.seed) ^ y);
            // Compared against the parameter, not the field.
            if((Integer.rotateLeft(x, 22) - y ^ s) == seed) best=i;
        }
        return best;
    }
    /**
     * Also returns the last index whose derived value equals the seed argument, or -1, through its
     * own mixing steps.
     */
    public int matchIndex(int[] arr,int seed){
        int s = this.seed ^ seed;
        int x = 508196176;
        int y = Integer.reverse(s) ^ 0x1e4a7550;
        int r = arr==null?0:Math.min(arr.length, 32);
        int best = -1;
        for(int i=0;i<r;i++){
            int v = arr[i];
            y -= (x | x) ^ x & 0x1da;
            s += (x + y) * 763 - (s - y);
            for(int k=1;k>=0;k--){
                // The k loop runs twice, k = 1 then 0, so the else arm xors s with 1 on the first
                // pass and with 0 on the second.
                if(s * y == s) y += s - this.seed;
                else s ^= k;
            }
            Integer.rotateLeft(s, x & 31);
            // Each of the four passes uses the bit-reversed s from the pass before.
            for(int k=0;k<4;k++) s -= x + y - (Integer.reverse(s) ^ y);
            int m = x + (s - x + (x + x));
            x = m - (Integer.rotateRight(s, v & 31) ^ m >> (this.seed & 31));
            if((Integer.rotateLeft(x, 1) ^ s ^ y) == seed) best=i;
        }
        return best;
    }
    /**
     * Hashes one int through a three-pass branch and a four-pass fold, with no data loop.
     */
    public int foldInt(int value){
        int s = value ^ seed;
        int x = 508195645;
        int y = Integer.reverse(s) ^ 0x1e4a733d;
        for(int k=2;k>=0;k--){
            // & binds tighter than ^, so the test is ((s | k) ^ (s & 0x2c8)) <= 14, with k taking
            // 2, 1, 0.
            if(((s | k) ^ s & 0x2c8) <= 14) x -= (y + x) * 49;
            else s += (y << (seed & 31)) + (y >>> (seed & 31));
        }
        Integer.lowestOneBit(seed);
        // s ^ seed is recomputed from the new s on each pass.
        for(int k=0;k<4;k++) s += seed ^ s;
        int t = y - ((seed + y) * 625 ^ (s ^ seed)) + x + s * x;
        return s ^ Integer.rotateLeft(x + ((t << (s & 31)) + (t + s)), 9) + t;
    }
    /**
     * Returns min(64, max(0, n)) values, so zero or negative n gives an empty list.
     */
    public List<Long> buildLongList(int n){
        int s = seed ^ n;
        Integer.reverseBytes(s);
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        int x = 508196061;
        for(int i=0;i<len;i++){
            int t = Integer.rotateRight(s, i & 31);
            // The product with i makes y zero when i is 0, so the first step takes the first arm
            // only when the wrapped -s is at least 12.
            int y = (((t ^ ((t | x) ^ t & 0x51)) + x) * 207 ^ (Integer.reverseBytes(s) ^ s)) * i;
            if(y - s >= 12){
                x -= ((seed | y) ^ y & 0xf0) - (Integer.bitCount(i) ^ s);
                y = Integer.rotateRight(y, s & 31) - (y ^ x);
            }else{
                s = (Integer.reverseBytes(i) ^ y) - (s >> (y & 31));
            }
            // The upper half is s ^ (rotateLeft(x, 26) - y) and the lower half is x without sign
            // extension.
            out.add(Long.valueOf((long) (s ^ Integer.rotateLeft(x, 26) - y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }
    /**
     * Returns running totals like accumulateInts; each element adds a 64-bit value built from the
     * updated y, x and z.
     */
    public long[] hashInts(int[] a){
        int y = 508195335;
        int x = Integer.bitCount(seed) ^ 0x1e4a7207;
        int len = a==null?0:Math.min(a.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for(int i=0;i<len;i++){
            int v = a[i];
            // y with bits 0xb4 cleared.
            int m = (y | y) ^ y & 0xb4;
            int t = y - Integer.rotateLeft(m, y & 31);
            x ^= (m | v) ^ m & 0x334;
            // op is 0 to 3, so one of the four numbered arms runs.
            int op = Integer.rotateLeft(x, m & 31) & 3;
            if(op==0) x ^= Integer.reverse(m) ^ t;
            else if(op==1) x += m ^ m ^ t * m;
            else if(op==2) t -= t << (x & 31) ^ ((t | m) ^ t & 0x3a1);
            else if(op==3) x ^= (m + v) * 473 + (Integer.reverse(m) ^ m);
            else m ^= m - m + ((seed | t) ^ t & 0x312);
            int z = (m >>> (x & 31)) - ((v | x) ^ x & 0x45);
            y = t + ((t << (z & 31)) - (x - z));
            // Upper half from (rotateLeft(y, 25) + x) ^ z, lower half from y as an unsigned 32-bit
            // value.
            acc += (long) (Integer.rotateLeft(y, 25) + x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Scales each value like scaleDoubles but divides by |y| + 1; only the low 32 bits of each
     * value's bit pattern enter the state.
     */
    public double[] mixDoubles(double[] a){
        int x = seed;
        int acc = 508195363;
        int y = Integer.reverseBytes(x) ^ 0x1e4a7223;
        int len = a==null?0:Math.min(a.length, 32);
        double[] out = new double[len];
        for(int i=0;i<len;i++){
            int lo = (int)Double.doubleToLongBits(a[i]);
            for(int j=0;j<2;j++){
                int p;
                int q;
                // Each of the two passes may change y, so the second test sees the updated y.
                if(Integer.rotateLeft(y, acc & 31) >= 3){
                    p = y - x;
                    q = x * y;
                }else{
                    y ^= acc;
                    p = seed | acc;
                    q = acc & 0x65;
                }
                y += p ^ q;
            }
            int t = x - (Integer.highestOneBit(y) ^ acc ^ (x ^ x));
            int u;
            // The comparison is signed, so a lo with its top bit set counts as negative and
            // favours the else arm.
            if(((seed | acc) ^ acc & 0x3de) < lo){
                u = (t + y) * 201 ^ ((t | lo) ^ t & 0x159);
                t -= u << (t & 31);
            }else{
                u = (acc ^ acc) + (t >> (y & 31));
            }
            int w = t - (u - lo);
            x = w + (w << (lo & 31) ^ Integer.rotateRight(u, u & 31));
            acc = u + (x + x) * 297;
            y -= Integer.rotateLeft(x, y & 31);
            // Factor 1 to 128 over |y| + 1; |y| is taken as a double, so Integer.MIN_VALUE gives a
            // positive divisor and no division by zero occurs.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 31) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }
    /**
     * Creates a new MixHasher2 on every call, passes the input through its mixRounds, then folds
     * that result with the field seed over two loops.
     */
    public int mixWithHelper(int in){
        MixHasher2 h = new MixHasher2();
        int z = h.mixRounds(in);
        int s = seed ^ z;
        int x = Integer.reverseBytes(s) ^ 0x1e4a730d;
        int y = 508195597 + (s - z);
        // Counts i down from 4 to 1, so s * i subtracts 4s, 3s, 2s, then s across the passes.
        for(int i=4;i>0;i--){
            y -= ((y | x) ^ y & 0x365) - (x ^ s);
            x += (Integer.reverseBytes(seed) ^ x) - s * i;
        }
        for(int i=0;i<2;i++){
            y = y + s ^ (y ^ s);
            s ^= (s | i) ^ s & 0x173 ^ (y + y) * 37;
        }
        int t = s + (Integer.bitCount(s) ^ y) + y;
        return Integer.rotateLeft(y, 31) ^ t ^ x;
    }
    /**
     * Same shape as hashMapKeys: copies entries in order under keys pre + key + hex suffix, with a
     * null map giving an empty map, but with its own mixing.
     */
    public Map<String,String> prefixKeys(Map<String,String> in,String prefix){
        int x = seed;
        int acc = 508195515;
        int y = Integer.bitCount(x) ^ 0x1e4a72bb;
        Map<String,String> out = new LinkedHashMap<>();
        if(in==null) return out;
        String pre = prefix==null?"":prefix;
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int[] parts = new int[2];
            // x is shifted by the seed's low five bits on every entry, so x changes even when keys
            // repeat.
            x = (x >>> (seed & 31)) - (Integer.bitCount(seed) ^ y);
            // hc * x wraps; each key's hashCode enters here and flows through acc and y into later
            // entries.
            int t = acc ^ ((acc | seed) ^ acc & 0xf5) ^ hc * x ^ y * y;
            acc = t + (y - y + (Integer.reverse(seed) ^ t));
            int sh = x & 31;
            parts[0] = x >> sh;
            parts[1] = Integer.rotateLeft(y, sh);
            for(int j=0;j<2;j++) y -= parts[j] * acc - (acc - seed);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 11) + y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with the seed in straight-line code with one branch and one switch.
     */
    public int combineInts(int a,int b){
        int r = b ^ a ^ seed;
        int x = 508195463;
        int y = Integer.bitCount(r) ^ 0x1e4a7287;
        // r ^ (r ^ a) cancels to a, so s equals a.
        int s = r ^ (r ^ a);
        int t = y + ((y | 0x1e4a7287) ^ y & 0x381);
        int sh = a & 31;
        int u;
        if(Integer.rotateRight(508195463, sh) <= t){
            // The subtracted constant is twice the starting x.
            u = t + (s + s - 1016390926);
            x = ((u | u) ^ u & 0x3ae) - (u >> sh);
        }else{
            u = t - (Integer.rotateRight(t, 7) + (s - 508195463));
        }
        int w = s * u + (x - x);
        int d = u + u;
        // d = u + u is even, so d & 3 is 0 or 2, which picks the first case or the default.
        switch(d & 3){
            case 0: x -= d * 469; break;
            case 1: u = w - a; break;
            default: w += w + u - ((a | u) ^ u & 0x3d0);
        }
        int mix = w + (Integer.lowestOneBit(w) ^ u ^ (w + x) * 279);
        return Integer.rotateLeft(x, 26) + u ^ mix;
    }
    /**
     * Cuts the reversed first 64 characters into non-empty pieces at state-chosen points;
     * line-break characters get no special treatment, and joining the pieces gives the reversed
     * prefix.
     */
    public String[] splitLines(String in){
        int x = seed;
        int acc = 508195452;
        int y = Integer.reverse(x) ^ 0x1e4a727c;
        String s = in==null?"":in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            x = y + y - (x ^ seed);
            for(int k=0;k<4;k++) x = y * acc;
            acc ^= Integer.rotateRight(acc, c & 31) ^ y - y;
            y = (x | x) ^ x & 9 ^ (x + x - y * y ^ y);
            sb.append(c);
            // Cuts when bits 0 and 2 of the mixed value are both clear.
            if(((Integer.rotateLeft(acc, 13) ^ x ^ y) & 5) == 0){
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
    /**
     * Produces one printable character per input character, up to 64, from the end of the input
     * backwards.
     */
    public String checksumString(String in){
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1e4a71d9;
        String s = in==null?"":in;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            // The character enters the state only through this xor into x.
            x ^= c;
            Integer.highestOneBit(y);
            for(int j=0;j<4;j++) x += seed + 508195289;
            int t = y - Integer.rotateLeft(508195289, x & 31);
            int u = t + ((0x1e4a71d9 | t) ^ 0x180) ^ (508195289 - x ^ (Integer.highestOneBit(x) ^ 0x1e4a71d9));
            y = u - (Integer.rotateRight(x, u & 31) + Integer.rotateRight(u, seed & 31));
            if(508195289 - y > 508195289) y = y ^ Integer.bitCount(seed) ^ x - seed;
            else y ^= Integer.highestOneBit(508195289) ^ 0x1e4a71d9;
            // The 0x3f mask plus 32 maps each step to a character from ' ' to '_'.
            sb.append((char)(((Integer.rotateLeft(508195289, 19) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }
    /**
     * Returns a new array of min(length, 32) bytes; s, y and z carry between positions.
     */
    public byte[] xorBytes(byte[] a,int seed){
        int s = seed ^ this.seed;
        int y = 508195989;
        int z = Integer.bitCount(s) ^ 0x1e4a7495;
        int len = a==null?0:Math.min(a.length, 32);
        byte[] out = new byte[len];
        for(int idx=0; idx<len; idx++){
            byte v = a[idx];
            // Three passes with k = 2, 1, 0; the first arm rotates y by the byte's low five bits,
            // so the sign extension of v does not affect it.
            for(int k=2;k>=0;k--){
                if(s << (this.seed & 31) < y) y = Integer.rotateLeft(y, v & 31);
                else s += (s + k) * 905 - (z - this.seed);
            }
            y = y + (y - z) ^ s + s;
            s ^= (y ^ s) + (y - s);
            z = z >> (this.seed & 31) ^ (y + s) * 27;
            // Only the low 8 bits survive the cast.
            out[idx] = (byte)(Integer.rotateLeft(y, 20) - z ^ s);
        }
        return out;
    }
    /**
     * Returns a new array of min(length, 32) bytes; x and y carry between positions, while the
     * seed argument only shapes the starting y through the bit count of seed ^ this.seed.
     */
    public byte[] maskBytes(byte[] a,int seed){
        int x = 508195285;
        int y = Integer.bitCount(seed ^ this.seed) ^ 0x1e4a71d5;
        int len = a==null?0:Math.min(a.length, 32);
        byte[] out = new byte[len];
        for(int idx=0; idx<len; idx++){
            byte v = a[idx];
            int k = 2;
            int base;
            int t;
            do{
                int d = (x + x) * 835;
                base = this.seed;
                t = d ^ y + base;
            }while(--k > 0);
            int u = x - ((y | v) ^ y & 0x2cf);
            x = u ^ (Integer.bitCount(base) ^ t) + (u >>> (this.seed & 31));
            int w = (Integer.lowestOneBit(v) ^ t) + (y >> (x & 31)) ^ t;
            // Read as w ^ (x + y - (v ^ w)) ^ (rotateLeft(x, 20) + y) before the cast keeps eight
            // bits.
            out[idx] = (byte)(w ^ x + y - (v ^ w) ^ Integer.rotateLeft(x, 20) + y);
        }
        return out;
    }
    /**
     * Hashes up to 64 characters front to back under the seed argument combined with the field;
     * the parameter shadows the field.
     */
    public int hashStringSeeded(String input,int seed){
        int x = seed ^ this.seed;
        int y = 508195206;
        int z = Integer.reverse(x) ^ 0x1e4a7186;
        String s = input==null?"":input;
        int n = Math.min(s.length(), 64);
        for(int i=0;i<n;i++){
            // >>> binds tighter than ^, so this is s.charAt(i) ^ (x >>> (y & 31)).
            int t = y - (s.charAt(i) ^ x >>> (y & 31));
            z = x - this.seed ^ Integer.rotateLeft(t, t & 31);
            y = t + (z - x);
            for(int r=0;r<4;r++){
                // Rotating by r = 0 leaves x unchanged, so the first pass always takes the first
                // arm.
                if(Integer.rotateRight(x, r & 31) >= x) y ^= z ^ x;
                else z += (Integer.lowestOneBit(r) ^ z) + (z ^ y);
            }
        }
        // Read as (rotateLeft(y, 2) - z) ^ x.
        return Integer.rotateLeft(y, 2) - z ^ x;
    }
    /**
     * Emits one character per input character, up to 64, reading front to back.
     */
    public String digestString(String input){
        int x = seed;
        int acc = 508195218;
        int y = Integer.reverseBytes(x) ^ 0x1e4a7192;
        String s = input==null?"":input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int p=0;p<n;p++){
            char c = s.charAt(p);
            acc = acc << (acc & 31) ^ x - c;
            int sh = y & 31;
            int t = x - (y << sh);
            int u;
            int w;
            // Xoring with c changes t unless c is zero, so the else arm runs only for the
            // character with code 0.
            if((c ^ t) != t){
                t -= t ^ acc;
                u = (seed | y) ^ y & 0x350;
                w = t >> sh;
            }else{
                u = seed * y;
                w = (y + t) * 279;
            }
            int m = y + (u ^ w);
            y = m - ((seed | m) ^ m & 0x36e);
            x = t ^ t * t;
            for(int k=3;k>=0;k--){
                // Across k = 3 down to 0, each first-arm pass overwrites acc, so acc keeps the
                // value of the last such pass.
                if(((x | k) ^ x & 0x12f) <= x) acc = y << (x & 31);
                else x -= (y + x) * 325 - (Integer.highestOneBit(x) ^ x);
            }
            // Six masked bits plus 32 give a character from ' ' to '_'.
            sb.append((char)(((Integer.rotateLeft(acc, 5) + y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }
    /**
     * Cuts the reversed first 64 characters into non-empty pieces at state-chosen points.
     */
    public String[] splitSegments(String input){
        int x = seed;
        int acc = 508195721;
        int y = Integer.reverse(x) ^ 0x1e4a7389;
        String s = input==null?"":input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int p=0;p<n;p++){
            char c = s.charAt(n-1-p);
            int t = x + (x - x - Integer.rotateRight(acc, acc & 31));
            x = t - ((y | t) ^ t & 0x296);
            for(int k=0;k<2;k++){
                // acc + 0 >= acc always holds; acc + 1 >= acc fails only when acc is
                // Integer.MAX_VALUE and the sum wraps.
                if(acc + k >= acc) acc -= Integer.lowestOneBit(seed) ^ acc;
            }
            // x ^ x is zero, so y is 0 after every character.
            y = x ^ x;
            sb.append(c);
            // With y zero, the test is on bits 1 and 2 of rotateLeft(acc, 1) ^ x.
            if(((Integer.rotateLeft(acc, 1) + y ^ x) & 6) == 0){
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
    /**
     * Maps each element to an output int, carrying x, y and acc forward.
     */
    public int[] mixInts(int[] a){
        int x = seed;
        int acc = 508195283;
        int y = Integer.reverse(x) ^ 0x1e4a71d3;
        int len = a==null?0:Math.min(a.length, 32);
        int[] out = new int[len];
        for(int i=0;i<len;i++){
            int v = a[i];
            int m = x ^ y;
            int t;
            if(Integer.rotateLeft(acc, seed & 31) > acc){
                // Read as acc ^ (acc << (v & 31)).
                t = acc ^ acc << (v & 31);
                m ^= t;
            }else{
                t = (acc + m) * 795;
            }
            int u = t ^ (Integer.reverseBytes(v) ^ t) + m * m;
            int sh = v & 31;
            // The shift amount comes from the element's low five bits.
            acc = u + (m << sh);
            int w = y + y - (acc ^ acc);
            for(int k=0;k<3;k++) w = acc - seed;
            x = w ^ (w >> sh) + Integer.rotateLeft(y, acc & 31);
            // Read as (rotateLeft(acc, 25) - y) ^ x.
            out[i] = Integer.rotateLeft(acc, 25) - y ^ x;
        }
        return out;
    }
    /**
     * Combines two ints with the seed in straight-line code.
     */
    public int blendInts(int a,int b){
        int r = b ^ a ^ seed;
        int y = Integer.bitCount(r) ^ 0x1e4a71e1;
        // r - (r + 508195297) wraps to -508195297 whatever r is.
        int x = r - (r + 508195297);
        int s = x + ((Integer.reverseBytes(y) ^ x) + (a + y) * 961);
        int t = y + ((y + 508195297) * 467 - 508195072);
        // Four passes, k from 4 to 1; s gains rotateRight(t, 1) each time before t is xored with a
        // k-dependent constant, so s absorbs four successive values of t.
        for(int k=4;k>0;k--){
            s += Integer.rotateRight(t, 1);
            t ^= (508195297 + k) * 325;
        }
        int u = t + (Integer.reverse(508195297) ^ 0x1e4a71e1);
        return Integer.rotateLeft(508195297, 23) + u ^ s;
    }
    /**
     * Returns a new array of min(length, 32) bytes, carrying s, y and z between positions.
     */
    public byte[] shiftBytes(byte[] a,int seed){
        int s = seed ^ this.seed;
        int y = 508195535;
        int z = Integer.reverse(s) ^ 0x1e4a72cf;
        int len = a==null?0:Math.min(a.length, 32);
        byte[] out = new byte[len];
        for(int idx=0; idx<len; idx++){
            byte v = a[idx];
            s += (y ^ this.seed) + Integer.rotateRight(s, this.seed & 31);
            // y - s wraps, so the branch follows the wrapped difference.
            if(y - s < 29){
                s += y >> (z & 31) ^ ((z | s) ^ z & 0x62);
                z -= Integer.rotateLeft(z, y & 31);
            }else{
                y ^= Integer.highestOneBit(this.seed) ^ z;
            }
            y += (z >> (this.seed & 31)) - ((v | z) ^ z & 0x1de);
            z ^= z >> (s & 31);
            // Only the low 8 bits of rotateLeft(y, 6) ^ s ^ z remain after the cast.
            out[idx] = (byte)(Integer.rotateLeft(y, 6) ^ s ^ z);
        }
        return out;
    }
    /**
     * Combines two ints with the seed through a four-pass branch and a two-pass fold.
     */
    public int mergeInts(int a,int b){
        int r = b ^ a ^ seed;
        int x = 508195901;
        int y = Integer.reverse(r) ^ 0x1e4a743d;
        int s = y - ((y ^ r) + (0x1e4a743d ^ a));
        int t = r + (r * 508195901 ^ (r ^ 0x1e4a743d));
        for(int k=0;k<4;k++){
            // x + s wraps, so the test holds for non-negative s unless the sum overflows, and for
            // negative s only when it underflows.
            if(x + s >= x) t = s - a;
            else x ^= t * x;
        }
        int u = (seed ^ s) - (s + s) ^ x;
        // Each pass shifts the s left by the previous pass.
        for(int k=0;k<2;k++) s = s >>> (t & 31) ^ ((u | t) ^ u & 0x35f);
        int w = s >> (u & 31) ^ seed + t;
        return Integer.rotateLeft(u, 11) ^ t ^ w;
    }
    /**
     * Returns four counters filled from up to 64 characters read from the end backwards; null or
     * empty input gives all zeros, and for n characters the counters together total between n and
     * 4n.
     */
    public int[] bucketCounts(String input){
        int x = seed;
        int acc = 508195970;
        int y = Integer.reverseBytes(x) ^ 0x1e4a7482;
        String s = input==null?"":input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for(int p=0;p<n;p++){
            char c = s.charAt(n-1-p);
            if(acc + x != 24){
                int r = y ^ Integer.rotateRight(x, seed & 31);
                y = r - (seed + r);
            }else{
                x ^= acc << (y & 31) ^ (x ^ x);
            }
            int t = seed + x + y * acc;
            int u = Integer.rotateLeft(x, c & 31) ^ t;
            int w = u ^ ((acc | u) ^ acc & 0xd);
            x -= c + acc ^ Integer.rotateLeft(acc, seed & 31);
            y = w + (x >>> (seed & 31) ^ (Integer.reverseBytes(x) ^ w));
            if((acc + y) * 823 >= 17) acc -= x + acc + (x << (x & 31));
            else x += y - y;
            // each character adds 1 to 4 to one of the four buckets
            buckets[((Integer.rotateLeft(acc, 20) ^ x ^ y) & 0x7fffffff) % 4] += (y & 3) + 1;
        }
        return buckets;
    }
    /**
     * Maps each element to an output int, carrying x, y and acc forward.
     */
    public int[] foldInts(int[] a){
        int x = seed;
        int acc = 508195851;
        int y = Integer.reverseBytes(x) ^ 0x1e4a740b;
        int len = a==null?0:Math.min(a.length, 32);
        int[] out = new int[len];
        for(int i=0;i<len;i++){
            int v = a[i];
            x += (Integer.bitCount(y) ^ acc) - (x + v) * 345;
            int m = y ^ (x ^ x) + (Integer.lowestOneBit(v) ^ acc);
            // m - (m - x) cancels to x, so y takes the new x.
            y = m - (m - x);
            int t = acc - (acc ^ x);
            int sh = x & 31;
            // Masked to 0 to 3, selecting one of the three cases or the default.
            switch(Integer.rotateLeft(t, sh) & 3){
                case 0: y -= Integer.highestOneBit(seed) ^ x; break;
                case 1: t -= (t | x) ^ t & 0x118; break;
                case 2: y -= (v | y) ^ y & 0x2ed ^ x >>> sh; break;
                default: y += seed ^ t;
            }
            acc = t ^ y;
            // Read as (rotateLeft(acc, 4) - y) ^ x.
            out[i] = Integer.rotateLeft(acc, 4) - y ^ x;
        }
        return out;
    }
    /**
     * Scales each value like mixDoubles, with its own mixing of the low 32 bits of each value's
     * bit pattern.
     */
    public double[] transformDoubles(double[] a){
        int x = seed;
        int acc = 508196156;
        int y = Integer.bitCount(x) ^ 0x1e4a753c;
        int len = a==null?0:Math.min(a.length, 32);
        double[] out = new double[len];
        for(int idx=0; idx<len; idx++){
            int lo = (int)Double.doubleToLongBits(a[idx]);
            Integer.rotateLeft(acc, seed & 31);
            // Each pass adds highestOneBit(x) ^ y to y, using the y from the previous pass.
            for(int j=0;j<4;j++) y += Integer.highestOneBit(x) ^ y;
            int t = acc ^ (acc + lo) * 321 + (seed + y);
            for(int j=0;j<3;j++){
                // The equality needs an exact wrapped product; otherwise y is reset from the
                // seed's reversed bytes and x.
                if((x + y) * 835 == t) x = x & 0x27a ^ (x | lo);
                else y = Integer.reverseBytes(seed) ^ x;
            }
            int r = Integer.rotateLeft(y, t & 31);
            x += r - (x + seed);
            acc = t - ((x + seed) * 141 + (Integer.bitCount(seed) ^ y));
            y -= x + acc ^ seed + x;
            // Factor 1 to 128 over |y| + 1, so zero stays zero and no division by zero occurs.
            out[idx] = a[idx] * (((Integer.rotateLeft(acc, 25) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }
}
