/*
 * Produces deterministic hashes, scaled or scrambled copies, sorted hash arrays, histograms,
 * bucket maps and hash-driven text splits from ints, longs, doubles, bytes, strings, string arrays
 * and int matrices. Each method builds its local state from the public seed and fixed constants,
 * then carries that state from one element to the next, so an element's output also depends on
 * what came before it. Methods read the fields but never write them, so the same seed and
 * arguments always give the same result and calls do not affect each other. Inputs are capped at
 * 32 elements, 64 characters, 64 generated values or 16x16 cells, and null inputs act as empty;
 * mixInt alone first passes its argument through HashMixer8.
 */
package hashing16;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash89.HashMixer8;

/**
 * Deterministic hash and mixing functions keyed by a per-instance seed.
 */
public final class Hasher3 {
    /**
     * The shared starting value for every method; it is public and mutable, so changing it changes
     * all later outputs but leaves results already returned as they were.
     */
    public int seed = 222740;
    /**
     * Set by the constructor to the same constant for every instance.
     */
    public final long salt;

    /**
     * Creates Hasher3.
     */
    public Hasher3() {
        this.salt = 892417582L;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mix(int v) {
        // XORing in the seed first means a seed of 0 starts the state at v itself.
        int x = v ^ this.seed;
        // acc is computed once from the starting state and used only in the return; the left shift
        // by seed & 0x1f moves the constant 0 to 31 places, so bits pushed past bit 31 are lost.
        int acc = (Integer.reverseBytes(x) ^ 0x3531394f) + (892418383 << (this.seed & 0x1f));
        int i = 0;
        while (i < 2) {
            int d = this.seed;
            // Because + binds tighter than ^, t is x XOR (constant + seed), not (x XOR constant) +
            // seed; the rotation below is limited to 0..31 places by d & 0x1f.
            int t = x ^ 892418383 + d;
            x = t + (Integer.rotateLeft(892418383, d & 0x1f) ^ (t ^ 0x3531394f));
            i++;
        }
        // Parses as x XOR (rotateLeft(...) - acc); x * x wraps on overflow like any int product,
        // so large inputs still give a defined result.
        return x ^ Integer.rotateLeft(892418383 + ((acc | x) ^ acc & 0xdb ^ 892418383 + acc) + x * x, 3) - acc;
    }

    /**
     * Counts the trimmed strings, each tagged with a hash-derived hex suffix (at most 32 entries).
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x353138d2;
        // Only the first 32 strings are counted: 40 entries give limit 32, and a null array gives
        // 0, so an empty map is returned.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order they first appear, so iteration follows the input
        // order of first occurrences.
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int i = 0;
        int t;
        String key;
        Integer old;
        while (i < limit) {
            // The hash of the untrimmed string feeds the mix, so "a" and " a" trim to the same
            // text but can get different suffixes; a null element contributes hash 0 and the text
            // "".
            t = arr[i] == null ? 0 : arr[i].hashCode();
            int n = 0;
            // Both passes compute a from the same b and t, so a ends as b shifted right by ((b +
            // t) * 973) & 0x1f, with the arithmetic shift keeping b's sign.
            while (n < 2) {
                n++;
                a = b >> ((b + t) * 973 & 0x1f);
            }
            int seedShift = a * 892418258;
            // b carries over to the next element, so each suffix depends on every earlier string
            // as well as the current one, and reordering the input can change keys.
            b += Integer.lowestOneBit(seedShift) ^ seedShift;
            a = seedShift - ((b | seedShift) ^ b & 0x1f2 ^ seedShift - 892418258)
                    ^ Integer.rotateRight(b, this.seed & 0x1f) + (t + b);
            // The suffix is masked to 0..31 and written as lowercase hex without padding: 5 gives
            // "5" and 26 gives "1a", so "ab" becomes "ab5" or "ab1a".
            key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(892418258, 3) - b ^ a) & 0x1f);
            // Since suffixes have one or two digits, different strings can yield the same key, for
            // example "x" with suffix "1f" and "x1" with suffix "f" both give "x1f"; such entries
            // share one count.
            old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
            i++;
        }
        return out;
    }

    /**
     * Hashes the values and insertion-sorts them, descending when requested.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = this.seed;
        int m = Integer.reverse(a) ^ 0x353139d1;
        int b = 892418513;
        // A null array gives limit 0 and an empty result; longer arrays are cut to their first 32
        // values.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        int i = 0;
        int t;
        int s;
        while (i < limit) {
            t = arr[i];
            int d = a - ((m | b) ^ m & 0x45 ^ this.seed + b);
            // b is updated from its own previous value on each element, so the hash of a value
            // depends on its position and on all earlier values.
            b = (d - ((Integer.highestOneBit(t) ^ d) - ((this.seed | d) ^ d & 0x231))) * b;
            int n = 0;
            while (n < 4) {
                n++;
                a = m * t;
                b = Integer.rotateRight(b, b & 0x1f);
            }
            // out[i] holds a hash of arr[i] and the earlier state, not the input value, so the
            // method returns sorted hashes rather than the sorted input.
            out[i] = Integer.rotateLeft(b, 3) - m ^ a;
            i++;
        }
        // Insertion sort over the hashes: each value moves left past larger ones, or smaller ones
        // when descending; at the 32-element cap the worst case is 32 * 31 / 2 = 496 comparisons.
        i = 1;
        while (i < limit) {
            t = out[i];
            s = i - 1;
            // The strict comparison stops at equal values, so duplicates keep their hash order;
            // ascending [5, 3, 4]: i = 1 moves 5 right giving [3, 5, 4], then i = 2 moves 5 again
            // giving [3, 4, 5].
            while (s >= 0 && (descending ? out[s] < t : out[s] > t)) {
                out[s + 1] = out[s];
                s--;
            }
            out[s + 1] = t;
            i++;
        }
        return out;
    }

    /**
     * Splits the reversed text (first 64 chars) into hash-driven chunks.
     */
    public List<String> splitChunks(String text) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x35313937;
        int k = 892418359;
        String s = text == null ? "" : text;
        // Null text becomes empty and yields an empty list; only the first 64 characters are
        // split.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        char c;
        int op;
        while (i < len) {
            // Characters are read from position len - 1 down to 0, so for "abc" the chunks cover
            // c, b, a in that order and joined they give "cba".
            c = s.charAt(len - 1 - i);
            op = 0;
            k += Integer.bitCount(this.seed) ^ a;
            // The char widens to an int with its top 16 bits zero, and Integer.reverse moves its
            // bits into the upper half before mixing.
            int t = b + (Integer.reverse(c) ^ k);
            while (op < 3) {
                op++;
                t -= k >>> (t & 0x1f);
            }
            b = t + (a * t ^ t - t);
            // Since + binds tighter than &, choice is (k + c) & 3, one of 0..3; values 2 and 3
            // both take the last branch.
            int choice = k + c & 3;
            if (choice == 0) {
                b += b ^ c;
            } else if (choice == 1) {
                a ^= (b ^ b) + (a + a);
            } else {
                a -= a ^ c;
            }
            cur = cur.append(c);
            // A chunk ends after the current character whenever bit 1 of the mixed value is clear,
            // so every chunk is non-empty and its length is chosen by the hash.
            if (((Integer.rotateLeft(k, 22) + b ^ a) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        // The trailing partial chunk is kept so that no read character is dropped from the output.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes each int (at most 32).
     */
    public int[] hashInts(int[] arr) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x35313838;
        int s = 892418104;
        // Null gives an empty array; only the first 32 values are hashed.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        int i = 0;
        int t;
        while (i < limit) {
            t = arr[i];
            a += Integer.highestOneBit(b) ^ a;
            int m;
            // A signed comparison against the input value itself picks the branch, and only the
            // first branch advances s before its low five bits become a shift distance on the next
            // line.
            if (Integer.rotateLeft(a, b & 0x1f) >= t) {
                m = b - (Integer.lowestOneBit(t) ^ b);
                int d = this.seed;
                s += ((s | d) ^ s & 0x3d8) + (d + s) * 305;
            } else {
                m = b - ((s ^ a) - this.seed * b);
            }
            b = m - ((m << (s & 0x1f)) - (this.seed + a));
            // Parses as (b + t) ^ (t + a), so the input enters s twice.
            s = b + t ^ t + a;
            // Parses as (rotateLeft(s, 19) + b) ^ a; a, b and s carry to the next element, so
            // equal inputs at different positions usually hash differently.
            out[i] = Integer.rotateLeft(s, 19) + b ^ a;
            i++;
        }
        return out;
    }

    /**
     * Transforms each byte (at most 32) using the seed and an extra mix value.
     */
    public byte[] transformBytes(byte[] arr, int seedMix) {
        // seedMix is XORed with the seed, so the same seedMix under a different seed gives
        // different bytes.
        int a = seedMix ^ this.seed;
        int b = Integer.reverse(a) ^ 0x3531397b;
        int s = 892418427;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[limit];
        int i = 0;
        byte x;
        int t;
        while (i < limit) {
            // Bytes are signed, so 0x80..0xFF arrive as -128..-1 when widened in a - x below.
            x = arr[i];
            int m = Integer.rotateLeft(b, this.seed & 0x1f) + (a - x);
            int n = 0;
            while (n < 1) {
                n++;
                int sh = m & 0x1f;
                // Parses as ((s ^ (m >>> sh)) >> sh) ^ (m * a): the same distance is used first
                // for an unsigned shift, then for a signed one.
                s = (s ^ m >>> sh) >> sh ^ m * a;
            }
            t = m ^ s;
            // Signed test that holds when t is non-negative and the sum does not overflow, or t is
            // negative and it does; t = 5, s = 10 takes the first branch, t = -5, s = 10 the
            // second.
            if (t + s >= s) {
                b = t ^ Integer.rotateRight(t, s & 0x1f) - Integer.rotateRight(a, t & 0x1f);
                a -= (Integer.highestOneBit(b) ^ b) + (s - x);
            } else {
                b = (s >> (s & 0x1f)) - (a - a);
            }
            // The cast keeps only the low 8 bits, so an int such as 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(s, 26) - b ^ a);
            i++;
        }
        return out;
    }

    /**
     * Hashes a matrix (at most 16x16), reading each row backwards.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = this.seed;
        int t = Integer.reverseBytes(acc) ^ 0x35313a04;
        int u = 892418564;
        // Only the first 16 rows and, per row, the first 16 columns are read; null and empty rows
        // leave the state untouched.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int r = 0;
        int[] row;
        int cols;
        int c;
        int x;
        int scale;
        while (r < rows) {
            row = matrix[r];
            if (row != null) {
                cols = Math.min(row.length, 16);
                c = 0;
                while (c < cols) {
                    // Columns are read from cols - 1 down to 0, so a row [1, 2, 3] feeds 3, 2, 1,
                    // and a row longer than 16 starts with its element at index 15.
                    x = matrix[r][cols - 1 - c];
                    int d = this.seed;
                    int p = acc - d - (u >> (acc & 0x1f));
                    scale = d * p + (u - p);
                    int sh = scale & 0x1f;
                    // Signed comparison of the rotated t with scale picks the branch; only the
                    // first branch also changes t.
                    if (Integer.rotateLeft(t, sh) >= scale) {
                        acc = p + (scale + scale + ((scale | t) ^ scale & 0x3c6));
                        t -= (this.seed | scale) ^ scale & 0xff;
                    } else {
                        acc = p - (p >>> sh);
                    }
                    // The shift uses just the low five bits of the cell, so cells 1 and 33 shift
                    // alike here though they differ in u below.
                    t += scale >>> (x & 0x1f);
                    u = acc * t ^ acc - x ^ scale;
                    c++;
                }
            }
            r++;
        }
        // High word is (rotateLeft(u, 18) - t) ^ acc; the low word is u masked as unsigned, so u =
        // -1 fills the low half with 0xFFFFFFFF without sign-extending into the high half.
        return ((long) (Integer.rotateLeft(u, 18) - t ^ acc) << 32) ^ (u & 0xFFFFFFFFL);
    }

    /**
     * Scales each double (at most 32) by hash-derived factors.
     */
    public double[] scaleDoubles(double[] vals) {
        int a = this.seed;
        int u = Integer.bitCount(a) ^ 0x3531388e;
        int k = 892418190;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[limit];
        int i = 0;
        int bits;
        int t;
        int w;
        int op;
        int n;
        double d;
        while (i < limit) {
            // Only the low 32 bits of the raw IEEE 754 bits are kept; for 1.0 and 2.0 those bits
            // are all zero, so both feed the same bits value.
            bits = (int) Double.doubleToLongBits(vals[i]);
            t = u + (u << (a & 0x1f));
            w = a ^ (k ^ k);
            op = k - k;
            switch (op & 3) {
                case 0:
                    w -= op;
                    break;
                case 1:
                    t = k * k;
                    break;
                case 2:
                    w ^= op ^ t - t;
                    break;
                case 3:
                    k = (t ^ bits) - (k ^ Integer.reverse(k));
                    break;
                default:
                    t -= w * t ^ Integer.rotateLeft(t, this.seed & 0x1f);
                    break;
            }
            // v combines t and k and is added into w twice in the loop below, together with the
            // seed.
            int v = t - (Integer.rotateLeft(k, t & 0x1f) - (k - this.seed));
            n = 0;
            while (n < 2) {
                n++;
                int s = this.seed;
                w += v - s;
                k -= s + k;
            }
            a = w ^ Integer.rotateRight(w, bits & 0x1f) + (k ^ k);
            u = v - (Integer.bitCount(a) ^ v);
            d = vals[i];
            // Result is v * (1 + f) / (1 + |u|) with f in 0..127, e.g. v = 3, f = 1, u = -2 gives
            // 3 * 2 / 3 = 2.0; u becomes a double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648. Zero, NaN and infinite inputs keep their kind.
            out[i] = d * (1D + ((Integer.rotateLeft(k, 13) ^ a ^ u) & 0x7f)) / (1D + Math.abs((double) u));
            i++;
        }
        return out;
    }

    /**
     * Splits the text (first 64 chars) into hash-driven pieces.
     */
    public String[] splitWords(String text) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x353137bd;
        int k = 892417981;
        String s = text == null ? "" : text;
        // Null text becomes empty, so a zero-length array is returned; characters past 64 are
        // ignored.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        char c;
        int x;
        int y;
        int[] mix;
        while (i < len) {
            c = s.charAt(i);
            // Parses as k ^ (a + a + a * b), since + and * bind tighter than ^.
            x = k ^ a + a + a * b;
            if ((b ^ a) <= x) {
                b = (Integer.bitCount(x) ^ a) + (a << (a & 0x1f));
                y = a - (x >> (b & 0x1f));
            } else {
                y = a + ((b << (a & 0x1f)) - (a << (this.seed & 0x1f)));
            }
            // A fresh four-element array is filled for each character and folded into z in index
            // order 0 to 3.
            mix = new int[4];
            int z = y - ((b >>> (x & 0x1f)) - ((this.seed | x) ^ x & 0x309));
            int p = x ^ (Integer.reverse(z) ^ z);
            int q = Integer.highestOneBit(z) ^ z;
            int d = this.seed;
            k = p - (q ^ (p ^ d));
            mix[0] = (k | d) ^ k & 0x33b;
            mix[1] = b + z;
            mix[2] = b * k;
            mix[3] = z ^ k;
            int n = 0;
            while (n < 4) {
                z += k - mix[n] - (z + z);
                n++;
            }
            // Parses as z ^ (z - c), tying the next state to the current character.
            a = z ^ z - c;
            cur = cur.append(c);
            // A piece ends after this character when bits 1 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(k, 18) ^ a ^ b) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Copied into an array of exactly the list's size; pieces joined in order reproduce the
        // first 64 characters.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each double (at most 32) by hash-derived factors.
     */
    public double[] mixDoubles(double[] vals) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x3531380a;
        int c = 892418058;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[limit];
        int i = 0;
        while (i < limit) {
            // The rotation distance comes from the low five bits of the double's raw bits, so
            // values differing only above those bits rotate c alike here.
            int x = b + (Integer.rotateLeft(c, (int) Double.doubleToLongBits(vals[i]) & 0x1f)
                    ^ Integer.rotateRight(b, this.seed & 0x1f));
            int y = c ^ c << (x & 0x1f);
            b = x ^ (this.seed + x ^ y << (a & 0x1f)) ^ y * a;
            c = y + ((Integer.reverse(a) ^ a) - Integer.rotateLeft(b, this.seed & 0x1f));
            int n = 0;
            while (n < 2) {
                n++;
                a ^= Integer.reverseBytes(b) ^ c;
                b = (c + a) * 29;
            }
            // Same scaling rule as scaleDoubles: the value times 1 plus a 7-bit factor, divided by
            // 1 plus |b| taken on the double, so the divisor is always at least 1.
            out[i] = vals[i] * (1D + ((Integer.rotateLeft(c, 8) - b ^ a) & 0x7f)) / (1D + Math.abs((double) b));
            i++;
        }
        return out;
    }

    /**
     * Mixes two ints and folds in the gcd of two derived values.
     */
    public long gcdHash(int x, int y) {
        // x and y meet by XOR here, so swapping them gives the same a, but they are used
        // separately later and order still matters.
        int a = x ^ y ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x353136f1;
        int c = this.seed;
        int d = 892417777 - (c + a ^ a >> (c & 0x1f));
        int i = 0;
        while (i < 4) {
            i++;
            // (b + a) * 521 wraps on overflow, so the test compares the wrapped product with a.
            if ((b + a) * 521 >= a) {
                int sh = d & 0x1f;
                b = Integer.rotateRight(d, sh) ^ d >> sh;
            } else {
                a ^= a + a ^ a + d;
            }
        }
        int s = this.seed;
        int f = a ^ (d + s) * 507 - (Integer.reverse(s) ^ d);
        c = b - x;
        int e = f ^ b * d + c;
        int h;
        if ((b ^ x) >= d) {
            e += e - this.seed;
            h = d - (e + x - (e << (d & 0x1f)));
        } else {
            h = d ^ c - ((e | x) ^ e & 0x366);
        }
        int p = b + Integer.rotateRight(h, b & 0x1f);
        int q = h ^ (p ^ e);
        // Both operands are at least 1: Math.abs of the widened value is never negative
        // (Integer.MIN_VALUE gives 2147483648), e & 0xff adds 0..255 and the + 1 keeps them
        // non-zero, so the loop never divides by zero.
        long m = Math.abs((long) x) + (e & 0xff) + 1L;
        long n = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm: m = 12, n = 18 gives (18, 12), then (12, 6), then (6, 0), ending
        // with m = 6.
        while (n != 0L) {
            long t = m % n;
            m = n;
            n = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix value sets
        // all 32 high bits of the gcd.
        return m ^ (e ^ Integer.rotateLeft(q, 22) ^ p);
    }

    /**
     * Builds a 13-bucket histogram over the text length (first 64 chars).
     */
    public int[] histogram13(String text) {
        int a = this.seed;
        Integer.reverse(a);
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        // Thirteen counters, all starting at 0.
        int[] h = new int[13];
        int k = 892417843;
        int i = 0;
        while (i < len) {
            // The character is read but its value does not enter the mix, so the buckets depend
            // only on the seed and the text length up to 64.
            s.charAt(len - 1 - i);
            int x = (Integer.reverse(a) ^ a) - (Integer.highestOneBit(this.seed) ^ k) - Integer.rotateLeft(k, a & 0x1f);
            k -= x - k + (a & 0x19e ^ (a | k));
            a = (x | x) ^ x & 0x358;
            int n = 0;
            while (n < 2) {
                n++;
                int t = a + (a + a) * 869;
                a = t ^ Integer.rotateLeft(t, t & 0x1f);
            }
            // Clearing the sign bit keeps % 13 in 0..12 (a negative int such as -5 would give -5);
            // each step adds 1 to 4, so the counts total between len and 4 * len.
            h[((Integer.rotateLeft(k, 21) + x ^ a) & 0x7fffffff) % 13] += (x & 3) + 1;
            i++;
        }
        return h;
    }

    /**
     * Builds a 15-bucket histogram over the text (first 64 chars).
     */
    public int[] histogram15(String text) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x353139bd;
        int k = 892418493;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] h = new int[15];
        int i = 0;
        char c;
        while (i < len) {
            c = s.charAt(i);
            a -= (b + b) * 13;
            int d = this.seed;
            int diff = a - c;
            k += (a ^ d) - diff;
            int e = k + d ^ a >> (d & 0x1f);
            int f;
            // Signed comparison of k ^ (k & 0x334) with e; only the first branch feeds the
            // character into k.
            if (((k | e) ^ k & 0x334) > e) {
                f = e + ((e + e) * 225 + (a - d));
                k += k ^ c;
            } else {
                f = e + diff;
            }
            b = f - (a + a ^ a - k);
            // Parses as (a + k) & 3, so one of the four numbered cases runs.
            switch (a + k & 3) {
                case 0:
                    k += c * k + b * k;
                    break;
                case 1:
                    b = (k | c) ^ k & 0x116 ^ (b + a) * 879;
                    break;
                case 2:
                    b = (b | a) ^ b & 0x1b7;
                    break;
                case 3:
                    k += Integer.rotateRight(a, c & 0x1f) ^ b - this.seed;
                    break;
                default:
                    k += b * k;
                    break;
            }
            // Sign bit cleared so the bucket is 0..14; each character adds 1 to 4, so totals lie
            // between len and 4 * len.
            h[((Integer.rotateLeft(k, 10) + b ^ a) & 0x7fffffff) % 15] += (b & 3) + 1;
            i++;
        }
        return h;
    }

    /**
     * Hashes the longs (at most 32), walking backwards.
     */
    public long hashLongs(long[] vals) {
        int acc = this.seed;
        int k = 892418455;
        int u = Integer.reverseBytes(acc) ^ 0x35313997;
        // Null gives length 0, and the result then comes straight from the initial seed-derived
        // state.
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int i = 0;
        long v;
        while (i < len) {
            // Elements are visited from the last of the first 32 back to the first.
            v = vals[len - 1 - i];
            int n = 0;
            int t = acc - (acc * acc - (k + u) * 267);
            u -= (k | k) ^ k & 0x37f;
            k = (Integer.bitCount(this.seed) ^ u) + (Integer.reverse(t) ^ k);
            while (n < 3) {
                n++;
                u -= Integer.reverseBytes(k) ^ u;
            }
            int d = this.seed;
            acc = k - d + ((u | d) ^ u & 0x27d);
            i++;
        }
        // High word is (rotateLeft(k, 17) + u) ^ acc and the low word is k as an unsigned 32-bit
        // value.
        return ((long) (Integer.rotateLeft(k, 17) + u ^ acc) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Returns running sums of per-element hashes (at most 32).
     */
    public long[] cumulativeHash(int[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x353136d3;
        int k = 892417747;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long run = 0L;
        int i = 0;
        int x;
        while (i < limit) {
            x = arr[i];
            int n = 0;
            while (n < 4) {
                // Each pass overwrites a from b, k and the pass number, so the a left for use
                // comes from n = 3.
                a = Integer.bitCount(b) ^ k ^ (b ^ n);
                n++;
            }
            k = (k ^ Integer.rotateRight(k, a & 0x1f)) + b - (this.seed + a) * 481;
            b -= (b | a) ^ b & 0x35a ^ (Integer.lowestOneBit(k) ^ a);
            // Adds ((long) ((rotateLeft(k, 7) - b) ^ a) << 32) ^ (k as unsigned) to a long running
            // sum that wraps on overflow, so out[i] is the sum of the addends for elements 0..i.
            run += (long) (Integer.rotateLeft(k, 7) - b ^ a) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = run;
            i++;
        }
        return out;
    }

    /**
     * Hashes the values and selection-sorts them, descending when requested.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int m = Integer.reverse(this.seed) ^ 0x35313948;
        int k = 892418376;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[limit];
        int i = 0;
        int x;
        int y;
        int z;
        while (i < limit) {
            x = arr[i];
            y = k >> (k & 0x1f);
            // rotateLeft returns m unchanged when x & 0x1f is 0, so inputs such as 0, 32 and 64
            // always take the else branch.
            if (Integer.rotateLeft(m, x & 0x1f) != m) {
                int d = this.seed;
                y ^= y * d + (d + m) * 139;
                z = k * m + (m ^ x);
            } else {
                z = (this.seed | y) ^ y & 0x305;
            }
            // Shift first, then mask: (z << (y & 0x1f)) & 3 gives 0..3, and 2 and 3 share the last
            // branch.
            int op = z << (y & 0x1f) & 3;
            if (op == 0) {
                k = z + (y + x);
            } else if (op == 1) {
                k = (z + x) * 939;
            } else {
                k = z ^ (z + x ^ (m ^ m));
            }
            int w = y * x ^ (k + k) * 313;
            m = m * k + (x ^ w);
            // a[i] is a hash built from x and the state left by earlier elements; the input values
            // themselves are not returned.
            a[i] = Integer.rotateLeft(k, 29) + m ^ w;
            i++;
        }
        i = 0;
        // Selection sort: position i gets the smallest remaining hash, or the largest when
        // descending; the strict comparison keeps the first candidate among equal values, and a
        // value already in place swaps with itself.
        while (i < limit) {
            z = i;
            y = i + 1;
            while (y < limit) {
                if (descending ? a[y] > a[z] : a[y] < a[z]) {
                    z = y;
                }
                y++;
            }
            x = a[i];
            a[i] = a[z];
            a[z] = x;
            i++;
        }
        return a;
    }

    /**
     * Scrambles a single int.
     */
    public int scramble(int x) {
        int m = this.seed ^ x;
        Integer.reverseBytes(m);
        int s = m + Integer.rotateRight(m, 10);
        // k mixes the seed, s and a fixed constant; it feeds both the branch bodies and the
        // return.
        int k = this.seed ^ s ^ ((0x6a626cd4 | s) ^ 0x10) ^ 0x6a626cd4;
        int t = (s ^ x) - (k + x) + ((s | s) ^ s & 0x263);
        // op is 0..3 from the input's set-bit count mixed with s; op 3 takes the final else.
        int op = (Integer.bitCount(x) ^ s) & 3;
        if (op == 0) {
            t ^= x * k;
        } else if (op == 1) {
            k ^= this.seed + k;
        } else if (op == 2) {
            t -= Integer.highestOneBit(x) ^ k;
        } else {
            s -= (x | s) ^ s & 0x336 ^ Integer.rotateLeft(t, x & 0x1f);
        }
        // Only one of t, k or s is adjusted by the branch above before all three are combined
        // here.
        return Integer.rotateLeft(t, 17) ^ s ^ k;
    }

    /**
     * Groups hashed values (at most 32) into 11 buckets.
     */
    public Map<Integer, List<Integer>> hashGroups(int[] vals) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x353138cb;
        int k = 892418251;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        // TreeMap iterates buckets in ascending number; only buckets that receive at least one
        // value are present.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        int v;
        int n;
        int h;
        int g;
        int bucket;
        List<Integer> bag;
        while (i < limit) {
            v = vals[i];
            n = 0;
            while (n < 3) {
                n++;
                if ((b + a) * 445 == k) {
                    k -= k * k;
                } else {
                    k = b ^ a;
                }
            }
            h = (a + v) * 971 + ((k | v) ^ k & 0x1de);
            g = k + (h + h) * 725;
            if (Integer.rotateRight(a, g & 0x1f) == v) {
                int d = this.seed;
                g += Integer.lowestOneBit(d) ^ h ^ g * d;
                a = a & 0x7c ^ (a | g) ^ (a ^ v);
            } else {
                a += (g | v) ^ g & 0x135 ^ Integer.rotateRight(a, h & 0x1f);
            }
            b = h ^ (g ^ Integer.lowestOneBit(v)) - ((a | h) ^ a & 0xcc);
            k = b + b - Integer.rotateLeft(a, a & 0x1f);
            // Clearing the sign bit keeps bucket in 0..10.
            bucket = ((Integer.rotateLeft(k, 31) - b ^ a) & 0x7fffffff) % 11;
            bag = out.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(bucket, bag);
            }
            // The stored value is v ^ b, not v; each list keeps input order, and duplicate inputs
            // remain separate entries.
            bag.add(v ^ b);
            i++;
        }
        return out;
    }

    /**
     * Hashes the longs (at most 32), walking backwards.
     */
    public long hashLongsWide(long[] vals) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x353139e2;
        int c = 892418530;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int i = 0;
        while (i < limit) {
            int t;
            long v = vals[limit - 1 - i];
            // Folds the long to 32 bits by XORing its high half into its low half, e.g.
            // 0x0000000100000002 gives 3.
            int x = (int) (v ^ v >>> 32);
            t = Integer.rotateRight(c, x & 0x1f);
            b += Integer.lowestOneBit(b) ^ b;
            int d = this.seed;
            // (c + d) & 3 is 0..3, so one of the four numbered cases runs.
            switch (c + d & 3) {
                case 0:
                    c ^= (d + t) * 851;
                    break;
                case 1:
                    t += b << (b & 0x1f);
                    break;
                case 2:
                    b -= (b + t) * 639;
                    break;
                case 3:
                    c += Integer.reverseBytes(c) ^ t;
                    break;
                default:
                    c += b;
                    c += x + t;
                    break;
            }
            int w = t - ((Integer.reverseBytes(t) ^ b) + Integer.rotateLeft(b, c & 0x1f));
            c ^= ((c | c) ^ c & 0x385) + Integer.rotateLeft(c, this.seed & 0x1f);
            a = w >>> (this.seed & 0x1f);
            int s = 4;
            // Four passes with s = 4, 3, 2, 1; the signed comparison sends any negative rotated c
            // to the first branch.
            while (s > 0) {
                if (Integer.rotateRight(c, this.seed & 0x1f) <= s) {
                    a ^= a + c;
                } else {
                    b += this.seed + b;
                }
                s--;
            }
            i++;
        }
        // High word is rotateLeft(c, 2) ^ a ^ b and the low word is c as an unsigned 32-bit value.
        return ((long) (Integer.rotateLeft(c, 2) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Hashes the longs (at most 32), walking backwards.
     */
    public long hashLongsMixed(long[] vals) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x353139a3;
        int c = 892418467;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int i = 0;
        while (i < limit) {
            long v = vals[limit - 1 - i];
            // Same fold as in hashLongsWide: high 32 bits XORed into the low 32 before the cast.
            int x = (int) (v ^ v >>> 32);
            int p = (c | x) ^ c & 0x321;
            int q = c + (p * b - (this.seed ^ b));
            int n = 0;
            while (n < 4) {
                // Holds for a negative seed unless the sum wraps, and for a positive seed only
                // when it overflows; a seed of 0 always takes the else branch.
                if (this.seed + p < p) {
                    q -= (b << (q & 0x1f)) + (p + p);
                } else {
                    b ^= b * n - (p - q);
                }
                n++;
            }
            c = (p + x) * 647 + (b - p);
            a = b >> (b & 0x1f);
            int s = 0;
            while (s < 2) {
                s++;
                int r = a + (a ^ a);
                a = r ^ (this.seed + b) * 885 - (b + r);
            }
            i++;
        }
        // High word is (rotateLeft(c, 23) + b) ^ a and the low word is c as an unsigned 32-bit
        // value.
        return ((long) (Integer.rotateLeft(c, 23) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Maps the reversed text (first 64 chars) to printable scrambled characters.
     */
    public String scrambleString(String text) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x35313957;
        int k = 892418391;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        char c;
        int t;
        while (i < len) {
            // Reads from the end, so output character 0 comes from input character len - 1.
            c = s.charAt(len - 1 - i);
            t = b ^ Integer.rotateRight(k, c & 0x1f);
            a += a * k - (t + a);
            // reverseBytes moves the char's two bytes, swapped, into the top half of the int.
            int u = k - (Integer.reverseBytes(c) ^ k);
            int d = this.seed;
            if ((t ^ d) != u) {
                b = t - ((a | t) ^ a & 0x2c8);
            } else {
                b = t + ((u & 0x377 ^ (d | u)) - (t + a) * 943);
            }
            k = b - a;
            // Masking to 0..63 and adding 32 keeps every output character in 32..95, space to
            // underscore in ASCII; the output has one character per input character read.
            sb.append((char) (((Integer.rotateLeft(k, 31) - b ^ a) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Mixes each byte (at most 32) using the seed and an extra mix value.
     */
    public byte[] mixBytes(byte[] arr, int seedMix) {
        // seedMix is XORed with the seed, so changing either changes the output bytes.
        int a = seedMix ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x35313a08;
        int k = 892418568;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[limit];
        int i = 0;
        byte x;
        int n;
        while (i < limit) {
            x = arr[i];
            int d = this.seed;
            // x is a signed byte here, so bytes 0x80..0xFF lower t rather than raise it.
            int t = b + x;
            int u = t - (a + (k + d) * 395 + b) * 393 - ((b | k) ^ b & 0x3b2);
            a = u ^ Integer.rotateRight(u, d & 0x1f) - ((x | u) ^ u & 0x3c2);
            k = Integer.rotateLeft(k, k & 0x1f);
            n = 0;
            while (n < 4) {
                n++;
                k -= a ^ k ^ t * 287;
                a += (Integer.reverseBytes(this.seed) ^ k) + (k + b) * 775;
            }
            // Only the low 8 bits of the mixed int survive the cast.
            out[i] = (byte) (Integer.rotateLeft(k, 5) - b ^ a);
            i++;
        }
        return out;
    }

    /**
     * Hashes a matrix (at most 16x16), reading each row backwards.
     */
    public long hashMatrixRows(int[][] matrix) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x353139c9;
        int c = 892418505;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int r = 0;
        int[] row;
        int cols;
        int x;
        int s;
        while (r < rows) {
            row = matrix[r];
            if (row != null) {
                cols = Math.min(row.length, 16);
                int c2 = 0;
                while (c2 < cols) {
                    // a ^ a is 0, so the first branch runs exactly for zero cells, read from the
                    // end of each row.
                    if ((a ^ a) == matrix[r][cols - 1 - c2]) {
                        c *= b;
                        x = a + a + (a - c);
                    } else {
                        x = Integer.rotateLeft(a, this.seed & 0x1f) - (Integer.highestOneBit(c) ^ a);
                    }
                    s = a ^ x;
                    int mixed = Integer.lowestOneBit(b) ^ b;
                    b = (Integer.bitCount(b) ^ c) + mixed;
                    a = s - (b * c ^ ((b | c) ^ b & 0x2e6));
                    c += (c << (a & 0x1f)) + (c ^ b);
                    c2++;
                }
            }
            r++;
        }
        // High word is (rotateLeft(c, 11) - b) ^ a and the low word is c as an unsigned 32-bit
        // value.
        return ((long) (Integer.rotateLeft(c, 11) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Hashes the reversed text (first 64 chars) with an extra mix value.
     */
    public int hashStringBackward(String text, int seedMix) {
        int a = seedMix ^ this.seed;
        int b = Integer.reverse(a) ^ 0x35313726;
        int c = 892417830;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int i = 0;
        while (i < len) {
            char ch = s.charAt(len - 1 - i);
            // Parses as c * ch + ((ch + b) ^ (b + b)).
            int x = c * ch + (ch + b ^ b + b);
            int sh = x & 0x1f;
            int n = 0;
            while (n < 3) {
                n++;
                // c - c cancels, so each pass adds rotateLeft(c, seed & 0x1f) to c; when the
                // seed's low five bits are 0 each pass doubles c, giving 8 * c after three passes.
                c += c - c + Integer.rotateLeft(c, this.seed & 0x1f);
            }
            c -= Integer.reverseBytes(b) ^ x;
            a = x - Integer.rotateLeft(c, sh);
            i++;
        }
        // a comes from the last character processed, which is the first character of the text.
        return Integer.rotateLeft(c, 11) ^ a ^ b;
    }

    /**
     * Returns running sums of hashes, one per element (at most 32).
     */
    public long[] hashPrefix(int[] vals) {
        int a = this.seed;
        int b = 0x35313740 ^ Integer.reverseBytes(a);
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[limit];
        long run = 0L;
        int i = 0;
        int x;
        while (i < limit) {
            x = vals[i];
            int n = 0;
            while (n < 2) {
                n++;
                b ^= a ^ a;
            }
            int d = this.seed;
            // a is updated from itself, b and the seed, and x below is then built from a and the
            // seed.
            a = a - b + a * d;
            x = ((d + a) * 625 ^ ((a | d) ^ a & 0x344)) << (b & 0x1f);
            // ((long) (rotateLeft(x, 9) ^ a ^ b) << 32) ^ (x as unsigned) is added to a wrapping
            // long sum, so out[i] is the running total through element i.
            run += (long) (Integer.rotateLeft(x, 9) ^ a ^ b) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = run;
            i++;
        }
        return out;
    }

    /**
     * Hashes the text (first 64 chars) with an extra mix value.
     */
    public int hashStringMixed(String text, int seedMix) {
        int a = seedMix ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x353136b4;
        int c = 892417716;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int i = 0;
        char ch;
        while (i < len) {
            ch = s.charAt(i);
            int x = a ^ (b ^ b) - a * c;
            int y = x * b;
            // y & 3 is 0..3, so one of the four numbered cases runs each character.
            switch (y & 3) {
                case 0:
                    x = c - this.seed;
                    x ^= c ^ b;
                    break;
                case 1:
                    c += y;
                    break;
                case 2:
                    x = b ^ ch;
                    break;
                case 3:
                    x += Integer.rotateRight(b, ch & 0x1f);
                    break;
                default:
                    int sq = c * c;
                    x ^= sq ^ sq;
                    break;
            }
            int z = c + ((c + b) * 419 ^ (Integer.bitCount(c) ^ x));
            b = (Integer.bitCount(b) ^ z) + b * b;
            a = (x ^ Integer.reverse(ch)) + (this.seed ^ b);
            // The character enters c both directly, scaled by a, and through a.
            c = z + ch * a;
            i++;
        }
        // Parses as (rotateLeft(c, 20) - b) ^ a.
        return Integer.rotateLeft(c, 20) - b ^ a;
    }

    /**
     * Mixes two ints.
     */
    public int mixPair(int x, int y) {
        // Only the set-bit count of x ^ y ^ seed enters b, so with y = 0 and seed 0 the inputs 1
        // and 2 start b alike; x still enters k through the rotation.
        int b = Integer.bitCount(y ^ x ^ this.seed) ^ 0x3531390f;
        int c = 892418319;
        int k = Integer.rotateRight(b, x & 0x1f) + (this.seed ^ b);
        int i = 3;
        // Three rounds with i = 3, 2, 1, each folding i into c.
        while (i > 0) {
            b = (b + k) * 399 + b * k;
            c -= (b + i) * 815;
            i--;
        }
        // Parses as 3 & (c >>> (c & 0x1f)), giving 0..3; 2 and 3 share the else branch.
        int op = 3 & c >>> (c & 0x1f);
        if (op == 0) {
            c += Integer.rotateLeft(k, b & 0x1f);
        } else if (op == 1) {
            k = c ^ c;
        } else {
            c += this.seed ^ k;
        }
        return k - (this.seed + c - (k + c) * 617) ^ Integer.rotateLeft(c, 7) - (b - (c - c));
    }

    /**
     * Hashes the values and selection-sorts them, descending when requested.
     */
    public int[] sortIntsDesc(int[] arr, boolean desc) {
        int a = this.seed;
        Integer.reverse(a);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        int k = 892417780;
        int i = 0;
        int x;
        int n;
        int s;
        int key;
        while (i < limit) {
            x = arr[i];
            // w takes k from before the update on the next line.
            int w = a + k;
            k = (a + a) * 887 + ((k | a) ^ a & 0xe5);
            Integer.reverse(x);
            Integer.highestOneBit(this.seed);
            n = 0;
            while (n < 3) {
                k -= w >> (a & 0x1f) ^ a >>> (k & 0x1f);
                n++;
            }
            n = 0;
            while (n < 3) {
                if ((a + k) * 269 > w) {
                    k += k >> (this.seed & 0x1f);
                } else {
                    w += w - n;
                }
                n++;
            }
            a += w * k;
            out[i] = Integer.rotateLeft(k, 16) + w ^ a;
            i++;
        }
        i = 0;
        // Selection sort: ascending when desc is false, descending when true, whatever the method
        // name suggests.
        while (i < limit) {
            s = i;
            key = i + 1;
            while (key < limit) {
                if (desc ? out[key] > out[s] : out[key] < out[s]) {
                    s = key;
                }
                key++;
            }
            x = out[i];
            out[i] = out[s];
            out[s] = x;
            i++;
        }
        return out;
    }

    /**
     * Hashes the reversed text (first 64 chars) with an extra mix value.
     */
    public int hashStringFold(String text, int seedMix) {
        int a = seedMix ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x3531373a;
        int c = 892417850;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int i = 0;
        char ch;
        int n;
        int r;
        while (i < len) {
            ch = s.charAt(len - 1 - i);
            // ch enters the hash only through this shift, so characters with equal low five bits,
            // such as 'a' (97) and 'A' (65), affect the state identically.
            a = b >>> (ch & 0x1f);
            n = 0;
            while (n < 2) {
                n++;
                b -= b - c + (a << (b & 0x1f));
                a = this.seed ^ b ^ (Integer.reverse(b) ^ b);
            }
            r = 0;
            while (r < 4) {
                a = (Integer.lowestOneBit(c) ^ c) - Integer.rotateRight(b, c & 0x1f);
                r++;
            }
            // c + (a - c) wraps to exactly a, so c takes the value of a.
            c += a - c;
            i++;
        }
        // Parses as (rotateLeft(c, 28) + b) ^ a.
        return Integer.rotateLeft(c, 28) + b ^ a;
    }

    /**
     * Returns running sums of per-element hashes (at most 32).
     */
    public long[] longHashes(int[] arr) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x35313880;
        int k = 892418176;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long run = 0L;
        int i = 0;
        int n;
        int c;
        int u;
        while (i < limit) {
            c = arr[i];
            n = 0;
            while (n < 1) {
                n++;
                k -= Integer.rotateLeft(a, k & 0x1f) + ((a | k) ^ a & 0x1dc);
                b = (a >> (a & 0x1f)) + (k + a) * 315;
            }
            int p = k - (Integer.highestOneBit(a) ^ k);
            int d = this.seed;
            u = p & 0x325 ^ (p | d);
            // The input c enters k here through b | c.
            k = u - (b & 0x34e ^ (b | c) ^ b + u);
            int q = b + (a + c);
            Integer.rotateRight(q, d & 0x1f);
            n = 0;
            while (n < 4) {
                n++;
                k += (a + k) * 515;
            }
            b = q ^ c * a;
            // Adds ((long) (rotateLeft(k, 5) ^ a ^ b) << 32) ^ (k as unsigned) to a wrapping long
            // sum, giving running totals.
            run += (long) (Integer.rotateLeft(k, 5) ^ a ^ b) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = run;
            i++;
        }
        return out;
    }

    /**
     * Mixes an int after passing it through HashMixer8.
     */
    public int mixInt(int v) {
        // A new HashMixer8 is created each call and its mixInt output replaces v, so the result
        // depends on that class as well as on the seed.
        HashMixer8 mixer = new HashMixer8();
        v = mixer.mixInt(v);
        int x = this.seed ^ v;
        int k = Integer.reverse(x) ^ 0x353139bf;
        int k3 = x - (0x353139bf ^ x);
        int e = 0x353139bf ^ 892418495 * v - (k3 - k);
        int i = 0;
        // k doubles each round, so after three rounds its low three bits are 0.
        while (i < 3) {
            i++;
            e ^= k - k ^ e * v;
            k += k;
        }
        int f = e + v;
        int g = f - ((f | f) ^ f & 0x26e);
        // Parses as k3 ^ (rotateLeft(g, 30) - (g + k3)).
        return k3 ^ Integer.rotateLeft(g, 30) - (g + k3);
    }

    /**
     * Generates a sequence of up to 64 longs.
     */
    public List<Long> longSequence(int n) {
        int a = this.seed ^ n;
        int b = Integer.reverse(a) ^ 0x35313768;
        int c = 892417896;
        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0..64: -3 gives an empty list and 100 gives 64 values; since the state
        // starts from seed ^ n, different n also change the values, not only the count.
        int limit = Math.min(64, Math.max(0, n));
        int i = 0;
        while (i < limit) {
            // A fresh four-element array each step, folded into q in index order.
            int[] parts = new int[4];
            int d = this.seed;
            int p = c - (c * d + a * b);
            int q = p + ((b << (p & 0x1f)) + (a + a) * 553);
            int r = a + (a ^ b);
            parts[0] = q * d;
            parts[1] = b - i;
            parts[2] = r - i;
            parts[3] = r >> (d & 0x1f);
            int j = 0;
            while (j < 4) {
                q += ((parts[j] | b) ^ b & 0x2b1) + ((r | b) ^ r & 0x132);
                j++;
            }
            c = q - (q + r + (Integer.reverse(q) ^ b));
            // b >> s equals b only when the shift is 0 or b is 0 or -1.
            if (b >> (c & 0x1f) == b) {
                a = ((c + b) * 579 ^ (Integer.bitCount(this.seed) ^ b)) * b;
            } else {
                a = r - ((b ^ b) + (r << (b & 0x1f)));
            }
            // Each long packs (rotateLeft(c, 31) - b) ^ a in the high word and c as unsigned in
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 31) - b ^ a) << 32 ^ c & 0xFFFFFFFFL));
            i++;
        }
        return out;
    }

    /**
     * Hashes a matrix (at most 16x16).
     */
    public long hashMatrixSum(int[][] matrix) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x353138d1;
        int c = 892418257;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int r = 0;
        int[] row;
        int cols;
        int x;
        int[] acc;
        int t;
        while (r < rows) {
            row = matrix[r];
            if (row != null) {
                cols = Math.min(row.length, 16);
                int c2 = 0;
                while (c2 < cols) {
                    // Unlike hashMatrix, columns are read in forward order.
                    x = matrix[r][c2];
                    acc = new int[4];
                    int o = a | b;
                    c ^= (a & 0xc4 ^ o) + (a - c);
                    acc[0] = (a | a) ^ a & 0x287;
                    acc[1] = Integer.rotateLeft(c, a & 0x1f);
                    acc[2] = this.seed * a;
                    int sh = b & 0x1f;
                    acc[3] = Integer.rotateRight(b, sh);
                    int p = 0;
                    while (p < 4) {
                        c ^= (a + b) * 39 ^ (acc[p] + b) * 287;
                        p++;
                    }
                    b -= (a & 0x116 ^ o) + Integer.rotateLeft(b, sh);
                    int d = this.seed;
                    t = (c | d) ^ c & 0x25;
                    if (t - t > 0) {
                        a = c - d ^ t;
                    } else {
                        a = t + (b & 0x2b6 ^ b);
                    }
                    c2++;
                }
            }
            r++;
        }
        // High word is (rotateLeft(c, 30) - b) ^ a and the low word is c as an unsigned 32-bit
        // value.
        return ((long) (Integer.rotateLeft(c, 30) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Splits the text (first 64 chars) into hash-driven pieces.
     */
    public String[] splitTokens(String text) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x35313845;
        int k = 892418117;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        char c;
        while (i < len) {
            c = s.charAt(i);
            // (a ^ k) & 3 is 0..3; the value 3 goes to the default branch.
            switch ((a ^ k) & 3) {
                case 0:
                    b ^= k ^ k ^ a - a;
                    break;
                case 1:
                    b = k - c - (this.seed + k);
                    break;
                case 2:
                    b += k + b;
                    break;
                default:
                    b += a >>> (k & 0x1f) ^ Integer.rotateRight(b, c & 0x1f);
                    break;
            }
            a += k >> (c & 0x1f);
            if (((a | a) ^ a & 0x2b) == 29) {
                int sh = k & 0x1f;
                int t = a ^ (k >> sh) + Integer.rotateLeft(k, a & 0x1f);
                a = t ^ Integer.rotateRight(t, sh) - (b - k);
            } else {
                k += Integer.rotateRight(b, this.seed & 0x1f) ^ k * a;
            }
            k = k + (b ^ b) + Integer.rotateRight(a, a & 0x1f);
            cur = cur.append(c);
            // A token ends when bits 1 and 2 of (rotateLeft(k, 19) - b) ^ a are both clear.
            if (((Integer.rotateLeft(k, 19) - b ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Tokens joined in order reproduce the first 64 characters; empty or null text gives a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the values and insertion-sorts them, descending when requested.
     */
    public int[] sortIntsAsc(int[] arr, boolean descending) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x35313918;
        int k = 892418328;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        int i = 0;
        int x;
        int j;
        while (i < limit) {
            x = arr[i];
            k += ((a | k) ^ a & 0x257) - (k + k);
            int u = b + (Integer.lowestOneBit(this.seed) ^ b);
            a ^= Integer.rotateRight(a, u & 0x1f) ^ ((k | u) ^ k & 0xa5);
            j = 0;
            while (j < 3) {
                if (u * k == u) {
                    a -= a - a - (k + k);
                } else {
                    a ^= u >>> (j & 0x1f) ^ (Integer.reverseBytes(j) ^ u);
                }
                j++;
            }
            // The input value decides this branch, and feeds a again only in the else branch
            // through Integer.reverse.
            if (k + u != x) {
                int d = this.seed;
                k = Integer.rotateRight(k ^ k - d, d & 0x1f);
            } else {
                a ^= (u ^ k) - (Integer.reverse(x) ^ a);
            }
            b = u - ((this.seed + a) * 707 + (k + a));
            out[i] = Integer.rotateLeft(k, 30) - b ^ a;
            i++;
        }
        // Insertion sort over the hashes: ascending when descending is false, descending when
        // true, despite the method name; equal values keep their order.
        i = 1;
        while (i < limit) {
            x = out[i];
            j = i - 1;
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
            i++;
        }
        return out;
    }

    /**
     * Hashes the text length (first 64 chars) with an extra mix value.
     */
    public int hashStringRound(String text, int seedMix) {
        int a = seedMix ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x3531383a;
        int k = 892418106;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int i = 0;
        while (i < len) {
            // The character is not used, so the result depends only on the seed, seedMix and the
            // text length up to 64.
            s.charAt(i);
            int p = k ^ this.seed * k;
            int q = b ^ (Integer.bitCount(b) ^ a) + ((p | b) ^ p & 0x1a9);
            a += this.seed + p;
            int x = 0;
            while (x < 2) {
                x++;
                a -= a * a - (p - q);
            }
            b = q - (Integer.highestOneBit(this.seed) ^ q);
            k = p + (b - a);
            i++;
        }
        return Integer.rotateLeft(k, 3) - b ^ a;
    }

    /**
     * Scrambles a single int.
     */
    public int scrambleBits(int x) {
        int a = x ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x3531394e;
        int i = 4;
        while (i > 0) {
            // Four rounds with i = 4 down to 1; the signed comparison uses a minus the seed, which
            // can wrap.
            if (a - this.seed <= b) {
                a = Integer.rotateRight(b, 14) + (Integer.reverse(x) ^ b);
            } else {
                b ^= i + 892418381 ^ a * 892418382;
            }
            i--;
        }
        Integer.highestOneBit(b);
        // Parses as rotateLeft(x ^ a, 7) ^ a ^ (a + a).
        return Integer.rotateLeft(x ^ a, 7) ^ a ^ a + a;
    }

    /**
     * Scrambles a single int.
     */
    public int scrambleCount(int x) {
        int a = x ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x35313881;
        int k = 892418177;
        Integer.rotateRight(a, 1);
        int i = 0;
        while (i < 3) {
            i++;
            b -= (b | b) ^ b & 0x2fc ^ (a + b) * 659;
        }
        int t = a ^ Integer.rotateLeft(b, a & 0x1f);
        int j = 0;
        while (j < 2) {
            j++;
            // t * b equals t when, for example, t is 0 or b is 1; otherwise the rotated b is added
            // to k.
            if (t * b == t) {
                t += t - t;
            } else {
                k += Integer.rotateRight(b, this.seed & 0x1f);
            }
        }
        int u = b - ((b + k) * 469 + (Integer.lowestOneBit(x) ^ k));
        int w = t ^ ((u + x) * 87 ^ ((t | x) ^ t & 0x68));
        // Parses as rotateLeft((k - x) ^ (u + w) ^ k, 14) ^ w ^ u.
        return Integer.rotateLeft(k - x ^ u + w ^ k, 14) ^ w ^ u;
    }

    /**
     * Hashes a matrix (at most 16x16), reading each row backwards.
     */
    public long hashMatrixMix(int[][] matrix) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x3531393d;
        int c = 892418365;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int r = 0;
        int[] row;
        int cols;
        int x;
        int k;
        while (r < rows) {
            row = matrix[r];
            if (row != null) {
                cols = Math.min(row.length, 16);
                int c2 = 0;
                while (c2 < cols) {
                    // Cells are read from the end of each row, as in hashMatrix.
                    x = matrix[r][cols - 1 - c2];
                    int y = b - (Integer.bitCount(c) ^ b);
                    switch ((c + c) * 471 & 3) {
                        case 0:
                            break;
                        case 1:
                            y ^= y + x;
                            break;
                        default:
                            y = Integer.rotateLeft(y, this.seed & 0x1f);
                            break;
                    }
                    int z = y - x;
                    b = y ^ z - x + ((this.seed | z) ^ z & 0x340);
                    int w = (x + c) * 889 ^ z;
                    a = w ^ (c * c ^ w * w);
                    k = 0;
                    while (k < 4) {
                        int sh = a & 0x1f;
                        // The unsigned shift result is compared with 6 as a signed int.
                        if (b >>> sh <= 6) {
                            b -= (this.seed + c) * 539 + (a + b);
                        } else {
                            c -= (c >> sh) - Integer.rotateRight(b, sh);
                        }
                        k++;
                    }
                    c2++;
                }
            }
            r++;
        }
        // High word is (rotateLeft(c, 11) - b) ^ a and the low word is c as an unsigned 32-bit
        // value.
        return ((long) (Integer.rotateLeft(c, 11) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Scales each double (at most 32) by hash-derived factors.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int a = this.seed;
        int u = Integer.bitCount(a) ^ 0x3531395e;
        int k = 892418398;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[limit];
        int i = 0;
        int bits;
        int t;
        int n;
        while (i < limit) {
            // Low 32 bits of the raw double bits, as in scaleDoubles.
            bits = (int) Double.doubleToLongBits(vals[i]);
            int d = this.seed;
            k += a + d;
            u = u * bits - (a + d) * 633;
            t = a + d * k;
            a = t + t * u;
            n = 0;
            while (n < 4) {
                if (((a | n) ^ a & 0x164) >= k) {
                    a += u - bits ^ ((k | a) ^ k & 0x3ba);
                } else {
                    k += a;
                }
                n++;
            }
            if (Integer.rotateLeft(a, this.seed & 0x1f) == 27) {
                a ^= (k + a) * 623;
                u += (u << (this.seed & 0x1f)) + Integer.rotateLeft(u, a & 0x1f);
            } else {
                k = Integer.rotateRight(k, u & 0x1f) - (bits ^ a);
            }
            // Same scaling rule: the value times 1 plus a 7-bit factor over 1 plus |u|, with u
            // widened before Math.abs so the divisor stays at least 1.
            out[i] = vals[i] * (1D + ((Integer.rotateLeft(k, 24) ^ a ^ u) & 0x7f)) / (1D + Math.abs((double) u));
            i++;
        }
        return out;
    }

    /**
     * Counts the trimmed strings, each tagged with a hash-derived hex suffix (at most 32 entries).
     */
    public Map<String, Integer> countHashesAlt(String[] arr) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x35313744;
        int k = 892417860;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int i = 0;
        int t;
        String key;
        Integer old;
        while (i < limit) {
            // Null elements hash to 0 and count under a key of "" plus the suffix.
            t = arr[i] == null ? 0 : arr[i].hashCode();
            int y;
            if (k * a >= a) {
                a = a * b + Integer.rotateRight(k, k & 0x1f);
                y = k ^ ((t | a) ^ a & 0x153) + k * a;
            } else {
                y = this.seed ^ a;
            }
            b ^= y + a + (a ^ b);
            k = a + b - (b - a);
            a = (b | k) ^ b & 0x2ee;
            // Same key scheme as countHashes: trimmed text plus an unpadded hex suffix in 0..1f.
            key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 15) - b ^ a) & 0x1f);
            old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
            i++;
        }
        return out;
    }

    /**
     * Splits the text (first 64 chars) into hash-driven runs.
     */
    public List<String> splitRuns(String text) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x3531379f;
        int k = 892417951;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        char c;
        int n;
        while (i < len) {
            c = s.charAt(i);
            a ^= Integer.reverse(b);
            n = 3;
            while (n > 0) {
                // The signed comparison sends any negative reverseBytes(seed) ^ a to the first
                // branch, which mixes the character into k.
                if ((Integer.reverseBytes(this.seed) ^ a) < 19) {
                    k -= a ^ c;
                } else {
                    a = k - n - b * b;
                }
                n--;
            }
            int d = this.seed;
            k += b ^ d ^ (k ^ k);
            b = k >> (d & 0x1f);
            for (int j = 0; j < 2; j++) {
                k = k + Integer.rotateLeft(a, this.seed & 0x1f);
            }
            cur = cur.append(c);
            // A run ends when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(k, 22) + b ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes a matrix (at most 16x16).
     */
    public long hashMatrixXor(int[][] matrix) {
        int m = this.seed;
        int a = Integer.reverse(m) ^ 0x35313758;
        int k = 892417880;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int r = 0;
        int[] row;
        int cols;
        int x;
        int d;
        while (r < rows) {
            row = matrix[r];
            if (row != null) {
                cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    x = matrix[r][c];
                    Integer.lowestOneBit(a);
                    d = 0;
                    while (d < 3) {
                        d++;
                        // a ^= a ^ k leaves a equal to k, so a's earlier value is replaced before
                        // the cell is mixed in.
                        a ^= a ^ k;
                    }
                    // Parses as a -= x ^ k ^ (m >>> (seed & 0x1f)).
                    a -= x ^ k ^ m >>> (this.seed & 0x1f);
                    m -= a ^ a;
                    k -= (k + a) * 201;
                    c++;
                }
            }
            r++;
        }
        // High word is rotateLeft(k, 7) ^ m ^ a and the low word is k as an unsigned 32-bit value.
        return ((long) (Integer.rotateLeft(k, 7) ^ m ^ a) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Scales each double (at most 32) by hash-derived factors.
     */
    public double[] scaleDoublesWide(double[] vals) {
        int a = this.seed;
        int u = Integer.reverse(a) ^ 0x35313857;
        int c = 892418135;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[limit];
        int i = 0;
        int bits;
        while (i < limit) {
            bits = (int) Double.doubleToLongBits(vals[i]);
            int z = 0;
            while (z < 4) {
                int t = c - u * a;
                c = t - t * z;
                z++;
            }
            int s = this.seed;
            c -= (a >> (s & 0x1f)) - ((s | u) ^ u & 0x318);
            u += u - bits;
            // The shift distance comes from the low five bits of the raw double bits.
            a = (a ^ (c >> (bits & 0x1f)) + (Integer.lowestOneBit(c) ^ u)) + (u << (this.seed & 0x1f));
            double d = vals[i];
            // Same scaling rule as the other double methods, with c, u and a choosing the factor
            // and u the divisor.
            out[i] = d * (1D + ((Integer.rotateLeft(c, 5) - u ^ a) & 0x7f)) / (1D + Math.abs((double) u));
            i++;
        }
        return out;
    }

    /**
     * Hashes each int (at most 32).
     */
    public int[] hashInstants(int[] vals) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x353138c4;
        int k = 892418244;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];
        int i = 0;
        int v;
        while (i < limit) {
            v = vals[i];
            int d = this.seed;
            // The ternary picks between two rotations of k and a + a by a signed comparison of (b
            // + d) * 245 with a.
            int p = k ^ ((b + d) * 245 < a
                    ? Integer.rotateLeft(k, d & 0x1f) + Integer.rotateLeft(k, a & 0x1f)
                    : a + a);
            int q = p ^ (Integer.rotateRight(p, this.seed & 0x1f) ^ a - v);
            int r = Integer.reverseBytes(q) ^ b;
            int e = this.seed;
            a -= r + (q + e) * 557;
            k = q + (b ^ Integer.lowestOneBit(e) ^ v * b);
            b = (k | a) ^ k & 0x69;
            int n = 0;
            while (n < 4) {
                n++;
                a = (a ^ (k ^ a) - (k - this.seed)) * k + k * b;
            }
            // Parses as (rotateLeft(k, 23) + b) ^ a; the state carries to the next value.
            out[i] = Integer.rotateLeft(k, 23) + b ^ a;
            i++;
        }
        return out;
    }

    /**
     * Hashes the longs (at most 32), walking backwards.
     */
    public long hashLongsFold(long[] vals) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x35313790;
        int k = 892417936;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int i = 0;
        while (i < limit) {
            long v = vals[limit - 1 - i];
            // Folds the long's high half into its low half, then uses its low five bits as a
            // rotation distance.
            int x = (int) (v ^ v >>> 32);
            int sh = x & 0x1f;
            int t = a ^ Integer.rotateRight(b, sh);
            int n = 0;
            while (n < 4) {
                n++;
                int d = t - Integer.rotateRight(t, sh);
                int ks = k & 0x1f;
                t = d ^ (b >>> ks) - (k >>> ks);
            }
            a = t ^ (Integer.bitCount(t) ^ k);
            // The branch depends on an exact equality of the wrapped sum a + b with k.
            if (a + b == k) {
                k ^= Integer.highestOneBit(this.seed) ^ k;
                b += a + a + (x + b) * 831;
            } else {
                a = (b >> (b & 0x1f)) - (a + this.seed) * 595;
            }
            k *= b;
            // b is multiplied by seed + 1, so a seed of -1 sets b to 0 and seed 0 leaves it
            // unchanged.
            b += this.seed * b;
            i++;
        }
        // High word is rotateLeft(k, 24) ^ a ^ b and the low word is k as an unsigned 32-bit
        // value.
        return ((long) (Integer.rotateLeft(k, 24) ^ a ^ b) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints.
     */
    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x35313664;
        int c = 892417636 - ((y | 0x35313664) ^ y & 0x1e2);
        // Here a and b are the two parameters; k is the low five bits of the first argument.
        int k = a & 0x1f;
        int t = x ^ Integer.rotateRight(x, k) + (Integer.lowestOneBit(this.seed) ^ c);
        int u = t - (Integer.rotateLeft(y, k) ^ Integer.rotateRight(t, t & 0x1f));
        // Parses as (seed * y) & 3, so the case depends on the seed and the set-bit count of a ^ b
        // ^ seed.
        switch (this.seed * y & 3) {
            case 0:
                u += y - y;
                break;
            case 1:
                u = y ^ a;
                break;
            case 2:
                y ^= c;
                break;
            default:
                u ^= (c | u) ^ c & 0x3c3;
                break;
        }
        // When k is 0 the shift leaves u unchanged and w = u - u = 0.
        int w = u - (u << k);
        return Integer.rotateLeft(c, 23) ^ w ^ y;
    }
}
