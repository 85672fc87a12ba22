/*
 * Turns ints, longs, strings, bytes, doubles, int matrices and string maps into hashes, tags,
 * short encodings, buckets, sorted arrays and running totals, all keyed by the instance's seed.
 * The methods do not call one another. Each copies seed into local registers (usually mix, acc and
 * state), folds in fixed constants and sometimes an argument, then walks its input once, updating
 * the registers per element. In most element-wise methods the registers carry from one element to
 * the next, so each output depends on the earlier elements and on their order. Null arrays,
 * strings and maps are treated as empty, and element counts are capped at 16, 32 or 64. No method
 * writes seed or salt, so the same seed and the same input give the same result, and one call does
 * not change another.
 */
package app.hash118;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import transform.IntTransform;

/**
 * Deterministic integer and long mixing routines driven by a fixed seed.
 */
public final class IntMixer {
    /**
     * Each method reads this field, often several times per call. Because it is public and not
     * final, assigning it changes every later result of this instance.
     */
    public int seed = 213260;
    /**
     * Set once by the constructor and final afterwards.
     */
    public final long salt;

    public IntMixer() {
        salt = 67_780_239L;
    }

    /**
     * Mix up to 32 longs into a single 64-bit value.
     */
    public long mixLongs(long[] values) {
        // mix, acc and state form the running register set. They start from seed and fixed
        // constants and are carried across elements, so swapping two input longs changes the
        // result.
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 67780622;
        int state = bitCount ^ 0x40a400e;
        // A null array gives n = 0, so the loop is skipped and only the initial registers are
        // packed. A 40-element array is cut to its first 32 elements.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long v = values[k];
            // Folds a long to an int by XORing its high word into its low word. For example,
            // 0x0000000500000003L gives 3 ^ 5 = 6, so both halves affect the mix.
            int folded = (int) (v ^ v >>> 32);
            int t = acc - (state - state - (acc >> (acc & 0x1f)));
            int u = state - (state ^ folded);
            state = u - (Integer.highestOneBit(seed) ^ u ^ mix + folded);
            Integer.lowestOneBit(t);
            for (int r = 0; r < 2; r++) {
                // The first pass sets mix to state, and the second pass then adds zero. After this
                // loop mix equals state.
                mix += state - mix;
            }
            acc = (t & 0x283 ^ (t | t)) + (mix - folded);
            mix ^= Integer.rotateLeft(state, acc & 0x1f);
        }
        // Packs two ints into one long. Shift binds tighter than &, and & tighter than ^, so this
        // is (high << 32) ^ (acc & 0xffffffffL). The mask stops a negative acc from being
        // sign-extended. With acc = -1, for example, the low term is 0x00000000ffffffffL, and
        // without the mask the XOR would flip the whole high half.
        return (long) (Integer.rotateLeft(acc, 4) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Copies the map, prefixing each key and appending a mixed hex tag to it. */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        Integer.reverse(mix);
        // LinkedHashMap keeps the input map's iteration order in the copy.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map rather than null, and a null prefix is treated as "".
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // acc keeps changing across entries, so an entry's tag depends on the entries iterated
        // before it. The same key can get a different tag when the input map's order differs.
        int acc = 67780285;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below is never
            // called on null. Values are converted the same way.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            for (int r = 0; r < 3; r++) {
                Integer.bitCount(acc);
                acc -= Integer.rotateRight(mix, seed & 0x1f);
            }
            int shifted = mix >> (hash & 0x1f);
            int t = mix ^ (acc + hash ^ shifted - seed);
            int r = 4;
            do {
                t = (t & 0x12a ^ (t | hash)) - (acc + r + (acc - acc));
            } while (--r > 0);
            int u = shifted - (acc + t) * 765;
            mix = (u >> (t & 0x1f)) + (Integer.bitCount(u) ^ acc);
            // Output key is prefix + original key + unsigned lowercase hex of the mixed int, with
            // no padding. For example, -1 gives "ffffffff" and 10 gives "a". If two entries
            // produce the same output key, the later put replaces the earlier one, so the result
            // can hold fewer entries than the input.
            out.put(prefix + key
                    + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ mix ^ u + ((hash | mix) ^ mix & 0x105 ^ (u ^ u))),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mix the values of an up to 16x16 int matrix into one long. */
    public long mixMatrix(int[][] matrix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 67780462;
        int state = bitCount ^ 0x40a3f6e;
        // Both dimensions are capped at 16 and ragged rows are allowed. Each row is clamped to its
        // own length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row adds nothing and leaves the registers as they were.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Only the highest set bit of each cell enters the mix. For example, 5 and 6
                    // both contribute 4, 0 contributes 0, and any negative cell contributes
                    // Integer.MIN_VALUE.
                    int t = mix ^ (Integer.highestOneBit(matrix[r][c]) ^ acc);
                    // Takes one of two mixing formulas according to whether a seed-and-acc value
                    // is at most state. Both results are then XORed with (seed + acc) * 75.
                    mix = ((Integer.reverseBytes(seed) ^ acc) <= state ? t - (state + state) * 487 + (acc >>> (seed & 0x1f))
                            : t ^ (Integer.bitCount(state) ^ t ^ Integer.rotateLeft(acc, acc & 0x1f))) ^ (seed + acc) * 75;
                    acc -= (state | acc) ^ state & 0x1c0;
                }
            }
        }
        // Packs the registers into a long, the same way as the other long-returning folds: the
        // high word is mixed and the low word is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 21) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the index of the last element whose mixed value equals the target, or -1. */
    public int indexOfMatch(int[] values, int target) {
        // target is folded into the starting mix, so the same values tested against two different
        // targets produce two different mixed sequences.
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67781199;
        int state = reverseBytes ^ 0x40a424f;
        // Only the first 32 values are examined, so an index of 32 or more is never returned. A
        // null or empty array returns -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int r = 1;
            // Loops of this shape run their body r times, with next = r - 1 inside. Starting at r
            // = 1, it runs once.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                state -= state ^ state;
                mix -= (acc ^ state) + (state - next);
                r = next;
            }
            int t = state - (acc + v - (acc - v));
            acc = acc + (t << (mix & 0x1f)) + (t - t);
            state = t + (seed * mix - ((acc | mix) ^ acc & 0x2a));
            int round = 2;
            do {
                if (mix >>> (state & 0x1f) >= state) {
                    state ^= Integer.highestOneBit(seed) ^ mix;
                } else {
                    mix -= (state ^ round) - ((mix | state) ^ mix & 0x15e);
                }
            } while (--round > 0);
            mix = (Integer.lowestOneBit(state) ^ acc) - Integer.rotateLeft(mix, acc & 0x1f);
            // Compares the full 32-bit mixed value with target. The scan goes on after a hit, and
            // a later hit overwrites found, which gives the last matching index.
            if ((Integer.rotateLeft(acc, 2) ^ mix ^ state) == target) {
                found = k;
            }
        }
        return found;
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> expandToLongs(int count) {
        // count is folded into the starting mix, so expandToLongs(3) is not in general the first
        // three elements of expandToLongs(4).
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67780527;
        int state = reverseBytes ^ 0x40a3faf;
        List<Long> out = new ArrayList<>();
        // Clamps the output size to 0..64. For example, -5 gives an empty list and 100 gives 64
        // longs.
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int base = seed;
            int t = mix ^ mix * k - (acc + base);
            state -= acc - base;
            Integer.highestOneBit(state);
            // acc is unchanged in this loop, so the four passes use the same shift. A shift of 0
            // XORs state with itself and leaves 0.
            for (int r = 0; r < 4; r++) {
                state ^= state >> (acc & 0x1f);
            }
            int r = 3;
            // Runs three times, and each pass rotates t by the current acc and updates acc.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int rotated = Integer.rotateRight(t, acc & 0x1f);
                int current = seed;
                int u = acc + (rotated + state * current);
                acc = u ^ (current + u) * 817;
                r = next;
            }
            mix = t + (seed + state + (acc + t) * 859);
            // The high word is rotl(acc, 14) ^ mix ^ state and the low word is acc read as
            // unsigned. Elements are appended in the order k is produced.
            out.add((long) (Integer.rotateLeft(acc, 14) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Maps the reversed text (up to 64 characters) to printable characters. */
    public String scrambleText(String text) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 67780504;
        int state = reverse ^ 0x40a3f98;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are read, and a null text yields "".
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Reads the first n characters from last to first. For "abc" the order is c, b, a; for
            // a 100-character text it is index 63 down to 0.
            char ch = text.charAt(n - 1 - k);
            int t = mix ^ (seed + mix) * 53 - Integer.rotateRight(state, ch & 0x1f);
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // Branches on a rotated t compared signed against state. The body runs once,
                // because this loop starts at r = 1.
                if (Integer.rotateRight(t, state & 0x1f) > state) {
                    t += t * t;
                } else {
                    t ^= (seed | acc) ^ acc & 0x2ac ^ state + acc;
                }
                r = next;
            }
            acc -= Integer.rotateRight(t, seed & 0x1f);
            mix = t ^ state + state;
            state -= (acc + state) * 891 + (ch ^ state);
            // Keeps 6 bits and adds 32, so each output char lies in 32..95, from space to
            // underscore. A value of 33 gives 'A'. The output length equals n.
            builder.append((char) (((Integer.rotateLeft(acc, 14) - state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Compute a compact 3-chain transform and return an int. */
    public int mixTriple(int value) {
        // Holds three derived ints that are used only as rotation distances, via their low 5 bits,
        // in the loop below.
        int[] parts = new int[3];
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int acc = 67780890;
        // state mixes the bit count of seed ^ value with a seed-dependent rotation of a constant.
        int state = (bitCount ^ 0x40a411a) + Integer.rotateLeft(67780890, seed & 0x1f);
        parts[0] = value + mix;
        parts[1] = Integer.bitCount(state) ^ state;
        parts[2] = 67780890 >> (state & 0x1f);
        int k = 0;
        for (int r = 0; r < 3; r++) {
            // Three passes, each subtracting a rotation of mix and a rotation of acc by parts[r]
            // from acc.
            acc -= Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateRight(acc, parts[r] & 0x1f);
        }
        int t = state - state * acc;
        int u = ((acc | t) ^ acc & 0x115) + (mix ^ t) ^ mix;
        // Each pass overwrites u, and the last one runs with k = 3, so u leaves the loop as t <<
        // 3.
        for (; k < 4; k++) {
            u = t << (k & 0x1f);
        }
        // The result is (t << 3) ^ rotl(acc, 17) ^ t.
        return u ^ Integer.rotateLeft(acc, 17) ^ t;
    }

    /** Transform each int through a fixed-depth avalanche. */
    public int[] transformInts5(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67780349;
        int state = reverseBytes ^ 0x40a3efd;
        // At most 32 values are mapped. out has exactly n slots, and null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = mix ^ Integer.highestOneBit(state);
            int r = 3;
            // Runs three times. t and state update each other, and acc stays fixed.
            do {
                t ^= acc - state ^ t - state;
                state ^= state + acc;
            } while (--r > 0);
            acc = acc & 0x2db ^ (acc | t);
            state += t;
            // v enters only here. The registers then carry into the next element, so out[k]
            // depends on every value up to index k.
            mix = v + acc - state * state;
            // Subtraction binds tighter than ^, so this is (rotl(acc, 18) - state) ^ mix.
            out[k] = Integer.rotateLeft(acc, 18) - state ^ mix;
        }
        return out;
    }

    /** Groups mixed values into buckets keyed 0 to 9, reading the input backwards. */
    public Map<Integer, List<Integer>> bucketByDigit(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 67780923;
        int state = bitCount ^ 0x40a413b;
        // At most 32 values are read, and a null array gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            // Walks the capped prefix backwards: with 3 values, index 2, then 1, then 0.
            int v = values[n - 1 - k];
            int shift = acc & 0x1f;
            // An arithmetic right shift leaves state unchanged when the shift is 0 or when state
            // is 0 or -1. Only in that case does the else branch update acc from v.
            if (state >> shift != state) {
                Integer.rotateLeft(state, shift);
                state = mix ^ acc;
            } else {
                acc = (acc >>> (v & 0x1f)) + (acc ^ Integer.bitCount(v));
            }
            int t = mix - (acc + acc);
            state -= t - v ^ t + t;
            mix = t + ((Integer.reverse(state) ^ state) + state * acc);
            // Clearing the sign bit before % 10 keeps the key in 0..9. For example, -7 becomes
            // 2147483641, which lands in bucket 1.
            int digit = ((Integer.rotateLeft(acc, 11) - state ^ mix) & 0x7fffffff) % 10;
            // Buckets are created lazily, so keys appear in the order each digit is first
            // produced, and unused digits have no entry.
            List<Integer> list = buckets.get(digit);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(digit, list);
            }
            // Stores the value XORed with the current state, not the original value.
            list.add(v ^ state);
        }
        return buckets;
    }

    /** Compute a running checksum across the int array. Return prefix longs. */
    public long[] cumulativeLongs(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 67780946;
        int state = bitCount ^ 0x40a4152;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // total is the running sum. Each element subtracts its packed long, and long overflow
        // wraps around.
        long total = 0L;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            state = (state >> (mix & 0x1f)) + (acc + state);
            mix += (state | v) ^ state & 0x2b7;
            acc = (Integer.reverse(seed) ^ state) - ((mix | state) ^ mix & 0x312);
            // Runs once, because r starts at 1.
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                mix = acc + state ^ seed + acc;
                acc += acc >>> (mix & 0x1f);
                r = next;
            }
            // Together with the loop below, this adds 3 * acc minus the sum of the three terms to
            // mix.
            int[] terms = {seed * mix, mix >>> (state & 0x1f), state * acc};
            for (int t = 0; t < 3; t++) {
                mix += acc - terms[t];
            }
            // The packed long is (mixed high word << 32) ^ unsigned acc, then subtracted from the
            // total.
            total -= (long) (Integer.rotateLeft(acc, 25) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
            // out[k] holds the total after k + 1 elements, so out[0] is minus the first packed
            // value.
            out[k] = total;
        }
        return out;
    }

    /** Fold up to 32 longs, last first, into one long. */
    public long foldLongs(long[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 67780539;
        int state = reverse ^ 0x40a3fbb;
        // At most 32 longs are folded, and a null array returns the packed initial registers.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            // Reads the capped prefix from its last element back to its first.
            long v = values[n - 1 - k];
            // High word XOR low word, the same fold as in mixLongs.
            int folded = (int) (v ^ v >>> 32);
            int t = Integer.rotateLeft(acc, state & 0x1f) - (mix + state);
            mix = Integer.rotateLeft(state, Integer.rotateLeft(t, t & 0x1f) + state * acc & 0x1f) ^ (state + folded) * 479;
            acc += state ^ mix;
            int base = seed;
            int u = (acc + base) * 387;
            // Precedence makes this (acc + base) & 3, giving 0..3. For example, a sum of 6 selects
            // branch 2, where acc is rebuilt from u and the folded value.
            int branch = acc + base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += (acc ^ mix) - (Integer.bitCount(folded) ^ u);
                    } else {
                        acc = (u | folded) ^ u & 0x3af;
                    }
                } else {
                    u -= mix << (base & 0x1f);
                }
            } else {
                mix = base + u;
            }
            // state is rebuilt from acc and u after whichever branch ran.
            state = acc - u ^ ((u | acc) ^ u & 0x22) ^ u;
        }
        // Packs the registers with rotl(acc, 12) ^ mix ^ state as the high word.
        return (long) (Integer.rotateLeft(acc, 12) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> sequenceLongs(int length) {
        // length seeds mix, so different lengths give different sequences, not prefixes of one
        // another.
        int mix = seed ^ length;
        int reverse = Integer.reverse(mix);
        int acc = 67780956;
        int state = reverse ^ 0x40a415c;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64, and a negative length yields an empty list.
        int n = Math.min(64, Math.max(0, length));
        for (int k = 0; k < n; k++) {
            for (int r = 0; r < 4; r++) {
                // In each of the four passes, acc changes only when mix + state equals the pass
                // number; otherwise mix absorbs a rotation of acc.
                if (mix + state == r) {
                    acc ^= Integer.rotateRight(state, state & 0x1f) + (mix - mix);
                } else {
                    mix += Integer.rotateRight(acc, seed & 0x1f);
                }
            }
            int shift = k & 0x1f;
            // k is used both as a shift, via its low 5 bits, and bit-reversed, so each position is
            // mixed differently.
            int t = mix + (Integer.rotateLeft(state, shift) ^ (Integer.reverse(k) ^ state));
            int u = state ^ Integer.rotateLeft(state, state & 0x1f);
            mix = t ^ t << shift;
            acc ^= Integer.rotateLeft(u, acc & 0x1f) ^ u + acc;
            state = u - ((Integer.highestOneBit(mix) ^ mix) - (acc << shift));
            // Appends (rotl(acc, 13) ^ mix ^ state) in the high word and acc unsigned in the low
            // word.
            out.add((long) (Integer.rotateLeft(acc, 13) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Combines two ints with the seed into one int. */
    public int combineInts3(int first, int second) {
        // Both inputs and seed are combined by XOR before byte reversal, so swapping first and
        // second gives the same result.
        int state = Integer.reverseBytes(first ^ second ^ seed) ^ 0x40a40d2;
        int r = 4;
        // Runs four times, with next = 3, 2, 1, 0. Each pass where state differs from the constant
        // resets state from next, so the last such pass uses next = 0.
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            if (67780688 != state) {
                state = (0x40a40d2 | next) ^ 0x82;
            }
            r = next;
        }
        // Under wraparound the constant cancels, leaving t = -state.
        int t = 67780818 - (67780818 + state);
        // t + (t << 18) equals t * (1 + 2^18) modulo 2^32, so the three passes multiply t by (1 +
        // 2^18)^3.
        for (int k = 0; k < 3; k++) {
            t += t << 18;
        }
        int mix = seed;
        // Addition binds tighter than ^, so this is t ^ (rotl(constant, 4) + (state + ...)).
        return t ^ Integer.rotateLeft(67780818, 4) + (state + ((mix + state) * 363 ^ state + mix));
    }

    /** Hashes up to 64 characters of the text with the given value. */
    public int hashText(String text, int value) {
        // value and seed together set the starting mix, so one text hashes differently under each
        // value.
        int mix = value ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 67780696;
        int state = reverse ^ 0x40a4058;
        // A null text is hashed as the empty string and returns the initial registers mixed.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, read from first to last.
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            // Multiplies mix by the character code. A NUL character makes mix 0 at that step.
            mix *= ch;
            acc = (acc & 0x139 ^ (acc | ch)) + (ch ^ state) - (state + state);
            int t = state ^ (Integer.reverseBytes(mix) ^ mix);
            int u = t - (t >> (t & 0x1f));
            // & binds tighter than ^, so the test is ((mix | acc) ^ (mix & 0x1c1)) != 1. It
            // chooses between two state updates, and only the first also changes mix.
            if (((mix | acc) ^ mix & 0x1c1) != 1) {
                state = u + acc * mix;
                mix -= (state + acc) * 303;
            } else {
                state = u - ((u ^ u) + (u + mix) * 571);
            }
        }
        // Returns (rotl(acc, 13) + state) ^ mix.
        return Integer.rotateLeft(acc, 13) + state ^ mix;
    }

    /** Mixes each value, then insertion-sorts the results. */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67780956;
        int state = reverseBytes ^ 0x40a415c;
        // At most 32 values are mixed and sorted. The sorted array holds mixed values, not the
        // inputs.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = acc ^ state + v;
            int r = 2;
            do {
                // In each of the two passes, either state or t changes, according to mix + mix
                // compared with the pass number.
                if (mix + mix >= r) {
                    state -= Integer.bitCount(mix) ^ t ^ mix + v;
                } else {
                    t += (seed | mix) ^ mix & 0xd1 ^ state * t;
                }
            } while (--r > 0);
            state ^= (t + v) * 569 - ((t | mix) ^ t & 0x76);
            acc = t - v;
            // Mixed values are written in input order first, and sorted in place below.
            out[k] = Integer.rotateLeft(acc, 30) + state ^ mix;
        }
        // Insertion sort over the n mixed values. For example, [5, 2, 9] ascending becomes [2, 5,
        // 9].
        for (int m = 1; m < n; m++) {
            int key = out[m];
            int p;
            // The comparison is strict, so equal values keep their relative order. descending
            // swaps > for <, which moves larger values toward the front.
            for (p = m - 1; p >= 0 && (descending ? out[p] < key : out[p] > key); p--) {
                out[p + 1] = out[p];
            }
            // p stops one slot before the insertion point, or at -1, so it is moved forward before
            // key is stored.
            p++;
            out[p] = key;
        }
        return out;
    }

    /** Copies the map, prefixing each key and appending a mixed hex tag to it. */
    public Map<String, String> decorateMapKeys(Map<String, String> fields, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 67781017;
        int state = bitCount ^ 0x40a4199;
        // An empty LinkedHashMap is returned for a null map. Entries otherwise follow the input
        // iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        if (fields == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Registers carry across entries, so a key's tag depends on its position in the iteration.
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = state ^ (mix ^ mix);
            int u = acc + (acc + t) * 63;
            state = t - (Integer.rotateLeft(t, seed & 0x1f) - ((t | t) ^ t & 0x189));
            int w;
            // Uses a signed comparison of mix squared, which can wrap negative, against the key's
            // hash. Only the true branch mixes the hash into w and state.
            if (mix * mix < hash) {
                w = u + (Integer.bitCount(hash) ^ mix);
                state ^= (w + mix) * 385;
            } else {
                w = u + (state - state);
            }
            Integer.reverseBytes(w);
            // Four multiplicative passes fold state into mix. state is fixed during them.
            for (int r = 0; r < 4; r++) {
                mix = mix * state - (seed ^ state);
            }
            acc = w ^ (Integer.reverseBytes(w) ^ mix) + (w - w);
            mix -= Integer.bitCount(seed) ^ mix;
            // Builds the key as prefix + key + hex of (rotl(acc, 12) + state) ^ mix, and stores
            // the value as text. A later entry with an identical built key replaces the earlier
            // one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> listLongs(int count) {
        // count seeds mix, so each count gives its own sequence, not a prefix of a longer one.
        int mix = seed ^ count;
        Integer.reverseBytes(mix);
        List<Long> output = new ArrayList<>();
        // Clamps the number of longs to 0..64.
        int n = Math.min(64, Math.max(0, count));
        int acc = 67781021;
        for (int k = 0; k < n; k++) {
            int t = acc + mix ^ acc << (seed & 0x1f);
            int u = mix - ((t | mix) ^ t & 0x19d);
            int r = 2;
            // Runs twice, each pass mixing t into u and recomputing acc as t + u.
            do {
                u ^= (t + u) * 939;
                acc = t + u;
            } while (--r > 0);
            for (int p = 0; p < 3; p++) {
                // For p = 0, 1, 2, u changes when lowestOneBit(acc) ^ u equals p; otherwise t is
                // reduced.
                if ((Integer.lowestOneBit(acc) ^ u) == p) {
                    u ^= seed + u;
                } else {
                    t -= (u + acc) * 781;
                }
            }
            mix = u ^ ((acc | acc) ^ acc & 0x2c1);
            // The high word is t ^ rotl(acc, 1) ^ mix and the low word is acc unsigned. Precedence
            // gives (high << 32) ^ (acc & 0xffffffffL).
            output.add((long) (t ^ (Integer.rotateLeft(acc, 1) ^ mix)) << 32 ^ acc & 0xffffffffL);
        }
        return output;
    }

    /** Maps each of up to 32 ints to a mixed int. */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67780646;
        int state = reverseBytes ^ 0x40a4026;
        // At most 32 ints are mapped, and out has exactly n entries.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // Runs once, because r starts at 1.
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                state ^= acc - seed;
                acc += mix << (state & 0x1f);
                r = next;
            }
            // v enters only through t here. mix then carries it into the following elements.
            int t = mix + v + (mix << (acc & 0x1f));
            mix -= Integer.rotateLeft(mix, v & 0x1f) - Integer.rotateRight(t, mix & 0x1f);
            int shift = t & 0x1f;
            state = t + (Integer.rotateRight(mix, shift) ^ acc << shift);
            // Subtraction first, then ^: (rotl(acc, 13) - state) ^ mix.
            out[k] = Integer.rotateLeft(acc, 13) - state ^ mix;
        }
        return out;
    }

    /** Split the reversed text into segments controlled by a mixed bit. */
    public String[] splitText(String text) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 67780274;
        int state = reverse ^ 0x40a3eb2;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are split, and null or empty text returns an empty array.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Reads the capped prefix in reverse, so joining all segments gives the first n
            // characters reversed.
            char ch = text.charAt(n - 1 - k);
            // Selects one of four register updates from the low two bits of byteReversed(seed) ^
            // mix.
            int branch = (Integer.reverseBytes(seed) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = acc >>> (state & 0x1f) ^ state * ch;
                        } else {
                            acc ^= state * state;
                        }
                    } else {
                        acc -= mix >> (acc & 0x1f);
                    }
                } else {
                    state ^= state * state - (Integer.reverseBytes(state) ^ acc);
                }
            } else {
                state -= Integer.lowestOneBit(acc) ^ mix ^ (state ^ mix);
            }
            int t = acc - (Integer.highestOneBit(ch) ^ acc);
            int u = t ^ (t << (mix & 0x1f)) + (mix + ch) * 365;
            Integer.rotateRight(state, state & 0x1f);
            Integer.reverse(ch);
            for (int r = 0; r < 2; r++) {
                u = (Integer.reverseBytes(u) ^ mix) - (state + state);
            }
            int base = seed;
            acc = (u ^ (mix + base) * 533) - (Integer.rotateRight(mix, base & 0x1f) + (Integer.lowestOneBit(state) ^ mix));
            state -= (seed + state) * 881;
            // Each character joins the current segment before the split test, so no segment is
            // empty.
            builder.append(ch);
            // When bit 1 of the mixed value is 0, the segment ends after this character and a new
            // builder starts.
            if (((Integer.rotateLeft(acc, 14) - state ^ mix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that were not followed by a split.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Converts to an array of exactly parts.size() strings.
        return parts.toArray(new String[parts.size()]);
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> expandToLongsT(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 67780846;
        int state = bitCount ^ 0x40a40ee;
        List<Long> out = new ArrayList<>();
        // Clamps the number of longs to 0..64, and count also seeds mix.
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int t = mix - (state + mix + (mix - mix));
            // (acc - state) & 3. Branch 1 changes t, branch 0 adds seed * acc to state, and
            // branches 2 and 3 add a shifted mix of acc and state to state.
            int branch = acc - state & 3;
            if (branch != 0) {
                if (branch == 1) {
                    t = state - t ^ Integer.rotateRight(state, k & 0x1f);
                } else {
                    int step = acc >>> (state & 0x1f) ^ state >>> (seed & 0x1f);
                    state += step;
                }
            } else {
                int step = seed * acc;
                state += step;
            }
            // & 3 branching above leaves t possibly changed. u then draws on state, t, acc and the
            // index k.
            int u = state - (Integer.bitCount(state) ^ state) - ((acc + t) * 211 ^ acc + k);
            int doubled = t + t;
            if (doubled == 9) {
                int w = Integer.bitCount(acc) ^ acc ^ (Integer.lowestOneBit(k) ^ acc);
                state = t - u ^ u;
                t = w;
            } else {
                state = u - doubled * 315;
            }
            acc ^= Integer.lowestOneBit(acc) ^ state;
            mix = t - ((acc | state) ^ acc & 0x3d7);
            // The high word is (rotl(acc, 21) + state) ^ mix and the low word is acc unsigned.
            out.add((long) (Integer.rotateLeft(acc, 21) + state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Derives one mixed byte per input byte, for up to 32 bytes. */
    public byte[] xorBytes(byte[] data, int key) {
        // key and seed together set the start, so the same bytes under another key map to other
        // bytes.
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 67781130;
        int state = reverse ^ 0x40a420a;
        // At most 32 bytes are processed, and out has exactly n entries.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = data[k];
            // state is rebuilt from a rotation of acc, minus acc * mix, before the byte is used.
            state = Integer.rotateLeft(acc, (state ^ ((mix | state) ^ mix & 0x1fd) - (state << (state & 0x1f))) & 0x1f) - acc * mix;
            // The input byte, sign-extended to int, enters acc here. For example, byte 0xff acts
            // as -1.
            acc = acc * state ^ ((acc | b) ^ acc & 0x222);
            int t = mix ^ acc << (seed & 0x1f);
            mix = t + (state + t ^ Integer.rotateLeft(acc, t & 0x1f));
            int u = acc ^ b;
            // The low two bits of acc ^ b choose the update: 1 lowers acc by u, 2 and 3 reset
            // state from acc, and 0 folds mix into state.
            int branch = u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = acc >>> (mix & 0x1f);
                } else {
                    acc -= u;
                }
            } else {
                state ^= state - mix;
            }
            // A signed comparison picks between changing state and acc or changing mix.
            if (mix + b < acc) {
                state -= acc + mix - Integer.rotateRight(state, acc & 0x1f);
                acc -= b * acc;
            } else {
                mix += (acc | mix) ^ acc & 0xff ^ (seed + mix) * 561;
            }
            // The cast keeps the low 8 bits of (rotl(acc, 4) - state) ^ mix. For example, 0x1ff
            // becomes -1.
            out[k] = (byte) (Integer.rotateLeft(acc, 4) - state ^ mix);
        }
        return out;
    }

    /** Mix the values of an up to 16x16 int matrix into one long. */
    public long mixMatrixLongs(int[][] matrix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 67780733;
        int state = bitCount ^ 0x40a407d;
        // Both dimensions are capped at 16, and null rows are skipped without changing the
        // registers.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    // (state + v) & 3. Branch 0 rotates acc, branch 1 updates mix from v, and
                    // branches 2 and 3 multiply state by seed plus one.
                    int branch = state + v & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            state += seed * state;
                        } else {
                            mix += mix - v - (mix + state) * 353;
                        }
                    } else {
                        acc = Integer.rotateRight(acc, seed & 0x1f);
                    }
                    // The cell also sets the rotation distance of state through its low 5 bits.
                    int t = mix - Integer.rotateRight(state, v & 0x1f);
                    acc = Integer.rotateLeft(acc, state & 0x1f) - (acc + acc);
                    int u = state - acc - ((t | acc) ^ t & 0x1b8);
                    mix = t - (acc - acc + (t >> (t & 0x1f)));
                    state = u ^ ((seed | u) ^ u & 0x202) - Integer.rotateRight(acc, 1);
                }
            }
        }
        // Packs rotl(acc, 2) ^ mix ^ state into the high word and acc unsigned into the low word.
        return (long) (Integer.rotateLeft(acc, 2) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Counts the reversed text's characters into six weighted buckets. */
    public int[] countBuckets(String text) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67781052;
        int state = reverseBytes ^ 0x40a41bc;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are counted, and a null text gives six zeros.
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int k = 0; k < n; k++) {
            // Reads the capped prefix from last to first.
            char ch = text.charAt(n - 1 - k);
            mix = mix + mix + (Integer.lowestOneBit(mix) ^ state);
            int t = state + ((state >> (ch & 0x1f)) + (seed + acc) * 83);
            int u;
            // XORing with acc gives a value no smaller than t only in some cases, and this signed
            // test picks between the two ways of deriving u.
            if ((t ^ acc) >= t) {
                u = t - (((t | acc) ^ t & 0x46) + (acc + acc));
                mix -= acc - acc;
            } else {
                u = t - (mix * acc - ((mix | t) ^ mix & 0xf1));
            }
            acc = (acc ^ (u ^ mix) + acc * mix) + (u & 0x12b ^ (u | mix));
            state = mix - ch;
            // Masking the sign bit keeps the index in 0..5, and each character adds a weight of
            // (state & 3) + 1, between 1 and 4. For example, an index value of 13 lands in bucket
            // 1. With state & 3 = 2, it adds 3, so the bucket total lies between n and 4n.
            buckets[((Integer.rotateLeft(acc, 14) + state ^ mix) & 0x7fffffff) % 6] += (state & 3) + 1;
        }
        return buckets;
    }

    /** Maps the reversed text (up to 64 characters) to printable characters. */
    public String encodeText(String text) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67781169;
        int state = reverseBytes ^ 0x40a4231;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are encoded, and null becomes "".
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Reads characters from last to first, like scrambleText, but with its own register
            // updates.
            char ch = text.charAt(n - 1 - k);
            state += state >> (acc & 0x1f);
            int base = seed;
            // When state - seed is at most acc, mix is reset from acc; otherwise state absorbs mix
            // and the character.
            if (state - base <= acc) {
                mix = acc >> (state & 0x1f);
            } else {
                state = state * mix + (mix + ch) * 721;
            }
            int t = acc ^ state - state;
            acc = t ^ Integer.rotateLeft(t, base & 0x1f) ^ (mix + mix) * 191;
            mix -= (ch + acc) * 831 + Integer.rotateRight(acc, acc & 0x1f);
            // Produces a char in 32..95. The output has one char per input char read.
            sb.append((char) (((Integer.rotateLeft(acc, 30) + state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes a single int with the seed. */
    public int mixSingle4(int value) {
        // One-shot mix with no loop. The result depends on value and seed only.
        int mix = seed ^ value;
        int t = 0x40a4239 ^ Integer.bitCount(mix);
        int state = 0xc1386a1b ^ (mix ^ value);
        int u = (Integer.highestOneBit(seed) ^ state) - (t + t);
        int w = u + u - (u ^ Integer.highestOneBit(state));
        int shift = mix & 0x1f;
        // Bits 0..1 of state shifted right by the low 5 bits of mix. 0 changes state, 1 scales w,
        // and 2 and 3 subtract a mix of mix from w.
        int branch = state >> shift & 3;
        if (branch != 0) {
            if (branch != 1) {
                w -= (Integer.reverseBytes(mix) ^ mix) + (mix << (value & 0x1f));
            } else {
                w += (w + state) * 435;
            }
        } else {
            state ^= state - seed ^ (state ^ mix);
        }
        // mix ^ mix is 0, so this is value >= 0. For example, value 5 updates state and mix, while
        // -1 rebuilds w instead.
        if ((mix ^ mix) <= value) {
            state ^= (state | mix) ^ state & 0x277 ^ mix + mix;
            mix += (mix + w) * 461 + (w ^ mix);
        } else {
            w = Integer.rotateLeft(state, shift) + (value ^ state);
        }
        // Returns (rotl(state, 4) + w) ^ mix.
        return Integer.rotateLeft(state, 4) + w ^ mix;
    }

    /** Maps each of up to 32 ints to a mixed int. */
    public int[] mapIntsAlt(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 67780441;
        int state = reverse ^ 0x40a3f59;
        // At most 32 ints are mapped.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // Three terms taken from the previous element's registers, all added into acc by the
            // loop below.
            int[] terms = {(mix | state) ^ mix & 0x34b, state * state, mix >> (acc & 0x1f)};
            int p = 0;
            int rounds;
            // Adds terms[0..2] to acc. rounds is set to 3 on every pass, so the do-while below
            // always runs three times.
            while (true) {
                rounds = 3;
                if (p >= 3) {
                    break;
                }
                acc += terms[p];
                p++;
            }
            int t = (acc | mix) ^ acc & 0x169;
            int u = acc ^ ((mix | t) ^ mix & 0x29f);
            int base;
            do {
                // Each pass rebuilds t from itself, mix and u, and base holds seed afterwards.
                int w = t - t * mix;
                int sum = w + u;
                base = seed;
                t = w ^ sum - (w - base);
            } while (--rounds > 0);
            // u ^ (u ^ base) reduces to base, so acc becomes seed here.
            acc = u ^ (u ^ base);
            state = t - (Integer.bitCount(v) ^ acc);
            // Only the bit count of v enters, through state. For example, 3 and 5 both have two
            // set bits.
            out[k] = Integer.rotateLeft(acc, 26) + state ^ mix;
        }
        return out;
    }

    /** Counts trimmed strings, each tagged with a mixed hex suffix. */
    public Map<String, Integer> countStrings5(String[] items) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 67781203;
        int state = reverse ^ 0x40a4253;
        // At most 32 items are read, and a null array gives an empty map.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String item = items[k];
            int hash;
            // A null item hashes as 0 and later counts under an empty base string.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int base = seed;
            int t = state + acc;
            mix ^= acc - base + t * 49;
            int u = state ^ t * 173;
            acc -= acc * mix;
            // A signed comparison of a rotated u against 22 chooses between rebuilding acc and
            // folding the hash into u.
            if (Integer.rotateLeft(u, base & 0x1f) <= 22) {
                int w = acc + u * u;
                acc = w ^ (w >> (seed & 0x1f)) - (Integer.reverse(mix) ^ mix);
            } else {
                u += Integer.highestOneBit(hash) ^ mix ^ (Integer.bitCount(hash) ^ acc);
            }
            state = u + (mix - seed - Integer.rotateLeft(mix, hash & 0x1f));
            String raw = items[k];
            // Key is the trimmed item plus the hex of a 5-bit value, "0" to "1f". For example, "a"
            // with tag 26 becomes "a1a", and " a " and "a" trim alike but may still get different
            // tags.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + state ^ mix) & 0x1f);
            // An absent key starts at 1, and each repeat of the same tagged key adds 1. Keys keep
            // their first-seen order.
            Integer count = counts.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /** Fold up to 32 longs, last first, into one long. */
    public long foldLongsAlt(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 67780964;
        int state = bitCount ^ 0x40a4164;
        // At most 32 longs are folded, last element first.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long v = values[n - 1 - k];
            // Same high-XOR-low fold as the other long inputs.
            int folded = (int) (v ^ v >>> 32);
            int t = acc - (state + (mix ^ mix) ^ mix);
            state = mix - folded;
            mix ^= (Integer.reverseBytes(folded) ^ state) + (mix >>> (t & 0x1f));
            // Three multiplicative passes stir t with the fixed state.
            for (int r = 0; r < 3; r++) {
                t ^= (t + state) * 625;
            }
            // Equality of a seed-rotated state with mix picks the rarer acc formula. Otherwise acc
            // comes from t, mix and state.
            if (Integer.rotateRight(state, seed & 0x1f) == mix) {
                acc = mix - t ^ (state + t) * 325;
            } else {
                acc = t ^ ((mix | state) ^ mix & 0x3d6) - (mix - 1);
            }
        }
        // Packs rotl(acc, 10) ^ mix ^ state into the high word and acc unsigned into the low word.
        return (long) (Integer.rotateLeft(acc, 10) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Maps each of up to 32 ints to a mixed int. */
    public int[] mixToLongs(int[] values) {
        int mix = seed;
        // A single bit-reversed seed register starts acc. There is no separate state register.
        int acc = Integer.reverse(mix) ^ 0x40a4225;
        // At most 32 ints are mapped into an int array of the same length.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = acc + ((mix + mix) * 205 - ((mix | v) ^ mix & 0x39));
            int u = t ^ Integer.rotateLeft(mix, t & 0x1f);
            int w = u + ((Integer.reverse(u) ^ 0x40a4225) - (u + v) * 865);
            // Only when w squared, with wraparound, equals mix does the first branch run and
            // change mix. Otherwise only acc changes.
            if (w * w == mix) {
                acc = (seed + mix) * 559;
                mix -= Integer.bitCount(v) ^ mix;
            } else {
                acc = w + (67781157 + w) * 845;
            }
            // Subtraction binds first: (rotl(constant, 27) - acc) ^ mix.
            out[k] = Integer.rotateLeft(67781157, 27) - acc ^ mix;
        }
        return out;
    }

    /** Combine pairwise: (a ^ b) xor seed and a non-linear product chain. */
    public int combinePair(int first, int second) {
        // XOR makes the first mix symmetric in first and second, but first alone drives the branch
        // test and the shift below, so the order of arguments matters.
        int mix = second ^ first ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 67780484;
        int state = reverse ^ 0x40a3f84;
        int t;
        // The signed comparison of rotated mix with first decides whether acc is rebuilt or keeps
        // its constant.
        if (Integer.rotateRight(mix, 4) >= first) {
            int base = seed;
            t = state + (0 - (state ^ base));
            acc = 67780484 + (((base | mix) ^ mix & 0x229) + t * 67780484);
        } else {
            t = state ^ (state + 67780484 ^ seed * state);
        }
        int u = acc ^ t * acc;
        // mix is shifted left by the low 5 bits of first.
        int shifted = mix << (first & 0x1f);
        int w = shifted ^ t ^ t;
        int z = w - ((Integer.bitCount(u) ^ w) + Integer.rotateLeft(w, shifted & 0x1f));
        // Subtraction binds before ^, so this returns shifted ^ (rotl(u, 6) - z).
        return shifted ^ Integer.rotateLeft(u, 6) - z;
    }

    /** Generate a deterministic sequence of longs seeded by length. */
    public List<Long> sequenceLongsAlt(int length) {
        int mix = seed ^ length;
        int reverse = Integer.reverse(mix);
        int acc = 67780508;
        int state = reverse ^ 0x40a3f9c;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64, and length also seeds mix.
        int n = Math.min(64, Math.max(0, length));
        for (int k = 0; k < n; k++) {
            // The bit-reversed countdown n - 1 - k mixes the position into t, so the positions are
            // fed in reverse.
            int t = state - (acc + acc + (Integer.reverse(n - 1 - k) ^ state));
            int base = seed;
            mix = t * t - (mix + base);
            int u = acc | t;
            // Only when bits 0..1 of (acc & 0x109) ^ u equal 1 is mix replaced. Otherwise the
            // value from the line above stays.
            if (((acc & 0x109 ^ u) & 3) == 1) {
                mix = (acc & 0xa3 ^ u) + (u ^ acc & 0x15c);
            }
            state = Integer.lowestOneBit(base) ^ mix;
            acc -= ((state | mix) ^ state & 0x4c) - (Integer.highestOneBit(mix) ^ mix);
            // The high word is rotl(acc, 3) ^ mix ^ state and the low word is acc unsigned.
            out.add((long) (Integer.rotateLeft(acc, 3) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Hashes up to 64 characters of the text with the given value. */
    public int hashTextSeeded(String text, int value) {
        int mix = value ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 67780257;
        int state = reverse ^ 0x40a3ea1;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are read, first to last, and null hashes as "".
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            int base = seed;
            int t = acc + state ^ (mix ^ (mix * base ^ (state + mix) * 103));
            acc -= state >> (ch & 0x1f);
            int u = acc ^ base ^ state;
            int r = 3;
            // Three passes, each either rotating u or subtracting a product term, picked by a
            // signed t + u < r test.
            do {
                if (t + u < r) {
                    u ^= Integer.rotateRight(u, acc & 0x1f);
                } else {
                    u -= t * u + (Integer.reverse(t) ^ u);
                }
            } while (--r > 0);
            // t - t is 0, so this is acc > 0. A positive acc updates both acc and state; otherwise
            // only state changes.
            if (t - t < acc) {
                acc = (u + u) * 505 - acc * t;
                state = u - ((seed + u) * 561 ^ Integer.rotateLeft(u, acc & 0x1f));
            } else {
                state = (u + t) * 531 ^ (u ^ u);
            }
            mix = (acc + state) * 517 ^ seed * acc ^ t;
        }
        // Returns rotl(acc, 4) ^ mix ^ state.
        return Integer.rotateLeft(acc, 4) ^ mix ^ state;
    }

    /** Split the reversed text into segments controlled by mixed bits. */
    public String[] splitTextAlt(String text) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67781082;
        int state = reverseBytes ^ 0x40a41da;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are split, read in reverse, and null or empty text returns an
        // empty array.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            int sum = acc + state;
            // (sum * 209) & 3 picks one of four register updates.
            int branch = sum * 209 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int current = seed;
                            mix = Integer.rotateLeft(acc, current & 0x1f) ^ acc * current;
                        } else {
                            state ^= seed * acc;
                        }
                    } else {
                        mix += (acc >> (acc & 0x1f)) - Integer.rotateRight(mix, state & 0x1f);
                    }
                } else {
                    acc = sum;
                }
            } else {
                acc ^= state - ch - (state + state);
            }
            int t = mix - (state + mix) + ch ^ acc >> (state & 0x1f);
            int base = seed;
            mix = t + (Integer.highestOneBit(base) ^ state ^ t * base);
            // Each character is appended before the test, so segments are never empty.
            curr.append(ch);
            // Splits after this character when bits 0 and 2 of the mixed value are both 0. That is
            // a stricter test than splitText's single bit.
            if (((Integer.rotateLeft(acc, 4) ^ mix ^ state) & 5) == 0) {
                parts.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) {
            parts.add(curr.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Combines the gcd of the two adjusted inputs with mixed state. */
    public long mixPairLongs(int first, int second) {
        // Four derived ints that drive the mix of u in the loop below. parts[2] is 0, so its
        // rotation is by 0.
        int[] parts = new int[4];
        int mix = first ^ second ^ seed;
        int rotated = Integer.rotateLeft(mix, (Integer.reverseBytes(mix) ^ 0x40a4192) & 0x1f);
        int base = seed;
        int t = rotated ^ mix - base;
        int u = mix ^ (base * mix ^ t * mix);
        parts[0] = t << 18;
        parts[1] = Integer.bitCount(u) ^ t;
        parts[2] = 0;
        parts[3] = 67781010 >>> (u & 0x1f);
        // Each pass adds a constant-XORed reversal of parts[r], minus t rotated by parts[r].
        for (int r = 0; r < 4; r++) {
            u += (Integer.reverse(parts[r]) ^ 0x40a4192) - Integer.rotateRight(t, parts[r] & 0x1f);
        }
        int w = (seed + u) * 899;
        int z = w + (Integer.rotateRight(w, first & 0x1f) + Integer.rotateRight(u, t & 0x1f));
        // The cast to long comes before abs, so first = Integer.MIN_VALUE gives 2147483648. Adding
        // 1 to 256 keeps both operands at least 1.
        long left = Math.abs((long) first) + (u & 0xff) + 1L;
        long right = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Euclid with a rotating pair. For 12 and 8 the pairs are (8, 4), then (4, 0), and the
            // loop returns 4 mixed. The remainders shrink toward 0, so the loop ends.
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous holds the gcd. The int term is sign-extended to long, so a negative
                // value also flips the upper 32 bits.
                return previous ^ (u ^ Integer.rotateLeft(z, 31) ^ t);
            }
            right = previous % left;
        }
    }

    /** Split the text into segments controlled by a mixed bit. */
    public List<String> splitSegments(String text) {
        int mix = seed;
        // mix starts at seed and acc at a byte-reversed seed. There is no state register.
        int acc = Integer.reverseBytes(mix) ^ 0x40a40c0;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are read in forward order, and a null text gives an empty list.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            acc = (acc ^ ((mix | mix) ^ mix & 0x123) - (mix + 67780800)) - ((seed + 67780800) * 455 + 754420608);
            Integer.rotateRight(67780800, 0);
            for (int r = 0; r < 2; r++) {
                mix += 67780800 - seed ^ mix + 67780800;
            }
            // The character enters only through mix. acc on the next step depends on mix.
            mix = mix - ch - 67780672;
            sb.append(ch);
            // A segment ends after this character when bit 0 of the mixed value is 0.
            if (((Integer.rotateLeft(67780800, 15) ^ mix ^ acc) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Returns the ArrayList directly rather than an array.
        return parts;
    }

    /** Combines the gcd of the two adjusted inputs with mixed state. */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int t = Integer.reverseBytes(mix) ^ 0x40a402b;
        int state = 67780651 + (Integer.reverse(mix) ^ 0x40a402b);
        // Runs twice, with next = 1 and then 0. The branch test compares state ^ next with t.
        int r = 2;
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            if ((state ^ next) > t) {
                state = seed * mix;
            } else {
                mix = mix + t ^ ((t | state) ^ t & 0x1b);
            }
            r = next;
        }
        int u = state + (t + first) * 755;
        int w = t ^ ((mix | t) ^ mix & 0x248);
        int z = u + u * w;
        int y = mix ^ z + mix;
        // first and second are widened to long and offset by 1 to 256 from y and z, so both are at
        // least 1.
        long left = Math.abs((long) first) + (y & 0xff) + 1L;
        long right = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Returns gcd XOR (y ^ (rotl(z, 3) + w)), with the int sign-extended.
                return previous ^ (y ^ Integer.rotateLeft(z, 3) + w);
            }
            right = previous % left;
        }
    }

    /** Mixes each value, then insertion-sorts the results. */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67781190;
        int state = reverseBytes ^ 0x40a4246;
        // At most 32 values, mixed and then sorted. The inputs themselves are not in the output.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = acc + (acc ^ mix);
            int u = t + Integer.rotateRight(mix, t & 0x1f);
            // The signed test decides whether state absorbs mix - seed on this element.
            if (mix >> (state & 0x1f) >= 31) {
                mix += state - state;
            } else {
                state -= mix - seed;
            }
            mix -= Integer.rotateLeft(state, mix & 0x1f) ^ u + u;
            int base = seed;
            if (state >> (base & 0x1f) > u) {
                state -= base * u + (state ^ state);
                mix += Integer.highestOneBit(u) ^ state ^ state * mix;
            } else {
                state -= (Integer.reverse(base) ^ u) - (mix ^ mix);
            }
            // Every element mixes u with a rotation of u by the low 5 bits of v.
            acc = u + (Integer.rotateLeft(u, v & 0x1f) + ((u | u) ^ u & 0x2eb));
            out[k] = Integer.rotateLeft(acc, 4) - state ^ mix;
        }
        // Same stable insertion sort as sortInts. descending puts larger mixed values first.
        for (int m = 1; m < n; m++) {
            int key = out[m];
            int p;
            for (p = m - 1; p >= 0 && (descending ? out[p] < key : out[p] > key); p--) {
                out[p + 1] = out[p];
            }
            p++;
            out[p] = key;
        }
        return out;
    }

    /** Scale doubles by a seed-derived factor and return them. */
    public double[] scaleDoubles(double[] values) {
        Integer.reverse(seed);
        // At most 32 doubles. Registers are not carried, so each element is scaled independently.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // Keeps the low 32 bits of the IEEE bit pattern. 1.0, 2.0 and 0.5 all have a zero low
            // word, so they get the same factor.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int shift = bits & 0x1f;
            int t = bits ^ Integer.rotateLeft(67780258, shift);
            int square = t * t;
            // The condition depends only on seed, so every element in a call takes the same
            // branch.
            int u = 67780258 << (seed & 0x1f) <= 27
                    ? (t ^ ((square | 0x40a3ea2) ^ square & 0x35b) + (square >> shift)) + (67780258 - square)
                    : t ^ ((t | t) ^ t & 0x1b0) + t * square;
            // Multiplies by a factor between 1 and 128 and divides by |square| + 1, which is at
            // least 1. The sign is kept, zero stays zero and NaN stays NaN.
            out[k] = values[k] * (((u ^ Integer.rotateLeft(67780258, 13) - square) & 0x7f) + 1.0)
                    / (Math.abs((double) square) + 1.0);
        }
        return out;
    }

    /** Copies the map, prefixing each key and appending a mixed hex tag to it. */
    public Map<String, String> tagMapKeysAlt(Map<String, String> fields, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67780930;
        int state = reverseBytes ^ 0x40a4142;
        // Returns an empty map for null. Otherwise insertion order follows the input.
        Map<String, String> out = new LinkedHashMap<>();
        if (fields == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Registers carry across entries, as in the other tagging methods.
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int base = seed;
            int t = (mix + state) * 929 ^ state * base;
            mix = t + (t + hash ^ (state + t) * 889);
            int u = acc + (base ^ acc ^ acc * state);
            for (int r = 0; r < 2; r++) {
                // Each pass overwrites mix, so it ends as rotl(rotl(u, state), 1), from the last
                // pass with r = 1.
                mix = Integer.rotateLeft(Integer.rotateLeft(u, state & 0x1f), r & 0x1f);
            }
            acc = u + ((hash | state) ^ state & 0x202);
            // The tag is the hex of rotl(acc, 21) ^ mix ^ state. Identical built keys overwrite
            // earlier entries.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Copies the map, prefixing each key and appending a mixed hex tag to it. */
    public Map<String, String> tagMapKeysB(Map<String, String> fields, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67781176;
        int state = reverseBytes ^ 0x40a4238;
        Map<String, String> out = new LinkedHashMap<>();
        if (fields == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // & binds tighter than ^ and +, so the key's hash enters only through the trailing
            // state - hash term.
            int t = acc ^ ((mix | acc) ^ mix & 0x93) + Integer.rotateLeft(mix, state & 0x1f) ^ state - hash;
            acc = t - (Integer.reverseBytes(t) ^ state);
            int r = 2;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // Two passes that move state and acc against each other, using a rotation of acc
                // by the key's hash.
                state += ((state | mix) ^ state & 0x11f) - Integer.rotateRight(acc, hash & 0x1f);
                acc -= state + mix - (state ^ next);
                r = next;
            }
            // (state * mix) & 3. 0 rebuilds state from the hash, 1 shifts state into acc, and 2
            // and 3 fold state squared into acc.
            int branch = state * mix & 3;
            if (branch != 0) {
                acc = branch != 1 ? state * state ^ acc : state >> (seed & 0x1f);
            } else {
                state = state - hash - (mix ^ state);
            }
            mix = (acc ^ state) - (seed + acc) * 755;
            state = Integer.rotateLeft(mix, state & 0x1f) - (state ^ mix);
            // Output key is prefix + key + hex of (rotl(acc, 9) - state) ^ mix. The value is
            // converted with String.valueOf.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) - state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Derives one mixed byte per input byte, for up to 32 bytes. */
    public byte[] xorBytesAlt(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 67780625;
        int state = reverse ^ 0x40a4011;
        // At most 32 bytes, and out is the same length.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = data[k];
            int base = seed;
            // acc advances by (acc + seed) * 873 before each byte, so each position starts from a
            // different acc.
            acc = (acc + base) * 873;
            int branch = ((base | state) ^ state & 0x2d3) & 3;
            if (branch != 2) {
                if (branch == 3) {
                    Integer.rotateRight(state, b & 0x1f);
                }
            } else {
                acc = mix - mix ^ acc;
            }
            // The byte, sign-extended, enters only through t, and then through mix and state.
            int t = acc - b;
            mix = acc ^ t;
            state = t ^ ((t | acc) ^ t & 0x1b2 ^ (acc + mix) * 83);
            // Keeps the low 8 bits of (rotl(acc, 19) + state) ^ mix.
            out[k] = (byte) (Integer.rotateLeft(acc, 19) + state ^ mix);
        }
        return out;
    }

    /** Compute a running sum across the int array. Return prefix longs. */
    public long[] accumulateLongs(int[] values) {
        int mix = seed;
        // acc starts from seed's bit count. mix is rebuilt from t at the end of each element.
        int acc = Integer.bitCount(mix) ^ 0x40a41a9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Running total. Here each packed long is added, and long overflow wraps around.
        long total = 0L;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = mix ^ ((mix | mix) ^ mix & 0x153 ^ 0x20520);
            int u = t + 67781033;
            acc = acc - (mix + 67781033) + u * 683;
            // u & 3. 0 folds v into t, 1 adds a rotated acc, 2 takes v's reversal out of acc, and
            // 3 doubles t plus acc.
            int branch = u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t += t + acc;
                    } else {
                        acc -= Integer.reverse(v) ^ 0x40a41a9;
                    }
                } else {
                    acc += Integer.rotateRight(acc, seed & 0x1f) + (t - t);
                }
            } else {
                t ^= acc - v + u * 651;
            }
            mix = t - (seed + 67781033) * 415;
            // The high word comes from acc and mix, but the low word is the same fixed constant
            // for every element, because precedence masks the constant rather than acc.
            total += (long) (Integer.rotateLeft(67781033, 13) + acc ^ mix) << 32 ^ 67781033 & 0xffffffffL;
            out[k] = total;
        }
        return out;
    }

    /** Groups mixed values into buckets keyed 0 to 9, reading the input backwards. */
    public Map<Integer, List<Integer>> bucketLists(int[] values) {
        int mix = seed;
        int acc = 0x40a411f ^ Integer.bitCount(mix);
        // At most 32 values, read backwards. A null array gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int v = values[n - 1 - k];
            int r = 1;
            // Runs once, with seed multiplying mix unless mix * seed already equals acc.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int base = seed;
                if (mix * base != acc) {
                    mix -= base * mix;
                }
                r = next;
            }
            int t = acc ^ Integer.lowestOneBit(mix);
            int shifted = t >> (t & 0x1f);
            acc = t ^ ((t + v) * 23 ^ (Integer.highestOneBit(mix) ^ shifted));
            // Clears the sign bit, so % 10 yields 0..9.
            int digit = ((Integer.rotateLeft(shifted, 20) - acc ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(digit);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(digit, list);
            }
            // Stores v ^ acc in the bucket. Lists keep the order in which values were read, which
            // is reversed.
            list.add(v ^ acc);
        }
        return buckets;
    }

    /** Hashes up to 64 characters of the text, last first, with the given value. */
    public int hashTextAlt(String text, int value) {
        int mix = value ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 67780934;
        int state = reverse ^ 0x40a4146;
        if (text == null) {
            text = "";
        }
        // At most 64 characters, read last first. Null hashes as "".
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            acc += acc - acc;
            // & binds tighter than ^ and the shift tighter than ^, so mix folds a shifted acc in
            // after the subtraction.
            mix = mix - ((mix | acc) ^ mix & 0x19) ^ acc << (seed & 0x1f);
            state -= ch + acc;
            // Four passes with next = 3, 2, 1, 0. Each resets state from acc or adds state and t
            // into acc, by comparing t with next.
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int t = state ^ mix;
                if (t >= next) {
                    state = (acc + acc) * 415 + (seed ^ acc);
                } else {
                    acc = acc + state + t;
                }
                r = next;
            }
        }
        // Returns (rotl(acc, 6) + state) ^ mix.
        return Integer.rotateLeft(acc, 6) + state ^ mix;
    }

    /** Derives one mixed byte per input byte, for up to 32 bytes. */
    public byte[] xorBytesB(byte[] data, int key) {
        // key and seed set the start. There is no mix register, and seed is reread on each byte.
        int reverseBytes = Integer.reverseBytes(key ^ seed);
        int acc = 67780926;
        int state = reverseBytes ^ 0x40a413e;
        // At most 32 bytes, and out is the same length.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = data[k];
            int t = (acc << (acc & 0x1f)) - (seed + state) * 651;
            int u = state + ((acc | t) ^ acc & 0x48 ^ state - acc);
            // (acc + u) & 3. 0 rebuilds t from the byte, 1 scales u, 2 subtracts a reversed acc
            // term, and 3 sets u to the byte.
            int branch = acc + u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        u -= u - b;
                    } else {
                        acc -= Integer.reverse(acc) ^ u ^ acc - b;
                    }
                } else {
                    u += u * t;
                }
            } else {
                t = (u | b) ^ u & 0x379;
            }
            int w = (Integer.lowestOneBit(b) ^ t) + (u & 0x14e ^ (u | u));
            acc ^= w ^ t ^ acc - seed;
            state = w - b + (acc + acc) ^ w;
            // Low 8 bits of (rotl(acc, 2) - state) ^ t, so t rather than a mix register forms the
            // last XOR.
            out[k] = (byte) (Integer.rotateLeft(acc, 2) - state ^ t);
        }
        return out;
    }

    /** Counts trimmed strings, each tagged with a mixed hex suffix. */
    public Map<String, Integer> countStringsAlt(String[] items) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67780833;
        int state = reverseBytes ^ 0x40a40e1;
        // At most 32 items, with null items counted under an empty trimmed base.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String item = items[k];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int t = acc - (state * state + (mix - acc));
            int u = (t + state) * 113;
            state -= Integer.rotateRight(t, mix & 0x1f) ^ u;
            // acc becomes state + hash, through state + state - (state - hash) under wraparound.
            acc = state + state - (state - hash);
            int total = 1;
            int rounds = 1;
            // Runs once, because rounds starts at 1.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(seed) ^ acc) >= acc) {
                    state -= (Integer.reverse(hash) ^ acc) - ((acc | hash) ^ acc & 0x2b6);
                } else {
                    mix += (mix | mix) ^ mix & 0xe0 ^ ((state | acc) ^ state & 0x84);
                }
                rounds = remaining;
            }
            // A signed comparison of state rotated by the hash against mix picks which of mix or
            // state changes.
            if (Integer.rotateRight(state, hash & 0x1f) <= mix) {
                mix -= (hash | mix) ^ mix & 0x38;
                state -= Integer.rotateLeft(mix, acc & 0x1f);
            } else {
                mix = (Integer.reverse(hash) ^ acc) - (mix + state) * 825;
            }
            String raw = items[k];
            // Key is the trimmed item plus a hex tag "0" to "1f" from (rotl(acc, 23) - state) ^
            // mix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) - state ^ mix) & 0x1f);
            Integer count = counts.get(key);
            if (count != null) {
                total = 1 + count.intValue();
            }
            // Stores 1 for a new key or the old count plus 1, keeping first-seen order.
            counts.put(key, total);
        }
        return counts;
    }

    /** Counts the text's characters into seven weighted buckets. */
    public int[] countBucketsAlt(String text) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67780780;
        int state = reverseBytes ^ 0x40a40ac;
        if (text == null) {
            text = "";
        }
        // At most 64 characters, read first to last. Null gives seven zeros.
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            int t = acc + ((mix + mix) * 337 - (state - ch));
            int u = (t ^ Integer.rotateRight(t, state & 0x1f))
                    - (Integer.highestOneBit(seed) ^ state ^ Integer.rotateRight(state, mix & 0x1f));
            state ^= Integer.bitCount(u);
            int base = seed;
            int w;
            // With wraparound, mix * seed equals mix only in special cases such as mix = 0 or seed
            // = 1. That selects the product-based w.
            if (mix * base == mix) {
                int product = mix * state;
                w = u - ((state | base) ^ state & 0x3b7 ^ product) ^ product;
            } else {
                w = u - (((mix | u) ^ mix & 0x89) - (state - ch));
            }
            acc = w ^ (mix ^ base) - (w - base);
            // Index (x & 0x7fffffff) % 7 is in 0..6, and the weight (state & 3) + 1 is in 1..4.
            buckets[((Integer.rotateLeft(acc, 30) ^ mix ^ state) & 0x7fffffff) % 7] += (state & 3) + 1;
        }
        return buckets;
    }

    /** Combines the gcd of the two adjusted inputs with mixed state. */
    public long gcdMixAlt(int first, int second) {
        int mix = first ^ second ^ seed;
        // One-shot: no loop runs before the gcd. mix is symmetric in first and second.
        int t = 0x40a4101 ^ Integer.reverse(mix);
        int u = 135561730 - mix;
        int w = t - (seed + t + mix * u);
        int rotated = Integer.rotateLeft(mix, w & 0x1f);
        // Bits 0..1 of (w | w) ^ (w & 0x1f6). 0 keeps z close to u; 1 and 2..3 subtract different
        // mixes of rotated.
        int branch = ((w | w) ^ w & 0x1f6) & 3;
        int z;
        if (branch != 0) {
            z = u - (branch != 1 ? (rotated + first) * 409
                    : (Integer.reverseBytes(rotated) ^ u) - ((u | u) ^ u & 0x2b7));
        } else {
            z = u ^ ((u | w) ^ u & 0x1c1);
        }
        int y = z + ((w << (rotated & 0x1f)) - Integer.rotateRight(rotated, z & 0x1f));
        // Operands are at least 1, as in the other gcd methods, so the Euclid loop below is well
        // defined.
        long left = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long right = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Returns gcd ^ (rotated ^ (rotl(y, 18) + w)), with the int term sign-extended.
                return previous ^ (rotated ^ Integer.rotateLeft(y, 18) + w);
            }
            right = previous % left;
        }
    }

    /** Combines the gcd of the two adjusted inputs with mixed state. */
    public long gcdMixLongAlt(int first, int second) {
        int mix = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67780917;
        int state = reverseBytes ^ 0x40a4135;
        // mix rotated right by the low 5 bits of first, so first matters beyond the XOR.
        int rotated = Integer.rotateRight(mix, first & 0x1f);
        int r = 3;
        // Bits 0..1 of state ^ (state & 0x187). 0 replaces acc, 1 rebuilds state from first, and
        // 2..3 fold first and seed into state.
        int branch = ((state | state) ^ state & 0x187) & 3;
        if (branch != 0) {
            if (branch != 1) {
                state ^= Integer.reverseBytes(first) ^ state ^ seed * state;
            } else {
                state = (67780917 >>> (rotated & 0x1f)) + 67780917 * first;
            }
        } else {
            acc = Integer.reverseBytes(state);
        }
        int t = acc - ((state ^ first) + (acc + rotated) * 87) ^ (Integer.highestOneBit(rotated) ^ rotated);
        // Three passes, each rebuilding state from t and seed.
        do {
            int base = seed;
            int u = state ^ t + base;
            state = u ^ u ^ ((base | t) ^ t & 0x1d3);
        } while (--r > 0);
        int w = t ^ ((t | first) ^ t & 0x3af);
        // Operands are at least 1, so Euclid starts with nonzero values.
        long left = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Returns gcd ^ (rotated ^ rotl(w, 8) ^ state).
                return previous ^ (rotated ^ Integer.rotateLeft(w, 8) ^ state);
            }
            right = previous % left;
        }
    }

    /** Scale doubles by a seed-derived factor and return them. */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 67781167;
        int state = reverse ^ 0x40a422f;
        // At most 32 doubles. Unlike scaleDoubles, registers carry between elements.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // Low 32 bits of the double's bit pattern, so 1.0 and 2.0 give 0 here too, but the
            // carried registers still differ.
            int bits = (int) Double.doubleToLongBits(values[k]);
            acc -= Integer.rotateLeft(mix, state & 0x1f) ^ Integer.rotateRight(state, bits & 0x1f);
            int t = state + (bits + mix);
            // A non-negative t is replaced by a rotated acc; a negative t changes mix instead.
            if (t >= 0) {
                t = Integer.rotateRight(acc, seed & 0x1f);
            } else {
                mix += mix * t ^ mix;
            }
            state = t ^ (acc ^ t) - (Integer.bitCount(t) ^ t);
            // The factor is between 1 and 128 and the divisor is |state| + 1, at least 1, so the
            // sign of each value is kept.
            out[k] = values[k] * (((Integer.rotateLeft(acc, 21) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /** Mixes the value after passing it through an external transform. */
    public int mixTransformed(int value) {
        // A new IntTransform is made on every call. value reaches the mix only through its result.
        int transformed = new IntTransform().apply(value);
        int mix = seed ^ transformed;
        int state = Integer.reverse(mix) ^ 0x40a4233;
        // Two passes that either add a rotated constant to state or subtract a shifted constant
        // term from mix.
        int r = 2;
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            if ((mix + 67781171) * 307 <= state) {
                state += Integer.rotateRight(67781171, 19);
            } else {
                mix -= 67781171 >>> (mix & 0x1f) ^ (mix ^ 0x40a4233);
            }
            r = next;
        }
        int base = seed;
        int t = state - (67781171 - base);
        int u = 67781171 - (Integer.lowestOneBit(base) ^ 0x40a4233 ^ mix >> 19);
        int w = t << (mix & 0x1f) ^ (t ^ transformed);
        // Returns (rotl(2u + w, 8) + (2t - transformed)) ^ w.
        return Integer.rotateLeft(u + (u + w), 8) + (t + (t - transformed)) ^ w;
    }

    /** Compute a running checksum across the int array. Return prefix longs. */
    public long[] cumulativeLongsAlt(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67780616;
        int state = reverseBytes ^ 0x40a4008;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Running total from which each packed long is subtracted, with long wraparound.
        long total = 0L;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = mix - (seed + mix - state * v);
            // Two passes. A small signed state ^ acc changes t, and otherwise state is rebuilt
            // from t.
            for (int r = 0; r < 2; r++) {
                if ((state ^ acc) < 26) {
                    t ^= seed + acc;
                } else {
                    state ^= t - state - (Integer.reverseBytes(state) ^ state);
                }
            }
            int u;
            // Only when t - seed equals 17 does v enter u. Otherwise u comes from acc and state
            // alone.
            if (t - seed == 17) {
                u = acc + ((v | state) ^ state & 0xbf ^ (acc ^ v));
            } else {
                u = acc ^ acc - state - Integer.rotateRight(state, 1);
            }
            mix = t - (state ^ t);
            int w = state ^ mix - mix;
            state = w ^ seed + w;
            acc = u - (state - state ^ u >>> (u & 0x1f));
            // Packs (rotl(acc, 13) + state) ^ mix with acc unsigned, subtracts it, and records the
            // running total.
            total -= (long) (Integer.rotateLeft(acc, 13) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[k] = total;
        }
        return out;
    }

    /** Maps up to 64 characters of the text to printable characters. */
    public String encodeTextAlt(String text) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 67781147;
        int state = reverseBytes ^ 0x40a421b;
        if (text == null) {
            text = "";
        }
        // At most 64 characters, read in forward order, unlike encodeText.
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            int t = mix - ch - Integer.rotateLeft(acc, acc & 0x1f);
            int base = seed;
            int u = state - ((t >> (base & 0x1f)) - (t ^ base));
            int w = t + ((t + u) * 629 - (mix ^ mix));
            // Chooses the rarer branch only when (seed + mix) * 131 wraps to exactly 10.
            if ((base + mix) * 131 == 10) {
                mix = Integer.rotateRight(u, mix & 0x1f);
                acc = w - ch ^ (w ^ mix) ^ w;
            } else {
                acc = w - ((mix | ch) ^ mix & 0x194);
            }
            state = u - (Integer.lowestOneBit(mix) ^ u);
            mix -= acc - state + ch * mix;
            // bitCount(state) ^ mix below 1 means mix is negative or equals the bit count. That
            // branch zeroes state; otherwise mix absorbs acc and state.
            if ((Integer.bitCount(state) ^ mix) < 1) {
                state ^= state ^ state;
            } else {
                mix += (acc | state) ^ acc & 0xbd;
            }
            // Char in 32..95, one per input char read.
            builder.append((char) (((Integer.rotateLeft(acc, 20) - state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Combines two ints with the seed into one int. */
    public int combinePairAlt(int first, int second) {
        int[] parts = new int[2];
        int mix = second ^ first ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x40a407a;
        // Two derived words whose byte reversals enter mix in the loop below. parts[1] is fixed at
        // 1.
        parts[0] = (67780730 + state) * 633;
        parts[1] = 1;
        int rounds = 1;
        // Each of the two passes adds a rotated state XORed with a reversed part.
        for (int r = 0; r < 2; r++) {
            mix += Integer.rotateRight(state, state & 0x1f) ^ (Integer.reverseBytes(parts[r]) ^ state);
        }
        int base = seed;
        int t = mix * state ^ (mix ^ base);
        int u = t - (Integer.rotateLeft(t, base & 0x1f) + (t << (seed & 0x1f)));
        int w = state - ((first | u) ^ u & 0xf1 ^ state + first);
        // Runs once, because rounds starts at 1, updating w and then u.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            w += seed ^ mix ^ ((w | w) ^ w & 0xbd);
            u ^= w + next + (w + mix) * 279;
            rounds = next;
        }
        int z = w + ((Integer.bitCount(u) ^ w) + (w >> (mix & 0x1f)));
        // Returns rotl(u, 7) ^ mix ^ z.
        return Integer.rotateLeft(u, 7) ^ mix ^ z;
    }

    /** Compute a running checksum across the int array. Return prefix longs. */
    public long[] runningLongs(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 67781176;
        int state = reverse ^ 0x40a4238;
        // At most 32 ints. total falls by each packed long, and out[k] holds it after k + 1
        // elements.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // Three passes. While mix - state is below acc, mix is reset from acc and v; otherwise
            // acc absorbs state and mix.
            for (int r = 0; r < 3; r++) {
                if (mix - state < acc) {
                    mix = (acc + v) * 899;
                } else {
                    acc ^= ((state | acc) ^ state & 0x148) + (seed + mix);
                }
            }
            // (bitCount(v) ^ acc) & 3. 1 shifts state out of acc, 2 XORs seed into mix, and 3 XORs
            // a product term into mix.
            int branch = (Integer.bitCount(v) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= branch != 2 ? (state + acc) * 165 + (mix >>> (state & 0x1f)) : seed ^ mix;
                } else {
                    acc -= state << (mix & 0x1f);
                }
            } else {
                acc += state - state;
            }
            int t = seed * state;
            int shift = mix & 0x1f;
            acc = acc - (t + Integer.rotateRight(acc, shift)) + (state ^ state ^ Integer.rotateRight(state, shift));
            // mix -= mix - state leaves mix equal to state.
            mix -= mix - state;
            // Subtracts the packed (rotl(acc, 7) - state) ^ mix high word with unsigned acc low
            // word.
            total -= (long) (Integer.rotateLeft(acc, 7) - state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[k] = total;
        }
        return out;
    }
}
