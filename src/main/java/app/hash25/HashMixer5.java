/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, strings, byte arrays, int
 * matrices and string maps into hashes, bucket tables, splits, scaled copies, sorted mixed values
 * and key-suffixed maps. Every method stands alone: it seeds a few local int registers from the
 * public seed, XORed with a caller salt or input where one is given, folds each input element into
 * them with shifts, rotations, multiplications and data-dependent branches, and then derives its
 * output from the final registers. No state is kept between calls apart from seed, so the same
 * seed and input give the same output, except that mixInt also depends on HashMixer10. Array and
 * string inputs are capped before the loop (32 elements, 64 characters, or 16 rows by 16 columns),
 * and anything past the cap never affects a result.
 */
package app.hash25;

import app.hash103.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * String, array and map mixers driven by a fixed seed.
 */
public final class HashMixer5 {
    /**
     * Every method reads this public, mutable value at call time rather than copying it at
     * construction, so assigning a new seed changes every later result of every method on this
     * instance.
     */
    public int seed = 326606;

    /**
     * Assigned exactly once by the constructor. The hashString*, xorBytes and mixBytes methods
     * take a parameter with the same name that shadows this field inside their bodies.
     */
    public final long salt;

    /**
     * Only sets salt; seed keeps its field initializer, so two new instances start with identical
     * state.
     */
    public HashMixer5() {
        salt = 389300879L;
    }

    /**
     * Spreads weight over 13 counters: each of the first 64 characters updates the registers a, x
     * and y and then adds 1 to 4 to one counter, so the sum of the counters is between n and 4n.
     */
    public int[] bucketCounts(String text) {
        String s = text == null ? "" : text;
        int a = seed;
        int reversed = Integer.reverse(a);
        int x = 389301058;
        int y = reversed ^ 0x17344342;
        // Only the first 64 characters are read, so two strings that share those 64 characters
        // give the same counts; null is treated as the empty string and yields 13 zeros.
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as (a * y) & 3, so mode is always 0 to 3 and exactly one of the four branches
            // runs.
            int mode = a * y & 3;
            if (mode == 0) {
                a ^= x << (seed & 31) ^ (y + y) * 497;
            } else if (mode == 1) {
                // Because (x | x) is x and & binds tighter than ^, this adds x & ~0x216, meaning x
                // with the bits in 0x216 cleared.
                y += (x | x) ^ x & 0x216;
            } else if (mode == 2) {
                x -= y >> (c & 31);
            } else {
                y += y ^ y;
            }
            int v = a ^ (x + c) * 63;
            // Four fixed rounds; the branch is chosen again in each round from the current v and
            // y, so v can take different paths in different rounds.
            for (int round = 0; round < 4; round++) {
                if ((Integer.bitCount(y) ^ v) < y) {
                    v ^= v >> (x & 31);
                } else {
                    v += (x ^ x) - x * y;
                }
            }
            int shift = c & 31;
            int rotated = Integer.rotateLeft(x, shift);
            a = v - (Integer.rotateRight(x, shift) ^ rotated);
            x ^= (y + x) * 883 + (seed + x);
            // The + binds tighter than ^, so the key is (rotateLeft(x, 9) + y) ^ a. Masking with
            // 0x7fffffff clears the sign bit before % 13, so the index is always 0 to 12; for
            // example a masked value of 27 lands in counter 1. The increment (y & 3) + 1 is 1 to
            // 4.
            out[((Integer.rotateLeft(x, 9) + y ^ a) & 0x7fffffff) % 13] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes one int through a value obtained from HashMixer10, so the result depends on that class
     * as well as on seed.
     */
    public int mixInt(int n) {
        // A fresh HashMixer10 is created on every call; its mixSeed result for n is the only place
        // where n enters the computation.
        int mixed = new HashMixer10().mixSeed(n);
        int b = seed ^ mixed;
        int rr = Integer.reverseBytes(b) ^ 0x173444f6;
        // Chooses between two rewrites of the state: the first branch rebuilds b from t and a
        // rotation by t's own low five bits, and the second folds rr into itself. Both paths then
        // reach the same closing formula.
        if (rr + mixed != b) {
            int t = b + (rr - mixed + (Integer.reverseBytes(b) ^ 0x173444f6));
            int u = seed ^ 0x173444f6;
            b = Integer.rotateRight(t, t & 31) ^ u;
        } else {
            rr ^= rr - b + rr * 389301494;
        }
        int c = rr - mixed * rr;
        int a = seed;
        int res = c - (389301494 * a + (c - b));
        // Parsed as (a + res + (389301494 >> (res & 31))) ^ (rotateLeft(389301494, 19) - res),
        // because + and - bind tighter than ^.
        return a + res + (389301494 >> (res & 31)) ^ Integer.rotateLeft(389301494, 19) - res;
    }

    /**
     * Mixes the pair into an int mask and then returns the greatest common divisor of two positive
     * values derived from a and b, XORed with that mask.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x173443d9;
        // Counts i down from 3 to 0 and runs four rounds; i is also the rotation distance and the
        // additive term in the else branch.
        for (int i = 4; i-- > 0;) {
            if (389301209 * x > x) {
                y += (seed ^ y) - (389301209 >>> (a & 31));
            } else {
                y -= Integer.rotateLeft(x, i & 31) + (x + i) * 659;
            }
        }
        int p = x ^ (x ^ 0x173443d9) - y * a;
        int q = p - (y - a + ((p | p) ^ p & 0x207));
        int r = q ^ Integer.rotateRight(q, y & 31);
        int mask = y ^ ((r | y) ^ r & 0xfd);
        // The two r terms cancel, so t always equals 0x173443d9 whatever the inputs; t & 0xff is
        // therefore 0xd9 (217), and ha gets the same +218 offset that hb gets.
        int t = r ^ (0x173443d9 ^ r);
        // Casting to long before Math.abs matters: for a = Integer.MIN_VALUE the int abs would
        // stay negative, but the long abs is 2147483648. With the +1 both operands are at least 1,
        // so the loop always ends.
        long ha = Math.abs((long) a) + (t & 0xff) + 1L;
        long hb = Math.abs((long) b) + 217 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with ha = 12, hb = 18: (prev 12, ha 18, hb 12), then (18, 12, 6), then (12, 6,
            // 0), then ha becomes 0 and prev 6, the gcd, is returned. hb = prev % ha only runs
            // after ha has been checked to be non-zero.
            long prev = ha;
            ha = hb;
            if (ha == 0L) {
                // The gcd is at least 1 and below 2^32, so the XOR with the sign-extended int
                // expression can set the high 32 bits of the result.
                return prev ^ (t ^ Integer.rotateLeft(389301209, 1) + mask);
            }
            hb = prev % ha;
        }
    }

    /**
     * Counts the first 32 strings under a derived key: the trimmed string followed by a 1 or 2
     * digit hex suffix that comes from the running mix state, so equal strings at different
     * positions can fall under different keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int x = 389301836;
        int y = bits ^ 0x1734464c;
        // Null arrays give an empty map; elements past index 31 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 and contributes the empty prefix, so it is counted like
            // an empty or all-whitespace string that has the same suffix.
            int h = s == null ? 0 : s.hashCode();
            if (Integer.rotateRight(y, a & 31) == h) {
                a += seed ^ x;
                int shift = h & 31;
                x -= (y << shift) + (a << shift);
            } else {
                y -= (a + h) * 997 ^ x + y;
            }
            // k runs 2, 1, 0; the test seed + a <= k compares against the loop counter, so the
            // branch taken can change between rounds.
            for (int k = 3; k-- > 0;) {
                if (seed + a <= k) {
                    x -= (y + y) * 569 - (x - a);
                } else {
                    a -= x ^ k;
                }
            }
            int t = x ^ x * y - (Integer.reverse(seed) ^ y);
            a -= (t + h) * 453 - (y + y) * 593;
            y = Integer.highestOneBit(a) ^ t ^ ((t | t) ^ t & 0x2c9);
            x = t + (h ^ a ^ t >> (t & 31));
            // The hex suffix comes from a value masked to 0 to 31, so it is one of "0" through
            // "1f"; for example 26 becomes "1a".
            String best = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 7) + y ^ a) & 0x1f);
            Integer old = out.get(best);
            // LinkedHashMap keeps keys in first-seen order; a repeated key increments its count in
            // place without moving it.
            out.put(best, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Folds two ints and the seed into one int through a single data-dependent branch and a
     * closing rotation.
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x173442a6;
        int z = 0x173442a6 ^ ((x | seed) ^ x & 0x23b);
        if ((z ^ y) >= z) {
            int rotated = Integer.rotateLeft(y, z & 31);
            // rotated + (x - rotated) wraps back to x in int arithmetic, so this branch sets y
            // equal to x.
            y = rotated + (x - rotated);
        } else {
            x += (z ^ x) + Integer.rotateLeft(z, seed & 31);
        }
        int w = x + ((y + z) * 583 + (seed ^ z));
        int rot = Integer.rotateLeft(w, z & 31);
        // Parsed as w ^ (rotateLeft(..., 6) + rot): the subtraction inside the rotate argument and
        // the final + rot are evaluated before the outer XOR.
        return w ^ Integer.rotateLeft(z ^ (Integer.reverseBytes(seed) ^ z) - (rot + rot) * 355, 6) + rot;
    }

    /**
     * Hashes up to 32 longs into one long by running a four-slot mix per element and then packing
     * two 32-bit words.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int x = 389301275;
        int y = reversed ^ 0x1734441b;
        // A null array or an empty one skips the loop, and the result then comes only from the
        // initial registers.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int[] mix = new int[4];
            int t = x + (x - a ^ (Integer.highestOneBit(x) ^ y));
            mix[0] = (a | a) ^ a & 0x221;
            mix[1] = (seed + a) * 887;
            mix[2] = (t + a) * 141;
            mix[3] = (a + y) * 489;
            for (int round = 0; round < mix.length; round++) {
                t = mix[round] * a ^ a - seed;
            }
            x = (t ^ a) + (t >>> (seed & 31));
            y += x;
        }
        // Packing pattern used by all long hashes here: the int expression is widened and shifted
        // into the high word, and x & 0xffffffffL fills the low word. Without the mask a negative
        // x would sign-extend; for x = -1 it would give -1L and flip all 32 high bits.
        return (long) (Integer.rotateLeft(x, 23) - y ^ a) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one mixed int per input element, up to 32; the output depends on earlier elements
     * through the carried registers a, x and y.
     */
    public int[] scrambleInts(int[] values) {
        int a = seed;
        int x = 389301402;
        int y = Integer.reverse(a) ^ 0x1734449a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // The output length equals the capped count, so a 40-element input gives 32 outputs and
        // null gives an empty array.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int t = a - ((a + v) * 473 - (a ^ base));
            int u = y + x;
            // The two t terms cancel, so a becomes v ^ u, which is the input element XORed with y
            // + x.
            a = t ^ (t ^ v ^ u);
            if (base * a != x) {
                a = a ^ Integer.rotateLeft(y, x & 31) - (x + x) ^ u * 935;
            } else {
                x = (x >>> (y & 31)) - Integer.rotateRight(y, x & 31);
            }
            // Iterates over a two-element array built from the current a; both keys are computed
            // before the loop, so updating a inside it does not change the second rotation
            // distance.
            for (int k : new int[]{(a + x) * 729, (seed + a) * 921}) {
                a -= a - y + Integer.rotateLeft(y, k & 31);
            }
            x ^= v * x;
            // Each output slot is written from the registers after all of this element's updates,
            // so slot i reflects elements 0 through i.
            out[i] = Integer.rotateLeft(x, 30) ^ a ^ y;
        }
        return out;
    }

