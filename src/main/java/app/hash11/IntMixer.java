/*
 * Hashes and scrambles ints, int arrays, strings, doubles, int matrices and string maps into ints,
 * longs, arrays, lists and maps, each method running its own pass of wrapping 32-bit arithmetic,
 * shifts, rotations and bit counts. Apart from the public seed field, which every method reads,
 * the class keeps no state between calls: each method starts its own local registers from seed and
 * fixed constants. Array and string methods walk at most 32 entries or 64 characters and carry
 * their registers from one element to the next, so the output for a position depends on every
 * element read before it. Null arrays, strings and maps are treated as empty, giving empty
 * results, zero counts or a value derived only from seed and the other arguments.
 */
package app.hash11;

import app.hash16.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, array, string and map mixing helpers. Every method derives its
 * result from the instance seed and reads at most a fixed number of input
 * elements (32 array entries, 64 characters or 16x16 matrix cells).
 */
public final class IntMixer {

    /**
     * Read by every method, often several times within one call, so any change alters every
     * result; outputs repeat only while seed keeps the same value. It can be reassigned between
     * calls to get a different family of outputs.
     */
    public int seed = 0xE2B02;
    public final long salt;

    /**
     * Every new instance starts with the same seed and salt, so two fresh instances give identical
     * results until one has its seed reassigned.
     */
    public IntMixer() {
        salt = 0x1F42_0EDBL;
    }

    /**
     * Produces a running sum of folded 64-bit values, one per input entry.
     */
    public long[] foldLongs(int[] tokens) {
        // Three working registers: local and local3 start from seed, local3 through its
        // byte-reversed form, and local2 from a constant. local2 is recomputed from each step's
        // mixed value, so all three carry state from one entry to the next.
        int local = seed;
        int reversed = Integer.reverseBytes(local);
        int local2 = 524423564;
        int local3 = reversed ^ 0x1f42118c;
        // At most the first 32 entries are read. A null or empty array gives count 0 and an empty
        // result, and longer arrays are truncated.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);

        long[] res = new long[count];

        long accum = 0L;
        for (int i = 0; i < count; i++) {
            int v = tokens[i];
            // & binds tighter than ^ in Java, so the first group is (seed | local3) ^ (local3 &
            // 0x361). All of this arithmetic wraps modulo 2^32 without error.
            local += ((seed | local3) ^ local3 & 0x361) + (local2 - local3);
            if ((local2 ^ Integer.reverseBytes(v)) == local) {
                local3 ^= Integer.highestOneBit(v) ^ local3;
                local ^= Integer.rotateRight(local, seed & 31);
            }
            int mixed = v * local3 + (local3 + local3);
            // The low two bits of a wrapping product pick exactly one of four updates. Only case 0
            // rewrites mixed; the other cases advance local3 or local before mixed is used below.
            switch (local3 * mixed & 3) {
                case 0:
                    mixed = ((mixed | local3) ^ local3 & 0x11c) + Integer.rotateLeft(local3, local & 31);
                    break;
                case 1:
                    local3 -= local ^ local3;
                    break;
                case 2:
                    local3 -= seed * local - (local - local3);
                    break;
                default:
                    local += seed * mixed;
                    break;
            }
            // transform to auxiliary and fold to long
            local2 = mixed - (Integer.reverseBytes(mixed) ^ mixed ^ (mixed ^ mixed));
            // The cast widens the whole int expression, and the shift by 32 moves it into the high
            // word, while local2 & 0xFFFFFFFFL supplies the unsigned low word. For example, a high
            // value of 1 with local2 = -1 folds to 0x1_FFFFFFFFL. The long sum wraps on overflow.
            accum += (long) (Integer.rotateLeft(local2, 15) - local3 ^ local) << 32 ^ local2 & 0xFFFFFFFFL;
            // Each slot holds the prefix sum of the folds for entries 0..i, so res[i] - res[i - 1]
            // recovers the value added at step i.
            res[i] = accum;
        }
        return res;
    }

