/*
 * Deterministic scramblers that turn ints, int and long arrays, doubles, strings and string maps
 * into hashes, derived arrays, bucketed groups, split strings or match indexes. Each method copies
 * the public seed field and a few literal constants into local ints. The array, string and map
 * methods then walk their capped input once, folding each element into that running state, so
 * every output depends on all earlier elements and on the traversal order. No method writes back
 * to the object, so calls are independent and need no order, but changing seed changes every
 * result. int arithmetic wraps silently throughout, and null arrays, strings and maps are treated
 * as empty.
 */
package app.hash88;

import hashing.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing helpers. Array inputs are capped at 32 elements
 * (16 x 16 for matrices) and string inputs at 64 characters.
 */
public final class HashScrambler {
    /**
     * Public and mutable, and read by every method below, so assigning it between calls changes
     * all later results; none of the methods assigns it.
     */
    public int seed = 765301;
    public final long salt = 830380960L;

    /**
     * The result is a pure function of input and seed: the same pair always gives the same int.
     */
    public int mixInt(int input) {
        int r0 = seed ^ input;
        int r1 = Integer.reverse(r0) ^ 0x317E9D0C;
        // Subtraction binds tighter than XOR, so this is r0 ^ ((r1 - r1) - (r0 - seed)), which
        // reduces to r0 ^ (seed - r0).
        int r2 = r0 ^ r1 - r1 - (r0 - seed);
        int r4 = 0x317E9D0C ^ r1 - seed;
        Integer.rotateRight(r1, r1 & 31);
        for (int i = 0; i < 3; i++) {
            // Neither r4 nor r2 changes inside this loop, so the three rounds subtract the same
            // value three times, modulo 2^32.
            r1 -= Integer.reverse(r4) ^ r2;
        }
        int r3 = r4 + (seed + r2 - (r2 ^ input));
        // Post-decrement in the condition runs the body three times, with i at 2, 1 and 0.
        for (int i = 3; i-- > 0;) {
            r3 = r3 + ((r3 + input) * 871);
            r2 = r2 ^ ((seed + r1) * 355 + (r2 + r3));
        }
        // The product is XORed with r3 before the 12-bit rotation, and the rotated value is then
        // XORed with r2 and r1.
        return (Integer.rotateLeft((r2 + r2) * 711 ^ r3, 12)) ^ r2 ^ r1;
    }

