/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and string maps into seeded mixed
 * values: hashes, scaled or sorted copies, bucket maps, counts, splits and index searches. Each
 * method starts a few local ints from the seed field and fixed constants. It folds each input
 * element into them with add, xor, multiply, shift and rotate steps, then builds its output per
 * element or once at the end. Only seed survives between calls, so the methods can be called in
 * any order; mixIntViaMixer also depends on HashMixer4. Java precedence decides many expressions
 * (additive before shifts, shifts before &, & before ^, ^ before |), so h ^ c - b means h ^ (c -
 * b).
 */
package app.hash92;

import app.hash27.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and collection mixing routines keyed by {@link #seed}.
 * Every routine looks at no more than the first 32 array elements or 64 characters.
 */
public final class MixHasher5 {
    /**
     * Every method reads this at call time and none writes it, so assigning a new value changes
     * all later outputs. hashString and hashStringSeed take their own seed parameter, which hides
     * this field, and reach the field through this.seed.
     */
    public int seed = 399215;
    public final long salt;

    public MixHasher5() {
        salt = 90736747L;
    }

    /**
     * Folds the leading longs into one 64-bit result. Null or empty input skips the loop, and the
     * result then comes only from seed and the constants.
     */
    public long hashLongArray(long[] data) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90737573;
        int c = reversed ^ 0x5688ba5;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long l = data[i];
            // Folds the high half onto the low half so every bit of the long reaches x; for
            // example, l = 0x0000000100000002 gives x = 1 ^ 2 = 3.
            int x = (int) (l ^ l >>> 32);
            int r = 2;
            do {
                // a - a is always 0, so the first branch runs whenever c is nonzero; the do-while
                // with r starting at 2 runs exactly two rounds.
                if (a - a != c) {
                    a -= b >> (c & 0x1f);
                } else {
                    b ^= Integer.reverse(seed) ^ b;
                }
            } while (--r > 0);
            // Compares signed ints, so a rotation that sets the top bit counts as smaller than b.
            if (Integer.rotateRight(b, b & 0x1f) <= b) {
                c -= (x | c) ^ c & 0x81;
                a += a << (c & 0x1f) ^ ((b | a) ^ b & 0x77);
            } else {
                c -= b - c - (a + c);
            }
            int t = a ^ (c ^ c);
            b ^= (seed | t) ^ t & 0x95 ^ b * c;
            a = t - (Integer.lowestOneBit(b) ^ c ^ (Integer.lowestOneBit(c) ^ c));
        }
        // The high 32 bits come from the mixed expression, and the low 32 bits are b masked to
        // unsigned. Without the mask, a negative b such as -1 would sign-extend and flip every
        // high bit; with it, the low word is 0xffffffff and the high word is untouched.
        return (long) (Integer.rotateLeft(b, 4) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) doubles in input order, or an empty array for null.
     * Each value is the input times a factor in 1..128, divided by |c| + 1.
     */
    public double[] transformDoubles(double[] data) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 90736772;
        int c = reversed ^ 0x5688884;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. 1.0 and 2.0 both have all-zero
            // low halves, so both give x = 0 and differ only through the state carried from
            // earlier elements.
            int x = (int) Double.doubleToLongBits(data[i]);
            int k = 4;
            // Four rounds; each round either grows c by a*a or rebuilds b, chosen by a signed
            // comparison that uses seed.
            for (int r = 0; r < 4; r++) {
                if ((seed ^ b) >= b) {
                    c += a * a;
                } else {
                    b = c - b ^ (c + a) * 97;
                }
            }
            int t = b + (a + c ^ c >>> (seed & 0x1f));
            // k runs 4, 3, 2, 1, so t is compared against each of those offsets from c in turn.
            do {
                if (t - c == k) {
                    t = (t | t) ^ t & 0x44;
                }
            } while (--k > 0);
            b = t + (c - seed ^ t + x);
            a = (c + c) * 289 - (x + c) * 419;
            // The mask gives 0..127, so the multiplier is 1..128. c is cast to double before
            // Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather than a negative value.
            // Example: input 2.0, masked 3, c = -1 gives 2.0 * 4 / 2 = 4.0. The factor and divisor
            // are both positive, so 0.0 stays zero, NaN stays NaN and infinities keep their sign.
            out[i] = data[i] * (((Integer.rotateLeft(b, 29) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * a and b carry from one element to the next, so each output depends on the current value and
     * on every earlier one; reordering the input changes the results, not just their positions.
     */
    public int[] mixInts(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x5688c04;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int r = 0; r < 2; r++) {
                b ^= 5671104 + (Integer.reverseBytes(b) ^ 0x5688c04);
                a = a * r ^ 90737668 * b;
            }
            // b - b is 0, so t is b * v with wraparound; an element of 0 makes t, and so shift,
            // zero.
            int t = b - b + b * v;
            int u = a - Integer.rotateRight(t, a & 0x1f);
            int shift = t & 0x1f;
            a = u ^ Integer.rotateRight(u, shift) - (t ^ 0x5688c04);
            b = t - ((t << shift) + (t + 90737668));
            out[i] = Integer.rotateLeft(90737668, 27) ^ a ^ b;
        }
        return out;
    }

    /**
     * Mixes one int with seed, with no loop over data. The low five bits of x give the rotation
     * distance used at step f; for example, x = 37 gives shift 5.
     */
    public int mixInt(int x) {
        int c = Integer.bitCount(seed ^ x) ^ 0x56888a5;
        int shift = x & 0x1f;
        Integer.rotateRight(c, shift);
        for (int r = 0; r < 2; r++) {
            c -= (Integer.reverseBytes(c) ^ c) - (Integer.highestOneBit(90736805) ^ 0x56888a5);
        }
        int d = Integer.highestOneBit(seed) ^ c;
        int e = 0x56888a5 ^ (Integer.bitCount(c) ^ c);
        int f = d + ((Integer.lowestOneBit(seed) ^ d) + Integer.rotateLeft(c, shift));
        int g = f >> (seed & 0x1f) ^ c;
        Integer.rotateLeft(e, f & 0x1f);
        return g ^ (e << (e & 0x1f) ^ Integer.rotateLeft(e, 14));
    }

    /**
     * a and b meet first through xor, which is symmetric, but later steps use a alone (result - a,
     * result + a), so combine(a, b) and combine(b, a) can differ.
     */
    public int combine(int a, int b) {
        int result = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(result);
        int c = 90737173;
        int d = reversed ^ 0x5688a15;
        // Three rounds: c absorbs twice the running result, and d drops by c shifted right by c's
        // own low five bits.
        for (int r = 0; r < 3; r++) {
            c ^= (result + result) * 317;
            d -= c >> (c & 0x1f);
        }
        int e;
        if (result - a != d) {
            result += (Integer.reverseBytes(c) ^ result) - (Integer.bitCount(seed) ^ result);
            e = (d ^ c) - (c ^ result);
        } else {
            e = d + seed + c;
        }
        int f = (result + a) * 165;
        int s = seed;
        int g = e + (f ^ (e + s) * 443);
        // Reads as (rotateLeft(g, 31) - (...)) ^ result, because subtraction binds tighter than
        // xor.
        return Integer.rotateLeft(g, 31) - (((result | s) ^ result & 0x36e) + (result - a) + ((g ^ s) - (g >> (s & 0x1f)))) ^ result;
    }

    /**
     * Output keeps the input order and length (capped at 32); each slot is arr[i] scaled like
     * transformDoubles, with the factor taken from this method's own state.
     */
    public double[] shuffleDoubles(double[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90737709;
        int c = reversed ^ 0x5688c2d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            a = a + (seed + b) + (c >>> (c & 0x1f));
            // The mask leaves 0..3, so each element takes exactly one of the four updates below,
            // picked from a byte-reversed a.
            int k = (Integer.reverseBytes(a) ^ b) & 3;
            if (k == 0) {
                b = Integer.rotateRight(b, seed & 0x1f);
            } else if (k == 1) {
                c ^= (c << (b & 0x1f)) - (c + a);
            } else if (k == 2) {
                a -= b - c + (b + c);
            } else {
                c -= b ^ a;
            }
            // Subtracting x makes the low 32 bits of the element's bit pattern affect c, and so
            // the scale of this and every later element.
            c = c + (seed ^ c ^ c >> (c & 0x1f)) - x;
            out[i] = arr[i] * (((Integer.rotateLeft(b, 29) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Sorts values into up to 16 buckets. The TreeMap returns bucket keys in ascending order, and
     * only buckets that got a value appear. Each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90737731;
        int c = reversed ^ 0x5688c43;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.highestOneBit(v);
            for (int r = 0; r < 2; r++) {
                c += (a | b) ^ a & 0x2c4;
            }
            if (a + a > v) {
                c ^= b * b + (b ^ c);
            }
            b = c * c ^ (c ^ a);
            int t = Integer.rotateRight(a, b & 0x1f) + (a & 0x329 ^ (a | a));
            a = (t >> (v & 0x1f)) + t;
            // Clearing the sign bit before % keeps the index in 0..15; for example, a mixed value
            // of -5 becomes 0x7ffffffb, and 2147483643 % 16 = 11.
            int bucket = ((Integer.rotateLeft(b, 17) - c ^ a) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); map.put(bucket, list); }
            // Stores v xored with the current c, not v itself, so the original value can be
            // recovered only by replaying the same state.
            list.add(v ^ c);
        }
        return map;
    }

    /**
     * Walks the first min(length, 64) characters from last to first; null hashes the same as "".
     * Characters past position 64 never affect the result.
     */
    public int hashString(String s, int seed) {
        int r = seed ^ this.seed;
        int bits = Integer.bitCount(r);
        int b = 90736917;
        int h = bits ^ 0x5688915;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int t = r - (Integer.rotateRight(r, shift) - b * b);
            int hh = h + h;
            r = t + (hh - Integer.rotateRight(t, t & 0x1f));
            // The shift amount comes from the field seed, not the parameter, so two calls with the
            // same argument differ when the field differs.
            if (b >>> (this.seed & 0x1f) < 3) {
                h = ((h ^ r) - hh * 467 + c) * 553 - (r >>> (r & 0x1f));
            } else {
                b -= (h | h) ^ h & 0x1df;
            }
            int m = (h + b) * 485 ^ b * r;
            h = Integer.rotateLeft(b, shift) + (m ^ Integer.reverse(r));
            // The mask yields 0..3, so one of the four numbered cases runs for each character.
            switch (Integer.rotateLeft(b, h & 0x1f) & 3) {
                case 0: h += b + r; break;
                case 1: h += Integer.reverse(b) ^ b; break;
                case 2: r -= (h + b) * 765; break;
                case 3: b += (h | h) ^ h & 0x1ef ^ h >>> (r & 0x1f); break;
                default: b = (r + b) * 683 ^ b; break;
            }
        }
        return Integer.rotateLeft(b, 6) ^ r ^ h;
    }

    /**
     * Unlike the array methods, this one walks every entry with no cap, in the input's iteration
     * order. A null key or value becomes the text "null" through String.valueOf. b and c carry
     * across entries, so one key's suffix depends on the entries before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int reversed = Integer.reverse(seed);
        int b = 90737186;
        int c = reversed ^ 0x5688a22;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ph = k.hashCode();
            // Branches only when the key's hashCode xored with b equals c exactly.
            if ((b ^ ph) == c) {
                b = b ^ c - ph ^ ((c | c) ^ c & 0x324);
            }
            int h = seed + c;
            b = ((b | c) ^ b & 0x209) - b * h;
            int r = 4;
            do {
                c ^= (b + b) * 21 + (seed + c) * 553;
                h += ((c | r) ^ c & 0x1bd) - (Integer.bitCount(r) ^ h);
            } while (--r > 0);
            c += h * b + seed * c;
            // toHexString gives 1 to 8 lowercase digits of the unsigned value with no leading
            // zeros (-1 gives "ffffffff", 255 gives "ff"). No separator is inserted, so two
            // entries can build the same string, and the later put replaces the earlier value.
            String s = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 24) + c ^ h);
            out.put(s, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets are 0..6 in ascending TreeMap order. Each list holds x ^ c in input order.
     */
    public Map<Integer, List<Integer>> groupIntsMod7(int[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90737527;
        int c = reversed ^ 0x5688b77;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Three rounds; each round either lowers a or rebuilds b, depending on a signed
            // comparison with a.
            for (int r = 0; r < 3; r++) {
                if ((Integer.reverse(b) ^ b) >= a) {
                    a -= seed ^ b;
                } else {
                    b ^= c - a - (b - b);
                }
            }
            c ^= Integer.bitCount(c) ^ b ^ b - seed;
            b += c * x ^ (c ^ b);
            a -= a + a + (a ^ b);
            // Masking the sign bit before % 7 keeps the key in 0..6.
            int bucket = ((Integer.rotateLeft(b, 6) ^ a ^ c) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); map.put(bucket, list); }
            list.add(x ^ c);
        }
        return map;
    }

    /**
     * Cuts the first min(length, 64) characters into pieces, reading from the end, so the returned
     * pieces joined in order give that prefix reversed ("abc" yields pieces that join to "cba").
     * Empty or null input gives a length-0 array.
     */
    public String[] splitString(String s) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90737349;
        int c = reversed ^ 0x5688ac5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a ^ b - seed - (b - ch);
            c -= c * t - c * c;
            int u = t + c;
            b = t - c ^ u * 335;
            int w = (t ^ u * 353 + (t + t)) - (b - b);
            a = w ^ w;
            cur.append(ch);
            // A piece ends after the current character whenever bit 1 of the mixed value is zero.
            // A cut always follows an append, so no piece is empty.
            if (((Integer.rotateLeft(b, 23) + c ^ a) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the leftover characters after the last cut as a final piece.
        if (cur.length() > 0) out.add(cur.toString());
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals v, or -1 if there is none
     * or arr is null. The test compares the mixed value, not arr[i], so arr[i] == v does not by
     * itself mean a match.
     */
    public int lastIndexOfHash(int[] arr, int v) {
        int h = seed ^ v;
        Integer.reverse(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        int b = 90736857;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = (h + h) * 561;
            int u = (t + b) * 29 - (t ^ t);
            h = t + ((t >> (b & 0x1f)) + (x ^ u));
            int s = seed;
            int w = u + (b + s - (h - s));
            for (int r = 0; r < 4; r++) {
                w = b ^ Integer.reverseBytes(b);
                b += (w + h) * 491 - (seed ^ b);
            }
            b = b & 0xbc ^ (b | h);
            if ((Integer.rotateLeft(b, 20) + w ^ h) == v) {
                // There is no break, so a later match replaces an earlier one; this is what makes
                // the result the last matching index.
                result = i;
            }
        }
        return result;
    }

    /**
     * The salt parameter hides the final field of the same name; only the argument, xored with
     * seed, starts c.
     */
    public byte[] mixBytes(byte[] arr, int salt) {
        int c = salt ^ seed;
        int reversed = Integer.reverse(c);
        int b = 90737213;
        int h = reversed ^ 0x5688a3d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            int s = seed;
            h = (h ^ c - b) + ((b >>> (b & 0x1f)) + b * s);
            // The mask leaves 0..3, so exactly one of the four updates below runs for each byte.
            int k = ((h | s) ^ h & 0x2a8) & 3;
            if (k == 0) {
                b ^= b << (h & 0x1f);
            } else if (k == 1) {
                c ^= c + h;
            } else if (k == 2) {
                c ^= c << (c & 0x1f);
            } else {
                b = h - s - s * c;
            }
            b ^= c + b;
            // The cast keeps the low 8 bits of the int; for example, 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(b, 30) + h ^ c);
        }
        return out;
    }

    /**
     * Fills out with mixed values derived from the input, not copies of it, and then sorts them.
     * With at most 32 entries, the quadratic insertion sort stays small.
     */
    public int[] sortIntsCopy(int[] arr, boolean descending) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 90737262;
        int c = bits ^ 0x5688a6e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = b + Integer.rotateLeft(a, b & 0x1f);
            // Runs once; r counts 1 down to 0.
            for (int r = 1; r > 0; r--) {
                if (a - t == 11) {
                    a += t * c - (c - t);
                } else {
                    c += ((c | t) ^ c & 0xb5) - t * t;
                }
            }
            b = t ^ (t + c) * 919;
            c += ((c | x) ^ c & 0xe1) - ((c | a) ^ c & 0x38);
            out[i] = Integer.rotateLeft(b, 7) + c ^ a;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their relative order.
            // Descending example: {3, 5}, key 5, out[0] = 3 < 5 shifts 3 right, giving {5, 3}.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns min(length, 32) mixed ints, sorted ascending or descending by the flag with the same
     * stable insertion sort.
     */
    public int[] mixAndSortInts(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 90736773;
        int c = reversed ^ 0x5688885;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = b - (b - c ^ c + c);
            int s = seed;
            int u = a + ((a + s) * 507 + (t + c) * 825);
            b = t + s + (u + c) * 477;
            c += Integer.reverseBytes(u) ^ b;
            // The shift and rotation distances come from the low five bits of u and seed, so both
            // stay within 0..31.
            a = u + (b >>> (u & 0x1f) ^ Integer.rotateRight(c, seed & 0x1f));
            for (int r = 0; r < 2; r++) a = seed * b;
            out[i] = Integer.rotateLeft(b, 19) ^ a ^ c;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed string plus one or two hex
     * digits (0 to 1f). A null element counts under a key built from "". Keys are concatenated
     * with no separator, so "a" with "1a" and "a1" with "a" both give "a1a" and share one count.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90736790;
        int c = reversed ^ 0x5688896;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = b - (a << (h & 0x1f));
            c -= ((t | a) ^ t & 0xfe) - (Integer.bitCount(c) ^ c);
            int u = t - (t + h) * 953;
            int g = seed;
            // Addition binds before &, so this is (u + g) & 3; the nested conditional below picks
            // one of three formulas for k == 0, k == 1 and k of 2 or 3.
            int k = u + g & 3;
            b = (k != 0 ? k != 1 ? u ^ Integer.lowestOneBit(h) ^ (c ^ h) : u - (c ^ a)
                    : u ^ (a << (g & 0x1f)) - (c + h) * 351) - (c + h);
            if ((Integer.reverseBytes(h) ^ a) > a) {
                a ^= (b | b) ^ b & 0x36;
                c ^= Integer.highestOneBit(seed) ^ b;
            } else {
                b = (h + a) * 43 - (b + a) * 671;
            }
            String base = s == null ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x1f);
            Integer cur = out.get(key);
            // The LinkedHashMap keeps each key where it was first inserted; a later put on the
            // same key only updates the count.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Same counting rules as countStrings, but the suffix digit comes from a different mixing of
     * the string's hashCode.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int a = seed;
        Integer.reverse(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int b = 90737129;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            if (Integer.rotateLeft(a, a & 0x1f) < h) {
                int t = b - seed - a * h;
                // Addition binds before xor, so this is b ^ (t ^ b ^ (t + b)), and the two b terms
                // cancel.
                b ^= t ^ b ^ t + b;
            }
            int shift = b & 0x1f;
            int u = b - h - Integer.rotateLeft(b, shift);
            b += u << shift;
            a = (a + seed) * 907 ^ b << (u & 0x1f);
            int r = 2;
            // Two rounds (r = 2, then 1); each round either rotates a into b or stirs a with b.
            do {
                if (((u | r) ^ u & 0xf8) <= r) {
                    b = Integer.rotateRight(a, b & 0x1f);
                } else {
                    a ^= (b + b) * 667;
                }
            } while (--r > 0);
            String base = s == null ? "" : s.trim();
            String key = base + Integer.toHexString((a ^ Integer.rotateLeft(b, 3) + u) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Like lastIndexOfHash: returns the last index among the first 32 whose mixed value equals v,
     * else -1. c starts from seed ^ v, so v shapes the state as well as the target.
     */
    public int findIndex(int[] arr, int v) {
        int c = seed ^ v;
        int reversed = Integer.reverseBytes(c);
        int b = 90737304;
        int h = reversed ^ 0x5688a98;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            c -= b ^ h;
            int t = b + ((Integer.bitCount(x) ^ b) - ((c | c) ^ c & 7));
            b = t & 0x3bc ^ (t | t);
            // Four subtractions, which equal h -= 4 * seed with int wraparound.
            for (int r = 0; r < 4; r++) {
                h -= seed;
            }
            h += c + h - Integer.rotateRight(h, c & 0x1f);
            if ((Integer.rotateLeft(b, 25) - h ^ c) == v) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Reads the first min(length, 32) longs from last to first; with 40 elements, indices 31 down
     * to 0 are read and 32..39 are ignored.
     */
    public long mixLongs(long[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90737156;
        int c = reversed ^ 0x5688a04;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[(n - 1) - i];
            int x = (int) (l ^ l >>> 32);
            c ^= c - a;
            for (int r = 0; r < 2; r++) {
                // c * c == c holds only when c is 0 or 1 in int arithmetic.
                if (c * c == c) {
                    b += a + b - (seed + a);
                } else {
                    a += (b | b) ^ b & 0x100;
                }
            }
            b -= (a + c) * 487;
            a = (x + c) * 843 - (b - c);
        }
        // Same packing as hashLongArray: the high word comes from the mixed expression, the low
        // word from b masked to unsigned.
        return (long) (Integer.rotateLeft(b, 17) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Reads forward from the first long, folding each one's two halves into t; null or empty input
     * returns a value built from seed alone.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90736835;
        int c = reversed ^ 0x56888c3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            int s = seed;
            int t = b - (((int) (l ^ l >>> 32) ^ b) + (a - b));
            int u = (c ^ a >> (s & 0x1f)) - a * t;
            c = u + (t - u);
            // Signed test, so any negative t takes the else branch.
            if (t > 14) {
                b = (c ^ s) + (a - s);
            } else {
                b = t ^ (Integer.lowestOneBit(c) ^ t);
            }
        }
        // The plus and xor bind as (rotateLeft(b, 17) + c) ^ a for the high word; the low word is
        // b unsigned.
        return (long) (Integer.rotateLeft(b, 17) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Splits like splitString, also reading backward, but a piece ends only when bits 1 and 2 of
     * the mixed value are both zero.
     */
    public String[] splitStringHashed(String s) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90736985;
        int c = reversed ^ 0x5688959;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            c -= a ^ b;
            int t = b - (b - c);
            int r = 4;
            // Three rounds (r = 4, 3, 2, 1 with the decrement checked after each), each adding
            // seed-, a- and ch-dependent terms to t and stirring a with c.
            do {
                t += (Integer.reverse(seed) ^ a) + ((t | ch) ^ t & 0x2bb);
                int g = seed;
                a ^= (c ^ g) + Integer.rotateLeft(c, g & 0x1f);
            } while (--r > 0);
            int u = t + c ^ c >>> (c & 0x1f);
            b = u ^ ((c | u) ^ c & 0x20d ^ a >>> (a & 0x1f)) ^ (seed + c) * 457;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 2) + c ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Mixes a, b and seed into g, s and e, then runs Euclid's algorithm on shifted magnitudes of a
     * and b and xors the gcd with the mixed ints.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int s = 90736754;
        int c = bits ^ 0x5688872;
        int d = c ^ (90736754 + c) * 865;
        int e = d + ((x ^ 0x5688872) + ((d | d) ^ d & 0x1db));
        int f = x + (x - a ^ (e + e) * 951);
        int g;
        // Signed comparison on f + f, which can wrap negative for large f.
        if (f + f < 90736754) {
            g = f ^ 90736754 * f;
        } else {
            g = f - (seed + f) * 29;
        }
        for (int r = 0; r < 2; r++) {
            if (e * s == 26) {
                e += s * s - (Integer.bitCount(e) ^ s);
            } else {
                s -= e * r - (g ^ g);
            }
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1 plus
        // 0..255 makes both operands at least 1, so the loop ends and the gcd is at least 1.
        long a2 = Math.abs((long) a) + (g & 0xff) + 1L;
        long b2 = Math.abs((long) b) + (s & 0xff) + 1L;
        // Euclid: with a2 = 12 and b2 = 18, the pairs go (18, 12), (12, 6), (6, 0), leaving 6.
        while (b2 != 0) {
            long t = a2 % b2; a2 = b2; b2 = t;
        }
        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // 32 high bits of the result.
        return a2 ^ (g ^ Integer.rotateLeft(s, 19) ^ e);
    }

    /**
     * Returns nine counters. Each of the first min(length, 64) characters, read backward, adds 1
     * to 4 to one bin, so the bins sum to between n and 4n; empty or null input gives nine zeros.
     */
    public int[] histogramString(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 90737096;
        int c = bits ^ 0x56889c8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int t = Integer.highestOneBit(ch) ^ a;
            int both = b | c;
            int u = a + (t - (b & 0x349 ^ both));
            // c * ch & 3 gives 0..3, so one of the four numbered cases runs.
            switch (c * ch & 3) {
                case 0: b -= (u + b) * 171 + Integer.rotateLeft(c, b & 0x1f); break;
                case 1: b += (u | c) ^ u & 0x394; break;
                case 2: u += Integer.rotateLeft(u, ch & 0x1f) ^ ((seed | b) ^ b & 0x1cf); break;
                case 3: c ^= (u >> (ch & 0x1f)) - (both ^ c & 0x8c); break;
                default: c += b ^ ch ^ (c ^ ch); break;
            }
            int shift = c & 0x1f;
            int w = u + (b + u + Integer.rotateLeft(c, shift));
            a = w + ((b + b) * 489 - Integer.rotateLeft(w, shift));
            b += ch + c;
            c ^= b + a - (b - a);
            // The bin index is 0..8 after clearing the sign bit, and the weight (c & 3) + 1 is
            // 1..4.
            bins[((Integer.rotateLeft(b, 23) - c ^ a) & 0x7fffffff) % 9] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Buckets 0..11 in a LinkedHashMap, so keys appear in the order their first value arrived, not
     * in numeric order.
     */
    public Map<Integer, List<Integer>> groupIntsMod12(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 90737322;
        int c = reversed ^ 0x5688aaa;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b - b * c;
            int r = 4;
            do {
                int x = c ^ t;
                // Sets a only when c ^ t equals exactly 9; otherwise t keeps growing over the four
                // rounds.
                if (x == 9) {
                    a = x;
                } else {
                    t += (a | r) ^ a & 0x195 ^ a * c;
                }
            } while (--r > 0);
            int u = t + ((a | v) ^ a & 0x158);
            int s = seed;
            c ^= u - c + (u - s);
            a = s * c + (u + a) * 715;
            b = Integer.rotateLeft(a, c & 0x1f) + ((c | v) ^ c & 0x101);
            int g = ((Integer.rotateLeft(b, 30) ^ a ^ c) & 0x7fffffff) % 12;
            List<Integer> list = map.get(g);
            if (list == null) { list = new ArrayList<Integer>(); map.put(g, list); }
            list.add(v ^ c);
        }
        return map;
    }

    /**
     * Walks every map entry with no cap and builds prefix + key + hex suffix, as prefixKeys does.
     * a, b and c carry across entries, so changing the input's iteration order changes the
     * suffixes, and equal built keys overwrite earlier values.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90737530;
        int c = reversed ^ 0x5688b7a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ph = k.hashCode();
            int shift = c & 0x1f;
            int t = a ^ (b >>> shift ^ ((b | b) ^ b & 0x13c));
            for (int r = 0; r < 4; r++) {
                // The rotation leaves t unchanged only for some bit patterns (for example, all
                // zeros or all ones); then t absorbs the key's hashCode, otherwise b is rebuilt.
                if (Integer.rotateLeft(t, shift) == t) {
                    t = b * b + (t & 0x386 ^ (t | ph));
                } else {
                    int m = seed * t;
                    b = Integer.reverse(b) ^ c ^ m;
                }
            }
            int u = t ^ b * c;
            // c - c is 0, so the middle round xors b with u alone.
            int[] parts = {c ^ b, c - c, b - seed};
            for (int p = 0; p < 3; p++) {
                b ^= parts[p] ^ u;
            }
            int s = seed;
            a = u ^ (b + c ^ c * c) ^ ((b | s) ^ b & 0x188);
            b ^= (Integer.reverseBytes(s) ^ a) + (Integer.lowestOneBit(c) ^ a);
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 9) - c ^ a);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by 1..128 over |c| + 1, as transformDoubles does, with x
     * taken from the low 32 bits of the bit pattern.
     */
    public double[] mixDoubles(double[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90737618;
        int c = reversed ^ 0x5688bd2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            int t = b ^ (Integer.reverseBytes(b) ^ b) - (Integer.reverse(seed) ^ c);
            int u = c ^ c * c;
            for (int r = 1; r > 0; r--) {
                a -= seed + t - (a + t);
                // Both shift distances are masked to 0..31 before shifting.
                u ^= u << (t & 0x1f) ^ t << (a & 0x1f);
            }
            int w = t + (Integer.reverse(x) ^ t ^ t - x);
            int s = seed;
            b = (w + (((a | s) ^ a & 0x25c) + (a - a)) ^ s) + (u - a);
            c = u ^ (s ^ u ^ ((b | b) ^ b & 0x29f));
            out[i] = arr[i] * (((Integer.rotateLeft(b, 4) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Builds a new HashMixer4 on every call and depends on what its scrambleInt returns for x; the
     * rest mixes that result with seed.
     */
    public int mixIntViaMixer(int x) {
        int h = new HashMixer4().scrambleInt(x);
        int a = seed ^ h;
        int c = Integer.reverse(a) ^ 0x5688b61;
        int b = a ^ (Integer.reverse(h) ^ a);
        // Three rounds, r = 2, 1, 0; the rotation by 0 in the last round leaves the constant
        // unchanged.
        for (int r = 2; r >= 0; r--) {
            b += (b + 90737505) * 85 + Integer.rotateRight(90737505, r & 0x1f);
        }
        int d = b + (90737505 + c) * 593;
        int e = c + ((d << (c & 0x1f)) - Integer.rotateRight(90737505, h & 0x1f));
        return Integer.rotateLeft(90737505, 27) + e ^ d;
    }

    /**
     * Splits the first min(length, 64) characters in reading order, so the returned pieces join
     * back to that prefix; a piece ends when bit 2 of the mixed value is zero. Null gives an empty
     * list.
     */
    public List<String> splitToList(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 90736975;
        int c = bits ^ 0x568894f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            c += b - seed - (a + a);
            int rot = Integer.rotateLeft(a, c & 0x1f);
            int t = rot - ((Integer.lowestOneBit(seed) ^ a) + (rot ^ a));
            // Two rounds of the same update; c is fed back into its own product each time.
            for (int r = 0; r < 2; r++) {
                c ^= t ^ a ^ a * c;
            }
            a ^= (c | ch) ^ c & 0x330;
            int u = t + (t + c);
            b = u ^ ((u | u) ^ u & 0x10b) - a * a;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 30) + c ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces min(length, 32) mixed ints, then sorts them ascending or descending by the flag.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 90737112;
        int c = reversed ^ 0x56889d8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = seed;
            b -= (c + a) * 157 + (c ^ s);
            int t = c ^ (c ^ s) - (b + c) * 793;
            int u = a - t * t;
            c = u * u - (t - s);
            // Each round recomputes b from u and c, shifting c right by r = 0..3.
            for (int r = 0; r < 4; r++) {
                b = u ^ c ^ c >> (r & 0x1f);
            }
            a = u ^ (b + b) * 709;
            out[i] = Integer.rotateLeft(b, 28) ^ a ^ c;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts like countStrings, with trimmed keys, a null element treated as "", and a one- or
     * two-digit hex suffix from the mixed state.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 90736843;
        int c = bits ^ 0x56888cb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = b + (b + b) * 297;
            Integer.bitCount(seed);
            for (int r = 0; r < 4; r++) {
                c ^= a >>> (t & 0x1f) ^ (t + c) * 681;
            }
            a ^= (seed + a) * 191;
            b = t - (((h | c) ^ c & 0x332) + (Integer.highestOneBit(c) ^ c));
            for (int r = 0; r < 3; r++) {
                // a - a is 0, so the first branch runs whenever c is non-negative, in all three
                // rounds.
                if (a - a <= c) {
                    b = (b + c) * 991;
                } else {
                    a -= a - b + (a - c);
                }
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 2) ^ a ^ c) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * The flag alone sets the order: false sorts ascending and true descending, with the same
     * stable insertion sort.
     */
    public int[] sortIntsDesc(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 90737616;
        int c = reversed ^ 0x5688bd0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = b + ((b + a) * 725 ^ seed + c);
            int u = c + (c - x + Integer.rotateLeft(c, c & 0x1f));
            int w = u + ((u | x) ^ u & 0x1fc);
            for (int r = 0; r < 3; r++) {
                a -= Integer.rotateLeft(a, w & 0x1f) ^ w * x;
                t -= Integer.rotateLeft(a, seed & 0x1f) + (t + w);
            }
            b = t - (t - seed);
            c = w ^ ((a | b) ^ a & 0x23b) - (b + w);
            // Signed test on x + c, which can wrap for large values.
            if (x + c < 27) {
                a -= a * c + (b + b);
                b = c * c;
            } else {
                c += Integer.reverseBytes(c) ^ a;
            }
            out[i] = Integer.rotateLeft(b, 30) - c ^ a;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Like gcdHash: runs Euclid on |a| and |b| widened to long and raised by 1 plus the low byte
     * of t and u, so the loop ends and the gcd is at least 1. The result xors it with a
     * sign-extended int mix.
     */
    public long gcdCombine(int a, int b) {
        int t = a ^ b ^ seed;
        int c = Integer.bitCount(t) ^ 0x5688a32;
        int d = 0x5688a32 ^ c * t;
        int e;
        if (d >= t) {
            e = d - Integer.rotateRight(c, seed & 0x1f);
        } else {
            e = d ^ Integer.rotateRight(d, 0);
        }
        int f = e + ((e | a) ^ e & 0x2eb);
        int s = seed;
        int u = f - ((t + s) * 977 ^ (t ^ a)) ^ s * c;
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        while (y != 0) { long z = x % y; x = y; y = z; }
        return x ^ (t ^ Integer.rotateLeft(u, 14) ^ c);
    }

    /**
     * Walks the first 64 characters backward, starting a from the parameter seed xored with the
     * field, so both seeds shape the hash; null hashes as "".
     */
    public int hashStringSeed(String s, int seed) {
        int a = seed ^ this.seed;
        int reversed = Integer.reverse(a);
        int b = 90737073;
        int c = reversed ^ 0x56889b1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = c ^ Integer.rotateLeft(c, b & 0x1f) + (b << (c & 0x1f));
            c = t ^ (t ^ ch) + (b - t);
            a ^= a * ch ^ b - b;
            // The low two bits of the rotated b choose among the three numbered cases and the
            // default, which covers value 3.
            switch (Integer.rotateRight(b, a & 0x1f) & 3) {
                case 0: a -= ((b | a) ^ b & 0x24c) - (c - a); break;
                case 1: b -= ((c | ch) ^ c & 0x14d) - (ch + a); break;
                case 2: b += (Integer.reverse(ch) ^ c) + (b ^ c); break;
                default: a -= (ch + c) * 367; break;
            }
            b = b - b ^ b * c;
            for (int r = 0; r < 2; r++) {
                int g = this.seed;
                // The field seed, not the parameter, sets the shift and the byte-reversed term in
                // both rounds.
                c = c ^ (b >>> (g & 0x1f) ^ b + c) ^ (Integer.reverseBytes(g) ^ b);
            }
        }
        return Integer.rotateLeft(b, 17) + c ^ a;
    }
}
