/*
 * Deterministic bit-mixing transforms that turn ints, longs, doubles, strings, arrays and a 2D
 * grid into scrambled numbers, strings, buckets, counts and splits. Every method rebuilds its own
 * local registers from the seed field, fixed constants and sometimes its arguments. It then steps
 * those registers once per element with rotations, shifts, wrapping arithmetic and branches, so an
 * output can depend on all earlier elements of the same call. Arrays are capped at 32 elements,
 * strings at 64 characters and grids at 16 by 16, and null inputs behave like empty ones. No
 * method writes a field, so calls need no particular order; the euclidHash methods append a gcd
 * loop to the mixing, and the index searches report the last match or -1.
 */
package hashing20;

import app.hash.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scrambler {
    /**
     * Every method reads this public, non-final value, often several times per call, so
     * reassigning it changes all later results. Since no method shown writes it, calls with an
     * unchanged seed and the same arguments return the same output, apart from remix, which also
     * depends on HashMixer7.
     */
    public int seed = 915799;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer, and callers may reassign it later
     * because it is public.
     */
    public Scrambler() {
        salt = 659967872L;
    }

    /**
     * Returns a new array with one entry per input, up to 32. Each entry is the input times a
     * factor of 1 to 128, divided by |y| + 1. x, y and state carry from element to element, so
     * every factor depends on the bit patterns of all earlier inputs.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 659968283;
        int y = reverse ^ 0x2756511b;
        // Elements past index 31 are ignored, and the output length equals this capped count; a
        // null array gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Shifts bind tighter than xor, and multiplication tighter than both, so this is (x
            // >>> s) ^ (y * state), where s is the low five bits of the double's raw bit pattern;
            // 0.0 and -0.0 differ only in the sign bit and so share s.
            int bits = x >>> ((int) Double.doubleToLongBits(values[idx]) & 0x1f) ^ y * state;
            int mixed = y + ((seed | bits) ^ bits & 0x3bb);
            for (int rounds = 2; rounds > 0; rounds--) {
                bits ^= state ^ bits ^ Integer.rotateRight(bits, seed & 0x1f);
                mixed = mixed + mixed ^ Integer.rotateLeft(state, rounds & 0x1f);
            }
            Integer.rotateRight(state, state & 0x1f);
            x = mixed - seed;
            y = mixed - ((Integer.bitCount(state) ^ x) + x);
            state ^= x * state;
            // The mask keeps seven bits, so the factor runs from 1.0 to 128.0. Converting y to
            // double before Math.abs keeps Integer.MIN_VALUE positive, so the divisor is at least
            // 1. Example: masked bits 5 and y = 3 turn 2.0 into 2.0 * 6 / 4 = 3.0. NaN and
            // infinite inputs stay NaN or infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 22) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int through x, y and state, which persist across
     * elements, so an output depends on its position and on every earlier element.
     */
    public int[] remapInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 659968865;
        int y = reverseBytes ^ 0x27565361;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The element enters here through state - value, and again at the end as a shift
            // amount taken from its low five bits.
            int mixed = y + (seed + y + (state - value));
            int doubled = x + x;
            y = mixed ^ (x >>> (x & 0x1f) ^ doubled);
            for (int round = 1; round >= 0; round--) {
                // Neither doubled nor x changes inside this loop, so both rounds take the same
                // branch. The comparison sees wrapped values: for x = 0x40000000, doubled wraps to
                // Integer.MIN_VALUE and is the smaller one.
                if (doubled < x) {
                    state -= y + state;
                } else {
                    state += state ^ round ^ ((y | round) ^ y & 0x3d2);
                }
            }
            for (int round = 0; round < 3; round++) {
                // x is replaced by an arithmetic right shift of state, so the sign of state fills
                // the vacated high bits.
                x = state >> (seed & 0x1f);
            }
            x ^= y >>> (value & 0x1f);
            // Reads as (Integer.rotateLeft(x, 1) - y) ^ state, because subtraction binds tighter
            // than xor.
            out[idx] = Integer.rotateLeft(x, 1) - y ^ state;
        }
        return out;
    }

    /**
     * Advances a register chain seeded from seed ^ target once per position among the first 32.
     * found is set whenever the chain's output equals target, so a later match overwrites an
     * earlier one, and -1 means none matched.
     */
    public int locateIndex(int[] values, int target) {
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int x = 659968596;
        int y = reverseBytes ^ 0x27565254;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rotateRight = Integer.rotateRight(y, seed & 0x1f);
            y += x - rotateRight ^ x + x;
            for (int round = 0; round < 2; round++) {
                x ^= Integer.highestOneBit(y) ^ y;
                // y ^ y is 0, and subtraction binds tighter than xor, so each round adds x - round
                // to rotateRight.
                rotateRight += y ^ y ^ x - round;
            }
            x ^= rotateRight >>> (rotateRight & 0x1f);
            for (int rounds = 2; rounds > 0; rounds--) {
                // (x | x) is x, and & binds tighter than ^, so the xored term is x ^ (x & 0x2d3),
                // which is x with the bits of 0x2d3 cleared.
                rotateRight ^= (x | x) ^ x & 0x2d3;
                y += Integer.rotateRight(x, seed & 0x1f) - (x + rounds);
            }
            if ((rotateRight ^ Integer.rotateLeft(x, 28) ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces one character for each input position, up to 64, from registers that start at seed
     * and evolve on every step; a null string is treated as empty and gives an empty result.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 659968510;
        int y = reverse ^ 0x275651fe;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            s.charAt(idx);
            int mixed = y - (state * x - state * y);
            x -= Integer.highestOneBit(seed) ^ x;
            state = state * state + (Integer.reverse(state) ^ x);
            for (int round = 0; round < 2; round++) {
                mixed = seed + state;
            }
            for (int round = 1; round >= 0; round--) {
                // Integer.highestOneBit(state) ^ state is state with its highest set bit cleared,
                // so 0b1011 becomes 0b0011; that value is compared with mixed.
                if ((Integer.highestOneBit(state) ^ state) != mixed) {
                    mixed -= seed * state ^ mixed * state;
                } else {
                    state ^= state - round ^ x - seed;
                }
            }
            y = mixed ^ mixed - seed;
            // Six masked bits plus 32 put every character in the range ' ' to '_'; for example,
            // low bits 33 give 'A'.
            builder.append((char) (((Integer.rotateLeft(x, 27) ^ state ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Like the other searches, this keeps the last index whose derived value equals target. Here
     * each element's value feeds both the register updates and the final comparison. It returns -1
     * for no match or for a null or empty array.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        Integer.reverse(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int y = 659968495;
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int diff = y - x;
            for (int rounds = 2; rounds > 0; rounds--) {
                // Addition binds tighter than xor, so this subtracts rotateRight(diff, s) ^ (y +
                // value).
                x -= Integer.rotateRight(diff, seed & 0x1f) ^ y + value;
                y -= Integer.rotateLeft(x, seed & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                x -= y ^ x;
                diff ^= diff - seed;
            }
            // diff - diff is 0, so this step subtracts (diff + value) * 807, using wrapping
            // multiplication.
            x += diff - diff - (diff + value) * 807;
            // Grouped, the test is x ^ (rotateLeft(y, 7) - (diff ^ (y + diff + (diff - value))))
            // == target.
            if ((x ^ Integer.rotateLeft(y, 7) - (diff ^ y + diff + (diff - value))) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * value first passes through a fresh HashMixer7 and is xored with seed; two rounds and a final
     * fold then combine it with fixed constants.
     */
    public int remix(int value) {
        int x = new HashMixer7().mix(value) ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 659968650;
        int z = bitCount ^ 0x2756528a;
        for (int round = 1; round >= 0; round--) {
            int state = seed;
            // z and state do not change in this loop, so both rounds take the same branch. The one
            // exception is a wrapped product of exactly 0, which is below 1 in the first round but
            // not below 0 in the second.
            if ((z + state) * 251 < round) {
                y += (x << (state & 0x1f)) + (state + x) * 729;
            } else {
                x += (state | x) ^ x & 0x2a3;
            }
        }
        if (y * z != 3) {
            // x += x + x triples x modulo 2^32.
            x += x + x;
        } else {
            z += Integer.rotateRight(z, seed & 0x1f);
        }
        int folded = y - ((x + x) * 465 ^ (Integer.reverseBytes(seed) ^ y));
        // Grouped, the result is ((x - ((folded ^ z) - (folded - z))) ^ rotateLeft(z - seed, 22))
        // ^ z.
        return x - ((folded ^ z) - (folded - z)) ^ Integer.rotateLeft(z - seed, 22) ^ z;
    }

    /**
     * Sorts the first 32 values into buckets keyed 0 to 9. LinkedHashMap keeps keys in the order
     * their first member arrived, and each list keeps input order. What is stored is value ^ y,
     * using that step's y, not the value itself. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 659968008;
        int y = bitCount ^ 0x27565008;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = state + (state + x ^ Integer.rotateRight(x, value & 0x1f));
            state = mixed ^ Integer.rotateLeft(x, mixed & 0x1f) + (Integer.lowestOneBit(mixed) ^ y);
            // Signed comparison of the rotated state against y. On the first arm y is multiplied
            // by the element, so a zero element sets y to 0 for the next step.
            if (Integer.rotateRight(state, y & 0x1f) <= y) {
                y *= value;
            } else {
                state += state;
            }
            if ((x ^ state) == y) {
                y ^= y + x ^ y * state;
                state += x * state + (Integer.bitCount(value) ^ y);
            } else {
                x += (state | value) ^ state & 0x276 ^ y + y;
            }
            x ^= x ^ x;
            // Clearing the sign bit before % keeps the key non-negative; for example, -7 becomes
            // 2147483641, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(x, 5) ^ state ^ y) & 0x7fffffff) % 10;
            // A list is created only the first time a bucket appears, so later values with the
            // same key append to it.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return map;
    }

    /**
     * Counts derived tags. Each string, trimmed and with null read as "", gets a one- or two-digit
     * hex suffix from the registers, and the map counts each resulting key in first-seen order.
     * Because the suffix length varies, different inputs can share a key: "a1" with suffix "0" and
     * "a" with suffix "10" both give "a10".
     */
    public Map<String, Integer> tagCounts(String[] strings) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 659967990;
        int y = reverse ^ 0x27564ff6;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = strings[idx];
            // Only branch 0 uses this hash, so on the other branches this step's register updates
            // don't depend on the string's contents.
            int hash = s == null ? 0 : s.hashCode();
            int branch = Integer.rotateRight(x, state & 0x1f) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y = (y + y) * 775 + ((x | state) ^ x & 0x35c);
                    } else {
                        x -= x - state + state * state;
                    }
                } else {
                    y -= x - seed;
                }
            } else {
                state -= Integer.rotateRight(state, hash & 0x1f);
            }
            int mixed = Integer.rotateLeft(y, state & 0x1f) + Integer.rotateLeft(x, y & 0x1f);
            Integer.bitCount(x);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds sets y to 2y - mixed, wrapping on overflow.
                y += y - mixed;
            }
            int folded = mixed - (Integer.reverse(x) ^ mixed ^ ((y | y) ^ y & 0x38));
            state = folded - (folded + folded);
            String original = strings[idx];
            // The suffix comes from five bits, so Integer.toHexString yields lowercase "0" to
            // "1f"; for example, 26 gives "1a".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(x, 19) ^ state ^ y) & 0x1f);
            Integer previous = map.get(key);
            // A key seen before gets its previous count plus one; a new key keeps the starting
            // count of 1.
            if (previous != null) {
                occurrences = 1 + previous;
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Searches the first 32 elements for the last position whose derived value equals target,
     * feeding each element into the registers; it returns -1 if none matches.
     */
    public int lookupIndex(int[] values, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 659968132;
        int z = reverseBytes ^ 0x27565084;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            x += ((x | y) ^ x & 0x1b2) + (y ^ z);
            int first = y - ((y + x) * 683 + (y + y) * 219);
            int second = first + ((x ^ z) - (first + value));
            // With wrapping arithmetic, x - second != second means x differs from 2 * second
            // modulo 2^32.
            if (x - second != second) {
                y = (Integer.highestOneBit(value) ^ second) + (second - x);
                // z is shifted by its own low five bits; when those bits are 0 the shift is 0, and
                // z becomes z - z = 0.
                z -= z >> (z & 0x1f);
            } else {
                y = second + Integer.rotateLeft(second, second & 0x1f);
            }
            // Grouped as (rotateLeft(y, 16) - z) ^ x == target; found is overwritten, so the last
            // match wins.
            if ((Integer.rotateLeft(y, 16) - z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scrambles one int, starting from seed ^ value, through four conditional rounds, one branch
     * and a shift-based fold; nothing outlives the call.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int y = reverse ^ 0x27565338;
        for (int round = 0; round < 4; round++) {
            // The conditional has the lowest precedence, so it tests (x + round) * 947 >=
            // 659968824 with wrapping multiplication. It then xors x with either 659968824 - value
            // or reverse minus the masked term.
            x ^= (x + round) * 947 >= 659968824 ? 659968824 - value : reverse - ((seed | x) ^ x & 0xf6);
        }
        int z;
        // The product wraps, so the branch follows its low 32 bits rather than the true product.
        if (659968824 * y > value) {
            y ^= Integer.rotateRight(x, value & 0x1f) - (value + y) * 193;
            z = 659968824 - (659968824 + x) * 983;
        } else {
            z = 0x27565338 ^ 659968824 - value;
        }
        // Unsigned shift of z by y's low five bits; a shift of 0 leaves z whole.
        int sum = x + (z >>> (y & 0x1f));
        int shifted = z >>> (seed & 0x1f);
        int shift = sum & 0x1f;
        int mixed = shifted - (y >> shift) ^ y;
        // Grouped as (sum - (mixed >> shift)) ^ (rotateLeft(z, 24) - mixed).
        return sum - (mixed >> shift) ^ Integer.rotateLeft(z, 24) - mixed;
    }

    /**
     * Hashes up to 64 characters together with key. x starts from key ^ seed, and every character
     * updates x, y and z, entering through the branch choice and the fold. A null or empty string
     * returns a value built from key and seed alone.
     */
    public int hashString(String s, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 659968337;
        int z = bitCount ^ 0x27565151;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            // This loop runs exactly once, with round equal to 0.
            for (int round = 0; round >= 0; round--) {
                // The masked value is compared with 0, so zero and negative values take the second
                // update.
                if (((y | z) ^ y & 0x1fa) > round) {
                    y = (y >>> (seed & 0x1f)) - (y >> (z & 0x1f));
                } else {
                    y = (y + x) * 825 + (Integer.reverse(round) ^ x);
                }
            }
            // Shift binds tighter than &, so this is (y >> (ch & 0x1f)) & 3; the character picks
            // which two bits of y select the path, for example 'A' (65) shifts by 1.
            int branch = y >> (ch & 0x1f) & 3;
            int mixed;
            if (branch != 0) {
                // Branches 2 and 3 share seed + z; only branch 1 uses the highestOneBit
                // expression.
                mixed = z + (branch != 1 ? seed + z : (Integer.highestOneBit(seed) ^ y) - seed * y);
            } else {
                mixed = z - (y + y - (z ^ x));
            }
            int folded = mixed - ((ch ^ mixed) + (mixed - x));
            z = folded + ((Integer.reverseBytes(folded) ^ y) - (Integer.reverseBytes(folded) ^ folded));
            x ^= (seed | y) ^ y & 0x26f;
        }
        // Grouped as (rotateLeft(y, 24) - z) ^ x.
        return Integer.rotateLeft(y, 24) - z ^ x;
    }

    /**
     * Returns one running total per input element, up to 32. out[i] is the accumulator after
     * element i's packed value is subtracted, so neighbouring entries differ by exactly one packed
     * value.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 659968424;
        int y = bitCount ^ 0x275651a8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int mixed = y ^ Integer.rotateLeft(x, values[idx] & 0x1f);
            state = state + (state + y) + (Integer.reverseBytes(seed) ^ mixed);
            for (int round = 0; round < 4; round++) {
                state -= x ^ mixed ^ (mixed + x) * 577;
            }
            y = mixed + (x << (mixed & 0x1f));
            x ^= (y + x) * 227;
            // << binds tighter than &, and & tighter than ^, so the subtrahend is (high << 32) ^
            // (x & 0xffffffffL). The high word comes from the expression, and the low word is x
            // without sign extension: x = -1 gives low word 0xffffffff. The long subtraction wraps
            // on overflow.
            acc -= (long) (Integer.rotateLeft(x, 13) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * The arguments meet only in first ^ second ^ seed, so swapping them gives the same result,
     * and any pairs with equal xor collide, such as (1, 2) and (0, 3).
     */
    public int combine(int first, int second) {
        int x = first ^ second ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 659968640;
        int z = bitCount ^ 0x27565280;
        // This recomputes the same bit count, so branch equals z & 3 at this point.
        int branch = (Integer.bitCount(x) ^ 0x27565280) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        int state = seed;
                        x = x << (state & 0x1f) ^ state * 659968640;
                    } else {
                        z = -2003419136;
                    }
                } else {
                    z ^= Integer.rotateRight(x, seed & 0x1f) ^ seed + z;
                }
            } else {
                z = z * z + (Integer.highestOneBit(seed) ^ x);
            }
        } else {
            y = 659968640 + (Integer.rotateLeft(z, x & 0x1f) ^ z * 659968640);
        }
        int shift = x & 0x1f;
        int mixed = y - (y * y - Integer.rotateLeft(y, shift));
        int folded = mixed + (Integer.rotateRight(x, mixed & 0x1f) ^ ((mixed | mixed) ^ mixed & 0x368));
        int rotateLeft = Integer.rotateLeft(z, z & 0x1f);
        // zero is always 0, so sum is z + rotateLeft(z, z & 0x1f).
        int zero = folded - folded;
        int sum = z + (rotateLeft + zero);
        int acc = sum >> shift;
        int product = folded + (zero ^ folded * acc);
        for (int round = 3; round >= 0; round--) {
            // sum - sum is always 0, so each of the four rounds xors acc with sum shifted left by
            // acc's low five bits.
            if (sum - sum != 31) {
                acc ^= sum << (acc & 0x1f);
            } else {
                acc += (seed ^ acc) - product * acc;
            }
        }
        // Grouped as acc ^ (rotateLeft(product, 21) + sum).
        return acc ^ Integer.rotateLeft(product, 21) + sum;
    }

    /**
     * Searches the first 32 elements for the last position whose derived value equals target,
     * returning -1 when none does.
     */
    public int searchIndex(int[] values, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 659968758;
        int z = reverseBytes ^ 0x275652f6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int diff = z - (seed ^ z);
            // x is seeded from seed ^ target and never reassigned in the loop, so every element
            // takes the same arm; element values enter the mix only through the x <= 0 arm.
            int mixed = y ^ (x <= 0 ? value * x ^ x * diff : x & 0x306 ^ x);
            int rotated = diff + Integer.rotateRight(diff, diff & 0x1f);
            int state = seed;
            int sum = mixed + rotated * state;
            // z and y are rebuilt from this step's sum, which carries it into the next element's
            // diff and mixed.
            z = x * state + (sum >> (sum & 0x1f));
            y = sum + (Integer.reverse(state) ^ z);
            if ((Integer.rotateLeft(y, 13) - z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 ints to a new int. x absorbs every element by subtraction, and
     * state accumulates a rotation-plus-square term, so later outputs depend on all earlier
     * elements.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int x = 0x2756508d ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int current = seed;
            int mixed = Integer.rotateLeft(state, current & 0x1f) ^ (x ^ current);
            x -= value;
            state += Integer.rotateLeft(mixed, value & 0x1f) ^ mixed * mixed;
            for (int round = 2; round >= 0; round--) {
                // Signed comparison of mixed rotated by seed's low five bits against mixed itself;
                // when those bits are 0 the two are equal, and x is updated instead.
                if (Integer.rotateLeft(mixed, seed & 0x1f) < mixed) {
                    mixed ^= (mixed << (seed & 0x1f)) - (x + mixed);
                } else {
                    x += (x | round) ^ x & 0x274;
                }
            }
            // Grouped as (rotateLeft(mixed, 20) + x) ^ state.
            out[idx] = Integer.rotateLeft(mixed, 20) + x ^ state;
        }
        return out;
    }

    /**
     * Combines a mixing prelude over first ^ second ^ seed with the gcd of two offset operands,
     * then xors the gcd with a mixed int.
     */
    public long euclidHash(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x275651fb;
        int z = 659968507 - (x ^ y) - (y >> (seed & 0x1f)) + (Integer.reverse(y) ^ x ^ x >>> (first & 0x1f));
        int rotateRight = Integer.rotateRight(z, x & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. Adding a low
        // byte plus 1 makes both operands at least 1, so the remainder below never divides by
        // zero.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm: ends with the greatest common divisor in previous
        while (true) {
            // Example: left 12 and right 18 pass through (18, 12), (12, 6) and (6, 0), so previous
            // holds 6 when left reaches 0.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mask is sign-extended to long before the xor, so a negative mask also
                // flips all upper 32 bits of the gcd.
                return previous ^ (x ^ Integer.rotateLeft(z, 15) ^ rotateRight);
            }
            right = previous % left;
        }
    }

    /**
     * Runs four conditional rounds and one branch, then uses sum and product as the offsets of the
     * gcd operands.
     */
    public long euclidHashRounds(int first, int second) {
        int x = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 659968275;
        int z = reverseBytes ^ 0x27565113;
        for (int round = 0; round < 4; round++) {
            if (x - y <= z) {
                z += Integer.rotateRight(y, x & 0x1f);
            } else {
                y += seed + x ^ Integer.rotateRight(x, x & 0x1f);
            }
        }
        // z ^ (highestOneBit(x) ^ z) cancels z, so folded is just the highest set bit of x: 0 when
        // x is 0, and Integer.MIN_VALUE when x is negative.
        int folded = z ^ (Integer.highestOneBit(x) ^ z);
        int state = seed;
        int product = x * state;
        // Addition binds tighter than xor, so this is x ^ (x + state).
        int sum = x ^ x + state;
        if ((Integer.bitCount(state) ^ folded) != sum) {
            product = folded - sum - (product + folded);
            folded -= Integer.reverse(folded) ^ product ^ product << (sum & 0x1f);
        } else {
            sum = (sum + product) * 977;
        }
        // Built as in euclidHash: both operands are at least 1, so the loop ends with their gcd in
        // previous.
        long left = Math.abs((long) first) + (sum & 0xff) + 1L;
        long right = Math.abs((long) second) + (product & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (sum ^ Integer.rotateLeft(product, 18) - folded);
            }
            right = previous % left;
        }
    }

    /**
     * Emits one character in ' ' to '_' per input character, walking from index length - 1 down to
     * 0. Because length is capped at 64 first, a longer string contributes its first 64 characters
     * in reverse, not its last 64.
     */
    public String scrambleReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 659968539;
        int y = reverseBytes ^ 0x2756521b;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            // The low two bits of bitCount(ch) ^ x pick one of four register updates.
            int branch = (Integer.bitCount(ch) ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int step;
                    if (branch != 2) {
                        if (branch != 3) {
                            state = state - state ^ (y ^ y);
                        } else {
                            step = (Integer.lowestOneBit(x) ^ state) + (state + x);
                            x += step;
                        }
                    } else {
                        step = Integer.highestOneBit(x) ^ y;
                        x += step;
                    }
                } else {
                    y = (x + y) * 253 - Integer.rotateRight(state, y & 0x1f);
                }
            } else {
                state = y - state + (x - ch);
            }
            // This loop body runs once.
            for (int round = 0; round < 1; round++) {
                y ^= Integer.highestOneBit(seed) ^ state ^ state + y;
                x ^= Integer.highestOneBit(y) ^ y;
            }
            int mixed = Integer.reverseBytes(state) ^ x ^ ch * y;
            x ^= seed * x;
            int folded = (mixed + x) * 19 - (y - y);
            state = folded + ((folded | y) ^ folded & 0x175);
            builder.append((char) (((Integer.rotateLeft(x, 12) ^ state ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one byte per input byte, up to 32. x starts from key ^ seed, and y carries from byte
     * to byte, so each output depends on the earlier bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 659968524;
        int z = bitCount ^ 0x2756520c;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            Integer.rotateLeft(x, seed & 0x1f);
            // b is sign-extended to int, but & 0x1f keeps only its low five bits, so a negative
            // byte shifts by the same amount as its unsigned value.
            int shifted = y << (b & 0x1f);
            for (int round = 0; round < 4; round++) {
                if (((shifted | y) ^ shifted & 0x11c) >= round) {
                    y += y + z;
                } else {
                    y ^= z - z + (shifted >>> (shifted & 0x1f));
                }
            }
            x = shifted + ((Integer.lowestOneBit(z) ^ z) - z * z);
            // Here sign extension matters: a negative byte such as -1 makes b | y equal to -1,
            // because every high bit is set.
            y = (y & 0x355 ^ (b | y)) + (seed + y);
            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(y, 20) ^ x ^ z);
        }
        return out;
    }

    /**
     * Mixes first ^ second ^ seed through one branch and four rounds, then offsets the gcd
     * operands by sum and folded.
     */
    public long euclidHashShifted(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverse(x) ^ 0x27565272;
        int z = 659968626 - (x >> (x & 0x1f));
        int w;
        if (((y | z) ^ y & 0x371) >= 1) {
            w = z - (x + y) * 513;
            y ^= seed * y;
        } else {
            w = x - y;
        }
        for (int round = 0; round < 4; round++) {
            // y is fixed during these rounds. Rotating by y's low five bits leaves x unchanged
            // when those bits are 0, or when x is 0 or -1, and that case takes the w update.
            if (Integer.rotateLeft(x, y & 0x1f) != x) {
                x ^= x - seed;
            } else {
                w ^= x << (x & 0x1f) ^ w >> (seed & 0x1f);
            }
        }
        int sum = x + (w + y);
        // An unsigned shift of w by its own low five bits, xored back into w.
        int folded = w ^ w >>> (w & 0x1f);
        int state = seed;
        int mixed = y + (sum + state - state * sum);
        long left = Math.abs((long) first) + (sum & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (sum ^ Integer.rotateLeft(folded, 4) - mixed);
            }
            right = previous % left;
        }
    }

    /**
     * Returns running accumulators for up to 32 elements; each step subtracts a packed long whose
     * low word is x and whose high word mixes x, y and state.
     */
    public long[] accumulateDifferences(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 659968621;
        int y = reverseBytes ^ 0x2756526d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int rounds = 3; rounds > 0; rounds--) {
                int step = x - ((seed + x) * 73 ^ (y + state) * 17);
                x = step - ((state | step) ^ state & 0x18b ^ y - rounds);
            }
            int mixed = (Integer.highestOneBit(x) ^ y) - (x & 0xca ^ (x | value));
            // x is rebuilt as mixed shifted left by the element's low five bits, so an element
            // with low bits 31 leaves at most one bit of mixed.
            x = mixed << (value & 0x1f);
            state = mixed + (y - seed);
            // Packed and subtracted as in accumulateLongs: high word from the expression, low word
            // from x taken unsigned.
            acc -= (long) (Integer.rotateLeft(x, 18) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long whose low word is x. Because the count is capped first,
     * an array longer than 32 contributes its first 32 elements from last to first. A null or
     * empty array returns the packing of the initial registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 659968837;
        int y = reverseBytes ^ 0x27565345;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // value ^ (value >>> 32) cast to int keeps the low 32 bits, which equal the xor of the
            // long's high and low words.
            int folded = (int) (value ^ value >>> 32);
            x += (state + x) * 249 + (state - seed);
            int mixed = state ^ (state + x) * 31;
            int shift = mixed & 0x1f;
            int branch = Integer.rotateRight(y, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed -= (x | folded) ^ x & 0x18d;
                    } else {
                        y -= y << shift ^ y << (folded & 0x1f);
                    }
                } else {
                    x = Integer.reverse(y) ^ mixed;
                }
            } else {
                x = ((seed | x) ^ x & 0x36e) - (x + mixed) * 797;
            }
            state = mixed ^ seed * x;
            // The subtraction wraps, so this is not simply state > 0: with x = Integer.MIN_VALUE
            // and state = 1, x - state wraps to Integer.MAX_VALUE, and the else arm runs.
            if (x - state < x) {
                int step = x ^ ((x | state) ^ x & 0x1d6);
                x = step + (state << (step & 0x1f) ^ y * y);
            } else {
                state = folded + y + (y + y) * 377;
            }
        }
        // Packs rotateLeft(x, 9) ^ state ^ y as the high word and x, zero-extended, as the low
        // word.
        return (long) (Integer.rotateLeft(x, 9) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    public long euclidHashCountdown(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x275650cc;
        int z = 659968204 - (0x275650cc ^ x);
        int w = x - (z + first);
        for (int rounds = 4; rounds > 0; rounds--) {
            // Signed test on the wrapped z - rounds; on the second arm z is rebuilt from w shifted
            // left by rounds, which runs from 4 down to 1.
            if (z - rounds >= 16) {
                y ^= (z | first) ^ z & 0xce;
            } else {
                z = w << (rounds & 0x1f);
            }
        }
        int sum = z + (y + z);
        int mixed = y ^ (Integer.bitCount(sum) ^ y ^ (sum ^ w));
        // w - w is 0, so when w > sum, folded equals mixed.
        int folded = w <= sum ? mixed - (w >>> (seed & 0x1f)) : mixed + (w - w);
        // The offsets come from w and sum, and the added 1 keeps both gcd operands at least 1, as
        // in the other gcd methods.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (sum & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (w ^ Integer.rotateLeft(sum, 12) ^ folded);
            }
            right = previous % left;
        }
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count yields an empty list and any
     * count over 64 yields 64; count also enters the starting register through seed ^ count.
     */
    public List<Long> listLongs(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 659968394;
        int z = bitCount ^ 0x2756518a;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int state = seed;
            int mixed = y ^ ((y | state) ^ y & 0x381) - (x << (state & 0x1f));
            int rotated = mixed - Integer.rotateRight(z, mixed & 0x1f);
            int product = z * rotated;
            // product ^ product is 0, so folded equals rotated.
            int folded = rotated - (product ^ product);
            x += Integer.reverse(seed) ^ folded;
            y = folded - ((product | product) ^ product & 0x7a ^ Integer.rotateLeft(product, product & 0x1f));
            z = product - (Integer.reverse(x) ^ x ^ (product + y) * 797);
            // High word from rotateLeft(y, 16) ^ x ^ z; low word from y, zero-extended.
            list.add((long) (Integer.rotateLeft(y, 16) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /**
     * Splits the first 64 characters, read in reverse, into pieces. Every character joins the
     * current piece, and a piece closes after any character whose derived bit 1 is zero. Joining
     * the pieces in order gives the reversed prefix, and no piece is empty; a null or empty string
     * gives an empty list.
     */
    public List<String> splitMixed(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 659968518;
        int y = bitCount ^ 0x27565206;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int mixed = x + (Integer.rotateRight(state, seed & 0x1f) + ((x | y) ^ x & 0x279));
            int acc = state - (Integer.reverseBytes(y) ^ mixed);
            for (int round = 0; round < 4; round++) {
                y = Integer.rotateLeft(mixed, ch & 0x1f);
                acc += Integer.rotateRight(acc, acc & 0x1f);
            }
            int current = seed;
            int folded;
            // Signed comparison of mixed, shifted by seed's low five bits, against the character
            // code.
            if (mixed << (current & 0x1f) < ch) {
                folded = acc + Integer.rotateLeft(mixed, current & 0x1f);
                mixed -= ((folded | y) ^ folded & 0x3bd) - (mixed >> (seed & 0x1f));
            } else {
                folded = acc + (mixed ^ acc);
            }
            state = folded ^ (Integer.rotateRight(mixed, ch & 0x1f) ^ y << (folded & 0x1f));
            int shifted = mixed << (mixed & 0x1f) ^ state - mixed;
            x = shifted + ((shifted ^ ch) + ((seed | y) ^ y & 0x3bf));
            builder.append(ch);
            if (((Integer.rotateLeft(x, 9) - y ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not end on a split, so none are lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public int scrambleInt(int value) {
        int x = seed ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 659968663;
        int z = reverseBytes ^ 0x27565297;
        // Two low bits of z ^ value pick one of the register updates.
        int branch = (z ^ value) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        x = x * z - 1709632239;
                    } else {
                        z -= 78;
                    }
                } else {
                    y = 659968663 + Integer.rotateRight(659968663, x & 0x1f);
                }
            } else {
                y = 659968663 + (x + x - (Integer.bitCount(value) ^ x));
            }
        } else {
            x += (z + 659968663) * 127 + (value ^ x);
        }
        int state = seed;
        int sum = y + x * state;
        Integer.bitCount(state);
        for (int round = 0; round < 3; round++) {
            // seed and z do not change in this loop, so the three rounds together subtract (seed +
            // z) * 293 three times, wrapping.
            x -= (seed + z) * 293;
        }
        int folded = seed ^ x;
        // Grouped as x ^ (rotateLeft(sum, 29) + folded).
        return x ^ Integer.rotateLeft(sum, 29) + folded;
    }

    public long euclidHashBranched(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverse(x) ^ 0x27565312;
        int z = y + (((x | first) ^ x & 0x202) + x * y);
        // Addition binds tighter than xor, so w is x ^ (seed + 659968786).
        int w = x ^ seed + 659968786;
        int shift = first & 0x1f;
        int mixed = z + ((z >> shift) + (w ^ 0x27565312));
        int combined = mixed | w;
        int step = 659968786 - (mixed & 0xd ^ combined ^ (0x27565312 ^ mixed));
        int folded = step + (((w | w) ^ w & 0x1a8) - (step + w));
        // The rotation amount is first's low five bits, the same shift used when building mixed.
        int branch = Integer.rotateLeft(mixed, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mixed += (folded ^ folded) + (combined ^ mixed & 0x370);
                    } else {
                        folded ^= seed ^ mixed;
                    }
                } else {
                    w += Integer.rotateRight(mixed, folded & 0x1f) - (combined ^ mixed & 0x236);
                }
            } else {
                folded += w ^ mixed ^ (Integer.bitCount(folded) ^ mixed);
            }
        } else {
            mixed ^= folded >>> (seed & 0x1f) ^ w - folded;
        }
        for (int rounds = 2; rounds > 0; rounds--) {
            // Signed comparison of mixed, shifted by its own low five bits, against w; mixed
            // changes between rounds, so the two rounds may take different arms.
            if (mixed << (mixed & 0x1f) >= w) {
                mixed -= folded;
            } else {
                mixed ^= (mixed | w) ^ mixed & 0x288;
            }
        }
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (w ^ Integer.rotateLeft(folded, 17) + mixed);
            }
            right = previous % left;
        }
    }

    /**
     * Returns 11 counters built from the first 64 characters, read in reverse; a null or empty
     * string yields eleven zeros.
     */
    public int[] hashStringToInts(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 659967985;
        int y = reverse ^ 0x27564ff1;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int mixed = state ^ ((x | x) ^ x & 0x2fe ^ state >> (x & 0x1f));
            int folded;
            // mixed ^ mixed is 0, and y never changes in this method, so either every character
            // takes the first arm (y negative) or none does.
            if ((mixed ^ mixed) > y) {
                folded = mixed + x * ch;
                x ^= (folded | ch) ^ folded & 0x18e;
            } else {
                folded = mixed ^ (x ^ ch);
            }
            state = folded - (x >> (folded & 0x1f));
            x = Integer.rotateLeft((y ^ ch) + ((Integer.bitCount(x) ^ y) + ch) * 151, seed & 0x1f);
            // Clearing the sign bit before % 11 keeps the index in 0 to 10. Since y is fixed,
            // every character adds the same (y & 3) + 1, so the counters sum to length times that
            // amount.
            counts[((Integer.rotateLeft(x, 12) + y ^ state) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return counts;
    }

    public long euclidHashSpread(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x27565134;
        int z = 0x27565134 ^ (Integer.highestOneBit(first) ^ y);
        for (int rounds = 4; rounds > 0; rounds--) {
            // Signed test on the wrapped y + x.
            if (y + x >= 6) {
                x += z ^ first;
            } else {
                y -= Integer.rotateLeft(z, z & 0x1f);
            }
        }
        int mixed = (x + z) * 201 ^ Integer.rotateRight(y, y & 0x1f);
        // (z | z) is z, and & binds tighter than ^, so the subtracted term is z with the bits of
        // 0x14d cleared.
        int folded = mixed + z - (z & 0x14d ^ (z | z));
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 25) ^ y);
            }
            right = previous % left;
        }
    }

    /**
     * As in scaleDoubles, each output is the input times a factor of 1 to 128 over |y| + 1. Here
     * the element's bits enter only the fold that picks its own factor, not the registers carried
     * forward, so earlier elements don't affect later factors.
     */
    public double[] weightDoubles(double[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 659968299;
        int y = reverseBytes ^ 0x2756512b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Casting the long bit pattern to int keeps its low 32 bits; for 1.0 and 2.0 these
            // bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int doubled = (x + x) * 633;
            if ((Integer.reverse(y) ^ x) > y) {
                int state = seed;
                x = (x ^ x + state - (x ^ state)) - state * y;
            } else {
                y -= x - doubled;
            }
            int mixed = doubled - (bits + y) * 15;
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 15) + y ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints starting from second ^ first ^ seed; first is used again on its own, so the
     * result is not symmetric in the arguments.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x275651c1;
        // Subtraction binds tighter than xor, and y - y is 0, so z starts as x ^ (y - first).
        int z = x ^ y - y + (y - first);
        int w = 659968449 - (Integer.lowestOneBit(first) ^ 0x275651c1 ^ (z ^ y));
        // Three rounds feed z and y into each other while w stays fixed.
        for (int round = 0; round < 3; round++) {
            z -= w - y;
            y = ((y | w) ^ w & 0x210) - (seed + z);
        }
        int folded = Integer.reverseBytes(first) ^ z;
        int mixed = w + (z * w - (Integer.bitCount(seed) ^ w));
        return folded ^ (z + Integer.rotateLeft(z, folded & 0x1f) ^ Integer.rotateLeft(mixed, 22));
    }

    /**
     * Emits one character in ' ' to '_' for each of the first 64 characters, read in reverse. The
     * character enters only on branch arms 1 to 3, through the x or y update.
     */
    public String hashText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 659968501;
        int y = reverse ^ 0x275651f5;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            state = seed + y + (state ^ Integer.highestOneBit(y));
            int shift = y & 0x1f;
            Integer.rotateRight(y, shift);
            for (int round = 0; round < 4; round++) {
                state = (x << shift) - Integer.rotateLeft(x, x & 0x1f);
            }
            // Arms 2 and 3 share the y update.
            int branch = Integer.rotateRight(state, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y += (y + x) * 585 - (Integer.highestOneBit(ch) ^ state);
                } else {
                    x = (x >> (ch & 0x1f)) + (x ^ y);
                }
            } else {
                state = (state ^ x) - ((seed | x) ^ x & 0x208) ^ state;
            }
            int current = seed;
            y -= state + current;
            x ^= current * state - (state << (x & 0x1f));
            builder.append((char) (((Integer.rotateLeft(x, 16) - y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public long euclidHashSelect(int first, int second) {
        int x = first ^ second ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 659967949;
        int z = bitCount ^ 0x27564fcd;
        int state = seed;
        // This branch depends only on seed, so every call with the same seed takes the same arm,
        // whatever the arguments.
        int branch = 659967949 * state & 3;
        int step;
        if (branch != 0) {
            if (branch == 1) {
                z -= (state | x) ^ x & 0x342;
            } else if (branch != 2) {
                if (branch != 3) {
                    z ^= z << (first & 0x1f) ^ 659967949 - z;
                } else {
                    y = 659967949 - Integer.rotateLeft(z, z & 0x1f);
                }
            } else {
                // z - z is 0, so this arm leaves x unchanged.
                step = z - z;
                x += step;
            }
        } else {
            // x ^ x is 0, so step is z rotated right by first's low five bits.
            step = Integer.rotateRight(z, first & 0x1f) ^ (x ^ x);
            x += step;
        }
        int mixed = y - (y * first + (z ^ y));
        int folded = mixed ^ (mixed + z) * 585;
        int masked = z - ((x | x) ^ x & 0x279);
        int extra;
        // The square of masked wraps before it is compared with first.
        if (masked * masked == first) {
            folded -= Integer.bitCount(seed) ^ x ^ x * masked;
            x |= masked;
            extra = masked & 0x261;
        } else {
            extra = x + masked + masked * x;
        }
        int combined = masked - (x ^ extra);
        long left = Math.abs((long) first) + (combined & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (combined ^ Integer.rotateLeft(folded, 15) + masked);
            }
            right = previous % left;
        }
    }

    /**
     * Returns running sums for up to 32 elements; unlike accumulateLongs, each packed value is
     * added rather than subtracted.
     */
    public long[] accumulateSums(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 659968179;
        int y = reverse ^ 0x275650b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = x - y;
            for (int round = 0; round < 2; round++) {
                // state is fixed in this loop and is shifted arithmetically, so a negative state
                // takes the second arm in both rounds, leaving mixed at 0.
                if (state >> (mixed & 0x1f) >= round) {
                    mixed += mixed + state - (x & 0x196 ^ (x | mixed));
                } else {
                    mixed = x ^ x;
                }
            }
            // Arms 2 and 3 share the state update.
            int branch = (mixed + x) * 923 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= x ^ state;
                } else {
                    x -= (mixed >>> (value & 0x1f)) - ((state | mixed) ^ state & 0x2f8);
                }
            } else {
                mixed += Integer.bitCount(value) ^ x;
            }
            int folded = mixed ^ ((state | value) ^ state & 0xcc);
            y = folded - (state ^ folded);
            // Packed as in the other accumulators, then added with wrapping.
            acc += (long) (Integer.rotateLeft(x, 14) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 659968346;
        int y = reverseBytes ^ 0x2756515a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int sum = state + (y - x);
            int mixed = sum - (y + sum) * 995;
            // Arithmetic shift of y by the previous x's low five bits.
            x = y >> (x & 0x1f);
            int current = seed;
            int folded = mixed ^ ((mixed + x) * 913 ^ y << (current & 0x1f));
            state = folded - (folded * y ^ (x ^ y));
            // Only x ^ state equal to exactly 13 takes the second arm.
            if ((x ^ state) != 13) {
                y = y + ((Integer.highestOneBit(y) ^ x) + (Integer.reverseBytes(x) ^ x)) + (x >>> (x & 0x1f));
            } else {
                state ^= (state << (y & 0x1f)) - (state - current);
            }
            // Grouped as (rotateLeft(x, 15) - y) ^ state.
            out[idx] = Integer.rotateLeft(x, 15) - y ^ state;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters the way splitMixed does, but a piece closes only
     * when bits 1 and 2 of the derived value are both zero.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 659967935;
        int y = reverse ^ 0x27564fbf;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            state += Integer.reverse(x) ^ state ^ y * y;
            int doubled = y + y;
            x = (doubled ^ ((doubled | doubled) ^ doubled & 0x2a4)) - y * state;
            int current = seed;
            int rotateRight;
            if (x << (current & 0x1f) == state) {
                Integer.rotateLeft(x, y & 0x1f);
                rotateRight = Integer.rotateRight(state, ch & 0x1f);
            } else {
                rotateRight = y ^ (x ^ current) - (x - current);
            }
            int folded = rotateRight ^ (Integer.highestOneBit(x) ^ rotateRight);
            // When folded * x equals folded, as it does when folded is 0 or x is 1, the
            // seed-and-state form is used. Otherwise the term is (x + folded) xored with a
            // self-rotation of folded.
            y = folded ^ (folded * x == folded ? seed * state - state * state : x + folded ^ Integer.rotateLeft(folded, folded & 0x1f));
            builder.append(ch);
            if (((Integer.rotateLeft(x, 12) - y ^ state) & 6) == 0) {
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
     * out[i] is the xor of the packed values of elements 0 through i, so xoring two neighbouring
     * entries recovers one step's packed value.
     */
    public long[] accumulateXor(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 659968147;
        int y = bitCount ^ 0x27565093;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            y = (y ^ (Integer.reverseBytes(x) ^ state) + (state >>> (value & 0x1f))) - (seed ^ state);
            int mixed = x + ((Integer.reverse(state) ^ y) + ((x | x) ^ x & 0x276));
            // mixed ^ mixed is 0 and (state | state) is state, so x becomes the negation of state
            // once the bits of 0x2c9 are cleared from it.
            x = (mixed ^ mixed) - ((state | state) ^ state & 0x2c9);
            int branch = x * y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int step;
                    if (branch != 2) {
                        if (branch != 3) {
                            x += y ^ y;
                        } else {
                            step = (state >>> (state & 0x1f)) + (Integer.reverse(state) ^ state);
                            state -= step;
                        }
                    } else {
                        step = y + y;
                        state -= step;
                    }
                } else {
                    x ^= seed * state - (Integer.bitCount(y) ^ state);
                }
            } else {
                state ^= value * y;
            }
            for (int round = 0; round < 2; round++) {
                x = (x << (x & 0x1f)) - (x + seed);
            }
            state += state * y + state * x;
            acc ^= (long) (Integer.rotateLeft(x, 13) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Transforms the first 32 ints and returns the transformed values sorted, not the inputs;
     * descending selects the order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x275650ec;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = state - x * 659968236;
            int shift = mixed & 0x1f;
            Integer.rotateRight(659968236, shift);
            Integer.rotateRight(mixed, shift);
            for (int round = 0; round < 2; round++) {
                mixed = 0x275650ec ^ x;
            }
            // The element reaches the output only through value * 659968236, a wrapping product.
            state = mixed * 659968236 ^ value * 659968236;
            x ^= Integer.rotateLeft(x, x & 0x1f) - (x - 659968236);
            out[idx] = Integer.rotateLeft(659968236, 21) + x ^ state;
        }
        // selection sort of the transformed values
        for (int start = 0; start < count; start++) {
            // Each pass finds the best value in the unsorted tail and swaps it into place; when
            // best equals start, the swap leaves the array unchanged.
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                // The strict comparison keeps the first of equal candidates as best.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; count also enters the starting register through seed ^
     * count.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int y = Integer.bitCount(x) ^ 0x275652e8;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            for (int round = 0; round < 4; round++) {
                if ((y + 659968744) * 555 >= round) {
                    x += (0x275652e8 ^ y) - (x + x);
                } else {
                    x = ((y | y) ^ y & 0x61) + (x & 0x43 ^ (x | round));
                }
            }
            // idx goes up to 63, but the shift amount is masked, so idx 32 shifts like idx 0.
            int shifted = y - (x >> (idx & 0x1f));
            int mixed = shifted & 0x3ca ^ (shifted | idx);
            y = mixed - Integer.rotateRight(mixed, 8);
            // & binds tighter than ^, so the low word of every element is the same constant
            // 659968744 & 0xffffffffL, and only the high word varies.
            list.add((long) (Integer.rotateLeft(659968744, 27) - y ^ x) << 32 ^ 659968744 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns running accumulators for up to 32 elements, subtracting one packed value per element
     * after four inner rounds.
     */
    public long[] accumulateSigned(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 659968274;
        int y = reverse ^ 0x27565112;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // & binds looser than subtraction, so the shift amount is (state - ((y >> (y & 0x1f))
            // - (state ^ y))) & 0x1f.
            state = x * y - (y << (state - ((y >> (y & 0x1f)) - (state ^ y)) & 0x1f));
            y -= (x + state) * 205 + ((seed | x) ^ x & 0xac);
            for (int round = 0; round < 4; round++) {
                y ^= state - value ^ seed + x;
                state += y >> (y & 0x1f) ^ x >> (x & 0x1f);
            }
            if ((Integer.reverse(state) ^ y) <= y) {
                y -= value;
            } else {
                state = (state >>> (y & 0x1f)) + (seed ^ state);
            }
            x -= y * x + state * state;
            // Grouped as ((rotateLeft(x, 25) + y) ^ state) in the high word and x, zero-extended,
            // in the low word.
            acc -= (long) (Integer.rotateLeft(x, 25) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, unlike splitMixed and splitWords, closing a
     * piece after any character whose derived bit 1 is zero.
     */
    public List<String> splitIntoWords(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 659968046;
        int y = reverseBytes ^ 0x2756502e;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            for (int round = 0; round < 2; round++) {
                // Integer.lowestOneBit(ch) is the character's lowest set bit, for example 2 for
                // 'B' (66).
                x -= (Integer.lowestOneBit(ch) ^ y) + (x + y);
                state ^= x * y;
            }
            int mixed = state + (y + x - x * ch);
            int sum = x + (x - y);
            int folded = mixed + (mixed - mixed ^ sum - y);
            state = folded ^ ((sum | folded) ^ sum & 0x60) - folded * ch;
            for (int round = 0; round < 3; round++) {
                int step = (y >> (state & 0x1f)) - (state ^ Integer.lowestOneBit(ch));
                state = (step ^ sum) + step;
            }
            x = (y >>> (seed & 0x1f)) - (state - y);
            builder.append(ch);
            if (((Integer.rotateLeft(x, 16) + y ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public int foldInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x275652b3;
        int z = y ^ (Integer.rotateRight(y, seed & 0x1f) ^ x >>> (value & 0x1f));
        int state = seed;
        // Only a masked result of exactly 20 takes the second arm.
        if (((x | state) ^ x & 0x2b) != 20) {
            x ^= x + 659968691 + (Integer.highestOneBit(state) ^ z);
        } else {
            z *= state;
        }
        int mixed = z + ((659968691 + value) * 991 ^ 0x27565220);
        int folded = x ^ (seed + 659968691) * 469 - (659968691 >> (x & 0x1f));
        // Evaluated as rotateLeft(659968691, 29) ^ folded ^ (mixed - (...)), because subtraction
        // binds tighter than xor.
        return Integer.rotateLeft(659968691, 29) ^ folded ^ mixed - ((value + folded) * 919 ^ (0x275652b3 ^ mixed));
    }

    /**
     * Buckets the first 32 values, read from last to first, under keys 0 to 14 in first-seen
     * order, storing value ^ y.
     */
    public Map<Integer, List<Integer>> groupByMod15(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 659968300;
        int y = bitCount ^ 0x2756512c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            for (int round = 0; round < 3; round++) {
                y = seed ^ x;
            }
            // state ^ state is 0, so mixed is y ^ (x ^ y), which is just x.
            int mixed = y ^ (x ^ y) - (state ^ state);
            y = mixed + (seed * x - Integer.rotateLeft(state, mixed & 0x1f));
            Integer.rotateRight(x, value & 0x1f);
            for (int round = 0; round < 2; round++) {
                x = x - y + (y - state);
            }
            // state changes only here, so it alternates between seed and seed ^ reverseBytes(seed)
            // from one element to the next.
            state ^= Integer.reverseBytes(seed);
            // The sign bit is cleared before % 15, giving keys 0 to 14.
            int bucket = ((Integer.rotateLeft(x, 13) - y ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long. Null rows are skipped, and a null or empty
     * grid returns the packing of the initial registers.
     */
    public long hash2D(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 659968023;
        int y = reverse ^ 0x27565017;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read from the last kept index down to 0, so a 20-element row
                    // contributes indices 15 down to 0.
                    int cell = grid[r][cols - 1 - c];
                    if (y - x == x) {
                        y ^= (Integer.highestOneBit(y) ^ state) - (state - seed);
                    } else {
                        y ^= x;
                    }
                    int mixed = x - (Integer.rotateRight(state, y & 0x1f) - (state - state));
                    // A zero cell leaves product equal to state.
                    int product = state + cell * state;
                    state = product ^ ((y | product) ^ y & 0x28f) - ((mixed | product) ^ mixed & 0x199);
                    x = mixed - (Integer.rotateRight(y, mixed & 0x1f) + (y >>> (seed & 0x1f)));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 20) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    public int twistInt(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x27565352;
        // The two 659968850 terms cancel, leaving z = -x; this wraps, so Integer.MIN_VALUE stays
        // Integer.MIN_VALUE.
        int z = x + (659968850 - x - (x + 659968850));
        for (int round = 0; round < 2; round++) {
            // Signed test on the wrapped z + y; the first arm replaces y, and the second subtracts
            // a constant from z.
            if (z + y >= 10) {
                y ^= y * z + (z ^ y);
            } else {
                z -= 1319937700;
            }
        }
        return Integer.rotateLeft(z * y
                ^ ((0x27565352 ^ y + y ^ ((y | value) ^ y & 0x188) - (Integer.reverseBytes(z) ^ z)) + value) * 605, 5)
                ^ z ^ y;
    }

    /**
     * out[i] is the xor of the packed values up to element i, for at most 32 elements.
     */
    public long[] foldIntsToLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 659968325;
        int y = reverseBytes ^ 0x27565145;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.reverse(value);
            for (int round = 0; round < 3; round++) {
                state ^= x - state;
            }
            x += (x + state) * 825 ^ Integer.rotateRight(x, value & 0x1f);
            for (int round = 0; round < 2; round++) {
                // x is multiplied by the element each round, so a zero element makes x zero; the
                // rotations then use shift 0.
                x *= value;
                int shift = x & 0x1f;
                int rotateRight = Integer.rotateRight(y, shift);
                state ^= Integer.rotateLeft(x, shift) ^ rotateRight;
            }
            // + binds tighter than <<, so the shifted operand is state ^ (y - state), and the
            // shift amount is x's low five bits.
            state = ((state ^ y - state) << (x & 0x1f)) + (Integer.lowestOneBit(value) ^ x);
            acc ^= (long) (Integer.rotateLeft(x, 13) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters as the other splitters do, closing a piece when the
     * low two bits of the derived value are both zero, and returns the pieces as an array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 659968167;
        int y = bitCount ^ 0x275650a7;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int mixed = y - ((y | state) ^ y & 0x2a6) ^ x << (ch & 0x1f);
            for (int round = 0; round < 2; round++) {
                int step = state + ((Integer.bitCount(x) ^ x) + ((state | mixed) ^ state & 0x164));
                state = step ^ mixed ^ Integer.rotateRight(step, seed & 0x1f);
            }
            y = (mixed ^ state) + state * ch;
            x += (state + y) * 185 + ((x | ch) ^ x & 0x22b);
            builder.append(ch);
            if (((Integer.rotateLeft(x, 4) - y ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }
}
