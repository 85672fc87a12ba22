/*
 * Deterministic integer mixers that turn ints, longs, doubles, bytes, strings, int matrices and
 * string maps into hashed ints, packed longs, derived lists, bucket maps, tagged keys, string
 * pieces or scaled arrays. Every method starts from fresh local registers built from the shared
 * seed field and its arguments. It then runs a fixed sequence of wrapping 32-bit additions,
 * multiplications, shifts and rotations over the input and folds the registers into its result. No
 * method writes seed or any other field, so calls can come in any order. Apart from scrambleInt,
 * which also passes its input through HashMixer10.mixOne, the same seed, input and map iteration
 * order always give the same output. Inputs are bounded: arrays to their first 32 elements,
 * strings to their first 64 chars, counts to 0..64 and matrices to 16 by 16, and a null input is
 * handled like an empty one.
 */
package app.hash78;

import app.hash69.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher5 {

    /**
     * Read by every method at call time and mixed into its starting registers and usually into its
     * steps, so two instances holding equal seeds give equal results.
     */
    public int seed;
    public final long salt;

    /**
     * This constructor takes no seed, so a different seed is set by assigning the public field
     * afterwards.
     */
    public MixHasher5() {
        this.seed =  0x000D_A233;
        this.salt = 0x0A95_47E9L;
    }

    /**
     * Maps up to the first 32 ints to a long array of the same length, threading registers a, b
     * and c from one element to the next so each output depends on all earlier inputs. A null
     * array yields an empty array, and elements past index 31 are ignored.
     */
    public long[] chainIntsToLongs(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0A95_4A2C;
        int c = 177556012;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Since a ^ (seed ^ a) equals seed, each element starts with a equal to seed; b and c
            // carry the history from earlier elements.
            a ^= seed ^ a;
            b -= Integer.highestOneBit(b) ^ a;
            // Precedence matters here: & binds tighter than ^, so the subtracted term is (v | c) ^
            // (c & 879), and the element enters the state only through this term.
            c += (a >>> (seed & 31)) - ((v | c) ^ c & 879);

            for (int k = 3; k >= 0; k--) {
                // Tested for k = 3 down to 0 with the current a; the product wraps in 32 bits, so
                // for large a the test can fail even though k is small.
                if ((a + k) * 37 > k) {
                    b -= (a + a) * 855;
                } else {
                    b *= a;
                }
            }
            // Shift binds tighter than &, and & tighter than ^, so the packed word is (mixed int
            // << 32) ^ (c as unsigned 32 bits). For example, a high part of 1 and c = -1 pack to
            // 0x00000001_FFFFFFFF. XOR-ing into acc makes out[i] the XOR of every packed word up
            // to and including i.
            acc ^= (long) (Integer.rotateLeft(c, 15) ^ a ^ b) << 32 ^ c & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates longs from the seed alone, clamped to 0..64 entries, so a negative count gives an
     * empty list and 100 gives 64 entries. The count is also XOR-ed into the starting register, so
     * the list for one count is not in general a prefix of the list for a larger count.
     */
    public List<Long> expandToLongList(int count) {
        int a = seed ^ count;
        int b = Integer.bitCount(a) ^ 0x0A95_4A6D;
        int c = 177556077;
        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            c -= a - b;
            b += b ^ a;
            // Three rounds feed b into a by a right rotation whose amount is b's own low five
            // bits, then replace b with its bit count XOR b minus b squared, all wrapping.
            for (int k = 0; k < 3; k++) {
                a += Integer.rotateRight(b, b & 31);
                b = (Integer.bitCount(b) ^ b) - b * b;
            }
            int sh = a & 31;
            for (int k = 0; k < 2; k++) {
                c += b << sh ^ (c ^ a);
            }
            // Arithmetic shift by c's own low five bits; when c is negative the vacated high bits
            // fill with ones.
            a = c >> (c & 31);
            // High half from (rotated c + b) ^ a, low half from c zero-extended, the same packing
            // the other long-producing methods use.
            long x = (long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xFFFF_FFFFL;
            out.add(x);
        }
        return out;
    }

    /**
     * Scrambles one int: the value first goes through a new HashMixer10 on each call, and the
     * mixed result, XOR-ed with seed, drives a bit reversal, four equal additions, a rotation and
     * a three-way branch. The result therefore depends on HashMixer10.mixOne as well as on seed.
     */
    public int scrambleInt(int value) {
        int mixed = new HashMixer10().mixOne(value);
        int a = seed ^ mixed;
        int b = Integer.reverse(a) ^ 0x0A95_4A24;
        int c = 177556004;

        Integer.highestOneBit(b);
        // Adds the same b ^ a four times, so c grows by four times that term, with wraparound.
        for (int k = 0; k < 4; k++) {
            c += b ^ a;
        }

        int d = b - (b + b) * 365;
        // Subtraction binds before ^, so m is a ^ (rotateLeft(d, d & 31) - c * a).
        int m = a ^ Integer.rotateLeft(d, d & 31) - c * a;
        int n = d + (seed + c);
        int p = c ^ (c ^ mixed);
        int sel = m - m & 3;
        if (sel != 0) {
            if (sel != 1) {
                m = n ^ p ^ ((mixed | n) ^ n & 0x182);
            } else {
                m -= Integer.rotateRight(p, n & 31);
            }
        } else {
            n += ((m | m) ^ m & 0x240) + (Integer.highestOneBit(p) ^ p);
        }
        // Evaluates as (rotateLeft(p, 26) - n) ^ m.
        return Integer.rotateLeft(p, 26) - n ^ m;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is the prefix, the original key
     * and the hex of a running mix, and whose value is String.valueOf of the original, so a null
     * key or value becomes the text null. Registers a and c carry across entries, so a key's
     * suffix depends on every entry before it in the input's iteration order. If two built keys
     * are equal, the later value replaces the earlier one at the first key's position.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String key) {
        int a = seed;
        Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before any mixing; a null prefix is then treated as
        // empty.
        if (in == null) return out;
        if (key == null) key = "";
        int c = 177556001;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            int h = rawKey.hashCode();

            // t is rebuilt each entry from a and c only; the key hash h steers the rotation of c
            // and the branch below.
            int t = Integer.rotateLeft(c, a & 31)
                    - (a + c) * 5
                    - ((Integer.reverse(a) ^ a) + (a - seed));

            int rot = Integer.rotateLeft(c, h & 31);

            // Compares twice the rotation with the key hash; when they differ, rot is replaced by
            // 2t instead.
            if ((rot + rot) == h) {
                t = c - rot - ((h | c) ^ c & 0x2ed);
                c += (Integer.reverse(c) ^ t) - (seed ^ c);
            } else {
                rot = t + t - (t - t);
            }

            c += (rot | t) ^ rot & 0x337;

            // The subtraction wraps, so this tests 32-bit results rather than true magnitudes.
            if (t - c <= c) {
                a = rot ^ c - rot;
            } else {
                a = rot + (rot >>> (seed & 31));
            }
            int value = Integer.rotateLeft(c, 7) + t ^ a;
            // Integer.toHexString prints the suffix as unsigned lowercase hex without leading
            // zeros, for example 255 as ff and -1 as ffffffff, so suffixes run from 1 to 8
            // characters.
            String mixKey = key + rawKey + Integer.toHexString(value);
            out.put(mixKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds up to the first 32 longs into one long, walking from the last kept index down to 0, so
     * reordering the input changes the result. Each long is first reduced to an int by XOR-ing its
     * high and low halves; a null or empty array returns the packing of the starting registers.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int y = Integer.reverse(seed) ^ 0x0A95_4A6E;
        int z = 177556078;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // With 40 elements, len is 32 and this reads indices 31, 30, ..., 0; elements 32 to 39
            // never take part.
            long v = values[len - 1 - i];
            // (int) (v ^ v >>> 32) keeps the low 32 bits of high XOR low, so 0x00000001_00000001
            // folds to 0.
            int s = z - ((seed + y) * 997 ^ (x ^ (int) (v ^ v >>> 32)));

            for (int k = 0; k < 4; k++) {
                x = (s | y) ^ s & 0x1a0;
            }

            int t = s - y * y;
            // y combines a seed-dependent rotation of t with an unsigned shift of its previous
            // value.
            y = Integer.rotateRight(t, seed & 31) + (y >>> (t & 31));
            z = t + y - seed * t ^ t;

            for (int k = 2; k > 0; k--) {
                // Runs for k = 2 then 1; the branch taken depends on z as left by the previous
                // pass.
                if ((Integer.reverse(z) ^ z) < k) {
                    z += y - seed + (z >>> (x & 31));
                } else {
                    x += (seed + z) * 637 - (z << (x & 31));
                }
            }
        }
        int l = Integer.rotateLeft(z, 13) - y ^ x;
        // High half from (rotated z - y) ^ x, low half z zero-extended.
        return (long) l << 32 ^ z & 0xFFFF_FFFFL;
    }

    /**
     * Splits the first 64 chars into consecutive pieces, ending a piece after a char whenever bit
     * 1 of the mixed tag is 0. Each piece holds at least one char, and the pieces concatenated
     * equal the first 64 chars of the input; null or empty text returns an empty list.
     */
    public List<String> chunkString(String text) {
        int a = seed;
        Integer.bitCount(a);
        int c = 177556096;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = c * a;
            int q = c + (p ^ c);
            int r = a + (p * a ^ a + p);
            a = r ^ (Integer.highestOneBit(q) ^ r);
            // The char enters the state only here, so the cut points depend on every earlier char
            // as well as on the current one.
            c = q - ch + ((a | a) ^ a & 0x16e);

            cur.append(ch);
            int tag = Integer.rotateLeft(c, 6) - p ^ a;

            // The char is appended before the test, so a cut closes the piece that contains it and
            // the next char starts a new piece.
            if ((tag & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the trailing piece that no cut closed; it is never empty when added.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Hashes the first 64 chars in order to one int, with value XOR-ed into the starting state so
     * the same text gives different results for different values. A null string hashes like an
     * empty one, which returns the fold of the starting registers.
     */
    public int hashStringSeeded(String text, int value) {
        int a = value ^ seed;
        int b = Integer.reverse(a) ^ 0x0A95_4890;
        int c = 177555600;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Precedence gives (a - seed) ^ (c - seed); b is rebuilt from a and c for each char,
            // so its earlier value matters only through them.
            b = a - seed ^ c - seed;

            int m;
            // Wrapping subtraction: a b near Integer.MIN_VALUE can wrap to a large positive
            // difference and take the else branch.
            if (b - seed <= 21) {
                m = a ^ Integer.rotateLeft(c, b & 31);
                b -= (c | b) ^ c & 0x2c2 ^ (b + b) * 857;
            } else {
                m = a ^ (a << (c & 31)) + (a << (seed & 31));
            }
            int d = c ^ b * ch - ((m | m) ^ m & 0x3d8);
            a = m - (((m | d) ^ m & 0x1ed) + (d - seed));
            // The rotation amount is the char's low five bits, so 'A' (65) rotates by 1.
            c = Integer.rotateRight(b, ch & 31);
        }

        return Integer.rotateLeft(c, 31) - b ^ a;
    }

    /**
     * Combines two ints into one. x and y first meet only through x ^ y ^ seed, but x is used
     * again on its own later, so swapping the arguments generally changes the result.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x0A95_4A07;
        int c = 177555975 - Integer.rotateLeft(177555975, b & 31);

        // Runs exactly once with k = 0, so the test is just c != b.
        for (int k = 0; k < 1; k++) {
            if (c - k != b) {
                c ^= (a | b) ^ a & 154;
            } else {
                b += (a >> (b & 31));
            }
        }

        int d = c - (a + x) + Integer.rotateLeft(b, x & 31);
        // (b | b) ^ (b & 649) is compared with a; both branches also evaluate & before ^.
        int e = (((b | b) ^ b & 649) < a) ? (a & 702) ^ (a | d) : a - ((seed + d) * 835 ^ ((d | b) ^ d & 138));

        // Evaluates as ((x + e) ^ e) ^ (rotateLeft(d, 9) - b).
        return (x + e) ^ e ^ Integer.rotateLeft(d, 9) - b;
    }

    /**
     * Returns the last position among the first 32 elements whose running mix equals target, or -1
     * for a null, empty or unmatched array. The mix at position i depends on target, seed and
     * every element up to i, so a match does not mean values[i] equals target.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x0A95_4AF2;
        int c = 177556210;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // Overwritten on each match, so the latest match wins; the loop never stops early.
        int lastIndex = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            b -= seed + a;
            int d = a & 459 ^ (a | c);

            for (int k = 0; k < 3; k++) {
                b -= ((b | d) ^ b & 354)
                        - Integer.rotateRight(c, c & 31);
            }

            // c * c wraps, yet c * c equals c only when c is 0 or 1, so only those two values take
            // the else branch.
            if ((c * c) != c) {
                d -= (c + b) * 401;
                b += Integer.reverse(seed) ^ d;
            } else {
                c += ((b | v) ^ b & 832) + (c + c) * 993;
            }

            c -= b - d + (b ^ c);
            a = d + (v + b ^ seed * c);

            // The mix is compared with the whole target int, bit for bit.
            int mix = Integer.rotateLeft(c, 17) ^ a ^ b;
            if (mix == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Produces a prefix sum: out[i] is the running total of one packed long per element over the
     * first 32 ints, so each entry depends on all earlier ones. The long sum wraps on overflow
     * without an exception.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0A95_48D0;
        int c = 177555664;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];

        long running = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // Three rounds fold the element into c by multiplication, so an element of 0 drops
                // that product term from t.
                int t = c + (c * v ^ Integer.rotateRight(c, c & 31));
                c = t + ((b >> (t & 31)) - t * b);
            }
            // Expands to c - ((c ^ a) - (v ^ a)), so the element also reaches u directly.
            int u = c - ((c ^ a) - (v ^ a));
            for (int k = 2; k > 0; k--) {
                int w = b ^ a * b;
                b = w - (((a | w) ^ a & 0x262) - Integer.rotateRight(u, a & 31));
            }
            c = u ^ (b + a) * 779;
            b -= Integer.rotateRight(b, c & 31);

            // Adds the packed word instead of XOR-ing it as chainIntsToLongs does; the high half
            // comes from (rotated c + b) ^ a and the low half from c unsigned.
            running += (long) (Integer.rotateLeft(c, 13) + b ^ a) << 32 ^ c & 0xFFFF_FFFFL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Distributes up to the first 32 ints into buckets 0 to 8 chosen by a running mix, walking the
     * input from the last kept element back. Only buckets that receive an element appear, the
     * TreeMap returns them in ascending key order, and each list holds v ^ b rather than the input
     * value, in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByNine(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0A95_49E4;
        int c = 177555940;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int t = a - (a - a);
            for (int k = 0; k < 4; k++) {
                // Four passes: while t - b <= c, t drops by seed; otherwise c is updated, which
                // can change the outcome of the next pass.
                if (t - b <= c) {
                    t -= seed;
                } else {
                    c += (t << (c & 31)) - Integer.rotateRight(b, k & 31);
                }
            }
            int sh = b & 31;
            // The shift runs before & 3, giving 0..3; values 2 and 3 share the first branch.
            int sel = b >> sh & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b += c - t ^ t - seed;
                } else {
                    t = ((b | b) ^ b & 0x2dd) - (c >>> sh);
                }
            } else {
                c ^= Integer.rotateRight(b, sh) - (t >> (t & 31));
            }

            int m = (seed + c) * 581;
            int vs = v & 31;
            a = t + (m + (b >>> vs));
            c += b ^ b;
            b += Integer.rotateRight(c, vs) ^ ((c | b) ^ c & 0x394);
            int mix = Integer.rotateLeft(c, 7) - b ^ a;
            // Clearing the sign bit keeps the remainder in 0..8; for mix = -1 this is 2147483647 %
            // 9 = 1.
            int bucket = (mix & Integer.MAX_VALUE) % 9;

            // Creates a bucket's list on first use, so no empty lists are stored.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the element XOR the b just computed for it, not the element itself.
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Same shape as bucketByNine with 16 buckets: elements are taken from the last kept index
     * back, placed under keys 0 to 15 of a TreeMap, and stored as v ^ y.
     */
    public Map<Integer, List<Integer>> bucketBySixteen(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x0A95_491C;
        int a = 177555740;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int[] d = new int[3];
            int v = values[len - 1 - i];

            int t = Integer.rotateLeft(a, x & 31) + (Integer.rotateRight(a, y & 31) - (seed ^ a));
            a ^= y * t;
            // y is shifted left by the element's low five bits, so 32 or 64 leaves y unchanged
            // while 33 doubles it.
            y <<= v & 31;
            int sh = t & 31;
            d[0] = Integer.rotateRight(a, sh);
            d[1] = (a | y) ^ a & 755;
            d[2] = Integer.rotateRight(t, y & 31);
            // Subtracts a term built from each of the three precomputed values in turn, all
            // wrapping.
            for (int k = 0; k < 3; k++) {
                y -= (Integer.highestOneBit(a) ^ a) + d[k] * a;
            }
            x = t ^ Integer.rotateRight(y, sh) - ((t | y) ^ t & 203);
            int r = Integer.rotateLeft(a, 1) ^ x ^ y;
            // With the sign bit cleared, % 16 equals r & 15, the low four bits; r = -1 gives 15.
            int bucket = (r & Integer.MAX_VALUE) % 16;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) / (|b| + 1), where k is a mixed 7-bit
     * value in 0..127 and b is a register updated from the low 32 bits of each double's bit
     * pattern. The factor is always positive, so signs are kept, zero stays zero, and NaN or
     * infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0A95_4A99;
        int c = 177556121;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double d = input[i];
            long x = Double.doubleToLongBits(d);
            // Only the low half of the bit pattern feeds the mix, so doubles that differ only in
            // sign or exponent bits follow the same path here.
            int xi = (int) x;

            // a and c are updated without looking at the element, so their values at step i depend
            // only on seed and i; the input reaches the factor only through b.
            for (int k = 3; k > 0; k--) {
                int t = a + (c * c + (Integer.lowestOneBit(seed) ^ a));
                a = t + ((t << (seed & 31)) - (c >> (k & 31)));
            }

            c = a - c - (a + a);
            b -= Integer.bitCount(xi) ^ a ^ c * c;
            // Math.abs on the double avoids the int overflow of Math.abs(Integer.MIN_VALUE), and +
            // 1.0 keeps the divisor at least 1. For example, 2.0 with k = 3 and b = -7 gives 2.0 *
            // 4 / 8 = 1.0. The multiplication runs first, so a very large finite input can become
            // infinity before the division.
            double scaled = input[i] * (((Integer.rotateLeft(c, 24) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
            out[i] = scaled;
        }

        return out;
    }

    /**
     * Counts up to the first 32 strings under keys built from the trimmed text plus a hex suffix
     * from 0 to 1f taken from a running mix; a null element uses empty text and hash 0. The suffix
     * depends on state carried from earlier elements, so equal strings at different positions may
     * land under different keys. Keys keep first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0A95_492A;
        int c = 177555754;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = values[i];
            // The mix sees only the string's hashCode while the key uses its trimmed text, so " a"
            // and "a" mix differently but can still share a key.
            int h = (s == null) ? 0 : s.hashCode();

            int t = a + (Integer.bitCount(b) ^ a);
            int m = t ^ c * h + (t - b);
            int sh = m & 31;
            // Rotates m by its own low five bits; the test is a signed comparison with b.
            if (Integer.rotateLeft(m, sh) >= b) {
                c -= (b << (h & 31)) - (c >>> sh);
                b -= (b >>> (seed & 31)) + (m << (seed & 31));
            } else {
                m = (seed | b) ^ b & 454 ^ c + c;
            }
            for (int k = 0; k < 3; k++) {
                b -= seed * m;
            }
            a = m ^ (m >> (h & 31) ^ ((c | m) ^ c & 447));
            c ^= c << (a & 31) ^ a + c;

            String key = s == null ? "" : s.trim();
            int bin = Integer.rotateLeft(c, 10) ^ a ^ b;
            // Masking to five bits limits the suffix to 0..31, printed as 0 to 1f.
            int binnedKey = (bin & 31);
            key += Integer.toHexString(binnedKey);

            Integer prev = counts.get(key);
            // A first occurrence stores 1; later ones add 1 to the stored count.
            counts.put(key, (prev == null) ? (0 + 1) : (prev + 1) );
        }

        return counts;
    }

    /**
     * Mixes one int in a single pass with no loop; a starts from the bit count of seed ^ v, a
     * number from 0 to 32, XOR-ed with a constant.
     */
    public int mixSingle(int v) {
        int a = Integer.bitCount(seed ^ v) ^ 0x0A95_49CA;
        int b = 177555914 + Integer.rotateLeft(a, v & 31);
        int c = seed;

        int t = a ^ v ^ a + c;
        int u = a * v;
        int mix = (v + a) * 555 ^ ((b ^ (b + v ^ b - t)) - ((c + t) * 695 ^ u) ^ a);
        int r;
        // Only when mix + t is exactly 30 does the second branch run; the first branch also moves
        // a by an unsigned shift of t before the return.
        if (mix + t != 30) {
            r = mix ^ t >>> (a & 31);
            a += t >>> (r & 31);
        } else {
            r = mix + ((t << (a & 31)) + u);
        }
        // Evaluates as (rotateLeft(r, 14) - a) ^ t, with a as possibly updated above.
        return (Integer.rotateLeft(r, 14) - a) ^ t;
    }

    /**
     * Returns the sorted mixed values of the first 32 ints, not the inputs: each element is mixed
     * with state carried from earlier elements, then the whole array is insertion-sorted
     * ascending, or descending when descending is true.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int a = seed;
        int b = 0x0A95_4A97 ^ Integer.reverseBytes(a);

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            // An arithmetic shift of b by seed's low five bits, recomputed for each element.
            int c = b >> (seed & 31);
            // The selector is (a - v) & 3; the value 3 matches no case and leaves b and c
            // unchanged.
            switch ((a - v) & 3) {
                case 0: b += (c + c) * 263; break;
                case 1: c += a * b ^ Integer.rotateRight(a, v & 31); break;
                case 2: b ^= a + v; break;
            }
            a = (v + b) * 807;
            int d = c - (Integer.reverse(a) ^ b);
            b -= d - d - (seed ^ b);
            for (int k = 0; k < 4; k++) {
                d ^= (Integer.lowestOneBit(d) ^ b) - (d + a);
            }
            out[i] = Integer.rotateLeft(d, 3) + b ^ a;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons move only larger entries, or smaller ones when descending, so
            // equal values keep their order; with at most 32 entries the quadratic worst case
            // stays small.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Maps up to the first 32 bytes to as many output bytes, each the low eight bits of a running
     * mix that starts from seedValue XOR seed. Each output depends on all earlier input bytes, so
     * the same byte at different positions generally maps differently.
     */
    public byte[] transformBytes(byte[] input, int seedValue) {
        int a = seedValue ^ seed;
        int b = Integer.reverse(a) ^ 0x0A95_4934;
        int c = 177555764;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte x = input[i];
            b += seed + a ^ c - b;
            for (int k = 0; k < 2; k++) {
                // Tested for k = 0 and 1; the first branch overwrites b with c shifted left by
                // seed's low five bits.
                if ((b - a) != k) {
                    b = c << (seed & 31);
                } else {
                    b -= (a | b) ^ a & 957;
                }
            }
            // The byte is sign-extended before Integer.reverse, so (byte) -1 reverses to -1 while
            // (byte) 1 reverses to Integer.MIN_VALUE.
            a += Integer.reverse(x) ^ b;
            int sh = a & 31;
            c -= a - c ^ Integer.rotateLeft(c, sh);

            // The rotation followed by & 3 gives an operation selector from 0 to 3.
            int op = Integer.rotateLeft(c, b & 31) & 3;
            switch (op) {
                case 0 -> c ^= b - b - ((b | b) ^ b & 358);
                case 1 -> c += Integer.rotateLeft(a, sh);
                case 2 -> a ^= b * b;
                case 3 -> a += b >> (c & 31);
                default -> c = (seed + a) * 607 + c * b;
            }

            // The cast keeps only the low eight bits; a mixed int of 0x1234 becomes the byte 0x34.
            byte y = (byte) (Integer.rotateLeft(c, 3) ^ a ^ b);
            out[i] = y;
        }

        return out;
    }

    /**
     * Builds two offset magnitudes from x and y, runs Euclid's algorithm on them, and XORs their
     * greatest common divisor with a mixed int. Widening to long before Math.abs makes
     * Integer.MIN_VALUE give 2147483648 instead of staying negative.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x0A95_4B25;
        int c = b - ((0x0A95_4B25 ^ a) - Integer.rotateLeft(b, b & 31));
        int d = a - 641601;
        int e = 257 - c ^ 0x321 ^ (d ^ c);
        // Adding the masked register and 1 keeps p and q between 1 and 2147483904, so neither
        // starts at zero and the loop below always runs.
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        long q = Math.abs((long) y) + (e & 0xff) + 1L;

        // Euclid's algorithm on the two offset magnitudes
        while (q != 0L) {
            long mod = q;
            // With p = 12 and q = 18, the pairs go (18, 12), (12, 6), (6, 0), leaving p = 6.
            q = p % mod;
            p = mod;
        }
        // Precedence makes the int d ^ (rotateLeft(e, 7) - c); it is sign-extended to long before
        // the XOR, so a negative value flips all high 32 bits of the gcd.
        return p ^ (d ^ Integer.rotateLeft(e, 7) - c);
    }

    /**
     * Same gcd-then-mix scheme as gcdMix, but the offsets come from registers run through four
     * rounds, and the final mix uses h, m and g.
     */
    public long euclidMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x0A95_47F3;
        int c = 177555443;

        for (int i = 3; i >= 0; i--) {
            c -= ((c | a) ^ c & 487) + (a - c);
            a = (a ^ c) + (c - i);
        }

        int d = c ^ (Integer.lowestOneBit(a) ^ b);
        int rot = Integer.rotateLeft(a, a & 31);
        int e = a + (rot + (d + seed) * 27);
        int f = e ^ ((d | b) ^ d & 539 ^ seed * e);
        int g = b ^ (b ^ f ^ b >>> (b & 31));
        int h = d + x;
        int m;
        // h equals d exactly when x is 0, so x = 0 selects the second formula for m.
        if (h != d) {
            m = (Integer.reverseBytes(f) ^ g) - (f + x) * 831;
        } else {
            h = d;
            m = f - (d - g);
        }

        // As in gcdMix, the offsets keep both operands at least 1, so Euclid's loop always starts.
        long p = Math.abs((long) x) + (m & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;

        // Euclid's algorithm on the two offset magnitudes
        while (q != 0L) {
            long mod = q;
            q = p % mod;
            p = mod;
        }
        // The int term is sign-extended to long before the XOR with the gcd.
        return p ^ (Integer.rotateLeft(h, 19) ^ m ^ g);
    }

    /**
     * Rebuilds the map with keys of tag + original key + hex of a mix and values of String.valueOf
     * the originals, in the input's iteration order. Registers a, b and c run across entries and
     * the key hash enters only at the end of each step, so the suffix depends on earlier entries
     * too; equal built keys keep the later value.
     */
    public Map<String, String> digestMapKeys(Map<String, String> in, String tag) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0A95_4B83;
        int c = 177556355;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            int h = rawKey.hashCode();

            int t = c + (Integer.highestOneBit(a) ^ c);
            int u = t + t * b;
            b ^= (a + u) * 119;

            int mix = (a + b) * 387;
            // The selector is ((a + b) * 387) & 3; only cases 2 and 3 change a, and 0 matches no
            // case.
            switch (mix & 3) {
                case 1: Integer.reverse(b); break;
                case 2: a -= b * b + (u + b); break;
                case 3: a = Integer.rotateRight(u, seed & 31); break;
            }

            int w = (a << (b & 31)) - (Integer.reverseBytes(h) ^ b);
            // Arithmetic shift of a by the hash's low five bits, minus h * w, all wrapping.
            c = w + ((a >> (h & 31)) - h * w);
            int hh = Integer.rotateLeft(c, 4) - b ^ a;
            out.put(tag + rawKey + Integer.toHexString(hh), String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Splits the first 64 chars like chunkString but cuts after a char when the low two bits of
     * its tag are both 0; pieces are never empty and concatenate back to the first 64 chars.
     */
    public List<String> chunkStringAlt(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0A95_4981;
        int c = 177555841;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Simplifies to Integer.reverse(ch), which moves the char's bits to the high end of t.
            int t = b ^ (Integer.reverse(ch) ^ b);
            int u = a + (b + ch) + (seed * c ^ t + t);
            b = t * c;
            for (int k = 0; k < 3; k++) {
                c += (u ^ c) - (Integer.lowestOneBit(b) ^ b);
            }
            a = u ^ (Integer.highestOneBit(u) ^ b);

            // Multiplication binds before &, so the selector is ((a + b) * 525) & 3, choosing one
            // of four updates.
            switch ((a + b) * 525 & 3) {
                case 0: c -= b - seed; break;
                case 1: a = a * c ^ b << (a & 31); break;
                case 2: c -= c - c + (b >>> (c & 31)); break;
                case 3: c = (seed + a) * 65; break;
            }

            cur.append(ch);
            int tag = Integer.rotateLeft(c, 3) - b ^ a;
            if ((tag & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Reduces the first 64 chars to one int, reading from index n - 1 down to 0; for longer text
     * this is the kept prefix processed backwards, not the last 64 chars. s XOR seed starts the
     * state.
     */
    public int reduceString(String str, int s) {
        int x = s ^ seed;
        int y = Integer.reverse(x) ^ 0x0A95_4984;
        int z = 177555844;

        String text = (str == null) ? "" : str;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int t = y + ((z | z) ^ z & 344);
            int u = (x >> (z & 31)) + (t & 129 ^ (t | x));

            // u is reset to x ^ c in every round, so the three rounds differ only through the
            // growing z.
            for (int k = 0; k < 3; k++) {
                u = x ^ c;
                z += u + z - (u << (x & 31));
            }

            // Precedence gives (x * x) ^ (u >> (x & 31)) ^ u.
            y = x * x ^ u >> (x & 31) ^ u;
            z += Integer.rotateRight(z, c & 31);
        }

        return Integer.rotateLeft(z, 11) - y ^ x;
    }

    /**
     * Returns the last index among the first 32 whose running mix equals needle, or -1; needle
     * also seeds b, and each mix depends on every earlier element.
     */
    public int lastIndexOfMatch(int[] values, int needle) {
        int b = Integer.reverse(seed ^ needle) ^ 0x0A95_4AAC;
        int c = 177556140;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = (b >> (c & 31)) ^ v;
            b -= b >> (b & 31) ^ (Integer.reverse(c) ^ t);

            for (int k = 0; k < 3; k++) {
                // Three wrapping updates of c that reuse the same t and b.
                c -= (c + c) * 169 - t * b;
            }
            int mix = t ^ Integer.rotateLeft(c, 25) ^ b;
            if (mix == needle) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Mixes one int through a fixed three-round loop; s XOR seed is the only input, and every
     * other term comes from it, seed and constants.
     */
    public int rotateMix(int s) {
        int x = s ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x0A95_4865;
        int z = y + (0x0A95_4825 ^ y + y);

        int n = 177555557 - ((z + 177555557) * 27 ^ ((x | 0x0A95_4865) ^ x & 468));
        z = z ^ x * n;
        int m = Integer.rotateLeft(x, seed & 31);
        int k = 3;
        while (k > 0) {
            // Each of the three rounds feeds the current m into z.
            m -= n + m;
            z ^= Integer.reverseBytes(seed) ^ m;
            k--;
        }

        // Evaluates as m ^ (rotateLeft(n, 30) - z).
        return m ^ Integer.rotateLeft(n, 30) - z;
    }


    /**
     * Builds an eight-bin histogram over the first 64 chars read backwards: each char picks a bin
     * from a running mix and adds 1 to 4 to it. The bins therefore sum to between n and 4n for n
     * chars read; a null or empty string gives eight zeros.
     */
    public int[] histogramChars(String str) {
        int x = Integer.reverse(seed) ^ 0x0A95_4BA5;
        int y = 177556389;
        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[8];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            y ^= y ^ x;
            int sh = y & 31;
            int p = x * y + (x >> sh);
            // Only the char's low five bits set the shift here, while the full char value enters x
            // below.
            int cs = c & 31;
            int q = x - (x << cs);
            int r = p ^ p << sh;
            x = (y >>> cs) - (q + q - r * r + c) * 419;
            int xx = Integer.rotateLeft(y, 9) + x ^ r;
            // With the sign bit cleared, the remainder is 0 to 7, the same as the low three bits.
            int b = (xx & Integer.MAX_VALUE) % 8;
            // (x & 3) + 1 is always between 1 and 4.
            bins[b] += (x & 3) + 1;
        }

        return bins;
    }

    /**
     * Folds up to the first 32 longs from the last kept index back into x and y, each long first
     * reduced to high XOR low, and packs x ^ y with a rotated constant into the high half of the
     * result.
     */
    public long foldLongsAlt(long[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x0A95_497E;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            x ^= (int) (v ^ v >>> 32);
            int t = (seed | x) ^ x & 135;
            y = t + (Integer.rotateLeft(x, t & 31) - (177555838 << (x & 31)));

            for (int k = 0; k < 3; k++) {
                // Three passes of a signed comparison; the branch can change between passes as x
                // or y moves.
                if ((Integer.highestOneBit(x) ^ x) >= y) {
                    x += (y ^ y) + (y >>> 30);
                } else {
                    y -= y - y - (Integer.lowestOneBit(x) ^ 0x0A95_497E);
                }
            }

            // The low two bits of reversed seed XOR y; values 2 and 3 both take the default
            // update.
            int type = 3 & (Integer.reverseBytes(seed) ^ y);
            switch (type) {
                case 0: x += Integer.reverseBytes(177555838) ^ x; break;
                case 1: {
                    int sh = y & 31;
                    y += (y >> sh) - (y << sh);
                    break;
                }
                default: y += x ^ 0x0A95_497E; break;
            }
        }

        return (long) (Integer.rotateLeft(177555838, 31) ^ x ^ y) << 32 ^ 177555838 & 0xFFFF_FFFFL;
    }


    /**
     * Rebuilds the map as tag + key + hex suffix mapped to String.valueOf the value, in the
     * input's iteration order, with a and b updated from each key's hash and carried to the next
     * entry.
     */
    public Map<String, String> mixMapKeys(Map<String, String> in, String tag) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0A95_4880;
        int c = 177555584;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            int h = rawKey.hashCode();

            // The key hash enters b and a straight away, so each suffix reflects this key and all
            // earlier ones.
            b = (b + c) * 423 - (c + h) * 63;
            int sq = c * c;
            int t = a + (sq - (h ^ a));
            a = t ^ sq - (b ^ t);

            // The selector is masked to 0..3, so one of the four numbered cases runs.
            switch ((Integer.reverse(c) ^ a) & 3) {
                case 0: b ^= (Integer.lowestOneBit(c) ^ c) - (b + c); break;
                case 1: b += Integer.lowestOneBit(b) ^ a ^ a - c; break;
                case 2: {
                    int u = b + c;
                    c ^= u - u;
                    break;
                }
                case 3: b -= (c + a) * 403; break;
                default: a ^= c ^ a; break;
            }

            // Evaluates as (rotateLeft(c, 31) + b) ^ a; a 31-bit left rotation equals a one-bit
            // right rotation.
            int hh = Integer.rotateLeft(c, 31) + b ^ a;
            out.put(tag + rawKey + Integer.toHexString(hh), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same key-rewriting scheme with x, y and z carried across entries and two inner rounds per
     * entry that mix y with x, z and seed.
     */
    public Map<String, String> foldMapKeys(Map<String, String> in, String tag) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x0A95_49BC;
        int z = 177555900;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            int h = rawKey.hashCode();

            int t = x - Integer.rotateLeft(x, z & 31);
            y ^= (z + z) * 127 - Integer.rotateRight(z, y & 31);
            int u = z * h + (t & 0x65 ^ (z | t));
            z = y + y ^ (Integer.reverseBytes(u) ^ u);
            // z - z cancels, so x becomes y shifted right arithmetically by the key hash's low
            // five bits.
            x = z - z + (y >> (h & 31));
            for (int i = 0; i < 2; i++) {
                // The round index enters through (z + i), so the two rounds differ even when x and
                // z are unchanged.
                y = y ^ ((y + seed) * 685 ^ x >> (x & 31)) ^ (z + i) * 637 + (Integer.reverseBytes(seed) ^ x);
            }

            int hh = Integer.rotateLeft(z, 13) - y ^ x;
            out.put(tag + rawKey + Integer.toHexString(hh), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes the first 64 chars read backwards, starting from s XOR seed; each char is added to z
     * before being XOR-ed into x.
     */
    public int hashStringFolded(String str, int s) {
        int x = s ^ seed;
        int y = Integer.bitCount(x) ^ 0x0A95_493B;
        int z = 177555771;

        String t = (str == null) ? "" : str;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);

            for (int k = 0; k < 3; k++) {
            }
            Integer.bitCount(z);
            // Precedence makes this x ^= (c + z).
            x ^= c + z;
            // & binds before ^, so ((z | y) ^ (z & 0x222)) ^ x is subtracted from z.
            z -= ((z | y) ^ z & 0x222) ^ x;
        }

        // Evaluates as (rotateLeft(z, 9) + y) ^ x.
        return Integer.rotateLeft(z, 9) + y ^ x;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|b| + 1) with k in 0..127, as in
     * scaleDoubles, but here the low 32 bits of each double feed t and through it a, c and the
     * factor.
     */
    public double[] weighDoubles(double[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0A95_4B00;
        int c = 177556224;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double d = input[i];
            long x = Double.doubleToLongBits(d);
            int xi = (int) x;
            int t = c ^ (b + b) * 939 + (Integer.reverseBytes(seed) ^ c);
            // Three rounds subtract a + xi from t; b changes from itself and a and does not see
            // the element in this loop.
            for (int k = 3; k > 0; k--) {
                t -= a + xi;
                b += (b << (seed & 31)) - (a ^ b);
            }

            a += (xi + t) * 661;
            c = t ^ ((b | b) ^ b & 843) - ((seed | a) ^ a & 466);
            // Math.abs on a double keeps the divisor positive even when b is Integer.MIN_VALUE.
            double scaled = input[i] * (((Integer.rotateLeft(c, 4) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
            out[i] = scaled;
        }

        return out;
    }

    /**
     * Another scaling pass with registers x, y and z; the divisor is |y| + 1 and the numerator a
     * 7-bit mix plus 1, so the factor is always positive.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x0A95_4A11;
        int z = 177555985;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double d = input[i];
            long bits = Double.doubleToLongBits(d);
            int b = (int) bits;
            // Only the low five bits of the double's low word choose the rotation of y.
            z = z + (((x | y) ^ x & 936) - Integer.rotateRight(y, b & 31)) ^ x;
            // (y * z) & 3 picks one of four updates.
            switch (y * z & 3) {
                case 0: y -= Integer.reverseBytes(x) ^ z; break;
                case 1: x -= seed + x ^ y + x; break;
                case 2: z ^= z ^ y ^ (x ^ y); break;
                case 3: y ^= z ^ x; break;
                default: break;
            }
            y += (Integer.highestOneBit(z) ^ x) - (z - z);
            double scaled = input[i] * (((Integer.rotateLeft(z, 24) ^ x ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
            out[i] = scaled;
        }

        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs; s counts down from n - 1 to 0, so the last element
     * always uses s = 0, where every term multiplied by s vanishes.
     */
    public List<Long> expandToLongListAlt(int count) {
        int x = seed ^ count;
        int y = Integer.reverseBytes(x) ^ 0x0A95_4875;
        int z = 177555573;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int s = (n - 1 - i);
            int t = y * s - (y - seed);
            // t + z == z holds exactly when t is 0, even with wraparound.
            if (t + z == z) {
                x = x * s ^ ((t | x) ^ t & 527);
            }

            int u = x + (x - x);
            y = t ^ seed;
            int w = (u + y) * 59;
            x = u ^ (y ^ w) - ((s | y) ^ y & 454);
            z = w ^ ((x | seed) ^ x & 392) + (w + w) * 241;
            long v = (long) (Integer.rotateLeft(z, 15) + y ^ x) << 32 ^ z & 0xFFFF_FFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs in index order, unlike foldLongs, each reduced to high XOR
     * low, into x, y and z, then packs the result.
     */
    public long foldLongsTwo(long[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x0A95_4857;
        int z = 177555543;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            int f = (int) (v ^ v >>> 32);

            int t = x + Integer.rotateLeft(y, z & 31);
            int k = z + (Integer.rotateLeft(y, y & 31) ^ ((t | f) ^ t & 365));
            int u = t - Integer.rotateLeft(y, seed & 31);

            // (f + u) & 3 picks one of four updates; case 2 changes u, which then feeds z.
            switch ((f + u) & 3) {
                case 0: y *= k; break;
                case 1: y = (y ^ u) - (y & 175 ^ (seed | y)); break;
                case 2: u -= (y + y) * 545; break;
                case 3: k += seed ^ u; break;
            }

            z = k - (Integer.reverseBytes(seed) ^ u ^ Integer.rotateRight(k, u & 31));

            // Runs once with r = 0.
            for (int r = 0; r < 1; r++) {
                if (y + r < u) {
                    y ^= u << (seed & 31);
                } else {
                    u += (z >> (r & 31)) + (z << (u & 31));
                }
            }
            x = (y | z) ^ y & 836;
        }

        return (long) (Integer.rotateLeft(z, 15) + y ^ x) << 32 ^ z & 0xFFFF_FFFFL;
    }

    /**
     * Digests up to 16 rows and up to 16 columns per row into one long, row by row; a null matrix
     * yields the packing of the starting registers, and rows may differ in length.
     */
    public long digestMatrix(int[][] matrix) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x0A95_486E;
        int z = 177555566;

        int rowsCount = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowsCount; i++) {
            int[] row = matrix[i];
            // A null row leaves x, y and z as they were, so it gives the same digest as an empty
            // row.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];

                y += z * seed + ((y | z) ^ y & 929);
                // x ^ x is 0, so t starts at 0 for every cell.
                int t = x ^ x;
                z = z ^ z ^ ((t | z) ^ t & 457);

                // ((z + t) * 765) & 3 picks one of four updates, two of which read the cell value
                // v.
                switch ((z + t) * 765 & 3) {
                    case 0: y = (y << (v & 31)) + (Integer.highestOneBit(t) ^ z); break;
                    case 1: z = y * t; break;
                    case 2: z -= Integer.lowestOneBit(v) ^ z; break;
                    case 3: t -= t - v ^ ((seed | z) ^ z & 353); break;
                }

                x = t ^ (Integer.reverse(y) ^ t);
            }
        }
        return (long) (Integer.rotateLeft(z, 21) + y ^ x) << 32 ^ z & 0xFFFF_FFFFL;
    }

    /**
     * Rebuilds the map as tag + key + hex suffix mapped to String.valueOf the value, with x, y and
     * z carried across entries and three rounds per entry before the key hash enters.
     */
    public Map<String, String> tagMapKeys(Map<String, String> in, String tag) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x0A95_4AA9;
        int z = 177556137;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            int h = rawKey.hashCode();

            int t = x + ((x | x) ^ x & 0x7f);
            // Three rounds with i = 2, 1, 0; they depend on x, y and z only, not on the current
            // key.
            for (int i = 2; i >= 0; i--) {
                t = (t + y) * 243 ^ Integer.rotateLeft(y, z & 31);
                z -= Integer.rotateRight(z, y & 31) + (t + i);
            }

            // The key hash enters the state here for the first time in this entry.
            x = (t + h) * 933 ^ (t + t) * 345;
            // (z * x) & 3 is always 0..3, so one of the four numbered cases runs.
            switch (z * x & 3) {
                case 0: z ^= x ^ y; break;
                case 1: y -= seed + y; break;
                case 2: y ^= Integer.bitCount(h) ^ z ^ (x + h) * 419; break;
                case 3: x = (z ^ z) - (y >>> (z & 31)); break;
                default: {
                    int rot = Integer.rotateLeft(x, seed & 31);
                    z = Integer.highestOneBit(z) ^ y ^ rot;
                    break;
                }
            }
            z ^= ((y | h) ^ y & 0x222) - ((h | z) ^ z & 0x2c8);

            int hh = Integer.rotateLeft(z, 22) + y ^ x;
            out.put(tag + rawKey + Integer.toHexString(hh), String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Maps up to the first 32 bytes to output bytes from a running mix; each input byte,
     * sign-extended, enters the selected case and b.
     */
    public byte[] transformBytesAlt(byte[] input, int seedValue) {
        int a = seedValue ^ seed;
        int b = Integer.bitCount(a) ^ 0x0A95_4AA0;
        int c = 177556128;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = input[i];
            int r = b + (Integer.rotateRight(a, seed & 31) + (a - a));
            // The rotation amount comes from r, so the selector depends on c, a, b and seed.
            switch (Integer.rotateLeft(c, r & 31) & 3) {
                case 0: c ^= (c + a) * 927; break;
                case 1: a -= (seed | r) ^ r & 98; break;
                case 2: a = r - v + (a - c); break;
                case 3: a ^= Integer.rotateLeft(c, v & 31); break;
                default: c -= r + c; break;
            }

            b = r + (a + v) * 353;
            int t = c ^ ((v | a) ^ a & 325);
            c = t - (t + t - ((seed | b) ^ b & 62));
            // Keeps the low eight bits of (rotateLeft(c, 18) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 18) - b ^ a);
        }

        return out;
    }


    /**
     * Mixes one int through two conditional rounds, a fixed four-term subtraction and a final
     * rotation.
     */
    public int mixSingleAlt(int v) {
        int a = seed ^ v;
        int rev = Integer.reverse(a);
        int b = rev ^ 0x0A95_49CA;

        for (int i = 0; i < 2; i++) {
            // a - seed <= a compares wrapped values, so the outcome depends on the sign of seed
            // and on overflow.
            if (a - seed <= a) {
                a ^= b * v;
            } else {
                a -= seed + 177555914 - rev;
            }
        }

        // The four terms are subtracted from a in order; the last one was computed from a as it
        // stood before the loop.
        int[] d = {v * b, b + 177555914, (0x0A95_49CA | b) ^ b & 0x312, Integer.bitCount(a) ^ a};
        for (int k = 0; k < 4; k++) {
            a -= d[k];
        }

        int p = a - b ^ b;
        int q = p - (a ^ p ^ seed * a);
        int r = a + (a ^ a);
        // Precedence gives r ^ (rotateLeft((r * q) ^ (q + q), 9) - q).
        return r ^ Integer.rotateLeft(r * q ^ q + q, 9) - q;
    }

    /**
     * Folds up to the first 32 longs in index order into a, b and c, then packs them; each long is
     * reduced to high XOR low, byte-reversed and combined with a.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0A95_48F4;
        int c = 177555700;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int f = (int) (v ^ v >>> 32);
            int t = c - ((Integer.reverseBytes(f) ^ a) - c * a);
            int u;
            // t * b wraps, so the test against 25 is on the 32-bit product.
            if (t * b < 25) {
                u = a ^ seed + b + (b ^ a);
            } else {
                u = ((a | b) ^ b & 0x18a) + (t << (t & 31));
            }
            int w = u - ((b + seed) * 261 + (t ^ u));
            a = w + ((b << (w & 31)) + (b - f));
            c = t + ((Integer.bitCount(seed) ^ t) - (a << (a & 31)));
            // Three rounds alternate updates of b and c from each other.
            for (int k = 0; k < 3; k++) {
                b -= (seed | b) ^ b & 0xa8 ^ c >>> (c & 31);
                c ^= (Integer.bitCount(c) ^ b) + c * b;
            }
        }
        return (long) (Integer.rotateLeft(c, 29) - b ^ a) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|b| + 1); b is set once from seed and
     * never changes in the loop, so the divisor is the same for every element while k follows the
     * running c.
     */
    public double[] rescaleDoubles(double[] input) {
        int b = Integer.reverseBytes(seed) ^ 0x0A95_4A8F;
        int c = 177556111;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int xi = (int) Double.doubleToLongBits(input[i]);
            int t = c + ((Integer.reverseBytes(xi) ^ b) + (Integer.highestOneBit(b) ^ b));
            for (int k = 1; k >= 0; k--) {
                // Tested for k = 1 then 0; only rotated values of 1 or less, including every
                // negative one, pass.
                if (Integer.rotateLeft(t, b & 31) <= k) {
                    t ^= Integer.rotateLeft(b, seed & 31);
                }
            }
            // u depends only on b, so it is the same for every element.
            int u = (Integer.lowestOneBit(b) ^ b) + ((b | b) ^ b & 0x16d);
            c = t - (seed * t + xi * b);
            out[i] = input[i] * (((Integer.rotateLeft(c, 1) ^ u ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Folds up to the first 32 longs from the last kept index down to 0, each reduced to high XOR
     * low, then packs a, b and c.
     */
    public long digestLongsReversed(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0A95_483A;
        int c = 177555514;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int f = (int) (v ^ v >>> 32);
            c = ((a | a) ^ a & 0x1da) + Integer.rotateRight(b, f & 31);
            b += c + a;
            a -= (seed + a) * 133;
            // Three rounds: c becomes b ^ seed, then b adds seed ^ c.
            for (int k = 0; k < 3; k++) {
                c = b ^ seed;
                b += seed ^ c;
            }
            // Runs once; the folded value enters c here and reaches a through c.
            for (int k = 0; k < 1; k++) {
                c += c - f;
                a += Integer.lowestOneBit(c) ^ b ^ Integer.rotateRight(c, a & 31);
            }
        }
        return (long) (Integer.rotateLeft(c, 28) ^ a ^ b) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Scrambles one int; a test on a rotated constant chooses between updating a and c or
     * replacing d, before two final rounds and a rotation.
     */
    public int scrambleIntAlt(int value) {
        int a = seed ^ value;
        int b = 0x0A95_49EC ^ Integer.reverseBytes(a);
        int c = b ^ Integer.rotateLeft(b, 24);
        int d = 355111512;
        // Compares a fixed rotation of a constant with c, which depends on the input, so only
        // inputs producing exactly that c take the else branch.
        if (Integer.rotateLeft(355111512, 24) != c) {
            a -= ((a | a) ^ a & 0x2ac) - (Integer.lowestOneBit(value) ^ a);
            c ^= c - value;
        } else {
            d = 0x152a9258 ^ 355111424 + ((c | c) ^ c & 0x120);
        }
        Integer.highestOneBit(d);
        for (int k = 0; k < 2; k++) {
            a -= Integer.lowestOneBit(d) ^ c;
        }
        int e = value + d ^ c;
        // Evaluates as a ^ (rotateLeft(d, 15) - (e ^ (e >>> (e & 31)))).
        return a ^ Integer.rotateLeft(d, 15) - (e ^ e >>> (e & 31));
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|b| + 1), with the branch choice driven by
     * the low word of each double's bits.
     */
    public double[] weighDoublesAlt(double[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0A95_47F8;
        int c = 177555448;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int xi = (int) Double.doubleToLongBits(input[i]);
            int t = b ^ ((seed | a) ^ a & 0x74);
            int sh = xi & 31;
            // A signed comparison of rotated c with the double's low word; the rotation amount is
            // that word's low five bits.
            if (Integer.rotateLeft(c, sh) > xi) {
                b = t ^ a - t;
                a = (a + b) * 907 - (Integer.lowestOneBit(seed) ^ c);
            } else {
                b = t ^ (Integer.lowestOneBit(xi) ^ a);
            }
            c ^= Integer.rotateRight(c, sh) + Integer.rotateRight(b, seed & 31);
            a ^= a - xi ^ (seed + b) * 635;
            out[i] = input[i] * (((Integer.rotateLeft(c, 6) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Hashes the first 64 chars in index order to one int, starting from value XOR seed.
     */
    public int hashStringForward(String text, int value) {
        int a = value ^ seed;
        int b = Integer.reverse(a) ^ 0x0A95_4909;
        int c = 177555721;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c + (Integer.rotateLeft(b, seed & 31) + (a + c) * 71);
            // Two rounds; the char enters t through (a + ch) * 821 each time.
            for (int k = 0; k < 2; k++) {
                t += (a + t) * 867 - (a + ch) * 821;
                a ^= t >> (b & 31);
            }
            c = t ^ ((b | t) ^ b & 0x2a8 ^ a - a);
            b = Integer.rotateRight(b, c & 31) + ((c | c) ^ c & 0x4f);
            // Adds an unsigned shift of a by seed's low five bits; when those bits are 0, this
            // doubles a.
            a += a >>> (seed & 31);
        }

        return Integer.rotateLeft(c, 17) - b ^ a;
    }

    /**
     * Processes up to the first 32 longs from the last kept index back and packs registers c, b
     * and a into one long.
     */
    public long mixLongsReversed(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0A95_4ACF;
        int c = 177556175;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int t = Integer.reverseBytes(c) ^ a;
            int u = c ^ (t ^ seed) + (a + c);
            c = u - (t << (t & 31) ^ u - a);
            b = (((int) (v ^ v >>> 32) | a) ^ a & 0x2e2) - ((c | seed) ^ c & 0x295);
            a = (Integer.reverse(a) ^ c) + (Integer.reverse(c) ^ c);
            for (int k = 0; k < 4; k++) {
                int w = c ^ (Integer.reverseBytes(seed) ^ c) - (c << (a & 31));
                c = w + (Integer.rotateRight(a, seed & 31) - (Integer.reverse(w) ^ a));
            }
        }
        return (long) (Integer.rotateLeft(c, 2) + b ^ a) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Splits the first 64 chars into pieces, cutting after a char whenever bit 0 of the mix is 0;
     * pieces are never empty and concatenate to the first 64 chars.
     */
    public List<String> splitStringByBit(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0A95_4B1C;
        int c = 177556252;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] d = new int[3];
            char ch = s.charAt(i);
            int t = c ^ b * ch;
            int u = b + (a >> (a & 31));
            c = ((t | a) ^ t & 0x38b) - (t + seed) * 425;
            d[0] = u ^ ch;
            d[1] = (c + ch) * 377;
            d[2] = u ^ c;
            for (int k = 0; k < 3; k++) {
                a -= d[k] + c;
            }
            a -= u * c;
            for (int k = 2; k >= 0; k--) {
                c ^= (a ^ ch) + (a - a);
                // Integer.reverseBytes(k) puts the round index 2, 1 or 0 into the top byte, for
                // example 2 becomes 0x02000000.
                u ^= Integer.reverseBytes(k) ^ a ^ (u + a) * 215;
            }
            b = u - (c ^ ch ^ (a ^ a));

            cur.append(ch);
            if (((Integer.rotateLeft(c, 19) ^ a ^ b) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Like sortInts: mixes each of the first 32 ints with state carried between elements, then
     * insertion-sorts the mixed values, not the inputs, in the requested direction.
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int b = Integer.bitCount(seed) ^ 0x0A95_4B78;
        int c = 177556344;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Precedence gives b ^ (((c | v) ^ (c & 0x1a)) + (c - v)).
            int t = b ^ ((c | v) ^ c & 0x1a) + (c - v);
            int u = c - seed;
            c ^= (t | u) ^ t & 0x15a;
            b = t + ((v | c) ^ c & 0x304);
            Integer.highestOneBit(b);
            for (int k = 0; k < 4; k++) {
                b ^= seed * c - (u + u) * 533;
            }
            out[i] = Integer.rotateLeft(c, 13) + b ^ u;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The same strict comparison as in sortInts, so equal values keep their order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Mixes one int: value sets the starting registers, four rounds update b, and (value ^ e) & 3
     * picks one of four final updates.
     */
    public int mixIntBits(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x0A95_4A1A;
        int c = a - (a + seed - (seed + a) * 555) + (177555994 >> (value & 31));
        for (int k = 4; k > 0; k--) {
            // The conditional binds loosest: the test is (177555994 - b) <= k, and the chosen
            // expression is subtracted from b.
            b -= 177555994 - b <= k ? c - seed - (Integer.bitCount(value) ^ b)
                    : Integer.rotateRight(b, seed & 31);
        }
        int sh = c & 31;
        int d = 0x0A95_4A1A ^ (Integer.rotateRight(c, sh) ^ c - b);
        int e = b + (b + c);
        // (value ^ e) & 3 picks an update to d or c before the final rotation.
        switch ((value ^ e) & 3) {
            case 0: d = (d >>> sh) + (Integer.reverseBytes(c) ^ e); break;
            case 1: c += (c | c) ^ c & 0x3c7; break;
            case 2: d -= Integer.bitCount(c) ^ d; break;
            case 3: c = d - seed; break;
        }
        return Integer.rotateLeft(d, 29) + e ^ c;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|y| + 1), with registers x, y and z driven
     * by the low word of each double.
     */
    public double[] scaleDoublesThree(double[] input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x0A95_491F;
        int z = 177555743;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double d = input[i];
            long bits = Double.doubleToLongBits(d);
            int xi = (int) bits;

            // Precedence gives ((x | xi) ^ (x & 615)) & 3: 0 updates z, 1 changes nothing, and 2
            // and 3 replace x.
            switch (((x | xi) ^ x & 615) & 3) {
                case 0: z -= (y + x) * 515 ^ x << (y & 31); break;
                case 1: break;
                default: x = (z | xi) ^ z & 788; break;
            }

            int p = (Integer.bitCount(seed) ^ x) + (z + x) * 935;
            int q = z + xi;
            int k = p + q * 611;

            // A signed comparison of a rotation of z with 20.
            if (Integer.rotateRight(z, k & 31) <= 20) {
                x = (k << (xi & 31)) + (z + z) * 33 + q;
            } else {
                z -= Integer.rotateRight(x, x & 31) ^ (z ^ z);
            }
            y = k - ((z + xi) * 583 + (z + z) * 241);
            x += xi ^ y;

            out[i] = input[i] * (((Integer.rotateLeft(z, 26) + y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose mix equals seedValue, or -1; seedValue both
     * starts x and is the value matched.
     */
    public int findLastIndex(int[] values, int seedValue) {
        int x = seed ^ seedValue;
        int y = Integer.bitCount(x) ^ 0x0A95_4AB2;
        int z = 177556146;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];

            // A left shift by seed's low five bits for each element; when those bits are 0, x is
            // unchanged.
            x <<= seed & 31;
            int sh = v & 31;
            Integer.rotateLeft(y - (y + z) * 69, sh);
            // y becomes z shifted right unsigned by the element's low five bits.
            y = z >>> sh;
            for (int k = 0; k < 3; k++) {
                x ^= ((z | x) ^ z & 996) - Integer.rotateRight(z, x & 31);
                z ^= z >> (y & 31);
            }

            int t = Integer.rotateLeft(z, 6) + y ^ x;
            // Later matches overwrite earlier ones.
            if (t == seedValue) out = i;
        }

        return out;
    }

    /**
     * Counts up to the first 32 strings under the trimmed text plus a hex suffix from 0 to 1f;
     * null elements count under empty text, and keys keep first-seen order.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int b = Integer.reverseBytes(seed) ^ 0x0A95_492F;
        int c = 177555759;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = values[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = b - seed - (Integer.lowestOneBit(h) ^ c);
            switch (b * b & 3) {
                case 0: c ^= c >>> (seed & 31); break;
                case 1: t += b * seed - Integer.rotateRight(b, seed & 31); break;
                case 2: b += seed ^ c; break;
                case 3: t ^= seed * b; break;
            }
            c = c >> (b & 31) ^ (t + b) * 583;

            String key = (s == null ? "" : s.trim());
            // & 31 keeps the suffix to one or two hex digits, 0 to 1f.
            key += Integer.toHexString((Integer.rotateLeft(c, 27) + b ^ t) & 31);

            Integer prev = map.get(key);
            // Absent keys start from 0, so each key's count is the number of elements that built
            // it.
            map.put(key, (prev == null ? 0 : prev) + 1);
        }

        return map;
    }

    /**
     * Reduces the first 64 chars in index order to one int, starting from s XOR seed.
     */
    public int reduceStringAlt(String str, int s) {
        int x = s ^ seed;
        int y = Integer.reverse(x) ^ 0x0A95_49D8;
        int z = 177555928;

        String text = (str == null) ? "" : str;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = x + (z + z) * 245;
            int u = y - y + (t >>> (y & 31));
            // Four rounds fold the char into y through (u + c) * 249.
            for (int k = 0; k < 4; k++) {
                int w = y + (u + c) * 249;
                y = w - (Integer.bitCount(u) ^ w);
            }
            x = t ^ u + u;
            for (int k = 4; k > 0; k--) {
                // Tested for k = 4 down to 1; each pass either rebuilds y or lowers x, and the
                // test reads x as updated by earlier passes.
                if ((u + x) * 569 < k) {
                    y = Integer.bitCount(y) ^ u ^ (y + y) * 223;
                } else {
                    x -= Integer.rotateRight(y, seed & 31);
                }
            }
            z = (y | c) ^ y & 0x2b4 ^ u;
        }

        return (Integer.rotateLeft(z, 12) + y) ^ x;
    }

    /**
     * Generates min(64, max(0, count)) longs, using the remaining index n - 1 - i, byte-reversed
     * into the top byte, as extra input at each step.
     */
    public List<Long> expandToLongListTwo(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x0A95_4A4A;
        int c = 177556042;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = Integer.reverseBytes(n - 1 - i) ^ b;
            int u = b - (t + ((a | seed) ^ a & 0x28d));
            c ^= (a | c) ^ a & 0xa9;
            a ^= Integer.bitCount(seed) ^ u;
            b = u - (a + a) * 555;
            for (int k = 0; k < 4; k++) {
                c = (c ^ (Integer.highestOneBit(seed) ^ a) - Integer.rotateRight(a, b & 31))
                        - ((seed | b) ^ b & 0x40);
            }
            for (int k = 0; k < 3; k++) {
                // The multiplication wraps, so this signed test is true for any product of 0 or
                // less.
                if ((c + c) * 401 < 1) {
                    c -= seed + b ^ c + a;
                } else {
                    b = Integer.rotateLeft(a, b & 31);
                }
            }
            long v = (long) (Integer.rotateLeft(c, 22) - b ^ a) << 32 ^ c & 0xFFFF_FFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes to output bytes, each the low eight bits of a mix of a, b and
     * a fixed rotated constant; the input byte enters only a, through v + 177556313.
     */
    public byte[] transformBytesTwo(byte[] input, int seedValue) {
        int a = seedValue ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x0A95_4B59;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = input[i];
            // The second entry is a fixed rotation of a constant, recomputed for each element.
            int[] d = {a >> (seed & 31), Integer.rotateRight(177556313, 25)};
            for (int k = 0; k < 2; k++) {
                b -= (Integer.lowestOneBit(a) ^ 0x0A95_4B59) + d[k] * b;
            }
            int t = a - Integer.rotateRight(b, 25);
            a = t - (Integer.rotateRight(t, seed & 31) - (v + 177556313));
            int u = b ^ ((b + 177556313) * 853 ^ 0xBFC744F1);
            b = u - u * u;

            // (byte) keeps the low eight bits of (rotateLeft(177556313, 2) + b) ^ a.
            byte r = (byte) (Integer.rotateLeft(177556313, 2) + b ^ a);
            out[i] = r;
        }

        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs; s = n - 1 - i enters only when the seed-dependent
     * test below takes its first branch.
     */
    public List<Long> expandToLongListThree(int count) {
        int a = seed ^ count;
        int b = Integer.bitCount(a) ^ 0x0A95_47F7;
        int c = 177555447;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int s = (n - 1 - i);
            a = (a ^ Integer.rotateLeft(c, c & 31)) - (c - b);
            c += (c + a) * 937 ^ (Integer.reverse(b) ^ c);

            for (int k = 0; k < 1; k++) {
                // Runs once; the signed comparison of the wrapped product a * b with c chooses
                // which register changes.
                if (a * b < c) {
                    c ^= Integer.highestOneBit(c);
                } else {
                    a += Integer.rotateRight(a, c & 31) + Integer.rotateLeft(a, k & 31);
                }
            }
            if ((seed ^ a) > c) {
                a = (s + b) * 943;
                b += b + a ^ a * b;
            } else {
                c *= a;
            }

            // High half from (rotated c - b) ^ a, low half c zero-extended.
            long v = (long) (Integer.rotateLeft(c, 31) - b ^ a) << 32 ^ c & 0xFFFF_FFFFL;
            out.add(v);
        }
        return out;
    }

}
