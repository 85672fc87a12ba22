/*
 * Turns ints, longs, doubles, bytes, strings and int matrices into hashes, transformed arrays,
 * histograms, buckets, token lists and index lookups, all driven by the public seed field. Each
 * method starts its local acc, state and mix registers from seed and its own starting constants,
 * walks the input element by element, and forms each result from a final rotate, subtract or xor
 * of those registers. No method writes a field, so calls are independent and may run in any order,
 * but changing seed changes later results. Null arrays and strings act as empty; arrays are cut to
 * 32 elements, strings to 64 chars and matrices to 16 rows of 16. The long hashes of arrays and
 * matrices put one mixed int in the high half and state in the low half.
 */
package app.hash60;

import app.hash127.HashMixer3;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {

    /**
     * Every method reads this as a starting register value and, through seed & 0x1f, as a rotate
     * or shift distance. It is public and mutable, so setting it between calls changes all later
     * results. No method here ever writes it.
     */
    public int seed;
    public final long secret;

    /**
     * Fixes the default seed, so two instances built this way give identical results until seed is
     * changed.
     */
    public HashMixer5() {
        this.seed = 564_511;
        this.secret = 891_731_342L;
    }

    /**
     * Hashes one int. The value is xored into seed and byte-reversed. A data-dependent comparison
     * then picks one of two ways to form t and state, u, w and x combine them, and the result
     * folds a rotation of state with x and w. Java's int shifts and rotates already use only the
     * low five bits of the distance, so each & 0x1f just spells out the 0..31 range in use.
     */
    public int mixSingle(int value) {
        int hash = seed ^ value;
        int reversed = Integer.reverseBytes(hash);
        int state = 891_731_893;
        int mix = reversed ^ 0x3526bfb5;
        int t;
        // The shift is arithmetic, so a negative mix stays negative. The comparison is signed: the
        // rotating arm is taken when the shifted mix exceeds the raw input.
        if (mix >> (hash & 0x1f) > value) {
            int shift = value & 0x1f;
            t = mix - (891_731_841 - Integer.rotateLeft(mix, shift));
            state = 0x3526bfb5 ^ Integer.rotateLeft(hash, shift);
        } else {
            t = Integer.bitCount(891_731_893) ^ 0x3526bfb5;
        }
        // Parses as hash - ((state + t) ^ (hash * hash)), because + binds tighter than ^. Products
        // and sums wrap modulo 2^32 without raising an error.
        int u = hash - (state + t ^ hash * hash);
        int w = (state << (t & 0x1f)) - (state - value);
        int x = u - (state + u - (u ^ u)) - state * w;
        return Integer.rotateLeft(state, 14) ^ x ^ w;
    }

    /**
     * Folds up to 32 longs into one long, last kept element first. Each element's two halves steer
     * a rotation of state, u and w are built from mix and acc, three passes rework mix, and state
     * and acc take the new sum. A null or empty array skips the loop, so the result then depends
     * only on seed and the starting constants.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 891_732_254;
        int mix = bits ^ 0x3526c11e;
        // Arrays longer than 32 contribute only their first 32 elements. With the reverse indexing
        // below, a 40-element array is read from index 31 down to 0, and indices 32..39 are never
        // read.
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // (int) (value ^ value >>> 32) xors the long's high half into its low half, the same
            // folding Long.hashCode uses. Only its low five bits are used here, as the rotate
            // distance.
            int t = state ^ Integer.rotateLeft(state, (int) (value ^ value >>> 32) & 0x1f);
            int u = t ^ (Integer.rotateLeft(mix, seed & 0x1f) ^ mix * t);
            int w = acc + mix ^ (Integer.reverse(u) ^ mix);

            for (int j = 0; j < 3; j++) {
                int x = mix - (u - mix);
                mix = x - ((seed | x) ^ x & 0x173);
            }

            int sum = w + mix;
            state = u - sum;
            acc = sum * 265;
        }

        // Packs two ints into the result: (rotateLeft(state, 5) - mix) ^ acc goes to the high 32
        // bits and state to the low 32. The mask stops state from sign-extending. For state = -1
        // the low half is 0xffffffff and the high half is untouched; without the mask all 64 bits
        // would be set before the xor.
        return (long) (Integer.rotateLeft(state, 5) - mix ^ acc) << 32 ^ state & 0xffff_ffffL;
    }

    /**
     * Runs one mixing step for each of the first 32 positions in forward order. Each step rotates
     * acc and mix into mix, picks one of four updates from the low two bits of mix + state, then
     * grows acc by its own square and advances state.
     */
    public long mixLongsAlt(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 891_732_172;
        int mix = reversed ^ 0x3526c0cc;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long value = values[i];
            mix ^= Integer.rotateLeft(acc, state & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
            // Parses as (mix + state) & 3, giving 0..3. A 0 feeds state into acc, 1 xors a product
            // into mix, 2 adds seed's top bit and a byte-reversal difference to mix, and 3 xors in
            // a rotation of acc.
            int branch = mix + state & 3;

            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix += (Integer.highestOneBit(seed) ^ mix) - (Integer.reverseBytes(state) ^ state);
                    } else {
                        // Reached when branch is 3, so delta is acc rotated right by mix's low
                        // five bits.
                        delta = branch != 3 ? mix ^ mix : Integer.rotateRight(acc, mix & 0x1f);
                        mix ^= delta;
                    }
                } else {
                    delta = (mix + acc) * 189;
                    mix ^= delta;
                }
            } else {
                acc += (state + state) * 835;
            }

            // acc * acc wraps freely. The squared term makes acc's update nonlinear in its
            // previous value.
            acc += acc * acc + (mix + state) * 433;
            state += (mix | mix) ^ mix & 0x7b;
        }

        return (long) (Integer.rotateLeft(state, 9) ^ acc ^ mix) << 32 ^ state & 0xffff_ffffL;
    }

    /**
     * Produces one output int for each of the first 32 positions. t, u and w come from the running
     * state, mix and acc, all three registers advance, and out[i] reads them after the update, so
     * it reflects every step up to i. A null input returns an empty array, not null.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891_731_397;
        int mix = reversed ^ 0x3526bdc5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = state - ((seed ^ mix) - (mix + mix) * 849);
            int u = acc - mix * t;
            int w = (Integer.reverseBytes(mix) ^ mix) + (mix ^ Integer.bitCount(t));
            mix = (Integer.lowestOneBit(u) ^ t) + w * w;
            acc = u + ((Integer.bitCount(mix) ^ t) + mix * mix);
            state = t + (t ^ t);
            // Parses as (rotateLeft(state, 25) - mix) ^ acc.
            out[i] = Integer.rotateLeft(state, 25) - mix ^ acc;
        }
        return out;
    }

    /**
     * Produces one int for each of the first 32 positions. mix is tripled into t, state absorbs a
     * masked copy of t, a one-round loop reworks t against acc and seed, and mix is then rebuilt.
     * out[i] combines state, mix and acc.
     */
    public int[] transformIntsB(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891_732_313;
        int mix = reversed ^ 0x3526c159;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = mix + (mix + mix);
            state += (t | t) ^ t & 0xae;
            int rounds = 1;
            // The loop body runs exactly rounds times. With rounds = 1 it runs once with remaining
            // = 0, rounds becomes 0, and the next check breaks. A larger start value adds rounds,
            // with remaining counting down from rounds - 1 to 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = t - ((Integer.reverseBytes(t) ^ acc) - (seed + t) * 197);
                // Parses as u ^ (u + remaining).
                t = u ^ u + remaining;
                rounds = remaining;
            }
            mix = (t + seed) * 323 - (state + state);
            out[i] = Integer.rotateLeft(state, 9) - mix ^ acc;
        }

        return out;
    }

    /**
     * For each element, t and u come from mix, acc and seed, then mix and acc are set and a
     * two-pass loop overwrites or adjusts acc. mix is rotated by the element's low five bits
     * before it feeds state. out[i] combines the new state with mix and acc.
     */
    public int[] transformIntsC(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 891_731_475;
        int mix = reversed ^ 0x3526be13;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = seed;
            int t = (mix + acc) * 127 - (acc ^ base);
            int u = acc + (t - base + (t - t));
            mix = (state ^ u) - Integer.rotateRight(t, state & 0x1f);
            acc = u - (mix ^ u);

            for (int j = 0; j < 2; j++) {
                // On the first pass state * j is 0, which is below 6, so acc = state - seed runs
                // first. The second pass compares state itself with 6 and either repeats that
                // assignment or subtracts lowestOneBit(1) ^ acc.
                if (state * j < 6) {
                    acc = state - seed;
                } else {
                    acc -= Integer.lowestOneBit(j) ^ acc;
                }
            }

            // Only the element's low five bits matter here: the values 3 and 35 give the same
            // rotation.
            int rotated = Integer.rotateRight(mix, value & 0x1f);
            state = (state & 0x379 ^ (seed | state)) + rotated;
            out[i] = Integer.rotateLeft(state, 1) - mix ^ acc;
        }

        return out;
    }

    /**
     * Each element enters t through mix + value. A comparison of t * state with acc picks how u
     * and t are corrected, and state is rebuilt from w and acc. Two passes then add either 2 * acc
     * or seed * x, chosen by a signed comparison, and mix takes x, seed and state for the next
     * element.
     */
    public int[] transformIntsD(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891_731_677;
        int mix = reversed ^ 0x3526bedd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = mix - (((seed | mix) ^ mix & 0x2cf) + (mix + value));
            int u;
            // The product wraps, so equality with acc is a match of the 32-bit wrapped product,
            // not of the true arithmetic product.
            if (t * state != acc) {
                u = state + (state >> (acc & 0x1f));
                t += (t ^ t) - ((value | u) ^ u & 0x10f);
            } else {
                u = state - (t + state);
            }

            int w = t - u ^ (Integer.reverseBytes(t) ^ u);
            state = w - (acc - w ^ acc * acc);
            int x = (t + seed) * 631;

            for (int j = 0; j < 2; j++) {
                // This signed comparison follows a wrapped subtraction, so the chosen addend can
                // flip when x - state overflows.
                state += x - state >= state ? acc + acc : seed * x;
            }

            mix = x ^ (Integer.reverseBytes(seed) ^ state);
            out[i] = Integer.rotateLeft(state, 14) - mix ^ acc;
        }

        return out;
    }

    /**
     * Emits a running xor over up to 32 elements. Each element updates state, mix and t, and the
     * step packs a mixed int into the high half and state into the low half of a long. out[i]
     * holds the xor of the values of steps 0..i, so out[0] is the first step's value and out[i] ^
     * out[i - 1] recovers step i.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891_731_847;
        int mix = reversed ^ 0x3526bf87;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = mix + state + (mix - seed);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (state + (state + value)) * remaining;
                rounds = remaining;
            }

            int u = t - (t * acc ^ seed + t);
            mix = ((u | u) ^ u & 0x18e) + (state ^ Integer.reverseBytes(state));
            state = ((mix | mix) ^ mix & 0x238) - (acc - acc);

            // Groups as total ^= (((long) mixed) << 32) ^ (state & 0xffff_ffffL). The cast comes
            // before the shift because shifting an int by 32 uses distance 0 and leaves it
            // unchanged.
            total ^= (long) (Integer.rotateLeft(state, 19) ^ acc ^ mix) << 32 ^ state & 0xffff_ffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Keeps a running total by subtraction: out[i] is minus the sum of the packed values of steps
     * 0..i, wrapping modulo 2^64. Each step folds the element's highest and lowest one bits in,
     * runs four rounds that subtract from state, then three passes that add a seed-dependent
     * amount.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 891_731_563;
        int mix = reversed ^ 0x3526be6b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;

        for (int i = 0; i < count; i++) {
            int value = values[i];

            int t = acc + (Integer.rotateLeft(mix, seed & 0x1f) ^ (Integer.highestOneBit(value) ^ state));
            int base = seed;
            int u = t & 0x2d0 ^ (t | base) ^ (base ^ state);
            mix ^= (u ^ mix) - (u >> (state & 0x1f));
            acc = u - (mix >>> (u & 0x1f));

            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // remaining runs 3, 2, 1, 0, so the comparison can come out differently each
                // round. It decides whether state loses a xor of two of its rotations or a
                // difference built from acc and mix.
                state -= Integer.rotateLeft(mix, seed & 0x1f) == remaining
                        ? Integer.rotateRight(state, seed & 0x1f) ^ Integer.rotateRight(state, mix & 0x1f)
                        : acc - mix - (acc & 0x347 ^ (acc | remaining));
                rounds = remaining;
            }

            Integer.lowestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                int base2 = seed;
                // mix + base2 - (mix - base2) equals 2 * seed in wrapped arithmetic, so the three
                // passes add 6 * seed to state.
                state += mix + base2 - (mix - base2);
            }

            state -= (Integer.lowestOneBit(state) ^ state) + (Integer.lowestOneBit(value) ^ acc);

            total -= (long) (Integer.rotateLeft(state, 27) - mix ^ acc) << 32 ^ state & 0xffff_ffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Hashes one int in two stages. The value first goes through mixSingle of a HashMixer3 built
     * on every call, then this object's seed mixes with that result to form t, u and w.
     */
    public int scrambleInt(int value) {
        int mixed = new HashMixer3().mixSingle(value);
        int hash = seed ^ mixed;
        int t = (Integer.reverseBytes(hash) ^ 0x3526be1e) + ((891_731_486 + mixed) * 23 ^ 891_731_486 * hash);
        int u = 891_731_486 + (((0x3526be1e | hash) ^ 6) - Integer.rotateRight(hash, seed & 0x1f));
        int w = t ^ seed * t;

        int rounds = 1;
        // The loop returns from inside. With rounds = 1 the body runs once, and the following
        // rounds <= 0 check returns rotateLeft(u, 24) ^ hash ^ w.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(u, 24) ^ hash ^ w;
            }
            // (u ^ w) == w holds exactly when u is zero, and that case selects the multiply-add
            // update.
            if ((u ^ w) == w) {
                u += (hash + mixed) * 915;
            } else {
                u -= hash >>> (hash & 0x1f) ^ w + hash;
            }
            rounds = remaining;
        }
    }

    /**
     * Hashes one int using only this object's registers. value xored with seed is bit-reversed, t
     * and u are formed from masked or-xor terms, w mixes u with seed, and four passes fold w and
     * value into state with a growing right shift.
     */
    public int scrambleIntAlt(int value) {
        int hash = seed ^ value;
        int reversed = Integer.reverse(hash);
        int state = 891_731_812;

        int t = ((reversed | 0x3526bf64) ^ reversed & 0x77) - (hash & 0x4b ^ (hash | hash) ^ value);
        int u = reversed + ((reversed + t) * 629 ^ 0x3526bf24);

        int base = seed;
        int w = base * u ^ (u + base) * 301 ^ t;

        for (int i = 0; i < 4; i++) {
            int x = state + (w ^ value ^ w + value);
            // The shift is i, from 0 to 3. With i = 0 the shift is zero, so that pass sets state
            // to x - x = 0. Later passes keep x minus x shifted right by 1, 2 or 3.
            state = x - (x >> (i & 0x1f));
        }

        return Integer.rotateLeft(state, 8) ^ w ^ u;
    }

    /**
     * Combines two ints into one. Their xor with seed drives t, first's low five bits rotate a
     * fixed constant into u, u collects masked copies of t, and a two-bit branch picks whether w
     * or mix gets a final correction. Swapping first and second changes the result only through
     * shift, which reads first.
     */
    public int mixIntPair(int first, int second) {
        int hash = second ^ first ^ seed;
        int mix = Integer.bitCount(hash) ^ 0x3526c171;
        int base = seed;
        int t = hash + (hash - base - (base + mix));
        int shift = first & 0x1f;
        int rotated = Integer.rotateLeft(891_732_337, shift);
        int tShift = t & 0x1f;
        int u = rotated + (rotated >> tShift);
        Integer.rotateRight(u, u & 0x1f);

        for (int i = 0; i < 2; i++) {
            u += (t | t) ^ t & 0x15b;
        }

        int w = u - ((t | u) ^ t & 0x36a);
        // Rotating t by w's low bits and keeping two bits gives 0..3. A 0 subtracts from mix, 1
        // xors seed's highest one bit into w, and 2 or 3 rebuild w from t, seed and seed's bit
        // count.
        int branch = Integer.rotateLeft(t, w & 0x1f) & 3;

        if (branch != 0) {
            if (branch != 1) {
                int base2 = seed;
                w = t - base2 - (Integer.bitCount(base2) ^ w);
            } else {
                w ^= Integer.highestOneBit(seed);
            }
        } else {
            mix -= Integer.rotateRight(mix, shift) + (w + t) * 585;
        }

        // Parses as reverse(w) ^ w ^ rotateRight(t, tShift) ^ (rotateLeft(w, 28) + mix), so mix
        // enters only through the addition.
        return Integer.reverse(w) ^ w ^ Integer.rotateRight(t, tShift) ^ Integer.rotateLeft(w, 28) + mix;
    }

    /**
     * Combines two ints into a long. It runs Euclid's algorithm on two positive numbers built from
     * the inputs, then xors the resulting greatest common divisor with a mix of t, w and x.
     */
    public long mixIntPairLong(int first, int second) {
        int hash = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 891_731_682;
        int mix = reversed ^ 0x3526bee2;
        int t = hash ^ (seed ^ mix) + (0x3526bee2 ^ hash);

        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int u = state ^ (state * state ^ (mix + mix) * 107);
            state = u - (Integer.lowestOneBit(u) ^ t);
            rounds = remaining;
        }

        int w = t ^ first;
        int x = (mix + w) * 577 + (t - w);

        // Widening to long before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE):
        // first = Integer.MIN_VALUE gives 2147483648. Adding (t & 0xff) + 1 makes left at least 1,
        // so both operands are positive and the loop ends.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with left = 12, right = 18. The first pass swaps them (left 18, right 12 % 18
            // = 12), then 18 % 12 = 6, then 12 % 6 = 0. The next pass sees left 0 and returns
            // previous = 6, the gcd. When left starts larger, there is no swap pass.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended before the xor, so a negative mixed value
                // sets all 32 high bits of the result. The gcd itself is at least 1 and at most
                // the smaller operand.
                return previous ^ (t ^ Integer.rotateLeft(w, 31) - x);
            }
            right = previous % left;
        }
    }

    /**
     * Uses the same gcd scheme as mixIntPairLong with different offsets. w's low byte is added to
     * |first| and v's low byte to |second|, then the gcd is xored with a mix of v, x and w.
     */
    public long mixIntPairAlt(int first, int second) {
        int hash = first ^ second ^ seed;
        int t = (Integer.reverse(hash) ^ 0x3526bdcd) - (hash + hash) * 375;
        // t - (t - hash) equals hash in wrapped arithmetic, so u is the seeded xor of the inputs.
        int u = t - (t - hash);
        int v = 891_731_405 - (Integer.rotateRight(hash, 13) + (hash >>> (hash & 0x1f)));
        int w = u - 1 + (Integer.bitCount(seed) ^ u);
        int x = u - ((u + u) * 279 + (w ^ v));

        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (v & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parses as previous ^ ((rotateLeft(v, 17) + x) ^ w), with the int sign-extended
                // to long before the xor.
                return previous ^ (Integer.rotateLeft(v, 17) + x ^ w);
            }
            right = previous % left;
        }
    }

    /**
     * Combines two ints. Their seeded xor is bit-reversed into mix and t, and two passes pull t
     * into state while hash is squared twice. u and a two-bit branch then adjust t or hash before
     * the final products.
     */
    public int mixPairB(int first, int second) {
        int hash = second ^ first ^ seed;
        int reversed = Integer.reverse(hash);
        int state = 891_731_801;
        int mix = reversed ^ 0x3526bf59;
        int t = mix + (mix + hash) * 261 - Integer.rotateRight(891_731_801, 25);

        for (int i = 0; i < 2; i++) {
            state -= (state + t) * 453 + (hash ^ hash);
            // After both passes hash holds the fourth power of the seeded xor, modulo 2^32. For
            // example, a start of 3 becomes 9 and then 81.
            hash *= hash;
        }

        int shift = hash & 0x1f;
        int u = state ^ ((hash + state) * 853 ^ state >> shift);
        // (u ^ t) & 3 picks the adjustment. A 0 rebuilds t, 1 adds to hash using seed's top bit
        // and t shifted right by hash's low bits, and 2 or 3 xor a square-based term into hash.
        int branch = (u ^ t) & 3;

        if (branch != 0) {
            if (branch != 1) {
                hash ^= hash * hash - (first + t) * 741;
            } else {
                hash += (Integer.highestOneBit(seed) ^ u) - (t >>> shift);
            }
        } else {
            t = u - hash ^ (first ^ u);
        }

        // Parses as (u * t + hash * t) ^ (rotateLeft(u, 13) - t).
        return u * t + hash * t ^ Integer.rotateLeft(u, 13) - t;
    }

    /**
     * Searches the first 32 elements for a position whose running check equals key. hash starts as
     * seed ^ key and is rewritten at every element, so whether position i matches depends on all
     * elements before it, not just values[i]. found is overwritten on each match, so the last
     * matching index wins. -1 means no match, or a null or empty array.
     */
    public int lookupIndexB(int[] values, int key) {
        int hash = seed ^ key;
        int reversed = Integer.reverseBytes(hash);
        int state = 891_731_786;
        int mix = reversed ^ 0x3526bf4a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = mix - (state - mix);
            int u = state + ((state + value) * 203 - (t + hash) * 389);
            // A signed comparison of a wrapped product with hash. It picks whether t and u are
            // rebuilt from the element or hash is xored with t.
            if ((seed + t) * 979 < hash) {
                t = Integer.reverse(value) ^ hash ^ hash * u;
                u -= (hash | value) ^ hash & 0x2cf;
            } else {
                hash ^= t;
            }
            int base = seed;
            mix = t - (hash << (base & 0x1f));
            int w = Integer.reverseBytes(base) ^ mix;
            hash ^= Integer.bitCount(value) ^ u ^ w;
            state = mix - u ^ u * mix;

            // Runs once, with remaining = 0. The test (state + mix) * 331 != state chooses between
            // overwriting hash from mix and reworking mix.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + mix) * 331 != state) {
                    hash = (mix + mix) * 181;
                } else {
                    mix ^= (mix + remaining) * 687 - (seed + mix) * 575;
                }
                rounds = remaining;
            }

            if ((Integer.rotateLeft(state, 24) + mix ^ hash) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines two ints. rotated is the byte-reversed seeded xor rotated by seed's low bits; t, u
     * and w start from it and from first. Three passes compare reverse(seed) ^ t with t and
     * subtract from either u or t. The result parses as t ^ (rotateLeft(u, 30) + w).
     */
    public int mixPairAlt(int first, int second) {
        int hash = second ^ first ^ seed;
        int rotated = Integer.rotateLeft(Integer.reverseBytes(hash) ^ 0x3526c13c, seed & 0x1f);
        int t = hash ^ 0x3526c000;
        int u = 891_732_284 + (t * first - t * 891_732_284);
        int w = rotated ^ ((t | t) ^ t & 0x3b0) - (first + rotated) * 413;

        for (int i = 0; i < 3; i++) {
            if ((Integer.reverse(seed) ^ t) >= t) {
                u -= t ^ w;
            } else {
                // t -= t + w leaves -w, so after this arm t no longer depends on its prior value.
                t -= t + w;
            }
        }

        return t ^ Integer.rotateLeft(u, 30) + w;
    }

    /**
     * Spreads the first 64 chars over 9 bins, read from the last kept char back to the first. For
     * each char, three rounds trade rotations between mix and state, then acc, state and mix are
     * updated and the bin comes from a mixed value. Each char adds 1 to 4 to its bin, so for n
     * chars the counts sum to between n and 4n. A null string counts as empty and yields nine
     * zeros.
     */
    public int[] histogramMod9(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891_731_563;
        int mix = reversed ^ 0x3526be6b;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[9];

        for (int i = 0; i < min; i++) {
            // For "abc", ch takes 'c', 'b', 'a'. For a 100-char string it takes chars 63 down to
            // 0, so the tail past 64 is ignored.
            char ch = text.charAt(min - 1 - i);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= Integer.rotateRight(state, ch & 0x1f);
                state ^= Integer.rotateRight(mix, state & 0x1f);
                rounds = remaining;
            }

            int t = (Integer.lowestOneBit(seed) ^ acc) + (state ^ mix);
            state = t - (((seed | acc) ^ acc & 0xc2) - (t - ch));
            int shift = acc & 0x1f;
            if (Integer.rotateRight(acc, shift) < mix) {
                int u = mix + (acc - mix ^ state - seed);
                mix = u + ((u | state) ^ u & 0x54);
            } else {
                acc = (acc >> shift) + (acc - mix);
            }
            acc = (acc ^ (mix * state ^ mix - seed)) - (Integer.highestOneBit(ch) ^ state);

            // The 0x7fffffff mask clears the sign so that % 9 gives 0..8. A mixed value of -7
            // masks to 2147483641 and lands in bin 1; unmasked, -7 % 9 is -7 and would throw
            // ArrayIndexOutOfBoundsException.
            counts[((Integer.rotateLeft(state, 7) ^ acc ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }

        return counts;
    }

    /**
     * Bins the reversed 64-char prefix into 16 counts like histogramMod9, with a different update.
     * Three passes subtract from acc, a test of state against seed's top bit chooses how t is
     * formed, and u, w and x rebuild acc and state from the char.
     */
    public int[] histogramMod16(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 891_732_327;
        int mix = reversed ^ 0x3526c167;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[16];

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(min - 1 - i);
            for (int j = 0; j < 3; j++) {
                acc -= (mix ^ state) + (acc ^ mix);
            }

            int t;
            if ((Integer.highestOneBit(seed) ^ state) == 31) {
                state -= (state | acc) ^ state & 0x31d ^ (acc ^ acc);
                t = acc + state * ch;
            } else {
                t = acc * state ^ mix * state;
            }

            int u = state - (mix - ch + Integer.rotateRight(t, t & 0x1f));
            int w = (t + mix) * 691;
            int x = (u + ch) * 175 - ((ch | w) ^ w & 0x2c3);
            acc = w ^ (x + mix) * 477;
            int shift = x & 0x1f;
            state = x - (Integer.rotateRight(acc, shift) + (x << shift));

            // For a non-negative int, % 16 equals & 15, so the bin is the low four bits of the
            // mixed value. The increment is again 1 to 4.
            counts[((Integer.rotateLeft(state, 22) ^ acc ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }

        return counts;
    }

    /**
     * Cuts the first 64 chars, taken in reverse order, into tokens. Each char is appended to the
     * current token, and a test on two low bits of a mix of state, acc and t closes the token.
     * Joined, the tokens spell the reversed prefix: "abc" can become ["c", "ba"]. No token is
     * empty, and a null or empty string yields a zero-length array.
     */
    public String[] splitTokensArray(String text) {
        int acc = seed;
        Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int state = 891_732_127;

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(min - 1 - i);
            int t = state >> (acc & 0x1f);

            // A signed test on the shifted state. When it holds, t is rebuilt from byte reversals
            // of t and acc; otherwise state advances by acc rotated by seed's low bits.
            if (t - ch <= 4) {
                int u = (Integer.reverseBytes(t) ^ acc) - (t - acc);
                t = (state + ch ^ (Integer.reverseBytes(u) ^ u)) + u;
            } else {
                state += Integer.rotateLeft(acc, seed & 0x1f);
            }

            int w = acc + (t >> (t & 0x1f));
            int rounds = 3;
            do {
                if ((t ^ t) < 14) {
                    state ^= w + ch;
                } else {
                    t = state - seed;
                }
            } while (--rounds > 0);

            acc = w ^ ((state | w) ^ state & 0x349) + (t + t) * 479;

            current.append(ch);
            // When bits 0 and 1 of the check value are both clear, the token ends after this char
            // and a fresh builder starts.
            if (((Integer.rotateLeft(state, 1) ^ acc ^ t) & 3) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the trailing partial token. It is skipped when the last char just closed one, so
        // no empty string is added.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        // An array of exactly the right size lets toArray fill it instead of allocating another.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Tokenizes like splitTokensArray but returns the list. Chars come from the reversed 64-char
     * prefix, and three rounds set mix from state and the char. Four shift amounts then xor
     * shifted copies of state into mix, and a token closes when bits 0 and 2 of the check value
     * are clear.
     */
    public List<String> splitTokens(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 891_731_814;
        int mix = reversed ^ 0x3526bf66;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(min - 1 - i);
            int rounds = 3;
            do {
                if (acc >> (rounds & 0x1f) != 18) {
                    mix = state ^ ch;
                } else {
                    mix ^= (acc | state) ^ acc & 0x96;
                }
            } while (--rounds > 0);

            // Each entry is used only through its low five bits, as a left-shift distance for
            // state.
            int[] shifts = {Integer.highestOneBit(mix) ^ mix, state ^ state, (state + state) * 287, acc + acc};
            for (int j = 0; j < 4; j++) {
                mix ^= state << (shifts[j] & 0x1f);
            }

            int t = state + (mix - acc);
            int u = (mix ^ t - acc) - (acc + t);
            state = t ^ ((u + t) * 51 ^ (u ^ ch));
            mix = u + (state >> (seed & 0x1f));

            current.append(ch);
            // Mask 5 tests bits 0 and 2: a check value of 2 closes the token, and 1 or 4 does not.
            if (((Integer.rotateLeft(state, 28) + mix ^ acc) & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens;
    }

    /**
     * Reads the first 64 chars in forward order, so the joined tokens equal the prefix itself.
     * Each char picks between two mix updates by comparing acc * ch with t, then (t + mix) & 3
     * selects one of four adjustments. A token closes when bit 1 of the check value is clear.
     */
    public List<String> splitTokensAlt(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 891_732_100;
        int mix = reversed ^ 0x3526c084;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(i);
            int t = state ^ ((state | state) ^ state & 0x210) + (state >> (mix & 0x1f));

            if (acc * ch != t) {
                mix += mix - seed;
                t = Integer.rotateRight(mix, t & 0x1f) ^ acc + ch;
            } else {
                mix += Integer.rotateLeft(acc, acc & 0x1f) + ((t | t) ^ t & 0x310);
            }

            // Parses as (t + mix) & 3, giving 0..3.
            int branch = t + mix & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = (mix | t) ^ mix & 0xd4;
                    } else {
                        acc += ((acc | ch) ^ acc & 0x3e3) - (Integer.reverse(mix) ^ mix);
                    }
                } else {
                    // reverseBytes widens the char to int first, then moves its low byte to the
                    // top byte: 'A' (0x41) becomes 0x41000000.
                    delta = Integer.reverseBytes(ch) ^ mix;
                    t += delta;
                }
            } else {
                delta = (Integer.reverseBytes(seed) ^ t) - (acc << (t & 0x1f));
                t += delta;
            }

            state = t + ((t | t) ^ t & 0xb ^ ((acc | acc) ^ acc & 0x3dd));
            acc += mix >>> (state & 0x1f);
            current.append(ch);

            if (((Integer.rotateLeft(state, 4) + mix ^ acc) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens;
    }

    /**
     * Builds one printable char for each of the first 64 positions. acc and mix evolve by byte
     * reversal, squaring and bit counts, and each output char is the low six bits of a mixed value
     * plus 32, so it lies between ' ' (32) and '_' (95). A null input gives an empty string.
     */
    public String scrambleString(String text) {
        int acc = seed;
        int mix = 0x3526c090 ^ Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < min; i++) {
            text.charAt(i);
            acc += (mix - mix ^ Integer.reverseBytes(acc)) + (mix ^ mix);
            int t = acc - acc ^ acc * acc;
            for (int j = 0; j < 2; j++) {
                if (((mix | mix) ^ mix & 0x199) < 1) {
                    acc -= seed * acc;
                } else {
                    t -= Integer.bitCount(mix) ^ t;
                }
            }
            int u = (seed ^ t) - (t ^ t);
            mix += acc;
            // Example: a mixed value of 0x41 keeps 0x01 after & 0x3f, and adding 32 gives char 33,
            // '!'.
            out.append((char) (((Integer.rotateLeft(u, 20) - mix ^ acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Emits chars in the same 32..95 range as scrambleString, with a different register walk. t is
     * formed from mix, state and acc, and two rounds adjust state by a signed shift comparison. A
     * second comparison either rewrites acc or sets state to seed * t, and mix becomes acc
     * squared.
     */
    public String scrambleStringAlt(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891_731_345;
        int mix = reversed ^ 0x3526bd91;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < min; i++) {
            text.charAt(i);
            int t = mix ^ ((state | mix) ^ state & 0x386 ^ state + acc);
            int rounds = 2;
            do {
                if (state >> (acc & 0x1f) > state) {
                    state += t ^ acc;
                } else {
                    state -= Integer.rotateRight(state, state & 0x1f) - (state + acc);
                }
            } while (--rounds > 0);

            // state << (t & 0x1f) can change sign as bits shift into the top position, so the
            // signed comparison with t depends on which bits move there.
            if (state << (t & 0x1f) <= t) {
                acc = acc - (Integer.lowestOneBit(state) ^ state ^ (Integer.lowestOneBit(acc) ^ acc))
                        ^ (Integer.highestOneBit(t) ^ state) + (state ^ t);
            } else {
                state = seed * t;
            }

            acc += t ^ seed;
            mix = acc * acc;

            out.append((char) (((Integer.rotateLeft(state, 20) - mix ^ acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes under a key. hash starts as key ^
     * seed, each input byte steers a rotation into t, and three passes plus four rounds rework
     * hash and t. Each output byte is the low eight bits of a mixed int.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        int hash = key ^ seed;
        int mix = Integer.bitCount(hash) ^ 0x3526c090;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            // byte is signed, so value runs from -128 to 127 and sign-extends when added to u;
            // only its low five bits steer the rotation.
            byte value = bytes[i];
            int t = mix - (Integer.rotateRight(891_732_112, value & 0x1f) + (Integer.reverseBytes(hash) ^ mix));

            for (int j = 0; j < 3; j++) {
                if (t >> 16 > j) {
                    int shift = hash & 0x1f;
                    hash = (t >> shift) + (hash >> shift);
                } else {
                    hash ^= (hash + hash) * 535 - Integer.rotateLeft(hash, seed & 0x1f);
                }
            }

            int u = hash + (hash ^ t);
            // Parses as hash = (u + (value + u)) >> (seed & 0x1f), an arithmetic shift.
            hash = u + (value + u) >> (seed & 0x1f);

            int rounds = 4;
            do {
                if (1783464224 != t) {
                    t ^= (t + t) * 767 - (891_732_112 + hash);
                } else {
                    hash -= ((seed | t) ^ t & 0x77) - (0x3526c090 ^ hash);
                }
            } while (--rounds > 0);

            mix = t >>> (seed & 0x1f) ^ ((hash | 0x3526c090) ^ hash & 0x9a);
            // The (byte) cast keeps the low eight bits: a mixed value of 0x1234 gives 0x34.
            out[i] = (byte) (Integer.rotateLeft(891_732_112, 25) - mix ^ hash);
        }

        return out;
    }

    /**
     * Maps bytes with a different state walk. t mixes hash, state and seed, and mix drifts by t -
     * state. Four parts built from mix, the byte and state each xor their lowest one bit into
     * state, then hash and the output byte follow from state, mix and the byte.
     */
    public byte[] xorBytesAlt(byte[] bytes, int key) {
        int hash = key ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 891_732_183;
        int mix = reversed ^ 0x3526c0d7;

        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            int[] parts = new int[4];
            byte value = bytes[i];
            int base = seed;
            int t = hash ^ (state + base) * 901;
            mix = mix - (t - state) + (t ^ t);
            parts[0] = (mix + mix) * 45;
            parts[1] = mix + value;
            parts[2] = (base | state) ^ state & 0x24;
            parts[3] = state + state;

            for (int j = 0; j < 4; j++) {
                // lowestOneBit keeps only the lowest set bit, or 0 for a zero part: 12 (0b1100)
                // contributes 4.
                state ^= Integer.lowestOneBit(parts[j]);
            }

            hash = (Integer.lowestOneBit(mix) ^ state) - ((value | state) ^ state & 0x3d6);
            // Parses as (rotateLeft(state, 28) + mix) ^ hash before the cast keeps eight bits.
            out[i] = (byte) (Integer.rotateLeft(state, 28) + mix ^ hash);
        }

        return out;
    }

    /**
     * Maps bytes under a key. Two rounds adjust mix or state, then hash and state are recomputed
     * from t = state - seed, mix and the byte. The output keeps eight bits of the mixed value.
     */
    public byte[] xorBytesB(byte[] bytes, int key) {
        int hash = key ^ seed;
        int reversed = Integer.reverse(hash);
        int state = 891_731_568;
        int mix = reversed ^ 0x3526be70;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte value = bytes[i];
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // remaining takes 1, then 0, across the two rounds. The test multiplies mix +
                // remaining by 481 with wraparound.
                if ((mix + remaining) * 481 == remaining) {
                    state ^= (state ^ mix) + (hash - mix);
                } else {
                    mix -= (state | state) ^ state & 0x22d;
                }
                rounds = remaining;
            }

            int t = state - seed;
            int shift = state & 0x1f;
            Integer.rotateRight(state, shift);
            hash = (t ^ mix << shift) - Integer.rotateRight(mix, seed & 0x1f);
            state = mix - value ^ (mix + hash) * 769;

            out[i] = (byte) (Integer.rotateLeft(state, 9) - mix ^ hash);
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, reading every row from its last kept element
     * back to its first. Null rows are skipped and a null matrix acts as empty. Each element's low
     * five bits set a rotation of acc, four passes subtract a mix of mix, acc and state from
     * state, and acc then absorbs the rotation, seed and state.
     */
    public long hashIntMatrixLong(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 891731603;
        int mix = reversed ^ 0x3526be93;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int j = 0; j < min; j++) {
                    // min is capped at 16, so a 20-element row is read from index 15 down to 0.
                    int shift = rows[i][min - 1 - j] & 0x1f;
                    Integer.rotateLeft(acc, seed & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        state -= (Integer.reverseBytes(mix) ^ acc) + mix * state;
                    }
                    acc = (acc + Integer.rotateRight(acc, shift) + (seed + state) ^ (state ^ state)) - (Integer.reverse(state) ^ mix);
                }
            }
        }

        // High half is (rotateLeft(state, 20) - mix) ^ acc; the low half is state's bits without
        // sign extension.
        return (long) (Integer.rotateLeft(state, 20) - mix ^ acc) << 32 ^ state & 0xffff_ffffL;
    }

    /**
     * Walks the matrix in the same order as hashIntMatrixLong: rows forward, each row backward.
     * Per element, mix takes state rotated by acc's low bits, t multiplies state by the element,
     * two passes rebuild or scale t, and state becomes t mixed with acc.
     */
    public long hashIntMatrixLongAlt(int[][] rows) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 891732274;
        int mix = bits ^ 0x3526c132;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int j = 0; j < min; j++) {
                    int value = rows[i][min - 1 - j];
                    int shift = acc & 0x1f;
                    mix ^= Integer.rotateRight(state, shift);
                    int t = state - (state * value + Integer.rotateLeft(state, shift));
                    for (int k = 0; k < 2; k++) {
                        // Compares mix - t with the pass index, 0 or 1. The rebuild arm runs only
                        // when mix and t differ by exactly that amount.
                        if (mix - t == k) {
                            t = seed + mix - (mix + value) * 769;
                        } else {
                            t *= mix;
                        }
                    }
                    state = t ^ (acc + acc) * 701 - (acc - value);
                }
            }
        }

        return (long) (Integer.rotateLeft(state, 16) - mix ^ acc) << 32 ^ state & 0xffff_ffffL;
    }

    /**
     * Reads rows and their elements in forward order. Per element, three rounds either set state
     * from acc shifted by the element's low bits plus a rotated state, or add to mix; a wrapped
     * product of mix decides which. t and u then rebuild mix, and acc xors in mix's top bit and
     * state.
     */
    public long hashIntMatrixLongB(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891732330;
        int mix = reversed ^ 0x3526c16a;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int j = 0; j < min; j++) {
                    int value = rows[i][j];
                    int rounds = 3;
                    do {
                        if ((mix + mix) * 391 >= mix) {
                            state = (acc << (value & 0x1f)) + Integer.rotateLeft(state, seed & 0x1f);
                        } else {
                            mix += (state + acc) * 901 - (mix ^ mix);
                        }
                    } while (--rounds > 0);
                    int t = mix ^ (state << (state & 0x1f) ^ mix + state);
                    int u = t ^ (t + acc) * 757;
                    mix = (acc ^ state) - (u << (u & 0x1f));
                    // highestOneBit(mix) is 0, a single power of two, or Integer.MIN_VALUE when
                    // mix is negative.
                    acc ^= Integer.highestOneBit(mix) ^ state;
                }
            }
        }

        return (long) (Integer.rotateLeft(state, 21) - mix ^ acc) << 32 ^ state & 0xffff_ffffL;
    }

    /**
     * Walks the matrix forward. Per element, mix advances by (state + seed) * 643, and t and u mix
     * acc, seed and a rotation of state. acc takes the element through (u + value) * 943, and a
     * signed test picks how acc and state finish.
     */
    public long hashIntMatrixLongC(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 891731356;
        int mix = reversed ^ 0x3526bd9c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int j = 0; j < min; j++) {
                    int value = rows[i][j];
                    int base = seed;
                    mix += (state + base) * 643;
                    int t = acc + ((Integer.reverse(base) ^ mix) - (acc ^ acc));
                    int rotated = Integer.rotateLeft(state, mix & 0x1f);
                    int base2 = seed;
                    int u = state ^ rotated + (state - base2);
                    acc = t ^ (t ^ t) - (u + value) * 943;
                    // A signed check after wraparound. For seed >= 0 it holds unless the
                    // subtraction underflows: acc = Integer.MIN_VALUE with seed 1 gives
                    // Integer.MAX_VALUE and takes the else arm.
                    if (acc - base2 <= acc) {
                        acc -= Integer.rotateLeft(u, acc & 0x1f) + value * mix;
                        state = u ^ u << (seed & 0x1f);
                    } else {
                        state = base2 + acc;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(state, 15) - mix ^ acc) << 32 ^ state & 0xffff_ffffL;
    }

    /**
     * Folds up to 32 longs in forward order into one long. Each element's halves are xored into
     * folded, and a signed test of (state + mix) * 585 against folded picks how t is built. Four
     * passes rework mix from t and acc, and state takes t - (mix ^ acc).
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891732197;
        int mix = reversed ^ 0x3526c0e5;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);

            int t;
            if ((state + mix) * 585 >= folded) {
                int u = state - ((mix | state) ^ mix & 0x1bb ^ (Integer.reverseBytes(folded) ^ mix));
                t = u + (mix * folded - (folded + u));
            } else {
                t = state - (acc - acc);
            }

            for (int j = 0; j < 4; j++) {
                // Each pass rewrites mix from its previous value, t, acc and the pass index j, so
                // changing the number of passes changes the result.
                mix = t - acc + (mix + t) - (t ^ j);
            }

            mix = mix - (Integer.reverse(acc) ^ mix ^ t << (mix & 0x1f)) + Integer.rotateRight(acc, seed & 0x1f);
            state = t - (mix ^ acc);
        }

        // The high half parses as (rotateLeft(state, 2) + mix) ^ acc; the low half is state's
        // unsigned bits.
        return (long) (Integer.rotateLeft(state, 2) + mix ^ acc) << 32 ^ state & 0xffff_ffffL;
    }

    /**
     * Folds the first 32 longs starting from the last kept one. state absorbs folded and t
     * subtracts it, four passes set acc from seed, state and t, and three rounds add to acc and
     * carry acc into t. mix is then rebuilt from t, acc and state.
     */
    public long foldLongsAlt(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891731736;
        int mix = reversed ^ 0x3526bf18;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            state += (state ^ folded) - ((acc | mix) ^ acc & 0xb7);
            int t = state - folded - (mix + state);

            for (int j = 0; j < 4; j++) {
                acc = (seed | state) ^ state & 0x292 ^ ((t | state) ^ t & 0x277);
            }

            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // t >> (t & 0x1f) shifts t by its own low five bits. Each round also adds the new
                // acc to t, so t and acc grow together over the three rounds.
                acc += (t >> (t & 0x1f)) + (state + t) * 821;
                t += acc;
                rounds = remaining;
            }

            mix = t - (t + acc + (acc + state));
        }

        return (long) (Integer.rotateLeft(state, 29) ^ acc ^ mix) << 32 ^ state & 0xffff_ffffL;
    }

    /**
     * Hashes the first 64 chars of text under a key, last kept char first. hash begins as key ^
     * seed. For each char, next comes from state and mix, a two-bit branch adjusts t or next, then
     * mix, hash and state advance. A null text hashes like the empty string, giving a value that
     * depends only on key and seed.
     */
    public int hashStringReverse(String text, int key) {
        int hash = key ^ seed;
        int reversed = Integer.reverse(hash);
        int state = 891731519;
        int mix = reversed ^ 0x3526be3f;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(min - 1 - i);
            int t = hash - (state - seed);
            int shift = mix & 0x1f;
            int next = state - (mix << shift);
            // A char fits in 16 bits, so Integer.reverse(ch) occupies only bits 16..31: 'A' (0x41)
            // becomes 0x82000000. (reverse(ch) ^ next) & 3 therefore equals next & 3.
            int branch = (Integer.reverse(ch) ^ next) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Reached with branch 2 or 3. Branch 2 subtracts next rotated by seed's low
                    // bits; branch 3 subtracts ch * t.
                    t -= branch != 2 ? ch * t : Integer.rotateRight(next, seed & 0x1f);
                } else {
                    t = t >> (ch & 0x1f) ^ Integer.rotateLeft(mix, shift);
                }
            } else {
                next += t - seed;
            }
            mix += (mix >> shift) - (t << (seed & 0x1f));
            hash = mix * mix;
            // Parses as (next & 0x130) ^ (next | next).
            state = next & 0x130 ^ (next | next);
        }

        return Integer.rotateLeft(state, 4) - mix ^ hash;
    }

    /**
     * Hashes the first 64 chars in forward order under a key. Each char either xors seed + state
     * into mix or resets state, and state then mixes with itself shifted by its own low bits. hash
     * becomes a rotation plus a shift of state by seed's low bits, and mix is corrected.
     */
    public int hashString(String text, int key) {
        int hash = key ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 891731422;
        int mix = reversed ^ 0x3526bdde;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(i);
            if (((mix | ch) ^ mix & 0x344) == hash) {
                mix ^= seed + state;
            } else {
                // state ^= state ^ ch leaves state equal to ch, so 'a' gives 97 and this arm
                // restarts state from the char.
                state ^= state ^ ch;
            }
            // An unsigned shift by state's own low five bits: state 0x23 (35) shifts by 3 to 4,
            // giving 0x23 ^ 4 = 0x27.
            state ^= state >>> (state & 0x1f);
            int base = seed;
            hash = Integer.rotateLeft(state, base & 0x1f) + (state << (base & 0x1f));
            mix -= mix - state + ((seed | hash) ^ hash & 0x2b2);
        }

        return Integer.rotateLeft(state, 29) - mix ^ hash;
    }

    /**
     * Hashes forward under a key. Each char's low five bits rotate hash into t and pick a two-bit
     * branch from a rotation of t. Branch 0 leaves state as it is; the others replace it, subtract
     * from it or xor into it. mix and hash are then rebuilt from state and the char.
     */
    public int hashStringB(String text, int key) {
        int hash = key ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 891732152;
        int mix = reversed ^ 0x3526c0b8;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(i);
            int shift = ch & 0x1f;
            int t = hash - ((hash + state) * 457 ^ Integer.rotateLeft(hash, shift));
            int branch = Integer.rotateLeft(t, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (t >>> (seed & 0x1f)) + (t - t);
                        } else {
                            delta = (t + state) * 181 ^ (Integer.reverse(seed) ^ state);
                            state -= delta;
                        }
                    } else {
                        delta = t * ch;
                        state -= delta;
                    }
                } else {
                    state = Integer.bitCount(seed) ^ mix ^ state;
                }
            }
            mix = ch * state + state * state;
            // Shifts state left by its own low five bits: 0x21 shifts by 1 to 0x42, and a state
            // whose low five bits are zero leaves hash equal to state.
            hash = state << (state & 0x1f);
        }

        return Integer.rotateLeft(state, 13) ^ hash ^ mix;
    }

    /**
     * Hashes the first 64 chars under a key, last kept char first. t mixes hash with the
     * byte-reversed char and state, and a two-bit branch from mix rotated by its own low bits
     * picks one of four adjustments. u, mix and hash then advance, and four rounds trade terms
     * between mix and state before the next char.
     */
    public int hashStringReverseB(String text, int key) {
        int hash = key ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 891731546;
        int mix = reversed ^ 0x3526be5a;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(min - 1 - i);
            // reverseBytes puts the char's two bytes in the top half, so 'A' becomes 0x41000000
            // and the char affects only the upper 16 bits of this xor operand.
            int t = hash - (Integer.reverseBytes(ch) ^ state);
            int shift = mix & 0x1f;
            int branch = Integer.rotateLeft(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t ^= ((t | t) ^ t & 0x131) - Integer.rotateRight(mix, shift);
                        } else {
                            mix ^= (t | state) ^ t & 0x36c;
                        }
                    } else {
                        state = t << (ch & 0x1f);
                    }
                } else {
                    t -= (t + state) * 843 - (mix + state) * 279;
                }
            } else {
                mix -= state ^ mix;
            }
            int u = (t + t) * 141 - (t ^ state);
            mix -= ch + state + (u >>> (u & 0x1f));
            hash = u + (Integer.highestOneBit(u) ^ state);
            int rounds = 4;
            do {
                mix -= ((state | state) ^ state & 0x1dd) + (state - mix);
                // Parses as state -= (hash - state) - (reverse(seed) ^ state). state appears on
                // both sides, so each round builds on the value the previous round left.
                state -= hash - state - (Integer.reverse(seed) ^ state);
            } while (--rounds > 0);
        }

        return Integer.rotateLeft(state, 16) ^ hash ^ mix;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 divided by |mix| + 1, with mix
     * evolved from the low 32 bits of each value's IEEE bit pattern. The divisor is at least 1, so
     * there is no division by zero. NaN stays NaN and infinities keep their sign, because the
     * factor is positive.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 891732112;
        int mix = bits ^ 0x3526c090;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // The (int) cast keeps the low 32 bits of the bit pattern. For 1.0
            // (0x3FF0000000000000) this is 0, so values that differ only in their high bits feed
            // the same low word.
            int low = (int) Double.doubleToLongBits(values[i]);
            int base = seed;
            int t = mix ^ ((state | base) ^ state & 0xd0);
            int rounds = 3;
            int branch = state + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t = Integer.rotateRight(state, t & 0x1f);
                } else {
                    t = (acc + acc) * 729 + (base + acc);
                }
            } else {
                state -= ((t | low) ^ t & 0x2c9) + t * t;
            }
            int u = t - (t - low ^ Integer.rotateRight(t, seed & 0x1f));
            state ^= (u + acc) * 249 ^ (Integer.reverseBytes(u) ^ acc);
            do {
                // rounds runs 3, 2, 1. On the last round the product equals acc and the test
                // holds; earlier rounds depend on acc's sign and on overflow.
                if (acc * rounds >= acc) {
                    u += Integer.rotateLeft(state, u & 0x1f) + state * state;
                } else {
                    acc -= (state + state) * 663 - (acc << (acc & 0x1f));
                }
            } while (--rounds > 0);
            int base2 = seed;
            mix = u + (acc * base2 - ((base2 | u) ^ u & 0x385));
            // Example: a masked value of 9 gives a factor of 10, and mix = -4 gives a divisor of
            // 5, so 2.5 maps to 2.5 * 10 / 5 = 5.0. Taking abs of the double avoids the int
            // overflow of abs(Integer.MIN_VALUE).
            out[i] = values[i] * (((Integer.rotateLeft(state, 5) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Scales with the same formula, using a different walk. t adds state to a masked mix of the
     * value's low 32 bits, u grows acc, mix drops t ^ seed, and state becomes mix rotated by u's
     * low bits. Three rounds then reshape acc with signed and unsigned shifts.
     */
    public double[] scaleDoublesB(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 891731580;
        int mix = bits ^ 0x3526be7c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int t = state
                    + (((int) Double.doubleToLongBits(values[i]) | mix) ^ mix & 0x2dd ^ (Integer.reverseBytes(seed) ^ state));
            int base = seed;
            int u = acc + ((acc + t) * 959 + (mix + base));
            mix -= t ^ base;
            state = Integer.rotateRight(mix, u & 0x1f);
            acc = u ^ (Integer.lowestOneBit(seed) ^ state);
            int rounds = 3;
            do {
                int w = acc ^ (state ^ mix);
                int shift = rounds & 0x1f;
                // w >> shift and w >>> shift differ only in the top shift bits, and only when w is
                // negative: for shift 1 and w < 0 their xor is 0x80000000. For w >= 0 the xor is
                // 0, so acc becomes w.
                acc = w - (w >> shift ^ w >>> shift);
            } while (--rounds > 0);
            out[i] = values[i] * (((Integer.rotateLeft(state, 14) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Scales with the same form, but the numerator mixes state rotated by 22 with mix and w rather
     * than acc. t mixes the value's low 32 bits with mix, a branch from seed * t adjusts t or u,
     * and three passes either subtract from mix or double it.
     */
    public double[] scaleDoublesC(double[] values) {
        int reversed = Integer.reverse(seed);
        int state = 891731498;
        int mix = reversed ^ 0x3526be2a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            int t = (mix | low) ^ mix & 0x275;
            int u = state + ((Integer.reverseBytes(mix) ^ t) - (state ^ mix));
            int branch = seed * t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        u = (t + u) * 445 - (u ^ Integer.bitCount(low));
                    } else {
                        u -= (t + mix) * 133;
                    }
                } else {
                    t -= (t + u) * 415;
                }
            } else {
                t ^= (u + t) * 679;
            }
            for (int j = 0; j < 3; j++) {
                int base = seed;
                if (t + base < j) {
                    mix -= Integer.lowestOneBit(base) ^ u;
                } else {
                    // Doubling shifts mix left by one, so 5 becomes 10, and repeated doublings
                    // push high bits out.
                    mix += mix;
                }
            }
            state = u & 0x8d ^ (u | mix) ^ mix * t;
            int w = t - (((t | t) ^ t & 0x383) - ((seed | state) ^ state & 0xa));
            out[i] = values[i] * (((Integer.rotateLeft(state, 22) - mix ^ w) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Groups up to 32 values into a TreeMap keyed 0..4 by a mixed index. Each value is stored as
     * value ^ mix, so lists hold masked values rather than the inputs, and iteration visits keys
     * in ascending order. Keys that receive nothing are absent rather than mapped to empty lists.
     */
    public Map<Integer, List<Integer>> bucketMod5(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 891731543;
        int mix = reversed ^ 0x3526be57;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = seed;
            acc ^= (mix | state) ^ mix & 0x3a0 ^ acc + base;
            int branch = (acc ^ acc) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        mix += (mix | acc) ^ mix & 0x17;
                    } else {
                        delta = mix * mix - state * value;
                        acc ^= delta;
                    }
                } else {
                    delta = mix - state;
                    acc ^= delta;
                }
            } else {
                mix = acc - value;
            }
            // A signed test after wraparound: it holds when mix <= 0, unless state - mix
            // overflows. It chooses between mixing acc and rotating state by the value, or xoring
            // into mix.
            if (state - mix >= state) {
                acc ^= base * acc + (mix ^ mix);
                state ^= Integer.rotateLeft(state, value & 0x1f);
            } else {
                mix ^= (state >>> (base & 0x1f)) - acc * value;
            }
            state = (state ^ Integer.lowestOneBit(state)) + mix * acc;
            mix ^= (mix | value) ^ mix & 0x1c;
            // The mask keeps the key non-negative. A mixed value of -7 masks to 2147483641, whose
            // remainder mod 5 is 1; unmasked, -7 % 5 would be -2, a negative key.
            int key = ((Integer.rotateLeft(state, 6) ^ acc ^ mix) & 0x7fffffff) % 5;
            // A list is created on the first use of its key, so every stored list has at least one
            // element, and entries keep input order.
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }

        return buckets;
    }

    /**
     * Buckets by % 5 like bucketMod5, with a different walk. Two passes xor state's self-reversal
     * difference, minus a rotation of mix, into acc. Three rounds subtract from state or acc
     * depending on t rotated by seed's low bits, and u, mix, acc and state are rebuilt before the
     * key is taken.
     */
    public Map<Integer, List<Integer>> bucketMod5B(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891731437;
        int mix = reversed ^ 0x3526bded;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int j = 0; j < 2; j++) {
                acc ^= (Integer.reverse(state) ^ state) - Integer.rotateLeft(mix, mix & 0x1f);
            }
            int t = mix ^ state >> (mix & 0x1f);
            int rounds = 3;
            do {
                // Compares with rounds, which is 3, 2 and 1 across the passes.
                if (Integer.rotateLeft(t, seed & 0x1f) != rounds) {
                    state -= acc * acc + (state ^ state);
                } else {
                    acc -= (t + state) * 425;
                }
            } while (--rounds > 0);
            int u = t ^ ((t | t) ^ t & 7) - (Integer.highestOneBit(acc) ^ state);
            mix = u - (u ^ acc);
            acc -= Integer.rotateRight(mix, mix & 0x1f) + ((state | state) ^ state & 0x3c9);
            int base = seed;
            state -= (acc << (base & 0x1f)) + ((base | state) ^ state & 0x27a);
            int key = ((Integer.rotateLeft(state, 28) - mix ^ acc) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }

        return buckets;
    }

    /**
     * Uses thirteen buckets, keyed 0..12. Three passes xor a seed and state term into mix, then t
     * and a two-bit branch from t rotated by acc's low bits adjust t, mix or acc. state, acc and
     * mix are rebuilt with the value before keying.
     */
    public Map<Integer, List<Integer>> bucketMod13(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891732319;
        int mix = reversed ^ 0x3526c15f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                mix ^= (seed | state) ^ state & 0x5e;
            }
            int t = state - state + ((acc | mix) ^ acc & 0x222);
            int shift = acc & 0x1f;
            // A 0 multiplies acc by the value into t, 1 replaces acc with its shifted-plus-rotated
            // self, 2 sets mix from seed's reversed bytes and t, and 3 subtracts from t.
            int branch = 3 & Integer.rotateLeft(t, shift);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t -= acc - seed + (mix >>> (mix & 0x1f));
                    } else {
                        mix = Integer.reverseBytes(seed) ^ t;
                    }
                } else {
                    acc = (acc >>> shift) + Integer.rotateLeft(acc, shift);
                }
            } else {
                t = acc * value ^ mix + acc;
            }
            state = t + mix * value;
            int base = seed;
            acc -= (state ^ base) + (mix + state);
            mix = Integer.rotateLeft(acc, base & 0x1f) ^ (Integer.reverseBytes(state) ^ state);
            int key = ((Integer.rotateLeft(state, 20) + mix ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }

        return buckets;
    }

    /**
     * Uses sixteen buckets: the key is the low four bits of the masked value, since % 16 of a
     * non-negative int equals & 15. For each value, four rounds shift state into mix, state
     * absorbs t, and three passes rework mix from t and state.
     */
    public Map<Integer, List<Integer>> bucketMod16(int[] values) {
        int bits = Integer.bitCount(seed);
        int state = 891731478;
        int mix = bits ^ 0x3526be16;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = seed;
            int t = ((mix | base) ^ mix & 0x297) - (Integer.lowestOneBit(base) ^ state);
            int rounds = 4;
            do {
                // Only the value's low five bits set the shift, so 1 and 33 shift alike.
                mix += state << (value & 0x1f);
                t -= (mix + mix) * 95 - (state >>> (rounds & 0x1f));
            } while (--rounds > 0);
            int base2 = seed;
            state += (t + base2) * 831 ^ t << (t & 0x1f);
            mix = (mix | t) ^ t & 0x190 ^ Integer.rotateLeft(state, base2 & 0x1f);
            int passes = 3;
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int u = mix - (mix + t) * 119;
                mix = u - (state - u + (t + t) * 363);
                passes = remaining;
            }
            int key = ((Integer.rotateLeft(state, 12) + mix ^ t) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }

        return buckets;
    }

    /**
     * Scans up to 32 values for the last position whose mixed check equals key. hash starts as
     * seed ^ key and is replaced at each step, so the test at i also depends on all earlier
     * values. Returns -1 when nothing matches or the input is null or empty.
     */
    public int lookupIndex(int[] values, int key) {
        int hash = seed ^ key;
        int reversed = Integer.reverseBytes(hash);
        int state = 891731639;
        int mix = reversed ^ 0x3526beb7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = seed;
            int t = state - (mix + base + (base ^ mix));
            int u = t + ((Integer.rotateRight(t, hash & 0x1f) ^ mix + hash) + mix + (t >>> (mix & 0x1f)));
            hash = (mix | u) ^ mix & 0x26c;
            int rotated = Integer.rotateLeft(hash, value & 0x1f);
            int shift = hash & 0x1f;
            state = u + (rotated ^ Integer.rotateRight(u, shift));
            // The unsigned shift makes mix >>> shift non-negative, and the state correction runs
            // only when that value is at most 24.
            if (mix >>> shift <= 24) {
                state -= Integer.rotateRight(mix, shift);
            }
            if ((Integer.rotateLeft(state, 3) + mix ^ hash) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Keeps lookupIndex's contract: the last matching index, or -1. Each step builds t from mix
     * and the value and u from hash, t, state and seed. Four shift amounts xor shifted t into
     * state, and hash, mix and state are rebuilt before the check.
     */
    public int lookupIndexC(int[] values, int key) {
        int hash = seed ^ key;
        int bits = Integer.bitCount(hash);
        int state = 891731392;
        int mix = bits ^ 0x3526bdc0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            // A new four-entry array for each element; each entry is used only through its low
            // five bits, as an arithmetic shift distance for t.
            int[] shifts = new int[4];
            int value = values[i];
            int t = mix ^ mix + value;
            int u = hash + (hash * t ^ (state + state) * 765) + seed * state;
            shifts[0] = u * t;
            shifts[1] = state ^ value;
            shifts[2] = Integer.rotateRight(t, state & 0x1f);
            shifts[3] = value + state;
            for (int j = 0; j < 4; j++) {
                state ^= t >> (shifts[j] & 0x1f);
            }
            hash = u - (state + t);
            mix = t - (Integer.reverseBytes(hash) ^ hash);
            state = state + (t >>> (state & 0x1f)) - hash;
            if ((Integer.rotateLeft(state, 1) - mix ^ hash) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Keeps the same search contract. mix grows by hash * mix and t starts as hash - value. Three
     * rounds enlarge mix and subtract shifted hash from t, and hash becomes t shifted right by the
     * previous hash's low bits over three passes.
     */
    public int lookupIndexD(int[] values, int key) {
        int hash = seed ^ key;
        int mix = 0x3526bf76 ^ Integer.reverseBytes(hash);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix += hash * mix;
            int t = hash - value;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += t + mix + (mix + mix);
                // remaining runs 2, 1, 0, so t loses hash shifted left by 2, then by 1, then hash
                // itself.
                t -= hash << (remaining & 0x1f);
                rounds = remaining;
            }
            hash = Integer.rotateLeft(hash, hash & 0x1f);
            Integer.rotateRight(t, value & 0x1f);
            Integer.rotateLeft(hash, hash & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each pass uses the previous hash only for its low five bits, as the shift
                // distance; the shifted operand is t every time.
                hash = t >> (hash & 0x1f);
            }
            if ((Integer.rotateLeft(t, 9) ^ hash ^ mix) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Keeps the same search contract. t is state plus mix rotated by the value's low bits, and
     * four rounds update hash by t one of two ways. mix then takes a seed product, and state is
     * recomputed from hash, a small parts array and a rotation of mix.
     */
    public int lookupIndexE(int[] values, int key) {
        int hash = seed ^ key;
        int reversed = Integer.reverse(hash);
        int state = 891732172;
        int mix = reversed ^ 0x3526c0cc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = state + (state - state ^ Integer.rotateLeft(mix, value & 0x1f));
            hash += t - mix ^ ((t | mix) ^ t & 0x27b);
            int rounds = 4;
            do {
                // A signed comparison. When reverse(t) ^ mix <= t, hash loses hash * t; otherwise,
                // by precedence, it gains (mix * t) ^ (mix - t).
                if ((Integer.reverse(t) ^ mix) <= t) {
                    hash -= hash * t;
                } else {
                    hash += mix * t ^ mix - t;
                }
            } while (--rounds > 0);
            int[] parts = new int[3];
            mix -= (seed + mix) * 541;
            state = t - (mix - value + (hash ^ mix));
            parts[0] = hash ^ state;
            parts[1] = (value | mix) ^ mix & 0x326;
            parts[2] = state - state;
            for (int j = 0; j < 3; j++) {
                state = hash - parts[j] - Integer.rotateRight(mix, seed & 0x1f);
            }
            if ((Integer.rotateLeft(state, 12) + mix ^ hash) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Tokenizes forward. For each char, (state - seed) & 3 picks how acc or state changes, and t
     * and u mix acc, the square of state and seed. state and acc are rebuilt, and three passes xor
     * acc rotated by itself into mix. A token closes when the low three bits of the check are
     * zero, and the joined tokens equal the first 64 chars of text.
     */
    public List<String> splitTokensB(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 891731813;
        int mix = reversed ^ 0x3526bf65;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < min; i++) {
            char ch = text.charAt(i);
            int branch = state - seed & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    // acc ^= acc ^ state leaves acc equal to state.
                    acc ^= acc ^ state;
                } else if (branch == 2) {
                    acc -= (acc >>> (ch & 0x1f)) + (state + mix) * 677;
                } else {
                    delta = acc >>> (mix & 0x1f) ^ (Integer.bitCount(mix) ^ mix);
                    state ^= delta;
                }
            } else {
                delta = acc * state;
                state ^= delta;
            }
            int square = state * state;
            int base = seed;
            int t = acc - (square ^ (state + base) * 699);
            int u = t + ((mix ^ base) + (state - t));
            state = (u + mix) * 885;
            acc = u + (mix - base + (u >> (state & 0x1f)));
            for (int j = 0; j < 3; j++) {
                mix ^= Integer.rotateRight(acc, acc & 0x1f);
            }

            current.append(ch);
            // Closes the token only when bits 0, 1 and 2 are all zero: a check value of 8 closes
            // it, 9 does not.
            if (((Integer.rotateLeft(state, 3) + mix ^ acc) & 7) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens;
    }
}
