/*
 * Turns strings, int, long and double arrays, byte arrays, maps and int pairs into deterministic
 * mixed results: split pieces, bucket maps, histograms, hashes, sorted mixed values and packed
 * longs. Each method keeps its working state in locals such as a, b and c, and from the instance
 * it reads only the public seed field, so calls do not affect one another. Inputs are capped at 64
 * chars, 32 elements or a 16 by 16 matrix, and null arrays, strings and maps act as empty. Java
 * precedence matters throughout: + and - bind tighter than shifts, shifts bind tighter than
 * comparisons, and & binds tighter than ^, which binds tighter than |.
 */
package app.hash38;

import app.hash100.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher — integer mixing utilities.
 * The mixing arithmetic is done with ints.
 */
public final class MixHasher {
    public final long salt;
    /**
     * Every method below reads this as a shared key; it is public and mutable, so reassigning it
     * changes the output of all later calls.
     */
    public int seed = 472100; // default seed

    public MixHasher() {
        salt = 995352007L;
    }

    // 1) Split into chunks by condition
    public String[] splitChunks(String s) {
        int a = seed;
        int b = 995352300;
        int c = Integer.reverse(a) ^ 0x3b53deec;
        s = s == null ? "" : s;
        // Only the first 64 characters are read, so for a 100-char string the pieces rebuild
        // s.substring(0, 64); null becomes "" and yields an empty array.
        int cap = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<cap;i++){
            char ch = s.charAt(i);
            // Parses as b ^ (c >> (seed & 31)); the shift distance is the low five bits of seed,
            // which is the same range Java uses for any int shift.
            int x = b ^ c >> (seed & 31);
            int d = c + c;
            // Multiplication binds tighter than &, so op is (d * 881) & 3 and lies in 0..3; values
            // 2 and 3 share the last branch.
            int op = d * 881 & 3;
            if (op==0){ int low = Integer.lowestOneBit(c) ^ x; c = c ^ seed ^ low; }
            else if (op==1){ x ^= d * 183 ^ (Integer.lowestOneBit(a) ^ a); }
            else { a += a; }
            for (int t=0;t<4;t++){ int y = x ^ ((c | c) ^ c & 0x73 ^ (Integer.highestOneBit(seed) ^ x)); x = (Integer.reverseBytes(seed) ^ y) - (y + a); }
            b = x ^ a + x;
            int e = a - a * a;
            a = e + (Integer.rotateLeft(e, c & 31) ^ ((b | e) ^ b & 0x1c2)) - (c >> (seed & 31));
            cur.append(ch);
            // split after this char when the low two bits of the mixed state are zero
            if (((Integer.rotateLeft(b, 20) - c ^ a) & 3) == 0) {
                // A piece is closed only right after a char has been appended, so no empty string
                // is added here.
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps an empty piece out when the last char
        // already closed one.
        if (cur.length()>0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 2) Bucket by discrete key (grouped)
    public Map<Integer, List<Integer>> bucketByMixedKey(int[] src) {
        int a = seed;
        Integer.reverseBytes(a);
        // At most 32 elements are mixed and the rest of the array is ignored; a null array gives
        // an empty map.
        int n = src == null ? 0 : Math.min(src.length, 32);
        // TreeMap returns buckets in ascending key order, and only buckets that received at least
        // one value appear.
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        int c = 995352629;
        for (int i=0;i<n;i++){
            int v = src[i];
            int d = a ^ v;
            int sh = a & 31;
            c = c >> sh ^ d + c;
            int e = a ^ (d >> sh ^ (Integer.reverse(d) ^ d));
            for (int t=3;t>0;t--){ d -= c * c; e -= (c + seed) * 957 - e * t; }
            a = (e >> (seed & 31)) + (c + d);
            Integer.rotateRight(c, c & 31);
            Integer.rotateLeft(c, v & 31);
            for (int t=0;t<4;t++) d -= (a >> (d & 31)) - seed * d;
            int key = (Integer.rotateLeft(c, 21) - d ^ a);
            // Masking the sign bit before % keeps the bucket in 0..12: a key of -5 becomes
            // 2147483643, and 2147483643 % 13 is 6, whereas -5 % 13 would be -5.
            int bucket = (key & 0x7fffffff) % 13;
            List<Integer> lst = m.get(bucket);
            // The list stores v ^ d, not v itself, so callers get mixed values grouped by bucket,
            // each list in processing order.
            if (lst==null){ lst=new ArrayList<Integer>(); m.put(bucket,lst);} lst.add(v ^ d);
        }
        return m;
    }

    // 3) Bucket in reverse with LinkedHashMap ordering
    public Map<Integer, List<Integer>> bucketReverseOrdered(int[] src) {
        int a = seed;
        int b = 995352183;
        int c = Integer.bitCount(a) ^ 0x3b53de77;
        int n = src == null ? 0 : Math.min(src.length, 32);
        // LinkedHashMap keeps buckets in the order they were first hit, which follows the reversed
        // input.
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i=0;i<n;i++){
            // Elements are taken from index n-1 down to 0, so for src {1, 2, 3} the value 3 is
            // mixed first and starts the state chain.
            int v = src[n-1-i];
            for (int t=0;t<2;t++){ b ^= a + v - (c ^ b); int sh = a & 31; c += Integer.rotateRight(c, sh) - (a >> sh); }
            int cond = a | b;
            if ((a & 0xb0 ^ cond) == b) {
                c -= cond ^ b & 0x27e ^ (seed ^ b);
            } else {
                b -= (c | c) ^ c & 0x50;
            }
            int t = a + c;
            int d = (b >> (v & 31)) - t;
            c = c + (d + c - t * 359) - (d + a + (d - a));
            b = d + (d - v + (seed ^ a));
            int key = (Integer.rotateLeft(b, 21) ^ a ^ c);
            // Same sign-bit mask as above, giving buckets 0..15.
            int bucket = (key & 0x7fffffff) % 16;
            List<Integer> lst = m.get(bucket);
            if (lst==null){ lst=new ArrayList<Integer>(); m.put(bucket,lst);} lst.add(v ^ c);
        }
        return m;
    }

    // 4) Mix two ints into a Long using Euclid-like residual iteration
    public long mixPair(int x, int y) {
        // x, y and seed are folded with xor, so swapping x and y gives the same a; the gcd step
        // and lo still use x and y separately.
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3b53dfd0;
        Integer.rotateRight(995352528, 16);
        int acc = Integer.rotateLeft(b, b & 31);
        for (int i=0;i<1;i++){ acc = Integer.reverse(acc) ^ a; a = seed ^ b; }
        int prod = b * a;
        int lo = prod ^ x;
        // Euclid on absolute values using long; the gcd is folded into the result
        long p = Math.abs((long)x) + (prod & 0xFF) + 1L;
        long q = Math.abs((long)y) + (acc & 0xFF) + 1L;
        // Remainder loop: starting from p 12 and q 8 it moves to (8, 4) and then (4, 0), leaving
        // the gcd 4 in p.
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int expression is sign-extended to long for the xor, so a negative mix sets all
        // upper 32 bits of the result.
        return (p ^ (lo ^ (prod ^ Integer.rotateLeft(acc, 19))));
    }

    // 5) Byte-wise mixing with a key
    public byte[] mixBytesOnce(byte[] data, int seedInt) {
        // The caller's seedInt and the instance seed both enter the starting state.
        int a = seedInt ^ seed;
        int b = 995352174;
        int c = Integer.reverseBytes(a) ^ 0x3b53de6e;
        // Output length is min(data.length, 32); null data yields an empty array.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i=0;i<len;i++){
            // A byte widens with sign extension, so 0xFF enters the arithmetic as -1, not 255.
            byte x = data[i];
            a = a + (Integer.lowestOneBit(x) ^ a) - b * x;
            b ^= c + a - (x + a) * 405;
            int acc2 = (seed + b) * 973 + (c - c);
            int op = (a + acc2) * 623 & 3;
            if (op==0){ b = (a | a) ^ a & 0x2bf ^ b - b; }
            else if (op==1){ b ^= acc2 * a; }
            else if (op==2){ b += Integer.rotateRight(b, a & 31) ^ (a ^ b); }
            else if (op==3){ a -= Integer.rotateRight(b, b & 31); }
            else { a += acc2 >> (b & 31); }
            c = seed + a + (b + seed);
            // The (byte) cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 30) + c ^ a);
        }
        return out;
    }

