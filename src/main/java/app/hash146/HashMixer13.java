/*
 * Derives deterministic pseudo-random outputs from its inputs and the seed field: single-int
 * scramblers, packed 64-bit digests, mixed and sorted int arrays, rescaled doubles, byte arrays,
 * string pieces, character bins and keyed maps. Each method copies seed into local accumulators,
 * walks at most 32 array elements, 64 characters or list entries, or 16 by 16 matrix cells, and
 * pushes each element through shifts, rotations and wrapping multiplies so later outputs depend on
 * earlier ones. Null arrays, maps and strings count as empty. Apart from reading seed, the methods
 * share no fields, so they can be called in any order. Many return a long built from two 32-bit
 * words, and three of them insertion-sort their mixed values.
 */
package app.hash146;

import hashing14.mixing7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No method here writes a field, so one call never changes what another call returns; every method
 * rebuilds its accumulators from seed on each call.
 */
public final class HashMixer13 {
    /**
     * Public and mutable, and read fresh on every call, so assigning a new value takes effect on
     * the next call. Its low five bits often serve as a shift or rotation count: the initial
     * 171096 gives seed & 0x1f = 24.
     */
    public int seed = 171096;
    /**
     * Fixed at construction; inside countChars a local variable of the same name shadows it.
     */
    public final long salt;

    public HashMixer13() {
        salt = 873667068L;
    }

