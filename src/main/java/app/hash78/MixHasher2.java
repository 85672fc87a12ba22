/*
 * Deterministic mixing routines that turn strings, ints, longs, doubles, bytes, matrices and maps
 * into hash values, tokens, counts, sorted arrays or printable text. Every method starts from the
 * public seed field and never writes it, so a result depends only on the arguments and the seed's
 * value at call time. Each method keeps its own local registers (state or h, acc, mix), set from
 * seed and fixed constants and advanced once per input element, so element order matters. Inputs
 * are capped at 64 characters, 32 array elements or 16x16 cells, and null strings, arrays and maps
 * count as empty.
 */
package app.hash78;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * 哈希工具类：提供通用的哈希相关工具方法。
 */
public final class MixHasher2 {

    /**
     * Read by every method but assigned by none of them; it is public and non-final, so a caller
     * that changes it changes every later result from this instance, including for callers sharing
     * the instance.
     */
    public int seed = 213796;
    /**
     * Set once in the constructor and final, so it keeps that value for the life of the instance.
     */
    public final long salt;

    public MixHasher2() {
        salt = 279737362L;
    }

    /**
     * 按混合值将字符串（最多 64 个字符）切分为若干片段。
     */
    public List<String> splitTokens(String text) {
        // The registers advance once per character, so each cut point depends on every earlier
        // character as well as on seed.
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 279737843;
        int mix = reversedBytes ^ 0x10ac75f3;
        if (text == null) {
            text = "";
        }
        // Characters past the 64th are dropped and never reach any token.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int sum = mix + ((seed ^ state) + Integer.rotateRight(mix, state & 0x1f));
            int rotated = Integer.rotateRight(sum, sum & 0x1f);
            // Only the low five bits of the char reach the mixer, so 'A' (65) and 'a' (97) both
            // give shift 1 and leave the registers in the same state.
            int shift = ch & 0x1f;
            int shifted = rotated ^ state << shift;
            acc ^= Integer.reverse(state) ^ state;
            int folded = state ^ (shifted >>> shift) - (shifted ^ state);
            mix = shifted + (folded >> (acc & 0x1f) ^ folded * acc);
            int rounds = 3;
            // Three rounds, each adding acc into mix and rotating acc by the new sum's low five
            // bits.
            while (rounds-- > 0) {
                int step = mix + acc;
                mix = step ^ Integer.rotateLeft(acc, step & 0x1f) + (acc >>> (seed & 0x1f));
            }
            state = (folded ^ Integer.rotateLeft(acc, shift)) - (mix + acc);
            // The char is appended before the cut test, so the char that triggers a cut ends the
            // current token instead of starting the next one.
            builder = builder.append(ch);
            // A cut happens when bits 0 and 2 of the mixed value are both clear, because mask 5
            // tests only those two bits.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut; null or empty input gives an empty list, no
        // token is ever empty, and joining the tokens gives back the first 64 characters.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * 统计字符串（最多 32 个）：键为去除首尾空白的字符串加上一位十六进制后缀。
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 279737799;
        int mix = bits ^ 0x10ac75c7;
        // A null array counts as empty; at most 32 entries are read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            // A null element hashes as 0, the same as "", and is keyed by the empty string below,
            // so at the same position null and "" produce the same key.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int step = mix - (mix + state) * 651;
            Integer.rotateRight(step + ((step >>> (state & 0x1f)) + (state + hash)), seed & 0x1f);
            // These four rounds use only seed and acc, so acc runs through the same sequence for
            // any input and in effect encodes the position.
            for (int round = 0; round < 4; round++) {
                acc -= (seed + acc) * 935 + Integer.rotateRight(acc, acc & 0x1f);
            }
            // mix is rebuilt from seed, the unchanging state, the element's hash and acc, so the
            // suffix depends on the position and the current string but not on earlier strings.
            mix = (seed + state) * 235 ^ hash * acc;
            String raw = values[index];
            String trimmed = raw == null ? "" : raw.trim();
            int total = 1;
            // The suffix is the low five bits in hex, "0" to "1f"; e.g. 26 gives "1a". The hash
            // comes from the untrimmed string, so " x" and "x" share the trimmed text but may get
            // different suffixes.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x1f);
            // A repeated key raises its count; LinkedHashMap keeps keys in first-seen order.
            Integer previous = counts.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * 将整数混合到种子中。
     */
    public int mixInt(int value) {
        // The argument passes through IntMixer first, and its result also feeds spread and tail
        // below.
        int mixed = new IntMixer().mix(value);
        int base = seed ^ mixed;
        int reversed = Integer.reverse(base);
        int acc = 279737799;
        int mix = reversed ^ 0x10ac75c7;
        // mix ^ mix is 0, so each round adds mix << (base & 31) to acc, which adds that term three
        // times in all.
        for (int round = 0; round < 3; round++) {
            acc -= (mix ^ mix) - (mix << (base & 0x1f));
        }
        int shifted = base - (mix << (seed & 0x1f));
        int spread = mix + ((acc + shifted) * 101 ^ mix + mixed);
        int left = Integer.bitCount(acc) ^ shifted ^ Integer.rotateRight(spread, shifted & 0x1f);
        int right = shifted - ((seed + spread) * 905 ^ (shifted + shifted) * 847);
        int tail = (left >> (spread & 0x1f)) + (spread + mixed) * 573;
        // Each round chooses a branch from a comparison of wrapped sums; on round 0 the else
        // branch subtracts left * 0 and leaves right unchanged.
        for (int round = 0; round < 3; round++) {
            if (tail + right >= left) {
                left -= left * right - (tail + tail);
            } else {
                right -= left * round;
            }
        }
        // All int arithmetic wraps on overflow, so every input, including Integer.MIN_VALUE, gives
        // a defined result.
        return Integer.rotateLeft(left, 14) ^ right ^ tail;
    }

    /**
     * 将一组双精度值（最多 32 个）按混合值缩放，并返回缩放后的结果。
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The result has min(length, 32) entries; entries past 32 are not copied.
        double[] result = new double[count];
        int acc = 279738358;
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE pattern reach the mixer, so 1.0 and 2.0, whose low
            // words are both zero, feed in the same bits; their outputs then differ only through
            // the multiplication by the input.
            int bits = (int) Double.doubleToLongBits(values[index]);
            state -= Integer.rotateRight(acc, seed & 0x1f);
            int doubled = acc + acc;
            int mixed = (bits ^ state) + doubled * 775;
            int step = mixed + (acc ^ mixed);
            int rounds = 3;
            if (acc - acc <= 3) {
                int temp = state + Integer.rotateLeft(step, state & 0x1f);
                state = temp + (step + acc + (temp + temp) * 991);
            } else {
                step -= doubled * 263;
            }
            // acc += step - acc leaves acc equal to step.
            acc += step - acc;
            int factor = (Integer.bitCount(state) ^ acc) + (step ^ Integer.bitCount(state));
            // Three rounds, each branching on a rotation of acc chosen by state's low bits.
            while (rounds-- > 0) {
                if (Integer.rotateRight(acc, state & 0x1f) > 2) {
                    factor ^= ((state | state) ^ state & 0x236) - (Integer.reverse(acc) ^ state);
                } else {
                    factor += (acc | rounds) ^ acc & 0x1e8;
                }
            }
            // The multiplier is a masked value plus 1 (1 to 128) and the divisor is |factor| + 1
            // (at least 1), so the input is scaled by a positive finite ratio: zero keeps its
            // sign, and NaN and infinities stay NaN and infinite.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 25) + factor ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) factor) + 1.0);
        }
        return result;
    }

    /**
     * 将字节数组（最多 32 个）逐字节变换为新的字节数组。
     */
    public byte[] transformBytes(byte[] dataArray, int entropy) {
        // entropy enters only through h, so the same bytes give a different output stream for each
        // entropy value and seed.
        int h = entropy ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 279738055;
        int mix = reversed ^ 0x10ac76c7;
        int count;
        if (dataArray == null) {
            count = 0;
        } else {
            count = Math.min(dataArray.length, 32);
        }
        byte[] resultArray = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = dataArray[index];
            int rounds = 3;
            // Three rounds, with rounds taking the values 2, 1 and 0 inside the body; the last
            // round multiplies mix by 0 before adding h + acc.
            while (rounds-- > 0) {
                acc += Integer.rotateLeft(mix, mix & 0x1f);
                h ^= mix * rounds ^ h + acc;
            }
            // acc is rebuilt here from mix and the byte, so the rounds above reach the output only
            // through h; the byte is sign-extended, so byte -1 enters as int -1.
            acc = (mix | mix) ^ mix & 0x3c5 ^ (value + mix) * 521;
            h += ((acc | mix) ^ acc & 0x3e5) - (acc >>> (acc & 0x1f));
            mix -= mix + mix ^ (seed ^ acc);
            // The cast keeps the low 8 bits of the mixed int; the output length is min(input
            // length, 32).
            resultArray[index] = (byte) (Integer.rotateLeft(acc, 12) - mix ^ h);
        }
        return resultArray;
    }

