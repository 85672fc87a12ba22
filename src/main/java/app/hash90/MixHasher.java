/*
 * Turns ints, longs, byte arrays, strings, string maps, int matrices and double arrays into
 * scrambled outputs using 32-bit int arithmetic started from the seed field. Each method stands
 * alone: it copies seed and a few constants into local running values, walks a capped prefix of
 * its input (32 array elements or words, 64 characters, 16 by 16 matrix cells, or every map
 * entry), and updates those values per element. It then emits a single value, an array, a list or
 * a map. No method assigns seed or any other field, so for a given seed each result depends only
 * on the arguments, plus IntMixer2 in mixValue.
 */
package app.hash90;

import app.hash52.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A recurring idiom is (x | x) ^ x & m. Because & binds tighter than ^, it equals x with the bits
 * of m cleared, so 0xFF with m = 0x0F gives 0xF0. The form (a | b) ^ a & m likewise means (a | b)
 * ^ (a & m).
 */
public final class MixHasher {
    public final long salt = 939970977L;
    /**
     * Each method reads seed when it starts, so assigning a new value changes every later result.
     * The field is public and not final, so callers can set it directly between calls.
     */
    public int seed = 567774;

    /**
     * 把最多 32 个 long 折叠混合为一个 long
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 939971092;
        int mix = reversed ^ 0x3806d214;
        // A null array counts as empty, and the result then comes from seed and the constants
        // alone. Only the first 32 elements are read, so elements past index 31 never affect the
        // result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Folds the 64-bit value into 32 bits by XORing its halves. For 0x0000000100000002 the
            // halves 1 and 2 give 3, so longs whose halves XOR to the same int fold identically.
            int folded = (int) (value ^ value >>> 32);
            // The multiply happens before & 3, so branch is the low two bits of the product. The
            // value 3 matches none of the arms and leaves state, mix and acc as they are until the
            // common steps below.
            int branch = (acc + folded) * 415 & 3;
            if (branch == 0) {
                // XORing state twice cancels, so this sets state to its lowest set bit: 12 becomes
                // 4, and 0 stays 0.
                state ^= Integer.lowestOneBit(state) ^ state;
            } else if (branch == 1) {
                Integer.rotateRight(mix, mix & 0x1f);
            } else if (branch == 2) {
                // Equivalent to acc = acc * (mix + 1) modulo 2^32.
                acc += mix * acc;
            }
            int t = Integer.rotateLeft(acc, acc & 0x1f) - (Integer.bitCount(folded) ^ state);
            mix = t + (t + state + (acc + folded));
            state += acc - folded;
            acc ^= mix + state;
        }
        // The cast binds first, then the shift, then &, then ^. The mixed int therefore fills the
        // upper 32 bits and acc's unsigned bits fill the lower 32. With a high part of 1 and acc =
        // -1 the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 先经 IntMixer2 预混合，再与 seed 一起混合单个整数
     */
    public int mixValue(int x) {
        int mixed = new IntMixer2().mix(x);
        // From here on x only matters through the IntMixer2 result, combined with seed.
        int base = seed ^ mixed;
        int bits = Integer.bitCount(base) ^ 0x3806d4b1;
        // Groups as base ^ ((939971761 * base) ^ (base << 17)), since multiplication and shift
        // bind tighter than XOR.
        int spread = base ^ (939971761 * base ^ base << 17);
        int acc = 0x3806d4b1 ^ (Integer.reverseBytes(939971761) ^ bits) + (spread - mixed);
        // Both rounds feed bits and mixed into acc again. spread changes by bits - round, so round
        // 0 and round 1 XOR in amounts that differ by one.
        for (int round = 0; round < 2; round++) {
            acc += acc * bits - (bits ^ mixed);
            spread ^= bits - round;
        }
        int out = acc + (Integer.rotateRight(bits, acc & 0x1f) - (spread - seed));
        // round counts down from 1 to 0. The test out - round <= bits is a signed comparison. The
        // first arm only feeds spread, while the second rewrites out from a rotation of bits.
        for (int round = 1; round >= 0; round--) {
            if (out - round <= bits) {
                spread += (out + bits) * 319 - bits * out;
            } else {
                out ^= Integer.rotateLeft(bits, out & 0x1f) - (out ^ round);
            }
        }
        // Evaluates as (rotateLeft(out, 13) - bits) ^ spread, because subtraction binds tighter
        // than XOR.
        return Integer.rotateLeft(out, 13) - bits ^ spread;
    }

