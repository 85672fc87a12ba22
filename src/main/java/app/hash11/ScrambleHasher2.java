/*
 * Deterministic hashing and scrambling routines that each fold their input through a few int
 * registers, starting from the seed field and a constant specific to the method, then derive the
 * output from those registers. Null inputs are treated as empty. Arrays are capped at 32 elements,
 * strings at 64 chars, grids at 16 rows by 16 columns, and generated lists at 64 entries. No
 * method keeps state between calls, so results depend only on the arguments and the current seed.
 * Some methods then sort, count, group or split using the derived values.
 */
package app.hash11;

import app.hash29.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines; every input is truncated to a small fixed size before mixing.
 */
public final class ScrambleHasher2 {
    /**
     * Public and mutable, and read by every method, so assigning a new value changes all later
     * outputs; for a fixed value, each method returns the same result for the same arguments.
     */
    public int seed = 307040;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer, so two fresh instances give identical
     * results.
     */
    public ScrambleHasher2() {
        salt = 754770189L;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a, b and c, two mixing rounds per cell. Null
     * rows are skipped, and a null or empty matrix returns the value packed from the starting
     * registers.
     */
    public long checksumMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2CFCE40E;
        int c = 0x2CFCE40E;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within the capped width: for a row of length 20,
                // cols is 16, so indices 15 down to 0 are read and 16..19 are ignored.
                int v = matrix[i][cols - 1 - j];
                for (int k = 0; k < 2; k++) {
                    if ((b + b) * 313 <= c) {
                        b ^= (seed + b) * 243;
                    } else {
                        c = (b ^ b) - (a >>> (a & 31));
                    }
                }
                int d = a - (b >> (seed & 31));
                a = d + Integer.rotateRight(b, d & 31);
                // v enters only here, bit-reversed, so every cell changes b and, through b, the
                // next cell's a and d.
                b = (b ^ (Integer.reverse(c) ^ a ^ c + c)) + a + (Integer.reverse(v) ^ c);
            }
        }
        // Shifts bind before &, and & before ^. The mixed int is widened to long and moved into
        // the high 32 bits, whose low 32 bits are then zero. The low 32 bits of the result are
        // therefore exactly c, zero-extended by the mask.
        return (long) (Integer.rotateLeft(c, 26) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Starts from seed ^ target, so the per-element values depend on the target being searched
     * for. Returns the index of the last of the first 32 elements whose derived value equals
     * target, or -1 when there is no match or arr is null.
     */
    public int findIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x2CFCE3B4;
        int c = 0x2CFCE3B4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int d = c - ((a ^ Integer.lowestOneBit(c)) - (b - c));
            int shift = value & 31;
            // shift takes the low five bits of the element, so values differing only above bit 4
            // still rotate b by the same amount.
            int e = (b + value) * 561 + Integer.rotateLeft(b, shift);
            for (int k = 0; k < 4; k++) {
                if (d - d <= k) {
                    e ^= Integer.reverse(e);
                } else {
                    b ^= e - d - (e - b);
                }
            }
            for (int k = 0; k < 3; k++) {
                b ^= d - seed == e ? d ^ d : ((e | b) ^ e & 0x19B) - (b + d) * 887;
            }
            a = e ^ (b + d) * 945 - ((seed | e) ^ e & 8);
            c = d + (a - a) - (a >> shift ^ b >> (a & 31));
            // A later match overwrites an earlier one, so with matches at 3 and 7 the result is 7.
            if ((Integer.rotateLeft(c, 10) + b ^ a) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes x, y and seed, takes a gcd of the two adjusted magnitudes, and XORs that gcd with the
     * final registers.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x2CFCE124;
        int c = 0x2CFCE124;
        int d = b + (0x2CFCE124 * b - (Integer.reverseBytes(0x2CFCE124) ^ b));
        for (int k = 0; k < 2; k++) {
            if ((Integer.lowestOneBit(c) ^ a) > k) {
                c -= a ^ d;
            } else {
                d -= d >>> (k & 31);
            }
        }
        int shift = a & 31;
        int e = c ^ a >> (seed & 31) ^ ((a | d) ^ a & 0x265) + (d << shift);
        int f = e - ((a | seed) ^ a & 0xA4 ^ e - x);
        if (((seed | d) ^ d & 0x15E) > x) {
            Integer.rotateLeft(a, shift);
        } else {
            a -= d >> shift;
        }
        int sq = a * a;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 0..255 and then 1 makes both operands at least 1, so the loop below ends with t >= 1.
        long t = Math.abs((long) x) + (a & 0xFF) + 1L;
        long u = Math.abs((long) y) + (f & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (u != 0L) {
            long tmp = t;
            t = u;
            // Example trace with t = 12 and u = 18: the first step gives t = 18, u = 12; then t =
            // 12, u = 6; then t = 6, u = 0, so the gcd is 6.
            u = tmp % u;
        }
        // The int on the right is sign-extended when XORed with the long gcd, so a negative mix
        // sets all the high 32 bits of the result.
        return t ^ (a ^ Integer.rotateLeft(f, 8) + sq);
    }

    /**
     * Derives b, c and d from x and seed, stores four values derived from them in mixes, and folds
     * each one into e in array order before the final combination.
     */
    public int mixInts(int x) {
        int[] mixes = new int[4];
        int b = Integer.bitCount(seed ^ x) ^ 0x2CFCE316;
        int c = 0x2CFCE316 - Integer.rotateLeft(0x2CFCE316, 22);
        int d = (Integer.lowestOneBit(x) ^ c) - Integer.rotateRight(c, seed & 31);
        int e = d ^ (d ^ b);
        mixes[0] = e >> (e & 31);
        mixes[1] = b - c;
        mixes[2] = b << (x & 31);
        mixes[3] = c ^ c;
        for (int mix : mixes) {
            e ^= b - mix ^ (seed ^ b);
        }
        int f = b - ((c << (b & 31)) - Integer.rotateRight(b, c & 31));
        return Integer.rotateLeft(c, 8) + f ^ e;
    }

    /**
     * Splits the first 64 chars into consecutive chunks. The chunk boundaries depend on seed and
     * on every character read so far. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int a = seed;
        Integer.reverseBytes(a);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int c = 0x2CFCE20A;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = a + (c - c) - (c >>> (c & 31));
            int e;
            int k = 4;
            do {
                e = (Integer.reverseBytes(seed) ^ d) + (Integer.reverseBytes(ch) ^ d);
                c = Integer.rotateRight(d, c & 31);
            } while (--k > 0);
            c += Integer.reverse(e) ^ c;
            a = (d + c) * 353 + (e - d);
            int f = e - (((seed | e) ^ e & 0x32C) + (e >>> (a & 31)));
            cur.append(ch);
            // Closes the current chunk after ch whenever bit 1 of the derived value is 0. Each
            // chunk gets at least one char before it can be added, so no chunk is empty.
            if (((Integer.rotateLeft(c, 9) + f ^ a) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail that had no boundary after its last char. Joining all the chunks gives
        // back exactly the first min(length, 64) chars.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Builds each output key as prefix + key + hex digest of the running state. The key's hashCode
     * feeds that state, so earlier entries affect later digests. Values are kept as
     * String.valueOf, so a null key or value becomes "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2CFCE4C4;
        int c = 0x2CFCE4C4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns the empty LinkedHashMap; otherwise the output follows the source's
        // iteration order.
        if (source == null) return out;
        String header = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            c += a ^ c ^ b * code;
            int d = b - ((c << (code & 31)) - (a + a));
            // Two passes, k = 1 then 0; the branch taken depends on (c + d) * 149, which may
            // overflow.
            for (int k = 1; k >= 0; k--) {
                if ((c + d) * 149 < k) {
                    a -= c << (c & 31);
                } else {
                    c += d * c - (a - a);
                }
            }
            b = c - d;
            // toHexString prints the int unsigned with no leading zeros, so the suffix is 1 to 8
            // hex chars.
            String digest = key + Integer.toHexString(Integer.rotateLeft(c, 15) ^ a ^ b);
            // put replaces a value on a repeated key, so when two entries produce the same output
            // key the later one wins.
            out.put(header + digest, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string plus a one- or two-char
     * hex suffix taken from the mixing state.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2CFCE3DE;
        int c = 0x2CFCE3DE;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and, on the key side, becomes "" before its suffix is
            // added.
            int h = s == null ? 0 : s.hashCode();
            int d = c ^ (a + c) * 265;
            c = d + (d * b + d * h);
            for (int k = 2; k > 0; k--) {
                if (((a | k) ^ a & 0x3E) >= k) {
                    c ^= ((a | h) ^ a & 0x161) - (c + c) * 343;
                } else {
                    a -= Integer.rotateRight(b, b & 31);
                }
            }
            b = (a ^ c) - (c >> (h & 31));
            a += Integer.lowestOneBit(seed) ^ b ^ (h ^ c);
            String key = arr[i] == null ? "" : arr[i].trim();
            // The mask gives 0..31, so the suffix is "0" through "1f". Keys can collide across
            // strings: "a" with suffix "1f" and "a1" with suffix "f" both give "a1f".
            String k2 = key + Integer.toHexString((Integer.rotateLeft(c, 22) - b ^ a) & 0x1F);
            Integer prev = map.get(k2);
            // The first sighting of a key stores 1; each later one stores the previous count + 1.
            map.put(k2, prev == null ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Same capping and null handling as checksumMatrix, but cells are read left to right in
     * row-major order, with a four-round inner loop. The low 32 bits of the result are again c.
     */
    public long hashGrid(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2CFCE3B3;
        int c = 0x2CFCE3B3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // The product can overflow, so this test depends on wrapped int arithmetic rather
                // than on the sign of b + v alone.
                if ((b + v) * 609 >= b) {
                    b -= a ^ v;
                }
                c = ((a | a) ^ a & 0x14A) + ((a | v) ^ a & 0x272);
                int d = a ^ (c + b) * 553 + (Integer.highestOneBit(a) ^ a);
                b = b - ((Integer.highestOneBit(c) ^ c) - (d >>> (b & 31))) + ((d | d) ^ d & 0x26E);
                for (int k = 3; k >= 0; k--) {
                    if (seed * b <= k) {
                        c = c & 0x2A2 ^ (c | v) ^ (c + d) * 33;
                    } else {
                        d -= (c | d) ^ c & 0x71 ^ (Integer.reverseBytes(d) ^ c);
                    }
                }
                a = d + (Integer.rotateLeft(b, d & 31) - (v + c) * 345);
            }
        }
        return (long) (Integer.rotateLeft(c, 26) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Spreads up to 64 chars across six buckets, reading from the last of the first 64 chars back
     * to the first.
     */
    public int[] charHistogram(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2CFCE192;
        int c = 0x2CFCE192;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = a - (c + ch) * 895;
            c = Integer.lowestOneBit(d) ^ d ^ d >> (b & 31);
            Integer.reverse(c);
            for (int k = 0; k < 4; k++) {
                b += c + d ^ d >>> (b & 31);
            }
            a = d - (b - b ^ b - c);
            // Clearing the sign bit before % keeps the index in 0..5 even when the mixed value is
            // negative.
            int idx = ((Integer.rotateLeft(c, 25) ^ a ^ b) & 0x7FFFFFFF) % buckets.length;
            // Each char adds 1 to 4, so the bucket total for n chars lies between n and 4n; "ab"
            // gives a total of 2 to 8.
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * count is clamped to 0..64, so a negative count returns an empty list. count is also mixed
     * into a, so generateLongs(3) is generally not a prefix of generateLongs(4).
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x2CFCE11C;
        int c = 0x2CFCE11C;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // t counts down from n - 1 to 0 and feeds b, so each entry also depends on how many
            // entries remain.
            int t = n - 1 - i;
            for (int k = 0; k < 3; k++) {
                int d = c + (Integer.reverseBytes(c) ^ c);
                c = d * d;
            }
            a = a - a ^ c + seed;
            b = b - (a ^ seed) + (t + a);
            // Subtraction binds before &, so mod is (a - b) & 3, in 0..3.
            int mod = a - b & 3;
            switch (mod) {
                case 0: c += b * c; break;
                case 1: b = (b & 0x3D2 ^ (b | c)) + Integer.rotateRight(c, a & 31); break;
                case 2: c -= seed; break;
                case 3: b -= a * c ^ (b + c) * 485; break;
                default: b = c * a + (Integer.lowestOneBit(seed) ^ a);
            }
            // Each entry packs the mixed value into the high 32 bits and c into the low 32 bits,
            // as in checksumMatrix.
            out.add((long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Derives one int from x ^ seed through four rounds that update c and b.
     */
    public int mixSeed(int x) {
        int a = x ^ seed;
        int b = Integer.bitCount(a) ^ 0x2CFCE159;
        int c = 0x2CFCE159;
        int d = Integer.rotateLeft(0x2CFCE159, a & 31) ^ b - seed;
        int e = d - d;
        for (int k = 0; k < 4; k++) {
            c -= Integer.rotateLeft(b, seed & 31) - seed * c;
            b -= (e + e) * 677;
        }
        return e ^ Integer.rotateLeft(c, 5) - b;
    }

    /**
     * Passes x through IntMixer.mixIntB first; the branch below compares the derived d against
     * that result.
     */
    public int combineValue(int x) {
        int mixed = new IntMixer().mixIntB(x);
        int a = seed ^ mixed;
        int b = Integer.reverse(a) ^ 0x2CFCE245;
        int c = 0x2CFCE245 ^ ((0x2CFCE245 | b) ^ 0x240) + (b & 0x14C ^ (b | a));
        int d = c - ((a ^ c) + (a - a));
        int e = d + a;
        if ((Integer.highestOneBit(d) ^ d) != mixed) {
            e = (d - e ^ Integer.reverse(a)) - (a << (d & 31));
        } else {
            a -= (a + a) * 259;
        }
        int f = seed * a ^ (Integer.reverseBytes(d) ^ d) ^ a;
        return f + ((e + d) * 443 + Integer.rotateRight(f, f & 31)) ^ Integer.rotateLeft(d, 6) + e;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, keyed by k ^ seed. Null input
     * gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int k) {
        int a = k ^ seed;
        int b = Integer.bitCount(a) ^ 0x2CFCE45D;
        int c = 0x2CFCE45D;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int d = a ^ Integer.rotateLeft(a, a & 31);
            int e;
            // v is a signed byte (-128..127), widened to int for this comparison.
            if ((Integer.reverse(c) ^ b) == v) {
                c = d >>> (c & 31);
                e = d ^ d;
            } else {
                e = b ^ d - seed;
            }
            int f = c - c;
            b = e - f;
            if (Integer.rotateRight(c, d & 31) <= 1) {
                a = d ^ Integer.rotateRight(b, c & 31) + b * v;
            } else {
                a = d ^ Integer.rotateRight(b, b & 31) + f;
            }
            c -= v + c;
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 10) + b ^ a);
        }
        return out;
    }

    /**
     * Output length is min(arr.length, 32), and each slot is filled from the running state in
     * input order.
     */
    public int[] sortedInts(int[] arr) {
        int a = seed;
        Integer.reverse(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int c = 0x2CFCE25D;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int b = a + c;
            c += ((c | b) ^ c & 0x32D) > c ? c - seed ^ b + b : b + a + (Integer.reverse(a) ^ b);
            int d = a + (c >>> (c & 31) ^ b * a);
            c = b * seed + seed + (d >> (b & 31));
            a = d - seed * c >> (c & 31);
            out[i] = Integer.rotateLeft(c, 15) + b ^ a;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int through the running state, which carries over
     * from one element to the next.
     */
    public int[] mapInts(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2CFCE20C;
        int c = 0x2CFCE20C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = c - a * seed;
            int e = a * seed;
            int sq = b * b;
            int f;
            // sq can wrap negative on overflow, and in that case the else branch is taken.
            if (sq > 15) {
                f = d - (v + d) * 303;
                e += f >>> (b & 31);
            } else {
                f = d ^ (d << (v & 31) ^ (Integer.lowestOneBit(seed) ^ d));
            }
            a = e + (seed + b);
            c = f ^ sq + (b - b);
            for (int k = 1; k >= 0; k--) {
                b += c ^ Integer.lowestOneBit(b);
                c = ((b | a) ^ b & 0x128) + (b + k) * 583;
            }
            out[i] = Integer.rotateLeft(c, 7) ^ a ^ b;
        }
        return out;
    }

    /**
     * Hashes up to 64 chars with key k. Null or empty input returns the mix of the starting
     * registers.
     */
    public int hashString(String s, int k) {
        int a = k ^ seed;
        int b = Integer.bitCount(a) ^ 0x2CFCE401;
        int c = 0x2CFCE401;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            Integer.rotateRight(a, seed & 31);
            for (int j = 0; j < 2; j++) {
                b -= b * b;
            }
            int d = c + a * seed;
            c = d ^ ch * d;
            a = c - b ^ a * ch + (b - a);
            // c + 1 != 1 holds exactly when c is nonzero, including after wraparound.
            if (c + 1 != 1) {
                c += b ^ b;
            } else {
                a = ((b | seed) ^ b & 0x2CC) - (a - seed);
            }
            b ^= c - c;
        }
        return Integer.rotateLeft(c, 14) - b ^ a;
    }

    /**
     * Maps each of the first 32 ints through the running state; the low two bits of b ^ v choose
     * which register update runs first.
     */
    public int[] scrambleInts(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2CFCE35E;
        int c = 0x2CFCE35E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            switch ((b ^ v) & 3) {
                case 0: c ^= (a ^ c) + (c ^ b); break;
                case 1: c += seed + b; break;
                case 2: c = (b + b) * 801; c += b - seed; break;
                case 3: b = Integer.rotateLeft(c, b & 31); break;
                default: b = Integer.rotateRight(c, b & 31) - ((seed | c) ^ c & 0x11A);
            }
            int d = c - b;
            int e = d + (d - a);
            b ^= a + b;
            c = e - (e << (e & 31));
            Integer.rotateRight(c, b & 31);
            int f = c * v - ((v | b) ^ b & 0x23C);
            a = f ^ c * f + (f + f) * 355;
            out[i] = Integer.rotateLeft(c, 12) ^ a ^ b;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from the running state. The state is fed by
     * the low 32 bits of the value's IEEE-754 representation.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2CFCE47A;
        int c = 0x2CFCE47A;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Casting the long to int keeps the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            a = a - seed - (c >>> (bits & 31));
            if ((Integer.reverseBytes(b) ^ a) >= 0) {
                a ^= Integer.rotateRight(b, a & 31) - (seed + c) * 773;
            } else {
                b = Integer.lowestOneBit(seed) ^ c ^ a;
            }
            int d = a + b;
            switch (d * 469 & 3) {
                case 0: b ^= c ^ a; break;
                case 1: a ^= d * 601 + (Integer.highestOneBit(a) ^ c); break;
                case 2: c -= b * b; break;
                case 3: b ^= seed + c - (b ^ b); break;
                default: b += a - b ^ Integer.rotateLeft(b, b & 31);
            }
            c ^= b * a - (a << (seed & 31));
            b ^= b * c ^ c - b;
            // The numerator is 1..128 and the denominator |b| + 1 is at least 1. Example: masked
            // bits 5 and b = 2 scale 1.5 by 6 / 3, giving 3.0. NaN stays NaN, and zero stays zero.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 2) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Same counting scheme as countStrings: trimmed string plus a "0".."1f" suffix, with the count
     * incremented per key. Only the mixing steps differ.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2CFCE41F;
        int c = 0x2CFCE41F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int d = c ^ (b >>> (a & 31)) - (b - a);
            a ^= d + d - ((seed | b) ^ b & 0x344);
            for (int k = 0; k < 3; k++) {
                d ^= a << (b & 31);
            }
            for (int k = 0; k < 4; k++) {
                if (((d | a) ^ d & 0x151) >= b) {
                    a -= a - h + (a - d);
                } else {
                    d -= d << (seed & 31);
                }
            }
            c = d + (a - b);
            String key0 = arr[i] == null ? "" : arr[i].trim();
            String k2 = key0 + Integer.toHexString((Integer.rotateLeft(c, 15) ^ a ^ b) & 0x1F);
            Integer prev = map.get(k2);
            map.put(k2, prev == null ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Single-value mix of x and seed; the branch at 521 picks between two ways of deriving h.
     */
    public int mixScalar(int x) {
        int a = seed ^ x;
        int bits = Integer.bitCount(a);
        int b = bits ^ 0x2CFCE1E1;
        int c = a + (b + seed);
        int d = b + (((c | b) ^ c & 0x267) - bits);
        int e = c - ((c + c) * 81 - (c - seed));
        int shift = x & 31;
        int f = e + ((e << shift) + (d >>> shift));
        int g = f - Integer.rotateLeft(f, d & 31);
        int h;
        if (((seed | d) ^ d & 0x3A6) > 0x2CFCE1E1) {
            g -= g + g - (x + 0x2CFCE1E1) * 335;
            h = Integer.reverseBytes(0x2CFCE1E1) ^ g ^ d;
        } else {
            h = g * 0x2CFCE1E1 + d;
        }
        return g ^ Integer.rotateLeft(0x2CFCE1E1, 26) - h;
    }

    /**
     * Each step packs a per-element mix into a long and XORs it into acc. out[i] is therefore the
     * XOR of steps 0 through i, and out[i] ^ out[i - 1] gives back step i.
     */
    public long[] cumulativeHashes(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2CFCE289;
        int c = 0x2CFCE289;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = c + c;
            b -= d;
            int e = a ^ Integer.rotateLeft(a, a & 31) + (c ^ c) ^ Integer.rotateRight(b, b & 31) - d * 29;
            for (int k = 0; k < 4; k++) {
                c -= b & 0x150 ^ (b | v) ^ c << (e & 31);
                b ^= e - c ^ b * b;
            }
            a = c * b - (c + b);
            acc ^= (long) (Integer.rotateLeft(c, 4) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one byte per input byte (first 32 only), keyed by k ^ seed. The inner loop runs
     * four rounds per byte.
     */
    public byte[] obfuscateBytes(byte[] input, int k) {
        int a = k ^ seed;
        int b = Integer.reverse(a) ^ 0x2CFCE3EA;
        int c = 0x2CFCE3EA;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int d = c ^ ((seed | c) ^ c & 0x1CF) + (b + c);
            b = (a + d) * 63;
            c = d ^ d + v + (d ^ a);
            a -= b >>> (c & 31);
            for (int j = 0; j < 4; j++) {
                a -= (Integer.lowestOneBit(v) ^ a) + (b ^ c);
                b ^= a + j - ((seed | b) ^ b & 0x292);
            }
            out[i] = (byte) (Integer.rotateLeft(c, 23) + b ^ a);
        }
        return out;
    }

    /**
     * Derives one int from x and seed; the low two bits of e choose one of four final updates to c
     * or d.
     */
    public int mixBits(int x) {
        int a = seed ^ x;
        int b = (Integer.reverseBytes(a) ^ 0x2CFCE34B) * x;
        int c = a + (b + a);
        int shift = x & 31;
        Integer.rotateLeft(c, shift);
        int cShift = c & 31;
        Integer.rotateRight(c, cShift);
        Integer.rotateRight(b, cShift);
        for (int i = 0; i < 3; i++) {
            b ^= (c + c) * 225;
        }
        int d = 0x2CFCE34B ^ (c ^ x);
        int e = b ^ d;
        int mode = e & 3;
        if (mode == 0) {
            c += d + b ^ Integer.rotateLeft(b, d & 31);
        } else if (mode == 1) {
            c ^= (x + d) * 969 - e;
        } else if (mode == 2) {
            d -= d * b ^ Integer.rotateRight(d, shift);
        } else {
            c += c >> shift ^ ((c | d) ^ c & 0x20);
        }
        return Integer.rotateLeft(d - (c + c), 4) + b ^ c;
    }

    /**
     * Produces one byte per input byte (first 32 only), keyed through the bit count of k ^ seed.
     * Each output stays at the position of its input byte.
     */
    public byte[] shuffleBytes(byte[] input, int k) {
        int b = Integer.bitCount(k ^ seed) ^ 0x2CFCE237;
        int c = 0x2CFCE237;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int d = b * c - (c ^ v);
            if (b * d < v) {
                d = d - ((b | v) ^ b & 0x277) - (Integer.lowestOneBit(c) ^ b);
            } else {
                c ^= (d ^ v) + (c + c) * 225;
            }
            int e = d ^ Integer.rotateLeft(d, seed & 31) + ((d | v) ^ d & 0x349);
            c += (e >> (v & 31)) + (e + c) * 823;
            // The rotation amount comes from b, which is fixed for the whole call, while c changes
            // with every byte.
            out[i] = (byte) (Integer.rotateLeft(c, b & 31) ^ Integer.rotateLeft(c, 23) - b);
        }
        return out;
    }

    /**
     * count is clamped to 0..64 and mixed into a, like generateLongs; each entry packs the mix
     * into the high 32 bits and c into the low 32 bits.
     */
    public List<Long> generateSeries(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x2CFCE3F0;
        int c = 0x2CFCE3F0;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            c += (n - 1 - i) * b - seed * c;
            int d = a ^ a - c;
            for (int k = 0; k < 3; k++) {
                int e = c - c * c;
                c = e ^ (e ^ b) - (d ^ k);
            }
            a = d - (b + c) * 897;
            b += Integer.rotateLeft(c, c & 31);
            out.add((long) (Integer.rotateLeft(c, 17) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Reads the first 64 chars from the last one back to the first, so each word holds its chars
     * in reverse. For "abc" with no split the result is {"cba"}.
     */
    public String[] splitWords(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2CFCE1FA;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int c = b + ((seed + 0x2CFCE1FA) * 339 ^ a * a);
            int e = 4;
            do {
                a ^= ((c | a) ^ c & 0x1D3) + (a >> (ch & 31));
                c >>>= c & 31;
                e--;
            } while (e > 0);
            a ^= (c + a) * 741 ^ (Integer.reverse(c) ^ 0x2CFCE1FA);
            b = c - ((Integer.reverseBytes(c) ^ a) - (0x2CFCE1FA ^ a));
            cur.append(ch);
            int z = Integer.rotateLeft(0x2CFCE1FA, 21) - b ^ a;
            // A word ends after ch whenever bit 2 of z is 0. Because a char is appended first,
            // every word has at least one char.
            if ((z & 4) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[0]);
    }

    /**
     * Derives one int from a, b and seed; the rotation test at 678 chooses how x is formed and
     * whether c is updated again.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x2CFCE340;
        int e = 0x2CFCE340 - ((0x2CFCE340 ^ c) - 1383482496);
        int f = d - ((c | e) ^ c & 0x28F);
        int g = e - (f >>> (c & 31));
        int h = g - ((f + g) * 221 + (f + seed) * 739);
        int x;
        if (Integer.rotateRight(c, seed & 31) > a) {
            x = h + (c + seed) * 163;
            c -= (x >>> (a & 31)) - Integer.rotateRight(x, seed & 31);
        } else {
            x = h - ((h | a) ^ h & 0x144);
        }
        int t = Integer.reverse(a) ^ x ^ f;
        return c ^ Integer.rotateLeft(x, 26) - t;
    }

    public long checksumGrid(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2CFCE29D;
        int c = 0x2CFCE29D;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = b ^ ((matrix[i][cols - 1 - j] | b) ^ b & 0x174) - ((a | a) ^ a & 0x126);
                int m = v * v & 3;
                if (m == 0) {
                    v ^= Integer.reverseBytes(seed) ^ v;
                } else if (m == 1) {
                    c = (seed + a) * 957;
                } else {
                    a += (seed + c) * 295;
                }
                a -= c >> (seed & 31);
                int e = v ^ a;
                for (int k = 0; k < 2; k++) {
                    e = (c + seed) * 949;
                    a = seed * a - a * e;
                }
                c ^= (c + e) * 883;
                b = e ^ a - seed;
            }
        }
        // Packs the mixed value into the high 32 bits and c into the low 32 bits.
        return (long) (Integer.rotateLeft(c, 6) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Same scaling formula as scaleDoubles, fed by the low 32 bits of each value's IEEE-754
     * representation. Only the register updates differ.
     */
    public double[] warpDoubles(double[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2CFCE19C;
        int c = 0x2CFCE19C;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int mant = (int) Double.doubleToLongBits(arr[i]);
            int d = a + a;
            switch (d & 3) {
                case 0: b ^= Integer.rotateRight(b, seed & 31); break;
                case 1: c += (c + c) * 297 + ((a | mant) ^ a & 0x390); break;
                case 2: b -= (a ^ a) - Integer.rotateLeft(b, seed & 31); break;
                case 3: b += a * mant; break;
                default: c *= a;
            }
            c ^= d * 359 ^ Integer.rotateLeft(a, a & 31);
            a += b * c + (a - mant);
            b ^= Integer.lowestOneBit(b) ^ b;
            out[i] = arr[i] * (((Integer.rotateLeft(c, 20) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys of trimmed string plus a "0".."1f" suffix; the hash
     * feeds c before the switch.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2CFCE1A1;
        int c = 0x2CFCE1A1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            b += (b >>> (b & 31)) + (a + a) * 5;
            a ^= (c + a) * 931;
            c += h ^ c ^ Integer.rotateRight(a, seed & 31);
            int shift = b & 31;
            // >>> binds before &, so z is bits shift and shift + 1 of c, in 0..3.
            int z = c >>> shift & 3;
            switch (z) {
                case 0: c += (b + b) * 83; break;
                case 1: c = seed * a; break;
                case 2: a ^= c - c; break;
                case 3: b = Integer.rotateRight(a, shift) ^ a >> (c & 31); break;
                default: a -= (b + c) * 597 + Integer.rotateRight(b, a & 31);
            }
            String key = arr[i] == null ? "" : arr[i].trim();
            String k2 = key + Integer.toHexString((Integer.rotateLeft(c, 18) - b ^ a) & 0x1F);
            Integer prev = map.get(k2);
            int nc = prev == null ? 1 : prev + 1;
            map.put(k2, nc);
        }
        return map;
    }

    /**
     * Hashes up to 64 chars with key k. Each char's comparison against c ^ z picks one of two
     * updates to a.
     */
    public int hashWithSeed(String s, int k) {
        int a = k ^ seed;
        int b = Integer.bitCount(a) ^ 0x2CFCE4D9;
        int c = 0x2CFCE4D9;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int z = a ^ (a ^ seed) - Integer.rotateLeft(c, seed & 31);
            if ((c ^ z) < ch) {
                c -= b ^ seed;
                a = z ^ (b << (seed & 31) ^ (c + c) * 107);
            } else {
                a = z - (b + ch);
            }
            c ^= (b ^ b) + Integer.rotateRight(a, a & 31);
            b = b + (Integer.rotateRight(c, c & 31) ^ c * ch) + (c - c - (ch ^ c));
        }
        return Integer.rotateLeft(c, 8) ^ a ^ b;
    }

    /**
     * First derives one int per input element, then sorts those derived ints, not the inputs, in
     * place.
     */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int b = Integer.reverseBytes(seed) ^ 0x2CFCE2B3;
        int c = 0x2CFCE2B3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = (b ^ c) + (c - c);
            int e = b + (b * seed - (v + d));
            int f = e + (e * c + c * c);
            c -= f ^ seed;
            b = f ^ ((f | d) ^ f & 0x15E) + ((c | d) ^ c & 0x21A);
            Integer.reverseBytes(b);
            int shift = d & 31;
            Integer.rotateRight(c, shift);
            for (int k = 0; k < 3; k++) {
                b += Integer.rotateLeft(b, shift) ^ (Integer.highestOneBit(seed) ^ c);
            }
            out[i] = Integer.rotateLeft(c, 3) - b ^ d;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison stops shifting at equal values, so ties keep their order. Trace
            // ascending on [3, 1, 2]: key 1 shifts 3 to give [1, 3, 2]; key 2 shifts 3 to give [1,
            // 2, 3].
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Walks the same capped grid right to left, three rounds per cell, and packs a, b and c into a
     * long with c in the low 32 bits.
     */
    public long foldGrid(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2CFCE3C0;
        int c = 0x2CFCE3C0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                a = (c << (a & 31)) + (a ^ seed);
                b = seed + a;
                int e = 3;
                do {
                    a += b - a - ((b | a) ^ b & 0x3D7);
                    c -= seed ^ a;
                    e--;
                } while (e > 0);
            }
        }
        return (long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Same scheme as findIndex with different mixing: returns the last of the first 32 indices
     * whose derived value equals target, or -1.
     */
    public int findLastIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = 0x2CFCE294 ^ Integer.reverseBytes(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b = (b ^ b) - (a << (b & 31));
            Integer.bitCount(seed);
            int c = (Integer.reverseBytes(v) ^ b) - Integer.rotateRight(b, a & 31);
            int d = a ^ c >> (seed & 31);
            int rot = Integer.rotateLeft(b, v & 31);
            a = d - (rot ^ c << (seed & 31));
            if (b + c != 19) {
                c += v * b;
                a ^= seed * a;
            } else {
                b -= b + b;
            }
            int shift = b & 31;
            Integer.rotateRight(a, shift);
            for (int k = 0; k < 3; k++) {
                a ^= Integer.rotateLeft(c, shift);
            }
            if ((Integer.rotateLeft(c, 4) - b ^ a) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Derives one int per element, then selection-sorts the derived values; desc reverses the
     * order.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2CFCE3E4;
        int c = 0x2CFCE3E4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = a - (b ^ a ^ b - c);
            if (b >> (b & 31) <= v) {
                d -= (d >> (v & 31)) + (Integer.highestOneBit(c) ^ c);
                c += seed + d;
            } else {
                b ^= (c << (c & 31)) + (b + b);
            }
            a = (d >>> (d & 31) ^ (v + c) * 717) - (Integer.reverse(b) ^ c);
            out[i] = Integer.rotateLeft(c, 30) + b ^ a;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first extreme value found. The swap can move an
                // equal value past others, so ties do not keep their order.
                if (desc ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Visits the first 32 elements from the last to the first and puts v ^ b, not v itself, into
     * one of ten buckets keyed 0..9.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2CFCE271;
        int c = 0x2CFCE271;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = 2;
            do {
                c = c + b ^ seed * a;
                t--;
            } while (t > 0);
            a += (b + v) * 911;
            int d = (c ^ ((a + b) * 455 ^ c - 1)) - ((Integer.reverse(b) ^ b) + (a >> (b & 31)));
            int e = a + d;
            int f = e - e;
            b = f - ((seed ^ a) + Integer.rotateLeft(f, v & 31));
            c = d - (b - d + (a >> (a & 31)));
            // Masking the sign bit before % 10 keeps the key in 0..9.
            int k = ((Integer.rotateLeft(c, 3) - b ^ a) & 0x7FFFFFFF) % 10;
            // Buckets appear in the order of their first use, and each list keeps the order in
            // which values were visited.
            buckets.computeIfAbsent(k, x -> new ArrayList<>()).add(v ^ b);
        }
        return buckets;
    }

    /**
     * Same scaling formula as scaleDoubles, with the low 32 bits of each value's bits feeding c, d
     * and a.
     */
    public double[] normalizeDoubles(double[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2CFCE2F0;
        int c = 0x2CFCE2F0;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int mant = (int) Double.doubleToLongBits(arr[i]);
            c ^= a + c + (Integer.lowestOneBit(b) ^ c);
            int d = a + (((b ^ (c ^ mant)) + mant) * 417 ^ (c ^ a));
            int rot = Integer.rotateLeft(c, 1);
            b = rot ^ seed * rot;
            a = d + (c - mant);
            out[i] = arr[i] * (((Integer.rotateLeft(c, 15) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Like gcdMix: adjusts |x| and |y| by 1..256, takes their gcd, then XORs in the mixed
     * registers. Both operands are at least 1, so the result before the XOR is positive.
     */
    public long gcdHash(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2CFCE34D;
        int c = 0x2CFCE34D;
        int d = a ^ 0x2CFCE34D;
        if ((0x2CFCE34D + x) * 657 != b) {
            c = Integer.reverseBytes(d) ^ b;
            b -= d - seed - (b + c);
        } else {
            d ^= Integer.lowestOneBit(seed) ^ 0x2CFCE34D;
        }
        int e = c - seed;
        int f = (Integer.rotateRight(c, c & 31) ^ e) + (d ^ b);
        int g = d + Integer.rotateRight(f, x & 31);
        Integer.rotateRight(b, seed & 31);
        for (int i = 0; i < 3; i++) {
            g = (Integer.reverse(b) ^ f) - (b - b);
        }
        long u = Math.abs((long) x) + (g & 0xFF) + 1L;
        long v = Math.abs((long) y) + (f & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (v != 0L) {
            long tmp = u;
            u = v;
            v = tmp % v;
        }
        return u ^ (g ^ Integer.rotateLeft(f, 1) ^ b);
    }

    /**
     * Folds up to 64 chars with key k, reading them from the last back to the first.
     */
    public int foldString(String s, int k) {
        int a = k ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2CFCE4CE;
        int c = 0x2CFCE4CE;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int d = c ^ b * a;
            for (int t = 0; t < 2; t++) {
                if (seed + a != t) {
                    b -= b * ch;
                } else {
                    a = d - d;
                }
            }
            int z = d - ((a >> (b & 31)) + (seed + b));
            if ((b ^ a) != 30) {
                z -= b - seed;
            } else {
                z = (b ^ z) - (z >> (z & 31));
            }
            b += z * a;
            c = z - ch * a;
        }
        return Integer.rotateLeft(c, 7) - b ^ a;
    }

    /**
     * Single-value mix; the comparison at 1021 picks whether c is recomputed and how e is formed.
     */
    public int mixFlag(int x) {
        int b = Integer.reverse(seed ^ x) ^ 0x2CFCE372;
        int c = 0x2CFCE372;
        int d = 0x2CFCE372 >> (seed & 31);
        int e;
        if (((0x2CFCE372 | b) ^ 0x150) < d) {
            c = 0x2CFCE372 - ((d | 0x2CFCE372) ^ d & 0x38B);
            e = c * c;
        } else {
            e = b - (seed + 0x2CFCE372) * 313;
        }
        int f = x + e ^ e;
        return d ^ Integer.rotateLeft(c, 9) - f;
    }

    /**
     * Rewrites keys, not values: each output key is prefix + key + hex digest, and the value is
     * String.valueOf of the original value. A null source gives an empty map, and a repeated
     * output key keeps the later value.
     */
    public Map<String, String> prefixValues(Map<String, String> source, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2CFCE31B;
        int c = 0x2CFCE31B;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String header = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (b != 10) {
                c += b - a + Integer.rotateLeft(a, c & 31);
            } else {
                a -= Integer.rotateLeft(c, seed & 31) + ((seed | a) ^ a & 0x304);
            }
            a = a ^ b + c ^ (c ^ b);
            for (int k = 0; k < 2; k++) {
                c = (seed | a) ^ a & 0xC2;
                a += b ^ a;
            }
            int d = b ^ c;
            b = d - (d ^ c);
            String digest = key + Integer.toHexString(Integer.rotateLeft(c, 6) - b ^ a);
            out.put(header + digest, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Emits one char per input char (first 64 only), reading the input from the last char back to
     * the first. The result has length min(length, 64).
     */
    public String transformString(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2CFCE42D;
        int c = 0x2CFCE42D;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] mixes = new int[4];
            char ch = s.charAt(n - 1 - i);
            int d = c + (a - ch + a * b);
            int e = d - ((d | ch) ^ d & 0x386);
            a = b ^ e;
            mixes[0] = (b + a) * 165;
            mixes[1] = a * b;
            mixes[2] = Integer.lowestOneBit(a) ^ a;
            mixes[3] = e >>> (seed & 31);
            for (int mix : mixes) {
                e = (mix + b) * 967 + (b - a);
            }
            c = e + (ch + b);
            // (x & 0x3F) + 32 keeps every output char in 32..95, the ASCII span from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(c, 6) ^ a ^ b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte (first 32 only), keyed by k; each byte runs three rounds on
     * c or a.
     */
    public byte[] rotateBytes(byte[] input, int k) {
        int a = k ^ seed;
        int b = Integer.bitCount(a) ^ 0x2CFCE463;
        int c = 0x2CFCE463;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int d = b - a * v;
            int t = 3;
            do {
                if ((Integer.highestOneBit(c) ^ c) == 15) {
                    c ^= d * d;
                } else {
                    a = (a + d) * 499;
                }
                t--;
            } while (t > 0);
            int e = a ^ (Integer.reverseBytes(d) ^ a);
            a = e ^ Integer.rotateRight(e, v & 31);
            b = d - (c ^ d);
            c += b - b ^ (c + a) * 43;
            out[i] = (byte) (Integer.rotateLeft(c, 4) + b ^ a);
        }
        return out;
    }

    /**
     * Derives one int from x, y and seed; the do-while runs with t = 3, 2, 1, and each pass resets
     * a from b and t.
     */
    public int combinePair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x2CFCE22B;
        int c = 0x2CFCE22B;
        int t = 3;
        do {
            c ^= (Integer.reverse(b) ^ b) + (a >> (c & 31));
            a = (b + t) * 887;
            t--;
        } while (t > 0);
        int d = (b + a) * 565;
        int e = a - (Integer.rotateRight(d, seed & 31) + (a + c));
        int f = c - (e ^ d) + (e - d ^ d * d);
        return e + (((f | f) ^ f & 0xD4) + (e ^ f)) ^ Integer.rotateLeft(f, 1) ^ d;
    }

    /**
     * Counts the first 32 strings under trimmed string plus a "0".."1f" suffix; c is recomputed
     * for each string from a and the hash.
     */
    public Map<String, Integer> countHashKeys(String[] arr) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2CFCE28D;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            for (int k = 0; k < 3; k++) {
                c = Integer.rotateLeft(0x2CFCE28D, c & 31);
            }
            int sq = a * a;
            c = sq ^ sq + h - ((seed | sq) ^ sq & 0x3D0);
            a ^= (h + a) * 399;
            String key = arr[i] == null ? "" : arr[i].trim();
            String k2 = key + Integer.toHexString((Integer.rotateLeft(0x2CFCE28D, 14) + c ^ a) & 0x1F);
            Integer prev = map.get(k2);
            map.put(k2, prev == null ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Produces one byte per input byte (first 32 only), keyed by k. Four values derived from f, c
     * and e are folded into e before a is updated.
     */
    public byte[] hashBytes(byte[] input, int k) {
        int a = k ^ seed;
        Integer.bitCount(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int c = 0x2CFCE134;
        for (int i = 0; i < n; i++) {
            int[] seeds = new int[4];
            byte v = input[i];
            int shift = c & 31;
            int d = a - a + Integer.rotateLeft(a, shift);
            int e = a - ((c << shift) + (d >> (v & 31)));
            int f = d + (v ^ c);
            c -= c - e;
            seeds[0] = f ^ seed;
            seeds[1] = Integer.rotateRight(c, seed & 31);
            seeds[2] = f ^ c;
            seeds[3] = (e + f) * 817;
            for (int sd : seeds) {
                e += (Integer.highestOneBit(sd) ^ c) + Integer.rotateLeft(f, seed & 31);
            }
            a = e + ((Integer.reverse(f) ^ f) + (seed ^ c));
            // Only the low 8 bits of the mix reach the output byte.
            out[i] = (byte) (Integer.rotateLeft(c, 28) ^ a ^ f);
        }
        return out;
    }

    /**
     * Four rounds (k = 3 down to 0) mix x into a and c. Then the low two bits of (c + seed) * 691
     * choose how e is built before the final combination.
     */
    public int mixOffset(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x2CFCE1A0;
        int c = 0x2CFCE1A0;
        for (int k = 3; k >= 0; k--) {
            a += a + x ^ c >>> (c & 31);
            c ^= a ^ k;
        }
        int d = b + (b - b);
        int mode = (c + seed) * 691 & 3;
        int e;
        if (mode == 0) {
            e = a - (c + d);
        } else if (mode == 1) {
            e = a - (a << (seed & 31));
        } else if (mode == 2) {
            a = (a + c) * 727;
            e = a + c * seed;
        } else {
            e = a + (a - seed + ((seed | a) ^ a & 0x38D));
        }
        int f = d - e - (d + x);
        int g = e - x * d;
        return Integer.rotateLeft(f & 0x2CD ^ (f | f) ^ d - d, 25) + d ^ g;
    }
}
