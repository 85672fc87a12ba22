/*
 * Deterministic mixers that turn ints, longs, doubles, bytes, strings, int matrices and string
 * maps into scrambled ints, longs, arrays, lists and maps. Every method starts from the public
 * seed field and mixes it with its arguments in local variables only, writing nothing back to the
 * instance. So a result depends only on the arguments and the current seed, calls may come in any
 * order, and changing seed changes every later output. Arrays are capped at 32 elements, strings
 * at 64 characters, matrices at 16 by 16 and generated lists at 64 items. Null inputs are handled
 * like empty ones, and several two-int methods end with a Euclidean gcd on adjusted magnitudes.
 */
package app.hash91;

import app.hash27.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer #3 — ผสมค่า int/Long/Double, คีย์แมพ, pair-fold และการนับในแมพ
 */
public final class Mixer3 {
    /**
     * Set once to 558488022 by the constructor. The methods that take an int parameter named salt
     * shadow this field, so inside them "salt" means the argument.
     */
    public final long salt;
    /**
     * Starts at 703223, which makes seed & 0x1f equal 23, the shift or rotate amount many methods
     * take from it. The field is public and writable, and each method reads it at call time, so
     * assigning it between calls changes every later result.
     */
    public int seed = 534281 + 168942;

    /**
     * Only fixes salt; seed keeps its initializer value.
     */
    public Mixer3() {
        salt = 558488022L;
    }

    /**
     * Mixes two ints with seed into a long whose bits come from an adjusted gcd of the inputs
     * XORed with three mixed ints.
     */
    public long mixPair(int a, int b) {
        int t = a ^ b ^ seed;
        Integer.reverseBytes(t);
        int v = 0x2149db36 ^ t;
        // Any int XORed with itself is zero, so w enters the rounds at 0 on every call.
        int w = t ^ t;
        // The counter goes 4, 3, 2, 1 before the test fails, so the do-while body runs four times;
        // products wrap silently on overflow.
        int loop = 4;
        do {
            int step = w + (v - a);
            w = step + ((t + step) * 927 + (t ^ step));
        } while (--loop > 0);
        // shift takes v's low five bits, a valid rotate amount from 0 to 31.
        int shift = v & 0x1f;
        // The unsigned shift is applied before "& 3", so the selector is 0 to 3; values 2 and 3
        // both take the default branch.
        switch (v >>> shift & 3) {
            case 0:
                w ^= v ^ v;
                break;
            case 1:
                t = w * a - (v >> (t & 0x1f));
                break;
            default:
                w -= Integer.rotateLeft(w, shift) - ((w | w) ^ w & 0x287);
                break;
        }
        int u = v ^ ((seed | w) ^ w & 0x3dd);
        // Math.abs runs after widening to long, so Integer.MIN_VALUE becomes 2147483648 rather
        // than staying negative. Adding the low byte of t (0 to 255) plus 1 keeps lx at least 1,
        // and ly likewise, so the gcd loop never takes a modulo by zero.
        long lx = Math.abs((long) a) + (t & 0xff) + 1L;
        long ly = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm. For a = 12, b = 18, t & 0xff = 3 and u & 0xff = 5, lx = 16 and ly =
        // 24, stepping through (24, 16), (16, 8), (8, 0) to give 8.
        while (ly != 0L) { long tt = lx % ly; lx = ly; ly = tt; }
        long gcd = lx;
        // The gcd is at least 1, and mixing it into the high-entropy int bits keeps the result
        // dependent on both the arithmetic and the bit mixing.
        return gcd ^ (t ^ Integer.rotateLeft(u, 29) ^ w);
    }

    /**
     * Hashes at most the first 64 characters of text, starting from base mixed with seed. Each
     * character is folded in, followed by four inner rounds that change either acc or round, and
     * the final int combines round, h and acc.
     */
    public int hashText(String text, int base) {
        int h = base ^ seed;
        int acc = Integer.bitCount(h) ^ 0x2149dc5a;
        int round = 558488666;
        // Null hashes the same as the empty string. With no characters the loop is skipped and the
        // result comes from the starting values alone.
        if (null == text) text = "";
        // Characters past index 63 never affect the hash, so strings sharing their first 64
        // characters collide.
        int m = Math.min(text.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(i);
            int step = h - (acc - ch - (Integer.reverseBytes(round) ^ round));
            int sq = step + step * step;
            for (int k = 0; k < 4; k++) {
                // The test uses wrapping int addition, so it is not simply acc <= 0. It holds for
                // non-positive acc unless the sum underflows, and for positive acc only when the
                // sum overflows past Integer.MAX_VALUE.
                if (round + acc <= round) {
                    acc = (sq | sq) ^ sq & 0x14d;
                } else {
                    round += (acc << (round & 0x1f)) + ((acc | acc) ^ acc & 0x47);
                }
            }
            h = sq - round ^ acc * acc;
        }
        return Integer.rotateLeft(round, 18) ^ h ^ acc;
    }

    /**
     * Scrambles one int with the salt argument and seed through straight-line arithmetic; no loops
     * depend on the input.
     */
    public int scramble(int v, int salt) {
        // Here salt is the parameter, not the field of the same name.
        int h = salt ^ v ^ seed;
        int mixed = Integer.reverseBytes(h) ^ 0x2149dc05;
        int shift = v & 0x1f;
        int diff = h - (mixed ^ v ^ Integer.rotateLeft(558488581, shift));
        int state = seed;
        int acc = diff - 558488581 * state;
        int tail = mixed ^ (Integer.reverseBytes(state) ^ 0x2149dc05) - (558488581 << (mixed & 0x1f));
        Integer.rotateRight(acc, shift);
        for (int k = 0; k < 3; k++) {
            acc = Integer.rotateRight(558488581, tail & 0x1f);
        }
        // "+" binds tighter than "^", so the fixed rotation is added to tail before the XOR with
        // acc.
        return Integer.rotateLeft(558488581, 31) + tail ^ acc;
    }

