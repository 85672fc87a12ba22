/*
 * Offers a family of deterministic scrambling routines. Each one seeds a few local int registers
 * from the seed field and a fixed constant, then folds its input element by element through them.
 * The results are hashes, long sequences, rescaled doubles, printable strings, bucket maps,
 * character histograms and split strings. Calls share no state except seed, which the routines
 * read and never write, so a result depends only on the arguments and the seed at call time. Null
 * inputs are treated as empty, and most array and string inputs are cut to a prefix of 32 or 64
 * elements (grids to 16 by 16).
 */
package app.hash15;

import app.hash45.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines. Every input is capped in length (32 or 64
 * elements, 16x16 for matrices) before it is mixed.
 */
public final class SeededHasher {
    /**
     * Public and mutable, and read by the routines when they are called, so reassigning it changes
     * the result of every later call. With this initial value, seed & 31 is 10, so the many shifts
     * and rotations keyed on it move by 10 bits.
     */
    public int seed = 397770;
    /**
     * Assigned once in the constructor. Inside hashStringSeeded, the parameter of the same name
     * shadows this field.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer until a caller reassigns it.
     */
    public SeededHasher() {
        salt = 251009420L;
    }

    /**
     * Returns one long per element of the first 32 entries, each a running sum of per-element
     * 64-bit words. out[i] therefore depends on every element from 0 to i and can serve as a
     * prefix digest. A null or empty array gives an empty result.
     */
    public long[] runningHashes(int[] arr) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x0ef61b3f;
        int d = 251009855;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int e = d ^ (c ^ d);
            // Picks a branch from two bits of a after an unsigned shift by seed's low five bits;
            // only values 0 and 2 change a, while 1 and 3 leave it as is.
            switch (a >>> (seed & 31) & 0x3) {
                case 0:
                    a += (c ^ a) - (e + a) * 123;
                    break;
                case 1:
                    break;
                case 2:
                    a -= (c + a) * 929;
                    break;
                case 3:
                    break;
                default:
                    a <<= c & 31;
            }
            // The input element enters the state only here, through its byte-reversed form, and
            // again in the shift amount x & 31 on the next line.
            c = (Integer.reverseBytes(e) ^ e) - (Integer.reverseBytes(x) ^ e);
            d = e - ((e >> (x & 31)) - e * e);
            // By precedence the word is ((long) X << 32) ^ (d & 0xFFFFFFFFL): the high half is
            // rotateLeft(d, 15) ^ a ^ c and the low half is d read as unsigned. The add into acc
            // wraps modulo 2^64, and carries from the low half can spill into the high half.
            acc += (long) (Integer.rotateLeft(d, 15) ^ a ^ c) << 32 ^ d & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars, walking them from last to first. mode is XORed into the
     * starting state, so the same string gives different hashes per mode. A null string hashes
     * like the empty one, giving a value fixed by mode and seed alone.
     */
    public int hashString(String s, int mode) {
        int a = mode ^ seed;
        int b = Integer.reverse(a) ^ 0x0ef61cbb;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reverse walk within the truncated prefix: for "abc" the chars seen are 'c', 'b',
            // 'a', and for a 70-char string the first char read is at index 63.
            char ch = t.charAt(n - 1 - i);
            int d = b - b * ch;
            int e = a ^ ((0x0ef61cbb | seed) ^ 0x3b) + (Integer.reverse(seed) ^ d);
            // Four rounds, each either adding a shifted term to d or right-shifting e into itself,
            // chosen by comparing e with e XOR the lowest set bit of d.
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(d) ^ e) <= e) {
                    d += e << (d & 31) ^ (seed + e) * 297;
                } else {
                    e ^= e >> (seed & 31);
                }
            }
            int[] shifts = new int[] { (seed | 0x0ef61cbb) ^ 0x13, Integer.bitCount(251010235) ^ e };
            for (int sh : shifts) {
                d ^= Integer.rotateRight(d, sh & 31) + seed * 251010235;
            }
            // Precedence makes this e ^ (e + e); for example, e = 3 gives 3 ^ 6 = 5.
            a = e ^ e + e;
            b = (ch + a) * 637 - Integer.rotateRight(a, seed & 31);
        }
        // Evaluates as (rotated constant + b) ^ a.
        return Integer.rotateLeft(251010235, 21) + b ^ a;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex suffix of 0 to 1f
     * taken from the mixing state, so equal words can land under different keys. The LinkedHashMap
     * keeps keys in order of first appearance, and the counts sum to the number of words read. A
     * null word is keyed as the empty string and mixed with hash 0.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int a = seed;
        int f = Integer.reverse(a) ^ 0x0ef61bf0;
        int c = 251010032;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int x = w == null ? 0 : w.hashCode();
            int e = c >>> (c & 31);
            int g = a >>> (f & 31);
            a ^= e << (e & 31);
            // Holds only when the shift is zero or a is 0 or -1; with the initial seed the shift
            // is 10, so only the latter two cases take this branch.
            if ((a >> (seed & 31)) == a) {
                g += g - seed ^ (g + x) * 963;
                c = e - ((g << (seed & 31)) + (g - seed));
            } else {
                c = (a ^ g) + (e + x);
            }
            f = (g & 0xee ^ (g | g)) + (Integer.highestOneBit(x) ^ g);
            // (rotateLeft(c, 5) - f) ^ a is masked to 0..31 before hex formatting, so the suffix
            // is one or two lowercase digits; for example, 26 becomes "1a".
            String key = ((w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(c, 5) - f ^ a) & 31));
            Integer old = out.get(key);
            // A first sighting stores 1; later sightings of the same key add 1 without moving its
            // position in the map.
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Combines two ints into a long: the gcd of |A| + (z & 0xFF) + 1 and |B| + 138 is XORed with
     * an int mix of e and z. That int is sign-extended, so the high 32 bits come out all zeros or
     * all ones depending on its sign.
     */
    public long mixPair(int A, int B) {
        int a = A ^ B ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x0ef61c89;
        int c = b - (((a ^ (251010185 + a) * 625 - (b + a) * 159) + 251010185) * 41 - (b + A) * 815);
        int d = 0;
        // Each pass overwrites d from A, seed and k alone, so d ends as the value computed with k
        // = 1.
        for (int k = 4; k > 0; k--) {
            int t = (251010185 + A) * 37;
            d = t + (251010185 + seed + (t + k));
        }
        int e;
        // False only when adding the constant wraps past Integer.MAX_VALUE, that is, when c >
        // Integer.MAX_VALUE - 251010185.
        if (c + 251010185 >= c) {
            d += c + d;
            e = c + (seed + c);
        } else {
            e = c ^ (d ^ seed ^ 251010185 - d);
        }
        int z = d + Integer.rotateRight(d, d & 31);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2^31), so x is at
        // least 1 and y at least 138, and the Euclid loop below always runs.
        long x = (Math.abs((long) A) + (z & 0xFF) + 1L);
        long y = (Math.abs((long) B) + 137L + 1L);
        // Euclid's algorithm leaves the gcd in x. For example, x = 11 and y = 140 step through
        // (140, 11), (11, 8), (8, 3), (3, 2), (2, 1), (1, 0), ending with x = 1.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (Integer.rotateLeft(251010185, 29) + e ^ z);
    }

    /**
     * Maps each of the first 64 chars, in order, to one output char, so the result has the same
     * length as the truncated input. Every output char lies in the range 32..95 (space through
     * underscore), and null input gives "".
     */
    public String scrambleText(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0ef61a61;
        int c = 251009633;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int rot = Integer.rotateLeft(a, a & 31);
            int p = b * ch;
            a -= rot ^ p;
            int q = c + ((b + ch) * 855 ^ b - b);
            int e = (seed + a) * 353 ^ p;
            c = q ^ (Integer.lowestOneBit(a) ^ a ^ ((q | q) ^ q & 0x335));
            // Two passes (k = 1, then 0); the wrapping difference e - c decides whether c or e
            // absorbs the next term.
            for (int k = 1; k >= 0; k--) {
                if (e - c <= 10) {
                    c -= (e + seed) * 911 - (seed ^ c);
                } else {
                    e += seed + c ^ e - k;
                }
            }
            b = e + ((Integer.bitCount(a) ^ e) + seed * c);
            // The mix is masked to 6 bits and offset by 32, which is what keeps every char
            // printable.
            sb.append((char) (((Integer.rotateLeft(c, 30) ^ a ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 values by (mix & 127) + 1, a factor from 1 to 128, and divides
     * by |m| + 1, which is at least 1. Zero stays zero, NaN stays NaN, and infinities keep their
     * sign because both factors are positive.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int m = Integer.reverse(state) ^ 0x0ef61c14;
        int c = 251010068;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are used. For 1.0, whose bits are
            // 0x3FF0000000000000L, lo is 0.
            long bits = Double.doubleToLongBits(vals[i]);
            int lo = (int) bits;
            int p = state + (seed + state);
            int q = p ^ (m + c) * 241 - Integer.rotateLeft(m, p & 31);
            // Since (m | m) is m, the test compares m ^ (m & 0x106) with m. Clearing bits lowers
            // the value, so the test holds exactly when m has any of the bits in 0x106 set.
            if (((m | m) ^ m & 0x106) < m) {
                c += (q | c) ^ q & 0x219;
                m += (c | m) ^ c & 0x1b2;
            } else {
                // The input's low bits enter the state only on this branch; when the branch above
                // is taken, this element's value affects only the multiplication below.
                q = q + lo ^ ((c | lo) ^ c & 0x92);
            }
            state = q ^ m >>> (q & 31);
            m ^= m;
            int mix = Integer.rotateLeft(c, 13) + m ^ state;
            out[i] = vals[i] * ((mix & 127) + 1.0d) / (Math.abs((double) m) + 1.0d);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative or zero n gives an empty list. n is also
     * XORed into the start state, so a shorter run need not be a prefix of a longer one.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int b = Integer.reverse(a) ^ 0x0ef619e3;
        int c = 251009507;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            c += (Integer.highestOneBit(seed) ^ b) + (b - c);
            int e = a ^ b + a;
            for (int k = 4; k > 0; k--) {
                // b - k < b fails only when subtracting k wraps below Integer.MIN_VALUE, so the
                // else arm runs just for b < Integer.MIN_VALUE + k.
                if (b - k < b) {
                    b -= Integer.reverseBytes(i) ^ e ^ c - c;
                } else {
                    b = (e | k) ^ e & 388;
                }
            }
            int f = e + (c >> (i & 31));
            a = f ^ ((f | i) ^ f & 783);
            // The high word is rotateLeft(c, 12) ^ a ^ b and the low word is c read as unsigned.
            out.add(((long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns running XOR digests of the first 32 elements. out[i] ^ out[i - 1] recovers the word
     * added at step i, and out[0] is the first word itself. A null or empty array gives an empty
     * result.
     */
    public long[] chainLongs(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0ef61b92;
        int c = 251009938;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int e = b + ((seed ^ b) - (Integer.bitCount(x) ^ b));
            int sx = x & 31;
            int se = e & 31;
            int f = a + (e << sx ^ Integer.rotateLeft(a, se));
            Integer.rotateRight(c, sx);
            for (int k = 0; k < 4; k++) {
                f = ((c | c) ^ c & 224) - (c + e);
            }
            // Uses wrapping multiplication, so large f + x can flip the comparison.
            if ((f + x) * 43 >= x) {
                c = c - f + (f - x);
                e += (f ^ f) + (e << se);
            } else {
                c = (e << (seed & 31)) - (f - seed);
            }
            int g = f + (((f | e) ^ f & 667) + seed * c);
            b = e ^ (Integer.bitCount(x) ^ e ^ ((g | e) ^ g & 690));
            a = g + ((seed + c) * 657 + (c - c));
            // The high half of each word is (rotateLeft(c, 26) + b) ^ a and the low half is c as
            // unsigned; XOR accumulation never carries between halves.
            acc ^= (long) (Integer.rotateLeft(c, 26) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Places the first 32 values into buckets 0..15, with keys in first-use order, storing each
     * value XORed with the current b. The key sequence depends only on seed and position, because
     * x is read only for the stored element.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] nums) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0ef61b0a;
        int c = 251009802;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int e = a - (Integer.highestOneBit(c) ^ b ^ Integer.rotateLeft(b, a & 31));
            for (int k = 0; k < 3; k++) {
                b ^= b - b + (b + c) * 297;
            }
            int f = c & 0x3a ^ (c | e);
            a = (e ^ f + (b * e - (f << (seed & 31)))) + ((b | e) ^ b & 0x52);
            c = a - a;
            // Clearing the sign bit before % keeps the key non-negative; an all-ones value becomes
            // 2147483647, which gives key 15.
            int key = (Integer.rotateLeft(c, 21) ^ a ^ b) & 0x7FFFFFFF;
            key = key % 16;
            List<Integer> vals = out.get(key);
            // A bucket list is created the first time its key appears and reused afterwards.
            if (vals == null) {
                vals = new ArrayList<Integer>();
                out.put(key, vals);
            }
            vals.add(x ^ b);
        }
        return out;
    }

    /**
     * Like bucketIntegers, but with 9 buckets and a TreeMap, so keys come out in ascending order
     * from 0 to 8. Here the element feeds the state through the shift amount x & 31 on c, and each
     * value is stored XORed with c.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] nums) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x0ef619cd;
        int b = 251009485;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            // Simplifies to a = b + (a << (a & 31)), because a - (a - b - s) is b + s.
            a -= a - b - (a << (a & 31));
            b = a * a;
            c += (a >> (x & 31)) + ((a | a) ^ a & 132);
            for (int k = 3; k > 0; k--) {
                // lowestOneBit(b) ^ b clears b's lowest set bit; the test compares that with a.
                if ((Integer.lowestOneBit(b) ^ b) == a) {
                    b -= b * seed - (a >> (seed & 31));
                } else {
                    b = (b | a) ^ a & 853 ^ b + k;
                }
            }
            for (int k = 0; k < 3; k++) {
                if (((a | k) ^ a & 172) == 27) {
                    b = b ^ c ^ (seed ^ c);
                } else {
                    c = (a >>> (a & 31)) + (b + b);
                }
            }
            // (rotateLeft(b, 3) + c) ^ a with the sign bit cleared, then reduced to 0..8.
            int key = (Integer.rotateLeft(b, 3) + c ^ a) & 0x7FFFFFFF;
            key = key % 9;
            List<Integer> vals = out.get(key);
            if (vals == null) {
                vals = new ArrayList<Integer>();
                out.put(key, vals);
            }
            vals.add(x ^ c);
        }
        return out;
    }

    /**
     * Fills 7 bins from the first 64 chars, read last to first. Each char adds 1 to 4 to one bin,
     * so the bin total lies between n and 4n. Null input gives seven zeros.
     */
    public int[] histogramChars(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0ef61a1a;
        int c = 251009562;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char q = t.charAt(n - 1 - i);
            // Wrapping product of c and the char code compared with b.
            if (c * q <= b) {
                c += b;
                a += Integer.reverseBytes(b) ^ b;
            } else {
                a = Integer.rotateLeft(a, seed & 31);
            }
            int e = (b ^ (b - q ^ b >>> (c & 31))) + q * a;
            for (int k = 0; k < 3; k++) {
                e += (seed ^ e) + (Integer.reverse(c) ^ e);
            }
            b = e ^ seed * e;
            // The bin index is ((rotateLeft(c, 9) - b) ^ a), made non-negative and reduced modulo
            // 7.
            int idx = ((Integer.rotateLeft(c, 9) - b ^ a) & 0x7FFFFFFF) % 7;
            bins[idx] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies every entry of in, with no length cap and in its iteration order, into a new
     * LinkedHashMap under a rewritten key of the form prefix + key + hex suffix. A null map gives
     * an empty map and a null prefix acts as "". A null key or value becomes the text "null". If
     * two rewritten keys are equal, the later value replaces the earlier one in the first one's
     * position.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0ef61bc5;
        int c = 251009989;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int f = a ^ (Integer.lowestOneBit(seed) ^ b) + (b ^ a);
            // Wrapping left shift by b's low five bits, added back into c.
            c += c << (b & 31);
            int g = f - seed - (c >> 1);
            a = g ^ (seed * g ^ (c ^ h));
            // Multiplication binds before &, so this tests the low two bits of c * h.
            if ((c * h & 3) == 0) {
                c += (c | h) ^ c & 192;
            }
            Integer.highestOneBit(a);
            b = a * a;
            // toHexString treats the int as unsigned and does not pad, so the suffix is 1 to 8
            // digits and is 8 digits for any negative value.
            String nk = p + key + Integer.toHexString((Integer.rotateLeft(c, 21) ^ a ^ b));
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long. A null or empty array returns a value fixed by seed
     * alone.
     */
    public long foldLongs(long[] vals) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0ef61b82;
        int c = 251009922;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // Reduces the long to an int by XORing its halves; for example, 0x0000000100000002L
            // gives 3.
            int x = (int) (v ^ v >>> 32);
            // Chooses among four updates from two bits of c rotated right by b's low five bits.
            switch (Integer.rotateRight(c, b & 31) & 0x3) {
                case 0:
                    b += a - x ^ Integer.rotateLeft(b, c & 31);
                    break;
                case 1:
                    a += a - b + (c >>> (x & 31));
                    break;
                case 2:
                    c ^= x ^ a ^ Integer.rotateLeft(a, c & 31);
                    break;
                case 3:
                    b ^= (a | a) ^ a & 43;
                    break;
                default:
                    b -= (seed + b) * 199 - (a + b) * 465;
            }
            a += Integer.lowestOneBit(b) ^ c;
            b -= c * a;
            for (int k = 0; k < 2; k++) {
                b = (seed | a) ^ a & 597;
            }
            int f = a - a ^ b * b;
            c = f + (b >> (f & 31));
        }
        // The high word is rotateLeft(c, 7) ^ a ^ b and the low word is c as unsigned.
        return (long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Turns the first 64 chars, in order, into an equal-length string of chars in 32..95. Null
     * input gives "".
     */
    public String encodeText(String s) {
        int a = seed;
        Integer.bitCount(a);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int c = 251009597;
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int d = a * ch ^ c;
            // Runs a single pass (k = 1) that updates either a or c, depending on how d shifted by
            // its own low five bits compares with c.
            for (int k = 1; k > 0; k--) {
                if (d >> (d & 31) < c) {
                    a -= c - d - (Integer.highestOneBit(a) ^ c);
                } else {
                    c ^= (seed + c) * 983 ^ (Integer.reverseBytes(c) ^ a);
                }
            }
            int e;
            // With the initial seed this compares d rotated left by 10 with d itself.
            if (Integer.rotateLeft(d, seed & 31) < d) {
                d += (d + ch) * 201;
                e = ch * c;
            } else {
                a *= a;
                e = d * d;
            }
            int f = a ^ e;
            c += f - f;
            // a is rebuilt from seed and d here, so the next char starts from this product.
            a = seed * d;
            sb.append((char) (((Integer.rotateLeft(c, 8) ^ a ^ d) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |b| + 1, which
     * is at least 1, so no division by zero occurs.
     */
    public double[] weighDoubles(double[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0ef61c09;
        int c = 251010057;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(vals[i]);
            int lo = (int) bits;
            int e = b - ((c ^ c) + (a + c) * 383);
            int f = c - ((seed | e) ^ e & 228 ^ a + e);
            int g = f - (f ^ e ^ (a ^ f));
            for (int k = 0; k < 1; k++) {
                g += (e | seed) ^ e & 0xa5 ^ (a ^ g);
                a += (a + k) * 959 - (seed + g) * 953;
            }
            // Taken only when a ^ seed exactly equals the low 32 bits of the value's IEEE bits.
            if ((a ^ seed) == lo) {
                e = ((a | g) ^ a & 868) + (a >>> (g & 31));
                g = (g + a) * 405 ^ (e ^ a);
            } else {
                a ^= e - seed;
            }
            b = e + (e ^ g);
            c = g + (((lo | b) ^ b & 861) + (b + b) * 817);
            int mix = Integer.rotateLeft(c, 15) ^ a ^ b;
            // The factor comes from the low 7 bits of rotateLeft(c, 15) ^ a ^ b.
            out[i] = vals[i] * ((mix & 127) + 1.0d) / (Math.abs((double) b) + 1.0d);
        }
        return out;
    }

    /**
     * Same scaling shape as weighDoubles, driven by different register updates. The element's low
     * bits enter through their bit count and through the masked term in the a update.
     */
    public double[] skewDoubles(double[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0ef61b95;
        int c = 251009941;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(vals[i]);
            int lo = (int) bits;
            int e = a + b * c ^ Integer.bitCount(lo);
            b += b >>> (e & 31);
            c += b + c;
            a = e + (c - c - ((e | lo) ^ e & 853));
            // Only the low two bits of a ^ seed matter: 0 and 1 have their own arms, and 2 and 3
            // both take the default.
            switch ((a ^ seed) & 0x3) {
                case 0:
                    c ^= b + lo + ((lo | a) ^ a & 661);
                    break;
                case 1:
                    a -= Integer.rotateLeft(b, c & 31);
                    break;
                default:
                    b += seed * b;
            }
            int mix = Integer.rotateLeft(c, 7) - b ^ a;
            out[i] = vals[i] * ((mix & 127) + 1.0d) / (Math.abs((double) b) + 1.0d);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read last to first, into non-empty pieces; concatenating the
     * pieces gives the truncated input reversed. For example, "abc" with no cuts yields ["cba"].
     * Null or empty input gives an empty array.
     */
    public String[] splitText(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0ef61a6a;
        int c = 251009642;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            a += a + ch + (a - seed);
            b = (b + a) * 11;
            for (int k = 0; k < 4; k++) {
                int e = a + (c - ch);
                a = e ^ e - e + (Integer.lowestOneBit(seed) ^ c);
            }
            c += (a ^ seed) - (a ^ seed);
            // By precedence the left side is (a | ch) ^ (a & 736), compared with c.
            if (((a | ch) ^ a & 736) != c) {
                a ^= b * seed + (Integer.bitCount(seed) ^ a);
                b ^= b + ch - (b >>> (a & 31));
            } else {
                c ^= Integer.rotateLeft(a, seed & 31) - (c + a) * 283;
            }
            cur.append(ch);
            // A cut follows the current char when bits 0 and 2 of ((rotateLeft(c, 7) - b) ^ a) are
            // both zero.
            if (((Integer.rotateLeft(c, 7) - b ^ a) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished piece; an empty builder is skipped, so no empty piece is ever
        // returned.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one byte per input byte (at most 32), each the low 8 bits of a mixed int. key is
     * XORed into the start state, so the same bytes give different output per key.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x0ef61c24;
        int c = 251010084;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte q = bytes[i];
            a += (c + c) * 629;
            // A byte is sign-extended before bitCount, so (byte) 0x80, which is -128, counts 25
            // bits, not 1.
            int e = Integer.bitCount(q) ^ b;
            b -= (b >> (e & 31)) - a * e;
            c = e + (seed + b) * 541;
            // The & 0x3 mask gives 0 to 3, and each value has its own case.
            switch (((c | b) ^ c & 277) & 0x3) {
                case 0:
                    c ^= Integer.lowestOneBit(b) ^ b;
                    break;
                case 1:
                    b = (Integer.reverseBytes(a) ^ b) + (b + b) * 929;
                    break;
                case 2:
                    b = b << (q & 31) ^ (Integer.reverseBytes(q) ^ a);
                    break;
                case 3:
                    c = b | b;
                    c ^= b & 130;
                    break;
                default:
                    a -= (a ^ b) + (a ^ c);
            }
            // The narrowing cast keeps only the low 8 bits of (rotateLeft(c, 9) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 9) - b ^ a);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read last to first, cutting when the low two bits of the mix are
     * zero. a is never updated and ch is only appended, so the cut positions depend only on seed
     * and how many chars have been read.
     */
    public String[] splitByParity(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0ef61af6;
        int c = 251009782;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int e = b - (b - c - (c + c) * 319);
            c = (c + seed) * 309;
            int f = (e ^ ((seed | c) ^ c & 119)) + c;
            b = f ^ Integer.rotateLeft(a, c & 31) + (f - seed);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 11) ^ a ^ b) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 chars, read last to first. Here each char feeds b, so the cut points
     * depend on the text, and a cut follows a char when bits 0 and 2 of the mix are clear.
     */
    public String[] splitByTail(String s) {
        int a = seed;
        int b = 0x0ef61c12 ^ Integer.reverseBytes(a);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int e = b ^ b;
            int f = b + ((a ^ seed) - (a - seed));
            for (int k = 0; k < 2; k++) {
                a ^= e ^ f;
            }
            // The only place where the char reaches the state: its code is added to a and the sum
            // is scaled into b.
            b = f - (a + ch) * 111;
            cur.append(ch);
            if (((Integer.rotateLeft(e, 28) + b ^ a) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns min(64, max(0, n)) longs, with n also mixed into the start state. Each long packs
     * the high word (rotateLeft(c, 6) + b) ^ a with c in the low word.
     */
    public List<Long> sequenceLongs(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x0ef61cf5;
        int c = 251010293;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            b += (c + seed) * 927 + ((b | seed) ^ b & 701);
            a ^= b - a;
            int e = b * a;
            int x = e - (e + seed - (a << (a & 31)));
            // Values 0 and 1 of (a ^ b) & 3 have their own arms; 2 and 3 both rebuild x in the
            // default.
            switch ((a ^ b) & 0x3) {
                case 0:
                    b -= seed + a;
                    break;
                case 1:
                    a = b + b ^ (Integer.reverse(seed) ^ b);
                    break;
                default:
                    x = b - b - (Integer.lowestOneBit(seed) ^ b);
            }
            c = x + (a ^ a);
            out.add(((long) (Integer.rotateLeft(c, 6) + b ^ a)) << 32 ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose step value equals target, or -1 if
     * none does or the array is null. An element enters only through its bit count, so replacing
     * it with another value that has the same number of set bits leaves the result unchanged.
     */
    public int indexOfMatch(int[] nums, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x0ef61cfa;
        int c = 251010298;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int y = b - (Integer.bitCount(nums[i]) ^ b ^ c - c);
            int d = c + c;
            // c + c wraps, so this branch also runs for large positive c whose double overflows to
            // a negative.
            if (d <= 23) {
                a = (a ^ Integer.rotateRight(y, a & 31) - d * 119) + ((c | y) ^ c & 903);
            } else {
                c -= Integer.reverse(y) ^ a;
            }
            int e = c - (a + y) * 237;
            b = y - (Integer.reverseBytes(e) ^ e);
            // Reduces to a = Integer.highestOneBit(e), because a ^ (h ^ a) is h.
            a ^= Integer.highestOneBit(e) ^ a;
            for (int k = 0; k < 4; k++) {
                b += b + seed - ((b | a) ^ b & 635);
                a ^= b - b - b * seed;
            }
            c = e ^ seed * a + Integer.rotateLeft(e, b & 31);
            // idx is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(c, 31) + b ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Fills 10 bins from the first 64 chars in forward order; each char adds 1 to 4 to one bin.
     */
    public int[] histogramTen(String s) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x0ef619c6;
        int b = 251009478;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // (a & 570) ^ a clears the bits of 570 from a. When that exceeds b, e adds bitCount(a)
            // ^ b to c; otherwise it adds -(seed + c).
            int e = c + ((a & 570 ^ a) > b ? Integer.bitCount(a) ^ b : 0 - (seed + c));
            int f = e - (Integer.reverseBytes(ch) ^ e);
            c = f + ((b + b) * 333 ^ f * f);
            b = b ^ Integer.rotateRight(a, ch & 31) ^ c - c;
            a ^= (a + a) * 503 - Integer.rotateLeft(a, seed & 31);
            // Index from ((rotateLeft(b, 23) - c) ^ a), with the sign bit cleared and reduced to
            // 0..9.
            int idx = ((Integer.rotateLeft(b, 23) - c ^ a) & 0x7FFFFFFF) % 10;
            bins[idx] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes one int. A new HashMixer4 is created on each call and its scrambleInt result seeds the
     * state; the rest uses only that value, seed and local arithmetic.
     */
    public int mixInt(int x) {
        int h = new HashMixer4().scrambleInt(x);
        int b = seed ^ h;
        int bits = Integer.bitCount(b);
        int a = 251010063;
        int c = bits ^ 0x0ef61c0f;
        int n0 = Integer.rotateLeft(b, seed & 31);
        int sh = h & 31;
        int y = b ^ (n0 ^ Integer.rotateLeft(c, sh));
        int n1 = c + (bits ^ (Integer.highestOneBit(c) ^ c));
        // Three rounds, each feeding a into n1 and then a's bit count and masked bits back into
        // n1.
        for (int i = 0; i < 3; i++) {
            a -= n1 + a;
            n1 -= (y | a) ^ y & 565 ^ (Integer.bitCount(a) ^ a);
        }
        int mix1 = n1 - (y - a);
        int mix2 = (y >>> sh) - (y + mix1) * 965 ^ a;
        if ((seed + mix1) * 739 >= y) {
            mix1 ^= Integer.rotateLeft(y, sh);
        } else {
            y -= Integer.rotateLeft(y, mix1 & 31);
        }
        int tail = Integer.rotateRight(y, y & 31) + ((y | y) ^ y & 552) ^ mix1;
        // Evaluates as y ^ (rotateLeft(mix2, 8) + tail).
        return y ^ Integer.rotateLeft(mix2, 8) + tail;
    }

    /**
     * Folds at most 16 rows by 16 columns into one long, reading each row right to left. Null rows
     * are skipped, and each row uses its own length, so ragged grids are handled. A null or empty
     * grid returns a value fixed by seed.
     */
    public long foldMatrix(int[][] grid) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x0ef61be4;
        int b = 251010020;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // For a row longer than 16, cols is 16, so columns 15 down to 0 are read.
                int q = grid[i][cols - 1 - j];
                c = (b + b) * 45;
                for (int k = 0; k < 2; k++) {
                    // The ternary picks the amount subtracted: with wrapping, b + c > b holds when
                    // c is positive and no overflow occurs, or when c is negative and the sum
                    // wraps.
                    b -= b + c > b ? a - b - c * b : (b + a) * 121;
                }
                int e = c + c;
                // e - e is zero, so this tests whether b is positive.
                if (e - e < b) {
                    int f = e - (b - seed);
                    e = f ^ (Integer.reverseBytes(f) ^ b);
                } else {
                    b = c << (q & 31);
                }
                a = e + ((q | b) ^ b & 0x27);
            }
        }
        return (long) (Integer.rotateLeft(b, 29) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars, in forward order, into non-empty tokens whose concatenation
     * equals the truncated input. A cut follows a char when bits 0 and 2 of ((rotateLeft(c, 29) -
     * b) ^ a) are zero.
     */
    public List<String> tokenizeText(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0ef61c5f;
        int c = 251010143;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int e = Integer.reverse(c) ^ a;
            int f = c + ch;
            int g = b ^ (e ^ f * 615);
            int sh = g & 31;
            int q = a >>> sh;
            // Values 0 to 2 of the masked selector have their own arms, and 3 falls to the
            // default.
            switch ((Integer.highestOneBit(q) ^ g) & 0x3) {
                case 0:
                    c -= q - q + (seed + q) * 367;
                    break;
                case 1:
                    q += Integer.rotateRight(g, c & 31) + q * q;
                    break;
                case 2:
                    g -= (Integer.highestOneBit(ch) ^ q) + f;
                    break;
                default:
                    q ^= c - seed + Integer.rotateRight(c, sh);
            }
            a = (q + g) * 513 + ((c | c) ^ c & 0x385);
            b = g ^ Integer.lowestOneBit(g) ^ (a + ch) * 875;
            for (int k = 1; k > 0; --k) {
                int r = Integer.reverseBytes(ch) ^ c;
                int as = a & 31;
                // Parses as c ^ (r + (c << as)) ^ (b >>> as), because additive operators bind
                // before shifts and shifts bind before XOR.
                c = c ^ r + (c << as) ^ b >>> as;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(c, 29) - b ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read last to first, cutting where bits 1 and 2 of the mix are
     * both zero; concatenating the pieces gives the truncated input reversed.
     */
    public List<String> chunkText(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0ef61d47;
        int c = 251010375;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                // With k = 0, c + 0 > c never holds, so the first pass always takes the else arm;
                // with k = 1 only c == Integer.MAX_VALUE fails the test.
                if (c + k > c) {
                    a += (a + c) * 783 - (seed ^ b);
                } else {
                    c ^= a * seed - (b - seed);
                }
            }
            a = c << (seed & 31);
            // The product is masked to 0..3, and each value has its own case.
            switch ((a + c) * 555 & 3) {
                case 0:
                    b ^= c + c;
                    break;
                case 1:
                    c ^= (b + c) * 275;
                    break;
                case 2:
                    b -= (a + a) * 313;
                    break;
                case 3:
                    a += b - seed;
                    break;
                default:
                    b = (c + c) * 883;
            }
            int e = b | b;
            int f = c ^ (e ^ b & 0x291 ^ (b & 0x1e5 ^ e));
            c = f + (f + a - (Integer.bitCount(seed) ^ f));
            cur.append(ch);
            if (((Integer.rotateLeft(c, 28) ^ a ^ b) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Builds a new array of values derived from the first 32 inputs and selection-sorts it,
     * ascending or descending; nums itself is not written. Each input enters only through x & 31,
     * so inputs that differ by a multiple of 32 at the same position give the same value.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int a = Integer.reverse(seed) ^ 0x0ef61c74;
        int b = 251010164;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            a ^= a + b - (a ^ a);
            for (int k = 0; k < 2; k++) {
                b += (b + seed) * 435 - (seed + a);
            }
            int e = (a >>> (x & 31)) + (b >>> (seed & 31));
            b = (b + a) * 941;
            arr[i] = e - (e - e) ^ Integer.rotateLeft(b, 8) + a;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found stays as
                // best.
                boolean swap = descending ? arr[j] > arr[best] : arr[j] < arr[best];
                if (swap) {
                    best = j;
                }
            }
            // Swaps the chosen extreme into slot i, growing the sorted prefix by one; when best ==
            // i this is a no-op.
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Maps each of the first 64 chars, read last to first, to an output char in 32..95, so the
     * output has the input's length in reverse processing order.
     */
    public String digestText(String s) {
        int a = Integer.reverse(seed) ^ 0x0ef619bb;
        int b = 251009467;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int rot = Integer.rotateLeft(b, a & 31);
            int sh = ch & 31;
            int e = rot + Integer.rotateLeft(rot, sh);
            if ((Integer.reverseBytes(b) ^ a) < a) {
                a = Integer.bitCount(e) ^ b;
                e -= (ch + e) * 929 ^ Integer.rotateRight(b, sh);
            } else {
                // Sets a to zero.
                a -= a;
            }
            for (int k = 4; k > 0; k--) {
                // Wrapping product; the test passes only when (b + k) * 319 comes out below 16
                // after overflow.
                if ((b + k) * 319 < 16) {
                    a -= a * e - (a + e) * 17;
                } else {
                    b += e * b;
                }
            }
            // Simplifies to b = b & 92: (b | b) is b, and b ^ (b ^ (b & 92)) leaves b & 92, so b
            // falls in 0..92 after each char.
            b ^= (b | b) ^ b & 92;
            sb.append((char) (((Integer.rotateLeft(b, 16) + a ^ e) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Fills 10 bins, one step per char position among the first 64. The chars themselves never
     * enter the state, so the bins depend only on seed and min(length, 64).
     */
    public int[] histogramAlt(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0ef61a4b;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            int e = b + ((b | a) ^ b & 291);
            a += Integer.rotateLeft(251009611, 11) ^ (0x0ef61a4b ^ e);
            b = e ^ e - e - (a - 251009611);
            for (int k = 0; k < 3; k++) {
                b ^= ((b | 0x0ef61a4b) ^ b & 466) + (a >>> (a & 31));
            }
            for (int k = 0; k < 3; k++) {
                b = Integer.bitCount(b) ^ 0x0ef61a4b;
                // Simplifies to a = 122563 - b, because a - (a + b - 122563) cancels a.
                a -= a + b - 122563;
            }
            // Bin index from (rotated constant + b) ^ a with the sign bit cleared, reduced modulo
            // 10; each step adds 1 to 4.
            int idx = ((Integer.rotateLeft(251009611, 11) + b ^ a) & 2147483647) % 10;
            out[idx] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |c| + 1, which is at least
     * 1. Per element, a small array of four shift sources is built and each one rotates b into h.
     */
    public double[] mixDoubles(double[] vals) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x0ef61a54;
        int b = 251009620;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] localShifts = new int[4];
            long bits = Double.doubleToLongBits(vals[i]);
            int lo = (int) bits;
            // With wrapping arithmetic, a - (a - lo) is just lo.
            int e = a - (a - lo);
            int f = e + (e >> (e & 31));
            int g = c - c + (f >>> (b & 31));
            b = (Integer.highestOneBit(lo) ^ g) + g;
            int h = c - (Integer.highestOneBit(f) ^ b ^ (f + c) * 907);
            localShifts[0] = f + seed;
            int p = localShifts[1] = b * lo;
            localShifts[2] = b << (b & 31);
            localShifts[3] = h + lo;
            // Each entry contributes b rotated right by its low five bits, subtracted from h.
            for (int sh : localShifts) {
                h -= Integer.rotateRight(b, sh & 31);
            }
            c = h + p;
            a = ((b | c) ^ b & 466) - Integer.rotateLeft(c, lo & 31);
            out[i] = vals[i] * (((Integer.rotateLeft(b, 25) ^ a ^ c) & 127) + 1.0d) / (Math.abs((double) c) + 1.0d);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 grid cells row by row, left to right, skipping null rows. A null or
     * empty grid returns a value fixed by seed.
     */
    public long foldMatrixRows(int[][] grid) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x0ef61c16;
        int b = 251010070;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int q = grid[i][j];
                for (int k = 0; k < 2; k++) {
                    c ^= (seed + b) * 421;
                }
                // Passes run for k = 3 down to 0. For k = 0, a - 0 < a never holds, so the last
                // pass always takes the else arm and leaves c = (seed | b) ^ (b & 686).
                for (int k = 3; k >= 0; --k) {
                    int d;
                    if (a - k < a) {
                        d = (c + c) * 741 + (a + b);
                    } else {
                        c = seed | b;
                        d = b & 686;
                    }
                    c ^= d;
                }
                b ^= (seed + b) * 459 ^ b - a;
                // The cell value enters here, XORed into c together with a.
                c ^= q + a;
                a ^= c * c;
            }
        }
        return (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, n)) longs. Each step mixes in total - 1 - i, a countdown, so the
     * first long already depends on how many are requested.
     */
    public List<Long> sequenceFromSeed(int n) {
        int a = seed ^ n;
        int c = Integer.bitCount(a) ^ 0x0ef61d33;
        int d = 251010355;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int[] ops = new int[2];
            int e = c + (total - 1 - i + a ^ (a ^ c));
            a += Integer.reverseBytes(d) ^ e;
            c = e ^ (a ^ a) - (a ^ e);
            ops[0] = c ^ d;
            ops[1] = c ^ c;
            for (int k = 0; k < 2; k++) {
                // Two passes of a = a * d + ops[k] * a with wrapping multiplication.
                a = a * d + ops[k] * a;
            }
            d += c >> (c & 31);
            out.add(((long) (Integer.rotateLeft(d, 8) ^ a ^ c) << 32) ^ (d & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes one int in a fixed, loop-free sequence; v enters both the start state and the rotation
     * distance of the constant.
     */
    public int mixRotate(int v) {
        int a = seed ^ v;
        int b = Integer.reverse(a) ^ 0x0ef61d17;
        // Parses as b ^ (rotateRight(constant, v & 31) + v * b).
        int c = b ^ Integer.rotateRight(251010327, v & 31) + v * b;
        int d = c ^ a - c + (seed + 251010327) * 399;
        int rot1 = Integer.rotateLeft(251010327, d & 31);
        int rot2 = Integer.rotateLeft(a, rot1 & 31);
        int total = a - (((seed | rot1) ^ rot1 & 275) - (a + rot1) * 117);
        return Integer.rotateLeft(rot1, 26) + rot2 ^ total;
    }

    /**
     * Mixes two ints. They start symmetric in c = b ^ a ^ seed, but a also feeds e and the shift
     * in h, so swapping the arguments generally changes the result.
     */
    public int mixPairInt(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverse(c) ^ 0x0ef61b61;
        int e = c ^ (0x0ef61b61 ^ a) + (c ^ 0x0ef61b61);
        for (int i = 0; i < 2; i++) {
            d += e - e;
            e ^= Integer.reverseBytes(d) ^ d;
        }
        int f = (251009889 + d) * 739;
        // Arithmetic right shift of e by its own low five bits.
        int g = e >> (e & 31);
        int h = e - (g << (a & 31));
        // Parses as rotateLeft(g, 21) ^ h ^ (f - (f * h + (h ^ h))).
        return Integer.rotateLeft(g, 21) ^ h ^ f - (f * h + (h ^ h));
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |c| + 1, which is at least
     * 1.
     */
    public double[] scaleWeighted(double[] vals) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x0ef61b6e;
        int b = 251009902;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(vals[i]);
            int lo = (int) bits;
            int sh = c & 31;
            a = a - ((c | lo) ^ c & 0xe9) ^ Integer.rotateRight(c, sh);
            // Multiplication binds before &, so the selector is the low two bits of (a + b) * 453,
            // and each value 0 to 3 has its own case.
            switch ((a + b) * 453 & 3) {
                case 0:
                    b = Integer.rotateLeft(a, a & 31) - (b ^ seed);
                    break;
                case 1:
                    a += Integer.rotateLeft(b, sh) - (b + b) * 515;
                    break;
                case 2:
                    a -= lo;
                    break;
                case 3:
                    b ^= seed + c;
                    break;
                default:
                    c -= (b ^ b) - (c << sh);
            }
            int e = c + Integer.rotateRight(b, seed & 31);
            int f = b & 0x32e ^ (b | a);
            b = f + (Integer.reverseBytes(f) ^ f);
            c = e - (Integer.reverse(a) ^ b);
            out[i] = vals[i] * (((Integer.rotateLeft(b, 17) - c ^ a) & 127) + 1.0d) / (Math.abs((double) c) + 1.0d);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs from a state started at seed ^ n. The high word of each
     * long comes from a and c after this step's updates.
     */
    public List<Long> expandLongs(int n) {
        int a = seed ^ n;
        int c = Integer.reverseBytes(a) ^ 0x0ef61d06;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int shift = i & 31;
            Integer.rotateRight(c, shift);
            for (int k = 4; k > 0; k--) {
                c ^= (Integer.highestOneBit(a) ^ c) + ((a | 0x0ef61d06) ^ a & 0x265);
            }
            int mix1 = c + Integer.rotateLeft(a, shift);
            switch ((mix1 ^ a) & 3) {
                case 0:
                    mix1 ^= a >> 6 ^ Integer.rotateRight(251010310, 6);
                    break;
                case 1:
                    a -= (mix1 | a) ^ mix1 & 229;
                    break;
                case 2:
                    mix1 ^= (Integer.reverse(251010310) ^ 0x0ef61d06) + (mix1 - 251010310);
                    break;
                case 3:
                    // Reduces to a = mix1.
                    a += mix1 - a;
                    break;
                default:
                    mix1 -= Integer.rotateLeft(251010310, 6) - (a - 251010310);
            }
            // Parses as a ^= (a + seed).
            a ^= a + seed;
            c = mix1 + 251010310 ^ (seed ^ a);
            out.add(((long) (Integer.rotateLeft(251010310, 8) ^ a ^ c)) << 32 ^ (251010310 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Runs one mixing round per element of vals, at most 32, then packs the three registers into a
     * long; null counts as empty.
     */
    public long foldLongArray(long[] vals) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x0ef61cc6;
        int b = 251010246;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            a ^= seed;
            b ^= Integer.rotateLeft(a, a & 31);
            // Branches only when b equals c - seed exactly.
            if ((c - seed) == b) {
                b += seed * c + ((b | a) ^ b & 538);
            } else {
                a = a & 855 ^ (a | c);
            }
            c += (c | a) ^ c & 828 ^ Integer.rotateRight(c, c & 31);
        }
        // The high word is (rotateLeft(b, 27) + c) ^ a and the low word is b as unsigned.
        return (long) (Integer.rotateLeft(b, 27) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Hashes at most the first 64 chars, read last to first, with the parameter salt, which
     * shadows the field, XORed into the start state. A null string hashes like the empty one.
     */
    public int hashStringSeeded(String s, int salt) {
        int a = salt ^ seed;
        int c = Integer.reverse(a) ^ 0x0ef61c2f;
        int b = 251010095;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int[] ops = new int[4];
            int e = a ^ b * seed + (b + seed) * 933;
            ops[0] = c * e;
            ops[1] = (e | seed) ^ e & 965;
            ops[2] = seed ^ c;
            ops[3] = b ^ b;
            // Each op is used only as a shift amount (op & 31) for the unsigned shift subtracted
            // from e.
            for (int op : ops) {
                e -= (e >>> (op & 31)) - ((c | e) ^ c & 813);
            }
            int f = b - (b ^ c);
            a = e ^ (e * c ^ c * f);
            // Equivalent to c = c * (ch + 1), with wrapping.
            c += ch * c;
            b = f ^ (c >> (c & 31)) + (Integer.reverseBytes(seed) ^ f);
        }
        // Evaluates as (rotateLeft(b, 19) + c) ^ a.
        return Integer.rotateLeft(b, 19) + c ^ a;
    }
}
