/*
 * Provides a set of deterministic integer, string, byte, double, array and map transforms. Each
 * one scrambles its input through its own chain of wrapping 32-bit arithmetic, driven by the
 * instance's seed field and fixed constants. Every method starts fresh local state, walks any
 * array or string input once and returns a new result. Inputs are capped at 32 elements, 64
 * characters or a 16×16 matrix. No method assigns a field, so calls can run in any order, and
 * apart from combineWithSeed (which goes through HashMixer9) the same seed and arguments always
 * give the same output. Sorting variants end with an insertion sort, bucketing variants collect
 * into TreeMaps, and counting and rekeying variants use insertion-ordered LinkedHashMaps.
 */
package app.hash114;

import app.hash148.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Scrambler2 - 文本/数值混淆、分桶、统计工具类
 */
public final class Scrambler2 {

    /**
     * Starting value for every method's mixing. It is public and mutable; methods read it, often
     * several times in one call, but none assigns it, so changing it changes all later results.
     */
    public int seed = 780044;
    /**
     * Final, so the value set in the constructor holds for the object's whole lifetime.
     */
    public final long salt;

    public Scrambler2() {
        salt = 834677899L;
    }

    /**
     * 将整数数组中的每个值与种子进行独特混淆，并生成新数组。
     */
    public int[] mixInts(int[] input) {
        // The local copy evolves element by element while this.seed stays fixed, so the inner
        // steps mix the running value against the constant one.
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int state = 834678487;
        int acc = reversed ^ 0x31c02ed7;
        // A null array gives a zero-length result, and longer arrays are cut to their first 32
        // elements, so a 40-element input yields 32 outputs.
        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        int[] output = new int[count];
        // Each output depends on its own element and, through state, acc and the local seed, on
        // every earlier element, so reordering the input changes all later values.
        for (int i = 0; i < count; i++) {
            int value = input[i];
            int t = state - (state + state - (this.seed + seed) * 817);
            acc -= seed - value ^ ((acc | acc) ^ acc & 0x119);
            // Runs exactly two rounds; each folds the lowest set bit of the element into the local
            // seed, e.g. 4 for the value 12 and 0 for the value 0.
            int j = 2;
            while (j-- > 0) {
                int u = seed + (Integer.lowestOneBit(value) ^ seed);
                seed = u - ((this.seed + u) * 111 + (u - t));
            }
            seed ^= this.seed + seed;
            state = t ^ (acc + seed) * 869;
            // All int arithmetic here wraps modulo 2^32. Subtraction binds tighter than XOR, so
            // this is (rotated state minus acc) XOR seed.
            output[i] = Integer.rotateLeft(state, 23) - acc ^ seed;
        }
        return output;
    }

    /**
     * 对每个元素进行混淆并排序（升序或降序），返回新数组。
     */
    public int[] mixAndSort(int[] input, boolean descending) {
        // No local seed copy is made here, so every read of seed sees the field, and the rotation
        // distance seed & 0x1f stays the same for the whole call.
        int reversed = Integer.reverse(seed);
        int state = 834678754;
        int acc = reversed ^ 0x31c02fe2;
        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        final int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int x = input[i];
            int t = acc - state + acc * acc;
            acc = t - t;
            int u = t ^ Integer.rotateLeft(state, seed & 0x1f) - Integer.rotateLeft(t, seed & 0x1f);
            int mixed;
            // The product may overflow and wrap, so the branch is chosen by the signed result
            // after wrapping, not by the mathematical product.
            if ((state + u) * 123 > u) {
                mixed = u - (state + acc) * 447;
                state += (state | state) ^ state & 0x386;
            } else {
                mixed = (state | acc) ^ state & 0x1c9 ^ state + acc;
            }
            output[i] = mixed ^ Integer.rotateLeft(state, 24) + acc;
        }