    /**
     * 对字节数组做混合，输出最多 32 字节的 byte[]（内部仍以 int 状态驱动）。
     */
    public byte[] mixBytes(byte[] buf, int x) {
        int key = x ^ seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 939971595;
        int mix = reversed ^ 0x3806d40b;
        // The output has exactly as many bytes as were read, at most 32. Null input returns an
        // empty array, not null.
        int count = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] dst = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // A byte is sign-extended when it enters int arithmetic, so 0x80 takes part as -128,
            // not 128.
            byte b = buf[idx];
            mix ^= (key ^ b) + (key >> (mix & 0x1f));
            // mix - mix is zero, so t is acc XORed with the negation of ((seed | mix) ^ (mix &
            // 0x36a)). The next assignment sets acc to t, since mix ^ mix is also zero.
            int t = acc ^ mix - mix - ((seed | mix) ^ mix & 0x36a);
            key ^= (mix + t) * 285;
            acc = t + (mix ^ mix);
            int pass = 3;
            // Runs three times with pass 3, 2 and 1. The product (key + pass) * 7 is compared
            // signed with acc, and the else arm shifts key right arithmetically by acc's low five
            // bits.
            do {
                if ((key + pass) * 7 <= acc) {
                    acc = Integer.reverse(acc) ^ mix ^ mix - b;
                } else {
                    key >>= acc & 0x1f;
                }
            } while (--pass > 0);
            // Only the low eight bits of the mixed int survive the cast to byte.
            dst[idx] = (byte) (Integer.rotateLeft(acc, 4) ^ key ^ mix);
        }
        return dst;
    }

    /**
     * 返回混合状态等于 x 的最后一个位置，没有则返回 -1
     */
    public int indexOfMixed(int[] arr, int x) {
        int key = seed ^ x;
        int reversed = Integer.reverseBytes(key);
        int acc = 939971253;
        int mix = reversed ^ 0x3806d2b5;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        // found is overwritten on every hit. After the loop it holds the highest matching index
        // among the first 32 elements, or -1 when nothing matches or arr is null or empty.
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            mix ^= key ^ seed ^ value;
            // Groups as acc ^ ((acc >> (seed & 0x1f)) ^ (key + key)). The shift count depends only
            // on seed, so it is the same for every element.
            int t = acc ^ (acc >> (seed & 0x1f) ^ key + key);
            int product = t * mix;
            // Signed comparison: a product that overflowed to a negative value takes the else arm.
            if (product >= 31) {
                acc = t + product;
            } else {
                acc = t ^ key + mix;
            }
            // Groups as (key + ((mix | key) ^ (mix & 0x189))) ^ (mix - acc).
            key = key + ((mix | key) ^ mix & 0x189) ^ mix - acc;
            // The target x is also XORed into the starting key. Changing the target therefore
            // changes every intermediate value, not just the comparison.
            if ((Integer.rotateLeft(acc, 16) ^ key ^ mix) == x) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * 最后一个出现的位置
     */
    public int lastIndexOfMixed(int[] arr, int x) {
        int key = seed ^ x;
        int mix = Integer.reverse(key) ^ 0x3806d585;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            Integer.rotateRight(key, mix & 0x1f);
            // Each of the four rounds adds mix rotated by key's current low five bits. key changes
            // after every round, so the rotation amount can differ each time.
            for (int round = 0; round < 4; round++) {
                key += Integer.rotateLeft(mix, key & 0x1f);
            }
            int t = (mix ^ 0x3806d585) - (key + value);
            int u = key - (0x3806d585 ^ value);
            // Two passes. The test depends on u + seed; the first arm replaces u outright, while
            // the second folds t + pass into the current u.
            int pass = 2;
            do {
                if (u + seed != 939971973) {
                    u = 0x3806d585 ^ seed;
                } else {
                    u ^= t + pass;
                }
            } while (--pass > 0);
            // Groups as u - ((0x3806d585 ^ seed) - ((value | t) ^ (t & 0x3d1))).
            key = u - ((0x3806d585 ^ seed) - ((value | t) ^ t & 0x3d1));
            mix = (t + seed) * 581 ^ key + key;
            if ((Integer.rotateLeft(939971973, 18) - mix ^ key) == x) {
                // Later matches replace earlier ones here too, so the result is the highest
                // matching index within the first 32 elements, or -1.
                found = idx;
            }
        }
        return found;
    }

    /**
     * 按“简单桶 hash”分组（桶数=6），组内保持插入顺序（TreeMap 按 key 排序）
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939971846;
        int mix = bits ^ 0x3806d506;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int idx = 0; idx < count; idx++) {
            // Reads the capped prefix back to front. For a 40-element array, count is 32, so
            // indices 31 down to 0 are visited and 32 to 39 are ignored.
            int value = arr[count - 1 - idx];
            int t = mix - (acc + mix) * 757;
            // Builds the ternary first, acc + ((t + state) * 649 + (state >>> (acc & 0x1f))) when
            // (reverse(acc) ^ state) <= t, otherwise acc ^ (t * t). It then XORs in bitCount(seed)
            // and subtracts state rotated by seed's low five bits.
            acc = (((Integer.reverse(acc) ^ state) <= t ? acc + ((t + state) * 649 + (state >>> (acc & 0x1f))) : acc ^ t * t)
                    ^ Integer.bitCount(seed)) - Integer.rotateRight(state, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                t -= Integer.rotateRight(acc, seed & 0x1f) + (t ^ acc);
            }
            state -= Integer.rotateRight(t, acc & 0x1f) - (acc >>> (t & 0x1f));
            mix = t + (t >> (state & 0x1f));
            // Clearing the sign bit before % 6 keeps the bucket in 0..5; a masked value of 13
            // lands in bucket 1. Without the mask a negative value would give a negative remainder
            // and a negative key.
            int bucket = ((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Lists hold value ^ mix, not the input, in visiting order, so each list runs from
            // higher to lower input index. The map only contains buckets that received at least
            // one element, and the TreeMap yields them in ascending key order.
            list.add(value ^ mix);
        }

        return groups;
    }

    /**
     * 两个整数的混合（只依赖 first ^ second，与参数顺序无关）
     */
    public int mixPair(int first, int second) {
        int base = first ^ second ^ seed;
        int bits = Integer.bitCount(base);
        int acc = 939971798;
        int mix = bits ^ 0x3806d4d6;
        for (int round = 0; round < 4; round++) {
            // Java uses only the low five bits of an int shift count. base never changes in this
            // loop, so every round adds the same amount, and acc ends as 939971798 + 4 * (base <<
            // (base & 0x1f)).
            acc += base << (base & 0x1f);
            // Doubles mix and adds base, so after four rounds mix is 16 times its start plus 15 *
            // base, modulo 2^32.
            mix += mix + base;
        }
        // Groups as mix ^ ((mix >>> (seed & 0x1f)) - rotateLeft(mix, mix & 0x1f)).
        int t = mix ^ (mix >>> (seed & 0x1f)) - Integer.rotateLeft(mix, mix & 0x1f);
        int shift = acc & 0x1f;
        int u = t ^ Integer.rotateRight(t, shift);
        // Groups as base ^ (rotateRight(acc, shift) - (u + base) * 591) ^ (rotateLeft(acc, 7) -
        // u).
        return base ^ Integer.rotateRight(acc, shift) - (u + base) * 591 ^ Integer.rotateLeft(acc, 7) - u;
    }

    /**
     * 单值混合
     */
    public int mixSingle(int x) {
        int key = seed ^ x;
        int bits = Integer.bitCount(key);
        int acc = 939971807;
        int mix = bits ^ 0x3806d4df;
        // x enters twice: through key, which is still used at the end, and through its own bit
        // count, which seeds t.
        int t = Integer.rotateLeft(mix, seed & 0x1f) - (Integer.bitCount(x) ^ mix);
        int pass = 2;
        // The body runs twice. Each pass recomputes t from the current acc and then feeds t back
        // into acc, so the second pass works on the first pass's acc.
        do {
            t = (acc >>> (acc & 0x1f)) - (t ^ Integer.bitCount(seed));
            acc += (t + acc) * 923 + (acc >>> (t & 0x1f));
        } while (--pass > 0);
        int u = key - (acc - key + (t ^ key));
        return Integer.rotateLeft(t ^ u ^ acc, 18) ^ u ^ t;
    }

    /**
     * 单值混合，按 seed 的最低位分两路
     */
    public int mixAlt(int x) {
        int key = x ^ seed;
        int bits = Integer.bitCount(key) ^ 0x3806d3a1;
        // Integer overflow cancels in key + (939971489 - key), so acc starts at 939971489 for
        // every x. Afterwards x reaches the result only through bits, so two inputs whose XOR with
        // seed has the same number of set bits give the same result.
        int acc = key + (939971489 - key);
        int mix = bits ^ Integer.reverseBytes(acc) ^ (acc + 939971489) * 917;
        int tail;
        // With acc fixed at that starting value, the condition depends on seed alone, so for a
        // given seed every call takes the same arm.
        if ((Integer.lowestOneBit(seed) ^ acc) <= 939971489) {
            acc ^= mix >>> (seed & 0x1f);
            // Shifting 939971489 left by seed's low five bits can drop high bits, and tail is the
            // constant minus that shifted value; a shift of 0 makes tail zero.
            tail = 939971489 - (939971489 << (seed & 0x1f));
        } else {
            tail = seed ^ mix;
        }
        return acc + ((acc >>> (mix & 0x1f)) - (mix + tail) * 541) ^ Integer.rotateLeft(tail, 6) + mix;
    }

    /**
     * 两个整数的混合（只依赖 first ^ second）
     */
    public int mixPairAlt(int first, int second) {
        int base = first ^ second ^ seed;
        int mix = Integer.reverse(base) ^ 0x3806d38b;
        int acc = 0x3806d38b ^ (Integer.reverse(mix) ^ base) - (seed + 939971467);

        for (int round = 0; round < 3; round++) {
            // Each of the three rounds subtracts the square of the current acc, so each round
            // works on the result of the one before.
            acc -= acc * acc;
            mix += Integer.rotateRight(mix, mix & 0x1f);
        }

        Integer.rotateLeft(base, mix & 0x1f);
        for (int round = 0; round < 3; round++) {
            Integer.rotateLeft(base, acc & 0x1f);
        }

        int t = seed * acc;
        // Subtraction binds first, so this is base ^ 0, which is base.
        int u = base ^ base - base;
        int v = acc - ((Integer.reverseBytes(acc) ^ t) - (Integer.reverseBytes(t) ^ u));
        // Groups as u ^ (u + t + (v ^ u)) ^ rotateLeft(v, 11) ^ t.
        return u ^ u + t + (v ^ u) ^ Integer.rotateLeft(v, 11) ^ t;
    }

    /**
     * key 为 trim 后的字符串加混合值的十六进制后缀（0~1f），value 为出现次数
     */
    public Map<String, Integer> countHashedStringsAlt(String[] words) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 939971889;
        int mix = reversed ^ 0x3806d531;

        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> hits = new LinkedHashMap<>();

        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            // A null word contributes hash 0 and an empty trimmed text, so its key is just the hex
            // suffix.
            int hash = word == null ? 0 : word.hashCode();
            // state ^ (mix ^ state) cancels to mix.
            int t = state ^ (mix ^ state);
            int u = acc ^ acc * hash;

            for (int round = 0; round < 2; round++) {
                mix += u * seed - (t ^ hash);
                t = u * mix - seed * u;
            }

            Integer.rotateRight(mix, u & 0x1f);

            for (int round = 0; round < 4; round++) {
                mix -= Integer.rotateLeft(mix, mix & 0x1f);
            }

            // Groups as u ^ ((t with bits 0x3d2 cleared) - (mix - seed)), since subtraction binds
            // tighter than XOR.
            acc = u ^ ((t | t) ^ t & 0x3d2) - (mix - seed);
            state = t * t;
            String trimmed = word == null ? "" : word.trim();
            // The suffix is 0..31 in lowercase hex with no padding or separator: 10 gives "a" and
            // 26 gives "1a". So "a1" with suffix "a" and "a" with suffix "1a" both become "a1a"
            // and share one count. Because the suffix follows running state, equal words at
            // different positions can also land under different keys.
            hits.merge(trimmed + Integer.toHexString((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x1f), 1, Integer::sum);
        }

        return hits;
    }

    /**
     * 混合后做选择排序，descending 为 true 时从大到小
     */
    public int[] sortMixedAlt(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 939971401;
        int mix = reversed ^ 0x3806d349;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[count];

        // The first pass fills sorted with one derived int per input element. The input values
        // themselves never appear in the output.
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            state = Integer.rotateLeft(state, value & 0x1f) - (state + acc) * 199;
            mix -= (Integer.bitCount(mix) ^ acc) - (state + mix);
            acc = acc - Integer.rotateRight(state, acc & 0x1f) - (state + mix);
            for (int round = 0; round < 2; round++) {
                mix = ((mix + mix) * 775 ^ state + state) - (acc + round) * 89;
            }
            int shift = mix & 0x1f;
            // The arithmetic shift binds tighter than <=, so this is a signed comparison of (state
            // >> shift) with value.
            if (state >> shift <= value) {
                mix = Integer.reverse(seed) ^ mix ^ Integer.rotateLeft(mix, acc & 0x1f) ^ mix;
                state += acc * state;
            } else {
                acc = (state >>> shift) + (acc - seed) ^ acc;
            }
            sorted[idx] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }

        // Selection sort on the derived values: each position receives the smallest remaining
        // value, or the largest when descending. With at most 32 elements this makes at most 496
        // comparisons.
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                // Strict comparisons keep best at the earliest of equal values. When best equals
                // pos, the swap exchanges the slot with itself and changes nothing.
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int temp = sorted[pos];
            sorted[pos] = sorted[best];
            sorted[best] = temp;
        }
        return sorted;
    }

    /**
     * 两个整数的混合，分支由常量决定
     */
    public int mixPairSeven(int first, int second) {
        int base = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 939971266;
        int mix = reversed ^ 0x3806d2c2;

        // Runs with pass 4, 3, 2 and 1. The first arm changes mix; the else arm lowers base by
        // seed + 939971266 each time it runs, so base can drop by up to four times that amount.
        int pass = 4;
        do {
            if (((0x3806d2c2 | pass) ^ 0x282) == base) {
                mix += Integer.lowestOneBit(seed) ^ 0x3806d2c2 ^ (mix + seed) * 409;
            } else {
                base -= seed + 939971266;
            }
        } while (--pass > 0);

        int t = base + (mix - seed);
        int branch = Integer.rotateLeft(939971266, 2) & 3;
        if (branch == 0) {
            mix += (seed + 939971266) * 497;
        } else if (branch == 1) {
            acc = 0x3806d2c2 ^ Integer.rotateRight(mix, seed & 0x1f) + (939971266 + mix);
        } else if (branch == 2) {
            t += (t + mix) * 963 + (first ^ 0x3806d2c2);
        } else {
            t ^= (t | 0x3806d2c2) ^ t & 0x52;
        }
        // t - t is zero, so u equals acc.
        int u = acc + (t - t);
        int v = Integer.bitCount(mix) ^ t;
        // Groups as t ^ (rotateLeft(u, 24) + v).
        return t ^ Integer.rotateLeft(u, 24) + v;
    }

    /**
     * 在 long[] 上生成滚动 hash
     */
    public long[] mixToLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 939971862;
        int mix = reversed ^ 0x3806d516;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        // rolling starts at 0 and each element subtracts its packed value, wrapping modulo 2^64.
        // So out[i] is minus the sum of the first i + 1 packed values, and out[i - 1] - out[i]
        // recovers the i-th packed value.
        long rolling = 0L;

        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            int t = mix - (state + value ^ acc * mix);
            // Runs once with pass 0, so in the else arm t * pass is zero and state simply drops by
            // t * acc.
            for (int pass = 0; pass < 1; pass++) {
                if (Integer.rotateLeft(acc, acc & 0x1f) != state) {
                    t = t * acc + ((state | value) ^ state & 0x37e);
                } else {
                    state -= t * acc - t * pass;
                }
            }
            int u = state + (Integer.reverse(value) ^ state ^ t - acc);
            Integer.rotateLeft(u, value & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc += (acc + acc) * 439 - (Integer.lowestOneBit(t) ^ u);
            }
            mix = t + ((acc | acc) ^ acc & 0x177);
            state = u ^ Integer.rotateRight(mix, seed & 0x1f);
            // The packed value has (rotateLeft(acc, 11) + mix) ^ state in its upper half and acc's
            // unsigned bits in its lower half; the whole value is subtracted from rolling.
            rolling -= (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = rolling;
        }

        return out;
    }

    /**
     * 用混合值重写 key：prefix + 原 key + 十六进制后缀，value 取字符串形式
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 939971360;
        int mix = reversed ^ 0x3806d320;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map, and a null prefix becomes the empty string.
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text null, so such an entry still gets a
            // key in the output.
            String key = String.valueOf(e.getKey());
            int[] parts = {Integer.reverseBytes(state) ^ mix, seed ^ mix, mix ^ acc};
            for (int round = 0; round < 3; round++) {
                acc = (Integer.lowestOneBit(seed) ^ mix) - (parts[round] + state);
            }
            state ^= state >>> (mix & 0x1f);
            acc += state << (state & 0x1f);
            mix -= (acc | mix) ^ acc & 0x98;
            // The suffix is the full 32-bit value in lowercase hex without leading zeros, one to
            // eight digits; a negative value prints as eight digits, so -1 gives ffffffff. If two
            // entries build the same output key, the later value replaces the earlier, and the
            // entry keeps its first position in the LinkedHashMap.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * 单值混合，内含 4 轮相减
     */
    public int mixCounter(int x) {
        int key = x ^ seed;
        Integer.reverse(key);
        int scaled = (key + seed) * 255;
        int acc = 939971967;
        int mix = scaled * scaled + (key + (key + 939971967) + scaled);
        if (939971967 + scaled == scaled) {
            int offset = 939971967 - seed;
            Integer.rotateRight(offset, offset & 0x1f);
        } else {
            acc = 0x3806d57f ^ (scaled ^ mix) + (Integer.reverseBytes(939971967) ^ 0x3806d57f);
        }

        // Four passes, each setting acc to acc - (acc - mix) * mix. diff keeps the value from the
        // last pass, and that value goes into the return.
        int pass = 4;
        int diff;
        do {
            diff = acc - mix;
            acc -= diff * mix;
        } while (--pass > 0);

        // Groups as (acc - mix) ^ mix ^ acc.
        int t = acc - mix ^ (mix ^ acc);
        // Groups as (t + (t * t - t * acc)) ^ (rotateLeft(acc, 24) + diff).
        return t + (t * t - t * acc) ^ Integer.rotateLeft(acc, 24) + diff;
    }

    /**
     * 混合后做插入排序，descending 为 true 时从大到小
     */
    public int[] insertionSortMixed(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939971443;
        int mix = bits ^ 0x3806d373;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            mix = mix + ((mix ^ state) - (mix ^ acc)) - (state >> (acc & 0x1f));
            // The multiply comes before & 3, giving 0..3. Values 2 and 3 both take the last arm.
            int branch = (mix + seed) * 421 & 3;

            if (branch == 0) {
                mix ^= (mix | value) ^ mix & 0x174;
            } else if (branch == 1) {
                state -= acc ^ seed;
            } else {
                // XORing state with itself sets mix to 0. acc, the square of mix, then becomes 0
                // as well.
                mix = state ^ state;
            }

            // Groups as ((state + seed) * 811) ^ (value + state).
            state = (state + seed) * 811 ^ value + state;
            acc = mix * mix;
            out[idx] = Integer.rotateLeft(acc, 5) ^ state ^ mix;
        }
        // Insertion sort on the derived values. Each pass shifts larger entries, or smaller ones
        // when descending, one slot right to open a gap for key.
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int j;
            // The strict comparison stops at an equal value, so equal ints keep their relative
            // order. j can reach -1, in which case key goes to index 0.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * 字符串混合：逐字符改写，限制输出长度
     */
    public String mixString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 939971624;
        int mix = reversed ^ 0x3806d428;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read. Each one yields exactly one output character, so
        // the output length is min(length, 64) and null or empty input gives an empty string.
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            // ch widens to its UTF-16 code unit, so a surrogate pair counts as two characters and
            // yields two output characters.
            mix += (acc + ch) * 895;
            int t = (acc | mix) ^ mix & 0x3da;

            for (int round = 0; round < 2; round++) {
                int u = t - (t + state) * 833;
                t = u + ((Integer.highestOneBit(mix) ^ mix) - (u ^ round));
            }

            acc = t ^ ch * mix;

            for (int round = 0; round < 4; round++) {
                state ^= (mix + acc) * 77;
            }

            // Groups as state -= (seed * state) ^ 0, that is, state drops by seed * state. The
            // next character appended is the low six bits plus 32, so a masked value of 33 gives
            // 65, the letter A.
            state -= seed * state ^ state - state;
            // 输出落在可打印字符区间 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * 逐元素混合整型数组
     */
    public int[] mixIntsAlt(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939971024;
        int mix = bits ^ 0x3806d1d0;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            int t = state ^ (mix + state) * 291 + (state - mix);
            int u = acc + ((Integer.lowestOneBit(value) ^ mix) - (mix - t));
            acc = u ^ (u + value) * 83;
            // The arithmetic shift binds first, so a negative t stays negative after shifting. The
            // else arm replaces acc with twice mix.
            if (t >> (acc & 0x1f) >= mix) {
                t -= (value + mix) * 47;
            } else {
                acc = mix + mix;
            }
            int v = t - (Integer.bitCount(mix) ^ mix);
            state = v ^ (v + acc) * 329;
            // Groups as (rotateLeft(acc, 13) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 13) - mix ^ state;
        }

        return out;
    }

    /**
     * 用“字符混合 + 分支选择”分割为块
     */
    public String[] splitMixed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 939971343;
        int mix = reversed ^ 0x3806d30f;
        if (s == null) {
            s = "";
        }
        // Null becomes empty, and only the first 64 characters are split; characters beyond that
        // are not returned in any chunk.
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < count; idx++) {
            char c = s.charAt(idx);
            // reverseBytes on the widened char moves its 16 bits into the upper half, so 'A'
            // (0x41) becomes 0x41000000.
            int t = state + ((acc >> (c & 0x1f)) + (Integer.reverseBytes(c) ^ state));
            int u = mix - (acc + seed + (Integer.lowestOneBit(seed) ^ mix));
            state = t + (t * c ^ t + acc);

            int selector = state * state & 3;
            if (selector == 0) {
                state = Integer.rotateRight(u, acc & 0x1f);
            } else if (selector == 1) {
                acc ^= (u + state) * 21;
            } else if (selector == 2) {
                state = state & 0x3d8 ^ (state | c) ^ acc - state;
            } else {
                u ^= acc ^ u ^ ((state | state) ^ state & 0x13d);
            }

            mix = u - (seed + state) * 527;

            // The character is appended before the test, so a chunk always ends with the character
            // that triggered the split and no chunk is empty. A split happens when the low two
            // bits of the mixed value are zero.
            cur.append(c);
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Text left after the last split becomes a final chunk. Joining all chunks in order gives
        // back the first min(length, 64) characters, and empty input yields an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * 逐元素混合整型数组
     */
    public int[] mixIntsThird(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939971254;
        int mix = bits ^ 0x3806d2b6;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            int t = mix + (state + state);
            // Groups as state += (highestOneBit(acc) ^ t) - (state + acc) * 379.
            state += (Integer.highestOneBit(acc) ^ t) - (state + acc) * 379;

            for (int round = 0; round < 2; round++) {
                t ^= acc;
            }

            int u = t + (acc * state ^ acc - seed);
            int pass = 2;
            do {
                // Shifting u left can drop high bits or flip the sign, and the signed comparison
                // with pass then picks the arm in each of the two passes.
                if (u << (acc & 0x1f) >= pass) {
                    acc -= (acc << (seed & 0x1f)) - (Integer.reverse(u) ^ u);
                } else {
                    acc ^= Integer.rotateRight(acc, state & 0x1f);
                }
            } while (--pass > 0);

            // value enters only here, scaled by acc. It reaches this element's output through mix,
            // and the next element through the t built from mix.
            mix = u + value * acc;
            out[idx] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }

        return out;
    }

    /**
     * 逐元素混合整型数组
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 939971041;
        int mix = reversed ^ 0x3806d1e1;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];

            int pass = 2;
            do {
                // state * state is a signed product and can overflow to a negative value, which
                // sends that pass to the else arm.
                if (state * state > pass) {
                    state -= state >> (mix & 0x1f);
                } else {
                    mix -= (mix + pass) * 429;
                }
            } while (--pass > 0);

            // state is replaced here, so the loop above affects this element's output only through
            // mix. value enters as (acc | value) ^ (acc & 0x23c).
            state = (acc | value) ^ acc & 0x23c;
            mix ^= seed;
            // Groups as acc -= ((seed | acc) ^ (acc & 0xd5)) - rotateRight(acc, acc & 0x1f).
            acc -= ((seed | acc) ^ acc & 0xd5) - Integer.rotateRight(acc, acc & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }

        return out;
    }

    /**
     * 用混合值重写 key：prefix + 原 key + 十六进制后缀
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> src, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 939971139;
        int mix = reversed ^ 0x3806d243;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            // For a null map key this is the hash of the text null, since key is already the
            // String.valueOf result.
            int kh = key.hashCode();
            int[] k = new int[3];
            int t = acc ^ mix << (seed & 0x1f);
            k[0] = t - seed;
            k[1] = state ^ mix;
            k[2] = Integer.highestOneBit(t) ^ state;

            // Each round XORs k[j] ^ state into t. state therefore goes in three times, which nets
            // to a single XOR of state together with all three k values.
            for (int j = 0; j < 3; j++) {
                t ^= k[j] ^ state;
            }

            int u = state + (state << (mix & 0x1f) ^ (state ^ t));
            int v = t ^ (u - t ^ ((mix | seed) ^ mix & 0x23b));
            // The key's hashCode enters only here. Entries are told apart by that hash and by
            // state and acc carried over from earlier entries.
            state = u ^ (kh + u) * 485 - (v + mix) * 121;
            acc = v - ((v | seed) ^ v & 0x296);
            // The suffix is (rotateLeft(acc, 20) - mix) ^ state in lowercase hex, one to eight
            // digits. Colliding output keys overwrite earlier values as in rekeyMap.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) - mix ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * 单值混合
     */
    public int mixCore(int x) {
        int key = x ^ seed;
        int mix = Integer.reverse(key) ^ 0x3806d37f;
        // Groups as 0x3806d37f ^ (939971455 + mix).
        int acc = 0x3806d37f ^ 939971455 + mix;
        // Groups as mix ^ ((mix ^ seed) - seed * acc).
        int t = mix ^ (mix ^ seed) - seed * acc;
        int u = key - Integer.rotateRight(t, acc & 0x1f);

        // Two rounds. The first arm runs when bitCount(u) ^ u is at most the round number (0, then
        // 1), multiplying acc by t; otherwise acc is adjusted by a rotation of u.
        for (int i = 0; i < 2; i++) {
            if ((Integer.bitCount(u) ^ u) <= i) {
                acc *= t;
            } else {
                acc -= Integer.rotateRight(acc, i & 0x1f) - Integer.rotateLeft(u, acc & 0x1f);
            }
        }

        return u ^ Integer.rotateLeft(acc, 28) ^ t;
    }

    /**
     * 把每个字符的混合值计入 5 个桶
     */
    public int[] bucketChars5(String seedStr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939971891;
        int mix = bits ^ 0x3806d533;
        if (seedStr == null) {
            seedStr = "";
        }

        int len = Math.min(seedStr.length(), 64);
        // All five counters start at zero. Each character adds a weight from 1 to 4, so the
        // counters sum to between len and 4 * len.
        int[] out = new int[5];

        for (int i = 0; i < len; i++) {
            char ch = seedStr.charAt(i);
            int t = acc - Integer.rotateLeft(acc, acc & 0x1f);
            state = state + (state * mix + (state ^ seed)) ^ mix - seed;
            // Groups as t ^ ((state << (ch & 0x1f)) - (t + t) * 869).
            acc = t ^ (state << (ch & 0x1f)) - (t + t) * 869;
            Integer.highestOneBit(state);

            for (int j = 0; j < 4; j++) {
                state = (state + acc) * 431;
            }

            mix ^= state * state + (mix + state);

            int branch = ((acc | acc) ^ acc & 0x32e) & 3;
            if (branch == 0) {
                state ^= mix - acc + acc * acc;
            } else if (branch == 1) {
                acc -= mix - ch ^ mix * state;
            } else {
                acc ^= (state + acc) * 627 + (Integer.lowestOneBit(seed) ^ mix);
            }

            // Clearing the sign bit before % 5 keeps the index in 0..4: a masked value of 12 goes
            // to bucket 2. The weight is mix's low two bits plus one, so mix ending in binary 10
            // adds 3.
            out[((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * 从尾到头读字符，按混合值把字符串切成块
     */
    public List<String> splitChunks(String seedStr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 939971727;
        int mix = reversed ^ 0x3806d48f;
        if (seedStr == null) {
            seedStr = "";
        }

        int len = Math.min(seedStr.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Characters are taken from the end of the capped prefix, so each chunk holds text in
            // reverse: for abc the characters arrive as c, b, a.
            char ch = seedStr.charAt(len - 1 - i);

            // j counts down from 1 to 0. state * state <= j is a signed test and may see an
            // overflowed product.
            for (int j = 1; j >= 0; j--) {
                if (state * state <= j) {
                    mix -= (mix + acc) * 695 ^ ((mix | acc) ^ mix & 0x354);
                } else {
                    state ^= Integer.rotateRight(acc, acc & 0x1f) ^ (mix + mix) * 795;
                }
            }

            int[] parts = new int[3];
            int t = mix ^ ((mix | seed) ^ mix & 0x1d9);
            acc ^= Integer.rotateRight(t, seed & 0x1f);
            int u = state + (seed ^ acc);
            parts[0] = acc << (ch & 0x1f);
            parts[1] = Integer.highestOneBit(acc) ^ t;
            parts[2] = Integer.rotateLeft(acc, u & 0x1f);
            // Shifts t left by three amounts taken from parts. Each shift is at most 31, but
            // together they can push every bit out and leave t at 0.
            for (int j = 0; j < 3; j++) {
                t <<= parts[j] & 0x1f;
            }
            state = u ^ (u + acc ^ (t + t) * 895);
            mix = t ^ (acc + acc) * 647;

            sb.append(ch);
            // & 5 tests bits 0 and 2, so a chunk closes only when both are zero. Remaining
            // characters form a last chunk, and empty input returns an empty list.
            if (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * 把最多 16x16 的矩阵（每行从尾到头）混合为一个 long
     */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939971186;
        int mix = bits ^ 0x3806d272;

        // Reads at most 16 rows and at most 16 cells per row. Null rows are skipped, and rows may
        // differ in length because w is taken per row.
        int h = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int w = Math.min(row.length, 16);
                for (int j = 0; j < w; j++) {
                    // Reads each row right to left. matrix[i] is the same array as row, and v
                    // enters only through the shift count on the next line.
                    int v = matrix[i][w - 1 - j];
                    mix ^= (Integer.reverse(state) ^ mix) - (acc >>> (v & 0x1f));
                    int t = acc + (state - seed + (mix - acc));

                    int pass = 4;
                    do {
                        // mix - t > t is a signed test on values that may have overflowed. Both
                        // mix and t can change between the four passes, so the chosen arm can
                        // switch.
                        if (mix - t > t) {
                            mix -= (Integer.lowestOneBit(mix) ^ state) - mix * mix;
                        } else {
                            t += (mix + mix) * 431;
                        }
                    } while (--pass > 0);

                    // t - t is zero, so acc becomes t.
                    acc = t + (t - t);
                    Integer.rotateRight(mix, seed & 0x1f);

                    for (int k = 0; k < 4; k++) {
                        // Nothing in this loop changes state, mix or seed, so each round subtracts
                        // the same amount and acc drops by four times it.
                        acc -= Integer.highestOneBit(seed) ^ state ^ mix * seed;
                    }
                }
            }
        }

        // Upper 32 bits are (rotateLeft(acc, 17) + mix) ^ state; lower 32 bits are acc's unsigned
        // bits.
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * key 为 trim 后的字符串加混合值的十六进制后缀，value 为出现次数
     */
    public Map<String, Integer> countHashedStringsFourth(String[] words) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3806d347;

        int h = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < h; i++) {
            String word = words[i];
            if (word != null) {
                word.hashCode();
            }

            // acc and state change only with seed and the loop count. Every call with the same
            // seed and word count yields the same suffix sequence, and the word supplies only the
            // trimmed text of each key.
            acc = acc - (Integer.rotateLeft(939971399, seed & 0x1f) ^ state + acc) ^ ((state | state) ^ state & 0x23a);
            state -= Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.highestOneBit(acc) ^ state);

            for (int j = 0; j < 3; j++) {
                state = state - (Integer.rotateRight(state, seed & 0x1f) + (acc ^ 0x3806d347)) - acc;
            }

            String prefix = word != null ? word.trim() : "";
            // The suffix is 0..31 in hex, one or two digits, so keys from different positions can
            // coincide just as in countHashedStringsAlt.
            String key = prefix + Integer.toHexString((Integer.rotateLeft(939971399, 12) - acc ^ state) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }

        return counts;
    }

    /**
     * 从尾到头把字符的混合值计入 11 个桶
     */
    public int[] bucketChars11(String seedStr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 939971121;
        int mix = reversed ^ 0x3806d231;
        if (seedStr == null) {
            seedStr = "";
        }

        int len = Math.min(seedStr.length(), 64);
        int[] out = new int[11];

        for (int i = 0; i < len; i++) {
            int cIdx = len - 1 - i;
            char ch = seedStr.charAt(cIdx);
            int t = state - (state + mix) * 801;
            int u;
            // mix - t > mix is evaluated with wraparound, so it is not the same as t < 0 when the
            // subtraction overflows.
            if (mix - t > mix) {
                acc = acc - ch + (Integer.reverse(ch) ^ mix);
                u = t ^ acc + acc;
            } else {
                u = t - (mix ^ mix);
            }
            // u cancels in u ^ (reverse(seed) ^ u ^ ...), so state becomes reverse(seed) ^ (mix *
            // ch).
            state = u ^ (Integer.reverse(seed) ^ u ^ mix * ch);
            int shift = mix & 0x1f;
            int branch = mix << shift & 3;
            if (branch == 0) {
                acc += state - ch;
            } else if (branch == 1) {
                mix -= mix * state;
            } else if (branch == 2) {
                mix ^= (seed + acc) * 903;
            } else if (branch == 3) {
                mix ^= (Integer.reverseBytes(acc) ^ state) - (ch + mix) * 359;
            } else {
                acc ^= Integer.reverseBytes(mix) ^ mix ^ Integer.rotateLeft(state, shift);
            }
            // mix ^ mix is zero, so this XORs acc - seed into mix.
            mix ^= acc - seed ^ (mix ^ mix);
            acc ^= Integer.lowestOneBit(mix);

            // Clearing the sign bit keeps the index in 0..10: a masked value of 25 goes to bucket
            // 3. Each character adds 1 to 4, taken from mix's low two bits.
            out[((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * 逐元素混合整型数组
     */
    public int[] mixIntsFourth(int[] arr) {
        int state = seed;
        int acc = 0x3806d1ea ^ Integer.reverse(state);

        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[m];

        for (int i = 0; i < m; i++) {
            int kk = arr[i];
            int pass = 4;
            int product;
            // Four passes. Each update is acc + seed + (state - seed), which is acc + state, and
            // product is taken before the update, so the final product uses acc after three
            // additions of state.
            do {
                product = acc * kk;
                acc = acc + seed + (state - seed);
            } while (--pass > 0);

            // The multiply precedes & 3, giving four arms; in arm 2 product + (state - product)
            // sets product to state.
            int branch = (seed + product) * 673 & 3;
            if (branch == 0) {
                state -= product >>> (acc & 0x1f);
            } else if (branch == 1) {
                acc ^= state * acc - (product + acc) * 163;
            } else if (branch == 2) {
                product += state - product;
            } else {
                product -= (acc + product) * 709;
            }
            acc = (acc >>> (product & 0x1f)) - (state - product);
            // The element's own low five bits set the shift of state before the rotate by 25, so
            // kk affects the output directly as well as through product.
            sorted[i] = Integer.rotateLeft(state << (kk & 0x1f), 25) ^ state ^ acc;
        }
        return sorted;
    }

    /**
     * 两个整数的混合
     */
    public int mixPairThird(int first, int second) {
        int[] parts = new int[2];
        int base = second ^ first ^ seed;
        int bits = 0x3806d38b ^ Integer.bitCount(base);
        int low = Integer.lowestOneBit(base) ^ bits;
        // The shift count comes from first alone. Unlike base, it makes the result depend on
        // argument order, so swapping first and second can change it.
        int shifted = bits >> (first & 0x1f);
        int t = base + ((shifted | low) ^ shifted & 0x161);
        parts[0] = Integer.bitCount(t) ^ t;
        parts[1] = low - t;

        // Two rounds fold parts[0] and then parts[1] into low, each through (parts[k] | shifted) ^
        // (shifted & 0x15d).
        for (int k = 0; k < 2; k++) {
            low ^= (parts[k] | shifted) ^ shifted & 0x15d;
        }

        // Groups as shifted ^ t ^ rotateLeft(((low ^ t) + (t with bits 0x347 cleared)) ^ low, 5).
        return shifted ^ (t ^ Integer.rotateLeft((low ^ t) + ((t | t) ^ t & 0x347) ^ low, 5));
    }

    /**
     * 从尾到头把字符的混合值计入 15 个桶
     */
    public int[] bucketChars15(String seedStr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        // i holds a running mixed value here, not a position. The loop uses j and idx for
        // positions.
        int i = 939971269;
        int mix = reversed ^ 0x3806d2c5;
        if (seedStr == null) {
            seedStr = "";
        }

        int cap = 15;
        int len = Math.min(seedStr.length(), 64);
        int[] out = new int[cap];

        for (int j = 0; j < len; j++) {
            int idx = (len - 1) - j;
            char ch = seedStr.charAt(idx);

            int t = mix + (mix >>> (i & 0x1f)) + (state >> (state & 0x1f));
            state += ((t | seed) ^ t & 0x129) + (i + ch);
            // The product is compared signed after possible overflow. The else arm reduces to
            // state = i.
            if ((ch + state) * 933 > 29) {
                t = t - ((state | state) ^ state & 0x5f) ^ state - i - Integer.rotateLeft(i, seed & 0x1f);
            } else {
                state -= state - i;
            }

            int pass = 4;
            do {
                // Four passes. The first arm reduces to i = t; the second adds state ^ i to state.
                if (state * t <= i) {
                    i += t - i + (t - t);
                } else {
                    state += state ^ i;
                }
            } while (--pass > 0);

            mix = t ^ ((seed | i) ^ i & 0x7b);

            // Clearing the sign bit before % cap keeps the index in 0..14: a masked value of 31
            // goes to bucket 1.
            int key = ((Integer.rotateLeft(i, 25) + mix ^ state) & 0x7fffffff) % cap;
            out[key] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * 用两数的最大公约数与混合值组合出一个 long
     */
    public long mixPairLong(int first, int second) {
        int base = first ^ second ^ seed;
        // Groups as (base & 0x49) ^ ((reverseBytes(base) ^ 0x3806d3c3 ^ (939971523 - base)) |
        // base).
        int t = base & 0x49 ^ (Integer.reverseBytes(base) ^ 0x3806d3c3 ^ 939971523 - base | base);
        int u = t * t ^ (0x3806d3c3 ^ seed);
        int v = 939971523 - ((u ^ 0x3806d3c3) + (seed ^ 0x3806d3c3));
        int w = u - (Integer.bitCount(v) ^ v);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding a
        // byte of t and then 1 makes left at least 1; right is built the same way, so Euclid
        // starts from two nonzero values.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (v & 0xff) + 1L;

        // 欧几里得算法求最大公约数
        while (true) {
            // Each step moves right into left and the remainder into right; when left reaches 0,
            // prev holds the gcd. For 12 and 18: (18, 12), then (12, 6), then (6, 0), returning 6
            // mixed.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long before the XOR. The gcd is below 2^32, so a
                // negative mix sets the upper 32 bits of the result to ones and a non-negative one
                // leaves them zero.
                return prev ^ (t ^ Integer.rotateLeft(v, 26) - w);
            }
            right = prev % left;
        }
    }

    /**
     * 从尾到头把字符串与整数一起混合
     */
    public int mixStringWithInt(String seedStr, int t) {
        int key = t ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 939971690;
        int mix = reversed ^ 0x3806d46a;
        if (seedStr == null) {
            seedStr = "";
        }

        int len = Math.min(seedStr.length(), 64);

        for (int i = 0; i < len; i++) {
            int cIdx = len - 1 - i;
            char ch = seedStr.charAt(cIdx);

            int s;
            // Compares acc shifted left by the character's low five bits with mix, both as ints.
            if (acc << (ch & 0x1f) != mix) {
                acc -= acc ^ ch;
                s = mix + (Integer.rotateRight(acc, seed & 0x1f) ^ mix - key);
            } else {
                s = mix ^ Integer.highestOneBit(ch) ^ ((acc | acc) ^ acc & 0x2e0);
            }
            // Groups as acc -= (s - key) ^ (seed + acc).
            acc -= s - key ^ seed + acc;

            // Runs once. In the else arm acc - acc is zero, so key becomes key - (seed ^ key).
            for (int j = 0; j < 1; j++) {
                if ((Integer.bitCount(s) ^ acc) > s) {
                    acc ^= (key | s) ^ key & 0x263;
                } else {
                    key -= seed ^ key ^ acc - acc;
                }
            }
            // Groups as key += bitCount(ch) ^ acc ^ (s >>> (acc & 0x1f)).
            key += Integer.bitCount(ch) ^ acc ^ s >>> (acc & 0x1f);
            mix = s ^ seed + acc;
        }

        // Groups as (rotateLeft(acc, 30) - mix) ^ key. Empty or null text returns a value built
        // from t and seed alone.
        return Integer.rotateLeft(acc, 30) - mix ^ key;
    }

    /**
     * 逐元素混合整型数组
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939971800;
        int mix = bits ^ 0x3806d4d8;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            int t = mix - (Integer.reverse(value) ^ acc);
            int pass = 4;
            do {
                // pass runs 4, 3, 2, 1. The test compares (seed | state) ^ (state & 0xc6) with
                // pass itself. The else arm mixes pass's reversed bytes and acc into state.
                if (((seed | state) ^ state & 0xc6) == pass) {
                    acc += (state | state) ^ state & 0x56;
                } else {
                    state ^= (Integer.reverseBytes(pass) ^ acc) - (state ^ pass);
                }
            } while (--pass > 0);
            int u = t + (t + value);
            // Each of four rounds lowers u by a multiple of state and then lowers acc by state
            // rotated by u's new low five bits, so the rotation can differ per round.
            for (int round = 0; round < 4; round++) {
                u -= (state + state) * 923;
                acc -= Integer.rotateLeft(state, u & 0x1f);
            }
            state ^= acc + acc;
            mix = u - (value ^ acc);
            // The output is rotateLeft(acc, 13) ^ state ^ mix after state has absorbed twice acc.
            out[idx] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }

        return out;
    }

    /**
     * 把每个字符的混合值计入 3 个桶
     */
    public int[] bucketChars3(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 939971625;
        int mix = reversed ^ 0x3806d429;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[3];

        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(idx);
            // parts takes acc and mix as they stand before the two rounds below change acc.
            int[] parts = {(acc | mix) ^ acc & 0x234, mix ^ acc};
            for (int round = 0; round < 2; round++) {
                acc -= (mix << (state & 0x1f)) - ((parts[round] | acc) ^ acc & 0x3c8);
            }
            for (int round = 0; round < 4; round++) {
                // The condition is ((state | acc) ^ (state & 0x27d)) == mix. When true, mix
                // becomes ch - acc * state; otherwise mix drops by state rotated by its own low
                // five bits.
                mix -= ((state | acc) ^ state & 0x27d) == mix ? mix - ch + acc * state : Integer.rotateLeft(state, state & 0x1f);
            }
            Integer.rotateRight(state, acc & 0x1f);
            int t = mix ^ ch;
            // t - t is zero, so acc becomes (t & 0x33e) ^ (t | mix).
            acc = t - t ^ (t & 0x33e ^ (t | mix));
            state = Integer.rotateLeft(acc, ch & 0x1f) - ((ch | acc) ^ acc & 0x250);
            // Clearing the sign bit keeps the index in 0..2: a masked value of 7 goes to bucket 1.
            // Each character adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * key 为 trim 后的字符串加混合值的十六进制后缀，value 为出现次数
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int acc = Integer.reverse(seed) ^ 0x3806d228;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash = word == null ? 0 : word.hashCode();
            // The last term is -(939971112 - seed) subtracted, so t adds 939971112 - seed to
            // (0x3806d228 ^ acc) - (lowestOneBit(acc) ^ acc).
            int t = (0x3806d228 ^ acc) - (Integer.lowestOneBit(acc) ^ acc) - (acc - acc - (939971112 - seed));
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds either rewrites t using the word's hash as a shift
                // count, or replaces acc with t rotated by the round number. The hash reaches t
                // only through the first arm.
                if (939971112 >> (acc & 0x1f) == acc) {
                    t = (seed ^ acc) + (t >>> (hash & 0x1f));
                } else {
                    acc = Integer.rotateRight(t, round & 0x1f);
                }
            }
            // Groups as (acc + t * acc) ^ ((seed + t) * 955).
            acc = acc + t * acc ^ (seed + t) * 955;
            String trimmed = word == null ? "" : word.trim();
            // The suffix is 0..31 in hex, one or two digits, with the same key overlap as in the
            // other counting methods.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(939971112, 12) + acc ^ t) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }

        return counts;
    }

    /**
     * 混合后做选择排序，descending 为 true 时从大到小
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int bits = Integer.bitCount(seed);
        int acc = 939970987;
        int mix = bits ^ 0x3806d1ab;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            int t = Integer.reverse(acc) ^ acc;
            // mix - (mix + mix) is -mix, so mix flips sign on every element.
            mix -= mix + mix;
            int branch = (seed + acc) * 417 & 3;
            if (branch == 0) {
                acc += t + t + (t >>> (mix & 0x1f));
            } else if (branch == 1) {
                t ^= acc >>> (acc & 0x1f);
            } else if (branch == 2) {
                t = Integer.rotateRight(mix, acc & 0x1f) - (mix + mix);
            } else if (branch == 3) {
                t -= value;
            } else {
                acc += t - acc - (Integer.lowestOneBit(value) ^ acc);
            }
            // Groups as (t | mix) ^ (t & 0x107) ^ t ^ rotateLeft(acc, 13) ^ mix.
            sorted[idx] = (t | mix) ^ t & 0x107 ^ t ^ Integer.rotateLeft(acc, 13) ^ mix;
        }

        // The same selection sort as in sortMixedAlt runs over the derived values, with at most
        // 496 comparisons.
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int temp = sorted[pos];
            sorted[pos] = sorted[best];
            sorted[best] = temp;
        }
        return sorted;
    }

    /**
     * 单值混合
     */
    public int mixValueAlt(int x) {
        int key = seed ^ x;
        int bits = 0x3806d476 ^ Integer.bitCount(key);
        int t = Integer.rotateRight(key, 22) - (seed + key);
        // Groups as (x + t + (key >> (bits & 0x1f))) ^ bits.
        int acc = x + t + (key >> (bits & 0x1f)) ^ bits;
        int u = (acc ^ t) + (key ^ Integer.reverse(t));
        for (int round = 0; round < 2; round++) {
            // acc is rebuilt from u alone each round as (u + u) * 859 plus u with bits 0x329
            // cleared, and u then grows by its own arithmetic right shift by seed's low five bits.
            acc = (u + u) * 859 + ((u | u) ^ u & 0x329);
            u += u >> (seed & 0x1f);
        }
        return acc ^ (Integer.rotateLeft(t - (Integer.bitCount(t) ^ t), 26) ^ u);
    }

    /**
     * 从尾到头把最多 32 个 long 折叠混合为一个 long
     */
    public long mixLongsReversed(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 939971547;
        int mix = reversed ^ 0x3806d3db;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < count; idx++) {
            // For an array longer than 32, count is 32, so elements 31 down to 0 are folded and
            // the rest are ignored.
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            // The low two bits of acc * mix pick the arm. mix is reset to acc ^ seed at the end of
            // every element, so this choice tracks acc.
            int branch = acc * mix & 3;
            if (branch == 0) {
                state += Integer.rotateLeft(state, state & 0x1f) - (acc + folded) * 361;
            } else if (branch == 1) {
                state -= state * acc - (mix - folded);
            } else if (branch == 2) {
                acc -= Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                acc += state - seed;
            }
            // Signed comparison of (mix | seed) ^ (mix & 0x116) with state, chosen independently
            // of the branch above.
            if (((mix | seed) ^ mix & 0x116) < state) {
                acc += mix - folded ^ (acc + acc) * 615;
            } else {
                state -= mix + state;
            }
            mix = acc ^ seed;
            state = (Integer.lowestOneBit(state) ^ acc) + (acc ^ mix) + (Integer.rotateLeft(acc, mix & 0x1f) ^ acc + acc);
        }

        // Upper 32 bits are rotateLeft(acc, 29) ^ state ^ mix; lower 32 bits are acc's unsigned
        // bits.
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 混合后做选择排序，descending 为 true 时从大到小
     */
    public int[] sortMixedThird(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939971531;
        int mix = bits ^ 0x3806d3cb;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            // acc + (state - acc) reduces to state.
            int t = acc + (state - acc);
            int u = state ^ Integer.rotateLeft(mix, state & 0x1f);
            int v = t + (t * u ^ (seed ^ u));
            int shift = u & 0x1f;
            int rotated = Integer.rotateRight(v, shift);
            acc = v + (rotated + (u + seed));
            // Groups as (acc - value) & 3, so the input value picks the arm directly.
            int branch = acc - value & 3;
            if (branch == 0) {
                acc -= mix << shift ^ (Integer.bitCount(seed) ^ mix);
            } else if (branch == 1) {
                acc ^= Integer.rotateLeft(mix, value & 0x1f);
            } else if (branch == 2) {
                acc += mix + mix + (u ^ acc);
            } else if (branch == 3) {
                acc ^= (mix >> shift) + (mix << (mix & 0x1f));
            } else {
                u = Integer.highestOneBit(u) ^ mix;
            }
            // Groups as u ^ (rotateRight(u, value & 0x1f) + (acc - value)).
            state = u ^ Integer.rotateRight(u, value & 0x1f) + (acc - value);
            sorted[idx] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }

        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int temp = sorted[pos];
            sorted[pos] = sorted[best];
            sorted[best] = temp;
        }
        return sorted;
    }

    /**
     * 生成 min(n, 64) 个 long（n 为负时为空）
     */
    public List<Long> mixSequence(int n) {
        int key = seed ^ n;
        int mix = 0x3806d41e ^ Integer.reverse(key);
        List<Long> list = new ArrayList<>();
        // Clamps n into 0..64: n = 100 gives 64 entries and n = -5 gives none.
        int count = Math.min(64, Math.max(0, n));

        for (int idx = 0; idx < count; idx++) {
            // remaining counts down from count - 1 to 0 and enters mix below.
            int remaining = count - 1 - idx;
            int t = mix ^ mix;
            key -= Integer.rotateRight(mix, t & 0x1f);
            int branch = mix - mix & 3;
            if (branch == 0) {
                mix = (seed + key) * 139 ^ (t ^ key);
            } else if (branch == 1) {
                key += ((key | mix) ^ key & 0x23b) + (key >> (mix & 0x1f));
            } else if (branch == 2) {
                mix -= (t ^ t) - (Integer.highestOneBit(t) ^ key);
            } else {
                t -= ((key | mix) ^ key & 0x192) - (Integer.reverse(mix) ^ t);
            }
            // Groups as mix -= (remaining + t) ^ (mix * t).
            mix -= remaining + t ^ mix * t;
            int u = t - Integer.rotateRight(t, t & 0x1f);
            // Groups as (u & 0xffffffffL) ^ ((long) ((rotateLeft(u, 16) + mix) ^ key) << 32): u's
            // unsigned bits fill the lower half and the mixed int fills the upper half.
            list.add(u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 16) + mix ^ key) << 32);
        }

        return list;
    }

    /**
     * key 为 trim 后的字符串加混合值的十六进制后缀，value 为出现次数
     */
    public Map<String, Integer> countHashedStringsThird(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939970999;
        int mix = bits ^ 0x3806d1b7;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash = word == null ? 0 : word.hashCode();
            // Groups as (state - acc) ^ (seed + mix).
            int t = state - acc ^ seed + mix;
            // mix cancels, so low is lowestOneBit(acc) ^ bitCount(seed).
            int low = Integer.lowestOneBit(acc) ^ mix ^ (Integer.bitCount(seed) ^ mix);
            for (int round = 0; round < 3; round++) {
                // The product is compared with 9 after wraparound. The first arm rebuilds mix from
                // t and seed; the second mixes low into t.
                if ((mix + seed) * 855 != 9) {
                    mix = (t | seed) ^ t & 0x335;
                } else {
                    t ^= seed * mix ^ low << (t & 0x1f);
                }
            }
            acc = low - (((seed | mix) ^ mix & 0x286) + (t ^ hash));
            int pass = 4;
            do {
                // Four passes. When acc rotated by its own low bits is at least t, acc absorbs
                // (seed + t) ^ (mix * seed); otherwise t absorbs acc + pass.
                if (Integer.rotateLeft(acc, acc & 0x1f) >= t) {
                    acc += seed + t ^ mix * seed;
                } else {
                    t ^= acc + pass;
                }
            } while (--pass > 0);
            // t - t is zero, so state becomes hash * acc.
            state = t - t ^ hash * acc;
            String trimmed = word == null ? "" : word.trim();
            // The suffix is (rotateLeft(acc, 7) - mix) ^ state masked to 0..31 and printed as one
            // or two hex digits.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }

        return counts;
    }

    /**
     * 用混合值重写 key：prefix + 原 key + 十六进制后缀
     */
    public Map<String, String> rekeyMapThird(Map<String, String> src, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 939971555;
        int mix = reversed ^ 0x3806d3e3;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // The low two bits of acc ^ state pick the arm. Only arms 0 and 1 use the key's hash
            // directly.
            int branch = (acc ^ state) & 3;
            if (branch == 0) {
                state = state - hash + seed * acc;
            } else if (branch == 1) {
                acc = acc + mix + (mix + hash) * 205;
            } else if (branch == 2) {
                acc ^= Integer.reverse(mix) ^ state;
            } else if (branch == 3) {
                acc ^= (Integer.bitCount(seed) ^ mix) - (acc << (mix & 0x1f));
            } else {
                state ^= state * acc - (Integer.lowestOneBit(hash) ^ acc);
            }
            int t = acc - state + (acc >> (state & 0x1f));
            // Groups as state += t ^ state ^ (state - seed).
            state += t ^ state ^ state - seed;
            // The hash's low five bits set the shift of state, so keys with equal hashes shift
            // alike.
            acc = state << (hash & 0x1f) ^ t;
            // The suffix is (rotateLeft(acc, 24) + mix) ^ state in hex, one to eight digits.
            // Colliding output keys keep the later value at the first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) + mix ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * 混合 long 数组（只依赖元素个数，不读元素值参与计算）
     */
    public long mixLongsAlt(long[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3806d34a;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int t;
            // Signed comparison of (acc + acc) * 153 with 939971402. The first arm sets t from acc
            // and seed, the second from state.
            if ((acc + acc) * 153 <= 939971402) {
                Integer.reverseBytes(seed);
                Integer.highestOneBit(939971402);
                t = acc * acc - (seed ^ acc);
            } else {
                t = (state + state) * 91;
            }
            int u = acc + Integer.rotateRight(t, acc & 0x1f);
            // Groups as u ^ (u + 939971402). state then becomes twice acc for the next round.
            acc = u ^ u + 939971402;
            state = acc + acc;
        }

        // The lower 32 bits of the result are 939971402 on every call; the upper 32 bits are
        // (rotateLeft(939971402, 15) + acc) ^ state, which varies with seed and the element count.
        return (long) (Integer.rotateLeft(939971402, 15) + acc ^ state) << 32 ^ 939971402 & 0xffffffffL;
    }

    /**
     * 从尾到头逐字符改写字符串，输出为可打印字符
     */
    public String mixStringReversed(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 939971207;

        for (int idx = 0; idx < count; idx++) {
            // Characters come from the end of the capped prefix, so the first output character
            // belongs to the last input character read.
            char ch = text.charAt(count - 1 - idx);
            int t = acc >> (seed & 0x1f) ^ ((acc | acc) ^ acc & 0x1f3);
            state = state - (state * acc + (acc + ch) * 671) + ((acc ^ t) - (t << (ch & 0x1f)));
            int u = (state + acc) * 931;
            // Signed comparison after possible overflow. The first arm changes acc and u, and the
            // else arm changes state, so only one of them moves before the output character.
            if (acc + u < state) {
                acc -= (u | acc) ^ u & 0xf9;
                u -= acc * acc ^ ((seed | state) ^ state & 0x3a2);
            } else {
                state -= ch * acc - (seed + state) * 693;
            }
            // The low six bits plus 32 give 32..95: a masked value of 1 yields 33, an exclamation
            // mark.
            sb.append((char) (((Integer.rotateLeft(acc, 2) ^ state ^ u) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * key 为 trim 后的字符串加混合值的十六进制后缀，value 为出现次数
     */
    public Map<String, Integer> countHashedStringsFifth(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 939971514;
        int mix = reversed ^ 0x3806d3ba;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash = word == null ? 0 : word.hashCode();
            int t = (mix + state) * 751;
            int pass = 2;
            do {
                int u = acc - ((acc | seed) ^ acc & 0x111);
                // Two passes, each first taking acc minus ((acc | seed) ^ (acc & 0x111)) and then
                // folding t and state into acc.
                acc = u - (u * t - (state - u));
            } while (--pass > 0);
            int v = t ^ (state + acc) * 127;
            int[] parts = {state - seed, seed ^ state};
            for (int round = 0; round < 2; round++) {
                // acc -= part + acc sets acc to -part. After both rounds acc is therefore -(seed ^
                // state), whatever it was before.
                acc -= parts[round] + acc;
            }
            // The word's hash enters only through mix, so it affects this word's suffix and later
            // words' t.
            mix = (v + hash) * 959;
            String trimmed = word == null ? "" : word.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }

        return counts;
    }

    /**
     * 两个整数的混合
     */
    public int mixPairFourth(int first, int second) {
        int base = second ^ first ^ seed;
        int mix = Integer.bitCount(base) ^ 0x3806d559;
        int branch = mix * mix & 3;
        if (branch == 0) {
            mix = 0x3806d559 ^ base;
        } else if (branch == 1) {
            base ^= (base + mix) * 289;
        } else if (branch == 2) {
            mix += seed;
        } else {
            mix -= 939971929 + mix + (seed + mix);
        }
        // Groups as (rotateRight(base, seed & 0x1f) + (seed + mix)) ^ 0xea06d559.
        int t = Integer.rotateRight(base, seed & 0x1f) + (seed + mix) ^ 0xea06d559;
        // Groups as rotateLeft(t, 20) ^ (base - first * t) ^ mix. first appears on its own here,
        // so swapping the arguments can change the result even though base is symmetric.
        return Integer.rotateLeft(t, 20) ^ base - first * t ^ mix;
    }

    /**
     * 从尾到头把字符的混合值计入 9 个桶
     */
    public int[] bucketChars9(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939971762;
        int mix = bits ^ 0x3806d4b2;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[9];

        for (int idx = 0; idx < count; idx++) {
            // Characters are read from the end of the capped prefix back to the start.
            char ch = text.charAt(count - 1 - idx);
            for (int round = 0; round < 2; round++) {
                mix -= state + acc;
                state = mix ^ mix;
            }
            // state is 0 after the loop, since mix ^ mix is 0. So acc takes the value of mix, and
            // the next line sets state to the character code itself.
            acc = (state | mix) ^ state & 0x303;
            state += state ^ ch;
            mix += (ch | state) ^ state & 0xce ^ (state + state) * 703;
            // Clearing the sign bit keeps the index in 0..8: a masked value of 20 goes to bucket
            // 2. Each character adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * 两个整数的混合（只依赖 first ^ second）
     */
    public int mixPairFifth(int first, int second) {
        int base = first ^ second ^ seed;
        int reversed = Integer.reverse(base);
        int acc = 939971685;
        int mix = reversed ^ 0x3806d465;
        // Groups as base ^ ((base >>> (base & 0x1f)) - (base << (mix & 0x1f))).
        int t = base ^ (base >>> (base & 0x1f)) - (base << (mix & 0x1f));
        int u = t + ((Integer.reverseBytes(t) ^ t) + (t ^ t));
        int v = mix - (mix + u - (u ^ mix));
        for (int round = 0; round < 2; round++) {
            // acc appears twice and cancels, so each round sets acc to seed ^ bitCount(v) ^ u, and
            // the second round gives the same value.
            acc ^= seed ^ acc ^ (Integer.bitCount(v) ^ u);
        }
        return u ^ Integer.rotateLeft(acc, 3) ^ v;
    }

    /**
     * 生成 min(n, 64) 个 long（n 为负时为空）
     */
    public List<Long> mixSequenceAlt(int n) {
        int key = seed ^ n;
        int reversed = Integer.reverseBytes(key);
        int acc = 939971164;
        int mix = reversed ^ 0x3806d25c;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int idx = 0; idx < count; idx++) {
            int pass = 3;
            // Groups as (key - idx) & 3, so both the running key and the position pick the arm.
            int branch = key - idx & 3;
            if (branch == 0) {
                key = seed + mix;
                key ^= mix ^ idx;
            } else if (branch == 1) {
                key -= mix - idx;
            } else if (branch == 2) {
                key ^= Integer.rotateRight(mix, seed & 0x1f) ^ ((key | idx) ^ key & 0x226);
            } else if (branch == 3) {
                mix ^= seed * acc;
            } else {
                key += key;
                key -= acc * acc;
            }
            do {
                // key - seed differs from key exactly when seed is nonzero. With a nonzero seed
                // all three passes take the first arm; with seed 0 all take the second.
                if (key - seed != key) {
                    key -= (key >> (mix & 0x1f)) - ((mix | key) ^ mix & 0x3b9);
                } else {
                    acc -= mix - pass;
                }
            } while (--pass > 0);
            int t = key + (mix + idx - (Integer.highestOneBit(idx) ^ mix));
            // Groups as rotateRight((mix >> (t & 0x1f)) ^ (t >> (idx & 0x1f)), mix & 0x1f).
            key = Integer.rotateRight(mix >> (t & 0x1f) ^ t >> (idx & 0x1f), mix & 0x1f);
            // Upper 32 bits are (rotateLeft(acc, 13) + mix) ^ key; lower 32 bits are acc's
            // unsigned bits.
            list.add((long) (Integer.rotateLeft(acc, 13) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }

        return list;
    }

    /**
     * 从尾到头读字符，按混合值把字符串切成块
     */
    public List<String> splitChunksAlt(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 939971963;
        int mix = reversed ^ 0x3806d57b;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            // Groups as (mix - ch) ^ ((seed | acc) ^ (acc & 0x3c0)).
            mix = mix - ch ^ ((seed | acc) ^ acc & 0x3c0);
            int t = state + (acc ^ ch);
            // mix and t do not change inside this loop, so every round computes the same u. Three
            // XORs of it into acc equal a single XOR.
            for (int round = 0; round < 3; round++) {
                int u = mix + t;
                if (u * 611 != mix) {
                    u = (mix ^ t) - (mix - t);
                }
                acc ^= u;
            }
            state = acc * mix - ((t ^ Integer.reverseBytes(ch)) + seed) * 147;
            sb.append(ch);
            // Tests bit 1 only, so a chunk closes when the second-lowest bit of the mixed value is
            // zero. Leftover characters form a final chunk in reversed order.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * 用两数的最大公约数与混合值组合出一个 long
     */
    public long mixPairLongAlt(int first, int second) {
        int base = first ^ second ^ seed;
        int mix = Integer.reverseBytes(base) ^ 0x3806d1f5;
        int t = base - mix * base;
        int pass = 4;
        do {
            // mix * mix <= mix is a signed test after wraparound. The else arm sets mix to the
            // highest one bit of the constant XOR t.
            if (mix * mix <= mix) {
                mix += t ^ first;
            } else {
                mix = Integer.highestOneBit(939971061) ^ t;
            }
        } while (--pass > 0);
        // Groups as mix ^ ((939971061 << (seed & 0x1f)) - (highestOneBit(mix) ^ mix)).
        int u = mix ^ (939971061 << (seed & 0x1f)) - (Integer.highestOneBit(mix) ^ mix);
        int v = t - ((u ^ t) + Integer.rotateLeft(t, u & 0x1f));
        for (int round = 0; round < 4; round++) {
            if ((seed + 939971061) * 947 != round) {
                // Groups as v += (v * v) ^ 0x834f993e. The test before it involves only seed and
                // the round number.
                v += v * v ^ 0x834f993e;
            } else {
                u = Integer.bitCount(round) ^ v ^ 0x3806d095;
            }
        }
        int tail = u + (seed + 939971061);
        long left = Math.abs((long) first) + (v & 0xff) + 1L;
        // right adds a fixed 246 to abs(second), so it is at least 246; left is at least 1 as in
        // mixPairLong.
        long right = Math.abs((long) second) + 245 + 1L;

        // 欧几里得算法求最大公约数
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // As in mixPairLong, the int mix is sign-extended, so its sign decides whether the
                // upper 32 bits of the result are all ones or all zeros.
                return prev ^ (v ^ Integer.rotateLeft(939971061, 7) ^ tail);
            }
            right = prev % left;
        }
    }

    /**
     * 在 long[] 上生成滚动 hash（异或累积）
     */
    public long[] mixToLongsAlt(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939971374;
        int mix = bits ^ 0x3806d32e;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long rolling = 0L;

        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            // Groups as mix ^ (acc + state).
            int t = mix ^ acc + state;
            state = (state + state * acc) * acc;
            acc = (acc ^ Integer.bitCount(seed)) - (value ^ t);
            for (int round = 0; round < 3; round++) {
                t = Integer.rotateLeft(acc, state & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f);
            }
            mix = t - (acc ^ t);
            // rolling XORs in each packed value, so out[0] is the first packed value and out[i] ^
            // out[i - 1] recovers the i-th.
            rolling ^= (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = rolling;
        }

        return out;
    }

    /**
     * 从尾到头按混合值分组（桶数=4），按首次出现的桶排序
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 939971319;
        int mix = bits ^ 0x3806d2f7;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int idx = 0; idx < count; idx++) {
            // Reads the capped prefix from its last element to its first, as in groupByBucket.
            int value = arr[count - 1 - idx];
            // Equivalent to acc = 2 * acc + mix.
            acc += acc + mix;
            for (int round = 0; round < 4; round++) {
                mix = mix ^ mix - value + (state - mix) ^ (state >> (state & 0x1f)) - ((seed | state) ^ state & 0x193);
            }
            state ^= (acc + value) * 231;
            mix -= acc >>> (state & 0x1f);
            int pass = 3;
            do {
                // Each of three passes replaces mix with acc shifted right arithmetically by mix's
                // own low five bits, then adds mix shifted by state's low five bits into state.
                mix = acc >> (mix & 0x1f);
                state += mix << (state & 0x1f);
            } while (--pass > 0);
            // Clearing the sign bit keeps the bucket in 0..3: a masked value of 10 goes to bucket
            // 2. The LinkedHashMap lists buckets in the order each first received a value during
            // this back-to-front scan.
            int bucket = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Lists hold value ^ mix in visiting order, so each list runs from higher to lower
            // input index.
            list.add(value ^ mix);
        }

        return groups;
    }

    /**
     * 用混合出的系数缩放每个 double
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int mix = 0x3806d23f ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int idx = 0; idx < count; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. Values with short
            // mantissas, such as 1.0 or 2.0, give lowBits 0.
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            int shifted = state >> (mix & 0x1f);
            // Groups as mix ^ (lowBits * mix + (shifted + mix) * 977).
            int t = mix ^ lowBits * mix + (shifted + mix) * 977;
            if ((Integer.bitCount(seed) ^ state) == shifted) {
                state ^= Integer.rotateRight(t, seed & 0x1f) + (state - seed);
            } else {
                Integer.lowestOneBit(t);
            }
            // mix is rebuilt from seed and state only, as (seed | state) ^ (state & 0x2ad).
            mix = (seed | state) ^ state & 0x2ad;
            // The multiplier is 1 to 128 and the divisor, taken as a double so Integer.MIN_VALUE
            // does not overflow, is at least 1. For 2.0 with a masked value of 3 and mix 7 the
            // result is 2.0 * 4 / 8 = 1.0, while NaN and infinities pass through by IEEE rules.
            out[idx] = values[idx] * (((Integer.rotateLeft(shifted, 26) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }
}
