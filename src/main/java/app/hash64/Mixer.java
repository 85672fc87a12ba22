/*
 * Maps ints, int arrays, doubles, strings, byte arrays and 2-D int arrays to derived values by
 * running small integer state machines whose starting state comes from the public seed field. Each
 * method copies seed into locals, caps its input (32 elements, 64 characters, or 16 rows by 16
 * columns) and walks it once, carrying state from one element to the next, before building a fresh
 * result. No method writes seed, so calls can come in any order and give the same output for the
 * same input while seed is unchanged. One method takes its first value from a MixHasher3 instance.
 */
package app.hash64;

import app.hash75.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All mixing uses 32-bit int arithmetic, which wraps on overflow, so every sum and product below
 * is taken modulo 2^32 and large inputs never throw.
 */
public final class Mixer {

    public final long salt = 62_356_980L;
    /**
     * Read at call time and again inside loops, so assigning a new value changes every later
     * result; the methods only read it.
     */
    public int seed = 191_757;

    /**
     * Pure function of v and seed: the same pair always gives the same int.
     */
    public int mixInt(int v) {
        int e = Integer.reverse(seed ^ v) ^ 0x3b77fee;
        int h = 62_357_486;
        // Only the low five bits of v choose the rotation, so v = 37 and v = 5 both rotate by 5.
        int f = Integer.rotateRight(62_357_486, v & 31);
        // A square is 0 or 1 modulo 4, and the low two bits survive overflow, so g is 0 when e is
        // even and 1 when e is odd.
        int g = e * e & 3;
        int t;
        switch (g) {
            case 0:
                t = e ^ ((0x3b77fee | v) ^ 0x1e8) + (e + e);
                break;
            case 1:
                t = 62_356_640 - (e + f);
                break;
            default:
                t = e - (seed + e) * 783;
                break;
        }
        // The four slots are folded into h in index order, and each step uses the previous h, so
        // reordering the array changes the result.
        int[] j = new int[] {62_357_486 * t, t ^ f, 62_357_486 * v, seed + f};
        for (int k = 0; k < 4; k += 1) {
            h = j[k] + t - (h ^ Integer.bitCount(f));
        }
        int i = seed + t ^ t;
        // By Java precedence this is (f + ((v | h) ^ (h & 56))) ^ (rotateLeft(h, 13) + i);
        // additive operators bind before & and ^.
        return f + ((v | h) ^ h & 56) ^ Integer.rotateLeft(h, 13) + i;
    }