    /**
     * 将字符串（最多 64 个字符）转换为整数值。
     */
    public int hashString(String input, int prevHash) {
        // prevHash enters only through h and through the bit count that sets mix, so passing one
        // call's result into the next folds the strings together in call order.
        int h = prevHash ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 279737901;
        int mix = bits ^ 0x10ac762d;
        if (input == null) {
            input = "";
        }
        // Only 64 characters are hashed, so strings that share their first 64 characters hash
        // equally for the same prevHash and seed.
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            // Four shift sources; each inner round shifts mix by one tap's low five bits and
            // subtracts the previous h XOR mix's lowest set bit.
            int[] taps = new int[4];
            char ch = input.charAt(index);
            int shift = ch & 0x1f;
            taps[0] = Integer.rotateRight(h, shift);
            taps[1] = acc << (acc & 0x1f);
            taps[2] = mix + ch;
            taps[3] = Integer.rotateLeft(acc, shift);
            for (int k = 0; k < 4; k++) {
                h = (mix << (taps[k] & 0x1f)) - (h ^ Integer.lowestOneBit(mix));
            }
            int step = mix ^ acc * h + (mix + mix);
            if ((h + acc) * 337 != acc) {
                // The multiply by 337 and the compare both wrap, so the test is on 32-bit results.
                acc ^= (step + acc) * 109 + (h ^ Integer.reverseBytes(h));
            } else {
                int diff = h ^ acc;
                step -= diff - diff;
            }
            int current = seed;
            // h is rebuilt from step and seed here, so the tap rounds reach later characters only
            // through step and acc.
            h = (step + current) * 557;
            int temp = ((ch | acc) ^ acc & 0x31f) - (step + h) * 427;
            mix = temp - (((current | acc) ^ acc & 0x9f) + temp * acc);
        }
        // Empty or null input returns the value built straight from prevHash and seed with no
        // character rounds.
        return Integer.rotateLeft(acc, 11) - mix ^ h;
    }

    /**
     * 打乱一个整数。
     */
    public int scrambleInt(int v) {
        // A pure function of v and seed with fixed-length loops, so every call costs the same.
        int h = seed ^ v;
        int s = Integer.reverse(h) ^ 0x10ac755c;
        int acc = 279737692 + (s + h);
        int t = (s >> (v & 0x1f)) + (s ^ Integer.reverseBytes(s)) - (acc - seed);
        // & binds before ^, and (t | t) is t, so the inner term is t ^ (t & 0x21b), which is t
        // with the bits of mask 0x21b cleared.
        int m = h + (t + t + ((t | t) ^ t & 0x21b));
        for (int k = 0; k < 2; k++) {
            acc -= t * t ^ m + acc;
            m ^= (Integer.bitCount(t) ^ acc) - (t - acc);
        }
        int[] taps = new int[3];
        int current = seed;
        taps[0] = acc + current;
        taps[1] = acc - current;
        // The arithmetic shift copies acc's sign bit, so a negative acc gives a negative tap or
        // -1.
        taps[2] = acc >> (m & 0x1f);
        for (int k = 0; k < 3; k++) {
            m ^= (m >> (m & 0x1f)) + (t - taps[k]);
        }
        return m ^ Integer.rotateLeft(acc, 26) - t;
    }

    /**
     * 将一组整数（最多 32 个）混合后用选择排序排序。
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 279738205;
        int mix = reversedBytes ^ 0x10ac775d;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        // result holds mixed values, not the inputs, so the method returns mixed hashes in sorted
        // order; length is min(length, 32).
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            // The one place where an element picks a path: it branches on whether the value equals
            // seed + acc.
            if (seed + acc == value) {
                acc = (acc ^ Integer.highestOneBit(mix)) - (Integer.highestOneBit(state) ^ state);
                state -= (acc + state) * 371;
            } else {
                mix -= (acc | acc) ^ acc & 0xc2;
            }
            int[] taps = new int[4];
            int step = state + value - (acc + acc);
            // mix ^ mix is 0 and any rotation of 0 is 0, so acc is 0 after this line for each
            // element, and the next element's test compares its value with seed.
            acc = Integer.rotateLeft(mix ^ mix, value & 0x1f);
            state = step ^ Integer.reverse(step);
            mix ^= (mix | state) ^ mix & 0x2e0;
            taps[0] = (mix | value) ^ mix & 0x19a;
            taps[1] = state ^ value;
            taps[2] = (value | state) ^ state & 0x3a6;
            taps[3] = Integer.rotateRight(acc, mix & 0x1f);
            // Four rounds, each shifting state right by seed's low five bits and adding a tap plus
            // mix.
            for (int k = 0; k < 4; k++) {
                state = (state >>> (seed & 0x1f)) + (taps[k] + mix);
            }
            result[index] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        // Selection sort: each pass finds the extreme of the unsorted tail and swaps it to the
        // front; 32 elements need at most 496 comparisons.
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int j = start + 1; j < count; j++) {
                // The comparison is strict, so among equal values the earliest one found stays
                // best.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * 将整数（最多 32 个）按混合值分到 8 个桶中（TreeMap）。
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 279737664;
        int mix = reversedBytes ^ 0x10ac7540;
        // Null counts as empty; at most 32 values are bucketed.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int shifted = mix >>> (acc & 0x1f);
            // selector is the low two bits of bitCount(shifted) ^ shifted, giving four paths, 0 to
            // 3.
            int selector = (Integer.bitCount(shifted) ^ shifted) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        // >>= keeps the sign, so repeated shifts pull a negative acc toward -1.
                        acc >>= shifted & 0x1f;
                    } else {
                        shifted -= acc - seed ^ acc - shifted;
                    }
                } else {
                    state -= Integer.rotateRight(state, shifted & 0x1f) - Integer.rotateRight(acc, value & 0x1f);
                }
            } else {
                acc += acc * state;
            }
            int zero = state ^ state;
            int current = seed;
            // zero is 0, so state becomes seed - shifted, using the shifted value that branch 2
            // may have changed.
            state = zero - (shifted - current);
            mix = Integer.rotateRight(acc, current & 0x1f);
            // Clearing the sign bit keeps % 8 in 0..7; without it a negative value would give a
            // negative key. E.g. -13 & 0x7fffffff is 2147483635, and % 8 gives 3.
            int bucket = ((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7fffffff) % 8;
            // The list gets value ^ mix, not the raw input; TreeMap keeps keys ascending, and only
            // buckets that got a value appear.
            result.computeIfAbsent(bucket, key -> new ArrayList<>()).add(value ^ mix);
        }
        return result;
    }

    /**
     * 返回混合值等于 target 的最后一个索引，没有则返回 -1。
     */
    public int findHashIndex(int[] arr, int target) {
        // target seeds h, so the mixing path depends on target as well as on the element values.
        int h = seed ^ target;
        int reversedBytes = Integer.reverseBytes(h);
        int acc = 279737934;
        int mix = reversedBytes ^ 0x10ac764e;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            h += acc - acc;
            // mix is shifted left by its own low five bits, and the signed comparison picks which
            // of acc, mix or h takes in this element.
            if (mix << (mix & 0x1f) < h) {
                int current = seed;
                acc += (h | current) ^ h & 0x1cc ^ mix - value;
                mix += (mix ^ current) + ((current | h) ^ h & 0x100);
            } else {
                h += (mix | h) ^ mix & 0x175;
            }
            mix = mix * h ^ acc - h ^ h * h - value * acc;
            // Every match overwrites found, so the last matching index wins; the scan always runs
            // over all elements up to the cap.
            if ((Integer.rotateLeft(acc, 4) - mix ^ h) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * 按混合值将字符（最多 64 个）计入 9 个类别。
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 279737636;
        int mix = bits ^ 0x10ac7524;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // Nine buckets; each character adds 1 to 4, so the buckets together total between limit
        // and 4 * limit.
        int[] buckets = new int[9];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = acc ^ (Integer.reverse(acc) ^ acc) - (mix << (ch & 0x1f));
            state = state ^ (mix << (acc & 0x1f)) - acc * acc ^ (step ^ ch);
            int shifted = state >> (step & 0x1f);
            int current = seed;
            // The else branch runs only when shifted equals mix ^ seed exactly; both branches set
            // acc from shifted.
            if ((mix ^ current) != shifted) {
                acc = shifted ^ (shifted + current) * 199;
                state -= Integer.reverse(current) ^ state;
            } else {
                acc = shifted ^ (ch * shifted ^ state * mix);
            }
            mix ^= acc - acc;
            // The weight (mix & 3) + 1 is 1 to 4, and masking the sign before % 9 keeps the index
            // in 0..8; e.g. a masked value of 20 gives bucket 2.
            buckets[((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * 根据给定数量（最多 64）生成一组 long 值。
     */
    public List<Long> generateLongs(int size) {
        int h = seed ^ size;
        int reversed = Integer.reverse(h);
        int acc = 279737572;
        int mix = reversed ^ 0x10ac74e4;
        List<Long> result = new ArrayList<>();
        // Negative sizes give an empty list and sizes over 64 are capped, but the uncapped size
        // still seeds h, so sizes 64 and 100 give 64 values each from different starting states.
        int limit = Math.min(64, Math.max(0, size));
        for (int index = 0; index < limit; index++) {
            // The comparison uses wrapped subtraction, so it can fail: with acc at
            // Integer.MIN_VALUE and index 1, acc - 1 wraps to Integer.MAX_VALUE, which is greater
            // than acc.
            if (acc - index <= acc) {
                acc = (Integer.bitCount(seed) ^ mix) - (acc + h);
                h += Integer.highestOneBit(acc) ^ mix;
            } else {
                acc = (h >>> (mix & 0x1f)) - Integer.rotateLeft(h, index & 0x1f);
            }
            int[] taps = new int[3];
            int indexShift = index & 0x1f;
            int rotated = Integer.rotateRight(acc, indexShift);
            int accShift = acc & 0x1f;
            int step = h - (rotated ^ Integer.rotateRight(h, accShift));
            int folded = step - (step + mix - Integer.rotateRight(step, indexShift));
            mix -= (acc | folded) ^ acc & 0xb;
            taps[0] = seed + folded;
            taps[1] = acc - mix;
            taps[2] = Integer.rotateLeft(mix, accShift);
            // Three rounds, each XORing in mix shifted by one tap's low five bits.
            for (int k = 0; k < 3; k++) {
                folded ^= mix << (taps[k] & 0x1f);
            }
            h = folded ^ (mix >> (seed & 0x1f) ^ (acc ^ folded));
            // Packs 64 bits: the high word is the mixed int and the low word is acc; masking with
            // 0xffffffffL zero-extends acc so a negative acc does not set the high word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) ^ h ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * 将整数矩阵（最多 16x16）折叠为一个 long 值。
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 279737507;
        int mix = reversedBytes ^ 0x10ac74a3;
        // At most 16 rows and 16 columns per row are read; null rows are skipped, and ragged rows
        // are read to their own length up to 16.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    // The body runs once, and rounds is already 0 inside it, so the test compares
                    // the shifted mix with 0.
                    int rounds = 1;
                    while (rounds-- > 0) {
                        if (mix << (seed & 0x1f) > rounds) {
                            acc = Integer.rotateLeft(mix, v & 0x1f) - (acc + seed) * 141;
                        } else {
                            state = (state << (acc & 0x1f)) + state * state;
                        }
                    }
                    int step = state ^ acc * state - (Integer.reverse(seed) ^ state);
                    int next;
                    // Signed comparison of wrapped acc - v with mix; this is where the cell value
                    // picks which formula builds next.
                    if (acc - v <= mix) {
                        next = step + (((acc ^ (mix << (step & 0x1f) ^ (Integer.highestOneBit(seed) ^ acc)) | step) ^ step & 0x257)
                                - (mix + mix));
                    } else {
                        next = step - (acc << (step & 0x1f));
                    }
                    int current = seed;
                    // acc is reset to mix ^ seed for each cell, and mix is never reassigned in
                    // this method, so cells affect the result only through state.
                    acc = mix ^ current;
                    state = (next ^ (acc + current) * 243 + ((mix | next) ^ mix & 0x1df)) - (current ^ mix ^ mix + mix);
                }
            }
        }
        // Same packing as elsewhere: mixed int in the high word, acc zero-extended in the low
        // word.
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 将字符串（最多 64 个字符）编码为可打印字符（32 到 95）。
     */
    public String encodeText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 279737667;
        int mix = bits ^ 0x10ac7543;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            acc -= acc ^ ch;
            // Integer.reverseBytes takes the char widened to int, so the char's bits land in the
            // top bytes.
            int step = mix + (mix ^ ch ^ (Integer.reverseBytes(ch) ^ acc)) - (state - acc);
            state += ((state | acc) ^ state & 0x29b) + (step ^ state);
            int rounds = 3;
            // The do-while runs its body three times.
            do {
                int shift = acc & 0x1f;
                if (Integer.rotateLeft(acc, shift) == step) {
                    step += state >>> shift;
                } else {
                    acc += (acc + step) * 469;
                }
            } while (--rounds > 0);
            int[] taps = new int[4];
            mix = step ^ (Integer.highestOneBit(seed) ^ acc ^ acc - seed);
            int doubled = mix + mix;
            int charShift = ch & 0x1f;
            taps[0] = doubled;
            taps[1] = mix >>> charShift;
            taps[2] = doubled * 941;
            taps[3] = Integer.rotateLeft(state, charShift);
            for (int k = 0; k < 4; k++) {
                // mix ^ mix is 0, so each tap turns state into state * (1 + tap), wrapping on
                // overflow.
                state += taps[k] * state - (mix ^ mix);
            }
            // The low six bits plus 32 give codes 32 to 95, from space to underscore, so the
            // output has one printable char per input char, up to 64.
            sb.append((char) (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 将一组整数（最多 32 个）逐个变换。
     */
    public int[] transformInts(int[] ints) {
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        int[] result = new int[count];
        int acc = 279737903;
        for (int index = 0; index < count; index++) {
            int value = ints[index];
            // step combines a rotation of acc with state before this element's value takes part.
            int step = Integer.rotateRight(acc, acc & 0x1f) + (Integer.bitCount(acc) ^ state);
            state ^= step - state;
            int mixed = acc + (acc - value);
            int rounds = 2;
            int current;
            // The body runs twice, with rounds 2 then 1; afterwards current holds seed.
            do {
                step += state + value;
                int scaled = mixed * rounds;
                current = seed;
                mixed -= scaled + (step - current);
            } while (--rounds > 0);
            acc = mixed + (mixed + current) * 519;
            // Every int input maps to one int output, and the output depends on all earlier
            // elements through acc and state.
            result[index] = Integer.rotateLeft(acc, 17) - (step - (acc * state ^ current + acc)) ^ state;
        }
        return result;
    }

    /**
     * 从末尾向前遍历字符串（最多 64 个字符），按混合值切分为若干片段。
     */
    public List<String> splitReversed(String inputText) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 279738223;
        int mix = reversed ^ 0x10ac776f;
        if (inputText == null) {
            inputText = "";
        }
        int inputLen = Math.min(inputText.length(), 64);
        List<String> sampledList = new ArrayList<>();
        StringBuilder tempSbd = new StringBuilder();
        for (int i = 0; i < inputLen; i++) {
            // Walks the 64-character prefix from its end, so tokens hold characters in reverse;
            // e.g. "abc" is visited as c, b, a, and a single token would be "cba".
            char c = inputText.charAt(inputLen - 1 - i);
            acc = (state + c) * 189 ^ (seed ^ state) ^ acc;
            int rounds = 1;
            while (rounds-- > 0) {
                acc = (acc + mix) * 771 + seed * acc;
            }
            int step = ((mix | acc) ^ mix & 0x119) + ((acc | acc) ^ acc & 0x181);
            state = Integer.rotateRight(mix, step & 0x1f) + (acc + step) * 865;
            mix = Integer.reverse(c) ^ state;
            tempSbd = tempSbd.append(c);

            // Cuts when bits 1 and 2 are both clear (mask 6); the current char has already been
            // appended, so it ends the token.
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 6) == 0) {
                sampledList.add(tempSbd.toString());
                tempSbd = new StringBuilder();
            }
        }

        // Flushes what follows the last cut; tokens are never empty, and empty or null input
        // returns an empty list.
        if (tempSbd.length() > 0) {
            sampledList.add(tempSbd.toString());
        }
        return sampledList;
    }

    /**
     * 从末尾向前将一组 long 值（最多 32 个）折叠为一个 long 值。
     */
    public long hashLongs(long[] lngs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 279737477;
        int mix = reversed ^ 0x10ac7485;
        int count;
        if (lngs == null) {
            count = 0;
        } else {
            count = Math.min(lngs.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // Visits the first 32 elements from the last toward the first, so reversing the input
            // changes the result.
            long value = lngs[count - 1 - i];
            // Folds the long by XORing its halves; e.g. 0x0000000100000001L folds to 0, the same
            // as 0L.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            int step;
            // Two passes; step keeps only the last pass's value, while state loses mix ^ rounds in
            // each pass.
            do {
                step = (state + folded) * 583;
                state -= mix ^ rounds;
            } while (--rounds > 0);
            int next = mix - (Integer.highestOneBit(state) ^ mix);
            int selector = (step ^ step) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    step = (state << (seed & 0x1f)) + (step ^ next);
                } else {
                    step -= state >>> (seed & 0x1f);
                }
            } else {
                state -= seed ^ state;
            }
            acc = step + Integer.rotateRight(state, seed & 0x1f);
            mix = next + acc;
            // The unsigned shift uses mix's low five bits, so a shift of 0 subtracts all of acc.
            state = mix - acc - (acc >>> (mix & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 通过比特位混合两个整数。
     */
    public int combineInts(int first, int second) {
        // h is symmetric in the two arguments, but t also subtracts first, so swapping them
        // generally changes the result.
        int h = second ^ first ^ seed;
        int s = Integer.reverse(h) ^ 0x10ac7780;
        int t = 279738240 - (first + h);
        int n = h - (seed + h) * 41;
        int k = n + (n - s);
        // & binds before ^ and - before ^, so this reads (s | k) ^ (s & 0x20b) ^ rotateRight(k,
        // ...) ^ k ^ (rotateLeft(...) - s).
        return (s | k) ^ s & 0x20b ^ Integer.rotateRight(k, k & 0x1f) ^ k
                ^ Integer.rotateLeft(t - ((s + n) * 457 ^ (t + t) * 419), 10) - s;
    }

    /**
     * 按分支混合两个整数。
     */
    public int mixPair(int first, int second) {
        int h = second ^ first ^ seed;
        int reversedBytes = Integer.reverseBytes(h);
        int acc = 279737464;
        int mix = reversedBytes ^ 0x10ac7478;
        // selector is the low two bits of the wrapped product, choosing one of four ways to set
        // acc or h.
        int selector = (h + first) * 713 & 3;
        int offset;
        if (selector != 0) {
            if (selector == 1) {
                acc = 279737464 + Integer.rotateRight(h, mix & 0x1f);
            } else if (selector == 2) {
                acc = (0x10ac7478 ^ h) - (mix >>> (h & 0x1f));
            } else {
                // Since mix | mix is mix, offset is mix with the bits of 0x33b cleared.
                offset = (mix | mix) ^ mix & 0x33b;
                h += offset;
            }
        } else {
            offset = 559474928;
            h += offset;
        }
        int current = seed;
        int diff = mix - (acc - current);
        int shifted = acc + ((h << (current & 0x1f)) - ((h | h) ^ h & 0x15b));
        // h is reworked only when diff + first equals h exactly; in every other case shifted is
        // mixed instead.
        if (diff + first == h) {
            int step = h ^ (diff ^ first) - Integer.rotateRight(diff, first & 0x1f);
            h = (step >>> (diff & 0x1f)) + (step - seed) ^ step;
        } else {
            shifted ^= (Integer.reverseBytes(shifted) ^ h) + (Integer.reverse(diff) ^ diff);
        }
        // The left shift uses shifted's low five bits, and the rotated sum then has diff added
        // before the final XOR with h.
        return Integer.rotateLeft(h * h + (h << (shifted & 0x1f)), 5) + diff ^ h;
    }

    /**
     * 返回混合值等于 target 的最后一个索引，没有则返回 -1。
     */
    public int searchIndex(int[] keys, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int acc = 279737799;
        int mix = bits ^ 0x10ac75c7;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        int p = -1;
        for (int i = 0; i < n; i++) {
            int v = keys[i];
            // Each element first advances mix and h using only their current values and acc,
            // before the element is examined.
            mix += (mix + mix) * 329 ^ Integer.rotateLeft(h, acc & 0x1f);
            h ^= h * mix + (h + acc);
            int rounds = 3;
            while (rounds-- > 0) {
                int step = mix - (seed + mix);
                mix = step + (step ^ h);
            }
            // The only use of v: it picks the branch by comparing with the wrapped product, so
            // values on the same side of it follow the same path.
            if ((h + mix) * 621 >= v) {
                acc ^= acc + mix;
                h -= h - acc - (seed + mix) * 767;
            } else {
                mix -= (mix + mix) * 245 ^ acc - mix;
            }
            acc += h;
            // Any match overwrites p, so the last matching index is returned, or -1 if none.
            if ((Integer.rotateLeft(acc, 26) + mix ^ h) == target) {
                p = i;
            }
        }
        return p;
    }

    /**
     * 返回混合值等于 target 的最后一个索引，没有则返回 -1。
     */
    public int findMixedIndex(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int acc = 279738106;
        int mix = reversed ^ 0x10ac76fa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            int passes = 4;
            // Four passes, each choosing by a wrapped signed comparison whether to subtract a
            // rotation of acc from h or rebuild h from mix.
            while (passes-- > 0) {
                if ((h + acc) * 551 <= mix) {
                    h -= Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    h = Integer.rotateLeft(mix, h & 0x1f);
                }
            }
            // The do-while runs four times, with rounds 4, 3, 2 and 1.
            do {
                mix = mix - mix * h ^ h + acc + (acc - rounds);
            } while (--rounds > 0);
            // Adds the bit-reversed value XOR mix to mix, the first point where the element takes
            // part.
            mix += Integer.reverse(value) ^ mix;
            acc = (mix | value) ^ mix & 0x24d;
            h += (mix | acc) ^ mix & 0x157;
            // Later matches overwrite found, so the result is the last matching index.
            if ((Integer.rotateLeft(acc, 3) - mix ^ h) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * 将一组整数（最多 32 个）混合后用插入排序排序。
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int acc = 279737537;
        for (int index = 0; index < count; index++) {
            // The sum and the multiply by 13 both wrap.
            int scaled = (values[index] + state) * 13;
            int shift = scaled & 0x1f;
            int step = acc + (Integer.rotateLeft(scaled, shift) + ((state | scaled) ^ state & 0x282));
            int rounds = 4;
            while (rounds-- > 0) {
                state = state + (state * state - (state - step)) ^ (Integer.reverse(step) ^ scaled)
                        + ((scaled | step) ^ scaled & 0x98);
            }
            // The arithmetic shift uses state's low five bits, so a shift of 0 gives step ^ step,
            // which is 0.
            acc = step ^ step >> (state & 0x1f);
            int folded = scaled ^ Integer.rotateRight(scaled, shift);
            result[index] = state ^ Integer.rotateLeft(acc, 21) - folded;
        }
        // Insertion sort: entries greater than the key (smaller when descending) shift right until
        // its slot is found; the strict comparison keeps equal values in order.
        for (int pos = 1; pos < count; pos++) {
            int key = result[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            // The loop stops one place before the slot, so j is stepped forward before the key is
            // stored.
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * 根据给定数量（最多 64）生成另一组 long 值。
     */
    public List<Long> generateLongSeries(int size) {
        int h = seed ^ size;
        int mix = 0x10ac74ec ^ Integer.bitCount(h);
        List<Long> result = new ArrayList<>();
        // Negative sizes give an empty list and sizes over 64 are capped, while the raw size still
        // seeds h.
        int limit = Math.min(64, Math.max(0, size));
        for (int index = 0; index < limit; index++) {
            int step = mix * mix ^ mix - index;
            // step ^ step is 0, so mix loses 2h here.
            mix -= h + h + (step ^ step);
            int rounds = 3;
            do {
                // The multiply wraps, so this compares a 32-bit product with 11.
                if ((step + h) * 819 > 11) {
                    h += ((mix | index) ^ mix & 0x24) - (h >> (h & 0x1f));
                } else {
                    h -= seed + h;
                }
            } while (--rounds > 0);
            int shifted;
            if (Integer.rotateLeft(step, seed & 0x1f) < index) {
                step += step * mix;
                shifted = mix >> (index & 0x1f);
            } else {
                shifted = Integer.rotateRight(step, index & 0x1f);
            }
            h ^= shifted;
            // The high word is the mixed int and the low word is step, zero-extended so a negative
            // step does not set the high word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(step, 7) + mix ^ h) << 32 ^ step & 0xffffffffL));
        }
        return result;
    }

    /**
     * 将两个整数折叠为一个整数。
     */
    public int foldPair(int first, int second) {
        int h = second ^ first ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 279738065;
        int mix = reversed ^ 0x10ac76d1;
        // Each pass computes the same value from h, so acc ends as h with its highest set bit
        // cleared, and 0 when h is 0.
        for (int k = 0; k < 3; k++) {
            acc = Integer.highestOneBit(h) ^ h;
        }
        int step = h ^ mix * acc;
        int folded = mix - (acc >>> (acc & 0x1f)) + step ^ (acc + step) * 255 ^ acc;
        int rounds = 4;
        // The body runs four times, with rounds 4, 3, 2 and 1, so each pass multiplies by a
        // different factor.
        do {
            int temp = step + ((folded | folded) ^ folded & 0x173);
            step = temp ^ temp * rounds;
        } while (--rounds > 0);
        // first is added again here, so the result is not symmetric in the two arguments.
        int tail = step - seed + ((step + step) * 163 + first);
        return Integer.rotateLeft(folded, 25) ^ step ^ tail;
    }

    /**
     * 将整数矩阵（最多 16x16）以另一种方式折叠为一个 long 值。
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 279737542;
        int mix = reversed ^ 0x10ac74c6;
        // At most 16 rows and 16 columns per row; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    // Subtracts from state the XOR of acc's highest set bit with state.
                    state -= Integer.highestOneBit(acc) ^ state;
                    mix = mix + (acc ^ state ^ ((state | state) ^ state & 0x36d)) - (acc + v) * 845;
                    int rounds = 1;
                    while (rounds-- > 0) {
                        // The body runs once; the signed comparison decides whether the cell value
                        // is subtracted from acc or mix is remixed.
                        if (seed + state <= mix) {
                            acc -= v;
                        } else {
                            mix ^= acc - mix;
                        }
                    }
                    // The wrapped product carries this cell's state and mix into acc for the next
                    // cell.
                    acc += (state + mix) * 553;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 复制映射：键加上前缀和十六进制后缀，值转为字符串。
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 279737743;
        int mix = reversed ^ 0x10ac758f;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source gives a new empty map; a null prefix is treated as empty.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int current = seed;
            acc = acc - (acc * state - (acc + state)) + (((state | current) ^ state & 0x1e1) - (state - current));
            int shifted = acc >>> (acc & 0x1f);
            // Signed wrapped test: e.g. mix = 5 gives 10 > 5 and takes the first branch, while mix
            // = 0x40000000 doubles to Integer.MIN_VALUE and takes the second.
            if (mix + mix > mix) {
                // mix ^= mix ^ shifted leaves mix equal to shifted.
                mix ^= mix ^ shifted;
                acc = hash + shifted;
            } else {
                mix -= mix + shifted + (current + mix);
            }
            int step = shifted + Integer.rotateRight(acc, mix & 0x1f);
            state = step ^ (step >>> (acc & 0x1f) ^ ((mix | mix) ^ mix & 0x3cc));
            // The suffix is the full 32-bit hex value with no leading zeros, up to 8 chars; if two
            // new keys come out equal, the later entry replaces the earlier one. Order follows the
            // source's iteration order.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * 为每个输入位置生成混合值（最多 32 个），再用插入排序排序。
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 279737833;
        int mix = bits ^ 0x10ac75e9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The arithmetic shift keeps acc's sign and uses state's low five bits.
            state -= acc >> (state & 0x1f);
            mix += Integer.rotateRight(state, mix & 0x1f) + (state ^ mix);
            acc += acc << (state & 0x1f);
            // Two rounds; state -= state - mix sets state to mix each time.
            for (int k = 0; k < 2; k++) {
                acc ^= (acc + mix) * 695;
                state -= state - mix;
            }
            int rounds = 2;
            // Two passes, with rounds 1 then 0 inside the body, each comparing wrapped mix - seed
            // against it.
            while (rounds-- > 0) {
                if (mix - seed < rounds) {
                    acc = mix >> (state & 0x1f);
                } else {
                    acc -= acc + rounds - (mix + acc) * 333;
                }
            }
            result[index] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }
        // Same insertion sort as in mixAndSort, with equal values kept in order.
        for (int pos = 1; pos < count; pos++) {
            int key = result[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * 统计字符串（最多 32 个）：键为去除首尾空白的字符串加上一位十六进制后缀。
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 279738277;
        int mix = reversed ^ 0x10ac77a5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // The rounds below choose a branch by comparing a rotation of acc with rounds, 1 then
            // 0.
            acc += state - state;
            int rounds = 2;
            while (rounds-- > 0) {
                if (Integer.rotateLeft(acc, state & 0x1f) == rounds) {
                    acc = (acc << (seed & 0x1f)) - (acc + hash);
                } else {
                    acc += Integer.rotateLeft(state, seed & 0x1f) ^ (Integer.highestOneBit(acc) ^ state);
                }
            }
            // mix carries over from earlier elements, so a string's suffix depends on every string
            // before it, not just on its own position.
            mix = mix + (mix + hash) * 269 + Integer.rotateLeft(acc, hash & 0x1f);
            String raw = values[index];
            // Keys are the trimmed string, or "" for null, plus one or two hex digits ("0" to
            // "1f").
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x1f);
            // A repeated key raises its count, and keys stay in first-seen order.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * 为字符串（最多 64 个字符）的每个位置生成一个可打印字符（32 到 95）。
     */
    public String encodeReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 279737513;
        int mix = reversed ^ 0x10ac74a9;
        if (text == null) {
            text = "";
        }
        // The output has exactly limit characters, one per position of the 64-character prefix.
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            int step = mix + ((state + mix) * 367 - (mix >> (mix & 0x1f)));
            int next = step + (state - acc ^ step * state);
            acc ^= next + next ^ (next ^ state);
            int shifted = next + (acc >>> (next & 0x1f));
            int delta;
            // The unsigned shift by acc's own low five bits is compared, signed, with state to
            // pick how state and delta change.
            if (acc >>> (acc & 0x1f) >= state) {
                state += acc + shifted ^ ((shifted | acc) ^ shifted & 0x2f6);
                delta = shifted ^ acc;
            } else {
                delta = Integer.rotateLeft(acc, state & 0x1f) - (state - seed);
            }
            mix = shifted - delta;
            // The low six bits plus 32 give codes 32 to 95, from space to underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * 反复搅动一个整数。
     */
    public int churnInt(int value) {
        int h = seed ^ value;
        Integer.reverseBytes(h);
        int passes = 4;
        int rounds = 4;
        int acc;
        // Four passes; acc is overwritten in each, so only the last pass's value reaches the loop
        // below.
        do {
            h -= 279737841 << (h & 0x1f) ^ h * 279737841;
            acc = 279737841 * h ^ (Integer.lowestOneBit(seed) ^ 0x10ac75f1);
        } while (--rounds > 0);
        while (passes-- > 0) {
            // For passes 3 down to 0 the left side stays far from 26, so each pass subtracts h +
            // value from acc.
            acc -= 279737841 - passes != 26 ? h + value : h - acc + (h ^ h);
        }
        int step = h + ((acc >>> (value & 0x1f)) + (value ^ h));
        int total = step + (seed + step);
        // acc ^ acc cancels, so the first part reduces to acc's lowest set bit, which is then
        // XORed with total and a fixed rotated constant.
        return Integer.lowestOneBit(acc) ^ acc ^ acc ^ (total ^ Integer.rotateLeft(279737841, 2));
    }

    /**
     * 返回混合值等于 value 的最后一个索引，没有则返回 -1。
     */
    public int indexOfValue(int[] list, int value) {
        int h = seed ^ value;
        int reversed = Integer.reverse(h);
        int acc = 279738130;
        int mix = reversed ^ 0x10ac7712;
        // Null counts as empty; at most 32 entries are checked.
        int t = list == null ? 0 : Math.min(list.length, 32);
        int p = -1;
        for (int i = 0; i < t; i++) {
            int v = list[i];
            int sum = h + mix;
            // & binds before ^, so this is (v | acc) ^ (acc & 0x9e) ^ sum, added to acc.
            int step = acc + ((v | acc) ^ acc & 0x9e ^ sum);
            acc = step & 0x193 ^ (step | mix) ^ mix - h;
            h += ((mix | h) ^ mix & 0x38a) + sum;
            mix ^= seed * h;
            Integer.reverse(acc);
            // Three rounds, each subtracting mix ^ acc from mix.
            for (int l = 0; l < 3; l++) {
                mix -= mix ^ acc;
            }
            // Later matches overwrite p, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(acc, 1) + mix ^ h) == value) {
                p = i;
            }
        }
        return p;
    }

    /**
     * 对由两个整数导出的正数做欧几里得求最大公约数，再与混合值异或。
     */
    public long gcdLong(int x, int y) {
        int h = x ^ y ^ seed;
        int m = Integer.bitCount(h) ^ 0x10ac7616;
        int s = h + (h - h) + (0x10ac7616 ^ x ^ 279737878 << (m & 0x1f));
        int p;
        // Signed comparison with a fixed negative bound decides how p is first built from m.
        if (-1542960668 > s) {
            p = m + ((m ^ m) - (279737878 - seed));
        } else {
            p = m ^ Integer.rotateRight(m, s & 0x1f) + Integer.rotateLeft(279737878, m & 0x1f);
        }
        int v = p * x;
        int t = 3;
        // Three passes, with t being 2, 1 and 0 inside the body.
        while (t-- > 0) {
            if (p << (v & 0x1f) >= t) {
                p ^= v - p;
            } else {
                s += seed ^ v;
            }
        }
        // The absolute values are taken in long, so Integer.MIN_VALUE becomes 2147483648 rather
        // than staying negative; adding 1 to 256 makes both a and b at least 1, so the loop below
        // always ends.
        long a = Math.abs((long) x) + (s & 0xff) + 1L;
        long b = Math.abs((long) y) + (v & 0xff) + 1L;
        // Euclid's loop: d keeps the old a, a takes the old b, and b becomes d % a. E.g. a = 12, b
        // = 18 steps through (18, 12), (12, 6), (6, 0), and the next pass returns 6 mixed.
        while (true) {
            long d = a;
            a = b;
            if (a == 0L) {
                // The mixed int is sign-extended to long before the XOR, so a negative value also
                // flips all 32 high bits of the gcd.
                return d ^ (s ^ Integer.rotateLeft(v, 5) ^ p);
            }
            b = d % a;
        }
    }

    /**
     * 将一组 long 值（最多 32 个）按顺序折叠为一个 long 值。
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 279737414;
        int mix = reversed ^ 0x10ac7446;
        // Null counts as empty; elements are taken in order, up to 32.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the long to an int by XORing its two halves.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            // Three passes; the signed test on state ^ acc decides whether state or mix changes.
            do {
                if ((state ^ acc) < 1) {
                    state -= acc + acc;
                } else {
                    mix -= (state | acc) ^ state & 0x328;
                }
            } while (--rounds > 0);
            acc -= Integer.rotateLeft(state, seed & 0x1f) ^ acc * mix;
            state = state + (folded * acc ^ acc << (mix & 0x1f)) + Integer.rotateRight(mix, seed & 0x1f);
        }
        // The mixed int goes in the high word and acc, zero-extended, in the low word.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 为一组整数（最多 32 个）生成逐步异或累积的 long 值。
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 279738146;
        int mix = reversedBytes ^ 0x10ac7722;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix -= Integer.lowestOneBit(state) ^ acc;
            int step = (acc ^ (mix ^ value)) + (state - value - state * value);
            // + binds before &, so this is (state + state) & 3.
            int selector = state + state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state = (step + state) * 85 + (state & 0x251 ^ (seed | state));
                } else {
                    int rotated = Integer.rotateLeft(step, step & 0x1f);
                    step = step ^ Integer.bitCount(step) ^ rotated;
                }
            } else {
                step += (step + state) * 583 + (seed + step) * 339;
            }
            acc = step + (Integer.rotateRight(step, step & 0x1f) - (Integer.highestOneBit(value) ^ mix));
            // running XORs in each element's packed value, so result[i] is the XOR of the packed
            // values for elements 0 through i.
            running ^= (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * 对由两个整数导出的正数做欧几里得求最大公约数，再与另一组混合值异或。
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 279737574;
        int mix = (reversed ^ 0x10ac74e6) + (seed + h);
        // Two rounds, each folding h into acc and then taking seed + acc out of h.
        for (int k = 0; k < 2; k++) {
            acc ^= h - acc;
            h -= seed + acc;
        }
        int step = mix ^ (Integer.rotateLeft(h, mix & 0x1f) ^ (seed ^ mix)) ^ h * acc;
        int folded = step - ((step + step) * 31 ^ h - x);
        int rounds = 3;
        // Three passes, each taking a square from folded and from acc with wrapping.
        do {
            folded -= h * h;
            acc -= acc * acc;
        } while (--rounds > 0);
        // As in gcdLong, the absolute values are taken in long and 1 to 256 is added, so both
        // operands are at least 1 and Euclid's loop ends.
        long a = Math.abs((long) x) + (h & 0xff) + 1L;
        long b = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (true) {
            long d = a;
            a = b;
            if (a == 0L) {
                // - binds before ^, so the gcd is XORed with h ^ (rotateLeft(acc, 15) - folded),
                // sign-extended to long.
                return d ^ (h ^ Integer.rotateLeft(acc, 15) - folded);
            }
            b = d % a;
        }
    }
}
