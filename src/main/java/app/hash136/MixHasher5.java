/*
 * Seeded integer mixing applied to doubles, int arrays, strings, byte arrays and string maps,
 * turning each input into a derived array, digest, index, split or grouping. Every method first
 * reads the public seed field, sometimes XORed with a key or length argument. It then folds each
 * element into a few local int registers and builds its output from rotations, sums and XORs of
 * them. No method writes a field of this class, but changing seed between calls changes their
 * results. Arrays are cut to their first 32 elements, strings to 64 chars and matrices to 16 by
 * 16, and a null input behaves like an empty one.
 */
package app.hash136;

import app.hash26.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines over numbers, arrays, strings and maps.
 * Inputs are capped (32 elements, 64 characters, 16x16 matrices).
 */
public final class MixHasher5 {
    /**
     * Read by every method at call time and written by none of them; because it is public and
     * non-final, assigning it from outside changes all later outputs.
     */
    public int seed = 664245;

    public final long salt = 599583274L;

    /**
     * Returns one double per input element, at most 32. Each output is the input times a factor
     * from 1 to 128, taken from the low seven bits of the final mix and divided by |y| + 1. State
     * a, x and y carries across elements, so each factor depends on every element before it.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 599583598;
        int y = reverse ^ 0x23bceb6e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so the sign,
            // exponent and high mantissa bits never reach the state; 1.0 and 2.0, for example,
            // both have all-zero low bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = a - ((x | bits) ^ x & 0x10f ^ ((a | a) ^ a & 0x321));
            x ^= y * bits;
            int u = t ^ y - t;
            int r = 4;
            // Post-decrement runs the body four times, with r equal to 3, 2, 1 and 0 inside it.
            while (r-- > 0) {
                x = x - bits + (y - seed);
                y = u - y ^ y * x;
            }
            a = u ^ (x ^ y);
            // The mask plus 1.0 keeps the multiplier in 1..128. The divisor is computed in double,
            // so |y| + 1 cannot overflow even for Integer.MIN_VALUE, where it is 2147483649. NaN
            // and infinite inputs stay NaN or infinite, and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(x, 2) + y ^ a) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same output form as mixDoubles, with its own starting constants and update rules. The
     * element's bits never enter a, x or y, so the scale applied at each position depends only on
     * seed and on how many elements came before it.
     */
    public double[] blendDoubles(double[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 599583538;
        int y = reverseBytes ^ 0x23bceb32;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            a -= seed * a - (y ^ x);
            Integer.highestOneBit(x);
            x = Integer.rotateLeft(y, y & 0x1f);
            int r = 3;
            // Three passes with r = 2, 1, 0; a + y is a wrapped int sum, so large positive a and y
            // can compare as negative.
            while (r-- > 0) {
                if (a + y <= r) {
                    a ^= x - a + Integer.rotateRight(a, a & 0x1f);
                } else {
                    a = (a + a) * 551;
                }
            }
            out[i] = values[i] * (((Integer.rotateLeft(x, 5) - y ^ a) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into one long, skipping null rows and allowing rows
     * of different lengths. Cells update a, x and y in row-major order, so swapping two cells can
     * change the digest. An empty or null matrix returns the digest of the starting state alone.
     */
    public long hashMatrix(int[][] mat) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 599583479;
        int y = reverseBytes ^ 0x23bceaf7;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = mat[i][j];
                    int t = a - ((a | x) ^ a & 0xf0);
                    // & binds tighter than ^, and ^ tighter than |, so the selector is ((y | x) ^
                    // (y & 0xd2)) & 3: one of four cases, chosen by the state rather than by the
                    // cell.
                    switch (((y | x) ^ y & 0xd2) & 3) {
                    case 0:
                        t = (t >> (t & 0x1f)) + ((t | t) ^ t & 0x23a);
                        break;
                    case 1:
                        y = Integer.rotateLeft(x, y & 0x1f);
                        break;
                    case 2:
                        // Only this case feeds the cell v into t; every cell also enters through y
                        // -= t - v below.
                        t ^= (y >> (v & 0x1f)) - (t + x) * 73;
                        break;
                    default:
                        y += t + y;
                    }
                    y -= t - v;
                    int r = 1;
                    // A single pass: r is 1 on entry and 0 inside the body.
                    while (r-- > 0) {
                        if (y + seed == t) {
                            x += (y ^ x) - ((seed | y) ^ y & 0x2a7);
                        } else {
                            y -= t - y - (seed + t) * 13;
                        }
                    }
                    a = t - (Integer.lowestOneBit(seed) ^ y);
                }
            }
        }
        // The int (rotateLeft(x, 24) - y) ^ a is widened and shifted into the high word. The low
        // word is x zero-extended by the 0xffffffffL mask, so a negative x cannot spill sign bits
        // into the high word.
        return (long) (Integer.rotateLeft(x, 24) - y ^ a) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars of text into consecutive pieces whose concatenation equals that
     * prefix; a piece ends after a char whenever the low three bits of the mix are zero. Null or
     * empty text returns an empty array. No piece is ever empty, since a flush always follows an
     * append.
     */
    public String[] splitText(String text) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 599584244;
        int y = reverseBytes ^ 0x23bcedf4;
        if (text == null) text = "";
        // Counts UTF-16 chars, so the cut at 64 and any piece boundary can fall between the two
        // halves of a surrogate pair.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = y + (y >> (seed & 0x1f));
            // t + (a - t) wraps back to a in int arithmetic, so u is just the current a.
            int u = t + (a - t);
            a = (x + u) * 17;
            y = u ^ u - u - ((seed | x) ^ x & 0x2ae);
            for (int k = 0; k < 3; k++) {
                if ((x ^ seed) <= x) {
                    x ^= Integer.bitCount(y);
                } else {
                    y -= seed * y - y * x;
                }
            }
            // The char is only appended and never enters a, x or y, so for the same seed, pieces
            // end at the same positions for any texts of the same capped length.
            sb.append(ch);
            if (((Integer.rotateLeft(x, 1) ^ a ^ y) & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Groups up to 32 values into buckets 0..15, visiting the first n elements from last to first;
     * with more than 32 values, the first 32 are reversed, not the last 32. Each stored value is v
     * ^ y, masked by the state, not the original. The TreeMap lists buckets in ascending order.
     */
    public Map<Integer,List<Integer>> bucketInts(int[] vals) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 599583930;
        int y = reverse ^ 0x23bcecba;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer,List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
            int t = a + a;
            switch (t & 3) {
            case 0:
                y += Integer.reverseBytes(seed) ^ a;
                break;
            case 1:
                a ^= y ^ x;
                break;
            case 2:
                x ^= Integer.highestOneBit(a);
                x -= a - seed;
                break;
            default:
                x -= t ^ (Integer.reverseBytes(a) ^ a);
            }
            int u = y + (Integer.rotateRight(x, y & 0x1f) + (y >> (seed & 0x1f)));
            a += u - u ^ ((x | v) ^ x & 0x16c);
            y = (u >>> (u & 0x1f)) + Integer.rotateLeft(a, x & 0x1f);
            // Clearing the sign bit before % 16 keeps the bucket non-negative: a mix of -1 becomes
            // 2147483647, and 2147483647 % 16 = 15.
            int bucket = ((Integer.rotateLeft(x, 29) ^ a ^ y) & 0x7fffffff) % 16;
            List<Integer> L0 = m.get(bucket);
            // A list is created the first time a bucket is used, so buckets that receive nothing
            // never appear as keys.
            if (L0 == null) { L0 = new ArrayList<>(); m.put(bucket, L0); }
            L0.add(v ^ y);
        }
        return m;
    }

    /**
     * Copies each entry under a new key: prefix + key + hex suffix. The suffix comes from state
     * chained across entries, so it depends on the entry's place in the input's iteration order as
     * well as its key hash. A null map gives an empty map, a null prefix acts as "", and
     * String.valueOf turns null keys and values into "null". If two entries produce the same new
     * key, the later value replaces the earlier.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 599583707;
        int y = reverse ^ 0x23bcebdb;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Shift binds tighter than ^, and subtraction tighter than both, so t = (a - x) ^ (y
            // << (y & 0x1f)).
            int t = a - x ^ y << (y & 0x1f);
            y += ((seed | a) ^ a & 0x86) + (a - a);
            int r = 4;
            while (r-- > 0) {
                if (Integer.rotateLeft(t, seed & 0x1f) >= y) {
                    y += a;
                } else {
                    t -= (a + a) * 275 ^ Integer.rotateLeft(a, y & 0x1f);
                }
            }
            // t ^ (t ^ t) is t, so x takes the loop's final t.
            x = t ^ (t ^ t);
            a = a - x ^ (kh + y) * 317;
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 lowercase hex digits; -1 gives "ffffffff".
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(x, 9) - y ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars of s, reading them from the last back to the first, with
     * key XORed into seed; null hashes like the empty string. Only that prefix is read, so two
     * strings sharing their first 64 chars hash alike under the same key.
     */
    public int hashString(String s, int key) {
        int a = key ^ seed;
        int reverse = Integer.reverse(a);
        int x = 599583502;
        int y = reverse ^ 0x23bceb0e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = (y ^ a) + a * a;
            int r = 4;
            // The do-while runs four times, with r = 4, 3, 2, 1; r itself enters t in the else
            // branch.
            do {
                if ((a + x) * 899 > x) {
                    x -= ((x | seed) ^ x & 0x333) + (seed + x);
                } else {
                    t ^= t * x ^ (t + r) * 287;
                }
            } while (--r > 0);
            // Each char enters the state only here, subtracted into a after the inner loop has
            // mixed the earlier state.
            a += a - ch + (t - seed);
            x ^= (Integer.bitCount(x) ^ x) - x * x;
            y = t + ((seed ^ t) + (t >> (a & 0x1f)));
        }
        // Addition binds tighter than ^, so the result is (rotateLeft(x, 12) + y) ^ a.
        return Integer.rotateLeft(x, 12) + y ^ a;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string (null becomes "") plus a
     * hex suffix from 0 to 1f. State carries from one element to the next, so equal strings at
     * different positions can get different suffixes and be counted separately. The LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 599584005;
        int y = reverseBytes ^ 0x23bced05;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int vh = s == null ? 0 : s.hashCode();
            int r = 4;
            while (r-- > 0) {
                if ((Integer.bitCount(x) ^ a) >= a) {
                    // y ^ (y ^ vh) reduces to vh, so this branch loads the string's hash into y.
                    y ^= y ^ vh;
                } else {
                    y = Integer.lowestOneBit(a) ^ x;
                }
            }
            int t = Integer.rotateLeft(y, seed & 0x1f) ^ x - seed;
            x -= t + a - Integer.rotateLeft(x, x & 0x1f);
            int u = t - x ^ ((x | t) ^ x & 0xd6);
            y = u + (a ^ u ^ u + a);
            int d = 2;
            // Two passes, with d = 2 and then 1.
            do {
                if (y << (a & 0x1f) == d) {
                    y = a - y;
                } else {
                    x = (a ^ y) - x * seed;
                }
            } while (--d > 0);
            // Masking with 0x1f limits the suffix to "0" through "1f"; for " ab " with suffix
            // value 26, the key is "ab1a".
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 22) ^ a ^ y) & 0x1f);
            Integer C = m.get(k);
            // A new key starts at 1 and an existing one increments, so a second "ab1a" stores 2.
            m.put(k, C == null ? 1 : 1 + C);
        }
        return m;
    }

    /**
     * Returns the last index, among the first 32, at which the running mix equals key, or -1 if
     * none matches or arr is null. key both starts the state and is the target. Elements are
     * compared only through the mix, so arr containing key does not by itself make a match.
     */
    public int lastIndexOf(int[] arr, int key) {
        int a = seed ^ key;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 599583551;
        int y = reverseBytes ^ 0x23bceb3f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Subtraction binds tighter than ^: t = x ^ ((a - seed) - ((x | v) ^ (x & 0x399))).
            int t = x ^ a - seed - ((x | v) ^ x & 0x399);
            int u = a + (Integer.rotateRight(y, a & 0x1f) - (y ^ y));
            int r = 3;
            while (r-- > 0) {
                t = (y | y) ^ y & 0x283 ^ (Integer.highestOneBit(u) ^ t) - (t ^ Integer.bitCount(t));
            }
            a = u ^ ((v + u) * 995 ^ (Integer.reverse(y) ^ u));
            x = t ^ (t + y ^ y - y) ^ seed + a;
            // Assignment without a break keeps overwriting idx, so the last matching position
            // wins.
            if ((Integer.rotateLeft(x, 12) + y ^ a) == key) idx = i;
        }
        return idx;
    }

    /**
     * Same output form as mixDoubles: input times a 1..128 factor over |y| + 1, one output per
     * input up to 32, with state chained across elements.
     */
    public double[] mixDoubleSeries(double[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 599583920;
        int y = reverseBytes ^ 0x23bcecb0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = a & 0x1f;
            int c = a + (Integer.rotateLeft(a, shift) - Integer.rotateRight(a, shift));
            int t;
            // A signed compare between the state and the element's low 32 bits chooses how t is
            // formed; only the first branch also rescrambles y.
            if (((y | x) ^ y & 0x285) > bits) {
                t = x + ((y | bits) ^ y & 0x24b);
                y ^= y * t;
            } else {
                t = x + c ^ (x ^ bits);
            }
            x = t ^ (Integer.reverse(t) ^ c);
            int d = c ^ y + x - c * y;
            switch (((y | y) ^ y & 0x21) & 3) {
            case 0:
                d ^= x - bits;
                break;
            case 1:
                y += d << (y & 0x1f);
                break;
            default:
                y ^= (x ^ seed) + (seed ^ x);
            }
            a = d ^ Integer.rotateLeft(x, seed & 0x1f) + ((d | d) ^ d & 0x294);
            out[i] = values[i] * (((Integer.rotateLeft(x, 8) - y ^ a) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed int, then sorts those derived values, largest
     * first when desc is true and smallest first otherwise; the result holds the derived values,
     * not the inputs.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int a = seed;
        int x = Integer.reverseBytes(a) ^ 0x23bcebf4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(x, 20);
            int t = a - (a >>> (a & 0x1f));
            int u = rot + (599583732 - seed - (v + t) * 745);
            int w = u + 599583732;
            int d = t ^ w * 727 + (t << (t & 0x1f));
            x = u + (w + (Integer.highestOneBit(u) ^ d));
            a = d + ((Integer.reverseBytes(seed) ^ d) + (x + 599583732) * 551);
            // The rotated constant is the same every iteration, so only a ^ x supplies the
            // per-element variation.
            out[i] = Integer.rotateLeft(599583732, 31) ^ a ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // maxIdx tracks the smallest remaining value when ascending and the largest when
            // descending. For ascending [3, 1, 2], i = 0 picks index 1, giving [1, 3, 2]; then i =
            // 1 picks index 2, giving [1, 2, 3].
            int maxIdx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values, and n is at most 32,
                // which bounds the quadratic scan.
                boolean cond = desc ? out[j] > out[maxIdx] : out[j] < out[maxIdx];
                if (cond) maxIdx = j;
            }
            int sw = out[i]; out[i] = out[maxIdx]; out[maxIdx] = sw;
        }
        return out;
    }

    /**
     * Builds a string of min(length, 64) chars, each from space (32) to underscore (95), reading
     * input chars from last to first. x is overwritten after the inner loop from a alone, and a
     * never sees a char. The output therefore depends only on seed and the number of chars, not on
     * which chars they are.
     */
    public String scrambleText(String s) {
        int a = seed;
        int x = Integer.reverse(a) ^ 0x23bcea33;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a ^= Integer.rotateLeft(599583283, a & 0x1f);
            int r = 3;
            while (r-- > 0) {
                // The conditional binds loosest, so x is XORed with one of two expressions, chosen
                // by whether x - r is at most 24.
                x ^= x - r <= 24 ? (a + ch) * 935 - (Integer.bitCount(a) ^ x) : (599583283 + x) * 871;
            }
            int t = Integer.reverse(599583283) ^ a;
            x = t - ((Integer.lowestOneBit(t) ^ a) - 966900586);
            // Six bits plus 32 maps every value into 32..95; a masked value of 0x3f gives '_'.
            sb.append((char) (((Integer.rotateLeft(599583283, 31) ^ a ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes x through a new HashEngine's mixInt, then folds that result h with seed through fixed
     * steps and one state-dependent branch.
     */
    public int mixInt(int x) {
        int h = new HashEngine().mixInt(x);
        int k = seed ^ h;
        int b = Integer.bitCount(k) ^ 0x23bced4d;
        int t = 599584077 + (599584077 - h + (k + (b + seed ^ k + k) - 599584077));
        int u = (b + t) * 543;
        int w;
        if ((Integer.bitCount(seed) ^ u) > t) {
            w = u ^ Integer.rotateLeft(u, h & 0x1f);
            t ^= t - h;
        } else {
            // u ^ (u ^ t) cancels to t, so this branch sets w to t.
            w = u ^ (u ^ t);
        }
        int d = b - ((b >>> (h & 0x1f)) + (h + t) * 371);
        return Integer.rotateLeft(t, 17) - d ^ w;
    }

    /**
     * Returns the last index, among the first 32, whose mix equals key, or -1. Elements enter
     * multiplied by key2 = key ^ seed. When key equals seed, key2 is 0, every v is 0 and x never
     * leaves its start. Every iteration then computes the same test, so the result is either n - 1
     * or -1, whatever the array holds.
     */
    public int searchIndex(int[] arr, int key) {
        int key2 = key ^ seed;
        Integer.reverse(key2);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int x = 599583744;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i] * key2;
            x += Integer.rotateRight(key2, x & 0x1f);
            int u = ((key2 | key2) ^ key2 & 0x14b) - v * x;
            int d = 3;
            // Three passes; only the first branch moves x, by the scaled element.
            do {
                if (((u | key2) ^ u & 0x1bd) > key2) {
                    x -= v;
                } else {
                    u = u & 0x3a3 ^ (seed | u);
                }
            } while (--d > 0);
            if ((Integer.rotateLeft(x, 22) - u ^ key2) == key) found = i;
        }
        return found;
    }

    /**
     * Produces one byte per input byte, up to 32, keeping the low eight bits of the final mix; key
     * is XORed into seed to form the starting a.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int a = key ^ seed;
        int reverse = Integer.reverse(a);
        int x = 599583660;
        int y = reverse ^ 0x23bcebac;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // byte is signed, so an input of 0xFF enters the int arithmetic below as -1.
            byte v = in[i];
            int r = 1;
            // Runs once, with r = 0 inside the body.
            while (r-- > 0) {
                y = y & 0x339 ^ (y | y);
                a -= (y ^ y) + (y + r);
            }
            int k = 4;
            do {
                int w = a + (a - seed);
                a = w - (x ^ w);
            } while (--k > 0);
            int t = a + ((x ^ a) + (a ^ v));
            int u = x + (v * y ^ t - v);
            x = u ^ u - t + ((u | t) ^ u & 0x197);
            a = t - (y >> (x & 0x1f) ^ (t ^ x));
            // The cast keeps only the low byte of (rotateLeft(x, 16) + y) ^ a.
            out[i] = (byte) (Integer.rotateLeft(x, 16) + y ^ a);
        }
        return out;
    }

    /**
     * Same counting scheme as countStrings: trimmed string plus a 0..1f hex suffix from chained
     * state, keys in first-seen order, and null elements keyed from "" with hash 0.
     */
    public Map<String,Integer> countHashedStrings(String[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 599584229;
        int y = reverse ^ 0x23bcede5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = arr[i];
            int k = raw == null ? 0 : raw.hashCode();
            // y + y wraps, so a large positive y can compare as negative against k.
            if (y + y >= k) {
                a += Integer.rotateRight(y, k & 0x1f) ^ Integer.rotateLeft(x, x & 0x1f);
                y += y * y ^ a << (seed & 0x1f);
            } else {
                a -= x - k ^ (Integer.highestOneBit(seed) ^ y);
            }
            int h = x + y * a;
            for (int j = 0; j < 4; j++) {
                int step;
                if (seed + y >= y) {
                    h ^= y;
                    step = Integer.rotateLeft(y, k & 0x1f);
                } else {
                    step = ((y | a) ^ y & 0x317) + (h ^ h);
                }
                h -= step;
            }
            // y ^ y is 0, so x becomes h.
            x = h + (y ^ y);
            y = x >>> (x & 0x1f) ^ a >>> (seed & 0x1f);
            // Subtraction precedes ^, so the suffix is ((rotateLeft(x, 31) - y) ^ a) & 0x1f.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 31) - y ^ a) & 0x1f);
            Integer count = m.get(name);
            m.put(name, count == null ? 1 : 1 + count);
        }
        return m;
    }

    /**
     * Scrambles bytes like scrambleBytes but with its own rules. a starts as key ^ seed, and y
     * starts from that value's bit count, so keys whose XOR with seed has the same bit count share
     * y's starting value.
     */
    public byte[] scrambleBytesKeyed(byte[] in, int key) {
        int a = key ^ seed;
        int bitCount = Integer.bitCount(a);
        int x = 599583485;
        int y = bitCount ^ 0x23bceafd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int r = 2;
            while (r-- > 0) {
                if ((Integer.lowestOneBit(a) ^ y) > x) {
                    a += a + y;
                } else {
                    y -= (x ^ r) - (x >>> (r & 0x1f));
                }
            }
            // x ^ (highestOneBit(x) ^ x) is highestOneBit(x): 0b1011 gives 0b1000, 0 gives 0, and
            // any negative x gives Integer.MIN_VALUE.
            int t = x ^ (Integer.highestOneBit(x) ^ x);
            int shift = y & 0x1f;
            int u = t ^ y;
            for (int k = 0; k < 4; k++) {
                a ^= u;
            }
            x = t + (((seed | t) ^ t & 0xa2) - (Integer.lowestOneBit(y) ^ a));
            y ^= Integer.rotateLeft(x, shift);
            // Keeps the low byte of (rotateLeft(x, 21) + y) ^ a.
            out[i] = (byte) (Integer.rotateLeft(x, 21) + y ^ a);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is minus the sum of the 64-bit mixes of elements 0 through i,
     * in wrapping long arithmetic. If the first two mixes were 5 and 7, out would begin [-5, -12].
     */
    public long[] cumulativeLongs(int[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 599584195;
        int y = reverse ^ 0x23bcedc3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y += (y | v) ^ y & 0x16a;
            switch ((y ^ a) & 3) {
            case 0:
                y += Integer.rotateLeft(y, y & 0x1f);
                break;
            case 1:
                y += Integer.rotateLeft(y, x & 0x1f);
                break;
            default:
                x += x + x;
            }
            // Addition binds tighter than ^, so t = a ^ (a + y).
            int t = a ^ a + y;
            int shift = v & 0x1f;
            int u = x - (Integer.rotateRight(y, shift) + (x - seed));
            for (int j = 0; j < 3; j++) {
                int s = j & 0x1f;
                // j is at most 2, so s equals j, and the passes test y << 0, y << 1 and y << 2
                // against 0, 1 and 2.
                if (y << s > j) {
                    y += y * v;
                } else {
                    t -= (u << s) + (y & 0x31c ^ (y | t));
                }
            }
            x = u ^ (y >> (seed & 0x1f)) + u * y;
            a = t ^ t >> shift;
            // Each mix has (rotateLeft(x, 14) - y) ^ a in the high word and x zero-extended in the
            // low word; subtracting it from acc wraps silently on overflow.
            acc -= (long) (Integer.rotateLeft(x, 14) - y ^ a) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Pure function of key and seed. b, and with it a, comes from the bit count of key ^ seed, so
     * the pair takes one of only 33 values.
     */
    public int mixValue(int key) {
        int k = seed ^ key;
        int b = Integer.bitCount(k) ^ 0x23bcead4;
        int a = 599583444 + 599583444 * b;
        int t = k - (k >> (b & 0x1f));
        int u = t - (Integer.highestOneBit(key) ^ t);
        // a and b stay fixed inside the loop, so u drops by the same step D twice, ending at u -
        // 2D modulo 2^32.
        for (int i = 0; i < 2; i++) u -= b * a - ((a | a) ^ a & 0xbc);
        return Integer.rotateLeft(a, 4) + b ^ u;
    }

    /**
     * Returns len clamped to 0..64 longs, so a negative len gives an empty list. len is also XORed
     * into the starting k, so the list for len 3 need not match the first three entries for len 5.
     */
    public List<Long> longSequence(int len) {
        int k = seed ^ len;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 599583929;
        int b = reverseBytes ^ 0x23bcecb9;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int r = k & 0x1f;
            Integer.rotateRight(k, r);
            // Three passes fold k into a; the shift comes from a itself, so each pass can add a
            // different term.
            for (int j = 0; j < 3; j++) {
                a += (Integer.reverseBytes(b) ^ k) + (k >> (a & 0x1f));
            }
            int t = a ^ (Integer.reverse(a) ^ b) + (b << (b & 0x1f));
            int u;
            int w;
            // The comparison is against the loop index, so the branch depends on position as well
            // as on state.
            if (t << (t & 0x1f) <= i) {
                u = t ^ k - t - (t - i);
                w = k * k ^ k - k;
            } else {
                u = t * b;
                w = b >> r;
            }
            int d = u - w;
            int e = k - (d - i);
            int f = e + e;
            a = d ^ b * b;
            k = f + (a * f ^ (Integer.reverseBytes(f) ^ f));
            // Each Long packs (rotateLeft(a, 13) - b) ^ k into the high word and a, zero-extended,
            // into the low word.
            out.add((long) (Integer.rotateLeft(a, 13) - b ^ k) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0..4, visiting the first n from last to first; the TreeMap
     * lists buckets in ascending order and stores v ^ e rather than v.
     */
    public Map<Integer,List<Integer>> bucketMod5(int[] vals) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer,List<Integer>> m = new TreeMap<>();
        int s = 599583548;
        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
            int t = Integer.rotateLeft(a, seed & 0x1f) + (Integer.bitCount(s) ^ s);
            int u = (t + a) * 649 + (a ^ a);
            int w;
            if (t - v <= s) {
                w = Integer.rotateRight(s, t & 0x1f) ^ u;
                // t ^= t clears t, so reverseBytes(t) below is 0 and s drops by exactly w in this
                // branch.
                t ^= t;
            } else {
                w = s ^ v ^ s * s ^ u;
            }
            s -= Integer.reverseBytes(t) ^ w;
            int d = w - (w + w - (t >> (seed & 0x1f)));
            // t ^ (t ^ d) cancels to d, so e equals d.
            int e = t ^ (t ^ d);
            a = d - (e + s) * 227;
            int bucket = ((Integer.rotateLeft(s, 4) ^ a ^ e) & 0x7fffffff) % 5;
            List<Integer> L0 = m.get(bucket);
            if (L0 == null) { L0 = new ArrayList<>(); m.put(bucket, L0); }
            L0.add(v ^ e);
        }
        return m;
    }

    /**
     * Same size rule as longSequence: len is clamped to 0..64 and also XORed into the starting k.
     */
    public List<Long> hashSequence(int len) {
        int k = seed ^ len;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 599583432;
        int b = reverseBytes ^ 0x23bceac8;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            b = b - (a - i) - (a + a);
            int t;
            if ((b + b) * 987 >= 1) {
                // The k terms cancel, leaving t equal to bitCount(seed), a value from 0 to 32, in
                // this branch.
                t = k ^ (Integer.bitCount(seed) ^ k ^ (k ^ k));
            } else {
                t = k - ((k ^ seed) + Integer.rotateRight(a, seed & 0x1f));
            }
            int u = t + ((a | b) ^ a & 0x2c8 ^ b * b);
            a -= Integer.rotateRight(a, b & 0x1f) ^ a - seed;
            k = u ^ (u + a) * 533 - (Integer.highestOneBit(b) ^ b);
            out.add((long) (Integer.rotateLeft(a, 17) ^ k ^ b) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Buckets up to 32 values, in input order, into keys 0..7 and stores v ^ y. The LinkedHashMap
     * lists buckets in the order they were first used, not by number.
     */
    public Map<Integer,List<Integer>> bucketMod8(int[] vals) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 599583756;
        int y = reverseBytes ^ 0x23bcec0c;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // x - x is 0, so a grows by reverseBytes(v) ^ x.
            a += x - x + (Integer.reverseBytes(v) ^ x);
            x = (x - ((Integer.reverse(y) ^ x) + (y >> (a & 0x1f))) + seed) * 989;
            int r = a ^ x;
            if (a * x <= r) {
                y = a ^ v;
                x = (Integer.highestOneBit(x) ^ a) - (x ^ v);
            } else {
                y = r ^ Integer.rotateLeft(a, x & 0x1f) + (x >> (seed & 0x1f));
            }
            int bucket = ((Integer.rotateLeft(x, 27) ^ a ^ y) & 0x7fffffff) % 8;
            List<Integer> L0 = m.get(bucket);
            if (L0 == null) { L0 = new ArrayList<>(); m.put(bucket, L0); }
            L0.add(v ^ y);
        }
        return m;
    }

    /**
     * Pure function of key and seed. b comes from the bit count of key ^ seed. The ternary then
     * picks a masked mix or k - seed, depending on whether (b + k) * 781 differs from k, and XORs
     * it into b.
     */
    public int foldValue(int key) {
        int k = seed ^ key;
        int b = Integer.bitCount(k) ^ 0x23bceb9e;
        int a = 599583646 + (b << (b & 0x1f));
        int t = b ^ ((b + k) * 781 != k ? a & 0x198 ^ (a | a) ^ ((seed | k) ^ k & 0x27) : k - seed);
        // Shift binds tighter than ^: u = (t >> (key & 0x1f)) ^ k, an arithmetic shift that copies
        // t's sign.
        int u = t >> (key & 0x1f) ^ k;
        int w = t * u;
        int d = u ^ ((t | w) ^ t & 0x1f) - (Integer.highestOneBit(w) ^ w);
        // Addition binds tighter than ^, so the result is d ^ (rotateLeft(...) + t).
        return d ^ Integer.rotateLeft((w ^ d) - (w + w), 1) + t;
    }

    /**
     * Returns the last index, among the first 32, whose mix equals key, or -1. a starts from key ^
     * seed but is replaced by each element, while x and y keep running across elements.
     */
    public int lastMatchIndex(int[] arr, int key) {
        int a = seed ^ key;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 599584262;
        int y = reverseBytes ^ 0x23bcee06;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // arr[i] ^ a ^ a leaves arr[i], so this assigns the element to a.
            a ^= arr[i] ^ a;
            int r = 3;
            while (r-- > 0) {
                y -= Integer.rotateRight(y, x & 0x1f) + Integer.rotateLeft(x, y & 0x1f);
                x -= (y | r) ^ y & 0x256 ^ Integer.rotateLeft(a, a & 0x1f);
            }
            // x - (x - y) wraps back to y, so t is y.
            int t = x - (x - y);
            x = t - ((a | t) ^ a & 0x13c);
            // Subtraction binds tighter than &, so the case is (a - y) & 3.
            switch (3 & a - y) {
            case 0:
                y += (x >> (a & 0x1f)) + ((x | a) ^ x & 0x5f);
                break;
            case 1:
                y -= (a | x) ^ a & 0x24e;
                break;
            case 2:
                a += (x >> (a & 0x1f)) - (seed + a) * 593;
                break;
            default:
                a ^= (Integer.reverseBytes(y) ^ x) - seed * x;
            }
            if ((Integer.rotateLeft(x, 5) + y ^ a) == key) idx = i;
        }
        return idx;
    }

    /**
     * Renames keys like prefixKeys, with different mixing. Output follows input iteration order, a
     * null map gives an empty map, a null prefix acts as "", nulls become "null", and a repeated
     * new key keeps the later value.
     */
    public Map<String,String> prefixKeysHashed(Map<String,String> in, String prefix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 599583711;
        int y = bitCount ^ 0x23bcebdf;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Precedence makes this a -= (a + a) ^ (y - kh).
            a -= a + a ^ y - kh;
            switch ((Integer.bitCount(a) ^ y) & 3) {
            case 0:
                x ^= x - seed;
                break;
            case 1:
                a -= y >> (x & 0x1f);
                break;
            default:
                y ^= Integer.rotateRight(x, kh & 0x1f) ^ y - a;
            }
            y -= x >>> (x & 0x1f);
            Integer.rotateLeft(a, a & 0x1f);
            int r = 3;
            while (r-- > 0) {
                // The conditional is evaluated first and then subtracted from y; r is at most 2,
                // so r & 0x1f is r.
                y -= seed * y < a ? Integer.reverseBytes(y) ^ y : (y << (r & 0x1f)) - (Integer.reverse(r) ^ y);
            }
            int t = seed + a;
            // t ^ (a ^ t) cancels to a, so x takes a's value.
            x = t ^ (a ^ t);
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(x, 3) + y ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like sortInts, maps up to 32 inputs to derived ints and sorts those, here by insertion sort:
     * ascending, or descending when desc is true.
     */
    public int[] sortIntsStable(int[] arr, boolean desc) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 599583372;
        int y = reverse ^ 0x23bcea8c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a = (a ^ (y - seed ^ ((x | x) ^ x & 0x120))) + y * v;
            // x is only ever doubled, so at element i it is the start value times 2^(i+1) modulo
            // 2^32, losing one more low bit of the start each step.
            x += x;
            if (x - v > v) {
                int s = a + (((y | a) ^ y & 0x33c) + (x + v));
                a = s ^ (v + s) * 309;
            } else {
                y = (y ^ y) + (y << (v & 0x1f));
            }
            y -= (Integer.highestOneBit(y) ^ a) + (y ^ a);
            out[i] = Integer.rotateLeft(x, 2) + y ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Each key shifts left past larger values, or smaller ones when desc is true, and
            // strict comparisons stop at equal values. For ascending [3, 1, 2], inserting 1 gives
            // [1, 3, 2] and inserting 2 gives [1, 2, 3].
            int key = out[i], j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose mix equals key, or -1; k starts as key ^
     * seed and b from its bit count.
     */
    public int findMatch(int[] arr, int key) {
        int k = seed ^ key;
        int bitCount = Integer.bitCount(k);
        int a = 599584181;
        int b = bitCount ^ 0x23bcedb5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a += k ^ v;
            int t = 4;
            do {
                if ((Integer.lowestOneBit(k) ^ b) < k) {
                    k -= ((a | a) ^ a & 0x166) + seed * b;
                } else {
                    a -= Integer.rotateLeft(k, k & 0x1f);
                }
            } while (--t > 0);
            if ((Integer.reverse(v) ^ k) <= k) {
                b = Integer.highestOneBit(seed) ^ k;
            } else {
                k += k + b;
            }
            b += a - seed;
            // k + (b - k - X) wraps to b - X, so k becomes b - (bitCount(v) ^ a), dropping its
            // previous value.
            k += b - k - (Integer.bitCount(v) ^ a);
            if ((Integer.rotateLeft(a, 3) ^ k ^ b) == key) idx = i;
        }
        return idx;
    }

    /**
     * Pure function of x and seed: a goes through four rounds, then b, d and e combine into the
     * result.
     */
    public int digestInt(int x) {
        int a = seed ^ x;
        int reverse = Integer.reverse(a);
        int b = 599583466;
        int rotateLeft = Integer.rotateLeft(599583466, 10);
        int c = reverse ^ 0x23bceaea ^ Integer.reverseBytes(x) ^ rotateLeft;
        int i = 4;
        // Four rounds, with i = 4, 3, 2, 1; x and seed are fixed, so each round depends only on
        // the previous a.
        do {
            int p = (a + x) * 921;
            int q = a ^ (p ^ a - seed);
            a = q ^ q >> (seed & 0x1f);
        } while (--i > 0);
        int t = a + a;
        int u = c + t;
        // u - (u - x) wraps back to x, so d is the input x.
        int d = u - (u - x);
        Integer.reverseBytes(599583466);
        for (int j = 0; j < 2; j++) {
            b ^= (a + d) * 603 ^ t * 431;
        }
        int e = a + (Integer.highestOneBit(b) ^ d);
        return Integer.rotateLeft(b, 21) ^ e ^ d;
    }

    /**
     * Pure function of key and seed, built from a short fixed loop and several derived terms.
     */
    public int digestValue(int key) {
        int k = seed ^ key;
        int reverse = Integer.reverse(k);
        int a = 599583540;
        int b = reverse ^ 0x23bceb34;
        int r = 4;
        // Four passes, with r = 3 down to 0. seed and k never change here, so the test can only
        // flip if b changes, which happens only in the else branch.
        while (r-- > 0) {
            if ((seed + k) * 645 != b) {
                a += b - key;
            } else {
                b += a;
            }
        }
        // Precedence groups this as b ^ ((a | key) ^ (a & 0x127) ^ ((b | key) ^ (b & 0x152))).
        int s = b ^ ((a | key) ^ a & 0x127 ^ ((b | key) ^ b & 0x152));
        int t = Integer.rotateLeft(s, k & 0x1f) - (key + s) * 701;
        int u = t - (a * t ^ (a ^ s));
        // a - a is 0, so w = (-(u * u)) ^ (s - (s >> (seed & 0x1f))).
        int w = a - a - u * u ^ s - (s >> (seed & 0x1f));
        for (int i = 0; i < 3; i++) {
            if (a >> (seed & 0x1f) > 24) {
                u -= (Integer.bitCount(a) ^ w) - (u - w);
            } else {
                a += Integer.reverseBytes(i) ^ a;
            }
        }
        return w ^ (u ^ Integer.rotateLeft(a, 24));
    }

    /**
     * k = x ^ y ^ seed is unchanged when x and y are swapped, but x is also used alone below, so
     * swapping the arguments can change the result.
     */
    public int combineInts(int x, int y) {
        int k = y ^ x ^ seed;
        Integer.reverseBytes(k);
        int s = 599583403;
        int t = 599583403 - k ^ Integer.rotateLeft(k, k & 0x1f);
        int u;
        if ((t + seed) * 163 <= k) {
            s = 599583403 * k - ((t | seed) ^ t & 0x11c);
            u = (k + x) * 293;
        } else {
            u = 599583403 - seed;
        }
        int i = 3;
        int b = s + ((seed + u) * 3 + Integer.rotateLeft(u, t & 0x1f));
        int a = u ^ ((t | x) ^ t & 0x1d9) - u * b;
        // Three rounds update only b; a and t stay fixed, so each round depends on the previous b.
        do {
            b = b + (Integer.rotateLeft(a, b & 0x1f) ^ t + t) - ((Integer.highestOneBit(t) ^ a) + (a + t));
        } while (--i > 0);
        // Additive operators bind tighter than ^: the result is (rotateLeft(b, 20) - t) ^ (a + (a
        // + x) - (x + b)).
        return Integer.rotateLeft(b, 20) - t ^ a + (a + x) - (x + b);
    }

    /**
     * Buckets up to 32 values, in input order, into keys 0..5, listed by first use, and stores v ^
     * y.
     */
    public Map<Integer,List<Integer>> bucketMod6(int[] vals) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 599584220;
        int y = reverse ^ 0x23bceddc;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int r = 0; r < n; r++) {
            int v = vals[r];
            // The case comes from two low bits of highestOneBit(seed) ^ x, so it follows the
            // running x, not the element.
            switch ((Integer.highestOneBit(seed) ^ x) & 3) {
            case 0:
                x = x + seed + (a + seed);
                break;
            case 1:
                y = x - seed;
                y -= a - v;
                break;
            case 2:
                x -= y + x;
                break;
            default:
                y -= seed * y - (Integer.highestOneBit(v) ^ y);
            }
            y += (x + x) * 625;
            int t = a + (x + seed);
            int u = t ^ Integer.rotateLeft(t, seed & 0x1f) + (y - seed);
            int k = 3;
            while (k-- > 0) {
                if ((Integer.highestOneBit(seed) ^ u) >= y) {
                    x ^= ((u | y) ^ u & 0x311) - (x - seed);
                } else {
                    y -= y >>> (x & 0x1f);
                }
            }
            a = Integer.rotateLeft(x, x & 0x1f) ^ Integer.rotateRight(y, seed & 0x1f);
            // The sign bit is cleared before % 6, so idx is 0..5.
            int idx = ((Integer.rotateLeft(x, 13) - y ^ a) & 0x7fffffff) % 6;
            List<Integer> L0 = m.get(idx);
            if (L0 == null) { L0 = new ArrayList<>(); m.put(idx, L0); }
            L0.add(v ^ y);
        }
        return m;
    }

    /**
     * Groups up to 32 values into keys 0..7 by a chained mix, in input order with buckets listed
     * by first use, and stores v ^ y rather than v.
     */
    public Map<Integer,List<Integer>> groupByHash(int[] vals) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 599583970;
        int y = reverseBytes ^ 0x23bcece2;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int r = 0; r < n; r++) {
            int v = vals[r];

            if ((Integer.lowestOneBit(seed) ^ x) == 29) {
                int w = y - (Integer.lowestOneBit(seed) ^ y ^ ((y | x) ^ y & 0x88));
                y = w + Integer.rotateLeft(w, w & 0x1f);
            } else {
                x -= x + v ^ (Integer.lowestOneBit(x) ^ x);
            }

            int t = y ^ ((x | a) ^ x & 0x74);
            a += x + v;
            int u = x ^ a + v + (a >> (seed & 0x1f));
            Integer.reverse(v);
            // Each pass assigns the same seed * u, so t ends as seed * u.
            for (int k = 0; k < 4; k++) {
                t = seed * u;
            }
            x = Integer.reverseBytes(t) ^ t;
            y = t - (x + v + ((x | x) ^ x & 0x24b));

            int idx = ((Integer.rotateLeft(x, 5) - y ^ a) & 0x7fffffff) % 8;
            List<Integer> L0 = m.get(idx);
            if (L0 == null) { L0 = new ArrayList<>(); m.put(idx, L0); }
            L0.add(v ^ y);
        }
        return m;
    }

    /**
     * Same output form as mixDoubles; y starts from the bit count of seed, and a switch on the
     * last mix chooses how k is adjusted before the factor is taken.
     */
    public double[] scrambleDoubles(double[] vals) {
        int bitCount = Integer.bitCount(seed);
        int x = 599583997;
        int y = bitCount ^ 0x23bcecfd;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int s = x >> (x & 0x1f);
            for (int r = 0; r < 3; r++) {
                if (s - s >= 24) {
                    y += seed;
                } else {
                    x ^= Integer.rotateLeft(x, seed & 0x1f) - (Integer.bitCount(seed) ^ x);
                }
            }
            x = (Integer.lowestOneBit(y) ^ y) - (s + bits) * 155;
            int k = s * y ^ (x ^ y);
            switch (Integer.rotateRight(k, bits & 0x1f) & 3) {
            case 0:
                k += Integer.rotateRight(y, x & 0x1f);
                break;
            case 1:
                k = y ^ Integer.bitCount(seed);
                break;
            case 2:
                k += (Integer.bitCount(k) ^ k) - ((x | k) ^ x & 0x1c1);
                break;
            case 3:
                x ^= x - seed + (y - y);
                break;
            default:
                k += x * k;
            }
            // The factor is ((rotateLeft(x, 29) - y) ^ k) & 0x7f plus 1, so 1..128, divided by |y|
            // + 1.
            out[i] = vals[i] * (((Integer.rotateLeft(x, 29) - y ^ k) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Pure function of x, y and seed; s is symmetric in x and y, but x is also used alone in the
     * branch and its body.
     */
    public int combineHash(int x, int y) {
        int s = y ^ x ^ seed;
        int bitCount = Integer.bitCount(s);
        int a = 599583650;
        int b = s + (Integer.rotateRight(s, (bitCount ^ 0x23bceba2) & 0x1f) ^ 599583650 >> (s & 0x1f));
        // Each pass sets a to b - b, so a is 0 afterwards, and d below works out to b + (b >>
        // (seed & 0x1f)).
        for (int t = 0; t < 3; t++) {
            a = b - b;
        }
        int c = b ^ seed;
        int d = b + (Integer.rotateLeft(a, seed & 0x1f) ^ b >> (seed & 0x1f));
        int e;
        // With a equal to 0, a >>> (d & 0x1f) is 0, so this branch runs exactly when x is zero or
        // positive.
        if (a >>> (d & 0x1f) <= x) {
            // With a equal to 0, the unsigned shift gives 0 and rotateLeft(d, 0) is d, so d
            // becomes d ^ d, which is 0.
            d ^= a >>> (c & 0x1f) ^ Integer.rotateLeft(d, a & 0x1f);
            e = c + Integer.rotateRight(c, x & 0x1f);
        } else {
            e = c - (c >> (seed & 0x1f));
        }
        // Since a is 0, this wraps to -(reverseBytes(seed) ^ e) whatever d was.
        int f = d - ((Integer.reverseBytes(seed) ^ e) + (d - a));
        // With a equal to 0, the result reduces to e ^ f.
        return Integer.rotateLeft(a, 11) + e ^ f;
    }

    /**
     * Splits the first 64 chars, read last to first, into pieces whose concatenation is that
     * prefix reversed, so "abc" yields pieces that join to "cba". A piece ends when bit value 4 of
     * the mix is clear. Null or empty text gives an empty array, and no piece is empty.
     */
    public String[] splitByHash(String text) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 599583960;
        int y = reverseBytes ^ 0x23bcecd8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            x -= Integer.rotateRight(y, a & 0x1f);
            int t = y - (Integer.reverseBytes(y) ^ a);
            if (((a | x) ^ a & 0xc5) < a) {
                // The char widens to int before reverseBytes, so its low byte lands in the top
                // byte and its high byte in the third.
                x -= Integer.reverseBytes(ch) ^ t;
            } else {
                a += x;
            }
            y = (t + x) * 963;
            sb.append(ch);
            if (((Integer.rotateLeft(x, 24) - y ^ a) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns running sums of one 64-bit mix per element, wrapping on overflow, so out[i] totals
     * the mixes of elements 0 through i.
     */
    public long[] prefixDigests(int[] arr) {
        int a = seed;
        int x = Integer.reverse(a) ^ 0x23bceb77;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long cur = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x + (x + x) * 99;
            int u = t ^ (Integer.highestOneBit(v) ^ 0x23bceb77) + Integer.rotateLeft(t, t & 0x1f);
            a += Integer.highestOneBit(a) ^ a;
            x = u + Integer.rotateRight(a, u & 0x1f);
            int r = 4;
            // The last pass, with r = 0, rebuilds a from seed and constants alone, so after the
            // loop a does not depend on the elements; they reach the sum only through x.
            while (r-- > 0) {
                int s = seed + 599583607;
                a = s - (Integer.rotateRight(599583607, r & 0x1f) - s * s);
            }
            // The low word of each term is the same constant for every element, while the high
            // word carries (rotateLeft(constant, 25) - x) ^ a.
            cur += (long) (Integer.rotateLeft(599583607, 25) - x ^ a) << 32 ^ 599583607 & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose mix equals key, or -1; k starts as key ^
     * seed and b from its bit reversal.
     */
    public int findLastMatch(int[] arr, int key) {
        int k = seed ^ key;
        int reverse = Integer.reverse(k);
        int a = 599584139;
        int b = reverse ^ 0x23bced8b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = k + a * k;
            b ^= b - s;
            int t = s ^ b * seed;
            k = t + (((t | t) ^ t & 0x2e1) + Integer.rotateLeft(t, seed & 0x1f));
            a += b - a ^ b;
            // Addition binds tighter than ^, so the test is ((rotateLeft(a, 2) + b) ^ k) == key.
            if ((Integer.rotateLeft(a, 2) + b ^ k) == key) idx = i;
        }
        return idx;
    }
}
