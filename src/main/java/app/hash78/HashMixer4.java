/*
 * Deterministic integer mixing turns arrays, matrices, strings, maps and single ints into derived
 * hashes, scaled or scrambled copies, sorted mixes, chunk lists and hash-keyed buckets. Each
 * public method copies the mutable seed into local working words, walks a bounded prefix of its
 * input (at most 32 array elements, 16x16 matrix cells or 64 characters) and returns a newly built
 * array, list, map or value. No shown method writes seed, so apart from hashInt, whose first step
 * goes through Digester, equal inputs give equal results while seed stays unchanged; assigning
 * seed between calls changes later outputs. Most long results pack two 32-bit words: a mixed word
 * shifted into the high half, XORed with a state word widened without sign extension into the low
 * half.
 */
package app.hash78;

import app.hash56.Digester;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven mixing routines. Array inputs are capped to 32 elements,
 * matrices to 16x16 and strings to 64 characters.
 */
public final class HashMixer4 {
    /**
     * Set by the no-argument constructor and final, so it cannot change after construction.
     */
    public final long salt;
    /**
     * Public and mutable; every method reads it at the start of each call rather than caching it,
     * so a new value takes effect on the next call.
     */
    public int seed = 783150;

    public HashMixer4() {
        salt = 379003211L;
    }

