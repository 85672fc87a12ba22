/*
 * Mixes strings, int and double arrays, small int matrices and single ints into hashes,
 * per-element outputs, weighted bucket counts and chunk splits, all driven by the public seed.
 * Most methods copy seed into local state, then step through a capped input forward or backward.
 * They update that state once per element with shifts, rotations, multiplications and XORs, and
 * derive their result from it. No method writes seed or any other field, and none writes its
 * input, so calls share nothing but seed and may come in any order, while changing seed changes
 * every later result. Null strings and arrays count as empty, and every returned array, list, map
 * or string is newly built.
 */
package app.hash120;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash98.Mixer2;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Inputs are
 * truncated (64 chars, 32 elements or 16x16 cells) before mixing.
 */
public final class HashMixer7 {
    /**
     * Read by every method at call time and written by none of them. Callers may overwrite it
     * directly because it is public and non-final, and every later result then changes.
     */
    public int seed;
    public final long stamp;

    /**
     * Every instance starts from the same seed, so fresh instances agree on equal inputs for all
     * methods except mixWithHelper, whose result also depends on Mixer2.scrambleInt.
     */
    public HashMixer7() {
        this.seed = 129221;
        this.stamp = 465242734L;
    }

    /**
     * Returns ten counters for the first 64 chars. Each char adds between 1 and 4 to one counter,
     * so the counters sum to between len and 4*len, and a null or empty string gives all zeros.
     * State a, h and mul carries from one char to the next, so the same char can land in different
     * counters at different positions.
     */
    public int[] stringBuckets(String s) {
        int h = seed;
        int mul = 465243617;
        int a = Integer.reverse(h) ^ 0x1BBB0DE1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(a, mul & 31) < a) {
                    a *= mul;
                } else {
                    a += a * a ^ a - a;
                }
            }
            h -= h ^ a ^ (a + mul) * 623;
            int t = a ^ (Integer.lowestOneBit(seed) ^ h) + (h ^ a);
            // The char enters the state only through its bit count, so chars with equally many set
            // bits, such as 'a' (0x61) and 'b' (0x62), each with three, drive the same update at
            // the same position.
            a = t + ((Integer.bitCount(c) ^ t) + Integer.rotateLeft(t, seed & 31));
            mul = mul ^ (h + t ^ mul + t) ^ Integer.rotateLeft(h, h & 31);
            // Masking with Integer.MAX_VALUE clears the sign bit before the remainder, keeping idx
            // in 0..9; a mixed value of -1 becomes 2147483647, and 2147483647 % 10 is 7.
            int idx = ((Integer.rotateLeft(mul, 8) - a ^ h) & Integer.MAX_VALUE) % 10;
            // The weight 1 + (a & 3) lies in 1..4, so every visit raises its counter.
            buckets[idx] += 1 + (a & 3);
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 values by a factor taken from the running state; the output has
     * the truncated input's length, and a null array gives an empty one.
     */
    public double[] mixDoubles(double[] a) {
        int h = seed;
        int q = 0x1BBB0B67 ^ Integer.reverseBytes(h);
        int len = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values whose
            // patterns differ only in the high word feed the same bits; for 1.0 the pattern is
            // 0x3FF0000000000000 and bits is 0.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int r = q + q;
            h ^= (h | bits) ^ h & 0x19;
            q = bits + h ^ r - seed + ((r + seed) * 53 ^ r);
            for (int k = 0; k < 1; k++) {
                // With k fixed at 0, Integer.bitCount(k) is 0 and the test compares r with q as
                // signed ints.
                if ((Integer.bitCount(k) ^ r) <= q) {
                    h += q << (q & 31) ^ q + r;
                } else {
                    r = (h ^ q) - (q ^ q);
                }
            }
            // The multiplier (masked value + 1) lies in 1..128 and the divisor |q| + 1 is at least
            // 1. With a masked value of 3 and q = -9, an input of 2.5 becomes 2.5 * 4 / 10 = 1.0.
            // Zero stays zero and NaN stays NaN. Casting q to double before Math.abs keeps
            // Integer.MIN_VALUE from staying negative.
            out[i] = a[i] * (((Integer.rotateLeft(r, 1) ^ h ^ q) & 0x7F) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the 64-char prefix from its last char back to its first, so "abc" is consumed as 'c',
     * 'b', 'a'. Because extra is XORed into the seed, equal strings under different extra values
     * start from different states.
     */
    public int hashStringSeeded(String s, int extra) {
        int lo = extra ^ seed;
        int a = Integer.reverse(lo) ^ 0x1BBB0CC2;
        int c = 465243330;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            switch (Integer.rotateRight(c, c & 31) & 3) {
                case 0:
                    Integer.lowestOneBit(ch);
                    break;
                case 1:
                    a -= Integer.rotateLeft(c, lo & 31);
                    break;
                case 2:
                    Integer.bitCount(lo);
                    break;
                case 3:
                    c ^= lo - ch ^ (a + a) * 759;
                    break;
                default:
                    a -= a - a - c * a;
                    break;
            }
            // Four rounds of a = 2a + ch leave a equal to 16a + 15*ch modulo 2^32.
            for (int m = 0; m < 4; m++) {
                a += a + ch;
            }
            int n2 = c * a - ((a | c) ^ c & 0x9E);
            int rest = n2 - ch;
            c = n2 - rest - (n2 ^ seed) ^ c;
            a = Integer.rotateLeft(n2, seed & 31) - (c + c) * 387;
            lo = (rest + ch) * 561 ^ (Integer.lowestOneBit(a) ^ a);
        }
        // Addition binds tighter than XOR, so the result is (rotateLeft(c, 24) + a) ^ lo; an empty
        // string returns this from the starting state alone.
        return Integer.rotateLeft(c, 24) + a ^ lo;
    }

    /**
     * Carries h, t and c across elements, so out[i] depends on every element up to i, and
     * reordering the input changes the outputs.
     */
    public int[] mixInts(int[] a) {
        int h = seed;
        int t = Integer.reverseBytes(h) ^ 0x1BBB0B06;
        int c = 465242886;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = a[i];
            int m = h - (h * c - Integer.rotateRight(c, t & 31));
            // Each input element enters only here, through its low five bits as a rotation
            // distance, so elements that agree in those bits, such as 1 and 33, drive the same
            // update.
            t ^= Integer.rotateRight(c, x & 31);
            c -= Integer.bitCount(c) ^ t;
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverseBytes(m) ^ t) > c) {
                    m = (c | c) ^ c & 4;
                } else {
                    t ^= t * k ^ (t ^ c);
                }
            }
            h = t >>> (m & 31) ^ Integer.rotateLeft(t, seed & 31);
            out[i] = Integer.rotateLeft(c, 27) ^ h ^ t;
        }
        return out;
    }

    /**
     * Per-element mixing with state carried across elements; the whole element reaches the state
     * through x | v as well as through its low five bits in s.
     */
    public int[] scrambleInts(int[] a) {
        int h = seed;
        Integer.reverseBytes(h);
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        int c = 465243291;
        for (int i = 0; i < len; i++) {
            int x = a[i];
            int s = x & 31;
            // The arithmetic shift keeps c's sign, so for negative c the vacated high bits fill
            // with ones.
            int u = c >> s;
            int v = c ^ h;
            c = (v ^ ((x | v) ^ v & 0x2FC) - (v ^ h)) + ((seed | h) ^ h & 0x1DE);
            // Shifts h left by its own low five bits and adds the result, so the step depends on
            // h's current value; h = 1 gives 1 + (1 << 1) = 3.
            h += h << (h & 31);
            for (int k = 0; k < 3; k++) {
                if (((u | k) ^ u & 0x301) < 17) {
                    h += h >>> s;
                } else {
                    u -= Integer.rotateRight(h, k & 31) - ((c | c) ^ c & 0x10D);
                }
            }
            out[i] = Integer.rotateLeft(c, 12) - u ^ h;
        }
        return out;
    }

    /**
     * Unlike the other double routines, t is reset to the same constant for every element, so
     * history flows only through h and s.
     */
    public double[] scrambleDoubles(double[] a) {
        int h = seed;
        int s = Integer.bitCount(h) ^ 0x1BBB0CFA;
        int len = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int t = 465243386;
            h ^= Integer.reverseBytes(t) ^ s ^ Integer.rotateRight(h, h & 31);
            int n = bits & 31;
            // All three words depend on the element: the first through its low five bits as a
            // rotation distance, the other two through all 32 bits; the loop below folds them into
            // h in order.
            int[] arr = {Integer.rotateLeft(t, n), Integer.reverseBytes(bits) ^ s, (bits + h) * 129};
            for (int k = 0; k < 3; k++) {
                h += h ^ 0x1BBB0CFA ^ s - arr[k];
            }
            int u = s ^ (h * t ^ h >>> n);
            s = (h + t) * 881 - (u + (Integer.rotateRight(u, seed & 31) - (Integer.bitCount(u) ^ h))) * t;
            // Uses the same bounded scaling as mixDoubles: a multiplier of 1..128 over |s| + 1.
            out[i] = a[i] * (((Integer.rotateLeft(t, 30) + s ^ h) & 0x7F) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the 64-char prefix into consecutive chunks in reading order. Joining the returned parts
     * gives back that prefix, no part is empty, and a null or empty string yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int mod = 465243725;
        int p = Integer.bitCount(h) ^ 0x1BBB0E4D;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = ((p | h) ^ h & 0x75 ^ h * ch) - (Integer.bitCount(mod) ^ mod);
            int[] arr = {seed + t, mod + mod};
            for (int k = 0; k < 2; k++) {
                h = Integer.reverse(arr[k]) ^ t;
            }
            int u = mod - (h ^ ch);
            mod = u ^ ch;
            p = t + (u - t) ^ mod - seed + (mod - 1);
            cur.append(ch);
            // A chunk closes after the current char whenever bit 0 of the mixed value is 0. The
            // state decides this, so the same char can close a chunk at one position and not at
            // another.
            if (((Integer.rotateLeft(mod, 20) ^ h ^ p) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the chars read since the last cut, so a trailing run is kept; the length check
        // keeps an empty part out.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns running values: out[i] holds the accumulator after the first i + 1 elements, so
     * out[len - 1] is the final value, and the term subtracted for element i above 0 is out[i - 1]
     * - out[i].
     */
    public long[] accumulateLongs(int[] a) {
        int h = seed;
        int m = 465242967;
        int s = Integer.reverseBytes(h) ^ 0x1BBB0B57;
        int len = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int p = m - a[i] * m;
            for (int k = 0; k < 2; k++) {
                h = Integer.reverseBytes(s) ^ p;
                p -= (h | h) ^ h & 0x2CA ^ (h ^ h);
            }
            s += Integer.rotateLeft(h, h & 31) - s * h;
            m = p ^ (seed + s) * 565;
            // Shift and & both bind tighter than XOR, so the term is (X << 32) ^ (m &
            // 0xffffffffL), with X in the high word and m as an unsigned low word; X = 1 and m =
            // -1 give 0x00000001FFFFFFFF. The long subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(m, 25) ^ h ^ s) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 doubles through state h, t and s; the element's low 32 bits pick
     * a branch and then feed s.
     */
    public double[] transformDoubles(double[] a) {
        int h = seed;
        int t = 465243614;
        int s = Integer.reverse(h) ^ 0x1BBB0DDE;
        int len = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int rot = Integer.rotateLeft(s, seed & 31);
            t = (t ^ (h ^ seed)) + (rot ^ s >>> (seed & 31));
            // Compares the product s * h, which can wrap in int arithmetic, as signed with the
            // element's low bits; the result decides whether s or t changes this round.
            if (s * h <= bits) {
                s -= h + (t << (seed & 31)) ^ seed;
            } else {
                t -= (s ^ h) + (h ^ Integer.bitCount(t));
            }
            int m = (bits + s) * 477;
            s = m ^ Integer.reverseBytes(s);
            h = m + m + (m << 1) ^ m;
            // Uses the same bounded scaling as mixDoubles, with s as the divisor source.
            out[i] = a[i] * (((Integer.rotateLeft(t, 21) ^ h ^ s) & 0x7F) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each double through h, t and s; h is reset from the element's lowest set bit partway
     * through each step.
     */
    public double[] foldDoubles(double[] a) {
        int h = seed;
        int t = 465242964;
        int s = Integer.bitCount(h) ^ 0x1BBB0B54;
        int len = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int u = t - (s * h - Integer.rotateRight(s, t & 31));
            s += Integer.bitCount(u) ^ s;
            for (int k = 0; k < 4; k++) {
                // XORing h with a value that already contains h cancels it, so after this line h
                // equals Integer.lowestOneBit(bits); bits = 12 gives 4, and bits = 0 gives 0.
                h ^= Integer.lowestOneBit(bits) ^ h;
                u += ((seed | u) ^ u & 0x172) - (Integer.bitCount(u) ^ h);
            }
            t = u ^ Integer.rotateRight(h, h & 31) - (u + h);
            int rot = Integer.rotateRight(s, seed & 31);
            int shift = bits & 31;
            // The unsigned shift by the element's low five bits fills vacated bits with zeros
            // whatever h's sign.
            int v = h - (rot - (h >>> shift));
            h = v + (Integer.rotateLeft(v, shift) ^ s * v);
            out[i] = a[i] * (((Integer.rotateLeft(t, 27) - s ^ h) & 0x7F) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 32 elements from last to first and files each under a key in 0..7. The
     * LinkedHashMap keeps keys in first-use order, each list keeps insertion order, and the list
     * sizes add up to the number of elements read. Stored values are val ^ q rather than the raw
     * elements, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] a) {
        int h = seed;
        int t = 465243105;
        int q = Integer.bitCount(h) ^ 0x1BBB0BE1;
        int len = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = a[len - 1 - i];
            q ^= Integer.rotateRight(t, h & 31);
            h += h - t - (h - seed);
            t ^= h >>> (t & 31);
            switch (q - q & 3) {
                case 0:
                    q ^= Integer.rotateLeft(t, val & 31) + (t ^ t);
                    break;
                case 1:
                    q -= Integer.rotateLeft(h, val & 31) + ((h | q) ^ h & 0x1AF);
                    break;
                case 2:
                    h += (h ^ q) + ((h | val) ^ h & 0x88);
                    break;
                default:
                    t = q - val - ((h | h) ^ h & 0x3D8);
                    break;
            }
            // Masking and then taking % 8 keeps the key in 0..7 even when the mixed value is
            // negative.
            int v = ((Integer.rotateLeft(t, 31) + q ^ h) & Integer.MAX_VALUE) % 8;
            List<Integer> bucket = map.get(v);
            // Creates a bucket on the first hit for a key, so no key maps to an empty list.
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(v, bucket);
            }
            bucket.add(val ^ q);
        }
        return map;
    }

    /**
     * Builds one output char per char of the 64-char prefix, walking it backward, so the result
     * has the prefix's length, and an empty or null input gives an empty string.
     */
    public String scrambleString(String s) {
        int h = seed;
        Integer.bitCount(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int g = 465243484;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int a = (Integer.bitCount(h) ^ h) + Integer.rotateRight(h, h & 31);
            g -= g >> (a & 31);
            int b = h - ((seed | h) ^ h & 0x1DF ^ h << (ch & 31));
            h = b - b - ((g | a) ^ g & 0x84);
            int m = ch * g ^ a;
            int sum = g + m;
            for (int k = 0; k < 4; k++) {
                h -= (seed ^ m) - sum * 379;
            }
            // Masking to six bits and adding 32 keeps every output char in 32..95, from space
            // through underscore; a masked value of 33 gives 'A' (65).
            sb.append((char) (((h ^ Integer.rotateLeft(g, 27) - m) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int: x enters through y = seed ^ x, through a rotation distance in the else
     * branch, and through x * r in the result.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int r = Integer.bitCount(y) ^ 0x1BBB0C5B;
        int a = y + (r + 465243227) * 905;
        int d = r ^ a;
        int b = 465243227 - (d ^ d);
        int r2;
        // Picks between two ways of deriving r2, by whether the masked combination of a and r
        // equals r.
        if (((a | r) ^ a & 0x1BE) != r) {
            int t = a - (a >>> (a & 31));
            r2 = t - (t - b ^ b - t);
        } else {
            r2 = a + Integer.rotateLeft(r, x & 31);
        }
        // Additive operators bind tighter than XOR, so the rotation input is b ^ (seed + b + x *
        // r), and the result is (rotated - r) ^ r2.
        return Integer.rotateLeft(b ^ seed + b + x * r, 26) - r ^ r2;
    }

    /**
     * Forward string hash keyed by extra ^ seed; each char reaches the state only through d, which
     * then feeds r and a.
     */
    public int hashStringWith(String s, int extra) {
        int h = extra ^ seed;
        int a = 465242929;
        int r = Integer.bitCount(h) ^ 0x1BBB0B31;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int d = r - (seed + a - (r - c));
            r = (d + (d ^ a) | h) ^ h & 0x2DB;
            // XORing h with its own lowest set bit clears that bit, so h loses one set bit per
            // char until it reaches zero; h = 6 becomes 4, then 0, and stays 0.
            h ^= Integer.lowestOneBit(h);
            for (int k = 0; k < 2; k++) {
                r += (seed | h) ^ h & 0xF9;
            }
            a -= (seed + r) * 253;
        }
        // With more than 32 chars h has reached 0 by this point, since it holds at most 32 set
        // bits.
        return Integer.rotateLeft(a, 28) - r ^ h;
    }

    /**
     * Keeps running totals like accumulateLongs but adds each packed term, so out[i] - out[i - 1]
     * is the term for element i.
     */
    public long[] prefixLongs(int[] a) {
        int h = seed;
        int g = 465242910;
        int s = Integer.reverseBytes(h) ^ 0x1BBB0B1E;
        int len = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = a[i];
            int t = h ^ s * s;
            // The signed test g ^ t <= 2 holds for every negative XOR result as well as for 0..2.
            if ((g ^ t) <= 2) {
                s ^= (seed + g) * 795 + (Integer.bitCount(t) ^ s);
                t -= t * val;
            } else {
                s ^= g ^ g;
            }
            // Counts k down from 3 to 0; the else branch runs only in a round where s equals 30 -
            // k.
            for (int k = 3; k >= 0; k--) {
                if (s + k != 30) {
                    s += s + val ^ Integer.rotateRight(t, s & 31);
                } else {
                    t += Integer.rotateRight(s, seed & 31) ^ (seed + s) * 229;
                }
            }
            g ^= Integer.rotateRight(g, t & 31);
            h = t + (Integer.rotateRight(s, val & 31) + seed * g);
            // The high word is (rotateLeft(g, 25) - s) ^ h and the low word is g as an unsigned
            // 32-bit value; the long sum wraps on overflow.
            acc += (long) (Integer.rotateLeft(g, 25) - s ^ h) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * x affects the result only through the number of set bits in x ^ seed, so x = seed ^ 1 and x
     * = seed ^ 2 both give j = 1 and the same hash.
     */
    public int hashValue(int x) {
        int j = Integer.bitCount(x ^ seed);
        int k = j ^ 0x1BBB0CBA;
        int q = (seed | 0x1BBB0CBA) ^ 0x82;
        int d = 465243322 - j;
        int h = d - (d + d) * 523;
        Integer.rotateLeft(k, k & 31);
        // Subtraction binds tighter than XOR, so each round sets k to 0 ^ (lowestOneBit(q) ^ q): q
        // with its lowest set bit cleared, the same value every round.
        for (int i = 0; i < 3; i++) k = k - k ^ (Integer.lowestOneBit(q) ^ q);
        return Integer.rotateLeft(h, 2) + k ^ q;
    }

    /**
     * Folds the first 32 longs into one packed long; a null or empty array returns a value derived
     * from seed alone.
     */
    public long hashLongs(long[] a) {
        int h = seed;
        int i = 465243669;
        int g = Integer.reverse(h) ^ 0x1BBB0E15;
        int len = a == null ? 0 : Math.min(a.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = a[idx];
            // Folds the high half onto the low half before narrowing, so both halves count; v =
            // 0x0000000100000002 gives d = 3.
            int d = (int) (v ^ v >>> 32);
            int s = g & 31;
            int m = (i >>> s) - g * d;
            for (int k = 2; k >= 0; k--) {
                // g + g is a signed sum that can wrap, so the test can fail for a large positive g
                // as well as for a negative one.
                if (g + g >= k) {
                    m += i + g ^ (g ^ m);
                } else {
                    i ^= g >>> s;
                }
            }
            int q = i - ((g >> (m & 31)) + (Integer.reverseBytes(m) ^ m));
            i = q - (Integer.rotateLeft(q, q & 31) - (Integer.highestOneBit(d) ^ q));
            h = m - (i + m);
        }
        // Packs (rotateLeft(i, 17) + g) ^ h into the high word and i, unsigned, into the low word.
        return (long) (Integer.rotateLeft(i, 17) + g ^ h) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Combines both ints through s = b ^ a ^ seed, but a also enters the case 0 update on its own,
     * so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        Integer.reverseBytes(s);
        int p = 465242939;
        int q = s - (465242939 - s);
        int r = q + q;
        int d = 930485878;
        // Multiplying and masking with 3 picks one of four updates; the default case writes d
        // instead of q.
        int m = (q + 930485878) * 381 & 3;
        switch (m) {
            case 0: q += (a | q) ^ q & 0x50; break;
            case 1: q += -1207277967 + q * 930485878; break;
            case 2: q = q - 465242939 + r * 399; break;
            default: d = q << 22;
        }
        for (int i = 0; i < 3; i++) {
            // Without overflow this holds exactly when seed is positive; when seed + p wraps, the
            // outcome is reversed.
            if (seed + p > p) {
                p += (d + q) * 477 - (q - d);
            } else {
                d -= ((q | q) ^ q & 0x388) + (p + p);
            }
        }
        return Integer.rotateLeft(p, 28) + d ^ q;
    }

    /**
     * Derives one mixed int per element of the first 32, then sorts those derived values rather
     * than the inputs; desc selects descending order.
     */
    public int[] sortInts(int[] a, boolean desc) {
        int h = seed;
        int g = 465243050;
        int s = Integer.reverseBytes(h) ^ 0x1BBB0BAA;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = a[i];
            int u = g + (s + val) * 189;
            int v = u >> (s & 31);
            g = u - (u - h - (u - v));
            for (int k = 1; k >= 0; k--) {
                // v * h == h holds when h is 0, when v is 1, or when the product wraps back to h.
                if (v * h == h) {
                    g -= h >>> (g & 31) ^ (Integer.highestOneBit(val) ^ v);
                } else {
                    h -= g >> (seed & 31) ^ (g ^ k);
                }
            }
            h += h - h;
            int prod = seed * h;
            int shift = h & 31;
            s = v - (prod - Integer.rotateRight(v, shift));
            if (((h | g) ^ h & 0x19E) != g) {
                s = (h ^ h) + ((seed + g) * 651 ^ Integer.rotateLeft(g, shift));
            } else {
                h *= s;
            }
            out[i] = Integer.rotateLeft(g, 19) - s ^ h;
        }
        // Runs a selection sort: each pass finds the smallest remaining value (the largest with
        // desc) and swaps it into place i. Ascending, [3, 1, 2] becomes [1, 3, 2] after the first
        // pass and [1, 2, 3] after the second, using at most 496 comparisons for 32 elements.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Fills ten weighted counters like stringBuckets, reading forward, with each char feeding g
     * and mix directly.
     */
    public int[] stringHistogram(String s) {
        int h = seed;
        int t = 465243078;
        int g = Integer.reverseBytes(h) ^ 0x1BBB0BC6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            g = (g >>> (g & 31)) - (t << (h & 31));
            for (int k = 0; k < 1; k++) {
                g ^= t * ch ^ g - ch;
                h = h + k - (h ^ Integer.reverseBytes(seed));
            }
            int mix = h ^ ((t | h) ^ t & 0x20C) - ch * t;
            h = mix ^ (Integer.reverse(g) ^ t ^ (Integer.lowestOneBit(g) ^ mix));
            int u = t - (t + g) * 843;
            int first = h + g;
            int[] tmp = {first, (seed + h) * 561};
            for (int k = 0; k < 2; k++) {
                u ^= u >> (tmp[k] & 31) ^ g + g;
            }
            t = (u + h) * 109 + first;
            // The same sign-clearing remainder keeps idx in 0..9.
            int idx = ((Integer.rotateLeft(t, 27) ^ h ^ g) & Integer.MAX_VALUE) % 10;
            buckets[idx] += 1 + (g & 3);
        }
        return buckets;
    }

    /**
     * Fills six weighted counters from the 64-char prefix read backward; each char adds 1 to 4, so
     * the counts total between n and 4n.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int t = 465243535;
        int g = Integer.bitCount(h) ^ 0x1BBB0D8F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                t = (t << (g & 31)) - (seed + h) * 447;
            }
            int b = h + ((h | t) ^ h & 0xBE);
            g -= b - b;
            h = (b ^ ch) + (t - g);
            for (int k = 0; k < 2; k++) {
                if (seed + g <= t) {
                    t -= h * ch;
                } else {
                    t = h ^ k;
                }
            }
            t = t & 0x32 ^ (t | h) ^ ((ch | h) ^ h & 0x1ED);
            // A mixed value of -1 masks to 2147483647, and 2147483647 % 6 is 1, so idx stays in
            // 0..5.
            int idx = ((Integer.rotateLeft(t, 29) - g ^ h) & Integer.MAX_VALUE) % 6;
            buckets[idx] += 1 + (g & 3);
        }
        return buckets;
    }

    /**
     * Forward string hash keyed by extra ^ seed; each char picks a branch and then enters t.
     */
    public int hashStringSeed(String s, int extra) {
        int h = extra ^ seed;
        int t = 465243099;
        int g = Integer.bitCount(h) ^ 0x1BBB0BDB;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h = g * g - (h + t);
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(h) ^ t) < 24) {
                    h -= seed + g;
                } else {
                    t -= g - h + (g + t);
                }
            }
            g += (seed | t) ^ t & 0x1FB;
            int next;
            // Compares the rotated t with the char's value 0..65535 as signed ints, so every
            // negative rotated t takes the first branch.
            if (Integer.rotateRight(t, g & 31) < ch) {
                next = t - h;
                g += (h + h) * 295;
            } else {
                next = t ^ h - g;
            }
            t = next ^ ch + h;
        }
        return Integer.rotateLeft(t, 8) + g ^ h;
    }

    /**
     * Takes two ints rather than a matrix and returns the greatest common divisor of two derived
     * positive magnitudes, XORed with a seed-dependent word.
     */
    public long hashMatrix(int a, int b) {
        int t = a ^ b ^ seed;
        int g = Integer.reverse(t) ^ 0x1BBB0C07;
        int q = g ^ ((0x1BBB0C07 | g) ^ 4);
        Integer.rotateRight(465243143, seed & 31);
        Integer.reverseBytes(a);
        for (int i = 0; i < 2; i++) {
            t ^= Integer.rotateRight(q, q & 31) + (Integer.lowestOneBit(465243143) ^ 0x1BBB0C07);
        }
        int c = t - ((t + q) * 817 + (465243143 - q));
        int n = q - (465243143 + q);
        // Euclid's algorithm on the two adjusted magnitudes
        long x = Math.abs((long) a) + (c & 0xFF) + 1L;
        // Both values are at least 1 and computed in long, so Math.abs of Integer.MIN_VALUE gives
        // 2147483648 without overflow, and the loop ends with a positive divisor. For example, a =
        // 0 with c & 0xFF = 3 gives x = 4, and b = 4 gives y = 12.
        long y = Math.abs((long) b) + 7 + 1L;
        while (true) {
            long prev = x;
            x = y;
            // Returns once the divisor reaches 0: for x = 4, y = 12 the pairs go (12, 4), then (4,
            // 0), and prev = 4 = gcd(4, 12) is returned. The right operand is c ^ (rotated + n),
            // sign-extended to long before the XOR, so a negative one sets all 32 high bits.
            if (x == 0L) {
                return prev ^ (c ^ Integer.rotateLeft(465243143, 16) + n);
            }
            y = prev % x;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one packed long. Null rows are skipped, each row
     * uses its own length so ragged rows work, and values are read right to left within a row.
     */
    public long hashMatrixOld(int[][] m) {
        int h = seed;
        int t = 465243673;
        int g = Integer.reverseBytes(h) ^ 0x1BBB0E19;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The index cols - 1 - c walks the row's first 16 entries from the highest index
                // down.
                int val = m[r][cols - 1 - c];
                switch ((t + h) * 173 & 3) {
                    case 0:
                        t = Integer.rotateRight(h, g & 31);
                        t -= (h + h) * 51;
                        break;
                    case 1:
                        g -= (Integer.reverseBytes(h) ^ g) - (seed + g);
                        break;
                    case 2:
                        t = t & 0x132 ^ (t | t);
                        break;
                    case 3:
                        t -= Integer.rotateLeft(h, h & 31);
                        break;
                    default:
                        h = (seed + t) * 51;
                        break;
                }
                int u = g + ((Integer.highestOneBit(h) ^ h) + ((h | t) ^ h & 0x2AD));
                h ^= (t >> (seed & 31)) + (t - seed);
                g = (u ^ Integer.bitCount(seed)) + (u - val);
                // As signed ints this holds when seed & 31 is 0, when g is 0, or when g is
                // negative, since a positive unsigned shift makes it non-negative; for any other
                // positive g it fails.
                if (g >>> (seed & 31) >= g) {
                    h = h & 0x17 ^ (h | t) ^ (val ^ g);
                } else {
                    t ^= (h | h) ^ h & 0x255;
                }
            }
        }
        // Packs rotateLeft(t, 26) ^ h ^ g into the high word and t, unsigned, into the low word.
        return (long) (Integer.rotateLeft(t, 26) ^ h ^ g) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list. count
     * is also folded into the starting state, so the list for one count is not in general a prefix
     * of the list for a larger count.
     */
    public List<Long> generateLongs(int count) {
        int t = seed ^ count;
        int p = 465243325;
        int r = Integer.bitCount(t) ^ 0x1BBB0CBD;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int u = p + ((t | r) ^ t & 0x164);
            r -= (t + r) * 211;
            // Runs four rounds with k counting from 4 down to 1; the position i enters through u -
            // i.
            for (int k = 4; k > 0; k--) {
                int v = r + (Integer.rotateLeft(u, t & 31) ^ u - i);
                r = v ^ (v + k) * 621;
            }
            p = u - (u - seed);
            out.add((long) (Integer.rotateLeft(p, 27) ^ t ^ r) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    public int mixSingle(int x) {
        int h = seed ^ x;
        int q = 465243538;
        int r = Integer.reverse(h) ^ 0x1BBB0D92;
        int a = h - (r - seed - (h + r));
        int b = r - (x + 465243538 - (a - r));
        // Addition binds tighter than &, so the low two bits of b + 465243538 pick the case.
        switch (b + 465243538 & 3) {
            case 0:
                a += (a | b) ^ a & 0x51;
                break;
            case 1:
                b -= Integer.rotateLeft(a, a & 31) - Integer.rotateRight(a, a & 31);
                break;
            case 2:
                a += b - seed;
                break;
            case 3:
                q = 0x1BBB0D92 ^ b - a + 1586570076;
                break;
            default:
                b -= Integer.bitCount(465243538) ^ 0x1BBB0D92;
                break;
        }
        int r2;
        // Clearing q's lowest set bit and comparing the rest, signed, with 4 holds when what
        // remains is 0, 2 or negative; q = 3 leaves 2.
        if ((Integer.lowestOneBit(q) ^ q) < 4) {
            r2 = b + (a - seed - (Integer.reverseBytes(seed) ^ q));
        } else {
            r2 = b * q - (q + q) * 525;
        }
        // A plain left shift, not a rotation, so bits shifted past bit 31 are lost.
        int sum = r2 + (q << (seed & 31));
        return Integer.rotateLeft(q, 23) - sum ^ a;
    }

    /**
     * Splits the 64-char prefix read backward, so joining the returned parts gives that prefix
     * reversed: "abc" yields parts that join to "cba". A null or empty string gives an empty
     * array.
     */
    public String[] splitWords(String s) {
        int h = seed;
        int m = 465243438;
        int k = Integer.reverseBytes(h) ^ 0x1BBB0D2E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int a = k ^ (h ^ h) + (h + ch);
            int b = h ^ (h ^ seed);
            int u = a + Integer.rotateLeft(a, seed & 31);
            int d;
            if ((u + seed) * 951 != b) {
                m += u & 0x27C ^ (u | b) ^ (seed ^ m);
                d = b >> (ch & 31);
            } else {
                d = Integer.rotateLeft(m, seed & 31);
            }
            h = b - d;
            m *= h;
            k = Integer.rotateLeft(h, m & 31) + (m >> (h & 31));
            cur.append(ch);
            // Bit 1 of the mixed value decides the cut, where splitChunks tests bit 0.
            if (((Integer.rotateLeft(m, 8) ^ h ^ k) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Forward string hash keyed by extra ^ seed; h is not reassigned inside the loop, so chars
     * reach the result only through b and, by way of u and t, through a.
     */
    public int hashStringKeyed(String s, int extra) {
        int h = extra ^ seed;
        int b = 465243690;
        int a = Integer.reverseBytes(h) ^ 0x1BBB0E2A;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = h & 31;
            int u = b + ((h + a) * 833 - Integer.rotateRight(h, shift));
            int v = u - (h ^ u);
            int t = v + (h - h - (a + v));
            Integer.rotateLeft(h, shift);
            for (int k = 0; k < 3; k++) {
                a += t ^ h ^ Integer.rotateLeft(t, seed & 31);
            }
            // Additive operators bind first, so b = t ^ ((ch + t) - (t << (a & 31))).
            b = t ^ ch + t - (t << (a & 31));
        }
        return Integer.rotateLeft(b, 13) ^ h ^ a;
    }

    /**
     * Per-element int mixing with state h, p and g; each element enters p, so out[i] depends on
     * all elements up to i.
     */
    public int[] mixIntsAlt(int[] a) {
        int h = seed;
        int p = 465243523;
        int g = Integer.reverseBytes(h) ^ 0x1BBB0D83;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = a[i];
            // Compares signed values after a possible wrap in g - p, so the branch does not simply
            // mean g > 2p.
            if (g - p > p) {
                h ^= Integer.rotateRight(h, seed & 31);
                p = Integer.rotateRight(p, seed & 31);
            } else {
                h = p - g;
            }
            int u = g + ((seed ^ g) + Integer.rotateRight(g, p & 31));
            g = u ^ (u + u) * 741;
            p ^= val + p ^ Integer.rotateRight(p, g & 31);
            Integer.reverseBytes(h);
            Integer.rotateRight(h, p & 31);
            for (int k = 0; k < 4; k++) {
                p += (p | g) ^ p & 0x35C;
            }
            out[i] = Integer.rotateLeft(p, 12) + g ^ h;
        }
        return out;
    }

    /**
     * Works in the same two phases as sortInts: derive one int per element, then selection-sort
     * the derived values, ascending or, with desc, descending.
     */
    public int[] sortIntsAlt(int[] a, boolean desc) {
        int h = seed;
        int p = 465243355;
        int g = Integer.reverseBytes(h) ^ 0x1BBB0CDB;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Multiplication binds before XOR, so u = h ^ (a[i] * p).
            int u = h ^ a[i] * p;
            h = u - u * u + Integer.rotateRight(g, g & 31);
            for (int k = 0; k < 4; k++) {
                p += seed * g - (h + g) * 43;
            }
            out[i] = Integer.rotateLeft(p, 23) ^ h ^ g;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Fills seven weighted counters over the first 64 chars; each step adds 1 to 4 to one counter,
     * so the counts total between n and 4n.
     */
    public int[] bucketByChar(String s) {
        int h = seed;
        Integer.reverse(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        int q = 465242995;
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = (h + seed) * 705;
            int u;
            if (((t | seed) ^ t & 0x175) > 6) {
                u = t + h ^ (t ^ q);
                h = Integer.rotateLeft(h, h & 31);
            } else {
                u = (seed | q) ^ q & 0x1D1 ^ t;
            }
            h -= (h + u) * 839;
            int v = u ^ (u ^ u);
            switch (h - seed & 3) {
                case 0: q = (q ^ v) - (v >> (q & 31)); break;
                case 1: v = q << (v & 31); break;
                case 2: h -= h - seed - (Integer.lowestOneBit(v) ^ v); break;
                case 3: v = (v + q) * 809; break;
                default: v ^= seed ^ q; break;
            }
            q -= (v | q) ^ v & 0x242;
            // The masked remainder by 7 keeps idx in 0..6; a mixed value of -1 becomes 2147483647,
            // which leaves remainder 1.
            int idx = ((Integer.rotateLeft(q, 23) - v ^ h) & Integer.MAX_VALUE) % 7;
            buckets[idx] += 1 + (v & 3);
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 chars, read forward, to one char in 32..95, as scrambleString does
     * but in reading order.
     */
    public String encodeString(String s) {
        int h = seed;
        int g = 465243113;
        int a = Integer.reverseBytes(h) ^ 0x1BBB0BE9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = g ^ (a + seed) * 711;
            a = a - ch + ((h | ch) ^ h & 0x304) ^ h - ch;
            h += Integer.rotateLeft(h, seed & 31) ^ h * t;
            // The low two bits of the rotated t pick one of four updates before the three-round
            // loop.
            switch (Integer.rotateRight(t, a & 31) & 3) {
                case 0: h -= h ^ h; break;
                case 1: t = seed | h; t ^= h & 0x235; break;
                case 2: t += (seed | a) ^ a & 0x1D0; break;
                default: t ^= t * ch; break;
            }
            for (int k = 0; k < 3; k++) {
                int sum = h + t;
                if (sum * 961 != t) {
                    t += ((h | ch) ^ h & 0x252) - (h ^ h);
                } else {
                    a -= sum * 983 ^ (Integer.highestOneBit(a) ^ h);
                }
            }
            g = (h >> (h & 31)) - (a << (seed & 31));
            sb.append((char) (((Integer.rotateLeft(g, 26) - a ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Fills ten weighted counters over the first 64 chars, with totals from len to 4*len.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int t = 465243409;
        int g = Integer.reverse(h) ^ 0x1BBB0D11;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int u = g ^ Integer.rotateLeft(h, t & 31);
            for (int k = 0; k < 4; k++) {
                // (u ^ h) == u holds exactly when h is 0.
                if ((u ^ h) == u) {
                    t -= u - h - (Integer.highestOneBit(t) ^ u);
                } else {
                    t ^= t * h;
                }
            }
            int v = u ^ ((t | t) ^ t & 0x29D);
            g = v - t - (v ^ Integer.lowestOneBit(h));
            int idx = ((Integer.rotateLeft(t, 13) ^ h ^ g) & Integer.MAX_VALUE) % 10;
            counts[idx] += 1 + (g & 3);
        }
        return counts;
    }

    /**
     * Per-element double scaling with state h, r and q, using the same bounded multiplier and
     * divisor as mixDoubles.
     */
    public double[] mixDoublesAlt(double[] a) {
        int h = seed;
        int r = 465243092;
        int q = Integer.reverseBytes(h) ^ 0x1BBB0BD4;
        int len = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            for (int k = 0; k < 2; k++) {
                r ^= q + q;
                h += ((h | k) ^ h & 0x1B4) - (Integer.lowestOneBit(seed) ^ r);
            }
            int u = q ^ Integer.reverseBytes(seed) ^ (r ^ r);
            // The product wraps in int arithmetic before the signed comparison with h.
            if ((u + bits) * 525 > h) {
                h ^= (r + ((r + seed) * 563 + (h + h) * 667) + h) * 815 ^ u - seed;
            } else {
                u = Integer.rotateRight(h, r & 31) + (r + u) * 697;
            }
            int v = h + bits;
            int t = u - ((u + v) * 617 + ((h | u) ^ h & 0x1E9));
            r = v ^ (t ^ t);
            q = t + (((h | t) ^ h & 0x1BD) + bits * r);
            out[i] = a[i] * (((Integer.rotateLeft(r, 18) ^ h ^ q) & 0x7F) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Passes x through a new Mixer2's scrambleInt first, so this result depends on that method as
     * well as on seed.
     */
    public int mixWithHelper(int x) {
        int a = new Mixer2().scrambleInt(x);
        int h = seed ^ a;
        int r = Integer.reverse(h) ^ 0x1BBB0C9E;
        int g = h - (r - seed + ((a | h) ^ h & 0x3BF));
        int s = 465243294 - (g >>> (seed & 31));
        int q = g + seed + ((g | seed) ^ g & 0x3D9);
        for (int i = 0; i < 4; i++) {
            // q + q is a signed sum, so a wrap when doubling q can flip the outcome that q's sign
            // alone would give.
            if (q + q > i) {
                s ^= q - q + (g + s) * 537;
            } else {
                q ^= g + g ^ ((s | s) ^ s & 0x32);
            }
        }
        int m = q + (q ^ s ^ q >>> (g & 31));
        return m + ((Integer.highestOneBit(m) ^ g) + (g << (s & 31))) ^ (g ^ Integer.rotateLeft(s, 28));
    }

    /**
     * Splits the 64-char prefix read backward. The parts join to the reversed prefix, no part is
     * empty, and a null or empty string gives an empty list.
     */
    public List<String> splitOnMask(String s) {
        int h = seed;
        int t = 465243041;
        int g = Integer.reverseBytes(h) ^ 0x1BBB0BA1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            t ^= h * ch + (seed ^ h);
            int shift = t & 31;
            int[] shifted = {g << shift, Integer.rotateLeft(g, shift)};
            for (int k = 0; k < 2; k++) {
                h -= (shifted[k] ^ g) - (h + h);
            }
            int u = h + ((g + h) * 877 + Integer.rotateRight(t, ch & 31));
            g ^= (g | u) ^ g & 0x93;
            h = (u >>> (seed & 31)) - Integer.rotateRight(t, u & 31);
            cur.append(ch);
            // A part closes when bit 2 of the mixed value is 0.
            if ((4 & (Integer.rotateLeft(t, 4) + g ^ h)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * h and t carry over between elements, so out[i] depends on how many elements precede it as
     * well as on seed.
     */
    public int[] mixIntsThird(int[] a) {
        int h = seed;
        int t = Integer.bitCount(h) ^ 0x1BBB0AF4;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = a[i];
            int u = t ^ (465242868 + t) * 71;
            h += (seed + u) * 361 + (u + h) * 851;
            for (int k = 0; k < 2; k++) {
                u = u - (465242688 - (465242868 << (seed & 31))) - (465242868 - k);
            }
            t = u ^ ((u | u) ^ u & 0x29D);
            Integer.lowestOneBit(val);
            for (int k = 0; k < 3; k++) {
                t ^= (h | h) ^ h & 0x2D1 ^ h * t;
            }
            // The + binds before ^, so this is (rotateLeft(465242868, 21) + t) ^ h.
            out[i] = Integer.rotateLeft(465242868, 21) + t ^ h;
        }
        return out;
    }

    /**
     * Forward split of the 64-char prefix: joining the parts gives it back, and a part closes when
     * bit 1 of the mixed value is 0.
     */
    public List<String> splitOnBits(String s) {
        int h = seed;
        int t = 465243095;
        int g = Integer.reverseBytes(h) ^ 0x1BBB0BD7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h += (g | t) ^ g & 0x3AC ^ (h ^ g);
            for (int k = 0; k < 3; k++) {
                g -= t * seed - Integer.rotateLeft(h, seed & 31);
                t ^= (g >>> (k & 31)) + Integer.rotateRight(h, t & 31);
            }
            // t ^ (t ^ g) cancels t, so this sets t to g.
            t ^= t ^ g;
            g ^= Integer.rotateRight(t, seed & 31) - (t >> (t & 31));
            cur.append(ch);
            if (((Integer.rotateLeft(t, 25) + g ^ h) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, reading each row left to right; null rows are skipped,
     * and ragged rows use their own lengths.
     */
    public long hashMatrixAlt(int[][] m) {
        int h = seed;
        int t = 465242961;
        int g = Integer.reverseBytes(h) ^ 0x1BBB0B51;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = m[r][c];
                // h - (h + seed) equals -seed modulo 2^32 whatever h is, so d has the same value
                // for every cell.
                int d = h - (h + seed);
                int u = g + (((seed | d) ^ d & 0x35E) - t * d);
                t ^= u - t + (d + val) * 211;
                for (int k = 0; k < 2; k++) {
                    // The test is signed, so every negative masked value passes, as well as 0..29.
                    if (((t | u) ^ t & 0x114) <= 29) {
                        u -= Integer.highestOneBit(val) ^ u;
                    } else {
                        t -= Integer.rotateLeft(d, d & 31);
                    }
                }
                h = d + ((t + t) * 869 ^ u + u);
                g = u - (t ^ t);
                for (int k = 0; k < 3; k++) {
                    t += h - t + (g >>> (t & 31));
                }
            }
        }
        // Packs (rotateLeft(t, 26) + g) ^ h into the high word and t, unsigned, into the low word.
        return (long) (Integer.rotateLeft(t, 26) + g ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes one int: x enters through a = seed ^ x, its highest set bit, and a rotation distance
     * in case 1.
     */
    public int mixIntAlt(int x) {
        int a = seed ^ x;
        int q = 465243480;
        int t = Integer.reverse(a) ^ 0x1BBB0D58;
        int g = t + ((Integer.highestOneBit(x) ^ t) - ((seed | a) ^ a & 0x396));
        // The low two bits pick case 0, case 1, or the default for values 2 and 3.
        switch (((a | 0x1BBB0D58) ^ a & 0x122) & 3) {
            case 0: q = 0x1BBB0D58 ^ (g + a) * 457; break;
            case 1: a ^= Integer.rotateLeft(g, x & 31) - (g >> 24); break;
            default: q = 465243480 - (g ^ g); break;
        }
        int d = q >>> (seed & 31) ^ q;
        int f = (g ^ (Integer.highestOneBit(a) ^ g) + (Integer.reverseBytes(a) ^ g))
                + (Integer.rotateLeft(a, a & 31) ^ d >>> (d & 31));
        int k = f ^ (f ^ f) - (a >>> (f & 31));
        for (int i = 0; i < 2; i++) {
            a ^= Integer.highestOneBit(a) ^ a ^ d + d;
        }
        return Integer.rotateLeft(d, 12) + k ^ a;
    }

    /**
     * Forward split of the 64-char prefix, returned as an array; a part closes when the low two
     * bits of the mixed value are both 0.
     */
    public String[] splitByBits(String s) {
        int h = seed;
        int t = 465243678;
        int g = Integer.bitCount(h) ^ 0x1BBB0E1E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(g, t & 31);
            for (int k = 0; k < 2; k++) {
                g ^= h + g;
            }
            int u = h - (Integer.rotateLeft(g, seed & 31) - (t ^ g));
            h = u + ((u + g) * 629 + (t - g));
            // Integer.reverse moves the char's 16 bits into the top half of the word, so each char
            // changes t's high bits.
            t -= Integer.reverse(ch) ^ h;
            cur.append(ch);
            if (((Integer.rotateLeft(t, 6) + g ^ h) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }
}
