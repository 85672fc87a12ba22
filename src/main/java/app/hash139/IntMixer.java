/*
 * Turns ints, arrays, texts, maps and matrices into deterministic scrambled values. Each public
 * method copies SEED and a method-specific constant into local variables such as x, y, mix or z.
 * Methods over arrays, texts and maps then walk their capped input once, forward or backward from
 * a capped index, updating those locals with multiply, xor, shift and rotate steps. Each output
 * element, bucket, bin or final fold is read from that evolving state, so the state carries from
 * element to element and an output depends on where its element sits. No method besides the
 * constructor writes a field, and SEED is the only field the methods read; because SEED is public
 * and non-final, assigning it changes every later result of the instance.
 */
package app.hash139;

import digest.digestMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * IntMixer: a deterministic mixer for integers, arrays, text and collections.
 *
 * Every method mixes its input with {@link #SEED}. The same seed and input
 * always give the same result. Inputs are capped: arrays to 32 elements,
 * texts to 64 characters, matrices to 16 x 16.
 */
public final class IntMixer {

    /** Seed mixed into every operation. */
    public int SEED = 826926;

    /** Salt value; the mixing methods do not read it. */
    public final long SALT;

    public IntMixer() {
        // SALT is assigned once here and, being final, cannot change after construction.
        SALT = 901212730L;
    }

    /**
     * Scramble up to 64 characters of a text into printable characters.
     *
     * @param input input text (may be null)
     * @return deterministic scrambled text
     */
    public String scrambleText(final String input) {
        // mix starts at SEED and is rebuilt from y after each character, so every output character
        // depends on all earlier input characters as well as its own.
        int mix = SEED;
        int x = 901212983;
        int y = Integer.reverseBytes(mix) ^ 0x35b76b37;
        String src = input == null ? "" : input;
        // A null input is treated as empty, and exactly one character is appended per character
        // read, so the output length is always n: 0 for null or empty, 64 for a 100-character
        // text.
        int n = Math.min(src.length(), 64);

        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            x -= (mix + x) * 699;

            int loop = 2;
            // Runs exactly twice. The test (x << (mix & 0x1f)) < 1 is rechecked on the second pass
            // because the first branch changes mix and therefore the shift distance.
            while (loop-- > 0) {
                if (x << (mix & 0x1f) < 1) {
                    mix = mix + SEED + (x << (SEED & 0x1f));
                } else {
                    y = mix ^ x;
                }
            }

            // This is the only place the character code enters the state; c + x and the multiply
            // wrap at 32 bits.
            y += (c + x) * 605;
            mix = y * y;
            // Precedence makes this (((rotl(x, 26) - y) ^ mix) & 0x3f) + 32, so each output char
            // lies in 32..95: a masked 0 gives a space and 63 gives an underscore.
            out.append((char) (((Integer.rotateLeft(x, 26) - y ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Scale each of up to 32 doubles by a factor derived from its bits.
     *
     * @param doubles input array (nullable)
     * @return mixed double array (deterministic)
     */
    public double[] mixDoubles(final double[] doubles) {
        int x = 901212743;
        int y = Integer.reverseBytes(SEED) ^ 0x35b76a47;
        // A null array gives an empty result. Otherwise the result has exactly min(length, 32)
        // entries, and elements past index 31 are neither read nor copied.
        int len = doubles == null ? 0 : Math.min(doubles.length, 32);

        double[] res = new double[len];

        for (int idx = 0; idx < len; idx++) {
            // low 32 bits of the double's bit pattern
            int vb = (int) Double.doubleToLongBits(doubles[idx]);

            int rounds = 4;
            int t;
            // Runs four times, with rounds equal to 4, 3, 2 and 1 inside. t keeps the last x * vb
            // and is reused by the switch and the output step.
            do {
                // Only the low word of the bit pattern feeds the state, so values whose low 32
                // bits are all zero, such as 1.0 and 2.0, supply the same vb.
                t = x * vb;
                y -= (t + SEED) * 555 - (t + rounds) * 367;
            } while (--rounds > 0);

            x *= x;
            // (y - t) & 3 is 0..3 even for negative values. Values 2 and 3 both take the default
            // branch, which changes t rather than x.
            switch ((y - t) & 3) {
                case 0:
                    x = (y + SEED) * 507 ^ x;
                    break;
                case 1:
                    x = (y + SEED) * 455 ^ x;
                    break;
                default:
                    t ^= Integer.rotateLeft(y, SEED & 0x1f) - (x + x);
                    break;
            }
            y = (x << (x & 0x1f)) - (x + t);

            // The multiplier is (((t ^ (rotl(x, 6) - y)) & 0x7f) + 1), which is 1..128, and the
            // divisor |y| + 1 is at least 1. y is cast to double before Math.abs so that
            // Integer.MIN_VALUE does not stay negative. Zero stays zero, NaN stays NaN and
            // infinities keep their sign; for example, k = 128 with y = 127 leaves the input
            // unchanged.
            res[idx] = doubles[idx] * (((t ^ Integer.rotateLeft(x, 6) - y) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }

        return res;
    }

    /**
     * Pair hash: gcd of two derived values, xor-folded with the mixing state.
     *
     * @param a left int
     * @param b right int
     * @return deterministic long
     */
    public long pairHash(final int a, final int b) {
        // mixed is symmetric in a and b, but a is used on its own again below, so pairHash(a, b)
        // and pairHash(b, a) need not be equal.
        int mixed = a ^ b ^ SEED;
        // The shift count is (reverse(mixed) ^ constant) & 0x1f, which is 0..31, and >>> fills the
        // vacated high bits with zeros.
        int x = 901213472 - (mixed >>> ((Integer.reverse(mixed) ^ 0x35b76d20) & 0x1f));
        int y = mixed + x;

        int k = 1;
        // The body runs once, and k has already dropped to 0 when it runs.
        while (k-- > 0) {
            y ^= mixed - a;
            x += k;
        }

        int z;
        // x + y wraps at 32 bits, so the branch follows the wrapped sum rather than the
        // mathematical one.
        if (x + y <= 19) {
            z = (mixed >>> (x & 0x1f)) - (x ^ a);
            mixed += mixed + mixed;
        } else {
            z = x - ((SEED + mixed) * 859 ^ mixed * y);
        }

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value. Adding 0..255 and then 1 makes both p and q at least 1, so the loop
        // below never divides by zero and p ends at 1 or more.
        long p = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm: p ends as gcd(p, q)
        while (q != 0L) {
            // Example: p = 12, q = 18 gives 12 % 18 = 12, so the pair becomes (18, 12), then (12,
            // 6), then (6, 0), and p ends at 6.
            long r = p % q;
            p = q;
            q = r;
        }
        // The int fold is sign-extended to long before the xor, so a negative fold also flips all
        // 32 high bits of the gcd.
        return p ^ (mixed ^ Integer.rotateLeft(z, 11) ^ y);
    }

    /**
     * Mix an array of doubles as "weights" using interleaved XOR, rotate and
     * scaling.
     *
     * @param arr input weights array (nullable)
     * @return mixed array (deterministic)
     */
    public double[] mixWeights(final double[] arr) {
        int mix = SEED;
        int x = 901212849;
        int y = Integer.reverse(mix) ^ 0x35b76ab1;
        // A null array gives an empty result, and at most 32 weights are read, each producing one
        // output.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] acc = new double[n];

        for (int idx = 0; idx < n; idx++) {
            int vb = (int) Double.doubleToLongBits(arr[idx]);

            int t = x - (SEED ^ x);
            x = t ^ (t ^ t) ^ Integer.rotateLeft(mix, mix & 0x1f);
            y ^= (vb + y) * 937 + y * mix;

            switch ((x + x) & 3) {
                case 0:
                    mix = y - mix;
                    break;
                case 1:
                    // Precedence reads this as (SEED | x) ^ (x & 0x2c9), because & binds tighter
                    // than ^ and ^ tighter than |. The same shape appears throughout the class,
                    // and the small constant picks which bits of the second operand are folded in.
                    mix = (SEED | x) ^ x & 0x2c9;
                    break;
                default:
                    x += x >> (x & 0x1f) ^ (x + mix) * 381;
                    break;
            }

            // The difference wraps, so this is not the same test as x > 0. For example, y =
            // Integer.MIN_VALUE with x = 1 wraps to Integer.MAX_VALUE, which is not less than y,
            // so the else branch runs.
            if (y - x < y) {
                x ^= (y | y) ^ y & 0x164;
                mix = Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                mix -= (x + mix) * 827;
            }

            // This uses the mixDoubles scaling rule with a different state term: a factor of
            // ((rotl(x, 18) + y) ^ mix) & 0x7f plus 1, in 1..128, divided by |y| + 1.
            acc[idx] = arr[idx] * (((Integer.rotateLeft(x, 18) + y ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }

        return acc;
    }

    /**
     * Scramble up to 64 characters of a text, read from the end.
     *
     * @param input text
     * @return scrambled printable text
     */
    public String reverseMixText(final String input) {
        int mix = SEED;
        int x = 901213718;
        int y = Integer.reverseBytes(mix) ^ 0x35b76e16;
        String src = input == null ? "" : input;
        // Characters are read from index len - 1 down to 0. For a 100-character text that means
        // indexes 63 down to 0, so characters past index 63 never enter the result.
        int len = Math.min(src.length(), 64);

        StringBuilder res = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            // & binds before ^, so the middle term is (x | mix) ^ (x & 0x113).
            int a = x + (((x | mix) ^ x & 0x113) + (x ^ mix));
            int t = 2;
            // Runs twice, with t equal to 1 and then 0 inside. On the second pass y * t is 0, so
            // the else branch then only xors in a rotation of a.
            while (t-- > 0) {
                if (a - mix < y) {
                    a = (mix ^ c) - ((SEED | y) ^ y & 0x1aa);
                } else {
                    a ^= y * t ^ Integer.rotateLeft(a, y & 0x1f);
                }
            }
            int u = y + ((y + y) * 59 ^ (Integer.lowestOneBit(SEED) ^ mix));
            int w;
            // The signed int is compared with the char widened to its code 0..65535, so any
            // negative value takes the first branch.
            if ((Integer.reverse(a) ^ u) < c) {
                a -= (u >> (SEED & 0x1f)) + (u + a) * 593;
                w = (Integer.reverse(SEED) ^ a) - Integer.rotateLeft(u, mix & 0x1f);
            } else {
                w = mix * mix;
            }
            x = a + w;
            // Parses as u ^ (u >>> (u & 0x1f)). When u's low five bits are 0 the shift is 0, and y
            // becomes u ^ u = 0.
            y = u ^ u >>> (u & 0x1f);

            // produce deterministic char
            char outc = (char) (((Integer.rotateLeft(x, 18) ^ mix ^ y) & 0x3f) + 32);
            res.append(outc);
        }
        return res.toString();
    }

    /**
     * Distribute ints, read from the end, into ten hash buckets.
     *
     * @param arr input ints
     * @return map keyed by bucket containing value list (deterministic)
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] arr) {
        int mix = SEED;
        int x = 901213233;
        // Integer.bitCount(mix) is 0..32, so y starts as the constant with only its low six bits
        // possibly changed.
        int y = Integer.bitCount(mix) ^ 0x35b76c31;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int idx = 0; idx < len; idx++) {
            // The first len ints are read from last to first, so for an array of 40 elements
            // indexes 31 down to 0 are used.
            int v = arr[len - 1 - idx];
            x ^= Integer.rotateLeft(y, mix & 0x1f) ^ y * y;
            int hh = y + (x + x);
            int t = 2;
            // Two passes, each subtracting highestOneBit(SEED) ^ hh from hh; the highestOneBit
            // term depends on SEED alone.
            while (t-- > 0) {
                hh -= Integer.highestOneBit(SEED) ^ hh;
            }
            y = hh + ((hh | x) ^ hh & 0x17d);
            mix = SEED + y;

            // Masking with 0x7fffffff clears the sign bit before % 10, so bucket is always 0..9.
            // Without the mask, a negative value would give a bucket between -9 and 0.
            int bucket = ((Integer.rotateLeft(x, 17) - y ^ mix) & 0x7fffffff) % 10;
            // Buckets appear in the LinkedHashMap in the order first used. A bucket that receives
            // nothing is absent rather than mapped to an empty list.
            List<Integer> l = out.get(bucket);
            if (l == null) {
                l = new ArrayList<Integer>();
                out.put(bucket, l);
            }
            // The list stores v ^ y, not v itself; xoring with the same y restores v.
            l.add(v ^ y);
        }

        return out;
    }

    /**
     * Mix a single int with heavy avalanche sequences.
     *
     * @param seed input value
     * @return mixed int
     */
    public int mixInt(final int seed) {
        // A new digestMixer is made on every call, and the value it returns is the only way the
        // argument enters the state.
        int digest = new digestMixer().mixIntC(seed);
        int x = SEED ^ digest;
        int y = 901213716;
        int b = Integer.bitCount(x) ^ 0x35b76e14;
        int c = b ^ (x + 901213716 ^ (b ^ digest));

        // (x * SEED) & 3 is 0..3 for any sign, so exactly one of the four cases runs and no
        // default is needed.
        switch (x * SEED & 3) {
            case 0:
                c = -817804904 - ((0x35b76e14 | c) ^ 0x14);
                break;
            case 1:
                y = digest + c - (SEED + c);
                break;
            case 2:
                y = 901213716 + (Integer.reverseBytes(901213716) ^ 0x35b76e14);
                break;
            case 3:
                Integer.rotateRight(x, digest & 0x1f);
                break;
        }

        // Java uses only the low five bits of an int shift count, and y & 0x1f states that range
        // explicitly: 0..31.
        int t = y + SEED + (y << (y & 0x1f));
        int u = t ^ ((c | y) ^ c & 0x19) - (t - y);
        int p = c * u;
        int q = y ^ p;
        int r = q + (Integer.rotateRight(q, SEED & 0x1f) ^ p);
        int s = c - (c << (c & 0x1f));
        int w = s + ((s + u) * 663 + (r - SEED));
        // Parses as (rotl(r, 23) - w) ^ u.
        return Integer.rotateLeft(r, 23) - w ^ u;
    }

    /**
     * Expand an int into a list of up to 64 longs.
     *
     * @param seed input value; also the list length (clamped to 0..64)
     * @return non-null list of longs
     */
    public List<Long> expandToLongs(final int seed) {
        // The argument also seeds x, so lists of different lengths start from different states.
        int x = SEED ^ seed;
        int z = 901213180;
        int y = Integer.reverse(x) ^ 0x35b76bfc;

        List<Long> out = new ArrayList<Long>();
        // Clamps the length to 0..64: -5 gives an empty list, 10 gives ten entries and 1000 gives
        // 64.
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int t = z - Integer.rotateRight(x, SEED & 0x1f);
            // The default branch also covers the value 0 and leaves x and y unchanged for this
            // step.
            switch ((y - SEED) & 3) {
                case 1:
                    x -= (y ^ t) + t * x;
                    break;
                case 2:
                    x ^= (SEED + x) * 549;
                    break;
                case 3:
                    // highestOneBit(i) is 0 for i = 0 and otherwise the largest power of two not
                    // above i; for example, 5 gives 4.
                    y = Integer.highestOneBit(i) ^ x;
                    break;
                default:
                    break;
            }

            int u = y + x - SEED * y;
            z = u - ((x + u) * 153 ^ Integer.rotateRight(x, i & 0x1f));

            // The high word is ((rotl(z, 8) + y) ^ x) shifted up 32 bits. The low word is z masked
            // as unsigned, so z = -1 contributes 0x00000000FFFFFFFF instead of sign-extending over
            // the high word.
            long packed = ((long) (Integer.rotateLeft(z, 8) + y ^ x) << 32) ^ (z & 0xffffffffL);
            out.add(Long.valueOf(packed));
        }
        return out;
    }

    /**
     * Count strings by trimmed text plus a short hex fingerprint.
     *
     * @param arr input strings
     * @return map of trimmed string + hex fingerprint -> count (deterministic)
     */
    public Map<String, Integer> countHashedStrings(final String[] arr) {
        int mix = SEED;
        int x = 901213375;
        int y = Integer.reverseBytes(mix) ^ 0x35b76cbf;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes to 0 and is counted under the empty text plus its suffix.
            int h = s == null ? 0 : s.hashCode();

            int hh = x + x * h;
            int j = 4;
            // Four passes, each replacing y with (SEED + mix) ^ (hh * y + y * h), computed from
            // the y of the previous pass.
            while (j-- > 0) {
                y = SEED + mix ^ hh * y + y * h;
            }

            int shift = h & 0x1f;
            x = hh + (hh >> shift ^ (Integer.lowestOneBit(mix) ^ hh));
            mix -= y * mix + (x + y) * 673;
            // Rotating x right by y's low five bits and comparing signed values chooses which of x
            // and mix changes next.
            if (Integer.rotateRight(x, y & 0x1f) <= x) {
                int t = mix + (mix ^ y);
                mix = t - (((h | x) ^ x & 0x18b) - (x ^ t));
            } else {
                x += SEED + x + Integer.rotateLeft(mix, shift);
            }

            y ^= (mix + x) * 37 - (x + x);

            // fingerprint combining
            String fingerprint = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 4) + y ^ mix) & 0x1f);
            // The suffix is 0..31 written as lowercase hex without padding: 5 gives "5" and 26
            // gives "1a". Because the state differs at each position, equal trimmed texts are
            // counted together only when their suffixes also match.
            Integer cur = m.get(fingerprint);
            if (cur == null) {
                m.put(fingerprint, Integer.valueOf(1));
            } else {
                // Updating an existing key keeps its first-seen position in the LinkedHashMap and
                // replaces only the count.
                m.put(fingerprint, Integer.valueOf(cur.intValue() + 1));
            }
        }

        return m;
    }

    /**
     * Reduce a string to an integer fingerprint via mixing of chars.
     *
     * @param input text
     * @param seed  seed
     * @return fingerprint
     */
    public int hashText(final String input, final int seed) {
        // With seed = 0, x starts as SEED itself; any other seed changes every later step.
        int x = seed ^ SEED;
        int y = 901212850;
        int z = Integer.reverseBytes(x) ^ 0x35b76ab2;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Only the character's low five bits choose the shift, so 'a' (97) and 'A' (65) both
            // shift by 1 here; the full code enters nowhere else.
            int t = z - ((Integer.reverse(z) ^ y) + (x >> (ch & 0x1f)));
            int u;
            if ((t ^ x) < y) {
                u = y * x;
            } else {
                u = y ^ (Integer.reverse(SEED) ^ x) + ((x | x) ^ x & 0x90);
            }
            int p = t * x;
            // Each value of p & 3 selects one update. Case 1 changes x, while the other cases
            // change t.
            switch (p & 3) {
                case 0:
                    t -= (SEED | u) ^ u & 0x29b ^ (u + t) * 591;
                    break;
                case 1:
                    x = (x + t) * 49;
                    break;
                case 2:
                    t ^= p - (t << (t & 0x1f));
                    break;
                case 3:
                    t = Integer.rotateLeft(u, x & 0x1f);
                    break;
                default:
                    x = (t ^ u) - (Integer.bitCount(SEED) ^ t);
                    break;
            }
            z = t - (x - t - ((u | x) ^ u & 0x2b));
            y = u - (u * z + (x >>> (SEED & 0x1f)));
        }

        // Parses as (rotl(y, 16) + z) ^ x. For a null or empty text the loop is skipped, and the
        // result comes only from the starting values.
        return Integer.rotateLeft(y, 16) + z ^ x;
    }

    /**
     * Mix ints with seed-local scrambling.
     *
     * @param input input ints
     * @return mixed ints array
     */
    public int[] mixInts(final int[] input) {
        int mix = SEED;
        int x = 901212951;
        int y = Integer.reverseBytes(mix) ^ 0x35b76b17;
        // A null array gives an empty result, and at most 32 ints are mixed, with one output per
        // input.
        int len = input == null ? 0 : Math.min(input.length, 32);

        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = input[idx];
            int loop = 4;
            // Four passes in which x and mix feed each other while y stays fixed.
            while (loop-- > 0) {
                x = (x ^ y) + (mix + mix);
                mix ^= y + y;
            }
            // v enters the state here; x * v wraps at 32 bits.
            int t = x + x * v;
            x = t ^ t + SEED - ((v | t) ^ t & 0x114);
            int u = mix ^ ((y | y) ^ y & 0xd ^ (SEED + y) * 657);
            // Parses as u ^ ((highestOneBit(u) ^ x) - ((u | y) ^ (u & 0x2c9))).
            mix = u ^ (Integer.highestOneBit(u) ^ x) - ((u | y) ^ u & 0x2c9);

            // mix value and state
            res[idx] = Integer.rotateLeft(x, 12) ^ mix ^ y;
        }
        return res;
    }

    /**
     * Scramble up to 64 characters of a text, read from the end.
     *
     * @param input text
     * @return scrambled printable text
     */
    public String mixTextReverse(final String input) {
        int mix = SEED;
        int x = 901213468;
        int y = Integer.reverse(mix) ^ 0x35b76d1c;
        String str = input == null ? "" : input;
        // Characters are read from index n - 1 down to 0, so only the first 64 characters count,
        // processed backward.
        int n = Math.min(str.length(), 64);
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int rounds = 4;
            while (rounds-- > 0) {
                x ^= Integer.lowestOneBit(x) ^ mix;
                y -= y * rounds;
            }
            // >> is an arithmetic shift, so a negative y keeps its sign bits.
            int t = x + (y >> (SEED & 0x1f));
            int passes = 2;
            // Runs twice; each pass adds t + y to t and then folds the new t into y.
            do {
                t += t + y;
                y += (mix | t) ^ mix & 0x396;
            } while (--passes > 0);
            y -= (SEED + y) * 919;
            // Integer.reverse moves the character's 16 bits into the top half; for example, 'A'
            // (0x41) becomes 0x82000000.
            x = t ^ Integer.reverse(c);
            mix += y + x ^ (y + mix) * 11;
            // The same masking as scrambleText gives characters 32..95.
            char out = (char) (((Integer.rotateLeft(x, 8) - y ^ mix) & 0x3f) + 32);
            acc.append(out);
        }
        return acc.toString();
    }

    /**
     * Build a 9-bin histogram of a text, read from the end.
     *
     * @param input text
     * @return small histogram
     */
    public int[] histogramText(final String input) {
        int mix = SEED;
        int x = 901213496;
        int y = Integer.bitCount(mix) ^ 0x35b76d38;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        // Nine bins start at zero, and a null or empty text returns them unchanged.
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = y - (mix + SEED) * 387;
            mix ^= ((t | x) ^ t & 0x59) + (t >> (mix & 0x1f));
            int u = t - (x - SEED + (Integer.bitCount(c) ^ mix));
            int rounds = 4;
            while (rounds-- > 0) {
                mix = x * x;
            }
            y = u - (SEED + mix);
            // x, y and mix carry into the next character, so the same character can land in
            // different bins at different positions.
            x = y - 1 + (y + mix);

            // fold into histogram bucket by mixing int to bucket
            hist[((Integer.rotateLeft(x, 12) + y ^ mix) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        // Each character adds (y & 3) + 1, which is 1..4, to one bin, so the bins sum to between n
        // and 4n; for example, y = 6 adds 3.
        return hist;
    }

    /**
     * Mix a pair of ints into a long: gcd of two derived values, xor-folded.
     *
     * @param a left
     * @param b right
     * @return deterministic long
     */
    public long pairMixLong(final int a, final int b) {
        int mixed = a ^ b ^ SEED;
        int x = Integer.reverseBytes(mixed) ^ 0x35b76bae;
        // The sum wraps, so this holds for x <= 0 and also for x > 1246270545, where adding the
        // constant overflows to a negative value.
        if (901213102 + x <= 901213102) {
            x ^= 901213102 + a;
        } else {
            mixed -= (x | 0x35b76bae) ^ x & 0x9f;
        }

        // (mixed + a) * 423 wraps at 32 bits.
        int t = x + (mixed + a) * 423;
        Integer.bitCount(t);
        Integer.rotateRight(901213102, t & 0x1f);
        int u = t + a ^ t;
        int w = u - a;
        // p is at least 1. q is |b| plus a fixed 175, so it is at least 175 and the gcd loop needs
        // no zero check.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + 174 + 1L;
        // Euclid's algorithm: p ends as gcd(p, q)
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // Parses as w ^ (rotl(constant, 16) + u). That int is sign-extended before the xor with
        // the long gcd.
        return p ^ (w ^ Integer.rotateLeft(901213102, 16) + u);
    }

    /**
     * Count trimmed input strings with a short hex fingerprint appended.
     *
     * @param arr strings
     * @return map of counts
     */
    public Map<String, Integer> countStrings(final String[] arr) {
        int mix = SEED;
        int x = 901213221;
        int y = Integer.bitCount(mix) ^ 0x35b76c25;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // mix and create fingerprint string
            int sub = mix ^ x - y;
            y -= (SEED + sub) * 845 - (y ^ h);
            // The product wraps at 32 bits, and the test compares the wrapped value.
            if ((sub + x) * 121 > 1) {
                x += x - h;
                sub -= Integer.lowestOneBit(x) ^ x;
            } else {
                y ^= (Integer.lowestOneBit(h) ^ sub) - (x - x);
            }
            x -= sub - x;
            mix = sub + (((SEED | sub) ^ sub & 0x254) - (y + sub) * 31);
            String fp = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 9) + y ^ mix) & 0x1f);
            // The suffix ((rotl(x, 9) + y) ^ mix) & 0x1f is written in lowercase hex without
            // padding, so a key is the trimmed text plus one or two hex digits.
            Integer curv = out.get(fp);
            if (curv == null) {
                // The literal 1 and the cur + 1 below are autoboxed; cur is unboxed first, and it
                // is never null on that path.
                out.put(fp, 1);
            } else {
                out.put(fp, curv + 1);
            }
        }
        return out;
    }

    /**
     * Mix a byte array using seed-based rotation and mask ops.
     *
     * @param input bytes
     * @param seed  seed
     * @return mixed bytes
     */
    public byte[] mixBytes(final byte[] input, final int seed) {
        int x = seed ^ SEED;
        int z = 901213532;
        int y = Integer.reverse(x) ^ 0x35b76d5c;
        // A null array gives an empty result, and at most 32 bytes are mixed.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = input[idx];
            // b is a signed byte, -128..127, and is sign-extended here, so the byte 0xFF adds -1.
            int t = z + (x + b) * 927;
            int u = t ^ ((y | b) ^ y & 0x146) - (t + SEED) * 431;
            // (y + SEED) & 3 is 0..3; the value 3 takes the default branch, which replaces x with
            // y shifted right by b's low five bits.
            switch ((y + SEED) & 3) {
                case 0:
                    y -= (Integer.reverseBytes(SEED) ^ x) - (x - u);
                    break;
                case 1:
                    u = y ^ x;
                    break;
                case 2:
                    x ^= y * u + (u >>> (u & 0x1f));
                    break;
                default:
                    x = y >>> (b & 0x1f);
                    break;
            }

            int sub = 3;
            // Three passes, with sub equal to 2, 1 and 0 inside; the shift is recomputed from the
            // new y each time.
            while (sub-- > 0) {
                y += u + b ^ u + x;
                int shift = y & 0x1f;
                u += Integer.rotateRight(y, shift) - (x >>> shift);
            }
            int w = u - (((x | b) ^ x & 0x3d8) + (y - x));
            z = w ^ (b ^ w);
            // The cast keeps only the low 8 bits; for example, 0x1234ABCD becomes (byte) 0xCD,
            // which is -51.
            out[idx] = (byte) (Integer.rotateLeft(z, 16) + y ^ x);
        }
        return out;
    }

    /**
     * Mix array of ints using seeded rotations and final fold.
     *
     * @param ints input ints
     * @return mixed result
     */
    public int[] mixIntsRotate(final int[] ints) {
        int mix = SEED;
        int x = 901212862;
        int y = Integer.reverse(mix) ^ 0x35b76abe;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            // Each input contributes only its low five bits, so inputs that agree mod 32, such as
            // 3 and 35, give the same shift.
            int shift = ints[idx] & 0x1f;
            // Parses as rotr(mix, shift) ^ (y >>> (x & 0x1f)).
            int t = Integer.rotateRight(mix, shift) ^ y >>> (x & 0x1f);
            int u = y - (((x | t) ^ x & 0x31b) + (Integer.reverseBytes(SEED) ^ t));
            y = u - ((t ^ u) - (x - x));
            mix = t + (x >> (SEED & 0x1f));
            int w;
            // highestOneBit(SEED) is 0 when SEED is 0; otherwise it is SEED's top set bit, which
            // is the sign bit for a negative SEED.
            if ((Integer.highestOneBit(SEED) ^ x) < y) {
                mix += (x | mix) ^ mix & 0x241;
                w = y >> (SEED & 0x1f);
            } else {
                w = x - Integer.rotateRight(mix, shift);
            }
            x = w - ((y + w) * 473 ^ (mix ^ y));
            // y + SEED wraps, and the branch follows the 32-bit sum.
            if (y + SEED < 23) {
                x -= mix << (x & 0x1f);
            } else {
                y = Integer.rotateRight(x, SEED & 0x1f);
            }

            // Parses as (rotl(x, 1) + y) ^ mix.
            out[idx] = Integer.rotateLeft(x, 1) + y ^ mix;
        }
        return out;
    }

    /**
     * Mix a byte array with a seed using rotations.
     *
     * @param input bytes
     * @param seed  seed
     * @return mixed bytes
     */
    public byte[] scrambleBytes(final byte[] input, final int seed) {
        // seed and SEED are combined by xor before the bit reversal, so only their xor affects y.
        int y = Integer.reverse(seed ^ SEED) ^ 0x35b76d47;
        int x = 901213511;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = input[idx];
            int t = y + x;
            int u = t + ((x + t) * 259 ^ (Integer.highestOneBit(SEED) ^ t));
            // A negative byte still gives 0..31; for example, -1 & 0x1f is 31.
            int shift = b & 0x1f;
            int w = Integer.rotateRight(y, SEED & 0x1f) + Integer.rotateLeft(x, shift);
            x = x ^ w ^ u + u;
            // sel 0 takes the else branch, sel 1 the u + x + (u << …) form, and sel 2 and 3 the
            // rotate form.
            int sel = (w - x) & 3;
            if (sel != 0) {
                y = w ^ (sel != 1 ? Integer.rotateRight(x, shift) ^ x * u : u + x + (u << (x & 0x1f)));
            } else {
                y = w - ((x << (SEED & 0x1f)) - (x + x));
            }
            // Only the low 8 bits of rotl(x, 12) ^ u ^ y are kept.
            out[idx] = (byte) (Integer.rotateLeft(x, 12) ^ u ^ y);
        }
        return out;
    }

    /**
     * Mix two ints into one.
     *
     * @param a left
     * @param b right
     * @return mixed int
     */
    public int mixPair(final int a, final int b) {
        // mixed is symmetric in a and b, but a is used alone below, so mixPair(a, b) and
        // mixPair(b, a) need not be equal.
        int mixed = b ^ a ^ SEED;
        int x = Integer.reverse(mixed) ^ 0x35b76a4c;
        int y = 901212748 + ((x + 901212748) * 659 ^ 901212748 - x);
        int t;
        int u;
        // mixed * a wraps, and the result is compared signed with x.
        if (mixed * a < x) {
            y += x << (SEED & 0x1f);
            t = x ^ Integer.reverseBytes(a);
            u = a + y;
        } else {
            t = mixed ^ y;
            // y is shifted left by a's low five bits, so a = 33 shifts by 1, the same as a = 1.
            u = y << (a & 0x1f);
        }
        int w = u ^ t;
        int p = (w | y) ^ w & 0x3a8 ^ (y + w) * 453;
        int q = mixed ^ (Integer.rotateLeft(mixed, w & 0x1f) ^ (Integer.bitCount(w) ^ mixed));
        // Parses as w ^ ((p | q) ^ (p & 0x78)) ^ (q ^ rotl(p, 29)).
        return w ^ ((p | q) ^ p & 0x78) ^ (q ^ Integer.rotateLeft(p, 29));
    }

    /**
     * Split up to 64 characters of a text into chunks at hash-chosen points.
     *
     * @param input text
     * @return chunks in order
     */
    public String[] splitText(final String input) {
        int x = 901213033;
        int y = Integer.reverse(SEED) ^ 0x35b76b69;
        String str = input == null ? "" : input;
        // A null text is treated as empty, and only the first 64 characters are split.
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = x - SEED;
            int passes = 2;
            do {
                // highestOneBit(c) is the top bit of the character code; for example, 'a' (97)
                // gives 64. It is xored into t on each of the two passes.
                t ^= Integer.highestOneBit(c);
                x ^= y >>> (y & 0x1f);
            } while (--passes > 0);
            y -= (SEED | x) ^ x & 0x329;
            x ^= (y + y) * 881 - Integer.rotateLeft(t, y & 0x1f);
            cur.append(c);
            // The text is cut after c when bits 1 and 2 of (rotl(x, 28) + y) ^ (t - ((y >>> (t &
            // 0x1f)) ^ (y + c))) are both clear. For example, a value ending in binary 001 cuts,
            // and one ending in 010 does not.
            if (((Integer.rotateLeft(x, 28) + y ^ t - (y >>> (t & 0x1f) ^ y + c)) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece that did not end at a cut; without this step, the last
        // characters would be dropped. Joined in order, the chunks rebuild the first n characters,
        // and a null or empty text gives an empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Build a 15-bin histogram of a text, read from the end.
     *
     * @param input text
     * @return histogram
     */
    public int[] charHistogram(final String input) {
        int mix = SEED;
        int x = 901212874;
        int y = Integer.bitCount(mix) ^ 0x35b76aca;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // t starts from mix alone, so the previous character affects this step only through
            // the carried state.
            int t = mix - (SEED + mix) * 369;
            int rounds = 4;
            while (rounds-- > 0) {
                y = y + SEED - ((t | t) ^ t & 0x123);
                t ^= Integer.rotateLeft(x, SEED & 0x1f) - (Integer.reverseBytes(SEED) ^ y);
            }
            // x is replaced outright by SEED * y, so the old x reaches later steps only through t.
            x = SEED * y;
            // This is the only place the character enters the state, as its code 0..65535
            // multiplied by x.
            mix = t - (c * x - (Integer.bitCount(y) ^ x));
            y ^= y * y + ((SEED | x) ^ x & 0x29f);
            hist[((Integer.rotateLeft(x, 20) ^ mix ^ y) & 0x7fffffff) % 15] += (y & 3) + 1;
        }
        // Each character adds 1..4 to one of the 15 bins, so the bins sum to between n and 4n.
        return hist;
    }

    /**
     * Copy a map, turning each key into prefix + key + hex suffix.
     *
     * @param map    source map (nullable)
     * @param prefix key prefix (nullable)
     * @return new map with the original values as strings
     */
    public Map<String, String> prefixKeys(final Map<String, String> map, String prefix) {
        int mix = SEED;
        int x = 901213584;
        int y = Integer.reverse(mix) ^ 0x35b76d90;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as the empty string.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are taken in the source map's iteration order, and the state carries across
        // entries, so the same entries in another order can get different suffixes.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            int t = x ^ x;
            int u = mix + (x * x + t);
            y = Integer.rotateRight(x, h & 0x1f) + (y ^ Integer.reverseBytes(h));
            int w = u + (Integer.reverseBytes(y) ^ u);
            int rounds = 4;
            do {
                y += y + h;
                t -= w * rounds - Integer.rotateLeft(t, rounds & 0x1f);
            } while (--rounds > 0);
            mix = (w ^ t) + Integer.rotateRight(y, w & 0x1f);
            // toHexString writes the unsigned value in lowercase hex without padding, using 1 to 8
            // digits; for example, -1 gives "ffffffff". Null values become "null". If two built
            // keys coincide, put keeps only the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(t, 30) ^ mix ^ y),
                    String.valueOf(entry.getValue()));
            // t becomes the next entry's x, which links each entry to the one before it.
            x = t;
        }
        return out;
    }

    /**
     * Count trimmed input strings with a short hex fingerprint appended.
     *
     * @param arr strings
     * @return map of counts
     */
    public Map<String, Integer> countTrimmedStrings(final String[] arr) {
        int mix = SEED;
        int x = 901213065;
        int y = Integer.reverse(mix) ^ 0x35b76b89;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // Parses as (x ^ (rotr(mix, y & 0x1f) - (x - y))) - (y - mix).
            int t = (x ^ Integer.rotateRight(mix, y & 0x1f) - (x - y)) - (y - mix);
            x = ((mix | t) ^ mix & 0x86) + (mix >> (t & 0x1f));
            int u = mix - (x - y - (y + mix));
            // Compares (u >>> (h & 0x1f)) with h exactly.
            if (u >>> (h & 0x1f) == h) {
                y += SEED + y;
                x = Integer.lowestOneBit(x) ^ y;
            } else {
                y ^= (u | h) ^ u & 0x19c;
            }
            mix = u ^ Integer.lowestOneBit(SEED);
            // The suffix ((rotl(x, 6) - y) ^ mix) & 0x1f is 0..31 in lowercase hex, appended to
            // the trimmed text; a null element uses the empty text.
            String fp = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 6) - y ^ mix) & 0x1f);
            Integer cur = out.get(fp);
            if (cur == null) {
                out.put(fp, 1);
            } else {
                out.put(fp, cur + 1);
            }
        }
        return out;
    }

    /**
     * Build a 6-bin histogram of a text.
     *
     * @param input text
     * @return histogram
     */
    public int[] histogramChars(final String input) {
        int mix = SEED;
        int x = 901213489;
        int y = Integer.reverse(mix) ^ 0x35b76d31;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Compares signed values, so a negative rotated y is always less than the character
            // code and takes the else branch.
            if (Integer.rotateRight(y, y & 0x1f) >= c) {
                int u = mix ^ mix * x;
                mix = u - ((u | y) ^ u & 0x311);
            } else {
                x = Integer.rotateLeft(mix, mix & 0x1f);
            }
            // reverse(c) moves the character's bits into the top 16 bits before they are added to
            // x.
            int t = x + (Integer.reverse(c) ^ x);
            int rounds = 2;
            while (rounds-- > 0) {
                if (t + t >= t) {
                    y = t - mix ^ (mix + mix) * 7;
                } else {
                    y -= (y + t) * 151;
                }
            }
            mix += t + y;
            x = t * y + (SEED + y) * 505;
            // Each character adds 1..4 to one of six bins, chosen as a non-negative value % 6.
            hist[((Integer.rotateLeft(x, 2) ^ mix ^ y) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Distribute ints into nine hash buckets.
     *
     * @param arr input ints
     * @return bucket map
     */
    public Map<Integer, List<Integer>> bucketValues(final int[] arr) {
        int mix = SEED;
        Integer.reverse(mix);
        // A null array gives an empty map, and at most 32 values are bucketed, in forward order.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int x = 901213486;
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            Integer.rotateRight(mix, x & 0x1f);
            int t = x ^ mix;
            int u = x + ((t + mix) * 911 + (Integer.reverseBytes(v) ^ t));
            // v's low five bits choose the shift, and t * v wraps at 32 bits.
            mix -= (mix << (v & 0x1f)) - t * v;
            x = u + Integer.rotateRight(t, u & 0x1f);
            // Clearing the sign bit before % 9 keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(x, 15) + t ^ mix) & 0x7fffffff) % 9;
            List<Integer> l = out.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                out.put(bucket, l);
            }
            // The list stores v ^ t, which is reversible with the same t, not v itself.
            l.add(v ^ t);
        }
        return out;
    }

    /**
     * Find the last index whose transformed state equals the target, else -1.
     *
     * @param ints   input ints
     * @param target target int
     * @return index or -1
     */
    public int findIndex(final int[] ints, final int target) {
        // target seeds x and is also the value compared below, so the same array can match at
        // different indexes for different targets.
        int x = SEED ^ target;
        int z = 901213693;
        int y = Integer.bitCount(x) ^ 0x35b76dfd;

        int len = ints == null ? 0 : Math.min(ints.length, 32);
        int found = -1;
        // The loop does not stop at a match; a later match overwrites found, so the last matching
        // index wins. With no match, or a null or empty array, -1 is returned, and a match at
        // index 40 is never seen because only 32 elements are read.
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            int sub = 3;
            while (sub-- > 0) {
                y = (x + x) * 107 + (SEED * x - Integer.rotateLeft(y, x & 0x1f));
            }
            y -= y - SEED;
            z = z + ((z | x) ^ z & 0xd7) + (y * y - Integer.rotateLeft(x, v & 0x1f));

            // Parses as (rotl(z, 13) - y) ^ x, compared with target.
            if ((Integer.rotateLeft(z, 13) - y ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Bucket integers into nine sorted buckets based on a mixed hash.
     *
     * @param arr input ints
     * @return bucket map ordered by bucket
     */
    public Map<Integer, List<Integer>> bucketSorted(final int[] arr) {
        int mix = SEED;
        int x = 901212877;
        int y = Integer.reverseBytes(mix) ^ 0x35b76acd;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // The TreeMap keeps bucket keys ascending, so 0 comes before 8 whatever the order of
        // arrival. Only the keys are ordered; each list keeps values in arrival order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            mix ^= Integer.rotateRight(x, mix & 0x1f);
            y -= (mix | x) ^ mix & 0x60;
            int z = x - (x >>> (mix & 0x1f));
            int q = 4;
            while (q-- > 0) {
                // Four passes; each adds y, v and a second z to z, then xors y with a rotation of
                // itself by its own low five bits.
                z = z + y + (z + v);
                y ^= Integer.rotateLeft(y, y & 0x1f);
            }
            x = z + ((z ^ mix) - y * v);

            // Clearing the sign bit before % 9 keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(x, 24) ^ mix ^ y) & 0x7fffffff) % 9;
            List<Integer> l = out.get(Integer.valueOf(bucket));
            if (l == null) {
                l = new ArrayList<>();
                out.put(Integer.valueOf(bucket), l);
            }
            l.add(v ^ y);
        }
        return out;
    }

    /**
     * Mix two ints into a long: gcd of two derived values, xor-folded.
     *
     * @param a a
     * @param b b
     * @return long hash
     */
    public long pairHashLong(final int a, final int b) {
        int mixed = a ^ b ^ SEED;
        int x = Integer.reverseBytes(mixed) ^ 0x35b76aad;
        int y = mixed + Integer.rotateLeft(x, 13);
        // Parses as constant ^ ((x >>> (x & 0x1f)) + 110011).
        int t = 0x35b76aad ^ (x >>> (x & 0x1f)) + 110011;
        int u = t ^ x + t - (x << (y & 0x1f));
        int w = (y - (Integer.highestOneBit(a) ^ x)) * SEED ^ (u + a) * 991;

        int m = 3;
        // Runs three times. The test SEED * u < x is rechecked each pass; only the first branch
        // changes x.
        do {
            if (SEED * u < x) {
                x ^= (w ^ u) + (w << (u & 0x1f));
            } else {
                w = u + u - (w + u);
            }
        } while (--m > 0);

        // Both p and q are at least 1 after the long-widened Math.abs and the + 1, so the gcd loop
        // never divides by zero.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm: p ends as gcd(p, q)
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int fold is sign-extended to long, so a negative fold flips the gcd's 32 high bits.
        return p ^ (w ^ Integer.rotateLeft(u, 11) ^ x);
    }

    /**
     * Mix ints, then sort the mixed values.
     *
     * @param arr  input ints
     * @param desc whether to sort descending
     * @return sorted mixed ints
     */
    public int[] sortInts(final int[] arr, final boolean desc) {
        int mix = SEED;
        int x = 0x35b76af7 ^ Integer.reverse(mix);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mm = x ^ mix;
            int u = mix - Integer.rotateLeft(mix, x & 0x1f);
            // Only v's low five bits shift u here, and v enters the state nowhere else.
            int shift = v & 0x1f;
            int w = x ^ u >> shift;
            int sq = u ^ ((mm | u) ^ mm & 0xae);
            for (int t = 0; t < 4; t++) {
                sq -= sq - mm + (w ^ w);
                mm += ((w | mm) ^ w & 0x95) - (mm + w);
            }
            mix = sq - (mm - sq + (sq - sq));
            // The rotated mm is compared signed with 23, so any negative rotation takes the first
            // branch.
            if (Integer.rotateLeft(mm, w & 0x1f) <= 23) {
                int r = w + Integer.rotateRight(mm, shift);
                x = Integer.rotateRight(r, r & 0x1f);
            } else {
                x = w - ((w | mix) ^ w & 0x2ca);
            }

            out[i] = Integer.rotateLeft(mm, 25) ^ mix ^ x;
        }

        // insertion sort
        for (int a = 1; a < len; a++) {
            // Insertion sort: out[0..a-1] is already ordered, and key moves left past every larger
            // element, or every smaller one when desc is true. The strict comparison keeps equal
            // values in place. Example, ascending [5, 2, 9]: key 2 shifts 5 right, giving [2, 5,
            // 9], and then key 9 stays.
            int key = out[a];
            int b = a - 1;
            while (b >= 0 && (desc ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            // b + 1 is the first slot after every element that must stay before key.
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Byte-wise mix of arr with extra seeded vector ops.
     *
     * @param arr    bytes
     * @param rndInt int seed
     * @return bytes
     */
    public byte[] mixBytesSeeded(final byte[] arr, final int rndInt) {
        int x = rndInt ^ SEED;
        int z = 901213678;
        int y = Integer.reverse(x) ^ 0x35b76dee;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            for (int q = 0; q < 4; q++) {
                y += Integer.rotateLeft(z, x & 0x1f);
            }
            int z2 = y ^ z + z;
            int q = 4;
            // Four passes; each changes z2 or z, and the comparison is redone with the updated
            // values.
            while (q-- > 0) {
                if (Integer.rotateRight(x, z2 & 0x1f) < z) {
                    z2 += (Integer.reverseBytes(x) ^ z2) + (z2 ^ x);
                } else {
                    z ^= z2 * z2;
                }
            }

            // b is sign-extended in x + b, so a byte of -1 subtracts 1.
            int n = z + ((x + b) * 883 + Integer.rotateLeft(x, z & 0x1f));
            z = n + (x ^ n);
            // Parses as ((z2 - (z2 ^ x) + b) * 909) ^ (z << (x & 0x1f)).
            y = (z2 - (z2 ^ x) + b) * 909 ^ z << (x & 0x1f);

            // Only the low 8 bits of (rotl(z, 23) - y) ^ x are kept.
            out[i] = (byte) (Integer.rotateLeft(z, 23) - y ^ x);
        }
        return out;
    }

    /**
     * Split up to 64 characters of a text, read from the end, into chunks.
     *
     * @param arr text
     * @return chunks in order
     */
    public List<String> splitChunks(String arr) {
        int x = SEED;
        int y = 901213563;
        int z = Integer.reverseBytes(x) ^ 0x35b76d7b;

        String str = arr == null ? "" : arr;
        // The first n characters are read from index n - 1 down to 0. Joined in order, the chunks
        // give that prefix reversed; for example, "abc" splits into pieces of "cba".
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int j = 4;
            while (j-- > 0) {
                if (z - z >= j) {
                    y ^= z - x - (y >>> (z & 0x1f));
                } else {
                    y += Integer.lowestOneBit(y) ^ z;
                }
            }

            Integer.reverse(c);
            Integer.rotateRight(x, 1);
            // x and z keep their starting values for the whole loop. y is rebuilt here from x and
            // c, so whether a chunk ends after c depends only on c and SEED.
            y = (Integer.bitCount(x) ^ x) + (Integer.lowestOneBit(SEED) ^ x) + (x << (c & 0x1f));
            cur.append(c);
            // A chunk ends after c when bits 1 and 2 of rotl(y, 4) ^ x ^ z are both clear.
            if (((Integer.rotateLeft(y, 4) ^ x ^ z) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the final piece that ended without a cut, so no character read is lost; a null or
        // empty text gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Chain-mix bytes by combining each byte with an evolving state.
     *
     * @param arr  input array
     * @param seed seed
     * @return mixed output
     */
    public byte[] mixBytesChain(final byte[] arr, final int seed) {
        int x = seed ^ SEED;
        int z = 901212983;
        int y = Integer.bitCount(x) ^ 0x35b76b37;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            x ^= y + y;
            y ^= z ^ z;
            int t = z + z * y + (b + x) * 823;
            // Two passes; each folds t into y, then adds x shifted left by y's low five bits to t.
            for (int qq = 0; qq < 2; qq++) {
                // Parses as y -= (y - t) ^ (x ^ t).
                y -= y - t ^ (x ^ t);
                t += x << (y & 0x1f);
            }
            z = (x + x) * 297 + SEED * y;

            // Only the low 8 bits of rotl(z, 15) ^ x ^ y are kept.
            out[i] = (byte) (Integer.rotateLeft(z, 15) ^ x ^ y);
        }
        return out;
    }

    /**
     * Deterministic single-int mix producing highly-mixed result.
     *
     * @param input input value
     * @return mixed int
     */
    public int mixIntOnce(final int input) {
        int x = input ^ SEED;
        int y = Integer.bitCount(x) ^ 0x35b76c82;
        // Parses as (y * constant) ^ (highestOneBit(SEED) ^ y).
        int z = y * 901213314 ^ (Integer.highestOneBit(SEED) ^ y);
        int t = 901213314 - ((z | 0x35b76c82) ^ z & 0xbd)
                - (((x | SEED) ^ x & 0x3c8) - (x >> (z & 0x1f)));
        int u = (t + z) * 417;
        int w = t ^ SEED * u - ((z | t) ^ z & 0x343);

        // When the first branch runs it changes only u, so the test repeats with the same z and w
        // and that branch runs all three times. The else branch changes z, so the next pass can
        // switch branches.
        for (int ii = 0; ii < 3; ii++) {
            if ((z + w) * 369 < z) {
                u -= (w ^ z) + (SEED + z);
            } else {
                z ^= ((z | w) ^ z & 0x6b) + (SEED + w) * 701;
            }
        }
        // The fold is u ^ rotl(w, 8) ^ z.
        return u ^ Integer.rotateLeft(w, 8) ^ z;
    }

    /**
     * Build a 12-bin histogram of a text, read from the end.
     *
     * @param input text
     * @return histogram bins
     */
    public int[] tallyChars(final String input) {
        int mix = SEED;
        int x = 901213128;
        int y = Integer.reverse(mix) ^ 0x35b76bc8;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = x ^ (y + mix) * 397;
            int u;
            // t ^ mix is compared signed with y to choose how u and t are built.
            if ((t ^ mix) >= y) {
                int lowBit = Integer.lowestOneBit(SEED) ^ y;
                int w = t + mix;
                u = y + (lowBit ^ w);
                t -= w;
            } else {
                u = y ^ ((t | mix) ^ t & 0x18c) + (y << (y & 0x1f));
            }
            y = u - (c + t + (u + mix) * 707);
            // y >> (y & 0x1f) is arithmetic, so a negative y adds a negative term.
            x = t + (y >> (y & 0x1f));
            // rotl(x, 31) equals rotating right by 1. Each character adds 1..4 to one of the 12
            // bins.
            bins[((Integer.rotateLeft(x, 31) ^ mix ^ y) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Alternative single-int mix.
     *
     * @param input input value
     * @return mixed int
     */
    public int mixIntAlt(final int input) {
        // x sees only the bit count (0..32) of SEED ^ input; the input enters again through its
        // low five bits and the comparisons below.
        int x = Integer.bitCount(SEED ^ input) ^ 0x35b76bad;
        int y = x + x;
        int z = y * 151;
        int shift = input & 0x1f;
        int t = 901213101 + (-1355775221 * y ^ Integer.rotateLeft(901213101, shift));
        int u;
        // y * 651 wraps, and the result is compared signed with the raw input.
        if (y * 651 > input) {
            z += Integer.rotateRight(t, shift);
            u = t >>> (x & 0x1f);
        } else {
            u = input * t + ((t | t) ^ t & 0x66) ^ x;
        }
        Integer.rotateLeft(z, SEED & 0x1f);
        // Two passes; each subtracts SEED ^ t ^ ((u + t) * 393) from u.
        for (int r = 0; r < 2; r++) {
            u -= SEED ^ t ^ (u + t) * 393;
        }
        // Parses as (u * t) ^ (rotl(t, 24) - u).
        return u * t ^ Integer.rotateLeft(t, 24) - u;
    }

    /**
     * Mix ints, then sort the mixed values.
     *
     * @param arr  ints
     * @param desc whether descending
     * @return new array of ints
     */
    public int[] mixIntsSorted(final int[] arr, final boolean desc) {
        int mix = SEED;
        int x = 901212816;
        int y = Integer.bitCount(mix) ^ 0x35b76a90;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            mix += Integer.rotateLeft(x, y & 0x1f);
            // Parses as ((mix | y) ^ (mix & 0x259)) >= 12, a signed comparison.
            if (((mix | y) ^ mix & 0x259) >= 12) {
                int t = y + v;
                mix = t ^ t;
            } else {
                y ^= Integer.rotateLeft(mix, v & 0x1f);
            }
            int u = Integer.reverseBytes(y) ^ mix;
            y ^= u + ((mix | SEED) ^ mix & 0x2fb);
            // Parses as x ^ (mix - SEED) ^ ((v | y) ^ (y & 0xe8)).
            x = x ^ mix - SEED ^ ((v | y) ^ y & 0xe8);
            res[i] = Integer.rotateLeft(x, 22) - y ^ mix;
        }
        // insertion sort
        for (int a = 1; a < len; a++) {
            // Same insertion sort as sortInts: ascending unless desc is true, with equal values
            // left in their current order.
            int key = res[a];
            int b = a - 1;
            while (b >= 0 && (desc ? (res[b] < key) : (res[b] > key))) {
                res[b + 1] = res[b];
                b--;
            }
            res[b + 1] = key;
        }
        return res;
    }

    /**
     * Mix an int array element by element.
     *
     * @param arr ints
     * @return mixed ints
     */
    public int[] mixIntArray(final int[] arr) {
        int mix = SEED;
        int x = Integer.reverseBytes(mix) ^ 0x35b76d89;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (mix + x) * 255 + (901213577 - SEED);
            // v enters the state only here, as (v | constant) ^ 9.
            int u = t - (((v | 0x35b76d89) ^ 9) + (Integer.reverseBytes(901213577) ^ t));
            // Parses as u ^ (u >>> 9), which folds the top bits down; for example, 0x80000000 >>>
            // 9 is 0x00400000.
            int w = u ^ u >>> 9;
            mix = w + ((SEED + w) * 189 + x * x);
            x -= 1721302197;
            int rounds = 2;
            while (rounds-- > 0) {
                x ^= 901213577 + x ^ ((mix | SEED) ^ mix & 0x2b4);
                mix <<= SEED & 0x1f;
            }

            out[i] = Integer.rotateLeft(901213577, 5) + x ^ mix;
        }
        return out;
    }

    /**
     * Mix a byte array with a seed.
     *
     * @param input bytes
     * @param seed  seed
     * @return mixed bytes
     */
    public byte[] maskBytes(final byte[] input, final int seed) {
        int x = seed ^ SEED;
        int y = 0x35b76b21 ^ Integer.bitCount(x);
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = input[idx];
            // (x | x) is x, so t is x with bits 1 and 9 (mask 0x202) cleared.
            int t = (x | x) ^ x & 0x202;
            int u = t - ((t ^ y) + (x >>> (x & 0x1f)));
            int w = x | u;
            // Three passes, each subtracting u * u from y.
            for (int r = 0; r < 3; r++) {
                y -= u * u;
            }
            int p = (u << (u & 0x1f)) + (u & 0x388 ^ w);
            // Parses as (y * u + (u ^ b)) ^ (x * p - (x >>> (b & 0x1f))).
            y = y * u + (u ^ b) ^ x * p - (x >>> (b & 0x1f));
            int rounds = 1;
            // The body runs once.
            while (rounds-- > 0) {
                x -= Integer.rotateRight(x, SEED & 0x1f);
                p ^= Integer.highestOneBit(SEED);
            }
            // Only the low 8 bits of (rotl(p, 6) - y) ^ x are kept.
            out[idx] = (byte) (Integer.rotateLeft(p, 6) - y ^ x);
        }
        return out;
    }

    /**
     * Cumulative longs: each entry is the running total after the element.
     *
     * @param arr ints
     * @return running totals
     */
    public long[] cumulativeLongs(final int[] arr) {
        int mix = SEED;
        Integer.reverseBytes(mix);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] cum = new long[len];
        int x = 901213217;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w = x + v - (x - x);
            int t = mix ^ mix - SEED - Integer.rotateLeft(mix, SEED & 0x1f);
            int u;
            // Both sides are signed ints, and the rotation distance comes from t's own low five
            // bits.
            if (Integer.rotateLeft(t, t & 0x1f) < w) {
                u = t ^ (x ^ Integer.lowestOneBit(t)) - (Integer.reverseBytes(SEED) ^ t);
                x = v + w;
            } else {
                u = w * x + (Integer.highestOneBit(v) ^ x);
            }
            int p = w + (Integer.rotateLeft(w, u & 0x1f) - (x + x) * 479);
            int jj = 2;
            do {
                mix = Integer.rotateRight(x, x & 0x1f);
            } while (--jj > 0);
            // Each packed long is subtracted, so cum[i] is minus the sum of the first i + 1 packed
            // values, and it wraps silently on long overflow. The low word is masked so that a
            // negative x does not sign-extend into the high half.
            acc -= ((long) (Integer.rotateLeft(x, 21) ^ mix ^ p) << 32) ^ (x & 0xffffffffL);
            cum[i] = acc;
        }
        return cum;
    }

    /**
     * Cumulative longs, second variant; only the element count affects the
     * values.
     *
     * @param arr ints
     * @return running totals
     */
    public long[] cumulativeLongsAlt(final int[] arr) {
        int mix = SEED;
        int x = 901212794;
        int y = Integer.reverseBytes(mix) ^ 0x35b76a7a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] cum = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            y = Integer.rotateLeft(x, x & 0x1f) - (y + SEED) * 507;
            int rounds = 3;
            // Three passes with rounds equal to 2, 1 and 0 inside, so x gains 2x, then x, then
            // nothing.
            while (rounds-- > 0) {
                mix -= Integer.bitCount(x) ^ x ^ ((y | x) ^ y & 0x18d);
                x += x * rounds;
            }
            int t = x - ((x + y) * 363 ^ ((x | mix) ^ x & 0x3c8));
            mix += mix - y - (y + y) * 713;
            x = t ^ (Integer.reverse(t) ^ t);

            // The running total follows cumulativeLongs: each step subtracts a long whose high
            // word is (rotl(x, 31) + y) ^ mix and whose low word is unsigned x.
            acc -= ((long) (Integer.rotateLeft(x, 31) + y ^ mix) << 32) ^ (x & 0xffffffffL);
            cum[i] = acc;
        }
        return cum;
    }

    /**
     * Fold a matrix of ints (up to 16 x 16), each row read from the end.
     *
     * @param m matrix
     * @return long folding result
     */
    public long hashMatrix(final int[][] m) {
        int mix = SEED;
        int x = 901213523;
        int y = Integer.reverseBytes(mix) ^ 0x35b76d53;
        // At most 16 rows are read. Null rows are skipped without touching the state, and a null
        // matrix returns the fold of the starting values.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // A fresh two-slot array per cell; both slots are filled from the state before
                    // y changes in the loop below.
                    int[] yy = new int[2];
                    // Each row uses its own capped length, so ragged rows are allowed. Columns run
                    // from index cols - 1 down to 0.
                    int v = row[cols - 1 - j];
                    int t = y * v;
                    yy[0] = y ^ x;
                    yy[1] = (x + t) * 295;
                    // Two passes subtract terms built from yy[0] and then yy[1], in that order.
                    for (int q = 0; q < 2; q++) {
                        y -= (yy[q] + x) * 535 + (Integer.reverseBytes(SEED) ^ t);
                    }
                    int u = x ^ Integer.rotateLeft(y, v & 0x1f);
                    mix = t + ((u ^ u) + (Integer.reverseBytes(v) ^ u));
                    x = u - (u >> (u & 0x1f));
                    y = y + x - (SEED ^ mix);
                }
            }
        }
        // The high word is rotl(x, 28) ^ mix ^ y, and the low word is x masked as unsigned to
        // avoid sign extension.
        return ((long) (Integer.rotateLeft(x, 28) ^ mix ^ y) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Copy a map, turning each key into prefix + key + hex suffix.
     *
     * @param map    source map (nullable)
     * @param prefix key prefix (nullable)
     * @return new map with the original values as strings
     */
    public Map<String, String> prefixKeysAlt(final Map<String, String> map, String prefix) {
        int mix = SEED;
        int x = 901213011;
        int y = Integer.reverseBytes(mix) ^ 0x35b76b53;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            int t = x ^ Integer.highestOneBit(mix);
            int u = mix ^ ((SEED | y) ^ y & 0x20c ^ t * mix);
            int rounds = 3;
            while (rounds-- > 0) {
                // Compares (u >> (y & 0x1f)) with y. The branch is rechecked on each of the three
                // passes, with rounds equal to 2, 1 and 0 inside.
                if (u >> (y & 0x1f) != y) {
                    t += Integer.reverse(SEED) ^ t;
                } else {
                    u += (t | rounds) ^ t & 0x4c;
                }
            }
            int w = y + y;
            mix = u - w;
            int p = t + (y * y - (mix + y));
            // Exact equality of the wrapped product w * 131 with mix chooses how x is rebuilt.
            if (w * 131 == mix) {
                x = (h + mix) * 683;
            } else {
                x = p - SEED ^ p << (mix & 0x1f);
            }
            // The suffix is rotl(x, 20) ^ mix ^ y in unpadded lowercase hex. A null key or value
            // becomes "null", and a repeated built key keeps the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 20) ^ mix ^ y),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combine two ints into one.
     *
     * @param a int a
     * @param b int b
     * @return combined int
     */
    public int combineInts(final int a, final int b) {
        // mixed is symmetric in a and b, but a is also used alone in u, so argument order can
        // matter.
        int mixed = b ^ a ^ SEED;
        int x = Integer.bitCount(mixed) ^ 0x35b76ae3;
        int y = 901212899 + ((SEED ^ mixed) - (mixed + 901212899) * 763);
        int t = x ^ (y ^ x);
        int u = y - ((y ^ t) + (a + y));
        int s;
        // Precedence multiplies first: ((t + t) * 925) & 3.
        switch ((t + t) * 925 & 3) {
            case 0:
                s = mixed + mixed ^ mixed;
                break;
            case 1:
                s = (t ^ mixed) + mixed;
                break;
            default:
                s = (mixed >>> (u & 0x1f)) + (mixed + mixed);
                break;
        }
        // Parses as ((s | t) ^ (s & 0x45)) ^ (u * u) ^ t.
        int p = (s | t) ^ s & 0x45 ^ u * u ^ t;
        // derive output from a few mixes
        return s ^ Integer.rotateLeft(u - (Integer.bitCount(s) ^ s ^ s + u), 17) + p;
    }

    /**
     * Fold a long array into a long; only the element count affects the result.
     *
     * @param arr longs
     * @return folded long
     */
    public long hashLongs(final long[] arr) {
        int mix = SEED;
        int x = 901213680;
        int y = Integer.bitCount(mix) ^ 0x35b76df0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are read from last to first within the first 32.
            long v = arr[len - 1 - i];
            int t = (Integer.bitCount(x) ^ mix) + Integer.rotateLeft(mix, x & 0x1f);
            y = x + x;

            int q = 3;
            // Runs three times, each pass rebuilding y from t and then updating t.
            do {
                y = t * SEED - y * SEED;
                t += (t | y) ^ t & 0x291 ^ Integer.rotateRight(t, t & 0x1f);
            } while (--q > 0);

            mix = x - x ^ Integer.rotateLeft(x, y & 0x1f) ^ t;
            x ^= (y + x) * 625;
        }
        // The high word is (rotl(x, 29) + y) ^ mix, and the low word is x masked as unsigned.
        return ((long) (Integer.rotateLeft(x, 29) + y ^ mix) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Copy a map, turning each key into prefix + key + hex suffix.
     *
     * @param map    source map (nullable)
     * @param prefix key prefix (nullable)
     * @return new map with the original values as strings
     */
    public Map<String, String> prefixKeysRotated(final Map<String, String> map, String prefix) {
        int mix = SEED;
        int x = 901213035;
        int y = Integer.reverse(mix) ^ 0x35b76b6b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // shift comes from mix at the start of each entry and is reused for both rotations
            // below.
            int shift = mix & 0x1f;
            int t = x ^ (x + x) * 269 + (x >> shift);
            Integer.rotateRight(y, shift);
            for (int r = 0; r < 2; r++) {
                t ^= mix * t;
            }
            int rounds = 2;
            int rotated = Integer.rotateLeft(mix, shift);
            x = t ^ (Integer.rotateLeft(y, SEED & 0x1f) ^ rotated - t);
            do {
                // Parses as ((x | rounds) ^ (x & 0x26b)) <= 21. The do-while runs twice, with
                // rounds equal to 2 and then 1.
                if (((x | rounds) ^ x & 0x26b) <= 21) {
                    x -= x + rotated;
                } else {
                    x += y * y;
                }
            } while (--rounds > 0);
            mix = (SEED + x) * 397;
            // The suffix is (rotl(x, 10) - y) ^ mix in unpadded lowercase hex, and the state
            // carries to the next entry.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 10) - y ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combine two ints into one.
     *
     * @param a int a
     * @param b int b
     * @return combined int
     */
    public int combinePair(final int a, final int b) {
        int mixed = b ^ a ^ SEED;
        int x = Integer.bitCount(mixed) ^ 0x35b76c7a;
        int y = 901213306 + (x + mixed) * 735;
        int t = x + ((x + a) * 453 - (mixed + SEED) * 973);
        int u;
        // SEED * t wraps, so the branch follows the 32-bit product.
        if (SEED * t <= 15) {
            u = Integer.rotateLeft(t, y & 0x1f) ^ mixed * mixed;
            y -= u * y ^ u - y;
        } else {
            u = t - ((mixed | y) ^ mixed & 0x325);
        }
        // Parses as rotl(y - (a + mixed), 4) ^ mixed ^ u.
        return Integer.rotateLeft(y - (a + mixed), 4) ^ mixed ^ u;
    }

    /**
     * Mix ints, then selection-sort the mixed values.
     *
     * @param arr  ints
     * @param desc whether descending
     * @return sorted mixed ints
     */
    public int[] selectionSortMixed(final int[] arr, final boolean desc) {
        int mix = SEED;
        int x = 901213140;
        int y = Integer.reverseBytes(mix) ^ 0x35b76bd4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            x -= (y + y) * 97 - (y - v);
            y -= x - y;
            int shift = mix & 0x1f;
            Integer.rotateLeft(y, shift);
            for (int r = 0; r < 4; r++) {
                y += Integer.rotateRight(y, x & 0x1f) - (SEED + x);
            }
            // (v ^ y) & 3 is 0..3; values 2 and 3 both take the default branch.
            switch ((v ^ y) & 3) {
                case 0:
                    x ^= mix ^ y ^ (y + y) * 995;
                    break;
                case 1:
                    mix += Integer.highestOneBit(SEED) ^ y ^ x - mix;
                    break;
                default:
                    y -= (x << shift) - (x - x);
                    break;
            }
            mix -= SEED ^ mix;
            res[i] = Integer.rotateLeft(x, 19) ^ mix ^ y;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Selection sort: each pass finds the smallest value in res[i..len-1], or the largest
            // when desc is true, and swaps it into slot i. Only a strict improvement moves best,
            // so the earliest of equal values is chosen. Example, ascending [4, 1, 3]: the first
            // pass gives [1, 4, 3] and the second gives [1, 3, 4].
            int best = i;
            for (int k = i + 1; k < len; k++) {
                if (desc ? res[k] > res[best] : res[k] < res[best]) {
                    best = k;
                }
            }
            // When best == i this swap leaves the array unchanged.
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Distribute ints, read from the end, into fifteen hash buckets.
     *
     * @param arr input ints
     * @return bucket map
     */
    public Map<Integer, List<Integer>> bucketReversed(final int[] arr) {
        int mix = SEED;
        int x = 901213506;
        int y = Integer.bitCount(mix) ^ 0x35b76d42;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // The first len ints are read from last to first.
            int v = arr[len - 1 - i];
            int t = mix ^ (Integer.bitCount(x) ^ y) - (mix - SEED);
            int u = t - Integer.rotateLeft(y, t & 0x1f);
            mix = u - (y ^ v ^ u * y);
            for (int r = 0; r < 2; r++) {
                // Parses as x ^ (y * y + (reverseBytes(x) ^ y)). Two passes, with r equal to 0 and
                // then 1 in the next line.
                int w = x ^ y * y + (Integer.reverseBytes(x) ^ y);
                x = w + ((w | r) ^ w & 0xae);
            }
            int p = y - y + (y ^ mix);
            y = p - ((p >>> (p & 0x1f)) - (x ^ x));
            // Clearing the sign bit before % 15 keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(x, 14) - y ^ mix) & 0x7fffffff) % 15;
            List<Integer> l = out.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                out.put(bucket, l);
            }
            // Lists keep insertion order and store v ^ y rather than v.
            l.add(v ^ y);
        }
        return out;
    }

    /**
     * Distribute ints, read from the end, into eight sorted buckets.
     *
     * @param arr input ints
     * @return bucket map ordered by bucket
     */
    public Map<Integer, List<Integer>> bucketSortedReversed(final int[] arr) {
        int mix = SEED;
        int x = 901213280;
        int y = Integer.reverse(mix) ^ 0x35b76c60;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reads backward like bucketReversed, but into a TreeMap, so the bucket keys 0..7 come
            // out in ascending order.
            int v = arr[len - 1 - i];
            int t = x ^ Integer.highestOneBit(x);
            int u = t - (mix << (t & 0x1f));
            int w = mix - (mix ^ y) ^ u;
            mix = w ^ w;
            switch ((mix + y) & 3) {
                case 0:
                    mix = (y + v) * 773;
                    break;
                case 1:
                    u += u + u;
                    break;
                default:
                    u -= mix - v ^ mix * mix;
                    break;
            }
            if (u * y == 8) {
                y ^= (mix ^ mix) - ((SEED | y) ^ y & 0x39e);
                x = (y + y) * 577;
            } else {
                int p = u + mix;
                x = u + (p ^ p * 35);
            }
            // Clearing the sign bit before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(x, 11) - y ^ mix) & 0x7fffffff) % 8;
            List<Integer> l = out.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                out.put(bucket, l);
            }
            l.add(v ^ y);
        }
        return out;
    }

    /**
     * Fold a long array into a long.
     *
     * @param arr longs
     * @return folded long
     */
    public long foldLongs(final long[] arr) {
        int mix = SEED;
        int x = 901212958;
        int y = Integer.bitCount(mix) ^ 0x35b76b1e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Xors the high word into the low word and keeps 32 bits, the same fold Long.hashCode
            // uses; for example, 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int t = (mix + y) * 555 ^ ((x | folded) ^ x & 0x2df);
            Integer.rotateLeft(y, SEED & 0x1f);
            Integer.rotateRight(y, SEED & 0x1f);
            // Three passes; each rebuilds y from a rotation of x and the previous y * t.
            for (int r = 0; r < 3; r++) {
                y = Integer.rotateLeft(x, y & 0x1f) - y * t;
            }
            int u = x ^ y - SEED;
            y ^= (u + y) * 719 + Integer.rotateLeft(u, u & 0x1f);
            int w = (u ^ Integer.highestOneBit(u)) + (y + t);
            // The comparison with the folded input is signed.
            if ((Integer.highestOneBit(w) ^ y) > folded) {
                int p = Integer.highestOneBit(w) ^ t;
                x = p + (t >>> (p & 0x1f));
            } else {
                x = w ^ (w + y) * 599;
            }
            mix = t - ((y | x) ^ y & 0x22b ^ ((x | t) ^ x & 0x17c));
        }
        // The high word is (rotl(x, 7) + y) ^ mix, and the low word is x masked as unsigned.
        return ((long) (Integer.rotateLeft(x, 7) + y ^ mix) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Copy a map, turning each key into prefix + key + hex suffix.
     *
     * @param map    source map (nullable)
     * @param prefix key prefix (nullable)
     * @return new map with the original values as strings
     */
    public Map<String, String> prefixKeysMixed(final Map<String, String> map, String prefix) {
        int mix = SEED;
        int x = 901213124;
        int y = Integer.reverseBytes(mix) ^ 0x35b76bc4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            int t = x + (x + y ^ (x + mix) * 903);
            Integer.rotateLeft(mix, h & 0x1f);
            // Two passes, each xoring (SEED + mix) * 233 into y with the same mix.
            for (int r = 0; r < 2; r++) {
                y ^= (SEED + mix) * 233;
            }
            // Three passes, each adding to mix and then rebuilding t from itself.
            for (int r = 0; r < 3; r++) {
                mix += Integer.bitCount(SEED) ^ t;
                t ^= (t << (t & 0x1f)) - (SEED + t) * 607;
            }
            int u = ((y | mix) ^ y & 0x35) + ((h | mix) ^ mix & 0x10b);
            y -= y - u;
            x = u - (Integer.rotateLeft(u, y & 0x1f) + mix * y);
            // The suffix is rotl(x, 15) ^ mix ^ y in unpadded lowercase hex, and x, y and mix
            // carry to the next entry.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 15) ^ mix ^ y),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Distribute ints, read from the end, into fifteen hash buckets.
     *
     * @param arr input ints
     * @return bucket map
     */
    public Map<Integer, List<Integer>> bucketByReversedBytes(final int[] arr) {
        int mix = SEED;
        int x = 0x35b76a46 ^ Integer.bitCount(mix);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            // reverseBytes swaps the byte order, so 0x11223344 becomes 0x44332211.
            int t = Integer.reverseBytes(v) ^ mix;
            mix = (mix + SEED) * 31 ^ (x ^ t);
            int u = x - (x + v);
            for (int r = 0; r < 4; r++) {
                // If (lowestOneBit(SEED) ^ mix) <= u, u is xored with t + v - t * t; otherwise
                // with bitCount(mix) ^ t ^ (u * r). r is 0..3, so on the first pass u * r is 0.
                u ^= (Integer.lowestOneBit(SEED) ^ mix) <= u ? t + v - t * t : Integer.bitCount(mix) ^ t ^ u * r;
            }
            x = u - ((u ^ mix) + (u + u) * 879);
            // Clearing the sign bit before % 15 keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(t, 17) - x ^ mix) & 0x7fffffff) % 15;
            List<Integer> l = out.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                out.put(bucket, l);
            }
            // Stores v ^ x, using the x just computed for this element.
            l.add(v ^ x);
        }
        return out;
    }

    /**
     * Fold a matrix of ints (up to 16 x 16) into a long.
     *
     * @param m matrix
     * @return long fold
     */
    public long hashMatrixMixed(final int[][] m) {
        int mix = SEED;
        int x = 901213427;
        int y = Integer.reverse(mix) ^ 0x35b76cf3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                // Unlike hashMatrix, columns are read forward; each row is capped at 16 columns,
                // and null rows are skipped.
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    mix -= (x | y) ^ x & 0xe3;
                    for (int kk = 0; kk < 3; kk++) {
                        // Three passes; each compares x * y with mix again, after the previous
                        // pass has changed y or x.
                        if (x * y != mix) {
                            y = x + x ^ mix * v;
                        } else {
                            x -= (Integer.highestOneBit(mix) ^ y) + (y >>> (x & 0x1f));
                        }
                    }
                    x ^= y - y ^ ((x | v) ^ x & 0x280);
                    y *= x;
                    switch ((y ^ y) & 3) {
                        case 0:
                            mix ^= mix ^ y;
                            break;
                        case 1:
                            mix = Integer.rotateLeft(x, x & 0x1f) - v * y;
                            break;
                        case 2:
                            mix += mix + x;
                            break;
                        default:
                            y += (Integer.reverseBytes(mix) ^ mix) + (SEED + x) * 531;
                            break;
                    }
                }
            }
        }
        // The high word is rotl(x, 30) ^ mix ^ y, and the low word is x masked as unsigned.
        return ((long) (Integer.rotateLeft(x, 30) ^ mix ^ y) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Scale each of up to 32 doubles by a factor derived from its bits.
     *
     * @param doubles input array (nullable)
     * @return mixed doubles
     */
    public double[] mixDoublesSeeded(final double[] doubles) {
        int mix = SEED;
        int x = 901213635;
        int y = Integer.reverseBytes(mix) ^ 0x35b76dc3;
        int len = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int vb = (int) Double.doubleToLongBits(doubles[i]);
            int q = 4;
            // Four passes; each updates y from mix and vb, then mix from x and y.
            do {
                y -= (mix + vb) * 269 + (mix ^ x);
                mix ^= x - y - ((y | x) ^ y & 0x2b8);
            } while (--q > 0);
            x = y - SEED;
            int u = x + x + (y ^ Integer.reverse(vb));
            // The value after the unsigned shift and the mask is 0..3; values 2 and 3 take the
            // default branch.
            switch ((mix >>> (vb & 0x1f)) & 3) {
                case 0:
                    mix ^= mix + vb;
                    break;
                case 1:
                    x = mix + u + ((mix | mix) ^ mix & 0x3d1);
                    break;
                default:
                    mix += SEED ^ u;
                    break;
            }
            mix -= u - SEED;
            y = (x ^ vb) + u;
            // The scaling follows mixDoubles: a factor of ((rotl(x, 1) ^ mix ^ y) & 0x7f) + 1, in
            // 1..128, divided by |y| + 1.
            out[i] = doubles[i] * (((Integer.rotateLeft(x, 1) ^ mix ^ y) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Count trimmed strings with a short hex fingerprint appended.
     *
     * @param arr strings
     * @return map
     */
    public Map<String, Integer> countHashedTokens(final String[] arr) {
        int mix = SEED;
        int x = 901213642;
        int y = Integer.reverse(mix) ^ 0x35b76dca;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            int t = mix - ((y | x) ^ y & 0x2b9 ^ y + h);
            y = Integer.rotateLeft(y, y & 0x1f) ^ (Integer.bitCount(t) ^ x);
            mix = t - (t << (SEED & 0x1f));
            int u = Integer.bitCount(x) ^ mix;
            // u + u == u holds only when u is 0, so the first branch runs only then.
            if (u + u == u) {
                x = u + (Integer.reverse(h) ^ mix) ^ (h ^ y);
            } else {
                x = u + (mix >> (h & 0x1f));
            }

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 22) ^ mix ^ y) & 0x1f);
            // The key is the trimmed text plus ((rotl(x, 22) ^ mix ^ y) & 0x1f) in hex. Counts
            // grow only when the same text meets the same suffix.
            Integer cur = m.get(key);
            if (cur == null) {
                m.put(key, 1);
            } else {
                m.put(key, cur + 1);
            }
        }
        return m;
    }

}
