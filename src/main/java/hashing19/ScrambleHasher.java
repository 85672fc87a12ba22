/*
 * Provides many seed-dependent scrambling routines that turn ints, longs, doubles, strings, byte
 * arrays, string maps and int matrices into mixed ints, longs, arrays, bucket counts, grouped
 * lists or counted keys. The routines read the instance field seed and fold it with fixed
 * constants into a few local int registers, which are stirred per element by xors, shifts,
 * rotations and multiplications. No method assigns to seed, so repeated calls with equal arguments
 * and an unchanged seed give equal results. Null array, string and map arguments count as empty,
 * and inputs are capped at 32 elements, 64 characters or 16 by 16 matrix cells. Results are packed
 * two registers into a long, reduced modulo a bucket count, cut to one hex digit or byte, or
 * sorted after mixing.
 */
package hashing19;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * scramble hasher.
 *
 * This hasher mixes integers, strings, and arrays using seeded bit mixing.
 */

public final class ScrambleHasher {
    /**
     * Read by the methods at call time, so assigning a new value, which the public non-final field
     * allows, changes all later results. Its low five bits set many shift and rotate distances:
     * for the default, 836361 & 0x1f = 9.
     */
    public int seed = 836361;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer, so two freshly built instances give
     * identical outputs for the same arguments.
     */
    public ScrambleHasher() {
        salt = 807059833L;
    }

    /**
     * Walks up to 32 values from the last back to the first and derives a bucket 0..6 for each.
     * Each bucket's list gets value ^ mixed, not the raw value. The TreeMap returns buckets in
     * ascending key order and has no entry for a bucket that was never hit.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 807060039;
        int mixed = reverseBytes ^ 0x301ac247;
        // A null or empty array gives limit 0 and an empty map. A 40-element array is cut to 32,
        // so indices 31 down to 0 are read.
        int limit = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            // Because & binds tighter than ^, this is (seed | mixed) ^ (mixed & 0x29c). The final
            // & 3 yields 0..3, and values 2 and 3 share the rotate arm.
            int branch = ((this.seed | mixed) ^ mixed & 0x29c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed += Integer.rotateRight(mixed, acc & 0x1f);
                } else {
                    state += acc * value;
                }
            } else {
                // Parsed as (acc * mixed) ^ (state + value), since ^ has the lowest precedence of
                // these operators.
                state -= acc * mixed ^ state + value;
            }
            int step = state ^ acc + mixed - (mixed ^ state);
            int rounds = 2;
            // Runs exactly two passes. remaining is taken before the break test, so the loop
            // leaves once rounds has counted down to 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.seed;
                // Shift and rotate distances are masked with 0x1f to stay in 0..31. With the
                // default seed this shifts step right by 9.
                mixed ^= step >>> (base & 0x1f);
                acc ^= base * acc ^ mixed << (acc & 0x1f);
                rounds = remaining;
            }
            acc += step * acc - (Integer.lowestOneBit(acc) ^ mixed);
            state = step + mixed * acc;
            // Clearing the sign bit before % 7 keeps the bucket in 0..6. A negative dividend would
            // otherwise give a remainder in -6..0.
            int bucket = ((Integer.rotateLeft(state, 28) - mixed ^ acc) & 0x7fffffff) % 7;
            List<Integer> group = groups.get(bucket);
            // Lists are created on a bucket's first hit, so only buckets that received a value
            // appear as keys.
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            // Stores the value masked by the current mixed. Reading originals back from the groups
            // requires repeating the same register sequence.
            group.add(value ^ mixed);
        }
        return groups;
    }

    /**
     * Maps each of the first 32 ints to one output at the same index. acc, state and mixed carry
     * from one element to the next, so output[i] depends on inputs 0..i and not only on values[i].
     */
    public int[] transformInts(int[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 807060538;
        int mixed = bitCount ^ 0x301ac43a;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = acc ^ mixed + mixed;
            int next = state - Integer.rotateLeft(step, mixed & 0x1f);
            int folded;
            // Reads as ((mixed | next) ^ (mixed & 0x1a9)) >= 27. The comparison is signed, so
            // negative results take the else arm.
            if (((mixed | next) ^ mixed & 0x1a9) >= 27) {
                folded = step ^ next * step;
                next += Integer.lowestOneBit(mixed) ^ mixed;
            } else {
                folded = step ^ this.seed;
            }
            state = next & 0x1ee ^ (next | mixed);
            // value contributes here as the rotate distance value & 0x1f. For example, 35 rotates
            // by 3 and -1 rotates by 31.
            acc = folded + (Integer.rotateLeft(folded, value & 0x1f) - (folded + folded));
            // (mixed - mixed) is zero, so this adds (state + acc) * 667 to mixed.
            mixed += (state + acc) * 667 + (mixed - mixed);
            output[i] = Integer.rotateLeft(state, 26) - mixed ^ acc;
        }
        return output;
    }

    /**
     * Gives each of the first 32 strings a key made of its trimmed text plus a hex suffix of
     * 0..1f, and counts how many strings produced each key. The LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 807060406;
        int mixed = reverseBytes ^ 0x301ac3b6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            // A null element hashes as 0 and contributes an empty text part, so a null and a blank
            // string can produce the same key.
            int code = values[i] == null ? 0 : values[i].hashCode();
            int step = mixed + ((mixed + state) * 285 ^ state - code);
            int rounds = 3;
            // The do-while body runs three times, with rounds at 3, 2 and then 1.
            do {
                int base = this.seed;
                // Signed test of acc shifted left by seed & 0x1f against acc itself. Which
                // register changes depends on whether shifted bits reach the sign bit.
                if (acc << (base & 0x1f) >= acc) {
                    state ^= Integer.reverseBytes(base) ^ state;
                } else {
                    acc ^= Integer.bitCount(base) ^ step;
                }
            } while (--rounds > 0);
            // Two passes: each rebuilds state from itself, seed and step, then sets step to state
            // * seed.
            for (int round = 0; round < 2; round++) {
                int base = this.seed;
                state ^= state - base + (step + state);
                step = state * base;
            }
            acc ^= step ^ acc;
            int folded = Integer.lowestOneBit(state) ^ acc ^ code * state;
            mixed = folded - (this.seed * folded ^ (Integer.highestOneBit(state) ^ folded)) ^ Integer.reverse(this.seed);
            // The & 0x1f keeps the suffix at one or two lowercase hex digits; for example 26 gives
            // "1a", so " ab " may become "ab1a". Strings whose trimmed text and suffix match merge
            // into one key.
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 7) ^ acc ^ mixed) & 0x1f);
            Integer prior = counts.get(key);
            // An absent key starts at 1 and a repeat adds 1, so the counts sum to the number of
            // strings processed.
            counts.put(key, prior == null ? 1 : prior + 1);
        }
        return counts;
    }

    /**
     * Uses the same counting scheme as countHashedStrings with a different register schedule. Each
     * string's hashCode also selects one of four late adjustments.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 807060725;
        int mixed = reverse ^ 0x301ac4f5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            int code = values[i] == null ? 0 : values[i].hashCode();
            // Because & binds before + and + before ^, this is mixed ^ ((state ^ (state & 0x390))
            // + (acc >> (acc & 0x1f))). state | state is just state.
            int step = mixed ^ ((state | state) ^ state & 0x390) + (acc >> (acc & 0x1f));
            int sum = acc + ((Integer.lowestOneBit(step) ^ step) + (Integer.bitCount(this.seed) ^ state));
            // The sum is xored with (seed + sum) * 997, tying acc to both the current seed and the
            // previous acc.
            acc = sum ^ (this.seed + sum) * 997;
            state -= step ^ state;
            for (int round = 0; round < 2; round++) {
                // An exact equality with 12 chooses the acc rewrite. Otherwise step is rebuilt
                // with round, 0 then 1, as the shift distance.
                if (((state | state) ^ state & 0x2d3) == 12) {
                    int base = this.seed;
                    acc = (acc & 0x2e7 ^ (acc | base)) - (Integer.bitCount(base) ^ step);
                } else {
                    step = (state >>> (round & 0x1f)) - step * this.seed;
                }
            }
            // The bit-reversed hashCode xored with step, masked to 0..3, picks one of four
            // adjustments to step, acc or state.
            int branch = (Integer.reverse(code) ^ step) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    step -= Integer.rotateRight(state, step & 0x1f);
                } else if (branch != 2) {
                    acc = state >> (step & 0x1f) ^ ((this.seed | step) ^ step & 0x34e);
                } else {
                    delta = acc + acc;
                    state -= delta;
                }
            } else {
                delta = Integer.rotateRight(step, code & 0x1f) - Integer.rotateLeft(step, this.seed & 0x1f);
                state -= delta;
            }
            mixed = step ^ (this.seed ^ step) + (code ^ step);
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 18) + mixed ^ acc) & 0x1f);
            Integer prior = counts.get(key);
            counts.put(key, prior == null ? 1 : prior + 1);
        }
        return counts;
    }

    /**
     * Computes a non-cryptographic 32-bit hash for one integer value.
     *
     * The result is a pseudo-random scramble, not a standard hash function.
     * It mixes value through rotations, xors, and multiplications.
     */

