/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, strings, arrays, grids and
 * string maps into hashes, scrambled arrays, chunk lists, bucket maps, sorted values and generated
 * sequences. Each method copies the public seed into local variables and mixes in fixed constants
 * and its input with XOR, shifts, rotations and wrapping multiplication. It then returns a fresh
 * result. No method writes to a field, so calls can run in any order and give the same output
 * while seed is unchanged. Inputs are capped before mixing: 64 characters, 32 elements, 16 by 16
 * grid cells or 64 generated values. A null string, array or map input yields an empty or
 * seed-only result.
 */
package app.hash143;

import app.hash30.Hasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold only the seed plus one constant, so one instance serves every call made with the
 * same seed; assigning seed alters later outputs.
 */
public final class HashMixer2 {

    /**
     * Public and mutable, and read several times inside most calls, so a change made while a call
     * runs can mix old and new values within one result.
     */
    public int seed = 382694;
    public final long baseKey = 25263827L;

    /**
     * Walks the first 64 characters from last to first and appends each to the current chunk,
     * closing the chunk when the test value's two low bits are both zero; any leftover forms a
     * final chunk. Chunk text is therefore reversed: for "abc" with no boundary the result is
     * ["cba"], and with a boundary after every character it is ["c", "b", "a"]. Null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 25264201;
        int k = reverse ^ 0x1818049;
        // Null counts as length zero, so the loop below never dereferences it; longer strings keep
        // only indices 0 to 63.
        int len = input == null ? 0 : Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sbSignals = new StringBuilder();

        for (int i = len - 1; i >= 0; i--) {
            char ch = input.charAt(i);
            // Masking keeps the shift amount in 0 to 31; an h of 37 gives 5.
            int shift = h & 0x1f;
            // Shift binds tighter than XOR, so this is k ^ (h >> shift), an arithmetic shift that
            // copies the sign bit.
            int t = k ^ h >> shift;
            int chShift = ch & 0x1f;
            Integer.rotateRight(t, chShift);
            Integer.rotateLeft(state, chShift);
            for (int round = 0; round < 4; round++) {
                // (t ^ t) is zero, so each round adds the same rotation of t, four times in all
                // with wrap-around.
                state += Integer.rotateRight(t, 0x1f & seed) ^ (t ^ t);
            }
            k = t + Integer.rotateRight(t, seed & 0x1f);
            h ^= state >>> shift ^ k * h;

            sbSignals.append(ch);
            // Plus binds tighter than XOR, so rotateLeft(h, 31) + k is XORed with state, and the
            // chunk closes when bits 0 and 1 of that are clear.
            if (((Integer.rotateLeft(h, 31) + k ^ state) & 3) == 0) {
                result.add(sbSignals.toString());
                sbSignals = new StringBuilder();
            }
        }
        // Flushes characters that reached no boundary, so concatenating the chunks gives the
        // capped input reversed with nothing dropped.
        if (sbSignals.length() > 0) {
            result.add(sbSignals.toString());
        }
        return result;
    }


    /**
     * Mixes two ints and seed into one int; x and y first enter together through XOR, and x also
     * enters on its own through u * x and lowestOneBit(x).
     */
    public int mixIntPair(int x, int y) {
        int t = y ^ x ^ seed;
        int u = Integer.bitCount(t) ^ 0x18180c1;
        int v = 0x18180c1 ^ u * x + (t ^ u);
        // (v ^ v) is zero, so w is -(v + u) * 471 in wrapping arithmetic.
        int w = (v ^ v) - (v + u) * 471;
        // Parses as t - ((u - seed) ^ (u >> (t & 0x1f))), since shift binds tighter than
        // subtraction and subtraction tighter than XOR.
        int base = t - (u - seed ^ u >> (t & 0x1f));
        // Three rounds: u is rebuilt from w only when w + k equals base, otherwise it is replaced
        // by a rotation of base, so the last round decides which form u ends in.
        for (int k = 0; k < 3; k++) {
            if (w + k == base) {
                u = u * w ^ (Integer.reverse(u) ^ w);
            } else {
                u = Integer.rotateRight(base, base & 0x1f);
            }
        }
        int low = Integer.lowestOneBit(x) ^ w ^ u;
        return low ^ (base - (Integer.reverseBytes(seed) ^ low) ^ Integer.rotateLeft(w, 2));
    }


