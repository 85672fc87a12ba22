/*
 * Provides a set of independent, deterministic mixing routines. They turn strings, int and long
 * arrays, small matrices, string maps and doubles into int or long digests, per-element
 * transformed arrays, hash-chosen chunks, buckets or frequency maps. Each method builds its own
 * local state from the instance field seed and fixed constants. It then walks a capped prefix of
 * its input (64 characters, 32 array elements, or 16 by 16 matrix cells; maps are walked in full)
 * and folds each element into that state before emitting a result. The only shared state is seed,
 * which no method writes, so calls can happen in any order. Null strings, arrays and maps are
 * treated as empty rather than rejected.
 */
package app.hash88;

import app.hash88.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer
 * 哈希混合算法集合。
 */
public final class HashMixer10 {

    public final long salt = 28070635L;
    /**
     * Public and mutable, and every method reads it at call time to initialise or stir its local
     * state, so changing it between calls changes all later outputs. With equal seed and equal
     * input, every method returns the same result; for mixIntChained this also assumes
     * HashMixer2.mixInt behaves the same.
     */
    public int seed = 124511;

    /** 对字符串与种子进行混合的哈希方法。 */
    public int hashStringWithSeed(String input, int key) {
        // Starting from key ^ seed means the same key gives a different start state under each
        // seed; for example, key equal to seed starts mixedKey at 0.
        int mixedKey = key ^ this.seed;
        int localB = 28071028;
        int localD = Integer.bitCount(mixedKey) ^ 0x1ac5474;
        // A null string is handled like the empty string, so the loop is skipped and the result
        // comes only from the initial mixedKey, localB and localD.
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters take part; a 100-character string uses indices 0..63, and
        // characters beyond that cannot change the hash.
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            // The prefix is read back to front, so i = 0 reads index limit - 1; two strings that
            // differ only in character order usually hash differently.
            char current = input.charAt(limit - 1 - i);
            int nextD = localD ^ ((mixedKey | mixedKey) ^ mixedKey & 461) - (mixedKey + mixedKey);
            int nextB = localB - (((mixedKey | nextD) ^ mixedKey & 110) + Integer.rotateRight(mixedKey, this.seed & 31));
            mixedKey += (mixedKey - current + (nextD - current));
            localB = nextB ^ nextD - mixedKey - (nextB + nextD);
            localD = nextD + (Integer.reverse(localB) ^ mixedKey);
            // The comparison uses the wrapped int sum, so it does not reduce to localB >= 0. For
            // example, localB = 0 always takes the first branch, while localB = -1 takes the else
            // branch unless localD is Integer.MIN_VALUE, where the sum wraps to Integer.MAX_VALUE.
            if (localD + localB >= localD) {
                mixedKey ^= localB ^ localD;
                // The shift count is masked to 0..31; a count of 0 subtracts localB from itself
                // and leaves localB at 0.
                localB -= localB >>> (mixedKey & 31);
            } else {
                localD = (localD + current) * 893 ^ (Integer.highestOneBit(mixedKey) ^ mixedKey);
            }
        }
        // The final value combines all three running words, so the last character read (the first
        // in the string) still affects every part of the result.
        return mixedKey ^ (Integer.rotateLeft(localB, 23) - localD);
    }

    /** 对字节数组进行加扰并返回字节结果。 */
    public byte[] scrambleBytes(byte[] data, int key) {
        // Like the string hash, the start state depends on key ^ seed, so each key and seed pair
        // gives its own byte stream.
        int mixedKey = key ^ this.seed;
        int state = 0x1ac556c ^ Integer.reverseBytes(mixedKey);
        // A null array gives a limit of 0 and an empty result array, not null. Longer input is cut
        // to 32 bytes, and the result is always exactly limit bytes long.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Bytes are sign-extended when widened, so a byte 0xFF contributes -1, not 255, both
            // here and in value & 31.
            int value = data[i];
            // state - state is 0 for any state, so base works out to mixedKey * 491 with wrapping.
            int zero = state - state;
            int base = zero ^ (mixedKey + zero) * 491;
            int square = base * base;
            // The square - square term is 0, so state becomes base + (base + value) * 53; for base
            // = 1 and value = 2 that is 1 + 159 = 160.
            state = base - (square - square - (base + value) * 53);
            // Three rounds, each rotating mixedKey by the byte's low five bits and then rotating
            // state by mixedKey's low five bits; the state - state term adds 0.
            for (int r = 3; r > 0; r--) {
                mixedKey ^= Integer.rotateRight(mixedKey, value & 31);
                state = state - state + Integer.rotateLeft(state, mixedKey & 31);
            }
            // Addition binds tighter than &, so the selector is (2 * square) & 3, which is even: a
            // 0 goes to the first case and a 2 goes to the default branch.
            switch ((square + square & 3)) {
                case 0:
                    state ^= square ^ square;
                    break;
                case 1:
                    mixedKey = (this.seed + state) * 223;
                    break;
                default:
                    state ^= this.seed * mixedKey;
            }
            // The cast keeps only the low 8 bits of the mixed int, so each output byte is a full
            // -128..127 value.
            result[i] = (byte) (Integer.rotateLeft(square, 20) ^ mixedKey ^ state);
        }
        return result;
    }

    /** 将整数按哈希结果分桶并返回分桶 map。 */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] values) {
        // state, b and counter carry across elements, so each element's bucket depends on all
        // earlier elements, not only on its own value.
        int state = this.seed;
        int b = 28070776;
        int counter = Integer.reverseBytes(state) ^ 0x1ac5378;
        // Null gives an empty map; only the first 32 values are bucketed, in array order.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps bucket keys in the order they are first hit, and each list keeps its
        // values in input order, so the map's iteration order is deterministic.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            state ^= (counter ^ v);
            int c = counter + (counter - this.seed);
            for (int r = 2; r > 0; r--) {
                // Two rounds; the test uses wrapped subtraction, so a large positive state minus a
                // negative b can overflow and flip the branch choice.
                if (state - b < c) {
                    state = (state | b) ^ b & 784;
                } else {
                    b ^= b - c;
                }
            }
            counter = c + (this.seed * b ^ Integer.rotateLeft(state, v & 31));
            // Masking with 0x7fffffff clears the sign bit so % 6 gives 0..5 instead of a negative
            // remainder; for example, a mix of -7 becomes 2147483641, which leaves 1 when divided
            // by 6.
            int bucket = ((Integer.rotateLeft(b, 22) ^ state ^ counter) & 0x7fffffff) % 6;
            // Lists are created lazily, so only buckets that receive at least one value appear as
            // keys.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stored values are v ^ counter, using the counter just computed for this element, so
            // the lists hold masked values rather than the inputs themselves.
            list.add(Integer.valueOf(v ^ counter));
        }
        return buckets;
    }

    /** 将字符串按哈希边界拆分为若干子串。 */
    public String[] splitChunksByHash(String input) {
        // Chunk boundaries depend only on seed and the characters already read, so the same string
        // and seed always split the same way.
        int state = this.seed;
        int b = 28071076;
        int counter = Integer.reverseBytes(state) ^ 0x1ac54a4;
        // A null or empty string returns an empty array, with no empty-string element.
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The first 64 characters are read back to front and appended in that order, so the
            // pieces join into the reversed prefix; for example, "abc" gives pieces that
            // concatenate to "cba".
            char current = input.charAt(limit - 1 - i);
            // Two rounds; each reuses the same b and seed but feeds in the previous counter
            // through bitCount.
            for (int r = 2; r > 0; r--) {
                counter = (Integer.bitCount(counter) ^ state ^ (this.seed + b)) - (b ^ this.seed);
            }
            int t = b + ((b + this.seed) * 345 + counter * b);
            int u = t - (t - this.seed + (Integer.reverseBytes(counter) ^ t));
            int w = state - (Integer.rotateRight(state, current & 31) ^ (u + state) * 481);
            b = u + w;
            state = w + (b - b + (counter ^ w));
            sb.append(current);
            // Only the low two bits are kept, so a cut happens when they are 00, roughly one
            // character in four for well-mixed state.
            int check = ((Integer.rotateLeft(b, 31) ^ state) ^ counter) & 3;
            // The cut comes after the current character is appended, so no piece is ever empty.
            if (check == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing characters after the last cut form a final piece, so no character of the
        // processed prefix is dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** 对整数进行 A 种混合算法处理。 */
    public int mixIntA(int value) {
        // alpha, gamma, delta, beta and epsilon are all derived from value ^ seed before the
        // rounds, so value = seed starts alpha at 0 but still gives a nonzero mix through the
        // constants.
        int alpha = this.seed ^ value;
        int gamma = Integer.reverse(alpha) ^ 0x1ac5544;
        int delta = 28071236 + gamma + (this.seed ^ alpha);
        int beta = delta ^ ((alpha | value) ^ alpha & 0x31b) - (delta >>> (alpha & 31));
        int epsilon = alpha + ((gamma | beta) ^ gamma & 0x330);
        // Four rounds; epsilon is multiplied and rotated by gamma's low five bits, and gamma
        // absorbs epsilon in turn, so the two words feed each other.
        for (int r = 4; r > 0; r--) {
            epsilon = (epsilon + beta) * 49 + Integer.rotateLeft(epsilon, gamma & 31);
            gamma ^= (beta ^ epsilon) - this.seed * epsilon;
        }
        // Subtraction binds tighter than ^, so this is (gamma - value) ^ rotateLeft(beta, 6) ^
        // gamma, with the two gamma terms not cancelling because of the subtraction.
        return gamma - value ^ Integer.rotateLeft(beta, 6) ^ gamma;
    }

    /**
     * Rebuild map entries by re-hashing keys (values unchanged).
     */
    public Map<String, String> rehashMapEntries(Map<String, String> input, String prefix) {
        // state, b and counter carry from entry to entry, so the suffix for a key depends on the
        // entries iterated before it.
        int state = this.seed;
        int b = 28070646;
        int counter = Integer.reverseBytes(state) ^ 0x1ac52f6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map; the input map is only read, never modified.
        if (input == null) {
            return out;
        }
        // A null prefix is treated as empty, so keys then start with the original key text.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", and that text is hashed and
            // used in the new key.
            String key = String.valueOf(e.getKey());
            int keyDigest = key.hashCode();
            int t = state + (state ^ b ^ (b ^ this.seed));
            int u = counter ^ (t + t) * 271 + (this.seed + t) * 701;
            // The arithmetic shift by the key's hashCode low five bits ties counter to the key
            // text; a hashCode whose low bits are 0 shifts by nothing.
            counter = u ^ (Integer.reverseBytes(b) ^ u) - (t >> (keyDigest & 31));
            // Four rounds of a self-referential subtraction on b driven by counter.
            for (int i = 0; i < 4; i++) {
                b -= b + counter - (b ^ counter);
            }
            state = b + counter ^ b - b;
            b -= Integer.rotateRight(b, state & 31);
            // The new key is prefix + original key + lowercase hex of the mix, without leading
            // zeros; for example, prefix "p", key "k" and a mix of 255 give "pkff", and a negative
            // mix prints as eight hex digits.
            String rawKey = prefix + key + Integer.toHexString(
                    (Integer.rotateLeft(b, 10) - counter ^ state));
            // Values go through String.valueOf, so null values become "null". If two entries
            // produce the same new key, put keeps the later value, so the output can hold fewer
            // entries than the input.
            out.put(rawKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** 对整数的每一位进行混合操作。 */
    public int mixBits(int value) {
        // Every intermediate is derived from value ^ seed and the two fixed masks.
        int mix = value ^ this.seed;
        int a = 0x1ac5429 ^ Integer.reverseBytes(mix);
        int b = 0x1ac5429 ^ Integer.rotateRight(mix, this.seed & 31);
        a = a ^ ((b ^ a) - (mix + value) * 7);
        int next;
        // The branch depends on whether b ^ seed equals the input value; the else path multiplies
        // by 743 and the other path shifts b by seed's low five bits.
        if ((b ^ this.seed) != value) {
            next = b - (b >> (this.seed & 31));
            Integer.rotateRight(a, mix & 31);
        } else {
            next = b + (this.seed + mix) * 743;
        }
        // The left shift uses next's low five bits, so bits of mix shifted past bit 31 are lost
        // before the addition.
        int accumulator = (mix << (next & 31)) + (next + mix);
        return mix ^ (Integer.rotateLeft(next, 4) + accumulator);
    }

    /** 按 mod 11 将整数分桶。 */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] values) {
        // b, c and counter carry across elements, so an element's bucket depends on the elements
        // processed before it.
        int b = this.seed;
        int c = 28071074;
        int counter = Integer.reverse(b) ^ 0x1ac54a2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // Values are read from the last of the first 32 back to the first, so reversing the
            // array changes which state each value meets.
            int current = values[limit - 1 - i];
            int t = counter ^ Integer.highestOneBit(b);
            // t ^ (x ^ t) equals x, so counter is set to Integer.reverseBytes(seed) here for every
            // element.
            counter = t ^ (Integer.reverseBytes(this.seed) ^ t);
            for (int r = 4; r > 0; r--) {
                // Four rounds; the comparison (c ^ counter) < counter is signed, so counter's sign
                // bit affects which word changes.
                if ((c ^ counter) < counter) {
                    c -= (Integer.highestOneBit(b) ^ counter) + (counter >> (b & 31));
                } else {
                    b += this.seed ^ b;
                }
            }
            b = (b ^ b + b + (b + this.seed)) + (counter - this.seed ^ (Integer.lowestOneBit(this.seed) ^ counter));
            c -= ((c | counter) ^ c & 154) - (b >>> (c & 31));
            // The sign bit is cleared before % 11, so bucket keys are 0..10.
            int bucket = ((Integer.rotateLeft(c, 22) ^ b ^ counter) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Values are stored as current ^ counter, and the keys follow first-hit order in the
            // LinkedHashMap.
            list.add(Integer.valueOf(current ^ counter));
        }
        return buckets;
    }

    /** 将一对整数混合为单个整数。 */
    public int mixIntPair(int a, int b) {
        // a ^ b is symmetric, but a is used again in the rotation and in the loop, so
        // mixIntPair(a, b) and mixIntPair(b, a) can differ.
        int mixed = a ^ b ^ this.seed;
        int state = Integer.reverse(mixed) ^ 0x1ac565b;
        int counter = 28071515 - (mixed + mixed) * 495;
        int gap = (mixed ^ ((state | counter) ^ state & 601));
        int low = counter - ((Integer.bitCount(gap) ^ state) + (counter - state));
        int high = low >> (gap & 31) ^ (Integer.highestOneBit(this.seed) ^ state);
        int acc = state - (Integer.rotateRight(high, a & 31) ^ state * state);
        // r takes 3, 2, 1, so Integer.lowestOneBit(r) is 1, 2, 1 across the rounds; the signed
        // test < 27 is true for any negative acc.
        for (int r = 3; r > 0; r--) {
            if ((Integer.lowestOneBit(r) ^ acc) < 27) {
                acc += (low | a) ^ low & 717 ^ high * acc;
            } else {
                high += Integer.highestOneBit(this.seed) ^ high;
            }
        }
        // Subtraction binds before ^, so the result is (rotateLeft(low, 20) - acc) ^ high.
        return Integer.rotateLeft(low, 20) - acc ^ high;
    }

    /** 将 long 数组折叠为单个 long 摘要。 */
    public long foldLongs(long[] values) {
        // state, a and b are carried across elements, and at most 32 elements are visited in array
        // order.
        int state = this.seed;
        int a = 28071385;
        int b = Integer.bitCount(state) ^ 0x1ac55d9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long cur = values[i];
            int t = (state & 692 ^ (state | a)) + a * a;
            int u = a - (Integer.bitCount(this.seed) ^ t);
            state = t + (u * u - (b + t));
            Integer.lowestOneBit((int) (cur ^ (cur >>> 32)));
            for (int r = 0; r < 2; r++) {
                state ^= (Integer.lowestOneBit(state) ^ b) + (u ^ b);
            }
            a = u + (b + b) + (Integer.highestOneBit(state) ^ state);
        }
        // The int mix is widened to long and shifted into the high 32 bits, and a's bits fill the
        // low 32, since << and & bind tighter than ^. For example, a high mix of 1 with a = -1
        // gives 0x00000001FFFFFFFF; sign extension of the widened int is pushed out by the shift.
        return (long) (Integer.rotateLeft(a, 19) + b ^ state) << 32 ^ a & 0xFFFFFFFFL;
    }

    /** 将二维整数矩阵折叠为 long 摘要。 */
    public long foldIntMatrix(int[][] matrix) {
        // state, a and b carry across all cells in row-major order.
        int state = this.seed;
        int a = 28071034;
        int b = Integer.reverseBytes(state) ^ 0x1ac547a;
        // Up to 16 rows and 16 columns per row are read; jagged rows are fine because each row's
        // own length is used, and null rows are skipped without changing state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                b ^= state ^ a ^ state * b;
                int remaining = 1;
                // remaining starts at 1, so the body runs once, and inside it remaining is already
                // 0.
                while (remaining-- > 0) {
                    // b * b wraps on overflow, so the test can be true even for large b whose
                    // square wraps negative.
                    if (b * b < a) {
                        a += b + b;
                    } else {
                        b ^= a - remaining ^ (state ^ a);
                    }
                }
                // state is rebuilt from the cell value and a, so the value enters the mix here and
                // through the next cell's update.
                state = (v + a) * 365;
            }
        }
        // Same packing as the other folds: the mixed int goes to the high half and a's bits form
        // the low half.
        return (long) (Integer.rotateLeft(a, 1) ^ state ^ b) << 32 ^ a & 0xFFFFFFFFL;
    }

    /** Cumulative sum of per-element long hashes. */
    public long[] cumulativeLongs(int[] values) {
        // a, state and m carry across elements; out has one entry per processed element, so a null
        // input gives an empty array.
        int a = this.seed;
        int state = 28071065;
        int m = Integer.bitCount(a) ^ 0x1ac5499;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // + binds tighter than &, so the case is chosen by the low two bits of a + v, and all
            // four values are possible.
            switch ((a + v & 3)) {
                case 0:
                    m = m * a + (Integer.highestOneBit(state) ^ state);
                    break;
                case 1:
                    state ^= a * m;
                    break;
                default:
                    a -= Integer.rotateLeft(a, state & 31);
            }
            int t = m ^ ((this.seed | state) ^ state & 778);
            state += (t + t) * 451;
            a ^= state << (v & 31) ^ a + v;
            m = t ^ (v + t) * 723;
            Integer.rotateLeft(m, m & 31);
            // Four rounds of subtracting m rotated by seed's low five bits.
            for (int r = 0; r < 4; r++) {
                state -= Integer.rotateRight(m, this.seed & 31);
            }
            // Each element's packed long is added to a running sum with wrapping long arithmetic,
            // so out[i] is the sum of packed values 0..i; for example, packed values 5 and 7 give
            // {5, 12}.
            acc += (long) (Integer.rotateLeft(state, 22) ^ a ^ m) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** 将字符串映射为可打印的短哈希字符串。 */
    public String toPrintableHash(String payload) {
        int digest = this.seed;
        int key = 28071498;
        // This local salt shadows the field of the same name, and it is the local that the loop
        // updates.
        int salt = Integer.reverseBytes(digest) ^ 0x1ac564a;
        if (payload == null) {
            payload = "";
        }
        // The first 64 characters are read front to back, and each produces exactly one output
        // character.
        int size = Math.min(payload.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char cur = payload.charAt(i);
            // The signed comparison uses salt shifted by key's low five bits against the character
            // code, choosing between doubling salt and a digest-based value.
            int threshold = (salt >> (key & 31)) > cur ? (salt + salt) : (digest - (((digest | digest) ^ digest & 424) + (salt - key)));
            int t = salt ^ key - threshold;
            key ^= ((key | t) ^ key & 61) - (key + t) * 61;
            // Two rounds; while seed + t differs from threshold, key is multiplied by 417 after
            // adding t.
            for (int r = 2; r > 0; r--) {
                if (this.seed + t != threshold) {
                    key = (key + t) * 417;
                } else {
                    threshold = threshold - (threshold - threshold);
                }
            }
            digest = threshold - (threshold >> (this.seed & 31) ^ t >> (cur & 31));
            int u = t + ((t | t) ^ t & 670 ^ key * t);
            salt = u & 51 ^ (u | u) ^ (Integer.bitCount(cur) ^ key);
            // Masking with 63 gives 0..63, and adding 32 maps that to characters from space (32)
            // to underscore (95), so the result is printable ASCII of the same length as the
            // processed prefix.
            sb.append((char) (((Integer.rotateLeft(key, 13) ^ digest ^ salt) & 63) + 32));
        }
        return sb.toString();
    }

    /** 使用 key 对字符串进行独立的混淆处理。 */
    public int mixStringWithKey(String payload, int key) {
        // mixed starts from key ^ seed, and y and z from fixed values, so equal key and seed pairs
        // give equal results.
        int mixed = key ^ this.seed;
        int y = 28071249;
        int z = Integer.reverse(mixed) ^ 0x1ac5551;
        if (payload == null) {
            payload = "";
        }
        int size = Math.min(payload.length(), 64);
        for (int i = 0; i < size; i++) {
            char cur = payload.charAt(i);
            // key1 is reread from seed for every character and does not change within an
            // iteration.
            int key1 = this.seed;
            int gate = z - ((mixed | key1) ^ mixed & 692);
            // Masking with 3 yields 0..3, so one of the four numbered cases runs for each
            // character.
            switch (((gate ^ key1) & 3)) {
                case 0:
                    gate = Integer.bitCount(key1) ^ y;
                    break;
                case 1:
                    gate += Integer.lowestOneBit(gate) ^ mixed;
                    break;
                case 2:
                    y ^= ((gate * gate) + (key1 ^ y));
                    break;
                case 3:
                    y ^= (mixed - key1);
                    break;
                default:
                    mixed += cur;
            }
            // The unsigned shift binds tighter than ^, so this is y ^ (mixed >>> (y & 31)).
            int shifted = y ^ mixed >>> (y & 31);
            // The character enters through its bit count here, so characters with the same number
            // of set bits contribute alike at this step.
            int intermediate = Integer.bitCount(cur) ^ gate;
            y = shifted - (intermediate - gate * key1);
            z = gate - key1 * mixed;
        }
        return Integer.rotateLeft(y, 5) - z ^ mixed;
    }

    /** 按掩码对字符串进行切分并返回部分列表。 */
    public String[] splitChunksByMask(String payload) {
        // key, sum and m carry through the string, so a boundary depends on every character before
        // it.
        int key = this.seed;
        int sum = 28071196;
        int m = Integer.bitCount(key) ^ 0x1ac551c;
        if (payload == null) {
            payload = "";
        }
        int size = Math.min(payload.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char cur = payload.charAt(i);
            // The case is picked by the low two bits of m ^ seed, and all four cases can occur.
            switch (((m ^ this.seed) & 3)) {
                case 0:
                    sum -= m ^ m;
                    break;
                case 1:
                    m -= this.seed ^ m ^ key - cur;
                    break;
                case 2:
                    sum ^= Integer.rotateLeft(m, this.seed & 31);
                    break;
                case 3:
                    key -= key * cur;
                    break;
                default:
                    sum -= (key | key) ^ key & 301;
            }
            key = ((m | sum) ^ m & 516) - (key + sum);
            int reduced = m ^ sum + key - (key + m);
            // The character is compared as its int code with highestOneBit(sum) ^ reduced; on a
            // match, sum is rebuilt from reduced and the character.
            if ((Integer.highestOneBit(sum) ^ reduced) == cur) {
                sum = (sum ^ reduced - cur) * key ^ ((reduced | cur) ^ reduced & 786);
            } else {
                reduced >>>= sum & 31;
            }
            m = reduced ^ (Integer.bitCount(reduced) ^ key);
            sb.append(cur);
            // Masking with 5 tests bits 0 and 2, so a piece closes only when both are clear; the
            // current character is always included before the cut.
            if (((Integer.rotateLeft(sum, 11) - m ^ key) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters after the last cut form the final piece, so joining the result gives back
        // the processed 64-character prefix in order.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** 按 mod 9 将整数分桶。 */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] values) {
        // state, j and k carry across elements, and values are taken from the end of the
        // 32-element prefix backwards.
        int state = this.seed;
        int j = 28071385;
        int k = Integer.reverseBytes(state) ^ 0x1ac55d9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int p = 0; p < limit; p++) {
            int v = values[limit - 1 - p];
            // The lowestOneBit of j ^ k, plus state + k, is folded into j with wrapping addition.
            j ^= (Integer.lowestOneBit(j) ^ k) + (state + k);
            int t = k * k - (state - this.seed);
            Integer.reverseBytes(v);
            // Four rounds add j squared plus reverse(j) ^ j into k; j does not change inside the
            // loop.
            for (int q = 0; q < 4; q++) {
                k += ((j * j) + (Integer.reverse(j) ^ j));
            }
            state = (t | t) ^ t & 771 ^ t;
            int u = k & 698 ^ (k | v);
            k = u + ((Integer.highestOneBit(j) ^ u) + (u >> (state & 31)));
            // Clearing the sign bit before % 9 keeps bucket keys in 0..8.
            int bucket = ((Integer.rotateLeft(j, 18) ^ state ^ k) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stored values are v ^ k, using the k just updated for this element.
            list.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /** 对整数数组应用轻量变换并返回新数组。 */
    public int[] transformInts(int[] nums) {
        // a, s and b run across elements, so each output depends on all earlier inputs.
        int a = this.seed;
        int s = 28071183;
        int b = Integer.reverseBytes(a) ^ 0x1ac550f;
        // Output length equals the processed count, at most 32; null input gives an empty array.
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            int t = a - (Integer.lowestOneBit(s) ^ b ^ s >>> (a & 31));
            a = t + (Integer.rotateLeft(s, this.seed & 31) + (t + v) * 73);
            s ^= Integer.rotateRight(a, s & 31) + (s - s);
            // s + s is even and 267 is odd, so the product is even and the selector is 0 or 2,
            // choosing the first case or the s += branch.
            switch (((s + s) * 267) & 3) {
                case 0:
                    a += b - s + Integer.rotateRight(b, this.seed & 31);
                    break;
                case 1:
                    s = ((a | this.seed) ^ a & 483) - (s ^ Integer.reverseBytes(this.seed));
                    break;
                case 2:
                    s += v + a + (s + a);
                    break;
                default:
                    a ^= Integer.reverseBytes(b) ^ b;
            }
            // The arithmetic shift by seed's low five bits keeps a's sign in the value subtracted
            // from b.
            b -= a >> (this.seed & 31);
            for (int r = 0; r < 3; r++) {
                // Three rounds subtracting two masked combinations of s, b and a.
                b -= ((s | b) ^ s & 441) - ((a | s) ^ a & 634);
            }
            // + binds before ^, so each output is (rotateLeft(s, 9) + b) ^ a.
            out[i] = Integer.rotateLeft(s, 9) + b ^ a;
        }
        return out;
    }

    /** 对二维整数矩阵做哈希计算的变体。 */
    public long hashIntMatrix(int[][] matrix) {
        // a, s1 and s2 carry across cells in row-major order.
        int a = this.seed;
        int s2 = 28071272;
        int s1 = Integer.bitCount(a) ^ 0x1ac5568;
        // At most 16 rows of at most 16 cells are read, and null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int u = Integer.rotateRight(s1, s1 & 31) - (a - this.seed);
                // Four rounds; the test compares highestOneBit(seed) ^ s1 with s1 itself, and the
                // else branch shifts s1 right by its own low five bits.
                for (int k = 0; k < 4; k++) {
                    if ((Integer.highestOneBit(this.seed) ^ s1) >= s1) {
                        a ^= (Integer.reverse(v) ^ s1) - ((a | u) ^ a & 991);
                    } else {
                        s1 >>>= s1 & 31;
                    }
                }
                int w = u + (a - u ^ s1 >> (this.seed & 31));
                int x = w & 984 ^ (w | a) ^ (a ^ this.seed);
                // The cell value sets the rotation amount for x through its low five bits.
                s2 = x - (Integer.rotateRight(x, v & 31) ^ (Integer.lowestOneBit(this.seed) ^ s1));
                s1 ^= (v + s2) * 635 - (s1 ^ s2);
            }
        }
        // s2 fills the low 32 bits and the rotated mix fills the high 32 bits.
        return (long) (Integer.rotateLeft(s2, 30) - s1 ^ a) << 32 ^ s2 & 0xFFFFFFFFL;
    }

    /** 对整数变换后排序并返回排序后的数组。 */
    public int[] sortInts(int[] input, boolean forward) {
        // s carries across elements, so each transformed value depends on earlier input values as
        // well as its own.
        int s = this.seed;
        Integer.reverse(s);
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // The constant is shifted left by the value's low five bits, so values differing by a
            // multiple of 32 shift it the same amount.
            int r = s - (28070797 << (v & 31));
            int sh = Integer.rotateRight(28070797, r & 31);
            int t = r ^ (r - r ^ this.seed + sh);
            if ((Integer.reverseBytes(28070797) ^ t) >= sh) {
                s = t + Integer.rotateRight(28070797, 13) + v - (v + 28070797) * 445;
            } else {
                s = t ^ sh + sh - Integer.rotateRight(28070797, 13);
            }
            // out holds transformed values, not the inputs, so the returned array is a sorted list
            // of mixed numbers.
            out[i] = Integer.rotateLeft(28070797, 10) - sh ^ s;
        }
        // Selection sort: each pass finds the extreme of out[i..len-1] and swaps it into position
        // i. With forward true it picks the largest, giving descending order, and false gives
        // ascending order; for example, {3, 1, 2} becomes {3, 2, 1} when forward is true. At most
        // 32 elements keep the quadratic cost small.
        for (int i = 0; i < len; i++) {
            int min = i;
            for (int j = i + 1; j < len; j++) {
                if (forward) {
                    if (out[j] > out[min])
                        min = j;
                } else {
                    if (out[j] < out[min])
                        min = j;
                }
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /** 将字符串映射为可打印的混合字符串。 */
    public String mixString(String s) {
        // A null string becomes an empty array, so the result is the empty string.
        char[] arr = s == null ? new char[0] : s.toCharArray();
        int len = Math.min(arr.length, 64);
        int a = this.seed;
        int b = 28070825;
        int c = Integer.bitCount(a) ^ 0x1ac53a9;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = arr[i];
            // The rotation amount is taken from a before a is updated in this iteration.
            int rot = a & 31;
            int t = c + Integer.rotateLeft(a, rot);
            b -= (t + ch) * 225 - Integer.rotateRight(a, this.seed & 31);
            int chShift = ch & 31;
            c = t ^ (b + ch) * 645 - Integer.rotateRight(a, chShift);
            // & binds tighter than ^, so the selector is ((seed | c) ^ (c & 276)) & 3, and all
            // four cases can occur.
            switch (((this.seed | c) ^ c & 276) & 3) {
                case 0:
                    c += c ^ c;
                    break;
                case 1:
                    a += a >>> rot;
                    break;
                case 2:
                    a -= Integer.rotateLeft(b, chShift) + (a ^ c);
                    break;
                case 3:
                    b -= Integer.bitCount(ch) ^ c ^ a + ch;
                    break;
                default:
                    c ^= a - a;
            }
            // The low six bits plus 32 give a printable character from space to underscore, one
            // per input character, up to 64.
            sb.append((char) (((Integer.rotateLeft(b, 20) + c ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /** 对字符串与 key 做混合哈希计算。 */
    public int hashStringWithKey(String s, int key) {
        // out, b and c carry through the characters in order; a null string gives 0 iterations.
        int out = key ^ this.seed;
        int b = 28070817;
        int c = Integer.reverse(out) ^ 0x1ac53a1;
        char[] arr = s == null ? new char[0] : s.toCharArray();
        int len = Math.min(arr.length, 64);
        for (int i = 0; i < len; i++) {
            char ch = arr[i];
            // The selector is ((c | b) ^ (c & 805)) & 3, which covers exactly the four numbered
            // cases.
            switch (((c | b) ^ c & 805) & 3) {
                case 0:
                    out -= (b >> (b & 31)) + (Integer.reverse(b) ^ out);
                    break;
                case 1:
                    b = c * ch - (this.seed + c);
                    break;
                case 2:
                    out += b << (this.seed & 31);
                    break;
                case 3:
                    out ^= b + out;
                    break;
                default:
                    b ^= (c << (this.seed & 31)) + Integer.rotateLeft(b, ch & 31);
            }
            // + and * bind before ^, so t = b ^ ((c + b) * 929 + c * c).
            int t = b ^ (c + b) * 929 + c * c;
            out -= (Integer.highestOneBit(ch) ^ t) - (Integer.reverse(out) ^ out);
            b = t - ch * c;
        }
        // The result is (rotateLeft(b, 17) + c) ^ out.
        return Integer.rotateLeft(b, 17) + c ^ out;
    }

    /**
     * Mix single int with fixed salt permutations.
     */
    public int mixIntWithSalt(int value) {
        // No loop: the result is a fixed sequence of mixes of value ^ seed, so each value maps to
        // one int per seed.
        int m = this.seed ^ value;
        int s = Integer.bitCount(m) ^ 0x1ac5592;
        int t = m - value ^ 0x1ac5592;
        int x = Integer.rotateRight(t, this.seed & 31) ^ (t ^ this.seed);
        // x + x is even, so the selector is 0 or 2, choosing either the t update or x ^= x - s.
        switch ((x + x) & 3) {
            case 0:
                t = (t >>> (t & 31)) + (Integer.reverseBytes(s) ^ s);
                break;
            case 1:
                x += s - this.seed;
                break;
            case 2:
                x ^= x - s;
                break;
            case 3:
                s -= t + s - (this.seed + s);
                break;
            default:
                x -= (t ^ value) - (value + s) * 901;
        }
        // next differs from 1 exactly when x is not 0; for x = 0 the second arm gives 1 ^ 159 =
        // 158.
        int next = x + 1;
        // + binds tighter than ^, so the tail is x ^ (rotateLeft(t, 27) + s), xored with the
        // chosen arm.
        return (next != 1 ? (this.seed + x) * 357 : next ^ next * 159) ^ x ^ Integer.rotateLeft(t, 27) + s;
    }

    /** 对整数数组做于加扰并返回新数组。 */
    public int[] scrambleInts(int[] data) {
        // base, stateB and stateC carry across elements, so each output depends on earlier inputs.
        int base = this.seed;
        int stateC = 28071243;
        int stateB = Integer.bitCount(base) ^ 0x1ac554b;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            // The input enters through data[i] * base with wrapping multiplication, so an input of
            // 0 contributes nothing here.
            int stateA = stateC - data[i] * base;
            for (int r = 0; r < 2; r++) {
                if (stateB + stateB > base) {
                    stateA -= (this.seed | stateB) ^ stateB & 672;
                } else {
                    base -= Integer.rotateRight(base, base & 31);
                }
            }
            int modder = base >> (this.seed & 31) ^ (stateA ^ this.seed);
            int remaining = 2;
            // remaining starts at 2, so the body runs twice, seeing 1 and then 0 for remaining.
            while (remaining-- > 0) {
                base = (base ^ Integer.lowestOneBit(base)) - ((modder | stateA) ^ modder & 165);
                stateA -= base ^ remaining;
            }
            stateC = stateA + (base ^ modder ^ (base ^ stateA));
            stateB = modder + (modder + base);
            // The output is (rotateLeft(stateC, 25) - stateB) ^ base.
            out[i] = Integer.rotateLeft(stateC, 25) - stateB ^ base;
        }
        return out;
    }

    /** 带 key 的字符串哈希（逆序遍历）。 */
    public int hashStringWithKeyAlt(String s, int key) {
        // acc is fixed for the call at key ^ seed, while q and r evolve per character.
        int acc = key ^ this.seed;
        int q = 28071119;
        int r = Integer.reverse(acc) ^ 0x1ac54cf;
        char[] arr = s == null ? new char[0] : s.toCharArray();
        int len = Math.min(arr.length, 64);
        for (int i = 0; i < len; i++) {
            // The first 64 characters are read from the last to the first.
            char ch = arr[len - 1 - i];
            // * binds tighter than &, so the case is the low two bits of q * seed.
            switch (q * this.seed & 3) {
                case 0:
                    q ^= Integer.reverseBytes(this.seed) ^ q;
                    break;
                case 1:
                    r ^= r - ch;
                    break;
                case 2:
                    r = acc ^ this.seed;
                    break;
                default:
                    q += Integer.lowestOneBit(acc) ^ acc ^ (q + ch) * 349;
            }
            // The left shift by q's low five bits discards q's high bits before the subtraction.
            int t = r - (q << (q & 31));
            q += (q + acc) * 521 ^ q * t;
            int u = t ^ Integer.lowestOneBit(q);
            r = u + ((Integer.lowestOneBit(u) ^ q) + (ch + acc) * 187);
        }
        return Integer.rotateLeft(q, 2) - r ^ acc;
    }

    /** 将字符串按哈希边界拆分为片段。 */
    public List<String> splitWords(String s) {
        // m and n carry across characters; k restarts for each character from n and m.
        int m = this.seed;
        int n = Integer.reverseBytes(m) ^ 0x1ac55d9;
        char[] arr = s == null ? new char[0] : s.toCharArray();
        int len = Math.min(arr.length, 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = arr[i];
            int k = n ^ (28071385 + m) * 657;
            // Four rounds; the first branch runs only when k rotated by seed's low five bits
            // equals m exactly, otherwise a fixed arithmetic step is subtracted from k.
            for (int t = 4; t > 0; t--) {
                int step;
                if (Integer.rotateRight(k, this.seed & 31) == m) {
                    k = Integer.rotateRight(m, k & 31);
                    step = m >> (ch & 31);
                } else {
                    step = (k + 28071385) * 723 - (Integer.reverse(k) ^ 0x1ac55d9);
                }
                k -= step;
            }
            m = (m & 165 ^ (m | ch)) - Integer.rotateLeft(k, 25);
            n = k ^ Integer.rotateRight(m, this.seed & 31);
            sb.append(ch);
            // A piece closes when bit 1 of the mix is clear, after the current character is added.
            if (((Integer.rotateLeft(28071385, 23) + n ^ m) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The tail after the last cut is kept, so joining the returned pieces gives the processed
        // prefix in its original order.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /** 按位置将整数反转后进行分桶。 */
    public Map<Integer, List<Integer>> bucketReversedIntsMod6(int[] values) {
        // key, c and q carry across elements, which are read from the end of the 32-element prefix
        // backwards.
        int key = this.seed;
        int c = 28071023;
        int q = Integer.reverse(key) ^ 0x1ac546f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int item = values[limit - 1 - i];
            Integer.rotateRight(key, item & 31);
            for (int j = 0; j < 4; j++) {
                q ^= (this.seed + c) * 909 + ((c | key) ^ c & 836);
            }
            int t3 = key + ((q ^ this.seed) - this.seed * key);
            int t4 = q + (Integer.bitCount(c) ^ q);
            q = t4 ^ (c + t4) * 221;
            // The rotated t3's low two bits pick one of four updates to t3 or q.
            switch (Integer.rotateLeft(t3, c & 31) & 3) {
                case 0:
                    t3 -= c + q ^ t3 - this.seed;
                    break;
                case 1:
                    q += Integer.rotateLeft(q, this.seed & 31);
                    break;
                case 2:
                    q = ((c | t3) ^ c & 396) + (q + item) * 607;
                    break;
                case 3:
                    t3 = (t3 + item) * 979 ^ (Integer.lowestOneBit(q) ^ q);
                    break;
                default:
                    q += Integer.bitCount(q) ^ q ^ (Integer.lowestOneBit(item) ^ t3);
            }
            // key and c are both refreshed from this element's mix, so the next element starts
            // from a different state.
            key = t3 + q * c;
            c += key;
            // The sign bit is cleared before % 6, giving bucket keys 0..5.
            int bucket = ((Integer.rotateLeft(c, 31) + q ^ key) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Values are stored as item ^ q, with q taken after the switch.
            list.add(Integer.valueOf(item ^ q));
        }
        return buckets;
    }

    /** 另一版本的成对整数混合算法。 */
    public int mixIntPairAlt(int a, int b) {
        int s = this.seed;
        // a ^ b ^ s is symmetric, but a is used again inside the loop, so swapping the two
        // arguments can change the result.
        int mixed = b ^ a ^ s;
        int c = 28070806;
        int t = Integer.reverseBytes(mixed) ^ 0x1ac5396;
        int u = (t ^ (mixed + t) * 285 + s * 28070806) + (28070806 >> (mixed & 31)) ^ 0x35079c4;
        // Three rounds; each recomputes next from the current c, a, reverse(s) and u, then folds
        // it back into c.
        for (int p = 0; p < 3; p++) {
            int next = c ^ (c ^ a ^ (Integer.reverse(s) ^ u));
            c = next + ((Integer.reverse(s) ^ next) + (Integer.reverse(u) ^ mixed));
        }
        int d = s ^ u ^ mixed;
        // Uses d = s ^ u ^ mixed together with c and u in a single rotated combination.
        return d ^ Integer.rotateLeft(c - ((Integer.highestOneBit(c) ^ d) + (c + u)), 2) ^ u;
    }

    /** 将字符串编码为自定义格式并返回编码结果。 */
    public String encodeString(String s) {
        // A null string gives an empty result; output length equals the number of processed
        // characters, at most 64.
        char[] arr = s == null ? new char[0] : s.toCharArray();
        int len = Math.min(arr.length, 64);
        int val = this.seed;
        int key = 28071577;
        int b = Integer.reverseBytes(val) ^ 0x1ac5699;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end, so output character i depends on input character
            // len - 1 - i and on all later input characters.
            char ch = arr[len - 1 - i];
            int t = b ^ ((b | ch) ^ b & 495 ^ (b ^ val));
            int q = (Integer.bitCount(this.seed) ^ val) + val * t;
            for (int r = 2; r > 0; r--) {
                // t ^= q ^ t leaves t equal to q, and q then grows by twice that value.
                t ^= q ^ t;
                q += t + t;
            }
            int zero;
            int rounds = 4;
            // zero is always 0, so key ^= zero ^ key sets key to 0; the following step then sets
            // key to t >> (t & 31).
            do {
                zero = t ^ t;
                key ^= zero ^ key;
            } while (--rounds > 0);
            key ^= (key + key) * 603 + (t >> (t & 31));
            // With zero equal to 0 this gives the negated character code; for example, 'A' yields
            // -65.
            val = zero - (zero ^ ch);
            b = t + ((ch + t) * 631 ^ (this.seed ^ t));
            // Each emitted character lies between space and underscore.
            sb.append((char) (((Integer.rotateLeft(key, 19) + b ^ val) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Rebuild map entries with a second key re-hashing scheme (values unchanged).
     */
    public Map<String, String> rehashMapEntriesMixed(Map<String, String> input, String prefix) {
        // state, drift and counter carry across entries, so each suffix depends on the iteration
        // order of the input map.
        int state = this.seed;
        int drift = 28071187;
        int counter = Integer.reverse(state) ^ 0x1ac5513;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map; the input is only read.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int digest = key.hashCode();
            // Two rounds; state -= state + counter sets state to -counter, after counter has
            // absorbed the key's hashCode.
            for (int i = 2; i > 0; i--) {
                counter ^= (drift | digest) ^ drift & 630;
                state -= state + counter;
            }
            // k is state's low five bits, used as the shift amount for both arithmetic shifts
            // below.
            int k = (state & 31);
            int left = drift ^ (drift >> k) + (counter - state);
            counter = counter * state + (left >> k);
            drift = left + this.seed * counter;
            // The new key is prefix + original key + lowercase hex of the mix; entries that map to
            // the same new key overwrite earlier ones.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(drift, 31) - counter ^ state);
            // Values are converted with String.valueOf, so a null value becomes "null".
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fold long[] into a long, walking the array from the end.
     */
    public long foldLongsReversed(long[] values) {
        // s, k and n carry across elements taken from the end of the 32-element prefix backwards.
        int s = this.seed;
        int k = 28071058;
        int n = Integer.bitCount(s) ^ 0x1ac5492;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < cap; i++) {
            long cur = values[cap - 1 - i];
            // The long is folded to an int by xoring its halves; for example, 0x0000000100000002
            // gives 3.
            int rnd = (int) (cur ^ (cur >>> 32));
            // zero is n - n, which is 0, so the first case runs and n becomes seed + s.
            int zero = n - n;
            switch ((zero & 3)) {
                case 0:
                    n = this.seed + s;
                    break;
                case 1:
                    s ^= s >>> (rnd & 31);
                    break;
                case 2:
                    n ^= (k << (s & 31)) - (s << (this.seed & 31));
                    break;
                default:
                    k -= zero;
            }
            int shifted = k ^ k >>> (n & 31);
            // s ^= s ^ rnd sets s to rnd, so s now holds only the folded element.
            s ^= s ^ rnd;
            int t = n ^ s - n - ((n | rnd) ^ n & 324);
            int shift = rnd & 31;
            n = t ^ (t ^ rnd) + (t >>> shift);
            k = (s << shift) - (rnd + s) * 527
                    + ((n + n) * 125 + (s - (shifted ^ ((this.seed | shifted) ^ shifted & 824 ^ ((n | n) ^ n & 475)))));
        }
        // k fills the low 32 bits of the result and the rotated mix fills the high 32 bits.
        return (long) (Integer.rotateLeft(k, 12) + n ^ s) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** 统计一组字符串的频率映射并返回结果。 */
    public Map<String, Integer> countStrings(String[] arr) {
        // acc, u and t carry across elements, so the suffix given to a string depends on the
        // strings before it.
        int acc = this.seed;
        int u = 28071597;
        int t = Integer.reverse(acc) ^ 0x1ac56ad;
        // A null array gives an empty map; only the first 32 strings are counted, in order.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element is hashed as 0 and named by its suffix alone.
            int h = s == null ? 0 : s.hashCode();
            Integer.bitCount(this.seed);
            for (int j = 0; j < 4; j++) {
                t -= acc + acc;
            }
            for (int j = 4; j > 0; j--) {
                int x = acc ^ ((t + u) * 369 ^ (Integer.bitCount(h) ^ t));
                acc = x - (Integer.lowestOneBit(x) ^ u ^ (t + x) * 565);
            }
            int y = u + (u - this.seed - (t + this.seed)) + ((acc | t) ^ acc & 971);
            int z = y ^ ((y | h) ^ y & 891);
            u = z ^ ((this.seed | acc) ^ acc & 548) + (h + z);
            // The name is the trimmed string plus hex of a value 0..31, so one or two hex
            // characters; for example, " ab " with a suffix value of 17 becomes "ab11". The same
            // string can land under different names at different positions.
            String name = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(u, 20) + t ^ acc) & 31);
            Integer val = counts.get(name);
            // Each name counts how many processed elements produced it; first occurrence stores 1.
            int inc = val == null ? 1 : 1 + val.intValue();
            counts.put(name, inc);
        }
        return counts;
    }

    /** 对二维整型矩阵进行一维混合并返回长整型摘要。 */
    public long mixIntMatrix(int[][] m) {
        // t, s and z carry across cells in row-major order.
        int t = this.seed;
        int s = 28071251;
        int z = Integer.bitCount(t) ^ 0x1ac5553;
        // At most 16 rows of at most 16 cells are read; null rows are skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int u = (s | s) ^ s & 435;
                int w = t ^ u * v;
                t = w ^ (w + w) * 27;
                z = u - (this.seed ^ s);
                for (int r = 2; r > 0; r--) {
                    // Two rounds; z absorbs highestOneBit(seed) and twice t.
                    z = z + (Integer.highestOneBit(this.seed) ^ z) + (t + t);
                }
                // The wrapped test t + s <= t holds when s is zero or negative without wrap, or
                // when a positive s overflows the sum.
                if (t + s <= t) {
                    int y = z - (t >>> (this.seed & 31));
                    z = y + t * y;
                } else {
                    s += t * v + (z >> (v & 31));
                }
            }
        }
        // s's bits form the low half and the rotated mix the high half.
        return (long) (Integer.rotateLeft(s, 1) ^ t ^ z) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Split the string into chunks wherever the running hash masked with 6 is zero.
     */
    public List<String> splitByBits(String s) {
        // b is fixed at seed for the call, while mask and state carry across characters.
        int b = this.seed;
        int mask = 28071341;
        int state = Integer.reverseBytes(b) ^ 0x1ac55ad;
        char[] arr = s == null ? new char[0] : s.toCharArray();
        int len = Math.min(arr.length, 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = arr[i];
            int t = state - ((mask + state) * 23 ^ mask >>> (mask & 31));
            int u = mask ^ b;
            state = t - (u + t);
            // Three rounds; the branch is taken only when the masked value equals the round index
            // 0, 1 or 2.
            for (int j = 0; j < 3; j++) {
                if (((u | state) ^ u & 226) == j) {
                    u ^= (u ^ ch) + (Integer.lowestOneBit(this.seed) ^ b);
                } else {
                    u -= b + b + (u >> (b & 31));
                }
            }
            mask = u - (u ^ state);
            // k runs 3, 2, 1 and enters state through (b + k) * 973.
            for (int k = 3; k > 0; k--) {
                mask += state * this.seed;
                state -= (b + k) * 973 + ((this.seed | mask) ^ mask & 701);
            }
            sb.append(ch);
            // Masking with 6 keeps bits 1 and 2, so a piece closes when both are clear, after the
            // current character is appended.
            int gate = (Integer.rotateLeft(mask, 5) - state ^ b) & 6;
            if (gate == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The remaining characters form a last piece, so no processed character is lost.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /** 将 long 数组按特定方式混合为单个 long。 */
    public long foldLongsMixed(long[] arr) {
        // state, k and n carry across up to 32 elements in array order.
        int state = this.seed;
        int k = 28070887;
        int n = Integer.reverseBytes(state) ^ 0x1ac53e7;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < cap; i++) {
            long cur = arr[i];
            // Folds the 64-bit element into 32 bits by xoring its high and low halves.
            int rnd = (int) (cur ^ (cur >>> 32));
            // n * state wraps, so the test is a signed comparison of the wrapped product and can
            // go either way for large values.
            if (n * state > n) {
                int v = n ^ state + rnd;
                n = v ^ state >> (v & 31);
            } else {
                k = Integer.reverseBytes(n) ^ state ^ (this.seed + n) * 173;
            }
            int t = n + (n >> (n & 31) ^ state * state);
            n = this.seed * t - t * rnd;
            int u = state ^ state * n + ((state | k) ^ state & 915);
            for (int r = 3; r > 0; r--) {
                // Three rounds with r = 3, 2, 1 as the rotation amount; a rotated u below 7,
                // including any negative value, changes k, and otherwise u changes.
                if (Integer.rotateRight(u, r & 31) < 7) {
                    k ^= (u ^ k) + (k + u) * 897;
                } else {
                    u -= k * r ^ Integer.rotateRight(u, this.seed & 31);
                }
            }
            state = u ^ ((k | k) ^ k & 636) + (rnd + n);
        }
        // k forms the low 32 bits and the rotated mix the high 32.
        return (long) (Integer.rotateLeft(k, 23) + n ^ state) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** 对字符串生成一个小型的直方图摘要。 */
    public int[] histogramString(String s) {
        // key, h and n carry across characters, so a character's bin depends on its position and
        // on the characters before it.
        int key = this.seed;
        int h = 28070690;
        int n = Integer.reverseBytes(key) ^ 0x1ac5322;
        char[] arr = s == null ? new char[0] : s.toCharArray();
        int len = Math.min(arr.length, 64);
        // Fourteen bins; a null or empty string leaves them all 0.
        int[] hist = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = arr[i];
            // key - key is 0, so m starts as n.
            int m = n - (key - key);
            for (int j = 0; j < 2; j++) {
                if ((h ^ j) < m) {
                    h += ((this.seed ^ h) + Integer.rotateRight(m, ch & 31));
                } else {
                    m += (h + h) * 89 + (Integer.lowestOneBit(m) ^ m);
                }
            }
            int digest = h - (key - h) + (key - this.seed) + (m + ch);
            key ^= ch * m;
            n = m - (Integer.lowestOneBit(digest) ^ digest);
            h = (digest + key) * 125 ^ Integer.rotateLeft(key, n & 31);
            // The sign bit is cleared before % 14, giving an index 0..13.
            int idx = ((Integer.rotateLeft(h, 3) + n ^ key) & 0x7fffffff) % 14;
            // Each character adds 1..4 taken from n's low two bits, so the bins sum to between the
            // processed length and four times it.
            hist[idx] += (((n & 3) + 1));
        }
        return hist;
    }

    /** 使用孤立掩码对字符串取片段。 */
    public List<String> splitByMaskSeven(String s) {
        // key, mask8 and shift carry across characters.
        int key = this.seed;
        int mask8 = 28070904;
        int shift = Integer.bitCount(key) ^ 0x1ac53f8;
        char[] arr = s == null ? new char[0] : s.toCharArray();
        int len = Math.min(arr.length, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = arr[i];
            // The low two bits of a square are always 0 or 1, so the character either resets shift
            // or rotates mask8 into key.
            switch (shift * shift & 3) {
                case 0:
                    shift = key + ch;
                    break;
                case 1:
                    key ^= Integer.rotateRight(mask8, mask8 & 31);
                    break;
                default:
                    mask8 = mask8 & 352 ^ (mask8 | mask8) ^ Integer.rotateRight(shift, ch & 31);
            }
            // Runs once per character.
            for (int k = 1; k > 0; k--) {
                int x = key ^ (mask8 ^ ch);
                key = x - (shift - x ^ x + shift);
            }
            // shift - (shift - ch) equals ch, so shift becomes the current character code.
            shift = (shift - (shift - ch));
            key = (key + ((Integer.highestOneBit(this.seed) ^ mask8) - (shift ^ mask8))) * mask8 + (mask8 ^ ch);
            sb.append(ch);
            // A piece closes when the low three bits of the mix are all 0, after the character is
            // appended.
            if (((Integer.rotateLeft(mask8, 29) - shift ^ key) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover characters form the last piece; the returned list is a new ArrayList.
        if (sb.length() > 0)
            parts.add(sb.toString());
        return parts;
    }

    /** 对整数做累积异或并返回每一步的 long 值。 */
    public long[] accumulateLongs(int[] a) {
        // state, key and n carry across up to 32 elements.
        int state = this.seed;
        int key = 28071015;
        int n = Integer.reverseBytes(state) ^ 0x1ac5467;
        int len = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int t = key - (state + state) * 705;
            key = t - (t + n + (v + state) * 693);
            // Four rounds; key doubles minus n each round, and state is xored with itself rotated
            // by n's low five bits.
            for (int j = 0; j < 4; j++) {
                key -= n - key;
                state ^= Integer.rotateLeft(state, n & 31);
            }
            state -= state * state;
            // The packed long is xored into the running value, so out[i] is the xor of packed
            // values 0..i.
            acc ^= (long) (Integer.rotateLeft(key, 27) - n ^ state) << 32 ^ key & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** 统计去空白字符串加哈希后缀后的频率映射。 */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        // acc and u carry across elements, so the suffix on a name depends on earlier strings.
        int acc = this.seed;
        int u = Integer.reverse(acc) ^ 0x1ac5670;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // u - (u + u) equals -u with wrapping.
            int t = u - (u + u);
            acc += h;
            // >>> binds tighter than &, so the case is the low two bits of acc shifted right by
            // the hash's low five bits.
            switch (acc >>> (h & 31) & 3) {
                case 0:
                    t = (t & 133 ^ (this.seed | t)) + (acc + acc) * 973;
                    break;
                case 1:
                    acc ^= Integer.bitCount(acc) ^ 0x22032770;
                    break;
                default:
                    t = (this.seed | acc) ^ acc & 28;
            }
            // The three steps are applied in order, and each uses the t chosen for this element.
            int[] steps = {28071536 + t, t >>> (acc & 31), 428};
            for (int j = 0; j < 3; j++) {
                acc = ((acc | t) ^ t & 677) - (steps[j] + 28071536);
            }
            u = t + (acc + 28071536 + (acc - 28071536));
            // The name is the trimmed string plus hex of a value 0..31; a null element contributes
            // only the suffix.
            String name = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(28071536, 27) ^ acc ^ u) & 31);
            Integer val = counts.get(name);
            int inc = val == null ? 1 : 1 + val.intValue();
            counts.put(name, inc);
        }
        return counts;
    }

    /** 先经另一混合器处理，再对整数做混合。 */
    public int mixIntChained(int value) {
        // A fresh HashMixer2 is made on each call, and its mixInt output replaces value as the
        // input to everything after.
        int pre = new HashMixer2().mixInt(value);
        int m = this.seed ^ pre;
        int c = 28070997;
        int d = Integer.reverseBytes(m) ^ 0x1ac5455;
        // Four rounds; c - r is compared with m for r = 0..3, and on a mismatch c becomes m ^ m *
        // m.
        for (int r = 0; r < 4; r++) {
            if (c - r == m) {
                d ^= this.seed ^ c;
            } else {
                c ^= c ^ m ^ m * m;
            }
        }
        int e = d + (m + d ^ (m + pre) * 387);
        int f = m + ((m >> (e & 31)) + (c + e) * 287);
        int g = (c >> (pre & 31)) + f * c ^ f;
        // The final value is ((g ^ c * g) + e * c) ^ (rotateLeft(c, 19) - e).
        return (g ^ c * g) + e * c ^ Integer.rotateLeft(c, 19) - e;
    }

    /** 按哈希因子缩放 double 数组。 */
    public double[] scaleDoubles(double[] values) {
        // Each output is the input times a positive factor, so signs are kept; 0.0 stays 0.0 and
        // NaN stays NaN.
        int a = this.seed;
        int s = Integer.reverse(a) ^ 0x1ac53d8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int i = 0;
        while (i < limit) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so the upper bits (sign,
            // exponent, high mantissa) do not reach bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            s -= s >>> (s & 31);
            int t = a - ((28070872 << (bits & 31)) - (Integer.highestOneBit(s) ^ s));
            for (int r = 0; r < 3; r++) {
                t += Integer.rotateLeft(t, t & 31);
            }
            // The numerator is 1..128 from seven masked bits. Converting s to double before
            // Math.abs keeps Integer.MIN_VALUE at 2147483648.0, so the divisor is always at least
            // 1.
            out[i] = values[i] * (((Integer.rotateLeft(28070872, 30) ^ s) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
            i++;
            a = 0;
        }
        return out;
    }

    /** 按位置反向遍历，按 mod 9 将整数分桶。 */
    public Map<Integer, List<Integer>> bucketReversedIntsMod9(int[] values) {
        // a, c and q carry across elements read from the end of the 32-element prefix backwards.
        int a = this.seed;
        int c = 28070969;
        int q = Integer.reverse(a) ^ 0x1ac5439;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int item = values[limit - 1 - i];
            int t = q + (a + a + (q + c) * 63);
            for (int j = 0; j < 2; j++) {
                c ^= (a << (c & 31)) + (a - t);
            }
            a ^= (c + item) * 417 - (t + c);
            // The case is the low two bits of (a + seed) * 671, and all four can occur.
            switch ((a + this.seed) * 671 & 3) {
                case 0:
                    a -= a - a;
                    break;
                case 1:
                    c -= t + a - (Integer.lowestOneBit(this.seed) ^ t);
                    break;
                case 2:
                    a += c >> (c & 31);
                    break;
                default:
                    a ^= this.seed;
                    a += c ^ t;
            }
            // t + (a - t) equals a with wrapping, so q takes a's value.
            q = t + (a - t);
            // Clearing the sign bit before % 9 gives bucket keys 0..8.
            int bucket = ((Integer.rotateLeft(c, 9) - q ^ a) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Values are stored as item ^ q.
            list.add(Integer.valueOf(item ^ q));
        }
        return buckets;
    }

    /** 按另一种哈希因子缩放 double 数组。 */
    public double[] scaleDoublesMixed(double[] values) {
        // a, s and m carry across up to 32 elements; m keeps its start value for the whole call.
        int a = this.seed;
        int s = 28071436;
        int m = Integer.reverseBytes(a) ^ 0x1ac560c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the double's bit pattern take part in the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (s ^ (m >>> (s & 31)) - (a >>> (bits & 31)) ^ m - bits + ((bits | a) ^ a & 571))
                    - ((a ^ m) + (a >> (a & 31)));
            for (int j = 0; j < 2; j++) {
                a -= m * m - (m - this.seed);
            }
            a -= t + m;
            s = t + (m ^ a);
            // The factor is 1..128 over |m| + 1, and the divisor is at least 1 even when m is
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(s, 3) ^ a ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /** 带条件分支的整数混合。 */
    public int mixIntBranching(int value) {
        // No loop over input: value passes through a fixed chain of mixes with seed and constants.
        int m = this.seed ^ value;
        int b = 28070913;
        int s = Integer.bitCount(m) ^ 0x1ac5401;
        int t = m - (s + 28070913) * 267;
        int u = s - (28070913 - s ^ (Integer.highestOneBit(28070913) ^ t));
        // The branch depends on whether t - seed is below u; the first path reworks u and t, and
        // the other only changes b.
        if (t - this.seed < u) {
            u -= 28070913 * value + Integer.rotateRight(28070913, t & 31);
            t += this.seed ^ 0x1ac5401;
        } else {
            b = 28070913 + ((0x1ac5401 ^ u) + (this.seed + 28070913));
        }
        int w = u - ((Integer.reverse(u) ^ u) - (t ^ value));
        int x = t ^ (t + value) * 869 - Integer.rotateLeft(t, w & 31);
        int y = (w ^ b) + (b - value);
        // step - (step - r) equals r, so after four rounds w is 3 whatever it started as.
        for (int r = 0; r < 4; r++) {
            int step = w + ((w | x) ^ w & 458);
            w = step - (step - r);
        }
        // + binds before ^, so the result is (rotateLeft(y, 23) + w) ^ x.
        return Integer.rotateLeft(y, 23) + w ^ x;
    }
}