    /**
     * Like mixLongPair, mixes the pair and then returns the gcd of two offset magnitudes XORed
     * with a mix of x, y and w.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        int rot = Integer.rotateLeft(389301438, a & 31);
        int y = rot >>> (rot & 31);
        int z = rot | x;
        if ((rot & 0x344 ^ z) == a) {
            rot ^= (z ^ rot & 0x13d) + seed * rot;
            x = (x | y) ^ y & 0x221;
        } else {
            y += (rot | a) ^ rot & 0x348;
        }
        int w = rot - (x + a ^ (seed ^ rot));
        // (x & 0xff) + 1 and (y & 0xff) + 1 are 1 to 256, so both h1 and h2 are at least 1; the
        // long cast keeps Math.abs(Integer.MIN_VALUE) positive.
        long h1 = Math.abs((long) a) + (x & 0xff) + 1L;
        long h2 = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Same Euclid loop as in mixLongPair; h2 = prev % h1 only runs after h1 is known to be
            // non-zero.
            long prev = h1;
            h1 = h2;
            if (h1 == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(y, 29) ^ w);
            }
            h2 = prev % h1;
        }
    }

    /**
     * Hashes up to 32 longs, visiting the first n elements from last to first.
     */
    public long hashLongArray(long[] source) {
        int a = seed;
        int x = Integer.reverse(a) ^ 0x173445a0;
        int n = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < n; i++) {
            // With n = min(length, 32), this reads source[n - 1] down to source[0], so for a
            // 40-element array indices 31..0 are used and 32..39 are ignored.
            long v = source[n - 1 - i];
            // Folds the high word into the low word; for v = 0x0000000100000002L, h = 2 ^ 1 = 3.
            int h = (int) (v ^ v >>> 32);
            int base = seed;
            int t = a + ((a ^ base) + (x + x) * 617);
            int shifted = 389301664 << (h & 31);
            int u = shifted ^ shifted - base;
            a = t + (Integer.rotateLeft(t, t & 31) + (u ^ 0x173445a0));
            x = u ^ h + 389301664;
        }
        // The low 32 bits are the masked literal, so only the high word of the result varies with
        // seed and input.
        return (long) (Integer.rotateLeft(389301664, 27) + x ^ a) << 32 ^ 389301664 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with a per-call salt XORed into the seed; the parameter salt
     * shadows the field of the same name.
     */
    public int hashStringSeeded(String value, int salt) {
        String s = value == null ? "" : value;
        int a = salt ^ seed;
        int x = 389301110;
        int b = Integer.reverse(a) ^ 0x17344376;
        // Strings that agree on their first 64 characters hash the same; null and "" give the same
        // result.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int t = x - (s.charAt(i) ^ a);
            x = t ^ Integer.rotateLeft(b, t & 31);
            // Three inner rounds feed each of b and x into the other, and the round index k is
            // mixed into x.
            for (int k = 0; k < 3; k++) {
                b -= a >> (x & 31) ^ a + a;
                x -= (b ^ k) + (x + a) * 181;
            }
            int u = b + (x - b);
            int k = 4;
            // The do-while with --k > 0 runs four times (k = 4, 3, 2, 1); its test compares (a +
            // x) * 807 with k.
            do {
                if ((a + x) * 807 <= k) {
                    u += x + u;
                } else {
                    a -= (u | x) ^ u & 0x75;
                }
            } while (--k > 0);
            b = u - ((Integer.bitCount(u) ^ a) - (Integer.lowestOneBit(a) ^ u));
        }
        return Integer.rotateLeft(x, 9) + b ^ a;
    }

    /**
     * Returns a scaled copy of up to 32 doubles; each factor comes from the mix state and is (1 to
     * 128) / (|y| + 1).
     */
    public double[] scaleDoubles(double[] source) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int x = 389301417;
        int y = reversed ^ 0x173444a9;
        int n = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so values that
            // differ only in the high word, such as 1.0 and 2.0 (low words both zero), give the
            // same raw.
            int raw = (int) Double.doubleToLongBits(source[i]);
            for (int k = 2; k-- > 0;) {
                if ((x ^ x) > a) {
                    a ^= y * x;
                } else {
                    y -= y + x;
                }
            }
            // Two rounds; the first can set x from y + a and so change the comparison used in the
            // second.
            for (int k = 0; k < 2; k++) {
                if ((seed + a) * 633 < x) {
                    x = y + a;
                } else {
                    a -= Integer.rotateRight(y, y & 31);
                }
            }
            x -= a >> (seed & 31);
            int v = a + (y - raw);
            y += v - v;
            int w = v + (v >> (raw & 31) ^ Integer.rotateRight(y, v & 31));
            a = w ^ ((x + w) * 625 ^ seed + x);
            // Factor example: if the masked value is 3 and y is -4, the element becomes source * 4
            // / 5. The divisor is at least 1 because the double cast comes before abs. Zero stays
            // zero (keeping its sign), NaN stays NaN and infinities stay infinite.
            out[i] = source[i] * (((Integer.rotateLeft(x, 17) - y ^ a) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints and the seed through one branch decided by comparing a rotation of x with y.
     */
    public int mixPair(int a, int b) {
        int x = Integer.reverseBytes(a ^ b ^ seed) ^ 389301618;
        int z = x * 389301618;
        // Because (x - x) is 0, y is 389301618 minus that constant arithmetically shifted right by
        // the low five bits of x.
        int y = 389301618 - ((389301618 >> (x & 31)) + (x - x));
        if (Integer.rotateLeft(x, y & 31) != y) {
            int t = x + z;
            y = t - (x + t);
        } else {
            z ^= (z | y) ^ z & 0x3c6;
        }
        int t = z - (x ^ y);
        int u = x + (t + x) * 677;
        // Parsed as t ^ (rotateLeft(y, 30) + u).
        return t ^ Integer.rotateLeft(y, 30) + u;
    }

    /**
     * Salted string hash over the first 64 characters in which each character also picks one of
     * four final updates.
     */
    public int hashStringRounds(String value, int salt) {
        String s = value == null ? "" : value;
        int a = salt ^ seed;
        int x = 389301642;
        int b = Integer.bitCount(a) ^ 0x1734458a;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = c & 31;
            x = (b ^ c) + (b >>> shift) ^ x;
            int t = a ^ (x ^ c);
            b += Integer.highestOneBit(x) ^ x;
            a = t - (t + c ^ b - x);
            int k = 4;
            // Runs four times; k is XORed into a, so every round differs even when b and x are
            // unchanged.
            do {
                b -= ((b | b) ^ b & 0x30a) + ((b | x) ^ b & 0x1f6);
                a = (a ^ k) + (x + b) * 271;
            } while (--k > 0);
            // (a ^ b) & 3 is always 0 to 3, so exactly one of the four branches runs per
            // character.
            int mode = (a ^ b) & 3;
            if (mode == 0) {
                a ^= x * a ^ Integer.rotateRight(x, shift);
            } else if (mode == 1) {
                b += b + b;
            } else if (mode == 2) {
                x = b + a ^ x;
            } else {
                a ^= (c + x) * 643;
            }
        }
        return Integer.rotateLeft(x, 13) + b ^ a;
    }

    /**
     * Splits the first 64 characters, visited in reverse order, into pieces; a piece ends whenever
     * bit 1 of a mix value is clear.
     */
    public String[] splitString(String value) {
        String s = value == null ? "" : value;
        int a = seed;
        int x = 389301216;
        int b = Integer.bitCount(a) ^ 0x173443e0;
        // The reverse walk covers s.charAt(63) down to s.charAt(0) for long strings, so joining
        // the returned parts gives the first n characters reversed; for "abc" the joined result is
        // "cba".
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                x ^= b - a;
            }
            int t = a ^ b + c;
            // k starts at 1 and is checked as k-- > 0, so the body runs exactly once, with k equal
            // to 0 inside.
            for (int k = 1; k-- > 0;) {
                if (b - t >= b) {
                    b -= (b | c) ^ b & 0xb;
                } else {
                    x -= Integer.reverseBytes(b) ^ x ^ x - t;
                }
            }
            Integer.reverse(x);
            a = b + c;
            b ^= x >> (x & 31) ^ (seed + x) * 471;
            part.append(c);
            // The character is appended before the test, so every part is non-empty and contains
            // at least the character that closed it.
            if (((Integer.rotateLeft(x, 19) + b ^ a) & 2) == 0) {
                parts.add(part.toString());
                part = new StringBuilder();
            }
        }
        // Flushes any trailing characters that no boundary closed; an empty or null input returns
        // an empty array.
        if (part.length() > 0) {
            parts.add(part.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 ints, visited last to first, into at most six buckets keyed 0 to 5, storing
     * each value XORed with the current b rather than the value itself.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int a = seed;
        int x = 389300950;
        int b = Integer.reverse(a) ^ 0x173442d6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int source = values[n - 1 - i];
            int t = x + ((b | b) ^ b & 0xb7);
            int shift = a & 31;
            int shifted = a >> shift;
            // The shift count is the low five bits of a itself; mode is 0 to 3, and modes 2 and 3
            // both go to the final branch.
            int mode = shifted & 3;
            if (mode == 0) {
                b ^= b - source ^ shifted;
            } else if (mode == 1) {
                t -= a >>> (source & 31);
            } else {
                b += Integer.rotateLeft(t, shift);
            }
            int base = seed;
            int u = t - ((a ^ base) + (b ^ base));
            x = u + (b + a - (a + u));
            if (x >> (base & 31) == a) {
                a ^= (x + x) * 421;
            } else {
                b -= x & 0x161 ^ x;
            }
            a += Integer.rotateRight(b, source & 31) - a * source;
            // Clearing the sign bit before % 6 keeps the key in 0 to 5; for example a masked value
            // of 20 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(x, 7) + b ^ a) & 0x7fffffff) % 6;
            List<Integer> bucketValues = out.get(bucket);
            // Lists are created lazily, so the map holds only buckets that received values, in the
            // order each bucket was first used.
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                out.put(bucket, bucketValues);
            }
            bucketValues.add(source ^ b);
        }
        return out;
    }

    /**
     * Steps the mix state once per element and remembers the last position at which the derived
     * value equals needle; returns -1 if there is none, including for null or empty input.
     */
    public int findIndex(int[] values, int needle) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        int a = seed ^ needle;
        int x = 389301374;
        int b = Integer.bitCount(a) ^ 0x1734447e;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            // Because (b - b) is 0, only the shifted a and the masked OR term change x here.
            x = x + (a << (base & 31)) - (((base | a) ^ a & 0x104) + (b - b));
            int round = 4;
            while (round-- > 0) {
                a = Integer.rotateRight(a, x & 31);
                x -= x ^ x ^ Integer.rotateRight(b, b & 31);
            }
            int sub = 2;
            while (sub-- > 0) {
                if (x >>> (a & 31) < b) {
                    b -= (Integer.reverse(seed) ^ a) + ((seed | x) ^ x & 0x14);
                } else {
                    b = Integer.rotateLeft(b, seed & 31);
                }
            }
            b = (b ^ seed * x) + (a ^ a);
            // idx is overwritten on each match, so with matches at 2 and 5 the result is 5.
            if ((Integer.rotateLeft(x, 7) ^ a ^ b) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks; a chunk closes when bits 1
     * and 2 of a mix value are both clear.
     */
    public List<String> splitChunks(String value) {
        String s = value == null ? "" : value;
        int a = seed;
        int x = 389301485;
        int b = Integer.reverseBytes(a) ^ 0x173444ed;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = seed;
            int t = b - (b ^ base);
            int u = a + (a ^ t);
            if (t * base == x) {
                u = u >> (u & 31) ^ t << (base & 31);
                x += (t ^ x) + (t << (base & 31));
            } else {
                x -= Integer.reverse(base) ^ t;
            }
            b = t ^ u >>> (u & 31);
            a = u - u * c;
            // (x * b) & 3 gives 0 to 3, so exactly one of the four updates runs per character.
            int mode = x * b & 3;
            if (mode == 0) {
                b -= Integer.rotateRight(b, seed & 31) + (b - b);
            } else if (mode == 1) {
                x ^= seed * x;
            } else if (mode == 2) {
                x ^= Integer.rotateRight(x, seed & 31);
            } else {
                x += (a >>> (x & 31)) + ((x | b) ^ x & 0x211);
            }
            cur.append(c);
            // & 6 tests bits 1 and 2 together, so a boundary needs both to be zero; each chunk
            // holds at least one character.
            if (((Integer.rotateLeft(x, 8) - b ^ a) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the unterminated tail so that no character is lost; the chunks joined in order
        // rebuild the first n characters.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Salted hash of the first 64 characters, read from position n - 1 down to 0.
     */
    public int hashStringReverse(String value, int salt) {
        String s = value == null ? "" : value;
        int a = salt ^ seed;
        int x = 389301452;
        int b = Integer.reverse(a) ^ 0x173444cc;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x - x + (a + c) * 189 + x;
            int k = 3;
            // Runs for k = 3, 2, 1. The test t + k != k equals t != 0, so when t is zero only the
            // rotated b is XORed into a.
            do {
                int mask;
                if (t + k != k) {
                    a = t | b;
                    mask = t & 0x1df;
                } else {
                    mask = Integer.rotateRight(b, b & 31);
                }
                a ^= mask;
            } while (--k > 0);
            int shift = c & 31;
            a += a >> shift;
            b -= (seed + a) * 265;
            // The shift comes from the character's low five bits, so characters 32 apart, such as
            // 'A' and 'a', shift t by the same amount.
            int u = (t << shift) - Integer.rotateRight(a, t & 31) ^ t;
            x = u - (u >>> (a & 31) ^ seed * a);
        }
        return Integer.rotateLeft(x, 7) - b ^ a;
    }

    /**
     * Returns up to 32 bytes, each taken from the low eight bits of the mix state after that
     * position; the salt parameter shadows the field of the same name.
     */
    public byte[] xorBytes(byte[] bytes, int salt) {
        byte[] src = bytes == null ? new byte[0] : bytes;
        int a = salt ^ seed;
        int x = 389301274;
        int b = Integer.reverse(a) ^ 0x1734441a;
        // A null array is treated as empty and returns an empty array; the output length is
        // min(length, 32).
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = src[i];
            int base = seed;
            if (x * base != b) {
                x += (base | x) ^ x & 0x152;
            } else {
                b ^= (x ^ x) + b;
            }
            int t = a ^ (x * b ^ ((a | x) ^ a & 0x1a5));
            int u = x + (t + b);
            x = u - (Integer.bitCount(u) ^ t);
            a = t - Integer.rotateLeft(t, x & 31);
            // The byte cast keeps only the low eight bits, so an int of 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(x, 23) - b ^ a);
        }
        return out;
    }

    /**
     * Salted hash of the first 64 characters that runs two inner rounds per character.
     */
    public int hashStringFold(String value, int salt) {
        String s = value == null ? "" : value;
        int a = salt ^ seed;
        int x = 389301736;
        int b = Integer.reverse(a) ^ 0x173445e8;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = b + c - (b - x);
            // a - (a - c) equals c, so a restarts from the current character before the inner
            // rounds.
            a -= a - c;
            int k = 2;
            // Runs for k = 2 and 1; a's update uses a - k, so the two rounds differ.
            do {
                t += a ^ t;
                a += Integer.rotateRight(b, seed & 31) ^ a - k;
            } while (--k > 0);
            // (a - a) is 0, so x becomes t * t + t with int wraparound.
            x = t * t - (a - a) + t;
        }
        return Integer.rotateLeft(x, 19) + b ^ a;
    }

    /**
     * Copies every entry, with no size cap, into a new map whose keys are prefix + key + a hex
     * suffix derived from the running mix state.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as "".
        if (values == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int a = seed;
        int x = 389300936;
        int b = Integer.reverseBytes(a) ^ 0x173442c8;
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into "null", so it is hashed and prefixed like the
            // literal text.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            b -= Integer.reverseBytes(a) ^ x;
            int t = a ^ ((a | b) ^ a & 0x38c) - (x - x);
            int k = 2;
            do {
                x += (Integer.lowestOneBit(b) ^ b) + (x ^ t);
                b -= ((x | k) ^ x & 0x6d) - (t ^ b);
            } while (--k > 0);
            a = t - (x + x - (t ^ keyHash));
            for (int r = 3; r-- > 0;) {
                if (b << (r & 31) <= x) {
                    b ^= Integer.bitCount(x) ^ x;
                } else {
                    b += ((b | r) ^ b & 0x1ab) - Integer.rotateLeft(x, a & 31);
                }
            }
            x += keyHash + a;
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits; -1
            // becomes "ffffffff".
            String mixedKey = (p + key) + Integer.toHexString(Integer.rotateLeft(x, 22) - b ^ a);
            // Values are copied as strings, with null becoming "null". If two entries produce the
            // same mixed key, put keeps the later value in the earlier key's position.
            out.put(mixedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Salted hash of the first 64 characters in which each character picks one of two updates.
     */
    public int hashStringMix(String value, int salt) {
        String s = value == null ? "" : value;
        int a = salt ^ seed;
        int x = 389301408;
        int b = Integer.reverseBytes(a) ^ 0x173444a0;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The branch depends on a - c < b with int wraparound, so it can change when a is near
            // Integer.MIN_VALUE even for small c.
            if (a - c < b) {
                x ^= (a + c) * 611 + (x ^ b);
                a = x + b;
            } else {
                b = a >>> (x & 31);
            }
            x += (x ^ x) - (seed + x) * 775;
            a = a + (Integer.lowestOneBit(c) ^ a) + Integer.rotateRight(x, c & 31);
            b += (c | a) ^ a & 0x14f ^ a + b;
        }
        return Integer.rotateLeft(x, 16) - b ^ a;
    }

    /**
     * Hashes up to 32 longs with a branch chosen from a's high-order bits each step, then packs x
     * and the final mix into a long.
     */
    public long hashLongsAlt(long[] values) {
        int a = seed;
        int x = 389301712;
        int b = Integer.reverse(a) ^ 0x173445d0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the two 32-bit halves together, so 0x0000000100000000L and 0x0000000000000001L
            // give the same h.
            int h = (int) (v ^ v >>> 32);
            int product = a * a;
            int base = seed;
            // The shift count is the low five bits of seed and the result is masked with 3, so op
            // is 0 to 3.
            int op = a >> (base & 31) & 3;
            if (op == 0) {
                product ^= Integer.rotateRight(product, h & 31);
            } else if (op == 1) {
                a = (a & 0x11c ^ (a | a)) + (base + product) * 401;
            } else if (op == 2) {
                b ^= base + product;
            } else if (op == 3) {
                b = product * h;
            } else {
                a = b + h ^ (product + h) * 819;
            }
            a += a - a ^ ((b | product) ^ b & 0x2d1);
            b ^= (product + a) * 385 + (product >> (h & 31));
            x = seed ^ b ^ a >> (product & 31) ^ product;
        }
        // Same packing as the other long hashes: the high word comes from the mixed expression and
        // the low word is x without sign extension.
        return (long) (Integer.rotateLeft(x, 1) - b ^ a) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one character per position of the first 64, each drawn from the mix state and
     * limited to the range 32 to 95.
     */
    public String scrambleString(String value) {
        String s = value == null ? "" : value;
        int a = seed;
        int x = 389301786;
        int b = Integer.bitCount(a) ^ 0x1734461a;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int j = 1;
            // j starts at 1 and is checked as j-- > 0, so the body runs once per character.
            while (j-- > 0) {
                a = (b | x) ^ b & 0x313;
            }
            int k = 2;
            while (k-- > 0) {
                if (a + a > b) {
                    x -= a * b;
                } else {
                    b -= a + x;
                }
            }
            x -= b - a;
            a -= x ^ x;
            b -= b - x;
            // & 63 gives 0 to 63 and + 32 shifts this to 32 to 95; for example 10 becomes 42, the
            // character '*'.
            sb.append((char) (((Integer.rotateLeft(x, 25) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Like prefixKeys, it copies all entries under prefix + key + hex suffix, but with its own mix
     * of the key's hashCode.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> values, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int a = seed;
        int x = 389301610;
        int b = Integer.reverse(a) ^ 0x1734456a;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Parsed as (b - b) & 3.
            int sel = b - b & 3;
            if (sel == 1) {
                a += x & 0xea ^ (x | b);
            } else if (sel != 0) {
                a ^= a + a ^ b + a;
            }
            x = (a << (a & 31)) + (a << (b & 31));
            b += (x ^ h) + (b + b);
            a = h + b;
            int rounds = 3;
            while (rounds-- > 0) {
                // Three rounds, in which a takes a rotation of b by a's previous low five bits and
                // b gains a rotation of x.
                a = Integer.rotateLeft(b, a & 31);
                b += Integer.rotateRight(x, x & 31);
            }
            // A null key or value becomes "null"; key collisions keep the last value.
            out.put((p + key) + Integer.toHexString(Integer.rotateLeft(x, 30) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Salted hash of the first 64 characters, read from last to first.
     */
    public int hashStringChain(String value, int salt) {
        String s = value == null ? "" : value;
        int a = salt ^ seed;
        int x = 389301181;
        int b = Integer.reverseBytes(a) ^ 0x173443bd;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            x += (x << (x & 31)) - (b >>> (c & 31));
            Integer.rotateLeft(x, a & 31);
            Integer.rotateRight(a, b & 31);
            // Each of the four passes sets b from seed and a alone, so b after the loop depends
            // only on the current a.
            for (int j = 0; j < 4; j++) {
                b = (seed | a) ^ a & 0x16f;
            }
            a += (Integer.reverse(a) ^ a) + (b + x);
            b += x * x;
        }
        return Integer.rotateLeft(x, 25) - b ^ a;
    }

    /**
     * Sorts up to 32 ints into at most eight buckets keyed 0 to 7, each value replaced by h ^ d.
     */
    public Map<Integer, List<Integer>> bucketByModulo8(int[] values) {
        int a = seed;
        Integer.bitCount(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int b = 389301856;
        for (int i = 0; i < n; i++) {
            int h = values[i];
            // Since d = a ^ h, the stored value h ^ d equals a as it was at the start of this
            // element.
            int d = a ^ h;
            b ^= d * b;
            for (int k = 0; k < 2; k++) {
                b -= (a + b) * 477 + (b << (b & 31));
                a += b + d + a * d;
            }
            int k = 4;
            // Four passes, each of which multiplies b by seed; when seed is 0, b is 0 after the
            // first pass.
            while (k-- > 0) {
                a -= b >>> (b & 31);
                b *= seed;
            }
            int t = a ^ d + b;
            a = t ^ (t ^ b) - (b + b);
            // Clearing the sign bit keeps the key in 0 to 7 before % 8.
            int bucket = ((Integer.rotateLeft(b, 2) - d ^ a) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(h ^ d);
        }
        return out;
    }

    /**
     * Produces up to 32 mixed ints, one per position, and then orders them with a selection sort,
     * ascending or descending as the flag asks.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        int a = seed;
        int x = 389301085;
        int b = Integer.bitCount(a) ^ 0x1734435d;
        for (int i = 0; i < n; i++) {
            int h = values[i];
            int t = b ^ (b + x) * 975;
            int u = a + (a >>> (a & 31));
            int j = 2;
            while (j-- > 0) {
                Integer.rotateLeft(x, x & 31);
                t = (x ^ x) + ((u | x) ^ u & 0x1a6);
            }
            a = u + ((x | x) ^ x & 0xd9 ^ (t ^ t));
            b = t + ((t + a) * 955 - (seed ^ x));
            x += b + x;
            sorted[i] = Integer.rotateLeft(x, 3) + b ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: pick holds the index of the smallest value (largest when descending)
            // in i..n-1, which is then swapped into i. Trace for [3, 1, 2] ascending: i=0 picks 1,
            // giving [1, 3, 2]; i=1 picks 2, giving [1, 2, 3].
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found is picked.
                if (descending ? sorted[j] > sorted[pick] : sorted[j] < sorted[pick]) {
                    pick = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[pick];
            sorted[pick] = tmp;
        }
        return sorted;
    }

    /**
     * Generates up to 64 longs from a state seeded by seed ^ size.
     */
    public List<Long> generateLongs(int size) {
        int a = seed ^ size;
        int x = 389301110;
        int b = Integer.reverse(a) ^ 0x17344376;
        List<Long> out = new ArrayList<>();
        // size is clamped to 0 to 64, so a negative size gives an empty list and 100 gives 64
        // values; size also alters the values through a = seed ^ size.
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            a += a + a;
            x = b - a ^ x;
            b = Integer.bitCount(a) ^ x;
            int t = (Integer.highestOneBit(b) ^ a) & 3;
            if (t != 0) {
                // With t in 1 to 3, t == 1 adds a - b and 2 or 3 add the multiplied form.
                a += t != 1 ? (b + a) * 431 - Integer.rotateRight(x, x & 31) : a - b;
            } else {
                x += a - a;
            }
            // Packs (rotateLeft(x, 8) - b) ^ a into the high word and x, unsigned, into the low
            // word.
            long value = (long) (Integer.rotateLeft(x, 8) - b ^ a) << 32 ^ x & 0xFFFFFFFFL;
            out.add(value);
        }
        return out;
    }

    /**
     * Produces up to 32 mixed ints and orders them with an insertion sort, ascending or
     * descending.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        int a = seed;
        int x = 389301116;
        int b = Integer.reverseBytes(a) ^ 0x1734437c;
        for (int i = 0; i < n; i++) {
            int h = values[i];
            int[] mix = new int[4];
            int t = x ^ ((b | a) ^ b & 0x202);
            mix[0] = t ^ b;
            mix[1] = a - a;
            mix[2] = (a + b) * 481;
            mix[3] = seed ^ a;
            for (int k = 0; k < 4; k++) {
                a ^= (b >> (t & 31)) - mix[k] * a;
            }
            x = t ^ (Integer.bitCount(seed) ^ a ^ b - b);
            b ^= b * x - (a >> (h & 31));
            a -= (x >> (b & 31)) + (a << (seed & 31));
            sorted[i] = Integer.rotateLeft(x, 10) + b ^ a;
        }
        // Insertion sort: each v is moved left past larger values (smaller when descending). Trace
        // for [3, 1, 2] ascending: [1, 3, 2], then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int v = sorted[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal entries keep their relative
            // order.
            while (j >= 0 && (descending ? sorted[j] < v : sorted[j] > v)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour does not need to move past v; it is 0
            // when v belongs at the front.
            sorted[j + 1] = v;
        }
        return sorted;
    }

    /**
     * Generates up to 64 longs with a different mix from generateLongs; the clamp and the seed ^
     * size start are the same.
     */
    public List<Long> generateLongsAlt(int size) {
        int a = seed ^ size;
        int x = 389301429;
        int b = Integer.reverseBytes(a) ^ 0x173444b5;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            if ((Integer.bitCount(x) ^ a) > b) {
                x ^= seed + b;
                b -= Integer.rotateRight(x, x & 31);
            } else {
                x += (b >>> (i & 31)) - (Integer.reverseBytes(x) ^ a);
            }
            int t = b - (b ^ a ^ ((b | x) ^ b & 0x9d));
            // The shift count uses the loop index, so position i shifts a by i (i stays below 64
            // and is masked to 0 to 31).
            a += x ^ t ^ a << (i & 31);
            int base = seed;
            int u = t - (a >> (base & 31));
            int w = u + a * u;
            b = w - ((Integer.bitCount(base) ^ a) - (w ^ x));
            for (int k = 0; k < 2; k++) {
                b -= seed * a;
            }
            long value = (long) (Integer.rotateLeft(x, 9) + b ^ a) << 32 ^ x & 0xFFFFFFFFL;
            out.add(value);
        }
        return out;
    }

    /**
     * Counts into three buckets, one step per character position among the first 64, adding 1 to 4
     * per step.
     */
    public int[] countCharBuckets(String value) {
        String s = value == null ? "" : value;
        int a = seed;
        int x = 389301191;
        int b = Integer.reverseBytes(a) ^ 0x173443c7;
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int j = 4;
            // Runs for j = 4, 3, 2, 1; j sets the rotation of a in the else branch.
            do {
                if ((a + b) * 533 <= a) {
                    b -= b >> (x & 31);
                } else {
                    x = (x + b) * 161 + Integer.rotateRight(a, j & 31);
                }
            } while (--j > 0);
            int shift = x & 31;
            Integer.rotateLeft(b, shift);
            int t = x ^ b;
            a = t - (b * t + Integer.rotateRight(x, shift));
            b ^= (seed + x) * 393;
            // The % uses out.length (3), so the index is 0 to 2 after the sign bit is cleared.
            out[((Integer.rotateLeft(x, 21) - b ^ a) & 0x7FFFFFFF) % out.length] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Returns up to 32 bytes, each from the low eight bits of a mix of the source byte and the
     * running state; the salt parameter shadows the field of the same name.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        byte[] src = bytes == null ? new byte[0] : bytes;
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1734459a;
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // src[i] is sign-extended when widened to int, so byte 0xFF enters as -1. Because a -
            // (a - src[i]) equals src[i], t is that value plus (highestOneBit(seed) ^ b).
            int t = a - (a - src[i]) + (Integer.highestOneBit(seed) ^ b);
            a = t - ((b | t) ^ b & 0x14a);
            for (int k = 0; k < 3; k++) {
                // Compares b - seed with 9 on each of the three rounds; b is not changed in the
                // loop, so all three rounds take the same branch.
                if (b - seed == 9) {
                    a = (b | b) ^ b & 0x2b;
                } else {
                    a -= (Integer.bitCount(k) ^ b) - (389301658 + a) * 483;
                }
            }
            // Only a varies here; the byte cast keeps the low eight bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(389301658, 28) - b ^ a);
        }
        return out;
    }

    /**
     * The third key-prefixing variant, in which the hex suffix comes from t, u, a and b rather
     * than from the key's hashCode.
     */
    public Map<String, String> prefixKeysPlain(Map<String, String> values, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int a = seed;
        int b = Integer.reverse(a) ^ 0x173442c6;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            // t depends only on the previous a and b, so the suffix sequence depends on entry
            // order and count, not on key text.
            int t = b - (0x173442c6 ^ a);
            int j = 1;
            while (j-- > 0) {
                if ((Integer.highestOneBit(a) ^ a) < 389300934) {
                    a = 0x173442c6 ^ t;
                } else {
                    t = (t >>> (j & 31)) - ((t | a) ^ a & 0x310);
                }
            }
            int u = 0x176893cd ^ t;
            a = u ^ ((t | u) ^ t & 0x20f) - 389300934 * t;
            b = t + Integer.rotateLeft(389300934, t & 31);
            // A null key or value becomes "null"; a repeated mixed key keeps the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(389300934, 7) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes an int matrix of at most 16 by 16 into a long, reading each row right to left.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int x = 389301831;
        int b = Integer.reverse(a) ^ 0x17344647;
        // A null matrix or null rows contribute nothing; rows of different lengths are handled
        // because each row uses its own column count.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // matrix[i] is row, so this reads row[cols - 1 - j], from the rightmost capped
                // column leftwards.
                int h = matrix[i][cols - 1 - j];
                int shift = x & 31;
                int t = (b ^ x) + (b << shift) ^ b;
                x = t << shift ^ x * t ^ x;
                int k = 2;
                // Runs for k = 2 and 1; the else branch's x * k term changes between the rounds.
                do {
                    if (x >> (t & 31) <= a) {
                        x += x - x + (x - h);
                    } else {
                        a -= x * x - x * k;
                    }
                } while (--k > 0);
                b = a * t + Integer.rotateLeft(a, a & 31) ^ t;
            }
        }
        // High word from the mixed expression, low word from x without sign extension, as in the
        // other long hashes.
        return (long) (Integer.rotateLeft(x, 23) - b ^ a) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with the seed through two two-round loops and a closing rotation.
     */
    public int mixIntAlt(int n) {
        int reversed = Integer.reverseBytes(seed ^ n);
        int d = 389301351;
        int b = reversed ^ 0x17344467;
        // XOR with lowestOneBit clears the lowest set bit: b = 12 (binary 1100) gives 8; b = 0
        // gives 0.
        int c = b ^ Integer.lowestOneBit(b);
        int w = c << (n & 31);
        int j = 2;
        while (j-- > 0) {
            if (c >>> (d & 31) <= w) {
                // (d | d) is d, so d ^ (d ^ 0x40) is 0x40 and this sets d to 0x40.
                d ^= (d | d) ^ 0x40;
            } else {
                w ^= c ^ j;
            }
        }
        for (int k = 0; k < 2; k++) {
            // c + c != c holds exactly when c is non-zero, so a zero c takes the second branch.
            if (c + c != c) {
                c += (seed + w) * 875 - (d << (w & 31));
            } else {
                w ^= c * c + (w >>> (seed & 31));
            }
        }
        return c ^ (Integer.rotateRight(c, seed & 31) ^ seed * c) ^ Integer.rotateLeft(d, 15) - w;
    }

    /**
     * Another 16 by 16 matrix hash that reads rows right to left and uses a three-round inner loop
     * per cell.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int a = seed;
        int x = 389301831;
        int b = Integer.reverseBytes(a) ^ 0x17344647;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Same traversal as hashMatrix: null rows are skipped, and values past the 16th
                // row or column are ignored.
                int h = matrix[i][cols - 1 - j];
                b += a + b + (x ^ h);
                int t = x ^ Integer.rotateLeft(a, a & 31) - (h + b);
                for (int k = 0; k < 3; k++) {
                    b = a - t;
                    t -= (t ^ b) - (b + k) * 613;
                }
                a = a * b + (b >>> (t & 31));
                x = t + ((b | a) ^ b & 0x15c);
            }
        }
        return (long) (Integer.rotateLeft(x, 20) - b ^ a) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, visited from last to first, into words wherever bit 1 of a
     * mix value is clear.
     */
    public List<String> splitWords(String value) {
        String s = value == null ? "" : value;
        int a = seed;
        int x = 389301293;
        int b = Integer.reverse(a) ^ 0x1734442d;
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = a & 31;
            a = a + (Integer.rotateRight(a, shift) - Integer.rotateLeft(b, shift)) - (x + b);
            int t = ((b | c) ^ b & 0x352) - (seed + b) * 401;
            b += (a | b) ^ a & 0x1af;
            for (int k = 0; k < 3; k++) {
                b = b + ((t << (seed & 31)) + b * t) ^ Integer.rotateRight(a, t & 31);
            }
            x = t + (seed + t + b * c);
            word.append(c);
            // The character is appended before the test, so words are never empty; joining the
            // list gives the first n characters reversed.
            if (((Integer.rotateLeft(x, 8) - b ^ a) & 2) == 0) {
                words.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * Mixes two ints with a squaring step and three dependent rounds on y.
     */
    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x17344527;
        int j = (x << (x & 31)) - 389301543 * y;
        int c = (j + ((389301543 + y) * 481 - (Integer.highestOneBit(389301543) ^ j)) ^ seed) + 1136283928;
        int sq = c * c;
        int k = 3;
        do {
            // Runs for k = 3, 2, 1. Because (y - y) is 0, each round sets y from c, k, sq and (y ^
            // a).
            y = c - k + (sq ^ c) + ((y ^ a) - (y - y));
        } while (--k > 0);
        // Parsed as (rotateLeft(c, 16) + y) ^ sq.
        return Integer.rotateLeft(c, 16) + y ^ sq;
    }

    /**
     * Splits the first 64 characters, visited from last to first, closing a chunk whenever the low
     * three bits of a mix value are all zero.
     */
    public List<String> splitBitChunks(String value) {
        String s = value == null ? "" : value;
        int a = seed;
        int x = 389300967;
        int b = Integer.reverse(a) ^ 0x173442e7;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = b + a * a;
            int base = seed;
            int u;
            // The comparison uses int wraparound; the else branch is taken only when (a + base) *
            // 831 equals t exactly.
            if ((a + base) * 831 != t) {
                int twice = a + a;
                u = x ^ t * a + twice * 147 ^ twice;
            } else {
                u = x ^ (x + a ^ x * t);
            }
            int w = u ^ ((t | c) ^ t & 0x2f7);
            x = w + w * t;
            b = t ^ ((a | a) ^ a & 0x225) + (Integer.lowestOneBit(base) ^ x);
            for (int k = 0; k < 3; k++) {
                b = (b ^ (x >>> (a & 31) ^ x + b)) - (x + x);
            }
            cur.append(c);
            // & 7 tests bits 0 to 2, so the closing condition is stricter than the one-bit test
            // used in splitWords.
            if (((Integer.rotateLeft(x, 11) ^ a ^ b) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The tail is flushed so the chunks joined together always rebuild the reversed input.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Scales up to 32 doubles, each by (1 to 128) / (|b| + 1), using only the low 32 bits of each
     * value in the mix.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed;
        int x = 389301547;
        int b = Integer.reverseBytes(a) ^ 0x1734452b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int t = (x + b) * 177 - (a & 0xc9 ^ (seed | a));
            int u = x - (b * raw ^ Integer.rotateLeft(t, raw & 31));
            int k = 3;
            int base;
            // The do-while body runs at least once, so base is definitely assigned when used after
            // the loop; it runs three times.
            do {
                base = seed;
                if ((t + base) * 325 != 11) {
                    t += t ^ raw;
                } else {
                    u ^= (t ^ base) + (t - b);
                }
            } while (--k > 0);
            int w = (t ^ base) + (b + b) * 307 ^ u;
            a = (w + b) * 471 + (Integer.reverseBytes(base) ^ t);
            x = w ^ Integer.rotateLeft(b, seed & 31);
            // As in scaleDoubles, the divisor is at least 1, zero stays zero and NaN stays NaN;
            // the factor can still enlarge a value up to 128 times.
            out[i] = values[i] * (((Integer.rotateLeft(x, 13) - b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals: slot i holds the long sum of the packed mix values for positions 0
     * through i.
     */
    public long[] cumulativeLongs(int[] values) {
        int a = seed;
        int b = 0x173445ab ^ Integer.reverseBytes(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // The sum wraps silently on overflow, with no exception thrown.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // a - a is 0, so d is always zero and every use of d adds or XORs nothing.
            int d = a - a;
            a = (a ^ (d + a) * 901 + (d ^ b)) - (seed + d);
            int t = a - d ^ ((b | d) ^ b & 0x173);
            int u = t ^ (t - a ^ Integer.rotateRight(t, t & 31));
            int w = u - (b * a + ((seed | u) ^ u & 0x31c));
            for (int k = 3; k-- > 0;) {
                // (b | k) ^ (b & 0x2cb) is compared with the round index k, which runs 2, 1, 0.
                if (((b | k) ^ b & 0x2cb) != k) {
                    w = (w ^ Integer.reverse(b)) + ((a | b) ^ a & 0x22c);
                } else {
                    b += b + w;
                }
            }
            // Adds a packed long: the high word is rotateLeft(w, 17) ^ a ^ b and the low word is w
            // without sign extension.
            acc += (long) (Integer.rotateLeft(w, 17) ^ a ^ b) << 32 ^ w & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces up to 32 mixed ints and orders them with an insertion sort written as a for loop.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        int a = seed;
        int x = 389301612;
        int b = Integer.reverseBytes(a) ^ 0x1734456c;
        int i = 0;
        while (i < n) {
            int h = values[i];
            int c = (x ^ x) & 3;
            if (c == 0) {
                a ^= (seed + x) * 271 + (Integer.reverseBytes(a) ^ a);
            } else if (c == 1) {
                x -= ((a | h) ^ a & 0x227) + ((b | h) ^ b & 0x174);
            } else if (c == 2) {
                b += (Integer.highestOneBit(x) ^ a) + (a - h);
            } else if (c == 3) {
                b ^= b * a ^ ((seed | b) ^ b & 0x379);
            } else {
                x ^= (a | x) ^ a & 0x321;
            }
            int e = a + (b * b ^ Integer.rotateRight(b, seed & 31));
            // Signed comparison, so any negative rotated value also takes the first branch.
            if (Integer.rotateLeft(e, x & 31) < 30) {
                b += (Integer.bitCount(h) ^ x) + b * e;
                e = Integer.rotateRight(e, h & 31) - (e + e);
            } else {
                x ^= (Integer.highestOneBit(e) ^ e) + (Integer.bitCount(b) ^ b);
            }
            x += x - seed;
            b -= e + x - (Integer.lowestOneBit(b) ^ b);
            a = Integer.rotateRight(x, b & 31) ^ (x ^ b);
            sorted[i] = Integer.rotateLeft(x, 28) + b ^ a;
            i++;
        }
        for (i = 1; i < n; i++) {
            int v = sorted[i];
            int j;
            // j is declared outside the loop so that its final value, the slot left of v's place,
            // is still available afterwards.
            for (j = i - 1; j >= 0 && (descending ? sorted[j] < v : sorted[j] > v); j--) {
                sorted[j + 1] = sorted[j];
            }
            // Places v after the last element it does not move past; j is -1 when v goes to the
            // front.
            sorted[j + 1] = v;
        }
        return sorted;
    }

    /**
     * Like findIndex with a different mix: the last position whose derived value equals needle is
     * returned, or -1 when none is found or the input is null or empty.
     */
    public int findIndexAlt(int[] values, int needle) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        int a = seed ^ needle;
        int x = 389301089;
        int b = Integer.reverseBytes(a) ^ 0x17344361;
        for (int i = 0; i < n; i++) {
            int h = values[i];
            int c = x ^ ((b | b) ^ b & 0x2f2);
            b += (c + b) * 813;
            for (int k = 0; k < 3; k++) {
                b ^= Integer.rotateRight(b, c & 31) + (c ^ b);
                c -= a ^ k;
            }
            x = c ^ b << (c & 31);
            // Each match overwrites idx, so the last match wins.
            if ((Integer.rotateLeft(x, 20) ^ a ^ b) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int through a three-slot table and one branch that compares b's shifted value with
     * n.
     */
    public int mixIntTwo(int n) {
        int[] parts = new int[3];
        int a = seed ^ n;
        int b = Integer.reverse(a) ^ 0x17344532;
        int r1 = 0x17344532 ^ (b + 389301554) * 139 - 721681860;
        parts[0] = a - seed;
        parts[1] = Integer.rotateLeft(a, n & 31);
        parts[2] = seed * b;
        for (int k = 0; k < 3; k++) {
            // b cancels, so each step is r1 = -parts[k] - r1 in wrapping arithmetic; with r1 = 5
            // and parts[k] = 2 this gives -7.
            r1 += b - parts[k] - (b + r1);
        }
        int t1 = a ^ a - seed;
        int t2 = Integer.lowestOneBit(n) ^ b;
        int shift = b & 31;
        int shifted = r1 >> shift;
        int s1 = t1 + (t2 - shifted);
        int s2 = (Integer.bitCount(s1) ^ r1) - (s1 >> (s1 & 31));
        int result;
        // Uses the same shift as shifted; when b >> shift equals n, the result comes from s2 alone
        // and r1 is left unchanged.
        if (b >> shift != n) {
            result = s2 - (b + s2 + shifted);
            r1 -= ((r1 | b) ^ r1 & 0x1fd) + (Integer.bitCount(n) ^ r1);
        } else {
            result = s2 ^ (b + s2) * 479 - (seed + s2);
        }
        return Integer.rotateLeft(r1, 16) + b ^ result;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix 0 to 1f, in first-seen order.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int a = Integer.bitCount(seed) ^ 0x17344351;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            Integer.reverse(h);
            int diff = 389301073 - h;
            int key = diff - a * 389301073;
            a -= diff;
            int j = 4;
            do {
                // Four passes; the outcome of each test can change a or key for the next pass.
                if (a * 389301073 == key) {
                    a -= a ^ a ^ Integer.rotateLeft(a, seed & 31);
                } else {
                    key ^= 389301073 - key - (389301073 + key);
                }
            } while (--j > 0);
            // A null string counts under an empty prefix. The suffix depends on the string's
            // hashCode and the carried a, so repeats of one string can land under different keys.
            String key2 = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(389301073, 26) ^ key ^ a) & 0x1f);
            Integer old = out.get(key2);
            // Missing keys start at 1; existing counts increase in place and keep their insertion
            // position.
            out.put(key2, old == null ? 1 : old + 1);
            i++;
        }
        return out;
    }

    /**
     * Outputs one mixed int per input element, up to 32, with the input folded into a through v ^
     * x after the mix.
     */
    public int[] scrambleIntsAlt(int[] values) {
        int a = seed;
        int x = 389301191;
        int b = Integer.bitCount(a) ^ 0x173443c7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b ^ x + a - (x + b) * 387;
            for (int k = 0; k < 2; k++) {
                // t + x <= x is a signed test with wraparound, not simply t <= 0, so large
                // positive t can also take the first branch.
                if (t + x <= x) {
                    t -= t * x;
                } else {
                    t += a * t - ((x | t) ^ x & 0x33d);
                }
            }
            int base = seed;
            b = t + ((x >> (a & 31)) - (x ^ base));
            x ^= b * x ^ (base + x) * 399;
            a += v ^ x;
            out[i] = Integer.rotateLeft(x, 27) ^ a ^ b;
        }
        return out;
    }

    /**
     * Groups up to 32 ints, visited last to first, into at most three buckets keyed 0 to 2,
     * storing source ^ b.
     */
    public Map<Integer, List<Integer>> bucketByModulo3(int[] values) {
        int a = seed;
        int x = 389301418;
        int b = Integer.reverseBytes(a) ^ 0x173444aa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int source = values[n - 1 - i];
            // k starts at 1 and runs as k-- > 0, so the body runs once per element.
            for (int k = 1; k-- > 0;) {
                a -= a >>> (x & 31);
                x = b << (b & 31);
            }
            int t = x + b;
            b -= t + t * 273;
            int u = a + b;
            // (u * 569) & 3 is 0 to 3, so one of the four explicit modes runs every time.
            int mode = u * 569 & 3;
            if (mode == 0) {
                b ^= (a + x) * 797 ^ x * x;
            } else if (mode == 1) {
                a -= u;
            } else if (mode == 2) {
                b ^= seed + x;
            } else if (mode == 3) {
                b += x - seed;
            } else {
                x += x + b;
            }
            x ^= b + x;
            a = a + b ^ ((b | b) ^ b & 0x32f);
            // Clearing the sign bit keeps the key in 0 to 2; for example a masked value of 10 goes
            // to bucket 1.
            int bucket = ((Integer.rotateLeft(x, 29) - b ^ a) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is source XORed with the updated b, so the same input at another
            // position can be stored as a different number.
            list.add(source ^ b);
        }
        return out;
    }
}
