/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, string arrays and int
 * grids into hashes, bucket counts, scrambled strings, chunk lists, tallies and sorted mixed
 * arrays. Each method builds a small local int state, mostly named h, x and m, from the public
 * seed field and fixed constants, updates it once per input element in a fixed order, and derives
 * its output from a final rotate, add and xor of that state. No state is kept between calls except
 * seed, so changing seed changes later results, and concurrent callers that write seed affect one
 * another. Null inputs act as empty, and only the first 32 array entries, 64 characters or 16x16
 * grid cells are read.
 */
package app.hash150;

import app.hash110.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over small inputs. Arrays are capped at 32 entries
 * (16x16 for grids) and strings at 64 characters.
 */
public final class HashMixer14 {
    /**
     * Starting value for nearly every method's state; it is public and mutable, so two instances
     * with different seeds give different outputs for the same input.
     */
    public int seed = 124194;
    public final long salt = 713118759L;

    /**
     * Folds up to 32 longs into one long, walking the array from its last entry to its first; null
     * or empty input returns the packed initial state.
     */
    public long hashLongs(long[] values) {
        int h = seed, x = 713119702;
        int m = Integer.reverseBytes(h) ^ 0x2a8157d6;
        // Clamping len to 32 both bounds the work and keeps the reversed index len - 1 - i inside
        // the array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Folds the high half into the low half before narrowing, so both halves matter; for
            // example v = 0x0000000100000002 gives t = 3.
            int t = (int) (v ^ (v >>> 32));
            h ^= (h + t) * 739 ^ (x + x) * 109;
            m ^= (h >> (t & 31)) + m * t;
            // The sum m + h wraps on overflow, so a large positive pair can wrap negative and take
            // the else branch.
            if (m + h >= 1) {
                x ^= x + t;
            } else {
                h -= Integer.rotateRight(m, 1) ^ (x ^ h);
            }
            // Subtraction and addition bind tighter than xor, so this is x ^ ((h - seed) + seed *
            // x).
            int y = x ^ h - seed + seed * x;
            x = y + ((Integer.lowestOneBit(h) ^ y) - (m + m) * 203)
                    ^ (t + h) * 135 + (Integer.lowestOneBit(seed) ^ m);
        }
        // Packs two words: the high 32 bits come from (rotateLeft(x, 15) - m) ^ h, and the low 32
        // bits are x masked to unsigned; the mask runs before the xor because & binds tighter, and
        // the shift by 32 discards the sign extension of the high word.
        return (long) (Integer.rotateLeft(x, 15) - m ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, length)) packed longs, so a negative length gives an empty list and
     * 100 gives 64 entries; length is also xored into the starting h, so a shorter request is not
     * a prefix of a longer one.
     */
    public List<Long> generateSequence(int length) {
        int h = seed ^ length, x = 713119411;
        int m = Integer.reverseBytes(h) ^ 0x2a8156b3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // Three rounds of the same update with x and m unchanged, so only h moves here.
            for (int k = 0; k < 3; k++) {
                h = h - (m + seed - (h + x)) - (x - seed - ((m | x) ^ m & 0x271));
            }
            m += (m + seed) * 61;
            x = x & 0x28 ^ (x | i) ^ (seed + m) * 847;
            h -= (m | i) ^ m & 0x152;
            // The doubled, scaled h wraps freely, so which branch runs is unpredictable from i
            // alone; the else branch grows m by m * i, which adds nothing at i = 0.
            if ((h + h) * 101 >= i) {
                h ^= x - m ^ m - h;
                x = x * m ^ (m + i) * 795;
            } else {
                m += m * i;
            }
            // Same high/low packing as hashLongs, with a rotation of 19 in the high word.
            long combined = (long) (Integer.rotateLeft(x, 19) ^ h ^ m) << 32 ^ x & 0xffffffffL;
            out.add(combined);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read left to right, over 5 buckets; each character adds a
     * weight from 1 to 4 to one bucket, so the bucket total lies between n and 4n.
     */
    public int[] bucketize5(String text) {
        int h = seed, x = 713119304, m = Integer.reverse(h) ^ 0x2a815648;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int sum = h + m;
            // Only the low five bits of the character set the rotation; for example 'A' (65) gives
            // shift 1.
            int shift = ch & 31;
            h += sum * 231 ^ Integer.rotateLeft(h, shift);
            m ^= x + sum ^ ch ^ h + m;
            for (int k = 0; k < 3; k++) {
                x = (m + m) * 575;
            }
            // Two bits pick one of four updates; value 3 falls to the default branch.
            int r = 3 & (Integer.lowestOneBit(h) ^ m);
            switch (r) {
                case 0:
                    h -= (x + x) * 885;
                    break;
                case 1:
                    h += h >> (h & 31) ^ Integer.rotateRight(h, shift);
                    break;
                case 2:
                    x -= (Integer.highestOneBit(x) ^ x) + (h << shift);
                    break;
                default:
                    x = h + m ^ x;
                    break;
            }
            // Clearing the sign bit keeps idx non-negative so idx % 5 stays in 0..4; a negative
            // remainder would index outside the array.
            int idx = (Integer.rotateLeft(x, 6) ^ h ^ m) & 0x7fffffff;
            // The weight (m & 3) + 1 ranges over 1 to 4, so an empty or null string leaves all
            // five buckets at zero.
            buckets[idx % 5] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like bucketize5 but with 16 buckets and reading the first 64 characters from last to first.
     */
    public int[] bucketize16(String text) {
        int h = seed, m = Integer.reverseBytes(h) ^ 0x2a8155f9;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Starts a fresh y for each character from m and h, so y carries nothing from the
            // previous character except through them.
            int y = m - ((m ^ 0x2a8155f9) + (h + h) * 627);
            for (int k = 0; k < 3; k++) {
                if (((h | y) ^ h & 0x74) < h) {
                    // Xoring y with itself sets it to zero.
                    y ^= y;
                } else {
                    y ^= (h ^ y) + (y + h) * 63;
                }
            }
            int mixed = h + ((ch + y) * 841 - (h + y));
            m = y - (Integer.bitCount(seed) ^ 0x2a8155f9);
            h = mixed - (Integer.rotateLeft(mixed, 25) - m * mixed);
            // The rotated constant is the same every step, so the bucket index varies only with h
            // and m.
            int idx = (Integer.rotateLeft(713119225, 5) ^ h ^ m) & 0x7fffffff;
            // Masking with 0x7fffffff before % 16 keeps the index in 0..15.
            buckets[idx % 16] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs from last to first into one packed long, sharing the high/low packing
     * of hashLongs with a rotation of 18.
     */
    public long mixLongs(long[] values) {
        int h = seed, x = 713119369, m = Integer.reverseBytes(h) ^ 0x2a815689;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int t = (int) (v ^ (v >>> 32));
            int product = h * seed;
            int mixed;
            if (m - m > 22) {
                x ^= product - t;
                mixed = Integer.rotateLeft(x, seed & 31) ^ m * product;
            } else {
                mixed = x - product - (x + x) * 881;
            }
            int folded = x ^ mixed;
            x = (folded + m) * 395 + (folded - folded);
            // The low five bits of the folded value set the shift, so only those bits steer the
            // rotation of h below.
            int shift = t & 31;
            int shifted = product - (product << shift ^ ((seed | x) ^ x & 0x30));
            // Four rounds update x from shifted, seed, t and m; shifted stays fixed across the
            // rounds.
            for (int k = 0; k < 4; k++) {
                int step = x + (((seed | shifted) ^ shifted & 0x2b0) + ((x | t) ^ x & 0x155));
                x = step ^ (m + shifted) * 871 - (shifted + step);
            }
            // h is rebuilt from shifted alone, dropping its previous value for the next element.
            h = shifted ^ Integer.rotateLeft(shifted, shift);
        }
        return (long) (Integer.rotateLeft(x, 18) - m ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one int per input, up to 32, where out[i] depends on values[0..i] through the
     * chained state, so changing an early value changes every later output.
     */
    public int[] mixInts(int[] values) {
        int h = seed, x = 713119089, m = Integer.bitCount(seed) ^ 0x2a815571;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int y = h ^ (x + v) * 361;
            // The shift runs before the & 3, so the selector is bits taken from y shifted by its
            // own low five bits; for example y = 37 gives 37 >>> 5 = 1, which picks case 1.
            switch (y >>> (y & 31) & 3) {
                case 0:
                    y = Integer.highestOneBit(x) ^ x;
                    break;
                case 1:
                    // Case 1 rewrites x and leaves y as computed above, unlike the other cases,
                    // which replace y.
                    x = (x | v) ^ x & 0x374 ^ x;
                    break;
                default:
                    y = Integer.rotateLeft(m, x & 31);
                    break;
            }
            h = y ^ y * seed;
            if (x + x > h) {
                Integer.highestOneBit(seed);
            } else {
                // Squaring in int arithmetic wraps, so this branch can flip the sign of h.
                h += h * h;
            }
            m = ((x | v) ^ x & 0x37d) - (Integer.lowestOneBit(h) ^ x);
            // Addition binds tighter than xor, so the output is (rotateLeft(x, 15) + m) ^ h.
            out[i] = Integer.rotateLeft(x, 15) + m ^ h;
        }
        return out;
    }

    /**
     * Mixes two ints into one; a and b enter only through their xor, except in case 1, which reads
     * a alone, so swapping the arguments changes the result only when case 1 is chosen.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int m = Integer.reverseBytes(x) ^ 0x2a8156bd ^ Integer.rotateRight(713119421, 29);
        int z = (x ^ m) - 713119421 * seed;
        // The low five bits of z serve as a rotation amount from 0 to 31, used both for the switch
        // selector and for the rotation of m below.
        int r = z & 31;
        switch (Integer.rotateRight(x, r) & 3) {
            case 0:
                x = (x + z) * 197 ^ seed + x;
                break;
            case 1:
                m -= (a ^ x) - (m + x);
                break;
            case 2:
                x -= x * m;
                break;
            default:
                m = m + m ^ (seed ^ x);
                break;
        }
        int y = z + Integer.rotateRight(m, r);
        int width;
        // y ^ y is zero, so this tests whether m is non-zero, and the else branch runs only when m
        // is zero.
        if ((y ^ y) != m) {
            // m & 31 keeps the arithmetic shift under 32, because Java masks int shift counts to
            // five bits anyway.
            m -= m >> (m & 31);
            int shift = x & 31;
            width = Integer.rotateRight(m, shift) + Integer.rotateLeft(m, shift);
        } else {
            width = y - (x << (y & 31));
        }
        return Integer.rotateLeft(width, 9) - m ^ x;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 11 buckets with weights of 1
     * to 4.
     */
    public int[] bucketize11(String text) {
        int h = seed, m = Integer.reverseBytes(h) ^ 0x2a8157b2, x = 713119666;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int y = (h ^ (h >>> (seed & 31)) - h * h) - (seed ^ x);
            // k runs 1 then 0; for k = 1, 1 ^ y differs from y in bit 0, so the else branch
            // updates x, and for k = 0 the test holds, so y is reduced.
            for (int k = 1; k >= 0; k--) {
                if ((Integer.bitCount(k) ^ y) == y) {
                    y -= (m + m) * 989;
                } else {
                    x = x * y + y * m;
                }
            }
            // The character's low five bits set how far m is rotated before being taken from x.
            x -= Integer.rotateRight(m, ch & 31);
            h = y & 0x183 ^ (ch | y) ^ (Integer.lowestOneBit(y) ^ x);
            int profile = (Integer.rotateLeft(x, 16) + m ^ h) & 0x7fffffff;
            // profile is masked non-negative, so profile % 11 lies in 0..10.
            buckets[profile % 11] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index i whose state-derived profile equals target, or -1 when none does or
     * when values is null or empty; target also seeds m, so it affects every profile, and the
     * comparison is not against values[i] itself.
     */
    public int findIndex(int[] values, int target) {
        int x = 713119563, m = seed ^ target, t = Integer.reverseBytes(m) ^ 0x2a81574b;
        int n = (values == null) ? 0 : Math.min(values.length, 32), matchAt = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = t + (Integer.bitCount(t) ^ x);
            for (int k = 0; k < 3; k++) {
                m ^= x * v;
                x += Integer.reverse(seed) ^ r ^ (x + m) * 729;
            }
            int y = (m + r) * 611;
            Integer.reverse(y);
            for (int k = 0; k < 3; k++) {
                // x ^ x is zero, so each round adds only the masked or-xor of x and y.
                x += ((x | y) ^ x & 0x1b8) + (x ^ x);
            }
            m = y ^ (Integer.reverseBytes(x) ^ r);
            t = r - (Integer.rotateRight(r, x & 31) - Integer.rotateLeft(m, r & 31));
            // Later matches overwrite earlier ones because the loop does not stop, which is why
            // the last matching index is returned.
            if ((Integer.rotateLeft(x, 20) - t ^ m) == target) {
                matchAt = i;
            }
        }
        return matchAt;
    }

    /**
     * Emits one character per input character, up to 64, walking the input from its end; each
     * output character falls in 32..95 because the mixed value is masked to six bits and offset by
     * 32.
     */
    public String scramble(String text) {
        int h = seed, x = 713119143, m = Integer.bitCount(h) ^ 0x2a8155a7;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // m - m is zero, so h loses exactly x ^ seed at each step.
            h -= m - m + (x ^ seed);
            int y = m ^ ((h | m) ^ h & 0xa8);
            x = (x | h) ^ h & 0xb9 ^ h - h;
            int z;
            // Two low bits of y ^ seed choose the update; only case 2 reads the current character.
            switch ((y ^ seed) & 3) {
                case 0:
                    z = x >> (x & 31);
                    break;
                case 1:
                    z = y ^ ((x | seed) ^ x & 0x5d);
                    break;
                case 2:
                    z = y - (x - seed + (ch ^ y));
                    break;
                default:
                    z = y ^ (h - y - ((x | seed) ^ x & 0x262));
                    break;
            }
            m = (z ^ seed) + (Integer.lowestOneBit(seed) ^ h);
            // For example a masked value of 0 gives a space and 63 gives an underscore, so the
            // output is printable ASCII.
            char outCh = (char) (((Integer.rotateLeft(x, 28) + m ^ h) & 0x3f) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into chunks, reading them from last to first and appending
     * them in that order, so joined chunks give the reversed prefix; for example "abc" yields
     * pieces that join to "cba". Empty or null input gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int h = seed, x = 713119020, m = Integer.reverse(h) ^ 0x2a81552c;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                // m * m wraps in int arithmetic, so the square can be negative and fall below x.
                if (m * m >= x) {
                    h ^= Integer.lowestOneBit(ch);
                } else {
                    m = m ^ h ^ (x ^ m);
                }
            }
            x = (h >> (h & 31)) + ((h | seed) ^ h & 0x153);
            m = h - seed + (m + (((m | m) ^ m & 0x147) - (m >> (seed & 31))) + seed) * 203;
            for (int k = 0; k < 2; k++) {
                int shift = h & 31;
                if (h >> shift > x) {
                    h = h & 0x144 ^ (h | m) ^ ((x | h) ^ x & 0x3a2);
                } else {
                    int rotated = Integer.rotateLeft(h, x & 31);
                    m ^= Integer.rotateLeft(h, shift) ^ rotated;
                }
            }
            sb = sb.append(ch);
            // A chunk ends when bits 0 and 2 of the mixed value are both zero, which makes chunk
            // lengths depend on seed and position.
            if (((Integer.rotateLeft(x, 20) + m ^ h) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not hit a boundary, so no input character is
        // dropped and no empty chunk is added.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Spreads the first 64 characters, read left to right, over 6 buckets; the weight comes from
     * rotated rather than m, so it is still 1 to 4.
     */
    public int[] bucketize6(String text) {
        int h = seed;
        Integer.reverseBytes(h);
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        int x = 713118820;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int y = (x | ch) ^ x & 0x2e6 ^ x >> (seed & 31);
            // Multiplication binds tighter than &, so the low two bits of h * ch choose the case,
            // and values 2 and 3 both take the default.
            switch (h * ch & 3) {
                case 0:
                    y ^= (h | y) ^ h & 0x102;
                    break;
                case 1:
                    h += x - seed + Integer.rotateLeft(h, y & 31);
                    break;
                default:
                    y += Integer.reverseBytes(ch) ^ h ^ x << (x & 31);
                    break;
            }
            int z = x + Integer.rotateLeft(h, h & 31);
            // Compares a signed int against the character's code, so any negative y ^ seed takes
            // the first branch.
            if ((y ^ seed) <= ch) {
                h ^= (z + z) * 551;
            } else {
                z ^= y + y;
            }
            x = z + (z ^ seed);
            int rotated = Integer.rotateRight(h, x & 31);
            // The sign bit is cleared so idx % 6 falls in 0..5.
            int idx = (Integer.rotateLeft(x, 30) ^ h ^ rotated) & 0x7fffffff;
            buckets[idx % 6] += (rotated & 3) + 1;
        }
        return buckets;
    }

    /**
     * After the loop y equals x times the fixed constant, so the result depends on a, b and seed
     * through x, plus a second path where a enters the rotated term directly.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed, m = Integer.bitCount(x) ^ 0x2a8157c2;
        int y = m ^ (713119682 + m) * 537;
        for (int i = 0; i < 4; i++) {
            Integer.rotateLeft(x, seed & 31);
            y = x * 713119682;
        }
        // Addition binds tighter than xor, so this is y ^ (rotateRight(y, x & 31) + (713119682 +
        // x)).
        int z = y ^ Integer.rotateRight(y, x & 31) + (713119682 + x);
        return Integer.rotateLeft(713119682 + (a + 713119682 - (Integer.lowestOneBit(713119682) ^ 0x2a8157c2)), 8) - z
                ^ x;
    }

    /**
     * Mixes one int with seed into another int, branching once on the state and once on a two-bit
     * selector.
     */
    public int mixValue(int n) {
        int h = seed ^ n, x = Integer.reverseBytes(h) ^ 0x2a815686 ^ Integer.rotateLeft(h, 6);
        int m = 713119366 - (Integer.reverseBytes(713119366) ^ 0x2a815686);
        int e;
        if ((Integer.reverse(x) ^ m) != h) {
            Integer.reverseBytes(m);
            e = m + n;
        } else {
            e = x + (h ^ n);
        }
        // (e + n) * 149 & 3 is in 0..3, so one of the four numbered cases handles each value.
        switch ((e + n) * 149 & 3) {
            case 0:
                m ^= (e + m) * 411;
                break;
            case 1:
                // Multiplying by n zeroes h when n is 0.
                h *= n;
                break;
            case 2:
                m -= (e + m) * 79 + ((n | h) ^ h & 0x3ad);
                break;
            case 3:
                h ^= (e >>> (n & 31)) - (e + m);
                break;
            default:
                m ^= h * e - (e + m);
                break;
        }
        int rotated = Integer.rotateRight(m, h & 31);
        // Addition and subtraction bind tighter than xor, so this is (h + (reverse(seed) ^ m)) ^
        // (rotateLeft(m, 6) - rotated).
        return h + (Integer.reverse(seed) ^ m) ^ Integer.rotateLeft(m, 6) - rotated;
    }

    /**
     * Mixes two ints, using a again after the xor with b, so swapped arguments give different
     * results in general.
     */
    public int combinePair(int a, int b) {
        int h = b ^ a ^ seed;
        int m = (Integer.reverseBytes(h) ^ 0x2a815659) - (h * a - (Integer.reverse(seed) ^ 0x2a815659));
        int x = h + (713119321 - seed ^ h >> (m & 31));
        int y = m - ((Integer.bitCount(x) ^ m) - Integer.rotateRight(713119321, a & 31));
        int w = 713119321 - (y - a + (y + a) * 461);
        // i counts down from 3 to 0 and i & 31 equals i, so x is tested against y at unsigned
        // shifts of 3, 2, 1 and 0 bits.
        for (int i = 3; i >= 0; i--) {
            if (x >>> (i & 31) == y) {
                x = w + w ^ ((y | a) ^ y & 0x216);
            } else {
                x += ((w | x) ^ w & 0xe5) - w * x;
            }
        }
        return Integer.rotateLeft(w, 12) ^ x ^ y;
    }

    /**
     * n enters only through the int returned by a new HashMixer5's mixInt, so any input pair with
     * equal mixInt results gives equal results here.
     */
    public int mixWithHelper(int n) {
        int mixed = new HashMixer5().mixInt(n);
        int m = seed ^ mixed;
        int y = 713119048;
        int x = Integer.reverseBytes(m) ^ 0x2a815548;
        // Compares a rotation of m with x; the usual branch also replaces y, while the rarer
        // branch keeps y at its constant start and adjusts m.
        if (Integer.rotateLeft(m, seed & 31) != x) {
            x += 713119048 + m - (m >> (mixed & 31));
            y = 0x2a815548 ^ Integer.reverseBytes(mixed);
        } else {
            m += (x + 713119048) * 185 ^ m * mixed;
        }
        int z = m + ((m ^ x) - Integer.rotateRight(x, m & 31));
        int profile = y + Integer.rotateRight(z, seed & 31);
        int shift = mixed & 31;
        int rotated = Integer.rotateLeft(x, shift);
        int p = profile ^ (Integer.rotateRight(z, shift) ^ rotated);
        // Multiplication binds tighter than &, so the low two bits of x * p pick the case, with 3
        // falling to the default.
        switch (x * p & 3) {
            case 0:
                x += (mixed ^ p) + (p + x) * 869;
                break;
            case 1:
                p -= (z | p) ^ z & 0x117;
                break;
            case 2:
                p += (seed + z) * 901 + (p ^ z);
                break;
            default:
                x = z & 0x1a8 ^ (mixed | z);
                break;
        }
        return Integer.rotateLeft(p, 15) - x ^ z;
    }

    /**
     * The loop body runs once, so it acts as a single branch on whether shifting width left by its
     * own low five bits makes it smaller.
     */
    public int mixSingle(int n) {
        int m = seed ^ n;
        int width = (Integer.reverseBytes(m) ^ 0x2a8155d2) + ((0x2a8155d2 | n) ^ 0x182) - (Integer.reverse(n) ^ m);
        int x = width + m ^ 0x2a8155d2;
        for (int i = 0; i < 1; i++) {
            if (width << (width & 31) < width) {
                width += x * m;
            } else {
                m -= seed * m - (Integer.lowestOneBit(x) ^ x);
            }
        }
        int y = width + ((x | width) ^ x & 0x210);
        // The ternary picks the value that is rotated left by 20; the result is then (rotated - y)
        // ^ m.
        return Integer.rotateLeft(((m | y) ^ m & 0xf0) > m ? x ^ y + x : x + Integer.rotateLeft(y, seed & 31),
                20) - y ^ m;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from the state; only the low 32 bits of
     * each value's bit pattern feed the state, so 1.0, whose low 32 bits are zero, feeds dh = 0.
     */
    public double[] mixDoubles(double[] values) {
        int h = seed, x = 713119466, m = Integer.reverse(h) ^ 0x2a8156ea;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int dh = (int) Double.doubleToLongBits(values[i]);
            int aux = m + x * dh;
            int l = ((h | x) ^ h & 0x4c) - (h ^ dh);
            int w;
            // Rotating by x & 31 keeps the amount in range; any rotation other than 20 takes the
            // first branch.
            if (Integer.rotateRight(aux, x & 31) != 20) {
                w = aux ^ aux ^ (l ^ x) ^ l;
                aux = (Integer.reverse(seed) ^ x) - (x ^ w);
            } else {
                w = x ^ x ^ l;
            }
            // k runs 2, 1, 0; the product (w + aux) * 737 wraps, so either branch can run on each
            // pass.
            for (int k = 2; k >= 0; k--) {
                if ((w + aux) * 737 < 15) {
                    x += aux << (seed & 31);
                } else {
                    w -= aux + aux + (Integer.bitCount(k) ^ w);
                }
            }
            m = aux ^ (aux + x) * 951;
            h = w ^ x >>> (x & 31);
            // ratio lies in 1..128 because the mixed value is masked to seven bits and 1 is added.
            double ratio = ((Integer.rotateLeft(x, 9) + m ^ h) & 0x7f) + 1.0;
            // The denominator is at least 1, and converting m to double before Math.abs avoids the
            // int overflow of abs(Integer.MIN_VALUE); a zero input stays zero, NaN stays NaN, and
            // the sign of a finite input is kept.
            out[i] = values[i] * ratio / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Counts keys built from each trimmed string, null as empty, plus a one- or two-character hex
     * suffix in "0".."1f"; LinkedHashMap keeps keys in first-seen order, and the counts add up to
     * min(length, 32).
     */
    public Map<String, Integer> tallyKeys(String[] strings) {
        int h = seed, x = 713119065, m = Integer.bitCount(h) ^ 0x2a815559;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = strings[i];
            if (str != null) {
                str.hashCode();
            }
            // k runs 1 then 0; the equality test m + k == h decides whether x or h is updated.
            for (int k = 1; k >= 0; k--) {
                if (m + k == h) {
                    x -= x >> (seed & 31);
                } else {
                    h += m >>> (m & 31) ^ h >>> (seed & 31);
                }
            }
            h = Integer.rotateLeft(x, m & 31) - (Integer.lowestOneBit(m) ^ m) + m * m;
            // k runs 3, 2, 1; the else branch sets x to -k, since x - (x + k) is -k.
            for (int k = 3; k > 0; k--) {
                if (x - k < m) {
                    m -= m >> (m & 31);
                } else {
                    x -= x + k;
                }
            }
            x = Integer.lowestOneBit(seed) ^ m;
            m ^= m ^ m;
            String base = (str == null ? "" : str.trim());
            // Different inputs can give the same key: "a" with suffix 0x1f and "a1" with suffix
            // 0xf both make "a1f".
            String key = base + Integer.toHexString((Integer.rotateLeft(x, 7) ^ h ^ m) & 0x1f);
            Integer prev = counts.get(key);
            // A repeated key increments its count instead of adding a new entry.
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Runs Euclid's algorithm on two positive values derived from a and b, then xors the gcd with
     * a mix of the state.
     */
    public long mixLongPair(int a, int b) {
        int h = a ^ b ^ seed;
        int m = 0x2a8155f4 ^ Integer.reverseBytes(h);
        int shift = m & 31;
        int rotated = Integer.rotateRight(h, shift);
        for (int i = 0; i < 3; i++) {
            if (((m | seed) ^ m & 0x3d0) != h) {
                h = (rotated << shift) - (Integer.highestOneBit(m) ^ rotated);
            } else {
                rotated = (m >> (rotated & 31)) - (rotated & 0xd6 ^ (seed | rotated));
            }
        }
        int y = m + (h + h) * 931;
        // rotated - rotated is zero, so z is zero and n works out to y * seed - seed.
        int z = rotated - rotated;
        int n = z ^ (y * seed ^ z) - seed;
        int m2 = y >>> (y & 31) ^ (rotated ^ n) ^ rotated;
        // Widening to long before Math.abs keeps abs(Integer.MIN_VALUE) at 2147483648, and the
        // added byte plus one makes numA at least 1.
        long numA = Math.abs((long) a) + (n & 0xff) + 1L;
        long numB = Math.abs((long) b) + (m2 & 0xff) + 1L;
        // Euclid's loop: for example 12 and 8 go (12, 8) to (8, 4) to (4, 0), leaving numA = 4;
        // numB starts at least 1, so the loop runs at least once.
        while (numB != 0) {
            long tmp = numB;
            numB = numA % numB;
            numA = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix sets the
        // upper 32 bits of the result.
        return numA ^ (n ^ Integer.rotateLeft(m2, 12) - y);
    }

    /**
     * Splits the first 64 characters in their original order into chunks, so the joined chunks
     * equal that prefix; empty or null input gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int h = seed, x = 713119524, m = Integer.reverse(h) ^ 0x2a815724;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            m += (h >> (x & 31)) - (h ^ ch);
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(x) ^ h) == x) {
                    h ^= (seed | m) ^ m & 0x188 ^ (x ^ h);
                } else {
                    x ^= m >> (m & 31);
                }
            }
            h ^= x + x - Integer.rotateRight(m, seed & 31);
            int y = x + (Integer.rotateRight(m, seed & 31) - (h + ch));
            // y and h stay fixed across the three rounds, so the odd count leaves m xored with y +
            // h once overall.
            for (int k = 0; k < 3; k++) {
                m ^= y + h;
            }
            x = y + ((h | m) ^ h & 0x2ba);
            sb = sb.append(ch);
            // A chunk ends when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(x, 28) - m ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Folds an int grid of up to 16 rows and 16 columns into one packed long, reading each row
     * right to left; null rows are skipped without touching the state, and rows shorter than 16
     * use their own length.
     */
    public long mixMatrix(int[][] grid) {
        int h = seed, x = 713119099, m = Integer.reverseBytes(h) ^ 0x2a81557b;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) {
                continue;
            }
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the row backwards within its first cols entries, so entries
                // past column 16 are not read.
                int val = grid[r][cols - 1 - c];
                // Two low bits of x ^ h choose the update; values 2 and 3 share the default.
                switch ((x ^ h) & 3) {
                    case 0:
                        m -= (seed + m) * 701 ^ (m + h) * 463;
                        break;
                    case 1:
                        m ^= Integer.rotateLeft(x, x & 31);
                        break;
                    default:
                        x -= x * m ^ m + m;
                        break;
                }
                m = (m - (((seed | m) ^ m & 0x385) - (Integer.bitCount(val) ^ h)) | x) ^ x & 0x39b ^ h - val;
                h -= x << (seed & 31) ^ x << (m & 31);
                x -= m - seed ^ (h ^ seed);
            }
        }
        // Packs (rotateLeft(x, 1) ^ h ^ m) in the high 32 bits and x in the low 32 bits.
        return (long) (Integer.rotateLeft(x, 1) ^ h ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Like mixLongPair: runs Euclid's algorithm on |a| and |b| widened to long and offset by bytes
     * of the state plus one, then xors the gcd with a mix.
     */
    public long gcdPair(int a, int b) {
        int h = a ^ b ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x2a81567a;
        Integer.highestOneBit(h);
        for (int i = 0; i < 2; i++) {
            h += m ^ m;
        }
        int k = m - (seed + 713119354) * 715;
        int y = h - (k << (h & 31));
        int w = 713119354 - (k * k - (Integer.reverseBytes(713119354) ^ k));
        // With wrapping arithmetic y + (k - y) equals k, so p is k and the first operand's offset
        // is the low byte of k plus one.
        int p = y + (k - y);
        long c1 = Math.abs((long) a) + (p & 0xff) + 1L;
        long c2 = Math.abs((long) b) + (w & 0xff) + 1L;
        // For example c1 = 9 and c2 = 6 step through (6, 3) and (3, 0), giving a gcd of 3 in c1.
        while (c2 != 0) {
            long tmp = c2;
            c2 = c1 % c2;
            c1 = tmp;
        }
        return c1 ^ (p ^ Integer.rotateLeft(w, 13) ^ k);
    }

    /**
     * Emits min(length, 64) characters in 32..95, each taken from the state after it advances once
     * per position; the state starts from seed.
     */
    public String scrambleString(String text) {
        int h = seed, x = 713119486, m = Integer.reverse(h) ^ 0x2a8156fe;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            x -= m >> (h & 31);
            h ^= x + m + (h + seed) * 307;
            m += (m | seed) ^ m & 0x1af ^ seed * m;
            for (int k = 0; k < 3; k++) {
                // Compares a signed rotation with k, so any negative rotation of x takes the first
                // branch.
                if (Integer.rotateRight(x, k & 31) < k) {
                    h += seed * m ^ m * m;
                } else {
                    // Shifting h left by x & 31 replaces m, so in this branch earlier bits of m
                    // are lost.
                    m = h << (x & 31);
                }
            }
            char outCh = (char) (((Integer.rotateLeft(x, 27) + m ^ h) & 0x3f) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 ints into new values, each chained on the earlier ones, then sorts those
     * mixed values; the returned array holds sorted mixed values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed, x = 713119081, m = Integer.bitCount(h) ^ 0x2a815569;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = x - ((x + m) * 653 ^ h - v);
            int z = m + ((h + h) * 391 + (seed + h));
            Integer.bitCount(h);
            for (int k = 0; k < 3; k++) {
                z = (seed + h) * 581;
            }
            x = (z ^ y) - (y + v) * 473;
            m = x - v - (z >> (h & 31));
            for (int k = 0; k < 3; k++) {
                if (((h | h) ^ h & 0x2b4) > x) {
                    x = m >> (x & 31) ^ seed + m;
                } else {
                    m ^= h - x ^ (Integer.reverse(seed) ^ h);
                }
            }
            out[i] = Integer.rotateLeft(x, 6) ^ h ^ m;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // For example out = [5, 1, 3] ascending: pass 0 selects 1 and gives [1, 5, 3], and
            // pass 1 selects 3 and gives [1, 3, 5].
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            // When idx equals i the swap writes the same value back, so no separate check is
            // needed.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Same shape as sortInts with a different mixing round before the selection sort; n is at most
     * 32, so the quadratic sort stays small.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int h = seed, x = 713118783, m = Integer.bitCount(h) ^ 0x2a81543f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = m - (h - v ^ Integer.rotateRight(x, seed & 31));
            if (x << (h & 31) <= y) {
                m = y + ((Integer.bitCount(y) ^ y) - (Integer.reverseBytes(h) ^ h));
                x ^= (h ^ m) - (h + m) * 687;
            } else {
                m = y ^ (h + h ^ (Integer.reverseBytes(y) ^ x));
            }
            int z = h ^ x;
            // Signed comparison of h ^ x with h; when it holds, h is rebuilt from x and z, and
            // otherwise only x changes.
            if (z > h) {
                h = ((x | x) ^ x & 0x44) + z;
            } else {
                x ^= (seed ^ x) - ((m | m) ^ m & 0xe3);
            }
            // h + x ^ x - h parses as (h + x) ^ (x - h) before v is added and the sum is scaled.
            x = ((h + x ^ x - h) + v) * 505;
            h = Integer.rotateLeft(m, m & 31) ^ (m + x) * 865;
            out[i] = Integer.rotateLeft(x, 8) + m ^ h;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Returns one mixed int per input, up to 32, with each output chained on all earlier inputs
     * through h, x and m.
     */
    public int[] mixArray(int[] values) {
        int h = seed, x = 713118813;
        int m = Integer.reverseBytes(h) ^ 0x2a81545d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += x + v;
            switch (((m | m) ^ m & 0x15f) & 3) {
                case 0:
                    h = x << (seed & 31);
                    break;
                case 1:
                    x -= Integer.rotateLeft(m, x & 31);
                    break;
                default:
                    x -= Integer.lowestOneBit(m) ^ x;
                    break;
            }
            int y = x ^ (h + x) * 307;
            // The shift of y uses the input's low five bits, so inputs that differ only there
            // still diverge.
            x = y + ((y >> (v & 31)) - ((h | m) ^ h & 0x212));
            m = m - v - h * x - (Integer.rotateRight(x, h & 31) - ((x | x) ^ x & 0x222));
            Integer.rotateRight(m, x & 31);
            // Four rounds of xoring h with seed + h ^ x * m; x and m stay fixed, so only h
            // changes.
            for (int k = 0; k < 4; k++) {
                h ^= seed + h ^ x * m;
            }
            out[i] = Integer.rotateLeft(x, 21) + m ^ h;
        }
        return out;
    }

    /**
     * Same tally shape as tallyKeys, but each string's hashCode, or 0 for null, feeds the state,
     * so the suffix depends on the text as well as its position.
     */
    public Map<String, Integer> tallyHashes(String[] strings) {
        int h = seed, x = 713119219, m = Integer.bitCount(h) ^ 0x2a8155f3;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hc = (strings[i] == null) ? 0 : strings[i].hashCode();
            int y = x + ((m | h) ^ m & 0x1d5 ^ h + hc);
            for (int k = 0; k < 2; k++) {
                // seed + m can overflow; when the sum is not above 26, y is rebuilt from h alone.
                if (seed + m > 26) {
                    m -= h * hc + Integer.rotateRight(m, y & 31);
                } else {
                    y = Integer.highestOneBit(h) ^ h;
                }
            }
            int z = m + (((y | hc) ^ y & 0x1fc) + Integer.rotateRight(y, y & 31));
            h -= (y + y) * 209;
            m = z + (((h | h) ^ h & 0xc8) + ((z | seed) ^ z & 0x193));
            int profile = (y + h) * 791 ^ y >>> (seed & 31);
            int p;
            // A reversal of m xored with profile chooses how p is made; only the first branch also
            // updates h.
            if ((Integer.reverse(m) ^ profile) >= 27) {
                h -= ((m | m) ^ m & 0x2b5) - hc * m;
                p = (profile + h) * 649;
            } else {
                p = (profile >>> (hc & 31)) + ((m | profile) ^ m & 0xa4);
            }
            x = profile ^ p;
            // " a" and "a" trim to the same base, but their hashCodes differ, so their suffixes
            // can differ.
            String base = (strings[i] == null ? "" : strings[i].trim());
            String key = base + Integer.toHexString((Integer.rotateLeft(x, 12) ^ h ^ m) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns the last index whose profile equals target, or -1; like findIndex, target also seeds
     * the state.
     */
    public int findMatch(int[] values, int target) {
        int m = seed ^ target, x = 713119185, t = Integer.bitCount(m) ^ 0x2a8155d1;
        int n = (values == null) ? 0 : Math.min(values.length, 32), pos = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = x - (Integer.rotateRight(t, x & 31) - ((seed | m) ^ m & 0xe5)) + t * m;
            int y = t + (m ^ m);
            for (int k = 0; k < 2; k++) {
                // y + m can overflow, so this test is not the same as y >= 0.
                if (y + m >= m) {
                    y -= m << (seed & 31);
                } else {
                    h ^= Integer.rotateLeft(h, h & 31);
                }
            }
            x = h - v * y;
            t = y - (m - seed);
            int profile = Integer.rotateLeft(x, 13) - t ^ m;
            if (profile == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the terms for values[0..i].
     */
    public long[] mixToLongs(int[] values) {
        int h = seed, x = Integer.bitCount(h) ^ 0x2a81576f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((Integer.reverse(v) ^ x) >= v) {
                h = (0x2a81576f ^ x) + (713119599 - v) - 713119599 + (seed + x);
            } else {
                x = 0 - (x - h);
            }
            // pair is rebuilt each element and holds two shift sources for the loop below.
            int[] pair = new int[2];
            h = (h ^ h - 713119599 + 713119599 * h) + Integer.rotateLeft(713119599, v & 31);
            x ^= (0x2a81576f ^ h) + (v + 713119599) * 173;
            pair[0] = x + 713119599;
            pair[1] = Integer.rotateLeft(h, h & 31);
            // x is overwritten on each pass, so after the loop it comes from pair[1].
            for (int k = 0; k < 2; k++) {
                x = h - 713119599 + (h << (pair[k] & 31));
            }
            // The low 32 bits of every added term are the same constant, since the xor applies
            // only to the masked constant.
            acc += (long) (Integer.rotateLeft(713119599, 30) ^ h ^ x) << 32 ^ 713119599 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, left to right, starting from seedValue xored with seed, so
     * one text gives different hashes for different seedValue arguments.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int h = seedValue ^ seed;
        int m = Integer.reverse(h) ^ 0x2a815485;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int y = h ^ (m + ch) * 859 - (h - seed) ^ Integer.reverse(713118853)
                    ^ (Integer.reverseBytes(713118853) ^ 0x2a815485);
            int z;
            if (seed + y > m) {
                Integer.reverse(713118853);
                z = Integer.reverse(y) ^ y;
            } else {
                // The xors cancel to m ^ (m >>> (m & 31)).
                z = m ^ (m ^ m ^ m >>> (m & 31));
            }
            int w = y + 713118853;
            int p = z ^ (w * 601 ^ 0xedf18d19);
            // reverseBytes on a char promoted to int moves its low byte to the top; for example
            // 'A' (0x41) becomes 0x41000000.
            m = p ^ (Integer.reverseBytes(ch) ^ p ^ w);
            h = (y & 0x3b9 ^ (y | seed)) - Integer.rotateRight(713118853, seed & 31);
        }
        return Integer.rotateLeft(713118853, 23) - m ^ h;
    }

    /**
     * Folds up to 32 longs from last to first into one packed long, using a shift by seed & 31
     * that stays fixed for the whole call.
     */
    public long mixLongArray(long[] values) {
        int h = seed, x = 713119150, m = Integer.bitCount(h) ^ 0x2a8155ae;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = (int) (v ^ (v >>> 32));
            int y = h ^ (x << (seed & 31)) + (seed + x) * 135;
            m -= (y | y) ^ y & 0x1cf ^ (Integer.bitCount(m) ^ y);
            h = y + (x - t);
            // >>> binds tighter than &, so the low two bits of h shifted right by seed & 31 pick
            // the case.
            switch (h >>> (seed & 31) & 3) {
                case 0:
                    h += x ^ seed;
                    break;
                case 1:
                    h += (h << (m & 31)) + (h >>> (h & 31));
                    break;
                case 2:
                    h += h + h;
                    break;
                case 3:
                    x -= (x ^ t) + (x + x) * 117;
                    break;
                default:
                    m += (x | h) ^ x & 0x273;
                    break;
            }
            // Three rounds of updating x from m, t, h and seed; c is recomputed each round,
            // although m and t stay fixed.
            for (int k = 0; k < 3; k++) {
                int c = (m | t) ^ m & 0x395;
                x = x + (c + m * seed) ^ h + seed + (h + h);
            }
            int w = m + x ^ x;
            x = w - ((m >> (seed & 31)) - (m >> (w & 31)));
        }
        return (long) (Integer.rotateLeft(x, 2) + m ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int with seed; the result is rotateLeft(width >> (seed & 31), 10) + x, xored with
     * width.
     */
    public int mixSimple(int n) {
        int m = seed ^ n, x = 0x2a815787 ^ Integer.bitCount(m);
        int y = x >> (seed & 31);
        int width = m - (Integer.bitCount(n) ^ y ^ y * x);
        Integer.reverseBytes(x);
        for (int i = 0; i < 4; i++) {
        }
        return Integer.rotateLeft(width >> (seed & 31) ^ (x ^ x), 10) + x ^ width;
    }

    /**
     * Scales up to 32 doubles like mixDoubles, but only the low five bits of each value's bit
     * pattern feed the state, as a shift amount.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed, x = 713118920, m = Integer.reverseBytes(h) ^ 0x2a8154c8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int shift = (int) Double.doubleToLongBits(values[i]) & 31;
            int y = h - (m >> shift);
            h = y + (y + y ^ (Integer.highestOneBit(y) ^ x));
            m -= x + h;
            for (int k = 0; k < 3; k++) {
                // This holds only when h has no bits outside its lowest set bit, that is when h is
                // zero or a single power of two, including Integer.MIN_VALUE.
                if ((Integer.lowestOneBit(h) ^ h) == h) {
                    h = (h >>> (h & 31)) + (m + m) * 39;
                } else {
                    x = Integer.rotateLeft(x, h & 31);
                }
            }
            switch (3 & (m ^ x)) {
                case 0:
                    x -= m * h + Integer.rotateRight(x, m & 31);
                    break;
                case 1:
                    m ^= Integer.rotateRight(m, seed & 31);
                    break;
                default:
                    x -= h << shift ^ m - x;
                    break;
            }
            // ratio is in 1..128 and the denominator is at least 1, so signs of finite inputs are
            // kept and zero stays zero.
            double ratio = ((Integer.rotateLeft(x, 19) + m ^ h) & 0x7f) + 1.0;
            out[i] = values[i] * ratio / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs from last to first into one packed long with a rotation of 24 in the
     * high word.
     */
    public long mixLongsWide(long[] values) {
        int h = seed, x = 713118792, m = Integer.reverse(h) ^ 0x2a815448;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = (int) (v ^ (v >>> 32));
            switch (h - h & 3) {
                case 0:
                    x += Integer.reverseBytes(m) ^ x;
                    break;
                case 1:
                    h = m - h + (x ^ t);
                    break;
                case 2:
                    h ^= h >> (h & 31) ^ (m + x) * 627;
                    break;
                default:
                    h *= seed;
                    h ^= x - m;
                    break;
            }
            int z = h - h;
            m -= z - (x ^ x);
            int y;
            // The masked or-xor of m and h is compared for equality with x; only on equality is m
            // changed and y built from t.
            if (((m | h) ^ m & 0x337) == x) {
                m ^= (m ^ x) + (m >> (seed & 31));
                y = h + m * t;
            } else {
                y = h - (z + (Integer.highestOneBit(seed) ^ m));
            }
            int p = (m ^ t) - (y & 0x195 ^ (seed | y));
            int q = p + ((p ^ m) + p * p);
            // x - x is zero, so h becomes (highestOneBit(t) ^ q) ^ q, which is highestOneBit(t).
            h = x - x + (Integer.highestOneBit(t) ^ q) ^ q;
        }
        return (long) (Integer.rotateLeft(x, 24) ^ h ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Tally like tallyKeys, with hex suffixes in "0".."1f"; state updates mix rotations of y and x
     * held in a two-entry array.
     */
    public Map<String, Integer> tallyHexKeys(String[] strings) {
        int h = seed, x = 713118872, m = Integer.bitCount(h) ^ 0x2a815498;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = strings[i];
            if (str != null) {
                str.hashCode();
            }
            int[] rot = new int[2];
            h += ((x | x) ^ x & 0x357) + (h ^ seed);
            int y = m + ((m | h) ^ m & 0x39);
            rot[0] = Integer.rotateLeft(y, seed & 31);
            rot[1] = Integer.rotateLeft(x, h & 31);
            // Both rotations are added to x, each together with h, so x grows by rot[0] + rot[1] +
            // 2h.
            for (int k = 0; k < 2; k++) {
                x += rot[k] + h;
            }
            int z = x - y - (Integer.bitCount(seed) ^ h);
            if ((Integer.bitCount(h) ^ x) > z) {
                h ^= z;
            } else {
                x += (x >>> (z & 31)) + (z - z);
            }
            x += h;
            m = z ^ ((z | z) ^ z & 0x2c) + (x >>> (h & 31));
            String base = (str == null ? "" : str.trim());
            String key = base + Integer.toHexString((Integer.rotateLeft(x, 29) ^ h ^ m) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in order into chunks and returns them as an array; empty or
     * null input gives an empty array.
     */
    public String[] splitToArray(String text) {
        int h = seed, x = 713119180, m = Integer.reverse(h) ^ 0x2a8155cc;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            m -= Integer.lowestOneBit(x) ^ h;
            int y = x + ((h + m) * 785 ^ (m + x) * 353);
            for (int k = 0; k < 3; k++) {
                y -= h >> (seed & 31);
                m ^= seed + h;
            }
            for (int k = 0; k < 2; k++) {
                // h ^ k is compared signed against y for k = 0 and k = 1, so one character can
                // take different branches on the two passes.
                if ((h ^ k) <= y) {
                    y ^= m >> (ch & 31);
                } else {
                    y += m + y;
                }
            }
            int z = y - (h + h) * 391;
            x = z - (z + h) * 923;
            sb = sb.append(ch);
            // A chunk ends when bits 1 and 2 of the mixed value are both zero, so chunks tend to
            // be longer than in splitTokens, which tests one bit.
            if (((Integer.rotateLeft(x, 31) - m ^ h) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds an int grid into a packed long like mixMatrix, up to 16 rows and 16 columns, rows read
     * right to left, null rows skipped.
     */
    public long mixMatrixHash(int[][] grid) {
        int h = seed, x = 713119556, m = Integer.reverseBytes(h) ^ 0x2a815744;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) {
                continue;
            }
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                m = m ^ (x + x) * 501 ^ x - v - (h >>> (x & 31));
                int y = x - ((h | m) ^ h & 0xc0 ^ ((x | x) ^ x & 0x368));
                h = (h + m) * 345 ^ y + m ^ (Integer.reverse(y) ^ m);
                int z;
                // The doubled h rarely equals y, so the usual path sets z to m shifted right,
                // unsigned, by y & 31.
                if (h + h == y) {
                    y -= (Integer.highestOneBit(h) ^ m) + ((h | m) ^ h & 0x1de);
                    z = h - m - (m + h) * 973;
                } else {
                    z = m >>> (y & 31);
                }
                x = y ^ z;
            }
        }
        // Packs (rotateLeft(x, 25) + m) ^ h in the high 32 bits and x in the low 32 bits.
        return (long) (Integer.rotateLeft(x, 25) + m ^ h) << 32 ^ x & 0xffffffffL;
    }
}
