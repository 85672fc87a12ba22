/*
 * Turns text, integers, arrays and maps into deterministic signatures, encodings, tagged counts,
 * pieces and buckets, each method scrambling a few local int registers started from the seed field
 * and its own arguments. No method writes seed or any other field, so a result depends only on the
 * arguments and the current seed, never on which methods ran earlier. Inputs are capped before use
 * (32 array elements, 64 characters, 16 rows of 16 columns), and null text or arrays are read as
 * empty. The gcd methods run Euclid's algorithm on derived positive operands and fold the divisor
 * into a final mask. Java int arithmetic wraps silently throughout, and the mixing relies on that.
 */
package hashing14;

import app.hash133.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * 文本与数值哈希工具类
 */
public final class TextHasher {

    /**
     * Every method reads this mutable value as its starting state and none assigns it, so changing
     * it changes every later result of every method.
     */
    public int seed = 308145;
    public final long CONST = 19145646L;

    /*
     * 字符串计数：去空白后附加签名后缀并统计出现次数
     * 返回值：带后缀字符串 -> 次数
     */
    public Map<String, Integer> countTagged(String[] items) {
        // The registers start from seed only, and the items never enter the mixing, so the suffix
        // at each position depends only on seed and the index.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19146135;
        int key = reversed ^ 0x1242597;
        // At most the first 32 items are read and a null array yields an empty map; a null element
        // still takes part and becomes an empty string plus its suffix.
        int count = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps the tagged strings in the order each one first appeared.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            if (item != null) {
                item.hashCode();
            }
            int step = acc ^ (state + state) * 339;
            int seedValue = this.seed;
            state += step * seedValue + (state << (step & 0x1f));
            // The left shift can carry bits into the sign, so a negative shifted value also takes
            // the first branch, not only small positive ones.
            if (state << (seedValue & 0x1f) < 6) {
                key -= Integer.rotateLeft(step, key & 0x1f);
                state ^= (this.seed ^ key) - (state + key);
            } else {
                key = (key + seedValue) * 723 ^ (Integer.bitCount(seedValue) ^ step);
            }
            Integer.highestOneBit(state);
            for (int round = 0; round < 4; round++) {
                key += step * step;
            }
            acc = step + (state * key ^ Integer.rotateRight(key, key & 0x1f)) ^ (this.seed + state) * 363;
            String raw = items[idx];
            // The low five bits give 0 to 31, written as unpadded lowercase hex of one or two
            // characters: 10 gives "a" and 17 gives "11", so " ab " becomes "aba" or "ab11". Only
            // the text is trimmed.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) + key ^ state) & 0x1f);
            // A tagged string seen again gets its stored count plus one, and a new one starts at
            // 1. The same item at two positions shares a count only when both positions produce
            // the same suffix.
            Integer previous = map.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /*
     * 两个整数的混合签名
     * 返回值：32位签名
     */
    public int mixPair(int first, int second) {
        // mixed treats both arguments alike, but base and the (first | constant) term below use
        // first on its own, so the arguments are not interchangeable.
        int mixed = second ^ first ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 19146378;
        int key = reversed ^ 0x124268a;
        int base = mixed ^ (mixed + first) * 399;
        int shift = key & 0x1f;
        // The rotated value is a fixed constant, so branch depends only on the low five bits of
        // key and is masked to 0 to 3.
        int branch = Integer.rotateRight(19146378, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch != 3) {
                        acc = 19146378 - ((base + base) * 167 + (base - key));
                    } else {
                        delta = Integer.reverse(this.seed) ^ base;
                        acc = 19146378 + delta;
                    }
                } else {
                    delta = key - 19146378 - (0x124268a ^ base);
                    acc = 19146378 + delta;
                }
            } else {
                acc = 0x124268a ^ base * base + ((first | 0x124268a) ^ 0x8a);
            }
        } else {
            // In branch 0 acc keeps its starting constant and only key is replaced by rotated
            // base.
            key = Integer.rotateLeft(base, shift);
        }
        // Java binds & before ^ before |, so this is (((acc - base) ^ key) | base) ^ (base &
        // 0x12).
        int folded = (acc - base ^ key | base) ^ base & 0x12;
        int seedValue = this.seed;
        int sum = acc + (base - seedValue);
        int diff = base - (sum + sum);
        // The two folded terms cancel, so bits equals the set-bit count of seed, a value from 0 to
        // 32.
        int bits = folded ^ (Integer.bitCount(seedValue) ^ folded);
        // Additive operators bind before ^, so the result is (diff - (...)) ^ (rotateLeft(sum, 28)
        // + bits).
        return diff - ((Integer.lowestOneBit(bits) ^ sum) - (Integer.reverseBytes(bits) ^ diff))
                ^ Integer.rotateLeft(sum, 28) + bits;
    }

    /*
     * 文本哈希：按前64个字符计算签名
     * 返回值：32位签名
     */
    public int hashText(String text, int salt) {
        // key starts as salt XOR seed; seed is also reused on its own inside the loop, so salt and
        // seed do not play the same role overall.
        int key = salt ^ seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 19145975;
        int mix = reversed ^ 0x12424f7;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, so texts sharing a 64-character prefix hash alike;
        // null or empty text skips the loop and the result comes from the starting registers
        // alone.
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int shift = key & 0x1f;
            // Shift binds before &, so this is (key >> shift) & 3; the arithmetic shift copies the
            // sign bit of key into the high bits.
            int branch = key >> shift & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    acc = (seed + mix) * 825 ^ (key ^ ch);
                } else if (branch == 2) {
                    mix -= Integer.rotateRight(acc, mix & 0x1f);
                } else if (branch == 3) {
                    acc -= Integer.rotateLeft(key, shift);
                } else {
                    left = acc + key;
                    right = Integer.rotateRight(key, mix & 0x1f);
                    mix ^= left - right;
                }
            } else {
                left = Integer.reverseBytes(seed) ^ mix;
                right = acc * ch;
                mix ^= left - right;
            }
            int high;
            int low;
            // key - ch can wrap for key near Integer.MIN_VALUE, and then the comparison flips its
            // branch choice.
            if (key - ch >= ch) {
                acc ^= acc * key;
                high = acc >>> (acc & 0x1f);
                low = Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                high = (mix + acc) * 541;
                // mix ^ mix is always zero, so this branch sets low to 0.
                low = mix ^ mix;
            }
            int step = key + (high - low);
            // The shift uses only the low five bits of acc, so step is shifted by 0 to 31 places.
            int spread = acc - ((seed ^ acc) + (step << (acc & 0x1f)));
            acc = spread ^ (mix + spread) * 355;
            int folded = step + (step * step ^ Integer.rotateLeft(step, step & 0x1f));
            mix -= (mix + folded) * 833;
            key = folded + Integer.rotateLeft(folded, folded & 0x1f);
        }
        // Evaluates as (rotateLeft(acc, 9) - mix) ^ key.
        return Integer.rotateLeft(acc, 9) - mix ^ key;
    }

    /*
     * 文本编码：每个输入字符生成一个可打印字符(32..95)
     * 返回值：编码后的字符串
     */
    public String encodeText(String text) {
        // Output length equals the number of characters read, at most 64; null text is read as
        // empty and gives "".
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 19146462;
        int key = reversed ^ 0x12426de;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            text.charAt(pos);
            int step = key + Integer.rotateRight(acc, key & 0x1f) + (Integer.highestOneBit(acc) ^ state);
            key = step ^ (this.seed + step) * 907 - (state << (step & 0x1f));
            // The do-while decrements before testing, so the body runs exactly four times, with
            // rounds at 4, 3, 2 and 1.
            int rounds = 4;
            do {
                state = Integer.rotateLeft(state, acc & 0x1f);
                acc -= key * acc;
            } while (--rounds > 0);
            // Masking to six bits gives 0 to 63, and adding 32 gives code points 32 to 95, from
            // space through underscore: 0 maps to ' ' and 63 maps to '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 22) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /*
     * 文本逆序切片：按签名最低位决定是否断开
     * 返回值：片段数组
     */
    public String[] splitReversed(String text) {
        // Reads the first 64 characters from last to first, so each piece holds characters in
        // reversed order and joining all pieces gives the reversed prefix: "abcdef" might split
        // into "fed" and "cba".
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19146470;
        int key = reversed ^ 0x12426e6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // len - 1 - pos walks from index len-1 down to 0, so a text longer than 64 contributes
            // only its first 64 characters.
            char ch = text.charAt(len - 1 - pos);
            // The test reads ((key | state) ^ (key & 0x3e0)) != key and chooses between two
            // formulas for step; the added term shifts state right by its own low five bits.
            int step = (((key | state) ^ key & 0x3e0) != key ? key - ((state ^ acc) - ((key | ch) ^ key & 0x26f)) : (key + state) * 577)
                    + ((state >> (state & 0x1f)) + (state - state));
            for (int round = 0; round < 4; round++) {
                if (state * step == step) {
                    acc = acc + step ^ state + ch;
                } else {
                    int seedValue = this.seed;
                    acc = acc - seedValue ^ acc * seedValue;
                }
            }
            // The step terms cancel, so folded is the set-bit count of step, from 0 to 32.
            int folded = step ^ (Integer.bitCount(step) ^ step);
            state -= (Integer.reverseBytes(this.seed) ^ acc) - (folded >> (folded & 0x1f));
            key = folded + ((state ^ ch) + (folded ^ ch));
            builder = builder.append(ch);
            // The character is appended before the test, so a piece is never empty; a piece closes
            // when the low bit of the signature is 0.
            if (((Integer.rotateLeft(acc, 5) + key ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no cut closed; empty or null text gives a zero-length
        // array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /*
     * 基于辗转相除的签名
     * 返回值：最大公约数与签名的异或
     */
    public long gcdRotateSignature(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.reverse(mixed) ^ 0x124246e;
        int base = 19145838 - (Integer.reverseBytes(19145838) ^ 0x124246e ^ (mixed ^ first));
        int acc = key + (seed + base ^ key - mixed);
        // Three rounds, each replacing either mixed or acc depending on whether rotating mixed
        // left by its own low five bits made it smaller.
        for (int round = 0; round < 3; round++) {
            if (Integer.rotateLeft(mixed, mixed & 0x1f) < mixed) {
                mixed = Integer.rotateRight(base, acc & 0x1f) ^ ((acc | first) ^ acc & 0x21b);
            } else {
                acc = seed * acc - Integer.rotateRight(acc, acc & 0x1f);
            }
        }
        for (int round = 0; round < 3; round++) {
            acc -= Integer.rotateRight(acc, acc & 0x1f) ^ base - seed;
        }
        int tail = mixed ^ (Integer.reverse(first) ^ base) + (acc ^ base);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // staying negative, and adding up to 255 plus 1 makes both operands at least 1, so the
        // modulus below never divides by zero.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (base & 0xff) + 1L;
        // Euclid's algorithm: (12, 18) passes through (18, 12), (12, 6) and (6, 0), and then
        // previous holds the greatest common divisor, 6.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended when widened, so a negative mask also flips the
                // upper 32 bits of the returned long.
                return previous ^ (tail ^ Integer.rotateLeft(base, 28) ^ acc);
            }
            y = previous % x;
        }
    }

    /*
     * 文本逆序切片：按签名低三位决定是否断开
     * 返回值：片段数组
     */
    public String[] splitReversedAlt(String text) {
        // Walks the first 64 characters backwards like splitReversed, but uses its own registers
        // and cuts on a three-bit test.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 19145840;
        int key = reversed ^ 0x1242470;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            // state + acc can wrap, so the first branch also covers sums that reach 3 only through
            // overflow being absent; only an exact int sum of 3 takes the else branch.
            if (state + acc != 3) {
                int step = acc + (((this.seed | acc) ^ acc & 0x1bf) - ((state | ch) ^ state & 0x2b6));
                acc = step - ((key + state) * 759 + (Integer.reverse(step) ^ key));
            } else {
                state ^= state + ch;
            }
            acc ^= acc ^ acc ^ (key ^ ch);
            state -= key * ch ^ acc * state;
            key -= Integer.rotateLeft(acc, key & 0x1f) - (state ^ acc);
            builder = builder.append(ch);
            // A piece closes when the low three bits of the signature are all zero: a signature of
            // 8 cuts after this character, 9 does not.
            if ((7 & (Integer.rotateLeft(acc, 7) + key ^ state)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A trailing piece without a closing cut is still returned, so the pieces always cover
        // every character read.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /*
     * 字符串计数：结合字符串哈希生成签名后缀并统计出现次数
     * 返回值：带后缀字符串 -> 次数
     */
    public Map<String, Integer> countTaggedMixed(String[] items) {
        // Unlike countTagged, each item's hash code feeds the registers, so suffixes depend on the
        // items and on their order.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 19146383;
        int key = bits ^ 0x124268f;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            // A null item gets hash 0, the same value "".hashCode() returns, and its text also
            // becomes "", so null and empty items are tagged identically at the same position.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // A fresh three-slot array per item holds derived values that are folded into state in
            // index order.
            int[] parts = new int[3];
            int step = (key ^ state) + (acc + this.seed) * 643;
            int rotated = Integer.rotateRight(state, step & 0x1f) ^ (step ^ Integer.reverseBytes(this.seed));
            parts[0] = rotated - state;
            parts[1] = this.seed ^ state;
            parts[2] = Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state ^= ((state | key) ^ state & 0x8a) - (parts[round] ^ state);
            }
            int folded = rotated - (state ^ state);
            int branch = (folded ^ folded) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state += Integer.rotateLeft(folded, folded & 0x1f) - (Integer.bitCount(hash) ^ key);
                } else {
                    state ^= Integer.highestOneBit(key);
                }
            } else {
                state = key - state + (folded - hash);
            }
            // acc mixes the updated state with key rotated by seed's low five bits before the
            // suffix is taken.
            acc = (folded ^ state - key) + Integer.rotateLeft(key, this.seed & 0x1f);
            String raw = items[idx];
            // The hash came from the untrimmed item while the text is trimmed, so " a" and "a"
            // share the same text but can receive different suffixes.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) - key ^ state) & 0x1f);
            Integer previous = map.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /*
     * 字节变换：最多处理前32个字节
     * 返回值：变换后的字节数组
     */
    public byte[] transformBytes(byte[] data, int salt) {
        // Output length is min(data.length, 32) and null gives an empty array; every output byte
        // depends on all earlier input bytes through the carried key, acc and mix.
        int key = salt ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 19145721;
        int mix = reversed ^ 0x12423f9;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            // A byte is signed, from -128 to 127, and is sign-extended in the int arithmetic
            // below; value & 0x1f takes only its low five bits.
            byte value = data[pos];
            int step = mix - value ^ seed * acc;
            key = key - value - key * acc;
            acc -= key - value + Integer.rotateRight(key, value & 0x1f);
            int rounds = 4;
            do {
                // Runs four times with rounds at 4, 3, 2 and 1; the else branch feeds the current
                // rounds value into step.
                if ((acc + step) * 305 == acc) {
                    step ^= seed;
                } else {
                    step = (step + rounds) * 589 + (step ^ Integer.lowestOneBit(step));
                }
            } while (--rounds > 0);
            mix = step + (key + key - (acc >> (acc & 0x1f)));
            if (((mix | key) ^ mix & 0x28e) <= mix) {
                acc += Integer.rotateLeft(acc, mix & 0x1f);
                // acc ^ acc is zero, so this branch clears mix after folding acc into itself.
                mix = acc ^ acc;
            } else {
                key = acc - value + (Integer.highestOneBit(value) ^ key) ^ key;
            }
            // The cast keeps only the low eight bits of the int result.
            out[pos] = (byte) (Integer.rotateLeft(acc, 11) + mix ^ key);
        }
        return out;
    }

    /*
     * 整数数组变换：最多处理前32个元素
     * 返回值：变换后的整数数组
     */
    public int[] transformInts(int[] values) {
        // Each output element depends on its input and, through the carried state, key and acc, on
        // every earlier input; at most 32 are produced and null gives an empty array.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 19145835;
        int key = reversed ^ 0x124246b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            // Java precedence makes this (acc & 0x37f) ^ (acc | state) ^ (state - value).
            int step = acc & 0x37f ^ (acc | state) ^ state - value;
            int spread = step - (key * step - (state + step));
            // The shift distance comes from the low five bits of the input value.
            acc = spread + (spread << (value & 0x1f) ^ (state + value) * 51);
            int seedValue = this.seed;
            key += state >>> (seedValue & 0x1f);
            // The product wraps, so the exact-28 test can also hold for large values whose product
            // wraps to 28.
            if (value * acc == 28) {
                key = ((state | seedValue) ^ state & 0x2bc) + ((state | state) ^ state & 0x351);
                state ^= (acc << (key & 0x1f)) - (state + acc);
            } else {
                state -= (seedValue + key) * 107;
            }
            out[pos] = Integer.rotateLeft(acc, 24) + key ^ state;
        }
        return out;
    }

    /*
     * 字符串计数：多轮旋转生成签名后缀并统计出现次数
     * 返回值：带后缀字符串 -> 次数
     */
    public Map<String, Integer> countTaggedRotated(String[] items) {
        // Registers persist from item to item, so each suffix depends on all earlier items' hash
        // codes as well as the current one.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 19146527;
        int key = reversed ^ 0x124271f;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            // The body runs four times with next at 3, 2, 1 and 0, then breaks when rounds reaches
            // 0; next enters acc through Integer.reverse.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key = (key & 0x177 ^ (key | acc)) + (key - hash);
                acc ^= Integer.reverse(next) ^ state ^ Integer.rotateLeft(key, state & 0x1f);
                rounds = next;
            }
            int rotated = state + Integer.rotateRight(state, acc & 0x1f);
            key = Integer.rotateRight(key, key & 0x1f) - (rotated + acc) * 219;
            int seedValue = this.seed;
            // The arithmetic shift keeps key's sign, so a negative key gives a negative state.
            state = key >> (seedValue & 0x1f);
            acc = Integer.rotateRight(acc + (key - seedValue), seedValue & 0x1f);
            Integer.bitCount(key);
            for (int round = 0; round < 4; round++) {
                acc -= Integer.highestOneBit(acc) ^ state ^ (Integer.reverse(acc) ^ acc);
            }
            String raw = items[idx];
            // Same one- or two-character hex suffix as the other counters, built from rotating acc
            // by 17.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) - key ^ state) & 0x1f);
            Integer previous = map.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /*
     * 二维数组哈希：最多处理16x16个元素
     * 返回值：64位签名
     */
    public long matrixHash(int[][] rows) {
        // Reads row by row, taking at most 16 rows and the first 16 columns of each; a null row is
        // skipped but still uses one of the 16 row slots, and rows may have different lengths.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 19146377;
        int key = reversed ^ 0x1242689;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int value = rows[r][c];
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc = state - key;
                        rounds = next;
                    }
                    // step doubles acc before scaling, so only acc and state feed it, not the
                    // current element directly.
                    int step = state + (acc + acc) * 997;
                    key += key - acc;
                    acc += step * key + (acc - acc);
                    // The step terms cancel, so state becomes the highest set bit of value: 12
                    // gives 8, 0 gives 0 and any negative value gives Integer.MIN_VALUE.
                    state = step ^ (Integer.highestOneBit(value) ^ step);
                }
            }
        }
        // The upper 32 bits hold rotateLeft(acc, 30) ^ state ^ key and the lower 32 bits hold acc;
        // masking acc stops its sign extension from flipping the upper half.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /*
     * 文本编码：每个输入字符生成一个可打印字符(32..95)
     * 返回值：编码后的字符串
     */
    public String encodeTextAlt(String text) {
        // One printable character from 32 to 95 comes out per character read, at most 64, and each
        // depends on the character and on all earlier ones.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 19146181;
        int key = bits ^ 0x12425c5;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            // Two passes adjust key, each choosing by comparing lowestOneBit(key) ^ acc with the
            // next counter value, 1 and then 0.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(key) ^ acc) < next) {
                    key ^= Integer.rotateRight(state, key & 0x1f);
                } else {
                    int shift = state & 0x1f;
                    key -= Integer.rotateLeft(acc, shift) ^ key << shift;
                }
                rounds = next;
            }
            // state is replaced by key times the character, so a '\0' character zeroes state here.
            state = key * ch;
            acc ^= (acc + acc) * 671;
            int step;
            // ch is never negative, so acc + ch falls below acc only when the sum wraps past
            // Integer.MAX_VALUE, and only then is the else branch taken.
            if (acc + ch >= acc) {
                int shift = state & 0x1f;
                step = key + (Integer.rotateLeft(key, shift) - (key - acc));
                acc = Integer.rotateLeft(step, shift) + ((this.seed | state) ^ state & 0x194);
            } else {
                step = key - ((key | key) ^ key & 0x111);
            }
            key = step - (((acc | step) ^ acc & 0x17) - (step - ch));
            // The six-bit mask plus 32 keeps every output character between space and underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 4) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /*
     * 基于辗转相除的签名
     * 返回值：最大公约数与签名的异或
     */
    public long gcdShiftSignature(int first, int second) {
        // Derives key from the reversed bytes of mixed and then refines mixed for three rounds.
        int mixed = first ^ second ^ this.seed;
        int key = Integer.reverseBytes(mixed) ^ 0x1242417;
        int rounds = 3;
        int seedValue;
        do {
            int step = mixed + Integer.rotateRight(key, this.seed & 0x1f);
            // seedValue is declared outside the loop because the shift that builds base reuses its
            // last value.
            seedValue = this.seed;
            mixed = step + (key + seedValue);
        } while (--rounds > 0);
        int base = 19145751 - ((mixed >> (seedValue & 0x1f)) - ((0x1242417 | first) ^ 1));
        int acc = mixed + ((Integer.reverse(mixed) ^ base) + (key + first) * 57);
        int tail = (base >> (acc & 0x1f)) + (base & 0x79 ^ (base | first));
        // x and y are at least 1 and at most 2147483904, so they fit in long and the remainder
        // loop below never meets a zero divisor.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Precedence makes the mask acc ^ (rotateLeft(tail, 17) + key), sign-extended
                // before it is XORed with the divisor.
                return previous ^ (acc ^ Integer.rotateLeft(tail, 17) + key);
            }
            y = previous % x;
        }
    }

    /*
     * 基于辗转相除的签名
     * 返回值：最大公约数与签名的异或
     */
    public long gcdBranchSignature(int first, int second) {
        // key comes from the set-bit count of mixed, so inputs whose mixed values have equally
        // many set bits share key.
        int mixed = first ^ second ^ seed;
        int key = (Integer.bitCount(mixed) ^ 0x12425d1) * 19146193;
        int base = mixed + (mixed ^ first);
        int offset = 19146193 + first;
        // offset depends only on first, so branch is fixed by first alone; values 2 and 3 both
        // take the first assignment.
        int branch = offset * 81 & 3;
        int acc;
        if (branch != 0) {
            if (branch != 1) {
                acc = base - (key + seed);
            } else {
                acc = base ^ Integer.rotateRight(19146193, seed & 0x1f);
            }
        } else {
            acc = base + ((seed + 19146193) * 505 + (key >>> 17));
        }
        int scaled = offset * 943;
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        // y always adds the same 210 on top of |second|, so y is at least 210.
        long y = Math.abs((long) second) + 209 + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The mask is acc ^ (rotateLeft(constant, 6) - scaled), and scaled also depends
                // only on first.
                return previous ^ (acc ^ Integer.rotateLeft(19146193, 6) - scaled);
            }
            y = previous % x;
        }
    }

    /*
     * 基于辗转相除的签名
     * 返回值：最大公约数与签名的异或
     */
    public long gcdReverseSignature(int first, int second) {
        // key mixes the reversed bytes of mixed with a multiple of first; wrapping multiplication
        // is expected here.
        int mixed = first ^ second ^ seed;
        int key = (Integer.reverseBytes(mixed) ^ 0x124275f) + (19146591 + first) * 15;
        Integer.lowestOneBit(seed);
        Integer.reverse(38293182 - mixed);
        // The arithmetic shift of mixed by first's low five bits keeps mixed's sign.
        int acc = key + (mixed >> (first & 0x1f));
        int tail = Integer.reverse(mixed) ^ acc;
        // Both Euclid operands are positive, at least 1, because absolute values are taken on
        // longs before adding.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // All three terms are XORed, and the int mask is sign-extended into the upper half
                // of the long.
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 2) ^ acc);
            }
            y = previous % x;
        }
    }

    /*
     * 字节变换：按状态分支处理，最多处理前32个字节
     * 返回值：变换后的字节数组
     */
    public byte[] transformBytesBranched(byte[] data, int salt) {
        // Output length is min(data.length, 32); each byte's result depends on all earlier bytes
        // through acc and key.
        int reversed = Integer.reverse(salt ^ seed);
        int acc = 19146259;
        int key = reversed ^ 0x1242613;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte value = data[pos];
            int shift = key & 0x1f;
            acc += Integer.rotateRight(key, shift) ^ Integer.reverse(key);
            int step = seed ^ key;
            // Shift binds before &, so this is (step << shift) & 3; a shift of 2 or more clears
            // both low bits and forces branch 0, a shift of 1 gives only branch 0 or 2.
            int branch = step << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            step -= acc >>> shift;
                        } else {
                            Integer.lowestOneBit(value);
                        }
                    } else {
                        acc += (step << (step & 0x1f)) - key * acc;
                    }
                }
            } else {
                step += Integer.rotateRight(step, value & 0x1f) + (acc ^ acc);
            }
            key = acc ^ step;
            // step - step is zero, so this test holds exactly when step is nonzero.
            if (step - step != step) {
                int rotated = Integer.rotateLeft(acc, value & 0x1f);
                acc = step + step + (rotated + rotated) * 353;
            } else {
                key ^= step * key;
            }
            // The cast keeps the low eight bits of the XOR of acc, step, rotated acc and key.
            out[pos] = (byte) (acc ^ step ^ Integer.rotateLeft(acc, 4) ^ key);
        }
        return out;
    }

    /*
     * 整数扰动：先经外部混合器处理再混合
     * 返回值：32位签名
     */
    public int scrambleInt(int value) {
        // The value first goes through MixHasher5.mixInt on a new instance, so any change in
        // that mixer changes every result here.
        int mixed = new MixHasher5().mixInt(value);
        int key = seed ^ mixed;
        int reversed = Integer.reverse(key);
        int acc = 19145872;
        int mix = reversed ^ 0x1242490;
        int step;
        // key - mixed can wrap, so the branch choice follows the wrapped int comparison.
        if (key - mixed >= mix) {
            step = (key + 19145872) * 19;
            acc = 19145872 - ((mixed + 19145872) * 455 - (seed + 19145872));
        } else {
            step = (mix + 19145872) * 941;
        }
        int folded = acc + (Integer.reverse(key) ^ step);
        // seed ^ folded ^ folded reduces to seed; the sum (seed ^ bitCount(key)) + ((seed | key) ^
        // (key & 0x25f)) is rotated by 15, step is added, and the total is XORed with key.
        return Integer.rotateLeft((seed ^ folded ^ folded ^ Integer.bitCount(key)) + ((seed | key) ^ key & 0x25f), 15) + step ^ key;
    }

    /*
     * 字节变换：每字节多轮混合，最多处理前32个字节
     * 返回值：变换后的字节数组
     */
    public byte[] transformBytesLoop(byte[] data, int salt) {
        // acc starts from a constant XORed with the set-bit count of key, a count from 0 to 32.
        int key = salt ^ seed;
        int acc = 0x124271a ^ Integer.bitCount(key);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte value = data[pos];
            int step = (key + acc) * 705;
            // For a negative byte highestOneBit returns Integer.MIN_VALUE, because the byte is
            // sign-extended first.
            int high = key ^ Integer.highestOneBit(value);
            acc -= (acc >>> (value & 0x1f)) - Integer.rotateRight(acc, step & 0x1f);
            int folded = high - (high + acc ^ ((acc | acc) ^ acc & 0x381));
            // Three rounds alternate folded = acc ^ step and step = seed + folded, chaining each
            // round's step into the next.
            for (int round = 0; round < 3; round++) {
                folded = acc ^ step;
                step = seed + folded;
            }
            key = folded + acc * folded;
            // The cast keeps the low eight bits; key and acc carry into the next byte.
            out[pos] = (byte) (Integer.rotateLeft(step, 5) ^ key ^ acc);
        }
        return out;
    }

    /*
     * 匹配索引提取
     * 比对逻辑：在哈希序列中寻找最后一个签名等于目标值的位置
     * 返回值：匹配索引，无匹配时为 -1
     */
    public int indexOfMatch(int[] nums, int target) {
        // Compares target with a signature derived from each element and the running registers,
        // not with the element itself, so target appearing in nums does not by itself give a
        // match.
        int key = this.seed ^ target;
        int reversed = Integer.reverse(key);
        int acc = 19145657;
        int mix = reversed ^ 0x12423b9;
        // At most the first 32 elements are scanned; a null or empty array returns -1.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int step = mix ^ (mix ^ key) + (Integer.lowestOneBit(acc) ^ key);
            int shift = v & 0x1f;
            int shifted = acc >> shift;
            mix = step + (Integer.rotateRight(step, shift) + Integer.rotateLeft(key, shift));
            acc = shifted ^ this.seed + key + (key + shifted) * 607;
            key -= (acc + v) * 791;
            // The shift uses mix's own low five bits, so the test holds when mix shifted by that
            // amount changes.
            if (mix >> (mix & 0x1f) != mix) {
                acc = ((key | mix) ^ key & 0x324) + ((acc + ((key << shift) + (Integer.bitCount(mix) ^ key)) | key) ^ key & 0x244);
            } else {
                mix ^= v * mix;
            }
            int k = 0;
            while (k < 4) {
                int seedValue = this.seed;
                key += Integer.highestOneBit(seedValue) ^ key ^ key - k;
                k++;
                mix = (acc + seedValue) * 843;
            }
            // res is overwritten on every hit, so the last matching index wins; evaluates as
            // (rotateLeft(acc, 20) + mix) ^ key.
            if ((Integer.rotateLeft(acc, 20) + mix ^ key) == target) {
                res = i;
            }
        }
        return res;
    }

    /*
     * 文本逆序哈希：按前64个字符从后往前计算签名
     * 返回值：32位签名
     */
    public int hashTextReversed(String text, int salt) {
        // mix starts from the set-bit count of salt ^ seed, so salts that give equal counts share
        // the starting mix.
        int key = salt ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 19146100;
        int mix = bits ^ 0x1242574;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            // Characters are read from the last of the first 64 back to the first.
            char ch = text.charAt(len - 1 - pos);
            // The branch comes from the low two bits of reverseBytes(acc) ^ mix.
            int branch = (Integer.reverseBytes(acc) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = key * key - ((key | mix) ^ key & 0x1db);
                } else {
                    // acc ^ acc is zero, so branch 1 clears mix.
                    mix = acc ^ acc;
                }
            } else {
                mix ^= acc - key - (key ^ mix);
            }
            int step = mix + (mix + acc) + ((key ^ Integer.reverseBytes(key)) - (Integer.reverse(seed) ^ acc));
            key = Integer.reverse(acc) ^ acc ^ step - seed;
            // Additive binds before ^, so mix becomes acc ^ key ^ (ch + key).
            mix = acc ^ key ^ ch + key;
        }
        // Evaluates as (rotateLeft(acc, 31) + mix) ^ key; null or empty text returns a value from
        // the starting registers.
        return Integer.rotateLeft(acc, 31) + mix ^ key;
    }

    /*
     * 分组：按签名分到4个桶中
     * 返回值：桶号 -> 变换后的值列表
     */
    public Map<Integer, List<Integer>> groupIntoFour(int[] values) {
        // TreeMap returns buckets in ascending order and lists only buckets that received a value;
        // each list keeps input order and stores value ^ key, not the raw value.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19146606;
        int key = reversed ^ 0x124276e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            state ^= Integer.lowestOneBit(key) ^ key;
            acc = (acc ^ key - this.seed | key) ^ key & 0x240;
            // rounds starts at 1, so the loop body runs once with next equal to 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - state <= key) {
                    key += (Integer.lowestOneBit(this.seed) ^ state) - (Integer.lowestOneBit(acc) ^ key);
                } else {
                    state -= Integer.reverseBytes(state) ^ key ^ ((key | next) ^ key & 0x20);
                }
                rounds = next;
            }
            // Three rounds fold acc and seed into state; each round reads the state left by the
            // previous one.
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                state = state + ((acc ^ seedValue) + (acc ^ state)) + (Integer.rotateRight(acc, seedValue & 0x1f) + (this.seed + acc));
            }
            // Clearing the sign bit keeps the remainder in 0 to 3: a signature of -1 masks to
            // 2147483647, which gives bucket 3.
            int bucket = ((Integer.rotateLeft(acc, 23) - key ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /*
     * 长整数数组哈希：最多处理前32个元素
     * 返回值：64位签名
     */
    public long hashLongs(long[] values) {
        // Processes at most 32 values; the carried acc, key and state make the result depend on
        // element order.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 19146275;
        int key = reversed ^ 0x1242623;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = values[pos];
            // Folds the 64-bit value into 32 bits by XORing its halves: 0x100000002L gives 1 ^ 2 =
            // 3.
            int folded = (int) (value ^ value >>> 32);
            int branch = (state ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= acc + acc;
                        } else {
                            key = state << (key & 0x1f) ^ ((state | key) ^ state & 0x1b2);
                        }
                    } else {
                        state ^= (this.seed + acc) * 455;
                    }
                } else {
                    state += (acc | key) ^ acc & 0xd7;
                }
            } else {
                acc -= (state | state) ^ state & 0x17b;
            }
            // Rotating acc by its own low five bits and XORing makes the amount of mixing depend
            // on acc itself.
            acc ^= Integer.rotateRight(acc, acc & 0x1f);
            int step = key + (folded * acc ^ (key + state) * 979);
            int seedValue = this.seed;
            int spread = step ^ (step ^ seedValue) + Integer.rotateRight(acc, seedValue & 0x1f);
            key = spread + (spread >>> (seedValue & 0x1f)) ^ state >>> (seedValue & 0x1f);
        }
        // The upper half is (rotateLeft(acc, 15) + key) ^ state and the lower half is acc as an
        // unsigned 32-bit value.
        return (long) (Integer.rotateLeft(acc, 15) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /*
     * 文本逆序切片：按签名第1、2位决定是否断开
     * 返回值：片段列表
     */
    public List<String> splitChunks(String data) {
        // Walks the first 64 characters backwards and returns a mutable list of pieces, each in
        // reversed order.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19146310;
        int key = reversed ^ 0x1242646;
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int k = 4;
            int shift;
            // The body runs four times; state is not changed inside, so shift holds the same
            // value, state & 0x1f, when it is reused after the loop.
            do {
                int scaled = this.seed * acc;
                shift = state & 0x1f;
                acc -= scaled + Integer.rotateRight(state, shift);
                key = (acc << (key & 0x1f)) + (key + state);
            } while (--k > 0);
            int step = acc + (Integer.rotateRight(acc, shift) - (state + key) * 817) + (key ^ state);
            acc = step - (Integer.bitCount(step) ^ state);
            cur = cur.append(c);
            // A piece closes only when bits 1 and 2 of the signature are both zero: a signature of
            // 8 cuts, 2 does not.
            if (((Integer.rotateLeft(acc, 23) ^ state ^ key) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters form a last piece, so joining the pieces gives the reversed prefix.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /*
     * 文本编码：每个输入字符生成一个可打印字符(32..95)
     * 返回值：编码后的字符串
     */
    public String encodeTextSquared(String text) {
        // One printable character from 32 to 95 is produced per input character, at most 64, and
        // null is read as empty.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 19146217;
        int key = bits ^ 0x12425e9;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            // Two passes rebuild state from key, the character's low five bits and seed, each pass
            // starting from the state the previous one left.
            for (int round = 0; round < 2; round++) {
                int step = state ^ (key << (ch & 0x1f) ^ Integer.rotateLeft(key, this.seed & 0x1f));
                int seedValue = this.seed;
                state = step - seedValue ^ key >> (seedValue & 0x1f);
            }
            int seedValue = this.seed;
            int mixed = key ^ state * seedValue;
            int scaled = acc - (acc + state) * 41;
            // The comparison picks whether acc is rebuilt from mixed and a new state, or from
            // state and scaled.
            if ((Integer.highestOneBit(seedValue) ^ mixed) < scaled) {
                state = state ^ mixed ^ (scaled + state) * 159;
                acc = mixed ^ state;
            } else {
                acc = (state | state) ^ state & 0x5d ^ scaled;
            }
            // Squaring wraps in int arithmetic.
            state *= state;
            // highestOneBit keeps only the top set bit of the character: 'A' (65) gives 64.
            key = Integer.highestOneBit(ch) ^ state;
            builder.append((char) (((Integer.rotateLeft(acc, 8) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /*
     * 键重写：为每个键加上前缀和签名后缀，值转为字符串
     * 返回值：新映射，输入为 null 时为空映射
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        // A null source returns an empty map before any mixing; a null prefix is read as "".
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 19146629;
        int key = reversed ^ 0x1242785;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are read in the source map's own iteration order, and the registers carry across
        // entries, so a key's suffix depends on the entries before it.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other name.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            key -= (Integer.highestOneBit(hash) ^ acc) - Integer.rotateLeft(key, acc & 0x1f);
            int seedValue = this.seed;
            int step = acc - (key << (seedValue & 0x1f));
            int mix = step * hash - (step - seedValue);
            Integer.rotateLeft(mix, hash & 0x1f);
            for (int round = 0; round < 4; round++) {
                step ^= (step + mix) * 357;
            }
            for (int round = 0; round < 3; round++) {
                step -= step >> (this.seed & 0x1f) ^ ((mix | step) ^ mix & 0xd9);
                mix = mix * key ^ Integer.rotateLeft(key, step & 0x1f);
            }
            acc = step ^ Integer.rotateRight(step, mix & 0x1f);
            // The suffix is the full 32-bit signature in unpadded lowercase hex, 1 to 8
            // characters; if two entries yield the same new key, the later put replaces the
            // earlier value, and null values become "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 13) - key ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /*
     * 二维数组哈希：按状态分支处理，最多处理16x16个元素
     * 返回值：64位签名
     */
    public long matrixHashBranched(int[][] rows) {
        // Reads at most 16 rows and 16 columns per row in row order; null rows use a row slot
        // without changing the registers.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19145677;
        int key = reversed ^ 0x12423cd;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int value = rows[r][c];
                    int step = acc ^ (acc >> (key & 0x1f) ^ ((acc | key) ^ acc & 0x78));
                    // Four rounds either grow key or replace step with state rotated by step's low
                    // five bits, chosen by comparing key - seed with step.
                    for (int round = 0; round < 4; round++) {
                        int seedValue = this.seed;
                        if (key - seedValue > step) {
                            key -= key - seedValue - (key + key);
                        } else {
                            step = Integer.rotateRight(state, step & 0x1f);
                        }
                    }
                    int mixed;
                    // key shifted by the value's low five bits is compared with the value itself
                    // to choose how mixed is formed.
                    if (key << (value & 0x1f) >= value) {
                        mixed = step - (step + key) * 461;
                        key ^= this.seed;
                    } else {
                        mixed = step - ((value ^ key) - (step - state));
                    }
                    int shift = mixed & 0x1f;
                    state -= (key >> shift) - Integer.rotateRight(key, this.seed & 0x1f);
                    int offset = this.seed + key;
                    acc = mixed - (Integer.rotateRight(state, shift) ^ offset);
                }
            }
        }
        // Upper half rotateLeft(acc, 11) ^ state ^ key, lower half acc masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /*
     * 基于辗转相除的签名
     * 返回值：最大公约数与签名的异或
     */
    public long gcdLoopSignature(int first, int second) {
        // base mixes mixed with key minus seed before two refinement rounds.
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 19146262;
        int key = reversed ^ 0x1242616;
        int base = mixed - (key - seed);
        // The loop runs twice with next at 1 and then 0, comparing a masked key and base
        // combination against next.
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((key | base) ^ key & 0x339) == next) {
                key -= ((key | acc) ^ key & 9) + (key + key);
            } else {
                acc ^= (base + base) * 433 - (Integer.reverseBytes(acc) ^ acc);
            }
            rounds = next;
        }
        // Additive binds before ^, so folded is (key + first) ^ key.
        int folded = key + first ^ key;
        int rotated = Integer.rotateRight(folded, seed & 0x1f);
        // Each of the four rounds overwrites rotated, so only the last round's choice remains, and
        // the zero branch sets it to acc ^ acc.
        for (int round = 0; round < 4; round++) {
            if (((folded | folded) ^ folded & 0x122) > round) {
                rotated = acc ^ acc;
            } else {
                rotated = (rotated + seed) * 841;
            }
        }
        // Both Euclid operands are at least 1, so the remainder loop terminates with a positive
        // divisor.
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The divisor is XORed with folded, rotated and rotateLeft(acc, 4), sign-extended
                // to long.
                return previous ^ (folded ^ (rotated ^ Integer.rotateLeft(acc, 4)));
            }
            y = previous % x;
        }
    }

    /*
     * 字节变换：每字节结合四个中间值混合，最多处理前32个字节
     * 返回值：变换后的字节数组
     */
    public byte[] transformBytesMixed(byte[] data, int salt) {
        // mix starts from the set-bit count of salt ^ seed; output length is min(data.length, 32).
        int key = salt ^ this.seed;
        int bits = Integer.bitCount(key);
        int acc = 19146579;
        int mix = bits ^ 0x1242753;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            // A fresh four-slot array per byte holds values folded into folded in index order.
            int[] parts = new int[4];
            byte value = data[pos];
            int step = Integer.bitCount(acc) ^ key;
            int seedValue = this.seed;
            acc ^= step - acc * seedValue;
            int folded = key - (key ^ acc);
            parts[0] = Integer.bitCount(seedValue) ^ folded;
            parts[1] = acc + acc;
            // Precedence gives (value | mix) ^ (mix & 0x316), with value sign-extended from the
            // byte.
            parts[2] = (value | mix) ^ mix & 0x316;
            parts[3] = folded >> (folded & 0x1f);
            for (int round = 0; round < 4; round++) {
                int part = parts[round];
                folded ^= ((acc | part) ^ acc & 0x1b8) - (Integer.reverseBytes(part) ^ mix);
            }
            // The rotation distance is (folded - (...)) & 0x1f, since & binds after subtraction.
            key = Integer.rotateRight(mix, folded - (this.seed * folded + (folded + mix)) & 0x1f);
            // Two rounds with next at 1 and 0; each round recomputes acc from key and mix, so the
            // last round decides acc.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (key >> (mix & 0x1f)) - Integer.rotateRight(mix, key & 0x1f) - (key - next);
                rounds = next;
            }
            mix += ((mix | key) ^ mix & 0xe3) + (this.seed + acc) * 275;
            // The cast keeps the low eight bits of (rotateLeft(acc, 15) + mix) ^ key.
            out[pos] = (byte) (Integer.rotateLeft(acc, 15) + mix ^ key);
        }
        return out;
    }

    /*
     * 基于辗转相除的签名
     * 返回值：最大公约数与签名的异或
     */
    public long gcdBitCountSignature(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = 0x12425eb ^ Integer.reverseBytes(mixed);
        // base depends only on seed, so it is the same for every pair of arguments.
        int base = 38292438 - seed;
        int step = key ^ (Integer.bitCount(base) ^ base) - (mixed >>> (first & 0x1f));
        int acc = step + (step + mixed);
        // acc >>> 1 equals 1 only when acc is 2 or 3, so every other acc gets the adjustment.
        if (acc >>> 1 != 1) {
            acc -= mixed >> (acc & 0x1f);
        }
        int tail = (acc ^ first) + Integer.rotateRight(mixed, acc & 0x1f);
        // Adding the low byte of mixed plus 1 keeps x at least 1 even when first is 0.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The mask is mixed ^ (rotateLeft(tail, 15) + acc), sign-extended before the XOR
                // with the divisor.
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 15) + acc);
            }
            y = previous % x;
        }
    }

    /*
     * 长整数数组哈希：按状态分支处理，最多处理前32个元素
     * 返回值：64位签名
     */
    public long hashLongsBranched(long[] values) {
        // Like hashLongs, processes at most 32 values and folds each into 32 bits, but starts key
        // from seed's set-bit count.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 19146039;
        int key = bits ^ 0x1242537;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = values[pos];
            int folded = (int) (value ^ value >>> 32);
            int step = acc ^ (state ^ key);
            int seedValue = this.seed;
            // The branch is the low two bits of (step | seed) ^ (step & 0x1db); value 3 falls to
            // the last else.
            int branch = ((step | seedValue) ^ step & 0x1db) & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    key += key - state;
                } else if (branch == 2) {
                    state -= step * key ^ key - folded;
                } else {
                    left = state >>> (folded & 0x1f);
                    right = key - step;
                    state ^= left ^ right;
                }
            } else {
                left = (state | folded) ^ state & 0x303;
                right = (state | key) ^ state & 0x2af;
                state ^= left ^ right;
            }
            // spread = step - key * step wraps in int arithmetic.
            int spread = step - key * step;
            acc = spread + ((spread | seedValue) ^ spread & 0x12a);
        }
        // Upper half (rotateLeft(acc, 1) - key) ^ state, lower half acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 1) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /*
     * 文本顺序切片：按签名第2位决定是否断开
     * 返回值：片段列表
     */
    public List<String> splitChunksForward(String text) {
        // Reads forward, so joining the returned pieces reproduces the first 64 characters in
        // order.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19145762;
        int key = reversed ^ 0x1242422;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int seedValue = this.seed;
            int step = key ^ (state << (seedValue & 0x1f)) - (key + state) * 821;
            // 0x368 has its two low bits clear, so the masked term keeps state's low bits and
            // branch equals state & 3.
            int branch = ((state | state) ^ state & 0x368) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += acc - ch;
                        } else {
                            acc *= seedValue;
                        }
                    } else {
                        step -= seedValue ^ acc;
                    }
                } else {
                    acc -= step - seedValue ^ state + state;
                }
            } else {
                step += Integer.rotateLeft(state, seedValue & 0x1f) ^ acc >>> (ch & 0x1f);
            }
            key = step ^ ch ^ acc + acc;
            int spread = acc + (this.seed + acc + (acc << (key & 0x1f)));
            int sum = state + key;
            acc = (spread ^ (Integer.highestOneBit(ch) ^ sum)) - (sum - ch);
            state = sum ^ (Integer.reverse(this.seed) ^ acc) - (key + sum) * 987;
            builder = builder.append(ch);
            // A piece closes when bit 2 of the signature, the value 4, is zero.
            if (((Integer.rotateLeft(acc, 10) + key ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /*
     * 累计哈希：每个元素的签名依次从累计值中减去
     * 返回值：每步的累计值
     */
    public long[] runningHashes(int[] values) {
        // out[i] is the running total after subtracting the 64-bit signatures of elements 0 to i:
        // signatures 5 and 7 give [-5, -12].
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 19146266;
        int key = bits ^ 0x124261a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // The long total wraps on overflow instead of failing.
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int seedValue = this.seed;
            int step = state - acc ^ state * seedValue;
            int spread = state - (Integer.reverseBytes(seedValue) ^ step ^ state - state);
            acc = step + ((spread >>> (spread & 0x1f)) + (spread - this.seed));
            int delta;
            // The set-bit count XORed with acc is compared with 5, so negative acc values always
            // take the first branch.
            if ((Integer.bitCount(acc) ^ acc) < 5) {
                key += spread * acc;
                delta = this.seed * key;
            } else {
                delta = spread * key;
            }
            key += delta;
            state = spread * value ^ (Integer.reverseBytes(acc) ^ acc);
            // The signature packs (rotateLeft(acc, 24) + key) ^ state into the upper half and
            // unsigned acc into the lower half.
            total -= (long) (Integer.rotateLeft(acc, 24) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /*
     * 文本逆序切片：按签名最低位决定是否断开
     * 返回值：片段数组
     */
    public String[] splitSegments(String data) {
        // Walks the first 64 characters backwards and cuts on the low bit of its own signature.
        int reversed = Integer.reverse(this.seed);
        int acc = 19146055;
        int key = reversed ^ 0x1242547;
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int seedValue = this.seed;
            int mix = key - seedValue + (seedValue + key);
            int step = key - (acc << (key & 0x1f));
            if ((acc + step) * 909 <= acc) {
                mix -= acc * mix - (Integer.reverse(acc) ^ step);
            } else {
                // highestOneBit(0) is 0, so this branch is step ^= acc.
                step ^= Integer.highestOneBit(0) ^ acc;
            }
            key = step ^ ((this.seed | step) ^ step & 0x166);
            acc += key * acc + (key + acc);
            cur = cur.append(c);
            // The character is already appended, so every piece holds at least one character.
            if (((Integer.rotateLeft(acc, 3) + key ^ mix) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /*
     * 分组：逆序遍历并按签名分到12个桶中
     * 返回值：桶号 -> 变换后的值列表
     */
    public Map<Integer, List<Integer>> groupIntoTwelve(int[] values) {
        // Reads the first 32 values from the last back to the first; LinkedHashMap orders buckets
        // by when each first received a value, and lists store value ^ acc.
        int state = this.seed;
        int acc = 0x1242433 ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = values[count - 1 - pos];
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            int seedValue = this.seed;
            // Precedence gives rotated ^ (acc << (seed & 0x1f)).
            int key = rotated ^ acc << (seedValue & 0x1f);
            int step;
            // lowestOneBit(seed) ^ state is compared with 17 to choose how step is formed.
            if ((Integer.lowestOneBit(seedValue) ^ state) > 17) {
                step = state & 0x3d0 ^ (state | key) ^ acc + key;
            } else {
                step = state + acc * acc;
            }
            acc -= step << (value & 0x1f);
            state = step + (this.seed + step);
            // Masking the sign bit keeps the remainder in 0 to 11: a masked value of 25 goes to
            // bucket 1.
            int bucket = ((Integer.rotateLeft(key, 3) + acc ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /*
     * 文本逆序切片：按签名第1位决定是否断开
     * 返回值：片段数组
     */
    public String[] splitReversedLoop(String text) {
        // Walks the first 64 characters backwards and cuts on bit 1 of its signature.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19145962;
        int key = reversed ^ 0x12424ea;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int step = key - (state - key);
            int mixed = state - (this.seed * state ^ Integer.rotateRight(step, step & 0x1f));
            key = step ^ (this.seed + step) * 779 - (mixed + step);
            // Four rounds with next at 3, 2, 1 and 0; in the else branch the final round adds key
            // * 0, which leaves acc unchanged.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((mixed | mixed) ^ mixed & 0x29d) == key) {
                    acc -= acc ^ acc;
                } else {
                    acc += key * next;
                }
                rounds = next;
            }
            state = (mixed + mixed) * 405;
            builder = builder.append(ch);
            // A piece closes when bit 1 of the signature, the value 2, is zero.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ key) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /*
     * 整数混合
     * 返回值：32位签名
     */
    public int mixInt(int value) {
        // Builds key from seed and value, then refines acc and step for four rounds before
        // choosing a branch.
        int key = seed ^ value;
        int acc = Integer.reverse(key) ^ 0x12426e0;
        int step = 19146464 - value ^ (Integer.bitCount(seed) ^ key);
        int rounds = 4;
        do {
            if (step + key >= key) {
                acc ^= (key + key) * 299;
            } else {
                step -= step ^ rounds;
            }
        } while (--rounds > 0);
        // The branch is the low two bits of (acc + step) * 203.
        int branch = (acc + step) * 203 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc *= value;
                } else {
                    key = (key & 0x165 ^ (key | step)) + key * step;
                }
            } else {
                step += acc ^ step;
            }
        } else {
            key = Integer.rotateLeft(step, value & 0x1f) - (step ^ step);
        }
        // The two acc terms cancel, so high is reverseBytes(step); likewise step - step is zero,
        // so low equals key.
        int high = Integer.reverseBytes(step) ^ acc ^ acc;
        int low = key ^ step - step;
        // The result XORs high, low, low rotated by seed's low five bits, the top set bit of step
        // and step rotated by 6.
        return high ^ (low ^ (Integer.rotateLeft(low, seed & 0x1f) ^ (Integer.highestOneBit(step) ^ high))
                ^ Integer.rotateLeft(step, 6));
    }
}
