/*
 * Deterministic int scrambling routines that turn ints, strings, arrays, doubles and maps into
 * hashes, index lookups, derived arrays, printable strings, chunk lists, bucketed maps and token
 * counts. Each method starts its own local registers from the seed field, usually combined with a
 * method-specific constant, and walks a capped prefix of its input: 32 array elements, 64
 * characters, or 16 by 16 matrix cells. While walking, it updates those registers with wrapping
 * int arithmetic and then reads its output from them. No method assigns a field, so calls do not
 * affect one another and may run in any order, and results change only with the arguments or seed.
 * Null inputs are treated as empty rather than rejected.
 */
package support11;

import hashing14.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven scrambling routines over ints, strings, arrays and maps.
 */
public final class Mixer {
    /**
     * Starting value read by each routine; it is public and not final, so a caller that changes it
     * can change the result of every later call made with the same arguments.
     */
    public int seed = 66812;
    public final long salt = 214315686L;

    /**
     * Returns the highest index among the first 32 elements whose step value equals target, or -1
     * when there is none or source is null. Because result is overwritten on each hit and the loop
     * never exits early, the last match wins. The registers carry across elements, so whether
     * element i matches depends on all earlier elements as well as its own.
     */
    public int indexOfMixed(int[] source, int target) {
        // target enters twice, here as part of the starting hash and again in the comparison
        // below, so the same source can match at different positions for different targets.
        int hash = seed ^ target;
        int acc = Integer.bitCount(hash) ^ 0xcc632ce;
        // Elements past index 31 are never examined; a null array gives limit 0 and the loop is
        // skipped.
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int v = source[i];
            // Additive operators bind tighter than ^, so the first group is hash ^ ((hash + v) -
            // ((0xcc632ce | v) ^ 0x206)); every product and sum wraps silently on overflow.
            int t = (hash ^ hash + v - ((0xcc632ce | v) ^ 0x206)) - (214315726 * v - (seed ^ 0xcc632ce));
            acc += (t >>> (v & 0x1f)) + (t >>> 14);
            int k = 3;
            // A do-while with k starting at 3 runs its body three times (k = 3, 2, 1) before --k
            // reaches 0.
            do {
                t ^= (acc + v) * 409;
                int folded = Integer.reverseBytes(t) ^ t;
                acc = acc * seed + folded;
            } while (--k > 0);
            // t << (t & 0x1f) shifts t by its own low five bits, so the shift distance changes
            // from element to element.
            hash = t - (v + acc + (t << (t & 0x1f)));
            // Grouped by precedence, this is ((rotateLeft(214315726, 25) - acc) ^ hash) == target.
            if ((Integer.rotateLeft(214315726, 25) - acc ^ hash) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Scrambles one int with seed and no data loop: y = x ^ seed seeds acc, two fixed rounds stir
     * acc, and the return folds acc with the last round's value. For a fixed seed the result
     * depends only on x.
     */
    public int mixInt(int x) {
        int y = x ^ seed;
        int z = Integer.reverse(y) ^ 0xcc63640;
        Integer.rotateLeft(214316608, z + z & 0x1f);
        // Because + binds tighter than ^, this is y ^ (seed + y), not (y ^ seed) + y.
        int acc = y ^ seed + y;
        int round = 2;
        int last;
        // With round starting at 2 the body runs twice, for round 2 and then round 1; last keeps
        // the value from the round-1 pass, which the return line reuses.
        do {
            last = acc ^ 0xcc63640;
            acc += (last + round) * 351;
        } while (--round > 0);
        // Grouped by precedence: (acc - ((214316608 - seed) ^ 0xf67f1000)) ^ rotateLeft(214316608,
        // 27) ^ last.
        return acc - (214316608 - seed ^ 0xf67f1000) ^ Integer.rotateLeft(214316608, 27) ^ last;
    }

    /**
     * Same contract as indexOfMixed: the highest matching index among the first 32 elements, or
     * -1. Here x, z and hash are stirred mostly from one another, and each element enters only
     * through z += v, which changes the comparison for its own step and for the steps after it.
     */
    public int findIndexSalted(int[] source, int target) {
        int hash = seed ^ target;
        int x = 214315712;
        int z = Integer.reverse(hash) ^ 0xcc632c0;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int v = source[i];
            // Precedence makes this x ^ (rotateRight(z, x & 0x1f) + (highestOneBit(seed) ^ z)).
            int y = x ^ Integer.rotateRight(z, x & 0x1f) + (Integer.highestOneBit(seed) ^ z);
            hash += y * y + (Integer.reverseBytes(z) ^ z);
            int t = y - (z + hash) * 115;
            // (t | t) is t and & binds before ^, so this reduces to t ^ (t ^ (t & 0x3d9)) = t &
            // 0x3d9; after the first element x holds only bits of 0x3d9, a value from 0 to 985.
            x = t ^ ((t | t) ^ t & 0x3d9);
            int k = 3;
            // Three passes (k = 3, 2, 1); hash is multiplied again on each pass, so the pass count
            // changes every later value.
            do {
                int diff = hash - x;
                z ^= diff + (x - seed);
                hash ^= (seed + hash) * 731;
            } while (--k > 0);
            z += v;
            // Grouped: ((rotateLeft(x, 6) - z) ^ hash) == target; z already includes v at this
            // point.
            if ((Integer.rotateLeft(x, 6) - z ^ hash) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Emits min(length, 64) characters, each (mix & 0x3f) + 32, so every character falls between '
     * ' (32) and '_' (95). Null and empty input both give an empty string.
     */
    public String hashToAscii(String s) {
        int state = seed;
        int x = 214316257;
        int y = Integer.reverse(state) ^ 0xcc634e1;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            // seed is never reassigned, so highestOneBit(seed) and reverseBytes(seed) are the same
            // on every step; only state and x vary in this update.
            x -= (Integer.highestOneBit(seed) ^ state) - (Integer.reverseBytes(seed) ^ x);
            y += (y + y) * 387 - (x + y) * 775;
            state -= seed * x;
            int k = 3;
            do {
                // The test uses seed * y with wrapping multiplication, so its sign can flip as y
                // changes; only the then branch changes x and only the else branch changes state.
                if (seed * y <= 2) {
                    x += state * y;
                } else {
                    state -= x + x;
                }
            } while (--k > 0);
            // Example: a mix whose low bits are 0x41 gives 0x41 & 0x3f = 1, and 1 + 32 is '!'
            // (33).
            builder.append((char) (((Integer.rotateLeft(x, 18) ^ state ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds a 15-slot histogram over the first 64 characters, read from index limit-1 down to 0;
     * a 100-character string is therefore read as characters 63 to 0, not its last 64. Each
     * character adds a weight of 1 to 4 to one slot, so the slots sum to between limit and 4 *
     * limit. Null or empty input gives 15 zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int x = 214316065;
        int y = Integer.bitCount(state) ^ 0xcc63421;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] result = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // steps[0] is base * 109 and steps[1] is base, and the loop adds each plus x, so y
            // grows by base * 110 + 2 * x in total.
            int[] steps = new int[2];
            int base = x + state;
            steps[0] = base * 109;
            steps[1] = base;
            for (int k = 0; k < 2; k++) {
                y += steps[k] + x;
            }
            state ^= y + x;
            int mix = y ^ Integer.rotateRight(x, y & 0x1f) - (y ^ state);
            // state * mix & 3 is (state * mix) & 3, always 0 to 3, and default takes 3. Case 2
            // changes only mix, which still reaches y below.
            switch (state * mix & 3) {
                case 0:
                    x += mix - c;
                    break;
                case 1:
                    state += Integer.reverse(x) ^ mix;
                    break;
                case 2:
                    mix += (x + mix) * 11 ^ x - mix;
                    break;
                default:
                    state += (Integer.reverseBytes(seed) ^ x) + (mix >> (state & 0x1f));
                    break;
            }
            // Rotating x by its own low five bits makes the distance data-dependent; a distance of
            // 0 leaves x unchanged.
            x = Integer.rotateLeft(x, x & 0x1f);
            y = mix - (((x | x) ^ x & 0x132) + (c + state));
            // Masking with 0x7fffffff clears the sign bit before % 15, so the index is 0 to 14
            // even for a negative mix; (y & 3) + 1 is the weight, 1 to 4.
            result[((Integer.rotateLeft(x, 18) + y ^ state) & 0x7fffffff) % 15] += (y & 3) + 1;
        }
        return result;
    }

    /**
     * Returns an array as long as the capped source (at most 32, empty for null) whose entry i is
     * the running sum of the packed longs for elements 0 to i; the sum wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] source) {
        int x = 214315863;
        int y = Integer.reverseBytes(seed) ^ 0xcc63357;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        long[] result = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int t = (source[i] + y) * 937;
            x -= seed ^ x;
            for (int k = 0; k < 2; k++) {
                // Precedence makes the test ((y | seed) ^ (y & 0x1b9)) <= 14; y, seed and x are
                // not changed inside this loop, so both passes take the same branch.
                if (((y | seed) ^ y & 0x1b9) <= 14) {
                    t ^= Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    t ^= ((y | y) ^ y & 0x391) + (Integer.lowestOneBit(seed) ^ y);
                }
            }
            // With a non-zero shift, the logical >>> makes the subtracted value non-negative; with
            // a shift of 0 it is y itself, so y becomes 0.
            y -= y >>> (y & 0x1f);
            // Packs the int t ^ (rotateLeft(x, 29) + y) into the high 32 bits and x, zero-extended
            // by & 0xffffffffL, into the low 32 bits; for example, high 1 and x = 2 give
            // 0x0000000100000002.
            acc += (long) (t ^ Integer.rotateLeft(x, 29) + y) << 32 ^ x & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Seven-slot histogram over the first 64 characters in forward order; each step adds a weight
     * of 1 to 4 to slot (mix & 0x7fffffff) % 7. Null or empty input gives seven zeros.
     */
    public int[] bucketSevenCounts(String s) {
        int state = seed;
        int x = 214315797;
        int y = Integer.reverse(state) ^ 0xcc63315;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] result = new int[7];
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int shift = y & 0x1f;
            int t = state + (state + x - Integer.rotateRight(y, shift));
            // state is rebuilt from t and the same right rotation of y that built t, so both lines
            // must use the one shift taken before y changes below.
            state = t + (Integer.rotateRight(y, shift) - (t ^ x));
            int u = state - y + (y + x) * 201;
            x += u - seed + (state - state);
            y = u + (Integer.reverseBytes(seed) ^ x);
            // With k starting at 4 the body runs four times; each pass picks its branch by a
            // signed comparison of reverse(seed) ^ y against state.
            int k = 4;
            do {
                if ((Integer.reverse(seed) ^ y) > state) {
                    y ^= state - seed ^ ((y | y) ^ y & 0x15a);
                } else {
                    // Both shifts use only the low five bits of their distance, as Java int shifts
                    // do; >> keeps the sign of x.
                    y = (x >> (y & 0x1f)) - (y << (x & 0x1f));
                }
            } while (--k > 0);
            // Grouped: ((rotateLeft(x, 23) ^ state ^ y) & 0x7fffffff) % 7 gives a slot from 0 to
            // 6.
            result[((Integer.rotateLeft(x, 23) ^ state ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return result;
    }

    /**
     * Produces one byte per input byte for the first 32 (empty for null). hash = key ^ seed stays
     * fixed for the whole call, while x and y carry from byte to byte, so each output byte depends
     * on its position and on earlier bytes as well as its own.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int hash = key ^ seed;
        int x = 214316427;
        int y = Integer.reverseBytes(hash) ^ 0xcc6358b;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            // Each of the four passes subtracts a value built only from hash, which is never
            // reassigned here, so x drops by four times that same amount on every byte.
            for (int k = 0; k < 4; k++) {
                x -= (hash << (hash & 0x1f)) - (Integer.highestOneBit(hash) ^ hash);
            }
            int t = y + (x + hash + ((seed | x) ^ x & 0x2f3));
            // b is sign-extended to int, so a negative byte gives highestOneBit 0x80000000, a zero
            // byte gives 0, and a positive byte gives its top set bit, such as 0x40 for 0x5a.
            int u = Integer.highestOneBit(b) ^ t;
            y = t + (u - (hash + seed)) + (hash ^ seed);
            // The cast keeps only the low 8 bits of (rotateLeft(x, 28) - y) ^ hash.
            result[i] = (byte) (Integer.rotateLeft(x, 28) - y ^ hash);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive pieces; joining the
     * returned pieces gives that reversed prefix back. A piece closes after a character when bits
     * 1 and 2 of the mix are both zero, so no piece is empty, and null or empty input gives an
     * empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int x = 214315977;
        int y = Integer.bitCount(state) ^ 0xcc633c9;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            if (Integer.rotateRight(x, x & 0x1f) > state) {
                y -= x >>> (state & 0x1f);
            } else {
                x -= state >> (seed & 0x1f);
            }
            // Precedence: (y & 0x3c2) ^ (y | x).
            y = y & 0x3c2 ^ (y | x);
            int u = x + (state - y);
            // (u | u) is u and & binds before ^, so state grows by u ^ (u & 0x332), which is u
            // with the bits of 0x332 cleared.
            state += (u | u) ^ u & 0x332;
            // The two u terms cancel under XOR, so w equals reverse(u).
            int w = u ^ (Integer.reverse(u) ^ u);
            x = w - ((w + state) * 459 ^ y * y);
            builder.append(c);
            // & 6 tests bits 1 and 2, so low-nibble values 0, 1, 8 and 9 close a piece.
            if (((Integer.rotateLeft(x, 27) + y ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial piece; the length check keeps an empty piece out.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Keyed string digest: hash starts as key ^ seed, the first 64 characters are read from index
     * limit-1 down to 0, and the return combines x, y and hash. A null string hashes like the
     * empty string, which gives a value that depends only on key and seed.
     */
    public int hashStringSeeded(String s, int key) {
        int hash = key ^ seed;
        int x = 214316557;
        int y = Integer.reverse(hash) ^ 0xcc6360d;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int e = hash ^ x;
            // Each of the four passes mixes c into y and then feeds y's top set bit into e, so the
            // order within a pass matters.
            for (int k = 0; k < 4; k++) {
                y -= (y ^ x) - (x + c) * 881;
                e -= (Integer.highestOneBit(y) ^ x) + (seed + e);
            }
            // reverseBytes(c) moves the char's low byte into bits 24 to 31 and leaves its low two
            // bits zero, so e's low two bits pick the case, 0 to 3.
            switch ((Integer.reverseBytes(c) ^ e) & 3) {
                case 0:
                    x += e - e + (y - y);
                    break;
                case 1:
                    e = e + x ^ seed * x;
                    break;
                case 2:
                    e = (y + x) * 75 - Integer.rotateRight(e, x & 0x1f);
                    break;
                case 3:
                    y -= Integer.rotateRight(x, c & 0x1f);
                    break;
                default:
                    x ^= (Integer.highestOneBit(seed) ^ y) - (Integer.lowestOneBit(x) ^ e);
                    break;
            }
            int f = e + (y - c);
            // Precedence: f ^ ((x * f) ^ ((x + y) * 869)).
            hash = f ^ (x * f ^ (x + y) * 869);
            // Adding x << s to x multiplies x by 1 + 2^s with wrapping; for s = 3 it multiplies x
            // by 9.
            x += x << (x & 0x1f);
        }
        return Integer.rotateLeft(x, 23) ^ hash ^ y;
    }

    /**
     * Returns, for each of the first 32 elements, the XOR of all packed longs produced so far, so
     * out[i] ^ out[i - 1] recovers step i's packed value; null gives an empty array.
     */
    public long[] mixLongArray(int[] source) {
        int state = seed;
        int x = 214315862;
        int y = Integer.bitCount(state) ^ 0xcc63356;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = source[i];
            // y >> (y & 0x1f) is an arithmetic shift that keeps a negative y's sign bits; a shift
            // of 0 makes t = y ^ y = 0.
            int t = y ^ y >> (y & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Compares (t + x) * 991, with wrapping, against the pass counter k (0 to 3); both
                // branches change registers the test reads, so later passes can switch branches.
                if ((t + x) * 991 <= k) {
                    x ^= (x | t) ^ x & 0x243 ^ Integer.rotateLeft(x, state & 0x1f);
                } else {
                    state ^= Integer.rotateLeft(x, x & 0x1f) ^ Integer.rotateLeft(t, t & 0x1f);
                }
            }
            // x is replaced here, so the loop's changes to x reach later steps only through the
            // state updates they fed.
            x = state ^ seed;
            int u = state - (t + x) * 625;
            int shift = x & 0x1f;
            state = u - (seed * t + (u << shift));
            // v enters only here, as the arithmetic shift distance for state, so only v's low five
            // bits affect the result.
            y = t - (Integer.rotateRight(t, shift) ^ state >> (v & 0x1f));
            // Precedence: (x & 0xffffffffL) ^ ((long) ((rotateLeft(x, 6) + y) ^ state) << 32); the
            // int fills the high half and x the low half before the XOR into total.
            total ^= x & 0xffffffffL ^ (long) (Integer.rotateLeft(x, 6) + y ^ state) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long; null or empty input returns a value built from seed and
     * the starting constants alone.
     */
    public long foldLongs(long[] source) {
        int state = seed;
        int x = 214316311;
        int y = Integer.reverse(state) ^ 0xcc63517;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = source[i];
            // XORs the two halves and keeps the low 32 bits: 0x0000000100000002 folds to 1 ^ 2 =
            // 3, and any long whose halves are equal folds to 0.
            int folded = (int) (l ^ l >>> 32);
            x -= y - state ^ ((x | folded) ^ x & 0x303);
            int t = (folded + y) * 749;
            int k = 3;
            // Runs for k = 3, 2 and 1 and tests y against its rotation by k; y is not changed
            // inside, so only x or t moves.
            do {
                if (Integer.rotateRight(y, k & 0x1f) >= y) {
                    x += (Integer.lowestOneBit(seed) ^ x) - (seed ^ x);
                } else {
                    t -= (t >>> (x & 0x1f)) - (t - seed);
                }
            } while (--k > 0);
            // The logical shift makes this term non-negative unless the distance is 0 and x is
            // negative.
            state = (x >>> (x & 0x1f)) + t;
            y += (state + state) * 559;
        }
        // Packs (rotateLeft(x, 28) + y) ^ state into the high half and x into the low half.
        return (long) (Integer.rotateLeft(x, 28) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 elements to one int (empty for null); the registers carry over, so
     * out[i] depends on elements 0 to i.
     */
    public int[] mixInts(int[] source) {
        int state = seed;
        int x = 214315907;
        int y = Integer.reverse(state) ^ 0xcc63383;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = source[i];
            y ^= state ^ seed ^ state * x;
            int t = x ^ state - state;
            x = t - (Integer.highestOneBit(seed) ^ t);
            // (x * y) & 3 picks the case; values 2 and 3 both go to default.
            switch (x * y & 3) {
                case 0:
                    state -= y - seed;
                    break;
                case 1:
                    y ^= (state | x) ^ state & 0x214 ^ (y + y) * 823;
                    break;
                default:
                    state -= (state + x) * 33;
                    break;
            }
            // v enters only through highestOneBit(v), which is 0 for 0, 0x80000000 for any
            // negative v, and otherwise v's top set bit, so 5 and 7 both give 4. Grouped: (state +
            // (...)) ^ (highestOneBit(v) ^ y).
            state = state + (Integer.rotateLeft(y, seed & 0x1f) + seed * state) ^ (Integer.highestOneBit(v) ^ y);
            out[i] = Integer.rotateLeft(x, 3) ^ state ^ y;
        }
        return out;
    }

    /**
     * Walks the first min(length, 32) elements from the last of them back to the first and files
     * each into bucket 0 to 5. It stores v ^ y, not v. The LinkedHashMap keeps buckets in the
     * order they were first used, and only used buckets appear; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucketSix(int[] source) {
        int state = seed;
        int x = 214315754;
        int y = Integer.reverse(state) ^ 0xcc632ea;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = source[limit - 1 - i];
            int t = (x + x) * 111 ^ y - y;
            // This loop body runs exactly once; the else branch sets state to 2 * state + y.
            for (int pass = 0; pass < 1; pass++) {
                if (t >> (t & 0x1f) >= 15) {
                    t = ((t | y) ^ t & 0x10e) - (t << (v & 0x1f));
                } else {
                    state += state + y;
                }
            }
            // A signed comparison of (y << (t & 0x1f)) with t.
            if (y << (t & 0x1f) < t) {
                t -= Integer.rotateLeft(state, seed & 0x1f);
            } else {
                state = (state & 0x18f ^ (state | y)) + (Integer.reverse(t) ^ y);
            }
            int product = y * v;
            // highestOneBit(product) ^ product clears the top set bit, so 12 becomes 4; for a
            // negative product it clears the sign bit.
            x = t ^ (Integer.highestOneBit(product) ^ product);
            y = product - Integer.rotateLeft(x, state & 0x1f);
            // Clearing the sign bit before % 6 keeps the bucket in 0 to 5.
            int bucket = ((Integer.rotateLeft(x, 16) ^ state ^ y) & 0x7fffffff) % 6;
            // Get-or-create: a bucket's list is made on its first use and reused afterwards.
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return map;
    }

    /**
     * Multiplies each of the first 32 inputs by the positive factor (m + 1) / (|y| + 1), where m
     * is 0 to 127, so signs, zeros and NaN carry through. The product is formed before the
     * division, so an input near Double.MAX_VALUE can become infinite even when the factor is
     * below 1. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] inputs) {
        int state = seed;
        int x = 214316353;
        int y = Integer.reverseBytes(state) ^ 0xcc63541;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int low = (int) Double.doubleToLongBits(inputs[i]);
            state += x - low;
            int p = y * low + ((x | x) ^ x & 0x11);
            for (int k = 0; k < 4; k++) {
                // Each of the four passes XORs in x shifted left by p's current low five bits, so
                // the distance changes from pass to pass.
                p ^= x << (p & 0x1f);
            }
            int q = state - low - (x + low) * 831;
            y = p + (Integer.reverseBytes(p) ^ q ^ p - seed);
            x = (y >> (y & 0x1f)) + q;
            // (rotateLeft(x, 21) - y) ^ state is masked to 0 to 127 before 1.0 is added; the
            // divisor |y| + 1 is at least 1.
            result[i] = inputs[i] * (((Integer.rotateLeft(x, 21) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Follows the scaling rule of scaleDoubles, with its positive factor and the product taken
     * before the division, but with a different register schedule.
     */
    public double[] scaleDoublesAlt(double[] inputs) {
        int state = seed;
        int x = 214315863;
        int y = Integer.reverseBytes(state) ^ 0xcc63357;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(inputs[i]);
            // y is stirred before low is used, so the first element already sees a changed y.
            y ^= (seed + y) * 419;
            // Precedence: x += (y - low) ^ (state - y).
            x += y - low ^ state - y;
            for (int k = 0; k < 4; k++) {
                // Four passes; both branches modify state, so the test (x + state) * 485 <= state
                // can change after each pass.
                if ((x + state) * 485 <= state) {
                    state += Integer.reverseBytes(seed) ^ y;
                } else {
                    state = y - seed - (x << (y & 0x1f));
                }
            }
            int t = (x + seed) * 905;
            // Only the then branch changes t and only the else branch changes x; the shift uses
            // seed's fixed low five bits.
            if (t << (seed & 0x1f) < x) {
                t = t ^ ((x | y) ^ x & 0x92) + (y + x) ^ seed * y;
            } else {
                x += Integer.reverse(seed) ^ y ^ ((t | seed) ^ t & 0x281);
            }
            int u = (seed + y) * 611 ^ Integer.rotateRight(t, t & 0x1f);
            state = u + (y << (u & 0x1f) ^ (Integer.highestOneBit(x) ^ y));
            result[i] = inputs[i] * (((Integer.rotateLeft(x, 8) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Returns one byte per element of the first 32 (empty for null): the low 8 bits of
     * (rotateLeft(x, 2) + y) ^ hash after that step's mixing. hash starts as key ^ seed and
     * carries from step to step.
     */
    public byte[] mixBytesAlt(byte[] bytes, int key) {
        int hash = key ^ seed;
        int x = 214316525;
        int y = Integer.reverse(hash) ^ 0xcc635ed;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = x + Integer.rotateRight(x, y & 0x1f);
            // lowestOneBit(y) ^ y clears y's lowest set bit, so 12 becomes 8.
            hash -= Integer.lowestOneBit(y) ^ y;
            for (int k = 0; k < 4; k++) {
                // A signed test: at 22 or above t is updated, otherwise hash; t changes in the
                // first branch, so the four passes can switch branches.
                if ((Integer.reverse(seed) ^ t) >= 22) {
                    t = t + hash ^ y + hash;
                } else {
                    hash += hash + t ^ (y ^ t);
                }
            }
            y = Integer.highestOneBit(y) ^ hash;
            x = t ^ (Integer.highestOneBit(seed) ^ hash ^ t * seed);
            for (int k = 0; k < 4; k++) {
                // x - x is 0, so this adds (seed | hash) ^ (hash & 0x2fc) to hash.
                hash -= x - x - ((seed | hash) ^ hash & 0x2fc);
                // >>> is a logical shift, so the shifted y is non-negative for any non-zero
                // distance.
                y ^= (y >>> (x & 0x1f)) - (x + y) * 421;
            }
            result[i] = (byte) (Integer.rotateLeft(x, 2) + y ^ hash);
        }
        return result;
    }

    /**
     * Copies each entry under prefix + key + a lowercase hex suffix of 1 to 8 digits, converting
     * keys and values with String.valueOf so that null becomes "null". A null map returns a new
     * empty map, and a null prefix acts as empty. State carries between entries, so the input's
     * iteration order affects later suffixes, and when two new keys coincide the later put
     * overwrites the earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int x = 214315995;
        int y = Integer.reverse(state) ^ 0xcc633db;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // After String.valueOf the key is never null, so hashCode can be called; a null key
            // hashes as the text "null".
            int hash = key.hashCode();
            // Precedence: (x - (state * x + state * hash)) ^ (y - state).
            int t = x - (state * x + state * hash) ^ y - state;
            int u = t - (state + state + (y + t) * 931);
            // Runs exactly once; state is rebuilt from y and the key hash before y is updated with
            // it.
            for (int pass = 0; pass < 1; pass++) {
                state = (y + hash) * 183;
                y = y + u ^ state * u;
            }
            int w = u ^ (y + seed) * 923 - (y ^ y);
            if ((hash ^ state) < 26) {
                x = w + y * state;
                y = Integer.rotateLeft(x, seed & 0x1f);
            } else {
                x = w - Integer.rotateLeft(y, w & 0x1f);
            }
            y += Integer.lowestOneBit(x) ^ state;
            // toHexString prints the int as unsigned hex without leading zeros, so -1 gives
            // ffffffff and 10 gives a.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 28) + y ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Pure function of x and seed with no data loop: hash = seed ^ x seeds y and z, two rounds
     * stir y, and the return mixes rotations of z with hash and w.
     */
    public int mixScalar(int x) {
        int hash = seed ^ x;
        int y = Integer.reverse(hash) ^ 0xcc63576;
        // Precedence: 214316406 - ((y - x) ^ (0xcc63576 ^ hash)).
        int z = 214316406 - (y - x ^ (0xcc63576 ^ hash));
        // z and hash stay fixed in this loop, so each of the two passes changes only y, from its
        // own previous value.
        for (int k = 0; k < 2; k++) {
            y = y - (z - y) - (hash * hash ^ seed + z);
        }
        // (z | z) is z, & binds before ^ and z - z is 0, so the added term is z ^ (z & 0xad),
        // which is z with the bits of 0xad cleared.
        int w = y + ((z | z) ^ z & 0xad ^ z - z);
        // Grouped: rotateRight(z, w & 0x1f) ^ hash ^ (rotateLeft(z, 9) - w).
        return Integer.rotateRight(z, w & 0x1f) ^ hash ^ Integer.rotateLeft(z, 9) - w;
    }

    /**
     * Counts keys made of the trimmed token plus a hex suffix over the first 32 tokens, in
     * first-seen order. The suffix is mix & 0x1f, printed as 0 to 1f, and the mix chains across
     * tokens, so one token can be counted under different keys at different positions. There is no
     * separator, so token "a" with suffix 1f and token "a1" with suffix f share the key a1f and
     * their counts add.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = seed;
        int x = 214316086;
        int y = Integer.bitCount(state) ^ 0xcc63436;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and counts under an empty base; the hash uses the untrimmed
            // token, so " a" and "a" share a base but feed different values into the mix.
            int h = t == null ? 0 : t.hashCode();
            int shift = h & 0x1f;
            int q = state + Integer.rotateLeft(y, shift);
            // k runs 2, 1, 0; the else branch multiplies q by k, so on the last pass that product
            // is 0.
            for (int k = 2; k >= 0; k--) {
                if ((y ^ seed) < y) {
                    x ^= y - h - (x >> (seed & 0x1f));
                } else {
                    x = q * k ^ ((y | q) ^ y & 0x37d);
                }
            }
            x += q ^ y;
            // Precedence: (y ^ h) + ((y | x) ^ (y & 0x2cb) ^ (y >> shift)).
            state = (y ^ h) + ((y | x) ^ y & 0x2cb ^ y >> shift);
            String tok = tokens[i];
            String clean = (tok == null ? "" : tok.trim());
            String key = clean + Integer.toHexString((Integer.rotateLeft(x, 27) + y ^ state) & 0x1f);
            Integer prev = freq.get(key);
            // The first sighting stores 1 and each repeat stores the previous count plus 1.
            int next = prev == null ? 1 : 1 + prev;
            freq.put(key, next);
        }
        return freq;
    }

    /**
     * Generates min(max(n, 0), 64) longs, so a negative n gives an empty list and n above 64 gives
     * 64 entries. n also seeds hash = seed ^ n, so each entry depends on n itself, not only on how
     * many entries are requested.
     */
    public List<Long> sequenceLongs(int n) {
        int hash = seed ^ n;
        int x = 214315830;
        int y = Integer.bitCount(hash) ^ 0xcc63336;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // x - (x - y + h) simplifies to y - h, where h is x with its top set bit cleared.
            int t = x - (x - y + (Integer.highestOneBit(x) ^ x));
            for (int k = 0; k < 3; k++) {
                // Each of the three passes subtracts hash and a logical shift of t by hash's fixed
                // low five bits.
                t = t - hash - (t >>> (hash & 0x1f));
            }
            int u = t + Integer.rotateLeft(t, seed & 0x1f);
            y ^= Integer.rotateLeft(y, hash & 0x1f) ^ hash + y;
            for (int k = 0; k < 3; k++) {
                // hash += hash + u doubles hash and adds u; u is fixed here, so after three passes
                // hash is 8 * hash + 7 * u, wrapping.
                hash += hash + u;
                y = y + u ^ (Integer.lowestOneBit(seed) ^ hash);
            }
            int w = u + (Integer.rotateRight(u, y & 0x1f) - (u ^ u));
            // i enters here: (w | i) ^ (w & 0x2e6) is subtracted from w.
            x = w - ((w | i) ^ w & 0x2e6);
            // Packs (rotateLeft(x, 16) - y) ^ hash into the high half and x into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 16) - y ^ hash) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int. The starting hash second ^ first ^ seed is the same
     * when the arguments are swapped, but first is used again on its own for rest, so argument
     * order can still change the result.
     */
    public int combinePair(int first, int second) {
        int hash = second ^ first ^ seed;
        int x = 214316098;
        int y = Integer.reverse(hash) ^ 0xcc63442;
        int state = seed;
        int t = y - (y - state);
        int u = t + ((0xcc63442 | t) ^ 0x40 ^ hash - 214316098);
        int rounds = 3;
        int mode = hash + hash & 3;
        if (mode != 0) {
            if (mode != 1) {
                Integer.rotateRight(u, u & 0x1f);
            } else {
                hash ^= Integer.reverseBytes(u);
            }
        } else {
            // The mode-0 path rebuilds x from state and a self-shift of hash.
            x = 214316098 + (state * 214316098 - (hash << (hash & 0x1f)));
        }
        int sum;
        // Runs three times (rounds = 3, 2, 1); hash drops by 3 + 2 + 1 = 6 in total, and sum keeps
        // only the last pass's value, which is computed when hash has dropped by 5.
        do {
            sum = x * x + (hash + hash) * 603;
            hash -= rounds;
        } while (--rounds > 0);
        int rest = hash - (first * x - (seed ^ x));
        // Grouped: (rotateLeft(x, 6) + sum) ^ rest.
        return Integer.rotateLeft(x, 6) + sum ^ rest;
    }

    /**
     * Splits the first 64 characters, kept in their original order, into pieces returned as a
     * List; joining them restores that prefix. A piece closes when bits 0 and 2 of the mix are
     * zero, so no piece is empty, and null or empty input gives an empty list.
     */
    public List<String> chunkTokens(String s) {
        int state = seed;
        int x = 214316344;
        int y = Integer.reverseBytes(state) ^ 0xcc63538;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Precedence: y ^= (y - c).
            y ^= y - c;
            int t;
            // x * x wraps, so this compares the low 32 bits of the square with 8.
            if (x * x != 8) {
                state -= state * x ^ state * y;
                t = x - (x * c ^ state >> (c & 0x1f));
            } else {
                t = x ^ ((state | y) ^ state & 0x30) - (x + x);
            }
            int shift = t & 0x1f;
            Integer.rotateLeft(state, shift);
            Integer.lowestOneBit(y);
            // state and seed are fixed inside, so each of the four passes subtracts the same
            // logical shift of state, XORed with y rotated by its own changing low bits.
            for (int k = 0; k < 4; k++) {
                y -= state >>> (seed & 0x1f) ^ Integer.rotateRight(y, y & 0x1f);
            }
            int charShift = c & 0x1f;
            int u = state - (Integer.rotateLeft(state, charShift) - Integer.rotateRight(y, shift));
            int w = Integer.rotateRight(y, charShift) + (t & 0x390 ^ (t | u));
            state = u ^ ((seed | u) ^ u & 0x37b);
            int stateShift = state & 0x1f;
            // Shifts by the same distance both ways, logical right on state and left on w, XORs
            // the two and subtracts the result from w.
            x = w - (state >>> stateShift ^ w << stateShift);
            builder.append(c);
            // & 5 tests bits 0 and 2, so low-nibble values 0, 2, 8 and 10 close a piece.
            if (((Integer.rotateLeft(x, 20) ^ state ^ y) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds up to 16 rows by up to 16 columns into one long. Each row uses its own length, so
     * ragged rows are handled, and null rows are skipped. A null or empty matrix returns a value
     * built from seed and the starting constants alone.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int x = 214316138;
        int y = Integer.reverseBytes(state) ^ 0xcc6346a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    // Precedence: (state & 0x37d) ^ (seed | state).
                    state = state & 0x37d ^ (seed | state);
                    y ^= (Integer.lowestOneBit(x) ^ y) - (state ^ y);
                    x = (y + x) * 119 ^ (x ^ state) ^ x;
                    int k = 4;
                    // With k starting at 4 the body runs four times, choosing between a rotation
                    // change to y and a self-add into state.
                    do {
                        if ((y ^ seed) < state) {
                            y ^= Integer.rotateRight(y, seed & 0x1f) - Integer.rotateRight(y, y & 0x1f);
                        } else {
                            state ^= state + y;
                        }
                    } while (--k > 0);
                }
            }
        }
        // Packs rotateLeft(x, 7) ^ state ^ y into the high half and x into the low half.
        return (long) (Integer.rotateLeft(x, 7) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Keyed digest of the first 64 characters read from index limit-1 down to 0. For each
     * character a switch on hash picks which register to stir, then t, q and r fold c back in. A
     * null string hashes like the empty string.
     */
    public int digestString(String s, int key) {
        int hash = key ^ seed;
        int x = 214316619;
        int y = Integer.reverse(hash) ^ 0xcc6364b;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // Precedence: ((hash | seed) ^ (hash & 0xb9)) & 3, so the value is 0 to 3 and default
            // takes 3.
            switch (((hash | seed) ^ hash & 0xb9) & 3) {
                case 0:
                    x = x - hash ^ y * c;
                    break;
                case 1:
                    y -= x + hash ^ (hash + hash) * 805;
                    break;
                case 2:
                    y += x + x ^ x + y;
                    break;
                default:
                    hash ^= ((hash | seed) ^ hash & 0x3ae) - Integer.rotateLeft(hash, seed & 0x1f);
                    break;
            }
            // hash - hash is 0, so t = y - ((hash | y) ^ (hash & 0x25c)).
            int t = y - (hash - hash ^ ((hash | y) ^ hash & 0x25c));
            int q;
            // A signed comparison whose left side can wrap.
            if (hash + seed > x) {
                q = hash ^ t;
                t ^= seed * q ^ (Integer.lowestOneBit(q) ^ q);
            } else {
                q = hash ^ (x ^ c);
            }
            // Example: q = 5 and c = 3 give q ^ c = 6 and r = -1.
            int r = q - (q ^ c);
            y = t + (c + x) * 249;
            hash = r ^ ((y | r) ^ y & 0x35d);
        }
        // Grouped: (rotateLeft(x, 15) + y) ^ hash.
        return Integer.rotateLeft(x, 15) + y ^ hash;
    }

    /**
     * Files each of the first 32 elements, in order, into bucket 0 to 7 of a TreeMap, so buckets
     * iterate in ascending key order, and stores v ^ x. v does not feed x or state, so the bucket
     * sequence depends only on seed and position.
     */
    public Map<Integer, List<Integer>> bucketTreeMap(int[] source) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0xcc63339;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = source[i];
            int k = 4;
            do {
                x -= state ^ state;
                state = Integer.rotateRight(214315833, 25);
            } while (--k > 0);
            Integer.reverseBytes(seed);
            int t = Integer.reverseBytes(214315833) ^ 0xcc63339;
            int u = t + ((Integer.reverseBytes(t) ^ t) + (x ^ x));
            state = Integer.rotateLeft(214315833, 25) + u;
            // Precedence: x -= (214315833 - seed) + (x + 214315833) * 59.
            x -= 214315833 - seed + (x + 214315833) * 59;
            // The sign bit is cleared before % 8, so the bucket is 0 to 7.
            int bucket = ((Integer.rotateLeft(214315833, 20) + x ^ state) & 0x7fffffff) % 8;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(v ^ x);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into pieces returned as an array; a
     * piece closes when bit 1 of the mix is 0. Joining the pieces gives the reversed prefix, and
     * null or empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int x = 214316447;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // The char code enters x directly, XORed with state.
            x ^= state ^ c;
            int sum = state + c;
            int t;
            // Logically shifts sum by its own low five bits and compares the result with the char
            // code as signed ints.
            if (sum >>> (sum & 0x1f) > c) {
                int u = x ^ x ^ sum;
                t = u + (Integer.reverse(c) ^ u ^ (u ^ x));
            } else {
                t = sum ^ seed * x - (state & 0x233 ^ (state | c));
            }
            int w = t ^ Integer.reverseBytes(seed);
            // Precedence: (x + w) ^ (reverseBytes(w) ^ x).
            state = x + w ^ (Integer.reverseBytes(w) ^ x);
            builder.append(c);
            // Grouped: (state ^ (rotateLeft(x, 7) + w)) & 2.
            if (((state ^ Integer.rotateLeft(x, 7) + w) & 2) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Nine-slot histogram over the first 64 characters in forward order; each character adds (x &
     * 3) + 1 to slot (mix & 0x7fffffff) % 9. Null or empty input gives nine zeros.
     */
    public int[] histogramNine(String s) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0xcc635d5;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] freq = new int[9];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = x ^ ((0xcc635d5 | c) ^ 0x181);
            // Precedence: (state & 0x1e7) ^ (seed | state) ^ ((c + t) * 51).
            int u = state & 0x1e7 ^ (seed | state) ^ (c + t) * 51;
            // The two u terms cancel under XOR, so x = reverse(t) ^ reverse(214316501).
            x = Integer.reverse(t) ^ u ^ (Integer.reverse(214316501) ^ u);
            int w = u + Integer.rotateLeft(x, seed & 0x1f);
            state = w - (w + 214316501);
            for (int k = 0; k < 2; k++) {
                // Two passes; the test compares reverse(214316501) ^ x with 214316501.
                if ((Integer.reverse(214316501) ^ x) != 214316501) {
                    state ^= Integer.reverse(state);
                } else {
                    x ^= Integer.rotateRight(state, state & 0x1f) + (x - x);
                }
            }
            // The weight (x & 3) + 1 is 1 to 4, and clearing the sign bit keeps the slot in 0 to
            // 8.
            freq[((Integer.rotateLeft(214316501, 25) + x ^ state) & 0x7fffffff) % 9] += (x & 3) + 1;
        }
        return freq;
    }

    /**
     * Same contract as indexOfMixed: the highest matching index among the first 32 elements, or
     * -1. hash starts as seed ^ target and is then rebuilt from v * y on each step, so from the
     * second step on it also depends on earlier elements.
     */
    public int findIndexAlt(int[] source, int target) {
        int hash = seed ^ target;
        int x = 214315927;
        int y = Integer.reverse(hash) ^ 0xcc63397;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int v = source[i];
            int k = 3;
            // Three passes, with k = 3, 2 and 1 used as the logical shift distance for y.
            do {
                if (y >>> (k & 0x1f) > x) {
                    x += y >> (y & 0x1f);
                } else {
                    y = y + hash ^ (seed ^ hash);
                }
            } while (--k > 0);
            int product = v * y;
            x += Integer.rotateLeft(x, seed & 0x1f);
            // Precedence: ((product >> (x & 0x1f)) ^ ((y + x) * 823)) + product.
            hash = (product >> (x & 0x1f) ^ (y + x) * 823) + product;
            for (int pass = 0; pass < 1; pass++) {
                if (y * pass < 31) {
                    y += seed ^ x;
                } else {
                    x -= (hash | x) ^ hash & 0x3be ^ (y ^ hash);
                }
            }
            y += Integer.rotateLeft(hash, hash & 0x1f);
            // Grouped: (rotateLeft(x, 23) ^ hash ^ y) == target.
            if ((Integer.rotateLeft(x, 23) ^ hash ^ y) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Applies the scaling rule of scaleDoubles with its own register updates; y serves as the
     * divisor and also feeds the 0 to 127 numerator mask.
     */
    public double[] scaleDoublesThird(double[] input) {
        int state = seed;
        int x = 214316498;
        int y = Integer.bitCount(state) ^ 0xcc635d2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(input[i]);
            // (state | state) is state, so the last term is state with the bits of 0x3aa cleared.
            int tmp = y - seed + (state & 0x3aa ^ (state | state));
            // Precedence: lowestOneBit(y) ^ x ^ ((x | y) ^ (x & 0x2ed)) ^ y.
            y = Integer.lowestOneBit(y) ^ x ^ ((x | y) ^ x & 0x2ed) ^ y;
            // (y + low) * 17 wraps, so this signed test can go either way for large values.
            if ((y + low) * 17 < y) {
                y -= (tmp + y) * 763 - (x + y);
                state = Integer.reverse(x) ^ x;
            } else {
                state = Integer.rotateRight(x, seed & 0x1f) ^ tmp;
            }
            // Only the lowest set bit of low reaches x: low = 12 gives 4 and low = 0 gives 0.
            x = Integer.lowestOneBit(low) ^ state;
            out[i] = input[i] * (((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Running sum of packed longs over the first 32 elements, so out[i] - out[i - 1] is step i's
     * packed value modulo 2^64; null gives an empty array.
     */
    public long[] prefixMixLongs(int[] source) {
        int state = seed;
        int x = 214315825;
        int y = Integer.reverse(state) ^ 0xcc63331;
        int n = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = source[i];
            switch (((y | y) ^ y & 0xe9) & 3) {
                case 0:
                    // In case 0, v reaches state through x ^ v.
                    state += (x ^ v) + (x + seed);
                    break;
                case 1:
                    Integer.reverseBytes(seed);
                    break;
                case 2:
                    y += ((state | seed) ^ state & 0x36d) + (state << (seed & 0x1f));
                    break;
                case 3:
                    state -= x * y;
                    break;
                default:
                    state ^= state - y - (x - seed);
                    break;
            }
            // bitCount is 0 to 32, so the XOR changes only the low six bits of state.
            x = Integer.bitCount(state) ^ state;
            // lowestOneBit(v) is 0 for v = 0 and otherwise v's lowest set bit, so v = 6
            // contributes 2.
            y += (y >> (x & 0x1f)) + (Integer.lowestOneBit(v) ^ y);
            int t = state + (Integer.rotateRight(state, state & 0x1f) - ((state | state) ^ state & 0x1d9));
            state = t - (t * y - Integer.rotateLeft(t, t & 0x1f));
            // Packs (rotateLeft(x, 21) + y) ^ state high and x low, then adds the result to acc
            // with wrapping.
            acc += (long) (Integer.rotateLeft(x, 21) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like the running sums above but subtracting: out[i] is minus the sum of the packed values
     * for steps 0 to i, wrapping modulo 2^64; null gives an empty array.
     */
    public long[] mixLongsReverse(int[] source) {
        int state = seed;
        int x = 214316315;
        int y = Integer.reverseBytes(state) ^ 0xcc6351b;
        int n = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = source[i];
            // y ^ y ^ state leaves state, so y takes state's current value.
            y ^= y ^ state;
            state += x + y;
            // Four passes; the else branch subtracts state ^ k with k = 0 to 3, and both branches
            // can change what the test reads.
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(x) ^ state) <= 3) {
                    // v affects the result only through its low five bits, used here as a logical
                    // shift distance.
                    x -= (y << (y & 0x1f)) + (state >>> (v & 0x1f));
                } else {
                    state -= state ^ k;
                }
            }
            x ^= state * y;
            // Packs rotateLeft(x, 1) ^ state ^ y high and x low, then subtracts the result from
            // acc.
            acc -= (long) (Integer.rotateLeft(x, 1) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Follows the counting contract of countHashedTokens with a different register schedule; the
     * key is the trimmed token plus mix & 0x1f in hex.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int x = 214316030;
        int y = Integer.bitCount(state) ^ 0xcc633fe;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            x ^= Integer.rotateLeft(state, seed & 0x1f);
            // (x ^ y) == y holds exactly when x is 0, and x does not change inside this loop, so
            // all four passes take the same branch; the then branch sets state to y.
            for (int k = 3; k >= 0; k--) {
                if ((x ^ y) == y) {
                    state += y - state;
                } else {
                    y += y - k - (state - seed);
                }
            }
            int u = state - (y + h) * 517;
            y += ((u | seed) ^ u & 0x11b) + (Integer.bitCount(seed) ^ y);
            // A signed comparison of y, rotated by x's low bits, with the token hash.
            if (Integer.rotateRight(y, x & 0x1f) < h) {
                y = y + ((seed | y) ^ y & 0x3c0 ^ u - x) + Integer.rotateLeft(x, h & 0x1f);
            } else {
                x = (y | u) ^ y & 0x370;
            }
            // Precedence: u ^ ((x + y) * 63).
            state = u ^ (x + y) * 63;
            String tok = tokens[i];
            String clean = (tok == null ? "" : tok.trim());
            String suffix = Integer.toHexString((Integer.rotateLeft(x, 7) + y ^ state) & 0x1f);
            String key = clean + suffix;
            Integer prev = counts.get(key);
            int next = prev == null ? 1 : 1 + prev;
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Running sum of packed longs over the first 32 elements, like cumulativeLongs, but here v
     * decides a branch.
     */
    public long[] mixLongsAlt(int[] source) {
        int state = seed;
        int x = 214316100;
        int y = Integer.bitCount(state) ^ 0xcc63444;
        int n = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = source[i];
            int t;
            // Precedence: ((state | v) ^ (state & 0x22)) <= v, compared as signed ints.
            if (((state | v) ^ state & 0x22) <= v) {
                t = y - (x - y);
                state ^= t - x;
            } else {
                t = (Integer.reverse(seed) ^ x) - (v + x) * 687;
            }
            int u = state + ((state >>> (x & 0x1f)) + (seed + state));
            int w = (x + u) * 627 - Integer.rotateLeft(x, u & 0x1f);
            y = t + (t >>> (seed & 0x1f) ^ t + t);
            int mix = w | y;
            // Precedence: w ^ (((w & 0x3e3) ^ mix) - (mix ^ (y & 0x29a))).
            x = w ^ (w & 0x3e3 ^ mix) - (mix ^ y & 0x29a);
            state = Integer.rotateLeft(u, y & 0x1f);
            // Packs (rotateLeft(x, 26) - y) ^ state high and x low before the wrapping add.
            acc += (long) (Integer.rotateLeft(x, 26) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes key with seed after passing it through IntHasher.scrambleInt; a new IntHasher is
     * created on every call, and key reaches the rest of the method only as h.
     */
    public int mixWithHelper(int key) {
        IntHasher hasher = new IntHasher();
        int h = hasher.scrambleInt(key);
        int z = seed ^ h;
        int y = Integer.bitCount(z) ^ 0xcc632cc;
        // Precedence: y + ((bitCount(h) ^ y) - z * y).
        int x = y + ((Integer.bitCount(h) ^ y) - z * y);
        int t = z ^ 214315724 * seed;
        int acc = t + ((seed + t) * 267 ^ (x + t) * 365);
        // x and seed stay fixed in the loop, so both passes change acc by the same amount, twice
        // that amount in total; x << 12 binds before the XORs.
        for (int n = 0; n < 2; n++) {
            acc = acc - ((x ^ seed) + (x + x)) + (seed ^ 0xcc632cc ^ x << 12);
        }
        int r = 214315724 - (x - h ^ 214315724 - acc);
        // Grouped: acc ^ (rotateLeft(r, 8) - (r ^ acc ^ x)).
        return acc ^ Integer.rotateLeft(r, 8) - (r ^ acc ^ x);
    }

    /**
     * Splits the first 64 characters, in original order, into pieces returned as a List; a piece
     * closes when bits 1 and 2 of the mix are zero. No piece is empty, and null or empty input
     * gives an empty list.
     */
    public List<String> chunkStringsAlt(String s) {
        int state = seed;
        int x = 214315785;
        int y = Integer.reverse(state) ^ 0xcc63309;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The char's low five bits serve both as the rotation for state here and as the shift
            // in the default case.
            int sh = c & 0x1f;
            state += Integer.rotateRight(y, sh);
            int t = x - (x + state) * 421;
            // Without overflow this holds exactly when state <= 0, but the wrapping subtraction
            // can flip it near the int limits.
            if (y - state >= y) {
                state -= t * t;
            } else {
                t -= ((state | y) ^ state & 0x3b7) - (seed + y) * 685;
            }
            x = t ^ (state * t ^ Integer.rotateRight(state, y & 0x1f));
            // (bitCount(y) ^ y) & 3 is 0 to 3, and default takes 3.
            switch ((Integer.bitCount(y) ^ y) & 3) {
                case 0:
                    state = state - x - (state << (seed & 0x1f));
                    break;
                case 1:
                    state ^= x - y + Integer.rotateRight(state, seed & 0x1f);
                    break;
                case 2:
                    y ^= x * state;
                    break;
                default:
                    // state - state is 0, so this adds y << sh to state.
                    state += y << sh ^ state - state;
                    break;
            }
            builder.append(c);
            // & 6 tests bits 1 and 2 of (rotateLeft(x, 16) + y) ^ state.
            if (((Integer.rotateLeft(x, 16) + y ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Follows the counting contract of countHashedTokens with its own mix; the suffix is mix &
     * 0x1f in hex.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int state = seed;
        int x = 214316294;
        int y = Integer.bitCount(state) ^ 0xcc63506;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            x ^= (state + h) * 11;
            // Precedence: y ^= (seed | y) ^ (y & 0xd).
            y ^= (seed | y) ^ y & 0xd;
            // x * y wraps; the test is false when x is 0 or y is 1, among other wrapped products.
            if (x * y != x) {
                x = (state + state) * 925;
            } else {
                y -= (state | h) ^ state & 0x5e;
            }
            int q = state - ((x | h) ^ x & 0x256);
            for (int k = 0; k < 3; k++) {
                // q and x are fixed here, so each of the three passes changes y from its own
                // previous value.
                y -= ((q | y) ^ q & 0x396) - (q + x) * 101;
            }
            int cur = seed + y - (q ^ x);
            // Rotating cur by the token hash's low five bits and XORing back couples state to that
            // token.
            state = Integer.rotateRight(cur, h & 0x1f) ^ cur;
            String tok = tokens[i];
            String clean = (tok == null ? "" : tok.trim());
            String suffix = Integer.toHexString((Integer.rotateLeft(x, 14) + y ^ state) & 0x1f);
            String key = clean + suffix;
            Integer prev = counts.get(key);
            int next = (prev == null) ? 1 : (1 + prev);
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Running difference of packed longs, like mixLongsReverse; v enters in case 1 and in default
     * of the switch below.
     */
    public long[] mixLongsThird(int[] source) {
        int state = seed;
        int x = 214316182;
        int y = Integer.reverse(state) ^ 0xcc63496;
        int n = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = source[i];
            int rotated;
            int step;
            // The branch picks both the rotation and the multiplier that build u.
            if ((Integer.lowestOneBit(state) ^ x) >= 11) {
                rotated = Integer.rotateLeft(x, seed & 0x1f);
                step = (x + y) * 59;
            } else {
                rotated = Integer.rotateRight(x, 1);
                step = (y + x) * 753;
            }
            int u = x + (rotated + step);
            // state is reset from y and seed here, so its earlier value is used only in the branch
            // test above.
            state = y - seed;
            // rotateRight(y, y & 0x1f) & 3 is 0 to 3, and default takes 3.
            switch (Integer.rotateRight(y, y & 0x1f) & 3) {
                case 0:
                    state -= y * state;
                    break;
                case 1:
                    u ^= (v + u) * 867;
                    break;
                case 2:
                    u -= Integer.bitCount(seed) ^ u ^ Integer.rotateRight(state, state & 0x1f);
                    break;
                default:
                    y = (state + v) * 789 - Integer.rotateLeft(u, v & 0x1f);
                    break;
            }
            x = u - ((y + state) * 321 ^ y - seed);
            // Packs (rotateLeft(x, 27) - y) ^ state high and x low, then subtracts the result from
            // acc.
            acc -= (long) (Integer.rotateLeft(x, 27) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, in forward order, to the same number of characters in 32 to 95
     * via (mix & 0x3f) + 32. state and x carry over, so each output character depends on its input
     * character and on all characters before it.
     */
    public String scrambleString(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        int x = 214316294;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int a = x - seed * state;
            int b = a - c;
            Integer.rotateRight(b, b & 0x1f);
            for (int k = 0; k < 3; k++) {
                state = Integer.rotateRight(b, seed & 0x1f);
            }
            // state - b & 3 is (state - b) & 3; 0 and 1 have their own formulas, and 2 or 3 fall
            // through to the last.
            int mode = state - b & 3;
            int mixed;
            if (mode == 0) {
                mixed = a + b;
            } else if (mode == 1) {
                mixed = state - ((Integer.reverse(state) ^ b) + (a ^ Integer.reverseBytes(state)));
            } else {
                mixed = state - Integer.rotateLeft(b, seed & 0x1f);
            }
            // The char enters state again here through b * c.
            state = mixed - b * c;
            Integer.highestOneBit(c);
            x = state + state;
            builder.append((char) (((Integer.rotateLeft(x, 23) ^ state ^ b) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Derives one int per element of the first 32 (empty for null) and returns them sorted
     * ascending, or descending when the flag is set; positions in the result carry no link to
     * positions in source.
     */
    public int[] sortMixed(int[] source, boolean descending) {
        int state = seed;
        int y = 0xcc635b3 ^ Integer.reverse(state);
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = source[i];
            int[] anchors = new int[] { seed + state, (state | y) ^ state & 0x190 };
            for (int k = 0; k < 2; k++) {
                int anchor = anchors[k];
            }
            // state grows by state * v on each step, so the values depend on all earlier elements.
            int product = state * v;
            int t = (state + seed) * 855 + product;
            state += product;
            // Precedence: rotateLeft(((v | t) ^ (t & 0x3a2)) + (seed + state) * 945, 3) ^ state ^
            // y.
            out[i] = Integer.rotateLeft(((v | t) ^ t & 0x3a2) + (seed + state) * 945, 3) ^ state ^ y;
        }
        // insertion sort
        for (int i = 1; i < limit; i++) {
            // Shifts larger entries, or smaller ones when descending, one slot right and drops key
            // into the gap; the strict comparison leaves equal values in order, and with at most
            // 32 entries the quadratic cost stays small.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the gcd of two positive longs derived from the arguments, XORed with a mix of mixed,
     * u and r.
     */
    public long combineLongPair(int first, int second) {
        int hash = first ^ second ^ seed;
        int y = Integer.reverseBytes(hash) ^ 0xcc634be;
        int x = 0xcc634be ^ (hash + hash) * 3;
        int t = hash - (x - x);
        int u = (x ^ t) + (seed ^ t);
        for (int k = 0; k < 2; k++) {
            int w = y ^ (Integer.lowestOneBit(first) ^ t);
            y = w - (Integer.lowestOneBit(t) ^ t ^ w - u);
        }
        int low = Integer.lowestOneBit(t) ^ y;
        int mixed = t >>> (seed & 0x1f) ^ low;
        int r = y - (Integer.rotateRight(y, first & 0x1f) ^ seed + mixed);
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative; adding a byte of the mix plus 1 makes both operands at least 1, so
        // the loop ends with a positive gcd.
        long ax = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long bx = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (bx != 0L) {
            // Example: first 4 with mixed & 0xff = 1 gives ax 6, and second 8 with u & 0xff = 3
            // gives bx 12; 6 % 12 gives (12, 6), then 12 % 6 gives (6, 0), so ax is 6.
            long rem = ax % bx;
            ax = bx;
            bx = rem;
        }
        // The int term is sign-extended when XORed with the long, so a negative mix flips all of
        // ax's high 32 bits.
        return ax ^ (mixed ^ Integer.rotateLeft(u, 2) ^ r);
    }

    /**
     * Derives one int per element of the first 32 with its own mix and sorts the results with a
     * selection sort, ascending unless descending is set.
     */
    public int[] sortedMix(int[] source, boolean descending) {
        int state = seed;
        int x = 214316143;
        int y = Integer.bitCount(state) ^ 0xcc6346f;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = source[i];
            int shift = state & 0x1f;
            int r = state + ((y >>> shift) + Integer.rotateRight(state, shift));
            int q = r * r;
            for (int k = 0; k < 4; k++) {
                // x >> (v & 0x1f) is arithmetic; when v's low five bits are 0 this subtracts x
                // from itself and x becomes 0.
                x -= x >> (v & 0x1f);
                q += (x >>> (y & 0x1f)) - (q << (q & 0x1f));
            }
            state = q + (y + x);
            // Grouped: (rotateLeft(x, 20) - y) ^ state.
            out[i] = Integer.rotateLeft(x, 20) - y ^ state;
        }
        // selection sort
        for (int i = 0; i < limit; i++) {
            // Finds the smallest remaining value, or the largest when descending, and swaps it
            // into slot i; the strict comparison keeps the first of equal values.
            int sel = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
                    sel = j;
                }
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Keyed digest: hash starts as key ^ seed, each of the first min(length, 64) steps stirs x, y
     * and hash, and the return folds them together.
     */
    public int hashStringMix(String s, int key) {
        int hash = key ^ seed;
        int x = 214316680;
        int y = Integer.reverseBytes(hash) ^ 0xcc63688;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            Integer.rotateLeft(y, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                x ^= (seed + y) * 463;
            }
            // Precedence: hash += bitCount(y) ^ hash ^ ((seed + x) * 893).
            hash += Integer.bitCount(y) ^ hash ^ (seed + x) * 893;
            int t = y ^ (Integer.highestOneBit(hash) ^ hash);
            y = t + seed ^ t * hash;
            int sh = y & 0x1f;
            // Adding the same rotation twice doubles it, so x is XORed with 2 * rotateLeft(y, sh),
            // wrapping.
            x ^= Integer.rotateLeft(y, sh) + Integer.rotateLeft(y, sh);
        }
        return Integer.rotateLeft(x, 29) ^ hash ^ y;
    }

    /**
     * Files the first 32 elements, taken from the last back to the first, into buckets 0 to 11 of
     * a TreeMap and stores v ^ x. v does not feed the registers, so the buckets depend only on
     * seed and position.
     */
    public Map<Integer, List<Integer>> bucketByModTwelve(int[] source) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0xcc6366f;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = source[limit - 1 - i];
            // A logical shift of the constant by x's low five bits, subtracted from x.
            int t = x - (214316655 >>> (x & 0x1f));
            int k = 2;
            // Two passes; the second pass reuses the state produced by the first.
            do {
                state = state & 0x135 ^ (state | seed) ^ ((214316655 + t) * 653 ^ (0xcc6366f ^ seed));
            } while (--k > 0);
            x = Integer.rotateRight(t, seed & 0x1f) - (t ^ state);
            state += (Integer.bitCount(seed) ^ 0xcc6366f) + Integer.rotateLeft(state, 15);
            // The sign bit is cleared before % 12, so the bucket is 0 to 11.
            int bucket = ((Integer.rotateLeft(214316655, 2) - x ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ x);
        }
        return map;
    }

    /**
     * Produces the same output shape as rekeyMap, but the hex suffix is computed without reading
     * the key, so it depends only on seed and the entry's position in iteration order.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int x = 214315973;
        int y = Integer.reverseBytes(state) ^ 0xcc633c5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = x - ((x + x) * 373 - (y + state) * 567);
            int k = 4;
            do {
                // Precedence: t ^= rotateLeft(y, y & 0x1f) ^ (state - t).
                t ^= Integer.rotateLeft(y, y & 0x1f) ^ state - t;
                y ^= y >>> (state & 0x1f);
            } while (--k > 0);
            state ^= (t + seed) * 911 - Integer.rotateRight(state, seed & 0x1f);
            // t - t is 0, so x takes t's value.
            x = t + (t - t);
            y -= x >> (x & 0x1f);
            // The suffix is (rotateLeft(x, 10) + y) ^ state printed as unsigned hex.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 10) + y ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces min(length, 64) characters in 32 to 95, each (mix & 0x3f) + 32, from registers that
     * carry over from step to step; null gives an empty string.
     */
    public String scrambleStringAlt(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        int x = 214316173;
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            // (x | x) is x, so q is x with the bits of 0x34b cleared.
            int q = (x | x) ^ x & 0x34b;
            x += Integer.rotateRight(x, x & 0x1f);
            // q ^ q is 0, so w = q ^ (q * q).
            int w = q ^ (q ^ q ^ q * q);
            for (int k = 0; k < 2; k++) {
                // A signed test, so wrapping in state - w can send either branch.
                if (state - w >= w) {
                    x -= w ^ state;
                } else {
                    state += Integer.reverse(w) ^ x;
                }
            }
            // Wrapping: state + state * state + (seed + w) * 993.
            state = state + state * state + (seed + w) * 993;
            builder.append((char) (((w ^ (Integer.rotateLeft(x, 9) ^ state)) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces the same output shape as rekeyMap; here the key's hashCode feeds both the shift
     * that builds x and the value r.
     */
    public Map<String, String> rekeyMapThird(Map<String, String> input, String prefix) {
        int state = seed;
        int x = 214316045;
        int y = Integer.bitCount(state) ^ 0xcc6340d;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // All four terms are computed from state before the loop, so they stay fixed while
            // state grows by each one times y.
            int[] arr = new int[4];
            int t = x + (x - y);
            arr[0] = t - y;
            arr[1] = state >>> (y & 0x1f);
            arr[2] = y - seed;
            arr[3] = state ^ t;
            for (int k = 0; k < 4; k++) {
                state += arr[k] * y;
            }
            int shift = h & 0x1f;
            x = t + (t << shift);
            int u = y ^ (x ^ seed);
            // (state | state) is state, so the update reduces to state = (state & 0x33e) ^ (state
            // * state).
            state ^= (state | state) ^ state & 0x33e ^ state * state;
            int w = u ^ ((x + state) * 495 ^ ((u | state) ^ u & 0x2c2));
            int r;
            // An exact equality test on the wrapped sum.
            if (state + w == 28) {
                w -= (w >> (x & 0x1f)) + seed * state;
                r = w ^ w;
            } else {
                r = state - h + Integer.rotateRight(state, shift);
            }
            y = w ^ r;
            // The suffix is (rotateLeft(x, 13) - y) ^ state printed as unsigned hex.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 13) - y ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Running difference of packed longs over the first 32 elements; null gives an empty array.
     */
    public long[] mixLongsFourth(int[] source) {
        int state = seed;
        int x = 214315716;
        int y = Integer.reverseBytes(state) ^ 0xcc632c4;
        int n = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = source[i];
            // A signed comparison of reverse(state) ^ x against y.
            if ((Integer.reverse(state) ^ x) < y) {
                x ^= Integer.reverseBytes(seed) ^ state;
                y -= y + y ^ x + state;
            } else {
                state -= Integer.bitCount(x) ^ state;
            }
            int q = state >>> (y & 0x1f);
            int u = q + (x & 0x225 ^ (x | seed)) - state * state;
            // v enters only here, through y - v.
            state ^= y - v;
            x = (u ^ u) - (seed + y);
            // Packs rotateLeft(x, 7) ^ state ^ y high and x low, then subtracts the result from
            // acc.
            acc -= (long) (Integer.rotateLeft(x, 7) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Follows the counting contract of countHashedTokens with its own mix; next starts at 1 and
     * becomes the previous count plus 1 when the key was already seen.
     */
    public Map<String, Integer> countTokensThird(String[] tokens) {
        int state = seed;
        int x = 214316615;
        int y = Integer.reverse(state) ^ 0xcc63647;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            int next = 1;
            // Runs once; v here is a local mix of state and the token hash, not an array element.
            for (int pass = 0; pass < 1; pass++) {
                int v = state ^ state * h;
                state = v ^ (y + v) * 9 - Integer.rotateRight(v, y & 0x1f);
            }
            int u = state + (x ^ Integer.lowestOneBit(x));
            x = (Integer.lowestOneBit(y) ^ u) + y;
            // Grouped: (u - ((u ^ x) - ((u | x) ^ (u & 0x3b7)))) ^ ((y >>> (h & 0x1f)) ^ (x >> (y
            // & 0x1f))).
            state = u - ((u ^ x) - ((u | x) ^ u & 0x3b7)) ^ (y >>> (h & 0x1f) ^ x >> (y & 0x1f));
            String tok = tokens[i];
            String clean = (tok == null ? "" : tok.trim());
            String key = clean + Integer.toHexString((Integer.rotateLeft(x, 6) + y ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                next = 1 + prev;
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Has the same shape as combineLongPair: the gcd of two positive derived longs, XORed with a
     * mix of v, x and y.
     */
    public long combineLongPairAlt(int first, int second) {
        int hash = first ^ second ^ seed;
        int y = Integer.reverse(hash) ^ 0xcc63514;
        // Precedence: (hash & 0x18a) ^ (hash | first).
        int v = hash & 0x18a ^ (hash | first);
        // Precedence: 0xcc63514 ^ (v - y).
        int t = 0xcc63514 ^ v - y;
        int u = t + (t + seed ^ y * v);
        int x = seed + y + (u & 0x205 ^ (u | u)) + (y - y);
        // k runs 1 then 0; v's update subtracts v - k, so the pass number enters v.
        for (int k = 1; k >= 0; k--) {
            x += (v + x) * 413 + (x >>> (seed & 0x1f));
            v = seed * y - (v - k);
        }
        // Both operands are at least 1 here, so the loop below ends with a positive gcd.
        long ax = Math.abs((long) first) + (v & 0xff) + 1L;
        long bx = Math.abs((long) second) + (x & 0xff) + 1L;
        // Euclid's algorithm
        while (bx != 0L) {
            long rem = ax % bx;
            ax = bx;
            bx = rem;
        }
        // The int mix is sign-extended before the XOR with ax.
        return ax ^ (v ^ Integer.rotateLeft(x, 17) ^ y);
    }

    /**
     * Applies the scaling rule of scaleDoubles with its own register updates.
     */
    public double[] scaleDoublesFourth(double[] input) {
        int state = seed;
        int x = 214316146;
        int y = Integer.reverseBytes(state) ^ 0xcc63472;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(input[i]);
            // Uses state from the previous step, so each factor depends on earlier inputs.
            int product = state * seed;
            x += (x + y) * 517 + ((seed | product) ^ product & 0x307);
            int u = y + (y + low) * 295;
            for (int k = 0; k < 2; k++) {
                // u is fixed here, so both passes rebuild x from u and x's previous value.
                x += u - x - (Integer.reverse(u) ^ x);
            }
            y = u - (u << (x & 0x1f));
            // Precedence: product ^ (low + x).
            state = product ^ low + x;
            out[i] = input[i] * (((Integer.rotateLeft(x, 2) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; null or empty input returns a value built from seed and
     * the starting constants alone.
     */
    public long foldLongArray(long[] source) {
        int state = seed;
        int x = 214316460;
        int y = Integer.reverse(state) ^ 0xcc635ac;
        int n = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < n; i++) {
            long l = source[i];
            // Same halves fold as in foldLongs: 0x0000000100000002 becomes 3.
            int folded = (int) (l ^ l >>> 32);
            int q = y + (state * state + ((state | y) ^ state & 0x167));
            int u;
            // False when rotating state by seed's low five bits leaves it unchanged, as for state
            // 0 or -1 or a distance of 0.
            if (Integer.rotateRight(state, seed & 0x1f) != state) {
                u = x + (x >> (seed & 0x1f));
                state ^= u - seed;
            } else {
                u = x + (q + x + Integer.rotateRight(x, q & 0x1f));
            }
            y = q ^ ((state | q) ^ state & 0x233) - state * q;
            // Precedence: (y << (state & 0x1f)) & 3.
            int mode = y << (state & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    Integer.rotateLeft(y, u & 0x1f);
                    Integer.rotateLeft(u, y & 0x1f);
                }
            } else {
                // folded reaches the registers only in mode 0, as this shift distance.
                u += state >>> (folded & 0x1f);
            }
            // Rotating u by its own low bits feeds state, which then sets x's rotation.
            state = Integer.rotateRight(u, u & 0x1f);
            x = Integer.rotateLeft(y, state & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 12) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into pieces returned as an array; a
     * piece closes when bits 1 and 2 of the mix are zero. Null or empty input gives an empty
     * array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int x = 214315789;
        int y = Integer.reverse(state) ^ 0xcc6330d;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int steps = 3;
            // Three passes that feed state and y into each other.
            do {
                state -= y * x;
                y += (state | state) ^ state & 0x2ec;
            } while (--steps > 0);
            int q = state + (Integer.bitCount(c) ^ state);
            for (int k = 0; k < 4; k++) {
                // Four passes; the test ((y | q) ^ (y & 0x125)) != 20 is re-evaluated after each
                // change to y.
                if (((y | q) ^ y & 0x125) != 20) {
                    y += (q + x) * 493;
                } else {
                    y ^= q * y - (x - q);
                }
            }
            // q + q * c is q * (c + 1), wrapping; for c = 'a' (97) that is q * 98.
            state = q + q * c;
            x = (x ^ ((y | q) ^ y & 0x34a)) + (Integer.rotateLeft(state, seed & 0x1f) + (y + y));
            builder.append(c);
            // & 6 tests bits 1 and 2 of (rotateLeft(x, 15) - y) ^ state.
            if (((Integer.rotateLeft(x, 15) - y ^ state) & 6) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Pure function of x and seed: z = seed ^ x, a signed test picks how x2 starts, and a switch
     * on (z ^ x) & 3 adjusts x2 or z before the final fold.
     */
    public int mixScalarAlt(int x) {
        int z = seed ^ x;
        int y = Integer.reverseBytes(z) ^ 0xcc633ba;
        int x2;
        // A signed comparison, so any negative z ^ y takes the first branch.
        if ((z ^ y) < 30) {
            x2 = 0xcc633ba ^ y + y;
            z += (y | z) ^ y & 0x388;
        } else {
            // Precedence: 214315962 + ((y + 214315962) * 163 + (y - seed)).
            x2 = 214315962 + ((y + 214315962) * 163 + (y - seed));
        }
        int s = y + x;
        switch ((z ^ x) & 3) {
            case 0:
                x2 += s << (x2 & 0x1f);
                break;
            case 1:
                x2 = Integer.reverse(z) ^ z;
                x2 += (z + z) * 645;
                break;
            case 2:
                // lowestOneBit(z) ^ z is z without its lowest set bit, and XORing that into z
                // leaves only that bit, so 12 becomes 4.
                z ^= Integer.lowestOneBit(z) ^ z;
                break;
            case 3:
                z += s - x2 + (x2 + z);
                break;
            default:
                x2 += x2 * x2;
                break;
        }
        // Precedence: (seed | x2) ^ (x2 & 0x2d5).
        int trip = (seed | x2) ^ x2 & 0x2d5;
        int u = Integer.bitCount(x) ^ x2 ^ trip;
        int w = z - (u + s ^ Integer.rotateLeft(s, s & 0x1f));
        int v = u ^ ((u | w) ^ u & 0x2e6);
        // v ^ v is 0, so this is (rotateLeft(v, 15) + s) ^ w.
        return Integer.rotateLeft(v, 15) + (s + (v ^ v)) ^ w;
    }
}