    // 6) Split segments simple
    public List<String> splitSegments(String s) {
        int a = seed;
        int b = 995352467;
        int c = Integer.reverse(a) ^ 0x3b53df93;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++){
            // Characters are read from position n-1 down to 0, so segments hold reversed text: for
            // "abc" the pieces joined in order give "cba". Only the first 64 chars are ever read.
            char ch = s.charAt(n-1-i);
            int sh = ch & 31;
            int d = a ^ (b ^ a) - Integer.rotateRight(a, sh);
            if (((d | seed) ^ d & 0x2b6) >= d) { d += c ^ c; b = b - seed ^ (b + b) * 31; }
            else { b ^= (c + d) * 655 - (b ^ d); }
            int e = d ^ Integer.rotateLeft(b, sh);
            a = e - ((b ^ seed) + Integer.rotateRight(e, seed & 31));
            cur.append(ch);
            // & 5 tests bits 0 and 2, so a segment closes after this char only when both bits are
            // zero.
            if (((Integer.rotateLeft(b, 2) - c ^ a) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length()>0) out.add(cur.toString());
        return out;
    }

    // 7) Hash a string into an int with a seed
    public int hashStringWithSeed(String s, int seedInt) {
        // An empty or null string skips the loop and returns rotateLeft(b, 10) ^ a ^ c from the
        // starting state, which still depends on seedInt and seed.
        int a = seedInt ^ seed;
        int b = 995352620;
        int c = Integer.reverse(a) ^ 0x3b53e02c;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i=0;i<n;i++){
            char ch = s.charAt(i);
            int d = b + (a >>> (b & 31));
            int e = ((a | a) ^ a & 0x7a) - (c + a) * 213;
            // The rotated d is compared with the char's code, so the branch taken depends on both
            // the state and the character.
            if (Integer.rotateRight(d, d & 31) != ch){
                b = seed * e ^ d;
                e ^= b >> (ch & 31);
            } else {
                b = d + ((e | a) ^ e & 0x24b ^ (a + d) * 649);
            }
            a ^= (e + a) * 119;
            Integer.bitCount(a);
            Integer.rotateRight(b, seed & 31);
            // e & 31 does not change inside this loop, so four right rotations by k equal one
            // rotation by 4k mod 32.
            for (int t=0;t<4;t++) a = Integer.rotateRight(a, e & 31);
            int f = a * e ^ e;
            c = f - ((b + f) * 243 ^ (f ^ f));
        }
        return Integer.rotateLeft(b, 10) ^ a ^ c;
    }

