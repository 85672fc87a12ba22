/*
 * Turns ints, longs, strings, int matrices and string maps into scrambled ints, longs, strings,
 * sorted arrays, split pieces, buckets or rekeyed maps. Each method starts its own local
 * accumulators from the seed field and fixed constants, walks a capped prefix of its input (32
 * array items, 64 chars, or a 16 by 16 matrix corner), and folds each item in with shifts,
 * rotates, xors and multiplies. Methods share no state beyond reading seed, so they can be called
 * in any order, but changing seed changes every later result. Null inputs are treated as empty,
 * and many long results put a mixed word in the high 32 bits over one accumulator's unsigned low
 * 32 bits.
 */
package app.hash15;

import app.hash48.ChecksumMixer2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    /**
     * Read at the start of every method, both to start local accumulators and as a shift or xor
     * operand. It is public and mutable and no method here writes it, so changing it between calls
     * changes all later results.
     */
    public int seed = 129968;
    /**
     * Set once by the constructor; the rehashKeys parameter of the same name shadows it inside
     * that method.
     */
    public final long salt;

    public HashMixer9() {
        salt = 335214485L;
    }

    /**
     * Returns an array of min(length, 32) mixed ints, or an empty array for null input. Three
     * accumulators start from seed and fixed constants and carry across iterations, so each output
     * word also reflects its position in the sequence.
     */
    public int[] scrambleInts(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 335214567;
        int aux = reversed ^ 0x13faf7e7;

        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            for (int round = 0; round < 3; round++) {
                // Masking to the low five bits keeps the shift count in 0 to 31, which is how Java
                // already reduces int shift counts; for example acc = 37 gives shift 5.
                int shift = acc & 0x1f;
                acc += (aux >>> shift) + Integer.rotateLeft(state, shift);
            }

            int count = 3;
            // The do-while runs three times with count 3, 2, 1, so the left shift of state uses
            // those amounts in turn.
            do {
                acc -= aux;
                aux ^= (state << (count & 0x1f)) - aux * acc;
            } while (--count > 0);

            int mixed = (aux ^ acc) - (acc + state);
            // mixed was taken from the old state just above, so the next two lines combine the new
            // state with a value still derived from the previous one.
            state += (Integer.highestOneBit(seed) ^ state) - (aux >>> (state & 0x1f));
            acc = Integer.rotateLeft(state, mixed & 0x1f) + (seed + aux) ^ mixed;
            // Subtraction binds tighter than xor, so this is ((rotl(acc, 4) - aux) ^ state).
            out[i] = Integer.rotateLeft(acc, 4) - aux ^ state;
        }
        return out;
    }

    /**
     * Digests up to a 16 by 16 corner of a possibly jagged matrix into one long, row by row and
     * left to right. A null matrix or a null row contributes nothing, and short rows contribute
     * only their own cells.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 335215383;
        int aux = swapped ^ 0x13fafb17;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                for (int k = 0; k < 3; k++) {
                    // The comparison is signed and acc << shift may overflow into the sign bit, so
                    // the branch depends on the full bit pattern rather than on magnitude.
                    if (acc << (aux & 0x1f) >= aux) {
                        aux -= (aux + acc) * 19 - (acc + acc);
                    } else {
                        aux ^= (aux | aux) ^ aux & 0x10f ^ Integer.rotateLeft(acc, seed & 0x1f);
                    }
                }

                // Three views of the cell, each combined with the accumulators, drive three rounds
                // of state folding; only the low five bits of each part are used, as a rotate
                // distance.
                int[] parts = {aux - v, acc ^ v, aux >>> (acc & 0x1f)};
                for (int k = 0; k < 3; k++) {
                    int rev = Integer.reverse(aux) ^ state;
                    state ^= Integer.rotateRight(acc, parts[k] & 0x1f) ^ rev;
                }

                state ^= (aux + state) * 893 + (seed ^ state);
                acc += state * state;
                aux = aux + (v + aux) ^ acc;
            }
        }

        // Packs the result: the high 32 bits are the mixed word, and the low 32 bits are acc read
        // as unsigned, because acc is widened to long and masked with 0xffffffffL. For example acc
        // = -1 gives low word 0xffffffff with no sign extension into the high half.
        return (long) (Integer.rotateLeft(acc, 2) + aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests up to the first 32 longs into one long; null or empty input returns the packed
     * starting accumulators.
     */
    public long digestLongs(long[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 335214665;
        int aux = bits ^ 0x13faf849;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long l = a[i];
            // Folds each long to an int by xoring its halves: l = 0x0000000100000002 gives 1 ^ 2 =
            // 3, so longs whose halves xor to the same value fold alike.
            int folded = (int) (l ^ l >>> 32);

            aux = (aux ^ (Integer.rotateRight(aux, aux & 0x1f) ^ ((acc | state) ^ acc & 0x1d0))) + (acc << (acc & 0x1f));
            int t = acc ^ (acc ^ acc);
            acc = t ^ (aux << (t & 0x1f)) - t * state;

            int remaining = 1;
            // Runs exactly once, with remaining already decremented to 0 inside the body, so the
            // test compares state against aux.
            while (remaining-- > 0) {
                if (state + remaining <= aux) {
                    aux ^= (aux + folded) * 679 + (state >>> (folded & 0x1f));
                } else {
                    acc -= (state | acc) ^ state & 0x36c;
                }
            }

            state = aux - aux;
        }

        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed into another int; the result is a fixed function of x and seed.
     */
    public int mixInt(int x) {
        int v = x ^ seed;
        int h = Integer.reverse(v) ^ 0x13faf8e5;
        Integer.rotateLeft(335214821, 5);

        for (int i = 0; i < 4; i++) {
            // Four rounds feed seed back into h, and h's low five bits then pick the rotate
            // distance used below.
            h ^= h - seed;
        }

        int t = 335214821 + (v ^ 0x13faf8e5);
        int shift = h & 0x1f;
        int rotated = Integer.rotateRight(t, shift);
        int u = t ^ (Integer.rotateRight(v, shift) ^ rotated);
        int w = h - (v - h);
        int z = w ^ (seed ^ u ^ (Integer.reverseBytes(u) ^ w));
        // Parses as (v - 2w) ^ (rotl(u, 6) - z), because + and - bind tighter than ^.
        return v - (w + w) ^ Integer.rotateLeft(u, 6) - z;
    }

    /**
     * Scans up to 32 entries, updating a running mix for each one. It returns the index of the
     * last entry whose mix equals needleHash, or -1 when none matches or the array is null or
     * empty. Because the mix carries from entry to entry, a match at i depends on every earlier
     * entry as well as on haystack[i].
     */
    public int findHashIndex(int[] haystack, int needleHash) {
        int key = seed ^ needleHash;
        int bits = Integer.bitCount(key);
        int acc = 335215417;
        int aux = bits ^ 0x13fafb39;

        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            Integer.rotateRight(acc, aux & 0x1f);
            Integer.reverse(key);

            for (int j = 0; j < 4; j++) {
                acc ^= ((seed | aux) ^ aux & 0x15c) - (key - acc);
            }
            // acc * v can overflow, so this signed comparison does not simply test whether acc is
            // at least 1; with v = 0 it is 0 >= 0 and the first branch runs.
            if (acc * v >= v) {
                aux = aux + ((acc ^ key) + (key << (key & 0x1f))) ^ Integer.highestOneBit(v);
            } else {
                key -= (key >>> (key & 0x1f)) + (key + acc);
            }

            int t = aux + ((Integer.highestOneBit(acc) ^ key) + (v + aux));
            int u = (acc + t) * 449 + (acc & 0x2ac ^ (acc | t));
            aux = u - t;
            acc = (Integer.highestOneBit(key) ^ key) + Integer.rotateLeft(aux, key & 0x1f) ^ u;

            // Later matches overwrite idx, so the last matching position is reported rather than
            // the first.
            if ((Integer.rotateLeft(acc, 20) ^ key ^ aux) == needleHash) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Uses the same row and column caps as digestMatrix, but walks each row right to left; the
     * result is packed like the other long digests.
     */
    public long digestMatrixReversed(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 335214861;
        int aux = reversed ^ 0x13faf90d;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Mirrors the column index: with cols = 3, j = 0, 1, 2 read indices 2, 1, 0.
                int idx = (cols - 1) - j;
                int v = m[i][idx];

                int base = seed;
                int t = acc + (Integer.rotateRight(acc, base & 0x1f) ^ acc << (base & 0x1f));

                for (int k = 0; k < 2; k++) {
                    // The condition uses only seed, state and t, none of which change inside this
                    // loop, so both passes take the same branch while aux keeps changing.
                    if (seed + state == t) {
                        aux = (aux + t) * 427;
                    } else {
                        aux ^= t;
                    }
                }

                int d = t - Integer.rotateLeft(state, v & 0x1f);
                acc = d + (d + aux) * 777;
                state = Integer.rotateRight(state, seed & 0x1f) ^ (Integer.highestOneBit(acc) ^ acc);
                aux ^= aux + acc;
                Integer.rotateLeft(state, state & 0x1f);

                for (int k = 0; k < 4; k++) {
                    state ^= state + state - (acc << (seed & 0x1f));
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 4) + aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys join the salt, the original key and a hex tag from a running
     * mix, with values turned into strings. The output is a LinkedHashMap that keeps the source
     * map's iteration order. A null map gives an empty map, and a null salt is treated as empty.
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String salt) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 335214909;
        int aux = bits ^ 0x13faf93d;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of failing, and its
            // hashCode then feeds the branch test below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int g = state + ((aux << (seed & 0x1f)) - (Integer.lowestOneBit(aux) ^ acc));
            int t = aux + (g + aux);
            aux = t + t ^ acc << (t & 0x1f);

            // Rotating aux and keeping the low two bits picks one of four cases, 0 to 3; the
            // default label handles 3.
            int branch = Integer.rotateLeft(aux, g & 0x1f) & 3;
            switch (branch) {
                case 0:
                    g = Integer.bitCount(g) ^ acc;
                    break;
                case 1:
                    int base = seed;
                    g -= (aux + base) * 863 + (base + g) * 213;
                    break;
                case 2:
                    acc = seed ^ aux;
                    break;
                default:
                    aux = (g + acc) * 107 - (g - acc);
                    break;
            }

            int mix;
            // Signed comparison of a possibly overflowed difference against the key's hash code,
            // so the key's hash helps choose which branch mixes in next.
            if (g - acc >= h) {
                aux = seed ^ g;
                mix = (g | g) ^ g & 0x2ff;
            } else {
                mix = (acc ^ acc) - (acc - acc);
            }

            state = g - mix + (aux >> (acc & 0x1f));
            acc ^= Integer.rotateRight(aux, h & 0x1f) ^ state - seed;

            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // so -1 becomes ffffffff and 255 becomes ff. If two entries produce the same new key,
            // put keeps the later value, and a null value becomes the string "null".
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(acc, 19) + aux ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes two ints with seed. Since d - d cancels before the xor with t, u equals t, so the
     * result depends on a and b only through a ^ b and mixPair(a, b) equals mixPair(b, a).
     */
    public int mixPair(int a, int b) {
        int v = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(v);
        int acc = 335214791;
        int aux = swapped ^ 0x13faf8c7;

        int t = aux + (Integer.highestOneBit(aux) ^ v);
        int d = v - a;
        int u = d - d ^ t;
        int w = v + seed * u;

        int count = 2;
        // Two rounds, with count 2 then 1; each round updates acc before w, so w always sees the
        // freshly mixed acc.
        do {
            acc ^= (Integer.reverse(acc) ^ w) + (u ^ acc);
            w ^= u - acc;
        } while (--count > 0);

        int z = w + (acc - seed - acc * acc);
        return z ^ Integer.rotateLeft(acc - (z - u), 11) - u;
    }

    /**
     * Works like findHashIndex: a running mix over up to 32 values that returns the last index
     * whose mix equals targetSeed, or -1.
     */
    public int findSeedIndex(int[] values, int targetSeed) {
        int key = seed ^ targetSeed;
        int swapped = Integer.reverseBytes(key);
        int acc = 335215173;
        int aux = swapped ^ 0x13fafa45;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int g = acc - (acc - aux ^ (Integer.reverse(aux) ^ acc)) - (Integer.reverse(key) ^ aux);
            int s = key ^ (seed + key) * 619;
            // A one-pass loop, so s and aux are each updated exactly once per value, and s uses
            // aux before aux changes.
            for (int k = 0; k < 1; k++) {
                s ^= (s ^ aux) - (s >> (aux & 0x1f));
                aux ^= g ^ aux;
            }
            key = (g << (aux & 0x1f)) - (s ^ v);
            acc = (key | aux) ^ key & 0x7d;
            if ((Integer.rotateLeft(acc, 25) ^ key ^ aux) == targetSeed) idx = i;
        }
        return idx;
    }

    /**
     * Produces running totals: out[i] is the long sum of the packed per-item words for items 0
     * through i, so per-item words 5 and 7 give {5, 12}. The sum wraps silently on long overflow;
     * the length is min(length, 32), and null gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 335215150;
        int aux = bits ^ 0x13fafa2e;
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

            int t = state + (state + state ^ (seed + state) * 505);
            state = t ^ (t >> (acc & 0x1f)) + (aux + v) * 143;
            acc += Integer.bitCount(v) ^ aux;

            // Four rounds that alternately rebuild acc from state and aux, then shift aux right by
            // seed's low five bits; the arithmetic shift keeps aux's sign.
            for (int k = 0; k < 4; k++) {
                acc = state - aux - (acc + aux);
                int base = seed;
                aux = (aux >> (base & 0x1f)) + ((base | acc) ^ acc & 0x226);
            }

            for (int k = 0; k < 3; k++) {
                acc += aux >>> (seed & 0x1f);
                aux += ((state | aux) ^ state & 0x2b1) - state * k;
            }

            // The per-item word is packed like the long digests, with the mix in the high half and
            // acc unsigned in the low half, before it is added to total.
            total += (long) (Integer.rotateLeft(acc, 26) - aux ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Another 16 by 16 matrix digest, read left to right, in which two bits of state ^ acc choose
     * one of three updates per cell.
     */
    public long digestMatrixMixed(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 335214713;
        int aux = bits ^ 0x13faf879;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                state -= (aux >>> (seed & 0x1f)) - (Integer.reverseBytes(acc) ^ acc);

                // Values 0 and 1 have their own cases, and 2 and 3 both fall to the default.
                switch ((state ^ acc) & 3) {
                    case 0:
                        aux -= (acc << (acc & 0x1f)) - Integer.rotateLeft(aux, aux & 0x1f);
                        break;
                    case 1:
                        state = (Integer.lowestOneBit(v) ^ state) + (Integer.highestOneBit(state) ^ aux);
                        break;
                    default:
                        acc ^= Integer.rotateRight(aux, seed & 0x1f);
                        break;
                }
                aux *= state;
                for (int k = 0; k < 2; k++) {
                    acc += state * v ^ acc * acc;
                    aux = aux >>> (seed & 0x1f) ^ (acc + acc) * 423;
                }

                acc -= Integer.rotateRight(state, v & 0x1f) + (seed ^ state);
            }
        }

        return (long) (Integer.rotateLeft(acc, 4) - aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) mixed ints, one per input item, with acc and aux carried across
     * items; null gives an empty array.
     */
    public int[] transformInts(int[] data) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 335215469;
        int aux = swapped ^ 0x13fafb6d;

        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = (acc | v) ^ acc & 0xe5;

            // Integer.lowestOneBit keeps only the lowest set bit of v (12 gives 4 and 0 gives 0)
            // before the xor with acc picks a case; 2 and 3 both fall to the default.
            switch ((Integer.lowestOneBit(v) ^ acc) & 3) {
                case 0:
                    acc += t + t;
                    break;
                case 1:
                    aux ^= acc * v;
                    break;
                default:
                    aux -= t ^ Integer.bitCount(seed);
                    break;
            }

            int base = seed;
            int e = (aux | base) ^ aux & 0x198;
            int shift = e & 0x1f;
            // The shift count is e's own low five bits, so e is mixed with shifted copies of
            // itself; with shift 0 both copies equal e, their xor is 0, and f = e.
            int f = e - (e >> shift ^ e << shift);
            aux += Integer.rotateRight(acc, base & 0x1f) - v * f;
            out[i] = Integer.rotateLeft(acc, 29) ^ f ^ aux;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each offset by a small positive amount, then xors
     * the gcd with a mixed int. Casting to long before Math.abs keeps Integer.MIN_VALUE positive
     * at 2147483648, and the +1 keeps both operands at least 1, so the loop starts on nonzero
     * values and ends.
     */
    public long mixGcd(int a, int b) {
        int v = a ^ b ^ seed;
        int t = (Integer.reverseBytes(v) ^ 0x13faf94c) - ((v | 0x13faf94c) ^ v & 0x42);
        int u = v >>> (t & 0x1f) ^ 0x13faf94c;

        for (int i = 0; i < 2; i++) {
            int w = u - t * a;
            u = w - (w + t);
        }

        // Euclid's algorithm on the adjusted magnitudes
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        // y adds a fixed 77 to |b|, while x adds 1 to 256 taken from u's low byte.
        long y = Math.abs((long) b) + 76 + 1L;
        // Each pass turns (x, y) into (y, x mod y) and returns when the new x is 0. For x = 12 and
        // y = 8 the pairs go (8, 4), then (4, 0), and prev = 4, the gcd, is returned.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is widened to long with sign extension, so a negative mix sets all
                // 32 high bits of the result.
                return prev ^ (u ^ Integer.rotateLeft(335214924, 18) - t);
            }
            y = prev % x;
        }
    }

    /**
     * Returns one char for each of the first 64 chars of input, read in reverse; null is treated
     * as empty and gives an empty string.
     */
    public String scrambleString(String input) {
        int accumulator = seed;
        Integer.reverse(accumulator);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int j = 335215057;
        for (int k = 0; k < n; k++) {
            // Reads the first n chars backwards, not the last n: for "abc" the order is c, b, a,
            // and for a 70-char input it is chars 63 down to 0.
            char char1 = input.charAt(n - 1 - k);
            int shifted = accumulator >> (j & 0x1f);
            for (int r = 0; r < 2; r++) {
                accumulator = j - accumulator;
            }
            int base = seed;
            int t = shifted - (j ^ base);
            j -= t;
            // Shift binds tighter than &, so this is (j << (char1 & 31)) & 3, a case from 0 to 3
            // that depends on the character's low five bits.
            int branching = j << (char1 & 0x1f) & 3;
            switch (branching) {
                case 0:
                    j = t << (t & 0x1f);
                    break;
                case 1:
                    accumulator ^= (base + j) * 881;
                    break;
                case 2:
                    t += j >> (accumulator & 0x1f) ^ j >> (j & 0x1f);
                    break;
                case 3:
                    j -= Integer.rotateRight(accumulator, t & 0x1f);
                    break;
                default:
                    j += Integer.rotateRight(t, base & 0x1f) - Integer.rotateRight(accumulator, t & 0x1f);
                    break;
            }
            // Masking to six bits gives 0 to 63, and adding 32 maps that onto the printable ASCII
            // range from space to underscore; a masked value of 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(j, 31) + t ^ accumulator) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running totals again, but each packed per-item word is subtracted, so out[i] equals minus
     * the sum of the first i+1 words, wrapping on long overflow.
     */
    public long[] cumulativeDiffs(int[] ints) {
        int state = seed;
        Integer.reverseBytes(state);
        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        long[] out = new long[n];
        int acc = 335214515;
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int g = state + state;
            int t = g * 583;
            for (int j = 0; j < 3; j++) {
                // Rotate, then signed compare: any rotation with the top bit set is negative and
                // so also passes the <= 4 test.
                if (Integer.rotateLeft(t, seed & 0x1f) <= 4) {
                    acc += g * 927;
                } else {
                    t ^= (state << (t & 0x1f)) - Integer.rotateLeft(t, state & 0x1f);
                }
            }
            int u = t + state;
            int base = seed;
            // A signed comparison against the input value decides whether state and acc are
            // remixed or state only absorbs v.
            if (((acc | base) ^ acc & 0x3a0) < v) {
                state = (state | acc) ^ acc & 0x2b8 ^ (acc + u) * 155;
                acc -= acc - acc ^ ((state | u) ^ state & 0x4b);
            } else {
                state -= v ^ state;
            }
            int w = Integer.reverse(base) ^ state ^ u;
            total -= (long) (state ^ Integer.rotateLeft(acc, 27) - w) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Follows the same Euclid pattern as mixGcd, but both offsets come from mixed values, w for a
     * and z for b, each adding 1 to 256.
     */
    public long mixGcdPair(int a, int b) {
        int value = a ^ b ^ seed;
        int reversed = Integer.reverse(value);
        int acc = 335214919;
        int aux = reversed ^ 0x13faf947;
        int base = seed;
        int t = value ^ 335214919 - base;
        int u = t - (2618866 - (aux ^ t));
        int w = u ^ (base ^ u) + (335214919 + aux);

        // bitCount(aux) ^ aux masked to two bits gives 0 to 3, so one of the four numbered cases
        // always runs.
        int branch = (Integer.bitCount(aux) ^ aux) & 3;
        switch (branch) {
            case 0:
                acc = 335214919 * aux + (seed ^ w);
                break;
            case 1:
                w = w * aux ^ (aux + aux) * 139;
                break;
            case 2:
                aux = aux * 335214919 + (Integer.lowestOneBit(seed) ^ 0x13faf947);
                break;
            case 3:
                w ^= 335214849 ^ (w + aux);
                break;
            default:
                w ^= (Integer.highestOneBit(335214919) ^ aux) ^ (w << (a & 0x1f));
                break;
        }

        int shift = w & 0x1f;
        int z = acc + ((acc + acc) * 991 ^ w << shift);
        for (int i = 0; i < 2; i++) {
            // Signed comparison with the loop counter; (z + z) * 557 may overflow and go negative,
            // which also takes the first branch.
            if ((z + z) * 557 <= i) {
                z ^= z * w + (w - aux);
            } else {
                aux += Integer.rotateLeft(w, shift) ^ (w ^ i);
            }
        }

        // Euclid's algorithm on the adjusted magnitudes
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(z, 31) - aux);
            }
            y = prev % x;
        }
    }

    /**
     * Puts each of up to 32 mixed values into one of five buckets keyed 0 to 4. The LinkedHashMap
     * lists buckets in order of first use, each list keeps input order, and only buckets that
     * receive something appear. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ints) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int j = 335214949;
        int aux5 = reversed ^ 0x13faf965;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int k = 0; k < n; k++) {
            int v = ints[k];

            int base = seed;
            int t = aux5 - aux5 * base;
            int u = t + (j - t - (t >>> (base & 0x1f)));

            int remaining = 1;
            // Runs once with remaining already 0 inside, so reverseBytes(remaining) is 0 and the
            // test reduces to j < acc.
            while (remaining-- > 0) {
                if ((Integer.reverseBytes(remaining) ^ j) < acc) {
                    j -= u;
                } else {
                    j -= Integer.lowestOneBit(u) ^ acc;
                }
            }

            j += (j | v) ^ j & 0xd5 ^ u - j;
            aux5 = u - (u - u);
            for (int i3 = 0; i3 < 3; i3++) {
                aux5 = Integer.rotateRight(j, aux5 & 0x1f) - (seed ^ acc);
            }
            acc -= j - v - (Integer.reverseBytes(acc) ^ aux5);

            // Clearing the sign bit before % keeps the bucket non-negative: a word of -7 becomes
            // 2147483641, and 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(j, 12) ^ acc ^ aux5) & 0x7fffffff) % 5;

            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // The stored element is v ^ aux5, not the input value itself.
            bucketList.add(Integer.valueOf(v ^ aux5));
        }

        return map;
    }

    /**
     * Digests up to the first 32 longs, read last to first, each folded to an int by xoring its
     * halves; here the packed low word comes from j rather than acc.
     */
    public long digestLongsBlend(long[] a) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int j = 335215422;
        int aux = bits ^ 0x13fafb3e;

        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }

        for (int i = 0; i < n; i++) {
            long l = a[n - 1 - i];
            int v = (int) (l ^ l >>> 32);

            int k = aux ^ acc - seed;

            // Only when j - k exactly equals the folded value does j advance; otherwise acc is
            // rebuilt from j and k.
            if (j - k == v) {
                j += Integer.reverseBytes(k) ^ acc;
                k -= Integer.bitCount(seed) ^ j ^ (seed + k) * 55;
            } else {
                acc = (j | k) ^ j & 0x37a;
            }

            acc = (acc ^ (acc + acc) * 399 + acc * k) + (j - v + (Integer.reverse(seed) ^ k));
            aux = k + ((Integer.lowestOneBit(v) ^ j) + (j - acc));
        }

        return (long) (Integer.rotateLeft(j, 1) ^ acc ^ aux) << 32 ^ j & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed; unlike mixPair, the first branch ors a in directly, so a and b are
     * not interchangeable.
     */
    public int mixTwo(int a, int b) {
        int v = b ^ a ^ seed;
        int t = Integer.bitCount(v) ^ 0x13fafb5f ^ Integer.rotateLeft(v, 31);
        int u = 335215455 - (v + v) * 573;

        int left;
        int right;
        // Under wrapping arithmetic u + v != v is the same as u != 0, so the else branch runs only
        // when u is zero.
        if (u + v != v) {
            left = (a | v) ^ v & 0x199;
            right = v * u;
        } else {
            left = (seed | u) ^ u & 0x125;
            right = t * 277;
        }

        int h = left ^ right;
        return h ^ Integer.rotateLeft(t * u ^ u, 23) + (t + (h + h) * 551);
    }

    /**
     * Running sums of packed per-item words: out[i] is the long sum for items 0 through i, and
     * null input gives an empty array.
     */
    public long[] prefixSums(int[] ints) {
        int h = seed;
        int aux = Integer.bitCount(h);
        int acc5 = 335215252;
        int aux5 = aux ^ 0x13fafa94;

        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            aux5 = (aux5 ^ acc5) + (Integer.lowestOneBit(h) ^ acc5);
            acc5 *= aux5;

            int k = 3;
            do {
                // h * acc5 equals h when h is 0 or acc5 is 1, among other wrapping cases; then h
                // is rotated by seed's low five bits instead of being xored.
                if (h * acc5 != h) {
                    h ^= h + acc5;
                } else {
                    h = Integer.rotateRight(h, seed & 0x1f);
                }
            } while (--k > 0);

            h += Integer.rotateRight(h, h & 0x1f);
            acc += (long) (Integer.rotateLeft(acc5, 14) ^ h ^ aux5) << 32 ^ acc5 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Keeps a running xor instead of a sum: out[i] is the xor of the packed words for items 0
     * through i, so words 6 and 3 give {6, 5}, and no overflow can occur.
     */
    public long[] cumulativeMix(int[] ints) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 335214717;
        int mixed = reversed ^ 0x13faf87d;

        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        long[] out = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            int aux2 = mixed ^ state - v + Integer.rotateLeft(mixed, state & 0x1f);
            int aux3 = h - (state - seed);
            state -= aux3 * state;
            mixed = aux2 ^ (v + aux3 ^ (state ^ v));
            h = aux3 + (state * state - (mixed >> (mixed & 0x1f)));

            int k = 4;
            do {
                // The test (state ^ mixed) >= 1 fails for zero and for any negative xor, and those
                // cases go to the h update.
                if ((state ^ mixed) >= 1) {
                    int base = seed;
                    state ^= (h + base) * 203 + base * state;
                } else {
                    h -= (state | k) ^ state & 0x225 ^ (mixed ^ mixed);
                }
            } while (--k > 0);

            acc ^= (long) (Integer.rotateLeft(h, 20) + mixed ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Works like scrambleString: reads the first 64 chars backwards and emits one printable char,
     * from space to underscore, for each.
     */
    public String scrambleChars(String input) {
        int accumulator = seed;
        int bits = Integer.bitCount(accumulator);
        int j = 335215396;
        int aux3 = bits ^ 0x13fafb24;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char char1 = input.charAt(n - 1 - k);
            accumulator -= (seed | aux3) ^ aux3 & 0x1ec;
            int t;
            // Compares a mixed int with the char's code, so this branch runs only on an exact
            // match.
            if ((Integer.highestOneBit(aux3) ^ j) == char1) {
                accumulator ^= (aux3 | j) ^ aux3 & 0x1ca ^ j - aux3;
                t = j - (aux3 + accumulator);
            } else {
                t = Integer.highestOneBit(aux3) ^ aux3;
            }
            int u = Integer.highestOneBit(seed) ^ aux3;
            int base = seed;
            j = t - (u + (accumulator ^ base));
            aux3 = (aux3 ^ base + accumulator) - char1;
            sb.append((char) (((Integer.rotateLeft(j, 23) ^ accumulator ^ aux3) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among up to 32 entries whose running mix equals target, or -1; as
     * with the other finders, earlier entries shape the mix at later positions.
     */
    public int searchIndex(int[] haystack, int target) {
        int a = seed ^ target;
        int bits = Integer.bitCount(a);
        int c = 335215037;
        int b = bits ^ 0x13faf9bd;

        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int h = haystack[i];
            int j = seed;
            int t = c + (b >>> (j & 0x1f));
            a -= a * h + (b + j) * 757;
            // Two low bits of a * seed choose the path: 0 updates b, 1 adds (j ^ t) to t, and 2 or
            // 3 add a ^ t.
            int branch = a * j & 3;
            if (branch != 0) {
                t += branch != 1 ? a ^ t : (j ^ t) - (b - b);
            } else {
                b ^= t + h;
            }
            b += (b | t) ^ b & 0x369;
            c = t - (a * t - h * t);

            for (int k = 0; k < 3; k++) {
                c += a * b;
                a -= b - seed;
            }

            if ((Integer.rotateLeft(c, 3) ^ a ^ b) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Runs one mixing round for each long among the first 32 and packs state and b into the high
     * word of the result.
     */
    public long digestSeed(long[] values) {
        int state = seed;
        int b = Integer.reverseBytes(state) ^ 0x13faf8c2;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];

            int h = b - (seed + 335214786) * 139;

            for (int k = 0; k < 2; k++) {
                // Two rounds in which k & 0x1f is 0 and then 1, so the constant is rotated by 0
                // bits and then by 1 bit.
                state = state + (Integer.lowestOneBit(h) ^ state) ^ Integer.rotateLeft(335214786, k & 0x1f);
            }

            int t = h + (h * state + Integer.rotateLeft(335214786, h & 0x1f));
            b = t ^ (state << 2 ^ t * state);
            state ^= Integer.bitCount(335214786) ^ 0x13faf8c2;
        }

        return (long) (Integer.rotateLeft(335214786, 4) ^ state ^ b) << 32 ^ 335214786 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars forwards into an int, starting from seed2 xored with seed; null
     * text is treated as empty.
     */
    public int hashString(String str, int seed2) {
        int a = seed2 ^ seed;
        int reversed = Integer.reverse(a);
        int c = 335214595;
        int b = reversed ^ 0x13faf803;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char h = str.charAt(i);

            int j = 2;
            // The do-while runs twice; the rotate uses seed's low five bits, and the comparison is
            // signed.
            do {
                if (Integer.rotateRight(c, seed & 0x1f) <= a) {
                    c = seed + a + (Integer.reverseBytes(c) ^ b);
                } else {
                    c ^= c ^ c;
                }
            } while (--j > 0);

            int k = (a + a) * 507 & 3;
            switch (k) {
                case 0:
                    b += (c + h) * 311 + (a + c);
                    break;
                case 1:
                    a -= b;
                    break;
                case 2:
                    a += seed ^ a;
                    break;
                default:
                    b += (Integer.reverseBytes(b) ^ a) - (c ^ b);
                    break;
            }

            // Precedence reads this as c ^ ((a + a) - rotl(c, b & 31)).
            int t = c ^ a + a - Integer.rotateLeft(c, b & 0x1f);
            int u = a ^ (Integer.highestOneBit(h) ^ b) - ((a | t) ^ a & 0x83);
            int base = seed;
            a = u - ((u >> (t & 0x1f)) - (t ^ base));
            c = (b | base) ^ b & 0xa2;
        }

        return Integer.rotateLeft(c, 17) + b ^ a;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, shifted by 1 to 256 taken from the low bytes of
     * value and v3, then xors the gcd with a mixed int; computing in long keeps Integer.MIN_VALUE
     * positive.
     */
    public long gcdDigest(int a, int b) {
        int value = a ^ b ^ seed;

        int aux = Integer.reverse(value) ^ 0x13faf963;

        int a2 = 0x13faf963 ^ (value + 335214947) * 479 + (Integer.lowestOneBit(a) ^ 0x13faf963);

        // Signed comparison whose outcome depends on a2 and on seed's highest set bit, which is
        // the sign bit when seed is negative.
        if ((Integer.highestOneBit(seed) ^ a2) > a2) {
            value -= (seed | value) ^ value & 0x3b2;
        } else {
            a2 ^= value * 17 + value;
        }

        int v2 = aux - (aux - a ^ a2 - a2);
        int v3 = a2 + (v2 >> (v2 & 0x1f));
        for (int i = 0; i < 2; i++) {
            v3 -= Integer.rotateRight(v2, seed & 0x1f) ^ ((v3 | v2) ^ v3 & 0x392);
        }

        // Euclid's algorithm on the adjusted magnitudes
        long x = Math.abs((long) a) + (value & 0xff) + 1L;
        long y = Math.abs((long) b) + (v3 & 0xff) + 1L;
        // Each pass turns (x, y) into (y, x mod y); when the new x is 0, t holds the gcd. For
        // example 9 and 6 give (6, 3), then (3, 0), and 3 is returned after mixing.
        while (true) {
            long t = x;
            x = y;
            if (x == 0L) {
                return t ^ (value ^ Integer.rotateLeft(v3, 3) - v2);
            }
            y = t % x;
        }
    }

    /**
     * Works like rehashKeys, with token as the prefix. It returns a LinkedHashMap in source order
     * whose keys join the token, the key and a hex tag, with values converted by String.valueOf. A
     * null map gives an empty map, and a null token becomes empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String token) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 335215432;
        int c = bits ^ 0x13fafb48;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (token == null) {
            token = "";
        }

        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] arr = new int[4];
            Map.Entry<String, String> e = iterator.next();
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int base = seed;
            // Four derived terms from c, the key's hash and state are all subtracted into h, so
            // the key's text enters h through arr[1].
            arr[0] = c + base;
            arr[1] = hash * c;
            arr[2] = c - state;
            arr[3] = Integer.bitCount(base) ^ state;

            for (int k = 0; k < 4; k++) {
                h += state - arr[k];
            }
            c = ((c ^ h - state) + (state + state) * 179 - (h ^ state) | h) ^ h & 0xe0;
            // The tag is printed as unsigned hex; if two keys give the same new key, the later
            // entry's value replaces the earlier one.
            out.put(token + key + Integer.toHexString(Integer.rotateLeft(h, 17) ^ state ^ c),
             String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single int with seed through one three-way branch; the result is a fixed function of
     * x and seed.
     */
    public int mixSingle(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x13fafa9e;
        int c = b + (b ^ x ^ Integer.rotateRight(a, b & 0x1f));
        int d = 0x13fafa9e ^ (c >>> (seed & 0x1f)) + Integer.rotateLeft(335215262, c & 0x1f);
        int e = a ^ d + a + (c + a) * 895;

        // Two low bits pick a case: 0 and 1 have their own updates, and 2 and 3 share the default.
        switch (((d | x) ^ d & 0x28) & 3) {
            case 0:
                d ^= e - seed - (d - c);
                break;
            case 1:
                d = e >> (d & 0x1f);
                break;
            default:
                e += (e ^ e) + c * x;
                break;
        }

        int f = ((x | e) ^ e & 0x278) - ((d | d) ^ d & 0x308);
        int g = (seed + f) * 375 - (Integer.bitCount(f) ^ e);
        return Integer.rotateLeft(f, 27) - g ^ e;
    }

    /**
     * Digests up to a 16 by 16 corner with each row read right to left; state, h and b carry
     * across rows, and the high word packs all three.
     */
    public long digestRows(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 335214748;
        int b = bits ^ 0x13faf89c;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];

            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int t = h + (b << (seed & 0x1f)) ^ b >> 1;
                int u = b + t - Integer.rotateRight(t, state & 0x1f);
                int w = u + (u ^ b);
                h = w * b + w;
                int shift = v & 0x1f;
                // Only when b, shifted by v's low five bits, exactly equals v does state become
                // simply h + b.
                if (b << shift != v) {
                    state = (state - (Integer.reverseBytes(b) ^ h ^ h >> shift)) * b ^ (seed + b) * 853;
                } else {
                    state = h + b;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 9) ^ state ^ b) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through four rounds on a, then a fixed set of derived terms, then
     * three more rounds that feed a and f together.
     */
    public int mixCounter(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x13faf8d2;
        Integer.bitCount(x);
        Integer.reverseBytes(335214802);

        for (int i = 0; i < 4; i++) {
            // Precedence gives a += (a + b) ^ (b + b).
            a += a + b ^ b + b;
        }

        int base = seed;
        int c = b ^ b + base - (335214802 + base);
        int e = 335214802 - c * base;
        int d = e + ((e | base) ^ e & 0x152);
        int f = c - (base + a) * 663;

        for (int i = 0; i < 3; i++) {
            int t = (a + f) * 471;
            a = t - (Integer.rotateRight(d, seed & 0x1f) - Integer.rotateRight(t, seed & 0x1f));
        }

        return Integer.rotateLeft(d, 1) - f ^ a;
    }

    /**
     * Returns the last index among up to 32 needles whose running accumulator hits target, or -1
     * when none does.
     */
    public int findMatchPosition(int[] needles, int target) {
        int aux = seed ^ target;
        int accumulator = Integer.reverseBytes(aux) ^ 0x13fafa4d;

        int n = needles == null ? 0 : Math.min(needles.length, 32);
        int position = -1;
        for (int i = 0; i < n; i++) {
            int h2 = needles[i];
            int h = accumulator ^ 670430362 - (accumulator - 335215181);
            int p = h + (aux >> (h & 0x1f));
            accumulator = p + (Integer.rotateRight(aux, h2 & 0x1f) + (p - p));
            Integer.rotateRight(accumulator, accumulator & 0x1f);
            for (int k = 0; k < 2; k++) {
                accumulator -= aux + 335215181 - ((aux | aux) ^ aux & 0x36c);
            }
            if ((Integer.rotateLeft(335215181, 30) + accumulator ^ aux) == target) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Reads the first 64 chars forwards and emits one printable char, from space to underscore,
     * for each; null is treated as empty.
     */
    public String scrambleText(String str) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 335215154;
        int b = reversed ^ 0x13fafa32;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int self = b | b;
            int base = seed;
            int t = base + b + (h + ((b & 0x185 ^ self) + ((b | base) ^ b & 0x6c)) + b) * 607;
            int u;
            // (b & 0x1ab) ^ b is b with the 0x1ab bits cleared, which is never larger, so this
            // holds only when b has none of those bits set.
            if ((b & 0x1ab ^ self) >= b) {
                u = t + b;
                a ^= Integer.rotateLeft(a, a & 0x1f);
            } else {
                u = t + a * c;
            }
            int p = a ^ b ^ u;
            int rotated = Integer.rotateRight(p, c & 0x1f);
            int doubled = p + p;
            b += rotated - doubled;
            switch (doubled * 625 & 3) {
                case 0:
                    a ^= (p + a) * 365 ^ a >>> (seed & 0x1f);
                    break;
                case 1:
                    p ^= p + b;
                    break;
                case 2:
                    b += b * c ^ (b ^ b);
                    break;
                case 3:
                    a ^= Integer.lowestOneBit(seed);
                    break;
                default:
                    p += seed * a + (b ^ b);
                    break;
            }

            h = p ^ c * p;
            sb.append((char) (((Integer.rotateLeft(h, 31) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 chars forwards and emits one printable char for each, with state, p and h
     * carried from char to char.
     */
    public String scrambleCodes(String str) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 335214824;
        int p = swapped ^ 0x13faf8e8;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            p -= Integer.rotateLeft(state, p & 0x1f) + (p + state);
            int t;
            // The first branch runs only when the rotated h exactly equals the char code.
            if (Integer.rotateRight(h, p & 0x1f) == c) {
                t = h ^ state * state - (state + state) * 669;
                state -= p + c;
            } else {
                t = h ^ (p << (seed & 0x1f)) + h * c;
            }

            state += t - p - ((state | c) ^ state & 0x2fa);

            h = t ^ Integer.rotateLeft(p, seed & 0x1f) - (c + t) * 301;

            sb.append((char) (((Integer.rotateLeft(h, 9) - p ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 chars, read backwards, into consecutive pieces. Each char is appended to
     * the current piece, and the piece is closed when bit 0 of the mixed word is 0. Joined in
     * order, the pieces give the reversed prefix; no piece is empty, and null or empty input gives
     * an empty list.
     */
    public List<String> splitByParity(String a) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int d = 335214614;
        int v = bits ^ 0x13faf816;
        if (a == null) {
            a = "";
        }
        int n = Math.min(a.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < n; j++) {
            char k = a.charAt((n - 1) - j);
            // Four rounds; i & 0x1f is just i, so v is rotated right by 0, 1, 2 and 3 bits in
            // turn.
            for (int i = 0; i < 4; i++) {
                v = (v & 0x3d7 ^ (v | v)) + (s ^ d);
                s = s + s - Integer.rotateRight(v, i & 0x1f);
            }
            int base = seed;
            int t = d << (base & 0x1f) ^ v - base;
            d = Integer.rotateRight(t, t & 0x1f) ^ Integer.rotateRight(s, v & 0x1f);
            s = v + d - (s << (seed & 0x1f));
            sb.append(k);

            if (((Integer.rotateLeft(d, 23) ^ s ^ v) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing piece when the last char did not close one.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Uses the same splitting scheme, but reads forwards and closes a piece when bit 2 of the
     * mixed word is clear, so joining the returned pieces gives back the first 64 chars. The
     * pieces are returned as an array.
     */
    public String[] splitByMask(String a) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int b = 335214772;
        int c = reversed ^ 0x13faf8b4;
        if (a == null) {
            a = "";
        }
        int n = Math.min(a.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = a.charAt(i);

            int[] parts = {b - seed, b + c};
            for (int d = 0; d < 2; d++) {
                // Both parts are computed before the loop, so the second round adds the old b + c
                // to the b the first round produced.
                b ^= (parts[d] + b) * 951;
            }
            int np = s - (s << (s & 0x1f));
            s = np ^ np * np + ((c | np) ^ np & 0x11c);
            c = s + ch - s * b;
            sb.append(ch);

            if (((Integer.rotateLeft(b, 14) + c ^ s) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Builds min(length, 32) mixed ints from the input and returns them sorted ascending or
     * descending; the input array is only read.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 335214974;
        int b = swapped ^ 0x13faf97e;

        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int g = input[i];
            h ^= (b + g) * 565 - (h + h) * 165;
            int base = seed;
            if ((b ^ base) < b) {
                state ^= b + base + (base + h);
                h += Integer.rotateRight(b, state & 0x1f) + (b ^ g);
            } else {
                b ^= base * h;
            }

            b += Integer.highestOneBit(state) ^ state;
            int d = h - (state ^ (b ^ b) - (Integer.bitCount(seed) ^ h));
            Integer.highestOneBit(g);
            Integer.reverse(d);
            for (int k = 0; k < 4; k++) {
                h ^= (h + h) * 233;
            }
            state = d + (h + h - (seed ^ h));
            out[i] = Integer.rotateLeft(h, 7) + b ^ state;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: finds the smallest or largest remaining value and swaps it into
            // place. The strict comparison keeps the first of equal candidates, and when pick == i
            // the element swaps with itself.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read backwards, into pieces that close when bit 1 of the mixed
     * word is clear; joining them gives the reversed prefix.
     */
    public String[] splitByBit(String a) {
        int s = seed;
        int v = Integer.bitCount(s);
        int b = 335215304;
        int c = v ^ 0x13fafac8;
        if (a == null) {
            a = "";
        }
        int n = Math.min(a.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = a.charAt((n - 1) - i);

            c -= (b >> (s & 0x1f)) + (s ^ s);
            b -= s ^ b;
            if ((Integer.bitCount(c) ^ c) > b) {
                Integer.bitCount(b);
                b = (c >>> (c & 0x1f)) - ((c | b) ^ c & 0x9c) ^ b;
            }
            s = (c + ch) * 697;
            sb.append(ch);

            if (((Integer.rotateLeft(b, 30) + c ^ s) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 chars forwards, starting from key xored with seed; null text is treated
     * as empty.
     */
    public int hashText(String str, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 335215146;
        int aux = bits ^ 0x13fafa2a;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int shift = aux & 0x1f;
            int t = mix ^ (Integer.rotateLeft(acc, shift) ^ (Integer.reverse(mix) ^ aux));
            int u = (t ^ (Integer.reverse(t) ^ t)) - ((aux ^ ch) - Integer.rotateLeft(acc, seed & 0x1f));
            Integer.bitCount(ch);
            Integer.rotateRight(acc, shift);
            for (int k = 0; k < 3; k++) {
                aux += aux >>> (u & 0x1f);
            }
            mix = u + (acc - acc);
            int remaining = 1;
            // Runs once with remaining already 0, so acc gains aux unchanged.
            while (remaining-- > 0) {
                aux -= acc * mix;
                acc += aux - remaining;
            }
            acc ^= acc - aux;
        }
        return Integer.rotateLeft(acc, 11) + aux ^ mix;
    }

    /**
     * A matrix digest in which (acc - v) picks one of four updates per cell before state and aux
     * are rebuilt from a shared w.
     */
    public long digestMatrixBranched(int[][] m) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 335215428;
        int aux = swapped ^ 0x13fafb44;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // Subtraction binds tighter than &, so this is (acc - v) & 3.
                switch (acc - v & 3) {
                    case 0:
                        acc += (seed + aux) * 133;
                        break;
                    case 1:
                        aux ^= acc + aux;
                        break;
                    case 2:
                        aux -= (aux + state) * 991 - (v ^ acc);
                        break;
                    default:
                        state = aux - aux;
                        break;
                }
                int t = aux ^ acc;
                int base = seed;
                int u = t - (aux + base);
                int w = state & 0x1bf ^ (state | state) ^ acc - u ^ u;
                state = Integer.rotateLeft(w, base & 0x1f) + (w - w);
                aux = w + (w >> (state & 0x1f) ^ Integer.rotateLeft(w, seed & 0x1f)) ^ seed;
            }
        }

        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads up to 64 chars over ten counters: each char adds a weight from 1 to 4 (aux & 3, plus
     * one) to one slot, so the counts sum to between n and 4n. Null gives ten zeros.
     */
    public int[] charHistogram(String str) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 335215295;
        int aux = bits ^ 0x13fafabf;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            aux = Integer.rotateRight(aux, state & 0x1f);
            // reverseBytes moves the char's code into the top byte, so 'A' (0x41) becomes
            // 0x41000000 before the xor with acc.
            int t = acc ^ Integer.reverseBytes(ch);
            int u = state + (seed ^ aux);
            acc = t + (t + t - Integer.rotateLeft(aux, t & 0x1f));
            Integer.highestOneBit(u);
            for (int k = 0; k < 3; k++) {
                u -= u * aux - (u >> (seed & 0x1f));
            }
            state = u ^ acc - aux;
            // Clearing the sign bit keeps the slot in 0 to 9; when aux & 3 is 2, the slot gains 3.
            counts[((Integer.rotateLeft(acc, 26) ^ state ^ aux) & 0x7fffffff) % 10] += (aux & 3) + 1;
        }
        return counts;
    }

    /**
     * Starts from another mixer's output for x, creating a fresh ChecksumMixer2 on every call,
     * then mixes that with seed through fixed arithmetic.
     */
    public int mixWithChecksum(int x) {
        int v = new ChecksumMixer2().mixInt(x) ^ seed;
        int t = Integer.reverse(v) ^ 0x13faf8c9;
        int u = t ^ v + t;
        int w = 335214793 + ((0x13faf8c9 ^ u) + (v ^ 0x13faf8c9));
        int z = w + Integer.rotateLeft(u + ((seed + w) * 971 + (v ^ w)), 0);
        int base = seed;
        int q = v - base - ((base | z) ^ z & 0x38);
        return q ^ Integer.rotateLeft(z, 26) + (q + z) * 489;
    }

    /**
     * Digests up to the first 32 longs, each folded to an int by xoring its halves; acc, aux and
     * state carry across items and are packed into the result.
     */
    public long digestLongsFold(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 335214757;
        int aux = reversed ^ 0x13faf8a5;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            int folded = (int) (l ^ l >>> 32);
            state = state + aux * state - (acc + aux) * 501;
            if ((acc + folded) * 897 != aux) {
                state -= (acc + state) * 305 ^ Integer.rotateLeft(state, folded & 0x1f);
                aux += (aux + state) * 715;
            } else {
                aux -= ((aux | aux) ^ aux & 0x389) - (aux + aux);
            }
            int remaining = 4;
            // Runs four times with remaining 3, 2, 1 and 0 inside, so aux is shifted right by
            // those amounts in turn.
            while (remaining-- > 0) {
                int d = aux - folded;
                acc = d - d;
                int shift = remaining & 0x1f;
                aux = (aux >>> shift) - Integer.rotateRight(state, shift);
            }
            int t = acc + ((aux + acc) * 291 ^ aux + state);
            acc = t - ((t >> (seed & 0x1f)) + (Integer.lowestOneBit(state) ^ t));
        }

        return (long) (Integer.rotateLeft(acc, 24) + aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars read backwards, starting from key xored with seed; null text is
     * treated as empty.
     */
    public int hashReversed(String str, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 335214777;
        int aux = reversed ^ 0x13faf8b9;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = aux - ch + (acc - aux);
            int shift = mix & 0x1f;
            aux ^= aux >>> shift;
            // (mix + t) * 877 may overflow; the signed compare with the char code decides whether
            // aux takes an extra shift mix.
            if ((mix + t) * 877 < ch) {
                int u = aux - (t << shift);
                aux = u ^ u << (t & 0x1f);
            }
            int w = (aux + mix) * 963;
            acc = w + (mix + ch + (aux >>> (w & 0x1f)));
            switch (((aux | mix) ^ aux & 0xc7) & 3) {
                case 0:
                    aux = aux ^ mix ^ aux >> (ch & 0x1f);
                    break;
                case 1:
                    aux ^= mix - acc;
                    break;
                default:
                    mix = acc + acc;
                    break;
            }
        }
        return Integer.rotateLeft(acc, 6) + aux ^ mix;
    }

    /**
     * Generates min(64, count) longs, none for a zero or negative count, each packed from acc and
     * a mix; count also enters the starting value through mix.
     */
    public List<Long> generateSequence(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 335215322;
        int aux = reversed ^ 0x13fafada;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // pos counts down from n - 1 to 0, so the last element is made with pos 0.
            int pos = n - 1 - i;
            mix += Integer.reverse(acc) ^ acc;
            int t = aux - (aux ^ mix);
            int u = acc - (mix ^ pos);
            int rounds = 2;
            do {
                u = u - (Integer.reverse(pos) ^ u) + mix + (t ^ mix);
            } while (--rounds > 0);
            acc = u ^ (t ^ u);
            aux = t ^ mix >> (acc & 0x1f);
            // Packs like the long digests, with acc as the unsigned low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) - aux ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds min(length, 32) mixed ints and returns them sorted by insertion sort, ascending or
     * descending.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 335214842;
        int aux = reversed ^ 0x13faf8fa;

        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = state - acc * aux;
            acc = acc + (aux >> (t & 0x1f) ^ aux - t) - (aux - v + (Integer.bitCount(v) ^ aux));
            int remaining = 3;
            while (remaining-- > 0) {
                if (Integer.rotateLeft(acc, aux & 0x1f) == remaining) {
                    Integer.reverseBytes(aux);
                } else {
                    acc ^= acc * remaining;
                }
            }
            aux -= seed;
            state = aux - v ^ (Integer.reverseBytes(aux) ^ aux);
            out[i] = Integer.rotateLeft(acc, 15) ^ state ^ aux;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort: shifts larger values (or, when descending, smaller ones) one slot
            // right and drops key into the gap; the strict comparison keeps equal values in their
            // original order.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads each row right to left within the usual 16 by 16 cap; the high word packs acc and
     * state with a fixed constant.
     */
    public long digestMatrixConstant(int[][] m) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x13faf7a0;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int t = acc ^ acc - acc;
                for (int k = 0; k < 3; k++) {
                    t ^= Integer.reverseBytes(seed) ^ 0x13faf7a0 ^ 335214496 * state;
                }
                acc = t + t * t;
                int remaining = 1;
                while (remaining-- > 0) {
                    if (acc + state > remaining) {
                        state -= seed;
                    } else {
                        state ^= state + 335214496;
                    }
                }
                state -= state - state;
            }
        }

        return (long) (Integer.rotateLeft(335214496, 3) - acc ^ state) << 32 ^ 335214496 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars forwards, starting from key xored with seed; null text is treated
     * as empty.
     */
    public int hashStringMixed(String str, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 335215442;
        int aux = reversed ^ 0x13fafb52;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int rounds = 4;
            int t;
            do {
                t = (seed * mix + aux) * 539;
            } while (--rounds > 0);
            int remaining = 1;
            // Runs once with remaining 0, so t is rotated by zero bits before being added to t +
            // aux.
            while (remaining-- > 0) {
                mix = (aux | aux) ^ aux & 0x1ec ^ Integer.rotateRight(t, remaining & 0x1f) + (t + aux);
            }
            int u = aux + (((mix | mix) ^ mix & 0xce) - Integer.rotateRight(t, seed & 0x1f));
            int w = t + (ch + t);
            aux = (u ^ w) - (mix - mix);
            acc = w - (w >> (seed & 0x1f));
        }
        return Integer.rotateLeft(acc, 6) ^ mix ^ aux;
    }

    /**
     * Returns min(length, 32) mixed ints, with state and acc carried so each output also depends
     * on earlier items; null gives an empty array.
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int acc = 0x13faf846 ^ Integer.reverse(state);

        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            Integer.reverseBytes(seed);
            for (int k = 0; k < 2; k++) {
                acc += state ^ state ^ ((seed | acc) ^ acc & 0x14d);
            }
            int t = state + acc ^ state * v;
            acc -= Integer.bitCount(state) ^ state;
            int u = state + (Integer.highestOneBit(acc) ^ acc);
            int w = t ^ Integer.rotateRight(u, v & 0x1f) + (acc + acc) * 367;
            // >>> binds tighter than &, so two bits of w, shifted by u's low five bits, pick one
            // of four updates.
            switch (w >>> (u & 0x1f) & 3) {
                case 0:
                    u -= w * w;
                    break;
                case 1:
                    w -= acc << (w & 0x1f) ^ seed * acc;
                    break;
                case 2:
                    u += (seed + acc) * 295;
                    break;
                default:
                    u += u + v;
                    break;
            }
            state = u + v;
            out[i] = Integer.rotateLeft(w, 19) ^ state ^ acc;
        }
        return out;
    }
}
