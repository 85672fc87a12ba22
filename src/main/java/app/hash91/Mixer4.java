/*
 * Provides deterministic mixing routines that turn integers, strings, byte arrays, int and long
 * arrays, doubles, matrices and string maps into hashed ints, longs, arrays, chunk lists, bucket
 * counts and relabelled maps. Every method starts its local accumulators from the seed field plus
 * fixed constants. It then walks a capped prefix of its input (32 elements, 64 chars or 16x16
 * cells, with null treated as empty) and folds the final accumulators into the result with rotate,
 * add and xor. No method writes to a field, so calls can run in any order and repeat with equal
 * results while seed is unchanged. The three gcd-style methods end with Euclid's algorithm on two
 * derived positive longs, and delegateScramble first passes its input through HashMixer9.mixInt.
 */
package app.hash91;

import app.hash18.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash Mixer #4
 * --------------------------------------
 * - seed :  95702
 * - key  :  376830508
 * --------------------------------------
 * Features:
 * - XOR mixing, bit rotations, and multiply/sum
 * - Deterministic: same input = same output
 * --------------------------------------
 * Public API:
 * - int mixInt(int)
 * - String[] splitChunks(String)
 * - List<String> splitWords(String)
 * - int scrambleInt(int)
 * - int hashString(String, int)
 * - int foldInt(int)
 * - byte[] encodeBytes(byte[], int)
 * - int twistInt(int)
 * - long combineGcd(int, int)
 * - int digestString(String, int)
 * - byte[] transformBytes(byte[], int)
 * - int rotateMix(int)
 * - long foldLongs(long[])
 * - long gcdLong(int, int)
 * - int[] countBuckets(String)
 * - int[] histogram(String)
 * - Map<Integer, List<Integer>> bucketByMod(int[])
 * - List<Long> generateLongsMain(int)
 * - List<Long> generateLongsAlt(int)
 * - long foldLongsAlt(long[])
 * - int indexOfMatch(int[], int)
 * - int[] sortInts(int[], boolean)
 * - Map<String, Integer> countTokens(String[])
 * - int mixString(String, int)
 * - Map<String, Integer> countTokensAlt(String[])
 * - List<Long> sequence(int)
 * - int[] mixArray(int[])
 * - long mixMatrix(int[][])
 * - int findIndex(int[], int)
 * - List<Long> sequenceAlt(int)
 * - String scrambleString(String)
 * - int[] mixArrayAlt(int[])
 * - int[] mixArrayAlt2(int[])
 * - long mixMatrixAlt(int[][])
 * - int[] histogramAlt(String)
 * - Map<String, Integer> countTokensAlt2(String[])
 * - long gcdLongAlt(int, int)
 * - String scrambleStringAlt(String)
 * - Map<String, String> remapKeys(Map<String, String>, String)
 * - int mixPair(int, int)
 * - Map<String, String> remapKeysAlt(Map<String, String>, String)
 * - int[] histogramAlt2(String)
 * - int mixStringAlt(String, int)
 * - int mixSingle(int)
 * - int mixSingleAlt(int)
 * - double[] scaleDoubles(double[])
 * - List<Long> sequenceAlt2(int)
 * - Map<String, String> remapValues(Map<String, String>, String)
 * - int[] sortIntsAlt(int[], boolean)
 * - int delegateScramble(int)
 * - long gcdLongAlt2(int, int)
 * - Map<String, Integer> countTokensAlt3(String[])
 * --------------------------------------
 */
public final class Mixer4 {

    // Fixed key, assigned once in the constructor
    public final long key;
    /**
     * Read at the start of every method and re-read inside many loops (often as base), so
     * assigning a new value changes every later result; the methods read this field and no other.
     */
    public int seed;

    /**
     * Constructor: creates a mixer with fixed seed and key
     */
    public Mixer4() {
        // Every instance starts from the same seed, so two freshly built mixers return equal
        // results for equal inputs.
        this.seed = 95702;
        this.key = 376830508;
    }

    /**
     * Mixes x and y into two accumulators, takes the GCD of two derived
     * values and folds it with the accumulators.
     */
    public long combineGcd(int x, int y) {
        // h folds both inputs with the seed; xor is symmetric, so swapping x and y leaves h
        // unchanged, and only the later uses of x (shift, v += h * x, Math.abs(x)) and y make the
        // result order-dependent.
        int h = x ^ y ^ this.seed;
        int t = Integer.reverse(h) ^ 0x1675fb9d;
        int state = this.seed;
        int shift = x & 0x1f;
        // Parsed as (t - state) ^ ((376830877 >> (state & 0x1f)) - (376830877 >> shift)):
        // subtraction binds tighter than xor, and shifting this positive constant right keeps it
        // non-negative.
        int u = t - state ^ (376830877 >> (state & 0x1f)) - (376830877 >> shift);
        int v = (Integer.reverseBytes(h) ^ u) - (376830877 + this.seed);
        // u cancels out of u ^ (u ^ v), so w starts equal to v.
        int w = u ^ (u ^ v);

        // Parsed as ((h | v) ^ (h & 0x94)) > 10, since & binds tighter than ^; the compare is
        // signed, so any value with the top bit set takes the else branch.
        if (((h | v) ^ h & 0x94) > 10) {
            w = w + (h + w ^ Integer.rotateLeft(h, shift)) ^ Integer.rotateLeft(h, h & 0x1f) + (v + h);
        } else {
            h -= w * w + (h >>> (h & 0x1f));
        }

        // sel is two bits of h rotated right by x's low five bits, so it lies in 0..3 and decides
        // whether v or h is changed before z is formed.
        int sel = Integer.rotateRight(h, shift) & 3;
        int d;
        if (sel != 0) {
            if (sel == 1) {
                v += h * x;
            } else if (sel == 2) {
                h -= (h + h) * 39;
            } else if (sel != 3) {
                w = v - v;
            } else {
                d = h - v;
                v ^= d;
            }
        } else {
            d = (v + v) * 847 - (w ^ w);
            v ^= d;
        }

        // z gathers v and w, so the second gcd operand depends on every branch taken above.
        int z = v + (w * v - (Integer.reverseBytes(v) ^ v));

        // Operands are |x| + (h & 0xff) + 1 and |y| + (z & 0xff) + 1, computed in long so Math.abs
        // of Integer.MIN_VALUE gives 2147483648 instead of overflowing; the + 1 keeps both at
        // least 1. Example: x = -5 with h & 0xff = 3 gives g = 9.
        long g = Math.abs((long) x) + (h & 0xff) + 1L;
        long r = Math.abs((long) y) + (z & 0xff) + 1L;

        // Euclid's loop: g takes the previous divisor and r the remainder until the divisor
        // reaches 0, when prev holds the gcd. Example g = 12, r = 8: (12, 8) -> (8, 4) -> (4, 0)
        // returns 4 xor the folded state. Both operands are positive, so the modulo only runs with
        // a nonzero divisor.
        while (true) {
            long prev = g;
            g = r;
            if (g == 0L) {
                // Parsed as prev ^ (h ^ (rotateLeft(z, 1) + w)); the int part is sign-extended to
                // long before the xor, so a negative value flips all upper 32 bits of the result.
                return prev ^ (h ^ Integer.rotateLeft(z, 1) + w);
            }
            r = prev % g;
        }
    }

    /**
     * Splits the reversed input (at most 64 chars) into chunks at hash-driven cuts.
     * Inputs: any string
     * Output: array of string chunks
     */
    public String[] splitChunks(String input) {
        // state, acc and mix never take in the characters, so cut positions depend only on the
        // seed and the position index; every input of the same length (up to 64) is cut at the
        // same places.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 376830857;
        int mix = bits ^ 0x1675fb89;

        if (input == null) {
            input = "";
        }

        // Only the first 64 characters are considered; for a 70-char input the chars at indices 63
        // down to 0 are read, not the last 64.
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Walking from index len - 1 to 0 builds chunks of the reversed prefix, so joining the
            // returned array gives that reversed text.
            char ch = input.charAt(len - 1 - i);
            int sel = Integer.rotateLeft(state, mix & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += state - state ^ acc - mix;
                } else {
                    mix -= mix ^ mix;
                }
            } else {
                acc -= (state + state) * 283;
            }

            int base = this.seed;
            state = (state + base) * 731 + (mix ^ Integer.lowestOneBit(base));
            int sq = acc * acc;
            mix = sq - ((state | sq) ^ state & 0x19);
            // state ^ state is 0 and rotating 0 stays 0, so acc is 0 after every character and the
            // cut test below rests on state and mix.
            acc = Integer.rotateRight(state ^ state, mix & 0x1f);
            sb = sb.append(ch);

            // A chunk closes after the current char when bit 1 of the mixed value is clear; chunks
            // are only closed right after an append, so none is ever empty.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk; a null or empty input adds nothing and a zero-length
        // array is returned.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Transforms up to 32 bytes using XOR, rotate and multiply steps.
     *
     * @param input  Byte array to be transformed
     * @param offset Value mixed into the initial state
     * @return Scrambled byte array
     */
    public byte[] transformBytes(byte[] input, int offset) {
        // offset enters only through mix and its bit count, so equal offsets give equal outputs
        // for equal inputs; the output has min(length, 32) bytes, and null gives an empty array.
        int mix = offset ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 376831006;
        int fold = bits ^ 0x1675fc1e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // Parsed as (mix + (acc ^ acc)) ^ (fold >> (seed & 0x1f)); acc ^ acc is 0, so mix
            // absorbs only the shifted fold.
            mix = mix + (acc ^ acc) ^ fold >> (this.seed & 0x1f);
            // The input byte enters here sign-extended, so byte 0xFF counts as -1 and fold - b
            // adds 1; the rotation is (acc - b) & 0x1f because - binds tighter than &.
            acc = Integer.rotateRight(mix, acc - b & 0x1f) + (fold - b);
            int base = this.seed;
            // sel = (fold - base) & 3 picks how mix, acc or fold changes; each branch feeds the
            // next byte's state, so every output byte depends on all earlier input bytes.
            int sel = fold - base & 3;
            if (sel != 0) {
                int r;
                if (sel != 1) {
                    if (sel == 2) {
                        acc -= base ^ acc ^ ((fold | acc) ^ fold & 0x51);
                    } else {
                        r = Integer.rotateLeft(acc, acc & 0x1f);
                        fold -= r;
                    }
                } else {
                    r = Integer.rotateRight(mix, acc & 0x1f) - (this.seed + mix) * 863;
                    fold -= r;
                }
            } else {
                mix -= (acc + fold) * 119;
            }

            // The cast keeps only the low 8 bits of (rotateLeft(acc, 22) + fold) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) + fold ^ mix);
        }