    /**
     * Folds up to 32 longs into one long. Each element is reduced to an int, state and acc are
     * updated through a data-dependent branch, and the result packs a mixed int in the high half
     * and acc in the low half.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 558488323;
        int h = Integer.reverse(state) ^ 0x2149db03;
        // Null or empty input skips the loop, so the result depends only on seed.
        int n = null == values ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            // The upper half is XORed into the lower before the cast. For x = 0x0000000100000002,
            // y is 1 ^ 2 = 3.
            int y = (int) (x ^ (x >>> 32));
            int step = acc - (Integer.rotateLeft(h, y & 0x1f) - (state - acc));
            // The comparison is signed, so which branch runs depends on the sign bits produced by
            // the XOR and mask.
            if (((state | y) ^ state & 0x1d4) >= step) {
                int grown = step + ((h | state) ^ h & 0x1d3 ^ step * step);
                step = grown + (grown + grown);
            } else {
                state ^= (step << (seed & 0x1f)) + (seed + h);
            }
            acc = step + Integer.rotateLeft(h, seed & 0x1f);
            h -= (y | state) ^ state & 0x25;
        }
        // The mask on acc prevents sign extension; without it a negative acc would widen with all
        // upper bits set and flip the whole high half through the XOR.
        return ((long) (Integer.rotateLeft(acc, 27) + h ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Returns a new array of at most 32 doubles, each input scaled by a factor derived from a
     * running int state. The input array is only read.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2149da42;
        int x = 558488130;
        // The output length equals the processed count, so inputs past 32 are dropped, not copied.
        int n = null == vals ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state, so the sign, exponent
            // and high mantissa bits never steer the mix.
            int y = (int) Double.doubleToLongBits(vals[i]);
            int d;
            if (h - y != x) {
                d = h + (Integer.bitCount(y) ^ state);
                x ^= state - d;
            } else {
                d = h - (x + x - (h - state));
            }
            int seedMix = d * y + Integer.rotateLeft(d, d & 0x1f);
            int blended = seedMix + ((Integer.reverseBytes(seed) ^ seedMix) + (state - seed));
            state -= blended * blended ^ y * state;
            h = blended - (state + blended);
            // The factor is (masked value + 1) / (|h| + 1). The mask gives 0 to 127, so the
            // numerator is 1 to 128, and h is widened to double before abs, so the divisor is at
            // least 1. Input 2.0 with masked value 3 and h = -4 gives 2.0 * 4 / 5 = 1.6. Zero
            // stays zero, and NaN and infinities pass through.
            out[i] = vals[i] * (((Integer.rotateLeft(x, 21) + h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed through fixed arithmetic. One signed threshold chooses between
     * replacing t and shifting h, and a single-pass loop finishes before the final combine.
     */
    public int mixValue(int n) {
        int h = seed ^ n;
        int t = 558488833;
        int bits = Integer.bitCount(h) ^ 0x2149dd01;
        int sq = bits * bits - (558488833 + seed) * 609;
        int mid = sq + ((Integer.lowestOneBit(seed) ^ sq) - (seed ^ h));
        int spread = Integer.bitCount(mid) ^ h;
        int acc = mid + (Integer.reverseBytes(n) ^ h ^ spread);
        // The rotated value is compared as signed, so any negative rotation also takes the first
        // branch.
        if (Integer.rotateRight(acc, seed & 0x1f) <= 13) {
            t = 558488833 + (seed + h);
        } else {
            int shift = h & 0x1f;
            h = (h >> shift) - (558488833 >> shift);
        }
        // The counter starts at 1, so the do-while body runs exactly once.
        int loop = 1;
        do {
            int step = h + Integer.rotateLeft(acc, acc & 0x1f);
            h = step + (step + seed + ((seed | acc) ^ acc & 0x180));
        } while (--loop > 0);
        return Integer.rotateLeft(t, 17) ^ h ^ acc;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed text plus a one- or
     * two-digit hex suffix from a state that advances per element, so a key depends on the
     * element's position as well as its text.
     */
    public java.util.Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2149d9ea;
        int base = 558488042;
        int n = null == arr ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in first-seen order, so iterating the result follows the input
        // order.
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            state += (state | h) ^ state & 0x167;
            int prod = h ^ seed + state;
            int loop = 1;
            do {
                prod = base * state;
                state ^= (base | base) ^ base & 0x298 ^ state << (base & 0x1f);
            } while (--loop > 0);
            h = prod + (Integer.rotateLeft(prod, seed & 0x1f) - (base + base) * 127);
            base += Integer.rotateLeft(state, h & 0x1f);
            // Null elements count under the empty string plus the suffix. The 0x1f mask yields 0
            // to 31, so toHexString adds "0" to "f" or "10" to "1f"; 26 becomes "1a". The same
            // text at different positions can split across keys, and different texts can merge,
            // for example "a" with suffix "1b" and "a1" with suffix "b".
            String out = (null == arr[i] ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(base, 4) + h ^ state) & 0x1f);
            // A missing key starts at 1; an existing count is incremented and written back.
            Integer cur = map.get(out);
            Integer nv = cur == null ? 1 : (cur + 1);
            map.put(out, nv);
        }
        return map;
    }

    /**
     * Blends two ints with seed into one int through four multiply rounds on acc and prod; all
     * overflow wraps.
     */
    public int blendInts(int a, int b) {
        int h = b ^ a ^ seed;
        int rev = Integer.reverse(h) ^ 0x2149db58;
        int mixed = h ^ (rev + a) * 737;
        int rotated = mixed + Integer.rotateLeft(mixed, a & 0x1f);
        int acc = rotated + (rotated - 558488375);
        int prod = rev * 558488408;
        int base = 558488408 + (Integer.highestOneBit(prod) ^ 0x2149db58);
        // Four passes, with prod rebuilt from base each time, so acc's growth depends on both the
        // starting rev and the constant-driven base.
        int loop = 4;
        do {
            acc += acc * prod;
            prod = base * base - (prod + base) * 251;
        } while (--loop > 0);
        // bitCount counts set bits of prod (0 to 32) before the XOR.
        int res = acc - (Integer.bitCount(prod) ^ prod);
        return Integer.rotateLeft(base + prod * base, 10) ^ res ^ prod;
    }

    /**
     * Mixes two ints into a long. A four-way switch adjusts h or bits, then an adjusted gcd of the
     * inputs is XORed with the mixed ints.
     */
    public long foldPair(int a, int b) {
        int h = a ^ b ^ seed;
        int base = 558488121 - (Integer.reverseBytes(h) ^ 0x2149da39);
        int bits = Integer.bitCount(a) ^ h;
        // "+" binds tighter than "&", so the selector is (h + base) & 3; 0, 1 and 2 have cases and
        // 3 takes the default.
        switch (h + base & 3) {
            case 0: h ^= seed * bits; break;
            case 1: h ^= (base ^ h) - bits * a; break;
            case 2: bits += h * a; break;
            default: h += base >> (base & 0x1f) ^ Integer.rotateLeft(base, bits & 0x1f); break;
        }
        // With the default seed the shift is 23, so only base's low 9 bits survive into the
        // shifted term.
        int tail = bits - ((base << (seed & 0x1f)) + (bits - bits));
        // The same adjustment as mixPair. Widening before abs plus a low byte and 1 keeps both
        // operands positive, so the loop below ends with a gcd of at least 1.
        long la = Math.abs((long) a) + (h & 0xff) + 1L;
        long lb = Math.abs((long) b) + (base & 0xff) + 1L;
        // For la = 9 and lb = 6 the pairs go (6, 3), (3, 0), leaving 3.
        while (lb != 0L) {
            long t = la % lb;
            la = lb;
            lb = t;
        }
        long gcd = la;
        return gcd ^ (h ^ Integer.rotateLeft(base, 8) ^ tail);
    }

    /**
     * Produces up to 32 output bytes, one per input byte, each from a running state that carries
     * across positions. A byte's output therefore depends on every earlier byte.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int acc = 558488515;
        int mix = Integer.bitCount(h) ^ 0x2149dbc3;
        // The output is never longer than 32, and null or empty data yields an empty array.
        int n = null == data ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int lead = acc + (mix >> (mix & 0x1f));
            int term;
            // Adding a nonzero int always changes another int, even with wrap-around, so the first
            // branch runs whenever seed is not 0, including the default; the second runs only when
            // seed is 0.
            if (lead + seed != lead) {
                term = (mix + (mix + x) * 71 + lead) * 313 + ((h | h) ^ h & 0x39b);
            } else {
                term = mix ^ ((lead + seed) * 569 ^ ((mix | lead) ^ mix & 0xb6));
            }
            // (h ^ x) & 3 is always 0 to 3, so each value has its own case.
            switch ((h ^ x) & 3) {
                case 0: h += h << (x & 0x1f); break;
                case 1: h ^= (term >> (seed & 0x1f)) + (seed + lead); break;
                case 2: h ^= lead * x; break;
                case 3: h += term + h; break;
                default: term -= (h + h) * 785; break;
            }
            int spread = term ^ term * lead;
            mix = spread - Integer.rotateRight(spread, h & 0x1f);
            acc = lead - (mix ^ x ^ h + x);
            h -= (x | acc) ^ acc & 0x165;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) + mix ^ h);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters read from last to first. The parameter named seed
     * shadows the field, so the field is always reached as this.seed.
     */
    public int hashStringReverse(String s, int seed) {
        // The argument and the field are combined once here; after this only this.seed is used.
        int h = seed ^ this.seed;
        int acc = Integer.reverse(h) ^ 0x2149daea;
        if (null == s) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            // For "abc" the loop reads c, b, a. For longer strings it walks from index 63 back to
            // 0, so characters past 63 never count.
            char ch = s.charAt(m - 1 - i);
            int prod = h * this.seed + 545398 + (558488298 >> (acc & 0x1f));
            int spread = acc ^ (Integer.bitCount(prod) ^ acc);
            h = spread - 558488298 - (prod - spread);
            acc = spread + Integer.rotateLeft(h, ch & 0x1f);
            // Three passes per character recompute acc from ch and h while h is XORed with a
            // seed-derived constant each pass.
            for (int k = 0; k < 3; k++) {
                acc = Integer.bitCount(ch) ^ h;
                h ^= this.seed ^ 0x2149daea;
            }
            int loop2 = 4;
            do {
                int step = acc ^ (h + ch) * 31;
                acc = step - (this.seed ^ step);
            } while (--loop2 > 0);
        }
        return Integer.rotateLeft(558488298, 15) - acc ^ h;
    }

    /**
     * Mixes one int after first passing it through HashMixer6, then combines it with seed, a
     * reversed copy and fixed constants.
     */
    public int mixWithHelper(int v) {
        // A new helper is built on every call, and its mixInt result replaces v, so all later
        // steps see that value rather than the raw argument.
        HashMixer6 helper = new HashMixer6();
        v = helper.mixInt(v);

        int h = seed ^ v;
        int acc = 558488179;
        int rev = Integer.reverse(h) ^ 0x2149da73;
        int mixed = h ^ ((rev | v) ^ rev & 0x230);
        // The product wraps, so this is a bit-level test, not an arithmetic comparison of the sum.
        if ((rev + mixed) * 665 != 20) {
            int step = 558488179 - (mixed * mixed ^ (mixed ^ 0x2149da73));
            acc = step + ((step ^ step) + (mixed >> (mixed & 0x1f)));
        }
        int prod = (rev + v) * 525;
        int tail = Integer.reverseBytes(v) ^ rev ^ rev;
        return prod ^ Integer.rotateLeft(acc, 23) - tail;
    }

    /**
     * Produces up to 32 output bytes from a running state. The parameter seed shadows the field,
     * which is reached as this.seed.
     */
    public byte[] scrambleBytes(byte[] b, int seed) {
        // The argument and field are mixed once into h, the only place the argument enters.
        int h = seed ^ this.seed;
        Integer.reverse(h);
        int n = null == b ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        int acc = 558488992;
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            int shift = x & 0x1f;
            int term = Integer.rotateLeft(h, shift) ^ acc - acc + (acc ^ h);
            int step;
            // The branch depends on a signed comparison. The first path rebuilds acc from term,
            // while the other derives step from an unsigned shift.
            if ((Integer.bitCount(acc) ^ h) <= term) {
                h -= ((term | h) ^ term & 0x20e) + acc * acc;
                acc = (term + term) * 875;
                step = (term + x) * 63;
            } else {
                step = term >>> (acc & 0x1f) ^ h - this.seed;
            }
            acc -= step;
            h ^= x + term + (acc << shift);
            // Only the low 8 bits of the combined int are stored.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) - term ^ h);
        }
        return out;
    }

    /**
     * Returns up to 32 doubles, each input scaled by a factor from a running int state. The input
     * array is only read.
     */
    public double[] transformDoubles(double[] a) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2149dc58;
        int acc = 558488664;
        int n = null == a ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int y = (int) Double.doubleToLongBits(a[i]);
            // y holds only the low 32 bits of the double's bit pattern, and the test is a signed
            // comparison.
            if (((acc | h) ^ acc & 0x2e4) >= y) {
                h = acc ^ y ^ Integer.rotateRight(acc, state & 0x1f);
            } else {
                acc += h - h;
            }
            state -= (h | h) ^ h & 0x3be;
            int rr = state | h;
            acc -= (y | h) ^ h & 0x3ad ^ (state & 0xd1 ^ rr);
            h = (h & 0x2bf ^ rr) + (h ^ state);
            // The factor is 1 to 128 divided by |h| + 1, which is never below 1, so zero inputs
            // stay zero and no division by zero occurs.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 1) ^ state ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed. A switch on bitCount-derived bits picks how h, t or bits are
     * adjusted before the final rotate and combine.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int t = 558488603;
        int bits = Integer.bitCount(h) ^ 0x2149dc1b;
        // The selector is (bits + constant) & 3; 0 and 1 have cases and 2 and 3 share the default.
        switch (bits + 558488603 & 3) {
            case 0: h = (seed + bits) * 751; break;
            case 1: t = 558488607; break;
            default: bits = h - bits ^ Integer.rotateLeft(h, x & 0x1f); break;
        }
        int lead = t - (bits + bits + (Integer.reverseBytes(seed) ^ h));
        int rev = h + (Integer.reverse(h) ^ bits);
        int tail = bits + (lead + bits ^ (rev ^ rev));
        return Integer.rotateLeft(lead - (tail + rev) * 851, 25) + tail ^ rev;
    }

    /**
     * Derives one int per input element (at most 32) from a running state, then orders those
     * derived values with selection sort. It returns them ascending when asc is true and
     * descending otherwise; the input array is not written.
     */
    public int[] selectionSortInts(int[] a, boolean asc) {
        int state = seed;
        int acc = 558488182;
        int h = Integer.reverseBytes(state) ^ 0x2149da76;
        int n = null == a ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = a[i];
            Integer.reverse(h);
            for (int k = 0; k < 4; k++) {
                state += (state + h) * 509;
            }
            acc += (Integer.highestOneBit(acc) ^ state) - Integer.rotateLeft(acc, h & 0x1f);
            h ^= acc ^ acc;
            // ">>>" binds tighter than "&", so the selector is (state >>> shift) & 3, always 0 to
            // 3.
            switch (state >>> (state & 0x1f) & 3) {
                case 0:
                    acc ^= (seed + state) * 33;
                    break;
                case 1: {
                    int d = value ^ acc;
                    acc += d - d;
                    break;
                }
                case 2:
                    acc += state;
                    acc += (h + h) * 919;
                    break;
                default:
                    state -= (value + acc) * 775;
                    break;
            }
            int tail = state - (Integer.reverse(acc) ^ acc);
            state = tail + (acc + acc - (h + tail) * 121);
            out[i] = Integer.rotateLeft(acc, 28) ^ state ^ h;
        }
        // Each pass finds the extreme of out[i..n-1] and swaps it to i. For [5, 1, 3] ascending,
        // pass 0 gives [1, 5, 3] and pass 1 gives [1, 3, 5]. With n at most 32 there are at most
        // 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal extremes the first found stays best.
                if (asc ? out[j] < out[best] : out[j] > out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Spreads up to 32 ints into buckets keyed 0 to 14, visiting the array from its last element
     * to its first. The map holds lists of mixed values rather than the original elements.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int state = seed;
        int acc = 558488289;
        int h = Integer.reverse(state) ^ 0x2149dae1;
        int n = null == a ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reads the array backwards, so for [a, b, c] the order is c, b, a.
            int v = a[n - 1 - i];
            int comp;
            switch ((Integer.reverseBytes(v) ^ acc) & 3) {
                case 0:
                    comp = state ^ h;
                    break;
                case 1:
                    comp = state ^ (h ^ h ^ acc >>> (h & 0x1f));
                    break;
                default:
                    comp = state + Integer.rotateRight(state, seed & 0x1f);
                    break;
            }
            int lead = acc + (h >>> (seed & 0x1f) ^ (Integer.highestOneBit(comp) ^ comp));
            int diff = lead - (lead + h);
            state = comp + comp + (h >> (seed & 0x1f));
            acc = diff ^ (h + diff) * 609 + Integer.rotateRight(state, h & 0x1f);
            h -= h ^ v;
            // Clearing the sign bit before "% 15" keeps the key between 0 and 14; a negative int
            // would otherwise leave a negative remainder.
            int key = ((Integer.rotateLeft(acc, 8) ^ state ^ h) & 0x7fff_ffff) % 15;
            // A bucket's list is created on first use, and the LinkedHashMap keeps buckets in the
            // order they first appear.
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(v ^ h);
        }
        return groups;
    }

    /**
     * Turns up to 32 ints into longs, where out[i] is a running XOR of packed longs for elements 0
     * through i.
     */
    public long[] mixIntsToLongs(int[] data) {
        int state = seed;
        int acc = 558488855;
        int h = Integer.reverse(state) ^ 0x2149dd17;

        int n = null == data ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int shift = state & 0x1f;
            // "<<" binds tighter than "&", so the selector is (acc << shift) & 3, always 0 to 3,
            // with each value having its own case.
            switch (acc << shift & 3) {
                case 0:
                    state -= h * state;
                    break;
                case 1:
                    h += seed * acc + Integer.rotateRight(state, shift);
                    break;
                case 2:
                    h -= acc - acc - seed * h;
                    break;
                case 3:
                    acc += Integer.rotateRight(h, acc & 0x1f);
                    break;
                default:
                    acc ^= (h + h) * 273;
            }
            int lead = acc + (state + state);
            int bound = h - ((lead + h) * 685 - (state << (lead & 0x1f)));
            // A signed comparison of two wrapped differences. Only the first branch changes lead.
            if (state - seed <= bound) {
                lead ^= Integer.reverse(seed) ^ lead;
            } else {
                Integer.reverseBytes(state);
            }
            h = Integer.lowestOneBit(seed) ^ state;
            acc = lead - (lead << (v & 0x1f));
            // acc64 is never reset, so out[i] equals out[i - 1] XOR this element's packed long,
            // and one changed input alters its slot and every later slot. The mask stops acc's
            // sign from spilling into the high half.
            acc64 ^= ((long) (Integer.rotateLeft(acc, 5) - h ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Builds a string of min(length, 64) characters, each from a state stepped once per position.
     * Null is handled like the empty string and returns "".
     */
    public String encodeText(String s) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2149dd90;
        if (s == null) s = "";
        // The output always has exactly this many characters.
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            s.charAt(m - 1 - i);
            for (int k = 0; k < 4; k++) {
                h ^= state >> (state & 0x1f);
            }
            state ^= state - 558488976;
            h = h + (0x2149dd90 ^ h) + state * 558488976;
            // Masking with 0x3f gives 0 to 63, and adding 32 maps it to code points 32 to 95,
            // space through underscore.
            sb.append((char) (((Integer.rotateLeft(558488976, 17) - h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts at most the first 64 characters into consecutive chunks, with cut points chosen by a
     * running hash. Joining the chunks gives back those characters in their original order.
     */
    public java.util.List<String> splitChunks(String s) {
        int state = seed;
        int acc = 558489010;
        int h = Integer.reverseBytes(state) ^ 0x2149ddb2;
        if (null == s) s = "";

        int m = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            // h * state equals h when state is 1 or h is 0, among other wrapped cases; otherwise
            // the first branch runs.
            if (h * state != h) {
                state -= Integer.rotateLeft(h, h & 0x1f);
                acc ^= Integer.rotateRight(acc, ch & 0x1f);
            } else {
                state ^= h - acc + (h - h);
            }
            acc ^= (state | h) ^ state & 0x34d;
            int lead = h - ((acc << (ch & 0x1f)) + Integer.rotateLeft(h, seed & 0x1f));
            h = lead + ((lead + ch) * 19 ^ acc - seed);
            int k = 4;
            do {
                state = (Integer.reverse(seed) ^ h) + ((h | acc) ^ h & 0x320);
            } while (--k > 0);
            // Each character is appended before the cut test, so no character is dropped and no
            // chunk is empty.
            cur.append(ch);
            // The mask 5 tests bits 0 and 2, and a chunk closes only when both are zero.
            if (((Integer.rotateLeft(acc, 28) + h ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished tail becomes the last chunk. Empty or null input gives an empty list, not
        // a list holding "".
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps up to 32 ints to new ints with running state, so each output depends on every earlier
     * input.
     */
    public int[] transformInts(int[] a) {
        int state = seed;
        int acc = 558488469;
        int h = Integer.bitCount(state) ^ 0x2149db95;
        int n = null == a ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            acc += h * v + ((seed | acc) ^ acc & 0x1c5);
            int m = h - (Integer.highestOneBit(h) ^ acc);
            // The shift amount is state's low five bits, and the signed result is compared with
            // acc.
            if (state >> (state & 0x1f) != acc) {
                state ^= Integer.bitCount(state) ^ state ^ (Integer.highestOneBit(state) ^ m);
                m += state << (v & 0x1f);
            } else {
                acc += (Integer.bitCount(acc) ^ state) + (Integer.lowestOneBit(m) ^ acc);
            }
            h = m ^ (Integer.reverseBytes(m) ^ m);
            int diff = state - (h + h - (Integer.reverse(state) ^ state));
            int shifted = diff >> (diff & 0x1f);
            state = shifted + (acc - v + (shifted - acc));
            out[i] = Integer.rotateLeft(acc, 11) - h ^ state;
        }
        return out;
    }

    /**
     * Returns up to 32 doubles, each input scaled by a factor from running int state, with the
     * same 1 to 128 over |h| + 1 range as the other double methods.
     */
    public double[] mixDoubles(double[] vals) {
        int state = seed;
        int acc = 558488810;
        int h = Integer.reverseBytes(state) ^ 0x2149dcea;
        int n = null == vals ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int y = (int) Double.doubleToLongBits(vals[i]);
            if (Integer.rotateRight(h, acc & 0x1f) != 3) {
                int prod = acc ^ h * acc;
                acc = prod ^ state + prod + ((h | prod) ^ h & 0x303);
            } else {
                state = h + h;
            }
            int rr = state - (state + acc) * 575;
            // The selector is (h + y) & 3. Mode 0 changes nothing, mode 1 adjusts acc, and modes 2
            // and 3 take the inner else path.
            int mode = h + y & 3;
            if (mode != 0) {
                if (mode != 1) {
                    Integer.rotateRight(rr, seed & 0x1f);
                } else {
                    acc -= seed ^ acc;
                }
            }
            int mixed = h ^ y;
            h += ((seed | mixed) ^ mixed & 0x21d) + ((acc | mixed) ^ acc & 0x19);
            acc ^= Integer.reverseBytes(acc) ^ h;
            state = mixed - (Integer.bitCount(mixed) ^ h);
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 7) ^ state ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix, like countStrings, but
     * with each string's hashCode fed into the state.
     */
    public java.util.Map<String, Integer> tallyStrings(String[] arr) {
        int state = seed;
        int acc = 558488782;
        int h = Integer.reverseBytes(state) ^ 0x2149dcce;
        int n = null == arr ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash code 0, and its key text is the empty string.
            int code = null == s ? 0 : s.hashCode();
            int mix = h ^ ((state | code) ^ state & 0x5a) - (acc + state);
            state -= acc + seed + (mix >>> (mix & 0x1f));
            // The product wraps, and "& 3" gives 0 to 3; 2 and 3 share the default.
            switch (acc * state & 3) {
                case 0:
                    mix += state >> (seed & 0x1f) ^ (state ^ code);
                    break;
                case 1:
                    acc ^= Integer.highestOneBit(acc);
                    break;
                default:
                    state = acc * acc + Integer.rotateRight(mix, seed & 0x1f);
                    break;
            }
            h = (mix >>> (code & 0x1f)) - (state + acc) * 509;
            // Four passes per element. Each compares h - seed with the pass index, so only a
            // matching pass takes the else branch.
            for (int k = 0; k < 4; k++) {
                if (h - seed != k) {
                    acc ^= (state + state) * 605;
                } else {
                    h += Integer.reverseBytes(acc) ^ state;
                }
            }
            // The suffix is 0 to 31 in lowercase hex, so keys end in one or two hex digits.
            String out = (null == arr[i] ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ state ^ h) & 0x1f);
            Integer cur = map.get(out);
            Integer nv = cur == null ? 1 : (cur + 1);
            map.put(out, nv);
        }
        return map;
    }

    /**
     * Mixes two ints into a long through reversed-byte and multiply steps, then XORs an adjusted
     * gcd of the inputs with the mixed ints.
     */
    public long mixLongPair(int a, int b) {
        int h = a ^ b ^ seed;
        int rev = Integer.reverseBytes(h) ^ 0x2149dd8d;
        int lx = rev - (h << (rev & 0x1f) ^ (rev ^ seed));
        int acc = 558488973 - ((rev + 558488973) * 147 ^ (558488973 + seed) * 975) ^ (lx ^ lx);
        // A wrapped product compared with 13 picks which of h and lx changes; the other keeps its
        // value.
        if (acc * seed == 13) {
            h = h + (acc - lx ^ (Integer.lowestOneBit(lx) ^ acc)) ^ Integer.rotateLeft(lx, lx & 0x1f);
        } else {
            lx ^= ((lx | lx) ^ lx & 0x19) + (acc - seed);
        }

        // Widening before abs plus a low byte and 1 keeps both operands at least 1. For a = 4, b =
        // 10, h & 0xff = 1 and acc & 0xff = 3, la = 6 and lb = 14 give gcd 2.
        long la = Math.abs((long) a) + (h & 0xff) + 1L;
        long lb = Math.abs((long) b) + (acc & 0xff) + 1L;
        long tt;
        while (lb != 0L) {
            tt = la % lb;
            la = lb;
            lb = tt;
        }
        long gcd = la;
        return gcd ^ (h ^ Integer.rotateLeft(acc, 13) ^ lx);
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + key + a hex suffix from state
     * chained across entries. A key's suffix therefore depends on every entry iterated before it,
     * and order follows m's entry set.
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> m, String prefix) {
        int state = seed;
        int base = 558488807;
        int h = Integer.reverseBytes(state) ^ 0x2149dce7;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        // A null map returns an empty map before any state is used.
        if (null == m) return out;
        if (null == prefix) prefix = "";
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the four-letter text "null", so hashCode never
            // sees null.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // "+" binds tighter than "^", so this is (state * base) ^ (h + h).
            state = state * base ^ h + h;
            base = h << (base & 0x1f) ^ base;
            Integer.bitCount(base);
            int loop1 = 1;
            do {
                base += (state | code) ^ state & 0x361;
            } while (--loop1 > 0);
            h = state ^ code;
            String comb = k + Integer.toHexString(Integer.rotateLeft(base, 11) ^ state ^ h);
            // Values are copied as strings, with null becoming "null". If two entries yield the
            // same combined key, the later put replaces the earlier value.
            out.put(prefix + comb, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input element (at most 32), then orders the derived values with
     * insertion sort, ascending when asc is true and descending otherwise. The input array is not
     * written.
     */
    public int[] insertionSortInts(int[] a, boolean asc) {
        int state = seed;
        int acc = 558488125;
        int h = Integer.bitCount(state) ^ 0x2149da3d;
        int n = null == a ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int lead = acc - ((a[i] + state) * 997 ^ seed * state);
            acc = lead ^ ((h | lead) ^ h & 0x2f2);
            for (int k = 0; k < 3; k++) {
                h ^= acc + h;
                acc = Integer.highestOneBit(acc) ^ state;
            }
            h -= (state | acc) ^ state & 0x11c;
            out[i] = Integer.rotateLeft(acc, 10) - h ^ state;
        }
        // Each key slides left past larger (or smaller, when descending) values. For [3, 1, 2]
        // ascending the steps are [1, 3, 2] then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison stops at equal values, so ties keep their relative order.
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces up to 32 output bytes from running state, one per input byte.
     */
    public byte[] shuffleBytes(byte[] b, int salt) {
        int h = salt ^ seed;
        int r = Integer.reverseBytes(h) ^ 0x2149dbb8;
        // The array length caps the loop, so a null b is never indexed and yields an empty array.
        byte[] out = b == null ? new byte[0] : new byte[Math.min(b.length, 32)];
        int acc = 558488504;
        for (int i = 0; i < out.length; i++) {
            byte v = b[i];
            r ^= (h >> (h & 0x1f)) + (acc ^ r);
            // (r + h) & 3 is always 0 to 3, so each value has its own case.
            switch (r + h & 3) {
                case 0: {
                    int shift = acc & 0x1f;
                    h = (r >> shift) - Integer.rotateLeft(h, shift);
                    break;
                }
                case 1:
                    h = seed * acc;
                    break;
                case 2:
                    acc = (acc ^ v) + (h + acc) * 277;
                    break;
                case 3:
                    // Subtracting r from itself sets r to 0.
                    r -= r;
                    break;
                default:
                    r -= Integer.rotateLeft(r, seed & 0x1f);
                    break;
            }
            int s = acc ^ (Integer.bitCount(v) ^ h ^ h + v);
            h -= s + s;
            acc = s - (h + s ^ (Integer.lowestOneBit(seed) ^ h)) ^ (r ^ v ^ h + r);
            for (int k = 0; k < 4; k++) {
                // Four passes per byte. A signed test on the reversed acc picks between a shift by
                // the byte's low five bits and a multiply by the pass-adjusted acc.
                acc += (Integer.reverse(acc) ^ r) > 14 ? acc << (v & 0x1f) : (acc + k) * 283;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 11) + r ^ h);
        }
        return out;
    }

    /**
     * Generates min(max(n, 0), 64) longs from seed and n, with each step's state carried into the
     * next.
     */
    public java.util.List<Long> expandToLongs(int n) {
        int h = Integer.bitCount(seed ^ n) ^ 0x2149dd50;
        int acc = 558488912;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // Clamps the count: n = 100 gives 64, n = 10 gives 10, and any negative n gives an empty
        // list.
        int c = Math.min(64, Math.max(0, n));
        for (int i = 0; i < c; i++) {
            // idx counts down from c - 1 to 0, so the first long comes from the highest index.
            int idx = c - 1 - i;
            int r = acc ^ idx;
            int loop = 3;
            do {
                int step = Integer.lowestOneBit(acc) ^ r ^ (h ^ idx);
                acc = step ^ (r + step) * 375;
            } while (--loop > 0);
            int lx = r - (h << (r & 0x1f));
            int ly = h - (lx - idx);
            h = ly - (ly >> (lx & 0x1f));
            long low = (long) acc & 0xFFFFFFFFL;
            // The high half comes from a mixed int shifted up; the low half is acc masked to avoid
            // sign extension.
            long high = ((long) (Integer.rotateLeft(acc, 4) + h ^ lx)) << 32;
            out.add(high ^ low);
        }
        return out;
    }

    /**
     * Mixes one int with seed through bit counts, a four-pass loop and a final rotate; no branches
     * depend on the input.
     */
    public int mixScalar(int x) {
        int h = x ^ seed;
        int acc = 0x2149dcb0 ^ Integer.bitCount(h);
        // "+" and "-" bind tighter than "^", so the constant is XORed into the whole sum.
        int t = h - acc + (Integer.bitCount(h) ^ h) ^ 0xdeb62350;
        int loop = 4;
        do {
            acc ^= h << (seed & 0x1f);
            t = (h + h) * 983;
        } while (--loop > 0);
        return h ^ Integer.rotateLeft(t - (h + h) * 565, 18) + acc;
    }

    /**
     * Folds up to 32 longs, visiting them from last to first, into a long with a mixed int high
     * and acc low.
     */
    public long hashLongArray(long[] vs) {
        int state = seed;
        int acc = 558488253;
        int h = Integer.bitCount(state) ^ 0x2149dabd;
        int n = null == vs ? 0 : Math.min(vs.length, 32);
        for (int i = 0; i < n; i++) {
            // Reading index n - 1 - i reverses the order, so [x, y] and [y, x] generally hash
            // differently.
            long x = vs[n - 1 - i];
            int y = (int) (x ^ (x >>> 32));
            int lead = state + (state - h);
            acc *= lead;
            state = lead - ((lead << (y & 0x1f)) - (h >> (h & 0x1f)));
            // The selector ((acc + acc) * 897) & 3 is 0 to 3, and each value has its own case.
            switch ((acc + acc) * 897 & 3) {
                case 0:
                    acc += Integer.bitCount(y) ^ state;
                    break;
                case 1:
                    h += (seed + acc) * 19;
                    break;
                case 2:
                    state -= acc - h - (seed + state) * 403;
                    break;
                case 3:
                    acc ^= state ^ h;
                    break;
                default:
                    h -= state * acc ^ ((state | state) ^ state & 0x1a8);
                    break;
            }
            int loop = 3;
            do {
                // Three passes. A wrapped shift equal to 13 changes h; otherwise seed * acc is
                // added to state.
                if (state << (state & 0x1f) == 13) {
                    h ^= (acc + y) * 59;
                } else {
                    state += seed * acc;
                }
            } while (--loop > 0);
            h += seed ^ acc ^ ((y | acc) ^ acc & 0x1fb);
        }
        return ((long) (Integer.rotateLeft(acc, 19) - h ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Fills four counters by stepping state once per character position (at most 64). Each step
     * adds 1 to 4 to one counter, so a non-empty string always leaves a positive total.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int acc = 558488806;
        int h = Integer.reverseBytes(state) ^ 0x2149dce6;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        // Exactly four buckets. Null or empty input returns all zeros.
        int[] buckets = new int[4];
        for (int i = 0; i < m; i++) {
            s.charAt(m - 1 - i);
            acc = (state | acc) ^ acc & 0x18b ^ acc;
            int twice = h + h;
            int loop = 4;
            do {
                Integer.rotateLeft(acc, h & 0x1f);
                acc -= acc * acc + (h ^ h);
            } while (--loop > 0);
            state = twice ^ acc << (seed & 0x1f);
            // Clearing the sign bit before "% 4" keeps the index between 0 and 3.
            int idx = ((Integer.rotateLeft(acc, 6) + h ^ state) & 0x7fff_ffff) % 4;
            // (h & 3) + 1 is between 1 and 4.
            buckets[idx] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts at most the first 64 characters, read from last to first, into pieces at hash-chosen
     * points. Joining the pieces gives those characters reversed.
     */
    public java.util.List<String> splitByMarkers(String s) {
        int state = seed;
        int acc = 558488433;
        int h = Integer.reverse(state) ^ 0x2149db71;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            // For "abc" the pieces join to "cba"; characters past index 63 are ignored.
            char ch = s.charAt(m - 1 - i);
            int lead = acc - ((h | ch) ^ h & 0x193 ^ acc + ch);
            int sum = lead + ch;
            int mixed = h + sum;
            int shift = lead & 0x1f;
            h = mixed ^ (mixed - state ^ mixed >> shift);
            switch (lead >>> (ch & 0x1f) & 3) {
                case 0:
                    lead ^= ((h | state) ^ h & 0x21d) + (state >> shift);
                    break;
                case 1:
                    h = (state >>> (h & 0x1f)) - (h ^ ch);
                    break;
                case 2:
                    lead ^= sum * 55;
                    break;
                default:
                    h -= Integer.rotateLeft(h, seed & 0x1f);
                    break;
            }
            acc = Integer.rotateLeft(lead, state & 0x1f) ^ seed * state;
            cur.append(ch);
            int code = Integer.rotateLeft(acc, 14) - h ^ state;
            // The mask 5 tests bits 0 and 2, and a piece closes only when both are zero.
            if ((code & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is kept when non-empty. An empty string yields an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns the index of the last element, among at most 32, whose derived value equals target,
     * or -1 if none does.
     */
    public int indexOfMatch(int[] a, int target) {
        int h = seed ^ target;
        int acc = 558488211;
        int rev = Integer.reverse(h) ^ 0x2149da93;
        int n = null == a ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Two passes, choosing between branches by whether acc squared, with wrapping, is at
            // least acc.
            int loop = 2;
            do {
                if (acc * acc >= acc)
                    h ^= Integer.bitCount(seed) ^ acc;
                else h += (acc + h) * 729 ^ acc * loop;
            } while (--loop > 0);
            int rotated = Integer.rotateLeft(acc, h & 0x1f);
            acc = acc << (seed & 0x1f) ^ rotated;
            int sq = h * h;
            for (int k = 0; k < 2; k++) {
                acc = acc + (sq + sq - rev * v) + (Integer.bitCount(k) ^ rev);
            }
            h = sq ^ sq * acc;
            int comp = Integer.rotateLeft(acc, 8) ^ h ^ rev;
            // The loop never exits early, so a later match overwrites an earlier one. The test
            // compares the derived comp, not the element, with target.
            if (comp == target) found = i;
        }
        return found;
    }

    /**
     * Cuts at most the first 64 characters, read backwards, into pieces at hash-chosen points. The
     * pieces join to the reversed prefix.
     */
    public java.util.List<String> splitWords(String s) {
        int acc = 558488259;
        int h = Integer.bitCount(seed) ^ 0x2149dac3;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        java.util.List<String> mark = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int shift = ch & 0x1f;
            h = h >>> shift ^ ((h | ch) ^ h & 0x9d);
            int tag = Integer.rotateLeft(h, shift) ^ (Integer.highestOneBit(acc) ^ h);
            Integer.rotateLeft(tag, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc ^= h + acc;
            }
            for (int k = 0; k < 3; k++) {
                if (((tag | seed) ^ tag & 0x2bd) > tag) acc += (seed + h) * 163;
                else h ^= (h ^ h) - (Integer.bitCount(h) ^ tag);
            }
            cur.append(ch);
            int code = Integer.rotateLeft(acc, 13) - h ^ tag;
            // The mask 6 tests bits 1 and 2, and a piece closes only when both are zero.
            if ((code & 6) == 0) {
                mark.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) mark.add(cur.toString());
        return mark;
    }

    /**
     * Mixes two ints with seed into one int through a single conditional round and a
     * data-dependent branch.
     */
    public int mixPairInt(int a, int b) {
        int h = b ^ a ^ seed;
        int acc = 558488798;
        int bits = Integer.bitCount(h) ^ 0x2149dcde;
        int lead = (Integer.reverseBytes(558488798) ^ bits) - (h + a);
        // The counter starts at 1, so the body runs once.
        int loop = 1;
        do {
            if ((acc + acc) * 19 >= 16) {
                lead ^= acc - a;
            } else {
                acc -= bits << (lead & 0x1f);
            }
        } while (--loop > 0);
        int rot = acc - a ^ Integer.rotateLeft(lead, lead & 0x1f);
        int mid = rot + (bits - bits - rot * a);
        // bits arithmetically shifted by mid's low five bits is compared with a, and the branch
        // updates either acc or mid.
        if (bits >> (mid & 0x1f) == a) {
            acc = (acc - seed * acc) * a - Integer.rotateLeft(bits, a & 0x1f);
        } else {
            mid = (bits >> (a & 0x1f)) - (acc - bits);
        }
        int out = bits - ((bits + acc) * 687 + (mid - seed));
        return Integer.rotateLeft(acc, 7) + out ^ mid;
    }

    /**
     * Generates min(max(n, 0), 64) longs from seed and n, with x, acc and h carried between steps.
     */
    public java.util.List<Long> expandSequence(int n) {
        int x = seed ^ n;
        int acc = 558489003;
        int h = Integer.reverse(x) ^ 0x2149ddab;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // n = 70 gives 64 items, and a negative n gives none.
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            int y = h - (Integer.bitCount(x) ^ x);
            // The masked XOR equals x only for certain bit patterns; otherwise x is changed
            // instead of acc.
            if (((x | acc) ^ x & 0x3c1) == x) {
                int folded = acc ^ ((seed + x) * 751 ^ acc + y);
                acc = folded - (folded ^ i);
            } else {
                x ^= (x | x) ^ x & 0x185;
            }
            int r = y + ((acc | i) ^ acc & 0x370);
            int loop = 1;
            do {
                acc -= (acc | r) ^ acc & 0x80;
                x -= Integer.rotateLeft(x, seed & 0x1f) - (x + acc) * 151;
            } while (--loop > 0);
            x -= x ^ acc;
            h = r + (((x | i) ^ x & 0x1a2) + (x << (seed & 0x1f))) ^ (acc >> (x & 0x1f) ^ seed + acc);
            out.add(((long) (Integer.rotateLeft(acc, 14) ^ x ^ h) << 32) ^ (acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces up to 32 output bytes from running h, r and acc, one per input byte.
     */
    public byte[] mixBytesAlt(byte[] b, int salt) {
        int h = salt ^ seed;
        int r = Integer.reverseBytes(h) ^ 0x2149dd9f;
        // The output length also bounds the loop, so a null input is never read.
        byte[] out = b == null ? new byte[0] : new byte[Math.min(b.length, 32)];
        int acc = 558488991;
        for (int i = 0; i < out.length; i++) {
            byte v = b[i];
            acc ^= r + h ^ (h ^ acc);
            int sq = h * h - (r ^ Integer.reverseBytes(r));
            r = sq - (Integer.highestOneBit(sq) ^ acc) - (h ^ Integer.highestOneBit(v));
            int sum = r + acc;
            h = sum ^ sum;
            // ((v + acc) * 177) & 3 selects 0 to 3; 3 takes the default.
            switch ((v + acc) * 177 & 3) {
                case 0:
                    r = Integer.rotateRight(h, h & 0x1f) ^ r;
                    break;
                case 1:
                    h ^= (h + r) * 921 + (acc >> (h & 0x1f));
                    break;
                case 2:
                    r = (((acc | h) ^ acc & 0x96) + (r + r) * 303) ^ r;
                    break;
                default:
                    acc += Integer.highestOneBit(seed) ^ acc ^ r * acc;
                    break;
            }
            // Only the low 8 bits of the combined int are stored.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) - r ^ h);
        }
        return out;
    }

    /**
     * Generates min(max(n, 0), 64) longs from seed and n, with h, acc and c carried between items.
     */
    public java.util.List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int acc = 558488992;
        int c = Integer.bitCount(h) ^ 0x2149dda0;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            int loop = 4;
            do {
                // Four passes with loop going 4 to 1. The test adds loop - 1 (3 down to 0) to acc
                // before comparing with 8.
                if (acc + (loop - 1) > 8)
                    h = seed + c - ((h | acc) ^ acc & 0x1e);
                else acc += acc << (seed & 0x1f) ^ h * c;
            } while (--loop > 0);
            int mixed = (c ^ ((h + c) * 785 ^ h + seed)) + ((h | h) ^ h & 0x3a7);
            c = mixed - (h * mixed ^ seed + h);
            out.add(((long) (Integer.rotateLeft(acc, 27) ^ h ^ c) << 32) ^ (acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes two ints into a long. Branch-dependent updates to q and acc feed the low bytes of an
     * adjusted gcd of the inputs, which is XORed with the mixed ints.
     */
    public long mixGcdLong(int a, int b) {
        int mix = a ^ b ^ seed;
        int h = (Integer.reverseBytes(mix) ^ 0x2149db51) + (558488401 >> (mix & 0x1f));
        int acc = 558488401 + (Integer.rotateRight(h, h & 0x1f) + (h ^ mix));
        int lead = mix - (h * acc - mix * h);
        // One pass, so k - 1 in the body is 0.
        int k = 1;
        do {
            lead = ((h | acc) ^ h & 0x13c) - (h ^ a) ^ (h ^ (k - 1));
        } while (--k > 0);
        int shift = a & 0x1f;
        int diff = lead - (Integer.rotateRight(lead, shift) + (h + acc));
        int q = diff + (((h | seed) ^ h & 0x176) - ((acc | h) ^ acc & 0x219));
        // A wrapped product at most 21 changes q; otherwise acc is changed.
        if (acc * q <= 21) {
            q = ((h | h) ^ h & 0x37) - (q + (acc << shift) + acc);
        } else {
            acc += seed + h;
        }
        // Both operands are at least 1. For a = 5, b = 0, q & 0xff = 1 and acc & 0xff = 2, la = 7
        // and lb = 3 give gcd 1.
        long la = Math.abs((long) a) + (q & 0xff) + 1L;
        long lb = Math.abs((long) b) + (acc & 0xff) + 1L;
        long tt;
        while (lb != 0L) {
            tt = la % lb;
            la = lb;
            lb = tt;
        }
        long gcd = la;
        return gcd ^ (q ^ Integer.rotateLeft(acc, 1) ^ h);
    }

    /**
     * Hashes an int matrix of up to 16 rows and 16 columns per row into a long. Rows may have
     * different lengths, and values past either cap are ignored.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int acc = 558488171;
        int h = Integer.reverseBytes(state) ^ 0x2149da6b;
        // A null matrix has no rows, so the result depends only on seed.
        int R = null == mat ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = mat[i];
            // Null rows are skipped without changing any state, so they hash the same as absent
            // rows.
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) {
                int v = mat[i][j];
                // Two passes; in each, a wrapped product compared with h chooses whether h or
                // state changes.
                int k = 2;
                do {
                    int sum = h + acc;
                    if (sum * 833 < h) {
                        h ^= sum ^ (state ^ acc);
                    } else {
                        state = state & 0x185 ^ (state | acc);
                    }
                } while (--k > 0);
                int lead = h - (Integer.reverse(state) ^ acc);
                int rotated = Integer.rotateRight(state, seed & 0x1f);
                acc = acc ^ Integer.bitCount(acc) ^ rotated;
                int mixed;
                if (((lead | state) ^ lead & 0x28c) == state) {
                    mixed = lead ^ Integer.rotateRight(state, seed & 0x1f);
                    state += mixed + state;
                } else {
                    mixed = lead ^ (Integer.lowestOneBit(seed) ^ state) - (Integer.reverseBytes(v) ^ state);
                }
                h = mixed + (((v | acc) ^ acc & 0x3bb) + (Integer.reverseBytes(state) ^ state));
            }
        }
        return ((long) (Integer.rotateLeft(acc, 7) ^ state ^ h) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints to new ints with state carried across elements, so each output depends on
     * all earlier inputs.
     */
    public int[] transformIntsSimple(int[] a) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2149dcc0;
        int n = null == a ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int bits = Integer.bitCount(h - (h ^ 0x2149dcc0)) ^ 0x2149dcc0;
            h = bits - (((bits | 0x2149dcc0) ^ bits & 0x228) + (state ^ 0x2149dcc0));
            // Only here does the element v enter, through the OR with state.
            state = state & 0x10d ^ (v | state) ^ h;
            out[i] = Integer.rotateLeft(558488768, 8) + h ^ state;
        }
        return out;
    }

    /**
     * Copies a map with keys rewritten as prefix + key + a hex suffix from state chained across
     * entries, keeping m's iteration order. A null map returns empty, and a null prefix is treated
     * as "".
     */
    public java.util.Map<String, String> hashKeys(java.util.Map<String, String> m, String prefix) {
        int state = seed;
        int acc = 558488192;
        int h = Integer.reverse(state) ^ 0x2149da80;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // (acc - code) & 3 selects 0 to 3; 2 and 3 share the default.
            switch (acc - code & 3) {
                case 0:
                    h += state ^ acc;
                    break;
                case 1:
                    h -= h * state + (state ^ code);
                    break;
                default:
                    acc += state + acc - (seed ^ acc);
                    break;
            }
            acc -= Integer.highestOneBit(h) ^ h;
            int shift = acc & 0x1f;
            int t = (acc >>> shift) + (seed ^ acc);
            int loop = 1;
            do {
                int step = t ^ acc + t;
                t = step + (step >> shift);
            } while (--loop > 0);
            int mix = t + (((acc | h) ^ acc & 0x329) + (h >>> (seed & 0x1f)));
            state = mix - mix + (mix + acc) * 281 ^ mix;
            String comb = k + Integer.toHexString(Integer.rotateLeft(acc, 31) + h ^ state);
            // Null keys and values become "null". A later entry whose combined key matches an
            // earlier one replaces its value.
            out.put(prefix + comb, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints into a long. A mode-based update and three conditional passes produce h and
     * q, whose low bytes adjust the gcd of the inputs.
     */
    public long foldPairLong(int a, int b) {
        int h = a ^ b ^ seed;
        int rev = Integer.reverseBytes(h) ^ 0x2149db45;
        int x = rev + ((Integer.highestOneBit(h) ^ h) + (Integer.lowestOneBit(rev) ^ rev));
        int lead = 558488389 - (h ^ seed ^ (h ^ a));
        int t = lead - ((lead + x) * 387 - (lead - seed));
        // mode is (x * a) & 3. Modes 2 and 3 use the shift expression, mode 1 rotates h, and mode
        // 0 changes t instead.
        int mode = x * a & 3;
        if (mode != 0) {
            h += mode != 1 ? (t >>> (a & 0x1f)) - (h << (h & 0x1f)) : Integer.rotateLeft(h, t & 0x1f);
        } else {
            t -= (h ^ t) - (x - seed);
        }
        int q = t ^ x - a;
        // Three passes; each compares the reversed seed XOR q with 27 to choose between changing q
        // and changing h.
        int k = 3;
        do {
            if ((Integer.reverseBytes(seed) ^ q) == 27) {
                q -= (Integer.lowestOneBit(seed) ^ x) + q * q;
            } else {
                h += q << (seed & 0x1f) ^ (q ^ q);
            }
        } while (--k > 0);
        // Both operands are at least 1. For a = -7, b = 21, h & 0xff = 0 and q & 0xff = 6, la = 8
        // and lb = 28 step through (28, 8), (8, 4), (4, 0) to give 4.
        long la = Math.abs((long) a) + (h & 0xff) + 1L;
        long lb = Math.abs((long) b) + (q & 0xff) + 1L;
        while (lb != 0L) {
            long tt = la % lb;
            la = lb;
            lb = tt;
        }
        long gcd = la;
        return gcd ^ (h ^ Integer.rotateLeft(q, 27) ^ x);
    }

}