    /**
     * Sorts up to 32 values into ten buckets keyed 0 to 9 in a TreeMap, so keys iterate in
     * ascending order and only buckets that receive a value appear. Each stored entry is data ^ k
     * with that step's k, not the raw value. One running state carries across elements, so the
     * same number can land in different buckets at different positions.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 25264821;
        int k = reverse ^ 0x18182b5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int data = values[i];
            // Two low bits of a rotation of k choose one of three updates; sel values 2 and 3
            // share the h update.
            int sel = Integer.rotateLeft(k, h & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += state * data;
                } else {
                    k ^= k - data;
                }
            } else {
                k -= k + k - ((h | h) ^ h & 7);
            }
            // sc holds this step's two correction terms, read in index order by the loop below.
            int[] sc = new int[2];
            int doubled = k + k;
            int t = state - (h ^ data ^ doubled);
            state = t ^ doubled * 651 + (Integer.bitCount(h) ^ t);
            sc[0] = state * state;
            sc[1] = k + state;
            for (int step = 0; step < 2; step++) {
                h -= h * state - sc[step] * h;
            }
            k = h ^ state;
            // Clearing the sign bit before % keeps the index in 0 to 9; a mixed value of -1
            // becomes 2147483647, which gives bucket 7.
            int bucketSel = ((Integer.rotateLeft(h, 28) + k ^ state) & 0x7fffffff) % 10;
            // Creates a bucket's list the first time its index is chosen.
            List<Integer> list = result.get(bucketSel);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucketSel, list);
            }
            list.add(data ^ k);
        }
        return result;
    }

    /**
     * Mixes x, y and seed into two ints s and q, then runs Euclid's remainder loop on |x| and |y|,
     * each offset by a low byte of s or q plus one. The gcd is XORed into a final mix.
     */
    public long gcdHash(int x, int y) {
        int tmp = x ^ y ^ seed;
        int reverse = Integer.reverse(tmp);
        int p = reverse ^ 0x1818067;
        int q = 25264231 + reverse;
        int r = tmp ^ tmp - tmp - (Integer.reverse(x) ^ p);
        for (int i = 2; i > 0; i--) {
            p -= Integer.highestOneBit(q) ^ r;
            q += Integer.rotateRight(q, r & 0x1f) ^ ((seed | p) ^ p & 0x282);
        }
        int sum = p + r;
        int s = r + (sum * 403 ^ sum * 619);
        // The low two bits of (s + q) * 457 select one of four updates to s or q; the default
        // covers 3.
        switch ((s + q) * 457 & 3) {
            case 0:
                s += p * q;
                break;
            case 1:
                q = s ^ p;
                break;
            case 2:
                q = Integer.rotateRight(p, seed & 0x1f) - ((q | s) ^ s & 0x163);
                break;
            default:
                q -= s - s ^ s - seed;
                break;
        }
        int d = p ^ p;
        // Euclid-esque mash
        long first = Math.abs((long) x) + (s & 0xff) + 1L;
        long second = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm: when second reaches zero, first holds the gcd; operands 12 and 18 go
        // (12,18) to (18,12) to (12,6) to (6,0), returning 6.
        while (second != 0) {
            long t = second;
            second = first % second;
            first = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // upper 32 bits of the result.
        return first ^ (s ^ Integer.rotateLeft(q, 8) + d);
    }

    /**
     * Same reversed chunking as splitChunks with its own state update; a chunk closes only when
     * the three low bits of the test value are zero, and the result is an array instead of a list.
     */
    public String[] splitChunksArray(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 25264092;
        int k = reverse ^ 0x1817fdc;
        int len = input == null ? 0 : Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder rawSignals = new StringBuilder();

        for (int i = len - 1; i >= 0; i--) {
            char ch = input.charAt(i);
            int t = state + (h << (seed & 0x1f));
            k ^= t - t;
            state = t + ((t ^ t) - (seed + h) * 557);
            // Compares the top set bit of h XOR state with k; the first branch mixes the character
            // into k and state, the second into h.
            if ((Integer.highestOneBit(h) ^ state) != k) {
                k += h * ch + (state >>> (seed & 0x1f));
                state -= (state + state) * 193 ^ h - state;
            } else {
                h = h + ch ^ k * k;
            }
            // Four rounds feed k back through an arithmetic shift by the character's low five
            // bits.
            for (int m = 4 - 1; m >= 0; m--) {
                int u = (k >> (ch & 0x1f)) - (h ^ h);
                k = u + ((seed | u) ^ u & 0x1ba);
            }
            rawSignals.append(ch);
            boolean isSignal = ((Integer.rotateLeft(h, 4) + k ^ state) & 7) == 0;
            if (isSignal) {
                result.add(rawSignals.toString());
                rawSignals = new StringBuilder();
            }
        }
        if (rawSignals.length() > 0) {
            result.add(rawSignals.toString());
        }
        // toArray with a zero-length array lets the list allocate a String[] of the exact size.
        return result.toArray(new String[0]);
    }


    /**
     * Maps up to 32 ints to the same number of outputs, carrying h, k and state from one element
     * to the next, so each output depends on every earlier input and on its position. Null gives
     * an empty array.
     */
    public int[] mixArray(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 25264105;
        int k = reverse ^ 0x1817fe9;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int j = 0; j < len; j++) {
            int x = data[j];
            // Precedence: ((h | x) ^ (h & 0x53)) - (h ^ seed), added to k.
            int t = k + (((h | x) ^ h & 0x53) - (h ^ seed));
            int u = (state + state) * 589 - (t ^ x);
            k = t - (Integer.reverse(x) ^ t ^ u + x);
            h = u - (k - 1);
            // Combines three wrapped sums; t >> (t & 0x1f) is arithmetic, so a negative t keeps
            // its sign bits.
            state = (state ^ (t >> (t & 0x1f) ^ seed + u)) + ((u + x) * 445 ^ (t + u) * 245)
                    + ((k >>> (x & 0x1f)) - (x ^ k));
            // Parses as (rotateLeft(h, 27) + k) ^ state.
            out[j] = Integer.rotateLeft(h, 27) + k ^ state;
        }
        return out;
    }