    // 8) Histogram of characters over 8 bins
    public int[] histogramChars8(String s) {
        int a = seed;
        int b = 995352303;
        int c = Integer.bitCount(a) ^ 0x3b53deef;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        // Each char read adds (c & 3) + 1, between 1 and 4, to exactly one bin, so the counts sum
        // to between n and 4n.
        int[] hist = new int[8];
        for (int i=0;i<n;i++){
            char ch = s.charAt(i);
            // a ^ a is zero, so a is reset at the start of each char and earlier values of a do
            // not carry into d.
            a ^= a;
            int d = (b ^ (Integer.reverse(a) ^ c)) - seed * c;
            int e = c - ((a + d) * 99 - (d + ch) * 917);
            int f = 0;
            for (int t=0;t<3;t++){ b = e * ch; int g = Integer.highestOneBit(a) ^ b; f = b + b; e ^= g + f * 339; }
            c = e + Integer.rotateRight(e, seed & 31);
            int op = f & 3;
            if (op==0){ b = ((c | ch) ^ c & 0x23c) - (ch + c) * 351 ^ b; }
            else if (op==1){ c ^= (seed | a) ^ a & 0x257 ^ c << (b & 31); }
            else if (op==2){ c -= ch * b; }
            else if (op==3){ c += (seed | c) ^ c & 0x14; }
            else { a = c - a; }
            // Masking the sign bit keeps idx in 0..7 after the modulo.
            int idx = ((Integer.rotateLeft(b, 8) + c ^ a) & 0x7fffffff) % 8;
            hist[idx] += (c & 3) + 1;
        }
        return hist;
    }