    /**
     * Returns an array of min(length, 32) mixed ints, or an empty array for null; out[i] depends
     * on items[0..i] through a, b and s carried across iterations.
     */
    public int[] scrambleInts(int[] items) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x3b77fed;
        int b = 62_357_485;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i += 1) {
            int r = items[i];
            // The rotation amount uses only the low five bits of the current item.
            int m = b + (a & 751 ^ (a | b) ^ Integer.rotateLeft(b, r & 31));
            Integer.bitCount(seed);
            b = m - ((m | s) ^ m & 981);
            a = (r + b) * 313;
            Integer.highestOneBit(a);
            // a and b stay fixed inside this loop, so s drops by 3 * (a + b - a * b), modulo 2^32.
            for (int k = 0; k < 3; k += 1) {
                s -= a + b - a * b;
            }
            // Evaluated as (rotateLeft(b, 22) - a) ^ s.
            out[i] = Integer.rotateLeft(b, 22) - a ^ s;
        }
        return out;
    }

    /**
     * Groups mixed values of at most the first 32 items into buckets keyed 0 to 12; the
     * LinkedHashMap keeps buckets in the order each key was first used, and buckets never hit stay
     * absent.
     */
    public Map<Integer, List<Integer>> bucketByRemainder13(int[] items) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x3b77fd7;
        int b = 62_357_463;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i += 1) {
            // Walks the capped prefix backwards: with 40 items, indices 31 down to 0 are read and
            // items 32 to 39 are ignored.
            int it = items[n - 1 - i];
            for (int k = 2; k > 0; k -= 1) {
                // The comparison is against the loop counter, so the first branch needs the
                // rotated a to equal 2 on the first pass or 1 on the second.
                if (Integer.rotateRight(a, seed & 31) == k) {
                    a = a + s ^ b >>> (it & 31);
                } else {
                    s += b - k ^ (Integer.bitCount(a) ^ s);
                }
            }
            b ^= seed + s;
            // The s - s terms cancel, so s becomes b rotated right by the low five bits of the old
            // s.
            s = s - s + Integer.rotateRight(b, s & 31);
            // Masking with 3 gives 0 to 3, so one of the four numbered cases runs.
            switch ((Integer.lowestOneBit(a) ^ s) & 3) {
                case 0:
                    s -= (s + b) * 397 - (b >> (s & 31));
                    break;
                case 1:
                    b = (seed + a) * 295 ^ b >>> (s & 31);
                    break;
                case 2:
                    s = (s >>> (seed & 31)) + (s - b);
                    break;
                case 3:
                    b -= a - s + (Integer.lowestOneBit(it) ^ a);
                    break;
                default:
                    a += (seed + s) * 575;
                    break;
            }
            a += b * b;
            // Clearing the sign bit makes the operand non-negative, so % 13 yields 0 to 12; a
            // negative int would otherwise give a negative remainder and a negative key.
            int idx = ((Integer.rotateLeft(b, 20) - a ^ s) & 0x7FFFFFFF) % 13;
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            // The bucket stores the item XORed with the current a, not the item itself.
            list.add(it ^ a);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on enlarged magnitudes of a and b and then XORs the gcd with mixed
     * state, so the return value is generally not gcd(a, b).
     */
    public long gcdLong(int a, int b) {
        int m = a ^ b ^ seed;
        int q = 62_357_884;
        int w = Integer.bitCount(m) ^ 0x3b7817c;
        // The switch value is ((w | 0x3b7817c) ^ (w & 0x148)) & 3, a number from 0 to 3 that
        // depends only on w.
        switch (((w | 0x3b7817c) ^ w & 0x148) & 3) {
            case 0:
                m ^= Integer.lowestOneBit(m) ^ 0x3b7817c;
                break;
            case 1:
                q = w << (seed & 31) ^ w - a;
                break;
            case 2:
                m ^= (w + 62_357_884) * 359 ^ Integer.rotateLeft(m, seed & 31);
                break;
            default:
                w += w * w - 124_715_768;
                break;
        }
        q = q + (w * m + (seed + q));
        int r = a & 31;
        int f;
        // Signed comparison: a rotation that sets the top bit gives a negative number and takes
        // the else branch.
        if (Integer.rotateLeft(w, r) >= 15) {
            f = w ^ ((q | q) ^ q & 0x1a);
            q -= q - a - Integer.rotateLeft(m, r);
        } else {
            f = w ^ q - q;
        }
        int g = f + m;
        int h = q - (m - m - g);
        int k = m ^ Integer.rotateRight(f, h & 31) + g;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 plus a
        // byte of mixed state makes both operands at least 1, so nb starts non-zero; e.g. a = 12,
        // k & 0xFF = 0 gives na = 13.
        long na = Math.abs((long) a) + (k & 0xFF) + 1L;
        // With b = 18 and h & 0xFF = 5, nb = 24, and the loop below then ends with na = gcd(13,
        // 24) = 1.
        long nb = Math.abs((long) b) + (h & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (nb != 0) {
            long t = na % nb;
            na = nb;
            nb = t;
        }
        // Evaluated as na ^ (k ^ (rotateLeft(h, 23) - f)); the int result is sign-extended to
        // long, so a negative value flips all upper 32 bits of the gcd.
        return na ^ (k ^ Integer.rotateLeft(h, 23) - f);
    }

    /**
     * Counts occurrences of keys formed from each trimmed string plus a hex tag of mixed state;
     * null entries count under the empty string plus a tag, and only the first 32 entries are
     * read.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int s = seed;
        int b = 0x3b77f93 ^ Integer.reverse(s);
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i += 1) {
            String it = items[i];
            // A null entry contributes 0 to the mix instead of a hash code.
            int k = (it == null) ? 0 : it.hashCode();
            int r = b & 31;
            int rl = Integer.rotateRight(s, r);
            int t = s + (rl + rl) * 183;
            Integer.bitCount(t);
            for (int i2 = 0; i2 < 2; i2 += 1) {
                rl ^= Integer.rotateLeft(b, seed & 31) + Integer.rotateLeft(t, r);
            }
            // This is where the string's hash code k enters s, so later tags depend on every
            // earlier string.
            s = t ^ b + k - (Integer.reverseBytes(rl) ^ t);
            for (int i3 = 4; i3 > 0; i3 -= 1) {
                int m = s - b;
                s = m ^ m - b - (m + rl);
            }
            b ^= k + s;
            String base = (it == null) ? "" : it.trim();
            // The tag is 0 to 31 in lowercase hex, one or two digits, e.g. 26 becomes "1a"; equal
            // strings get the same key only when their tags also match.
            String tag = Integer.toHexString((Integer.rotateLeft(rl, 28) + b ^ s) & 31);
            Integer cur = out.get(base + tag);
            // First sighting stores 1, each repeat of the same key adds 1.
            int mult = (cur == null) ? 1 : cur + 1;
            out.put(base + tag, mult);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by a positive divisor;
     * null gives an empty array.
     */
    public double[] scaleDoubles(double[] items) {
        int s = seed;
        int b = Integer.reverseBytes(s) ^ 0x3b77e3b;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i += 1) {
            double d = items[i];
            // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles
            // differing only in their high word (sign, exponent, top mantissa bits) give the same
            // v.
            int v = (int) Double.doubleToLongBits(d);
            int w = s - (Integer.lowestOneBit(b) ^ s) - (b - 62_357_051);
            int m;
            // The condition uses only constants, so the same branch runs for every element of
            // every call.
            if ((Integer.reverse(62_357_051) ^ 0x3b77e3b) < 62_357_051) {
                w -= w ^ b;
                m = (0x3b77e3b | b) ^ 0xa;
            } else {
                m = (seed | w) ^ w & 0xc3;
            }
            int c = b ^ m;
            int[] parts = new int[] {Integer.rotateLeft(c, c & 31), w ^ v};
            for (int k = 0; k < 2; k += 1) {
                w += (parts[k] | w) ^ w & 0x155;
            }
            int g = c + v;
            s = w - ((g ^ seed) + (g - seed));
            b = g ^ Integer.rotateLeft(g, seed & 31);
            // The multiplier is 1 to 128 and the divisor is at least 1, so the sign of d is kept,
            // 0.0 stays zero and NaN stays NaN; casting b to double before Math.abs avoids
            // overflow for Integer.MIN_VALUE.
            out[i] = d * (((Integer.rotateLeft(62_357_051, 6) + b ^ s) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling scheme as the other double methods, with b updated from the low bits of each
     * element so later factors depend on earlier values.
     */
    public double[] weightDoubles(double[] items) {
        int s = seed;
        int a = 62_357_779;
        int b = Integer.reverseBytes(s) ^ 0x3b78113;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i += 1) {
            double d = items[i];
            int v = (int) Double.doubleToLongBits(d);
            int c0 = a - (Integer.rotateLeft(s, b & 31) + (b - b));
            s += (b + v) * 769;
            // By precedence the left side is (c0 | c0) ^ (c0 & 0x7e), compared signed with v.
            if (((c0 | c0) ^ c0 & 0x7e) > v) {
                b -= c0 + c0 + Integer.rotateLeft(c0, s & 31);
                s -= seed ^ c0;
            } else {
                b -= (s | c0) ^ s & 0x47 ^ (Integer.lowestOneBit(v) ^ b);
            }
            // Signed test on a rotation of c0 by the low five bits of the freshly updated s.
            if (Integer.rotateLeft(c0, s & 31) >= 26) {
                s += s + s - (b ^ b);
            }
            a = s ^ v ^ s << (v & 31);
            // Output stays d times a factor in 1..128 over |b| + 1, so zero, sign and NaN of d
            // carry through.
            out[i] = d * (((Integer.rotateLeft(a, 24) ^ s ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Same capped scaling of doubles, but the branch at the top compares 2s with a before any
     * mixing of the current element.
     */
    public double[] transformDoubles(double[] items) {
        int s = seed;
        int b = Integer.reverseBytes(s) ^ 0x3b77e34;
        int a = 62_357_044;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i += 1) {
            double d = items[i];
            int v = (int) Double.doubleToLongBits(d);
            // s + s wraps, so a large positive s can make this sum negative and take the else
            // branch.
            if (s + s > a) {
                a = a ^ b ^ s >>> (v & 31);
            } else {
                b += seed + b;
            }
            // Two passes, each recomputing c0 from the s left by the previous pass.
            for (int k = 2; k > 0; k -= 1) {
                int c0 = s + (Integer.lowestOneBit(b) ^ s ^ b - a);
                s = c0 - (Integer.reverse(b) ^ c0);
            }
            a = (a ^ b * seed) - s;
            s = s - v + seed * b;
            // Divides by |b| + 1 computed in double, so the denominator is never zero.
            out[i] = d * (((Integer.rotateLeft(a, 17) + b ^ s) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Like the remainder-13 bucketing but reads items forward and uses a TreeMap, so keys 0, 1 and
     * 2 iterate in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder3(int[] items) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x3b77eaf;
        int b = 62_357_167;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i += 1) {
            int it = items[i];
            int c0 = a + (a + it - (s << (s & 31)));
            s += (s + it) * 307;
            b ^= (c0 + b) * 609;
            a = c0 ^ (Integer.rotateLeft(b, b & 31) ^ (b ^ s));
            int rep = 3;
            // The do-while body runs exactly three times: rep goes 3, 2, 1 and the loop stops when
            // it reaches 0.
            do {
                if (b - a >= s)
                    b = s ^ it;
                else
                    s ^= Integer.reverseBytes(a);
            } while (--rep > 0);
            // All three slots are computed before the loop below changes a, so they reflect a's
            // value at this point.
            int[] d = new int[] {(s | a) ^ s & 0x2a7, a ^ it, a - it};
            int k = 0;
            while (k < 3) {
                a += Integer.rotateLeft(b, d[k] & 31);
                k = k + 1;
            }
            // Clearing the sign bit keeps the remainder in 0 to 2.
            int idx = ((Integer.rotateLeft(b, 9) - a ^ s) & 0x7FFFFFFF) % 3;
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            // Stores the item XORed with the final a, not the raw item.
            list.add(it ^ a);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces that, joined in order, give back that
     * prefix; null or empty input gives an empty list.
     */
    public List<String> splitIntoChunks(String s) {
        int q = seed;
        int r = Integer.reverse(q) ^ 0x3b77f1e;
        int p = 62_357_278;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i += 1) {
            // Works on UTF-16 code units, so a cut can fall between the two halves of a surrogate
            // pair.
            char c = t.charAt(i);
            int m = p - ((r | r) ^ r & 0x28d);
            p = m ^ m << (r & 31);
            for (int k = 0; k < 4; k += 1) {
                r = (r ^ Integer.reverse(seed)) + (p + r);
            }
            if ((p + p) * 43 != 16) {
                r += (p + r) * 357;
            } else {
                q -= seed * q;
            }
            int w = q - ((p ^ c) - (p + r) * 509);
            q = w ^ (r & 0x17c ^ (r | r) ^ (Integer.highestOneBit(seed) ^ w));
            r = ((q | q) ^ q & 0x2c7) - (seed + q);
            sb.append(c);
            // A cut follows the current character when the low three bits of the mixed value are
            // zero, about one character in eight on average.
            if (((Integer.rotateLeft(p, 6) - r ^ q) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the last partial piece, so no character is lost and no empty piece is added.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Same cutting scheme as the list version, but a cut follows whenever bit 0 of the mix is
     * zero, and the pieces are returned as an array.
     */
    public String[] splitIntoArray(String s) {
        int q = seed;
        int r = Integer.reverseBytes(q) ^ 0x3b77e95;
        int p = 62_357_141;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = t.charAt(i);
            int w = (r ^ (Integer.highestOneBit(p) ^ q)) - (p - p);
            // q * c wraps, and & 3 keeps 0 to 3, so one numbered case runs per character.
            switch (q * c & 3) {
                case 0:
                    q -= (w + q) * 83;
                    break;
                case 1:
                    p -= w - p;
                    break;
                case 2:
                    w = seed ^ q;
                    break;
                case 3:
                    p -= q * q;
                    break;
                default:
                    p *= q;
                    break;
            }
            r = w + ((Integer.highestOneBit(w) ^ q) - Integer.rotateLeft(q, p & 31));
            q += r * c ^ p + p;
            p += Integer.reverse(c) ^ p;
            sb.append(c);
            // Each character is appended before the test, so every piece holds at least one
            // character.
            if (((Integer.rotateLeft(p, 27) ^ q ^ r) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            i += 1;
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the index of the last element among the first 32 whose mixed value equals target, or
     * -1 when none does.
     */
    public int indexOfMatch(int[] items, int target) {
        // The target is folded into the starting state, so the same items can match at different
        // positions for different targets.
        int s = seed ^ target;
        int a = Integer.bitCount(s) ^ 0x3b77e7a;
        int b = 62_357_114;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int out = -1;
        int i = 0;
        for (; i < n; i += 1) {
            int t = items[i];
            int u = s + (s >> (seed & 31));
            int k = 4;
            while (k > 0) {
                k -= 1;
                b -= (b + b) * 509 - (seed ^ a);
                a ^= (u + u) * 491;
            }
            int r = t & 31;
            b = b + Integer.rotateRight(u, r) - (Integer.rotateLeft(a, r) ^ u + a);
            s = u + ((seed | a) ^ a & 452);
            // There is no break, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(b, 16) + a ^ s) == target)
                out = i;
        }
        return out;
    }

    public double[] shiftDoubles(double[] items) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x3b781b9;
        int b = 62_357_945;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i += 1) {
            double d = items[i];
            int v = (int) Double.doubleToLongBits(d);
            int r = v & 31;
            s += Integer.rotateLeft(s, r);
            int w = a ^ (a >> (a & 31)) + Integer.rotateRight(s, s & 31);
            if ((Integer.reverse(v) ^ b) != w) {
                s += (seed + b) * 505;
                w -= v ^ s;
            } else {
                b += Integer.reverseBytes(seed) ^ s;
            }
            int t = w ^ Integer.rotateLeft(w, r);
            int x = t + (Integer.rotateRight(s, t & 31) + s * t);
            a = x - (Integer.rotateRight(b, b & 31) - (Integer.reverseBytes(seed) ^ x));
            out[i] = d * (((Integer.rotateLeft(b, 4) ^ s ^ a) & 127) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 ints with state carried from the previous elements; null gives an
     * empty array.
     */
    public int[] mixIntArray(int[] items) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x3b78192;
        int b = 62_357_906;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        int i = 0;
        for (; i < n; i += 1) {
            int v = items[i];
            for (int reps = 3; reps > 0; reps -= 1) {
                // The shift can push bits into the sign, and the comparison with 15 is signed, so
                // negative shifted values take the first branch.
                if (a << (b & 31) < 15) {
                    s = Integer.rotateLeft(b, s & 31) + (s >>> (seed & 31));
                } else {
                    a ^= a << (reps & 31) ^ s * s;
                }
            }
            a += (s >> (seed & 31)) + (b ^ b);
            int y = s ^ (v ^ a ^ Integer.rotateLeft(a, s & 31));
            for (int rep = 2; rep > 0; rep -= 1) {
                // Signed test on y rotated by its own low five bits; the else branch leaves y
                // unchanged and updates b.
                if (Integer.rotateLeft(y, y & 31) < 10) {
                    y += b ^ y;
                } else {
                    b -= seed ^ a ^ b - seed;
                }
            }
            s = y ^ y - seed + (b ^ b);
            out[i] = Integer.rotateLeft(b, 28) ^ s ^ a;
        }
        return out;
    }

    /**
     * Packs two 32-bit halves into one long from at most a 16 by 16 corner of the array; null rows
     * are skipped and leave the state unchanged.
     */
    public long checksum2d(int[][] items) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x3b781c4;
        int b = 62_357_956;
        int rows = (items == null) ? 0 : Math.min(items.length, 16);
        for (int i = 0; i < rows; i += 1) {
            int[] row = items[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j += 1) {
                // Reads through items[i] again rather than row; both refer to the same array here.
                int v = items[i][j];
                int k = b - (b + seed - a * a);
                // By precedence the switch value is ((v | s) ^ (s & 0x1c9)) & 3.
                switch (((v | s) ^ s & 0x1c9) & 3) {
                    case 0:
                        k -= (s + a) * 727;
                        break;
                    case 1:
                        a += Integer.rotateRight(k, s & 31) ^ seed + k;
                        break;
                    default:
                        a += (s ^ seed) - (k >>> (a & 31));
                        break;
                }
                b = k ^ a;
                s ^= k - k + b;
            }
        }
        // The upper half is the shifted mix; masking b with 0xFFFFFFFFL stops sign extension, so b
        // = -1 fills only the lower 32 bits instead of the whole long.
        return ((long) (Integer.rotateLeft(b, 6) + a ^ s) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Produces one mixed int per item from the first 32, with b and s carried between items.
     */
    public int[] hashIntArray(int[] items) {
        int s = seed;
        int b = 0x3b77efa ^ Integer.bitCount(s);
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i += 1) {
            int v = items[i];
            int t = (b << (seed & 31)) + (b ^ s);
            b = b + (s >>> (seed & 31)) ^ Integer.bitCount(v);
            s = s * v + (t + v) * 165;
            int k = 0;
            while (k < 2) {
                // lowestOneBit(k) is 0 on the first pass and 1 on the second, so the two passes
                // compare slightly different values with b.
                if ((Integer.lowestOneBit(k) ^ t) < b)
                    s += (b << (s & 31)) - (s - v);
                else
                    b -= t - seed;
                k += 1;
            }
            // Evaluated as (rotateLeft(v ^ b, 26) ^ s) ^ b.
            out[i] = Integer.rotateLeft(v ^ b, 26) ^ s ^ b;
        }
        return out;
    }

    public double[] rotateDoubles(double[] items) {
        int s = seed;
        int b = 0x3b781bb ^ Integer.reverse(s);
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i += 1) {
            double d = items[i];
            int v = (int) Double.doubleToLongBits(d);
            for (int k = 4; k > 0; k -= 1) {
                // Arithmetic shift of b, so s keeps b's sign; each of the four passes derives its
                // shift from the current s, so only the last shift decides s.
                s = b >> (((s + s) * 599 ^ (Integer.bitCount(s) ^ s)) & 31);
            }
            b += s ^ b;
            // The multiplier mixes the element's low 32 bits back in; the divisor |b| + 1 is
            // computed in double.
            out[i] = d * (((Integer.rotateLeft(v ^ s, 28) ^ s ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character per input character, reading the first 64 from last to first, so the
     * output length equals min(length, 64).
     */
    public String encodeReversed(String s) {
        int q = seed;
        int a = Integer.reverseBytes(q) ^ 0x3b78161;
        int b = 62_357_857;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = t.charAt(n - 1 - i);
            int k = q ^ Integer.bitCount(seed);
            for (int rep = 3; rep > 0; rep -= 1) {
                if (b >> (seed & 31) != rep) {
                    k += a * a + ((b | a) ^ b & 0x35d);
                } else {
                    b = (b + a) * 529 + (k >> (k & 31));
                }
            }
            // The character joins through (k | c) ^ (k & 0x250), so changing c changes d.
            int d = b - ((b >> (a & 31)) + ((k | c) ^ k & 0x250));
            b = d + (Integer.bitCount(c) ^ d) - k ^ k + seed;
            q = a ^ a;
            // & 63 then + 32 keeps each output char between 32 (space) and 95 (underscore).
            sb.append((char) (((Integer.rotateLeft(b, 12) - a ^ q) & 63) + 32));
            i += 1;
        }
        return sb.toString();
    }

    /**
     * Same printable encoding as the reversed variant but reads characters front to back.
     */
    public String encodeString(String s) {
        int q = seed;
        int a = Integer.bitCount(q) ^ 0x3b78057;
        int b = 62_357_591;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = t.charAt(i);
            if (Integer.rotateRight(q, b & 31) > 22)
                a -= (b ^ a) - (q - b);
            else
                q = a + q - Integer.rotateRight(q, 0);
            q -= a * q;
            a += (b ^ q) - (Integer.lowestOneBit(q) ^ a);
            int ca = b ^ seed + a - (q + c);
            for (int k = 2; k > 0; k -= 1) {
                // Only the final pass's value of q survives, since each pass overwrites q from a
                // and c.
                q = Integer.rotateLeft(a, c & 31);
                ca = (ca + ca) * 235 ^ Integer.rotateRight(ca, seed & 31);
            }
            b = ca + a * q;
            sb.append((char) (((Integer.rotateLeft(b, 25) - a ^ q) & 63) + 32));
            i += 1;
        }
        return sb.toString();
    }

    /**
     * Pure function of v and seed.
     */
    public int foldInt(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x3b780a3;
        int k = 2;
        // Runs twice: k is tested as 2 and 1 before decrementing.
        while (k-- > 0) {
            a ^= (Integer.bitCount(62_357_667) ^ b) + (b >>> (a & 31));
            b += seed;
        }
        int m = Integer.lowestOneBit(-72_521_783) ^ 0xf81ae76a;
        // m cancels, so s equals -seed (wrapping) whatever m is.
        int s = m - (seed + m);
        // Evaluated as a ^ (rotateLeft(s, 7) - ((v * s) ^ 0xfbad67c9)).
        return a ^ Integer.rotateLeft(s, 7) - (v * s ^ 0xfbad67c9);
    }

    /**
     * Same capped scaling of doubles; here the divisor uses a, not b.
     */
    public double[] normalizeDoubles(double[] items) {
        int q = seed;
        int a = Integer.reverse(q) ^ 0x3b77e52;
        int b = 62_357_074;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i += 1) {
            double d = items[i];
            int v = (int) Double.doubleToLongBits(d);
            for (int k = 2; k > 0; k -= 1) {
                // a + k wraps, so the two passes compare b with a + 2 and then a + 1.
                if (a + k != b) {
                    q -= Integer.rotateRight(b, v & 31) ^ (a ^ b);
                } else {
                    b ^= seed + b ^ ((b | b) ^ b & 0x299);
                }
            }
            b -= (Integer.reverseBytes(seed) ^ b) + ((v | b) ^ b & 0x22e);
            int w = a ^ a ^ Integer.rotateRight(q, q & 31);
            Integer.rotateRight(w, w & 31);
            for (int k = 0; k < 3; k += 1) {
                b = seed * w;
            }
            // By precedence this is (b | q) ^ (b & 0xcd).
            a = (b | q) ^ b & 0xcd;
            q ^= b - seed;
            out[i] = d * (((Integer.rotateLeft(b, 10) - a ^ q) & 127) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so each piece holds characters in reverse
     * order; for example, "abc" could come back as ["cb", "a"].
     */
    public String[] splitChunksReversed(String s) {
        int q = seed;
        int a = Integer.reverseBytes(q) ^ 0x3b77f8b;
        int b = 62_357_387;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = t.charAt(n - 1 - i);
            for (int p = 0; p < 4; p += 1) {
                // q stays equal to seed throughout this method, so the rotation amount is the same
                // for every pass.
                a ^= Integer.rotateLeft(a, q & 31);
            }
            a += Integer.highestOneBit(seed) ^ b ^ (b + seed) * 747;
            int m = b ^ b << (seed & 31);
            b = m ^ seed * m;
            sb.append(c);
            // A cut follows the current character when bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(b, 12) + a ^ q) & 1) == 0) {
                list.add(sb.toString());
                sb.setLength(0);
            }
            i += 1;
        }
        if (sb.length() > 0)
            list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Counts keys made of each trimmed string plus a hex tag 0 to 1f; null entries use the empty
     * string.
     */
    public Map<String, Integer> countStrings(String[] s) {
        int q = seed;
        int a = Integer.bitCount(q) ^ 0x3b77ff6;
        int b = 62_357_494;
        int n = (s == null) ? 0 : Math.min(s.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i += 1) {
            String str = s[i];
            if (str != null) {
                str.hashCode();
            }
            // None of the state feeding the tag uses the string, so the tag sequence depends only
            // on seed and position.
            int t = a + (a ^ a ^ (Integer.reverseBytes(q) ^ a));
            for (int k = 0; k < 4; k += 1) {
                b = b - (t >>> (q & 31)) - ((q ^ t) + (Integer.lowestOneBit(seed) ^ q));
            }
            b ^= (b ^ q) - ((seed | t) ^ t & 403);
            a = t ^ (b + q) * 965;
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 12) ^ q ^ a) & 31);
            Integer cur = out.get(key);
            int c = (cur == null) ? 1 : cur + 1;
            out.put(key, c);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 ints with running state; null input gives an empty array.
     */
    public int[] mixWithCounter(int[] items) {
        int s = seed;
        int b = 0x3b77f15 ^ Integer.reverse(s);
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int i = 0;
        int[] out = new int[n];
        for (; i < n; i += 1) {
            int v = items[i];
            int j = 0;
            while (j < 2) {
                Integer.rotateLeft(b, b & 31);
                j = j + 1;
            }
            s ^= (b + s) * 287;
            int t = seed ^ b ^ (b ^ v);
            b -= (t + b) * 823 ^ (Integer.lowestOneBit(s) ^ t);
            int an;
            // Only taken when shifting b left by v's low five bits gives exactly v, for example
            // when both are 0.
            if (b << (v & 31) == v) {
                an = t + ((t | s) ^ t & 0x23c);
                b -= ((b | b) ^ b & 0x1df) + (b >>> (s & 31));
            } else {
                an = t ^ (b + b) * 159;
            }
            // The per-element result mixes an, s and b; s and b carry over to the next element.
            int r = Integer.rotateLeft(an, 3) ^ s ^ b;
            out[i] = r;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters front to back into chars between 32 and 95.
     */
    public String encodeMasked(String s) {
        int q = seed;
        int a = Integer.reverseBytes(q) ^ 0x3b77dfa;
        int b = 62_356_986;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = t.charAt(i);
            // highestOneBit(q) is 0 or a single set bit, and & 3 keeps 0 to 3.
            switch ((Integer.highestOneBit(q) ^ b) & 3) {
                case 0:
                    a -= Integer.rotateLeft(q, seed & 31);
                    break;
                case 1:
                    a ^= q - seed ^ Integer.rotateRight(a, q & 31);
                    break;
                case 2:
                    b -= b - b;
                    break;
                case 3:
                    b -= ((q | q) ^ q & 337) - (a - q);
                    break;
                default:
                    q -= Integer.rotateRight(b, b & 31);
                    break;
            }
            int m = b - (a + q);
            // The character enters the state here, multiplied by q, so a zero q makes this step
            // ignore c.
            a ^= c * q;
            int w = q + ((m | m) ^ m & 176 ^ a - q);
            int r = a & 31;
            q = w + (seed + a + Integer.rotateRight(m, r));
            // b becomes q shifted by the low five bits of a; bits shifted out are lost.
            b = q << r;
            for (int k = 3; k > 0; k -= 1) {
                a = a - (((a | q) ^ a & 718) - (q << (seed & 31))) ^ q << (q & 31);
            }
            sb.append((char) (((Integer.rotateLeft(b, 17) - a ^ q) & 63) + 32));
            i += 1;
        }
        return sb.toString();
    }

    /**
     * Mixes each of the first 32 ints with running state; out[i] depends on all earlier items.
     */
    public int[] accumulateInts(int[] items) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x3b77f07;
        int b = 62_357_255;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int i = 0;
        int[] out = new int[n];
        for (; i < n; i += 1) {
            int v = items[i];
            int w = (s ^ seed * s) * v;
            for (int k = 0; k < 3; k += 1) {
                // Signed comparison against the counter 0, 1 or 2, so the branch can change
                // between the three passes.
                if ((Integer.reverse(b) ^ a) >= k) {
                    b -= (seed + b) * 719 - (w + v) * 835;
                } else {
                    a += ((seed | w) ^ w & 664) + Integer.rotateLeft(b, b & 31);
                }
            }
            // Single pass: the loop body runs once with k = 1.
            for (int k = 1; k > 0; k -= 1) {
                if (a * seed <= w)
                    a ^= Integer.bitCount(a) ^ w;
                else
                    w += Integer.rotateLeft(a, seed & 31);
            }
            s = a ^ b ^ (b * b ^ a + b);
            out[i] = Integer.rotateLeft(b, 11) - a ^ s;
        }
        return out;
    }

    /**
     * Each entry is a running total: out[i] is the sum of the negated packed values of items 0..i,
     * wrapping in long arithmetic; packed values p0, p1 give [-p0, -p0 - p1].
     */
    public long[] accumulateLongs(int[] items) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x3b78096;
        int b = 62_357_654;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        long[] out = new long[n];
        long total = 0L;
        int i = 0;
        for (; i < n; i += 1) {
            int v = items[i];
            int j = 0;
            while (j < 2) {
                // s * a wraps before the signed comparison with b.
                if (s * a < b) {
                    a -= (a ^ s) + (Integer.bitCount(a) ^ a);
                } else {
                    b -= Integer.reverseBytes(a) ^ b;
                }
                j = j + 1;
            }
            int m = s + ((b >> (s & 31)) - (b - seed));
            s = m ^ (m + b) * 521;
            int shifted = Integer.rotateRight(a, s & 31);
            b -= s;
            a -= shifted ^ b;
            // Packs a mixed upper half with b's unsigned lower half, then subtracts it from the
            // total.
            total -= ((long) (Integer.rotateLeft(b, 16) + a ^ s) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Pure function of a, b and seed.
     */
    public int combineInts(int a, int b) {
        int l = b ^ a ^ seed;
        int m = 0x3b78021 ^ Integer.reverse(l);
        int t = 1;
        while (t-- > 0) {
            ;
        }
        t = a & 31;
        // Two right rotations by t add up to one rotation by 2t modulo 32; a = 20 gives t = 20 and
        // a net rotation by 8.
        int mb1 = ((l ^ a) - Integer.rotateRight(Integer.rotateRight(l, t), t));
        int q = (a * mb1) - Integer.rotateLeft(mb1, t);
        q = q ^ m;
        int zz = mb1 * mb1;
        // A square is 0 or 1 modulo 4, so zz is 0 for even mb1 and 1 for odd mb1.
        zz = (zz & 3);
        switch (zz) {
            case 0:
                l = l ^ (q ^ q);
                break;
            case 1:
                q = mb1 + l;
                break;
            default:
                mb1 = (q + l) * 531;
                break;
        }
        // Evaluated as l ^ (rotateLeft(mb1, 31) - q).
        return l ^ (Integer.rotateLeft(mb1, 31) - q);
    }

    /**
     * Returns min(length, 32) bytes, or none for null, each the low eight bits of mixed state that
     * depends on key, seed and all earlier bytes.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int k = key ^ seed;
        int a = 62_357_305;
        int b = Integer.bitCount(k) ^ 0x3b77f39;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i += 1) {
            byte bt = input[i];
            // bt is sign-extended to int here, so byte -1 gives bt & 31 = 31.
            a -= Integer.rotateLeft(b, bt & 31);
            // reverseBytes moves the sign-extension bytes to the bottom, giving low bits 0 for
            // non-negative bytes and 3 for negative ones, so the case is k & 3 or (k ^ 3) & 3.
            switch ((Integer.reverseBytes(bt) ^ k) & 3) {
                case 0:
                    a = Integer.reverseBytes(bt) ^ b;
                    break;
                case 1:
                    k -= (b | a) ^ b & 299;
                    break;
                case 2:
                    b += bt ^ a ^ k - bt;
                    break;
                default:
                    b = k + k;
                    break;
            }
            int w = b ^ b >>> (b & 31);
            for (int j = 2; j > 0; j -= 1) {
                k = k - (Integer.highestOneBit(seed) ^ k ^ (k ^ seed)) - (a + w);
            }
            b = a >> (seed & 31);
            // The byte cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(a, 21) - b ^ k);
        }
        return out;
    }

    /**
     * Folds the first 64 characters, key and seed into one int; null and empty strings both return
     * the value computed from the initial state.
     */
    public int hashString(String s, int key) {
        int a = key ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x3b77ff7;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = t.charAt(i);
            // Both slots use a and c from the start of this character, before the loop below
            // updates c twice.
            int[] parts = new int[] {(a + c) * 645, c * 62_357_495};
            int j = 0;
            while (j < 2) {
                c += parts[j] ^ a;
                j = j + 1;
            }
            a = a + ((a | a) ^ a & 0xFB) + ((Integer.lowestOneBit(62_357_495) ^ 0x3b77ff7) + (c + ch) * 325);
            int b = c + Integer.rotateLeft(62_357_495, 23);
            int k = 4;
            while (k > 0) {
                k -= 1;
                // Signed comparison with the counter, which runs 3, 2, 1, 0 because it is
                // decremented before the test.
                if ((Integer.reverse(a) ^ 0x3b77ff7) <= k) {
                    a ^= a * 62_357_495 ^ (b + ch) * 667;
                } else {
                    a = ((a | b) ^ b & 0x372) - 62_357_495 * k;
                }
            }
            c = b - (seed + 62_357_495) * 341;
            i += 1;
        }
        return Integer.rotateLeft(62_357_495, 23) - c ^ a;
    }

    /**
     * Euclid's algorithm on enlarged magnitudes of a and b, then a mix, so the return is generally
     * not gcd(a, b).
     */
    public long gcdMixed(int a, int b) {
        int m = a ^ b ^ seed;
        int q = 62_357_199;
        int w = Integer.bitCount(m) ^ 0x3b77ecf;
        int t = 2;
        // The body runs twice, with t equal to 1 and then 0 inside it.
        while (t-- > 0) {
            int mix = q - (w * a ^ (Integer.lowestOneBit(m) ^ m));
            q = mix ^ ((w | t) ^ w & 421) + (Integer.reverseBytes(m) ^ mix);
        }
        int p = m - ((Integer.reverse(a) ^ m) + q * w);
        int r = w ^ (w >> (q & 31)) + (seed ^ w);
        int f;
        // 957 is odd, so the product is zero exactly when p + r wraps to 0.
        if ((p + r) * 957 == 0) {
            f = (q + q) * 885;
        } else {
            f = q + (p & 0x377 ^ p);
        }
        int g = p ^ Integer.rotateRight(p, a & 31) + (f + f) * 495;
        int h = r - ((r ^ f) + (r + f) * 581);
        // Long widening avoids overflow for Integer.MIN_VALUE, and the + 1 keeps both operands at
        // least 1 so the loop below always starts with a non-zero divisor.
        long na = Math.abs((long) a) + (g & 0xFF) + 1L;
        long nb = Math.abs((long) b) + (f & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (nb != 0) {
            long t2 = na % nb;
            na = nb;
            nb = t2;
        }
        // The int mix is sign-extended before the XOR, so a negative value flips the upper 32
        // bits.
        return na ^ (g ^ Integer.rotateLeft(f, 17) - h);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation is that prefix;
     * cuts come from bit 1 of a mixed value, not from spaces, which stay inside the pieces.
     */
    public List<String> splitWords(String s) {
        int q = seed;
        int a = Integer.bitCount(q) ^ 0x3b78040;
        int b = 62_357_568;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = t.charAt(i);
            int k = 3;
            while (k-- > 0) {
                a ^= (a + a) * 305 ^ ((seed | q) ^ q & 264);
                q ^= Integer.bitCount(q) ^ a;
            }
            int m = b * q;
            // m ^ (m ^ q) cancels m, so b becomes q.
            b = m ^ (m ^ q);
            int[] vals = new int[] {b >>> (ch & 31), (b + b) * 839};
            int idx = 0;
            while (idx < vals.length) {
                q = (q + vals[idx]) * 619 + q * b;
                idx += 1;
            }
            int s2 = Integer.reverse(q) ^ b;
            int s3 = a ^ s2 + (a ^ seed);
            q += s3 - b - (seed ^ b);
            a = (s3 ^ Integer.reverseBytes(q)) + (Integer.lowestOneBit(b) ^ b);
            sb.append(ch);
            int rr = Integer.rotateLeft(b, 28) ^ q ^ a;
            // A cut follows the current character when bit 1 of the mix is clear.
            if ((rr & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            i += 1;
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Counts keys formed from each trimmed string plus a hex tag 0 to 1f; unlike countStrings, the
     * string's hash code feeds the tag through a.
     */
    public Map<String, Integer> countHashedKeys(String[] s) {
        int q = seed;
        int a = Integer.reverse(q);
        int b = 62_357_271;
        a = a ^ 0x3b77f17;
        int n = (s == null) ? 0 : Math.min(s.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i += 1) {
            String str = s[i];
            int base = (str == null) ? 0 : str.hashCode();
            b = (b + a) * 459 + (a << (q & 31));
            a = a + (a - b ^ (b + a));
            for (int k = 0; k < 3; k += 1) {
                // (b + seed) * 959 wraps, and the signed comparison with b decides the branch on
                // each of the three passes.
                if ((b + seed) * 959 <= b) {
                    a = a + (seed * q ^ (Integer.reverseBytes(q) ^ q));
                } else {
                    a = a - (b ^ k);
                }
            }
            // Evaluated as a ^ (base + b), so a null string contributes base 0.
            a = a ^ base + b;
            String tag = Integer.toHexString((Integer.rotateLeft(b, 14) + a ^ q) & 31);
            String key = (str == null ? "" : str.trim()) + tag;
            Integer cur = out.get(key);
            int c = (cur == null) ? 1 : cur + 1;
            out.put(key, c);
        }
        return out;
    }

    /**
     * Packs two 32-bit halves from at most the first 32 longs, read from index n - 1 down to 0.
     */
    public long checksumLongs(long[] items) {
        int q = seed;
        int a = Integer.bitCount(q) ^ 0x3b77f4e;
        int b = 62_357_326;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int i = 0;
        while (i < n) {
            long lv = items[n - 1 - i];
            // Folds the upper half into the lower half by XOR, so both halves of each long affect
            // the mix.
            int hi = (int) (lv ^ (lv >>> 32));
            int m = b - ((q | a) ^ q & 805);
            for (int k = 0; k < 2; k += 1) {
                a -= m - q;
            }
            a -= Integer.rotateRight(a, q & 31) - (m << (m & 31));
            // a + hi equals hi exactly when a is 0, since addition wraps.
            if ((a + hi) != hi) {
                a ^= Integer.rotateRight(hi, a & 31);
            }
            int w = q + (a - a + (Integer.lowestOneBit(q) ^ q));
            q = w ^ Integer.highestOneBit(seed) ^ w >> (a & 31);
            i += 1;
            b = w + seed;
        }
        // Masking b with 0xFFFFFFFFL keeps the lower half from sign-extending over the upper half.
        return ((long) (Integer.rotateLeft(b, 20) ^ q ^ a) << 32)
                ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Returns a list of key packed longs, clamped to 0..64: key = -5 gives an empty list and key =
     * 100 gives 64 entries.
     */
    public List<Long> listLongs(int key) {
        int a = seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0x3b77fd5;
        int c = 62_357_461;
        List<Long> out = new ArrayList<>();
        int n = Math.max(0, key);
        n = Math.min(64, n);
        int i = 0;
        while (i < n) {
            int m = a + ((a | c) ^ a & 463);
            int t = b ^ ((m | b) ^ m & 412);
            int j = 0;
            while (j < 2) {
                m -= Integer.rotateLeft(c, seed & 31) - (c + t);
                j = j + 1;
            }
            a = m + (c * m + (t ^ i));
            b = t ^ c - t;
            // Shifting c by b's low five bits and comparing with 17 picks the branch; the else
            // branch folds a and seed into b.
            if (c << (b & 31) == 17) {
                c = c ^ a - b ^ (a + b) * 469 - (Integer.lowestOneBit(seed) ^ b);
            } else {
                b ^= seed ^ a;
            }
            // Upper 32 bits come from the shifted mix; the XOR with c masked to unsigned fills the
            // lower 32 bits without sign extension.
            long longVal = ((long) (Integer.rotateLeft(c, 20) + b ^ a)) << 32;
            longVal = longVal ^ (c & 0xFFFFFFFFL);
            out.add(longVal);
            i += 1;
        }
        return out;
    }

    /**
     * Creates a new MixHasher3 on each call and uses its mixSingle(k) result as base; k affects
     * the return value only through base.
     */
    public int mixWithHelper(int k) {
        MixHasher3 helper = new MixHasher3();
        int base = helper.mixSingle(k);
        int x = seed ^ base;
        int a = Integer.bitCount(x) ^ 0x3b77e2e;
        int s = seed;
        // Mixes x, a and seed with constants; the result wraps modulo 2^32.
        int m = x - (a + a) * 609 + ((62_357_038 + s) * 477 ^ 0x2A41732C);
        int r = 62_357_038 - ((m ^ s) + Integer.rotateRight(a, s & 31));
        // Additive operators bind before ^, so this is (rotateLeft(r, 3) + a) ^ (m - (...) +
        // (...)).
        return Integer.rotateLeft(r, 3) + a
                ^ m - (r ^ r ^ (m ^ m)) + ((r >>> (r & 31)) + ((base | a) ^ a & 886));
    }

    /**
     * Pure function of x, y and seed.
     */
    public int combineWithMask(int x, int y) {
        int m = x ^ y ^ seed;
        int a = 62_357_620;
        int w = Integer.bitCount(m) ^ 0x3b78074 ^ ((m | m) ^ m & 219);
        for (int i = 0; i < 2; i += 1) {
            int c = w - ((w | 0x3b78074) ^ w & 538);
            w = c - (Integer.rotateRight(62_357_620, 20) + Integer.rotateLeft(m, c & 31));
        }
        int p = (w ^ w) + ((m | 0x3b78074) ^ m & 140);
        for (int rep = 4; rep > 0; rep -= 1) {
            // p + (a - p) wraps back to a, so p takes a's value before a is XORed with p times
            // rep.
            p += a - p;
            a ^= p * rep;
        }
        // Evaluated as (m + (highestOneBit(p) ^ m ^ ...)) ^ (rotateLeft(a, 23) + p).
        return m + (Integer.highestOneBit(p) ^ m ^ ((a | a) ^ a & 816)) ^ Integer.rotateLeft(a, 23) + p;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character between 32 and 95
     * for each.
     */
    public String encodeAlternate(String s) {
        int q = seed;
        int a = Integer.reverse(q) ^ 0x3b78129;
        int b = 62_357_801;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = t.charAt(n - 1 - i);
            int c0 = a - Integer.rotateRight(q, seed & 31);
            int d = b - ((b + q) * 5 ^ (seed ^ b));
            a = c0 ^ c0 + d;
            int sh = a & 31;
            q = q - Integer.rotateRight(a, sh) + (Integer.rotateRight(a, sh) ^ d - d);
            int e;
            // The product wraps before the signed comparison with a.
            if ((q + a) * 335 < a) {
                e = ((q | q) ^ q & 186) - (seed ^ a);
                a += e + a;
            } else {
                e = d ^ (Integer.lowestOneBit(d) ^ a);
            }
            // The character enters the state here, times 129, so later output chars depend on it.
            b = e + (ch + a) * 129;
            sb.append((char) (((Integer.rotateLeft(b, 15) + a ^ q) & 63) + 32));
            i += 1;
        }
        return sb.toString();
    }

    /**
     * Pure function of v and seed.
     */
    public int finalizeInt(int v) {
        int q = seed ^ v;
        int a = Integer.reverseBytes(q) ^ 0x3b77e69;
        for (int c = 0; c < 2; c += 1) {
            q += q ^ q;
        }
        int b = a + 62_357_057;
        // Only v changes w here; the rest is constant.
        int w = 62_356_992 - ((0x3b77e69 | v) ^ 96);
        int p = w + ((w >> (v & 31)) - (Integer.bitCount(seed) ^ q));
        int r = b + (b + p - seed * q);
        // Evaluated as (rotateLeft(p, 16) + r) ^ q.
        return Integer.rotateLeft(p + (r - r), 16) + r ^ q;
    }
}
