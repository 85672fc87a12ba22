/*
 * Provides deterministic mixing routines that turn ints, longs, bytes, doubles, strings, int
 * arrays and string maps into hash values, printable encodings, bucket counts, segment lists or
 * reordered copies. Every method starts from the public seed field plus its own constants. It runs
 * a loop of rotations, shifts, multiplications and xors over a bounded prefix of the input, then
 * folds the running locals into its result. The methods share no state except seed, which none of
 * them writes, so calls can be made in any order, and equal input with an equal seed gives equal
 * output (mixIntLookup also depends on HashMixer6). Null arrays, strings and maps are treated as
 * empty.
 */
package app.hash20;

import app.hash20.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All working state lives in locals inside each method, so the only thing two calls on one
 * instance have in common is the seed field.
 */
public final class IntMixer {
    /**
     * Read at call time by every method, both as starting state and inside the loops, so assigning
     * a new value changes every later output; all arithmetic on it wraps silently on int overflow.
     */
    public int seed = 78648;
    public final long constant = 227210013L;

    // Hash a grid of ints (up to 16x16) into one long
    public long mixGrid(int[][] grid) {
        // h, n and k form the running state carried from cell to cell, so each cell's effect
        // depends on every cell visited before it in row-major order.
        int h = this.seed;
        int n = 227210909;
        int k = Integer.bitCount(h) ^ 0xd8af69d;
        // Only the first 16 rows, and in each row the first 16 columns, are read; a null grid
        // gives zero rows and a null row is skipped without touching the state, so ragged rows
        // each add their own width. Example: a 20x3 grid contributes 16 rows of 3 values, 48 cells
        // in all.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // The ternary picks its arm by testing whether v has any bit set outside k's bits,
                // since (k ^ v) == k holds only when v is zero; the whole ternary result is then
                // xored with the highestOneBit term.
                int t = ((k ^ v) == k ? n - k ^ Integer.rotateRight(n, k & 0x1f) + (h ^ v)
                        : h - (Integer.reverseBytes(v) ^ n)) ^ (Integer.highestOneBit(k) ^ k ^ (k + n) * 871);
                int u = k - (Integer.reverseBytes(t) ^ t);
                h = t - (Integer.rotateRight(t, v & 0x1f) + (u ^ u));
                k = Integer.rotateLeft(n, n & 0x1f);
                // n is only ever shifted right arithmetically, by the low five bits of h, so it
                // keeps its sign and its magnitude never grows from one cell to the next; k for
                // the next cell is a rotation of this n.
                n >>= h & 0x1f;
            }
        }
        // The high 32 bits are ((rotateLeft(n, 11) + k) ^ h) and the low 32 bits are n; masking n
        // with 0xffffffffL after widening stops a negative n from sign-extending over the high
        // word. Example: n = -1 gives a low word of 0xffffffff and leaves the high word as
        // computed.
        return (long) (Integer.rotateLeft(n, 11) + k ^ h) << 32 ^ n & 0xffffffffL;
    }

    // Mixes up to 32 bytes with a key into a new byte array
    public byte[] mixBytes(byte[] data, int mask) {
        // mask enters only the starting state, so two calls with equal data but different masks
        // diverge from the first output byte on.
        int a = mask ^ this.seed;
        int b = Integer.reverse(a) ^ 0xd8af6fa;
        int c = 227211002;
        // At most 32 bytes are read and the output has the same length as the part read: a 40-byte
        // array yields 32 output bytes, and null yields an empty array.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // x is a signed byte, so values above 0x7f enter the arithmetic as negatives: 0xff
            // becomes -1, and x & 0x1f then gives 31 as the rotate distance.
            byte x = data[i];
            int d = b ^ Integer.rotateLeft(a, a & 0x1f) + (a + c) * 63;
            a ^= d + x - Integer.rotateRight(c, x & 0x1f);
            b = d - Integer.rotateLeft(a, this.seed & 0x1f);
            // Runs four passes with k going 3, 2, 1, 0; in the last pass a * k is zero, so that
            // pass only applies the shift and highest-bit terms to c.
            for (int k = 3; k >= 0; k--) {
                int t = c ^ c << (a & 0x1f);
                c = t + ((Integer.highestOneBit(t) ^ t) + a * k);
            }
            // & binds tighter than ^, so the test compares ((c | b) ^ (c & 0x357)) with a as
            // signed ints; whichever branch runs, only one of b or c is updated for this byte.
            if (((c | b) ^ c & 0x357) > a) {
                int t = b + a ^ (Integer.bitCount(b) ^ a);
                b = t ^ x * a + (this.seed + t) * 561;
            } else {
                c ^= Integer.lowestOneBit(x) ^ a ^ b + c;
            }
            // The cast keeps only the low eight bits of the combined int; every state word
            // influences the int, but only its bottom byte reaches the output.
            out[i] = (byte) (Integer.rotateLeft(c, 3) ^ a ^ b);
        }
        return out;
    }

    // Int array mix with xor/shift chain
    public int[] mixInts(int[] arr) {
        int h = this.seed, a = 227210157, b = Integer.bitCount(h) ^ 0xd8af3ad;
        // The output holds one int per element read, min(length, 32) of them, with null giving an
        // empty array.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // State carries from element to element, so output i depends on arr[0] through arr[i];
            // swapping two inputs changes every output from the earlier of the two onward.
            b += Integer.bitCount(x) ^ h;
            for (int k = 2; k > 0; --k) {
                h ^= a >> (a & 0x1f);
                b += a * b;
            }
            a = b * b;
            h -= a + b + (x ^ b);
            // + and - bind tighter than ^, so the output is (rotateLeft(a, 16) - b) ^ h.
            out[i] = Integer.rotateLeft(a, 16) - b ^ h;
        }
        return out;
    }

    // Alternative arithmetic-based int mixer with branching
    public int[] mixIntsAlt(int[] arr) {
        int h = this.seed, a = 227210426, b = Integer.bitCount(h) ^ 0xd8af4ba, len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            a += h ^ a;
            int c = b - (a - h);
            // The selector is the low two bits of ((a | h) ^ (a & 0x4c)); selector values 2 and 3
            // both fall to the default branch, so that branch covers half of the possible values.
            switch (((a | h) ^ a & 0x4c) & 3) {
                case 0:
                    c -= c << (h & 0x1f);
                    break;
                case 1:
                    h -= Integer.reverse(h) ^ h;
                    break;
                default:
                    c += a * a + (c << (x & 0x1f));
            }
            // Each of the three values is multiplied by h and added to c, and addition wraps
            // commutatively, so their order in z does not change c; a zero h leaves c untouched.
            int[] z = new int[]{(x | a) ^ a & 0x13a, c + h, a >>> (this.seed & 0x1f)};
            for (int v : z) c += v * h;
            b = c - (a + a);
            int s = this.seed;
            // + binds tighter than ^, so h becomes (h + (b ^ s) + (h ^ b)) xored with ((s | b) ^
            // (b & 0x3bf)).
            h = h + ((b ^ s) + (h ^ b)) ^ ((s | b) ^ b & 0x3bf);
            out[i] = Integer.rotateLeft(a, 2) ^ h ^ b;
        }
        return out;
    }

    // Long array mix into a single long by folding, walking the input from the end
    public long mixLongs(long[] arr) {
        int h = this.seed, k = Integer.reverseBytes(h) ^ 0xd8af676, n = 227210870;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // Reads the first len elements in reverse: for a 40-element array len is 32, so the
            // walk goes from index 31 down to 0 and elements 32 to 39 are never read.
            long z = arr[len - 1 - i];
            // Folds the high half into the low half before narrowing, so both halves of each long
            // count. Example: z = 0x0000000100000002 gives z ^ z >>> 32 = 0x100000003, and the
            // cast keeps 3.
            int lo = (int) (z ^ z >>> 32);
            int shift = lo & 0x1f;
            int t = k ^ n;
            h -= h >>> shift ^ t;
            // The branch is chosen from k and n as they stand before this element's own mixing, so
            // the element's bits steer the branch of the next element, not this one.
            switch ((Integer.reverseBytes(k) ^ n) & 3) {
                case 0:
                    k -= (Integer.bitCount(lo) ^ k) - t;
                    break;
                case 1:
                    k -= h * n - Integer.rotateRight(k, k & 0x1f);
                    break;
                default:
                    n -= n - n + Integer.rotateRight(n, shift);
            }
            n ^= (h + lo) * 415 ^ ((h | h) ^ h & 0x1d);
            int u = k - lo;
            k = k * this.seed + u;
        }
        // Packs the result like mixGrid: high word ((rotateLeft(n, 9) + k) ^ h), low word n,
        // masked so a negative n cannot spill into the high word.
        return (long) (Integer.rotateLeft(n, 9) + k ^ h) << 32 ^ n & 0xffffffffL;
    }

    // Char bucket mixing into a 16-slot histogram with mixed indices
    public int[] hashCharsToInts(String s) {
        int h = this.seed, k = Integer.bitCount(h) ^ 0xd8af52b, n = 227210539;
        String str = (s == null) ? "" : s;
        // At most 64 characters take part; a null string becomes empty and yields all sixteen
        // buckets at zero.
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            // charAt(len - 1 - i) walks the first len characters backwards, so for a 70-character
            // string the walk starts at index 63 and characters 64 to 69 are ignored.
            char ch = str.charAt(len - 1 - i);
            n = n + h ^ k + n;
            int t = k + (h + h);
            // The char is widened to int before reverseBytes, so its 16 bits land in the upper
            // half of the reversed word; << binds tighter than ^, so h is shifted before the xor.
            k = t - (Integer.reverseBytes(ch) ^ t ^ h << (h & 0x1f));
            for (int j = 2; j > 0; --j) {
                if (k - n >= h) {
                    n ^= n >> (h & 0x1f);
                } else {
                    h -= this.seed ^ h;
                }
            }
            // Clearing the sign bit with 0x7fffffff before % keeps the remainder in 0 to 15.
            // Example: a raw value of -5 becomes 2147483643, which leaves 11.
            int idx = ((Integer.rotateLeft(n, 12) ^ h ^ k) & 0x7fffffff) % 16;
            // Each character adds a weight of 1 to 4 taken from k's low two bits, so the bucket
            // total always lies between len and 4 * len.
            buckets[idx] += (k & 3) + 1;
        }
        return buckets;
    }

    // Mixes ints, then insertion-sorts the result
    public int[] sortInts(int[] arr, boolean asc) {
        int h = this.seed, k = Integer.reverse(h) ^ 0xd8af69f, n = 227210911;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // A zero element leaves n unchanged here, since n ^= 0 is a no-op, but h and k still
            // advance for that position.
            n ^= arr[i] * n;
            int t = h - (k + n);
            int u = t - (Integer.reverse(k) ^ t);
            k -= k >> 1;
            h = u + ((n ^ k) + (this.seed + n) * 445);
            // The mixed values are produced in input order first; only after all of them exist
            // does the sort below reorder the array in place.
            out[i] = Integer.rotateLeft(n, 3) ^ h ^ k;
        }
        // insertion sort in place
        for (int i = 1; i < out.length; i++) {
            int v = out[i], j = i - 1;
            // The strict comparison stops at the first element equal to v, so equal values never
            // pass one another.
            while (j >= 0 && (asc ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    // String char mix with mixer params and accumulations
    public int hashString(String text, int seed) {
        // The parameter seed shadows the field, so this.seed is needed to reach the field; both
        // are xored together into the starting h.
        int h = seed ^ this.seed, b = 227210263, a = Integer.reverseBytes(h) ^ 0xd8af417;
        String s = (text == null) ? "" : text;
        // Reads the first 64 characters front to back; a null or empty text returns the value
        // built from the starting state alone.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = h - (b * h + (a + b));
            a ^= this.seed + t - ((b | b) ^ b & 0x64);
            // ch is always 0 to 65535, so a negative (t ^ a) always takes the first branch; a
            // non-negative one takes it only when below the char's code.
            if ((t ^ a) < ch) {
                int rotated = Integer.rotateRight(b, b & 0x1f);
                a = rotated - (rotated + ch + t * b);
            } else {
                b += b + b;
            }
            // & binds tighter than ^, so the bits of b selected by 0x104 are xored in, along with
            // the bitCount term that mixes b with itself again.
            b ^= (b | a) ^ b & 0x104 ^ (Integer.bitCount(t) ^ b);
            h = t + (Integer.reverse(ch) ^ t);
        }
        return Integer.rotateLeft(b, 26) - a ^ h;
    }

    // Single int mixer blending rotations and compositions
    public int mixInt(int x) {
        int[] a = new int[3];
        int b = Integer.reverse(x ^ this.seed) ^ 0xd8af625;
        int s = this.seed;
        // & binds tighter than ^, so r is (b | s) ^ (b & 0x13).
        int r = (b | s) ^ b & 0x13;
        // - binds tighter than ^, so c is 0xd8af625 ^ (b - r), and d below is b ^ (r - s).
        int c = 0xd8af625 ^ b - r;
        int d = b ^ r - s;
        a[0] = r >>> (s & 0x1f);
        a[1] = r >> (s & 0x1f);
        a[2] = c - d;
        for (int k = 0; k < 3; k++) r = (a[k] | d) ^ d & 0x31f;
        // Combines r by xor with (rotateLeft(c, 6) - d); the subtraction is evaluated first.
        return r ^ Integer.rotateLeft(c, 6) - d;
    }

    // Running accumulation of mixed longs, one per input slot
    public long[] mixToLongs(int[] arr) {
        // The output has one long per element read, min(length, 32) of them, and null gives an
        // empty array.
        int h = this.seed, b = Integer.reverseBytes(h) ^ 0xd8af6af, c = 227210927, len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            for (int k = 0; k < 2; k++) b ^= b * b;
            int t = h + h ^ (c ^ c);
            int u = c + ((this.seed | c) ^ c & 0x2c8 ^ ((t | b) ^ t & 0x1e8));
            h = t + (t + t) * 37;
            b += u * h + (b ^ u);
            c = u - (u ^ 1);
            // Each slot subtracts a new 64-bit term from acc, so out[i] is minus the sum of the
            // first i + 1 terms, wrapping on overflow. The term packs ((rotateLeft(c, 10) - b) ^
            // h) as the high word and c as the low word, as in mixGrid.
            acc -= (long) (Integer.rotateLeft(c, 10) - b ^ h) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Groups ints into 10 TreeMap buckets using mixing and a final composition
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] arr) {
        int h = this.seed, c = 227210777, a = Integer.reverseBytes(h) ^ 0xd8af619;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A TreeMap iterates its keys in ascending order, so the result lists buckets from 0 to 9;
        // only indices actually hit appear, and each list keeps input order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = a ^ Integer.rotateLeft(h, x & 0x1f) - ((a | h) ^ a & 0x28b);
            for (int k = 2; k > 0; --k) {
                if (((this.seed | c) ^ c & 0x167) >= 13) {
                    // c ^= c ^ h sets c to h, since c ^ c cancels; the else branch instead scales
                    // h using t.
                    c ^= c ^ h;
                } else {
                    h += (h + t) * 479;
                }
            }
            c += Integer.rotateLeft(t, h & 0x1f);
            int shift = t & 0x1f;
            a = t + ((t << shift) - Integer.rotateLeft(c, shift));
            for (int k = 3; k > 0; --k) {
                h ^= this.seed * h;
                c ^= a >>> (h & 0x1f);
            }
            int u = h ^ (c + x) * 121 + Integer.rotateLeft(a, h & 0x1f);
            h = u + ((this.seed | u) ^ u & 0x54);
            // Clearing the sign bit before % 10 keeps the index in 0 to 9. Example: a raw value of
            // -5 becomes 2147483643, which leaves 3.
            int bucketIdx = ((Integer.rotateLeft(c, 15) + a ^ h) & 0x7fffffff) % 10;
            // The stored value is x ^ a, where a is this element's freshly updated state, so the
            // list holds mixed values rather than the inputs themselves.
            buckets.computeIfAbsent(bucketIdx, key -> new ArrayList<>()).add(x ^ a);
        }
        return buckets;
    }

    // Mixes an int and the internal seed into a single output
    public int mixInt2(int value) {
        int h = value ^ this.seed;
        int a = 0xd8af521 ^ Integer.reverseBytes(h);
        // (a | a) ^ (a & 0x270) equals a with the bits of 0x270 cleared, and that is subtracted
        // from (h + h) * 699.
        int b = (h + h) * 699 - ((a | a) ^ a & 0x270);
        int c = a + a * a;
        int d = h + (Integer.bitCount(b) ^ c);
        int e = c + (Integer.rotateRight(d, b & 0x1f) - c * c);
        int step = 2;
        // The do-while runs exactly twice, with step 2 and then 1; step only matters in the else
        // branch, where it sets the shift of e.
        do {
            if ((this.seed ^ e) < e) {
                d ^= ((d | e) ^ d & 0x162) + (e >> (e & 0x1f));
            } else {
                b -= e * d - (e << (step & 0x1f));
            }
        } while (--step > 0);
        return d ^ Integer.rotateLeft(b, 14) ^ e;
    }

    // Scales doubles using integer-derived multipliers
    public double[] scaleDoubles(double[] input) {
        int h = this.seed, a = Integer.bitCount(h) ^ 0xd8af412, c = 227210258, len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern; for values such as
            // 1.0 or 2.0 those bits are all zero, so m is 0 and only the state drives the factor.
            int m = (int) Double.doubleToLongBits(input[i]);
            for (int k = 1; k >= 0; --k) {
                int s = this.seed;
                if (((c | s) ^ c & 0x162) < k) {
                    a -= a ^ a;
                } else {
                    h -= a >> (s & 0x1f);
                }
            }
            int s = this.seed;
            // c is rebuilt from a and m each element rather than accumulated, while h and a carry
            // state across elements.
            c = ((a | m) ^ a & 0x2b8) - (a + s) * 105;
            h -= (a + m) * 611 ^ (c ^ s);
            if ((Integer.reverse(s) ^ h) >= a) {
                a += (a ^ h) + (Integer.highestOneBit(c) ^ a);
            } else {
                h ^= (Integer.lowestOneBit(a) ^ a) - (c - this.seed);
            }
            a -= Integer.lowestOneBit(m) ^ h;
            // The multiplier runs from 1 to 128 and the divisor is at least 1, so there is no
            // division by zero; taking abs of a as a double avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. Example: input 3.0, masked value 9 and a
            // = -4 give 3.0 * 10 / 5 = 6.0. The sign of the input is kept, and NaN or infinite
            // input stays NaN or infinite.
            double result = input[i] * (((Integer.rotateLeft(c, 5) + a ^ h) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
            out[i] = result;
        }
        return out;
    }

    // Copies map entries, rewriting each key as prefix + key + mixed hex suffix
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefixSeed) {
        int h = this.seed, k = Integer.bitCount(h) ^ 0xd8af607, n = 227210759;
        // A LinkedHashMap keeps the order in which entries were first put, which here follows the
        // iteration order of in.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, not null.
        if (in == null) return out;
        String pref = (prefixSeed == null) ? "" : prefixSeed;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value is converted the
            // same way below.
            String key = String.valueOf(e.getKey());
            int t = k ^ (n + k) * 691 - (h << (h & 0x1f));
            int s = this.seed;
            k = t - (t + s - t * s);
            int u = n + (s * k - (n - h));
            for (int j = 0; j < 3; j++) {
                u = u - ((u << (k & 0x1f)) - (Integer.highestOneBit(k) ^ u)) - (h - this.seed - h * h);
            }
            // The state is advanced once per entry from seed and the running locals alone, so the
            // suffix depends on the entry's position in iteration order.
            h ^= u * u ^ (this.seed ^ h);
            for (int j = 0; j < 1; j++) {
                u ^= h >> (k & 0x1f) ^ k << (h & 0x1f);
                k += Integer.bitCount(h) ^ h ^ h * j;
            }
            n = u - (Integer.reverseBytes(k) ^ u);
            // toHexString prints the unsigned value in lowercase without leading zeros: 26 gives
            // "1a" and -1 gives "ffffffff". If two entries build the same hashedKey, the later put
            // replaces the earlier value, so the output can be smaller than in.
            String hashedKey = pref + key + Integer.toHexString(Integer.rotateLeft(n, 25) - k ^ h);
            out.put(hashedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Encodes a string, read from the end, into printable chars
    public String encodeChars(String data) {
        int h = this.seed, k = Integer.reverseBytes(h) ^ 0xd8af62d, n = 227210797;
        String s = (data == null) ? "" : data;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The first output char comes from the last character read, so the output is reversed
            // relative to the input and has the same length, at most 64.
            char ch = s.charAt(len - 1 - i);
            int t = n - (k - h);
            k = (t + h) * 397;
            // Runs four passes; h is not changed inside, so each pass feeds t's new value into k
            // through t * h and seed * t.
            for (int j = 4; j > 0; --j) {
                t ^= (h >>> (this.seed & 0x1f)) + Integer.rotateLeft(t, this.seed & 0x1f);
                k ^= t * h ^ this.seed * t;
            }
            n = t + (ch ^ h);
            // Masking with 0x3f and adding 32 keeps every output char between space (32) and
            // underscore (95). Example: a masked value of 33 becomes 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(n, 5) - k ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Returns the last index whose mixed value equals the target, or -1
    public int indexOfHash(int[] arr, int target) {
        // target seeds h, so the whole mixed sequence differs per target, not just the final
        // comparison.
        int h = this.seed ^ target;
        int a = 227210749, b = Integer.bitCount(h) ^ 0xd8af5fd, len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int temp = a * b;
            // Every term reads the previous element's a, b and h, so a match at index i depends on
            // all elements before it.
            h = h - ((h + x) * 21 ^ (Integer.lowestOneBit(temp) ^ b)) - ((this.seed ^ temp) + (b ^ x));
            a = temp - (h ^ x);
            int[] vals = new int[]{a ^ h, Integer.rotateRight(h, x & 0x1f), a - a, x + a};
            // a is updated inside this loop and appears in each step, so the four values are
            // applied in order, and reordering them would change a.
            for (int v : vals) a -= v * h - (b ^ a);
            for (int k = 4; k > 0; --k) {
                int t = h + (this.seed + h);
                h = t ^ Integer.rotateLeft(t, t & 0x1f);
            }
            int check = Integer.rotateLeft(a, 22) + b ^ h;
            // The scan never stops early: a later match overwrites idx, only indices 0 to 31 can
            // be returned, and null or empty input returns -1.
            if (check == target) idx = i;
        }
        return idx;
    }

    // Combines chars with seed mixing and returns a single int
    public int hashStringSeeded(String s, int seed) {
        // The parameter seed shadows the field and is folded in with this.seed; the string is read
        // from its 64th character back to its first.
        int h = seed ^ this.seed, b = 227210767, c = Integer.reverse(h) ^ 0xd8af60f;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // (h ^ b) != h holds exactly when b is nonzero, so the else branch runs only when b is
            // 0.
            if ((h ^ b) != h) b = b * c ^ (c ^ c);
            else c += c - h;
            h -= Integer.rotateLeft(c, this.seed & 0x1f) ^ h + c;
            int t = b + (Integer.rotateLeft(b, b & 0x1f) + (c + c));
            b = t + (h - t);
            // highestOneBit(b) is zero only for b = 0, so as above the first branch runs whenever
            // b is nonzero; only that branch mixes in ch.
            if ((Integer.highestOneBit(b) ^ h) != h) c = ((c ^ ch * c) + b) * 649 + (h ^ b);
            else h -= c ^ h;
        }
        return Integer.rotateLeft(b, 16) - c ^ h;
    }

    // Counts occurrences of mixed trimmed string keys into a LinkedHashMap
    public Map<String, Integer> countTrimmedHexKeys(String[] arr) {
        int h = this.seed, n = 227210804, k = Integer.reverse(h) ^ 0xd8af634, len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String str = arr[i];
            // A null string contributes hashCode 0 here, yet still gets a key below; the hash is
            // taken before trimming, so " a" and "a" mix differently.
            n += ((str == null ? 0 : str.hashCode()) | k) ^ k & 0x388 ^ h + k;
            Integer.rotateLeft(k, n & 0x1f);
            // Runs four passes, each rebuilding h from h, seed and n * n, so the last pass alone
            // decides h's new value.
            for (int j = 4; j > 0; --j) h = (h & 0x34c ^ (this.seed | h)) + n * n;
            k = h * n;
            if (((k | k) ^ k & 0x16c) >= 29) {
                int t = (h | k) ^ h & 0x3af ^ k;
                n = t + (Integer.rotateRight(h, this.seed & 0x1f) ^ (this.seed ^ t));
            } else {
                h += this.seed * h - Integer.rotateRight(h, h & 0x1f);
            }
            h += (n << (n & 0x1f)) + (n - k);
            // The key is the trimmed string followed by a hex suffix of 0 to 31, one or two
            // digits. Different inputs can collide: "a" with suffix 0x15 and "a1" with suffix 5
            // both give "a15", and their counts merge.
            String key = ((str == null) ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(n, 16) ^ h ^ k) & 0x1f);
            // Repeated keys increment their count; the LinkedHashMap keeps a key at its
            // first-insertion position when it is put again.
            counts.put(key, 1 + counts.getOrDefault(key, 0));
        }
        return counts;
    }

    // Returns the last index whose mixed value equals the target, or -1
    public int findIndex(int[] arr, int target) {
        // target seeds h and k, so changing target changes every intermediate result, not just the
        // final comparison.
        int h = this.seed ^ target, k = Integer.reverseBytes(h) ^ 0xd8af49d, acc = 227210397;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            k -= (this.seed + h) * 607;
            acc ^= ((h | h) ^ h & 0x25d) + (acc - k);
            // Runs four passes, each feeding x and acc into h, so each element is mixed into h
            // four times before the check.
            for (int j = 4; j > 0; --j) {
                int t = h + (h ^ x);
                h = t - (t + acc) * 877;
            }
            h = h >> (this.seed & 0x1f) ^ (h ^ acc);
            int result = Integer.rotateLeft(acc, 18) + k ^ h;
            // A later match overwrites idx, the loop always visits all indices up to 31, and no
            // match leaves -1.
            if (result == target) idx = i;
        }
        return idx;
    }

    // Produces one mixed byte per input byte; the values depend only on the key
    public byte[] mixBytes2(byte[] arr, int seed) {
        int h = seed ^ this.seed, a = Integer.bitCount(h) ^ 0xd8af507, b = 227210503;
        // The output has min(length, 32) bytes, and null yields an empty array.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = arr[i];
            a ^= Integer.rotateLeft(b, b & 0x1f);
            // h and a pass through four rounds and b through three rounds per element, so each
            // output byte reflects seven mixing steps beyond the previous byte's state.
            for (int j = 4; j > 0; --j) {
                h += h ^ b;
                a ^= (this.seed | b) ^ b & 0x135;
            }
            int c;
            for (int j = 3; j > 0; --j) {
                b -= (b + b) * 701;
                a += h * h + ((b | b) ^ b & 0x3b0);
            }
            c = h + (b * b + Integer.rotateRight(a, b & 0x1f));
            h = c - (((c | c) ^ c & 0xff) + Integer.rotateRight(a, a & 0x1f));
            // The cast keeps only the low eight bits of (rotateLeft(b, 8) - a) ^ h.
            out[i] = (byte) (Integer.rotateLeft(b, 8) - a ^ h);
        }
        return out;
    }

    // Scales doubles by converting to ints and applying a mixer-like composition
    public double[] scaleDoubles2(double[] input) {
        int h = this.seed, b = Integer.reverse(h) ^ 0xd8af451, a = 227210321;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern reach the int
            // x.
            int x = (int) Double.doubleToLongBits(input[i]);
            b += (b + b) * 353 + ((h | b) ^ b & 0xb3);
            for (int j = 2; j > 0; --j) {
                b -= a + x + (this.seed ^ b);
            }
            int s = this.seed;
            a = a & 0x1d9 ^ (a | s);
            // - binds tighter than &, so the selector is (a - x) & 3; case 1 leaves b unchanged,
            // and 2 and 3 share the default.
            switch (a - x & 3) {
                case 0:
                    b = b >> (s & 0x1f) ^ b;
                    break;
                case 1:
                    break;
                default:
                    b += Integer.rotateLeft(b, b & 0x1f);
            }
            h = b + x;
            // As in scaleDoubles, the multiplier is 1 to 128 and the divisor is at least 1, so the
            // output keeps the input's sign and a zero input stays zero.
            out[i] = input[i] * (((Integer.rotateLeft(a, 4) ^ h ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Returns the last index whose mixed value equals the target, or -1
    public int findIndex2(int[] arr, int target) {
        // target seeds h, so the mixed sequence compared against target changes with target
        // itself.
        int h = this.seed ^ target, b = Integer.bitCount(h) ^ 0xd8af515, a = 227210517;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32), idx = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = h - Integer.rotateLeft(a, h & 0x1f);
            int s = this.seed;
            int u = t + ((a | s) ^ a & 0x261 ^ a - s);
            int v = a - (a ^ s);
            int w = v - (Integer.bitCount(s) ^ v);
            // x only sets the unsigned shift of w, so element values that agree in their low five
            // bits mix identically here.
            int z = u ^ (w >>> (x & 0x1f)) + ((u | u) ^ u & 0xc);
            a = w - this.seed + (b + b);
            h = z + z * b;
            int result = Integer.rotateLeft(a, 24) + b ^ h;
            // A later match overwrites idx; null, empty or unmatched input returns -1.
            if (result == target) idx = i;
        }
        return idx;
    }

    // Combines two ints with mixing and returns a hash
    public int mixPair(int a, int b) {
        // h is symmetric in a and b, but d below multiplies by a alone, so swapping the two
        // arguments generally changes the result.
        int h = b ^ a ^ this.seed, c = 0xd8af697 ^ Integer.reverseBytes(h);
        int d = h - a * h;
        for (int i = 0; i < 2; i++) {
            // (c | c) ^ (c & 0x3ba) equals c with the bits of 0x3ba cleared; c does not change in
            // the loop, so d gains that same amount twice.
            d += (c | c) ^ c & 0x3ba;
        }
        int e = Integer.bitCount(h) ^ d;
        // + binds tighter than ^, so r is (rotateLeft(d, 23) + e) ^ h.
        int r = Integer.rotateLeft(d, 23) + e ^ h;
        return r;
    }

    // Copies map entries with keys suffixed by a mixed hex value
    public Map<String, String> prefixMapKeys2(Map<String, String> in, String prefixSeed) {
        int h = this.seed, b = Integer.reverse(h) ^ 0xd8af564, a = 227210596;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = (prefixSeed == null) ? "" : prefixSeed;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int c = h + (h + a);
            int s = this.seed;
            // a picks up the seed bits outside 0x13e each entry, so a drifts even when the switch
            // leaves it alone.
            a ^= (a | s) ^ a & 0x13e;
            // b is not reassigned inside the loop, so every entry takes the same case for a given
            // seed, and hk affects the suffix only when that case is the default.
            switch (Integer.rotateLeft(b, s & 0x1f) & 3) {
                case 0:
                    c += b + b;
                    break;
                case 1:
                    c ^= this.seed + b;
                    break;
                case 2:
                    a -= (this.seed ^ b) + (b - c);
                    break;
                default:
                    c -= (a + c) * 329 + (hk + c) * 227;
            }
            h = c - (Integer.lowestOneBit(b) ^ a);
            // Same hex rules as prefixMapKeys: lowercase, no leading zeros, and a later duplicate
            // hashedKey replaces the earlier value.
            String hashedKey = pref + key + Integer.toHexString(Integer.rotateLeft(a, 1) - b ^ h);
            out.put(hashedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Mixes a single int through rotations and multiplications
    public int mixInt3(int x) {
        int m = x ^ this.seed, b = Integer.reverseBytes(m) ^ 0xd8af609;
        int c = Integer.rotateRight(227210761, m & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ b);
        // Four passes with k from 3 to 0; each pass rebuilds c from m and b, so only the last c
        // survives the loop, while b accumulates all four passes.
        for (int k = 3; k >= 0; --k) {
            c = (m + b) * 663;
            b ^= ((this.seed | b) ^ b & 0x307) + Integer.rotateRight(c, k & 0x1f);
        }
        int d = (c >>> (c & 0x1f)) + (c ^ Integer.highestOneBit(c));
        int e = m + (d * b ^ b - b);
        // - binds tighter than ^, so the result is e ^ (rotateLeft(3 * d + e, 30) - b).
        return e ^ Integer.rotateLeft(d + (d + e), 30) - b;
    }

    // Copies map entries with keys suffixed by a hex value mixed from the key's hashCode
    public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefixSeed) {
        int a = Integer.reverse(this.seed) ^ 0xd8af44c, b = 227210316;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = (prefixSeed == null) ? "" : prefixSeed;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // hk enters c twice, once added and once inside the product with 149, so keys with
            // different hashCodes almost always get different starting c.
            int c = a + hk - (b + hk) * 149;
            int d = a & 0x3b4 ^ (a | a);
            int f = c + ((c | b) ^ c & 0x3a1);
            int s = this.seed;
            // sel takes the low two bits of b * s; it is 0 whenever that product is a multiple of
            // 4, for example when the seed is.
            int sel = b * s & 3;
            if (sel != 0) {
                d += sel != 1 ? d - d : b >>> (s & 0x1f) ^ b * hk;
            } else {
                b -= b >> (s & 0x1f) ^ (d ^ b);
            }
            int[] vals = new int[]{(b + b) * 47, b + hk, b << (hk & 0x1f), Integer.rotateRight(b, d & 0x1f)};
            for (int v : vals) d = (v | b) ^ b & 0x30;
            a = d + (b << (f & 0x1f));
            // As in the other map variants, the hex suffix has no leading zeros, and a duplicate
            // hashedKey replaces the earlier entry.
            String hashedKey = pref + key + Integer.toHexString(Integer.rotateLeft(b, 27) ^ f ^ a);
            out.put(hashedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Mixes bytes with a key using xorshift-style steps
    public byte[] mixBytes3(byte[] arr, int seed) {
        int h = seed ^ this.seed, b = Integer.bitCount(h) ^ 0xd8af485, a = 227210373;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = arr[i];
            int s = this.seed;
            int c = b - (a + s) * 153;
            int d = a + (s + a + ((c | c) ^ c & 0x197));
            for (int k = 1; k > 0; --k) {
                // d * h != h fails when h is 0 or d is 1, which picks the else branch; otherwise
                // the input byte x is mixed into c here.
                if (d * h != h) {
                    c = (c ^ x) - (d + d) * 795;
                } else d -= Integer.rotateRight(d, d & 0x1f) + (d + c);
            }
            int e = d - (d + h);
            for (int k = 0; k < 3; k++) {
                // c * c != c fails only when c is 0 or 1, since those are the only ints equal to
                // their own square modulo 2^32, so the first branch is the usual one.
                if (c * c != c) {
                    e ^= e >>> (h & 0x1f);
                } else {
                    e += (Integer.lowestOneBit(e) ^ c) + (h ^ c);
                }
            }
            b = c + (this.seed * e + (Integer.reverse(c) ^ c));
            a = e - ((e ^ b) - (e >> (b & 0x1f)));
            // The cast keeps the low eight bits of (rotateLeft(a, 18) + b) ^ h.
            out[i] = (byte) (Integer.rotateLeft(a, 18) + b ^ h);
        }
        return out;
    }

    // Encodes a string, read from the end, into printable chars with a branching mixer
    public String encodeString(String input) {
        int h = this.seed, k = Integer.bitCount(h) ^ 0xd8af340, n = 227210048;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the first len characters backwards, so the encoding is reversed relative to
            // the input and has the same length, at most 64.
            char ch = s.charAt(len - 1 - i);
            int t = n - n + Integer.rotateLeft(h, h & 0x1f);
            k = k - ch + (k + this.seed);
            // The selector is the low two bits of bitCount(h) ^ t; case 1 changes only t, while
            // the other cases change only k.
            switch ((Integer.bitCount(h) ^ t) & 3) {
                case 0:
                    k -= t * k - (k + t) * 393;
                    break;
                case 1: {
                    int u = h >> (this.seed & 0x1f);
                    t = Integer.rotateRight(h, k & 0x1f) + u;
                    break;
                }
                case 2:
                    k += k >>> (t & 0x1f);
                    break;
                default: {
                    int u = h + k;
                    k -= u * 589 ^ u * 553;
                }
            }
            // Compares as signed ints, so a rotation that sets the top bit always takes the first
            // branch unless k is even smaller.
            if (Integer.rotateLeft(t, t & 0x1f) < k) {
                int u = (k + t) * 409 ^ t;
                t = Integer.rotateLeft(h, u & 0x1f) + Integer.rotateRight(u, this.seed & 0x1f) + u;
            } else {
                k = this.seed + t + Integer.rotateLeft(h, ch & 0x1f);
            }
            int shift = k & 0x1f;
            n = t ^ (h >> shift) - (t >>> shift);
            // Masking with 0x3f and adding 32 keeps each char in 32 to 95, as in encodeChars.
            sb.append((char) (((Integer.rotateLeft(n, 21) ^ h ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Mixes an int after pre-hashing it with HashMixer6
    public int mixIntLookup(int x) {
        // A new HashMixer6 is created on every call, and its mixInt result feeds both h and the
        // final expression, so this output changes whenever that class's mixing does.
        int mixed = new HashMixer6().mixInt(x);
        int h = this.seed ^ mixed;
        int b = 227210709, c = Integer.reverse(h) ^ 0xd8af5d5;
        for (int k = 4; k > 0; --k) {
            h -= this.seed + c;
            b ^= Integer.highestOneBit(b) ^ c;
        }
        // h is multiplied by seed twice, so a seed of 0 makes h 0 here, and products wrap on
        // overflow.
        for (int k = 2; k > 0; --k) h *= this.seed;
        int s = this.seed;
        int d = h - (c ^ s);
        int e = b - (Integer.reverse(s) ^ d);
        return Integer.rotateLeft(e ^ c - e + (mixed + d) * 351, 9) - c ^ d;
    }

    // Mixes bytes with a branching strategy and internal conditional adjustments
    public byte[] mixBytes4(byte[] arr, int seed) {
        int h = seed ^ this.seed, b = Integer.bitCount(h) ^ 0xd8af407, a = 227210247;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = arr[i];
            int c = a - (b - a ^ b * b);
            // b ^ b is 0, so the test is 0 >= b, true exactly when b is zero or negative.
            if ((b ^ b) >= b) {
                c = b - c + (this.seed + h) * 679;
                b += Integer.rotateLeft(c, b & 0x1f);
            } else {
                h ^= c - c;
            }
            int t = b >>> (c & 0x1f);
            int s = this.seed;
            b += t ^ b * s;
            // Compares h * s with b as signed ints, and the product wraps on overflow.
            if (h * s < b) {
                c ^= h * h ^ c - c;
            } else {
                h ^= b - b;
            }
            // & binds tighter than ^, so the x term is (x | h) ^ (h & 0x81); the sign-extended
            // byte fills the upper bits of x | h when negative.
            int u = c ^ s * h - ((x | h) ^ h & 0x81);
            a = u - u * u;
            // The cast keeps the low eight bits of (rotateLeft(a, 29) + b) ^ h.
            out[i] = (byte) (Integer.rotateLeft(a, 29) + b ^ h);
        }
        return out;
    }

    // Converts bytes into mixed bytes by xorshifts/adds derived from seed
    public byte[] mixBytes5(byte[] arr, int seed) {
        int h = seed ^ this.seed, b = Integer.reverseBytes(h) ^ 0xd8af6a8, c = 227210920;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = arr[i];
            int shift = c & 0x1f;
            b ^= (b >>> shift) - this.seed * b;
            h += c >>> shift;
            // highestOneBit works on the sign-extended byte: 5 gives 4, 0 gives 0, and any
            // negative byte gives Integer.MIN_VALUE.
            int t = c - (Integer.highestOneBit(x) ^ c);
            c = t - (t - this.seed);
            // Runs four passes; b and c feed each other through h, so each output byte reflects
            // four rounds of mixing after the byte enters through t.
            for (int k = 4; k > 0; --k) {
                b -= Integer.reverse(h) ^ b ^ (h ^ c);
                c -= (c << (h & 0x1f)) - this.seed * h;
            }
            // The cast keeps the low eight bits of (rotateLeft(c, 22) - b) ^ h.
            out[i] = (byte) (Integer.rotateLeft(c, 22) - b ^ h);
        }
        return out;
    }

    // Encodes a string, read from the end, into printable chars
    public String encodeString2(String s) {
        int h = this.seed, k = Integer.bitCount(h) ^ 0xd8af418, n = 227210264;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t;
            // The left shift can set the sign bit, making the value negative and sending it to the
            // else branch, which sets t to h.
            if (h << (k & 0x1f) >= 9) {
                h ^= n;
                int sd = this.seed;
                t = n ^ (sd * h ^ n * sd);
            } else {
                t = n - (n - h);
            }
            int u = h + (k + h) * 769;
            h = u ^ (Integer.bitCount(ch) ^ u);
            int v = t - (this.seed + t);
            k = h - k - (v + ch) * 133;
            n = v + ch * v;
            for (int j = 0; j < 3; j++) {
                n ^= n + k;
                k -= (this.seed | h) ^ h & 0x231;
            }
            // Masking with 0x3f and adding 32 keeps each char in 32 to 95; the output is reversed
            // relative to the input.
            sb.append((char) (((Integer.rotateLeft(n, 31) + k ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Generates a list of up to 64 mixed longs
    public List<Long> longList(int x) {
        int h = this.seed ^ x, a = 227210481, b = Integer.reverseBytes(h) ^ 0xd8af4f1;
        List<Long> list = new ArrayList<>();
        // A negative or zero x yields an empty list, and anything above 64 is capped. Example: x =
        // 3 gives three entries with val 2, 1, 0; x = 100 gives 64 entries.
        int max = Math.max(0, x);
        int len = Math.min(64, max);
        for (int i = 0; i < len; i++) {
            int val = len - 1 - i;
            int c = a - ((a + b) * 245 - (Integer.highestOneBit(h) ^ b));
            // & binds tighter than ^, so h becomes (b | val) ^ (b & 0x228), a value that depends
            // only on b and the countdown index.
            h = (b | val) ^ b & 0x228;
            int d = c >>> (b & 0x1f) ^ (this.seed + h) * 327;
            int shift = h & 0x1f;
            for (int k = 0; k < 3; k++) d ^= b - d;
            int s = this.seed;
            a = (d ^ h + s + (b ^ h)) * h;
            if (a + a >= val) {
                a = a - ((a >>> (s & 0x1f)) + (Integer.lowestOneBit(val) ^ h)) + (val + b) * 125;
            } else {
                b ^= Integer.rotateRight(h, shift);
            }
            // Each long packs ((rotateLeft(a, 30) + b) ^ h) as the high word and a as the low
            // word; the mask stops a negative a from sign-extending.
            list.add((long) (Integer.rotateLeft(a, 30) + b ^ h) << 32 ^ a & 0xFFFFFFFFL);
        }
        return list;
    }

    // Encodes a string into printable chars
    public String encodeString3(String s) {
        int h = this.seed, k = Integer.bitCount(h) ^ 0xd8af453, n = 227210323;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Unlike the other encoders, this reads the first 64 characters front to back, so
            // output order follows input order.
            char ch = str.charAt(i);
            for (int j = 0; j < 4; j++) {
                // Rotates h four times by the char's low five bits, so each character turns h by
                // four times that amount, modulo 32.
                h = Integer.rotateRight(h, ch & 0x1f);
                n -= h >>> (h & 0x1f);
            }
            n ^= (n | h) ^ n & 0x376;
            int t = k - (k - h);
            h += t + h;
            k = t - ((ch + t) * 285 - (Integer.bitCount(this.seed) ^ t));
            // Masking with 0x3f and adding 32 keeps each char in 32 to 95.
            sb.append((char) (((Integer.rotateLeft(n, 5) ^ h ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Splits a string into segments at mixed-hash boundaries
    public List<String> splitString(String s) {
        int h = this.seed, n = Integer.reverseBytes(h) ^ 0xd8af5a3;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char ch = str.charAt(i);
            // >> binds tighter than -, so the constant is shifted by the seed's low five bits
            // before the subtraction.
            int t = n + ((227210659 >> (this.seed & 0x1f)) - (n + 227210659));
            parts[0] = Integer.lowestOneBit(t) ^ h;
            parts[1] = h << (h & 0x1f);
            parts[2] = 227210659 * h;
            parts[3] = (0xd8af5a3 | ch) ^ 0x122;
            for (int j = 0; j < 4; j++) {
                t += parts[j] * h + ((this.seed | h) ^ h & 0x2ea);
            }
            for (int j = 2; j > 0; --j) {
                if (h + t < 18) {
                    h = (h + 227210659) * 667 ^ (Integer.reverseBytes(227210659) ^ 0xd8af5a3);
                } else {
                    h = (t >> 3) - t * 227210659;
                }
            }
            n = t - (t ^ 0xd8af5a3);
            h -= 0xd8af5a3 ^ ch;
            segment.append(ch);
            // The segment closes when bits 0 and 2 of the mixed value are both clear, checked
            // after the current char is appended, so no segment is ever empty.
            if (((Integer.rotateLeft(227210659, 21) + n ^ h) & 5) == 0) {
                out.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        // Any trailing characters are emitted as a final segment, so the segments concatenate back
        // to the first min(length, 64) characters; empty input gives an empty list.
        if (segment.length() > 0) {
            out.add(segment.toString());
        }
        return out;
    }

    // Mixes bytes with a key using the input bytes as shift amounts
    public byte[] mixBytes6(byte[] arr, int seed) {
        int h = seed ^ this.seed, b = Integer.bitCount(h) ^ 0xd8af43c, a = 227210300;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = arr[i];
            if (a + a >= 1) {
                h -= (h ^ b) - ((a | b) ^ b & 0x15f);
            }
            int s = this.seed;
            int c = b + s;
            // The input byte sets a left shift of c; a negative byte such as -1 gives 31, so the
            // top bits of x decide whether c is shifted at all.
            int d = (c * s + (c << (x & 0x1f))) * s;
            h += Integer.rotateRight(c, h & 0x1f);
            b = ((d | d) ^ d & 0xbc) + d;
            a = c - (Integer.bitCount(c) ^ c);
            // The cast keeps the low eight bits of rotateLeft(a, 30) ^ h ^ b.
            out[i] = (byte) (Integer.rotateLeft(a, 30) ^ h ^ b);
        }
        return out;
    }

    // Generates a list of up to 64 mixed longs with a branching mixer
    public List<Long> longList2(int x) {
        int h = this.seed ^ x, a = 227210286, b = Integer.bitCount(h) ^ 0xd8af42e;
        List<Long> list = new ArrayList<>();
        // As in longList, a non-positive x gives an empty list and the length caps at 64, with val
        // counting down to 0.
        int len = Math.min(64, Math.max(0, x));
        for (int i = 0; i < len; i++) {
            int val = len - 1 - i;
            a ^= Integer.reverseBytes(b) ^ h;
            // * binds tighter than &, so the selector is the low two bits of (a + h) * 217; 2 and
            // 3 share the default.
            switch ((a + h) * 217 & 3) {
                case 0:
                    h = b * b;
                    break;
                case 1:
                    b = h - h;
                    break;
                default:
                    b *= a;
            }
            Integer.reverse(this.seed);
            for (int k = 0; k < 3; k++) {
                a += this.seed + h;
            }
            int c = h + (Integer.reverseBytes(val) ^ h);
            int d = c - ((c + b) * 851 + (a >> (a & 0x1f)));
            h = d + (a + d) * 677;
            // Packs ((rotateLeft(a, 8) + b) ^ h) as the high word and a as the low word, masked
            // against sign extension.
            list.add((long) (Integer.rotateLeft(a, 8) + b ^ h) << 32 ^ a & 0xFFFFFFFFL);
        }
        return list;
    }

    // Counts mixed char hashes into 10 buckets
    public int[] hashCharsToCounts(String s) {
        int h = this.seed, k = Integer.reverseBytes(h) ^ 0xd8af63a, n = 227210810;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = h - n;
            k = k - (k + ch) + ((this.seed ^ t) + ((t | ch) ^ t & 0x3b1));
            for (int j = 3; j > 0; --j) {
                // lowestOneBit(k) is 0 or a single power of two, so the xor with h compares a
                // lightly altered h against 4 as a signed int.
                if ((Integer.lowestOneBit(k) ^ h) > 4) {
                    k -= k + ch - (t - t);
                } else {
                    h += this.seed * k;
                }
            }
            n = t - (Integer.rotateRight(h, this.seed & 0x1f) - (h + t) * 743);
            // Clearing the sign bit before % 10 keeps the index in 0 to 9. Example: -5 becomes
            // 2147483643, which leaves 3.
            int salted = ((Integer.rotateLeft(n, 24) + k ^ h) & 0x7fffffff) % 10;
            // Each char adds 1 to 4 from k's low two bits, so totals lie between len and 4 * len.
            buckets[salted] += (k & 3) + 1;
        }
        return buckets;
    }

    // Combines two ints with a branching mixer and returns a hash
    public int mixPair2(int a, int b) {
        // h is symmetric in a and b, but d = h - a uses a alone, so swapping the arguments
        // generally changes the result.
        int h = b ^ a ^ this.seed;
        int c = Integer.bitCount(h) ^ 0xd8af3de;
        int d = h - a;
        int e = 0xd8af3de ^ d;
        for (int k = 2; k >= 0; --k) {
            // Three passes with k = 2, 1, 0; the test fails only when c equals 2 * k for that
            // pass, so the first branch is the usual one.
            if (c - k != k) {
                c ^= (h + e) * 679;
            } else {
                e += Integer.bitCount(c) ^ e;
            }
        }
        int shift = a & 0x1f;
        // shift comes from a only; d is rotated right by it and also shifted arithmetically by it
        // in the second term.
        return Integer.rotateLeft(e - (Integer.rotateRight(d, shift) + (d + e)), 21) ^ (h ^ h - d + (d >> shift)) ^ d;
    }

    // Combines two ints with conditional mixing steps and returns a hash
    public int mixPair3(int a, int b) {
        int h = b ^ a ^ this.seed;
        int c = 227210807;
        int d = Integer.bitCount(h) ^ 0xd8af637;
        int e = d ^ Integer.rotateLeft(d, h & 0x1f);
        for (int k = 2; k > 0; --k) {
            // The unsigned shift of h can only shrink it as an unsigned value, but the comparison
            // is signed, so negative h tends to take the else branch.
            if (h >>> (c & 0x1f) <= h) {
                e ^= e + e - (h + c);
            } else {
                int s = this.seed;
                c += (h + s) * 101 - s * c;
            }
        }
        int f = e - (a + h ^ (Integer.reverseBytes(a) ^ e));
        int g = h - (h + f) * 981;
        int r = f * c + (f + g) * 673;
        for (int j = 0; j < 2; j++) {
            // The test uses c ^ j, so the pass index flips c's lowest bit before comparing with g
            // on the second pass.
            if ((c ^ j) >= g) {
                c -= c >>> (g & 0x1f);
            } else {
                g ^= (r + g) * 237;
            }
        }
        return r ^ (g ^ Integer.rotateLeft(c, 20));
    }

    // Folds a long array, walking from the end, into a single long
    public long mixLongs2(long[] arr) {
        int h = this.seed, k = Integer.bitCount(h) ^ 0xd8af42b, n = 227210283;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // As in mixLongs, the first 32 elements are read from the last toward index 0, each
            // folded to 32 bits by xoring its halves.
            long z = arr[len - 1 - i];
            int lo = (int) (z ^ z >>> 32);
            for (int j = 0; j < 1; j++) {
                k ^= n - lo + (h - this.seed);
                h = (n + j) * 717;
            }
            // reverse(h) ^ h reads h's low two bits against its top two bits, so the case depends
            // on both ends of h.
            switch ((Integer.reverse(h) ^ h) & 3) {
                case 0:
                    n += n + k + ((h | h) ^ h & 0x115);
                    break;
                case 1:
                    h -= Integer.rotateRight(h, h & 0x1f);
                    break;
                default:
                    h += h + k - (lo ^ h);
            }
            n += (n >> (k & 0x1f)) + (n + k) * 443;
            h += (k ^ Integer.reverseBytes(h)) - (Integer.bitCount(n) ^ n);
            // (n | n) ^ (n & 0x1bf) equals n with the bits of 0x1bf cleared, so k restarts from n
            // each element.
            k = (n | n) ^ n & 0x1bf;
        }
        // Packs (rotateLeft(n, 4) ^ h ^ k) as the high word and n as the low word, masked against
        // sign extension.
        return (long) (Integer.rotateLeft(n, 4) ^ h ^ k) << 32 ^ n & 0xffffffffL;
    }

    // Copies map entries with keys suffixed by a mixed hex value
    public Map<String, String> prefixMapKeys3(Map<String, String> in, String prefixSeed) {
        int h = this.seed;
        int n = 0xd8af488 ^ Integer.bitCount(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = (prefixSeed == null) ? "" : prefixSeed;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int s = this.seed;
            int t = ((n | h) ^ n & 0x29) + (n + s);
            // Compares t + n with 13 as signed ints, and the sum wraps on overflow, so large
            // positive values can land in the first branch.
            if (t + n < 13) {
                t += t - hk ^ h + t;
                h -= Integer.rotateLeft(n, n & 0x1f) - hk * t;
            } else {
                h = n ^ s ^ n - s;
            }
            n -= n >> (h & 0x1f) ^ (this.seed + t) * 45;
            for (int j = 0; j < 4; j++) {
                // n ^ n is 0, so 0 <= 26 always holds and every pass takes the first branch.
                if ((n ^ n) <= 26) {
                    n ^= Integer.rotateRight(h, n & 0x1f) - ((this.seed | h) ^ h & 0x175);
                } else {
                    h ^= t >>> (j & 0x1f);
                }
            }
            // The suffix is lowercase hex without leading zeros; a duplicate hashedKey replaces
            // the earlier value.
            String hashedKey = pref + key + Integer.toHexString(Integer.rotateLeft(t - ((t ^ t) + (h + n)), 6) + n ^ h);
            out.put(hashedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Encodes a string into printable chars with a branching mixer
    public String encodeString4(String s) {
        int h = this.seed, k = Integer.bitCount(h) ^ 0xd8af580, n = 227210624;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // (n | n) ^ (n & 0x280) is n with bits 7 and 9 cleared, which leaves bits 0 and 1
            // intact, so the case is simply n & 3.
            switch (((n | n) ^ n & 0x280) & 3) {
                case 0:
                    k += (h + h) * 935;
                    break;
                case 1:
                    k ^= h * ch + (k + h) * 181;
                    break;
                case 2:
                    n -= (k >> (k & 0x1f)) + n * h;
                    break;
                default:
                    h += k >> (ch & 0x1f);
            }
            int t = n + ((ch | n) ^ n & 0x1b4 ^ Integer.rotateLeft(h, this.seed & 0x1f));
            h -= this.seed ^ k ^ (Integer.reverseBytes(h) ^ h);
            n = t ^ (Integer.highestOneBit(h) ^ h);
            k ^= Integer.lowestOneBit(k) ^ n;
            // Masking with 0x3f and adding 32 keeps each char in 32 to 95, in input order.
            sb.append((char) (((Integer.rotateLeft(n, 3) - k ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Splits a string into segments based on mixed hashing heuristics
    public List<String> splitString2(String s) {
        int h = this.seed, n = Integer.bitCount(h) ^ 0xd8af3fe;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int step = 2;
            do {
                int sd = this.seed;
                // Compares a fixed constant xored with the seed against step 2 or 1; for most
                // seeds the else branch runs on both passes.
                if ((0xd8af3fe ^ sd) == step) {
                    h ^= (n + h) * 751 - Integer.rotateRight(n, h & 0x1f);
                } else {
                    n ^= (sd + 227210238) * 659 + (n + step);
                }
            } while (--step > 0);
            n -= Integer.reverse(n) ^ 0xd8af3fe;
            h = h * 227210238 + (227210238 + ch) - (n - 227210238 - (n ^ 0xd8af3fe));
            segment.append(ch);
            // The segment closes whenever the lowest bit of the mixed value is clear, checked
            // after the char is appended, so segments are never empty.
            if (((Integer.rotateLeft(227210238, 10) ^ h ^ n) & 1) == 0) {
                out.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        // Leftover characters form the last segment, so the segments concatenate back to the first
        // min(length, 64) characters.
        if (segment.length() > 0) {
            out.add(segment.toString());
        }
        return out;
    }

    // Counts mixed char hashes into 12 buckets
    public int[] hashCharsToCounts2(String s) {
        int h = this.seed, k = Integer.reverseBytes(h) ^ 0xd8af5d4, n = 227210708;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // n >> (h & 0x1f) is a signed shift, so a negative n always passes this test because
            // ch is never negative.
            if (n >> (h & 0x1f) <= ch) {
                int shift = ch & 0x1f;
                n += h - h ^ h >>> shift;
                k ^= n << shift;
            } else {
                h -= (n + h) * 939 ^ k - ch;
            }
            k ^= this.seed * n ^ ((k | n) ^ k & 0x18);
            int t = h ^ ch;
            int u = n - t;
            int v = k + h;
            n = u + (v * 185 - (h - u));
            for (int j = 3; j > 0; --j) {
                n = (n ^ t - v) + k + (k >>> (h & 0x1f));
            }
            h = (Integer.reverseBytes(k) ^ n) + (n + n - Integer.rotateLeft(n, ch & 0x1f));
            // Clearing the sign bit before % 12 keeps the index in 0 to 11. Example: -5 becomes
            // 2147483643, which leaves 3.
            int salted = ((Integer.rotateLeft(n, 26) + k ^ h) & 0x7fffffff) % 12;
            // Each char adds 1 to 4 from k's low two bits, so totals lie between len and 4 * len.
            counts[salted] += (k & 3) + 1;
        }
        return counts;
    }

    // Mixes ints, then insertion-sorts the result
    public int[] sortInts2(int[] arr, boolean asc) {
        int h = this.seed, k = Integer.reverseBytes(h) ^ 0xd8af493, n = 227210387, len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // The low two bits of h * n choose among four updates; cases 0 and 2 change only k,
            // while 1 and the default change only n.
            switch (h * n & 3) {
                case 0:
                    k += Integer.rotateLeft(n, h & 0x1f) ^ Integer.rotateRight(h, k & 0x1f);
                    break;
                case 1:
                    n -= Integer.reverse(this.seed) ^ h ^ h + k;
                    break;
                case 2:
                    k ^= (h | n) ^ h & 0x2f3;
                    break;
                default:
                    n ^= Integer.highestOneBit(this.seed) ^ k ^ (n + h) * 799;
            }
            int[] vals = new int[] {this.seed * k, Integer.highestOneBit(h) ^ n, Integer.lowestOneBit(this.seed) ^ k};
            for (int v : vals) h = Integer.highestOneBit(n) ^ k ^ (v + k) * 891;
            int t = k - (k >> (h & 0x1f) ^ h + k);
            h = (t + t) * 459 - (h >> (t & 0x1f));
            int u = t + (Integer.rotateLeft(n, h & 0x1f) ^ (Integer.lowestOneBit(t) ^ h));
            int w = x * h;
            k = u - (w ^ w);
            out[i] = Integer.rotateLeft(n, 14) - k ^ h;
        }
        // insertion sort in place
        for (int i = 1; i < out.length; i++) {
            int v = out[i], j = i - 1;
            while (j >= 0 && (asc ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    // Mixes a single int with multiple xorshift-style steps and final composition
    public int mixInt4(int x) {
        int h = this.seed ^ x, a = Integer.reverse(h) ^ 0xd8af66d, b = 227210861;
        // Three passes; a is fixed during the loop, so only b evolves, while h is xored with the
        // same highestOneBit of seed each pass.
        for (int k = 3; k > 0; --k) {
            int rotated = Integer.rotateRight(b, a & 0x1f);
            int s = this.seed;
            b -= rotated ^ b - s;
            h ^= Integer.highestOneBit(s);
        }
        int c = h - ((b | b) ^ b & 0x15d ^ h >>> (h & 0x1f));
        for (int k = 0; k < 2; k++) {
            b -= c ^ x ^ b + c;
            c += (a + a) * 799;
        }
        int d = b - a * a;
        int e = d ^ (c ^ d ^ Integer.rotateRight(a, x & 0x1f));
        int f = a + (Integer.reverseBytes(x) ^ e ^ (c + e) * 721);
        // - binds tighter than ^, so the result is (rotateLeft(e, 12) - f) ^ c.
        return Integer.rotateLeft(e, 12) - f ^ c;
    }

    // Counts occurrences of mixed trimmed string keys into a LinkedHashMap
    public Map<String, Integer> countTrimmedHexKeys2(String[] arr) {
        int h = this.seed, k = Integer.reverse(h) ^ 0xd8af5bf, n = 227210687;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String str = arr[i];
            // A null string hashes as 0 and still gets a key made of "" plus the suffix; the hash
            // is taken before trimming.
            int kh = (str == null) ? 0 : str.hashCode();
            int t = n ^ n + k + ((n | kh) ^ n & 0x2a4);
            n = t - (h + k + t * kh);
            if (k * h == h) {
                h = (h ^ Integer.rotateRight(k, k & 0x1f) + (Integer.lowestOneBit(k) ^ n) ^ Integer.reverseBytes(k))
                        + (n << (kh & 0x1f));
            } else {
                k += ((kh | n) ^ n & 0xd6) + (n + k);
            }
            k ^= Integer.rotateRight(k, h & 0x1f);
            h += n << (this.seed & 0x1f);
            // The key is the trimmed string plus a hex suffix of 0 to 31, so distinct inputs can
            // merge, as in countTrimmedHexKeys, and the counts add up.
            String key = ((str == null) ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(n, 5) + k ^ h) & 0x1f);
            counts.put(key, 1 + counts.getOrDefault(key, 0));
        }
        return counts;
    }

    // Running accumulation of mixed longs, one per input slot
    public long[] mixToLongs2(int[] arr) {
        int h = this.seed, n = Integer.reverse(h) ^ 0xd8af453, len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // Four passes with k from 3 to 0; the first branch rebuilds h from x's bit count and n
            // rather than accumulating.
            for (int k = 3; k >= 0; --k) {
                if ((Integer.lowestOneBit(this.seed) ^ h) != 227210323) {
                    h = Integer.bitCount(x) ^ n;
                } else {
                    n ^= (h | k) ^ h & 0x2d7 ^ h * k;
                }
            }
            if (Integer.rotateLeft(n, 19) < n) {
                n += 227210323 * n - (h << (n & 0x1f));
            } else {
                h += (Integer.reverseBytes(n) ^ n) - (n - n);
            }
            h -= Integer.bitCount(227210323) ^ h ^ h >> (this.seed & 0x1f);
            n = n - Integer.rotateRight(h, x & 0x1f) + h * 227210323;
            // Each slot subtracts a new 64-bit term from acc, so out[i] is minus the running sum
            // of terms 0 through i, wrapping on overflow.
            acc -= (long) (Integer.rotateLeft(227210323, 30) - n ^ h) << 32 ^ 227210323 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Buckets ints, walking from the end, into 8 TreeMap buckets
    public Map<Integer, List<Integer>> bucketIntsByMod2(int[] arr) {
        int h = this.seed, n = Integer.reverseBytes(h) ^ 0xd8af352;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reads the first 32 elements from the last toward index 0, so each bucket's list
            // holds values in reverse of input order.
            int x = arr[len - 1 - i];
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(k) ^ 0xd8af352) >= h) {
                    h = h - n ^ Integer.rotateRight(h, 18);
                } else {
                    n -= Integer.rotateLeft(227210066, h & 0x1f);
                }
            }
            int t = (this.seed + 227210066) * 51;
            n = t - t;
            // Clearing the sign bit before % 8 keeps the id in 0 to 7. Example: -5 becomes
            // 2147483643, which leaves 3.
            int bucketId = ((Integer.rotateLeft(227210066, 4) + n ^ h) & 0x7fffffff) % 8;
            // The TreeMap lists bucket ids in ascending order, and only ids actually hit appear.
            List<Integer> bucket = buckets.computeIfAbsent(bucketId, key -> new ArrayList<>());
            bucket.add(x ^ n);
        }
        return buckets;
    }

    // Counts mixed char hashes into 11 buckets with layered conditions
    public int[] hashCharsToCounts3(String s) {
        int h = this.seed, k = Integer.bitCount(h) ^ 0xd8af66c, n = 227210860;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t;
            // Rotating h by the char's low five bits and comparing signed means any negative
            // rotation takes the first branch.
            if (Integer.rotateLeft(h, ch & 0x1f) <= ch) {
                int sd = this.seed;
                h = (k + sd) * 829;
                t = Integer.rotateRight(h, sd & 0x1f) + (Integer.lowestOneBit(ch) ^ n) ^ k;
            } else {
                t = k + (k * h + (k >>> (k & 0x1f)));
            }
            n -= (n + n) * 185;
            k = t - (h - h);
            h = (Integer.reverse(k) ^ h ^ (Integer.bitCount(ch) ^ n)) + h;
            for (int j = 0; j < 2; j++) {
                // k is not changed in this loop, so both passes compute the same shift of k into
                // n.
                n = k << (k & 0x1f);
            }
            // Clearing the sign bit before % 11 keeps the index in 0 to 10. Example: -5 becomes
            // 2147483643, which leaves 8.
            int salted = ((Integer.rotateLeft(n, 16) + k ^ h) & 0x7fffffff) % 11;
            // Each char adds 1 to 4 from k's low two bits, so the eleven totals sum to between len
            // and 4 * len.
            out[salted] += (k & 3) + 1;
        }
        return out;
    }
}
