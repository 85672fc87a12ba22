/*
 * Turns ints, longs, doubles, strings, arrays and string maps into scrambled values, packed longs,
 * sorted arrays, bucketed groups, counts, histograms or printable text, all derived from the
 * public seed field. Each method copies seed into local registers, usually named state, acc and
 * carry, and updates them once per input element, so the output for an element depends on every
 * element read before it. No method writes a field, so calls do not disturb each other, and the
 * same seed with the same input gives the same result. Array inputs are capped at 32 elements and
 * string inputs at 64 characters, and null arrays or strings are treated as empty. mixInt alone
 * first passes its argument through a fresh HashMixer9 before its own mixing.
 */
package app.hash12;

import app.hash59.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines for ints, longs, strings and collections, driven by {@link #seed}.
 */
public final class HashMixer12 {

    /**
     * Public and mutable; every method reads it at call time and none assigns it, so changing it
     * between calls changes every later result.
     */
    public int seed = 776199;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer, so every new instance starts with the same
     * seed and produces the same outputs for the same inputs.
     */
    public HashMixer12() {
        salt = 328389550L;
    }

    /**
     * Hashes at most the first 64 characters of key; characters past that point cannot change the
     * result. The two seeds are combined by xor, so seedOverride equal to seed gives a zero
     * starting mix.
     */
    public int hashString(String key, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 328389639;
        int carry = bitCount ^ 0x1392d407;
        // A null key is hashed as the empty string; the loop then runs zero times and the result
        // comes from the starting registers alone.
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = key.charAt(index);
            // Addition binds tighter than xor here, so this is acc ^ (mixed + mixed + carry + ch);
            // each character enters through this sum.
            int step = acc ^ mixed + mixed + (carry + ch);
            int folded = step ^ (Integer.reverseBytes(seed) ^ step);
            acc = folded ^ Integer.rotateLeft(folded, mixed & 0x1f) + (mixed ^ mixed);
            int next = (carry ^ mixed + acc) + ((mixed | acc) ^ mixed & 0x1f3);
            // Xor binds looser than bitCount but the comparison is signed, so any result with the
            // top bit set counts as small and takes the first branch.
            if ((Integer.bitCount(acc) ^ next) <= 2) {
                acc ^= (seed + next) * 869 - Integer.rotateLeft(mixed, ch & 0x1f);
                mixed ^= Integer.rotateLeft(mixed, next & 0x1f);
            } else {
                mixed += Integer.reverse(acc) ^ next;
            }
            // Unsigned shift binds tighter than xor: carry becomes next ^ (acc >>> (acc & 0x1f)).
            // Masking with 0x1f keeps every shift and rotate distance in 0..31.
            carry = next ^ acc >>> (acc & 0x1f);
        }
        // Reads as (rotateLeft(acc, 1) + carry) ^ mixed, because addition is applied before xor.
        return Integer.rotateLeft(acc, 1) + carry ^ mixed;
    }

    public int mixPair(int first, int second) {
        // Xor is symmetric, but first is read again when diff is formed, so the result depends on
        // argument order and not only on the xor of the two arguments.
        int mixed = second ^ first ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x1392d4f3;
        int base = mixed + (acc - acc);
        Integer.reverseBytes(acc);
        // Each round is (acc & 0xca) ^ (acc | 0x1392d4f3); & binds tighter than ^, which binds
        // tighter than |.
        for (int round = 0; round < 4; round++) {
            acc = acc & 0xca ^ (acc | 0x1392d4f3);
        }
        // Parsed as (acc - first) ^ acc.
        int diff = acc - first ^ acc;
        int sum = 328389875 + ((Integer.bitCount(diff) ^ base) + Integer.rotateLeft(diff, 19));
        int doubled = sum + sum;
        // Four passes with remaining 3, 2, 1, 0; doubled and base stay fixed, so only diff and
        // remaining change what each pass adds.
        for (int remaining = 3; remaining >= 0; remaining--) {
            diff ^= doubled - base < diff ? base << (doubled & 0x1f) ^ base + diff : (doubled + remaining) * 195 - (doubled + diff) * 895;
        }
        // Reads as base ^ (rotateLeft(doubled, 31) - diff); rotating left by 31 moves every bit
        // one place right, the low bit wrapping to the top.
        return base ^ Integer.rotateLeft(doubled, 31) - diff;
    }

    /**
     * Counts keys built from each trimmed string plus a one- or two-digit hex suffix drawn from
     * the running state, keeping keys in order of first insertion. The suffix depends on
     * everything processed before, so the same string twice can yield two different keys, each
     * counted once.
     */
    public Map<String, Integer> countStrings(String[] strs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328390136;
        int carry = reverseBytes ^ 0x1392d5f8;
        // At most 32 strings are read; a null array yields an empty map.
        int count = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String str = strs[index];
            int hash;
            // A null element hashes as 0 and later contributes the empty string as its key text.
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            int[] parts = {carry - hash, carry + carry, Integer.rotateRight(carry, acc & 0x1f)};
            for (int part = 0; part < 3; part++) {
                state ^= Integer.reverse(parts[part]) ^ carry;
            }
            int rounds = 3;
            state += state << (hash & 0x1f);
            int mixed;
            do {
                int blend = (Integer.lowestOneBit(acc) ^ acc) - ((state | state) ^ state & 0xa9);
                mixed = blend ^ (Integer.rotateRight(blend, seed & 0x1f) ^ ((acc | acc) ^ acc & 0x20b));
            } while (--rounds > 0);
            carry = Integer.rotateRight(mixed, seed & 0x1f);
            int step = acc - (acc - mixed - (hash ^ mixed)) - (state >>> (state & 0x1f));
            acc = step ^ (step ^ carry);
            String original = strs[index];
            // The suffix value lies in 0..31, so toHexString gives "0" to "1f"; for example " ab "
            // trims to "ab" and a masked value of 26 gives the key "ab1a".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + carry ^ state) & 0x1f);
            // Absent keys start at 1; an existing key is replaced by its count plus one, and the
            // LinkedHashMap keeps its original position.
            Integer existing = counts.get(key);
            int value = 1;
            if (existing != null) {
                value = 1 + existing.intValue();
            }
            counts.put(key, value);
        }
        return counts;
    }

    /**
     * Returns an array as long as the input up to 32 elements; later elements are dropped and a
     * null input gives an empty array.
     */
    public int[] scrambleInts(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328390098;
        int carry = reverse ^ 0x1392d5d2;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = xs[index];
            int shift = state & 0x1f;
            int step = acc + (carry * state - (carry >> shift));
            int delta = step - step;
            carry += Integer.rotateRight(delta, delta & 0x1f);
            // True when adding value makes the sum signed-smaller than state: for state 10 and
            // value -3 the sum 7 is below 10; a large positive value that overflows past
            // Integer.MAX_VALUE also lands here.
            if (value + state < state) {
                delta = (delta ^ delta >> shift) - ((state >>> (carry & 0x1f)) - (state - state));
            } else {
                state += seed * delta;
            }
            acc = (delta ^ Integer.lowestOneBit(carry)) - (state - state);
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(acc, seed & 0x1f) > carry) {
                    carry += carry << (seed & 0x1f) ^ acc - seed;
                } else {
                    state -= (acc + state) * 659;
                }
            }
            // Reads as (rotateLeft(acc, 28) - carry) ^ state.
            out[index] = Integer.rotateLeft(acc, 28) - carry ^ state;
        }
        return out;
    }

    /** Mixes the values, then selection-sorts them; descending when {@code descending} is true. */
    public int[] selectSortInts(int[] xs, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328389938;
        int carry = bitCount ^ 0x1392d532;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = xs[index];
            // The input value is used only as a rotate distance here, so only its low five bits
            // reach the registers directly.
            int step = acc ^ (state >> (acc & 0x1f) ^ Integer.rotateLeft(carry, value & 0x1f));
            acc = step - step;
            // The masked result is 0..3: branches 2 and 3 both set carry to seed + acc, branch 1
            // takes the multiply path, and branch 0 rewrites acc instead.
            int branch = Integer.rotateLeft(acc, seed & 0x1f) & 3;
            if (branch != 0) {
                carry = branch != 1 ? seed + acc : (state + acc) * 637 ^ (seed ^ carry) ^ carry;
            } else {
                acc = state - carry - (acc ^ acc) ^ acc;
            }
            // Feeds the whole input value forward, so the next element's mixing depends on this
            // one.
            state = acc * value;
            out[index] = Integer.rotateLeft(acc, 18) ^ state ^ carry;
        }
        // Selection sort: for each position i the extreme of out[i..count-1] is found and swapped
        // into place. For {5, 2, 9} ascending, i=0 picks 2 and swaps to {2, 5, 9}; later passes
        // find nothing better. At most 32 elements, so the quadratic scan stays small.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison keeps the first of equal values as best; descending picks the
                // larger, ascending the smaller.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // Swaps even when best is i, which leaves the array unchanged.
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
        }
        return out;
    }

    /** Mixes the values, then insertion-sorts them; descending when {@code descending} is true. */
    public int[] insertSortInts(int[] xs, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328390182;
        int carry = bitCount ^ 0x1392d626;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = xs[index];
            state += carry + carry;
            // Starts at 0 and counts down, so the body runs exactly once with remaining equal to
            // 0.
            for (int remaining = 0; remaining >= 0; remaining--) {
                // With remaining 0 this tests whether carry * 557 is zero or negative after
                // overflow.
                if ((carry + remaining) * 557 <= remaining) {
                    carry ^= acc * carry ^ ((carry | state) ^ carry & 0x15d);
                } else {
                    acc ^= Integer.rotateRight(carry, state & 0x1f);
                }
            }
            carry += (state + state) * 159;
            // Parsed as ((acc | state) ^ (acc & 0x222)) & 3, giving a branch number from 0 to 3.
            int branch = ((acc | state) ^ acc & 0x222) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= (carry | acc) ^ carry & 0x20e ^ (acc + carry) * 393;
                } else {
                    state = (state >> (state & 0x1f)) - Integer.rotateRight(state, carry & 0x1f);
                }
            } else {
                // The only place the input value is read in this loop; its low five bits choose
                // the shift.
                carry ^= acc >>> (value & 0x1f);
            }
            acc ^= carry + carry;
            // Reads as rotateLeft(acc, 13) ^ state ^ carry.
            out[index] = Integer.rotateLeft(acc, 13) ^ state ^ carry;
        }
        // Insertion sort: each out[i] is lifted out and larger earlier elements (smaller when
        // descending) move one place right. For {3, 1, 2} ascending: 1 shifts 3 to give {1, 3, 2},
        // then 2 shifts 3 to give {1, 2, 3}.
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            // Strict comparison stops at equal values, so ties keep their mixed order and the sort
            // is stable.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j stops one before the insertion point, so j + 1 is where current belongs; when
            // every earlier element moved, j is -1 and current lands at index 0.
            out[j + 1] = current;
        }
        return out;
    }

    /** Int mixer based on HashMixer9 pipeline. */
    public int mixInt(int x) {
        // A new HashMixer9 is built on every call and its hashInt output is the only way x enters,
        // so this result follows whatever that method returns.
        int hashed = new HashMixer9().hashInt(x);
        int mixed = seed ^ hashed;
        int carry = Integer.reverseBytes(mixed) ^ 0x1392d69c;
        // In wrapping int arithmetic the constants cancel and offset equals -carry.
        int offset = 328390300 - (328390300 + carry);
        int shifted = mixed - (offset << (seed & 0x1f));
        // Addition binds before xor: shifted ^ ((highestOneBit(hashed) ^ shifted) + ((shifted |
        // carry) ^ (shifted & 0x33f))).
        int blend = shifted ^ (Integer.highestOneBit(hashed) ^ shifted) + ((shifted | carry) ^ shifted & 0x33f);
        int twist = offset ^ carry - carry ^ (carry + carry) * 667;
        int fold = (blend ^ Integer.rotateLeft(twist, blend & 0x1f) - Integer.rotateLeft(carry, 1) | carry) ^ carry & 0x3a6;
        int result;
        // Signed comparison chooses between a branch that mixes hashed and fold and one built only
        // from carry shifted by fold and twist.
        if ((carry ^ fold) >= twist) {
            int inner = (hashed | fold) ^ fold & 0x12f ^ carry;
            result = inner ^ (seed ^ twist ^ fold - inner);
        } else {
            result = carry >>> (fold & 0x1f) ^ Integer.rotateLeft(carry, twist & 0x1f) ^ carry;
        }
        // Reads as result ^ fold ^ rotateLeft(twist, 12).
        return result ^ (fold ^ Integer.rotateLeft(twist, 12));
    }

    /**
     * Reduces up to 32 longs to one long; a null or empty array returns the value packed from the
     * starting registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328390528;
        int carry = bitCount ^ 0x1392d780;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the high 32 bits into the low 32 and keeps the low word: for
            // 0x0000000100000002 this gives 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            acc += (seed | carry) ^ carry & 0x337 ^ Integer.rotateLeft(acc, carry & 0x1f);
            int step;
            // The folded input reaches the registers only through the else branch below.
            if ((seed ^ state) <= state) {
                state ^= (acc + acc) * 763;
                step = carry ^ (acc ^ state);
            } else {
                step = carry + ((folded | acc) ^ acc & 0x188 ^ state << (state & 0x1f));
            }
            int reduced = step - (Integer.bitCount(state) ^ step);
            carry = reduced + reduced * reduced;
            // Two rounds of carry += carry * state multiply carry by (state + 1) twice, wrapping
            // on overflow.
            for (int round = 0; round < 2; round++) {
                carry += carry * state;
            }
            state = (acc + carry) * 839;
        }
        // Packs two ints into a long: the high word is (rotateLeft(acc, 15) - carry) ^ state and
        // the low word is acc. Masking with 0xffffffffL stops sign extension, since acc = -1 would
        // otherwise set all 64 bits and flip the high word.
        return (long) (Integer.rotateLeft(acc, 15) - carry ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 characters of key with keySeed ^ seed as the starting mix; null
     * hashes as the empty string.
     */
    public int hashChars(String key, int keySeed) {
        int mixed = keySeed ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 328390500;
        int carry = reverse ^ 0x1392d764;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = key.charAt(index);
            int step = mixed - Integer.rotateLeft(acc, mixed & 0x1f);
            // Two passes with remaining 1 then 0; each compares acc against step shifted left by
            // remaining.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (step << (remaining & 0x1f) != acc) {
                    carry ^= (carry >>> (carry & 0x1f)) + (acc + ch) * 121;
                } else {
                    acc += (seed | acc) ^ acc & 0x35;
                }
            }
            mixed = step - (carry - acc);
            Integer.bitCount(ch);
            int shift = acc & 0x1f;
            Integer.rotateRight(mixed, shift);
            Integer.rotateRight(carry, shift);
            // Each round multiplies mixed by seed + 1 with wrapping, so the four rounds scale it
            // by (seed + 1) to the fourth power; with the default seed 776199 the factor is
            // 776200.
            for (int round = 0; round < 4; round++) {
                mixed += seed * mixed;
            }
            // Parsed as carry ^= (mixed | mixed) ^ (mixed & 0x337).
            carry ^= (mixed | mixed) ^ mixed & 0x337;
            acc += carry;
        }
        // Reads as (rotateLeft(acc, 20) - carry) ^ mixed.
        return Integer.rotateLeft(acc, 20) - carry ^ mixed;
    }

    /**
     * Produces min(64, max(0, n)) longs, so zero or negative n gives an empty list; n also enters
     * the mix through seed ^ n.
     */
    public List<Long> generateMixedLongs(int n) {
        int mixed = seed ^ n;
        int bitCount = Integer.bitCount(mixed);
        int acc = 328390308;
        int carry = bitCount ^ 0x1392d6a4;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            // Runs from count - 1 down to 0 and feeds the shift below, so the last element uses a
            // shift of 0.
            int back = count - 1 - index;
            for (int round = 0; round < 2; round++) {
                mixed += Integer.rotateLeft(acc, mixed & 0x1f) + (mixed << (acc & 0x1f));
            }
            carry -= Integer.rotateLeft(carry, carry & 0x1f) + (Integer.reverse(seed) ^ acc);
            mixed ^= carry + acc - (carry >> (back & 0x1f));
            acc += (seed + mixed) * 905;
            // Packs (rotateLeft(acc, 18) - carry) ^ mixed into the high word and acc, masked as
            // unsigned, into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) - carry ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns each input scaled by a positive factor built from the registers; at most 32 values
     * are read.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328389694;
        int carry = bitCount ^ 0x1392d43e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the long to int keeps only the low 32 bits of the double's bit pattern;
            // these bits are read only by branch 3.
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc ^= (seed + acc) * 833 - (carry >>> (carry & 0x1f));
            int step = state ^ ((state | acc) ^ state & 0xbc);
            carry = acc + acc + carry * step;
            state = step ^ (Integer.bitCount(acc) ^ step);
            // The two low bits of state ^ acc choose one of four updates, from 0 to 3.
            int branch = (state ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        carry += (carry >> (bits & 0x1f)) + (Integer.reverse(bits) ^ acc);
                    } else {
                        state ^= (state | state) ^ state & 0x33;
                    }
                } else {
                    state *= carry;
                }
            } else {
                state += Integer.bitCount(carry) ^ state ^ ((acc | state) ^ acc & 0x29c);
            }
            // The multiplier lies in 1..128 and the divisor is |carry| + 1 computed in double, so
            // it is at least 1 and Integer.MIN_VALUE cannot stay negative. Both factors are
            // positive, so each output keeps its input's sign; NaN and infinities pass through as
            // NaN or infinity.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 28) ^ state ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /** Groups mixed values into 13 buckets, keyed in ascending bucket order. */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] xs) {
        int reverse = Integer.reverse(seed);
        int acc = 328390060;
        int carry = reverse ^ 0x1392d5ac;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the input from last to first, so within each bucket list the values appear in
            // reverse input order.
            int value = xs[count - 1 - index];
            carry += carry - carry;
            int shift = value & 0x1f;
            int rotated = Integer.rotateRight(carry, shift);
            int branch = rotated - rotated & 3;
            if (branch != 0) {
                if (branch != 1) {
                    carry += Integer.rotateLeft(rotated, carry & 0x1f) ^ acc + value;
                } else {
                    Integer.rotateRight(carry, rotated & 0x1f);
                    Integer.reverse(carry);
                }
            }
            int low = Integer.lowestOneBit(acc) ^ acc;
            // acc ^ acc is zero, so this branch runs only when acc is negative.
            if ((acc ^ acc) > acc) {
                int step = carry + (Integer.rotateLeft(acc, shift) ^ acc - carry);
                carry = step - (step ^ low);
            } else {
                acc = (acc + low) * 427;
            }
            // Clearing the sign bit before % 13 keeps the bucket in 0..12; a masked value of 30
            // gives bucket 4. The TreeMap returns buckets in ascending key order.
            int bucket = ((Integer.rotateLeft(acc, 15) + carry ^ low) & 0x7fffffff) % 13;
            // A bucket's list is created on its first value, so only buckets that received values
            // appear as keys.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ carry rather than the raw input; xor with the same carry would give
            // the input back.
            list.add(Integer.valueOf(value ^ carry));
        }
        return groups;
    }

    /**
     * Emits one character per input character, for at most 64 characters; a null string gives an
     * empty result.
     */
    public String mixText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328389936;
        int carry = reverse ^ 0x1392d530;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int step;
            // The signed comparison decides whether the character drives state through a rotate or
            // the step is built from seed, acc and state alone.
            if ((state ^ carry) > carry) {
                step = carry + Integer.rotateLeft(state, ch & 0x1f);
                state -= (Integer.bitCount(ch) ^ step) - (Integer.reverseBytes(step) ^ state);
            } else {
                step = (seed ^ acc) - (carry + state) * 907;
            }
            state += (state << (step & 0x1f)) + (state ^ acc);
            int twist = step - seed * state;
            // The character's low five bits pick the rotation, so the text enters acc here as well
            // as in step.
            acc ^= Integer.rotateLeft(twist, ch & 0x1f);
            Integer.rotateLeft(state, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc -= twist + twist;
            }
            carry = twist - (acc + twist) * 195;
            // The masked value 0..63 plus 32 gives a character from space to underscore; a masked
            // 33 becomes 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 24) + carry ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of up to 32 inputs to one output, carrying the registers from element to element.
     */
    public int[] mapInts(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328389993;
        int carry = bitCount ^ 0x1392d569;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            // A fresh four-slot array holds four views of the value and registers, all of which
            // are added into state below.
            int[] parts = new int[4];
            int value = xs[index];
            parts[0] = carry ^ value;
            parts[1] = Integer.rotateLeft(state, state & 0x1f);
            parts[2] = Integer.reverse(value) ^ carry;
            parts[3] = (carry + value) * 103;
            // state gains the four parts plus carry four times, so each element shifts state by
            // their total.
            for (int part = 0; part < 4; part++) {
                state += parts[part] + carry;
            }
            int step = acc - (state + seed) * 29;
            int blend = ((state | step) ^ state & 0x370) + state * state;
            // Parsed as (state - step) ^ (state >>> (value & 0x1f)).
            acc = state - step ^ state >>> (value & 0x1f);
            int twist = blend - (Integer.reverse(seed) ^ blend);
            carry = (acc + twist) * 457 ^ (Integer.lowestOneBit(twist) ^ acc) ^ twist;
            // Reads as (rotateLeft(acc, 11) + carry) ^ state.
            out[index] = Integer.rotateLeft(acc, 11) + carry ^ state;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters of s, read from last to first, with keySeed ^ seed as
     * the starting mix.
     */
    public int hashWithKey(String s, int keySeed) {
        int mixed = keySeed ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 328390536;
        int carry = bitCount ^ 0x1392d788;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            // Three passes with remaining 2, 1, 0; the signed test picks one of two carry updates
            // each time.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (((acc | seed) ^ acc & 0x394) < remaining) {
                    carry ^= (acc << (seed & 0x1f)) - ((acc | mixed) ^ acc & 0xb1);
                } else {
                    carry += carry * mixed + (carry - acc);
                }
            }
            // Multiplication is applied before the mask, giving a branch number 0..3; branch 0
            // leaves acc unchanged.
            int branch = 3 & (carry + acc) * 953;
            if (branch != 0) {
                // reverseBytes works on the char promoted to int, so its low byte moves to the top
                // byte: 'A' (0x41) becomes 0x41000000.
                acc ^= branch != 1 ? (Integer.reverseBytes(ch) ^ acc) + (carry + mixed) * 337
                        : (acc >>> (seed & 0x1f)) - (Integer.bitCount(carry) ^ mixed);
            }
            carry = Integer.rotateLeft(mixed, acc & 0x1f);
            acc -= carry * mixed;
        }
        // Reads as (rotateLeft(acc, 27) + carry) ^ mixed.
        return Integer.rotateLeft(acc, 27) + carry ^ mixed;
    }

    /**
     * Mixes two ints, then takes the greatest common divisor of two values derived from them and
     * xors it into the mixed result.
     */
    public long euclidMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 328390151;
        int carry = bitCount ^ 0x1392d607;
        // Multiplication can overflow, so this signed comparison can go either way for large
        // first.
        if (carry * first < 328390151) {
            mixed += carry << (carry & 0x1f) ^ Integer.rotateLeft(carry, 7);
            acc = 328390151 + (carry - seed);
        } else {
            carry ^= 0x1392d607 ^ first ^ ((seed | mixed) ^ mixed & 0x67);
        }
        int step = carry ^ (acc + acc) * 83;
        for (int round = 3; round > 0; round--) {
            step ^= step ^ first;
            mixed = (mixed ^ round) + (acc + round);
        }
        int tail = (step ^ Integer.rotateLeft(acc, first & 0x1f)) + ((mixed | mixed) ^ mixed & 0xfc);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative; adding 1..256 keeps both operands at least 1, so the loop below
        // ends and the divisor is at least 1.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            // Worked case: left 16 and right 24 go to (24, 16), (16, 8), then (8, 0), leaving left
            // as 8.
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix sets the
        // high 32 bits.
        return left ^ (mixed ^ Integer.rotateLeft(acc, 18) ^ tail);
    }

    /**
     * Mixes a single int through seed ^ x with no loop over input data.
     */
    public int mixValue(int x) {
        int mixed = seed ^ x;
        int carry = Integer.reverseBytes(mixed) ^ 0x1392d4a0;
        int acc = mixed + (carry + 328389792);
        // Parsed as carry - (carry * x), with wrapping multiplication.
        int scaled = carry - carry * x;
        for (int round = 0; round < 2; round++) {
            acc += (acc | 0x1392d4a0) ^ acc & 0x2d4;
        }
        int tail = scaled * x + (328389792 - seed);
        // Reads as (rotateLeft(328389792, 14) + tail) ^ acc.
        return Integer.rotateLeft(328389792, 14) + tail ^ acc;
    }

    /**
     * Mixes two ints, then xors the greatest common divisor of two derived operands into the
     * result.
     */
    public long mixPairLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 328389942;
        int carry = reverse ^ 0x1392d536;
        for (int round = 0; round < 4; round++) {
            // The signed comparison is true when mixed - acc does not exceed mixed, which overflow
            // can reverse.
            if (mixed - acc <= mixed) {
                carry += acc - carry - (carry - first);
            } else {
                acc -= mixed + carry + (carry - mixed);
            }
        }
        int step = carry ^ Integer.rotateRight(acc, acc & 0x1f);
        int blend = step + seed + (mixed >>> (seed & 0x1f));
        int twist = Integer.rotateLeft(blend, step & 0x1f) ^ step;
        for (int round = 0; round < 3; round++) {
            if ((acc ^ twist) < twist) {
                blend -= Integer.reverseBytes(blend) ^ twist;
            } else {
                blend += acc * acc + (acc + acc);
            }
        }
        int tail = acc + (acc - twist + (seed ^ blend));
        int head = blend + Integer.rotateRight(tail, tail & 0x1f);
        // Each operand is the absolute value of its argument plus 1..256 from the low byte of head
        // or tail, so both are positive and Euclid's loop ends.
        long left = Math.abs((long) first) + (head & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // Reads as left ^ (head ^ (rotateLeft(tail, 20) + twist)), with the int part sign-extended
        // to long.
        return left ^ (head ^ Integer.rotateLeft(tail, 20) + twist);
    }

    /**
     * Produces min(64, max(0, n)) longs, each packing two ints; n is also mixed into the starting
     * state.
     */
    public List<Long> generateSequence(int n) {
        int mixed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 328389745;
        int carry = reverseBytes ^ 0x1392d471;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            // Addition binds before xor: acc + ((mixed + acc) ^ (mixed + mixed)).
            int step = acc + (mixed + acc ^ mixed + mixed);
            if ((step + 1) * 203 > carry) {
                step <<= carry & 0x1f;
            } else {
                mixed += (carry | step) ^ carry & 0x215;
            }
            // Parsed as (carry - mixed) & 3, so the value is 0..3.
            int branch = carry - mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            carry = mixed >> (mixed & 0x1f);
                        } else {
                            step -= Integer.rotateRight(step, seed & 0x1f) + (carry - seed);
                        }
                    } else {
                        step -= carry * carry;
                    }
                } else {
                    carry += carry + seed + (Integer.reverse(seed) ^ carry);
                }
            } else {
                carry = Integer.rotateRight(mixed, mixed & 0x1f);
            }
            mixed = Integer.bitCount(seed) ^ carry;
            // Shift distances are masked to five bits, so for index 32 and above the shift wraps:
            // index 33 shifts by 1.
            acc = step ^ mixed >> (index & 0x1f);
            carry ^= mixed << (carry & 0x1f);
            // Packs rotateLeft(acc, 13) ^ mixed ^ carry into the high word and acc, masked as
            // unsigned, into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) ^ mixed ^ carry) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits one character per input character, reading the first 64 characters from last to first.
     */
    public String mixTextReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328389649;
        int carry = reverse ^ 0x1392d411;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Compound assignment subtracts the whole xor: state = state - (((ch + carry) * 809) ^
            // (seed * state)).
            state -= (s.charAt(min - 1 - index) + carry) * 809 ^ seed * state;
            for (int round = 0; round < 3; round++) {
                if ((Integer.bitCount(acc) ^ carry) > acc) {
                    state += Integer.rotateLeft(acc, state & 0x1f) ^ (carry + state) * 833;
                } else {
                    acc -= state ^ state;
                }
            }
            carry = carry - (Integer.lowestOneBit(carry) ^ state) - seed * acc;
            // The masked value 0..63 plus 32 keeps every output character between space and
            // underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ carry) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes the values, then insertion-sorts them; descending when {@code descending} is true. */
    public int[] insertSortScrambled(int[] xs, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328389579;
        int carry = reverse ^ 0x1392d3cb;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            // The value enters only through its low five bits, used as rotate and shift distances
            // below.
            int value = xs[index];
            for (int round = 0; round < 3; round++) {
                acc += carry + carry;
                carry += (acc + state) * 559;
            }
            carry = Integer.rotateLeft(state, seed & 0x1f) ^ seed * acc;
            int valueShift = value & 0x1f;
            int rotated = Integer.rotateRight(acc, valueShift);
            int accShift = acc & 0x1f;
            int step = state - (rotated - Integer.rotateRight(carry, accShift));
            // Parsed as step ^ ((step >>> valueShift) + (carry << accShift)).
            state = step ^ (step >>> valueShift) + (carry << accShift);
            out[index] = Integer.rotateLeft(acc, 24) ^ state ^ carry;
        }
        // Same stable insertion sort as insertSortInts; strict comparisons keep equal values in
        // their mixed order.
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Mixes two ints and xors in the greatest common divisor of two positive operands derived from
     * them.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 328390235;
        int carry = bitCount ^ 0x1392d65b;
        int step = mixed ^ ((0x1392d65b | first) ^ 0x5b);
        int shift = step & 0x1f;
        int lower = carry - (Integer.rotateLeft(carry, shift) - (step - seed));
        int head = step + (Integer.rotateRight(step, shift) - (328390235 + first) * 43);
        int tail = lower + (head - lower - (328390235 - seed));
        // Two passes with round 2 then 1; the else branch doubles acc, then multiplies it by 1.
        for (int round = 2; round > 0; round--) {
            // Parsed as ((acc | round) ^ (acc & 0xfa)) == tail.
            if (((acc | round) ^ acc & 0xfa) == tail) {
                acc += (tail + first) * 507;
            } else {
                acc *= round;
            }
        }
        // Both operands are at least 1 because the low byte plus 1 is added to a non-negative
        // long, so the loop below ends.
        long left = Math.abs((long) first) + (head & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // Reads as left ^ (head ^ (rotateLeft(acc, 23) + tail)).
        return left ^ (head ^ Integer.rotateLeft(acc, 23) + tail);
    }

    /**
     * Reduces up to 32 longs to one packed long; each value is folded to 32 bits the same way as
     * in foldLongs.
     */
    public long foldLongsShifted(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328390546;
        int carry = reverseBytes ^ 0x1392d792;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 3; round++) {
                acc ^= ((state | state) ^ state & 0x24) + (acc + carry);
            }
            state += acc + state + ((state | state) ^ state & 0x385);
            int stateShift = state & 0x1f;
            int step = acc + (Integer.rotateLeft(carry, stateShift) + (acc >>> stateShift));
            int stepShift = step & 0x1f;
            // The low two bits of the rotated step give 0..3, selecting one of the updates below.
            int branch = Integer.rotateLeft(step, stepShift) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    // The folded input reaches the registers only through this branch.
                    step -= Integer.bitCount(folded) ^ carry ^ ((seed | state) ^ state & 0x6c);
                } else if (branch == 2) {
                    state -= ((seed | step) ^ step & 0x125) - (step + step);
                } else if (branch == 3) {
                    carry = Integer.rotateRight(step, carry & 0x1f);
                } else {
                    step ^= carry >> stepShift;
                }
            } else {
                step ^= carry >>> stateShift ^ seed + carry;
            }
            int low = Integer.lowestOneBit(seed) ^ step;
            carry ^= low + (carry - seed);
            acc = step - (seed * carry + Integer.rotateLeft(state, step & 0x1f)) ^ seed * carry;
        }
        // Packs (rotateLeft(acc, 28) + carry) ^ state into the high word and acc, masked as
        // unsigned, into the low word.
        return (long) (Integer.rotateLeft(acc, 28) + carry ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Each output element is the running xor of the mixed values so far. */
    public long[] chainLongs(int[] xs) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 328390003;
        int carry = reverseBytes ^ 0x1392d573;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        long[] out = new long[count];
        // The chain starts at zero, so out[0] is the first mixed value itself; each later mixed
        // value can be recovered as out[i] ^ out[i - 1].
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = xs[index];
            int step = Integer.rotateRight(acc, value & 0x1f) ^ (seed + acc) * 295;
            int rounds = 4;
            int shift;
            // Four passes with rounds 4, 3, 2, 1; shift holds the last pass's value after the
            // loop.
            do {
                int blend = acc ^ (step + carry) * 47 - (carry & 0x3a6 ^ (carry | step));
                shift = step & 0x1f;
                acc = blend - (blend + rounds ^ Integer.rotateRight(step, shift));
            } while (--rounds > 0);
            carry -= Integer.rotateRight(carry, seed & 0x1f);
            // Subtraction binds tighter than >>>, and acc - (acc - seed) equals seed with
            // wrapping, so tail is seed >>> shift.
            int tail = acc - (acc - seed) >>> shift;
            acc = Integer.rotateLeft(carry, tail & 0x1f);
            for (int round = 0; round < 2; round++) {
                carry -= carry - tail + ((carry | value) ^ carry & 0x3cb);
                acc = (tail + carry) * 163;
            }
            // Packs (tail ^ (rotateLeft(acc, 4) - carry)) into the high word and acc, masked as
            // unsigned, into the low word, then folds it into the running xor.
            chain ^= (long) (tail ^ Integer.rotateLeft(acc, 4) - carry) << 32 ^ acc & 0xffffffffL;
            out[index] = chain;
        }
        return out;
    }

    /** Groups mixed values into 14 buckets, in order of first appearance. */
    public Map<Integer, List<Integer>> groupInts(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328390474;
        int carry = bitCount ^ 0x1392d74a;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the input from last to first, so both bucket order and list order follow the
            // reversed input.
            int value = xs[count - 1 - index];
            acc += (state | state) ^ state & 0x2ce;
            int step = carry - (Integer.rotateLeft(state, carry & 0x1f) - ((carry | acc) ^ carry & 0x3bd));
            // Parsed as (acc + seed) & 3, giving branch 0..3; branches 2 and 3 share the state
            // update.
            int branch = acc + seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    step ^= state >>> (seed & 0x1f) ^ (step + seed) * 981;
                }
            } else {
                step += acc * acc - Integer.rotateLeft(state, value & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                step = state - step + Integer.rotateLeft(state, value & 0x1f);
                acc -= acc - state + (acc + state);
            }
            carry = step - (state - acc + (Integer.bitCount(step) ^ step));
            // Clearing the sign bit keeps the bucket in 0..13; the LinkedHashMap lists buckets in
            // the order they first receive a value.
            int bucket = ((Integer.rotateLeft(acc, 27) - carry ^ state) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ carry, not the raw input.
            list.add(Integer.valueOf(value ^ carry));
        }
        return groups;
    }

    /** Groups mixed values into 9 buckets, in order of first appearance. */
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328390083;
        int carry = reverse ^ 0x1392d5c3;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the input from last to first, like the other grouping methods.
            int value = xs[count - 1 - index];
            int step = (acc << (value & 0x1f)) + (carry ^ Integer.reverse(carry));
            // The branch runs unless the wrapped product happens to equal acc.
            if ((acc + seed) * 497 != acc) {
                state ^= state * value ^ state - step;
                step ^= acc * value;
            } else {
                acc ^= state - state ^ acc * seed;
            }
            carry = (step + acc) * 73 - (acc << (seed & 0x1f));
            int blend = state - (Integer.highestOneBit(acc) ^ carry ^ acc >> (seed & 0x1f));
            Integer.reverseBytes(carry);
            for (int round = 0; round < 2; round++) {
                acc += Integer.highestOneBit(acc) ^ blend;
            }
            // acc is rebuilt from carry and the current value, so earlier acc updates in this pass
            // reach the next element only through carry and state.
            acc = (carry + value) * 989;
            state = blend + (((carry | carry) ^ carry & 0xd6) - Integer.rotateLeft(carry, acc & 0x1f));
            // Masking and % 9 give a bucket 0..8; buckets appear in the map in order of first use.
            int bucket = ((Integer.rotateLeft(acc, 2) + carry ^ state) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ carry));
        }
        return groups;
    }

    /**
     * Copies every entry of in with a new key of prefix, the original key and a hex mix suffix;
     * values pass through String.valueOf, so null keys or values become "null". Entries are not
     * capped at 32. A null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328390257;
        int carry = reverse ^ 0x1392d671;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // The registers carry over between entries, so each suffix depends on the iteration order
        // of in.
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            state ^= carry + acc;
            for (int round = 0; round < 4; round++) {
                acc ^= ((acc | carry) ^ acc & 0x13b) + (state & 0x2c5 ^ (state | hashCode));
                state = (acc + carry) * 551;
            }
            acc -= state << (state & 0x1f);
            carry = carry - state - (acc >> (seed & 0x1f));
            // Three passes with remaining 2, 1, 0; the last pass multiplies by zero, so acc leaves
            // the loop as 0.
            for (int remaining = 2; remaining >= 0; remaining--) {
                state += (state + hashCode) * 311;
                acc = state * remaining;
            }
            // toHexString prints the unsigned value in lowercase without leading zeros: prefix
            // "p", key "k" and value 255 give "pkff", while -1 gives eight f digits. If two
            // entries produce the same new key, put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 28) - carry ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed number of rounds; x appears again in several shifts and
     * products.
     */
    public int mixBits(int x) {
        int mixed = seed ^ x;
        int carry = 0x1392d4ce ^ Integer.bitCount(mixed);
        int shift = carry & 0x1f;
        int rotated = Integer.rotateLeft(mixed, shift);
        int acc;
        // Arithmetic shift keeps the sign, so a negative mixed stays negative before the signed
        // comparison with x.
        if (mixed >> shift <= x) {
            acc = carry ^ ((rotated | carry) ^ rotated & 0x20e) + (Integer.bitCount(seed) ^ mixed);
            int high = Integer.highestOneBit(acc) ^ rotated;
            rotated = rotated - seed + high;
        } else {
            acc = Integer.rotateLeft(mixed, shift) + (Integer.highestOneBit(x) ^ mixed);
        }
        int step = mixed - Integer.rotateLeft(rotated, x & 0x1f);
        int scaled = rotated - rotated * x;
        // Four rounds with round 0..3; the signed test uses the round number as a threshold.
        for (int round = 0; round < 4; round++) {
            if ((Integer.highestOneBit(step) ^ scaled) <= round) {
                acc ^= (step << (acc & 0x1f)) + ((acc | x) ^ acc & 0x2c4);
            } else {
                step = step ^ Integer.highestOneBit(step) ^ acc * round;
            }
        }
        // Reads as (rotateLeft(scaled, 1) + acc) ^ step.
        return Integer.rotateLeft(scaled, 1) + acc ^ step;
    }

    /**
     * Emits one character per input character, reading at most 64 from last to first, each in the
     * range space to underscore.
     */
    public String scrambleText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328389609;
        int carry = reverse ^ 0x1392d3e9;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            int step = carry - (carry - carry ^ ((carry | ch) ^ carry & 0x6b));
            int sum = acc + ((step + ch) * 179 + (step + seed) * 967);
            int blend = step ^ (step ^ state);
            int twist = sum ^ seed + sum - (sum + sum);
            for (int round = 0; round < 2; round++) {
                if (blend * state == round) {
                    twist ^= (twist << (seed & 0x1f)) + (Integer.reverse(twist) ^ state);
                } else {
                    // Shifts state by its own low five bits: state 3 becomes 24, and a state whose
                    // low five bits are zero is left unchanged.
                    state <<= state & 0x1f;
                }
            }
            carry = blend + (Integer.rotateLeft(blend, blend & 0x1f) + (ch ^ blend));
            acc = (state + state) * 883 - (carry + carry) * 5;
            builder.append((char) (((Integer.rotateLeft(acc, 21) ^ state ^ carry) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds a new map like prefixKeys, with the same null handling and hex suffix, but a
     * different register update per entry.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328390429;
        int carry = bitCount ^ 0x1392d71d;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Registers carry over from entry to entry, so suffixes depend on the map's iteration
        // order.
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int round = 0; round < 2; round++) {
                state ^= Integer.rotateRight(acc, acc & 0x1f) ^ (state ^ acc);
                carry -= ((acc | state) ^ acc & 0x26e) + (Integer.highestOneBit(carry) ^ state);
            }
            // The signed comparison on a wrapping product decides whether acc is rebuilt from the
            // key's hash or only xored with its bit count.
            if ((state + carry) * 891 < carry) {
                state = Integer.lowestOneBit(hashCode) ^ acc;
                acc = Integer.reverseBytes(state) ^ state;
            } else {
                acc ^= Integer.bitCount(hashCode);
            }
            state -= carry >>> (acc & 0x1f) ^ (hashCode + acc) * 755;
            Integer.rotateRight(acc, seed & 0x1f);
            int square = state * state;
            carry = square - (square ^ state);
            // The suffix is rotateLeft(acc, 30) ^ state ^ carry printed as unsigned lowercase hex;
            // a colliding key replaces the earlier entry.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ carry), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Splits the reversed text into pieces at points chosen by the mixing state. */
    public String[] splitText(String s) {
        // Splitting works on the first 64 characters in reverse order; concatenating the returned
        // pieces gives that reversed text, and empty or null input gives an empty array.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328390448;
        int carry = bitCount ^ 0x1392d730;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            carry += acc << (ch & 0x1f) ^ (Integer.reverse(acc) ^ state);
            // The low two bits of carry ^ acc give 0..3, selecting one of four register updates.
            int branch = (carry ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            carry += Integer.lowestOneBit(state) ^ acc ^ state - carry;
                        } else {
                            state += carry;
                        }
                    } else {
                        state -= (seed ^ state) - (acc >>> (state & 0x1f));
                    }
                } else {
                    acc += state * ch;
                }
            } else {
                acc ^= (carry | carry) ^ carry & 0x286;
            }
            state ^= Integer.rotateLeft(state, acc & 0x1f);
            acc = (acc + acc) * 861;
            // append returns the same builder, so the assignment keeps using it.
            builder = builder.append(ch);
            // A piece closes after this character when bits 1 and 2 of the mix are both zero;
            // every piece therefore holds at least one character. For "abc" a close after the
            // first character gives "c" then "ba".
            if (((Integer.rotateLeft(acc, 3) + carry ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no split point closed, and adds nothing when the last
        // character closed a piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds an 11-slot histogram from at most 64 characters read in reverse; each character adds
     * a weight of 1 to 4 to one slot, so the total is between n and 4n for n characters.
     */
    public int[] histogramText(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328390363;
        int carry = reverseBytes ^ 0x1392d6db;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            int step = acc ^ (acc ^ ch) + state * ch;
            acc = step - ((step + ch) * 435 - (state >> (seed & 0x1f)));
            for (int round = 0; round < 4; round++) {
                int blend = state + ((state | ch) ^ state & 0x20a);
                state = blend ^ (Integer.lowestOneBit(blend) ^ acc);
            }
            // Multiplication is applied before the mask, so the branch is 0..3; branches 0 and 1
            // leave state unchanged.
            int branch = (acc + ch) * 963 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= Integer.rotateRight(acc, carry & 0x1f) + (ch ^ state);
                    } else {
                        state -= ((carry | state) ^ carry & 0x3dd) - (carry - ch);
                    }
                } else {
                    Integer.reverse(ch);
                }
            }
            carry = state + acc;
            // Clearing the sign bit keeps the slot in 0..10, and (carry & 3) + 1 gives the weight
            // 1..4.
            buckets[((Integer.rotateLeft(acc, 28) ^ state ^ carry) & 0x7fffffff) % 11] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts trimmed strings with a hex suffix like countStrings, but with a different register
     * update; at most 32 strings are read and null elements count as empty text.
     */
    public Map<String, Integer> countStringsSeeded(String[] strs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328390545;
        int carry = bitCount ^ 0x1392d791;
        int count = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String str = strs[index];
            int hash;
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            int value = 1;
            // Runs exactly once per string.
            for (int round = 0; round < 1; round++) {
                if ((seed + state) * 699 >= state) {
                    acc = Integer.rotateLeft(acc, acc & 0x1f) - (state >>> (carry & 0x1f));
                } else {
                    state -= state - carry;
                }
            }
            int step;
            // The product wraps, so the signed comparison can pick either branch for any hash.
            if (carry * hash <= acc) {
                step = state - ((acc ^ acc) + (carry ^ acc));
                carry ^= step << (carry & 0x1f);
            } else {
                step = state ^ acc >> (hash & 0x1f);
            }
            int blend = step ^ (acc + step) * 381;
            carry -= (carry + carry) * 765 - carry * acc;
            int twist = blend + ((carry | carry) ^ carry & 0x51 ^ (carry ^ blend));
            state = twist + (hash + twist - (carry + acc));
            String original = strs[index];
            // The masked suffix 0..31 prints as "0" to "1f", so keys are the trimmed string plus
            // one or two hex digits.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) - carry ^ state) & 0x1f);
            Integer existing = counts.get(key);
            // value is reset to 1 for each string, and an existing key's count is increased by
            // one.
            if (existing != null) {
                value = 1 + existing.intValue();
            }
            counts.put(key, value);
        }
        return counts;
    }
}
