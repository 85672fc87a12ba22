/*
 * Turns ints, pairs of ints, longs, doubles, strings, arrays, grids and maps into scrambled
 * derived values. Each method builds its own local accumulators from the field state plus fixed
 * constants, so the only shared input is state. The constructor sets state and no method here
 * assigns it, so calls may come in any order, and equal inputs with equal state give equal
 * outputs. Several method families repeat: pair mixers end in a Euclid gcd loop, chain methods
 * store running prefix values, split methods cut text where a mixed bit test hits, and bucket
 * methods count or group items under a hash taken modulo a small size.
 */
package app.hash37;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * Deterministic mixers over ints, longs, doubles, strings and collections,
 * all seeded from {@link #state}. Array and string inputs are capped
 * (32 elements, 16x16 cells, 64 characters).
 */
public final class HashMixer10 {
    public final long salt;
    /**
     * Public and mutable, and every method starts its accumulators from this value. The
     * constructor is its only writer in this class, so changing it from outside between calls
     * changes all later outputs for the same inputs.
     */
    public int state;

    /**
     * Sets both fields to fixed constants, so every newly constructed instance starts from the
     * same state and yields the same results as any other new instance.
     */
    public HashMixer10() {
        this.salt = 355408196L;
        this.state = 534594;
    }

    /**
     * Mixes one int with state in three stages: a byte-swap seed step, a fold chosen by comparing
     * a product against a constant, and an adjustment chosen by testing a rotated word. Java
     * precedence governs every expression here: & binds tighter than ^, and +, - and * bind
     * tighter than both. For example, (acc | value) ^ acc & 0x45 means (acc | value) ^ (acc &
     * 0x45).
     */
    public int scramble(int value) {
        int seed = state ^ value;
        int swapped = Integer.reverseBytes(seed) ^ 0x152f1cac;
        int acc;
        // The multiplication can overflow, so the comparison uses the wrapped 32-bit product, not
        // the mathematical one.
        if ((swapped + seed) * 87 != 355409068) {
            acc = swapped ^ seed * 355409068;
            seed -= (Integer.bitCount(355409068) ^ seed) + ((acc | value) ^ acc & 0x45);
        } else {
            acc = state ^ 0x152f1cac;
        }
        int h = 355409068 + (seed * seed + (acc - acc));
        // rotateLeft uses only the low five bits of its distance, so state & 0x1f gives a rotation
        // of 0 to 31. The branch is taken only when the rotated word equals exactly 31.
        if (Integer.rotateLeft(h, state & 0x1f) == 31) {
            seed -= (seed + value) * 517 + (acc << (0x1f & state));
        } else {
            h += ((h | h) ^ h & 0x1ae) - Integer.rotateRight(acc, acc & 0x1f);
        }
        int tail = acc - Integer.rotateRight(acc, acc & 0x1f);
        // Subtraction binds tighter than ^, so this is (rotateLeft(...) - tail) ^ seed. The rotate
        // by 23 moves the high bits of the sum into the low positions before those last two steps.
        return Integer.rotateLeft(h + (((value | h) ^ h & 0x2c8) - (Integer.lowestOneBit(seed) ^ h)), 23) - tail ^ seed;
    }

    /**
     * Returns one long per kept element, at most 32. result[i] is the XOR of the packed words
     * produced in iterations 0 through i, so each entry carries every earlier step. A null or
     * empty array gives an empty result.
     */
    public long[] xorChain(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 355408318;
        int acc = bitCount ^ 0x152f19be;
        int index = 0;
        int count;
        // Null counts as empty. Longer arrays are cut to their first 32 elements, and that count
        // also fixes the result length.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (; index < count; index++) {
            int item = values[index];
            int rounds = 2;
            // The do-while body runs before --rounds is tested, so it executes exactly twice as
            // rounds goes 2, 1, 0.
            do {
                mix ^= h + h + (Integer.reverse(this.state) ^ mix);
                acc += h;
            } while (--rounds > 0);
            int t1 = mix + (Integer.highestOneBit(acc) ^ acc);
            int t2 = t1 - (Integer.lowestOneBit(h) ^ t1);
            h += t2 ^ Integer.reverseBytes(t2) ^ ((h | acc) ^ h & 0x28f);
            mix = acc + acc;
            // Packs two words into one long. The mixed word fills the upper half and h the lower
            // half. Shift binds tighter than ^, and & tighter than ^, so this is (upper << 32) ^
            // (h & 0xffffffffL). The mask matters for negative h: h = -1 sign-extends to all ones,
            // and the mask cuts it to 0x00000000ffffffff so the upper half is left intact.
            chain ^= (long) (Integer.rotateLeft(h, 6) + acc ^ mix) << 32 ^ h & 0xffffffffL;
            // The running value is stored after every step, so later entries never overwrite
            // earlier ones and result[i] is a prefix value.
            result[index] = chain;
        }
        return result;
    }

    /**
     * Derives seed, x and tail from both ints and state. It then computes the gcd of two positive
     * longs built from the inputs plus small offsets and returns that gcd XORed with a mix of the
     * derived words.
     */
    public long mixPairEuclid(int first, int second) {
        int seed = first ^ second ^ state;
        int swapped = 0x152f1a87 ^ Integer.reverseBytes(seed);
        int x = (swapped ^ first) - (Integer.lowestOneBit(seed) ^ seed);
        int acc = swapped - (x - first);
        for (int round = 0; round < 2; round++) {
            if (seed + acc >= 14) {
                acc = (x | seed) ^ x & 0x23;
            } else {
                seed -= (x + x) * 743 ^ acc - round;
            }
        }
        int folded = (state | x) ^ x & 0x3a0;
        int tail = acc - ((acc + seed) * 81 + (x ^ x)) ^ Integer.lowestOneBit(seed) ^ folded;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from overflowing, since its
        // magnitude 2147483648 fits in a long. Adding (seed & 0xff) + 1, a value from 1 to 256,
        // keeps numA at least 1; the same holds for numB on the next line.
        long numA = Math.abs((long) first) + (seed & 0xff) + 1L;
        long numB = Math.abs((long) second) + (x & 0xff) + 1L;
        // Euclid's algorithm: numA ends up as the gcd
        while (true) {
            // Trace for numA 12 and numB 18: (12,18) becomes (18,12), then (12,6), then (6,0), and
            // the loop returns prev = 6. Because numB starts at 1 or more, the first pass never
            // divides by zero.
            long prev = numA;
            numA = numB;
            if (numA == 0L) {
                return prev ^ (seed ^ Integer.rotateLeft(x, 9) - tail);
            }
            // The remainder of two positive longs is below the divisor, so the pair shrinks every
            // pass and the loop must reach zero.
            numB = prev % numA;
        }
    }

    /**
     * Multiplies each of up to 32 values by (m + 1) / (|acc| + 1), where m is a 7-bit mixed value
     * from 0 to 127. The numerator is therefore between 1 and 128 and the denominator is at least
     * 1. The sign of each input is kept, zero stays zero, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 355409101;
        int acc = bitCount ^ 0x152f1ccd;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Two doubles that differ
            // only in sign, exponent or high mantissa bits therefore feed the same bits value.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int key = h ^ acc * acc;
            // Parses as (state | mix) ^ (mix & 0x253) compared with key. The first branch folds
            // the input bits into mix; the second only reworks acc.
            if (((this.state | mix) ^ mix & 0x253) != key) {
                int t = mix & 0x386 ^ (mix | bits);
                mix = t + (key + t) * 925;
            } else {
                acc -= Integer.reverseBytes(acc) ^ key;
            }
            h = key ^ (Integer.highestOneBit(this.state) ^ mix) + (Integer.lowestOneBit(this.state) ^ mix);
            int rounds = 3;
            // Runs three passes: rounds 3, 2 and 1 pass the <= 0 check, and next takes the values
            // 2, 1 and 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix + next can wrap past Integer.MAX_VALUE, which makes the sum negative and the
                // test true.
                if (mix + next <= 6) {
                    h = (h + acc) * 265 - mix * bits;
                } else {
                    acc += (acc | mix) ^ acc & 0x103;
                }
                rounds = next;
            }
            acc -= (acc | acc) ^ acc & 0xa7 ^ (acc + acc) * 589;
            mix ^= acc ^ acc;
            // Casting acc to double before Math.abs avoids the int overflow that
            // Math.abs(Integer.MIN_VALUE) would hit. Example: acc = -3 gives divisor 4.0 and m = 5
            // gives numerator 6.0, so an input of 10.0 becomes 15.0.
            result[index] = values[index] * (((Integer.rotateLeft(h, 5) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Scans up to 32 elements, deriving one word per element from the element and the running
     * accumulators. It returns the last index whose word equals target, or -1 when none match or
     * the array is null or empty. The loop never stops early, so a later match replaces an earlier
     * one and every element still advances h, acc and seed.
     */
    public int indexOfMatch(int[] values, int target) {
        int seed = state ^ target;
        int reverse = Integer.reverse(seed);
        int h = 355409006;
        int acc = reverse ^ 0x152f1c6e;
        // Null and empty both give count 0, so the loop is skipped and found stays -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int item = values[index];
            int t = h - (acc + acc);
            acc = ((t | t) ^ t & 0x281) + (acc + t) * 819;
            int mix = seed + Integer.rotateRight(acc, state & 0x1f);
            h = Integer.rotateLeft(acc, state & 0x1f) ^ t;
            int rounds = 4;
            // Four passes as rounds counts 4 down to 1. Each pass subtracts h squared from mix and
            // multiplies acc + h by 139 into acc, with all arithmetic wrapping.
            do {
                mix -= h * h;
                acc ^= (acc + h) * 139;
            } while (--rounds > 0);
            Integer.rotateLeft(acc, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                h += (mix | mix) ^ mix & 0x1ef;
            }
            // The element enters only here, through (item | h) ^ (h & 0x3dd). The seed left by
            // this element feeds the next iteration's comparisons.
            seed = mix - (acc - mix + ((item | h) ^ h & 0x3dd));
            // Parses as (rotateLeft(h, 27) + acc) ^ seed and is compared against the caller's
            // target.
            if ((Integer.rotateLeft(h, 27) + acc ^ seed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Follows the other pair mixers: fold both ints and state into acc, x, base and sum, then take
     * the gcd of two positive longs built from the inputs and return it XORed with the folded
     * words.
     */
    public long mixPairShift(int first, int second) {
        int seed = first ^ second ^ state;
        int acc = Integer.bitCount(seed) ^ 0x152f1bbf;
        int x = seed ^ ((seed | seed) ^ seed & 0x10);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Four passes. Each one either reshifts the constant by acc or XORs a constant into x,
            // depending on whether the constant minus x equals next.
            if (355408831 - x != next) {
                // An arithmetic right shift of a positive constant, so acc becomes a non-negative
                // value no larger than 355408831.
                acc = 355408831 >> (acc & 0x1f);
            } else {
                x ^= 0x152f1bbf;
            }
            rounds = next;
        }
        int base = 355408831 + (x + x) * 99;
        int delta;
        // When (state ^ base) differs from x, x is rotated by acc and delta comes from acc alone.
        // Otherwise delta also brings in first.
        if ((state ^ base) != x) {
            x = Integer.rotateRight(x, acc & 0x1f);
            delta = acc - x;
        } else {
            delta = acc * x - base * first;
        }
        int sum = base + delta;
        int mixed = acc + ((acc | x) ^ acc & 0x1b8 ^ x >> (acc & 0x1f));
        // In wrapping two's-complement arithmetic, x - (x - sum) equals sum and t - (t - mixed)
        // equals mixed, even when the inner subtractions overflow.
        int t = x - (x - sum);
        int folded = t - (t - mixed);
        // The + 1L on both operands keeps each gcd input at least 1, as in the other pair mixers,
        // so the loop below always ends.
        long numA = Math.abs((long) first) + (folded & 0xff) + 1L;
        long numB = Math.abs((long) second) + (sum & 0xff) + 1L;
        while (true) {
            long prev = numA;
            numA = numB;
            if (numA == 0L) {
                return prev ^ (folded ^ Integer.rotateLeft(sum, 21) ^ mixed);
            }
            numB = prev % numA;
        }
    }

    /**
     * Mixes one int with state. seed and acc come from byte-swapping, rotating and a multiply;
     * three rounds adjust h based on a wrapped comparison; the result combines rotated h with
     * seed, acc and value.
     */
    public int mixIntWordsPipeline(int value) {
        int seed = state ^ value;
        int swapped = Integer.reverseBytes(seed) ^ 0x152f196b;
        int acc = Integer.rotateRight(swapped, swapped & 0x1f) ^ (355408235 + seed) * 87;
        int h = -1619734855;
        int rounds = 3;
        do {
            // h - rounds can wrap, so the test compares wrapped int values; h begins as a fixed
            // negative constant.
            if (h - rounds > rounds) {
                h -= (Integer.reverseBytes(seed) ^ seed) + state * acc;
            } else {
                h ^= acc ^ acc;
            }
        } while (--rounds > 0);
        // Rotating h by 15 is XORed with ((seed + (acc - h)) * acc) + ((value | h) ^ (h & 0x2fc)),
        // and then with acc; + binds tighter than ^.
        return Integer.rotateLeft(h, 15) ^ (seed + (acc - h)) * acc + ((value | h) ^ h & 0x2fc) ^ acc;
    }

    /**
     * Another pair mixer: four rounds update h or x depending on a shift test on y, then the gcd
     * of two offset magnitudes is XORed with folded, rotated h and x.
     */
    public long mixPairRotate(int first, int second) {
        int seed = first ^ second ^ state;
        int bitCount = Integer.bitCount(seed);
        int h = 355408669;
        int acc = bitCount ^ 0x152f1b1d;
        int x = acc - (acc + 355408669) * 729;
        // Parses as seed - ((seed | seed) ^ (seed & 0x299)). y is fixed before the loop and only
        // chooses the branch in each round.
        int y = seed - ((seed | seed) ^ seed & 0x299);
        int rounds = 4;
        do {
            // The shift distance is y's own low five bits. The test holds only when the arithmetic
            // shift result equals exactly 2.
            if (y >> (y & 0x1f) == 2) {
                h ^= h - x;
            } else {
                x = Integer.rotateRight(x, h & 0x1f) ^ x + x;
            }
        } while (--rounds > 0);
        // Parses as (h - h) ^ (reverse(x) ^ x), and h - h is zero, so folded is reverse(x) ^ x.
        int folded = h - h ^ (Integer.reverse(x) ^ x);
        long numA = Math.abs((long) first) + (folded & 0xff) + 1L;
        long numB = Math.abs((long) second) + (h & 0xff) + 1L;
        while (true) {
            long prev = numA;
            numA = numB;
            if (numA == 0L) {
                return prev ^ (folded ^ Integer.rotateLeft(h, 23) - x);
            }
            numB = prev % numA;
        }
    }

    /**
     * Reduces up to 32 longs into one packed long, visiting them from the last kept element back
     * to the first. Each step uses the accumulators left by the previous one, so visiting order
     * affects the result. Null or empty input skips the loop and packs the starting words derived
     * from state.
     */
    public long foldLongsReverse(long[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 355408552;
        int acc = bitCount ^ 0x152f1aa8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // count - 1 - index walks from the last kept element down to index 0. When the array
            // has more than 32 elements, the walk starts at index 31, not at the array's end.
            long item = values[count - 1 - index];
            // Folds the high half into the low half. For item 0x0000000100000002, item >>> 32 is
            // 1, the XOR is 0x0000000100000003, and the cast keeps 3.
            int folded = (int) (item ^ item >>> 32);
            int rounds = 3;
            // Multiplying by 27 and masking with 3 keeps the low two bits, giving one of four
            // cases 0 to 3; cases 2 and 3 share the innermost branch.
            int branch = (acc + folded) * 27 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.rotateRight(acc, this.state & 0x1f);
                } else {
                    h -= acc - h;
                }
            } else {
                acc ^= acc ^ acc;
            }
            int t = this.state ^ acc;
            acc = t ^ acc ^ acc;
            int u = Integer.rotateRight(t, t & 0x1f) ^ t;
            mix = u + (h >> (0x1f & this.state) ^ u - folded);
            h = mix - folded ^ h >> (h & 0x1f);
            // Three passes as rounds goes 3, 2, 1. The first branch needs the wrapped (mix + mix)
            // * 85 to equal the current round count exactly.
            do {
                if ((mix + mix) * 85 == rounds) {
                    mix += acc + h + ((acc | h) ^ acc & 0x37c);
                } else {
                    h ^= ((acc | h) ^ acc & 0x1f9) + this.state * mix;
                }
            } while (--rounds > 0);
        }
        // Same packing as the chain methods: the mixed word goes in the upper half and h, masked
        // to unsigned, in the lower half.
        return (long) (Integer.rotateLeft(h, 31) + acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads up to the first 64 characters from last to first and cuts them into chunks wherever a
     * mixed word has a zero low bit after a character is appended. Each chunk holds characters in
     * reversed order, so joining the returned chunks gives the reverse of the truncated text. Null
     * or empty text yields an empty array.
     */
    public String[] splitReversed(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 355408985;
        int acc = reverseBytes ^ 0x152f1c59;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // For "abc", limit is 3 and the characters come in the order c, b, a.
            char c = text.charAt(limit - 1 - index);
            int t = mix - (h >> (mix & 0x1f));
            mix = t ^ this.state * t;
            h ^= h >> (mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                // The character shapes acc through its low five bits, which set the rotation
                // distance; each of the two rounds then feeds acc back into mix.
                acc ^= Integer.rotateLeft(acc, c & 0x1f) ^ mix - acc;
                mix -= (mix + acc) * 917;
            }
            builder.append(c);
            // A chunk is closed only right after a character has been appended, so no returned
            // chunk is ever empty.
            if (((Integer.rotateLeft(h, 19) - acc ^ mix) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut; without this step they would be lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes two ints with state. Four rounds each either multiply seed into h or fold a rotated
     * acc back into acc, chosen by a signed comparison, and the result is a final rotate by 14
     * with t and u folded in.
     */
    public int mixIntPair(int first, int second) {
        int seed = second ^ first ^ state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 355408963;
        int acc = reverseBytes ^ 0x152f1c43;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Parses as ((seed | h) ^ (seed & 0x2a5)) >= acc, a signed comparison, so negative
            // words fall on the lower side.
            if (((seed | h) ^ seed & 0x2a5) >= acc) {
                h += seed * h;
            } else {
                // next & 0x1f is 3, 2, 1, 0 over the four rounds, so the rotation distance shrinks
                // each pass.
                acc ^= seed - state + Integer.rotateLeft(acc, next & 0x1f);
            }
            rounds = next;
        }
        int t = seed ^ acc - first;
        int u = acc ^ state + t;
        return Integer.rotateLeft((Integer.reverse(first) ^ t) - (Integer.lowestOneBit(u) ^ t) ^ h, 14) ^ t ^ u;
    }

    /**
     * Produces one mixed int per kept element, at most 32, and then sorts those results in place.
     * The output order therefore follows the mixed values, not the input positions. Null or empty
     * input gives an empty array.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 355409047;
        int acc = bitCount ^ 0x152f1c97;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            // Parses as mix ^ (((values[index] | h) ^ (h & 0xc9)) - (mix - state)); + and - bind
            // tighter than ^.
            int x = mix ^ ((values[index] | h) ^ h & 0xc9) - (mix - this.state);
            int rounds = 2;
            do {
                // h + x differs from x exactly when h is nonzero under wrapping arithmetic, so
                // this selects on h being zero.
                if (h + x != x) {
                    h += (x | h) ^ x & 0x302;
                } else {
                    x += Integer.rotateLeft(x, this.state & 0x1f);
                }
            } while (--rounds > 0);
            h += x >>> (x & 0x1f);
            acc -= (Integer.reverse(this.state) ^ acc) + x * acc;
            mix = x + (acc ^ x);
            result[index] = Integer.rotateLeft(h, 14) ^ mix ^ acc;
        }
        // insertion sort, descending or ascending
        for (int pos = 1; pos < count; pos++) {
            int key = result[pos];
            int j;
            // The comparison is strict, so an element stops at an equal value and the sort is
            // stable. Ascending turns [3, 1, 2] into [1, 2, 3] and descending into [3, 2, 1]. The
            // comparison is signed, so negative results sort below positive ones in ascending
            // order.
            for (j = pos - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            // After the inner loop j sits one slot before the insertion point, or at -1 when key
            // belongs at the front.
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Puts each of up to 32 values, visited from the last kept element back to the first, into one
     * of eight buckets chosen by a mixed word, storing value ^ acc there. The TreeMap yields
     * bucket keys in ascending order. Only buckets that receive an element appear, and null or
     * empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h = 355408852;
        int acc = reverse ^ 0x152f1bd4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            // As in foldLongsReverse, the walk starts at index count - 1, which is 31 for arrays
            // longer than 32.
            int item = values[count - 1 - index];
            int rounds = 2;
            do {
                if ((h ^ acc) >= 1) {
                    h -= this.state * acc;
                } else {
                    mix += h + rounds ^ (this.state ^ acc);
                }
            } while (--rounds > 0);
            h ^= ((mix | h) ^ mix & 0x38c) - (Integer.bitCount(item) ^ h);
            int t = (h ^ acc) + (acc << (item & 0x1f));
            mix -= h - item;
            acc = this.state * h - (t ^ item) ^ t;
            // Masking with 0x7fffffff clears the sign bit so % 8 gives 0 to 7. A raw word of -1
            // would leave -1 % 8 = -1, but masked it becomes 2147483647 % 8 = 7.
            int bucket = ((Integer.rotateLeft(h, 25) - acc ^ mix) & 0x7fffffff) % 8;
            // A list is created the first time its bucket is hit, so every list in the map holds
            // at least one entry. Inside a bucket, entries follow visiting order, last input
            // first.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the element XORed with acc as it stands after this element's update, not the
            // raw element.
            list.add(item ^ acc);
        }
        return map;
    }

    /**
     * Reduces up to 32 longs, first to last, into one packed long. Each long is folded to 32 bits,
     * then several shift, rotate and multiply steps update x, y, t, h, acc and mix. Null or empty
     * input returns the packed starting words.
     */
    public long foldLongs(long[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 355408405;
        int acc = bitCount ^ 0x152f1a15;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long item = values[index];
            // Combines the upper and lower halves, so a change in either half of the long changes
            // folded.
            int folded = (int) (item ^ item >>> 32);
            int x = acc - h;
            int y;
            // Only this branch feeds folded into x. The test needs the wrapped mix - acc to equal
            // exactly 14.
            if (mix - acc == 14) {
                y = mix + Integer.rotateLeft(x, this.state & 0x1f);
                x ^= (acc << (y & 0x1f)) + (acc + folded) * 987;
            } else {
                y = mix + (acc << (acc & 0x1f));
            }
            int t = x + ((this.state ^ acc) - Integer.rotateLeft(y, x & 0x1f));
            int rounds = 4;
            // Four passes as next counts 3 down to 0. Each pass shifts t by its own low five bits
            // and adds (acc + next) * 769.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                y = y - (t << (t & 0x1f)) + (acc + next) * 769;
                rounds = next;
            }
            h = t + (t ^ folded ^ Integer.rotateLeft(t, this.state & 0x1f));
            acc -= Integer.reverse(folded) ^ y ^ h + h;
            mix = y - (h - h);
        }
        // Upper half is rotateLeft(h, 10) ^ mix ^ acc, lower half is h masked to unsigned 32 bits.
        return (long) (Integer.rotateLeft(h, 10) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, count)) longs: a negative count gives an empty list and counts above 64
     * are capped. count also enters seed, so calls with different counts can differ from their
     * first element on.
     */
    public List<Long> longSequence(int count) {
        int seed = state ^ count;
        int acc = Integer.reverse(seed) ^ 0x152f19cf;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Shift binds tighter than &, so this is (355408335 << (acc & 0x1f)) & 3. It picks
            // case 0, case 1, or cases 2 and 3 together.
            int branch = 355408335 << (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (acc << (seed & 0x1f)) - ((acc | 0x152f19cf) ^ 0x107);
                } else {
                    seed ^= acc + index + (seed + index) * 993;
                }
            } else {
                acc = acc + seed ^ seed + seed;
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each of the two passes subtracts one of two terms, picked by a signed comparison
                // of the masked seed against acc.
                acc -= ((seed | seed) ^ seed & 0x256) > acc ? (seed + index) * 93
                        : Integer.rotateLeft(355408335, acc & 0x1f) - (Integer.bitCount(acc) ^ acc);
                rounds = next;
            }
            int t = acc - (seed * acc + (Integer.lowestOneBit(acc) ^ seed));
            // Parses as t ^ ((355408335 - t) ^ (seed << (state & 0x1f))).
            acc = t ^ (355408335 - t ^ seed << (state & 0x1f));
            seed -= acc - 355408335 + (seed ^ 0x152f19cf);
            // The constant is positive, so masking it leaves it unchanged. The lower 32 bits of
            // every element hold that constant, and all variation is in the upper half.
            list.add((long) (Integer.rotateLeft(355408335, 11) + acc ^ seed) << 32 ^ 355408335 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Accumulates like the XOR chains but by subtraction. result[i] is 0 minus the sum of the
     * packed words from iterations 0 through i, modulo 2^64, and each entry is stored as soon as
     * it is computed.
     */
    public long[] subtractChain(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 355409190;
        int acc = bitCount ^ 0x152f1d26;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int item = values[index];
            // mix is multiplied by state once per element, so with state fixed, mix follows a
            // wrapped geometric sequence across elements.
            mix *= this.state;
            int x = h - acc;
            // Parses as ((x & 0x229) ^ (x | item)) - ((mix ^ mix) + (highestOneBit(item) ^ acc)),
            // so both the element and its top set bit shape t.
            int t = (x & 0x229 ^ (x | item)) - ((mix ^ mix) + (Integer.highestOneBit(item) ^ acc));
            h = t ^ item + t + this.state * acc;
            for (int round = 0; round < 4; round++) {
                mix ^= acc * acc;
                acc -= acc;
            }
            // Same upper/lower packing as the other chains, using rotateLeft(h, 12).
            chain -= (long) (Integer.rotateLeft(h, 12) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
            result[index] = chain;
        }
        return result;
    }

    /**
     * Mixes two ints with state. It takes a four-way branch on the low two bits of acc - first,
     * fills a four-word array from h, state, a rotation and a shift, folds those words into x by
     * bit counts, and finishes with a rotate by 17.
     */
    public int mixIntTuple(int first, int second) {
        int seed = second ^ first ^ this.state;
        int reverse = Integer.reverse(seed);
        int h = 355408420;
        int mix = this.state;
        int acc = (seed << (mix & 0x1f)) + ((reverse ^ 0x152f1a24) - first);
        // & binds looser than -, so this is (acc - first) & 3, a value from 0 to 3. Cases 1 and 2
        // reset h from the constant, case 3 reshifts seed, and case 0 folds the constant into acc.
        int branch = acc - first & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    seed ^= acc >>> (acc & 0x1f);
                } else {
                    delta = seed + seed ^ (acc ^ first);
                    h = 355408420 - delta;
                }
            } else {
                delta = Integer.rotateLeft(355408420, mix & 0x1f);
                h = 355408420 - delta;
            }
        } else {
            acc += 0x152f1a24 ^ seed;
        }
        int[] parts = new int[4];
        int t = seed ^ (seed + first) * 173 + (acc ^ seed);
        int x = t ^ t;
        parts[0] = h + h;
        parts[1] = this.state + x;
        parts[2] = Integer.rotateLeft(h, first & 0x1f);
        parts[3] = acc >>> (x & 0x1f);
        // Each of the four words adds its set-bit count, 0 to 32, XORed with h and a state-derived
        // word, into what is subtracted from x.
        for (int k = 0; k < 4; k++) {
            x -= Integer.bitCount(parts[k]) ^ h ^ (Integer.reverseBytes(this.state) ^ acc);
        }
        return Integer.rotateLeft(h - x * x, 17) - acc ^ x;
    }

    /**
     * Counts up to 64 characters into ten buckets. Each character adds a weight from 1 to 4, (acc
     * & 3) + 1, to the bucket picked by a mixed word, so the counts sum to between limit and 4 *
     * limit. For "abc" the total lies between 3 and 12. Null or empty text returns ten zeros.
     */
    public int[] charBuckets(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h = 355408826;
        int acc = reverse ^ 0x152f1bba;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // Parses as h ^ ((acc | mix) ^ (acc & 0x2d2)).
            int t = h ^ ((acc | mix) ^ acc & 0x2d2);
            mix = Integer.rotateRight(mix, acc & 0x1f);
            // The character enters here through c ^ t, so each character changes h before the
            // bucket is picked.
            h = t - ((this.state | mix) ^ mix & 0x277 ^ (c ^ t));
            int u = Integer.reverse(h) ^ mix;
            for (int round = 0; round < 2; round++) {
                h += u - h;
                mix = u - mix;
            }
            int v = u + h;
            acc = u + (v - v);
            // The sign mask keeps the remainder in 0 to 9, and the weight is computed from acc
            // after this character's update.
            counts[((Integer.rotateLeft(h, 18) ^ mix ^ acc) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Runs one mixing round per character, up to 64, starting from a seed built from value and
     * state, and returns rotated h combined with seed and acc. Null text is treated as empty, and
     * then the result comes from the starting words alone.
     */
    public int stringScore(String text, int value) {
        int seed = value ^ state;
        int reverse = Integer.reverse(seed);
        int h = 355409036;
        int acc = reverse ^ 0x152f1c8c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            // A fresh four-word array is built each iteration, and its words are all folded into
            // acc before the branch below.
            int[] parts = new int[4];
            int t = h - ((Integer.reverse(acc) ^ h) + (acc + h));
            h = t + (acc + t) * 887;
            seed ^= (acc + acc) * 55;
            parts[0] = (h | acc) ^ h & 0x25;
            parts[1] = h - acc;
            // The shift distance is state's low five bits, the same for every character.
            parts[2] = seed << (state & 0x1f);
            parts[3] = (seed | h) ^ seed & 0x2fe;
            for (int k = 0; k < 4; k++) {
                acc -= (parts[k] | h) ^ h & 0xe5;
            }
            // Parses as ((seed | acc) ^ (seed & 0x1b8)) != h. The usual branch rewrites seed; the
            // other adjusts h.
            if (((seed | acc) ^ seed & 0x1b8) != h) {
                seed ^= Integer.rotateLeft(acc, acc & 0x1f) ^ seed * h;
            } else {
                h -= (h + acc) * 11 ^ acc - acc;
            }
        }
        return Integer.rotateLeft(h, 29) ^ seed ^ acc;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result length equals
     * min(text length, 64). Each output char is a 6-bit value plus 32, which falls in 32 to 95,
     * printable ASCII from space to underscore.
     */
    public String encodeString(String text) {
        int mix = this.state;
        Integer.bitCount(mix);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int h = 355408419;
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // The char c is widened to int. The expression parses as (mix & 0x8b) ^ (mix | c), so
            // the character's bits pass into t.
            int t = mix & 0x8b ^ (mix | c);
            int u = h ^ (Integer.reverseBytes(t) ^ h);
            int base = this.state;
            // Subtraction binds tighter than ^, so t - c is computed first and the other terms are
            // XORed around it.
            int v = Integer.reverse(base) ^ u ^ t - c ^ (u ^ base);
            mix = t ^ v + v;
            h = u - ((c | v) ^ v & 0x108 ^ v + mix);
            // Masking with 0x3f keeps 0 to 63, and adding 32 shifts that range to 32 to 95 before
            // the cast to char.
            builder.append((char) (((Integer.rotateLeft(h, 24) + v ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Pair mixer that picks one of four adjustments from the low two bits of seed times a
     * constant, derives x and tail, then XORs the gcd of two offset magnitudes with seed, rotated
     * x and tail.
     */
    public long mixPairParity(int first, int second) {
        int seed = first ^ second ^ state;
        int bitCount = Integer.bitCount(seed);
        int h = 355409180;
        int acc = bitCount ^ 0x152f1d1c;
        // Multiplication wraps before the mask, so branch is the low two bits of the 32-bit
        // product, a value from 0 to 3.
        int branch = seed * 355409180 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h = 355409180 - (state + seed);
                } else {
                    acc -= seed ^ first;
                }
            } else {
                seed = (seed ^ Integer.highestOneBit(state)) - bitCount;
            }
        } else {
            h = 0x152f1d1c ^ 355409180 >> (first & 0x1f);
        }
        int t = h + (state ^ seed);
        int x = t - ((acc | t) ^ acc & 0x124);
        int shift = first & 0x1f;
        // The shift distance is first's low five bits. seed >> shift is arithmetic, so a negative
        // seed stays negative after the shift.
        int y = acc + (Integer.rotateRight(acc, shift) - (Integer.reverseBytes(first) ^ acc)) + (seed >> shift);
        int tail = y + (state + y) * 579;
        // Both gcd inputs are at least 1, so the loop ends. For example, first = -7 with seed &
        // 0xff = 2 gives numA = 7 + 2 + 1 = 10.
        long numA = Math.abs((long) first) + (seed & 0xff) + 1L;
        long numB = Math.abs((long) second) + (x & 0xff) + 1L;
        while (true) {
            long prev = numA;
            numA = numB;
            if (numA == 0L) {
                return prev ^ (seed ^ Integer.rotateLeft(x, 7) ^ tail);
            }
            numB = prev % numA;
        }
    }

    /**
     * Folds a grid of at most 16 rows and 16 columns into one packed long, row by row and left to
     * right within each row. Null rows are skipped and rows may have different lengths. A null or
     * empty grid returns the packed starting words.
     */
    public long foldMatrix(int[][] grid) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h = 355408284;
        int acc = reverse ^ 0x152f199c;
        // Rows beyond 16 are ignored, and a longer row is cut to 16 cells at the line below.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int item = grid[row][col];
                    int base = this.state;
                    h ^= h >> (base & 0x1f) ^ acc + h;
                    mix = Integer.rotateRight(h, base & 0x1f) - (mix - acc);
                    int current = this.state;
                    int t = acc ^ ((acc | current) ^ acc & 0x1d5) - (h >>> (item & 0x1f));
                    acc = t & 0x6f ^ (t | h);
                    // (h - item) & 3 picks one of three updates: case 0 changes mix, case 1 adds
                    // into h, and cases 2 and 3 XOR into h.
                    int branch = h - item & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            h ^= Integer.lowestOneBit(current) ^ acc;
                        } else {
                            h += (Integer.lowestOneBit(current) ^ acc) + (Integer.reverse(mix) ^ h);
                        }
                    } else {
                        mix -= (current + h) * 433 ^ h * mix;
                    }
                    Integer.lowestOneBit(this.state);
                    // Each pass sets h to 2h - acc. With h = 5 and acc = 1 the three passes give
                    // 9, 17, 33, with wrapping for large values.
                    for (int round = 0; round < 3; round++) {
                        h -= acc - h;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 16) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts up to the first 64 characters, in forward order, into chunks, closing a chunk after a
     * character whenever the low three bits of a mixed word are zero. Joining the returned list
     * gives the truncated text back. Null or empty text gives an empty list.
     */
    public List<String> splitIntoList(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 355409139;
        int acc = reverseBytes ^ 0x152f1cf3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int t = h ^ (mix ^ c ^ (Integer.reverseBytes(mix) ^ h));
            int passes = 4;
            int rounds = 4;
            // Four passes. The wrapped (acc + next) * 613 rarely equals next, so t is mostly
            // recomputed from mix, c and acc, and only the other branch changes mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc + next) * 613 != next) {
                    t = mix + c + (mix + acc);
                } else {
                    mix -= this.state + acc + (mix + mix);
                }
                rounds = next;
            }
            mix -= acc + acc;
            // passes counts 4 down to 1. Each pass compares acc shifted by mix's low bits against
            // the current count, so the threshold falls as the loop runs.
            do {
                if (acc >> (mix & 0x1f) > passes) {
                    t ^= t - this.state;
                } else {
                    mix += (t + mix) * 257 + (acc - mix);
                }
            } while (--passes > 0);
            h = t + (Integer.highestOneBit(c) ^ mix);
            builder.append(c);
            // A zero in the low three bits closes the chunk. Each character is appended first, so
            // chunks are never empty.
            if (((Integer.rotateLeft(h, 1) + acc ^ mix) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Emits min(64, max(0, count)) packed longs. Each step pulls h down by state-derived terms,
     * computes x and t from it, then updates acc for the next step. Negative counts give an empty
     * list.
     */
    public List<Long> generateLongList(int count) {
        int bitCount = Integer.bitCount(state ^ count);
        int h = 355408242;
        int acc = bitCount ^ 0x152f1972;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            h -= ((state | h) ^ h & 0x388) + (Integer.reverseBytes(acc) ^ h);
            int x = h >> (state & 0x1f);
            int t = acc ^ (x + x) * 347 - (acc - x);
            for (int round = 0; round < 3; round++) {
                // Each pass subtracts x shifted left by its own low five bits, so the shift
                // distance changes as x changes.
                x -= x << (x & 0x1f);
            }
            acc = t + state * h;
            // Upper half is x ^ (rotateLeft(h, 5) - acc) and lower half is h masked to unsigned.
            list.add((long) (x ^ Integer.rotateLeft(h, 5) - acc) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Cuts up to the first 64 characters, in forward order, into chunks, closing one after a
     * character whenever the low two bits of a mixed word are zero, and returns them as an array.
     * Null or empty text gives an empty array.
     */
    public String[] splitForward(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 355408949;
        int acc = bitCount ^ 0x152f1c35;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int rounds = 2;
            do {
                // Two passes, compared against rounds 2 and then 1. A signed comparison decides
                // whether acc absorbs h or h absorbs mix.
                if ((Integer.bitCount(mix) ^ mix) < rounds) {
                    acc ^= (h | acc) ^ h & 0x73;
                } else {
                    h += mix;
                }
            } while (--rounds > 0);
            int shift = mix & 0x1f;
            int t = h ^ (acc >>> (acc & 0x1f) ^ Integer.rotateLeft(mix, shift));
            int base = this.state;
            h = (t ^ acc + base) + (acc - base);
            // shift was taken from mix before this update, so the unsigned shift uses the old
            // distance.
            mix ^= h + mix - (mix >>> shift);
            builder.append(c);
            if (((Integer.rotateLeft(h, 24) ^ mix ^ acc) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Emits min(64, max(0, count)) packed longs, updating seed and h each step with x as a
     * temporary word. count feeds seed, and negative counts give an empty list.
     */
    public List<Long> longSequenceShifted(int count) {
        int seed = this.state ^ count;
        Integer.reverseBytes(seed);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int h = 355408518;
        for (int index = 0; index < limit; index++) {
            int shift = seed & 0x1f;
            // Rotate and shift by the same amount: the shift clears the low shift bits, so with
            // shift 4 the lowest four bits of x are zero.
            int x = Integer.rotateLeft(h, shift) << shift;
            seed += seed * x + (seed + seed) * 741;
            // seed - x >= seed is a wrapped comparison, not x <= 0: an overflowing subtraction can
            // flip the outcome.
            if (seed - x >= seed) {
                x = Integer.rotateLeft(h, this.state & 0x1f);
            } else {
                int base = this.state;
                h = h >>> (base & 0x1f) ^ seed - base;
            }
            Integer.reverse(x);
            for (int round = 0; round < 3; round++) {
                // Each pass sets x to x ^ (seed - x), since seed ^ seed is zero. Three passes are
                // applied.
                x ^= seed - x + (seed ^ seed);
            }
            h = h + (seed >> (h & 0x1f)) ^ (this.state + seed) * 789 - Integer.rotateLeft(seed, seed & 0x1f);
            list.add((long) (seed ^ Integer.rotateLeft(h, 26) + x) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes each of up to 32 elements into one int, carrying acc and mix across elements, then
     * sorts the results with the same stable insertion sort as sortedMix.
     */
    public int[] sortedMixAlt(int[] values, boolean descending) {
        int mix = this.state;
        int acc = 0x152f1b58 ^ Integer.bitCount(mix);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int item = values[index];
            // The element is multiplied by acc here and again by mix below, with wrapping, so the
            // element's influence depends on the accumulators left by earlier elements.
            int x = acc * item + (acc - this.state);
            int t = acc + (acc + x ^ Integer.rotateRight(mix, x & 0x1f));
            int rounds = 3;
            // Three passes of the same update. Each pass changes mix by subtracting state ^ x and
            // t ^ x.
            do {
                mix = mix - (this.state ^ x) - (t ^ x);
            } while (--rounds > 0);
            acc = t ^ item * mix - (mix ^ t);
            result[index] = Integer.rotateLeft(mix * acc + Integer.rotateRight(x, mix & 0x1f) ^ x, 19) - acc ^ mix;
        }
        // insertion sort, descending or ascending
        for (int pos = 1; pos < count; pos++) {
            int key = result[pos];
            int j;
            // A strict comparison keeps equal values in their mixed order. The descending flag
            // only swaps the direction of the test.
            for (j = pos - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Encodes up to the first 64 characters in forward order into the same number of output
     * characters, each from 32 to 95. Four rounds per character stir h and acc before a branch
     * folds the character into h.
     */
    public String encodeForward(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h = 355409105;
        int acc = reverse ^ 0x152f1cd1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int rounds = 4;
            // Four passes with rounds 4 down to 1. Each pass subtracts a state-based term from h,
            // then XORs acc with itself shifted by h's low bits plus h - rounds.
            do {
                h -= acc + mix ^ (this.state + acc) * 859;
                acc ^= (acc << (h & 0x1f)) + (h - rounds);
            } while (--rounds > 0);
            // bitCount(h) is between 0 and 32, so the test compares mix with a word that differs
            // from mix only in its low six bits.
            if ((Integer.bitCount(h) ^ mix) >= mix) {
                h += Integer.reverseBytes(acc) ^ acc;
                acc += h * mix;
            } else {
                h -= mix * c - (mix ^ h);
            }
            int t = acc + (mix + h - ((h | acc) ^ h & 0x1bf));
            acc = t - (mix - (((this.state | t) ^ t & 0x136) - (mix ^ t)) ^ c);
            int u = h << (h & 0x1f);
            mix = u ^ (Integer.highestOneBit(u) ^ u ^ this.state * h);
            // Same printable mapping as encodeString: a 6-bit value plus 32.
            builder.append((char) (((Integer.rotateLeft(h, 9) + acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * result[i] is the XOR of the packed words from iterations 0 through i. Each word depends on
     * the current element and, through h, mix and acc, on all earlier ones. At most 32 elements
     * are used, and null or empty input gives an empty array.
     */
    public long[] xorChainRotated(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 355408753;
        int acc = bitCount ^ 0x152f1b71;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int item = values[index];
            int x = acc + item;
            // The element enters through x = acc + item, and h absorbs the difference between x
            // and a rotation of h by state.
            h ^= x - Integer.rotateLeft(h, this.state & 0x1f);
            int t = mix - ((acc >>> (mix & 0x1f)) + x * 55) ^ (Integer.bitCount(h) ^ h);
            mix = t - (Integer.rotateRight(acc, item & 0x1f) - (t >> (acc & 0x1f)));
            for (int round = 0; round < 2; round++) {
                h ^= ((acc | acc) ^ acc & 0x344) - (acc + acc) * 439;
            }
            // Squaring acc each step wraps modulo 2^32. Once acc is even, it stays even in later
            // steps.
            acc *= acc;
            chain ^= (long) (Integer.rotateLeft(h, 7) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
            result[index] = chain;
        }
        return result;
    }

    /**
     * Pair mixer: seed is the bit-reversal of the combined inputs and state, acc and x follow from
     * it, a branch on two bits of x adjusts seed or x, and the gcd of two offset magnitudes is
     * XORed with seed, rotated acc and x.
     */
    public long mixPairBits(int first, int second) {
        int seed = Integer.reverse(first ^ second ^ this.state) ^ 0x152f19c6;
        int acc = 0x152f19c6 ^ ((seed | seed) ^ seed & 0x284);
        int x = (acc | acc) ^ acc & 0x308;
        int mix = this.state;
        // Parses as (x >>> (mix & 0x1f)) & 3. Cases 2 and 3 both rewrite seed from x.
        int branch = x >>> (mix & 0x1f) & 3;
        int rotated;
        if (branch != 0) {
            if (branch != 1) {
                seed = x >> (mix & 0x1f);
            } else {
                rotated = Integer.rotateLeft(acc, seed & 0x1f);
                x ^= rotated;
            }
        } else {
            rotated = Integer.rotateLeft(x, x & 0x1f);
            x ^= rotated;
        }
        long numA = Math.abs((long) first) + (x & 0xff) + 1L;
        long numB = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long prev = numA;
            numA = numB;
            if (numA == 0L) {
                return prev ^ (seed ^ (Integer.rotateLeft(acc, 23) ^ x));
            }
            numB = prev % numA;
        }
    }

    /**
     * Reads up to the first 64 characters from last to first and writes one printable character,
     * 32 to 95, per character read. The output's first character therefore comes from the input
     * character at limit - 1.
     */
    public String encodeReversed(String text) {
        int mix = this.state;
        int h = 0x152f1c89 ^ Integer.bitCount(mix);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            int top = Integer.highestOneBit(mix) ^ mix;
            int base = this.state;
            mix = h * top + (mix ^ h + base ^ h);
            h += Integer.rotateRight(h, base & 0x1f) + (mix + top);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With next = 0 the test is always true. With next = 1 it holds only when top + 1
                // wraps, that is when top is Integer.MAX_VALUE.
                if (top + next <= top) {
                    mix -= (h >>> (mix & 0x1f)) + (h + h);
                } else {
                    int t = mix * top;
                    h = t + t;
                }
                rounds = next;
            }
            // Parses as ((h | mix) ^ (h & 0x1e6)) & 3. Only case 0 uses the character, shifting
            // top by its low five bits.
            int branch = ((h | mix) ^ h & 0x1e6) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int current = this.state;
                    h ^= h * current - (top >>> (current & 0x1f));
                } else {
                    h = this.state ^ mix;
                }
            } else {
                top -= top >> (c & 0x1f);
            }
            // The output character comes from top, h and mix after this step, mapped to 32 to 95.
            builder.append((char) (((Integer.rotateLeft(top, 14) + h ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Cuts up to the first 64 characters, in forward order, into chunks, closing one after a
     * character whenever bit 1 (value 2) of a mixed word is clear. Null or empty text gives an
     * empty array.
     */
    public String[] splitByBit(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 355408328;
        int acc = reverseBytes ^ 0x152f19c8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            h = (acc << (mix & 0x1f)) + (h + mix) * 267;
            int shift = c & 0x1f;
            Integer.rotateLeft(mix, shift);
            // The character's low five bits set the unsigned shift of mix, so for 'a' (97, low
            // bits 1) acc becomes mix >>> 1.
            acc = mix >>> shift;
            // + binds tighter than &, so this is (mix + acc) & 3, giving four cases that each
            // change a different accumulator.
            int branch = mix + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= Integer.rotateRight(acc, this.state & 0x1f) + ((acc | mix) ^ acc & 0x3a3);
                    } else {
                        acc ^= acc - this.state ^ mix * mix;
                    }
                } else {
                    mix = Integer.rotateLeft(acc, h & 0x1f);
                }
            } else {
                h ^= (h | mix) ^ h & 0x244 ^ (acc + acc) * 671;
            }
            builder.append(c);
            // The test & 2 checks only the second-lowest bit of the mixed word.
            if (((Integer.rotateLeft(h, 23) + acc ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes two ints with state. A branch on seed may fold in acc or change h, two rounds then
     * update seed or x, and y and z are folded into the result with rotations and byte swaps.
     */
    public int mixIntPairAlt(int first, int second) {
        int seed = second ^ first ^ state;
        int reverse = Integer.reverse(seed);
        int h = 355408841;
        int acc = reverse ^ 0x152f1bc9;
        int branch = seed - seed & 3;
        if (branch != 0) {
            if (branch == 2) {
                h = 355408841 + (0x152f1bc9 ^ seed ^ 355408841 >> (seed & 0x1f));
            }
        } else {
            seed ^= acc ^ Integer.highestOneBit(355408841);
        }
        int x = (h + first) * 295 ^ state * seed;
        for (int round = 0; round < 2; round++) {
            // For round 0 the test is 0 == h, true only when h is zero. For round 1 it is h == h,
            // which always holds, so the second round always subtracts a rotation of x from seed.
            if (h * round == h) {
                seed -= Integer.rotateLeft(x, h & 0x1f);
            } else {
                x += x + h ^ Integer.rotateLeft(h, state & 0x1f);
            }
        }
        int y = ((seed | seed) ^ seed & 0xda) + (seed + seed);
        int z = Integer.rotateRight(y, state & 0x1f) ^ (y ^ seed);
        // Parses as (seed - first) ^ (reverseBytes(y) ^ z) ^ y ^ (seed ^ rotateLeft(z, 27)). The
        // two seed terms come from different stages because seed - first is not seed.
        return seed - first ^ (Integer.reverseBytes(y) ^ z) ^ y ^ (seed ^ Integer.rotateLeft(z, 27));
    }

    /**
     * Walks up to 64 characters from last to first, starting from a seed built from value and
     * state, and returns rotated h minus acc, XORed with seed. Null text is treated as empty.
     */
    public int reversedStringScore(String text, int value) {
        int seed = value ^ this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 355408361;
        int acc = reverseBytes ^ 0x152f19e9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            int base = this.state;
            int x = seed ^ base;
            int shift = seed & 0x1f;
            // Two bits of seed ^ state, taken at a position set by seed's low five bits, choose
            // one of four updates to x or seed.
            int branch = x >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x -= (seed >>> shift) + ((x | acc) ^ x & 0x2e7);
                    } else {
                        seed = seed + base ^ ((acc | acc) ^ acc & 0x304);
                    }
                } else {
                    seed = seed * x - seed * acc;
                }
            } else {
                x += seed * seed ^ acc * seed;
            }
            int y = seed - (x - seed);
            acc ^= Integer.highestOneBit(base) ^ y;
            // The character sets the arithmetic shift of x through its low five bits; for 'A' (65)
            // the distance is 1.
            h = x - ((x >> (c & 0x1f)) + (acc << (acc & 0x1f)));
            // Compares a rotated acc with the character's code, for 'A' the number 65. Either
            // branch rewrites seed for the next character.
            if (Integer.rotateLeft(acc, y & 0x1f) != c) {
                int current = this.state;
                seed = (y << (current & 0x1f)) - (current + h);
            } else {
                seed = Integer.reverseBytes(this.state) ^ acc;
            }
        }
        return Integer.rotateLeft(h, 30) - acc ^ seed;
    }

    /**
     * Emits min(64, max(0, count)) packed longs. seed and acc are updated each step, and a
     * four-way branch on a wrapped product resets acc. Negative counts give an empty list.
     */
    public List<Long> longSequenceRotated(int count) {
        int seed = state ^ count;
        int acc = Integer.bitCount(seed) ^ 0x152f1b35;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Parses as seed ^ (seed << (index & 0x1f)). Indexes 32 to 63 reuse shift distances 0
            // to 31, so index 33 shifts by 1.
            int x = seed ^ seed << (index & 0x1f);
            int y = x - x * acc;
            int t = acc - Integer.rotateRight(acc, state & 0x1f);
            seed = y << (y & 0x1f);
            int branch = (t + 355408693) * 901 & 3;
            if (branch != 0) {
                // Cases 2 and 3 XOR t with a rotation of the constant by state; case 1 uses a
                // rotation of t by seed plus twice seed.
                acc = t ^ (branch != 1 ? Integer.rotateRight(355408693, state & 0x1f)
                        : Integer.rotateLeft(t, seed & 0x1f) + (seed + seed));
            } else {
                acc = t + ((seed + seed) * 559 ^ seed + index);
            }
            // As in longSequence, the lower 32 bits always hold the positive constant and only the
            // upper half varies.
            list.add((long) (Integer.rotateLeft(355408693, 20) + acc ^ seed) << 32 ^ 355408693 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Folds a grid of at most 16 by 16 cells into one packed long, row by row. Null rows are
     * skipped and rows may be ragged. Only the inner two-round update reads the cell value.
     */
    public long foldMatrixAlt(int[][] grid) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 355408259;
        int acc = reverseBytes ^ 0x152f1983;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int item = grid[row][col];
                    mix = Integer.highestOneBit(mix) ^ h;
                    // The set-bit count of mix, XORed with h, has its low two bits masked to pick
                    // one of four updates.
                    int branch = (Integer.bitCount(mix) ^ h) & 3;
                    if (branch != 0) {
                        // Nested ternary: case 1 uses the widest term, case 2 uses mix - state,
                        // and case 3 uses acc - h.
                        h ^= branch != 1 ? branch != 2 ? acc - h : mix - this.state
                                : (mix | h) ^ mix & 0x2af ^ (Integer.reverseBytes(mix) ^ acc);
                    } else {
                        acc += (mix + acc) * 807 - (acc + h);
                    }
                    int t = acc - (mix << (h & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f)) ^ h;
                    for (int round = 0; round < 2; round++) {
                        // Compares the wrapped sum h + t with mix. Only the first branch adds the
                        // cell value into mix.
                        if (h + t < mix) {
                            mix += t * h ^ h + item;
                        } else {
                            mix -= h * t;
                        }
                    }
                    // acc is reset from mix each cell, so acc carries nothing from before except
                    // through mix.
                    acc = mix - this.state;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 22) + acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes each of up to 32 elements into one int in order, carrying h, mix and acc from element
     * to element, and returns them in input order without sorting. Null or empty input gives an
     * empty array.
     */
    public int[] mixInts(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 355408333;
        int acc = bitCount ^ 0x152f19cd;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int item = values[index];
            int rounds = 1;
            // With rounds starting at 1, this loop body runs once per element.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (h ^ mix) - Integer.rotateRight(mix, h & 0x1f);
                rounds = next;
            }
            int t = Integer.reverse(this.state) ^ acc;
            int u = mix * acc;
            h ^= t ^ u;
            mix ^= u;
            // Parses as acc ^ ((h + h) ^ (h << (h & 0x1f))), so h's own low bits set the shift
            // distance.
            acc ^= h + h ^ h << (h & 0x1f);
            result[index] = Integer.rotateLeft(h, 7) ^ mix ^ acc;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 divided by |acc| + 1, keeping each
     * input's sign. The low 32 bits of each input's bit pattern steer the accumulators.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 355408520;
        int acc = reverseBytes ^ 0x152f1a88;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            h ^= (h + mix) * 153 ^ h - mix;
            int rounds = 2;
            do {
                // Two passes. A rotation of acc by its own low bits, compared signed with acc,
                // decides between a subtraction that uses the input bits and an XOR that uses the
                // round count.
                if (Integer.rotateLeft(acc, acc & 0x1f) > acc) {
                    acc -= (h + bits) * 295 ^ mix - bits;
                } else {
                    acc ^= (h + rounds) * 323;
                }
            } while (--rounds > 0);
            // (acc + mix) & 3 gives 0 to 3, choosing one of four updates to h or acc.
            int branch = acc + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h = this.state ^ acc;
                        } else {
                            acc = mix * mix;
                        }
                    } else {
                        acc = Integer.reverseBytes(this.state) ^ mix;
                    }
                } else {
                    int base = this.state;
                    h += (mix + base) * 601 - (base ^ h);
                }
            } else {
                h ^= Integer.rotateRight(mix, h & 0x1f);
            }
            // The input bits enter twice here: as h's shift distance through bits & 0x1f, and as
            // an added term.
            acc = (acc ^ ((mix + h) * 305 ^ Integer.rotateLeft(h, acc & 0x1f))) + ((h << (bits & 0x1f)) + (bits + h));
            result[index] = values[index] * (((Integer.rotateLeft(h, 27) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Counts up to 32 strings under derived keys, in a LinkedHashMap that keeps first-seen order.
     * Each key is the trimmed string followed by a hex tag from a mixed word. A null entry
     * contributes an empty prefix and a hash of 0.
     */
    public Map<String, Integer> countTagged(String[] texts) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 355408444;
        int acc = bitCount ^ 0x152f1a3c;
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = texts[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int shift = mix & 0x1f;
            int x = acc + Integer.rotateRight(acc, shift);
            int y;
            // x + mix <= x is true when mix is zero or negative without wrapping, or when the
            // addition overflows. It chooses a squared-h term or a rotation-based one.
            if (x + mix <= x) {
                int sq = h + h * h;
                y = sq ^ x * sq;
            } else {
                y = x - mix - Integer.rotateLeft(mix, this.state & 0x1f);
            }
            // Both multiply and add bind tighter than ^, so this is (x + y) ^ (y * hash); the
            // string's hashCode enters only here and in h below.
            int t = x + y ^ y * hash;
            h = mix ^ hash;
            acc = t - (this.state ^ t);
            Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 3; round++) {
                h += this.state ^ h;
            }
            String raw = texts[index];
            // A 5-bit value gives one or two lowercase hex digits, "0" to "1f". The text is
            // trimmed first, so "ab " and "ab" share a prefix, and null gives an empty prefix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) ^ mix ^ acc) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            // Repeated keys add one to the stored count. The first occurrence stores 1 and keeps
            // the key's position in iteration order.
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Counts up to 64 characters, read from last to first, into seven buckets. Each character adds
     * a weight from 1 to 4 to the bucket picked by a mixed word, so the total lies between limit
     * and 4 * limit. Null or empty text gives seven zeros.
     */
    public int[] charBuckets7(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 355408335;
        int acc = bitCount ^ 0x152f19cf;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            // Parses as mix ^ (((acc | c) ^ (acc & 0xf)) + (mix ^ mix)), and mix ^ mix is zero.
            int x = mix ^ ((acc | c) ^ acc & 0xf) + (mix ^ mix);
            acc += h * h - (acc ^ c);
            int y;
            // h + x >= h fails when x is negative without overflow or when the addition wraps. In
            // that case y is zero and h is left unchanged below.
            if (h + x >= h) {
                x ^= (c | acc) ^ acc & 0x2bb;
                y = (acc + x) * 675;
            } else {
                y = x - x;
            }
            h ^= y;
            mix = x ^ (x ^ x);
            // The sign mask keeps the remainder in 0 to 6. The weight (acc & 3) + 1 comes from acc
            // as it stands after this character.
            counts[((Integer.rotateLeft(h, 1) ^ mix ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Puts each of up to 32 values, in input order, into one of three buckets and stores value ^
     * acc there. The LinkedHashMap lists buckets in order of first use, so key order varies with
     * the data. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInOrder(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h = 355408594;
        int acc = reverse ^ 0x152f1ad2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int item = values[index];
            mix -= (acc | acc) ^ acc & 0x256;
            int rounds = 3;
            // Three passes as rounds goes 3, 2, 1. In each pass acc is rebuilt from mix, the
            // element and the round count, since t ^ t is zero.
            do {
                int t = acc ^ mix + item;
                acc = t ^ (mix + rounds ^ (t ^ t));
            } while (--rounds > 0);
            int u = h + ((Integer.reverseBytes(this.state) ^ acc) - (mix - h));
            h = u ^ acc + item - (this.state + u) * 983;
            for (int round = 0; round < 4; round++) {
                int shifted = acc << (item & 0x1f);
                // highestOneBit(round) is 0, 1, 2, 2 over rounds 0 to 3. acc is shifted by the
                // element's low five bits each pass.
                acc = shifted + ((mix >> (mix & 0x1f)) + (Integer.highestOneBit(round) ^ shifted));
            }
            // The masked word modulo 3 gives 0, 1 or 2; for example 2147483647 % 3 = 1.
            int bucket = ((Integer.rotateLeft(h, 15) ^ mix ^ acc) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(item ^ acc);
        }
        return map;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 divided by |h| + 1, where h
     * accumulates across elements. The sign of each value is kept. Only the low 32 bits of each
     * input's bit pattern reach the mixing.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int mix = this.state;
        int h = 0x152f1a9f ^ Integer.bitCount(mix);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int x = mix << (bits & 0x1f) ^ (Integer.bitCount(mix) ^ mix);
            h += x & 0x2a3 ^ (x | mix);
            int rounds = 4;
            int base;
            int y;
            // All four passes compute y from the same h and state, so y ends as (h + state) * 919
            // with wrapping.
            do {
                base = this.state;
                y = (h + base) * 919;
            } while (--rounds > 0);
            int z = y - (((bits | mix) ^ mix & 0x9e) + (Integer.reverse(base) ^ mix));
            // Casting h to double before Math.abs avoids the int overflow at Integer.MIN_VALUE, so
            // the divisor is at least 1.
            result[index] = values[index] * (((Integer.rotateLeft(z, 6) + h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return result;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. Each key
     * becomes prefix + key + a hex tag from a mixed word, and each value is turned into text by
     * String.valueOf. A null map returns an empty map and a null prefix acts as empty.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h = 355409028;
        int acc = reverse ^ 0x152f1c84;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such entries still produce
            // a string key.
            String key = String.valueOf(entry.getKey());
            int x = h - ((h + acc) * 163 ^ (this.state ^ mix));
            int y = x ^ mix >> (x & 0x1f);
            int z = y + Integer.rotateLeft(acc, y & 0x1f);
            int rounds = 2;
            do {
                z ^= mix ^ mix;
                acc ^= (mix | z) ^ mix & 0x350;
            } while (--rounds > 0);
            int t = z * acc ^ mix >> (z & 0x1f);
            h = t + (((mix | t) ^ mix & 0x7e) + (this.state ^ acc));
            int passes = 3;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // Three passes as next goes 2, 1, 0. A signed comparison of rotated h against the
                // small count decides whether h or acc changes.
                if (Integer.rotateLeft(h, next & 0x1f) <= next) {
                    h = (h >>> (acc & 0x1f)) + (acc ^ mix);
                } else {
                    acc += Integer.rotateRight(h, this.state & 0x1f);
                }
                passes = next;
            }
            // toHexString prints the word as unsigned, so a negative word gives eight hex digits.
            // If two rewritten keys coincide, the later put replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 8) - acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with state. A sign test on h ^ seed chooses an initial fold, x, y, z and t are
     * derived from h, value and state, and three rounds update seed and t before the return.
     */
    public int mixIntLoop(int value) {
        int seed = this.state ^ value;
        int reverse = Integer.reverse(seed);
        int acc = reverse ^ 0x152f1bd7;
        int h = 355408855 - reverse;
        // (h ^ seed) <= 0 is true when h and seed have different signs, or when they are equal.
        if ((h ^ seed) <= 0) {
            int shift = seed & 0x1f;
            int rotated = Integer.rotateRight(h, shift);
            h -= Integer.rotateLeft(h, shift) ^ rotated;
        } else {
            acc -= (acc + acc) * 689;
        }
        int x = acc + ((h >>> (value & 0x1f)) - (seed ^ h));
        int base = this.state;
        // With wrapping, h - h * state equals h * (1 - state); for state 1 that is zero.
        int y = h - h * base;
        int z = x + ((y << (y & 0x1f)) + ((x | base) ^ x & 0x6b));
        int t = z - (base ^ z);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // The return sits inside the loop and fires after three update passes, once rounds
                // reaches 0.
                return Integer.rotateLeft(y, 14) + t ^ seed;
            }
            seed -= t ^ y ^ (y + y) * 305;
            t ^= (seed << (seed & 0x1f)) + (t + t) * 199;
            rounds = next;
        }
    }

    /**
     * Runs value through a newly created IntMixer, then mixes the mapped value with state. The
     * mapped value feeds seed, the branch and the final expression, so the result depends on both
     * the helper's output and state.
     */
    public int mixThroughHelper(int value) {
        int mapped = new IntMixer().mix(value);
        int seed = state ^ mapped;
        int reverse = Integer.reverse(seed);
        int h = 355408811;
        int acc = reverse ^ 0x152f1bab;
        int x;
        // Parses as ((acc | seed) ^ (acc & 0x69)) > acc. The first branch rotates acc by the
        // mapped value's low bits into h; the other derives x from state alone.
        if (((acc | seed) ^ acc & 0x69) > acc) {
            h = 355408811 - Integer.rotateRight(acc, mapped & 0x1f);
            x = acc + (h - mapped);
        } else {
            x = (state | 0x152f1bab) ^ 0x38b;
        }
        int y = seed - (h - state);
        int z = y ^ Integer.rotateLeft(y, x & 0x1f) + (h - x);
        // Shifts and rotates use z's and the mapped value's own low bits, and + binds tighter than
        // ^, so x + (x + mapped) is summed before the XOR.
        return z ^ Integer.rotateLeft(h, 5) - ((mapped | h) ^ h & 0x397 ^ z << (z & 0x1f) ^ x + (x + mapped));
    }

    /**
     * Counts up to 32 strings under derived keys in first-seen order, like countTagged but with a
     * different mixing path. The key is the trimmed text plus a hex tag of 0 to 31, and null
     * entries give an empty prefix.
     */
    public Map<String, Integer> countTaggedAlt(String[] texts) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 355409160;
        int acc = reverseBytes ^ 0x152f1d08;
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = texts[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            mix -= (h + hash) * 455 - (h + mix);
            // Rotating by 0 leaves h unchanged, so the following test compares h itself with 2.
            int rotated = Integer.rotateRight(h, 0);
            int rounds = 2;
            if (rotated >= 2) {
                mix ^= acc ^ h;
            } else {
                acc += mix << (this.state & 0x1f);
            }
            acc ^= (h >>> (hash & 0x1f)) + (mix << (mix & 0x1f));
            h = Integer.reverse(this.state) ^ mix;
            // Two passes. Each resets acc from h alone and then folds acc, h and the count into
            // mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (h | h) ^ h & 0x9a;
                mix ^= (mix ^ next) + (acc + h) * 27;
                rounds = next;
            }
            String raw = texts[index];
            // The tag uses h, mix and acc after this entry's updates. Trimming makes entries with
            // different surrounding whitespace share the text part of the key.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) ^ mix ^ acc) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Spreads up to 64 characters over sixteen buckets, adding a weight of 1 to 4 per character,
     * so the total lies between limit and 4 * limit. Null or empty text gives sixteen zeros.
     */
    public int[] charBuckets16(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h = 355408709;
        int acc = reverse ^ 0x152f1b45;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            int x = acc - (h + mix - (h + h));
            int rounds = 4;
            do {
                // Four passes with rounds 4 down to 1, which also sets the rotation distance. A
                // signed comparison of rotated x with x picks which term is added.
                x += Integer.rotateLeft(x, rounds & 0x1f) > x ? Integer.lowestOneBit(x) ^ h
                        : Integer.rotateRight(mix, mix & 0x1f) + Integer.rotateLeft(h, h & 0x1f);
            } while (--rounds > 0);
            mix += Integer.reverseBytes(h) ^ x ^ (Integer.lowestOneBit(h) ^ mix);
            acc = x ^ h - x + (Integer.lowestOneBit(this.state) ^ x);
            h = h - mix * h + (Integer.rotateRight(mix, mix & 0x1f) + (mix + acc) * 79);
            // The sign mask keeps the remainder in 0 to 15, and + binds tighter than ^, so the
            // word is (rotateLeft(h, 1) + acc) ^ mix.
            counts[((Integer.rotateLeft(h, 1) + acc ^ mix) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return counts;
    }
}