    public int mixInt(int value) {
        // Seed enters at the first step, so the same value yields different outputs under
        // different seeds.
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int acc = 807059870;
        int mixed = reverse ^ 0x301ac19e;
        int round = 0;
        // Three passes each compare a signed rotation of state with state. One arm touches mixed
        // and the other folds mixed ^ state into acc.
        for (int r = 0; r < 3; r++) {
            if (Integer.rotateRight(state, mixed & 0x1f) > state) {
                int product = mixed * state;
                // product - product is zero, so this arm leaves mixed unchanged.
                mixed ^= product - product;
            } else {
                acc ^= mixed ^ state;
            }
        }
        // Parsed as mixed ^ (mixed - state), because - binds before ^.
        int step = mixed ^ mixed - state;
        int next = acc - ((step | step) ^ step & 0x13e);
        int low = next - ((state ^ state) + (step ^ next));
        int high = step - (step >>> (state & 0x1f));
        Integer.highestOneBit(high);
        Integer.reverseBytes(low);
        // round is still 0 here because the earlier loop counted with r, so this loop makes three
        // passes of byte-reversing high and xoring in low.
        for (; round < 3; round++) {
            high = Integer.reverseBytes(high) ^ low;
        }
        // The raw value enters again through value * low. Because + binds before ^, the trailing ^
        // state applies to the whole sum.
        return Integer.rotateLeft(low, 15) + (high - value * low) ^ state;
    }

    /**
     * Combines two integers into one long value.
     */