    // 9) Histogram over 10 bins, reading the string backwards
    public int[] histogramChars10(String s) {
        int a = seed;
        int b = 995352417;
        int c = Integer.reverse(a) ^ 0x3b53df61;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[10];
        for (int i=0;i<n;i++){
            // Reads the first 64 chars from last to first.
            char ch = s.charAt(n-1-i);
            int sh = b & 31;
            a = (a >> sh) - Integer.rotateRight(b, sh);
            for (int t=0;t<2;t++){ a = b + c; c -= (Integer.highestOneBit(b) ^ b) + ((c | c) ^ c & 0x83); }
            int d = b - (b - a);
            b = d + (c ^ d);
            c = (c + b) * 169 ^ (ch ^ b);
            // The index is the sign-masked mix modulo 10, so 0..9, and the weight added is 1 to 4.
            hist[((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x7fffffff) % 10] += (c & 3) + 1;
        }
        return hist;
    }

    // 10) Count trimmed strings, each key suffixed with a mixed hex digit pair
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int a = seed;
        int b = 995352367;
        int c = Integer.reverse(a) ^ 0x3b53df2f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i=0;i<n;i++){
            // A null element hashes as 0 and is counted under "" plus its tag.
            int baseHash = (arr[i] == null ? 0 : arr[i].hashCode());
            int d = a + (b ^ b);
            int e = b ^ (d ^ baseHash ^ (Integer.reverse(b) ^ c));
            int f = d ^ (c * baseHash ^ e - c);
            a = f ^ c + f;
            b = e ^ c + a;
            int op = baseHash + b & 3;
            if (op==0){ c ^= c * a; }
            else if (op==1){ a -= b + b ^ (Integer.lowestOneBit(a) ^ a); }
            else if (op==2){ a += (c + b) * 871; }
            else if (op==3){ a ^= c + b; }
            else { b += (seed | b) ^ b & 0x2ec; }
            for (int t=0;t<2;t++){ c -= Integer.rotateLeft(a, a & 31) != a ? c - c : c >>> (b & 31); }
            // The tag is (mixed & 0x1f) in lowercase hex, so one char for 0..15 and two for
            // 16..31: 5 gives "5" and 26 gives "1a". The tag depends on the running state, so the
            // same trimmed string can be counted under different keys, and "a1" with tag "0" and
            // "a" with tag "10" both produce "a10".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 26) - c ^ a) & 0x1f);
            Integer prev = m.get(key);
            // Counts start at 1, and keys stay in first-seen order.
            m.put(key, prev==null?1:prev+1);
        }
        return m;
    }

    // 11) Accumulate mixed values into running longs
    public long[] accumulateLongs(int[] src) {
        int a = seed;
        int b = 995352856;
        int c = Integer.reverse(a) ^ 0x3b53e118;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] res = new long[n];
        // Running total across elements; res[i] holds its value after element i, so res has one
        // slot per element read, up to 32.
        long codeAcc = 0L;
        for (int i=0;i<n;i++){
            int v = src[i];
            for (int t=0;t<4;t++) { if (b << (b & 31) >= c) a -= (a | a) ^ a & 0xf9; else c += (a + b) * 317; }
            int[] parts = new int[4];
            b -= b + b;
            int d = c ^ a >>> (c & 31);
            c = d - (b * v - (b + d) * 741);
            parts[0] = b + b;
            parts[1] = Integer.rotateRight(c, seed & 31);
            parts[2] = v ^ c;
            parts[3] = b ^ Integer.reverseBytes(a);
            for (int t=0;t<4;t++){ c = Integer.bitCount(parts[t]) ^ a ^ a << (seed & 31); }
            // The mixed int shifted left 32 fills the high half, and b masked to unsigned fills
            // the low half; without the mask, b = -1 would widen to all ones and overwrite the
            // high half. The subtraction wraps silently on long overflow.
            codeAcc -= ((long)(Integer.rotateLeft(b, 15) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            res[i] = codeAcc;
        }
        return res;
    }

    // 12) Transform map keys by prefixing and appending a mixed hex tag
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int a = seed;
        int b = 995352143;
        int c = Integer.bitCount(a) ^ 0x3b53de4f;
        Map<String, String> m = new LinkedHashMap<String, String>();
        // A null map gives a new empty map; otherwise the result is a fresh LinkedHashMap in src's
        // iteration order.
        if (src == null) return m;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String key = String.valueOf(en.getKey());
            int tk = key.hashCode();
            Integer.rotateRight(b, seed & 31);
            c = c + ((seed ^ a) + (c - tk)) + tk;
            int sh = a & 31;
            int d = Integer.rotateRight(a, sh) - (c + a);
            if (a >>> (d & 31) == tk) { c ^= a >> sh; b = a + a ^ d - d ^ d; } else { b = d + ((a ^ a) + tk * c); }
            // The new key is prefix, original key, then the mixed int in lowercase hex, one to
            // eight digits; values pass through String.valueOf. If two entries produce the same
            // key text, the later entry replaces the earlier one.
            m.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 21) + c ^ a), String.valueOf(en.getValue()));
        }
        return m;
    }

    // 13) Scale doubles by derived factor
    public double[] scaleDoubles(double[] src) {
        int k = Integer.bitCount(seed) ^ 0x3b53e17f;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++){
            // Only the low 32 bits of the double's raw bit pattern feed the mix, so values that
            // differ only in their high bits give the same lo.
            int lo = (int) Double.doubleToLongBits(src[i]);
            int mix = (995352959 + lo) * 289 + (k ^ k);
            int d;
            if ((Integer.bitCount(mix) ^ k) > k) {
                k ^= 995352959 - seed ^ k * k;
                d = seed ^ mix ^ mix + mix;
            } else {
                d = 995352959 - seed - (mix ^ mix);
            }
            int e = mix + d;
            k ^= k - lo;
            // & 0x7F yields 0..127, so factor is in 1.0..128.0.
            double factor = ((Integer.rotateLeft(995352959, 1) ^ e ^ k) & 0x7F) + 1.0;
            // The divisor is at least 1.0, so there is no division by zero, and converting k to
            // double before abs keeps Integer.MIN_VALUE positive. Since factor is positive, NaN
            // inputs stay NaN and infinite inputs stay infinite with the same sign.
            out[i] = src[i] * factor / (Math.abs((double)k) + 1.0);
        }
        return out;
    }

    // 14) Sort ints ascending or descending by mixing key (selection sort style)
    public int[] sortIntsSelection(int[] x, boolean descending) {
        int a = seed;
        int b = 995352135;
        int c = Integer.reverseBytes(a) ^ 0x3b53de47;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int[] arr = new int[n];
        // arr is filled from mixed values, not from the inputs, so the sorted output holds mixed
        // ints, and each one depends on all earlier inputs through a, b and c.
        for (int i=0;i<n;i++){
            int xi = x[i];
            a <<= c & 31;
            b += a ^ a;
            for (int t=0;t<4;t++){ if (Integer.rotateLeft(b, a & 31) >= b) { b += b + xi; } else { c += a ^ c; } }
            c -= Integer.rotateLeft(c, b & 31);
            arr[i] = Integer.rotateLeft(b, 21) + c ^ a;
        }
        // selection sort with chosen direction
        for (int i=0;i<n;i++){
            // Selection sort: each pass finds the extreme value of the unsorted tail and swaps it
            // to i. For {3, 1, 2} ascending, pass 0 gives {1, 3, 2} and pass 1 gives {1, 2, 3}.
            // The strict comparison keeps the first of equal values, and with n at most 32 the
            // quadratic cost stays small.
            int best=i;
            for (int j=i+1;j<n;j++){
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) best=j;
            }
            int tmp=arr[i]; arr[i]=arr[best]; arr[best]=tmp;
        }
        return arr;
    }

    // 15) Derive a keyed byte stream as long as the input
    public byte[] mixBytesWithKey(byte[] bytes, int keyInt) {
        int a = keyInt ^ seed;
        int b = 995352492;
        int c = Integer.reverseBytes(a) ^ 0x3b53dfac;
        // The output has min(bytes.length, 32) entries, produced from the state that starts at
        // keyInt and seed.
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i=0;i<len;i++){
            byte ch = bytes[i];
            for (int t=2;t>=0;t--){ if (a + c != b) { b = b * seed + (a + a); } else { a = Integer.rotateRight(b, t & 31) ^ (c + t) * 809; } }
            int cond = 3 & a + b;
            if (cond==0){ a += Integer.rotateRight(c, seed & 31); }
            else if (cond==1){ a ^= Integer.highestOneBit(b) ^ b ^ (Integer.reverseBytes(c) ^ b); }
            else { c -= seed + a; }
            int d = b ^ Integer.rotateRight(a, seed & 31) - Integer.rotateRight(a, a & 31);
            a ^= d + d;
            b = d + (d + c);
            out[i] = (byte) (Integer.rotateLeft(b, 15) ^ a ^ c);
        }
        return out;
    }

    // 16) Generate longs from a mixing routine
    public List<Long> generateLongs(int seedInt) {
        int a = seed ^ seedInt;
        int b = 995352718;
        int c = Integer.bitCount(a) ^ 0x3b53e08e;
        List<Long> out = new ArrayList<Long>();
        // seedInt is both key and count: negative values give an empty list, 10 gives ten longs,
        // and anything over 64 gives 64.
        int n = Math.min(64, Math.max(0, seedInt));
        for (int i=0;i<n;i++){
            c = c - b - (b & 0x94 ^ (seed | b));
            b = Integer.bitCount(i) ^ a;
            a ^= b << (a & 31) ^ (Integer.lowestOneBit(seed) ^ c);
            for (int t=0;t<4;t++) { c = c + (Integer.rotateRight(c, i & 31) ^ (Integer.reverseBytes(b) ^ a)) ^ (b + b) * 33; }
            // Packs the mixed int into the high 32 bits and b, masked to unsigned, into the low 32
            // bits.
            long num = ((long)(Integer.rotateLeft(b, 4) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
            out.add(num);
        }
        return out;
    }

    // 17) Mixed longs with alternative pipeline (int-only internals)
    public List<Long> generateMixedLongs(int seedInt) {
        int a = seed ^ seedInt;
        int b = 0x3b53e12d ^ Integer.reverse(a);
        List<Long> out = new ArrayList<Long>();
        // Same clamp as generateLongs: the list length is seedInt limited to 0..64.
        int n = Math.min(64, Math.max(0, seedInt));
        for (int i=0;i<n;i++){
            int acc = i & 31;
            int d = a ^ Integer.rotateRight(a, acc) + ((a | a) ^ a & 0x379);
            int e = (d ^ b) - (Integer.reverse(seed) ^ b) + (((d | d) ^ d & 0xe) + Integer.rotateLeft(d, acc));
            if (Integer.rotateRight(d, seed & 31) < 24) {
                int f = e - ((b + seed) * 897 - seed * b);
                e = f ^ f * d + (f - f);
            } else { d -= (d + i) * 383 - (b ^ b); }
            a = (d >>> (e & 31)) + (Integer.reverseBytes(seed) ^ b);
            // Here the low half is e, unsigned, and the high half is the other mixed int.
            long num = (e & 0xFFFFFFFFL) ^ ((long)(Integer.rotateLeft(e, 14) - b ^ a) << 32);
            out.add(num);
        }
        return out;
    }

    // 18) Mix ints and sort them in the chosen direction
    public int[] sortMixedInts(int[] x, boolean descending) {
        int a = seed;
        int b = 995352911;
        int c = Integer.reverse(a) ^ 0x3b53e14f;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int[] arr = new int[n];
        for (int i=0;i<n;i++){
            int xi = x[i];
            int d = a - (Integer.reverseBytes(seed) ^ b ^ (Integer.reverseBytes(b) ^ b));
            for (int t=3;t>0;t--){ if ((Integer.reverseBytes(t) ^ b) >= 29) c ^= seed ^ b; else c = c ^ Integer.highestOneBit(seed) ^ b - seed; }
            a = d + (b * xi + Integer.rotateRight(d, d & 31));
            int e = b - (c << (xi & 31));
            int mode = (xi + c) * 869 & 3;
            if (mode==0){ e ^= (seed + e) * 355 + (c + a) * 249; }
            else if (mode==1){ c += (a + c) * 449 - (e + a); }
            else { a -= Integer.reverseBytes(e) ^ e; }
            b = e + (e + c) * 257;
            arr[i] = Integer.rotateLeft(b, 25) + c ^ a;
        }
        // Same selection sort as sortIntsSelection, run over the mixed values rather than x.
        for (int i=0;i<n;i++){
            int best=i;
            for (int j=i+1;j<n;j++){
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) best=j;
            }
            int tmp=arr[i]; arr[i]=arr[best]; arr[best]=tmp;
        }
        return arr;
    }

    // 19) Hash string with seeded character-based mixing
    public int hashStringSeeded(String s, int seedInt) {
        int a = seedInt ^ seed;
        int b = 995352328;
        int c = Integer.reverseBytes(a) ^ 0x3b53df08;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i=0;i<n;i++){
            // Reads chars from last to first, so "ab" and "ba" are fed in opposite orders; empty
            // input returns the starting-state combination.
            char ch = s.charAt(n-1-i);
            c ^= b * a;
            b += a - seed;
            for (int t=0;t<4;t++) { if (Integer.rotateRight(a, c & 31) < t) { b = Integer.rotateLeft(a, ch & 31); } else { b ^= (seed | b) ^ b & 0x28c; } }
            a ^= (b | a) ^ b & 0x37d;
        }
        return Integer.rotateLeft(b, 2) - c ^ a;
    }

    // 20) Bucket by simple hash and produce list of items
    public Map<Integer, List<Integer>> bucketBySorted12(int[] src) {
        int a = seed;
        int b = 995352053;
        int c = Integer.reverseBytes(a) ^ 0x3b53ddf5;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i=0;i<n;i++){
            // Reverse input order; keys 0..11 in a TreeMap, and each list holds v ^ c in
            // processing order.
            int v = src[n-1-i];
            b -= a + v + (b ^ a);
            a = a + ((b + c) * 183 - (c + v) * 199) ^ b - v;
            for (int t=0;t<4;t++){ c -= b * c ^ c * v; b += Integer.rotateLeft(b, a & 31); }
            int key = ((Integer.rotateLeft(b, 22) ^ a ^ c) & 0x7fffffff) % 12;
            List<Integer> lst = m.get(key); if (lst==null){ lst=new ArrayList<Integer>(); m.put(key,lst);} lst.add(v ^ c);
        }
        return m;
    }

    // 21) Transform numbers element by element
    public int[] transformInts(int[] x) {
        int a = seed;
        int b = 995352523;
        int c = Integer.reverseBytes(a) ^ 0x3b53dfcb;
        int n = x == null ? 0 : Math.min(x.length, 32);
        // r[i] comes from x[i] together with the state left by earlier elements, so equal inputs
        // at different positions can map to different outputs.
        int[] r = new int[n];
        for (int i=0;i<n;i++){
            int v = x[i];
            int t3 = b ^ (Integer.bitCount(a) ^ c) + (b - b);
            b = t3 + (t3 - v + ((t3 | t3) ^ t3 & 0x12f));
            for (int t=0;t<1;t++){ if (Integer.rotateRight(a, a & 31) == c) { c += ((a | v) ^ a & 0x17e) + (b + c); } else { c = c + a - (c + seed) * 357; } }
            c -= (b | b) ^ b & 0x172;
            r[i] = Integer.rotateLeft(b, 25) ^ a ^ c;
        }
        return r;
    }

    // 22) Fold longs into a single long
    public long foldLongs(long[] src) {
        int a = seed;
        int b = 995352128;
        int c = Integer.reverseBytes(a) ^ 0x3b53de40;
        int n = src == null ? 0 : Math.min(src.length, 32);
        for (int i=0;i<n;i++){
            long v = src[i];
            // Folds the two halves of v into one int: for v = 0x0000000100000002, the high half 1
            // xor the low half 2 gives mix 3.
            int mix = (int)(v ^ v >>> 32);
            int t6 = c ^ seed + a;
            int a2 = t6 + (Integer.rotateRight(b, t6 & 31) ^ a << (a & 31));
            int c2 = a2 ^ (seed + a2) * 471 - (a + mix) * 827;
            c = c2 - (Integer.reverseBytes(mix) ^ c2);
            a += c * mix;
            if (b * b != b) { c = (a ^ a) - Integer.rotateRight(b, mix & 31); }
            else { b ^= Integer.rotateRight(a, b & 31); }
            int p = a >>> (seed & 31) & 3;
            if (p==0){ c ^= (c | c) ^ c & 0x17d; }
            else if (p==1){ b += c + a; }
            else if (p==2){ c ^= c * c; }
            else if (p==3){ b ^= (seed + b) * 893 ^ (b + c) * 11; }
            else { c += a; }
        }
        // An empty or null array returns the packing of the starting state; the high half is the
        // rotated mix and the low half is b as unsigned.
        return ((long)(Integer.rotateLeft(b, 19) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    // 23) Combine two ints with differing mixing depths
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        Integer.bitCount(a);
        int c = 995352378;
        // + binds tighter than ^, so this is a ^ (1079064148 + seed * 995352378), with the product
        // wrapping in int.
        int b = a ^ 1079064148 + seed * 995352378;
        int d = 0;
        for (int t=0;t<4;t++) { int sh = b & 31; d = (b >>> sh) + (995352378 - x); b -= Integer.rotateLeft(b, sh) - (b ^ b); }
        int e = (995352378 >> (b & 31)) + (b + d);
        int f = e - x ^ d;
        for (int t=0;t<4;t++) { c ^= Integer.rotateRight(c, e & 31); f += f ^ f; }
        // Parses as e ^ (rotateLeft(...) + f).
        return e ^ Integer.rotateLeft(c + (Integer.bitCount(seed) ^ f), 26) + f;
    }

    // 24) Mix a single int
    public int mixInt(int x) {
        int a = seed ^ x;
        Integer.bitCount(a);
        int b = 0x3b53e09f ^ a;
        int c = a + x;
        // >>> binds tighter than &, so m2 is (a >>> (a & 31)) & 3, in 0..3.
        int m2 = a >>> (a & 31) & 3;
        if (m2==0){ a ^= a - x - ((x | b) ^ b & 0x36f); }
        else if (m2==1){ c -= c - seed; }
        else if (m2==2){ b += b - b ^ a - seed; }
        else { a ^= ((b | b) ^ b & 0x2be) + (Integer.lowestOneBit(x) ^ b); }
        // (b | b) ^ b & 0x398 equals b with the 0x398 bits cleared, so the subtraction keeps just
        // those bits of b: b = 0x3FF gives 0x3FF - 0x067 = 0x398.
        return Integer.rotateLeft(b - ((b | b) ^ b & 0x398), 14) - c ^ a;
    }

    // 25) Group ints by a mixed score modulo 6, in reverse input order
    public Map<Integer, List<Integer>> bucketByModulo6(int[] src) {
        int a = seed;
        int b = 995352978;
        int c = Integer.reverseBytes(a) ^ 0x3b53e192;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i=0;i<n;i++){
            int v = src[n-1-i];
            a += c << (c & 31);
            for (int t=0;t<4;t++){ int rot = Integer.rotateLeft(a, a & 31); int d = rot - ((c | seed) ^ c & 0xf5); b = d - (((d | a) ^ d & 0x1ba) - Integer.rotateRight(a, seed & 31)); }
            c = (c & 0x2d8 ^ (seed | c)) + ((a | v) ^ a & 0x276);
            b ^= Integer.rotateLeft(c, c & 31) - Integer.rotateRight(c, a & 31);
            int score = (Integer.rotateLeft(b, 11) ^ a ^ c);
            int key = (score & 0x7fffffff) % 6;
            // Keys 0..5 are kept in first-hit order; src is read from the end.
            List<Integer> lst = m.get(key); if (lst==null){ lst=new ArrayList<Integer>(); m.put(key,lst);} lst.add(v ^ c);
        }
        return m;
    }

    // 26) Histogram of characters over 7 bins
    public int[] histogramChars7(String s) {
        int b = 995352236;
        int c = Integer.reverseBytes(seed) ^ 0x3b53deac;
        s = s == null ? "" : s; int n = Math.min(s.length(), 64); int[] hist = new int[7];
        for (int i=0;i<n;i++){
            char ch = s.charAt(i);
            for (int t=0;t<3;t++){ c ^= Integer.bitCount(c) ^ c ^ Integer.rotateLeft(c, seed & 31); }
            int d = b << (b & 31);
            c = c - seed * b + ch;
            int e = d - (d >> (c & 31));
            b ^= (e << (ch & 31)) - b * c;
            // Bins 0..6; the mask keeps the index non-negative, and each char adds 1 to 4.
            hist[((Integer.rotateLeft(b, 23) - c ^ e) & 0x7fffffff) % 7] += (c & 3) + 1;
        }
        return hist;
    }

    // 27) Compose a pseudo-shuffle by repeated derive
    public int shuffleWithSeed(int x) {
        // A new HashMixer11 is built on each call, and its finalizeInt result replaces x as the
        // starting point for the mixing.
        int h = new HashMixer11().finalizeInt(x);
        int a = seed ^ h;
        int t = Integer.bitCount(a) ^ 0x3b53de87;
        int b = a - ((Integer.lowestOneBit(h) ^ 0x3b53de87) + a * a);
        int c = 995352199 - ((t + h) * 751 + (Integer.reverseBytes(h) ^ 0x3b53de87));
        // The loop counter is t5 because t already holds mixing state.
        for (int t5=0;t5<3;t5++){ t ^= b + b; b ^= (t | b) ^ t & 0x3dc; }
        int b2 = b - (Integer.reverseBytes(b) ^ c);
        return h * b2 ^ b2 ^ Integer.rotateLeft(c, 10) ^ t;
    }

    // 28) Flatten and fold 2D array deterministically
    public long foldMatrix(int[][] m) {
        int a = seed;
        int b = 995352117;
        int c = Integer.reverse(a) ^ 0x3b53de35;
        // At most 16 rows are read, null rows are skipped, and the state carries across rows.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i=0;i<rows;i++){
            int[] r = m[i]; if (r==null) continue; int cols = Math.min(r.length, 16);
            for (int j=0;j<cols;j++){
                // Each row is walked from its last kept column back to 0: for a row of 20 ints,
                // cols is 16, so indexes 15 down to 0 are read and 16..19 are ignored.
                int v = r[cols-1-j];
                int d = b + a * b;
                for (int t=0;t<3;t++){ if (((d | c) ^ d & 0x143) > 4) { c += Integer.reverse(d) ^ c; } else { a -= Integer.rotateLeft(a, d & 31) + (seed ^ a); } }
                b = d - (a * seed + ((seed | a) ^ a & 0x243));
                int e = b ^ a;
                for (int t=4;t>0;t--){ if (e >>> (b & 31) == e) { b += a * v + (Integer.reverseBytes(seed) ^ b); } else { a -= (a + b) * 791 ^ (Integer.lowestOneBit(t) ^ a); } }
                a += Integer.reverseBytes(e) ^ e;
                c = (Integer.bitCount(b) ^ b) + e;
            }
        }
        return ((long)(Integer.rotateLeft(b, 30) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    // 29) Variant of mixPair with a fixed second offset
    public long mixPairWithConstant(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3b53dfd2;
        int c = a ^ Integer.rotateRight(995352530, b & 31);
        int sh = x & 31;
        int d = b + ((b + b) * 737 - (b << sh));
        for (int t=0;t<3;t++){ c += ((d | d) ^ d & 0x134) + (d + c); }
        int e = d - (d + c);
        int f = (c >> sh) + (c ^ 0x3b53dfd2);
        int r0 = f - ((e << (f & 31)) + (e - x));
        long p = Math.abs((long)x) + (r0 & 0xFF) + 1L;
        // q is at least 211, so the loop runs at least once, and p is at least 1.
        long q = Math.abs((long)y) + 210 + 1L;
        // Euclid on the two values; the gcd is folded into the result
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // p is a long, and the int terms are sign-extended before the xor.
        return p ^ (Integer.rotateLeft(995352530, 27) ^ r0 ^ e);
    }

    // 30) Encode string into printable ASCII via mapping
    public String encodeAsPrintable(String s) {
        int a = seed;
        int b = 995352211;
        int c = Integer.bitCount(a) ^ 0x3b53de93;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = s.charAt(i);
            for (int t=0;t<4;t++){ a ^= (b | c) ^ c & 0x24a; b = seed * a; }
            int d = a + b * ch;
            int e = c - ((c + ch) * 243 + (b + seed));
            a = d + ((d ^ seed) + (d + b) * 887);
            for (int t=0;t<2;t++){ if ((e + b) * 649 == 3) { a += Integer.lowestOneBit(ch) ^ b; } else { b += a >>> (b & 31); } }
            c = e + (b + a + Integer.rotateLeft(a, b & 31));
            // & 63 gives 0..63, and adding 32 maps it to code 32 (space) through 95 (underscore),
            // so every output char is printable ASCII; the output has one char per input char
            // read, up to 64.
            char enc = (char)(((Integer.rotateLeft(b, 15) + c ^ a) & 63) + 32);
            out.append(enc);
        }
        return out.toString();
    }

    // 31) Bucket ints into 4 groups by a mixed key
    public Map<Integer, List<Integer>> bucketBySmallKey(int[] src) {
        int a = seed;
        int b = 995352616;
        int c = Integer.bitCount(a) ^ 0x3b53e028;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i=0;i<n;i++){
            int v = src[i];
            b = (Integer.reverseBytes(v) ^ a) - (c << (b & 31));
            int d = (c + b) * 487;
            int e = Integer.reverse(v) ^ b;
            int sh = d & 31;
            int f = a - (e - (a >>> sh));
            int dd = (seed + f) * 277;
            switch (dd & 3) {
                case 0:
                    f -= (f >>> (f & 31)) - (Integer.reverseBytes(v) ^ b);
                    break;
                case 1:
                    b ^= d;
                    break;
                case 2:
                    b -= b - f;
                    break;
                case 3:
                    b = b * v + (f - f);
                    break;
                default:
                    b = f >> sh;
                    break;
            }
            // The branch depends on f * seed, an int product that may wrap, compared with the
            // input value.
            if (f * seed > v) { c = d + ((f + seed) * 639 - ((seed | f) ^ f & 0x141)); b -= Integer.rotateLeft(c, v & 31); }
            else { c = d - ((b ^ b) - (f ^ d)); }
            a = f ^ f - b;
            int key = (Integer.rotateLeft(b, 15) + c ^ a);
            // Buckets 0..3, sorted ascending by the TreeMap.
            int bucket = (key & 0x7fffffff) % 4;
            List<Integer> lst = m.get(bucket); if (lst==null){ lst=new ArrayList<Integer>(); m.put(bucket,lst);} lst.add(v ^ c);
        }
        return m;
    }

    // 32) Mix each int against the seed
    public int[] mixIntsAgainstSeed(int[] x) {
        int a = seed;
        int b = 995352115;
        int c = Integer.bitCount(a) ^ 0x3b53de33;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = x[i];
            int t2 = a ^ (Integer.rotateRight(c, a & 31) ^ ((seed | c) ^ c & 0x27a));
            c = (c + b) * 355 - (Integer.lowestOneBit(b) ^ b);
            a = t2 - c * v;
            int e = b ^ (Integer.bitCount(v) ^ b);
            // Parses as (a & 0x117) ^ (a | seed).
            for (int t=0;t<4;t++) { a = a & 0x117 ^ (a | seed); e -= e - seed ^ c + e; }
            b = (e + a) * 185 + a * e;
            out[i] = Integer.rotateLeft(b, 9) ^ a ^ c;
        }
        return out;
    }

    // 33) Finalize bytes with fixed rounds
    public byte[] mixBytesKeyed(byte[] bytes, int keyInt) {
        int a = keyInt ^ seed;
        int b = 995352909;
        int c = Integer.bitCount(a) ^ 0x3b53e14d;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i=0;i<n;i++){
            byte ch = bytes[i];
            Integer.rotateRight(c, seed & 31);
            for (int t=0;t<3;t++){ a -= Integer.lowestOneBit(seed) ^ a ^ (Integer.bitCount(seed) ^ b); }
            int d = c ^ c - a;
            if ((b ^ d * a + (d + a)) * d > a) { int rot = Integer.rotateRight(d, d & 31); d = rot ^ rot * a; }
            // A byte is sign-extended before & 31, so -1 gives a shift of 31 and 5 gives 5.
            b = a << (ch & 31);
            c = d + Integer.rotateLeft(b, a & 31);
            out[i] = (byte) (Integer.rotateLeft(b, 16) ^ a ^ c);
        }
        return out;
    }

    // 34) Stream processing applying operations in-order to ints
    public long[] accumulateLongsFromInts(int[] x) {
        int a = seed;
        int b = 995352418;
        int c = Integer.reverse(a) ^ 0x3b53df62;
        int n = x == null ? 0 : Math.min(x.length, 32);
        long[] res = new long[n];
        long out = 0L;
        for (int i=0;i<n;i++){
            int v = x[i];
            int d = (seed + a) * 891;
            int sh = c & 31;
            int e = a - (d + Integer.rotateRight(c, sh));
            a = e + (e >> sh ^ b - e);
            b = (a ^ a) + (b + seed);
            if ((a ^ seed) <= 16) {
                int f = Integer.reverseBytes(seed) ^ c ^ b;
                int g = Integer.bitCount(a) ^ a;
                b = f - (Integer.highestOneBit(v) ^ c ^ g);
            } else { c >>= a & 31; }
            for (int t=0;t<2;t++) { if ((c + c) * 759 != 19) { c -= b * c ^ Integer.rotateRight(b, seed & 31); } else { c = (Integer.highestOneBit(b) ^ b) + (b >> (seed & 31)); } }
            c = a - seed;
            // Adds rather than subtracts the packed long, wrapping on overflow; res[i] records the
            // running sum after element i.
            out += ((long)(Integer.rotateLeft(b, 28) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            res[i] = out;
        }
        return res;
    }
}
