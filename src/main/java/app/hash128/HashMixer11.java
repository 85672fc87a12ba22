/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and maps into deterministic hashes,
 * scrambled copies, chunk lists, sorted hash arrays and bucket tallies. Every method starts from
 * the shared public seed field and folds its inputs through local int variables, using shifts,
 * rotations, multiplications and two-bit branch selectors. Each method builds and returns a fresh
 * result without writing any field, so calls can come in any order, and the same seed and input
 * always give the same output. Arrays are read up to 32 elements and strings up to 64 characters,
 * and a null array, string or map counts as empty. The sorting methods hash each element first and
 * then order the hashes, not the original values.
 */
package app.hash128;

import app.hash24.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines driven by {@link #seed}.
 * Arrays are read up to 32 elements and strings up to 64 characters.
 */
public final class HashMixer11 {
    /**
     * Every method reads this at call time, and most read it again inside their loops. No method
     * assigns it, so changing it from outside changes every later result, while calls never change
     * it for each other.
     */
    public int seed = 826066;
    public final long salt;

    /**
     * salt gets the same fixed value for every instance, and seed keeps its field initializer.
     */
    public HashMixer11() {
        salt = 144288710L;
    }

    /**
     * Mixes two int hashes with seed into a 64-bit value. The mixed words shift the two operands
     * of a gcd loop, and the gcd is returned XORed with a final mix.
     */
    public long combineHash(int leftHash, int rightHash) {
        int[] parts = new int[3];
        // acc is symmetric in the two arguments, but parts[1], the selector arms and gcdA use
        // leftHash alone, so swapping the arguments generally changes the result.
        int acc = leftHash ^ rightHash ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int p0 = 144288934;
        int p1 = reversed ^ 0x899aca6;
        int first = parts[0] = p1 ^ p1;
        parts[1] = 144288934 * leftHash;
        parts[2] = (acc + acc) * 439;
        for (int k = 0; k < 3; k++) {
            // + binds tighter than ^, so each round XORs acc with bitCount(parts[k]) ^ constant ^
            // (144288934 + acc). Each round reads the acc left by the one before, so the three
            // rounds depend on running in order.
            acc ^= Integer.bitCount(parts[k]) ^ 0x899aca6 ^ 144288934 + acc;
        }
        // The selector takes two bits of a rotated constant, so it depends on neither argument nor
        // seed, and the same arm runs on every call.
        int branch = Integer.rotateRight(144288934, 6) & 3;
        // A selector of 0 runs the outer else arm, 1 the lowestOneBit arm, 2 the arm that XORs
        // step into p0, and 3 the arm that rebuilds p0 from p1.
        if (branch != 0) {
            int step;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc -= seed + p1 - Integer.rotateLeft(144288934, leftHash & 0x1f);
                    } else {
                        p0 = ((0x899aca6 | p1) ^ p1 & 0x1c2) - 1436647548;
                    }
                } else {
                    step = acc + p1 ^ ((acc | p1) ^ acc & 0xb1);
                    p0 ^= step;
                }
            } else {
                p0 = 0x899aca6 ^ Integer.lowestOneBit(leftHash);
                step = p1 + p1;
                p0 ^= step;
            }
        } else {
            p0 = Integer.highestOneBit(leftHash) ^ acc;
        }
        // Each mix word feeds the next, so reordering these assignments changes the result. The
        // shift in mixC uses mixA & 0x1f, which keeps the amount in 0..31.
        int mixA = acc ^ (first ^ p1 - p0);
        int mixB = p1 * p1 ^ mixA + mixA;
        int mixC = p0 ^ (mixB << (mixA & 0x1f)) - (Integer.highestOneBit(p0) ^ mixA);
        int mixD = mixB + (mixC - seed);
        int mixE = mixA + (mixD - mixD);
        // The value is widened to long before Math.abs: as an int, Math.abs(Integer.MIN_VALUE)
        // stays negative, while as a long it is 2147483648. Adding a masked byte (0..255) and 1
        // makes both operands at least 1, so the loop's first modulus never divides by zero.
        long gcdA = Math.abs((long) leftHash) + (mixE & 0xff) + 1L;
        long gcdB = Math.abs((long) rightHash) + (mixC & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Worked example: with gcdA 12 and gcdB 8, the pair becomes (8, 4) and then (4, 0).
            // When gcdA reaches 0, previous holds 4, the gcd, and the return XORs the mix terms
            // into it.
            long previous = gcdA;
            gcdA = gcdB;
            if (gcdA == 0L) {
                // The subtraction runs before the XOR. The int result is sign-extended to long, so
                // a negative mix sets all of the upper 32 bits of the returned value.
                return previous ^ (mixE ^ Integer.rotateLeft(mixC, 28) - mixD);
            }
            gcdB = previous % gcdA;
        }
    }

    /**
     * Maps each of the first 64 characters to one output character in 32..95. State carries from
     * character to character, so the output length equals the capped input length and each output
     * character depends on every earlier input character.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p0 = 144288908;
        int p1 = reversed ^ 0x899ac8c;
        // A null text gives an empty string rather than an exception.
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = text.charAt(k);
            // The comparison is a signed int test on a difference that may wrap around, so the
            // wrapped value, not the mathematical one, chooses the arm.
            if (p1 - state > p0) {
                p0 += (seed + p1) * 979;
                state ^= (Integer.reverseBytes(state) ^ p1) + (p1 + p1);
            } else {
                p0 = Integer.highestOneBit(state) ^ state;
            }
            // parts is rebuilt for every character from the current p0, p1 and state, so nothing
            // in it carries between iterations.
            int[] parts = new int[4];
            p1 ^= (c + p0) * 937 - Integer.rotateLeft(p0, p1 & 0x1f);
            parts[0] = state + p0;
            parts[1] = p1 * p0;
            parts[2] = Integer.lowestOneBit(p0) ^ p0;
            parts[3] = seed ^ p0;
            for (int t = 0; t < 4; t++) {
                p1 += Integer.lowestOneBit(parts[t]) ^ p0;
            }
            // Parsed as ((state ^ (p1 >> (seed & 0x1f))) + seed) ^ (p0 << (p0 & 0x1f)), because
            // shifts bind tighter than +, which binds tighter than ^.
            state = (state ^ p1 >> (seed & 0x1f)) + seed ^ p0 << (p0 & 0x1f);
            // Masking with 0x3f keeps six bits (0..63), and adding 32 moves them into 32..95. For
            // example, a masked value of 33 becomes 65, the letter A.
            builder.append((char) (((Integer.rotateLeft(p0, 4) - p1 ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints with seed through a three-round loop and a two-bit selector drawn from p2,
     * returning one int.
     */
    public int mixPair(int first, int second) {
        int acc = second ^ first ^ seed;
        int p1 = Integer.reverse(acc) ^ 0x899af13;
        int p2 = 144289555 - ((Integer.reverse(seed) ^ acc) + (first + p1));
        // Each round adds p1 + seed to acc and then replaces p1 with p2 * k. acc therefore sees
        // the initial p1, then 0, then p2, and p1 ends as p2 * 2.
        for (int k = 0; k < 3; k++) {
            acc += p1 + seed;
            p1 = p2 * k;
        }
        int mix = Integer.rotateLeft(p1, seed & 0x1f) ^ (acc ^ seed) ^ p1;
        // A selector of 0 replaces mix outright, 1 XORs more p2 terms into mix, and 2 or 3 take
        // the arm that changes acc.
        int branch = Integer.rotateRight(p2, seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc -= p2 ^ p2;
            } else {
                mix ^= p2 + seed + (p2 >> (seed & 0x1f));
            }
        } else {
            mix = (p2 + acc) * 43 + (acc - seed);
        }
        // The value rotated is (seed | acc) ^ (acc & 0x141) ^ ((p2 + seed) * 305). mix is added
        // after the rotation and before the final XOR with acc.
        return acc ^ Integer.rotateLeft((seed | acc) ^ acc & 0x141 ^ (p2 + seed) * 305, 28) + mix;
    }

    /**
     * Emits one character in 32..95 per input character, as scrambleChars does. Here the input
     * character also decides a branch by comparison and sets a rotation amount.
     */
    public String scrambleCharsShifted(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int p0 = 144288871;
        int p1 = bits ^ 0x899ac67;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = text.charAt(k);
            p0 = Integer.rotateLeft(p0, p1 & 0x1f) ^ p1 - seed;
            for (int t = 0; t < 4; t++) {
                // In each of the four rounds a signed comparison with p0 chooses between updating
                // p1 and rewriting p0, so how many rounds take each arm varies with the running
                // values.
                if (((seed | p1) ^ p1 & 0x26c) >= p0) {
                    p1 -= (state + p1) * 177;
                } else {
                    p0 = Integer.rotateRight(p1, p0 & 0x1f) - (p0 << (seed & 0x1f));
                }
            }
            int mixed = state ^ (p1 ^ seed);
            int folded = mixed ^ seed * mixed;
            // c widens to an int in 0..65535, so any negative p1 + folded takes the else arm. The
            // true arm rotates p0 by c & 0x1f.
            if (p1 + folded >= c) {
                int rotated = Integer.rotateRight(p0, c & 0x1f);
                state = folded - (rotated + (p1 ^ seed));
                p1 ^= p0 ^ seed;
            } else {
                state = folded ^ (Integer.reverse(p0) ^ folded) + (folded + folded) * 97;
            }
            // Runs after either arm, so every character updates p1 from the new state.
            p1 ^= (p0 + state) * 473;
            builder.append((char) (((Integer.rotateLeft(p0, 20) ^ state ^ p1) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one running 64-bit value per input element. Each element updates p0, p1 and state,
     * a long is packed from them and subtracted from acc, and out keeps every intermediate acc, so
     * out[k] depends on elements 0..k.
     */
    public long[] differenceHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p0 = 144289422;
        int p1 = reversed ^ 0x899ae8e;
        // A null array gives a zero-length result, and longer arrays are cut to their first 32
        // elements.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int k = 0; k < len; k++) {
            int x = values[k];
            p0 -= (state + p0) * 789 ^ Integer.rotateLeft(p0, p1 & 0x1f);
            int shifted = (p1 << (seed & 0x1f)) + (p1 + p1);
            // Signed comparison: whether p0 is rebuilt from p1 depends on how the XOR compares
            // with p0, sign bit included.
            if ((p1 ^ p0) > p0) {
                int mix = (shifted + p1) * 741 + (shifted + x) * 287;
                p0 = p1 * mix - Integer.rotateLeft(mix, x & 0x1f);
            }
            // p1 is reset from p0 and x here, dropping its earlier value. With x = 0 it becomes 0.
            p1 = p0 * x;
            state = (p1 | x) ^ p1 & 0x8e;
            // Parsed as (state * seed) & 3. A value of 0 XORs a shifted p1 into p0, 1 adds into
            // p1, and 2 or 3 rebuild state.
            int branch = state * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = Integer.reverseBytes(state) ^ p1 ^ (Integer.highestOneBit(p0) ^ p0);
                } else {
                    p1 += seed + p1;
                }
            } else {
                p0 ^= p1 >>> (x & 0x1f);
            }
            // Parsed as acc -= ((long) X << 32) ^ (p0 & 0xffffffffL). X fills the high 32 bits and
            // p0 fills the low 32. The mask stops sign extension: for p0 = -1 it gives
            // 0x00000000ffffffff instead of all ones.
            acc -= (long) (Integer.rotateLeft(p0, 30) ^ state ^ p1) << 32 ^ p0 & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Has the same shape as differenceHashes, but XORs each packed long into cumulative, so out[i]
     * is the XOR of the packed values for elements 0..i.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int p0 = 144289085;
        int p1 = reversed ^ 0x899ad3d;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long cumulative = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            p1 ^= p0 * x + (p0 - state);
            // state ^ state is 0, so p0 becomes -(p1 ^ x).
            p0 = (state ^ state) - (p1 ^ x);
            int rounds = 3;
            // rounds starts at 3 and --rounds yields 2, 1 and then 0, so the body runs exactly
            // three times.
            do {
                int mix = p0 ^ (Integer.reverse(p1) ^ p1 ^ state - p1);
                p0 = mix - (mix ^ state);
            } while (--rounds > 0);
            // The unsigned shift by x & 0x1f picks two adjacent bits of state. With x = 3 they are
            // bits 3 and 4, and with x = 31 only the top bit can be set.
            int branch = state >>> (x & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    int product = p0 * state;
                    p0 -= product - product;
                } else if (branch == 2) {
                    p1 -= state + p1;
                } else {
                    p1 += p1 - state;
                }
            } else {
                p1 += p1 << (p1 & 0x1f);
            }
            // XORs rather than subtracts the packed long, which has X in the high word and the
            // zero-extended p0 in the low word, as in differenceHashes.
            cumulative ^= (long) (Integer.rotateLeft(p0, 7) ^ state ^ p1) << 32 ^ p0 & 0xffffffffL;
            out[i] = cumulative;
        }
        return out;
    }

    /**
     * Like combineHash, returns the gcd of two operands derived from left and right, XORed with
     * mix terms. Here the operands add bytes of mixA and mixB.
     */
    public long gcdMix(int left, int right) {
        int acc = left ^ right ^ seed;
        int bits = Integer.bitCount(acc);
        int p1 = 144289406;
        int p0 = bits ^ 0x899ae7e;
        int shifted = acc - Integer.rotateRight(144289406, seed & 0x1f);
        int mix = shifted ^ p0 + shifted + (p0 + seed) * 155;
        // A selector of 0 scales p0 by left, 1 folds more of p0 into mix, 2 sets p1 to seed, and 3
        // rebuilds p1 from p0.
        int branch = ((p0 | p0) ^ p0 & 0xe3) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix -= seed * p0;
                    } else {
                        p1 = (0x899ae7e | p0) ^ 0x899ac48;
                    }
                } else {
                    p1 = seed;
                }
            } else {
                mix += (p0 + mix) * 569 ^ (Integer.highestOneBit(p0) ^ 0x899ae7e);
            }
        } else {
            p0 -= p0 * left - (mix - mix);
        }
        int mixA = mix ^ (Integer.reverse(p1) ^ p0);
        int mixB = p1 ^ p1 >>> (p0 & 0x1f);
        // As in combineHash, abs is taken on the long value and 1 is added, so both operands are
        // at least 1 even for Integer.MIN_VALUE and the Euclid loop ends.
        long gcdA = Math.abs((long) left) + (mixA & 0xff) + 1L;
        long gcdB = Math.abs((long) right) + (mixB & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = gcdA;
            gcdA = gcdB;
            if (gcdA == 0L) {
                // rotateLeft(mixB, 8) + p0 is formed first and then XORed with mixA. The int
                // result is sign-extended before the XOR with the gcd.
                return previous ^ (mixA ^ Integer.rotateLeft(mixB, 8) + p0);
            }
            gcdB = previous % gcdA;
        }
    }

    /**
     * Places each of the first 32 values, XORed with the current p1, into one of up to six buckets
     * keyed 0..5. The TreeMap iterates keys in ascending order, and only keys that received a
     * value appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p0 = 144289479;
        int p1 = reversed ^ 0x899aec7;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // Parsed as (p0 + x) & 3. A value of 0 updates state, 1 XORs into p0, 2 subtracts from
            // p1, and 3 XORs into p1.
            int branch = p0 + x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        p1 ^= Integer.highestOneBit(p1) ^ p0;
                    } else {
                        p1 -= p0 - x + Integer.rotateLeft(p0, p1 & 0x1f);
                    }
                } else {
                    p0 ^= state * x;
                }
            } else {
                state ^= (p1 + p0) * 159 + ((seed | p0) ^ p0 & 0x360);
            }
            int mix = p0 ^ p1 * p1;
            for (int t = 0; t < 4; t++) {
                int step = state - Integer.rotateRight(p1, state & 0x1f);
                state = step + (Integer.lowestOneBit(step) ^ mix);
            }
            state = p1 >>> (mix & 0x1f);
            p0 = mix - ((state | state) ^ state & 0x1dd);
            // Clearing the sign bit before % keeps the key in 0..5. Without it a negative hash
            // would give a negative remainder, for example -7 % 6 = -1.
            int key = ((Integer.rotateLeft(p0, 6) ^ state ^ p1) & 0x7fffffff) % 6;
            // A list is created the first time a key appears, so each list holds its values in
            // input order.
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(x ^ p1);
        }
        return buckets;
    }

    /**
     * Hashes each element into out and then insertion-sorts out in place, ascending by default and
     * descending when the flag is set. The original values only shape the hashes and are not
     * returned.
     */
    public int[] insertionSortHashed(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p0 = 144289047;
        int p1 = reversed ^ 0x899ad17;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int x = values[k];
            int mix = p1 + ((state | seed) ^ state & 0x95 ^ ((state | x) ^ state & 0xc7));
            int step = mix - (Integer.rotateRight(mix, seed & 0x1f) ^ ((state | mix) ^ state & 0x28c));
            for (int t = 0; t < 2; t++) {
                step = Integer.bitCount(seed) ^ state;
                // Parsed as p0 -= (p0 - t) ^ (step * p0), with t = 0 and then 1.
                p0 -= p0 - t ^ step * p0;
            }
            p1 = step - (p0 ^ step ^ step + p0);
            // Parsed as (p1 - state) & 3. A value of 0 XORs shifted bits into state, 1 subtracts
            // from state, and 2 or 3 shift state into p1.
            int branch = p1 - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    p1 ^= state >> (p1 & 0x1f);
                } else {
                    state -= (x + p1) * 989;
                }
            } else {
                state ^= p1 << (state & 0x1f) ^ (Integer.reverse(state) ^ state);
            }
            out[k] = Integer.rotateLeft(p0, 15) ^ state ^ p1;
        }
        // Elements greater than current (or smaller, when descending) move one slot right until
        // current's gap is found. The comparisons are strict, so equal hashes keep their order,
        // and lengths 0 and 1 skip the loop.
        for (int k = 1; k < len; k++) {
            int current = out[k];
            int j;
            // j drops to -1 when current belongs at the front, so out[j + 1] then writes index 0.
            for (j = k - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Runs a hash chain seeded from seed and target over the first 32 values and returns the last
     * index whose derived hash equals target. It returns -1 when there is no match or when the
     * array is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverseBytes(acc);
        int p0 = 144289627;
        int p1 = reversed ^ 0x899af5b;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            Integer.rotateRight(p0, acc & 0x1f);
            Integer.reverseBytes(x);
            for (int t = 0; t < 3; t++) {
                p1 += p1 * p0;
            }
            p0 -= (seed | p0) ^ p0 & 0x266;
            int mix = acc ^ p1 + p0;
            acc = mix ^ (p0 ^ p1 ^ p0 << (mix & 0x1f));
            // The element takes part only here: whether a rotation of p1 equals x chooses whether
            // p0 or p1 is rewritten.
            if (Integer.rotateLeft(p1, acc & 0x1f) != x) {
                int step = p0 ^ ((x | p0) ^ p0 & 0x11a);
                p0 = step - (step - step + (p1 + p1) * 805);
            } else {
                p1 = ((p0 | p0) ^ p0 & 0x330) + (x ^ acc);
            }
            p1 ^= acc;
            // found is overwritten on every match, so a later match replaces an earlier one and
            // the loop always visits all len elements.
            if ((Integer.rotateLeft(p0, 27) - p1 ^ acc) == target) found = i;
        }
        return found;
    }

    /**
     * Hashes each element and then orders the hashes with selection sort.
     */
    public int[] sortHashed(int[] values, boolean descending) {
        int reversed = Integer.reverseBytes(seed);
        int p0 = 144289136;
        int p1 = reversed ^ 0x899ad70;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int x = values[k];
            int mix = Integer.lowestOneBit(seed) ^ p1;
            p1 -= (p0 + x) * 167;
            // Parsed as (mix + seed) & 3. A value of 0 subtracts from p1, 1 rebuilds p0, and 2 or
            // 3 add into mix.
            int branch = mix + seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (x ^ p0) + (p1 ^ mix);
                } else {
                    p0 = p0 * p1 + (p1 + p0) * 87;
                }
            } else {
                p1 -= (mix >>> (p0 & 0x1f)) + ((mix | seed) ^ mix & 0x35d);
            }
            Integer.reverse(seed);
            Integer.highestOneBit(seed);
            // Each of the three rounds squares p1 and XORs in p0 rotated right by mix & 0x1f. mix
            // does not change inside the loop, so every round uses the same rotation.
            for (int t = 0; t < 3; t++) {
                p1 = p1 * p1 ^ Integer.rotateRight(p0, mix & 0x1f);
            }
            int step = mix + (Integer.rotateLeft(p1, mix & 0x1f) + (mix - p0));
            p0 += Integer.rotateLeft(step, seed & 0x1f);
            out[k] = Integer.rotateLeft(p0, 31) ^ step ^ p1;
        }
        // Each pass finds the smallest remaining hash (the largest when descending) and swaps it
        // to position k, taking the first of any ties. The swap can move equal hashes past each
        // other, so the order is not stable. It makes len*(len-1)/2 comparisons, 496 for 32
        // elements.
        for (int k = 0; k < len; k++) {
            int best = k;
            for (int j = k + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read from the last toward the first, into a single int starting
     * from seedValue XOR seed.
     */
    public int hashStringReversed(String text, int seedValue) {
        int acc = seedValue ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int p0 = 144288777;
        int p1 = reversed ^ 0x899ac09;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks the capped prefix backwards, so "abcd" is read as d, c, b, a.
            // Characters past the 64th are never read.
            char c = text.charAt(len - 1 - i);
            p0 -= p1 + p0;
            // acc ^ (h ^ acc) reduces to h, so mix starts as the highest set bit of the character,
            // which is 0 for character value 0.
            int mix = acc ^ (Integer.highestOneBit(c) ^ acc);
            int rounds = 3;
            // A value of 0 rewrites p1, 1 replaces mix with a rotation of p1, and 2 or 3 XOR a
            // seed-based term into mix.
            int branch = (mix ^ p0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= (seed + p0) * 61;
                } else {
                    mix = Integer.rotateRight(p1, mix & 0x1f);
                }
            } else {
                p1 = (p1 | mix) ^ mix & 0x1c7 ^ (seed ^ p1);
            }
            acc = mix ^ (p0 + p0) * 81;
            p1 += (acc | c) ^ acc & 0x32f;
            do {
                p0 ^= (seed | p1) ^ p1 & 0xe5;
                p1 += Integer.rotateLeft(p0, p1 & 0x1f);
            } while (--rounds > 0);
        }
        // + binds before the XORs, so the result is rotateLeft(p0, 1) ^ acc ^ p1 with no further
        // arithmetic.
        return Integer.rotateLeft(p0, 1) ^ acc ^ p1;
    }

    /**
     * Returns a byte array the length of the capped input. Each byte comes from key, seed, the
     * current input byte and state carried over from earlier bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int p0 = 144289074;
        int p1 = bits ^ 0x899ad32;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int k = 0; k < len; k++) {
            // value is a signed byte, so input bytes 0x80..0xff enter the arithmetic as -128..-1.
            byte value = data[k];
            int rotated = Integer.rotateLeft(p1, acc & 0x1f);
            for (int t = 0; t < 4; t++) {
                // rotated stays fixed for the four rounds while acc and p0 change, so the signed
                // comparison can take different arms from round to round.
                if (rotated + acc >= p0) {
                    acc ^= p0 - value ^ rotated >> (seed & 0x1f);
                } else {
                    p0 -= p0 + acc;
                }
            }
            int zero = p0 ^ p0;
            int mixA = rotated ^ (p0 * p0 ^ zero);
            int mixB = acc - (mixA - mixA);
            int mixC = mixA - (mixB + value + (Integer.reverse(p0) ^ p0));
            acc = mixB ^ p0 * mixC;
            int tail;
            if (zero >= 22) {
                mixC = (mixC + acc) * 899 ^ (Integer.reverseBytes(seed) ^ acc);
                tail = value ^ mixC;
            } else {
                tail = p0 - p0 - (mixC ^ p0);
            }
            p1 = mixC + tail;
            // The cast keeps only the low eight bits of the int.
            out[k] = (byte) (Integer.rotateLeft(p0, 3) ^ acc ^ p1);
        }
        return out;
    }

    /**
     * Like indexOfMatch, returns the last index whose chained hash equals target, or -1. Here the
     * element x takes part only through parts[1].
     */
    public int indexOfHash(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int p0 = 144289413;
        int p1 = reversed ^ 0x899ae85;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            int x = values[i];
            acc ^= seed ^ p1;
            p0 -= p0 * p1;
            parts[0] = p1 + acc;
            parts[1] = x * p1;
            // The parts values serve only as rotation amounts, masked to 0..31.
            for (int t = 0; t < 2; t++) {
                p1 += (p0 ^ p1) + Integer.rotateLeft(acc, parts[t] & 0x1f);
            }
            p1 ^= (p1 + acc) * 147 - ((seed | p1) ^ p1 & 0x3b);
            // A match only records i. Later matches overwrite it, and the loop does not stop
            // early.
            if ((Integer.rotateLeft(p0, 10) ^ acc ^ p1) == target) found = i;
        }
        return found;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix derived from the key's
     * hashCode and the running state. Values go through String.valueOf, and the LinkedHashMap
     * keeps the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int p0 = 0x899ae21 ^ Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode can be called, and
            // a null key hashes the same as the string "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            Integer.lowestOneBit(seed);
            int mix = Integer.rotateRight(state, hash & 0x1f) + (p0 + p0);
            int step = Integer.bitCount(p0 + ((p0 | p0) ^ p0 & 0x33f)) ^ mix;
            Integer.rotateRight(mix, seed & 0x1f);
            for (int t = 0; t < 4; t++) {
                state ^= (seed + step) * 853 + (Integer.reverseBytes(state) ^ state);
            }
            p0 = step ^ (Integer.rotateRight(mix, mix & 0x1f) ^ seed + step);
            // toHexString prints the int as unsigned hex without leading zeros, so -1 becomes
            // ffffffff. If two entries produce the same final key, the later put overwrites the
            // earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 16) - p0 ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Another reverse-order string hash that starts from seedValue XOR seed. Inside the loop acc
     * is reassigned from p0 and p1, so its starting value matters only through the first
     * character's steps.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int acc = seedValue ^ seed;
        int reversed = Integer.reverse(acc);
        int p0 = 144289085;
        int p1 = reversed ^ 0x899ad3d;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // reverseBytes widens the char to int first, which moves its two bytes into the top
            // two bytes of the word.
            int mix = p0 - (Integer.reverse(seed) ^ p0 ^ (Integer.reverseBytes(c) ^ p0));
            // The shift binds after the subtraction, so the whole (acc * seed - (p1 + c) * 471) is
            // shifted left by c & 0x1f before being subtracted from mix * p1 and XORed with mix.
            p0 = mix * p1 - (acc * seed - (p1 + c) * 471 << (c & 0x1f)) ^ mix;
            p1 = c * p0 ^ p1 + ((p1 ^ c) - (seed + p1)) - p0;
            int rounds = 3;
            do {
                p1 ^= p0 * p1 ^ (p0 ^ p1);
                acc = p0 + p1;
            } while (--rounds > 0);
        }
        int rot = Integer.rotateLeft(p0, 23);
        return rot - p1 ^ acc;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks. A chunk ends after any
     * character where bit 2 of the running hash is clear, so joining the chunks gives back the
     * capped text and no chunk is empty.
     */
    public String[] splitChunksByBit(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int p0 = 144288989;
        int p1 = bits ^ 0x899acdd;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int mix = p1 + seed - (state >>> (seed & 0x1f));
            if ((Integer.highestOneBit(seed) ^ mix) < p1) {
                mix ^= mix * p0;
                p0 ^= (p0 + c) * 301 - ((p0 | mix) ^ p0 & 0x31);
            } else {
                p1 = (p1 + p1) * 553 ^ mix + p0;
            }
            int rotated = Integer.rotateRight(p0, mix & 0x1f);
            p1 -= rotated - ((p0 | seed) ^ p0 & 0x27e);
            state = p1 ^ seed ^ mix;
            int rounds = 2;
            do {
                if (p0 + p1 >= state) {
                    p1 ^= p0 + state + (state - c);
                } else {
                    p1 += Integer.rotateRight(p0, seed & 0x1f) + (p0 + p0);
                }
            } while (--rounds > 0);
            p0 ^= (seed + state) * 195;
            cur.append(c);
            // Only bit 2 is tested. When it is 0, the current character closes its chunk.
            if (((Integer.rotateLeft(p0, 17) + p1 ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last break form the final chunk, and an empty text gives an empty
        // array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one byte per input byte (up to 32), with acc, p0 and p1 chained from byte to byte.
     */
    public byte[] mixBytesChained(byte[] data, int key) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int p0 = 144288943;
        int p1 = bits ^ 0x899acaf;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int k = 0; k < len; k++) {
            byte value = data[k];
            int mix = acc + ((p0 | p1) ^ p0 & 0x317);
            int step = mix - (Integer.reverse(seed) ^ p0 ^ seed + mix);
            // Signed comparison. The true arm rewrites both p0 and p1, and the false arm only adds
            // p0 to step.
            if ((p1 ^ p0) > p1) {
                int sum = step + p1;
                p0 ^= sum * 781 - sum * 977;
                p1 = p1 - p0 - (p0 << (step & 0x1f));
            } else {
                step += p0;
            }
            acc = step - (p0 * p0 - Integer.rotateRight(step, p1 & 0x1f));
            // Parsed as (rotateLeft(p0, 11) + p1) ^ acc, and the cast then keeps the low eight
            // bits.
            out[k] = (byte) (Integer.rotateLeft(p0, 11) + p1 ^ acc);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last toward the first, into one long whose high word and
     * low word come from the final mix words.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int p0 = 144289600;
        int p1 = bits ^ 0x899af40;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < len; k++) {
            // len - 1 - k walks backwards over the first len elements only. With 40 values it
            // reads indices 31 down to 0, not the last 32.
            long value = values[len - 1 - k];
            // The high word is XORed into the low word before the cast, so both halves of each
            // long reach the hash. For example, 0x0000000100000000L folds to 1.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            do {
                if (((seed | state) ^ state & 0x187) <= 10) {
                    p1 -= Integer.reverseBytes(p0) ^ state;
                } else {
                    p1 ^= p0 + p0 + (Integer.bitCount(p1) ^ state);
                }
            } while (--rounds > 0);
            p1 = (state + state) * 529 + state * state - ((folded | p0) ^ p0 & 0x229);
            state -= state << (seed & 0x1f);
            p0 -= ((state | p1) ^ state & 0x1cc) - (Integer.lowestOneBit(p1) ^ p0);
            for (int t = 0; t < 2; t++) {
                if (p1 + p1 < state) {
                    p1 = p0 + p0;
                } else {
                    p0 += seed * p1;
                }
            }
        }
        // The high word is (rotateLeft(p0, 7) + p1) ^ state, and the low word is p0 masked to stop
        // sign extension.
        return (long) (Integer.rotateLeft(p0, 7) + p1 ^ state) << 32 ^ p0 & 0xffffffffL;
    }

    /**
     * Walks up to 64 characters from the end and adds a weight of 1..4 to one of 15 counters per
     * character, so the counts sum to between len and 4 * len.
     */
    public int[] tallyBuckets(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p0 = 144289417;
        int p1 = reversed ^ 0x899ae89;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int mix = p1 ^ state - seed + (p0 >> (p1 & 0x1f));
            // The selector is the low two bits after a left shift, and any shift of 2 or more
            // clears them. 30 of the 32 possible shift amounts therefore choose the final else
            // arm.
            int branch = mix << (p0 & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= p0 + c;
                } else {
                    state ^= Integer.rotateLeft(state, mix & 0x1f);
                }
            } else {
                p0 = state - mix - ((seed | state) ^ state & 0x3c7);
            }
            if (p0 >> (seed & 0x1f) != 8) {
                p0 = mix + c;
            } else {
                p0 ^= state - p0;
            }
            state -= state - seed + (state + p0) * 87;
            p1 = mix ^ state - c;
            // Clearing the sign bit keeps the index in 0..14, and (p1 & 3) + 1 gives the weight.
            // For example, p1 = 6 adds 3.
            counts[((Integer.rotateLeft(p0, 15) - p1 ^ state) & 0x7fffffff) % 15] += (p1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to one output int through running p0, p1 and state, so out[i]
     * also depends on every earlier element.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int p0 = 144289219;
        int p1 = bits ^ 0x899adc3;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            p0 += state + state ^ (p1 ^ x);
            state ^= Integer.rotateRight(state, x & 0x1f);
            p1 ^= p1 * p0 ^ (p0 ^ state);
            // An unsigned shift by the low five bits of state itself. When those bits are 0, the
            // comparison sees state unchanged, sign included.
            if (state >>> (state & 0x1f) >= 23) {
                int mix = p0 - (p1 ^ p1);
                p0 = mix - ((mix + p1) * 531 ^ Integer.rotateRight(p1, mix & 0x1f));
            } else {
                state += Integer.rotateRight(state, p0 & 0x1f);
            }
            // Parsed as (rotateLeft(p0, 19) - p1) ^ state.
            out[i] = Integer.rotateLeft(p0, 19) - p1 ^ state;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to an output int, with state and p0 carried between elements.
     */
    public int[] scrambleIntArray(int[] values) {
        int state = seed;
        int p0 = Integer.reverse(state) ^ 0x899af18;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int mix;
            // A signed test of whether XORing the constant into state leaves it no larger.
            if ((state ^ 0x899af18) <= state) {
                state ^= 144289560 + p0;
                mix = p0 - ((state ^ p0) - seed * 144289560);
            } else {
                mix = p0 ^ (state - p0 ^ Integer.rotateRight(state, state & 0x1f));
            }
            // Parsed as mix ^ (mix - x). The element enters only here and then shapes p0 and the
            // rotation amount.
            int step = mix ^ mix - x;
            p0 = step ^ Integer.rotateLeft(state, step & 0x1f);
            state -= (seed + state) * 223;
            // The rotated constant is the same for every element, so only p0 and state vary the
            // output.
            out[i] = Integer.rotateLeft(144289560, 23) - p0 ^ state;
        }
        return out;
    }

    /**
     * Another character scrambler with output in 32..95. Here the character also enters the arm
     * taken in two inner rounds and the rotation applied to state in the p0 update.
     */
    public String scrambleCharsRotated(String text) {
        int state = seed;
        int p0 = 0x899af43 ^ Integer.reverse(state);
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = text.charAt(k);
            int mix = Integer.reverse(seed) ^ state ^ ((state | c) ^ state & 0x1b);
            for (int t = 0; t < 2; t++) {
                // Signed comparison on a difference that may wrap. Across the two rounds, the
                // first arm grows state and the second grows mix.
                if (state - seed > mix) {
                    state += (p0 + c) * 851;
                } else {
                    mix += p0 + state + ((state | state) ^ state & 0x343);
                }
            }
            state = mix - state ^ Integer.rotateLeft(p0, seed & 0x1f);
            p0 = p0 - (p0 - seed - (mix << (p0 & 0x1f))) - Integer.rotateLeft(state, c & 0x1f);
            // Masks the mix to six bits and adds 32, as in scrambleChars.
            builder.append((char) (((Integer.rotateLeft(mix, 24) - p0 ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints with seed in straight-line code plus two multiply rounds.
     */
    public int foldPair(int first, int second) {
        int acc = second ^ first ^ seed;
        int p1 = 0x899ae46 ^ Integer.reverseBytes(acc);
        // acc ^ acc is 0, so p2 = (seed + p1) - ((p1 * p1) ^ (p1 * acc)).
        int p2 = (acc ^ acc) + (seed + p1) - (p1 * p1 ^ p1 * acc);
        int p3 = p2 * p1 + (acc - (first ^ acc)) * p1;
        // p3 does not change in the loop, so p2 ends as p2 * p3 * p3 in wrapping 32-bit
        // arithmetic.
        for (int t = 0; t < 2; t++) {
            p2 *= p3;
            p1 -= Integer.reverseBytes(p3) ^ p1;
        }
        return p3 ^ Integer.rotateLeft(p2, 11) ^ p1;
    }

    /**
     * Runs value through IntMixer.mixInt and then mixes the result with seed through a two-bit
     * selector and a threshold test.
     */
    public int remix(int value) {
        // Everything after this line uses mixed rather than value.
        int mixed = new IntMixer().mixInt(value);
        int acc = seed ^ mixed;
        int reversed = Integer.reverseBytes(acc);
        int p0 = 144289327;
        // Subtracting a negative constant adds its magnitude, with 32-bit wraparound.
        int p1 = (reversed ^ 0x899ae2f) - -1699615583;
        int p2 = acc - (p1 * p1 ^ (Integer.highestOneBit(144289327) ^ 0x899ae2f));
        // >> is signed, so for a negative p2 a large shift fills the selector bits from the sign.
        int branch = p2 >> (seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    p2 -= Integer.lowestOneBit(p1) ^ 0x899ae2f ^ (0x899ae2f ^ mixed);
                } else {
                    p1 -= Integer.bitCount(p1) ^ p1;
                }
            } else {
                p1 = (p2 + mixed) * 161;
            }
        } else {
            p1 += p2 * mixed - Integer.rotateLeft(p1, 15);
        }
        int step;
        // p2 + p2 can overflow to a negative number, which sends some large p2 values to the else
        // arm.
        if (p2 + p2 > 144289327) {
            p2 = p2 & 0x2cd ^ (p2 | p1);
            step = (p2 + p1) * 507;
        } else {
            p0 = Integer.highestOneBit(p1) ^ p2;
            step = p2 ^ p2;
        }
        int mixA = p0 - step;
        int mixB = p2 - (Integer.reverseBytes(p1) ^ p2);
        int mixC = mixA ^ (p1 ^ mixA ^ ((mixA | p1) ^ mixA & 0x29d));
        int mixD = mixB + ((mixC << (p1 & 0x1f)) - Integer.rotateRight(mixC, mixed & 0x1f));
        return Integer.rotateLeft(mixC, 3) - p1 ^ mixD;
    }

    /**
     * Reads the first 64 characters from last to first and cuts a chunk whenever the low three
     * bits of the running hash are 0. Chunks hold characters in reversed order, so joining them
     * gives the capped text reversed.
     */
    public String[] splitChunksByMask(String data) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int p0 = 144289436;
        int h1 = reversed ^ 0x899ae9c;
        if (data == null) data = "";
        int len = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = data.charAt(len - 1 - i);
            // The low two bits after a left shift are 0 for any shift of 2 or more, so most values
            // of h1 & 0x1f choose the final else arm.
            int op = h0 << (h1 & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            h0 -= (seed + h1) * 371;
                        } else {
                            h1 += (seed + p0) * 631 ^ h1 * c;
                        }
                    } else {
                        h0 ^= seed ^ p0;
                    }
                } else {
                    p0 = ((h1 | c) ^ h1 & 0x96) - (h0 - p0);
                }
            } else {
                h0 += Integer.rotateLeft(h1, h0 & 0x1f) ^ (seed ^ h1);
            }
            int mix = h0 + (h0 + c ^ seed * h0);
            h0 = (mix + mix) * 513 + (p0 + c) * 941;
            cur.append(c);
            // Tests the low three bits, and all three must be 0 for a break.
            if (((Integer.rotateLeft(p0, 18) - h1 ^ h0) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Chunks the first 64 characters in order, breaking when bit 1 of the running hash is clear,
     * and returns the ArrayList itself rather than an array.
     */
    public List<String> splitToList(String text) {
        int state = seed;
        int p0 = 0x899af38 ^ Integer.reverseBytes(state);
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int rotated = Integer.rotateRight(p0, p0 & 0x1f);
            state ^= (rotated | c) ^ rotated & 0x217;
            p0 = (p0 ^ c) + (Integer.bitCount(state) ^ state);
            // remaining counts from 3 down to 0, so the body runs four times. Its value matters
            // only as the rotation amount in the else arm.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((Integer.reverseBytes(seed) ^ rotated) != 16) {
                    state -= Integer.rotateRight(state, c & 0x1f) + ((p0 | c) ^ p0 & 0xaf);
                } else {
                    rotated ^= (state >> (p0 & 0x1f)) + Integer.rotateLeft(state, remaining & 0x1f);
                }
            }
            cur.append(c);
            // Only bit 1 is tested. Joining the returned chunks gives back the capped text.
            if (((Integer.rotateLeft(rotated, 7) ^ state ^ p0) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps each of the first 32 ints to an output int. p0 and p1 carry between elements, while
     * state stays at seed.
     */
    public int[] mixIntArrayShifted(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int p0 = 144289182;
        int p1 = bits ^ 0x899ad9e;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int shifted = p0 >>> (seed & 0x1f);
            int shift = p1 & 0x1f;
            int mix = p0 - (shifted - Integer.rotateLeft(p0, shift));
            int step = p1 + ((p1 + state) * 909 - Integer.rotateRight(p1, shift));
            p1 = step ^ (state >>> (seed & 0x1f)) + ((state | seed) ^ state & 0x342);
            // The left side is p1 with some seed bits mixed in, tested as a signed int against 31.
            // The true arm multiplies p1 by the element, and the false arm folds the element into
            // p0.
            if (((seed | p1) ^ p1 & 0x36b) >= 31) {
                p1 -= x * p1;
                p0 = mix ^ mix + p1 - (Integer.highestOneBit(mix) ^ state);
            } else {
                p0 = mix - (x ^ mix ^ mix * mix);
            }
            // rotateLeft(p0, 29) ^ state ^ p1 with no added arithmetic.
            out[i] = Integer.rotateLeft(p0, 29) ^ state ^ p1;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor in 1..128 and divides by |p1| + 1. The
     * factor and p1 come from a running mix that reads the low 32 bits of each value's bit
     * pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int bits = Integer.bitCount(seed);
        int p0 = 144288980;
        int p1 = bits ^ 0x899acd4;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern, and doubleToLongBits
            // gives all NaNs one pattern.
            int x = (int) Double.doubleToLongBits(values[i]);
            int mix = p1 + ((p1 >>> (seed & 0x1f)) - ((p1 | seed) ^ p1 & 0x2e8));
            int p2 = (mix | p0) ^ mix & 0xe4;
            if ((p0 ^ p2) <= mix) {
                p2 = p2 + mix + (x ^ p0);
            } else {
                p0 += seed * p0;
            }
            p1 = mix ^ (mix ^ p0);
            // The factor is (bits & 0x7f) + 1.0, in 1..128. abs on the double avoids the int
            // overflow of abs(MIN_VALUE), and the divisor is at least 1. For example, factor 128
            // with p1 = -3 gives value * 32. NaN stays NaN and infinities stay infinite.
            out[i] = values[i] * (((p2 ^ Integer.rotateLeft(p0, 27) + p1) & 0x7f) + 1.0) / (Math.abs((double) p1) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte per input byte (up to 32), with p0 and acc carried between bytes.
     */
    public byte[] mixBytesReversed(byte[] data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int p0 = 144289003;
        int p1 = reversed ^ 0x899aceb;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int k = 0; k < len; k++) {
            byte value = data[k];
            Integer.rotateLeft(p1, seed & 0x1f);
            Integer.highestOneBit(p1);
            // The byte is sign-extended before the bits are reversed, so -1 stays -1 and 1 becomes
            // Integer.MIN_VALUE.
            p1 = Integer.reverse(value) ^ acc;
            int branch = (Integer.lowestOneBit(value) ^ p0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        p0 -= p1;
                    } else {
                        p1 += Integer.lowestOneBit(seed) ^ acc ^ Integer.rotateLeft(p1, acc & 0x1f);
                    }
                } else {
                    p0 += acc * p0 - (acc << (p0 & 0x1f));
                }
            } else {
                acc ^= Integer.reverse(seed) ^ acc;
            }
            // lowestOneBit(0) is 0, so this is a signed test of p1 >= 4.
            if ((Integer.lowestOneBit(0) ^ p1) >= 4) {
                p0 -= acc + acc;
            } else {
                p1 -= Integer.rotateRight(acc, 0) + (acc << (acc & 0x1f));
            }
            // acc is replaced from p1 here, so the next byte starts from a shifted p1.
            acc = p1 << (seed & 0x1f);
            out[k] = (byte) (Integer.rotateLeft(p0, 29) ^ acc ^ p1);
        }
        return out;
    }

    /**
     * Scrambles one int with seed in straight-line code, with no loops or branches.
     */
    public int scrambleValue(int value) {
        int acc = value ^ seed;
        int p1 = 0x899ae87 ^ Integer.reverse(acc);
        int p2 = acc + ((seed | acc) ^ acc & 0x293);
        int p3 = (p1 + p2) * 753 + (p2 - p1);
        int p4 = p3 + Integer.rotateRight(p3, p3 & 0x1f);
        p4 -= p1 * p4;
        p1 = (p4 + p4) * 521 - (p2 - p1);
        // Parsed as p2 ^ (((seed | p1) ^ (p1 & 0x1e6)) + p4 * p1) ^ (rotateLeft(p4, 6) - p1).
        return p2 ^ ((seed | p1) ^ p1 & 0x1e6) + p4 * p1 ^ Integer.rotateLeft(p4, 6) - p1;
    }

    /**
     * Hashes each element and selection-sorts the hashes, like sortHashed.
     */
    public int[] sortRehashed(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p0 = 144289203;
        int p1 = reversed ^ 0x899adb3;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int x = values[k];
            int mix = p1 - (state + state + (p1 + seed) * 341);
            // Equivalent to state = seed, so state restarts from seed for every element.
            state -= state - seed;
            for (int t = 0; t < 4; t++) {
                if (p0 - t <= state) {
                    p0 += mix - seed;
                } else {
                    mix = mix + state ^ ((state | state) ^ state & 0x2aa);
                }
            }
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            Integer.rotateLeft(state, shift);
            int step = state - p0;
            p1 = step ^ (p0 >> (step & 0x1f)) + (state >>> (p0 & 0x1f));
            out[k] = Integer.rotateLeft(p0, 29) - p1 ^ state;
        }
        // The same unstable selection sort as sortHashed.
        for (int k = 0; k < len; k++) {
            int best = k;
            for (int j = k + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters read backwards, using only the highest set bit of each character.
     */
    public int hashStringMixed(String text, int seedValue) {
        int acc = seedValue ^ seed;
        int bits = Integer.bitCount(acc);
        int p0 = 144288963;
        int p1 = bits ^ 0x899acc3;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Only the top set bit of the character counts, so 'a' (0x61) and 'b' (0x62) both give
            // 0x40 and contribute alike.
            int v = acc ^ Integer.highestOneBit(text.charAt(len - 1 - i));
            // Parsed as ((p0 + seed) * 855) & 3. A value of 0 updates p0 from p1, 1 updates p1,
            // and 2 or 3 add seed * v into p0.
            int op = (p0 + seed) * 855 & 3;
            if (op != 0) {
                if (op != 1) {
                    p0 += seed * v;
                } else {
                    p1 += Integer.reverseBytes(v) ^ p1;
                }
            } else {
                p0 -= p1 - p0;
            }
            p0 += v - p0 ^ v * v;
            acc = v ^ p0 - seed;
        }
        return Integer.rotateLeft(p0, 8) - p1 ^ acc;
    }

    /**
     * Mixes two ints with seed into one int through a short loop and a selector.
     */
    public int finalizeMix(int a, int b) {
        int acc = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int p0 = 144289174;
        int p1 = reversed ^ 0x899ad96;
        // p1 is fixed in the loop, so both rounds set p0 = p1 - a and subtract p1 - p0 = a from
        // acc. acc ends as (a ^ b ^ seed) - 2a.
        for (int i = 0; i < 2; i++) {
            p0 = p1 - a;
            acc -= p1 - p0;
        }
        int mix = p0 - (acc << (seed & 0x1f));
        int op = acc - acc & 3;
        if (op != 0) {
            if (op != 1) {
                p1 ^= Integer.highestOneBit(acc) ^ acc;
            } else {
                int c = Integer.rotateLeft(mix, a & 0x1f);
                mix = (mix + seed) * 63 ^ c;
            }
        } else {
            mix ^= (acc ^ p1) + (acc + a) * 607;
        }
        // The shift amount is masked to 0..31 and >> is signed, so a negative p1 fills with ones
        // before the rotation by 22.
        return Integer.rotateLeft(p1 >> (((mix | mix) ^ mix & 0x6d ^ mix - a) & 0x1f), 22) ^ acc ^ p1;
    }

    /**
     * Produces running 64-bit values like cumulativeHashes, XORing a packed long per element into
     * acc.
     */
    public long[] chainedHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p0 = 144289335;
        int p1 = reversed ^ 0x899ae37;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            for (int t = 0; t < 2; t++) {
                // Two rounds give state = ((state + p1) * 623 + p1) * 623, with wraparound.
                state = (state + p1) * 623;
            }
            p0 ^= (p1 ^ Integer.highestOneBit(x)) - Integer.rotateRight(state, state & 0x1f);
            int mix = state ^ x;
            // mix - mix is 0, so step is the negated rotation of mix.
            int step = mix - mix - Integer.rotateLeft(mix, seed & 0x1f);
            p1 = step - state ^ step >>> (x & 0x1f) ^ step;
            // The high word is (rotateLeft(p0, 26) - p1) ^ state, and the low word is p0 masked
            // against sign extension.
            acc ^= (long) (Integer.rotateLeft(p0, 26) - p1 ^ state) << 32 ^ p0 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards and cuts a chunk when the low three bits of the
     * running hash are 0. Chunks hold reversed characters, and the list is returned directly.
     */
    public List<String> splitReversedToList(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int p0 = 144289448;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // product drives every other update in this iteration, and p0 is rebuilt from it at
            // the end.
            int product = state * p0;
            int mix = p0 ^ ((product | c) ^ product & 0x252) - Integer.rotateLeft(product, p0 & 0x1f);
            int step = (Integer.bitCount(product) ^ state) + (mix + state) * 633;
            state ^= (product | product) ^ product & 0x36a;
            for (int t = 0; t < 4; t++) {
                step += (Integer.reverseBytes(step) ^ step) - (Integer.reverseBytes(state) ^ product);
            }
            p0 = (step ^ product) + (state ^ product) + step;
            cur.append(c);
            if (((Integer.rotateLeft(p0, 29) + product ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Hashes each element and selection-sorts the hashes, like sortHashed.
     */
    public int[] sortShuffled(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int p0 = 144288969;
        int p1 = reversed ^ 0x899acc9;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int x = values[k];
            state -= (seed + p1) * 605 ^ p1 * state;
            p1 ^= Integer.reverse(p1);
            // remaining takes the values 1 and 0, so state becomes ((state + 1) * 39) * 39.
            for (int remaining = 1; remaining >= 0; remaining--) {
                p1 = p0 - p1;
                state = (state + remaining) * 39;
            }
            p0 = p0 & 0x224 ^ (x | p0) ^ ((seed | p0) ^ p0 & 0x19e);
            out[k] = Integer.rotateLeft(p0, 14) ^ state ^ p1;
        }
        // The same unstable selection sort as sortHashed.
        for (int k = 0; k < len; k++) {
            int best = k;
            for (int j = k + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes each element and selection-sorts the hashes. The element enters through parts[0] and
     * the state update.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p0 = 144289513;
        int p1 = reversed ^ 0x899aee9;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int[] parts = new int[4];
            int x = values[k];
            p0 ^= (p0 + seed) * 181;
            parts[0] = p0 ^ x;
            parts[1] = p0 * seed;
            parts[2] = p0 * seed;
            parts[3] = seed + p1;
            // The parts values serve only as rotation amounts for p1, masked to 0..31.
            for (int t = 0; t < 4; t++) {
                p1 = Integer.rotateLeft(p1, parts[t] & 0x1f);
            }
            state -= state ^ x;
            Integer.bitCount(p0);
            int mix = (p0 ^ p0) - seed * state;
            p1 = (mix & 0x2c5 ^ (mix | p0)) + ((state | state) ^ state & 0x5c);
            out[k] = Integer.rotateLeft(p0, 24) - p1 ^ state;
        }
        // The same unstable selection sort as sortHashed.
        for (int k = 0; k < len; k++) {
            int best = k;
            for (int j = k + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes each element and selection-sorts the hashes. The element enters only through x * p0
     * in state.
     */
    public int[] sortRotated(int[] values, boolean descending) {
        int state = seed;
        int p0 = 0x899ae72 ^ Integer.reverse(state);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int x = values[k];
            int low = Integer.lowestOneBit(p0) ^ p0;
            p0 -= (low | seed) ^ low & 0x21a;
            int mix = low + (state + seed - Integer.rotateRight(state, seed & 0x1f));
            int step = mix - (Integer.reverse(seed) ^ mix);
            state = Integer.rotateRight(step, seed & 0x1f) + x * p0;
            for (int t = 0; t < 3; t++) {
                state = (state ^ ((step | state) ^ step & 0x1bb) - (state + state) * 127) - (step ^ step);
            }
            out[k] = Integer.rotateLeft(step, 17) + p0 ^ state;
        }
        // The same unstable selection sort as sortHashed.
        for (int k = 0; k < len; k++) {
            int best = k;
            for (int j = k + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in order, breaking when the low two bits of the running hash
     * are 0, and returns an array.
     */
    public String[] splitChunksByFlag(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p0 = 144289247;
        int p1 = reversed ^ 0x899addf;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int mix = p1 ^ state + p1 + Integer.rotateLeft(p0, p0 & 0x1f);
            // The character sets the rotation of state, so the same state can pick different arms
            // for different characters.
            int op = Integer.rotateLeft(state, c & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        p0 ^= state + p0 ^ (state + c) * 747;
                    } else {
                        state -= mix;
                    }
                } else {
                    mix += ((p0 | p0) ^ p0 & 0x3d6) - ((mix | p0) ^ mix & 0x352);
                }
            } else {
                mix += (mix + c) * 319;
            }
            state ^= (Integer.highestOneBit(mix) ^ state) + (state - seed);
            p1 = (mix ^ Integer.bitCount(c)) + ((p0 | state) ^ p0 & 0x248);
            for (int remaining = 2; remaining >= 0; remaining--) {
                int step = p0 ^ Integer.lowestOneBit(state) ^ (state + c) * 399;
                p0 = (step & 0x13 ^ (step | state)) + (step ^ remaining);
            }
            cur.append(c);
            // Joining the chunks gives back the capped text, and an empty text yields an empty
            // array.
            if (((Integer.rotateLeft(p0, 16) + p1 ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 64 characters in forward order into one int, starting from seedValue XOR seed.
     */
    public int hashStringForward(String text, int seedValue) {
        int acc = seedValue ^ seed;
        int bits = Integer.bitCount(acc);
        int p0 = 144289169;
        int p1 = bits ^ 0x899ad91;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int mix = p1 - ((p0 ^ c) + Integer.rotateLeft(p1, p0 & 0x1f));
            // remaining takes the values 1 and 0, and lowestOneBit returns them unchanged, so the
            // test is (mix ^ 1) == p0 and then mix == p0.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if ((Integer.lowestOneBit(remaining) ^ mix) == p0) {
                    p0 -= Integer.rotateLeft(p0, c & 0x1f);
                } else {
                    mix ^= Integer.rotateLeft(p0, remaining & 0x1f);
                }
            }
            // Equivalent to acc = acc * (mix ^ 1)... no: acc ^= acc * mix XORs the product into
            // acc, so acc = 0 stays 0.
            acc ^= acc * mix;
            p1 = mix + (mix - seed - (acc << (c & 0x1f)));
        }
        return Integer.rotateLeft(p0, 15) ^ acc ^ p1;
    }

    /**
     * Counts labels built from each of the first 32 strings: the trimmed text plus one hex suffix
     * in 0..1f from a running hash. The LinkedHashMap keeps labels in order of first appearance,
     * and the suffix depends on position, so equal strings can land under different labels.
     */
    public Map<String, Integer> countOccurrences(String[] strings) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int p0 = 144288728;
        int p1 = reversed ^ 0x899abd8;
        int len = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String text = strings[i];
            int h;
            // A null element hashes as 0 and gets an empty base label.
            if (text == null) {
                h = 0;
            } else {
                h = text.hashCode();
            }
            int mix;
            if (Integer.rotateLeft(acc, p0 & 0x1f) == acc) {
                int inner = p1 + ((p1 | h) ^ p1 & 0x320);
                mix = inner + (inner - seed + (seed ^ inner));
            } else {
                mix = p1 * p0 + (seed ^ p1);
            }
            int folded = mix + (p0 - seed + Integer.rotateRight(acc, mix & 0x1f));
            p1 = folded + (folded - folded);
            p0 = Integer.rotateRight(p0, acc & 0x1f) - (h + acc);
            String original = strings[i];
            // Masking with 0x1f limits the suffix to 0..1f. Because of trim, " a" and "a" share a
            // base label.
            String label = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(p0, 6) + p1 ^ acc) & 0x1f);
            // count is 1 the first time a label is seen and one more than the stored count after
            // that.
            Integer prev = counts.get(label);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Returns one byte per input byte (up to 32), with p0, p1 and acc chained between bytes.
     */
    public byte[] mixBytesRotated(byte[] data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int p0 = 144288975;
        int p1 = reversed ^ 0x899accf;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int k = 0; k < len; k++) {
            byte value = data[k];
            int mix = p0 + (p1 - seed);
            p1 += Integer.rotateLeft(p1, acc & 0x1f) + (value + acc) * 525;
            for (int remaining = 2; remaining >= 0; remaining--) {
                // remaining counts 2, 1, 0, and the true arm runs only when highestOneBit(p1) ^
                // mix equals that exact count.
                if ((Integer.highestOneBit(p1) ^ mix) == remaining) {
                    p1 -= p1 * acc + ((mix | mix) ^ mix & 0xf4);
                } else {
                    acc -= acc - acc;
                }
            }
            p0 = mix + (acc - acc);
            // The cast keeps the low eight bits of rotateLeft(p0, 5) ^ acc ^ p1.
            out[k] = (byte) (Integer.rotateLeft(p0, 5) ^ acc ^ p1);
        }
        return out;
    }

    /**
     * Mixes one int with seed through fixed steps and two conditional rounds.
     */
    public int mixSingleValue(int value) {
        int p0 = seed ^ value;
        Integer.reverse(p0);
        int p1 = p0 - seed ^ (0x899ad88 ^ p0) ^ seed;
        int p2 = p1 - ((p1 | seed) ^ p1 & 0x1fe);
        int p3 = Integer.highestOneBit(seed) ^ p0 ^ p2 + p0;
        int p4 = p0 - seed - (p2 - value);
        // p3 and p4 stay fixed, so each round only changes p2, and the test can take a different
        // arm in the second round.
        for (int it = 0; it < 2; it++) {
            if (p4 * p2 != p3) {
                p2 -= p3 >> (p3 & 0x1f);
            } else {
                p2 ^= (p2 + p2) * 519;
            }
        }
        int finalRot = Integer.rotateLeft(p3, 2);
        return finalRot + p2 ^ p4;
    }

    /**
     * Like tallyBuckets, but with 14 counters. It reads up to 64 characters from the end and adds
     * a weight of 1..4 per character.
     */
    public int[] bucketCounts(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int p0 = 144289511;
        int p1 = reversed ^ 0x899aee7;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            p1 -= Integer.reverse(p0) ^ p1;
            int shift = p1 & 0x1f;
            int rot = acc - (Integer.rotateRight(p1, shift) + (p0 ^ c));
            acc = rot - (p1 << (seed & 0x1f)) - (p1 - seed);
            for (int t = 0; t < 3; t++) {
                p0 -= Integer.rotateLeft(p1, shift);
            }
            for (int t = 0; t < 3; t++) {
                int step;
                if ((p1 ^ p0) > acc) {
                    p0 = p1 | c;
                    step = p1 & 0x24;
                } else {
                    step = seed * p1 - (Integer.lowestOneBit(p0) ^ p0);
                }
                p0 ^= step;
            }
            // Clearing the sign bit before % keeps the index in 0..13.
            int idx = ((Integer.rotateLeft(p0, 19) ^ acc ^ p1) & 0x7fffffff) % 14;
            // The weight is (p1 & 3) + 1, so the counters sum to between len and 4 * len.
            buckets[idx] += (p1 & 3) + 1;
        }
        return buckets;
    }
}
