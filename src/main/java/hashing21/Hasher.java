/*
 * Each method mixes its input into a few local int registers that start from the seed field,
 * sometimes combined with an argument, using adds, multiplies, XORs, shifts and rotations. It then
 * turns the final registers into a result: a hash, a scaled copy, a list of pieces, a keyed map,
 * an index or a sorted array. No method writes seed or calls another method of this class, so
 * calls can come in any order, though changing seed changes every later result. Arrays are read up
 * to 32 elements, matrices up to 16 by 16 and strings up to 64 characters. Null arrays, strings
 * and maps are treated as empty. computeWithScrambler also passes its argument through HashMixer3
 * first.
 */
package hashing21;

import app.hash57.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hashing and transformation utilities.
 */
public final class Hasher {
    public final long key = 91361391L;
    /**
     * Every method reads this as its starting state. It is public and not final, so callers that
     * change it between calls get different outputs for the same arguments.
     */
    public int seed = 849122;

    /**
     * Visits at most 16 rows and 16 columns per row, skipping null rows. Each row is read right to
     * left. A null or empty matrix leaves a and b at their starting values, so the result then
     * depends on seed alone.
     */
    public long hashMatrix(int[][] m){
        int a = seed;
        int b = Integer.reverse(a) ^ 0x572119d;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for(int i = 0; i < rows; i++){
            if(m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for(int j = 0; j < cols; j++){
                // columns are read from the end of each row
                int x = m[i][cols - 1 - j];
                // Only b and seed feed t and a, so after the first cell b is the only register
                // carried from one cell to the next.
                int t = (91361693 + b) * 839 - (((b | seed) ^ b & 0x78) + (seed + b) * 913);
                x = Integer.reverseBytes(x);
                b = (Integer.rotateLeft(b, seed & 0x1f) ^ x) * 839;
                // The old t cancels in t + X - (t + b), so each pass sets t to (b >>> (b & 31)) -
                // b whatever t held before.
                for(int k = 0; k < 4; k++){
                    t += (b >>> (b & 0x1f)) - (t + b);
                }
                a = t - (b * seed - (91361693 - seed));
            }
        }
        // Because << binds tighter than ^, and & tighter than ^, this is ((long) X << 32) ^
        // (91361693 & 0xffffffffL). The mixed value X fills the high 32 bits and the literal fills
        // the low 32.
        return (long) (Integer.rotateLeft(91361693, 23) ^ a ^ b) << 32 ^ 91361693 & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) entries and leaves the input untouched. Each entry is
     * v[i] times a factor of (k + 1) / (|b| + 1), where k is a 7-bit value from the state.
     */
    public double[] weightDoubles(double[] v){
        int a = seed;
        int b = 0x57213ac ^ Integer.reverseBytes(a);
        int n = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[n];
        for(int i = 0; i < n; i++){
            Double.doubleToLongBits(v[i]);
            int shifted = a << (b & 0x1f);
            b -= b - b;
            int t = shifted - ((Integer.bitCount(seed) ^ shifted) - (shifted + b) * 417);
            for(int k = 0; k < 4; k++){
                // a ^ (a ^ b) equals b, so each pass sets a to b.
                a ^= a ^ b;
            }
            for(int k = 2; k >= 0; k--){
                a += (a | t) ^ a & 0x1d1;
                t -= a - seed ^ b >>> (k & 0x1f);
            }
            // The multiplier is 1 to 128 and the divisor is at least 1. Casting b to double before
            // abs keeps Integer.MIN_VALUE positive. For example, k = 3 and b = -4 give 4/5, so
            // 10.0 becomes 8.0. NaN and infinities pass straight through.
            out[i] = v[i] * (((Integer.rotateLeft(t, 16) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces, so joining the list gives
     * that prefix back. A null or empty string gives an empty list. Any characters left after the
     * last cut form the final piece.
     */
    public List<String> chunkText(String s){
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x57212d4;
        int c = 91362004;
        if(s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while(i < len){
            char ch = s.charAt(i);
            int t = b ^ (b ^ a) - Integer.rotateRight(b, c & 0x1f);
            b = t ^ (c ^ a) - ((t | ch) ^ t & 0xf3);
            // The current character enters the state here, so later cut points depend on the text
            // read so far.
            c = a + ch + (a >> (a & 0x1f));
            for(int k = 0; k < 4; k++){
                b <<= b & 0x1f;
                c += (b + seed) * 981 - (seed ^ b);
            }
            cur.append(ch);
            // a chunk ends where the mixed state has a clear low bit
            if(((Integer.rotateLeft(c, 7) - b ^ a) & 1) == 0){
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        // Without this, characters after the last cut would be dropped.
        if(cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scans all of the first 32 elements without stopping early. A later match overwrites ret, so
     * the result is the last matching index, or -1 when none match or the array is null or empty.
     */
    public int findMatchIndex(int[] arr, int target){
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x5721109;
        int c = 91361545;
        int ret = -1;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        for(int i = 0; i < len; i++){
            int v = arr[i];
            int t = c + (c - b) ^ Integer.rotateLeft(b, b & 0x1f);
            Integer.rotateRight(a, v & 0x1f);
            Integer.reverseBytes(t);
            for(int k = 0; k < 2; k++){}
            Integer.rotateLeft(t, t & 0x1f);
            a = (t + b) * 157;
            c = t + (a + t) * 209 ^ b * a;
            // Precedence makes this (rotl(c, 1) + b) ^ a.
            if((Integer.rotateLeft(c, 1) + b ^ a) == target) ret = i;
        }
        return ret;
    }

    /**
     * a is symmetric in x and y, but shift comes from x alone, so combineInts(x, y) and
     * combineInts(y, x) generally differ.
     */
    public int combineInts(int x, int y){
        int a = y ^ x ^ seed;
        int k = Integer.reverseBytes(a) ^ 0x572137d;
        int t = 91362173;
        if((a >>> 29) <= 20){
            k = 91361581;
        } else {
            t = 91362173 + (Integer.bitCount(91362173) ^ a);
        }
        // (a | a) is a, so the inner term is a ^ (a & 0x25f), since & binds tighter than ^.
        int c = t - (((a | a) ^ a & 0x25f) + k * a);
        int d = k - (Integer.reverseBytes(seed) ^ a);
        int shift = x & 0x1f;
        for(int i = 0; i < 2; i++){
            c += a >>> shift;
            d ^= (c + d) * 745 - ((a | d) ^ a & 0x5b);
        }
        int e = c + (Integer.rotateLeft(c, c & 0x1f) ^ c + c);
        int f = d + (seed + e) * 199;
        int g = Integer.rotateLeft(e, shift) + (a >> (a & 0x1f)) ^ f;
        return a ^ Integer.rotateLeft(e, 13) - g;
    }

    /**
     * Derives b, c and d from x ^ y ^ seed. Two bits of d, rotated by its own low five bits, pick
     * one extra update. The result combines e, d and b.
     */
    public int blendInts(int x, int y){
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x5721218;
        int c = a + (b - seed - (b ^ x));
        int d = c + (c + b - (c - x));
        int shift = d & 0x1f;
        Integer.rotateRight(91361816, shift);
        int e = (d | d) ^ d & 0x285;
        // The masked value is 0 to 3 and selects which of d, e or b gets the extra step before the
        // final combine.
        switch(Integer.rotateRight(d, shift) & 3){
            case 0: d -= Integer.rotateRight(e, b & 0x1f); break;
            case 1: e = (b ^ e) - (e & 0x129 ^ (seed | e)); break;
            case 2: b += d * d + x * e; break;
            case 3: b -= Integer.highestOneBit(d) ^ e ^ seed + d; break;
            default: e += Integer.rotateRight(e, shift);
        }
        return Integer.rotateLeft(e, 17) ^ d ^ b;
    }

    /**
     * Like findMatchIndex, it keeps the last matching index and returns -1 when nothing matches.
     * Element values enter only through Integer.lowestOneBit(v) in the overflow branch.
     */
    public int findLastMatch(int[] arr, int target){
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x57211bc;
        int c = 91361724;
        int ret = -1;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        for(int i = 0; i < len; i++){
            int v = arr[i];
            for(int j = 0; j < 4; j++){
                // c ^ c is 0, so j = 0 takes the else branch (a += c - b) and j = 1 to 3 take the
                // rotate update.
                if((c ^ c) != j) c = Integer.rotateRight(a, b & 0x1f) - (c & 0x1d6 ^ (c | b));
                else a += c - b;
            }
            int t = Integer.rotateLeft(c, seed & 0x1f) + (seed + b) * 405;
            b -= b - c ^ (b ^ c);
            for(int k = 3; k > 0; k--){
                // This holds only when c + k overflows, that is when c > Integer.MAX_VALUE - k.
                // For example, c = Integer.MAX_VALUE with k = 1 wraps to MIN_VALUE and takes the
                // first branch.
                if(c + k < c){
                    b += (Integer.lowestOneBit(v) ^ c) - (Integer.bitCount(c) ^ t);
                } else {
                    t += b - seed ^ (t + t) * 581;
                }
            }
            a = t - (b + c) * 487;
            c += a - b - (a + b);
            if((Integer.rotateLeft(c, 27) ^ a ^ b) == target) ret = i;
        }
        return ret;
    }

    /**
     * Mixes p, q and seed into d, f and g. It then takes the greatest common divisor of two
     * positive longs built from p and q, and XORs it with a final int made from d, f and g.
     */
    public long mixLongs(int p, int q){
        int a = p ^ q ^ seed;
        int b = Integer.bitCount(a) ^ 0x57211da;
        int c = 91361754;
        int d = a - (0x57211da ^ a) + b - (b - p);
        int e = b + (b * b + (91361754 - seed));
        for(int i = 4; i > 0; i--){
            if(e - i < c){
                e += e - e - (Integer.reverseBytes(c) ^ c);
            } else {
                c = c & 0x118 ^ (seed | c) ^ ((c | i) ^ c & 0x4d);
            }
        }
        int f = c + Integer.rotateRight(c, e & 0x1f);
        int g = e + (Integer.lowestOneBit(seed) ^ e);
        for(int j = 0; j < 2; j++){
            g = g - ((d >>> (seed & 0x1f)) - Integer.rotateLeft(g, g & 0x1f)) ^ (d ^ f);
        }
        // Working in long means Math.abs of Integer.MIN_VALUE gives 2147483648 instead of staying
        // negative. Adding at least 1 keeps both operands positive, so the gcd is at least 1 and
        // the loop ends.
        long base = Math.abs((long)p) + (d & 0xFF) + 1L;
        long fy = Math.abs((long)q) + (f & 0xFF) + 1L;
        // euclid loop
        while(fy != 0){
            long tmpBase = base;
            base = fy;
            fy = tmpBase % fy;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // also flips the upper 32 bits of the gcd.
        return base ^ (d ^ Integer.rotateLeft(f, 12) - g);
    }

    /**
     * Returns min(length, 32) scaled values, using the same (k + 1) / (|b| + 1) factor form as
     * weightDoubles but with its own register updates.
     */
    public double[] scaleDoubles(double[] v){
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x5721181;
        int c = 91361665;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[n];
        int i = 0;
        while(i < n){
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For values such as 1.0
            // or 2.0, whose low mantissa bits are zero, mixed is 0.
            int mixed = (int) Double.doubleToLongBits(v[i]);
            switch(b - b & 3){
                case 0: b -= Integer.rotateLeft(b, mixed & 0x1f) + (b + c) * 959; break;
                case 1: c = (c + a) * 373; break;
                case 2: c = (seed + b) * 691; break;
                case 3: a += (seed + c) * 149 ^ ((b | seed) ^ b & 0x225); break;
                default: a = b - seed ^ (mixed ^ c);
            }
            a += Integer.bitCount(seed) ^ b;
            int t = b ^ Integer.reverseBytes(c) ^ a - c;
            b = t ^ ((c | t) ^ c & 0x234) - c * t;
            out[i] = v[i] * (((Integer.rotateLeft(c, 23) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character per input
     * character. The output has the same length as that prefix and, because of the 6-bit mask plus
     * 32, uses only codes 32 (' ') to 95 ('_').
     */
    public String encodeText(String s){
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x572141f;
        int c = 91362335;
        if(s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while(i < len){
            char ch = s.charAt(len - 1 - i);
            a ^= b - b;
            // (c + seed) * 437 & 3 picks the update: 0 folds in the character, 1 folds in c and
            // seed, and 2 or 3 set c to a.
            switch((c + seed) * 437 & 3){
                case 0:
                    a += ((a | ch) ^ a & 0x19b) - (b ^ Integer.reverseBytes(c));
                    break;
                case 1:
                    a ^= c ^ seed;
                    break;
                default:
                    c += a - c;
            }
            c -= (Integer.bitCount(ch) ^ a) - seed * c;
            for(int k = 0; k < 3; k++){
                a += a + ch;
                c += a * k;
            }
            b = (seed ^ a) + (a << (seed & 0x1f));
            // map into the printable range starting at ' '
            sb.append((char) (((Integer.rotateLeft(c, 2) + b ^ a) & 0x3f) + 32));
            i = i + 1;
        }
        return sb.toString();
    }

    /**
     * Builds a new LinkedHashMap in the iteration order of m and does not modify m. Each key
     * becomes prefix + key + an unpadded hex string of 1 to 8 digits from the running state. Null
     * keys and values become "null" through String.valueOf. If two output keys coincide, the later
     * entry replaces the earlier.
     */
    public Map<String,String> hashKeys(Map<String,String> m, String prefix){
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x57210fd;
        int c = 91361533;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if(m == null) return out;
        String s = (prefix == null ? "" : prefix);
        for(Map.Entry<String,String> en : m.entrySet()){
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            b += c * h;
            int t = a - (Integer.reverse(c) ^ c ^ ((c | h) ^ c & 0x104));
            for(int i = 0; i < 3; i++){
                c += b - h;
                b += c - i ^ b - i;
            }
            a = t - (c - t - (t >>> (c & 0x1f)));
            // The suffix depends on every key seen so far, so reordering the input map changes the
            // output keys.
            out.put(s + k + Integer.toHexString(Integer.rotateLeft(c, 20) ^ a ^ b), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Mixes x with seed through four rounds on a and b, then two on a with the derived c and d,
     * and returns one int.
     */
    public int mixSeed(int x){
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x5721190;
        // warmup
        for(int i = 0; i < 4; i++){
            b -= b ^ a ^ ((0x5721190 | seed) ^ 0x10);
            a ^= a << (seed & 0x1f) ^ seed * 91361680;
        }
        int c = 0x5721190 ^ (b + 91361680) * 349;
        int d = (b ^ (seed ^ c)) + (a - c);
        for(int i = 0; i < 2; i++){
            a = a - ((a | d) ^ a & 0x250 ^ ((c | x) ^ c & 0x373)) - c;
        }
        int e = d - seed * a;
        return Integer.rotateLeft(c, 25) - e ^ a + ((c >>> (e & 0x1f)) - (e << (c & 0x1f)));
    }

    /**
     * Walks the first 64 characters from last to first. Each piece therefore holds characters in
     * reverse order, and joining the pieces gives the reversed prefix. A piece closes when the low
     * two bits of the state are zero.
     */
    public String[] splitChunks(String s){
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x57210f5;
        int c = 91361525;
        if(s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while(i < len){
            char ch = s.charAt(len - 1 - i);
            int t = a - b - a * c;
            int u = t + c ^ b - seed;
            for(int j = 0; j < 2; j++){
                t ^= u - t - (t - u);
            }
            a = t - (t << (t & 0x1f));
            // The character enters only as the shift count ch & 31 here.
            b = u + (c + u + (a >> (ch & 0x1f)));
            c = (c + a) * 233;
            cur.append(ch);
            if(((Integer.rotateLeft(c, 31) - b ^ a) & 3) == 0){
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
            i = i + 1;
        }
        if(cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns min(length, 32) running totals, where res[i] is the sum of the first i + 1 packed
     * values. long addition wraps silently on overflow.
     */
    public long[] prefixSums(int[] arr){
        int a = seed;
        int b = Integer.reverse(a) ^ 0x5721303;
        int c = 91362051;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        long[] res = new long[n];
        long running = 0L;
        int i = 0;
        while(i < n){
            int v = arr[i];
            int shift = b & 0x1f;
            int t = a + (Integer.rotateLeft(c, shift) - (a + a));
            for(int inner = 0; inner < 2; inner++){
                int u = t + c * t;
                t = u ^ (seed ^ u);
            }
            a = t ^ ((c | t) ^ c & 0x225) + (t + t);
            // (b - seed) & 3 selects the update: 0 mixes c, 1 adds a rotation of b, and 2 or 3 add
            // a rotation of c.
            int sel = b - seed & 3;
            if(sel != 0){
                b += sel != 1 ? Integer.rotateLeft(c, shift) : Integer.rotateLeft(b, c & 0x1f);
            } else {
                c ^= (b + c) * 645 + Integer.rotateLeft(b, c & 0x1f);
            }
            b = b + a - (a >> (c & 0x1f));
            // The element enters only through its bit count, so at the same position 3 (0b11) and
            // 5 (0b101) add the same amount.
            c = Integer.bitCount(v) ^ b;
            // prefix accumulate
            running += (long) (Integer.rotateLeft(c, 28) - b ^ a) << 32 ^ c & 0xffffffffL;
            res[i] = running;
            i = i + 1;
        }
        return res;
    }

    /**
     * Cuts the first 64 characters in forward order. Characters are only appended and never mixed
     * in, so the cut points depend on seed and position alone. A cut happens when the low three
     * bits of the test value are zero.
     */
    public List<String> chunkLines(String s){
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x5721300;
        int c = 91362048;
        if(s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while(i < len){
            char ch = s.charAt(i);
            int t = c + (a + b - (seed + a) * 375);
            for(int j = 0; j < 3; j++){
                int u = (a ^ Integer.reverse(seed)) - Integer.rotateLeft(b, b & 0x1f);
                a = u + u * t;
            }
            a ^= Integer.rotateLeft(t, seed & 0x1f) ^ b + b;
            c = t ^ (Integer.rotateLeft(a, a & 0x1f) ^ Integer.rotateRight(b, t & 0x1f));
            cur.append(ch);
            if(((Integer.rotateLeft(c, 26) ^ a ^ b) & 7) == 0){
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i = i + 1;
        }
        if(cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * First replaces each of up to 32 inputs with a mixed int, then sorts those mixed values. The
     * returned array holds mixed values, not the inputs, and is ascending unless descending is
     * true.
     */
    public int[] sortInts(int[] in, boolean descending){
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x57211a4;
        int c = 91361700;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] tmp = new int[n];
        int i = 0;
        while(i < n){
            int v = in[i];
            int t = b ^ Integer.highestOneBit(seed);
            int shift = a & 0x1f;
            b = t ^ (c >>> shift) + (Integer.lowestOneBit(t) ^ a);
            c = Integer.rotateLeft(c - (a + v) * 307, shift);
            a += ((seed | b) ^ b & 0x62) + (c >> (c & 0x1f));
            int rot = v & 0x1f;
            // When v & 31 is 0 the rotation is the identity, so the values are equal and the first
            // branch runs.
            if(Integer.rotateLeft(a, rot) <= a){
                int u = b - (a * seed + ((seed | c) ^ c & 0xb7));
                b = u + (u + c - (a - v));
            } else {
                c ^= b >>> rot;
            }
            tmp[i] = Integer.rotateLeft(c, 18) ^ a ^ b;
            i = i + 1;
        }
        // insertion sort
        for(int x = 1; x < n; x++){
            int v = tmp[x];
            int y = x - 1;
            while(y >= 0){
                boolean cmp = descending ? (tmp[y] < v) : (tmp[y] > v);
                if(!cmp) break;
                tmp[y + 1] = tmp[y];
                y = y - 1;
            }
            tmp[y + 1] = v;
        }
        return tmp;
    }

    /**
     * Walks the first 64 characters from last to first and writes one output character per input
     * character, limited by the 0x3f mask plus 32 to codes 32 to 95.
     */
    public String obfuscateText(String s){
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x57211b0;
        int c = 91361712;
        if(s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while(i < len){
            char ch = s.charAt(len - 1 - i);
            int t = a ^ c + seed ^ c >>> (c & 0x1f);
            int u = b - ((c ^ b) - (c - c));
            // The character enters the state only here, through v and then b.
            int v = u + ((ch ^ u) + Integer.rotateRight(u, seed & 0x1f));
            c -= (seed | c) ^ c & 0xfa;
            b = v + ((c ^ v) + (c >> (c & 0x1f)));
            a = t ^ c * c;
            sb.append((char) (((Integer.rotateLeft(c, 19) - b ^ a) & 0x3f) + 32));
            i = i + 1;
        }
        return sb.toString();
    }

    /**
     * Returns min(length, 32) scaled values. The low 32 bits of each double's bit pattern go into
     * the state twice and choose the branch below.
     */
    public double[] mixDoubles(double[] v){
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x57211f1;
        int c = 91361777;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[n];
        int i = 0;
        while(i < n){
            int ob = (int) Double.doubleToLongBits(v[i]);
            for(int k = 0; k < 2; k++){
                int t = c ^ (a ^ ob);
                c = t + ((seed + t) * 699 ^ a * seed);
            }
            a ^= Integer.rotateRight(b, seed & 0x1f);
            // Precedence makes the selector ((c | ob) ^ (c & 0x238)) & 3, which gives 0 to 3.
            switch(((c | ob) ^ c & 0x238) & 3){
                case 0: a += b * b - (c ^ a); break;
                case 1: a = c >>> (ob & 0x1f); break;
                case 2: b ^= b + a; break;
                case 3: b ^= c >> (a & 0x1f); break;
                default: a ^= (b ^ a) - (b + ob) * 833;
            }
            b ^= (a | c) ^ a & 0xaf;
            c -= (c >> (b & 0x1f)) + (ob + a) * 523;
            out[i] = v[i] * (((Integer.rotateLeft(c, 28) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * Creates a new HashMixer3 on each call and feeds its mixInt result, y, into the starting
     * state and into the final expression.
     */
    public int computeWithScrambler(int x){
        HashMixer3 mix = new HashMixer3();
        int y = mix.mixInt(x);
        int a = seed ^ y;
        int b = Integer.reverse(a) ^ 0x572109f;
        int c = (0x572109f ^ a - seed) - (seed + b) * 903;
        Integer.highestOneBit(c);
        for(int i = 0; i < 4; i++){
            a -= (c << (c & 0x1f)) + (seed + b) * 315;
        }
        return Integer.rotateLeft(c, 10) ^ c - b - (a << (c & 0x1f)) - ((y | b) ^ b & 0x232) ^ b;
    }

    /**
     * Counts elements under keys made of the trimmed string plus a hex suffix from "0" to "1f".
     * LinkedHashMap keeps first-seen order and a repeat key raises its count. Null elements count
     * under "" plus a suffix. Keys can merge: trimmed "a1" with suffix "f" and trimmed "a" with
     * suffix "1f" both give "a1f".
     */
    public Map<String,Integer> countTaggedKeys(String[] arr){
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x572132f;
        int c = 91362095;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        int i = 0;
        while(i < n){
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = c ^ (seed ^ c);
            Integer.rotateRight(a, a & 0x1f);
            for(int k = 0; k < 4; k++){
                a *= b;
            }
            a -= ((a | t) ^ a & 0x114) - (Integer.highestOneBit(t) ^ b);
            b *= seed;
            int u = t - (t + b + b * b);
            c = u ^ u - h;
            // c ^ c is 0, so this branch runs whenever a is nonzero.
            if((c ^ c) != a){
                int w = Integer.rotateRight(a, seed & 0x1f) ^ (a ^ a);
                a = w ^ w + b - (w ^ w);
            } else {
                c += b - h;
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 18) + b ^ a) & 0x1f);
            Integer prev = out.get(key);
            int nextVal = (prev == null ? 1 : (prev + 1));
            out.put(key, nextVal);
            i = i + 1;
        }
        return out;
    }

    /**
     * Follows the same counting scheme as countTaggedKeys, with its own state updates. The
     * string's hash enters through the rotation amount of b.
     */
    public Map<String,Integer> countKeys(String[] arr){
        int a = seed;
        int b = Integer.reverse(a) ^ 0x57210a1;
        int c = 91361441;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        int i = 0;
        while(i < n){
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = c - Integer.rotateRight(b, h & 0x1f);
            // Precedence makes this (t + a) & 3. Values 2 and 3 go to the default.
            switch(t + a & 3){
                case 0: a += Integer.bitCount(a) ^ t; break;
                case 1: t += seed + t - b * a; break;
                default: b ^= t - t;
            }
            a ^= a + b;
            int u = t * a;
            int v = b - ((t + a) * 533 ^ u);
            b = v + (Integer.lowestOneBit(seed) ^ t ^ ((a | v) ^ a & 0x302));
            c = t ^ u;
            String kSuffix = (s == null) ? "" : s.trim();
            String hex = Integer.toHexString((Integer.rotateLeft(c, 11) - b ^ a) & 0x1f);
            String key = (kSuffix + hex);
            Integer from = out.get(key);
            int newVal = (from == null ? 1 : from + 1);
            out.put(key, newVal);
            i = i + 1;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so n = -5 gives an empty list and n = 100 gives 64
     * items. n also seeds a, so different n give different sequences, not just different lengths.
     */
    public List<Long> generateSequence(int n){
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x5721124;
        int c = 91361572;
        List<Long> seq = new ArrayList<Long>();
        int maxIter = Math.min(64, Math.max(0, n));
        int i = 0;
        while(i < maxIter){
            int shift = a & 0x1f;
            int t = b - ((c << shift) - (b + b));
            int u = t + a * t + (c + i + a * c);
            // Comparing reverseBytes(seed) ^ a with c chooses between updating c and a by
            // rotation, or adding to a only.
            if((Integer.reverseBytes(seed) ^ a) <= c){
                c -= (a >> shift) + Integer.rotateRight(c, seed & 0x1f);
                a = Integer.rotateRight(u, shift);
            } else {
                a += (seed + u) * 803;
            }
            b = u - Integer.rotateRight(u, seed & 0x1f);
            long val = (long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            seq.add(val);
            i = i + 1;
        }
        return seq;
    }

    /**
     * Reads up to 32 longs from last to first and folds each one to an int by XORing its halves,
     * the same folding Long.hashCode uses. Null or empty input packs the starting registers.
     */
    public long hashLongs(long[] in){
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x5721396;
        int c = 91362198;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        for(int i = 0; i < n; i++){
            long v = in[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = Integer.highestOneBit(a) ^ b;
            int shift = a & 0x1f;
            int u = c - (t ^ c >>> shift);
            // u ^ u is zero, so c restarts at 0 for each element before the inner rounds.
            c = u ^ u;
            b -= Integer.reverse(seed) ^ c ^ (c ^ c);
            int rot = Integer.rotateLeft(a, shift);
            if((rot & 3) == 1){
                b -= a - c;
            }
            a = folded * b;
            for(int k = 0; k < 3; k++){
                b -= seed + a + (a + b) * 309;
                c ^= Integer.rotateRight(a, c & 0x1f) - Integer.rotateRight(a, b & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(c, 21) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) scaled values using the factor form shared with the other double
     * methods.
     */
    public double[] transformDoubles(double[] v){
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x5721107;
        int c = 91361543;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[n];
        int i = 0;
        while(i < n){
            int ob = (int) Double.doubleToLongBits(v[i]);
            int t = (c + c) * 933 + (b ^ a);
            int x = t - ((c + ob) * 705 + (t << (c & 0x1f)));
            for(int k = 0; k < 4; k++){
                a += c + a - x * a;
                c -= x >>> (x & 0x1f);
            }
            a += (Integer.highestOneBit(a) ^ a) - (x >>> (a & 0x1f));
            b = c - ob;
            out[i] = v[i] * (((Integer.rotateLeft(c, 22) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * Like hashKeys, it builds a new insertion-ordered map of prefix + key + unpadded hex suffix.
     * Null keys and values become "null", and coinciding output keys keep the later value.
     */
    public Map<String,String> prefixKeys(Map<String,String> m, String prefix){
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x5721196;
        int c = 91361686;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if(m == null) return out;
        String pre = (prefix == null ? "" : prefix);
        for(Map.Entry<String,String> en : m.entrySet()){
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int shifted = c >> (h & 0x1f);
            c = shifted ^ (shifted ^ a) - (shifted ^ shifted);
            int t = a - (a * c ^ b * a);
            for(int x = 3; x >= 0; x--){
                // Clearing the highest set bit of c gives a value equal to x only when c without
                // its top bit is 0 to 3.
                if((Integer.highestOneBit(c) ^ c) == x){
                    b += (b | c) ^ b & 0x265;
                } else {
                    b = Integer.bitCount(c) ^ t ^ Integer.rotateLeft(t, x & 0x1f);
                }
            }
            switch((c ^ t) & 3){
                case 0: b ^= t * b + ((c | c) ^ c & 0x1e7); break;
                case 1: c ^= Integer.rotateLeft(b, seed & 0x1f); break;
                case 2: t += b - b; break;
                case 3: b += t >>> (b & 0x1f); break;
                default: b = seed * b - (b + h) * 275;
            }
            // The two uses of t cancel under wrapping arithmetic, so a is reset to seed for each
            // entry.
            a = t - (t - seed);
            out.put(
                    (pre + k + Integer.toHexString(Integer.rotateLeft(c, 31) + b ^ a)),
                    String.valueOf(en.getValue())
            );
        }
        return out;
    }

    /**
     * Visits up to 16 by 16 cells in row order, skipping null rows, and packs c into the low half
     * and the mixed value into the high half.
     */
    public long foldMatrix(int[][] m){
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x572139a;
        int c = 91362202;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for(int i = 0; i < rows; i++){
            if(m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for(int j = 0; j < cols; j++){
                int t = c + (m[i][j] * b - (Integer.lowestOneBit(a) ^ a));
                c = (t | seed) ^ t & 0x3b8;
                b = (b ^ ((a | c) ^ a & 0x335 ^ a - seed)) - c;
                for(int k = 0; k < 2; k++){
                    if(Integer.rotateRight(c, a & 0x1f) >= a){
                        b ^= (b | c) ^ b & 0x122;
                    } else {
                        b = (b << (seed & 0x1f)) - (b + a) * 647;
                    }
                }
                for(int k = 0; k < 3; k++){
                    int u = b + ((b | b) ^ b & 0x284);
                    b = u - (u ^ c);
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 5) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Visits up to 16 by 16 cells in row order. Each cell value enters only through b. The result
     * packs c into the low half of the long.
     */
    public long digestGrid(int[][] m){
        int a = seed;
        int b = Integer.reverse(a) ^ 0x57212a0;
        int c = 91361952;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for(int i = 0; i < rows; i++){
            if(m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for(int j = 0; j < cols; j++){
                int cell = m[i][j];
                c = Integer.rotateRight(c, seed & 0x1f);
                int t = c + a + (a - a);
                a = t - (Integer.lowestOneBit(seed) ^ t);
                Integer.reverseBytes(c);
                for(int k = 0; k < 2; k++){
                    c = (a >>> (seed & 0x1f)) - (a + a);
                }
                b = (b & 0x1e1 ^ (cell | b)) + (c - a);
                for(int k = 0; k < 4; k++){
                    c -= (seed | c) ^ c & 0x1f7;
                    a += c << (c & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 3) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) bytes. Each byte is the low 8 bits of a value mixed from m, seed and
     * the input bytes so far.
     */
    public byte[] xorBytes(byte[] in, int m){
        int a = m ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x572130a;
        int c = 91362058;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        int i = 0;
        while(i < n){
            // Bytes are sign-extended, so 0xFF becomes -1 and v & 31 is 31.
            int v = in[i];
            // >> binds tighter than &, so this takes two bits of b after shifting right by v & 31.
            switch(b >> (v & 0x1f) & 3){
                case 0: a = seed * c ^ c + b; break;
                case 1: v = Integer.reverse(c) ^ c; b += v; break;
                case 2: c -= (b + v) * 179 - (c - v); break;
                case 3: b -= Integer.rotateLeft(c, b & 0x1f) - (Integer.reverse(seed) ^ c); break;
                default: b += v; break;
            }
            int shift = b & 0x1f;
            int t = (a >>> shift) - (c >> shift);
            a = (a ^ ((a | a) ^ a & 0x3b3)) - (t + c - (seed ^ t));
            for(int k = 0; k < 4; k++){
                if(Integer.rotateRight(c, seed & 0x1f) < c){
                    t ^= a << (c & 0x1f);
                } else {
                    t += t - a;
                }
            }
            b = a >> (t & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(c, 4) ^ a ^ b);
            i = i + 1;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first. The salt is folded into the starting
     * value of a.
     */
    public int hashString(String s, int salt){
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0x5721394;
        int c = 91362196;
        if(s == null) s = "";
        int len = Math.min(s.length(), 64);
        for(int i = 0; i < len; i++){
            char ch = s.charAt(len - 1 - i);
            int t = c + c * ch;
            b = Integer.rotateLeft(b, b & 0x1f);
            a ^= seed * a - b * b;
            int u = t - (t ^ b);
            for(int width = 3; width > 0; width--){
                if(a << (u & 0x1f) > width){
                    a += b + u + (b + a);
                } else {
                    u -= (b << (width & 0x1f)) - (Integer.reverse(seed) ^ b);
                }
            }
            for(int iter = 3; iter >= 0; iter--){
                if((u + iter) * 297 <= a){
                    b += ch;
                } else {
                    a -= a - iter + (u >>> (b & 0x1f));
                }
            }
            c = u - ((b ^ b) - b * a);
        }
        return Integer.rotateLeft(c, 31) + b ^ a;
    }

    /**
     * Walks the first 64 characters from last to first. A piece closes when bits 0 and 2 of the
     * test value are both zero. Leftover characters form the last piece.
     */
    public List<String> chunkWords(String s){
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x5721296;
        int c = 91361942;
        if(s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while(i < len){
            char ch = s.charAt(len - 1 - i);
            int t = a + (seed + b) * 821;
            c -= (t | ch) ^ t & 0x2cb ^ (Integer.reverseBytes(t) ^ c);
            int u = t + ((b | c) ^ b & 0x140 ^ Integer.rotateLeft(b, seed & 0x1f));
            Integer.lowestOneBit(seed);
            for(int z = 0; z < 3; z++){
                int w = u - seed;
                u = Integer.rotateLeft(u, c & 0x1f) ^ w;
            }
            // An arithmetic shift leaves c unchanged when seed & 31 is 0, or when c is 0 or -1.
            // Otherwise this is false.
            if(c >> (seed & 0x1f) == c){
                a = (b + ch) * 933;
                b -= Integer.rotateLeft(b, b & 0x1f);
            } else {
                a = u ^ seed + u;
            }
            cur.append(ch);
            if(((Integer.rotateLeft(c, 3) + b ^ a) & 5) == 0){
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i = i + 1;
        }
        if(cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes one int with seed through a short fixed sequence plus one data-dependent branch.
     */
    public int mixInt(int x){
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x572140a;
        int shift = a & 0x1f;
        int rot = 0x572140a ^ Integer.rotateLeft(91362314, shift);
        int u = rot ^ b + rot;
        int t = a + (Integer.rotateLeft(a, shift) - ((a | x) ^ a & 0x1ef));
        // The branch depends on whether t, rotated right by b & 31, is at least 28.
        if(Integer.rotateRight(t, b & 0x1f) >= 28){
            t ^= u - b - (x ^ t);
            u ^= (u + b) * 871 - (t >> (t & 0x1f));
        } else {
            b += b + b;
        }
        return Integer.rotateLeft(u, 3) + b ^ t;
    }

    /**
     * Counts trimmed strings plus a hex suffix of "0" to "1f", like countTaggedKeys. The string
     * content reaches the result only through the key text.
     */
    public Map<String,Integer> countTrimmed(String[] arr){
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x572131f;
        int c = 91362079;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        int i = 0;
        while(i < n){
            String s = arr[i];
            if(s != null){
                s.hashCode();
            }
            c -= a ^ a;
            for(int k = 0; k < 3; k++){
                a -= (b + b) * 983;
                b -= (a + a) * 973;
            }
            int t = a + (a - b);
            int u = t - ((seed ^ t) + t * t);
            a = (u << (c & 0x1f)) - (u + u) * 311;
            String key = ((s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 16) + b ^ a) & 0x1f));
            Integer prev = out.get(key);
            int nextVal = (prev == null ? 1 : (prev + 1));
            out.put(key, nextVal);
            i = i + 1;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and cuts where the low bit of the test
     * value is zero.
     */
    public List<String> chunkString(String s){
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x57213cf;
        if(s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i = 0; i < len; i++){
            char ch = s.charAt(len - 1 - i);
            int q = (a >> (seed & 0x1f)) + (b + 91362255) * 413;
            // This holds only when q equals -91362255.
            if(q + 91362255 == 0){
                q += Integer.reverseBytes(91362255) ^ a;
            } else {
                q -= 91362255 + a;
            }
            // reverseBytes moves the character into the top bytes: 'A' (0x41) becomes 0x41000000.
            a ^= Integer.reverseBytes(ch) ^ 0x57213cf;
            b = q - Integer.rotateLeft(q, 15);
            cur.append(ch);
            if((1 & (Integer.rotateLeft(91362255, 16) - b ^ a)) == 0){
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
