/*
 * Turns ints, strings, arrays, matrices and string maps into hashes, encoded strings, tagged keys,
 * counts, buckets and sorted hash arrays using integer mixing. Each method starts fresh from the
 * public seed field and hard-coded literals, carries its own local state through a bounded loop
 * over the input, and keeps nothing between calls, so the same input and seed always give the same
 * output. No method writes seed or salt or changes its arguments. Inputs are capped at 16, 32 or
 * 64 elements, and null arrays, strings and maps are treated as empty. The only outside dependency
 * is the call into MixingHasher2 from mixInt.
 */
package app.hash86;

import app.hash56.MixingHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing and hashing helpers driven by {@link #seed}.
 */
public final class HashMixer6 {
    /**
     * Feeds every method, usually as the starting state and again inside the loops. It is public
     * and writable, so changing it between calls changes what later calls compute, while results
     * already returned stay as they were.
     */
    public int seed = 948191;
    public final long salt;

    /**
     * Only fixes salt; seed keeps its field initializer, so a fresh instance always starts from
     * the same seed.
     */
    public HashMixer6() {
        salt = 105510188L;
    }

    /**
     * Visits at most the top-left 16 by 16 block in row-major order, skipping null rows and any
     * columns past a row's own length, so a ragged matrix is accepted. State a, c and d flows from
     * cell to cell, so swapping two cells normally changes the result. A null or empty matrix
     * skips the loop and returns a value built only from seed and the literals.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 105510511;
        int d = b ^ 0x649f66f;
        int ai = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < ai; i++) {
            if (m[i] == null) continue;
            int bi = Math.min(m[i].length, 16);
            for (int j = 0; j < bi; j++) {
                int v = m[i][j];
                int n = (((a | seed) ^ a & 0x3ba ^ (a + c) * 485) + a) * 867;
                // c * seed & 3 keeps only the low two bits, so the selector is 0 to 3 and the
                // default branch handles the value 3.
                switch (c * seed & 3) {
                    case 0: c -= n - v; break;
                    case 1: c += (seed ^ a) + (Integer.reverse(c) ^ n); break;
                    case 2: n += a - c ^ c * a; break;
                    default: a += (seed ^ c) + (Integer.highestOneBit(v) ^ a); break;
                }
                d = n - (a + v) * 549;
                // Relies on int wraparound: d * a equals a when d is 1 or a is 0, among other
                // wrapped products, and that selects the else branch.
                if (d * a != a) {
                    c -= v * c ^ Integer.rotateLeft(a, c & 0x1f);
                    a += ((seed | d) ^ d & 0x208) - (a - a);
                } else {
                    c = (v + d) * 737 ^ (Integer.reverse(d) ^ c) ^ c;
                }
            }
        }
        // Packs two words: the high 32 bits are (rotl(c, 5) - d) ^ a and the low 32 bits are c.
        // The mask stops c's sign extension from overwriting the high half; c = -1 contributes
        // 0x00000000FFFFFFFF, not all ones.
        return (long) (Integer.rotateLeft(c, 5) - d ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag and whose values are the
     * originals as strings, in the input's iteration order because the result is a LinkedHashMap.
     * x and acc run across entries, so a key's tag depends on every key before it. A null map
     * yields an empty map and a null prefix acts as the empty string.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int x = seed;
        Integer.reverse(x);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        int acc = 105510525;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so it is tagged like any other key;
            // values go through the same conversion in the put below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int y = seed ^ x;
            acc = acc & 0x6a ^ (acc | kh);
            for (int i = 0; i < 4; i++) {
                // Compares against the loop counter, which climbs from 0 to 3, so the threshold
                // rises each pass; the branch taken updates the state read by the next pass.
                if (acc + y >= i) {
                    y += x + kh;
                } else {
                    x += acc + x - x * acc;
                }
            }
            x = (Integer.highestOneBit(y) ^ acc) - (x + acc);
            int j = 1;
            // The body runs exactly once and sees j already decremented to 0, so acc * j is 0 and
            // the test reduces to 0 >= x.
            while (j-- > 0) {
                if (acc * j >= x) {
                    acc ^= (y >> (x & 0x1f)) - Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    y ^= x >> (x & 0x1f);
                }
            }
            int tag = Integer.rotateLeft(acc, 19) - y ^ x;
            // Integer.toHexString prints the tag unsigned without leading zeros, so tags run from
            // one to eight characters. If two entries build the same output key, put keeps the
            // later value.
            out.put(prefix + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters into a string of the same length, one output character
     * per input character. Each output depends on the current char and on a, c and d carried from
     * all earlier chars, so editing one character changes that position and usually every later
     * one. Null gives an empty string.
     */
    public String hashString(String s) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 105510419;
        int d = b ^ 0x649f613;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int y = c ^ c + c;
            int j = 2;
            // A do-while with j starting at 2 runs twice, first with j = 2 and then with j = 1.
            do {
                if (((a | j) ^ a & 0x4e) <= d) {
                    a += Integer.reverse(d) ^ d ^ (y + a) * 221;
                } else {
                    d -= a + seed - (seed ^ a);
                }
            } while (--j > 0);
            int z = d - ((y << (y & 0x1f)) - ((y | y) ^ y & 0x3dc));
            c = y - (seed * z - y * z);
            int shift = a & 0x1f;
            // Reuses j from the loop above. Each pass maps z to 2z + a, so four passes give 16z +
            // 15a with int wraparound; for z = 1 and a = 0 this is 16.
            for (j = 0; j < 4; j++) {
                z += a + z;
            }
            // Simplifies to d = ch - (z << shift) under wraparound, since the z terms cancel; for
            // ch = 'A' (65) and z << shift = 64 this is 1.
            d = z - (z - ch + (z << shift));
            // Masks to six bits and adds 32, so each output char lies between space (32) and
            // underscore (95).
            sb.append((char) (((Integer.rotateLeft(c, 30) ^ a ^ d) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix from 0 to 1f.
     * The suffix comes from a, c and d, which evolve only from seed and the position, never from
     * the word text, so the same word at different positions may be counted under different keys.
     * Null entries count under the bare suffix.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 105510245;
        int d = b ^ 0x649f565;
        int ai = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < ai; i++) {
            if (words[i] != null) words[i].hashCode();
            d ^= (Integer.reverse(d) ^ a) - (Integer.lowestOneBit(d) ^ a);
            int e = a - (a >> (d & 0x1f));
            c ^= seed;
            a = e ^ ((e | e) ^ e & 0x362) + (seed + c);
            int j = 3;
            // Runs three times with j seen as 2, 1 and 0, and that value sets the rotation of d
            // each time.
            while (j-- > 0) {
                c = (c + (c + c) ^ d) + Integer.rotateLeft(d, j & 0x1f);
            }
            // The suffix is one hex digit for 0 to f and two for 10 to 1f, so words can collide:
            // "a1" with suffix 0 and "a" with suffix 10 both give "a10", and their counts merge.
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 26) ^ a ^ d) & 0x1f);
            Integer cur = m.get(key);
            // A missing key starts at 1 and an existing one is incremented; LinkedHashMap keeps
            // keys in first-seen order.
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Mixes the pair with seed, takes the greatest common divisor of two positive values built
     * from |a|, |b| and low bytes of the mix, and XORs that divisor with a final int mix. Swapping
     * a and b changes the result because a alone sets several rotations.
     */
    public long mixIntPair(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverse(c) ^ 0x649f748;
        int e = Integer.rotateLeft(105510728, a & 0x1f) + Integer.rotateRight(d, 8);
        int f = c - 105510728 ^ 0x649f748;
        int g = e + c - (c - seed) ^ e;
        for (int i = 0; i < 2; i++) {
            if ((f ^ g) >= g) {
                c ^= f ^ f;
            } else {
                g += (g + c) * 373;
            }
        }
        int j = 1;
        while (j-- > 0) {
            // lowestOneBit(0) is 0, because the single pass sees j already decremented, so this
            // reduces to c > g.
            if ((Integer.lowestOneBit(j) ^ c) > g) {
                c = (g + f) * 257;
            } else {
                f ^= seed + g;
            }
        }
        // << binds tighter than ^, so this is c + ((c + a) ^ (g << (c & 31))).
        int k = c + (c + a ^ g << (c & 0x1f));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte plus 1 makes p at least 1, so the loop below never divides by zero and
        // always ends.
        long p = Math.abs((long) a) + (k & 0xff) + 1L;
        long q = Math.abs((long) b) + (f & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            // Euclid on p and q: with p = 12 and q = 18 the pairs go (18, 12), (12, 6), (6, 0),
            // leaving p = 6.
            long t = p % q;
            p = q;
            q = t;
        }
        // The int expression is sign-extended before the XOR, so a negative mix sets all of the
        // upper 32 bits, while the divisor itself stays below 2^32.
        return p ^ (k ^ Integer.rotateLeft(f, 16) ^ g);
    }

    /**
     * Hashes up to the first 64 characters using seed2 ^ seed as the starting state. charAt(n - 1
     * - i) walks that prefix backwards, so for a 70-char string positions 63 down to 0 are read
     * and the last six never count. Null and empty both return the value built from the initial x,
     * w and z.
     */
    public int hashStringSeeded(String in, int seed2) {
        int x = seed2 ^ seed;
        int y = Integer.reverse(x);
        int w = 105510413;
        int z = y ^ 0x649f60d;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Rewrites w and x only while w - x is at most x, comparing wrapped int values.
            if (w - x <= x) {
                w = (z | ch) ^ z & 0x2d4;
                x -= ((x | ch) ^ x & 0x20e) - (z + x) * 805;
            }
            int t = x - ch ^ w + ch;
            int u = t ^ (t ^ seed ^ x * ch);
            w = Integer.rotateLeft(u, seed & 0x1f);
            int p = u ^ (w * x ^ (Integer.reverse(seed) ^ x));
            // p ^ (reverse(w) ^ p) cancels to Integer.reverse(w), so q is the bit reversal of w.
            int q = p ^ (Integer.reverse(w) ^ p);
            z = q ^ ch + q;
        }
        return Integer.rotateLeft(w, 8) ^ x ^ z;
    }

    /**
     * Same output shape as prefixMapKeys: an insertion-ordered copy keyed by prefix + key + hex
     * tag with stringified values, empty for a null map. Here the tag comes from x, c and z, which
     * absorb each key's hashCode and carry over to later entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int y = Integer.reverse(x);
        int c = 105510910;
        int z = y ^ 0x649f7fe;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int b = z - (seed ^ z);
            // The branch taken decides whether the key hash enters b or c first; either way kh
            // reaches x two lines below.
            if (Integer.rotateRight(x, b & 0x1f) == 1) {
                b = (b ^ (x ^ kh)) >> (seed & 0x1f);
            } else {
                c ^= c - kh + c * c;
            }
            c = (c - ((x >>> (c & 0x1f)) + (Integer.bitCount(b) ^ c)) + x) * 499 ^ x * b;
            x ^= (kh + x) * 227 + (b - seed);
            z = b ^ (c - seed ^ (c + c) * 697);
            // + binds before ^, so the tag is (rotl(c, 16) + z) ^ x, printed as unsigned hex.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 16) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the same 16 by 16 window as hashMatrix, skipping null rows, but reads each row from
     * its last visited column back to its first. a stays at seed throughout and only c carries
     * from cell to cell.
     */
    public long digestMatrix(int[][] m) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x649f58e;
        int ai = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < ai; i++) {
            if (m[i] == null) continue;
            int bi = Math.min(m[i].length, 16);
            for (int j = 0; j < bi; j++) {
                int v = m[i][bi - 1 - j];
                int n = c - (c + a) * 981 ^ a - seed;
                // The array is built before the loop starts, so its middle element uses n as it
                // was on entry; the += updates that follow do not feed back into it.
                for (int k : new int[]{Integer.bitCount(a) ^ a, n * 105510286, (0x649f58e | a) ^ 8}) {
                    n += k ^ 0x649f58e;
                }
                c = n ^ (a + n) * 107;
            }
        }
        // & binds before ^, so the high 32 bits are (rotl(105510286, 8) - c) ^ a and the low 32
        // bits are the literal 105510286.
        return (long) (Integer.rotateLeft(105510286, 8) - c ^ a) << 32 ^ 105510286 & 0xffffffffL;
    }

    /**
     * Another key-tagging variant with the same output shape; x, z and w carry across entries and
     * the key hash enters through the branch test and through w.
     */
    public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int y = Integer.bitCount(x);
        int w = 105511154;
        int z = y ^ 0x649f8f2;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int p = z - (z + z) * 149;
            int q = w - (p ^ w);
            z = p * x;
            // Signed comparison against the key's hashCode, which can be negative.
            if ((Integer.bitCount(x) ^ z) < kh) {
                int r = Integer.rotateLeft(z, seed & 0x1f);
                z = r + (((q | kh) ^ q & 0x36f) + ((r | r) ^ r & 0x396));
            } else {
                q += x - q + (q - x);
            }
            // >> binds before ^, so x loses rotr(z, q & 31) ^ (z >> (x & 31)).
            x -= Integer.rotateRight(z, q & 0x1f) ^ z >> (x & 0x1f);
            w = q ^ kh * x;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(w, 4) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same shape as mixIntPair: mix the pair with seed, take the gcd of two positive values, then
     * XOR it with a final mix; only the mixing steps differ.
     */
    public long mixIntPairAlt(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x649f85a;
        int e = 105511002;
        // d * d wraps, so this is not a plain magnitude check: for d = 2 it is 4 >= 2 and takes
        // the first branch, while a large d can square to a negative value and take the else
        // branch.
        if (d * d >= d) {
            e = 105511002 + (c - a + (d >>> (d & 0x1f)));
        } else {
            c = (c + 105511002) * 213;
        }
        int f = c + d;
        f = f ^ Integer.rotateRight(f, d & 0x1f) - (d >>> (f & 0x1f));
        int k = d - seed + (e + e);
        f = f ^ Integer.rotateRight(f, e & 0x1f) + (e - f);
        int g = f + (f * k + Integer.rotateRight(e, a & 0x1f));
        // As in mixIntPair, the long cast and the + 1 keep p and q positive, so Euclid below
        // terminates without dividing by zero.
        long p = Math.abs((long) a) + (g & 0xff) + 1L;
        long q = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int part is sign-extended into the long before the XOR with the divisor.
        return p ^ (g ^ Integer.rotateLeft(e, 18) ^ k);
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by a factor from 1 to 128 and
     * divided by |d| + 1, where d comes from a state that absorbs the low 32 bits of every earlier
     * value. The input array is only read.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 105510706;
        int d = b ^ 0x649f732;
        int ai = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[ai];
        for (int i = 0; i < ai; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern; doubleToLongBits maps
            // every NaN to one pattern, so all NaNs mix the same way.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int e = d - (Integer.bitCount(a) ^ a);
            // Masking with 3 gives 0 to 3, so one of the four numbered cases runs.
            switch ((Integer.reverseBytes(seed) ^ c) & 3) {
                case 0: e += a ^ a; break;
                case 1: e += (e | a) ^ e & 0x199; break;
                case 2: c = (Integer.reverseBytes(seed) ^ a) - (c - a); break;
                case 3: a -= a * bits; break;
                default: c += a - bits; break;
            }
            d = e - (e * a ^ ((seed | a) ^ a & 0x1c2));
            int f = c - (d - d);
            int g = f ^ (d >>> (bits & 0x1f)) + f * f;
            c = Integer.rotateLeft(g, g & 0x1f);
            int j = 3;
            // Three passes with j seen as 2, 1 and 0, so the last pass adds d * 0 to c.
            while (j-- > 0) {
                a += Integer.rotateRight(c, c & 0x1f) ^ (Integer.reverseBytes(bits) ^ c);
                c = Integer.rotateRight(c, a & 0x1f) + d * j;
            }
            // Casting d before Math.abs keeps Integer.MIN_VALUE positive, so the divisor is at
            // least 1.0. NaN and infinite inputs stay NaN or infinite and 0.0 stays zero. Example:
            // factor 3 and d = -2 turn 6.0 into 6.0 * 3 / 3 = 6.0.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 5) + d ^ a) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters over five counters: each char adds a weight from 1 to
     * 4 to one counter, so the counters sum to between n and 4n. Null and empty give five zeros.
     */
    public int[] bucketChars(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 105511115;
        int d = b ^ 0x649f8cb;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] arr = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            if (a + a == c) {
                a -= d * a;
                c += d;
            } else {
                a -= (d >>> (ch & 0x1f)) + seed * d;
            }
            int e = d ^ c;
            // c * a & 3 selects 0 to 3; case 2 leaves a and e as they are.
            switch (c * a & 3) {
                case 0: Integer.rotateRight(a, e & 0x1f); break;
                case 1: a -= e - seed; break;
                case 2: break;
                default: e += e - seed; break;
            }
            int f = (a | e) ^ a & 0x105;
            d = e - (f * e + e * e);
            int g = f + ((f | f) ^ f & 0x1d8);
            c = g - (g - d);
            // Masking with 0x7fffffff clears the sign bit so % 5 yields 0 to 4; a negative value
            // would otherwise give a negative index and throw. The weight added is (d & 3) + 1.
            arr[((Integer.rotateLeft(c, 22) + d ^ a) & 0x7fffffff) % 5] += (d & 3) + 1;
        }
        return arr;
    }

    /**
     * Runs x through mixInt on a new MixingHasher2, then mixes that result with seed. The result
     * depends on x only through that call's return value.
     */
    public int mixInt(int x) {
        int y = new MixingHasher2().mixInt(x);
        int z = seed ^ y;
        int w = Integer.bitCount(z);
        int t = 105510479;
        int v = w ^ 0x649f64f;
        int a = v + (105510479 * y ^ 105510479 - v);
        for (int i = 0; i < 2; i++) {
            t = seed * a;
        }
        // >> binds before ^, so b = (t >> (y & 31)) ^ t.
        int b = t >> (y & 0x1f) ^ t;
        int c = z + (a + b);
        int d = c + (c - b - Integer.rotateLeft(b, c & 0x1f));
        // Rotating left by 31 is the same as rotating right by one.
        return Integer.rotateLeft(Integer.rotateLeft(a, b & 0x1f) ^ a - a, 31) + a ^ d;
    }

    /**
     * Turns each of the first 32 values into a hash that also depends on all earlier values, then
     * selection-sorts the hashes and returns them; the original values are not in the result and
     * the input is unchanged. With asc true each pass picks the largest remaining hash, so the
     * array ends in descending order; false gives ascending.
     */
    public int[] sortIntsByFlag(int[] arr, boolean asc) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 105510587;
        int d = b ^ 0x649f6bb;
        int ai = arr == null ? 0 : Math.min(arr.length, 32);
        int[] h = new int[ai];
        for (int i = 0; i < ai; i++) {
            int v = arr[i];
            int e = c + (a - v);
            c = e - (d + e) * 491;
            d ^= c + seed;
            if (((d | v) ^ d & 0xd5) != 5) {
                d ^= Integer.highestOneBit(seed) ^ c;
                c -= a + c + (c - v);
            } else {
                a += (c ^ a) + (d >>> (c & 0x1f));
            }
            // << binds before &, so the selector is (a << (seed & 31)) & 3, always 0 to 3.
            switch (a << (seed & 0x1f) & 3) {
                case 0: d += Integer.rotateRight(c, v & 0x1f); break;
                case 1: d = Integer.lowestOneBit(seed) ^ a; d -= Integer.rotateLeft(c, a & 0x1f); break;
                case 2: c += a * a; break;
                case 3: d -= c >>> (v & 0x1f) ^ (d ^ a); break;
                default: a = (Integer.highestOneBit(v) ^ d) + (a ^ Integer.bitCount(a)); break;
            }
            h[i] = Integer.rotateLeft(c, 3) ^ a ^ d;
        }
        // Selection sort over at most 32 elements. For hashes {3, 1, 2} and asc true, pass 0 keeps
        // 3 and pass 1 swaps 2 forward, giving {3, 2, 1}.
        for (int i = 0; i < ai; i++) {
            int best = i;
            for (int j = i + 1; j < ai; j++) {
                // The strict comparison keeps the earliest of equal hashes as best, so equal
                // values cause no extra swap.
                if (asc ? h[j] > h[best] : h[j] < h[best]) best = j;
            }
            int t = h[i];
            h[i] = h[best];
            h[best] = t;
        }
        return h;
    }

    /**
     * Another key-tagging variant with the same output shape, but the tag never reads the key: d
     * is never reassigned and a and c evolve only from seed and the entry position, so the n-th
     * entry of any map gets the same tag.
     */
    public Map<String, String> wrapMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 105510387;
        int d = b ^ 0x649f5f3;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int f = a + (a + c);
            int g = c ^ ((c | d) ^ c & 0x95 ^ f + d);
            a = f + (Integer.rotateRight(f, f & 0x1f) - (g - d));
            int n = 4;
            // Runs four times with n = 4, 3, 2, 1; n feeds the else branch.
            do {
                // a * a wraps, so a large a can square to a negative value and take the else
                // branch.
                if (a * a > d) {
                    a += seed * a;
                } else {
                    a = ((g | n) ^ g & 0x2a1) - (seed ^ g);
                }
            } while (--n > 0);
            c = g + (Integer.rotateRight(d, d & 0x1f) + (d + d) * 719) + (a - a);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 9) - d ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 words like countStrings, but here each word's hashCode (0 for null) drives
     * the state, so the hex suffix depends on the word and on every word before it.
     */
    public Map<String, Integer> tallyStrings(String[] words) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 105510472;
        int d = b ^ 0x649f648;
        int ai = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < ai; i++) {
            int h = words[i] == null ? 0 : words[i].hashCode();
            b = d * a;
            int shift = h & 0x1f;
            c -= Integer.rotateRight(c, shift) ^ b;
            // (c ^ a) & 3 is 0 to 3, so one numbered case runs; shift, taken from the word hash,
            // also sets the rotation of c above and of d below.
            switch ((c ^ a) & 3) {
                case 0:
                    a += ((a | a) ^ a & 0x2f) - b;
                    break;
                case 1:
                    a = Integer.reverse(d) ^ d;
                    break;
                case 2:
                    d ^= (a >> shift) - (Integer.reverse(h) ^ a);
                    break;
                case 3:
                    c += a ^ h;
                    break;
                default:
                    c = a + a - ((c | a) ^ a & 0x245);
            }
            a ^= (a >>> (seed & 0x1f)) + (seed + a);
            d = Integer.rotateRight(d, shift) + h * d;
            // Trimming happens only in the key, after the hash was taken from the untrimmed word,
            // so " x" and "x" share a base but feed different hashes into the suffix.
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 4) + d ^ a) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Same result shape as sortIntsByFlag: chained hashes of the first 32 values, selection-sorted
     * so that asc true yields descending order and false ascending.
     */
    public int[] sortIntsWithSeed(int[] arr, boolean asc) {
        int a = seed;
        int b = 0x649f567 ^ Integer.bitCount(a);
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        int[] h = new int[c];
        for (int i = 0; i < c; i++) {
            int v = arr[i];
            int e = Integer.rotateLeft(b, a & 0x1f) - b * b;
            b = Integer.rotateLeft(e, v & 0x1f) - (a - e);
            // Signed comparison, so any negative b ^ v also takes this branch.
            if ((b ^ v) <= 16) {
                // Resets a to zero, since e - e cancels.
                a = e - e;
            } else {
                b ^= a ^ b;
            }
            int f = b + b;
            int g = e ^ f * 841;
            int j = 2;
            while (j-- > 0) {
                a -= ((a | v) ^ a & 0x3ad) - b * a;
                g -= a - a + (Integer.reverseBytes(seed) ^ a);
            }
            a ^= f * 789;
            h[i] = Integer.rotateLeft(g, 11) + b ^ a;
        }
        for (int i = 0; i < c; i++) {
            int best = i;
            for (int j = i + 1; j < c; j++) {
                if (asc ? h[j] > h[best] : h[j] < h[best]) best = j;
            }
            int t = h[i];
            h[i] = h[best];
            h[best] = t;
        }
        return h;
    }

    /**
     * Produces one encoded string, one char from 32 to 95 per character of the first 64, read
     * backwards so output position 0 comes from input position n - 1. Null gives an empty string.
     */
    public String splitChunks(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 105510371;
        int d = b ^ 0x649f5e3;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int e = d - (seed + c) ^ a * ch;
            for (int j = 0; j < 3; j++) {
                c ^= (e >>> (seed & 0x1f)) - Integer.rotateRight(a, c & 0x1f);
            }
            d = e ^ (c + a) * 991;
            int k = 3;
            // Three passes with k = 3, 2, 1; lowestOneBit(k) is 1, 2 and 1.
            do {
                if (((d | d) ^ d & 6) < c) {
                    a ^= Integer.rotateLeft(c, c & 0x1f);
                } else {
                    c = Integer.lowestOneBit(k) ^ a;
                }
            } while (--k > 0);
            a += (ch + a) * 159 + Integer.rotateRight(d, seed & 0x1f);
            sb.append((char) (((Integer.rotateLeft(c, 14) ^ a ^ d) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 32 values from last to first and puts v ^ d, not v, into one of eight
     * buckets. LinkedHashMap keeps bucket keys in the order each bucket first received a value,
     * and only buckets that got something appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 105510299;
        int d = b ^ 0x649f59b;
        int ai = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < ai; i++) {
            int v = arr[ai - 1 - i];
            int x = (a ^ (a ^ v) + (c ^ c)) - ((d >>> (d & 0x1f)) + (c + c));
            for (int j = 0; j < 3; j++) {
                if ((Integer.lowestOneBit(seed) ^ x) < x) d -= c + v;
                else c += Integer.rotateRight(x, seed & 0x1f) - (d - c);
            }
            c -= c ^ c;
            a = x + (Integer.bitCount(v) ^ c) + ((c | c) ^ c & 0x2f4);
            if (d + a < d) {
                c = a - c;
                a ^= (Integer.bitCount(a) ^ a) - ((a | c) ^ a & 0x189);
            } else {
                d = (d + seed) * 825 ^ d - a;
            }
            // Clearing the sign bit before % 8 keeps the key in 0 to 7.
            int bucket = ((Integer.rotateLeft(c, 8) ^ a ^ d) & 0x7fffffff) % 8;
            List<Integer> list = m.get(bucket);
            // Creates the list on the first hit for a bucket; the assignment inside put leaves
            // list pointing at the new list for the add below.
            if (list == null) m.put(bucket, list = new ArrayList<>());
            // d has already been updated for this element, so the stored value depends on this
            // element and all those read before it.
            list.add(v ^ d);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters into pieces while reading backwards, so each piece holds its
     * characters in reverse order and the pieces come out last-to-first; joining the list gives
     * the reversed prefix. For "abc" with a cut after every char the list is ["c", "b", "a"].
     */
    public List<String> splitWords(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 105510205;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int d = Integer.highestOneBit(a) ^ a ^ (Integer.lowestOneBit(ch) ^ a);
            int j = 2;
            do {
                if ((Integer.highestOneBit(x) ^ x) != j) {
                    x += (x + x) * 721 + (x + d) * 889;
                } else {
                    d = (x >> (x & 0x1f)) - (d & 0x1cd ^ (seed | d));
                }
            } while (--j > 0);
            x = (Integer.highestOneBit(ch) ^ a) + a * a;
            a = a - ((d | a) ^ d & 0x32a) + (seed + x) * 991;
            cur.append(ch);
            // A cut follows the current char when bit 1 of the mix is clear; the char is appended
            // first, so no piece is ever empty.
            if (((Integer.rotateLeft(x, 24) + (d ^ ((x | x) ^ x & 0x35e)) ^ a) & 2) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece when the last char did not end one; an empty input yields an
        // empty list.
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Groups the first 32 values into buckets 0 to 13 by a chained mix, storing v ^ d rather than
     * v; the TreeMap returns buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 105510985;
        int d = b ^ 0x649f849;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int shift = v & 0x1f;
            // The shift uses only the value's low five bits, so values that differ only above bit
            // 4 shift c alike here.
            c -= c << shift;
            int e = a ^ a + c;
            int k = 4;
            // Four passes with k seen as 3, 2, 1 and 0 inside the body.
            while (k-- > 0) {
                c = (d + v) * 911 - (e + d) * 131;
                e += ((e | d) ^ e & 0x230) + (d - k);
            }
            a = (e ^ Integer.reverse(v)) + (e ^ e);
            if (c >>> shift > d) {
                d = d - ((d ^ c) - (a << shift)) - (c ^ v);
            } else {
                d ^= (seed + a) * 363 - (a + v);
            }
            // Clearing the sign bit keeps % 14 in 0 to 13.
            int bucket = ((Integer.rotateLeft(c, 15) - d ^ a) & 0x7fffffff) % 14;
            List<Integer> list = m.get(bucket);
            if (list == null) m.put(bucket, list = new ArrayList<>());
            list.add(v ^ d);
        }
        return m;
    }

    /**
     * Returns a new array of the first 32 bytes, each replaced by the low byte of a mix that
     * starts from seed2 ^ seed. A null vec gives length 0, so the loop never reads it.
     */
    public byte[] mixBytes(byte[] vec, int seed2) {
        int x = seed2 ^ seed;
        int y = Integer.bitCount(x);
        int w = 105510509;
        int z = y ^ 0x649f66d;
        byte[] out = new byte[vec == null ? 0 : Math.min(vec.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte bb = vec[i];
            int t = w ^ (z * x ^ x << (x & 0x1f));
            // bb is a signed byte, so 0x80 to 0xff multiply as -128 to -1.
            z = z * bb + (t + x);
            int j = 2;
            do {
                x -= Integer.rotateLeft(z, x & 0x1f);
                t -= ((x | x) ^ x & 0x12c) - seed * x;
            } while (--j > 0);
            // bb & 0x1f takes the low five bits of the signed byte, giving a shift of 0 to 31; -1
            // gives 31.
            x += t << (bb & 0x1f);
            w = t ^ ((x | t) ^ x & 0x26f);
            // The cast keeps the low eight bits of the int.
            out[i] = (byte) (Integer.rotateLeft(w, 10) - z ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forwards, into non-empty pieces at points chosen by the
     * mix; concatenating the array restores that prefix. Null or empty gives an empty array.
     */
    public String[] splitTokensForward(String in) {
        int x = seed;
        int y = Integer.reverse(x);
        int w = 105510421;
        int z = y ^ 0x649f615;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            x -= x * w - ((x | seed) ^ x & 0x235);
            int d = z ^ w + x;
            w = (d | x) ^ d & 0x7b ^ ((x | seed) ^ x & 0x8a);
            z = d - (w ^ ch);
            if (z + z <= ch) {
                int e = z - ((x ^ z) + (w + x) * 519);
                z = e - ((x ^ w) - ((e | w) ^ e & 0x97));
            } else {
                w -= (w ^ seed) + (z + ch);
            }
            cur.append(ch);
            // A cut follows the current char when bits 1 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(w, 8) - z ^ x) & 6) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        // Sizing the array to the list lets toArray fill and return it directly.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * A third gcd-based pair mixer, with its own chain of mixing steps before and after Euclid.
     */
    public long hashIntPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x649f7e7;
        int w = y + y;
        int z = 105510887 + (w - (x - y));
        // Both entries are computed before the loop, so the second uses z as it was before any of
        // the loop's updates.
        int[] parts = {w * 259, z - seed};
        for (int part : parts) {
            z ^= z - seed + ((part | z) ^ z & 0x215);
        }
        int g = x - (((z | x) ^ z & 0x273) - (z >>> (a & 0x1f)));
        int r = y ^ g << (seed & 0x1f) ^ (Integer.rotateLeft(z, seed & 0x1f) ^ z - z);
        for (int i = 0; i < 4; i++) {
            // Four passes; each branch changes a value the next test reads, so the path varies
            // with the inputs.
            if (Integer.rotateRight(g, z & 0x1f) <= z) {
                z = g ^ a;
            } else {
                g -= (g ^ z) - (Integer.reverse(seed) ^ z);
            }
        }
        // The long cast and the + 1 keep p and q at least 1, as in the other pair mixers.
        long p = Math.abs((long) a) + (g & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // + binds before ^, so the int mix is g ^ (rotl(z, 17) + r), sign-extended before the XOR
        // with the divisor.
        return p ^ (g ^ Integer.rotateLeft(z, 17) + r);
    }

    /**
     * Folds a, b and seed into one int; a also supplies the rotation amount shift and the
     * multiplier of z, so swapping the arguments changes the result.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x);
        int c = 105510529;
        int z = y ^ 0x649f681;
        int shift = a & 0x1f;
        int w = x ^ 105510529 - a - Integer.rotateRight(x, shift);
        for (int i = 0; i < 2; i++) {
            z = z * a + (z + c) * 401;
            c ^= w * w ^ Integer.rotateLeft(c, z & 0x1f);
        }
        int v = Integer.rotateRight(w, seed & 0x1f) - (z + seed) * 711;
        int u;
        if (v - a != w) {
            u = c + (c - seed + (seed ^ c));
            w = w << (v & 0x1f) ^ Integer.rotateLeft(u, shift);
        } else {
            u = c ^ (w ^ seed) + (w + a);
        }
        int p = (w + u) * 257 ^ v * v;
        int q = p - (u ^ p);
        return Integer.rotateLeft((Integer.reverseBytes(a) ^ w) - (Integer.highestOneBit(q) ^ w), 30) - q ^ w;
    }

    /**
     * Buckets the first 32 values into keys 0 to 7 of a TreeMap, so buckets come back in ascending
     * order, storing f ^ v for each value. a stays at seed while d carries from value to value.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] arr) {
        int a = seed;
        Integer.bitCount(a);
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        int d = 105511082;
        for (int i = 0; i < c; i++) {
            int v = arr[i];
            int e = (a ^ d) + (d >> (v & 0x1f));
            int f = Integer.reverse(e) ^ a ^ ((e | e) ^ e & 0x21c) ^ e;
            int shift = f & 0x1f;
            int g = f + a;
            // g & 3 is 0 to 3, so one numbered case runs.
            switch (g & 3) {
                case 0: f += f + f ^ Integer.rotateRight(g, a & 0x1f); break;
                case 1: f += a + v; break;
                case 2: g -= seed + f; break;
                case 3: g = seed * a + (g >>> shift); break;
                default: f = g >>> (a & 0x1f); break;
            }
            d = f * g;
            // Sign bit cleared before % 8 so the key stays in 0 to 7.
            int bucket = ((Integer.rotateLeft(d, 24) + f ^ a) & 0x7fffffff) % 8;
            List<Integer> list = m.get(bucket);
            if (list == null) m.put(bucket, list = new ArrayList<>());
            list.add(f ^ v);
        }
        return m;
    }

    /**
     * Encodes up to the first 64 characters, read backwards, into chars from 32 to 95; output
     * position 0 corresponds to input position n - 1. Null gives an empty string.
     */
    public String encodeString(String in) {
        int x = seed;
        int y = Integer.bitCount(x);
        int z = 105511181;
        int w = y ^ 0x649f90d;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int k = 2;
            // Two passes, with k seen as 1 and 0.
            while (k-- > 0) {
                if (x + seed == 19) {
                    z = Integer.reverse(seed) ^ x;
                } else {
                    z -= ((z | z) ^ z & 0x262) - (w ^ x);
                }
            }
            w = seed + z;
            int shift;
            int j = 2;
            do {
                // << binds before -, and the result XORs into w; ch supplies both a bit count and
                // a shift amount.
                w ^= (x ^ Integer.bitCount(ch)) - (w << (ch & 0x1f));
                shift = z & 0x1f;
                x = Integer.rotateLeft(w, shift);
            } while (--j > 0);
            // Uses the shift left over from the last pass above.
            int t = x >> shift ^ x + x;
            x = t + ((t | z) ^ t & 0x26);
            z ^= ((z | seed) ^ z & 0x2a4) - ((seed | w) ^ w & 0x399);
            sb.append((char) (((Integer.rotateLeft(z, 21) ^ x ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 words under the trimmed word plus a hex suffix from 0 to 1f; each word's
     * hashCode enters d, so later suffixes depend on earlier words.
     */
    public Map<String, Integer> countWordsHashed(String[] words) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 105510267;
        int d = b ^ 0x649f57b;
        int ai = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < ai; i++) {
            int h = words[i] == null ? 0 : words[i].hashCode();
            b = a * d;
            int e = d + (b >> (seed & 0x1f));
            Integer.lowestOneBit(b);
            // Each pass sets c to -e, since c - (e + e - (e - c)) cancels to -e, so four passes
            // leave c = -e.
            for (int j = 0; j < 4; j++) {
                c -= e + e - (e - c);
            }
            // Equals 2b - c, because c - c cancels.
            a = b + (b - c) - (c - c);
            d = e - (h * a ^ Integer.rotateLeft(a, seed & 0x1f));
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 15) - d ^ a) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Returns a new array of the first 32 entries, with a, c and d carried across elements so each
     * output depends on its position and the state before it. A null input gives length 0 and the
     * loop never reads it.
     */
    public int[] mixInts(int[] in) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 105510974;
        int d = b ^ 0x649f83e;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            int e = c - a * c;
            int f;
            if (Integer.rotateRight(d, seed & 0x1f) != 5) {
                f = e - (Integer.bitCount(d) ^ a ^ (Integer.highestOneBit(e) ^ d));
                d += (d ^ a) - (f + f);
            } else {
                f = e ^ ((seed | e) ^ e & 0xc4);
            }
            c = f - f * d;
            int j = 2;
            while (j-- > 0) {
                int g = a + a;
                c = g ^ ((d | a) ^ d & 0x1ba) - (seed + g);
            }
            a -= seed ^ c;
            out[i] = Integer.rotateLeft(c, 2) + d ^ a;
        }
        return out;
    }

    /**
     * Produces min(max(n, 0), 64) longs: a negative n gives an empty list and n above 64 still
     * gives 64. n also enters the starting x, so different n can give different sequences even in
     * their shared first positions.
     */
    public List<Long> generateSequence(int n) {
        int x = seed ^ n;
        int y = Integer.bitCount(x);
        int w = 105510898;
        int z = y ^ 0x649f7f2;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int t = w ^ w * i;
            int j = 2;
            do {
                // Signed test; z changes in the else branch, so the two passes may take different
                // branches.
                if (seed + z <= 24) {
                    t -= Integer.rotateRight(x, i & 0x1f);
                } else {
                    z += t - j;
                }
            } while (--j > 0);
            int u = z + (z ^ t);
            if (u * u > x) {
                z = u - ((x + (u - u ^ Integer.rotateLeft(u, i & 0x1f)) | u) ^ u & 0x198);
            } else {
                z = u - i ^ u;
            }
            // i & 0x1f keeps the shift at 0 to 31; i runs to at most 63, so the shifts repeat from
            // i = 32.
            w = t + (t << (i & 0x1f));
            x = Integer.bitCount(seed) ^ z;
            // High word (rotl(w, 17) + z) ^ x and low word w, masked so w's sign does not spill
            // into the high half.
            out.add((long) (Integer.rotateLeft(w, 17) + z ^ x) << 32 ^ w & 0xffffffffL);
        }
        return out;
    }

    /**
     * Steps a three-int state once per element for the first 32 longs and packs it into one long:
     * high word rotl(c, 15) ^ a ^ d, low word c.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 105510676;
        int d = b ^ 0x649f714;
        int ai = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < ai; i++) {
            long v = arr[i];
            int e = Integer.bitCount(c) ^ d ^ c - c;
            int f = e - ((a ^ a) - e * e);
            c = f ^ (Integer.reverse(f) ^ d);
            // Signed test, so a negative mix takes the first branch.
            if (((a | d) ^ a & 0x34f) <= 0) {
                a -= seed + a;
            } else {
                d += (Integer.reverse(seed) ^ d) - ((d | d) ^ d & 0xd8);
            }
        }
        return (long) (Integer.rotateLeft(c, 15) ^ a ^ d) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Maps one int through a fixed sequence of steps with seed, with no loop over input; equal x
     * and seed always give equal results.
     */
    public int mixValue(int x) {
        int y = seed ^ x;
        int w = Integer.reverseBytes(y) ^ 0x649f86e;
        int p = 105511022 - Integer.rotateRight(105511022, x & 0x1f);
        int q = y - (w ^ y ^ (Integer.reverse(seed) ^ w));
        // Both entries are computed before the loop, so each uses w as it was before the XORs.
        int[] parts = {w ^ x, (q | q) ^ q & 0x13d};
        for (int part : parts) {
            w ^= p - part;
        }
        int r = p ^ ((p | x) ^ p & 0x321);
        if (((q | q) ^ q & 0x397) >= w) {
            q -= (Integer.bitCount(w) ^ r) + (x + r);
        } else {
            w = q ^ Integer.highestOneBit(seed);
        }
        // - binds before ^, so the result is (rotl(r, 4) - w) ^ q.
        return Integer.rotateLeft(r, 4) - w ^ q;
    }

    public int scrambleInt(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x649f8a6;
        int p = 105511078 - (105511078 + y);
        int q = x + ((Integer.reverse(v) ^ p) + Integer.rotateRight(x, v & 0x1f));
        int k = 3;
        // Three passes with k = 3, 2, 1; bitCount(k) is 2, 1 and 1.
        do {
            p += y - p ^ p * q;
            y = Integer.rotateLeft(y, y & 0x1f) ^ (Integer.bitCount(k) ^ q);
        } while (--k > 0);
        int r;
        // Only when q ^ v equals exactly 8 is q reworked; otherwise r takes the second form.
        if ((q ^ v) == 8) {
            q -= (seed + q) * 657 - (p << (p & 0x1f));
            r = Integer.rotateRight(q, q & 0x1f);
        } else {
            // Reduces to Integer.highestOneBit(v), as the y terms cancel; for v = 12 that is 8.
            r = y ^ (Integer.highestOneBit(v) ^ y);
        }
        int t = q + (((r | seed) ^ r & 0x309) + (Integer.lowestOneBit(seed) ^ r));
        return Integer.rotateLeft(p, 27) - r ^ t + (t - v + v * p);
    }

    /**
     * Like splitTokensForward but reads the first 64 characters backwards, so each piece is
     * reversed and pieces come out last-to-first; a cut follows a char when bit 2 of the mix is
     * clear.
     */
    public String[] splitTokens(String in) {
        int x = seed;
        int y = Integer.reverse(x);
        int w = 105510949;
        int z = y ^ 0x649f825;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = x + ((x | w) ^ x & 0x1b) - ((seed | z) ^ z & 0x369)
                    - ((w ^ ch) + ((w | ch) ^ w & 0x342));
            x = d - ((z + ch) * 757 + (w ^ d));
            for (int j = 0; j < 2; j++) {
                // w & 0x1f bounds the shift at 0 to 31.
                w += z << (w & 0x1f);
                x ^= (z + w) * 657;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(w, 19) - z ^ x) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Forward encoder: one char from 32 to 95 per character of the first 64, with a, c and d
     * carried across characters so later output depends on earlier input. Null gives an empty
     * string.
     */
    public String encodeText(String s) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 105510463;
        int d = b ^ 0x649f63f;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int x = Integer.reverseBytes(a) ^ d;
            // The low five bits of ch set both rotations below, so chars 32 apart, such as 'A' and
            // 'a', rotate alike here while still differing in the later a update.
            int shift = ch & 0x1f;
            x -= Integer.rotateLeft(c, shift);
            c ^= Integer.rotateLeft(x, shift) + (Integer.highestOneBit(c) ^ c);
            int e = Integer.bitCount(d) ^ c;
            a = Integer.rotateRight(x, x & 0x1f) ^ e;
            for (int j = 0; j < 2; j++) {
                a -= c + ch;
                c ^= c * c - (seed + a) * 275;
            }
            d += (d | c) ^ d & 0x176;
            sb.append((char) (((Integer.rotateLeft(c, 14) ^ a ^ d) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int foldInt(int x) {
        int a = seed ^ x;
        int d = Integer.reverse(a) ^ 0x649f6a0;
        int c;
        if (((a | d) ^ a & 0x1c7) >= d) {
            // Simplifies to c = x, since the literal and a - a cancel; for x = 7, c is 7.
            c = 105510560 - (105510560 - x + (a - a));
            a -= a >> (d & 0x1f) ^ (seed + d) * 427;
        } else {
            c = 105510560 << (seed & 0x1f) ^ a + d;
        }
        int r = Integer.rotateRight(a, seed & 0x1f);
        int f = a + a;
        int e = d - (r ^ f * 893);
        int g = Integer.rotateLeft(c, a & 0x1f);
        int h = g ^ (Integer.rotateLeft(e, g & 0x1f) ^ f);
        int b = (x | h) ^ h & 0x202 ^ a;
        // rotateRight then & 3 gives 0 to 3; the default branch handles 3.
        switch (Integer.rotateRight(h, seed & 0x1f) & 3) {
            case 0: b += Integer.lowestOneBit(b) ^ h; break;
            case 1: e ^= h + b + (e - e); break;
            case 2: e += e >>> (b & 0x1f); break;
            default: b = Integer.rotateLeft(h, h & 0x1f); break;
        }
        int k = e + ((h << (b & 0x1f)) - (b + h));
        return b ^ Integer.rotateLeft(h, 14) + k;
    }

    public int deriveInt(int v) {
        int x = seed ^ v;
        Integer.bitCount(x);
        int z = 105510921;
        // Equals 105510921 + 2v - x with wraparound; for v = 0, x is seed, so w is the literal
        // minus seed.
        int w = 105510921 + v - (x - v);
        int t = (w + 105510921) * 815 ^ w;
        int p = x - 105510920;
        int i = 2;
        // Two passes; z changes in the first pass, so the second test may take the other branch.
        do {
            if ((t + seed) * 157 != z) {
                z -= (z + seed) * 611;
            } else {
                z += t + z;
            }
        } while (--i > 0);
        int q = Integer.rotateLeft(t, seed & 0x1f) + (t & 0x10e ^ (seed | t));
        return Integer.rotateLeft(z, 19) ^ p ^ q;
    }

    public int shuffleInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x649f63f;
        // Equals x, since y - y cancels.
        int z = x + (y - y);
        for (int i = 0; i < 2; i++) {
            int a;
            int b;
            // z never changes in this loop, so both passes take the same branch while y updates
            // twice.
            if ((Integer.lowestOneBit(z) ^ 0x649f63f) != 105510463) {
                a = seed ^ z;
                b = y + z;
            } else {
                a = z * i;
                b = z - z;
            }
            y ^= a + b;
        }
        int s = (z + z) * 535 ^ (y ^ y);
        Integer.highestOneBit(v);
        for (int i = 0; i < 2; i++) {
            s = seed + y;
        }
        int r = Integer.rotateLeft(y, s & 0x1f);
        // Parses as s ^ ((seed + s) * 107 - (v ^ r)) ^ (rotl(r, 1) + y).
        return s ^ (seed + s) * 107 - (v ^ r) ^ Integer.rotateLeft(r, 1) + y;
    }

    /**
     * Like mixBytes but starts from key ^ seed; returns a new array of at most 32 bytes and never
     * reads a null arr.
     */
    public byte[] mixBytesKeyed(byte[] arr, int key) {
        int x = key ^ seed;
        int y = Integer.bitCount(x);
        int w = 105510763;
        int z = y ^ 0x649f76b;
        byte[] out = new byte[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = arr[i];
            z -= z << (x & 0x1f) ^ w - z;
            int shift = b & 0x1f;
            w ^= Integer.rotateRight(w, shift) - (w + b) * 627;
            int t = x - ((w ^ z) + (w ^ b));
            // + binds before &, so the selector is (t + t) & 3.
            switch (t + t & 3) {
                case 0: w += (t + z) * 37; break;
                case 1: w = Integer.rotateLeft(w, seed & 0x1f) - (z ^ z); break;
                case 2: t += t >> shift ^ t + w; break;
                case 3: z += Integer.rotateLeft(t, z & 0x1f) ^ z >>> shift; break;
                default: t = (z | b) ^ z & 0x1fb; break;
            }
            x = t ^ w * t;
            out[i] = (byte) (Integer.rotateLeft(w, 1) + z ^ x);
        }
        return out;
    }

    /**
     * Six counters; each of the first 64 chars adds (d & 3) + 1 to one counter picked by the
     * sign-cleared mix modulo 6, so the counters sum to between n and 4n.
     */
    public int[] countCharBuckets(String s) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 105510579;
        int d = b ^ 0x649f6b3;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] arr = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int k = 4;
            // Four passes with k seen as 3, 2, 1 and 0; the test compares against k.
            while (k-- > 0) {
                int e = a | d;
                if ((a & 0x1a7 ^ e) <= k) {
                    a += (d << (seed & 0x1f)) - c * a;
                } else {
                    c += e ^ d & 0x191;
                }
            }
            d += d + c + (Integer.lowestOneBit(d) ^ a);
            c ^= (ch + a) * 5 - ((c | c) ^ c & 0x12a);
            // d ^ d is zero, so a becomes d shifted left by the old a's low five bits.
            a = d << (a & 0x1f) ^ (d ^ d);
            arr[((Integer.rotateLeft(c, 19) ^ a ^ d) & 0x7fffffff) % 6] += (d & 3) + 1;
        }
        return arr;
    }

    /**
     * Folds up to the first 64 chars, forwards, starting from seed2 ^ seed. x is reassigned from a
     * at the top of each pass, so only y carries the chain between characters and the starting x
     * reaches the loop only through y.
     */
    public int foldString(String s, int seed2) {
        int x = seed2 ^ seed;
        int y = Integer.reverse(x) ^ 0x649f69d;
        String str = s == null ? "" : s;
        int z = Math.min(str.length(), 64);
        for (int i = 0; i < z; i++) {
            char ch = str.charAt(i);
            int shift = ch & 0x1f;
            int a = y - Integer.rotateRight(y, shift);
            // lowestOneBit of the odd literal is 1 and a ^ a is 0, so x = (rotl(a, 29) ^
            // 0xc828d9e) + (1 ^ a).
            x = (a ^ a) + (Integer.rotateLeft(a, 29) ^ 0xc828d9e) + (Integer.lowestOneBit(105510557) ^ a);
            int b;
            if (seed + a > ch) {
                x -= ((ch | x) ^ x & 0xa9) + (a >>> (x & 0x1f));
                // Equals a, since a - a cancels.
                b = a - (a - a);
            } else {
                b = a + 105510557;
            }
            y = b + (b << shift);
        }
        return Integer.rotateLeft(105510557, 16) ^ x ^ y;
    }

    /**
     * Hashes the first 64 chars backwards starting from seed2 ^ seed and returns rotl(w, 2) ^ x ^
     * z; empty input returns that value from the initial state.
     */
    public int hashStringMixed(String in, int seed2) {
        int x = seed2 ^ seed;
        int y = Integer.bitCount(x);
        int w = 105510378;
        int z = y ^ 0x649f5ea;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = z - (((x | ch) ^ x & 0x318) + (z >>> (ch & 0x1f)));
            int j = 4;
            // Four passes with j seen as 3, 2, 1 and 0.
            while (j-- > 0) {
                w ^= (w << (w & 0x1f)) + (seed + t);
                t -= x + j ^ x * x;
            }
            int e = x ^ ch;
            x += (x ^ w) + (w >>> (seed & 0x1f));
            // (e - seed) & 3: 0 and 1 have their own cases, while 2 and 3 both go to default.
            switch (e - seed & 3) {
                case 0: w ^= (ch + x) - ((w | w) ^ w & 0x279); break;
                case 1: w ^= (e + w) - (e ^ e); break;
                default: x ^= (x >> (x & 0x1f)) - Integer.rotateRight(w, e & 0x1f); break;
            }
            z = e ^ Integer.rotateLeft(x, x & 0x1f);
        }
        return Integer.rotateLeft(w, 2) ^ x ^ z;
    }

    public int combineIntsMixed(int a, int b) {
        int c = b ^ a ^ seed;
        // Precedence makes d = reverse(c) ^ 0x649f5c2 ^ (105510338 * c + (c + a) * 915).
        int d = Integer.reverse(c) ^ 0x649f5c2 ^ 105510338 * c + (c + a) * 915;
        Integer.lowestOneBit(105510338);
        int e = 105510338 + (d << (a & 0x1f));
        int f = d - d ^ ((d | e) ^ d & 0x30b);
        // (d - seed) & 3 is 0 to 3; case 2 changes d, which feeds the return.
        switch (d - seed & 3) {
            case 0: f += (a + e) * 763 + (d ^ f); break;
            case 1: f -= (Integer.highestOneBit(seed) ^ f) - (e << (seed & 0x1f)); break;
            case 2: d += Integer.rotateRight(e, e & 0x1f) + ((f | f) ^ f & 0x28b); break;
            case 3: e ^= (Integer.reverse(a) ^ e) + ((d | f) ^ d & 0x22d); break;
            default: e += e + d; break;
        }
        return Integer.rotateLeft(e, 11) + d ^ f;
    }

    /**
     * Twelve bins; each of the first 64 chars adds 1 to 4 to one bin, so the bins sum to between n
     * and 4n.
     */
    public int[] histogramChars(String s) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 105511045;
        int d = b ^ 0x649f885;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            d -= c + c - (a - ch);
            int e = c ^ Integer.highestOneBit(c);
            c = e ^ ((ch | e) ^ e & 0x27c ^ e - a);
            a += a >> (c & 0x1f);
            // Two passes; d is overwritten each pass from c and a, so only its last value counts.
            for (int j = 0; j < 2; j++) {
                c = (c + c) * 79;
                d = c ^ a;
            }
            // Sign bit cleared so % 12 gives 0 to 11.
            bins[((Integer.rotateLeft(c, 30) ^ a ^ d) & 0x7fffffff) % 12] += (d & 3) + 1;
        }
        return bins;
    }

    /**
     * Fourteen bins with the same weighting; the switch on (d + ch) & 3 picks which of a, c or d
     * the char perturbs first.
     */
    public int[] histogramCharsWide(String s) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 105510977;
        int d = b ^ 0x649f841;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            switch (d + ch & 3) {
                case 0: d ^= (seed | d) ^ d & 0x1d7 ^ Integer.rotateRight(c, ch & 0x1f); break;
                case 1: a = (c >>> (d & 0x1f)) + (c + d) * 953; break;
                case 2: a -= Integer.rotateRight(c, seed & 0x1f) + (a ^ d); break;
                case 3: c += ((a | d) ^ a & 0x2d8) + (seed + a); break;
                default: {
                    int shift = a & 0x1f;
                    c ^= d << shift ^ Integer.rotateRight(a, shift);
                    break;
                }
            }
            a = a ^ d * d ^ seed;
            Integer.lowestOneBit(d);
            Integer.rotateLeft(d, d & 0x1f);
            for (int j = 0; j < 3; j++) {
                d ^= (c + a) * 475 - (d << (seed & 0x1f));
            }
            // c is reset from d and the char on every step.
            c = d * ch;
            // Sign bit cleared so % 14 gives 0 to 13.
            bins[((Integer.rotateLeft(c, 5) + d ^ a) & 0x7fffffff) % 14] += (d & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 tokens under the trimmed token plus a hex suffix from 0 to 1f; each token's
     * hashCode (0 for null) enters a and c, so suffixes depend on all earlier tokens.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 105510820;
        int d = b ^ 0x649f7a4;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int e = c + (a ^ c);
            int j = 3;
            // Three passes with j = 3, 2, 1.
            do {
                if (((a | e) ^ a & 0x3b0) != 2) {
                    a ^= (a ^ d) - (d >> (a & 0x1f));
                } else {
                    a -= (a + seed) * 939 - (seed ^ d);
                }
            } while (--j > 0);
            a ^= (e | d) ^ e & 0x3ba ^ (d + h) * 797;
            int f = e - (d * a ^ seed + a);
            c = f ^ (h ^ f ^ (d + f) * 235);
            d ^= Integer.rotateRight(a, c & 0x1f) ^ c * c;
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 29) + d ^ a) & 0x1f);
            Integer cur = m.get(key);
            // Repeated keys increment, and LinkedHashMap keeps keys in first-seen order.
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }
}
