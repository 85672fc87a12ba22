/*
 * Deterministic mixing routines turn strings, ints, longs, doubles, byte and int arrays, int
 * matrices and string maps into scrambled results: int or long hashes, derived strings, substring
 * splits, bucket tallies, grouped lists and re-keyed maps. Each method sets its local registers
 * from the instance field seed, sometimes XORed with an argument, and then walks a capped part of
 * its input: 64 chars of a string, 32 array elements, 16 rows by 16 columns of a matrix, or up to
 * 64 generated values. Map inputs are not capped. On each step the registers are updated with
 * rotations, byte or bit reversals, bit counts, masks and wrapping int multiplication. None of the
 * methods writes to seed or to its inputs, so they can be called in any order, and a given seed
 * and input give the same result. mixIntWithHelper first passes its argument through
 * TextHasher.mixBits.
 */
package app.hash142;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash93.TextHasher;

/**
 * Mixing/hashing engine exposing multiple primitive and container-oriented helpers.
 */
public final class MixHasher4 {
    /**
     * Every method reads this field when it is called, so assigning a new value changes the output
     * of all later calls on this instance.
     */
    public int seed = 443097;
    public final long salt;

    public MixHasher4() {
        salt = 624197758L;
    }

    /**
     * Returns one output char per input char, for at most the first 64 chars. Each char is ((...)
     * & 63) + 32, which lies in 32..95, the printable range from space to underscore. A null or
     * empty input gives "". Because h, state and mix carry from one char to the next, each output
     * char depends on every earlier input char as well as its own.
     */
    public String mixString(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 624198537;
        int mix = rev ^ 0x25348389;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            h ^= (h + c) * 669 + Integer.rotateLeft(mix, mix & 31);
            int base = seed;
            int t = mix ^ (state + base) * 125;
            // For non-negative c this is true when t is zero or negative, and also when t + c
            // wraps past Integer.MAX_VALUE. For example, t = -5 and c = 'a' (97) gives 92 <= 97,
            // so the first branch runs.
            if (t + c <= c) {
                int u = t ^ (Integer.rotateLeft(h, h & 31) ^ (base + state) * 389);
                // Addition binds tighter than XOR, so this is u ^ (u + u), that is, u XORed with
                // twice u.
                t = u ^ u + u;
            } else {
                state = (state + t) * 33 + (state + base) * 57;
            }
            mix = t ^ Integer.rotateLeft(state, seed & 31);
            // This reads as ((rotateLeft(h,18) - mix) ^ state), keeping the low six bits and
            // offsetting them into the printable range.
            sb.append((char) (((Integer.rotateLeft(h, 18) - mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 tokens under keys formed from the trimmed token plus a lowercase hex suffix
     * from 0 to 1f. A null element counts as the empty token. The suffix comes from the running
     * state, so repeats of one token can land under different keys. LinkedHashMap keeps keys in
     * first-seen order. A null array gives an empty map.
     */
    public Map<String,Integer> countTokens(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 624198110;
        int mix = bits ^ 0x253481de;
        int n = (arr==null)?0:Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            int code = (arr[i]==null)?0:arr[i].hashCode();
            // Multiplication binds tighter than &, so sel is the low two bits of (h + code) * 339.
            // Values 2 and 3 both take the innermost branch.
            int sel = (h + code) * 339 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= mix - mix;
                } else {
                    // >> is an arithmetic shift, so a negative state brings copies of its sign bit
                    // into the added term.
                    state += mix * state + (state >> (code & 31));
                }
            } else {
                h -= Integer.rotateLeft(h, seed & 31);
            }
            int t = mix + (seed + h ^ (Integer.bitCount(state) ^ h));
            state ^= h - t ^ ((state | state) ^ state & 0x338);
            h -= state << (h & 31);
            mix = t - ((h >>> (h & 31)) + state * state);
            // Masking with 31 limits the suffix to one or two hex digits, for example "x" followed
            // by "1f" gives "x1f".
            String key = ((arr[i]==null)?"":arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h,5) ^ state ^ mix) & 31);
            Integer cur = m.get(key);
            // The first sighting stores 1 and each later sighting of the same key adds one.
            m.put(key, cur==null?1:cur+1);
        }
        return m;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces that concatenate back to that
     * prefix. Each char is appended before the cut test, so no piece is empty. A null or empty
     * input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624197879;
        int mix = rb ^ 0x253480f7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = s.charAt(i);
            mix -= ((mix | mix) ^ mix & 0x296) - (Integer.highestOneBit(mix) ^ h);
            // Four rounds stir h using only mix, state and seed. The current char enters later, at
            // the h += step.
            for (int t=0;t<4;t++){
                int u = h - ((mix ^ h) - (seed + state));
                h = u ^ (Integer.reverseBytes(u) ^ mix) - (state - seed);
            }
            int w = state + (h * mix - (state - state));
            state = w ^ (Integer.rotateRight(mix, mix & 31) ^ w + h);
            // This is the only place where the char ch enters the registers that decide where to
            // cut.
            h += (state ^ h) + (h - ch);
            cur.append(ch);
            // A piece ends after this char when bits 1 and 2 of the mixed value are both zero
            // (mask 6).
            if (((Integer.rotateLeft(h, 14) + mix ^ state) & 6)==0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Whatever follows the last cut is kept as a final piece, so every char read appears in
        // the output.
        if (cur.length()>0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Reads charAt(n-1-k). For a 100-char string n is 64, so it visits indices 63 down to 0: the
     * first 64 chars in reverse, not the last 64. The int argument is XORed into x before the loop
     * and x reaches the result directly.
     */
    public int mixStringWithInt(String s, int i) {
        int x = i ^ seed;
        int bits = Integer.bitCount(x);
        int h = 624197924;
        int mix = bits ^ 0x25348124;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k=0;k<n;k++){
            char c = s.charAt(n-1-k);
            int t = h - c;
            x = x - c + (t + t);
            int sh = c & 31;
            h = t + Integer.rotateLeft(mix, sh);
            Integer.rotateRight(mix, mix & 31);
            Integer.rotateRight(h, sh);
            // mix ^ mix is zero, so each of the four rounds adds reverseBytes(h) ^ h computed from
            // the same h.
            for (int r=0;r<4;r++){ mix += (Integer.reverseBytes(h) ^ h) + (mix ^ mix); }
        }
        // Combines the three registers. The rotation is applied first, then the XORs.
        return Integer.rotateLeft(h, 19) ^ x ^ mix;
    }

    /**
     * Returns a single int that depends on seed and v. The branch at the end is chosen from seed
     * and h, not from v directly.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        Integer.bitCount(x);
        int h = 624197829;
        // Equals 624198829 * (1 - v) - v with int wraparound. For example, v = 0 gives t =
        // 624197829 and v = 1 gives t = -1.
        int t = 624197829 - v - 624197829 * v;
        for (int i=0;i<4;i++){
            // t is not changed inside the loop, so x absorbs the same t-derived term on all four
            // passes, each time scaled through (x + t) * 341.
            x -= Integer.rotateRight(t, t & 31) - (x + t) * 341;
            h ^= Integer.highestOneBit(t) ^ t ^ h - h;
        }
        int sh = v & 31;
        int y = x - ((h << sh) - (t - h)) + (Integer.rotateLeft(t, sh) ^ (t + t) * 781);
        int z;
        // Precedence groups this as (seed | h) ^ (h & 0x202). It is a signed compare, so any
        // negative result also takes the first branch.
        if (((seed | h) ^ h & 0x202) < 5) {
            z = h - (y - h);
            y -= t * z;
        } else {
            z = y & 0x1fe ^ (y | h);
        }
        return Integer.rotateLeft(z, 20) ^ y ^ t;
    }

    /**
     * Builds a new map whose keys are pfx + key + a hex suffix and whose values are String.valueOf
     * of the old values. The input map is only read. A null map gives an empty map and a null
     * prefix acts as "". The suffix depends on entries visited earlier, so the key produced for
     * one entry changes with the input map's iteration order.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> m, String pfx) {
        int rev = Integer.reverse(seed);
        int h = 624198071;
        int mix = rev ^ 0x253481b7;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (m==null) return out;
        if (pfx==null) pfx="";
        for (Map.Entry<String,String> e : m.entrySet()){
            // String.valueOf turns a null key into the text "null", so a null key gets a suffix
            // like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int base = seed;
            int t = (h ^ base) - (mix ^ base);
            h = (h + (t >>> (kh & 31))) * mix;
            // Subtraction binds tighter than &, so sel is the low two bits of t - seed, giving
            // four cases.
            int sel = t - base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= t - t + (t >>> (base & 31));
                    } else {
                        h ^= h << (t & 31);
                    }
                } else {
                    h += t + mix + ((mix | mix) ^ mix & 0x383);
                }
            } else {
                mix += t + mix - ((mix | t) ^ mix & 0x136);
            }
            // Integer.toHexString writes lowercase without leading zeros, so the suffix is 1 to 8
            // chars long. Negative values give 8 chars.
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(h, 5) - mix ^ t);
            // If two entries build the same new key, put keeps the later entry's value in the
            // first entry's position.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one int per input element, at most 32, and each output also depends on the elements
     * before it. A null array gives an empty result.
     */
    public int[] mixIntArray(int[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624197852;
        int mix = rb ^ 0x253480dc;
        int n = (a==null)?0:Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = a[i];
            int base = seed;
            int t = state ^ (h >>> (base & 31) ^ h * v);
            int rot;
            // With a positive seed this is true only when h - seed wraps below Integer.MIN_VALUE.
            // With a negative seed it is true unless the subtraction overflows upward.
            if (h - base > h) {
                h = t + t;
                rot = Integer.rotateLeft(h, t & 31);
            } else {
                t = h + h;
                rot = mix + v;
            }
            int d = t - rot;
            state = d - d * h;
            mix += seed * h - (state - mix);
            int r = 4;
            // The body runs with r = 4, 3, 2, 1, so four passes. r is only used inside
            // highestOneBit in the second branch.
            do {
                if (Integer.rotateRight(h, seed & 31) >= h) {
                    h = Integer.bitCount(state) ^ mix;
                } else {
                    mix = state + state ^ (Integer.highestOneBit(r) ^ state);
                }
            } while (--r > 0);
            h = h + (Integer.bitCount(seed) ^ mix) ^ (v ^ state);
            // This reads as ((rotateLeft(h,8) - mix) ^ state).
            out[i] = Integer.rotateLeft(h, 8) - mix ^ state;
        }
        return out;
    }

    /**
     * Combines a gcd of two positive longs built from x and y with an int mix. The loop at the top
     * depends only on the bit count of x ^ y ^ seed, so it does not see x and y separately.
     */
    public long mixIntPairToLong(int x, int y) {
        int bits = Integer.bitCount(x ^ y ^ seed);
        int h = 624198064;
        int mix = bits ^ 0x253481b0;
        for (int i=0;i<3;i++){
            h += (h >>> (mix & 31)) + (h + h);
        }
        int t = (Integer.reverse(seed) ^ mix) + mix * h;
        int c = h ^ (Integer.rotateLeft(h, t & 31) ^ Integer.rotateRight(mix, h & 31));
        for (int i=2;i>=0;i--){
            if (mix - t <= c) {
                mix = Integer.rotateRight(mix, x & 31) + (Integer.reverse(seed) ^ t);
            } else {
                mix ^= (c | i) ^ c & 0x1dd;
            }
        }
        int d = mix + ((seed ^ t) - Integer.rotateLeft(c, mix & 31));
        // The values are widened to long before Math.abs, so x = Integer.MIN_VALUE gives
        // 2147483648 and not a negative number. Adding 1 keeps both operands at least 1, so the
        // gcd loop never divides by zero.
        long u = Math.abs((long)x) + (t & 0xFF) + 1L;
        long v = Math.abs((long)y) + (c & 0xFF) + 1L;
        // Euclid's algorithm
        while (v != 0L){ long tmp = u % v; u = v; v = tmp; }
        // After the loop u is the gcd, for example u = 12 and v = 18 end at 6. The int expression
        // on the right is sign-extended when XORed with the long, so a negative int sets all 32
        // high bits.
        return u ^ (d ^ (Integer.rotateLeft(c, 5) ^ t));
    }

    /**
     * Maps up to 32 ints to scrambled ints, carrying h, state and mix from one element to the
     * next.
     */
    public int[] scrambleInts(int[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198271;
        int mix = rb ^ 0x2534827f;
        int n = (a==null)?0:Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = a[i];
            int t;
            // state * h wraps on overflow and the compare is signed, so the branch can change
            // between elements with similar values.
            if (state * h < mix) {
                t = mix + (Integer.rotateRight(state, state & 31) - (h + h));
                state = state ^ Integer.reverseBytes(state) ^ Integer.rotateLeft(h, v & 31);
            } else {
                t = mix - (h * h - (state ^ v));
            }
            int sh = v & 31;
            int w = state ^ (Integer.rotateRight(h, sh) ^ state << (t & 31));
            h += t - seed + (w ^ t);
            w += (t + t) * 603 - (w + t);
            // (t | t) is t, and t ^ (t & 0x1be) clears the bits of 0x1be in t. The previous state
            // therefore reaches later steps only through t and h.
            state = (t | t) ^ t & 0x1be;
            // Subtraction binds tighter than XOR, so z = t ^ (t - seed).
            int z = t ^ t - seed;
            h = (h + z) * 785 + Integer.rotateLeft(state, sh);
            mix = z ^ z * z + (h - state);
            // This reads as ((rotateLeft(h,17) + mix) ^ state).
            out[i] = Integer.rotateLeft(h, 17) + mix ^ state;
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed value equals x, or -1
     * if none match or the array is null or empty. The registers evolve from seed and x, and each
     * element's value enters only through acc.
     */
    public int indexOfMatch(int[] a, int x) {
        int y = seed ^ x;
        int rev = Integer.reverse(y);
        int acc = 624198598;
        int z = rev ^ 0x253483C6;
        int n = (a==null)?0:Math.min(a.length, 32);
        int idx = -1;
        for (int i=0;i<n;i++){
            int v = a[i];
            // y >> (seed & 31) is an arithmetic shift, so a negative y fills with ones.
            int t = acc + ((y >> (seed & 31)) - Integer.rotateLeft(z, y & 31));
            for (int k=0;k<4;k++){
                int u = y + t * z;
                y = u - (z - k + (Integer.lowestOneBit(u) ^ z));
            }
            int p = (t + t) * 343 + ((y | v) ^ y & 0x291);
            int q = p + (((y | z) ^ y & 0x379) + (z ^ p));
            acc = q + ((q + y) * 859 + (Integer.lowestOneBit(v) ^ q));
            // idx is overwritten on each match, so the last matching position wins.
            if ((Integer.rotateLeft(acc, 17) + z ^ y) == x) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs into one long. It walks a[n-1-i], so for a longer array it visits
     * indices 31 down to 0.
     */
    public long foldLongs(long[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 624198483;
        int mix = rev ^ 0x25348353;
        int n = (a==null)?0:Math.min(a.length, 32);
        for (int i=0;i<n;i++){
            long L = a[n-1-i];
            // Each long is reduced to an int by XORing its high and low halves, the same way
            // Long.hashCode does.
            int v = (int)(L ^ (L >>> 32));
            int sh = mix & 31;
            int p = state ^ mix << sh;
            int q = p - seed;
            int r = mix * v;
            int w = h - (q ^ r);
            int t = w - ((w | p) ^ w & 0x147);
            // sel is the low two bits, so only the cases 0 to 3 occur.
            int sel = (Integer.lowestOneBit(v) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t -= Integer.rotateRight(t, sh);
                        } else {
                            p = (p & 0x242 ^ (p | p)) + seed * t;
                        }
                    } else {
                        t ^= (Integer.reverse(seed) ^ p) - (p ^ p);
                    }
                } else {
                    mix = Integer.bitCount(seed) ^ p;
                    mix -= t + t;
                }
            } else {
                mix -= (p >>> sh) + r;
            }
            state = p + (p - v);
            h = t - (mix + state - (seed + state));
        }
        // Packs two words: the high 32 bits are (rotateLeft(h,5) + mix) ^ state, and the low 32
        // bits are h treated as unsigned. The mask stops a negative h from sign-extending over the
        // high word. For example, h = -1 gives a low word of 0xffffffff.
        return (long) (Integer.rotateLeft(h, 5) + mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars from last to first and combines them with z through y. A null
     * string acts as "", which returns the initial registers combined.
     */
    public int foldStringSeed(String s, int z) {
        int y = seed ^ z;
        int a = Integer.bitCount(y) ^ 0x2534_809B;
        int b = 624197787;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            if (((b | 1) ^ (b & 0x364)) == b) b ^= ((a - c) + (b ^ y)); else a += (b * y);
            for (int t=0;t<4;t++){
                // a * y wraps and the compare is signed, so each of the four passes can take
                // either branch.
                if (a * y >= b) (b) += (b - seed - ((b | a) ^ (b & 0x237))); else y += (((a | b) ^ (a & 0x385)));
            }
            int p = b - (y + b) * 261;
            int q = p ^ p + p;
            b = q ^ (a >> (c & 31) ^ q << (a & 31));
        }
        // Rotation first, then addition, then XOR: (rotateLeft(b,15) + a) ^ y.
        return Integer.rotateLeft(b, 15) + a ^ y;
    }

    /**
     * Produces min(64, max(0, c)) longs, so c <= 0 gives an empty list and c = 100 gives 64
     * entries. c also enters the starting value s through seed ^ c.
     */
    public List<Long> generateLongList(int c) {
        int s = seed ^ c;
        int bits = Integer.bitCount(s);
        int a = 624198643;
        int b = bits ^ 0x253483F3;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, c));
        for (int i=0;i<n;i++){
            int p = s ^ a;
            int sh = a & 31;
            int t = p - ((a >>> sh) + (a + p) * 699);
            int r = 2;
            do {
                if ((Integer.highestOneBit(b) ^ t) > r) { b ^= b ^ b; } else { b -= a * b; }
            } while ((--r) > 0);
            int[] arr = new int[4];
            s = Integer.rotateRight(b, t & 31);
            arr[0] = b ^ a;
            arr[1] = (s | a) ^ s & 0x5d;
            arr[2] = (b + b) * 465;
            // i & 31 keeps the shift between 0 and 31.
            arr[3] = s << (i & 31);
            for (int k=0;k<4;k++) b = (arr[k] + s) * 159 - Integer.rotateRight(b, seed & 31);
            b = Integer.reverse(b) ^ a ^ a << sh;
            // This simplifies to a = Integer.reverseBytes(a), so a switches between its starting
            // constant and that constant's byte-reversed form on alternate iterations.
            a ^= Integer.reverseBytes(a) ^ a;
            // Same packing as elsewhere: high word (rotateLeft(a,25) + b) ^ s, low word a treated
            // as unsigned.
            out.add((long)(Integer.rotateLeft(a,25) + b ^ s) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces that concatenate back to that
     * prefix. Here a cut follows a char when bit 2 of the mixed value is zero.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198454;
        int mix = rb ^ 0x25348336;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            int p = mix * h;
            int q = state + (p - (mix ^ state));
            mix = h - c ^ p;
            state = q + ((Integer.lowestOneBit(c) ^ q) + (seed + h) * 357);
            // mix ^ mix is zero, so this test is simply mix != 0. Only mix == 0 takes the second
            // branch.
            if ((mix ^ mix) != mix) {
                h = Integer.rotateRight(mix, h & 31) - (h + c) * 345;
            } else {
                mix += (h | state) ^ h & 0x2c1 ^ mix * mix;
            }
            cur.append(c);
            // The cut is tested after the char has been appended, so each piece holds at least one
            // char.
            if (((Integer.rotateLeft(h, 15) - mix ^ state) & 4)==0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales up to 32 doubles. Each output is d[i] times a factor between 1 and 128, divided by
     * |mix| + 1, which is at least 1. Both factors are positive, so zeros stay zero with their
     * sign, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] d) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198695;
        int mix = rb ^ 0x25348427;
        int n = (d==null)?0:Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++){
            // Only the low 32 bits of the IEEE bit pattern reach the mixer. Two doubles that
            // differ only in the high word mix the same way.
            long bits = Double.doubleToLongBits(d[i]);
            int v = (int)bits;
            for (int t=3;t>0;t--){
                mix = Integer.bitCount(v) ^ h;
                state += h - state + (state ^ h);
            }
            h ^= seed * state;
            Integer.reverse(state);
            for (int k=0;k<4;k++) h ^= mix - state;
            mix ^= Integer.reverse(state) ^ h ^ mix * state;
            state ^= ((seed | mix) ^ mix & 0x2c3) + Integer.rotateRight(state, mix & 31);
            // mix is cast to double before Math.abs, so mix = Integer.MIN_VALUE gives a divisor of
            // 2147483649.0 and not a negative one.
            out[i] = d[i] * (((Integer.rotateLeft(h, 20) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to scrambled values and then sorts those values, not the inputs. Only
     * Integer.bitCount(v) of each input enters the mixing, so the inputs 3 and 5 (two set bits
     * each) contribute the same term.
     */
    public int[] sortInts(int[] a, boolean up) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 624198370;
        int mix = bits ^ 0x253482e2;
        int n = (a==null)?0:Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = a[i];
            if ((seed + h) * 533 < state) {
                Integer.rotateRight(state, h - (h - mix - (mix + h)) & 31);
            } else {
                // state -= state - h leaves state equal to h.
                state -= state - h;
            }
            for (int t=2;t>0;t--){
                mix -= Integer.highestOneBit(seed) ^ state;
            }
            state = (seed | mix) ^ mix & 0xe2;
            // w carries the input's population count into h, state and the output.
            int w = Integer.bitCount(v) ^ state;
            h = w << (w & 31);
            out[i] = Integer.rotateLeft(h, 17) + mix ^ state;
        }
        // selection sort, largest first when up is set
        for (int i=0;i<n;i++){
            int best = i;
            for (int j=i+1;j<n;j++){
                // The compare is strict, so on a tie the earlier position is kept. With at most 32
                // elements the quadratic sort stays short.
                if (up ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds the first 64 chars of s together with the int i into one int. The four-way switch on
     * (x ^ c) & 3 lets each char steer which register it changes.
     */
    public int hashStringState(String s, int i) {
        int x = i ^ seed;
        int rev = Integer.reverse(x);
        int h = 624197931;
        int b = rev ^ 0x2534812B;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k=0;k<n;k++){
            char c = s.charAt(k);
            int sh = x & 31;
            Integer.rotateLeft(b, sh);
            // Parsed as (h | c) ^ (h & 0x37e).
            int t = (h | c) ^ h & 0x37e;
            if (((x | h) ^ x & 0x63) == c) {
                b = t - x * c ^ seed ^ h >>> sh;
            } else {
                b = t - Integer.rotateLeft(t, sh);
            }
            // sel comes from the low two bits of x ^ c, so it can only be 0 to 3.
            int sel = (x ^ c) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            int base = seed;
                            b -= Integer.rotateLeft(b, base & 31) ^ h * base;
                        } else {
                            // (x + b) - (x - b) equals 2b even with wraparound, so h is XORed with
                            // twice b.
                            h ^= x + b - (x - b);
                        }
                    } else {
                        h += Integer.bitCount(x) ^ h;
                    }
                } else {
                    b += (c ^ b) + (h - seed);
                }
            } else {
                x -= seed;
            }
            x += h * x;
            h -= (x | h) ^ x & 0x268;
        }
        return Integer.rotateLeft(h, 24) ^ x ^ b;
    }

    /**
     * Groups up to 32 values into lists keyed 0, 1 or 2. Each stored value is v ^ mix, not v. Keys
     * appear in first-seen order and each list keeps input order.
     */
    public Map<Integer,List<Integer>> groupByRemainder(int[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198744;
        int mix = rb ^ 0x25348458;
        int n = (a==null)?0:Math.min(a.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<Integer,List<Integer>>();
        for (int i=0;i<n;i++){
            int v = a[i];
            int t = mix + (state >>> (state & 31));
            for (int k=3;k>=0;k--){
                // Runs four times, with k = 3 down to 0. h + state wraps, so the compare with k is
                // signed.
                if (h + state >= k) {
                    t -= Integer.rotateRight(state, t & 31) ^ ((h | h) ^ h & 0x39a);
                } else {
                    t += Integer.highestOneBit(h) ^ h;
                }
            }
            int sel = (Integer.bitCount(state) ^ t) & 3;
            if (sel != 0) {
                // sel == 1 updates t with v's bit count, sel == 3 changes h, and sel == 2 is
                // handled by the last else.
                if (sel == 1) {
                    t ^= (t ^ state) + (Integer.bitCount(v) ^ state);
                } else if (sel != 2) {
                    h ^= Integer.rotateLeft(t, h & 31) ^ seed * t;
                } else {
                    t ^= (Integer.reverseBytes(t) ^ t) - (h + v);
                }
            } else {
                t ^= Integer.rotateLeft(h, h & 31) - (seed ^ h);
            }
            int w = Integer.reverse(state) ^ state;
            int base = seed;
            int p = t + (w + (h >> (base & 31)));
            mix = p - (base * h + ((p | h) ^ p & 0x1e5));
            state ^= state + v;
            // Clearing the sign bit makes the value non-negative, so % 3 yields 0, 1 or 2.
            int key = ((Integer.rotateLeft(h, 17) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> lst = m.get(key);
            if (lst==null){ lst = new ArrayList<Integer>(); m.put(key, lst); }
            // mix has just been updated for this element, so the stored value depends on every
            // element before it.
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Works like scaleDoubles with a different mixer: output = d[i] * factor / (|mix| + 1), with
     * the factor in 1..128. Signs, zeros, NaN and infinities carry through the same way.
     */
    public double[] weightDoubles(double[] d) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198316;
        int mix = rb ^ 0x253482AC;
        int n = (d==null)?0:Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++){
            long bits = Double.doubleToLongBits(d[i]);
            // Only the low 32 bits of the double's bit pattern feed the mixer.
            int v = (int)bits;
            int sh = h & 31;
            state = Integer.rotateRight(state, sh);
            int t = mix + Integer.rotateRight(state, sh);
            h ^= h + v + (Integer.reverse(h) ^ state);
            mix = t + (state >>> (seed & 31));
            for (int k=4;k>0;k--){
                if ((mix ^ mix) != 6) {
                    h += Integer.rotateLeft(state, mix & 31) - (seed + state);
                } else {
                    state ^= (state >> (state & 31)) - (Integer.lowestOneBit(state) ^ mix);
                }
            }
            for (int r=3;r>0;r--){
                int p = mix - Integer.rotateRight(h, v & 31);
                mix = p + p;
            }
            // The factor uses rotateLeft(h,13). mix is cast to double before abs to avoid int
            // overflow at Integer.MIN_VALUE.
            out[i] = d[i] * (((Integer.rotateLeft(h, 13) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 64 chars with the int i into one int, using a two-slot scratch array on each
     * char.
     */
    public int mixStringPair(String s, int i) {
        int x = i ^ seed;
        int rev = Integer.reverse(x);
        int h = 624197830;
        int b = rev ^ 0x253480C6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k=0;k<n;k++){
            char c = s.charAt(k);
            int[] t = new int[2];
            int p = x + (h ^ Integer.reverseBytes(h));
            int q = (p + p) * 711;
            t[0] = Integer.reverseBytes(b) ^ q;
            t[1] = (q + p) * 871;
            for (int j=0;j<2;j++) q ^= (Integer.reverse(p) ^ b) + (t[j] ^ p);
            // b + q > q holds for positive b unless the sum overflows, and for negative b only
            // when it wraps.
            if (b + q > q) {
                int base = seed;
                p += q + q + (p - base);
                b = q + base;
            } else {
                // This reduces to q = Integer.reverseBytes(c). The char moves into the top bytes,
                // for example 'A' (0x41) becomes 0x41000000.
                q ^= Integer.reverseBytes(c) ^ q;
            }
            x = p ^ p >>> (c & 31);
            h = q + (b >> (q & 31));
            b = (Integer.reverse(h) ^ h) - (Integer.reverseBytes(x) ^ h);
        }
        return Integer.rotateLeft(h, 10) + b ^ x;
    }

    /**
     * Folds an int matrix in row-major order, reading at most 16 rows and 16 columns of each row.
     * Rows may have different lengths.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 624198403;
        int mix = rev ^ 0x25348303;
        int r = (m==null)?0:Math.min(m.length, 16);
        for (int i=0;i<r;i++){
            int[] row = m[i];
            // A null row is skipped without touching the registers, so it leaves the same result
            // as an absent row.
            if (row==null) continue;
            int c = Math.min(row.length, 16);
            for (int j=0;j<c;j++){
                int v = m[i][j];
                int p = mix * v - ((h | h) ^ h & 0x386);
                int q = mix ^ (h ^ p) + ((p | h) ^ p & 0x2bb);
                state = p - h * v;
                h -= Integer.rotateRight(h, seed & 31) ^ Integer.rotateRight(state, state & 31);
                if (state - h > q) {
                    h = h - v + Integer.rotateLeft(q, v & 31);
                    mix = q - ((Integer.bitCount(v) ^ q) - v * q);
                } else {
                    mix = q - ((h >> (v & 31)) + ((q | q) ^ q & 0x38b));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 12) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Tallies the first 64 chars into 8 buckets. Each char adds between 1 and 4 to one bucket, so
     * the total is between n and 4n.
     */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 624198239;
        int mix = rev ^ 0x2534825F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int k=0;k<n;k++){
            char c = s.charAt(k);
            // mix - (mix - seed) equals seed under wraparound, so p is seed on every char.
            int p = mix - (mix - seed);
            int q = h ^ (state + state ^ ((state | state) ^ state & 0x385));
            Integer.reverseBytes(p);
            for (int t=0;t<4;t++){ q += p - p; }
            h = q - (q + state + (q >>> (q & 31)));
            state = (c ^ state) - state * state;
            mix = p - ((p + h) * 799 + (h + h) * 329);
            // Clearing the sign bit keeps the index in 0..7. The amount added is the low two bits
            // of mix plus one.
            buckets[((Integer.rotateLeft(h, 12) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same contract as prefixMapKeys: it returns a new map whose keys are pfx +
     * String.valueOf(key) + a hex suffix, with values stringified. Its mixing differs, and each
     * key's hash enters through shift amounts and the lowest set bit.
     */
    public Map<String,String> hashMapKeys(Map<String,String> m, String pfx) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198275;
        int mix = rb ^ 0x25348283;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (m==null) return out;
        if (pfx==null) pfx="";
        for (Map.Entry<String,String> e : m.entrySet()){
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int t=0;t<2;t++){
                if (state - mix != mix) {
                    state += h + state;
                } else {
                    h += (mix << (mix & 31)) - ((state | mix) ^ state & 0x392);
                }
            }
            // sel takes the low two bits of mix after rotating mix by its own low five bits.
            int sel = Integer.rotateLeft(mix, mix & 31) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix -= h - mix ^ state >> (kh & 31);
                } else if (sel != 2) {
                    h ^= (mix >> (seed & 31)) + Integer.rotateRight(h, kh & 31);
                } else {
                    state -= seed ^ state ^ mix >>> (kh & 31);
                }
            } else {
                state -= mix - state ^ (state + kh) * 379;
            }
            int rot = Integer.rotateRight(state, state & 31);
            int base = seed;
            state = ((h | base) ^ h & 0x19d) + (h << (h & 31));
            mix = mix - (rot - (h ^ base)) + (h ^ Integer.lowestOneBit(kh));
            Integer.reverseBytes(state);
            h = Integer.lowestOneBit(state) ^ mix;
            // The suffix is toHexString of (rotateLeft(h,16) + mix) ^ state: lowercase, 1 to 8 hex
            // digits.
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(h, 16) + mix ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * v enters only through TextHasher.mixBits, and a new TextHasher is created on each call.
     * Everything after that line depends on v only through t.
     */
    public int mixIntWithHelper(int v) {
        TextHasher th = new TextHasher();
        int t = th.mixBits(v);
        int x = seed ^ t;
        int rb = Integer.reverseBytes(x);
        int h = 624198174;
        int b = rb ^ 0x2534821E;
        int c = b & 0x101 ^ (b | x) ^ Integer.rotateRight(x, seed & 31);
        for (int i=3;i>0;i--){
            int base = seed;
            // Parsed as (c - K1) ^ K2, where both K terms come from seed and literals. The three
            // rounds therefore apply the same transform to c three times.
            c = c - (((0x2534821e | base) ^ 0x206) - 1248396348) ^ (Integer.rotateLeft(624198174, base & 31) ^ 0x4a69043c);
        }
        int sh = t & 31;
        int p = x - (c + x ^ c << sh);
        int q = p + ((Integer.reverseBytes(c) ^ c) + ((p | c) ^ p & 0x1b7));
        int w = c ^ (c + t) * 279;
        int cur = seed;
        // sel depends only on seed, so for a fixed seed every call takes the same branch.
        int sel = 3 & 624198174 - cur;
        if (sel != 0) {
            // sel 1 gives highestOneBit(w) ^ w, sel 2 gives (w ^ constant) minus a masked q, and
            // sel 3 gives a rotation of the constant by seed. With sel 0, h keeps its initial
            // constant and w is adjusted instead.
            h = 0x2534821e ^ (sel != 1
                    ? sel != 2 ? Integer.rotateRight(624198174, cur & 31) : (w ^ 0x2534821e) - ((q | q) ^ q & 0x1ac)
                    : Integer.highestOneBit(w) ^ w);
        } else {
            w += (t ^ w) + Integer.rotateRight(624198174, sh);
        }
        return Integer.rotateLeft(h, 10) ^ q ^ w;
    }

    /**
     * Splits the first 64 chars taken from last to first, so each piece is in reversed order.
     * Joined together the pieces give the reversed prefix, for example "abc" splits into pieces
     * that join to "cba".
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 624198127;
        int mix = rev ^ 0x253481EF;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++){
            // charAt(n-1-i) walks the capped prefix backwards, not the tail of a longer string.
            char c = s.charAt(n-1-i);
            h ^= mix * state - Integer.rotateRight(mix, state & 31);
            int p = Integer.bitCount(c) ^ mix;
            mix -= Integer.reverseBytes(state) ^ mix ^ p;
            int q = Integer.lowestOneBit(seed) ^ h;
            for (int k=2;k>=0;k--){
                int base = seed;
                if (((q | base) ^ q & 0x3c2) != mix) {
                    mix = q * q - mix * base;
                } else {
                    h -= Integer.rotateRight(mix, k & 31);
                }
            }
            state = q ^ c ^ mix - seed;
            int sel = 3 & (Integer.bitCount(state) ^ h);
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h ^= mix >> (mix & 31);
                    } else {
                        h += Integer.rotateRight(state, c & 31);
                    }
                } else {
                    mix += seed ^ h;
                }
            } else {
                h -= state;
            }
            cur.append(c);
            // A piece ends after this char when bits 0 and 2 of the mixed value are both zero
            // (mask 5).
            if (((Integer.rotateLeft(h, 25) - mix ^ state) & 5)==0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The final partial piece is kept, so no char that was read is lost.
        if (cur.length()>0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds the first 64 chars of s with the int i. Two inner rounds per char tie a and b together
     * through seed.
     */
    public int hashStringLength(String s, int i) {
        int a = seed ^ i;
        int b = Integer.bitCount(a) ^ 0x253481DF;
        int h = 624198111;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k=0;k<n;k++){
            char c = s.charAt(k);
            // The rotation amount is h's own low five bits, so the step varies with h.
            h -= Integer.rotateLeft(h, h & 31);
            b ^= (Integer.lowestOneBit(h) ^ h) - h * a;
            for (int t=2;t>0;t--){
                b -= (h * a - (a - a));
                (a) -= a * seed;
            }
            // The char enters h only here, by plain addition. a is then reset from b, so a's
            // earlier value reaches later steps only through b.
            h = (h + c);
            (a) = (b + seed);
        }
        return (Integer.rotateLeft(h,30) + b) ^ a;
    }

    /**
     * Distributes up to 32 values into lists keyed 0 to 9, reading the array from its 32-element
     * prefix's end backwards. Each stored value is v ^ mix, and keys appear in the order they are
     * first hit during that reversed walk.
     */
    public Map<Integer,List<Integer>> bucketByTen(int[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198693;
        int mix = rb ^ 0x25348425;
        int n = (a==null)?0:Math.min(a.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<Integer,List<Integer>>();
        for (int i=0;i<n;i++){
            int v = a[n-1-i];
            state += mix - h;
            int t;
            if ((mix ^ state) < state) {
                h = h * state + (mix >>> (state & 31));
                t = state * mix - Integer.rotateLeft(mix, seed & 31);
            } else {
                t = ((seed | h) ^ h & 0x208) + mix;
            }
            h ^= state - v ^ t << (v & 31);
            mix = t - state;
            // The sign bit is cleared before % 10, so bucket is in 0..9.
            int bucket = ((Integer.rotateLeft(h, 25) ^ state ^ mix) & 0x7FFFFFFF) % 10;
            List<Integer> lst = m.get(bucket);
            if (lst==null){ lst = new ArrayList<Integer>(); m.put(bucket, lst); }
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Returns the index of the last element, among the first 32, at which the mixed value equals
     * x, or -1. The loop never reads v, so the outcome depends on x, seed and the count of
     * elements visited.
     */
    public int searchMatchIndex(int[] a, int x) {
        int z = seed ^ x;
        int rb = Integer.reverseBytes(z);
        int acc = 624198616;
        int h = rb ^ 0x253483D8;
        int n = (a==null)?0:Math.min(a.length, 32);
        int found = -1;
        for (int i=0;i<n;i++){
            int v = a[i];
            z += ((acc | z) ^ acc & 0x370) - (Integer.reverse(h) ^ h);
            int base = seed;
            int t = acc ^ h + base;
            acc = t - ((base ^ h) + ((z | t) ^ z & 0x277));
            for (int k=0;k<3;k++){
                z += (Integer.lowestOneBit(z) ^ acc) + Integer.rotateRight(h, h & 31);
                h -= acc >>> (seed & 31);
            }
            // found is overwritten on each match, so the last match wins.
            if ((Integer.rotateLeft(acc, 27) + h ^ z) == x) found = i;
        }
        return found;
    }

    /**
     * Folds up to 32 longs in forward order into one long. The high word is (rotateLeft(h,19) -
     * mix) ^ state and the low word is h treated as unsigned.
     */
    public long foldLongArray(long[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198100;
        int mix = rb ^ 0x253481D4;
        int n = (a==null)?0:Math.min(a.length, 32);
        for (int i=0;i<n;i++){
            long L = a[i];
            // The long is reduced to an int by XORing its two halves, as Long.hashCode does.
            int v = (int)(L ^ (L >>> 32));
            int sel = (Integer.lowestOneBit(seed) ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        mix ^= mix + h;
                    } else if (sel == 3) {
                        h ^= Integer.rotateRight(state, v & 31) - ((state | state) ^ state & 0x4d);
                    } else {
                        state ^= (h >> (h & 31)) - (Integer.reverse(h) ^ state);
                    }
                } else {
                    state ^= mix - state ^ (mix + v) * 695;
                }
            } else {
                h += Integer.reverseBytes(state) ^ state;
            }
            int p = (mix + state) * 779 - (h + state) * 175;
            int q = mix + (seed + mix);
            h = p - ((q << (p & 31)) - (q ^ q));
            int sh = v & 31;
            mix = q ^ Integer.rotateRight(state, sh) - (q >>> sh);
            for (int k=0;k<2;k++){
                int w = h - seed + (h >> (state & 31));
                mix = w + (w + k) * 835;
            }
            state += (h >> sh) + ((v | mix) ^ mix & 0x3c1);
        }
        // The int half is widened and shifted into the high word. h & 0xffffffffL stops sign
        // extension in the low word.
        return (long) (Integer.rotateLeft(h, 19) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a single data-dependent branch, with no loop.
     */
    public int mixIntBits(int v) {
        int x = seed ^ v;
        int rb = Integer.reverseBytes(x);
        int h = 624198371;
        int b = rb ^ 0x253482E3;
        h -= h >>> (b & 31);
        // From here b equals h. The byte-reversed x used to start b only chose the shift amount
        // one line earlier.
        b = h;
        int sh = h & 31;
        int t;
        // Compares h rotated right by its own low five bits with h, as signed ints.
        if (Integer.rotateRight(b, sh) < b) {
            x ^= b;
            t = h - ((b ^ h) + (x >> sh));
        } else {
            t = h ^ (h >>> (v & 31)) + (x - seed);
        }
        int p = x ^ (Integer.highestOneBit(b) ^ b ^ Integer.rotateRight(x, seed & 31));
        int q = t - v ^ b << (p & 31);
        return p ^ Integer.rotateLeft(q, 15) - (q << (v & 31) ^ (b ^ (b ^ p) - (q ^ v)));
    }

    /**
     * Returns running totals: out[k] is 0 minus the packed values of elements 0..k, with long
     * wraparound. So out[k] - out[k-1] is minus the k-th packed value.
     */
    public long[] accumulateLongs(int[] a) {
        int bits = Integer.bitCount(seed);
        int h = 624198331;
        int mix = bits ^ 0x253482BB;
        int n = (a==null)?0:Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k=0;k<n;k++){
            int v = a[k];
            int p = Integer.rotateLeft(h, seed & 31) + (Integer.lowestOneBit(seed) ^ mix);
            int q = p - ((seed ^ p) - (h - h));
            int w = h - v * q;
            for (int r=2;r>=0;r--){
                mix -= (mix ^ seed) + ((seed | w) ^ w & 0x325);
                q -= Integer.rotateLeft(w, r & 31) ^ w + r;
            }
            h = mix >> (seed & 31) ^ q + mix;
            // The packing puts (rotateLeft(h,6) ^ q ^ mix) in the high word and h unsigned in the
            // low word, and the result is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(h, 6) ^ q ^ mix) << 32 ^ h & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int, using one four-way branch with no loop.
     */
    public int mixIntPair(int x, int y) {
        int t = y ^ x ^ seed;
        int h = t + (Integer.reverse(t) ^ 0x253480A5 ^ Integer.bitCount(x));
        int base = seed;
        int p = h - (h << (base & 31));
        // x enters b directly, OR-ed with the literal and then XORed with 0x24.
        int b = (0x253480A5 | x) ^ 0x24;
        int q = 0x253480a5 ^ p - b;
        int w = b + p;
        int r = b ^ w * 449 + w;
        int sel = (q ^ p) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    p ^= (x | p) ^ p & 0x205 ^ (q + r) * 853;
                } else {
                    p = (r >> (base & 31)) + (r + r);
                }
            } else {
                p = (Integer.reverse(base) ^ q) + ((q | p) ^ q & 0x303);
            }
        } else {
            r += (r + r) * 509;
        }
        // Parsed as (rotateLeft(q,1) - r) ^ p.
        return Integer.rotateLeft(q, 1) - r ^ p;
    }

    /**
     * Returns one byte per input position, up to 32, derived from s and seed. The byte cast keeps
     * the low eight bits of the mixed int.
     */
    public byte[] mixBytes(byte[] a, int s) {
        int x = s ^ seed;
        int rev = Integer.reverse(x);
        int h = 624198536;
        int b = rev ^ 0x25348388;
        int n = (a==null)?0:Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i=0;i<n;i++){
            byte v = a[i];
            // Each round multiplies h by x + 1 with int wraparound, three times.
            for (int k=0;k<3;k++) h += h * x;
            h = h - b ^ (h ^ h);
            int t = h - h;
            x = t + (((b | h) ^ b & 0x3ac) - (t >>> (seed & 31)));
            out[i] = (byte) (Integer.rotateLeft(h, 2) + b ^ x);
        }
        return out;
    }

    /**
     * Returns a gcd built from x and y, XORed with an int mix of x, y and seed.
     */
    public long mixLongPair(int x, int y) {
        int t = x ^ y ^ seed;
        int b = Integer.bitCount(t) ^ 0x253482AA;
        int p = t + (624198314 + b);
        int base = seed;
        int h = p - (624198314 >> (x & 31)) + ((b ^ b - base + base * p ^ p) + x);
        int q = (h | h) ^ h & 0x26c;
        long u = Math.abs((long)x) + (h & 0xFF) + 1L;
        // v is |y| + 171, so y = 0 gives 171 and the gcd operands stay positive.
        long v = Math.abs((long)y) + 170 + 1L;
        // Euclid's algorithm
        while (v != 0L){ long tmp = u % v; u = v; v = tmp; }
        // The int on the right is sign-extended when XORed into the long gcd.
        return u ^ (h ^ Integer.rotateLeft(624198314, 11) + q);
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed values of elements 0..i, so XORing
     * out[i] with out[i-1] recovers element i's packed value.
     */
    public long[] mixIntsToLongs(int[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198213;
        int mix = rb ^ 0x25348245;
        int n = (a==null)?0:Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i=0;i<n;i++){
            int v = a[i];
            // Four words taken from the current registers are folded into h in the loop below.
            int[] arr = {(seed | state) ^ state & 0x35, mix >>> (h & 31), mix ^ state, (h + mix) * 115};
            for (int k=0;k<4;k++) h ^= state + state + arr[k] * state;
            if ((Integer.highestOneBit(state) ^ mix) < state) {
                state ^= h;
            } else {
                h -= Integer.lowestOneBit(mix) ^ state;
            }
            state += (state >> (h & 31)) - (state + state);
            int t = mix + (Integer.rotateRight(mix, v & 31) + (h - v));
            h = Integer.rotateRight(state, t & 31) - (h ^ t);
            mix = Integer.rotateRight(t, h & 31) ^ h >>> (state & 31);
            acc ^= (long) (Integer.rotateLeft(h, 8) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds a matrix of at most 16 by 16 values, reading each row from right to left. Only the low
     * five bits of each element are used, so 1 and 33 give the same result.
     */
    public long foldMatrixLong(int[][] m) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624197936;
        int mix = rb ^ 0x25348130;
        int r = (m==null)?0:Math.min(m.length, 16);
        for (int i=0;i<r;i++){
            int[] row = m[i];
            if (row==null) continue;
            int c = Math.min(row.length, 16);
            for (int j=0;j<c;j++){
                // Masking with 31 makes the value usable as a rotation amount. This is the only
                // way an element reaches the registers.
                int v = m[i][c-1-j] & 31;
                int p = state - Integer.rotateLeft(h, v);
                int q = (seed | mix) ^ mix & 0x57;
                int sh = mix & 31;
                h ^= q - Integer.rotateLeft(p, sh);
                int w = p - ((p + h) * 987 - Integer.rotateRight(p, seed & 31));
                Integer.rotateRight(mix, sh);
                for (int k=0;k<4;k++) h -= Integer.rotateLeft(w, sh);
                int u = w + Integer.rotateLeft(w, v);
                state = u ^ Integer.rotateRight(u, seed & 31);
            }
        }
        // High word (rotateLeft(h,30) ^ state ^ mix), low word h treated as unsigned.
        return (long) (Integer.rotateLeft(h, 30) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one char per input char, for at most 64. Each char is in 32..95, and each also
     * depends on all earlier chars through the carried registers.
     */
    public String hashStringChars(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 624198687;
        int mix = rev ^ 0x2534841F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            int t = mix + (state << (mix & 31) ^ h + mix);
            for (int k=0;k<4;k++){ t ^= state + state - (h - h); state -= h + state; }
            h = t * state - (Integer.reverse(state) ^ state);
            // reverseBytes moves the char into the top bytes of the int before it is XORed with h.
            mix = t + (Integer.reverseBytes(c) ^ h);
            // Low six bits plus 32 give a printable char from space to underscore.
            sb.append((char)(((Integer.rotateLeft(h, 3) ^ state ^ mix) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints to scrambled ints. state is updated before v is read, and the output does
     * not draw on v.
     */
    public int[] mixIntArrayInto(int[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198480;
        int mix = rb ^ 0x25348350;
        int n = (a==null)?0:Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = a[i];
            int t = state + (mix * h ^ state * state);
            state = t - ((seed ^ t) + (t + t) * 505) ^ mix * mix;
            for (int k=0;k<4;k++){
                // lowestOneBit(state) ^ h is compared as a signed int, so negative values take the
                // else branch.
                if ((Integer.lowestOneBit(state) ^ h) > 28) {
                    mix = Integer.rotateRight(h, mix & 31);
                } else {
                    h = h - mix - (state - h);
                }
            }
            int p = (h + seed) * 693;
            h = p ^ p + state - Integer.rotateRight(mix, state & 31);
            // XOR of rotateLeft(h,28), state and mix.
            out[i] = Integer.rotateLeft(h, 28) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Mixes one int with seed, with no data-dependent branch.
     */
    public int mixIntTwice(int v) {
        int x = seed ^ v;
        int b = Integer.bitCount(x) ^ 0x25348263;
        int h = x ^ (b << (seed & 31)) - ((x | x) ^ x & 0x25);
        for (int k=1;k>=0;k--){
            // Two rounds, with k = 1 then k = 0, so the subtracted term is the constant shifted
            // right by 1 and then by 0.
            h = h * 624198243 - (624198243 >>> (k & 31));
        }
        int p = 0x25348263 ^ (624198243 - v ^ (h + h) * 291);
        int q = b - ((Integer.reverseBytes(p) ^ b) + (p ^ b));
        int r = p ^ v;
        Integer.rotateLeft(r, v & 31);
        // Each pass subtracts r's population count XORed with r itself.
        for (int k=0;k<2;k++) r -= Integer.bitCount(r) ^ r;
        return Integer.rotateLeft(r, 7) ^ h ^ q;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces that concatenate back to the
     * prefix. A cut follows a char when bit 1 of the mixed value is zero.
     */
    public List<String> splitOnMask(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624197765;
        int mix = rb ^ 0x25348085;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            Integer.rotateLeft(mix, c & 31);
            for (int k=0;k<4;k++) h += h >>> (mix & 31);
            for (int k=3;k>0;k--){
                state += h - state + (h << (mix & 31));
                mix = mix - k - (mix + seed);
            }
            mix = mix - (h + c) - (Integer.bitCount(state) ^ h) - ((h + state) * 345 + (state - state));
            // state is reset to h shifted left by seed's low five bits, so its value before this
            // point does not carry into the next char.
            state = h << (seed & 31);
            cur.append(c);
            // Only bit 1 is kept, so v is 0 or 2 and 0 ends the current piece.
            int v = ((Integer.rotateLeft(h,15) ^ state ^ mix) & 0x2);
            if (v==0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns running differences: out[i] is 0 minus the packed values of elements 0..i, with long
     * wraparound.
     */
    public long[] diffLongs(int[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 624197923;
        int mix = rev ^ 0x25348123;
        int n = (a==null)?0:Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i=0;i<n;i++){
            int v = a[i];
            int t = state + v - state * h;
            for (int r=3;r>0;r--){
                mix ^= h - mix - (t << (t & 31));
                h += h - t - Integer.rotateRight(t, h & 31);
            }
            int p = ((seed | t) ^ t & 0xf5) - (h + mix) * 683 ^ t;
            state = p ^ (Integer.reverseBytes(p) ^ h) + (Integer.lowestOneBit(v) ^ h);
            h ^= h ^ state ^ mix * h;
            for (int k=0;k<3;k++){
                h += ((h | state) ^ h & 0x2a7) + (h << (h & 31));
            }
            // High word (rotateLeft(h,12) - mix) ^ state and low word h unsigned, subtracted from
            // acc.
            acc -= (long) (Integer.rotateLeft(h, 12) - mix ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same output shape as prefixMapKeys: pfx + String.valueOf(key) + a hex suffix, with
     * stringified values in a new LinkedHashMap.
     */
    public Map<String,String> rekeyMap(Map<String,String> m, String pfx) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 624198417;
        int mix = bits ^ 0x25348311;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (m==null) return out;
        if (pfx==null) pfx="";
        for (Map.Entry<String,String> e : m.entrySet()){
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int t=0;t<2;t++){
                mix = mix + ((mix | h) ^ mix & 0x122) - (h * h ^ ((seed | state) ^ state & 0x2df));
            }
            int p = mix ^ (state + state) * 807;
            // h - h is zero, so q is (kh | state) ^ (state & 0x5b). This is the only place the
            // key's hash enters the registers.
            int q = h - h + ((kh | state) ^ state & 0x5b);
            mix = p - (p + p);
            int w = q + (state + q);
            h = w ^ w + w - Integer.rotateLeft(mix, seed & 31);
            // Suffix from (rotateLeft(h,16) + mix) ^ state, 1 to 8 lowercase hex digits.
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(h, 16) + mix ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks at most 16 rows by 16 columns, each row from right to left. The value returned has its
     * low 32 bits fixed to 624198213, so only the high word varies with the input.
     */
    public long foldMatrixRows(int[][] m) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x25348245;
        int r = (m==null)?0:Math.min(m.length, 16);
        for (int i=0;i<r;i++){
            int[] row = m[i];
            if (row==null) continue;
            int c = Math.min(row.length, 16);
            for (int j=0;j<c;j++){
                int v = m[i][c-1-j];
                int p = state + ((Integer.reverseBytes(h) ^ state) + (Integer.highestOneBit(state) ^ h));
                int q = p
                        ^ (Integer.reverseBytes(624198213) ^ 0x25348245) - (Integer.lowestOneBit(624198213) ^ p)
                        ^ seed;
                state = q ^ ((0x25348245 | h) ^ 0x240) + (q - h);
                h = 1248396426 + (Integer.reverseBytes(624198213) ^ state);
                // state ^ state is zero, so this is v != 0. Zero elements take the else branch,
                // every other value takes the first.
                if ((state ^ state) != v) {
                    int w = state ^ ((h | v) ^ h & 0x15c ^ (seed ^ h));
                    state = w ^ w + h;
                } else {
                    h = Integer.rotateLeft(state, 5);
                }
            }
        }
        // Parsed as (((long) ((rotateLeft(C,26) - h) ^ state)) << 32) ^ (C & 0xffffffffL), where C
        // is the literal.
        return (long) (Integer.rotateLeft(624198213, 26) - h ^ state) << 32 ^ 624198213 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in forward order. Each long is reduced to its hash-style int before
     * mixing.
     */
    public long foldLongValues(long[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198655;
        int mix = rb ^ 0x253483ff;
        int n = (a==null)?0:Math.min(a.length, 32);
        for (int i=0;i<n;i++){
            long L = a[i];
            int v = (int)(L ^ (L >>> 32));
            h ^= (state ^ mix) - (h + v);
            int t = Integer.rotateRight(h, v & 31) - Integer.rotateRight(mix, mix & 31);
            // The special branch runs only when v exactly equals mix rotated by seed's low five
            // bits.
            if (Integer.rotateLeft(mix, seed & 31) == v) {
                t = (h ^ mix) - mix * seed;
            }
            for (int r=2;r>0;r--){
                mix = Integer.reverseBytes(v) ^ h;
                t = (t + mix) * 301;
            }
            state = t + v;
        }
        return (long) (Integer.rotateLeft(h, 21) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, c)) longs, with c also seeding x through seed ^ c.
     */
    public List<Long> generateLongSequence(int c) {
        int x = seed ^ c;
        int bits = Integer.bitCount(x);
        int h = 624198458;
        int b = bits ^ 0x2534833a;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, c));
        for (int i=0;i<n;i++){
            // back counts down from n-1 to 0 and feeds the b update.
            int back = n - 1 - i;
            h += b;
            for (int k=3;k>=0;k--){
                // When ((b | h) ^ (b & 0x19b)) != 14, x absorbs h ^ x ^ (x << (h & 31)). Otherwise
                // it absorbs lowestOneBit(k) ^ h. There are four rounds, with k = 3 down to 0.
                x ^= ((b | h) ^ b & 0x19b) != 14 ? h ^ x ^ x << (h & 31) : Integer.lowestOneBit(k) ^ h;
            }
            int t = b ^ (x ^ b ^ x + h);
            b = t ^ t * back + (t - back);
            x -= (x + x) * 297;
            // High word (rotateLeft(h,13) ^ x ^ b), low word h treated as unsigned.
            out.add((long) (Integer.rotateLeft(h, 13) ^ x ^ b) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns running differences of packed values, as acc minus each element's packed long, with
     * out[i] holding acc after element i.
     */
    public long[] runningDiffLongs(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 624198309;
        int mix = bits ^ 0x253482a5;
        int n = (a==null)?0:Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i=0;i<n;i++){
            int v = a[i];
            for (int r=4;r>0;r--){
                int sum = h + state;
                if (sum * 205 != r) {
                    state = sum * 627 + (state ^ h);
                } else {
                    h += sum * 363 ^ (state + r) * 357;
                }
            }
            if ((Integer.highestOneBit(mix) ^ mix) >= mix) {
                state += (h + state) * 11 ^ Integer.rotateLeft(h, mix & 31);
            } else {
                h *= state;
            }
            // XOR with lowestOneBit clears mix's lowest set bit, for example mix = 12 (1100) gives
            // h = 8, and mix = 0 gives 0.
            h = mix ^ Integer.lowestOneBit(mix);
            int t = mix + (Integer.rotateLeft(mix, v & 31) ^ ((h | mix) ^ h & 0x318));
            int rot = Integer.rotateRight(t, h & 31);
            mix = t - (Integer.rotateRight(h, rot & 31) ^ t + t);
            state = rot ^ ((v | mix) ^ mix & 0x247) + (h + rot) * 689;
            // High word (rotateLeft(h,18) + mix) ^ state, low word h unsigned.
            acc -= (long) (Integer.rotateLeft(h, 18) + mix ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the long sum of the packed values of elements 0..i, with
     * wraparound.
     */
    public long[] sumLongs(int[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624197890;
        int mix = rb ^ 0x25348102;
        int n = (a==null)?0:Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i=0;i<n;i++){
            int v = a[i];
            int t = mix + (Integer.rotateRight(mix, v & 31) ^ (Integer.reverseBytes(v) ^ h))
                    + (Integer.lowestOneBit(v) ^ state);
            // sel is (v + state) & 3. Values 2 and 3 share the masked-add branch.
            int sel = v + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += (state | h) ^ state & 0x1fd;
                } else {
                    t = state * h;
                }
            } else {
                h ^= seed + t;
            }
            mix = t + (Integer.lowestOneBit(t) ^ t);
            // High word (rotateLeft(h,27) + mix) ^ state, low word h unsigned.
            acc += (long) (Integer.rotateLeft(h, 27) + mix ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, c)) longs, starting x from seed ^ c. No input values are read beyond
     * c.
     */
    public List<Long> generateLongSeries(int c) {
        int x = seed ^ c;
        Integer.reverse(x);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, c));
        int h = 624198530;
        for (int i=0;i<n;i++){
            int p = x - (Integer.reverseBytes(seed) ^ x);
            int base = seed;
            h -= (p >>> (p & 31)) + (p << (base & 31));
            int q = p * h;
            int w = p ^ q - base;
            x = w - (Integer.lowestOneBit(h) ^ w);
            out.add((long) (x ^ Integer.rotateLeft(h, 18) - q) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Tallies the first 64 chars into 9 buckets, with the index taken from the sign-cleared mixed
     * value % 9.
     */
    public int[] bucketChars(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624197802;
        int mix = rb ^ 0x253480aa;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            int p = state + (Integer.reverseBytes(mix) ^ mix);
            int q = p ^ mix;
            Integer.rotateLeft(h, c & 31);
            for (int k=0;k<3;k++) {}
            int w = Integer.rotateLeft(p, seed & 31) ^ q;
            h = w - (Integer.reverseBytes(w) ^ p);
            int t = p - (((c | mix) ^ mix & 0x1ef) + (h + mix) * 883);
            int base = seed;
            int z = mix - (mix * t - (h ^ base));
            // t ^ z ^ t reduces to z, so mix becomes z ^ z, which is zero. The increment below is
            // then (0 & 3) + 1 = 1, so the buckets sum to the number of chars read.
            mix = z ^ (t ^ z ^ t);
            state = t ^ (mix << (t & 31) ^ (base + t) * 565);
            buckets[((Integer.rotateLeft(h, 23) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Tallies the first 64 chars, read from last to first, into 3 buckets. Each char adds 1 to 4.
     */
    public int[] bucketCharsReversed(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 624198455;
        int mix = rb ^ 0x25348337;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            mix -= h ^ h;
            for (int k=0;k<2;k++){
                int sh = mix & 31;
                state = state - ((mix >>> (state & 31)) + (h + h) * 11)
                        + (Integer.rotateRight(h, sh) + Integer.rotateRight(mix, sh));
            }
            for (int k=0;k<2;k++){
                h += (seed ^ mix) - (Integer.reverse(mix) ^ mix);
            }
            int t = h + h + (state + seed) * 195;
            state = t + (c + t);
            // The sign bit is cleared before % 3, so the index is 0, 1 or 2.
            buckets[((Integer.rotateLeft(h, 6) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed through a single branch, with no loop.
     */
    public int mixIntOnce(int v) {
        int x = seed ^ v;
        int b = Integer.reverseBytes(x) ^ 0x25348215;
        int c = 0x25348215 ^ (b - 624198165 ^ (b ^ x));
        int t;
        // (c ^ b) != c holds exactly when b != 0.
        if ((c ^ b) != c) {
            t = c ^ (Integer.rotateRight(x, x & 31) ^ x - v);
            b += (b + b) * 683;
        } else {
            t = c + (Integer.reverse(seed) ^ b);
        }
        int p = b ^ ((t | t) ^ t & 0x2b8);
        // p - (p - v) equals v under wraparound, so q is v.
        int q = p - (p - v);
        // Since q is v, this is v ^ (v + v).
        int r = q ^ (q ^ q) + (v + q);
        return x ^ t - x ^ Integer.rotateLeft(t, 15) - r;
    }

    /**
     * Tallies the first 64 chars, read from last to first, into 7 buckets. Each char adds 1 to 4
     * to one bucket.
     */
    public int[] tallyCharsReversed(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 624197860;
        int mix = rev ^ 0x253480e4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            for (int k=0;k<2;k++){
                int base = seed;
                if (h * base == mix) {
                    h = h - mix ^ state >> (base & 31);
                } else {
                    // On the pass with k = 0 this sets h to zero.
                    h = state * k;
                }
            }
            if (mix * state == h) {
                h += (Integer.bitCount(c) ^ state) + (state + mix) * 417;
            } else {
                // Integer.bitCount(1) is 1, so the added term is ((h + 1) * 131) ^ (1 ^ h).
                state += (h + 1) * 131 ^ (Integer.bitCount(1) ^ h);
            }
            h = h ^ ((mix | state) ^ mix & 0x1c8) ^ (seed + mix) * 245;
            mix += h * h;
            // The sign bit is cleared before % 7, so the index is 0..6 and the amount added is
            // mix's low two bits plus one.
            buckets[((Integer.rotateLeft(h, 24) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }
}
