/*
 * Computes deterministic integer, long, string, array and map transforms from each method's
 * arguments and the public seed field. Every method reads the seed and none writes it, so apart
 * from foldValue's call into MixHasher, results depend only on the arguments and the seed at call
 * time, and calls may come in any order. Inputs are capped before mixing, with null treated as
 * empty: strings use at most their first 64 characters, arrays and token lists at most 32
 * elements, and grids at most 16 rows of 16 columns. Four pair mixers end with a gcd loop, the
 * splitters cut text where a mixed bit pattern is zero, the counters key each trimmed token with a
 * hex suffix, the sorters insertion-sort derived keys, and the double transforms scale each value
 * by a mixed factor. Expressions rely on Java precedence: + and - bind before shifts, shifts
 * before &, & before ^, and ^ before |.
 */
package hashing18;

import app.hash38.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines, all derived from {@link #seed}.
 */
public final class MixHasher2 {
    /**
     * Public and mutable. Each method copies or rereads it at call time, so changing it between
     * calls changes every later result. Several methods read it again inside their loops rather
     * than only once.
     */
    public int seed = 162153;
    /**
     * Final, so it keeps the constant assigned in the constructor for the life of the instance.
     */
    public final long marker;

    public MixHasher2() {
        marker = 904734441L;
    }

    /**
     * Mixes a, b and the seed into w, u and v. It then runs Euclid's algorithm on |a| and |b|,
     * each raised by a byte of the mixed state plus one, and returns their gcd XORed with a final
     * mix. Both gcd operands start at 1 or more, so the loop ends and the gcd is never zero.
     */
    public long mixPair(int a, int b) {
        int bits = Integer.bitCount(a ^ b ^ this.seed);
        int x = 904735022;
        int y = bits ^ 0x35ed292e;
        int w = (y + 904735022) * 559 + (Integer.reverse(y) ^ 0x35ed292e);
        Integer.highestOneBit(w);
        int step = 0;
        for (int i = 0; i < 3; i++) {
            w -= y + w;
        }
        int z = y - (this.seed + w);
        for (; step < 2; step++) {
            // Each of the two passes either lowers z or rotates x right by the pass index (0, then
            // 1). The choice depends on how the lowest set bit of x, XORed with w, compares with
            // w.
            if ((Integer.lowestOneBit(x) ^ w) >= w) {
                z -= (x | x) ^ x & 0x2d4;
            } else {
                x ^= Integer.rotateRight(x, step & 0x1f) ^ (w ^ w);
            }
        }
        int u = z + (Integer.highestOneBit(a) ^ w);
        int v = x - ((x | u) ^ x & 0x2e4 ^ u - this.seed);
        // Widening to long before Math.abs matters. For a = Integer.MIN_VALUE an int abs would
        // stay negative, while the long abs gives 2147483648. With (w & 0xff) + 1 added, aa lies
        // between 1 and 2147483904.
        long aa = Math.abs((long) a) + (w & 0xff) + 1L;
        long bb = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        while (true) {
            // Worked example with aa = 12 and bb = 18: the pairs become (18, 12), then (12, 6),
            // then (6, 0). The next pass sees aa = 0 with prev = 6, so 6 is XORed with the mix of
            // w, v and u.
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                // The parenthesised mix parses as w ^ (rotateLeft(v, 13) + u), since + binds
                // tighter than ^.
                return prev ^ (w ^ Integer.rotateLeft(v, 13) + u);
            }
            bb = prev % aa;
        }
    }

    /**
     * Derives y, z, w, t and u from the seeded input. One of four updates then alters t, w or u
     * before they are combined, so the same a and seed always give the same value.
     */
    public int mixInt(int a) {
        int x = this.seed ^ a;
        int y = Integer.reverse(x) ^ 0x35ed29b1;
        int z = x + (((0x35ed29b1 | a) ^ 0x91) - (x ^ 0x35ed29b1));
        int w = z ^ y + z - ((y | z) ^ y & 0x1a5);
        int t = y - (y - y);
        int u = 0x35ed29b1 ^ t * 904735153;
        // highestOneBit(w) has bits in the two lowest places only when w is 1, 2 or 3, so for
        // other w the selector is just the low two bits of t. For example, t ending in binary 10
        // with w = 1000 gives selector 2, which rotates w left by u's low five bits.
        int selector = (Integer.highestOneBit(w) ^ t) & 3;
        if (selector == 0) {
            t = (w | w) ^ w & 0x3c0 ^ u >> (this.seed & 0x1f);
        } else if (selector == 1) {
            w = w + this.seed ^ Integer.rotateLeft(t, t & 0x1f);
        } else if (selector == 2) {
            w = Integer.rotateLeft(w, u & 0x1f);
        } else {
            u = t - a;
        }
        // Parses as (rotateLeft(u, 12) + t) ^ w.
        return Integer.rotateLeft(u, 12) + t ^ w;
    }

    /**
     * Walks the first min(length, 64) characters from last to first, appending each to the current
     * chunk and closing the chunk whenever a mixed value has its low two bits clear. Joining the
     * returned chunks yields that prefix reversed; for example, "abc" gives chunks that
     * concatenate to "cba". No chunk is empty, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int seedVal = this.seed;
        int reversed = Integer.reverseBytes(seedVal);
        int x = 904734882;
        int r = reversed ^ 0x35ed28a2;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The index (n - 1) - i runs from n - 1 down to 0, so characters past the 64th are
            // never read.
            char ch = text.charAt((n - 1) - i);
            // r, x and seedVal are updated on every character before the cut test. The cut
            // positions therefore depend on the whole sequence read so far and on the seed, not on
            // the current character alone.
            r = this.seed * r + (r ^ Integer.reverse(r));
            x -= (x + x) * 391;
            // group keeps two bits of (x + x) * 73 and picks which of x and r is rewritten for
            // this character.
            int group = (x + x) * 73 & 3;
            int g;
            if (group == 0) {
                g = this.seed ^ x;
                x -= g;
            } else if (group == 1) {
                r -= (r >> (this.seed & 0x1f)) - ((seedVal | r) ^ seedVal & 0x98);
            } else if (group == 2) {
                x = (this.seed ^ x) - (x ^ x);
            } else if (group != 3) {
                r = Integer.rotateRight(seedVal, r & 0x1f);
            } else {
                g = r >> (x & 0x1f);
                x -= g;
            }
            seedVal += Integer.rotateRight(x, this.seed & 0x1f);
            // When r ^ seedVal is at least 16, the character's byte-reversed value is folded into
            // x. Negative values go to the else branch, where r absorbs the character instead.
            // Either way, ch affects the later cuts.
            if ((r ^ seedVal) >= 16) {
                x = Integer.reverseBytes(ch) ^ seedVal;
            } else {
                r += r + ch;
            }
            cur.append(ch);
            // rotateLeft(x, 30) moves bits 2 and 3 of x into the two lowest places before the
            // test.
            if (((Integer.rotateLeft(x, 30) ^ seedVal ^ r) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters that follow the last cut. Skipping an empty builder avoids an empty
        // final chunk.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Combines the caller's seed with the field seed, then feeds the first min(length, 64)
     * characters, last to first, into v while updating p and h each step. It returns a
     * rotate-and-XOR of the three. Null and empty text both skip the loop, so they hash alike and
     * depend only on the two seeds.
     */
    public int hashStringSeeded(String text, int seed) {
        int v = seed ^ this.seed;
        int bits = Integer.bitCount(v);
        int p = 904735419;
        int h = bits ^ 0x35ed2abb;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // The character enters v by XOR before anything else in the step uses v, so every
            // later value in the step depends on it.
            v ^= text.charAt((n - 1) - i);
            int tmp = p - (v - p ^ (Integer.highestOneBit(v) ^ h));
            // The subtracted term does not involve h, so the two passes subtract the same amount
            // twice, wrapping on overflow like all the int arithmetic here.
            for (int i2 = 0; i2 < 2; i2++) {
                h -= this.seed * tmp ^ v * tmp;
            }
            h ^= v - tmp;
            p = (v | h) ^ v & 0x3e4;
            // v is rotated right by its own low five bits, so the rotation amount follows the
            // data; for example, v = 33 rotates by 1.
            v += Integer.rotateRight(v, v & 0x1f);
        }
        return Integer.rotateLeft(p, 13) ^ v ^ h;
    }

    /**
     * Starts from the seeded input and its bit reversal and runs two passes that change y or z. It
     * then picks one of four final adjustments from z rotated by the seed, and folds z, u and y
     * into the result.
     */
    public int scrambleInt(int a) {
        int x = this.seed ^ a;
        int y = Integer.reverse(x) ^ 0x35ed2741;
        int z = x + (x ^ x);
        for (int m = 1; m >= 0; m--) {
            // The test depends only on the constant and m, not on a. Because the constant is odd,
            // rotating it right by 1 moves its low 1 into the sign bit: the m = 1 pass takes the
            // else branch and the m = 0 pass takes the then branch.
            if (Integer.rotateRight(904734529, m & 0x1f) >= m) {
                y -= 904734529 + z + (y ^ a);
            } else {
                z -= (904734529 + y) * 533;
            }
        }
        int y2 = Integer.rotateRight(y, 1);
        int p = z + a;
        int u = 904734529 - (y2 ^ p * 245);
        // selector is 0..3, so exactly one of the four branches runs.
        int selector = Integer.rotateLeft(z, this.seed & 0x1f) & 3;
        if (selector == 0) {
            y += Integer.rotateRight(y, u & 0x1f);
        } else if (selector == 1) {
            u >>= u & 0x1f;
        } else if (selector == 2) {
            u = z ^ Integer.highestOneBit(a);
        } else {
            y ^= a + y ^ p * 737;
        }
        // Parses as (z | u) ^ (z & 0xdf) ^ z ^ (rotateLeft(u, 21) - y).
        return (z | u) ^ z & 0xdf ^ z ^ Integer.rotateLeft(u, 21) - y;
    }

    /**
     * Passes a through a new MixHasher's mixInt, then mixes that value with the seed through byte
     * reversal, multiplication and a selector-chosen update before combining y, z and t. The
     * result therefore depends on MixHasher as well as on a and the seed.
     */
    public int foldValue(int a) {
        int mixed = new MixHasher().mixInt(a);
        int x = this.seed ^ mixed;
        int reversed = Integer.reverseBytes(x);
        int y = 904735062;
        int z = (reversed ^ 0x35ed2956) + (x ^ x);
        int w = x + x * mixed;
        int selector = (Integer.highestOneBit(904735062) ^ 0x35ed2956) & 3;
        if (selector == 0) {
            z -= ((w | z) ^ w & 0x14d) + mixed * 904735062;
        } else if (selector == 1) {
            w -= Integer.rotateLeft(w, mixed & 0x1f);
        } else if (selector == 2) {
            y = (w | z) ^ w & 0x359 ^ w * z;
        } else {
            y = 904735062 - (w ^ z);
        }
        // The arithmetic shift keeps w's sign in the added term, shifting by y's low five bits.
        int t = w + (w >> (y & 0x1f));
        // Parses as (rotateLeft(y, 22) - z) ^ t.
        return Integer.rotateLeft(y, 22) - z ^ t;
    }

    /**
     * Mixes a, b and the seed through three passes on y and an optional adjustment of v and w,
     * then derives p and q. It returns the gcd of |a| and |b|, each raised by a mixed byte plus
     * one, XORed with a mix of p, q and v.
     */
    public long mixPairLong(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = 0x35ed275a ^ Integer.reverse(x);
        int z = y ^ y;
        for (int m = 2; m >= 0; m--) {
            if (Integer.rotateLeft(y, m & 0x1f) > 20) {
                int current = this.seed;
                y -= y + current + ((current | y) ^ y & 0x193);
            } else {
                y = Integer.reverseBytes(m) ^ x;
            }
        }
        int w = x - (Integer.rotateLeft(y, this.seed & 0x1f) + (Integer.bitCount(y) ^ y));
        int v = y ^ y * z;
        int fieldSeed = this.seed;
        if (z << (fieldSeed & 0x1f) <= 6) {
            v -= (fieldSeed | z) ^ z & 0x2c;
            int rotated = Integer.rotateLeft(v, a & 0x1f);
            w ^= z ^ Integer.reverse(a) ^ rotated;
        }
        int sq = w * w;
        int fieldSeed2 = this.seed;
        int p = w ^ sq + (v + fieldSeed2);
        int q = fieldSeed2 + p;
        // As in mixPair, the long widening and the added 1 keep both operands positive, so the
        // loop below terminates.
        long aa = Math.abs((long) a) + (p & 0xff) + 1L;
        long bb = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        while (true) {
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                // Parses as prev ^ (p ^ (rotateLeft(q, 10) - v)).
                return prev ^ (p ^ Integer.rotateLeft(q, 10) - v);
            }
            bb = prev % aa;
        }
    }

    /**
     * Folds the first min(length, 64) characters, last to first, into y, then updates x and m from
     * y each step. The result mixes x, y and m. m starts as the argument seed XOR the field seed,
     * and each step replaces it with the field seed times the new y.
     */
    public int digestString(String text, int seed) {
        int m = seed ^ this.seed;
        int reversed = Integer.reverse(m);
        int x = 904735380;
        int y = reversed ^ 0x35ed2a94;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            y ^= text.charAt((n - 1) - i);
            // The shift binds before ^, so this is y ^ (x << (seed & 0x1f)).
            int p = y ^ x << (this.seed & 0x1f);
            int q = m | m;
            int r = x + (m & 0x44 ^ q);
            int v = p - (q ^ m & 0x50);
            // >>> fills with zeros, so r's shifted term is non-negative unless m's low five bits
            // are all zero.
            x = (r ^ r >>> (m & 0x1f)) - ((Integer.reverseBytes(m) ^ v) - (this.seed + v));
            int rot = Integer.rotateLeft(x, x & 0x1f);
            int current = this.seed;
            y = v << (current & 0x1f) ^ rot;
            m = (m ^ m) + current * y;
        }
        return Integer.rotateLeft(x, 27) + y ^ m;
    }

    /**
     * Counts the first min(length, 32) tokens. Each key is the trimmed token, or "" for null,
     * followed by a lowercase hex suffix of 0 to 1f taken from the running mix. Because the suffix
     * changes with position, equal tokens may be counted under different keys. The LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int seedVal = this.seed;
        int reversed = Integer.reverse(seedVal);
        int x = 904735371;
        int y = reversed ^ 0x35ed2a8b;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // A null token contributes hash 0 to the mix instead of throwing.
            int hc = tok == null ? 0 : tok.hashCode();
            // k keeps the hash's low five bits, a shift amount of 0..31 used by both x << k and
            // seedVal >>> k.
            int k = hc & 0x1f;
            y = y - (x << (y & 0x1f) ^ ((y | hc) ^ y & 0x23)) + (x << k);
            int fieldSeed = this.seed;
            x = (y ^ fieldSeed) + (seedVal >>> (fieldSeed & 0x1f));
            for (int j = 1; j >= 0; j--) {
                if ((x + y) * 297 <= j) {
                    y ^= (seedVal >>> k) + (x << (x & 0x1f));
                } else {
                    x = ((y | seedVal) ^ y & 0x35e) + (x ^ y);
                }
            }
            String s = tokens[i];
            // toHexString of a value masked to 0..31 gives one or two lowercase digits. For
            // example, 26 gives "1a", so " ab " at such a step becomes the key "ab1a".
            String name = String.valueOf(s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 7) ^ seedVal ^ y) & 0x1f);
            Integer cur = m.get(name);
            // A key seen for the first time starts at 1; each repeat adds 1 to its stored count.
            m.put(name, Integer.valueOf(cur == null ? 1 : cur.intValue() + 1));
        }
        return m;
    }

    /**
     * Turns each of the first min(length, 32) values into a key built from the value, the seed and
     * the running state, then insertion-sorts the keys and returns them. The returned array holds
     * keys, not the input values, and the input array is only read. Null input gives an empty
     * array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int seedVal = this.seed;
        int reversed = Integer.reverseBytes(seedVal);
        int y = 904734601;
        int x = reversed ^ 0x35ed2789;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] keys = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // seedVal >> (v & 0x1f) is an arithmetic shift by the value's low five bits, so only
            // those bits of v feed the key at this step.
            int x2 = x + (seedVal >> (v & 0x1f));
            for (int j = 0; j < 4; j++) {
                // On each of the four passes, the ternary picks what is XORed into seedVal. When
                // the product differs from y, it is seedVal rotated by its own low bits; otherwise
                // it is x2 shifted by the pass index.
                seedVal ^= (this.seed + x2) * 779 != y ? Integer.rotateRight(seedVal, seedVal & 0x1f) : x2 >> (j & 0x1f);
            }
            x = x2 - (seedVal << (y & 0x1f));
            y ^= Integer.bitCount(y) ^ y;
            Integer.reverseBytes(v);
            for (int j2 = 0; j2 < 3; j2++) {
                seedVal += (seedVal + x) * 683;
            }
            keys[i] = Integer.rotateLeft(y, 10) ^ seedVal ^ x;
        }
        // Insertion sort: larger keys (smaller ones when descending) shift one place right and the
        // current key drops into the gap. Strict comparisons keep equal keys in their original
        // order. For example, ascending on [3, 1, 2], 1 moves before 3 giving [1, 3, 2]; then 2
        // shifts 3 right and lands at index 1, giving [1, 2, 3].
        for (int i2 = 1; i2 < n; i2++) {
            int key = keys[i2];
            int j3 = i2 - 1;
            while (true) {
                if (j3 >= 0) {
                    boolean moveRight = descending ? keys[j3] < key : keys[j3] > key;
                    if (!moveRight) {
                        break;
                    }
                    keys[j3 + 1] = keys[j3];
                    j3--;
                } else {
                    break;
                }
            }
            // j3 + 1 is the first slot whose left neighbour did not need to move, or 0 when the
            // scan ran off the left end.
            keys[j3 + 1] = key;
        }
        return keys;
    }

    /**
     * Multiplies each of the first min(length, 32) values by a factor of 1 to 128 taken from the
     * mixed state, then divides by |y| + 1, where y is the running mix, so the divisor is at least
     * 1. Zero stays zero with its sign, and NaN or infinite inputs follow IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int seedVal = this.seed;
        int bits = Integer.bitCount(seedVal);
        int x = 904735176;
        int y = bits ^ 0x35ed29c8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int fieldSeed = this.seed;
            int t = y * fieldSeed + (y ^ fieldSeed);
            for (int k = 0; k < 2; k++) {
                // Both passes test and update seedVal, so the second pass sees the first pass's
                // result.
                if ((Integer.bitCount(this.seed) ^ seedVal) >= seedVal) {
                    seedVal ^= Integer.reverse(t) ^ t;
                } else {
                    x -= (x ^ t) - (this.seed + seedVal);
                }
            }
            int fieldSeed2 = this.seed;
            int u = (t | fieldSeed2) ^ t & 0x290;
            x ^= (fieldSeed2 + seedVal) * 327;
            y = u - (((u | u) ^ u & 0x72) - seedVal * u);
            // Example: the value 2.0 with a masked mix of 5 and y = -3 gives 2.0 * 6 / 4 = 3.0. y
            // is converted to double before Math.abs, so y = Integer.MIN_VALUE gives 2147483648,
            // not a negative divisor.
            out[i] = values[i] * (((Integer.rotateLeft(x, 14) - y ^ seedVal) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and, for each one, adds a
     * weight of 1 to 4 to one of five buckets. The bucket total therefore lies between n and 4n.
     * Null or empty text gives five zeros.
     */
    public int[] histogramChars(String text) {
        int seedVal = this.seed;
        int x = 0x35ed2943 ^ Integer.reverse(seedVal);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1) - i);
            for (int j = 0; j < 2; j++) {
                x -= Integer.rotateLeft(seedVal, x & 0x1f);
            }
            Integer.highestOneBit(x);
            // parts is rebuilt for every character, and its two entries feed two subtractions from
            // seedVal.
            int[] parts = new int[2];
            int t = (x >>> (x & 0x1f)) - Integer.rotateRight(x, this.seed & 0x1f);
            int fieldSeed = this.seed;
            seedVal ^= (t + seedVal) * 219 + ((seedVal | fieldSeed) ^ seedVal & 0x1d6);
            int u = x - seedVal ^ t;
            parts[0] = fieldSeed + u;
            parts[1] = seedVal * seedVal;
            for (int j2 = 0; j2 < 2; j2++) {
                seedVal -= Integer.reverse(parts[j2]) ^ seedVal;
            }
            // The character enters the state only here, through (ch + u) * 787, just before the
            // bucket is chosen.
            x = (this.seed ^ u) - (ch + u) * 787;
            // Masking with 0x7fffffff clears the sign bit, so % 5 yields 0..4; for example, a mix
            // of -7 becomes 2147483641, which lands in bucket 1. The weight (x & 3) + 1 is 1..4.
            hist[((Integer.rotateLeft(u, 5) - x ^ seedVal) & 0x7fffffff) % 5] += (x & 3) + 1;
        }
        return hist;
    }

    /**
     * Reads the first min(length, 64) characters in order and, for each one, adds a weight of 1 to
     * 4 to one of eleven buckets.
     */
    public int[] histogramBuckets(String text) {
        int seedVal = this.seed;
        int bits = Integer.bitCount(seedVal);
        int x = 904735375;
        int y = bits ^ 0x35ed2a8f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = x - (x + seedVal) * 45;
            for (int j = 0; j < 3; j++) {
                t += (y ^ y) - (t - y);
                seedVal += y ^ t;
            }
            int fieldSeed = this.seed;
            // The shift binds looser than +, so this is (seedVal + (seedVal - fieldSeed)) >> (ch &
            // 0x1f), minus (y ^ fieldSeed). The character's low five bits choose the shift.
            seedVal = (seedVal + (seedVal - fieldSeed) >> (ch & 0x1f)) - (y ^ fieldSeed);
            x = t + (seedVal * t ^ t + seedVal);
            Integer.rotateLeft(y, x & 0x1f);
            Integer.rotateLeft(seedVal, seedVal & 0x1f);
            for (int j2 = 0; j2 < 4; j2++) {
                // Each of the four passes subtracts bitCount(seed) ^ seedVal ^ (y + x), with
                // seedVal changing between passes.
                seedVal -= Integer.bitCount(this.seed) ^ seedVal ^ y + x;
            }
            // Uses the same sign masking as histogramChars, with % 11 giving buckets 0..10.
            counts[((Integer.rotateLeft(x, 13) - y ^ seedVal) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales each of the first min(length, 32) values by a factor of 1 to 128 over |y| + 1. The
     * mix reads the low 32 bits of each value's IEEE bit pattern.
     */
    public double[] mixDoubles(double[] values) {
        int seedVal = this.seed;
        int reversed = Integer.reverse(seedVal);
        int x = 904734690;
        int y = reversed ^ 0x35ed27e2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps the low 32 bits of the 64-bit pattern. For 1.0, whose pattern
            // has all-zero low bits, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t;
            // The branch compares against the input bits, so the value's low bit pattern steers
            // how t is built.
            if ((Integer.reverseBytes(seedVal) ^ y) >= bits) {
                t = y ^ (x & 0x141 ^ (this.seed | x) ^ x - x);
            } else {
                t = y + ((x ^ bits) + (seedVal << (this.seed & 0x1f)));
            }
            int z = seedVal ^ seedVal;
            for (int j = 0; j < 1; j++) {
                Integer.highestOneBit(seedVal);
                z = Integer.rotateRight(t, seedVal & 0x1f);
            }
            x = z + (t + z);
            y = t - (seedVal << (seedVal & 0x1f));
            out[i] = values[i] * (((Integer.rotateLeft(x, 8) ^ seedVal ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Applies the same scaling scheme as mixDoubles with a different mixing sequence. b holds the
     * low 32 bits of each value's pattern and feeds y, t and the final y.
     */
    public double[] weighDoubles(double[] values) {
        int seedVal = this.seed;
        int bits = Integer.bitCount(seedVal);
        int x = 904734483;
        int y = bits ^ 0x35ed2713;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            int fieldSeed = this.seed;
            // Parses as (x | seed) ^ (x & 0x61) compared with y. The then branch resets seedVal
            // from y; the else branch folds b into y.
            if (((x | fieldSeed) ^ x & 0x61) < y) {
                seedVal = y - fieldSeed;
                x -= seedVal + x - (seedVal << (fieldSeed & 0x1f));
            } else {
                y += (x ^ b) + Integer.rotateLeft(seedVal, seedVal & 0x1f);
            }
            for (int j = 0; j < 1; j++) {
                // The shift amount uses only the low five bits of y, as every Java int shift does.
                if (x << (y & 0x1f) >= x) {
                    y -= y * x;
                } else {
                    y ^= (y ^ x) + (Integer.highestOneBit(j) ^ seedVal);
                }
            }
            // seedVal - seedVal cancels, so t is y + seedVal * b with wrapping multiplication.
            int t = y + (seedVal - seedVal + seedVal * b);
            y = (t ^ (seedVal >> (seedVal & 0x1f) ^ (t ^ seedVal))) - ((Integer.reverseBytes(x) ^ x) - ((b | x) ^ x & 0x1c0));
            out[i] = values[i] * (((Integer.rotateLeft(x, 9) ^ seedVal ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 rows, and up to 16 columns of each non-null row, reading columns right to
     * left and mixing each cell into x, y and seedVal. A final mix fills the high 32 bits of the
     * result and x fills the low 32 bits. Null grids and null rows are skipped, so a grid of only
     * null rows hashes like an empty one.
     */
    public long hashMatrix(int[][] grid) {
        int seedVal = this.seed;
        int bits = Integer.bitCount(seedVal);
        int x = 904735017;
        int y = bits ^ 0x35ed2929;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][cols - 1 - j];
                    int fieldSeed = this.seed;
                    x -= fieldSeed + y ^ seedVal * fieldSeed;
                    y = y - (x - v ^ (y + x) * 959) ^ Integer.reverse(x);
                    // (x ^ v) != v holds exactly when x is nonzero, so a zero x sends the cell
                    // into the else branch.
                    if ((x ^ v) != v) {
                        y += seedVal + seedVal;
                        x -= this.seed ^ y;
                    } else {
                        seedVal ^= seedVal + x + (v + y);
                    }
                }
            }
        }
        // Parses as ((long) mix << 32) ^ (x & 0xffffffffL). The mask drops the sign extension of
        // x; for example, x = -1 contributes 0x00000000ffffffff, so the high half comes only from
        // the mix.
        return (long) (Integer.rotateLeft(x, 19) - y ^ seedVal) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes a, b and the seed through three passes on z or y, then derives p, q, r and t. It
     * returns the gcd of |a| and |b|, each raised by a mixed byte plus one, XORed with a mix of p,
     * t and z.
     */
    public long pairHash(int a, int b) {
        int x = a ^ b ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int y = 904734517;
        int w = reversed ^ 0x35ed2735;
        int z = w ^ ((0x35ed2735 | w) ^ 0x20);
        for (int n = 3; n > 0; n--) {
            if (Integer.rotateLeft(x, x & 0x1f) >= y) {
                z -= z ^ a;
            } else {
                int shift = z & 0x1f;
                y -= Integer.rotateRight(y, shift) - Integer.rotateLeft(y, shift);
            }
        }
        int p = x - ((y | z) ^ y & 0x1a4);
        int q = z + p;
        int r = (y ^ q * 215) - (p * z ^ Integer.rotateLeft(p, z & 0x1f));
        // r - r cancels, so t starts as r plus the seed and then gains q * 471 twice.
        int t = r - r + (r + this.seed);
        for (int j = 0; j < 2; j++) {
            t += q * 471;
        }
        long aa = Math.abs((long) a) + (p & 0xff) + 1L;
        long bb = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        while (true) {
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                // Parses as prev ^ (p ^ (rotateLeft(t, 28) - z)).
                return prev ^ (p ^ Integer.rotateLeft(t, 28) - z);
            }
            bb = prev % aa;
        }
    }

    /**
     * Sends each of the first min(length, 32) values to one of 13 buckets chosen from a running
     * mix, storing v ^ y rather than v in that bucket's list. The TreeMap returns bucket ids in
     * ascending order and each list keeps insertion order. Buckets that no value reached are
     * absent.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] values) {
        int seedVal = this.seed;
        int y = Integer.bitCount(seedVal) ^ 0x35ed2a59;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // After these passes seedVal equals the seed and y equals -seed, because the last pass
            // has j = 1 and the two constants differ by one.
            for (int j = 3; j > 0; j--) {
                int fieldSeed = this.seed;
                seedVal -= seedVal - fieldSeed;
                y = j + 904735320 - (fieldSeed + 904735321);
            }
            int h = y - (y + y) + (Integer.rotateLeft(904735321, v & 0x1f) ^ Integer.rotateRight(seedVal, seedVal & 0x1f));
            seedVal -= Integer.rotateRight(904735321, h & 0x1f) ^ 0x3d6a95c2;
            y = Integer.rotateRight(h, 25) ^ seedVal - this.seed;
            // Masking clears the sign bit, so % 13 gives 0..12.
            int bucketId = ((Integer.rotateLeft(904735321, 17) - y ^ seedVal) & 0x7fffffff) % 13;
            List<Integer> list = map.get(Integer.valueOf(bucketId));
            if (list == null) {
                // A bucket's list is created with its first value and reused for every later value
                // in that bucket.
                list = new ArrayList<>();
                map.put(Integer.valueOf(bucketId), list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Reverses the seeded input's bits and derives y, z and w. Depending on how z * y compares
     * with w, it either shifts w by its own bits or rewrites z, then combines w and z.
     */
    public int mixValue(int v) {
        int x = Integer.reverse(v ^ this.seed) ^ 0x35ed28c2;
        int fieldSeed = this.seed;
        // x ^ x cancels, so y is (x + seed) * 517.
        int y = x ^ x ^ (x + fieldSeed) * 517;
        int z = x - (y - x);
        int w = (0x35ed28c2 ^ 904734914 + z) * z - (z + fieldSeed);
        if (z * y < w) {
            w = (w << (w & 0x1f)) + (y - fieldSeed);
            Integer.highestOneBit(w);
        } else {
            z = y * w - z * w;
        }
        // Parses as rotateLeft(w, seed & 0x1f) ^ (rotateLeft(w, 30) - z).
        return Integer.rotateLeft(w, this.seed & 0x1f) ^ Integer.rotateLeft(w, 30) - z;
    }

    /**
     * Like hashMatrix, reads up to 16 by 16 cells of the non-null rows, but here left to right.
     * The final mix fills the high half of the result and x fills the low half.
     */
    public long hashGrid(int[][] grid) {
        int seedVal = this.seed;
        int bits = Integer.bitCount(seedVal);
        int x = 904734774;
        int y = bits ^ 0x35ed2836;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    int q = y ^ (this.seed ^ seedVal);
                    seedVal ^= (x >>> (q & 0x1f)) - (Integer.reverse(v) ^ seedVal);
                    for (int k = 0; k < 3; k++) {
                        int p = x ^ (Integer.reverseBytes(this.seed) ^ x);
                        x = (p ^ Integer.highestOneBit(q)) + (p + p);
                    }
                    y = q - (x - q + q * v);
                    // x * x binds before <<, which binds before ^, so this is (x * x) ^ (x << (v &
                    // 0x1f)).
                    x = x * x ^ x << (v & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 25) ^ seedVal ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Cuts the first min(length, 64) characters, read last to first, into pieces after each
     * character where bit 2 of a mixed value is clear. Joining the returned array gives that
     * prefix reversed, and null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int seedVal = this.seed;
        int y = Integer.reverse(seedVal) ^ 0x35ed270f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1) - i);
            // The character enters seedVal through a multiply here, so the cut pattern depends on
            // every character read so far.
            seedVal = (seedVal ^ (y >>> 15) + Integer.rotateRight(y, y & 0x1f)) - ((y ^ y) + (904734479 + ch) * 427);
            int r = ((this.seed | seedVal) ^ seedVal & 0x1e6) + (Integer.reverse(ch) ^ 0x35ed270f);
            for (int j = 1; j >= 0; j--) {
                if (((this.seed | seedVal) ^ seedVal & 0x293) != 904734479) {
                    seedVal += r >>> (ch & 0x1f);
                } else {
                    r -= ((seedVal | j) ^ seedVal & 0x1cc) + (seedVal + j);
                }
            }
            y = r ^ ((r | ch) ^ r & 0x3cc) + this.seed * seedVal;
            for (int j2 = 0; j2 < 3; j2++) {
                y ^= seedVal * y + (Integer.highestOneBit(904734479) ^ 0x35ed270f);
            }
            cur.append(ch);
            // & 4 tests bit 2 only; the cut happens when that bit is 0.
            if (((Integer.rotateLeft(904734479, 19) - y ^ seedVal) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray with an array of the right size returns the pieces in cut order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first min(length, 64) characters, kept in their original order, after each
     * character where the low bit of a mixed value is 0. Joining the returned list gives that
     * prefix unchanged.
     */
    public List<String> splitByFlag(String text) {
        int seedVal = this.seed;
        int reversed = Integer.reverseBytes(seedVal);
        int x = 904734663;
        int y = reversed ^ 0x35ed27c7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int p = (Integer.highestOneBit(seedVal) ^ y) + (x << (seedVal & 0x1f));
            int q = x - (x ^ x);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes either folds y, shifted by the character's low five
                // bits, into p or grows y, depending on how reverse(p) ^ q compares with 8.
                if ((Integer.reverse(p) ^ q) < 8) {
                    p ^= y >>> (ch & 0x1f) ^ p - p;
                } else {
                    y += this.seed * y + ((y | y) ^ y & 0x42);
                }
            }
            seedVal = p - ((q ^ ch) + (y + q));
            x = q + ((Integer.reverse(y) ^ q) + y * y);
            Integer.rotateRight(y, ch & 0x1f);
            for (int j2 = 0; j2 < 2; j2++) {
                y += seedVal >>> (this.seed & 0x1f);
            }
            // y ^= reverse(y) ^ y leaves y equal to its own bit reversal.
            y ^= Integer.reverse(y) ^ y;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 23) + y ^ seedVal) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Reads up to 16 by 16 cells of the non-null rows, left to right. Each cell sets seedVal from
     * y and the cell and runs four passes on t or y. The final mix fills the high half of the
     * result.
     */
    public long hashRows(int[][] grid) {
        int seedVal = this.seed;
        int bits = Integer.bitCount(seedVal);
        int x = 904734689;
        int y = bits ^ 0x35ed27e1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    // seedVal is replaced rather than accumulated, so it reflects only the current
                    // y and the current cell.
                    seedVal = (y + v) * 223;
                    int t = x - (v + seedVal);
                    for (int k = 0; k < 4; k++) {
                        // Compares seedVal rotated by the seed with the pass index k, which runs
                        // 0..3.
                        if (Integer.rotateRight(seedVal, this.seed & 0x1f) == k) {
                            t *= y;
                        } else {
                            y ^= seedVal - k + (t + seedVal);
                        }
                    }
                    x = seedVal - seedVal;
                    int shift = y & 0x1f;
                    y += Integer.rotateLeft(y, shift) - Integer.rotateLeft(seedVal, shift);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 21) + y ^ seedVal) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scales each of the first min(length, 32) values by a factor of 1 to 128 over |y| + 1. The
     * low 32 bits of each value's pattern steer seedVal, x and y.
     */
    public double[] transformDoubles(double[] values) {
        int seedVal = this.seed;
        int reversed = Integer.reverse(seedVal);
        int x = 904734701;
        int y = reversed ^ 0x35ed27ed;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            for (int j = 3; j > 0; j--) {
                // When y + j equals x, y -= prod - prod leaves y unchanged. Otherwise seedVal is
                // rotated by y's low five bits.
                if (y + j == x) {
                    int prod = y * b;
                    y -= prod - prod;
                } else {
                    seedVal ^= Integer.rotateLeft(seedVal, y & 0x1f);
                }
            }
            int t = x + (this.seed * seedVal + (y + b));
            // Parses as (seedVal | seedVal) ^ (seedVal & 0x3df), compared with 24.
            if (((seedVal | seedVal) ^ seedVal & 0x3df) != 24) {
                seedVal += y - b ^ (Integer.lowestOneBit(b) ^ t);
                x = t - (t << (t & 0x1f));
            } else {
                x = t ^ Integer.rotateRight(y, seedVal & 0x1f);
            }
            y = (y ^ y * seedVal + Integer.rotateRight(x, seedVal & 0x1f)) - (x - b ^ (seedVal + seedVal) * 243);
            out[i] = values[i] * (((Integer.rotateLeft(x, 25) ^ seedVal ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first min(length, 32) tokens, in first-seen order, under the trimmed token plus a
     * 0..1f hex suffix from the running mix. The seed enters only through y's starting value and
     * the else branch.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int reversed = Integer.reverse(this.seed);
        int x = 904734721;
        int y = reversed ^ 0x35ed2801;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            int t = Integer.rotateLeft(Integer.bitCount(y) ^ x ^ (y ^ h), x & 0x1f);
            // (y + h) * 837 <= 2 chooses between moving both y and x or only rewriting t for this
            // token.
            if ((y + h) * 837 <= 2) {
                y -= x + t;
                x += Integer.rotateRight(x, t & 0x1f);
            } else {
                t = y + t - (t - this.seed);
            }
            // Parses as (h + y) ^ (x + x) ^ t.
            int finalValue = h + y ^ x + x ^ t;
            String s = tokens[i];
            // The suffix parses as (finalValue ^ (rotateLeft(x, 18) + y)) & 0x1f.
            String key = String.valueOf(s == null ? "" : s.trim()) + Integer.toHexString((finalValue ^ Integer.rotateLeft(x, 18) + y) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, Integer.valueOf(cur == null ? 1 : cur.intValue() + 1));
        }
        return map;
    }

    /**
     * Uses the same key scheme as countTokens, a trimmed token plus a 0..1f hex suffix, with a mix
     * where each token's hash enters t and the rotation of r.
     */
    public Map<String, Integer> tallyStrings(String[] tokens) {
        int seedVal = this.seed;
        int reversed = Integer.reverse(seedVal);
        int x = 904734797;
        int y = reversed ^ 0x35ed284d;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            int p = x + ((y | y) ^ y & 0x1f2);
            int fieldSeed = this.seed;
            int q = p + (seedVal * fieldSeed + (p << (seedVal & 0x1f)));
            int r = seedVal + q ^ y;
            int t = Integer.rotateRight(r, fieldSeed & 0x1f) + ((q | h) ^ q & 0x38e);
            y = r - (((t | q) ^ t & 0x9c) + Integer.rotateRight(r, h & 0x1f));
            seedVal = t ^ ((y | y) ^ y & 0x62);
            // q - (q + q) is -q, with wrapping.
            x = q - (q + q);
            String s = tokens[i];
            String key = String.valueOf(s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 13) + y ^ seedVal) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, Integer.valueOf(cur == null ? 1 : cur.intValue() + 1));
        }
        return map;
    }

    /**
     * Produces one long for each of the first min(length, 32) values. out[i] is the running XOR of
     * every step's 64-bit value up to i, so it depends on values[0..i], and out[i] ^ out[i - 1]
     * recovers step i's value. Null input gives an empty array.
     */
    public long[] prefixHashes(int[] values) {
        int seedVal = this.seed;
        int bits = Integer.bitCount(seedVal);
        int x = 904735349;
        int y = bits ^ 0x35ed2a75;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long z = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int fieldSeed = this.seed;
            y -= x + fieldSeed;
            int t;
            // Parses as (y | y) ^ (y & 0x37f) compared with y, which chooses how t is built from
            // seedVal and x.
            if (((y | y) ^ y & 0x37f) >= y) {
                x ^= (x | x) ^ x & 0x2ca;
                t = seedVal - ((seedVal + x) * 375 + fieldSeed * x);
            } else {
                t = seedVal + ((fieldSeed | y) ^ y & 0x304 ^ (x + x) * 239);
            }
            int u = t + (Integer.reverse(t) ^ t);
            // highestOneBit(v) keeps only v's top set bit: Integer.MIN_VALUE for negative v and 0
            // for 0. This is one of the two places where v enters the state.
            x += Integer.highestOneBit(v) ^ x ^ (y ^ x);
            seedVal = u - ((v | y) ^ y & 0x31);
            // Uses the same packing as the grid hashes: the mix fills the high half and the
            // unsigned low 32 bits of x fill the low half, then the result is XORed into z.
            z ^= (long) (Integer.rotateLeft(x, 29) ^ seedVal ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = z;
        }
        return out;
    }

    /**
     * Cuts the first min(length, 64) characters, kept in order, after each character where bits 1
     * and 2 of a mixed value are both 0 (mask 6). Joining the result gives that prefix unchanged.
     */
    public String[] splitWords(String text) {
        int bits = Integer.bitCount(this.seed);
        int x = 904734673;
        int y = bits ^ 0x35ed27d1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int j = 2; j >= 0; j--) {
                // Each of the three passes sets x to y + ch, since y - y cancels.
                x = y + ch + (y - y);
                Integer.reverse(j);
            }
            int t1 = x >>> (ch & 0x1f);
            // t1 + ch <= y chooses between growing x and y or adding a rotation of x to t1.
            if (t1 + ch <= y) {
                x += t1 * t1;
                y ^= Integer.highestOneBit(ch) ^ x ^ (y ^ t1);
            } else {
                t1 += Integer.rotateRight(x, y & 0x1f);
            }
            // x ^ x cancels, so m equals t1.
            int m = t1 ^ (x ^ x);
            y += y >>> (y & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 4) + y ^ m) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first min(length, 32) values by a factor of 1 to 128 over |y| + 1, with
     * the low 32 bits of each value's pattern feeding r and seedVal.
     */
    public double[] reduceDoubles(double[] values) {
        int seedVal = this.seed;
        int bits = Integer.bitCount(seedVal);
        int x = 904735103;
        int y = bits ^ 0x35ed297f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            int r = seedVal ^ Integer.rotateLeft(seedVal, x & 0x1f) - (seedVal - x);
            int k;
            // Without wraparound this holds exactly when r <= 0; a sum that wraps can flip it.
            if (x + r <= x) {
                // x ^ (x ^ x) is x, so k equals x in this branch.
                k = x ^ (x ^ x);
                r ^= r + b;
            } else {
                k = x + ((Integer.bitCount(y) ^ x) - ((this.seed | x) ^ x & 0x19a));
            }
            for (int i2 = 0; i2 < 2; i2++) {
                int fieldSeed = this.seed;
                if ((y + fieldSeed) * 787 == k) {
                    r += k * y;
                } else {
                    r = fieldSeed + r + (Integer.reverseBytes(r) ^ y);
                }
            }
            // Parses as r ^ (y - b).
            seedVal = r ^ y - b;
            x = (y + seedVal) * 855;
            out[i] = values[i] * (((Integer.rotateLeft(x, 13) + y ^ seedVal) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Chooses one of four updates from a and b, builds j, and runs two passes on y. It returns the
     * gcd of |a| and |b|, each raised by a mixed byte plus one, XORed with a mix of j, t3 and y.
     */
    public long pairMix(int a, int b) {
        int r = a ^ b ^ this.seed;
        int reversed = Integer.reverse(r);
        int t = 904734982;
        int y = reversed ^ 0x35ed2906;
        int fieldSeed = this.seed;
        // r ^ seed cancels the seed out of r, so selector is (a ^ b) & 3. For example, a = 5 and b
        // = 3 give 6 & 3 = 2, which takes the third branch.
        int selector = (r ^ fieldSeed) & 3;
        if (selector == 0) {
            r = r + y + (y >>> 6);
        } else if (selector == 1) {
            t = y ^ a;
        } else if (selector == 2) {
            y ^= Integer.reverse(r) ^ r;
        } else {
            r ^= Integer.rotateLeft(904734982, fieldSeed & 0x1f) + (r + 904734982);
        }
        int j = (r ^ t + t) - (Integer.highestOneBit(this.seed) ^ t ^ ((this.seed | y) ^ y & 0x307));
        for (int m = 1; m >= 0; m--) {
            if ((Integer.bitCount(m) ^ y) != m) {
                y ^= y ^ t ^ (j + t) * 767;
            } else {
                y -= Integer.highestOneBit(this.seed) ^ j ^ (j + j) * 207;
            }
        }
        int t3 = t + y * t;
        long aa = Math.abs((long) a) + (j & 0xff) + 1L;
        long bb = Math.abs((long) b) + (t3 & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        while (true) {
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                // Parses as prev ^ (j ^ (rotateLeft(t3, 4) + y)).
                return prev ^ (j ^ Integer.rotateLeft(t3, 4) + y);
            }
            bb = prev % aa;
        }
    }

    /**
     * Reads the first min(length, 64) characters from last to first, updating v, y and z from each
     * character and the seed. It returns rotateLeft(z, 31) + y, XORed with v.
     */
    public int hashStringMix(String text, int seed) {
        int v = seed ^ this.seed;
        int reversed = Integer.reverseBytes(v);
        int z = 904734622;
        int y = reversed ^ 0x35ed279e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1) - i);
            int m = (z ^ z) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        if (m != 3) {
                            v = Integer.rotateRight(z, z & 0x1f);
                        } else {
                            v = this.seed + y ^ (z ^ y);
                        }
                    } else {
                        y ^= v * z;
                    }
                } else {
                    z += (this.seed | v) ^ v & 0xe6;
                }
            } else {
                y += (v + ch) * 767;
            }
            int current = this.seed;
            // z ends this line multiplied by v, so a zero v sets z to 0 for this step.
            z = (z - ((v + current) * 571 + (z >> (0x1f & current)))) * v;
            int sum = z + v;
            // sum - sum cancels, so the line is y ^ ((y << (ch & 0x1f)) ^ (y ^ z)), where the
            // character chooses the shift.
            y = y ^ (y << (ch & 0x1f) ^ (y ^ z)) ^ sum - sum;
            int w = v ^ y + z;
            v = w ^ y << (w & 0x1f);
        }
        return Integer.rotateLeft(z, 31) + y ^ v;
    }

    /**
     * Cuts the first min(length, 64) characters, read last to first, after each character where
     * the low bit of a mixed value is 0. Joining the returned array gives that prefix reversed.
     */
    public String[] splitBlocks(String text) {
        int seedVal = this.seed;
        Integer.reverseBytes(seedVal);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 904735423;
        for (int i = 0; i < n; i++) {
            // parts holds three character-dependent terms that are subtracted from x in order;
            // each pass also adds a term built from seedVal and q.
            int[] parts = new int[3];
            char ch = text.charAt((n - 1) - i);
            int p = x - (this.seed + seedVal) * 909;
            int q = (p + ch) * 593 ^ seedVal - seedVal;
            x = p - (Integer.rotateLeft(seedVal, p & 0x1f) - (p ^ seedVal));
            parts[0] = Integer.reverseBytes(ch) ^ x;
            parts[1] = (q + ch) * 413;
            parts[2] = (q + seedVal) * 167;
            for (int j = 0; j < 3; j++) {
                x = x - parts[j] + ((seedVal | q) ^ seedVal & 0x16d);
            }
            // seedVal absorbs q and x, so later characters see the effect of earlier ones.
            seedVal -= (q + x) * 159;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 3) ^ seedVal ^ q) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads the first min(length, 64) characters from last to first, driving y, y2, h and v. It
     * returns rotateLeft(y, 1) ^ v ^ h.
     */
    public int hashStringLoop(String text, int seed) {
        int v = seed ^ this.seed;
        int bits = Integer.bitCount(v);
        int y = 904735019;
        int h = bits ^ 0x35ed292b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1) - i);
            int y2 = h + (h >> (h & 0x1f) ^ this.seed + y);
            y -= v + ch;
            for (int j = 0; j < 2; j++) {
                int current = this.seed;
                if (y * current <= 2) {
                    y2 += Integer.rotateRight(v, current & 0x1f) - (y2 + y);
                } else {
                    y ^= y * y2 + (y2 + v);
                }
            }
            int x = v ^ v + y2;
            // Without wraparound, y + ch > y holds for any nonzero character. It fails for ch = 0
            // and can fail when y + ch wraps past Integer.MAX_VALUE.
            if (y + ch > y) {
                y2 = y2 - Integer.rotateLeft(y, y2 & 0x1f) - Integer.rotateRight(x, y & 0x1f);
            } else {
                y ^= (y2 >>> (ch & 0x1f)) - (this.seed ^ x);
            }
            h = y2 - this.seed;
            // h - h cancels, so v becomes x.
            v = x ^ h - h;
        }
        return Integer.rotateLeft(y, 1) ^ v ^ h;
    }

    /**
     * Like sortInts, derives one key per value from the value, the seed and the running state. It
     * insertion-sorts the keys ascending or descending and returns them in place of the values.
     */
    public int[] orderInts(int[] values, boolean descending) {
        int seedVal = this.seed;
        int reversed = Integer.reverse(seedVal);
        int y = 904734458;
        int x = reversed ^ 0x35ed26fa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] keys = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = x + ((x | y) ^ x & 0x38 ^ x - seedVal);
            // seedVal ^ seedVal is 0, so seedVal becomes p shifted left by v's low five bits.
            seedVal = (seedVal ^ seedVal) + (p << (v & 0x1f));
            int fieldSeed = this.seed;
            int q = p + fieldSeed;
            y += (v + q) * 827;
            x = q + Integer.rotateLeft(q, fieldSeed & 0x1f);
            for (int j = 0; j < 1; j++) {
                int step;
                // seedVal + seedVal > 24 decides whether x is multiplied by y before step is
                // added.
                if (seedVal + seedVal > 24) {
                    x *= y;
                    step = (seedVal + y) * 221;
                } else {
                    step = (seedVal | x) ^ seedVal & 0x2db;
                }
                x += step;
            }
            keys[i] = Integer.rotateLeft(y, 25) + x ^ seedVal;
        }
        // The same stable insertion sort as in sortInts.
        for (int i2 = 1; i2 < n; i2++) {
            int key = keys[i2];
            int j3 = i2 - 1;
            while (true) {
                if (j3 >= 0) {
                    boolean moveRight = descending ? keys[j3] < key : keys[j3] > key;
                    if (!moveRight) {
                        break;
                    }
                    keys[j3 + 1] = keys[j3];
                    j3--;
                } else {
                    break;
                }
            }
            keys[j3 + 1] = key;
        }
        return keys;
    }

    /**
     * Copies each entry of map, in its iteration order, into a new LinkedHashMap under the key
     * prefix + key text + a lowercase hex mix, converting each value with String.valueOf. A null
     * map gives an empty map and a null prefix counts as empty. If two new keys coincide, the
     * later value replaces the earlier one in the earlier position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int x = this.seed;
        Integer.bitCount(x);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int y = 904735318;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so such a key is hashed instead of
            // causing a failure.
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int r = Integer.highestOneBit(y) ^ y;
            x ^= hc + y;
            int g = y + ((this.seed ^ x) + (r - r));
            int q = r * g;
            for (int j = 0; j < 2; j++) {
                x -= (g + x) * 571 - ((x | g) ^ x & 0x3b2);
            }
            y = g + ((g + q) * 939 - Integer.rotateLeft(g, q & 0x1f));
            // toHexString treats the mix as unsigned, so the suffix has 1 to 8 digits. For
            // example, prefix "p", key "k" and mix 255 give "pkff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 16) ^ x ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads up to 16 by 16 cells of the non-null rows, columns right to left, updating p, q, x, y
     * and seedVal for each cell. The final mix fills the high half of the result and x fills the
     * low half.
     */
    public long hashTable(int[][] grid) {
        int seedVal = this.seed;
        int reversed = Integer.reverse(seedVal);
        int x = 904734988;
        int y = reversed ^ 0x35ed290c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][(cols - 1) - j];
                    int p = seedVal ^ seedVal * seedVal;
                    int q = x - (y + x);
                    y = Integer.rotateRight(p, q & 0x1f) - (v + p) * 779;
                    for (int k = 0; k < 2; k++) {
                        // Each pass sets p to -q and adds q * q + 2q to y.
                        p -= p + q;
                        y += q * q + (q + q);
                    }
                    for (int k2 = 0; k2 < 3; k2++) {
                        int sum = p + k2;
                        // sum <= p compares p + k2 with p. The first pass (k2 = 0) always takes
                        // the shift branch; later passes take it only when p + k2 wraps.
                        if (sum <= p) {
                            q -= q >> (this.seed & 0x1f);
                        } else {
                            q = sum * 631 ^ q;
                        }
                    }
                    seedVal = y - q ^ Integer.rotateLeft(q, y & 0x1f);
                    x = Integer.rotateLeft(y, q & 0x1f) + q;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 23) + y ^ seedVal) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Uses the same key scheme as countTokens, a trimmed token plus a 0..1f hex suffix in
     * first-seen order, with each token's hash folded into seedVal and x.
     */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int seedVal = this.seed;
        int reversed = Integer.reverse(seedVal);
        int x = 904734826;
        int y = reversed ^ 0x35ed286a;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            // seedVal * y > seedVal uses wrapping multiplication, so overflow can flip the branch.
            if (seedVal * y > seedVal) {
                seedVal = seedVal + ((Integer.lowestOneBit(x) ^ y) + (this.seed + y)) + ((x | h) ^ x & 0xff);
            } else {
                x += Integer.rotateRight(seedVal, x & 0x1f);
            }
            int z = x - (y + seedVal + (seedVal + x) * 523);
            seedVal += seedVal - h;
            x = z * h ^ h * seedVal;
            for (int j = 0; j < 2; j++) {
                y ^= Integer.rotateRight(x, y & 0x1f);
            }
            String s = tokens[i];
            String key = String.valueOf(s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 7) ^ seedVal ^ y) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, Integer.valueOf(cur == null ? 1 : cur.intValue() + 1));
        }
        return map;
    }

    /**
     * Produces one output character for each of the first min(length, 64) characters, in order,
     * each built from a mix of x, seedVal and y. Null or empty text gives an empty string.
     */
    public String toPrintable(String text) {
        int seedVal = this.seed;
        int bits = Integer.bitCount(seedVal);
        int x = 904734594;
        int y = bits ^ 0x35ed2782;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = y ^ y + seedVal;
            // The input character enters the state only through the then branch; in the else
            // branch, x changes from the state alone.
            if (Integer.rotateLeft(t, this.seed & 0x1f) < seedVal) {
                int t2 = t - ((ch | x) ^ x & 0x169);
                t = t2 - (Integer.rotateRight(t2, this.seed & 0x1f) + (seedVal ^ seedVal));
            } else {
                x -= (t + x) * 719 - (x << (t & 0x1f));
            }
            int u = t + (Integer.rotateRight(x, t & 0x1f) - (seedVal ^ seedVal));
            seedVal = Integer.rotateRight(seedVal, x & 0x1f);
            // y feeds the character appended next. For example, masked bits of 33 become 33 + 32 =
            // 65, which is 'A'.
            y = u ^ (seedVal ^ x);
            // maps into the printable ASCII range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 28) ^ seedVal ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and the seed into x, y, z and w through one pass and then three passes, then
     * combines w and x. a and b enter y symmetrically, but a also feeds x on its own, so swapping
     * them can change the result.
     */
    public int mixIntPair(int a, int b) {
        int reversed = Integer.reverse(b ^ a ^ this.seed);
        int x = 904734943;
        int z = (this.seed | 0x35ed28df) ^ 0x4d;
        int y = reversed ^ 0x35ed28df ^ (Integer.bitCount(z) ^ z);
        for (int n = 1; n > 0; n--) {
            // Parses as (z | z) ^ (z & 0x367) compared with 10.
            if (((z | z) ^ z & 0x367) != 10) {
                x ^= z - z + ((y | x) ^ y & 0x39e);
            } else {
                z ^= (x + y) * 689 ^ z >> (x & 0x1f);
            }
        }
        int w = y + (Integer.reverse(z) ^ y);
        for (int i = 0; i < 3; i++) {
            // z * w > z uses wrapping multiplication. The then branch resets x from a's bit
            // reversal and w.
            if (z * w > z) {
                x = (Integer.reverse(a) ^ w) + (z >> (z & 0x1f));
            } else {
                w -= (x | x) ^ x & 0xd9;
            }
        }
        // Parses as (w + w + (reverseBytes(w) ^ x)) ^ (rotateLeft(x, 7) - w).
        return w + w + (Integer.reverseBytes(w) ^ x) ^ Integer.rotateLeft(x, 7) - w;
    }
}