    /**
     * Scales each of the first 32 elements by a factor taken from a running state that the
     * element's bit pattern feeds, so each output depends on all earlier elements. The factor is a
     * multiplier in 1..128 divided by |b|+1, both positive, so each output keeps its input's sign,
     * zero stays zero and NaN stays NaN. A null array gives an empty one.
     */
    public double[] mixDoublesBitwise(double[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 379003435;
        int sk = 379003435;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The int cast keeps only the low 32 bits of the 64-bit pattern, so doubles that
            // differ only in sign, exponent or top mantissa bits feed the same value; 1.0 and 2.0
            // both contribute zero here.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            b = Integer.rotateRight(b, b & 31) - (b ^ sk);
            sk += (Integer.reverseBytes(seed) ^ a) + (b + bits);
            a -= (b + sk) * 463 ^ Integer.rotateLeft(b, bits & 31);
            // mod is two bits, 0..3; values 2 and 3 both fall through to the last branch.
            int mod = (Integer.reverse(a) ^ a) & 3;
            if (mod == 0) {
                a ^= Integer.highestOneBit(b);
            } else if (mod == 1) {
                sk -= sk + a ^ b - a;
            } else {
                b = (a ^ sk) - bits * sk;
            }
            // b is widened to double before Math.abs because the int abs of Integer.MIN_VALUE
            // stays negative; as a double it becomes 2147483648.0, keeping the divisor at least 1.
            // With a masked value of 0 and b of 0 the element comes back unchanged.
            out[idx] = input[idx] * (((Integer.rotateLeft(sk, 14) - b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Same output formula as mixDoublesBitwise, but the state is stepped through a four-way switch
     * chosen from two bits of b before the element's low bit word is folded in.
     */
    public double[] scrambleDoubles(double[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 379003907;
        int sk = 379003907;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bid = (int) Double.doubleToLongBits(input[idx]);
            int h = seed + a + (Integer.highestOneBit(sk) ^ a);
            int shift = a & 31;
            // By precedence this is (b >> shift) & 3, two bits of b taken at an offset from a, so
            // sel is 0..3.
            int sel = b >> shift & 3;
            switch (sel) {
                case 0:
                    b += Integer.rotateLeft(b, seed & 31);
                    break;
                case 1:
                    b += ((b | a) ^ b & 980) - Integer.rotateLeft(a, shift);
                    break;
                case 2:
                    a += h + bid;
                    break;
                case 3:
                    b = (b + seed) * 965;
                    break;
                default:
                    h ^= a + h + (a - h);
            }
            // The element's bits enter sk through a multiply, so they shape both b and a below and
            // therefore the factor for this and later elements.
            sk = h - a * bid;
            b = b ^ bid ^ a * sk;
            a += (a >> (sk & 31)) - b * a;
            out[idx] = input[idx] * (((Integer.rotateLeft(sk, 5) - b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals: each slot holds the accumulator after subtracting one packed 64-bit
     * word per element, so slot i depends on the first i+1 values and the last slot sums over all
     * of them. Arithmetic wraps on overflow. Null gives an empty array.
     */
    public long[] hashIntsToLongs(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 379004110;
        int sk = 379004110;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // Two rounds of a signed comparison update a before the element is read; the
            // comparison wraps like the sums that feed it.
            for (int k = 0; k < 2; k++) {
                if (b + a > sk) {
                    a = (seed | b) ^ b & 405;
                } else {
                    a -= a ^ b;
                }
            }
            int aa = sk + (b * seed + (b >> (b & 31))) - (a ^ v);
            int bb = (v ^ aa) + (aa - a);
            sk = (bb - seed ^ (seed + bb) * 937 ^ bb) + ((Integer.reverseBytes(b) ^ b) + Integer.rotateLeft(a, a & 31));
            // By precedence this subtracts ((long) X << 32) ^ (sk & 0xFFFFFFFFL); the mask stops
            // sk's sign from filling the high half, so sk = -1 adds 0x00000000FFFFFFFF rather than
            // all ones.
            acc -= (long) (Integer.rotateLeft(sk, 2) - b ^ a) << 32 ^ sk & 0xFFFFFFFFL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns of a possibly jagged matrix into one packed long; null
     * rows are skipped and each row uses its own length. A null or empty matrix returns the
     * packing of the starting state.
     */
    public long hashIntMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 379003613;
        int sk = 379003613;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read from the last kept one back to the first, while rows go
                // forward; reordering either changes the hash.
                int element = matrix[r][cols - 1 - c];
                sk += b + a;
                int t = a ^ sk >> (sk & 31);
                // Four rounds rotate sk by the element's low five bits, so elements equal modulo
                // 32 rotate alike but still enter through t.
                for (int i = 0; i < 4; i++) {
                    sk += Integer.rotateRight(sk, element & 31);
                    t ^= b + sk;
                }
                b -= t * t;
                a = t - (b * b + (seed + b));
            }
        }
        return (long) (Integer.rotateLeft(sk, 10) - b ^ a) << 32 ^ sk & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int: first through Digester's mixInt, then with seed, then a switch, four update
     * rounds and a final rotate, reverse and shift combine. A new Digester is built on every call.
     */
    public int hashInt(int x) {
        int h = new Digester().mixInt(x);
        int mixed = seed ^ h;
        int acc = 379003991;
        int base = Integer.bitCount(mixed) ^ 379003991;
        int c = base + ((base ^ mixed) - (mixed + base));
        // By precedence the selector is ((c + mixed) * 689) & 3, so one of four state updates
        // applies.
        int s = (c + mixed) * 689 & 3;
        switch (s) {
            case 0:
                mixed += seed * 379003991 - c * mixed;
                break;
            case 1:
                c -= 0x2b800000 ^ 379003991 * c;
                break;
            case 2:
                mixed -= c ^ mixed;
                break;
            case 3:
                acc = 379003991 ^ Integer.rotateRight(c, seed & 31);
                break;
            default:
                acc = 379003991 + (c + h);
        }
        // Four rounds; each recomputes acc from c and h and lowers c by seed * mixed with
        // wrapping, so c changes every round.
        for (int i = 0; i < 4; i++) {
            acc = (c ^ h) - (mixed ^ mixed);
            c -= seed * mixed;
        }
        // Integer.reverse mirrors the bit order, moving low-order differences to the top of the
        // word before the last combine.
        int rev = Integer.reverse(acc ^ c ^ acc) ^ c;
        int t = mixed + (c + rev) * 87;
        // The unsigned shift of rev uses t's low five bits as its distance, so t decides how much
        // of rev reaches the result.
        return Integer.rotateLeft(rev, 15) ^ (t ^ rev >>> (t & 31)) ^ c;
    }

    /**
     * Argument order matters: although h starts from the symmetric first ^ second ^ seed, first
     * also supplies the shift distance and a subtraction, so swapping the arguments generally
     * gives a different result.
     */
    public int mixIntPair(int first, int second) {
        int h = second ^ first ^ seed;
        int a2 = 379003886 ^ Integer.bitCount(h);
        int shift = first & 31;
        // Integer.bitCount(0) is 0, so the last term is just h.
        int d = (a2 << shift) + (a2 - first) + (Integer.bitCount(0) ^ h);
        // Three rounds, each feeding the updated a2 and h back into one another.
        for (int i = 3; i > 0; --i) {
            a2 += (h >> shift) - ((h | a2) ^ h & 351);
            h ^= d - h ^ (h + d) * 515;
        }
        int e = d + (seed * a2 + (h + d) * 389);
        int f = e - (Integer.reverseBytes(e) ^ h);
        return (f | a2) ^ f & 607 ^ Integer.rotateLeft(f, 26) + a2;
    }

    /**
     * Splits up to 32 values into keys 0..12, walking from the last element to the first. Each
     * list holds value ^ mix, not the original value, and the TreeMap orders keys ascending; only
     * keys that received a value are present. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHashMod13(int[] data) {
        int s = seed;
        int mix = Integer.reverseBytes(s) ^ 379003429;
        int acc = 379003429;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = data[len - 1 - idx];
            int sum = s + mix;
            int t = acc ^ sum * 805 - sum * 547;
            s -= Integer.highestOneBit(value) ^ mix;
            for (int i = 3; i > 0; --i) {
                mix ^= (mix + value) * 901 - (s ^ mix);
                t = s - s;
            }
            // Holds exactly when s equals value ^ Integer.reverseBytes(value); for value 0 that
            // means s must be 0.
            if ((Integer.reverseBytes(value) ^ s) == value) {
                s = Integer.rotateRight(mix, seed & 31);
                mix ^= (s ^ s) - (mix ^ s);
            } else {
                mix -= (mix ^ t) - ((s | t) ^ s & 179);
            }
            acc = t + (((mix | t) ^ mix & 679) + Integer.rotateRight(s, value & 31));
            // The mask clears the sign bit before % 13, keeping keys in 0..12: a mixed word of -1
            // becomes 2147483647, giving key 10, where -1 % 13 would be -1.
            int key = ((Integer.rotateLeft(acc, 16) - mix ^ s) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Produces running totals like hashIntsToLongs: each slot is the accumulator after subtracting
     * that element's packed word, so later slots carry every earlier input. Null gives an empty
     * array.
     */
    public long[] digestInts(int[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 379003577;
        int h = 379003577;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] digest = new long[len];
        long last = 0L;
        for (int x = 0; x < len; x++) {
            int val = input[x];
            b = b - val + seed * h;
            a = Integer.rotateLeft(h, a & 31);
            int c;
            // By precedence the test is ((b | val) ^ (b & 262)) < 10, a signed comparison, so any
            // negative result takes the first branch.
            if (((b | val) ^ b & 262) < 10) {
                a = (h + h) * 389;
                // b ^ b is zero, so c is h shifted right by the element's low five bits.
                c = h >> (val & 31) ^ (b ^ b);
            } else {
                // b - b is zero, so c becomes Integer.reverseBytes(seed) ^ a.
                c = b - b ^ (Integer.reverseBytes(seed) ^ a);
            }
            int comb = h ^ c;
            h = (comb + (a >> (comb & 31)) + seed) * 241;
            last -= (long) (Integer.rotateLeft(h, 29) - b ^ a) << 32 ^ h & 0xFFFFFFFFL;
            digest[x] = last;
        }
        return digest;
    }

    /**
     * Hashes the first 64 characters of s, starting from startHash mixed with seed; null is
     * treated as empty. Two strings sharing a 64-character prefix hash equally for the same
     * startHash and seed, and an empty string returns a value made from the start state alone.
     */
    public int hashString(String s, int startHash) {
        int h = startHash ^ seed;
        int s2 = Integer.reverseBytes(h) ^ 379003893;
        int acc = 379003893;
        String in = s == null ? "" : s;
        int max = Math.min(in.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = in.charAt(i);
            s2 += (h >> (acc & 31)) + (h >>> (seed & 31));
            // Characters enter as their UTF-16 code units multiplied into the previous h, so case
            // and accents change the product.
            int ch = h * c;
            int t = acc ^ Integer.rotateLeft(acc, ch & 31) + ((s2 | acc) ^ s2 & 711);
            // By precedence the selector is ((ch | seed) ^ (ch & 367)) & 3; value 3 goes to the
            // default, which reshapes t instead of s2.
            int sel = ((ch | seed) ^ ch & 367) & 3;
            switch (sel) {
                case 0:
                    s2 -= (Integer.reverseBytes(ch) ^ s2) + (seed + ch) * 479;
                    break;
                case 1:
                    s2 -= (ch + c) * 17;
                    break;
                case 2:
                    s2 ^= seed * ch - (ch - s2);
                    break;
                default:
                    t = Integer.rotateRight(t, s2 & 31) + (ch + ch);
            }
            // By precedence this is ch ^ (c + ch).
            h = ch ^ c + ch;
            acc = t ^ s2 * s2;
        }
        return Integer.rotateLeft(acc, 2) - s2 ^ h;
    }

    /**
     * Mixes up to 32 ints into new values, each depending on all earlier elements, then
     * insertion-sorts them. Elements move left past smaller neighbours when asc is true, so true
     * yields descending order and false ascending. Null gives an empty array.
     */
    public int[] mixAndSortInts(int[] input, boolean asc) {
        int x2 = seed;
        int y2 = Integer.reverseBytes(x2) ^ 379003678;
        int accZ = 379003678;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i2 = 0; i2 < len; i2++) {
            int v = input[i2];
            // The element's low five bits set a right shift of x2, and the other two rotations
            // come from accZ and seed.
            int u = y2 - Integer.rotateRight(x2, accZ & 31) ^ Integer.rotateRight(x2, seed & 31) ^ x2 >> (v & 31);
            int w = u - v;
            accZ = w + ((v + w) * 167 + (Integer.reverseBytes(seed) ^ w));
            x2 += (accZ + x2) * 297 - (accZ << (x2 & 31));
            y2 = (u + x2) * 493 + ((u | x2) ^ u & 509);
            out[i2] = Integer.rotateLeft(accZ, 21) + y2 ^ x2;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            boolean cond = asc;
            // Strict comparisons keep equal values in place, so the sort is stable; with asc true,
            // [1, 3] shifts 1 right and becomes [3, 1].
            while (j >= 0 && (cond ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with a state started from seedMix ^ seed; each output byte is the
     * low 8 bits of a mixed word. The input bytes are read but do not enter the state or the
     * output, so the result depends only on the length, seedMix and seed.
     */
    public byte[] scrambleBytes(byte[] data, int seedMix) {
        int p = seedMix ^ seed;
        int q = Integer.reverse(p) ^ 379004111;
        int r = 379004111;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            int t = q ^ (Integer.reverseBytes(p) ^ q);
            int u = (r ^ t) - (t & 778 ^ (seed | t));
            q = Integer.rotateRight(u, r & 31) ^ u;
            int w = r ^ (q ^ r);
            // By precedence the selector is (p + p) & 3.
            switch (p + p & 3) {
                case 0:
                    w *= seed;
                    break;
                case 1:
                    p = w ^ q;
                    break;
                case 2:
                    p = (p | q) ^ q & 72 ^ (Integer.reverse(p) ^ w);
                    break;
                case 3:
                    w += w * q ^ (Integer.bitCount(seed) ^ q);
                    break;
                default:
                    p -= Integer.reverse(w) ^ p;
            }
            r = w ^ ((q | p) ^ q & 80);
            // The cast keeps the low 8 bits of (rotl(r, 11) + q) ^ p.
            result[i] = (byte) (Integer.rotateLeft(r, 11) + q ^ p);
        }
        return result;
    }

    /**
     * Builds up to 32 output bytes from a state started from mix ^ seed, with each input byte
     * steering the switch updates.
     */
    public byte[] xorBytes(byte[] data, int mix) {
        int t = mix ^ seed;
        int u = Integer.reverse(t) ^ 379003237;
        int v = 379003237;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended, so 0x80 becomes -128; this changes both the shift
            // distance in & 31 and the sums where in appears.
            int in = data[i];
            // (v & 320) ^ v equals v with the bits of 320 cleared.
            v = v & 320 ^ (v | v);
            // By precedence the selector is ((t | seed) ^ (t & 428)) & 3.
            switch (((t | seed) ^ t & 428) & 3) {
                case 0:
                    t = (t + seed) * 739 - (in + u);
                    break;
                case 1:
                    u += Integer.rotateRight(t, t & 31);
                    break;
                case 2:
                    v = (u >> (in & 31)) + (v ^ v);
                    break;
                case 3:
                    t += ((u | t) ^ u & 195) + (in ^ u);
                    break;
                default:
                    u ^= (in | t) ^ t & 281 ^ ((t | t) ^ t & 941);
            }
            t ^= (v | t) ^ v & 280;
            u ^= t ^ v ^ (Integer.highestOneBit(u) ^ v);
            // The low 8 bits of the three-way XOR form the output byte.
            out[i] = (byte) (Integer.rotateLeft(v, 23) ^ t ^ u);
        }
        return out;
    }

    /**
     * Copies entries into a new map whose keys are pre + original key text + a hex tag from the
     * running state; values are copied as text. A null map gives an empty result and a null prefix
     * counts as empty; null keys or values become "null" through String.valueOf. Tags depend on
     * earlier entries, so the input's iteration order shapes the output, which keeps that order;
     * if two built keys coincide the later entry replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String pre) {
        int m = seed;
        int k = Integer.reverseBytes(m) ^ 379003633;
        int key = 379003633;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int hk = k0.hashCode();
            int rotated = Integer.rotateLeft(key, key & 31);
            int t = key - (rotated - (k + seed) * 891);
            key = t ^ (k + hk) * 563 + ((seed | t) ^ t & 457);
            m += Integer.bitCount(m) ^ m;
            int shift = m & 31;
            // The rotated k is reduced to two bits, choosing one of four updates.
            int rot = Integer.rotateRight(k, shift) & 3;
            switch (rot) {
                case 0:
                    m = m * key - (hk ^ k);
                    break;
                case 1:
                    m ^= (Integer.bitCount(hk) ^ k) + Integer.rotateLeft(key, shift);
                    break;
                case 2:
                    key -= (key ^ key) - Integer.rotateRight(k, hk & 31);
                    break;
                case 3:
                    key ^= Integer.rotateRight(key, seed & 31);
                    break;
                default:
                    k = k * key ^ hk * key;
            }
            // toHexString prints the unsigned value in lowercase without leading zeros, 1 to 8
            // digits: 255 gives "ff" and -1 gives "ffffffff".
            String keyHex = Integer.toHexString(Integer.rotateLeft(key, 3) + k ^ m);
            out.put(pre + k0 + keyHex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns into one packed long, reading each row's columns
     * backwards; null rows are skipped.
     */
    public long hashIntMatrixWide(int[][] matrix) {
        int a = seed;
        int mix = Integer.reverse(a) ^ 379003327;
        int acc = 379003327;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][cols - 1 - j];
                int rotSel = seed ^ acc;
                // When the rotation test differs from 9, mix is a rotated by its own low five
                // bits; otherwise it is built from rotSel, acc, a reversed and a doubled.
                mix = Integer.rotateRight(a, rotSel & 31) != 9 ? Integer.rotateRight(a, a & 31)
                        : rotSel + (acc ^ Integer.reverse(a) ^ (a + a) * 539);
                // a takes in the lowest set bit of seed and the new mix before the element is
                // folded through next.
                a = (Integer.lowestOneBit(seed) ^ mix) - (a + seed);
                int rounds = 4;
                int next;
                do {
                    next = (mix + val) * 617 ^ ((mix | a) ^ mix & 798) + (mix + mix) * 23;
                } while (--rounds > 0);
                acc = next ^ seed * next + (a - next);
            }
        }
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ a) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs, walked from last to first, into one packed long. A null or empty array
     * returns the packing of the start state.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 379003823;
        int s = 379003823;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // XOR of the high and low halves, keeping the low 32 bits; 0x0000000100000001L folds
            // to 0, as does any long whose halves are equal.
            int folded = (int) (v ^ v >>> 32);
            s = s - (a + seed) - ((a >>> (folded & 31)) - (Integer.bitCount(seed) ^ a));
            // Two rounds with j = 1 then 0; j enters only the else branch.
            for (int j = 1; j >= 0; j--) {
                if (a + b < s) {
                    a += (b + b) * 247 + (b >> (s & 31));
                } else {
                    b ^= s * j - (a + j);
                }
            }
            // By precedence this is b ^ (a - a), so c equals b.
            int c = b ^ a - a;
            int d;
            // x ^ f differs from f exactly when x is nonzero, so this branch runs when c is not 0.
            if ((c ^ folded) != folded) {
                a -= (c | s) ^ c & 227;
                d = a >>> (c & 31);
            } else {
                d = folded + a - (c ^ a);
            }
            b = c ^ d;
            a += (a | s) ^ a & 146;
        }
        return (long) (Integer.rotateLeft(s, 27) ^ a ^ b) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 bytes to bytes using a state started from key0 ^ seed; each output byte is the
     * low 8 bits of a rotated and mixed word.
     */
    public byte[] mixBytesWithKey(byte[] data, int key0) {
        int kk = key0 ^ seed;
        int z = Integer.bitCount(kk) ^ 379004045;
        int w = 379004045;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out2 = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            int v2 = z >> (z & 31);
            w ^= v2 >>> (kk & 31);
            int steps = 4;
            do {
                // The test compares a value fixed for the call with the round counter 4..1, so at
                // most one round takes the first arm. Byte values are sign-extended before
                // bitCount, so byte -1 counts 32 bits.
                v2 ^= ((kk | seed) ^ kk & 586) == steps ? (Integer.bitCount(value) ^ kk) - ((w | v2) ^ w & 547)
                        : (seed | kk) ^ kk & 978 ^ kk - kk;
            } while (--steps > 0);
            z = (w ^ v2) - (v2 >> (seed & 31));
            out2[idx] = (byte) (Integer.rotateLeft(w, 24) + z ^ kk);
        }
        return out2;
    }

    /**
     * Splits up to 32 values, in order, into keys 0..9 of a TreeMap with ascending keys; each list
     * holds val ^ r rather than the value. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHashMod10(int[] values) {
        int s = seed;
        int r = Integer.reverse(s) ^ 379003593;
        int q = 379003593;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = values[i];
            r += s * r + (s ^ r);
            for (int k = 3; k > 0; --k) {
                r -= q - q;
                q ^= r >> (q & 31);
            }
            Integer.highestOneBit(r);
            for (int rep = 0; rep < 4; rep++) {
            }
            // q ^ (q & 511) is q with its low nine bits cleared.
            int t = (q | q) ^ q & 511;
            q = Integer.reverse(t) ^ t;
            s = t + (seed ^ q ^ (Integer.highestOneBit(t) ^ r));
            // Masking the sign bit keeps % 10 in 0..9.
            int idx = ((Integer.rotateLeft(q, 12) + r ^ s) & 0x7fffffff) % 10;
            List<Integer> lst = buckets.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(idx, lst);
            }
            lst.add(val ^ r);
        }
        return buckets;
    }

    /**
     * Builds up to 32 mixed values, one per element, then selection-sorts them. Each pass picks
     * the largest remaining value when asc is true and the smallest when false, so true yields
     * descending order.
     */
    public int[] selectionSortInts(int[] input, boolean asc) {
        int m = seed;
        int n = Integer.reverse(m) ^ 379003821;
        int b = 379003821;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] outer = new int[len];
        for (int x = 0; x < len; x++) {
            int val = input[x];
            b ^= (b ^ seed) + ((n | seed) ^ n & 281);
            // The unsigned shift can drain n to 0 and a distance of 0 leaves n unchanged.
            n >>>= b & 31;
            int t = (m ^ (m << (m & 31) ^ (m + n) * 495)) + b;
            int zero = t - t;
            if (seed + b == 5) {
                m = zero + (((val | b) ^ b & 489) + (b - zero));
            } else {
                // highestOneBit(0) is 0 and zero is 0, so m becomes 0.
                m = zero ^ (Integer.highestOneBit(0) ^ zero);
            }
            outer[x] = Integer.rotateLeft(b, 5) + n ^ m;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparisons keep the first of equal values as best; swapping can still
                // reorder duplicates, which only matters for identity since ints compare by value.
                boolean better = asc ? outer[j] > outer[best] : outer[j] < outer[best];
                if (better) best = j;
            }
            int tmp = outer[i];
            outer[i] = outer[best];
            outer[best] = tmp;
        }
        return outer;
    }

    /**
     * Splits up to 32 values, walked from the last element to the first, into keys 0..3 of a
     * TreeMap; lists hold val ^ j.
     */
    public Map<Integer, List<Integer>> bucketByHashMod4(int[] data) {
        int m = seed;
        int k = 379003341;
        int j = Integer.bitCount(m) ^ 379003341;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int t = 0; t < n; t++) {
            int val = data[n - 1 - t];
            for (int q = 0; q < 1; q++) {
                // With q always 0 here this is (k ^ (k & 241)) == k, which holds exactly when k &
                // 241 is 0.
                if (((k | q) ^ k & 241) == k) {
                    j += (m ^ val) + ((j | j) ^ j & 973);
                } else {
                    j = j + m ^ m + m;
                }
            }
            j += Integer.rotateLeft(j, k & 31) + k * m;
            m ^= (k | j) ^ k & 946;
            // Three rounds feed the element into k and then k into j.
            for (int r = 0; r < 3; r++) {
                k += (j + val) * 961 - (Integer.reverseBytes(seed) ^ m);
                j ^= (k + m) * 33 - (j >> (j & 31));
            }
            k = Integer.rotateLeft(j, seed & 31) ^ m - m;
            // The mask keeps the remainder in 0..3.
            int finalIdx = ((Integer.rotateLeft(k, 14) - j ^ m) & 0x7fffffff) % 4;
            List<Integer> lst = buckets.get(finalIdx);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(finalIdx, lst);
            }
            lst.add(val ^ j);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long, each long reduced to its high ^
     * low word.
     */
    public long hashLongArray(long[] arr) {
        int a = seed;
        int y = Integer.reverseBytes(a) ^ 379003905;
        int yy = 379003905;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[len - 1 - i];
            int val32 = (int) (val ^ val >>> 32);
            // A fresh two-slot array per element holds the values mixed into mix over two rounds.
            int[] temp = new int[2];
            int mix = Integer.bitCount(seed) ^ y;
            temp[0] = seed * a;
            temp[1] = (y + mix) * 127;
            for (int ii = 0; ii < 2; ii++) {
                mix ^= (temp[ii] ^ mix) - (seed + mix) * 731;
            }
            y = y - (Integer.highestOneBit(seed) ^ y ^ Integer.rotateRight(y, val32 & 31))
                    ^ ((seed | mix) ^ mix & 88);
            int tempD = mix - y + (Integer.bitCount(a) ^ a);
            yy = tempD - (((tempD | val32) ^ tempD & 218) - (y + a) * 221);
            for (int s = 0; s < 2; s++) {
                // Signed comparison, so any negative rotation takes the first branch.
                if (Integer.rotateLeft(y, yy & 31) <= 4) {
                    a -= ((yy | val32) ^ yy & 607) + ((y | y) ^ y & 859);
                } else {
                    yy += ((y | y) ^ y & 7) - (a >> (y & 31));
                }
            }
        }
        return (long) (Integer.rotateLeft(yy, 12) - y ^ a) << 32 ^ yy & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 bytes to bytes with a state started from key ^ seed; each output is the low 8
     * bits of the final word.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int k = key ^ seed;
        int k2 = Integer.reverseBytes(k) ^ 379003395;
        int val = 379003395;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int t = 0; t < len; t++) {
            int v = data[t];
            // val ^ val is zero, so val is reset to seed - k at each step.
            val = (val ^ val) - (k - seed);
            // Signed comparison between the byte-reversed k, mixed with k2, and val.
            if ((Integer.reverseBytes(k) ^ k2) >= val) {
                int u = k2 + (k2 + v ^ (Integer.reverseBytes(seed) ^ k2));
                k2 = u - (u >> (v & 31));
            } else {
                val = k2 + k ^ k2 * k;
            }
            Integer.reverseBytes(k2);
            k2 = Integer.rotateRight(val, val & 31);
            k = (val + k2) * 577 - (k + k2) * 285;
            out[t] = (byte) (Integer.rotateLeft(val, 14) - k2 ^ k);
        }
        return out;
    }

    /**
     * Returns between 0 and 64 packed longs: a negative n gives an empty list and n above 64 gives
     * 64. Because n is also XORed into the start state, different n start from different states.
     */
    public List<Long> hashLongSequence(int n) {
        int q = seed ^ n;
        int p = Integer.bitCount(q) ^ 379004180;
        int val = 379004180;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int d = p - (q + i);
            int e = d - val;
            val = e + e;
            for (int j = 3; j >= 0; j--) {
                if ((val ^ val) <= 29) {
                    val -= Integer.lowestOneBit(val) ^ q;
                } else {
                    val ^= d - q + (q << (j & 31));
                }
            }
            int r;
            // Compares a mixed word with the loop index, signed, choosing which way q and r are
            // updated.
            if ((Integer.bitCount(d) ^ q) > i) {
                q += ((q | val) ^ q & 939) + (d + q) * 809;
                r = Integer.lowestOneBit(val) ^ d;
            } else {
                r = (q + q) * 457 ^ Integer.rotateLeft(val, seed & 31);
            }
            p = d + r;
            int w = q - (val >>> (val & 31) ^ (val + q) * 221);
            q = w + (Integer.highestOneBit(val) ^ w);
            // Same packing as the hash methods: a rotated word in the high half, val without sign
            // extension in the low half.
            out.add((long) (Integer.rotateLeft(val, 6) - p ^ q) << 32 ^ val & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles with the same sign-keeping formula as the other double mixers, here
     * with divisor |d|+1; each element's low bit word feeds the state.
     */
    public double[] mixDoublesWithShift(double[] arr) {
        int c = seed;
        int d = Integer.reverseBytes(c) ^ 379003858;
        int e = 379003858;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int g = c ^ (Integer.rotateLeft(c, c & 31) ^ (Integer.highestOneBit(d) ^ e));
            // The product wraps on overflow before the signed comparison with d.
            if ((g + e) * 683 < d) {
                int twice = g + g;
                e = twice + (twice - (d + twice) * 711);
            } else {
                e -= d * bits + (e ^ d);
            }
            c = g + (g ^ e) + (Integer.lowestOneBit(seed) ^ d);
            // By precedence the selector is ((d + d) * 309) & 3.
            int sel = (d + d) * 309 & 3;
            switch (sel) {
                case 0:
                    e -= Integer.lowestOneBit(c) ^ c;
                    break;
                case 1:
                    c += c >> (seed & 31);
                    break;
                case 2:
                    d += e + c + (seed ^ e);
                    break;
                case 3:
                    c -= Integer.rotateRight(c, d & 31) + Integer.rotateRight(c, bits & 31);
                    break;
                default:
                    e -= (e >> (bits & 31)) - (c - e);
            }
            res[idx] = arr[idx] * (((Integer.rotateLeft(e, 1) + d ^ c) & 127) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return res;
    }

    /**
     * Scales up to 32 doubles; two rounds stir the state, then the element's low 32 bits enter
     * through a product that sets b, which forms the divisor |b|+1.
     */
    public double[] mixDoublesRotate(double[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 379003663;
        int c = 379003663;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int rounds = 2;
            do {
                a ^= b - a;
                // The shift distance is the round counter, 2 then 1.
                b = (b << (rounds & 31)) + ((c | rounds) ^ c & 221);
            } while (--rounds > 0);
            c ^= a & 611 ^ (a | seed) ^ (b ^ a);
            int t = b - (b - c - ((c | b) ^ c & 115));
            int prod = bits * t;
            b = t ^ (prod + c ^ Integer.rotateRight(prod, seed & 31));
            a = (seed | b) ^ b & 582;
            out[i] = arr[i] * (((Integer.rotateLeft(c, 17) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed through a start value and two update rounds. The start value is
     * 379003996 ^ (k3 + in) by precedence, less two further terms.
     */
    public int hashIntWithCount(int in) {
        int m = seed ^ in;
        int k3 = Integer.bitCount(m) ^ 379003996;
        int acc = (379003996 ^ k3 + in) - (seed + k3) * 299 - (k3 >>> (k3 & 31) ^ Integer.rotateLeft(m, m & 31));
        int n = 2;
        do {
            int t = acc + (Integer.bitCount(in) ^ m ^ k3 - seed);
            acc = t ^ (t * k3 ^ m >> (t & 31));
        } while (--n > 0);
        return Integer.rotateLeft(acc, 1) - k3 ^ m;
    }

    /**
     * Maps up to 32 ints to new ints in order; state carries between elements, so each output
     * depends on all earlier inputs.
     */
    public int[] mixInts(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 379003381;
        int c = 379003381;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outer = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            c -= b >> (a & 31);
            int bb = b + (c + b) * 239;
            int rounds = 3;
            // Three rounds with p = 2, 1, 0, each choosing by a signed comparison whether a grows
            // or shrinks.
            for (int p = 2; p >= 0; p--) {
                if (Integer.rotateLeft(a, a & 31) < bb) {
                    a += (bb ^ a) - ((c | a) ^ c & 705);
                } else {
                    a -= c - p + ((a | c) ^ a & 944);
                }
            }
            // By precedence this is (bb + val) ^ (c << (seed & 31)).
            b = bb + val ^ c << (seed & 31);
            a = (a + seed) * 303;
            do {
                int t = a ^ (Integer.lowestOneBit(b) ^ a ^ c + c);
                a = t + (b >>> (t & 31));
            } while (--rounds > 0);
            outer[i] = Integer.rotateLeft(c, 23) ^ a ^ b;
        }
        return outer;
    }

    /**
     * Builds a map whose keys are prefix + original key text + a hex tag and whose values are the
     * original values as text; the keys, not the values, get the prefix. Null map, null prefix and
     * null entries are treated as in prefixMapKeys, and later duplicates of a built key overwrite
     * earlier ones.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 379003544;
        int c = 379003544;
        Map<String, String> res = new LinkedHashMap<>();
        if (in == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String ky = String.valueOf(e.getKey());
            int h2 = ky.hashCode();
            int t = (a ^ b) - (a - c);
            int u = b + (t * t ^ (Integer.bitCount(h2) ^ t));
            int w = t ^ t + seed - (t - seed);
            b = u ^ (w << (u & 31) ^ Integer.rotateLeft(u, a & 31));
            c = w + (a + a);
            // Three rounds fold the key's hashCode into b and b into c.
            for (int i = 2; i >= 0; i--) {
                b += b + h2 ^ (b + b) * 237;
                c += a + i + (seed + b);
            }
            String keyHash = Integer.toHexString(Integer.rotateLeft(c, 11) + b ^ a);
            res.put(prefix + ky + keyHash, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Builds up to 32 mixed values and then selection-sorts them; asc true selects the largest
     * remaining value each pass, so the result is descending, and false ascending.
     */
    public int[] sortIntsWithPasses(int[] arr, boolean asc) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 379003891;
        int c = 379003891;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outer = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int z = a + (a >> (b & 31));
            // Three rounds; the left shift of c by b's low five bits can discard high bits.
            for (int r = 0; r < 3; r++) {
                c -= (c << (b & 31)) + (Integer.bitCount(seed) ^ c);
                b = b & 255 ^ (b | c);
            }
            c ^= b - b + c * b;
            int d = b ^ ((seed | z) ^ z & 382 ^ (c + b) * 349);
            int shift = z & 31;
            b = d - (d << shift ^ d + d);
            a = z + (Integer.rotateRight(b, b & 31) + (z >> shift));
            outer[i] = Integer.rotateLeft(c, 4) ^ a ^ b;
        }
        for (int i = 0; i < outer.length; i++) {
            int best = i;
            int j = i + 1;
            for (; j < outer.length; j++) {
                boolean comp = asc ? outer[j] > outer[best] : outer[j] < outer[best];
                if (comp) best = j;
            }
            int tmp = outer[i];
            outer[i] = outer[best];
            outer[best] = tmp;
        }
        return outer;
    }

    /**
     * Folds up to 16 rows and 16 columns, columns read from last to first, into one packed long;
     * null rows are skipped.
     */
    public long hashIntMatrixSimple(int[][] matrix) {
        int k = seed;
        int n = Integer.reverseBytes(k) ^ 379004019;
        int F = 379004019;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                for (int s = 0; s < 4; s++) {
                    // Signed comparison picks one of two updates on each of four rounds per cell.
                    if ((Integer.bitCount(k) ^ k) <= F) {
                        k ^= k - v;
                    } else {
                        k += (n | k) ^ n & 962;
                    }
                }
                k -= seed * F - (k + F) * 541;
                n = (Integer.reverseBytes(F) ^ 379004019) - k * k;
            }
        }
        // The low half of the result comes from F.
        return (long) (Integer.rotateLeft(F, 4) ^ k ^ n) << 32 ^ F & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs, last to first, each reduced to high ^ low, into one packed long.
     */
    public long hashLongsRotated(long[] arr) {
        int a = seed;
        int w = Integer.bitCount(a) ^ 379004122;
        int z = 379004122;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long bits = arr[len - 1 - i];
            int hi = (int) (bits ^ bits >>> 32);
            // The selector is two bits of a rotated w; values 2 and 3 share the last branch.
            int shift = Integer.rotateLeft(w, seed & 31) & 3;
            if (shift == 0) {
                w ^= w + z + (seed ^ z);
            } else if (shift == 1) {
                w -= Integer.rotateRight(w, z & 31);
            } else {
                z += (a | hi) ^ a & 387;
            }
            int or = z | hi;
            int h2 = w ^ (z & 376 ^ or ^ (Integer.highestOneBit(a) ^ z));
            for (int k = 0; k < 2; k++) {
                // The product wraps before the signed comparison.
                if (h2 * z < a) {
                    h2 += z & 291 ^ or ^ z * a;
                } else {
                    a += (seed | h2) ^ h2 & 506;
                }
            }
            int e = h2 + (h2 ^ hi);
            w = e + (Integer.reverseBytes(hi) ^ e ^ (seed + e) * 527);
        }
        return (long) (Integer.rotateLeft(z, 13) + w ^ a) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Tallies the first 64 characters into three counters; each character adds (b & 3) + 1,
     * between 1 and 4, to the slot its mixed word picks. The counts sum to between n and 4n for n
     * characters read, and a null or empty string gives [0, 0, 0].
     */
    public int[] hashStringToCounts(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 379004002;
        int h = 379004002;
        String in = s == null ? "" : s;
        int max = Math.min(in.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < max; i++) {
            // The character is added as its UTF-16 code unit value.
            b += in.charAt(i);
            b -= (a | b) ^ a & 737;
            int sh = b & 31;
            a = Integer.rotateRight(a, sh);
            int mixed = h - (a - seed + h * h);
            h = mixed ^ (mixed >>> sh) + (Integer.lowestOneBit(b) ^ a);
            int kk = 4;
            do {
                h += a;
                b ^= (b + h) * 511 ^ b - b;
            } while (--kk > 0);
            // a ^ a is zero, so this branch runs exactly when h is 0.
            if ((a ^ a) == h) {
                h -= h ^ a;
                b -= a;
            } else {
                a -= b * b;
            }
            // The mask keeps the index in 0..2.
            counts[((Integer.rotateLeft(h, 28) - b ^ a) & 0x7fffffff) % 3] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints with seed; like mixIntPair, first is used again on its own as a shift
     * distance and addend, so the order of arguments matters.
     */
    public int mixIntPairAlt(int first, int second) {
        int k1 = second ^ first ^ seed;
        int w = Integer.reverse(k1) ^ 379003287;
        int z = 379003287 - k1;
        // k1 - k1 is zero, so t starts as the negation of the bracketed sum.
        int t = k1 - k1 - ((w ^ (k1 ^ z) + ((k1 | w) ^ k1 & 285)) + first);
        int q = k1 ^ ((k1 + z) * 225 ^ (Integer.lowestOneBit(first) ^ t));
        int m = z - t ^ z;
        for (int i = 0; i < 1; i++) {
            if (t + i < q) {
                t += (Integer.reverseBytes(q) ^ q) + q * t;
            } else {
                m = m - t - (q + q);
            }
        }
        int[] parts = new int[3];
        int shift = first & 31;
        // Both shifts use first's low five bits; a shift can drop high bits of t and q.
        parts[0] = t << shift;
        parts[1] = q << shift;
        parts[2] = (seed + t) * 935;
        for (int i = 0; i < 3; i++) {
            m -= t - parts[i] + Integer.rotateRight(q, seed & 31);
        }
        return Integer.rotateLeft(m, 4) ^ q ^ t;
    }

    /**
     * Folds up to 16 rows and 16 columns, columns read backwards, into one packed long; a null row
     * counts as length 0.
     */
    public long hashIntMatrixMixed(int[][] matrix) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 379003911;
        int k3 = 379003911;
        int k4 = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < k4; i++) {
            int r = matrix[i] == null ? 0 : Math.min(matrix[i].length, 16);
            for (int j = 0; j < r; j++) {
                int val = matrix[i][r - 1 - j];
                int cur = k1 ^ (k1 ^ seed) - (k2 ^ k2);
                int shift = val & 31;
                int tmp = k2 * cur - (k3 >>> shift);
                // Two bits of cur * val decide which of four updates to apply to tmp, k3 or cur.
                int ix = cur * val & 3;
                if (ix == 0) tmp += Integer.lowestOneBit(val) ^ cur;
                else if (ix == 1) k3 = Integer.rotateRight(tmp, tmp & 31);
                else if (ix == 2) cur = Integer.rotateRight(k3, tmp & 31);
                else k3 -= tmp << (seed & 31);
                k1 = cur - ((Integer.highestOneBit(k3) ^ tmp) + Integer.rotateLeft(k3, shift));
                k2 = tmp + (val ^ k1);
            }
        }
        long x = (long) (Integer.rotateLeft(k3, 28) - k2 ^ k1) << 32;
        long y = k3 & 0xFFFFFFFFL;
        return x ^ y;
    }

    /**
     * Hashes the first 64 characters of s from a start built from K0 ^ seed; null is treated as
     * empty.
     */
    public int hashStringSeeded(String s, int K0) {
        int a = K0 ^ seed;
        int b = Integer.reverse(a) ^ 379003296;
        int c = 379003296;
        String q = s == null ? "" : s;
        int n = Math.min(q.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(i);
            int t = a + ((c + b) * 251 - Integer.rotateRight(a, b & 31));
            int u = b * t;
            a = t + (u + ch - (seed + u));
            // a ^ a is zero, so c is the lowest set bit of ch XORed with a; for 'A' that bit is 1.
            c = a ^ a ^ (Integer.lowestOneBit(ch) ^ a);
            for (int r = 0; r < 1; r++) {
                if (seed * a > c) {
                    a = (a ^ Integer.highestOneBit(c)) - (c + c);
                } else {
                    a += c ^ r;
                }
            }
            b = u + (seed + u - (a - a));
        }
        return Integer.rotateLeft(c, 25) + b ^ a;
    }

    /**
     * Splits the first 64 characters of s into consecutive non-empty chunks whose concatenation
     * equals that prefix; characters after 64 are dropped. A chunk closes after a character when
     * the mixed word's low three bits are zero, and a null or empty string gives an empty list.
     */
    public List<String> splitIntoChunks(String s) {
        int iChar = seed;
        int k = Integer.bitCount(iChar) ^ 379003614;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (k + 379003086) * ch ^ Integer.rotateLeft(iChar, iChar & 31);
            for (int r = 0; r < 3; r++) {
                iChar = iChar + t + (t + t);
            }
            int u = iChar + (((iChar | t) ^ iChar & 650) - (Integer.reverseBytes(t) ^ 379003614));
            iChar = u - (u - ch + (Integer.reverseBytes(t) ^ u));
            k = t - ch;
            sb.append(ch);
            // Closing only after appending means no chunk is empty.
            if (((Integer.rotateLeft(379003614, 20) + k ^ iChar) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk, if any.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns, columns read backwards, into one packed long; a null row
     * counts as length 0.
     */
    public long hashIntMatrixFolded(int[][] matrix) {
        int sa = seed;
        int m2 = Integer.bitCount(sa) ^ 379003270;
        int h = 379003270;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int rowLen = matrix[i] == null ? 0 : Math.min(matrix[i].length, 16);
            for (int j = 0; j < rowLen; j++) {
                int x1 = matrix[i][rowLen - 1 - j];
                int ix = (Integer.reverseBytes(m2) ^ m2) - m2 * sa;
                int next;
                // Signed comparison of bitCount(x1) ^ ix with the element picks how next is built.
                if ((Integer.bitCount(x1) ^ ix) >= x1) {
                    next = sa + ((ix ^ sa) + (sa >>> (ix & 31)));
                    m2 ^= (ix | ix) ^ ix & 576;
                } else {
                    next = sa + ((ix ^ x1) + ix * x1);
                }
                // A fresh three-slot array per cell supplies the rotation distances for ix.
                int[] s = new int[3];
                sa = next ^ (m2 - next ^ (Integer.reverse(x1) ^ next));
                s[0] = (m2 | seed) ^ m2 & 203;
                s[1] = ix >>> (seed & 31);
                s[2] = x1 * sa;
                for (int k = 0; k < 3; k++) {
                    ix += Integer.rotateLeft(ix, s[k] & 31);
                }
                h = m2 >> (ix & 31) ^ (Integer.reverse(seed) ^ sa);
                m2 ^= sa + sa;
            }
        }
        return (long) (Integer.rotateLeft(h, 16) - m2 ^ sa) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed; value also sets a rotation distance and enters e directly, so it
     * affects the result in three places.
     */
    public int hashIntRotate(int value) {
        int m = seed ^ value;
        int b = Integer.reverseBytes(m) ^ 379003851;
        int c = 379003851;
        int d = m ^ Integer.rotateRight(b, value & 31) + Integer.rotateLeft(379003851, 11);
        // Two rounds, r = 1 then 0; the test compares a rotated d against c.
        for (int r = 1; r >= 0; r--) {
            if (Integer.rotateLeft(d, seed & 31) != c) {
                c = d << (d & 31);
            } else {
                c = Integer.rotateLeft(b, c & 31) ^ ((d | r) ^ d & 788);
            }
        }
        // By precedence this is (value | b) ^ (b & 168) ^ (c + d) ^ b.
        int e = (value | b) ^ b & 168 ^ c + d ^ b;
        return d ^ Integer.rotateLeft(c - (Integer.rotateRight(e, d & 31) ^ (c + e) * 413), 25) - e;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived word equals target, or
     * -1 when none does or arr is null or empty. The derived word, not the element, is compared,
     * and state carries between positions, so equal elements at different positions derive
     * different words.
     */
    public int indexOfHash(int[] arr, int target) {
        int base = seed ^ target;
        Integer.bitCount(base);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int h = 379003985;
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int hv = h + base;
            // Two bits of base ^ hv choose the update; case 1 alters only the local hv.
            switch ((base ^ hv) & 3) {
                case 0:
                    h -= Integer.rotateLeft(hv, v & 31) - h * v;
                    break;
                case 1:
                    hv -= h - v;
                    break;
                case 2:
                    h = base * v ^ (Integer.reverseBytes(hv) ^ base);
                    break;
                case 3:
                    base ^= hv * v + Integer.rotateLeft(hv, base & 31);
                    break;
                default:
                    base = Integer.rotateRight(base, seed & 31) + (hv - seed);
            }
            int u = hv - (((v | base) ^ base & 486) - (base << (base & 31)));
            int w = base + (u ^ base);
            h -= w * w;
            base = w ^ (u >> (u & 31)) + (u + h);
            // A later match overwrites idx, so the last matching position wins.
            if ((Integer.rotateLeft(h, 19) ^ base ^ u) == target) idx = i;
        }
        return idx;
    }

    /**
     * Splits up to 32 values, last to first, into keys 0..3; the LinkedHashMap keeps keys in the
     * order their first value arrived, and lists hold val ^ b.
     */
    public Map<Integer, List<Integer>> bucketByHashMod4Linked(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 379003667;
        int c = 379003667;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = data[len - 1 - i];
            b ^= c * val + ((a | c) ^ a & 51);
            for (int j = 1; j >= 0; j--) {
                // (a ^ b) differs from b exactly when a is nonzero.
                if ((a ^ b) != b) {
                    b ^= c * c + ((b | a) ^ b & 337);
                } else {
                    a ^= Integer.reverseBytes(j) ^ c ^ (Integer.highestOneBit(j) ^ b);
                }
            }
            Integer.rotateLeft(b, val & 31);
            Integer.reverseBytes(b);
            for (int k = 0; k < 3; k++) {
                c -= c << (a & 31) ^ ((a | c) ^ a & 553);
            }
            int t = seed + c - Integer.rotateRight(c, c & 31);
            c = t - (t + b ^ b - seed);
            // The mask keeps the remainder in 0..3.
            int bucket = ((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x7fffffff) % 4;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(val ^ b);
        }
        return buckets;
    }

    /**
     * Returns between 0 and 64 packed longs, clamping n as hashLongSequence does; n is also XORed
     * into the start state.
     */
    public List<Long> hashLongSequenceRotated(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 379003888;
        int c = 379003888;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int v = b + ((b | i) ^ b & 229);
            c += Integer.highestOneBit(seed) ^ a;
            for (int j = 0; j < 2; j++) {
                // Comparison is signed, so negative values take the first branch.
                if (((a | seed) ^ a & 248) <= 4) {
                    c = v * v - (c << (seed & 31));
                } else {
                    a ^= (seed + c) * 259;
                }
            }
            int t = v ^ (Integer.rotateRight(v, a & 31) ^ (a ^ i));
            b = t ^ Integer.rotateRight(c, t & 31);
            long combined = (long) (Integer.rotateLeft(c, 11) + b ^ a) << 32;
            long lin = c & 0xFFFFFFFFL;
            out.add(combined ^ lin);
        }
        return out;
    }

    /**
     * Mixes one int with seed; the branch on d decides whether e is reshaped or c is replaced
     * before four shift-driven updates of c.
     */
    public int mixIntSingle(int x) {
        int m = seed ^ x;
        int c = 379004204;
        int d = (Integer.reverseBytes(m) ^ 379004204) + 379004204 ^ Integer.rotateLeft(379004204, seed & 31);
        int e = m + 379004204;
        if (379004205 < d) {
            e += e - e ^ e << (e & 31);
        } else {
            c = Integer.lowestOneBit(379004204) ^ e ^ 0x1697250d;
        }
        // Four shift sources; each uses only its low five bits as an unsigned shift distance for
        // e.
        int[] r = {c - d, Integer.lowestOneBit(seed) ^ c, e >> (c & 31), Integer.reverse(x) ^ d};
        for (int t = 0; t < 4; t++) {
            c -= e >>> (r[t] & 31);
        }
        return (x | c) ^ c & 742 ^ e ^ Integer.rotateLeft(c, 12) - d;
    }

    /**
     * Splits up to 32 values, in order, into keys 0..2; the LinkedHashMap keeps keys in
     * first-arrival order and lists hold val ^ w.
     */
    public Map<Integer, List<Integer>> bucketByHashMod3(int[] data) {
        int r = seed;
        int w = Integer.reverse(r) ^ 379004148;
        int z = 379004148;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            int val = data[j];
            for (int t = 3; t > 0; --t) {
                // Three rounds stir w and r from z before the element is read.
                w = w & 945 ^ (w | w) ^ z * r;
                r = r + w - (r & 682 ^ (r | z));
            }
            int hb = Integer.highestOneBit(val) ^ z;
            int dbl = r + r;
            int d = w - (hb ^ dbl);
            int u = d - (z * val ^ d + d);
            w = u - ((u + val) * 975 - dbl * 261) - (Integer.rotateLeft(r, 0) - r);
            int p = z - (r * r ^ w >> (z & 31));
            z = p & 239 ^ (p | r);
            // The mask keeps the remainder in 0..2.
            int idx = ((Integer.rotateLeft(z, 15) ^ r ^ w) & 0x7fffffff) % 3;
            List<Integer> lst = buckets.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(idx, lst);
            }
            lst.add(val ^ w);
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a one- or two-digit hex tag
     * from the running state; a null element uses an empty base. Because the tag changes with
     * position, equal strings can land under different keys. The LinkedHashMap lists keys in
     * first-appearance order.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int z = seed;
        int w = Integer.reverseBytes(z) ^ 379003323;
        int a = 379003323;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // By precedence the right side is reverseBytes(hash) ^ w ^ (w - seed), so w becomes
            // reverseBytes(hash) ^ (w - seed); a null string contributes hash 0.
            w ^= Integer.reverseBytes(s == null ? 0 : s.hashCode()) ^ w ^ w - seed;
            for (int k = 0; k < 4; k++) {
                if ((a ^ seed) > w) {
                    // The arithmetic shift keeps a's sign; a distance of 0 leaves a unchanged.
                    a >>= seed & 31;
                } else {
                    w += (seed + a) * 901;
                }
            }
            z = z + a + ((a | a) ^ a & 255 ^ a >>> (w & 31));
            String keyBase = arr[i] == null ? "" : arr[i].trim();
            // Masking with 0x1F keeps the tag in 0..31, printed as "0" through "1f".
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(a, 27) + w ^ z) & 0x1F);
            Integer c = cnts.get(key);
            // A new key starts at 1 and a repeat increments it.
            cnts.put(key, (c == null ? 1 : (c + 1)));
        }
        return cnts;
    }
}
