/*
 * Maps inputs to hash-like outputs: scaled doubles, mixed ints and bytes, packed longs, bucket
 * counts, groupings, hash-chosen string splits, rekeyed maps and match searches. Each public
 * method runs its own 32-bit mixing chain, started from the public seed field (often XORed with a
 * key argument) and a literal. Temporaries carry from one element to the next, so outputs depend
 * on input order. No method assigns seed or stamp, so calls can come in any order and repeat calls
 * with the same seed give the same results. Arrays are capped at 32 elements, strings at 64
 * characters, matrices at 16 by 16 and key-driven generators at 64 outputs, and null strings or
 * arrays count as empty.
 */
package app.hash107;

import app.hash45.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BitMixer {
    /**
     * Set to a constant in the constructor and final, so it never changes for an instance.
     */
    public final long stamp;
    /**
     * Public and mutable, and every method reads it on each call, so assigning it changes all
     * later outputs; with this default, seed & 31 is 6, which several methods use as a rotation or
     * shift amount.
     */
    public int seed = 631974;

    /**
     * Assigns only stamp; seed keeps its initializer value 631974 until a caller assigns the
     * public field.
     */
    public BitMixer() {
        this.stamp = 10565812L;
    }

    /**
     * Gives one mixed int per input element; state stays equal to seed for the whole call, while x
     * and y carry over between elements, so each output depends on its own value and, through the
     * chain, on every earlier element.
     */
    public int[] mixIntArray(int[] data) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 10565942;
        int y = reversed ^ 0xa13936;
        // A null array gives size 0 and an empty result, and a longer array is cut to its first 32
        // elements, so the output length is min(length, 32); the other array methods cap their
        // inputs the same way.
        int size = data == null ? 0 : Math.min(data.length, 32);
        int[] work = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int value = data[idx];
            for (int r = 4; r > 0; r--) {
                // Java binds + tighter than ^, so this subtracts (y + x) ^ (x + state) from y; the
                // four rounds use only the carried x and y and seed, not the current element.
                y -= y + x ^ x + state;
                x = (x + y) * 891;
            }
            // Parses as y ^ (rotateRight(x, seed & 31) + (state ^ y)); with the default seed the
            // rotation is 6.
            int mixed = y ^ Integer.rotateRight(x, this.seed & 31) + (state ^ y);
            Integer.reverse(x);
            Integer.rotateLeft(x, this.seed & 31);
            Integer.highestOneBit(this.seed);
            for (int j = 0; j < 4; j++) {
                // & binds tighter than ^, which binds tighter than |, so each pass adds (mixed |
                // x) ^ (mixed & 0x347); the same precedence holds for every (a | b) ^ a & M
                // pattern in this class.
                x += (mixed | x) ^ mixed & 0x347;
            }
            y = mixed - (x ^ this.seed);
            // The current element enters only here: x becomes seed ^ value, so the output is
            // (rotateLeft(seed ^ value, 1) + y) ^ seed, and this x also starts the next element's
            // rounds. For value equal to seed, x is 0 and the output is y ^ seed.
            x = state ^ value;
            work[idx] = Integer.rotateLeft(x, 1) + y ^ state;
        }
        return work;
    }

    /**
     * Scales each of up to 32 doubles by a factor taken from an int chain started from seed and
     * bitCount(seed); x, y and state carry across elements, so element order changes the results.
     */
    public double[] mixDoubleArray(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 10566388;
        int y = bits ^ 0xa13af4;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] work = new double[size];

        for (int idx = 0; idx < size; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so 1.0, 2.0 and
            // 0.5, whose low words are zero, all feed 0 into the mix and differ only through the
            // multiplication below.
            int value = (int) Double.doubleToLongBits(values[idx]);
            int t = y + ((y | x) ^ y & 0x321);
            int u = t - (state - this.seed - (t + value) * 705);
            y = u + (u ^ state);
            for (int p = 3; p > 0; p--) {
                int m = x ^ x + value + this.seed * y;
                x = m + state ^ state - m;
            }
            x += Integer.rotateLeft(y, value & 31);
            for (int q = 3; q > 0; q--) {
                state ^= (state + x) * 561;
                y += state * state;
            }
            // The factor ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor is at least 1, so
            // each input keeps its sign, 0.0 and -0.0 stay zero, and NaN or infinite inputs stay
            // NaN or infinite. Casting y to double before Math.abs gives 2147483648 for
            // Integer.MIN_VALUE instead of a negative int.
            work[idx] = values[idx] * (((Integer.rotateLeft(x, 31) + y ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return work;
    }

    /**
     * Uses the same scaling as mixDoubleArray, but here x is rebuilt from the element at each
     * step, while t and y pass through a fixed number of conditional rounds.
     */
    public double[] scrambleDoubles(double[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 10566589;
        int y = swapped ^ 0xa13bbd;
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] work = new double[size];

        for (int idx = 0; idx < size; idx++) {
            // As in mixDoubleArray, only the low 32 bits of the double's bit pattern take part.
            int value = (int) Double.doubleToLongBits(input[idx]);
            int t = x - (Integer.highestOneBit(value) ^ y);
            for (int s = 0; s < 3; s++) {
                if (this.seed + y == t) {
                    state -= state ^ state;
                } else {
                    // Sets t to 2t - y with wraparound; the loop runs three times, so this can
                    // happen up to three times per element.
                    t += t - y;
                }
            }
            int rounds = 3;
            do {
                // An arithmetic right shift never takes a negative y below itself, so this branch
                // runs whenever y is negative; for a non-negative y it runs only when t & 31 is 0
                // or y is 0.
                if (y >> (t & 31) >= y) {
                    t += (t ^ state) + (y - state);
                } else {
                    y = state - rounds - (y & 0x28d ^ (y | state));
                }
            } while (--rounds > 0);
            x = (t ^ (value ^ t ^ Integer.rotateRight(t, this.seed & 31))) + (y + state) * 561;
            // Same factor of 1..128 over |y| + 1 as in mixDoubleArray, here built from
            // rotateLeft(x, 30).
            work[idx] = input[idx] * (((Integer.rotateLeft(x, 30) + y ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return work;
    }

    /**
     * Spreads weight over six buckets from a chain driven by the characters: each of the first 64
     * characters adds 1 to 4 to one bucket, so the buckets sum to between n and 4n for n
     * characters.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 10565858;
        int y = bits ^ 0xa138e2;
        // A null string is treated as empty, and the result is then six zeros rather than null.
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        int[] buckets = new int[6];

        for (int idx = 0; idx < size; idx++) {
            char c = s.charAt(idx);
            state = (y >> (state & 31)) - (x - state);
            int current = this.seed;
            y += state + state + (state + current);
            int t = x + (y * state - (x - current));
            int round = 3;
            do {
                // With the default seed this is t >>> 6, an unsigned shift, so any negative t
                // gives a large value and takes the first branch.
                if (t >>> (this.seed & 31) >= 18) {
                    y ^= Integer.rotateLeft(t, y & 31) ^ state * t;
                } else {
                    y += t >>> (round & 31);
                }
            } while (--round > 0);
            int u = t - (Integer.reverse(this.seed) ^ t);
            // The character enters through highestOneBit(c) here and through the rotation amount c
            // & 31 below; for 'A' (65) these are 64 and 1.
            int w = Integer.highestOneBit(c) ^ u;
            x = u + (Integer.rotateLeft(y, c & 31) ^ w);
            // Masking with 0x7fffffff clears the sign bit before % 6, so the index is 0..5, and
            // the increment (y & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(x, 6) + y ^ state) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints; the outputs are hash values, not a
     * rearrangement of the inputs, and state and x carry from element to element.
     */
    public int[] permuteInts(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[size];

        int x = 10566543;
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            // (x + x) * 75 is 150 * x with 32-bit wraparound.
            int t = (x + x) * 75;
            int shift = x & 31;
            // The element enters only here, through (value | state) ^ (state & 0xfa).
            state -= ((value | state) ^ state & 0xfa) + Integer.rotateLeft(x, shift);
            int u = t + (t + state);
            int rotated = Integer.rotateLeft(state, shift);
            x = rotated - ((state | rotated) ^ state & 0xa0);
            for (int j = 0; j < 4; j++) {
                int current = this.seed;
                if (((x | current) ^ x & 0x1c3) >= u) {
                    // (x | x) ^ x & 0x183 equals x with the bits of 0x183 cleared, since x ^ (x &
                    // M) removes exactly the bits of M that x has.
                    state += (x | x) ^ x & 0x183 ^ Integer.rotateLeft(x, state & 31);
                } else {
                    u += (current + u) * 687;
                }
            }
            // u is rebuilt for each element, while x and state carry into the next one.
            work[idx] = Integer.rotateLeft(x, 21) ^ state ^ u;
        }
        return work;
    }

    /**
     * Hashes one int with seed and carries no state between calls, so equal inputs give equal
     * results for the same seed.
     */
    public int mixInt(int value) {
        int x = this.seed ^ value;
        Integer.reverse(x);
        int t = (x + x) * 151;
        int u = x | t;
        // Subtracts two masked mixes of x and u = x | t from a fixed constant.
        int v = 10566537 - ((x & 0x3cc ^ u) + (u ^ x & 0x38f));
        int w = v + (v - x - (Integer.reverseBytes(value) ^ v));
        for (int r = 2; r >= 0; r--) {
            // r counts 2, 1, 0, giving three rounds, and each round either sets w to 2w - t or
            // adds 1518 * t.
            if (x >> (x & 31) > r) {
                w -= t - w;
            } else {
                w += (t + t) * 759;
            }
        }
        int z = t - (t >>> (this.seed & 31) ^ (Integer.highestOneBit(t) ^ w));
        // + and - bind tighter than ^, and x - (w + x) reduces to -w, so the result is
        // (rotateLeft(w, 9) + z) ^ -w.
        return Integer.rotateLeft(w, 9) + z ^ x - (w + x);
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks whose concatenation is that
     * prefix; a hash chain over the characters decides after which character each chunk ends.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int size = input == null ? 0 : Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int x = 10566464;

        for (int idx = 0; idx < size; idx++) {
            char c = input.charAt(idx);
            int t = state * c ^ (Integer.reverseBytes(x) ^ x);
            x -= this.seed + state ^ Integer.rotateLeft(state, x & 31);
            state += (t + c) * 141 ^ t - state;
            for (int p = 3; p > 0; p--) {
                int current = this.seed;
                if ((state + current) * 215 > x) {
                    state -= current * x;
                } else {
                    x += (state + x) * 299 ^ ((x | state) ^ x & 0x199);
                }
            }
            int u = (state + state) * 923 - Integer.rotateRight(state, c & 31);
            sb.append(c);
            // A chunk closes after the current character when bits 1 and 2 of the hash are both
            // clear.
            if (((Integer.rotateLeft(x, 13) + u ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the last partial chunk; a null or empty input leaves nothing to add, so the list is
        // then empty.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Gives one byte per input byte, up to 32, from a chain keyed by key ^ seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int y = key ^ this.seed;
        int swapped = Integer.reverseBytes(y);
        int x = 10565838;
        int z = swapped ^ 0xa138ce;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte b = data[i];
            int mask = this.seed;
            y -= (z | mask) ^ z & 7 ^ z + z;
            // z ^ (bitCount(mask) ^ z) cancels z, so t is bitCount(seed), a value from 0 to 32
            // that does not depend on the data.
            int t = z ^ (Integer.bitCount(mask) ^ z);
            Integer.highestOneBit(t);
            for (int p = 0; p < 3; p++) {
                // Neither t nor x changes inside this loop, so y ends as (t << (t & 31)) + (x - t)
                // whatever its earlier value.
                y = (t << (t & 31)) + (x - t);
            }
            // b is a signed byte from -128 to 127; with the default seed, seed + t is far above
            // 127, so the else branch runs and x keeps its starting value for every byte.
            if (this.seed + t <= b) {
                int u = y * t ^ (t + b) * 609;
                x = u + b * u;
            } else {
                t -= Integer.rotateRight(t, y & 31);
            }
            z = t - ((x ^ y) - (y >> (y & 31)));
            // Only the low 8 bits of the mixed int survive the cast to byte.
            out[i] = (byte) (Integer.rotateLeft(x, 13) + z ^ y);
        }
        return out;
    }

    /**
     * Sorts up to 32 values into keys 0..2 of a LinkedHashMap, which iterates keys in the order
     * each first appears; each stored entry is value ^ y, not the original value.
     */
    public Map<Integer, List<Integer>> groupIntsByKey(int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 10566731;
        int y = swapped ^ 0xa13c4b;
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            // Reads the capped prefix back to front: for a 40-element array this visits indices 31
            // down to 0, and elements past the first 32 are never seen.
            int value = arr[size - 1 - i];
            int t = x ^ (Integer.reverse(x) ^ x) - (y + y);
            for (int r = 3; r >= 0; r--) {
                // state * state wraps at 32 bits, so the test is on the wrapped square; r runs 3,
                // 2, 1, 0.
                if (state * state <= r) {
                    t = Integer.rotateLeft(y, value & 31);
                } else {
                    t = t & 0x7f ^ (t | y) ^ t - this.seed;
                }
            }
            for (int k = 0; k < 2; k++) {
                if ((t ^ k) < 3) {
                    y += Integer.reverse(value) ^ state;
                } else {
                    state = t << (t & 31);
                }
            }
            state *= state;
            x = t - (state + state ^ (t ^ y)) ^ ((y | value) ^ y & 0x3e4);
            // Clearing the sign bit before % 3 makes the key 0, 1 or 2.
            int key = ((Integer.rotateLeft(x, 1) - y ^ state) & 0x7fffffff) % 3;
            // Lists are created on first use, so only keys that occur appear in the map, and a
            // null or empty array gives an empty map.
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            bucket.add(value ^ y);
        }
        return map;
    }

    /**
     * Mixes each of up to 32 values and then sorts the mixed values, so the returned array holds
     * hashes in order, not the original values.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int state = this.seed;
        int flipped = Integer.reverse(state);
        int x = 10566199;
        int y = flipped ^ 0xa13a37;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            int t = x + ((state >> (this.seed & 31)) - ((x | y) ^ x & 0x2c));
            y += (Integer.reverseBytes(value) ^ y) - (state - this.seed);
            int u = state - (state ^ value);
            Integer.bitCount(y);
            for (int p = 0; p < 3; p++) {
                t -= Integer.bitCount(y) ^ t ^ (Integer.reverseBytes(y) ^ u);
            }
            x = t + (u & 0x8d ^ (u | y) ^ y - y);
            // Only the element's low five bits choose the shift of y, so value = 33 and value = 1
            // shift by the same amount.
            state = y << (value & 31) ^ this.seed * x;
            work[idx] = Integer.rotateLeft(x, 26) - y ^ state;
        }
        // selection sort, descending when reverse is set
        for (int i = 0; i < size; i++) {
            // best tracks the smallest value among positions i..size-1, or the largest when
            // reverse is true, and the strict comparison keeps the earlier of equal values; with n
            // at most 32 this takes at most 496 comparisons.
            int best = i;
            int j = i + 1;
            while (j < size) {
                if (reverse ? work[j] > work[best] : work[j] < work[best]) {
                    best = j;
                }
                j++;
            }
            // The swap also runs when best == i, which leaves the array as it was.
            int tmp = work[i];
            work[i] = work[best];
            work[best] = tmp;
        }
        return work;
    }

    /**
     * Splits the first 64 characters into tokens that concatenate back to that prefix; a token
     * ends after a character when bit 1 of the hash is clear.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 10565981;
        int y = swapped ^ 0xa1395d;
        int size = text == null ? 0 : Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char c = text.charAt(i);
            // x ^ x is 0, so t = y - (0 - (y ^ state)), which is y + (y ^ state).
            int t = y - ((x ^ x) - (y ^ state));
            // state * x wraps, so the comparison with 27 is on the wrapped product, and large
            // positive operands can still pass it.
            if (state * x <= 27) {
                x = x + (Integer.reverseBytes(x) ^ state) + (Integer.highestOneBit(c) ^ state ^ (t + c) * 183);
            } else {
                state = (state + x) * 561 ^ ((x | state) ^ x & 0xc0);
            }
            y = t - (x << (state & 31));
            for (int p = 2; p >= 0; p--) {
                if ((state ^ y) < state) {
                    state += (y | c) ^ y & 0x1de;
                } else {
                    state = x + p;
                }
            }
            x ^= (y >> (x & 31)) + (state >>> (c & 31));
            sb.append(c);
            if (((Integer.rotateLeft(x, 19) ^ state ^ y) & 2) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        // toArray fills and returns the array sized to the token count.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scales up to 32 doubles with the same 1..128 over |y| + 1 scheme; a masked test on state and
     * the element's low 32 bits picks how t is formed.
     */
    public double[] mixDoubleWeights(double[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 10565940;
        int y = bits ^ 0xa13934;
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] work = new double[size];

        for (int i = 0; i < size; i++) {
            int value = (int) Double.doubleToLongBits(input[i]);
            int t;
            if (((state | value) ^ state & 0x3a7) >= 17) {
                int current = this.seed;
                y -= (x + current) * 59;
                t = (current | x) ^ x & 0xc9;
            } else {
                t = x >>> (value & 31);
            }
            int u = state + t;
            y ^= x ^ value;
            // x ^ u + y - (y - u) parses as x ^ ((u + y) - (y - u)), which is x ^ 2u, and on the
            // next line v - v is 0, so w equals u.
            int v = x ^ u + y - (y - u);
            int w = u + (v - v);
            x = w - v ^ value * y;
            // state is rebuilt from w and y for each element, so it carries forward only through
            // those values.
            state = w - (this.seed + y) * 255;
            work[i] = input[i] * (((Integer.rotateLeft(x, 6) - y ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return work;
    }

    /**
     * Scans up to 32 elements and returns the index of the last one whose chained hash equals key,
     * or -1; the loop does not stop at a match, so later matches replace earlier ones, and the
     * hash depends on the element's position in the chain, not on the element alone.
     */
    public int findMatchIndex(int[] data, int key) {
        int y = this.seed ^ key;
        int bits = Integer.bitCount(y);
        int x = 10566181;
        int z = bits ^ 0xa13a25;
        int size = data == null ? 0 : Math.min(data.length, 32);
        int hit = -1;

        for (int i = 0; i < size; i++) {
            int value = data[i];
            int t = x - Integer.rotateLeft(x, this.seed & 31);
            // y ^ (reverse(seed) ^ y) cancels y, so from the first element on y is reverse(seed);
            // key still enters through the starting z and the final comparison.
            y ^= Integer.reverse(this.seed) ^ y;
            int p = 2;
            int shift;
            do {
                // Parses as t ^ ((z - z) + (bitCount(z) ^ y)), so m is t ^ (bitCount(z) ^ y); p
                // takes 2 and then 1.
                int m = t ^ z - z + (Integer.bitCount(z) ^ y);
                shift = y & 31;
                t = m ^ (Integer.rotateRight(y, shift) ^ ((m | p) ^ m & 0x30b));
            } while (--p > 0);
            // shift keeps the last rotation amount from the do-while, so x is t rotated by the
            // element's low five bits minus t rotated by y & 31.
            x = Integer.rotateLeft(t, value & 31) - Integer.rotateLeft(t, shift);
            z += this.seed + z + (y + y);
            if ((Integer.rotateLeft(x, 6) - z ^ y) == key) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Produces running 64-bit hashes: out[i] is the wrapped sum of the contributions of elements
     * 0..i, so out matches the capped input in length and each entry builds on the one before.
     */
    public long[] prefixHashes(int[] data) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 10566600;
        int y = bits ^ 0xa13bc8;
        int size = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[size];
        long acc = 0L;

        for (int i = 0; i < size; i++) {
            int v = data[i];
            int current = this.seed;
            int t = state - (((state | current) ^ state & 0x197) + (y >> (y & 31)));
            // When (x | seed) ^ (x & 0xf4) is at least 28, both state and x take in the element;
            // otherwise only state does, through the shift v & 31.
            if (((x | current) ^ x & 0xf4) >= 28) {
                state = t - x * x;
                x ^= v + state ^ x - y;
            } else {
                state = t ^ (y << (v & 31)) - ((y | t) ^ y & 0xa2);
            }
            y += (current + x) * 899;
            x -= (x + x) * 783 + state * state;
            // Shifts bind tighter than &, and & tighter than ^, so each contribution is the mixed
            // int in the high 32 bits XORed with x's low 32 bits; the 0xffffffffL mask stops x's
            // sign extension from reaching the high word. hashLongs, hashMatrix and the
            // generateLongs methods pack their longs the same way.
            acc += (long) (Integer.rotateLeft(x, 8) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces that concatenate back to that prefix, ending a
     * piece when bits 0 and 2 of the hash are both clear.
     */
    public List<String> splitByHashList(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 10565981;
        int y = bits ^ 0xa1395d;
        int size = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            // - binds tighter than &, so idx is (y - x) & 3, one of 0..3.
            int idx = y - x & 3;
            switch (idx) {
                case 0:
                    y = Integer.rotateRight(x, ch & 31);
                    break;
                case 1:
                    break;
                case 2:
                    state += x - y ^ ((state | x) ^ state & 0x21a);
                    break;
                case 3:
                    state -= (y >>> (this.seed & 31)) + ((y | state) ^ y & 0x164);
                    break;
                default:
                    Integer.lowestOneBit(this.seed);
                    break;
            }
            // x is rebuilt from seed and state for each character, so its earlier value matters
            // only through idx and the update chosen above.
            x = Integer.reverseBytes(this.seed) ^ state;
            for (int p = 1; p > 0; p--) {
                if (state - x < x) {
                    x -= state >>> (y & 31);
                } else {
                    state += this.seed + state ^ Integer.rotateRight(y, state & 31);
                }
            }
            int t = state ^ y * state;
            // t ^ (t ^ y) cancels t, so state becomes y.
            state = t ^ (t ^ y);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 29) - y ^ state) & 5) == 0) {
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
     * Folds up to 32 longs into one long; each element is first reduced to an int by XORing its
     * high and low halves.
     */
    public long hashLongs(long[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 10566137;
        int y = swapped ^ 0xa139f9;
        int size = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < size; i++) {
            long value = input[i];
            // Parses as value ^ (value >>> 32), and the cast keeps the low half, so
            // 0x0000000100000001L folds to 0.
            int v = (int) (value ^ value >>> 32);
            state -= (this.seed ^ y) + (Integer.reverseBytes(v) ^ state);
            int current = this.seed;
            // (y - seed) & 3 picks one of four updates; the default covers 3 and sets y to 0.
            int t = y - current & 3;
            switch (t) {
                case 0:
                    x ^= (current ^ state) + (x + state) * 257;
                    break;
                case 1:
                    state -= Integer.highestOneBit(state) ^ y;
                    break;
                case 2:
                    y -= (current ^ state) - (y + state);
                    break;
                default:
                    y = x - x;
                    break;
            }
            int u = x - (Integer.rotateRight(state, v & 31) + y * x);
            int w = (Integer.lowestOneBit(v) ^ y) - (u + v);
            x = state - y ^ (v ^ w) ^ w;
            // state + 1 wraps to Integer.MIN_VALUE when state is Integer.MAX_VALUE, and then this
            // test holds for every x.
            if (state + 1 <= x) {
                x ^= Integer.rotateRight(y, state & 31);
            } else {
                y += y * state;
            }
        }
        // Packed like prefixHashes, with x in the low word; a null or empty array returns the
        // packing of the starting values.
        return (long) (Integer.rotateLeft(x, 21) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * The result is the GCD of |a| and |b|, each raised by a hash-derived 1 to 256, XORed with a
     * mixed int, so it is not the GCD of a and b themselves.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ this.seed;
        int t = Integer.reverseBytes(h) ^ 0xa138f8;
        int u = 10565880 + ((Integer.reverse(t) ^ 0xa138f8) - this.seed * h);
        int v = u ^ h + u;
        int shift = v & 31;
        int w = t ^ Integer.rotateLeft(t, shift);
        int r = 3;
        do {
            // v + w < v holds when w is negative and the sum does not wrap, or when a positive w
            // makes the sum wrap past Integer.MAX_VALUE.
            if (v + w < v) {
                w ^= Integer.rotateRight(w, this.seed & 31);
            } else {
                w += h - w;
            }
        } while (--r > 0);
        Integer.rotateLeft(v, shift);
        Integer.bitCount(v);
        Integer.bitCount(w);
        for (int s = 0; s < 3; s++) {
            // Each pass sets h to h - (v ^ h), with the same v each time.
            h -= v ^ h;
        }
        // Widening to long before Math.abs makes |Integer.MIN_VALUE| 2147483648 instead of a
        // negative int, and adding at least 1 keeps both operands positive, so the GCD found below
        // is at least 1.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Worked example with x = 12 and y = 18: the pairs go (18, 12), (12, 6), (6, 0), and
            // the next pass sees x == 0 and returns prev = 6 XORed with the mix term.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix term h ^ (rotateLeft(v, 8) + w) is sign-extended to long before the
                // XOR, so a negative term sets all 32 high bits of the result.
                return prev ^ (h ^ Integer.rotateLeft(v, 8) + w);
            }
            y = prev % x;
        }
    }

    /**
     * Combines a, b and seed into one int with a fixed number of rounds and no input-dependent
     * length.
     */
    public int foldPair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int t = Integer.reverseBytes(h) ^ 0xa13b90;
        int u = 10566544 - ((Integer.bitCount(a) ^ h) - (10566544 - h));
        for (int r = 3; r >= 0; r--) {
            // h * t wraps; r runs 3 down to 0, giving four rounds.
            if (h * t >= r) {
                // u - u is 0, so each pass that takes this branch subtracts (h | a) ^ (h & 0x113).
                h -= (h | a) ^ h & 0x113 ^ u - u;
            } else {
                t = t + u ^ t * u;
            }
        }
        int v = Integer.highestOneBit(this.seed) ^ h ^ t;
        // h - h is 0 and ^ binds looser than +, so the result is rotateLeft(u, 27) + v.
        return h - h ^ Integer.rotateLeft(u, 27) + v;
    }

    /**
     * Like findMatchIndex, returns the last index whose chained hash equals key, or -1; here each
     * element's value enters through x and through the shift u >>> (value & 31).
     */
    public int findHashIndex(int[] data, int key) {
        int y = this.seed ^ key;
        int swapped = Integer.reverseBytes(y);
        int x = 10566223;
        int z = swapped ^ 0xa13a4f;
        int size = data == null ? 0 : Math.min(data.length, 32);
        int hit = -1;

        for (int i = 0; i < size; i++) {
            int value = data[i];
            int t = x - (((x | y) ^ x & 0x32b) - ((z | x) ^ z & 0x234));
            for (int p = 0; p < 3; p++) {
                // Three rounds on z alone, using y; the element takes no part in them.
                z ^= Integer.rotateRight(z, z & 31) + (y + z);
            }
            y -= (t + t) * 289 - (Integer.lowestOneBit(z) ^ z);
            int current = this.seed;
            int u = z + (((z | current) ^ z & 0x1fa) + (Integer.highestOneBit(current) ^ z));
            x = t + (u ^ value);
            z = u ^ ((this.seed | u) ^ u & 0x5e) + (u >>> (value & 31));
            if ((Integer.rotateLeft(x, 1) - z ^ y) == key) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Mixes one key with seed in a single pass; mode 3 leaves x and z as they are.
     */
    public int mixValue(int key) {
        int y = this.seed ^ key;
        int swapped = Integer.reverseBytes(y);
        int x = 10566525;
        int z = swapped ^ 0xa13b7d;
        // The test is signed, so a rotation that moves a set bit into the sign position passes, as
        // do values from 0 to 24.
        if (Integer.rotateRight(z, key & 31) < 25) {
            x = 10566525 + ((z >>> (y & 31)) - ((z | key) ^ z & 0x329));
        }
        // x - x is 0, so zero is 0 and the mode 0 branch sets z to (x & 0x15) ^ t.
        int zero = x - x;
        int t = x | z;
        int mode = (x & 0x64 ^ t) & 3;
        if (mode == 0) {
            z = zero + (x & 0x15 ^ t);
        } else if (mode == 1) {
            x += x & 0x22a ^ t ^ (x ^ x);
        } else if (mode == 2) {
            z -= (z + x) * 147 - (key + x);
        }
        return x + z ^ Integer.rotateLeft(x, 12) + z;
    }

    /**
     * Hashes key with seed through two rounds on h, each adding a term from reverse(seed) and the
     * top set bit of h.
     */
    public int mixCode(int key) {
        int y = this.seed ^ key;
        int h = Integer.reverseBytes(y) ^ 0xa13b74;
        for (int r = 0; r < 2; r++) {
            h += (Integer.reverse(this.seed) ^ 0xa13b74) + (Integer.highestOneBit(h) ^ y);
        }
        int t = y + (key + y);
        int u = (h + t) * 937;
        // Parses as (rotateLeft(10566516 - rotateLeft(u, u & 31), 15) + u) ^ t.
        return Integer.rotateLeft(10566516 - Integer.rotateLeft(u, u & 31), 15) + u ^ t;
    }

    /**
     * Passes key through HashMixer5.finalizeMix first and then mixes that result with seed; a new
     * HashMixer5 is created on each call.
     */
    public int mixWithHelper(int key) {
        int mixed = new HashMixer5().finalizeMix(key);
        int y = this.seed ^ mixed;
        int z = Integer.bitCount(y) ^ 0xa139b8;
        int x = 10566072 - (y - z + Integer.rotateLeft(y, mixed & 31));
        int current = this.seed;
        int t = y - current;
        int mode = z - z & 3;
        if (mode == 0) {
            z ^= current * t;
        } else if (mode == 1) {
            x += (t + t) * 833;
        } else {
            x = (x ^ Integer.reverse(z)) + (t ^ x);
        }
        // z - (z + x) reduces to -x with wraparound, so the result is rotateLeft(x, 9) ^ t ^ -x.
        int u = z - (z + x);
        return Integer.rotateLeft(x, 9) ^ t ^ u;
    }

    /**
     * Generates min(64, max(0, key)) longs, so a key of 0 or less gives an empty list and a key
     * above 64 gives 64; x, y and z carry from one output to the next.
     */
    public List<Long> generateLongsForward(int key) {
        int y = this.seed ^ key;
        int swapped = Integer.reverseBytes(y);
        int x = 10566064;
        int z = swapped ^ 0xa139b0;
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, key));

        for (int i = 0; i < limit; i++) {
            // v counts down from limit - 1 to 0, so for key = 3 the loop sees v = 2, 1, 0.
            int v = limit - 1 - i;
            for (int p = 0; p < 4; p++) {
                // highestOneBit(v) is 0 when v is 0, so the last output gets nothing from v at
                // this step.
                y ^= (Integer.highestOneBit(v) ^ x) - this.seed * y;
                x = (x + y) * 993 + (x + p) * 655;
            }
            z ^= z + x;
            int t = y - z;
            int current = this.seed;
            int u = t * current + (x ^ t);
            y = t ^ (u ^ t ^ (t + t) * 689);
            if (u - z > y) {
                int w = u + ((y ^ v) + u * y);
                x = w + (z - w + (y + y) * 151);
            } else {
                x = u - ((u >>> (v & 31)) + (z ^ current));
            }
            // Packed as in prefixHashes, with (rotateLeft(x, 21) - z) ^ y in the high word.
            long out = (long) (Integer.rotateLeft(x, 21) - z ^ y) << 32
                    ^ x
                    & 0xffffffffL;
            results.add(out);
        }
        return results;
    }

    /**
     * Uses the same count rule as generateLongsForward, but starts z from reverse(seed ^ key) and
     * shifts x right, unsigned, at each step.
     */
    public List<Long> generateLongsAlt(int key) {
        int y = this.seed ^ key;
        int flipped = Integer.reverse(y);
        int x = 10566695;
        int z = flipped ^ 0xa13c27;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, key));

        for (int i = 0; i < count; i++) {
            int v = count - 1 - i;
            int t = z ^ (z >> (x & 31)) - (x - v);
            // >>>= shifts in zeros, so x becomes non-negative whenever v & 31 is not 0; for v = 0
            // it stays as it was.
            x >>>= v & 31;
            int shift = x & 31;
            z = t ^ Integer.rotateLeft(t, shift) ^ v * y;
            // (x | x) ^ x & 0x2f8 is x with the bits of 0x2f8 cleared.
            y ^= (x | x) ^ x & 0x2f8;
            for (int p = 2; p > 0; p--) {
                // y - y is 0, so each pass sets z to (z ^ (x >>> shift)) - (lowestOneBit(x) ^ y).
                z = (z ^ (y - y ^ x >>> shift)) - (Integer.lowestOneBit(x) ^ y);
            }
            long part = (long) (Integer.rotateLeft(x, 29) + z ^ y) << 32 ^ x & 0xffffffffL;
            list.add(part);
        }
        return list;
    }

    /**
     * Sorts up to 32 values into keys 0..10, reading the capped prefix back to front as
     * groupIntsByKey does; each stored entry is val ^ y.
     */
    public Map<Integer, List<Integer>> groupIntsModulo(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 10566357;
        int y = bits ^ 0xa13ad5;
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            int val = arr[size - 1 - i];
            int t = x - (this.seed + state);
            int u = t + (t >>> (state & 31));
            int[] pair = new int[2];
            y += (state | state) ^ state & 0x146;
            // y ^ y is 0, so the first pass below subtracts (0 | state) ^ (state & 0x394).
            pair[0] = y ^ y;
            pair[1] = Integer.reverseBytes(state) ^ state;
            for (int p = 0; p < 2; p++) {
                y += y * state - ((pair[p] | state) ^ state & 0x394);
            }
            x = u + ((y + val) * 599 ^ ((u | val) ^ u & 0x299));
            for (int q = 0; q < 2; q++) {
                // state * x wraps; this test is repeated on each of the two passes, and a branch
                // can change x or y between passes.
                if (state * x > 7) {
                    x -= (y | val) ^ y & 0x130;
                } else {
                    y -= state - y;
                }
            }
            // The sign bit is cleared before % 11, so bucket is 0..10.
            int bucket = ((Integer.rotateLeft(x, 22) - y ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(val ^ y);
        }
        return map;
    }

    /**
     * Uses the same count rule as generateLongsForward; the switch updates x or z according to the
     * low two bits of y * y.
     */
    public List<Long> generateLongsChain(int key) {
        int y = this.seed ^ key;
        int swapped = Integer.reverseBytes(y);
        int x = 10566446;
        int z = swapped ^ 0xa13b2e;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, key));

        for (int i = 0; i < n; i++) {
            int current = this.seed;
            // All products wrap at 32 bits; t mixes x, y and seed before y is rebuilt from it.
            int t = x * x + (y - (x * current - (y ^ current))) * x;
            // Parses as (t + t) ^ t.
            y = t + t ^ t;
            int mode = y * y & 3;
            switch (mode) {
                case 0:
                    z += z ^ z;
                    break;
                case 1:
                    x ^= (x ^ z) - (x << (x & 31));
                    break;
                case 2:
                    x += current + y;
                    break;
                case 3:
                    x ^= z >>> (i & 31);
                    break;
                default:
                    y ^= (current + x) * 843 - Integer.rotateRight(x, y & 31);
                    break;
            }
            for (int d = 2; d >= 0; d--) {
                // (z | z) ^ z & 0x119 is z with the bits of 0x119 cleared, and z is fixed inside
                // this loop, so the test compares one value against 2, 1 and 0 in turn.
                if (((z | z) ^ z & 0x119) >= d) {
                    x = z ^ y ^ z >>> (y & 31);
                } else {
                    x -= Integer.rotateRight(x, x & 31);
                }
            }
            long part = (long) (Integer.rotateLeft(x, 22) + z ^ y) << 32 ^ x & 0xffffffffL;
            list.add(part);
        }
        return list;
    }

    /**
     * Splits the first 64 characters into tokens that concatenate back to that prefix, ending a
     * token when bit 0 of the hash is clear.
     */
    public String[] splitTokensAlt(String s) {
        int state = this.seed;
        Integer.reverse(state);
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int x = 10566135;

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = x ^ c ^ ((x | state) ^ x & 0x1d8 ^ x >>> (c & 31));
            for (int p = 0; p < 2; p++) {
                // x does not change in this loop, so state drops by 2 * (seed + x) * 321 with
                // wraparound.
                state -= (this.seed + x) * 321;
            }
            state += t >>> (state & 31) ^ x << (x & 31);
            int u = t + (x + c);
            // lowestOneBit(seed) is fixed for the call; the mode is the low two bits of that value
            // XOR u, and modes 2 and 3 share the last branch.
            int mode = (Integer.lowestOneBit(this.seed) ^ u) & 3;
            if (mode == 0) {
                int shift = state & 31;
                state += (x >>> shift) - Integer.rotateRight(u, shift);
            } else if (mode == 1) {
                x = (this.seed | u) ^ u & 0x5e;
            } else {
                x += (u + state) * 969 - x * state;
            }
            x ^= u ^ state;
            sb.append(c);
            if (((Integer.rotateLeft(x, 9) + u ^ state) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Hashes the first 64 characters in reverse order, starting from the last of them, with key ^
     * seed; a null string counts as empty, and the result then depends only on key and seed.
     */
    public int hashStringBackward(String s, int key) {
        int y = key ^ this.seed;
        int flipped = Integer.reverse(y);
        int x = 10566288;
        int z = flipped ^ 0xa13a90;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // n is capped before the index is formed, so a 70-character string is read from index
            // 63 down to 0, not from its real end.
            char c = s.charAt(n - 1 - i);
            x = ((z + c) * 575 ^ ((this.seed | z) ^ z & 0x16e)) + ((z | c) ^ z & 0x92);
            y = x ^ z;
            for (int r = 0; r < 2; r++) {
                // z - r == y compares (z - r) with y; when they are equal z drops by the masked
                // term, otherwise by z rotated by its own low five bits.
                z -= z - r == y ? ((y | x) ^ y & 0xfc) - (x + y) : Integer.rotateLeft(z, z & 31);
            }
            Integer.reverseBytes(c);
            for (int r = 0; r < 4; r++) {
                // Each pass sets y to x, so after the loop y equals x.
                y += x - y;
            }
        }
        return Integer.rotateLeft(x, 15) ^ y ^ z;
    }

    /**
     * Splits the first 64 characters into tokens that concatenate back to that prefix, ending a
     * token when the low two bits of the hash are both 0.
     */
    public String[] splitTokensB(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 10566162;
        int y = bits ^ 0xa13a12;
        int size = text == null ? 0 : Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char c = text.charAt(i);
            // Parses as (y + state) & 3; modes 2 and 3 share the last branch.
            int mode = y + state & 3;
            if (mode == 0) {
                state ^= y - y - (x - x);
            } else if (mode == 1) {
                x = this.seed * state;
            } else {
                x += (state | c) ^ state & 0x2cd ^ (y ^ y);
            }
            // y - y is 0, so t is ((x ^ rotateRight(x, seed & 31)) + y) * 987 - seed * state.
            int t = ((x ^ Integer.rotateRight(x, this.seed & 31) + (y - y)) + y) * 987 - this.seed * state;
            int u = t ^ t - state;
            x = u ^ (u + c) * 677 + (u + u) * 737;
            y += x * y ^ x << (y & 31);
            sb.append(c);
            if (((Integer.rotateLeft(x, 18) + y ^ state) & 3) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Combines a, b and seed into one int; v starts equal to h because u ^ u is 0.
     */
    public int combinePair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int t = Integer.bitCount(h) ^ 0xa13ba2;
        int u = t + (Integer.rotateLeft(h, this.seed & 31) + Integer.rotateLeft(10566562, t & 31));
        int v = h + (u ^ u);
        int w = 10566562 + ((v | 0xa13ba2) ^ v & 0x1cd) ^ v ^ (Integer.bitCount(v) ^ v);
        int mode = (w ^ w) & 3;
        switch (mode) {
            case 0:
                u = w - w ^ this.seed + w;
                break;
            case 1:
                v ^= (v + w) * 825;
                break;
            case 2:
                u = Integer.rotateRight(u, u & 31);
                break;
            default:
                w += (v + a) * 657 ^ Integer.rotateRight(v, a & 31);
                break;
        }
        int current = this.seed;
        int m = u - (v >> (current & 31));
        int r;
        // (a ^ w) > w is a signed comparison, and the first branch also replaces m with w - r.
        if ((a ^ w) > w) {
            r = (v | v) ^ v & 0x255 ^ (v ^ Integer.lowestOneBit(m));
            m = w - r;
        } else {
            r = (w ^ current) + v;
        }
        // Parses as r ^ (rotateLeft(w, 9) - m).
        return r ^ Integer.rotateLeft(w, 9) - m;
    }

    /**
     * Gives one byte per input byte, up to 32; y stays key ^ seed for the whole call, while x and
     * z carry across bytes.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int y = key ^ this.seed;
        int flipped = Integer.reverse(y);
        int x = 10566235;
        int z = flipped ^ 0xa13a5b;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte b = data[i];
            // y - y is 0, so t = z + ((y | z) ^ (y & 0x55)).
            int t = z + ((y | z) ^ y & 0x55 ^ y - y);
            int u = x + Integer.rotateLeft(x, this.seed & 31);
            z = t ^ ((this.seed | t) ^ t & 0x2ef);
            int v = u + (z + z) * 163;
            for (int p = 0; p < 2; p++) {
                z = y - z;
            }
            // Only the signed byte's low five bits set the shift of z, so byte -1 and byte 31 both
            // shift by 31.
            x = v - (Integer.rotateLeft(y, z & 31) + (z << (b & 31)));
            out[i] = (byte) (Integer.rotateLeft(x, 23) ^ y ^ z);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long; null rows are skipped and leave the
     * state unchanged, and a null matrix returns the packing of the starting values.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 10566319;
        int y = bits ^ 0xa13aaf;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read right to left within its first 16 entries, so a row of 20
                    // ints is read from index 15 down to 0.
                    int val = matrix[i][cols - 1 - j];
                    int t = y - (state - state - (x ^ state));
                    int u = x - (x ^ t);
                    int current = this.seed;
                    int v = u ^ (u + current) * 739;
                    int w = state + (t + current) * 247;
                    y = t - (((t | v) ^ t & 0xd9) - (w + t) * 417);
                    x = v - (Integer.rotateRight(w, current & 31) - (v ^ y));
                    // The element enters only here, as val * y.
                    state = w + ((w + x) * 421 - val * y);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 23) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index whose chained hash equals key, or -1 when none does or data is null.
     */
    public int findIndexByHash(int[] data, int key) {
        int y = this.seed ^ key;
        int bits = Integer.bitCount(y);
        int x = 10566348;
        int z = bits ^ 0xa13acc;
        int size = data == null ? 0 : Math.min(data.length, 32);
        int hit = -1;

        for (int i = 0; i < size; i++) {
            int value = data[i];
            int t = z ^ (this.seed ^ y) + ((z | z) ^ z & 0x38e);
            int u = x - y * x;
            x = u - (u + u) * 725;
            for (int p = 3; p > 0; p--) {
                // x * x wraps, so the test is on the wrapped square; x can change inside the loop,
                // so each of the three passes tests again.
                if (x * x <= x) {
                    x = x & 0xaf ^ (x | x) ^ t >>> (t & 31);
                } else {
                    x = this.seed ^ y;
                }
            }
            // The element enters only through z, as t + (t + value), which is 2t + value.
            z = t + (t + value);
            if ((Integer.rotateLeft(x, 28) ^ y ^ z) == key) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Combines a, b and seed into one int; the low two bits of a masked mix of v and u pick one of
     * four updates.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int t = Integer.reverseBytes(h) ^ 0xa138d0;
        int u = t ^ h * t;
        // a enters v directly, while b reaches v only through h.
        int v = 10565840 - (h - a);
        int w = h ^ (v - this.seed ^ (h ^ h));
        int twice = v + v;
        for (int r = 0; r < 4; r++) {
            // Neither twice nor v changes in this loop, so w drops by four times twice * 359 +
            // (lowestOneBit(seed) ^ v).
            w -= twice * 359 + (Integer.lowestOneBit(this.seed) ^ v);
        }
        int mode = ((v | u) ^ v & 0x270) & 3;
        switch (mode) {
            case 0:
                u = w + a;
                break;
            case 1:
                v ^= (w ^ v) - ((a | u) ^ u & 0x15b);
                break;
            case 2:
                u += this.seed + w + Integer.rotateRight(u, a & 31);
                break;
            case 3:
                w = u * this.seed;
                break;
            default:
                v -= w - w;
                break;
        }
        // Parses as (rotateLeft(v, 10) - u) ^ w.
        return Integer.rotateLeft(v, 10) - u ^ w;
    }

    /**
     * Splits the first 64 characters into pieces that concatenate back to that prefix, ending a
     * piece when bit 1 of the hash is clear.
     */
    public List<String> splitWordsByHash(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 10565879;
        int y = bits ^ 0xa138f7;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            y -= (state | x) ^ state & 0x3e0;
            // state >>> (state & 31) is unsigned, and the character enters bit-reversed, so 'A'
            // (0x41) becomes 0x82000000.
            state = state >>> (state & 31) ^ (Integer.reverse(ch) ^ state);
            Integer.highestOneBit(y);
            for (int r = 0; r < 4; r++) {
                // y and seed do not change in this loop, so x ends as highestOneBit(seed) ^ y.
                x = Integer.highestOneBit(this.seed) ^ y;
            }
            x += x * state - (state - x);
            sb.append(ch);
            if ((2 & (Integer.rotateLeft(x, 2) - y ^ state)) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Copies every entry of m into a new LinkedHashMap in m's iteration order, renaming each key
     * to prefix + key + a hex hash and turning each value into a string; a null map gives an empty
     * map and a null prefix counts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 10566029;
        int y = swapped ^ 0xa1398d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null"; the key's String.hashCode feeds the mix
            // only through lowestOneBit(hash).
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // state ^ state is 0, so this subtracts 2y from state.
            state = state - (state ^ state) - (y + y);
            int t = Integer.lowestOneBit(y) ^ x;
            int u = x ^ Integer.lowestOneBit(hash) ^ t;
            y ^= u >> (y & 31);
            int v = Integer.lowestOneBit(hash) ^ u;
            int current = this.seed;
            x = u ^ (v ^ ((state | current) ^ state & 0x1f));
            int sel = current + y & 3;
            switch (sel) {
                case 0:
                    y ^= state - y;
                    break;
                case 1:
                    state += (Integer.lowestOneBit(state) ^ state) + (Integer.bitCount(x) ^ x);
                    break;
                case 2:
                    x = y - x;
                    break;
                default:
                    x = y >> (x & 31);
                    break;
            }
            Integer.reverseBytes(state);
            for (int i = 0; i < 3; i++) {
                x = (state | state) ^ state & 0xa8 ^ (y + y) * 439;
            }
            // toHexString prints the int as unsigned, in 1 to 8 lowercase hex digits with no sign;
            // if two entries build the same new key, put keeps the later value.
            String newKey = pref + key + Integer.toHexString(Integer.rotateLeft(x, 27) + y ^ state);
            // String.valueOf turns a null value into "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The parameter seed hides the field, so the field is read as this.seed; characters are hashed
     * from the last of the first 64 back to the first.
     */
    public int hashStringReverse(String s, int seed) {
        int y = seed ^ this.seed;
        int bits = Integer.bitCount(y);
        int x = 10566574;
        int z = bits ^ 0xa13bae;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int t;
            // z + c is an int comparison; the first branch sets t to x, since y ^ y is 0.
            if (z + c > x) {
                t = x + (y ^ y);
                z -= t >>> (z & 31);
            } else {
                t = x - ((y + z) * 567 + (y + c));
            }
            int u = z ^ ((t | c) ^ t & 0x37);
            for (int r = 0; r < 3; r++) {
                int current = this.seed;
                // y does not change here, so the test compares the fixed y ^ seed with r = 0, 1,
                // 2; a value of 1, for instance, takes the first branch only when r = 0.
                if ((y ^ current) > r) {
                    t = t * c + (Integer.highestOneBit(current) ^ y);
                } else {
                    u += (u ^ t) + (y - y);
                }
            }
            z = (u ^ (u + u) * 207) + (t & 0x33f ^ (t | c));
            x = Integer.rotateRight(y, c & 31) ^ (Integer.lowestOneBit(c) ^ z);
            i++;
        }
        return Integer.rotateLeft(x, 26) - z ^ y;
    }

    /**
     * Gives one byte per input byte, up to 32; z never changes in the loop, so sel, from ((z +
     * seed) * 387) & 3, is the same for every byte.
     */
    public byte[] mixBytesChain(byte[] arr, int key) {
        int y = key ^ this.seed;
        int bits = Integer.bitCount(y);
        int x = 10566626;
        int z = bits ^ 0xa13be2;
        int outLen;
        if (arr == null) {
            outLen = 0;
        } else {
            outLen = Math.min(arr.length, 32);
        }
        byte[] out = new byte[outLen];
        int i = 0;
        while (i < outLen) {
            byte v = arr[i];
            // x - x is 0, so t is y.
            int t = y - (x - x);
            int seedVal = this.seed;
            int sel = (z + seedVal) * 387 & 3;
            int next;
            switch (sel) {
                case 0:
                    next = z + z;
                    break;
                case 1:
                    next = x + (Integer.rotateRight(t, v & 31) - z * x);
                    break;
                case 2:
                    next = x + (t << (v & 31));
                    break;
                default:
                    next = x + (t + seedVal) * 543;
                    break;
            }
            // y becomes z shifted left by next & 31, so the next byte's t comes from z and this
            // step's next.
            y = z << (next & 31);
            // next >> (seed & 31) is an arithmetic shift; with the default seed, x is next minus
            // next >> 6.
            x = next - (next >> (this.seed & 31));
            out[i] = (byte) (Integer.rotateLeft(x, 17) ^ y ^ z);
            i++;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, key)) longs, chaining y and acc; y starts as key ^ seed and acc as a
     * constant.
     */
    public List<Long> generateLongsWindow(int key) {
        int y = this.seed ^ key;
        Integer.reverse(y);
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, key));
        int acc = 10566086;
        int i = 0;
        while (i < len) {
            int v = len - 1 - i;
            int t = y - acc;
            int current = this.seed;
            int h = t + (acc + t ^ acc >>> (current & 31));
            acc ^= ((acc | v) ^ acc & 0x218) - (acc - current);
            // y * v wraps; at v = 0 the product is 0, so the last step takes the first branch only
            // if acc is negative.
            if (y * v > acc) {
                int w = y - (h * h ^ ((current | y) ^ y & 0x272));
                y = w + (Integer.rotateLeft(h, acc & 31) + ((h | w) ^ h & 0xab));
            } else {
                acc ^= (acc + v) * 417;
            }
            int[] pair = new int[2];
            int now = this.seed;
            pair[0] = y ^ now;
            pair[1] = Integer.rotateLeft(h, now & 31);
            for (int j = 0; j < 2; j++) {
                int entry = pair[j];
            }
            // High word: y ^ (rotateLeft(acc, 6) + ((v | y) ^ (y & 0x18b))); low word: acc, masked
            // so its sign does not extend.
            long part = (long) (y ^ Integer.rotateLeft(acc, 6) + ((v | y) ^ y & 0x18b)) << 32 ^ acc
                    & 0xFFFFFFFFL;
            res.add(part);
            i++;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read from the last to the first, into parts that keep that
     * reversed order, so concatenating the parts gives the reversed prefix; a part ends when the
     * low three bits of the hash are all 0.
     */
    public String[] splitWindowed(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 10566048;
        int y = bits ^ 0xa139a0;
        int total = input == null ? 0 : Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int idx = 0;

        while (idx < total) {
            char ch = input.charAt(total - 1 - idx);
            int t = state ^ (y ^ ch);
            int shift = ch & 31;
            int u = t + ((t + y) * 305 + Integer.rotateRight(y, shift));
            int round = 4;
            do {
                // For positive x with a non-zero shift, x >> shift is below x and this branch
                // runs; for zero or negative x an arithmetic shift never goes lower, so the else
                // branch runs.
                if (x >> (this.seed & 31) < x) {
                    x = (u + u) * 9;
                } else {
                    y += (u >> (x & 31)) - (x - u);
                }
            } while (--round > 0);
            x ^= Integer.rotateLeft(x, shift) - (y - x);
            state = u ^ (y + y) * 319;
            int rotated;
            // x * ch wraps; when it is 16 or less, state is replaced by y shifted right by seed &
            // 31.
            if (x * ch <= 16) {
                state = y >> (this.seed & 31);
                rotated = Integer.rotateRight(state, y & 31);
            } else {
                rotated = (y | x) ^ x & 0x2c6 ^ (x + state) * 867;
            }
            y = rotated + (x << shift);
            current.append(ch);

            if (((Integer.rotateLeft(x, 2) ^ state ^ y) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
            idx++;
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * The parameter seed hides the field; the hash runs forward over the first 64 characters, and
     * a null string leaves only the two seeds in the result.
     */
    public int hashStringWithSeed(String s, int seed) {
        int y = seed ^ this.seed;
        int bits = Integer.bitCount(y);
        int x = 10566697;
        int z = bits ^ 0xa13c29;
        int n;
        if (s == null) {
            n = 0;
        } else {
            n = Math.min(s.length(), 64);
        }
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            for (int r = 0; r < 4; r++) {
                // Parses as z -= (x - z) ^ (z << (y & 31)); x then becomes x - (y ^ x), with y
                // fixed during these four rounds.
                z -= x - z ^ z << (y & 31);
                x -= y ^ x;
            }
            y -= Integer.rotateLeft(y, c & 31);
            x ^= Integer.reverseBytes(this.seed);
            int t = z - (y >>> (z & 31));
            // t + (y - t) cancels t, so z becomes y.
            z = t + (y - t);
            for (int k = 0; k < 2; k++) {
                // z * y equals y when y is 0 or z is 1, and also for other pairs whose wrapped
                // product matches.
                if (z * y != y) {
                    z = z - y + (z << (y & 31));
                } else {
                    z -= Integer.lowestOneBit(x) ^ y;
                }
            }
            i++;
        }
        return Integer.rotateLeft(x, 11) - z ^ y;
    }

    /**
     * Uses the same count rule as generateLongsForward; each output follows four rounds on x and z
     * and two rounds on x or y.
     */
    public List<Long> generateLongsFold(int key) {
        int y = this.seed ^ key;
        int flipped = Integer.reverse(y);
        int x = 10566422;
        int z = flipped ^ 0xa13b16;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, key));
        int i = 0;
        while (i < count) {
            for (int k = 0; k < 4; k++) {
                x += (this.seed | z) ^ z & 0x52;
                z = (z + y) * 513 + (y ^ k);
            }
            for (int k = 0; k < 2; k++) {
                // rotateRight keeps all bits of y, so this holds unless the rotated value is
                // exactly 28.
                if (Integer.rotateRight(y, z & 31) != 28) {
                    y ^= y - x;
                } else {
                    x += (this.seed | y) ^ y & 0x16d ^ (y + z) * 607;
                }
            }
            int h = y - (y >> (x & 31));
            z = x * x ^ (x + x) * 605;
            x -= (z | z) ^ z & 0x68 ^ (x ^ z);
            y = h + (z + x) * 293;
            result.add((long) (Integer.rotateLeft(x, 15) + z ^ y) << 32 ^ x & 0xFFFFFFFFL);
            i++;
        }
        return result;
    }

    /**
     * Same GCD scheme as gcdHash: the GCD of |a| + (total & 0xff) + 1 and |b| + (diff & 0xff) + 1,
     * XORed with a mix of total, diff and k.
     */
    public long gcdMixTwo(int a, int b) {
        int m = a ^ b ^ this.seed;
        int q = Integer.bitCount(m) ^ 0xa13b91;
        int k = q - (q - 10566545 ^ (this.seed ^ q));
        int diff = 10566545 - (k + a) * 967 + ((k ^ m) - (m ^ m));
        int j = 2;
        do {
            // This local seed hides the field inside the loop and holds the same value.
            int seed = this.seed;
            k = k ^ (k - seed ^ diff * k) ^ (Integer.lowestOneBit(seed) ^ m);
        } while (--j > 0);
        int total = m - ((diff + a) * 281 + diff * diff);
        long x0 = Math.abs((long) a) + (total & 0xff) + 1L;
        long val1 = Math.abs((long) b) + (diff & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x0;
            x0 = val1;
            if (x0 == 0L) {
                // Worked example with x0 = 9 and val1 = 6: the pairs go (6, 3), (3, 0), and the
                // next pass sees x0 == 0 and returns prev = 3 XORed with the mix term.
                return prev ^ (total ^ Integer.rotateLeft(diff, 12) ^ k);
            }
            val1 = prev % x0;
        }
    }

    /**
     * Third form of the GCD scheme: a and seed pass through four rounds on x, and then w, v and q
     * give the adjustments and the mix term.
     */
    public long gcdMixThree(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = Integer.bitCount(x) ^ 0xa13982;
        int shift = y & 31;
        int u = Integer.rotateRight(10566018, shift) ^ y >>> 2;
        int v = u + Integer.rotateRight(u, shift);

        for (int i = 4; i > 0; i--) {
            int m = x + (y + a) * 909;
            // m ^ (highestOneBit(y) ^ m) cancels m and y is fixed here, so x ends as
            // highestOneBit(y).
            x = m ^ (Integer.highestOneBit(y) ^ m);
        }

        int[] tmp = new int[2];
        int w = x + ((this.seed + x) * 153 ^ (x ^ a));
        int q = y ^ v * a;
        tmp[0] = w ^ v;
        tmp[1] = (w | q) ^ w & 0x2b8;
        for (int i = 0; i < 2; i++) {
            q -= (tmp[i] | w) ^ w & 0x33c ^ (q + q) * 607;
        }

        // Adds 1 to 256 to each magnitude so both are at least 1; a long holds |Integer.MIN_VALUE|
        // + 256 without overflow.
        long v1 = Math.abs((long) a) + (w & 0xff) + 1L;
        long v2 = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = v1;
            v1 = v2;
            if (v1 == 0L) {
                // Parses as prev ^ (w ^ (rotateLeft(v, 5) + q)), with the int term sign-extended
                // to long.
                return prev ^ (w ^ Integer.rotateLeft(v, 5) + q);
            }
            v2 = prev % v1;
        }
    }
}
