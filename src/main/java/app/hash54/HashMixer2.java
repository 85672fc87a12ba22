/*
 * Turns integers, strings, arrays, matrices and maps into scrambled integers, longs, strings,
 * grouped maps or label counts through a set of mixing routines that stand alone. Each method
 * starts from the public state field and otherwise works only on local variables, so calls can
 * come in any order. No method here assigns state, so its value at call time fixes the outcome;
 * the one routine that also calls HashMixer9 depends on that class as well. Text and array inputs
 * are capped at 64 characters, 32 elements or 16 by 16 cells, and null inputs are treated as
 * empty. The list, fold and cumulative routines pack two 32-bit halves into each long they return.
 */
package app.hash54;

import hashing.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixing functions over integers, strings, arrays and maps, driven by a shared state value.
 */
public final class HashMixer2 {
    /**
     * Seed read by every method at the start, and in many of them again inside the loop. It is
     * public and mutable, and no method here writes it, so the value it holds when a call begins
     * fixes that call's result.
     */
    public int state = 420648;
    /**
     * Assigned once in the constructor and final, so it holds the same value for the object's
     * whole lifetime.
     */
    public final long salt;

    public HashMixer2() {
        salt = 790680331L;
    }

    /**
     * Maps the first 64 characters of text, read from last to first, to a string of the same
     * length whose characters all lie in the printable range 32 to 95. A null text is treated as
     * empty and yields an empty string. Each output character depends on every character processed
     * before it, because st, acc and mix carry over between iterations.
     */
    public String hashText(String text) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 790680980;
        int mix = reversed ^ 0x2f20d594;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Folds characters in from the end: for "abc" the first pass uses 'c', then 'b', then
            // 'a'.
            st ^= text.charAt(n - 1 - idx);
            for (int round = 0; round < 3; round++) {
                // Java precedence makes this st -= st ^ st ^ (acc << (st & 0x1f)), with the shift
                // amount masked to 0..31.
                st -= st ^ st ^ acc << (st & 0x1f);
                mix += (st + round) * 641;
            }
            int mixed = st ^ ((acc | st) ^ acc & 0x22f ^ mix + st);
            mix += mix ^ mixed ^ (acc ^ mixed);
            acc ^= Integer.highestOneBit(acc) ^ mix ^ ((mix | mixed) ^ mix & 0x316);
            int rotated = mixed ^ acc - acc;
            Integer.reverseBytes(this.state);
            for (int round = 0; round < 4; round++) {
                rotated = Integer.rotateLeft(acc, rotated & 0x1f);
            }
            st = rotated ^ this.state * rotated + Integer.rotateRight(acc, mix & 0x1f);
            // Masking with 0x3f keeps six bits (0..63), and adding 32 moves them to code points
            // 32..95. A masked value of 33 gives the character 'A' (65).
            out.append((char) (((Integer.rotateLeft(acc, 4) + mix ^ st) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces a list of min(64, max(0, count)) longs, so a zero or negative count gives an empty
     * list. The raw count, not the clamped one, is XORed into the seed, so counts of 64 and 100
     * give lists of equal length that are seeded differently. Each element is packed from acc, mix
     * and seed after four inner rounds.
     */
    public List<Long> generateMixedLongs(int count) {
        int seed = this.state ^ count;
        int bitCount = Integer.bitCount(seed);
        int acc = 790680698;
        int mix = bitCount ^ 0x2f20d47a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            for (int round = 0; round < 4; round++) {
                int st = this.state;
                // The branch is chosen again on each round from the current seed and mix, so how
                // often seed changes here varies with state.
                if ((seed ^ st) != mix) {
                    acc += seed + acc - (acc >> (st & 0x1f));
                } else {
                    seed ^= (seed + acc) * 789;
                }
            }
            int st = this.state;
            int next = acc - (((mix | mix) ^ mix & 5) - seed * st);
            mix ^= mix - idx;
            acc = next + (((mix | seed) ^ mix & 0x28e) + (mix - st));
            seed -= (seed >> (mix & 0x1f)) + (seed + acc) * 481;
            // Builds the long as (high << 32) ^ (acc & 0xffffffffL), because shift and AND bind
            // tighter than XOR. The mask stops a negative acc from sign-extending into the upper
            // word. For acc = -1 the low word is 0xffffffff and the high word comes only from the
            // shifted value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) ^ seed ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scans up to the first 32 values and returns the index of the last position whose mixed word
     * equals target. It returns -1 when nothing matches or values is null. Seed, acc and mix carry
     * from one element to the next, so whether a position matches depends on every element before
     * it, not on its own value alone.
     */
    public int findHashedIndex(int[] values, int target) {
        int seed = this.state ^ target;
        int bitCount = Integer.bitCount(seed);
        int acc = 790680475;
        int mix = bitCount ^ 0x2f20d39b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            mix += Integer.rotateLeft(seed, acc & 0x1f);
            int next = acc + mix + (mix ^ acc);
            // acc - (acc + acc) is -acc, so acc flips sign on each step. Integer.MIN_VALUE stays
            // the same because its negation wraps.
            acc -= acc + acc;
            // Wrapped int subtraction: a large positive acc minus a negative value can overflow
            // and fall below 25.
            if (acc - value > 25) {
                seed = Integer.highestOneBit(value) ^ acc;
                int st = this.state;
                mix += (st | seed) ^ seed & 0x59 ^ seed - st;
            } else {
                seed = next ^ (value + mix) * 291;
            }
            if ((Integer.rotateLeft(acc, 9) ^ seed ^ mix) == target) {
                // Later matches overwrite earlier ones, so with matches at indexes 2 and 5 the
                // result is 5.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Like hashText, this encodes the first 64 characters in reverse order into printable
     * characters 32..95, one output per input. It uses its own mixing path, which branches on the
     * low two bits of a shifted st.
     */
    public String encodeText(String text) {
        int st = this.state;
        Integer.reverseBytes(st);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 790680992;
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int square = acc ^ acc ^ acc * acc;
            acc += (st | c) ^ st & 0x39a;
            int mixed = square + st;
            int shift = st & 0x1f;
            // Precedence gives (st << shift) & 3 with shift = st & 0x1f. When shift is 2 or more
            // the low two bits are zero and the last path runs; branch 1 is possible only when
            // shift is 0. With st = 5, shift is 5 and (5 << 5) & 3 is 0.
            int branch = st << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // The unsigned shift leaves st non-negative for any shift above zero on this
                    // path.
                    st = mixed >>> (c & 0x1f);
                } else {
                    st -= mixed - st;
                }
            } else {
                acc -= acc >> shift;
            }
            int spread = (st >>> (mixed & 0x1f) ^ (mixed + mixed) * 39) + acc * acc;
            out.append((char) (((st ^ Integer.rotateLeft(acc, 7) + spread) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines two ints with state into one int. The argument first is used twice: in the seed and
     * again after the rounds through base = first ^ mix. The argument second enters only through
     * the seed, so swapping the arguments keeps the seed but changes base.
     */
    public int mixIntPair(int first, int second) {
        int seed = second ^ first ^ state;
        int mix = Integer.reverseBytes(seed) ^ 0x2f20d679;
        // The constant cancels, leaving (Integer.reverse(seed) ^ 0x2f20d679) - seed under int
        // wraparound.
        int acc = 790681209 - (790681209 + seed - (Integer.reverse(seed) ^ 0x2f20d679));
        for (int round = 0; round < 3; round++) {
            mix ^= acc ^ acc ^ (seed ^ seed);
            seed += Integer.rotateLeft(acc, mix & 0x1f);
        }
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            remaining = next;
        }
        int base = first ^ mix;
        int folded = base - ((Integer.highestOneBit(mix) ^ base) + (base ^ mix));
        int shift = folded & 0x1f;
        int spread = seed + (folded >>> shift ^ folded << shift);
        int tail = mix - (folded + folded ^ Integer.rotateRight(spread, mix & 0x1f));
        // Rotating left by 27 is the same as rotating right by 5.
        return Integer.rotateLeft(folded, 27) ^ spread ^ tail;
    }

    /**
     * Places up to 32 input values into buckets 0..9 and stores each one as value ^ acc, not as
     * the raw value. The TreeMap returns buckets in ascending key order, and only buckets that
     * received a value appear. acc carries over from element to element, while rotated is
     * recomputed from each value.
     */
    public Map<Integer, List<Integer>> groupByBucketTen(int[] nums) {
        int acc = Integer.reverse(state) ^ 0x2f20d5d6;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = nums[idx];
            // rotated depends only on the low five bits of value, so the values 3 and 35 start
            // from the same rotation.
            int rotated = Integer.rotateRight(790681046, value & 0x1f);
            int passes = 2;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = acc + (rotated ^ 0x2f20d5d6) - Integer.rotateRight(rotated, next & 0x1f);
                remaining = next;
            }
            acc ^= (rotated + acc) * 155;
            do {
                if ((0x2f20d5d6 ^ rotated) <= 790681046) {
                    acc += rotated ^ acc;
                } else {
                    rotated += state ^ 0x2f20d5d6;
                }
            } while (--passes > 0);
            // Masking with 0x7fffffff clears the sign bit, so the remainder lies in 0..9; a
            // negative int would otherwise give a remainder as low as -9. A masked value of 1234
            // lands in bucket 4.
            int bucket = ((rotated ^ Integer.rotateLeft(790681046, 15) - acc) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is value XOR the current acc, so the raw value can only be
            // recovered by replaying acc.
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Returns a new LinkedHashMap whose keys are prefix + original key + a hex suffix, and whose
     * values are the original values turned into strings. Entries follow the input map's iteration
     * order and the whole map is processed with no size cap. A null map gives an empty result. If
     * two produced keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 790681078;
        int mix = reversed ^ 0x2f20d5f6;
        Map<String, String> prefixed = new LinkedHashMap<>();
        if (map == null) {
            return prefixed;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode and concatenation
            // never see null. Values get the same treatment when stored.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int round = 0; round < 4; round++) {
                // Precedence: (st >> (mix & 0x1f)) < mix, using an arithmetic shift that keeps
                // st's sign.
                if (st >> (mix & 0x1f) < mix) {
                    mix -= (acc | acc) ^ acc & 0x7d ^ acc * mix;
                } else {
                    acc += (this.state ^ mix) - (acc ^ round);
                }
            }
            int next = acc ^ (acc >> (hashCode & 0x1f)) + ((acc | acc) ^ acc & 0x318);
            mix ^= (mix | st) ^ mix & 0x10c;
            acc = next + (mix >>> (st & 0x1f) ^ ((next | mix) ^ next & 0x3be));
            // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros,
            // so the suffix is 1 to 8 characters long; for -1 it is ffffffff.
            prefixed.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) + mix ^ st), String.valueOf(entry.getValue()));
        }
        return prefixed;
    }

    /**
     * Returns one long per input element (up to 32), where out[i] is the running total after
     * element i. Each step subtracts a packed 64-bit word from the accumulator, so the series is a
     * running difference, and long overflow wraps silently. An empty or null array gives a
     * zero-length array.
     */
    public long[] cumulativeHashes(int[] values) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 790681287;
        int mix = swapped ^ 0x2f20d6c7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long accumulator = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            mix -= st ^ value;
            st ^= Integer.rotateRight(mix, mix & 0x1f) + (acc >> (value & 0x1f));
            int mixed = acc - (mix ^ acc) - (mix * st + (st << (this.state & 0x1f)));
            for (int round = 0; round < 2; round++) {
                mix -= (Integer.bitCount(st) ^ mixed) + (Integer.reverse(this.state) ^ mix);
                mixed -= (mixed | st) ^ mixed & 0x3b5;
            }
            // Each branch changes only one of st or mixed, chosen by comparing (st ^ mixed) with
            // mixed as signed ints.
            if ((st ^ mixed) >= mixed) {
                st += this.state + st;
            } else {
                mixed -= st + mixed + (mixed + mix) * 661;
            }
            acc = mixed + (this.state + mix);
            // Subtracts ((high << 32) ^ (acc & 0xffffffffL)) from the running accumulator, which
            // starts at zero.
            accumulator -= (long) (Integer.rotateLeft(acc, 29) - mix ^ st) << 32 ^ acc & 0xffffffffL;
            out[idx] = accumulator;
        }
        return out;
    }

    /**
     * Mixes the two ints with state, then runs Euclid's algorithm on |first| and |second|, each
     * offset by a mixed byte plus one. It returns the gcd XORed with a mixing word. Widening to
     * long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the +1 keeps both
     * operands at least 1, so the loop always ends.
     */
    public long gcdMixBranch(int first, int second) {
        int seed = first ^ second ^ this.state;
        int reversed = Integer.reverse(seed);
        int acc = 790680781;
        int mix = reversed ^ 0x2f20d4cd;
        int spread = seed - (Integer.reverse(this.state) ^ seed ^ mix >>> 13);
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if ((Integer.reverse(acc) ^ spread) > next) {
                int flipped = Integer.reverse(spread) ^ mix;
                acc = acc ^ Integer.reverse(first) ^ flipped;
            } else {
                spread += acc - acc;
            }
            remaining = next;
        }
        int low = spread ^ Integer.rotateLeft(spread, first & 0x1f);
        int st = this.state;
        int high = mix + (low - st - (mix + mix) * 491);
        // Precedence gives (acc + first) & 3, so one of the four cases 0 to 3 runs.
        int branch = acc + first & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                int change;
                if (branch != 2) {
                    if (branch == 3) {
                        delta = (low + high) * 671 + ((acc | acc) ^ acc & 0xa3);
                        acc ^= delta;
                    } else {
                        change = low + first;
                        high ^= change;
                    }
                } else {
                    change = acc * first - (high ^ low);
                    high ^= change;
                }
            } else {
                low ^= high >>> (st & 0x1f) ^ ((acc | acc) ^ acc & 0x2af);
            }
        } else {
            delta = high - first;
            acc ^= delta;
        }
        // The offset adds 0..255 from low's low byte, plus one. For first = 12 and low & 0xff = 0
        // this gives 13.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            // Trace with left 13 and right 19: (13,19) -> (19,13) -> (13,6) -> (6,1) -> (1,0), so
            // prev ends at 1, the gcd.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(acc, 18) + high);
            }
            right = prev % left;
        }
    }

    /**
     * Same key-renaming contract as prefixHashedKeys, with a different suffix. Here the suffix
     * comes from state, st, acc and mix, which carry across entries; the key's own text reaches
     * the result only through concatenation.
     */
    public Map<String, String> prefixHashedKeysAlt(Map<String, String> map, String prefix) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 790681250;
        int mix = swapped ^ 0x2f20d6a2;
        Map<String, String> prefixed = new LinkedHashMap<>();
        if (map == null) {
            return prefixed;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int current = this.state;
            int mixed = ((mix | current) ^ mix & 0x6b) + (st + acc);
            acc += (current + mixed) * 149;
            Integer.lowestOneBit(mixed);
            for (int round = 0; round < 2; round++) {
                // acc - (acc - mixed) is mixed, so after these rounds acc equals mixed.
                acc -= acc - mixed;
            }
            int rotated = Integer.rotateLeft(acc, mix & 0x1f) ^ mixed;
            st = rotated ^ Integer.rotateRight(rotated, this.state & 0x1f);
            prefixed.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 28) + mix ^ st), String.valueOf(entry.getValue()));
        }
        return prefixed;
    }

    /**
     * Returns a new array in which each of up to 32 inputs is multiplied by a factor from 1 to 128
     * and divided by |mix| + 1. The divisor is at least 1, so there is no division by zero. NaN
     * stays NaN and infinities keep their sign, because both factor and divisor are positive and
     * finite.
     */
    public double[] scaleDoubles(double[] input) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 790680963;
        int mix = swapped ^ 0x2f20d583;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Inputs that differ
            // only in the upper bits (sign, exponent, high mantissa) therefore give the same bits
            // here.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            // Precedence gives (st + bits) & 3; only the case equal to 1 updates st.
            int branch = st + bits & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.highestOneBit(bits);
                } else {
                    st += mix * this.state;
                }
            }
            int current = this.state;
            int mixed = st * current + acc * acc;
            mix = (current ^ mixed) - Integer.rotateLeft(st, mixed & 0x1f) + (mixed ^ mixed);
            int latest = this.state;
            acc = mixed - ((latest | st) ^ st & 0xc0 ^ mix - latest);
            // The int is cast to double before Math.abs, so mix = Integer.MIN_VALUE gives a
            // divisor of 2147483649 rather than a negative one. Example: input 2.0 with a masked
            // value of 3 and mix = 1 gives 2.0 * 4 / 2 = 4.0.
            output[idx] = input[idx] * (((Integer.rotateLeft(acc, 7) - mix ^ st) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Same scaling scheme as scaleDoubles, with a factor of 1..128 over |mix| + 1, at most 32
     * elements and null giving an empty array, but with its own mixing of st, acc and mix.
     */
    public double[] weightDoubles(double[] input) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 790680877;
        int mix = bitCount ^ 0x2f20d52d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int mixed = (st ^ (acc ^ mix) + (st ^ mix)) + (((int) Double.doubleToLongBits(input[idx]) | mix) ^ mix & 0x2ee);
            st = mixed ^ mixed - acc + ((acc | mixed) ^ acc & 0x2db);
            if (this.state * mix >= acc) {
                acc ^= Integer.bitCount(mix) ^ mix;
            } else {
                st <<= acc & 0x1f;
            }
            // mix ^ (reverseBytes(state) ^ mix) leaves reverseBytes(state), so from the first
            // element on mix ends each iteration with that same value.
            mix ^= Integer.reverseBytes(this.state) ^ mix;
            result[idx] = input[idx] * (((Integer.rotateLeft(acc, 8) ^ st ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Same gcd-then-XOR pattern as gcdMixBranch. The byte offsets come from low and high after
     * four update rounds, and the opening branch depends only on state, not on the arguments.
     */
    public long gcdMixRight(int first, int second) {
        int seed = first ^ second ^ this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 790680340;
        int base = (swapped ^ 0x2f20d314) + (Integer.lowestOneBit(seed) ^ 0x2f20d314);
        int st = this.state;
        int mixed;
        // Precedence gives (0x2f20d314 | st) ^ 0x114, compared as signed ints. A state with its
        // sign bit set makes the left side negative and takes this branch.
        if (((0x2f20d314 | st) ^ 0x114) < 790680340) {
            mixed = base - seed * 790680340;
            acc = 790680340 + (Integer.reverseBytes(790680340) ^ mixed);
        } else {
            mixed = base ^ (base ^ base) + (Integer.reverseBytes(st) ^ 0x2f20d314);
        }
        int high = acc + (seed - mixed);
        int low = high ^ mixed;
        int tail = mixed - (Integer.lowestOneBit(high) ^ high ^ mixed * first);
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            high = high + ((tail | high) ^ tail & 0x28b ^ this.state * high) ^ low * next;
            remaining = next;
        }
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(high, 24) - tail);
            }
            right = prev % left;
        }
    }

    /**
     * Scales like scaleDoubles over up to 32 values. The divisor |mix| + 1 is recomputed for each
     * element after three rounds that feed st and mix into each other.
     */
    public double[] normalizeDoubles(double[] input) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 790681041;
        int mix = reversed ^ 0x2f20d5d1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int mixed;
            // Signed subtraction can wrap, so an st far above acc may still test below 30.
            if (st - acc < 30) {
                mixed = acc + Integer.rotateLeft(acc, mix & 0x1f);
                mix += mixed + st - (st - st);
            } else {
                mixed = acc ^ (bits ^ mix);
            }
            int shift = mixed & 0x1f;
            int spread = st ^ st + mixed + Integer.rotateLeft(mixed, shift);
            st = spread ^ (mixed - mix ^ mix + spread);
            for (int round = 0; round < 3; round++) {
                mix -= st ^ mixed;
                st += Integer.rotateRight(mix, shift) ^ (this.state ^ st);
            }
            int scaled = mixed - (mixed + mixed) * 859;
            acc = scaled ^ mix + scaled;
            mix += acc ^ acc;
            result[idx] = input[idx] * (((Integer.rotateLeft(acc, 22) ^ st ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive pieces: after each character is appended, a
     * bit of the mixed state decides whether to close the current piece. Joining the returned
     * pieces gives back exactly those characters, and no piece is empty. Null or empty text gives
     * a zero-length array.
     */
    public String[] splitTextByBit(String text) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 790680958;
        int mix = reversed ^ 0x2f20d57e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int mixed = mix + acc * c;
            int passes = 2;
            do {
                int latest = this.state;
                acc ^= ((acc | latest) ^ acc & 0xf8) > st ? st - latest : acc * st + (st + acc) * 601;
            } while (--passes > 0);
            for (int round = 0; round < 3; round++) {
                mixed ^= Integer.bitCount(acc);
                acc ^= Integer.rotateRight(mixed, acc & 0x1f) + (mixed + st) * 421;
            }
            mix = (acc ^ st) - (acc - c);
            acc = (acc ^ acc * acc) - st * mix;
            current.append(c);
            // A clear bit 1 in the mixed word ends the piece here. For "abc" with a cut only after
            // 'a', the result is ["a", "bc"].
            if (((Integer.rotateLeft(acc, 3) ^ st ^ mix) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut closed. The length check prevents an empty string
        // when the last character already ended a piece.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts weighted hits over seven slots for the first 64 characters. Each character adds (mix
     * & 3) + 1, which is 1 to 4, to one slot, so the slot totals sum to between n and 4n; for the
     * text "ab" the total is 2 to 8.
     */
    public int[] histogramText(String text) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 790680570;
        int mix = swapped ^ 0x2f20d3fa;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int mixed = mix + (Integer.reverse(mix) ^ mix);
            acc -= ((acc | acc) ^ acc & 0x15f) + (mixed + st);
            Integer.reverse(mixed);
            Integer.rotateRight(acc, mixed & 0x1f);
            for (int round = 0; round < 4; round++) {
                st ^= st + mixed - (st >> (0x1f & this.state));
            }
            mix = mixed + ((Integer.lowestOneBit(c) ^ st) + st * acc);
            st = st >>> (st & 0x1f) ^ ((st | st) ^ st & 0x350);
            // The mask clears the sign bit, so % 7 picks a slot from 0 to 6. A masked value of 20
            // lands in slot 6.
            counts[((Integer.rotateLeft(acc, 31) - mix ^ st) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups up to 32 values into buckets 0..15, reading the array from the last element to the
     * first and storing value ^ mix. The LinkedHashMap keeps buckets in the order they were first
     * hit during that reverse scan, and within a bucket the values appear in reverse array order.
     */
    public Map<Integer, List<Integer>> groupByBucketSixteen(int[] arr) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 790680839;
        int mix = bitCount ^ 0x2f20d507;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = arr[n - 1 - idx];
            st ^= mix ^ mix;
            int mixed = acc ^ (st ^ value) ^ st >>> (value & 0x1f);
            // Without overflow this holds exactly when mixed <= 0. An addition that wraps past the
            // int range changes the outcome.
            if (mixed + st <= st) {
                acc = mix + mix + Integer.rotateLeft(st, st - st - (Integer.bitCount(value) ^ mix) & 0x1f);
            } else {
                acc = mixed ^ (mixed >>> (st & 0x1f)) - (mix ^ st);
            }
            // On the non-negative masked value, % 16 equals its low four bits.
            int bucket = ((Integer.rotateLeft(acc, 29) + mix ^ st) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into non-empty pieces the same way as splitTextByBit, but the
     * cut test needs two bits of the mixed word to be clear.
     */
    public String[] splitTextByMask(String text) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 790680719;
        int mix = swapped ^ 0x2f20d48f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            mix ^= (st << (this.state & 0x1f)) + (acc ^ mix);
            st = (st ^ Integer.lowestOneBit(c)) - (Integer.reverse(mix) ^ mix);
            int shift = c & 0x1f;
            int mixed = acc + Integer.rotateRight(mix, shift) ^ (mix + mix) * 27;
            int passes = 3;
            do {
                if (st >> (st & 0x1f) <= mixed) {
                    st += mixed * st + (mixed >>> shift);
                } else {
                    mix -= Integer.reverseBytes(this.state) ^ st;
                }
            } while (--passes > 0);
            acc = Integer.rotateRight(st, mixed & 0x1f);
            current.append(c);
            // Mask 5 is binary 101, so the cut happens only when both bit 0 and bit 2 are zero.
            if (((Integer.rotateLeft(acc, 18) - mix ^ st) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..9 of a TreeMap, so the
     * buckets come back in ascending order. Each entry stores value ^ mix, using the mix held
     * after this element's update.
     */
    public Map<Integer, List<Integer>> groupSortedByBucket(int[] values) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 790680334;
        int mix = reversed ^ 0x2f20d30e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int sum = mix + acc;
                // sum is a wrapped int, so a large positive mix + acc can overflow below 20 and
                // take this path.
                if (sum < 20) {
                    mix ^= Integer.reverseBytes(st) ^ mix;
                } else {
                    acc -= sum * 499 + Integer.rotateLeft(mix, st & 0x1f);
                }
                remaining = next;
            }
            int current = this.state;
            st ^= (mix + current) * 499 ^ ((acc | st) ^ acc & 0x8f);
            int mixed = acc ^ ((st | st) ^ st & 0x125);
            acc = mixed ^ (current + mixed) * 449;
            int passes = 4;
            do {
                int high = st ^ (Integer.highestOneBit(st) ^ st);
                // st ^ (highestOneBit(st) ^ st) equals highestOneBit(st), so each pass starts from
                // a single-bit or zero value.
                st = high + passes - (high + this.state);
            } while (--passes > 0);
            int bucket = ((Integer.rotateLeft(acc, 3) ^ st ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return grouped;
    }

    /**
     * Renames keys the same way as prefixHashedKeys, processing every entry in the input map's
     * order. The suffix comes from st, acc and mix, which carry across entries, so the same key
     * can get a different suffix at a different position.
     */
    public Map<String, String> prefixHashedKeysRotated(Map<String, String> map, String prefix) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 790680959;
        int mix = bitCount ^ 0x2f20d57f;
        Map<String, String> prefixed = new LinkedHashMap<>();
        if (map == null) {
            return prefixed;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int mixed = mix + (((st | mix) ^ st & 0x21b) - (acc - acc)) + (this.state ^ st);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int shift = acc & 0x1f;
                // Arithmetic shift of st, tested for equality with 21. The other path sets acc to
                // 2 * acc - st.
                if (st >> shift == 21) {
                    st ^= ((mixed | mixed) ^ mixed & 0x12c) + (mixed >> shift);
                } else {
                    acc += acc - st;
                }
                remaining = next;
            }
            mix = mixed - ((Integer.reverse(acc) ^ acc) - (this.state ^ acc)) - ((acc | st) ^ acc & 0x206);
            prefixed.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ st ^ mix), String.valueOf(entry.getValue()));
        }
        return prefixed;
    }

    /**
     * Maps each of up to 32 ints to an output int at the same index. A null input gives an empty
     * array.
     */
    public int[] mixIntArray(int[] input) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 790680432;
        int mix = swapped ^ 0x2f20d370;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int mixed = acc - mix * input[idx];
            mix = Integer.rotateRight(st + st * st, this.state & 0x1f);
            // mixed ^ (mix ^ mixed) reduces to mix, so acc takes mix's value here.
            acc = mixed ^ (mix ^ mixed);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (mix * next < mix) {
                    mix = (this.state | acc) ^ acc & 0x2fb;
                }
                remaining = next;
            }
            st = Integer.bitCount(this.state) ^ mix;
            output[idx] = Integer.rotateLeft(acc, 25) ^ st ^ mix;
        }
        return output;
    }

    /**
     * Runs one mixing step per entry for up to 32 longs, then packs the final acc into the low 32
     * bits and a combined word into the high 32 bits. A null or empty array skips the loop and
     * returns a value derived from state alone.
     */
    public long foldLongs(long[] values) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 790680373;
        int mix = reversed ^ 0x2f20d335;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            Integer.rotateLeft(st, (int) (value ^ value >>> 32) & 0x1f);
            for (int round = 0; round < 3; round++) {
                // mix += mix + mix triples mix, so three rounds multiply it by 27 with int
                // wraparound; a mix of 1 becomes 27.
                mix += mix + mix;
            }
            int current = this.state;
            st -= st * current - (Integer.reverseBytes(current) ^ mix);
            int shifted = st >>> (0x1f & this.state);
            acc = acc ^ (acc ^ st ^ acc - acc) ^ Integer.lowestOneBit(st) ^ shifted;
            mix ^= st;
        }
        return (long) (Integer.rotateLeft(acc, 31) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds at most 16 rows, and at most 16 cells of each row, into one long, going row by row and
     * left to right. Null rows are skipped, rows may differ in length, and cells past column 16
     * are ignored. The result carries acc in its low 32 bits.
     */
    public long foldMatrix(int[][] rows) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 790680615;
        int mix = swapped ^ 0x2f20d427;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < n; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = rows[row][col];
                    int mixed = acc ^ (this.state + mix) * 125;
                    mix += (Integer.lowestOneBit(st) ^ st) - (mixed >>> (value & 0x1f));
                    acc = mixed + (value * mix + (mix + mixed) * 117);
                    int remaining = 4;
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        // this.state * acc can overflow, so the test is made on the wrapped
                        // product.
                        if (this.state * acc >= 4) {
                            mix -= acc - mix;
                        } else {
                            mix ^= acc - acc;
                        }
                        remaining = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Another gcd variant in which |first| and |second| get offsets from low and composed. The gcd
     * is then XORed with low, rotated composed and tail. Four rounds update seed before low is
     * taken from it.
     */
    public long gcdMixBase(int first, int second) {
        int seed = first ^ second ^ this.state;
        int mix = Integer.bitCount(seed) ^ 0x2f20d4cc;
        int st = this.state;
        int pivot = 790680780 + ((mix + first) * 519 + (mix + st) * 887);
        int remapped = seed - st;
        for (int round = 0; round < 4; round++) {
            int part;
            int offset;
            // seed * pivot wraps, so the branch depends on the low 32 bits of the product.
            if (seed * pivot < 7) {
                part = remapped * first;
                offset = pivot >>> (this.state & 0x1f);
            } else {
                part = seed >>> (pivot & 0x1f);
                offset = remapped - this.state;
            }
            seed ^= part + offset;
        }
        int low = seed + (remapped ^ first);
        int shift = pivot & 0x1f;
        int high;
        if (Integer.rotateRight(pivot, shift) >= remapped) {
            high = pivot ^ Integer.rotateRight(low, shift);
            low ^= low >> (high & 0x1f) ^ this.state + high;
        } else {
            high = pivot + ((low | first) ^ low & 0x22d);
        }
        int tail = remapped - (remapped + first) * 227;
        int composed = high + (this.state * high + (tail + low) * 571);
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (composed & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(composed, 24) ^ tail);
            }
            right = prev % left;
        }
    }

    /**
     * Maps up to 32 ints to outputs at the same indices. mix is multiplied by state for every
     * element, so a state of 0 makes mix 0 from the first element on.
     */
    public int[] rotateIntArray(int[] input) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 790680370;
        int mix = bitCount ^ 0x2f20d332;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            mix *= this.state;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (acc >> (acc & 0x1f) < acc) {
                    acc += (st | acc) ^ st & 0xbb;
                } else {
                    st -= st * next ^ ((st | mix) ^ st & 0x3e1);
                }
                remaining = next;
            }
            // Precedence: acc + ((st | mix) ^ (st & 0x331)), then rotated left by st's low five
            // bits.
            acc = Integer.rotateLeft(acc + ((st | mix) ^ st & 0x331), st & 0x1f);
            result[idx] = Integer.rotateLeft(acc, 17) ^ st ^ mix;
        }
        return result;
    }

    /**
     * Same output shape as generateMixedLongs: a list of min(64, max(0, count)) packed longs, with
     * the raw count folded into the seed. reverseIdx counts down from n - 1 to 0 and feeds the
     * seed update.
     */
    public List<Long> generateLongSeries(int count) {
        int seed = state ^ count;
        int bitCount = Integer.bitCount(seed);
        int acc = 790680631;
        int mix = bitCount ^ 0x2f20d437;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int reverseIdx = n - 1 - idx;
            mix += acc << (mix & 0x1f);
            acc ^= Integer.reverseBytes(acc);
            for (int round = 0; round < 3; round++) {
                // Compares reverse(state) ^ mix with acc on each round; only an exact match takes
                // the other path.
                if ((Integer.reverse(state) ^ mix) != acc) {
                    mix -= acc >> (state & 0x1f) ^ (seed + acc) * 707;
                } else {
                    mix ^= Integer.lowestOneBit(round) ^ acc;
                }
            }
            seed = seed + (seed - reverseIdx) - reverseIdx ^ (acc + acc) * 839;
            Integer.highestOneBit(reverseIdx);
            for (int round = 0; round < 4; round++) {
                seed += state ^ acc ^ acc - seed;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) - mix ^ seed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts labels built from up to 32 keys. Each label is the trimmed key, or an empty string
     * for null, followed by one or two hex digits from a 5-bit mixed value. Keys that produce the
     * same label are merged: "a" with suffix "1f" and "a1" with suffix "f" both count under "a1f".
     * The LinkedHashMap keeps labels in first-seen order, and updating an existing label does not
     * move it.
     */
    public Map<String, Integer> countStringOccurrences(String[] keys) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 790680723;
        int mix = reversed ^ 0x2f20d493;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = keys[idx];
            int mixed = mix - ((item == null ? 0 : item.hashCode()) + mix - (this.state + acc)) ^ (acc ^ st) + (st + acc);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                st += Integer.rotateRight(mixed, st & 0x1f);
                acc = st + st;
                remaining = next;
            }
            mix = ((mixed | st) ^ st & 0x2a3) + Integer.rotateLeft(st, st & 0x1f);
            st += (mix | st) ^ mix & 0x100;
            String raw = keys[idx];
            // The & 0x1f keeps the suffix in 0..31, printed as "0" to "1f". Because of trim, " x "
            // and "x" share a label when their suffixes match.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ st ^ mix) & 0x1f);
            Integer existing = counts.get(label);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            // total is the previous count plus one, or 1 for a new label.
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Same labelling and counting rules as countStringOccurrences, with its own per-key suffix.
     * The key's hash enters only through the shift of st when mix is updated.
     */
    public Map<String, Integer> countKeyOccurrences(String[] keys) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 790680496;
        int mix = reversed ^ 0x2f20d3b0;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> results = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = keys[idx];
            int hash = item == null ? 0 : item.hashCode();
            int shifted = mix + (st >>> (st & 0x1f));
            int current = this.state;
            int mixed = shifted + (st - current);
            // mixed ^ mixed is zero, so this branch is taken whenever acc is not zero.
            if ((mixed ^ mixed) != acc) {
                acc += st + current;
                st -= mixed << (current & 0x1f);
            } else {
                st ^= st * acc;
            }
            mix = mixed - (current * acc - (st >>> (hash & 0x1f)));
            String raw = keys[idx];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) - mix ^ st) & 0x1f);
            Integer existing = results.get(label);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            results.put(label, total);
        }
        return results;
    }

    /**
     * Mixes up to 32 bytes with key and state into a new byte array of the same length; a null
     * input gives an empty array. Each output byte keeps only the low 8 bits of a mixed int.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int reversed = Integer.reverse(key ^ this.state);
        int acc = 790681185;
        int mix = reversed ^ 0x2f20d661;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = input[idx];
            int rotated = Integer.rotateLeft(mix, acc & 0x1f);
            // value is a signed byte, so bytes 0x80..0xff act as -128..-1 in the product.
            acc += value * acc ^ ((mix | acc) ^ mix & 3);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix -= ((this.state | mix) ^ mix & 0x14e) - ((rotated | acc) ^ rotated & 0x269);
                rotated -= mix + mix;
                remaining = next;
            }
            int st = this.state;
            int mixed = mix + (acc >>> (st & 0x1f)) - ((rotated + acc) * 947 + st * rotated);
            mix = mixed + mixed * acc;
            // The cast drops all but the low 8 bits; an int of 0x1ff becomes the byte 0xff, which
            // is -1.
            output[idx] = (byte) (Integer.rotateLeft(acc, 10) + mix ^ rotated);
        }
        return output;
    }

    /**
     * Groups up to 32 values into buckets 0..6 of a LinkedHashMap ordered by first hit. Input
     * order is kept within each bucket.
     */
    public Map<Integer, List<Integer>> groupByBucketSeven(int[] arr) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 790681215;
        int mix = swapped ^ 0x2f20d67f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            st = st ^ ((st | value) ^ st & 0x234 ^ st >> (value & 0x1f)) ^ acc * acc;
            acc = st << (mix & 0x1f);
            int product = st * mix;
            // The low two bits of the wrapped product pick one of four updates. In case 0, acc
            // stays as st << (mix & 0x1f).
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += mix - this.state - product;
                    } else {
                        acc = this.state ^ st ^ acc;
                    }
                } else {
                    acc = mix ^ acc;
                }
            } else {
                Integer.reverseBytes(this.state);
            }
            // st - st is zero, so mix is 0 after each element. As a result the stored number is
            // the original value, and the bucket depends only on acc and st.
            mix = st - st;
            int bucket = ((Integer.rotateLeft(acc, 16) ^ st ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * gcd variant with a single update round. left is |first| plus seed's low byte plus one, right
     * is |second| plus spread's low byte plus one, and the gcd is XORed with a word built from
     * seed, spread and tail.
     */
    public long gcdMixSum(int first, int second) {
        int seed = first ^ second ^ this.state;
        int mix = Integer.reverseBytes(seed) ^ 0x2f20d660;
        int base = 790681184 - ((mix | first) ^ mix & 0x2ac ^ mix * 790681184);
        int spread = (base + seed) * 67 + (base + mix) * 665;
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int step;
            // A signed comparison of the reversed seed with spread decides whether seed is
            // replaced before step is added.
            if ((Integer.reverse(seed) ^ mix) < spread) {
                step = (Integer.highestOneBit(mix) ^ seed) + (this.state ^ spread);
            } else {
                seed = this.state ^ spread;
                step = mix >>> (next & 0x1f);
            }
            seed += step;
            remaining = next;
        }
        int st = this.state;
        int tail = mix ^ (Integer.reverse(st) ^ seed ^ (seed + st) * 19);
        long left = Math.abs((long) first) + (seed & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (seed ^ Integer.rotateLeft(spread, 4) + tail);
            }
            right = prev % left;
        }
    }

    /**
     * Same label-and-count contract as countStringOccurrences. The suffix depends on the key's
     * hash through reverseBytes(hash) and the scaled term (hash + acc) * 751.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 790681201;
        int mix = swapped ^ 0x2f20d671;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> results = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = values[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int mixed = st + (acc * st ^ (Integer.reverseBytes(hash) ^ st));
            mix -= mixed >>> (mix & 0x1f);
            int spread = mixed - ((hash + acc) * 751 + (acc << (mix & 0x1f)));
            int current = this.state;
            // Precedence: (mix | current) ^ (mix & 0xab), compared with mix as signed ints.
            if (((mix | current) ^ mix & 0xab) <= mix) {
                acc ^= (spread + current) * 357 + Integer.rotateRight(spread, current & 0x1f);
                st = spread & 0x33b ^ (spread | mix);
            } else {
                st = (current + spread) * 305 + (spread + spread);
            }
            String raw = values[idx];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) + mix ^ st) & 0x1f);
            Integer existing = results.get(label);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            results.put(label, total);
        }
        return results;
    }

    /**
     * Running-sum counterpart of cumulativeHashes: out[i] holds the sum of the packed words for
     * elements 0..i, and long overflow wraps. Each element's word depends on all earlier elements
     * through st, acc and mix.
     */
    public long[] cumulativeLongs(int[] values) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 790681239;
        int mix = swapped ^ 0x2f20d697;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long accumulator = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // mix - (mix - acc) equals acc under wraparound, so mixed starts as acc.
            int mixed = mix - (mix - acc);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (acc * acc == st) {
                    mixed = ((st | acc) ^ st & 0x149) - mixed * acc;
                } else {
                    acc -= this.state + mixed;
                }
                remaining = next;
            }
            int flipped = acc ^ Integer.reverse(value);
            mix = mixed - (flipped ^ st);
            acc = flipped ^ flipped + st - (flipped ^ mix);
            // The low two bits of the wrapped product mix * st select one of the updates; case 0
            // multiplies acc by st.
            int branch = mix * st & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            st = st & 0x390 ^ (st | st);
                        } else {
                            mix ^= (value + mix) * 129 ^ this.state * st;
                        }
                    } else {
                        mix += Integer.rotateLeft(mix, st & 0x1f);
                    }
                } else {
                    mix -= Integer.rotateRight(mix, this.state & 0x1f);
                }
            } else {
                acc *= st;
            }
            accumulator += (long) (Integer.rotateLeft(acc, 25) - mix ^ st) << 32 ^ acc & 0xffffffffL;
            out[idx] = accumulator;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..3, ordered by first hit. Each entry stores value ^
     * mix, using the mix held after this element's update.
     */
    public Map<Integer, List<Integer>> groupByBucketFour(int[] values) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 790681138;
        int mix = reversed ^ 0x2f20d632;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            st += st * value;
            mix ^= st + value - (acc << (mix & 0x1f));
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix ^= acc * acc;
                // Arithmetic shift by state's low five bits: a negative st stays negative, and a
                // shift of 0 leaves st unchanged.
                st >>= this.state & 0x1f;
                remaining = next;
            }
            int current = this.state;
            int mixed = (acc + acc) * 685 - mix * current;
            acc = mixed - (mixed * current + (mixed >>> (current & 0x1f)));
            int bucket = ((Integer.rotateLeft(acc, 13) ^ st ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Mixes one int after first passing it through mixValue on a freshly created HashMixer9. That
     * result, derived, is combined with state to seed three update rounds and four accumulation
     * rounds, and it also enters the final expression directly.
     */
    public int mixDerived(int input) {
        int derived = new HashMixer9().mixValue(input);
        int seed = state ^ derived;
        int mix = Integer.bitCount(seed) ^ 0x2f20d5de;
        int acc = 0x2f20d5de ^ Integer.rotateRight(790681054, mix & 0x1f);
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // Each pass sets seed from acc alone, so the starting seed affects the result only
            // through mix's starting value.
            seed = (acc << (acc & 0x1f)) - (mix - mix);
            mix = (seed | next) ^ seed & 0x353;
            remaining = next;
        }
        for (int round = 0; round < 4; round++) {
            // Wrapped multiplication: the first branch runs only when (state + seed) * 729 equals
            // seed exactly.
            if ((state + seed) * 729 == seed) {
                acc -= seed ^ derived;
            } else {
                acc += mix + round + (seed - acc);
            }
        }
        int spread = mix + ((acc ^ seed) + (Integer.reverse(mix) ^ seed));
        int tail = seed - (state * spread + ((spread | seed) ^ spread & 0x25f));
        return Integer.rotateLeft(acc, 23) ^ tail ^ spread + ((derived + tail) * 73 ^ spread >> (tail & 0x1f));
    }

    /**
     * Builds up to 32 mixed ints, one per input position, then sorts that derived array in place
     * with insertion sort and returns it. The input array is only read. With descending set to
     * true the largest value comes first; with false the smallest comes first.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int st = this.state;
        Integer.bitCount(st);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int mixed = 790681283 << (value & 0x1f) ^ (Integer.lowestOneBit(st) ^ 0x2f20d6c3)
                    ^ -18179959 + (Integer.highestOneBit(st) ^ 0x2f20d6c3);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mixed = 790681283 - st;
                st ^= st - next - 790681283 * mixed;
                remaining = next;
            }
            int spread = mixed + (st - 790681283 + (790681283 + st) * 347);
            int shift = st & 0x1f;
            // st is rotated right by its own low five bits, and & 3 then selects one of the
            // updates.
            int branch = Integer.rotateRight(st, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            st += 790681283 - spread;
                        } else {
                            spread ^= (Integer.reverse(st) ^ spread) - Integer.rotateLeft(st, 3);
                        }
                    } else {
                        spread = 0x2f20d6c3 ^ value;
                    }
                } else {
                    st ^= st * st + (spread ^ spread);
                }
            } else {
                st >>= shift;
            }
            sorted[idx] = Integer.rotateLeft(790681283, 10) ^ st ^ spread;
        }
        // Each key moves left past larger elements (ascending) or smaller elements (descending).
        // Ascending on [5, 2, 4]: pos 1 gives [2, 5, 4], and pos 2 gives [2, 4, 5].
        for (int pos = 1; pos < n; pos++) {
            int key = sorted[pos];
            int j;
            // Strict comparisons make an equal element stop the scan, so the key is placed right
            // after it.
            for (j = pos - 1; j >= 0 && (descending ? sorted[j] < key : sorted[j] > key); j--) {
                sorted[j + 1] = sorted[j];
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces like the other split
     * methods, cutting after a character when bit 0 of the mixed word is clear. Joining the pieces
     * gives back that text, and null gives a zero-length array.
     */
    public String[] splitTextFlag(String text) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 790680657;
        int mix = bitCount ^ 0x2f20d451;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            st -= acc - acc;
            mix -= (Integer.highestOneBit(mix) ^ st) + (mix ^ acc);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                st ^= mix * mix - ((acc | mix) ^ acc & 0x177);
                mix ^= st ^ acc ^ ((mix | next) ^ mix & 0x384);
                remaining = next;
            }
            acc = (acc ^ Integer.rotateRight(acc, st & 0x1f)) + (((mix | mix) ^ mix & 0x304) + (st - st));
            current.append(c);
            if (((Integer.rotateLeft(acc, 4) + mix ^ st) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the unfinished last piece only when it holds at least one character.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last index among the first 32 values whose mixed word equals key, or -1; a null
     * array gives -1. seed, acc and mix carry over, so a match at a position depends on all
     * earlier elements.
     */
    public int indexOfHashedValue(int[] arr, int key) {
        int seed = this.state ^ key;
        int reversed = Integer.reverse(seed);
        int acc = 790680629;
        int mix = reversed ^ 0x2f20d435;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int st = this.state;
            int mixed = acc + (mix + st) * 547;
            int shifted = mix ^ mix >>> (value & 0x1f);
            if ((seed ^ shifted) < seed) {
                shifted = (shifted ^ shifted + seed) - ((seed ^ mixed) + (mixed + mixed));
            } else {
                mixed += mixed - st - (mixed >> (mixed & 0x1f));
            }
            int rotated;
            // Precedence: (shifted | st) ^ (shifted & 0x39), compared with 5 as signed ints, so
            // negative results take the other path.
            if (((shifted | st) ^ shifted & 0x39) >= 5) {
                rotated = Integer.rotateLeft(shifted, mixed & 0x1f);
            } else {
                rotated = shifted + ((st | mixed) ^ mixed & 0x45 ^ mixed * mixed);
            }
            acc = mixed - (((seed | value) ^ seed & 0xcd) - (seed >> (mixed & 0x1f)));
            seed += (value | rotated) ^ rotated & 0xbf;
            mix = rotated - (Integer.reverse(seed) ^ acc);
            if ((Integer.rotateLeft(acc, 30) - mix ^ seed) == key) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Mixes one int with state through three accumulation rounds and one combined update. It
     * returns (rotateLeft(mixed, 28) - tail) ^ accum, since subtraction binds tighter than XOR.
     */
    public int mixSingle(int input) {
        int flipped = Integer.reverse(state ^ input) ^ 0x2f20d3c1;
        int shift = flipped & 0x1f;
        int remaining = 1;
        // The constant is below 2^30, so rotating it left by 1 only doubles it, to 1581361026.
        int accum = Integer.rotateLeft(790680513, 1);
        int mixed = 790680513 - (accum << shift ^ 790680513 << (state & 0x1f));
        Integer.rotateRight(mixed, accum & 0x1f);
        Integer.rotateRight(mixed, shift);
        for (int round = 0; round < 3; round++) {
            accum += Integer.bitCount(state) ^ accum ^ ((mixed | mixed) ^ mixed & 0x232);
        }
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            accum -= ((mixed | input) ^ mixed & 0x28d) - mixed * flipped;
            mixed = (state + accum) * 883 + (flipped << shift);
            remaining = next;
        }
        int tail = flipped + (Integer.rotateLeft(flipped, accum & 0x1f) ^ flipped >> shift);
        return Integer.rotateLeft(mixed, 28) - tail ^ accum;
    }

    /**
     * gcd variant with no loop before Euclid: pivot, spread, mixed, scaled and tail come from one
     * straight-line pass. The left and right offsets use the low bytes of scaled and pivot.
     */
    public long gcdMixShift(int first, int second) {
        int seed = first ^ second ^ state;
        int mix = Integer.reverseBytes(seed) ^ 0x2f20d61d;
        int shift = first & 0x1f;
        int pivot = 790681117 + ((mix | 0x2f20d61d) ^ mix & 0x24b ^ Integer.rotateLeft(790681117, shift));
        int spread = seed + Integer.rotateRight(seed, state & 0x1f) - (((state | mix) ^ mix & 0xf1) + (pivot + mix));
        int mixed = mix - ((pivot >>> (spread & 0x1f)) - Integer.rotateLeft(spread, shift));
        int scaled = spread + (spread + spread) * 909;
        int tail = mixed - (mixed - first - (pivot + mixed));
        // Example: first = -5 and scaled & 0xff = 10 give left = 5 + 10 + 1 = 16.
        long left = Math.abs((long) first) + (scaled & 0xff) + 1L;
        long right = Math.abs((long) second) + (pivot & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (scaled ^ Integer.rotateLeft(pivot, 13) ^ tail);
            }
            right = prev % left;
        }
    }

    /**
     * Encodes the first 64 characters in forward order into printable characters 32..95, one per
     * input; a null text gives an empty string. The low two bits of acc + st pick one of four
     * updates for each character.
     */
    public String mixText(String text) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 790680348;
        int mix = bitCount ^ 0x2f20d31c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            // lowestOneBit(c) is the lowest set bit of the character's code, which is 0 for the
            // NUL character.
            int low = Integer.lowestOneBit(c) ^ acc;
            int mixed = Integer.rotateLeft(st, this.state & 0x1f) ^ low;
            acc -= acc + mixed;
            st = Integer.rotateLeft(mix, mixed & 0x1f);
            int sum = acc + st;
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        st -= sum * 199 - (st - mix);
                    } else {
                        mix -= st + st;
                    }
                } else {
                    acc = Integer.rotateRight(mix, st & 0x1f) - (acc & 0x30c ^ (this.state | acc));
                }
            } else {
                // Integer.reverseBytes(c) widens the char to int first, so its two bytes move to
                // the top of the word.
                acc ^= (Integer.reverseBytes(c) ^ st) + Integer.rotateRight(acc, acc & 0x1f);
            }
            mix = mix + ((c | st) ^ st & 0xae) + (Integer.reverseBytes(st) ^ acc);
            out.append((char) (((Integer.rotateLeft(acc, 1) + mix ^ st) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Third long-series generator, producing min(64, max(0, count)) packed longs. Each step opens
     * with a four-way branch on (acc - mix) & 3, and idx is mixed into both seed and folded.
     */
    public List<Long> generateLongSeriesAlt(int count) {
        int seed = state ^ count;
        int bitCount = Integer.bitCount(seed);
        int acc = 790681113;
        int mix = bitCount ^ 0x2f20d619;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // Precedence: (acc - mix) & 3.
            int branch = acc - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= state * mix;
                    } else {
                        mix += seed << (mix & 0x1f);
                    }
                } else {
                    seed = (acc + mix) * 755 - (state + mix);
                }
            } else {
                seed += mix + idx;
            }
            int mixed = acc - (Integer.rotateLeft(acc, acc & 0x1f) + (seed ^ mix));
            int spread = mix ^ state * mixed;
            seed = seed - (mixed + idx - (mixed + seed) * 353) - Integer.rotateRight(spread, mixed & 0x1f);
            acc = mixed + ((Integer.lowestOneBit(mixed) ^ mixed) - Integer.rotateLeft(mixed, spread & 0x1f));
            int folded = spread ^ ((spread | idx) ^ spread & 0x177);
            mix = folded ^ folded + acc;
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) + mix ^ seed) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Renames keys like prefixHashedKeys: prefix + key + hex suffix, values turned into strings,
     * input order kept, and a null map giving an empty map. Here the key's hashCode feeds acc, so
     * the suffix depends on the key as well as on earlier entries.
     */
    public Map<String, String> prefixHashedKeysShifted(Map<String, String> map, String prefix) {
        int st = this.state;
        Integer.reverseBytes(st);
        Map<String, String> prefixed = new LinkedHashMap<>();
        if (map == null) {
            return prefixed;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 790681259;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int current = this.state;
            int offset = acc - current;
            acc = ((offset + st) * 593 ^ offset + current - (offset + offset) * 133) - (offset - hashCode ^ (current + offset) * 125);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The left shift can push bits out and change the sign, so the test uses the
                // shifted int as a signed value.
                if (st << (this.state & 0x1f) > 9) {
                    acc ^= (offset >>> (st & 0x1f)) - (st - offset);
                } else {
                    offset += Integer.rotateRight(acc, st & 0x1f);
                }
                remaining = next;
            }
            for (int round = 0; round < 2; round++) {
                acc += Integer.rotateLeft(st, acc & 0x1f);
            }
            // Precedence: st ^ (rotateLeft(acc, 24) - offset), printed as unsigned hex.
            prefixed.put(prefix + key + Integer.toHexString(st ^ Integer.rotateLeft(acc, 24) - offset), String.valueOf(entry.getValue()));
        }
        return prefixed;
    }

    /**
     * Same search contract as indexOfHashedValue: the last matching index among the first 32
     * values, or -1. Whether a position matches depends on earlier elements.
     */
    public int locateHashedValue(int[] values, int key) {
        int seed = this.state ^ key;
        int swapped = Integer.reverseBytes(seed);
        int acc = 790680361;
        int mix = swapped ^ 0x2f20d329;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int st = this.state;
            int mixed = acc + (seed + st) * 635;
            // Precedence gives (mix * mix) & 3 on the wrapped square, which selects the update.
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            seed += (mix + mix) * 333 - (mixed - st);
                        } else {
                            seed ^= (mixed + mix) * 569;
                        }
                    } else {
                        mix = mix * value + (seed ^ mix);
                    }
                } else {
                    mixed >>>= st & 0x1f;
                }
            } else {
                seed += seed + value + mixed * mixed;
            }
            int spread = seed ^ (Integer.reverseBytes(value) ^ mix ^ (seed + seed) * 433);
            acc = mixed ^ mix + value + spread * spread;
            int shift = value & 0x1f;
            Integer.rotateRight(spread, this.state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // mix += mix ^ acc four times, each pass using the mix left by the previous one.
                mix += mix ^ acc;
            }
            mix += Integer.rotateRight(acc, shift);
            seed = spread + (mix << (acc & 0x1f) ^ (Integer.reverse(spread) ^ acc));
            if ((Integer.rotateLeft(acc, 2) - mix ^ seed) == key) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Same label-and-count contract as countStringOccurrences. The hash's low five bits set how
     * far acc is rotated, and (acc + rotated) * 29 & 3 chooses a final tweak before the suffix is
     * computed.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 790681079;
        int mix = swapped ^ 0x2f20d5f7;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> results = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = keys[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int rotated = Integer.rotateRight(st, st & 0x1f);
            int shift = hash & 0x1f;
            acc ^= Integer.rotateLeft(acc, shift) - this.state * rotated;
            int spread = mix + (mix + acc);
            Integer.lowestOneBit(spread);
            for (int round = 0; round < 3; round++) {
                // spread += spread * spread is spread * (spread + 1) with wraparound; three rounds
                // starting from 1 give 2, 6, 42.
                spread += spread * spread;
            }
            mix = spread ^ (spread + hash) * 111;
            int branch = (acc + rotated) * 29 & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (acc | rotated) ^ acc & 0xe4;
                } else {
                    rotated += Integer.rotateLeft(rotated, shift) + (rotated ^ rotated);
                }
            } else {
                acc -= hash ^ rotated;
            }
            st = rotated - (Integer.rotateLeft(acc, acc & 0x1f) + (acc - rotated));
            String raw = keys[idx];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) - mix ^ st) & 0x1f);
            Integer existing = results.get(label);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            results.put(label, total);
        }
        return results;
    }

    /**
     * Maps up to 32 ints to outputs at the same indices. st, acc and mix carry over, and each
     * value feeds the st update, so output i depends on inputs 0 through i.
     */
    public int[] mixIntsWithState(int[] input) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 790680976;
        int mix = bitCount ^ 0x2f20d590;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            // highestOneBit(st) ^ st clears the top set bit, so the test holds when the remaining
            // bits equal exactly 8, as for st = 24 (16 + 8).
            if ((Integer.highestOneBit(st) ^ st) == 8) {
                acc = Integer.reverse(mix) ^ mix;
            } else {
                mix += Integer.rotateRight(mix, 1);
            }
            mix += Integer.rotateLeft(acc, st & 0x1f);
            st = (st - (Integer.rotateRight(mix, acc & 0x1f) ^ acc - value) + Integer.rotateRight(acc, value & 0x1f) + mix) * 907
                    - (((mix | acc) ^ mix & 0x22) + (Integer.lowestOneBit(this.state) ^ mix));
            out[idx] = Integer.rotateLeft(acc, 9) ^ st ^ mix;
        }
        return out;
    }

    /**
     * Folds up to 16 rows into one packed long, reading up to the first 16 cells of each row from
     * right to left; null rows are skipped. With rows [[1, 2, 3]] the cells are visited as 3, 2,
     * 1.
     */
    public long foldMatrixReversed(int[][] rows) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 790680495;
        int mix = reversed ^ 0x2f20d3af;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < n; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // width - 1 - col walks from the last kept column back to 0, so a row of 20
                    // cells is read at indices 15 down to 0.
                    int value = rows[row][width - 1 - col];
                    mix += acc - st;
                    acc -= Integer.rotateRight(mix, acc & 0x1f);
                    int mixed = st ^ mix << (value & 0x1f);
                    st = mixed ^ mixed << (acc & 0x1f);
                    int remaining = 4;
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        int current = this.state;
                        st ^= st + current - acc * mix;
                        mix ^= current + mix - (st + mix) * 141;
                        remaining = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Running difference like cumulativeHashes: out[i] is the accumulator after subtracting the
     * packed words of elements 0 through i, wrapping on long overflow.
     */
    public long[] cumulativeMixed(int[] values) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 790680723;
        int mix = reversed ^ 0x2f20d493;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long accumulator = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int mixed = mix ^ Integer.rotateRight(st, st & 0x1f);
            int shift = value & 0x1f;
            // mixed ^ mixed is zero, so spread is st + rotateLeft(st, shift).
            int spread = st + (mixed ^ mixed ^ Integer.rotateLeft(st, shift));
            int folded = acc ^ Integer.lowestOneBit(this.state) ^ spread << 1;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(spread, this.state & 0x1f) > spread) {
                    mixed -= Integer.highestOneBit(spread) ^ spread;
                } else {
                    mixed += mixed * spread;
                }
                remaining = next;
            }
            acc = (folded + spread) * 31 ^ (Integer.highestOneBit(this.state) ^ mixed);
            st = spread + ((spread << shift) + ((((acc | value) ^ acc & 0x1c3) + (mixed ^ Integer.bitCount(value)) | acc) ^ acc & 0x3d));
            mix = Integer.highestOneBit(value) ^ st ^ (Integer.reverseBytes(this.state) ^ acc);
            // The high word is (rotateLeft(acc, 29) + mix) ^ st, and the masked acc fills the low
            // word.
            accumulator -= (long) (Integer.rotateLeft(acc, 29) + mix ^ st) << 32 ^ acc & 0xffffffffL;
            out[idx] = accumulator;
        }
        return out;
    }

    /**
     * Same label-and-count contract as countStringOccurrences. The key's hash is subtracted from
     * st at the start of each step, and two rounds then rebuild st and acc from state.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 790681265;
        int mix = bitCount ^ 0x2f20d6b1;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> results = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = keys[idx];
            int mixed = st - (item == null ? 0 : item.hashCode()) + Integer.rotateLeft(mix, mix & 0x1f);
            acc ^= acc ^ mix ^ acc << (mixed & 0x1f);
            st = mixed & 0x16e ^ (mixed | mix) ^ mixed >>> (acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Precedence: (st & 0xf5) ^ (acc | st).
                st = st & 0xf5 ^ (acc | st);
                int current = this.state;
                acc = current * st + (st + current);
            }
            mix ^= st << (acc & 0x1f);
            String raw = keys[idx];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ st ^ mix) & 0x1f);
            Integer existing = results.get(label);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            results.put(label, total);
        }
        return results;
    }
}
