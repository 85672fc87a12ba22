/*
 * Turns ints, int pairs, strings, arrays, grids and maps into repeatable scrambled results: ints,
 * packed longs, scaled doubles, character pieces, bucket counts, generated long lists and renamed
 * key maps. Each method stands alone: it starts local h, k and acc words from the seed field and
 * fixed starting values, threads them through a bounded loop or straight-line steps, and builds
 * its return value from the final state, so calls may come in any order. No method writes a field,
 * so apart from mixWithHelper, whose first step is Hasher.mixInt, each result depends only on the
 * arguments and the seed. Inputs are capped, with strings at 64 characters, arrays and key lists
 * at 32 entries, grids at 16 by 16 and generated lists at 64 values, and null strings, arrays, key
 * lists or maps count as empty.
 */
package hashing15;

import app.hash38.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines over ints, longs, doubles, strings, arrays and maps.
 */
public final class Mixer4 {

    /**
     * Every method reads this when it starts and most read it again inside their loops; no method
     * assigns it, so results are repeatable for a fixed seed and a new seed changes every method's
     * output. Rotations by seed & 31 use only its low five bits, 21 for the starting value.
     */
    public int seed = 253781;
    public final long salt = 131266044L;

    /**
     * Mixes one int with the seed in straight-line code with one branch; every step wraps silently
     * on overflow.
     */
    public int mixInt(int a) {
        int x = seed ^ a;
        int bits = Integer.bitCount(x);
        int h = bits ^ 0x7D2F64C;
        int k = 0x7D2F64C ^ Integer.rotateLeft(131266124, seed & 31);
        // Java precedence groups this as ((bits ^ 0x7D2F64D) + (reverse(x) ^ x)) ^ (k - ((h | k) ^
        // (h & 0x15B))), because additive operators bind tighter than ^ and & binds tighter than
        // ^.
        int mixed = (bits ^ 0x7D2F64D) + (Integer.reverse(x) ^ x) ^ k - ((h | k) ^ h & 0x15B);
        int acc;
        // The test holds when mixed*(h - 1) wraps to zero modulo 2^32, for example when mixed is
        // 0; otherwise the else branch folds seed*mixed into acc.
        if (mixed * h == mixed) {
            Integer.reverseBytes(x);
            // Parsed as x ^ (mixed - a).
            acc = x ^ mixed - a;
        } else {
            acc = x - (((h | h) ^ h & 0x127) - seed * mixed);
        }
        int rotated = Integer.rotateLeft(mixed, seed & 31);
        int t = mixed - (rotated - acc * seed);
        int doubled = t + t;
        // Parsed as acc + (acc - doubled - seed*t) - (rotateLeft(doubled, doubled & 31) - (a +
        // doubled)*217); the rotation amount is always even because doubled is t + t.
        int result = acc + (acc - doubled - seed * t) - (Integer.rotateLeft(doubled, doubled & 31) - (a + doubled) * 217);
        // A change in t reaches the result directly, rotated by 11, and again through doubled and
        // result.
        return Integer.rotateLeft(t, 11) ^ result ^ doubled;
    }

    /**
     * Scrambles one int with the seed in a single pass and keeps no state between calls.
     */
    public int scrambleInt(int a) {
        int x = seed ^ a;
        int r = Integer.reverse(x) ^ 0x7D2F7ED;
        // r - 131266541*r equals r*(1 - 131266541) in wrapping int arithmetic.
        int t = r - 131266541 * r;
        // Parsed as t ^ (t - x).
        int h = t ^ t - x;
        int sq = x * x;
        int acc;
        // The first branch runs unless h + seed equals x*x after both wrap.
        if (h + seed != sq) {
            // Grouped as sq ^= (h | x) ^ (h & 0x1B4).
            sq ^= (h | x) ^ h & 0x1B4;
            acc = x - ((Integer.highestOneBit(seed) ^ sq) - Integer.rotateLeft(sq, x & 31));
        } else {
            // >>> shifts in zero bits from the top, so the sign of x does not spread into the
            // added term.
            acc = x + (x >>> (sq & 31));
        }
        // Subtraction binds tighter than ^, so this is sq ^ (0 ^ (h ^ sq)), which always equals h.
        int m = sq ^ (h - h ^ (h ^ sq));
        // The body runs exactly once: round starts at 1 and the loop stops at 0.
        for (int round = 1; round > 0; round--) {
            // acc - h != h means acc differs from 2*h modulo 2^32; only then does a enter acc
            // again.
            if (acc - h != h) {
                acc += m + a;
            } else {
                h += m + m ^ seed * h;
            }
        }
        // Grouped as rotateLeft(rotateRight(h, h & 31) ^ (h*m) ^ m, 10) ^ acc ^ h.
        return Integer.rotateLeft(Integer.rotateRight(h, h & 31) ^ h * m ^ m, 10) ^ acc ^ h;
    }