    /**
     * Produces one packed long per step for min(64, max(0, n)) steps, so n = 3 yields three
     * values, n = 200 yields 64 and any n of zero or less an empty list. n also enters through key
     * = seed ^ n, and acc and mix carry from step to step.
     */
    public List<Long> mixLongs(int n) {
        int key = this.seed ^ n;
        int reversed = Integer.reverse(key);
        int acc = 873667862;
        int mix = reversed ^ 0x34131d16;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // Counts down from limit - 1 to 0 (for limit 4: 3, 2, 1, 0), so the position feeds
            // into acc and otherwise identical steps differ.
            int reverseIdx = limit - 1 - idx;
            int[] terms = new int[4];
            int base = mix ^ ((this.seed | key) ^ key & 0x2b6);
            terms[0] = (base + key) * 737;
            terms[1] = base * base;
            terms[2] = base - key;
            terms[3] = key - base;
            for (int t = 0; t < 4; t++) {
                // The shift uses only key's low five bits, the same bits Java itself uses for an
                // int shift count; the four terms are folded in order 0 to 3, so reordering them
                // changes acc.
                acc = (acc << (key & 0x1f)) + (terms[t] ^ base);
            }
            int state = this.seed;
            int next = base ^ ((key | state) ^ key & 0x180 ^ acc - acc);
            int reduced = acc - (next + key) * 495;
            mix = next ^ (Integer.lowestOneBit(state) ^ next);
            acc = reduced & 0x39c ^ (reverseIdx | reduced) ^ ((mix | reverseIdx) ^ mix & 0x210);
            // The high word is (rotateLeft(acc, 13) + mix) ^ key shifted up 32 bits; acc is masked
            // to its unsigned 32 bits before the XOR, because a negative acc would otherwise
            // sign-extend and flip every bit of the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) + mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Turns up to the first 32 values into mixed numbers and returns those mixed numbers sorted,
     * not the inputs; elements past index 31 are ignored and null gives an empty array. Each mixed
     * number depends on all earlier inputs through acc, state and mix.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 873667183;
        int mix = reversed ^ 0x34131a6f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int i = 0;
        int start;
        // start is reset to 1 on every pass, so when the loop breaks it already holds 1, the first
        // index the insertion sort examines; with count 0 or 1 the sort body never runs.
        while (true) {
            start = 1;
            if (i >= count) {
                break;
            }
            int number = values[i];
            // Masking with 3 keeps two low bits, giving a value from 0 to 3 that chooses which of
            // state, mix or acc is updated for this element.
            int branch = (Integer.lowestOneBit(this.seed) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += mix + state;
                        } else {
                            int current = this.seed;
                            acc += state - current + current * state;
                        }
                    } else {
                        state ^= mix;
                    }
                } else {
                    mix += (this.seed + mix) * 531;
                }
            } else {
                state ^= (mix | acc) ^ mix & 0x187 ^ ((this.seed | acc) ^ acc & 0x125);
            }
            // Precedence groups this as acc ^ ((acc * number) + (state + acc)); the multiply wraps
            // modulo 2^32.
            int mixed = acc ^ acc * number + (state + acc);
            int current = this.seed;
            acc = mixed - ((current | mixed) ^ mixed & 0x1ac ^ (mixed ^ current)) ^ number * state;
            // Unsigned shift by state's low five bits; when those bits are 0, as for state = 32,
            // acc passes through unchanged.
            state = acc >>> (state & 0x1f);
            for (int j = 0; j < 4; j++) {
                // The test holds for a non-positive mix unless the sum wraps below
                // Integer.MIN_VALUE, and for a positive mix only when the sum wraps past
                // Integer.MAX_VALUE.
                if (state + mix <= state) {
                    mix ^= (mix + mix) * 169;
                } else {
                    acc -= acc - state + Integer.rotateRight(state, acc & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(acc, 14) + mix ^ state;
            i++;
        }
        // insertion sort, descending or ascending
        for (; start < count; start++) {
            // Held aside because the first shift of a larger entry overwrites out[start].
            int key = out[start];
            int prev;
            // The comparison is strict, so equal entries stop the scan and keep their order.
            // Ascending example [3, 1, 2]: start 1 moves 3 right and writes 1 at index 0, giving
            // [1, 3, 2]; start 2 moves 3 right, stops at 1, giving [1, 2, 3].
            for (prev = start - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            // The scan stops one slot below the insertion point, so prev is stepped back up before
            // key is written.
            prev++;
            out[prev] = key;
        }
        return out;
    }

    /**
     * Maps one int to one int: it derives s, x, acc, sum and folded from n and seed, runs two
     * fixed mixing rounds on acc and sum, and combines the results.
     */
    public int scramble(int n) {
        int s = seed ^ n;
        int x = Integer.reverse(s) ^ 0x34131bee;
        // The rotation count comes from n's low five bits, so values of n that differ by a
        // multiple of 32 rotate the constant alike and differ only through s.
        int acc = s - Integer.rotateLeft(873667566, n & 0x1f);
        int sum = x + (n + x - ((0x34131bee | acc) ^ 0x168));
        int folded = sum - acc ^ 0x34131bee;
        int rounds = 2;
        // remaining is taken before the test and copied back into rounds at the end, so the body
        // runs exactly twice for rounds = 2.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc += ((acc | acc) ^ acc & 0x29f) + (folded + sum);
            sum += acc - folded ^ acc * folded;
            rounds = remaining;
        }
        int tail = (Integer.reverse(sum) ^ acc) + Integer.rotateRight(folded, sum & 0x1f);
        // Precedence yields (rotateLeft(folded, 20) - tail) ^ (acc + (...)), since + and - bind
        // tighter than ^.
        return Integer.rotateLeft(folded, 20) - tail ^ acc + (((tail | folded) ^ tail & 0x105) + (acc ^ folded));
    }

    /**
     * Returns a new array of min(length, 32) bytes, one per input byte, with null treated as
     * empty. key is folded with seed into s, which the else branch below can keep changing, so
     * each output byte depends on earlier input bytes as well as its own.
     */
    public byte[] transformBytes(byte[] b, int key) {
        int s = key ^ seed;
        int bitCount = Integer.bitCount(s);
        int acc = 873667684;
        int state = bitCount ^ 0x34131c64;
        int i = 0;
        int bound;
        if (b == null) {
            bound = 0;
        } else {
            bound = Math.min(b.length, 32);
        }
        byte[] out = new byte[bound];
        for (; i < bound; i++) {
            // Java bytes are signed, so 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte x = b[i];
            int base = acc ^ (s * x ^ acc + state);
            int j = 3;
            // The do-while runs three times, with j going 3, 2, 1 before --j reaches 0.
            do {
                state = (state - (state ^ x ^ (s + x) * 389) | s) ^ s & 0x34e;
            } while (--j > 0);
            acc = base - ((state + state) * 183 ^ base - seed);
            state ^= Integer.reverseBytes(s) ^ acc ^ state - seed;
            int k = 1;
            // With k = 1 the body runs once per byte, and remaining is 0 inside it.
            while (true) {
                int remaining = k - 1;
                if (k <= 0) {
                    break;
                }
                if (seed + state >= s) {
                    acc = (acc ^ Integer.lowestOneBit(acc)) + (acc - acc);
                } else {
                    s -= Integer.rotateLeft(acc, state & 0x1f) + (acc ^ remaining);
                }
                k = remaining;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - state ^ s);
        }
        return out;
    }

    /**
     * Returns cumulative results: out[i] is the total after subtracting the packed longs of
     * elements 0 through i. The long total wraps silently on overflow; null input yields an empty
     * array.
     */
    public long[] accumulateLongs(int[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int acc = 873667836;
        int mix = bitCount ^ 0x34131cfc;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        long[] out = new long[bound];
        long total = 0L;
        for (int i = 0; i < bound; i++) {
            int value = values[i];
            int base = acc - (acc + acc) * 417;
            int next;
            // The shift count is base's low five bits. When the shifted mix is at most 25, s is
            // rebuilt from mix and the current value; otherwise the value enters through its
            // highest set bit and s carries over from the previous element.
            if (mix << (base & 0x1f) <= 25) {
                s = (mix | value) ^ mix & 0x2ec;
                next = base - ((Integer.reverseBytes(s) ^ mix) - (s ^ base));
            } else {
                next = base + ((Integer.highestOneBit(value) ^ s) - (base + base) * 903);
            }
            int shifted = next - (next >>> (mix & 0x1f));
            Integer.reverseBytes(mix);
            // Each pass doubles s and multiplies by 133, so the three passes multiply s by 266
            // cubed, 18821096, modulo 2^32.
            for (int k = 0; k < 3; k++) {
                s = (s + s) * 133;
            }
            int folded = shifted - (this.seed ^ s);
            acc = folded ^ (Integer.lowestOneBit(s) ^ folded ^ (folded ^ mix));
            total -= (long) (Integer.rotateLeft(acc, 7) - mix ^ s) << 32 ^ acc & 0xffffffffL;
            // Example: if the first packed value is 10 and the second 4, out becomes [-10, -14].
            out[i] = total;
        }
        return out;
    }

    /**
     * Digests at most 16 rows of at most 16 cells each, in row-major order, into one packed long.
     * Rows may differ in length and null rows are skipped without touching the state; a null
     * matrix returns the packing of the starting acc, mix and s.
     */
    public long hashMatrix(int[][] matrix) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int acc = 873667914;
        int mix = reversed ^ 0x34131d4a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    for (int k = 0; k < 4; k++) {
                        // The test XORs the reversed seed with the current s, which changes after
                        // every cell, so the branch can differ from cell to cell even for equal
                        // values.
                        if ((Integer.reverse(this.seed) ^ s) < 24) {
                            mix += s & 0x241 ^ (s | acc) ^ s >>> (value & 0x1f);
                        } else {
                            mix = acc - mix;
                        }
                    }
                    s += (acc + acc) * 975;
                    int base = mix - (s * s ^ (this.seed ^ s));
                    int next = base - (base * base - (Integer.bitCount(s) ^ s));
                    int j = 3;
                    do {
                        // The first two terms cancel, so each pass sets acc to (acc + next) * 69;
                        // together with s += s + s, the three passes multiply s by 27.
                        acc = acc ^ acc ^ (acc + next) * 69;
                        s += s + s;
                    } while (--j > 0);
                    mix = acc >>> (next & 0x1f) ^ next;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like accumulateLongs but adding: out[i] holds the wrapping long sum of the packed values of
     * elements 0 through i.
     */
    public long[] runningSums(int[] values) {
        int run = this.seed;
        int reversed = Integer.reverse(run);
        int acc = 873667708;
        int mix = reversed ^ 0x34131c7c;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        long[] out = new long[bound];
        long total = 0L;
        for (int i = 0; i < bound; i++) {
            int value = values[i];
            int base;
            // Only when mix - value exactly equals acc is the shift-based base used; otherwise
            // base comes from the value's lowest set bit, e.g. value 12 contributes 4.
            if (mix - value == acc) {
                int shift = mix - ((acc | value) ^ acc & 0x27f);
                base = (run << (shift & 0x1f)) + Integer.rotateRight(shift, value & 0x1f);
            } else {
                base = Integer.lowestOneBit(value) ^ run ^ mix;
            }
            int step = run ^ run - acc;
            Integer.highestOneBit(value);
            // Each pass multiplies step by (1 + acc), so after four passes step equals its
            // starting value times (1 + acc) to the fourth power, wrapping modulo 2^32.
            for (int k = 0; k < 4; k++) {
                step += acc * step;
            }
            int next = acc + (acc * base + step * acc);
            // The shift count is step's low five bits; when they are 0, acc becomes next - next,
            // which is 0.
            acc = next - (next << (step & 0x1f));
            mix = Integer.reverse(this.seed) ^ step ^ base;
            run = step - (acc + mix) * 355;
            total += (long) (Integer.rotateLeft(acc, 21) + mix ^ run) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex suffix and whose
     * values are String.valueOf of the originals; the input map is left as it is. The suffix
     * depends on state carried across entries, so the result depends on the input's iteration
     * order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int s = this.seed;
        int a = Integer.reverse(s) ^ 0x34131cfa;
        Map<String, String> out = new LinkedHashMap<>();
        // Returns the new empty map rather than null, so callers can iterate the result without a
        // check.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below does not
            // fail on it.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            a = (a ^ a * s) + Integer.rotateRight(s, h & 0x1f);
            int rotated = s ^ Integer.rotateLeft(s, this.seed & 0x1f);
            s = rotated ^ rotated - h;
            if ((0x34131cfa ^ s) <= 873667834) {
                s -= a - s;
            } else {
                a += s - (Integer.reverseBytes(0) ^ a);
            }
            // Integer.toHexString writes the value as unsigned lowercase hex with no leading
            // zeros, 1 to 8 characters; if two entries produce the same final key, the later put
            // replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(873667834, 18) ^ s ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive finite factor, so signs, zeros, infinities and
     * NaN carry through; the factor depends on the low 32 bits of the bit patterns of this and
     * every earlier element.
     */
    public double[] scaleDoubles(double[] values) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int acc = 873667974;
        int acc2 = swapped ^ 0x34131d86;
        int i = 0;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        double[] out = new double[bound];
        for (; i < bound; i++) {
            // doubleToLongBits maps every NaN to one pattern, and the int cast keeps only the low
            // 32 bits, so values differing only in their high word mix alike here.
            int b = (int) Double.doubleToLongBits(values[i]);
            int shift = acc & 0x1f;
            // Rotating acc2 by acc's low five bits and keeping two bits picks one of four updates.
            int step = Integer.rotateRight(acc2, shift) & 3;
            if (step != 0) {
                if (step != 1) {
                    if (step != 2) {
                        acc2 += this.seed * acc2 + ((acc2 | acc2) ^ acc2 & 0xd1);
                    } else {
                        acc ^= (Integer.highestOneBit(b) ^ acc) + (Integer.highestOneBit(b) ^ acc);
                    }
                } else {
                    s += Integer.rotateRight(acc, shift);
                }
            } else {
                acc2 = s ^ acc;
            }
            s ^= acc * b;
            int a2 = acc2 ^ ((s | acc) ^ s & 0x1bd) + (acc ^ b);
            if ((Integer.bitCount(this.seed) ^ a2) >= b) {
                a2 -= a2 - this.seed;
                acc = b * s;
            } else {
                acc ^= (acc | a2) ^ acc & 0x223 ^ a2 << (s & 0x1f);
            }
            acc2 = a2 + (a2 >>> (s & 0x1f));
            // The numerator (x & 0x7f) + 1.0 lies in 1 to 128 and the denominator |acc2| + 1.0 is
            // at least 1; converting to double before Math.abs keeps Integer.MIN_VALUE positive.
            // Example: a masked value of 7 and acc2 = -3 give 8.0 / 4.0, doubling the input.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) ^ s ^ acc2) & 0x7f) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value rotateLeft(acc, 13) ^ k ^ p
     * equals key, or -1. Elements are not compared with key directly, and the scan never stops
     * early, so a later match replaces an earlier one.
     */
    public int findIndex(int[] values, int key) {
        // key seeds k, so it shapes the mixing as well as serving as the match target.
        int k = seed ^ key;
        int swapped = Integer.reverseBytes(k);
        int acc = 873667227;
        int p = swapped ^ 0x34131a9b;
        int bound = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < bound; i++) {
            int value = values[i];
            int base = p - Integer.rotateRight(p, k & 0x1f);
            if (((acc | value) ^ acc & 0x34) != acc) {
                int shifted = k ^ acc << (value & 0x1f);
                k = Integer.highestOneBit(shifted) ^ acc ^ acc * shifted;
            } else {
                acc = acc - base ^ base >>> (base & 0x1f);
            }
            // Two low bits choose how base changes: 0 and 3 subtract a delta, 1 alters acc and
            // leaves base, and 2 replaces base with seed * k.
            int branch = ((base | value) ^ base & 0x161) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc -= (k ^ acc) + (acc << (acc & 0x1f));
                } else if (branch == 2) {
                    base = seed * k;
                } else {
                    delta = (seed ^ k) - base * acc;
                    base -= delta;
                }
            } else {
                delta = k * value + (base >> (base & 0x1f));
                base -= delta;
            }
            p = base ^ ((base | base) ^ base & 0x362);
            acc += (p >>> (value & 0x1f)) - (acc - value);
            if ((Integer.rotateLeft(acc, 13) ^ k ^ p) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints; s, x and t carry across elements, so
     * each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int t = 873667909;
        int x = swapped ^ 0x34131d45;
        int idx = 0;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        int[] out = new int[bound];
        for (; idx < bound; idx++) {
            int value = values[idx];
            int rotated = Integer.rotateLeft(x, this.seed & 0x1f);
            int shift = t & 0x1f;
            s += rotated ^ x << shift;
            int next = t ^ (Integer.rotateRight(s, shift) ^ x - value);
            // Arithmetic shift by seed's low five bits keeps x's sign; with the initial seed the
            // shift is 24.
            x -= next >> (this.seed & 0x1f);
            // Only when x ^ s falls below next are x and s reworked with the current value;
            // otherwise both keep their values into the masking step.
            if ((x ^ s) < next) {
                x ^= x >>> (s & 0x1f);
                s = (s + value) * 305 ^ next - x;
            } else {
                Integer.reverse(next);
            }
            int masked = (this.seed | x) ^ x & 0x65;
            t = masked * masked - (masked ^ s);
            out[idx] = Integer.rotateLeft(t, 28) + x ^ s;
        }
        return out;
    }

    /**
     * Digests the first min(length, 32) longs into one packed long, visiting them from the last of
     * those to the first.
     */
    public long digestLongs(long[] values) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int acc = 873667441;
        int b = reversed ^ 0x34131b71;
        int i = 0;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        for (; i < bound; i++) {
            // Example: with 40 elements bound is 32, so indexes 31 down to 0 are read and 32 to 39
            // never are.
            long l = values[bound - 1 - i];
            // Folds the 64-bit value to 32 bits by XORing its high half into its low half, so both
            // halves take part.
            int h = (int) (l ^ l >>> 32);
            int base = a - ((a ^ acc) - acc * h);
            // The test holds exactly when base is nonzero: XOR with b leaves b unchanged only when
            // the bit count is 0.
            if ((Integer.bitCount(base) ^ b) != b) {
                acc = acc + b + (Integer.bitCount(acc) ^ acc);
                a = base + (acc ^ base);
            } else {
                a = base ^ ((acc | acc) ^ acc & 0x302);
            }
            b = (acc >> (h & 0x1f)) - b * acc;
            int tripled = acc + (acc + acc);
            acc = tripled ^ Integer.rotateLeft(b, tripled & 0x1f) - (tripled - h);
        }
        return (long) (Integer.rotateLeft(acc, 18) - b ^ a) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as mixLongs: min(64, max(0, count)) packed longs, empty for count of zero or
     * less, with s, t and a carried from step to step.
     */
    public List<Long> mixLongList(int count) {
        int s = seed ^ count;
        int bitCount = Integer.bitCount(s);
        int t = 873667493;
        int a = bitCount ^ 0x34131ba5;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int j = 0; j < limit; j++) {
            int branch = (a + a) * 897 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t = Integer.rotateRight(s, seed & 0x1f);
                    } else {
                        t -= Integer.rotateLeft(a, a & 0x1f);
                    }
                } else {
                    s ^= (seed + s) * 711 ^ s * t;
                }
            } else {
                s += a;
            }
            s ^= Integer.reverse(a) ^ a;
            a = (a + s) * 809 ^ (Integer.highestOneBit(seed) ^ a);
            // Mixing in the index j makes equal states at different positions yield different
            // outputs.
            t = t ^ Integer.lowestOneBit(seed) ^ (s ^ j);
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 31) - a ^ s) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by positive factors, like scaleDoubles. b is set once before the
     * loop, so acc and the divisor |b| + 1 are the same for every element and only the numerator
     * varies, through a.
     */
    public double[] mixDoubles(double[] values) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int acc = 873667852;
        int b = reversed ^ 0x34131d0c;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        double[] out = new double[bound];
        for (int i = 0; i < bound; i++) {
            // Only the low 32 bits of each double's bit pattern enter c, combined with a and with
            // acc - seed.
            int c = a + (((int) Double.doubleToLongBits(values[i]) | a) ^ a & 0x21 ^ acc - this.seed);
            for (int j = 0; j < 2; j++) {
                c += (this.seed | c) ^ c & 0x2fc ^ acc << (c & 0x1f);
            }
            a = c - this.seed * c;
            acc = (b | b) ^ b & 0x1ba;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 28) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to one int in fixed steps: two mixing rounds, a choice on two low bits, then a
     * left shift by seed's low five bits.
     */
    public int scrambleInt(int n) {
        int s = seed ^ n;
        int x = Integer.bitCount(s) ^ 0x34131b11;
        int a = 873667345 - (873667345 - s - ((s | 0x34131b11) ^ s & 0x1fd));
        int b = x - (Integer.rotateRight(s, a & 0x1f) ^ s * s);
        int rounds = 2;
        // Runs twice; the first branch fires only when s shifted left by a's low five bits exactly
        // equals a.
        do {
            int shift = a & 0x1f;
            if (s << shift == a) {
                a -= (b + a) * 853;
            } else {
                a ^= (Integer.bitCount(seed) ^ b) - (a >> shift);
            }
        } while (--rounds > 0);
        int c = b ^ ((a | s) ^ a & 0x3e1);
        int d = c ^ (Integer.bitCount(s) ^ a) + (c + n);
        int branch = (a + a) * 43 & 3;
        if (branch != 0) {
            if (branch != 1) {
                Integer.lowestOneBit(s);
            } else {
                a = (d + d) * 665;
            }
        } else {
            a = (n + a) * 693 - ((d | a) ^ a & 0x27b);
        }
        int shifted = a << (seed & 0x1f);
        // Precedence gives s ^ (rotateLeft(a, 16) + shifted).
        return s ^ Integer.rotateLeft(a, 16) + shifted;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints; e, acc and a carry across elements.
     */
    public int[] mixIntArray(int[] values) {
        int e = this.seed;
        int reversed = Integer.reverse(e);
        int acc = 873667282;
        int a = reversed ^ 0x34131ad2;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        int[] out = new int[bound];
        for (int i = 0; i < bound; i++) {
            int value = values[i];
            int k = 3;
            // Three passes per element, each rebuilding a from e, acc, the value and the
            // byte-reversed seed.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                a = (a + (e + e ^ acc + value) ^ Integer.reverseBytes(this.seed)) + ((e | acc) ^ e & 0x100);
                k = next;
            }
            // The four terms feed e in order, each pass setting e to acc - seed - (e + term) *
            // 949, so every term reaches the result through the previous e.
            int[] terms = {acc ^ value, acc ^ acc, acc << (a & 0x1f), value ^ e};
            for (int t = 0; t < 4; t++) {
                e = acc - this.seed - (e + terms[t]) * 949;
            }
            int fold = e - acc - Integer.rotateRight(a, e & 0x1f);
            e ^= acc - this.seed;
            acc = (e + fold) * 41;
            a = (Integer.bitCount(e) ^ fold) + fold;
            out[i] = Integer.rotateLeft(acc, 11) ^ e ^ a;
        }
        return out;
    }

    /**
     * Reverse-order digest like digestLongs: reads the first min(length, 32) longs from last to
     * first and packs acc, k and c into one long.
     */
    public long foldLongs(long[] values) {
        int c = this.seed;
        int reversed = Integer.reverse(c);
        int acc = 873667282;
        int k = reversed ^ 0x34131ad2;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        for (int i = 0; i < bound; i++) {
            long l = values[bound - 1 - i];
            // The long is folded to 32 bits by XORing its halves before it enters base.
            int base = (c << (acc & 0x1f)) - (k ^ c) ^ (int) (l ^ l >>> 32);
            for (int j = 0; j < 2; j++) {
                k -= (Integer.bitCount(base) ^ k) - (this.seed + base) * 707;
            }
            int current = this.seed;
            k -= (base | current) ^ base & 0x2d5;
            c = (k >>> (k & 0x1f)) - (base >> (c & 0x1f));
            acc = base - ((k ^ c) + (c ^ c));
            // acc + k wraps, so a large positive pair can overflow to a negative sum and take the
            // else branch.
            if (acc + k > 25) {
                k += acc ^ acc;
            } else {
                c -= current + c + (k << (k & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) + k ^ c) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes value, key and seed into e, c and rotated, then returns the greatest common divisor of
     * two magnitudes XORed with a mix of those values. Both magnitudes start at 1 or more, so the
     * Euclidean loop always ends with a positive divisor.
     */
    public long combineLongs(int value, int key) {
        int a1 = value ^ key ^ this.seed;
        int reversed = Integer.reverse(a1);
        int c = 873667527;
        int s = reversed ^ 0x34131bc7;
        int k = 2;
        // Runs twice, with k = 2 then 1; k also takes part in the branch test.
        do {
            if ((Integer.highestOneBit(s) ^ c) > k) {
                c ^= s * a1;
            } else {
                s = a1 - c - (a1 >> (this.seed & 0x1f));
            }
        } while (--k > 0);
        int current = this.seed;
        int e = a1 ^ c * s ^ s << (current & 0x1f);
        int rotated = Integer.rotateRight(e, (s ^ (c ^ value) - current * s) & 0x1f);
        int passes = 3;
        // Three passes, each adding rotated - seed to e and then subtracting the bit count of that
        // sum XOR rotated.
        while (true) {
            int remaining = passes - 1;
            if (passes <= 0) {
                break;
            }
            int next = e + (rotated - this.seed);
            e = next - (Integer.bitCount(next) ^ rotated);
            passes = remaining;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding e's low byte plus 1 keeps e3 at 1 or more.
        long e3 = Math.abs((long) value) + (e & 0xff) + 1L;
        long e4 = Math.abs((long) key) + (c & 0xff) + 1L;
        // Euclidean reduction of the two magnitudes
        while (true) {
            // Example: e3 = 12, e4 = 18 steps through (18, 12), (12, 6), (6, 0); when e3 becomes
            // 0, t holds 6, the divisor.
            long t = e3;
            e3 = e4;
            if (e3 == 0L) {
                // Precedence gives t ^ (e ^ (rotateLeft(c, 6) - rotated)).
                return t ^ (e ^ Integer.rotateLeft(c, 6) - rotated);
            }
            e4 = t % e3;
        }
    }

    /**
     * Folds value, key and seed into one int; in four fixed rounds job2 grows unless job2 ^ k
     * equals 19, in which case job is reworked instead.
     */
    public int combineInts(int value, int key) {
        int job = value ^ key ^ seed;
        int job1 = 0x34131d3c ^ Integer.bitCount(job);
        int lowest = Integer.lowestOneBit(job1);
        int job2 = lowest + (Integer.rotateRight(lowest, job & 0x1f) + (seed + job) * 891);
        int k = 4;
        do {
            if ((job2 ^ k) == 19) {
                job -= job2 * job;
            } else {
                job2 += job1 + job ^ job + k;
            }
        } while (--k > 0);
        int g = Integer.rotateLeft(job2, job1 & 0x1f) ^ (Integer.highestOneBit(job) ^ job);
        // Precedence gives job ^ (rotateLeft(job2, 18) + g).
        return job ^ Integer.rotateLeft(job2, 18) + g;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces that, joined in order, give that prefix
     * back. A piece ends after a character whenever the test value's two low bits are zero, and
     * any remainder becomes the last piece, so no piece is empty; null or empty input gives an
     * empty list.
     */
    public List<String> splitChunks(String s) {
        int a = this.seed;
        int d = Integer.bitCount(a) ^ 0x34131cca;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Two passes per character; the arithmetic shift by a's low five bits keeps a's
                // sign.
                a -= a >> (a & 0x1f) ^ (this.seed ^ 0x34131cca);
            }
            int offset = (a ^ 0xd04c7) + 873667786;
            int masked = d ^ ((d | offset) ^ d & 0x1ab);
            // The character code enters here through masked + c, so cut points depend on the text
            // as well as the seed.
            int next = masked ^ (Integer.rotateLeft(873667786, this.seed & 0x1f) ^ masked + c);
            d = next - (next + 873667786) * 473;
            a = (offset + this.seed) * 509;
            b.append(c);
            // Zero low bits end the current piece after c; a fresh builder then starts the next
            // one.
            if (((Integer.rotateLeft(873667786, 31) - d ^ a) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Sorts the first 64 characters into three bins, visiting them from last to first, and adds 1
     * to 4 to one bin per character, so for n characters the bin totals sum to between n and 4n.
     */
    public int[] countChars(String s) {
        int salt = this.seed;
        int t = Integer.reverseBytes(salt);
        int acc = 873667222;
        int v = t ^ 0x34131a96;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            // Example: for "abc" the characters are read as c, b, a.
            char c = s.charAt(n - 1 - i);
            acc ^= this.seed * acc ^ Integer.rotateRight(salt, c & 0x1f);
            int r = 2;
            // Two passes, each changing either v or salt depending on how salt ^ acc compares with
            // v.
            while (true) {
                int remaining = r - 1;
                if (r <= 0) {
                    break;
                }
                if ((salt ^ acc) <= v) {
                    v -= Integer.reverse(v) ^ acc;
                } else {
                    salt += (acc << (v & 0x1f)) - (Integer.lowestOneBit(salt) ^ salt);
                }
                r = remaining;
            }
            int product = acc * salt - (salt + c);
            salt -= (product + acc) * 797;
            v = (product >>> (product & 0x1f)) + (salt - c);
            // Clearing the sign bit keeps the remainder in 0 to 2, since % on a negative int would
            // give a negative index; the increment (v & 3) + 1 is 1 to 4.
            bins[((Integer.rotateLeft(acc, 12) ^ salt ^ v) & 0x7fffffff) % 3] += (v & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps one int to one int; n drives the shift counts, the comparison that picks one of two
     * setups, and the final lowest-bit term.
     */
    public int scrambleValue(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int y = 873667830;
        int t = reversed ^ 0x34131cf6;
        int z = (Integer.reverse(n) ^ 0x34131cf6) - (Integer.bitCount(x) ^ 0x34131cf6);
        // The comparison is against n itself, so the sign and size of n decide which setup runs.
        if ((Integer.bitCount(873667830) ^ t) >= n) {
            t = 0x34131cf6 ^ Integer.reverseBytes(n);
            y = (873667830 << (n & 0x1f)) - 873667830 * t;
        } else {
            z += (z >> (n & 0x1f)) - (z + z) * 71;
        }
        // Two low bits of the wrapping product y * t pick which of z, y or t is updated.
        int branch = y * t & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    z += branch != 3 ? y ^ z : t + t - y * y;
                } else {
                    y = Integer.rotateLeft(z, seed & 0x1f) + ((t | z) ^ t & 0x50);
                }
            } else {
                t = (t + y) * 711 + seed * y;
            }
        } else {
            y += ((z | t) ^ z & 0x3e0) - y * z;
        }
        int p = y + ((t << (seed & 0x1f)) + (Integer.lowestOneBit(n) ^ z));
        int m = Integer.lowestOneBit(p) ^ p ^ p;
        // Precedence gives (rotateLeft(m ^ (m * m), 6) + t) ^ z.
        return Integer.rotateLeft(m ^ m * m, 6) + t ^ z;
    }

    /**
     * Digests up to 16 by 16 cells like hashMatrix, but reads each row from its last cell to its
     * first; null rows are skipped.
     */
    public long foldMatrix(int[][] matrix) {
        int run = this.seed;
        int reversed = Integer.reverse(run);
        int acc = 873667383;
        int salt = reversed ^ 0x34131b37;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Example: with cols = 3, c = 0, 1, 2 reads indexes 2, 1, 0.
                    int value = matrix[r][cols - 1 - c];
                    int base;
                    // salt + acc <= salt holds for a non-positive acc unless the sum wraps, and
                    // for a positive acc only when the sum wraps past Integer.MAX_VALUE.
                    if (salt + acc <= salt) {
                        base = acc - ((salt | value) ^ salt & 0x350 ^ this.seed + salt);
                    } else {
                        base = acc ^ run;
                    }
                    int[] actions = new int[3];
                    salt = salt - ((value | salt) ^ salt & 0x93) + (base << (run & 0x1f));
                    actions[0] = this.seed + salt;
                    actions[1] = (salt + base) * 833;
                    actions[2] = (base + run) * 203;
                    for (int i = 0; i < 3; i++) {
                        run = actions[i] + salt;
                    }
                    acc = Integer.lowestOneBit(this.seed) ^ salt;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) - salt ^ run) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to mixed ints; run, salt and sh carry across elements.
     */
    public int[] rotateInts(int[] values) {
        int run = this.seed;
        int swapped = Integer.reverseBytes(run);
        int salt = 873667742;
        int sh = swapped ^ 0x34131c9e;
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        int[] out = new int[bound];
        for (int i = 0; i < bound; i++) {
            int value = values[i];
            int base = run ^ (run ^ run);
            sh -= sh * base + ((salt | sh) ^ salt & 0x18e);
            salt ^= (salt | salt) ^ salt & 0x17e ^ base - base;
            int k = base ^ salt + value;
            for (int j = 0; j < 2; j++) {
                k ^= sh + salt;
            }
            run = k - this.seed;
            // A zero value makes the product 0 and takes the last branch, where sh ^= 0 + sh
            // clears sh to 0.
            int branch = salt * value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    salt += Integer.highestOneBit(sh) ^ sh;
                } else {
                    run = (salt | salt) ^ salt & 0x15c ^ Integer.rotateLeft(salt, value & 0x1f);
                }
            } else {
                sh ^= value + sh;
            }
            out[i] = Integer.rotateLeft(salt, 8) + sh ^ run;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive tokens, returned as an array; a cut follows
     * any character whose test value has bits 0 and 2 clear. A trailing remainder becomes the last
     * token, so none is empty; null or empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int s2 = this.seed;
        Integer.bitCount(s2);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rotated = Integer.rotateRight(873667101, 29);
            int current = this.seed;
            int base = 0x1d ^ (0x34131a1d | current) ^ rotated;
            // s2 keeps the seed throughout and nothing here carries over from earlier characters,
            // so d, e and the cut decision depend only on the seed and this character: every
            // occurrence of the same character decides alike.
            int d = base + (base - current) ^ Integer.rotateLeft(873667101, s2 & 0x1f) + (s2 >> (c & 0x1f));
            int j = 3;
            while (true) {
                int remaining = j - 1;
                if (j <= 0) {
                    break;
                }
                int next = d + s2 * d;
                d = next - ((next + next) * 441 ^ 1);
                j = remaining;
            }
            int e = d ^ (d ^ d) - (Integer.reverseBytes(d) ^ d);
            b.append(c);
            if (((Integer.rotateLeft(873667101, 11) ^ s2 ^ (e >>> 29) - (e & 0x90 ^ (e | c))) & 5) == 0) {
                list.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            list.add(b.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits the first 64 characters, read from last to first, so each piece holds its characters
     * reversed and the pieces come in reverse order. Example: "abc" read as c, b, a and cut after
     * b gives ["cb", "a"]. Cuts come where bit 2 of the test value is clear.
     */
    public List<String> splitBlocks(String s) {
        int e = this.seed;
        int bitCount = Integer.bitCount(e);
        int t = 873667877;
        int a = bitCount ^ 0x34131d25;
        if (s == null) {
            s = "";
        }
        int x = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < x; i++) {
            char c = s.charAt(x - 1 - i);
            int d1 = e & 0x321 ^ (e | a);
            int t2 = t + this.seed * d1;
            a += Integer.rotateLeft(a, t2 & 0x1f);
            // The character code enters the state only in this first branch; when the else branch
            // runs, c affects nothing but the appended text.
            if ((t2 ^ a) <= t2) {
                d1 = (this.seed ^ t2) + (t2 + c) * 113;
            } else {
                a ^= (Integer.reverse(a) ^ t2) - (t2 ^ d1);
            }
            t = a * d1;
            e = d1 + ((this.seed ^ t) - (t + d1));
            b.append(c);
            if (((Integer.rotateLeft(t, 6) - a ^ e) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Mixes up to 32 values and returns them sorted; as in sortInts, the sorted numbers are the
     * mixed outputs, not the inputs.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int cur = 873667467;
        int e = bitCount ^ 0x34131b8b;
        int k;
        if (values == null) {
            k = 0;
        } else {
            k = Math.min(values.length, 32);
        }
        int[] tmp = new int[k];
        for (int i = 0; i < k; i++) {
            int v = values[i];
            // cur is rotated by its own low five bits and added to itself before each element,
            // independent of the value.
            cur += Integer.rotateLeft(cur, cur & 0x1f);
            int u = e - (v * cur ^ (this.seed + e) * 813);
            for (int j = 0; j < 2; j++) {
                // u + u wraps, so the comparison with cur can flip for large magnitudes.
                if (u + u <= cur) {
                    cur = Integer.rotateRight(cur, cur & 0x1f);
                } else {
                    u ^= (this.seed + cur) * 713 ^ (Integer.reverse(j) ^ u);
                }
            }
            e = u ^ this.seed * cur + ((s | u) ^ s & 0x63);
            tmp[i] = Integer.rotateLeft(cur, 29) + e ^ s;
        }
        // insertion sort, descending or ascending
        for (int start = 1; start < k; start++) {
            // Held aside because shifting entries right overwrites tmp[start]; equal entries are
            // not passed over, so ties keep their mixed order.
            int vv = tmp[start];
            int kv;
            for (kv = start - 1; kv >= 0 && (descending ? tmp[kv] < vv : tmp[kv] > vv); kv--) {
                tmp[kv + 1] = tmp[kv];
            }
            kv++;
            tmp[kv] = vv;
        }
        return tmp;
    }

    /**
     * Splits the first 64 characters into an array like splitTokens, but s2, q and d never read
     * the characters, so for a fixed seed the cut positions depend only on position: every string
     * is cut at the same indexes.
     */
    public String[] splitSegments(String s) {
        int s2 = this.seed;
        int swapped = Integer.reverseBytes(s2);
        int d = 873667836;
        int q = swapped ^ 0x34131cfc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = s2 + (((s2 | q) ^ s2 & 0x1e7) - (q + s2));
            q = d * d + Integer.rotateRight(d, this.seed & 0x1f);
            s2 = base ^ this.seed + base;
            int z = 4;
            while (true) {
                int remaining = z - 1;
                if (z <= 0) {
                    break;
                }
                d += (s2 ^ d) - ((s2 | d) ^ s2 & 0x37d);
                q += q + d + ((d | s2) ^ d & 0x27e);
                z = remaining;
            }
            for (int it = 0; it < 3; it++) {
                q -= (d + q) * 429;
            }
            b.append(c);
            if (((Integer.rotateLeft(d, 16) - q ^ s2) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds value, key and seed into one int through four fixed rounds on s2 and c, then four on
     * t.
     */
    public int combineKeys(int value, int key) {
        int s2 = key ^ value ^ seed;
        int bitCount = Integer.bitCount(s2);
        int c = 873667147;
        int salt2 = bitCount ^ 0x34131a4b;
        int k = 4;
        while (true) {
            int k2 = k - 1;
            if (k <= 0) {
                break;
            }
            if (Integer.rotateLeft(salt2, s2 & 0x1f) == 25) {
                c ^= Integer.bitCount(c) ^ c;
            } else {
                s2 -= (s2 | salt2) ^ s2 & 0x334;
            }
            k = k2;
        }
        int a2 = value ^ salt2 ^ c;
        int t = salt2 + ((s2 ^ salt2) + (Integer.reverse(seed) ^ a2));
        for (int i = 0; i < 4; i++) {
            // Precedence applies & before ^, so this is (t | i) ^ (t & 0x3a8) compared with 19.
            if (((t | i) ^ t & 0x3a8) != 19) {
                t += a2 * a2 + ((s2 | t) ^ s2 & 0x2af);
            } else {
                t = (t + a2) * 135;
            }
        }
        int w = t + (((t | t) ^ t & 0x1ee) - (seed ^ a2)) - (Integer.highestOneBit(s2) ^ s2 ^ a2 * s2);
        return Integer.rotateLeft(a2, 3) + w ^ s2 + (a2 - s2 + (a2 ^ w));
    }

    /**
     * Counts the first 32 strings under derived keys: trimmed text (empty for null) plus a hex
     * suffix from "0" to "1f" that depends on state carried across the array, so equal texts at
     * different positions may be counted under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int acc = 873667907;
        int k = bitCount ^ 0x34131d43;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            // Null elements hash as 0, so they still advance the state.
            int hc = item == null ? 0 : item.hashCode();
            int base = k - (k + acc + acc * k);
            int shift = hc & 0x1f;
            acc += Integer.rotateRight(s, shift) ^ this.seed * acc;
            int next = base ^ (s << shift ^ ((acc | s) ^ acc & 0x236));
            if ((Integer.reverse(s) ^ acc) < 9) {
                acc -= (s + next) * 961 + Integer.rotateRight(acc, next & 0x1f);
                s -= this.seed * next + (Integer.reverse(s) ^ next);
            } else {
                s ^= this.seed ^ acc;
            }
            k = next + (next + next);
            String text = arr[i];
            // The suffix is masked to five bits, so Integer.toHexString gives one or two
            // characters; text "ab " with suffix value 26 gives key "ab1a".
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) + k ^ s) & 0x1f);
            // A missing key starts at 1 and an existing count grows by one; a put on an existing
            // key keeps that key's first position in the LinkedHashMap.
            Integer previous = out.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            out.put(key, occurrences);
        }
        return out;
    }

    /**
     * Passes n through the transform of a new mixing7 instance and mixes only that result with
     * seed, so n reaches the output solely through what transform returns.
     */
    public int transformInt(int n) {
        int mixed = new mixing7().transform(n);
        int s = seed ^ mixed;
        int swapped = Integer.reverseBytes(s);
        int acc = 873667945;
        int masked = mixed | 0x34131d69;
        int base = (swapped ^ 0x34131d69) - (masked ^ 0x140) + s * s;
        int state = (masked ^ 0x148) - (seed ^ base);
        // Four rounds; unless the reversed state XOR base equals acc exactly, state becomes acc,
        // since state + (acc - state) wraps back to acc.
        for (int i = 0; i < 4; i++) {
            if ((Integer.reverse(state) ^ base) == acc) {
                acc += Integer.rotateRight(base, seed & 0x1f) - acc * state;
            } else {
                state += acc - state;
            }
        }
        return state ^ Integer.rotateLeft(acc, 18) ^ base;
    }

    /**
     * Digests up to 16 by 16 cells in row-major order, skipping null rows, into one packed long.
     */
    public long foldGrid(int[][] matrix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 873667076;
        int mix = swapped ^ 0x34131a04;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                // Each row uses its own length capped at 16, so ragged rows are read only as far
                // as they go.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    Integer.rotateLeft(state, mix & 0x1f);
                    Integer.reverse(value);
                    int base = acc + (state - acc);
                    mix = (Integer.reverseBytes(this.seed) ^ state) - base * state;
                    int rounds = 3;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Three rounds with remaining 2, 1, 0 while mix stays fixed, so state
                        // loses 2 * mix, then mix, then nothing: 3 * mix in all.
                        base = (this.seed + mix) * 827;
                        state -= mix * remaining;
                        rounds = remaining;
                    }
                    acc = base ^ state >>> (value & 0x1f);
                    Integer.reverse(value);
                    for (int j = 0; j < 3; j++) {
                        acc = (this.seed + mix) * 53;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters into a string of the same length whose characters all lie
     * from space (32) to underscore (95); each output character depends on its input character and
     * on state left by earlier ones.
     */
    public String encodeChars(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 873667844;
        int mix = bitCount ^ 0x34131d04;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Arithmetic shift of mix by the character's low five bits; 'A' (65) shifts by 1.
            state ^= mix >> (s.charAt(i) & 0x1f);
            int masked = (this.seed | acc) ^ acc & 0x1ff;
            int shift = state & 0x1f;
            acc += masked ^ state >>> shift;
            int rounds = 3;
            do {
                // (state + state) * 299 wraps, so the comparison with 4 sees the wrapped product.
                if ((state + state) * 299 < 4) {
                    mix -= state << (mix & 0x1f);
                } else {
                    acc += mix + state;
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateLeft(acc, shift);
            for (int j = 0; j < 3; j++) {
                int combined = acc | rotated;
                if ((acc & 0x12e ^ combined) == acc) {
                    state ^= Integer.rotateRight(state, state & 0x1f);
                } else {
                    acc = acc & 0x43 ^ combined;
                }
            }
            mix = rotated + ((state | acc) ^ state & 0x2ca ^ (rotated ^ rotated));
            // & 0x3f gives 0 to 63, and + 32 moves that into 32 to 95 before the char cast.
            builder.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same structure as combineLongs: mixes value, key and seed, then returns the greatest common
     * divisor of |value| + (mix & 0xff) + 1 and |key| + (next & 0xff) + 1 XORed with a further
     * mix; both start at 1 or more, so the loop ends.
     */
    public long combinePair(int value, int key) {
        int mix = value ^ key ^ this.seed;
        int state = 0x34131ba4 ^ Integer.reverseBytes(mix);
        int current = this.seed;
        int base = mix - current ^ state >>> (state & 0x1f);
        if (state >> (base & 0x1f) > mix) {
            int doubled = mix ^ base + base;
            mix = doubled - (Integer.reverse(current) ^ doubled);
        } else {
            state ^= current * state - ((state | value) ^ state & 0x3b2);
        }
        int next = base - (base - value + (this.seed ^ state));
        int folded = state ^ (next >>> (state & 0x1f) ^ next + state);
        long first = Math.abs((long) value) + (mix & 0xff) + 1L;
        long second = Math.abs((long) key) + (next & 0xff) + 1L;
        // Euclidean reduction of the two magnitudes
        while (true) {
            // Example: first = 9, second = 6 steps through (6, 3), (3, 0) and returns with
            // previous = 3.
            long previous = first;
            first = second;
            if (first == 0L) {
                // Precedence gives previous ^ (mix ^ (rotateLeft(next, 5) + folded)).
                return previous ^ (mix ^ Integer.rotateLeft(next, 5) + folded);
            }
            second = previous % first;
        }
    }

    /**
     * Returns min(length, 32) bytes; mix comes from key and seed and stays fixed for the whole
     * call, while acc carries each byte's effect to the next.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int acc = 0x34131c05 ^ Integer.reverse(mix);
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // The signed byte is sign-extended, so 0xFF multiplies acc by -1.
            int product = bytes[i] * acc;
            int shift = mix & 0x1f;
            int base = acc - (product ^ mix >> shift);
            int scaled = (mix + base) * 679;
            acc = base - (scaled << (base & 0x1f));
            // & binds looser than -, so the rotation count is the low five bits of the whole
            // difference.
            int rotated = Integer.rotateRight(mix, scaled - ((mix + scaled) * 129 + (scaled ^ mix)) & 0x1f) + (mix - mix);
            for (int j = 0; j < 2; j++) {
                if ((acc + rotated) * 511 <= 16) {
                    rotated -= acc << shift;
                } else {
                    rotated ^= ((acc | mix) ^ acc & 0x24) - acc * mix;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(rotated, 9) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by positive factors, like scaleDoubles, using the low 32 bits of
     * each bit pattern to update mix and acc.
     */
    public double[] weighDoubles(double[] values) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 873668052;
        int mix = swapped ^ 0x34131dd4;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Precedence gives mix ^ (rotateRight(mix, seed & 0x1f) + (lowestOneBit(bits) ^ acc)).
            int base = mix ^ Integer.rotateRight(mix, seed & 0x1f) + (Integer.lowestOneBit(bits) ^ acc);
            int shift = acc & 0x1f;
            int rotated = Integer.rotateRight(base, shift) ^ Integer.rotateRight(base, base & 0x1f);
            mix = base - (rotated >> shift ^ Integer.rotateLeft(base, shift));
            int next = rotated * mix - (Integer.reverseBytes(seed) ^ mix);
            acc ^= bits ^ next ^ (Integer.reverseBytes(acc) ^ next);
            // The factor is a 1-to-128 numerator over |mix| + 1, computed in double so that
            // Integer.MIN_VALUE stays positive.
            out[i] = values[i] * (((next ^ Integer.rotateLeft(acc, 6) - mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes. Four rounds per byte update only mix, then the byte's low
     * five bits set a rotation, so bytes equal modulo 32 rotate alike and differ only through
     * value + mix.
     */
    public byte[] diffuseBytes(byte[] bytes, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 873667676;
        int state = bitCount ^ 0x34131c5c;
        int i = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; i < count; i++) {
            byte value = bytes[i];
            int rounds = 4;
            // Runs four times before --rounds reaches 0.
            do {
                int masked = (acc | mix) ^ acc & 0x152;
                int current = this.seed;
                int next = mix + (masked - (state - current));
                mix = next + ((next + acc) * 241 ^ state << (current & 0x1f));
            } while (--rounds > 0);
            int shift = value & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift) - Integer.rotateRight(acc, this.seed & 0x1f);
            mix ^= Integer.rotateLeft(rotated, state & 0x1f) ^ value + mix;
            acc = Integer.rotateLeft(mix, shift) ^ rotated;
            out[i] = (byte) (Integer.rotateLeft(acc, 3) - state ^ mix);
        }
        return out;
    }

    /**
     * Mixes up to 32 values and returns the mixed numbers sorted, as sortInts does.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 873667211;
        int mix = bitCount ^ 0x34131a8b;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int position;
        while (true) {
            // position doubles as the one-pass counter of the inner loop, which leaves it at 0; it
            // is reset to 1 at the top of every outer pass, so after the break the sort starts at
            // index 1.
            position = 1;
            if (i >= count) {
                break;
            }
            int value = values[i];
            int high = mix ^ Integer.highestOneBit(state);
            int current = this.seed;
            int base = high - (state + current + (acc >>> (current & 0x1f)));
            int next = base - (base ^ base ^ Integer.rotateLeft(acc, acc & 0x1f));
            while (true) {
                int remaining = position - 1;
                if (position <= 0) {
                    break;
                }
                // state * state wraps, so the square can compare below next even for large state.
                if (state * state >= next) {
                    state += acc << (acc & 0x1f);
                } else {
                    acc += Integer.rotateRight(state, next & 0x1f) ^ ((this.seed | next) ^ next & 0x1fa);
                }
                position = remaining;
            }
            mix = acc >> (state & 0x1f) ^ (Integer.bitCount(this.seed) ^ state);
            state += Integer.rotateLeft(state, mix & 0x1f) ^ value;
            out[i] = Integer.rotateLeft(acc, 3) + mix ^ state;
            i++;
        }
        // insertion sort, descending or ascending
        for (; position < count; position++) {
            int key = out[position];
            int prev;
            // With descending true, smaller entries move right: [1, 3, 2] becomes [3, 1, 2] and
            // then [3, 2, 1].
            for (prev = position - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            prev++;
            out[prev] = key;
        }
        return out;
    }

    /**
     * Digests the first 32 longs in forward order into one packed long, folding each to 32 bits by
     * XORing its halves.
     */
    public long digestSequence(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 873668045;
        int mix = reversed ^ 0x34131dcd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int base = (acc ^ (this.seed + acc) * 669 - Integer.rotateRight(acc, folded & 0x1f)) - (state ^ mix);
            int combined = base | state;
            mix -= (base & 0xa4 ^ combined) + Integer.rotateRight(mix, base & 0x1f);
            state = (state & 0x24b ^ combined) - (mix - this.seed ^ Integer.rotateRight(base, mix & 0x1f));
            // The test holds when state is negative or zero, or when its low five bits are zero so
            // the shift is 0; a positive state shifted by 1 to 31 only shrinks.
            if (state >>> (state & 0x1f) >= state) {
                state = (mix + mix) * 505;
                int current = this.seed;
                acc = base + ((current | base) ^ base & 0x2a5 ^ (state ^ current));
            } else {
                acc = base ^ folded + base;
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Adds 1 to 4 to one of seven bins for each of the first 64 characters, in order; state, mix
     * and acc carry between characters, so the same character can land in different bins.
     */
    public int[] bucketChars(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 873667721;
        int mix = bitCount ^ 0x34131c89;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.rotateLeft(mix, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix ^= (state + acc) * 197 ^ state - mix;
            }
            int shift = c & 0x1f;
            // Arithmetic shift by the character's low five bits; 'a' (97) shifts by 1.
            state = mix >> shift;
            acc = Integer.rotateRight(state, this.seed & 0x1f) + Integer.rotateLeft(state, (mix ^ state ^ acc + (state << shift)) & 0x1f);
            // Clearing the sign bit keeps % 7 in 0 to 6.
            bins[((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales up to 32 doubles by positive factors, like scaleDoubles; three rounds of state and
     * acc mixing run for each element before its bits are used.
     */
    public double[] blendDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 873667435;
        int mix = bitCount ^ 0x34131b6b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += mix * acc;
                acc ^= (Integer.reverse(acc) ^ mix) + acc * state;
                rounds = remaining;
            }
            acc -= (mix ^ acc) + (this.seed ^ state);
            int swapped = Integer.reverseBytes(mix) ^ mix;
            mix = Integer.rotateRight(mix, bits & 0x1f) + swapped;
            // Precedence gives ((reverseBytes(bits) ^ state) + rotateLeft(state, acc & 0x1f)) -
            // bits * acc.
            int next = (Integer.reverseBytes(bits) ^ state) + Integer.rotateLeft(state, acc & 0x1f) - bits * acc;
            Integer.highestOneBit(acc);
            // acc and seed stay fixed here, so the four passes subtract 4 * seed * acc in all,
            // wrapping.
            for (int j = 0; j < 4; j++) {
                next -= this.seed * acc;
            }
            state = acc * acc + next;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as mixLongs: min(64, max(0, n)) packed longs, empty for n of zero or less,
     * with s, a and e carried across steps.
     */
    public List<Long> mixLongSequence(int n) {
        int s = seed ^ n;
        int reversed = Integer.reverse(s);
        int a = 873667827;
        int e = reversed ^ 0x34131cf3;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int d = s ^ ((s | s) ^ s & 0x358);
            int j = 3;
            int branch = e - a & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        a -= d + d - a * e;
                    } else if (branch != 3) {
                        a ^= ((a | i) ^ a & 0x35f) - (Integer.highestOneBit(e) ^ a);
                    } else {
                        delta = ((d | d) ^ d & 0x3c8) - Integer.rotateRight(e, seed & 0x1f);
                        e -= delta;
                    }
                } else {
                    delta = e >>> (seed & 0x1f);
                    e -= delta;
                }
            } else {
                a = a ^ Integer.reverse(a) ^ a << (a & 0x1f);
            }
            // Runs three times, with j = 3, 2, 1 setting the arithmetic shift of d.
            do {
                int next = a - (a ^ i ^ e << (seed & 0x1f));
                a = next ^ (d >> (j & 0x1f)) - ((d | next) ^ d & 0x3b5);
            } while (--j > 0);
            s = d + (Integer.rotateLeft(d, a & 0x1f) + a * d);
            int sh = s & 0x1f;
            e = Integer.rotateRight(a + i + (s + s) * 289, sh) - (s - i);
            a ^= Integer.rotateRight(a, sh);
            // The index i enters e and the first do-while step, so equal states at different
            // positions still give different outputs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 10) - e ^ s) << 32 ^ a & 0xffffffffL));
        }
        return out;
    }
}