        return out;
    }

    /**
     * Splits the first 64 chars of a string into chunks at hash-driven cuts.
     *
     * @param input Original input string
     * @return List of substrings
     */
    public List<String> splitWords(String input) {
        int state = this.seed;
        Integer.reverse(state);

        if (input == null) {
            input = "";
        }

        int len = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 376830671;

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int base = this.seed;
            // Parsed as (state | ch) ^ (state & 0x7b); this is where the character enters, so
            // unlike splitChunks the cut positions here depend on the text.
            int t = (state | ch) ^ state & 0x7b;
            // acc >> (base & 0x1f) is an arithmetic shift, so a negative acc keeps its sign.
            acc = (acc >> (base & 0x1f)) + (state - t);
            state ^= state >> (acc & 0x1f);

            // The do-while runs twice (d = 2, then 1), each pass feeding the previous t back in.
            int d = 2;
            do {
                int shifted = acc >>> (ch & 0x1f);
                int current = this.seed;
                int u = t ^ shifted - ((state | current) ^ state & 0x97);
                t = u + (current + u);
            } while (--d > 0);

            sb = sb.append(ch);

            // A cut happens when bits 0 and 2 of the mixed value are both clear (mask 5), always
            // after an append, so no returned string is empty.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ t) & 5) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Leftover characters form the last element; the list is empty for null or empty input,
        // and joining all elements gives back the first 64 chars in order.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result;
    }

    /**
     * Mixes an integer with the seed using branches and rotations.
     *
     * @param x Integer input
     * @return Scrambled integer
     */
    public int mixInt(int x) {
        // reverseBytes moves the low byte of seed ^ x to the top, so small inputs still disturb
        // the high bits used in the signed comparison below.
        int rb = Integer.reverseBytes(this.seed ^ x);
        int acc = 376830919;
        int mix = rb ^ 0x1675fbc7;
        int t = mix ^ x;
        int u = ((t | x) ^ t & 0x320) + t;

        // The rotated constant depends only on seed, so for a fixed seed this is a fixed signed
        // threshold and only u varies with x.
        if (Integer.rotateLeft(376830919, this.seed & 0x1f) <= u) {
            int shift = u & 0x1f;
            acc = 376830919 - (Integer.rotateRight(mix, shift) - Integer.rotateLeft(mix, shift));
            mix -= t;
        } else {
            u ^= u >> 7;
        }

        // Parsed as acc - ((acc - x) + rotateLeft(acc, u & 0x1f)), which in wrapping int
        // arithmetic equals x - rotateLeft(acc, u & 0x1f).
        int v = acc - (acc - x + Integer.rotateLeft(acc, u & 0x1f));
        int w = (Integer.reverseBytes(mix) ^ mix) - ((this.seed | mix) ^ mix & 0x1f3);

        // Two rounds: mix absorbs w, v and the seed each round, and w toggles the seed's highest
        // one bit between rounds.
        for (int i = 0; i < 2; i++) {
            int base = this.seed;
            mix ^= w + v + (mix + base);
            w ^= Integer.highestOneBit(base);
        }

        // Returns w ^ (rotateLeft(v, 7) + mix), since addition binds tighter than xor.
        return w ^ Integer.rotateLeft(v, 7) + mix;
    }

    /**
     * Scrambles an integer with the seed using branches and rotations.
     */
    public int scrambleInt(int x) {
        // The result depends only on x and seed; t uses the bit count of h, so inputs whose h has
        // the same popcount share t.
        int h = seed ^ x;
        int t = Integer.bitCount(h) ^ 0x1675fb04;
        // Multiplying by the large constant wraps modulo 2^32, spreading the low bits of h across
        // the word.
        int u = t + Integer.rotateRight(t, t & 0x1f) - (376830724 * h - 23551920);
        int v = h + h + (h >>> (h & 0x1f)) - Integer.rotateRight(u, x & 0x1f);
        int rounds = 3;
        int sel = (u ^ u) & 3;

        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    h = v ^ x;
                } else {
                    h ^= h - h + Integer.rotateRight(u, u & 0x1f);
                }
            } else {
                v *= seed;
            }
        } else {
            v -= v << (v & 0x1f) ^ (h ^ h);
        }

        int w = u + (x + u - (Integer.highestOneBit(v) ^ v));
        do {
            if (h - h != 11) {
                w = (w | v) ^ w & 0x3d2 ^ v * v ^ w;
            } else {
                h = h >> (seed & 0x1f) ^ h;
            }
        } while (--rounds > 0);

        // Returns (rotateLeft(v, 21) + w) ^ h.
        return Integer.rotateLeft(v, 21) + w ^ h;
    }

    /**
     * Hashes the first 64 chars of a string together with an integer.
     *
     * @param input Input string
     * @param x     Value mixed into the initial state
     * @return Mixed integer hash
     */
    public int hashString(String input, int x) {
        // x and seed form the starting h, which is carried through every character, so changing x
        // changes each step.
        int h = x ^ seed;
        int rev = Integer.reverse(h);
        int acc = 376830525;
        int mix = rev ^ 0x1675fa3d;

        if (input == null) {
            input = "";
        }

        // Only the first 64 chars count: two strings equal in that prefix hash alike for the same
        // x. Null hashes like an empty string, giving a value from x and seed alone.
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // (mix | mix) is mix, so acc becomes mix ^ (mix & 0x145); acc is reset from mix at
            // each char instead of accumulating.
            acc = (mix | mix) ^ mix & 0x145;
            int t = (h + h) * 277 + (mix << (mix & 0x1f));
            mix = (t + h) * 869 ^ t;

            // The body runs four times with next = 3, 2, 1, 0; each pass compares h shifted left
            // by mix's low five bits with next, so the first branch fires only when that shifted
            // value is that small.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (h << (mix & 0x1f) == next) {
                    h += mix + mix - Integer.rotateRight(h, acc & 0x1f);
                } else {
                    acc = (acc ^ mix) + Integer.rotateRight(acc, seed & 0x1f);
                }
                rounds = next;
            }

            // The char enters only here, as (ch | mix) ^ (mix & 0x1e8), after the state update, so
            // it reaches the next char's step through h.
            h ^= (ch | mix) ^ mix & 0x1e8;
        }

        // Returns (rotateLeft(acc, 19) - mix) ^ h.
        return Integer.rotateLeft(acc, 19) - mix ^ h;
    }

    /**
     * Folds an integer with the seed using shifts and masks.
     */
    public int foldInt(int x) {
        // The result depends only on x and seed; seed ^ h equals x, so mix starts as the constant
        // xored with x.
        int h = seed ^ x;
        int acc = Integer.reverseBytes(h) ^ 0x1675fb26;
        int mix = 0x1675fb26 ^ (seed ^ h);

        int rounds = 3;
        // Three passes; the signed compare of h rotated by its own low five bits against rounds
        // (3, 2, 1) chooses whether acc or h changes.
        do {
            int shift = h & 0x1f;
            if (Integer.rotateRight(h, shift) > rounds) {
                acc += h - mix + ((mix | h) ^ mix & 0xd7);
            } else {
                h ^= mix >> shift ^ (Integer.highestOneBit(h) ^ mix);
            }
        } while (--rounds > 0);

        // Parsed as h ^ (acc << (acc & 0x1f)); Java masks int shift distances to five bits anyway,
        // so & 0x1f only makes the range 0..31 explicit.
        int t = h ^ acc << (acc & 0x1f);
        // lowestOneBit(x) is 0 for x = 0 and otherwise the lowest set bit alone, e.g. 12 gives 4.
        int u = t - (acc - x - (Integer.lowestOneBit(x) ^ t));

        // Returns (rotateLeft(mix, 10) - acc) ^ u.
        return Integer.rotateLeft(mix, 10) - acc ^ u;
    }

    /**
     * Encodes up to 32 bytes with a salt-dependent state.
     */
    public byte[] encodeBytes(byte[] in, int salt) {
        // salt and seed form h; the output has min(length, 32) bytes and is empty for null input.
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 376831402;
        int mix = bits ^ 0x1675fdaa;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];
            // Each byte is used sign-extended, and b & 0x1f picks the shift of mix, so bytes 5, 37
            // and -27 shift mix alike.
            int c = h + (mix >> (b & 0x1f));
            int u = c - (acc ^ c ^ Integer.rotateRight(mix, c & 0x1f));
            acc -= mix;

            // The inner loop runs with j = 3, 2, 1 as rotation distances, coupling u and acc three
            // times.
            int j = 3;
            do {
                u -= acc << (seed & 0x1f);
                acc += Integer.rotateRight(u, j & 0x1f);
            } while (--j > 0);

            // h carries to the next byte, so each output byte depends on the salt and all earlier
            // input bytes.
            h = u + (acc - b);
            // The cast keeps the low 8 bits of rotateLeft(acc, 16) ^ h ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ h ^ mix);
        }

        return out;
    }

    /**
     * Mixes an integer with the seed using rotation-driven branches.
     */
    public int twistInt(int x) {
        // The result depends only on x and seed.
        int h = seed ^ x;
        int t = Integer.reverseBytes(h) ^ 0x1675fd5c;
        // Parsed as 376831324 + ((t | 0x1675fd5c) ^ (t & 0x53)).
        int u = 376831324 + ((t | 0x1675fd5c) ^ t & 0x53);

        // Four passes: when t rotated by h's low five bits exceeds u (signed), t is reduced by
        // highestOneBit(u) ^ h; otherwise t is multiplied by u modulo 2^32.
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateRight(t, h & 0x1f) > u) {
                t -= Integer.highestOneBit(u) ^ h;
            } else {
                t *= u;
            }
        }

        // Parsed as t ^ (u >> (t & 0x1f)).
        int v = t ^ u >> (t & 0x1f);
        int w = (u ^ h - v) - (h + v) * 169;
        // Parsed as (x + v) ^ (seed * w) ^ (rotateLeft(w, 30) + v), so x appears directly as well
        // as through h.
        return x + v ^ seed * w ^ Integer.rotateLeft(w, 30) + v;
    }

    /**
     * Digests the first 64 chars of a string together with a salt.
     */
    public int digestString(String input, int salt) {
        // salt and seed form h; null input hashes as empty, and only the first 64 chars count.
        int h = salt ^ this.seed;
        int bits = Integer.bitCount(h);
        int acc = 376830847;
        int mix = bits ^ 0x1675fb7f;

        if (input == null) {
            input = "";
        }

        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int base = this.seed;
            // t mixes the running acc with h and mix; (h + h) * 403 equals h * 806 with int
            // wrap-around.
            int t = acc ^ ((h + h) * 403 ^ mix * base);
            int u = h + (mix - base - ((base | mix) ^ mix & 0x3be));
            int v = t + (u - t ^ (u ^ u));
            int shift = v & 0x1f;
            // The char first enters mix here through u ^ ch; mix >> shift is arithmetic and keeps
            // mix's sign.
            mix += (u ^ ch) + (mix >> shift);

            // sel, from u rotated by its own low five bits, picks one of four updates to mix or v.
            int sel = Integer.rotateLeft(u, u & 0x1f) & 3;
            int p;
            int q;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix ^= sel != 3 ? (mix ^ ch) - (u + ch) * 259 : ((mix | v) ^ mix & 0xc5) + (mix - mix);
                    } else {
                        mix += (this.seed | u) ^ u & 0x1e8;
                    }
                } else {
                    p = this.seed * v;
                    q = (v | ch) ^ v & 0x7b;
                    v += p + q;
                }
            } else {
                p = v ^ mix;
                q = v >>> shift;
                v += p + q;
            }

            // acc is rebuilt each char from v and u with the char multiplied in again; h then
            // folds mix and acc for the next char.
            acc = v * ch ^ u * u;
            h = u + (Integer.rotateLeft(mix, acc & 0x1f) ^ acc >>> (mix & 0x1f));
        }

        // Returns rotateLeft(acc, 4) ^ h ^ mix.
        return Integer.rotateLeft(acc, 4) ^ h ^ mix;
    }

    /**
     * Mixes an integer with the seed using rotations and a selector branch.
     */
    public int rotateMix(int x) {
        int h = seed ^ x;
        int rb = Integer.reverseBytes(h);
        int t = rb ^ 0x1675fcf4;
        // rb enters twice, once inside t and once directly.
        int u = 376831220 + (rb ^ Integer.rotateRight(t, 20));
        int shift = x & 0x1f;

        // Unsigned shift of u compared with t: when they differ, t and u are remixed with wrapping
        // multiplies, otherwise only h changes.
        if (u >>> shift != t) {
            t = (t ^ x) + (t + u) * 947;
            u -= (t << (t & 0x1f)) + (t + u) * 897;
        } else {
            h ^= (u ^ t) + ((t | t) ^ t & 0x3d3);
        }

        int v = t - (Integer.reverseBytes(u) ^ u);
        int w = h - (x * v ^ u * u);
        // sel takes two bits of u rotated by x's low five bits; values 2 and 3 share the w += v ^
        // u branch.
        int sel = Integer.rotateLeft(u, shift) & 3;

        if (sel != 0) {
            if (sel != 1) {
                w += v ^ u;
            } else {
                u -= (seed + v) * 399;
            }
        } else {
            w = u ^ Integer.lowestOneBit(w);
        }

        // Returns (rotateLeft(u, 20) - v) ^ w.
        return Integer.rotateLeft(u, 20) - v ^ w;
    }

    /**
     * Folds up to 32 longs into a single long.
     */
    public long foldLongs(long[] values) {
        // Only the first 32 values count; null or empty input returns the seed-derived starting
        // state packed into a long.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 376830693;
        int mix = bits ^ 0x1675fae5;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Only the low 32 bits survive the cast, so values whose halves xor to the same int
            // fold alike, e.g. 0x100000002L and 0x200000001L both give 3.
            int folded = (int) (value ^ value >>> 32);
            int t = mix + (mix - state - (acc ^ state)) ^ folded ^ state - acc;

            // Signed equality test on a wrapped product; it decides whether t and state absorb
            // folded or acc does.
            if ((this.seed + acc) * 665 == acc) {
                t ^= t * folded;
                state += acc - folded + ((state | acc) ^ state & 0x17b);
            } else {
                acc -= state * folded;
            }

            state += acc ^ t ^ t + acc;
            mix = t ^ (state + acc ^ (Integer.highestOneBit(folded) ^ state));
            acc += state >> (folded & 0x1f);

            for (int j = 0; j < 3; j++) {
                state = Integer.rotateRight(acc, this.seed & 0x1f) + (mix ^ acc);
            }
        }

        // Packs (rotateLeft(acc, 26) + mix) ^ state in the high 32 bits and acc as unsigned in the
        // low 32; masking with 0xffffffffL stops a negative acc from sign-extending over the high
        // word, e.g. acc = -1 contributes 0x00000000FFFFFFFFL.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes x and y, takes the GCD of two derived values and folds it with the state.
     */
    public long gcdLong(int x, int y) {
        // h folds x, y and seed symmetrically; argument order still matters because x and y feed
        // different gcd operands.
        int h = x ^ y ^ this.seed;
        int bits = Integer.bitCount(h);
        int acc = 376831227;
        int mix = bits ^ 0x1675fcfb;

        // Two passes; mix does not change inside, so shift keeps mix & 0x1f for use in v below.
        int rounds = 2;
        int shift;
        do {
            shift = mix & 0x1f;
            int t = acc ^ (acc << shift) - (Integer.lowestOneBit(this.seed) ^ h);
            acc = t + (t + h + (t ^ h));
        } while (--rounds > 0);

        int u = h - mix - acc * mix;
        int v = h + ((Integer.bitCount(this.seed) ^ h) - Integer.rotateLeft(u, shift));
        int w = mix ^ (v ^ u);

        // Two rounds multiply u by w with wrap-around and then xor w with a seed-scaled term minus
        // u shifted unsigned.
        for (int i = 0; i < 2; i++) {
            u *= w;
            int base = this.seed;
            w ^= (w + base) * 233 - (u >>> (base & 0x1f));
        }

        int z = w ^ u;
        int q = u + (v - v ^ Integer.rotateRight(u, v & 0x1f));

        // Same operand rule as combineGcd: each operand is at least 1, computed in long so
        // |Integer.MIN_VALUE| is 2147483648; the extra low bits come from v and q.
        long g = Math.abs((long) x) + (v & 0xff) + 1L;
        long r = Math.abs((long) y) + (q & 0xff) + 1L;

        while (true) {
            long prev = g;
            g = r;
            if (g == 0L) {
                // Returns the gcd xored with the sign-extended int v ^ rotateLeft(q, 20) ^ z.
                return prev ^ (v ^ Integer.rotateLeft(q, 20) ^ z);
            }
            r = prev % g;
        }
    }

    /**
     * Spreads the first 64 chars of a string over 16 hash buckets.
     */
    public int[] countBuckets(String s) {
        // Returns 16 counters; each of up to 64 chars adds a weight of 1 to 4 to one bucket, so
        // the total lies between len and 4 * len, e.g. 10 chars sum to 10..40.
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int acc = 376830564;
        int mix = rb ^ 0x1675fa64;

        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);
        int[] res = new int[16];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Parsed as (mix >> (acc & 0x1f)) & 3, choosing whether acc, mix or both are updated
            // before the char is folded in.
            int sel = mix >> (acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int t;
                    if (sel != 2) {
                        t = (mix | state) ^ mix & 0x17b ^ (Integer.reverseBytes(this.seed) ^ acc);
                    } else {
                        mix = state + acc;
                        t = Integer.rotateRight(acc, ch & 0x1f);
                    }
                    mix -= t;
                } else {
                    acc += Integer.rotateRight(state, mix & 0x1f);
                }
            } else {
                acc ^= (acc | mix) ^ acc & 0x54;
            }

            // Three rotation distances derived from state, mix and the char are applied to state
            // in order; only their low five bits matter.
            int[] rot = new int[3];
            int u = state - (state + mix);
            // Parsed as u ^ (u ^ ch ^ (mix + mix)), where u cancels, leaving ch ^ (mix + mix).
            int v = u ^ (u ^ ch ^ mix + mix);
            state = v + Integer.rotateLeft(v, this.seed & 0x1f);
            // The unsigned shift fills with zeros, so mix is non-negative afterwards unless the
            // distance is 0.
            mix >>>= acc & 0x1f;
            rot[0] = state + ch;
            rot[1] = mix - ch;
            rot[2] = (mix | mix) ^ mix & 0x395;

            for (int k = 0; k < 3; k++) {
                state = Integer.rotateLeft(state, rot[k] & 0x1f);
            }

            // Clearing the sign bit before % 16 keeps the index in 0..15; a negative operand would
            // give a negative remainder and an out-of-bounds index. Example: -1 & 0x7fffffff =
            // 2147483647, and % 16 gives 15.
            res[((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }

        return res;
    }

    /**
     * Spreads the first 64 chars of a string over 6 hash buckets.
     */
    public int[] histogram(String s) {
        // Six buckets; each of up to 64 chars adds (mix & 3) + 1 to one bucket.
        int rev = Integer.reverse(seed);
        int acc = 376831420;
        int mix = rev ^ 0x1675fdbc;

        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        int[] h = new int[6];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            Integer.rotateRight(acc, mix & 0x1f);
            int r = 3;
            while (--r > 0) {
            }

            // Parsed as (mix + mix) ^ (ch * mix), the only place the char enters.
            int t = mix + mix ^ ch * mix;
            int u = (t | t) ^ t & 0x82;
            // (u | u) is u, so acc = t + (u ^ (u & 0x37f)).
            acc = t + ((u | u) ^ u & 0x37f);
            // Index = ((u ^ (rotateLeft(acc, 30) + mix)) & 0x7fffffff) % 6, always 0..5 because
            // the sign bit is cleared first.
            h[((u ^ Integer.rotateLeft(acc, 30) + mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return h;
    }

    /**
     * Groups up to 32 values (last first) into 15 hash buckets, storing each
     * value XOR-ed with the current state.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        // Values are read backwards from the end of the capped prefix: for length 40, indices 31
        // down to 0.
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int acc = 376830818;
        int mix = rb ^ 0x1675fb62;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        // TreeMap keeps bucket keys ascending, so iteration runs from the lowest used index up to
        // at most 14; buckets that received no value are absent.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[n - 1 - i];
            Integer.reverseBytes(this.seed);

            for (int k = 0; k < 4; k++) {
                // Four passes mix seed into state with a shift by mix's low five bits; mix stays
                // fixed during them.
                state += (this.seed | state) ^ state & 0xe5 ^ state << (mix & 0x1f);
            }

            // state - (state + acc) leaves -acc.
            state -= state + acc;
            int t = state << (this.seed & 0x1f);
            mix = Integer.rotateRight(acc, mix + acc - (state * state - (state - acc)) & 0x1f) ^ t;
            // The value enters here, multiplied by 601 with wrap-around, so the bucket index
            // depends on it.
            acc = (mix + value) * 601;

            // ((rotateLeft(acc, 19) + mix) ^ state) with the sign bit cleared, mod 15, gives
            // 0..14.
            int idx = ((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(idx);

            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }

            // The stored number is value ^ mix rather than the raw value, and mix is not returned;
            // each list keeps processing order, so later array elements come first.
            list.add(value ^ mix);
        }

        return map;
    }

    /**
     * Generates min(64, max(0, n)) longs from the seed and n.
     */
    public List<Long> generateLongsMain(int n) {
        // Seed and n set the start; the list length is min(64, max(0, n)), so negative n yields an
        // empty list and n = 100 yields 64 entries.
        int h = seed ^ n;
        int rev = Integer.reverse(h);
        int acc = 376831388;
        int mix = rev ^ 0x1675fd9c;

        List<Long> res = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            Integer.rotateRight(acc, i & 0x1f);
            int k = 0;
            int rounds;
            // Runs twice (k = 0, 1), each time subtracting acc arithmetically shifted by h's low
            // five bits; it leaves with rounds = 2 for the do-while below.
            while (true) {
                rounds = 2;
                if (k >= 2) {
                    break;
                }
                acc -= acc >> (h & 0x1f);
                k++;
            }

            int t = h - (Integer.rotateRight(acc, h & 0x1f) - (h ^ acc));
            int u = mix + ((t | mix) ^ t & 0x1d7);
            int v = u - (((u | t) ^ u & 7) + (Integer.highestOneBit(u) ^ u));

            // Two passes with rounds 2 then 1; rounds also enters the else branch's xor.
            do {
                if (t * acc < 10) {
                    v = v & 0x8c ^ (v | acc);
                } else {
                    v = Integer.rotateRight(v, v & 0x1f) + (acc ^ rounds);
                }
            } while (--rounds > 0);

            // h, mix and acc carry into the next element, so each entry depends on all previous
            // ones.
            h = t - (Integer.lowestOneBit(t) ^ acc ^ Integer.rotateLeft(acc, t & 0x1f));
            mix = v ^ acc - acc - (v + i);

            // Packs (rotateLeft(acc, 4) + mix) ^ h in the high word and acc, unsigned, in the low
            // word.
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) + mix ^ h) << 32 ^ acc & 0xffffffffL));
        }

        return res;
    }

    /**
     * Alternate generator of min(64, max(0, n)) longs.
     */
    public List<Long> generateLongsAlt(int n) {
        // Same length rule as generateLongsMain; element i also depends on i through mix ^= v ^ i.
        int h = this.seed ^ n;
        int rev = Integer.reverse(h);
        int acc = 376830861;
        int mix = rev ^ 0x1675fb8d;

        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int t = Integer.rotateRight(h, acc & 0x1f) - (Integer.bitCount(mix) ^ h);
            int u = t ^ t - h - (Integer.bitCount(t) ^ mix);
            int base = this.seed;
            int v = u - (u - base - (mix ^ u));
            mix ^= v ^ i;
            acc = v + ((h ^ base) + (v >>> (base & 0x1f)));

            int rounds = 3;
            // Three passes (rounds 3, 2, 1): h is multiplied by 771 after adding mix, then mix
            // drops bitCount(h) ^ acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h ^= (h + mix) * 771;
                mix -= Integer.bitCount(h) ^ acc;
                rounds = next;
            }

            // High word rotateLeft(acc, 29) ^ h ^ mix, low word acc without sign extension.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) ^ h ^ mix) << 32 ^ acc & 0xffffffffL));
        }

        return result;
    }

    /**
     * Runs one mixing round per element of up to 32 longs (the values
     * themselves are not mixed in) and returns the state as a long.
     */
    public long foldLongsAlt(long[] arr) {
        // The result depends on seed and on how many elements are processed, min(length, 32); e.g.
        // any two arrays of length 5 give the same long.
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 376831363;
        int mix = rev ^ 0x1675fd83;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[i];
            mix ^= acc - mix;
            acc += state << (acc & 0x1f);
            state = Integer.rotateLeft(acc, acc & 0x1f);

            int rounds = 4;
            // Four passes per element: each rotates state by acc's low five bits and rescales acc
            // and mix with seed-based factors.
            do {
                int rot = Integer.rotateLeft(state, acc & 0x1f);
                int base = this.seed;
                acc = rot - (mix + base) * 117;
                mix -= (base + state) * 63 - (mix + state);
            } while (--rounds > 0);
        }

        // High word rotateLeft(acc, 24) ^ state ^ mix, low word acc masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index (among the first 32) whose mixed state equals val, or -1.
     */
    public int indexOfMatch(int[] arr, int val) {
        // val seeds h, so both the state walk and the value it is compared against depend on val.
        int h = seed ^ val;
        int rb = Integer.reverseBytes(h);
        int acc = 376831253;
        int mix = rb ^ 0x1675fd15;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            mix = Integer.reverse(mix) ^ acc;
            // Element x enters through h - x; acc = t ^ t - t parses as t ^ (t - t), which is t.
            int t = Integer.rotateRight(h, seed & 0x1f) + (h - x);
            acc = t ^ t - t;

            // sel = ((h + x) * 157) & 3; sel 2 and 3 share the acc ^= h ^ mix branch.
            int sel = (h + x) * 157 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= h ^ mix;
                } else {
                    h += x * acc + (Integer.highestOneBit(acc) ^ mix);
                }
            } else {
                mix ^= (Integer.reverse(seed) ^ h) + (h + h);
            }

            h -= h >> (mix & 0x1f) ^ acc + mix;
            // Compares (rotateLeft(acc, 10) + mix) ^ h with val and keeps scanning after a hit, so
            // the last matching index wins; null, empty or no match returns -1.
            if ((Integer.rotateLeft(acc, 10) + mix ^ h) == val) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Generates one value per input element (up to 32) and insertion-sorts them,
     * descending if requested, ascending otherwise.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        // Output length is min(length, 32); res[i] comes from the state after i + 1 steps, before
        // sorting.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 376830896;
        int mix = bits ^ 0x1675fbb0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = Integer.reverseBytes(acc) ^ mix;
            acc = t + ((Integer.reverseBytes(mix) ^ state) + Integer.rotateRight(mix, t & 0x1f));
            state ^= (acc | mix) ^ acc & 0x141 ^ Integer.rotateLeft(state, state & 0x1f);

            int rounds = 2;
            do {
                // Signed test on the wrapped product mix * acc decides, per pass, whether acc or
                // state changes.
                if (mix * acc < mix) {
                    acc += Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    state -= this.seed * state ^ (state ^ acc);
                }
            } while (--rounds > 0);

            mix -= (Integer.lowestOneBit(acc) ^ acc) + (Integer.reverse(acc) ^ state);
            res[i] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }

        // Insertion sort over at most 32 values: each res[i] shifts larger (or, when descending,
        // smaller) predecessors right. Strict comparisons leave equal values in generated order.
        // Example ascending [5, 2, 4]: [2, 5, 4] then [2, 4, 5].
        for (int i = 1; i < n; i++) {
            int tmp = res[i];
            int j = i - 1;
            while (j >= 0 && (descending ? res[j] < tmp : res[j] > tmp)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = tmp;
        }

        return res;
    }

    /**
     * Counts up to 32 trimmed tokens, each suffixed with a hex hash digit.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        // Walks up to 32 tokens; a null token uses hash 0 and the label text "".
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 376831334;
        int mix = bits ^ 0x1675fd66;

        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // String.hashCode of the untrimmed token, so " a" and "a" hash differently though both
            // trim to "a".
            int hash = tok == null ? 0 : tok.hashCode();

            int[] rot = new int[2];
            rot[0] = Integer.rotateRight(mix, state & 0x1f);
            int shift = hash & 0x1f;
            rot[1] = state << shift;

            // Two passes xor acc with mix rotated by rot[0] then rot[1], each masked to five bits.
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.rotateLeft(mix, rot[k] & 0x1f);
            }

            mix = (acc << shift) + ((Integer.rotateRight(acc, acc & 0x1f) | mix) ^ mix & 0xba);
            Integer.rotateLeft(acc, mix & 0x1f);
            state = ((mix | mix) ^ mix & 0xbe) + Integer.rotateLeft(acc, shift);

            String safeTok = tok == null ? "" : tok.trim();
            // The suffix is toHexString of a 0..31 value, so "0" to "f" or "10" to "1f"; e.g. 26
            // gives "1a", and token "ab" is counted under "ab1a".
            String label = safeTok + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);

            // LinkedHashMap keeps labels in first-seen order; putting an existing label updates
            // its count without moving it, so equal trimmed tokens add up only when their suffixes
            // match.
            result.put(label, 1 + result.getOrDefault(label, 0));
        }

        return result;
    }

    /**
     * Hashes the first 64 chars of a string together with a salt.
     */
    public int mixString(String s, int salt) {
        int h = salt ^ seed;
        int rev = Integer.reverse(h);
        int acc = 376830966;
        int mix = rev ^ 0x1675fbf6;

        if (s == null)
            s = "";

        // Only the first 64 chars count; null hashes like an empty string, returning a value from
        // salt and seed alone.
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int c = h - acc;
            int d = h - (c + c);
            // Parsed as mix - ((seed | mix) ^ (mix & 0x10b)).
            mix -= (seed | mix) ^ mix & 0x10b;

            // Three passes grow acc by mix squared minus lowestOneBit(acc) ^ acc, with
            // wrap-around.
            int rounds = 3;
            do {
                acc += mix * mix - (Integer.lowestOneBit(acc) ^ acc);
                d -= acc ^ acc;
            } while (--rounds > 0);

            int del = d - (((mix | mix) ^ mix & 0x2a7) - (mix >>> (seed & 0x1f)));
            // Parsed as acc - (acc + mix - acc * ch), which leaves acc * ch - mix: the char is
            // multiplied in here.
            acc -= acc + mix - acc * ch;
            h = del - ((acc ^ del) - Integer.rotateRight(del, del & 0x1f));

            // sel = (lowestOneBit(mix) ^ h) & 3 picks how h, mix or acc is adjusted;
            // reverseBytes(ch) moves the char's low byte into the top byte.
            int sel = (Integer.lowestOneBit(mix) ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h -= Integer.reverseBytes(ch) ^ h;
                    } else {
                        mix = h - h ^ mix;
                    }
                } else {
                    acc = acc * acc - Integer.rotateRight(mix, ch & 0x1f);
                }
            } else {
                acc = seed + h + (acc ^ mix);
            }
        }

        // Returns rotateLeft(acc, 1) ^ h ^ mix.
        return Integer.rotateLeft(acc, 1) ^ h ^ mix;
    }

    /**
     * Counts up to 32 trimmed tokens, each suffixed with a hex hash digit.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 376831202;
        int mix = bits ^ 0x1675fce2;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int hash;
            if (tok == null) {
                hash = 0;
            } else {
                hash = tok.hashCode();
            }

            // The token hash enters through parts[0]; the three parts are xored into t together
            // with acc, one per pass.
            int[] parts = new int[3];
            int t = state ^ acc * state;
            parts[0] = mix ^ hash;
            parts[1] = mix + mix;
            parts[2] = t << (this.seed & 0x1f);

            for (int k = 0; k < 3; k++) {
                t ^= parts[k] ^ acc;
            }

            int base = this.seed;
            acc = acc - (t ^ base) ^ t + t;
            // t >> (hash & 0x1f) makes the hash's low five bits act as a shift distance as well.
            state = t >> (hash & 0x1f) ^ Integer.rotateRight(mix, base & 0x1f);

            String safeTok = tok == null ? "" : tok.trim();
            String tag = safeTok + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x1f);
            // merge(tag, 1, Integer::sum) stores 1 for a new tag and adds 1 otherwise.
            result.merge(tag, 1, Integer::sum);
        }

        return result;
    }

    /**
     * Generates min(64, max(0, n)) longs from the seed and n.
     */
    public List<Long> sequence(int n) {
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int acc = 376831393;
        int mix = bits ^ 0x1675fda1;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // back counts down from count - 1 to 0 and feeds the sel == 0 branch; with count = 3,
            // back is 2, 1, 0.
            int back = count - 1 - i;
            int shift = mix & 0x1f;
            int t = h - (h >>> shift);
            int u = acc + t * t;
            int v = t - ((u + u) * 655 - (u + mix) * 843);

            int sel = (v ^ u) & 3;
            if (sel != 0) {
                // For sel 2 or 3, v loses (v << shift) ^ (mix * mix); for sel 1 it loses v * mix.
                v -= sel != 1 ? v << shift ^ mix * mix : v * mix;
            } else {
                u += Integer.reverse(back) ^ u;
            }

            h = v ^ seed * mix + (Integer.reverse(v) ^ u);
            acc = u ^ (mix + h) * 517 + (Integer.reverse(h) ^ mix);

            // High word (rotateLeft(acc, 26) + mix) ^ h, low word acc as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) + mix ^ h) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints.
     */
    public int[] mixArray(int[] input) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int acc = 376831068;
        int mix = rb ^ 0x1675fc5c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];
            // The while loop runs once (rounds 1, then 0).
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // val enters acc here via (state | val) ^ (state & 0x270), and again below in the
                // multiply by 569 and as a rotation distance.
                acc = acc + ((mix ^ state) - ((state | val) ^ state & 0x270)) + (mix >> (mix & 0x1f));
                rounds = next;
            }

            int t = mix + (acc + state);
            mix = t ^ (state + val) * 569 - ((state | t) ^ state & 0x104) ^ Integer.rotateLeft(state, acc & 0x1f);
            acc = state + mix ^ (Integer.rotateLeft(mix, val & 0x1f) - acc * state) * state;
            // Each output is (rotateLeft(acc, 1) - mix) ^ state; state is not reassigned in this
            // method, so it stays the seed.
            out[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }

        return out;
    }

    /**
     * Folds up to 16x16 cells of a matrix (rows reversed) into a long.
     */
    public long mixMatrix(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 376831281;
        int mix = bits ^ 0x1675fd31;

        // At most 16 rows and 16 columns are read; null rows are skipped and rows may differ in
        // length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads the row's first 16 cells right to left: for a 20-wide row, indices 15 down
                // to 0, leaving 16..19 unread.
                int cell = matrix[i][cols - 1 - j];
                int t = acc - (state + mix) * 99;
                int u = state ^ (mix >>> (cell & 0x1f)) - (mix + cell) * 591;
                int d;

                // Signed test of ((t | u) ^ (t & 0x3c8)) against mix; both branches set d, which
                // then starts the new mix.
                if (((t | u) ^ t & 0x3c8) >= mix) {
                    d = mix + (Integer.reverseBytes(u) ^ t ^ mix >>> (t & 0x1f));
                    u -= cell + u + (d + t) * 163;
                } else {
                    d = mix ^ ((this.seed | mix) ^ mix & 0x1d2) + Integer.rotateRight(mix, t & 0x1f);
                }

                int base = this.seed;
                mix = d + ((u | base) ^ u & 0x285);
                acc = t >>> (base & 0x1f) ^ t;

                // Two passes couple u and mix through acc with wrapping multiplies.
                int rounds = 2;
                do {
                    u -= u + mix + (u + acc) * 217;
                    mix += (acc + acc) * 733 - acc * u;
                } while (--rounds > 0);

                state = u + (acc ^ u);
            }
        }

        // High word rotateLeft(acc, 26) ^ state ^ mix, low word acc unsigned; a null, empty or
        // all-null-row matrix returns the seed-only state.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index (among the first 32) whose mixed state equals target, or -1.
     */
    public int findIndex(int[] input, int target) {
        // target seeds h, so both the state walk and the compared value change with target.
        int h = seed ^ target;
        int rev = Integer.reverse(h);
        int acc = 376831407;
        int mix = rev ^ 0x1675fdaf;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int val = input[i];
            int t = mix - (Integer.highestOneBit(val) ^ h ^ mix - h);
            h -= (t | h) ^ t & 0x33;
            int u = acc + (val + t ^ (Integer.reverse(val) ^ t));
            acc = u ^ (Integer.highestOneBit(u) ^ h) - Integer.rotateRight(h, u & 0x1f);

            if (t - t <= 29) {
                int v = t + (t - seed ^ (h + acc) * 289);
                mix = v + (v - v);
            } else {
                mix = t ^ Integer.rotateLeft(h, acc & 0x1f);
            }

            // Compares (rotateLeft(acc, 9) - mix) ^ h with target and keeps scanning, so the last
            // match among the first 32 is returned, or -1.
            if ((Integer.rotateLeft(acc, 9) - mix ^ h) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Generates min(64, max(0, n)) longs from the seed and n.
     */
    public List<Long> sequenceAlt(int n) {
        int h = seed ^ n;
        int rev = Integer.reverse(h);
        int acc = 376830836;
        int mix = rev ^ 0x1675fb74;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // Parsed as mix + (seed + h - ((acc | i) ^ (acc & 0x22))), bringing the index i in
            // directly.
            int t = mix + (seed + h - ((acc | i) ^ acc & 0x22));
            h ^= (Integer.highestOneBit(i) ^ h) + ((seed | t) ^ t & 0x164);

            // Signed compare of (t + t) * 983 with i; when it holds, acc and h absorb i and t,
            // otherwise only mix is updated below.
            if ((t + t) * 983 > i) {
                acc += h + i - (Integer.reverse(i) ^ h);
                h = t * h + Integer.rotateRight(t, h & 0x1f);
            }

            mix = acc >> (h & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
            // High word rotateLeft(acc, 22) ^ h ^ mix, low word acc unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) ^ h ^ mix) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Scrambles the reversed input (at most 64 chars) into printable ASCII (32..95).
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int acc = 376831443;
        int mix = rb ^ 0x1675fdd3;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads from index len - 1 down to 0 of the 64-char prefix, so output char k follows
            // input char len - 1 - k and the output has len chars.
            char ch = s.charAt(len - 1 - i);
            int t = state + (state + ch + (acc ^ acc));
            mix ^= acc + t ^ t >> (acc & 0x1f);
            int rounds = 1;

            // Equality of ((mix | t) ^ (mix & 0x369)) with 1 decides whether acc or mix is reset
            // from seed.
            if (((mix | t) ^ mix & 0x369) == 1) {
                acc ^= this.seed + acc;
            } else {
                mix = this.seed ^ t;
            }

            // Runs once with next = 0, so the compare t - 0 >= 0 is a sign test on t.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t - next >= next) {
                    acc = (acc << (mix & 0x1f)) - (Integer.lowestOneBit(ch) ^ t);
                } else {
                    t += mix * next ^ mix * t;
                }
                rounds = next;
            }

            state = mix - (t + ((t >> (acc & 0x1f)) - (t ^ mix))) ^ mix << (this.seed & 0x1f);
            // Keeps six bits (0..63) and adds 32, so every output char lies from ' ' (32) to '_'
            // (95); a masked value of 1 gives '!'.
            sb.append((char) (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Produces one mixed int per input element (up to 32); the values
     * themselves are not mixed in.
     */
    public int[] mixArrayAlt(int[] input) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int acc = 376831314;
        int mix = rb ^ 0x1675fd52;
        // Output length is min(length, 32), and zero for null.
        int n = 0;

        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];
            int t = mix ^ state - acc;
            int rounds = 3;
            // Three passes; t ends as acc >>> (seed & 0x1f) taken before the last acc update.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t = acc >>> (this.seed & 0x1f);
                acc ^= (acc + state) * 199;
                rounds = next;
            }

            mix = t + (state + state) * 373;
            state = acc + acc;
            // Outputs depend only on seed and position, so any two arrays of the same length give
            // identical results.
            out[i] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints.
     */
    public int[] mixArrayAlt2(int[] input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 376831421;
        int mix = rev ^ 0x1675fdbd;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int[] arr = new int[2];
            int val = input[i];
            // acc absorbs state and mix's highest one bit; highestOneBit of a negative mix is
            // Integer.MIN_VALUE.
            acc ^= ((state | state) ^ state & 0x1a7) - (Integer.highestOneBit(mix) ^ state);
            // val enters through arr[0] as (state | val) ^ (state & 0x170), and again in mix below
            // through state - val.
            arr[0] = (state | val) ^ state & 0x170;
            arr[1] = state - mix;

            // Two passes add reverseBytes of each part to acc minus a seed-derived term; state is
            // not reassigned here, so it stays the seed.
            for (int j = 0; j < 2; j++) {
                acc += (Integer.reverseBytes(arr[j]) ^ acc) - (Integer.highestOneBit(this.seed) ^ acc);
            }

            mix = mix - mix * mix - ((Integer.reverse(state) ^ state) - (state - val));
            // Returns (rotateLeft(acc, 11) + mix) ^ state for this slot.
            result[i] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }

        return result;
    }

    /**
     * Folds up to 16x16 cells of a matrix into a long.
     */
    public long mixMatrixAlt(int[][] matrix) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 376830861;
        int mix = rev ^ 0x1675fb8d;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Unlike mixMatrix, cells are read left to right within the first 16 columns.
                int v = matrix[i][j];
                int rot = Integer.rotateRight(state, acc & 0x1f);
                acc = rot + Integer.rotateLeft(rot, v & 0x1f);

                // Two passes: acc is shifted right arithmetically by its own low five bits, then
                // state grows by mix * acc.
                for (int k = 0; k < 2; k++) {
                    acc >>= acc & 0x1f;
                    state += state - this.seed + mix * acc;
                }

                state = state + (v + acc) ^ ((acc | acc) ^ acc & 0xc1);

                // sel = (acc - state) & 3 picks one of four state or acc updates.
                int sel = acc - state & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            state -= this.seed + state;
                        } else {
                            state += Integer.lowestOneBit(mix) ^ state;
                        }
                    } else {
                        acc -= this.seed + state;
                    }
                } else {
                    state ^= Integer.lowestOneBit(acc) ^ state ^ (mix + mix) * 99;
                }

                int base = this.seed;
                mix ^= acc - base ^ (state ^ base);
            }
        }

        // High word rotateLeft(acc, 27) ^ state ^ mix, low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 chars of a string over 11 hash buckets.
     */
    public int[] histogramAlt(String s) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int acc = 376830513;
        int mix = rb ^ 0x1675fa31;

        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        // Eleven buckets; the total added weight lies between len and 4 * len.
        int[] h = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int base = this.seed;
            // Parsed as acc + (acc ^ state ^ (state >> (base & 0x1f))).
            acc += acc ^ state ^ state >> (base & 0x1f);
            int t = state - (((ch | acc) ^ acc & 0x35e) - (state - base));

            // Four passes alternating acc ^= (t | mix) ^ (mix & 0x8c) with t = acc shifted right
            // arithmetically by its own low five bits.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= (t | mix) ^ mix & 0x8c;
                t = acc >> (acc & 0x1f);
                rounds = next;
            }

            state = mix >>> (mix & 0x1f);
            mix += acc - state;
            // The sign bit is cleared before % 11, so the index is 0..10.
            h[((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }

        return h;
    }

    /**
     * Counts up to 32 trimmed tokens, each suffixed with a hex hash digit.
     */
    public Map<String, Integer> countTokensAlt2(String[] tokens) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int acc = 376830770;
        int mix = rb ^ 0x1675fb32;

        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            int hash;
            if (tok == null) {
                hash = 0;
            } else {
                hash = tok.hashCode();
            }

            // The token hash enters acc first, scaled by 927 with wrap-around, and later
            // multiplies rot.
            acc -= (mix + hash) * 927;
            int shift = state & 0x1f;
            int rot = Integer.rotateRight(mix, shift);
            int t = state ^ (Integer.rotateLeft(rot, shift) ^ rot * rot);

            for (int k = 0; k < 2; k++) {
                acc ^= Integer.rotateLeft(t, this.seed & 0x1f) + rot * hash;
                t -= (acc + t) * 851;
            }

            state = t ^ (Integer.reverse(acc) ^ rot ^ (Integer.reverse(rot) ^ rot));
            mix = rot + (rot + acc);

            // Four passes: mix ^= reverse(state) ^ mix sets mix to reverse(state), and since state
            // - state is 0, acc becomes seed * mix.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= Integer.reverse(state) ^ mix;
                acc = state - state + this.seed * mix;
                rounds = next;
            }

            String tok2 = tok == null ? "" : tok.trim();
            // The tag is a 0..31 value in hex; tok2 + tag is built twice with equal content, so
            // the read and the write use the same label.
            String tag = Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x1f);
            result.put(tok2 + tag,
                    1 + result.getOrDefault(tok2 + tag, 0));
        }

        return result;
    }

    /**
     * Mixes x and y, takes the GCD of two derived values and folds it with the state.
     */
    public long gcdLongAlt(int x, int y) {
        int h = x ^ y ^ this.seed;
        int t = Integer.reverseBytes(h) ^ 0x1675fd53;
        int base = this.seed;
        // Combines the constant, x, h and t; t >>> (base & 0x1f) is non-negative for nonzero
        // distances.
        int u = 376831315 + x - ((t + h) * 501 ^ ((h | t) ^ h & 0x16c)) - (t >>> (base & 0x1f));
        int v = (h + h) * 265 - (u + x);
        int w = u - (base + h) * 15;

        // Two passes feed w back through a rotate of h by z's low five bits.
        int rounds = 2;
        do {
            int z = w + (this.seed + w - (w << (w & 0x1f)));
            w = z - (Integer.rotateRight(h, z & 0x1f) ^ (z ^ v));
        } while (--rounds > 0);

        // Operands |x| + (h & 0xff) + 1 and |y| + (w & 0xff) + 1, each at least 1.
        long g = Math.abs((long) x) + (h & 0xff) + 1L;
        long r = Math.abs((long) y) + (w & 0xff) + 1L;

        while (true) {
            long prev = g;
            g = r;
            if (g == 0L) {
                // Parsed as prev ^ (h ^ (rotateLeft(w, 27) - v)), the int part sign-extended to
                // long.
                return prev ^ (h ^ Integer.rotateLeft(w, 27) - v);
            }
            r = prev % g;
        }
    }

    /**
     * Scrambles the first 64 chars of a string into printable ASCII (32..95).
     */
    public String scrambleStringAlt(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 376830856;
        int mix = rev ^ 0x1675fb88;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads forward, so output char i follows input char i; output length is min(length,
            // 64).
            char ch = s.charAt(i);
            int c = mix - Integer.rotateLeft(state, state & 0x1f);
            acc = acc + c ^ (acc ^ acc);

            // Four passes with j = 0..3: for j = 0 the test c >>> j < c is false; for j > 0 it
            // holds when c is positive and fails when c is zero or negative.
            for (int j = 0; j < 4; j++) {
                if (c >>> (j & 0x1f) < c) {
                    state = ((c | acc) ^ c & 0x2e8) - (state ^ ch);
                } else {
                    acc += Integer.rotateLeft(state, state & 0x1f) - acc * c;
                }
            }

            mix = (c ^ state) + (Integer.reverseBytes(ch) ^ c);
            int base = this.seed;
            // sel = (acc - base) & 3 picks which of acc or state takes the next update.
            int sel = acc - base & 3;

            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += mix + acc + acc * state;
                        } else {
                            acc ^= (ch + mix) * 327 + (state << (base & 0x1f));
                        }
                    } else {
                        acc = (Integer.lowestOneBit(base) ^ acc) + (acc >> (mix & 0x1f));
                    }
                } else {
                    state -= ch * mix + state * state;
                }
            } else {
                state += Integer.rotateLeft(acc, state & 0x1f);
            }

            // Masks to 0..63 and adds 32, so output chars lie in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Copies the map with each key rewritten to prefix + key + hex hash.
     */
    public Map<String, String> remapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 376831414;
        int mix = rev ^ 0x1675fdb6;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty LinkedHashMap; a null prefix becomes "".
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode always has a string; values
            // are converted the same way below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = mix + (((state | mix) ^ state & 0x250) + (acc ^ acc));
            int u = acc + t;

            // Signed compare of acc + t with state decides whether acc absorbs the key hash or
            // state is adjusted.
            if (u >= state) {
                acc = (t >> (t & 0x1f)) + (t ^ h);
            } else {
                state ^= u - (t + state);
            }

            mix = t ^ Integer.rotateLeft(t, t & 0x1f) - (t ^ state);

            int sel = (mix ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= state ^ mix ^ Integer.rotateLeft(acc, h & 0x1f);
                } else {
                    acc = state ^ state ^ acc + state;
                }
            } else {
                acc -= (Integer.reverseBytes(acc) ^ state) - (state & 0x346 ^ (state | state));
            }

            state = Integer.highestOneBit(this.seed) ^ mix;
            // toHexString prints the int unsigned without leading zeros, 1 to 8 digits, e.g. -1
            // gives "ffffffff". If two entries produce the same new key, the later put replaces
            // the earlier value; order follows the source map's iteration.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 26) + mix ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes two integers with the seed into one.
     */
    public int mixPair(int i, int j) {
        // h is symmetric in i and j, but cases 1 and 3 use i alone, so swapping arguments can
        // change the result.
        int h = j ^ i ^ this.seed;
        int rb = Integer.reverseBytes(h);
        int acc = 376830818;
        int mix = rb ^ 0x1675fb62;

        int step = h & 0x1f;
        // mode is two bits of h rotated by its own low five bits, so exactly one of the four cases
        // runs.
        int mode = Integer.rotateLeft(h, step) & 3;

        switch (mode) {
            case 0:
                h += this.seed + 376830818;
                break;
            case 1:
                acc = (376830818 + i) * 419;
                break;
            case 2:
                acc = 376830818 + Integer.rotateRight(h, step);
                break;
            case 3:
                acc = 0x1675fb62 ^ (i * 376830818 ^ ((this.seed | mix) ^ mix & 0x33a));
                break;
        }

        int t = h ^ mix + h + (h + h) * 681;
        int base = this.seed;
        int u = acc + base;

        // Parsed as t ^ (rotateLeft(acc + (u * u - rotateLeft(t, seed & 0x1f)), 9) + u).
        return t ^ Integer.rotateLeft(acc + (u * u - Integer.rotateLeft(t, base & 0x1f)), 9) + u;
    }

    /**
     * Copies the map with each key rewritten to salt + key + hex hash.
     */
    public Map<String, String> remapKeysAlt(Map<String, String> map, String salt) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 376830737;
        int mix = rev ^ 0x1675fb11;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null salt becomes "".
        if (map == null)
            return out;
        if (salt == null)
            salt = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = acc ^ state - mix - (mix ^ acc);

            // Four passes: mix takes t shifted right arithmetically by the key hash's low five
            // bits, and t drops seed + state.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= t >> (h & 0x1f);
                t -= this.seed + state;
                rounds = next;
            }

            mix = Integer.rotateLeft(t, mix & 0x1f) ^ (state + t) * 533;
            int u = state + (((state | state) ^ state & 0x32c) + (t + mix) * 833);
            acc = t ^ (t ^ u);
            int shift = mix & 0x1f;
            int v = u - Integer.rotateRight(acc, shift);

            // mix << shift < mix is a signed compare choosing between two ways of setting state.
            if (mix << shift < mix) {
                mix ^= (Integer.reverseBytes(mix) ^ acc) + (acc << shift);
                state = v ^ (acc - mix ^ acc + acc);
            } else {
                state = v + mix * mix;
            }

            // Unsigned hex of (rotateLeft(acc, 5) - mix) ^ state, 1 to 8 digits; state carries
            // over, so the tag also depends on earlier entries.
            String tag = Integer.toHexString(Integer.rotateLeft(acc, 5) - mix ^ state);
            out.put(salt + k + tag, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Spreads one count per char (up to 64) over 6 buckets; the chars
     * themselves are not mixed in.
     */
    public int[] histogramAlt2(String s) {
        // Buckets depend only on seed and string length up to 64; e.g. "ab" and "xy" give equal
        // arrays.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 376830999;
        int mix = bits ^ 0x1675fc17;

        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);
        int[] h = new int[6];

        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int[] parts = new int[2];
            acc -= mix ^ state;
            int shift = state & 0x1f;
            int rot = Integer.rotateRight(state, shift);
            int t = this.seed * acc;
            mix = rot - (Integer.rotateLeft(acc, shift) ^ t);
            parts[0] = (this.seed | acc) ^ acc & 0x2a0;
            parts[1] = mix ^ mix;

            for (int k = 0; k < 2; k++) {
                acc -= parts[k] * acc;
            }

            state = this.seed ^ acc ^ Integer.rotateRight(acc, acc & 0x1f);
            // The sign bit is cleared before % 6, giving 0..5; each step adds 1 to 4.
            h[((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }

        return h;
    }

    /**
     * Hashes the first 64 chars of a string together with a salt.
     */
    public int mixStringAlt(String s, int salt) {
        int h = salt ^ seed;
        int rev = Integer.reverse(h);
        int acc = 376831341;
        int mix = rev ^ 0x1675fd6d;

        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Parsed as h ^ ((h + mix) * 585 + (mix + mix)).
            int x = h ^ (h + mix) * 585 + (mix + mix);
            acc = Integer.rotateRight(acc, mix & 0x1f) - (acc + x);

            // Equality with 9 decides whether x is rebuilt from acc and the char or mix is rotated
            // by seed.
            if ((Integer.reverseBytes(x) ^ acc) != 9) {
                // The shift distance is (x + ((acc ^ x) - rotateRight(mix, x & 0x1f))) & 0x1f; the
                // char enters through ch + acc.
                x = (acc << (x + ((acc ^ x) - Integer.rotateRight(mix, x & 0x1f)) & 0x1f)) - (ch + acc);
            } else {
                mix -= Integer.rotateLeft(mix, seed & 0x1f);
            }

            // Three passes with next = 2, 1, 0 as rotation distances for mix before a signed
            // compare with x.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(mix, next & 0x1f) < x) {
                    mix += acc << (mix & 0x1f);
                } else {
                    acc ^= (acc | mix) ^ acc & 0x165 ^ Integer.rotateLeft(mix, mix & 0x1f);
                }
                rounds = next;
            }

            int t = Integer.reverseBytes(x) ^ acc;
            int d = acc + acc;
            h = t - d;
            mix -= Integer.rotateRight(mix, mix & 0x1f) - d * 461;
        }

        // Returns (rotateLeft(acc, 20) - mix) ^ h.
        return Integer.rotateLeft(acc, 20) - mix ^ h;
    }

    /**
     * Mixes an integer with the seed using a selector branch.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h);
        int acc = 376831501;
        int mix = bits ^ 0x1675fe0d;
        int shift = mix & 0x1f;
        // The rotated value is a constant, so sel depends only on mix & 0x1f, that is on the bit
        // count of h.
        int sel = Integer.rotateLeft(376831501, shift) & 3;

        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix -= (x ^ mix) - (h + mix);
                } else {
                    acc = 0x1675fe0d ^ h - seed;
                }
            } else {
                h += Integer.bitCount(seed) ^ h ^ Integer.rotateRight(mix, shift);
            }
        } else {
            // Replaces h, so in this case x affects the result only through mix, i.e. the bit
            // count of seed ^ x.
            h = 0x1675fe0d | seed;
        }

        int t = Integer.highestOneBit(seed) ^ mix ^ h;
        int u = acc + ((Integer.lowestOneBit(seed) ^ acc) - (acc >> (t & 0x1f)));

        // Returns t ^ (rotateLeft(u, 6) + (mix - (u + u))).
        return t ^ Integer.rotateLeft(u, 6) + (mix - (u + u));
    }

    /**
     * Mixes an integer with the seed using four fixed rounds.
     */
    public int mixSingleAlt(int x) {
        int h = x ^ seed;
        int t = Integer.bitCount(h) ^ 0x1675fd18;
        int u = (h ^ 0x1675fd18) - (376831256 - t);
        // Parsed as h ^ ((seed + h) - h * h).
        int v = h ^ seed + h - h * h;
        int w = t + ((v | t) ^ v & 0xec);

        // Four passes coupling v and u: v drops u ^ (u & 0x108), then u drops v squared, with
        // wrap-around.
        for (int i = 0; i < 4; i++) {
            v -= (u | u) ^ u & 0x108;
            u -= v * v;
        }

        int z = w ^ Integer.rotateRight(v, w & 0x1f);
        // Returns v ^ rotateLeft(u, 18) ^ z.
        return v ^ Integer.rotateLeft(u, 18) ^ z;
    }

    /**
     * Scales up to 32 doubles by state-derived factors.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 376830727;
        int mix = bits ^ 0x1675fb07;

        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Keeps the low 32 bits of the value's IEEE bit pattern; 1.0 has all-zero low bits, so
            // low is 0 for it.
            int low = (int) Double.doubleToLongBits(arr[i]);
            state ^= (this.seed + state) * 85 ^ state << (mix & 0x1f);

            for (int k = 0; k < 3; k++) {
                mix = (Integer.lowestOneBit(mix ^ mix - mix) ^ state) + (state ^ k);
            }

            // (mix | mix) ^ (mix & 0xca) is mix ^ (mix & 0xca); its low two bits pick the branch.
            int sel = ((mix | mix) ^ mix & 0xca) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= (low + mix) * 493 + Integer.rotateRight(state, state & 0x1f);
                } else {
                    mix -= (Integer.bitCount(acc) ^ mix) + (state >> (mix & 0x1f));
                }
            } else {
                acc -= (mix | acc) ^ mix & 0x186 ^ mix >> (this.seed & 0x1f);
            }

            mix += mix >>> (acc & 0x1f);
            acc ^= state + state;
            // The multiplier lies in 1..128 and the divisor |mix| + 1 is at least 1, so each
            // output keeps the input's sign and zero stays zero; converting mix to double before
            // Math.abs makes Integer.MIN_VALUE 2147483648.0. NaN stays NaN and infinities stay
            // infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs from the seed and n.
     */
    public List<Long> sequenceAlt2(int n) {
        int h = seed ^ n;
        // acc starts from reverse(h) and is not reassigned in the loop, so it is a fixed part of
        // every element.
        int acc = 0x1675fc02 ^ Integer.reverse(h);

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // Parsed as (acc >> (seed & 0x1f)) ^ (acc * i); element 0 gets only the shifted acc.
            int t = acc >> (seed & 0x1f) ^ acc * i;
            h = Integer.rotateRight(h, t & 0x1f) - (seed + t) * 985;

            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Equality of bitCount(h) ^ t with acc picks whether t or h changes in each of the
                // four passes.
                if ((Integer.bitCount(h) ^ t) == acc) {
                    t ^= acc ^ i ^ (h ^ t);
                } else {
                    h = Integer.rotateLeft(acc, h & 0x1f) - (t + acc);
                }
                rounds = next;
            }

            int u = t + (Integer.reverseBytes(t) ^ acc ^ (Integer.reverseBytes(i) ^ acc));
            // High word rotateLeft(u, 1) ^ h ^ acc, low word u as unsigned; h carries between
            // elements.
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 1) ^ h ^ acc) << 32 ^ u & 0xffffffffL));
        }

        return out;
    }

    /**
     * Copies the map with each key rewritten to tag + key + hex hash.
     */
    public Map<String, String> remapValues(Map<String, String> map, String tag) {
        int state = this.seed;
        Integer.bitCount(state);

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null tag becomes "".
        if (map == null)
            return out;
        if (tag == null)
            tag = "";

        int acc = 376831316;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key hash is multiplied by the running state with wrap-around, and state changes
            // per entry, so the same key at another position would get another h.
            int h = k.hashCode() * state;
            int t = Integer.rotateRight(acc, this.seed & 0x1f) ^ acc * acc;

            // bucket = (t >>> (t & 0x1f)) & 3 chooses whether t or state absorbs the hash.
            int bucket = t >>> (t & 0x1f) & 3;
            int r;
            if (bucket != 0) {
                if (bucket != 1) {
                    t -= (h | h) ^ h & 0xa0 ^ this.seed * h;
                } else {
                    r = (h | h) ^ h & 0x34c;
                    state ^= r;
                }
            } else {
                r = Integer.rotateLeft(state, h & 0x1f);
                state ^= r;
            }

            acc = t + Integer.rotateRight(h, t & 0x1f);
            // Only the key is rewritten, to tag + key + unsigned hex of (rotateLeft(acc, 14) - h)
            // ^ state; each value is copied through String.valueOf.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - h ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Generates one value per input element (up to 32) and insertion-sorts them,
     * descending if reverse is set, ascending otherwise.
     */
    public int[] sortIntsAlt(int[] arr, boolean reverse) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int acc = 376831230;
        int mix = rb ^ 0x1675fcfe;

        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // Each out[i] comes from mix, state and acc after i + 1 steps, before sorting.
            int t = mix + state;
            int u = acc - (mix + mix) * 841 + (t * 105 - t * 13);

            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1 folded into mix through (state + rounds) * 211.
            do {
                mix = (mix ^ (state ^ u)) + (state + rounds) * 211;
            } while (--rounds > 0);

            state ^= (mix + state) * 283 + Integer.rotateRight(mix, u & 0x1f);
            mix = state + u;
            acc = (u + mix) * 903 ^ mix + state;
            out[i] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }

        // Insertion sort as in sortInts with an explicit break at the first element that should
        // not move; equal values keep their order.
        for (int front = 1; front < len; front++) {
            int val = out[front];
            int tail = front - 1;
            while (tail >= 0) {
                boolean cond = reverse ? out[tail] < val : out[tail] > val;
                if (cond) {
                    out[tail + 1] = out[tail];
                    tail--;
                } else {
                    break;
                }
            }
            out[tail + 1] = val;
        }

        return out;
    }

    /**
     * Runs x through HashMixer9 and mixes the result with the seed.
     */
    public int delegateScramble(int x) {
        // A new HashMixer9 is built on each call; the result depends on what its mixInt returns
        // for x, xored with seed.
        HashMixer9 h = new HashMixer9();
        int y = h.mixInt(x) ^ seed;
        int t = (Integer.bitCount(y) ^ 0x1675fcfa) - ((0x1675fcfa | y) ^ y & 0xda);
        int u = t + (Integer.reverseBytes(y) ^ t ^ Integer.rotateLeft(y, seed & 0x1f));
        int v = (y + u) * 365;
        int w = v ^ (y ^ v) - (Integer.highestOneBit(y) ^ u);

        int rounds = 4;
        // Four passes (next = 3, 2, 1, 0), then returns y ^ (rotateLeft(w, 20) + u) from inside
        // the loop.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return y ^ Integer.rotateLeft(w, 20) + u;
            }
            // Signed compare of the wrapped y * y with y picks how u changes; next enters the
            // second branch.
            if (y * y > y) {
                u += ((y | w) ^ y & 0x53) - (w - w);
            } else {
                u ^= ((w | w) ^ w & 0xe6) - (u - next);
            }
            rounds = next;
        }
    }

    /**
     * Mixes x and y, takes the GCD of two derived values and folds it with the state.
     */
    public long gcdLongAlt2(int x, int y) {
        int h = x ^ y ^ seed;
        Integer.rotateRight(h, (Integer.reverse(h) ^ 0x1675faf3) - (376830707 >> (h & 0x1f)) & 0x1f);
        // rot is a constant rotated by x's low five bits, so only x & 0x1f sets it.
        int rot = Integer.rotateLeft(376830707, x & 0x1f);
        int t = 376830707 - (h + rot);
        int u = rot + (h + t);

        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Four passes; the ternary picks (seed * t) ^ (t + u) or t + h as the term xored into
            // t.
            t ^= ((t | t) ^ t & 0x1ad) != t ? seed * t ^ t + u : t + h;
            rounds = next;
        }

        // Same positive operands as the other gcd methods, from |x|, |y| and the low bytes of h
        // and t.
        long g = Math.abs((long) x) + (h & 0xff) + 1L;
        long r = Math.abs((long) y) + (t & 0xff) + 1L;

        while (true) {
            long prev = g;
            g = r;
            if (g == 0L) {
                // Returns prev ^ (h ^ (rotateLeft(t, 24) - u)), the int part sign-extended.
                return prev ^ (h ^ Integer.rotateLeft(t, 24) - u);
            }
            r = prev % g;
        }
    }

    /**
     * Counts up to 32 trimmed tokens, each suffixed with a hex digit from a
     * state that does not depend on the token text.
     */
    public Map<String, Integer> countTokensAlt3(String[] tokens) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int acc = 376830896;
        int mix = rb ^ 0x1675fbb0;

        int n = tokens == null ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String input = tokens[i];
            if (input != null) {
                input.hashCode();
            }

            // t is built from seed, mix and state only, so the suffix sequence is the same for
            // every array of the same length.
            int t = (this.seed + mix) * 435 - (mix >>> (state & 0x1f));

            // Three passes with next = 2, 1, 0 as shift distances for t into state.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = state & 0xd ^ (state | acc);
                state ^= t << (next & 0x1f);
                rounds = next;
            }

            state += (state + acc) * 481 + (t ^ acc);
            mix = t - ((Integer.bitCount(t) ^ t) + (state - state));

            String safe = (input == null) ? "" : input.trim();
            // The suffix value is 0..31, printed as one or two hex digits.
            int hex = (Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x1f;
            String tag = safe + Integer.toHexString(hex);

            // A null previous count means a first sighting, which stores 1; otherwise the count
            // grows by one.
            Integer prev = out.get(tag);
            int count = (prev == null) ? 1 : prev.intValue() + 1;

            out.put(tag, count);
        }

        return out;
    }

}