    /**
     * Produces a running total from which each step's folded 64-bit value is subtracted.
     */
    public long[] foldLongsReverse(int[] arr) {
        // key depends only on how many bits of seed are set, while state starts from the full
        // seed.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 524423591;
        int key = bits ^ 0x1f4211a7;

        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long accum = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int s = state ^ (Integer.highestOneBit(seed) ^ acc ^ (state + v) * 169);
            acc -= ((s | key) ^ s & 0x3e2) - (key + s);
            state = s + (key ^ acc);
            // Values 0 and 1 have their own branches; both 2 and 3 fall through to the final else.
            int t = (key ^ state) & 3;
            if (t == 0) {
                // rotate path
                state = Integer.rotateRight(acc, v & 31);
            } else if (t == 1) {
                acc += (state | acc) ^ state & 0x251 ^ key * state;
            } else {
                acc -= acc << (key & 31);
            }
            // The fold is subtracted, so out[0] is the negation of the first fold, and each later
            // slot subtracts that step's fold from the previous slot, wrapping on overflow.
            accum -= (long) (Integer.rotateLeft(acc, 21) + key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Mixes a single integer word, starting from the value produced by {@link Mixer}.
     */
    public int mixWord(int w) {
        // A fresh Mixer is built on every call. Its mixValue result z seeds every later step, so
        // the output also depends on that class.
        Mixer mm = new Mixer();
        int z = mm.mixValue(w);
        int s = seed ^ z;
        int b = Integer.reverseBytes(s) ^ 0x1f42103a;
        int c = s ^ s;
        int r = 524423226;
        int mixed;
        // The comparison is signed, so the branch depends on b's sign as well as its size. Only
        // the first branch rewrites r from z; the second leaves r at its starting constant.
        if ((Integer.lowestOneBit(c) ^ b) <= b) {
            mixed = c + (b * z - (b - b));
            r = 524423226 + ((Integer.reverse(z) ^ mixed) - (0x1f42103a ^ z));
        } else {
            mixed = c + (c + 524423226 - (b + z) * 19);
        }

        mixed += Integer.rotateLeft(b, b & 31);
        r += Integer.bitCount(mixed) ^ mixed;
        // Parses as (mixed >>> (seed & 31)) ^ ((b + b) * 557). The unsigned shift fills with
        // zeros, and a seed whose low five bits are zero leaves mixed unshifted.
        int tail = mixed >>> (seed & 31) ^ (b + b) * 557;
        // Parses as rotateLeft(r, 28) ^ tail ^ (b + (z * b - ((r | b) ^ (r & 0x237)))), because +
        // and - bind tighter than ^, and & binds tighter than ^.
        return Integer.rotateLeft(r, 28) ^ tail ^ b + (z * b - ((r | b) ^ r & 0x237));
    }

    /**
     * Distributes the characters of a string over 14 buckets and returns the weighted counts.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 524423721;
        int key = reversed ^ 0x1f421229;

        // A null string is handled as empty, and the method then returns 14 zero counts.
        if (input == null) input = "";
        int[] rb = new int[14];

        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            if (seed + key != acc) {
                acc -= Integer.rotateRight(state, ch & 31);
                key -= key - key;
            } else {
                key = acc * acc + acc * state;
            }

            // Three rounds, with rcount 3, 2 and 1 feeding the else branch's multiplier, so each
            // character updates state three times before acc is recomputed.
            for (int rcount = 3; rcount > 0; rcount--) {
                if ((state ^ acc) >= key) {
                    state += state * ch ^ (Integer.bitCount(seed) ^ acc);
                } else {
                    state -= acc ^ key ^ (acc + rcount) * 487;
                }
            }

            acc = (acc ^ ((acc | state) ^ acc & 0xb1 ^ ((acc | acc) ^ acc & 0x27a))) - Integer.rotateRight(key, seed & 31)
                    + (seed ^ state);
            // Clearing the sign bit keeps the % 14 index non-negative. For example, -1 becomes
            // 2147483647, and 2147483647 % 14 is 1. Each character adds a weight of (key & 3) + 1,
            // from 1 to 4, so the counts sum to between n and 4n.
            rb[((Integer.rotateLeft(acc, 21) ^ state ^ key) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return rb;
    }

    /**
     * Combines two ints into one result.
     */
    public int combinePair(int x, int y) {
        // combines two ints through a series of conditional arithmetic and rotations
        int m = y ^ x ^ seed;
        int aa = Integer.reverse(m) ^ 0x1f420ff3;

        // Bits 0 and 1 of ((seed | m) ^ (m & 0x1f4)) choose the case. Values 2 and 3 both take the
        // default, which only moves aa by a constant.
        switch (((seed | m) ^ m & 0x1f4) & 3) {
            case 0:
                m -= Integer.rotateRight(aa, m & 31) - ((m | 0x1f420ff3) ^ m & 0xd8);
                break;
            case 1:
                m ^= aa * x + Integer.rotateRight(524423155, x & 31);
                break;
            default:
                aa -= 1048846310;
                break;
        }

        // Parses as (m + aa) ^ (524423155 + m), because + binds tighter than ^.
        int mixed = m + aa ^ 524423155 + m;
        int folded = ((mixed | mixed) ^ mixed & 0x53) - (mixed ^ mixed);
        int cc = aa + Integer.rotateRight(mixed, aa & 31);
        int zz = folded - ((mixed >>> (cc & 31)) - (cc ^ folded));
        // Parses as (rotateLeft(zz, 10) - cc) ^ (mixed - ((zz >>> (x & 31)) ^ ((zz + cc) * 141))).
        // Besides entering m at the start, x appears only in case 1 and in this shift distance.
        return Integer.rotateLeft(zz, 10) - cc ^ mixed - (zz >>> (x & 31) ^ (zz + cc) * 141);
    }

    /**
     * Returns the last index whose running hash equals {@code q}, or -1.
     */
    public int lastMatchIndex(int[] arr, int q) {
        // q has two roles: it is mixed into the starting state here, and it is the value each
        // step's output is compared against below.
        int holder = seed ^ q;
        int high = 524423431;
        int low = Integer.reverseBytes(holder) ^ 0x1f421107;

        int result = -1;
        // At most 32 entries are read, so the result is -1 or an index in 0..31. Null or empty
        // input returns -1.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = holder + (((seed | holder) ^ holder & 0x1f4) + (v ^ holder));
            holder = x - (Integer.lowestOneBit(x) ^ high);
            high = high - low + ((high | low) ^ high & 0x8f);
            for (int k = 0; k < 2; k++) {
                if (holder + low >= high) {
                    low -= (high + high) * 545;
                } else {
                    holder -= (low | low) ^ low & 0x1ae ^ low * holder;
                }
            }
            // result is overwritten on every match, so the last match wins. If steps 2 and 5 both
            // produce q, the method returns 5.
            if ((Integer.rotateLeft(high, 3) ^ holder ^ low) == q) result = i;
        }
        return result;
    }

    /**
     * Expands an int into a list of longs; the list length is {@code base} clamped to 0..64.
     */
    public List<Long> expandToLongs(int base) {
        int h = seed ^ base;
        int t = 524423389;
        int r = Integer.bitCount(h) ^ 0x1f4210dd;
        List<Long> outs = new ArrayList<Long>();
        // Clamps base into 0..64: base -5 gives an empty list, base 3 gives three longs, and base
        // 100 gives 64.
        int limit = Math.min(64, Math.max(0, base)); // hard cap
        for (int i = 0; i < limit; i++) {
            // back counts down from limit - 1 to 0; for limit 3 the loop sees 2, 1, 0.
            int back = limit - 1 - i;
            // The selector is r xored with its bit reversal. Because case 1 multiplies by back, it
            // leaves r unchanged on the final step, where back is 0.
            switch ((Integer.reverse(r) ^ r) & 3) {
                case 0:
                    h ^= (h + h) * 265 - (h ^ r);
                    break;
                case 1:
                    r += h * back;
                    break;
                case 2:
                    h = (t >>> (h & 31)) + (seed ^ r);
                    break;
                default:
                    t = t + h + (h + r) * 229;
                    break;
            }
            h ^= t - back;
            if (t + h < h) {
                h = r << (seed & 31);
                t ^= r & 0xd7 ^ (r | r);
            }

            Integer.rotateLeft(h, back & 31);
            // Arithmetic shift keeps the sign, so r is negative exactly when h is, whatever the
            // distance.
            r = h >> (t & 31);
            t = (t << (h & 31)) - (Integer.reverse(seed) ^ h);

            // The high word comes from the rotation expression and the low word from t read as
            // unsigned. One boxed Long is appended per step, so list order follows the loop.
            long piece = (long) (Integer.rotateLeft(t, 8) + r ^ h) << 32 ^ t & 0xFFFFFFFFL;
            outs.add(piece);
        }
        return outs;
    }

    /**
     * Runs two fixed rounds over the start value and returns a finalized int.
     */
    public int finishHash(int start) {
        int h = seed ^ start;
        int acc = 524423823;
        int r = Integer.reverseBytes(h) ^ 0x1f42128f;
        int t = (524423823 + r) * 165 - (r ^ r);
        // The second salt is derived from h, so the start value feeds both accumulation rounds.
        int[] salts = new int[]{0x3E84, 524423823 - h};

        for (int i = 0; i < salts.length; i++) {
            int s = salts[i];
            // Both products wrap, and + and * bind tighter than ^, so each round subtracts ((s +
            // h) * 985) ^ ((t + s) * 499).
            acc -= (s + h) * 985 ^ (t + s) * 499;
        }

        // In the last group, t ^ t + start - (t - start) is t ^ ((t + start) - (t - start)), which
        // in wrapping arithmetic is t ^ (2 * start). That value minus h is added to the rotated
        // acc, and the sum is xored with h.
        return h ^ Integer.rotateLeft(acc, 8) + ((t ^ t + start - (t - start)) - h);
    }

    /**
     * Hashes a string, walking its characters from last to first.
     */
    public int hashString(String in, int base) {
        int h = base ^ seed;
        int t = 524423656;
        int r = Integer.bitCount(h) ^ 0x1f4211e8;

        if (in == null) in = "";
        // Only the first 64 characters are read, in reverse: for "abc" the loop sees c, b, a, and
        // for a 100-character string it starts at index 63.
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);
            int c2 = h - c - (t + h);
            Integer.rotateRight(t, c & 31);

            for (int k = 0; k < 2; k++) {
                t -= Integer.highestOneBit(h) ^ h;
            }
            r = Integer.rotateLeft(h, seed & 31) - (c2 ^ h) ^ c2;
            for (int k = 0; k < 2; k++) {
                // The comparison is signed, on a wrapping product that includes k, so the two
                // passes can take different branches.
                if ((h + k) * 423 >= t) {
                    h += h + t - ((h | t) ^ h & 0x319);
                } else {
                    r += t >> (r & 31) ^ (h ^ r);
                }
            }
            t -= (r + h) * 311;
        }
        return Integer.rotateLeft(t, 17) ^ h ^ r;
    }

    /**
     * Returns a new array holding a scrambled value for each input entry.
     */
    public int[] scrambleInts(int[] in) {
        int h = seed;
        int t = 524423058;
        int r = Integer.reverse(h) ^ 0x1f420f92;
        // Output length is min(length, 32); null gives an empty array, and entries past 32 are
        // dropped.
        int outLen = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[outLen];

        for (int i = 0; i < outLen; i++) {
            int val = in[i];

            // b starts from the previous step's t shifted right unsigned by h's low five bits,
            // which chains each entry to the one before.
            int b = t >>> (h & 31);
            for (int k = 0; k < 2; k++) {
                b ^= r ^ r;
            }

            // b * b wraps and can be negative, so this signed comparison does not follow the
            // mathematical square.
            if (b * b < r) {
                h += (seed + h) * 431;
            } else {
                r -= Integer.reverse(0) ^ r;
            }

            // val enters only here. Parses as b ^ (((val | b) ^ (b & 0xa0)) + (lowestOneBit(b) ^
            // b)).
            t = b ^ ((val | b) ^ b & 0xa0) + (Integer.lowestOneBit(b) ^ b);
            // The shift distance comes from h's own low five bits, and bits pushed past bit 31 are
            // lost.
            h ^= h << (h & 31);
            r -= seed + h;

            out[i] = Integer.rotateLeft(t, 16) ^ h ^ r;
        }
        return out;
    }

    /**
     * Mixes a single int through a short fixed sequence of rounds.
     */
    public int tailMix(int in) {
        int h = seed ^ in;
        int r = 524423468 - ((Integer.bitCount(h) ^ 0x1f42112c) + in);
        int t = ((h | in) ^ h & 0x371) + (h ^ r);

        for (int i = 0; i < 1; i++) {
            int k = r ^ in;
            h += k + k;
            t -= seed + r;
        }
        // Four rounds with i = 4, 3, 2, 1. reverseBytes(i) moves i into the top byte, so i = 4
        // gives 0x04000000.
        for (int i = 4; i > 0; i--) {
            h += (h + h) * 101;
            r -= r * t ^ (Integer.reverseBytes(i) ^ t);
        }
        // Parses as (rotateLeft(r, 30) + t) ^ h.
        return Integer.rotateLeft(r, 30) + t ^ h;
    }

    /**
     * Computes a 64-bit hash for a 2D int matrix; null rows are skipped and each row is read back to front.
     */
    public long hashMatrix(int[][] matrix) {
        int seedA = seed;
        int seedB = 524423848;
        int seedC = Integer.reverse(seedA) ^ 0x1f4212a8;

        // Reads at most 16 rows of 16 cells. A null matrix, or one whose rows are all null or
        // empty, returns the fold of the starting registers, which depend only on seed.
        int outerCount = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < outerCount; i++) {
            int[] row = matrix[i];
            // Null rows are skipped before any register changes, so a null row and an empty row
            // give the same hash.
            if (row == null) continue;
            int jCount = Math.min(row.length, 16);
            for (int j = 0; j < jCount; j++) {
                // Cells are read back to front within the first jCount entries. For a 20-entry row
                // this visits indices 15 down to 0, never 16..19.
                int val = matrix[i][jCount - 1 - j];
                int epsilon = seedB - (seedC - val + (seedC ^ seedA));
                int twist = seedC ^ seedA - val;

                // Three rounds; seedA changes in each round, so every product uses the updated
                // value.
                for (int k = 0; k < 3; k++) {
                    int product = epsilon * seedA;
                    seedA ^= product + product;
                }

                seedB = epsilon + ((seedA + epsilon) * 981 - (twist ^ seedA));
                int current = seed;
                seedA += twist * current;
                seedC = twist - (current + seedB ^ Integer.rotateLeft(seedA, 0));
            }
        }

        // The high word comes from the rotation expression and the low word from seedB as
        // unsigned.
        return (long) (Integer.rotateLeft(seedB, 7) ^ seedA ^ seedC) << 32 ^ seedB & 0xFFFFFFFFL;
    }

    /**
     * Scales each double by a factor derived from its low bits and an evolving state.
     */
    public double[] normalizeDoubles(double[] values) {
        int localA = seed;
        int reversed = Integer.reverseBytes(localA);
        int localB = 524423033;
        int localC = reversed ^ 0x1f420f79;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[len];

        for (int idx = 0; idx < len; idx++) {
            int[] steps = new int[4];
            // Keeps only the low 32 bits of the IEEE bit pattern. 1.0 (0x3FF0000000000000) gives
            // 0, as do 2.0 and 0.5, so these values enter the mix identically.
            int bitsLow = (int) Double.doubleToLongBits(values[idx]);
            int shifted = (localA ^ localA - seed) - (localB + bitsLow);
            localA = shifted + ((localC | localB) ^ localC & 0x373 ^ Integer.rotateLeft(shifted, shifted & 31));
            int current = seed;
            steps[0] = localC ^ current;
            steps[1] = localA - current;
            steps[2] = (localC | current) ^ localC & 0x3a6;
            steps[3] = current * localA;
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds starts from localC's newest value, so the steps apply in
                // order 0..3.
                localC ^= localC + localB + (localC - steps[k]);
            }

            // Values 2 and 3 of the selector share the default case.
            switch ((bitsLow + localA) * 485 & 3) {
                case 0:
                    localC += Integer.reverse(localB) ^ localA;
                    break;
                case 1:
                    localA ^= Integer.bitCount(localB) ^ localC ^ (localB ^ localC);
                    break;
                default:
                    localB ^= Integer.reverse(localB) ^ localB;
                    break;
            }

            // The factor is 1..128 and the divisor is at least 1.0, so the multiplier is positive:
            // signs and zeros (including -0.0) are kept, NaN stays NaN and infinities stay
            // infinite. Casting before Math.abs turns an Integer.MIN_VALUE localC into a divisor
            // of 2147483649.0.
            res[idx] = values[idx] * (((Integer.rotateLeft(localB, 10) ^ localA ^ localC) & 0x7f) + 1.0)
                    / (Math.abs((double) localC) + 1.0);
        }

        return res;
    }

    /**
     * Groups mixed values into up to ten buckets, reading the input from last to first.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int acc = 524423181;
        int key = Integer.bitCount(state) ^ 0x1f42100d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Walks the first count entries from last to first; for [a, b, c] it visits c, b, a.
            int v = values[count - 1 - i];
            int mixed = acc - (state >>> (seed & 31) ^ (key ^ v));
            int spread = Integer.rotateLeft(mixed, v & 31) - (key ^ mixed);
            // square wraps, so the signed comparison below can go either way for large keys.
            int square = key * key;
            int side;
            if (square > key) {
                spread += spread + spread;
                side = ((seed | key) ^ key & 0xaa) - (spread - spread);
            } else {
                side = (mixed + spread) * 571 ^ (seed + key) * 163;
            }
            int blend = mixed ^ side;
            state = spread - v;
            acc = state - blend + ((blend | state) ^ state & 0x3d0);
            for (int round = 1; round >= 0; round--) {
                // round takes 1 then 0, so highestOneBit(round) gives 1 then 0 and the fallback
                // term differs between the two passes.
                acc += square >= acc ? (acc >>> (key & 31)) - (state + v) : Integer.highestOneBit(round) ^ key;
            }
            key ^= seed * state - (Integer.highestOneBit(v) ^ state);
            // The sign bit is cleared before % 10, so buckets are 0..9. Only buckets that receive
            // a value appear in the map.
            int bucket = ((Integer.rotateLeft(acc, 31) + key ^ state) & 0x7fffffff) % 10;
            // A bucket's list is created on first use. LinkedHashMap keeps buckets in the order
            // they first received a value.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores v xored with the just-updated key, not v itself, so equal inputs can store
            // different values.
            list.add(v ^ key);
        }
        return groups;
    }

    /**
     * Digests a string, walking its characters from last to first.
     */
    public int digestString(String s, int v) {
        int state = v ^ seed;
        int twin = 524423352;
        int acc = Integer.bitCount(state) ^ 0x1f4210b8;

        if (s == null) s = "";
        // Only the first 64 characters are read, from index L - 1 down to 0.
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            int[] parts = new int[3];
            char c = s.charAt(L - 1 - i);
            int r1 = acc >>> (c & 31) ^ twin;
            int r2 = acc - twin + (state >> (twin & 31)) - ((r1 + acc) * 767 ^ ((acc | c) ^ acc & 0x110));
            parts[0] = Integer.reverse(c) ^ r1;
            parts[1] = r2 >> (acc & 31);
            parts[2] = Integer.reverseBytes(c) ^ r1;

            for (int k = 0; k < 3; k++) {
                // & binds tighter than ^, so each round subtracts (parts[k] | acc) ^ (acc & 0x44),
                // applying parts 0, 1 and 2 in order.
                acc -= (parts[k] | acc) ^ acc & 0x44;
            }

            int r3 = r2 - ((r1 | acc) ^ r1 & 0x137 ^ (Integer.reverseBytes(acc) ^ r2));

            // Only a wrapping product of exactly 5 takes the first branch, which sets both twin
            // and state from acc.
            if (r3 * c == 5) {
                twin = ((acc | acc) ^ acc & 0x326) - r1 * acc;
                state = r3 + (acc * acc + ((c | acc) ^ acc & 0x384));
            } else {
                int shift = acc & 31;
                state = r3 - ((r1 >> shift) - Integer.rotateLeft(acc, shift));
                twin = r1;
            }
        }

        // A null or empty string returns the three registers at their starting values from v and
        // seed.
        return Integer.rotateLeft(twin, 31) ^ state ^ acc;
    }

    /**
     * Mixes each input value and returns the results insertion-sorted,
     * largest first when {@code descending} is set, otherwise smallest first.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] perm = new int[count];

        for (int i = 0; i < count; i++) {
            int val = values[i];
            int shift = val & 31;
            int current = seed;
            int mask = Integer.rotateRight(524422949, shift) ^ state + current;
            int pivot;
            if (mask - mask >= 524422949) {
                pivot = mask + mask * 524422949;
                state -= 0x1f420f25 ^ state;
            } else {
                pivot = mask + (Integer.rotateRight(state, current & 31) ^ state - val);
            }

            for (int t = 2; t > 0; t--) {
                if (((0x1f420f25 | t) ^ 1) == 524422949) {
                    state += (524422949 + state) * 191 ^ pivot + pivot;
                } else {
                    pivot -= Integer.rotateRight(524422949, pivot & 31);
                }
            }

            int step = pivot + (((state | pivot) ^ pivot & 0x9c) - Integer.rotateRight(524422949, shift));
            state = 524422949 >>> (step & 31) ^ ((step | val) ^ step & 0x116);
            int spread = step + (step * state - (state >>> (seed & 31)));
            // Each value mixes val with state carried from earlier entries, so perm holds mixed
            // values, not positions.
            perm[i] = Integer.rotateLeft(524422949, 5) + spread ^ state;
        }

        // simple insertion sort
        for (int i = 1; i < count; i++) {
            // Insertion sort over at most 32 values. Each value is shifted left past larger ones,
            // or past smaller ones when descending: [3, 1, 2] becomes [1, 2, 3] ascending and [3,
            // 2, 1] descending.
            int key = perm[i];
            int j = i - 1;
            // The comparisons are strict, so a value never moves past an equal one.
            while (j >= 0 && (descending ? perm[j] < key : perm[j] > key)) {
                perm[j + 1] = perm[j];
                j--;
            }
            perm[j + 1] = key;
        }
        return perm;
    }

    /**
     * Mixes two ints, takes the gcd of two derived positive longs and folds it with the mixed state.
     */
    public long gcdMix(int p, int q) {
        int mixed = p ^ q ^ seed;
        int baseC = 524422973;
        int baseB = Integer.reverse(mixed) ^ 0x1f420f3d;

        // Two rounds. The first branch needs baseB ^ mixed to be exactly 3; otherwise mixed is
        // rescrambled with seed and baseB.
        for (int i = 0; i < 2; i++) {
            if ((baseB ^ mixed) == 3) {
                baseC = Integer.rotateLeft(baseC, mixed & 31) ^ (Integer.reverse(mixed) ^ mixed);
            } else {
                mixed ^= (seed + baseB) * 73;
            }
        }

        int mix = mixed + (mixed * p ^ baseC * baseC);
        int current = seed;
        int twist = baseB - (mix * current - Integer.rotateRight(baseC, current & 31)) + seed * mix;
        for (int i = 0; i < 2; i++) {
            baseC -= Integer.rotateLeft(mix, twist & 31) - (baseC + twist);
        }

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a 0..255 byte makes pa, and likewise qa, at least 1, so the loop ends with a gcd of
        // at least 1. For p = 12 and a low byte of 3, pa is 16.
        long pa = Math.abs((long) p) + (mix & 0xff) + 1L;
        long qa = Math.abs((long) q) + (baseC & 0xff) + 1L;
        // Euclid's algorithm
        while (qa != 0) {
            // For pa = 16 and qa = 24, 16 % 24 = 16 swaps them, then 24 % 16 = 8, then 16 % 8 = 0,
            // leaving pa = 8.
            long r = pa % qa;
            pa = qa;
            qa = r;
        }
        // The int term mix ^ (rotateLeft(baseC, 24) + twist) is sign-extended to long before the
        // xor, so when it is negative all upper 32 bits of pa are flipped.
        return pa ^ (mix ^ Integer.rotateLeft(baseC, 24) + twist);
    }

    /**
     * Returns a new array with a transformed value for each input entry.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int t = 524423570;
        int h = Integer.reverse(s) ^ 0x1f421192;

        int arrLen = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[arrLen];

        for (int i = 0; i < arrLen; i++) {
            int v = values[i];
            int r;
            // Arithmetic shift of h by t's low five bits, compared with 22. Only the first branch
            // rewrites s.
            if (h >> (t & 31) == 22) {
                s ^= (Integer.reverse(t) ^ s) - (s >>> (h & 31));
                r = h - Integer.rotateLeft(t, v & 31);
            } else {
                r = h - t + ((v | s) ^ s & 0x86);
            }

            int mixed = r + (((seed | r) ^ r & 0x18a) - (r + s) * 871);
            t -= t ^ s;
            h = mixed ^ ((s | t) ^ s & 0x1fa ^ (Integer.lowestOneBit(s) ^ mixed));

            // Four rounds: each updates h first, and s then uses the new h.
            for (int k = 0; k < 4; k++) {
                int current = seed;
                h -= (t >>> (current & 31)) - (t - h);
                s ^= (t ^ t) + Integer.rotateRight(h, current & 31);
            }

            // Parses as (rotateLeft(t, 12) + h) ^ s.
            arr[i] = Integer.rotateLeft(t, 12) + h ^ s;
        }
        return arr;
    }

    /**
     * Counts occurrences of keys built from each trimmed string plus a one-digit hex digest.
     */
    public Map<String,Integer> countStrings(String[] words) {
        int state = seed;
        int acc = 524423080;
        int key = Integer.bitCount(state) ^ 0x1f420fa8;

        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String,Integer> cnt = new LinkedHashMap<String,Integer>();

        for (int i = 0; i < len; i++) {
            String s = words[i];
            // A null word contributes hash 0 and an empty stem, so null and "" entries can share
            // keys. String.hashCode is fixed by the platform, so keys repeat across runs for the
            // same seed.
            int q = s == null ? 0 : s.hashCode();
            int r = acc ^ key << (seed & 31);
            for (int k = 0; k < 4; k++) {
                r = key - q;
                key = (r << (state & 31)) + (Integer.reverse(seed) ^ state);
            }

            // Two bits of state, shifted arithmetically by key's low bits, select the branch; 2
            // and 3 share the final else.
            int branch = state >> (key & 31) & 3;
            if (branch == 0) {
                key = Integer.rotateLeft(r, q & 31);
            } else if (branch == 1) {
                r -= (state | state) ^ state & 0x194;
            } else {
                state = r << (seed & 31);
            }

            int cleared = key ^ key;
            int current = seed;
            key = cleared - state * current ^ Integer.rotateRight(state, current & 31);
            acc = r ^ Integer.rotateRight(r, state & 31) - (key ^ key);
            String trimmed = s == null ? "" : s.trim();
            // The suffix is 0..31 in unpadded lowercase hex: one digit for 0..15 and two for
            // 16..31. For trimmed "ab" and a digest of 26 the key is "ab1a". Because the digest
            // depends on earlier words, equal words can land under different keys.
            String mapKey = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 11) - key ^ state) & 31);

            Integer prev = cnt.get(mapKey);
            // A key's count starts at 1 on first appearance, and LinkedHashMap keeps keys in
            // first-seen order.
            cnt.put(mapKey, (prev == null ? 0 : prev) + 1);
        }
        return cnt;
    }

    /**
     * Produces a running total from which each step's folded 64-bit value is subtracted.
     */
    public long[] runningLongs(int[] values) {
        int state = seed;
        int acc = 524423579;
        int key = Integer.reverse(state) ^ 0x1f42119b;

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Parses as acc - ((state + state) - ((key + state) * 781)).
            int mixed = acc - (state + state - (key + state) * 781);
            for (int k = 0; k < 2; k++) {
                key += (seed | mixed) ^ mixed & 0xf3;
            }
            if ((mixed ^ mixed) == 8) {
                key += Integer.rotateLeft(state, state & 31) - (state ^ Integer.reverse(v));
                state = (v + key) * 683;
            } else {
                mixed = key - v;
            }
            key ^= state - seed + (state - key);
            acc = mixed ^ (key + mixed) * 213;
            // As in the other running totals, the fold is subtracted, so out[i] is minus the sum
            // of folds 0..i, wrapping on overflow.
            total -= (long) (Integer.rotateLeft(acc, 17) - key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits a string into chunks at positions chosen by the evolving state.
     */
    public List<String> splitToList(String text) {
        int state = seed;
        int acc = 524423664;
        int key = Integer.bitCount(state) ^ 0x1f4211f0;

        if (text == null) text = "";
        // Null becomes empty and at most 64 characters are read, so empty input yields an empty
        // list.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] steps = new int[2];
            char ch = text.charAt(i);
            int scaled = (key + state) * 47;
            steps[0] = acc + state;
            steps[1] = scaled - ch;
            for (int k = 0; k < 2; k++) {
                state = (steps[k] | acc) ^ acc & 0x10a;
            }
            acc -= state * ch;
            key = scaled ^ (scaled + state ^ acc - scaled);
            // Rounds run with round = 3, 2, 1, 0, each comparing the masked key with the round
            // number; a mismatch rescrambles state with seed.
            for (int round = 3; round >= 0; round--) {
                int current = seed;
                if (((key | current) ^ key & 0x1e1) == round) {
                    acc += Integer.highestOneBit(ch) ^ state;
                } else {
                    state = (state + current) * 79 ^ acc * current;
                }
            }
            // The character is appended before the split test, so every chunk is non-empty and the
            // chunks together spell the first n characters in order.
            cur.append(ch);

            // Splits after this character when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 6) - key ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing characters that were not followed by a split.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps each character of a string to a printable character between ' ' and '_'.
     */
    public String scrambleString(String text) {
        int state = seed;
        int acc = 524423009;
        int key = Integer.reverseBytes(state) ^ 0x1f420f61;

        if (text == null) text = "";
        // Output length equals the number of characters read, at most 64; null gives an empty
        // string.
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 4; k++) {
                int diff = key ^ state;
                acc -= state - acc + diff;
                key += diff;
            }
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(acc) ^ key) > state) {
                    key ^= Integer.rotateLeft(acc, seed & 31) + (Integer.reverseBytes(state) ^ state);
                } else {
                    acc = Integer.rotateLeft(state, k & 31);
                }
            }
            int mixed = acc + (((acc | ch) ^ acc & 0xdf) + (acc - key));
            acc = mixed + ((mixed + key) * 297 - (Integer.bitCount(mixed) ^ key));
            state = (state ^ ((ch | mixed) ^ mixed & 0x22d ^ mixed >> (key & 31))) + (acc ^ key ^ acc + acc);
            // & 0x3f gives 0..63 and + 32 gives codes 32..95, from ' ' to '_'. For example, a
            // masked value of 33 yields 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 30) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces a running total from which each step's folded 64-bit value is subtracted.
     */
    public long[] accumulateLongs(int[] values) {
        int motif = seed;
        int t = 524423034;
        int h = Integer.reverse(motif) ^ 0x1f420f7a;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.lowestOneBit(motif);
            for (int k = 0; k < 4; k++) {
                t += (h ^ h) + (Integer.reverse(seed) ^ t);
            }

            // Two passes with q = 2, 1. The shift comes from h, which the else branch can change
            // between passes.
            for (int q = 2; q > 0; q--) {
                int shift = h & 31;
                if (Integer.rotateRight(t, shift) <= t) {
                    t ^= t & 0x19f ^ (t | v) ^ t >> shift;
                } else {
                    h ^= Integer.rotateRight(motif, seed & 31);
                }
            }

            int mixed = motif + (t ^ motif);
            int t2 = mixed + (t - mixed ^ (h + v) * 29);
            motif = t2 ^ v * t2 - (t - t2);
            h += (motif >> (motif & 31)) + Integer.rotateRight(h, h & 31);

            // The fold is subtracted as in the other running totals, with t as the unsigned low
            // word.
            acc -= (long) (Integer.rotateLeft(t, 7) + h ^ motif) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a string with a given base value, walking its characters from last to first.
     */
    public int mixStringWithSeed(String text, int base) {
        int t = base ^ seed;
        int z = 524422880;
        int f = Integer.reverseBytes(t) ^ 0x1f420ee0;

        if (text == null) text = "";
        // Only the first 64 characters are read, from last to first.
        int L = Math.min(text.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = text.charAt(L - 1 - i);
            z = (f >>> (t & 31)) - (t >>> (z & 31));
            int m = f ^ ((z | c) ^ z & 0x3ce) - (z - z);
            // Both factors are computed from t before the loop, then each is multiplied into t in
            // turn.
            int[] factors = {(t + t) * 359, (seed | t) ^ t & 0x134};

            for (int k = 0; k < 2; k++) {
                t += factors[k] * t;
            }
            f = m ^ (t >>> (t & 31)) - (t + t);
            int g = t + (z ^ f);
            t = g + (g + z);
            for (int k2 = 0; k2 < 3; k2++) {
                // Only an exact match of the wrapping product with z rotates f into t; otherwise z
                // is rescrambled with seed.
                if ((f + t) * 981 == z) {
                    t = Integer.rotateRight(f, t & 31);
                } else {
                    int current = seed;
                    z -= z * current + (Integer.reverse(current) ^ t);
                }
            }
        }
        // Parses as (rotateLeft(z, 19) + f) ^ t.
        return Integer.rotateLeft(z, 19) + f ^ t;
    }

    /**
     * Hashes a 2D int matrix into a long; null rows are skipped and each row is read back to front.
     */
    public long hashMatrixLong(int[][] matrix) {
        int state = seed;
        int acc = 524423495;
        int key = Integer.reverse(state) ^ 0x1f421147;

        // Up to 16 rows of 16 cells. A null matrix, or null rows, leave the registers at their
        // seed-derived starts.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rArr = matrix[i];
            if (rArr == null) continue;
            int cols = Math.min(rArr.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read back to front within the first cols entries.
                int x = key - (matrix[i][cols - 1 - j] ^ state);

                for (int l = 2; l > 0; l--) {
                    // state * acc wraps, so this signed test is not a comparison of the true
                    // product.
                    if (state * acc < state) {
                        state ^= state * x + (Integer.reverseBytes(state) ^ acc);
                    } else {
                        state += Integer.rotateRight(acc, l & 31) ^ (Integer.highestOneBit(seed) ^ x);
                    }
                }

                state ^= (seed + acc) * 747;
                for (int t = 2; t > 0; t--) {
                    x = Integer.rotateRight(x, state & 31) - Integer.rotateRight(acc, x & 31);
                    acc = (state | state) ^ state & 0x6c ^ ((x | x) ^ x & 6);
                }

                key = seed * x + x;
                acc += (acc + key) * 771 + (key ^ key);
            }
        }
        // The high word comes from the rotation expression and the low word from acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 17) - key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits a string into chunks at positions chosen by the evolving state.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int acc = 524423043;
        int key = Integer.reverseBytes(state) ^ 0x1f420f83;

        if (input == null) input = "";
        // Null becomes empty, and at most 64 characters are read.
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int d = state - ((state ^ state) + (acc - acc));
            int current = seed;
            if ((key ^ current) > key) {
                d ^= key + current + acc * acc;
                key += key + key - ((key | key) ^ key & 0x264);
            } else {
                acc = (acc >> (current & 31)) + (d + key) * 381;
            }

            int c = key ^ d - key;
            int gate = acc + d;
            // True when d is positive and the sum does not overflow, or when a negative d makes
            // acc + d wrap past Integer.MIN_VALUE.
            if (gate > acc) {
                d -= Integer.rotateLeft(c, ch & 31);
            } else {
                acc = (acc + current) * 709 - gate * 663;
            }

            state = (d >>> (ch & 31)) - (c + ch) * 775;
            key = c + (state * state + (acc >>> (c & 31)));
            cur.append(ch);

            // condition to split
            boolean flush = ((Integer.rotateLeft(acc, 15) ^ state ^ key) & 1) == 0;
            // The test runs right after appending, so every chunk is non-empty. Boundaries depend
            // on the whole history of characters through acc, state and key.
            if (flush) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        // Copies the chunks into an exactly sized array; empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each double by a factor that depends only on the evolving state, not on the value.
     */
    public double[] mapDoubles(double[] values) {
        int base = seed;
        // s starts from seed's bit count alone, so seeds with equal bit counts start s equally.
        int s = Integer.bitCount(base) ^ 0x1f4211ef;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 4; k++) {
                s -= (base | 0x1f4211ef) ^ base & 0xb9;
            }
            int t = s >> (s & 31);
            base = t ^ (seed ^ t) - t * s;
            // The factor is 1..128 over |s| + 1, always positive, so each output keeps its input's
            // sign, and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(524423663, 22) + s ^ base) & 0x7f) + 1.0)
                    / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 14-bucket weighted histogram of a string, walking its characters from last to first.
     */
    public int[] histogramString(String s) {
        int base = seed;
        int h = 524423522;
        int t = Integer.bitCount(base) ^ 0x1f421162;

        if (s == null) s = "";
        // Only the first 64 characters are read, in reverse.
        int n = Math.min(s.length(), 64);
        int[] nc = new int[14];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Holds for h <= 0 unless the sum wraps, and holds for positive h only when the sum
            // overflows.
            if (base + h <= base) {
                t = base * base;
                h += h - seed - (Integer.reverseBytes(base) ^ base);
            } else {
                base += h * h ^ ((base | ch) ^ base & 0x26a);
            }

            base = base + ch - (base >>> (base & 31)) + (ch + t) * 545;
            h = t * base - (h ^ base);
            int k = t + (base + t);
            t = k + (Integer.bitCount(h) ^ k ^ seed * base);

            // The sign bit is cleared before % 14, giving 0..13, and each character adds 1 to 4
            // taken from t's low two bits.
            nc[((Integer.rotateLeft(h, 31) + t ^ base) & 0x7fffffff) % 14] += (t & 3) + 1;
        }
        return nc;
    }

    /**
     * Returns a new array with a mixed value for each input entry.
     */
    public int[] mixInts(int[] arr) {
        int base = seed;
        int y = 524423653;
        int mode = Integer.reverse(base) ^ 0x1f4211e5;

        int[] res = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < res.length; i++) {
            int val = arr[i];
            // x ^= a ^ x leaves x equal to a, so this sets mode to the byte reversal of y.
            mode ^= Integer.reverseBytes(y) ^ mode;
            for (int k = 0; k < 2; k++) {
                // For k = 0 the test is mode <= mode. For k = 1 the zero-filled shift halves a
                // non-negative mode, so the test holds, while a negative mode becomes a large
                // positive value and the else branch runs.
                if (mode >>> (k & 31) <= mode) {
                    base -= Integer.rotateRight(y, y & 31);
                } else {
                    y -= (mode | mode) ^ mode & 0x2f7;
                }
            }

            y -= y * mode - (seed + y);
            // In wrapping arithmetic this is -base - mode * val.
            base = base - (base + base) - mode * val;

            for (int k2 = 0; k2 < 2; k2++) {
                int t1 = base * val + (Integer.bitCount(val) ^ base);
                y = t1 + (((base | base) ^ base & 0x3b) - (t1 >>> (mode & 31)));
            }

            // Parses as (rotateLeft(y, 10) - mode) ^ base.
            res[i] = Integer.rotateLeft(y, 10) - mode ^ base;
        }
        return res;
    }

    /**
     * Mixes a single int with one state-selected adjustment.
     */
    public int mixSingle(int value) {
        int h = seed ^ value;
        int r = Integer.bitCount(h) ^ 0x1f4210ee;
        int t = 524423406 - h;
        // The low two bits of r * h select the case; case 2 leaves every register as it is.
        switch (r * h & 3) {
            case 0: {
                int joined = r | t;
                t = t & 0x117 ^ joined ^ (r & 0x336 ^ joined);
                break;
            }
            case 1:
                h = (h + r) * 141 - ((h | r) ^ r & 0x20e);
                break;
            case 2:
                break;
            default:
                t -= r - h ^ Integer.rotateRight(t, value & 31);
                break;
        }
        int mixed = (t << (value & 31)) + (h + value);
        int tail = mixed >>> (seed & 31);
        // Parses as (rotateLeft(mixed, 6) + tail) ^ (h - (value + tail)).
        return Integer.rotateLeft(mixed, 6) + tail ^ h - (value + tail);
    }

    /**
     * Scales each double by a factor that depends only on the evolving state, not on the value.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 524423698;
        int key = Integer.reverseBytes(state) ^ 0x1f421212;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            for (int k = 3; k > 0; k--) {
                key = (key ^ Integer.highestOneBit(seed)) + (state - state) ^ ((acc | acc) ^ acc & 0x2fe);
            }
            state += Integer.rotateRight(state, acc & 31);
            int mixed = (key | state) ^ state & 0xf2;
            key = mixed ^ mixed;
            acc += key ^ state;
            // key was just set to mixed ^ mixed, which is zero, so the divisor is 1.0 and each
            // output is its input times a whole number from 1 to 128.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 5) + key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Copies a map, rewriting each key as prefix + key + hex digest; null keys and values become "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 524422938;
        int key = Integer.reverseBytes(state) ^ 0x1f420f1a;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", whose hashCode then feeds the
            // registers.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            state += acc >> (state & 31) ^ (state ^ acc);
            for (int k = 0; k < 4; k++) {
                state = Integer.rotateLeft(acc, key & 31) ^ acc * acc;
            }
            acc ^= Integer.bitCount(hash) ^ acc;
            key = key + (acc - key) - (state + hash);
            if (state >> (acc & 31) != key) {
                int shifted = acc + (Integer.highestOneBit(hash) ^ key);
                acc = shifted ^ (seed * state ^ state >> (shifted & 31));
            } else {
                state ^= ((key | key) ^ key & 0x390) + (acc << (seed & 31));
            }
            // The suffix is unpadded lowercase hex, one to eight digits and always eight when
            // negative. If two entries produce the same key, the later put replaces the earlier
            // one. Registers carry across entries, so suffixes depend on the source map's
            // iteration order.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 26) - key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Blends two ints into one result.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x1f4210e2;
        int base = 524423394 - (Integer.highestOneBit(524423394) ^ key);
        int current = seed;
        int acc = key + (base * first ^ (mixed ^ current)) - (mixed ^ first);
        int result = base - ((Integer.highestOneBit(current) ^ acc) + (base - seed));
        for (int round = 2; round >= 0; round--) {
            int left;
            int right;
            // The shift distance comes from mixed's own low five bits, and the comparison is
            // signed.
            if (mixed << (mixed & 31) > mixed) {
                left = acc - first;
                right = mixed ^ acc;
            } else {
                left = mixed * round;
                right = acc * mixed;
            }
            // round runs 2, 1, 0 and result is reassigned on each pass, so the returned value
            // comes from the round 0 pass, where the else branch gives left = 0.
            result = left ^ right;
        }
        // Parses as (rotateLeft(result, 18) + acc) ^ mixed.
        return Integer.rotateLeft(result, 18) + acc ^ mixed;
    }

    /**
     * Folds two ints into one result.
     */
    public int foldPair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = 0x1f421170 ^ Integer.reverseBytes(mixed);
        int base = 901968864 - seed * key;
        for (int i = 0; i < 2; i++) {
            // Two rounds. A signed comparison of key, shifted by its own low bits, against mixed
            // picks the term that key is xored with.
            key ^= key << (key & 31) < mixed
                    ? (base | base) ^ base & 0x104
                    : ((key | key) ^ key & 0x1e0) - (seed + key) * 709;
        }
        // Parses as mixed ^ (rotateLeft(base - (base * key + (mixed - base)), 8) - key).
        return mixed ^ Integer.rotateLeft(base - (base * key + (mixed - base)), 8) - key;
    }
}
