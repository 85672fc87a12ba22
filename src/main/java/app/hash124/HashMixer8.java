/*
 * Turns strings, int arrays, long arrays, doubles and maps into deterministic outputs: bucket
 * counts, grouped maps, running long totals, folded longs, scrambled ints, text chunks, sorted
 * hash values and rescaled doubles. Each method starts local int registers from the public seed
 * field and updates them with a fixed mix of adds, XORs, shifts and rotations once per input
 * element. It then maps the final registers to its result. Nothing is carried between calls except
 * seed, which no method writes, so calls may be made in any order. Null inputs are treated as
 * empty, array methods read at most the first 32 elements, and string methods read at most the
 * first 64 characters. No method modifies the array, string or map passed in.
 */
package app.hash124;

import hashing16.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {
    /**
     * Starting value for every method's registers, read at call time. It is public and not final,
     * so assigning a new value changes the output of all later calls, and two instances give equal
     * results only while their seeds match.
     */
    public int seed = 370347;
    public final long salt;

    public HashMixer8() {
        salt = 926564982L;
    }

    /**
     * Spreads the first 64 characters over 15 counters: each character updates the pair h and x,
     * the pair picks a bucket, and the low two bits of h plus one (1 to 4) is added there. A null
     * or empty string yields 15 zeros, and for n processed characters the counts sum to between n
     * and 4n.
     */
    public int[] charBucketCounts(String s){
        int x = seed;
        int h = Integer.reverseBytes(x) ^ 0x373a4320;
        String st = (s==null) ? "" : s;
        int n = Math.min(st.length(), 64);
        int[] counts = new int[15];
        for(int i=0;i<n;i++){
            char c = st.charAt(i);
            // h ^ (h ^ c) equals c, so the new h depends on the character and seed, not on the
            // previous h; state carries from one character to the next only through x.
            h = (h ^ (h ^ c)) - ((seed | 0x373a4320) ^ 0x120);
            int t = x + (926565152 - c);
            int u = t - (t + c) * 287;
            if (h - 926565152 != 10) {
                x = u + (Integer.rotateLeft(u, 0) + Integer.rotateLeft(h, h & 0x1f));
                h = (c + x) * 935;
            } else {
                x = u ^ (u ^ u);
            }
            // Masking with 0x7fffffff clears the sign bit before %, so the index stays in 0..14;
            // for example a mixed value of 0x80000010 becomes 16, and 16 % 15 selects bucket 1.
            counts[((Integer.rotateLeft(926565152, 11) ^ x ^ h) & 0x7fffffff) % 15] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups the first 32 values into at most four buckets keyed 0 to 3, visiting them from index
     * n - 1 down to 0. The stored entries are v ^ q for the q of that step, not the raw inputs,
     * and LinkedHashMap keeps keys in the order each bucket was first created.
     */
    public Map<Integer, List<Integer>> groupIntsByHash4(int[] values){
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565575;
        int q = reverseBytes ^ 0x373a44c7;
        int n = (values==null)?0:Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for(int i=0;i<n;i++){
            int v = values[n-1-i];
            q -= x ^ q;
            int shift = q & 0x1f;
            x = (p >> shift) - Integer.rotateRight(q, p & 0x1f);
            int t;
            if (q >> shift <= p) {
                // Java gives ^ lower precedence than -, so this is (x - q - (q - seed)) ^ p, and
                // that t is also added into q.
                t = x - q - (q - seed) ^ p;
                q += t;
            } else {
                // & binds tighter than ^, so the right term is (x | q) ^ (x & 0x6d); in this
                // branch q is left as it is.
                t = (Integer.bitCount(q) ^ x) + ((x | q) ^ x & 0x6d);
            }
            p = t - (t + seed + (q << (seed & 0x1f)));
            // The key is ((rotateLeft(p, 20) + q) ^ x) with the sign bit cleared, reduced mod 4.
            int key = ((Integer.rotateLeft(p, 20) + q ^ x) & 0x7fffffff) % 4;
            // A bucket list is created on the first hit of its key, so the map holds only keys
            // that received at least one value.
            List<Integer> bucket = groups.get(key);
            if(bucket==null){
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ q);
        }
        return groups;
    }

    /**
     * Fills eight counters from the registers p, q and x, stepping once per processed character of
     * the first 64. Each step adds the low two bits of q plus one (1 to 4) to the bucket the mixed
     * registers choose, so the total is between n and 4n.
     */
    public int[] charHistogram8(String s){
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int p = 926565098;
        int q = bitCount ^ 0x373a42ea;
        String st = (s==null) ? "" : s;
        int n = Math.min(st.length(), 64);
        int[] h = new int[8];
        for(int i=0;i<n;i++){
            st.charAt(n-1-i);
            int t = p - (x ^ q);
            for(int f=2; f>0; f--){
                t ^= q << (x & 0x1f) ^ q * q;
                x -= q + x ^ (Integer.lowestOneBit(q) ^ q);
            }
            for(int f=4; f>0; f--){
                // The rotated t is compared as a signed int against the round counter 4..1, so any
                // negative rotation takes the else branch.
                if (Integer.rotateRight(t, seed & 0x1f) > f) {
                    x -= Integer.reverse(q) ^ x;
                } else {
                    x ^= t - seed - (x + q);
                }
            }
            int u = q + (t << (x & 0x1f) ^ (x ^ q));
            int w = u - ((t + seed) * 799 + (u >>> (t & 0x1f)));
            p = t + ((w ^ t) - (w + seed));
            q = w ^ seed * x;
            h[((Integer.rotateLeft(p, 29) + q ^ x) & 0x7fffffff) % 8] += (q & 3) + 1;
        }
        return h;
    }

    /**
     * Returns one long per processed element, each the running total after subtracting that step's
     * packed value. prefix[i] depends on all steps 0..i, and the arithmetic wraps modulo 2^64.
     */
    public long[] cumulativeHashes(int[] a){
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int p = 926565036;
        int q = bitCount ^ 0x373a42ac;
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        long[] prefix = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int v = a[i];
            Integer.rotateLeft(q, p & 0x1f);
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 4; k++) {}
            q = x + x;
            int t = p + (q * q + Integer.rotateRight(x, x & 0x1f)) - (x ^ q);
            p = t - (Integer.rotateLeft(t, t & 0x1f) + (t ^ q));
            // Parsed as acc -= ((long) hi << 32) ^ (p & 0xffffffffL): the shifted int fills the
            // upper 32 bits and p, read unsigned, fills the lower 32. With hi = 1 and p = -1 the
            // subtracted value is 0x00000001FFFFFFFF.
            acc -= (long) (Integer.rotateLeft(p, 15) ^ x ^ q) << 32 ^ p & 0xffffffffL;
            prefix[i] = acc;
        }
        return prefix;
    }

    /**
     * Folds the first 32 longs, visited from index n - 1 down to 0, into one long. Each value
     * enters p as the int v ^ (v >>> 32), which XORs its high and low halves.
     */
    public long foldLongs(long[] a){
        int x = seed;
        int p = Integer.reverseBytes(x) ^ 0x373a42d4;
        int n = (a==null)?0:Math.min(a.length, 32);
        for(int i=0;i<n;i++){
            long v = a[n-1-i];
            x ^= (Integer.highestOneBit(seed) ^ p) - (p + x) * 785;
            if ((Integer.bitCount(p) ^ 0x373a42d4) < 926565076) {
                int t = x - 926565076 * p;
                x = t + ((t | t) ^ t & 0x2b5);
            } else {
                p ^= (Integer.lowestOneBit(x) ^ x) + ((p | x) ^ p & 0x2a1);
            }
            // The folded value is cast to int after the XOR, so for v = 0x0000000100000002L the
            // amount added is 1 ^ 2 = 3.
            p += Integer.rotateRight(p, seed & 0x1f) - (926565076 >>> (x & 0x1f)) + (int) (v ^ (v >>> 32));
        }
        // Only the upper 32 bits carry x and p; the lower half is the constant 926565076 masked to
        // 32 bits, so results for different inputs differ only in the high word.
        return (long) (Integer.rotateLeft(926565076, 21) ^ x ^ p) << 32 ^ 926565076 & 0xffffffffL;
    }

    /**
     * Combines two ints and seed into one int. a and b first enter together as their XOR, but a is
     * used again on its own in later terms, so swapping a and b can change the result.
     */
    public int mixPair(int a, int b){
        int x = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 926565010;
        int m = x * x - (reverseBytes ^ 0x373a4292) * 926565010;
        // seed * m & 3 is (seed * m) & 3, always 0 to 3, so the three numbered labels and the
        // default together cover every value.
        switch (seed * m & 3){
        case 0:
            x = (x ^ m) + 926565010 * m;
            break;
        case 1:
            // Since m ^ m is 0, this sets k to 0x373a4292 ^ 1853130020, the same for every input
            // that reaches case 1.
            k = 0x373a4292 ^ (m ^ m) + 1853130020;
            break;
        case 2:
            x = -1664369228;
            break;
        default:
            m += (m >>> (a & 0x1f)) + Integer.rotateLeft(m, x & 0x1f);
            break;
        }
        int r = k + ((Integer.lowestOneBit(a) ^ x) - ((k | x) ^ k & 0x2d0));
        int t = m ^ m * r - ((a | m) ^ m & 0x146);
        // t and r do not change inside the loop, so the four rounds subtract the same amount four
        // times: x ends as x - 4 * (t * r + 2 * t * 995), modulo 2^32.
        for(int j=0; j<4; j++){
            x -= t * r + (t + t) * 995;
        }
        return t ^ (x ^ Integer.rotateLeft(r, 10));
    }

    /**
     * Hashes each of the first 32 elements with the running registers and compares the result with
     * target. ans is overwritten on every hit, so the last matching index is returned, or -1 when
     * nothing matches or the array is null or empty. Because target is also mixed into x at the
     * start, the same array can match at different positions for different targets.
     */
    public int indexOfMatch(int[] a, int target){
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565603;
        int q = reverseBytes ^ 0x373a44e3;
        int n = (a==null)?0:Math.min(a.length, 32);
        int ans = -1;
        for(int i=0;i<n;i++){
            int v = a[i];
            // Triples x on each step, wrapping on overflow.
            x += x + x;
            int t = x | v;
            int u = p - ((x & 0x13e ^ t) + (seed ^ q)) - ((t ^ x & 0x360) + (x << (v & 0x1f)));
            for (int r = 1; r > 0; r--) {
                int j = r - 1;
                if (Integer.rotateRight(x, j & 0x1f) < x) {
                    q -= x - x ^ seed * q;
                } else {
                    u += x + j ^ seed * u;
                }
            }
            p = u ^ q - x - (seed + x);
            q ^= q ^ p ^ x - q;
            for (int k = 0; k < 3; k++) {
                // Three rounds of p ^= rotateLeft(p, p & 31); the rotation amount is read again
                // each round, so it changes as p changes.
                p ^= Integer.rotateLeft(p, p & 0x1f);
            }
            // Parsed as ((rotateLeft(p, 5) + q) ^ x) == target, a comparison of all 32 bits.
            if ((Integer.rotateLeft(p, 5) + q ^ x) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Scrambles one int with seed in straight-line code. The branch depends on a signed comparison
     * of s0, shifted left by the low five bits of s1, against s0 itself.
     */
    public int scrambleInt(int a){
        int s0 = seed ^ a;
        int s1 = Integer.bitCount(s0) ^ 0x373a44ea;
        int t;
        if((s0 << (s1 & 31)) > s0){
            s0 ^= s0 + a + (0x373a44ea ^ Integer.bitCount(seed));
            t = seed + s1;
        } else {
            t = 0x373a44ea ^ (926565610 + s1) * 11;
        }
        // Inside the outer XOR, & and * bind first: t ^ ((t | a) ^ (t & 0x2da) ^ (t * s0)).
        int u = t ^ ((t | a) ^ t & 0x2da ^ t * s0);
        int w = u - (s0 ^ u);
        int r = Integer.rotateLeft(s0, s0 & 0x1f) - (w + a);
        // Parsed as (rotateLeft(...) + s1) ^ s0, so the addition happens before the final XOR.
        return Integer.rotateLeft((Integer.highestOneBit(s0) ^ r) + (r >> (seed & 0x1f)), 28) + s1 ^ s0;
    }

    /**
     * Derives a mixing value fold from a, b and seed, offsets both magnitudes so neither is zero,
     * then runs Euclid's algorithm. The returned long is their greatest common divisor XORed with
     * a value built from fold and s.
     */
    public long gcdMixLong(int a, int b){
        int k = a ^ b ^ seed;
        int u = Integer.reverseBytes(k) ^ 0x373a4441;
        int p = Integer.reverseBytes(k) ^ 0x373a4441;
        int q = Integer.rotateRight(u, k & 0x1f) ^ p;
        int s = q - (k + 926565441 + k * q);
        for(int i=0;i<3;i++){
            int t = s + 1853130882;
            s = t ^ (k << (seed & 0x1f)) + (k ^ t);
        }
        int fold = Integer.rotateLeft(s, s & 0x1f) - Integer.rotateRight(s, seed & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: its magnitude becomes
        // 2147483648 instead of staying negative. Adding (fold & 0xFF) + 1 keeps ga between 1 and
        // 2147483904.
        long ga = Math.abs((long)a) + (fold & 0xFF) + 1L;
        // gb is |b| + 66, so it is at least 66.
        long gb = Math.abs((long)b) + 65 + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Trace with ga = 12 and gb = 66: the pair becomes (66, 12), then (12, 6), then (6,
            // 0), and the next pass finds ga == 0 and returns prev = 6. Each remainder is smaller
            // than its divisor, so the loop always ends.
            long prev = ga;
            ga = gb;
            if (ga == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // value flips all of the upper 32 bits of the gcd.
                return prev ^ (fold ^ Integer.rotateLeft(926565441, 31) - s);
            }
            gb = prev % ga;
        }
    }

    /**
     * Scrambles one int with seed in straight-line code: a branch picks how t starts, two rounds
     * feed x back into t, and m and z combine with a bit reversal of t for the result.
     */
    public int scrambleSeeded(int a){
        int x = seed ^ a;
        int r = Integer.reverseBytes(x) ^ 0x373a42f6;
        int t;
        if (((r | r) ^ r & 0x8f) <= r) {
            t = 926565110 - (x - seed);
            x ^= r << (a & 0x1f);
        } else {
            t = r ^ Integer.bitCount(r);
        }
        for (int k = 0; k < 2; k++) {
            int w = t - x * t;
            t = w & 0x142 ^ (seed | w);
        }
        int m = r - ((x | r) ^ x & 0x33b);
        int z = x + ((Integer.lowestOneBit(x) ^ t) - x * m);
        // Parsed as (rotateLeft(reverse(t) ^ t, 27) - m) ^ z.
        return Integer.rotateLeft(Integer.reverse(t) ^ t, 27) - m ^ z;
    }

    /**
     * Produces n longs, where n is seedVal clamped to 0..64, so zero or negative seedVal gives an
     * empty list and 100 gives 64 entries. s, p and u carry from one entry to the next, so entry i
     * depends on all earlier ones.
     */
    public List<Long> hashSequenceLongs(int seedVal){
        int s = seed ^ seedVal;
        int reverse = Integer.reverse(s);
        int p = 926565948;
        int u = reverse ^ 0x373a463c;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int[] parts = new int[2];
            int x = seed;
            parts[0] = s << (x & 0x1f);
            parts[1] = s - x;
            for (int k = 0; k < 2; k++) {
                s ^= Integer.reverse(parts[k]) ^ p ^ s * p;
            }
            int t = s - (p - p + Integer.rotateRight(u, s & 0x1f));
            // idx counts down from n - 1 to 0 and enters the state only through this comparison
            // with p * u.
            if (p * u != idx) {
                p -= (t >> (u & 0x1f)) + (t + u) * 301;
                t = u << (seed & 0x1f);
            } else {
                u += seed;
            }
            p ^= Integer.reverse(seed);
            s = (t ^ Integer.reverse(u)) - ((p | u) ^ p & 0x1dc) + (u + p) * 957;
            u = u >>> (u & 0x1f) ^ p + p;
            // Each long holds ((rotateLeft(p, 2) - u) ^ s) in its upper 32 bits and p, read
            // unsigned, in its lower 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 2) - u ^ s) << 32 ^ p & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks, reading them from last to first, so joining the
     * chunks gives that prefix reversed; for "abc" with no cut the result is ["cba"]. A chunk
     * closes after a character whenever the low three bits of the mixed registers are zero, and
     * any remainder becomes the last chunk. No chunk is empty, and a null or empty string gives an
     * empty list.
     */
    public List<String> splitByHashChunks(String s){
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 926565468;
        int q = reverseBytes ^ 0x373a445c;
        String st = (s==null)?"":s;
        int n = Math.min(st.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = st.charAt(n-1-i);
            // c widens to its UTF-16 code value, so the character reaches all later registers
            // through u.
            int u = p + p * c;
            int v = h - (Integer.rotateLeft(h, seed & 0x1f) - (Integer.highestOneBit(h) ^ u));
            if((v << (seed & 0x1f)) > u){ u = Integer.rotateLeft(v, v & 0x1f); v ^= Integer.rotateRight(u, q & 0x1f) ^ q * q; }
            else { q ^= u * seed - (seed ^ v); }
            q -= (q << (q & 0x1f)) + (q + v) * 225;
            p = u + (q - u - (q ^ v));
            h = v - (Integer.rotateRight(v, seed & 0x1f) + (q + p) * 755);
            cur.append(c);
            // setLength(0) reuses the builder after toString has already copied its contents into
            // the list.
            if(((Integer.rotateLeft(p, 14) + q ^ h) & 7) == 0){ out.add(cur.toString()); cur.setLength(0); }
        }
        if(cur.length()>0){ out.add(cur.toString()); }
        return out;
    }

    /**
     * Rescales each of the first 32 doubles by factor / (1 + |q|), where factor is 1 to 128 from
     * the low seven bits of the mix. q evolves with each element's bits, so output i depends on
     * inputs 0..i.
     */
    public double[] scaleDoubles(double[] a){
        int x = seed;
        int reverse = Integer.reverse(x);
        int p = 926565311;
        int q = reverse ^ 0x373a43bf;
        int n = (a==null)?0:Math.min(a.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that
            // differ only in sign, exponent or high mantissa bits give the same bits value.
            int bits = (int)Double.doubleToLongBits(a[i]);
            int t = x + ((q + q) * 399 - (seed + q));
            q ^= Integer.rotateLeft(q, bits & 0x1f);
            for(int j=4;j>0;j--){
                if (q - t >= q) {
                    t -= q + t;
                } else {
                    p ^= Integer.rotateRight(q, t & 0x1f);
                }
            }
            Integer.bitCount(seed);
            x = Integer.rotateRight(q, p & 0x1f) ^ (q ^ p);
            for (int j = 0; j < 2; j++) {
                int shift = q & 0x1f;
                if (Integer.rotateLeft(x, shift) <= x) {
                    x -= ((q | q) ^ q & 0x1cc) + Integer.rotateLeft(x, x & 0x1f);
                } else {
                    p += p >> shift ^ (Integer.reverse(seed) ^ q);
                }
            }
            double factor = ((double)((Integer.rotateLeft(p, 14) ^ x ^ q) & 127)) + 1.0;
            // The denominator is at least 1, so there is no division by zero; for a[i] = 2.0,
            // factor 3 and q = -1 the output is 2.0 * 3 / 2 = 3.0. NaN stays NaN, and an infinity
            // stays infinite with the same sign.
            out[i] = a[i] * factor / (1.0 + Math.abs((double) q));
        }
        return out;
    }

    /**
     * Works like a running XOR checksum: out[i] is the XOR of every packed long from steps 0..i,
     * so out[i - 1] ^ out[i] recovers step i's packed value.
     */
    public long[] prefixHashLongs(int[] a){
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int p = 926565367;
        int q = bitCount ^ 0x373a43f7;
        int n = (a==null)?0:Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int v = a[i];
            int t = (Integer.reverseBytes(q) ^ x) + (p + seed);
            q -= x + q;
            x += ((t | v) ^ t & 0x3a) - t * v;
            p = t + (x ^ v);
            Integer.lowestOneBit(v);
            for (int j = 0; j < 4; j++) {
                q += q ^ q;
            }
            // The selector is ((x | p) ^ (x & 0x13b)) & 3; values 2 and 3 both take the default
            // branch.
            switch(((x | p) ^ x & 0x13b) & 3){
            case 0: {
                int shift = p & 0x1f;
                p += (x >>> shift) - (p >>> shift);
                break;
            }
            case 1:
                q += (Integer.reverse(p) ^ x) - (x ^ p);
                break;
            default:
                q -= x + q;
                break;
            }
            // The upper 32 bits take (rotateLeft(p, 7) - q) ^ x, and the lower 32 bits take p read
            // unsigned.
            acc ^= (long) (Integer.rotateLeft(p, 7) - q ^ x) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks read from last to first, closing a chunk whenever
     * bit 1 of the mix is clear. Chunks therefore hold reversed text, and a trailing remainder
     * becomes the final chunk.
     */
    public List<String> splitStringChunks(String s){
        int x = seed;
        int k = Integer.reverseBytes(x) ^ 0x373a43d8;
        String str = (s==null)?"":s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for(int i=0;i<n;i++){
            // The char is stored as an int and cast back to char when appended, so the text comes
            // through unchanged.
            int ch = str.charAt(n-1-i);
            int rot = Integer.rotateRight(k, x & 0x1f);
            k = k ^ (rot ^ (x ^ seed)) ^ x << (seed & 0x1f);
            // Unsigned right shift by the low five bits of the character code; for 'a' (97) that
            // is 97 & 31 = 1 bit.
            x >>>= ch & 0x1f;
            for(int r=1; r>0; r--){
                int j = r - 1;
                // The ternary chooses between two updates by a signed comparison of the rotated x
                // with the constant; the loop runs exactly once, with j = 0.
                x -= Integer.rotateRight(x, seed & 0x1f) > 926565336 ? x + k ^ x + 926565336
                        : ((x | j) ^ x & 0xe9) + x * x;
            }
            buf = buf.append((char)ch);
            if( ((Integer.rotateLeft(926565336, 3) - k ^ x) & 2) == 0 ){
                out.add(buf.toString());
                // A new builder is used after each cut, so the string already added to the list is
                // not affected.
                buf = new StringBuilder();
            }
        }
        if(buf.length()>0) out.add(buf.toString());
        return out;
    }

    /**
     * Runs a fixed sequence of register updates once per element of the first 32, then packs p, q
     * and x into one long.
     */
    public long foldLongArray(long[] a){
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565377;
        int q = reverseBytes ^ 0x373a4401;
        int n = (a==null)?0:Math.min(a.length, 32);
        for(int i=0;i<n;i++){
            long v = a[i];
            for(int k=4;k>0;k--){
                int t = p + x;
                // t * 5 can overflow and turn negative, which sends that round to the else branch.
                if (t * 5 > p) {
                    x += Integer.reverse(p) ^ q ^ (Integer.bitCount(q) ^ q);
                } else {
                    p ^= t + (x + x) * 447;
                }
            }
            int d = x - q;
            p = d ^ d;
            for (int k = 1; k > 0; k--) {
                int t = x - x * q;
                x = t ^ (q + t) * 967;
            }
            x ^= (p | x) ^ p & 0x264;
        }

        // The upper 32 bits hold (rotateLeft(p, 25) - q) ^ x, and the lower 32 bits hold p read
        // unsigned.
        return (long) (Integer.rotateLeft(p, 25) - q ^ x) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 inputs to a hash value with registers carried across elements,
     * then sorts those values in place with insertion sort. The returned array holds the sorted
     * hash values, not the inputs, and a null array gives an empty one.
     */
    public int[] insertionSortInts(int[] a, boolean descending){
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565771;
        int q = reverseBytes ^ 0x373a458b;
        int n = (a==null)?0:Math.min(a.length, 32);
        int[] arr = new int[n];
        for(int j=0;j<n;j++){
            int v = a[j];
            int t = q ^ ((q + v) * 917 ^ (Integer.bitCount(x) ^ p));
            for(int r=1;r>0;r--){
                int u = r - 1;
                if (x - x >= t) {
                    x ^= (Integer.reverseBytes(seed) ^ t) + Integer.rotateRight(x, x & 0x1f);
                } else {
                    t -= Integer.reverse(u) ^ p;
                }
            }
            x ^= (seed + x) * 657 - (Integer.reverseBytes(t) ^ x);
            Integer.bitCount(p);
            p -= p >> (seed & 0x1f);
            q = x - v;
            arr[j] = Integer.rotateLeft(p, 25) - q ^ x;
        }
        for(int i=1;i<n;i++){
            int k = arr[i]; int j = i-1;
            // The strict comparisons stop at equal values, so equal keys keep their order.
            // Ascending with [3, 1, 2]: 1 moves before 3, giving [1, 3, 2], then 2 shifts 3 right,
            // giving [1, 2, 3].
            while(j>=0 && (descending ? (arr[j] < k) : (arr[j] > k))){
                arr[j+1] = arr[j]; j--; }
            // k lands in the gap left after the larger (or, when descending, smaller) elements
            // moved one slot right.
            arr[j+1] = k;
        }
        return arr;
    }

    /**
     * Groups the first 32 values under keys 0 to 12, storing v ^ p, where p is the register after
     * that element's four rounds. Map keys follow the order in which buckets were first filled.
     */
    public Map<Integer, List<Integer>> groupIntsByMod13(int[] arr){
        int x = seed;
        int p = 0x373a4489 ^ Integer.reverseBytes(x);
        int n = (arr==null)?0:Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for(int i=0;i<n;i++){
            int v = arr[i];
            int t = x >> (p & 0x1f);
            int r = x ^ Integer.rotateLeft(t, t & 0x1f);
            for(int j=4;j>0;j--){
                // p is recomputed each round from seed, t and the highest set bit of v, so only
                // the last round's value survives the loop.
                p = (seed ^ t) - (Integer.highestOneBit(v) ^ t);
                t ^= r + j;
            }
            x = (r | p) ^ p & 0x1af ^ (r ^ r);
            // Clearing the sign bit before % 13 keeps the key in 0..12.
            int key = ((Integer.rotateLeft(t, 1) - p ^ x) & 0x7fffffff) % 13;
            List<Integer> bucket = map.get(key);
            if(bucket==null){ bucket = new ArrayList<Integer>(); map.put(key, bucket); }
            bucket.add(v ^ p);
        }
        return map;
    }

    /**
     * Builds a string as long as the processed prefix (at most 64), one printable character per
     * position, from registers that evolve with each step.
     */
    public String mixString(String str){
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565968;
        int q = reverseBytes ^ 0x373a4650;
        String s = (str==null)?"":str;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            s.charAt(i);
            int t = (seed + x) * 35;
            int z = q ^ q;
            int u = x ^ t - z;
            int w = u + (u ^ p);
            p ^= p ^ w;
            int r = w ^ (w * p ^ ((p | w) ^ p & 0x11f));
            x = r ^ p * p + (r << (r & 0x1f));
            for (int j = 2; j > 0; j--) {
                x = q + p - (x ^ q);
                p += x + q ^ z;
            }
            // Adding 32 to a six-bit value gives codes 32 to 95, from space through underscore; a
            // mix whose low six bits are 33 gives 'A'.
            sb.append((char) (32 + ((Integer.rotateLeft(p, 30) - q ^ x)&63)));
        }
        return sb.toString();
    }

    /**
     * Hashes each of the first 32 inputs with carried registers into out, then selection-sorts out
     * in place. Each outer pass finds the extreme of the unsorted tail and swaps it to position i.
     */
    public int[] selectionSortInts(int[] a, boolean descending){
        int x = seed;
        Integer.reverseBytes(x);
        int n = (a==null)?0:Math.min(a.length, 32);
        int[] out = new int[n];
        int p = 926565972;
        for(int i=0;i<n;i++){
            int v = a[i];
            int t = p ^ Integer.bitCount(x) ^ ((x | v) ^ x & 0x212);
            p = x << (seed & 0x1f);
            int u = t - ((t + t) * 15 + ((x | x) ^ x & 0x38c)) - (p - p);
            for(int j=0;j<2;j++){
                x += p + v - (u + v);
                u -= u >>> (u & 0x1f) ^ (x ^ p);
            }
            x ^= p * u - (seed + p) * 355;
            out[i] = x ^ Integer.rotateLeft(p, 18) + u;
        }
        for(int i=0; i<n; i++){
            int best = i;
            for(int j=i+1; j<n; j++){
                // The strict comparison keeps the earliest extreme; when nothing beats out[i],
                // best stays i and the swap leaves the array unchanged.
                boolean cond = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if(cond) best = j;
            }
            int tmp = out[i]; out[i]=out[best]; out[best]=tmp;
        }
        return out;
    }

    /**
     * Produces one int for each of the first 32 inputs, feeding three derived values and four
     * conditional rounds through x and p before packing them. p and x carry over, so each output
     * depends on all earlier inputs.
     */
    public int[] mixIntTriple(int[] a){
        int x = seed;
        int reverse = Integer.reverse(x);
        int p = 926565285;
        int q = reverse ^ 0x373a43a5;
        int n = (a==null)?0:Math.min(a.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int[] t = new int[3];
            int v = a[i];
            // Unsigned shift by the low five bits of v, so v = 33 shifts by 1.
            p = ((p + v) * 765 ^ (Integer.highestOneBit(x) ^ x)) >>> (v & 0x1f);
            t[0] = p - seed;
            t[1] = (v | p) ^ p & 0x15c;
            t[2] = seed + q;
            for (int j = 0; j < 3; j++) {
                x ^= (t[j] | x) ^ x & 0x3bf;
            }
            for (int j = 0; j < 4; j++) {
                if ((q + seed) * 7 > x) {
                    p += Integer.reverse(seed) ^ x ^ p + p;
                } else {
                    x = q * p;
                }
            }
            x -= (x | x) ^ x & 0x20c;

            // Parsed as (rotateLeft(p, 19) - q) ^ x.
            out[i] = Integer.rotateLeft(p, 19) - q ^ x;
        }
        return out;
    }

    /**
     * Same scaling shape as scaleDoubles with different register updates: each output is a[i] *
     * factor / (1 + |q|), with factor 1 to 128.
     */
    public double[] scaleDoublesAlt(double[] a){
        int x = seed;
        int reverse = Integer.reverse(x);
        int p = 926565364;
        int q = reverse ^ 0x373a43f4;
        int n = (a==null)?0:Math.min(a.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            int bits = (int)Double.doubleToLongBits(a[i]);
            int t = x + ((p >> (bits & 0x1f)) - (x + bits));
            x = t ^ ((t + t) * 399 ^ t + p);
            for (int j = 2; j > 0; j--) {
                if (((p | j) ^ p & 0x248) < 2) {
                    x -= p * q;
                } else {
                    p ^= p + p;
                }
            }
            p ^= (Integer.highestOneBit(p) ^ p) + x * bits;
            // q + bits & 3 is (q + bits) & 3, which selects one of the four numbered cases.
            switch (q + bits & 3) {
            case 0: p ^= p * p ^ p >> (p & 0x1f); break;
            case 1: q ^= Integer.reverseBytes(bits) ^ q ^ q - p; break;
            case 2: q -= q >>> (p & 0x1f); break;
            case 3: x ^= q * p ^ (Integer.bitCount(seed) ^ q); break;
            default: q ^= Integer.highestOneBit(seed) ^ x ^ (seed + q) * 173; break;
            }
            double factor = ((double)((Integer.rotateLeft(p, 22) ^ x ^ q) & 127)) + 1.0;
            out[i] = a[i] * factor / (1.0 + Math.abs((double) q));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, visited from index n - 1 down to 0, into one packed long. Each
     * value enters as its high and low halves XORed together.
     */
    public long foldLongsAlt(long[] a){
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int p = 926565415;
        int q = bitCount ^ 0x373a4427;
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        for(int i=0;i<n;i++){
            long v = a[n-1-i];
            int folded = (int)(v ^ (v>>>32));
            for (int j = 0; j < 2; j++) {
                // This is a signed test, and the sum wraps on overflow, so it is not simply x >=
                // 0.
                if (x + q >= q) {
                    p += q - folded + ((q | q) ^ q & 0xb4);
                } else {
                    q = q + q + p * x;
                }
            }
            x += q + seed + (q << (seed & 0x1f));
            int t = p + q ^ (q ^ q);
            for (int j = 4; j > 0; j--) {
                q = q >> (x & 0x1f) ^ Integer.rotateRight(x, t & 0x1f);
                t = (seed + q) * 843;
            }
            int u = t ^ (Integer.rotateRight(q, t & 0x1f) ^ (Integer.highestOneBit(q) ^ t));
            p = u ^ (q >> (u & 0x1f) ^ ((u | u) ^ u & 0x3d5));
        }
        return (long) (Integer.rotateLeft(p, 19) - q ^ x) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters together with seedVal and seed into one int. Each character
     * picks one of four updates by (k + v) & 3, and then k, q and p are updated before the next
     * character.
     */
    public int hashStringWithSeed(String str, int seedVal){
        int k = seedVal ^ seed;
        int bitCount = Integer.bitCount(k);
        int p = 926565893;
        int q = bitCount ^ 0x373a4605;
        String s = (str==null)?"":str;
        int n = Math.min(s.length(), 64);
        for(int i=0;i<n;i++){
            char ch = s.charAt(i);
            int v = p + (q + ch);
            // The selector is 0..3; value 3 takes the default branch.
            switch((k+v)&3){
            case 0: k ^= (k + k) * 141; break;
            case 1: q -= (Integer.highestOneBit(k) ^ q) - (Integer.reverseBytes(seed) ^ q); break;
            case 2: v -= (k ^ v) - (v ^ q); break;
            default: q += v * ch; break;
            }
            int t = v - v * v;
            int shift = k & 0x1f;
            int u = t - (t >> shift ^ (Integer.reverseBytes(t) ^ k));
            k += Integer.rotateRight(q, shift) - q * k;
            // A signed comparison of the wrapped product q * k with u chooses which register takes
            // the multiply.
            if (q * k < u) {
                int w = k + (seed + u);
                k = w - (w + w) * 709;
            } else {
                q += (q + q) * 287;
            }
            p = u + ((ch + q) * 211 ^ u >> (u & 0x1f));
        }
        // Parsed as (rotateLeft(p, 5) - q) ^ k.
        return Integer.rotateLeft(p, 5) - q ^ k;
    }

    /**
     * Cuts the first 64 characters into chunks in their original order, closing a chunk after a
     * character whenever the low three bits of the mix are zero, so joining the chunks gives back
     * that prefix.
     */
    public List<String> splitByChunkOf8(String s){
        int x = seed;
        int reverse = Integer.reverse(x);
        int p = 926565200;
        int q = reverse ^ 0x373a4350;
        String str = (s==null)?"":s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            // A fresh three-slot array is made for each character; its slots are added into p
            // together with x below.
            int[] code = new int[3];
            int ch = str.charAt(i);
            q -= (q + q) * 423 + (x << (ch & 0x1f));
            int t = x ^ p + q;
            p += Integer.rotateRight(t, q & 0x1f);
            x = t + ((Integer.reverseBytes(t) ^ t) - (t + t) * 101);
            code[0] = (x | x) ^ x & 0x338;
            code[1] = q * x;
            code[2] = (q | q) ^ q & 0x274;
            for(int j=0;j<3;j++){ p += code[j] + x; }
            sb.append((char)ch);
            if(((Integer.rotateLeft(p, 12) - q ^ x) & 7) == 0){ out.add(sb.toString()); sb.setLength(0); }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts when bits 1 and 2 of the mix are
     * both zero (mask 6). The reversed-order chunks are returned as an array.
     */
    public String[] splitChunksStrings(String s){
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int p = 926565253;
        int q = bitCount ^ 0x373a4385;
        String str = (s==null)?"":s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            int ch = str.charAt(n-1-i);
            int t = q - (q ^ seed);
            int u = t ^ p - p - (t - seed);
            int w = x ^ (u + ch) * 23;
            // u + u == u holds only for u = 0, since doubling any other int changes it even after
            // wrapping.
            if (u + u == u) {
                int r = p * u;
                p = r ^ (u ^ u ^ r + ch);
            } else {
                p += seed;
            }
            q = u + (w - seed);
            x = w + ((w + w) * 83 - (q + q) * 787);
            for (int j = 0; j < 2; j++) {
                q += (p >>> (q & 0x1f)) - (q + q);
            }
            sb.append((char)ch);
            if(((Integer.rotateLeft(p, 29) + q ^ x) & 6) == 0){ out.add(sb.toString()); sb.setLength(0); }
        }
        if(sb.length()>0) out.add(sb.toString());
        // Sizing the target array to out.size() lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 32 strings under normalized keys: each string is trimmed (null counts as
     * "") and given a hex suffix of 0 to 1f from the registers at that position. The suffix
     * depends on the string's hashCode and on earlier entries, so equal strings may land under
     * different keys. Each key's count is the number of positions that produced it.
     */
    public Map<String, Integer> countStringsAlt(String[] arr){
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565324;
        int q = reverseBytes ^ 0x373a43cc;
        int n = (arr==null)?0:Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for(int i=0;i<n;i++){
            String s = arr[i];
            // A null entry uses code 0 here.
            int code = (s==null) ? 0 : s.hashCode();
            int t = p - (Integer.bitCount(p) ^ p);
            Integer.rotateLeft(x, x & 0x1f);
            for (int j = 0; j < 4; j++) {
                x += t >> (t & 0x1f);
            }
            int u = x - ((q | x) ^ q & 0xf5);
            // t - code & 3 is (t - code) & 3.
            switch (t - code & 3) {
            case 0: t ^= q - u; break;
            case 1: u += (u ^ u) + (u >> (u & 0x1f)); break;
            case 2: u -= (seed | u) ^ u & 0x72 ^ u * t; break;
            default: q -= u ^ q; break;
            }
            p = Integer.highestOneBit(t) ^ q;
            x = u - ((q << (p & 0x1f)) - u * q);
            // Example: " ab " with a suffix value of 26 becomes "ab1a". Integer.toHexString gives
            // lowercase digits without padding, so values below 16 add one character.
            String norm = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(p, 10) + q ^ x) & 0x1F);
            Integer count = map.get(norm);
            map.put(norm, (count==null) ? 1 : count+1);
        }
        return map;
    }

    /**
     * Reads the first 64 characters from last to first and cuts whenever the low two bits of the
     * mix are zero; a trailing remainder becomes the last chunk.
     */
    public List<String> splitByHashChunksAlt(String s){
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565727;
        int q = reverseBytes ^ 0x373a455f;
        String st = (s==null)?"":s;
        int n = Math.min(st.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = st.charAt(n-1-i);
            // rotateLeft(q, q & 31) & 3 is always 0..3; values 2 and 3 share the default update.
            switch (Integer.rotateLeft(q, q & 0x1f) & 3) {
            case 0: p -= (seed + q) * 45; break;
            case 1: q ^= x >> (x & 0x1f); break;
            default: p ^= q + x + (p >> (p & 0x1f)); break;
            }
            int t = p >> (q & 0x1f);
            p = t - (q + seed);
            int u = x + x;
            x = u - ((seed + p) * 723 - (p + u) * 895);
            for (int j = 0; j < 3; j++) {
                // x ^ (x ^ c) equals c, so each of the three rounds sets x to c - rotateRight(q, c
                // & 31), which is the same every round because q does not change here.
                int w = x ^ (x ^ c);
                x = w - Integer.rotateRight(q, w & 0x1f);
            }
            cur.append(c);
            if(((Integer.rotateLeft(p, 25) + q ^ x) & 3) == 0){ out.add(cur.toString()); cur.setLength(0); }
        }
        if(cur.length()>0){ out.add(cur.toString()); }
        return out;
    }

    /**
     * Additive running total: out[i] is the sum, modulo 2^64, of every packed long from steps
     * 0..i, so out[i] - out[i - 1] recovers step i.
     */
    public long[] prefixHashLongsAlt(int[] a){
        int x = seed;
        int reverse = Integer.reverse(x);
        int p = 926565795;
        int q = reverse ^ 0x373a45a3;
        int n = (a==null)?0:Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int v = a[i];
            int t = q ^ q - p + (x >> (x & 0x1f));
            p = Integer.rotateRight(x, p & 0x1f);
            q = t - ((x | t) ^ x & 0x65) ^ p;
            x += p + x ^ x + x;
            // The product wraps before the signed comparison with q.
            if ((x + p) * 543 < q) {
                int u = q ^ (x >> (x & 0x1f) ^ (Integer.reverseBytes(p) ^ x));
                q = u ^ x - u;
            } else {
                // Only this branch folds the input v into the state.
                p += x - v;
            }
            acc += (long) (Integer.rotateLeft(p, 28) + q ^ x) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, visited from index n - 1 down to 0, into one packed long. Each
     * value enters as folded, the XOR of its high and low 32 bits.
     */
    public long foldLongsReverse(long[] a){
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565918;
        int q = reverseBytes ^ 0x373a461e;
        int n = (a==null)?0:Math.min(a.length, 32);
        for(int i=0;i<n;i++){
            long v = a[n-1-i];
            int folded = (int)(v ^ (v>>>32));
            int t = p + q * folded;
            Integer.reverse(q);
            x = (q + t) * 679;
            // The rotation amount comes from folded, so the branch taken depends on the current
            // input.
            if (Integer.rotateRight(x, folded & 0x1f) != t) {
                x = t ^ q;
                p = t - ((Integer.lowestOneBit(q) ^ q) + (folded + t));
            } else {
                p = t - (seed ^ q);
            }
        }
        return (long) (Integer.rotateLeft(p, 16) ^ x ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs from first to last. The XOR of each value's halves supplies only a
     * five-bit shift amount, so values whose folded low five bits match affect the state the same
     * way.
     */
    public long foldLongArrayAlt(long[] a){
        int x = seed;
        int reverse = Integer.reverse(x);
        int p = 926565663;
        int q = reverse ^ 0x373a451f;
        int n = (a==null)?0:Math.min(a.length, 32);
        for(int i=0;i<n;i++){
            long v = a[i];
            int t = p + (x * x - (p + seed) * 9);
            q -= t * seed - Integer.rotateRight(x, seed & 0x1f);
            int shift = (int) (v ^ (v >>> 32)) & 0x1f;
            p = t << shift ^ ((t | t) ^ t & 0x2fa);
            // The selector is (q >>> (seed & 31)) & 3, a value from 0 to 3; values 2 and 3 share
            // the default.
            switch (q >>> (seed & 0x1f) & 3) {
            case 0: x = p - seed; break;
            case 1: p ^= Integer.rotateRight(p, shift) + ((seed | q) ^ q & 0x1dc); break;
            default: q += x * seed + seed * p; break;
            }
            // ((x | q) ^ (x & 0x305)) == q compares all 32 bits.
            if (((x | q) ^ x & 0x305) == q) {
                x += x >> (seed & 0x1f);
            } else {
                p -= p - q - (seed ^ p);
            }
        }
        return (long) (Integer.rotateLeft(p, 11) - q ^ x) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Same counting scheme as countStringsAlt with different register updates: the trimmed string
     * plus a hex suffix of 0 to 1f, counted once per position that produced that key.
     */
    public Map<String, Integer> countStrings(String[] arr){
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565852;
        int q = reverseBytes ^ 0x373a45dc;
        int n = (arr==null)?0:Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for(int i=0;i<n;i++){
            String s = arr[i];
            int code = (s==null) ? 0 : s.hashCode();
            int[] parts = {x + x, x ^ p, (seed + q) * 331};
            // Each round overwrites q (p ^ p is 0), so q ends as the last slot, (seed + q) * 331
            // computed from the old q, plus x.
            for (int j = 0; j < 3; j++) {
                q = (p ^ p) + (parts[j] + x);
            }
            // The string's hashCode only supplies a rotation amount, its low five bits.
            int rot = Integer.rotateLeft(p, code & 0x1f);
            int t;
            switch ((q ^ p) & 3) {
            case 0: t = p - q * p; break;
            case 1: t = p + (p << (rot & 0x1f)); break;
            default: t = Integer.reverse(p) ^ q ^ (Integer.highestOneBit(seed) ^ rot); break;
            }
            p = t - (((rot | seed) ^ rot & 0xd9) + (t + seed) * 13);
            x = rot ^ ((seed | p) ^ p & 0x117);
            String norm = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(p, 24) - q ^ x) & 0x1F);
            Integer count = map.get(norm);
            map.put(norm, (count==null) ? 1 : count+1);
        }
        return map;
    }

    /**
     * Copies every entry into a new LinkedHashMap, rewriting each key as prefix + key + a hex
     * suffix and turning each value into its String.valueOf form. The suffix depends on the key's
     * hashCode and on the entries seen before it, so the same map iterated in a different order
     * gives different keys. If two rewritten keys are equal, the later put replaces the earlier
     * value.
     */
    public Map<String, String> prefixMapKeys(Map<String,String> map, String prefix){
        int x = seed;
        int h = 0x373a4599 ^ Integer.reverseBytes(x);
        // A null map returns a new empty map; the input map is only read.
        if(map==null) return new LinkedHashMap<String,String>();
        Map<String,String> out = new LinkedHashMap<String,String>();
        String pre = (prefix==null) ? "" : prefix;
        for(Map.Entry<String,String> e : map.entrySet()){
            // String.valueOf turns a null key into "null", so hashCode never sees null; values are
            // converted the same way below.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int t = h ^ Integer.rotateLeft(x, code & 0x1f);
            h = t ^ t << (t & 0x1f);
            Integer.rotateRight(h, x & 0x1f);
            int u = Integer.bitCount(x) ^ h;
            int d;
            if ((x ^ x) != 13) {
                u += Integer.lowestOneBit(code) ^ h;
                int w = x + h;
                d = w ^ w * 791;
            } else {
                d = code * h;
            }
            x += d;
            // The suffix is (rotateLeft(u, 2) + h) ^ x. toHexString prints it as an unsigned
            // 32-bit value in lowercase, 1 to 8 digits, so -1 gives "ffffffff".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 2) + h ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int with seed in straight-line code plus a two-round loop on p. The final
     * branch updates q or leaves it as it is, by a signed comparison of q - seed with value.
     */
    public int scrambleIntAlt(int value){
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int p = 926565371;
        int q = reverse ^ 0x373a43fb;
        for (int j = 2; j > 0; j--) {
            if ((p ^ p) >= x) {
                p -= (p + value) * 527;
            } else {
                p += (p + j) * 927;
            }
        }
        int t = p - (q - value - (Integer.lowestOneBit(p) ^ q)) - (Integer.bitCount(seed) ^ q);
        int u = (x + t) * 485 + t * value;
        int w = (u >> (u & 0x1f)) + (u + q);
        int r;
        if (q - seed < value) {
            q += x - value ^ (w + seed) * 117;
            r = x - (seed + q) * 623;
        } else {
            r = x ^ (value + w) * 731;
        }
        // Parsed as rotateLeft(w + rotateRight(q, w & 31), 11) ^ r ^ q.
        return Integer.rotateLeft(w + Integer.rotateRight(q, w & 0x1f), 11) ^ r ^ q;
    }

    /**
     * Maps each of the first 32 ints to one output, with p, q and x carried across elements so
     * output i depends on inputs 0..i.
     */
    public int[] mixInts(int[] values){
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565419;
        int q = reverseBytes ^ 0x373a442b;
        int n = (values==null)?0:Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                // q ^ q ^ v is v, so each of the three rounds sets q to v before updating x.
                q ^= q ^ v;
                x += p + p ^ ((x | q) ^ x & 0x20f);
            }
            int t = p + (q + p) * 381;
            int u = x + (t + v ^ t + x);
            q = t << (q & 0x1f);
            p = t - ((t << (q & 0x1f)) - (Integer.highestOneBit(t) ^ u));
            // Signed comparison: when it holds, q and p take the multiply path; otherwise only u
            // is adjusted.
            if ((v ^ u) >= q) {
                q = u - q;
                p -= (p >> (q & 0x1f)) + (p + q) * 991;
            } else {
                u += u + q - (p + u);
            }
            x = u - (u >>> (u & 0x1f));
            out[i] = Integer.rotateLeft(p, 31) + q ^ x;
        }
        return out;
    }

    /**
     * Runs value through a new MixHasher5's mixLoop first, then scrambles that result with seed;
     * whatever mixLoop returns replaces value in every later step.
     */
    public int scrambleViaHasher(int value){
        int mixed = new MixHasher5().mixLoop(value);
        int x = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565094;
        int q = reverseBytes ^ 0x373a42e6;
        if ((q ^ x) >= mixed) {
            q ^= 926565094 >>> (seed & 0x1f) ^ 0x373a40e6;
            x -= -1981824478 - mixed;
        } else {
            p = 0x373a42e6 ^ (mixed ^ q ^ x - 926565094);
        }
        int t = ((q | q) ^ q & 0xd0) + (seed + x) * 947 ^ q;
        int u = t + (Integer.reverse(t) ^ p);
        int w = p >> (x & 0x1f) ^ p;
        // u <<= u & 31 shifts by u's own low five bits, which change after each shift.
        for (int j = 0; j < 3; j++) {
            w ^= Integer.reverse(w);
            u <<= u & 0x1f;
        }
        int r = u + (u >>> (seed & 0x1f));
        // Parsed as x ^ (rotateLeft(w, 10) - r).
        return x ^ Integer.rotateLeft(w, 10) - r;
    }

    /**
     * Because t ^ t and u ^ u are zero, z is 0 and w is -x, so the result reduces to rotateLeft(-x
     * & ~0x18a, 24) ^ x with x = seed ^ value. For x = 1 this is rotateLeft(0xFFFFFE75, 24) ^ 1 =
     * 0x75FFFFFE ^ 1 = 0x75FFFFFF.
     */
    public int quickScramble(int value){
        int x = seed ^ value;
        Integer.reverseBytes(x);
        int t = 926565684 * x;
        int z = t ^ t;
        int u = t - (seed ^ x);
        int w = z >> (value & 0x1f) ^ (u ^ u) - (z + x);
        return Integer.rotateLeft(w & 0x18a ^ (w | w) ^ Integer.rotateRight(z, x & 0x1f), 24) + z ^ x;
    }

    /**
     * Spreads the first 64 characters over 13 counters, adding the low two bits of p plus one (1
     * to 4) per character; a null or empty string gives 13 zeros.
     */
    public int[] charBucketCountsAlt(String s){
        int x = seed;
        int p = 0x373a42bb ^ Integer.reverseBytes(x);
        String st = (s==null) ? "" : s;
        int n = Math.min(st.length(), 64);
        int[] counts = new int[13];
        for(int i=0;i<n;i++){
            char c = st.charAt(i);
            int t = p - p ^ ((x | p) ^ x & 0x231);
            int u = t + Integer.rotateRight(t, p & 0x1f);
            for (int j = 2; j > 0; j--) {
                u = (u + c) * 739;
                p ^= (p + p) * 991 + (Integer.reverse(x) ^ u);
            }
            int w = u + Integer.rotateLeft(u, c & 0x1f);
            // The product wraps, so this signed comparison can go either way whatever the sign of
            // w.
            if ((w + p) * 635 < w) {
                p = (Integer.reverseBytes(p) ^ w) + (p ^ Integer.highestOneBit(p));
                x ^= w ^ c;
            } else {
                w += Integer.highestOneBit(c) ^ w;
            }
            // Clearing the sign bit before % 13 keeps the index in 0..12.
            counts[((Integer.rotateLeft(w - (w + x), 6) ^ x ^ p) & 0x7fffffff) % 13] += (p & 3) + 1;
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first, cuts when bit 1 of the mix is zero, and
     * returns the chunks as an array.
     */
    public String[] splitChunksStringsAlt(String s){
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int p = 926565937;
        int q = bitCount ^ 0x373a4631;
        String str = (s==null)?"":s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            int[] parts = new int[2];
            char ch = str.charAt(n-1-i);
            parts[0] = Integer.rotateRight(q, ch & 0x1f);
            parts[1] = q + p;
            for (int j = 0; j < 2; j++) {
                q = q * seed - (parts[j] + p);
            }
            int t = q + seed;
            // x ^= x * ch; once x becomes 0 it stays 0 for the rest of the call.
            x ^= x * ch;
            for (int j = 4; j > 0; j--) {
                if ((Integer.lowestOneBit(j) ^ p) <= t) {
                    t -= Integer.lowestOneBit(x) ^ t;
                } else {
                    p ^= p - t;
                }
            }
            q = t + (seed + t) * 191;
            sb.append(ch);
            if(((Integer.rotateLeft(p, 2) + q ^ x) & 2) == 0){ out.add(sb.toString()); sb.setLength(0); }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns an int hash of seedVal and seed, stepping the registers once per processed character
     * of the first 64.
     */
    public int hashStringWithSeedAlt(String str, int seedVal){
        int x = seedVal ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 926565473;
        int q = reverseBytes ^ 0x373a4461;
        String s = (str==null)?"":str;
        int n = Math.min(s.length(), 64);
        for(int i=0;i<n;i++){
            s.charAt(i);
            for (int r = 2; r > 0; r--) {
                int j = r - 1;
                // x is reset to seed * p in both inner rounds, so its value from before the loop
                // does not reach q.
                x = seed * p;
                q = Integer.rotateLeft(x, x & 0x1f) + (x << (j & 0x1f));
            }
            int t = q + p - (seed + x) * 157 + p;
            x += (q | q) ^ q & 6 ^ (t + x) * 769;
            for (int j = 3; j > 0; j--) {
                if ((q ^ seed) >= t) {
                    q += (x >>> (t & 0x1f)) + seed * t;
                } else {
                    x = Integer.rotateLeft(t, x & 0x1f);
                }
            }
            p = (Integer.bitCount(q) ^ q) + Integer.rotateRight(t, t & 0x1f) ^ t;
            q -= (x | p) ^ x & 0x1f2 ^ x >> (x & 0x1f);
        }
        return Integer.rotateLeft(p, 18) - q ^ x;
    }

    /**
     * Same Euclid shape as gcdMixLong, but both offsets come from the mixing values: ga = |a| + (p
     * & 0xff) + 1 and gb = |b| + (r & 0xff) + 1, each at least 1.
     */
    public long gcdMixLongAlt(int a, int b){
        int k = a ^ b ^ seed;
        int u = 0x373a4449 ^ Integer.reverseBytes(k);
        int t = (k + a) * 597;
        int w = t ^ u + t;
        int p = (k + k) * 765 ^ k ^ (Integer.reverseBytes(a) ^ w) + (w << (w & 0x1f));
        int q = u ^ w << (a & 0x1f);
        int r = w + (q * w + (q + w) * 981);
        long ga = Math.abs((long) a) + (p & 0xff) + 1L;
        long gb = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = ga;
            ga = gb;
            if (ga == 0L) {
                // prev is the gcd of the adjusted magnitudes; the int mix is sign-extended before
                // the XOR.
                return prev ^ (Integer.rotateLeft(r, 22) + q ^ p);
            }
            gb = prev % ga;
        }
    }

    /**
     * Produces seedVal clamped to 0..64 longs, with s and u carried between entries. The lower 32
     * bits of every entry are the same constant, so entries differ only in their upper halves.
     */
    public List<Long> hashSequenceLongsAlt(int seedVal){
        int s = seed ^ seedVal;
        int u = Integer.reverseBytes(s) ^ 0x373a42a0;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            for (int r = 2; r > 0; r--) {
                if (Integer.rotateRight(926565024, u & 0x1f) < s) {
                    s = s + u ^ s >> (seed & 0x1f);
                } else {
                    s = seed + u - (s - s);
                }
            }
            int[] parts = new int[2];
            u += u ^ s;
            parts[0] = 926565024 >> (u & 0x1f);
            // idx counts down from n - 1, so the first entry mixes in the largest index.
            parts[1] = Integer.reverse(idx) ^ 0x373a42a0;
            for (int k = 0; k < 2; k++) {
                s += Integer.bitCount(u) ^ s ^ u << (parts[k] & 0x1f);
            }
            int x = seed;
            s = (s ^ ((0x373a42a0 | s) ^ 0x80) - (s - x) | 0x373a42a0) ^ 0x2a0 ^ x + u;
            out.add(Long.valueOf((long) (Integer.rotateLeft(926565024, 7) - u ^ s) << 32 ^ 926565024 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes each of the first 32 inputs with x and p carried, then insertion-sorts those hash
     * values in the chosen direction.
     */
    public int[] insertionSortIntsAlt(int[] a, boolean descending){
        int x = seed;
        int p = Integer.bitCount(x) ^ 0x373a44c0;
        int n = (a==null)?0:Math.min(a.length, 32);
        int[] arr = new int[n];
        for(int j=0;j<n;j++){
            int v = a[j];
            int t = (p ^ p) - (Integer.reverseBytes(seed) ^ 0x373a44c0);
            int u = x + 926565568 * x;
            int w = t & 0xaf ^ (t | 0x373a44c0);
            if (u + 926565568 < w) {
                p = w - ((u | w) ^ u & 0x32d);
                u -= Integer.highestOneBit(p) ^ u;
            } else {
                p = w + (w - w);
            }
            // The input enters only here, through Integer.reverse(v), which mirrors its bit order.
            x = u - (Integer.reverse(v) ^ 0x373a44c0);
            arr[j] = Integer.rotateLeft(926565568, 24) ^ x ^ p;
        }
        for(int i=1;i<n;i++){
            int k = arr[i]; int j = i-1;
            while(j>=0 && (descending ? (arr[j] < k) : (arr[j] > k))){
                arr[j+1] = arr[j]; j--; }
            arr[j+1] = k;
        }
        return arr;
    }

    /**
     * Additive running totals of one packed long per element: prefix[i] is the sum, modulo 2^64,
     * of steps 0..i.
     */
    public long[] cumulativeHashesAlt(int[] a){
        int x = seed;
        int reverse = Integer.reverse(x);
        int p = 926565679;
        int q = reverse ^ 0x373a452f;
        int n = (a==null) ? 0 : Math.min(a.length, 32);
        long[] prefix = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int v = a[i];
            int t = q ^ (Integer.lowestOneBit(p) ^ p);
            // The selector is 0..3, so each numbered case covers one value.
            switch ((Integer.highestOneBit(seed) ^ x) & 3) {
            case 0: p -= Integer.rotateRight(p, t & 0x1f); break;
            case 1: x ^= x ^ t; break;
            case 2: x += x + x; break;
            case 3: x = (p + p) * 949 - t * p; break;
            default: p -= t + p - (p - x); break;
            }
            q = t - (p ^ x);
            x += x * seed;
            p += seed * p ^ q * p;
            acc += (long) (Integer.rotateLeft(p, 15) + q ^ x) << 32 ^ p & 0xffffffffL;
            prefix[i] = acc;
        }
        return prefix;
    }

    /**
     * Groups the first 32 values under keys 0 to 10, storing v ^ q. This loop never reassigns q,
     * so every stored entry XORed with the starting q gives back its input.
     */
    public Map<Integer, List<Integer>> groupIntsByMod11(int[] values){
        int x = seed;
        int reverse = Integer.reverse(x);
        int p = 926565768;
        int q = reverse ^ 0x373a4588;
        int n = (values==null)?0:Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for(int i=0;i<n;i++){
            int v = values[i];
            int t = p - (Integer.rotateRight(p, q & 0x1f) + (p ^ x));
            int u = t ^ (Integer.highestOneBit(t) ^ q ^ (q ^ t));
            x ^= (q + x) * 649 - (u + q) * 519;
            p = u * seed + ((q | v) ^ q & 0x182);
            for (int j = 0; j < 3; j++) {
                p ^= x + q ^ (p + x) * 169;
                // On round j = 0 this subtracts 0, so x changes here only on rounds 1 and 2.
                x -= p * j;
            }
            // Clearing the sign bit before % 11 keeps the key in 0..10.
            int key = ((Integer.rotateLeft(p, 5) ^ x ^ q) & 0x7fffffff) % 11;
            List<Integer> bucket = map.get(key);
            if(bucket==null){ bucket = new ArrayList<Integer>(); map.put(key, bucket); }
            bucket.add(v ^ q);
        }
        return map;
    }
}
