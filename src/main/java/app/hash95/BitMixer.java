/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, int matrices and
 * string maps into hashed outputs. Each method keeps its own local int registers, usually named x,
 * y and z, started from the seed field and a fixed constant. It walks its input, capped as the
 * class comment states, updating the registers once per element. It then packs or masks them into
 * the result: packed longs, scaled doubles, split pieces, sorted arrays, histograms, grouped lists
 * or tagged map keys. No method writes any field, so calls do not affect one another and may run
 * in any order; only a change to seed changes later results.
 */
package app.hash95;

import app.hash57.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by a fixed seed. Array inputs are capped
 * at 32 elements (16 per dimension for matrices), strings at 64 characters and counts at 64.
 */
public final class BitMixer {

    /**
     * Every method starts its registers from this value, often also using seed & 0x1f as a shift
     * or rotate distance. Because the field is public and not final, assigning it changes the
     * output of every later call on this instance.
     */
    public int seed = 431029;
    public final long baseKey;

    public BitMixer() {
        baseKey = 112987724L;
    }

    /**
     * Returns min(len, 32) doubles, each the input rescaled by a positive factor taken from
     * registers that carry over from earlier elements. A null input gives an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int x = 112988507;
        int z = bitCount ^ 0x6bc115b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so inputs that differ
            // only in their upper word (sign, exponent, high mantissa) give the same f.
            int f = (int) Double.doubleToLongBits(values[i]);
            int h = z ^ y * seed + z * seed;
            if (x >> (h & 0x1f) == y) {
                int w = h ^ h;
                x = w ^ w >> (w & 0x1f);
            } else {
                h ^= x >>> (f & 0x1f);
            }
            int m = (Integer.bitCount(seed) ^ h) - (h >>> (x & 0x1f));
            // (m + f) * 823 & 3 is always 0 to 3, so exactly one case runs; each case updates a
            // different register, and the branch taken steers every later element.
            switch ((m + f) * 823 & 3) {
                case 0:
                    m = (y >> (f & 0x1f)) + (Integer.lowestOneBit(f) ^ y);
                    break;
                case 1:
                    y -= Integer.rotateRight(x, y & 0x1f);
                    break;
                case 2:
                    x = y * y - (y - x) ^ x;
                    break;
                default:
                    x = seed ^ m ^ (Integer.bitCount(f) ^ m);
                    break;
            }
            z = m - (Integer.reverse(y) ^ m);
            // Since ^ binds weaker than +, the tag is ((rotateLeft(x, 20) + z) ^ y) & 0x7f, in
            // 0..127, so the factor (tag + 1) / (|z| + 1) lies in (0, 128]; tag 63 with z = -1
            // gives 64 / 2 = 32. A positive factor keeps the input's sign, leaves zero, NaN and
            // infinities as they are, and converting z to double before Math.abs avoids the int
            // overflow at Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(x, 20) + z ^ y) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Produces a running long sequence: out[j] is out[j - 1] minus a packed word built from the
     * registers after element j, so each output depends on every earlier input and changing xs[0]
     * shifts all outputs. Null gives an empty array.
     */
    public long[] mixToLongs(int[] xs) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112987833;
        int z = reverseBytes ^ 0x6bc0eb9;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int f = xs[j];
            int m = y - (Integer.reverse(z) ^ z) >>> (z & 0x1f);
            if (Integer.rotateRight(m, x & 0x1f) >= z) {
                x += z + x;
                m ^= z ^ m;
            } else {
                z = (Integer.lowestOneBit(m) ^ m) - (z - f);
            }
            y = m - ((x << (f & 0x1f)) - z * f);
            x -= x - y;
            z += (f | y) ^ y & 0x2d2;
            // Shift binds tighter than ^ and & tighter than ^, so the packed word is (A << 32) ^
            // (x & 0xffffffffL): A fills the high 32 bits and the mask stops the sign extension of
            // x from touching them, leaving x's raw bits in the low word. The long subtraction
            // wraps on overflow without error.
            acc -= (long) (Integer.rotateLeft(x, 5) - z ^ y) << 32 ^ x & 0xffffffffL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Hashes one int: it starts from the value that a new HashMixer8's mixValue returns for v,
     * xored with seed, then runs a three-pass and a four-pass loop over derived registers. The
     * result depends only on v, seed and that call's result.
     */
    public int scramble(int v) {
        int base = new HashMixer8().mixValue(v) ^ seed;
        int m = Integer.reverseBytes(base) ^ 0x6bc1099;
        int t = 0x6bc1099 ^ (m + m) * 31 + ((base | 0x6bc1099) ^ base & 0x85);
        int j = 3;
        // The do-while with --j > 0 runs exactly three passes, with j = 3, 2 and 1 inside the
        // body.
        do {
            if (t + m <= m) {
                t ^= seed + base;
            } else {
                base += (Integer.lowestOneBit(base) ^ m) + (t - j);
            }
        } while (--j > 0);
        int p = m - (base + base) * 441;
        int q = t - (seed * p - (Integer.lowestOneBit(t) ^ base));
        int r = 4;
        // Four passes, with r = 3 down to 0 inside. Each pass clears the lowest set bit of base,
        // so base loses up to four of its lowest set bits, and zero stays zero; q adds the
        // shrinking base plus p each time.
        while (r-- > 0) {
            base ^= Integer.lowestOneBit(base);
            q += base + p;
        }
        // - binds before ^, so the result is base ^ (rotateLeft(q, 18) - p).
        return base ^ Integer.rotateLeft(q, 18) - p;
    }

