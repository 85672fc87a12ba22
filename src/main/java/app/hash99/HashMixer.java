/*
 * Deterministic integer-mixing routines that turn ints, bytes, longs, strings, matrices and string
 * maps into derived ints, longs, printable strings, sorted arrays, bucket maps and chunk lists.
 * Each method starts from the public mutable seed field, sometimes XORed with an argument, plus a
 * method-specific constant. It then runs a loop that updates a few local int registers (usually
 * st, h and s) from each input element, and emits either one value per element or a packed final
 * value. No method writes seed, so a result depends only on the arguments and the seed at call
 * time. Inputs are capped (arrays at 32 elements, strings at 64 chars, matrices at 16 by 16) and
 * null inputs act as empty.
 */
package app.hash99;

import app.hash104.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    public final long salt = 778963092L;
    public int seed = 206616;

    /**
     * Hashes each of the first 32 values and files v ^ h, not v itself, into bucket 0, 1 or 2. The
     * TreeMap returns keys in ascending order, and a key exists only if at least one value landed
     * in it, so empty or null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] data) {
        int st = seed;
        int h = Integer.bitCount(st) ^ 0x2e6e08fe;
        int s = 778963198;
        // Null input counts as zero elements, and longer arrays are cut to their first 32 entries.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Elements are visited back to front within the capped range: for five elements the
            // order is 4, 3, 2, 1, 0.
            int v = data[n - 1 - i];

            int xA = st - h;
            int yA = (st + h) * 333;
            int zA = st - st;
            int wA = Integer.reverse(s) ^ s;
            int[] parts = {xA, yA, zA, wA};

            for (int j = 0; j < 4; j++) {
                // The shift amount s & 31 is always in 0..31, so it is an exact shift, and each of
                // the four parts folds into h in turn.
                h += (parts[j] + s) * 493 + (st << (s & 31));
            }
            int sum = s + v;
            int mix = h ^ ((h | st) ^ h & 0x336) + sum * 533;
            s += sum;

            // The low two bits of st squared pick the update, and the squaring wraps on overflow.
            switch (st * st & 0x3) {
                case 0: s += st + st; break;
                case 1: st ^= s + mix + (mix + st); break;
                case 2: mix -= (mix + v) * 0x7F; break;
                default: s -= Integer.reverseBytes(seed) ^ s; break;
            }
            int rot = st ^ Integer.rotateRight(st, v & 31) + (Integer.lowestOneBit(mix) ^ s);
            st = rot - (rot + mix ^ s - seed);
            h = mix ^ (st ^ st);

            // Clearing the sign bit keeps code non-negative, so code % 3 is 0, 1 or 2; for example
            // code 7 gives bucket 1.
            int code = (Integer.rotateLeft(s, 3) ^ st ^ h) & 0x7FFFFFFF;
            int b = code % 3;

            // Bucket lists are created on first use, so the map never holds an empty list.
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            list.add(v ^ h);
        }

        return buckets;
    }

    /**
     * Builds n mixed values from the register chain, where n is the capped input length, then
     * selection-sorts them ascending or descending according to asc. The result is a new array;
     * data is not modified.
     */
    public int[] selectionSortInts(int[] data, boolean asc) {
        int st = seed;
        int h = Integer.bitCount(st) ^ 0x2e6e0bf8;
        int s = 778963960;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int x;
            // Both branches set x, which is then XORed into s, so the branch choice changes every
            // later register.
            if (s + h != st) {
                h = (st + st) * 977;
                x = st * h;
            } else {
                x = st ^ seed;
            }

            s ^= x;

            int k = (s | h) ^ s & 0x2DF;
            // The rotation distances come from seed and s masked to 0..31, so they vary from one
            // element to the next.
            h ^= Integer.rotateRight(s, seed & 31) ^ Integer.rotateLeft(k, s & 31);

            Integer.rotateLeft(s, h & 31);

            for (int t = 0; t < 3; t++) {
                k += Integer.rotateRight(k, seed & 31);
            }
            st = k + (Integer.bitCount(s) ^ s ^ h - h);
            // The element value is packed from rotated s, h and st after this round's updates.
            out[i] = (Integer.rotateLeft(s, 2) - h) ^ st;
        }

        // Selection sort: each pass finds the smallest (asc) or largest remaining value and swaps
        // it into slot i. With {3,1,2} ascending, pass 0 picks 1 giving {1,3,2}, and pass 1 picks
        // 2 giving {1,2,3}.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (asc) {
                    // The comparisons are strict, so among equal values the earliest one found
                    // stays best.
                    if (out[j] < out[best]) best = j;
                } else {
                    if (out[j] > out[best]) best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }


    /**
     * Produces one printable character per input character, reading the first 64 characters from
     * last to first. The output length therefore equals min(length, 64), and a null string gives
     * "".
     */
    public String digestString(String s) {
        int st = seed;
        int h = Integer.bitCount(st) ^ 0x2e6e0b14;
        int s2 = 778963732;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The s2 update wraps on overflow and feeds both k and the later branch tests.
            s2 -= h * s2;
            int k = h ^ s2 + st + (Integer.highestOneBit(st) ^ s2);
            st = st - ch ^ (seed ^ st);

            for (int t = 0; t < 3; t++) {
                // For t = 0 the test reduces to 0 < s2, and for t = 1 it is s2 < s2, which is
                // false, so that round always takes the rotate branch.
                if (s2 * t < s2) {
                    // ch & -ch isolates the lowest set bit of the character: 'A' (65) gives 1 and
                    // 'B' (66) gives 2.
                    st ^= (ch & -ch);
                } else {
                    k += Integer.rotateRight(k, k & 31);
                }
            }

            h = k - (Integer.reverse(st) ^ k);
            // idx is the low five bits of h, so it is a valid rotate and shift distance from 0 to
            // 31.
            int idx = h & 31;

            if (Integer.rotateLeft(st, idx) >= 15) {
                int mix = s2 + ((s2 >> idx) + (h - ch));
                s2 = mix ^ mix * h;
            } else {
                h -= (st + st) * 0x137 ^ st * h;
            }

            // Masking with 63 and adding 32 keeps every output character in the range 32..95, that
            // is from ' ' to '_'. A masked value of 0 gives a space and 63 gives '_'.
            char out = (char) (32 + (((Integer.rotateLeft(s2, 14) - h) ^ st) & 63));
            sb.append(out);
        }

        return sb.toString();
    }

    
    /**
     * Folds two ints and the seed into one int without loops or state.
     */
    public int mixPair(int a, int b) {
        int flag = Integer.bitCount(b ^ a ^ seed) ^ 0x2e6e0a07;
        int x = flag ^ flag ^ Integer.rotateRight(778963463, 7);
        // Subtraction binds tighter than ^, so this is x ^ (778963463 - x - (x + a) * 255).
        int y = x ^ 778963463 - x - (x + a) * 255;
        // Parsed as (778963463 - a) ^ (seed + y).
        int z = 778963463 - a ^ seed + y;
        return y ^ (Integer.rotateLeft(778963463, 31) - z);
    }


    /**
     * Builds an 11-bin histogram over the first 64 characters, read last to first. Each character
     * adds a weight from 1 to 4, so the bin total lies between n and 4n.
     */
    public int[] histogramString(String s) {
        int st = seed;
        int h = Integer.reverse(st) ^ 0x2e6e0b4d;
        int s2 = 778963789;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // mid combines st, h and s2 and is reused both for k and for the first st branch.
            int mid = st - (h + s2 + (h - seed));
            int k = s2 - (ch * h + (mid >>> (s2 & 31)));
            if ((k - k) >= 1) {
                st = mid - (h - h);
            }
            else{
                st = Integer.lowestOneBit(1) ^ h ^ Integer.rotateLeft(k, seed & 31);
            }
            // & binds tighter than ^ here, so the inner term is (seed | h) ^ (h & 0x10e).
            s2 = k + (Integer.bitCount(h) ^ h ^ ((seed | h) ^ h & 0x10e));
            int hash = Integer.rotateLeft(s2, 1) ^ st ^ h;
            // The sign bit is cleared before % 11, so bucket is always in 0..10.
            int bucket = (hash & 0x7FFFFFFF) % 11;
            // The gain comes from the low two bits of h: when h ends in binary 10, gain is 3.
            int gain = 1 + (h & 3);
            bins[bucket] += gain;
        }
        return bins;
    }

    /**
     * Maps each of the first 64 characters, read front to back, to one printable character in
     * 32..95. Each output depends on all earlier characters through h, s2 and st.
     */
    public String encodeChars(String s) {
        int st = seed;
        int h = Integer.reverse(st) ^ 0x2e6e089c;
        int s2 = 778963100;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int y;
            // Parsed as ((h | s2) ^ (h & 0x2CE)) >= h, a signed comparison.
            if (((h | s2) ^ h & 0x2CE) >= h) {
                // The unsigned shift fills with zeros, so a negative h still gives a non-negative
                // subtrahend when s2 & 31 is non-zero.
                st -= h >>> (s2 & 31);
                y = s2 - st * ch;
            } else {
                y = s2 + st ^ (st ^ s2);
            }
            int m = h - (y >>> (y & 31));
            h = m + ((y ^ ch) + (Integer.bitCount(m) ^ y));
            Integer.rotateLeft(st, st & 31);
            // Parsed as y ^ (y >> (ch & 31)); the arithmetic shift copies the sign bit of y.
            s2 = y ^ y >> (ch & 31);
            st = h + h;
            int hash = Integer.rotateLeft(s2, 15) ^ st ^ h;
            // The low six bits of hash plus 32 give a character from ' ' to '_'.
            char out = (char) (32 + (hash & 63));
            sb.append(out);
        }
        return sb.toString();
    }


    /**
     * Hashes at most a 16 by 16 corner of a jagged int matrix into one long. High 32 bits are the
     * mixed value, low 32 bits the final s.
     */
    public long hashMatrix(int[][] m) {
        int st = seed;
        int h = Integer.reverseBytes(st) ^ 0x2e6e0b2f;
        int s = 778963759;
        // A null matrix gives zero rows, and only the first 16 rows are read.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            // A null row is skipped entirely and leaves the registers unchanged.
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // Within a row the first 16 columns are read right to left; index cols - 1 - j
                // stays inside the row because cols never exceeds its length.
                int v = m[i][cols - 1 - j];
                s = Integer.rotateLeft(h, h & 31) ^ s;
                st += (st * v);
                // Two rounds, with k = 2 then k = 1, each either reshaping st or resetting h from
                // st.
                for (int k = 2; k > 0; --k) {
                    if (s - st < k) {
                        st = (st | h) ^ h & 0x2B9 ^ ((st | v) ^ st & 0x2E0);
                    } else {
                        h = st - k;
                    }
                }
                h += ((s | s) ^ (s & 0x4D));
                // Shift binds tighter than ==, so this compares h >>> (seed & 31) with v.
                if (h >>> (seed & 31) == v) {
                    h = ((st + seed) * 243) ^ (seed + st);
                } else {
                    st -= s >> (seed & 31);
                }
            }
        }

        int out = (Integer.rotateLeft(s, 14) ^ st ^ h);
        // The shifted int has zero low bits, so the XOR leaves s exactly in the low half. Example:
        // out = 1 and s = -1 give 0x00000001FFFFFFFF.
        return ((long) out << 32) ^ (s & 0xFFFFFFFFL);
    }


    /**
     * Returns a new array with one byte per input byte, up to 32, each derived from the running
     * registers. The key is XORed into the starting state, so different keys give different
     * streams.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int st = this.seed ^ key;
        int h = Integer.reverseBytes(st) ^ 0x2e6e0bf0;
        int s = 778963952;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            int q = st ^ Integer.bitCount(st);
            int w = q ^ (seed ^ q);
            // The byte b is sign-extended when added, so bytes 0x80..0xFF act as negative values.
            s -= (s ^ w) + (s + b);
            int line = s ^ w;
            h = s - h + line;
            int s1 = w - ((h ^ h) - line);

            int mix;
            // The product can overflow, so the branch follows the sign and size of the wrapped
            // result.
            if ((s + s) * 279 > 8) {
                s = s & 0xD4 ^ (b | s);
                mix = h + h ^ s1 * s;
            } else {
                mix = s1 ^ s;
            }
            st = s1 ^ mix;

            // Parsed as (rotateLeft(s, 1) + h) ^ st; the cast keeps only the low eight bits.
            out[i] = (byte)(Integer.rotateLeft(s, 1) + h ^ st);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int through chained registers, so each output
     * also depends on all earlier inputs.
     */
    public int[] mapInts(int[] data) {
        int st = seed;
        int h = Integer.reverse(st) ^ 0x2e6e0c15;
        int s = 778963989;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // h absorbs st before the selector is taken, so the selector and step both see the
            // updated h.
            h ^= (st + h) * 733;
            int step = s - (seed + h - (s ^ h));

            // Multiplication binds tighter than &, so the selector is the low two bits of (st +
            // st) * 131.
            int sel = (st + st) * 131 & 3;
            switch (sel) {
                case 0:
                    h ^= (h >>> (step & 31));
                    break;
                case 1:
                    step += (step | v) ^ (step & 0x101);
                    break;
                case 2:
                    st ^= Integer.rotateLeft(st, step & 31) + (step + v) * 611;
                    break;
                default:
                    h += h;
                    break;
            } 

            st += (step * v) - Integer.rotateRight(st, h & 31);

            // Parsed as step ^ ((st * v) - rotateLeft(step, v & 31)).
            s = step ^ st * v - Integer.rotateLeft(step, v & 31);

            int o = Integer.rotateLeft(s, 18) ^ st;
            o = (o ^ h);
            out[i] = o;
        }

        return out;
    }

    /**
     * The parameter salt shadows the field of the same name and sets both the starting state and
     * the number of longs. Negative values give an empty list and values above 64 give 64 entries.
     */
    public List<Long> generateLongs(int salt) {
        int st = seed ^ salt;
        int h = Integer.reverseBytes(st) ^ 0x2e6e0a0c;
        int s = 778963468;
        List<Long> longconverted = new ArrayList<Long>();

        int cnt = Math.min(64, Math.max(0, salt));

        for (int i = 0; i < cnt; i++) {
            // idx counts down: with salt 5 the values are 4, 3, 2, 1, 0.
            int idx = cnt - 1 - i;
            h ^= s + idx;
            int x = st + (st * idx - (h + h) * 889);
            st = x ^ (Integer.reverse(idx) ^ x);

            s -= Integer.rotateLeft(st, h & 31) + (s ^ st);

            // Three rounds each rotate s by its own low five bits and then push h further from st.
            for (int t = 0; t < 3; t++) {
                s = Integer.rotateLeft(s, s & 31) + (Integer.lowestOneBit(seed) ^ st);
                h -= st + h + (h - seed);
            }

            // Parsed as ((long) ((rotateLeft(s, 28) - h) ^ st) << 32) ^ (s & 0xFFFFFFFFL), so the
            // low half is exactly s.
            long L = (long) (Integer.rotateLeft(s, 28) - h ^ st) << 32 ^ s & 0xFFFFFFFFL;
            longconverted.add(L);
        }

        return longconverted;
    }


    /**
     * Like the tree variant, but there are 14 buckets and the LinkedHashMap lists keys in the
     * order each bucket was first hit. Stored values are v ^ h.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] data) {
        int st = seed;
        int h = Integer.reverseBytes(st) ^ 0x2e6e0a9f;
        int s = 778963615;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];

            // Selectors 0 and 1 leave the state unchanged, 2 adjusts h and 3 adds s to st.
            int sel = (h + v) & 3;

            switch (sel) {
                case 0: break;
                case 1: break;
                case 2: h += Integer.highestOneBit(h) ^ st; break;
                default: st += s; break;
            }

            int[] parts = new int[3];
            int p = Integer.bitCount(v) ^ st;
            int q = h - (st ^ st ^ (p ^ st));
            parts[0] = st >> (v & 31);
            parts[1] = p * p;
            parts[2] = Integer.rotateLeft(st, seed & 31);
            // Every pass overwrites st, so after the loop st equals parts[2] ^ p.
            for (int k = 0; k < 3; k++) {
                st = parts[k] ^ p;
            }

            s = p * st;
            st += s;
            h = q + (s ^ st ^ st * st);
            int code   = (Integer.rotateLeft(s, 2) ^ st ^ h) & 0x7FFFFFFF; 
            // code has its sign bit cleared, so bucket is in 0..13.
            int bucket = code % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ h);
        }

        return buckets;
    }


    /**
     * Combines a greatest common divisor with mixed bits. The gcd is taken of |a| + (y & 0xFF) + 1
     * and |b| + 103, then XORed with a value derived from y.
     */
    public long gcdLongFold(int a, int b) {
        int st = a ^ b ^ seed;
        int x = ((Integer.bitCount(st) ^ 0x2e6e0966)) + ((778963302 >>> (a & 31))
                - Integer.rotateRight(st, 6));
        int xR = st - x;
        int y;
        // The low two bits of xR choose one of four ways to derive y.
        int iS = xR & 3;

        if (iS == 0) {
            y = st - (-1140829020 + ((st | st) ^ st & 0x149));
        } else if (iS == 1) {
            y = st * a;
        } else if (iS == 2) {
            int rot = Integer.rotateLeft(st, x & 31);
            int mul = (st + st) * 171;
            int diff = rot - mul;
            y = st - diff;
        } else {
            y = st + (seed ^ 0x2e6e0966);
        }
        
        // When the seed-derived threshold is at least a, y is replaced by (x + a) * 61 whatever
        // branch ran above.
        if (((seed | 0x2e6e0966)
                            ^ 0x122) >= a) {
            y = (x + a) * 61;
        }

        int base = 778963302;
        int step1 = y * base;
        int r = step1 - ((base + step1) * 693 + (y >> 6));
        // Widening to long before abs keeps Integer.MIN_VALUE positive, and the + 1 makes both
        // operands at least 1, so the loop below never divides by zero.
        long aa = Math.abs((long) a) + (y & 0xFF) + 1;
        long bb = Math.abs((long) b) + 102 + 1;

        // Euclid's algorithm
        while (bb != 0) {
            // Example: aa = 12 and bb = 18 go to (18, 12), then (12, 6), then (6, 0), so aa ends
            // as 6.
            long t = aa % bb;
            aa = bb;
            bb = t;
        }

        int out = y ^ Integer.rotateLeft(base, 16) ^ r;
        // out is sign-extended to long, so a negative out also flips all upper 32 bits of the gcd.
        return aa ^ out;
    }

    /**
     * Mixes seed64 with the seed through a fixed sequence of steps and returns the resulting int.
     */
    public int mixCounter(int seed64) {
        int st = seed ^ seed64;
        int h = Integer.reverse(st) ^ 0x2e6e094d;
        int s = 778963277;
        
        int q = h << (h & 31) ^ (Integer.reverse(778963277) ^ st);
        int y = st - (st + st) - ((778963277 >>> (q & 31)) - 778963276);
        int w = q - (95088 - (y + y) * 357);
        
        // The condition i-- > 0 tests 1 and then 0, so the body runs exactly once.
        for (int i = 1; i-- > 0; ) {
            s += s * seed64;
            y += y * s - (y >> (seed & 31));
        }

        // Parsed as y ^ (rotateLeft(s, 12) - (y ^ w ^ w)).
        h = y ^ Integer.rotateLeft(s, 12) - (y ^ w ^ w);
        
        return h;
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed code equals target,
     * or -1 if none does. Because target is XORed into the starting state, the codes depend on the
     * target too.
     */
    public int findLastMatch(int[] data, int target) {
        int st = seed ^ target;
        int h = Integer.reverseBytes(st) ^ 0x2e6e09b2;
        int s = 778963378;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int m = 2;
            // The do-while runs twice, for m = 2 and m = 1.
            do {
                // With wrapping addition, seed + s equals s only when seed is 0, so a non-zero
                // seed always takes the first branch.
                if (seed + s != s) {
                    h = (h & 0x22F) ^ (h | st) ^ (st - st);
                } else {
                    s -= ((h | s) ^ (h & 0x2C9)) - Integer.rotateRight(st, s & 31);
                }
            } while (--m > 0);

            int ns = s - ((st ^ s) - (h << (h & 31)));
            int sBase = seed;
            int mul = sBase * st;
            int bc = Integer.bitCount(v) ^ h;
            int t1 = mul - bc;
            ns = ns ^ t1;
            int shift = v & 31;
            // Parsed as (ns >>> shift) ^ (sBase ^ h), with shift taken from the element's low five
            // bits.
            s = ns >>> shift ^ (sBase ^ h);
            h -= st >>> shift;

            int code = Integer.rotateLeft(s, 28) ^ st ^ h;

            // Later matches overwrite earlier ones, so the highest matching index wins.
            if (code == target) {
                last = i;
            }
        }

        return last;
    }


    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. The new key is
     * prefix, then the original key, then a hex hash; the value goes through String.valueOf. A
     * null map returns the empty map and a null prefix acts as "".
     */
    public Map<String, String> hashMapEntries(Map<String, String> in, String prefix) {
        int st = seed;
        int h = Integer.reverseBytes(st) ^ 0x2e6e0ab6;
        int s = 778963638;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String key = String.valueOf(e.getKey());
            int ky = key.hashCode();

            // Four rounds fold st into h, each recomputing s from the new h.
            for (int i = 4; i > 0; --i) {
                h ^= st + h;
                s = (Integer.highestOneBit(st) ^ h) - ((st | h) ^ st & 0x377);
            }

            int x0 = (h * ky != 6) ? (Integer.bitCount(h) ^ s) + (s * st ^ s - st) : h - ((seed ^ h) - (st + ky) * 513);
            h = x0 ^ (x0 ^ ky ^ (st + s) * 765);
            int mixed = st ^ ((s | h) ^ s & 0x1C4);
            s ^= h - s;
            st = mixed ^ ky * h;
            int code = Integer.rotateLeft(s, 13) - h ^ st;
            // toHexString writes lowercase digits without leading zeros, and negative codes take
            // eight digits (-1 gives "ffffffff"). If two entries produce the same new key, the
            // later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(code), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as hashMapEntries: the key is prefix + key + hex code and the value is
     * String.valueOf(value), in input order. The registers carry over between entries, so each
     * code depends on all earlier keys.
     */
    public Map<String, String> digestMapEntries(Map<String, String> in, String prefix) {
        int st = seed;
        int h = Integer.bitCount(st) ^ 0x2e6e0c12;
        int s = 778963986;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int ky = key.hashCode();
            int acc = st + (st + s);
            h ^= (Integer.highestOneBit(h) ^ s); 
            int counter = 0x4;
            // Runs four times, with acc collecting each new h by XOR.
            do{
                h += (h + h) * 0x2db ^ (Integer.reverse(s) ^ h);
                acc ^= h;
                counter--;
            } while (counter > 0);
            int r = Integer.reverse(acc) ^ h;
            // The rotate distance is acc & 31, so it is always 0..31.
            st = Integer.rotateLeft(s, acc & 31) + r;
            // The branch decides whether h or s takes the key's influence for this entry.
            if ((Integer.lowestOneBit(ky) ^ s) > st) {
                int x0 = h + (Integer.highestOneBit(ky) ^ h);
                h = (x0 + x0) ^ (seed ^ s);
            }    
            else{
                s = ky * st;
            }
            
            int code = (Integer.rotateLeft(s, 12) ^ st ^ h);
            out.put(prefix + key + Integer.toHexString(code), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Builds n mixed values, with each input value entering through shift distances, then
     * insertion-sorts them by asc. Because the comparisons are strict, equal values keep their
     * relative order.
     */
    public int[] insertionSortInts(int[] data, boolean asc) {
        int st = seed;
        int h = Integer.bitCount(st) ^ 0x2e6e08d0;
        int s = 778963152;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h >> (seed & 31) ^ (s + h) * 529;
            int rounds = 2;
            // Two rounds, each either lowering s or resetting st from s and t.
            while (rounds >= 1) {  
                if (s + t >= 26) {
                    s -= Integer.rotateRight(st, seed & 31) + (st >>> (t & 31));
                } else {
                    st = Integer.highestOneBit(s) ^ t;
                }
                rounds--;
            }
            h = (Integer.reverse(st) ^ s) + (st >>> (v & 31)) + (s + s);
            out[i] = Integer.rotateLeft(s, 17) + h ^ st;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                // With {3,1,2} ascending, key 1 shifts 3 right giving {1,3,2}, then key 2 shifts 3
                // right giving {1,2,3}.
                if (asc ? (out[j] > key) : (out[j] < key)) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            // key goes into the gap left after the last shift, or stays in place when nothing
            // moved.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns running XOR prefixes: out[i] is the XOR of the 64-bit words of elements 0..i. XORing
     * out[i] with out[i - 1] therefore recovers element i's own word.
     */
    public long[] prefixXorLongs(int[] data) {
        int st = seed;
        int h = Integer.reverseBytes(st) ^ 0x2e6e0ba9;
        int s = 778963881;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            // & binds tighter than ^, so this is (s & 0x2DF) ^ (s | v).
            s = ((s & 0x2DF) ^ (s | v));

            h ^= Integer.rotateRight(h, h & 31);

            // Four rounds alternate updates to st and s, each feeding the other.
            for (int k = 4; k > 0; --k) {
                st ^= (Integer.reverse(seed) ^ s) - (s + st) * 919;
                s ^= (s + st) * 667 - (h << (st & 31));
            }

            h += (h | v) ^ h & 0x12 ^ st >> (seed & 31);

            for (int t = 0; t < 4; t++) {
                h -= h + s;
            }

            // The mixed int fills the upper half of the word.
            acc ^= (long) (Integer.rotateLeft(s, 5) + h ^ st) << 32;
            // s, zero-extended, fills the lower half.
            acc ^= (s & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * seed2 is XORed with the field, so the same string gives different results for different
     * seed2 values. The first 64 characters are read front to back.
     */
    public int hashStringSeeded(String s, int seed2) {
        int st = seed2 ^ seed;
        int h = Integer.reverse(st) ^ 0x2e6e0945;
        int s2 = 778963269;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rot = Integer.rotateLeft(st, (s2 ^ (Integer.bitCount(seed) ^ h) - (seed ^ st)) & 31);
            st ^= Integer.rotateLeft(rot, st & 31);
            // The body runs once, and inside it t is 0, so highestOneBit(t) is 0.
            for (int t = 1; t-- > 0; ) {
                if (seed * h > rot) {
                    h += (Integer.highestOneBit(ch) ^ rot) - st * rot;
                } else {
                    rot += Integer.highestOneBit(t) ^ st ^ h >> (seed & 31);
                }
            }
            int hashVal = rot + ((h ^ st) + Integer.rotateRight(h, seed & 31));
            // s2 carries this character's hash into the next iteration's rotate distance.
            s2 = hashVal;
        }

        // Parsed as (rotateLeft(s2, 6) - h) ^ st.
        return Integer.rotateLeft(s2, 6) - h ^ st;
    }

    /**
     * Produces one byte per input byte, up to 32, from key-dependent registers that carry across
     * bytes.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int st = seed ^ key;
        int h = Integer.reverse(st) ^ 0x2e6e0c75;
        int s = 778964085;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            // Runs once with k = 0, so the test is ((st | 0) ^ (st & 0x1CA)) > 0.
            for (int k = 1; k-- > 0; ) {
                if (((st | k) ^ st & 0x1CA) > k) {
                    // Parsed as h -= (s - b) ^ (h >>> (seed & 31)).
                    h -= s - b ^ h >>> (seed & 31);
                }
                else{
                    st += s - k ^ (h + k) * 955;
                }
            } 
            
            // Two rounds each scale s and then subtract a shifted h.
            for (int r = 2; r > 0; --r) {
                int x = s - (s + s) * 737;
                s = x - (h >>> (x & 31));
            }
            h += h + st;
            int y = s + (st >> (b & 31));
            s = y + ((b | st) ^ st & 0x3F ^ ((y | y) ^ y & 0x325));
            st -= Integer.bitCount(st) ^ s;

            int val = Integer.rotateLeft(s, 17) - h;
            // The cast keeps the low eight bits of val ^ st.
            out[i] = (byte)(val ^ st);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, closing a chunk after a character
     * whenever the mixed value has bits 1 and 2 clear. Joining the chunks gives back the capped
     * input, no chunk is empty, and empty input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int st = seed;
        int h = Integer.reverse(st) ^ 0x2e6e0994;
        int s2 = 778963348;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = h - s2 ^ h >>> (seed & 31);
            int y = (h & 0x201 ^ (h | seed)) - ((seed | st) ^ st & 0x2D6) + (st << (x & 31));
            int z = st - (x >> (ch & 31));
            int w = x + z;
            st = z ^ w * 15 + w;
            h = y - (x + st);
            s2 = x + ((h >>> (h & 31)) - (h + x));
            cur.append(ch);

            int rot = Integer.rotateLeft(s2, 30);
            int val0 = rot - h;
            // & 6 keeps only bits 1 and 2, so out is 0, 2, 4 or 6; 0 ends the chunk.
            int out = (val0 ^ st) & 6;

            if (out == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever follows the last split point becomes the final chunk.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks;
    }
    
    /**
     * Combines a, b and the seed with fixed arithmetic and returns one int.
     */
    public int mixTwoInts(int a, int b) {
        int st = a ^ b ^ seed;
        Integer.reverseBytes(st);
        int s = 778963436 + (seed * st);
        // Multiplies s by seed three times, so s ends as s times seed cubed, with wrapping.
        for (int t = 0; t < 3; t++) {
            s *= seed;
        }
        Integer.bitCount(st);
        // (st | st) is st, so this is st ^ (st & 7), which is st with its low three bits cleared.
        int z0 = (st | st) ^ st & 0x7;
        int inv = a * st ^ (Integer.bitCount(z0) ^ z0) ^ z0;
        // Parsed as st ^ (rotateLeft(s, 16) - inv).
        return st ^ Integer.rotateLeft(s, 16) - inv;
    }


 
    /**
     * Maps each of the first 32 ints to one output int. The value reaches the output only through
     * the switch cases that use v, and st carries across elements.
     */
    public int[] scrambleInts(int[] data) {
        int st = Integer.bitCount(seed) ^ 0x2e6e0a6e;
        int s = 778963566;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int l = seed;
            int c = st * st;     
            int pattern = s - st;

            // The low two bits of s - st choose the update applied for this element.
            switch (pattern & 3) {
                // Parsed as c -= (v * c) ^ (s + c).
                case 0: c -= v * c ^ s + c; break;
                case 1: st ^= (v + c) * 745; break;
                case 2: st = (c ^ l) - (s << (l & 31)); break;
                default: c ^= ((v | c) ^ (c & 0x16E)); break;
            }

            int x = Integer.rotateLeft(s, 9) + st;

            out[i] = x ^ c;
        }

        return out;
    }


    /**
     * Like the other byte transforms: one output byte per input byte, up to 32, with the key XORed
     * into the starting state.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int st = seed ^ key;
        int h = Integer.bitCount(st) ^ 0x2e6e09c8;
        int s = 778963400;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int x = h + ((seed ^ s) - ((b | st) ^ st & 0x245));

            // Two rounds; x stays fixed while s is recomputed from it and from its own low bits.
            for (int k = 2; k > 0; --k) {
                s = (x >>> (s & 31)) + (x + st + (x >> (x & 31)));
            }

            s -= seed + s + (Integer.highestOneBit(x) ^ x);
            h = x ^ s * x + (x - x);

            // Parsed as (rotateLeft(s, 7) + h) ^ st, cut to the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(s, 7) + h ^ st);
        }

        return out;
    }



    /**
     * Folds the first 32 longs, read back to front, into one long. Its high half is the mixed
     * value and its low half is the final s.
     */
    public long foldLongs(long[] data) {
        int st = seed;
        int h = Integer.reverse(st) ^ 0x2e6e09eb;
        int s = 778963435;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];

            // Folds a long to an int by XORing its halves: 0x0000000100000002 gives 3.
            int x = (int)(v ^ (v >>> 32));
            int y = Integer.rotateRight(h, s & 31);

            int m;
            // The branch depends on whether the rotated h equals st; only the first branch changes
            // s.
            if (y != st) {
                m = st - (((st + st) - ((h | x) ^ (h & 0x62))));
                s ^= (s + s) + (h ^ s);
            } else {
                m = (st & 0x3B5) ^ (seed | st);
            }

            int r1 = Integer.rotateRight(m, h & 31);
            int r2 = Integer.rotateRight(h, seed & 31);
            st = r1 ^ r2;

            int r3 = (Integer.reverseBytes(s) ^ h);
            s = s ^ (Integer.rotateRight(s, x & 31) - r3);

            int sum = h + s;
            h = sum + sum * 145;
        }

        int out = Integer.rotateLeft(s, 13);
        out = (out - h) ^ st;
        // The shifted value has zero low bits, so | and ^ give the same result here.
        return ((long) out << 32) | (s & 0xFFFFFFFFL);
    }

    /**
     * Derives n values from the input and the registers, then insertion-sorts them ascending or
     * descending, as in insertionSortInts.
     */
    public int[] sortIntsMixed(int[] data, boolean asc) {
        int st = seed;
        int h = Integer.reverseBytes(st) ^ 0x2e6e0990;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            h += (v * h) + ((seed | st) ^ (st & 0x31F));

            // st ^ st is 0, so l starts at zero for every element.
            int l = st ^ st;

            int k = 2;
            while (k-- > 0) {
                // (h ^ st) differs from st exactly when h is non-zero.
                if ((h ^ st) != st) {
                    l -= st * st;
                } else {
                    l += (h ^ k) + ((h | l) ^ (h & 0x1D3));
                }
            }

            // Parsed as rotateLeft((l ^ ((l | seed) ^ (l & 0x29C))) + (h - seed), 7).
            int r = Integer.rotateLeft((l ^ ((l | seed) ^ (l & 0x29C)) + (h - seed)), 7);

            out[i] = h ^ r ^ st;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                if (asc ? (out[j] > key) : (out[j] < key)) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            out[j + 1] = key;
        }

        return out;
    }



    /**
     * Chunks the first 64 characters in order, ending a chunk after a character when bits 0 and 2
     * of the mixed value are both clear. The chunks join back to the capped input.
     */
    public List<String> splitStringChunks(String text) {
        int st = seed;
        int h = Integer.reverse(st) ^ 0x2e6e0923;
        int s = 778963235;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int q = s + (h + s);
            int p = st + (q + ch);
            s = q ^ (seed + p) * 537 - (Integer.reverseBytes(p) ^ p);
            int m = p + p * s;

            // Parsed as (h - s) & 3, so all four cases can be reached.
            switch (h - s & 3) {
                case 0: h += (Integer.lowestOneBit(s) ^ s) - (Integer.highestOneBit(m) ^ m); break;
                case 1: m += (s << (seed & 31)) + (Integer.highestOneBit(h) ^ s); break;
                case 2: h -= h << (ch & 31); break;
                case 3: h ^= (m | h) ^ (m & 0x57) ^ h >>> (h & 31); break;
            }

            st = m + seed * s;

            // Each of the four rounds recomputes h from s and st alone, so every round gives the
            // same value.
            for (int t = 0; t < 4; t++) {
                h = ((s | st) ^ s & 0x2C3) - (s - st);
            }

            cur.append(ch);

            // & 5 keeps bits 0 and 2, so mix is 0, 1, 4 or 5.
            int mix = (Integer.rotateLeft(s, 9) + h ^ st) & 5;

            if (mix == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Like splitStringChunks, but characters are read last to first, so each chunk holds them
     * reversed. For "abc" with no split the single chunk is "cba". Splits happen when bit 1 of the
     * mixed value is clear.
     */
    public String[] splitStringArray(String text) {
        int st = seed;
        int h = Integer.bitCount(st) ^ 0x2e6e0b10;
        int s = 778963728;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int rounds = 3;

            // The body sees rounds equal to 2, 1 and 0.
            while (rounds-- > 0) {
                if (st * rounds < s) {
                    h ^= st * st;
                } else {
                    h += seed * st;
                }
            }

            st -= h + seed - (st << (seed & 31));
            s += st - s ^ s - st;
            h -= s - s;

            for (int t = 0; t < 2; t++) {
                h += Integer.rotateLeft(s, s & 31);
            }

            cur.append(ch);

            int mix = Integer.rotateLeft(s, 7) ^ st ^ h;
            // Only bit 1 survives, so mix is 0 or 2.
            mix = mix & 2;

            if (mix == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) list.add(cur.toString());
        // Returns an array sized exactly to the chunk count, which is empty for empty input.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Copies entries in input order under keys of the form tag + key + hex code, with values
     * passed through String.valueOf. Null input gives an empty map and a null tag acts as "".
     */
    public Map<String, String> tagMapEntries(Map<String, String> in, String tag) {
        int st = seed;
        int h = Integer.reverseBytes(st) ^ 0x2e6e0a7b;
        int s = 778963579;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int ek = key.hashCode();
            s = Integer.rotateLeft(s, h & 31) + (s ^ Integer.reverse(h));

            // Multiplication binds tighter than &, so the selector is the low two bits of seed *
            // s; 2 and 3 both take the last branch.
            int sel = seed * s & 3;
            if (sel == 0) {
                s = h - st;
            } else if (sel == 1) {
                h = s + s + (s >> (ek & 31));
            } else {
                s -= h + h - ((ek | st) ^ (st & 0xE9));
            }

            st = st + s + (Integer.lowestOneBit(st) ^ st);
            // Parsed as (h - s) ^ (h - seed).
            h = h - s ^ h - seed;

            int written = Integer.rotateLeft(s, 24) + h ^ st;
            // A repeated new key replaces the earlier entry's value.
            out.put(tag + key + Integer.toHexString(written), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns the last index, among the first 32, whose mixed value equals target, or -1. target
     * also seeds st.
     */
    public int findMatchIndex(int[] data, int target) {
        int st = seed ^ target;
        int h = Integer.reverse(st) ^ 0x2e6e0995;
        int s = 778963349;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int winner = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int code = target;
            s -= (seed ^ s) + (Integer.lowestOneBit(v) ^ st);
            int cnt = 4;

            // Four rounds, each recomputing h from h, v, s and st.
            while (cnt-- > 0) {
                h = (h ^ v ^ s + v) - ((s | st) ^ (s & 0x132));
            }

            h = h - (st - st) ^ Integer.lowestOneBit(seed);
            int diff = h - v;
            // diff ^ diff is zero, so st is 0 from the first element on.
            st = diff ^ diff;

            int val = ((Integer.rotateLeft(s, 18) + h) ^ st);

            if (val == code) {
                winner = i;
            }
        }

        return winner;
    }

    /**
     * The parameter seed shadows the field, which is reached as this.seed. Both are XORed into the
     * starting state, and characters are read last to first.
     */
    public int hashSeeded(String s, int seed) {
        int st = seed ^ this.seed;
        int rev = Integer.reverseBytes(st);
        int acc = 778963565;
        int h = rev ^ 0x2e6e0a6d;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // h ^ (h ^ ch) cancels to ch, so x equals the character code.
            int x = h ^ (h ^ ch);
            int y = x - (st - ch - (Integer.reverseBytes(this.seed) ^ x));

            // The body sees counter equal to 3, 2, 1 and 0.
            for (int counter = 4; counter-- > 0;) {
                int shift = acc & 31;
                if (y << shift < counter) {
                    y = st - acc;
                } 
                else{
                    acc ^= (st >> shift) + (this.seed ^ acc);
                }
            }

            // Parsed as rotateRight(st, (y + (st + ch)) & 31) ^ ((ch | acc) ^ (acc & 0x364)).
            h = Integer.rotateRight(st, y + (st + ch) & 31) 
                    ^ ((ch | acc) ^ (acc & 0x364));
        }

        // Parsed as (rotateLeft(acc, 26) + h) ^ st.
        return Integer.rotateLeft(acc, 26) + h ^ st;
    }



    /**
     * Mixes the first 64 characters, front to back, with seedNow XOR seed into one int. x, s2 and
     * s3 carry from each character to the next.
     */
    public int mixStringWithSeed(String s, int seedNow) {
        int x = seedNow ^ seed;
        int y = Integer.reverse(x);

        int s2 = 778963714;
        int s3 = y ^ 0x2e6e0b02;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int ni = x * x + x * s2;
            int r = ni ^ (ni + ch) * 585 ^ (Integer.reverse(s2) ^ x);

            s2 -= (s2 + r) * 747 + (r - r);

            int base = seed;
            int s5;
            // The product can wrap, so the branch follows the signed wrapped value compared with
            // the character code.
            if (s2 * base <= ch) {
                s5 = s2 ^ base;
            } else {
                int A = Integer.lowestOneBit(s2) ^ x;
                int B = (x + ch);
                int C = (A - B * 633);
                s5 = x - C;
            }

            int d = (ch + s2) * 135;
            int f = (seed + r) * 711;
            int g = d ^ f ^ r;
            s3 = g ^ ((g | s2) ^ (g & 0x3D7));

            // x becomes the next iteration's base for ni and r.
            x = s5 - (s2 + s3) * 577;
        }

        // All three registers contribute to the returned int.
        return Integer.rotateLeft(s2, 9) ^ x ^ s3;
    }

    /**
     * Passes code through Mixer2.mixSingle and then mixes that result with the seed. A fresh
     * Mixer2 is created on each call.
     */
    public int mixCode(int code) {

        int first = new Mixer2().mixSingle(code);

        int lfsr1 = seed ^ first;
        int lfsr2 = Integer.reverseBytes(lfsr1);
        int base = 778963933;
        Integer.lowestOneBit(lfsr1);

        int initial = (lfsr2 ^ 0x2e6e0bdd) * seed;
        int state   = initial << (seed & 31);

        state = state - (((state | initial) ^ (state & 0xF4)) + 778963669);


        int  result;

        // Results at or below -1636254519 take the longer path, which also changes base before the
        // final rotate.
        if (-1636254519 >= first) {
            result = initial - (first * state + (initial + 778963933) * 371);
            base = 778963933 + (result - 778963933 ^ state * 778963933);
        } 
        else{
            result = (initial + first);
        }

        int rotated = Integer.rotateLeft(base, 2);
        return (rotated + result) ^ state;
    }


    /**
     * The parameter seed shadows the field, and both shape the starting state. Characters are read
     * front to back and at most 64 are used.
     */
    public int foldString(String str, int seed) {
        int st = seed ^ this.seed;
        int acc = Integer.reverse(st) ^ 0x2e6e0a19;
        int fold = 778963481;
        if (str == null) str = "";
        int placeholder = Math.min(str.length(), 64);
        for (int i = 0; i < placeholder; i++) {
            char ch = str.charAt(i);
            int x0 = st - (fold << (this.seed & 31));
            Integer.rotateLeft(x0, ch & 31);
            int count = 3;
            // Each pass assigns the same value, so acc ends as reverseBytes(this.seed) ^ x0.
            while(count > 0){
                acc = Integer.reverseBytes(this.seed) ^ x0;
                --count;
            }
            
            // Parsed as x0 ^ ((x0 - ch) + (x0 + ch) * 349).
            st = x0 ^ x0 - ch + (x0 + ch) * 349;
            fold = acc - ch;
        }

 
        return Integer.rotateLeft(fold, 27) ^ st ^ acc;
    }

    /**
     * Combines a, b and the seed through fixed loops and returns one int.
     */
    public int combineInts(int a, int b) {
        int st = a ^ b ^ seed;
        int h = 0x2e6e0bad ^ Integer.reverseBytes(st);
        
        int rev = Integer.reverseBytes(h);     
        int cap = 0x3;
        
        // The do-while runs three times, each adding a scaled (rev + a) and a rotated st to h.
        do{
            h = h + (rev + a) * 149 + Integer.rotateLeft(st, st & 31);
            --cap;
        }while(cap !=0);

        int cap2 = 0x2;

        // With wrapping arithmetic h - (h - seed) is seed, so s equals the seed.
        int s = h - (h - seed);
        int t = st - Integer.rotateRight(rev, st & 31);

        Integer.highestOneBit(rev);
        
        do{
            t -= s - s;
            --cap2;
        }while(cap2 !=0);
        
        int mixed = s ^ Integer.rotateRight(t, rev & 31);

        // Parsed as (((a ^ mixed) + (rev + rev)) ^ t) ^ (rotateLeft(rev, 26) + mixed).
        return (a ^ mixed) + (rev + rev) ^ t ^ Integer.rotateLeft(rev, 26) + mixed;
    }


    /**
     * Buckets the first 32 values, read back to front, into keys 0..8 of a TreeMap, storing v ^ h.
     * Only buckets that receive a value appear.
     */
    public Map<Integer, List<Integer>> bucketIntsByModNine(int[] data) {
        int st = seed;
        int h = Integer.bitCount(st) ^ 0x2e6e0c3a;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i=0;i<n;i++) {
            int v = data[n - 1 - i];

            int x = st >> (v & 31);
            int b = x - (x + h - (x + x));

            h += b ^ v;

            if(h != 778964026){
                // Parsed as b - ((h + b) ^ (b << (seed & 31))).
                st = b - (h + b ^ b << (seed & 31));
            }
            else{
                st = b - 778964026;
            }
            st = st ^ ((seed | 0x2e6e0c3a) ^ 0xA);

            int code = (Integer.rotateLeft(778964026, 1) - h ^ st) & 0x7FFFFFFF;
            // code has its sign bit cleared, so idx is in 0..8.
            int idx = code % 9;

            List<Integer> lst = buckets.get(idx);
            if(lst == null){
                lst = new ArrayList<Integer>();
                buckets.put(idx, lst);
            }
            lst.add(v ^ h);
        }

        return buckets;
    }

    /**
     * Produces one character in 32..95 per input character, reading the first 64 from last to
     * first.
     */
    public String encodeStringBase(String str) {
        int st = seed;
        int h = Integer.bitCount(st) ^ 0x2e6e09d1;
        int s = 778963409;

        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char ch = str.charAt(idx);

            int a = s - s - Integer.rotateLeft(st ^ (seed ^ st), h & 31);
            int cnt = 2;
            
            // cnt-->=1 tests 2 and then 1, so there are two rounds.
            while(cnt-->=1){
                s += (Integer.reverse(s) ^ s);
                h ^= (a >> (h & 31)) - ((a | h) ^ (a & 0x130));
            }

            h -= seed * h;
 
            st  = (a + s) * 329 - (s ^ (a)) ^ a;
            
            // Parsed as ((rotateLeft(s, 29) + h) ^ st) & 0x3F, a value from 0 to 63.
            int hash = (Integer.rotateLeft(s, 29) + h ^ st) & 0x3F;
            char out = (char)(32 + hash);
            sb.append(out);
        }

        return sb.toString();
    }


    /**
     * Counts the first 64 characters, read last to first, into six weighted bins. Each character
     * adds 1 to 4, so the total lies between len and 4 * len.
     */
    public int[] countStringBuckets(String str) {
        int st = seed;
        int h = Integer.bitCount(st) ^ 0x2e6e09f4;
        int s = 778963444;

        if (str == null) str = "";
        int len = Math.min(str.length(), 64);

        int[] buckets = new int[6];

        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char ch = str.charAt(idx);

            s ^= Integer.reverseBytes(seed);
            h  ^= Integer.rotateLeft(st, ch & 31) - (h - h);

            for (int t = 0; t < 2; t++) {
                Integer.lowestOneBit(seed);
                Integer.reverse(s);
            }

            // s gets the extra mix only when h * ch, with wrapping, equals s.
            if(h * ch == s){
                s = s + ((Integer.highestOneBit(s) ^ s) + (s + h) * 683) + seed * h;
            }

            st = Integer.rotateLeft(h, h & 31) ^ h + s - (s - ch);
            int hash = (Integer.rotateLeft(s, 11) ^ st ^ h) & 0x7FFFFFFF;
            int b = hash % 6;
            // The bin is hash % 6 (0..5), and the weight (h & 3) + 1 is 1..4.
            buckets[b] += (h & 3) + 1;
        }

        return buckets;
    }

    /**
     * Takes the gcd of |a| + (st & 0xFF) + 1 and |b| + (s & 0xFF) + 1, both at least 1, and XORs
     * it with a mixed int.
     */
    public long gcdMixLong(int a, int b) {
        int st = a ^ b ^ seed;
        int h = (Integer.reverse(st) ^ 0x2e6e08a7) << (seed & 31);
        // Two rounds, with st and h each feeding the other.
        for (int t = 0; t < 2; t++) {
            st += h + st;
            h += ((h | t) ^ (h & 0x3A4)) + (778963111 - h);
        }
        int base = 778963111 * seed;
        int s = base + (base ^ h);

        long aa = Math.abs((long) a) + (st & 0xFF) + 1;
        long bb = Math.abs((long) b) + (s & 0xFF) + 1;

        // Euclid's algorithm
        while (bb != 0) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }

        int mix = (st ^ (Integer.rotateLeft(s, 19) ^ h));
        // mix is sign-extended, so a negative mix flips the upper 32 bits of the gcd.
        return aa ^ mix;
    }
}
