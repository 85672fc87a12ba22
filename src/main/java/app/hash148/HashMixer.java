/*
 * Turns ints, int pairs, int, long, double and byte arrays, strings, string arrays, string maps
 * and int matrices into reproducible hash-like results. Each method runs its input through a few
 * local ints that start from the public seed field and fixed constants, and updates them once per
 * element. The methods are independent of each other: none calls another method of the class and
 * none writes a field, so calls may come in any order. For a given seed the result depends only on
 * the arguments, except that mixSingleIntD also depends on HashMixer5. Null inputs are treated as
 * empty. Results come as packed longs, match indexes, string pieces, counting maps, bucket
 * histograms and rescaled copies of the input.
 */
package app.hash148;

import hashing12.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 * Array inputs are capped at 32 (matrices at 16x16) and strings at 64 characters.
 */
public final class HashMixer {

    /**
     * Read by every method each time it is used and written by none of them, so reassigning it
     * changes every later result. Most methods derive their starting state from it.
     */
    public int seed = 281852;

    public final long salt;

    public HashMixer() {
        salt = 666583226L;
    }

    /**
     * Replays a running hash over the first items and returns the index of the item whose
     * post-step digest equals targetHash. It returns -1 for null or empty input or when no digest
     * matches. targetHash also seeds state, so the digest compared at step i depends on the
     * target, on seed and on every item up to i, not on items[i] alone.
     */
    public int indexOfHashMatch(int[] items, int targetHash) {
        int state = seed ^ targetHash;
        int reversed = Integer.reverse(state);
        int acc = 666583460;
        int mix = reversed ^ 0x27bb41a4;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            // mix changes only by this multiplication, so once an item is 0 it stays 0 for every
            // later item.
            mix *= v;
            int mixed = mix ^ acc;
            // Precedence makes this state ^= (state << (acc & 0x1f)) ^ mixed; the shift distance
            // is 0..31.
            state ^= state << (acc & 0x1f) ^ mixed;
            int r = 4;
            do {
                // Parsed as (mixed - state * v) ^ (rotateLeft(mix, ...) - (acc + r)), and it runs
                // four times with r = 4, 3, 2, 1.
                state = mixed - state * v ^ Integer.rotateLeft(mix, seed & 0x1f) - (acc + r);
            } while (--r > 0);
            acc = mix + state;
            // the last matching index wins
            if ((Integer.rotateLeft(acc, 19) + mix ^ state) == targetHash) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters of input into consecutive pieces whose concatenation reproduces
     * that prefix in order. Where the cuts fall depends on seed and on the characters seen so far.
     * A piece is closed only right after a character is appended, so no piece is empty, and null
     * or empty input gives an empty list.
     */
    public List<String> splitHashChunks(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 666583521;
        int mix = reversed ^ 0x27bb41e1;
        if (input == null) {
            input = "";
        }

        int l = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();

        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < l; i++) {
            char ch = input.charAt(i);
            // The low five bits of the char serve as a rotation distance 0..31; for example 'A'
            // (65) and 'a' (97) both give 1.
            int idx = ch & 0x1f;

            acc -= Integer.rotateLeft(mix, idx);

            // Two bits of the rotated state choose one of the four updates below.
            int mode = Integer.rotateRight(state, idx) & 3;

            switch (mode) {
                case 0:
                    mix -= Integer.rotateLeft(state, idx) - (seed + state);
                    break;

                case 1:
                    state -= (mix ^ acc) - Integer.rotateLeft(mix, seed & 0x1f);
                    break;

                case 2:
                    acc -= mix * ch + state * mix;
                    break;

                default:
                    state ^= (Integer.reverse(ch) ^ acc) + acc * acc;
                    break;
            }

            // Parsed as mix ^= (reverseBytes(mix) ^ mix) + ((seed | mix) ^ (mix & 0x203)).
            mix ^= (Integer.reverseBytes(mix) ^ mix) + ((seed | mix) ^ mix & 0x203);

            state += mix + ch;

            for (int r = 0; r < 3; r++) {
                // Three rounds of state += acc ^ state, each feeding on the previous round.
                state += acc ^ state;
            }

            cur.append(ch);

            // a chunk ends wherever the mixed state has bit 1 clear
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Characters after the last cut become the final piece. The check skips the case where the
        // last character already closed a piece, so no empty string is added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Combines a and b into a long: the gcd of two positive values built from |a|, |b| and the
     * mixed state, XORed with a sign-extended 32-bit mix. The gcd loop is the only part whose
     * length varies with the input.
     */
    public long mixIntPairToLong(int a, int b) {
        // Swapping a and b leaves x unchanged, but a is used on its own in z and in the first gcd
        // operand, so the result is not symmetric in general.
        int x = a ^ b ^ this.seed;

        int y = Integer.bitCount(x) ^ 0x27bb4132;
        int mode = (y - y) & 3;

        switch (mode) {

            default:
                x += (this.seed ^ 0x27bb4132) - (Integer.highestOneBit(666583346) ^ x);
                break;

            case 2:
                int bits = Integer.bitCount(x);
                bits = y ^ bits ^ ((0x27bb4132 | x) ^ 0x100);
                y = y - bits;
                break;

            case 3:
                y = y ^ (x ^ 0x27bb4132);
                break;

            case 0:
                x = x - (y + y) * 123;
                break;

            case 1:
                int bitCount = Integer.bitCount(a);
                int val = x ^ bitCount;
                y = y - val;
                break;
        }

        Integer.highestOneBit(this.seed);

        for (int i = 0; i < 4; i++) {
            int tmp = y ^ Integer.highestOneBit(y);
            // The arithmetic shift >> copies the sign bit of x, so a negative x stays negative
            // after the shift.
            int shifted = x >> (this.seed & 0x1f);
            int combined = tmp + shifted;
            y = y - combined;
        }

        int temp1 = y + y;
        int temp2 = y + a;
        int z = temp1 + (temp2 * 205);

        int w = (x + this.seed) * 747;
        int diff = z - z;
        w = w - diff;
        w = 666583346 - w;

        y = Integer.rotateRight(w, w & 0x1f);

        int m2 = x | w;
        int xx = x & 0x1ef;
        z = m2 ^ xx;

        int l = Integer.rotateLeft(w, x & 0x1f);
        z = l + z;

        // Math.abs on the long avoids the int case where Math.abs(Integer.MIN_VALUE) stays
        // negative; a = Integer.MIN_VALUE gives 2147483648. The +1 keeps both operands at least 1,
        // so the loop ends and never divides by zero. Example: |a| = 11 and x & 255 = 0 give 12;
        // |b| = 17 and z & 255 = 0 give 18.
        long i = Math.abs((long) a) + (long)(x & 255) + 1L;
        long j = Math.abs((long) b) + (long)(z & 255) + 1L;

        // Euclid's algorithm on the two derived values
        long tempGcd = 0;
        // Trace for (12, 18): (18, 12), then (12, 6), then (6, 0), so the gcd is 6.
        while (j != 0) {
            tempGcd = i;
            i = j;
            j = tempGcd % j;
        }
        long gcd = i;

        int s = x ^ (Integer.rotateLeft(z, 25) - y);
        // (long) s sign-extends, so a negative s sets all upper 32 bits of the result before the
        // gcd is folded in.
        gcd = gcd ^ (long)s;

        return gcd;
    }

    /**
     * Returns one mixed int per element for at most the first 32 elements, and an empty array for
     * null. out[i] depends on seed and on every element up to i, so editing one element can change
     * its output and all later ones.
     */
    public int[] mixIntArray(int[] values) {
        if (values == null) {
            values = new int[0];
        }
        int n = Math.min(values.length, 32);

        int[] out = new int[n];

        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 666583659;
        int mix = reversed ^ 0x27bb426b;

        for (int i = 0; i < n; i++) {

            int x = values[i];

            for (int j = 0; j < 3; j++) {
                // Parsed as acc += ((acc | x) ^ (acc & 0x2c8)) - (mix >> (state & 0x1f)).
                acc += ((acc | x) ^ acc & 0x2c8) - (mix >> (state & 0x1f));
                // j enters the update, so the three rounds are not identical repetitions.
                mix ^= (state + j) * 121 ^ ((state | j) ^ state & 0x2eb);
            }

            mix += mix - mix;

            // The multiplication wraps modulo 2^32, like all int arithmetic here.
            state += (x + mix) * 491;

            acc = acc - ((acc << (acc & 0x1f)) + (state + acc) * 227)
                    + ((state << (state & 0x1f)) + Integer.rotateLeft(state, mix & 0x1f));

            // Parsed as rotateLeft(acc, 22) ^ state ^ mix; the result for this position is stored
            // while the state carries on to the next element.
            out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Scales each of the first 32 values to value * f / (|mix| + 1), where f is 1..128 and comes
     * from the mixing state. The state sees only the low 32 bits of each value's IEEE 754 bit
     * pattern. A zero input stays a signed zero, and NaN stays NaN.
     */
    public double[] mixDoubleArrayA(double[] values) {
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];

        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 666583975;
        int mix = reversed ^ 0x27bb43a7;

        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps its low 32 bits. For example 1.0 (bits
            // 0x3FF0000000000000) and 2.0 (0x4000000000000000) both contribute 0 here.
            acc -= ((int) Double.doubleToLongBits(values[i]) + acc) * 869;

            int z = state ^ Integer.rotateLeft(mix, mix & 0x1f);

            // Two low bits choose one of four updates; the default handles 3.
            int node = (Integer.highestOneBit(this.seed) ^ z) & 3;

            switch (node) {
                case 0:
                    mix += (Integer.reverseBytes(z) ^ z) - (Integer.highestOneBit(this.seed) ^ mix);
                    break;

                case 1:
                    mix ^= Integer.lowestOneBit(acc) ^ z;
                    break;

                case 2:
                    z += mix >>> (acc & 0x1f);
                    break;

                default:
                    z = Integer.rotateLeft(z, acc & 0x1f);
                    break;
            }

            mix -= (mix << (this.seed & 0x1f)) + (Integer.bitCount(mix) ^ acc);

            Integer.rotateLeft(acc, acc & 0x1f);

            for (int r = 0; r < 2; r++) {
                mix ^= Integer.rotateRight(mix, this.seed & 0x1f) ^ this.seed * acc;
            }

            state = z + (mix ^ z);

            // The masked digest plus 1.0 gives a factor of 1..128. mix is converted to double
            // before Math.abs, which avoids the int overflow at Integer.MIN_VALUE and keeps the
            // divisor at least 1. Example: mask 127 and mix = -3 give value * 128 / 4 = 32 *
            // value.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, like the list-returning
     * splitters, but returns an array and uses its own cut test. Null input gives an empty array.
     */
    public String[] splitHashWords(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 666583252;
        int mix = reversed ^ 0x27bb40d4;

        if (input == null) {
            input = "";
        }

        int l = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();

        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < l; i++) {
            char ch = input.charAt(i);

            int k = mix - (state - acc);
            int h = acc - (acc ^ acc);

            int n = 2;
            // The body runs twice, with n = 1 and then n = 0. With n = 1, k * n equals k, so the
            // else branch runs. With n = 0, the first branch runs unless k is 0.
            while (n-- > 0) {
                if (k * n != k) {
                    h ^= state >>> (k & 0x1f);
                } else {
                    k += ((state | state) ^ state & 0x343) - this.seed * h;
                }
            }

            int t = h * ch;
            // Parsed as t ^ bitCount(h) ^ (t + state).
            mix = t ^ Integer.bitCount(h) ^ t + state;
            acc = h ^ (this.seed ^ mix) + ((h | h) ^ h & 0x302);

            cur.append(ch);

            // A cut needs bits 1 and 2 of the digest both clear: a digest of 9 (binary 1001) cuts,
            // 10 (1010) does not.
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        // Converting to a String[] keeps the pieces in the order they were cut.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same contract as mixDoubleArrayA: each of the first 32 values is multiplied by a factor of
     * 1..128 and divided by |acc| + 1. Only the low 32 bits of each value's bit pattern reach the
     * state.
     */
    public double[] mixDoubleArrayB(double[] values) {
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];

        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x27bb417f;

        for (int idx = 0; idx < n; idx++) {

            // Only the low 32 bits of the IEEE 754 pattern are kept.
            int v = (int) Double.doubleToLongBits(values[idx]);

            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            int h = rotated - (rotated ^ acc);

            int round = 1;
            // The body runs exactly once, with round going from 1 to 0.
            while (round-- > 0) {
                if (Integer.rotateLeft(acc, 31) != 5) {
                    h = Integer.rotateRight(acc, v & 0x1f);
                } else {
                    h -= 666583423 * acc - (h - this.seed);
                }
            }

            int t = acc + (h - v - (acc - v));
            acc = t ^ t + 666583423;
            state = h - (666583423 + acc);

            // The masked value plus 1.0 is 1..128. The divisor uses acc converted to double, so it
            // is at least 1 and cannot overflow.
            out[idx] = values[idx] * (((Integer.rotateLeft(666583423, 17) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Produces min(length, 32) ints from the evolving mixing state, one per input position, and
     * returns them sorted ascending, or descending when descending is true. Null input gives an
     * empty array.
     */
    public int[] sortIntArray(int[] input, boolean descending) {
        if (input == null) {
            input = new int[0];
        }
        int n = Math.min(input.length, 32);
        int[] arr = new int[n];

        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 666583957;
        int mix = reversed ^ 0x27bb4395;

        for (int j = 0; j < n; j++) {
            int v = input[j];

            // Parsed as (acc | state) ^ (state & 0x229).
            int h = (acc | state) ^ state & 0x229;
            mix = mix + (acc - state) + acc - ((state << (h & 0x1f)) + (state << (this.seed & 0x1f)));
            acc = h - ((mix ^ this.seed) + (h >> (this.seed & 0x1f)));

            // Parsed as (acc * seed) & 3, which picks one of the four updates.
            int mode = acc * this.seed & 3;
            switch (mode) {
                case 0:
                    acc += state >>> (acc & 0x1f);
                    break;
                case 1:
                    state ^= (this.seed + acc) * 563;
                    break;
                case 2:
                    state += mix + acc;
                    break;
                default:
                    mix ^= this.seed * state;
                    break;
            }

            arr[j] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }

        // insertion sort
        for (int gap = 1; gap < n; gap++) {
            // Each pass inserts arr[gap] into the already sorted prefix arr[0..gap-1]. The strict
            // comparison stops at an equal value, so equal elements keep their relative order.
            // Example, ascending [3, 1, 2]: gap 1 shifts 3 right to give [1, 3, 2], then gap 2
            // shifts 3 again to give [1, 2, 3].
            int key = arr[gap];
            int idx = gap - 1;

            // descending only reverses the comparison, so the same loop sorts in either direction.
            while (idx >= 0 && (descending ? (arr[idx] < key) : (arr[idx] > key))) {
                arr[idx + 1] = arr[idx];
                idx--;
            }

            arr[idx + 1] = key;
        }

        return arr;
    }

    /**
     * Folds at most 16 rows and 16 cells per row into a packed long, row by row and left to right.
     * Null rows are skipped and rows may differ in length. The high half holds (rotateLeft(acc,
     * 16) + mix) ^ state and the low half holds acc.
     */
    public long hashIntMatrix(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 666583970;
        int mix = bits ^ 0x27bb43a2;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = grid[row][c];

                int s = state - Integer.rotateRight(mix, mix & 0x1f);
                mix ^= acc - s;

                for (int j = 0; j < 2; j++) {
                    // Parsed as (mix & 0xff) ^ (seed | mix).
                    mix = mix & 0xff ^ (this.seed | mix);
                }

                for (int j = 0; j < 3; j++) {
                    // True when mix is zero or negative, or when doubling wraps. Examples: mix = 0
                    // and mix = -1 pass, mix = 5 fails, and mix = 1 << 30 passes because 2^31
                    // wraps to Integer.MIN_VALUE.
                    if (mix + mix <= mix) {
                        mix ^= ((mix | mix) ^ mix & 0x12f) + (this.seed + acc);
                    } else {
                        acc ^= mix - j ^ (s ^ mix);
                    }
                }

                // Integer.lowestOneBit(v) keeps only the lowest set bit of the cell (12 gives 4, 0
                // gives 0). The whole cell enters acc on the next line.
                state = s - (acc - mix - (Integer.lowestOneBit(v) ^ acc));
                acc += v ^ acc;
            }
        }

        // Precedence makes this ((long) X << 32) ^ (acc & 0xffffffffL). The mask stops acc from
        // sign-extending into the upper half. With acc = -1, the low half is 0xffffffff and the
        // high half is exactly X.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one int per element for at most the first 32 elements, threading k and h from each
     * element to the next. Null input gives an empty array.
     */
    public int[] mixIntArrayB(int[] values) {
        if (values == null) {
            values = new int[0];
        }
        int n = Math.min(values.length, 32);
        int[] out = new int[n];

        int k = this.seed;
        int h = 0x27bb40c7 ^ Integer.reverseBytes(k);

        for (int i = 0; i < n; i++) {

            int v = values[i];

            // The shift distance is seed & 31; for the initial seed 281852 this is 28.
            int shifted = k << (this.seed & 31);
            int t = Integer.reverseBytes(k) ^ h ^ h;

            k = shifted + shifted;
            // Both sides can wrap, so the branch follows the signed 32-bit results, not the
            // mathematical sums.
            if (t + v <= k) {
                int sum = t + ((shifted ^ v) - (t - v));
                t = sum - (sum - shifted);
            } else {
                k += this.seed + k;
            }

            h = t - (((this.seed | shifted) ^ shifted & 0x1e5) - (k + shifted) * 485);

            // Parsed as (rotateLeft(shifted, 11) - h) ^ k.
            out[i] = Integer.rotateLeft(shifted, 11) - h ^ k;
        }

        return out;
    }

    /**
     * Counts the first 32 keys after trimming them and appending a lowercase hex suffix, 0 to 1f,
     * taken from the running state. The same key can get different suffixes at different
     * positions, so counts are per suffixed name. The LinkedHashMap keeps first-appearance order,
     * and a null key counts as the empty string.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 666584153;
        int mix = bits ^ 0x27bb4459;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {

            int h3;
            String key = keys[i];
            if (key == null) {
                h3 = 0;
            } else {
                // String.hashCode is fixed by the Java specification, so the suffixes are the same
                // from run to run.
                h3 = key.hashCode();
            }

            // Two bits of mix ^ seed choose one of four state updates.
            int mode = (mix ^ this.seed) & 3;

            switch (mode) {
                case 0:
                    state += (this.seed + mix) * 465 ^ state >>> (this.seed & 31);
                    break;

                case 1:
                    acc += mix - this.seed;
                    break;

                case 2:
                    acc += state >>> (this.seed & 31);
                    break;

                default:
                    state -= ((state | h3) ^ state & 0x38f) - (acc - acc);
                    break;
            }

            int next;
            // Parsed as (bitCount(acc) ^ acc) == state.
            if ((Integer.bitCount(acc) ^ acc) == state) {
                state ^= (state + acc) * 805;
                next = acc - ((acc >>> (this.seed & 31)) - (h3 + mix));
            } else {
                next = acc - (acc - h3);
            }

            acc = next - (Integer.reverseBytes(this.seed) ^ next);
            mix = (mix ^ (acc ^ this.seed ^ (state + acc) * 885)) - (state >> (this.seed & 31));

            int rotated = Integer.rotateLeft(acc, 5) - mix;
            int value = rotated ^ state;
            // value & 31 is 0..31, so Integer.toHexString yields "0".."f" or "10".."1f".
            int keyMasked = value & 31;

            String rawKey = keys[i];
            String name = (rawKey == null) ? "" : rawKey.trim();
            // Example: key "  id " with suffix 26 becomes "id1a". Key "a" with suffix 0x11 and key
            // "a1" with suffix 0x1 both give "a11" and share one count.
            name = name + Integer.toHexString(keyMasked);

            // A name seen for the first time gets 1; each repeat adds 1 to the stored count.
            Integer prev = map.get(name);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(name, count);
        }

        return map;
    }

    /**
     * Same contract as indexOfHashMatch with a different mixing chain: it returns the index whose
     * digest equals target, or -1 for null, empty or no match.
     */
    public int indexOfHashValue(int[] arr, int target) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int h = this.seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int acc = 666583598;
        int k = reversed ^ 0x27bb422e;

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            h = (h ^ this.seed + h - (Integer.lowestOneBit(acc) ^ acc)) - (k ^ Integer.reverseBytes(this.seed));

            for (int j = 0; j < 3; j++) {
                // Signed comparison: since j is 0..2, h ^ j is negative exactly when h is, so any
                // negative h takes the first branch.
                if ((h ^ j) <= j) {
                    h ^= Integer.lowestOneBit(this.seed) ^ acc;
                } else {
                    h += h ^ h;
                }
            }

            // The element enters the state only as the shift distance v & 31, so elements that
            // agree in their low five bits, such as 3 and 35, affect the result identically.
            acc ^= acc + acc + (h >> (v & 31));
            k = acc * h;

            // the last matching index wins
            if ((Integer.rotateLeft(acc, 17) - k ^ h) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces in reading order, cutting
     * where bit 1 of the digest is clear. Null input gives an empty list.
     */
    public List<String> splitHashChunksB(String input) {
        int h = seed;
        Integer.reverse(h);

        if (input == null) input = "";

        int l = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int k = 666583709;

        for (int i = 0; i < l; i++) {
            char ch = input.charAt(i);
            int v = ch;

            int t = k + v;
            int high = Integer.highestOneBit(k);

            // Parsed as (high ^ t) != k, which chooses between re-deriving h and updating k.
            if ((high ^ t) != k) {
                h = Integer.rotateRight(k, (h ^ (h ^ h ^ seed * t)) & 31) ^ (k + t) * 581;
            } else {
                k -= k * v ^ (k + h) * 53;
            }

            // Parsed as t ^ (t << (k & 31)).
            int ii = t ^ t << (k & 31);
            int jj = h + (h + v);
            // Parsed as (jj + ii) ^ (jj * v).
            h = jj + ii ^ jj * v;

            cur.append((char) v);

            int rotated = Integer.rotateLeft(k, 3) ^ h ^ ii;
            // Only bit 1 (value 2) of the digest decides the cut.
            int bit = rotated & 0x02;

            if (bit == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Places up to 32 values into buckets 0..6 of a TreeMap, so iteration visits buckets in
     * ascending order and empty buckets are absent. Each list stores v ^ k rather than v, in input
     * order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket7(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 666583583;
        int k = reversed ^ 0x27bb421f;

        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Parsed as h = h - (h ^ v), which folds the value into h.
            h -= h ^ v;

            int hash = state ^ (Integer.reverse(state) ^ state) - ((this.seed | h) ^ h & 0x37b);
            int ii = k + h;

            for (int m = 0; m < 4; m++) {
                hash ^= h;
            }

            state = hash - (Integer.rotateRight(k, hash & 31) + (hash + h));

            if (k - k <= 23) {
                k += k;
                h -= k * k ^ k >>> (this.seed & 31);
            } else {
                state += ii - ((h | state) ^ h & 0xc4);
            }

            // Clearing the sign bit keeps % 7 in 0..6. For example, -1 masks to 2147483647, which
            // gives bucket 1.
            int bucket = ((Integer.rotateLeft(h, 5) ^ state ^ k) & 0x7fffffff) % 7;

            // A bucket's list is created the first time a value lands in it.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // k is doubled each time the branch at 675 runs. After i + 1 doublings its low i + 1
            // bits are zero, so the stored v ^ k keeps those low bits of v unchanged.
            list.add(v ^ k);
        }

        return out;
    }

    /**
     * Mixes one int with seed through a fixed chain of derived values, with one branch chosen by
     * comparing m + 666584205 with h.
     */
    public int mixSingleInt(int x) {
        int h = this.seed ^ x;

        int k = Integer.bitCount(h) ^ 0x27bb448d;

        // k - (k << 13) equals k * -8191 under wrapping arithmetic.
        int m = k - (k << 13);

        int n;
        if (m + 666584205 <= h) {
            // The constant is shifted by the low five bits of x, so x's other bits do not affect n
            // in this branch.
            n = 666584205 << (x & 31);
            m -= this.seed + h;
        } else {
            n = 666584205 - (((0x27bb448d | h) ^ 0x81) + Integer.rotateRight(m, 13));
        }

        int p = n ^ this.seed * m;
        int q = m - (m ^ p);
        int r = (h + p) * 809;
        int s = q - (Integer.reverse(x) ^ r ^ (this.seed ^ q));

        // Parsed as (rotateLeft(p, 1) - s) ^ r.
        return Integer.rotateLeft(p, 1) - s ^ r;
    }

    /**
     * Returns min(64, max(0, base)) packed longs, each a snapshot of the state after one more
     * step. Example: base -5 gives an empty list and base 100 gives 64 entries. base also seeds l
     * through seed ^ base, so it can change the values as well as the length.
     */
    public List<Long> buildHashLongList(int base) {
        int l = this.seed ^ base;
        int bits = Integer.bitCount(l);
        int h = 666584013;
        int k = bits ^ 0x27bb43cd;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, base));

        for (int i = 0; i < n; i++) {

            // Two bits of reverseBytes(seed) ^ h choose one of four updates.
            int mode = (Integer.reverseBytes(this.seed) ^ h) & 3;

            switch (mode) {
                case 0:
                    l += l >>> (k & 31) ^ (h + l) * 311;
                    break;

                case 1:
                    h -= k - i - (h + i) * 615;
                    break;

                case 2:
                    l -= h + i;
                    break;

                default:
                    k = (k + l) * 107 + (h + k);
                    break;
            }

            int t = h + (((l | h) ^ l & 0x336) + (k ^ i));
            // k * i is 0 at i = 0, and the rotation distance is i & 31.
            l ^= k * i ^ Integer.rotateLeft(k, i & 31);
            // The two XORs with k cancel, leaving k equal to the number of set bits of l, 0..32.
            k ^= Integer.bitCount(l) ^ k;
            h = t + (l ^ i);

            // Three rounds, with rI going 2, 1, 0.
            for (int rI = 3; rI-- > 0; ) {
                if (l - this.seed < h) {
                    k -= (l + k) * 799 + (k + k);
                } else {
                    l += Integer.reverse(this.seed) ^ l;
                }
            }

            // High half (rotateLeft(h, 7) - k) ^ l, low half h without sign extension.
            long val = (long) (Integer.rotateLeft(h, 7) - k ^ l) << 32 ^ h & 0xffffffffL;

            out.add(val);
        }

        return out;
    }

    /**
     * Folds at most 16 rows and 16 cells per row, skipping null rows, into a long with
     * (rotateLeft(p, 12) ^ h ^ k) in the high half and p in the low half.
     */
    public long hashIntMatrixB(int[][] grid) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 666583304;
        int k = bits ^ 0x27bb4108;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line == null) {
                continue;
            }

            int d = Math.min(line.length, 16);

            for (int r = 0; r < d; r++) {

                int c = grid[row][r];

                // Modes 2 and 3 both fall to the default branch.
                int mode = (Integer.highestOneBit(seed) ^ k) & 3;

                switch (mode) {
                    case 0: {
                        p ^= Integer.highestOneBit(c) ^ h;
                        break;
                    }
                    case 1: {
                        k += seed + k;
                        break;
                    }
                    default: {
                        h += p ^ p ^ (Integer.reverse(p) ^ p);
                        break;
                    }
                }

                int s = Integer.rotateRight(h, p & 31);
                // Subtraction binds tighter than XOR: h = s ^ ((p * p) - (s * k)).
                h = s ^ p * p - s * k;
                int tt = p ^ Integer.rotateRight(h, c & 31);

                for (int i = 0; i < 4; i++) {
                    // Parsed as k += (tt ^ k) + ((seed | k) ^ (k & 0x102)), applied four times.
                    k += (tt ^ k) + ((seed | k) ^ k & 0x102);
                }

                p = tt - (seed + h) * 723;
            }
        }

        // Packing follows the same layout as hashIntMatrix, with p in the unsigned low half.
        return (long) (Integer.rotateLeft(p, 12) ^ h ^ k) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of text left to right together with value. Null text hashes
     * like the empty string, and for empty text the result depends only on value and seed.
     */
    public int hashStringIntB(String text, int value) {
        int state = value ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 666583406;
        int mix = reversed ^ 0x27bb416e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int r = 0; r < 2; r++) {
                state -= state + mix + (state - seed);
            }
            int t = acc ^ (Integer.highestOneBit(acc) ^ state);
            for (int r = 0; r < 3; r++) {
                // The product wraps before the signed comparison with t.
                if (state * mix > t) {
                    state ^= (state + mix) * 305;
                } else {
                    int rotated = Integer.rotateLeft(t, t & 0x1f);
                    t = t ^ seed ^ rotated;
                }
            }
            acc = t ^ (Integer.rotateLeft(mix, state & 0x1f) ^ mix * state);
            int sum = state + (ch + acc);
            // Parsed as sum ^ ((acc ^ mix) - rotateRight(acc, sum & 0x1f)).
            state = sum ^ (acc ^ mix) - Integer.rotateRight(acc, sum & 0x1f);
        }
        // Parsed as (rotateLeft(acc, 8) - mix) ^ state.
        return Integer.rotateLeft(acc, 8) - mix ^ state;
    }

    /**
     * Combines a and b into a long: the gcd of two positive values derived from |a|, |b| and the
     * mixed state, XORed with a sign-extended int mix.
     */
    public long mixIntPairToLongB(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x27bb42ef ^ Integer.reverseBytes(x);
        for (int r = 0; r < 2; r++) {}
        int z = x * x + (Integer.reverseBytes(a) ^ y);
        // Two bits of reverse(x) ^ z choose one of four updates.
        int mode = (Integer.reverse(x) ^ z) & 3;
        switch (mode) {
            case 0:
                x += Integer.rotateLeft(y, x & 0x1f) + y * a;
                break;
            case 1:
                y = (y ^ Integer.reverse(seed)) + (Integer.reverseBytes(x) ^ x);
                break;
            case 2:
                z += seed + y;
                break;
            default:
                z += (z + z) * 303;
                break;
        }
        int w = (y ^ z * y) + x;
        int v = z - (w << (z & 0x1f));

        // Both operands are at least 1, so the loop below ends and never divides by zero. Example:
        // a = -5 and b = 8 with zero masked bits give 6 and 9.
        long first = Math.abs((long) a) + (x & 0xff) + 1L;
        long second = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // The int part is x ^ (rotateLeft(v, 27) - w). It is sign-extended to long before the XOR,
        // so a negative value sets the upper 32 bits.
        return first ^ (x ^ Integer.rotateLeft(v, 27) - w);
    }

    /**
     * Returns running totals: out[i] is minus the sum of the packed longs of steps 0..i, with long
     * arithmetic wrapping. Null input gives an empty array.
     */
    public long[] cumulativeHashLongs(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 666583291;
        int mix = reversed ^ 0x27bb40fb;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int diff = acc - mix;
            int t = acc & 0x1aa ^ (acc | mix);
            int r = 3;
            while (r-- > 0) {
                // The element enters only as the unsigned shift distance v & 0x1f, so elements
                // agreeing in their low five bits give identical results.
                mix += mix >>> (v & 0x1f);
                // Parsed as (diff | mix) ^ (diff & 0xd4). Each round overwrites t, so only the
                // last round's value is kept.
                t = (diff | mix) ^ diff & 0xd4;
            }
            acc = (t ^ (diff + seed) * 983 - (Integer.reverseBytes(seed) ^ mix)) + (diff + mix);
            // Subtracting each packed long makes out[0] the negation of the first packed value.
            total -= (long) (Integer.rotateLeft(acc, 2) - mix ^ diff) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 16 counters. Each character
     * adds a weight of 1..4 to one counter, so the counters sum to between n and 4n. Null or empty
     * text gives all zeros.
     */
    public int[] histogramCharsBucket16(String text) {
        int state = seed;
        int acc = 0x27bb4327 ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int r = 2;
            while (r-- > 0) {
                // The product wraps before the signed comparison.
                if (seed * acc < acc) {
                    // Doubles state and adds the character code.
                    state += state + ch;
                }
            }
            int scaled = (state + seed) * 637;
            int spread = scaled ^ scaled * state;
            int folded = spread - (ch + spread) * 493;
            acc = state >> (acc & 0x1f) ^ Integer.rotateLeft(folded, seed & 0x1f);
            // On a non-negative value, % 16 equals the low four bits, so the bucket is 0..15. The
            // weight is (acc & 3) + 1.
            counts[((Integer.rotateLeft(folded, 19) - acc ^ state) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, base)) packed longs. down counts from n - 1 to 0 and is mixed in
     * alongside the running state.
     */
    public List<Long> buildHashLongListB(int base) {
        int l = seed ^ base;
        int bits = Integer.bitCount(l);
        int h = 666583296;
        int k = bits ^ 0x27bb4100;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, base));
        for (int i = 0; i < n; i++) {
            int down = n - 1 - i;
            for (int r = 0; r < 3; r++) {
                k ^= l - h;
            }
            // Parsed as h ^= ((seed + h) * 21) ^ (bitCount(h) ^ h).
            h ^= (seed + h) * 21 ^ (Integer.bitCount(h) ^ h);
            k -= h + h - (Integer.bitCount(down) ^ k);
            l += down + h;
            // High half (rotateLeft(h, 1) ^ l ^ k), low half h as unsigned.
            out.add((long) (Integer.rotateLeft(h, 1) ^ l ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds at most 16 rows into a packed long, reading each row's first 16 cells from right to
     * left. Null rows are skipped.
     */
    public long hashIntMatrixC(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 666583343;
        int mix = reversed ^ 0x27bb412f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks the capped row backwards, so the cell at index cols - 1
                    // is mixed first.
                    int v = grid[row][cols - 1 - c];
                    // Parsed as state ^ ((state | v) ^ (state & 0x1ee)).
                    int t = state ^ ((state | v) ^ state & 0x1ee);
                    // The XOR with acc cancels, leaving acc equal to the lowest set bit of mix (0
                    // when mix is 0); for example, mix 12 gives 4.
                    acc ^= Integer.lowestOneBit(mix) ^ acc;
                    if (((t | acc) ^ t & 0x15e) != t) {
                        mix += (mix | t) ^ mix & 0x3b;
                        t += mix - mix;
                    } else {
                        acc ^= acc >>> (mix & 0x1f);
                    }
                    state = t ^ (t + t) * 75 + Integer.rotateRight(acc, v & 0x1f);
                    // Modes 2 and 3 share the last branch.
                    int mode = (acc ^ mix) & 3;
                    if (mode == 0) {
                        mix += seed * acc;
                    } else if (mode == 1) {
                        mix += state + acc;
                    } else {
                        state -= seed + mix;
                    }
                }
            }
        }
        // Packing with acc, unsigned, in the low half.
        return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds at most 32 longs, read from last to first, into a packed long with q in the low half.
     */
    public long mixLongArray(long[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int q = 666583985;
        int d = reversed ^ 0x27bb43b1;

        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }

        for (int i = 0; i < n; i++) {

            // n - 1 - i reverses the visiting order within the capped prefix.
            long v = input[n - 1 - i];
            // XORs the two halves together. For example, 0x0000000100000002L folds to 3, and both
            // 1L << 32 and 1L fold to 1.
            int folded = (int) (v ^ (v >>> 32));

            Integer.reverse(folded);

            for (int j = 0; j < 4; j++) {
                Integer.rotateLeft(q, this.seed & 31);
            }

            int t = (q + q) * 915;
            // Parsed as (t | seed) ^ (t & 0x1fd).
            d = (t | this.seed) ^ t & 0x1fd;

            int maskTest = (q - this.seed) & 3;
            switch (maskTest) {
                case 0:
                    t ^= (d | q) ^ d & 0x279;
                    break;
                case 1:
                    q -= Integer.lowestOneBit(this.seed) ^ d;
                    break;
                case 2:
                    t += (d + t) * 221;
                    break;
                default:
                    t -= t ^ q;
                    break;
            }

            // The folded element enters the state only here.
            q -= (folded + q) * 913 + Integer.rotateLeft(t, t & 31);
            state = t * t - t * q;
        }

        // High half (rotateLeft(q, 10) - d) ^ state, low half q.
        return (long) (Integer.rotateLeft(q, 10) - d ^ state) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Mixes a and b into one int. s is symmetric in a and b, but a is also used alone, so swapping
     * the arguments can change the result.
     */
    public int mixIntPairInt(int a, int b) {
        int s = b ^ a ^ this.seed;

        // Arithmetic binds tighter than XOR: reverseBytes(s) ^ 0x27bb4429 ^ ((666584105 + a) - s *
        // s).
        int k = Integer.reverseBytes(s) ^ 0x27bb4429 ^ 666584105 + a - s * s;

        int shift = s & 31;
        int m = k + (Integer.rotateLeft(666584105, shift) + ((k | s) ^ k & 0x361));

        // Two bits of highestOneBit(a) ^ s choose a branch; 2 and 3 both take the default.
        int h = (Integer.highestOneBit(a) ^ s) & 3;

        switch (h) {
            case 0:
                k = m - (s * a ^ (s ^ s));
                break;
            case 1:
                k = (m ^ Integer.highestOneBit(666584105)) + ((s | 0x27bb4429) ^ s & 0x28a);
                break;
            default:
                k = m >>> (m & 31) ^ this.seed * 666584105;
                break;
        }

        int offset = k - k;

        m = 666584105 + (s * offset - (this.seed + offset) * 921);

        int mShift = m & 31;
        // The rotation distance is m & 31, and the comparison is signed.
        if (Integer.rotateRight(m, mShift) >= s) {
            s = s - Integer.rotateRight(s, shift) ^ m >> mShift;
        } else {
            offset -= m ^ Integer.reverseBytes(offset) ^ this.seed * offset;
        }

        // Parsed as (rotateLeft(..., 22) - offset) ^ s.
        return Integer.rotateLeft((s >> (this.seed & 31)) + (a + offset), 22) - offset ^ s;
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, together with seedInt. Null s
     * hashes like the empty string.
     */
    public int hashStringInt(String s, int seedInt) {
        int l = seedInt ^ this.seed;
        int bits = Integer.bitCount(l);
        int h = 666583482;
        int k = bits ^ 0x27bb41ba;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // n - 1 - i makes the last character of the capped prefix the first one mixed.
            char ch = s.charAt(n - 1 - i);

            // h is re-derived from k at the start of each character.
            h = k ^ this.seed;
            int t = k ^ k * k - k * l;
            k = t - (h ^ t);

            int mode = (k + k) * 663 & 3;

            switch (mode) {
                case 0:
                    // reverseBytes moves the char into the top bytes; 'A' (0x41) becomes
                    // 0x41000000.
                    l = Integer.reverseBytes(ch) ^ h;
                    break;

                case 1:
                    l += ch ^ k;
                    break;

                case 2:
                    h = l - ch ^ h * h ^ h;
                    break;

                case 3:
                    k = k ^ Integer.bitCount(this.seed) ^ h * h;
                    break;

                default:
                    l = ch * k;
                    break;
            }
        }

        // Parsed as rotateLeft(h, 10) ^ l ^ k.
        return Integer.rotateLeft(h, 10) ^ l ^ k;
    }

    /**
     * Same output shape as countTrimmedKeys: trimmed key plus a hex suffix 0..1f, with counts in
     * first-appearance order and a null key treated as empty. The state here is advanced from seed
     * and position only, so the suffix at each position does not depend on the key text.
     */
    public Map<String, Integer> countKeysWithSpaces(String[] keys) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int i = 666583243;
        int k = bits ^ 0x27bb40cb;

        int rows = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int x = 0; x < rows; x++) {

            String s1 = keys[x];
            if (s1 != null) {
                s1.hashCode();
            }

            k -= Integer.rotateLeft(i, k & 31);
            int tmp = (state ^ ((k | state) ^ k & 0x2e0)) - (k + i - (i - i));

            int y = 4;
            do {
                // Four passes with y = 4, 3, 2, 1, using a signed comparison against i.
                if ((tmp ^ y) > i) {
                    tmp += i;
                } else {
                    i -= tmp + tmp + (Integer.highestOneBit(k) ^ tmp);
                }
            } while (--y > 0);

            i -= (tmp ^ tmp) - (tmp ^ i);
            state = tmp + ((Integer.bitCount(k) ^ i) + (tmp >>> (k & 31)));

            int val = Integer.rotateLeft(i, 13) + k ^ state;
            int lowBits = val & 31;

            String name = keys[x];
            // Trimming removes leading and trailing whitespace before the suffix is added, so "a "
            // and "a" with the same suffix share one count.
            String baseStr = (name == null) ? "" : name.trim();

            String fullKey = baseStr + Integer.toHexString(lowBits);

            Integer prev = out.get(fullKey);
            // The first occurrence stores 1; each repeat adds 1.
            int count = (prev == null) ? 1 : (prev + 1);
            out.put(fullKey, count);
        }

        return out;
    }

    /**
     * Mixes one int with seed through a chain that uses x directly, its bit reverse and its low
     * five bits as a shift distance.
     */
    public int mixSingleIntB(int x) {
        int k = this.seed ^ x;

        int l = 0x27bb42d5 ^ Integer.reverseBytes(k);

        int t = (Integer.reverse(x) ^ k) + (k - x);

        int chk = Integer.rotateLeft(l, k & 31);

        int mix;
        // Rotation is a bijection, so chk is 0 only when l is 0.
        if (chk == 0) {
            mix = k ^ (Integer.reverseBytes(k) ^ t ^ this.seed * t);
        } else {
            mix = k - (Integer.reverseBytes(this.seed) ^ k ^ t * k);
        }

        int idx = 1;
        // The body runs once with idx = 0. Integer.reverse(0) is 0, so the test reduces to t < 15.
        while (idx-- > 0) {
            if ((Integer.reverse(idx) ^ t) < 15) {
                l = (Integer.lowestOneBit(mix) ^ mix) + (Integer.bitCount(this.seed) ^ mix);
            } else {
                t -= this.seed + l - (l + t);
            }
        }

        // Parsed as l ^ ((t * x) ^ (l >> (mix & 31))).
        int folded = l ^ (t * x ^ l >> (mix & 31));
        k = mix ^ Integer.lowestOneBit(t) ^ this.seed * folded;

        int shiftVal = (x & 31);
        // Parsed as k ^ (rotateLeft(t, 17) - ((k << s) ^ (folded - (k >> s)))), where s is x & 31.
        return k ^ Integer.rotateLeft(t, 17) - (k << shiftVal ^ folded - (k >> shiftVal));
    }

    /**
     * Counts the first 32 keys as trimmed key plus a hex suffix 0..1f, like countTrimmedKeys. Here
     * each key's hashCode feeds the state that produces its suffix and every later suffix.
     */
    public Map<String, Integer> countKeysHashed(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 666583647;
        int l = reversed ^ 0x27bb425f;

        int rows = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < rows; i++) {

            String kStr = keys[i];
            int y = (kStr == null) ? 0 : kStr.hashCode();

            int k = state - ((seed | h) ^ h & 0x24c);

            for (int s = 0; s < 4; s++) {
                // Four rounds of k = (k + y) * 435, each wrapping; l absorbs each round.
                k = (k + y) * 435;
                l -= (k + s) * 863;
            }

            int s2 = 4;
            // Four passes, with s2 going 3, 2, 1, 0.
            while (s2-- > 0) {
                h += h + k + (Integer.highestOneBit(l) ^ h);
                k ^= (k ^ s2) - ((l | k) ^ l & 0x1d1);
            }

            int shift = l & 31;
            int rotated = h + Integer.rotateLeft(h, shift);
            int sumKY = k + (rotated ^ y);
            // Parsed as (sumKY & 0x2b2) ^ (sumKY | rotated) ^ ((y + rotated) * 29).
            state = sumKY & 0x2b2 ^ (sumKY | rotated) ^ (y + rotated) * 29;
            h = rotated ^ state ^ Integer.rotateLeft(state, shift);

            int outVal = Integer.rotateLeft(h, 21) + l ^ state;

            String base = (kStr == null) ? "" : kStr.trim();

            // outVal & 31 gives the suffix "0".."1f".
            String key = base + Integer.toHexString(outVal & 31);

            Integer prev = res.get(key);
            int next = (prev == null) ? 1 : prev + 1;
            res.put(key, next);
        }

        return res;
    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty pieces and returns them as
     * an array. The character values do not enter the state, so the cut positions depend only on
     * seed and position.
     */
    public String[] splitHashWordsB(String input) {
        int l = this.seed;
        int m = Integer.bitCount(l);
        int h = 666583649;
        int k = m ^ 0x27bb4261;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            h -= Integer.bitCount(this.seed) ^ k;
            int jj = k + Integer.rotateRight(l, h & 31);
            // Parsed as jj - (l ^ reverse(jj) ^ ((jj + h) * 5)).
            k = jj - (l ^ Integer.reverse(jj) ^ (jj + h) * 5);
            l = k + h;

            cur.append(ch);

            // A cut needs bits 1 and 2 of the digest both clear.
            int cond = (Integer.rotateLeft(h, 16) ^ l ^ k) & 6;

            if (cond == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Folds at most 16 rows and 16 cells per row, skipping null rows, into a long with
     * (rotateLeft(p, 11) ^ state ^ q) in the high half and p in the low half.
     */
    public long hashIntMatrixD(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int p = 666583798;
        int q = reversed ^ 0x27bb42f6;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] line = grid[i];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);

            for (int j = 0; j < cols; j++) {
                int x = grid[i][j];

                q = (q ^ state + q) + ((p | x) ^ p & 0xaa);
                p = (p & 0x242 ^ (p | this.seed)) + (state - this.seed);

                // s is always 0..3, so one of the four numbered cases runs.
                int s = (Integer.reverse(p) ^ state) & 3;

                switch (s) {
                    case 0:
                        p -= Integer.bitCount(x) ^ state ^ Integer.rotateLeft(p, p & 31);
                        break;

                    case 1:
                        // Triples p, with wrapping.
                        p += p + p;
                        break;

                    case 2:
                        state ^= (p + q) * 749 - (state >>> (state & 31));
                        break;

                    case 3:
                        p -= Integer.highestOneBit(q) ^ p;
                        break;

                    default:
                        p ^= (x ^ state) + (q - this.seed);
                        break;
                }

                // Both parts are taken before the loop, so the two subtractions use the p and
                // state of this cell even though q changes between them.
                int[] parts = {Integer.lowestOneBit(q) ^ p, Integer.rotateRight(state, this.seed & 31)};
                for (int r = 0; r < 2; r++) {
                    q -= state - parts[r];
                }

                state += q;
            }
        }

        // The low half is p, masked so it does not sign-extend.
        return (long) (Integer.rotateLeft(p, 11) ^ state ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces.
     * Concatenating the pieces gives the reversed prefix; "abc" yields pieces of "cba", such as
     * ["cb", "a"].
     */
    public List<String> splitHashChunksC(String input) {
        int k = this.seed;
        int h = Integer.reverseBytes(k);
        int q = 666583292;
        int l = h ^ 0x27bb40fc;

        if (input == null) {
            input = "";
        }

        int rows = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < rows; i++) {
            // rows - 1 - i walks the capped prefix backwards.
            char ch = input.charAt(rows - 1 - i);

            int kk = k - l - (Integer.reverseBytes(this.seed) ^ q);
            k -= kk + kk ^ q - this.seed;
            int m = q ^ kk * kk;
            l = kk + (k + ch) - m + (this.seed + k);

            int repeat = 4;
            while (repeat-- > 0) {
                int t = m + (m ^ k);
                m = t + (k * t + (t ^ k));
            }

            q = m + (m - m) + (l - this.seed);

            cur.append(ch);

            // Only bit 0 of (rotateLeft(q, 6) + l) ^ k decides the cut.
            int shouldAppend = (Integer.rotateLeft(q, 6) + l ^ k) & 1;

            if (shouldAppend == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces,
     * returned as an array. The pieces concatenate to the reversed prefix.
     */
    public String[] splitHashWordsC(String input) {
        int h = this.seed;
        int hh = Integer.bitCount(h);
        int m = 666583495;
        int k = hh ^ 0x27bb41c7;

        if (input == null) {
            input = "";
        }

        int l = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < l; i++) {
            // The character at l - 1 - i comes first, so pieces hold text in reverse order.
            char ch = input.charAt(l - 1 - i);

            int t = h ^ k - k;
            int shift = m & 31;
            // Parsed as t ^ ((t >> shift) - (t << shift)).
            h = t ^ (t >> shift) - (t << shift);

            for (int inner = 0; inner < 4; inner++) {
                // Only the lowest set bit of the character enters here; 'a' (97) gives 1 and 'b'
                // (98) gives 2.
                k = (k + h) * 177 ^ (Integer.lowestOneBit(ch) ^ m);
                h -= Integer.rotateRight(k, k & 31) ^ this.seed + m;
            }

            int hShift = h & 31;
            m -= Integer.rotateRight(k, hShift) ^ m * ch;
            int ii = (k ^ k) + (m << hShift);

            int jj;
            // The comparison is signed, so a negative XOR result takes the else branch.
            if ((Integer.lowestOneBit(this.seed) ^ h) >= 25) {
                jj = h >> (m & 31) ^ Integer.rotateRight(h, hShift);
            } else {
                jj = ii + ((this.seed | ii) ^ ii & 0x37c ^ h + h);
            }

            k = jj + (h ^ jj);

            cur.append(ch);

            // A cut needs the low two bits of the digest to be zero.
            if (((Integer.rotateLeft(m, 9) + k ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Mixes one int with seed without loops. x enters through reverseBytes(seed ^ x) and, in mode
     * 1, directly.
     */
    public int mixSingleIntC(int x) {
        int r = Integer.reverseBytes(this.seed ^ x);
        int l = 666584164;
        int k = r ^ 0x27bb4464;
        int rotated = Integer.rotateLeft(666584164, k & 31);
        // Addition binds tighter than &, so this is (rotated + seed) & 3; modes 2 and 3 share the
        // default.
        int mode = rotated + this.seed & 3;

        switch (mode) {
            case 0:
                l = rotated >> (this.seed & 31);
                break;
            case 1:
                k += x ^ 0x27bb4464;
                break;
            default:
                l = (rotated + k) * 305;
                break;
        }

        int first = k + ((k + rotated) * 525 ^ (l + rotated) * 345);
        int second = (first + this.seed) * 825 + (Integer.reverseBytes(this.seed) ^ rotated);
        int third = second + (second - first - this.seed * second);

        // Parsed as (rotateLeft(third, 4) + first) ^ (rotated + (third ^ first)).
        return Integer.rotateLeft(third, 4) + first ^ rotated + (third ^ first);
    }

    /**
     * Reads the first 64 characters from last to first and cuts them where bit 2 of the digest is
     * clear. The pieces are returned as an array in that reversed order.
     */
    public String[] splitHashWordsD(String input) {
        int h = this.seed;
        int mask = Integer.bitCount(h);
        int ii = 666584104;
        int m = mask ^ 0x27bb4428;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // n - 1 - i visits the capped prefix from its end.
            char ch = input.charAt(n - 1 - i);

            // Parsed as (ii >> (h & 31)) & 3.
            int x = ii >> (h & 31) & 3;

            switch (x) {
                case 0:
                    m ^= (m | h) ^ m & 0x3b3;
                    break;
                case 1:
                    m = (ii + ch) * 293;
                    break;
                case 2:
                    m ^= (h + ch) * 281;
                    break;
                default:
                    ii ^= h - ii;
                    break;
            }

            m -= Integer.rotateLeft(h, m & 31);
            // The XOR with h cancels, leaving h as its highest set bit, 0 when h is 0; for
            // example, 0x28 becomes 0x20.
            h ^= Integer.highestOneBit(h) ^ h;
            ii = h << (ii & 31) ^ ((m | ch) ^ m & 0x3cb);

            for (int r = 0; r < 2; r++) {
                if ((Integer.highestOneBit(h) ^ ii) < 5) {
                    m = (m ^ Integer.reverseBytes(ch)) + (ii << (h & 31));
                } else {
                    ii = Integer.rotateRight(ii, h & 31) ^ m * h;
                }
            }

            cur.append(ch);

            // Parsed as ((rotateLeft(ii, 17) - m) ^ h) & 4.
            if (((Integer.rotateLeft(ii, 17) - m ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Copies in into a new LinkedHashMap in its iteration order, renaming each key to prefix + key
     * + hex digest. Values pass through String.valueOf, so null becomes "null". The digest chain
     * runs across entries, so a key's suffix depends on the entries before it. If two new keys
     * coincide, the later value replaces the earlier one. Null in gives an empty map and a null
     * prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(
            Map<String, String> in,
            String prefix
    ) {
        int hh = this.seed;
        int bits = Integer.bitCount(hh);
        int k = 666583423;
        int b1 = bits ^ 0x27bb417f;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf turns a null key into "null", whose hashCode then feeds the state.
            String kk = String.valueOf(en.getKey());

            int hk = kk.hashCode();

            hh = (hh + b1) * 505;
            int shift = hh & 31;
            int a1 = b1 ^ (k >> shift) + k * b1;
            k = hh - this.seed;

            int mode = k * this.seed & 3;

            switch (mode) {
                case 0:
                    k = (hh | hk) ^ hh & 0x209 ^ k;
                    break;
                case 1:
                    a1 += a1 ^ hk ^ Integer.rotateRight(a1, shift);
                    break;
                case 2:
                    k ^= k - hh + (this.seed + k) * 47;
                    break;
                default:
                    a1 = k >>> (a1 & 31);
                    break;
            }

            // The equality test picks between two ways of deriving b1 for the next entry.
            if (k - this.seed == hh) {
                hh = (hh ^ Integer.bitCount(a1)) - (a1 - this.seed);
                b1 = a1 + ((a1 | hh) ^ a1 & 0x1e7);
            } else {
                b1 = a1 + this.seed ^ (k + this.seed) * 67;
            }

            // Integer.toHexString treats the int as unsigned, so the suffix is 1 to 8 lowercase
            // hex digits; -1 gives "ffffffff".
            String mixed = prefix + kk + Integer.toHexString(Integer.rotateLeft(k, 16) + b1 ^ hh);
            String v = String.valueOf(en.getValue());
            // put replaces any earlier value stored under the same new key.
            out.put(mixed, v);
        }

        return out;
    }

    /**
     * Fills 7 counters from up to 64 character positions, each adding a weight of 1..4 to one
     * counter. Null or empty s gives all zeros.
     */
    public int[] histogramCharsBucket7(String s) {
        int i1 = this.seed;
        int k1 = Integer.reverse(i1);
        int m2 = 666583966;
        int m1 = k1 ^ 0x27bb439e;

        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);

        int[] cnt = new int[7];

        for (int idx = 0; idx < len; idx++) {

            s.charAt(len - 1 - idx);

            for (int j = 0; j < 4; j++) {
                // A signed comparison of m2 ^ seed with 16 picks which expression is XORed into
                // m1.
                m1 ^= (m2 ^ this.seed) >= 16 ? this.seed ^ i1 : i1 << (i1 & 31) ^ m2 >> (m1 & 31);
            }

            int j = 2;
            // Two passes, with j = 2 and then j = 1.
            do {
                if (Integer.rotateRight(i1, this.seed & 31) == j) {
                    m1 ^= (m2 + m1) * 917 - (this.seed + m1);
                } else {
                    i1 ^= Integer.reverseBytes(m1) ^ m1;
                }
            } while (--j > 0);

            int t = Integer.rotateLeft(m2, m1 & 31) + (i1 & 0x12c ^ (i1 | i1));
            Integer.bitCount(m1);
            i1 = (m2 + m2) * 945 + t;
            m1 = (this.seed ^ i1) - (Integer.bitCount(m2) ^ i1);
            m2 ^= Integer.rotateLeft(i1, this.seed & 31);

            // Clearing the sign bit keeps the remainder below in 0..6.
            int bkt = (Integer.rotateLeft(m2, 22) + m1 ^ i1) & 0x7fffffff;
            int idx7 = bkt % 7;

            // The weight (m1 & 3) + 1 is 1..4.
            cnt[idx7] = cnt[idx7] + (m1 & 3) + 1;
        }

        return cnt;
    }

    /**
     * Mixes a and b into one int through three conditional rounds and a final fold. a is also used
     * on its own, so swapping the arguments can change the result.
     */
    public int mixIntPairIntB(int a, int b) {
        int state = b ^ a ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 666584004;
        int mix = reversed ^ 0x27bb43c4;
        int r = 3;
        // Three rounds, with r going 2, 1, 0.
        while (r-- > 0) {
            int stateShift = state & 0x1f;
            if (Integer.rotateRight(mix, stateShift) < mix) {
                acc = Integer.rotateRight(state, mix & 0x1f) + (Integer.lowestOneBit(seed) ^ mix);
            } else {
                mix -= Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateRight(mix, stateShift);
            }
        }
        int spread = mix ^ (acc + mix) * 209;
        int folded = spread - (acc ^ acc ^ spread + acc);
        int shift = folded & 0x1f;
        int tail = acc - ((state >> shift) - (a ^ acc));
        // Subtraction binds tighter than the shift, so this is ((tail >> ...) - ((state | state) ^
        // (state & 0x1c8))) << shift. The value is rotated by 19, folded is added and state is
        // XORed last.
        return Integer.rotateLeft((tail >> (tail & 0x1f)) - ((state | state) ^ state & 0x1c8) << shift, 19)
                + folded ^ state;
    }

    /**
     * Returns the index of the item whose post-step digest equals targetHash, or -1. targetHash
     * also seeds state.
     */
    public int indexOfHashMatchB(int[] items, int targetHash) {
        int state = seed ^ targetHash;
        int reversed = Integer.reverseBytes(state);
        int acc = 666584010;
        int mix = reversed ^ 0x27bb43ca;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int t = mix + ((mix ^ mix) + Integer.rotateLeft(mix, seed & 0x1f));
            state += acc + state + (state - t);
            // Two bits of highestOneBit(seed) ^ state pick one of the numbered cases.
            int mode = (Integer.highestOneBit(seed) ^ state) & 3;
            switch (mode) {
                case 0:
                    state += Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.highestOneBit(acc) ^ acc);
                    break;
                case 1:
                    t -= v + state;
                    break;
                case 2:
                    t *= state;
                    t -= acc - acc;
                    break;
                case 3:
                    state -= acc + t - ((state | t) ^ state & 0x279);
                    break;
                default:
                    state -= (state + acc) * 187 + (acc + acc);
                    break;
            }
            for (int r = 0; r < 2; r++) {
                // Inside the loop, acc changes only here, multiplied by 4 per item. After 16 items
                // it has been shifted left 32 bits and is 0 from then on.
                acc += acc;
            }
            // Parsed as (t - (acc + seed)) ^ (seed + acc).
            mix = t - (acc + seed) ^ seed + acc;
            // the last matching index wins
            if ((Integer.rotateLeft(acc, 18) + mix ^ state) == targetHash) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Places up to 32 values into buckets 0..8 of a TreeMap, with lists in input order holding v ^
     * mix. Empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket9(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 666584085;
        int mix = reversed ^ 0x27bb4415;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = mix + ((Integer.bitCount(seed) ^ acc) + Integer.rotateRight(mix, seed & 0x1f));
            int t = base + (((base | base) ^ base & 0x85) + base * acc);
            int r = 3;
            while (r-- > 0) {
                // The product wraps before the signed comparison.
                if (acc * t > acc) {
                    acc -= acc - acc;
                } else {
                    acc ^= state + acc - ((seed | t) ^ t & 0xd6);
                }
            }
            int doubled = acc + acc;
            state -= state * acc + doubled;
            // v enters only through its lowest set bit. Given the earlier values, 6 and 10 (both
            // with lowest bit 2) at the same position pick the same bucket.
            mix = t + (seed + t + (Integer.lowestOneBit(v) ^ acc)) ^ doubled * 225;
            // Masking the sign bit keeps % 9 in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in reading order, over 14 counters, each character adding a
     * weight of 1..4. Null or empty text gives all zeros.
     */
    public int[] histogramCharsBucket14(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 666583973;
        int mix = bits ^ 0x27bb43a5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            state ^= acc >> (state & 0x1f) ^ mix + acc;
            int t = acc + ((acc + seed) * 111 + (state + seed));
            acc = t - Integer.rotateLeft(t, seed & 0x1f);
            mix ^= (mix + seed) * 359 ^ acc << (mix & 0x1f);
            // acc ^ ch differs from ch whenever acc is nonzero, so the else branch runs only when
            // acc is 0.
            if ((acc ^ ch) != ch) {
                acc = ((seed | mix) ^ mix & 0x2ca) - (acc >>> (state & 0x1f));
                mix ^= Integer.reverse(ch) ^ mix ^ ((state | state) ^ state & 0x43);
            } else {
                state ^= mix * acc;
            }
            // Masking the sign bit keeps the bucket in 0..13; the weight is (mix & 3) + 1.
            counts[((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Same contract as prefixMapKeys, with a different digest chain: keys become prefix + key +
     * hex digest in iteration order, values go through String.valueOf, and a repeated new key
     * keeps the last value.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x27bb4299;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : in.entrySet()) {
            String name = String.valueOf(en.getKey());
            int hash = name.hashCode();
            int t = acc - (acc * 666583705 + ((acc | acc) ^ acc & 0x2a2));
            int spread = state + hash * t;
            // Parsed as ((t + (spread - seed)) | 0x27bb4299) ^ 0x81 ^ (spread >>> 25).
            int folded = (t + (spread - seed) | 0x27bb4299) ^ 0x81 ^ spread >>> 25;
            acc = folded ^ folded + 666583705;
            state = spread ^ (0x27bb4299 ^ acc) + (666583705 + spread) * 241;
            // The hex digest is 1 to 8 lowercase digits, since toHexString reads the int as
            // unsigned.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(666583705, 23) - acc ^ state),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per element for at most the first 32 elements. Null gives an empty
     * array.
     */
    public int[] mixIntArrayC(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 666583495;
        int mix = reversed ^ 0x27bb41c7;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = mix - (state ^ mix);
            int t = state - (state + base) * 657;
            // The rotation distance is drawn from t, seed and acc. The element enters through the
            // v * base term.
            int spread = Integer.rotateLeft(base, (t ^ (seed * acc ^ t * seed)) & 0x1f) - v * base ^ base;
            state = acc * 317;
            acc -= (spread + state) * 297 + (Integer.bitCount(acc) ^ acc);
            mix = spread + (acc ^ state);
            // Modes 2 and 3 share the default.
            int mode = (seed + state) * 791 & 3;
            switch (mode) {
                case 0:
                    state ^= Integer.reverse(acc) ^ acc;
                    break;
                case 1:
                    mix -= acc + acc + ((state | acc) ^ state & 0x31);
                    break;
                default:
                    acc += acc + acc;
                    break;
            }
            // Parsed as (rotateLeft(acc, 23) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys: renamed keys in iteration order, values through
     * String.valueOf, and a colliding new key keeps the later value. Null in gives an empty map.
     */
    public Map<String, String> prefixMapKeysC(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 666583587;
        int mix = bits ^ 0x27bb4223;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : in.entrySet()) {
            String name = String.valueOf(en.getKey());
            int hash = name.hashCode();
            acc = (acc + (state * hash ^ mix * hash) + seed) * 637;
            // A signed comparison of the state against the key's hashCode chooses which
            // accumulator is reset.
            if ((Integer.reverseBytes(state) ^ state) <= hash) {
                acc = ((mix | state) ^ mix & 0x3c6) + (mix ^ hash);
                state ^= Integer.rotateLeft(acc, seed & 0x1f) + (Integer.highestOneBit(hash) ^ mix);
            } else {
                mix ^= (state + mix) * 775 ^ seed * acc;
            }
            mix ^= (acc + mix) * 327;
            // The suffix is (rotateLeft(acc, 22) - mix) ^ state in unsigned hex.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 22) - mix ^ state),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text, read from last to first, with value. Null text
     * hashes like the empty string.
     */
    public int hashStringIntC(String text, int value) {
        int state = value ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 666583521;
        int mix = bits ^ 0x27bb41e1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // The last character of the capped prefix is mixed first.
            char ch = text.charAt(n - 1 - i);
            for (int r = 0; r < 2; r++) {
                acc -= mix * ch + (state ^ acc);
                mix -= (acc | mix) ^ acc & 0x14f;
            }
            int doubled = state + state;
            mix ^= mix - ch ^ doubled;
            acc = acc - (doubled * 531 - (acc - ch)) + (mix - seed);
            // Parsed as ((ch | acc) ^ (acc & 0x297)) & 3; mode 3 shares the default.
            int mode = ((ch | acc) ^ acc & 0x297) & 3;
            switch (mode) {
                case 0:
                    acc += (mix + mix) * 81 ^ ((seed | acc) ^ acc & 0xb9);
                    break;
                case 1:
                    state ^= state ^ seed ^ (Integer.highestOneBit(mix) ^ mix);
                    break;
                default:
                    mix -= (acc + state) * 201;
                    break;
            }
        }
        return Integer.rotateLeft(acc, 30) - mix ^ state;
    }

    /**
     * Returns one byte per input byte for at most the first 32, mixed with value and seed. Null
     * data gives an empty array.
     */
    public byte[] mixByteArray(byte[] data, int value) {
        int state = value ^ seed;
        int mix = 0x27bb4402 ^ Integer.bitCount(state);
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // As an int, b is sign-extended: byte -1 becomes -1, so b & 0x1f is 31.
            byte b = data[i];
            int t = (seed + mix) * 891 + (state ^ mix);
            mix -= mix >> (t & 0x1f) ^ Integer.rotateRight(state, b & 0x1f);
            state -= seed + state;
            if ((Integer.lowestOneBit(mix) ^ t) == 11) {
                Integer.reverse(seed);
                state = mix >>> (mix & 0x1f);
            } else {
                mix += (mix >> (seed & 0x1f)) + ((b | t) ^ t & 0x1f8);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 3) - mix ^ state);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most the first 32, using a different chain than
     * mixByteArray.
     */
    public byte[] mixByteArrayB(byte[] data, int value) {
        int state = value ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 666584128;
        int mix = reversed ^ 0x27bb4440;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            acc ^= Integer.rotateRight(acc, seed & 0x1f);
            int t = mix - (seed ^ state) - ((acc << (state & 0x1f)) - state * state);
            // acc < 3 includes every negative acc.
            if (acc < 3) {
                state -= (t + b) * 643;
            }
            mix = (state << (t & 0x1f)) + (b + state) * 701;
            // The byte cast keeps the low 8 bits of (rotateLeft(acc, 23) + mix) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) + mix ^ state);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text in reading order together with value. Null text
     * hashes like the empty string.
     */
    public int hashStringIntD(String text, int value) {
        int state = value ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 666584126;
        int mix = reversed ^ 0x27bb443e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int r = 4;
            while (r-- > 0) {
                // The unsigned shift result is then compared signed with mix.
                if (state >>> (state & 0x1f) <= mix) {
                    mix += Integer.lowestOneBit(seed) ^ state;
                } else {
                    acc = acc * mix + Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            for (int j = 0; j < 2; j++) {
                state -= mix ^ state;
                acc = mix + j;
            }
            int t = state - ((acc >> (seed & 0x1f)) - (acc - ch));
            // Folds t with a rotated copy of itself by seed & 0x1f.
            state = t ^ Integer.rotateRight(t, seed & 0x1f);
            acc += acc + mix - ((state | mix) ^ state & 0x186);
        }
        // Parsed as (rotateLeft(acc, 1) - mix) ^ state.
        return Integer.rotateLeft(acc, 1) - mix ^ state;
    }

    /**
     * Returns running totals like cumulativeHashLongs: xx[i] is minus the sum of the packed longs
     * of steps 0..i. Null input gives an empty array.
     */
    public long[] cumulativeHashLongsB(int[] values) {
        int p = this.seed;
        int q = Integer.bitCount(p);
        int t = 666583294;
        int r = q ^ 0x27bb40fe;

        int zz;
        if (values == null) {
            zz = 0;
        } else {
            zz = Math.min(values.length, 32);
        }
        long[] xx = new long[zz];

        long a = 0L;

        for (int i = 0; i < zz; i++) {

            int v = values[i];

            int s = p + ((r + v) * 747 ^ r * t);
            // Parsed as s - (t - s - (t >>> (r & 31))).
            int u = s - (t - s - (t >>> (r & 31)));

            for (int j = 0; j < 3; j++) {
                // The rotation distance is u's own low five bits.
                if (Integer.rotateRight(u, u & 31) > u) {
                    r ^= r + t;
                } else {
                    u += r - j;
                }
            }

            t -= (this.seed ^ u) - ((r | t) ^ r & 0x1f);
            p = u ^ Integer.rotateRight(t, v & 31);

            // High half (rotateLeft(t, 4) ^ p ^ r), low half t as unsigned; each step's packed
            // value is subtracted from the total.
            a -= (long) (Integer.rotateLeft(t, 4) ^ p ^ r) << 32 ^ t & 0xffffffffL;
            xx[i] = a;
        }

        return xx;
    }

    /**
     * Mixes x with seed after first passing x through HashMixer5.mixInt.
     */
    public int mixSingleIntD(int x) {
        // A new HashMixer5 is created on each call, and its result feeds every later step.
        int hasher = new HashMixer5().mixInt(x);
        int z = this.seed ^ hasher;
        int bits = Integer.bitCount(z);
        int y = bits ^ 0x27bb4149;

        // Parsed as (z >> (z & 31)) < hasher.
        if (z >> (z & 31) < hasher) {
            int t = z + (((y | y) ^ y & 0x31) - ((this.seed | y) ^ y & 0x3dd));
            z = t - (t ^ hasher);
        } else {
            y -= (666583369 << (this.seed & 31)) - bits;
        }

        int base = y - (y - z);
        int folded = base - (Integer.bitCount(base) ^ base);
        int zero = folded - folded;
        int tail = zero - Integer.rotateRight(zero, this.seed & 31);

        // Parsed as (rotateLeft(666583369 + (hasher + folded) * 45, 4) + folded) ^ tail.
        return Integer.rotateLeft(666583369 + (hasher + folded) * 45, 4) + folded ^ tail;
    }

    /**
     * Maps each of the first 64 characters to one character chosen by the running state. Null text
     * gives an empty string.
     */
    public String encodeHashString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 666584220;
        int mix = reversed ^ 0x27bb449c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = state + ((mix >> (seed & 0x1f)) - (mix + mix) * 289);
            int u = acc + (acc + ch);
            int r = 3;
            while (r-- > 0) {
                u -= (Integer.reverseBytes(ch) ^ u) + (Integer.lowestOneBit(seed) ^ mix);
                int w = seed ^ u;
                t = t ^ Integer.reverseBytes(u) ^ w;
            }
            int diff = t - u;
            state = diff + (mix * diff - (mix + u) * 625);
            acc = u ^ (mix * state ^ mix - u);
            // each output character lies in the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x3f) + 32));
        }
        // The output length equals min(text.length(), 64). A masked value of 1 becomes '!' (33)
        // and 33 becomes 'A' (65).
        return builder.toString();
    }

    /**
     * Same contract as mixDoubleArrayA: each of the first 32 values is multiplied by a factor of
     * 1..128 and divided by |mix| + 1, with only the low 32 bits of each bit pattern entering the
     * state.
     */
    public double[] mixDoubleArrayC(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 666584106;
        int mix = reversed ^ 0x27bb442a;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps the low 32 bits of the IEEE 754 pattern.
            int v = (int) Double.doubleToLongBits(values[i]);
            state = Integer.bitCount(state) ^ mix ^ mix - v;
            mix = seed + acc;
            int r = 1;
            while (r-- > 0) {
                mix += mix + state ^ acc + v;
                state ^= Integer.rotateLeft(mix, state & 0x1f) + ((mix | acc) ^ mix & 0x204);
            }
            int shift = mix & 0x1f;
            Integer.rotateLeft(mix, shift);
            Integer.rotateRight(mix, shift);
            acc = (state << (state & 0x1f)) - (seed + state) * 665;
            // The divisor converts mix to double before taking the absolute value, so it is at
            // least 1 and cannot overflow.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the item whose post-step digest equals targetHash, or -1. Here items
     * enter only through the branch test below.
     */
    public int indexOfHashMatchC(int[] items, int targetHash) {
        int state = seed ^ targetHash;
        int reversed = Integer.reverse(state);
        int acc = 666583554;
        int mix = reversed ^ 0x27bb4202;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // The subtraction wraps before the signed comparison with 22.
            if (acc - items[i] < 22) {
                state -= state + state ^ mix - mix;
                acc -= (mix + mix) * 729 - (state + mix);
            } else {
                acc += ((acc | mix) ^ acc & 0x2bd) + seed * mix;
            }
            int t = state ^ seed + acc - acc * acc;
            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            int folded = Integer.rotateRight(t, shift) ^ rotated;
            state = folded ^ folded << (acc & 0x1f);
            int r = 4;
            do {
                // The test holds only when reverse(state) is 0, that is, when state is 0.
                if ((Integer.reverse(state) ^ state) == state) {
                    state += (mix + state) * 213 ^ Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    state -= acc + mix - (seed ^ mix);
                }
            } while (--r > 0);
            mix ^= (Integer.bitCount(acc) ^ acc) + (acc + mix);
            // the last matching index wins
            if ((Integer.rotateLeft(acc, 22) + mix ^ state) == targetHash) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns one mixed int per element for at most the first 32 elements. Null gives an empty
     * array.
     */
    public int[] mixIntArrayD(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 666583505;
        int mix = bits ^ 0x27bb41d1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc -= (acc + v) * 701;
            int rotated = Integer.rotateRight(state, mix & 0x1f);
            int base = mix + (rotated - ((acc | seed) ^ acc & 0x2b0));
            int t = state ^ (state << (seed & 0x1f)) - (base + v) * 391;
            mix = base + ((t & 0x213 ^ (t | base)) + (Integer.lowestOneBit(acc) ^ base));
            state = Integer.rotateRight(acc, seed & 0x1f);
            // The product wraps and is compared signed with v.
            if ((acc + v) * 825 >= v) {
                int u = (mix >> (state & 0x1f)) - (seed + acc);
                state = u + (acc + u) * 527;
            } else {
                acc -= acc - seed;
            }
            int r = 3;
            while (r-- > 0) {
                int joined = acc | state;
                // Parsed as ((acc & 0x271) ^ joined) >= r, with r going 2, 1, 0.
                if ((acc & 0x271 ^ joined) >= r) {
                    acc -= (joined ^ acc & 0x320) - Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    mix = (mix ^ Integer.lowestOneBit(seed)) - (acc + acc);
                }
            }
            // Parsed as rotateLeft(acc, 20) ^ state ^ mix.
            out[i] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 8 counters, each character
     * adding a weight of 1..4. Null or empty text gives all zeros.
     */
    public int[] histogramCharsBucket8(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 666583339;
        int mix = bits ^ 0x27bb412b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Parsed as ((state | ch) ^ (state & 0x1fc)) & 3, so mode 3 takes the default.
            int mode = ((state | ch) ^ state & 0x1fc) & 3;
            switch (mode) {
                case 0:
                    state = (state + seed) * 61;
                    break;
                case 1:
                    acc += Integer.rotateRight(state, state & 0x1f) ^ (state + mix) * 413;
                    break;
                case 2:
                    state = ((mix | acc) ^ mix & 0x76) - mix * mix;
                    break;
                default:
                    mix ^= acc + ch;
                    break;
            }
            int t = mix + ((acc | state) ^ acc & 0xa8 ^ (mix ^ mix));
            acc = acc + ch ^ (Integer.highestOneBit(ch) ^ t);
            mix = t ^ (Integer.reverseBytes(t) ^ state);
            state = state - (acc * mix ^ mix + acc) + (mix - seed) ^ mix;
            // On a non-negative value, % 8 equals the low three bits, so the bucket is 0..7.
            counts[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }
}
