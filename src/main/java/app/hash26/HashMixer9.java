/*
 * Deterministic mixers that turn ints, int pairs, long and int arrays, matrices, strings, bytes
 * and string maps into hashes, scrambled copies, bucket counts or value sequences. Each method
 * starts a few local int registers from the public seed field and its arguments, runs fixed rounds
 * of xor, add, multiply, shift and rotate steps, then folds the registers into its result. Methods
 * keep no state between calls and never write seed, so a result depends only on seed and the
 * arguments, apart from mixSeed, which also goes through Mixer. Null inputs act as empty, and
 * strings, arrays and matrices are cut to fixed caps before mixing.
 */
package app.hash26;

import app.hash40.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, longs, strings, bytes and maps, driven by {@link #seed}.
 */
public final class HashMixer9 {

    public final long key;
    /**
     * Starting value for every method's registers; it is public and mutable, and each method reads
     * it during the call, so changing it between calls changes all later outputs for the same
     * arguments.
     */
    public int seed = 986272;

    /**
     * Only sets key; seed keeps its field initializer.
     */
    public HashMixer9() {
        key = 932794080L;
    }

    /**
     * Hashes one int: seed is xored in, the value is rotated by the low five bits of x, then four
     * rounds either fold the registers into a by a multiply-subtract or xor them into b, depending
     * on a signed comparison.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        Integer.reverseBytes(a);
        // Rotation by x & 31 means x = 37 rotates a by 5 bits before the constant offset is added.
        int b = 932794236 + Integer.rotateLeft(a, x & 31);
        int c = b + b;
        for (int i = 4; i > 0; i--) {
            // The comparison is signed, so the branch depends on sign as well as magnitude and may
            // change from round to round as a and b move; i reaches the test only through b | i.
            if (((b | i) ^ (b & 0x25A)) < a) {
                a -= (c + a) * 345 - (Integer.highestOneBit(x) ^ a);
            } else {
                b ^= c + a;
            }
        }
        int d = a + (Integer.rotateRight(c, a & 31) - (c - seed));
        // Additive operators bind tighter than ^, so the result is (rotateLeft(b, 2) - c) ^ d.
        return Integer.rotateLeft(b, 2) - c ^ d;
    }

    /**
     * Mixes a and b with seed into registers z, u and r, then takes the gcd of the two magnitudes
     * after each is raised by one low byte of the mix plus one, and xors that gcd with a final
     * mix.
     */
    public long gcdHashPair(int a, int b) {
        int t = a ^ b ^ seed;
        int bits = Integer.bitCount(t);
        int u = 932794554;
        int w = bits ^ 0x379950BA;
        // w - w is zero, so v works out to w + (w >>> (t & 31)); a shift of 0 gives 2w.
        int v = w - (w - w - (w >>> (t & 31)));
        int shift = a & 31;
        // v << shift is compared signed against t, so bits shifted into the sign position can send
        // a large v down either branch.
        if (v << shift <= t) {
            int k = v - (seed + 932794554 ^ (Integer.reverse(t) ^ 0x379950BA));
            v = k + (k - 932794554);
        } else {
            u = 932794554 - (t ^ v);
        }
        int r = v - (Integer.bitCount(seed) ^ t);
        // Two rounds feed u back into itself with a rotation by r's low five bits; t re-enters
        // each round through k | t.
        for (int i = 0; i < 2; i++) {
            int k = u - Integer.rotateRight(u, r & 31);
            u = k & 0x9D ^ (k | t);
        }
        int z = t + (r * u - Integer.rotateLeft(r, shift));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // negative, and adding (z & 0xFF) + 1 makes both operands at least 1, so gb starts
        // nonzero.
        long ga = Math.abs((long) a) + (z & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclidean GCD of the two adjusted magnitudes
        while (gb != 0) {
            // Example: ga = 12, gb = 18 steps to (18, 12), (12, 6), (6, 0), leaving 6 in ga; each
            // remainder is smaller than its divisor, so the loop ends.
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The int on the right is sign-extended when xored into the long gcd, so a negative mix
        // sets all 32 high bits; inside, + binds before ^, giving z ^ (rotateLeft(u, 6) + r).
        return ga ^ (z ^ Integer.rotateLeft(u, 6) + r);
    }

    /**
     * Hashes at most the first 16 rows and 16 columns of a matrix, skipping null rows, by feeding
     * each cell into a, b and c in row-major order; cells beyond the caps do not affect the
     * result.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x37995020;
        int c = 932794400;
        int rows = 0;
        // A null matrix leaves rows at 0, so the result comes only from the seed-derived starting
        // registers.
        if (matrix != null) {
            rows = Math.min(matrix.length, 16);
        }

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                b ^= (a ^ v) - Integer.rotateLeft(b, b & 31);
                // b >> (b & 31) is an arithmetic shift, so a negative b contributes ones from the
                // top.
                c = (a + v) * 107 - ((c + seed) * 469 + (a + a)) * seed + (b >> (b & 31));

                // The selector is two bits, 0 to 3; values 2 and 3 both fall to the default
                // branch.
                switch (a >>> (a & 31) & 3) {
                    case 0:
                        a += a - c;
                        break;
                    case 1:
                        b += a + c ^ (b ^ b);
                        break;
                    default:
                        c = a * c + ((v | c) ^ c & 0x238) ^ c;
                        break;
                }
            }
        }

        // Packs two ints into a long: the cast and shift place (rotateLeft(c, 30) + b) ^ a in the
        // high 32 bits, and masking c with 0xFFFFFFFFL stops sign extension from touching them;
        // high 1 and c = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 30) + b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 characters of input into pieces at points chosen by the mix; each
     * character is appended exactly once, so joining the returned words rebuilds that prefix, and
     * no word is empty. Null input gives an empty array.
     */
    public String[] splitHashWords(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x37994F54;
        int c = 932794196;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // ch & 31 is the shift: at 2 or more the low two bits of jump are zero and case 0
            // runs, a shift of 1 allows only cases 0 and 2, and only a shift of 0 can reach all
            // four; 'A' (65) gives 65 & 31 = 1.
            int jump = a << (ch & 31);
            switch (jump & 3) {
                case 0:
                    a = (c | c) ^ (c & 0x39A);
                    break;
                case 1:
                    b -= a - b;
                    break;
                case 2:
                    c ^= (c | a) ^ (c & 0x201);
                    break;
                default:
                    c ^= Integer.rotateLeft(c, c & 31) + (a - a);
                    break;
            }

            int t = a - (b << (b & 31) ^ (c + a));
            int u = b + (Integer.highestOneBit(ch) ^ t);

            // Four rounds rotate u by c's low five bits and feed it back into t, so each
            // character's t and u depend on the a, b and c just updated.
            for (int j = 0; j < 4; j++) {
                u = Integer.rotateRight(u, c & 31) + (t + c) * 245;
                t ^= u + c;
            }

            b = (t | c) ^ (t & 0x34) ^ t << (c & 31);
            a = (Integer.lowestOneBit(seed) ^ c) - (Integer.reverseBytes(seed) ^ c) - b * b;

            buf.append(ch);
            // A word ends after this character when bits 1 and 2 of the mix are both zero; the
            // buffer is then replaced so the next character opens a new word.
            if (((Integer.rotateLeft(c, 19) ^ a ^ b) & 6) == 0) {
                words.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes a trailing piece that no split closed; skipping an empty buffer keeps empty
        // strings out of the result.
        if (buf.length() > 0) {
            words.add(buf.toString());
        }

        return words.toArray(new String[0]);
    }

    /**
     * Hashes up to the first 32 longs in order, folding each long to an int and stirring it into
     * a, b and c; the registers carry over between elements, so order matters.
     */
    public long hashLongs(long[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x37995204;
        int c = 932794884;
        int n = 0;
        if (vals != null) {
            n = Math.min(vals.length, 32);
        }

        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // Xoring the high and low halves keeps both halves in play; 0x0000000100000002 folds
            // to 3.
            int folded = (int) (v ^ (v >>> 32));

            int d = a ^ (c + folded ^ Integer.rotateLeft(a, seed & 31));
            int e = d - (c + d) * 539;
            // Precedence groups this as b ^ (b + seed - (e ^ e)) ^ ((folded + b) * 129), since +
            // and * bind before ^.
            int f = b ^ b + seed - (e ^ e) ^ (folded + b) * 129;

            c = (b + c) * 961 ^ c ^ (f + f) * 587;
            a = f ^ Integer.rotateLeft(f, seed & 31);

            for (int k = 0; k < 2; k++) {
                a = c ^ c;
            }
        }

        // Same packing as the matrix hash: high word (rotateLeft(c, 18) - b) ^ a, low word c.
        return (long) (Integer.rotateLeft(c, 18) - b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Builds a string of printable characters from up to the first 64 characters of input, reading
     * them last to first; the output has one character per character read.
     */
    public String scrambleString(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x37994FC8;
        int c = 932794312;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len - 1 - i walks backward through the capped prefix, so with 70 characters the
            // first output comes from index 63, not 69.
            char ch = s.charAt(len - 1 - i);
            Integer.reverseBytes(seed);

            int shift = a & 31;
            for (int k = 0; k < 2; k++) {
                // Runs twice, so b grows by 2 * (c >>> shift), with a's low five bits as the
                // shift.
                b += c >>> shift;
            }

            int d = b + ((c ^ b) + (b ^ b));
            c ^= ((d | c) ^ (d & 0x2CD)) + (seed + a) * 807;

            // (a ^ ch) & 3 picks among three branches, with 2 and 3 sharing the default.
            switch ((a ^ ch) & 3) {
                case 0:
                    c = (c & 0x1D2) ^ (c | c) ^ (Integer.highestOneBit(d) ^ c);
                    break;
                case 1:
                    a += d << (c & 31);
                    break;
                default:
                    a -= (d << (d & 31)) - d * d;
                    break;
            }

            b = (d + ch) * 395 + ((a | a) ^ (a & 0x38));
            a = a + (ch * a ^ (b ^ a)) ^ (Integer.lowestOneBit(b) ^ c);

            // Masking to six bits and adding 32 keeps each output character between ' ' (32) and
            // '_' (95); a masked 33 gives 'A'.
            out.append((char) (((Integer.rotateLeft(c, 6) - b ^ a) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Hashes at most the first 32 longs, visiting them last to first, and returns the packed high
     * and low words of the registers.
     */
    public long hashLongsReverse(long[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x37994FF5;
        int c = 932794357;
        int n = 0;
        if (vals != null) {
            n = Math.min(vals.length, 32);
        }

        for (int i = 0; i < n; i++) {
            // With more than 32 elements only the first 32 are read, starting from index 31.
            long v = vals[n - 1 - i];
            b ^= c - a - a * b;

            int t = (int) (v ^ (v >>> 32)) ^ b;
            // Each of the four values of the low two bits has its own case; case 1 leaves a and b
            // as they are.
            switch (t & 3) {
                case 0:
                    a -= (a + a) - (b + a);
                    break;
                case 1:
                    break;
                case 2:
                    b -= ((c & 0x13D) ^ (c | a)) + (seed + a);
                    break;
                case 3:
                    b ^= (c + a);
                    break;
            }

            Integer.reverseBytes(seed);
            // c is rebuilt from a and b on every element, rotating a by seed's low five bits.
            c = Integer.rotateLeft(a, seed & 31) + (b - seed);
        }

        return (long) (Integer.rotateLeft(c, 27) - b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 64 characters, last to first, starting a from extraSeed xored with seed, and
     * returns one int.
     */
    public int hashStringSeeded(String input, int extraSeed) {
        int a = extraSeed ^ seed;
        int b = Integer.bitCount(a) ^ 0x3799512F;
        int c = 932794671;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int d = a ^ (c ^ c);
            c += b * b;

            // The case depends on seed's top set bit and b, not on the character; ch enters only
            // through rotations, shifts and the check below.
            switch ((Integer.highestOneBit(seed) ^ b) & 3) {
                case 0:
                    c = (d + d) * 513 - (c ^ d);
                    break;
                case 1:
                    d = (d + b) * 545;
                    break;
                case 2:
                    d ^= Integer.rotateLeft(c, ch & 31);
                    break;
                default:
                    b ^= (b >>> (b & 31)) + (d >>> (ch & 31));
                    break;
            }

            // With int wraparound, c - ch equals c only when ch is 0, so this branch runs just for
            // the NUL character.
            if ((c - ch) == c) {
                c += (c << (b & 31)) + (Integer.lowestOneBit(d) ^ c);
                b -= (c - d);
            } else {
                b ^= c ^ c ^ (c + c) * 937;
            }

            a = d + (c + c + (d + b));
        }

        // (rotateLeft(c, 17) - b) ^ a, since - binds before ^.
        return Integer.rotateLeft(c, 17) - b ^ a;
    }

    /**
     * Returns one mixed int per input value, for up to 32 values; a, b and c carry across
     * elements, so each output depends on every earlier input too. Null input gives an empty
     * array.
     */
    public int[] scrambleInts(int[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x37994FDA;
        int c = 932794330;
        int n = 0;
        if (vals != null) {
            n = Math.min(vals.length, 32);
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int jump = c - (b + v - (a + c) * 361);

            int k = 4;
            // k-- > 0 runs the body four times with k at 3, 2, 1 and 0; jump + jump is compared
            // signed against these.
            while (k-- > 0) {
                if ((jump + jump) < k) {
                    jump = (jump + a) * 147 + (b >>> (v & 31));
                } else {
                    jump = a + b;
                }
            }

            b += (jump + b) * 975;
            int e = a - ((b + b) * 869 - (a + b));

            switch ((b ^ jump) & 3) {
                case 0:
                    e = b >> (e & 31);
                    break;
                case 1:
                    e ^= (jump | jump) ^ (jump & 0x369);
                    break;
                case 2:
                    jump += Integer.reverse(e) ^ jump;
                    break;
                case 3:
                    e += (seed + b) * 79 ^ ((b | v) ^ (b & 0x28E));
                    break;
                default:
                    e = e * jump + Integer.rotateLeft(jump, b & 31);
                    break;
            }

            a = e - (jump + v + (jump - v));
            c = jump ^ Integer.rotateLeft(b, b & 31);
            // Each slot gets (rotateLeft(c, 26) - b) ^ a after the registers update.
            out[i] = Integer.rotateLeft(c, 26) - b ^ a;
        }

        return out;
    }

    /**
     * One output per value up to 32, with registers carried across elements, but c and t go
     * through two rounds before v is mixed in.
     */
    public int[] scrambleIntsAlt(int[] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x37994F30;
        int c = 932794160;
        int n = 0;
        if (vals != null) {
            n = Math.min(vals.length, 32);
        }

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int d = b ^ Integer.rotateLeft(c, b & 31) + (c >>> (seed & 31));
            // d cancels out, so t starts as Integer.reverseBytes(c).
            int t = d ^ (Integer.reverseBytes(c) ^ d);
            a -= Integer.rotateLeft(c, seed & 31) - (Integer.highestOneBit(a) ^ c);

            for (int k = 0; k < 2; k++) {
                c = (c ^ t) + Integer.rotateRight(c, c & 31);
                t = (t + c) * 849 + ((c | t) ^ (c & 0x1F2));
            }

            // v enters only here, through v * c, so a zero v drops the product term and e becomes
            // t + rotateLeft(t, seed & 31).
            int e = t + (v * c ^ Integer.rotateLeft(t, seed & 31));
            b = e ^ e - seed + Integer.rotateLeft(e, a & 31);

            for (int k = 0; k < 2; k++) {
                // Signed comparison; the outcome can differ between the two rounds since the first
                // branch rewrites a.
                if ((c - b) < a) {
                    a = a + a ^ (c + b) * 939;
                } else {
                    a -= c ^ c;
                }
            }

            // Folds to one int as (rotateLeft(c, 31) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 31) - b ^ a;
        }

        return out;
    }

    /**
     * Copies a string map to a new insertion-ordered map whose keys are prefix + original key + a
     * hex suffix from the mix, with values copied as strings. Registers carry over, so each suffix
     * depends on the entries before it. Null input gives an empty map and a null prefix acts as
     * empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x379951BA;
        int c = 932794810;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text null; a later entry whose
            // generated key repeats an earlier one replaces it, so the output can be smaller than
            // the input.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int low = Integer.lowestOneBit(c) ^ c;
            // hs is the key hash's low five bits, used as a shift count below.
            int hs = h & 31;
            int d = c + (low - (c >>> hs));
            int f;

            // Signed comparison of d - b against b; both sides may wrap.
            if ((d - b) >= b) {
                a ^= d * d;
                f = d - (d + d + ((d | b) ^ (d & 0xE9)));
            } else {
                f = d ^ h;
            }

            int g = f - (seed ^ a);
            c = g ^ (a >>> hs) + (g >>> (a & 31));
            a -= (b + c) * 307 + ((c | c) ^ (c & 0x33));

            int x = Integer.rotateLeft(c, 10) ^ a ^ b;
            // toHexString prints the unsigned value without leading zeros, so -1 becomes ffffffff
            // and 255 becomes ff.
            out.put(p + key + Integer.toHexString(x), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns running totals: each value is mixed into a packed long that is subtracted from an
     * accumulator, and out[i] holds the accumulator after i + 1 values. At most 32 values are
     * read; null gives an empty array.
     */
    public long[] cumulativeLongs(int[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x37994FA3;
        int c = 932794275;
        int n = 0;
        if (vals != null) {
            n = Math.min(vals.length, 32);
        }

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // - binds before ^, so d = c ^ (c - c), which is c.
            int d = c ^ c - c;
            b -= (b | seed) ^ (b & 0x50);
            // Groups as ((a + seed) * 717 - ...) ^ (b >>> (v & 31)), since >>> binds after - but
            // before ^.
            a = (a + seed) * 717 - ((d | d) ^ (d & 0xA5)) ^ b >>> (v & 31);

            if ((a + a) > b) {
                // Groups as (a >>> (seed & 31)) ^ (b + d).
                a = a >>> (seed & 31) ^ b + d;
                b -= Integer.lowestOneBit(d) ^ a;
            } else {
                d += Integer.rotateRight(b, d & 31) + (d - d);
            }

            int e = (d + a) * 95;
            c = (d + seed) * 239 ^ e;
            // Subtraction wraps on overflow; packed values 5 then 3 give totals -5 and -8.
            acc -= (long) (Integer.rotateLeft(c, 2) - b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Runs x through Mixer.mixInt on a fresh Mixer, then mixes that result with seed over three
     * rounds; the output depends on what that method returns.
     */
    public int mixSeed(int x) {
        int baseMixed = new Mixer().mixInt(x);
        int a = baseMixed ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x37994F2A;
        int c = b + (seed + b) * 857;
        Integer.rotateRight(c, a & 31);

        for (int i = 0; i < 3; i++) {
            a += (c + c) * 501 - Integer.rotateLeft(a, 10);
        }

        // c - (c - a) equals a under wraparound, so d is a.
        int d = c - (c - a);
        int e = d + (a + d - Integer.rotateLeft(a, 10));
        // a ^ (rotateLeft(constant, 18) - e), since - binds before ^.
        return a ^ Integer.rotateLeft(932794154, 18) - e;
    }

    /**
     * Mixes x, y and seed, takes the gcd of the raised magnitudes of x and y, and xors in a final
     * mix.
     */
    public long hashLongPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x3799528B;
        int r = Integer.rotateLeft(932795019, b & 31);

        // k counts 1 then 0, so two rounds, each recomputing b from r and x before adding into a.
        for (int k = 1; k >= 0; k--) {
            b = Integer.rotateRight(r, a & 31) + ((r | x) ^ (r & 0x1EE));
            a += r + k + (b + b);
        }

        int c = b + ((Integer.bitCount(x) ^ b) - Integer.rotateRight(r, seed & 31));
        int d = a * x;
        int e = a + (a + a - (d - a));
        // The long casts keep Math.abs exact for Integer.MIN_VALUE, and + 1 keeps both operands
        // positive so the gcd loop starts with a nonzero divisor.
        long ga = Math.abs((long) x) + (e & 0xFF) + 1L;
        long gb = Math.abs((long) y) + (d & 0xFF) + 1L;
        // Euclidean GCD of the two adjusted magnitudes
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The int mix is sign-extended into the long before the xor; inside it, + binds before ^.
        return ga ^ (e ^ Integer.rotateLeft(d, 19) + c);
    }

    /**
     * Hashes one int in a straight line: seed ^ x, its bit count and a few masks build out, which
     * is folded with a rotated form of b.
     */
    public int hashIntChain(int x) {
        int t = seed ^ x;
        int b = Integer.bitCount(t) ^ 0x3799518C;
        // The two plain t terms cancel and t | t is t, so c is (t & 0x197) ^ b.
        int c = (t & 0x197) ^ (t | t) ^ (b ^ t);
        int out = (Integer.highestOneBit(932794764
                - (Integer.rotateLeft(932794764, seed & 31) + (Integer.lowestOneBit(x) ^ 0x3799518C))) ^ b) - c * c
                ^ c;

        for (int i = 2; i > 0; i--) {
            // rounds without effect on the result
        }
        // out ^ (rotateLeft(...) - b), since - binds before ^.
        return out ^ Integer.rotateLeft((b | b) ^ (b & 0x2BA), 11) - b;
    }

    /**
     * Scrambles up to 32 bytes into a new array of the capped length, one output byte per input
     * byte, with extraSeed xored into seed and registers carried across bytes.
     */
    public byte[] scrambleBytes(byte[] input, int extraSeed) {
        int a = extraSeed ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x37994F59;
        int c = 932794201;
        int n = 0;
        if (input != null) {
            n = Math.min(input.length, 32);
        }

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            c ^= b ^ b;
            int h = a ^ (Integer.reverse(b) ^ a) - (c >> (c & 31));

            // v & 31 is 0 to 31 even for a negative byte; only a shift of 0 or 1 can reach cases
            // other than 0, and 2 and 3 share the default.
            switch ((b << (v & 31)) & 3) {
                case 0:
                    c = b - c + c * b;
                    break;
                case 1:
                    b += (b | v) ^ (b & 0x351) ^ (h + b);
                    break;
                default:
                    c = b << (b & 31);
                    break;
            }

            int g = h + (Integer.lowestOneBit(b) ^ b ^ (Integer.lowestOneBit(b) ^ c));

            for (int k = 3; k > 0; k--) {
                // reverseBytes(seed) ^ g equals g only when seed is 0, so for any other seed all
                // three rounds subtract from b.
                if ((Integer.reverseBytes(seed) ^ g) == g) {
                    g = c * c - (g + seed);
                } else {
                    b -= Integer.rotateLeft(c, c & 31);
                }
            }

            // Integer.reverse receives v sign-extended to int, so a negative byte has its upper 24
            // bits set before the reversal.
            a = g - ((Integer.reverse(v) ^ g) + (g ^ b));
            // b - (b - seed) is seed, so b enters each following byte equal to seed.
            b -= b - seed;
            // The byte cast keeps only the low 8 bits; 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(c, 7) + b ^ a);
        }

        return out;
    }

    /**
     * Hashes one int with no loops: s = x & 31 drives the shifts, and one branch reshapes b or d
     * before the final fold.
     */
    public int mixIntAlt(int x) {
        int a = seed ^ x;
        int b = 0x37995069 ^ Integer.bitCount(a);
        int s = x & 31;
        int c = (a + b - (a >>> s) + b) * 369;
        int d = (c ^ (b << s) + (b << (c & 31))) - (b - a - b * x);
        int f = a - (a - x - Integer.rotateRight(b, s));

        // The else branch runs only when f >>> s exactly equals d.
        if ((f >>> s) != d) {
            int g = f ^ d;
            int h = x | g;
            b = g + (((g & 0xEF) ^ h) + (h ^ (g & 0x167)));
        } else {
            d += ((d | d) ^ (d & 0x38E)) + x * d;
        }

        // (rotateLeft(d, 9) - b) ^ f.
        return Integer.rotateLeft(d, 9) - b ^ f;
    }

    /**
     * Groups up to 32 values into 13 buckets chosen by the mix and returns a TreeMap sorted by
     * bucket number; each list holds x ^ b for its values in input order, and only buckets that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x37994EE5;
        int c = 932794085;
        int n = 0;
        if (vals != null) {
            n = Math.min(vals.length, 32);
        }

        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = vals[i];
            int r = Integer.rotateRight(b, a & 31);
            int cs = c & 31;
            int d = r - Integer.rotateLeft(c, cs);
            int e = a - (Integer.rotateRight(c, x & 31) ^ a + a);

            if ((Integer.bitCount(c) ^ e) > 1) {
                e -= (Integer.highestOneBit(e) ^ d) + (e + c);
            } else {
                d ^= Integer.rotateLeft(c, cs) - (c + 1) * 969;
            }

            c -= c * c;
            a = e + (d + d) * 743;
            b = d + (a + d) * 559;

            // Clearing the sign bit keeps % 13 in 0 to 12; a masked value of 27 goes to bucket 1.
            int bucket = ((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x7FFFFFFF) % 13;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            // Stores x xored with the b just computed, not x itself.
            lst.add(x ^ b);
        }

        return m;
    }

    /**
     * Counts up to 64 characters into 16 buckets: each character adds a weight of 1 to 4 to one
     * bucket picked by the mix, so the weights sum to between the character count and four times
     * it.
     */
    public int[] countCharBuckets(String s) {
        int a = seed;
        int b = 0x37995259 ^ Integer.bitCount(a);
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] out = new int[16];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // a ^ a is zero, so d starts each character as b.
            int z = a ^ a;
            int d = z + (b ^ z);
            a += (d + a) * 665;
            int p = seed * a;

            switch (p & 3) {
                case 0:
                    b = Integer.rotateRight(d, d & 31) - ((b & 0xD0) ^ (seed | b));
                    break;
                case 1:
                    a ^= Integer.rotateRight(b, d & 31);
                    break;
                default:
                    a -= d << (d & 31) ^ (Integer.reverse(a) ^ a);
                    break;
            }

            // k runs 2, 1, 0 and k & 31 is k, so a is rotated by those amounts before the signed
            // comparison with b.
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateLeft(a, k & 31) >= b) {
                    d += b - ch - ((a | ch) ^ (a & 0x2FD));
                } else {
                    a ^= ((seed | d) ^ (d & 0x38F)) + (Integer.lowestOneBit(a) ^ a);
                }
            }

            // Masking off the sign bit keeps the index in 0 to 15, and (b & 3) + 1 is the weight.
            out[((Integer.rotateLeft(d, 28) ^ a ^ b) & 0x7FFFFFFF) % 16] += (b & 3) + 1;
        }

        return out;
    }

    /**
     * Combines x, y and seed into one int; x's low five bits set the shift s, and two rounds
     * adjust c before the fold.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x37995012;
        int s = x & 31;
        int c = (a << s) + (a + b);
        Integer.rotateRight(932794386, c & 31);

        for (int i = 4; i > 0; i--) {
            b = 932794386 - b;
        }

        // Groups as constant + ((b >>> s) ^ (seed + c)), since + binds before >>> and >>> before
        // ^.
        int d = 932794386 + (b >>> s ^ seed + c);
        int e = d - (c + d) * 449;

        for (int i = 0; i < 2; i++) {
            // c >> (seed & 31) is signed and compared with i, which is 0 then 1.
            if (c >> (seed & 31) < i) {
                c ^= Integer.rotateRight(c, s) + (c >> (e & 31));
            } else {
                c += b + c;
            }
        }

        // (rotateLeft(e, 1) - b) ^ c.
        return Integer.rotateLeft(e, 1) - b ^ c;
    }

    /**
     * Same contract as prefixMapKeys, a new insertion-ordered map of prefix + key + hex suffix
     * with string values and an empty map for null input, but with a different mixing schedule.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3799510C;
        int c = 932794636;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int d = c + (a + c) * 951;
            a -= (d + h) * 537;
            // a + h != a holds whenever the key's hash h is nonzero, under wraparound.
            if (a + h != a) {
                a = a + Integer.rotateLeft(b, b & 31) - (((b | b) ^ (b & 0x15D)) - (b >> (d & 31)));
            } else {
                b += seed + d;
            }

            int f = a >> (a & 31);
            c = Integer.rotateRight(d, seed & 31) + f;
            Integer.highestOneBit(c);
            Integer.highestOneBit(h);

            for (int i = 0; i < 4; i++) {
                // Four rounds xor b with itself shifted right by its own low five bits; a shift of
                // 0 clears b, since b ^ b is zero, and it then stays 0.
                b ^= b >>> (b & 31);
            }

            b ^= c ^ c;

            String v = String.valueOf(e.getValue());
            // Suffix is toHexString((rotateLeft(c, 8) + b) ^ a), unsigned and without leading
            // zeros.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(c, 8) + b ^ a), v);
        }

        return out;
    }

    /**
     * Same weighted 16-bucket count as countCharBuckets, but reading up to 64 characters last to
     * first with a different schedule; weights are again 1 to 4.
     */
    public int[] countCharBucketsAlt(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x379951C6;
        int c = 932794822;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] out = new int[16];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int shift = ch & 31;

            // Four rounds; the rotation uses the character's low five bits, and k & 31 equals k
            // here.
            for (int k = 4; k > 0; k--) {
                c += (a ^ c) + Integer.rotateRight(b, shift);
                b -= (c * b) - (c << (k & 31));
            }

            int d = c << (c & 31);
            int f = c - (Integer.reverseBytes(a) ^ a);
            a += Integer.rotateLeft(d, shift);
            b = d + (Integer.reverse(d) ^ d);
            c = f - (a - b);

            out[((Integer.rotateLeft(c, 27) + b ^ a) & 0x7FFFFFFF) % 16] += (b & 3) + 1;
        }

        return out;
    }

    /**
     * Running totals: each packed long is subtracted from sum and out[i] is the total after i + 1
     * values, for at most 32 values.
     */
    public long[] cumulativeLongsAlt(int[] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x379950AA;
        int c = 932794538;
        int n = 0;
        if (vals != null) {
            n = Math.min(vals.length, 32);
        }

        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = vals[i];
            // x enters through (c + x) * 791; the multiply wraps in 32 bits.
            int d = c + (c + x) * 791;
            b ^= x * a + (d + b);
            c = d + b * b + (b * seed + Integer.rotateRight(a, seed & 31));

            for (int k = 4; k > 0; k--) {
                b = Integer.reverseBytes(seed) ^ a ^ c >>> (seed & 31);
            }

            a ^= (Integer.reverse(c) ^ c) - Integer.rotateLeft(a, b & 31);
            // High word (rotateLeft(c, 30) - b) ^ a, low word c unsigned.
            sum -= (long) (Integer.rotateLeft(c, 30) - b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces a list of n packed longs, where n is x clamped to 0..64; registers evolve each
     * step, so element i depends on all earlier steps.
     */
    public List<Long> longSequence(int x) {
        int t = seed ^ x;
        int c = 932794993;
        int m = Integer.bitCount(t) ^ 0x37995271;
        List<Long> out = new ArrayList<>();
        // Negative x gives an empty list and x = 100 gives 64 elements; x also seeds t through
        // seed ^ x.
        int n = Math.min(64, Math.max(0, x));

        for (int i = 0; i < n; i++) {
            // e counts down from n - 1 to 0 and sets the shift for this step.
            int e = n - 1 - i;
            int sh = e & 31;
            // c >>> sh binds before the ^ chain, so only c is shifted.
            int d = m - ((t | seed) ^ (t & 0x1C0) ^ c >>> sh);
            c += t + t;
            t += (t << sh) - (c + seed);

            // Equality with t after a wrapping multiply; the first branch runs only on an exact
            // match.
            if ((d + seed) * 373 == t) {
                t += (Integer.reverseBytes(c) ^ t) - (c + d);
                d ^= e + d;
            } else {
                c -= (seed + c) * 569 - ((e | t) ^ (t & 0x1EB));
            }

            m = d ^ (seed ^ c) - (d + d);
            // High word (rotateLeft(c, 9) - m) ^ t, low word c unsigned.
            long packed = ((long) (Integer.rotateLeft(c, 9) - m ^ t) << 32) ^ (c & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs last to first, returning the packed registers.
     */
    public long hashLongsAlt(long[] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3799522F;
        int c = 932794927;
        int n = 0;
        if (vals != null) {
            n = Math.min(vals.length, 32);
        }

        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            // w is read only as w & 31 below, so only the low five bits of the folded value
            // matter.
            int w = (int) (v ^ (v >>> 32));

            a -= (c | a) ^ (a & 0x3C8);
            int d = (seed | a) ^ (a & 0x141);
            int f = d + (b * d - (b + d) * 895);

            for (int k = 0; k < 4; k++) {
                // seed * a wraps and is compared signed; f is reassigned each round either way.
                if (seed * a < 5) {
                    f = b - b - Integer.rotateLeft(a, b & 31);
                } else {
                    f = (b >>> (b & 31)) + ((f & 0x37D) ^ (f | b));
                }
            }

            c = f - (b << (w & 31));
        }

        // High word (rotateLeft(c, 16) - b) ^ a, low word c unsigned.
        return (long) (Integer.rotateLeft(c, 16) - b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns n packed longs with n = x clamped to 0..64, driven by registers t, m and s.
     */
    public List<Long> longSequenceAlt(int x) {
        int t = seed ^ x;
        int m = Integer.reverseBytes(t) ^ 0x3799512F;
        int s = 932794671;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, x));

        for (int i = 0; i < n; i++) {
            int d = (m | s) ^ (s & 0x2C6) ^ (Integer.lowestOneBit(s) ^ s);
            m = d - (Integer.rotateLeft(s, d & 31) ^ ((s | d) ^ (s & 0x225)));

            // t + i == s is an exact match under wraparound; otherwise t is reshaped from s and m.
            if (t + i == s) {
                int f = m - s;
                m = f + (t * f ^ Integer.rotateLeft(t, i & 31));
            } else {
                t ^= (t | s) ^ (t & 0x22F) ^ (Integer.bitCount(m) ^ m);
            }

            switch (Integer.rotateRight(m, m & 31) & 3) {
                case 0:
                    t -= (t + m) * 819 ^ m - s;
                    break;
                case 1:
                    t ^= m + t ^ (seed + s) * 123;
                    break;
                case 2:
                    m -= m >> (s & 31);
                    break;
                case 3:
                    m -= Integer.reverseBytes(i) ^ m;
                    break;
                default:
                    t ^= t + m - Integer.rotateLeft(m, seed & 31);
                    break;
            }

            s ^= Integer.reverseBytes(s) ^ m ^ (t + s) * 445;

            // High word rotateLeft(s, 21) ^ t ^ m, low word s unsigned.
            out.add(((long) (Integer.rotateLeft(s, 21) ^ t ^ m) << 32) ^ (s & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Maps up to 64 characters, first to last, to printable characters between ' ' and '_', one
     * output character per input character.
     */
    public String encodeString(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x379951F0;
        int c = 932794864;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // d = c ^ (c - c), which is c.
            int d = c ^ c - c;

            a += d ^ d;
            // p = ch * d, so a NUL character makes p zero and picks case 0.
            int p = ch * d;
            b ^= p;

            switch (p & 3) {
                case 0:
                    d = Integer.rotateRight(a, b & 31) - Integer.rotateRight(b, d & 31);
                    break;
                case 1:
                    b = (b >> (d & 31)) + (a >> (b & 31));
                    break;
                case 2:
                    d += d * d;
                    break;
                case 3:
                    a = (a | d) ^ (d & 0x2A8);
                    break;
                default:
                    a += a * a;
                    break;
            }

            // True only when b shifted right unsigned by seed's low five bits is exactly 1.
            if ((b >>> (seed & 31)) == 1) {
                d ^= Integer.rotateLeft(b, a & 31) - (d >> (b & 31));
            } else {
                a -= seed + a - (a - b);
            }

            c = d - b * a - (a + a) * 423;
            int code = Integer.rotateLeft(c, 30) ^ a ^ b;
            // Six low bits plus 32 keep the output between 32 and 95.
            out.append((char) ((code & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows, but reads each row's capped cells right to
     * left and packs s with the xor of t and m.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int t = seed;
        int m = Integer.reverse(t) ^ 0x37994F39;
        int s = 932794169;
        int rows = 0;
        if (matrix != null) {
            rows = Math.min(matrix.length, 16);
        }

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the capped row backward, so a 20-cell row is read from index
                // 15 down to 0.
                int v = matrix[i][cols - 1 - j];

                // Three rounds rebuild s from t and v and add it to m each time.
                for (int k = 3; k > 0; k--) {
                    s = (t ^ v) - (s + seed);
                    m += s;
                }

                int d = t ^ m >>> (s & 31);
                s -= m * m + (d - s);
                t = (d & 0x114) ^ (d | v) ^ (m ^ m);

                if ((m ^ s) > v) {
                    m -= (Integer.highestOneBit(v) ^ t) + (m + t) * 435;
                    s ^= (seed + t) * 115;
                } else {
                    m = ((m & 0x2CF) ^ (seed | m)) - (s + s) * 895;
                }
            }
        }

        // High word rotateLeft(s, 30) ^ t ^ m, low word s unsigned.
        return (long) (Integer.rotateLeft(s, 30) ^ t ^ m) << 32 ^ (s & 0xFFFFFFFFL);
    }

    /**
     * One switch case and four conditional rounds mix d, e and f, then the gcd of the raised
     * magnitudes of a and b is xored with the mix.
     */
    public long gcdHashAlt(int a, int b) {
        int s = a ^ b ^ seed;
        int m = Integer.bitCount(s) ^ 0x37995210;
        // Reads as s + ((s >>> (a & 31)) ^ (K - m)) + (((K + a) * 699) ^ (K + m)) under Java
        // precedence, with K the constant.
        int d = s + (s >>> (a & 31) ^ 932794896 - m) + ((932794896 + a) * 699 ^ 932794896 + m);
        int e = 0x37995210 ^ d * m;
        int f = m ^ (m - m ^ (d ^ m));

        switch ((e ^ d) & 3) {
            case 0:
                f += (d + f) * 945;
                break;
            case 1:
                e -= (seed | f) ^ (f & 0x388);
                break;
            case 2:
                e ^= (f << (d & 31)) + (d - f);
                break;
            case 3:
                d -= d * f - ((e | a) ^ (e & 0x20B));
                break;
            default:
                f = (seed | e) ^ (e & 0x191);
                break;
        }

        for (int i = 0; i < 4; i++) {
            // The first branch changes only d, so once it is taken f stays put and every later
            // round takes it too.
            if ((Integer.bitCount(seed) ^ f) != 9) {
                d += e - a ^ (Integer.highestOneBit(d) ^ d);
            } else {
                f += seed + f;
            }
        }

        int g = d + Integer.rotateLeft(d, e & 31);
        // Long casts and + 1 keep both operands positive, so the gcd loop starts with a nonzero
        // divisor.
        long ga = Math.abs((long) a) + (g & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (e & 0xFF) + 1L;
        // Euclidean GCD of the two adjusted magnitudes
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // g ^ rotateLeft(e, 24) ^ f is sign-extended into the long before xoring with the gcd.
        return ga ^ (g ^ Integer.rotateLeft(e, 24) ^ f);
    }

    /**
     * Scrambles up to 32 bytes with extraSeed xored into seed; the output has the capped length,
     * each byte the low 8 bits of the final mix.
     */
    public byte[] scrambleBytesAlt(byte[] input, int extraSeed) {
        int t = extraSeed ^ seed;
        Integer.bitCount(t);
        int n = 0;
        if (input != null) {
            n = Math.min(input.length, 32);
        }

        byte[] out = new byte[n];
        int s = 932794332;

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // t ^ t is zero, so m starts as reverseBytes(s) ^ s.
            int m = (Integer.reverseBytes(s) ^ s) - (t ^ t);

            switch ((Integer.lowestOneBit(seed) ^ m) & 3) {
                case 0:
                    t ^= (s + m) * 201 ^ Integer.rotateLeft(s, v & 31);
                    break;
                case 1:
                    m += Integer.lowestOneBit(seed) ^ s ^ (m ^ t);
                    break;
                case 2:
                    t -= seed * t ^ m * v;
                    break;
                case 3:
                    m = (seed | t) ^ (t & 0x1C3);
                    break;
                default:
                    s ^= t ^ v;
                    break;
            }

            // The else branch runs only when s ^ seed is exactly 29.
            if ((s ^ seed) != 29) {
                int ts = t & 31;
                int g = s + (((m | s) ^ (m & 0x264)) + (t << ts));
                s = g ^ Integer.rotateLeft(g, seed & 31) - (t >>> ts);
            } else {
                m ^= (t | v) ^ (t & 0x368);
            }

            int k = m ^ Integer.rotateLeft(t, v & 31) - (v + m);

            // s >> (seed & 31) is arithmetic, keeping s's sign.
            s = (s >> (seed & 31)) + (s - seed);
            // The byte cast keeps the low 8 bits of k ^ rotateLeft(s, 9) ^ t.
            out[i] = (byte) (k ^ (Integer.rotateLeft(s, 9) ^ t));
        }

        return out;
    }

    /**
     * Maps up to 64 characters, last to first, to characters between ' ' and '_', using a fresh
     * three-slot array per character to feed d three times.
     */
    public String scrambleStringAlt(String input) {
        int a = seed;
        int b = 0x3799521B ^ Integer.bitCount(a);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            char ch = s.charAt(n - 1 - i);
            int d = (b + ch) * 477;
            tmp[0] = d - ch;
            tmp[1] = seed * a;
            tmp[2] = a + d;

            for (int k = 0; k < 3; k++) {
                // Across the three rounds d gains 3 * (a + 2 * b) minus the sum of the three
                // slots.
                d += b + a + (b - tmp[k]);
            }

            b = b + d + ch * d;
            a -= Integer.highestOneBit(d) ^ d;
            // Six low bits of rotateLeft(d, 23) ^ a ^ b, plus 32, keep the output between 32 and
            // 95.
            int code = (Integer.rotateLeft(d, 23) ^ a ^ b) & 63;
            out.append((char) (code + 32));
        }

        return out.toString();
    }

    /**
     * Hashes up to 64 characters first to last, starting a from extraSeed xored with seed, and
     * returns one int.
     */
    public int hashStringAlt(String input, int extraSeed) {
        int a = extraSeed ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x37994FD0;
        int c = 932794320;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // highestOneBit(ch) is 0 or a power of two up to 32768; it is xored with b and
            // compared signed with 25.
            if ((Integer.highestOneBit(ch) ^ b) <= 25) {
                c += (a + a) * 397;
                a += (seed ^ a) - (Integer.highestOneBit(b) ^ a);
            } else {
                c ^= (a + c) * 867;
            }

            int d = a ^ (Integer.highestOneBit(ch) ^ c) ^ b - c;

            for (int k = 2; k > 0; k--) {
                // Compares the masked mix with k, 2 then 1; on a match c changes instead of d.
                if (((c | d) ^ (c & 0x49)) != k) {
                    d += (c + c) * 963 - (Integer.bitCount(ch) ^ c);
                } else {
                    c += b * k - Integer.rotateLeft(b, seed & 31);
                }
            }

            a = d ^ b * d - (c ^ b);
        }

        // (rotateLeft(c, 15) - b) ^ a.
        return Integer.rotateLeft(c, 15) - b ^ a;
    }

    /**
     * Combines two ints with seed in one pass: a signed comparison picks whether b or d is
     * reshaped, then the result is rotateLeft(d, 16) ^ a ^ b.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = (Integer.bitCount(a) ^ 0x37994F9E) + ((0x37994F9E | x) ^ 0x28E);
        // Reads as reverse(K) ^ a ^ (K + x), since + binds before ^, with K the constant.
        int c = Integer.reverse(932794270) ^ a ^ 932794270 + x;
        int d = c ^ a - seed;
        if (((b | b) ^ (b & 0x158)) <= b) {
            b = b - (b - seed) ^ Integer.rotateLeft(a, d & 31);
        } else {
            d += d - b + (Integer.highestOneBit(b) ^ a);
        }
        return Integer.rotateLeft(d, 16) ^ a ^ b;
    }

    /**
     * Maps up to 64 characters, last to first, to characters between ' ' and '_'.
     */
    public String encodeStringAlt(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x37994F9B;
        int c = 932794267;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int k = 1; k >= 0; k--) {
                if (b - k < a) {
                    b -= Integer.highestOneBit(c) ^ b;
                } else {
                    c += (b + a) * 727;
                }
            }

            // b - (b + ch) is -ch, so b becomes the negated character; 'A' leaves b at -65.
            b -= b + ch;

            // b is -ch here, whose highest one bit is 0 or only the sign bit, so the case is
            // always c & 3.
            switch ((Integer.highestOneBit(b) ^ c) & 3) {
                case 0:
                    c += a;
                    break;
                case 1:
                    a += b * c ^ a - b;
                    break;
                case 2:
                    a = seed * b - (c << (c & 31));
                    break;
                case 3:
                    c ^= a;
                    break;
                default:
                    c = (b | a) ^ (b & 0xE0) ^ b + a;
                    break;
            }

            int d = c - (c + a) * 627 ^ ((seed | b) ^ (b & 0x3D5)) - (a ^ b);
            a ^= d + a + (a + b);
            c = Integer.rotateLeft(b, ch & 31) - (d ^ Integer.reverseBytes(a));
            // (rotateLeft(c, 30) + b) ^ a, cut to six bits, plus 32.
            out.append((char) (((Integer.rotateLeft(c, 30) + b ^ a) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Returns n = x clamped to 0..64 packed longs, with s, m and t updated each step.
     */
    public List<Long> longSequenceAltTwo(int x) {
        int t = seed ^ x;
        int m = Integer.bitCount(t) ^ 0x37995178;
        int s = 932794744;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, x));

        for (int i = 0; i < n; i++) {
            // t - t is zero, so d = s + (n - 1 - i) + m, mixing in the countdown position.
            int d = s + (n - 1 - i + m + (t - t));
            int f = t - ((t ^ d) + ((t | t) ^ (t & 0x145)));
            s = d - (Integer.bitCount(f) ^ f ^ m >>> (seed & 31));

            for (int k = 1; k >= 0; k--) {
                // s ^ s is zero, so only the k = 0 pass sets s = m ^ f; the k = 1 pass updates m
                // first.
                if ((s ^ s) == k) {
                    s = m ^ f;
                } else {
                    m += ((s | k) ^ (s & 0xDC)) - (s + k) * 19;
                }
            }

            t = f - (Integer.highestOneBit(m) ^ m);
            // High word (rotateLeft(s, 23) + m) ^ t, low word s unsigned.
            long packed = ((long) (Integer.rotateLeft(s, 23) + m ^ t) << 32) ^ (s & 0xFFFFFFFFL);
            out.add(packed);
        }

        return out;
    }

    /**
     * Scrambles up to 32 bytes with extraSeed xored into seed, three conditional rounds per byte,
     * keeping the low 8 bits of the mix.
     */
    public byte[] scrambleBytesAltTwo(byte[] input, int extraSeed) {
        int a = extraSeed ^ seed;
        int b = Integer.reverse(a) ^ 0x379951CD;
        int c = 932794829;
        int n = 0;
        if (input != null) {
            n = Math.min(input.length, 32);
        }

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int d = c ^ (a ^ b);

            for (int k = 0; k < 3; k++) {
                // Signed comparison; the else branch triples d, wrapping on overflow.
                if (d + a < b) {
                    a += (d << (b & 31)) - (d ^ v);
                } else {
                    d += d + d;
                }
            }

            a -= (d | a) ^ (d & 0x184);
            c = (d + b) * 941 ^ a - b;
            // (rotateLeft(c, 9) + b) ^ a cut to a byte.
            out[i] = (byte) (Integer.rotateLeft(c, 9) + b ^ a);
        }

        return out;
    }

    /**
     * A straight chain builds e, f and g, one branch picks h, then g and m are recomputed from h
     * before the gcd of the raised magnitudes is xored with rotateLeft(h, 16) ^ g ^ m.
     */
    public long gcdHashLong(int a, int b) {
        int t = a ^ b ^ seed;
        int m = Integer.reverseBytes(t) ^ 0x37995255;
        int d = 932794965 + (Integer.reverse(932794965) ^ m) - (seed + t);
        int e = (t + d) * 315 - (t + a) * 527;
        int f = Integer.lowestOneBit(e) ^ e ^ d * a;
        int g = (e ^ m) - (m + f) * 159;
        int h;

        // The product wraps before the signed comparison with g.
        if ((f + a) * 623 > g) {
            h = (Integer.highestOneBit(m) ^ g) + (f - ((f | a) ^ (f & 0x13E))) * m;
        } else {
            h = (f >> (f & 31) ^ (g ^ a)) + f;
        }

        for (int i = 0; i < 4; i++) {
            g = h - seed;
            m = h + h - (Integer.bitCount(seed) ^ h);
        }

        // Long casts and + 1 keep both operands at least 1 and Math.abs exact.
        long ga = Math.abs((long) a) + (g & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (h & 0xFF) + 1L;
        // Euclidean GCD of the two adjusted magnitudes
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (Integer.rotateLeft(h, 16) ^ g ^ m);
    }

    /**
     * Maps up to 64 characters, last to first, to characters between ' ' and '_'; three rounds per
     * character grow b from rotated c and b.
     */
    public String encodeStringAltTwo(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3799529E;
        int c = 932795038;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            c += (b | c) ^ (b & 0x127);
            Integer.rotateRight(a, ch & 31);

            for (int k = 0; k < 3; k++) {
                // Both rotations use seed's low five bits, fixed for the whole call.
                b += Integer.rotateLeft(c, seed & 31) + Integer.rotateLeft(b, seed & 31);
            }

            b -= a - ch ^ ((b | c) ^ (b & 0x4F));
            // a becomes b shifted right unsigned by its own low five bits.
            a = b >>> (b & 31);
            out.append((char) (((Integer.rotateLeft(c, 17) - b ^ a) & 63) + 32));
        }

        return out.toString();
    }
}