        // 插入排序：descending 为 true 时降序，否则升序
        for (int i = 1; i < count; i++) {
            int key = output[i];
            int j = i - 1;
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }
        return output;
    }

    /**
     * 在混淆数组中查找目标值，若未找到则返回 -1
     */
    public int indexOfMixed(int[] input, int target) {
        // Folding the target into the starting value means that the same array produces a
        // different mixed sequence for each target searched.
        int mixedSeed = this.seed ^ target;
        int reversed = Integer.reverseBytes(mixedSeed);
        int state = 834678790;
        int acc = reversed ^ 0x31c03006;
        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        // Stays -1 when the array is null, empty or has no matching position.
        int idx = -1;

        for (int i = 0; i < count; i++) {
            // A fresh three-slot array is built on each pass, so no values carry over from the
            // previous element except through state, acc and mixedSeed.
            int[] mix = new int[3];
            int value = input[i];
            state += state + state ^ (mixedSeed + acc) * 647;
            mixedSeed += (acc | value) ^ acc & 0x35c;
            mix[0] = value + acc;
            mix[1] = this.seed ^ mixedSeed;
            mix[2] = Integer.rotateLeft(mixedSeed, mixedSeed & 0x1f);
            for (int k = 0; k < 3; k++) {
                int part = mix[k] ^ mixedSeed;
                acc = (acc ^ Integer.bitCount(state)) + part;
            }
            int seed = this.seed;
            int t = acc ^ mixedSeed - seed;
            acc = t ^ state * seed - (seed + t) * 383;
            // There is no break, so a later match overwrites an earlier one: the result is the
            // last matching index, and only indices 0 to 31 can ever be returned.
            if ((Integer.rotateLeft(state, 4) ^ mixedSeed ^ acc) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * 将字符串逆序逐字符混淆生成可打印字符串（长度截断为 64）
     */
    public String mixString(String input) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int state = 834678153;
        int acc = bits ^ 0x31c02d89;
        String str = input;
        // Null is treated as the empty string, which gives an empty result.
        if (str == null) {
            str = "";
        }
        int len = str.length();
        if (len > 64) {
            len = 64;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end, so "abc" is processed as c, b, a, and only the
            // last 64 positions of the capped length are used.
            char c = str.charAt(len - 1 - i);
            // Addition binds tighter than &, so the low two bits of (this.seed + state) choose the
            // case. Values 2 and 3 both fall to default.
            switch (this.seed + state & 3) {
                case 0:
                    acc += acc << (acc & 0x1f);
                    break;
                case 1:
                    acc ^= state + seed;
                    break;
                default:
                    seed -= Integer.rotateRight(state, state & 0x1f) - state * acc;
                    break;
            }
            int t = acc - state * state;
            int u;
            // This is a signed comparison, so a result with the top bit set counts as negative and
            // goes to the else branch.
            if ((Integer.lowestOneBit(state) ^ t) > state) {
                u = state >>> (t & 0x1f);
                state += (state ^ u) - (this.seed + u) * 537;
            } else {
                u = seed - ((state >>> (state & 0x1f)) - (Integer.reverseBytes(state) ^ state));
            }
            acc = t + t * c;
            seed = u ^ state - c + ((c | state) ^ state & 0x298);
            // Masking to six bits and adding 32 keeps every output char in 32..95: low bits 0 give
            // a space and 63 give an underscore. The output length equals the capped input length.
            sb.append((char) (((Integer.rotateLeft(state, 5) + acc ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** 按桶（0..6）分组并对每个元素进行额外的计算混淆 */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int reversed = Integer.reverse(this.seed);
        int state = 834678449;
        int acc = reversed ^ 0x31c02eb1;
        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        // TreeMap keeps the bucket keys in ascending order. Buckets that receive no element are
        // absent rather than present with empty lists.
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // The array is walked from its last element to its first, so each bucket list holds
            // its elements in reverse input order.
            int value = input[count - 1 - i];
            int seed = this.seed;
            acc ^= state >>> (seed & 0x1f);
            int t = (acc ^ state) - ((state + seed) * 39 + state);
            state ^= t ^ seed;
            // Java's remainder keeps the dividend's sign, so the sign bit is cleared first. For
            // example, -1 becomes 2147483647, which lands in bucket 1, keeping every key in 0..6.
            int bucket = ((Integer.rotateLeft(state, 5) - acc ^ t - (acc - seed - ((acc | acc) ^ acc & 0x145))) & 0x7fffffff) % 7;

            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            // The stored entry is the element XORed with the current acc, not the element itself.
            list.add(value ^ acc);
        }
        return result;
    }

    /**
     * 构造前缀累加数组并根据状态调整累加方式
     */
    public long[] accumulateLongs(int[] input) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int state = 834677926;
        int acc = reversed ^ 0x31c02ca6;
        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        long[] result = new long[count];
        // Running total that each step adds to. It starts at 0, so an empty or null input returns
        // an empty array.
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int value = input[i];
            int t;
            // Signed int sum; it may wrap, so a large seed plus acc can turn negative and take the
            // first branch.
            if (seed + acc < 31) {
                t = seed ^ (seed ^ seed);
                acc -= value + acc ^ state + t;
            } else {
                t = seed + Integer.rotateRight(state, seed & 0x1f);
            }
            seed = t ^ t + t;
            int u = state ^ Integer.rotateLeft(state, acc & 0x1f);
            int w = (u + u) * 399;
            state = w - (Integer.lowestOneBit(w) ^ acc);
            // Compound subtraction of a packed long. The high 32 bits come from the mixed
            // expression and the low 32 from state masked to avoid sign extension, e.g. state -1
            // contributes 0x00000000FFFFFFFF rather than all ones.
            sum -= (long) (Integer.rotateLeft(state, 28) + acc ^ seed) << 32 ^ state & 0xffffffffL;
            // Prefix result: each slot holds the total after that many elements, so result[i] -
            // result[i-1] is minus the packed value of step i.
            result[i] = sum;
        }
        return result;
    }

    /**
     * 对二维数组逐元素混淆并累加为单个 long 摘要（最多 16×16 个元素）
     */
    public long digestMatrix(int[][] matrix) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int state = 834678061;
        int acc = reversed ^ 0x31c02d2d;

        // A null matrix processes nothing. Rows beyond the sixteenth and columns beyond the
        // sixteenth are ignored, and null rows are skipped without touching state.
        int rows = 0;
        if (matrix != null) {
            rows = Math.min(matrix.length, 16);
        }
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int t = state ^ (this.seed ^ seed);
                    // Three rounds feed t back into the local seed, so each cell's contribution
                    // depends on all earlier cells visited row by row.
                    for (int k = 0; k < 3; k++) {
                        t = (t + seed) * 211;
                        seed += (t | acc) ^ t & 0x118;
                    }
                    state = (Integer.reverse(acc) ^ acc) - (t + acc);
                    Integer.rotateRight(acc, state & 0x1f);
                    int rot = Integer.rotateLeft(seed, this.seed & 0x1f);
                    acc = rot - (Integer.reverseBytes(value) ^ rot);
                    for (int k = 0; k < 4; k++) {
                        state ^= (seed | state) ^ seed & 0x1d4;
                    }
                }
            }
        }
        // Packs the final values into one long, high half from the mixed expression and low half
        // from state without sign extension. An empty or null matrix returns the packing of the
        // initial values.
        return (long) (Integer.rotateLeft(state, 9) + acc ^ seed) << 32 ^ state & 0xffffffffL;
    }

    /**
     * 混淆整数数组并排序返回
     */
    public int[] mixSorted(int[] input, boolean descending) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int state = 834678000;
        int acc = reversed ^ 0x31c02cf0;
        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            // Multiplying acc by itself wraps, and only its low two bits choose the case.
            switch (acc * acc & 3) {
                case 0:
                    state -= seed - this.seed - (seed - seed);
                    break;
                case 1:
                    seed -= (acc ^ seed) - Integer.rotateRight(state, acc & 0x1f);
                    break;
                default:
                    seed += (acc ^ acc) + (Integer.reverse(this.seed) ^ seed);
                    break;
            }
            // The product wraps modulo 2^32. It feeds both t and the next acc, so each element's
            // value influences all later outputs.
            int product = seed * value;
            int t = acc + (acc * value - (product + product) * 441);
            int j = 2;
            // The loop runs exactly two rounds, each scrambling t and state independently of the
            // element.
            while (j-- > 0) {
                t ^= (this.seed + t) * 879;
                state -= (state + state) * 787;
            }
            acc = t ^ value + product;
            int u = product + (acc - product);
            seed = u - ((acc | u) ^ acc & 0xca);
            result[i] = Integer.rotateLeft(state, 3) - acc ^ seed;
        }
        // Same stable insertion sort as in mixAndSort. It runs after all values are computed, so
        // output positions no longer match input positions.
        for (int i = 1; i < count; i++) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }

        return result;
    }

    /**
     * 对单个整数进行多步混淆并返回结果
     */
    public int mixInt(int value) {
        // Depends only on the argument and the seed field; no arrays or loops over input are
        // involved.
        int mixed = seed ^ value;
        int state = Integer.reverse(mixed) ^ 0x31c02e6a;
        int acc = state + (mixed * state ^ 0x20c25b8c);
        int t;
        // The subtraction wraps, so this tests whether acc equals twice the constant modulo 2^32.
        if (acc - 834678378 == 834678378) {
            t = acc + (Integer.lowestOneBit(seed) ^ mixed);
            mixed -= Integer.reverseBytes(value) ^ mixed;
        } else {
            // Shifts the constant left by the low five bits of value, e.g. value 3 multiplies it
            // by 8 with wrapping.
            t = acc + (834678378 << (value & 0x1f));
        }
        int rotated = Integer.rotateLeft(mixed, seed & 0x1f) ^ mixed;
        int u = t + (t >> 10);
        Integer.rotateRight(834678378, u & 0x1f);
        Integer.bitCount(834678378);
        for (int i = 0; i < 4; i++) {
            int shift = rotated & 0x1f;
            int rot = Integer.rotateLeft(rotated, shift);
            u ^= Integer.rotateRight(834678378, shift) ^ rot;
        }
        int w = 834678378 - (Integer.highestOneBit(u) ^ rotated ^ rotated * u);
        return rotated ^ Integer.rotateLeft(w, 14) ^ (w ^ u ^ u);
    }

    /** 将字符串逆序后按混淆状态切分为若干块 */
    public List<String> chunkString(String input) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int state = 834678555;
        int acc = reversed ^ 0x31c02f1b;

        String str = input;
        if (str == null) {
            str = "";
        }
        int len = str.length();
        if (len > 64) {
            len = 64;
        }
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken from the end, so chunk text is in reversed order.
            char c = str.charAt(len - 1 - i);
            Integer.rotateRight(state, c & 0x1f);
            // Three rounds of multiply-and-add on the local seed, so it changes on every character
            // even when the character plays no part.
            for (int k = 0; k < 3; k++) {
                seed += this.seed * seed;
            }
            int t = state - acc;
            state = t - (seed ^ t ^ acc - acc);
            int u = state >> (acc & 0x1f);
            seed = u - (state - acc + (state >>> (u & 0x1f)));
            acc *= this.seed;
            // The character is appended before the test, so every emitted chunk holds at least one
            // character.
            sb.append(c);
            // A chunk is closed whenever bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(state, 17) - acc ^ seed) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the remainder. Joining the chunks gives the reversed capped input, e.g. "abcd"
        // gives chunks that join to "dcba", and empty input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * 通过多轮混淆将字符串每个字符转换为可见字符并组成新字符串
     */
    public String scrambleText(String input) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int state = 834678333;
        int acc = reversed ^ 0x31c02e3d;

        String str = input;
        if (str == null) {
            str = "";
        }
        int len = str.length();
        if (len > 64) len = 64;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            // Unlike mixString, characters are processed front to back.
            char ch = str.charAt(i);
            int t = acc + (seed - seed);
            acc = t & 0x157 ^ (t | ch);
            seed -= state - state + (state + ch);
            parts[0] = seed + state;
            int shift = seed & 0x1f;
            parts[1] = Integer.rotateRight(acc, shift);
            parts[2] = state >>> shift;
            parts[3] = ch * state;
            // Four rounds subtract a term per part. Each part is derived from the same character,
            // so one character changes state four times.
            for (int k = 0; k < 4; k++) {
                state -= (parts[k] + acc) * 717 + (Integer.highestOneBit(acc) ^ acc);
            }
            // The low six bits plus 32 keep each output char in the printable range 32..95, one
            // per input character.
            sb.append((char) (((Integer.rotateLeft(state, 10) ^ seed ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 按混淆状态缩放 double 数组并返回新数组。
     */
    public double[] mixDoubles(double[] values) {
        int seed = this.seed;
        int state = 0x31c0304c ^ Integer.reverse(seed);
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // The long-to-int cast keeps only the low 32 bits of the double's bit pattern; for 1.0
            // those bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shifted = seed >>> (this.seed & 0x1f);
            seed = (Integer.reverse(this.seed) ^ shifted) - (seed + shifted);
            state += this.seed ^ state ^ shifted << (this.seed & 0x1f);
            int t = (shifted + shifted + shifted * shifted ^ shifted) + (Integer.reverseBytes(0) ^ state) + seed * seed;
            // The loop body runs exactly once, since j goes from 1 to 0.
            int j = 1;
            while (j-- > 0) {
                if ((Integer.lowestOneBit(state) ^ seed) != t) {
                    seed = seed & 0x35a ^ (seed | bits) ^ (Integer.reverse(this.seed) ^ seed);
                } else {
                    t -= Integer.lowestOneBit(t) ^ state;
                }
            }
            // The factor is 1..128 and the divisor is at least 1, so signs are preserved, zero
            // stays zero and NaN stays NaN. The cast to double comes before Math.abs, so
            // Integer.MIN_VALUE becomes 2147483648.0 instead of staying negative.
            result[i] = values[i] * (((Integer.rotateLeft(t, 24) ^ seed ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return result;
    }

    /**
     * 将数组转换为字符串计数表（键为 trimmed+hex，值为计数），用于统计重复项
     */
    public Map<String, Integer> countStrings(String[] values) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int state = 834678146;
        int acc = reversed ^ 0x31c02d82;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            // A null entry is hashed as 0 and keyed as "", so nulls and empty strings share the
            // text part of a key.
            int hash = s == null ? 0 : s.hashCode();
            int t = state - ((seed | acc) ^ seed & 0x253);
            int j = 1;
            while (j-- > 0) {
                int u = seed + (acc >> (t & 0x1f));
                seed = u ^ (Integer.reverseBytes(t) ^ u);
            }
            acc -= (Integer.reverseBytes(t) ^ t) - (hash + seed) * 671;
            seed ^= (t + t) * 983;
            state = t - ((seed >>> (this.seed & 0x1f)) + acc * t);
            // The suffix is the low five bits in hex, "0" to "1f". For example, " ab " with 26
            // becomes "ab1a". Equal strings at different positions get different suffixes when the
            // state differs.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 16) + acc ^ seed) & 0x1f);
            // LinkedHashMap keeps keys in the order they first appear. A count rises only when
            // both the trimmed text and the suffix coincide.
            Integer prev = map.get(key);
            if (prev == null) {
                map.put(key, 1);
            } else {
                map.put(key, prev + 1);
            }
        }
        return map;
    }

    /**
     * 基于种子为 Map 的每个键加上前缀和哈希后缀，返回新 Map
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int state = 834677967;
        int acc = reversed ^ 0x31c02ccf;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map and the prefix is never used.
        if (source == null) return out;
        String p = prefix;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the four-character text "null", which is then
            // hashed and embedded like any other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The left shift may push bits off the top, so the signed comparison sees the wrapped
            // value.
            if (acc << (seed & 0x1f) >= state) {
                state -= (this.seed | state) ^ state & 0x230;
            }
            int t = state + state ^ acc;
            state ^= Integer.rotateRight(t, state & 0x1f);
            seed = Integer.highestOneBit(state) ^ state;
            int j = 4;
            // Four rounds; since s is state + t, the first branch runs exactly when state is 0
            // modulo 2^32.
            while (j-- > 0) {
                int s = state + t;
                if (s == t) {
                    seed -= seed + h + (seed ^ seed);
                } else {
                    t += s * 661 + (t - seed);
                }
            }
            acc = t ^ ((h | t) ^ t & 0x60);
            // Integer.toHexString gives unpadded lowercase hex, e.g. 255 becomes "ff" and any
            // negative value gives eight digits.
            String val = p + k + Integer.toHexString(Integer.rotateLeft(state, 2) + acc ^ seed);
            // Null values become "null". If two entries produce the same new key, the later value
            // replaces the earlier one while the key keeps its first position.
            out.put(val, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** 逆序混淆字符串（映射为可打印字符） */
    public String scrambleString(String input) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int state = 834678621;
        int acc = bits ^ 0x31c02f5d;
        // Null becomes the empty string, giving an empty result.
        String raw = input == null ? "" : input;
        int len = raw.length();
        if (len > 64) {
            len = 64;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reversed traversal, as in mixString.
            char ca = raw.charAt(len - 1 - i);
            int t = s - (Integer.rotateLeft(state, acc & 0x1f) ^ ((acc | state) ^ acc & 0x1a4));
            // All four cases are reachable here. Case 2 and the default also fold in the current
            // character.
            switch (t + this.seed & 3) {
                case 0:
                    state -= state >> (this.seed & 0x1f);
                    break;
                case 1:
                    acc -= t + state;
                    break;
                case 2:
                    state = (Integer.highestOneBit(ca) ^ acc) - (state ^ t);
                    break;
                default:
                    acc ^= (Integer.reverseBytes(ca) ^ t) - (Integer.reverse(this.seed) ^ t);
                    break;
            }
            s = t ^ t * acc ^ (acc >> (acc & 0x1f)) - Integer.rotateRight(acc, state & 0x1f);
            state = (ca + acc) * 173 - Integer.rotateLeft(s, this.seed & 0x1f);
            // Each output char lies in 32..95, one per processed character.
            sb.append((char) (((Integer.rotateLeft(state, 22) ^ s ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** 将 double 数组按照位级混淆缩放返回新数组 */
    public double[] scaleDoubles(double[] values) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int state = 834678337;
        int acc = bits ^ 0x31c02e41;
        int count = 0;
        if (values != null) count = Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            // The four parts are fixed before the loop, so all rounds within one element see the
            // same values while seed keeps changing.
            int[] parts = {(seed | state) ^ seed & 0x1b3, (state + state) * 951, seed + seed, acc - this.seed};
            for (int k = 0; k < 4; k++) {
                seed += Integer.reverse(acc) ^ seed ^ parts[k] + seed;
            }
            acc ^= Integer.rotateRight(state, this.seed & 0x1f);
            int product = seed * acc;
            state ^= Integer.rotateRight(state, state & 0x1f);
            // XOR with the lowest set bit clears that bit; the signed test then picks a branch.
            // For example, 12 gives 8 and 6 gives 4, both taking the first branch, while 2 gives 0
            // and takes the else.
            if ((Integer.lowestOneBit(product) ^ product) >= 4) {
                seed = acc - product;
                state -= (acc + seed) * 83;
            } else {
                seed = product ^ (Integer.lowestOneBit(state) ^ product);
            }
            // Same scaling rule as mixDoubles: positive factor 1..128 over a divisor of at least
            // 1, so signs, zeros and NaN carry through unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(state, 19) ^ seed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** 将传入整数与种子做独特混淆和折叠运算 */
    public int combineWithSeed(int x) {
        // A new HashMixer9 is created on every call and its digest of x is XORed with the seed
        // before any mixing.
        int mixed = new HashMixer9().digest(x) ^ seed;
        int state = Integer.bitCount(mixed) ^ 0x31c02e09;
        int t = 0x31c02e09 ^ (state ^ mixed);
        int acc = (Integer.bitCount(seed) ^ mixed) + (t - t);
        int u = state + ((state + acc) * 239 - Integer.rotateRight(acc, seed & 0x1f));
        Integer.lowestOneBit(acc);
        int w = u + acc;
        // Nothing inside the loop changes w, acc or u, so the four rounds subtract the same
        // wrapped amount four times.
        for (int k = 0; k < 4; k++) {
            mixed -= w * 525 + ((acc | u) ^ acc & 0xe6);
        }
        return mixed ^ Integer.rotateLeft(u, acc & 0x1f) ^ Integer.rotateLeft(acc, 14) + u;
    }

    /** 整数混淆函数（返回混淆后的结果） */
    public int mixIntFinal(int value) {
        int mixed = value ^ seed;
        int state = Integer.bitCount(mixed) ^ 0x31c02f2d;
        int acc = 834678573 + (mixed + seed);
        Integer.reverseBytes(state);
        int t = Integer.rotateLeft(state, acc & 0x1f) - (seed + acc) * 921;
        int u = acc - (Integer.rotateRight(state, state & 0x1f) + (Integer.reverseBytes(acc) ^ t));
        int w = state + (t - u + ((t | state) ^ t & 0x35));
        int j = 4;
        // The do-while runs exactly four times, with j going 4, 3, 2, 1.
        do {
            // Compares the XOR of u's top set bit and t against 7; the first branch changes u and
            // the second changes t.
            if ((Integer.highestOneBit(u) ^ t) != 7) {
                u -= (t ^ w) + (u + w);
            } else {
                t += u >>> (u & 0x1f);
            }
        } while (--j > 0);
        return t ^ Integer.rotateLeft(u, 16) - w;
    }

    /** 生成累计异或数组（每次累加后按位调整） */
    public long[] cumulativeLongs(int[] input) {
        int seed = this.seed;
        // Starts from the bit-reversed seed, so element values enter only through the per-step
        // updates.
        int state = Integer.reverse(seed) ^ 0x31c02cb4;

        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        long[] out = new long[count];
        long accum = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int rotated = Integer.rotateRight(834677940, state & 0x1f);
            state = rotated + (rotated + seed) * 979 ^ (seed >> (this.seed & 0x1f)) - (seed + v);
            for (int j = 0; j < 4; j++) {
                // Four rounds; seed changes only when the masked seed expression equals state
                // exactly.
                if (((seed | seed) ^ seed & 0x3a8) == state) {
                    seed ^= 834677940 * state;
                } else {
                    state += state ^ state;
                }
            }
            seed = (seed + 834677940) * 625 + (Integer.lowestOneBit(v) ^ seed);
            // The low 32 bits come only from the constant, so after each XOR the low half
            // alternates between that constant and zero.
            accum ^= (long) (Integer.rotateLeft(834677940, 12) + state ^ seed) << 32 ^ 834677940 & 0xffffffffL;
            // Each slot is the XOR of all packed values so far, so out[i] ^ out[i-1] gives back
            // the packed value of step i.
            out[i] = accum;
        }
        return out;
    }

    /** 按混淆状态将字符串切分为数组 */
    public String[] splitIntoChunks(String input) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int state = 834678018;
        int acc = bits ^ 0x31c02d02;
        String str = input;
        if (str == null) {
            str = "";
        }
        int len = str.length();
        if (len > 64) {
            len = 64;
        }
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Front-to-back traversal, so chunk text keeps input order.
            char c = str.charAt(i);
            int t = (state ^ (Integer.rotateLeft(acc, seed & 0x1f) ^ (Integer.bitCount(acc) ^ acc)))
                    + Integer.rotateRight(seed, c & 0x1f);
            // The two masked bits give 0..3, so one of the four numbered cases is chosen per
            // character.
            switch ((t ^ acc) & 3) {
                case 0:
                    acc -= t + acc;
                    break;
                case 1:
                    seed ^= this.seed + seed;
                    break;
                case 2:
                    t ^= seed * c + (t + acc);
                    break;
                case 3:
                    t ^= Integer.rotateRight(acc, t & 0x1f) + (this.seed + acc);
                    break;
                default:
                    t -= (seed << (this.seed & 0x1f)) - (t + t) * 909;
                    break;
            }
            int u = t ^ (Integer.highestOneBit(seed) ^ seed ^ acc >> (acc & 0x1f));
            state = this.seed * u - (u ^ acc);
            cur.append(c);
            // Closes the current chunk when bit 0 of the mixed value is zero; the character is
            // always appended first.
            if (((Integer.rotateLeft(state, 27) ^ seed ^ acc) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // The trailing chunk is flushed first, so joining the array gives back the first 64
        // characters, and empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /** 将两个整数混合并计算 64-bit 的混淆结果（包含多次迭代） */
    public long mixPair(int a, int b) {
        int t = a ^ b ^ this.seed;
        int acc = Integer.reverseBytes(t) ^ 0x31c02e29;
        // Addition binds tighter than XOR, so the constant is XORed with the sum of (constant ^ a)
        // and the scaled seed term.
        int state = 0x31c02e29 ^ (0x31c02e29 ^ a) + (this.seed + 834678313) * 775;
        // On i = 0 the test is 0 < 0 and the second branch runs. On i = 1 the test becomes state <
        // 1, so the first branch runs only when state is at most 0.
        for (int i = 0; i < 2; i++) {
            acc -= state * i < i ? (acc ^ state) + (t >>> (this.seed & 0x1f))
                    : ((state | t) ^ state & 0x36b) - (Integer.reverse(state) ^ t);
        }
        int h = 2;
        do {
            int s = this.seed;
            // Two rounds; each multiplies state by the seed or XOR-folds it, depending on a signed
            // comparison.
            if ((state ^ s) >= state) {
                state *= s;
            } else {
                state ^= state >> (acc & 0x1f) ^ acc + t;
            }
        } while (--h > 0);

        int res = t + (t + a) * 801;
        int h1 = Integer.rotateRight(res, state & 0x1f) - Integer.rotateRight(res, this.seed & 0x1f);
        int h2 = state - (Integer.rotateLeft(state, h1 & 0x1f) ^ Integer.rotateRight(h1, this.seed & 0x1f));
        // Widening before Math.abs means even Integer.MIN_VALUE gives 2147483648, and adding at
        // least 1 keeps both operands positive, so the first modulus never divides by zero.
        long r = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long s = Math.abs((long) b) + (h2 & 0xff) + 1L;
        // Euclid's algorithm. For 12 and 18: r becomes 18 and s 12, then r 12 and s 6, then r 6
        // and s 0, then r 0, returning 6 XORed with the mix term.
        while (true) {
            long tmp = r;
            r = s;
            if (r == 0L) {
                // The int mix term is sign-extended to long before the XOR, so a negative term
                // flips all upper 32 bits of the gcd.
                return tmp ^ (Integer.rotateLeft(h2, 30) - acc ^ h1);
            }
            s = tmp % r;
        }
    }

    /**
     * 将数组元素按桶（0..11）分组并进行额外计算混淆
     */
    public Map<Integer, List<Integer>> bucketByTwelve(int[] input) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int state = 834678232;
        int acc = bits ^ 0x31c02dd8;
        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }

        // TreeMap gives ascending bucket keys, and empty buckets are absent.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Elements are read in input order, unlike groupByBucket, so each bucket list keeps
            // input order.
            int v = input[i];
            int s = seed + Integer.rotateRight(state, seed & 0x1f);
            int j = 3;
            while (j-- > 0) {
                if (Integer.rotateLeft(state, acc & 0x1f) > s) {
                    state -= ((acc | state) ^ acc & 0xf2) - (this.seed ^ state);
                } else {
                    // Inside the loop j has already been post-decremented, so the shift amounts
                    // are 2, 1 and 0 across the three rounds.
                    acc = s - this.seed + (state << (j & 0x1f));
                }
            }
            acc += state + state;
            int t = s - (this.seed ^ s ^ acc >>> (s & 0x1f));
            int shift = state & 0x1f;
            for (int k = 0; k < 3; k++) {
                acc = Integer.rotateRight(t, shift) ^ t * t;
            }
            seed = t ^ (state + v) * 671;
            // Clearing the sign bit before the remainder keeps every bucket key in 0..11.
            int bucket = ((Integer.rotateLeft(state, 25) + acc ^ seed) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the element XORed with acc rather than the element.
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * 通过循环混淆两个数值并返回 64-bit 值
     */
    public long mixPairAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int mask = Integer.reverseBytes(x) ^ 0x31c02ea0;
        int p = mask - (834678432 * seed ^ ((mask | mask) ^ mask & 0x31b));
        // The constant plus a wraps for large a.
        int acc = 1669356864 + a;
        int i = 3;
        do {
            // seed ^ p differs from p whenever the seed field is nonzero, so with a nonzero seed
            // every round takes the first branch and p keeps its start value.
            if ((seed ^ p) != p) {
                x ^= (x | x) ^ x & 0x3a9;
            } else {
                p = acc - i;
            }
        } while (--i > 0);
        int tt = x + acc;
        // Both operands are made positive as in mixPair, so the Euclid loop below ends with their
        // gcd.
        long a1 = Math.abs((long) a) + (tt & 0xff) + 1L;
        long c1 = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (true) {
            long t = a1;
            a1 = c1;
            if (a1 == 0L) {
                return t ^ (tt ^ Integer.rotateLeft(acc, 29) ^ p);
            }
            c1 = t % a1;
        }
    }

    /** 按混淆状态将文本分块 */
    public List<String> chunkByFlag(String str) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int state = 834678116;
        int acc = reversed ^ 0x31c02d64;
        String s = str;
        if (s == null) s = "";
        int len = s.length();
        if (len > 64) len = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Operator precedence makes this acc minus ((acc - state) ^ (acc - this.seed)).
            acc -= acc - state ^ acc - this.seed;
            seed += state + c;
            int t = state ^ Integer.bitCount(seed);
            state = t - (t - t);
            for (int k = 0; k < 3; k++) {
                // Three unsigned right shifts by the low five bits of state. Once state's low bits
                // are nonzero, seed loses those bits on each round.
                seed >>>= state & 0x1f;
            }
            cur.append(c);
            // A chunk closes only when both low bits are zero, so on average chunks run longer
            // than in chunkString.
            if (((Integer.rotateLeft(state, 29) - acc ^ seed) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the remainder; joining the chunks gives back the first 64 characters in order.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** 生成指定数量的 long 哈希结果列表（count 最大 64） */
    public List<Long> generateLongs(int inputCount) {
        // Uses the argument before clamping, so requests for 100 and 64 yield 64 values each but
        // with different contents.
        int mixed = seed ^ inputCount;
        int bits = Integer.bitCount(mixed);
        int state = 834678368;
        int acc = bits ^ 0x31c02e60;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: -5 gives an empty list and 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, inputCount));
        for (int i = 0; i < count; i++) {
            int j = 4;
            // Four rounds; the shift distance comes from mixed, which stays fixed within the
            // rounds.
            do {
                acc ^= seed * state - (state - state);
                state -= state >> (mixed & 0x1f);
            } while (--j > 0);
            int t = mixed ^ state + mixed;
            state -= t - t ^ (acc ^ t);
            Integer.lowestOneBit(state);
            for (int k = 0; k < 2; k++) {
                acc = Integer.rotateRight(t, seed & 0x1f) + state * state;
            }
            mixed = t ^ (Integer.bitCount(t) ^ state);
            acc = acc + ((state ^ mixed) + (Integer.reverseBytes(acc) ^ state)) - (mixed - state);

            // High half from the mixed expression, low half from state masked to avoid sign
            // extension.
            long hashed = (long) (Integer.rotateLeft(state, 15) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL;
            out.add(hashed);
        }
        return out;
    }

    /** 将数组元素混淆并排序返回（类似 mixSorted，但实现细节不同） */
    public int[] mixSortedCopy(int[] input, boolean descending) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int state = 834678532;
        int acc = reversed ^ 0x31c02f04;

        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = input[i];
            // Shifts the local seed by a distance taken from acc; the arithmetic wraps throughout.
            int t = state - ((seed << (acc & 0x1f)) + (Integer.reverse(acc) ^ state)) ^ seed ^ seed * seed;
            seed = seed ^ seed ^ acc * t;
            // Four rounds subtract the same product each time, so acc drops by four times
            // this.seed * t, wrapping.
            for (int k = 0; k < 4; k++) {
                acc -= this.seed * t;
            }
            state = t - (acc ^ seed) ^ Integer.rotateLeft(acc, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(state, 23) + acc ^ seed;
        }
        // Stable insertion sort applied after all values are computed.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** 生成 long 哈希结果列表（变种，数量最多 64） */
    public List<Long> generateLongsAlt(int inputCount) {
        int mixed = seed ^ inputCount;
        int bits = Integer.bitCount(mixed);
        int state = 834678158;
        int acc = bits ^ 0x31c02d8e;
        List<Long> out = new ArrayList<>();
        // Same clamp as generateLongs; mixed still uses the unclamped argument.
        int count = Math.min(64, Math.max(0, inputCount));
        for (int i = 0; i < count; i++) {
            int shift = acc & 0x1f;
            Integer.rotateLeft(mixed, shift);
            for (int k = 0; k < 4; k++) {
                state -= state + state;
            }
            int t = state - Integer.rotateRight(acc, state & 0x1f);
            acc -= Integer.rotateLeft(acc, shift);
            int u = t ^ (Integer.bitCount(seed) ^ t ^ ((t | t) ^ t & 0x2e6));
            int j = 4;
            // Four rounds; each subtracts from u and acc terms that depend only on the seed field
            // and mixed.
            while (j-- > 0) {
                u -= (seed | mixed) ^ mixed & 0x3c7;
                acc -= mixed << (mixed & 0x1f);
            }
            state = u ^ (mixed + acc ^ u - mixed);
            // Packs the mixed expression into the high half and state into the low half without
            // sign extension.
            out.add((long) (Integer.rotateLeft(state, 13) - acc ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /** 对每个字节进行逐位混淆并返回字节数组 */
    public byte[] mixBytes(byte[] input, int key) {
        // The key and the seed together set the start, so the same bytes under different keys give
        // unrelated output.
        int mixed = key ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 834678793;
        int acc = bits ^ 0x31c03009;
        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // A byte is sign-extended when used in int arithmetic, so 0xFF enters as -1.
            byte v = input[i];
            int[] parts = new int[3];
            int shift = state & 0x1f;
            parts[0] = acc >> shift;
            parts[1] = state * state;
            parts[2] = mixed << shift;
            for (int k = 0; k < 3; k++) {
                state = (state ^ parts[k]) + (this.seed ^ mixed);
            }
            state += mixed * mixed + (mixed ^ v);
            mixed = Integer.rotateLeft(state, this.seed & 0x1f);
            int t = acc + ((state ^ acc) + (mixed + acc) * 889);
            int u = t ^ v + mixed - (mixed - t);
            acc = u - (u + u) * 951;
            // Signed comparison on the XOR; the first branch rewrites state, the second adjusts
            // acc.
            if ((Integer.lowestOneBit(this.seed) ^ mixed) >= mixed) {
                int seed = this.seed;
                state = mixed - seed - (mixed - seed);
            } else {
                acc -= mixed * state;
            }
            // The cast keeps only the low eight bits of the mixed int; output length equals the
            // capped input length.
            out[i] = (byte) (Integer.rotateLeft(state, 18) + acc ^ mixed);
        }
        return out;
    }

    /** 将两个 int 混合为一个 int（返回结果） */
    public int mixIntPair(int x, int y) {
        int s = x ^ y ^ this.seed;
        int reversed = Integer.reverse(s);
        int state = 834678322;
        int acc = reversed ^ 0x31c02e32;

        int h = 4;
        // Left unassigned here; the do-while body runs at least once, so Java treats it as
        // definitely assigned afterwards.
        int seed;
        // Four rounds, with h going 4, 3, 2, 1, fold state and acc into s.
        do {
            state -= (s + acc) * 909;
            int t = state ^ acc;
            seed = this.seed;
            s = s ^ seed ^ t;
        } while (--h > 0);
        int u = s ^ (s ^ seed ^ Integer.rotateRight(state, s & 0x1f));
        for (int k = 0; k < 2; k++) {
            state += acc * acc;
            acc ^= (acc + u) * 539;
        }
        int w = u + (acc ^ this.seed ^ state - acc) - (state + state);
        // XOR binds looser than subtraction and addition, so the two large terms are each
        // evaluated fully before being XORed with acc.
        return w - ((w + w) * 205 + ((state | acc) ^ state & 0x2e0))
                ^ Integer.rotateLeft(state + ((this.seed + acc) * 351 + Integer.rotateLeft(state, acc & 0x1f)), 28) ^ acc;
    }

    /** 变种：逆序混淆字符串 */
    public String scrambleStringAlt(String input) {
        int seed = this.seed;
        int state = 0x31c0300e ^ Integer.bitCount(seed);
        String str = input;
        if (str == null) str = "";
        int len = str.length();
        if (len > 64) len = 64;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reversed traversal; each output char lies in 32..95.
            char c = str.charAt(len - 1 - i);
            int t = (seed + c) * 713;
            int u = Integer.highestOneBit(state) ^ t;
            state = u ^ u - c;
            // Low two bits of the wrapped product choose the case; values 2 and 3 both reach the
            // default.
            switch (state * this.seed & 3) {
                case 0:
                    state ^= state >>> (t & 0x1f);
                    break;
                case 1:
                    seed = t >> (this.seed & 0x1f);
                    break;
                default:
                    t += (state + seed) * 361;
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(t, 28) - state ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** 字节数组的变种混淆（按字节并返回） */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int mixed = key ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 834678723;
        int acc = reversed ^ 0x31c02fc3;
        int len = 0;
        if (input != null) {
            len = Math.min(input.length, 32);
        }
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = input[i];
            int s = 4;
            int shift;
            do {
                // Masking a sign-extended byte still yields 0..31, e.g. -1 gives 31.
                shift = v & 0x1f;
                state -= Integer.rotateLeft(state, shift);
                // Four rounds, each multiplying by a constant with wrapping.
                mixed = (mixed + state) * 551;
            } while (--s > 0);
            int t = state + ((Integer.reverse(acc) ^ state) + (state + mixed));
            int u = t + (t + acc) * 561;
            if (((acc | mixed) ^ acc & 0xa5) != acc) {
                int half = u - (mixed ^ v);
                state = half + half;
            } else {
                state = u - (u - mixed);
            }
            acc += Integer.rotateRight(mixed, state & 0x1f) - (state << (acc & 0x1f));
            int w = mixed - (Integer.rotateLeft(state, seed & 0x1f) - v * state);
            // shift keeps the value from the last round of the do-while above.
            mixed = w ^ (state >> shift) + (w ^ w);
            // The cast keeps the low eight bits of the result.
            res[i] = (byte) (Integer.rotateLeft(state, 29) + acc ^ mixed);
        }
        return res;
    }

    /** 基于欧几里德算法（gcd）返回两数的混合结果 */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int acc = Integer.reverse(mixed) ^ 0x31c02dcf;
        int state = 834678223 + (Integer.rotateLeft(mixed, this.seed & 0x1f) - (Integer.bitCount(mixed) ^ mixed));
        // The masked bits pick one of four paths; case 2 leaves acc and state as they are.
        switch (((acc | mixed) ^ acc & 0x38a) & 3) {
            case 0:
                acc = ((state | x) ^ state & 0x100) + (Integer.reverseBytes(x) ^ acc);
                break;
            case 1:
                state -= (mixed << (this.seed & 0x1f)) - (state >>> (this.seed & 0x1f));
                break;
            case 2:
                break;
            default:
                state += mixed + x ^ acc * x;
                break;
        }
        int seed = this.seed;
        int t = acc - ((acc + seed) * 287 + (acc - x));
        int u = seed ^ t;
        // Widening and adding at least 1 keeps both operands positive for the Euclid loop below.
        long r = Math.abs((long) x) + (u & 0xff) + 1L;
        long s = Math.abs((long) y) + (state & 0xff) + 1L;
        while (true) {
            long tmp = r;
            r = s;
            if (r == 0L) {
                // The int mix term is sign-extended to long before being XORed with the gcd.
                return tmp ^ (u ^ Integer.rotateLeft(state, 7) + t);
            }
            s = tmp % r;
        }
    }

    /** 对 long 数组进行摘要混淆并返回 long 结果 */
    public long digestLongs(long[] input) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int state = reversed ^ 0x31c02ed2;

        int len = 0;
        if (input != null) {
            len = Math.min(input.length, 32);
        }
        for (int i = 0; i < len; i++) {
            // Elements are visited from last to first within the capped length.
            long v = input[len - 1 - i];
            // Folds the high half into the low half, e.g. 0x0000000100000002 gives 3.
            int lo = (int) (v ^ v >>> 32);
            int[] mix = new int[3];
            int t = state << (seed & 0x1f) ^ (state ^ state);
            mix[0] = Integer.highestOneBit(state) ^ t;
            mix[1] = (state | t) ^ state & 0x13;
            mix[2] = reversed;
            // Three rounds subtract terms built from state, which is fixed for the whole call, so
            // t changes only with the local seed's shift.
            for (int k = 0; k < 3; k++) {
                t -= mix[k] + 834678482 ^ 0xbb480000;
            }
            seed = t - Integer.rotateLeft(state, this.seed & 0x1f) - ((this.seed + state) * 871 - (lo + 834678482));
        }
        // Packs the final values; with null or empty input it returns the packing of the starting
        // values.
        return (long) (Integer.rotateLeft(834678482, 11) - state ^ seed) << 32 ^ 834678482 & 0xffffffffL;
    }

    /** 将数组转换为字符串计数表（变种） */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int state = 834678333;
        int acc = bits ^ 0x31c02e3d;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = values[i];
            // Null entries hash as 0 and are keyed as "", as in countStrings.
            int hc = str == null ? 0 : str.hashCode();
            int k = 4;
            // Four rounds, each choosing between XOR-folding the hash and scaling state by a
            // constant, depending on a signed comparison.
            do {
                if ((state + state) * 719 >= acc) {
                    state = state ^ hc ^ seed - seed;
                } else {
                    state = (state + seed) * 121;
                }
            } while (--k > 0);
            int t = state - state - (Integer.reverseBytes(state) ^ acc);
            // The left shift by the hash's low five bits decides which low two bits of acc pick
            // the case.
            switch (acc << (hc & 0x1f) & 3) {
                case 0:
                    t -= (this.seed | t) ^ t & 0x13b;
                    break;
                case 1:
                    t ^= (Integer.lowestOneBit(hc) ^ seed) + (hc + seed) * 257;
                    break;
                case 2:
                    seed ^= Integer.rotateLeft(acc, acc & 0x1f) ^ acc - acc;
                    break;
                case 3:
                    t -= t ^ hc;
                    break;
                default:
                    seed = acc + acc - (Integer.lowestOneBit(seed) ^ acc);
                    break;
            }
            state = (seed << (this.seed & 0x1f)) + (t << (this.seed & 0x1f));
            seed ^= seed * acc;
            // Suffix is the low five bits in hex, "0" to "1f", appended to the trimmed text.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 7) - acc ^ seed) & 0x1f);
            Integer prev = map.get(key);
            // First occurrence stores 1 and each repeat adds 1; keys keep first-seen order.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /** 另一种整数混淆（返回最终整数） */
    public int mixIntPairAlt(int x, int y) {
        int s = y ^ x ^ this.seed;
        int acc = Integer.reverse(s) ^ 0x31c02fa8;
        int t = s - (acc - acc - (s ^ s));
        int seed = this.seed;
        int state = t ^ (t >> (seed & 0x1f)) - (0x31c02fa8 ^ t);
        int result = 834678696 - (834678696 - state + seed * acc);
        int shift = acc & 0x1f;
        if (Integer.rotateLeft(result, shift) != state) {
            int n = x & 0x1f;
            // This is a sum, not a rotation: with n = 0 it doubles result, and in general the
            // overlapping bits add with carries.
            result = (result << n) + (result >>> n);
            acc += Integer.rotateRight(state, shift);
        } else {
            // Runs only when rotating result by acc's low five bits reproduces state exactly.
            state = acc & 0x132 ^ (acc | acc);
        }
        return Integer.rotateLeft(result, 12) ^ state ^ acc;
    }

    /** 逐字符计算值并累加到桶计数（返回桶数组） */
    public int[] histogramChars(String input) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int state = 834678237;
        int acc = bits ^ 0x31c02ddd;

        String str = input;
        if (str == null) str = "";
        int len = str.length();
        if (len > 64) len = 64;
        // Fixed at 16, so the returned array always has 16 slots, all zero for empty or null
        // input.
        int buckets = 16;
        int[] out = new int[buckets];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            state ^= acc - this.seed;
            acc -= ((this.seed | acc) ^ acc & 0x15f) + (acc - state);
            seed -= seed - seed - c * acc;
            int k = 3;
            // Three rounds with k going 3, 2, 1; the else branch folds k into state.
            do {
                if (seed << (seed & 0x1f) == seed) {
                    seed >>= acc & 0x1f;
                } else {
                    state ^= (seed + acc) * 741 + seed * k;
                }
            } while (--k > 0);
            // Clearing the sign bit keeps the bucket index in 0..15.
            int bucket = ((Integer.rotateLeft(state, 11) ^ seed ^ acc) & 0x7fffffff) % buckets;
            // Adds 1 to 4 per character, so bucket totals sum to between the length and four times
            // it, e.g. 2 to 8 for "ab".
            out[bucket] += (acc & 3) + 1;
        }
        return out;
    }

    /** 混淆整数数组并排序输出 */
    public int[] mixSortedInts(int[] input, boolean descending) {
        int bits = Integer.bitCount(seed);
        int state = 834678189;
        int acc = bits ^ 0x31c02dad;
        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int s = state - ((acc >> (state & 0x1f)) + (state + acc) * 913);
            acc += s - s;
            int mul = seed * s;
            int k = 4;
            // Four rounds XOR s into mul and add its wrapped square to acc.
            do {
                mul ^= s;
                acc += mul * mul;
            } while (--k > 0);
            int[] mix = new int[2];
            state = s ^ ((seed | acc) ^ acc & 0x245 ^ (Integer.reverse(acc) ^ mul));
            mix[0] = acc ^ mul;
            mix[1] = Integer.rotateRight(state, state & 0x1f);
            // Two rounds subtract a term built from each slot of mix.
            for (int m = 0; m < 2; m++) {
                acc -= Integer.lowestOneBit(mix[m]) ^ state;
            }
            out[i] = mul ^ Integer.rotateLeft(state, 23) ^ acc;
        }
        // Stable insertion sort over the computed values.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** 带 seed 的字符串哈希（返回整数） */
    public int hashStringSeeded(String input, int seedVal) {
        int mixed = seedVal ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 834678553;
        int acc = reversed ^ 0x31c02f19;
        String str = input;
        // Null becomes empty; then no loop runs and the hash comes from the starting values alone.
        if (str == null) str = "";
        int len = str.length();
        if (len > 64) len = 64;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int j = 2;
            while (j-- > 0) {
                // XOR of a value with itself is 0, so the first branch runs only when mixed is
                // negative.
                if ((mixed ^ mixed) > mixed) {
                    mixed -= Integer.rotateLeft(mixed, state & 0x1f);
                } else {
                    // j has already been post-decremented, so it contributes 1 and then 0.
                    mixed = this.seed * state - (mixed + j);
                }
            }
            int t = acc - (state - state);
            int u = t + ((Integer.highestOneBit(state) ^ t) + (mixed - mixed));
            int[] parts = new int[2];
            int w = mixed + (Integer.rotateLeft(state, state & 0x1f) ^ (state ^ state));
            acc = u ^ (state ^ this.seed) - (u << (this.seed & 0x1f));
            parts[0] = c ^ state;
            parts[1] = state >>> (w & 0x1f);
            // Two rounds XOR each part, scaled by w, into state.
            for (int k = 0; k < 2; k++) {
                state ^= parts[k] * w ^ Integer.rotateLeft(state, this.seed & 0x1f);
            }
            mixed = w + (this.seed + state);
        }

        return Integer.rotateLeft(state, 13) ^ mixed ^ acc;
    }

    /** 查找混淆后的位置 */
    public int indexOfMixedAlt(int[] input, int target) {
        int mixed = this.seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int state = 834677905;
        int acc = reversed ^ 0x31c02c91;
        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        int id = -1;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int product = acc * v;
            int t = product - (mixed - state);
            acc += v + t + product;
            // Subtracting mixed ^ this.seed from mixed leaves mixed & this.seed minus (~mixed &
            // this.seed), so it depends strongly on the seed bits.
            mixed -= mixed ^ this.seed;
            if (acc << (mixed & 0x1f) < mixed) {
                mixed += Integer.rotateLeft(t, this.seed & 0x1f) - (acc + acc) * 779;
            }
            state = this.seed * mixed ^ mixed - this.seed;
            for (int k = 0; k < 2; k++) {
                mixed += this.seed * mixed ^ (acc ^ this.seed);
            }
            // No break, so the last matching index among the first 32 elements is returned, or -1.
            if ((Integer.rotateLeft(state, 10) ^ mixed ^ acc) == target) {
                id = i;
            }
        }
        return id;
    }

    /** 将字符串分块并按块存入数组返回 */
    public String[] splitChunksArray(String input) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int state = 834678057;
        int acc = bits ^ 0x31c02d29;
        String str = input;
        if (str == null) str = "";
        int len = str.length();
        if (len > 64) len = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            seed = (seed + this.seed) * 5 ^ acc * state;
            int k = 4;
            // Four rounds, with k going 4, 3, 2, 1; the else branch also resets acc before
            // subtracting.
            do {
                int t;
                if (((acc | state) ^ acc & 0x1b6) <= acc) {
                    t = (seed + acc) * 81 ^ (Integer.reverse(acc) ^ acc);
                } else {
                    acc = (state + state) * 117;
                    t = seed ^ state;
                }
                acc -= t;
            } while (--k > 0);
            int u = state - ((this.seed ^ seed) - (Integer.reverseBytes(seed) ^ acc));
            int w = acc + ((Integer.lowestOneBit(seed) ^ seed) - (u ^ seed));
            // Shifts u left by the character's low five bits, so characters that differ in those
            // bits steer state apart.
            state = u + (u << (c & 0x1f));
            acc = w + state * state;
            if ((seed + state) * 363 < state) {
                seed = (seed - (acc - c ^ (Integer.lowestOneBit(this.seed) ^ seed)) + this.seed) * 949;
            } else {
                acc = state >> (seed & 0x1f);
            }
            cur.append(c);
            // Mask 5 tests bits 0 and 2, and a chunk closes only when both are zero.
            if (((Integer.rotateLeft(state, 18) - acc ^ seed) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the remainder; joining the array gives back the first 64 characters in order.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** 另一个整数混淆变体 */
    public int mixIntAlt(int input) {
        int mixed = seed ^ input;
        int reversed = Integer.reverseBytes(mixed);
        int state = 834677913;
        int acc = reversed ^ 0x31c02c99;
        int k = 4;
        // Four rounds; the branch test uses a wrapped product, so its sign decides the path.
        do {
            if (mixed * acc > acc) {
                acc += acc + 834677913;
            } else {
                mixed -= acc * k - 834677913 * acc;
            }
        } while (--k > 0);
        int sum = acc + (834677913 + mixed + (seed ^ mixed));
        int aux;
        // Signed comparison of a rotated constant with mixed picks which formula builds aux and
        // whether state is replaced.
        if (Integer.rotateRight(834677913, 25) <= mixed) {
            state = (0x31c02c99 | mixed) ^ mixed & 0x74 ^ 0x18;
            aux = sum + (sum + input);
        } else {
            aux = sum - ((sum | input) ^ sum & 0x378);
        }
        // input * state wraps modulo 2^32.
        int res = aux + input * state;

        return Integer.rotateLeft((state | state) ^ state & 0x94, 3) ^ mixed ^ res;
    }

    /**
     * 基于 Map 的哈希重键（变种实现，顺序与逻辑不同于 rekeyMap）
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> source, String prefix) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int state = 834677953;
        int acc = reversed ^ 0x31c02cc1;
        Map<String, String> map = new LinkedHashMap<>();
        if (source == null) return map;
        String pre = prefix;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int kk = 2;
            // Two rounds, with kk going 2 then 1; the signed test on acc ^ kk picks whether state
            // or seed is updated.
            do {
                if ((acc ^ kk) < acc) {
                    state -= seed * state;
                } else {
                    seed -= state * acc;
                }
            } while (--kk > 0);
            int t = seed - (state + acc + ((this.seed | acc) ^ acc & 0x40));
            int u = state ^ Integer.reverse(t) ^ acc >> (h & 0x1f);
            state = u + ((Integer.bitCount(this.seed) ^ acc) + (Integer.highestOneBit(h) ^ u));
            seed = ((t << (this.seed & 0x1f) | acc) ^ acc & 0x230) - (acc + acc);
            // Full unpadded hex is appended, so new keys differ in length. Colliding keys
            // overwrite earlier values, as in rekeyMap.
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(state, 27) ^ seed ^ acc);
            map.put(newKey, String.valueOf(e.getValue()));
        }
        return map;
    }

    /** 对整数数组进行混淆并按给定方向排序并返回副本 */
    public int[] mixSortedArray(int[] input, boolean descending) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int state = 834678844;
        int acc = reversed ^ 0x31c0303c;

        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            // Four rounds of an update built from the local seed and state only, so the element
            // does not enter until afterwards.
            for (int k = 0; k < 4; k++) {
                seed += ((state | state) ^ state & 0x3e4) - ((seed | state) ^ seed & 0x146);
            }
            int t = state ^ acc;
            state = t + (t - this.seed + (Integer.lowestOneBit(v) ^ acc));
            int u = acc + ((state | acc) ^ state & 0x15a);
            seed += (u + this.seed) * 525;

            int mask = u | state;
            // The masked bits pick a case; case 2 leaves seed and state unchanged.
            switch ((u & 0x52 ^ mask) & 3) {
                case 0:
                    seed += seed * state ^ seed * seed;
                    break;
                case 1:
                    state += Integer.reverseBytes(v) ^ state ^ (state & 0x240 ^ mask);
                    break;
                case 2:
                    break;
                default:
                    seed ^= Integer.rotateLeft(u, this.seed & 0x1f) ^ u + u;
                    break;
            }
            acc = Integer.rotateLeft(seed, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(state, 21) + acc ^ seed;
        }
        // Stable insertion sort after all values are computed.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** 变体：Double 混淆 */
    public double[] mixDoublesScaled(double[] input) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int state = 834678260;
        int acc = bits ^ 0x31c02df4;
        int count = 0;
        if (input != null) count = Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(input[i]);
            int j = 3;
            int shift;
            // Three rounds; shift keeps the value from the last round and is reused below.
            do {
                int t = state - (state - seed);
                shift = acc & 0x1f;
                state = t + (t >> shift);
            } while (--j > 0);
            int t = seed - (state << shift) + (state + this.seed) * 763;
            seed = t ^ state << (t & 0x1f);
            int u = state ^ (seed + state) * 293 + seed * seed;
            state = u ^ ((this.seed + seed) * 799 ^ Integer.rotateLeft(u, shift));
            // Positive factor 1..128 over a divisor of at least 1 built from acc, so signs, zeros
            // and NaN pass through unchanged.
            out[i] = input[i] * (((Integer.rotateLeft(state, 24) + acc ^ seed) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** 生成最多 64 个 long 值的序列 */
    public List<Long> generateLongsSeries(int inputCount) {
        int mixed = seed ^ inputCount;
        Integer.reverse(mixed);
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64; mixed still uses the unclamped argument.
        int limit = Math.min(64, Math.max(0, inputCount));
        for (int i = 0; i < limit; i++) {
            int s = (seed + mixed) * 507;
            // The limit - 1 - i term counts down, e.g. with limit 3 it is 2, 1, 0 across the
            // entries, so each position gets a distinct start.
            int t = mixed - mixed - (limit - 1 - i + mixed);
            // Three rounds, alternating t with mixed - t and adding to s.
            for (int j = 0; j < 3; j++) {
                t = mixed - t;
                s += (s ^ j) - (t ^ t);
            }
            // Here the low half comes from s and the high half from the mixed expression, the
            // reverse of the other generators.
            out.add(s & 0xffffffffL ^ (long) (Integer.rotateLeft(s, 5) - t ^ mixed) << 32);
        }
        return out;
    }
}