    /**
     * Builds a new insertion-ordered map and leaves the input untouched; each key becomes prefix +
     * original key text + a hex suffix from the running state.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> in,String prefix){
        int x = seed;
        int y = 830381264;
        int z = Integer.reverse(x) ^ 0x317E9CD0;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception; a null prefix is then treated
        // as the empty string.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        // State carries across entries, so the suffix of an entry depends on every entry before it
        // in the source map's iteration order.
        for (Map.Entry<String,String> e : in.entrySet()){
            // String.valueOf turns a null key into the text "null", and its hashCode drives this
            // entry's mixing.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            x += y * x - Integer.rotateLeft(z, z & 31);
            // The product wraps in int arithmetic, so this small bound can be met by large or
            // negative sums, not only by tiny ones.
            if ((z + kh) * 415 <= 18) { y -= z + x; x = (x + seed) * 163; }
            else { z ^= y >>> (y & 31); }
            int w = (z >>> (kh & 31)) - (z - x);
            int m = (Integer.rotateLeft(w, y & 31) + (x + w) * 447 ^ w) + (kh * x ^ (Integer.reverse(x) ^ x));
            z = m - ((y | m) ^ y & 0x2DD);
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros,
            // giving 1 to 8 digits. If two generated keys coincide, the later put replaces the
            // earlier value, so the output can hold fewer entries than the input. Null values
            // become "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 23) + z ^ x), String.valueOf(e.getValue()));
        } return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1
     * when none matches or arr is null or empty.
     */
    public int indexOfMatch(int[] arr,int target){
        int t0 = (seed ^ target);
        int t1 = Integer.reverseBytes(t0) ^ 0x317E9D12;
        int idx = -1, n = arr == null ? 0 : Math.min(arr.length, 32);
        int t2 = 830381330;
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int x = Integer.bitCount(t2) ^ t1;
            t1 += (x + x) * 791 ^ ((t0 | x) ^ t0 & 0x2FB);
            // Only the low five bits of the element choose the shift, so v = 37 gives 5.
            int shift = v & 31;
            // The arithmetic shift keeps the sign, so a negative t0 stays negative after the
            // shift.
            t0 = (t0 >> shift) + (t0 + t0);
            t2 = x - (x - x) - (Integer.rotateLeft(t0, seed & 31) + (t1 + t1) * 681);
            // Four rounds couple t1 and t2 through t0 before the comparison below chooses a
            // branch.
            for (int k = 0; k < 4; k++){
                t1 ^= (t2 + t0) * 319;
                t2 -= seed ^ t2 ^ t1 >> (t0 & 31);
            }
            // A signed comparison: its outcome decides whether t2 and t0 are re-derived or only t1
            // is.
            if ((Integer.highestOneBit(t2) ^ t0) >= t1){
                t2 = (t0 + t1) * 157 - (Integer.bitCount(v) ^ t2) ^ t2;
                t0 += t2 + t0;
            } else {
                t1 = Integer.rotateRight(t0, shift) + (t1 ^ t0) ^ t1;
            }
            // The subtraction runs before the XOR. Later matches overwrite idx, which is why the
            // last matching index is returned.
            if ((Integer.rotateLeft(t2, 6) - t1 ^ t0) == target) idx = i;
        }
        return idx;
    }

    public int scrambleInt(int x){
        int m = x ^ seed;
        int b = 830381247;
        int c = (Integer.bitCount(m) ^ 0x317E9CBF) - (m + m);
        // The addition binds first, so m is XORed with 830381094 plus ((c | 0x317E9CBF) ^ (c &
        // 0x18A)).
        int d = m ^ 830381094 + ((c | 0x317E9CBF) ^ c & 0x18A);
        // Multiplication runs before the mask, so e is the low two bits of the product and always
        // lands in 0 to 3, selecting one of the four numbered cases.
        int e = 830381247 * c & 3;
        switch (e){
            case 0: b = 830381247 - ((c | c) ^ c & 0x2F7); break;
            // Squaring wraps silently in int.
            case 1: d *= d; break;
            case 2: c -= 830381247 * x + (c + 830381247) * 657; break;
            case 3: c += c >>> (d & 31); break;
            default: c = 830381247 << (seed & 31);
        }
        int out = (Integer.bitCount(c) ^ b) + (c & 0x174 ^ (c | x));
        // The rotated value is added to out and only then XORed with d.
        return Integer.rotateLeft(b + (Integer.rotateRight(d, x & 31) - (seed + d)), 6) + out ^ d;
    }

    /**
     * Returns an array of up to 32 elements. Each is the input times a factor from 1 to 128
     * divided by |b| + 1, so signs are kept, zero stays zero, and NaN or infinities pass through.
     */
    public double[] scaleDoubles(double[] in){
        int c = 830381579; int b = Integer.reverseBytes(seed) ^ 0x317E9E0B; int n = 0;
        if (in != null) n = Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++){
            // The cast keeps only the low 32 bits of the IEEE 754 pattern; 1.0 is
            // 0x3FF0000000000000, so bb is 0 for it.
            int bb = (int) Double.doubleToLongBits(in[i]);
            int d = (b ^ b - bb - b * c) + (c - seed);
            int q = c + c * seed;
            // lowestOneBit(bb) is 0 for bb = 0, so for inputs like 1.0 the branch depends on d
            // alone.
            if ((Integer.lowestOneBit(bb) ^ d) >= 4){
                b = d + (((seed | d) ^ seed & 0x2B) - q * seed);
                q += (seed + bb) * 661;
            } else {
                b = d + (Integer.rotateRight(d, bb & 31) + (q ^ d));
            }
            // A fresh three-slot array per element feeds the fold below.
            int[] parts = new int[3];
            c = q + (seed ^ bb);
            parts[0] = b - bb;
            parts[1] = c >>> (seed & 31);
            parts[2] = seed * seed;
            for (int k = 0; k < 3; k++){
                // Each round XORs b with (c + c) ^ (parts[k] * b), so b appears on both sides and
                // each round uses the previous round's b.
                b ^= c + c ^ parts[k] * b;
            }
            // Masking with 0x7F gives 0 to 127, so the factor is 1 to 128. Casting b to double
            // before Math.abs keeps the denominator at least 1, even for Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(c, 21) - b ^ seed) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * A pure function of first, second and seed.
     */
    public int combineInts(int first,int second){
        int s = second ^ first ^ seed;
        int t = 0x317E9CF6 ^ Integer.bitCount(s);
        // (s | s) is s, so this is s ^ (s & 0xED) ^ (t - s).
        int u = (s | s) ^ s & 0xED ^ t - s;
        int w = Integer.rotateRight(s, t & 31) - Integer.rotateLeft(u, u & 31);
        int v = t - ((seed + s) * 651 + first * t);
        int q = (v | w) ^ v & 0x227 ^ Integer.rotateLeft(s, s & 31);
        int r = (w | w) ^ w & 0x5F ^ w + seed;
        Integer.bitCount(seed);
        // Each round sets w to 2w + seed + (seed + q) * 695, wrapping in int.
        for (int i = 0; i < 4; i++){
            w += w + seed + (seed + q) * 695;
        }
        // rotateLeft(w, 3) - r is computed before it is XORed with q.
        return q ^ Integer.rotateLeft(w, 3) - r;
    }

    /**
     * Takes the gcd of two positive numbers derived from |first| and |second| and XORs it with a
     * mixed int, which is sign-extended to long.
     */
    public long gcdMixLong(int first,int second){
        int m = first ^ second ^ seed;
        int n = Integer.reverseBytes(m) ^ 0x317E9DFD;
        // The bracket is (830381565 - n) + (n - 830381565), which is zero, so n2 equals m.
        int n2 = m - (830381565 - n + (n - 830381565));
        int n3 = 830381565 + (n2 ^ n2);
        // Two rounds, each subtracting (n2 ^ n3) + (n2 + n) * 689 from n.
        for (int i = 0; i < 2; i++){ n -= (n2 ^ n3) + (n2 + n) * 689; }
        int mixed = seed * n2;
        // n ^ n is zero; the rotation is added to it before the XOR with mixed.
        mixed = mixed ^ Integer.rotateRight(mixed, first & 31) + (n ^ n);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the added 1 makes
        // A and B at least 1, so the Euclid loop below ends with A >= 1. For first = 12 and second
        // = 18, with low bytes 3 and 5, A = 16 and B = 24, and the loop goes (24,16), (16,8),
        // (8,0), giving 8.
        long A = Math.abs((long) first) + (n2 & 0xFF) + 1L, B = Math.abs((long) second) + (mixed & 0xFF) + 1L;
        while (B != 0){ long tmp = A % B; A = B; B = tmp; } return A ^ (n2 ^ Integer.rotateLeft(mixed,28) + n);
    }

    /**
     * A pure function of v and seed.
     */
    public int mixRotated(int v){
        int x = seed ^ v;
        int n = Integer.reverseBytes(x) ^ 0x317E9DE1 ^ Integer.rotateLeft(x, seed & 31);
        int p = (830381537 + n) * 907;
        int q = ((x | p) ^ x & 0x33A) + (n >>> (v & 31));
        // p minus half of p taken as unsigned, so the top bit of p feeds in through the logical
        // shift.
        int r = p - (p >>> 1);
        r = r - r * v;
        // Under int wrapping, x + q equals x exactly when q is zero, so the first branch runs only
        // for q = 0.
        if ((x + q) == x){
            x += (x | q) ^ x & 0x315 ^ x - seed;
            q -= x << (x & 31);
        } else {
            r ^= (v + q) * 721 ^ r + q;
        }
        // q - q is zero, so s equals q.
        int s = q - (q - q);
        int u = x + (Integer.bitCount(s) ^ s);
        return Integer.rotateLeft(r, 11) - s ^ u;
    }

    /**
     * Same contract as indexOfMatch: the last index whose state value equals target among at most
     * 32 elements, otherwise -1.
     */
    public int findIndexBySum(int[] arr,int target){
        int x = seed ^ target; int b = Integer.bitCount(x) ^ 0x317E9C47;
        int c = 830381127;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++){
            // XOR binds looser than subtraction, so s = c ^ (x - seed).
            int v = arr[i]; int s = c ^ x - seed;
            // Three rounds in which s stays fixed while b and x evolve.
            for (int k = 0; k < 3; k++){ b += s ^ x; x ^= s << (seed & 31); }
            b ^= x - v;
            if ((b + x) * 291 <= 30){
                b += ((b | s) ^ b & 0x2E2) + Integer.rotateRight(b, b & 31);
                // x ^ x is zero, so x is XORed with v + s.
                x ^= v + s - (x ^ x);
            } else {
                s -= x << (x & 31);
            }
            // This c carries into the next element's s, chaining the elements together.
            c = s + b * s;
            if ((Integer.rotateLeft(c, 12) ^ x ^ b) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns running totals: out[i] holds the sum after i + 1 elements, each element subtracting
     * a 64-bit value built from the state; long arithmetic wraps on overflow.
     */
    public long[] accumulateLongs(int[] arr){
        int x = seed; int c = 830381690; int b = Integer.bitCount(x) ^ 0x317E9E7A; int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int t = x - (x * v + ((v | c) ^ c & 0x2F5));
            // (t ^ t) is zero, so c gains the shifted b term and loses t.
            c = c + (b >> (t & 31) ^ (Integer.lowestOneBit(b) ^ c)) - t - (t ^ t);
            x = t + (t + t);
            Integer.bitCount(x);
            // Four rounds of b -= rotateRight(b, seed & 31) - 2b.
            for (int k = 0; k < 4; k++){ b -= Integer.rotateRight(b, seed & 31) - (b + b); }
            b ^= (seed + x) * 623 - b * c;
            // The high 32 bits come from ((rotateLeft(c,18) + b) ^ x) shifted left, and the low 32
            // bits from c masked as unsigned; if the first int is 1 and c is -1 the value is
            // 0x1FFFFFFFF.
            sum -= (long) (Integer.rotateLeft(c, 18) + b ^ x) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = sum;
        } return out;
    }

    /**
     * Reads at most the first 64 characters, last to first, and cuts a new piece whenever bit 2 of
     * the state value is clear, so joining the pieces gives those characters reversed. Null or
     * empty input gives an empty array.
     */
    public String[] splitChunks(String s){
        int x = seed; int b = Integer.reverse(x) ^ 0x317E9E8B; int c = 830381707; if (s == null) s = "";
        int len = Math.min(s.length(), 64); List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            // For input "abcdef" the visiting order is f, e, d, c, b, a.
            char ch = s.charAt(len - 1 - i);
            int t = c - Integer.rotateRight(c, ch & 31);
            for (int k = 0; k < 4; k++){
                int u = seed ^ x;
                x ^= Integer.rotateRight(t, t & 31) ^ u;
                t = (b + k) * 715;
            }
            for (int k = 3; k >= 0; k--){
                // With & binding first, the test is ((x | k) ^ (x & 0xED)) >= x, compared as
                // signed ints.
                if (((x | k) ^ x & 0xED) >= x) {
                    x = Integer.rotateLeft(x, b & 31) - (x ^ Integer.bitCount(x));
                } else {
                    t = Integer.lowestOneBit(t) ^ b ^ ((b | b) ^ b & 0x3D1);
                }
            }
            b = Integer.rotateLeft(b, seed & 31);
            c = t - (b - b + (x - t));
            x -= Integer.rotateRight(x, seed & 31);
            sb.append(ch);
            // Only bit 2 decides the cut, so on average roughly half the characters end a piece.
            if (((Integer.rotateLeft(c, 26) - b ^ x) & 4) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Keeps the unfinished tail so no character is dropped.
        if (sb.length() > 0) parts.add(sb.toString()); return parts.toArray(new String[0]);
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long. Null rows are skipped, and rows
     * may differ in length since cols is read per row.
     */
    public long hashMatrix(int[][] m){
        int x = seed; int b = Integer.bitCount(x) ^ 0x317E9C48; int c = 830381128; int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++){
            int[] row = m[i]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++){
                // Reads each row from its last capped column to its first.
                int v = m[i][cols-1-j];
                x += x ^ b ^ c * b;
                // The trailing & 3 keeps mix in 0 to 3, and only case 0 below changes b.
                int mix = ((seed | x) ^ x & 0x27E) & 3;
                switch(mix){ case 0: b ^= c ^ Integer.lowestOneBit(x) ^ b - x; break; case 1: break; case 2: Integer.bitCount(v); break; case 3: break; default: x ^= x - c; }
                int rot = x & 31;
                // x ^ x is zero, so w is b shifted right arithmetically by rot.
                int w = (b >> rot) + (x ^ x);
                b -= (b + w) * 893;
                int q = w ^ Integer.rotateRight(b, b & 31) + (Integer.reverse(w) ^ w);
                c = Integer.rotateLeft(b, rot) + (x - seed) + q;
            }
        }
        // The same packing as accumulateLongs: the rotated value forms the high word and c,
        // unsigned, the low word. A null or empty matrix returns the value of the initial state.
        return (long) (Integer.rotateLeft(c, 18) - b ^ x) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Returns one mixed int per input element, for up to 32 elements, in input order.
     */
    public int[] transformArray(int[] arr){
        int x = seed; int b = Integer.reverseBytes(x) ^ 0x317E9C14; int c = 830381076; int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int t = x - (x + c) * 127;
            // The test is ((b | seed) ^ (b & 0x378)) > t as a signed comparison; it picks between
            // updating c and b or scaling t by seed.
            if (((b | seed) ^ b & 0x378) > t) { c ^= (c + t) * 449 - (Integer.reverse(b) ^ c); b ^= seed + b; }
            else { t *= seed; }
            // The addition binds before the XOR: t ^ (((t | c) ^ (t & 0x336)) + rotateRight(b, t &
            // 31)).
            int u = t ^ ((t | c) ^ t & 0x336) + Integer.rotateRight(b, t & 31);
            x = u ^ u + c + seed * c;
            c += c - b;
            // Three rounds, with k at 3, 2 and 1.
            for (int k = 3; k > 0; k--){
                if (x + k != x) b -= c * c - (c >> (x & 31));
                else c += c * x - ((x | k) ^ x & 0x332);
            }
            out[i] = Integer.rotateLeft(c, 5) ^ x ^ b;
        }
        return out;
    }

    /**
     * Walks the first n elements from last to first and groups v ^ b, not the raw value, under
     * keys 0 to 11, in first-seen order.
     */
    public Map<Integer,List<Integer>> groupByModulo12(int[] arr){
        int x = seed; int b = (Integer.bitCount(x) ^ 0x317E9EA4); int c = 830381732; int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        Map<Integer,List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++){
            int v = arr[n-1-i];
            int t = x + (c - seed);
            b ^= b - b;
            x = t ^ (Integer.lowestOneBit(c) ^ b ^ (b + c) * 25);
            // The loop body runs exactly once, with k = 0 inside it.
            for (int k = 1; k-- > 0;){ if (((x | seed) ^ x & 0x122) != 23) c += seed * c; else x -= Integer.rotateRight(b, b & 31); }
            c -= b << (b & 31) ^ (seed ^ x);
            // Clearing the sign bit keeps the remainder non-negative; a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 12 is 7.
            int idx = ((Integer.rotateLeft(c,9)^x^b) & 0x7FFFFFFF) % 12;
            // computeIfAbsent makes a list the first time a key appears and appends to it
            // afterward.
            groups.computeIfAbsent(idx, key -> new ArrayList<>()).add(v ^ b);
        } return groups;
    }

    /**
     * Works like splitChunks, with the same reversed reading and 64-character cap, but cuts a
     * piece when the low two bits of the state value are both zero.
     */
    public String[] splitByMaskFour(String s){
        int x = seed; int b = Integer.reverseBytes(x) ^ 0x317E9D42; int c = 830381378; if (s == null) s = ""; int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            // Both the ops array and the character are taken fresh for each position.
            int[] ops = new int[4]; char cch = s.charAt(len - 1 - i);
            int shift = cch & 31;
            int t = c + (Integer.rotateLeft(b, shift) - Integer.rotateRight(b, shift));
            b -= ((x | b) ^ x & 0x156) + (seed ^ b);
            c = t ^ (Integer.bitCount(cch) ^ x) + (x + b);
            x ^= Integer.reverseBytes(b) ^ b;
            ops[0] = b >>> (seed & 31);
            ops[1] = Integer.lowestOneBit(c) ^ x;
            ops[2] = (x ^ b);
            ops[3] = b << (x & 31);
            // Folds the highest set bit of each of the four derived values into c.
            for (int k = 0; k < 4; k++) c = c + (Integer.highestOneBit(ops[k]) ^ b);
            sb.append(cch);
            if ((((Integer.rotateLeft(c,14) ^ x ^ b))&3) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * The same contract as scaleDoubles: up to 32 outputs, each the input times 1 to 128 divided
     * by |b| + 1.
     */
    public double[] scaleArrayPlus(double[] in){
        int x = seed; int b = Integer.reverseBytes(x) ^ 0x317E9C81; int c = 830381185; int n = 0;
        if (in != null) n = Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++){
            int rb = (int) Double.doubleToLongBits(in[i]);
            // Four rounds; the branch tests whether the highest bit of seed is already part of x's
            // pattern.
            for (int k = 0; k < 4; k++){ if ((Integer.highestOneBit(seed) ^ x) == x) x = x ^ (x + c) * 777; else c = c ^ (c + k); }
            c = c + (Integer.rotateRight(b, x & 31) - (x - rb));
            x = x + c - rb;
            // c - c is zero, so t is b - seed * x.
            int t = b - (seed * x - (c - c));
            // t ^ t is zero, so b becomes 2c - 2x.
            b = c + c - (t ^ t) - (x + x);
            double scale = ((Integer.rotateLeft(c, 10) - b ^ x) & 0x7F) + 1.0;
            out[i] = in[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * One output per input element, up to 32, built from a fixed constant and state seeded by
     * bitCount(seed).
     */
    public int[] mapArrayRotate(int[] arr){
        int x = seed; int b = Integer.bitCount(x) ^ 0x317E9E36; int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int t = 830381622 * v;
            int shift = v & 31;
            // Both shifts take only the low five bits of their counts, so shifting by x & 31 never
            // exceeds 31.
            x = (b + 830381622) * 27 - (830381622 << (x & 31)) + ((t ^ v) - (t << shift));
            b = Integer.rotateLeft(t, shift) - (x - t);
            // Compares as signed ints, so a rotation that moves a set top bit down can flip the
            // outcome.
            if (Integer.rotateRight(b, seed & 31) > b){
                int w = b + (x + 830381622); b = w + (830381622 >>> (w & 31) ^ (w ^ 0x317E9E36));
            } else {
                x = (b + b) * 393 ^ x;
            }
            // The rotated constant is the same for every element, so each element's output differs
            // only through x ^ b.
            out[i] = Integer.rotateLeft(830381622, 15) ^ x ^ b;
        }
        return out;
    }

    /**
     * Like groupByModulo12, but it reads elements in order and uses keys 0 to 6; the grouped
     * values are v ^ b.
     */
    public Map<Integer,List<Integer>> groupByModulo7(int[] arr){
        int x = seed; int b = Integer.reverse(x) ^ 0x317E9C44; int c = 830381124; int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int t = Integer.reverseBytes(v) ^ x;
            int u = x - (t - b * seed);
            int w = c ^ (c << (seed & 31) ^ b + seed);
            // Reading the precedence: u ^ (b >> (u & 31)) ^ ((b >>> (seed & 31)) +
            // (Integer.reverse(v) ^ b)).
            x = u ^ b >> (u & 31) ^ (b >>> (seed & 31)) + (Integer.reverse(v) ^ b);
            c = w & 0x1EC ^ (seed | w);
            // Four rounds, each feeding v into x and the new x into c.
            for (int k = 4; k > 0; k--){ x -= b ^ v; c ^= x - seed; }
            for (int k = 0; k < 2; k++){
                if ((b + x) * 455 <= c) b += x >> (b & 31) ^ x << (x & 31);
                else x = ((c | k) ^ c & 0x194) + (c + b) * 719;
            }
            // The rotated c minus b is XORed with x, masked non-negative and reduced to 0 to 6.
            int idx = ((Integer.rotateLeft(c,7)-b^x)&0x7FFFFFFF)%7;
            groups.computeIfAbsent(idx, key->new ArrayList<>()).add(v ^ b);
        } return groups;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash; each long enters as its high and low halves XORed
     * together.
     */
    public long hashLongs(long[] arr){
        int x = seed; int b = (Integer.bitCount(x) ^ 0x317E9E65); int c = 830381669; int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++){
            long l = arr[i];
            // c ^ c is zero, so c is replaced outright. For l = 0x0000000100000002, l ^ (l >>> 32)
            // is 0x100000003, and the int cast keeps 3.
            c = c ^ c ^ ((int) (l ^ l >>> 32) + b) * 397;
            // Two rounds, with d at 1 then 0. Since x ^ x cancels, x becomes c ^ ((b + c) * 407)
            // in each round.
            for (int d = 2; d-- > 0;){ x ^= x ^ c ^ (b + c) * 407; c ^= ((b | x) ^ b & 0x1B3) - ((b | d) ^ b & 0x3AD); }
            b = c * x;
        }
        // The same high and low word packing as hashMatrix.
        return (long) (Integer.rotateLeft(c, 13) - b ^ x) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Groups v ^ b under keys 0 to 8, reading elements in order.
     */
    public Map<Integer,List<Integer>> groupByModulo9(int[] arr){
        int x = seed; int b = Integer.reverse(x) ^ 0x317E9DE5; int c = 830381541; int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int t = c + (b * v + c * c);
            // x - x is zero, so this subtracts t + v from x.
            x -= t + v ^ x - x;
            // The addition happens before the mask, so the case is (b + v) & 3.
            switch(b+v & 3){
                case 0: x = b * t - (x + b) * 319; break;
                case 1: b ^= (x ^ x) - (Integer.lowestOneBit(x) ^ x); break;
                // Sets b to zero for this element.
                case 2: b -= b; break;
                case 3: x = Integer.reverseBytes(t) ^ t; break;
                default: b ^= Integer.bitCount(b) ^ b ^ (Integer.reverse(v) ^ t);
            }
            // Subtraction binds before XOR: t ^ ((t * b) - (x * t)).
            c = t ^ t * b - x * t;
            b += c * x;
            int idx = ((Integer.rotateLeft(c,13)^x^b)&0x7FFFFFFF)%9;
            groups.computeIfAbsent(idx, key->new ArrayList<>()).add(v ^ b);
        } return groups;
    }

    /**
     * Reverse-order splitter with the 64-character cap. It cuts when the low three bits of the
     * state value are zero, and its state does not use an x variable.
     */
    public String[] splitByMaskEight(String s){
        int b = (Integer.bitCount(seed) ^ 0x317E9C08); int c = 830381064; if (s == null) s = ""; int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            char ch = s.charAt(len - 1 - i);
            b -= seed * b - ((seed | b) ^ seed & 0x2F0);
            int t = c ^ b >> (c & 31);
            for (int k = 0; k < 2; k++){
                // Two rounds; with k = 0 the test is < 0, and with k = 1 it is < 1.
                if ((Integer.bitCount(t) ^ t) < k) t += seed + seed ^ (b + seed) * 959;
                else t -= Integer.rotateRight(t, seed & 31) - Integer.rotateRight(t, k & 31);
            }
            c = t - (((seed | b) ^ seed & 0x17A) + (t >> (seed & 31)));
            sb.append(ch);
            // The rotated c minus b is XORed with seed before the low three bits are tested.
            if (((Integer.rotateLeft(c,28) - b ^ seed)&7) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes at most the first 64 characters in order, starting from seedOffset ^ seed. A
     * character enters only through Integer.highestOneBit(ch), so 'a' (0x61) and 'b' (0x62) both
     * contribute 0x40.
     */
    public int hashStringSeeded(String input,int seedOffset){
        int x = seedOffset ^ seed; int b = (Integer.reverse(x) ^ 0x317E9EFF); int c = 830381823; if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++){
            char ch = input.charAt(i);
            x += Integer.bitCount(b) ^ b;
            int t = b ^ b >>> (b & 31);
            for (int k = 0; k < 3; k++){
                // Three rounds of the branch on x - seed > c, compared as signed ints after
                // wrapping.
                if (x - seed > c) c -= t * t;
                else x = (x + c) * 19 + ((t | c) ^ t & 0x186);
            }
            b = Integer.rotateRight(x, seed & 31) - ((c ^ x) - (Integer.highestOneBit(ch) ^ x));
        }
        // The rotated c plus b is XORed with x.
        return Integer.rotateLeft(c, 28) + b ^ x;
    }

    /**
     * Returns the last index among at most 32 elements whose mixed value equals target, otherwise
     * -1.
     */
    public int indexOfXorMatch(int[] arr,int target){
        int x = seed ^ target; int b = (0x317E9EEF ^ Integer.bitCount(x)); int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++){
            int v = arr[i];
            x += b * b;
            // b - b is zero, so s starts as b - v.
            int s = b - b + (b - v);
            int loops = 4;
            // Four rounds; s -= b ^ b subtracts zero, and b gains s ^ (s & 0x1D6) each time.
            while (loops-- > 0){
                s -= b ^ b;
                b += (s | s) ^ s & 0x1D6;
            }
            b += b * x - (s >>> (b & 31));
            int q;
            if ((b + seed) * 675 >= s){
                // The unsigned shift clears the top bits, so b becomes non-negative whenever b &
                // 31 is non-zero.
                b >>>= b & 31;
                q = (b | seed) ^ b & 0x286 ^ (Integer.bitCount(x) ^ b);
            } else {
                q = s + (seed + b + Integer.rotateLeft(x, b & 31));
            }
            // The whole sum is rotated by 20, then b is subtracted and x XORed in before the
            // comparison.
            if ((Integer.rotateLeft(q + (((v | q) ^ q & 0x27) + (Integer.reverseBytes(b) ^ b)), 20) - b ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces one output character per input character read, up to 64, reading from last to
     * first. Every output character lies between 32 (space) and 95 ('_').
     */
    public String scrambleString(String input){
        int x = seed; int b = Integer.reverse(x) ^ 0x317E9F43; int c = 830381891;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            char ch = input.charAt(len - 1 - i);
            x = (x ^ ((seed + x) * 371 ^ (b ^ c))) + (b * b + (b ^ b));
            c += ((x | c) ^ x & 0x204) - ((ch | x) ^ x & 0x282);
            b ^= c * c;
            // The body runs once, with k = 0.
            for (int k = 1; k-- > 0;){
                c ^= (b ^ b) - (x >>> (x & 31));
                x -= (x + k) * 719 ^ x + x;
            }
            // Six masked bits plus 32: a masked value of 0 gives ' ', and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(c, 1) ^ x ^ b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public long gcdMixTwo(int first,int second){
        int mm = Integer.reverse(first ^ second ^ seed) ^ 0x317E9E27;
        Integer.rotateRight(830381607, first & 31);
        // mm - mm is zero, so n is ((mm + first) * 829) ^ (0x317E9E27 ^ first).
        int n = mm - mm ^ ((mm + first) * 829 ^ (0x317E9E27 ^ first));

        // Both products wrap in int; each value is then added into mm in turn.
        int[] seqs = new int[]{830381607 - first, 830381607 * first};
        for (int i = 0; i < 2; i++) {
            mm = (mm + seqs[i]) * 363;
        }

        long a = Math.abs((long) first) + (n & 0xFF) + 1L;
        // The second operand is |second| + 40, which is at least 40, so the gcd loop ends.
        long b = Math.abs((long) second) + 39 + 1L;
        long g;
        // Euclid's algorithm: for first = 0 with n & 0xFF = 7, a = 8 and b = 40, and the steps
        // (40,8) then (8,0) give 8.
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        g = a;

        // The rotated constant minus mm is XORed with n, and that int is sign-extended when it is
        // XORed with g.
        return g ^ (n ^ Integer.rotateLeft(830381607, 24) - mm);
    }

    /**
     * Combines two ints into a 64-bit hash.
     */
    public long gcdMixThree(int first,int second){
        // The result is a pure function of first, second and seed.
        int r = first ^ second ^ seed;
        int c = 830381272;
        int s = Integer.bitCount(r) ^ 0x317E9CD8;
        int shift = first & 31;
        int q = s + (s * first - Integer.rotateRight(r, shift));
        int t = r ^ ((seed + 830381272) * 943 ^ Integer.rotateLeft(q, 24));
        for (int u = 0; u < 4; u++){
            // Four rounds; the first branch runs whenever seed ^ c differs from q.
            if ((seed ^ c) != q) q += Integer.rotateRight(t, q & 31) - (q - seed);
            else c += c + q;
        }
        // t - t is zero for every t, so the switch below takes case 0.
        int diff = t - t;
        switch (diff & 3){
            case 0: c -= c << shift; break;
            case 1: c = c * t ^ c * c; break;
            case 2: t ^= (Integer.reverse(seed) ^ q) - diff; break;
            case 3: c ^= t - first - (t ^ q); break;
            default: t = Integer.rotateLeft(c, q & 31);
        }
        int p2 = q ^ c * c;
        // As in gcdMixLong, widening before Math.abs and adding 1 keeps A and B positive, so
        // Euclid ends with A >= 1.
        long A = Math.abs((long) first) + (t & 0xFF) + 1L;
        long B = Math.abs((long) second) + (c & 0xFF) + 1L;
        long tmpL;
        while (B != 0L) { tmpL = A % B; A = B; B = tmpL; }
        // The int part is t ^ (rotateLeft(c, 21) - p2), sign-extended into the long XOR.
        return A ^ (t ^ Integer.rotateLeft(c, 21) - p2);
    }

    /**
     * Returns the last index among at most 32 elements whose mixed value equals target, otherwise
     * -1.
     */
    public int indexOfMatch2(int[] arr,int target){
        int s = (seed ^ target);
        int c = 830381305;
        int r = Integer.reverseBytes(s) ^ 0x317E9CF9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int k = r + ((c >>> (seed & 31)) - ((c | c) ^ c & 0x2DC));
            s = s ^ (seed + k);
            for (int t = 3; t-- > 0;){
                // Three rounds; k - (c - c) leaves k unchanged, while the other branch XORs c into
                // s.
                if (((seed | s) ^ s & 0x5C) != c) k = k - (c - c); else s = s ^ c;
            }
            // k ^ k cancels, so w equals s - k.
            int w = k ^ k ^ s - k;
            c = w + s;
            r = w ^ c ^ (Integer.bitCount(w) ^ s);
            // Later matches overwrite best, so the final match wins.
            if ((Integer.rotateLeft(c, 14) ^ s ^ r) == target) best = i;
        }
        return best;
    }

    /**
     * Produces up to 64 characters from 32 to 95, one for each position read from the input.
     */
    public String encodeString(String input){
        int x = seed; Integer.bitCount(x); if (input == null) input = ""; int n = Math.min(input.length(), 64); StringBuilder sb = new StringBuilder(); int d = 830381890;
        for (int i = 0; i < n; i++){
            input.charAt(n - 1 - i);
            d ^= (x ^ x) + (d ^ d);
            int t = (x | seed) ^ x & 0x235;
            x -= t >> (x & 31);
            int k = ((seed | t) ^ t & 0x28A) - Integer.rotateLeft(d, d & 31);
            // Three rounds alternating updates of d and k.
            for (int j = 3; j > 0; j--){
                d = (d & 0x2B9 ^ (d | k)) + (k + k) * 367;
                k -= (d >>> (x & 31)) - seed * k;
            }
            // The low six bits of k ^ rotateLeft(d, 6) ^ x, shifted into the range 32 to 95.
            sb.append((char) (((k ^ (Integer.rotateLeft(d, 6) ^ x)) & 0x3F) + 32));
        } return sb.toString();
    }

    /**
     * Returns the last index among at most 32 elements whose mixed value equals target, otherwise
     * -1.
     */
    public int indexOfXor2(int[] arr,int target){
        int s = seed ^ target; int k = 830381564; int t = Integer.reverseBytes(s) ^ 0x317E9DFC;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++){
            int v = arr[i];
            // k ^ k is zero, so k gains s shifted left by v & 31.
            k += (s << (v & 31)) + (k ^ k);
            t = t + (k >>> (t & 31)) - (s + seed) * 695;
            // Under wrapping, s + s > s holds for 5 (10 > 5) but not for -5 or 0x40000000, whose
            // double wraps to Integer.MIN_VALUE.
            if (s + s > s){
                t += (t + t) * 659;
                s += (k | s) ^ k & 0x85;
            } else {
                s += (seed + s) * 693 - ((v | s) ^ s & 0x2A5);
            }
            // The rotated k is XORed with s and t, and later matches overwrite idx.
            if ((Integer.rotateLeft(k, 19) ^ s ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Forward-reading splitter with the 64-character cap; joining the returned list gives the
     * first 64 characters in order. It returns the ArrayList it built.
     */
    public List<String> splitToList(String s){
        int x = seed; int b = Integer.reverse(x) ^ 0x317E9CAA; int c = 830381226; if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            char ch = s.charAt(i);
            int t = x - ((x ^ c) + Integer.rotateRight(c, x & 31));
            int u = (b >>> (seed & 31)) + (b + seed) * 165;
            int w = t - ((t + b) * 85 + ((t | u) ^ t & 0x2BF));
            x = w ^ u + w + ((w | seed) ^ w & 0x2ED);
            // The addition binds first, so the case is (u + ch) & 3; case 3 falls to default.
            switch (u + ch & 3){
                case 0: x -= b + ch ^ x >>> (u & 31); break;
                case 1: b -= Integer.rotateLeft(x, u & 31); break;
                case 2: b += (x | u) ^ x & 0x224; break;
                default: x ^= (Integer.lowestOneBit(seed) ^ u) + (x + u) * 257;
            }
            c = Integer.reverseBytes(u) ^ u;
            // Two rounds that mix x into b and then scale x.
            for (int k = 2; k > 0; k--){
                b ^= (seed + x) * 961 ^ (c + x) * 219;
                x = (x + x) * 457;
            }
            sb.append(ch);
            // Cuts a piece when the low two bits of (rotateLeft(c, 29) + b) ^ x are zero.
            if (((Integer.rotateLeft(c, 29) + b ^ x) & 3) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Hashes at most the first 64 characters, reading them from last to first, starting from
     * offset ^ seed.
     */
    public int hashStringReversed(String s,int offset){
        int x = offset ^ seed; int b = Integer.reverseBytes(x) ^ 0x317E9F2C; int c = 830381868; if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++){
            char ch = s.charAt(len - 1 - i);
            int t = c - b;
            for (int k = 0; k < 2; k++){
                // Two rounds; the conditional picks lowestOneBit(t) ^ b when the unsigned-shifted
                // c exceeds b, and otherwise (c | b) ^ (c & 0x269).
                t += c >>> (seed & 31) > b ? Integer.lowestOneBit(t) ^ b : (c | b) ^ c & 0x269;
            }
            x = t ^ b >>> (seed & 31);
            // The left side c - (...) and the right side rotateRight(b, ch & 31) + (x - seed) are
            // XORed together.
            c = c - ((t + seed) * 729 - (t + ch)) ^ Integer.rotateRight(b, ch & 31) + (x - seed);
        }
        return Integer.rotateLeft(c, 22) ^ x ^ b;
    }

    /**
     * Returns up to 32 ints in input order, with state carried in c alone.
     */
    public int[] deriveArray(int[] arr){
        int c = 0x317E9C0E ^ Integer.reverseBytes(seed); int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = arr[i];
            for (int k = 2; k > 0; k--){
            }
            // (c * c) & 31 picks the rotation, and the rotated value minus (lowestOneBit(seed) ^
            // c) is XORed with c.
            int t = c ^ Integer.rotateRight(c, c * c & 31) - (Integer.lowestOneBit(seed) ^ c);
            int u = (t | t) ^ t & 0x1E6;
            // t ^ t is zero, so c is zero at the start of the inner loop.
            c = t ^ t;
            for (int k = 0; k < 2; k++){
                if ((seed ^ u) > u){
                    int shift = c & 31;
                    int rotated = Integer.rotateLeft(c, shift);
                    u -= Integer.rotateRight(u, shift) ^ rotated;
                } else {
                    // An unsigned shift, so c stays non-negative after any non-zero shift.
                    c >>>= u & 31;
                }
            }
            // rotateLeft(u, 10) - c is computed before the XOR with seed.
            out[i] = Integer.rotateLeft(u, 10) - c ^ seed;
        }
        return out;
    }

    /**
     * Reverse-order splitter that cuts when the low three bits of (rotateLeft(c, 12) + b) ^ x are
     * zero.
     */
    public String[] splitReversedSegments(String s){
        int x = seed; int b = Integer.bitCount(x) ^ 0x317E9DA3; int c = 830381475; if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            char ch = s.charAt(len - 1 - i);
            int t = b ^ (x + b) * 905;
            int u = x - ((x | c) ^ x & 0xF8);
            int w = t ^ c - seed - (u ^ t);
            // OR-ing in the character keeps its set bits in q whatever w holds.
            int q = w | ch;
            x = u ^ (u * u ^ (w & 0x273 ^ q));
            // Cases 2 and 3 both fall to default, which resets c from x.
            switch ((w & 0x1D1 ^ q) & 3){
                case 0: x -= w - seed + (seed ^ w); break;
                case 1: c ^= seed ^ w; break;
                default: c = Integer.reverse(x) ^ x;
            }
            // The character is multiplied into x before the result is subtracted from w.
            b = w - x * ch;
            sb.append(ch);
            if (((Integer.rotateLeft(c, 12) + b ^ x) & 7) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Forward-reading splitter with the 64-character cap. It cuts when bits 0 and 2 of the state
     * value are both clear: 2 (binary 010) cuts, while 1 and 4 do not.
     */
    public String[] splitForwardSegments(String s){
        int x = seed; int b = Integer.reverseBytes(x) ^ 0x317E9BFF; int c = 830381055;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            int[] ops = new int[2]; char ch = text.charAt(i);
            int t = c ^ (Integer.highestOneBit(seed) ^ b);
            c = t + ((b | seed) ^ b & 0xDD);
            b -= ((seed | b) ^ b & 0x28B) - (b + c) * 719;
            // u and ops[0] hold the same value, x - ch.
            int u = ops[0] = x - ch;
            ops[1] = c ^ ch;
            for (int k = 0; k < 2; k++){
                // Two rounds subtracting each ops value from c before adding to b.
                b += c - ops[k] - (x & 0x132 ^ (x | x));
            }
            // The shift runs before the mask, so the case comes from two bits of b after an
            // arithmetic shift by seed & 31.
            switch (b >> (seed & 31) & 3){
                case 0: x = x + x + u; break;
                case 1: b = (Integer.lowestOneBit(b) ^ c) + (b + seed) * 775; break;
                case 2: c -= b >> (x & 31); break;
                default: b += (seed | c) ^ c & 0x54;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 13) ^ x ^ b) & 5) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * A pure function of value and seed.
     */
    public int mixBits(int value){
        int x = seed ^ value;
        int b = Integer.bitCount(x) ^ 0x317E9DF3;
        int c = 830381555 + value;
        Integer.rotateLeft(c, x & 31);
        for (int k = 0; k < 2; k++){
            // Two rounds folding the byte-reversed c back into c.
            c -= Integer.lowestOneBit(x) ^ b ^ (Integer.reverseBytes(c) ^ b);
        }
        // b ^ b is zero, so t is the negation of lowestOneBit(b) ^ b.
        int t = (b ^ b) - (Integer.lowestOneBit(b) ^ b);
        int u = c - ((value + c) * 533 + (t + t) * 759);
        // The rotated value plus b is XORed with t.
        return Integer.rotateLeft(Integer.rotateRight(t, u & 31) - (u + b), 26) + b ^ t;
    }

    public int mixWithHelper(int value){
        // A new MixHasher3 is built on every call, and its mixValue result replaces the raw value
        // as the input to the mixing below.
        int h = new MixHasher3().mixValue(value);
        int x = seed ^ h;
        int c = Integer.reverse(x) ^ 0x317E9C06;
        int t = x + ((c << (seed & 31)) - (x - c)) - ((seed | c) ^ c & 0x3C);
        // Each round recomputes t from the current c, then adds t minus the constant to c, three
        // times.
        for (int k = 3; k > 0; k--){
            t = Integer.rotateLeft(830381062, c & 31);
            c += t - 830381062;
        }
        int rotated = Integer.rotateRight(c, t & 31);
        int u = t ^ (rotated ^ (830381062 + seed) * 29);
        int w;
        // The product wraps before the signed comparison with the constant.
        if ((c + 830381062) * 317 >= 830381062){
            w = (c ^ h) - (h + c);
        } else {
            w = 0x317E9C06 ^ (Integer.reverseBytes(h) ^ u ^ 830381062 - seed);
        }
        // Reading the precedence: (w << (w & 31)) ^ (rotateLeft(w, 14) - c).
        return w << (w & 31) ^ Integer.rotateLeft(w, 14) - c;
    }

    /**
     * Counts generated tags: each of up to 32 values gives key = trimmed text + a hex suffix, and
     * the map records how often each key was produced, in first-seen order.
     */
    public Map<String,Integer> countTaggedKeys(String[] values){
        int x = seed;
        Integer.reverse(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        int c = 830381675;
        for (int i = 0; i < n; i++){
            String value = values[i];
            // Null elements hash as 0 and later contribute an empty text part.
            int h = value == null ? 0 : value.hashCode();
            int d = x + x;
            int t = c + ((Integer.bitCount(h) ^ c) - (d + h));
            int u = t + ((x | t) ^ x & 0x241);
            x ^= u - x;
            c = u ^ (Integer.bitCount(u) ^ d ^ x - h);
            // Signed comparison after wrapping; the branch decides whether x and d or only c are
            // updated.
            if (c + h > x){
                x ^= x - seed;
                d -= h * x ^ Integer.rotateRight(x, h & 31);
            } else {
                c ^= Integer.reverse(d) ^ c;
            }
            // The mask keeps 0 to 31, so the suffix is one or two lowercase hex digits; 26 becomes
            // "1a".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(c, 28) ^ x ^ d) & 0x1F);
            // A key seen twice, for example "ab3", ends with the count 2; the first sighting
            // stores 1.
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) next = 1 + count;
            counts.put(key, next);
        }
        return counts;
    }

    public int[] transformAndSort(int[] arr,boolean descending){
        // The array is built first and sorted afterwards, so the sort order does not feed back
        // into the mixing.
        int x = seed; int b = Integer.reverseBytes(x) ^ 0x317E9F4F; int c = 830381903; int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = arr[i];
            for (int k = 2; k > 0; k--){
                b ^= (x + x) * 929 ^ ((seed | c) ^ c & 0x2DE);
                x += (Integer.lowestOneBit(b) ^ b) + (Integer.highestOneBit(seed) ^ x);
            }
            // x - x is zero, so t = x - ((x | b) ^ (x & 0x29D)).
            int t = x - (x - x ^ ((x | b) ^ x & 0x29D));
            b = b + (Integer.rotateRight(b, c & 31) + (b + c)) + (c + v);
            int u = c + (c + b - (Integer.reverseBytes(v) ^ c));
            // Signed comparison: any negative u ^ lowestOneBit(b) takes the first branch.
            if ((Integer.lowestOneBit(b) ^ u) < 11){
                t -= u ^ v ^ (u ^ t);
                c = Integer.rotateLeft(t, seed & 31) ^ t - b;
            } else {
                c = u - (Integer.rotateRight(t, seed & 31) - Integer.rotateRight(b, seed & 31));
            }
            // t - c is computed before the XOR with t.
            x = t ^ t - c;
            out[i] = Integer.rotateLeft(c, 3) - b ^ x;
        }
        // Insertion sort, descending when requested.
        for (int i = 1; i < n; i++){
            int key = out[i];
            int j;
            // The strict comparison stops at equal values, so equal elements keep their relative
            // order. For [3, 1, 2] ascending, 1 moves ahead of 3, then 2 lands between them,
            // giving [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--){
                out[j + 1] = out[j];
            }
            // j has stepped one past the insertion slot, so the key goes in at j + 1.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * The same contract as scaleDoubles, with the state chosen by comparing 2b with the low 32
     * bits of each input.
     */
    public double[] scaleDoublesMixed(double[] in){
        int x = seed; int b = Integer.bitCount(x) ^ 0x317E9E2D; int c = 830381613; int n = 0;
        if (in != null) n = Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++){
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = (c + c) * 167 + (x + seed);
            int u;
            // Signed comparison against the low bits; 1.0 has low bits 0.
            if (b + b < bits){
                u = x + (Integer.reverse(t) ^ b);
                t = Integer.reverseBytes(bits) ^ b ^ u + b;
            } else {
                u = x ^ b >>> (seed & 31);
            }
            int w = (u + b) * 59;
            c = t - ((t ^ b) + ((w | t) ^ w & 0x70));
            int q;
            // For a shift of 1 to 31, w >> shift equals w only when w is 0 or -1, so q is zero in
            // those cases or when c & 31 is 0.
            if (w >> (c & 31) != w){
                q = w + ((Integer.bitCount(b) ^ w) + (c + w) * 493);
            } else {
                q = w - w;
            }
            b -= c - q;
            x = q ^ (bits ^ b ^ (seed ^ q));
            // The factor is 1 to 128 and the denominator at least 1, as in scaleDoubles.
            out[i] = in[i] * (((Integer.rotateLeft(c, 11) + b ^ x) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Running totals that add, rather than subtract, each packed 64-bit value; out[i] is the sum
     * after i + 1 elements, wrapping on overflow.
     */
    public long[] runningLongSums(int[] arr){
        int x = seed; int b = Integer.reverseBytes(x) ^ 0x317E9F32; int c = 830381874; int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int t = x - (b + b);
            // The multiplication runs before the mask, so the case is ((b + v) * 791) & 3 and
            // always one of the four numbered cases.
            switch ((b + v) * 791 & 3){
                case 0: c ^= t ^ b; break;
                case 1: c -= Integer.rotateRight(b, t & 31); break;
                case 2: c = c + c + (t ^ t); break;
                case 3: c = (c + t) * 899 - (c + b) * 643; break;
                default: b -= (c + b) * 201;
            }
            x = t + v - Integer.rotateLeft(c, c & 31);
            // c - c is zero, so c becomes x - c.
            c = c - c ^ x - c;
            b += (Integer.highestOneBit(v) ^ b) + Integer.rotateLeft(b, v & 31);
            // The packed value has ((rotateLeft(c, 19) + b) ^ x) in the high word and unsigned c
            // in the low word.
            sum += (long) (Integer.rotateLeft(c, 19) + b ^ x) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * The same contract as scaleDoubles; an input enters only through the highest set bit of its
     * low 32 bits.
     */
    public double[] scaleDoublesRotated(double[] in){
        int x = seed; int b = Integer.reverse(x) ^ 0x317E9C20; int c = 830381088; int n = 0;
        if (in != null) n = Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++){
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = (x + c) * 311 - Integer.rotateRight(c, seed & 31);
            int u = (seed | c) ^ c & 0x7F;
            x = t ^ (Integer.highestOneBit(bits) ^ c ^ u);
            for (int k = 0; k < 3; k++){
                // Three rounds of c ^= c * c, each squaring the current c with wrapping.
                c ^= c * c;
            }
            // b ^= b + c uses b before the update on both sides.
            b ^= b + c;
            out[i] = in[i] * (((Integer.rotateLeft(c, 15) ^ x ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters in order, starting from offset ^ seed; the full
     * character value enters x here.
     */
    public int hashStringForward(String s,int offset){
        int x = offset ^ seed; int b = Integer.reverseBytes(x) ^ 0x317E9C43; int c = 830381123; if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++){
            char ch = s.charAt(i);
            x += (b << (b & 31)) - (b - ch);
            // Three rounds coupling b and c through x.
            for (int k = 0; k < 3; k++){
                b += (Integer.highestOneBit(ch) ^ x) - (Integer.lowestOneBit(seed) ^ b);
                c += Integer.reverseBytes(x) ^ b;
            }
            b -= Integer.rotateLeft(b, x & 31);
            // The product is masked to 0 to 3, so one of the four numbered cases runs.
            switch ((x + c) * 477 & 3){
                case 0: c -= Integer.rotateLeft(c, b & 31); break;
                case 1: b ^= c - seed; break;
                case 2: b = (x + x) * 183; break;
                case 3: x -= b + b - ((ch | x) ^ x & 0x38); break;
                default: b ^= seed * c;
            }
            // The XOR cancels c, leaving c = highestOneBit(b), which is zero or a single set bit.
            c ^= Integer.highestOneBit(b) ^ c;
        }
        return Integer.rotateLeft(c, 9) + b ^ x;
    }

    /**
     * Returns the last index among at most 32 elements whose mixed value equals target, otherwise
     * -1.
     */
    public int indexOfRotatedMatch(int[] arr,int target){
        int x = seed ^ target; int b = Integer.bitCount(x) ^ 0x317E9BF2; int c = 830381042;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++){
            int v = arr[i];
            c += c - seed;
            x -= c - v + (c ^ b);
            // b - b is zero, so b becomes rotateRight(x, b & 31), using the old b for the amount.
            b = b - b + Integer.rotateRight(x, b & 31);
            for (int k = 0; k < 3; k++){
                // Three rounds; b * c > c is a signed comparison after wrapping.
                if (b * c > c) x ^= (seed | c) ^ c & 0x23B ^ (Integer.reverseBytes(v) ^ c);
                else c -= ((b | k) ^ b & 0x396) - (Integer.lowestOneBit(c) ^ x);
            }
            // Four rounds, each rebuilding b from x, c and the previous b.
            for (int k = 4; k > 0; k--){
                b = x >> (c & 31) ^ ((seed | x) ^ x & 0x13B) ^ (b << (b & 31) ^ c * c);
            }
            // The rotated c plus b is XORed with x, and later matches overwrite idx.
            if ((Integer.rotateLeft(c, 18) + b ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Groups v ^ b under keys 0 to 8, reading elements in order.
     */
    public Map<Integer,List<Integer>> groupByRotatedModulo9(int[] arr){
        int x = seed; int b = Integer.bitCount(x) ^ 0x317E9BAF; int c = 830380975; int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int t = x - (Integer.reverse(seed) ^ b);
            for (int k = 2; k > 0; k--){
                // XOR with b on both sides cancels, so the test reduces to whether
                // reverseBytes(seed) is non-zero, that is, whether seed is non-zero; with seed
                // 765301 the first branch runs.
                if ((Integer.reverseBytes(seed) ^ b) != b) b -= (b | c) ^ b & 0x2FD;
                else t += c * b;
            }
            int[] parts = new int[3];
            c -= (c ^ b) + (t + seed) * 185;
            x = t + (seed + t) * 547;
            parts[0] = b + c;
            parts[1] = Integer.rotateLeft(c, b & 31);
            parts[2] = seed + c;
            // Three rounds folding each part into x, which also feeds itself through x * c.
            for (int k = 0; k < 3; k++){
                x += ((parts[k] | b) ^ b & 0x10B) + x * c;
            }
            b ^= c - c - (Integer.reverse(v) ^ x);
            // The rotated c plus b is XORed with x, masked non-negative and reduced modulo 9.
            int idx = ((Integer.rotateLeft(c, 28) + b ^ x) & 0x7FFFFFFF) % 9;
            groups.computeIfAbsent(idx, key->new ArrayList<>()).add(v ^ b);
        } return groups;
    }
}
