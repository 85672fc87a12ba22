/*
 * A set of deterministic bit-mixing routines, all keyed by the public mutable field seed, which no
 * method here assigns. Each method starts a few local int words from seed and sometimes from an
 * argument. It walks a bounded prefix of its input, usually capped at 16, 32 or 64 elements,
 * updating those words with multiplications, rotations, bit reversals and branches. It then turns
 * the words into a packed long digest, a transformed array, a keyed count map, a matching index or
 * a gcd-based value. Methods share nothing but seed, so they can be called in any order, but
 * changing seed changes every output. mixIndex also reads a fresh HashMixer7's mixInt result.
 */
package app.hash25;

import app.hash62.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer13 {
    /**
     * Read by every method, often several times within one call, so a change made while a call
     * runs affects only the reads that come after it.
     */
    public int seed = 17329;
    public final long salt = 574992901L;

    /**
     * Digests at most a 16 by 16 corner of the matrix. It threads three words x, y and h through
     * the cells in row-major order. Each cell value v enters h directly and, on one branch, r1
     * through its highest set bit. The other words then feed from h and r1.
     */
    public long digestMatrix(int[][] matrix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 574993610;
        int y = reversed ^ 0x2245b4ca;
        // A null matrix counts as zero rows, and null rows are skipped, so either case returns the
        // packing of the initial words.
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = matrix[i][j];
                    int shift = x & 0x1f;
                    int t1 = y - (y + x) * 639 + (x >> shift);
                    int t2 = h ^ ((t1 + t1) * 663 ^ h - x);
                    // Since & binds tighter than ^, this is t2 ^ ((t2 | v) ^ (t2 & 0x2a1)), which
                    // is the step where the cell value reaches h.
                    h = t2 ^ ((t2 | v) ^ t2 & 0x2a1);
                    int t3 = t1 ^ (x + x) * 347;
                    int r1;
                    // The subtraction and the comparison both use wrapped int values, so the
                    // branch taken can flip on overflow rather than on the mathematical
                    // difference.
                    if (x - h >= h) {
                        int t4 = t3 + (Integer.highestOneBit(v) ^ t3 ^ (Integer.lowestOneBit(x) ^ h));
                        r1 = (t4 ^ Integer.reverse(t4)) + Integer.rotateLeft(x, shift);
                    } else {
                        r1 = t3 ^ x - x;
                    }
                    x ^= (seed + x) * 683 ^ h - r1;
                    y = r1 + (Integer.lowestOneBit(h) ^ x);
                }
            }
        }
        // Shift binds tighter than ^, so the high 32 bits hold (rotl(h,24) + y) ^ x. The sign
        // extension from the cast is shifted out. The mask makes the low 32 bits exactly h.
        return (long) (Integer.rotateLeft(h, 24) + y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of input into consecutive pieces, with null read as an empty
     * string, which gives an empty list. Joining the returned pieces in order gives back exactly
     * that prefix, because every character is appended once and any remainder is flushed at the
     * end.
     */
    public List<String> splitChunks(String input) {
        int s = seed;
        Integer.reverse(s);
        if (input == null) {
            input = "";
        }
        // Characters past index 63 are ignored, so a 100-character input yields pieces covering
        // only its first 64 characters.
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 574993619;
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t1 = h * s;
            // Two passes; each either folds seed into h or multiplies t1 by seed, depending on an
            // unsigned shift compared with t1.
            for (int k = 0; k < 2; k++) {
                if (s >>> (h & 0x1f) != t1) {
                    h = h - seed + (t1 << (s & 0x1f));
                } else {
                    t1 *= seed;
                }
            }
            int t2 = h ^ seed + s;
            s += Integer.rotateLeft(t2, s & 0x1f) - (t2 - seed);
            h = s << (t1 & 0x1f);
            for (int k = 0; k < 2; k++) {
                s = s & 0x1f2 ^ (s | t1) ^ (t1 + s) * 681;
            }
            sb.append(c);
            // the mixed state decides where a chunk ends
            if (((Integer.rotateLeft(h, 6) - (t1 ^ (s ^ c) + (h ^ h)) ^ s) & 2) == 0) {
                // Closing happens only right after a character has been appended, so no emitted
                // piece is empty.
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the open piece so trailing characters that never hit a boundary are still
        // returned.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds at most 16 by 16 cells with the same null handling as digestMatrix. Cell values reach
     * the state only through y. The x sequence depends only on seed and on how many cells are
     * visited.
     */
    public long foldMatrix(int[][] data) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2245b4a0;
        int n = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = data[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // Folds the cell and a shifted x into y; the shift amount comes from y's low
                    // five bits.
                    int t = y - (data[i][j] + 574993568 + (x << (y & 0x1f)));
                    int current = seed;
                    y = t + (574993568 + current) * 811;
                    int u = x ^ (x * x ^ 0x2245b4a0);
                    x = ((u | 0x2245b4a0) ^ u & 0x241) - (u + current);
                }
            }
        }
        // The low 32 bits come from a constant, so only the high half varies with seed and data.
        return (long) (Integer.rotateLeft(574993568, 22) ^ x ^ y) << 32 ^ 574993568 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through byte reversal, a data-dependent rotation and one branch,
     * then combines t1 with the rotated u1 less w.
     */
    public int mixInt(int v) {
        int t1 = seed ^ v;
        int r1 = Integer.reverseBytes(t1) ^ 0x2245b3cc;
        int u1 = 574993356 + Integer.rotateRight(r1, v & 0x1f);
        int s = seed;
        int d = r1 - (u1 + t1 + (r1 ^ s));
        int shift = d & 0x1f;
        // An unsigned shift never yields a negative number, so this holds only when u1 >>> shift
        // is zero. With shift 0, for example, it needs u1 == 0.
        if (u1 >>> shift < 1) {
            t1 = Integer.rotateLeft(t1, s & 0x1f);
        } else {
            u1 -= t1 << shift;
        }
        int w = v * d ^ d;
        // Subtraction binds tighter than ^, so this returns t1 ^ (rotl(u1, 9) - w).
        return t1 ^ Integer.rotateLeft(u1, 9) - w;
    }

    /**
     * Returns an array of min(length, 32) ints, and an empty one for null input. Each slot is
     * produced from the running words h, x and s after they are updated for that position.
     */
    public int[] mapInts(int[] input) {
        int s = seed;
        int r = Integer.reverseBytes(s);
        int h = 574993265;
        int x = r ^ 0x2245b371;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h - (Integer.rotateLeft(h, h & 0x1f) + (x ^ s));
            int rounds = 3;
            // The do-while runs its body three times, rounds being 3, 2, then 1. The branch
            // compares a signed shifted s against 2.
            do {
                int c = seed;
                if (s << (c & 0x1f) <= 2) {
                    x ^= (s + s) * 459;
                } else {
                    x = c + s + (x >> (t & 0x1f));
                }
            } while (--rounds > 0);
            s -= Integer.rotateRight(x, x & 0x1f);
            x = (x ^ Integer.bitCount(t)) - seed * t;
            // Adding t - t leaves h equal to t.
            h = t + (t - t);
            out[i] = Integer.rotateLeft(h, 31) - x ^ s;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string, with null
     * treated as "", followed by a hex suffix computed from the running state and the string's
     * hashCode. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int r = Integer.reverse(s);
        int h = 574993462;
        int x = r ^ 0x2245b436;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // Null entries contribute a hash of 0 and an empty key stem.
            int hash = str == null ? 0 : str.hashCode();
            int t1 = s - (s - h - ((seed | s) ^ s & 0x24c));
            int t2 = h - (x - h + (Integer.reverseBytes(h) ^ h));
            // t1 - t1 is zero, so s simply takes t1's value.
            s = t1 ^ t1 - t1;
            int t3 = t2 - (Integer.highestOneBit(x) ^ s);
            int t4 = ((t3 | s) ^ t3 & 0x207) + (seed + t3);
            int rounds = 2;
            int shift;
            // Two passes. The shift declared outside the loop keeps the value from the last pass,
            // which the rotation of h below uses.
            do {
                t4 = t4 + hash ^ (seed + s) * 269;
                shift = t4 & 0x1f;
                t3 += s - rounds ^ Integer.rotateLeft(s, shift);
            } while (--rounds > 0);
            h = t3 + (t4 << (hash & 0x1f));
            x = Integer.rotateLeft(h, shift);

            // The suffix is a value from 0 to 31 in hex, so it is one or two digits. For "a" with
            // a suffix value of 26, the key is "a1a". Equal strings can therefore land under
            // different keys when the state differs.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) - x ^ s) & 0x1f);
            // A missing key starts at 1, and a present one is incremented.
            Integer prev = map.get(key);
            int val;
            if (prev == null) {
                val = 1;
            } else {
                val = prev + 1;
            }
            map.put(key, val);
        }
        return map;
    }

    /**
     * Sorts up to 32 values into six buckets, numbered 0 to 5, chosen by the running state. Each
     * stored entry is the value XORed with the current x, not the original value. The TreeMap
     * returns buckets in ascending order and contains only those that received an entry.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] xs) {
        int s = seed;
        int r = Integer.reverse(s);
        int h = 574993824;
        int x = r ^ 0x2245b5a0;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> cnt = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix backwards. With 40 elements it reads index 31 down to 0 and
            // ignores 32 to 39.
            int v = xs[n - 1 - i];
            // The h ^ h inside cancels, so h becomes v ^ ((oldH + s) * 555).
            h ^= h ^ v ^ (h + s) * 555;
            int c = seed;
            s = s ^ (s + c) * 337 ^ x * h;
            x = x + x ^ ((x | v) ^ x & 0x31c);
            if (((h | x) ^ h & 0x273) >= x) {
                h = (h ^ Integer.reverse(v)) + (Integer.bitCount(s) ^ s);
            } else {
                x ^= (c ^ s) + (x << (h & 0x1f));
            }
            // Clearing the sign bit keeps the operand non-negative. Java's % would otherwise
            // return -5 to -1 for negative values.
            int bucket = ((Integer.rotateLeft(h, 22) ^ s ^ x) & 0x7fffffff) % 6;
            List<Integer> list = cnt.get(bucket);
            if (list == null) { list = new ArrayList<>(); cnt.put(bucket, list); }
            list.add(v ^ x);
        }
        return cnt;
    }

    /**
     * Maps each of up to 32 ints through running words h and x. The input value enters only
     * through x, and s keeps its starting value throughout.
     */
    public int[] transformInts(int[] input) {
        int s = seed;
        int r = Integer.reverse(s);
        int h = 574993848;
        int x = r ^ 0x2245b5b8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int sh1 = h & 0x1f;
            int t1 = x ^ Integer.rotateRight(h, sh1);
            for (int k = 2; k > 0; k--) {
                t1 = t1 - (t1 >> sh1) ^ ((s | h) ^ s & 0x364);
            }
            int t2 = t1 - (seed + t1 + (s >> (t1 & 0x1f)));
            h = Integer.reverse(h) ^ s ^ h * t2;
            // Equals t2 * (v + 1) with wrapping, so v = -1 makes x zero whatever t2 is.
            x = t2 + v * t2;
            out[i] = Integer.rotateLeft(h, 21) - x ^ s;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes under key XOR seed. Each input byte drives three rounds of x, after
     * which k and w are updated and one output byte is taken from the low eight bits of the
     * result.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int k = key ^ seed;
        int r = Integer.reverse(k);
        int h = 574993006;
        int x = r ^ 0x2245b26e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so 0xFF enters k + b as -1.
            byte b = data[i];
            int rounds = 3;
            do {
                int t = x ^ (k + b) * 663;
                x = Integer.rotateLeft(t, t & 0x1f) - (t - h);
            } while (--rounds > 0);
            int w = h << (k & 0x1f);
            for (int j = 0; j < 2; j++) {
                int c = seed;
                if ((k + c) * 871 != w) {
                    k += Integer.highestOneBit(x) ^ w;
                } else {
                    w -= (c + k) * 545 ^ (k ^ w);
                }
            }
            int t2 = w ^ (w * x ^ x >> (k & 0x1f));
            x *= seed;
            h = t2 ^ x * k;
            // The narrowing cast keeps only the low eight bits of the int result.
            out[i] = (byte) (Integer.rotateLeft(h, 22) - x ^ k);
        }
        return out;
    }

    /**
     * Returns the index of the last element among the first 32 at which the mixed state equals
     * target, or -1. A match depends on the whole state path up to that element, not on a[i]
     * equalling target. target also seeds k.
     */
    public int locateMatch(int[] a, int target) {
        int k = seed ^ target;
        int r = Integer.reverseBytes(k);
        int h = 574993184;
        int x = r ^ 0x2245b320;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = k ^ k;
            x += Integer.highestOneBit(v) ^ k ^ t;
            int rot = Integer.rotateRight(h, v & 0x1f) ^ k * h;
            k += t - (Integer.reverseBytes(k) ^ rot);
            if (x >>> (x & 0x1f) != k) {
                k += (seed | x) ^ x & 0x294;
                h = rot - (x + k) * 743;
            } else {
                h = rot ^ Integer.rotateRight(x, seed & 0x1f);
            }
            // Later matches overwrite ans, so the highest matching index wins.
            if ((Integer.rotateLeft(h, 25) + x ^ k) == target) ans = i;
        }
        return ans;
    }

    /**
     * Same search contract as locateMatch: the last index among 32 whose state hits target, or -1.
     * The element enters through its bit reversal.
     */
    public int locateHash(int[] a, int target) {
        int k = seed ^ target;
        int r = Integer.reverseBytes(k);
        int h = 574993498;
        int x = r ^ 0x2245b45a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int t = (x & 0xb1 ^ (x | x)) - (Integer.reverse(a[i]) ^ k);
            h = (h ^ ((h | k) ^ h & 0x13a)) - (k << (k & 0x1f));
            int j = 3;
            // Runs with j equal to 3, 2 and 1, so the rotation of k differs in each pass.
            do {
                h += seed * h + (t + k) * 463;
                t ^= (k | k) ^ k & 0x2b3 ^ Integer.rotateLeft(k, j & 0x1f);
            } while (--j > 0);
            x = t + Integer.rotateRight(k, seed & 0x1f);
            if ((Integer.rotateLeft(h, 5) + x ^ k) == target) ans = i;
        }
        return ans;
    }

    /**
     * Scrambles up to 32 ints. The state is rebuilt from seed and s before each element, and v
     * enters only when h is formed.
     */
    public int[] scrambleInts(int[] a) {
        int s = seed;
        int r = Integer.reverseBytes(s);
        int h = 574993882;
        int x = r ^ 0x2245b5da;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h + (h ^ x ^ s >>> (s & 0x1f));
            for (int k = 0; k < 2; k++) {
                // x is recomputed from seed and s in each pass, so its value from the previous
                // element matters only through t.
                x = (seed + s) * 225;
                s ^= x + t ^ x * t;
            }
            x ^= x - s;
            h = Integer.reverseBytes(t + (s * s ^ (s + t) * 367)) ^ x ^ v * x;
            out[i] = Integer.rotateLeft(h, 20) ^ s ^ x;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor between 1/2147483649 and 128. The
     * factor is derived from state that also absorbs the low 32 bits of each value's IEEE bit
     * pattern.
     */
    public double[] scaleDoubles(double[] a) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int x = 574993783;
        int y = bc ^ 0x2245b577;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits, so values like 1.0 or 2.0, whose low bits are
            // all zero, give t = 0 and p = 0.
            int t = (int) Double.doubleToLongBits(a[i]);
            int hx = x ^ (s ^ y) - (s + x);
            int p = t * y;
            int sp = s ^ p;
            y -= (sp << (hx & 0x1f)) + p;
            int scc = (seed + sp) * 55;
            int shr = sp & 0x1f;
            x = hx ^ scc - (hx >> shr);
            for (int k = 0; k < 3; k++) {
                if (sp >>> shr == x) {
                    x += sp >> (y & 0x1f);
                } else {
                    x = Integer.rotateLeft(y, y & 0x1f) + Integer.rotateRight(x, k & 0x1f);
                }
            }
            for (int k2 = 3; k2 >= 0; k2--) {
                if ((sp ^ sp) > 15) {
                    sp -= Integer.reverse(sp) ^ sp;
                } else {
                    x += (y ^ sp) + (sp ^ k2);
                }
            }
            s = sp ^ seed + y;
            // The numerator factor lies in 1..128 and the divisor is at least 1. The sign is kept
            // and NaN stays NaN. The cast happens before abs, so y = Integer.MIN_VALUE gives
            // 2147483648.0 with no overflow.
            res[i] = a[i] * (((Integer.rotateLeft(x, 9) ^ s ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order. Each key is the prefix, the
     * original key text and a hex mix of the running state. Null keys and values become the text
     * "null", and a null prefix becomes "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int s = seed;
        int r = Integer.reverseBytes(s);
        int h = 574993009;
        int x = r ^ 0x2245b271;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result with nothing else computed.
        if (src == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // The key is a String, so this resolves to valueOf(Object), which turns a null key
            // into "null" before hashCode is taken.
            String k1 = String.valueOf(e.getKey());
            int hk = k1.hashCode();
            int sh = h & 0x1f;
            int t = s ^ Integer.rotateLeft(x, sh);
            int hx = x ^ (Integer.bitCount(hk) ^ h);
            for (int i = 1; i >= 0; i--) {
                if (h - hx >= h) {
                    hx ^= (seed + t) * 481 - h * t;
                } else {
                    hx = h + i;
                }
            }
            x = hx - ((h | hx) ^ h & 0x361);
            // The low two bits of x + h select one of four updates. Only cases 0 and 1 change h,
            // and cases 2 and 3 replace t.
            switch (x + h & 3) {
                case 0:
                    h = h - seed ^ t * h;
                    break;
                case 1:
                    h ^= (x + x) * 887;
                    break;
                case 2:
                    t = Integer.rotateRight(x, sh) - (t ^ t);
                    break;
                default:
                    t = Integer.rotateLeft(x, seed & 0x1f);
                    break;
            }
            s = t - (h + t) * 125;
            String key2 = pre + k1 + Integer.toHexString(Integer.rotateLeft(h, 23) - x ^ s);
            // If two entries produce the same final key, the later one overwrites the earlier in
            // out.
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the gcd of two positive adjusted operands XORed with a mix of t, w and u. Both
     * operands are a or b made non-negative in long arithmetic, plus a state byte, plus one.
     */
    public long combineGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int r = Integer.reverseBytes(x);
        int h = 574993137;
        int y = (r ^ 0x2245b2f1)
                - (x & 0x15c ^ (x | 0x2245b2f1) ^ Integer.rotateRight(574993137, seed & 0x1f));
        int t = Integer.highestOneBit(y) ^ y;
        int u = y ^ (574993137 >> (y & 0x1f) ^ (Integer.lowestOneBit(seed) ^ 0x2245b2f1));
        // Only the two lowest bits of a can change this selector, because the OR with a constant
        // and the XOR with 0x211 are masked to three.
        switch (((0x2245b2f1 | a) ^ 0x211) & 3) {
            case 0:
                u += Integer.rotateLeft(t, t & 0x1f) ^ Integer.rotateLeft(u, u & 0x1f);
                break;
            case 1:
                t -= t + u - ((t | a) ^ t & 0x12c);
                break;
            case 2:
                h = 574993137 - (Integer.reverseBytes(seed) ^ t);
                break;
            default:
                u ^= 574993137 - seed + (Integer.lowestOneBit(t) ^ t);
                break;
        }
        int w = h + (((t | t) ^ t & 0x1af) - (t ^ t));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. The
        // added + 1 keeps both operands at least 1.
        long A = Math.abs((long) a) + (t & 0xff) + 1L;
        long B = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // With A = 12 and B = 18 the loop passes (18, 12), then (12, 6), then (6, 0). At that
            // point prev is 6, the gcd, which is what gets returned.
            long prev = A;
            A = B;
            if (A == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix flips the
                // high 32 bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(w, 16) - u);
            }
            B = prev % A;
        }
    }

    /**
     * Folds up to 32 longs into three int words and packs them into a 64-bit digest laid out like
     * digestMatrix's.
     */
    public long foldLongs(long[] a) {
        int s = seed;
        int r = Integer.reverseBytes(s);
        int h = 574993804;
        int x = r ^ 0x2245b58c;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // XORing the high half into the low half lets both halves of v affect the folded int.
            int t = (int) (v ^ v >>> 32);
            switch ((x ^ x) & 3) {
                case 0:
                {
                    int c = seed;
                    x -= (s ^ c) - (Integer.lowestOneBit(c) ^ s);
                    break;
                }
                case 1:
                    s ^= seed ^ s ^ ((s | x) ^ s & 0x30);
                    break;
                default:
                    h ^= h ^ x;
                    break;
            }
            x ^= t ^ x ^ (h + s) * 155;
            int u = h + x - (h - x);
            int w = x - u - (u >>> (s & 0x1f)) ^ u;
            h = w + ((s | w) ^ s & 0x141);
            s += (s >> (x & 0x1f)) - (s ^ h);
        }
        return (long) (Integer.rotateLeft(h, 24) ^ s ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) longs: an empty list for zero or negative count, and 64 for
     * count 100. count is also XORed into s, so it changes the values as well as the length.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int r = Integer.reverseBytes(s);
        int h = 574993770;
        int x = r ^ 0x2245b56a;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            int t = h ^ (x * x ^ (s + h) * 727);
            parts[0] = s * s;
            parts[1] = x >>> (s & 0x1f);
            // The shift counts down with position, so the last element uses a shift of 0.
            parts[2] = s << (limit - 1 - i & 0x1f);
            for (int k = 0; k < 3; k++) {
                t += (parts[k] | x) ^ x & 0xd6 ^ seed * x;
            }
            int c = seed;
            h = t - (((t | c) ^ t & 0x9d) - (t ^ x)) - s ^ x - c;
            // Packs the digest with rotl(h,17) ^ s ^ x in the high half and h in the low half.
            res.add((long) (Integer.rotateLeft(h, 17) ^ s ^ x) << 32 ^ h & 0xffffffffL);
        }
        return res;
    }

    /**
     * Combines two ints and seed into one int, with a signed comparison choosing how x10 and x7
     * are formed.
     */
    public int mixPair(int a, int b) {
        int x2 = b ^ a ^ seed;
        Integer.reverse(x2);
        int x5 = Integer.rotateLeft(x2, x2 & 0x1f);
        int x7 = 574993705;
        int x10;
        if ((x2 ^ x5) >= 574993705) {
            x10 = seed + x2 ^ 574993705 >>> (a & 0x1f);
            x7 = 574993705 + (Integer.reverse(a) ^ x2);
        } else {
            x10 = x5 - x2 * 574993705;
        }
        int x16 = x10 ^ x2 - x7 + (a + x2) * 169;
        int x19 = x16 - seed;
        // Additions bind tighter than ^, so this is x2 ^ (x19 + x19) ^ (rotl(x19,6) - x16).
        return x2 ^ x19 + x19 ^ Integer.rotateLeft(x19, 6) - x16;
    }

    /**
     * Returns the last index among the first 32 whose mixed state, built from seed ^ key and the
     * elements so far, equals key, or -1 when none does.
     */
    public int searchIndex(int[] data, int key) {
        int k = seed ^ key;
        int r = Integer.reverse(k);
        int s = 574993875;
        int x = r ^ 0x2245b5d3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = Integer.rotateRight(s, v & 0x1f);
            int u = seed;
            int a = x ^ t + (s ^ u);
            Integer.rotateRight(k, u & 0x1f);
            for (int z = 0; z < 2; z++) {
                a += Integer.rotateLeft(a, k & 0x1f) - ((s | k) ^ s & 0xc2);
            }

            int q = seed;
            x = s << (q & 0x1f);
            int shr = k & 0x1f;
            // When this signed-shift test fails, k is replaced by s ^ seed, so later elements mix
            // against a key derived from state.
            if (k >> shr == s) {
                s -= x >>> shr;
                x += Integer.lowestOneBit(v) ^ x;
            } else {
                k = s ^ q;
            }
            int inner = s - (v + k);
            s = inner ^ x + inner;
            if ((Integer.rotateLeft(s, 11) - x ^ k) == key) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Produces min(64, max(0, count)) longs; count also changes the starting s. Each element runs
     * four rounds on s, folds it into x, and then resets s.
     */
    public List<Long> generateSequence(int count) {
        int s = seed ^ count;
        int x = Integer.bitCount(s) ^ 0x2245b28a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = 4;
            // Runs with t equal to 4, 3, 2 and 1, and i enters in each round.
            do {
                s = (574993034 + t) * 831 ^ 561516 - (s - i);
            } while (--t > 0);

            int[] parts = new int[4];
            int c1 = s + s * s;
            x ^= 574993034 * c1 - (c1 >>> (x & 0x1f));
            parts[0] = (0x2245b28a | i) ^ 0x80;
            parts[1] = Integer.rotateLeft(574993034, x & 0x1f);
            parts[2] = 574993032;
            parts[3] = (574993034 + i) * 511;
            for (int k = 0; k < 4; k++) {
                c1 += Integer.rotateRight(c1, parts[k] & 0x1f);
            }

            // This reset means each later element starts its rounds from seed plus the constant,
            // so count affects only the first element's starting s.
            s = seed + 574993034;
            // The high half combines x with the reset s, and the low 32 bits are a constant.
            out.add((long) (Integer.rotateLeft(574993034, 9) + x ^ s) << 32 ^ 574993034 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Gcd-based combination like combineGcd. It adjusts the operands by the low bytes of x and z
     * and XORs the result with a mix of x, z and rx.
     */
    public long euclidCombine(int a, int b) {
        int x = a ^ b ^ seed;
        int r = Integer.reverse(x);
        int u = r ^ 0x2245b4dc;
        int v;
        if ((Integer.reverseBytes(a) ^ x) >= a) {
            u += (u + 574993628) * 683;
            v = u + x ^ 0x2245b4dc;
        } else {
            v = (x << (seed & 0x1f)) - r;
        }
        int w = v ^ u - v;
        int q = w + a;
        int q3 = seed;
        int z = w ^ (q ^ u << (q3 & 0x1f));
        int rx = u - (Integer.reverse(q3) ^ x);
        // Both operands are at least 1 and are computed in long arithmetic, so the loop below
        // stops once the remainder reaches zero.
        long A = Math.abs((long) a) + (x & 0xff) + 1L;
        long B = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = A;
            A = B;
            if (A == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(z, 8) ^ rx);
            }
            B = prev % A;
        }
    }

    /**
     * Mixes an index by first passing it through a newly created HashMixer7's mixInt, then
     * combining that result with this object's seed.
     */
    public int mixIndex(int i) {
        int x1 = new HashMixer7().mixInt(i);
        int s = seed ^ x1;

        int h1 = (Integer.reverseBytes(s) ^ 0x2245b598) + (574993816 >> (seed & 0x1f));
        int h2 = 574993816 + ((Integer.reverseBytes(x1) ^ 0x2245b598) + (Integer.lowestOneBit(x1) ^ s));
        int h3 = Integer.reverse(s) ^ h1;

        int k = (Integer.highestOneBit(s) ^ h1 ^ h3) - (Integer.rotateLeft(h1, seed & 0x1f) - (h2 + x1) * 165);
        int c = seed;
        int cond = (k + c) * 525 & 3;
        // cond comes from the low two bits of a product. cond 1 XORs k with a masked copy of h2.
        // cond 2 and 3 XOR k with zero and leave it unchanged. cond 0 updates h2 instead.
        if (cond != 0) {
            k ^= cond != 1 ? k ^ k : (h2 | h2) ^ h2 & 0x1fa;
        } else {
            h2 += (c | h1) ^ h1 & 0x381 ^ (h1 + k) * 73;
        }
        int r = (h1 ^ h2) + (Integer.lowestOneBit(x1) ^ h1);
        return Integer.rotateLeft(h2, 26) + r ^ k;
    }

    /**
     * Runs four rounds on h, or on x when the product (x + y) * 813 equals the round number. It
     * then combines h with two side words z and w into the result.
     */
    public int mixRounds(int s) {
        int x = seed ^ s;
        int bc = Integer.bitCount(x);
        int h = 574993241;
        int y = bc ^ 0x2245b359;
        for (int k = 0; k < 4; k++) {
            if ((x + y) * 813 != k) {
                h ^= (y + h) * 35 + ((x | h) ^ x & 0x1cb);
            } else {
                x += Integer.rotateRight(y, x & 0x1f);
            }
        }
        int z = x + (seed + x + (x ^ s));
        int w = Integer.rotateLeft(y, s & 0x1f) ^ ((h | y) ^ h & 0x34a);
        return Integer.rotateLeft(h ^ ((z | s) ^ z & 0x352) + (s + w) * 595, 16) ^ z ^ w;
    }

    /**
     * Hashes the first 64 characters of text, with null read as "", starting from p ^ seed.
     * Characters are visited from index n - 1 down to 0.
     */
    public int hashString(String text, int p) {
        int x = p ^ seed;
        int r = Integer.reverseBytes(x);
        int a = 574993843;
        int y = r ^ 0x2245b5b3;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reading from the end means "ab" is processed as b then a, and characters past index
            // 63 are never read.
            char c = s.charAt(n - 1 - i);
            int u = x >> (x & 0x1f);
            x -= y ^ x;
            a = u + (y * u - Integer.rotateRight(y, c & 0x1f));
            y -= (Integer.reverseBytes(seed) ^ x) + (Integer.bitCount(c) ^ a);
            // Case 0 clears y to zero, case 1 changes only a, and cases 2 and 3 fold c and x into
            // y.
            switch (y * c & 3) {
                case 0:
                    y ^= y;
                    break;
                case 1:
                    a -= (x + y) * 611 - ((c | y) ^ y & 0x36);
                    break;
                default:
                    y ^= y + c + (Integer.reverse(c) ^ x);
                    break;
            }
            for (int j = 3; j > 0; j--) {
                int t = y ^ (y + x) * 377;
                y = t & 0x363 ^ (t | t);
            }
        }
        return Integer.rotateLeft(a, 22) - y ^ x;
    }

    /**
     * Returns the last index among the first 32 at which the mixed state matches key, or -1. The
     * state is seeded from seed ^ key and updated by every element before the test.
     */
    public int findIndexOf(int[] data, int key) {
        int x = seed ^ key;
        int z = Integer.reverseBytes(x);
        int h = 574993480;
        int y = z ^ 0x2245b448;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = x + (x + h);
            x = t + ((t | h) ^ t & 7);
            h -= Integer.rotateRight(h, v & 0x1f) - (h ^ h);
            y += (v + x) * 203;
            for (int j = 3; j > 0; j--) {
                int c = seed;
                if (h + c >= y) {
                    h += x + x ^ (y ^ h);
                } else {
                    h = y ^ c;
                }
            }

            if ((Integer.rotateLeft(h, 28) - y ^ x) == key) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed string, with null read as "", plus
     * a hex suffix from 0 to 1f. The keys stay in first-seen order, as in countStrings.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int s = seed;
        Integer.reverse(s);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int h = 574993872;
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // len holds the string's hashCode, not its length, with 0 for null.
            int len = str == null ? 0 : str.hashCode();
            int t = s ^ h + h;
            int rounds = 2;
            int amt;
            do {
                amt = h & 0x1f;
            } while (--rounds > 0);
            int rot = Integer.rotateLeft(t, len & 0x1f);
            int t2 = (seed + t) * 643;
            int t5 = rot & 0x1f;
            s = t + (t2 ^ Integer.rotateLeft(t, t5));
            // The unsigned shift and the comparison with 9 decide whether s is remixed or h is
            // rotated and absorbs len * s.
            if (rot >>> amt < 9) {
                int y = s + (h << (s & 0x1f));
                s = y + (h * y + (y >>> t5));
            } else {
                h = Integer.rotateRight(h, s & 0x1f) + len * s;
            }
            int cand = h + s ^ rot;
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((cand ^ (Integer.rotateLeft(h, 26) ^ s)) & 0x1f);
            Integer prev = map.get(key);
            int val;
            if (prev == null) {
                val = 1;
            } else {
                val = prev + 1;
            }
            map.put(key, val);
        }
        return map;
    }

    /**
     * Builds a mixed value for each of up to 32 inputs, then sorts those values with selection
     * sort. The result holds the mixed values in order, not the inputs.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int s = seed;
        int r = Integer.reverse(s);
        int h = 574993800;
        int x = r ^ 0x2245b588;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = (x ^ x * h) + (h >>> (seed & 0x1f));
            // The low two bits of a rotated t choose the update. Only case 1 brings the input v
            // into the state.
            switch (Integer.rotateRight(t, h & 0x1f) & 3) {
                case 0:
                    t += Integer.rotateRight(h, seed & 0x1f) ^ (s + h) * 467;
                    break;
                case 1:
                    s ^= h + h + (v ^ t);
                    break;
                default:
                    t ^= (h + t) * 573 ^ Integer.rotateRight(s, seed & 0x1f);
                    break;
            }
            for (int j = 4; j > 0; j--) {
                if (s + t > s) {
                    h ^= Integer.rotateRight(s, seed & 0x1f);
                } else {
                    s -= (t >> (s & 0x1f)) + (seed ^ t);
                }
            }
            x = t + (h + h) * 397;
            h ^= h * x + (s + s) * 415;
            a[i] = Integer.rotateLeft(h, 28) - x ^ s;
        }
        // Each pass picks the smallest value, or the largest when descending, from i onward. A
        // strict comparison keeps the earliest of equal values, which is then swapped into
        // position i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending
                        ? (a[j] > a[best])
                        : (a[j] < a[best]);
                if (better) {
                    best = j;
                }
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    public long mixGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.bitCount(x) ^ 0x2245b490) + (Integer.lowestOneBit(seed) ^ x) ^ 574993552 - a;
        int z = y - (x - a + ((x | y) ^ x & 0x232)) - (574993552 + a) * 5;
        for (int k = 0; k < 3; k++) {
            z -= x ^ x;
        }
        long A = Math.abs((long) a) + (x & 0xff) + 1L;
        long B = Math.abs((long) b) + 144 + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = A;
            A = B;
            if (A == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(574993552, 29) + z);
            }
            B = prev % A;
        }
    }

    /**
     * Builds up to 32 mixed values, then sorts them in place with insertion sort, ascending or
     * descending.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 574993145;
        int s = y ^ 0x2245b2f9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int c = seed;
            x += s - c + (x + s);
            int u;
            if (x - z != v) {
                z -= c * z - ((s | v) ^ s & 0x2b4);
                u = s - s * x;
            } else {
                u = Integer.rotateRight(s, c & 0x1f);
            }
            z -= Integer.rotateRight(x, u & 0x1f) + (z + u) * 701;
            int rounds = 2;
            do {
                if (((seed | u) ^ u & 0x389) > rounds) {
                    z -= (u ^ v) + (u + z);
                } else {
                    u -= Integer.highestOneBit(u) ^ z ^ Integer.rotateRight(x, seed & 0x1f);
                }
            } while (--rounds > 0);
            s = u * u;
            a[i] = Integer.rotateLeft(z, 8) ^ x ^ s;
        }
        // The strict comparison stops shifting at equal values, so equal entries keep their
        // relative order.
        for (int i = 1; i < n; i++) {
            int key = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Fills up to 32 slots from the running words s, h and x, then orders them with the same
     * selection sort as sortInts.
     */
    public int[] selectionSortMixed(int[] input, boolean descending) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int h = 574993601;
        int x = bc ^ 0x2245b4c1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 0; k < 4; k++) {
                s += h * s - (s - h);
                x += Integer.highestOneBit(seed) ^ s;
            }
            int t = s - ((seed + h) * 323 + (x >> (x & 0x1f)));
            x = Integer.rotateLeft(x, t & 0x1f);
            int shift = h & 0x1f;
            int u = Integer.rotateLeft(x, shift) + (x >>> shift);
            int w = x + t;
            h = u ^ w * 193;
            s = t ^ w;
            a[i] = Integer.rotateLeft(h, 15) ^ s ^ x;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending
                        ? (a[j] > a[best])
                        : (a[j] < a[best]);
                if (better) {
                    best = j;
                }
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * Folds up to 32 longs, each reduced to the XOR of its halves, into words t, s and v. The
     * result is packed with rotl(t,10) ^ s ^ v high and t low.
     */
    public long foldLongArray(long[] data) {
        int s = seed;
        int rev = Integer.reverse(s);
        int t = 574993638;
        int v = rev ^ 0x2245b4e6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long bits = data[i];
            int seg = (int) (bits ^ bits >>> 32);

            int t2 = t - t * v;
            int t3 = t2 * seg + (Integer.lowestOneBit(seed) ^ t2);
            int c = seed;
            // Signed comparison of a shifted v against the folded value picks between growing t2
            // and remixing v.
            if (v >> (c & 0x1f) > seg) {
                t3 <<= t3 & 0x1f;
                t2 += t3 * c + (t2 >>> (v & 0x1f));
            } else {
                v ^= (t2 + v) * 657 + ((t3 | v) ^ t3 & 0x30c);
            }

            s = seg ^ t3 ^ t3 + v;
            t = t2 + Integer.rotateLeft(s, c & 0x1f);
        }
        return (long) (Integer.rotateLeft(t, 10) ^ s ^ v) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes one int through bit counts, a shift by i's low five bits and a signed branch on a
     * wrapped product.
     */
    public int mixScalar(int i) {
        int t = Integer.bitCount(seed ^ i) ^ 0x2245b35d;
        int r = t - (Integer.reverse(seed) ^ t);
        int sh = i & 0x1f;
        int q = r << sh ^ 0x87113928;
        int d = Integer.bitCount(q) ^ r;
        int bits = 0x2245b35d | q;
        int sum2 = r + (d + (bits ^ 0x315));
        int k;
        if ((sum2 + q) * 969 > i) {
            k = 0x2245b35d ^ Integer.rotateRight(sum2, sh);
            q -= i ^ k ^ seed * sum2;
        } else {
            k = 0x2245b35d ^ (Integer.lowestOneBit(i) ^ q ^ (bits ^ 0x14d));
        }
        return Integer.rotateLeft(k, 9) ^ q ^ sum2;
    }

    /**
     * Folds up to 32 longs, each halved and XORed, into t, s and v. A selector from the low bits
     * of s ^ v picks one of four updates before each fold.
     */
    public long digestLongs(long[] a) {
        int s = seed;
        int r = Integer.reverseBytes(s);
        int t = 574993474;
        int v = r ^ 0x2245b442;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long bits = a[i];
            int segById = (int) (bits ^ bits >>> 32);

            switch ((s ^ v) & 3) {
                case 0:
                    t += t - v - v * t;
                    break;
                case 1:
                    t += t - t;
                    break;
                case 2:
                    s = Integer.rotateRight(t, seed & 0x1f) - (Integer.highestOneBit(v) ^ t);
                    break;
                default:
                {
                    int c = seed;
                    t -= s - c + (v - c);
                    break;
                }
            }

            int y = s - (t >>> (t & 0x1f));
            int y2 = y + (Integer.highestOneBit(segById) ^ y);
            int current = seed;
            int z = segById * t ^ (t ^ current);
            // y2 - (y2 - current) reduces to current, so s equals seed after each element, and the
            // next selector varies only through v.
            s = y2 - (y2 - current);
            v = z - ((z | z) ^ z & 0x209);
        }
        // The packing matches the other digests: rotl(t,23) ^ s ^ v in the high half and t in the
        // low half.
        return (long) (Integer.rotateLeft(t, 23) ^ s ^ v) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) longs, empty for zero or negative n. The state words x, y and s
     * start from seed ^ n.
     */
    public List<Long> generateHashes(int n) {
        int s = seed ^ n;
        int r = Integer.reverseBytes(s);
        int x = 574993195;
        int y = r ^ 0x2245b32b;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int z = x ^ y;
            int w = z - (s ^ seed);
            for (int ii = 0; ii < 2; ii++) {
                int t = w - (y - i + (y >>> (y & 0x1f)));
                w = t ^ ((seed | y) ^ y & 0x1db) + y * t;
            }
            int u = w - (w + y) * 887;
            int sh = i & 0x1f;
            s = u + ((u << sh) - ((u | y) ^ u & 0x55));
            // The low two bits of a masked mix of s and x choose one of four updates. Only case 2
            // changes x directly.
            switch (((s | x) ^ s & 0x2f1) & 3) {
                case 0:
                    s ^= (s >>> sh) + ((s | s) ^ s & 0xd1);
                    break;
                case 1:
                    s = Integer.highestOneBit(s) ^ y;
                    s ^= x ^ i;
                    break;
                case 2:
                    x += z;
                    break;
                default:
                    s = s ^ seed ^ x - s;
                    break;
            }
            int r2 = Integer.rotateRight(x, y & 0x1f);
            x = r2 - Integer.rotateRight(r2, r2 & 0x1f);
            // Packs rotl(x,19) + y, XORed with s, into the high half and x into the low half.
            out.add((long) (Integer.rotateLeft(x, 19) + y ^ s) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }
}
