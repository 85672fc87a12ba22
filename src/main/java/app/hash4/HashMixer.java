/*
 * Turns ints, longs, doubles, strings, arrays, matrices and maps into deterministic,
 * seed-dependent ints, longs, strings, bucket tables and derived arrays. Each method copies the
 * instance field seed into its own local state and folds the input into that state element by
 * element, so input order matters and equal inputs repeat while seed is unchanged. Inputs are
 * bounded: arrays to 32 elements, matrices to 16 by 16, strings to 64 characters, and a null
 * array, string or map is handled as empty. No method assigns seed or salt, so the methods can be
 * called in any order.
 */
package app.hash4;

import app.hash119.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing and hashing routines over ints, longs, strings and arrays.
 */
public final class HashMixer {
    /**
     * Final and set once by the constructor, so it cannot change after construction.
     */
    public final long salt;
    /**
     * Public and mutable, and read by every method, often several times in one call. Assigning a
     * new value changes all later outputs, and a write from another thread during a call can mix
     * old and new values within one result.
     */
    public int seed;

    /**
     * Fixed starting values, so any two instances built this way give identical results for
     * identical inputs until one of them has its seed reassigned.
     */
    public HashMixer() {
        this.seed = 964435;
        this.salt = 821895786L;
    }

    /**
     * Digests up to the first 16 rows and 16 columns of a possibly jagged matrix into one long,
     * cell by cell in row-major order. A null matrix and an empty one both skip the loop, so they
     * give the same result, which depends on seed alone.
     */
    public long hashMatrix(int[][] m) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 821896733;
        int k = bitCount ^ 0x30fd261d;
        // Rows past 16, and cells past column 16 in any row, are never read, so matrices that
        // differ only there digest equally.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] tmp = new int[2];
                int v = m[i][j];
                int seedVal = this.seed;
                // s keeps its first copy of seed for the whole call, so t changes only through k.
                int t = k - (s * seedVal + s * s);
                int u = h + (h - v);
                k = t + (t ^ s);
                h = (u + u) * 73;
                tmp[0] = h * seedVal;
                tmp[1] = seedVal * k;
                for (int p = 0; p < tmp.length; p++) {
                    // h ^ h is zero, so each of the two passes adds s - tmp[p] to k.
                    k -= (h ^ h) - (s - tmp[p]);
                }
            }
        }
        // Shifts bind tighter than ^, and & binds tighter than ^, so this is
        // ((long)((rotl(h,8)+k)^s) << 32) ^ (h & 0xFFFFFFFFL). The mixed word fills the high half
        // and h fills the low half. The mask strips sign extension: for h = -1 the low half is
        // 0xFFFFFFFF and the high half is untouched.
        return (long) (Integer.rotateLeft(h, 8) + k ^ s) << 32 ^ h & 4294967295L;
    }

    /**
     * Assigns each of the first 32 elements to one of seven buckets picked from the running state.
     * Each value stored is the element XORed with the current k, not the element itself. A null or
     * empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 821896751;
        int k = reverse ^ 0x30fd262f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A LinkedHashMap keeps buckets in the order they first receive a value, and each list
        // keeps its values in input order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            s ^= k + v;
            k += (s << (v & 31)) + (s + v);
            // Two rounds, r = 1 then r = 0. The round number enters only through h ^ r.
            for (int r = 1; r >= 0; r--) {
                h -= (this.seed + h) * 641 - Integer.rotateRight(k, s & 31);
                s -= h + k + (h ^ r);
            }
            h ^= (h + k) * 745;
            // Clearing the sign bit keeps the remainder in 0..6. Without the mask a negative value
            // would give a negative bucket, for example -3 % 7 = -3.
            int bucket = ((Integer.rotateLeft(h, 3) ^ s ^ k) & 2147483647) % 7;
            List<Integer> cell = out.get(bucket);
            if (cell == null) {
                cell = new ArrayList<Integer>();
                out.put(bucket, cell);
            }
            cell.add(v ^ k);
        }
        return out;
    }

    /**
     * Builds min(length, 32) values, one per position, from mixer state advanced once per
     * position. It then insertion-sorts them, ascending by default or descending when descending
     * is true. A null array gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 821896780;
        int k = reverse ^ 0x30fd264c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = k & 31;
            s ^= s >>> sh;
            h -= (s << sh) + (Integer.bitCount(s) ^ k);
            for (int p = 0; p < 2; p++) {
                k -= Integer.reverse(k) ^ k;
                h += (s << (p & 31)) - (s ^ k);
            }
            int z;
            // (s | s) is s, and & binds before ^, so the left side is s with the bits of 0x25c
            // cleared. It is compared with k as a signed int.
            if (((s | s) ^ s & 0x25c) > k) {
                h = (h + h) * 323;
                z = s + h;
            } else {
                z = k ^ (h + k) * 239;
            }
            int w = z ^ (Integer.highestOneBit(z) ^ s) - ((s | h) ^ s & 0x399);
            k = w ^ (h + w ^ (this.seed ^ h));
            // + and - bind before ^, so the value stored is (rotl(h,6) - k) ^ s.
            out[i] = Integer.rotateLeft(h, 6) - k ^ s;
        }
        // insertion sort of the derived values
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparison is strict, so equal values never shift past each other and the
                // sort is stable. Example, ascending [3,1,2]: key 1 shifts 3 right, giving
                // [1,3,2]; key 2 shifts 3 and stops at 1, giving [1,2,3].
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // j has stopped one slot left of where the key belongs, or at -1 when the key is the
            // new smallest.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed chain of wrapping arithmetic with seed. Its only
     * loop has a fixed count of four, so every call does the same amount of work.
     */
    public int mixInt(int x) {
        int s = x ^ this.seed;
        int z = Integer.reverseBytes(s) ^ 0x30fd2500;
        // z ^ z is zero, so q is -(s + s) with wrapping; s = 5 gives q = -10.
        int q = (z ^ z) - (s + s);
        int seedVal = this.seed;
        int t = q + (z * 821896448 - q * seedVal);
        // + binds before ^, so u = ((t + t) * 875) ^ (821896448 + t).
        int u = (t + t) * 875 ^ 821896448 + t;
        Integer.reverse(seedVal);
        for (int i = 0; i < 4; i++) {
            // Four rounds, each subtracting (t | u) ^ (t & 0x37e); u stays fixed across the
            // rounds.
            t -= (t | u) ^ t & 0x37e;
        }
        int m = t - (t - this.seed - Integer.rotateLeft(u, t & 31));
        return Integer.rotateLeft(821896448, 26) ^ m ^ u;
    }

    /**
     * Folds the first 32 longs into 32-bit state and packs the state into a long the same way as
     * the matrix digests. A null or empty array returns a value that depends on seed only.
     */
    public long hashLongs(long[] arr) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 821896094;
        int k = reverseBytes ^ 0x30fd239e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long value = arr[i];
            // XORs the two halves, as Long.hashCode does. 0x0000000100000001L folds to 1 ^ 1 = 0,
            // the same as 0L.
            int v = (int) (value ^ value >>> 32);
            // h - h is zero, so this is k ^= k ^ h, which leaves k equal to h.
            k ^= h - h + (k ^ h);
            int seedVal = this.seed;
            // In the pattern (x | y) ^ x & M, & binds before ^, so it reads (x | y) ^ (x & M). The
            // same pattern recurs throughout the methods below.
            int q = h - (k + seedVal + ((s | seedVal) ^ s & 0x3dc));
            h = q ^ Integer.rotateRight(q, seedVal & 31);
            for (int p = 0; p < 3; p++) {
                // The product wraps, so the branch depends on the signed 32-bit result and can
                // differ between the three passes.
                if ((s + p) * 643 > 27) {
                    k += h + v;
                } else {
                    k ^= (this.seed + k) * 213;
                }
            }
            // s carries into the next element, so each element's effect depends on every earlier
            // one.
            s += this.seed * k;
        }
        return (long) (Integer.rotateLeft(h, 8) ^ s ^ k) << 32 ^ h & 4294967295L;
    }

    /**
     * Emits one character for each of the first 64 input characters. Every output character lies
     * between ' ' (32) and '_' (95), and a null input gives "".
     */
    public String scrambleString(String s) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 821896293;
        int c = reverse ^ 0x30fd2465;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int x = str.charAt(i) + a;
            // Taken only when the character code plus a equals b exactly; otherwise a is left as
            // it is until the reset below.
            if (x == b) {
                a += c - a - (b - ((this.seed ^ a) - x) + c);
            }
            b = c + c + (c >> (a & 31));
            // a is rebuilt here from seed and c alone, so its earlier value reaches later
            // characters only through b and c.
            a = (this.seed | c) ^ c & 0x286;
            // & 0x3f keeps six bits (0..63) and +32 shifts them into 32..95. A masked value of 0
            // yields ' ', and 63 yields '_'.
            out.append((char) (((Integer.rotateLeft(b, 29) + c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps one int to another. It runs a fixed three-round loop, then combines reverses and
     * rotations of the two state words.
     */
    public int scrambleInt(int x) {
        int s = x ^ this.seed;
        int h = Integer.reverse(s) ^ 0x30fd25c4;
        for (int i = 3; i > 0; i--) {
            s ^= h + s;
            // An unsigned shift by seed's low five bits, so the same amount is added in each of
            // the three rounds.
            h += 821896644 >>> (this.seed & 31);
        }
        int r = 821896644 >>> (s & 31) ^ Integer.rotateLeft(h, h & 31);
        int t = s - (h * s + Integer.rotateRight(s, r & 31));
        // + binds before ^, so the result is t ^ ((reverse(r) ^ t) + (r - seed)) ^ (rotl(r,24) +
        // h).
        return t ^ (Integer.reverse(r) ^ t) + (r - this.seed) ^ Integer.rotateLeft(r, 24) + h;
    }

    /**
     * Produces one int per input element, up to 32, each from that element and from the state s, h
     * and k carried over from earlier elements.
     */
    public int[] transformInts(int[] arr) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 821896478;
        int k = bitCount ^ 0x30fd251e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = arr[i];
            int b = (k ^ k + h) + Integer.rotateRight(h, z & 31);
            // h is reset from the running s and the current element, so an element reaches later
            // outputs only through s and k.
            h = s ^ z;
            for (int j = 0; j < 3; j++) {
                // s, h and seed do not change inside this loop, so its three passes subtract the
                // same amount three times.
                b = b - (this.seed * s ^ s + h) - (s - s);
            }
            s += s - s;
            k = b - (s + h) * 915;
            Integer.lowestOneBit(h);
            for (int j = 0; j < 3; j++) {
                s -= ((k | k) ^ k & 0x1c3)
                        - (Integer.highestOneBit(h) ^ k);
            }
            // Stores (rotl(h,23) + k) ^ s.
            out[i] = Integer.rotateLeft(h, 23) + k ^ s;
        }
        return out;
    }

    /**
     * Returns running totals. out[i] is zero minus the sum of the packed words for elements 0..i,
     * wrapping in 64 bits. So out[0] is the negated first word, and out[i-1] - out[i] recovers
     * word i.
     */
    public long[] prefixHashes(int[] arr) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 821896403;
        int k = bitCount ^ 0x30fd24d3;
        // The output length is fixed before the loop and also bounds it, so at most 32 elements
        // are read.
        long[] out = new long[(arr == null) ? 0 : Math.min(arr.length, 32)];
        long acc = 0L;
        int n = out.length;
        for (int i = 0; i < n; i++) {
            int b = arr[i];
            int j = k + (k + b + (s ^ b));
            int c = j - (j * h - (h ^ j));
            int a = h ^ (Integer.rotateRight(s, b & 31) ^ (s ^ c));
            // c ^ (c ^ a) equals a, so k takes the value of a.
            k = c ^ (c ^ a);
            h = a - (((k | b) ^ k & 0xd4) + (a + b) * 389);
            for (int t = 0; t < 4; t++) {
                h = (h ^ Integer.highestOneBit(b)) - Integer.rotateLeft(s, this.seed & 31);
                // s - (s + t) is -t, so s leaves this loop as -3 whatever it held before.
                s -= s + t;
            }
            acc -= (long) (Integer.rotateLeft(h, 1) ^ s ^ k) << 32 ^ h & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor from 1 to 128, then divides by
     * |k| + 1. State is mixed from the low 32 bits of each value's IEEE encoding.
     */
    public double[] scaleDoubles(double[] a) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 821896392;
        int k = reverseBytes ^ 0x30fd24c8;
        double[] out = new double[(a == null) ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the encoding; for 1.0 these are all zero.
            // doubleToLongBits maps every NaN to one pattern.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int q = k + (k * h - (h - s)) + (s + s) * 761;
            // s is shifted unsigned and then compared with bits as signed ints.
            if (s >>> (bits & 31) > bits) {
                k = q - (h >> (s & 31));
                h ^= Integer.bitCount(bits);
            } else {
                k = q - (((h | bits) ^ h & 0x18f) + (q + bits) * 345);
            }
            // Chooses by (h - bits) & 3; case 3 leaves the state as it is.
            switch (h - bits & 3) {
                case 0:
                    k -= (h ^ s) + Integer.rotateLeft(h, s & 31);
                    break;
                case 1:
                    k ^= ((s | s) ^ s & 0x3e) - (h - k);
                    break;
                case 2:
                    s += h & 0xa0 ^ (h | h) ^ k + k;
                    break;
                case 3:
                    break;
                default:
                    s -= this.seed * k;
            }
            h = (this.seed ^ s) - (bits + s);
            s -= Integer.rotateRight(s, k & 31);
            // The factor is 1..128 and the divisor is at least 1. Widening k to double before abs
            // makes Integer.MIN_VALUE give 2147483648.0. Zero stays zero, NaN stays NaN,
            // infinities stay infinite, and the sign of each value is kept.
            out[i] = a[i] * (((Integer.rotateLeft(h, 28) + k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into words c, e and f. It then takes the gcd of two positive longs built
     * from |x| and |y| and returns the gcd XORed with a mix of c, e and f.
     */
    public long gcdHash(int x, int y) {
        int z = x ^ y ^ this.seed;
        int r = Integer.reverse(z) ^ 0x30fd23e0;
        int b;
        // The doubling wraps, so the branch tests the signed value of z << 1.
        if (z << 1 < 821896160) {
            b = r ^ Integer.rotateRight(r, z & 31) - (z + z);
        } else {
            b = r + this.seed * 821896160;
        }
        int c = z + ((Integer.reverse(this.seed) ^ z) - (821896160 + b) * 487);
        int sh = x & 31;
        int d = b - Integer.rotateLeft(b, sh);
        int e = 0x30fd23e0 ^ d * x + (0x30fd23e0 ^ x);
        int f = d ^ Integer.rotateRight(d, sh) + (c + d);
        // abs is applied to the long, so Integer.MIN_VALUE gives 2147483648, not a negative
        // number. Adding a low byte (0..255) plus 1 keeps m and n at least 1, so the first
        // remainder never divides by zero.
        long m = Math.abs((long) x) + (c & 0xff) + 1L;
        long n = Math.abs((long) y) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (n != 0) {
            // Example: m = 12, n = 18 steps to (18,12), then (12,6), then (6,0), leaving m = 6.
            long t = m % n;
            m = n;
            n = t;
        }
        // The int expression c ^ (rotl(e,23) - f) is sign-extended to long before the XOR with the
        // gcd.
        return m ^ (c ^ Integer.rotateLeft(e, 23) - f);
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, each drawn from
     * state updated by that character and the ones before it.
     */
    public String hashString(String s) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 821895866;
        int c = bitCount ^ 0x30fd22ba;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int seedVal = this.seed;
            // a ^ a is zero, so t starts from c for every character.
            int t = c ^ (a ^ a);
            // The masked difference is shifted left by seed's low five bits, then added to
            // reverse(seed) ^ t. This is the only place b changes within a character.
            b = (((b | seedVal) ^ b & 0x2d1) - (b ^ c) << (seedVal & 31)) + (Integer.reverse(seedVal) ^ t);
            if (t << (a & 31) <= ch) {
                // b - b is zero, so u is t.
                int u = t + (b - b);
                t = u + u * a;
            } else {
                a -= (t ^ b) + ((this.seed | t) ^ t & 0x20a);
            }
            c = t + (Integer.reverse(a) ^ t);
            // Three rounds, r = 3, 2, 1. Each round either grows c by c * b or rebuilds a from a
            // and c.
            for (int r = 3; r > 0; r--) {
                if (((a | r) ^ a & 0x1c7) != c) {
                    c += c * b;
                } else {
                    a = (a | c) ^ c & 0x348;
                }
            }
            sb.append((char) (((Integer.rotateLeft(b, 8) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Digests the first 16 rows and 16 columns of a possibly jagged matrix in row-major order. s,
     * h and k all change per cell, then are packed as in hashMatrix with a rotation of 6.
     */
    public long digestMatrix(int[][] m) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 821896170;
        int k = reverse ^ 0x30fd23ea;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped, and each row's own length bounds its columns, so ragged rows
            // are read without going past their ends.
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int a = s - ((k >> (k & 31)) + (s + s) * 897);
                // + and - bind before ^, so b = k ^ ((k + v) - (k << (v & 31))).
                int b = k ^ k + v - (k << (v & 31));
                h = h ^ (h ^ v) + a * b ^ ((a | v) ^ a & 0x342);
                // One shift amount, taken from the new h, drives both the rotation of a and the
                // rotation of s below.
                int sh = h & 31;
                int d = a + (Integer.rotateRight(a, sh) + (b ^ a));
                s = d + (v * d + (Integer.reverseBytes(h) ^ b));
                k = b + Integer.rotateLeft(s, sh);
            }
        }
        return (long) (Integer.rotateLeft(h, 6) ^ s ^ k) << 32 ^ h & 4294967295L;
    }

    /**
     * Hashes the first 64 characters, read from last to first, under a start value of seedExtra ^
     * seed. An empty or null string returns a value from the two seeds alone.
     */
    public int hashWithSeedString(String s, int seedExtra) {
        int a = seedExtra ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 821896296;
        int c = bitCount ^ 0x30fd2468;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = b - (a - c);
            // A single pass with r = 0, so c >>> 0 leaves t equal to c.
            for (int r = 0; r < 1; r++) {
                a ^= t ^ this.seed ^ ((c | t) ^ c & 0x151);
                t = c >>> (r & 31);
            }
            // c ^ (a ^ c) is a, so c takes the current a.
            c ^= a ^ c;
            b = t + (Integer.reverse(a) ^ c);
            // Each character enters only through Integer.highestOneBit(ch), so 'a' (97) and 'z'
            // (122) both contribute 64.
            a = (a & 0x10a ^ (a | c)) + (Integer.highestOneBit(ch) ^ c) ^ c * b - (Integer.reverse(b) ^ c);
        }
        return Integer.rotateLeft(b, 8) - c ^ a;
    }

    /**
     * Maps one int to another: one branch on a wrapping comparison, then one of four updates
     * picked from rotated bits of c.
     */
    public int mixBits(int x) {
        int a = this.seed ^ x;
        int b = ((Integer.reverse(a) ^ 0x30fd2499) + x) * 603;
        int c = 0x30fd2499 ^ Integer.reverseBytes(b);
        int seedVal = this.seed;
        int d;
        // c - seed wraps before the signed comparison with b.
        if (c - seedVal < b) {
            d = b ^ ((b | a) ^ b & 0x2d4 ^ Integer.rotateRight(b, a & 31));
            a -= ((c | c) ^ c & 0x362) - a * d;
        } else {
            d = (b & 0x302 ^ (seedVal | b)) + (b ^ c);
        }
        switch (Integer.rotateRight(c, a & 31) & 3) {
            case 0:
                a = c ^ x;
                break;
            case 1:
                c -= (Integer.reverseBytes(this.seed) ^ a) + (c ^ c);
                break;
            case 2:
                c ^= a - a + (this.seed + a);
                break;
            case 3:
                d ^= (c | c) ^ c & 0x2ac;
                break;
            default:
                a = (a ^ Integer.bitCount(a)) + (Integer.bitCount(x) ^ d);
        }
        // c + x * c equals c * (x + 1) modulo 2^32, so x = -1 makes the rotated term zero and the
        // result a ^ d.
        return Integer.rotateLeft(c + x * c, 16) ^ a ^ d;
    }

    /**
     * Produces one int per input element, up to 32, from that element and state carried over from
     * earlier ones.
     */
    public int[] mixArray(int[] arr) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 821896278;
        int k = bitCount ^ 0x30fd2456;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = arr[i];
            // s ^ (s ^ z) is z, so a is the current element.
            int a = s ^ (s ^ z);
            int d = k ^ Integer.rotateRight(a, a & 31);
            int e = a ^ Integer.rotateRight(a, h & 31);
            // The unsigned shift of e is compared with z as a signed int.
            if (e >>> (z & 31) <= z) {
                h = Integer.rotateRight(e, this.seed & 31);
                int seedVal = this.seed;
                s = e ^ (h >>> (seedVal & 31)) - (seedVal + d) * 335;
            } else {
                s = e ^ (this.seed + d ^ ((d | z) ^ d & 0x2ca));
            }
            h += d - s - ((d | z) ^ d & 0xa5);
            k = d ^ ((this.seed | s) ^ s & 0x1ea);
            for (int r = 3; r > 0; r--) {
                // r is 1 to 3, so k + r is below k only when the sum overflows. For example k =
                // Integer.MAX_VALUE with r = 1 wraps to Integer.MIN_VALUE.
                if (k + r < k) {
                    s ^= Integer.reverseBytes(z);
                } else {
                    h += (k | h) ^ k & 0xaf;
                }
            }
            out[i] = Integer.rotateLeft(h, 11) - k ^ s;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, starting from seedExtra ^ seed.
     * Each character updates a, b and c through a switch and three conditional rounds.
     */
    public int hashReversed(String s, int seedExtra) {
        int a = seedExtra ^ this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 821896315;
        int c = reverseBytes ^ 0x30fd247b;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            a -= b * a + ((b | a) ^ b & 0x3f);
            // Chooses by the low two bits of b * b, with wrapping.
            switch (b * b & 3) {
                case 0:
                    b -= (Integer.reverseBytes(this.seed) ^ b) - ((b | b) ^ b & 0x90);
                    break;
                case 1:
                    c = (a | ch) ^ a & 0x4a;
                    break;
                case 2:
                    b = (b | a) ^ a & 0xb1;
                    b -= Integer.reverseBytes(ch) ^ c;
                    break;
                default:
                    a -= Integer.highestOneBit(b) ^ b;
            }
            c += a;
            b -= a - this.seed + b * c;
            for (int r = 0; r < 3; r++) {
                // Rotates a by c's low five bits and compares the result with a as signed ints.
                if (Integer.rotateLeft(a, c & 31) > a) {
                    a -= (a >> (this.seed & 31)) - (c + ch) * 655;
                } else {
                    b += b * r ^ Integer.rotateRight(b, r & 31);
                }
            }
        }
        return Integer.rotateLeft(b, 26) ^ a ^ c;
    }

    /**
     * Maps one int to another using seed and x. It runs four rounds on a, a two-pass branch on b,
     * and a final combine that rotates by x's low five bits.
     */
    public int rotateNumber(int x) {
        int a = this.seed ^ x;
        int bitCount = Integer.bitCount(a);
        int b = 821896397;
        int c = bitCount ^ 0x30fd24cd;
        for (int i = 0; i < 4; i++) {
            a ^= (a | c) ^ a & 0x85 ^ (c + a) * 509;
        }
        for (int r = 1; r >= 0; r--) {
            // Wrapping product; when it holds, b becomes a ^ x regardless of its prior value.
            if ((b + b) * 959 >= b) {
                b = a ^ x;
            } else {
                b -= (b >> (b & 31)) + Integer.rotateRight(b, r & 31);
            }
        }
        int d = b - ((b | a) ^ b & 0x1aa ^ c - c);
        int e = c ^ a + d - Integer.rotateLeft(a, a & 31);
        int f = a + (a >>> (e & 31));
        int sh = x & 31;
        // The inner sum is XORed with d, the whole is rotated left 22, e is subtracted, and the
        // result is XORed with f.
        return Integer.rotateLeft(d ^ Integer.rotateRight(f, sh) + Integer.rotateRight(e, sh), 22) - e ^ f;
    }

    /**
     * Produces one int per element, up to 32. Each output depends on the element and on state
     * carried over from earlier elements.
     */
    public int[] digestArray(int[] arr) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 821896466;
        int k = reverseBytes ^ 0x30fd2512;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = arr[i];
            int[] parts = new int[3];
            int seedVal = this.seed;
            // t depends on k and seed only; the element first enters through h on the next line.
            int t = k - ((k >>> (seedVal & 31)) - (k + seedVal));
            h ^= t - z - (seedVal + s);
            parts[0] = t - t;
            parts[1] = t << (t & 31);
            parts[2] = Integer.bitCount(t) ^ s;
            for (int p = 0; p < 3; p++) {
                int part = parts[p];
                Integer.reverse(this.seed);
            }
            int d = this.seed + h;
            for (int r = 2; r > 0; r--) {
                // Two passes, r = 2 then 1. Each compares s shifted unsigned against h as a signed
                // int.
                if (s >>> (r & 31) >= h) {
                    d = (d + this.seed) * 111;
                } else {
                    h = (this.seed | d) ^ d & 0x34d;
                }
            }
            int e = d + (h + s) * 505;
            // Arithmetic shift by the element's low five bits, so the sign of e is copied into the
            // vacated bits.
            k = e - (e >> (z & 31));
            out[i] = Integer.rotateLeft(h, 28) ^ s ^ k;
        }
        return out;
    }

    /**
     * Derives one word per element from the running state and returns the last index, among the
     * first 32, whose word equals target. It returns -1 if none match. target also seeds a, so
     * changing target changes every derived word.
     */
    public int findIndex(int[] arr, int target) {
        int a = this.seed ^ target;
        int reverse = Integer.reverse(a);
        int b = 821895824;
        int c = reverse ^ 0x30fd2290;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d;
            if ((Integer.reverseBytes(this.seed) ^ c) <= v) {
                d = b + (c + a * b - b);
            } else {
                d = b ^ Integer.lowestOneBit(this.seed);
            }
            // Four values built from the element, a, c and d are folded into c in order.
            int[] parts = new int[4];
            c = d << (a & 31);
            a += Integer.reverse(a) ^ d;
            parts[0] = Integer.highestOneBit(v) ^ c;
            parts[1] = a ^ v;
            parts[2] = Integer.rotateRight(c, v & 31);
            parts[3] = (v | d) ^ d & 0x3af;
            for (int p = 0; p < 4; p++) {
                c ^= parts[p] * a ^ d - a;
            }
            b = d ^ (c - this.seed ^ ((d | d) ^ d & 0xca));
            // No early exit: a later match overwrites idx, so the last matching position wins.
            if ((Integer.rotateLeft(b, 18) - c ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Loops once per character of the first 64, from the end, then combines b and a with a fixed
     * rotated constant. An empty or null string skips the loop.
     */
    public int hashLength(String s, int seedExtra) {
        int a = seedExtra ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x30fd258e;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);
            int c = b + b * 821896590;
            int d = c ^ (c ^ 0x30fd258e) - (821896590 + c);
            int e = d ^ d * 821896590 + (Integer.lowestOneBit(a) ^ d);
            for (int r = 0; r < 3; r++) {
                // Three rounds; each adds a, e and a masked form of a to e, roughly doubling it
                // with wrapping.
                e += a + e + ((a | 0x30fd258e) ^ a & 0x184);
            }
            // e + (a - e) wraps back to a, so after any pass b equals a.
            b = e + (a - e);
        }
        return Integer.rotateLeft(821896590, 17) - b ^ a;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, each drawn from
     * state mixed with that character.
     */
    public String encodeString(String s) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 821896632;
        int c = reverseBytes ^ 0x30fd25b8;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // The outer - is applied last: (b ^ (c + ch)) - ((c - ch) ^ rotr(c, seed & 31)).
            int t = (b ^ c + ch) - (c - ch ^ Integer.rotateRight(c, this.seed & 31));
            // a - a is zero, so u = t + (bitCount(c) ^ t).
            int u = t + (a - a + (Integer.bitCount(c) ^ t));
            int sh = c & 31;
            // Case 0 replaces u, case 1 folds u and the character into a, and both other values
            // add seed to a.
            switch (Integer.rotateRight(u, sh) & 3) {
                case 0:
                    u = c ^ a;
                    break;
                case 1:
                    a ^= u + ch;
                    break;
                default:
                    a += this.seed;
            }
            b = u - ((u >>> sh) - (Integer.highestOneBit(ch) ^ a));
            out.append((char) (((Integer.rotateLeft(b, 30) + c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running sums. out[i] is the sum of the packed words for elements 0..i, wrapping in
     * 64 bits, so out[i] - out[i-1] recovers word i.
     */
    public long[] cumulativeLongs(int[] arr) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 821896669;
        int k = reverseBytes ^ 0x30fd25dd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // s * s wraps, and sq * sq below is s to the fourth power, also wrapped.
            int sq = s * s;
            int t = h - ((Integer.highestOneBit(h) ^ k) - sq * sq);
            for (int r = 1; r >= 0; r--) {
                // Two passes, r = 1 then 0; the wrapped product decides which branch runs.
                if ((k + k) * 955 < k) {
                    k -= Integer.highestOneBit(x) ^ t ^ t * x;
                } else {
                    t ^= sq + r;
                }
            }
            int seedVal = this.seed;
            k = k - x - (k & 0xfd ^ (k | seedVal));
            s = (k << (sq & 31)) + ((t | seedVal) ^ t & 0x9d);
            h = t ^ (s + s) * 583;
            acc += (long) (Integer.rotateLeft(h, 22) - k ^ s) << 32 ^ h & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one mixed int per input position, up to 32, rather than reordering the input. Each
     * output depends on the element and on state carried over.
     */
    public int[] shuffleInts(int[] arr) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 821896104;
        int k = reverseBytes ^ 0x30fd23a8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = arr[i];
            // Arithmetic shift of h by seed's low five bits; t stays fixed for the rest of this
            // element.
            int t = h >> (this.seed & 31);
            int tsh = t & 31;
            Integer.rotateRight(t, tsh);
            for (int j = 0; j < 4; j++) {
                // t and seed are fixed here, so four passes subtract 4 * seed * t in total, with
                // wrapping.
                s -= this.seed * t;
            }
            int rot = Integer.rotateRight(s, s & 31);
            int zsh = z & 31;
            int b = k + (rot + Integer.rotateLeft(k, zsh));
            for (int j = 0; j < 3; j++) {
                // Compares s shifted right by t's low five bits with b. A mismatch mixes s into b;
                // equality rebuilds b from t and seed.
                if (s >> tsh != b) {
                    b -= Integer.rotateRight(s, zsh) ^ (b + s) * 273;
                } else {
                    int seedVal = this.seed;
                    b = t - seedVal - (b + seedVal) * 849;
                }
            }
            h = t + (this.seed * b ^ b - t);
            k = b - ((h ^ b) - (h + s) * 607);
            out[i] = Integer.rotateLeft(h, 28) - k ^ s;
        }
        return out;
    }

    /**
     * Digests the first 16 rows and 16 columns of a possibly jagged matrix, skipping null rows. s,
     * h and k are packed as in the other matrix digests, with a rotation of 14.
     */
    public long digestGrid(int[][] m) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 821896646;
        int k = bitCount ^ 0x30fd25c6;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < n; r++) {
            if (m[r] == null) continue;
            int c = Math.min(m[r].length, 16);
            for (int i = 0; i < c; i++) {
                // The cell value enters only through (cell | h) ^ (h & 0x324), added to k ^
                // reverseBytes(s).
                k = ((m[r][i] | h) ^ h & 0x324) + (k ^ Integer.reverseBytes(s));
                s -= s ^ k;
                h = s - s ^ h;
                // The left side is s with the bits of 0x2f5 cleared, compared with s as a signed
                // int.
                if (((s | s) ^ s & 0x2f5) <= s) {
                    k += h ^ h;
                    s = Integer.lowestOneBit(s) ^ k;
                } else {
                    h ^= (Integer.lowestOneBit(s) ^ s) - k * k;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 14) ^ s ^ k) << 32 ^ h & 4294967295L;
    }

    /**
     * Folds the first 32 longs into 32 bits each, as hashLongs does, and digests them into one
     * packed long with a rotation of 4.
     */
    public long digestLongs(long[] arr) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 821896336;
        int k = reverseBytes ^ 0x30fd2490;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long u = arr[i];
            int t = (int) (u ^ u >>> 32);
            for (int r = 2; r >= 0; r--) {
                // At r = 0 the test is 0 < 0, which is false, so the last pass always takes the
                // else branch.
                if (k * r < r) {
                    k ^= (k >>> (h & 31)) - (s ^ s);
                } else {
                    int q = Integer.reverse(r) ^ k;
                    s = s ^ Integer.bitCount(k) ^ q;
                }
            }
            k = h ^ Integer.highestOneBit(k);
            s += h * k ^ (h ^ Integer.reverse(h));
            // The folded element chooses how far k is shifted, through its low five bits.
            h = k << (t & 31);
            for (int r = 4; r > 0; r--) {
                // Four passes, r = 4 down to 1, each comparing (h ^ r) with r.
                if ((h ^ r) >= r) {
                    h ^= h - h - (h + s);
                } else {
                    s ^= Integer.rotateRight(h, this.seed & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 4) + k ^ s) << 32 ^ h & 4294967295L;
    }

    /**
     * Returns running XORs of one packed word per element, up to 32. Each word has a mix in the
     * high half and w = element ^ s in the low half.
     */
    public long[] hashLongArray(int[] arr) {
        int s = this.seed;
        int h = 0x30fd22b6 ^ Integer.reverseBytes(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h -= ((s | v) ^ s & 0x166) + ((s | h) ^ s & 0x278);
            int d = (s | h) ^ s & 0x1a4 ^ h - s;
            // The rotation distance is masked to 0..31 and the low two bits of the rotated h pick
            // the case.
            switch (Integer.rotateRight(h, (d ^ d - v + (d - this.seed)) & 31) & 3) {
                case 0: {
                    int t0 = this.seed * s;
                    s = Integer.rotateRight(h, s & 31) ^ t0;
                    break;
                }
                case 1:
                    h -= s + v;
                    break;
                default:
                    s = Integer.rotateLeft(s, this.seed & 31);
            }
            int w = v ^ s;
            s ^= (s + w) * 313;
            // acc is XORed with each word, so out[i] ^ out[i-1] recovers the word for element i.
            acc ^= (long) (Integer.rotateLeft(w, 16) - h ^ s) << 32 ^ w & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Digests the first 16 rows of a possibly jagged matrix, skipping null rows. Each row is read
     * from its sixteenth or last column back to its first.
     */
    public long hashGridReverse(int[][] m) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 821896566;
        int k = bitCount ^ 0x30fd2576;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < n; r++) {
            if (m[r] == null) continue;
            int c = Math.min(m[r].length, 16);
            for (int j = 0; j < c; j++) {
                // For a row of 20 cells, c is 16, so reads go from column 15 down to 0 and columns
                // 16 to 19 are never read.
                int v = m[r][c - 1 - j];
                // h - (h + v) is -v, so h restarts from the negated cell value.
                h -= h + v;
                for (int p = 0; p < 4; p++) {
                    int t = (k | s) ^ s & 0x164 ^ h >>> (this.seed & 31);
                    k = t + (Integer.lowestOneBit(s) ^ t ^ s >>> (t & 31));
                }
                int d = s ^ (h + h) * 227;
                int e = k - ((d + k) * 847 - Integer.rotateRight(d, v & 31));
                // A zero cell makes s zero here before the rounds below.
                s = e * v;
                for (int q = 1; q >= 0; q--) {
                    h += (h + v) * 341;
                    s += (e + s) * 979 - (h << (q & 31));
                }
                k = e - ((Integer.reverseBytes(s) ^ e) + (this.seed + s));
            }
        }
        return (long) (Integer.rotateLeft(h, 17) ^ s ^ k) << 32 ^ h & 4294967295L;
    }

    /**
     * Mixes x, y and seed through one of four cases, then returns the gcd of two positive longs
     * from |x| and |y| XORed with a mix of p, q and r.
     */
    public long pairHash(int x, int y) {
        int z = x ^ y ^ this.seed;
        int reverseBytes = Integer.reverseBytes(z);
        int v = 821895961;
        int w = reverseBytes ^ 0x30fd2319;
        int seedVal = this.seed;
        // << binds before &. When seed's low five bits are 2 or more, the shifted w has zero low
        // bits and case 0 runs. A shift of 1 gives case 0 or 2, and 0 gives w & 3.
        switch (w << (seedVal & 31) & 3) {
            case 0:
                z += Integer.rotateRight(w, seedVal & 31);
                break;
            case 1:
                w ^= w ^ z;
                break;
            case 2:
                v = 821895961 + (Integer.reverseBytes(seedVal) ^ z ^ (w ^ z));
                break;
            case 3:
                v = 0x30fd2319 ^ seedVal * 821895961;
                break;
            default:
                z ^= 0x30fd2319;
        }
        int seedNow = this.seed;
        int p = z + ((w | seedNow) ^ w & 0x1c3);
        int q = v - (seedNow ^ v);
        int r = w + q;
        // abs on the long avoids overflow for Integer.MIN_VALUE, and the +1 keeps both values at
        // least 1 so the remainder loop starts with a nonzero divisor.
        long a = Math.abs((long) x) + (p & 0xff) + 1L;
        long b = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The int expression p ^ (rotl(q,17) + r) is sign-extended to long before the XOR with the
        // gcd.
        return a ^ (p ^ Integer.rotateLeft(q, 17) + r);
    }

    /**
     * Walks the first 64 characters from last to first and splits that reversed text into chunks
     * wherever the mixed state says so. Joining the chunks gives the reversed prefix, for example
     * "cba" for "abc". A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 821896723;
        int c = reverse ^ 0x30fd2613;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n is min(length, 64), so only the first 64 characters are read, from index n - 1
            // down to 0.
            char ch = str.charAt(n - 1 - i);
            int t = b ^ a >>> (ch & 31) ^ a - c + (a >> (this.seed & 31));
            for (int r = 4; r > 0; r--) {
                c -= c >> (a & 31);
                t += (a | t) ^ a & 0xd4 ^ Integer.rotateLeft(t, c & 31);
            }
            b = t ^ (Integer.reverseBytes(this.seed) ^ c);
            a += b + b;
            Integer.rotateLeft(c, this.seed & 31);
            for (int p = 0; p < 4; p++) {
                b ^= c - c;
            }
            // The character is appended before the cut test, so every chunk holds at least one
            // character.
            buff.append(ch);
            // cut a chunk whenever bit 1 of the mixed state is clear
            if (((Integer.rotateLeft(b, 29) - c ^ a) & 2) == 0) {
                out.add(buff.toString());
                // A fresh builder starts the next chunk.
                buff = new StringBuilder();
            }
        }
        // The unfinished last chunk is kept only when non-empty, so the list never holds "".
        if (buff.length() > 0) out.add(buff.toString());
        return out;
    }

    /**
     * Feeds seedIn through HashMixer3.scrambleInt, then mixes that result with seed into one int
     * using a branch, shifts and a four-pass loop.
     */
    public int mixWithHelper(int seedIn) {
        // A new HashMixer3 is built on every call.
        int a = new HashMixer3().scrambleInt(seedIn);
        int b = this.seed ^ a;
        int bitCount = Integer.bitCount(b);
        int c = 821896583;
        int d = (bitCount ^ 0x30fd2587) + b * b;
        // True when adding d does not wrap below the constant: d = 0 passes, while d = -1 or any
        // sum that overflows fails.
        if (821896583 + d >= 821896583) {
            // >>> 7 shifts in zeros, so the bracketed term is non-negative before it is added.
            b = ((this.seed | 0x30fd2587) ^ 4) + ((821896583 - d - ((b | 0x30fd2587) ^ b & 0x9c) ^ b) >>> 7);
        } else {
            d -= a + b + (this.seed + d);
        }
        int sh = b & 31;
        int e = d - (d >> sh);
        int f = (e << sh) + (Integer.highestOneBit(this.seed) ^ e) ^ e;
        int g = 821896583 - this.seed - (f ^ 0x30fd2587);
        for (int r = 4; r > 0; r--) {
            // c - (c + b) is -b, so each pass sets c to g + b and the four passes agree.
            c = g - (c - (c + b));
        }
        // g - (g - seed) is seed.
        int t = g - (g - this.seed);
        return Integer.rotateLeft(c, 18) + t ^ b;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 12 buckets. Each character
     * adds a weight of 1 to 4, so the bucket total lies between n and 4n. A null or empty string
     * gives all zeros.
     */
    public int[] buildHistogram(String s) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 821896192;
        int c = reverseBytes ^ 0x30fd2400;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            for (int p = 2; p > 0; p--) {
                b ^= Integer.rotateRight(b, b & 31);
                c ^= Integer.highestOneBit(this.seed) ^ b;
            }
            int t = (b ^ ((a | b) ^ a & 0x201) + ((ch | c) ^ c & 0x20e)) - ((this.seed | a) ^ a & 0x2b1);
            b = t + t * c;
            c = b - c + (a + b);
            for (int q = 0; q < 2; q++) {
                b -= Integer.rotateRight(c, b & 31);
            }
            // Masking the sign bit keeps % 12 in 0..11, and (c & 3) + 1 gives a weight of 1..4.
            buckets[((Integer.rotateLeft(b, 31) ^ a ^ c) & 2147483647) % 12] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies each map entry under a new key: prefix, then the original key, then the hex of a
     * mixer word advanced once per entry. Keys and values are converted with String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 821896190;
        int k = bitCount ^ 0x30fd23fe;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty, modifiable LinkedHashMap.
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the value on the output line is
            // handled the same way.
            String key = String.valueOf(entry.getKey());
            int t = k ^ (s + s) * 171 + ((h | k) ^ h & 0x11d);
            h += Integer.rotateLeft(h, t & 31) + (h ^ s);
            k = (Integer.highestOneBit(s) ^ s) + Integer.rotateLeft(t, this.seed & 31);
            // Chooses by the low two bits of the wrapped product h * k.
            switch (h * k & 3) {
                case 0:
                    k += (k + k) * 835;
                    break;
                case 1:
                    k -= Integer.rotateLeft(k, k & 31) - (this.seed ^ s);
                    break;
                case 2:
                    h += k - this.seed;
                    break;
                default:
                    s += this.seed ^ h;
            }
            // toHexString prints unsigned lowercase hex without leading zeros, so prefix "p", key
            // "id" and word 255 give "pidff". If two entries produce the same key, the later one
            // overwrites the earlier, and output order follows the input map's iteration order.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 29) ^ s ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int through a branch on masked bits of a, then XORs several
     * rotations and bit counts together.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 821895881;
        int c = reverseBytes ^ 0x30fd22c9;
        // The shift binds before ^, so d = c - ((a >> (c & 31)) ^ 0x30fd22c9).
        int d = c - (a >> (c & 31) ^ 0x30fd22c9);
        switch (((a | a) ^ a & 0x3a9) & 3) {
            case 0:
                b = 821895881 + (a * 821895881 ^ (a + 821895881) * 293);
                break;
            case 1:
                d += this.seed * 821895881 - 637796817;
                break;
            default:
                d -= a * x ^ (d ^ x);
                break;
        }
        int e = a ^ ((d | b) ^ d & 0x373);
        // - binds before ^, so the result is ((x ^ b) - (bitCount(e) ^ e)) ^ d ^ (e ^ rotl(b,12)).
        return (x ^ b) - (Integer.bitCount(e) ^ e) ^ d ^ (e ^ Integer.rotateLeft(b, 12));
    }

    /**
     * Produces one int per element, up to 32, from that element and state carried over from
     * earlier ones. A four-way switch chooses how the element first enters the state.
     */
    public int[] transformSequence(int[] arr) {
        int s = this.seed;
        Integer.reverse(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int h = 821895925;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The mask 0x33c has no bits in the lowest two places, so the case is simply (h | v) &
            // 3.
            switch (((h | v) ^ h & 0x33c) & 3) {
                case 0:
                    s += Integer.reverse(v) ^ h;
                    break;
                case 1:
                    h += (Integer.reverseBytes(v) ^ s) - (h + h) * 619;
                    break;
                case 2:
                    Integer.lowestOneBit(this.seed);
                    break;
                default:
                    s ^= h - s;
            }
            int t = s ^ ((this.seed | h) ^ h & 0x3d8);
            int w = h ^ v;
            s = t ^ (v + h ^ (t + v) * 213);
            h ^= h * w ^ ((s | s) ^ s & 0x2ba);
            // Two passes, each rebuilding h from the same w and seed.
            for (int r = 2; r > 0; r--) {
                int seedVal = this.seed;
                int q = h + ((w | seedVal) ^ w & 0x35a ^ (w + seedVal) * 259);
                h = q + (seedVal + q);
            }
            // s is rotated right by its own low five bits, then XORed with rotl(h,4) ^ s.
            out[i] = Integer.rotateRight(s, s & 31) ^ (Integer.rotateLeft(h, 4) ^ s);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, starting from seedExtra ^ seed.
     * Each character updates c, then a and b.
     */
    public int hashStringSeeded(String s, int seedExtra) {
        int a = seedExtra ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 821896550;
        int c = bitCount ^ 0x30fd2566;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // b - b is zero, so t = a + rotl(b, b & 31).
            int t = a + (Integer.rotateLeft(b, b & 31) ^ b - b);
            c -= t * t - (t + b);
            int u;
            // The left side is c with the bits of 0x2a cleared, compared with t as a signed int.
            if (((c | c) ^ c & 0x2a) <= t) {
                b += ((c | b) ^ c & 0x362) + (c + ch) * 913;
                u = (Integer.highestOneBit(ch) ^ t) + Integer.rotateLeft(c, c & 31);
            } else {
                u = c + ch - (t - t);
            }
            a = t ^ u;
            b ^= b - this.seed;
            for (int r = 3; r >= 0; r--) {
                if ((c ^ c) > r) {
                    b -= b * ch ^ Integer.rotateRight(c, a & 31);
                } else {
                    a *= c;
                }
            }
        }
        return Integer.rotateLeft(b, 24) ^ a ^ c;
    }

    public long[] accumulateLongs(int[] arr) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 821896530;
        int k = reverse ^ 0x30fd2552;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int r = 4; r > 0; r--) {
                // Exact equality with 24, so which branch runs depends on the precise current
                // value of s.
                if (s + r == 24) {
                    k -= Integer.rotateRight(h, v & 31) ^ (k ^ h);
                } else {
                    k += h * r;
                }
            }
            int seedVal = this.seed;
            // + binds before ^, so k ^= (k + seed) ^ (k * k).
            k ^= k + seedVal ^ k * k;
            int t = h - (seedVal ^ h);
            s += t + t + (Integer.reverse(k) ^ k);
            h = (t ^ Integer.reverseBytes(t)) + (v ^ t);
            // Adds this element's packed word, with h in the low half, to the 64-bit running sum.
            acc += (long) (Integer.rotateLeft(h, 21) ^ s ^ k) << 32 ^ h & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into 32 bits each and digests them into one packed long with a
     * rotation of 27.
     */
    public long mixLongs(long[] arr) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 821896646;
        int k = bitCount ^ 0x30fd25c6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long u = arr[i];
            int v = (int) (u ^ u >>> 32);
            int a = h + (s - k);
            // s is rotated by its own low five bits before it is used.
            s = Integer.rotateRight(s, s & 31);
            int b = k ^ (Integer.lowestOneBit(s) ^ s);
            int c = a + (Integer.rotateRight(b, this.seed & 31) + (s + a) * 359);
            int d = c + (((s | v) ^ s & 0x35) + (c >> (c & 31)));
            k = b ^ Integer.rotateLeft(b, v & 31) + (b - b);
            // reverseBytes(0) is 0, so this is h = d ^ s ^ (d << (s & 31)).
            h = d ^ (Integer.reverseBytes(0) ^ s ^ d << (s & 31));
        }
        return (long) (Integer.rotateLeft(h, 27) + k ^ s) << 32 ^ h & 4294967295L;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, each from state
     * updated by the character.
     */
    public String scrambleText(String s) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 821896430;
        int c = bitCount ^ 0x30fd24ee;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = c ^ (b >> (b & 31)) + Integer.rotateRight(c, c & 31);
            int u = a + ((Integer.lowestOneBit(t) ^ b) + (a ^ a));
            int w;
            // Compares bitCount(u) ^ t with 3 as a signed int; the branch picks how w is derived.
            if ((Integer.bitCount(u) ^ t) >= 3) {
                t ^= (u ^ t) - (t - b);
                w = b + b;
            } else {
                w = this.seed * b;
            }
            a = u + w;
            b -= Integer.rotateRight(a, a & 31) - (b + ch);
            int q = (t + ch) * 603;
            c = q ^ a * q;
            switch (b - b & 3) {
                case 0:
                    b = (this.seed + c) * 595;
                    break;
                case 1:
                    c += a * b;
                    break;
                default:
                    b ^= (ch | c) ^ c & 0xf4;
            }
            out.append((char) (((Integer.rotateLeft(b, 8) + c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Like findIndex with different mixing: returns the last of the first 32 positions whose
     * derived word equals target, or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = this.seed ^ target;
        int bitCount = Integer.bitCount(a);
        int b = 821896431;
        int c = bitCount ^ 0x30fd24ef;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = b + b * v;
            for (int r = 3; r > 0; r--) {
                d += (a + d) * 93 ^ ((a | c) ^ a & 7);
                a ^= Integer.reverseBytes(a);
            }
            c = Integer.rotateLeft(c, this.seed & 31);
            a += (d + d) * 359 + (c << (a & 31));
            b = (d ^ Integer.rotateLeft(d, v & 31)) + (a ^ c);
            int e = a + c;
            // 481 = 4 * 120 + 1, so e * 481 and e agree in their low two bits and the case is e &
            // 3.
            switch (3 & e * 481) {
                case 0:
                    c -= (b | b) ^ b & 0x319;
                    break;
                case 1:
                    b ^= e * 93 - (v + b) * 413;
                    break;
                default:
                    b -= (Integer.bitCount(c) ^ c) + ((v | a) ^ a & 0x20e);
            }
            // No early exit, so the highest matching index is returned.
            if ((Integer.rotateLeft(b, 26) ^ a ^ c) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes x, y and seed into c, d and b, then returns the gcd of two positive longs from |x| and
     * |y| XORed with d ^ (rotl(b,19) + c).
     */
    public long gcdPairHash(int x, int y) {
        int z = x ^ y ^ this.seed;
        int r = 0x30fd22b2 ^ Integer.reverse(z);
        // r - (r + x) is -x with wrapping, so r cancels out.
        int a = r - (r + x);
        int b = 409147630 - (a - a);
        if (b + a != z) {
            int t = a ^ a * a;
            int seedVal = this.seed;
            a = t ^ (t - seedVal ^ (b + seedVal) * 297);
        } else {
            z += Integer.rotateRight(z, this.seed & 31) + (z - z);
        }
        int c = a ^ (Integer.reverseBytes(a) ^ z) + z * x ^ Integer.highestOneBit(b);
        int d = z ^ ((b | z) ^ b & 0x242);
        // Widening before abs keeps Integer.MIN_VALUE positive, and the +1 keeps both operands at
        // least 1.
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        long q = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (d ^ Integer.rotateLeft(b, 19) + c);
    }

    /**
     * Folds the first 32 longs into 32 bits each and digests them through three rounds and a
     * four-way switch, packed with a rotation of 19.
     */
    public long foldLongs(long[] arr) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 821896652;
        int k = reverse ^ 0x30fd25cc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long u = arr[i];
            int v = (int) (u ^ u >>> 32);
            // Three rounds, r = 2, 1, 0, each updating s from itself, k and the element, and
            // adding into h.
            for (int r = 2; r >= 0; r--) {
                s = (s ^ Integer.bitCount(s)) - (k + v);
                int t = s + r;
                h += t ^ t * 649;
            }
            s ^= k;
            int w = (Integer.lowestOneBit(s) ^ k) + (h + k);
            k -= s + s;
            h = w + (w + s);
            // + binds before &, so the case is (k + v) & 3.
            switch (k + v & 3) {
                case 0:
                    h = Integer.rotateRight(h, v & 31);
                    break;
                case 1:
                    s -= k - h;
                    break;
                case 2:
                    s ^= (k | s) ^ k & 0x77;
                    break;
                default:
                    h -= (s | v) ^ s & 0x399;
            }
        }
        return (long) (Integer.rotateLeft(h, 19) ^ s ^ k) << 32 ^ h & 4294967295L;
    }

    /**
     * Produces one int per element, up to 32. Each output combines b, c, h and s, carrying h and s
     * into the next element.
     */
    public int[] chainInts(int[] arr) {
        int s = this.seed;
        Integer.reverseBytes(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int h = 821896310;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = ((this.seed | h) ^ h & 0x345) - h * s;
            for (int r = 0; r < 3; r++) {
                // h and s do not change here, so after the loop t is rotr(h, s & 31) and the value
                // from the line above is replaced.
                t = Integer.rotateRight(h, s & 31);
            }
            int b = t + ((this.seed + t) * 825 ^ h + h);
            int c = s + (b >>> (h & 31));
            int d = h + Integer.rotateRight(h, b & 31);
            h = d + (d >> (c & 31) ^ ((c | c) ^ c & 0x79));
            s = c + (Integer.reverseBytes(this.seed) ^ h);
            out[i] = b ^ ((b | c) ^ b & 0x1f3) ^ (Integer.rotateLeft(h, 20) ^ s);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 12 buckets with a weight of 1
     * to 4 each. An empty or null string gives all zeros.
     */
    public int[] countCharBuckets(String s) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 821895837;
        int c = reverse ^ 0x30fd229d;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            // The test (ch | b) ^ (b & 0x344) == a is the only place the character itself is read.
            if (((str.charAt(n - 1 - i) | b) ^ b & 0x344) == a) {
                a = (b ^ b) + (c + c);
            } else {
                c -= b - a + (b + c) * 417;
            }
            c ^= (c | c) ^ c & 0x3ac;
            b = b & 0x316 ^ (b | a);
            a = a + (a - a) ^ Integer.rotateRight(c, c & 31);
            // The sign bit is masked off so % 12 gives 0..11.
            int bucket = ((Integer.rotateLeft(b, 7) + c ^ a) & Integer.MAX_VALUE) % 12;
            buckets[bucket] = buckets[bucket] + ((c & 3) + 1);
        }
        return buckets;
    }

    /**
     * Produces one int per element, up to 32, from state carried across elements. Each output is
     * rotl(h,19) - k, XORed with s.
     */
    public int[] rotateInts(int[] arr) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 821896175;
        int k = reverse ^ 0x30fd23ef;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // k | k is k.
            int kMask = k | k;
            int t = h ^ (h >>> (s & 31)) + (k & 0x358 ^ kMask);
            Integer.highestOneBit(t);
            Integer.reverseBytes(this.seed);
            for (int r = 0; r < 3; r++) {
                // XORing the same t three times has the effect of one XOR.
                s ^= t;
            }
            int w = t + k;
            s += w * 587 - (k >> (s & 31));
            h = t ^ w + ((k | s) ^ k & 0x185);
            for (int r = 4; r > 0; r--) {
                // s is not read here, so the four passes all assign the same value, built from h,
                // k and seed.
                s = Integer.rotateLeft(h, this.seed & 31) - (k & 0xed ^ kMask) + (h - this.seed);
            }
            out[i] = Integer.rotateLeft(h, 19) - k ^ s;
        }
        return out;
    }

    /**
     * Returns min(max(count, 0), 64) longs, so count -5 gives an empty list and 100 gives 64. Each
     * long packs a mixed word high and p low.
     */
    public List<Long> expandToLongs(int count) {
        int a = this.seed ^ count;
        Integer.reverse(a);
        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, count));
        int p = 821895967;
        for (int i = 0; i < cap; i++) {
            int sh = i & 31;
            Integer.lowestOneBit(a);
            for (int j = 0; j < 3; j++) {
                // At i = 0 this multiplies a by zero, so the first iteration works with a = 0.
                a *= i;
            }
            a += Integer.rotateLeft(a, p & 31) + (a + a);
            int b = (p | i) ^ p & 0x2af;
            // Runs once with t = 0, so a * t adds nothing and p grows by seed * a.
            for (int t = 0; t < 1; t++) {
                b ^= (a >>> sh) + (p - i);
                p += a * t + this.seed * a;
            }
            out.add((long) (Integer.rotateLeft(p, 19) + (b - (p + a)) ^ a) << 32 ^ p & 4294967295L);
        }
        return out;
    }

    /**
     * Rescales each of the first 32 doubles like scaleDoubles, multiplying by a factor of 1..128
     * and dividing by |k| + 1, with different state mixing.
     */
    public double[] normalizeDoubles(double[] a) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 821896462;
        int k = bitCount ^ 0x30fd250e;
        double[] out = new double[(a == null) ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Keeps the low 32 bits of the IEEE encoding as the element's mixing input.
            int bits = (int) Double.doubleToLongBits(a[i]);
            s += Integer.rotateRight(h, s & 31) + this.seed * s;
            for (int r = 2; r >= 0; r--) {
                // Three passes, r = 2 down to 0; at r = 0 the test becomes 0 >= h.
                if (k * r >= h) {
                    s += (h | h) ^ h & 0xba ^ Integer.rotateRight(k, h & 31);
                } else {
                    s -= (Integer.lowestOneBit(k) ^ h) + (h + h);
                }
            }
            int sh = bits & 31;
            int t = ((k | h) ^ h & 0x33b) + Integer.rotateRight(h, sh);
            // The shift binds before &, so the case is (s >> (bits & 31)) & 3.
            switch (3 & s >> sh) {
                case 0:
                    t += s - bits;
                    break;
                case 1:
                    h ^= Integer.reverse(bits) ^ s;
                    break;
                case 2:
                    h += t + h ^ t >>> (s & 31);
                    break;
                default: {
                    int seedVal = this.seed;
                    s += t * seedVal - (seedVal ^ s);
                }
            }
            k = t ^ (Integer.reverseBytes(s) ^ t);
            // The same guarantees hold as in scaleDoubles: the factor is 1..128, the divisor is at
            // least 1, and zero, NaN and infinities carry through.
            out[i] = a[i] * (((Integer.rotateLeft(h, 11) - k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }
}
