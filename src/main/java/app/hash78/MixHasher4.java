/*
 * Provides a set of independent, deterministic mixing routines. They turn ints, arrays, strings
 * and maps into hashes, match indexes, bucket maps, token lists, encoded strings or ordered
 * arrays. Each method combines seed with its own literal constants and walks a bounded prefix of
 * its input: 16, 32 or 64 elements, or up to 64 generated items. Along the way it threads a few
 * local ints such as state, q and acc from one element to the next and derives its output from
 * them. The methods share no state except seed. Null array, string and map arguments are treated
 * as empty.
 */
package app.hash78;

import hashing12.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {

    /**
     * Read by every method and written by none, so it is the only value shared across calls;
     * assigning a new value changes every result.
     */
    public int seed = 498372;
    public final long salt = 869527361L;

    /**
     * Folds a, b and seed into v by XOR and picks one of four cases from the low two bits of seed
     * + u. a also enters alone, through v - a and lowestOneBit(a), so swapping a and b usually
     * changes the result.
     */
    public int mixPair(int a, int b) {
        int v = b ^ a ^ seed;
        int t = Integer.reverse(v) ^ 0x33d3f2f3;
        int u = 869528307 - (Integer.reverseBytes(v) ^ v);
        int w = Integer.bitCount(v) ^ u ^ v - a;
        // Parsed as (seed + u) & 3; only case 0 changes w, by XORing in t squared.
        int branch = seed + u & 3;
        if (branch != 0) {
            if (branch == 1) {
                Integer.rotateRight(u, t & 0x1f);
                Integer.highestOneBit(seed);
            }
        } else {
            w ^= t * t;
        }
        // Evaluates as (rotateLeft(lowestOneBit(a) ^ t, 31) + t) ^ w; rotating left by 31 equals
        // rotating right by one.
        return Integer.rotateLeft(Integer.lowestOneBit(a) ^ t, 31) + t ^ w;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor. The numerator term is a 7-bit
     * value plus one (1 to 128), and the divisor is |acc| + 1. The factors come from seed, state,
     * bias and acc alone, so with one seed, position i gets the same factor for any array. NaN and
     * infinities pass through the multiply, and each output keeps its input's sign.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int bias = 869528267;
        int acc = rev ^ 0x33d3f2cb;
        // A null array gives an empty result, and longer arrays are cut to 32, so the output
        // length always equals n.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // Parsed as acc ^ (rotateRight(state, seed & 31) + (state >>> (bias & 31))); the
            // unsigned shift keeps state's sign bit out of the sum.
            int tmp = acc ^ Integer.rotateRight(state, seed & 0x1f) + (state >>> (bias & 0x1f));
            bias += tmp - seed + (tmp - bias);
            // Four rounds. Each either folds state into tmp or scrambles bias, depending on
            // whether rotating tmp left by bias's low five bits gives a larger signed value.
            for (int t = 0; t < 4; t++) {
                if (Integer.rotateLeft(tmp, bias & 0x1f) > tmp) {
                    tmp ^= state;
                } else {
                    bias ^= (bias + tmp) * 545;
                }
            }
            int shift = tmp & 0x1f;
            state ^= (bias >>> shift) + (tmp + seed) * 275;
            acc = Integer.rotateLeft(state, shift);
            // Casting acc to double before Math.abs matters: for Integer.MIN_VALUE the int abs
            // stays negative, while the double gives 2147483648.0, so the divisor is at least 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(bias, 25) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Runs a scrambling state over the first 32 keys and reports a position whose projection
     * equals needle. idx is overwritten on every hit, so the last matching position wins. -1 means
     * no match, which includes a null or empty array.
     */
    public int findIndex(int[] keys, int needle) {
        int h = seed ^ needle;
        int rev = Integer.reverse(h);
        int state = 869527821;
        int acc = rev ^ 0x33d3f10d;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            // Only each key's low five bits feed the mix, so keys like 3 and 35 (both ending in
            // 00011) drive identical updates.
            int s = keys[i] & 0x1f;
            state += Integer.rotateRight(acc, s) + (acc + acc);
            acc ^= state ^ h;
            h -= state - acc + (acc ^ h);

            int bit = 4;
            // The body runs four times, with bit taking 4, 3, 2, 1; state absorbs a shifted h only
            // when state ^ bit equals 16.
            do {
                if ((state ^ bit) != 16) {
                    h += (Integer.bitCount(state) ^ acc) + Integer.rotateRight(state, s);
                } else {
                    state += h << (acc & 0x1f);
                }
            } while (--bit > 0);

            // Parsed as ((rotateLeft(state, 3) - acc) ^ h) == needle; there is no early exit.
            if ((Integer.rotateLeft(state, 3) - acc ^ h) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Adds small offsets derived from x, y and seed to |x| and |y| and takes the GCD of that pair.
     * It then XORs the GCD with another mixed word. The offsets lie in 1..256, so both operands
     * are positive and the Euclid loop ends.
     */
    public long gcdHash(int x, int y) {
        int i = x ^ y ^ seed;
        int tmp = Integer.bitCount(i);
        int state = 869527627;
        int j = tmp ^ 0x33d3f04b;

        int k = 0;
        while (k < 3) {
            // AND binds tighter than XOR: the test is ((seed | state) ^ (state & 0x141)) > k,
            // signed, for k = 0, 1, 2.
            if (((seed | state) ^ state & 0x141) > k) {
                j = i ^ x;
            } else {
                state = ((i | j) ^ i & 0x99) - (state ^ i);
            }
            k++;
        }

        int m = i + ((j | i) ^ j & 0x152);
        int nn = state - (Integer.reverseBytes(state) ^ state ^ seed * m);
        // Parsed as m ^ ((reverseBytes(nn) ^ j) - (seed + j) * 745).
        int z = m ^ (Integer.reverseBytes(nn) ^ j) - (seed + j) * 745;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // the low byte plus one makes the operand nonzero.
        long a = Math.abs((long) x) + (z & 255) + 1;
        long b = Math.abs((long) y) + (nn & 255) + 1;

        // Euclid on positive longs: for 12 and 18 the pairs run (18, 12), (12, 6), (6, 0), leaving
        // 6 in a.
        while (b != 0) {
            long t = a;
            a = b;
            b = t % b;
        }
        // The int mix is sign-extended when XORed with the long GCD, so a negative mix sets all 32
        // high bits of the result.
        return a ^ (z ^ Integer.rotateLeft(nn, 18) - j);
    }

    /**
     * Places the first 32 values into buckets 0..3 of a TreeMap, so keys iterate in ascending
     * order. Each list stores v ^ h in input order rather than v, and buckets that get nothing are
     * absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int state = seed;
        Integer.reverse(state);

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int h = 869527586 * v + (state >>> (seed & 0x1f));
            // A zero value zeroes state here, so the two rounds below start from 0.
            state = (state + (Integer.reverse(h) ^ state)) * v;
            int loop = 2;
            // Post-decrement runs the body twice, with p equal to 1 and then 0.
            while (loop-- > 0) {
                int p = loop;
                // For p = 1 this is (1 ^ h) == 1, and for p = 0 it is h == 0. Both hold only when
                // h is 0, so otherwise state becomes h rotated right.
                if ((Integer.highestOneBit(p) ^ h) == p) {
                    state -= 869527586 + v ^ 869527586 >>> (seed & 0x1f);
                } else {
                    state = Integer.rotateRight(h, state & 0x1f);
                }
            }

            // Clearing the sign bit before % 4 keeps the bucket in 0..3; a negative operand would
            // give a negative remainder.
            int b = ((Integer.rotateLeft(869527586, 19) + h ^ state) & 0x7fffffff) % 4;
            List<Integer> lst = map.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(b, lst);
            }
            lst.add(v ^ h);
        }
        return map;
    }

    /**
     * Produces one word per element (first 32). x, q and state carry between elements, so each
     * output depends on all earlier inputs. val enters through the multiply in the first branch
     * and through the signed test that picks how q is rebuilt.
     */
    public int[] mixArray(int[] in) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int q = 869527426;
        int state = bitCount ^ 0x33d3ef82;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = in[i];
            // Shift binds tighter than XOR: x ^ ((x * x) ^ (state << (state & 31))).
            int mix = x ^ (x * x ^ state << (state & 0x1f));
            // (x | x) ^ (x & 0x289) is x with the bits of 0x289 cleared, and x ^ x is 0.
            int h = q - (((x | x) ^ x & 0x289) + (x ^ x)) - (state ^ mix);
            int j = 1;
            // Post-decrement from 1 runs this body exactly once.
            while (j-- > 0) {
                if (state + mix > h) {
                    mix = ((mix | h) ^ h & 0x199) + state * val;
                } else {
                    state = seed ^ h;
                }
            }

            x = mix ^ (h + mix) * 283;
            if ((Integer.reverseBytes(seed) ^ h) <= val) {
                x += (state << (seed & 0x1f)) + Integer.rotateLeft(h, x & 0x1f);
                q = h - (state + x) * 327;
            } else {
                q = (Integer.highestOneBit(x) ^ h) + (h + x) * 209;
            }

            // Rebuilding state from q and x links this element to the next one's mix.
            state = (seed ^ q) + x * q;
            out[i] = Integer.rotateLeft(q, 8) ^ x ^ state;
        }
        return out;
    }

    /**
     * Emits a clamped to 0..64 longs, so a of zero or less gives an empty list and a = 100 gives
     * 64. a also enters the first round through seed ^ a.
     */
    public List<Long> generateLongs(int a) {
        int seedxor = seed ^ a;

        int acc = Integer.bitCount(seedxor);
        int q = 869527534;
        int state = acc ^ 0x33d3efee;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, a));
        for (int i = 0; i < n; i++) {
            // Addition binds tighter than AND, and AND tighter than XOR: h = ((seedxor ^ q) +
            // ((state | i) ^ (state & 0xe8))) ^ q.
            int h = (seedxor ^ q) + ((state | i) ^ state & 0xe8) ^ q;
            int shift = state & 0x1f;
            seedxor = state << shift;
            // seedxor ^ seedxor is 0, so q becomes h + h + seedxor.
            q = h - ((seedxor ^ seedxor) - (h + seedxor));

            int branch = seedxor + seed & 3;
            switch (branch) {
                case 0:
                    state ^= (q | i) ^ q & 0x213 ^ q - seed;
                    break;
                case 1:
                    state -= Integer.rotateRight(q, seedxor & 0x1f) + ((state | state) ^ state & 0x35d);
                    break;
                case 2:
                    q = state + state ^ Integer.rotateLeft(seedxor, shift);
                    break;
                default:
                    state -= (Integer.highestOneBit(seedxor) ^ seedxor) + (seedxor << shift);
                    break;
            }
            state ^= seedxor - seedxor;
            // Packs two words. The cast applies to the parenthesized int, which becomes the high
            // half. q & 0xffffffffL fills the low half without sign extension; unmasked, a
            // negative q would flip every high bit.
            out.add((long) (Integer.rotateLeft(q, 12) + state ^ seedxor) << 32 ^ q & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive tokens at boundaries chosen by a state that
     * each character updates. Every character lands in exactly one token, in order, and no token
     * is empty. Splitting is per UTF-16 unit, so a surrogate pair can straddle two tokens.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int q = 869527657;
        int acc = rev ^ 0x33d3f069;
        String str = (s == null) ? "" : s;

        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            // Parsed as state + ((q | ch) ^ (q & 0xf6) ^ (state * seed)).
            int m = state + ((q | ch) ^ q & 0xf6 ^ state * seed);

            // The else branch runs only when m - acc equals the character code exactly.
            if (m - acc != ch) {
                int s2 = m & 0x1f;
                q = q + ((acc << s2) - Integer.rotateRight(acc, s2)) - (Integer.reverse(m) ^ acc);
            } else {
                acc ^= seed + m;
            }

            int t = m - Integer.rotateLeft(q, ch & 0x1f);
            // Doubling drops t's top bit and always leaves state even.
            state = t + t;
            q ^= seed * acc;

            cur.append(ch);

            // A token closes right after the current character whenever the low bit of the mix is
            // 0.
            if (((Integer.rotateLeft(q, 21) ^ state ^ acc) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one entry per input slot, capped at 32, from a chain of q, state and acc that
     * advances once per slot.
     */
    public int[] mixInts(int[] vals) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int q = 869528069;
        int acc = rev ^ 0x33d3f205;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // q - q is 0, so t starts as the previous acc.
            int t = acc - (q - q);
            q += Integer.reverse(state) ^ q;
            Integer.rotateRight(t, state & 0x1f);

            for (int loop = 0; loop < 3; loop++) {
                // state - state is 0, so each of the three rounds adds q ^ state to state.
                state += state - state ^ (q ^ state);
            }

            // Parsed as (q - t) ^ (q * t).
            acc = q - t ^ q * t;
            state += q + state ^ q * q;

            out[i] = Integer.rotateLeft(q, 3) - acc ^ state;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64). q absorbs each input character, so an output character depends on its own
     * input and on all earlier ones.
     */
    public String encodeChars(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int q = 869528248;
        int acc = rev ^ 0x33d3f2b8;

        String text = (s == null) ? "" : s;

        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            // Parsed as acc ^ ((acc + state) * 115 - (acc + seed)).
            int t = acc ^ (acc + state) * 115 - (acc + seed);
            int h = t + (state - t ^ seed * q);

            int wave;
            // This signed test decides between two paths: reduce q and build wave from h and its
            // bit reversal, or set wave to h ^ seed.
            if (Integer.rotateRight(q, h & 0x1f) <= h) {
                q -= Integer.rotateRight(state, q & 0x1f);
                wave = h + (Integer.reverse(h) ^ h);
            } else {
                wave = h ^ seed;
            }

            switch (wave * wave & 3) {
                case 0:
                    state = (wave + wave) * 769 + (wave << (state & 0x1f));
                    break;
                case 1:
                    state += (Integer.lowestOneBit(q) ^ wave) + (seed + q) * 829;
                    break;
                case 2:
                    q -= (state | q) ^ state & 0xf5 ^ ((wave | q) ^ wave & 0x21e);
                    break;
                case 3:
                    state += Integer.lowestOneBit(seed) ^ wave;
                    break;
                default:
                    wave *= q;
                    break;
            }

            // Folds the character into q for the next step: q += (wave - ch) + (q + ch) * 183.
            q += wave - ch + (q + ch) * 183;
            int rot = wave - Integer.rotateLeft(wave, ch & 0x1f);
            acc = rot ^ ((state | rot) ^ state & 0x379);
            // Six bits give 0..63; adding 32 maps them onto ASCII 32 (space) through 95
            // (underscore), never a control character.
            int code = (Integer.rotateLeft(q, 28) + acc ^ state) & 0x3f;
            char out = (char) (code + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from index n - 1 down to 0 and cuts that reversed text into
     * non-empty chunks. For a 70-character string the chunks cover characters 63 down to 0, never
     * the last six.
     */
    public List<String> chunkReverse(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int q = 869527923;
        int acc = rev ^ 0x33d3f173;

        String text = (s == null) ? "" : s;

        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            int s2 = q & 0x1f;
            state = Integer.rotateLeft(q, s2) + (q - state);

            // Parsed as (state + ch) & 3, so one of the four numbered cases runs.
            switch (state + ch & 3) {
                case 0:
                    q = (state >>> s2) + (q + seed) * 165;
                    break;
                case 1:
                    q = Integer.reverseBytes(ch) ^ acc;
                    break;
                case 2:
                    state ^= Integer.rotateRight(q, s2);
                    break;
                case 3:
                    q = (state << (acc & 0x1f)) + (Integer.reverse(acc) ^ state) ^ q;
                    break;
                default:
                    q -= (acc + q) * 701;
                    break;
            }

            // state ^ state is 0, so t starts as (acc + state) * 597.
            int t = state ^ state ^ (acc + state) * 597;
            for (int j = 0; j < 4; j++) {
                t = (t + ch) * 69 - (t ^ seed);
                state = t & 0x3d5 ^ (t | seed);
            }

            acc = state - seed - (t ^ ch) + t;

            sb.append(ch);

            // A chunk closes when the low three bits of (rotateLeft(q, 6) - acc) ^ state are zero.
            // setLength(0) reuses the builder because toString has already copied its text.
            if (((Integer.rotateLeft(q, 6) - acc ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes at most 16 rows of up to 16 entries each, in row-major order; null rows are skipped
     * without touching state. A null or empty array returns the packing of the seed-derived start
     * values.
     */
    public long hash2D(int[][] a) {
        int state = seed;

        int bitCount = Integer.bitCount(state);
        int q = 869527631;
        int acc = bitCount ^ 0x33d3f04f;

        int n = (a == null) ? 0 : Math.min(a.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = a[i];
            if (row == null) continue;

            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int v = a[i][j];

                // Arithmetic shift, so a negative q brings in sign bits.
                int t = acc + (q >> (seed & 0x1f));
                acc = t + (state + t + t * q);
                state ^= q * v;

                // q ^ q is 0, so this branch runs whenever state is non-negative.
                if ((q ^ q) <= state) {
                    acc -= q + state ^ state * acc;
                } else {
                    q ^= q - q;
                }

                // 509 leaves remainder 1 when divided by 4, so (x * 509) & 3 equals x & 3 and the
                // case follows the low two bits of acc + state.
                switch ((acc + state) * 509 & 3) {
                    case 0:
                        state -= (Integer.reverse(acc) ^ acc) - (v + state);
                        break;
                    case 1:
                        // Shift binds tighter than XOR: state += (q << (v & 31)) ^ ((seed + q) *
                        // 99).
                        state += q << (v & 0x1f) ^ (seed + q) * 99;
                        break;
                    case 2:
                        state += v + acc + (acc - acc);
                        break;
                    case 3:
                        state ^= q >>> (state & 0x1f);
                        break;
                    default:
                        q += (q | state) ^ q & 0x307;
                        break;
                }
            }
        }
        return (long) (Integer.rotateLeft(q, 18) + acc ^ state) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Builds a new map in the input's iteration order. Each key becomes prefix + key + hex tag,
     * and each value becomes its string form. Null keys and values become "null" through
     * String.valueOf, and a null prefix acts as empty. When two entries compose the same key, the
     * later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int q = 869528308;
        int acc = bitCount ^ 0x33d3f2f4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // t is always 0, so q is set to acc and each entry restarts q from the acc the
            // previous entry left.
            int t = q - q;
            q = (t | acc) ^ t & 0x2f1;

            int r = 3;
            // Runs with r = 3, 2, 1, comparing acc rotated by seed's low five bits against r as
            // signed ints.
            do {
                if (Integer.rotateRight(acc, seed & 0x1f) <= r) {
                    int rev = Integer.reverse(h) ^ q;
                    q = Integer.rotateLeft(q, acc & 0x1f) ^ rev;
                } else {
                    q = acc << (q & 0x1f);
                }
            } while (--r > 0);

            // With t at 0 the rotation yields 0, resetting acc.
            acc = Integer.rotateRight(t, t & 0x1f);
            for (int j = 0; j < 2; j++) {
                // With acc at 0, q * acc is 0. So acc becomes h only when q is 0; otherwise t * q
                // adds 0 and acc stays 0.
                if (q * acc == q) {
                    acc ^= acc ^ h;
                } else {
                    acc += t * q;
                }
            }

            // With t at 0 the tag is toHexString(rotateLeft(q, 30) + acc): unsigned lowercase hex,
            // one to eight digits.
            String key = p + k + Integer.toHexString(t ^ Integer.rotateLeft(q, 30) + acc);

            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag in 0..1f,
     * in first-seen order. The tag chain reads only seed and position, so equal strings at
     * different positions may count under different keys. Null entries count under the empty stem.
     */
    public Map<String, Integer> countHashedKeys(String[] xs) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int q = 869527721;
        int acc = rev ^ 0x33d3f0a9;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            if (s != null) {
                s.hashCode();
            }

            int t = acc ^ state >> (acc & 0x1f);
            Integer.reverse(seed);
            for (int r1 = 0; r1 < 2; r1++) {
                state += Integer.rotateLeft(t, t & 0x1f) + (t ^ state);
            }

            int round = 2;
            int mix;
            int shift;
            // Two rounds with round = 2 then 1, so lowestOneBit(round) is 2 then 1. mix and shift
            // keep their second-round values.
            do {
                mix = (q + state) * 877;
                shift = q & 0x1f;
                state = Integer.rotateRight(state, shift) - (Integer.lowestOneBit(round) ^ q);
            } while (--round > 0);

            int m = state ^ (seed * mix ^ (mix ^ state));
            acc = mix + Integer.rotateLeft(mix, shift);
            // q cancels itself, so q becomes reverse(seed) ^ seed ^ acc.
            q ^= Integer.reverse(seed) ^ q ^ (seed ^ acc);
            // Parsed as m ^ ((q - m) - (q + q)).
            state = m ^ q - m - (q + q);

            String keyName = (s == null) ? "" : s.trim();

            String composite = keyName + Integer.toHexString((Integer.rotateLeft(q, 28) - acc ^ state) & 0x1f);

            Integer cur = map.get(composite);

            int inc = (cur == null) ? 1 : (cur + 1);
            map.put(composite, inc);
        }
        return map;
    }

    /**
     * Scans the first 32 entries, chaining state, q and h through each element so a projection
     * depends on all earlier entries. Returns the last matching index, or -1.
     */
    public int findIndexMixed(int[] a, int needle) {
        int h = seed ^ needle;

        int bitCount = Integer.bitCount(h);
        int q = 869527849;
        int state = bitCount ^ 0x33d3f129;

        int m = (a == null) ? 0 : Math.min(a.length, 32);

        int idx = -1;
        for (int i = 0; i < m; i++) {
            int y = a[i];

            int j = 1;
            // Runs once: state ^ ((h >>> (q & 31)) - (state + y)) ^ ((seed + h) * 667).
            while (j-- > 0) {
                state = state ^ (h >>> (q & 0x1f)) - (state + y) ^ (seed + h) * 667;
            }

            // If h is 0, state becomes 0 here.
            state *= h;

            for (int z = 0; z < 3; z++) {
                q = (q ^ Integer.rotateLeft(q, h & 0x1f) - (Integer.lowestOneBit(y) ^ state))
                        + (state >> (state & 0x1f));
            }
            int t = h - ((Integer.bitCount(seed) ^ state) - (q + h));
            int u = t ^ t - q;
            // Parsed as u ^ (q ^ y ^ (u * u)); y enters h here and carries into the next element.
            h = u ^ (q ^ y ^ u * u);

            q = (state << (h & 0x1f)) - Integer.rotateRight(state, state & 0x1f);
            int proj = Integer.rotateLeft(q, 19) + state ^ h;

            if (proj == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first 64 characters from index n - 1 down to 0 and returns the reversed sequence
     * cut into non-empty pieces; null gives an empty array.
     */
    public String[] splitTokensReversed(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int q = 869528340;
        int acc = rev ^ 0x33d3f314;

        String text = (s == null) ? "" : s;

        int len = text.length();
        int n = Math.min(len, 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1) - i);

            // Equals state - acc + ch under wrapping arithmetic.
            int t = state - (acc - ch);

            int k = acc - (((seed | q) ^ q & 0x242) - (Integer.highestOneBit(acc) ^ t));
            acc = k ^ Integer.lowestOneBit(k) ^ ((k | ch) ^ k & 0x2d);

            if ((Integer.lowestOneBit(t) ^ acc) >= ch) {
                int e = q ^ ((q | t) ^ q & 0x15a);
                q = e - ((e | t) ^ e & 0x114 ^ seed * e);
            } else {
                acc ^= (t + acc) * 493;
            }

            // Parsed as (t & 0x6d) ^ (seed | t).
            state = t & 0x6d ^ (seed | t);

            sb.append(ch);

            // Mask 5 tests bits 0 and 2; a piece ends only when both are zero.
            if (((Integer.rotateLeft(q, 17) ^ state ^ acc) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds a, b and seed into one int; a also enters alone through d and the branch test, so the
     * result is not symmetric in a and b.
     */
    public int hashInts(int a, int b) {
        int h = b ^ a ^ seed;
        int q = Integer.bitCount(h);
        // bitCount gives 0..32, so t differs from the constant only in its low six bits.
        int t = q ^ 0x33d3f1d7;

        int k = h ^ t << 23;
        // The constant cancels under wrapping arithmetic, so u equals t + q.
        int u = 869528023 + (t - 869528023 + q);
        // u cancels, leaving d = -a - (t >>> (seed & 31)) - t.
        int d = u - (u + a) - ((t >>> (seed & 0x1f)) + t);
        int mix = Integer.rotateRight(k, d & 0x1f) - seed * d ^ d;
        int m = 4;
        // Four rounds with m = 3, 2, 1, 0 in the body; mix is fixed, so only t changes the test.
        while (m-- > 0) {
            if (((seed | mix) ^ mix & 0x23a) < t) {
                t ^= (t | a) ^ t & 0xa0;
            } else {
                t = k + m;
            }
        }
        // k - k is 0, so this is (rotateLeft(mix, 28) + t) ^ k.
        return Integer.rotateLeft(mix, 28) + (t - (k - k)) ^ k;
    }

    /**
     * For each of the first 32 elements, builds four fresh register values and folds them into acc
     * in order. It then updates h, acc and t, which carry forward. Returns the last index whose
     * projection equals needle, or -1.
     */
    public int findMatchIndex(int[] a, int needle) {
        int h = seed ^ needle;
        int q = Integer.reverseBytes(h);
        int acc = 869527690;
        int t = q ^ 0x33d3f08a;

        int m = (a == null) ? 0 : Math.min(a.length, 32);

        int idx = -1;
        for (int i = 0; i < m; i++) {
            int[] regs = new int[4];
            int y = a[i];

            regs[0] = h << (y & 0x1f);
            regs[1] = Integer.rotateLeft(acc, t & 0x1f);
            regs[2] = t ^ y;
            regs[3] = h & 0x288 ^ (seed | h);

            int j = 0;
            // Order matters: each step subtracts acc ^ regs[j] using the acc from the previous
            // step.
            while (j < 4) {
                acc = (Integer.bitCount(t) ^ h) - (acc ^ regs[j]);
                j++;
            }

            int k = t >> (seed & 0x1f) ^ t - y;

            int jj = 2;
            // Two rounds in which h becomes 2h - acc and acc absorbs (h + acc) * 127.
            do {
                h += h - acc;
                acc ^= (h + acc) * 127;
            } while (--jj > 0);

            acc -= seed ^ h ^ Integer.rotateLeft(k, k & 0x1f);
            t = k ^ Integer.rotateRight(h, h & 0x1f);

            int proj = Integer.rotateLeft(acc, 3) + t ^ h;
            if (proj == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes the first 32 longs into a packed long. Each long folds to 32 bits by XORing its
     * halves, as Long.hashCode does, so 0 and 0x0000000100000001L both give 0.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int q = 869528080;
        int acc = rev ^ 0x33d3f210;

        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < m; i++) {
            long l = arr[i];
            int lo = (int) (l ^ (l >>> 32));

            int t = state ^ Integer.rotateRight(q, seed & 0x1f) - q * state;
            q -= acc >> (lo & 0x1f);
            state = t - (Integer.reverseBytes(lo) ^ q);

            int j = 3;
            do {
                // Parsed as ((acc | state) ^ (acc & 0x2a7)) > 24; three rounds.
                if (((acc | state) ^ acc & 0x2a7) > 24) {
                    // lo cancels, so this is q ^= q - state.
                    q ^= q - lo - (state - lo);
                } else {
                    state += (state | state) ^ state & 0x18b;
                }
            } while (--j > 0);

            // q and state are fixed here, so acc grows by 3 * (q ^ state), wrapping.
            for (int z = 0; z < 3; z++) {
                acc += q ^ state;
            }
        }

        return (long) (Integer.rotateLeft(q, 14) ^ state ^ acc) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Generates one word per slot (first 32) from a seed-driven chain, then orders the words by
     * insertion sort. With asc true an element shifts right while it is smaller than the one being
     * inserted, so larger values come first. With asc false smaller values come first.
     */
    public int[] sortInts(int[] a, boolean asc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 869527853;
        int acc = bitCount ^ 0x33d3f12d;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(acc, a[i] & 0x1f);
            int t = state >>> (seed & 0x1f);
            acc = q - seed;
            state = t + (q + t);

            int j = 2;
            while (j-- > 0) {
                if ((q + seed) * 989 > state) {
                    q = acc >> (q & 0x1f);
                } else {
                    acc ^= state - seed - (seed ^ acc);
                }
            }

            // Parsed as (rotateLeft(q, 29) - acc) ^ state.
            out[i] = Integer.rotateLeft(q, 29) - acc ^ state;
        }
        // insertion sort
        int p = 1;
        while (p < out.length) {
            int first = out[p];
            int kk = p - 1;
            // Strict comparisons keep equal values in place. With asc true on 1, 3, 2: inserting 3
            // gives 3, 1, 2, and inserting 2 gives 3, 2, 1.
            while (kk >= 0 && (asc ? out[kk] < first : out[kk] > first)) {
                out[kk + 1] = out[kk];
                kk--;
            }
            out[kk + 1] = first;
            p++;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed-string keys plus a 0..1f hex tag. Each string's
     * hashCode feeds the chain, so the tag depends on it and on earlier strings. Nulls use hash 0
     * and an empty stem.
     */
    public Map<String, Integer> countKeys(String[] xs) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int q = 869528005;
        int acc = rev ^ 0x33d3f1c5;

        int len = (xs == null) ? 0 : Math.min(xs.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = xs[i];
            int h = (s == null) ? 0 : s.hashCode();

            // acc ^ acc is 0, so t = q - (q ^ h).
            int t = q - (q ^ h ^ (acc ^ acc));
            acc -= state - state;
            Integer.rotateLeft(acc, acc & 0x1f);

            for (int j = 0; j < 4; j++) {
                acc = (state | t) ^ state & 0x121;
            }

            state += state - h;
            // Parsed as t - (h ^ state ^ (state * acc)).
            q = t - (h ^ state ^ state * acc);

            String s2 = (s == null) ? "" : s.trim();
            // Only the key text is trimmed; the hash above used the untrimmed string, so " a" and
            // "a" can get different tags.
            String key = s2 + Integer.toHexString((Integer.rotateLeft(q, 2) ^ state ^ acc) & 0x1f);

            Integer cur = map.get(key);
            int nv = (cur == null) ? 1 : cur + 1;
            map.put(key, nv);
        }
        return map;
    }

    /**
     * Adds a weight of 1..4, taken from acc's low two bits, to one of nine buckets per character
     * over the first 64. The bucket total therefore lies between n and 4n.
     */
    public int[] histogram(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int q = 869527775;
        int acc = rev ^ 0x33d3f0df;

        String txt = (s == null) ? "" : s;
        int len = txt.length();
        int n = Math.min(len, 64);

        int buckets = 9;
        int[] hist = new int[buckets];

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);

            int tmp = state + (state >> (seed & 0x1f));
            int j = 0;
            // Two rounds with j = 0 and 1; q changes only when bitCount(seed) ^ tmp equals j.
            while (j < 2) {
                if ((Integer.bitCount(seed) ^ tmp) == j) {
                    q -= (tmp >>> (ch & 0x1f)) + ((q | tmp) ^ q & 0x29b);
                } else {
                    acc = acc ^ j ^ tmp >> (acc & 0x1f);
                }
                j++;
            }

            int t = (q >>> (q & 0x1f)) + (q + acc) * 9;
            // Parsed as t ^ ((t + seed) - (acc - seed)).
            state = t ^ t + seed - (acc - seed);
            q += acc + state ^ (Integer.reverseBytes(acc) ^ acc);

            int val = Integer.rotateLeft(q, 9) ^ state ^ acc;
            // Clearing the sign bit keeps the index in 0..8.
            int bi = (val & 0x7fffffff) % buckets;

            hist[bi] = hist[bi] + ((acc & 3) + 1);
        }

        return hist;
    }

    /**
     * Hashes up to the first 64 characters, last to first, together with a and seed. An empty
     * string returns the final formula on the starting q and state.
     */
    public int hashString(String s, int a) {
        int q = a ^ seed;
        int state = Integer.reverseBytes(q) ^ 0x33d3f220;

        String txt = (s == null) ? "" : s;

        int n = Math.min(txt.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt((n - 1) - i);

            for (int j = 0; j < 3; j++) {
                int m = ((state | q) ^ state & 0x39c) + (q | 0x33d3f220);
                // If m's low five bits are 0, the shift is zero and q becomes 0.
                q = m - (m << (m & 0x1f));
            }

            // t and the new state each add a fixed amount, so state advances by the same stride
            // for every character.
            int t = state + (Integer.highestOneBit(869528096) ^ 0x33d3f220);
            // The two XORs with the same constant cancel, so q absorbs ch ^ lowestOneBit(t).
            q ^= ch ^ 0x33d3f220 ^ (Integer.lowestOneBit(t) ^ 0x33d3f220);
            state = t + (Integer.lowestOneBit(869528096) ^ 0x33d3f220);
        }

        return Integer.rotateLeft(869528096, 12) - state ^ q;
    }

    /**
     * Reads the first 64 characters from last to first and adds 1..4 to one of eleven buckets per
     * character.
     */
    public int[] histogramWide(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int q = 869528080;
        int acc = rev ^ 0x33d3f210;

        String txt = (s == null) ? "" : s;
        int len = txt.length();
        int n = Math.min(len, 64);

        int buckets = 11;
        int[] hist = new int[buckets];

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt((n - 1) - i);

            // q - q is 0, so tmp = state - state * acc.
            int tmp = state + (q - q - state * acc);
            int lin = q - ((tmp + ch) * 169 - (seed + q));
            int shift = ch & 0x1f;
            int w = acc - Integer.rotateRight(acc, shift);
            state = tmp + (w + w) * 995;

            // Parsed as (state * seed) & 3; default handles 3.
            switch (state * seed & 3) {
                case 0:
                    acc = w - (w + ch) * 49;
                    break;
                case 1:
                    acc = w + w * lin;
                    break;
                case 2:
                    w = lin << shift;
                    acc = w + ((state | seed) ^ state & 0x310);
                    break;
                default:
                    acc = w - seed;
                    break;
            }

            int round = 3;
            // round is 2, 1, 0 in the body; a failed test sets state to lin + round, so failing
            // the last round leaves state equal to lin.
            while (round-- > 0) {
                if (acc * lin == 25) {
                    acc -= (lin | acc) ^ lin & 0xb7;
                } else {
                    state = lin + round;
                }
            }

            q = lin + (state + ch + ((ch | lin) ^ lin & 0x26c));

            int proj = Integer.rotateLeft(q, 27) - acc ^ state;
            // Non-negative before % 11, so the index is 0..10.
            int bi = (proj & 0x7fffffff) % buckets;
            hist[bi] = hist[bi] + ((acc & 3) + 1);
        }

        return hist;
    }

    public int mixInt(int x) {
        int h = seed ^ x;
        int q = Integer.bitCount(h) ^ 0x33d3f121;
        // Parsed as constant ^ ((reverse(h) ^ q) + (h - x)).
        int t = 0x33d3f121 ^ (Integer.reverse(h) ^ q) + (h - x);
        int m = h ^ q * h;

        int nn = 3;
        // nn is 2, 1, 0 in the body; a signed test picks between clearing bits of m and rotating t
        // by its own low bits.
        while (nn-- > 0) {
            if (((t | q) ^ t & 0x1bd) >= nn) {
                m -= (m | q) ^ m & 0x146;
            } else {
                t = Integer.rotateLeft(t, t & 0x1f);
            }
        }

        int r = t ^ Integer.rotateRight(t, m & 0x1f);
        // The zero terms drop out: k = (q ^ (m + m)) + seed * r.
        int k = (q ^ m + m - (q - q)) + (seed * r + (m - m));

        int j = 0;
        while (j < 3) {
            if ((m + m) * 503 > j) {
                // Parsed as m -= (r + r) ^ ((k + x) * 765).
                m -= r + r ^ (k + x) * 765;
            } else {
                k += k ^ k;
            }
            j++;
        }
        return Integer.rotateLeft(r, 13) ^ m ^ k;
    }

    /**
     * Derives offsets z and k from a, b and seed and takes the GCD of |a| + (z & 255) + 1 and |b|
     * + (k & 255) + 1. The GCD is then XORed with a sign-extended int mix.
     */
    public long hashPairLong(int a, int b) {
        int h = a ^ b ^ seed;
        int q = Integer.reverseBytes(h) ^ 0x33d3f045;
        int m = h ^ h * seed + ((q | seed) ^ q & 0x20) ^ 869527621 * seed;
        int t = q + ((q | seed) ^ q & 0x11d);
        int u = m + (1899983513 - t * m);
        int w = t + (t ^ seed);
        int k = 0x33d3f045 ^ Integer.rotateLeft(u, seed & 0x1f);

        int kk = 4;
        while (kk-- > 0) {
            // Four rounds add either k ^ u or k with the bits of 0x2b5 cleared, chosen by a signed
            // comparison.
            k += (w + k) * 19 <= u ? k ^ u : (k | k) ^ k & 0x2b5;
        }

        int z = u ^ ((u | k) ^ u & 0x3f);

        long apair = Math.abs((long) a) + (z & 255) + 1;
        long bpair = Math.abs((long) b) + (k & 255) + 1;
        while (bpair != 0) {
            long temp = apair;
            apair = bpair;
            bpair = temp % bpair;
        }
        // The int z ^ (rotateLeft(k, 14) - w) is sign-extended on assignment to long.
        long extra = z ^ Integer.rotateLeft(k, 14) - w;
        return apair ^ extra;
    }

    /**
     * Returns running totals: out[i] is acc after subtracting the packed words of elements 0..i,
     * with long wraparound. Each element is read only through its low five bits, as a shift.
     */
    public long[] accumulateLongs(int[] xs) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int q = 869528057;
        int mix = rev ^ 0x33d3f1f9;

        int len = (xs == null) ? 0 : Math.min(xs.length, 32);

        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int t = q ^ mix << (xs[i] & 0x1f);
            q = t - (state + seed) - state;
            Integer.rotateLeft(mix, seed & 0x1f);
            Integer.rotateRight(q, mix & 0x1f);

            int m = 0;
            // q and state are fixed in this loop, so mix grows by 4 * (q + state) * 351.
            while (m < 4) {
                mix += (q + state) * 351;
                m++;
            }

            acc -= (long) (Integer.rotateLeft(q, 20) - mix ^ state) << 32 ^ q & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and files each, XORed with the current q, into
     * buckets 0..7 of a TreeMap. Lists end up in reverse input order, and empty buckets are
     * absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int part = 869527465;
        int q = rev ^ 0x33d3efa9;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = xs[n - 1 - i];

            int h = state + (Integer.highestOneBit(x) ^ part ^ q * part);
            int k = h - Integer.rotateLeft(h, part & 0x1f);
            // Parsed as q += (part - k) ^ (part * x); this q is the mask applied to the stored
            // value.
            q += part - k ^ part * x;

            int kk = 3;
            while (kk-- > 0) {
                int t = part + ((Integer.reverseBytes(seed) ^ q) + (k ^ q));
                part = t - ((t + seed) * 577 - (seed + t));
            }

            // part with the bits of 0x175 cleared, compared signed with 1.
            if (((part | part) ^ part & 0x175) > 1) {
                state = k - (Integer.rotateLeft(part, part & 0x1f) + (seed + k));
            } else {
                state = k + (Integer.reverse(q) ^ k);
            }

            int bucket = ((Integer.rotateLeft(part, 4) ^ state ^ q) & 0x7fffffff) % 8;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(x ^ q);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty chunks, closing one whenever bit 2 of
     * the mix is zero.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int q = 869527913;
        int acc = rev ^ 0x33d3f169;

        String text = (s == null) ? "" : s;

        int len = text.length();
        int n = Math.min(len, 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            q ^= seed + state;
            int tt = acc ^ (state + q) * 879 + (q - acc);
            // q is fixed here, so state drops by four times q << (q & 31).
            for (int j = 0; j < 4; j++) {
                state -= q << (q & 0x1f);
            }
            // Parsed as tt - ((tt + ch) ^ (state + tt)); the character enters the chain only here.
            acc = tt - (tt + ch ^ state + tt);

            cur.append(ch);

            if (((Integer.rotateLeft(q, 16) + acc ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public int mixSingle(int x) {
        int rev = Integer.reverse(x ^ seed);
        int t = 869527385;
        int q = rev ^ 0x33d3ef59;

        int rot = Integer.rotateLeft(869527385, seed & 0x1f);
        int m = q ^ (Integer.reverseBytes(rot) ^ q);

        int i = 3;
        do {
            // Three rounds; the ternary picks its term from a signed comparison of m * rot with
            // rot.
            rot ^= m * rot < rot ? (rot ^ rot) + (seed ^ 0x33d3ef59) : 869527385 - m;
        } while (--i > 0);

        for (int j = 0; j < 4; j++) {
            // If seed's low five bits are 0 the first round subtracts t from itself and t stays 0;
            // otherwise each round removes an unsigned-shifted copy.
            t -= t >>> (seed & 0x1f);
        }
        return 0xe27d4cf1 ^ Integer.rotateLeft(t, 19) - m;
    }

    /**
     * Counts the first 32 strings under trimmed-string keys plus a 0..1f tag, in first-seen order.
     * The untrimmed hashCode drives the tag, and nulls use hash 0.
     */
    public Map<String, Integer> countTrimmedKeys(String[] xs) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int q = 869527692;
        int acc = rev ^ 0x33d3f08c;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int h = (s == null) ? 0 : s.hashCode();

            state ^= acc << (seed & 0x1f);
            int t = acc - ((seed + q) * 681 - (q + acc) * 251);

            int m = 3;
            while (m-- > 0) {
                // Parsed as q ^ ((t ^ h) - rotateLeft(t, t & 31)).
                int mix = q ^ (t ^ h) - Integer.rotateLeft(t, t & 0x1f);
                q = (mix & 0x378 ^ (mix | t)) + seed * mix;
            }

            // state cancels, so acc is -2 * h with wrapping; h = 5 gives -10.
            acc = state - h - (h + state);
            q ^= Integer.rotateLeft(acc, state & 0x1f);

            String ss = (s == null) ? "" : s.trim();
            String key = ss + Integer.toHexString((Integer.rotateLeft(q, 4) ^ state ^ acc) & 0x1f);

            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Emits min(64, max(0, a)) packed longs. The countdown n - 1 - i enters each step, so both
     * position and count shape the values.
     */
    public List<Long> generateLongsAlt(int a) {
        int t = Integer.reverseBytes(a ^ seed);
        int q = 869527501;
        int state = t ^ 0x33d3efcd;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, a));
        for (int i = 0; i < n; i++) {
            int m = state << (q & 0x1f);
            int dbl = q + q;
            // dbl is 2q, so d = state - m + q.
            int d = state - (m + q - dbl);
            state = d + ((n - 1 - i ^ d) + seed * d);

            // Parsed as ((bitCount(m) ^ m) + (state with the bits of 0x248 cleared)) ^ m.
            int mask = (Integer.bitCount(m) ^ m) + ((state | state) ^ state & 0x248) ^ m;
            if (seed + mask <= 24) {
                mask = mask + Integer.rotateRight(state, state & 0x1f)
                        - ((Integer.lowestOneBit(q) ^ q) + (state ^ q));
            } else {
                q -= dbl * 211;
            }

            // mask minus its copy with 0x262 cleared is mask & 0x262. So the high word is (mask &
            // 0x262) ^ (rotateLeft(q, 9) + state), and the low word is q unsigned.
            long val = (long) (mask - ((mask | mask) ^ mask & 0x262) ^ Integer.rotateLeft(q, 9) + state) << 32
                    ^ q & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Runs the input through mixInt of a new MixHasher6, then mixes that base with seed; base
     * enters h, w and the final expression.
     */
    public int mixViaHelper(int in) {
        MixHasher6 h6 = new MixHasher6();
        int base = h6.mixInt(in);
        int h = seed ^ base;
        int q = Integer.bitCount(h) ^ 0x33d3f0f9;

        int t = 869527801 - (q >>> (h & 0x1f));
        int m = h - (q + t) * 37;

        int k = 0;
        while (k < 2) {
            if ((m + k) * 79 != t) {
                q -= Integer.rotateRight(t, m & 0x1f) ^ seed * q;
            } else {
                q += (m + m) * 689;
            }
            k++;
        }

        // Parsed as q + ((t >>> (t & 31)) ^ (reverseBytes(t) ^ m)).
        int v = q + (t >>> (t & 0x1f) ^ (Integer.reverseBytes(t) ^ m));
        int w = t + (t + base);
        // Parsed as (rotateLeft(w, 15) + v) ^ (m - (base ^ m ^ ((w + w) * 765))).
        return Integer.rotateLeft(w, 15) + v ^ m - (base ^ m ^ (w + w) * 765);
    }

    /**
     * Hashes the first 32 longs, each folded to 32 bits by XORing its halves, into a packed long.
     */
    public long hashLongArray(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 869528191;
        int acc = bitCount ^ 0x33d3f27f;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            int lo = (int) (val ^ (val >>> 32));

            state += acc >>> (state & 0x1f);
            int t = q - (q >> (seed & 0x1f));
            // The else branch runs only when state + seed is exactly 14; it is where the folded
            // value lo enters t.
            if (state + seed != 14) {
                acc -= (t + acc) * 759;
                state >>>= t & 0x1f;
            } else {
                t ^= (lo ^ acc) - ((seed | acc) ^ acc & 0x1ef);
            }
            acc = Integer.reverseBytes(t) ^ state ^ acc;

            int round = 2;
            do {
                t += Integer.rotateRight(state, seed & 0x1f);
                acc ^= (Integer.bitCount(seed) ^ acc) + (seed + acc) * 801;
            } while (--round > 0);

            int m = (Integer.lowestOneBit(acc) ^ state) + (Integer.reverseBytes(t) ^ acc) ^ t;
            // q = seed + 2m carries into the next element.
            q = seed + m + m;
        }
        return (long) (Integer.rotateLeft(q, 29) ^ state ^ acc) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows by 16 entries of a jagged array, skipping null rows, into a packed long
     * with q in the low word.
     */
    public long hashPairIntAlt(int[][] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int q = 869527824;
        int acc = rev ^ 0x33d3f110;

        int rows = (a == null) ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = a[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = a[i][j];
                int shift = v & 0x1f;

                // Parsed as q - (rotateRight(state, v & 31) ^ rotateLeft(q, acc & 31)).
                int t = q - (Integer.rotateRight(state, shift) ^ Integer.rotateLeft(q, acc & 0x1f));
                q = t + ((t | acc) ^ t & 0x394);
                int m = acc ^ ((q | v) ^ q & 0x215);

                switch (seed * state & 3) {
                    case 0:
                        q -= (state + q) * 175 ^ (m ^ q);
                        break;
                    case 1:
                        q -= state >> shift;
                        break;
                    case 2:
                        Integer.rotateLeft(m, state & 0x1f);
                        break;
                    default:
                        m += Integer.highestOneBit(state) ^ m ^ m << shift;
                        break;
                }

                // q - q is 0, so state = (seed | m) ^ (m & 0xd2).
                state = q - q + ((seed | m) ^ m & 0xd2);
                acc = (m + (v + m + (m >>> (m & 0x1f))) ^ Integer.lowestOneBit(state)) - (q ^ q);
            }
        }
        return (long) (Integer.rotateLeft(q, 22) ^ state ^ acc) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Scans the first 32 entries and returns the last index whose projection equals needle, or -1.
     * y carries across elements; each entry z enters only through q = t * z.
     */
    public int findIndexAlt(int[] a, int needle) {
        int y = needle ^ seed;
        int q = Integer.reverse(y) ^ 0x33d3f2ac;
        int t = 869528236;

        int m = (a == null) ? 0 : Math.min(a.length, 32);

        int idx = -1;
        for (int i = 0; i < m; i++) {
            int z = a[i];

            // y is fixed in this loop, so afterwards q is highestOneBit(y) and t is y * y.
            for (int k = 0; k < 4; k++) {
                q ^= Integer.highestOneBit(y) ^ q;
                t = y * y;
            }

            // q is 0 or a power of two, so q ^ highestOneBit(q) is 0 and y drops by y to the
            // fourth, wrapping.
            y -= t * t + (q ^ Integer.highestOneBit(q));
            q = t * z;

            int d = t - (y >>> (seed & 0x1f) ^ (Integer.lowestOneBit(y) ^ t));
            Integer.rotateRight(q, y & 0x1f);

            for (int k = 0; k < 2; k++) {
                d ^= d ^ d;
            }

            // d cancels, so t equals y and the test is (rotateLeft(y, 29) - q) ^ y == needle.
            t = d + (y - d);
            if ((Integer.rotateLeft(t, 29) - q ^ y) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one int per slot (first 32) from q, state and t chained across elements.
     */
    public int[] mixArrayAlt(int[] in) {
        int q = seed;
        int rev = Integer.reverse(q);
        int state = 869528167;
        int t = rev ^ 0x33d3f267;

        int m = (in == null) ? 0 : Math.min(in.length, 32);
        int[] res = new int[m];
        for (int i = 0; i < m; i++) {
            int val = in[i];

            q += state + state;

            int k = 0;
            while (k < 3) {
                // Parsed as q + ((state - t) ^ ((seed | t) ^ (t & 0x2f3))) - (state + k) * 705.
                q = q + (state - t ^ ((seed | t) ^ t & 0x2f3)) - (state + k) * 705;
                k++;
            }

            // 605 leaves remainder 1 when divided by 4, so which equals (t + val) & 3.
            int which = (t + val) * 605 & 3;
            if (which == 0) {
                t = seed ^ q ^ ((state | state) ^ state & 0xd);
            } else if (which == 1) {
                q = Integer.rotateLeft(t, val & 0x1f);
            } else if (which == 2) {
                t = Integer.rotateRight(state, val & 0x1f);
            } else {
                q += q << (t & 0x1f);
            }

            t -= (q | seed) ^ q & 0x6e;
            state ^= t + state + ((seed | t) ^ t & 0x33e);

            // Parsed as (rotateLeft(state, 17) - t) ^ q.
            res[i] = Integer.rotateLeft(state, 17) - t ^ q;
        }
        return res;
    }

    public int mixValue(int in) {
        int h = in ^ seed;
        int q = Integer.bitCount(h) ^ 0x33d3f229;

        int t = h - ((869528105 + h) * 719 + (869528105 + seed));
        // Depends on the input only through bitCount(in ^ seed), so nonce does too; t carries the
        // full value.
        int qq = q - ((869528105 + q) * 965 ^ seed * 869528105);
        int nonce = qq ^ (qq + qq ^ 0x8a0a7b72);

        int round = 2;
        do {
            // Two rounds of t = (t + nonce) ^ (constant >>> (t & 31)).
            t = t + nonce ^ 869528105 >>> (t & 0x1f);
        } while (--round > 0);

        return t ^ Integer.rotateLeft((869528105 + t) * 499 - (t + nonce), 26) + nonce;
    }

    public int mixWord(int in) {
        int h = seed ^ in;
        int q = Integer.reverse(h) ^ 0x33d3efc5;

        Integer.rotateRight(h, seed & 0x1f);
        // Four rounds of q += 4 ^ (constant | q); the input reaches them only through q's start.
        for (int j = 0; j < 4; j++) {
            q += 4 ^ (0x33d3efc5 | q);
        }

        int t = (869527493 + q) * 663 + (0x33d3efc5 ^ Integer.reverse(h));
        int rb = Integer.reverseBytes(q) ^ q;
        int shiftIn = in & 0x1f;
        int m = rb ^ Integer.rotateRight(h, shiftIn) ^ t;
        int shiftQ = q & 0x1f;
        int k = h ^ q >> shiftQ;

        int round = 3;
        // round is 3, 2, 1; k changes only when m ^ round equals k.
        do {
            if ((m ^ round) != k) {
                m ^= (k + m) * 781;
            } else {
                k -= m >> shiftQ;
            }
        } while (--round > 0);

        // Parsed as rotateLeft(m - (k >> shiftIn), 6) ^ k ^ (q - ((k | m) ^ (k & 0x85))).
        return Integer.rotateLeft(m - (k >> shiftIn), 6) ^ k ^ q - ((k | m) ^ k & 0x85);
    }

    /**
     * Generates one word per slot (first 32), with each element's low five bits setting a rotation
     * of q, then orders the words by selection sort. With asc true each pass takes the largest
     * remaining value, so the result is largest first; asc false gives smallest first.
     */
    public int[] sortIntsSelection(int[] a, boolean asc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 869528243;
        int acc = bitCount ^ 0x33d3f2b3;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            state += Integer.reverseBytes(seed) ^ acc;

            int round = 4;
            do {
                acc -= Integer.rotateLeft(state, acc & 0x1f) + (acc + q);
                state += (acc + q) * 729;
            } while (--round > 0);

            acc = (acc ^ Integer.rotateRight(q, v & 0x1f)) - (seed + state);
            q += acc * state + (Integer.lowestOneBit(acc) ^ acc);

            out[i] = Integer.rotateLeft(q, 17) + acc ^ state;
        }
        // selection sort
        int i = 0;
        while (i < out.length) {
            int best = i;
            int j = i + 1;
            while (j < out.length) {
                // Strict comparison keeps the earliest of equal candidates. With asc true on 2, 5,
                // 3: pass one gives 5, 2, 3 and pass two gives 5, 3, 2.
                boolean pick = asc ? out[j] > out[best] : out[j] < out[best];
                if (pick) best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Offsets from h and u make both GCD operands at least 1; the GCD is XORed with a
     * sign-extended int mix of h, u and w.
     */
    public long gcdPair(int a, int b) {
        int[] initial = new int[2];
        int h = a ^ b ^ seed;
        int q = Integer.bitCount(h) ^ 0x33d3ef59;

        int t = q - ((Integer.highestOneBit(seed) ^ q) - Integer.rotateLeft(h, q & 0x1f));
        initial[0] = t >>> (seed & 0x1f);
        initial[1] = (0x33d3ef59 | a) ^ 0x319;
        for (int i = 0; i < 2; i++) {
            int e = initial[i];
            t += 869527385 - e + ((e | h) ^ h & 0x161);
        }
        int u = 869527385 - (-495104783 - (Integer.bitCount(h) ^ h));
        int j = 2;
        // j is 1 then 0 in the body: u becomes 2u + a, and h absorbs t rotated by j.
        while (j-- > 0) {
            u += u + a;
            h ^= ((h | u) ^ h & 0x242) + Integer.rotateLeft(t, j & 0x1f);
        }

        int w = t + Integer.rotateLeft(h, t & 0x1f);

        long first = Math.abs((long) a) + (h & 255) + 1;
        long second = Math.abs((long) b) + (u & 255) + 1;
        while (second != 0) {
            long temp = first;
            first = second;
            second = temp % second;
        }
        long extra = h ^ Integer.rotateLeft(u, 28) + w;
        return first ^ extra;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces, closing one when bit 2 of
     * (rotateLeft(mix, 4) - tail) ^ state is zero.
     */
    public List<String> splitOnMask(String s) {
        int state = seed;
        Integer.bitCount(state);
        String str = (s == null) ? "" : s;

        int len = str.length();
        int n = Math.min(len, 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int mix = 869527499;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            state ^= mix;

            int t = state ^ ch;
            for (int j = 0; j < 3; j++) {
                // Signed tests against j = 0, 1, 2: a pass grows mix, a failure rewrites t.
                if (state + t >= j) {
                    mix += (Integer.reverse(mix) ^ mix) + (mix ^ state);
                } else {
                    t ^= t - j;
                }
            }

            int m = (state >> (ch & 0x1f)) + t * ch;
            // Parsed as m - (((m | ch) ^ (m & 0x214)) - ((seed | mix) ^ (mix & 0x1e3))).
            int tail = m - (((m | ch) ^ m & 0x214) - ((seed | mix) ^ mix & 0x1e3));

            cur.append(ch);

            if ((4 & (Integer.rotateLeft(mix, 4) - tail ^ state)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
