/*
 * Derives hash-like ints, longs, strings, arrays, lists and maps from ints, strings, double and
 * int arrays, int grids and string maps, all driven by the public seed field. No method writes
 * seed or any other field, so results do not depend on call order, but reassigning seed changes
 * the output of every method. Each method starts local registers from seed, folds each input
 * element through a fixed run of wrap-around int arithmetic, shifts and rotations, and builds its
 * result from the final registers. Text and int-derived lengths are capped at 64, arrays at 32
 * elements and grids at 16 rows of 16 cells, with null strings, arrays, grids and maps treated as
 * empty.
 */
package hashing13;

import app.hash140.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers driven by a fixed seed.
 */
public final class MixHasher3 {
    /**
     * Starting state for every method; it is public and not final, so assigning it changes all
     * later results of this instance.
     */
    public int seed = 833141;
    public final long offset = 180163606L;

    /**
     * Returns one long per step, with the step count clamped from input into 0..64: input 5 gives
     * five longs, 100 gives 64, and zero or a negative input gives an empty list. Because x, y and
     * z carry over between steps, each element depends on all earlier steps.
     */
    public List<Long> mixLongs(final int input) {
        int x = this.seed ^ input;
        int w = Integer.bitCount(x);
        int y = 180164066;
        int z = w ^ 0xabd15e2;
        final List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, input));
        for (int i = 0; i < len; i++) {
            // sh counts down from len - 1 to 0, so for input 3 the steps see sh = 2, 1, 0.
            int sh = len - 1 - i;
            int p = z + ((x ^ y) - (Integer.reverseBytes(this.seed) ^ y));
            int base = this.seed;
            // This parses as (p * base) & 3, so the low two bits of the wrapped product pick the
            // case.
            switch (p * base & 3) {
            case 0:
                y ^= (x + p) * 289 + (x + x) * 109;
                break;
            case 1:
                p -= base + x;
                break;
            case 2:
                p -= p >>> (p & 0x1f) ^ y >>> (x & 0x1f);
                break;
            case 3:
                y -= y >>> (sh & 0x1f);
                break;
            default:
                x ^= (x << (p & 0x1f)) - (Integer.bitCount(base) ^ y);
                break;
            }
            int q = (p + p) * 809 ^ y;
            // Int addition wraps, so (q + sh) - q is exactly sh; after these two lines y equals
            // sh, and the earlier y survives only through q and z.
            z = q + sh;
            y = z - q;
            int s = sh & 0x1f;
            Integer.rotateRight(y, s);
            Integer.rotateLeft(y, s);
            // Three passes, each subtracting y * z plus a seed term, so z feeds back into itself.
            for (int k = 0; k < 3; k++) {
                z -= y * z + (this.seed ^ y);
            }
            // The cast widens the bracketed int, which the shift moves into the high 32 bits; y &
            // 0xffffffffL binds before ^, so the low 32 bits hold y unsigned rather than
            // sign-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 30) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of 1..128 divided by |w| + 1; a null array
     * gives an empty array. Both factor and divisor are positive, so each output has its input's
     * sign.
     */
    public double[] weighDoubles(final double[] input) {
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        int p = this.seed;
        int s = 180164480;
        int w = Integer.bitCount(p) ^ 0xabd1780;
        for (int i = 0; i < out.length; ++i) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in their upper bits feed the same sh.
            int sh = (int) Double.doubleToLongBits(input[i]);
            w += (p + w * s | w) ^ w & 0x35e;
            p = Integer.bitCount(sh) ^ w;
            s -= w * sh;
            int k = 2;
            // Two passes: the body runs with k = 2, and the loop ends when the pre-decrement
            // reaches 0.
            do {
                p -= s + sh;
                w = (w + p) * 515;
            } while (--k > 0);
            // The masked value plus 1.0 gives 1..128. For example, input 2.0 with a masked value
            // of 4 and w = 9 gives 2.0 * 5 / 10 = 1.0. Converting w to double before Math.abs
            // keeps Integer.MIN_VALUE positive, and adding 1.0 keeps the divisor at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(s, 29) + w ^ p) & 0x7f) + 1.0)
                    / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same 0..64 clamp of input as mixLongs, giving one long per step.
     */
    public List<Long> expandLongs(final int input) {
        int z = this.seed ^ input;
        int w = Integer.bitCount(z) ^ 0xabd15e3;
        final List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, input));
        for (int i = 0; i < len; i++) {
            int s = this.seed;
            // Subtraction binds tighter than ^, so this is (z shifted) xor (w minus the bracket);
            // on the first step z still holds seed ^ input.
            int p = z >> (z & 0x1f) ^ w - (360328134 - (w >> (s & 0x1f)));
            // z is rebuilt from the seed alone, so from the second step on it holds the same value
            // each time, and the variation between steps flows through w.
            z = Integer.rotateLeft(180164067, s & 0x1f) ^ 0xabd1403;
            for (int k = 0; k < 4; k++) {
                // (p | p) ^ p & 0x259 reduces to p with the 0x259 bits cleared, so the test is a
                // signed compare of that masked p with 24; each of the four passes subtracts one
                // of two amounts.
                p -= ((p | p) ^ p & 0x259) >= 24 ? (this.seed + 180164067) * 883
                        : p - this.seed - z * 180164067;
            }
            w = p - Integer.rotateRight(z, this.seed & 0x1f);
            // The & applies to the constant, so the low 32 bits of every element are that fixed
            // value and only the high word varies.
            out.add(Long.valueOf((long) (Integer.rotateLeft(180164067, 29) + w ^ z) << 32
                    ^ 180164067 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under derived keys: the trimmed token (or the empty string for
     * null) followed by a hex suffix from the running state. The suffix depends on position, so
     * equal tokens share a count only when their suffixes also match. LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countTokens(final String[] input) {
        int p = this.seed;
        int q = 180163741;
        int r = Integer.reverseBytes(p) ^ 0xabd149d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = input[i];
            if (token != null) {
                token.hashCode();
            }
            q -= ((r | q) ^ r & 0x143) + (Integer.reverseBytes(this.seed) ^ q);
            int w = Integer.rotateRight(q, r & 0x1f) + (Integer.reverse(p) ^ r);
            for (int k = 3; k-- > 0;) {
                // The post-decrement test runs the body three times, with k = 2, 1, 0.
                if ((w + k) * 805 == q) {
                    q = q & 0x13c ^ (q | r);
                } else {
                    r -= Integer.highestOneBit(q) ^ q;
                }
            }
            // q ^ q is zero, so p simply takes w.
            p = w - (q ^ q);
            // Masking with 0x1f limits the suffix to 0..31, written as one or two lowercase hex
            // digits; for example, " ab " with a masked value of 26 becomes "ab1a".
            String key = (input[i] == null ? "" : input[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(q, 28) ^ p ^ r) & 0x1f);
            // A missing key counts as 0, so the first hit stores 1 and each repeat adds one.
            Integer old = out.get(key);
            out.put(key, (old == null ? 0 : old) + 1);
        }
        return out;
    }

    /**
     * Copies each entry under a rewritten key: the prefix, then String.valueOf of the key, then a
     * hex suffix from state that carries across entries, so the result depends on the input map's
     * iteration order. Null input gives an empty map and a null prefix counts as empty. Null keys
     * and values become the text "null", and when two rewritten keys match, the later entry's
     * value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(final Map<String, String> input,
            final String prefix) {
        int p = this.seed;
        int q = 180163769;
        int r = Integer.reverse(p) ^ 0xabd14b9;
        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // The key's hashCode reaches the state only through the first branch below.
            int z = k.hashCode();
            for (int i = 0; i < 4; i++) {
                // p ^ p is zero, so this branch runs exactly when r is negative.
                if ((p ^ p) > r) {
                    p = p & 0x1a9 ^ (p | z);
                } else {
                    r = (Integer.bitCount(this.seed) ^ q) - (r & 0x89 ^ (this.seed | r));
                }
            }
            // r is reset from seed and q, replacing what the loop left in it.
            r = (this.seed | q) ^ q & 0x12c;
            int w = r * p;
            int v = q + ((q + r) * 503 ^ w);
            for (int j = 0; j < 2; j++) {
                v ^= (p << (v & 0x1f)) + w;
            }
            q = v - (Integer.bitCount(p) ^ v);
            // + binds tighter than ^, so the suffix is (rotl(q, 4) + r) ^ p; toHexString prints it
            // unsigned, giving one to eight hex digits.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(q, 4) + r
                    ^ p), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds one int into another. Input enters through x = seed ^ input, again as its
     * byte-reversed form in the loop, and once more in the signed comparison below.
     */
    public int foldInt(final int input) {
        int x = this.seed ^ input;
        int y = 180163996;
        int z = Integer.bitCount(x) ^ 0xabd159c;
        // Three rounds; y drops by (x + i) * 473 each round, so the round index changes every
        // step.
        for (int i = 0; i < 3; i++) {
            z += (Integer.reverseBytes(input) ^ x) + x * y;
            y -= (x + i) * 473;
        }
        int sh = x & 0x1f;
        // This groups as z ^ ((x + z) - rotl(x, sh)) ^ ((x << sh) - (bitCount(seed) ^ y)), because
        // + and - bind before ^.
        int m = z ^ x + z - Integer.rotateLeft(x, sh) ^ (x << sh) - (Integer.bitCount(this.seed) ^ y);
        int w;
        // m - seed may wrap, so this compares the wrapped difference with input as signed ints,
        // not the true mathematical values.
        if (m - this.seed >= input) {
            w = y + Integer.rotateRight(m, y & 0x1f);
            m -= m >>> (w & 0x1f);
        } else {
            w = m - y;
        }
        return Integer.rotateLeft(w + x, 8) ^ x ^ m;
    }

    /**
     * Same key-rewriting rules as prefixKeys (prefix, String.valueOf key, hex suffix, values
     * through String.valueOf, later duplicates winning). Here the suffix never reads the key's
     * text, so it depends only on the entry's position in iteration order.
     */
    public Map<String, String> hashKeys(final Map<String, String> input,
            final String prefix) {
        int p = this.seed;
        int q = 180163746;
        int r = Integer.reverse(p) ^ 0xabd14a2;
        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int t = p - (q + q) * 935 - (q - r);
            r ^= (q + t) * 181;
            for (int i = 0; i < 3; i++) {
                if ((q + q) * 281 == 11) {
                    q += Integer.rotateLeft(t, q & 0x1f) - (t + q) * 679;
                } else {
                    r ^= (q << (r & 0x1f)) + ((r | q) ^ r & 0x12a);
                }
            }
            // Four derived words are folded into q in order; q also appears on the right, so
            // reordering them changes the result.
            int[] parts = new int[4];
            int base = this.seed;
            p = t + ((t | base) ^ t & 0x88);
            parts[0] = (q + p) * 289;
            parts[1] = r + base;
            parts[2] = Integer.rotateLeft(p, base & 0x1f);
            parts[3] = Integer.rotateLeft(p, r & 0x1f);
            for (int j = 0; j < 4; j++) {
                q ^= p - parts[j] - r * q;
            }
            // Adds the lowest set bit of p and r into q before the suffix is formed.
            q ^= Integer.lowestOneBit(p) ^ r;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(q, 14)
                    + r ^ p), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from the last of those back to the
     * first, so "abc" is processed as c, b, a. Null and empty input skip the loop and return a
     * value from the starting state.
     */
    public int hashText(final String input, final int seedIn) {
        int m = seedIn ^ this.seed;
        int p = 180164326;
        int q = Integer.reverseBytes(m) ^ 0xabd16e6;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int w = p ^ m ^ q * p;
            int sh = m & 0x1f;
            // This groups as q ^ ((q - c) ^ rotr(m, sh)).
            int v = q ^ (q - c ^ Integer.rotateRight(m, sh));
            int t = this.seed ^ w;
            int u = w ^ Integer.highestOneBit(v) ^ t;
            int k = u - (v << (u & 0x1f));
            p = k - (Integer.rotateLeft(v, k & 0x1f) - (m + k) * 167);
            q = Integer.reverseBytes(v) ^ p;
            // Folding c into m here makes the next step's shift amount sh depend on the current
            // character.
            m = c + q - (m << sh);
        }
        return Integer.rotateLeft(p, 26) - q ^ m;
    }

    /**
     * Maps at most 64 characters to the same number of output characters, each in 32..95 (space
     * through underscore), since six bits are kept and 32 added. Input is read backwards, so
     * output position 0 comes from the last of the considered input characters.
     */
    public String scrambleText(final String input) {
        int m = this.seed;
        int p = 180164100;
        int q = Integer.reverse(m) ^ 0xabd1604;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int sh = c & 0x1f;
            // The low two bits of the rotated q pick the case; values 2 and 3 share the default.
            switch (Integer.rotateLeft(q, sh) & 3) {
            case 0:
                p = (p ^ Integer.lowestOneBit(c)) + (this.seed + m);
                break;
            case 1:
                p -= p + p + (q << sh);
                break;
            default:
                m ^= (q | q) ^ q & 0x2e6 ^ p >>> (this.seed & 0x1f);
                break;
            }
            // Four passes; q grows by p * m unless that product equals p, in which case p is
            // reduced by shifted q instead.
            for (int k = 4; k-- > 0;) {
                int t = p * m;
                if (t != p) {
                    q += t;
                } else {
                    p -= q << (m & 0x1f);
                }
            }
            int w = q + ((m | c) ^ m & 0xdd ^ Integer.rotateRight(m, p & 0x1f));
            q = w ^ ((w | c) ^ w & 0x91) + (m + w) * 705;
            p = (m << (p + (((c | q) ^ q & 0x11c) + (p - m)) & 0x1f)) - (m >>> (m & 0x1f));
            out.append((char) (((Integer.rotateLeft(p, 21) ^ m ^ q) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the gcd of two positive offsets of |a| and |b|, xored with a mix of a, b and the
     * seed.
     */
    public long gcdMix(final int a, final int b) {
        int p = a ^ b ^ this.seed;
        int q = Integer.bitCount(p) ^ 0xabd1626;
        int r = 180164134;
        switch ((q - q) & 3) {
        case 0:
            q -= p - p;
            break;
        case 1:
            r = 0xabd1626 ^ (q << (a & 0x1f)) - (Integer.lowestOneBit(this.seed) ^ 0xabd1626);
            break;
        default:
            break;
        }
        int s = Integer.reverseBytes(r) ^ r;
        int base = this.seed;
        int t;
        if ((q ^ base) != q) {
            r -= Integer.rotateRight(r, base & 0x1f);
            t = q - ((Integer.highestOneBit(q) ^ q) - (q - r));
        } else {
            t = q + q * q;
        }
        int u = t + ((Integer.bitCount(this.seed) ^ s) + (t + a));
        int v = r + (this.seed + r) * 585;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // a byte of s plus 1 makes x at least 1.
        long x = Math.abs((long) a) + (s & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm: x = 12, y = 18 steps to (18, 12), (12, 6), (6, 0), leaving 6. y
        // starts at 1 or more, so the loop ends and x is at least 1.
        while (y != 0L) {
            long z = x;
            x = y;
            y = z % y;
        }
        // The int expression is sign-extended to long, so when it is negative the high 32 bits of
        // the gcd are inverted.
        return x ^ (s ^ Integer.rotateLeft(v, 2) - u);
    }

    /**
     * Splits at most the first 64 characters into consecutive non-empty chunks whose concatenation
     * is that prefix; a chunk closes after a character when bit 1 of the mixed state is 0. Null or
     * empty input gives an empty list.
     */
    public List<String> chunkText(final String input) {
        int x = this.seed;
        int q = 180164002;
        int p = Integer.reverse(x) ^ 0xabd15a2;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            p = Integer.rotateLeft(p, q & 0x1f);
            int v = ((q | p) ^ q & 0x243) + q * p;
            // With k = 1 and a post-decrement test, the body runs once.
            for (int k = 1; k-- > 0;) {
                v = ((v >>> (x & 0x1f)) + (v - v) ^ v)
                        - ((x >>> (this.seed & 0x1f)) - Integer.rotateLeft(p, p & 0x1f));
            }
            int w = (p + p) * 13;
            // w ^ (w ^ v) cancels to v.
            x = w ^ (w ^ v);
            // A signed compare: the shift can flip the sign of p, so this tests whether the
            // shifted value fell below p.
            if (p << (v & 0x1f) < p) {
                q = v - (p ^ v);
                p = (x | q) ^ x & 0x3d9;
            } else {
                q = v ^ x;
            }
            // append returns the same builder, so the assignment leaves cur pointing at it.
            cur = cur.append(c);
            if (((Integer.rotateLeft(q, 29) ^ x ^ p) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; it is skipped when the last character already closed a
        // chunk, so no empty string is added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Same 0..64 clamp of input; each element puts rotl(z, 20) - y ^ x in the high word and z,
     * unsigned, in the low word.
     */
    public List<Long> stepLongs(final int input) {
        int x = this.seed ^ input;
        int y = Integer.reverseBytes(x) ^ 0xabd17aa;
        int z = 180164522;
        final List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, input));
        for (int i = 0; i < len; i++) {
            int base = this.seed;
            y = y ^ x ^ x >>> (base & 0x1f);
            int w = x ^ (x + x) * 637;
            // An equality test on wrapped products; when it fails, y absorbs w and z shifted by
            // the step index.
            if ((base + z) * 659 == y) {
                z = (y + y) * 311;
            } else {
                y -= (w >> (z & 0x1f)) + (z << (i & 0x1f));
            }
            int j = 2;
            // Two passes with j = 2 then j = 1; each pass overwrites x from y, z, i and j, so the
            // j = 1 pass sets the final x.
            do {
                x = (y << (z & 0x1f)) - (y >> (i & 0x1f))
                        ^ (Integer.bitCount(j) ^ z) - Integer.rotateRight(y, j & 0x1f);
            } while (--j > 0);
            // z is multiplied by the seed at every step and supplies each element's low word.
            z *= this.seed;
            long t = (long) (Integer.rotateLeft(z, 20) - y ^ x) << 32 ^ z & 0xffffffffL;
            out.add(Long.valueOf(t));
        }
        return out;
    }

    /**
     * Like gcdMix, returns the gcd of two offset magnitudes xored with a mix; here the offsets
     * come from bytes of m and w.
     */
    public long pairMix(final int a, final int b) {
        int p = a ^ b ^ this.seed;
        int r = Integer.bitCount(p) ^ 0xabd170e;
        int q;
        if ((Integer.lowestOneBit(this.seed) ^ p) < r) {
            q = r * r ^ (p + p) * 31;
            p += Integer.rotateRight(p, q & 0x1f);
        } else {
            // Shift binds before ^, so this is r ^ (constant << (r & 0x1f)).
            q = r ^ 180164366 << (r & 0x1f);
        }
        int t = q - ((0xabd170e | a) ^ 0xc);
        int u = t - (Integer.rotateLeft(t, a & 0x1f) + (t - 180164366));
        int v = p ^ p * a;
        int w = 180164366 - ((Integer.lowestOneBit(this.seed) ^ u) + (v + a) * 285);
        int m = v + this.seed;
        for (int i = 0; i < 4; i++) {
            // Four passes; each subtracts seed when (m ^ w) differs from u, and otherwise m
            // arithmetically shifted by its own low five bits.
            m -= (m ^ w) != u ? this.seed : m >> (m & 0x1f);
        }
        // Same widening and +1 as in gcdMix: both operands are at least 1, so the Euclid loop ends
        // with a positive gcd.
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        while (y != 0L) {
            long z = x;
            x = y;
            y = z % y;
        }
        return x ^ (m ^ Integer.rotateLeft(w, 9) ^ u);
    }

    /**
     * Mixes two ints. b enters only through p = b ^ a ^ seed, while a also enters the loop and v.
     */
    public int mixPair(final int a, final int b) {
        int p = b ^ a ^ this.seed;
        int q = 180164029;
        int r = Integer.reverseBytes(p) ^ 0xabd15bd;
        int i = 4;
        int sh;
        // Four passes with i = 4, 3, 2, 1; p does not change inside, so sh ends as p & 0x1f and is
        // reused below.
        do {
            sh = p & 0x1f;
            if (q << sh > i) {
                r -= (q + a) * 673;
            } else {
                q = q - r + (r >>> (i & 0x1f));
            }
        } while (--i > 0);
        int t = q + (r ^ p);
        // t ^ t cancels, so u is the highest set bit of p: 0 when p is 0, Integer.MIN_VALUE when p
        // is negative, and otherwise a single positive power of two.
        int u = Integer.highestOneBit(p) ^ t ^ t;
        int v = a ^ u;
        int base = this.seed;
        int w;
        // A signed compare chooses between shifting u into v with a rotate-based w, or w = u >>>
        // (u & 0x1f).
        if ((u ^ base) > p) {
            v += u << sh;
            w = p - ((u ^ base) + Integer.rotateLeft(u, base & 0x1f));
        } else {
            w = u >>> (u & 0x1f);
        }
        int k = u - ((w >> (u & 0x1f)) + (this.seed + v));
        return w ^ Integer.rotateLeft(k - (((w | w) ^ w & 0xde) + (k - w)), 14) - v;
    }

    /**
     * Returns one int per element, up to 32, carrying x, y and z forward so each output depends on
     * every earlier input; null gives an empty array.
     */
    public int[] scrambleInts(final int[] input) {
        int x = this.seed;
        int y = 180164580;
        int z = Integer.bitCount(x) ^ 0xabd17e4;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; ++i) {
            int w = input[i];
            int t = x + ((x ^ w) - (y - z));
            y -= this.seed ^ t;
            Integer.lowestOneBit(t);
            x = t + w;
            int j = 2;
            // Two passes; z is recomputed from x, w and y, and then x is updated from that z.
            do {
                z = x + w ^ x - y;
                x += Integer.rotateLeft(z, z & 0x1f) - (y << (x & 0x1f));
            } while (--j > 0);
            out[i] = Integer.rotateLeft(y, 12) - z ^ x;
        }
        return out;
    }

    /**
     * Passes input through a new IntMixer2's mixValue first; the result then reaches the output
     * through x, v and several shift amounts.
     */
    public int mixInt(final int input) {
        int mixed = new IntMixer2().mixValue(input);
        int x = this.seed ^ mixed;
        int m = 180164149;
        int w = Integer.reverse(x) ^ 0xabd1635;
        // Four passes: each toggles w with the current m, and m is xored with the same shifted x
        // every time.
        for (int i = 0; i < 4; i++) {
            w ^= m;
            m ^= x << (this.seed & 0x1f);
        }
        int t = m + x;
        int v = t + ((t + x) * 145 ^ (w ^ mixed));
        // The low two bits of v shifted by the seed's low five bits pick the case; 2 and 3 share
        // the default.
        switch (v << (this.seed & 0x1f) & 3) {
        case 0:
            x += w * w;
            break;
        case 1:
            x ^= v - x ^ (v + mixed) * 607;
            break;
        default:
            v += (x ^ v) + (w >> (mixed & 0x1f));
        }
        // Rotates the sum of shifted x and v ^ reverseBytes(w) by 26, adds w, then xors with x.
        return Integer.rotateLeft((x >> (mixed & 0x1f)) + (v ^ Integer.reverseBytes(w)), 26) + w ^ x;
    }

    /**
     * Folds one int; input enters through x, through (q + input) and its bit count, and as the
     * final rotation amount.
     */
    public int foldBits(final int input) {
        int x = this.seed ^ input;
        int m = 180164306;
        int p = Integer.reverse(x) ^ 0xabd16d2;
        Integer.reverseBytes(p);
        for (int i = 0; i < 3; i++) {
            // x ^ x is zero, so each pass xors m with -(seed * p), and three passes equal a single
            // xor with that value.
            m ^= (x ^ x) - this.seed * p;
        }
        int q = m - (Integer.reverse(this.seed) ^ m);
        int y = p ^ ((q + input) * 295 ^ (Integer.bitCount(input) ^ x));
        // Two passes; the shift amount comes from q, which this loop never changes.
        for (int j = 0; j < 2; j++) {
            int z = y ^ y >> (q & 0x1f);
            y = z - (q * q - (this.seed + z) * 533);
        }
        // + binds before ^, so this is rotr(x, input) ^ (rotl(q, 15) + ((q << (y & 0x1f)) ^ y)).
        return Integer.rotateRight(x, input & 0x1f) ^ Integer.rotateLeft(q, 15) + (q << (y & 0x1f) ^ y);
    }

    /**
     * Digests up to 16 rows of up to 16 cells into a long, skipping null rows and reading each row
     * from its last kept cell to its first. A null or empty grid returns the packing of the
     * starting state.
     */
    public long digestMatrix(final int[][] rows) {
        int x = this.seed;
        int z = 180164163;
        int w = Integer.bitCount(x) ^ 0xabd1643;
        int gLen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < gLen; i++) {
            int[] r = rows[i];
            if (r == null) {
                continue;
            }
            // Only the first 16 cells of a longer row count, walked from index ilen - 1 down to 0.
            int ilen = Math.min(r.length, 16);
            for (int j = 0; j < ilen; j++) {
                int cell = rows[i][ilen - 1 - j];
                int k = 4;
                // Four passes, k = 4, 3, 2, 1, each subtracting the same product from w.
                do {
                    w -= (Integer.reverseBytes(cell) ^ x) * x;
                } while (--k > 0);
                int t = x + (x << (w & 0x1f));
                int sh = cell & 0x1f;
                // This expands to w = cell - (w << sh), so the old w survives only shifted left by
                // the cell's low five bits.
                w -= w - cell + (w << sh);
                // Subtraction binds before ^, so w - w is 0 and z becomes w >> sh, an arithmetic
                // shift.
                z = w - w ^ w >> sh;
                x = (t ^ w) + (w - z);
            }
        }
        // High word is rotl(z, 25) ^ x ^ w; low word is z, unsigned.
        return (long) (Integer.rotateLeft(z, 25) ^ x ^ w) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a factor of 1..128 over |y| + 1. The registers advance
     * without reading the values, so for a given seed each position always gets the same factor;
     * with factor 3 and divisor 6, for example, input 4.0 becomes 2.0.
     */
    public double[] scaleDoubles(final double[] input) {
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        int x = this.seed;
        int y = 0xabd1714 ^ Integer.reverseBytes(x);
        for (int i = 0; i < out.length; ++i) {
            Double.doubleToLongBits(input[i]);
            int w = y * x ^ x * x;
            y ^= w - w;
            Integer.rotateLeft(x, y & 0x1f);
            // Four passes xor y with x rotated by y's current low five bits, so each pass changes
            // the next rotation.
            for (int k = 0; k < 4; k++) {
                y ^= Integer.rotateLeft(x, y & 0x1f);
            }
            out[i] = input[i] * (((Integer.rotateLeft(w, 24) - y ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns one int per element, up to 32, with z and w carried between elements.
     */
    public int[] transformInts(final int[] input) {
        int z = 180164185;
        int w = Integer.reverse(this.seed) ^ 0xabd1659;
        int a = 0;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (; a < out.length; ++a) {
            int b = input[a];
            int sh = this.seed;
            // This groups as w -= ((b | w) ^ (w & 0x347)) + (z ^ w), so the element enters only
            // here.
            w -= ((b | w) ^ w & 0x347) + (z ^ w);
            int y = Integer.rotateRight(w, sh & 0x1f);
            int v = z - y * y;
            int k = 1;
            // k = 1, so the body runs once.
            do {
                int t = y ^ (Integer.highestOneBit(this.seed) ^ w) - (this.seed ^ y);
                y = t + ((w + t) * 789 - (v + v));
            } while (--k > 0);
            z = v ^ (v ^ y) - Integer.rotateRight(w, v & 0x1f);
            out[a] = y ^ Integer.rotateLeft(z, 19) + w;
        }
        return out;
    }

    /**
     * The element value reaches the state only as Integer.highestOneBit, so arrays whose elements
     * share top set bits, such as [5] and [6] (both 4), give equal outputs. 0 maps to 0 and any
     * negative value to Integer.MIN_VALUE.
     */
    public int[] shiftInts(final int[] input) {
        int w = this.seed;
        int x = 180163750;
        int z = Integer.bitCount(w) ^ 0xabd14a6;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int sh = input[i];
            z -= x * x ^ (z + w) * 709;
            // z ^ z is zero, so a starts as x.
            int a = x ^ (z ^ z);
            // Three passes whose rotation amounts are j = 0, 1, 2.
            for (int j = 0; j < 3; j++) {
                int k = (z + z) * 503;
                z = k + (w * a + Integer.rotateRight(k, j & 0x1f));
            }
            int u = a ^ (z + a ^ Integer.rotateRight(w, z & 0x1f));
            x = u - ((Integer.highestOneBit(sh) ^ w) - (u - this.seed));
            out[i] = Integer.rotateLeft(x, 31) - z ^ w;
        }
        return out;
    }

    /**
     * Uses the same grid bounds and null-row skipping as digestMatrix, but reads cells left to
     * right.
     */
    public long digestRows(final int[][] rows) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0xabd14cd;
        int z = 180163789;
        int gLen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < gLen; i++) {
            int[] r = rows[i];
            if (r == null) {
                continue;
            }
            int ilen = Math.min(r.length, 16);
            for (int j = 0; j < ilen; j++) {
                int cell = rows[i][j];
                int k = 2;
                // Two passes, each adding the same rotate-and-mask term of x to y.
                do {
                    y += Integer.rotateRight(x, x & 0x1f) - ((x | x) ^ x & 0x91);
                } while (--k > 0);
                int q = y - cell - y * x;
                // The branch depends only on x; the first path replaces q with t + t.
                if ((Integer.reverse(x) ^ x) != 4) {
                    int t = x + y - (y >> (y & 0x1f));
                    q = t + t;
                } else {
                    y -= (Integer.bitCount(q) ^ x) + (Integer.reverseBytes(q) ^ y);
                }
                x -= q * x;
                z = (x + x) * 109;
            }
        }
        // High word is rotl(z, 9) ^ x ^ y; low word is z, unsigned.
        return (long) (Integer.rotateLeft(z, 9) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Derives an int from input through x = seed ^ input, the masked input inside b, and a
     * constant shifted by input's low five bits.
     */
    public int mixIndex(final int input) {
        int[] parts = new int[2];
        int x = this.seed ^ input;
        int z = (Integer.bitCount(x) ^ 0xabd166a) + Integer.rotateLeft(180164202, 10);
        int base = this.seed;
        // This groups as x + (constant * base - ((0xabd166a | input) ^ 0x6a)).
        int b = x + (180164202 * base - ((0xabd166a | input) ^ 0x6a));
        int a = z ^ z >> (z & 0x1f);
        parts[0] = 180164202 >>> (input & 0x1f);
        parts[1] = Integer.highestOneBit(base) ^ a;
        for (int k = 0; k < 2; k++) {
            a = (parts[k] | b) ^ b & 0x16f;
        }
        int w = a - Integer.rotateRight(180164202, a & 0x1f);
        // Xors a fixed rotated constant with b and w.
        return Integer.rotateLeft(180164202, 19) ^ b ^ w;
    }

    /**
     * Hashes at most the first 64 characters in reverse order, starting from seedIn ^ seed; null
     * and empty input return a value from the starting state.
     */
    public int hashSeeded(final String input, final int seedIn) {
        int w = seedIn ^ this.seed;
        int m = 180164468;
        int x = Integer.bitCount(w) ^ 0xabd1774;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            m = x * x ^ ((m | w) ^ m & 0x1cb) - (m - c);
            int sh = c & 0x1f;
            // The rotation count is the character's low five bits; m - m is zero, so nothing is
            // subtracted.
            x = Integer.rotateRight(w - (m + x + (x + c)), sh) - (m - m);
            Integer.rotateRight(m, sh);
            Integer.reverseBytes(m);
            w = this.seed + x;
            Integer.reverse(w);
            // Three passes, each adding w * m plus m rotated by x's low bits.
            for (int k = 0; k < 3; k++) {
                m += w * m + Integer.rotateRight(m, x & 0x1f);
            }
        }
        return Integer.rotateLeft(m, 3) + x ^ w;
    }

    /**
     * Finishes one int; sh = input & 0x1f shifts the constant inside z and the w term in the
     * result.
     */
    public int finalizeInt(final int input) {
        int[] t = new int[3];
        int x = this.seed ^ input;
        int w = Integer.bitCount(x) ^ 0xabd17b5;
        int sh = input & 0x1f;
        // Shift binds before ^, so z = x ^ (constant << sh).
        int z = x ^ 180164533 << sh;
        t[0] = this.seed + w;
        t[1] = 180164533 << (w & 0x1f);
        t[2] = w + z;
        // Each pass xors in t[i] ^ z; the three z terms reduce to one, so w ends as w ^ t[0] ^
        // t[1] ^ t[2] ^ z.
        for (int i = 0; i < 3; i++) {
            w ^= t[i] ^ z;
        }
        int y = 180164533 - z - (z >>> (w & 0x1f));
        int v = z + Integer.rotateLeft(w, z & 0x1f);
        int j = 3;
        // Three passes with j = 3, 2, 1; j scales the u * j term.
        do {
            int base = this.seed;
            int u = v ^ (w ^ base ^ v - y);
            v = u - (Integer.reverse(base) ^ u ^ u * j);
        } while (--j > 0);
        return Integer.rotateLeft((y + v) * 661 + (w >> sh), 15) ^ v ^ w;
    }

    /**
     * Like scrambleText but reads characters front to back: the output has one character in 32..95
     * for each of at most 64 input characters.
     */
    public String scrambleString(final String input) {
        int p = this.seed;
        int m = 180164238;
        int q = Integer.reverse(p) ^ 0xabd168e;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // (p | p) ^ p & 0x2e2 reduces to p with the 0x2e2 bits cleared, which is then xored
            // with (seed | q) ^ (q & 0x2a9).
            p -= (p | p) ^ p & 0x2e2 ^ ((this.seed | q) ^ q & 0x2a9);
            int t = m & 0x7e ^ (c | m);
            // These three words each choose a rotation of q in the loop below; they are computed
            // once per character.
            int[] w = new int[] {
                (p + q) * 91,
                Integer.lowestOneBit(p) ^ t,
                t + p
            };
            for (int j = 0; j < 3; j++) {
                t += p - this.seed ^ Integer.rotateLeft(q, w[j] & 0x1f);
            }
            q ^= (t | t) ^ t & 0x59;
            m = t - (Integer.rotateRight(q, q & 0x1f) - (t + q) * 107);
            out.append((char) (((Integer.rotateLeft(m, 1) ^ p ^ q) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Puts up to 32 values into buckets 0..7, visiting them from the last considered element back
     * to the first. Each stored value is v ^ y, not v itself. Buckets appear in the order they are
     * first hit.
     */
    public Map<Integer, List<Integer>> bucketInts(final int[] input) {
        int x = this.seed;
        int y = Integer.bitCount(x) ^ 0xabd159e;
        int m = 180163998;
        int gLen = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < gLen; i++) {
            int v = input[gLen - 1 - i];
            // x -= x - m leaves x equal to m.
            x -= x - m;
            for (int j = 0; j < 3; j++) {
                x += y >>> (m & 0x1f);
                m += x ^ y;
            }
            m += Integer.rotateLeft(m, v & 0x1f) + Integer.rotateRight(m, this.seed & 0x1f);
            y = y - x - (y & 0x1cd ^ (y | x));
            // Clearing the sign bit before % 8 keeps the index in 0..7, since Java's % keeps the
            // dividend's sign; a masked value of 29 gives bucket 5.
            int b = ((Integer.rotateLeft(m, 27) - y ^ x) & 0x7fffffff) % 8;
            List<Integer> bucket = out.get(b);
            // Each bucket list is created on its first use.
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(b, bucket);
            }
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Uses the same grid bounds, null-row skipping and right-to-left cell order as digestMatrix.
     */
    public long digestGrid(final int[][] rows) {
        int x = this.seed;
        int m = 180164438;
        int p = Integer.reverseBytes(x) ^ 0xabd1756;
        int gLen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < gLen; i++) {
            int[] r = rows[i];
            if (r == null) {
                continue;
            }
            int ilen = Math.min(r.length, 16);
            for (int j = 0; j < ilen; j++) {
                int b = rows[i][ilen - 1 - j];
                // m is rebuilt from x and the cell, so earlier cells reach it only through x and
                // p.
                m = this.seed + x + (Integer.lowestOneBit(b) ^ x);
                int y = p - this.seed - x * b + x;
                int k = 3;
                do {
                    m -= (this.seed + p) * 705 + m * y;
                    // highestOneBit(p) ^ p is p with its top set bit cleared, and that value is
                    // added back to p.
                    p += Integer.highestOneBit(p) ^ p;
                } while (--k > 0);
                x = p * b;
            }
        }
        return (long) (Integer.rotateLeft(m, 10) - p ^ x) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Same chunking rules as chunkText, returned as an array: non-empty chunks of at most the
     * first 64 characters whose concatenation restores them, with a boundary after a character
     * when bit 1 of the mix is 0.
     */
    public String[] splitText(final String input) {
        int y = this.seed;
        int x = 180163614;
        int m = Integer.reverse(y) ^ 0xabd141e;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Four passes; while the masked compare holds, y is rebuilt from the character's
            // reversed bytes, and otherwise m drops by seed ^ x.
            for (int j = 0; j < 4; j++) {
                if (((y | x) ^ y & 0x109) > m) {
                    y = Integer.reverseBytes(c) ^ m;
                } else {
                    m -= this.seed ^ x;
                }
            }
            int t = m ^ (m * y ^ y << (this.seed & 0x1f));
            y ^= y >>> (c & 0x1f);
            m = t - (x + t);
            int k = 2;
            // Two passes; each rebuilds x from the previous pass's x and m's reversed bytes.
            do {
                int u = x - (Integer.reverseBytes(this.seed) ^ x);
                x = u + (Integer.reverseBytes(m) ^ u);
            } while (--k > 0);
            x -= y - this.seed;
            cur = cur.append(c);
            if (((Integer.rotateLeft(x, 21) - m ^ y) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Passing a presized array lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Uses the same grid bounds and right-to-left order as digestMatrix. The low word of the
     * result is the fixed constant, so cells affect only the high 32 bits through x and y.
     */
    public long digestCells(final int[][] rows) {
        int x = this.seed;
        int gLen = rows == null ? 0 : Math.min(rows.length, 16);
        int y = Integer.reverseBytes(x) ^ 0xabd156c;
        for (int i = 0; i < gLen; i++) {
            int[] r = rows[i];
            if (r == null) {
                continue;
            }
            int ilen = Math.min(r.length, 16);
            for (int j = 0; j < ilen; j++) {
                int b = rows[i][ilen - 1 - j];
                int m = (Integer.lowestOneBit(b) ^ 0xabd156c) + (y + x) * 669;
                x += ((x | 0xabd156c) ^ x & 0x2e5) - ((0xabd156c | b) ^ 0x20);
                Integer.rotateRight(m, b & 0x1f);
                Integer.rotateRight(x, m & 0x1f);
                // Four passes, each adding the constant rotated right by x's current low five
                // bits.
                for (int k = 0; k < 4; k++) {
                    x += Integer.rotateRight(180163948, x & 0x1f);
                }
                y = m - (((m | 0xabd156c) ^ m & 0x19) - (b + m));
            }
        }
        return (long) (Integer.rotateLeft(180163948, 21) - y ^ x) << 32 ^ 180163948 & 0xffffffffL;
    }

    /**
     * Rewrites keys, not values: like prefixKeys it emits prefix + String.valueOf(key) + a hex
     * suffix with String.valueOf(value), and the key's hashCode z enters the suffix through w.
     */
    public Map<String, String> prefixValues(final Map<String, String> input,
            final String prefix) {
        int p = this.seed;
        int q = 180163738;
        int r = Integer.reverse(p) ^ 0xabd149a;
        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int z = k.hashCode();
            for (int i = 0; i < 4; i++) {
                if (q - q != 23) {
                    q -= this.seed + p ^ Integer.rotateLeft(r, r & 0x1f);
                } else {
                    p ^= (q | q) ^ q & 0x1ac;
                }
            }
            r -= Integer.reverseBytes(q) ^ q;
            int u = (r << (p & 0x1f)) + (q + r);
            int v = u + ((r >> (u & 0x1f)) - (p - u));
            int w;
            // Equality test on a wrapped product; the usual path mixes z directly into w.
            if ((r + v) * 221 == v) {
                p = p + p - (r + z);
                w = p >>> (z & 0x1f);
            } else {
                w = v ^ z ^ ((r | p) ^ r & 0x394);
            }
            q = w ^ v;
            // The suffix is (rotl(q, 5) - r) ^ p, printed as unsigned hex.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(q, 5)
                    - r ^ p), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like bucketInts but with 13 buckets; TreeMap keeps them in ascending index order 0..12
     * whatever the hit order, and values are stored as v ^ q.
     */
    public Map<Integer, List<Integer>> bucketSorted(final int[] input) {
        int x = this.seed;
        int p = 180164050;
        int q = Integer.reverseBytes(x) ^ 0xabd15d2;
        int gLen = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < gLen; i++) {
            int v = input[gLen - 1 - i];
            int base = this.seed;
            if (((p | base) ^ p & 0x1c3) < x) {
                x -= (q << (q & 0x1f)) + (q + q) * 69;
                p += (p + p) * 421;
            } else {
                q += p ^ x;
            }
            int sh = x & 0x1f;
            p += base ^ q ^ q << sh;
            int t = x - Integer.rotateLeft(q, sh);
            x = t ^ (Integer.bitCount(q) ^ t ^ (p + q) * 575);
            // The index is 0..12; a masked value of 30 lands in bucket 4.
            int b = ((Integer.rotateLeft(p, 1) ^ x ^ q) & 0x7fffffff) % 13;
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(b, bucket);
            }
            bucket.add(v ^ q);
        }
        return out;
    }

    /**
     * Same 0..64 clamp of input; z counts down from len - 1 and drives the rotation of m and the
     * final highestOneBit term.
     */
    public List<Long> expandSequence(final int input) {
        int x = this.seed ^ input;
        int m = 180163987;
        int a = Integer.bitCount(x) ^ 0xabd1593;
        final List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, input));
        for (int j = 0; j < len; j++) {
            int z = len - 1 - j;
            int t = m >>> (this.seed & 0x1f);
            // Two passes with i = 1 then 0; each rotates x by t's low five bits.
            for (int i = 2; i-- > 0;) {
                int rot = Integer.rotateLeft(x, t & 0x1f);
                t = (Integer.bitCount(a) ^ rot) - rot * this.seed;
            }
            // a ^ a is zero, so m takes t.
            m = t + (a ^ a);
            int y = a ^ Integer.rotateRight(m, z & 0x1f);
            for (int k = 0; k < 4; k++) {
                y ^= (m ^ m) - (y + x) * 47;
                int base = this.seed;
                x += Integer.lowestOneBit(base) ^ y ^ x - base;
            }
            a = y - (m - y);
            x += Integer.highestOneBit(z) ^ m;
            // High word is rotl(m, 8) ^ x ^ a; low word is m, unsigned.
            long value = (long) (Integer.rotateLeft(m, 8) ^ x ^ a) << 32 ^ m & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Mixes two ints; both enter through x = b ^ a ^ seed, and a enters again through
     * highestOneBit(a) and the final shift.
     */
    public int combineInts(final int a, final int b) {
        int x = b ^ a ^ this.seed;
        int z = 180164553;
        int w = Integer.reverse(x) ^ 0xabd17c9;
        int y = (x | 0xabd17c9) ^ 0x81;
        int s = 1;
        // With s = 1 the body runs once, seeing s = 0.
        while (s-- > 0) {
            if ((Integer.reverseBytes(s) ^ z) <= s) {
                z ^= y ^ y;
            } else {
                y = y >> (s & 0x1f) ^ (y + w) * 115;
            }
        }
        int[] t = new int[] {y * z, Integer.rotateLeft(z, this.seed & 0x1f),
                Integer.highestOneBit(z) ^ y, Integer.highestOneBit(a) ^ z};
        for (int i = 0; i < t.length; i++) {
            w = (t[i] | y) ^ y & 0x3cc;
        }
        int v = Integer.lowestOneBit(z) ^ w;
        int base = this.seed;
        int u = z ^ (v ^ w >>> (base & 0x1f));
        int k = y + (u + y);
        // This groups as rotl(u + (base + w) * 101, 11) ^ (k - (k >> (a & 0x1f))) ^ w.
        return Integer.rotateLeft(u + (base + w) * 101, 11) ^ k - (k >> (a & 0x1f)) ^ w;
    }

    /**
     * Mixes two ints; a is added into z on each loop pass and appears again through its bit count
     * and (a | w).
     */
    public int blendInts(final int a, final int b) {
        int x = b ^ a ^ this.seed;
        int z = 180163651;
        int w = Integer.reverseBytes(x) ^ 0xabd1443;
        int i = 3;
        // Three passes; z gains x + a + x + w unless the wrapped product equals 26.
        do {
            int base = this.seed;
            if ((w + base) * 821 != 26) {
                z += x + a + (x + w);
            } else {
                z = Integer.rotateRight(z, base & 0x1f) + (z + i) * 577;
            }
        } while (--i > 0);
        int y = x + (x * w - (z + w) * 267);
        int k = y ^ (Integer.bitCount(a) ^ y) + (this.seed + w);
        return Integer.rotateLeft(z - ((k | w) ^ k & 0x257 ^ (k + k) * 759)
                + (((a | w) ^ w & 0x61) + (w + k)), 18) + w ^ k;
    }

    /**
     * Uses the same grid bounds and null-row skipping as digestMatrix, reading cells left to
     * right; each cell enters through w = m * x - ....
     */
    public long digestSlices(final int[][] rows) {
        int x = this.seed;
        int z = Integer.reverseBytes(x) ^ 0xabd164b;
        int y = 180164171;
        int gLen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < gLen; i++) {
            int[] r = rows[i];
            if (r == null) {
                continue;
            }
            int ilen = Math.min(r.length, 16);
            for (int j = 0; j < ilen; j++) {
                int m = rows[i][j];
                // The four words are built from z and x before z changes, then subtracted into z
                // in order.
                int[] t = new int[] {
                    z * this.seed,
                    this.seed * z,
                    Integer.reverse(z) ^ z,
                    x - z
                };
                for (int k = 0; k < 4; k++) {
                    z -= t[k] ^ x ^ Integer.rotateRight(y, x & 0x1f);
                }
                int w = m * x - (y & 0x37e ^ (y | x));
                x ^= (x >> (this.seed & 0x1f)) + ((this.seed | w) ^ w & 0xab);
                y = w + ((w + w) * 835 ^ (Integer.highestOneBit(w) ^ z)) - ((this.seed | x) ^ x & 0x225);
            }
        }
        return (long) (Integer.rotateLeft(y, 24) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns running sums: out[i] is the total of the first i + 1 packed per-element longs, so
     * out[0] is the first contribution alone, and long addition wraps on overflow. Null input
     * gives an empty array.
     */
    public long[] accumulateLongs(final int[] input) {
        int x = this.seed;
        int y = 180163965;
        int w = Integer.reverse(x) ^ 0xabd157d;
        int gLen = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[gLen];
        long acc = 0L;
        for (int i = 0; i < gLen; i++) {
            int v = input[i];
            x ^= (y + this.seed) * 883 + Integer.rotateRight(w, this.seed & 0x1f);
            int z = y ^ x - x + Integer.rotateLeft(x, w & 0x1f);
            int u = z - ((x + x) * 957 ^ z - w);
            y = Integer.rotateRight(w, v & 0x1f) - (u + u) * 661;
            // Two passes with k = 1 then 0, so the y * k term vanishes on the second pass.
            for (int k = 2; k-- > 0;) {
                int c = (y | v) ^ y & 0x1fe;
                x = c + (y * k - ((c | w) ^ c & 0x10a));
            }
            // Each contribution packs rotl(y, 10) - w ^ x in the high word and y, unsigned, in the
            // low word.
            acc += (long) (Integer.rotateLeft(y, 10) - w ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
