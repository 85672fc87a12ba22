/*
 * Provides a set of independent, seed-driven mixing routines that turn ints, longs, doubles,
 * strings, arrays and string maps into scrambled ints, longs, printable strings, weighted buckets,
 * tagged counts or rewritten map keys. Each method starts from the seed field plus fixed constants
 * and carries a few local int words across the elements it reads. The only state shared between
 * calls is the two fields, and no method writes them, so for a given seed the same input gives the
 * same output; mixIntWithHasher also depends on MixHasher3. Inputs are bounded to 64 chars, 32
 * elements or 16 by 16 entries, and null arrays, strings and maps are handled as zero-length
 * input. The gcd variants end with Euclid's algorithm on two positive operands derived from the
 * arguments.
 */
package app.hash126;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash66.MixHasher3;

/**
 * Holds only seed and salt; every method works on locals, so one instance can serve repeated
 * calls, and concurrent calls on one instance only contend if something reassigns seed.
 */
public final class HashMixer9 {

    /**
     * Read by every method as the start of its mixing state; no method assigns it, so reassigning
     * it shifts all later outputs at once.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed defaults mean separate instances start identical and return equal results until seed
     * is reassigned.
     */
    public HashMixer9() {
        this.seed = 24_256;
        this.salt = 300_007_043L;
    }