    /**
     * Another running long sequence: each element's low five bits choose a shift and a switch
     * branch, and out[j] is the previous accumulator minus the packed word of that step, wrapping
     * on overflow.
     */
    public long[] hashIntsToLongs(int[] vals) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int x = 112987792;
        int z = bitCount ^ 0x6bc0e90;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] o = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int v = vals[j];
            int shift = v & 0x1f;
            // x >> shift & 3 reads two bits of x at the position given by v's low five bits; v =
            // 37 gives shift 5, so bits 5 and 6 of x pick the case.
            switch (x >> shift & 3) {
                case 0:
                    x = Integer.rotateRight(x, shift);
                    break;
                case 1:
                    z -= x * v;
                    break;
                case 2:
                    z += seed + z;
                    break;
                default:
                    z ^= Integer.reverseBytes(y) ^ y;
                    break;
            }
            // A fresh two-slot array per element; both terms come from the just-updated z and the
            // current y, so the loop below applies two fixed subtractions in order.
            int[] terms = new int[2];
            z += (seed | x) ^ x & 0x28c ^ (Integer.bitCount(z) ^ z);
            int h = x ^ ((z + x) * 881 ^ z * z);
            terms[0] = z >> shift;
            terms[1] = seed * y;
            for (int k = 0; k < 2; k++) {
                h -= z - terms[k] - (h + y) * 483;
            }
            int w = y ^ (z + z ^ (Integer.bitCount(y) ^ z));
            x = h - Integer.rotateLeft(z, seed & 0x1f);
            y = w - (v + w + (Integer.highestOneBit(seed) ^ z));
            acc -= (long) (Integer.rotateLeft(x, 27) + z ^ y) << 32 ^ x & 0xffffffffL;
            o[j] = acc;
        }
        return o;
    }

    /**
     * Running long sequence again, built as previous accumulator minus packed word; null gives an
     * empty array.
     */
    public long[] foldIntsToLongs(int[] vals) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int x = 112988405;
        int z = reverse ^ 0x6bc10f5;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] o = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int v = vals[j];
            int h = x + ((seed | z) ^ z & 0x2f4);
            int q = 4;
            // Four passes with q = 3 down to 0 inside; they update z and y before v is read, so
            // this part depends only on state left by earlier elements.
            while (q-- > 0) {
                z -= (h | y) ^ h & 0x264;
                y = Integer.rotateRight(y, seed & 0x1f) - (Integer.reverseBytes(y) ^ z);
            }
            y -= v ^ y;
            // The shift distance comes from seed alone, so for a given seed every element shifts h
            // by the same amount.
            x = h + (h << (seed & 0x1f));
            z = Integer.rotateRight(z, seed & 0x1f);
            acc -= (long) (Integer.rotateLeft(x, 12) - z ^ y) << 32 ^ x & 0xffffffffL;
            o[j] = acc;
        }
        return o;
    }

    /**
     * Same scaling scheme as mixDoubles with its own registers: each output is the input times a
     * factor in (0, 128], so signs are kept and the length is min(len, 32).
     */
    public double[] scaleDoubles(double[] xs) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int x = 112987818;
        int z = reverse ^ 0x6bc0eaa;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mixing.
            int f = (int) Double.doubleToLongBits(xs[i]);
            int h = (y ^ x) + z * x;
            int j = 1;
            // j starts at 1, so this loop body runs exactly once per element.
            while (j-- > 0) {
                if (Integer.rotateRight(y, seed & 0x1f) == x) {
                    h ^= y * f + Integer.rotateRight(y, h & 0x1f);
                } else {
                    h = h >> (h & 0x1f) ^ y >>> (seed & 0x1f);
                }
            }
            z = (Integer.lowestOneBit(f) ^ h) - (h & 0x33a ^ (h | f));
            y = x - y;
            x = x - (f + x - (z - y)) + ((z ^ seed) + Integer.rotateRight(y, seed & 0x1f));
            // The tag here is (rotateLeft(x, 11) ^ y ^ z) & 0x7f, again 0..127, giving a numerator
            // of 1 to 128.
            out[i] = xs[i] * (((Integer.rotateLeft(x, 11) ^ y ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in forward order, into consecutive pieces: each character is
     * appended to the current piece, which closes when bit 0 of the mixed word is zero. Joining
     * the pieces gives back exactly that prefix, no piece is empty, and null or empty input gives
     * an empty array.
     */
    public String[] splitWords(String s) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int x = 112988089;
        int z = reverse ^ 0x6bc0fb9;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int m = z * x ^ z * c;
            int p = 3;
            // Three passes with p = 2, 1 and 0 inside; the test mixes p into m before comparing,
            // so different passes can take different branches.
            while (p-- > 0) {
                if (((m | p) ^ m & 0x360) >= p) {
                    x >>>= y & 0x1f;
                } else {
                    y -= Integer.rotateRight(x, seed & 0x1f);
                }
            }
            y ^= (x >>> (c & 0x1f)) + (m << (y & 0x1f));
            z = m ^ m + y;
            sb = sb.append(c);
            // Only bit 0 decides the cut, so how long pieces are depends entirely on how that bit
            // falls from character to character.
            if (((Integer.rotateLeft(x, 18) - z ^ y) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece; the length check keeps an empty
        // trailing piece out of the result.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces min(64, max(0, n)) packed longs; n sets the length and also enters the state
     * through seed ^ n. Zero or negative n gives an empty list, and n = 100 gives 64 entries.
     */
    public List<Long> longSequence(int n) {
        int y = seed ^ n;
        int reverse = Integer.reverse(y);
        int x = 112987847;
        int z = reverse ^ 0x6bc0ec7;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // j runs from limit - 1 down to 0, so the index mixed in at each step counts down.
            int j = limit - 1 - i;
            int h = y - (seed + z) * 177;
            z = (z & 0x7b ^ (z | x)) + (Integer.reverseBytes(j) ^ x);
            y = h + (h << (seed & 0x1f) ^ h - z);
            // The mask with 3 yields 0 to 3, so one of the four numbered cases runs on each step.
            switch (((y | j) ^ y & 0x248) & 3) {
                case 0:
                    x -= z ^ z;
                    break;
                case 1:
                    x += j + y ^ seed + y;
                    break;
                case 2:
                    y ^= x << (seed & 0x1f);
                    break;
                case 3:
                    y += Integer.reverse(j) ^ y;
                    break;
                default:
                    z += y + z;
                    break;
            }
            // Entries are not accumulated; each packs the current registers, with the high word
            // (rotateLeft(x, 11) + z) ^ y and the low word x.
            out.add((long) (Integer.rotateLeft(x, 11) + z ^ y) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes one int in straight-line code: k enters through seed ^ k, its reversed bits and the
     * final xor, and one switch chooses which register absorbs the first mixed word.
     */
    public int mixInt(int k) {
        int h = seed ^ k;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 112988194;
        int z = reverseBytes ^ 0x6bc1022;
        int w = z + (Integer.rotateLeft(112988194, 2) + Integer.rotateRight(z, 2));
        // (w ^ constant) & 3 is 0 to 3, so one of the numbered cases runs, changing w, h or x.
        switch ((w ^ 0x6bc1022) & 3) {
            case 0:
                w += w + h;
                break;
            case 1:
                h ^= 112988194 << (h & 0x1f);
                break;
            case 2:
                x = 112988194 - (w >>> (seed & 0x1f));
                break;
            case 3:
                h += w * 112988194;
                break;
            default:
                x = Integer.lowestOneBit(w) ^ h;
                break;
        }
        int t = w + ((Integer.reverse(k) ^ x) - (w ^ k));
        // r starts at 1, so the body runs once; t - x != 31 picks between two ways of rebuilding h
        // from t.
        int r = 1;
        while (r-- > 0) {
            if (t - x != 31) {
                h = x + t + (t - seed);
            } else {
                h -= h - t;
            }
        }
        // ^ binds weakest here: the result is reverse(k) ^ h ^ ((h + h) * 805) ^ (rotateLeft(x, 8)
        // + t).
        return Integer.reverse(k) ^ h ^ (h + h) * 805 ^ Integer.rotateLeft(x, 8) + t;
    }

    /**
     * Walks the first 64 characters from the last back to the first, so joining the returned
     * pieces gives that prefix reversed; for "abc" they join to "cba". A piece closes when bits 1
     * and 2 of the mixed word are both zero. Null or empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int x = 112988527;
        int z = bitCount ^ 0x6bc116f;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            // The low five bits of the character serve as rotate and shift distance; 'a' (97)
            // gives 1.
            int t = c & 0x1f;
            x = Integer.rotateLeft(x, t);
            int q = 3;
            // Three passes with q = 2, 1 and 0 inside; z folds in a seed-dependent right shift of
            // itself and x absorbs y + q.
            while (q-- > 0) {
                z ^= z >>> (seed & 0x1f);
                x ^= y + q;
            }
            y ^= Integer.rotateLeft(y, t) - seed * x;
            z -= z >> t ^ z - x;
            sb = sb.append(c);
            if (((Integer.rotateLeft(x, 23) - z ^ y) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Same reversed walk as splitTokens, returning the ArrayList itself; a piece closes when bit 2
     * of the mixed word is zero.
     */
    public List<String> splitToList(String s) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int x = 112988282;
        int z = bitCount ^ 0x6bc107a;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            x = (x ^ Integer.lowestOneBit(z)) - (z + z) * 175;
            int sh = x & 0x1f;
            int h = Integer.rotateLeft(z, sh) - (y << sh);
            y = h - ((z + seed) * 997 - Integer.rotateRight(h, seed & 0x1f));
            // For j = 0 the test z * j > j is 0 > 0 and fails, so the first pass always takes the
            // else branch; later passes depend on the sign and size of z * j, wrapped products
            // included.
            for (int j = 0; j < 3; j++) {
                if (z * j > j) {
                    x -= (y ^ z) + (x >>> (y & 0x1f));
                } else {
                    z ^= Integer.reverse(x) ^ z;
                }
            }
            sb = sb.append(c);
            if (((Integer.rotateLeft(x, 11) + z ^ y) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Builds two operands from a, b and masked mix bits, takes their greatest common divisor with
     * Euclid's loop, and xors it into a further mix of y, p and h.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int z = Integer.reverse(k) ^ 0x6bc0f71;
        int w = z + (112987985 + (z + k));
        int p = Integer.bitCount(112988017) ^ w;
        Integer.rotateRight(k, w & 0x1f);
        Integer.bitCount(p);
        int sq = p * p;
        int y = k ^ (sq + k) * 621 ^ (p + sq) * 747;
        int j = 3;
        while (j-- > 0) {
            // Three passes with j = 2, 1 and 0 inside; the comparison (y + j) * 5 <= sq uses
            // wrapped int arithmetic, and the ternary adds either an sq-based term or p - j to y.
            y += (y + j) * 5 <= sq ? y + sq + Integer.rotateRight(p, p & 0x1f) : p - j;
        }
        int h = sq + (sq << (a & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (y & 0xff) + 1, from 1 to 256, makes both operands at least 1, so the first
        // remainder never divides by zero and the gcd is at least 1.
        long left = Math.abs((long) a) + (y & 0xff) + 1L;
        long right = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // For left 12 and right 18 the pairs run (12, 18), (18, 12), (12, 6), (6, 0), leaving
            // 6; right is below left after the first step and strictly shrinks, so the loop ends.
            long r = left % right;
            left = right;
            right = r;
        }
        // The int on the right is y ^ (rotateLeft(p, 10) + h), sign-extended to long before the
        // xor, so a negative mix sets all 32 high bits of the result.
        return left ^ (y ^ Integer.rotateLeft(p, 10) + h);
    }

    /**
     * Like gcdMix, with the masked bits of f and e added to the two operands; the mix of a, b and
     * seed sets the registers first.
     */
    public long pairMix(int a, int b) {
        int k = a ^ b ^ seed;
        int z = Integer.reverseBytes(k) ^ 0x6bc1137;
        int p = k ^ 0x6bc1137 ^ Integer.rotateRight(z, z & 0x1f);
        int q = 0x6bc1137 ^ z - Integer.rotateLeft(p, p & 0x1f);
        int h = q + (p >>> (seed & 0x1f));
        int u = p + seed * p;
        int w = h ^ (Integer.reverse(h) ^ h);
        int t = 2;
        // The do-while runs two passes, t = 2 then 1.
        do {
            if (((u | w) ^ u & 0x20d) > 27) {
                z = (z + a) * 559;
            } else {
                w -= w - u ^ u + u;
            }
        } while (--t > 0);
        int e = w + (u + z + (z - z));
        int f = u - (z - u);
        // Both operands lie between 1 and |input| + 256, so the Euclid loop below has a nonzero
        // divisor on entry and returns at least 1.
        long left = Math.abs((long) a) + (f & 0xff) + 1L;
        long right = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long r = left % right;
            left = right;
            right = r;
        }
        // f ^ rotateLeft(e, 18) ^ z is computed as int and sign-extended, so its sign sets the
        // high word of the result.
        return left ^ (f ^ Integer.rotateLeft(e, 18) ^ z);
    }

    /**
     * Maps each input to a mixed int, then returns those mixed values sorted ascending, or
     * descending when the flag is set; the output has min(len, 32) entries and null gives an empty
     * array.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int x = 112987907;
        int z = reverse ^ 0x6bc0f03;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int m;
            // (x + v) * 831 & 3 picks one of four formulas for m; the choice depends on both the
            // register x and the element.
            switch ((x + v) * 831 & 3) {
                case 0:
                    m = y * z - (z ^ Integer.highestOneBit(x));
                    break;
                case 1:
                    m = z - (Integer.rotateLeft(z, y & 0x1f) ^ (z + v) * 527);
                    break;
                case 2:
                    m = (z + v) * 177 - (z + y) * 71 + z;
                    break;
                default:
                    m = (x + x) * 641 - (z + y) * 577;
                    break;
            }
            z = x * x - Integer.rotateRight(x, seed & 0x1f) + m;
            y += x ^ v ^ (Integer.reverse(v) ^ y);
            int r = 4;
            // The do-while with --r > 0 runs exactly four passes.
            do {
                int h = y + ((z << (y & 0x1f)) - (z + v));
                y = h - ((z | h) ^ z & 0x389 ^ z + z);
            } while (--r > 0);
            x = (z | z) ^ z & 0x2d2;
            out[i] = Integer.rotateLeft(x, 18) - z ^ y;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Values strictly greater than key (ascending) or strictly smaller (descending) move
            // one slot right, so equal values keep their order; ascending [3, 1, 2] becomes [1, 3,
            // 2] then [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs in the order generated, with n also entering the
     * state through seed ^ n; j counts down from limit - 1 to 0.
     */
    public List<Long> sortedLongs(int n) {
        int y = seed ^ n;
        int bitCount = Integer.bitCount(y);
        int x = 112987987;
        int z = bitCount ^ 0x6bc0f53;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int j = limit - 1 - i;
            int k = 3;
            // Three passes, k = 3, 2 and 1, folding bitCount(j) and y into x and then x into z.
            do {
                x += Integer.bitCount(j) ^ y;
                z = z & 0x3b4 ^ (z | x);
            } while (--k > 0);
            z = (y + seed) * 183 - (z ^ x);
            int h = z - j ^ y - seed;
            int w = h - ((h ^ h) + ((j | z) ^ z & 0x3c6));
            x = w - (Integer.rotateLeft(z, z & 0x1f) - ((w | w) ^ w & 0x204));
            // The high word is rotateLeft(x, 7) ^ y ^ z and the low word carries x's raw bits.
            out.add((long) (Integer.rotateLeft(x, 7) ^ y ^ z) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reversed walk over the first 64 characters; a piece closes when bit 2 of the mixed word is
     * zero, and the pieces join to the reversed prefix.
     */
    public String[] splitChunks(String s) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int x = 112988720;
        int z = reverse ^ 0x6bc1230;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int h = Integer.bitCount(x) ^ y;
            int m = h ^ (h + c) * 681;
            int k = 2;
            // Two passes; each rebuilds m from the character and the current y and z.
            while (k-- > 0) {
                int w = m ^ (m + c) * 545;
                m = w - (w + w - (y + z));
            }
            z -= m - y;
            x = m - (Integer.highestOneBit(seed) ^ z);
            // Four passes with t = 0 to 3; t & 0x1f equals t, so x is shifted right by 0, 1, 2 and
            // 3 bits in turn.
            for (int t = 0; t < 4; t++) {
                int w = y ^ Integer.rotateRight(y, z & 0x1f);
                y = w - ((x >>> (t & 0x1f)) - (w + w));
            }
            sb = sb.append(c);
            if (((Integer.rotateLeft(x, 13) ^ y ^ z) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Same shape as sortInts with a different per-element mix: compute min(len, 32) mixed ints,
     * then insertion-sort them.
     */
    public int[] insertionSortInts(int[] xs, boolean descending) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112988415;
        int z = reverseBytes ^ 0x6bc10ff;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int h = (x + z) * 315 - (z + y);
            int w;
            // >> is an arithmetic shift, so its result keeps x's sign and the comparison with y is
            // signed.
            if (x >> (seed & 0x1f) >= y) {
                w = x + (((seed | y) ^ y & 0x2a0) - (y + y)) + ((h >>> (y & 0x1f)) - ((v | y) ^ y & 0x2ef));
            } else {
                w = Integer.rotateRight(x, seed & 0x1f);
            }
            x = (y >>> (h & 0x1f)) - (w & 0x2a7 ^ (w | w));
            z = Integer.rotateLeft(y, seed & 0x1f) ^ (y ^ seed) ^ h;
            out[i] = Integer.rotateLeft(x, 28) - z ^ y;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Strict comparison keeps equal values in place; descending moves smaller values
            // right.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Element-wise int mixing: x is fixed from seed before the loop and only y carries state from
     * one element to the next. The output has min(len, 32) entries.
     */
    public int[] mixInts(int[] hv) {
        int y = seed;
        int x = 0x6bc0e5c ^ Integer.bitCount(y);
        int n = hv == null ? 0 : Math.min(hv.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = hv[i];
            Integer.lowestOneBit(seed);
            // + and - bind before ^, so h = (y + x) ^ (x - seed).
            int h = y + x ^ x - seed;
            int w = y + (Integer.rotateLeft(h, h & 0x1f) ^ seed + h);
            y = w - ((Integer.reverse(w) ^ h) + ((x | x) ^ x & 0x1e1));
            out[i] = Integer.rotateLeft(h, 8) ^ y ^ x;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32: mask ^ seed sets the initial y, each byte
     * updates x, y and z, and the output byte keeps the low eight bits of the mixed word.
     */
    public byte[] xorBytes(byte[] in, int mask) {
        int y = mask ^ seed;
        int reverse = Integer.reverse(y);
        int x = 112987768;
        int z = reverse ^ 0x6bc0e78;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte and widens with sign extension, so 0xff enters arithmetic as -1,
            // while b & 0x1f still gives a shift in 0..31 (31 for -1).
            byte b = in[i];
            if (x != 0) {
                y ^= Integer.rotateRight(x, z & 0x1f);
            }
            int k = 2;
            // Two passes; the branch taken depends on whether reverse(x) ^ z equals y.
            while (k-- > 0) {
                if ((Integer.reverse(x) ^ z) == y) {
                    z += y - z ^ (Integer.reverseBytes(b) ^ x);
                } else {
                    x ^= (seed + x) * 419;
                }
            }
            int h = (Integer.lowestOneBit(y) ^ z) + (x + b) * 763;
            int sh = b & 0x1f;
            int w = z ^ x >> sh;
            y = h - Integer.rotateLeft(w, sh);
            z = w - ((b + y) * 937 ^ Integer.rotateLeft(w, w & 0x1f));
            // The cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(x, 16) ^ y ^ z);
        }
        return out;
    }

    /**
     * Builds a new map from in: each key becomes prefix + key + hex tag and each value its
     * String.valueOf form. A null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int x = 112988435;
        int z = bitCount ^ 0x6bc1113;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values are converted the same way below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int m = (z ^ y * seed + (x + seed)) * y ^ x - x;
            int d;
            if ((m ^ x) != h) {
                y -= y * y;
                d = Integer.reverse(y) ^ y;
            } else {
                d = seed + m;
            }
            x -= d;
            z = m + Integer.rotateRight(m, h & 0x1f);
            // toHexString prints the int as unsigned without leading zeros, so the tag is one to
            // eight lowercase hex digits; -1 gives "ffffffff".
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 14) - z ^ y);
            // LinkedHashMap keeps the input's iteration order; if two entries build the same key,
            // the later value replaces the earlier one and the key keeps its first position.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from the last to the first, into one packed long; null or empty input
     * returns the packed starting registers, which depend only on seed.
     */
    public long foldLongArray(long[] xs) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112988363;
        int z = reverseBytes ^ 0x6bc10cb;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = xs[lim - 1 - i];
            // Xoring the two halves lets both words of v matter; v = 1L << 32 gives f = 1.
            int f = (int) (v ^ v >>> 32);
            z -= Integer.bitCount(y) ^ y;
            int h = (x + y) * 275;
            // (z + seed) * 395 & 3 is 0 to 3; 0 and 1 have their own branches and 2 and 3 share
            // the last.
            int sel = (z + seed) * 395 & 3;
            if (sel == 0) {
                z = Integer.rotateRight(z, seed & 0x1f) ^ y - seed;
            } else if (sel == 1) {
                int sh = f & 0x1f;
                y = Integer.rotateRight(z, sh) + (y >> sh);
            } else {
                h -= (z + h) * 97 + (h + h) * 381;
            }
            int w = h + f * h;
            x = w - Integer.rotateRight(w, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 10) ^ y ^ z) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same scaling as mixDoubles, using the low 32 bits of each input's bit pattern: factor in (0,
     * 128], sign kept, length min(len, 32).
     */
    public double[] weighDoubles(double[] xs) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int x = 112987749;
        int z = bitCount ^ 0x6bc0e65;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int f = (int) Double.doubleToLongBits(xs[i]);
            int h = (x - z ^ (seed + z) * 569) + z ^ y >>> (f & 0x1f);
            // Four passes, j = 0 to 3; y & 0x1f sets the shift and j scales the added y.
            for (int j = 0; j < 4; j++) {
                if ((y ^ y) > z) {
                    h -= Integer.highestOneBit(y) ^ y;
                } else {
                    y += (y >> (y & 0x1f)) + y * j;
                }
            }
            int w = h ^ Integer.rotateLeft(z, seed & 0x1f);
            x = w - (z + w);
            out[i] = xs[i] * (((Integer.rotateLeft(x, 20) + z ^ y) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Histograms the first 64 characters into 13 bins: each character adds a weight of 1 to 4 to
     * one bin, so the bins sum to between the character count and four times it.
     */
    public int[] countBuckets(String s) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int x = 112988708;
        int z = reverse ^ 0x6bc1224;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            y -= (z | x) ^ z & 0x83;
            z -= c ^ y ^ seed * y;
            int sh = x & 0x1f;
            Integer.rotateRight(y, sh);
            Integer.rotateLeft(z, y & 0x1f);
            Integer.rotateLeft(x, sh);
            // Three passes, each subtracting z * z from y with wrapping.
            for (int j = 0; j < 3; j++) {
                y -= z * z;
            }
            x += y + x + Integer.rotateLeft(x, sh);
            // Masking with 0x7fffffff clears the sign bit before % 13, so the index stays in 0..12
            // when the mix is negative; -1 masks to 2147483647, giving bin 10. The weight (z & 3)
            // + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(x, 5) - z ^ y) & 0x7fffffff) % 13] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, first to last, into one packed long; null or empty input returns the
     * packed starting registers.
     */
    public long digestLongs(long[] xs) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int x = 112988409;
        int z = reverse ^ 0x6bc10f9;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long val = xs[i];
            // Each long contributes the xor of its high and low words.
            int f = (int) (val ^ val >>> 32);
            y ^= Integer.rotateRight(x, f & 0x1f);
            int h = (x + seed) * 605;
            z = h - (f + h + (y - seed)) - (((x | x) ^ x & 0xd2) + (x >>> (x & 0x1f)));
            int k = 2;
            // Two passes; each either pulls x down by x + y or reshapes y, depending on a signed
            // comparison with x.
            while (k-- > 0) {
                if (y >> (y & 0x1f) > x) {
                    x -= x + y;
                } else {
                    y -= (y + y) * 733 ^ ((x | y) ^ x & 0x1c4);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 21) ^ y ^ z) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes one int in straight-line code; value enters through seed ^ value, its bit count and a
     * value-dependent shift.
     */
    public int mixValue(int value) {
        int h = seed ^ value;
        int z = 0x6bc0f5a ^ Integer.reverseBytes(h);
        int p = Integer.bitCount(value) ^ z;
        int q = p + ((h + p) * 291 + (z - p));
        Integer.highestOneBit(seed);
        int c = h ^ q ^ q;
        int e = Integer.rotateRight(c >> (value & 0x1f), h & 0x1f) ^ (c ^ Integer.lowestOneBit(h));
        int w = e << (e & 0x1f);
        // Xoring the same h ^ w into e three times has the net effect of one xor.
        for (int j = 0; j < 3; j++) {
            e ^= h ^ w;
        }
        // The result is rotateLeft(e, 4) ^ h ^ w.
        return Integer.rotateLeft(e, 4) ^ h ^ w;
    }

    /**
     * Reversed walk over the first 64 characters; a piece closes when the low three bits of the
     * mixed word are all zero, and the pieces join to the reversed prefix.
     */
    public String[] splitByRun(String s) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int x = 112987801;
        int z = bitCount ^ 0x6bc0e99;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int h = z + (x + z - (x ^ y));
            int m = h - (h >>> (c & 0x1f));
            int t = 4;
            // Four passes; p is recomputed from the updated x and the character each time.
            while (t-- > 0) {
                int p = x * c;
                x = p * m ^ (Integer.reverseBytes(p) ^ y);
            }
            z = m + (m - y);
            sb = sb.append(c);
            // The mask 7 tests bits 0, 1 and 2 together.
            if (((Integer.rotateLeft(x, 31) ^ y ^ z) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Reversed walk over the first 64 characters; a piece closes when bit 0 of the mixed word is
     * zero.
     */
    public String[] splitByParity(String s) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int x = 112988352;
        int z = reverse ^ 0x6bc10c0;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            Integer.bitCount(y);
            Integer.highestOneBit(y);
            // x and y do not change inside this loop, so the four passes add the same x ^ y to z
            // four times, wrapping on overflow.
            for (int j = 0; j < 4; j++) {
                z += x ^ y;
            }
            int h = ((seed | x) ^ x & 0xb3) + (Integer.highestOneBit(z) ^ x);
            // The difference wraps, so the test is on the signed int result of z - x.
            if (z - x > 30) {
                x += ((z | x) ^ z & 0x305) - z * x;
            } else {
                h ^= z - seed ^ x;
            }
            x -= h ^ z;
            y = h * z;
            z ^= seed + y;
            sb = sb.append(c);
            if (((Integer.rotateLeft(x, 4) + z ^ y) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Counts up to 32 strings into a LinkedHashMap keyed by the trimmed string plus a tag: null
     * entries count as "", the tag is the mixed word & 0x1f printed as "0" to "1f", and a repeated
     * key increments its count.
     */
    public Map<String, Integer> countStrings(String[] xs) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112988518;
        int z = reverseBytes ^ 0x6bc1166;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            // The untrimmed string's hashCode feeds the state, while the key uses the trimmed
            // text, so " a" and "a" start their keys alike but steer the tag differently.
            int h = s == null ? 0 : s.hashCode();
            int t = 1;
            // t starts at 1, so this body runs once per string.
            while (t-- > 0) {
                y -= x + h + (y - h);
                x = seed + y;
            }
            int p = y + ((y ^ h) - (x ^ seed));
            int q = x + h ^ p + seed;
            y = p ^ (h ^ p ^ z * z);
            int w = q + (y - seed + q * y);
            x = w - ((w ^ w) + y * z);
            // The tag depends on the string and on the registers left by every earlier entry.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) - z ^ y) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, (cur == null ? 1 : cur + 1));
        }
        return m;
    }

    /**
     * Same counting shape as countStrings with its own mix; keys are trimmed text plus a hex tag
     * of 0..1f, kept in first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] xs) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int x = 112988425;
        int z = bitCount ^ 0x6bc1109;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int h = s == null ? 0 : s.hashCode();
            int p = z + ((x >> (seed & 0x1f)) + (h + y));
            y ^= (x | x) ^ x & 0x31c ^ seed * p;
            int t = 4;
            // The do-while runs four passes, doubling x and y and adding or subtracting p each
            // time, with wrapping.
            do {
                x += x + p;
                y += y - p;
            } while (--t > 0);
            z = p - (Integer.rotateLeft(y, p & 0x1f) + ((p | x) ^ p & 0x2d3)) - (y + y - ((y | y) ^ y & 0x3a8));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 19) + z ^ y) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, (cur == null ? 1 : cur + 1));
        }
        return m;
    }

    /**
     * Reversed walk over the first 64 characters; a piece closes when the low three bits of the
     * mixed word are all zero.
     */
    public List<String> chunkList(String s) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int x = 112988630;
        int z = reverse ^ 0x6bc11d6;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            // - binds before &, so this is (x - seed) & 3, giving 0 to 3.
            switch (x - seed & 3) {
                case 0:
                    x ^= (seed ^ z) - (x ^ y);
                    break;
                case 1:
                    x += y - c;
                    break;
                case 2:
                    y -= (z ^ z) - ((z | z) ^ z & 0x3a9);
                    break;
                case 3:
                    y = Integer.bitCount(x) ^ z;
                    break;
                default:
                    z ^= seed + x - (z + y) * 261;
                    break;
            }
            int h = z + ((y >> (seed & 0x1f)) + (x - x));
            z = h + (h >> (x & 0x1f) ^ h - c);
            y = Integer.rotateLeft(x, y - y + (y >>> (z & 0x1f)) & 0x1f) - ((z | z) ^ z & 0x23f);
            sb = sb.append(c);
            // The mixed word is rotateLeft(x, 20) ^ y ^ z.
            if (((Integer.rotateLeft(x, 20) ^ y ^ z) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Produces min(len, 32) ints from registers x and z that carry across elements; null gives an
     * empty array.
     */
    public int[] transformArray(int[] in) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 112988412;
        int z = reverseBytes ^ 0x6bc10fc;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            x -= z - z;
            int t = Integer.reverse(x) ^ x;
            int k = 3;
            // Three passes; seed, t and x stay fixed inside, and z is rebuilt from them each pass.
            while (k-- > 0) {
                int h = (seed | t) ^ t & 0x40 ^ x * x;
                z = h ^ (x + h) * 257;
            }
            int w = x - seed ^ (x ^ x);
            Integer.reverseBytes(z);
            // Four passes with a seed-dependent left shift of z; w absorbs the difference each
            // time.
            for (int j = 0; j < 4; j++) {
                w += (z << (seed & 0x1f)) - ((seed | w) ^ w & 0x184);
            }
            // + binds before ^, so the output is w ^ (rotateLeft(x, 22) + z).
            out[i] = w ^ Integer.rotateLeft(x, 22) + z;
        }
        return out;
    }

    /**
     * Reversed walk over the first 64 characters; a piece closes when the low three bits of
     * (rotateLeft(x, 3) + z) ^ y are zero.
     */
    public List<String> chunkListAlt(String s) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112987953;
        int z = reverseBytes ^ 0x6bc0f31;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int t = z * c + x * x;
            int r = 1;
            // r starts at 1, so this body runs once per character.
            while (r-- > 0) {
                t += x;
                y ^= (seed | y) ^ y & 0x2b3;
            }
            int h = x + ((t | t) ^ t & 0x199 ^ x * t);
            int w = (h >>> (c & 0x1f)) + (t + y) * 835;
            // The char widens to an int in 0..65535 and is compared with the signed value h ^
            // seed.
            if ((h ^ seed) > c) {
                x = h ^ ((y | w) ^ y & 0xff) + (seed ^ y);
                w += (x + x) * 477 ^ w >> (w & 0x1f);
            } else {
                x = h ^ c ^ ((y | w) ^ y & 0x7e);
            }
            z = Integer.reverse(w) ^ x;
            sb = sb.append(c);
            if (((Integer.rotateLeft(x, 3) + z ^ y) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Hashes one int in straight-line code plus a two-pass loop; v enters through seed ^ v and
     * through p and q.
     */
    public int hashInt(int v) {
        int h = seed ^ v;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 112987813;
        int z = reverseBytes ^ 0x6bc0ea5;
        int w = z + (seed * z ^ Integer.rotateRight(h, h & 0x1f));
        int d = h - 112987813;
        // d >= w is a signed comparison on wrapped values; the branch either mixes w into h or
        // sets x from d.
        if (d >= w) {
            h ^= (w | 0x6bc0ea5) ^ w & 0x25f;
        } else {
            x = 112987813 - d;
        }
        int p = w - (Integer.rotateRight(x, w & 0x1f) ^ x + v);
        int q = h - (p ^ p);
        int k = 2;
        // Two passes with k = 1 then 0; q ^= q ^ v leaves q equal to v.
        while (k-- > 0) {
            q ^= q ^ v;
            p += Integer.lowestOneBit(p) ^ p ^ (x ^ k);
        }
        int r = q + p * q;
        // The result is rotateLeft(((r + x) * 943) ^ (lowestOneBit(x) ^ r), 2) ^ r ^ p.
        return Integer.rotateLeft((r + x) * 943 ^ (Integer.lowestOneBit(x) ^ r), 2) ^ r ^ p;
    }

    /**
     * Folds up to 32 longs, from the last to the first, into one packed long; null or empty input
     * returns the packed starting registers.
     */
    public long mixLongs(long[] xs) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112987948;
        int z = reverseBytes ^ 0x6bc0f2c;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = xs[lim - 1 - i];
            // Each long contributes the xor of its high and low words.
            int f = (int) (v ^ v >>> 32);
            z -= z * f + (y ^ x);
            int t = 1;
            while (t-- > 0) {
                z ^= z * z + (seed + y);
                x -= Integer.rotateLeft(x, z & 0x1f) ^ y + z;
            }
            int rotated = Integer.rotateRight(y, x & 0x1f);
            int sh = f & 0x1f;
            x -= (x << sh) + (x + z) * 717;
            y = rotated - ((Integer.reverse(f) ^ z) + ((seed | x) ^ x & 0x198));
            Integer.rotateRight(x, sh);
            for (int j = 0; j < 3; j++) {
                x += x - x;
            }
        }
        // The high word is (rotateLeft(x, 3) + z) ^ y and the low word holds x's raw bits.
        return (long) (Integer.rotateLeft(x, 3) + z ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Histograms the first 64 characters into five bins, each character adding 1 to 4 to one bin;
     * null or empty input gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112988635;
        int z = reverseBytes ^ 0x6bc11db;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < lim; i++) {
            s.charAt(lim - 1 - i);
            int h = y * x ^ Integer.rotateLeft(y, seed & 0x1f) ^ x;
            int rotated = Integer.rotateRight(h, z & 0x1f);
            x = h << (rotated & 0x1f);
            // x - seed != x holds whenever seed is nonzero, and this wrapped int subtraction never
            // throws.
            if (x - seed != x) {
                z += (x | z) ^ x & 0x3c2;
                rotated ^= z << (seed & 0x1f);
            } else {
                x = (z + z) * 7;
            }
            y = rotated + ((rotated + z) * 923 ^ rotated - x);
            // Clearing the sign bit before % 5 keeps the index in 0..4; the weight (z & 3) + 1 is
            // 1 to 4.
            buckets[((Integer.rotateLeft(x, 1) + z ^ y) & 0x7fffffff) % 5] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints into lists keyed by an index 0 to 10; the TreeMap returns keys in
     * ascending order, and only indexes that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] xs) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 112988201;
        int z = reverseBytes ^ 0x6bc1029;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int h = Integer.lowestOneBit(z) ^ x;
            x += z + z;
            int rr = 2;
            while (rr-- > 0) {
                x = x - (Integer.highestOneBit(h) ^ x) ^ (h ^ rr);
            }
            // Combines the element's lowest set bit with x; the low two bits pick one of three
            // formulas, with 2 and 3 sharing the last.
            int sel = (Integer.lowestOneBit(v) ^ x) & 3;
            int m;
            if (sel == 0) {
                m = h - Integer.rotateRight(z, seed & 0x1f);
            } else if (sel == 1) {
                m = h ^ x * v;
            } else {
                m = h ^ ((Integer.lowestOneBit(v) ^ h) - Integer.rotateLeft(h, x & 0x1f));
            }
            // + binds before ^, so the index is ((m ^ (rotateLeft(x, 3) + z)) & 0x7fffffff) % 11,
            // in 0..10.
            int idx = ((m ^ Integer.rotateLeft(x, 3) + z) & 0x7fffffff) % 11;
            List<Integer> l = buckets.get(idx);
            if (l == null) {
                l = new ArrayList<>();
                buckets.put(idx, l);
            }
            // z is never reassigned in this method, so every stored value is xored with the same
            // seed-derived constant and xoring it again restores v; each list keeps input order.
            l.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Produces min(len, 32) ints from registers carried across elements; each element enters
     * through z, which also feeds the next element.
     */
    public int[] permuteInts(int[] xs) {
        int reverse = Integer.reverse(seed);
        int x = 112988426;
        int z = reverse ^ 0x6bc110a;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int h = z - z * z;
            int w = h ^ h;
            int r = 3;
            // Three passes alternately updating x and w.
            while (r-- > 0) {
                x ^= x + w;
                w ^= h - x;
            }
            int m = h + (w << (x & 0x1f));
            z = m ^ (v + m ^ Integer.rotateLeft(x, m & 0x1f));
            // The output is (rotateLeft(x, 31) - z) ^ w.
            out[i] = Integer.rotateLeft(x, 31) - z ^ w;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, from the last to the first, starting from key ^ seed; a null
     * or empty string returns the mix of that starting state.
     */
    public int hashString(String s, int key) {
        int h = key ^ seed;
        int z = Integer.bitCount(h) ^ 0x6bc1100;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int p = h ^ h * h;
            int q = z + (z - p);
            h = Integer.rotateRight(p, seed & 0x1f);
            Integer.bitCount(c);
            Integer.rotateLeft(q, c & 0x1f);
            // Four passes; each adds a shifted copy of q and a multiple of q plus a constant.
            for (int j = 0; j < 4; j++) {
                q += q >>> (h & 0x1f) ^ (q + 112988416) * 197;
            }
            z = q + (h - q ^ (0x6bc1100 ^ q));
        }
        // The result is a fixed rotated constant xored with the final h and z.
        return Integer.rotateLeft(112988416, 21) ^ h ^ z;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one packed long; null rows are skipped and
     * each row is capped at its own length, so ragged matrices are accepted.
     */
    public long hashMatrix(int[][] m) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112988666;
        int z = reverseBytes ^ 0x6bc11fa;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Same element as row[c].
                    int v = m[r][c];
                    int p = (y ^ Integer.highestOneBit(v)) - (z ^ x);
                    int q = p ^ (p ^ p);
                    int w = q + (z * q ^ (x + z) * 641);
                    if (w - x > 9) {
                        int t = (x | z) ^ z & 0x2de;
                        x = t - (Integer.rotateLeft(t, z & 0x1f) ^ t + z);
                    } else {
                        z += w + x - (v + z);
                    }
                    y = w - (w >> (seed & 0x1f));
                }
            }
        }
        // Null or empty input returns the packed starting registers.
        return (long) (Integer.rotateLeft(x, 20) ^ y ^ z) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 when none does
     * or the input is null or empty; the scan never stops early, so each element still updates the
     * registers.
     */
    public int findIndex(int[] xs, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int x = 112987785;
        int z = bitCount ^ 0x6bc0e89;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int sh = h & 0x1f;
            int p = z - (Integer.rotateRight(z, sh) - (z >>> (x & 0x1f)));
            int q = x + (Integer.rotateRight(h, sh) - Integer.rotateRight(p, seed & 0x1f));
            x = seed * q + (h >> (q & 0x1f));
            h ^= x * v;
            int t = 3;
            // Three passes; each reads h's low five bits, shifts p by the element's low five bits
            // and rotates x.
            while (t-- > 0) {
                int hs = h & 0x1f;
                p = (p << (v & 0x1f)) + (x >> hs);
                x = Integer.rotateLeft(x, hs);
            }
            if (Integer.rotateLeft(h, x & 0x1f) == x) {
                z = p - (p >> (seed & 0x1f));
                h = (h + z) * 473 ^ x - seed;
            } else {
                z = p + seed * h;
            }
            // A later match overwrites pos, which is why the last matching index wins.
            if ((Integer.rotateLeft(x, 13) - z ^ h) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Folds up to 32 longs, first to last, into one packed long, each contributing the xor of its
     * two halves.
     */
    public long foldLongs(long[] xs) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int x = 112988005;
        int z = bitCount ^ 0x6bc0f65;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long val = xs[i];
            int f = (int) (val ^ val >>> 32);
            int h = z + ((z | z) ^ z & 0x149);
            // Rotating x and comparing it with the unrotated x is a signed test, so it depends on
            // where the sign bit lands.
            if (Integer.rotateRight(x, f & 0x1f) >= x) {
                h += (y ^ x) - (seed + x);
            } else {
                x += h * f;
            }
            x = x - seed - (x + x) * 309;
            int w = (f | x) ^ x & 0x147;
            z = h ^ (h ^ h);
            y = w - (seed + w);
        }
        // The high word is (rotateLeft(x, 29) - z) ^ y and the low word holds x's raw bits.
        return (long) (Integer.rotateLeft(x, 29) - z ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces min(len, 32) ints, each built from the element's highest set bit and shifted copies
     * of y; x, y and z carry across elements.
     */
    public int[] shiftInts(int[] xs) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int x = 112988062;
        int z = bitCount ^ 0x6bc0f9e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[2];
            int v = xs[i];
            int h = z ^ (Integer.highestOneBit(v) ^ y);
            int p = x + (y << (v & 0x1f));
            int q = p - h + Integer.rotateLeft(y, p & 0x1f);
            terms[0] = (y + y) * 845;
            terms[1] = h * y;
            // Two fixed passes, adding a term derived from terms[0] and then terms[1].
            for (int k = 0; k < 2; k++) {
                h += (Integer.highestOneBit(terms[k]) ^ q) - (y - q);
            }
            z = h & 0xf1 ^ (h | y) ^ q >>> (seed & 0x1f);
            // A signed comparison; one branch rewrites both y and x, the other only x.
            if (((seed | z) ^ z & 0x29b) >= z) {
                y = q - y ^ (Integer.reverseBytes(q) ^ z);
                x = q - (Integer.highestOneBit(z) ^ z);
            } else {
                x = Integer.rotateRight(z, z & 0x1f) - (z + y);
            }
            out[i] = Integer.rotateLeft(x, 29) - z ^ y;
        }
        return out;
    }

    /**
     * Hashes one int in straight-line code; value enters through seed ^ value and as the rotate
     * distance value & 0x1f.
     */
    public int mixBits(int value) {
        int h = seed ^ value;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 112988105;
        int z = reverseBytes ^ 0x6bc0fc9;
        int p = h - (reverseBytes - (112988105 - seed));
        int sh = value & 0x1f;
        int rotated = Integer.rotateLeft(p, sh);
        int q = Integer.rotateLeft(z, sh) ^ rotated ^ p;
        int w = z + ((Integer.lowestOneBit(112988105) ^ q) - (Integer.reverseBytes(z) ^ q));
        int sq = q * q;
        int k = 3;
        // Three passes with k = 3, 2 and 1; unless (x + k) * 419 equals sq, a pass sets x to k.
        do {
            if ((x + k) * 419 == sq) {
                x += ((sq | w) ^ sq & 0xe7) + seed * x;
            } else {
                x = x ^ k ^ x;
            }
        } while (--k > 0);
        // The result is sq ^ (rotateLeft(x, 20) + w).
        return sq ^ Integer.rotateLeft(x, 20) + w;
    }

    /**
     * Builds a new map whose keys are prefix + original key + hex tag and whose values are
     * String.valueOf of the originals. A null map gives an empty map, a null prefix counts as
     * empty, and insertion order follows the input.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int x = 112987922;
        int z = reverse ^ 0x6bc0f12;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int g = y ^ seed * z;
            int sh = z & 0x1f;
            // rotateRight(x, sh) & 3 picks a branch: case 0 and case 2 change x, case 1 shifts g,
            // and the default changes z.
            switch (Integer.rotateRight(x, sh) & 3) {
                case 0:
                    x += g * x;
                    break;
                case 1:
                    g <<= sh;
                    break;
                case 2:
                    x = z - h;
                    break;
                default:
                    z -= g;
                    break;
            }
            int w = g ^ Integer.rotateRight(x, seed & 0x1f);
            y = (w >> (z & 0x1f)) + (w + x);
            z += ((z | z) ^ z & 0x2f8) - (x ^ x);
            x ^= (h | z) ^ z & 0x19d ^ ((seed | x) ^ x & 0x212);
            // The tag is (rotateLeft(x, 17) - z) ^ y in unsigned hex, one to eight digits.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 17) - z ^ y);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes min(len, 32) mixed ints and returns them sorted with selection sort, descending
     * when the flag is set; null gives an empty array.
     */
    public int[] selectionSortInts(int[] xs, boolean descending) {
        int y = seed;
        int x = 0x6bc11ce ^ Integer.reverseBytes(y);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int h = y - seed + (x + y);
            // Four passes; h is overwritten each pass, so only the last, x * v from the final
            // state, is kept.
            for (int j = 0; j < 4; j++) {
                h = (y ^ y) - x * v;
                y ^= y ^ j;
            }
            y -= y + y;
            int p = x - ((y << (y & 0x1f)) + (y + x));
            int q = Integer.reverseBytes(p) ^ y;
            x = p + (Integer.rotateLeft(p, v & 0x1f) ^ q);
            out[i] = Integer.rotateLeft(h, 21) + x ^ y;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest (or largest) remaining value and swaps it into slot i;
            // the strict test keeps the first of equal values. Ascending [3, 1, 2]: i = 0 picks
            // index 1, giving [1, 3, 2], then i = 1 gives [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Produces min(64, max(0, n)) packed longs; n also enters through reverseBytes(seed ^ n), and
     * idx counts down from limit - 1 to 0.
     */
    public List<Long> longRange(int n) {
        int reverseBytes = Integer.reverseBytes(seed ^ n);
        int x = 112987942;
        int z = reverseBytes ^ 0x6bc0f26;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int h = z ^ seed;
            for (int j = 0; j < 3; j++) {
            }
            // Unsigned shift of h by the index's low five bits; idx 33 shifts by 1.
            int w = h >>> (idx & 0x1f);
            int k = 4;
            // The do-while runs four passes folding h and w into x.
            do {
                x = (x ^ (Integer.highestOneBit(h) ^ w)) + w ^ (Integer.lowestOneBit(w) ^ h);
            } while (--k > 0);
            z = h ^ (x ^ w ^ x >>> (w & 0x1f));
            out.add((long) (w - (z + x ^ seed * z) ^ Integer.rotateLeft(x, 13) + z) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + key + hex tag, with y carried from one entry to the
     * next; the tag comes from the key's hashCode and that y.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int y = seed;
        Integer.reverseBytes(y);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = 3;
            int w;
            // Three passes, each subtracting from y its unsigned shift by its own low five bits.
            do {
                y -= y >>> (y & 0x1f);
                w = y ^ y;
            } while (--t > 0);
            int p = w - (Integer.reverse(h) ^ w ^ (w ^ h));
            int q = Integer.bitCount(p) ^ p ^ (p ^ Integer.reverse(y));
            y ^= h ^ y;
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(q - q, 12) + q ^ y);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings into a LinkedHashMap keyed by trimmed text plus a tag 0..1f; null
     * entries count as "", and x and y carry across entries.
     */
    public Map<String, Integer> countTokens(String[] xs) {
        int y = seed;
        int x = 0x6bc0fd5 ^ Integer.reverse(y);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int h = s == null ? 0 : s.hashCode();
            int t = (y + x) * 25;
            x -= Integer.rotateLeft(t, h & 0x1f) + (t ^ y);
            y = y - (y - y) - (Integer.reverseBytes(seed) ^ t);
            if (((y | x) ^ y & 0x39c) != t) {
                t -= Integer.rotateRight(y, t & 0x1f) + (seed + x);
            } else {
                y -= (seed | t) ^ t & 0x1df;
            }
            int w;
            // A signed test on wrapped values; one branch doubles y, the other resets t.
            if (y - x <= x) {
                y += y;
                w = (seed ^ y) - (t << (t & 0x1f));
            } else {
                t = x - y;
                w = h + y;
            }
            int d = t - w;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(d, 26) - x ^ y) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, (cur == null ? 1 : cur + 1));
        }
        return m;
    }

    /**
     * Groups up to 32 ints, from the last to the first, into lists keyed 0..12; the LinkedHashMap
     * orders keys by the first value that reached each bucket.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] xs) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112987834;
        int z = reverseBytes ^ 0x6bc0eba;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int h = x + (Integer.rotateLeft(z, z & 0x1f) - (x + v));
            z -= (y >>> (v & 0x1f)) - Integer.rotateLeft(y, seed & 0x1f);
            int r = 4;
            // Four passes with r = 3 down to 0 inside; the test y - seed > y is signed and uses
            // wrapped subtraction.
            while (r-- > 0) {
                if (y - seed > y) {
                    h ^= (Integer.lowestOneBit(y) ^ y) - (Integer.reverseBytes(y) ^ y);
                } else {
                    y = (y ^ Integer.reverse(r)) - (h << (h & 0x1f));
                }
            }
            x = h + (Integer.rotateRight(y, y & 0x1f) + ((y | h) ^ y & 0x304));
            int idx = ((Integer.rotateLeft(x, 26) - z ^ y) & 0x7fffffff) % 13;
            List<Integer> l = buckets.get(idx);
            if (l == null) {
                l = new ArrayList<>();
                buckets.put(idx, l);
            }
            // z changes with every element, so each stored value is xored with the z current after
            // its own update.
            l.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Histograms the first 64 characters, from the last to the first, into 12 bins; each character
     * adds 1 to 4 to one bin.
     */
    public int[] histogram12(String s) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int x = 112987782;
        int z = bitCount ^ 0x6bc0e86;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int h = y - (y - c - seed * y);
            // Four passes; each either grows h by a rotated x or grows x, depending on a signed
            // comparison.
            for (int j = 0; j < 4; j++) {
                if (h - j < x) {
                    h += Integer.rotateLeft(x, x & 0x1f);
                } else {
                    x += (seed ^ h) + (x >> (x & 0x1f));
                }
            }
            y = h - (seed ^ z ^ (z ^ c));
            z ^= (y | x) ^ y & 0x7e ^ (z + z) * 91;
            int k = 2;
            do {
                x = x + Integer.rotateLeft(x, c & 0x1f) - Integer.rotateLeft(y, k & 0x1f);
            } while (--k > 0);
            // Clearing the sign bit before % 12 keeps the bin in 0..11.
            bins[((Integer.rotateLeft(x, 21) - z ^ y) & 0x7fffffff) % 12] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 strings like countStrings with its own mix; keys are trimmed text plus a tag
     * 0..1f and keep first-seen order.
     */
    public Map<String, Integer> countTrimmed2(String[] xs) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112988544;
        int z = reverseBytes ^ 0x6bc1180;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int h = s == null ? 0 : s.hashCode();
            int sh = y & 0x1f;
            Integer.rotateRight(x, sh);
            // Three passes; x is rebuilt from z and a shifted y each time.
            for (int j = 0; j < 3; j++) {
                x -= z + x - (y >> sh);
            }
            int p = x - (Integer.lowestOneBit(h) ^ x);
            int r = 4;
            // Four passes with r = 3 down to 0 inside, alternately updating y and z.
            while (r-- > 0) {
                y -= Integer.rotateLeft(z, p & 0x1f) ^ (Integer.lowestOneBit(z) ^ y);
                z ^= z * p + (y - r);
            }
            x = p ^ z - p - (h + y) * 27;
            y += (x | y) ^ x & 0x33e ^ ((z | x) ^ z & 0x295);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 13) ^ y ^ z) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, (cur == null ? 1 : cur + 1));
        }
        return m;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1; the scan
     * continues after a match, so later matches replace earlier ones.
     */
    public int indexOfMatch(int[] xs, int target) {
        int h = seed ^ target;
        int z = 0x6bc0e6c ^ Integer.reverseBytes(h);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int w = (seed + h) * 283 + (z + v) * 139;
            if (z - z >= 27) {
                h ^= h * w - (h ^ z);
            } else {
                z ^= z;
            }
            int[] terms = new int[3];
            int sh = h & 0x1f;
            z += Integer.rotateLeft(h, sh) + (v ^ w);
            terms[0] = Integer.rotateRight(w, z & 0x1f);
            terms[1] = Integer.rotateRight(h, sh);
            terms[2] = w * h;
            // Three passes folding the terms in order 0, 1, 2, so reordering them changes z.
            for (int k = 0; k < 3; k++) {
                z = (z + w) * 591 + terms[k] * w;
            }
            if ((Integer.rotateLeft(w, 11) ^ h ^ z) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Histograms the first 64 characters into 15 bins; each character adds 1 to 4 to one bin, and
     * null gives all zeros.
     */
    public int[] histogram15(String s) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112988575;
        int z = reverseBytes ^ 0x6bc119f;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < lim; i++) {
            s.charAt(i);
            int h = x ^ y * z;
            y -= (h + y) * 159;
            for (int k = 0; k < 2; k++) {
                h = h - ((y >> (seed & 0x1f)) - (Integer.reverseBytes(z) ^ y))
                        ^ z - k + Integer.rotateLeft(z, y & 0x1f);
            }
            int sh = y & 0x1f;
            x = h - ((y >> sh) - (y >>> sh));
            // The bin is ((rotateLeft(x, 14) ^ y ^ z) & 0x7fffffff) % 15, in 0..14.
            bins[((Integer.rotateLeft(x, 14) ^ y ^ z) & 0x7fffffff) % 15] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns one output character per input character, up to 64, built while walking from the
     * last character back to the first; null or empty input gives "".
     */
    public String asciiDigest(String s) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112988396;
        int z = reverseBytes ^ 0x6bc10ec;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            Integer.highestOneBit(x);
            // Four passes folding seed and y into x.
            for (int j = 0; j < 4; j++) {
                x += (x ^ seed) - (seed + y) * 177;
            }
            y = Integer.rotateRight(z, c & 0x1f);
            // Three passes; z is xored with bitCount(seed) each time, so over three passes its net
            // change is one such xor before x absorbs it.
            for (int j = 0; j < 3; j++) {
                z ^= Integer.bitCount(seed);
                x -= z - j - (y + z);
            }
            z ^= (y | z) ^ y & 0x31b;
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(x, 7) ^ y ^ z) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines two ints in straight-line code; a and b enter through a ^ b ^ seed, and a also sets
     * a rotate distance and adds into r.
     */
    public int combine(int a, int b) {
        int k = b ^ a ^ seed;
        int bitCount = Integer.bitCount(k);
        int x = 112987896;
        int z = bitCount ^ 0x6bc0ef8;
        int h = z ^ (Integer.rotateLeft(z, 24) ^ 0x4f075cb0);
        // Unless seed ^ h is 25, the first branch runs: it rotates h by a's low five bits and sets
        // x to 88.
        if ((seed ^ h) != 25) {
            h ^= Integer.rotateRight(h, a & 0x1f);
            x = 88;
        } else {
            k -= ((0x6bc0ef8 | h) ^ 0x240) - (k ^ a);
        }
        int sh = k & 0x1f;
        int p = h ^ Integer.rotateRight(h, sh);
        int q = x + Integer.rotateLeft(p, sh);
        int r = p ^ seed + k + (a + k);
        // The result is k ^ (rotateLeft(q, 29) + r).
        return k ^ Integer.rotateLeft(q, 29) + r;
    }

    /**
     * Running long sequence that adds rather than subtracts: out[i] is out[i - 1] plus the packed
     * word of step i, wrapping on overflow; null gives an empty array.
     */
    public long[] cumulativeLongs(int[] xs) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 112988199;
        int z = reverseBytes ^ 0x6bc1027;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int h = x - (y + y);
            z = (z ^ (z + z) * 767) + ((y | v) ^ y & 0x159)
                    - (Integer.rotateLeft(h, h & 0x1f) + (y << (seed & 0x1f)));
            int m = h ^ (z + z) * 181;
            // m ^ m is 0, so this branch runs exactly when z is zero or negative.
            if ((m ^ m) >= z) {
                x = m - (y - y + (y ^ m));
                z -= v ^ y;
            } else {
                x = m - m * z;
            }
            // The packed word has (rotateLeft(x, 17) + z) ^ y in the high half and x's raw bits in
            // the low half.
            acc += (long) (Integer.rotateLeft(x, 17) + z ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
