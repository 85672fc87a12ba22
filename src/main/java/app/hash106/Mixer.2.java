package app.hash106;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a fixed salt and a public mutable seed. Each method rebuilds its mixing state from seed
 * (and sometimes an argument), reads at most the first 32 elements, treats null input as empty,
 * and returns a new array or map.
 */
public final class Mixer {
    public final long salt;
    /**
     * Every method reads seed when it starts and none writes it, so changing seed between calls
     * changes all later results.
     */
    public int seed = 0x1E142;

    public Mixer() {
        salt = 420742542L;
    }


    /**
     * Each output is the input times a factor from 1 to 128 (1 plus seven mixed bits), divided by
     * |s|+1, where s carries over from one element to the next.
     */
    public double[] scaleDoubles(double[] arr){
        int x = seed;
        int s = Integer.reverseBytes(x) ^ 0x191405EC;
        int y = 0x191405EC;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for(int i=0;i<n;i++){
            // Only the low 32 bits of the double's bit pattern survive this cast, so 1.0 and 2.0
            // both give bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = y & 0x113 ^ (y | y) ^ (Integer.lowestOneBit(bits) ^ s);
            t = t - (x - t);
            t = t + (Integer.highestOneBit(bits) ^ t);
            int d;
            if((x >>> (x & 31)) != s) {
                s ^= x * s + (Integer.bitCount(s) ^ s);
                // t - t is zero, so on this branch x is left unchanged by the following xor.
                d = t - t;
            } else {
                d = (x + x) * 191;
            }
            x ^= d;
            y = t + ((t + s) * 391 + (x + x) * 851);
            s -= ((seed | x) ^ x & 0x1E) - (Integer.reverseBytes(bits) ^ y);
            double factor = 1.0 + ((Integer.rotateLeft(y, 0x14) - s ^ x) & 0x7F);
            // s is widened to double before abs, so Integer.MIN_VALUE cannot overflow, and the
            // divisor is at least 1.
            out[i] = arr[i] * factor / (Math.abs((double) s) + 1.0);
        }
        return out;
    }




    /**
     * Returns the last index whose derived value equals target, or -1. Later matches overwrite
     * idx, and state carries across elements, so a match depends on the elements before it.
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
                // v - v is zero and shift binds tighter than xor, so each pass is d >> r, giving a
                // total arithmetic shift of 6.
                d = d >> (r & 31) ^ v - v;
            }
            int w = v + (v - seed);
            b = d + (((w | a) ^ w & 0x262) - d*d);
            // In wrapping int arithmetic w - (w - seed) equals seed, so c is seed for every
            // element after the first.
            c = w - (w - seed);
            int res = Integer.rotateLeft(c, 0x16) - b ^ a;
            if(res == target) idx = i;
        }
        return idx;
    }


    /**
     * Here a is never reassigned, so a stays seed. Only b, c and d change per element, and the
     * divisor comes from the element-derived d, not from a running sum.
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
                // The product may overflow, and the branch is chosen anew on each of the three
                // passes.
                if(seed*d <= k) {
                    int sh = d & 31;
                    b -= (b >>> sh) - (a << sh);
                } else {
                    b -= Integer.rotateRight(b, a & 31) ^ (Integer.reverseBytes(b) ^b);
                }
            }
            c = b - (d + d) * 0x1F5;
            double factor = 1.0 + ((Integer.rotateLeft(c, 5) + d ^ a) & 0x7F);
            out[i] = arr[i] * factor / (Math.abs((double) d) + 1.0);
        }
        return out;
    }






    /**
     * Counts keys made of the trimmed string plus a hex suffix from 0 to 1f. For example, "a" with
     * suffix value 26 gives "a1a". The suffix depends on running state, so equal strings can fall
     * under different keys. A null entry counts as "" with hash 0.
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
            // s ^ s is zero, so the branch depends only on whether y is zero.
            if((s ^ s) != y) s += x - y;
            else x += (x + y) * 0x8D;
            String key = ((str==null?"":str).trim()) + Integer.toHexString((Integer.rotateLeft(y, 0x1A) - x ^ s) & 31);
            Integer prev = mp.get(key);
            mp.put(key, (prev==null)?1:prev+1);
        }
        return mp;
    }

















    /**
     * s stays seed throughout. The element v reaches a only through msh[0], and each output mixes
     * that updated a.
     */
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
            // w ^ w is zero, so this leaves a unchanged.
            a -= w ^ w;
            int b = mshift - (a ^ s);
            out[i] = Integer.rotateLeft(Integer.rotateLeft(b, s & 31) ^ ((a | s) ^ a & 0x349) ^ b, 9) ^ s ^ a;
        }
        return out;
    }





    /**
     * Sorts the derived values, not the inputs. An item's influence comes only from its lowest set
     * bit.
     */
    public int[] sortIntsAlt(int[] v, boolean desc){
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x19140861;
        int b = 0x19140861;
        int n = (v==null)?0:Math.min(v.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int item = v[i];
            // Both differences are zero, so x starts as b.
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
            // Strict comparison keeps the earliest of equal candidates. Each pass swaps the chosen
            // value into place, so n ≤ 32 keeps the quadratic scan small.
            for(int j=i+1;j<n;j++) if(desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    public byte[] mixBytes(byte[] data, int keyRaw){
        // The same seed^keyRaw always yields the same output for the same data.
        int s = this.seed ^ keyRaw;
        int a = Integer.reverse(s) ^ 0x191406FB;
        int b = 0x191406FB;
        int n = (data==null)?0:Math.min(data.length,32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte v = data[i];
            // v is a signed byte from -128 to 127, and v&31 takes its low five bits as the shift.
            int d = s + (b*v + (s << (v&31)));
            int e = b - ((Integer.bitCount(b) ^ d) + a * d);
            s = d >> (d & 31);
            for(int j=4;j>0;j--){
                if(((e | j) ^ (e & 0x250)) >= 0x11) s ^= Integer.rotateLeft(s, this.seed & 31);
            }
            b = e + Integer.rotateRight(s, s & 31);
            a = s + b;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte)(Integer.rotateLeft(b,13) - a ^ s);
        }
        return out;
    }

}
