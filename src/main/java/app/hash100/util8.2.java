package app.hash100;

import app.hash96.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer, string and array mixing routines keyed by {@link #seed}. */
public final class util8 {
    /**
     * Public and mutable. Every method reads it at call time, so changing it changes all later
     * results.
     */
    public int seed = 445819;
    public final long salt;

    public util8() {
        salt = 361354285L;
    }

    /**
     * Returns a new array of min(length, 32) mixed ints. A null input gives an empty array, and
     * the input is never written.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int acc = 0x1589d5d0 ^ Integer.bitCount(state);
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            int value = values[index];
            int mix = acc + acc;
            acc -= mix * 863;
            state ^= (mix + state) * 961 + (seed ^ state);
            int round = 4;
            do {
                mix = (mix - value ^ mix * state) + (state + round);
            } while (--round > 0);
            // Since + binds before ^, this is (rotate + acc) ^ state.
            out[index] = Integer.rotateLeft(mix - (mix + acc + (acc + acc)), 8) + acc ^ state;
        }
        return out;
    }

    /**
     * Mixes the first 32 values, then sorts the mixed results ascending or descending.
     */
    public int[] mixIntsInsertionSorted(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354679;
        int mix = bitCount ^ 0x1589d5b7;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            int value = values[index];
            acc += acc + state + (mix - acc);
            if ((Integer.reverseBytes(mix) ^ state) > state) {
                int shifted = acc << (seed & 0x1f) ^ (mix ^ mix);
                mix = (shifted + value) * 113 ^ acc * shifted ^ mix;
            } else {
                Integer.bitCount(state);
            }
            int shift = acc >> (mix & 0x1f);
            state = shift ^ acc * acc - Integer.rotateRight(acc, shift & 0x1f);
            int round = 3;
            do {
                if (state * state < round) {
                    acc = (acc & 0x347 ^ (seed | acc)) - (state + mix) * 587;
                } else {
                    state ^= mix;
                }
            } while (--round > 0);
            out[index] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            // The strict comparison stops at equal keys, so equal values keep their relative
            // order. Larger values (smaller ones when descending) shift one slot right.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Searches the first 32 values for a position whose mixed state, keyed by target, equals
     * target. Returns that index or -1.
     */
    public int indexOfMixed(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 361354856;
        int mix = reverse ^ 0x1589d668;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int tmp = state - ((state ^ acc) + Integer.rotateLeft(state, value & 0x1f));
            if ((acc ^ value) >= value) {
                acc = mix >>> (mix & 0x1f);
            } else {
                mix += seed + acc - (acc - value);
            }
            int[] terms = {mix ^ mix, mix * mix, tmp + mix, mix - mix};
            for (int j = 0; j < 4; j++) {
                tmp -= (terms[j] | tmp) ^ tmp & 0x1b3;
            }
            int folded = tmp ^ ((value | mix) ^ mix & 0x186 ^ (Integer.reverseBytes(value) ^ tmp));
            int current = seed;
            state = mix - ((folded ^ acc * current + (folded ^ mix)) - (mix ^ acc)) ^ (Integer.reverseBytes(current) ^ mix);
            // There is no break, so `found` ends as the last matching index among the first 32
            // values. It stays -1 when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(acc, 20) + mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 chars into pieces at points chosen by the mixed state. A null input is
     * treated as "".
     */
    public List<String> splitForward(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354445;
        int mix = reverseBytes ^ 0x1589d4cd;
        if (s == null) {
            s = "";
        }
        // Input beyond 64 chars is ignored.
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            state ^= (acc << (acc & 0x1f)) + ((state | state) ^ state & 0xdd);
            int tmp = mix ^ ((mix | acc) ^ mix & 0xf1) - (mix + charAt);
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                state -= tmp >>> (next & 0x1f) <= next ? ((tmp | tmp) ^ tmp & 0x2d3) + ((tmp | acc) ^ tmp & 0x2f1) : (acc + acc) * 675;
                round = next;
            }
            acc ^= acc >>> (seed & 0x1f) ^ (Integer.bitCount(state) ^ state);
            mix = tmp ^ (Integer.highestOneBit(state) ^ tmp ^ acc + charAt);
            Integer.highestOneBit(state);
            for (int j = 0; j < 4; j++) {
                state ^= Integer.highestOneBit(seed) ^ mix;
            }
            // Each char is appended before the cut test, so every piece is non-empty and the
            // pieces joined give the first min chars in order. Cuts fall between UTF-16 units and
            // can separate a surrogate pair.
            builder = builder.append((char) charAt);
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece. An empty or null string gives an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produces min(64, max(0, count)) packed longs.
     */
    public List<Long> longSequence(int count) {
        // The state is seeded with the unclamped count, so count 64 and count 100 both yield 64
        // entries but different values. A zero or negative count yields an empty list.
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 361354901;
        int mix = bitCount ^ 0x1589d695;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int i = 0; i < min; i++) {
            acc ^= ((state | mix) ^ state & 0x173) + (Integer.reverseBytes(state) ^ mix);
            int tmp = state + ((seed + mix) * 149 - (Integer.bitCount(acc) ^ state));
            int current = seed;
            int folded = tmp - ((acc + mix) * 883 - (mix - current));
            mix = current + acc - Integer.rotateRight(acc, mix & 0x1f);
            Integer.reverse(mix);
            state = folded + mix - (folded + i);
            for (int j = 0; j < 3; j++) {
                state += state * state + ((seed | acc) ^ acc & 0x3bc);
            }
            // The high 32 bits come from the int expression and the low 32 bits from acc read as
            // unsigned. The two halves never overlap, so ^ works like OR. Example: a high part of
            // 1 with acc = -1 gives 0x00000001FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Derives two positive values from x, y and seed and returns their greatest common divisor
     * mixed with the state.
     */
    public long euclidMix(int x, int y) {
        int mix = Integer.reverse(x ^ y ^ seed) ^ 0x1589d6d9;
        int acc = 361354969 + (seed + mix - Integer.rotateRight(361354969, mix & 0x1f));
        Integer.reverse(acc);
        int product = mix * x;
        int rotateLeft;
        if ((acc + mix) * 493 <= 17) {
            rotateLeft = Integer.rotateLeft(acc, acc & 0x1f);
            mix -= (acc | rotateLeft) ^ acc & 0x21;
        } else {
            rotateLeft = product - ((mix + product) * 521 - ((mix | product) ^ mix & 0x1f1));
        }
        int delta = rotateLeft - (mix - rotateLeft);
        int branch = (Integer.lowestOneBit(mix) ^ acc) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = Integer.reverseBytes(delta) ^ mix;
            } else {
                mix ^= delta >>> (x & 0x1f) ^ mix << (delta & 0x1f);
            }
        } else {
            acc ^= seed ^ acc;
        }
        // Widened to long before Math.abs, so x = Integer.MIN_VALUE gives 2147483648 instead of a
        // negative int. The +1 keeps both operands at 1 or more, so the % below never divides by
        // zero.
        long dividend = Math.abs((long) x) + (delta & 0xff) + 1L;
        long divisor = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Reached once the remainder is zero, so `previous` holds the greatest common
                // divisor of the two derived values. Example: 12 and 18 step through the pairs
                // (18, 12), (12, 6), (6, 0) and return 6 xor the mixed tail.
                return previous ^ (delta ^ Integer.rotateLeft(acc, 2) + mix);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Pure function of x, y and seed.
     */
    public int mixPairInt(int x, int y) {
        int[] terms = new int[3];
        int state = y ^ x ^ seed;
        int mix = Integer.bitCount(state) ^ 0x1589d79f ^ Integer.bitCount(361355167);
        int acc = mix - ((Integer.lowestOneBit(x) ^ mix) + (seed ^ 0x1589d79f));
        int tmp = ((state | x) ^ state & 0x37d) - Integer.rotateLeft(state, 31);
        terms[0] = (x + tmp) * 73;
        terms[1] = 361355167 * tmp;
        terms[2] = Integer.highestOneBit(acc) ^ acc;
        for (int i = 0; i < 3; i++) {
            int term = terms[i];
            acc += (acc >>> (term & 0x1f)) + (term + 361355167) * 557;
        }
        int head = Integer.rotateLeft(361355167, tmp & 0x1f) + (361355167 + seed);
        int tail = Integer.reverseBytes(tmp) ^ acc ^ acc;
        return Integer.rotateLeft(head, 7) - tail ^ tmp;
    }

    /**
     * Counts items under keys made from the trimmed item plus a state-derived hex suffix. Only the
     * first 32 items are read.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354837;
        int mix = bitCount ^ 0x1589d655;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int hash;
            // A null item hashes as 0 and is keyed as "".
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            for (int j = 0; j < 3; j++) {
                if (state * acc != mix) {
                    state -= Integer.reverseBytes(seed) ^ mix;
                } else {
                    mix += (mix + mix) * 619 - (Integer.reverse(mix) ^ state);
                }
            }
            state -= (state + hash) * 387;
            mix = Integer.rotateRight(acc, hash & 0x1f) ^ (state + state) * 519;
            acc += (acc | acc) ^ acc & 0x160;
            String item = items[i];
            // Integer.toHexString of 0..31 gives "0" to "1f" and is appended with no separator. So
            // item "a1" with suffix f and item "a" with suffix 1f both become "a1f" and share a
            // count. The hash comes from the untrimmed item; trimming applies to the key only.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x1f);
            Integer count = map.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            // LinkedHashMap keeps keys in order of first appearance, and every count starts at 1.
            map.put(key, total);
        }
        return map;
    }

    /**
     * Same clamping as longSequence; `back` counts down from min - 1 to 0.
     */
    public List<Long> longSequenceReversed(int count) {
        int state = seed ^ count;
        int mix = 0x1589d7a9 ^ Integer.reverse(state);
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int i = 0; i < min; i++) {
            int back = min - 1 - i;
            int current = seed;
            int tmp = ((state | current) ^ state & 0x38d) + (mix >> (mix & 0x1f));
            if ((tmp + tmp) * 469 <= 2) {
                mix = state >> (tmp & 0x1f) ^ (tmp ^ back) ^ mix;
                state = (current + tmp) * 513;
            } else {
                tmp -= tmp + back;
            }
            int low = tmp - (back ^ mix);
            list.add(Long.valueOf((long) (Integer.rotateLeft(low, 3) ^ state ^ mix) << 32 ^ low & 0xffffffffL));
        }
        return list;
    }

    /**
     * Like countTrimmed but with a different mixing path. Null items count under "" plus a suffix.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int state = seed;
        Integer.reverse(state);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 361354586;
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int mix = ((state | hash) ^ state & 0x1a) + ((acc | acc) ^ acc & 0x34);
            int sum = state + (hash + state);
            int tmp = sum ^ (mix ^ sum) - ((sum | sum) ^ sum & 0x1e1);
            int current = seed;
            if (((acc | current) ^ acc & 0xf2) != acc) {
                tmp += Integer.rotateLeft(acc, current & 0x1f) ^ seed * mix;
                mix += (mix | acc) ^ mix & 0x16c;
            } else {
                acc -= Integer.lowestOneBit(tmp) ^ mix ^ ((seed | mix) ^ mix & 0xdb);
            }
            state = (tmp + seed) * 519;
            int fold = Integer.rotateLeft(acc, acc & 0x1f) - ((seed | acc) ^ acc & 0x21) ^ mix;
            acc -= (fold | 1) ^ fold & 0x193;
            String item = items[i];
            // The key is the trimmed item (a null item becomes "") followed by a one- or two-digit
            // hex suffix from 0..1f. The suffix depends on the running state, so repeats of one
            // item can land under different keys.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((state ^ Integer.rotateLeft(acc, 6) + fold) & 0x1f);
            Integer count = map.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one packed long. A null or empty
     * array returns the packing of the initial state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354522;
        int mix = bitCount ^ 0x1589d51a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // Each long is reduced to 32 bits by xoring its halves, and only the lowest set bit of
            // that enters the mix.
            int tmp = state + (Integer.rotateRight(state, acc & 0x1f) - (Integer.reverse(mix) ^ state))
                    ^ (Integer.lowestOneBit((int) (value ^ value >>> 32)) ^ acc ^ (Integer.highestOneBit(mix) ^ acc));
            Integer.reverse(seed);
            Integer.lowestOneBit(tmp);
            Integer.highestOneBit(mix);
            for (int j = 0; j < 4; j++) {
                mix ^= (acc + mix) * 489;
            }
            int current = seed;
            int step = acc ^ ((tmp | mix) ^ tmp & 0x2c6) - (tmp + current);
            int next = step + (mix * current ^ Integer.rotateLeft(step, current & 0x1f));
            state = Integer.rotateRight(tmp, next & 0x1f);
            acc = next - ((state | next) ^ state & 0x253 ^ next + mix) - ((mix ^ state) + (mix ^ mix));
        }
        // The high word is the mixed expression and the low word is acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups the first 32 values into buckets 0..13, keyed in order of first appearance.
     */
    public Map<Integer, List<Integer>> bucketMod14(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354871;
        int mix = bitCount ^ 0x1589d677;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            if (((acc | value) ^ acc & 0xa4) < state) {
                int tmp = acc - (acc >> (acc & 0x1f));
                acc = tmp - (tmp << (tmp & 0x1f) ^ (mix + value) * 943);
            } else {
                mix -= ((acc | state) ^ acc & 0x235) + (acc - state);
            }
            Integer.rotateRight(acc, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                state ^= (seed + mix) * 469;
            }
            int tmp = acc - Integer.rotateRight(state, acc & 0x1f) ^ ((seed | state) ^ state & 0x243);
            acc = tmp + (tmp ^ mix);
            // Clearing the sign bit makes % 14 yield 0..13. A negative left operand would give a
            // negative bucket.
            int bucket = ((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The list stores value ^ mix, using mix after this step's update, not the original
            // value.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Returns min(length, 32) scaled copies; the input is left unchanged.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354609;
        int mix = reverseBytes ^ 0x1589d571;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Reading the bits does not change the input. The same index of the input array is
            // read again for the output below.
            Double.doubleToLongBits(values[i]);
            int current = seed;
            int tmp = (mix ^ (state + current) * 895 - Integer.rotateLeft(mix, current & 0x1f))
                    + ((Integer.highestOneBit(seed) ^ state) + acc * acc);
            state -= acc + tmp + (tmp << (acc & 0x1f));
            acc -= state >>> (tmp & 0x1f);
            Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                tmp = tmp & 0x31 ^ (seed | tmp);
            }
            mix = tmp - Integer.rotateLeft(tmp, acc & 0x1f);
            // The scale factor is in 1..128 and the divisor |mix| + 1 is at least 1. Example:
            // value 2.0, masked part 3 and mix -9 give 2.0 * 4 / 10 = 0.8.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 values and then insertion-sorts them.
     */
    public int[] digestInsertionSorted(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361355013;
        int mix = bitCount ^ 0x1589d705;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int sorted;
        while (true) {
            // Assigned on every pass, so when the loop breaks `sorted` is 1 and the insertion sort
            // below starts at index 1. Moving this assignment out of the loop changes where
            // sorting begins.
            sorted = 1;
            if (index >= len) {
                break;
            }
            int value = values[index];
            int round = 4;
            do {
                mix += state + state;
                state = mix ^ round ^ mix + acc;
            } while (--round > 0);
            int current = seed;
            int branch = mix * current & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (state + state) * 267;
                    } else {
                        delta = (acc ^ value) + (state - current);
                        mix -= delta;
                    }
                } else {
                    delta = (Integer.lowestOneBit(mix) ^ state) - Integer.rotateLeft(acc, value & 0x1f);
                    mix -= delta;
                }
            } else {
                state += Integer.rotateLeft(acc, current & 0x1f) ^ ((state | state) ^ state & 0x1bf);
            }
            state ^= state * state;
            int tmp = mix + (seed + acc) * 51;
            mix = tmp ^ (acc + tmp) * 963;
            acc += Integer.rotateRight(acc, state & 0x1f) - (Integer.highestOneBit(seed) ^ acc);
            out[index] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
            index++;
        }
        // insertion sort
        for (; sorted < len; sorted++) {
            int key = out[sorted];
            int j;
            // The same stable insertion step; here it starts from sorted = 1, as set in the loop
            // above.
            for (j = sorted - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Returns one chained long per input value, for at most 32 values.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1589d51b;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        // Starts at zero, and each out[i] is the running xor of every packed value up to and
        // including step i.
        long chain = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                acc ^= 361354523 * acc;
            }
            state += acc ^ 0x1589d51b;
            for (int j = 0; j < 3; j++) {
                acc ^= acc ^ 0x1589d51b;
                int tmp = Integer.bitCount(seed) ^ state;
                state -= Integer.rotateRight(state, seed & 0x1f) ^ tmp;
            }
            int tmp = (acc + seed) * 547;
            acc = tmp - (((tmp | 0x1589d51b) ^ tmp & 0x2a2) - (state >>> (value & 0x1f)));
            // Shift and & bind tighter than ^, so the high word is the int expression and the low
            // word is always the same constant. Xoring that constant in on every step makes the
            // low 32 bits of out[i] the constant for even i and zero for odd i.
            chain ^= (long) (Integer.rotateLeft(361354523, 7) ^ state ^ acc) << 32 ^ 361354523 & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Produces one printable char per input position, for at most 64 positions. A null input is
     * treated as "".
     */
    public String scrambleString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361355217;
        int mix = bitCount ^ 0x1589d7d1;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            s.charAt(min - 1 - i);
            int tmp = state + Integer.rotateLeft(state, mix & 0x1f);
            acc = acc & 0x2be ^ (acc | tmp) ^ (tmp ^ mix);
            if (tmp * tmp > acc) {
                acc = (acc - mix ^ tmp << (tmp & 0x1f)) * mix;
            } else {
                mix += seed + acc;
            }
            mix += seed * mix;
            int round = 3;
            do {
                if (Integer.rotateRight(tmp, mix & 0x1f) != acc) {
                    tmp -= seed * tmp;
                } else {
                    acc ^= tmp - seed - (Integer.reverse(acc) ^ mix);
                }
            } while (--round > 0);
            state = tmp ^ seed * tmp;
            // Six bits plus 32 keep every output char within 32..95. The result has
            // min(s.length(), 64) chars.
            builder.append((char) (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Pure function of key and seed.
     */
    public int mixKey(int key) {
        int state = seed ^ key;
        int mix = Integer.bitCount(state) ^ 0x1589d5bb;
        int acc = 361354683 + ((361354683 >> (seed & 0x1f)) + (state + 361354683) * 549);
        int round = 0;
        for (int i = 0; i < 4; i++) {
            state -= ((acc | state) ^ acc & 0x3e0) - (mix - mix);
        }
        for (; round < 4; round++) {
            state ^= acc - seed - (mix + state) * 721;
            mix += mix * round;
        }
        int tmp = acc ^ (Integer.bitCount(key) ^ acc);
        return Integer.rotateLeft(Integer.bitCount(seed) ^ tmp ^ tmp, 15)
                - (mix - (((key | mix) ^ mix & 0x111) + (tmp << (tmp & 0x1f)))) ^ (state ^ tmp * key);
    }

    /**
     * Scales up to 32 doubles by factors derived from their low-word bits.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        int acc = 361354574;
        for (; index < len; index++) {
            // Only the low 32 bits of the raw encoding are used. Whole numbers such as 1.0, 2.0
            // and 3.0 have a zero low word, so they all start from bits == 0. doubleToLongBits
            // maps every NaN to one pattern.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shifted = state >>> (state & 0x1f);
            int tmp = state ^ (acc + bits) * 829;
            int distance = bits & 0x1f;
            int folded = tmp ^ tmp >>> distance;
            if (((acc | bits) ^ acc & 0x2ab) < 31) {
                state = folded + (bits ^ shifted ^ (Integer.reverse(bits) ^ shifted));
                acc = (acc & 0x218 ^ (seed | acc)) - ((shifted | shifted) ^ shifted & 0xb2);
            } else {
                state = folded ^ Integer.rotateRight(folded, distance);
            }
            // The multiplier is masked to 0..127 and then 1 is added, giving 1..128. The divisor
            // |shifted| + 1 is at least 1, so there is no division by zero. Zero, NaN and infinite
            // inputs keep their kind.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 7) ^ state ^ shifted) & 0x7f) + 1.0) / (Math.abs((double) shifted) + 1.0);
        }
        return out;
    }

    /**
     * Buckets the first 32 values into 0..12.
     */
    public Map<Integer, List<Integer>> splitByMask(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354837;
        int mix = reverseBytes ^ 0x1589d655;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates buckets in ascending order 0..12, unlike the LinkedHashMap buckets
        // elsewhere, which keep first-seen order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            Integer.reverseBytes(state);
            for (int j = 0; j < 3; j++) {
                mix = seed * state;
            }
            state -= state + value - (state - acc);
            acc = acc + (state + mix ^ acc << (value & 0x1f)) ^ state + value;
            // The sign bit is masked off so the bucket stays within 0..12.
            int bucket = ((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Packed longs for a count clamped to 0..64. `back` runs from min - 1 down to 0.
     */
    public List<Long> rotatedLongSequence(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 361355196;
        int mix = bitCount ^ 0x1589d7bc;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int i = 0; i < min; i++) {
            int back = min - 1 - i;
            int spread = mix + Integer.rotateLeft(mix, mix & 0x1f);
            int tmp = state - Integer.rotateLeft(spread, spread & 0x1f);
            int folded;
            if (acc * back != acc) {
                int distance = acc & 0x1f;
                folded = Integer.rotateLeft(tmp, distance) ^ (tmp >> distance ^ acc + tmp ^ acc);
            } else {
                folded = spread + (tmp - seed);
            }
            int twice = folded ^ back;
            mix = folded + (twice + twice);
            state = Integer.rotateRight(tmp, back & 0x1f);
            int current = seed;
            acc += Integer.rotateRight(state, current & 0x1f) ^ acc - current;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes and insertion-sorts up to 32 values.
     */
    public int[] scrambleInsertionSorted(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 361354398;
        int mix = reverseBytes ^ 0x1589d49e;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            int value = values[index];
            mix -= Integer.bitCount(seed) ^ mix;
            int tmp = Integer.bitCount(acc) ^ mix;
            int step = acc ^ (tmp + value ^ (Integer.highestOneBit(mix) ^ mix));
            acc = step - (step - value);
            int diff = tmp - (Integer.reverseBytes(tmp) ^ acc);
            int folded;
            if ((diff + mix) * 215 <= value) {
                folded = diff + (Integer.rotateRight(diff, value & 0x1f) - (Integer.lowestOneBit(diff) ^ diff));
                acc = (mix + mix) * 705 - (Integer.highestOneBit(seed) ^ mix);
            } else {
                folded = diff ^ (acc + diff) * 533;
            }
            out[index] = Integer.rotateLeft(acc, 23) - mix ^ folded;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            // Stable insertion sort over at most 32 entries.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one packed long. Null rows are skipped and jagged
     * rows are fine.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 361354672;
        int mix = reverse ^ 0x1589d5b0;
        // A null grid, like an empty one, skips the loop and returns the packing of the initial
        // state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    int cell = grid[r][c];
                    int current = seed;
                    state = acc + cell + (acc + current) * 939;
                    Integer.highestOneBit(current);
                    Integer.lowestOneBit(mix);
                    int round = 0;
                    int countdown;
                    while (true) {
                        // Assigned on every pass, so after the break `countdown` is 4 and the loop
                        // below runs four rounds with next = 3, 2, 1, 0.
                        countdown = 4;
                        if (round >= 4) {
                            break;
                        }
                        mix ^= ((acc | state) ^ acc & 0x2ad) - (mix + state) * 761;
                        round++;
                    }
                    mix ^= (acc ^ cell) + state * acc;
                    while (true) {
                        int next = countdown - 1;
                        if (countdown <= 0) {
                            break;
                        }
                        int tmp = state + (Integer.lowestOneBit(cell) ^ mix);
                        state = tmp - (tmp * tmp ^ Integer.rotateRight(tmp, next & 0x1f));
                        countdown = next;
                    }
                    int tmp = acc - ((state | acc) ^ state & 0x2c8);
                    acc = tmp + (seed + state - Integer.rotateRight(state, tmp & 0x1f));
                }
            }
        }
        // The high word is the rotated mix and the low word is acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets 0..4, keyed in order of first appearance.
     */
    public Map<Integer, List<Integer>> bucketMod5(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 361354479;
        int mix = reverse ^ 0x1589d4ef;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int[] terms = new int[2];
            // Reads the first len values from back to front. For 40 values that is values[31] down
            // to values[0], so each bucket list holds its items in reverse input order.
            int value = values[len - 1 - i];
            terms[0] = acc + mix;
            terms[1] = (mix | value) ^ mix & 0x17a;
            for (int j = 0; j < 2; j++) {
                mix ^= acc - terms[j];
            }
            int tmp = acc ^ acc << (acc & 0x1f);
            mix -= tmp - value - (state ^ mix);
            acc = tmp - (seed + state) * 781;
            int round = 4;
            do {
                if ((Integer.highestOneBit(round) ^ mix) <= state) {
                    acc += state * state + (mix + state);
                } else {
                    state ^= (mix + round) * 51 - ((seed | state) ^ state & 0x116);
                }
            } while (--round > 0);
            // The masked value modulo 5 keeps the bucket within 0..4.
            int bucket = ((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Splits the reversed 64-char prefix into pieces.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354459;
        int mix = reverseBytes ^ 0x1589d4db;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            int[] terms = new int[4];
            // Walks the first min chars from last to first. For a 70-char string that is index 63
            // down to 0, so chars past 64 are never read and the joined pieces give that prefix
            // reversed.
            char charAt = s.charAt(min - 1 - i);
            int tmp = acc - Integer.rotateRight(acc, state & 0x1f);
            int sum = terms[0] = tmp + mix;
            terms[1] = Integer.bitCount(charAt) ^ mix;
            terms[2] = state - state;
            terms[3] = sum;
            for (int j = 0; j < 4; j++) {
                state ^= (Integer.reverseBytes(terms[j]) ^ state) - (tmp + state) * 217;
            }
            int step = tmp + (seed * mix + (tmp ^ state));
            for (int j = 0; j < 4; j++) {
                state = state ^ state ^ (step + mix) * 765;
            }
            acc = step ^ (seed + mix ^ (state + mix) * 127);
            int twice = state + state;
            int folded = state - (twice ^ twice * 809);
            state = folded ^ acc - charAt - Integer.rotateLeft(folded, acc & 0x1f);
            builder = builder.append((char) charAt);
            // The cut happens when both bit 1 and bit 2 are clear.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 6) == 0) {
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
     * Returns four counters. A null or empty string leaves all of them at zero, and only the first
     * 64 characters are read.
     */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 361354988;
        int mix = reverse ^ 0x1589d6ec;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            int tmp = state + (state - mix);
            acc = (acc ^ mix + charAt) + (seed * tmp + Integer.rotateRight(tmp, 0));
            int current = seed;
            int step = tmp - ((acc + tmp) * 151 ^ (tmp ^ current));
            int low = Integer.lowestOneBit(current) ^ step;
            int latest = seed;
            int sum = low + (mix + latest);
            mix = sum - (sum - step);
            state = step + ((step >>> (charAt & 0x1f)) - (latest + mix));
            // Each character adds 1..4 to one of four buckets, so the total is between min and 4 *
            // min. For example, "ab" totals 2 to 8.
            buckets[((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(length, 32) mixed ints, one per input value.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int acc = 361355038;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            Integer.rotateRight(state, state & 0x1f);
            int rotated = Integer.rotateRight(state, value & 0x1f);
            acc ^= seed ^ acc;
            for (int j = 0; j < 4; j++) {
                if (acc + state > acc) {
                    rotated = state ^ value;
                } else {
                    state ^= (rotated + state) * 735 - ((rotated | j) ^ rotated & 0xbf);
                }
            }
            out[i] = Integer.rotateLeft(acc, 14) - rotated ^ state;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by state-derived factors.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354988;
        int mix = reverseBytes ^ 0x1589d6ec;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int tmp = acc - (((mix | acc) ^ mix & 0x1c) - (state ^ state));
            state -= Integer.rotateLeft(mix, seed & 0x1f) ^ ((tmp | tmp) ^ tmp & 0x2e0);
            int sum = mix + bits;
            acc = tmp + (sum * 385 ^ Integer.rotateRight(tmp, tmp & 0x1f));
            for (int j = 0; j < 4; j++) {
                if (mix - acc <= j) {
                    acc ^= sum * 437 - (Integer.bitCount(mix) ^ state);
                } else {
                    acc += (acc >>> (acc & 0x1f)) - (acc - seed);
                }
            }
            int round = 3;
            do {
                mix ^= Integer.reverse(bits) ^ state;
                state = Integer.rotateRight(state, round & 0x1f);
            } while (--round > 0);
            // The factor is again in 1..128 over a divisor of at least 1. Converting mix to double
            // before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Pure function of x and seed.
     */
    public int mixScalar(int x) {
        int state = seed ^ x;
        int mix = Integer.reverse(state) ^ 0x1589d57f;
        int acc = mix ^ Integer.rotateLeft(mix, mix & 0x1f) + (state + state) * 703;
        int round = 4;
        int base;
        do {
            base = 722709246;
            state -= (state | x) ^ state & 0x23f ^ 0x2b13aafe;
            acc -= state ^ 0x1589d57f;
        } while (--round > 0);
        if (Integer.rotateLeft(361354623, acc & 0x1f) != x) {
            base = acc * 361354623 + (state ^ Integer.reverse(acc));
            acc ^= (acc + x) * 637;
        }
        int diff = base - ((acc ^ base) + (x ^ base));
        int folded = (seed + 361354623) * 993 ^ diff;
        return folded ^ Integer.rotateLeft(361354623 + Integer.rotateLeft(folded, folded & 0x1f), 15) ^ acc;
    }

    /**
     * Returns the pieces as an array. A null or empty string gives a zero-length array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361355100;
        int mix = reverseBytes ^ 0x1589d75c;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            // Reversed walk over the first 64 chars. The pieces are collected in that reversed
            // order and returned as an array.
            char charAt = s.charAt(min - 1 - i);
            int distance = state & 0x1f;
            int branch = Integer.rotateRight(mix, distance) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= Integer.rotateLeft(mix, seed & 0x1f) - Integer.rotateLeft(mix, seed & 0x1f);
                        } else {
                            acc = Integer.rotateRight(acc, distance) + state * mix;
                        }
                    } else {
                        delta = (state >>> distance) - (mix + mix) * 479;
                        state -= delta;
                    }
                } else {
                    delta = Integer.reverseBytes(acc) ^ state;
                    state -= delta;
                }
            } else {
                state += ((seed | state) ^ state & 0xb2) - (mix + state);
            }
            mix = (state << (acc & 0x1f)) - (mix >> (charAt & 0x1f));
            int shifted = acc >> (state & 0x1f);
            state = shifted - (mix ^ mix ^ ((shifted | acc) ^ shifted & 0xd0));
            acc += (state + acc) * 803;
            if (mix - state >= charAt) {
                int current = seed;
                state ^= mix - current - (acc + charAt) * 891;
                mix = Integer.lowestOneBit(current) ^ mix ^ (mix + acc) * 33 ^ mix;
            } else {
                acc += mix * state - (acc ^ acc);
            }
            builder = builder.append((char) charAt);
            // The cut happens when bit 1 is clear.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 2) == 0) {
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
     * Mixes up to 32 values, then selection-sorts them.
     */
    public int[] selectSort(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354388;
        int mix = bitCount ^ 0x1589d494;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] terms = new int[4];
            int value = values[i];
            terms[0] = acc << (state & 0x1f);
            terms[1] = (acc | state) ^ acc & 0x1e6;
            terms[2] = (state + acc) * 73;
            terms[3] = Integer.rotateLeft(acc, value & 0x1f);
            for (int j = 0; j < 4; j++) {
                state -= terms[j];
            }
            int current = seed;
            mix -= Integer.rotateRight(state, current & 0x1f) ^ state - current;
            int latest = seed;
            acc -= mix - state ^ ((state | latest) ^ state & 0x233);
            state = mix ^ latest;
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }
        // selection sort
        int next;
        // Selection sort. `next` is fixed before the scan, and a swap where best == start leaves
        // the array unchanged. Equal values may change relative order.
        for (; start < len; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Only the first 64 chars are hashed, so strings sharing those chars hash equally for the same
     * key. Null and "" hash the same.
     */
    public int hashString(String s, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354932;
        int mix = reverseBytes ^ 0x1589d6b4;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((acc + mix) * 473 >= state) {
                    int distance = acc & 0x1f;
                    state -= Integer.rotateLeft(state, distance) + Integer.rotateLeft(state, distance);
                } else {
                    acc ^= (mix | mix) ^ mix & 0x176;
                }
                round = next;
            }
            mix = acc + acc;
            int tmp = acc + (((state | state) ^ state & 0x395) - ((state | mix) ^ state & 0xfd));
            acc = tmp - (tmp >>> (charAt & 0x1f) ^ ((tmp | tmp) ^ tmp & 0x399));
        }
        return Integer.rotateLeft(acc, 8) - mix ^ state;
    }

    /**
     * Scales up to 32 doubles. The result has the same length as the capped input.
     */
    public double[] weighDoubles(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 361354614;
        int mix = bitCount ^ 0x1589d576;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; index < len; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int tmp = ((mix | acc) ^ mix & 0x151) - (Integer.reverseBytes(acc) ^ mix);
            int round = 2;
            do {
                int xored = acc ^ mix;
                if (xored < acc) {
                    mix = xored;
                } else {
                    mix += (mix + mix) * 329 - (tmp + acc) * 953;
                }
            } while (--round > 0);
            int step = tmp - (((acc | acc) ^ acc & 0xe2) + (tmp >>> (acc & 0x1f)));
            if (mix >> (step & 0x1f) >= 25) {
                mix = mix + (Integer.rotateRight(step, bits & 0x1f) - (step - bits)) ^ ((seed | step) ^ step & 0x273);
            } else {
                acc = ((mix | acc) ^ mix & 0x2b0) - ((acc | step) ^ step & 0x27);
            }
            int current = seed;
            acc -= current + acc;
            // The same bounded form as the other double scalers: the multiplier is in 1..128 and
            // the divisor is at least 1.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 7) - mix ^ (step ^ (step + current) * 147)) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Forward split of the first 64 chars.
     */
    public List<String> splitOnMask(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354915;
        int mix = bitCount ^ 0x1589d6a3;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            int current = seed;
            int tmp = (mix ^ ((acc | acc) ^ acc & 0xe8) + (mix + current) * 585) - (acc - current + (current + acc) * 297);
            for (int j = 0; j < 3; j++) {
                if (acc * j != state) {
                    acc -= acc ^ charAt;
                } else {
                    state += acc >> (tmp & 0x1f);
                }
            }
            acc ^= (acc | tmp) ^ acc & 0x3f;
            state ^= acc - acc;
            mix = tmp - (Integer.lowestOneBit(acc) ^ acc ^ acc * state);
            builder = builder.append((char) charAt);
            // The cut happens only when the low three bits are all zero, so pieces tend to be
            // longer than with the single-bit tests.
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 7) == 0) {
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
     * Pure function of x and seed.
     */
    public int foldInt(int x) {
        int state = seed ^ x;
        int mix = Integer.reverse(state) ^ 0x1589d608;
        int acc = 361354760 - (361354760 - mix);
        int round = 2;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            int tmp = state ^ (state + x ^ acc >>> (state & 0x1f));
            state = tmp + (tmp ^ mix);
            round = next;
        }
        int sum = state + (mix - state + (Integer.lowestOneBit(acc) ^ acc));
        int folded;
        if ((mix ^ acc) > sum) {
            mix ^= ((mix | acc) ^ mix & 0x25) - ((sum | sum) ^ sum & 0x18);
            folded = (acc + mix) * 479;
        } else {
            folded = acc ^ ((sum | acc) ^ sum & 0x391) - Integer.rotateRight(sum, seed & 0x1f);
        }
        int offset = sum + (seed + mix);
        int tail = mix - (((mix | mix) ^ mix & 0x394) - x * mix);
        return Integer.rotateLeft(tail + tail ^ folded, 28) + tail ^ offset;
    }

    /**
     * Mixes x, y and seed, then returns the greatest common divisor of two derived positive values
     * xored with the state.
     */
    public long euclidFold(int x, int y) {
        int state = x ^ y ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x1589d749;
        int acc = mix ^ (Integer.highestOneBit(x) ^ mix ^ (mix ^ x));
        int round = 2;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            if (state >> (acc & 0x1f) == acc) {
                state -= (0x1589d749 | state) ^ 0x109 ^ state << (x & 0x1f);
            } else {
                state ^= 361355081 * acc ^ state >>> (seed & 0x1f);
            }
            round = next;
        }
        int current = seed;
        int tmp = acc - ((acc | state) ^ acc & 0x3bf) + ((361355081 + current) * 255 ^ state + 361355081);
        int folded = (state >> (current & 0x1f)) + (state + tmp) * 395;
        for (int i = 0; i < 3; i++) {
            int triple = state + (state + state);
            state = ((seed | triple) ^ triple & 0x326) - (triple >>> (folded & 0x1f));
        }
        // Same widening as in euclidMix: Math.abs on a long avoids the Integer.MIN_VALUE overflow,
        // and the +1 keeps both values at 1 or more, so the % below cannot divide by zero.
        long dividend = Math.abs((long) x) + (state & 0xff) + 1L;
        long divisor = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The remainder has reached zero, so `previous` is the greatest common divisor of
                // the two derived values. Because both start positive, the loop always terminates.
                return previous ^ (state ^ Integer.rotateLeft(folded, 17) ^ tmp);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Reversed split of the first 64 chars.
     */
    public List<String> splitReversedOnBit(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354342;
        int mix = reverseBytes ^ 0x1589d466;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            // Reversed walk over the first 64 chars, cutting when bit 2 of the mixed value is
            // clear.
            char charAt = s.charAt(min - 1 - i);
            int tmp;
            if (Integer.rotateRight(acc, acc & 0x1f) != state) {
                tmp = acc * charAt;
                mix = (seed ^ tmp) - (tmp ^ tmp);
            } else {
                tmp = acc ^ (Integer.highestOneBit(acc) ^ acc);
            }
            int sum = tmp + mix;
            int step = tmp
                    - ((sum + (sum << (charAt & 0x1f)) ^ Integer.reverse(seed)) + Integer.rotateRight(tmp, tmp & 0x1f));
            int round = 3;
            do {
                mix += (seed + step) * 181 - (step >>> (step & 0x1f));
                state = mix ^ mix;
            } while (--round > 0);
            acc = step - (state ^ charAt);
            builder = builder.append((char) charAt);
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 4) == 0) {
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
     * Pure function of x, y and seed.
     */
    public int combine(int x, int y) {
        int state = y ^ x ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 361354448;
        int mix = reverse ^ 0x1589d4d0;
        int round = 3;
        do {
            state = state + x + (mix + x) * 665;
            acc -= (state | mix) ^ state & 0x12d;
        } while (--round > 0);
        int tmp = (acc ^ x) + (x + state) * 161;
        int sum = acc + (tmp - state);
        int rotateLeft = Integer.rotateLeft(state, tmp & 0x1f);
        int rotateRight = Integer.rotateRight(sum, sum & 0x1f);
        return rotateLeft ^ Integer.rotateLeft(sum + (sum << (rotateLeft & 0x1f)), 30) + rotateRight;
    }

    /**
     * Reversed split; the pieces are returned as an array.
     */
    public String[] splitReversedTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361355250;
        int mix = bitCount ^ 0x1589d7f2;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            // Reversed walk. The cut test below requires both bits 1 and 2 to be clear.
            char charAt = s.charAt(min - 1 - i);
            int tmp = mix + ((Integer.reverseBytes(charAt) ^ acc) + (Integer.reverseBytes(seed) ^ mix));
            int distance = charAt & 0x1f;
            Integer.rotateRight(tmp, distance);
            int combined = tmp | charAt;
            for (int j = 0; j < 3; j++) {
                state = Integer.highestOneBit(tmp) ^ acc;
            }
            mix = tmp ^ (combined ^ tmp & 0x319) - (seed ^ state);
            state += Integer.bitCount(state) ^ state;
            int branch = Integer.rotateLeft(acc, distance) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int current = seed;
                            mix -= (state ^ current) - current * state;
                        } else {
                            mix = Integer.rotateRight(acc, acc & 0x1f) ^ acc * charAt;
                        }
                    } else {
                        mix += (acc | mix) ^ acc & 0x33e;
                    }
                } else {
                    acc -= acc >> (state & 0x1f);
                }
            } else {
                mix = (state + acc) * 123;
            }
            builder = builder.append((char) charAt);
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 6) == 0) {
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
     * Forward split of the first 64 chars.
     */
    public List<String> splitOnShift(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354666;
        int mix = bitCount ^ 0x1589d5aa;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            state -= (state >> (seed & 0x1f)) - (state + state) * 271;
            if ((acc + acc) * 431 > 14) {
                acc += acc - charAt;
            } else {
                acc -= (state | state) ^ state & 0x1d4 ^ acc >> (state & 0x1f);
            }
            mix = mix + mix - (acc >> (state & 0x1f));
            builder = builder.append((char) charAt);
            // The cut happens when bit 2 is clear.
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 4) == 0) {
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
     * Reversed split, returned as an array.
     */
    public String[] splitReversedChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354659;
        int mix = reverseBytes ^ 0x1589d5a3;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            // Reversed walk. The cut test below requires bits 0 and 2 to be clear.
            char charAt = s.charAt(min - 1 - i);
            state ^= Integer.highestOneBit(mix);
            int tmp = acc + state ^ ((state | state) ^ state & 0x1e2);
            for (int j = 0; j < 4; j++) {
                if (acc * j > acc) {
                    acc -= (Integer.reverse(tmp) ^ tmp) + ((tmp | acc) ^ tmp & 0x119);
                } else {
                    state -= acc - state;
                }
            }
            mix = tmp + charAt;
            acc = acc - ((tmp >> (state & 0x1f)) - (acc + acc)) ^ state - charAt;
            builder = builder.append((char) charAt);
            if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 5) == 0) {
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
     * Counts the first 32 items under trimmed-item keys with a hex suffix of 0..1f.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354926;
        int mix = reverseBytes ^ 0x1589d6ae;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            mix -= (state + acc) * 695;
            int tmp = state + (acc + hash) * 847;
            if (((mix | hash) ^ mix & 0x237) <= mix) {
                tmp ^= mix * mix;
                acc += seed + tmp;
            } else {
                mix -= (seed + mix) * 629 + (hash + mix) * 117;
            }
            state = tmp - Integer.rotateLeft(mix, mix & 0x1f);
            String item = items[i];
            // The suffix is masked to 0..31 before hex conversion, so it is always "0" to "1f".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) + mix ^ state));
            Integer count = map.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 361354622;
        int mix = reverse ^ 0x1589d57e;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; index < len; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix -= Integer.rotateRight(mix, acc & 0x1f) ^ (state ^ state);
            acc = (mix + bits) * 951 ^ state + bits;
            if ((Integer.highestOneBit(acc) ^ state) == state) {
                int tmp = state ^ ((bits | state) ^ state & 0x14b);
                state = tmp + Integer.rotateLeft(mix, tmp & 0x1f);
            } else {
                mix += (acc | mix) ^ acc & 0x2e3;
            }
            int tmp = state ^ state + acc;
            state = tmp ^ tmp + mix;
            // The multiplier is in 1..128 and the divisor |mix| + 1 is at least 1, so each output
            // stays finite for finite input.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 values, then selection-sorts them.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 361354571;
        int mix = reverse ^ 0x1589d54b;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int tmp;
            if (mix + acc < acc) {
                tmp = mix + (Integer.rotateRight(acc, mix & 0x1f) - (mix + mix));
                state += acc + acc + (Integer.bitCount(value) ^ tmp);
            } else {
                tmp = mix - (Integer.rotateRight(acc, seed & 0x1f) + state * state);
            }
            int step = tmp ^ (Integer.lowestOneBit(tmp) ^ acc) - (state + acc);
            mix = step + (acc + value - (acc << (step & 0x1f)));
            int round = 2;
            do {
                int diff = mix - value;
                state = (state ^ Integer.bitCount(value)) + diff;
                acc ^= Integer.rotateLeft(mix, seed & 0x1f) + (acc + round) * 297;
            } while (--round > 0);
            state += acc;
            int shifted = acc - (state >> (value & 0x1f));
            acc = shifted & 0x32 ^ (seed | shifted);
            out[i] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }
        // selection sort
        int next;
        // Selection sort over the mixed outputs. In descending mode the largest remaining value is
        // moved to `start`.
        for (; start < len; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes. A null input gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354468;
        int mix = bitCount ^ 0x1589d4e4;
        int index = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            byte b = data[index];
            int tmp = acc ^ (acc + mix) * 341 + (state - seed);
            if (tmp - state > tmp) {
                state ^= state + tmp;
                acc = tmp ^ Integer.rotateRight(mix, state & 0x1f);
            } else {
                acc = mix * mix;
            }
            int step = mix ^ acc + mix;
            mix = step + (step >> (step & 0x1f));
            // The cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(acc, 21) - mix ^ state);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars from last to first, so chars past index 63 never affect the
     * result.
     */
    public int hashReversed(String s, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354334;
        int mix = reverseBytes ^ 0x1589d45e;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(min - 1 - i);
            int tmp = state + ((state + acc) * 867 - (state ^ acc));
            int product = acc ^ acc * charAt;
            for (int j = 0; j < 3; j++) {
                tmp = (mix + mix) * 609;
            }
            acc = product + (tmp - charAt - Integer.rotateRight(tmp, tmp & 0x1f));
            mix = mix - acc - (mix ^ charAt);
            int branch = ((acc | tmp) ^ acc & 0x4b) & 3;
            int folded;
            if (branch != 0) {
                if (branch != 1) {
                    folded = (tmp + mix) * 411;
                } else {
                    folded = tmp + (charAt + tmp) * 215;
                }
            } else {
                folded = tmp ^ Integer.bitCount(mix) ^ charAt + acc;
            }
            state = folded ^ ((folded | folded) ^ folded & 0x2a0);
        }
        return Integer.rotateLeft(acc, 2) + mix ^ state;
    }

    /**
     * Returns min(length, 32) mixed bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361355024;
        int mix = bitCount ^ 0x1589d710;
        int index = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            byte b = data[index];
            // The byte is sign-extended, so 0x80 enters as -128. Masking with 0x1f still gives a
            // shift of 0..31.
            int tmp = state + ((acc | mix) ^ acc & 0x365 ^ (state ^ b));
            int step = acc + (Integer.rotateRight(tmp, b & 0x1f) + (mix + tmp) * 157);
            int next = mix - ((tmp >> (seed & 0x1f)) - Integer.rotateLeft(tmp, step & 0x1f)) - ((step | step) ^ step & 0x35d);
            int current = seed;
            acc = step ^ (next * current ^ step + 1);
            state = tmp + (next + acc) * 571;
            mix = next + ((current | next) ^ next & 0x213);
            out[index] = (byte) (Integer.rotateLeft(acc, 18) - mix ^ state);
        }
        return out;
    }

    /**
     * Mixes up to 32 values, then selection-sorts them.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1589d431;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int tmp = acc ^ acc * 361354289;
            int step = tmp + ((state | tmp) ^ state & 0x1fe);
            int sum = value + step;
            acc = step - (sum ^ sum * 429);
            int round = 2;
            do {
                acc ^= (Integer.reverse(seed) ^ 0x1589d431) == 1 ? state >> (seed & 0x1f)
                        : (acc >> (round & 0x1f)) + ((state | round) ^ state & 0x70);
            } while (--round > 0);
            out[i] = Integer.rotateLeft(361354289, 25) + acc ^ state;
        }
        // selection sort
        int next;
        // Selection sort. The outputs are computed first, so sorting does not feed back into the
        // mixing.
        for (; start < len; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Pure function of x, y and seed.
     */
    public int mixPair(int x, int y) {
        int state = x ^ y ^ seed;
        int mix = Integer.bitCount(state) ^ 0x1589d51d;
        int acc = 361354525 - (seed + 361354525 ^ mix - mix);
        int shifted = mix ^ state >> (acc & 0x1f);
        int tmp = acc - (Integer.bitCount(state) ^ state ^ (acc ^ state));
        int round = 4;
        do {
            int masked = (shifted | tmp) ^ shifted & 0x22b;
            state = state ^ Integer.reverse(state) ^ masked;
            tmp += (state + round) * 247 + (Integer.bitCount(shifted) ^ shifted);
        } while (--round > 0);
        int folded = shifted + (tmp + shifted) * 155 + seed * tmp;
        return state ^ Integer.rotateLeft(tmp, 4) ^ folded;
    }

    /**
     * Folds up to 16 by 16 cells into a packed long, skipping null rows.
     */
    public long foldGridRotated(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361355095;
        int mix = bitCount ^ 0x1589d757;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    int tmp = state - (grid[r][c] ^ acc);
                    for (int j = 0; j < 4; j++) {
                        acc = Integer.rotateLeft(tmp, seed & 0x1f);
                    }
                    int step = tmp - acc - ((tmp | mix) ^ mix & 0x215);
                    acc += step - seed;
                    state = step - (Integer.rotateLeft(step, acc & 0x1f) ^ step - acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Forward split of the first 64 chars.
     */
    public List<String> splitOnBit(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354807;
        int mix = reverseBytes ^ 0x1589d637;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            int current = seed;
            mix = mix + (acc >>> (charAt & 0x1f) ^ state * charAt) + (state - charAt + (state ^ current));
            int low = Integer.lowestOneBit(current) ^ mix;
            int latest = seed;
            acc = (low ^ state * latest) + Integer.rotateRight(state, latest & 0x1f);
            state ^= acc + charAt;
            if ((state ^ mix) >= acc) {
                state -= state * charAt;
                acc ^= Integer.highestOneBit(charAt) ^ state ^ acc << (seed & 0x1f);
            } else {
                mix += (seed | state) ^ state & 0x365;
            }
            builder = builder.append((char) charAt);
            // The cut happens when the low three bits of the mixed value are zero.
            if ((7 & (Integer.rotateLeft(acc, 7) ^ state ^ mix)) == 0) {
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
     * Mixes IntHasher's hash of x with seed.
     */
    public int delegateMix(int x) {
        // Builds a new IntHasher on every call, so the result depends on whatever its hash returns
        // for x.
        int inner = new IntHasher().hash(x);
        int state = seed ^ inner;
        int mix = Integer.bitCount(state) ^ 0x1589d616;
        int current = seed;
        int folded;
        // With the default seed 445819 this is 360908955, so the first branch is taken unless seed
        // changes.
        if (361354774 - current > 13) {
            folded = state ^ state - mix;
        } else {
            folded = state + ((state >> (state & 0x1f)) - (state << (mix & 0x1f)));
        }
        int tmp = mix ^ ((mix | mix) ^ mix & 0x16c);
        int tail = tmp - (tmp - inner);
        return Integer.rotateLeft(folded - current ^ (0x1589d616 ^ (tmp * current ^ tmp * inner)), 2) ^ folded ^ tail;
    }
}
