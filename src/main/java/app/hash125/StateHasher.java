/*
 * Turns ints, strings, arrays, byte and double arrays, matrices and string maps into mixed ints,
 * longs, strings, byte arrays, bucket maps, histograms and search results. Every method starts
 * from its arguments plus the public seed field and keeps all working state in locals. Each loop
 * threads a few int registers from one element to the next, so an element's output also depends on
 * every element before it. Many results pack two mixed ints into one long as high and low words,
 * and one method first routes its input through MixHasher2.
 */
package app.hash125;

import app.hash14.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 * Inputs are capped (32 elements, 64 characters, 16x16 matrices) before being mixed.
 */
public final class StateHasher {
    public final long key = 707056590L;
    /**
     * Public and mutable: every method reads it afresh on each call and none assigns it, so a
     * result depends only on the arguments and the seed value at the moment of the call, and calls
     * may run in any order.
     */
    public int seed = 868205;

    /**
     * Counts strings after tagging each one with a hex suffix from 0 to 1f, chosen by the running
     * state. The string's hashCode feeds that state, so equal strings at different positions can
     * get different suffixes and land under different keys. A null or empty array returns an empty
     * map.
     */
    public Map<String,Integer> countHexKeys(String[] a){
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 707056828;
        int v = reverse ^ 0x2A24D4BC;
        // Only the first 32 elements are read, and a null array counts as length zero instead of
        // throwing.
        int n = (a==null)?0:Math.min(a.length,32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String str = a[i];
            int hash = (str==null)?0:str.hashCode();
            for(int k=0;k<2;k++){
                // For k = 0 the bit count is 0, so the test is x < x and the else branch runs. For
                // k = 1, flipping x's low bit makes the value smaller only when x is odd, so the
                // first branch runs then.
                if ((Integer.bitCount(k) ^ x) < x) {
                    v += s ^ s;
                } else {
                    v = (x >>> (s & 31)) - v * s;
                }
            }
            // The element's hash enters the state here, and the rotate amount is taken from v's
            // own low five bits.
            v = Integer.rotateRight(v, v & 31) + (s - hash);
            for (int k = 1; k > 0; k--) {
                if (s + s == v) {
                    s ^= (s + x) * 663;
                } else {
                    x = this.seed * v;
                }
            }
            int t = x - ((Integer.lowestOneBit(x) ^ x) + Integer.rotateRight(v, x & 31));
            x = this.seed + v - (s >> (t & 31));
            // The suffix is five bits wide, so it prints as one hex digit for 0 to 15 or two for
            // 16 to 31; trimmed "ab" with suffix 26 becomes "ab1a". Because the length varies, "a"
            // with suffix 0x1a and "a1" with suffix 0xa both give "a1a" and are counted together.
            // A null element contributes only its suffix.
            String base = ((a[i]==null)?"":a[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 25) ^ s ^ v) & 0x1F);
            Integer c = m.get(base);
            // A first sighting stores 1, and LinkedHashMap keeps keys in first-seen order.
            m.put(base, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    /**
     * Mixes the pair into registers t, u and w. It then XORs the GCD of two positive longs derived
     * from x and y with those registers, so the result reflects the magnitudes of x and y as well
     * as their bits.
     */
    public long mixPair(int x, int y){
        int s = x ^ y ^ this.seed;
        int t = Integer.reverse(s) ^ 0x2A24D46E;
        // Precedence: the subtraction is evaluated before the final XOR with t.
        int u = 707056750 - ((707056750 >> (this.seed & 31)) - (s ^ x)) ^ t;
        int w = s ^ (Integer.reverse(t) ^ s);
        // XOR with highestOneBit(x) leaves w unchanged only when that bit is zero, which happens
        // only for x = 0, so the first branch runs for every nonzero x.
        if ((Integer.highestOneBit(x) ^ w) != w) {
            t -= (w + this.seed) * 855;
            u = (w ^ u) - (u & 0x3A ^ (this.seed | u));
        } else {
            w += this.seed * t;
        }
        // Four rounds with r running from 3 down to 0; r only matters in the else branch, where it
        // scales t.
        for (int r = 3; r >= 0; r--) {
            if ((t ^ this.seed) <= w) {
                w ^= Integer.rotateLeft(t, this.seed & 31) - (u << (t & 31));
            } else {
                t = t * r + (u - r);
            }
        }
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE),
        // and the +1 makes both operands at least 1, so the loop ends with a GCD of at least 1 and
        // below 2^32. For x = 4, y = 6 with both masked bytes 0, the operands are 5 and 7.
        long umod = Math.abs((long) x) + (w & 0xFF) + 1L;
        long vmod = Math.abs((long) y) + (u & 0xFF) + 1L;
        // Euclid's gcd
        while (vmod != 0){
            // Trace for 5 and 7: (5,7) → (7,5) → (5,2) → (2,1) → (1,0), leaving umod = 1.
            long tmp = umod % vmod; umod = vmod; vmod = tmp;
        }
        // The int on the right is sign-extended to long, so a negative mix sets all 32 high bits
        // of the result.
        return umod ^ (w ^ Integer.rotateLeft(u, 15) - t);
    }

    /**
     * Mixes one int in three multiply-XOR rounds on a byte-reversed copy of seed ^ x, then
     * branches on a rotated value and ends with an XOR fold. After the rounds, x is read again as
     * a rotate count and as a factor, so it shapes the result directly as well as through v.
     */
    public int scramble(int x){
        int v = Integer.reverseBytes(this.seed ^ x) ^ 0x2A24D4D9;
        for (int k = 3; k > 0; k--) {
            // (v | v) is just v, so each round adds v to v XOR a masked copy of v before the
            // multiply.
            int t = v + ((v | v) ^ (v & 0x2AE));
            v = t ^ (t * 707056857);
        }
        int t = (v + 707056857) * 689;
        int u;
        // Signed comparison: any rotated value that comes out negative, or from 0 through 5, takes
        // the first branch.
        if (Integer.rotateLeft(t, this.seed & 31) <= 5) {
            int m = t ^ (t - v);
            u = m + (v * m ^ (m + 707056857));
        } else {
            u = t * x;
        }
        int w = Integer.rotateLeft(707056857, x & 31) - (707056857 - u);
        return w ^ ((0x2A24D4D9 | w) ^ 0x99) ^ (Integer.rotateLeft(707056857, 30) ^ u);
    }

    /**
     * Returns min(max(n, 0), 64) longs, so a negative n gives an empty list and n above 64 gives
     * 64 entries. Because n also seeds x, the first entries for n = 3 and n = 4 differ. j counts
     * down from lim - 1 to 0 and steers each step.
     */
    public List<Long> hashSequence(int n){
        int x = this.seed ^ n;
        int reverse = Integer.reverse(x);
        int s = 707057369;
        int v = reverse ^ 0x2A24D6D9;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for(int i=0;i<lim;i++){
            int j = lim - 1 - i;
            // The selector is (bitCount(j) ^ x) & 3; for j = 3 (two set bits) and x ending in
            // binary 01 it is 2 ^ 1 = 3.
            switch ((Integer.bitCount(j) ^ x) & 3) {
                case 0 -> x = Integer.rotateRight(v, j & 31) - (v + j) * 957;
                case 1 -> s += x;
                case 2 -> v ^= this.seed + s + (x + s) * 549;
                case 3 -> v ^= v * j;
                default -> x = (x + s) * 11 ^ (x ^ s);
            }
            // v ^ x ^ v reduces to x, so v takes x's value here.
            v ^= x ^ v;
            for (int k = 0; k < 3; k++) {
                s ^= s - j - (v << (j & 31));
                x ^= (Integer.lowestOneBit(k) ^ x) + (v ^ x);
            }
            s ^= s + v ^ (this.seed + v) * 631;
            x = x - j + (v + s);
            // The high 32 bits are (rotateLeft(s, 5) - v) ^ x and the low 32 bits are s read as
            // unsigned. The 0xFFFFFFFFL mask keeps a negative s from filling the high word with
            // ones; s = -1 contributes exactly 0x00000000FFFFFFFF.
            out.add((long) (Integer.rotateLeft(s, 5) - v ^ x) << 32 ^ s & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 7, chosen by state that every earlier element has
     * changed. It stores el ^ v rather than el, so the lists do not hold the inputs. The TreeMap
     * lists buckets in ascending order and has entries only for buckets that received an element.
     */
    public Map<Integer,List<Integer>> bucketIntsMod8(int[] a){
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 707056628;
        int v = bitCount ^ 0x2A24D3F4;
        int n = (a==null)?0:Math.min(a.length,32);
        Map<Integer,List<Integer>> m = new TreeMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int el = a[i];
            for (int k = 0; k < 2; k++) {
                // Runs twice. '-' binds tighter than '^', so this XORs (s - v) with a masked fold
                // of x.
                x ^= s - v ^ ((this.seed | x) ^ x & 0x10C);
            }
            int w = s - (Integer.lowestOneBit(this.seed) ^ x ^ s - el);
            v -= x - el ^ w << (x & 31);
            int u;
            if ((w ^ el) <= el) {
                v += v * this.seed;
                u = w ^ (v << (this.seed & 31)) - (v - this.seed);
            } else {
                u = w + (v + el) * 39;
            }
            s = u - (x * v ^ u >> (u & 31));
            // Clearing the sign bit before % keeps the bucket in 0..7, because Java's % would give
            // a negative result for a negative value. A mix of -1 becomes 2147483647, and
            // 2147483647 % 8 = 7.
            int bucket = ((Integer.rotateLeft(x, 21) + v ^ s) & 0x7FFFFFFF) % 8;
            List<Integer> lst = m.get(bucket);
            // Lists are created on first use, so an empty input yields an empty map.
            if(lst==null){ lst=new ArrayList<Integer>(); m.put(bucket,lst);}
            // v here is the value after this element's update.
            lst.add(el ^ v);
        }
        return m;
    }

    /**
     * Follows the same 0-to-64 length rule as hashSequence. Each step feeds the countdown index j
     * into t and x, and the step ends by rebuilding v from s + x, so both carry into the next
     * step.
     */
    public List<Long> mixSequence(int n){
        int x = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int s = 707056680;
        int v = reverseBytes ^ 0x2A24D428;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for(int i=0;i<lim;i++){
            int j = lim - 1 - i;
            // x ^ x is zero, so t is s minus the masked (v | j) term.
            int t = s - (x ^ x ^ ((v | j) ^ v & 0x312));
            x += x - v - (t ^ j);
            int u = t & 0x15F ^ (t | t);
            s = u ^ (this.seed * u ^ (x ^ this.seed));
            // Signed comparison between the masked fold of v and x and the new s.
            if (((v | x) ^ v & 0x245) <= s) {
                s -= v + s ^ x >> (x & 31);
            } else {
                x += (x | j) ^ x & 0x30;
            }
            v = s + x;
            // The high word is rotateLeft(s, 29) ^ x ^ v, and the low word is s taken as unsigned.
            out.add((long) (Integer.rotateLeft(s, 29) ^ x ^ v) << 32 ^ s & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Spreads up to 64 positions of the text over seven counters, walking from the end backward.
     * Each step adds a weight of 1 to 4 taken from v's low two bits, so the counters sum to
     * between n and 4n. Null text counts as empty and yields seven zeros.
     */
    public int[] charHistogram(String txt){
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 707057376;
        int v = bitCount ^ 0x2A24D6E0;
        if(txt==null) txt="";
        int n = Math.min(txt.length(),64);
        int[] h = new int[7];
        for(int i=0;i<n;i++){
            txt.charAt(n-1-i);
            s ^= (v + s) * 85;
            v = v * this.seed ^ (x ^ this.seed);
            x = v + v;
            for (int k = 0; k < 3; k++) {
                // this.seed & 31 keeps the shift count in 0..31.
                s = (s << (this.seed & 31)) - ((this.seed | v) ^ v & 0x23D);
            }
            // The bucket is in 0..6 by the same sign-clearing rule as bucketIntsMod8.
            int bucket = ((Integer.rotateLeft(x, 25) - v ^ s) & 0x7FFFFFFF) % 7;
            h[bucket] += (v & 3) + 1;
        }
        return h;
    }

    /**
     * Eleven-bucket version of bucketIntsMod8 with sorted keys. Here the element's own value also
     * chooses the branch at each step.
     */
    public Map<Integer,List<Integer>> bucketIntsMod11(int[] a){
        int bitCount = Integer.bitCount(this.seed);
        int x = 707057306;
        int v = bitCount ^ 0x2A24D69A;
        int n = (a==null)?0:Math.min(a.length,32);
        Map<Integer,List<Integer>> m = new TreeMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int el = a[i];
            int sq = v * v;
            int w = (v | x) ^ v & 0xE;
            // sq = v * v wraps, so it can be negative or zero. For v = 65536 the square wraps to
            // 0, and the first branch then runs only for a negative el.
            if (sq > el) {
                int t = x ^ (Integer.highestOneBit(v) ^ v);
                x = t + (sq - (this.seed + t) * 663);
            } else {
                w += this.seed * v - (v + el);
            }
            // w * el is multiplied before the XORs.
            v = v ^ this.seed ^ w * el;
            x ^= Integer.rotateLeft(v, this.seed & 31) - (Integer.highestOneBit(v) ^ x);
            // The bucket is in 0..10 after the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(x, 17) - v ^ w) & 0x7FFFFFFF) % 11;
            List<Integer> lst = m.get(bucket);
            if(lst==null){ lst=new ArrayList<Integer>(); m.put(bucket,lst);}
            lst.add(el ^ v);
        }
        return m;
    }
    
    /**
     * Builds a new map whose keys are salt + original key + a hex tag mixed from the key's
     * hashCode and the running state. Entries follow m's iteration order, and values are copied as
     * strings. Null keys and values become the text "null" through String.valueOf, and a null salt
     * counts as empty. When two new keys collide, the later value overwrites the earlier one, so
     * out can be smaller than m.
     */
    public Map<String,String> hashMapKeys(Map<String,String> m, String salt){
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 707056611;
        int v = bitCount ^ 0x2A24D3E3;
        Map<String,String> out = new LinkedHashMap<String,String>();
        // The null-map return comes before the salt check, so a null map yields an empty result
        // whatever the salt.
        if(m==null) return out;
        if(salt==null) salt="";
        for(Map.Entry<String,String> e : m.entrySet()){
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            for(int i=3;i>0;i--){
                // v + s equals v exactly when s is zero, so the rotate branch runs unless s is 0.
                if (v + s != v) {
                    s = Integer.rotateRight(x, x & 31) - (Integer.reverseBytes(x) ^ x);
                } else {
                    s += s - v - (v + x);
                }
            }
            int w = v - (((s | s) ^ s & 0x30A) - Integer.rotateLeft(v, v & 31));
            // The key's hash sets the rotate amount, and the low two bits of the rotated x pick
            // the case.
            switch (Integer.rotateLeft(x, hash & 31) & 3) {
                case 0 -> w -= (this.seed + w) * 533 ^ s - this.seed;
                case 1 -> x -= ((s | this.seed) ^ s & 0x1A0) + Integer.rotateRight(x, this.seed & 31);
                case 2 -> s -= Integer.highestOneBit(s) ^ w ^ (Integer.highestOneBit(w) ^ s);
                case 3 -> s ^= s + w ^ w + hash;
                default -> w += s >>> (s & 31);
            }
            s += hash * w + (Integer.bitCount(w) ^ x);
            v = w + ((w + s) * 183 ^ s * x);
            x = (v >>> (v & 31)) - (x + v) * 253;
            // toHexString prints the tag unsigned with no leading zeros, so it is 1 to 8 hex
            // digits; a tag of -1 prints as ffffffff.
            String nk = salt + k + Integer.toHexString(Integer.rotateLeft(x, 4) ^ s ^ v);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor of at most 128: a numerator from 1
     * to 128 divided by |u| + 1. Zero stays zero with its sign, NaN stays NaN and infinities stay
     * infinite, because the factor is finite and positive.
     */
    public double[] scaleDoubles(double[] a){
        int s = this.seed;
        Integer.bitCount(s);
        int n = (a==null)?0:Math.min(a.length,32);
        double[] out = new double[n];
        int x = 707056912;
        for(int i=0;i<n;i++){
            // The cast keeps only the low 32 bits of the IEEE encoding, which are low mantissa
            // bits, so 1.0 and 2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int w = Integer.rotateLeft(s, bits & 31) + (bits ^ s);
            for (int k = 0; k < 3; k++) {
                s ^= w * x + (s + x);
            }
            int u = (w | x) ^ w & 0x356;
            x ^= u - s;
            // Converting u to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), so the divisor is at least 1. A mask of 0 with u = 0
            // gives a factor of 1.0; a mask of 127 with u = 1 gives 128 / 2 = 64.
            out[i] = a[i] * (((Integer.rotateLeft(x, 18) - u ^ s) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Builds a sequence with no countdown index: every step runs the same fixed rounds, so entries
     * differ only through the carried x, v and s.
     */
    public List<Long> chainSequence(int n){
        int x = this.seed ^ n;
        int reverse = Integer.reverse(x);
        int s = 707057290;
        int v = reverse ^ 0x2A24D68A;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for(int i=0;i<lim;i++){
            for (int k = 0; k < 4; k++) {
                // Four rounds. '&' binds tighter than '^', so the inner term is (s | v) ^ (s &
                // 0x1B8).
                v = v - (Integer.rotateRight(x, s & 31) ^ ((s | v) ^ s & 0x1B8)) - (s + s);
            }
            v += s + x ^ s << (x & 31);
            int w = v - x - Integer.rotateRight(x, v & 31);
            for (int r = 2; r >= 0; r--) {
                v += Integer.rotateLeft(v, this.seed & 31);
                // w ^ w is zero, so x grows by (x + r) * 903 for r = 2, 1 and 0 in turn.
                x += (w ^ w) + (x + r) * 903;
            }
            // This sets s to 2w - x.
            s = w + (w - x);
            out.add((long) (Integer.rotateLeft(s, 30) + v ^ x) << 32 ^ s & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Each step fills a three-slot array from the state, subtracts every slot plus w from v, and
     * folds the loop index i into the new v.
     */
    public List<Long> triSequence(int n){
        int x = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int s = 707056762;
        int v = reverseBytes ^ 0x2A24D47A;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for(int i=0;i<lim;i++){
            int[] a = new int[3];
            x ^= Integer.lowestOneBit(this.seed) ^ s ^ (s + v) * 307;
            // s ^ (x ^ s) reduces to x, so w holds the freshly updated x.
            int w = s ^ (x ^ s);
            // An arithmetic shift by v's own low five bits, so a[0] keeps v's sign.
            a[0] = v >> (v & 31);
            a[1] = x + x;
            a[2] = (v | v) ^ v & 0x45;
            for(int k=0;k<3;k++){
                v -= a[k] + w;
            }
            int t = (v + w) * 327;
            v = (t + i) * 511 ^ (Integer.highestOneBit(t) ^ x);
            int shift = t & 31;
            // Precedence: (t << shift) + (x >>> shift) is computed first and then XORed with t.
            s = t ^ (t << shift) + (x >>> shift);
            out.add((long) (Integer.rotateLeft(s, 25) - v ^ x) << 32 ^ s & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Advances the state once per element and records i whenever the derived value equals t. Later
     * matches overwrite earlier ones, so it returns the last matching index, or -1 for no match or
     * a null or empty array. t also seeds the state, so searching the same array for different
     * targets walks different states.
     */
    public int indexOfMatch(int[] a,int t){
        int reverse = Integer.reverse(this.seed ^ t);
        int s = 707057561;
        int v = reverse ^ 0x2A24D799;
        int n = (a==null)?0:Math.min(a.length,32);
        int bi = -1;
        for(int i=0;i<n;i++){
            int el=a[i];
            for (int k = 0; k < 3; k++) {}
            int w = s - (this.seed + v) * 79;
            for (int k = 0; k < 4; k++) {
                v += (w | el) ^ w & 0x2CA;
                Integer.reverse(v);
            }
            int sq = v * v;
            s = w + (sq - v ^ w + w);
            // Precedence: sq is XORed with (rotateLeft(s, 31) + v) before the comparison.
            if ((sq ^ Integer.rotateLeft(s, 31) + v) == t) {
                bi = i;
            }
        }
        return bi;
    }

    /**
     * Mixes one int through a four-entry table built from seed, v and x, then two conditional
     * rounds keyed on u. w and u come only from bitCount(seed ^ v), so they reflect how many bits
     * are set, not where.
     */
    public int mixInt(int v){
        int[] parts = new int[4];
        int x = this.seed ^ v;
        int bitCount = Integer.bitCount(x);
        int s = 707056593;
        int w = bitCount ^ 0x2A24D3D1;
        parts[0] = w >>> (this.seed & 31);
        parts[1] = Integer.rotateLeft(707056593, v & 31);
        parts[2] = x ^ 0x2A24D3D1;
        parts[3] = x * 707056593;
        for(int i=0;i<4;i++){
            // Each pass XORs x with (w - parts[i]) ^ rotateRight(x, w & 31). The table order
            // matters because x changes on every pass.
            x ^= w - parts[i] ^ Integer.rotateRight(x, w & 31);
        }
        int u = (bitCount | 0x2A24D3D1) ^ 0x340;
        for(int i=0;i<2;i++){
            // u * seed wraps on overflow, and the comparison is signed.
            if (u * this.seed >= x) {
                x = (x | s) ^ s & 0x3A6;
            } else {
                s += s + x - u * x;
            }
        }
        int q = s + (u * s - (Integer.bitCount(this.seed) ^ u));
        // Precedence: rotateLeft(q, 16) + (v * q ^ u) is summed before the XOR with x.
        return x ^ Integer.rotateLeft(q, 16) + (v * q ^ u);
    }

    /**
     * x and y enter only through u = x ^ y ^ seed. Swapping the arguments therefore gives the same
     * result, and any two pairs with the same XOR map to the same output.
     */
    public int combineInts(int x,int y){
        int u = x ^ y ^ this.seed;
        int reverse = Integer.reverse(u);
        int v = reverse ^ 0x2A24D602;
        // u ^ reverse(u) is symmetric under bit reversal; u = 1 gives 0x80000001.
        int w = u ^ reverse;
        int z = (w >>> 2) + (707057154 >> (v & 31)) ^ v;
        int p = (707057154 >>> (z & 31)) + (z + 707057154);
        int t = 707057154 - ((this.seed | p) ^ p & 0x5A);
        // Two rounds, r = 1 then 0; r only sets the rotate amount in the else branch.
        for (int r = 1; r >= 0; r--) {
            if ((w ^ p) > t) {
                p += t * w - (t + w) * 261;
            } else {
                w += Integer.rotateLeft(t, r & 31);
            }
        }
        return w ^ Integer.rotateLeft(t, 27) ^ p;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long and skips null rows. Each row is read from
     * its last kept column back to column 0. A null matrix returns the packed starting state.
     */
    public long hashMatrix(int[][] m){
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 707057396;
        int v = reverse ^ 0x2A24D6F4;
        int r = (m==null)?0:Math.min(m.length,16);
        for(int i=0;i<r;i++){
            int[] row = m[i]; if(row==null) continue;
            int c = Math.min(row.length,16);
            for(int j=0;j<c;j++){
                // For a row of length 20, c = 16, so indices 15 down to 0 are read and the rest
                // are ignored.
                int el=m[i][c-1-j];
                // t comes only from s, which the previous element set, so el first changes x and v
                // on the following element.
                int t = s - s * s;
                for (int k = 0; k < 3; k++) {
                    v -= (t + v) * 81;
                }
                x -= (t | x) ^ t & 0x307 ^ (t ^ v);
                s = (t ^ el) + (x - v);
            }
        }
        // The high word is (rotateLeft(x, 7) - v) ^ s, and the low word is x taken as unsigned.
        return (long) (Integer.rotateLeft(x, 7) - v ^ s) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Scales like scaleDoubles but divides by |v| + 1, so each output is a[i] times a positive
     * factor of at most 128.
     */
    public double[] weightDoubles(double[] a){
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 707056919;
        int v = reverseBytes ^ 0x2A24D517;
        int n = (a==null)?0:Math.min(a.length,32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            int bits = (int) Double.doubleToLongBits(a[i]);
            // v - v * v wraps on overflow. v is then rebuilt from w plus a rotation of w by x's
            // low bits.
            int w = v - v * v;
            v = w + Integer.rotateRight(w, x & 31);
            int d = s - (bits ^ v);
            int u = d ^ (d + d) * 919;
            for (int k = 0; k < 2; k++) {
                x -= Integer.rotateRight(v, v & 31) + (x ^ u);
                v = Integer.rotateLeft(u, this.seed & 31) - Integer.rotateRight(v, this.seed & 31);
            }
            s = u * v;
            out[i] = a[i] * (((Integer.rotateLeft(x, 24) - v ^ s) & 0x7F) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Eleven-bucket split where the LinkedHashMap lists buckets in the order they first receive an
     * element instead of sorting them.
     */
    public Map<Integer,List<Integer>> bucketIntsLinked(int[] a){
        int s = this.seed;
        int x = 0x2A24D5C6 ^ Integer.bitCount(s);
        int n = (a==null)?0:Math.min(a.length,32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int el=a[i];
            s = Integer.rotateRight(s, this.seed & 31) - (s & 0x2E5 ^ (s | x));
            int w = ((this.seed | s) ^ s & 0x2FE) + ((s | s) ^ s & 0x37A);
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(w) ^ x) >= s) {
                    x = (w | s) ^ w & 0x273;
                } else {
                    s += w + k - (s - w);
                }
            }
            // Branches on whether s - el is exactly 5 (with wraparound); only in that case is w
            // shifted by el's low bits.
            if (s - el != 5) {
                x = x - w + (w - el);
                int o = x | el;
                s += (x & 0x229 ^ o) + (o ^ x & 0x18E);
            } else {
                w ^= w >>> (el & 31);
            }
            x += s << (this.seed & 31) ^ (x + this.seed) * 945;
            // The bucket is in 0..10 after the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(w, 24) - x ^ s) & 0x7FFFFFFF) % 11;
            List<Integer> lst = m.get(bucket);
            if(lst==null){ lst=new ArrayList<Integer>(); m.put(bucket,lst);}
            lst.add(el ^ x);
        }
        return m;
    }

    /**
     * Keeps the last-match contract of indexOfMatch: the state starts from seed ^ t and advances
     * once per element, and the method returns the last index whose value equals t, or -1.
     */
    public int findIndexMixed(int[] a,int t){
        int x = this.seed ^ t;
        int reverseBytes = Integer.reverseBytes(x);
        int s = 707057387;
        int v = reverseBytes ^ 0x2A24D6EB;
        int n = (a==null)?0:Math.min(a.length,32);
        int idx=-1;
        for(int i=0;i<n;i++){
            int el = a[i];
            s ^= Integer.rotateRight(x, v & 31) + (x + s);
            for (int k = 0; k < 2; k++) {
                s -= v + x;
            }
            // x - x is zero, so w is the previous v.
            int w = v + (x - x);
            // w ^ (reverse(s) ^ w) reduces to reverse(s).
            v = w ^ (Integer.reverse(s) ^ w);
            for (int k = 0; k < 4; k++) {
                v = (v & 0xBD ^ (v | x)) + (x << (s & 31));
                s -= (x + v) * 621 - (v >> (x & 31));
            }
            if ((Integer.rotateLeft(s, 7) - v ^ x) == t) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps up to 32 ints by position into a new array of the clamped length. Each output depends
     * on its element and, through s, x and v, on every earlier one. A null input yields an empty
     * array.
     */
    public int[] transformInts(int[] a){
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 707056727;
        int v = bitCount ^ 0x2A24D457;
        int n = (a==null)?0:Math.min(a.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int el=a[i];
            v ^= v * s;
            int w = s + (x - s);
            s = w + (w ^ el);
            x -= (s + x) * 285 + ((this.seed | v) ^ v & 0x359);
            // '+' binds tighter than '&', and s + s is even, so the selector is 0 or 2; 2 goes to
            // default.
            switch (s + s & 3) {
                case 0 -> x -= Integer.rotateRight(x, s & 31) - (this.seed + s) * 317;
                case 1 -> x += v * x - (x >> (v & 31));
                default -> s += x * el + (el + s);
            }
            out[i] = Integer.rotateLeft(x, 13) ^ s ^ v;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character from ' ' (32) to '_' (95). The
     * result has the clamped input's length and is empty for null or empty text. Each output
     * character depends on its input character and on every earlier one through j, x and y.
     */
    public String mixString(String s){
        int j = this.seed;
        int bitCount = Integer.bitCount(j);
        int y = 707057228;
        int x = bitCount ^ 0x2A24D64C;
        if(s==null) s="";
        int n = Math.min(s.length(),64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = s.charAt(i);
            for (int k = 0; k < 1; k++) {
                y += (j + j) * 337 ^ ((y | y) ^ y & 0x34D);
                j -= x + y;
            }
            switch ((j - x) & 3) {
                case 0 -> x -= Integer.highestOneBit(this.seed) ^ y;
                case 1 -> y -= (x >>> (j & 31)) - (Integer.bitCount(y) ^ x);
                // default covers selector values 2 and 3, where y * c mixes in the character code.
                default -> y += ((y | j) ^ y & 4) + y * c;
            }
            // c & 31 uses only the character's low five bits as a shift; for 'A' (65) the shift is
            // 1.
            j -= (y >> (c & 31)) + (j >>> (j & 31));
            x -= c ^ j;
            y = y ^ y * x ^ Integer.bitCount(this.seed);
            // & 63 followed by + 32: a mixed value of 70 keeps 6 and becomes '&' (38).
            sb.append((char) (((Integer.rotateLeft(y, 30) + x ^ j) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int in a straight line with a single branch on a doubled t. t + t wraps, so a
     * large positive t can double into a negative value and take the else branch.
     */
    public int mixValue(int v){
        int x = v ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int s = 707056795;
        int w = reverseBytes ^ 0x2A24D49B;
        int t = w ^ ((707056795 + w) * 925 ^ 707056795 + x);
        int u;
        if (t + t > 707056795) {
            u = x ^ (this.seed ^ 0x2A24D49B) + Integer.rotateLeft(x, x & 31);
            s = 707056795 - (this.seed + u);
        } else {
            u = x ^ Integer.reverseBytes(707056795);
        }
        int q = s ^ t - this.seed - ((u | u) ^ u & 0x108);
        // Precedence: rotateLeft(q, 28) - t is computed before the XORs.
        return Integer.rotateLeft(u, u & 31) ^ ((q | q) ^ q & 0xC) ^ Integer.rotateLeft(q, 28) - t;
    }

    /**
     * Folds up to 64 characters into one int, starting from init ^ seed. Each character enters
     * only as the rotate amount c & 31, so characters are told apart only by their low five bits:
     * 'A' (65) and 'a' (97) both rotate by 1.
     */
    public int foldString(String s,int init){
        int x = init ^ this.seed;
        int reverse = Integer.reverse(x);
        int w = 707057064;
        int v = reverse ^ 0x2A24D5A8;
        if(s==null) s="";
        int n = Math.min(s.length(),64);
        for(int i=0;i<n;i++){
            char c = s.charAt(i);
            // There is no case 0: when (x - seed) & 3 is 0, v and w pass through unchanged.
            switch ((x - this.seed) & 3) {
                case 1 -> v += Integer.rotateLeft(w, x & 31) - (v + v);
                case 2 -> w -= w << (v & 31);
                case 3 -> v += ((this.seed | x) ^ x & 0x1B6) - ((x | w) ^ w & 0x240);
            }
            x = Integer.rotateRight(v, w & 31);
            // Precedence: this is w ^ (w - x).
            int t = w ^ w - x;
            for (int k = 0; k < 2; k++) {
                x -= (this.seed | x) ^ x & 0xC8;
            }
            w = t - (Integer.rotateLeft(x, c & 31) ^ t + x);
        }
        return Integer.rotateLeft(w, 13) - v ^ x;
    }

    /**
     * Mixes v and seed in a straight line into s, w, u, p, q and r. The low two bits of a rotated
     * q pick one adjustment, then three rounds follow, keyed on q.
     */
    public int mixCode(int v){
        int x = this.seed ^ v;
        int s = Integer.reverse(x) ^ 0x2A24D676;
        int w = 707057270 - (x - this.seed);
        int u = s ^ v;
        int p = s + (w * u + (w << (u & 31)));
        int q = u - w ^ w * v;
        int r = p ^ (Integer.reverseBytes(p) ^ p) + Integer.rotateLeft(p, v & 31);
        int rotateRight = Integer.rotateRight(q, w & 31);
        switch (rotateRight & 3) {
            case 0 -> r ^= r * q;
            case 1 -> q -= r + q ^ q * w;
            case 2 -> w += Integer.rotateRight(q, q & 31) + (r + w);
            default -> r -= q - r;
        }
        for (int k = 0; k < 3; k++) {
            int d = w - w;
            // d is always zero, so this tests q <= 0. q does not change inside the loop, so all
            // three rounds take the same branch.
            if (d >= q) {
                r += this.seed + w ^ Integer.rotateLeft(q, q & 31);
            } else {
                w += d ^ (r ^ r);
            }
        }
        return q ^ Integer.rotateLeft(w, 20) + r;
    }

    /**
     * Uses the same GCD form as mixPair, with operands |x| + (u & 0xFF) + 1 and |y| + (s & 0xFF) +
     * 1. Both are at least 1, so the loop ends with a GCD of at least 1.
     */
    public long mixPairLong(int x,int y){
        int v = x ^ y ^ this.seed;
        int reverseBytes = Integer.reverseBytes(v);
        int s = 707057280;
        // The shift by v's low five bits is arithmetic, so a negative value stays negative.
        int w = (reverseBytes ^ 0x2A24D680) >> (v & 31) ^ ((this.seed | v) ^ v & 0x3E0);
        int p = v + 2025428736;
        switch (Integer.rotateRight(p, w & 31) & 3) {
            case 0 -> s = 0x2A24D680 ^ (Integer.bitCount(p) ^ w);
            case 1 -> w += ((p | p) ^ p & 0x20C) - (p - p);
            // default covers selector values 2 and 3.
            default -> p += p * w;
        }
        int q = p - this.seed * p;
        int r = w - ((w + w) * 129 ^ ((s | s) ^ s & 0x28D));
        int t = Integer.reverseBytes(x) ^ s;
        int u = Integer.highestOneBit(q) ^ r ^ t;
        long umod = Math.abs((long) x) + (u & 0xFF) + 1L;
        long vmod = Math.abs((long) y) + (s & 0xFF) + 1L;
        while (vmod != 0){
            long tmp = umod % vmod; umod = vmod; vmod = tmp;
        }
        // The int mix is sign-extended before the XOR with the GCD.
        return umod ^ (u ^ Integer.rotateLeft(s, 21) + r);
    }

    /**
     * Counts strings under tagged keys like countHexKeys, but the five-bit suffix comes from
     * different mixing. The same variable-length suffix collisions apply, such as "a" + "1a" and
     * "a1" + "a".
     */
    public Map<String,Integer> countHexKeysIndexed(String[] a){
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 707057583;
        int v = reverse ^ 0x2A24D7AF;
        int n = (a==null)?0:Math.min(a.length,32);
        Map<String,Integer> map = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            int hash = (a[i]==null)?0:a[i].hashCode();
            int w = v - (s >> (x & 31));
            v = w ^ Integer.rotateLeft(w, w & 31) - Integer.rotateLeft(x, hash & 31);
            int shift = v & 31;
            // case 0 rotates v right by the same amount it just took from v's low bits.
            switch (Integer.rotateRight(x, shift) & 3) {
                case 0 -> v = Integer.rotateRight(v, shift);
                case 1 -> s += (x | s) ^ x & 0x1DB;
                case 2 -> s += (x | x) ^ x & 0x23E;
                case 3 -> x += Integer.rotateLeft(x, this.seed & 31) - v * s;
                default -> s ^= s - hash;
            }
            // s ^ s is zero, so x gains v - seed.
            x += (s ^ s) + (v - this.seed);
            // A null element contributes only its suffix, which is 0 to 1f in hex.
            String base = ((a[i]==null)?"":a[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 9) - v ^ s) & 0x1F);
            Integer c = map.get(base); map.put(base, (c==null)?1:(c+1));
        }
        return map;
    }

    /**
     * Rotates seed ^ v right three times by v's low five bits, so x ends rotated by 3 * (v & 31)
     * mod 32; v = 5 gives a total rotation of 15. s collects each intermediate x.
     */
    public int rotateMix(int v){
        int x = this.seed ^ v;
        Integer.bitCount(x);
        int s = 707056733;
        for (int r = 3; r > 0; r--) {
            x = Integer.rotateRight(x, v & 31);
            s -= Integer.highestOneBit(r) ^ x;
        }
        int w = (v | s) ^ s & 0x9C;
        // Precedence: the sum of rotateLeft(s, 24) and the masked fold is computed before the XOR
        // with x.
        return x ^ Integer.rotateLeft(s, 24) + (w & 0x225 ^ (w | x) ^ ((x | s) ^ x & 0x122));
    }

    /**
     * Returns the last index whose derived value equals t, or -1, with s advanced as s - s * s
     * once per element.
     */
    public int findIndexByBits(int[] a,int t){
        int x = this.seed ^ t;
        int bitCount = Integer.bitCount(x);
        int s = 707056612;
        int v = bitCount ^ 0x2A24D3E4;
        int n = (a==null)?0:Math.min(a.length,32);
        int idx=-1;
        for(int i=0;i<n;i++){
            int el = a[i];
            s -= s * s;
            for (int k = 0; k < 4; k++) {
                int d = v - s;
                // d ^ d is zero, and s and v are fixed inside the loop, so each of the four rounds
                // subtracts the same shifted s from x.
                x = x - (s >> (v & 31)) + (d ^ d);
            }
            int w = v ^ ((x | x) ^ x & 0xDC);
            v = w + ((this.seed ^ w) + x * s);
            if ((Integer.rotateLeft(s, 17) + v ^ x) == t) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * x enters on its own as well as through u = y ^ x ^ seed, so swapping x and y can change the
     * result, unlike combineInts.
     */
    public int combinePair(int x,int y){
        int u = y ^ x ^ this.seed;
        int reverse = Integer.reverse(u);
        int s = 707057581;
        int v = reverse ^ 0x2A24D7AD;
        int w = (this.seed ^ u) + Integer.rotateLeft(u, 13);
        for (int k = 0; k < 1; k++) {
            v = s & 0xAF ^ (s | x);
            s -= w - w - s * k;
        }
        int t = (w + s) * 423 ^ v << (x & 31) ^ v;
        // t ^ t ^ (t ^ x) reduces to t ^ x, so q = t + (t ^ x).
        int q = t + (t ^ t ^ (t ^ x));
        return x ^ q - Integer.rotateRight(w, q & 31) ^ ((s | x) ^ s & 0x34F) ^ (Integer.rotateLeft(s, 21) ^ w);
    }

    /**
     * Returns the last index whose derived value equals t, or -1; each element enters through its
     * highest set bit.
     */
    public int findIndexRotated(int[] a,int t){
        int x = this.seed ^ t;
        int bitCount = Integer.bitCount(x);
        int s = 707056845;
        int v = bitCount ^ 0x2A24D4CD;
        int n = (a==null)?0:Math.min(a.length,32);
        int idx=-1;
        for(int i=0;i<n;i++){
            int el = a[i];
            Integer.rotateLeft(x, x & 31);
            for (int k = 0; k < 3; k++) {
                v = Integer.rotateLeft(x, s & 31) - Integer.rotateRight(v, this.seed & 31);
            }
            // s ^ s cancels, so v becomes x.
            v = s ^ s ^ x;
            int w = s - (Integer.highestOneBit(el) ^ v);
            s = (v ^ w) - (w + x) * 959;
            if ((Integer.rotateLeft(s, 5) + v ^ x) == t) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Builds a 0-to-64-entry sequence in which j, the countdown index, shapes w and then x.
     */
    public List<Long> rotateSequence(int n){
        int x = this.seed ^ n;
        int reverse = Integer.reverse(x);
        int s = 707057152;
        int v = reverse ^ 0x2A24D600;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for(int i=0;i<lim;i++){
            int j = lim - 1 - i;
            s += this.seed + s - ((v | v) ^ v & 0x217);
            int w = x + ((x | j) ^ x & 0x257);
            for (int k = 0; k < 2; k++) {
                // Signed comparison of the byte-reversed w XOR v against v.
                if ((Integer.reverseBytes(w) ^ v) >= v) {
                    v ^= (w + s) * 961;
                } else {
                    v -= w >> (this.seed & 31);
                }
            }
            // x becomes w * j, so on the last step, where j = 0, x is 0 when packed.
            x = w * j;
            out.add((long) (Integer.rotateLeft(s, 27) ^ x ^ v) << 32 ^ s & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Scales like scaleDoubles, dividing by |u| + 1. The case selector comes from s rotated by
     * seed's low bits, and s changes every element, so the case can vary per element.
     */
    public double[] reweightDoubles(double[] a){
        int s = this.seed;
        Integer.reverse(s);
        int n = (a==null)?0:Math.min(a.length,32);
        double[] out = new double[n];
        int x = 707057186;
        for(int i=0;i<n;i++){
            int bits = (int) Double.doubleToLongBits(a[i]);
            // bitCount of the low encoding word is 0 to 32.
            int w = Integer.bitCount(bits) ^ x;
            int u = w ^ (w + bits ^ w - s);
            switch (Integer.rotateRight(s, this.seed & 31) & 3) {
                case 0 -> u -= Integer.rotateLeft(s, s & 31);
                case 1 -> x ^= Integer.rotateLeft(s, x & 31) + (bits ^ x);
                case 2 -> x += (this.seed + x) * 617 ^ (u + this.seed) * 601;
                default -> u -= Integer.rotateRight(s, this.seed & 31);
            }
            s += Integer.reverse(x) ^ u;
            out[i] = a[i] * (((Integer.rotateLeft(x, 12) ^ s ^ u) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed words of elements 0 through i, so
     * out[0] is the first word and the word for element i is out[i] ^ out[i - 1].
     */
    public long[] chainXorLongs(int[] a){
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 707056762;
        int v = reverseBytes ^ 0x2A24D47A;
        int n = (a==null)?0:Math.min(a.length,32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int el = a[i];
            for (int k = 0; k < 1; k++) {
                s += x - v + (s >>> (this.seed & 31));
                v ^= (x + x) * 435 + (v + v);
            }
            int w = ((s | s) ^ s & 0x51) - (v & 0x69 ^ (v | x));
            int u = ((Integer.rotateRight(s, w & 31) ^ w) + s) * 979;
            // el's low five bits set the arithmetic shift of u.
            x ^= (u >> (el & 31)) + (x >>> (u & 31));
            v = u - Integer.rotateRight(u, s & 31);
            acc ^= (long) (Integer.rotateLeft(x, 10) ^ s ^ v) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rekeys like hashMapKeys with a different tag mix. It uses the same null handling, follows
     * m's order, and overwrites values on key collisions.
     */
    public Map<String,String> rekeyMap(Map<String,String> m, String salt){
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 707057075;
        int v = reverse ^ 0x2A24D5B3;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if(m==null) return out;
        if(salt==null) salt="";
        for(Map.Entry<String,String> e : m.entrySet()){
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            switch ((v - s) & 3) {
                case 0 -> x ^= s + hash;
                // An unsigned shift by s's low bits; when they are 0, x is unchanged.
                case 1 -> x >>>= s & 31;
                case 2 -> x -= Integer.highestOneBit(v) ^ x ^ x << (hash & 31);
                // v - (v + v) leaves -v.
                default -> v -= v + v;
            }
            s ^= Integer.rotateLeft(s, hash & 31) + (s - v);
            x ^= Integer.rotateLeft(x, v & 31) ^ x + s;
            v = this.seed ^ x ^ x + s;
            // On a key collision the later value replaces the earlier one, and the key keeps its
            // first insertion position.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(x, 6) - v ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the pair through u = y ^ x ^ seed and x itself, then picks t by a signed comparison of
     * a rotated w with p.
     */
    public int blendPair(int x,int y){
        int u = y ^ x ^ this.seed;
        int v = Integer.reverse(u) ^ 0x2A24D3DB;
        int s = this.seed;
        int w = u ^ ((v | u) ^ v & 0x13F) + (v + s);
        int p = v - (v ^ x);
        int q = 707056603 + (w + x) * 405;
        int r = q ^ ((q | x) ^ q & 0x4B) - (q + p) * 557;
        int t;
        if (Integer.rotateLeft(w, s & 31) < p) {
            t = w ^ (w << (this.seed & 31)) - ((p | p) ^ p & 0x3BF);
            r -= x ^ r;
        } else {
            t = p * r;
        }
        // Precedence: rotateLeft(r, 5) - p is computed before the XOR with t.
        return Integer.rotateLeft(r, 5) - p ^ t;
    }

    /**
     * Maps up to 32 ints by position into a new array. The four inner rounds and the branch carry
     * state forward, so each output depends on all earlier elements.
     */
    public int[] remapInts(int[] a){
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 707056711;
        int v = reverse ^ 0x2A24D447;
        int n = (a==null)?0:Math.min(a.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int el = a[i];
            int w = ((s | x) ^ s & 0x2DD) + (s ^ Integer.reverse(v));
            s = (Integer.reverse(this.seed) ^ v) + ((w | v) ^ v & 0x355);
            for (int k = 0; k < 4; k++) {
                s -= (s + s) * 493 + (s + v) * 17;
                v += s + v;
            }
            x = x + s - v * el;
            int t = x + s - (x + el) * 477;
            // The comparison wraps: s - t > s matches t < 0 only when s - t does not overflow.
            // With s = Integer.MAX_VALUE and t = -1, s - t wraps to MIN_VALUE and the else branch
            // runs.
            if (s - t > s) {
                int shift = el & 31;
                x = (t & 0x8E ^ (t | s))
                        - Integer.rotateLeft(x - (Integer.rotateLeft(x, shift) - Integer.rotateRight(x, shift)), s & 31);
            } else {
                // x - x cancels, so s becomes s - (s + el) = -el.
                s -= x - x + (s + el);
            }
            v = (el + x) * 949;
            out[i] = Integer.rotateLeft(x, 24) - v ^ s;
        }
        return out;
    }

    /**
     * Uses the GCD form, but the second operand is always |y| + 88, so only the first picks up
     * mixed bits through q & 0xFF. For x = 0, y = 0 and q & 0xFF = 0, the operands are 1 and 88
     * and the GCD is 1.
     */
    public long gcdMixPair(int x,int y){
        int u = x ^ y ^ this.seed;
        int v = Integer.reverse(u) ^ 0x2A24D657;
        // u - 707057239 wraps on overflow before the signed comparison with x.
        if (u - 707057239 < x) {
            int t = u - Integer.rotateRight(707057239, this.seed & 31);
            u = t ^ (t - 707057239 ^ (this.seed + v) * 813);
        } else {
            v = u >> (v & 31) ^ 0x87ED9191;
        }
        int w = u + 1333356926;
        int p = v ^ Integer.rotateLeft(w, w & 31);
        for (int k = 0; k < 3; k++) {
            if (((w | k) ^ w & 0x262) > 707057239) {
                w ^= p * p ^ (707057239 + p) * 355;
            } else {
                w += w * k;
            }
        }
        // p >>> 23 keeps p's top nine bits as a value from 0 to 511.
        int q = w - (p >>> 23);
        int r = p - (q + x);
        long umod = Math.abs((long) x) + (q & 0xFF) + 1L;
        long vmod = Math.abs((long) y) + 87 + 1L;
        while (vmod != 0){
            long tmp = umod % vmod; umod = vmod; vmod = tmp;
        }
        return umod ^ (q ^ Integer.rotateLeft(707057239, 25) ^ r);
    }

    /**
     * Returns the last index whose derived value equals t, or -1; the element enters through the
     * rotation that sets v.
     */
    public int findIndexShifted(int[] a,int t){
        int x = this.seed ^ t;
        int reverseBytes = Integer.reverseBytes(x);
        int s = 707057308;
        int v = reverseBytes ^ 0x2A24D69C;
        int n = (a==null)?0:Math.min(a.length,32);
        int idx=-1;
        for(int i=0;i<n;i++){
            int el = a[i];
            for (int k = 0; k < 2; k++) {
                if ((x ^ s) >= v) {
                    s -= s << (v & 31);
                } else {
                    s = (x + x) * 407;
                }
            }
            s = v - s + (x ^ x);
            for (int k = 0; k < 2; k++) {
                if ((s + v) * 631 <= 9) {
                    v ^= v - el + (x + s);
                } else {
                    s -= x ^ v;
                }
            }
            // v is replaced by x rotated right by el's low five bits, so the element affects the
            // match test directly.
            v = Integer.rotateRight(x, el & 31);
            if ((Integer.rotateLeft(s, 25) + v ^ x) == t) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one byte per input position, up to 32, from state seeded by tweak ^ seed. Each byte
     * is the low 8 bits of (rotateLeft(s, 20) - v) ^ x. Null data yields an empty array.
     */
    public byte[] deriveBytes(byte[] data,int tweak){
        int x = tweak ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int s = 707056842;
        int v = reverseBytes ^ 0x2A24D4CA;
        int n = (data==null)?0:Math.min(data.length,32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = data[i];
            int rotateLeft = Integer.rotateLeft(s, x & 31);
            int w = x - (s ^ Integer.lowestOneBit(v) ^ rotateLeft);
            // highestOneBit(w) ^ w clears w's top set bit, so s is never negative; w = 0b1011
            // gives 0b0011, and a negative w loses its sign bit.
            s = Integer.highestOneBit(w) ^ w;
            x = w + (((this.seed | s) ^ s & 0x175) - (v >> (s & 31)));
            for (int k = 0; k < 3; k++) {
                if (((s | v) ^ s & 0x24F) >= s) {
                    x ^= v - v - (x >>> (v & 31));
                } else {
                    v -= this.seed + s;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(s, 20) - v ^ x);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, from state seeded by tweak ^ seed; each input
     * byte also steers the branch.
     */
    public byte[] mixBytes(byte[] data,int tweak){
        int x = tweak ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int s = 707057573;
        int v = bitCount ^ 0x2A24D7A5;
        int n = (data==null)?0:Math.min(data.length,32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = data[i];
            x += Integer.reverseBytes(s) ^ v;
            int w = (v ^ x) + (s ^ v);
            // b is promoted to int with sign extension, so byte 0xFF contributes -1 and 0x80
            // contributes -128.
            v = v * x + x * b;
            if ((Integer.reverseBytes(x) ^ v) <= x) {
                int t = x + Integer.rotateLeft(x, this.seed & 31);
                x = t + (v * b + (b + t));
            } else {
                w += w * x;
            }
            s = w - (v >> (this.seed & 31));
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(s, 4) + v ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces while walking them from the end backward, so each
     * piece holds characters in reverse order. A null or empty text yields an empty array.
     */
    public String[] splitString(String txt){
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 707056853;
        int v = bitCount ^ 0x2A24D4D5;
        if(txt==null) txt="";
        int n = Math.min(txt.length(),64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = txt.charAt(n-1-i);
            int w = x ^ v + s + (s ^ c);
            int t = s - s * s;
            s = t ^ ((w + t) * 727 ^ ((this.seed | w) ^ w & 0x2D8));
            v = Integer.lowestOneBit(v) ^ w ^ v - s;
            // In 32-bit arithmetic w * w == w holds only for w = 0 or 1, because w and w - 1 share
            // no factor of two, so this branch is rare.
            if (w * w == w) {
                x = w * this.seed ^ w + s;
                v = (v + s) * 899;
            } else {
                x = w ^ ((v + c) * 795 ^ v - c);
            }
            sb.append(c);
            // A piece closes when bit 2 of the mix is clear, and the current character stays in
            // the piece being closed.
            if (((Integer.rotateLeft(x, 25) - v ^ s) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail so no character is dropped. Joining the parts gives the first 64
        // characters reversed; for "abc" the pieces join to "cba".
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into one packed long. A null or empty array returns the packed starting
     * state.
     */
    public long hashLongs(long[] a){
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 707056602;
        int v = reverse ^ 0x2A24D3DA;
        int n = (a==null)?0:Math.min(a.length,32);
        for(int i=0;i<n;i++){
            long l = a[i];
            // Folds the high word into the low one as Long.hashCode does; 1L << 32 folds to 1.
            int folded = (int) (l ^ l >>> 32);
            int w = x + (x ^ v);
            v = Integer.rotateRight(w, v & 31) ^ v;
            // x ^ x cancels, so s becomes -(s ^ x).
            s = (x ^ x) - (s ^ x);
            for (int k = 0; k < 2; k++) {
                if (this.seed * v != s) {
                    s -= w + v + w * folded;
                } else {
                    v += v + v + (w - s);
                }
            }
            // Precedence: (w >> (v & 31)) + s * s is computed before the XOR with w.
            int t = (w >> (v & 31)) + s * s ^ w;
            x = t - (v << (t & 31) ^ (Integer.reverseBytes(folded) ^ v));
        }
        return (long) (Integer.rotateLeft(x, 25) + v ^ s) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Computes one mixed int per position, up to 32, then sorts them ascending, or descending when
     * the flag is set.
     */
    public int[] sortedMix(int[] a,boolean descending){
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 707057157;
        int v = reverseBytes ^ 0x2A24D605;
        int n = (a==null)?0:Math.min(a.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int el = a[i];
            int w = s * v + Integer.rotateRight(v, this.seed & 31);
            v = Integer.reverseBytes(this.seed) ^ x ^ w ^ Integer.rotateRight(s, s & 31);
            int t = x + s + (v - s);
            s ^= ((s | v) ^ s & 0xCE) + (v - v);
            x = t + (s + t + (this.seed + v) * 535);
            out[i] = Integer.rotateLeft(x, 25) ^ s ^ v;
        }
        // selection sort
        for(int i=0;i<n;i++){
            // A selection sort on n entries: each pass finds the smallest remaining value (the
            // largest when descending) and swaps it into position i. Among equal values, the
            // strict comparison keeps the earliest as best. On [3,1,2] ascending, pass 0 gives
            // [1,3,2] and pass 1 gives [1,2,3].
            int best = i;
            for(int j=i+1;j<n;j++){
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int in a straight line with a fixed two-round tail that rewrites q.
     */
    public int hashBits(int v){
        int x = this.seed ^ v;
        int s = Integer.reverseBytes(x) ^ 0x2A24D5A1;
        // s ^ (h ^ s) reduces to h, the highest bit of the constant, so w is the same on every
        // call.
        int w = s ^ (Integer.highestOneBit(707057057) ^ s);
        int t = 707057057 + (w * v - Integer.rotateLeft(w, x & 31));
        int u = t ^ x * t;
        int q = ((u | w) ^ u & 0x44) + (x + u);
        // q - q cancels, so r is (seed * w) ^ u.
        int r = this.seed * w + (q - q) ^ u;
        for (int k = 0; k < 2; k++) {
            // q - q is zero, so this tests w <= 0.
            if (q - q >= w) {
                q = Integer.rotateLeft(q, v & 31);
            } else {
                q = q << (r & 31) ^ (Integer.reverse(q) ^ q);
            }
        }
        return Integer.rotateLeft(r, 16) + w ^ q;
    }

    /**
     * Spreads up to 64 characters, walked from the end backward, over 15 counters. Each step adds
     * a weight of 1 to 4 from v's low two bits, and a null text yields 15 zeros.
     */
    public int[] charBuckets(String txt){
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 707057232;
        int v = reverseBytes ^ 0x2A24D650;
        if(txt==null) txt="";
        int n = Math.min(txt.length(),64);
        int[] h = new int[15];
        for(int i=0;i<n;i++){
            char c = txt.charAt(n-1-i);
            for (int k = 0; k < 1; k++) {
                // With k = 0 only, this tests whether x equals v; the character's bit count enters
                // only in that branch.
                if (x - v == k) {
                    x -= (Integer.bitCount(c) ^ x) - (x ^ s);
                } else {
                    v -= (x | k) ^ x & 0x351 ^ x * v;
                }
            }
            s = v * x;
            v += s + v ^ ((s | v) ^ s & 0x35A);
            x ^= (v + x) * 233;
            if ((x + v) * 167 >= v) {
                x ^= s + s + s * s;
                s ^= s - v ^ s >>> (s & 31);
            } else {
                v -= x - s + s * s;
            }
            // Clearing the sign bit keeps the index in 0..14 for the 15-slot array.
            h[((Integer.rotateLeft(x, 25) ^ s ^ v) & 0x7FFFFFFF) % 15] += (v & 3) + 1;
        }
        return h;
    }

    /**
     * Mixes one int through two conditional rounds on w, then folds with a rotation of d by its
     * own low bits.
     */
    public int mixRotate(int v){
        int x = this.seed ^ v;
        int s = Integer.reverse(x) ^ 0x2A24D558;
        int w = 707056984 + ((this.seed ^ 0x2A24D558) - (Integer.reverseBytes(s) ^ 0x2A24D558));
        int t = w - v;
        for (int k = 1; k >= 0; k--) {
            int u = x + w;
            // u * 911 wraps on overflow, and the comparison is signed.
            if (u * 911 > x) {
                w ^= (w + w) * 721 + u;
            } else {
                w ^= Integer.rotateRight(t, k & 31) - Integer.rotateRight(w, w & 31);
            }
        }
        int d = t - this.seed;
        int rotateLeft = Integer.rotateLeft(d, d & 31);
        int q = d + (rotateLeft ^ x + this.seed) ^ (w & 0x224 ^ w);
        int p = q ^ w;
        return x ^ Integer.rotateLeft(p - (x - p - this.seed * p), 12) + q;
    }

    /**
     * Computes one mixed int per position, up to 32, with each element steering s and the shift in
     * v, then sorts the results as sortedMix does.
     */
    public int[] sortedTransform(int[] a,boolean descending){
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 707056665;
        int v = bitCount ^ 0x2A24D419;
        int n = (a==null)?0:Math.min(a.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int el = a[i];
            int shifted = v >> (v & 31);
            s -= (v ^ el) - shifted;
            int t = x + ((Integer.reverseBytes(this.seed) ^ x) - (Integer.reverse(this.seed) ^ s))
                    - ((Integer.bitCount(s) ^ s) + shifted) + 1;
            x = (t + s) * 357 - (t ^ v);
            int w = (v + v) * 809 + (s >> (s & 31));
            v = w - ((w << (el & 31)) - (this.seed + s) * 339);
            out[i] = Integer.rotateLeft(x, 19) - v ^ s;
        }
        // selection sort
        for(int i=0;i<n;i++){
            // The same selection sort as in sortedMix, ascending unless descending is true.
            int best = i;
            for(int j=i+1;j<n;j++){
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Twelve-bucket split with buckets in first-use order. Each element's value chooses the branch
     * that updates w or x.
     */
    public Map<Integer,List<Integer>> bucketIntsMod12(int[] a){
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 707057019;
        int v = bitCount ^ 0x2A24D57B;
        int n = (a==null)?0:Math.min(a.length,32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int el = a[i];
            int w = s - Integer.rotateLeft(x, s & 31);
            // lowestOneBit(seed) ^ v is compared with el as signed ints.
            if ((Integer.lowestOneBit(this.seed) ^ v) < el) {
                w = w + ((x | el) ^ x & 0x2A4 ^ ((w | el) ^ w & 0x371)) ^ x - this.seed;
            } else {
                x = ((w | el) ^ w & 6) + (x ^ v);
            }
            s = w * x + Integer.rotateRight(v, x & 31);
            v -= ((v | s) ^ v & 0x10) + (s << (this.seed & 31));
            // The bucket is in 0..11 after the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(x, 12) - v ^ s) & 0x7FFFFFFF) % 12;
            List<Integer> lst = m.get(bucket);
            if(lst==null){ lst=new ArrayList<Integer>(); m.put(bucket,lst);}
            lst.add(el ^ v);
        }
        return m;
    }

    /**
     * Passes v through a new MixHasher2's transformInt and mixes only that result t with seed, so
     * inputs mapped to the same t give the same output.
     */
    public int mixExternal(int v){
        int t = new MixHasher2().transformInt(v);
        int x = this.seed ^ t;
        int reverse = Integer.reverse(x);
        int s = 707057567;
        int w = reverse ^ 0x2A24D79F;
        for (int k = 0; k < 1; k++) {
            s = s + (x * x + (x + w)) + x * k;
        }
        int p = s - ((s | x) ^ s & 0x3B1);
        int q = x ^ Integer.rotateRight(w, this.seed & 31) - Integer.rotateRight(p, x & 31);
        int r = q * w + (t ^ q);
        for (int k = 2; k > 0; k--) {
            // w - w is zero and k is 2 and then 1, so the test fails on both passes and p gains
            // seed + w twice.
            if (w - w > k) {
                r = Integer.rotateLeft(r, w & 31) ^ w - r ^ r;
            } else {
                p += this.seed + w;
            }
        }
        return this.seed * w ^ Integer.rotateLeft(p, 5) ^ w;
    }

    /**
     * out[i] is a running long sum of the packed words of elements 0 through i, and the sum wraps
     * on overflow as Java long arithmetic does.
     */
    public long[] sumChainLongs(int[] a){
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 707057122;
        int v = reverse ^ 0x2A24D5E2;
        int n = (a==null)?0:Math.min(a.length,32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int el = a[i];
            for (int k = 0; k < 3; k++) {
                int w = Integer.reverseBytes(x) ^ s;
                int shift = x & 31;
                v = w ^ Integer.rotateLeft(w, shift) + Integer.rotateLeft(s, shift);
            }
            int p = s + (x - this.seed ^ x + this.seed);
            // v ^ v is zero, so x is reset to 0 on each element.
            x = v ^ v;
            v = Integer.bitCount(el) ^ p;
            // With x = 0, s = p + (0 - p) = 0, so the packed word is v in the high 32 bits and
            // zero in the low 32.
            s = p + (x - p);
            acc += (long) (Integer.rotateLeft(x, 14) + v ^ s) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read from last to first, to output characters from ' ' (32) to
     * '_' (95), so the output has the clamped length.
     */
    public String mixStringReversed(String txt){
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 707057387;
        int v = reverse ^ 0x2A24D6EB;
        if(txt==null) txt="";
        int n = Math.min(txt.length(),64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = txt.charAt(n-1-i);
            for (int r = 4; r > 0; r--) {
                int t = x - ((v + s) * 141 - (s << (x & 31)));
                // t ^ t cancels, so x = t + (s ^ r) for r = 4 down to 1.
                x = t + (t ^ t ^ (s ^ r));
            }
            int w = x ^ c;
            s = w ^ ((this.seed | w) ^ w & 0x190 ^ (Integer.bitCount(c) ^ w));
            x += (v >> (v & 31)) - (c + s) * 485;
            sb.append((char) (((Integer.rotateLeft(x, 2) - v ^ s) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales like scaleDoubles, dividing by |v| + 1; v is adjusted only when v * 21, which wraps,
     * exceeds s.
     */
    public double[] adjustDoubles(double[] a){
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 707057445;
        int v = reverseBytes ^ 0x2A24D725;
        int n = (a==null)?0:Math.min(a.length,32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            int bits = (int) Double.doubleToLongBits(a[i]);
            v += v ^ s;
            s += (s << (this.seed & 31)) - (v >> (this.seed & 31));
            if (v * 21 > s) {
                v ^= this.seed + s - Integer.rotateLeft(x, bits & 31);
            }
            // lowestOneBit(bits) isolates the lowest set bit of the low encoding word; it is 0
            // when that word is 0, as for 1.0.
            x = (Integer.lowestOneBit(bits) ^ s) - ((s | v) ^ s & 0x112);
            out[i] = a[i] * (((Integer.rotateLeft(x, 31) ^ s ^ v) & 0x7F) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Folds one int through four additive rounds and a branch, then combines p, q and the wrapped
     * value x + x * x.
     */
    public int foldInt(int v){
        int x = this.seed ^ v;
        int s = Integer.reverse(x) ^ 0x2A24D43B;
        for (int k = 0; k < 4; k++) {
            s = s + (s + 707056699 + (707056699 + x)) + k - (x + k) * 837;
        }
        int w;
        // The wrapping addition makes this differ from s > 0: a positive s large enough to
        // overflow goes to the else branch, and so do zero and negative s values that stay
        // negative after the addition.
        if (s + 707056699 > 707056699) {
            w = s ^ Integer.rotateRight(x, 27) + (x ^ s);
            x = (0x2A24D43B | w) ^ 0x2A;
        } else {
            w = x - 707056699;
        }
        int sq = x + x * x;
        int p = w + ((sq >> (w & 31)) + ((0x2A24D43B | w) ^ 0x2B));
        int q = 707056699 + ((p >> (sq & 31)) - (v + p));
        // q + (p - q) reduces to p, so the rotation is applied to p.
        return Integer.rotateLeft(q + (p - q), 11) + p ^ sq;
    }

    /**
     * Folds a matrix like hashMatrix: up to 16 rows and columns, null rows skipped, and each row
     * read backward from its last kept column.
     */
    public long hashMatrixReversed(int[][] m){
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 707057382;
        int v = reverse ^ 0x2A24D6E6;
        int r = (m==null)?0:Math.min(m.length,16);
        for(int i=0;i<r;i++){
            int[] row = m[i]; if(row==null) continue;
            int c = Math.min(row.length,16);
            for(int j=0;j<c;j++){
                int el = m[i][c-1-j];
                for (int k = 0; k < 2; k++) {
                    x ^= (Integer.lowestOneBit(x) ^ s) - (v >> (v & 31));
                }
                int w = x + (x + x ^ ((v | x) ^ v & 0x26F)) ^ ((this.seed | v) ^ v & 0xF7);
                for (int k = 0; k < 3; k++) {
                    // The multiply wraps; s is rebuilt only when (s + v) * 79 equals w, and
                    // otherwise w absorbs s * k.
                    if ((s + v) * 79 == w) {
                        s = v - s + (w + v) * 549;
                    } else {
                        w ^= s * k;
                    }
                }
                x = w - this.seed * v;
            }
        }
        // The high word is rotateLeft(x, 12) ^ s ^ v, and the low word is x taken as unsigned.
        return (long) (Integer.rotateLeft(x, 12) ^ s ^ v) << 32 ^ x & 0xFFFFFFFFL;
    }
}