    public long hashPair(int value, int state) {
        // Seed is folded into base. Swapping value and state leaves base unchanged, but k and the
        // Euclid operands still depend on which argument is which.
        int base = value ^ state ^ this.seed;
        int rev = Integer.reverseBytes(base) ^ 0x301ac287;
        int current = this.seed;
        int h = base ^ (rev + current) * 327;
        int k = rev - rev * value;
        Integer.rotateRight(807060103, current & 0x1f);
        for (int r = 0; r < 2; r++) {
            // Each pass assigns (807060103 + k) * 463, so after the loop h holds that value
            // whatever it held before.
            h = (807060103 + k) * 463;
        }
        int mixed = this.seed ^ h;
        int rounds = 4;
        // Four passes each subtract a right shift of mixed by k & 0x1f and then xor in k.
        do {
            mixed = mixed - (mixed >>> (k & 0x1f)) ^ k;
        } while (--rounds > 0);
        // Widening to long before Math.abs avoids int overflow: (long) -2147483648 becomes
        // 2147483648. Adding a low byte and 1 keeps both operands at least 1, so the loop below
        // starts on positive numbers.
        long a = Math.abs((long) value) + (h & 0xff) + 1L;
        long b = Math.abs((long) state) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long temp = a;
            a = b;
            // Exits once the divisor is zero, with temp holding the gcd. For a = 12 and b = 18,
            // the pairs go (18, 12), (12, 6), (6, 0), and 6 is returned xored with the mix.
            if (a == 0L) {
                // + binds before ^, so the gcd is xored with h ^ (rotateLeft(mixed, 31) + k).
                return temp ^ (h ^ Integer.rotateLeft(mixed, 31) + k);
            }
            b = temp % a;
        }
    }

    /**
     * Folds up to 32 longs, last first, into one long value.
     */

    public long hashLongs(long[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 807060511;
        int mask = reverseBytes ^ 0x301ac41f;
        int length = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            // Folds the high word into the low word the same way Long.hashCode does, so -1L gives
            // 0.
            int lower = (int) (value ^ value >>> 32);
            // mask - mask is zero, leaving factor = -(mask * lower).
            int factor = mask - mask - mask * lower;
            int spin = acc ^ (mask >> (mask & 0x1f)) - (acc + factor) * 717;
            int twist = spin ^ (spin ^ lower) - Integer.rotateRight(factor, this.seed & 0x1f);
            h = factor - ((mask + lower) * 37 ^ (mask + twist) * 35);
            acc = twist ^ (mask ^ twist) + (Integer.lowestOneBit(h) ^ twist) ^ h;
            int base = this.seed;
            // + binds before &, so this is (acc + seed) & 3, a value in 0..3. Branch 0 rewrites
            // acc, branches 1 and 2 add a delta to h, and branch 3 adjusts mask.
            int branch = acc + base & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mask += h - lower;
                            continue;
                        }
                        // Reached for branch 3. continue skips the shared h += delta below, so h
                        // keeps its value for this element.
                        mask += h * h + (acc - lower);
                        continue;
                    }
                    delta = (Integer.reverseBytes(base) ^ h) - h * mask;
                } else {
                    // Parses as (h ^ h) ^ (mask + h), which equals mask + h.
                    delta = h ^ h ^ mask + h;
                }
                h += delta;
            } else {
                acc ^= h - acc - (acc + h) * 973;
            }
        }
        // The upper 32 bits come from the rotated mix and the lower 32 from h. Masking h with
        // 0xffffffffL stops sign extension from overwriting the upper half: h = -1 contributes
        // 0x00000000ffffffff, not all ones.
        return (long) (Integer.rotateLeft(h, 5) - mask ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes up to 32 bytes with a key into a new byte array.
     */

    public byte[] mixBytes(byte[] data, int key) {
        // key is folded with seed first, so the same data under different keys or seeds gives
        // different bytes.
        int h = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 807060006;
        int k = reverseBytes ^ 0x301ac226;
        // Null data gives a zero-length result. Only the first 32 bytes are processed, and the
        // output has that same length.
        int max = Math.min(data == null ? 0 : data.length, 32);
        byte[] result = new byte[max];
        for (int i = 0; i < max; i++) {
            // The byte is sign-extended before the multiply, so 0x80 acts as -128.
            h ^= data[i] * acc;
            int sum = acc + (acc - h);
            int base = this.seed;
            int step = sum - (sum >>> (base & 0x1f) ^ (k + base) * 23);
            // k - k is zero, so k is xored with step shifted left by seed & 0x1f.
            k ^= k - k + (step << (base & 0x1f));
            acc = step - ((base ^ k) - (step + h) * 917);
            // Makes a single pass with remaining 0, so the rotation of h inside is by zero.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                h += (h + acc) * 383 + (h - current);
                k ^= (current + k) * 879 + Integer.rotateLeft(h, remaining & 0x1f);
                rounds = remaining;
            }
            // The narrowing cast keeps only the low eight bits of the combined mix.
            result[i] = (byte) (Integer.rotateLeft(acc, 15) ^ h ^ k);
        }
        return result;
    }

    /**
     * Combines two ints and seed into one int through a fixed sequence of steps with no
     * data-dependent branches.
     */
    public int mixPairInt(int value, int state) {
        int h = state ^ value ^ seed;
        int k = (Integer.reverseBytes(h) ^ 0x301ac496) - (h - value);
        Integer.rotateRight(k, value & 0x1f);
        for (int r = 0; r < 2; r++) {
            // Parses as k ^= (807060630 + k) ^ rotateRight(k, 22), applied twice.
            k ^= 807060630 + k ^ Integer.rotateRight(k, 22);
        }
        // Shifting h left by seed & 0x1f, 9 for the default seed, pushes h's low bits upward
        // before the subtraction.
        int mask = k - (h << (seed & 0x1f));
        int folded = h + ((mask | 0x301ac496) ^ mask & 0x1d0);
        // folded - folded rotates to 0, so the result is folded ^ (mask - (mask ^ folded)).
        return Integer.rotateLeft(folded - folded, 12) ^ folded ^ mask - (mask ^ folded);
    }

    public int combineInts(int value, int state) {
        int h = value ^ state ^ seed;
        // Starts k from the popcount of h, a value from 0 to 32, xored with the constant.
        int k = 0x301ac423 ^ Integer.bitCount(h);
        int rounds = 2;
        do {
            // Xoring the same reverseBytes(h) twice cancels, so k leaves the loop equal to
            // 0x301ac423 ^ bitCount(h).
            k ^= Integer.reverseBytes(h);
        } while (--rounds > 0);
        int step = (Integer.lowestOneBit(h) ^ k) - (h + k);
        // Parses as h ^ (rotateLeft(step, 30) - (k ^ ((step << (h & 0x1f)) ^ (k + k)))).
        return h ^ Integer.rotateLeft(step, 30) - (k ^ (step << (h & 0x1f) ^ k + k));
    }

    /**
     * Produces one long per input, where each entry is the running xor of every packed value so
     * far. output[i] therefore depends on inputs 0..i, and a null array gives an empty array.
     */
    public long[] mixToLongArray(int[] values) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int factor = 807060741;
        int h = reverseBytes ^ 0x301ac505;
        int length = Math.min(values == null ? 0 : values.length, 32);
        long result = 0;
        long[] output = new long[length];
        for (int i = 0; i < length; i++) {
            // A fresh four-slot scratch array per element. Slot 1 is factor - factor, which is
            // zero.
            int[] hashes = new int[4];
            int value = values[i];
            int step = k + this.seed * factor;
            h += factor + step - (factor + factor);
            // value enters only here, through (value | h) ^ (h & 0x2df), and then spreads into k
            // and factor.
            int next = step - (((value | h) ^ h & 0x2df) - (h - step));
            k = next ^ (factor >>> (next & 0x1f) ^ (next ^ factor));
            factor ^= (k + factor) * 63;
            hashes[0] = h << (h & 0x1f);
            hashes[1] = factor - factor;
            hashes[2] = Integer.highestOneBit(k) ^ h;
            hashes[3] = (k + k) * 269;
            for (int j = 0; j < 4; j++) {
                // Each slot is multiplied by h and xored into factor in index order 0..3.
                factor ^= hashes[j] * h;
            }
            for (int j = 0; j < 2; j++) {
                h -= Integer.rotateRight(k, h & 0x1f);
                // & binds before ^, so this adds (factor | j) ^ (factor & 0x19a) ^ ((seed |
                // factor) ^ (factor & 0x83)).
                factor += (factor | j) ^ factor & 0x19a ^ ((this.seed | factor) ^ factor & 0x83);
            }
            // Packs rotated mix bits high and factor low, with the mask stopping sign extension,
            // and xors the packed long into the running result.
            result ^= (long) (Integer.rotateLeft(factor, 10) ^ k ^ h) << 32 ^ factor & 0xffffffffL;
            output[i] = result;
        }
        return output;
    }

    /**
     * Picks one of four starting tweaks from the low two bits of a self-rotated state, then
     * derives spread, sum, factor and twist and combines them with one final rotate.
     */
    public int mixSingle(int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int h = 807060153;
        int k = bitCount ^ 0x301ac2b9;
        int order = Integer.rotateLeft(state, state & 0x1f);
        int rounds = 3;
        // Rotating state by its own low five bits before & 3 lets higher bits pick the case. State
        // 5 rotates by 5 to 160, and 160 & 3 = 0 selects case 0.
        switch (order & 3) {
            case 0:
                k = (k + k) * 89 + 24;
                break;
            case 1:
                h = 0x301ac2b9 ^ (state + k) * 613;
                break;
            case 2:
                h = 807060153 - (k + 807060153);
                break;
            case 3:
                k = (Integer.reverseBytes(value) ^ state) - (0x301ac2b9 ^ value);
                break;
            default:
                state += state ^ value;
        }
        int spread = state - (state + value) * 327;
        int sum = k + (k + value);
        int factor = h - (h - value - sum * h);
        int twist = sum - ((seed ^ factor) - factor * factor);
        // Three passes each set factor to seed ^ twist, with twist unchanged. The return fires
        // once rounds reaches 0, using that factor.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(factor, 27) - twist ^ spread;
            }
            Integer.rotateRight(twist, twist & 0x1f);
            factor = seed ^ twist;
            rounds = remaining;
        }
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|mask| + 1), with k in 0..127 drawn from the
     * registers. The registers carry across elements, so each factor depends on all earlier
     * inputs.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 807060600;
        int mask = reverse ^ 0x301ac478;
        int length = Math.min(values == null ? 0 : values.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            int[] hashes = new int[4];
            // Only the low 32 bits of the IEEE bit pattern feed the mix. For 2.0, doubleToLongBits
            // gives 0x4000000000000000, and the cast yields 0.
            int factor = (int) Double.doubleToLongBits(values[i]);
            // diff and hashes[0] get the same value, hashes[2] repeats it, and hashes[3] is acc ^
            // acc, which is zero.
            int diff = hashes[0] = state - factor;
            hashes[1] = mask ^ factor;
            hashes[2] = diff;
            hashes[3] = acc ^ acc;
            for (int j = 0; j < 4; j++) {
                // Each of the four passes folds one slot into mask in index order.
                int step = mask - hashes[j];
                mask = mask & 0x183 ^ (this.seed | mask) ^ step;
            }
            int base = this.seed;
            int temp = mask ^ ((mask | base) ^ mask & 0x2eb);
            // Signed test of state shifted by acc & 0x1f against the bit-derived factor. It
            // decides whether state or acc advances for this element.
            if (state << (acc & 0x1f) < factor) {
                temp += temp ^ state;
                state += factor ^ acc ^ ((temp | temp) ^ temp & 0x379);
            } else {
                acc += (acc + state) * 435 ^ ((state | temp) ^ state & 0x3d3);
            }
            int sum = state + (state ^ temp);
            mask = acc * temp - (temp + sum) * 593;
            acc = mask + base;
            state = sum ^ (acc - base ^ ((sum | acc) ^ sum & 0x26b));
            // The numerator factor is 1..128 and the divisor is at least 1, so no division by zero
            // occurs. Zero inputs stay zero, and NaN or infinite inputs give NaN or infinite
            // outputs.
            output[i] = values[i] * (((Integer.rotateLeft(state, 16) - mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return output;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + original key text + a hex suffix
     * from the running mix. Values are stored in their String.valueOf form, and the input map is
     * not modified.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 807060825;
        int state = reverseBytes ^ 0x301ac559;
        Map<String, String> output = new LinkedHashMap<String, String>();
        // A null map yields an empty result before the prefix is examined.
        if (input == null) {
            return output;
        }
        // A null prefix is replaced by an empty one, so the mapped key begins with the key text.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below always has a
            // string.
            String key = String.valueOf(entry.getKey());
            int factor = key.hashCode();
            int step = h - (h * factor + (acc >>> (factor & 0x1f)));
            state ^= acc ^ step;
            int k = step ^ state * acc;
            int sum = acc + ((k ^ factor) + (k + factor));
            int base = this.seed;
            h = (factor + sum) * 537 - (state >> (base & 0x1f));
            acc = sum + (state - base);
            // Parses as (rotateLeft(h, 31) + state) ^ acc. toHexString prints the unsigned value,
            // using 1 to 8 lowercase digits.
            String mapped = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h, 31) + state ^ acc);
            // If two mapped keys coincide, the later entry's value replaces the earlier one,
            // leaving the output with fewer entries than the input.
            output.put(mapped, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * A straight-line mix of value and seed with no loops or branches.
     */
    public int mixValue(int value) {
        int state = Integer.reverse(seed ^ value) ^ 0x301ac4c1;
        int factor = Integer.reverse(state) ^ state;
        // Parses as factor ^ (807060673 * factor).
        int mask = factor ^ 807060673 * factor;
        int h = (value | 0x301ac4c1) ^ 0x40 ^ Integer.rotateRight(mask, 1) ^ mask;
        // The constants cancel: state - C + (C + state) equals 2 * state modulo 2^32.
        int sum = state - 807060673 + (807060673 + state);
        int k = sum + (((sum | sum) ^ sum & 0x376) + ((state | state) ^ state & 0x10d));
        int folded = h - (((state | k) ^ state & 0x268) + state * k);
        // folded - folded is zero, so the rotated operand is ((seed + k) * 749) ^ k. + state is
        // applied to the rotation before the outer ^.
        return folded ^ Integer.rotateLeft(folded - folded + (seed + k) * 749 ^ k, 14) + state;
    }

    /**
     * Four rounds stir h against temp. An exact equality test chooses between changing temp and
     * changing h.
     */
    public int mixPair(int value, int state) {
        int temp = state ^ value ^ seed;
        Integer.reverse(temp);
        int h = temp + value ^ 0x301ac00a;
        int rounds = 4;
        do {
            // The product wraps modulo 2^32 before the comparison with 9.
            if ((h + temp) * 423 == 9) {
                temp -= seed ^ h;
            } else {
                h ^= (seed + h) * 923 ^ Integer.rotateRight(h, temp & 0x1f);
            }
        } while (--rounds > 0);
        int k = temp ^ (seed ^ temp) + (value + temp);
        // k ^ k is zero, so the rotated term is 807059994 + ((h ^ k) + (0x301ac21a ^ h)).
        return k ^ Integer.rotateLeft(807059994 + ((h ^ k) + (0x301ac21a ^ h)) - (k ^ k), 22) ^ h;
    }

    /**
     * Splits the first 64 characters of text into consecutive pieces, cutting after a character
     * whenever bit 1 of a running mix is zero. Joining the pieces restores that prefix, and a null
     * or empty text gives an empty array.
     */
    public String[] splitOnBits(String text) {
        int h = this.seed;
        int state = Integer.reverseBytes(h) ^ 0x301ac44c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> output = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char value = text.charAt(i);
            // The character enters both as (state + value) * 997 and through its bit count, so
            // each cut decision depends on every character read so far.
            int step = ((this.seed | h) ^ h & 0x3d4) - (h - 807060556)
                    + ((state + value) * 997 + (Integer.bitCount(value) ^ 0x301ac44c));
            // Tests whether (step | C) ^ (step & 7) equals step. This bit-pattern condition
            // decides how state advances.
            if (((step | 0x301ac44c) ^ step & 7) == step) {
                int next = state - ((Integer.bitCount(this.seed) ^ step) + (807060556 + state) * 559);
                state = next >> (next & 0x1f) ^ next;
            } else {
                state = (step ^ state) - Integer.rotateLeft(807060556, this.seed & 0x1f);
            }
            h = (step + state) * 657 + step;
            current.append(value);
            // A cut happens after the current character, so no piece is empty. Cuts after
            // positions 1 and 3 of "abcde" give "ab", "cd" and "e".
            if (((Integer.rotateLeft(807060556, 16) + state ^ h) & 2) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing piece when the last character did not trigger a cut.
        if (current.length() > 0) {
            output.add(current.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Has the same shape as mixBytes: key folded with seed, at most 32 bytes, and one output byte
     * per input byte taken from the low eight bits of a final mix.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 807059901;
        int k = reverseBytes ^ 0x301ac1bd;
        int max = Math.min(data == null ? 0 : data.length, 32);
        byte[] result = new byte[max];
        for (int i = 0; i < max; i++) {
            byte value = data[i];
            // Rotating right by 0 gives state itself, so this tests state == k.
            if (Integer.rotateRight(state, 0) == k) {
                state = ((seed | k) ^ k & 0x261) - ((h | value) ^ h & 0x259);
            } else {
                h += Integer.rotateRight(k, k & 0x1f);
            }
            // The distance is masked to 0..31. >>> fills with zeros, so state is non-negative
            // whenever the distance is above 0.
            state = h >>> ((state ^ h) - (value + h) & 0x1f);
            h -= (state + h) * 649 + h * state;
            k ^= state - k;
            Integer.lowestOneBit(seed);
            for (int r = 0; r < 2; r++) {
                // Each of the two passes subtracts k - state from h.
                h -= k - state;
            }
            result[i] = (byte) (Integer.rotateLeft(h, 9) ^ state ^ k);
        }
        return result;
    }

    /**
     * Mixes up to 32 values into outputs, then insertion-sorts them. The result is the sorted
     * mixed outputs, not the sorted inputs.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 807060272;
        int h = bitCount ^ 0x301ac330;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = h - (Integer.rotateLeft(state, state & 0x1f) + (Integer.bitCount(acc) ^ state));
            for (int j = 0; j < 3; j++) {
                // acc - step + (step - state) simplifies to acc - state, so the three passes lower
                // acc by 3 * state modulo 2^32.
                acc = acc - step + (step - state);
            }
            int sum = acc + value - (state + state);
            int folded = sum + ((sum + step) * 127 - (Integer.reverseBytes(value) ^ acc));
            acc ^= Integer.rotateLeft(step, folded & 0x1f);
            // step - step is zero, so h becomes step.
            h = step + (step - step);
            int base = this.seed;
            state = folded - (base ^ folded ^ acc * base);
            output[i] = Integer.rotateLeft(state, 2) - h ^ acc;
        }
        // insertion sort
        for (int i = 1; i < limit; i++) {
            int key = output[i];
            int j = i - 1;
            // Shifts larger elements, or smaller ones when descending, one slot right. The strict
            // comparison keeps equal values in their order. For [3, 1, 2] ascending: [1, 3, 2],
            // then [1, 2, 3].
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }
        return output;
    }

    /**
     * Mixes up to 32 values into outputs, then selection-sorts those outputs in the chosen
     * direction.
     */
    public int[] selectionSortCopy(int[] values, boolean descending) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 807060158;
        int state = reverseBytes ^ 0x301ac2be;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int shift = state & 0x1f;
            // Shifts acc by state & 0x1f and folds in value through (state | value) ^ (state &
            // 0x12e).
            int step = h + (acc << shift ^ ((state | value) ^ state & 0x12e));
            acc = state << (step & 0x1f);
            int spin = step - (Integer.rotateRight(step, acc & 0x1f) - (step - step));
            int shifted = acc << (this.seed & 0x1f);
            int valueShift = value & 0x1f;
            int twist = spin + (shifted - Integer.rotateLeft(spin, valueShift));
            h = twist ^ (state << valueShift ^ Integer.rotateLeft(twist, shift));
            // An exact match of state ^ acc with 29 rehashes h. Otherwise state absorbs h.
            if ((state ^ acc) == 29) {
                h = h - (Integer.rotateRight(acc, h & 0x1f) + (h + h)) ^ (value ^ acc);
            } else {
                state ^= (h | state) ^ h & 0x1f9;
            }
            for (int r = 0; r < 2; r++) {
                // Each of the two passes rebuilds h from its bit reversal, acc's top set bit and
                // state times seed.
                int reversed = h - ((Integer.reverse(h) ^ h) - (Integer.highestOneBit(acc) ^ acc));
                h = this.seed * state - (reversed ^ acc);
            }
            output[i] = Integer.rotateLeft(h, 2) ^ acc ^ state;
        }
        // For each start index, finds the smallest remaining element, or the largest when
        // descending, and swaps it into place. For [3, 1, 2] ascending: [1, 3, 2], then [1, 2, 3].
        // When best equals start, the swap leaves the array as it was.
        for (int start = 0; start < output.length; start++) {
            int best = start;
            for (int i = start + 1; i < output.length; i++) {
                // The comparison is strict, so among equal candidates the first one found stays
                // best.
                boolean swap = descending ? output[i] > output[best] : output[i] < output[best];
                if (swap) {
                    best = i;
                }
            }
            int temp = output[start];
            output[start] = output[best];
            output[best] = temp;
        }
        return output;
    }

    /**
     * Folds up to 32 longs, from last to first, into one long by packing k and a rotated mix.
     */
    public long hashLongsMix(long[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int k = 807060238;
        int state = reverseBytes ^ 0x301ac30e;
        int length = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            // Folds the high word into the low word as Long.hashCode does.
            int lower = (int) (value ^ (value >>> 32));
            int base = this.seed;
            state = ((acc | base) ^ acc & 0x1a1) + (k + acc);
            int h = k & 0x92 ^ (k | acc);
            // + binds before &, so the branch is (h + h) & 3.
            int branch = h + h & 3;
            int left;
            int right;
            int delta;
            if (branch != 0) {
                int shift;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            left = base | state;
                            right = state & 0x162;
                            delta = left ^ right;
                        } else {
                            delta = acc - state;
                        }
                        h ^= delta;
                    } else {
                        shift = Integer.rotateRight(acc, base & 0x1f) ^ ((this.seed | state) ^ state & 0x184);
                        state += shift;
                    }
                } else {
                    shift = Integer.rotateRight(h, h & 0x1f);
                    state += shift;
                }
            } else {
                left = h * acc;
                right = state << (lower & 0x1f);
                delta = left ^ right;
                h ^= delta;
            }
            // highestOneBit keeps only lower's top set bit. It is 0 for lower = 0 and
            // Integer.MIN_VALUE for any negative lower.
            int high = Integer.highestOneBit(lower) ^ h;
            int current = this.seed;
            acc ^= high - (h - current);
            int factor = lower ^ acc;
            // A nonzero acc + state applies the multiply step to acc. A zero sum folds current
            // into factor instead.
            if (acc + state != 0) {
                acc -= (acc + acc) * 501 + (acc - factor);
            } else {
                factor ^= (factor | current) ^ factor & 0x21d;
            }
            k = state - factor ^ factor;
        }
        // Packs the rotated mix of k, state and acc high and k low, masked so k's sign does not
        // spill.
        return (long) (Integer.rotateLeft(k, 21) - state ^ acc) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Builds a running-xor array like mixToLongArray: output[i] is the xor of packed longs 0..i,
     * and null or empty input gives an empty array.
     */
    public long[] mixIntsToLongs(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int k = 807060605;
        int h = bitCount ^ 0x301ac47d;
        int length = Math.min(values == null ? 0 : values.length, 32);
        long result = 0;
        long[] output = new long[length];
        for (int i = 0; i < length; i++) {
            // The element enters as (values[i] + h) * 635, with h's own shift and the seed's top
            // bit subtracted.
            int step = (h >>> (h & 0x1f)) - (values[i] + h) * 635 - (Integer.highestOneBit(seed) ^ h);
            int next = step + (h ^ step);
            for (int r = 0; r < 2; r++) {
                // k - (h + k) is -h, so each pass sets k to -h, and k leaves the loop as -h.
                k -= h + k;
            }
            h ^= next;
            // Packs rotated k with next and h in the upper half and k in the lower half, then xors
            // the packed long into the running result.
            result ^= (long) (Integer.rotateLeft(k, 4) ^ next ^ h) << 32 ^ k & 0xffffffffL;
            output[i] = result;
        }
        return output;
    }

    /**
     * Returns nine bucket totals. Each of min(length, 64) iterations adds 1 to 4 to one bucket, so
     * the totals sum to between that count and four times it.
     */
    public int[] bucketCharCounts(String text) {
        int state = this.seed;
        int k = 0x301ac476 ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < length; i++) {
            text.charAt(length - 1 - i);
            // state ^ state is zero, so cleared is 0.
            int cleared = state ^ state;
            state += k + k;
            int step = k + (((k | k) ^ k & 0x4b) + Integer.rotateLeft(state, this.seed & 0x1f));
            int h = cleared + ((step | state) ^ step & 0x37e);
            int base = this.seed;
            int next;
            // Signed test of (step + seed) * 263 against h. The multiply may wrap, which can flip
            // the outcome.
            if ((step + base) * 263 < h) {
                int bits = Integer.bitCount(step) ^ step;
                int current = this.seed;
                next = step - (bits ^ h - current);
                h += next >>> (current & 0x1f);
            } else {
                next = h - base;
            }
            for (int r = 0; r < 4; r++) {
                // Four passes each fold (next + next) * 401 into h and set next to next ^ (next &
                // 0x24d).
                h ^= (next + next) * 401;
                next ^= (next | next) ^ next & 0x24d;
            }
            k = next ^ (next ^ state);
            // Masking the sign bit keeps the index in 0..8, and the increment (k & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(h, 9) ^ state ^ k) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns six buckets. Each of up to 64 characters adds (h & 3) + 1 to one bucket chosen from
     * the mix, and the character is xored into h.
     */
    public int[] bucketCounts(String text) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 807060639;
        int h = bitCount ^ 0x301ac49f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < length; i++) {
            char value = text.charAt(i);
            int[] hashes = new int[3];
            hashes[0] = state + acc;
            int base = this.seed;
            hashes[1] = acc >> (base & 0x1f);
            hashes[2] = acc - base;
            for (int j = 0; j < 3; j++) {
                // Each pass overwrites acc, so acc leaves the loop as h - hashes[2], which is h -
                // (acc - seed) using the old acc.
                acc = h - hashes[j];
            }
            int step = acc ^ (h + h) * 315;
            state -= Integer.lowestOneBit(this.seed) ^ state;
            // The character enters here, and h feeds both the next step and this element's
            // increment.
            h ^= value;
            int sum = step + ((Integer.bitCount(this.seed) ^ step) + ((h | h) ^ h & 0x26));
            acc = sum - (sum * h - (Integer.reverseBytes(this.seed) ^ sum));
            // Masking the sign bit keeps the index in 0..5, and the increment is 1..4.
            buckets[((Integer.rotateLeft(state, 16) - h ^ acc) & 0x7fffffff) % 6] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates up to 32 mixed ints, one per input position, then selection-sorts them in the
     * chosen direction.
     */
    public int[] sortCopyBy(int[] values, boolean descending) {
        int h = this.seed;
        int state = Integer.reverseBytes(h) ^ 0x301ac203;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = h - (((h | state) ^ h & 0x268) + (807059971 >>> (h & 0x1f)));
            // Signed test: when 2 * state is at most step, state drops by step shifted left by
            // seed & 0x1f; otherwise step absorbs state.
            if (state + state <= step) {
                state -= step << (this.seed & 0x1f);
            } else {
                step += state;
            }
            state ^= step >>> 3;
            int next = step - (step * state + state * 807059971);
            h = next - (state - next);
            // Parses as (rotateLeft(807059971, 22) + state) ^ h.
            output[i] = Integer.rotateLeft(807059971, 22) + state ^ h;
        }
        for (int start = 0; start < output.length; start++) {
            int best = start;
            for (int i = start + 1; i < output.length; i++) {
                boolean swap = descending ? output[i] > output[best] : output[i] < output[best];
                if (swap) {
                    best = i;
                }
            }
            int temp = output[start];
            output[start] = output[best];
            output[best] = temp;
        }
        return output;
    }

    /**
     * Processes up to 32 bytes. Each output byte is the low byte of a mix in which the input byte
     * both adds into sum and sets the rotation applied to h.
     */
    public byte[] scrambleBytesWide(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int k = 807060788;
        int h = bitCount ^ 0x301ac534;
        int limit = Math.min(data == null ? 0 : data.length, 32);
        byte[] output = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int shifted = state >>> (h & 0x1f);
            // value is sign-extended, so bytes 0x80..0xff add negative amounts.
            int sum = k + value + (k + shifted) * 953;
            k = shifted ^ sum ^ (Integer.reverseBytes(seed) ^ state) ^ sum;
            int doubled = state + state;
            int step = shifted ^ doubled * 187 + (k + k);
            int drop;
            // The exact equality of 2 * state with k picks the longer step adjustment. Otherwise
            // drop is k * step.
            if (doubled == k) {
                step += ((k | state) ^ k & 0x97) + ((k | step) ^ k & 0x2cd);
                drop = k >> (step & 0x1f);
            } else {
                drop = k * step;
            }
            h = step - drop;
            // The rotation distance is value & 0x1f; for byte -1 that is 31.
            state += Integer.rotateLeft(h, value & 0x1f);
            output[i] = (byte) (Integer.rotateLeft(k, 29) - h ^ state);
        }
        return output;
    }

    /**
     * Maps up to 32 ints to mixed ints at the same indices. Four inner comparisons per element
     * steer state and h before the value is folded in.
     */
    public int[] scrambleInts(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 807060108;
        int h = reverseBytes ^ 0x301ac28c;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int j = 0; j < 4; j++) {
                // Signed test of bit-reversed acc xored with state against acc. Each pass either
                // lowers state by h or adds state - acc to h.
                if ((Integer.reverse(acc) ^ state) > acc) {
                    state -= h;
                } else {
                    h += state - acc;
                }
            }
            h += h * state + Integer.rotateRight(h, h & 0x1f);
            // value's low five bits choose the rotation of state, and the full value then
            // multiplies acc on the next line.
            acc += Integer.rotateLeft(state, value & 0x1f);
            state ^= value * acc ^ this.seed + h;
            output[i] = Integer.rotateLeft(state, 10) ^ acc ^ h;
        }
        return output;
    }

    /**
     * Uses the same scaling form as scaleDoubles, (k + 1) / (|h| + 1) with k in 0..127, driven by
     * a different register path.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 807060479;
        int h = reverse ^ 0x301ac3ff;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        double[] output = new double[limit];
        for (int i = 0; i < limit; i++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern are used.
            int value = (int) Double.doubleToLongBits(values[i]);
            int step = state ^ (state ^ value) - Integer.rotateRight(state, h & 0x1f);
            int next = step - ((Integer.reverseBytes(acc) ^ h) - (Integer.reverseBytes(h) ^ step));
            int spun = h ^ Integer.rotateRight(h, this.seed & 0x1f) + (h << (this.seed & 0x1f));
            int k = next - (spun >> (value & 0x1f));
            // >> binds before ^, so half is spun ^ (k >> 1).
            int half = spun ^ k >> 1;
            acc ^= acc - acc;
            // Signed comparison of acc rotated by its own low five bits with 17 picks between
            // squaring twist into h and subtracting a rotated k.
            if (Integer.rotateRight(acc, acc & 0x1f) <= 17) {
                int twist = half ^ (acc ^ half);
                h = twist ^ twist * twist;
            } else {
                h = half - Integer.rotateRight(k, this.seed & 0x1f);
            }
            state = k + (h ^ acc);
            // The numerator factor is 1..128 and the divisor is at least 1, so scaled values keep
            // their sign and zero stays zero.
            output[i] = values[i] * (((Integer.rotateLeft(state, 30) - h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return output;
    }

    /**
     * Generates up to 32 mixed ints, with four rounds per element, then selection-sorts them in
     * the chosen direction.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int h = this.seed;
        int state = Integer.reverseBytes(h) ^ 0x301ac3bf;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            // Parses as h ^ ((807060415 * h) + ((values[i] | h) ^ (h & 0xbc))).
            int step = h ^ 807060415 * h + ((values[i] | h) ^ h & 0xbc);
            int rounds = 4;
            do {
                // state - rounds < state holds unless the subtraction wraps below
                // Integer.MIN_VALUE. In that case state is reset to 807060415 * rounds.
                if (state - rounds < state) {
                    step = (Integer.reverseBytes(807060415) ^ state) + (step & 0x5b ^ (step | state));
                } else {
                    state = 807060415 * rounds;
                }
            } while (--rounds > 0);
            int rot = Integer.rotateLeft(step, state & 0x1f);
            int base = this.seed;
            state += rot ^ 807060415 * base;
            h = step + (((state | 0x301ac3bf) ^ state & 0x197) + (base ^ state));
            // Parses as rotateLeft(807060415, 31) ^ h ^ state.
            output[i] = Integer.rotateLeft(807060415, 31) ^ h ^ state;
        }
        for (int start = 0; start < output.length; start++) {
            int best = start;
            for (int i = start + 1; i < output.length; i++) {
                boolean swap = descending ? output[i] > output[best] : output[i] < output[best];
                if (swap) {
                    best = i;
                }
            }
            int temp = output[start];
            output[start] = output[best];
            output[best] = temp;
        }
        return output;
    }

    /**
     * Folds up to 32 longs, from last to first. Each element updates state, mixed and h through a
     * local salt term and two inner loops, then packs state and a rotated mix into one long.
     */
    public long foldLongs(long[] values) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int state = 807060818;
        int mixed = bitCount ^ 0x301ac552;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            int lower = (int) (value ^ (value >>> 32));
            int base = this.seed;
            // This local salt shadows the salt field for the rest of the loop body.
            int salt = h + ((state + base) * 867 + ((state | h) ^ state & 0xa9));
            state = (state ^ ((base | mixed) ^ mixed & 0x376)) - Integer.rotateLeft(mixed, salt & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Signed test of (2 * state) * 147 against 13. On each of the two passes it adds
                // into state or into mixed.
                if ((state + state) * 147 <= 13) {
                    state += salt * mixed ^ (state + lower) * 19;
                } else {
                    mixed += (salt + state) * 689 + (mixed - state);
                }
            }
            h = salt - (salt ^ mixed);
            int rounds = 3;
            // Three passes with remaining at 2, 1 and then 0, which feeds the mixed update.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h += mixed + mixed;
                mixed -= state + remaining ^ (h ^ state);
                rounds = remaining;
            }
        }
        // Packs rotateLeft(state, 6) ^ h ^ mixed high and state low, masked against sign
        // extension.
        return (long) (Integer.rotateLeft(state, 6) ^ h ^ mixed) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, from last to first, using their Long.hashCode-style low word.
     */
    public long mixLongs(long[] values) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int d = 807060023;
        int state = reverseBytes ^ 0x301ac237;
        int length = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            int lower = (int) (value ^ (value >>> 32));
            d = (h ^ state) - (h - lower);
            // >>> binds before ^, so this is h ^ (state >>> (state & 0x1f)).
            int step = h ^ state >>> (state & 0x1f);
            state ^= lower * step ^ Integer.rotateRight(d, this.seed & 0x1f);
            // state ^ state is zero, so this arm runs exactly when step is 0.
            if ((state ^ state) == step) {
                h = step - (step + state);
                state ^= this.seed;
            } else {
                h = step + (d >> (d & 0x1f));
            }
            for (int j = 0; j < 2; j++) {
                // d ^= d ^ h sets d to h, and the second pass repeats the same value.
                d ^= d ^ h;
            }
        }
        // Packs rotated d, h and state high and d low.
        return (long) (Integer.rotateLeft(d, 5) ^ h ^ state) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Works like mixToLongArray but accumulates by subtraction: output[i] is the running result
     * after subtracting packed values 0..i.
     */
    public long[] mixToLongs(int[] values) {
        int d = this.seed;
        int reverseBytes = Integer.reverseBytes(d);
        int temp = 807059909;
        int h = reverseBytes ^ 0x301ac1c5;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        long result = 0;
        long[] output = new long[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            h += h + d;
            temp += (temp + d) * 533;
            int step;
            // Signed comparison of d rotated by h & 0x1f with h. The taken arm adds value into h;
            // the other sets step from d and h.
            if (Integer.rotateLeft(d, h & 0x1f) > h) {
                h = h + value + (d - this.seed);
                step = d - (d + h) * 155;
            } else {
                step = d + (h - d);
            }
            d = step ^ (Integer.highestOneBit(this.seed) ^ h) - (temp - h);
            // Three passes with remaining at 2, 1 and then 0 as the rotate distance, so the last
            // pass does not rotate.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.seed;
                d = Integer.rotateLeft(d - (((d | base) ^ d & 0x1b5) + base * h), remaining & 0x1f);
                rounds = remaining;
            }
            // Packs rotated temp plus h xored with d high and temp low, then subtracts the packed
            // long from the running result.
            result -= (long) (Integer.rotateLeft(temp, 5) + h ^ d) << 32 ^ temp & 0xffffffffL;
            output[i] = result;
        }
        return output;
    }

    /**
     * Mixes two ints and seed into high and low, then returns the gcd of two derived positive
     * longs xored with a mix of those registers.
     */
    public long mixIntPairLong(int value, int state) {
        int temp = value ^ state ^ seed;
        int rev = Integer.reverseBytes(temp) ^ 0x301ac4c1;
        int h = rev - ((rev | 0x301ac4c1) ^ rev & 0x7c);
        int step;
        // Signed comparison of the constant xored with value against h. It selects a
        // seed-dependent rewrite of h or a lighter step.
        if ((0x301ac4c1 ^ value) < h) {
            h ^= (Integer.highestOneBit(value) ^ h) - (seed + temp) * 399;
            step = (h + value) * 371;
        } else {
            step = (Integer.lowestOneBit(h) ^ temp) + (seed + 807060673);
        }
        int sum = h + step;
        int low = sum - ((temp << (temp & 0x1f)) - Integer.rotateRight(807060673, sum & 0x1f));
        int high = temp + ((low >>> (value & 0x1f)) + (Integer.highestOneBit(temp) ^ low));
        int rounds = 4;
        do {
            // Each of the four passes either lowers high by a low-based amount or raises low by a
            // seed-shifted constant, depending on a signed test of high.
            if ((high ^ 0x301ac4c1) > 28) {
                high -= low - 807060673 + (Integer.lowestOneBit(value) ^ low);
            } else {
                low += (807060673 << (seed & 0x1f)) + (high + 807060673) * 255;
            }
        } while (--rounds > 0);
        long a = Math.abs((long) value) + (high & 0xff) + 1L;
        // b uses a fixed offset of 194 over |state|, while a adds high's low byte plus 1. Both
        // start at 1 or more.
        long b = Math.abs((long) state) + 193 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long temp2 = a;
            a = b;
            if (a == 0L) {
                // Returns the gcd from the loop xored with high ^ (rotateLeft(807060673, 22) -
                // low).
                return temp2 ^ (high ^ Integer.rotateLeft(807060673, 22) - low);
            }
            b = temp2 % a;
        }
    }

    /**
     * Hashes up to 16 rows, each cut to its first 16 columns, into one long. Null rows are
     * skipped, and each row is walked from its last kept column back to the first.
     */
    public long hashMatrix(int[][] matrix) {
        int d = this.seed;
        int reverse = Integer.reverse(d);
        int h = 807059941;
        int state = reverse ^ 0x301ac1e5;
        int length = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < length; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            // Rows may differ in length. An empty row contributes no steps.
            int rowLength = Math.min(row.length, 16);
            for (int j = 0; j < rowLength; j++) {
                int value = matrix[i][rowLength - 1 - j];
                int[] hashes = new int[3];
                hashes[0] = d * state;
                int base = this.seed;
                hashes[1] = h + base;
                hashes[2] = Integer.rotateLeft(state, base & 0x1f);
                for (int k = 0; k < 3; k++) {
                    int hash = hashes[k];
                }
                d = state - h;
                int next = h ^ Integer.rotateLeft(h, h & 0x1f);
                // (d - d) is zero, so h becomes next - 2 * next * 505.
                h = next - ((next + next) * 505 + (d - d));
            }
        }
        // Packs rotated h plus state xored with d high and h low.
        return (long) (Integer.rotateLeft(h, 15) + state ^ d) << 32 ^ h & 0xffffffffL;
    }

    public long hashIntPairLong(int value, int temp) {
        int h = value ^ temp ^ seed;
        int k = Integer.bitCount(h) ^ 0x301ac436;
        int step = 807060534 - ((k | 0x301ac436) ^ k & 0x139);
        // step ^ (step ^ k) equals k, so d starts equal to k.
        int d = step ^ (step ^ k);
        // * binds before &, so this is (d * k) & 3. It picks one of four adjustments to h or d.
        int branch = d * k & 3;
        int rounds = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h = Integer.highestOneBit(d) ^ d ^ (Integer.reverseBytes(d) ^ d);
                } else {
                    h -= (k + h) * 131;
                }
            } else {
                h += k - h - Integer.rotateLeft(d, h & 0x1f);
            }
        } else {
            d += d >>> (value & 0x1f);
        }
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // An exact equality test of rotated k with d decides, on each of the two passes,
            // between growing h and folding d into k.
            if (Integer.rotateRight(k, seed & 0x1f) == d) {
                h += Integer.rotateLeft(h, d & 0x1f) + (seed + k) * 929;
            } else {
                k ^= d * k;
            }
            rounds = remaining;
        }
        int sum = d + (k + k);
        int shift = h & 0x1f;
        int rotated = Integer.rotateLeft(k, shift);
        int folded = k ^ (Integer.rotateLeft(sum, shift) ^ rotated);
        long a = Math.abs((long) value) + (h & 0xff) + 1L;
        // b adds sum's low byte plus 1 over |temp|, unlike the fixed 194 in mixIntPairLong.
        long b = Math.abs((long) temp) + (sum & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long temp2 = a;
            a = b;
            if (a == 0L) {
                // Returns the gcd xored with h ^ (rotateLeft(sum, 15) - folded).
                return temp2 ^ (h ^ Integer.rotateLeft(sum, 15) - folded);
            }
            b = temp2 % a;
        }
    }

    /**
     * Combines two ints and seed into one int. After setup, a branch picks one tweak to e, h or d
     * before the final multiply-rotate combine.
     */
    public int combineIntPair(int value, int temp) {
        int h = temp ^ value ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int e = 807060815;
        int d = bitCount ^ 0x301ac54f;
        int widened = 0x301ac54f | d;
        for (int r = 0; r < 3; r++) {
            // Sets h to d ^ d, which is 0. value re-enters below through step and the return
            // expression.
            h = d ^ d;
        }
        // Parses as (d >> (d & 0x1f)) & 3.
        int branch = d >> (d & 0x1f) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    e = 807060815 - ((this.seed | h) ^ h & 0x27f);
                } else if (branch != 3) {
                    h ^= d;
                } else {
                    delta = widened ^ 0x41;
                    h += delta;
                }
            } else {
                delta = d - h + h * h;
                h += delta;
            }
        } else {
            d ^= (h + 807060815) * 237;
        }
        int step = h ^ (h + value) * 403;
        int folded = step ^ (e ^ step ^ (d + d) * 775);
        int base = this.seed;
        // Rotates the sum of e, value, d and folded terms by 12, subtracts d and xors in folded.
        return Integer.rotateLeft(e - base + (value + d) * 371 + (base + folded) * 793, 12) - d ^ folded;
    }

    /**
     * Hashes up to 64 positions of text under a key. state, acc and mixed are stirred once per
     * position and combined by a rotate and xors.
     */
    public int hashString(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 807060755;
        int mixed = bitCount ^ 0x301ac513;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int i = 0; i < min; i++) {
            text.charAt(i);
            int step = acc - (((mixed | acc) ^ mixed & 0x323) - (state + acc));
            int rounds = 2;
            // Two passes with rounds at 2 then 1. The value of rounds also serves as the shift in
            // the else arm.
            do {
                if ((Integer.bitCount(seed) ^ mixed) <= state) {
                    state ^= Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    step -= state << (rounds & 0x1f);
                }
            } while (--rounds > 0);
            mixed -= Integer.rotateLeft(step, seed & 0x1f);
            acc = step + ((state | step) ^ state & 0x17);
            Integer.highestOneBit(mixed);
            Integer.rotateRight(mixed, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                mixed -= state - state;
            }
        }
        // Returns rotateLeft(acc, 29) ^ state ^ mixed.
        return Integer.rotateLeft(acc, 29) ^ state ^ mixed;
    }

    /**
     * Walks the first 64 characters from the last back to the first. Each character picks an
     * update through its lowest set bit and is then added into acc.
     */
    public int hashStringReversed(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 807060388;
        int mixed = bitCount ^ 0x301ac3a4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int i = 0; i < min; i++) {
            char ch = text.charAt(min - 1 - i);
            // lowestOneBit of a char is 0 or a power of two; for 'a' (97) it is 1. It is xored
            // with acc and masked to 0..3.
            int branch = (Integer.lowestOneBit(ch) ^ acc) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= Integer.bitCount(acc) ^ mixed;
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc = Integer.rotateRight(state, ch & 0x1f);
                    } else {
                        acc -= Integer.bitCount(mixed) ^ mixed;
                    }
                } else {
                    delta = mixed + acc + ((acc | mixed) ^ acc & 0x23b);
                    mixed ^= delta;
                }
            } else {
                mixed += seed;
                delta = state << (acc & 0x1f);
                mixed ^= delta;
            }
            // Byte-reverses a mix of acc, mixed and state, xors in state and adds (state | ch) ^
            // (state & 0xcd).
            acc = (Integer.reverseBytes((acc ^ (mixed * state ^ (Integer.lowestOneBit(seed) ^ acc))) - (state + state)) ^ state)
                    + ((state | ch) ^ state & 0xcd);
        }
        return Integer.rotateLeft(acc, 1) - mixed ^ state;
    }

    /**
     * Also reads the first 64 characters from last to first. It makes two inner rounds per
     * character, and the character enters acc at the end of each step.
     */
    public int hashStringMixed(String text, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 807059874;
        int mixed = reverseBytes ^ 0x301ac1a2;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int i = 0; i < min; i++) {
            char ch = text.charAt(min - 1 - i);
            // Signed test: acc >> 1 keeps the sign, so a negative acc takes the else arm.
            if (acc >> 1 > 19) {
                acc ^= state - mixed;
            } else {
                state -= acc * mixed - (mixed + mixed) * 171;
            }
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of acc rotated by its own low five bits with 28. It rewrites
                // acc or adds a seed-rotated state.
                if (Integer.rotateRight(acc, acc & 0x1f) < 28) {
                    acc = mixed - acc ^ (Integer.lowestOneBit(acc) ^ mixed);
                } else {
                    state += Integer.rotateRight(state, seed & 0x1f);
                }
                rounds = remaining;
            }
            int step = acc - (mixed - acc);
            int folded = (seed | step) ^ step & 0x1d8;
            state = folded - ((step - (Integer.rotateRight(step, folded & 0x1f) ^ (Integer.highestOneBit(step) ^ folded))
                    ^ Integer.reverseBytes(mixed)) + folded * folded);
            // Parses as rotateRight(state, mixed & 0x1f) ^ (ch + state).
            acc = Integer.rotateRight(state, mixed & 0x1f) ^ ch + state;
        }
        return Integer.rotateLeft(acc, 14) ^ state ^ mixed;
    }

    /**
     * Counts trimmed strings with a hex suffix the way countHashedStrings does. Here the suffix
     * comes from registers advanced once per position.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int acc = this.seed;
        int state = Integer.reverseBytes(acc) ^ 0x301ac216;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            for (int j = 0; j < 2; j++) {
                // Each pass subtracts state ^ 0x301ac216 from state.
                state -= state ^ 0x301ac216;
            }
            int step = state - (acc + acc);
            acc += 0x301ac216 ^ step;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes, with remaining at 1 then 0 as the shift on the constant. The signed
                // comparison with acc picks whether to add or subtract.
                if (807059990 >>> (remaining & 0x1f) > acc) {
                    acc += 807059990 >>> (this.seed & 0x1f);
                } else {
                    acc -= Integer.reverse(807059990) ^ 0x301ac216;
                }
                rounds = remaining;
            }
            state = step + ((0x301ac216 | step) ^ 0x206);
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(807059990, 2) - state ^ acc) & 0x1f);
            Integer prior = counts.get(key);
            counts.put(key, prior == null ? 1 : prior + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs from first to last, with no reversal, and packs state and a rotated
     * mix.
     */
    public long foldLongsForward(long[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 807060377;
        int mixed = reverseBytes ^ 0x301ac399;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int lower = (int) (value ^ value >>> 32);
            int base = this.seed;
            int step;
            // The product wraps before the comparison. Inequality with mixed takes the seed
            // multiply arm.
            if ((acc + base) * 871 != mixed) {
                mixed ^= state + mixed;
                step = (mixed + base) * 969;
            } else {
                step = (state | base) ^ state & 0x35a;
            }
            int next = mixed ^ (acc >>> (base & 0x1f)) - mixed * acc;
            state = state - step - (next - lower);
            mixed = ((next | next) ^ next & 0x26) - (next + state);
        }
        // Packs (rotateLeft(state, 14) + mixed) ^ acc high and state low.
        return (long) (Integer.rotateLeft(state, 14) + mixed ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Combines value, other and seed. A branch from reverseBytes(value) ^ step selects how mixed
     * or acc is adjusted before the final combine.
     */
    public int blendPair(int value, int other) {
        int base = other ^ value ^ this.seed;
        int rev = Integer.reverseBytes(base) ^ 0x301ac345;
        int shift = base & 0x1f;
        int current = this.seed;
        int sum = rev + (base >>> shift ^ base - current);
        int step = sum - (sum << shift ^ current * 807060293);
        int next = base + (Integer.reverse(807060293) ^ step);
        int mixed = next * next ^ 0x301ac345;
        int acc = Integer.rotateRight(step, this.seed & 0x1f) + (step ^ value);
        // The branch is masked to 0..3. Branch 0 scales acc, 1 rebuilds mixed from shifted acc and
        // value's bit count, and 2 and 3 share the multiply arm.
        int branch = (Integer.reverseBytes(value) ^ step) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mixed = (mixed + acc) * 839 ^ ((step | step) ^ step & 0x1ad);
            } else {
                mixed = (acc >>> (acc & 0x1f)) + (Integer.bitCount(value) ^ step);
            }
        } else {
            acc += (acc + step) * 525;
        }
        int folded = value * step - (step - mixed) ^ step;
        // Parses as acc ^ (rotateLeft(mixed, 2) - folded).
        return acc ^ Integer.rotateLeft(mixed, 2) - folded;
    }

    public int scrambleInt(int value) {
        int state = seed ^ value;
        int rev = Integer.reverseBytes(state) ^ 0x301ac31b;
        // The shift on state is by rev & 0x1f, so state's bits move by an amount set by its own
        // reversed bytes.
        int step = rev - (807060251 * rev ^ state << (rev & 0x1f));
        int mixed;
        if ((Integer.bitCount(seed) ^ 0x301ac31b) <= step) {
            mixed = step ^ (step >> (step & 0x1f)) - state * step;
            state -= ((mixed | value) ^ mixed & 0x25d) - state * state;
        } else {
            mixed = step ^ step >>> (value & 0x1f);
        }
        int rounds = 3;
        do {
            // Signed test of mixed * 807060251, which may wrap, against rounds at 3, 2 and then 1.
            if (mixed * 807060251 < rounds) {
                state ^= Integer.lowestOneBit(value) ^ mixed;
            } else {
                mixed += state ^ state;
            }
        } while (--rounds > 0);
        int folded = state - (0x301ac31b ^ state ^ (seed ^ state));
        // & binds before ^, and + before ^. The first term is ((mixed | folded) ^ (mixed & 0x43))
        // + rotateRight(807060251, folded & 0x1f), and the rest is xored onto it.
        return ((mixed | folded) ^ mixed & 0x43) + Integer.rotateRight(807060251, folded & 0x1f) ^ mixed
                ^ (folded ^ Integer.rotateLeft(807060251, 4));
    }

    /**
     * Produces up to 32 output bytes, each the low byte of a mix of acc, state and mixed after the
     * input byte enters step.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 807060349;
        int mixed = reverse ^ 0x301ac37d;
        int limit = Math.min(data == null ? 0 : data.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int base = this.seed;
            // The signed input byte enters as (value + mixed) * 925, so 0xff acts as -1.
            int step = state + ((mixed >>> (base & 0x1f)) + (value + mixed) * 925);
            // (step + mixed) & 3: branches 0 and 1 add different deltas to mixed, and 2 and 3
            // recompute mixed from a shift.
            int branch = step + mixed & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    mixed = (step >> (mixed & 0x1f)) - base * step;
                } else {
                    delta = (acc + acc) * 105;
                    mixed += delta;
                }
            } else {
                delta = mixed * acc;
                mixed += delta;
            }
            state = step ^ (Integer.bitCount(mixed) ^ acc);
            acc ^= this.seed * state - (mixed + state);
            // The cast keeps the low eight bits of rotateLeft(acc, 29) ^ state ^ mixed.
            result[i] = (byte) (Integer.rotateLeft(acc, 29) ^ state ^ mixed);
        }
        return result;
    }

    /**
     * Produces up to 32 mixed ints, one per index, and selection-sorts them in the chosen
     * direction.
     */
    public int[] orderedCopy(int[] values, boolean descending) {
        int acc = this.seed;
        int state = Integer.bitCount(acc) ^ 0x301ac308;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = state - (state - 807060232);
            int next = step ^ (step + step) * 369;
            int base = this.seed;
            // acc - acc is zero, so acc grows by 807060232 >> (seed & 0x1f) per element; for the
            // default seed that is 807060232 >> 9 = 1576289.
            acc += (807060232 >> (base & 0x1f)) + (acc - acc);
            if ((next ^ 0x301ac308) == 807060232) {
                state = next ^ (base ^ next);
            } else {
                state = next + ((acc | 0x301ac308) ^ acc & 0x9f);
            }
            // Parses as (rotateLeft(807060232, 14) + state) ^ acc.
            output[i] = Integer.rotateLeft(807060232, 14) + state ^ acc;
        }
        for (int start = 0; start < output.length; start++) {
            int best = start;
            for (int i = start + 1; i < output.length; i++) {
                boolean swap = descending ? output[i] > output[best] : output[i] < output[best];
                if (swap) {
                    best = i;
                }
            }
            int temp = output[start];
            output[start] = output[best];
            output[best] = temp;
        }
        return output;
    }

    /**
     * Folds up to 32 longs, from last to first, using their folded low word, with four inner
     * rounds per element.
     */
    public long reduceLongs(long[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 807060752;
        int mixed = reverseBytes ^ 0x301ac510;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            int lower = (int) (value ^ value >>> 32);
            // A rotation equals state only when the rotation is 0 or the bit pattern repeats under
            // it, as for 0 or -1.
            if (Integer.rotateRight(state, acc & 0x1f) != state) {
                mixed -= mixed + mixed;
                acc -= Integer.bitCount(state) ^ acc;
            } else {
                acc ^= Integer.lowestOneBit(this.seed) ^ state ^ state >> (mixed & 0x1f);
            }
            int step = state ^ (lower ^ mixed) - Integer.rotateLeft(state, state & 0x1f);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of mixed arithmetically shifted by acc & 0x1f with mixed. It
                // chooses whether step or acc changes on each of the four passes.
                if (mixed >> (acc & 0x1f) > mixed) {
                    step ^= ((acc | step) ^ acc & 0x170) - (step + step);
                } else {
                    acc += acc >>> (mixed & 0x1f);
                }
                rounds = remaining;
            }
            mixed += (mixed | step) ^ mixed & 0x365;
            state = step ^ ((step | mixed) ^ step & 0x1c4) + Integer.rotateLeft(mixed, mixed & 0x1f);
        }
        // Packs (rotateLeft(state, 5) - mixed) ^ acc high and state low.
        return (long) (Integer.rotateLeft(state, 5) - mixed ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Works like groupByHash but walks values from first to last, uses 13 buckets and keeps
     * buckets in order of first use through a LinkedHashMap.
     */
    public Map<Integer, List<Integer>> groupByHashOrdered(int[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 807060523;
        int mixed = bitCount ^ 0x301ac42b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            state = Integer.rotateRight(state, mixed & 0x1f);
            // mixed ^ mixed is zero, so step is mixed ^ (acc * value + (state + value) * 403).
            int step = mixed ^ (mixed ^ mixed) ^ acc * value + (state + value) * 403;
            mixed = step - ((Integer.lowestOneBit(value) ^ acc) - ((step | step) ^ step & 0x2ce));
            for (int j = 0; j < 3; j++) {
                Integer.highestOneBit(mixed);
                // Each pass sets mixed to state - acc, so mixed leaves the loop as state - acc.
                mixed = state - acc;
            }
            // Masking the sign bit keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(state, 19) - mixed ^ acc) & 0x7fffffff) % 13;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            group.add(value ^ mixed);
        }
        return groups;
    }

    /**
     * Passes value through IntMixer.mix first, then mixes the result with seed in a short
     * four-round loop whose arm depends on a bit test of base and acc.
     */
    public int mixPrehashed(int value) {
        int prehashed = new IntMixer().mix(value);
        int base = seed ^ prehashed;
        int mixed = 0x301ac461 ^ Integer.bitCount(base);
        int doubled = (mixed + mixed) * 49;
        int step = mixed ^ mixed - base;
        int spread = step + (doubled + base ^ (step ^ doubled));
        // Shifts base left by seed & 0x1f, 9 for the default seed, and adds the doubled term.
        int acc = doubled + (base << (seed & 0x1f));
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Returns after four passes, combining rotated acc with base and spread.
                return Integer.rotateLeft(acc, 30) ^ base ^ spread;
            }
            // Signed test < 1 on (base | acc) ^ (base & 0x230). The else arm resets acc to base
            // rotated right by seed & 0x1f.
            if (((base | acc) ^ base & 0x230) < 1) {
                acc += acc + prehashed + (spread >>> (acc & 0x1f));
            } else {
                acc = Integer.rotateRight(base, seed & 0x1f);
            }
            rounds = remaining;
        }
    }

}