    /** Rewrites each key with the prefix and a hex suffix mixed from the key's hash. */
    public Map<String, String> hashMapKeys(Map<String, String> input, String keyPrefix) {
        // The words a, b and c persist across the whole loop, so each entry's suffix depends on
        // every entry iterated before it; reordering the input map changes the suffixes.
        int a = seed, b = 300_007_774, c = Integer.reverseBytes(a) ^ 0x11E1C15E;
        // LinkedHashMap keeps the input's iteration order; if two rewritten keys coincide, the
        // later put replaces the earlier value.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        // A null prefix becomes empty, so the rewritten key is just the key text followed by the
        // hex suffix.
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so such entries are
            // kept instead of failing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 0; i < 1; i++) {
                c = (a - b - (a << (seed & 31)));
            }
            b ^= a * b + Integer.rotateRight(c, a & 31);
            c = c - ((Integer.lowestOneBit(h) ^ a) - (c ^ b));
            a = a ^ Integer.lowestOneBit(a);
            // By operator precedence this is (rotateLeft(b, 11) - c) ^ a.
            int newKey = Integer.rotateLeft(b, 11) - c ^ a;
            // Integer.toHexString prints the value as unsigned lowercase hex with no leading
            // zeros, 1 to 8 digits; a newKey of -1 becomes "ffffffff", so prefix "p_" and key "id"
            // give "p_idffffffff".
            out.put(prefix + k + Integer.toHexString(newKey), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the reversed input (at most 64 chars) into pieces at mix-hash boundaries. */
    public List<String> splitWords(String input) {
        int s = seed, t = 0x11E1C13F ^ Integer.reverseBytes(s);
        String str = input == null ? "" : input;
        // Only the first 64 chars are kept, and they are kept before reversing, so the tail of a
        // longer string never appears in the result.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++) {
            // Index n - 1 - j walks the kept prefix backwards: for "hello", n is 5 and the chars
            // arrive as o, l, l, e, h.
            int ch = str.charAt(n - 1 - j);
            int u = (s ^ seed) - ((t | ch) ^ t & 0x37A);
            int v;
            if (s >> (s & 31) <= 29) {
                v = u + seed;
            } else {
                u++;
                v = t & 0x334 ^ (t | t);
            }
            int w = v ^ u;
            t = (seed | s) ^ s & 0x64;
            // Four rounds per char either reset t or grow s; shift distances are masked to 0..31
            // to match Java's int shift range.
            for (int k = 0; k < 4; k++) {
                if ((w + s) * 859 == k) t = t & 0xC3 ^ (t | t);
                else s += (s << (ch & 31)) - (t - ch);
            }
            // The char is appended before the boundary test, so each piece ends with the char that
            // triggered the cut and no piece is empty.
            cur.append((char) ch);
            // A cut happens when the low two bits of the mix are zero; the mix depends on ch, t
            // and s, so the same text with another seed can split differently.
            if (((Integer.rotateLeft((t << (ch & 31)) + ((t | ch) ^ t & 0x252), 22) - t ^ s) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Chars after the last cut form the final piece; joined in order the pieces equal the
        // reversed prefix, and null or empty input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Mixes two ints and folds in the gcd of two derived values. */
    public long gcdMixLong(int x, int y) {
        // x and y enter m symmetrically, but later steps use x alone, so swapping the arguments
        // can change the result.
        int m = (x ^ y) ^ seed;
        int a = Integer.reverse(m), b = 300_007_178, c = a ^ 0x11E1BF0A;
        int d = m ^ m - x;
        // The selector is the low two bits of (d | seed) ^ (d & 0x228), since & binds tighter than
        // ^.
        switch (((d | seed) ^ d & 0x228) & 3) {
            case 0: d += (c ^ c) - ((d | 0x11E1BF0A) ^ d & 0x206); break;
            case 1: b = 0x11E1BF0A ^ 300_007_178 * x - (d + 300_007_178); break;
            default: d >>>= d & 31;
        }
        int e = b + ((seed | b) ^ b & 0xC2) + Integer.rotateRight(d, d & 31);
        // Widening to long before Math.abs avoids the overflow of abs(Integer.MIN_VALUE); adding
        // (d & 255) + 1 keeps p at least 1, so both operands are positive and the loop ends. For x
        // = -7 and d & 255 = 10, p is 18.
        long p = Math.abs((long) x) + (d & 255) + 1L;
        long q = Math.abs((long) y) + (e & 255) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            // Each step replaces (p, q) with (q, p % q); p = 12, q = 18 goes to (18, 12), (12, 6),
            // (6, 0), leaving the gcd 6 in p.
            long r = p % q;
            p = q;
            q = r;
        }
        // The int mix is sign-extended before the XOR, so a negative mix also flips all 32 high
        // bits of the gcd; a mix of -1 returns ~p.
        return p ^ (d ^ Integer.rotateLeft(e, 11) - c);
    }

    /** Scales up to 32 values by mixed factors. */
    public double[] scaleDoubles(double[] input) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x11E1C204, c = 300_007_940;
        // A null array gives an empty result; elements past index 31 are ignored and the output
        // has exactly m entries.
        int m = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The cast keeps only the low 32 bits of the pattern, so values differing only in
            // sign, exponent or upper mantissa feed the same bits here; 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = Integer.rotateRight(c, c & 31) + (Integer.lowestOneBit(bits) ^ b) + b + (a ^ b);
            Integer.rotateRight(a, a & 31);
            a = bits * b;
            // Four rounds fold a back into itself and accumulate it into b with the seed.
            for (int j = 0; j < 4; j++) {
                a = (a & 0x3C1 ^ (a | a)) + ((b | a) ^ b & 0x3AD);
                b += seed ^ a;
            }
            c = t + t * b;
            // The multiplier ((mix & 127) + 1) lies in 1..128 and the divisor |b| + 1 is at least
            // 1; zero stays zero and NaN stays NaN. With input 2.0, masked mix 3 and b = -9 the
            // result is 2.0 * 4.0 / 10.0 = 0.8.
            out[i] = input[i] * (((Integer.rotateLeft(c, 22) + b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Second seed-driven mix (different shape from gcdMixLong). */
    public long gcdMixLongAlt(int x, int y) {
        int b = (x ^ y) ^ seed;
        // bitCount is 0..32, so the seed-dependent spread of s comes only from the XORed constant
        // and that count.
        int s = Integer.bitCount(b) ^ 0x11E1C04D;
        int a = s - (300_007_501 + s - ((s | b) ^ s & 0x376));
        int c = 36622 + ((b | a) ^ b & 0x36 ^ (Integer.reverseBytes(x) ^ 0x8F0E));
        // Three rounds add a fixed expression in a and b to c each time, so c grows by the same
        // recurrence regardless of input order.
        for (int i = 0; i < 3; i++) {
            c += b - a + (c + b);
        }
        int d = Integer.bitCount(x) ^ a;
        // Same positivity rule as gcdMixLong: each operand is |argument| plus 1 to 256, so the gcd
        // is at least 1.
        long p = Math.abs((long) x) + (d & 255) + 1L;
        long q = Math.abs((long) y) + (c & 255) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int mix is sign-extended before the XOR, so its sign decides whether the gcd's high
        // 32 bits are flipped.
        return p ^ (d ^ Integer.rotateLeft(c, 14) ^ a);
    }

    /** Rewrites each key with a hex suffix; different mixing from hashMapKeys. */
    public Map<String, String> digestMapKeys(Map<String, String> input, String keyPrefix) {
        // a and b persist across entries while c is rebuilt from each key's hash, so suffixes
        // depend on both the key and the entries before it.
        int a = seed, b = 0x11E1BFAC ^ Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int c = (b + b) * 581 - h ^ (a ^ h);
            // The selector is the low two bits of b ^ (b & 0xE8); values 2 and 3 both take the
            // default path.
            switch (((b | b) ^ b & 0xE8) & 3) {
                case 0: a ^= c - c; break;
                case 1: b ^= (b ^ h) - (b + a) * 569; break;
                default: b = a - b;
            }
            int d = b - h;
            // Two rounds, counting j down from 2, feed d into b at a distance taken from b's low 5
            // bits.
            for (int j = 2; j > 0; j--) {
                b += b - a ^ d >> (b & 31);
                a = b ^ b;
            }
            // Suffix formatting and null handling follow hashMapKeys: unsigned hex of 1 to 8
            // digits, nulls written as "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(d, 21) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Counts up to 32 trimmed strings, each tagged with a mixed hex digit. */
    public Map<String, Integer> countStrings(String[] input) {
        int a = seed, b = Integer.reverse(a) ^ 0x11E1C1FA, c = 300_007_930;
        // A null array counts nothing; only the first 32 elements are read.
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and is counted under the tag alone, since its text part
            // is empty.
            int h = input[i] == null ? 0 : input[i].hashCode();
            for (int j = 0; j < 2; j++) {
                int t = b + (a >> (a & 31) ^ (c ^ b));
                b = t ^ (t + a ^ Integer.rotateRight(a, t & 31));
            }
            Integer.rotateRight(b, a & 31);
            for (int j = 0; j < 4; j++) {
                a += (b | b) ^ b & 0x170;
            }
            // shift takes h's low 5 bits, so strings whose hashes share those bits rotate a by the
            // same amount.
            int shift = h & 31;
            int t = a + (Integer.lowestOneBit(h) ^ c ^ Integer.rotateLeft(a, shift));
            c = ((c | t) ^ t & 0x150) + Integer.rotateRight(b, shift);
            a = t ^ b * t - (seed + b);
            // The tag is (mix & 31) in hex, "0" to "1f", appended straight to the trimmed text, so
            // " ab " with tag 17 is counted under "ab11". Because the state moves with every
            // element, equal strings can land under different keys, and plain concatenation can
            // merge different ones, such as "a" with tag 1f and "a1" with tag f.
            String countKey = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 23) + b ^ a) & 31);
            // A new key starts at 1 and each repeat adds 1; LinkedHashMap keeps keys in first-seen
            // order.
            out.put(countKey, out.containsKey(countKey) ? out.get(countKey) + 1 : 1);
        }
        return out;
    }

    /**
     * Mixes one int with the seed in a fixed number of steps; all arithmetic wraps, so every int
     * is valid input and the result can be any int.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int b = Integer.bitCount(h) ^ 0x11E1C0F7;
        int c = 0x11E1C0F7 ^ (h >>> (x & 31)) - (300_007_671 - b);
        int r = c - c * x;
        int v = b - Integer.rotateLeft(b, b & 31);
        // With s starting at 2 the do-while body runs exactly twice.
        int s = 2;
        do {
            // The test holds when rotating r by its own low 5 bits leaves it unchanged, for
            // example whenever r & 31 is 0, since a rotation by 0 is the identity: r = 32 takes
            // the first branch.
            if (Integer.rotateRight(r, r & 31) == r) {
                v ^= h * x + (v + h);
            } else {
                r ^= r - r - h * r;
            }
        } while (--s > 0);
        return Integer.reverse(r) ^ r ^ (h + v) * 331 ^ h
                ^ Integer.rotateLeft(r, 5) + (v - ((v + r) * 205 - v * v));
    }

    /** Spreads the first 64 chars over 13 weighted buckets. */
    public int[] charBuckets(String s) {
        int a = seed, b = Integer.bitCount(a) ^ 0x11E1BEF1;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        // The 13 bins start at zero, so null or empty input returns all zeros.
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            // A fresh two-element array per char holds the two shift sources for the following
            // loop.
            int[] mods = new int[2];
            int u = a - (Integer.bitCount(300_007_153) ^ b ^ ((b | a) ^ b & 0x32));
            mods[0] = u * 300_007_153;
            mods[1] = 0x11E1BEF1 ^ b;
            // Each mod contributes only its low 5 bits as a right-shift distance applied to u.
            for (int mod : mods) {
                u ^= u >> (mod & 31);
            }
            int t = u + (b + b - (b ^ Integer.lowestOneBit(u)));
            int shift = t & 31;
            b = (t >>> shift) - Integer.rotateLeft(300_007_153, shift);
            a = t - ((0x11E1BEF1 | t) ^ 0x250);
            for (int j = 0; j < 2; j++) {
                // Two rounds mix the char into b together with the seed and a constant.
                b = b ^ (b ^ ch) ^ seed + 300_007_153;
            }
            // Masking with MAX_VALUE clears the sign bit so the index is 0 to 12: a mix of -14
            // becomes 2147483634, which is 10 mod 13. Each char adds a weight (b & 3) + 1 of 1 to
            // 4, so the bin total lies between n and 4n.
            bins[((Integer.rotateLeft(300_007_153, 15) ^ a ^ b) & Integer.MAX_VALUE) % 13] += (b & 3) + 1;
        }
        return bins;
    }

    /** Mixes two ints and folds in the gcd of two derived values; second variant. */
    public long mixPairOne(int p, int q) {
        int n = p ^ q ^ seed;
        int a = Integer.reverseBytes(n), b = 300_007_143, c = a ^ 0x11E1BEE7;
        // The comparison picks one of two formulas for m from the highest set bit of c mixed with
        // n.
        int m = (Integer.highestOneBit(c) ^ n) > c ? c - seed + seed * c : 300_007_143 * n ^ n;
        int t = m * c;
        // t & 3 is 0 to 3, so the default covers only value 3.
        switch (t & 3) {
            case 0: m -= c; m -= 300_007_143 * p; break;
            case 1: m -= (Integer.bitCount(seed) ^ c) - -831_933_327; break;
            case 2: c += m + p - (Integer.reverseBytes(c) ^ c); break;
            default: b = 0x11E1BEE7 ^ (t ^ 300_007_143 << (p & 31));
        }
        int d = (m | m) ^ m & 0x3A2 ^ b >>> (m & 31) ^ b;
        int e = d ^ (c ^ d);
        int f = e + ((c | e) ^ c & 0x240);
        int g = f ^ m * m - (f - f);
        int r = m + (Integer.reverse(g) ^ m);
        // Operands are |p| and |q| plus 1 to 256 each, so the gcd is at least 1 and Euclid's loop
        // ends.
        long x = Math.abs((long) p) + (r & 255) + 1L;
        long y = Math.abs((long) q) + (g & 255) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long z = x % y;
            x = y;
            y = z;
        }
        // Sign extension of the int mix decides whether the gcd's high 32 bits are flipped.
        return x ^ (Integer.rotateLeft(g, 15) ^ r ^ c);
    }

    /** Second pair hash; asymmetric reduce. */
    public long mixPairTwo(int p, int q) {
        int n = p ^ q ^ seed;
        int x = Integer.reverse(n) ^ 0x11E1C0C1;
        Integer.bitCount(p);
        Integer.lowestOneBit(n);
        // Three rounds add x rotated right by the seed's low 5 bits, so the seed alone sets the
        // rotation.
        for (int i = 0; i < 3; i++) {
            x += Integer.rotateRight(x, seed & 31);
        }
        int y = x - (300_007_617 * p - x * x);
        int z = y ^ (y + y ^ y >> 1);
        int r = n + ((z >>> (p & 31)) + (seed ^ 0x11E1C0C1));
        long a = Math.abs((long) p) + (r & 255) + 1L;
        // q's operand gets a fixed offset of 194 instead of a mixed one; q = -6 gives b = 200.
        long b = Math.abs((long) q) + 193 + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The mix XORed into the gcd uses r and z, so p influences it but q reaches it only
        // through n.
        return a ^ (r ^ Integer.rotateLeft(300_007_617, 5) ^ z);
    }

    /** Rewrites each key with a hex suffix; third mixing variant. */
    public Map<String, String> saltMapKeys(Map<String, String> input, String keyPrefix) {
        // a and c persist across entries, b stays at its starting value, so suffixes depend on
        // iteration order through a and c.
        int a = seed, b = Integer.reverse(a) ^ 0x11E1C1F2, c = 300_007_922;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Four rounds with i from 3 down to 0; the test compares a wrapped product against b,
            // so overflow decides the branch as often as magnitude.
            for (int i = 3; i >= 0; i--) {
                if ((b + c) * 511 >= b) c -= Integer.rotateLeft(b, h & 31);
                else a += b + a + (a ^ i);
            }
            a += b * b;
            c = (b ^ a) - ((c ^ ((a | b) ^ a & 0x334) - (a + a)) - seed);
            // The suffix combines c rotated by 26 with a and b.
            int newKey = Integer.rotateLeft(c, 26) ^ a ^ b;
            // Keys, values and the prefix are handled as in hashMapKeys, including the
            // replace-on-collision behaviour of put.
            out.put(prefix + k + Integer.toHexString(newKey), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes two ints into one. */
    public int mixIntPair(int p, int q) {
        // p, q and the seed enter by XOR first, so all three are symmetric at this point; later
        // steps use p alone.
        int a = Integer.reverse(q ^ p ^ seed), b = 300_007_514, c = a ^ 0x11E1C05A;
        int d = Integer.rotateLeft(c, seed & 31) + (Integer.highestOneBit(p) ^ 0x11E1C05A);
        int e = c + (a - (d - p));
        int m = d - ((Integer.lowestOneBit(e) ^ d) + (d - 300_007_514));
        // The selector is the low two bits of m rotated by e's low 5 bits; the default covers
        // value 3.
        switch (Integer.rotateLeft(m, e & 31) & 3) {
            case 0:
                m += e - p;
                break;
            case 1:
                b = 0x11E1C05A ^ e + 300_007_514;
                break;
            case 2:
                e += (Integer.highestOneBit(300_007_514) ^ 0x11E1C05A) - (m - e);
                break;
            default:
                m ^= (seed + e) * 729 - ((m | p) ^ m & 0x37B);
        }
        int f = e + (b - p + (e - e));
        // By precedence this is rotateLeft(b, 15) ^ m ^ f.
        return Integer.rotateLeft(b, 15) ^ m ^ f;
    }

    /** Counts up to 32 trimmed strings; second tagging variant. */
    public Map<String, Integer> countTrimmed(String[] input) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x11E1BFD7, c = 300_007_383;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = input[i] == null ? 0 : input[i].hashCode();
            // By precedence t = b ^ (c + b + (c << (b & 31))), since + binds tighter than ^.
            int t = b ^ c + b + (c << (b & 31));
            c += (c + t) * 443;
            // Three rounds, each choosing by comparing t - seed with j, either replace a from c
            // and h or add a multiple of c.
            for (int j = 0; j < 3; j++) {
                if (t - seed < j) a = (c ^ h) - (seed + c) * 909;
                else a += (c + c) * 695;
            }
            int u = t ^ a + seed;
            int v = u ^ (seed + u) * 787 + (Integer.reverse(h) ^ c);
            b = v ^ v * a + (a - seed);
            // Both step values are computed from c before the loop, then fed into b in array
            // order.
            int[] steps = {(c + c) * 313, c >>> (c & 31)};
            for (int step : steps) {
                b ^= (a + b) * 365 + (step + b) * 391;
            }
            // Tag is (mix & 31) in hex, "0" to "1f", appended to the trimmed text; null elements
            // contribute an empty text part.
            String countKey = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 22) - b ^ a) & 31);
            // First occurrence stores 1, later ones add 1, in first-seen key order.
            out.put(countKey, out.containsKey(countKey) ? out.get(countKey) + 1 : 1);
        }
        return out;
    }

    /** Maps the first 64 chars to printable chars. */
    public String scrambleString(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x11E1C1C1, c = 300_007_873;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are read from index 0 forward, unlike hashChars, which reads them backwards.
            int ch = str.charAt(i);
            int t = a - Integer.rotateLeft(a, a & 31);
            // Four rounds XOR b with t and its bit reversal.
            for (int j = 0; j < 4; j++) {
                b ^= Integer.reverse(t) ^ t;
            }
            b += (b ^ b) + ((b | t) ^ b & 0x2C9);
            int u = c + ((ch ^ c) + c * c);
            c = u - (Integer.reverseBytes(t) ^ u);
            a = t - (c ^ t);
            // (mix & 63) + 32 maps to code points 32 to 95, space through underscore, one char per
            // input char read; a masked mix of 33 gives 65, 'A'.
            out.append((char) (((Integer.rotateLeft(c, 12) ^ a ^ b) & 63) + 32));
        }
        return out.toString();
    }

    /** Running fold of up to 32 ints; each step's total goes to the output. */
    public long[] foldIntsToLongs(int[] input) {
        int a = seed, b = Integer.reverse(a) ^ 0x11E1C060, c = 300_007_520;
        int m = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[m];
        // acc is a running total carried across elements, not reset per element.
        long acc = 0;
        for (int i = 0; i < m; i++) {
            int h = input[i];
            c += ((seed | b) ^ b & 0x2E8) + (a + h) * 57;
            b = (b & 0x21D ^ (b | a) ^ Integer.rotateRight(a, b & 31)) + ((c | h) ^ c & 0xC4);
            Integer.rotateLeft(c, b & 31);
            for (int j = 0; j < 2; j++) {
                c ^= c + c;
            }
            // The selector is (b >> (c & 31)) & 3, so all four cases can occur.
            switch (b >> (c & 31) & 3) {
                case 0: c = (c + b) * 333; break;
                case 1: c = (Integer.lowestOneBit(b) ^ c) + (c & 0x113 ^ (h | c)); break;
                case 2: b = Integer.reverseBytes(c) ^ a; break;
                default: a = a * h ^ (b + c) * 753;
            }
            // Precedence packs the mix into the high word and c, masked to unsigned, into the low
            // word before subtracting; long subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(c, 10) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            // out[i] holds the total after element i, so out[m - 1] includes every element; packed
            // terms 5 then 3 would give {-5, -8}.
            out[i] = acc;
        }
        return out;
    }

    /** Rewrites each key with a hex suffix; fourth mixing variant. */
    public Map<String, String> rotateMapKeys(Map<String, String> input, String keyPrefix) {
        int a = seed, b = Integer.reverse(a) ^ 0x11E1C18F, c = 300_007_823;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // u mixes a rotated by its own low 5 bits with c and the key hash.
            int u = Integer.rotateLeft(a, a & 31) - (c - h);
            for (int i = 0; i < 3; i++) {
                a = u >>> (b & 31);
            }
            b -= (b + seed) * 273 ^ (b + h) * 707;
            c = u - (a - a);
            // (c >>> (h & 31)) & 3 is 0 to 3, so the four numbered cases cover every value.
            switch (c >>> (h & 31) & 3) {
                case 0: b ^= (seed ^ c) - (h + a); break;
                case 1: a = Integer.rotateLeft(c, c & 31); break;
                case 2: a ^= a - seed - ((c | c) ^ c & 0x19C); break;
                case 3: c = (a + a) * 361 - (Integer.lowestOneBit(h) ^ b); break;
                default: a -= (b ^ c) - ((h | a) ^ a & 0x8F);
            }
            // By precedence newKey is (rotateLeft(c, 22) + b) ^ a.
            int newKey = Integer.rotateLeft(c, 22) + b ^ a;
            out.put(prefix + k + Integer.toHexString(newKey), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes an int after passing it through MixHasher3. */
    public int mixIntWithHasher(int x) {
        // A new MixHasher3 is built per call, and its output k, not x, feeds every later step.
        int k = new MixHasher3().mixIntValue(x);
        int h = seed ^ k;
        int b = Integer.bitCount(h) ^ 0x11E1BFFB;
        int c = 0x11E1BFFB ^ 300_007_419 << (k & 31);
        // shift is assigned inside the loop and reused later in the branch test, so it holds the
        // value from the final round.
        int s = 2, shift;
        // With s starting at 2 the body runs exactly twice.
        do {
            c += h - k;
            shift = b & 31;
            h -= c >> (h & 31) ^ h >> shift;
        } while (--s > 0);
        int d = c - (c + h) * 353;
        int e = b << (d & 31);
        int f = h + (Integer.highestOneBit(b) ^ d ^ e);
        int g;
        // The branch compares f arithmetically shifted by shift with 13; only the first path
        // updates b.
        if (f >> shift < 13) {
            g = f << (f & 31) ^ (d + k) * 925;
            b ^= seed * g + (g + b);
        } else {
            g = e - Integer.rotateLeft(d, f & 31);
        }
        int r = f - (b - f);
        // By precedence the result is (rotateLeft(g ^ mix, 26) - b) ^ r.
        return Integer.rotateLeft(g ^ ((seed | b) ^ b & 0x2B6), 26) - b ^ r;
    }

    /** Spreads the reversed first 64 chars over 5 weighted buckets. */
    public int[] charHistogramMod5(String s) {
        int a = seed, b = Integer.reverse(a) ^ 0x11E1C00F, c = 300_007_439;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[5];
        for (int j = 0; j < n; j++) {
            int ch = str.charAt(n - 1 - j);
            // Four rounds, i from 4 down to 1, choose between two updates of a on whether the
            // seed's highest bit XORed with a exceeds 1.
            for (int i = 4; i > 0; i--) a = (Integer.highestOneBit(seed) ^ a) > 1 ? a - (a * a ^ c << (seed & 31)) : (a >> (i & 31)) + (seed + b);
            int shift = b & 31;
            a += Integer.rotateLeft(a, shift) ^ Integer.rotateLeft(c, a & 31);
            b = Integer.rotateLeft(a, shift);
            // c is rotated by the char's low 5 bits, so chars with equal low bits rotate c by the
            // same amount.
            c = Integer.rotateLeft(c, ch & 31);
            // The index is 0 to 4 after clearing the sign bit; each char adds 1 to 4, so the total
            // is between n and 4n.
            bins[((Integer.rotateLeft(c, 9) ^ a ^ b) & Integer.MAX_VALUE) % 5] += (b & 3) + 1;
        }
        return bins;
    }

    /** Maps the reversed first 64 chars to printable chars; second variant. */
    public String hashChars(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x11E1C0B0, c = 300_007_600;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            // Chars are read from the end of the kept prefix toward its start.
            int h = str.charAt(n - 1 - i);
            b = b - (Integer.rotateRight(a, seed & 31) ^ (Integer.highestOneBit(a) ^ b));
            parts[0] = a - c; parts[1] = a + h; parts[2] = b - a;
            // The three parts, set just above, each drive one rotate-and-shift round on b.
            for (int part : parts) b = b - (Integer.rotateLeft(c, part & 31) ^ b >>> (part & 31));
            c ^= b * seed;
            a ^= seed + a + (c - h);
            // Three rounds mix c, h and b into a, with i0 scaling b and shifting c.
            for (int i0 = 0; i0 < 3; i0++) a = a - (((c | h) ^ c & 0xB7) + (c + h)) ^ b * i0 - (c << (i0 & 31));
            // Same printable mapping as scrambleString: one char from space to underscore per
            // input char.
            out.append((char) (((Integer.rotateLeft(c, 22) ^ a ^ b) & 63) + 32));
        }
        return out.toString();
    }

    /** Mixes two ints into one; second variant. */
    public int mixPairThree(int p, int q) {
        int u = q ^ p ^ seed;
        int m = Integer.reverse(u) ^ 0x11E1C13D;
        int c = 300_007_741 + ((u | p) ^ u & 0x4C);
        int b = u - (u + m) * 231;
        int r;
        // b * m wraps on overflow, so the branch depends on the wrapped product, not the true one.
        if (b * m <= 23) {
            b += b ^ m;
            r = Integer.rotateRight(c, seed & 31);
        } else {
            r = Integer.reverseBytes(b) ^ b ^ (b ^ c);
        }
        int t = b + r;
        int d = t ^ (c + c ^ (Integer.lowestOneBit(p) ^ t));
        // (m - p) & 3 is 0 to 3, so the four numbered cases cover every value.
        switch (m - p & 3) {
            case 0: c = d + c - (c & 0x285 ^ (seed | c)); break;
            case 1: d += (m ^ c) - m * m; break;
            case 2: c = (c ^ Integer.highestOneBit(m)) + ((d | m) ^ d & 0x3DD); break;
            case 3: c += ((c | d) ^ c & 0x10F) + m * m; break;
            default: c ^= m >> (seed & 31);
        }
        // By precedence this is (rotateLeft(c, 27) - m) ^ d.
        return Integer.rotateLeft(c, 27) - m ^ d;
    }

    /** Hashes the reversed first 64 chars together with an extra seed value. */
    public int hashStringWithSeed(String s, int seedValue) {
        // seedValue is XORed with the seed field, so the same call gives a different result under
        // another seed.
        int a = seedValue ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x11E1C11A;
        int c = 300_007_706;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // Chars are read from the end of the kept prefix toward its start.
            int h = str.charAt(n - 1 - i);
            int t = c + (c ^ a);
            int u = t - b;
            // u & 3 picks the update; values 2 and 3 both take the default.
            switch (u & 3) {
                case 0: a += (a + t) * 55 - (b >>> (b & 31)); break;
                case 1: u = t + b; b += u; break;
                default: b = t * a; b += u;
            }
            int v = t - ((t | a) ^ t & 0x111);
            int w = (v | a) ^ v & 0x5C;
            // Only the char's bit count, 0 to 16, enters here, so chars with equal counts affect b
            // the same way in this step.
            b ^= Integer.bitCount(h) ^ b ^ w;
            c = v - ((a | a) ^ a & 0x23);
        }
        // For null or empty input the loop is skipped and the result comes from the initial state.
        return Integer.rotateLeft(c, 14) + b ^ a;
    }

    /** Scales up to 32 values by mixed factors; second variant. */
    public double[] scaleDoublesAlt(double[] input) {
        int a = seed, b = Integer.reverse(a) ^ 0x11E1BFE8, c = 300_007_400;
        int m = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            Double.doubleToLongBits(input[i]);
            // t depends only on a and the seed, so the element's value does not enter the mix.
            int t = a ^ (seed + a) * 973;
            int u = c - (Integer.highestOneBit(c) ^ c);
            int v = t - (u + seed);
            c = u - Integer.rotateLeft(v, seed & 31);
            // The test compares v ^ (v & 0x21E) with c.
            if (((v | v) ^ v & 0x21E) == c) {
                c += c * v;
            } else {
                v += b >> (seed & 31);
            }
            int shift = b & 31;
            // b >> shift compares b arithmetically shifted by its own low 5 bits against v.
            if (b >> shift <= v) {
                c += Integer.rotateRight(v, seed & 31) ^ v + b;
                a = v - (v - seed);
            } else {
                a = v - ((v ^ b) + (v >> shift));
            }
            // Same scaling rule as scaleDoubles: multiplier 1 to 128 from the mix, divisor |b| +
            // 1.
            out[i] = input[i] * (((Integer.rotateLeft(c, 11) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Produces min(n, 64) mixed longs; none for negative n. */
    public List<Long> longListFromInt(int n) {
        // n enters the initial state, so the list for n = 3 need not be the first three entries of
        // the list for n = 4.
        int a = seed ^ n;
        int b = 300_008_008, c = Integer.reverse(a) ^ 0x11E1C248;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: n = 100 gives 64 entries, n = -5 gives an empty list.
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // pos counts down from m - 1 to 0 and is mixed into a each step.
            int pos = m - 1 - i;
            int d = b ^ seed + b;
            switch (d - d & 3) {
                case 0: c = (a + c) * 909 - (c & 0x30B ^ (c | a)); break;
                case 1: d ^= Integer.rotateRight(a, pos & 31) + (c ^ d); break;
                default: c ^= a - c ^ a + a;
            }
            c = d - c + (Integer.highestOneBit(seed) ^ a);
            int s = 2;
            // With s starting at 2 the body runs exactly twice.
            do {
                // a + s >= a fails only when the sum wraps past MAX_VALUE: a = MAX_VALUE - 1 with
                // s = 2 wraps negative.
                if (a + s >= a) {
                    d -= c - a;
                } else {
                    int shift = c & 31;
                    a -= (a >> shift) + Integer.rotateRight(d, shift);
                }
            } while (--s > 0);
            b = d ^ (d ^ a);
            a ^= (pos | a) ^ a & 0x2B8;
            // The high word is (rotateLeft(b, 17) + c) ^ a and the low word is b read as unsigned,
            // boxed into a Long.
            out.add((long) (Integer.rotateLeft(b, 17) + c ^ a) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Mixes two ints and folds in the gcd of two derived values; third variant. */
    public long gcdMixTwo(int x, int y) {
        int n = x ^ y ^ seed;
        int a = Integer.reverse(n) ^ 0x11E1C203;
        // All three arguments reach b through n, plus a fixed offset.
        int b = n - ((a + a) * 711 - 994_974_990);
        int c = a - (b - b);
        int d = (0x11E1C203 ^ c * 300_007_939 + (b ^ 0x11E1C203))
                + (Integer.rotateLeft(b, b & 31) ^ Integer.rotateLeft(b, x & 31));
        int e = b ^ (c * x ^ b + c);
        // The selector is the low two bits of x's byte-reversed form XOR e; the four numbered
        // cases cover every value.
        switch ((Integer.reverseBytes(x) ^ e) & 3) {
            case 0: c -= Integer.rotateLeft(c, e & 31); break;
            case 1: e -= (seed + d) * 649; break;
            case 2: c += (seed | c) ^ c & 0x34; break;
            case 3: c -= e + d; break;
            default: c -= (d + c) * 855 ^ d >>> (c & 31);
        }
        // Each operand is |argument| plus 1 to 256, so both are positive and the loop ends.
        long p = Math.abs((long) x) + (e & 255) + 1L;
        long q = Math.abs((long) y) + (d & 255) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // Sign extension of the int mix decides whether the gcd's high 32 bits are flipped.
        return p ^ (e ^ Integer.rotateLeft(d, 15) ^ c);
    }

    /**
     * Folds the first 32 longs, read from the last of them back to the first, into one long whose
     * low 32 bits are the final c.
     */
    public long foldLongs(long[] input) {
        int a = this.seed, b = Integer.bitCount(a) ^ 0x11E1BF18, c = 300_007_192;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long l = input[n - 1 - i];
            // Folds the two halves together: 0x0000000100000002L gives 1 ^ 2 = 3.
            int h = (int) (l ^ l >>> 32);
            int t = b ^ h ^ (Integer.highestOneBit(b) ^ b);
            // The selector is the low two bits of reverse(h) ^ t; the default covers value 3.
            switch ((Integer.reverse(h) ^ t) & 3) {
                case 0: c ^= Integer.lowestOneBit(c) ^ t; break;
                case 1: c += b + t + (Integer.reverse(h) ^ c); break;
                case 2: b = (seed | c) ^ c & 0x398 ^ t << (t & 31); break;
                default: t ^= seed * t ^ Integer.rotateRight(c, t & 31);
            }
            int u = t + c * c;
            // b * b wraps, so the test compares the wrapped square with h.
            if (b * b != h) {
                b = (c | b) ^ c & 0xB4;
                u -= u - b ^ Integer.rotateRight(c, u & 31);
            } else {
                c = u >> (h & 31);
            }
            int v = u - ((c | c) ^ c & 0x19A);
            c = c * c - c * b;
            a = (b | c) ^ b & 0x289 ^ v;
        }
        // High word (rotateLeft(c, 17) - b) ^ a, low word c as unsigned; null input returns this
        // packing of the initial state.
        return (long) (Integer.rotateLeft(c, 17) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Lightweight string scramble. */
    public String scrambleStringAlt(String s) {
        int a = seed, b = Integer.bitCount(a) ^ 0x11E1C104, c = 300_007_684;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are read from the end of the kept prefix toward its start.
            int h = str.charAt(n - 1 - i);
            c -= c * a + Integer.rotateLeft(c, a & 31);
            b = b ^ c + h ^ (Integer.reverseBytes(seed) ^ c);
            // Three rounds add the char into b and clear c's lowest set bit each time.
            for (int j = 0; j < 3; j++) {
                b ^= b + h;
                c ^= Integer.lowestOneBit(c);
            }
            // Same printable mapping as scrambleString, one char from space to underscore per
            // input char.
            out.append((char) (((Integer.rotateLeft(c, 2) - b ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /** Folds up to 32 longs, in order, into one long. */
    public long foldLongsAlt(long[] input) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x11E1BF0B, c = 300_007_179;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long l = input[i];
            // Folds the two halves of the long into one int, as in foldLongs.
            int h = (int) (l ^ l >>> 32);
            c += a + c + (c + h) * 211;
            a ^= (seed + c) * 249;
            int t = b ^ (Integer.bitCount(b) ^ b ^ Integer.rotateLeft(a, h & 31));
            b = t ^ ((a | h) ^ a & 0x5A ^ t + a);
            // The selector is the low two bits of (seed | b) ^ (b & 0x16A); values 2 and 3 take
            // the default.
            switch (((seed | b) ^ b & 0x16A) & 3) {
                case 0: a += (b << (c & 31)) + ((c | c) ^ c & 0x182); break;
                case 1: c ^= Integer.lowestOneBit(c) ^ c; break;
                default: c = a - h;
            }
            // The body runs once, with j = 0.
            for (int j = 0; j < 1; j++) {
                if ((Integer.reverse(c) ^ c) != a) {
                    a -= Integer.rotateRight(c, b & 31) + (a + b) * 779;
                } else {
                    b -= Integer.rotateRight(c, a & 31) + (c ^ j);
                }
            }
        }
        // High word (rotateLeft(c, 28) - b) ^ a, low word c as unsigned.
        return (long) (Integer.rotateLeft(c, 28) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Map key rotate variant. */
    public Map<String, String> rotateKeysMap(Map<String, String> input, String keyPrefix) {
        int a = seed, b = Integer.bitCount(a) ^ 0x11E1C138, c = 300_007_736;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // u is b shifted right, unsigned, by the key hash's low 5 bits.
            int h = k.hashCode(), shift = h & 31, u = b >>> shift;
            int m = a + ((c ^ c) + (a + c));
            // Two rounds either fold m into c or grow m by shifting it left by i.
            for (int i = 0; i < 2; i++) {
                if (c * c <= u) c ^= m >>> (seed & 31);
                else m += m << (i & 31) ^ (m ^ m);
            }
            int v = m + (Integer.bitCount(c) ^ m);
            // The selector is (v * u) & 3, so the four numbered cases cover every value.
            switch (v * u & 3) {
                case 0: v = Integer.rotateLeft(v, shift); break;
                case 1: c ^= c; break;
                case 2: c += v * h - ((h | u) ^ u & 0x20E); break;
                case 3: v = Integer.reverse(c) ^ u; break;
                default: v -= (c + c) * 291;
            }
            b = u + ((seed ^ u) - (v + v) * 675);
            a = v + ((c | c) ^ c & 0x307);
            // Same key formatting as the other map rewrites; values are passed through
            // String.valueOf.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 23) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Folds up to 16 rows of up to 16 ints into one long; null rows are skipped. */
    public long foldIntMatrix(int[][] rows) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x11E1C236, c = 300_007_990;
        // A null matrix reads no rows; only the first 16 rows are read.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            // A null row is skipped and leaves the state unchanged, like an empty row.
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = row[j];
                    // Two rounds update b and c before each entry is folded into a.
                    for (int k = 0; k < 2; k++) {
                        b += Integer.rotateRight(a, b & 31) - ((c | b) ^ c & 0x298);
                        c += (b + k) * 63 - (a + b) * 115;
                    }
                    c = (a + b) * 209;
                    a -= v ^ b;
                }
            }
        }
        // High word (rotateLeft(c, 18) + b) ^ a, low word c as unsigned; with no entries read this
        // depends on the seed alone.
        return (long) (Integer.rotateLeft(c, 18) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Produces up to 64 printable chars; only the input's length matters. */
    public String maskString(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x11E1BFB8, c = 300_007_352;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        // One output char per position, so the output length is min(length, 64).
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int t = a - (c + a) * 697;
            c = (seed + t) * 607 ^ b << (b & 31);
            for (int j = 0; j < 1; j++) {
                t += (Integer.lowestOneBit(c) ^ t) + (t ^ c);
                int u = t | b;
                c -= u ^ b & 0x1E2 ^ (t & 0x25 ^ u);
            }
            b -= c + b + (t + b) * 131;
            a = (t ^ (c ^ seed)) * seed;
            // Same printable mapping as scrambleString: code points 32 to 95.
            out.append((char) (((Integer.rotateLeft(c, 7) ^ a ^ b) & 63) + 32));
        }
        return out.toString();
    }

    /** Mixes a single int; second variant. */
    public int mixIntAlt(int x) {
        int a = Integer.reverseBytes(seed ^ x) ^ 0x11E1C0C4;
        int b = Integer.reverse(a) ^ 0x11E1C0C4 ^ Integer.rotateRight(300_007_620, seed & 31);
        int c = 300_007_620 - 300_007_620 * x;
        int d = a - (seed + c) * 717;
        // highestOneBit(d) ^ d clears d's top set bit: d = 6 leaves 2 and takes the first branch,
        // d = 4 leaves 0 and takes the second.
        if ((Integer.highestOneBit(d) ^ d) > 1) {
            b -= b + seed - ((c | c) ^ c & 0x23F);
            d -= seed * c;
        } else {
            c += (c >> (x & 31)) - ((d | b) ^ d & 0x27A);
        }
        int e = b - (d - x);
        // Three rounds square c into itself and double d around the seed.
        for (int i = 0; i < 3; i++) {
            c ^= c * c + (c >>> (d & 31));
            d += d - seed ^ c - c;
        }
        // By precedence the result is (rotateLeft(c, 22) - (d - (e - d))) ^ e.
        return Integer.rotateLeft(c, 22) - (d - (e - d)) ^ e;
    }

    /** Mixes up to 32 ints, then sorts the results descending or ascending. */
    public int[] mixAndSort(int[] input, boolean descending) {
        int a = seed, b = Integer.bitCount(a) ^ 0x11E1BEA2, c = 300_007_074;
        int n = input == null ? 0 : Math.min(input.length, 32);
        // A null input gives an empty array; only the first 32 values are mixed.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = b + Integer.rotateLeft(c, a & 31);
            a = c ^ t;
            int u = t - (seed + a - Integer.rotateLeft(t, t & 31));
            // (u - v) & 3 selects the update; the default covers value 3.
            switch (u - v & 3) {
                case 0: u ^= (u | a) ^ u & 0x3B9; break;
                case 1: u ^= c * u; break;
                case 2: c += (Integer.reverseBytes(c) ^ u) + (v + c); break;
                default: u ^= Integer.bitCount(a) ^ a;
            }
            b = u ^ c - a;
            c ^= (a + b) * 259;
            // Each output is mixed from the running state as well as v, so equal inputs at
            // different positions can give different outputs.
            out[i] = Integer.rotateLeft(c, 31) ^ a ^ b;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: pass i finds the extreme of out[i..n-1] and swaps it into place;
            // ascending {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The flag only flips the comparison, so descending order picks the largest
                // remaining value each pass.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Groups up to 32 ints, last first, into 4 mixed buckets. */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] input) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x11E1BF6B, c = 300_007_275;
        int n = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap iterates buckets in ascending order 0 to 3; only buckets that receive a value
        // appear as keys.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Values are taken from the last of the first n elements back to the first.
            int v = input[n - 1 - i];
            int t = c + (c - seed - Integer.rotateLeft(c, c & 31));
            int u = a ^ a << (b & 31);
            a = u ^ (u * v ^ u + u);
            c = t ^ b * t + ((t | b) ^ t & 0x312);
            b = (b ^ a * c) + seed + Integer.rotateRight(c, c & 31);
            // Clearing the sign bit before % 4 keeps the bucket in 0 to 3.
            int bucket = ((Integer.rotateLeft(c, 26) + b ^ a) & Integer.MAX_VALUE) % 4;
            // A bucket's list is created the first time a value falls into it.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is v ^ b, not v; within a bucket, order follows processing order,
            // last input first.
            list.add(v ^ b);
        }
        return out;
    }

    /** Counts up to 32 trimmed strings; third tagging variant. */
    public Map<String, Integer> countStringsAlt(String[] input) {
        int a = seed, b = Integer.reverse(a) ^ 0x11E1C16A, c = 300_007_786;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and is counted under the tag alone.
            int h = input[i] == null ? 0 : input[i].hashCode();
            // a absorbs the hash first, so every later update in this iteration depends on the
            // current string.
            a -= b * h ^ b * a;
            for (int j = 0; j < 2; j++) {
                c ^= (a >>> (c & 31)) + (a - b);
                b ^= a << (seed & 31);
            }
            int t;
            // The branch compares the seed's highest bit XOR c with a, choosing one of two
            // formulas for t.
            if ((Integer.highestOneBit(seed) ^ c) > a) {
                t = (a >> (a & 31)) + (Integer.reverse(h) ^ b) ^ (b ^ a) + (h + b) * 227;
            } else {
                t = c - (seed + b ^ ((b | seed) ^ b & 0xB9));
            }
            int u = b + (t + b ^ Integer.rotateRight(a, seed & 31));
            b = u ^ Integer.highestOneBit(u) ^ seed * a;
            c = t ^ ((b | t) ^ b & 0x17A);
            // Tag is (mix & 31) in hex, "0" to "1f", appended to the trimmed text, as in
            // countStrings.
            String countKey = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 6) - b ^ a) & 31);
            // First occurrence stores 1, repeats add 1, keys in first-seen order.
            out.put(countKey, out.containsKey(countKey) ? out.get(countKey) + 1 : 1);
        }
        return out;
    }
}