    /**
     * Returns a ten-slot histogram over the first 64 characters: each character adds (k & 3) + 1,
     * between 1 and 4, to one slot chosen by the mixed state. The slot total is therefore between
     * len and 4 * len, so three characters sum to 3 through 12. Null or empty input gives ten
     * zeros.
     */
    public int[] countBuckets(String input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 25264115;
        int k = bitCount ^ 0x1817ff3;
        int len = input == null ? 0 : Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int y = state + (h - state) - (seed + k) * 641;
            // Four rounds alternate k and y; y & 0x333 ^ (y | y) parses as (y & 0x333) ^ y.
            for (int vv = 4 - 1; vv >= 0; vv--) {
                k = Integer.rotateRight(h, k & 0x1f) + (y + h);
                y = (k + vv) * 789 - (y & 0x333 ^ (y | y));
            }
            state = (y + k) * 27 ^ k - seed;

            // XOR of state with its byte-reversed form; the low two bits pick one of four k
            // updates.
            int switchVal = (Integer.reverseBytes(state) ^ state) & 3;
            switch (switchVal) {
                case 0:
                    int shift = h & 0x1f;
                    k -= Integer.rotateRight(state, shift) - (k << shift);
                    break;
                case 1:
                    k += (state + ch) * 455;
                    break;
                case 2:
                    k ^= state ^ ch;
                    break;
                default:
                    k ^= h + state - (k + ch) * 471;
                    break;
            }
            h = (state << (seed & 0x1f)) + Integer.rotateRight(state, ch & 0x1f);
            // Masking the sign bit keeps the slot in 0 to 9 before %.
            buckets[((Integer.rotateLeft(h, 10) ^ state ^ k) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return buckets;
    }


    /**
     * Hashes one int with seed: four derived terms are folded into h, then h, v and z are combined
     * through rotations and shifts into the result.
     */
    public int hashInt(int x) {
        int[] terms = new int[4];
        int t = seed ^ x;
        int bitCount = Integer.bitCount(t);
        int h = 25264306;
        int u = bitCount ^ 0x18180b2;
        // terms are read in index order; each is ORed with t and XORed with t & 0x1ce before
        // entering h.
        terms[0] = t ^ 0x18180b2;
        terms[1] = t ^ x;
        terms[2] = 96;
        terms[3] = (seed | t) ^ t & 0x165;
        for (int idx = 0; idx < 4; idx++) {
            h ^= (terms[idx] | t) ^ t & 0x1ce;
        }
        int v = u + (u - t);
        int z = t + (h + t) * 731;
        int shift = v & 0x1f;
        // z << shift binds before XOR, so this is rotateRight(h, shift) ^ (z << shift).
        int w = Integer.rotateRight(h, shift) ^ z << shift;
        // Parses as (rotateLeft(w ^ ((lowestOneBit(w) ^ v) + ((x | w) ^ (w & 0x3d7))), 13) + v) ^
        // (z - (z >> shift)).
        return Integer.rotateLeft(w ^ (Integer.lowestOneBit(w) ^ v) + ((x | w) ^ w & 0x3d7), 13) + v
                ^ z - (z >> shift);
    }


    /**
     * Produces one output per input, up to 32, from a running h, k and state. Each value's low
     * five bits set the shift used for the rotation of k and for the shift of h.
     */
    public int[] scrambleArray(int[] input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 25264315;
        int k = bitCount ^ 0x18180bb;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[len];
        for (int i = 0; i < len; i++) {
            int val = input[i];
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            int shift = val & 0x1f;
            int t = state + (rotated - Integer.rotateLeft(k, shift));
            for (int scrambleRounds = 2 - 1; scrambleRounds >= 0; scrambleRounds--) {
                // lowestOneBit(t) ^ t clears t's lowest set bit; only when the rest equals 17 is t
                // rebuilt, otherwise k absorbs a rotation of t.
                if ((Integer.lowestOneBit(t) ^ t) != 17) {
                    k += Integer.rotateRight(t, k & 0x1f) - ((k | t) ^ k & 0x192);
                } else {
                    t = (k >> (h & 0x1f)) + ((seed | k) ^ k & 0x164);
                }
            }
            k = (h << shift) - (t + h);
            state = t ^ k + t;
            int u;
            // h - k != h holds exactly when k is non-zero, even with wrap-around, so the second
            // branch runs only for k == 0.
            if (h - k != h) {
                u = (Integer.reverseBytes(state) ^ k) - (k + state);
                k ^= u - state + (state >> shift);
            } else {
                u = h - (state + k + (Integer.lowestOneBit(state) ^ state));
            }
            h = u ^ k - state;
            // Parses as rotateLeft(h, 21) ^ state ^ k.
            output[i] = Integer.rotateLeft(h, 21) ^ state ^ k;
        }
        return output;
    }

    /**
     * Single-int mix: seed, x and constants build y and v, a four-round loop adjusts one of them
     * per round, and the result is y ^ (rotateLeft(v, 5) - u).
     */
    public int mixValue(int x) {
        int t = seed ^ x;
        int u = Integer.bitCount(t) ^ 0x1817ff5;
        // The shift by x & 0x1f makes v depend on the low five bits of x as well as on t.
        int v = 25264117 + (t + 25264117 - (25264117 >> (x & 0x1f)));
        int shift = v & 0x1f;
        int y = (x + v) * 815 ^ v >>> shift ^ Integer.rotateRight(t, shift);
        for (int i = 0; i < 4; i++) {
            // The product wraps, so this comparison depends on overflow; when it is false, seed is
            // added to y instead.
            if ((v + i) * 719 < i) {
                v += (v + v) * 799;
            } else {
                y += seed;
            }
        }
        return y ^ Integer.rotateLeft(v, 5) - u;
    }


    /**
     * Mixes x, y and seed into u, w and z, takes the gcd of |x| and |y| offset by low bytes of u
     * and w, and XORs it with a mix of u, w and z.
     */
    public long pairHash(int x, int y) {
        int u = x ^ y ^ seed;
        int v = 0x1818252 ^ Integer.bitCount(u);
        int reversed = Integer.reverseBytes(seed);
        int z = (v + (v - v) + seed) * 383 + (seed ^ reversed);
        int r;
        // reversed + reversed can wrap, so the branch depends on the wrapped sum rather than on
        // twice the value.
        if (reversed + reversed >= u) {
            reversed = (reversed | u) ^ u & 0x29d;
            r = Integer.rotateRight(reversed, reversed & 0x1f) + u * z;
        } else {
            r = u + reversed - ((reversed | u) ^ reversed & 0x1fa);
        }
        int w = reversed + r;
        // Runs once; u is updated before w reads it.
        for (int i = 1; i > 0; i--) {
            u += z << (z & 0x1f);
            w += (Integer.lowestOneBit(seed) ^ w) - (u + w) * 39;
        }
        // Both operands are at least 1, as in gcdHash, so the remainder loop ends with their gcd.
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        long second = Math.abs((long) y) + (w & 0xff) + 1L;
        while (second != 0) {
            long t = second;
            second = first % second;
            first = t;
        }
        // Parses as first ^ (u ^ (rotateLeft(w, 12) - z)), with the int sign-extended to long.
        return first ^ (u ^ Integer.rotateLeft(w, 12) - z);
    }

    /**
     * Hashes up to 32 longs, read from the last kept index back to index 0, into a long. The upper
     * half is (rotateLeft(h, 19) - k) ^ state and the lower half is h. Null or empty input returns
     * the packing of the seed-derived start values.
     */
    public long hashLongs(long[] values)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 25264645;
        int k = reverseBytes ^ 0x1818205;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // XOR-folds the long into an int: 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            for (int j = 4; j > 0; j--) {
                // (state | state) is state, so this compares state ^ (state & 0x12a) with state;
                // one branch rewrites h, the other state.
                if (((state | state) ^ state & 0x12a) >= state) {
                    h = k >> (k & 0x1f);
                } else {
                    state ^= (Integer.lowestOneBit(h) ^ state) + (k + h) * 415;
                }
            }
            k += (((h + k) * 885 ^ k * seed) + k) * 227;
            int mix = (k ^ seed) - ((seed | k) ^ k & 0x24f) - state;
            Integer.rotateRight(k, folded & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix = state ^ state;
            }
            h = mix + (k * state ^ state >>> (seed & 0x1f));
        }
        // Masking the lower word with 0xffffffffL stops a negative h from sign-extending across
        // the upper word; h = -1 with an upper word of 1 packs to 0x1FFFFFFFFL.
        return (long) (Integer.rotateLeft(h, 19) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reversed chunking over the first 64 characters, like splitChunks; a chunk closes when bit 1
     * of the test value is zero.
     */
    public List<String> splitByMask(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 25264230;
        int k = reverse ^ 0x1818066;
        int len = input == null ? 0 : Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder rawSignals = new StringBuilder();

        for (int i = len - 1; i >= 0; i--) {
            char ch = input.charAt(i);
            // Shift binds before XOR: h ^= (h << (state & 0x1f)) ^ (seed ^ h).
            h ^= h << (state & 0x1f) ^ (seed ^ h);
            k ^= Integer.rotateLeft(h, k & 0x1f);
            Integer.reverseBytes(seed);
            Integer.lowestOneBit(ch);
            for (int idx = 2; idx > 0; idx--) {
                h ^= h ^ k;
            }
            // The product's two low bits choose whether state or k is updated and how.
            switch (state * k & 3) {
                case 0:
                    state += (seed + h) * 495 - Integer.rotateRight(state, h & 0x1f);
                    break;
                case 1:
                    k = (seed | h) ^ h & 0x148;
                    break;
                case 2:
                    state -= (k | ch) ^ k & 0x273;
                    break;
                case 3:
                    state ^= h * k;
                    break;
                default:
                    k -= h + k - (k - h);
                    break;
            }
            int t = state ^ Integer.rotateRight(state, state & 0x1f);
            state = t ^ k - t;

            rawSignals.append(ch);
            // Parses as ((rotateLeft(h, 26) - k) ^ state) & 2.
            boolean isSignal = ((Integer.rotateLeft(h, 26) - k ^ state) & 2) == 0;
            if (isSignal) {
                result.add(rawSignals.toString());
                rawSignals = new StringBuilder();
            }
        }
        if (rawSignals.length() > 0) {
            result.add(rawSignals.toString());
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, read from the last kept index to index 0, together with x
     * and seed. t carries each character forward and d accumulates three weighted rounds per
     * character. Null or empty input returns a value built from x and seed alone.
     */
    public int hashString(String input, int x) {
        int a = x ^ seed;
        int d = Integer.reverse(a) ^ 0x181822c;
        int t = 25264684;
        int len = input == null ? 0 : Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] rounds = new int[3];
            // Index len - 1 - i walks the kept prefix backwards; for "abc" the order is c, b, a.
            char c = input.charAt(len - 1 - i);
            d ^= Integer.reverse(d) ^ t;
            int u = t ^ d * t - t * t;
            // The character enters through its lowest set bit and directly through c ^ u.
            t = (Integer.lowestOneBit(c) ^ u) + (c ^ u);
            int zero = t ^ t;
            a = zero + (t + zero);
            rounds[0] = a - a;
            rounds[1] = seed ^ d;
            rounds[2] = d >>> (d & 0x1f);
            // rounds are applied in index order, each subtracting a multiple of t and an XOR with
            // a.
            for (int j = 0; j < 3; j++) {
                d -= (t + t) * 697 + (rounds[j] ^ a);
            }
        }
        return Integer.rotateLeft(t, 17) + d ^ a;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|k| + 1), where m is 0 to 127 from the mixed
     * state. The factor is positive, so signs are kept, and zero, infinity and NaN inputs stay
     * zero, infinity and NaN. A value of 2.0 with m = 3 and k = -3 gives 2.0 * 4 / 4 = 2.0.
     */
    public double[] scaleDoubles(double[] values)
    {
        int h = 25264218;
        int k = Integer.reverse(seed) ^ 0x181805a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the bit pattern to int keeps only its low 32 bits.
            int t = (int) Double.doubleToLongBits(values[i]) + k + (Integer.bitCount(h) ^ h);
            int u = h - (h << (h & 0x1f));
            // A rotated t above 1 overwrites h with t; otherwise h is rebuilt from t, k and u.
            if (Integer.rotateRight(t, t & 0x1f) > 1) {
                k = k ^ t ^ (u + k) * 233;
                h = t;
            } else {
                h = t ^ k + 1 - (u ^ k);
            }
            k += h * h - (h + h);
            // Casting k to double before abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), so the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(h, 22) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }


    /**
     * Gcd-based pair mix: h, m and n come from x, y and seed, and the gcd uses |x| and |y| offset
     * by low bytes of h and n. The result XORs the gcd with h, rotated n and m.
     */
    public long combinePair(int x, int y) {
        int e = x ^ y ^ seed;
        int f = Integer.reverseBytes(e) ^ 0x1818041;
        int g = 25264193;
        int h = e ^ ((f | x) ^ f & 0xe4) - (f + f);
        int m = Integer.rotateRight(h, h & 0x1f) + (h - x);
        for (int k = 2; k > 0; k--) {
            // Two rounds; m grows only when its rotation equals g, otherwise g absorbs g ^ h,
            // since m ^ m is zero.
            if (Integer.rotateLeft(m, g & 0x1f) == g) {
                m += (m + g) * 171;
            } else {
                g += (m ^ m) + (g ^ h);
            }
        }
        // Parses as g + ((h | x) ^ (h & 0x393) ^ (h * h)).
        int n = g + ((h | x) ^ h & 0x393 ^ h * h);
        long p = Math.abs((long) x) + (h & 0xff) + 1L;
        long q = Math.abs((long) y) + (n & 0xff) + 1L;
        // Both operands are at least 1, so the loop ends with p holding their gcd.
        while (q != 0) {
            long t = q;
            q = p % q;
            p = t;
        }
        return p ^ (h ^ Integer.rotateLeft(n, 27) ^ m);
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from the
     * running mix, in a LinkedHashMap that keeps first-seen order. A key seen again has its count
     * raised by one. Equal tokens at different positions may land under different keys.
     */
    public Map<String, Integer> countStrings(String[] inputs)
    {
        int state = seed;
        Integer.reverse(state);
        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int h = 25264626;
        for (int i = 0; i < len; i++) {
            String tok = inputs[i];
            // A null token hashes as 0 and adds empty text to the key.
            int code = tok == null ? 0 : tok.hashCode();
            int shifted = state >>> (h & 0x1f);
            int[] terms = new int[2];
            int t = state * code - (state ^ state);
            h = shifted ^ (shifted >>> (code & 0x1f)) + (shifted - state);
            terms[0] = t ^ t;
            terms[1] = state >> (seed & 0x1f);
            for (int s = 0; s < 2; s++) {
                state ^= ((terms[s] | h) ^ h & 0x265) - Integer.rotateRight(state, t & 0x1f);
            }
            int phase = t ^ (Integer.bitCount(seed) ^ h) - (code + state) * 33;
            int count = 1;
            h += phase + h;
            state = phase - seed;

            String safe = tok == null ? "" : tok.trim();
            // The mask keeps the suffix in 0 to 31, one or two hex digits; " abc" with suffix 26
            // becomes "abc1a".
            String key = safe + Integer.toHexString((state ^ Integer.rotateLeft(h, 6) - phase) & 0x1f);
            // Count update: 1 for a new key, the previous count plus one otherwise.
            Integer prev = map.get(key);
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Folds up to 32 longs, read from the last kept index to index 0, into state; each long enters
     * as its XOR-folded int.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x1817ef0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int t = state ^ Integer.rotateRight(h, h & 0x1f);
            int u = h ^ (Integer.reverse(h) ^ h);
            for (int round = 0; round < 4; round++) {
                // Only folded's low five bits enter, as the unsigned right-shift amount.
                u -= (u << (t & 0x1f)) - (u >>> (folded & 0x1f));
                t ^= t - 25263856;
            }
            state = t + (25263856 * t + (u >>> (seed & 0x1f)));
            h = 385;
        }
        return (long) (Integer.rotateLeft(25263856, 28) + h ^ state) << 32 ^ 25263856 & 0xffffffffL;
    }

    /**
     * Weights each of up to 32 doubles by (m + 1) / (|k| + 1) with m in 0 to 127, like
     * scaleDoubles but with its own state chain. Each value keeps its sign, and zero, infinity and
     * NaN stay as they are.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 25264542;
        int k = reverseBytes ^ 0x181819e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the bit pattern enter; bits & 0x1f also sets the rotation of
            // state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = h + ((h + bits) * 541 - (h - k));
            int shift = bits & 0x1f;
            k ^= Integer.rotateRight(state, shift) ^ (Integer.reverse(k) ^ state);
            state = state - (t - t) - Integer.rotateRight(t, t & 0x1f);
            h = t + ((t | t) ^ t & 0x2be);
            // Precedence: ((state | h) ^ (state & 0x143)) < k chooses whether k or state is
            // updated.
            if (((state | h) ^ state & 0x143) < k) {
                k = (k >>> shift) + (k ^ seed) - h;
            } else {
                state ^= k + seed - (seed + state) * 167;
            }
            // Evaluated left to right as values[i] * (m + 1.0) / (|k| + 1.0), with m =
            // ((rotateLeft(h, 22) - k) ^ state) & 0x7f.
            out[i] = values[i] * (((Integer.rotateLeft(h, 22) - k ^ state) & 0x7f) + 1.0d) / (Math.abs((double) k) + 1.0d);
        }
        return out;
    }

    /**
     * Reversed chunking over the first 64 characters; a chunk closes when bit 1 of the test value
     * is clear. Characters are appended but not mixed into the state, so boundaries depend only on
     * seed and position.
     */
    public String[] splitStringArray(String input)
     {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 25264701;
        int k = reverseBytes ^ 0x181823d;
        int len = input == null ? 0 : Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = len - 1; i >= 0; i--) {
            char ch = input.charAt(i);
            // state is advanced first, so every step, including the first, sees an updated value.
            state += (seed + state) * 99;
            int t = k + (h + state);
            int u = h ^ (Integer.highestOneBit(t) ^ state);
            h = u - ((u + t) * 143 ^ Integer.rotateLeft(t, seed & 0x1f));
            Integer.bitCount(h);
            for (int idx = 3; idx > 0; idx--) {
                h ^= t;
            }
            k = t * h;
            chunk.append(ch);
            // Parses as ((rotateLeft(h, 29) - k) ^ state) & 2; zero closes the chunk.
            int opening = (Integer.rotateLeft(h, 29) - k ^ state) & 2;
            if (opening == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }
        return result.toArray(new String[0]);
    }



    /**
     * Single-int mix: y starts as seed ^ x, four rounds stir y and w, then v, u and w combine into
     * the result.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int z = Integer.bitCount(y) ^ 0x1818050;
        int w = 25264208 + ((seed | 0x1818050) ^ (25264208 + seed) * 205);
        int idx = 0;
        // Each round updates y before w, so w reads the fresh y.
        while (idx < 4) {
            y ^= (z + w) * 837 ^ y >> (seed & 0x1f);
            w += w * w + (Integer.reverse(idx) ^ y);
            idx++;
        }
        int v = y - (z - x);
        Integer.bitCount(x);
        Integer.rotateLeft(w, seed & 0x1f);
        for (int i = 3; i > 0; i--) {
            w = z ^ v;
        }
        int u = z - (((v | x) ^ v & 0x174) + (z + w) * 607);
        // Parses as (rotateLeft(w, 25) - (u - (x + u) * 555)) ^ v.
        return Integer.rotateLeft(w, 25) - (u - (x + u) * 555) ^ v;
    }


    /**
     * Produces one output per input position, up to 32, mixed from that element and the state left
     * by earlier ones; elements are not moved.
     */
    public int[] shuffleInts(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 25264730;
        int k = reverseBytes ^ 0x181825a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            Integer.rotateRight(state, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Adds h - k to state three times with wrap-around.
                state += h - k;
            }
            int t = state ^ ((k | x) ^ k & 0x15);
            for (int j = 0; j < 4; j++) {
                // Four rounds; h takes the subtraction branch only when h ^ seed equals t.
                if ((h ^ seed) != t) {
                    h ^= t >>> (t & 0x1f) ^ (Integer.highestOneBit(k) ^ h);
                } else {
                    h -= seed + t;
                }
            }
            int u = h + ((x ^ t) + (h + h) * 73);
            int v = t ^ (u - u ^ Integer.rotateRight(u, seed & 0x1f));
            state = v - (u + v) * 945;
            h = u + (Integer.rotateRight(k, k & 0x1f) + (state ^ u));
            // Parses as rotateLeft(h, 1) ^ state ^ k.
            out[i] = Integer.rotateLeft(h, 1) ^ state ^ k;
        }
        return out;
    }

    /**
     * Reversed chunking over the first 64 characters; each character is mixed into t, h and u, and
     * a chunk closes when bit 1 of the test value is zero.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 25263944;
        int k = reverseBytes ^ 0x1817f48;
        int len = input == null ? 0 : Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = len - 1; i >= 0; i--) {
            char ch = input.charAt(i);
            int t = state - k * ch;
            h ^= (Integer.lowestOneBit(t) ^ k) - (k - ch);
            int u = k - (Integer.rotateLeft(h, ch & 0x1f) - (t - seed));
            state = t - ((Integer.reverse(t) ^ h) + (u - seed));
            // h is reset to seed + state after each state update, so the next round reads the new
            // h.
            for (int round = 0; round < 4; round++) {
                state -= h * u + (u + u) * 713;
                h = seed + state;
            }
            k = u - (seed + u) * 717;
            for (int round = 0; round < 4; round++) {
                // h ^= h clears h in the first round, so after this loop the boundary test below
                // reduces to (k ^ state) & 2.
                state -= state + h + (h ^ state);
                h ^= h;
            }
            chunk.append(ch);
            if (((Integer.rotateLeft(h, 1) + k ^ state) & 2) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Single-int mix: h is rebuilt four times from k and a rotation of t, then u, v, w and z are
     * derived and u is reset four times from their sum.
     */
    public int scrambleInt(int x) {
        int t = x ^ seed;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 25264123;
        int k = reverseBytes ^ 0x1817ffb;
        for (int round = 0; round < 4; round++) {
            // & 0x1f applies to the whole sum h + (seed + k + rotateLeft(t, t & 0x1f)), because
            // plus binds tighter than AND.
            h = Integer.rotateRight(k, h + (seed + k + Integer.rotateLeft(t, t & 0x1f)) & 0x1f);
        }
        int u = (t | h) ^ h & 0x170;
        int v = h ^ (k >>> (seed & 0x1f)) - (k ^ u);
        int w = k ^ ((v | k) ^ v & 0x69);
        int z = v - w * w;
        int sum = z + w;
        for (int round = 0; round < 4; round++) {
            // Each round recomputes u from sum and the previous u, which enters only through (u |
            // w).
            u = sum * 837 - ((u | w) ^ w & 0x68);
        }
        return u ^ Integer.rotateLeft(z, 18) ^ w;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row into a packed long. Null rows are skipped,
     * and each row is capped at its own length, so rows may differ in length.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 25264616;
        int k = reverseBytes ^ 0x18181e8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        // Rows run in index order and k and state carry across row boundaries, so a cell's effect
        // depends on every cell read before it.
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // Columns are read from last to first
                for (int c = 0; c < cols; c++) {
                    int value = row[cols - 1 - c];
                    int t = seed * h + Integer.rotateLeft(h, h & 0x1f);
                    int u = state + ((seed | k) ^ k & 0x17b ^ Integer.rotateLeft(state, t & 0x1f));
                    // The branch depends only on whether seed + k equals 13.
                    if (seed + k == 13) {
                        k ^= Integer.reverseBytes(u);
                        h = t + ((seed ^ k) - Integer.rotateLeft(t, k & 0x1f));
                    } else {
                        h = t * k ^ t;
                    }
                    // Four rounds recompute u from h; the second branch runs only when seed + u
                    // equals the round counter n.
                    for (int n = 4; n > 0; n--) {
                        if (seed + u != n) {
                            u = Integer.highestOneBit(h) ^ h ^ h - seed;
                        } else {
                            u -= u + n ^ (h + n) * 393;
                        }
                    }
                    // The cell value enters only here, through state and the k update that
                    // follows.
                    state = k ^ value;
                    k = (state << (h & 0x1f)) + (k - (k * value - (value + state)));
                }
            }
        }
        // Packs (rotateLeft(h, 10) + k) ^ state into the upper word and h, masked unsigned, into
        // the lower.
        return (long) (Integer.rotateLeft(h, 10) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, last kept index first, each XOR-folded to an int, into a long that
     * packs (rotateLeft(h, 19) + k) ^ state above h.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 25263883;
        int k = bitCount ^ 0x1817f0b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // Precedence inside: (k >>> (h & 0x1f)) ^ (k + k), and (state | folded) ^ (state &
            // 0x1a8).
            int t = h + (k >>> (h & 0x1f) ^ k + k) - ((seed + state) * 683 ^ ((state | folded) ^ state & 0x1a8));
            h = t + Integer.rotateRight(t, folded & 0x1f);
            int u = k + h;
            state = state - (state - k + h * state) ^ (Integer.highestOneBit(k) ^ k) + u;
            int shift = k & 0x1f;
            // Compares the rotated k with folded as signed ints; the first branch rebuilds state,
            // the second h.
            if (Integer.rotateLeft(k, shift) <= folded) {
                Integer.rotateLeft(state, shift);
                state = u * 303 + (k >> (seed & 0x1f));
            } else {
                h -= h + h - (k << (h & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(h, 19) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex tag from the running mix. A null map gives an empty map, a null prefix
     * counts as empty, and String.valueOf turns null keys and values into "null". The tag state
     * carries from entry to entry, so tags depend on iteration order, and two renamed keys that
     * coincide keep only the later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int h = 0x181806e ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's String hash drives this entry's mix; h and state come from earlier
            // entries.
            int hash = key.hashCode();
            h -= (state | h) ^ state & 0x161;
            int shift = h & 0x1f;
            int t = state + ((state >> shift) - ((state | state) ^ state & 0x62));
            int u = (t | hash) ^ t & 0x4b;
            // Chooses whether h or u takes the rotation; with a shift of 0 the two sides are equal
            // and the second branch runs.
            if (u >> (hash & 0x1f) != u) {
                int v = h + Integer.rotateRight(u, shift);
                h = v - (t - v);
            } else {
                u += Integer.rotateLeft(h, shift);
            }
            t -= u + t;
            u -= h >>> (h & 0x1f);
            state = t + (Integer.rotateRight(h, t & 0x1f) - ((h | u) ^ h & 0x27a));
            // Integer.toHexString prints the 32-bit tag as unsigned lowercase hex with no leading
            // zeros, 1 to 8 digits; -1 prints as ffffffff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(u + (h + h - (state - u)), 28) - h ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces up to 32 longs where out[i] is the XOR of the packed values of elements 0 through
     * i, so each entry depends on every earlier input.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 25264271;
        int k = reverse ^ 0x181808f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int[] terms = new int[3];
            int x = values[i];
            // (k ^ k) is zero, so t is state rotated right by its own low five bits.
            int t = Integer.rotateRight(state, state & 0x1f) + (k ^ k);
            state = t ^ k - t;
            terms[0] = (x + h) * 299;
            terms[1] = h * k;
            terms[2] = Integer.bitCount(state) ^ state;
            for (int j = 0; j < 3; j++) {
                // Three rounds, each using a term's low five bits as the left shift of state;
                // shift binds before XOR.
                h -= Integer.bitCount(state) ^ h ^ state << (terms[j] & 0x1f);
            }
            h += (k + h) * 51 + (state >> (h & 0x1f));
            // Packs rotateLeft(h, 9) ^ state ^ k above h masked unsigned, then folds it into the
            // running XOR.
            acc ^= (long) (Integer.rotateLeft(h, 9) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates up to 32 ints from a running h and state, one per input position, then sorts them
     * with selection sort, ascending or descending. The output length matches the capped input
     * length, and a null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x18181d5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = h - (seed ^ state);
            Integer.rotateRight(state, t & 0x1f);
            for (int j = 0; j < 4; j++) {
                state ^= seed ^ 0x18181d5;
            }
            int u = (25264597 + t) * 111 + (state + seed);
            h = t - (-505220970 - (t + t) * 207);
            state = (u << (h & 0x1f)) + (Integer.lowestOneBit(h) ^ u) + u;
            out[i] = Integer.rotateLeft(25264597, 18) - h ^ state;
        }
        // Selection sort; largest first when descending
        for (int i = 0; i < len; i++) {
            // Finds the index of the smallest value from i onward, or the largest when descending;
            // strict comparison keeps the earliest of equal values. For [3, 1, 2] ascending, i = 0
            // swaps 3 and 1 and i = 1 swaps 3 and 2, giving [1, 2, 3].
            int j = i + 1, best = i;
            while (j < len) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) best = j;
                j++;
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs in index order into h and k, each entering as its XOR-folded int, and
     * packs rotateLeft(h, 7) ^ state ^ k above h.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 25264456;
        int k = reverse ^ 0x1818148;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            int[] terms = new int[4];
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = k - h;
            terms[0] = (k + state) * 449;
            terms[1] = Integer.reverseBytes(state) ^ t;
            terms[2] = (state + folded) * 871;
            terms[3] = k ^ t;
            // Four rounds, in term order, subtract k shifted by t's low five bits and add each
            // term times state.
            for (int j = 0; j < 4; j++) {
                t -= (k >> (t & 0x1f)) - terms[j] * state;
            }
            // Parses as t ^ ((t - folded) - rotateRight(k, state & 0x1f)).
            h = t ^ t - folded - Integer.rotateRight(k, state & 0x1f);
            k += state * h + Integer.rotateRight(h, k & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 7) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Reversed chunking over the first 64 characters; a chunk closes when the three low bits of
     * the test value are zero.
     */
    public String[] splitByThreshold(String input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 25264268;
        int k = bitCount ^ 0x181808c;
        int len = input == null ? 0 : Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder transmission = new StringBuilder();
        for (int i = len - 1; i >= 0; i--) {
            char ch = input.charAt(i);
            int t = k + (((state | seed) ^ state & 0x381) - (k ^ h));
            h ^= t >> (seed & 0x1f);
            int weight;
            // state * ch wraps, so the branch depends on the signed wrapped product exceeding 8;
            // the char is promoted to int.
            if (state * ch > 8) {
                int u = Integer.rotateRight(t, ch & 0x1f) + h * ch;
                weight = u ^ (u + u) * 731;
            } else {
                weight = state + Integer.rotateRight(t, t & 0x1f);
            }
            k = t - (t * weight ^ (h ^ ch));
            state = weight ^ (h ^ k);
            transmission.append(ch);
            // Parses as ((rotateLeft(h, 24) - k) ^ state) & 7.
            int interval = (Integer.rotateLeft(h, 24) - k ^ state) & 7;
            if (interval == 0) {
                result.add(transmission.toString());
                transmission = new StringBuilder();
            }
        }
        if (transmission.length() > 0) {
            result.add(transmission.toString());
        }
        return result.toArray(new String[0]);
    }


    /**
     * Generates min(64, max(0, count)) longs. count also enters the start state through seed ^
     * count, so different counts start from different states. A count of -5 gives an empty list
     * and 100 gives 64 values.
     */
    public List<Long> generateLongs(int count) {
        int i = seed ^ count;
        int j = Integer.reverse(i) ^ 0x1817f53;
        int k = 25263955;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Branch on the sign of j rotated by seed's low five bits.
            if (Integer.rotateLeft(j, seed & 0x1f) > 0) {
                j = (j ^ i) + (Integer.lowestOneBit(idx) ^ j);
            } else {
                k = seed * i;
            }
            i ^= Integer.reverse(idx) ^ k ^ (k + i) * 261;
            int t = (j + seed) * 417 + (k + seed);
            int u = (Integer.highestOneBit(seed) ^ t) + i * j ^ t;
            j += Integer.rotateLeft(j, u & 0x1f) ^ (j + u) * 321;
            k = (seed + i) * 335;
            // Packs (rotateLeft(k, 19) - j) ^ i above k masked unsigned; each value is boxed into
            // the list.
            long val = (long) (Integer.rotateLeft(k, 19) - j ^ i) << 32 ^ k & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Same shape as tagMapKeys with a different mix. Entries are copied in input order to a
     * LinkedHashMap under prefix + key + hex tag; a null map gives an empty map, a null prefix
     * counts as empty, and null keys or values become "null". State carries across entries, so a
     * tag depends on every earlier key, and colliding new keys keep the later value.
     */
    public Map<String, String> encodeMapKeys(Map<String, String> input, String prefix)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 25264671;
        int k = reverse ^ 0x181821f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String originalKey = String.valueOf(e.getKey());
            int hash = originalKey.hashCode();
            int t = state ^ (state + hash) * 449 - (Integer.reverse(hash) ^ k);
            int u = k ^ (k - k ^ (Integer.lowestOneBit(h) ^ k));
            // XORs u with u >>> (h & 0x1f) when the rotation of u equals t, else with (u - u) ^
            // ((t + u) * 721), which is (t + u) * 721.
            u ^= Integer.rotateLeft(u, seed & 0x1f) == t ? u >>> (h & 0x1f) : u - u ^ (t + u) * 721;
            k = u ^ ((h | h) ^ h & 0x273);
            // Two low bits of h ^ t choose the update; values 2 and 3 share the last branch.
            int sel = (h ^ t) & 3;
            if (sel == 0) {
                k -= k ^ h;
            } else if (sel == 1) {
                h = Integer.rotateRight(k, seed & 0x1f);
            } else {
                t ^= h - k - (Integer.reverse(seed) ^ k);
            }
            h ^= t - seed;
            state = t ^ k >> (k & 0x1f);
            String newKey = prefix + originalKey + Integer.toHexString(Integer.rotateLeft(h, 11) - k ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }



    /**
     * Passes x through Hasher3.mixValue on a new instance, then mixes that result with seed
     * through dims, q and m into one int.
     */
    public int mixViaHelper(int x) {
        int y = new Hasher3().mixValue(x);
        int dims = seed ^ y;
        Integer.reverse(dims);
        int q = y ^ 0x1817fa5 ^ dims >> (seed & 0x1f);
        int low = Integer.lowestOneBit(seed) ^ dims;
        int square = dims * dims;
        int m = low + square;
        // Adds the same amount to q four times, since m and square do not change inside this loop.
        for (int i = 0; i < 4; i++) {
            q += (Integer.bitCount(seed) ^ m) + square;
        }
        // Two rounds: m gains a rotation of dims and q is scaled by its own sum with seed.
        for (int i = 2; i > 0; i--) {
            m += Integer.rotateLeft(dims, seed & 0x1f);
            q += (seed + q) * 951;
        }
        return Integer.rotateLeft(q, 22) + (m ^ q) ^ q + m - ((m | q) ^ m & 0x121);
    }



    /**
     * Generates min(64, max(0, count)) longs from m = seed ^ count, i and k; the reversed index
     * limit - 1 - idx enters u through its lowest set bit.
     */
    public List<Long> sequenceLongs(int count) {
        int m = seed ^ count;
        int i = Integer.reverseBytes(m) ^ 0x1818049;
        int k = 25264201;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int t = (seed + k) * 697 + (k + i) * 339;
            int u = t + ((Integer.lowestOneBit(limit - 1 - idx) ^ i) + t * t);
            int shift = m & 0x1f;
            // i changes only when u >>> shift equals 26.
            if (u >>> shift == 26) {
                i += seed * u + u * m;
            }
            Integer.rotateRight(i, shift);
            k = m + m ^ i - i;
            // Upper word (rotateLeft(k, 19) - i) ^ m, lower word k masked unsigned.
            long lo = (k & 0xffffffffL); long val = ((long) (Integer.rotateLeft(k, 19) - i ^ m) << 32) ^ lo;
            out.add(val);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, so chunks keep the original reading order;
     * "abc" with no boundary gives ["abc"]. A chunk closes when bits 0 and 2 of the marker are
     * both clear, since the mask is 5.
     */
    public String[] chunkAtBoundary(String input)
    {
        int t = seed;
        int q = Integer.bitCount(t) ^ 0x181805b;
        int z = 25264219;
        int len = input == null ? 0 : Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            for (int j = 2; j > 0; j--) {
                if (z - z == 27) {
                    t += t - seed;
                } else {
                    z = z * j - Integer.rotateRight(q, t & 0x1f);
                }
            }
            int u = t + (q + t) * 213;
            // The character enters z by multiplication; q and t are then rebuilt from z and u.
            z ^= z * c;
            q ^= z * u - (u - seed);
            t = u ^ Integer.rotateRight(q, seed & 0x1f) ^ q - z + (z + z);
            current.append(c);
            int marker = (Integer.rotateLeft(z, 17) - q ^ t) & 5;
            if (marker == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk.
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[0]);
    }


    /**
     * Returns up to 32 running sums: out[i] adds element i's packed value to out[i - 1], wrapping
     * on long overflow.
     */
    public long[] accumulateLongs(int[] input)
    {
        int g = seed;
        int h = Integer.reverseBytes(g) ^ 0x1818219;
        int per = 25264665;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = input[i];
            // per and h follow seed alone; only g takes in the input, through val + per and val's
            // low five bits as a rotation.
            per -= Integer.reverse(seed) ^ per;
            h ^= Integer.rotateRight(h, per & 0x1f);
            g ^= (val + per) * 319 ^ Integer.rotateLeft(g, val & 0x1f);
            Integer.reverse(h);
            for (int idx = 0; idx < 3; idx++) {
                g += (g | h) ^ g & 0x10a;
            }
            // Upper word (rotateLeft(per, 7) + h) ^ g, lower word per masked unsigned.
            acc += (long) (Integer.rotateLeft(per, 7) + h ^ g) << 32 ^ per & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }


    /**
     * Replaces each of the first 64 characters, in order, with one character from code 32 to 95,
     * space through underscore, derived from the running mix. Output length equals the kept input
     * length, and null gives an empty string.
     */
    public String scrambleString(String data)
    {
        int h = seed;
        int g = Integer.bitCount(h) ^ 0x1817eee;
        int per = 25263854;
        int len = data == null ? 0 : Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = data.charAt(i);
            // The character enters only here, through its lowest set bit, choosing among three
            // updates; values 2 and 3 share the default.
            switch ((Integer.lowestOneBit(ch) ^ per) & 3) {
                case 0:
                    g ^= g + per;
                    break;
                case 1:
                    per ^= h * h;
                    break;
                default:
                    g ^= Integer.rotateLeft(per, seed & 0x1f) ^ per >> (h & 0x1f);
                    break;
            }
            h -= Integer.rotateLeft(g, per & 0x1f);
            g += ((g | g) ^ g & 0x339) - (h - per);
            per = Integer.rotateLeft(h, seed & 0x1f) - (g >> (seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                per += per - h;
            }
            // & 0x3f gives 0 to 63 and + 32 moves it into printable ASCII; a mixed value of 65
            // gives 1 and then '!'.
            out.append((char) (((Integer.rotateLeft(per, 5) - g ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }


    /**
     * Generates min(64, max(0, count)) longs; rev counts down from limit - 1 to 0 and enters t,
     * the terms and a, while seed ^ count sets s.
     */
    public List<Long> generateSeries(int count) {
        int s = seed ^ count;
        int a = Integer.reverseBytes(s) ^ 0x1818240;
        int b = 25264704;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int[] terms = new int[3];
            int rev = limit - 1 - idx;
            int t = a - (a * rev + (Integer.lowestOneBit(seed) ^ s));
            b += (t + t) * 479 - (t + b) * 55;
            terms[0] = b - t;
            terms[1] = Integer.highestOneBit(rev) ^ t;
            terms[2] = t ^ b;
            // Each term is folded into b in order; (b + term) * 417 - (b + term) equals (b + term)
            // * 416.
            for (int j = 0; j < 3; j++) {
                int term = terms[j];
                b = (b + term) * 417 - (b + term);
            }
            int u = (t << (t & 0x1f)) + (Integer.rotateLeft(s, seed & 0x1f) - (s - b));
            a = u + ((rev + b) * 823 - (u + s));
            // Upper word (rotateLeft(b, 1) - a) ^ s, lower word b masked unsigned.
            long lo = (b & 0xffffffffL); long val = ((long) (Integer.rotateLeft(b, 1) - a ^ s) << 32) ^ lo;
            out.add(val);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last kept index first, into a, b and c, and packs rotateLeft(c, 14) ^
     * a ^ b above c.
     */
    public long foldLongsAlt(long[] data)
    {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1817fd8;
        int c = 25264088;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long value = data[len - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int t = c - (a - a);
            int u = t + ((seed + t) * 323 ^ (t ^ t));
            a *= u;
            c = u + (a - a + b * b);
            for (int round = 0; round < 3; round++) {
                // a ^= a ^ b sets a to b, so after three rounds a equals b and c has lost 3 * b.
                a ^= a ^ b;
                c -= a;
            }
            // The first branch runs only when a XOR its byte reversal equals this element's folded
            // value.
            if ((Integer.reverseBytes(a) ^ a) == folded) {
                a -= a - seed ^ (c + seed) * 231;
                c ^= b - c;
            } else {
                b += folded * c ^ (Integer.bitCount(c) ^ a);
            }
            b -= (seed | b) ^ b & 0x40;
        }
        return (long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }


    /**
     * Encodes the first 64 characters from last to first into printable characters 32 to 95, one
     * per input, so the output follows reversed order.
     */
    public String encodeString(String data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1818255;
        int c = 25264725;
        int len = data == null ? 0 : Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = len - 1; i >= 0; i--) {
            char ch = data.charAt(i);
            int t = b ^ (a + a ^ b << (c & 0x1f));
            c ^= seed + t;
            int shift = c & 0x1f;
            // Two low bits of a rotation of t select the update of a; values 2 and 3 share the
            // default.
            switch (Integer.rotateRight(t, shift) & 3) {
                case 0:
                    a ^= (c << shift) - Integer.rotateLeft(a, ch & 0x1f);
                    break;
                case 1:
                    a = c >> (t & 0x1f);
                    break;
                default:
                    a += (c ^ t) + (seed + c);
                    break;
            }
            // av is read in index order; each entry's low five bits rotate u, which is then
            // accumulated.
            int[] av = new int[4];
            int rotated = Integer.rotateRight(t, seed & 0x1f);
            int u = rotated ^ (Integer.rotateRight(a, rotated & 0x1f) ^ Integer.rotateRight(c, ch & 0x1f));
            av[0] = a >> (u & 0x1f);
            av[1] = c ^ ch;
            av[2] = (ch | u) ^ u & 0x28;
            av[3] = Integer.bitCount(c) ^ a;
            for (int j = 0; j < 4; j++) {
                u += Integer.rotateRight(u, av[j] & 0x1f);
            }
            b = u - (u + a) * 291;
            // Parses as (((rotateLeft(c, 14) + b) ^ a) & 0x3f) + 32.
            out.append((char) (((Integer.rotateLeft(c, 14) + b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }


    /**
     * Puts up to 32 values, read from the last kept index to index 0, into four buckets 0 to 3 in
     * a LinkedHashMap ordered by each bucket's first use. The bucket depends on seed and position,
     * not on the value, and each stored entry is the value XOR p2.
     */
    public Map<Integer, List<Integer>> bucketByModAlt(int[] input) {
        int p = seed;
        int p2 = 0x18180bb ^ Integer.bitCount(p);
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = input[len - 1 - i];
            int k = p2 + p2;
            k += p - (seed + k) * 345;
            p2 = Integer.bitCount(p) ^ p;
            // p squares with wrap-around each step; p2 was taken from p before squaring.
            p *= p;
            // Clearing the sign bit keeps % 4 non-negative, so the key is 0 to 3.
            int bucket = ((Integer.rotateLeft(k + (k + k) * 451, 29) + p2 ^ p) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(val ^ p2);
        }
        return out;
    }

    /**
     * Generates one int per input, up to 32, from the element and the running intro, controlHi and
     * a, then selection-sorts the results like sortInts.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int intro = seed;
        int controlHi = 0x1817f3a ^ Integer.reverseBytes(intro);
        int a = 25263930;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = input[i];
            // controlHi * a & 3 is in 0 to 3 and chooses among four updates; the element enters
            // case 1 through its byte reversal.
            switch (controlHi * a & 3) {
                case 0:
                    controlHi -= controlHi + controlHi;
                    break;
                case 1:
                    a = (controlHi + intro) * 223 ^ (Integer.reverseBytes(val) ^ controlHi);
                    break;
                case 2:
                    intro -= controlHi >>> (seed & 0x1f) ^ intro * a;
                    break;
                default:
                    controlHi -= (a | a) ^ a & 0x218;
                    break;
            }
            // Parses as controlHi - ((a | intro) ^ (a & 0x389) ^ (intro + val)).
            int t = controlHi - ((a | intro) ^ a & 0x389 ^ intro + val);
            int u = a ^ t - t + a * a;
            controlHi = t - (Integer.bitCount(seed) ^ intro);
            a = u ^ (u + intro) * 195 + seed * intro;
            intro -= (val + a) * 905 ^ controlHi * controlHi;
            out[i] = Integer.rotateLeft(a, 20) + controlHi ^ intro;
        }
        // Selection sort; largest first when descending
        for (int i = 0; i < len; i++) {
            // Same strict-comparison selection pass as in sortInts, with at most 32 * 31 / 2 = 496
            // comparisons for 32 elements.
            int j = i + 1, best = i;
            while (j < len) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

}