    /**
     * Cuts the first 64 characters of s into pieces read back to front, with a seeded mix choosing
     * where each piece ends; joined, the pieces give that prefix reversed, so "abc" gives pieces
     * that concatenate to "cba". Null or empty s gives an empty list.
     */
    public List<String> splitIntoChunks(String s) {
        int h = 131266994;
        int k = Integer.reverseBytes(seed) ^ 0x7D2F9B2;
        if (s == null) {
            s = "";
        }
        // Longer strings are cut at 64 characters; charAt below stays in range because idx < count
        // <= length.
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            // idx 0 reads position count - 1, so the scan walks from the last kept character to
            // the first.
            char ch = s.charAt(count - 1 - idx);
            int t = h ^ k ^ k * k;
            int next = h + ((Integer.reverse(h) ^ h) - Integer.rotateLeft(h, k & 31));
            // Adds 2k*369, which multiplies k by 739 with wraparound.
            k += (k + k) * 369;
            h = next + (Integer.rotateRight(t, seed & 31) + (next + t));
            int m = t * seed;
            // In the first branch m - (m - seed) leaves m equal to seed; only when bitCount(h) ^ m
            // is exactly 18 does h instead drop by k shifted right arithmetically.
            if ((Integer.bitCount(h) ^ m) != 18) {
                m -= m - seed;
            } else {
                h -= k >> (h & 31);
            }
            sb = sb.append(ch);
            // A piece closes after the current character when the low three bits of m ^
            // rotateLeft(h, 7) ^ k are all zero; a fresh builder then starts the next piece.
            if ((7 & (m ^ Integer.rotateLeft(h, 7) ^ k)) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece so no character is lost; the length check keeps empty strings
        // out of the list.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Folds one int with the seed through one conditional step and a final xor chain.
     */
    public int foldBits(int a) {
        int x = seed ^ a;
        int k = Integer.reverse(x) ^ 0x7D2F8B6;
        // k - k is zero, so h = 131266742 + (reverse(a) ^ k).
        int h = 131266742 + (Integer.reverse(a) ^ k ^ k - k);
        // Runs once.
        for (int round = 1; round > 0; round--) {
            // Compares (x + seed)*371 with k as signed ints, so a product that wraps negative
            // takes this branch.
            if ((x + seed) * 371 <= k) {
                // h ^ h cancels, leaving x = (seed + h)*51.
                x = h ^ h ^ (seed + h) * 51;
            } else {
                k = h << (seed & 31);
            }
        }
        // Grouped as (h >>> (k & 31)) ^ x; the unsigned shift brings zeros in at the top.
        int t = h >>> (k & 31) ^ x;
        int u = t - (k ^ t);
        // Grouped as u ^ seed ^ (u - seed) ^ (rotateLeft(h, 26) - k).
        return u ^ seed ^ u - seed ^ Integer.rotateLeft(h, 26) - k;
    }

    /**
     * Produces min(64, max(0, a)) longs from a stepping state: a = -5 gives an empty list, a = 3
     * three values, a = 1000 sixty-four. Each element depends on every earlier step.
     */
    public List<Long> generateLongs(int a) {
        int x = seed ^ a;
        int h = 131266460;
        int k = Integer.reverse(x) ^ 0x7D2F79C;
        List<Long> values = new ArrayList<>();
        int count = Math.min(64, Math.max(0, a));
        for (int idx = 0; idx < count; idx++) {
            // (x | x) ^ (x & 0x3A6) is x with the 0x3A6 bits cleared, so t = x ^ (k + idx + (x &
            // ~0x3A6)).
            int t = x ^ k + idx + ((x | x) ^ x & 0x3A6);
            int product = t * k;
            int u = h - (k * seed ^ product);
            int m = k + (t - seed ^ product);
            x = t ^ (t + idx) * 613;
            // Runs only when u + seed lands exactly on idx; shifts use idx & 31, so indices 32 and
            // up reuse amounts 0 to 31.
            if (u + seed == idx) {
                u -= m >> (idx & 31);
                m ^= m * idx;
            } else {
                x ^= (m >> (idx & 31)) - Integer.rotateRight(m, seed & 31);
            }
            h = u + ((Integer.reverseBytes(m) ^ x) + Integer.rotateRight(u, seed & 31));
            // m - m is zero, so k = m ^ ((m | h) ^ (m & 0x1EA)).
            k = m ^ (m - m ^ ((m | h) ^ m & 0x1EA));
            // Packs (rotateLeft(h, 15) - k) ^ x into the high 32 bits and h into the low 32;
            // masking with 0xFFFFFFFFL stops h's sign extension from reaching the high half.
            values.add((long) (Integer.rotateLeft(h, 15) - k ^ x) << 32 ^ h & 0xFFFFFFFFL);
        }
        return values;
    }

    /**
     * Reduces up to the first 32 longs to one packed long; a null or empty array returns the
     * packing of the starting h, k and acc.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int h = 131266572;
        int k = Integer.reverse(acc) ^ 0x7D2F80C;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Folds the high half into the low half before narrowing, then multiplies by k; for
            // 0x0000000100000001 the halves cancel and t is 0.
            int t = (int) (value ^ value >>> 32) * k;
            // True when acc is negative and k + acc does not wrap, or when acc is positive and the
            // sum wraps past Integer.MAX_VALUE.
            if (k + acc < k) {
                k -= (t + k) * 929 + (t >>> (k & 31));
                acc += k * seed + (t >> (seed & 31));
            } else {
                // Equivalent to t ^= k & ~0x1CA.
                t ^= (k | k) ^ k & 0x1CA;
            }
            // >> is arithmetic; with the starting seed this keeps acc - (acc >> 21), while a seed
            // whose low five bits are 0 would make acc zero.
            acc -= acc >> (seed & 31);
            int u = t + seed - (k + k) * 471;
            // u ^ (u ^ acc) cancels to acc, so after each element h equals acc.
            h = u ^ (u ^ acc);
        }
        // High half rotateLeft(h, 5) ^ acc ^ k, low half h.
        return (long) (Integer.rotateLeft(h, 5) ^ acc ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 characters, read back to front, over six counters; each character adds
     * 1 to 4 to one counter, so n characters give counters summing to between n and 4n. Null or
     * empty input gives six zeros.
     */
    public int[] countCharBuckets(String s) {
        int acc = seed;
        Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        int h = 131266078;
        for (int idx = 0; idx < count; idx++) {
            // A fresh pair per character holds values taken from h before k absorbs them.
            int[] parts = new int[2];
            char ch = s.charAt(count - 1 - idx);
            Integer.reverseBytes(ch);
            int k = seed ^ h;
            parts[0] = k + h;
            parts[1] = ch ^ h;
            for (int j = 0; j < 2; j++) {
                // Parsed as k += (parts[j] | h) ^ (h & 0x323).
                k += (parts[j] | h) ^ h & 0x323;
            }
            // Four rounds in which each word's rotation amount comes from the other word's low
            // five bits.
            for (int round = 4; round > 0; round--) {
                acc = Integer.rotateRight(acc, h & 31);
                h = Integer.rotateLeft(h, k & 31);
            }
            // Masking with 0x7FFFFFFF clears the sign bit so % 6 lands in 0..5: -7 % 6 is -1, an
            // invalid index, but -7 & 0x7FFFFFFF is 2147483641, which leaves 1. The increment (k &
            // 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(h, 5) ^ acc ^ k) & 0x7FFFFFFF) % 6] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to an array of the same length; each output depends on its input and,
     * through h, k and acc, on every earlier element. Null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int h = 131266979;
        int k = Integer.bitCount(acc) ^ 0x7D2F9A3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // k ^ k is zero, so this branch runs whenever h is nonzero; only h == 0 bumps k and
            // sets acc to it.
            if ((k ^ k) != h) {
                // Grouped as h ^= k ^ acc ^ ((h | v) ^ (h & 0x27D)).
                h ^= k ^ acc ^ ((h | v) ^ h & 0x27D);
            } else {
                k++;
                acc = k;
            }
            // Shifts acc by the low five bits of v, so v = 33 shifts by 1.
            int t = (acc << (v & 31)) + ((h | v) ^ h & 0x196);
            // acc ^ acc is zero, so k = t + ((h ^ (rotateRight(acc, seed & 31) - (acc + v))) +
            // t)*645.
            k = t + ((h ^ Integer.rotateRight(acc, seed & 31) - (acc + v)) + t) * 645 ^ (acc ^ acc);
            // Grouped as (seed + acc) ^ (acc - v).
            h = seed + acc ^ acc - v;
            // Grouped as (rotateLeft(h, 30) + k) ^ acc.
            out[idx] = Integer.rotateLeft(h, 30) + k ^ acc;
        }
        return out;
    }

    /**
     * Combines up to the first 32 longs, from the last kept one back to the first, into one packed
     * long.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int h = 131266282;
        int k = Integer.bitCount(acc) ^ 0x7D2F6EA;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            // With count = 3, idx 0, 1, 2 read elements 2, 1, 0.
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int t = k ^ Integer.rotateLeft(h, folded & 31);
            int u;
            // h*h wraps as a signed int and can be negative, so either branch is possible.
            if (h * h >= t) {
                u = acc - (acc ^ t);
                h += t - folded;
            } else {
                u = acc - folded * acc;
            }
            // u - (u - t + (t << s)) simplifies to t - (t << s) with s = u & 31, so u affects acc
            // only through the shift amount.
            acc = u - (u - t + (t << (u & 31)));
            k = t + (acc ^ h);
            // Grouped as h ^= (acc | h) ^ (acc & 0x374).
            h ^= (acc | h) ^ acc & 0x374;
            // Runs once.
            for (int round = 1; round > 0; round--) {
                if (h + seed > 10) {
                    // acc ^ acc is zero, so h ^= k - acc.
                    h ^= (acc ^ acc) + (k - acc);
                } else {
                    // k - (seed + k) leaves k equal to -seed.
                    k -= seed + k;
                }
            }
        }
        // High half rotateLeft(h, 20) ^ acc ^ k, low half h.
        return (long) (Integer.rotateLeft(h, 20) ^ acc ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Returns up to 32 doubles, each input times a factor from 1 to 128 divided by |k| + 1; both
     * are positive, so outputs keep the input's sign, zero stays zero and NaN stays NaN. Null
     * gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int h = 131266714;
        int k = Integer.reverse(acc) ^ 0x7D2F89A;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 or 0.5
            // those bits are all zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int round = 3; round > 0; round--) {
                // h - h cancels, so each round sets k = (k + rotateRight(acc, acc & 31)) ^ ((seed
                // | h) ^ (h & 0x3D7)); h and acc do not change in these rounds.
                k = k - (h - h - Integer.rotateRight(acc, acc & 31)) ^ ((seed | h) ^ h & 0x3D7);
            }
            int t = acc - (Integer.rotateLeft(h, bits & 31) ^ h * h);
            int u = k ^ t + h;
            // t - t is zero, so h ^= reverse(t).
            h = h ^ Integer.reverse(t) ^ t - t;
            // t ^ t is zero, so acc = t ^ (bits + u).
            acc = t ^ bits + u - (t ^ t);
            // Both passes assign the same value, leaving acc = rotateRight(u, h & 31).
            for (int j = 0; j < 2; j++) {
                acc = Integer.rotateRight(u, h & 31);
            }
            k = u ^ h * h;
            // k goes to double before Math.abs because Math.abs(Integer.MIN_VALUE) stays negative
            // as an int; as a double it is 2147483648.0, so the divisor is at least 1. Example:
            // input 2.0, masked mix 3 and k = -4 give 2.0 * 4 / 5 = 1.6.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 30) ^ acc ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into lists keyed 0 to 11; the TreeMap iterates keys in ascending order,
     * only buckets that got a value exist, and each list keeps input order, duplicates included.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int h = Integer.reverse(seed) ^ 0x7D2F959;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            Integer.reverse(131266905);
            // h changes only by each value's bit count, so two inputs with the same sequence of
            // bit counts land in the same buckets.
            h -= Integer.bitCount(v) ^ 0x7D2F959;
            for (int j = 0; j < 2; j++) {
            }
            // Grouped as ((h << (h & 31)) ^ rotateLeft(131266905, 20) ^ h) & 0x7FFFFFFF before %
            // 12; the mask keeps the key non-negative.
            int bucket = ((h << (h & 31) ^ Integer.rotateLeft(131266905, 20) ^ h) & 0x7FFFFFFF) % 12;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores v ^ h, not v itself.
            group.add(v ^ h);
        }
        return groups;
    }

    /**
     * Runs a through Hasher.mixInt on a new Hasher per call, then folds that result with the seed.
     */
    public int mixWithHelper(int a) {
        Hasher hasher = new Hasher();
        int hashed = hasher.mixInt(a);
        int x = seed ^ hashed;
        int h = 131266754;
        int k = Integer.reverseBytes(x) ^ 0x7D2F8C2;
        // Taken only when seed*x wraps to equal k.
        if (seed * x == k) {
            h = 131266754 + (k + hashed) * 175;
            // x ^ x is zero, so k = k ^ h.
            k = (k ^ h) + (x ^ x);
        } else {
            Integer.rotateLeft(k, hashed & 31);
        }
        // Grouped as (k | hashed) ^ (k & 0x32).
        int t = (k | hashed) ^ k & 0x32;
        // The comparison is signed, so a rotation with the top bit set also counts as <= 3.
        if (Integer.rotateRight(h, k & 31) <= 3) {
            // lowestOneBit gives 0 when hashed is 0, so k then gains only t.
            k += Integer.lowestOneBit(hashed) ^ t;
        } else {
            // Grouped as h -= (h | 1) ^ (h & 0x11A).
            h -= (h | 1) ^ h & 0x11A;
        }
        // Unsigned shift; t & 31 == 0 leaves u = k.
        int u = k >>> (t & 31);
        int m = seed * u ^ (u ^ seed);
        // Grouped as u ^ rotateLeft(h, 6) ^ (m - ((m*m) ^ ((h | u) ^ (h & 0x138)))).
        return u ^ Integer.rotateLeft(h, 6) ^ m - (m * m ^ ((h | u) ^ h & 0x138));
    }

    /**
     * Derives two positive longs from a, b and mixed words, runs Euclid's algorithm on them, and
     * xors the greatest common divisor with a final mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int k = Integer.reverse(x) ^ 0x7D2F64F;
        int t = k - ((k | x) ^ k & 0x281);
        int u;
        // Signed comparison after a wrapping subtraction.
        if (131266127 - x >= 23) {
            // Grouped as t -= (t + 131266127) ^ (bitCount(a) ^ x).
            t -= t + 131266127 ^ (Integer.bitCount(a) ^ x);
            u = 131266127 + ((t << (seed & 31)) - 131266127 * t);
        } else {
            // Shift binds tighter than ^: (0x7D2F64F | a) ^ 0xC ^ (131266127 << (t & 31)).
            u = (0x7D2F64F | a) ^ 0xC ^ 131266127 << (t & 31);
        }
        int masked = x & 0x16A;
        // (x | x) ^ masked is x with the 0x16A bits cleared; of its low two bits, 0 updates u, 1
        // xors seed*u into t, and any other value subtracts x - a from t.
        int sel = ((x | x) ^ masked) & 3;
        if (sel != 0) {
            if (sel != 1) {
                t -= x - a;
            } else {
                t ^= seed * u;
            }
        } else {
            u += x - a ^ (t + a) * 557;
        }
        int m = u + (x + x ^ (Integer.reverseBytes(seed) ^ u));
        int n = (t + t) * 649 ^ ((seed | x) ^ masked);
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a negative
        // int; adding a low byte and 1 makes p at least 1, and q likewise, so the gcd found is at
        // least 1.
        long p = Math.abs((long) a) + (x & 0xFF) + 1L;
        long q = Math.abs((long) b) + (m & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns (p, q) into (q, p % q): p = 12, q = 18 goes (18, 12), (12, 6), (6,
            // 0), and the next pass sees p == 0 and returns prev = 6.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix x ^ (rotateLeft(m, 17) - n) is sign-extended to long before the xor,
                // so a negative mix also flips all 32 high bits of the gcd.
                return prev ^ (x ^ Integer.rotateLeft(m, 17) - n);
            }
            q = prev % p;
        }
    }

    /**
     * Counts up to 32 keys under derived names, each the trimmed key plus a hex suffix "0" to
     * "1f"; the LinkedHashMap keeps names in order of first appearance and null keys count as ""
     * plus a suffix.
     */
    public Map<String, Integer> countSuffixedKeys(String[] keys) {
        int acc = seed;
        int h = 131266627;
        int k = Integer.bitCount(acc) ^ 0x7D2F843;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            // The hash uses the untrimmed key, so "a" and "a " mix differently though both trim to
            // "a"; they share a count only when their suffixes match too.
            int hash = key == null ? 0 : key.hashCode();
            // t = 2*acc + seed.
            int t = acc + (seed + acc);
            int u = t + (Integer.rotateLeft((k + t) * 281 + (k ^ Integer.bitCount(k)), hash & 31) - (h << (t & 31)));
            k = seed * h;
            for (int j = 0; j < 3; j++) {
                // Grouped as h -= k ^ hash ^ (h << (u & 31)).
                h -= k ^ hash ^ h << (u & 31);
                u = Integer.reverseBytes(u) ^ h;
            }
            if (((k | u) ^ k & 0x1B6) < u) {
                acc = u - hash * u;
                // k - k is zero, so k = bitCount(acc) ^ h.
                k = (Integer.bitCount(acc) ^ h) - (k - k);
            } else {
                acc = k + seed + (Integer.bitCount(seed) ^ k);
            }
            String raw = keys[idx];
            // Masking with 31 keeps the suffix to one or two hex digits: 10 gives "a", 26 gives
            // "1a".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) + k ^ acc) & 31);
            Integer previous = counts.get(name);
            // A repeated name gets its count raised by one; put on an existing key keeps its first
            // position.
            int total = previous == null ? 1 : 1 + previous.intValue();
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in order, into pieces whose ends a seeded mix chooses, so
     * joining the pieces gives that prefix back; null or empty input gives an empty list.
     */
    public List<String> splitOnMask(String s) {
        int acc = seed;
        int h = 131266096;
        int k = Integer.reverse(acc) ^ 0x7D2F630;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            for (int j = 0; j < 3; j++) {
                // The conditional binds looser than >, so this is h ^= (k + k > acc) ? k - h :
                // lowestOneBit(h) ^ acc, done three times with k and acc fixed.
                h ^= k + k > acc ? k - h : Integer.lowestOneBit(h) ^ acc;
            }
            int t = h + ((k + acc) * 861 + (k - h));
            // Sets acc to acc + (lowestOneBit(ch) ^ acc); for 'a' (97, lowest bit 1) that is acc +
            // (acc ^ 1).
            acc += Integer.lowestOneBit(ch) ^ acc;
            h = t - Integer.rotateLeft(k, t & 31);
            // Runs once with round = 1, so h ^ (round - 1) is just h.
            for (int round = 1; round > 0; round--) {
                if ((h ^ (round - 1)) > acc) {
                    h ^= k * ch + (seed + k);
                } else {
                    k -= acc + h;
                }
            }
            sb = sb.append(ch);
            // A piece ends when bits 0 and 2 of (rotateLeft(h, 22) + k) ^ acc are both zero.
            if (((Integer.rotateLeft(h, 22) + k ^ acc) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Combines a, b and the seed into one int; a and b enter x alike, but a alone also sets a
     * rotation and a lowest-bit step, so swapping them changes those steps.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int k = Integer.reverseBytes(x) ^ 0x7D2F6FF;
        for (int round = 4; round > 0; round--) {
            // Signed test after a wrapping multiply; x changes in these rounds only when this
            // branch runs.
            if ((k + 131266303) * 291 <= 25) {
                x ^= k * x;
            } else {
                k -= (131266303 >>> (k & 31)) - (seed + k);
            }
        }
        int sum = k + x;
        // Grouped as ((sum + sum)*593) ^ ((131266303 + x)*949).
        int t = (sum + sum) * 593 ^ (131266303 + x) * 949;
        int u = Integer.reverse(Integer.rotateRight(t, a & 31) - (x << (t & 31))) ^ x;
        if (t - seed > u) {
            t += (seed ^ x) + (x ^ t);
            // lowestOneBit(a) is 0 when a is 0.
            int low = Integer.lowestOneBit(a) ^ x;
            u = u ^ Integer.lowestOneBit(seed) ^ low;
        } else {
            // Grouped as x -= (t >> (u & 31)) ^ ((x | t) ^ (x & 0x19D)).
            x -= t >> (u & 31) ^ ((x | t) ^ x & 0x19D);
        }
        return Integer.rotateLeft(t, 25) ^ x ^ u;
    }

    /**
     * Forward chunking of the first 64 characters like splitOnMask with its own mix, returned as
     * an array; null or empty input gives a zero-length array.
     */
    public String[] splitToArray(String s) {
        int acc = seed;
        int h = 131266967;
        int k = Integer.reverseBytes(acc) ^ 0x7D2F997;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            // Grouped as k ^ (h*acc - (h + ch)).
            int t = k ^ h * acc - (h + ch);
            int u = acc + ((h | t) ^ h & 0x2C);
            // Three rounds; t absorbs h after each change, and >> is arithmetic, so a negative h
            // shifts in ones.
            for (int round = 3; round > 0; round--) {
                h += (seed + u) * 833;
                t -= (h >> (h & 31)) - h * h;
            }
            k = t ^ ((t | h) ^ t & 0x27A);
            // acc = u - (2k - (k ^ u)).
            acc = u - (k + k - (k ^ u));
            h ^= seed ^ acc ^ (Integer.reverseBytes(h) ^ acc);
            sb = sb.append(ch);
            // A piece ends when bit 1 of (rotateLeft(h, 2) + k) ^ acc is zero.
            if ((2 & (Integer.rotateLeft(h, 2) + k ^ acc)) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    public int reduceInts(int a, int b) {
        int x = b ^ a ^ seed;
        int h = 131266195;
        int k = Integer.bitCount(x) ^ 0x7D2F693;
        for (int round = 4; round > 0; round--) {
            // Signed test of the wrapped product k*h; k does not change in these rounds, so only h
            // can switch the branch.
            if (k * h < 29) {
                // x - x cancels, so h += rotateRight(k, seed & 31).
                h -= x - x - Integer.rotateRight(k, seed & 31);
            } else {
                x = k ^ h;
            }
        }
        int t = h - ((k >>> (a & 31)) + (k + h));
        // Grouped as (k - x - t*t) ^ k.
        int u = k - x - t * t ^ k;
        // lowestOneBit(u) ^ u is u without its lowest set bit, so 12 becomes 8; the line reads (x
        // - that) ^ (rotateLeft(t, 16) - u).
        return x - (Integer.lowestOneBit(u) ^ u) ^ Integer.rotateLeft(t, 16) - u;
    }

    /**
     * Same naming and counting scheme as countSuffixedKeys with a different mix; the suffix comes
     * from (rotateLeft(h, 6) ^ acc ^ k) & 31.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int acc = seed;
        int h = 131266571;
        int k = Integer.reverse(acc) ^ 0x7D2F80B;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            // Grouped as k - (reverse(hash) ^ k) + ((h - seed) ^ (acc >> (h & 31))).
            int t = k - (Integer.reverse(hash) ^ k) + (h - seed ^ acc >> (h & 31));
            int shift = hash & 31;
            k = t - (Integer.rotateRight(acc, shift) - (Integer.lowestOneBit(acc) ^ h));
            Integer.reverseBytes(h);
            for (int j = 0; j < 3; j++) {
                // Each round subtracts (acc & ~0x27D) + ((h | k) ^ (h & 0x2DC)).
                h -= ((acc | acc) ^ acc & 0x27D) + ((h | k) ^ h & 0x2DC);
            }
            // Unless k xor its byte-reversal equals acc, h is replaced by k >>> shift and its
            // earlier value drops out.
            if ((Integer.reverseBytes(k) ^ k) != acc) {
                Integer.rotateRight(acc, shift);
                h = k >>> shift;
            } else {
                h ^= seed + k ^ k - acc;
            }
            String raw = keys[idx];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 6) ^ acc ^ k) & 31);
            Integer previous = counts.get(name);
            int total = previous == null ? 1 : 1 + previous.intValue();
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Forward chunking of the first 64 characters into an array; a piece ends when bit 2 of
     * (rotateLeft(h, 8) + k) ^ acc is zero.
     */
    public String[] chunkByBits(String s) {
        int acc = seed;
        int h = 131266452;
        int k = Integer.bitCount(acc) ^ 0x7D2F794;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            if ((h ^ acc) >= acc) {
                // Grouped as acc ^ (acc + acc - rotateLeft(acc, acc & 31)), minus h ^ h, which is
                // zero.
                acc = (acc ^ acc + acc - Integer.rotateLeft(acc, acc & 31)) - (h ^ h);
            } else {
                k ^= h + acc;
            }
            int t = h + Integer.rotateRight(acc, h & 31);
            int u = t + (t >>> (k & 31));
            // + binds tighter than &, so the selector (acc + seed) & 3 is 0 to 3 and picks one
            // update.
            switch (acc + seed & 3) {
                case 0 -> u += acc ^ k ^ (Integer.lowestOneBit(acc) ^ acc);
                case 1 -> acc += Integer.rotateLeft(k, acc & 31) ^ (acc ^ acc);
                case 2 -> u -= seed * u - (Integer.reverseBytes(acc) ^ k);
                case 3 -> u += (Integer.reverse(acc) ^ acc) + (acc - ch);
                default -> u ^= seed ^ u ^ (k ^ ch);
            }
            // Shifts by the character's low five bits, so 'A' (65) shifts by 1.
            h = u + (acc << (ch & 31));
            sb = sb.append(ch);
            if (((Integer.rotateLeft(h, 8) + k ^ acc) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces min(64, max(0, a)) longs; both x and the countdown remaining depend on a, so lists
     * for different a start from different states rather than by truncation.
     */
    public List<Long> generateSequence(int a) {
        int x = seed ^ a;
        int h = 131266501;
        int k = Integer.reverse(x) ^ 0x7D2F7C5;
        List<Long> values = new ArrayList<>();
        int count = Math.min(64, Math.max(0, a));
        for (int idx = 0; idx < count; idx++) {
            int remaining = count - 1 - idx;
            // Grouped as x ^ ((h ^ remaining) + (k ^ x)).
            int t = x ^ (h ^ remaining) + (k ^ x);
            // h with the 0x144 bits cleared; the previous k is used only in t above.
            k = (h | h) ^ h & 0x144;
            // The low two bits of (h + t)*971 pick the update; 1 and 2 leave h unchanged.
            switch ((h + t) * 971 & 3) {
                // Grouped as (t & 0x331) ^ (t | k) ^ (h ^ k).
                case 0 -> h = t & 0x331 ^ (t | k) ^ (h ^ k);
                case 1, 2 -> {
                }
                case 3 -> h += k + k;
                default -> h += (t + k) * 17;
            }
            // x = k ^ remaining ^ (k*h).
            x = k ^ remaining ^ k * h;
            values.add((long) (Integer.rotateLeft(h, 7) ^ x ^ k) << 32 ^ h & 0xFFFFFFFFL);
        }
        return values;
    }

    /**
     * Spreads the first 64 characters, back to front, over nine counters, adding 1 to 4 per
     * character.
     */
    public int[] histogramBuckets(String s) {
        int acc = seed;
        int h = 131266933;
        int k = Integer.bitCount(acc) ^ 0x7D2F975;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(count - 1 - idx);
            // The three values are taken from the state before k changes below.
            int[] parts = new int[]{k ^ h, Integer.rotateLeft(h, k & 31), Integer.rotateLeft(acc, acc & 31)};
            for (int j = 0; j < 3; j++) {
                // Grouped as k ^= ((parts[j] | k) ^ (k & 0x3A4)) - (acc >>> (h & 31)).
                k ^= ((parts[j] | k) ^ k & 0x3A4) - (acc >>> (h & 31));
            }
            // Grouped as acc - ((k*ch) ^ (acc << (seed & 31))).
            int t = acc - (k * ch ^ acc << (seed & 31));
            int u = t ^ h * t;
            int m;
            // lowestOneBit of a char is 0 for '\0' and otherwise a power of two up to 32768; the
            // comparison is signed.
            if ((Integer.lowestOneBit(ch) ^ h) >= 30) {
                m = u - Integer.rotateLeft(k, ch & 31) - (k ^ k);
            } else {
                m = k >>> (ch & 31);
            }
            k = (m + h) * 521;
            // Grouped as h ^= (seed*m) ^ (m + seed).
            h ^= seed * m ^ m + seed;
            acc = m ^ ((h | k) ^ h & 0x218) + (m ^ m);
            // Sign bit cleared so % 9 gives 0 to 8.
            buckets[((Integer.rotateLeft(h, 17) ^ acc ^ k) & 0x7FFFFFFF) % 9] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads up to the first 32 longs from the last kept one back to the first.
     */
    public long mixLongsAlt(long[] values) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x7D2F6EA;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            // Grouped as acc ^ (acc + 131266282).
            int t = acc ^ acc + 131266282;
            // h - t*h equals h*(1 - t).
            h -= t * h;
            // The low two bits of h - t pick the case; 3 leaves h unchanged.
            switch (h - t & 3) {
                case 0 -> h += Integer.rotateLeft(t, t & 31);
                case 1 -> {
                    // Case 1 replaces h outright: (t ^ 0x7D2F6EA) + ((t & 0x27) ^ (t |
                    // 0x7D2F6EA)).
                    h = t ^ 0x7D2F6EA;
                    h += t & 0x27 ^ (t | 0x7D2F6EA);
                }
                case 2 -> h += h + 131266282;
                default -> {
                }
            }
            // acc is rebuilt from the current element alone, so after the loop it reflects only
            // values[0], the last one read.
            acc = (0x7D2F6EA | folded) ^ 0xE0;
        }
        // High half (rotateLeft(131266282, 4) - h) ^ acc; the low half is the fixed word
        // 131266282, not h.
        return (long) (Integer.rotateLeft(131266282, 4) - h ^ acc) << 32 ^ 131266282 & 0xFFFFFFFFL;
    }

    public int[] transformIntsAlt(int[] values) {
        int acc = seed;
        int h = 131266673;
        int k = Integer.bitCount(acc) ^ 0x7D2F871;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = k + ((acc ^ k) + Integer.rotateRight(k, k & 31));
            // acc ^ h ^ (highestOneBit(acc) ^ acc) reduces to h ^ highestOneBit(acc), which is
            // added to acc.
            acc += acc ^ h ^ (Integer.highestOneBit(acc) ^ acc);
            // Grouped as h ^= ((acc | v) ^ (acc & 0x146)) - (h >>> (h & 31)).
            h ^= ((acc | v) ^ acc & 0x146) - (h >>> (h & 31));
            // k = t ^ ((t & ~0x18E) + (acc + v)).
            k = t ^ ((t | t) ^ t & 0x18E) + (acc + v);
            // The first branch needs lowestOneBit(v) ^ k to equal exactly 31.
            if ((Integer.lowestOneBit(v) ^ k) == 31) {
                // k << (31 & seed) is applied before the xors.
                int u = k - (Integer.reverseBytes(seed) ^ h ^ k << (31 & seed));
                k = u - (h >>> (u & 31));
            } else {
                // Otherwise h becomes k rotated right by the seed's low five bits.
                h = Integer.rotateRight(k, seed & 31);
            }
            out[idx] = Integer.rotateLeft(h, 14) ^ acc ^ k;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells into one packed long; null rows are skipped, rows
     * may differ in length, and each row's kept cells are read right to left.
     */
    public long digestGrid(int[][] matrix) {
        int acc = seed;
        int h = 131266903;
        int k = Integer.bitCount(acc) ^ 0x7D2F957;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // With cols = 3, c = 0 reads column 2. acc is never reassigned here, so the OR
                // always sets the seed's bits and cells differing only in those bits give the same
                // value.
                int cell = matrix[r][cols - 1 - c] | acc;
                // Grouped as h + ((k >>> (k & 31)) + ((acc & 0xC6) ^ cell)).
                int t = h + ((k >>> (k & 31)) + (acc & 0xC6 ^ cell));
                // Runs once.
                for (int round = 1; round > 0; round--) {
                    if ((t + t) * 813 > acc) {
                        k += (acc & 0x306 ^ cell) - (Integer.reverseBytes(acc) ^ k);
                    } else {
                        k -= acc + t;
                    }
                }
                h = t - (Integer.rotateRight(acc, seed & 31) - (Integer.highestOneBit(k) ^ t));
                // Grouped as k -= ((acc | k) ^ (acc & 0x7B)) + h*k.
                k -= ((acc | k) ^ acc & 0x7B) + h * k;
            }
        }
        return (long) (Integer.rotateLeft(h, 24) + k ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    public double[] scaleDoublesAlt(double[] values) {
        int acc = seed;
        int h = 131266358;
        int k = Integer.reverse(acc) ^ 0x7D2F736;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The (int) cast binds tighter than *, so the low 32 bits of the bit pattern are
            // multiplied by k, then xored with acc.
            int t = acc ^ (int) Double.doubleToLongBits(values[idx]) * k;
            // t - (highestOneBit(t) ^ t) simplifies to highestOneBit(t): 0 for t = 0, otherwise
            // t's top set bit, so 12 gives 8.
            int u = t - (Integer.highestOneBit(t) ^ t);
            // m = -u - h.
            int m = u - h - (u + u);
            // The low two bits choose; 2 and 3 both take the default.
            switch ((Integer.reverse(h) ^ m) & 3) {
                case 0 -> h = (k ^ m) - ((m | m) ^ m & 0x27);
                case 1 -> k = (m + m) * 63;
                default -> h = Integer.rotateLeft(k, m & 31);
            }
            for (int j = 0; j < 2; j++) {
                h -= (k | m) ^ k & 0x2E0;
                k = h >> (k & 31) ^ Integer.rotateRight(h, h & 31);
            }
            // Grouped as ((h | m) ^ (h & 0x68)) ^ (k + k).
            acc = (h | m) ^ h & 0x68 ^ k + k;
            // Same scaling rule as scaleDoubles: factor 1 to 128, divisor |k| + 1 computed in
            // double.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 23) + k ^ acc) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters back to front into a list; a piece ends when the low three
     * bits of (rotateLeft(h, 6) - k) ^ acc are zero.
     */
    public List<String> chunkOnBits(String s) {
        int acc = seed;
        int h = 131266977;
        int k = Integer.bitCount(acc) ^ 0x7D2F9A1;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(count - 1 - idx);
            // + binds tighter than &, so the selector is (h + acc) & 3.
            switch (h + acc & 3) {
                case 0 -> k += acc >> (acc & 31);
                case 1 -> {
                    // Arithmetic shift by h & 31, so a negative acc stays negative.
                    acc >>= h & 31;
                    acc -= Integer.rotateLeft(h, seed & 31);
                }
                case 2 -> k = (seed + acc) * 831;
                case 3 -> acc -= (h + ch) * 223 - k * k;
                default -> acc += (acc + acc) * 223;
            }
            // Two rounds with a signed test against 4.
            for (int round = 2; round > 0; round--) {
                if ((acc ^ h) > 4) {
                    h ^= (k ^ ch) - (acc + ch) * 97;
                } else {
                    acc -= acc * h - ((h | h) ^ h & 0x145);
                }
            }
            // acc += (acc | k) ^ (acc & 0x297).
            acc += (acc | k) ^ acc & 0x297;
            int t = k + (Integer.highestOneBit(acc) ^ k ^ Integer.rotateRight(h, seed & 31));
            int u = t + (t ^ acc);
            k = u + ((u + acc) * 13 - Integer.rotateLeft(acc, acc & 31));
            sb = sb.append(ch);
            if (((Integer.rotateLeft(h, 6) - k ^ acc) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Reduces up to the first 32 entries of a long array to one packed long; null or empty returns
     * the packing of the starting h, k and acc.
     */
    public long reduceLongs(long[] values) {
        int acc = seed;
        int h = 131266192;
        int k = Integer.reverseBytes(acc) ^ 0x7D2F690;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            for (int round = 4; round > 0; round--) {
                h ^= (k | seed) ^ k & 0x2B6;
                // Grouped as acc ^ reverseBytes(seed) ^ ((acc | seed) ^ (acc & 0xC9)).
                acc = acc ^ Integer.reverseBytes(seed) ^ ((acc | seed) ^ acc & 0xC9);
            }
            // t is acc with the 0x352 bits cleared.
            int t = (acc | acc) ^ acc & 0x352;
            acc = h - acc ^ (Integer.reverse(t) ^ h);
            // (t & ~0x347) - (t + acc).
            int u = ((t | t) ^ t & 0x347) - (t + acc);
            // k = u - (lowestOneBit(acc) ^ u).
            k = u - (Integer.lowestOneBit(acc) ^ u);
        }
        return (long) (Integer.rotateLeft(h, 3) + k ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    public Map<Integer, List<Integer>> groupByModuloAlt(int[] values) {
        int acc = seed;
        int h = 131266415;
        // k is never reassigned in this method, so each stored value is v xored with this one
        // seed-derived word, and xoring it again gives back v.
        int k = Integer.bitCount(acc) ^ 0x7D2F76F;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = acc + ((seed | acc) ^ acc & 0x19E ^ Integer.rotateRight(h, acc & 31));
            acc = t ^ t * v + h * seed;
            // The low two bits of (h + seed)*179 pick the update; 2 and 3 share the default.
            switch ((h + seed) * 179 & 3) {
                case 0 -> acc ^= h ^ seed ^ acc * h;
                case 1 -> h ^= (Integer.bitCount(k) ^ acc) - (Integer.highestOneBit(k) ^ k);
                default -> {
                    acc = (acc + acc) * 961;
                    acc ^= k - h;
                }
            }
            // h -= (h | k) ^ (h & 0x2F3).
            h -= (h | k) ^ h & 0x2F3;
            // Sign bit cleared so % 12 gives 0 to 11.
            int bucket = ((Integer.rotateLeft(h, 29) + k ^ acc) & 0x7FFFFFFF) % 12;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(v ^ k);
        }
        return groups;
    }

    public long foldLongs(long[] values) {
        int acc = seed;
        int h = 131266946;
        int k = Integer.reverse(acc) ^ 0x7D2F982;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            // Grouped as (acc & 0x44) ^ (acc | folded).
            int t = acc & 0x44 ^ (acc | folded);
            // t - t is zero, so u = k - (highestOneBit(seed) ^ t).
            int u = k - (Integer.highestOneBit(seed) ^ t ^ t - t);
            for (int round = 4; round > 0; round--) {
                // acc + t == t exactly when acc is 0; then u gains t + folded, otherwise acc
                // changes and the next round tests again.
                if (acc + t == t) {
                    u += t + folded;
                } else {
                    acc -= (t << (u & 31)) + (seed ^ t);
                }
            }
            h = acc + u - (acc >> (folded & 31));
            // u - u cancels, so acc += rotateRight(acc, u & 31).
            acc -= u - u - Integer.rotateRight(acc, u & 31);
            // Grouped as u ^ (((u | acc) ^ (u & 0x2DD)) + (highestOneBit(u) ^ h)).
            k = u ^ ((u | acc) ^ u & 0x2DD) + (Integer.highestOneBit(u) ^ h);
        }
        return (long) (Integer.rotateLeft(h, 1) ^ acc ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes, each the low 8 bits of the
     * running mix; null data gives an empty array and key enters through x.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int x = key ^ seed;
        Integer.bitCount(x);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        int h = 131266360;
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            Integer.lowestOneBit(x);
            Integer.lowestOneBit(seed);
            int t = x ^ seed;
            // The low two bits of h*x pick one of four updates.
            switch (h * x & 3) {
                case 0 -> h += (x | value) ^ x & 0x2D5;
                case 1 -> x ^= seed * t ^ (h ^ t);
                case 2 -> x ^= t - value;
                default -> t = (t + seed) * 287;
            }
            // Java bytes are signed, but & 31 still gives 0 to 31; byte -1 gives 31.
            int shift = value & 31;
            // Adds the same rotation twice, i.e. 2*rotateLeft(t, shift).
            h += Integer.rotateLeft(t, shift) + Integer.rotateLeft(t, shift);
            // The byte cast keeps the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(h, 15) ^ x ^ t);
        }
        return out;
    }

    /**
     * Returns the last index whose running mix equals key, or -1 when none does or values is null
     * or empty; at most 32 entries are checked.
     */
    public int lastMatchIndex(int[] values, int key) {
        int x = seed ^ key;
        int h = 131266334;
        int k = Integer.bitCount(x) ^ 0x7D2F71E;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            switch (x * x & 3) {
                // k - k cancels, so x -= rotateLeft(x, k & 31).
                case 0 -> x -= k - k + Integer.rotateLeft(x, k & 31);
                case 1 -> x *= h;
                case 2 -> h ^= k - v;
                case 3 -> k = (k + v) * 95 ^ h + h;
                default -> x -= h >>> (x & 31);
            }
            x += k * k;
            k += x - x;
            // Grouped as h ^= ((v | x) ^ (x & 0x21D)) ^ (h >>> (v & 31)).
            h ^= (v | x) ^ x & 0x21D ^ h >>> (v & 31);
            if ((Integer.rotateLeft(h, 22) ^ x ^ k) == key) {
                // Later matches overwrite found, so the highest matching index wins.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies entries into a new insertion-ordered map, renaming each key as prefix + key + hex mix
     * and turning each value into a string; the mix runs in the input's iteration order, so the
     * same entries in another order can get other suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int h = 131266497;
        int k = Integer.bitCount(acc) ^ 0x7D2F7C1;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = k + (((seed | k) ^ k & 0x2EB) - (Integer.lowestOneBit(acc) ^ acc));
            for (int j = 0; j < 3; j++) {
                // When rotateLeft(acc, h & 31) is not 15 the first arm adds (t | hash) ^ (t &
                // 0x2A5); acc and h stay fixed across these passes.
                t += Integer.rotateLeft(acc, h & 31) != 15 ? (t | hash) ^ t & 0x2A5 : (seed + acc) * 941;
            }
            int u = h - (hash ^ t);
            for (int round = 3; round > 0; round--) {
                acc += Integer.highestOneBit(acc) ^ u;
                t -= (acc + acc) * 949 - (acc - u);
            }
            h = u + ((u | acc) ^ u & 0x2C);
            k = t + (acc + t - (Integer.reverse(h) ^ h));
            // toHexString prints the int as unsigned hex without leading zeros, one to eight
            // digits ("ffffffff" for -1). If two entries yield the same new key, the later value
            // replaces the earlier in the first one's position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 6) ^ acc ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output has min(length,
     * 64) characters; null or empty gives an empty string.
     */
    public String scrambleText(String s) {
        int acc = seed;
        int h = 131266607;
        int k = Integer.bitCount(acc) ^ 0x7D2F82F;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            k -= h + acc;
            // Grouped as h ^ ((seed ^ acc) + h*k).
            int t = h ^ (seed ^ acc) + h * k;
            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                // next runs 2, 1, 0, whose lowest one bits are 2, 1, 0; the comparison is signed.
                if ((Integer.lowestOneBit(next) ^ t) > next) {
                    k -= (Integer.highestOneBit(ch) ^ k) - (acc + acc);
                } else {
                    // k becomes t with the 0x2D8 bits cleared.
                    k = (t | t) ^ t & 0x2D8;
                }
            }
            // acc carries this character into this output and into the next character's mix.
            acc = (ch + k) * 617;
            int shift = k & 31;
            h = t - ((t << shift) - Integer.rotateLeft(k, shift));
            // & 0x3F gives 0 to 63; adding 32 gives codes 32 to 95, ' ' through '_'.
            sb.append((char) (((Integer.rotateLeft(h, 29) ^ acc ^ k) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public Map<String, Integer> countHashedKeys(String[] keys) {
        int acc = seed;
        int h = 131266626;
        int k = Integer.reverseBytes(acc) ^ 0x7D2F842;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            // Arithmetic shift of acc by the key hash's low five bits.
            h -= acc >> (hash & 31);
            // The conditional picks (h + k)*597 + h*h when (acc + h)*317 wraps to zero or below,
            // otherwise bitCount(k) ^ acc.
            int t = acc ^ ((acc + h) * 317 <= 0 ? (h + k) * 597 + h * h : Integer.bitCount(k) ^ acc);
            // Grouped as k += ((k + t)*861) ^ (seed + h).
            k += (k + t) * 861 ^ seed + h;
            acc = t + (hash ^ h);
            String raw = keys[idx];
            // Suffix "0" to "1f" from (rotateLeft(h, 14) + k) ^ acc.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) + k ^ acc) & 31);
            Integer previous = counts.get(name);
            int total = previous == null ? 1 : 1 + previous.intValue();
            counts.put(name, total);
        }
        return counts;
    }

    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int k = Integer.bitCount(x) ^ 0x7D2F856;
        // Grouped as (x ^ (highestOneBit(x) ^ k)) + ((131266646 >>> (a & 31)) + 301907172).
        int t = (x ^ (Integer.highestOneBit(x) ^ k)) + ((131266646 >>> (a & 31)) + 301907172);
        for (int round = 4; round > 0; round--) {
            int next = round - 1;
            int step;
            int top;
            // Four rounds; the first arm runs whenever k rotated right by 22 differs from
            // 131266646.
            if (Integer.rotateRight(k, 22) != 131266646) {
                step = (seed + 131266646) * 607;
                top = Integer.highestOneBit(t);
            } else {
                step = t - 131266646;
                top = Integer.bitCount(next);
            }
            // k ^= step + (top ^ k).
            k ^= step + (top ^ k);
        }
        // k - seed*k equals k*(1 - seed).
        int u = k - seed * k;
        // Grouped as (u >> (u & 31)) ^ ((u | 0x7D2F856) ^ (u & 0x15)) ^ (rotateLeft(131266646, 24)
        // - u).
        return u >> (u & 31) ^ ((u | 0x7D2F856) ^ u & 0x15) ^ Integer.rotateLeft(131266646, 24) - u;
    }

    public int mixTriple(int a, int b) {
        int[] parts = new int[3];
        int x = b ^ a ^ seed;
        int k = Integer.reverseBytes(x) ^ 0x7D2F6F8;
        int t = x - ((Integer.reverseBytes(a) ^ x) + Integer.rotateRight(k, x & 31));
        int u = k - ((131266296 + t) * 575 ^ ((k | t) ^ k & 0x265));
        int base = 262532592 + t;
        parts[0] = u ^ a;
        parts[1] = t ^ u;
        // Grouped as (u | t) ^ (u & 0xEC).
        parts[2] = (u | t) ^ u & 0xEC;
        for (int j = 0; j < 3; j++) {
            // t - (t - seed - s) leaves t = seed + (t << (parts[j] & 31)) each pass.
            t -= t - seed - (t << (parts[j] & 31));
        }
        int m = base + (Integer.rotateLeft(t, seed & 31) + Integer.rotateRight(u, a & 31));
        // Grouped as (rotateLeft(m, 12) - (u + m)*291) ^ t.
        return Integer.rotateLeft(m, 12) - (u + m) * 291 ^ t;
    }

    /**
     * The parameter salt hides the field of the same name, so x mixes the argument with seed. The
     * first 64 characters are read back to front; an empty string returns the mix of the starting
     * words.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ seed;
        int h = 131266557;
        int k = Integer.reverse(x) ^ 0x7D2F7FD;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[4];
            char ch = s.charAt(count - 1 - idx);
            // (h + h)*741 equals h*1482 with wraparound.
            int m = (h + h) * 741;
            // Grouped as (k ^ (m - k)) - (highestOneBit(h) ^ h).
            int u = (k ^ m - k) - (Integer.highestOneBit(h) ^ h);
            parts[0] = Integer.rotateLeft(h, m & 31);
            parts[1] = (seed | u) ^ u & 0x2F2;
            parts[2] = (h + u) * 577;
            parts[3] = Integer.rotateLeft(u, ch & 31);
            // All four parts come from h and u as they were before this loop; each pass folds one
            // into h.
            for (int j = 0; j < 4; j++) {
                // u ^ u is zero, so h = (h & 0x23E) ^ (parts[j] | h).
                h = (h & 0x23E ^ (parts[j] | h)) - (u ^ u);
            }
            k = u + (m + m) * 421;
            // Grouped as ((h + k)*579 + rotateRight(m, h & 31)) ^ m.
            x = (h + k) * 579 + Integer.rotateRight(m, h & 31) ^ m;
        }
        // Grouped as (rotateLeft(h, 28) - k) ^ x.
        return Integer.rotateLeft(h, 28) - k ^ x;
    }

    /**
     * Walks up to 16 rows by 16 cells left to right, skipping null rows, and packs the final state
     * into one long.
     */
    public long digestGridAlt(int[][] grid) {
        int acc = seed;
        int h = 131266220;
        int k = Integer.reverse(acc) ^ 0x7D2F6AC;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                int t = k - ((k | h) ^ k & 0x34E);
                // shifted keeps h from before the three rounds below change it.
                int shifted = h << (t & 31);
                for (int round = 3; round > 0; round--) {
                    t -= h ^ shifted;
                    // h = (seed | t) ^ (t & 0x12).
                    h = (seed | t) ^ t & 0x12;
                }
                acc = shifted - Integer.rotateRight(h, h & 31);
                // Shifts h left by the seed's low five bits, 21 for the starting seed.
                h <<= seed & 31;
                for (int round = 2; round > 0; round--) {
                    int next = round - 1;
                    // Signed comparison against next, which is 1 and then 0.
                    if (Integer.rotateLeft(t, h & 31) >= next) {
                        t += t * h + (t >>> (t & 31));
                    } else {
                        t -= Integer.rotateRight(h, next & 31);
                    }
                }
                // Grouped as t ^ (seed + t).
                k = t ^ seed + t;
            }
        }
        return (long) (Integer.rotateLeft(h, 19) + k ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    public List<Long> generateLongsAlt(int a) {
        int x = seed ^ a;
        int h = 131266632;
        int k = Integer.reverse(x) ^ 0x7D2F848;
        List<Long> values = new ArrayList<>();
        int count = Math.min(64, Math.max(0, a));
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[4];
            // Grouped as h - ((((count - 1 - idx) | k) ^ (k & 0x19)) ^ ((h + seed)*799)).
            int t = h - ((count - 1 - idx | k) ^ k & 0x19 ^ (h + seed) * 799);
            k += x * t;
            parts[0] = x ^ seed;
            parts[1] = x * seed;
            parts[2] = Integer.highestOneBit(seed) ^ t;
            parts[3] = t + k;
            // Four passes, each rotating x by the low five bits of a different part fixed above.
            for (int j = 0; j < 4; j++) {
                int rotated = Integer.rotateLeft(x, parts[j] & 31);
                x = Integer.reverseBytes(x) ^ k ^ rotated;
            }
            // Grouped as (x*x) ^ (k & ~0x1B4).
            x = x * x ^ ((k | k) ^ k & 0x1B4);
            h = t * x;
            values.add((long) (Integer.rotateLeft(h, 24) ^ x ^ k) << 32 ^ h & 0xFFFFFFFFL);
        }
        return values;
    }

    /**
     * Reads up to the first 32 longs from the last kept one back to the first.
     */
    public long digestLongsAlt(long[] values) {
        int acc = seed;
        int h = 131266186;
        int k = Integer.reverse(acc) ^ 0x7D2F68A;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            for (int round = 4; round > 0; round--) {
                // Signed test with round running 4, 3, 2, 1.
                if (acc - round >= round) {
                    // h ^ h is zero, so acc ^= (k + h)*163.
                    acc ^= (k + h) * 163 - (h ^ h);
                } else {
                    acc -= k >>> (k & 31);
                }
            }
            // Grouped as k = (k ^ (h*seed - (seed + k)*469)) * h.
            k = (k ^ h * seed - (seed + k) * 469) * h;
            // Grouped as acc += rotateLeft(acc, h & 31) - (folded ^ acc).
            acc += Integer.rotateLeft(acc, h & 31) - (folded ^ acc);
            int t = h + (k ^ seed);
            // h = t - ((t + seed)*957 - (seed + t)).
            h = t - ((t + seed) * 957 - (seed + t));
        }
        return (long) (Integer.rotateLeft(h, 16) - k ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 characters, back to front, over fifteen counters, adding 1 to 4 per
     * character; null or empty gives fifteen zeros.
     */
    public int[] countBuckets15(String s) {
        int acc = seed;
        int h = 131267030;
        int k = Integer.reverse(acc) ^ 0x7D2F9D6;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(count - 1 - idx);
            // h -= (h + k)*461.
            h -= (h + k) * 461;
            int t = acc + (acc + ch) * 303;
            int u = k ^ h * t;
            k = u - ((h + h) * 807 - (u ^ h));
            for (int round = 2; round > 0; round--) {
                t = t + ch - (h - k);
                k += ((h | seed) ^ h & 0x328) + Integer.rotateLeft(h, seed & 31);
            }
            // Grouped as t ^ (t + t).
            acc = t ^ t + t;
            // Sign bit cleared so % 15 gives 0 to 14.
            buckets[((Integer.rotateLeft(h, 19) - k ^ acc) & 0x7FFFFFFF) % 15] += (k & 3) + 1;
        }
        return buckets;
    }

    public double[] scaleDoublesThree(double[] values) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int h = 131266673;
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // On the first element acc still equals seed, so t starts at 0.
            int t = acc - seed;
            // The low two bits of acc rotated by the seed's low five bits pick the update; 2 and 3
            // share the default.
            switch (Integer.rotateLeft(acc, seed & 31) & 3) {
                case 0 -> h ^= h * t ^ (bits + h) * 283;
                case 1 -> t ^= acc + t;
                default -> t ^= acc ^ Integer.lowestOneBit(acc) ^ (Integer.reverse(acc) ^ t);
            }
            acc = seed * h;
            for (int j = 0; j < 3; j++) {
                // u = h - (h + acc) is always -acc and acc does not change here, so every pass
                // computes the same h = -acc ^ ((acc ^ -acc) + (-acc - acc)).
                int u = h - (h + acc);
                h = u ^ (acc ^ u) + (u - acc);
            }
            h ^= seed + t;
            // The divisor uses t, so t = 0 gives divisor 1; the factor is 1 to 128 as in
            // scaleDoubles.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 31) ^ acc ^ t) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    public int[] transformIntsThree(int[] values) {
        int acc = seed;
        int h = 131266306;
        int k = Integer.reverse(acc) ^ 0x7D2F702;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Four rounds; j feeds into k, so each round's k differs even with acc and v fixed.
            for (int j = 0; j < 4; j++) {
                h += (k ^ h) + (acc + v) * 893;
                k = acc * h - (acc + j) * 509;
            }
            // Rotation by v's low five bits, minus seed + k.
            int t = Integer.rotateRight(k, v & 31) - (seed + k);
            acc ^= Integer.bitCount(acc) ^ t;
            // t - rotateRight(t, t & 31) is zero when t & 31 is 0.
            int u = t - Integer.rotateRight(t, t & 31);
            // Grouped as ((u | v) ^ (u & 0x3A2)) != k.
            if (((u | v) ^ u & 0x3A2) != k) {
                k -= v;
                // Grouped as u ^ (acc + v - v*k).
                h = u ^ acc + v - v * k;
            } else {
                h = u + (Integer.reverseBytes(u) ^ u);
            }
            // rotateLeft(h, 24) ^ acc ^ k.
            out[idx] = Integer.rotateLeft(h, 24) ^ acc ^ k;
        }
        return out;
    }
}
