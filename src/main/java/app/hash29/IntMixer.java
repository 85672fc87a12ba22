/*
 * Deterministic scrambling routines that turn ints, strings, int arrays, matrices, maps and
 * doubles into mixed ints, packed longs, bucket maps, counted keys, printable strings or scaled
 * values. Each method is independent. It builds its own local state from the public seed field and
 * fixed constants, walks a capped prefix of its input (64 chars, 32 elements, or 16 x 16 cells),
 * and carries that state from one element to the next. Changing seed between calls changes the
 * results of later calls, and no other state is kept between calls. Null inputs give empty,
 * zero-filled or seed-only results instead of exceptions, and all int arithmetic wraps silently
 * modulo 2^32.
 */
package app.hash29;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings, arrays and maps, all driven by {@link #seed}.
 * Inputs are capped: strings at 64 chars, arrays at 32 elements, matrices at 16 x 16.
 */
public final class IntMixer {

    /**
     * Public and mutable, and every method reads it on each call, so assigning a new value changes
     * the output of all later calls on this instance.
     */
    public int seed = 85252;
    /**
     * Final and set once by the constructor, so it is the same for every instance.
     */
    public final long salt;

    public IntMixer() {
        this.salt = 99958389L;
    }

    /** Mixes a string, read from its end, with a seed value. */
    public int hashStringWithSeed(String s, int seed) {
        // a folds the caller's seed into the field, so one string gives different results for
        // different seed arguments. b and c start from fixed values.
        int a = seed ^ this.seed;
        int b = 99958464;
        int c = Integer.reverse(a) ^ 0x5f53ec0;
        // Caps the length at 64 and treats null as length 0, so a null or empty string returns the
        // mix of the starting state alone.
        int n = Math.min(s == null ? 0 : s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads index n-1-i, so a long string contributes its first 64 characters in reverse
            // order, not its last 64. For a 100-char string the first char read is index 63.
            char ch = s.charAt(n - 1 - i);
            // The & 3 mask keeps the selector in 0..3 even when the product overflows or is
            // negative. The choice depends only on a and seed, not on the current character.
            switch ((a + this.seed) * 77 & 3) {
                case 0: c ^= Integer.rotateRight(b, b & 31) + Integer.rotateRight(b, c & 31); break;
                case 1: a += b - this.seed - Integer.rotateRight(b, b & 31); break;
                case 2: b += ((a | a) ^ a & 0x12) + (Integer.lowestOneBit(c) ^ c); break;
                case 3: b = c ^ a; break;
                default: c ^= c << (c & 31) ^ ((c | ch) ^ c & 0xcc); break;
            }
            int t1 = c - ((c >> (a & 31)) - a * ch);
            // Parses as a ^= ((ch + t1) ^ ((a + b) * 963)) because + and * bind tighter than ^.
            // The character enters the state here and through t1.
            a ^= ch + t1 ^ (a + b) * 963;
            int t2 = t1 + Integer.rotateRight(t1, b & 31);
            int t3 = b + a * b;
            c = t2 ^ t3 + a;
            b = t3 + (Integer.rotateLeft(a, this.seed & 31) + a * t3);
        }
        // Evaluates as (rotateLeft(b, 9) + c) ^ a, so all three state words reach the result.
        return Integer.rotateLeft(b, 9) + c ^ a;
    }

    /** Copies a map, appending the prefix and a mixed hex suffix to each key. */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
        int a = this.seed;
        int b = Integer.bitCount(a);
        int c = 99959242;
        int d = b ^ 0x5f541ca;
        // LinkedHashMap keeps output entries in the input map's iteration order. A null map
        // returns this empty map, and a null prefix is treated as empty text.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hashCode call below
            // never sees null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key's hash enters the state here. a, c and d carry over between entries, so a
            // key's suffix depends on every entry that came before it in iteration order.
            int x = d + (this.seed * c + ((h | a) ^ a & 0xc8));
            a ^= x;
            int y = ((a | c) ^ a & 0xf4) + (c ^ Integer.lowestOneBit(x));
            c = y - ((x + this.seed) * 259 - ((a | a) ^ a & 0x303));
            int z;
            if (c + this.seed == a) z = x - ((x + a) * 59 - ((x | a) ^ x & 0x130));
            else z = (x ^ x) + (c ^ a);
            // Parses as (z - a) & 3, giving 0..3 for any sign. All four values have their own
            // case.
            switch (z - a & 3) {
                case 0: a ^= Integer.rotateLeft(c, this.seed & 31) + (c - this.seed); break;
                case 1: z += z; break;
                case 2: a += (c << (this.seed & 31)) + (Integer.bitCount(a) ^ z); break;
                case 3: c += Integer.highestOneBit(this.seed) ^ c ^ a - c; break;
                default: z ^= (c + z) * 487; break;
            }
            d = z - (Integer.lowestOneBit(z) ^ c ^ c >>> (this.seed & 31));
            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // hex digits, and -1 becomes ffffffff. If two entries build the same new key, put
            // keeps the later value in the earlier entry's position. A null value is stored as
            // "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 18) + d ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scrambles each element of an integer array. */
    public int[] scrambleInts(int[] arr) {
        int a = this.seed;
        int b = 0x5f540a5 ^ Integer.reverse(a);
        // Only the first 32 elements are used. A null array gives an empty result, and longer
        // arrays are truncated rather than rejected.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = 4;
            // The body runs four times, with k equal to 3, 2, 1 and 0 inside it, because k-- tests
            // the old value.
            while (k-- > 0) {
                if (b - a <= k) Integer.rotateRight(b, b & 31);
                else b -= this.seed * a;
            }
            int t = b + b;
            // Java uses only the low 5 bits of an int shift count, so v & 31 makes the 0..31 range
            // explicit. Parses as a ^= ((b ^ v) - (t >>> (v & 31))).
            a ^= (b ^ v) - (t >>> (v & 31));
            int u = t ^ (a + t) * 185 + (Integer.reverse(b) ^ b);
            b ^= (this.seed | b) ^ b & 0x348;
            // a and b carry into the next element, so each output depends on every earlier element
            // as well as its own value.
            out[i] = Integer.rotateLeft(u - (b - v), 13) + b ^ a;
        }
        return out;
    }

    /** Mixes two ints, then folds the greatest common divisor of two derived values into the result. */
    public long gcdMix(int x, int y) {
        // Both inputs are folded into a. x and y are used again below to form the Euclid operands.
        int a = x ^ y ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x5f53ff8;
        int c = b - ((Integer.bitCount(this.seed) ^ b) - ((b | a) ^ b & 0x12c));
        // c ^ c is zero, so d starts at 0 and e equals a. With d zero, the constants in f cancel
        // and f is e * 87, wrapped.
        int d = c ^ c;
        int e = a + d;
        int f = 99958776 + (e * 87 + (d - 99958776));
        int g = a ^ e * 911;
        int h = g ^ (d + x) * 319 - (f >> (g & 31));
        int sh = d & 31;
        Integer.rotateLeft(h, sh);
        // Four rounds in which h feeds both its own product and the rotation count applied to f.
        for (int i = 0; i < 4; i++) {
            h += d * h ^ Integer.rotateRight(f, h & 31);
        }
        int t;
        // With d equal to 0, d - x == d holds only when x is 0, because -x is 0 only for x = 0. So
        // this branch runs only for a zero first argument.
        if (d - x == d) {
            h += d * x + (h + d);
            t = f >>> sh;
        } else {
            t = h * d;
        }
        int u = f ^ t;
        // The operands are computed in long, so Math.abs of Integer.MIN_VALUE gives 2147483648
        // instead of a negative int. Adding the low byte of h or u plus 1 makes each operand at
        // least 1, so Euclid starts from positive values and ends.
        long p = Math.abs((long) x) + (h & 0xff) + 1L;
        long q = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // r keeps the previous divisor while p and q shift down. For example, (12, 8) becomes
            // (8, 4), then (4, 0), and the call returns 4 XOR the mix.
            long r = p;
            p = q;
            if (p == 0L) {
                // r holds the gcd. The int mix is sign-extended to long before the XOR, so a
                // negative mix also flips the high 32 bits of the result.
                return r ^ (h ^ Integer.rotateLeft(u, 1) ^ d);
            }
            q = r % p;
        }
    }

    /** Buckets mixed integers, read from the end, into 11 sorted buckets. */
    public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
        int a = this.seed;
        int c = 0x5f54167 ^ Integer.reverse(a);
        // Caps at 32 elements. arr[n-1-i] walks those first 32 elements from last to first, so
        // elements past index 31 are never read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap orders buckets by key 0..10, and only keys that receive a value appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int b = (c + v) * 219 + Integer.rotateLeft(a, c & 31);
            int x = b + b;
            // Holds only when c is 0. The test reduces to 693 * c == 0 modulo 2^32, and 693 is
            // odd, so only c = 0 satisfies it.
            if ((c + c) * 347 == c) {
                int t = c ^ x - v;
                c = t - (b << (t & 31) ^ b - x);
            } else {
                x ^= c >> (v & 31);
            }
            int y = Integer.bitCount(x) ^ b;
            int z = c + b;
            a = x + (y - z) - (b - v ^ z * 383);
            // Clearing the sign bit before % 11 keeps the key in 0..10. Without it, a negative mix
            // would give a negative key. Example: a mix of -1 masks to 2147483647, which is 1 mod
            // 11.
            int key = ((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x7fffffff) % 11;
            List<Integer> list = out.get(key);
            if (list == null) { list = new ArrayList<>(); out.put(key, list); }
            // Stores v ^ c rather than v. Each list keeps values in processing order, which is the
            // reverse of input order.
            list.add(v ^ c);
        }
        return out;
    }

    /** Buckets mixed integers, read from the end, into 13 buckets in insertion order. */
    public Map<Integer, List<Integer>> bucketByMod13(int[] arr) {
        int a = this.seed;
        int c = 99958500;
        int d = Integer.bitCount(a) ^ 0x5f53ee4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap orders buckets by their first hit, unlike the sorted map used for mod 11
        // and mod 9.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // Two passes, with k equal to 1 and then 0 inside the body.
            int k = 2;
            while (k-- > 0) {
                if (this.seed * a >= k) a -= c >>> (d & 31);
                else d ^= c ^ d;
            }
            // & binds before ^, and - and * before both, so this is (c & 0x75) ^ (c | d) ^ (d - d)
            // ^ (d * a).
            c = c & 0x75 ^ (c | d) ^ d - d ^ d * a;
            d += c >> (a & 31) ^ a >> (d & 31);
            // Selector (a - seed) & 3. Only cases 0 and 1 bring the element v into the state.
            // Default handles selector 3.
            switch (a - this.seed & 3) {
                case 0: d += (Integer.reverse(v) ^ d) + (Integer.highestOneBit(this.seed) ^ a); break;
                case 1: a -= c ^ v; break;
                case 2: d += a; d += Integer.bitCount(a) ^ c; break;
                default: d -= a * a; break;
            }
            // The key is in 0..12 once the sign bit is cleared. For example, a mix of -1 gives
            // 2147483647 mod 13 = 10.
            int key = ((Integer.rotateLeft(c, 4) + d ^ a) & 0x7fffffff) % 13;
            List<Integer> list = out.get(key);
            if (list == null) { list = new ArrayList<>(); out.put(key, list); }
            // Stores v ^ d. Lists hold values in reverse input order, matching the backward walk.
            list.add(v ^ d);
        }
        return out;
    }

    /** Weighted histogram of chars into 12 buckets */
    public int[] charHistogram(String s) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x5f54167;
        int c = 99959143;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        // The result always has 12 entries, and a null or empty string returns all zeros.
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.bitCount(c);
            // Three dependent shift-XOR rounds, each taking its shift count from a's current low 5
            // bits.
            for (int j = 0; j < 3; j++) {
                a ^= b << (a & 31);
            }
            b ^= a >> (b & 31);
            c ^= Integer.rotateRight(a, ch & 31) + (c + c) * 367;
            int x = a ^ (a << (c & 31) ^ a * a);
            a = x - (((this.seed | x) ^ x & 0x1d5) + (x ^ x)) + (ch ^ b);
            // The masked mix mod 12 gives an index in 0..11 (for example, -1 lands on 7). The
            // weight (b & 3) + 1 is 1..4, so the buckets sum to between n and 4n.
            buckets[((Integer.rotateLeft(c, 21) ^ a ^ b) & 0x7fffffff) % 12] += (b & 3) + 1;
        }
        return buckets;
    }

    /** Single integer mix */
    public int mixIntA(int v) {
        int a = v ^ this.seed;
        int b = 0x5f541a7 ^ Integer.reverseBytes(a);
        int c = (this.seed + a) * 269;
        // Selector is masked to 0..3. Default handles both 2 and 3.
        switch ((c + a) * 409 & 3) {
            case 0: c = ((b | v) ^ b & 0x2ce) - (a + b) * 961; break;
            case 1: b = a - v; break;
            default: c += Integer.rotateRight(a, b & 31); break;
        }
        // The three step values are fixed before the loop, so updating b inside it does not change
        // them.
        int[] steps = { c >>> (v & 31), a - this.seed, a * a };
        for (int step : steps) b ^= a - this.seed ^ (step + a) * 479;
        int x = a >>> (c & 31) ^ a;
        int y = c * x;
        int z = b + this.seed * y;
        // Parses as x ^ (rotateLeft(y, 15) + z), since + binds tighter than ^.
        return x ^ Integer.rotateLeft(y, 15) + z;
    }

    /**
     * Mixes one int with seed through four rounds on y and a final fold. It has no data-dependent
     * branches.
     */
    public int mixIntB(int v) {
        int a = v ^ this.seed;
        int y = Integer.reverse(a) ^ 0x5f54114;
        int z = a - (99959060 * a ^ a << (a & 31));
        int w = 99959060 - (0x5f54114 ^ v) ^ y + 1;
        // z stays fixed in the loop, so each round replaces y with z + seed * z - y.
        for (int i = 0; i < 4; i++) y = z - y + this.seed * z;
        int t = (w | v) ^ w & 0x397;
        int u = w - v ^ ((t | y) ^ t & 0x30f) ^ t;
        // Parses as u ^ rotateLeft(w + seed * w, 12) ^ (y + (w - u)).
        return u ^ Integer.rotateLeft(w + this.seed * w, 12) ^ y + (w - u);
    }

    /**
     * Mixes one int with seed, starting from its byte-reversed form, then applies four shift-add
     * rounds and a final fold.
     */
    public int mixIntC(int v) {
        int a = v ^ this.seed;
        int rb = Integer.reverseBytes(a);
        int b = rb ^ 0x5f54234;
        // The selector uses only seed and a constant, so every call on an instance with a given
        // seed takes the same branch. Default handles selectors 2 and 3.
        switch ((this.seed ^ 0x5f54234) & 3) {
            case 0: a ^= b - v ^ Integer.rotateRight(99959348, 20); break;
            case 1: b -= 99959348 + a + (v ^ b); break;
            default: b += rb; break;
        }
        Integer.rotateLeft(a, this.seed & 31);
        // Parses as a = (a + b) ^ (b >>> 8). b does not change inside the loop.
        for (int i = 0; i < 4; i++) a = a + b ^ b >>> 8;
        int c = Integer.bitCount(a) ^ b ^ a;
        int d = b + (this.seed + 199918696 ^ (b + c) * 619);
        // Parses as c ^ (rotateLeft(199918696, 15) - d).
        return c ^ Integer.rotateLeft(199918696, 15) - d;
    }

    /** Folds a matrix of ints into a 64-bit long */
    public long hashMatrix(int[][] mat) {
        int a = this.seed;
        int c = 99958478;
        int d = Integer.bitCount(a) ^ 0x5f53ece;
        // Reads at most 16 rows and, in each row, at most 16 columns. Null rows are skipped, and
        // jagged rows each use their own length.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int x = c + c * c;
                int y = x + a ^ (x ^ Integer.reverse(a));
                d ^= d - d;
                int k = 2;
                // The do-while with --k runs the body twice.
                do {
                    a += (a ^ a) - (a + d) * 67;
                    d -= (y ^ y) - (a + y);
                } while (--k > 0);
                c = (a | y) ^ a & 0x203 ^ Integer.rotateLeft(d, v & 31) ^ y ^ a - v;
            }
        }
        // Packs two 32-bit words. The (long) cast widens before << 32, and & 0xffffffffL
        // zero-extends c, so the high word is the final mix and the low word is c. Example: a mix
        // of 1 and c of -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 15) ^ a ^ d) << 32 ^ c & 0xffffffffL;
    }

    /** Counts occurrences of each trimmed string with a mixed hex suffix */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x5f53ee8;
        int c = 99958504;
        // Caps at 32 elements, and a null array yields an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            int x = a ^ (b + c) * 7;
            for (int j = 0; j < 3; j++) {
                // Three rounds on c. Because the product wraps, the comparison can go either way
                // for any c, so both updates can occur.
                c ^= (c + this.seed) * 709 <= c ? Integer.lowestOneBit(this.seed) ^ x ^ c - this.seed : (x | x) ^ x & 0x42;
            }
            a = x + c * c;
            b ^= a * c;
            // Null elements count as empty text, and surrounding whitespace is dropped. Equal
            // trimmed strings may still get different suffixes, because the suffix comes from the
            // running state at that position.
            String t = arr[i] == null ? "" : arr[i].trim();
            // & 0x1f limits the suffix to 0..31, printed as one or two hex digits (31 becomes
            // "1f"). merge with Integer::sum adds 1 when the full key already exists, so all
            // counts together total n.
            out.merge(t + Integer.toHexString((Integer.rotateLeft(c, 15) - b ^ a) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /** Compact single int mixer */
    public int mixIntD(int v) {
        int a = v ^ this.seed;
        int b = Integer.reverse(a) ^ 0x5f540dc;
        int c = 99959004;
        // The sum wraps, so a large b can turn negative and select the first branch.
        if (b + 99959004 < a) {
            int t = 99959004 + (a ^ b ^ (0x5f540dc ^ v));
            c = t - (b * b ^ this.seed + t);
        } else {
            a = Integer.rotateRight(a, v & 31);
        }
        int sh = v & 31;
        Integer.rotateRight(c, sh);
        // Parses as (rotateLeft(b + b, 30) + b) ^ (a - (a >>> sh)).
        return Integer.rotateLeft(b + b, 30) + b ^ a - (a >>> sh);
    }

    /** Mixes a string, read from its end, with a seed value. */
    public int mixStringInt(String s, int seed) {
        int a = seed ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x5f54144;
        int c = 99959108;
        // Same cap and null handling as hashStringWithSeed. Strings longer than 64 contribute only
        // their first 64 characters.
        int n = Math.min(s == null ? 0 : s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Walks backward from index n-1, so the first 64 characters are read in reverse.
            char ch = s.charAt(n - 1 - i);
            int x = c ^ ((c | a) ^ c & 0xa1);
            // The strict > 0 test sends both a zero and a negative rotation result to the else
            // branch.
            if (Integer.rotateRight(a, x & 31) > 0) c = x - ((this.seed + a) * 881 + (x - x));
            else c = (x + a) * 705;
            int sh = ch & 31;
            int y = (b >> sh) - ((a | ch) ^ a & 0x17b);
            for (int j = 0; j < 2; j++) a ^= y - c - Integer.rotateRight(y, c & 31);
            b = (y ^ ch * a) + (Integer.rotateLeft(c, sh) + Integer.rotateRight(c, sh));
        }
        // Evaluates as (rotateLeft(c, 12) + b) ^ a.
        return Integer.rotateLeft(c, 12) + b ^ a;
    }

    /** Returns the last index whose mixed value equals the target, or -1 */
    public int indexOfMatch(int[] arr, int target) {
        int a = this.seed ^ target;
        int b = 0x5f53fc0 ^ Integer.reverseBytes(a);
        // Only the first 32 elements are compared, so a match further along is never reported.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // c is recomputed for each element from the b carried over from the previous element.
            int c = b - ((b | b) ^ b & 0x125);
            int d = Integer.reverseBytes(this.seed) ^ a ^ c + this.seed;
            int f;
            if ((this.seed ^ c) < 13) {
                f = a - ((d | c) ^ d & 0x20b);
                c -= Integer.bitCount(f) ^ c;
            } else {
                f = a - (((a | d) ^ a & 0x162) - (c >> (v & 31)));
            }
            // Selector is ((d | f) ^ (d & 0x3a)) & 3. Default handles 3.
            switch (((d | f) ^ d & 0x3a) & 3) {
                case 0: d += f >> (d & 31); break;
                case 1: f = f & 0x135 ^ (f | v); break;
                case 2: c ^= c - d - (c ^ d); break;
                default: c += Integer.rotateLeft(d, f & 31); break;
            }
            a = f + (f - this.seed);
            int g = d - ((d >> (c & 31)) + (v + d));
            b = c + (g * c - c * a);
            // Overwriting out on every hit keeps the last matching index. It stays -1 for a null
            // or empty array or when nothing matches.
            if ((Integer.rotateLeft(g, 16) + b ^ a) == target) out = i;
        }
        return out;
    }

    /** Produces one mixed value per array element */
    public int[] transformInts(int[] arr) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x5f5416f;
        int c = 99959151;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // The output has one slot for each of the first 32 input elements.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = b ^ ((c + a) * 193 ^ ((a | b) ^ a & 0x2a6));
            int y = (x ^ a) + Integer.rotateRight(c, this.seed & 31);
            c = (Integer.highestOneBit(y) ^ y) - (Integer.lowestOneBit(x) ^ a) + y;
            b = x - ((a ^ a) + a * a);
            int k = 4;
            // Four passes, with k equal to 3, 2, 1 and 0 inside. Each pass uses k as a rotation
            // count.
            while (k-- > 0) {
                int r = k & 31;
                // A signed comparison of the rotated b against c chooses between an XOR update and
                // an overwrite of a.
                if (Integer.rotateRight(b, r) > c) a ^= c * this.seed - this.seed * b;
                else a = ((b | k) ^ b & 0x387) + Integer.rotateLeft(c, r);
            }
            out[i] = Integer.rotateLeft(c, 5) ^ a ^ b;
        }
        return out;
    }

    /** Long sequence A */
    public List<Long> longSequenceA(int seed) {
        // The bare seed is the parameter, and this.seed is the field. The parameter both perturbs
        // the state and sets the length.
        int a = this.seed ^ seed;
        int b = Integer.reverse(a) ^ 0x5f54115;
        int c = 99959061;
        List<Long> out = new ArrayList<>();
        // The parameter sets the count. A negative or zero value gives an empty list, values above
        // 64 give 64 entries, and seed 5 gives 5 longs.
        int n = Math.min(64, Math.max(0, seed));
        for (int v = 0; v < n; v++) {
            c ^= (a ^ c) + (c ^ b);
            Integer.bitCount(b);
            // n - 1 - v counts down from n - 1 to 0, and lowestOneBit of 0 is 0 on the last step.
            b = (Integer.lowestOneBit(n - 1 - v) ^ a) - (this.seed + c);
            for (int k = 0; k < 3; k++) {
                a = (Integer.bitCount(c) ^ a) - (a ^ b);
                c ^= (a + c) * 755 - (this.seed ^ b);
            }
            // Packs the mix into the high 32 bits and c, zero-extended, into the low 32 bits.
            out.add((long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /** Mixes two ints into one */
    public int mixTwoInts(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = 0x5f53f1b ^ Integer.reverse(a) ^ (Integer.highestOneBit(this.seed) ^ a);
        int c = this.seed * b - ((a | x) ^ a & 0x37b);
        int d;
        // The test holds unless reverse(a) is 0, that is, unless a is 0. So the first branch runs
        // for every nonzero a.
        if ((Integer.reverse(a) ^ a) != a) {
            d = b + (b >> (c & 31));
            c = (c + c) * 889 ^ x + c;
        } else {
            d = b ^ (this.seed ^ a);
        }
        int e = d - (c ^ d);
        // Evaluates as (rotateLeft(c, 21) + e) ^ a.
        return Integer.rotateLeft(c, 21) + e ^ a;
    }

    /** Long sequence B */
    public List<Long> longSequenceB(int seed) {
        int a = this.seed ^ seed;
        int b = 0x5f53f55 ^ Integer.bitCount(a);
        List<Long> out = new ArrayList<>();
        // Same count rule as longSequenceA: 0 for non-positive seeds, at most 64.
        int n = Math.min(64, Math.max(0, seed));
        for (int v = 0; v < n; v++) {
            a = b * v + (a ^ Integer.reverse(a));
            int d = (b ^ v) - b * b;
            for (int k = 0; k < 2; k++) {
                // The product wraps, so either branch can run. The comparison is signed.
                if ((a + b) * 201 > 26) a += (this.seed + b) * 457;
                else b ^= (a << (d & 31)) - Integer.rotateRight(d, this.seed & 31);
            }
            int c = (b + a) * 611;
            // The high word is (rotateLeft(c, 23) + b) ^ a, and the low word is c.
            out.add((long) (Integer.rotateLeft(c, 23) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /** Long sequence C */
    public List<Long> longSequenceC(int seed) {
        int a = this.seed ^ seed;
        int b = Integer.reverse(a) ^ 0x5f53f4d;
        int c = 99958605;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int v = 0; v < n; v++) {
            // d counts down from n - 1 to 0 and later supplies the shift amount sh.
            int d = n - 1 - v;
            // A fresh four-slot array on each step. All four parts are taken before c is updated,
            // then applied to c in order.
            int[] parts = new int[4];
            b += (this.seed + c) * 887;
            parts[0] = (b + b) * 833;
            parts[1] = b * b;
            parts[2] = Integer.rotateRight(a, a & 31);
            parts[3] = c * a;
            for (int i = 0; i < 4; i++) {
                c -= Integer.rotateLeft(c, parts[i] & 31) + (parts[i] + a) * 151;
            }
            for (int i = 0; i < 3; i++) {
                // For i = 0 the shift is by 0, so the test always holds. For i = 1 or 2 it holds
                // only when c is 0 or -1.
                if (c >> (i & 31) == c) b += Integer.reverseBytes(b) ^ a;
                else c ^= a >> (this.seed & 31) ^ (c ^ a);
            }
            int sh = d & 31;
            // Parses as ((a + b) * 971 + b * b) ^ (rotateLeft(a, sh) + (b >> sh)).
            c = (a + b) * 971 + b * b ^ Integer.rotateLeft(a, sh) + (b >> sh);
            a += (d ^ a) - (b ^ c);
            out.add((long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /** Weighted histogram over the string length into 7 buckets */
    public int[] charHistogramB(String s) {
        int b = Integer.reverseBytes(this.seed) ^ 0x5f541ec;
        int c = 99959276;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        // The result always has 7 entries, and a null or empty string returns all zeros.
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int h = b + c + (this.seed + b) * 155;
            for (int j = 0; j < 2; j++) {
                // reverseBytes(0) is 0 and reverseBytes(1) is 0x01000000, so the first pass takes
                // the else branch and the second takes the if branch.
                if ((Integer.reverseBytes(j) ^ b) != b) h += (Integer.bitCount(b) ^ b) - (b ^ c);
                else h -= b - j;
            }
            b = b ^ (Integer.lowestOneBit(b) ^ h) + ((h | c) ^ h & 0x127) ^ c + c;
            for (int j = 0; j < 2; j++) c = c & 0x28d ^ (c | c);
            // The index is in 0..6 (a mix of -1 lands on 1), and each step adds 1..4 to one
            // bucket.
            buckets[((h ^ Integer.rotateLeft(c, 9) - b) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return buckets;
    }

    /** Copies a map, appending the label and a mixed hex suffix to each key. */
    public Map<String, String> prefixMapKeysA(Map<String, String> m, String label) {
        int a = this.seed;
        int c = 99958603;
        int d = Integer.bitCount(a) ^ 0x5f53f4b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null label is treated as empty text.
        if (m == null) return out;
        if (label == null) label = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The branch depends on the state carried over from the previous entry, not on the
            // current key.
            if (a >>> (this.seed & 31) != c) c = (d | d) ^ d & 0x70 ^ (Integer.reverse(d) ^ a);
            else c = c + a ^ c << (d & 31);
            Integer.rotateLeft(a, c & 31);
            Integer.reverseBytes(c);
            for (int j = 0; j < 2; j++) {
            }
            a = (d | d) ^ d & 0x10c ^ (Integer.reverseBytes(this.seed) ^ c);
            // h enters the state only here, so each suffix reflects the current key's hash and all
            // earlier entries.
            d = d ^ (Integer.reverseBytes(a) ^ d) ^ (Integer.bitCount(this.seed) ^ c) + (h + c);
            // The unsigned hex suffix is 1 to 8 digits. A repeated new key keeps the later value,
            // and null values are stored as "null".
            out.put(label + k + Integer.toHexString(Integer.rotateLeft(c, 10) + d ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Counts occurrences of each trimmed string with a mixed hex suffix */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int a = this.seed;
        int c = 99959240;
        int d = Integer.bitCount(a) ^ 0x5f541c8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 but still counts, under an empty base string.
            int h = s == null ? 0 : s.hashCode();
            int x = c * a;
            int y = (d ^ c) + x;
            // A signed comparison with wrapped operands chooses how h is folded in.
            if (c - h <= y) {
                c ^= x ^ c + a;
                a -= ((y | y) ^ y & 0x2fc) + (c + h);
            } else {
                a += this.seed + a;
            }
            d = y ^ y ^ y * this.seed;
            // Selector (a + h) & 3. Default handles 2 and 3.
            switch (a + h & 3) {
                case 0: c ^= h * c; break;
                case 1: d = a * this.seed + Integer.rotateLeft(a, this.seed & 31); break;
                default: a -= Integer.highestOneBit(d) ^ d; break;
            }
            c ^= c * c + (c - d);
            String t = arr[i] == null ? "" : arr[i].trim();
            // The suffix is masked to 0..31, so at most 32 distinct keys share one trimmed base.
            out.merge(t + Integer.toHexString((Integer.rotateLeft(c, 30) ^ a ^ d) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /** Buckets mixed integers, read from the end, into 9 sorted buckets. */
    public Map<Integer, List<Integer>> bucketByMod9(int[] arr) {
        int a = this.seed;
        int c = Integer.bitCount(a) ^ 0x5f54112;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap orders buckets by key 0..8.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int d = a ^ ((c | v) ^ c & 0xf9);
            int j = 3;
            do {
                // c -= 0 - X is the same as c += X. The do-while runs three times.
                if (c + this.seed != 99959058) c -= 0 - (d + c) * 921;
                else d = Integer.lowestOneBit(this.seed) ^ c;
            } while (--j > 0);
            a = d ^ ((c | d) ^ c & 0xe7 ^ this.seed * c)
                    ^ (Integer.highestOneBit(99959058) ^ 0x5f54112) + ((this.seed | c) ^ c & 0xd2);
            c = (c + a) * 329;
            Integer.rotateRight(99959058, c & 31);
            for (int k = 0; k < 2; k++) a ^= (a + 99959058) * 181;
            // Clearing the sign bit keeps the key in 0..8. For example, -1 gives 2147483647, which
            // is 1 mod 9.
            int key = ((Integer.rotateLeft(99959058, 30) - c ^ a) & 0x7fffffff) % 9;
            List<Integer> list = out.get(key);
            if (list == null) { list = new ArrayList<>(); out.put(key, list); }
            // Stores v ^ c. Values appear in reverse input order within each bucket.
            list.add(v ^ c);
        }
        return out;
    }

    /** Scale doubles (mix A) */
    public double[] scaleDoublesA(double[] arr) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x5f54025;
        int c = 99958821;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mix. 1.0 and 2.0 both have
            // a zero low word, so they give the same j.
            long bits = Double.doubleToLongBits(arr[i]);
            int j = (int) bits;
            int k = j & 31;
            int l = (a >>> k) - (c ^ a);
            int m;
            // The branch depends on l, which is derived from carried state, not on the element's
            // bits.
            if (l - a != b) {
                int z = l ^ l;
                m = z - z;
            } else {
                m = b ^ ((l | b) ^ l & 0x7a);
            }
            // Selector (a ^ l) & 3. Cases 1 and 3 replace m, while cases 0 and 2 change a.
            switch ((a ^ l) & 3) {
                case 0: a ^= m; break;
                case 1: m = a ^ j; break;
                case 2: a -= Integer.rotateLeft(l, a & 31); break;
                case 3: m = Integer.lowestOneBit(l) ^ a; break;
                default: m += l ^ j; break;
            }
            b = m + (m + m + (a >> k));
            c = (a ^ l) - ((a | b) ^ a & 0x35f);
            // The multiplier is 1..128 and the divisor |b| + 1 is at least 1, so the sign is kept
            // and zero stays zero. Widening b to double before abs turns Integer.MIN_VALUE into
            // 2147483648.0. The multiply happens first, so a huge finite input can overflow to
            // infinity, and NaN stays NaN.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 9) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Scale doubles (mix B) */
    public double[] scaleDoublesB(double[] arr) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x5f54251;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            // Only the low word of the double's bits is used, as in scaleDoublesA.
            int j = (int) bits;
            int x = b + (a + 99959377 + (a + a) * 837);
            int y = a ^ Integer.rotateRight(99959377, x & 31) + (Integer.reverse(j) ^ x);
            a = y + (y - y);
            int z = x + x * 99959377;
            b = z - (Integer.rotateLeft(99959377, 17) - (z ^ j));
            // Compares b shifted by seed's low 5 bits with a, and chooses between overwriting b
            // and squaring b into a.
            if (b >> (this.seed & 31) == a) b = j * a;
            else a ^= b * b;
            // Same scaling rule: multiplier 1..128, divisor |b| + 1.
            out[i] = arr[i] * (((Integer.rotateLeft(99959377, 17) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Fold longs into 64-bit state */
    public long foldLongs(long[] arr) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x5f53fe7;
        int c = 99958759;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the 64-bit value into 32 bits by XORing its halves, so -1L gives 0 because
            // both halves are all ones.
            int h = (int) (v ^ v >>> 32);
            b += a ^ c;
            int d = 4;
            // The do-while runs four times, each pass shifting by a's current low 5 bits.
            do {
                a -= c << (a & 31);
                b -= a >>> (a & 31) ^ a * b;
            } while (--d > 0);
            // Selector (highestOneBit(c) ^ a) & 3. Only the default branch, for 2 and 3, uses h.
            switch ((Integer.highestOneBit(c) ^ a) & 3) {
                case 0: a = (this.seed + c) * 207 - (c >>> (b & 31)); break;
                case 1: b ^= (b >>> (b & 31)) - (a + c); break;
                default: c += (Integer.highestOneBit(h) ^ c) + (this.seed + b) * 183; break;
            }
            a -= (b << (this.seed & 31)) - (b >> (31 & this.seed));
            c -= (c ^ a) + ((h | a) ^ a & 0x11a);
        }
        // The high word is (rotateLeft(c, 31) + b) ^ a, and the low word is c, zero-extended.
        return (long) (Integer.rotateLeft(c, 31) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /** Produces one mixed value per array element */
    public int[] transformIntsB(int[] arr) {
        int a = 99959046;
        int b = Integer.bitCount(this.seed) ^ 0x5f54106;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // d is recomputed from a at the start of each element.
            int d = Integer.bitCount(this.seed) ^ a;
            // The shift applies before the & 3 mask, so bits of b above the shift amount choose
            // the case.
            switch (b >> (this.seed & 31) & 3) {
                case 0: a ^= d ^ d; break;
                case 1: b ^= b >> (b & 31); break;
                case 2: a ^= a ^ this.seed; break;
                case 3: a += (v + b) * 645 ^ this.seed * d; break;
                default: b >>= d & 31; break;
            }
            int h = (Integer.highestOneBit(b) ^ d) + ((this.seed | a) ^ a & 0x1c2);
            b = h ^ (h ^ h);
            // Output depends on the state after this element's update.
            out[i] = Integer.rotateLeft(a, 21) ^ d ^ b;
        }
        return out;
    }

    /** Mixes each element, then selection-sorts the results */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x5f53ecc;
        int c = 99958476;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        // The first loop mixes each element in order, and a, b and c carry over between elements.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a -= (c + c) * 799;
            // The left shift happens before & 3, so any shift of 2 or more leaves the low bits
            // zero and picks case 0.
            switch (b << (a & 31) & 3) {
                case 0: b = (c >>> (b & 31)) - (v + c); break;
                case 1: b = v * c - (a + a); break;
                default: c -= (c + a) * 637 - (this.seed + a); break;
            }
            b = b - (this.seed + a) - c * c;
            out[i] = Integer.rotateLeft(c, 3) ^ a ^ b;
        }
        // Selection sort on signed int values, at most 32 * 31 / 2 = 496 comparisons. The
        // descending flag flips the comparison.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Counts occurrences of each trimmed string with a mixed hex suffix */
    public Map<String, Integer> countKeys(String[] arr) {
        int a = this.seed;
        int c = 99958655;
        int d = Integer.bitCount(a) ^ 0x5f53f7f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and counts under an empty base string.
            int h = s == null ? 0 : s.hashCode();
            int x = d + Integer.rotateLeft(c, h & 31);
            for (int j = 0; j < 4; j++) {
                a += a * c;
                x -= x ^ x;
            }
            int y = x - (x - a ^ c * h);
            Integer.lowestOneBit(h);
            Integer.bitCount(y);
            for (int j = 0; j < 3; j++) {
                c -= c ^ c ^ ((a | c) ^ a & 0x29c);
            }
            // d is rebuilt each element from y, seed, h and a.
            d = (y + this.seed) * 731 + (Integer.bitCount(h) ^ a);
            String t = arr[i] == null ? "" : arr[i].trim();
            // The suffix is masked to 0..31, one or two hex digits, and merge adds 1 per
            // occurrence.
            out.merge(t + Integer.toHexString((Integer.rotateLeft(c, 23) + d ^ a) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /** Single integer mix */
    public int mixIntE(int v) {
        int a = v ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x5f54015;
        for (int j = 0; j < 2; j++) {
            // Two passes. The test compares seed-derived bits with b against 31, signed.
            if ((Integer.reverse(this.seed) ^ b) < 31) a += b << (a & 31);
            else b ^= b - b ^ a << (b & 31);
        }
        int t = a - (b + a ^ (Integer.highestOneBit(this.seed) ^ b));
        int k = 3;
        // The do-while runs three times.
        do {
            if ((b + 99958805) * 667 < 99958805) t -= ((t | t) ^ t & 0x287) - ((b | t) ^ b & 0x288);
            else b = Integer.rotateRight(99958805, this.seed & 31) + b * 99958805;
        } while (--k > 0);
        int e = b + ((this.seed | 0x5f54015) ^ 0x14);
        int s = e + (Integer.bitCount(e) ^ 0x5f54015);
        // Parses as t ^ (rotateLeft(99958805, 24) + s).
        return t ^ Integer.rotateLeft(99958805, 24) + s;
    }

    /** Mixes each element, then insertion-sorts the results */
    public int[] charsToSeedArray(int[] arr, boolean descending) {
        // b carries over between elements, while c is reset for each element from the current b.
        int b = Integer.reverse(this.seed) ^ 0x5f54123;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int c = Integer.bitCount(b) ^ 0x5f54123;
            int k = 4;
            // Four passes, with k equal to 3, 2, 1 and 0 inside. The test uses only seed, so one
            // branch is taken on every pass.
            while (k-- > 0) {
                if ((this.seed ^ 0x5f54123) != 5) b = c * v;
                else c = c & 0xbc ^ (c | c) ^ b << (k & 31);
            }
            int d = (Integer.reverseBytes(99959075) ^ b) - (Integer.reverse(this.seed) ^ b);
            b += (b >>> 3) + ((this.seed | d) ^ d & 0xa4);
            // Parses as d ^ (rotateLeft(99959075, 16) - b).
            out[i] = d ^ Integer.rotateLeft(99959075, 16) - b;
        }
        // Insertion sort. Each key shifts larger values (or smaller ones, when descending) one
        // slot right, then fills the gap. The strict test leaves equal values in their mixed
        // order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Single integer mix */
    public int mixIntF(int v) {
        int a = v ^ this.seed;
        int b = Integer.reverse(a) ^ 0x5f540a9;
        int c = 99958953;
        // n here is a local mix value, not a length. It is a - (a ^ v).
        int n = a - (a ^ v);
        // A signed comparison of b with its lowest set bit cleared picks which of b or n is
        // updated.
        if ((Integer.lowestOneBit(b) ^ b) <= 99958953) {
            b -= Integer.rotateLeft(b, v & 31) - (Integer.reverseBytes(99958953) ^ n);
        } else {
            n += Integer.rotateRight(b, n & 31) ^ (b + b) * 109;
        }
        if ((this.seed + n) * 559 == 26) {
            b = n + n ^ v * n;
            c = 0x5f540a9 ^ b + n - (n - n);
        } else {
            Integer.rotateLeft(99958953, b & 31);
        }
        int x = Integer.rotateRight(c, this.seed & 31) ^ c;
        int y = (Integer.highestOneBit(this.seed) ^ b) - Integer.rotateLeft(b, this.seed & 31);
        // Combines the rotated x with y and b by XOR.
        return Integer.rotateLeft(x, 31) ^ y ^ b;
    }

    /** Single integer mix, pre-mixed by {@link Mixer} */
    public int mixIntG(int v) {
        // Creates a new Mixer on every call and XORs its result for v with seed.
        int a = new Mixer().mix(v) ^ this.seed;
        Integer.reverseBytes(a);
        Integer.lowestOneBit(a);
        int c = 99958664;
        for (int k = 4; k > 0; k--) {
            if ((k + 99958663) * 845 != k - 1) Integer.reverse(99958664);
        }
        int x = a - a - a * this.seed;
        int y = a ^ (a + x) * 403;
        int z = x - (this.seed + 99958664);
        int k = 4;
        // Runs with k equal to 4, 3, 2 and 1. The threshold in the test shrinks each pass.
        do {
            if ((z ^ this.seed) <= k) z ^= z * c;
            else c += y * k + this.seed * c;
        } while (--k > 0);
        // XORs y, the rotated c and z.
        return y ^ Integer.rotateLeft(c, 6) ^ z;
    }

    /** Running sums of mixed 64-bit values */
    public long[] longSumsA(int[] arr) {
        int b = Integer.reverse(this.seed) ^ 0x5f540fc;
        int c = 99959036;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc holds the running sum. It is long, so it wraps modulo 2^64 on overflow.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.highestOneBit(b);
            int x = ((c | v) ^ c & 0x11b) + c * c;
            // Four rounds on b, with x and c fixed.
            for (int j = 0; j < 4; j++) {
                b = b ^ x * b + (b + c) ^ ((c | c) ^ c & 0x10c);
            }
            int k = 1;
            // k starts at 1, so the body runs once.
            while (k-- > 0) {
                b += x - this.seed - (b + v) * 481;
                c = c - this.seed + (b >> (x & 31));
            }
            int sh = x & 31;
            Integer.rotateLeft(c, sh);
            c = (Integer.reverseBytes(this.seed) ^ x) + Integer.rotateRight(x, sh);
            // Adds the packed value, with high word (rotateLeft(c, 22) + b) ^ x and low word c.
            // out[i] is then the sum of packed values 0..i.
            acc += (long) (Integer.rotateLeft(c, 22) + b ^ x) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Long sequence D */
    public List<Long> longSequenceD(int seed) {
        int a = this.seed ^ seed;
        int b = Integer.bitCount(a) ^ 0x5f53f4d;
        int c = 99958605;
        List<Long> out = new ArrayList<>();
        // Same count rule: 0 for non-positive seeds, at most 64 entries.
        int n = Math.min(64, Math.max(0, seed));
        for (int v = 0; v < n; v++) {
            int d = c - (b - a);
            b -= (b ^ d) + (d - a);
            int e = d - ((b ^ d) - (d << (b & 31)));
            int j = 3;
            do {
                // The do-while runs with j equal to 3, 2 and 1. j is also the shift in the else
                // branch.
                if (Integer.rotateRight(e, this.seed & 31) >= a) a -= (a + b) * 471 - (b ^ b);
                else b += e << (j & 31);
            } while (--j > 0);
            a ^= (b | e) ^ b & 0xd;
            c = e + ((a | a) ^ a & 0x110);
            // The high word is (rotateLeft(c, 11) - b) ^ a, and the low word is c.
            out.add((long) (Integer.rotateLeft(c, 11) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /** Counts occurrences of each trimmed string with a mixed hex suffix */
    public Map<String, Integer> countKeysB(String[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x5f54024;
        int c = 99958820;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // b ^ b is 0, so this equals b + (a >> (c & 31)).
            int x = b - ((b ^ b) - (a >> (c & 31)));
            int y = x ^ x;
            c = y - ((this.seed | y) ^ y & 0x117 ^ a + h);
            int j = 2;
            // j starts at 2 and --j > 0 runs the body twice.
            do {
                if ((Integer.reverse(this.seed) ^ a) <= x) c ^= this.seed ^ x;
                else x += Integer.highestOneBit(c) ^ x ^ a + c;
            } while (--j > 0);
            b = (x + h) * 579 + (a << (c & 31));
            String t = arr[i] == null ? "" : arr[i].trim();
            // Masked suffix 0..31. Counts merge on the full key.
            out.merge(t + Integer.toHexString((Integer.rotateLeft(c, 4) - b ^ a) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /** Mixes each element, then selection-sorts the results */
    public int[] sortIntsB(int[] arr, boolean descending) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x5f540b1;
        int c = 99958961;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Selector (a ^ c) & 3. Default handles 2 and 3.
            switch ((a ^ c) & 3) {
                case 0: b = a - v; break;
                case 1: b ^= c * a - (b ^ a); break;
                default: a = c - a; break;
            }
            int t = a - v;
            // A signed comparison picks whether a or b absorbs v.
            if (t < c) a = a * v ^ this.seed;
            else b = b & 0x23c ^ (b | a) ^ t;
            int x = b + a ^ b + b;
            Integer.rotateRight(a, v & 31);
            int y = (a + a) * 689;
            b = x - ((a ^ a) - (v + y) * 467);
            c = y ^ (this.seed + y) * 805;
            out[i] = Integer.rotateLeft(c, 10) + b ^ a;
        }
        // The same selection sort as sortInts, on signed values, with descending flipping the
        // comparison.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Copies a map, appending the label and a mixed hex suffix to each key. */
    public Map<String, String> prefixMapKeysB(Map<String, String> m, String label) {
        int a = this.seed;
        int c = 99958763;
        int d = Integer.reverse(a) ^ 0x5f53feb;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (label == null) label = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hash enters both the a update and, in the else branch, x.
            int h = k.hashCode();
            a ^= (c + h) * 201;
            int x;
            // Signed comparison of a shifted right by c's low bits with d.
            if (a >> (c & 31) < d) {
                d -= d << (d & 31);
                x = c - a;
            } else {
                x = (a + h) * 365;
            }
            int y = c + x;
            c = y ^ (Integer.highestOneBit(this.seed) ^ y) + (Integer.reverseBytes(d) ^ a);
            switch ((d ^ this.seed) & 3) {
                case 0: a ^= d - this.seed; break;
                case 1: c -= Integer.bitCount(d) ^ c; break;
                default: d -= Integer.highestOneBit(a) ^ d ^ (this.seed ^ c); break;
            }
            // h enters again here, both as an addend and as the rotation count.
            d ^= d + h + Integer.rotateRight(d, h & 31);
            // The unsigned hex suffix is 1 to 8 digits. A later entry with the same new key keeps
            // its value.
            out.put(label + k + Integer.toHexString(Integer.rotateLeft(c, 10) - d ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scale doubles (mix D) */
    public double[] scaleDoublesD(double[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x5f53ee9;
        int c = 99958505;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            // Only the low word of the double's bit pattern feeds the mix.
            int h = (int) bits;
            if (c - a <= 0) a ^= (b + a) * 583;
            else b += (Integer.bitCount(a) ^ a) + c;
            int x = b ^ b - a;
            c += c + x;
            int j;
            // Parses as ((x | a) ^ (x & 0x1e5)) < c, a signed comparison.
            if (((x | a) ^ x & 0x1e5) < c) {
                j = a ^ c * x;
                c -= (c << (h & 31)) - (c + j);
            } else {
                j = a ^ a << (this.seed & 31);
            }
            b = x - (h + j) * 579;
            int k = j - Integer.rotateRight(j, b & 31);
            a = k - b * k;
            // Same scaling rule: multiplier 1..128 from the mix, divisor |b| + 1, sign preserved.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 4) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Scale doubles (mix C) */
    public double[] scaleDoublesC(double[] arr) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x5f53f02;
        int c = 99958530;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int j = 4;
            // Four passes, with j equal to 3, 2, 1 and 0 inside.
            while (j-- > 0) {
                if (((this.seed | b) ^ b & 0x384) < c) c = (c + a) * 753 - Integer.rotateRight(b, a & 31);
                else a ^= (a + a) * 615;
            }
            int t = b - Integer.rotateLeft(b, this.seed & 31);
            int sh = t & 31;
            // Both shifts use sh from t, which is b minus its seed-rotated copy.
            b = (a >> sh) - (t << sh);
            a = Integer.rotateLeft(a, a & 31) + this.seed * c;
            // Multiplier 1..128, divisor |b| + 1. The element's bits do not enter this mix.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 17) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Produces one mixed value per array element */
    public int[] transformIntsC(int[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x5f53f19;
        int c = 99958553;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Selector (seed ^ c) & 3, where c changes each element.
            switch ((this.seed ^ c) & 3) {
                case 0: c += a - c - (b ^ b); break;
                case 1: b = c >> (c & 31); break;
                case 2: b = ((b | a) ^ a & 0x30f) - (v + a) * 459; break;
                default: c -= Integer.rotateLeft(a, v & 31) ^ ((b | b) ^ b & 0x2f9); break;
            }
            int x = c ^ (c ^ c);
            b ^= a ^ b;
            int sq = a * a;
            // The square is taken before the rotation, so it is of the old a.
            a = Integer.rotateRight(a, a & 31) + sq;
            int y = x - (a >> (a & 31) ^ a - b);
            c = (y ^ b) + b * y;
            // Evaluates as (rotateLeft(c, 25) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 25) - b ^ a;
        }
        return out;
    }

    /** Maps each char to a printable char in the range 32..95 */
    public String scrambleString(String s) {
        int a = this.seed;
        int c = 99958750;
        int d = Integer.reverseBytes(a) ^ 0x5f53fde;
        // At most 64 characters are read. A null string gives "".
        int n = Math.min(s == null ? 0 : s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int h = c ^ (a ^ ch);
            int j = 3;
            // Three passes, with j equal to 2, 1 and 0 inside, and j scaling h.
            while (j-- > 0) {
                d = (this.seed ^ d) - (d ^ Integer.lowestOneBit(a));
                h -= h * j - (a + h);
            }
            int x = h - (Integer.highestOneBit(a) ^ d);
            a += x >>> (a & 31);
            // Selector 3 & (reverseBytes(d) ^ d). Default handles 2 and 3.
            switch (3 & (Integer.reverseBytes(d) ^ d)) {
                case 0: a = ((d | x) ^ d & 0x179) + (x - ch); break;
                case 1: a -= (x ^ ch) + (Integer.reverseBytes(this.seed) ^ x); break;
                default: x -= (x << (d & 31)) + (d >>> (a & 31)); break;
            }
            c = x - (x + ch) * 149;
            d ^= (ch ^ c) + Integer.rotateRight(a, c & 31);
            // The low 6 bits plus 32 give a char in 32..95: 0 becomes a space and 63 becomes '_'.
            // One output char is produced per input char read.
            sb.append((char) (((Integer.rotateLeft(c, 11) ^ a ^ d) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Maps each char, read from the end, to a printable char in the range 32..95 */
    public String scrambleStringAlt(String s) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x5f53ece;
        int c = 99958478;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters backward, from index n-1 down to 0.
            char ch = s.charAt(n - 1 - i);
            Integer.rotateLeft(b, b & 31);
            int d = c ^ c;
            int x = c ^ ((c | a) ^ c & 0x300) + (d ^ d);
            c = x - (a * x + (d ^ ch));
            // Selector ((ch | a) ^ (a & 0xd6)) & 3. Default handles 2 and 3.
            switch (((ch | a) ^ a & 0xd6) & 3) {
                case 0: a -= (this.seed + a) * 559; break;
                case 1: c = (c + d) * 419; break;
                default: d += (this.seed + a) * 37; break;
            }
            b = d & 0x1fb ^ (d | d);
            // Same 32..95 mapping, so the output length equals the number of chars read.
            sb.append((char) (((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes a string with a seed value. */
    public int hashStringFold(String s, int seed) {
        int a = seed ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x5f53efe;
        int c = 99958526;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads forward from index 0, unlike hashStringWithSeed and mixStringInt.
            char ch = s.charAt(i);
            a -= Integer.rotateLeft(a, b & 31);
            int sh = ch & 31;
            b ^= Integer.rotateRight(b, sh) + (b - b);
            c += Integer.reverseBytes(c) ^ b;
            // Parses as (a * a) & 3, so the selector comes from a's square.
            switch (a * a & 3) {
                case 0: a ^= (c | b) ^ c & 0x23; break;
                case 1: b ^= b - this.seed - Integer.rotateRight(c, sh); break;
                default: c ^= Integer.rotateRight(b, a & 31) - (this.seed ^ a); break;
            }
        }
        // XORs the rotated c with a and b.
        return Integer.rotateLeft(c, 4) ^ a ^ b;
    }

    /** Copies a map, appending the label and a mixed hex suffix to each key. */
    public Map<String, String> prefixMapKeysC(Map<String, String> m, String label) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x5f541c0;
        int c = 99959232;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null label is treated as empty text.
        if (m == null) return out;
        if (label == null) label = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int x = c + ((b | b) ^ b & 0x194);
            int j = 1;
            // j starts at 1, so the body runs once.
            while (j-- > 0) {
                x = x ^ (Integer.rotateLeft(a, x & 31) ^ a - a) ^ (this.seed + a) * 843;
            }
            int sh = b & 31;
            a = b >> sh;
            // Signed comparison against 13. Only the first branch changes b.
            if (b >> (this.seed & 31) > 13) {
                b += this.seed + x;
                x -= Integer.rotateLeft(a, x & 31);
            } else {
                a >>= sh;
            }
            c = x ^ ((x | b) ^ x & 0x367) - (Integer.reverse(this.seed) ^ b);
            // Evaluates the suffix as (rotateLeft(c, 28) + b) ^ a, printed unsigned in hex.
            out.put(label + k + Integer.toHexString(Integer.rotateLeft(c, 28) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Copies a map, appending the label and a mixed hex suffix to each key. */
    public Map<String, String> prefixMapKeysD(Map<String, String> m, String label) {
        int a = this.seed;
        int c = Integer.bitCount(a) ^ 0x5f541bb;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        // A null label becomes empty, so new keys are the old key plus the hex suffix.
        if (label == null) label = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // a and c are updated in turn for each entry, so entries later in the map get
            // different suffixes.
            a ^= c & 0x1b1 ^ (c | 0x5f541bb);
            c = (0x5f541bb | a) ^ 0x2b;
            Integer.highestOneBit(c);
            Integer.reverseBytes(h);
            for (int j = 0; j < 4; j++) {
                c ^= a;
            }
            // The suffix is printed unsigned, 1 to 8 hex digits. Null values are stored as "null".
            out.put(label + k + Integer.toHexString(Integer.rotateLeft(99959227, 7) ^ a ^ c),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Counts occurrences of each trimmed string with a mixed hex suffix */
    public Map<String, Integer> countKeysC(String[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x5f5408b;
        int c = 99958923;
        // Caps at 32 elements, and a null array yields an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            int x = a ^ this.seed * a;
            a = x - (x - c - (Integer.lowestOneBit(x) ^ b));
            // Shifts c left by a's low 5 bits and XORs it in.
            c ^= c << (a & 31);
            int k = 1;
            while (k-- > 0) {
                if ((this.seed ^ c) < k) a -= a + b;
                else a ^= a - a;
            }
            String t = arr[i] == null ? "" : arr[i].trim();
            // The suffix is masked to 0..31. Trimmed null elements count under an empty base.
            out.merge(t + Integer.toHexString((Integer.rotateLeft(c, 30) + b ^ a) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /** Running XOR of mixed 64-bit values */
    public long[] longSumsB(int[] arr) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x5f5422b;
        int c = 99959339;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc starts at 0 and is XOR-accumulated, so it never overflows.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // lowestOneBit isolates the element's lowest set bit: 0 stays 0, and 12 gives 4.
            int t = b ^ (Integer.lowestOneBit(arr[i]) ^ c ^ Integer.rotateRight(a, this.seed & 31));
            b = t ^ this.seed + c + t * a;
            int j = 2;
            // The body runs for j equal to 1 and then 0.
            while (j-- > 0) {
                if ((Integer.lowestOneBit(j) ^ a) == 8) a = b + b - (a + this.seed) * 441;
                else c ^= a - c ^ (a + a) * 735;
            }
            c ^= b - c - (Integer.reverseBytes(this.seed) ^ c);
            // out[i] is the XOR of all packed values up to i. The high word is (rotateLeft(c, 27)
            // + b) ^ a, and the low word is c.
            acc ^= (long) (Integer.rotateLeft(c, 27) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Maps each char to a printable char in the range 32..95 */
    public String scrambleStringB(String s) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x5f5412b;
        int c = 99959083;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int h = b - c + (c >>> (c & 31));
            // Three passes. a does not change inside the loop, so sh and the comparison target
            // stay the same.
            for (int j = 0; j < 3; j++) {
                int sh = a & 31;
                if (Integer.rotateRight(h, sh) != a) b = b << sh ^ (this.seed + a) * 285;
                else h += (b << (this.seed & 31)) + (this.seed + h);
            }
            // The character enters through b * ch, so the output char depends on the input char.
            c = ((a | this.seed) ^ a & 0x11e) + b * ch;
            int x = a - ((this.seed | c) ^ c & 0x1d);
            a = x - (x - ch ^ (Integer.lowestOneBit(b) ^ b));
            // The low 6 bits plus 32 give a char in 32..95, one per input char read.
            sb.append((char) (((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
