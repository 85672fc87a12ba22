/*
 * Provides deterministic integer-mixing routines that turn bytes, ints, strings, doubles, matrices
 * and string maps into scrambled arrays, 64-bit hashes, sorted arrays, bucket maps, chunk lists,
 * hex-suffixed keys and pseudo-random long sequences. Every method seeds a few local int
 * accumulators from the public seed field and fixed constants, then walks its input, updating the
 * accumulators per element with shifts, rotations, XORs and wrapping multiplications and deriving
 * each output value from them. The methods share no state except seed, which they only read, so
 * they can be called in any order and give the same result again for the same inputs and seed.
 * Seed is read throughout each call rather than copied once, so changing it while a call runs
 * alters that call's result. Null references are treated as empty, and inputs are capped at 32
 * array elements, 64 characters or sequence items, or 16×16 matrix cells, with anything beyond the
 * cap ignored.
 */
package app.hash40;

import app.hash63.HashMixer2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 层：高熵位混淆/扩散。
 * 实用方法：字节级混淆、轻量哈希、简单排序。
 */
public final class IntMixer {
    /**
     * Read by every method and assigned by none, so outputs repeat until a caller changes this
     * public field, and changing it changes every result.
     */
    public int seed = 929773;
    public final long baseKey;

    public IntMixer() {
        // The constructor takes no arguments, so every instance gets this same value.
        baseKey = 580198718L;
    }

    /**
     * 混淆一段字节数组（最多处理前 32 个字节）。
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        // The salt enters only here, XORed with seed, so two calls whose salt ^ seed values are
        // equal start from identical state.
        int k = salt ^ seed;
        int acc = Integer.bitCount(k) ^ 0x2295_2412;
        int acc2 = 580199442;
        // A null array gives a zero-length result, and bytes past index 31 are dropped, so the
        // output length is min(input.length, 32).
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = input[i];
            // The selector is the low two bits of reverse(seed) ^ acc2; because acc2 is rewritten
            // later in every iteration, the case taken can differ from byte to byte.
            switch ((Integer.reverse(seed) ^ acc2) & 3) {
                case 0:
                    acc ^= (k + acc) * 941 + seed * acc2;
                    break;
                case 1:
                    acc = (acc ^ acc) + seed * acc2;
                    break;
                case 2:
                    k += Integer.rotateLeft(k, k & 31);
                    break;
                case 3:
                    acc -= acc - k + Integer.rotateLeft(acc, b & 31);
                    break;
                default:
                    acc2 = acc2 * acc + (k + k);
                    break;
            }
            int r = acc - (acc2 ^ b ^ Integer.rotateLeft(acc, acc & 31));
            // acc2 is rebuilt here from k alone, so the selector for the next byte depends on how
            // k has evolved so far.
            acc2 = k * k + Integer.rotateRight(k, k & 31);
            for (int round = 4; round > 0; round--) {
                acc2 ^= r * r < k ? seed : Integer.reverse(seed);
            }
            acc = Integer.rotateRight(acc2, seed & 31);
            // The cast keeps only the low 8 bits of the combined int, so each out[i] lies in
            // -128..127.
            out[i] = (byte) (Integer.rotateLeft(acc2, 24) ^ k ^ acc);
        }
        return out;
    }

    /**
     * 按混合值把整数分入 15 个桶。
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int mix = seed;
        int acc = 0x2295_22E6 ^ Integer.bitCount(mix);

        // A null array gives an empty map; only the first 32 values are bucketed.
        int size = input == null ? 0 : Math.min(input.length, 32);
        // A TreeMap orders buckets by number, so iteration runs upward from 0 to at most 14, and a
        // bucket that received no value is absent rather than an empty list.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < size; idx++) {
            int v = input[idx];
            // Java binds & tighter than ^, so this is (acc | v) ^ (acc & 0xAB); the same
            // precedence applies to every "x ^ y & mask" expression in this class.
            int r = (acc | v) ^ acc & 0xAB;
            int s = mix - acc * v;
            // Shifts bind tighter than &, so the selector is (r >>> (acc & 31)) & 3, a value 0..3;
            // 0 and 1 have their own case and 2 and 3 both reach default.
            switch (r >>> (acc & 31) & 3) {
                case 0:
                    r += ((s | acc) ^ s & 0x36F) + (Integer.reverseBytes(seed) ^ acc);
                    break;
                case 1:
                    s += s * r ^ s + acc;
                    break;
                default:
                    acc += acc ^ r;
                    break;
            }
            // Addition binds tighter than ^, so t = r ^ (s + v); the same holds wherever + or -
            // sits next to ^ in this class.
            int t = r ^ s + v;
            acc = acc + s + (t - v);
            mix = acc - s - Integer.rotateRight(s, acc & 31);
            // Clearing the sign bit keeps the bucket in 0..14, because Java's % keeps the
            // dividend's sign: -7 % 15 is -7, whereas -7 & 0x7FFF_FFFF is 2147483641 and
            // 2147483641 % 15 is 1.
            int bucket = ((Integer.rotateLeft(t, 1) + acc ^ mix) & 0x7FFF_FFFF) % 15;
            // The first value landing in a bucket creates its list; later values for the same
            // bucket append in input order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The list stores v XORed with the running acc rather than v, so equal inputs at
            // different positions usually appear as different numbers.
            list.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * 逆序读取字符（最多 64 个），按混合状态切分成片段。
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int acc2 = Integer.bitCount(acc) ^ 0x2295_23EF;

        // Null text behaves like an empty string and yields an empty list; only the first 64
        // characters are considered.
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // Characters come from the end of that 64-character prefix backwards, so "abcd" is
            // read d, c, b, a, and characters after index 63 of longer text are never read.
            char c = input.charAt(size - 1 - i);
            int k = acc ^ 580199407 + c;
            int r = acc2 + k * acc2;
            // The character feeds acc both through the shift counts and the OR term, so each
            // character alters the state that decides the following cuts.
            acc = (r << ((k ^ ((0x2295_23EF | c) ^ 0x1EA)) & 31) ^ 580199407 >> (c & 31))
                    + ((r | c) ^ r & 0x36C);
            acc2 = r + (0x2295_23EF ^ acc);
            current.append(c);
            // A cut happens when the low three bits of the combination are zero; the character
            // just appended closes the chunk, so no chunk is ever empty.
            if (((Integer.rotateLeft(580199407, 9) - acc2 ^ acc) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the unfinished tail, so joining the chunks gives the first 64 characters in
        // reverse order.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * 把矩阵（最多 16×16，每行逆序读取）压缩成 64 位哈希。
     */
    public long hashMatrix(int[][] input) {
        int mix = seed;
        int acc = 580198993;
        int acc2 = Integer.reverseBytes(mix) ^ 0x2295_2251;

        // A null matrix means zero rows and only the first 16 rows are read; a null row is skipped
        // without touching state, so it hashes the same as an empty row.
        int outerSize = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < outerSize; row++) {
            if (input[row] == null) {
                continue;
            }
            int cols = Math.min(input[row].length, 16);
            for (int col = 0; col < cols; col++) {
                // Each row is read right to left within its first 16 entries: for cols = 3, col 0
                // reads index 2 and col 2 reads index 0.
                int v = input[row][cols - 1 - col];
                int t = acc2 ^ mix - mix;
                for (int x = 0; x < 2; x++) {
                    acc ^= (t ^ t) + (mix ^ t);
                }
                // The cell value enters the state through sum here and, in case 3, through v
                // directly; sum * 835 becomes the next mix.
                int sum = acc + v;
                mix = sum * 835;
                // shift is the low five bits of the new mix and drives both the left shift of mix
                // into acc2 and the rotation in case 1.
                int shift = mix & 31;
                acc2 = mix - seed + (mix << shift);
                switch (((acc | mix) ^ acc & 0x24A) & 3) {
                    case 0:
                        acc2 += (acc2 + acc) * 629;
                        break;
                    case 1:
                        acc = Integer.rotateRight(acc, shift) + sum * 263;
                        break;
                    case 2:
                        mix = mix ^ seed ^ seed * mix ^ mix;
                        break;
                    case 3:
                        mix -= mix - seed ^ v * acc;
                        break;
                    default:
                        mix -= mix >> shift;
                        break;
                }
                acc += mix << (mix & 31);
            }
        }
        // The high 32 bits come from rotateLeft(acc, 9) ^ mix ^ acc2 and the low 32 from acc; the
        // 0xFFFF_FFFFL mask stops sign extension, since with acc = -1 a plain cast gives
        // 0xFFFFFFFFFFFFFFFF and would invert the whole high half, while the masked value is
        // 0x00000000FFFFFFFF. A null or empty matrix returns the value of the initial state, which
        // depends only on seed.
        return ((long) (Integer.rotateLeft(acc, 9) ^ mix ^ acc2) << 32) ^ (acc & 0xFFFF_FFFFL);
    }

    /**
     * 整数混淆（单值扩散，带分支）。
     */
    public int mixIntAlt(int input) {
        int k = input ^ seed;
        int acc = Integer.reverse(k) ^ 0x2295_22E4;
        // Four rounds with round = 4, 3, 2, 1, so bitCount(round) is 1, 2, 1, 1; with + binding
        // before ^, each step is k = (k + (seed ^ 0x2295_22E4)) ^ ((bitCount(round) ^ acc) + (acc
        // + 580199140)).
        for (int round = 4; round > 0; round--) {
            k = k + (seed ^ 0x2295_22E4) ^ (Integer.bitCount(round) ^ acc) + (acc + 580199140);
        }
        int r = acc + (580199140 + k ^ Integer.rotateRight(580199140, seed & 31));
        int t = 580199140 - (r ^ r);
        // The low two bits of reverseBytes(t) ^ r choose the branch: 0 changes k, 1 changes t, and
        // 2 or 3 rebuild t from r and k.
        switch ((Integer.reverseBytes(t) ^ r) & 3) {
            case 0:
                k -= seed * r;
                break;
            case 1:
                t ^= seed ^ t;
                break;
            default:
                t = (r ^ k) - ((t | r) ^ r & 0x241);
                break;
        }
        int u = r - (Integer.highestOneBit(seed) ^ r);
        // Reads as (k - (t ^ seed)) ^ (rotateLeft(t, 15) + u), since subtraction and addition bind
        // before ^.
        return k - (t ^ seed) ^ Integer.rotateLeft(t, 15) + u;
    }

    /**
     * 整数混淆（单值扩散）。
     */
    public int mixInt(int input) {
        int k = input ^ seed;
        int acc = 580199158;
        int acc2 = Integer.reverse(k) ^ 0x2295_22F6;
        // Four rounds, i = 4 down to 1; acc is multiplied by k only in a round where acc2 - i
        // equals acc exactly, and otherwise is XORed with a rotation of acc2.
        for (int i = 4; i > 0; i--) {
            if (acc2 - i == acc) {
                acc *= k;
            } else {
                acc ^= acc - acc - Integer.rotateRight(acc2, acc & 31);
            }
        }
        int r = Integer.rotateLeft(acc, acc & 31) + (acc2 ^ acc);
        // acc >> (r & 31) is an arithmetic shift, so a negative acc contributes copies of its sign
        // bit.
        int t = (acc >> (r & 31)) + (k + k) ^ r;
        int zero = t ^ t;
        // Reads as (k - (k - k - k * t)) ^ (rotateLeft(..., 4) + t), with the rotation applied to
        // the whole parenthesised acc expression.
        return k - (k - k - k * t) ^ Integer.rotateLeft((acc ^ zero - ((acc | t) ^ acc & 0x31A)) + zero, 4) + t;
    }

    /**
     * 先经 HashMixer2 预混，再做整数扩散。
     */
    public int mixValue(int value) {
        // A new HashMixer2 is built on every call and its mixInt result is the only use of value,
        // so two inputs that HashMixer2 maps to the same int give the same result here.
        int hashed = new HashMixer2().mixInt(value);
        int k = seed ^ hashed;
        int acc = Integer.reverse(k) ^ 0x2295_2220;
        int acc2 = acc + (acc - seed + (580198944 + hashed));
        int r = acc2 - seed - (580198944 - k);
        int t = k - (k + acc2) * 603;
        for (int i = 2; i > 0; i--) {
            // Two passes; the product wraps, so a large r + acc2 can turn the test negative and
            // select the multiply branch, and because the first branch changes acc2 the second
            // pass may choose differently.
            if ((r + acc2) * 851 >= 23) {
                acc2 -= t - hashed;
            } else {
                t *= r;
            }
        }
        // t stays fixed inside this loop, so acc2 receives the same value in all three rounds
        // while r is folded three times.
        for (int i = 0; i < 3; i++) {
            acc2 = (Integer.highestOneBit(t) ^ t) - ((t | t) ^ t & 0x13A);
            r ^= r - acc2 + (t << (t & 31));
        }
        // Reads as (rotateLeft(r, 7) - acc2) ^ t.
        return Integer.rotateLeft(r, 7) - acc2 ^ t;
    }

    /**
     * 顺序读取字符（最多 64 个），按混合状态切分成数组。
     */
    public String[] splitToArray(String text) {
        int mix = seed;
        int acc = 580199543;
        int acc2 = Integer.bitCount(mix) ^ 0x2295_2477;
        String input = text == null ? "" : text;
        // Null text behaves like an empty string; at most 64 characters are split.
        int size = Math.min(input.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < size; idx++) {
            // Characters are read front to back here, unlike splitChunks.
            char c = input.charAt(idx);
            Integer.reverseBytes(seed);
            for (int t = 0; t < 2; t++) {
                acc2 += acc2 - seed - ((acc | acc) ^ acc & 0x2D9);
            }
            int shift = mix + (mix - seed) & 31;
            mix = Integer.rotateRight(acc2, shift) - (acc2 >> shift);
            acc ^= (Integer.reverse(acc) ^ acc2) + Integer.rotateRight(mix, acc2 & 31);
            int r = acc2 - (acc ^ mix);
            acc2 = (Integer.lowestOneBit(mix) ^ acc) - (r & 0x276 ^ (r | mix));
            current.append(c);
            // Only bit 2 (value 4) is tested, one bit instead of three, so a cut follows every
            // character for which that bit of the combination is clear.
            if (((Integer.rotateLeft(acc, 24) - acc2 ^ mix) & 4) == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            list.add(current.toString());
        }
        // The list becomes an array sized to the chunk count; null or empty text gives a
        // zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * 混淆后选择排序（descending 为 true 时从大到小）。
     */
    public int[] sortInts(int[] src, boolean descending) {
        int mix = seed;
        int acc = 580198737;
        int acc2 = Integer.reverseBytes(mix) ^ 0x2295_2151;
        // A null array yields an empty result; at most 32 entries are taken.
        int size = src == null ? 0 : Math.min(src.length, 32);
        int[] arr = new int[size];
        // The array filled here holds mixed values derived from each input and the running state,
        // not the inputs, so the result is a sorted set of mixed values with no link back to input
        // positions.
        for (int idx = 0; idx < size; idx++) {
            int v = src[idx];
            for (int r = 0; r < 2; r++) {
                acc = Integer.lowestOneBit(acc) ^ mix;
            }
            int t = acc + (acc - acc2);
            for (int r = 0; r < 3; r++) {
                mix ^= mix - acc2;
                acc2 -= (t + acc2) * 209;
            }
            acc2 += mix + mix + (mix ^ acc2);
            int u = mix - (v + t);
            acc = t ^ u - seed;
            mix = u + ((seed | acc2) ^ acc2 & 0x64);
            // Reads as (rotateLeft(acc, 20) - acc2) ^ mix.
            arr[idx] = Integer.rotateLeft(acc, 20) - acc2 ^ mix;
        }
        // Selection sort: each position i receives the smallest remaining value, or the largest
        // when descending, found by a linear scan and swapped in; ascending [3, 1, 2] becomes [1,
        // 3, 2] after i = 0 and [1, 2, 3] after i = 1. The strict comparison keeps the first of
        // equal values as best, and the 32-entry cap keeps the quadratic scan small.
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * 字节混淆（输出只取决于位置与 salt）。
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int k = salt ^ seed;
        int acc = 580198966;
        int acc2 = Integer.reverseBytes(k) ^ 0x2295_2236;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = input[i];
            // shift is captured before the round loop, which may overwrite k, so the shift in the
            // acc2 update uses k as it stood at the start of this byte.
            int shift = k & 31;
            for (int t = 0; t < 2; t++) {
                acc2 ^= Integer.rotateLeft(acc, seed & 31);
            }
            int r = acc + (k + acc ^ Integer.rotateLeft(acc2, acc & 31));
            // Reads as (acc2 | k) ^ (k & 0x274) ^ (k << shift).
            acc2 = (acc2 | k) ^ k & 0x274 ^ k << shift;
            for (int round = 4; round > 0; round--) {
                // Rounds 4 down to 1: when the wrapped product (k + round) * 547 is at least 8,
                // acc2 is XORed with reverse(seed); otherwise k is rebuilt from r and acc2, which
                // changes the test for the remaining rounds.
                if ((k + round) * 547 >= 8) {
                    acc2 ^= Integer.reverse(seed);
                } else {
                    k = r >>> (r & 31) ^ acc2 * round;
                }
            }
            // acc carries r * k into the next byte, chaining each position to the ones before it.
            acc = r * k;
            // The cast keeps the low 8 bits of the combination.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) ^ k ^ acc2);
        }
        return out;
    }

    /**
     * 顺序搜索，返回最后一个混合值等于 needle 的下标，否则 -1。
     */
    public int indexOfHitWide(int[] haystack, int needle) {
        // needle enters the state through key and is also the value the per-element result is
        // compared with.
        int key = seed ^ needle;
        int acc = 580198925;
        int acc2 = Integer.bitCount(key) ^ 0x2295_220D;
        // idx stays -1 when nothing matches, including for a null or empty haystack; only the
        // first 32 entries are examined.
        int idx = -1;
        int h = haystack == null ? 0 : Math.min(haystack.length, 32);
        for (int i = 0; i < h; i++) {
            int v = haystack[i];
            int t = acc2 - (key - seed);
            // Doubling acc shifts it left one bit per element before the switch mixes other bits
            // back in.
            acc += acc;
            switch (((key | acc) ^ key & 0x2ED) & 3) {
                case 0:
                    acc -= Integer.rotateRight(t, v & 31) ^ key >>> (t & 31);
                    break;
                case 1:
                    t = ((acc | v) ^ acc & 0x54) - (seed ^ acc);
                    break;
                case 2:
                    t -= (t << (acc & 31)) - (t - seed);
                    break;
                default:
                    t = t ^ Integer.lowestOneBit(key) ^ acc * acc;
                    break;
            }
            // Four rounds fold key * v into acc, so the element value reaches the comparison
            // through acc.
            for (int j = 0; j < 4; j++) {
                int u = acc - (key * v - (acc + t));
                acc = u ^ u - seed;
            }
            int w = key + (acc + acc) * 245;
            key = w + (((w | t) ^ w & 0x225) + acc * t);
            acc2 = ((key | acc) ^ key & 0x205) - (t ^ Integer.highestOneBit(key));
            // The test compares a mixed value, not v, against needle, and the loop never stops
            // early, so a later hit replaces an earlier one: hits at 3 and 7 return 7.
            if ((Integer.rotateLeft(acc, 3) - acc2 ^ key) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * 顺序搜索，返回最后一个混合值等于 target 的下标，否则 -1。
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int key = seed ^ target;
        int acc = 580199165;
        int acc2 = Integer.reverseBytes(key) ^ 0x2295_22FD;
        int idx = -1;
        // A null array gives -1; only the first 32 entries are examined.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Reads as key = (bitCount(acc) ^ (((key | acc2) ^ (key & 0x2CD)) - (key ^ acc))) -
            // (acc + acc2) * 351.
            key = (Integer.bitCount(acc) ^ ((key | acc2) ^ key & 0x2CD) - (key ^ acc)) - (acc + acc2) * 351;
            // Three rounds each XOR a product of acc and acc2 into key.
            for (int t = 0; t < 3; t++) {
                acc2 ^= key ^ key;
                key ^= acc * acc2 + ((acc | acc) ^ acc & 0x364);
            }
            acc -= acc2 * acc2 - ((v | acc) ^ acc & 0x1ED);
            // Same last-hit rule as indexOfHitWide: the loop runs to the end and keeps the highest
            // matching index.
            if ((Integer.rotateLeft(acc, 28) - acc2 ^ key) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * 给每个 key 加前缀和十六进制哈希后缀。
     */
    public Map<String, String> prefixHashKeys(Map<String, String> src, String prefix) {
        int mix = seed;
        int acc = 580199201;
        int acc2 = Integer.bitCount(mix) ^ 0x2295_2321;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source returns a new, empty map.
        if (src == null) {
            return out;
        }
        // A null prefix adds nothing to the keys.
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is hashed and suffixed
            // like that string; values go through String.valueOf the same way.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int x = 0; x < 2; x++) {
                acc += mix >> (seed & 31);
            }
            int t = acc2 + (acc + mix) * 273;
            acc += Integer.rotateLeft(mix, t & 31);
            acc2 = t ^ ((mix | h) ^ mix & 0x1FE) + (h + mix);
            mix = (mix + acc2) * 749;
            // The new key is prefix + key + the lowercase hex of the mix, 1 to 8 digits with no
            // leading zeros, and entries keep the source's iteration order. With no separator,
            // keys can collide: key "a" with suffix "1f" and key "a1" with suffix "f" both give
            // "a1f", and the later put replaces the earlier value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 1) - acc2 ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 生成最多 64 个 64 位值。
     */
    public List<Long> longSequenceThird(int count) {
        int key = seed ^ count;
        int acc = 0x2295_21E1 ^ Integer.bitCount(key);
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0..64: a negative count gives an empty list and 100 gives 64 values,
        // but key starts from the raw count, so counts 64 and 100 give different sequences of the
        // same length.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Reads as (((key | seed) ^ (key & 0x2BD)) * acc) ^ (acc + i), so the position enters
            // through i.
            int r = ((key | seed) ^ key & 0x2BD) * acc ^ acc + i;
            switch (((acc | acc) ^ acc & 0x177) & 3) {
                case 0:
                    r -= key + i;
                    break;
                case 1:
                    acc += (acc >>> (i & 31)) + ((seed | key) ^ key & 0xD0);
                    break;
                case 2:
                    key += r * i - (acc >> (key & 31));
                    break;
                default:
                    acc = acc & 0x16D ^ (acc | i);
                    break;
            }
            int shift = key & 31;
            int word = r + ((r >> shift) - Integer.rotateLeft(acc, shift));
            // key ^ key cancels, so this sets key to word for the next element.
            key ^= key ^ word;
            // The low 32 bits are word taken unsigned; the high 32 bits are (rotateLeft(word, 19)
            // - acc) ^ key, shifted up after widening.
            out.add((word & 0xFFFF_FFFFL) ^ ((long) (Integer.rotateLeft(word, 19) - acc ^ key) << 32));
        }
        return out;
    }

    /**
     * 顺序读取字符（最多 64 个），按混合状态切分成片段。
     */
    public List<String> hashChunks(String text) {
        int mix = seed;
        int acc = 580198733;
        int acc2 = Integer.reverseBytes(mix) ^ 0x2295_214D;
        // Null text behaves like an empty string; characters are read front to back, at most 64.
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = input.charAt(i);
            for (int r = 1; r > 0; r--) {
                acc2 = (acc2 >> (mix & 31)) + (((mix | acc) ^ mix & 0x1B6) + (mix ^ mix));
            }
            for (int t = 0; t < 4; t++) {
                // The comparison is signed, so any negative acc2 ^ seed takes the first branch, as
                // do the values 0 through 4.
                if ((acc2 ^ seed) < 5) {
                    acc ^= acc ^ mix ^ (Integer.bitCount(acc2) ^ mix);
                } else {
                    mix = Integer.highestOneBit(seed) ^ acc;
                }
            }
            // mix += mix + mix triples mix, wrapping on overflow.
            mix += mix + mix;
            int r = acc2 + ((acc | c) ^ acc & 0x186);
            acc2 = r + (seed * mix - (r + acc)) - (mix + mix);
            current.append(c);
            // A cut follows a character when the low three bits of the combination are zero.
            if (((Integer.rotateLeft(acc, 14) ^ mix ^ acc2) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last partial chunk so every read character appears exactly once.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * 字符扰动：每个输入字符映射为 32..95 范围内的字符（非密码学安全）。
     */
    public String mixString(String input) {
        int mix = seed;
        int acc = 580199301;
        int acc2 = Integer.reverse(mix) ^ 0x2295_2385;
        String text = input == null ? "" : input;
        // One character is emitted per input character, so the result length is min(text.length(),
        // 64).
        int size = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < size; idx++) {
            char c = text.charAt(idx);
            acc2 -= acc2 * acc;
            int t = acc - ((Integer.reverseBytes(acc2) ^ acc) + (mix + mix));
            mix += seed ^ t;
            // t - (t - c) equals c even when the subtractions wrap, so acc restarts from the
            // character code before the three rounds.
            acc = t - (t - c);
            for (int i = 2; i >= 0; i--) {
                acc2 -= (seed | acc2) ^ acc2 & 0x30 ^ mix + seed;
                acc ^= (acc2 | mix) ^ acc2 & 0x99 ^ ((acc2 | i) ^ acc2 & 0x153);
            }
            // Reads as (acc + mix) & 3.
            switch (acc + mix & 3) {
                case 0:
                    mix ^= Integer.reverseBytes(seed) ^ mix;
                    break;
                case 1:
                    acc2 += (mix + acc2) * 947 - (acc - seed);
                    break;
                case 2:
                    mix = (Integer.highestOneBit(mix) ^ acc) - (acc - mix);
                    break;
                default:
                    acc2 -= mix ^ acc ^ mix * mix;
                    break;
            }
            // Masking with 0x3F gives 0..63 and adding 32 gives 32..95, so 0 maps to a space and
            // 63 to an underscore, and every output character is printable ASCII.
            out.append((char) (((Integer.rotateLeft(acc, 3) + acc2 ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * GCD 变体：对两个扰动后的绝对值求最大公约数，再与混合值异或。
     */
    public long gcdMixWide(int a, int b) {
        // a and b enter k symmetrically, but each is also used on its own in the GCD operands
        // below.
        int k = a ^ b ^ seed;
        int acc = 580198790;
        int acc2 = Integer.reverseBytes(k) ^ 0x2295_2186;
        int shift = k & 31;
        // For k >= 0, or shift == 0, k >>> shift <= k holds; the else branch runs only when k is
        // negative and its low five bits are not all zero, since the unsigned shift then yields a
        // non-negative value.
        if (k >>> shift <= k) {
            k = (k ^ Integer.rotateLeft(580198790, shift)) - (acc2 ^ acc2);
        } else {
            acc = 580198790 + (k - k + (seed + k));
        }
        int r = k - Integer.rotateLeft(k, acc2 & 31);
        int t = acc2 - ((Integer.lowestOneBit(seed) ^ acc) - (r ^ r)) - (r << (acc & 31));

        // Taking the absolute value as a long keeps a = Integer.MIN_VALUE at 2147483648 instead of
        // overflowing; adding the low byte of r plus 1 keeps x, and likewise y, at least 1, so the
        // loop never starts with a zero divisor.
        long x = (r & 0xFFL) + Math.abs((long) a) + 1L;
        long y = (acc & 0xFFL) + Math.abs((long) b) + 1L;
        // Euclid's algorithm: x = 12, y = 18 steps through (18, 12), (12, 6), (6, 0), leaving the
        // gcd 6 in x.
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression r ^ (rotateLeft(acc, 24) - t) is sign-extended to long before the
        // XOR, so when it is negative all 32 high bits of the gcd are flipped.
        return x ^ (r ^ Integer.rotateLeft(acc, 24) - t);
    }

    /**
     * 混淆后选择排序（descending 为 true 时从大到小）。
     */
    public int[] selectSort(int[] arr, boolean descending) {
        int mix = seed;
        int acc = 580198918;
        int acc2 = Integer.bitCount(mix) ^ 0x2295_2206;
        // A null array yields an empty result; at most 32 entries are taken.
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[size];
        for (int i = 0; i < size; i++) {
            int v = arr[i];
            // Each output is derived from v and the running state, and the array is then sorted,
            // so the result is ordered mixed values, not the inputs.
            int t = acc - ((Integer.reverseBytes(acc2) ^ mix) - Integer.rotateLeft(mix, v & 31));
            int u = t + v;
            int w = mix - u;
            acc = t ^ u * 923;
            acc2 = Integer.rotateLeft(acc, w & 31) + ((v | w) ^ w & 0x2B7);
            mix = w ^ w << (acc & 31);
            // Reads as rotateLeft(acc, 15) ^ mix ^ acc2.
            a[i] = Integer.rotateLeft(acc, 15) ^ mix ^ acc2;
        }
        // Same selection sort as in sortInts: strict comparison, first of equal values kept as
        // best.
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? a[j] > a[best] : a[j] < a[best]) {
                    best = j;
                }
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * 按混合值把整数分入 5 个桶（保持插入顺序）。
     */
    public Map<Integer, List<Integer>> bucketByCountAlt(int[] input) {
        int mix = seed;
        int acc = 580199161;
        int acc2 = Integer.reverse(mix) ^ 0x2295_22F9;
        int size = input == null ? 0 : Math.min(input.length, 32);
        // A LinkedHashMap keeps buckets in the order they were first used, so iteration follows
        // the data rather than bucket numbers.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < size; idx++) {
            int v = input[idx];
            acc2 = Integer.rotateLeft(acc2, acc & 31);
            int t = acc - (acc ^ v);
            switch ((acc2 ^ acc2) & 3) {
                case 0:
                    mix -= seed * t ^ mix - v;
                    break;
                case 1:
                    mix ^= Integer.rotateRight(acc2, t & 31) + Integer.rotateLeft(t, acc2 & 31);
                    break;
                case 2:
                    mix = acc2 * t + (t + v);
                    break;
                default:
                    acc2 ^= acc2 - t + Integer.rotateRight(mix, acc2 & 31);
                    break;
            }
            acc = t + ((Integer.bitCount(v) ^ t) + t * mix);
            mix -= seed + acc - Integer.rotateLeft(mix, v & 31);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 27) + acc2 ^ mix) & 0x7FFF_FFFF) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Stores the value XORed with the current acc2, not the raw input.
            list.add(v ^ acc2);
        }
        return out;
    }

    /**
     * 给每个 key 加前缀和十六进制哈希后缀。
     */
    public Map<String, String> prefixHashKeysFourth(Map<String, String> map, String prefix) {
        int mix = seed;
        int acc = 580199488;
        int acc2 = Integer.reverse(mix) ^ 0x2295_2440;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            acc += mix - mix;
            int t;
            // acc >>> (acc2 & 31) is an unsigned shift and so never negative, which means any
            // negative mix takes the else branch.
            if (acc >>> (acc2 & 31) < mix) {
                acc += mix >>> (mix & 31);
                t = acc2 + ((acc2 ^ h) - (acc - acc));
            } else {
                t = acc2 ^ (acc + mix) * 561;
            }
            acc2 = t - (mix - h - Integer.rotateLeft(acc, acc & 31));
            mix ^= (acc | acc2) ^ acc & 0xD;
            // Two passes, x = 0 and 1; the first branch runs only when mix equals x + 1 exactly.
            for (int x = 0; x < 2; x++) {
                if (mix - x == 1) {
                    acc2 -= acc + acc;
                } else {
                    mix -= (acc2 + acc) * 521 - (acc2 ^ mix);
                }
            }
            // Same suffix format and collision behaviour as prefixHashKeys, with the hex taken
            // from rotateLeft(acc, 27) ^ mix ^ acc2.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ mix ^ acc2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 混淆后插入排序（descending 为 true 时从大到小）。
     */
    public int[] insertionSort(int[] input, boolean descending) {
        int mix = seed;
        int acc = 580199367;
        int acc2 = Integer.reverseBytes(mix) ^ 0x2295_23C7;
        // A null array yields an empty result; at most 32 entries are mixed and sorted.
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[size];
        for (int i = 0; i < size; i++) {
            int v = input[i];
            // Reads as mix ^ ((mix + v) - (acc + acc) * 453).
            int t = mix ^ mix + v - (acc + acc) * 453;
            acc2 += (acc | t) ^ acc & 0x15;
            for (int x = 0; x < 2; x++) {
                acc ^= (Integer.reverseBytes(acc) ^ acc) - (acc - acc);
                t ^= t - seed + (acc2 - acc);
            }
            mix = t - (v + acc ^ t - t);
            // The sort below orders these mixed values, not the inputs.
            a[i] = Integer.rotateLeft(acc, 18) - acc2 ^ mix;
        }
        // Insertion sort: each key is moved left past larger entries (smaller ones when
        // descending); ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3], and the strict
        // comparison leaves equal entries where they are.
        for (int i = 1; i < size; i++) {
            int key = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * 生成最多 64 个 64 位值（位置逆序参与混合）。
     */
    public List<Long> longSequence(int n) {
        int key = seed ^ n;
        int acc = 580199432;
        int acc2 = Integer.reverse(key) ^ 0x2295_2408;
        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0..64, while key was seeded from the unclamped n.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // pos runs from count - 1 down to 0, so the first element is mixed with the highest
            // position.
            int pos = count - 1 - i;
            acc -= acc2 ^ Integer.lowestOneBit(acc2) ^ key - seed;
            acc2 = Integer.reverse(key) ^ key;
            int t = key - (key + key);
            // Reads as (acc2 >>> (pos & 31)) & 3; cases 0 and 3 leave the state as is, 1 subtracts
            // t from acc, and 2 grows acc2.
            switch (acc2 >>> (pos & 31) & 3) {
                case 0:
                case 3:
                    break;
                case 1:
                    acc -= t;
                    break;
                case 2:
                    acc2 += acc2 * acc2 + (t ^ Integer.lowestOneBit(t));
                    break;
                default:
                    t = (acc | acc) ^ acc & 0x3CA;
                    acc -= t;
                    break;
            }
            // key is rebuilt from acc, pos and acc2, carrying the position into the next element.
            key = ((acc | pos) ^ acc & 0x8F) - (pos + acc2) * 661;
            // High 32 bits from rotateLeft(acc, 1) ^ key ^ acc2, low 32 bits from acc masked to
            // stop sign extension.
            out.add(((long) (Integer.rotateLeft(acc, 1) ^ key ^ acc2) << 32) ^ (acc & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * 生成最多 64 个 64 位值（位置逆序参与混合）。
     */
    public List<Long> longSequenceWide(int n) {
        int key = seed ^ n;
        int acc = 580198893;
        int acc2 = Integer.reverse(key) ^ 0x2295_21ED;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int pos = count - 1 - i;
            int t = acc2 - ((Integer.lowestOneBit(key) ^ acc) - (key + acc));
            for (int r = 3; r >= 0; r--) {
                // Signed comparison over r = 3, 2, 1, 0 (bitCount 2, 1, 1, 0): t is rotated and
                // added while bitCount(r) ^ key is at most key, otherwise acc is reduced.
                if ((Integer.bitCount(r) ^ key) <= key) {
                    t += Integer.rotateLeft(t, seed & 31);
                } else {
                    acc -= (key | acc) ^ key & 0x1D8;
                }
            }
            acc2 = (key + acc) * 447;
            int shift = pos & 31;
            // shift is the low five bits of pos, so the position drives this rotation.
            int word = Integer.rotateRight(acc, shift) - (acc + acc2) * 511;
            // Reads as (key << (key & 31)) & 3; the left shift fills the low bits with zeros, so
            // whenever key & 31 is 2 or more the selector is 0 and word is squared.
            switch (key << (key & 31) & 3) {
                case 0:
                    word *= word;
                    break;
                case 1:
                    key ^= acc2 + key;
                    break;
                case 2:
                    key -= (acc2 | word) ^ acc2 & 0x1E3 ^ Integer.rotateRight(word, word & 31);
                    break;
                default:
                    word ^= Integer.rotateLeft(word, acc2 & 31);
                    break;
            }
            acc = word - ((acc2 >> shift) - Integer.rotateLeft(acc2, shift));
            // High half from rotateLeft(acc, 12) ^ key ^ acc2, low half from acc masked.
            out.add(((long) (Integer.rotateLeft(acc, 12) ^ key ^ acc2) << 32) ^ (acc & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * 生成最多 64 个 64 位值。
     */
    public List<Long> longSequenceAlt(int n) {
        int key = seed ^ n;
        int acc = 580198984;
        int acc2 = Integer.reverseBytes(key) ^ 0x2295_2248;
        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0..64.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = key - (acc + acc2);
            // Four rounds, x = 3 down to 0; acc << (i & 31) makes the shift grow with the
            // position.
            for (int x = 3; x >= 0; x--) {
                acc2 ^= (acc << (i & 31)) + seed * t;
                acc += (acc2 + x) * 277 - (Integer.reverse(t) ^ acc);
            }
            // A fresh array of three candidates is built per element and each is folded into acc
            // below.
            int[] cands = new int[3];
            int u = acc2 + acc + ((acc | i) ^ acc & 0x218);
            key = t + (t + t) * 729;
            acc2 = u + ((acc + acc) * 625 - (u >>> (u & 31)));
            cands[0] = seed + key;
            cands[1] = acc2 * acc2;
            cands[2] = acc2 - key;
            for (int c = 0; c < 3; c++) {
                acc ^= (cands[c] | key) ^ key & 0x1EF;
            }
            acc ^= Integer.rotateLeft(acc2, acc2 & 31) + (acc2 - i);
            // The high 32 bits are (rotateLeft(acc, 9) + acc2) ^ key; the low 32 bits are acc
            // masked.
            out.add(((long) (Integer.rotateLeft(acc, 9) + acc2 ^ key) << 32) ^ (acc & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * GCD 多轮扰动。
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int acc = Integer.reverseBytes(k) ^ 0x2295_216C;
        int k2 = 580198764 + ((seed | k) ^ k & 0x2EB);
        int r = (acc + k) * 943;
        int t = r ^ (k2 >>> (r & 31) ^ k * r);
        int u = k ^ (k2 >> (t & 31)) + (k2 ^ k2);
        // Three rounds each add (k2 + k2) * 287 after XORing in a value derived from u.
        for (int round = 0; round < 3; round++) {
            t = (t ^ ((u | u) ^ u & 0x1F5)) + (k2 + k2) * 287;
        }
        int w = k2 + (t + a) * 683;

        // The operands take the low byte of u and of w plus |a| + 1 and |b| + 1, computed as long
        // so Integer.MIN_VALUE gives 2147483648 and neither operand is ever below 1.
        long x = (u & 0xFFL) + Math.abs((long) a) + 1L;
        long y = (w & 0xFFL) + Math.abs((long) b) + 1L;
        // Euclid's algorithm leaves the greatest common divisor in x.
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix flips the high 32
        // bits of the gcd.
        return x ^ (u ^ Integer.rotateLeft(w, 7) ^ t);
    }

    /**
     * 顺序搜索，返回最后一个混合值等于 target 的下标，否则 -1。
     */
    public int indexOfHit(int[] values, int target) {
        int key = seed ^ target;
        int acc = 580198947;
        int acc2 = Integer.bitCount(key) ^ 0x2295_2223;
        // A null array gives -1; at most 32 entries are examined.
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            int shift = acc & 31;
            acc2 += (key << (key & 31)) - Integer.rotateLeft(key, shift);
            int r = acc + (acc - acc ^ Integer.rotateRight(acc2, shift));
            int t = key + (((key | key) ^ key & 0x2AE) - Integer.rotateRight(r, v & 31));
            key = t + (t ^ seed) - Integer.rotateLeft(acc2, seed & 31);
            // The sum wraps, so the branch is a signed test on key + r after overflow.
            if (key + r < 23) {
                acc = r ^ (r + r) * 369;
            } else {
                acc = r - (seed + acc2);
            }
            // The mixed value is compared with target and the scan never stops, so the last
            // matching index is returned.
            if ((Integer.rotateLeft(acc, 5) - acc2 ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * 把矩阵（最多 16×16）压缩成 64 位哈希。
     */
    public long hashMatrixAlt(int[][] m) {
        int mix = seed;
        int acc = 580198745;
        int acc2 = Integer.reverseBytes(mix) ^ 0x2295_2159;
        // A null matrix means zero rows; up to 16 rows are read and null rows are skipped without
        // changing state.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read left to right here, unlike hashMatrix.
                int v = m[i][j];
                int shift = acc2 & 31;
                int t = mix + (Integer.rotateLeft(acc, shift) + (seed ^ acc));
                acc ^= t;
                Integer.reverseBytes(t);
                Integer.bitCount(acc);
                Integer.reverse(acc);
                // Four rounds each subtract highestOneBit(t) ^ acc from t.
                for (int r = 0; r < 4; r++) {
                    t -= Integer.highestOneBit(t) ^ acc;
                }
                // Signed comparison of ((acc | t) ^ (acc & 0x31B)) with acc2 chooses which of acc
                // and mix are rebuilt.
                if (((acc | t) ^ acc & 0x31B) < acc2) {
                    acc = t - v ^ Integer.rotateLeft(acc2, shift);
                    mix = t - ((acc | t) ^ acc & 0x3A1);
                } else {
                    mix = t >>> (seed & 31) ^ t * seed;
                }
                // Reads as acc2 -= mix + acc2 + (acc2 - v), so the cell value enters acc2 here.
                acc2 -= mix + acc2 + (acc2 - v);
            }
        }
        // Same packing as hashMatrix, with a rotation of 15 for the high half.
        return ((long) (Integer.rotateLeft(acc, 15) ^ mix ^ acc2) << 32) ^ (acc & 0xFFFF_FFFFL);
    }

    /**
     * 逆序读取字符（最多 64 个），按混合状态切分成数组。
     */
    public String[] splitToArrayAlt(String text) {
        int mix = seed;
        int acc = 580199242;
        int acc2 = Integer.reverse(mix) ^ 0x2295_234A;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < size; idx++) {
            // Characters come from the end of the 64-character prefix backwards.
            char c = input.charAt(size - 1 - idx);
            Integer.reverseBytes(acc);
            for (int t = 0; t < 2; t++) {
                acc ^= (acc | acc) ^ acc & 0x30;
            }
            int r = acc - ((acc + mix) * 223 ^ Integer.rotateRight(acc, mix & 31));
            mix -= (seed | r) ^ r & 0x16A;
            // True when r * (mix - 1) wraps to zero, for example when r is 0 or mix is 1.
            if (mix * r == r) {
                r += r - mix - (acc2 + c) * 499;
                acc2 -= mix * c;
            } else {
                mix -= acc2 - r - ((acc2 | r) ^ acc2 & 0xC2);
            }
            acc = r + Integer.rotateRight(acc2, acc2 & 31);
            current.append(c);
            // Only the low two bits are tested, so a cut follows a character whenever both are
            // zero.
            if (((Integer.rotateLeft(acc, 15) ^ mix ^ acc2) & 3) == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            list.add(current.toString());
        }
        // Chunks are returned as an array sized to their count; null or empty text gives a
        // zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * 浮点缩放：每个值乘以 1..128 的系数，再除以 |状态|+1。
     */
    public double[] mixDoublesWide(double[] input) {
        int mix = seed;
        int acc = 580198809;
        int acc2 = Integer.reverseBytes(mix) ^ 0x2295_2199;
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern, dropping sign and
            // exponent: 1.0 is 0x3FF0000000000000 and 2.0 is 0x4000000000000000, so both give bits
            // = 0.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int t = acc2 + ((acc + acc) * 857 + (mix - seed));
            // shift comes from the low five bits of the value's pattern, tying this rotation to
            // the input.
            int shift = bits & 31;
            int u = t - (Integer.rotateLeft(acc, shift) ^ acc * bits);
            for (int depth = 0; depth < 3; depth++) {
                if (Integer.rotateRight(mix, u & 31) >= mix) {
                    mix ^= Integer.reverse(seed) ^ mix;
                } else {
                    mix -= (seed | acc) ^ acc & 0xF0;
                }
            }
            acc += u * u ^ (bits ^ mix);
            acc2 = (acc >> (acc & 31)) + (mix >>> (mix & 31));
            for (int round = 2; round > 0; round--) {
                if (((acc | acc) ^ acc & 0x200) >= mix) {
                    acc += acc * acc + Integer.rotateLeft(mix, shift);
                } else {
                    mix -= Integer.rotateRight(acc, acc & 31);
                }
            }
            // The factor ((x & 0x7F) + 1.0) lies in 1..128 and the divisor |acc2| + 1 is at least
            // 1, computed in double so acc2 = Integer.MIN_VALUE gives 2147483649 rather than
            // overflowing; signs are preserved, 0.0 stays 0.0, and NaN and infinities stay NaN and
            // infinities.
            out[idx] = input[idx] * (((Integer.rotateLeft(acc, 1) + acc2 ^ mix) & 0x7F) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }

    /**
     * 混淆后选择排序（descending 为 true 时从大到小）。
     */
    public int[] mixIntsWideAlt(int[] input, boolean descending) {
        int mix = seed;
        int acc = 580198925;
        int acc2 = Integer.reverseBytes(mix) ^ 0x2295_220D;
        // A null array yields an empty result; at most 32 entries are taken.
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[size];
        for (int i = 0; i < size; i++) {
            // Three parts per element, built from the reversed value, a rotation of acc and acc2 -
            // acc, are each folded into acc2.
            int[] parts = new int[3];
            int v = input[i];
            parts[0] = Integer.reverse(v) ^ acc2;
            int shift = acc & 31;
            parts[1] = Integer.rotateRight(acc, shift);
            parts[2] = acc2 - acc;
            for (int j = 0; j < 3; j++) {
                acc2 -= Integer.rotateLeft(acc, shift) ^ (Integer.reverseBytes(parts[j]) ^ mix);
            }
            int t = acc - (Integer.highestOneBit(seed) ^ acc);
            mix += (Integer.reverseBytes(seed) ^ acc2) + (acc2 >>> (seed & 31));
            int u = t ^ (Integer.bitCount(v) ^ mix);
            acc = (u ^ acc2) + (seed ^ u);
            acc2 ^= Integer.bitCount(acc2) ^ acc2;
            // Reads as (rotateLeft(acc, 18) + acc2) ^ mix; these mixed values, not the inputs, are
            // what the sort below orders.
            a[i] = Integer.rotateLeft(acc, 18) + acc2 ^ mix;
        }
        // Same selection sort as sortInts.
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? a[j] > a[best] : a[j] < a[best]) {
                    best = j;
                }
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * 整数数组逐项混淆。
     */
    public int[] mixIntArray(int[] arr) {
        int mix = seed;
        int acc = 580198868;
        int acc2 = Integer.reverseBytes(mix) ^ 0x2295_21D4;
        // One output per input for at most 32 entries; the running state makes equal values at
        // different positions produce different outputs.
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[size];
        for (int i = 0; i < size; i++) {
            int v = arr[i];
            for (int r = 0; r < 4; r++) {
                acc2 -= (acc2 | acc) ^ acc2 & 0x5F;
            }
            int t = mix ^ acc - v - (acc ^ Integer.reverseBytes(seed));
            int u = acc2 ^ ((acc2 | t) ^ acc2 & 0x1FB) - acc2 * seed;
            acc = (t >> (seed & 31)) + (u ^ u);
            int w = (t + acc) * 109;
            // Signed comparison: whether w ^ u exceeds w decides between two rebuilds of mix.
            if ((w ^ u) > w) {
                mix = w + (u ^ Integer.lowestOneBit(u));
            } else {
                mix = w ^ acc - seed;
            }
            acc2 = Integer.bitCount(seed) ^ mix;
            // Combines rotateLeft(acc, 17), mix and the freshly derived acc2.
            a[i] = Integer.rotateLeft(acc, 17) ^ mix ^ acc2;
        }
        return a;
    }

    /**
     * 计数：去空白的 key 加 5 位哈希后缀，统计出现次数。
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int mix = seed;
        int acc = 0x2295_2232 ^ Integer.reverseBytes(mix);
        // At most 32 keys are counted; a null array gives an empty map.
        int size = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < size; idx++) {
            String key = keys[idx];
            // A null entry hashes as 0.
            int h = key == null ? 0 : key.hashCode();
            int t = mix - acc;
            int u = acc + t * h;
            int w = t + t;
            mix -= w * 835 + (Integer.bitCount(t) ^ u);
            acc = u - ((u | u) ^ u & 0x125);
            switch (acc * acc & 3) {
                case 0:
                    acc -= (seed | mix) ^ mix & 0x150;
                    break;
                case 1:
                    t += t >> (t & 31);
                    break;
                case 2:
                    acc ^= w * 319 + ((acc | mix) ^ acc & 0x177);
                    break;
                case 3:
                    mix += h ^ t;
                    break;
                default:
                    t -= ((h | mix) ^ mix & 0x169) - (acc + t) * 361;
                    break;
            }
            // Null, empty and all-blank keys share the base "", and surrounding whitespace is
            // trimmed before the suffix is added.
            String base = keys[idx] == null ? "" : keys[idx].trim();
            // The mask keeps five bits, so the suffix is one or two lowercase hex digits, "0" to
            // "1f". Because it depends on the running state, the same key at two positions can
            // land under different map keys, and different keys can merge: "a" with suffix "11"
            // and "a1" with suffix "1" both give "a11".
            String tail = Integer.toHexString(
                    (Integer.rotateLeft(t, 16) ^ mix ^ acc) & 0x1F
            );
            String mapKey = base + tail;
            Integer prev = out.get(mapKey);
            // A map key seen for the first time gets count 1; each later occurrence adds one.
            out.put(mapKey, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * 给每个 key 加前缀和十六进制哈希后缀。
     */
    public Map<String, String> prefixHashKeysWide(Map<String, String> src, String prefix) {
        int mix = seed;
        int acc = 580199454;
        int acc2 = Integer.reverse(mix) ^ 0x2295_241E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // Four values from the current state and key hash are folded into acc per entry.
            int[] tmp = new int[4];
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            acc += mix ^ h;
            mix ^= mix - acc + (acc + mix) * 965;
            int rot = Integer.rotateLeft(acc2, acc2 & 31);
            acc2 = Integer.rotateLeft(acc2, mix & 31) + rot;
            tmp[0] = mix ^ acc2;
            tmp[1] = mix * acc;
            tmp[2] = (h + acc) * 165;
            tmp[3] = seed + mix;
            for (int x = 0; x < 4; x++) {
                acc += (acc2 ^ acc2) + tmp[x] * mix;
            }
            // Suffix is the hex of (rotateLeft(acc, 20) + acc2) ^ mix; the same collision rule as
            // prefixHashKeys applies.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 20) + acc2 ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 给每个 key 加前缀和十六进制哈希后缀。
     */
    public Map<String, String> prefixHashKeysAlt(Map<String, String> map, String prefix) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x2295_249B;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Reads as mix ^ (580199579 + h).
            int t = mix ^ 580199579 + h;
            // Reads as (acc << (h & 31)) & 3; the shift fills low bits with zeros, so when h & 31
            // is 2 or more the selector is 0.
            switch (acc << (h & 31) & 3) {
                case 0:
                    acc -= 0x2295_249B ^ h;
                    break;
                case 1:
                    t += 580199579 - h;
                    break;
                case 2:
                    t += acc;
                    break;
                case 3:
                    acc = 580199579 + t;
                    break;
                default:
                    acc -= (t | acc) ^ t & 0x16C;
                    break;
            }
            mix = t + ((seed ^ 0x2295_249B) - (acc + 580199579)) - (acc - h - acc * 580199579);
            String val = String.valueOf(e.getValue());
            // Suffix is the hex of rotateLeft of a fixed constant XORed with mix and acc; entries
            // keep the source's order and colliding keys overwrite.
            out.put(pfx + key + Integer.toHexString(
                    Integer.rotateLeft(580199579, 29) ^ mix ^ acc
            ), val);
        }
        return out;
    }

    /**
     * 逆序遍历输入，按混合值分入 10 个桶（保持插入顺序）。
     */
    public Map<Integer, List<Integer>> bucketByCount(int[] input) {
        int mix = seed;
        int acc = 580199114;
        int acc2 = Integer.reverse(mix) ^ 0x2295_22CA;
        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < size; idx++) {
            // Values are taken from the end of the 32-entry prefix backwards.
            int v = input[size - 1 - idx];
            for (int j = 0; j < 3; j++) {
                mix ^= Integer.highestOneBit(mix) ^ acc2 ^ ((acc | mix) ^ acc & 0x3B6);
                // With j = 0 the product acc * j is zero, so the first pass sets acc to seed *
                // acc2.
                acc = acc * j ^ seed * acc2;
            }
            mix = mix + (acc ^ acc2) - acc2 * v;
            int t = acc - (acc2 + v) * 601;
            acc = t + ((t | mix) ^ t & 0x93);
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 9) + acc2 ^ mix) & 0x7FFF_FFFF) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Stores the value XORed with acc2; buckets appear in first-use order.
            list.add(v ^ acc2);
        }
        return out;
    }

    /**
     * 给每个 key 加前缀和十六进制哈希后缀。
     */
    public Map<String, String> prefixHashKeysThird(Map<String, String> map, String prefix) {
        int mix = seed;
        int acc = 580199115;
        int acc2 = Integer.bitCount(mix) ^ 0x2295_22CB;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = acc2 ^ acc2;
            int u;
            // Signed test on the wrapped difference mix - h.
            if (mix - h >= 1) {
                t -= acc << (h & 31);
                u = Integer.bitCount(mix) ^ acc;
            } else {
                acc += mix;
                u = (mix | t) ^ mix & 0x2E3;
            }
            int r = acc ^ u;
            for (int x = 4; x > 0; x--) {
                // r ^ mix equals mix exactly when r is 0, so the first branch runs only for r ==
                // 0.
                if ((r ^ mix) == mix) {
                    t += (r + mix) * 441;
                } else {
                    t ^= mix * mix + (r + x);
                }
            }
            acc2 = t + (r + t);
            // x ^ lowestOneBit(x) clears the lowest set bit: 12 (1100) becomes 8 (1000), and 0
            // stays 0.
            acc = Integer.lowestOneBit(acc2) ^ acc2;
            String val = String.valueOf(e.getValue());
            out.put(pfx + key + Integer.toHexString(
                    Integer.rotateLeft(acc, 4) ^ mix ^ acc2
            ), val);
        }
        return out;
    }

    /**
     * 按混合值把整数分入 8 个桶（保持插入顺序）。
     */
    public Map<Integer, List<Integer>> bucketByModuloAlt(int[] input) {
        int mix = seed;
        int acc = 580199598;
        int acc2 = Integer.bitCount(mix) ^ 0x2295_24AE;
        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < size; idx++) {
            int v = input[idx];
            // acc >>> (v & 31) is unsigned, so the branch runs unless that shifted value equals v
            // exactly.
            if (acc >>> (v & 31) != v) {
                int t = acc2 ^ (acc + mix) * 97;
                acc2 = t ^ mix * t;
            }
            int u = (acc2 >>> (acc2 & 31)) + (Integer.highestOneBit(v) ^ acc2);
            acc2 += acc2 + mix;
            int w = mix - (u >>> (seed & 31) ^ acc2 + seed);
            mix = w - (w - u);
            for (int r = 2; r > 0; r--) {
                acc = Integer.highestOneBit(seed) ^ acc2;
                acc2 ^= (mix + acc2) * 327;
            }
            // On a non-negative value, % 8 equals its low three bits, giving buckets 0..7 in
            // first-use order.
            int bucket = ((Integer.rotateLeft(acc, 29) ^ mix ^ acc2) & 0x7FFF_FFFF) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ acc2);
        }
        return out;
    }

    /**
     * 顺序搜索，返回最后一个混合值等于 target 的下标，否则 -1。
     */
    public int indexOfHitThird(int[] values, int target) {
        int key = seed ^ target;
        int acc = 580199688;
        int acc2 = Integer.bitCount(key) ^ 0x2295_2508;
        // A null array gives -1; at most 32 entries are examined.
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            Integer.bitCount(acc);
            for (int j = 0; j < 3; j++) {
                acc2 = key + acc;
            }
            for (int j = 0; j < 3; j++) {
                // Signed test on the wrapped product key * acc against j = 0, 1, 2.
                if (key * acc < j) {
                    acc2 -= (acc2 ^ v) - (acc2 << (acc2 & 31));
                } else {
                    acc2 = (acc2 ^ acc) - (acc2 >> (seed & 31));
                }
            }
            acc2 ^= acc - acc;
            acc = acc - (acc2 * acc2 - seed * acc) ^ ((key | key) ^ key & 0x336);
            // The scan continues past a hit, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 22) ^ key ^ acc2) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * 浮点缩放：每个值乘以 1..128 的系数，再除以 |状态|+1。
     */
    public double[] mixDoubles(double[] input) {
        int mix = seed;
        int acc = 580199140;
        int acc2 = Integer.reverse(mix) ^ 0x2295_22E4;
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            // Only the low 32 bits of the IEEE-754 pattern are used, as in mixDoublesWide.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int t = acc2 + ((acc | acc) ^ acc & 0x1E7);
            int u = mix + t;
            int w = acc + (u * 941 + ((seed | mix) ^ mix & 0x1F6));
            acc2 = t + u * 149;
            int r = w + bits;
            for (int round = 4; round > 0; round--) {
                // Four rounds; when the test fails acc2 grows by seed + mix each time.
                if ((Integer.bitCount(seed) ^ r) == mix) {
                    r += mix - r;
                } else {
                    acc2 += seed + mix;
                }
            }
            acc = r - (r * bits + (bits ^ acc2));
            // Factor 1..128, divisor |acc2| + 1 computed in double, so zero, NaN and infinities
            // behave as in mixDoublesWide.
            out[idx] = input[idx] * (((Integer.rotateLeft(acc, 30) - acc2 ^ mix) & 0x7F) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }

    /**
     * 浮点缩放：每个值乘以 1..128 的系数，再除以 |状态|+1。
     */
    public double[] mixDoublesAlt(double[] input) {
        int mix = seed;
        int acc = 580198741;
        int acc2 = Integer.reverse(mix) ^ 0x2295_2155;
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int t = Integer.highestOneBit(acc) ^ acc;
            int r = t + (acc << (seed & 31));
            // This branch runs only when reverseBytes(seed) ^ acc2 equals mix exactly; otherwise
            // mix is adjusted by two rotations of acc2.
            if ((Integer.reverseBytes(seed) ^ acc2) == mix) {
                r -= seed * acc2 + (mix - acc2);
                acc2 = Integer.rotateRight(acc2, r & 31) ^ mix + mix;
            } else {
                mix -= Integer.rotateRight(acc2, mix & 31) - Integer.rotateRight(acc2, r & 31);
            }
            mix += r + bits + (acc2 - acc2);
            // The selector is the low two bits of r rotated left by its own low five bits.
            switch (Integer.rotateLeft(r, r & 31) & 3) {
                case 0:
                    acc2 ^= r - r;
                    break;
                case 1:
                    mix -= (mix + bits) * 489;
                    break;
                case 2:
                    r ^= acc2 * r + Integer.rotateRight(r, acc2 & 31);
                    break;
                case 3:
                    r ^= (acc2 + bits) * 113;
                    break;
                default:
                    mix ^= ((r | acc2) ^ r & 0x226) - (acc2 + bits);
                    break;
            }
            acc2 ^= (seed + mix) * 951 - Integer.rotateLeft(r, bits & 31);
            int w = (seed + mix) * 105 ^ r;
            acc = w - (w >>> (acc2 & 31));
            // Same scaling rule: factor 1..128, divisor at least 1.
            out[idx] = input[idx] * (((Integer.rotateLeft(acc, 30) - acc2 ^ mix) & 0x7F) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }

    /**
     * 浮点缩放：每个值乘以 1..128 的系数，再除以 |状态|+1。
     */
    public double[] mixDoublesThird(double[] input) {
        int mix = seed;
        int acc = 580199186;
        int acc2 = Integer.reverse(mix) ^ 0x2295_2312;
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            for (int r = 0; r < 3; r++) {
                if (acc - acc >= 22) {
                    acc2 = mix - acc2 + ((acc | mix) ^ acc & 0x1BE);
                } else {
                    mix -= acc - acc2 - (Integer.lowestOneBit(seed) ^ acc2);
                }
            }
            int t = mix + (Integer.highestOneBit(acc) ^ acc2 ^ ((mix | acc) ^ mix & 0xCD));
            int shift = bits & 31;
            int u = acc - (t >>> shift);
            int w = u * t + (u >>> shift);
            // t - t is zero, so mix restarts at 0 for every element.
            mix = t - t;
            // With mix at 0 the test holds exactly when bits is 0, for example for 0.0, 1.0 or
            // 2.0, whose low 32 bits are all zero.
            if (mix - mix == bits) {
                int r = w + (w ^ w ^ acc2 - seed);
                acc = r + (r * bits ^ ((bits | acc2) ^ acc2 & 0x118));
            } else {
                acc = (seed + acc2) * 711 ^ bits + mix ^ w;
            }
            // Same scaling rule as the other double mixers.
            out[idx] = input[idx] * (((Integer.rotateLeft(acc, 19) + acc2 ^ mix) & 0x7F) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }

    /**
     * 整数数组逐项混淆。
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int mix = seed;
        int acc = 580199647;
        int acc2 = Integer.reverse(mix) ^ 0x2295_24DF;
        // One output per input for at most 32 entries.
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[size];
        for (int i = 0; i < size; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(acc, mix & 31);
            mix -= (rot + seed) * 109;
            acc2 += rot - seed + (acc2 >> (v & 31));
            Integer.rotateRight(acc2, mix & 31);
            for (int r = 0; r < 2; r++) {
                // Two passes each subtract acc2 squared from rot.
                rot -= acc2 * acc2;
            }
            acc = (rot & 0x222 ^ (rot | mix)) + (Integer.reverse(mix) ^ acc2);
            // Combines rotateLeft(acc, 8), mix and acc2.
            a[i] = Integer.rotateLeft(acc, 8) ^ mix ^ acc2;
        }
        return a;
    }

    /**
     * 整数数组逐项混淆。
     */
    public int[] mixIntArrayWide(int[] arr) {
        int mix = seed;
        int acc = 580198903;
        int acc2 = Integer.reverse(mix) ^ 0x2295_21F7;
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[size];
        for (int i = 0; i < size; i++) {
            int v = arr[i];
            for (int r = 0; r < 4; r++) {
                // Four rounds; since + and - bind before ^, each is acc ^ ((bitCount(acc2) ^ acc)
                // + (acc2 + acc) * 427) ^ (mix - seed - rotateLeft(mix, mix & 31)).
                acc = acc ^ (Integer.bitCount(acc2) ^ acc) + (acc2 + acc) * 427 ^ mix - seed - Integer.rotateLeft(mix, mix & 31);
            }
            // Four rounds, r = 3 down to 0; a signed comparison of a rotated acc2 with mix decides
            // whether mix or acc2 changes.
            for (int r = 3; r >= 0; r--) {
                if (Integer.rotateRight(acc2, mix & 31) >= mix) {
                    mix = acc - acc2 - ((acc | acc) ^ acc & 0xDC);
                } else {
                    acc2 ^= (acc >> (r & 31)) - ((acc2 | mix) ^ acc2 & 0x104);
                }
            }
            int t = Integer.bitCount(acc2) ^ acc;
            // The element value enters here and in acc2 below.
            int u = mix * v;
            acc = t - ((Integer.reverseBytes(mix) ^ mix) + (Integer.reverse(seed) ^ mix));
            mix -= Integer.rotateRight(mix, mix & 31);
            acc2 = u + (mix - v);
            a[i] = Integer.rotateLeft(acc, 26) ^ mix ^ acc2;
        }
        return a;
    }

    /**
     * 逆序读取字符（最多 64 个），统计落入 15 个槽位的加权次数。
     */
    public int[] charHistogram(String text) {
        int mix = seed;
        int acc = 580199701;
        int acc2 = Integer.reverse(mix) ^ 0x2295_2515;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        // Always 15 slots, whatever the length; empty or null text leaves them all zero.
        int[] counts = new int[15];
        for (int i = 0; i < size; i++) {
            // Characters are read from the end of the 64-character prefix backwards.
            char c = input.charAt(size - 1 - i);
            for (int r = 2; r > 0; r--) {
                // Two passes; a signed comparison of the wrapped product (acc2 + seed) * 605 with
                // mix selects which term is XORed in.
                acc2 ^= (acc2 + seed) * 605 <= mix ? (seed | mix) ^ mix & 0x2AB
                        : Integer.rotateLeft(mix, seed & 31) + ((acc | acc2) ^ acc & 0xC4);
            }
            switch ((acc2 + acc) * 677 & 3) {
                case 0:
                    mix = acc + c - Integer.rotateLeft(mix, c & 31);
                    break;
                case 1:
                    mix -= acc ^ mix;
                    break;
                case 2:
                    acc -= Integer.rotateLeft(acc, mix & 31);
                    break;
                default:
                    mix = ((acc | c) ^ acc & 0x48) + (acc - c);
                    break;
            }
            acc2 += (acc + acc2) * 997;
            acc = Integer.rotateLeft(mix, c & 31);
            // The slot is the non-negative combination % 15, in 0..14, and the weight (acc2 & 3) +
            // 1 is 1..4, so ten characters add between 10 and 40 to the total.
            counts[((Integer.rotateLeft(acc, 14) - acc2 ^ mix) & 0x7FFF_FFFF) % 15] += (acc2 & 3) + 1;
        }
        return counts;
    }

    /**
     * 按混合值把整数分入 8 个桶。
     */
    public Map<Integer, List<Integer>> bucketByModuloThird(int[] input) {
        int mix = seed;
        int acc = 580199706;
        int acc2 = Integer.bitCount(mix) ^ 0x2295_251A;
        int size = input == null ? 0 : Math.min(input.length, 32);
        // A TreeMap returns buckets in ascending order; unused buckets are absent.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < size; idx++) {
            int v = input[idx];
            mix = mix ^ (acc ^ acc) ^ seed * acc2 + (acc + acc);
            int t;
            // Signed comparison of a rotation of acc2 with acc selects how t is built.
            if (Integer.rotateLeft(acc2, mix & 31) < acc) {
                int u = acc - acc * acc2;
                t = u ^ ((u | acc2) ^ u & 0xEA);
            } else {
                t = acc - ((acc | v) ^ acc & 0x240 ^ Integer.rotateRight(acc, v & 31));
            }
            // Three values, each folded into mix through a product with acc2.
            int[] parts = {Integer.bitCount(v) ^ mix, Integer.reverseBytes(seed) ^ acc2, acc2 + mix};
            for (int j = 0; j < 3; j++) {
                mix -= acc2 - acc2 ^ parts[j] * acc2;
            }
            int w = t + (t + v) * 205;
            acc = w + ((mix << (acc2 & 31)) + ((acc2 | w) ^ acc2 & 0xEA));
            // Clearing the sign bit before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 22) + acc2 ^ mix) & 0x7FFF_FFFF) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ acc2);
        }
        return buckets;
    }

    /**
     * 两个整数混合成一个。
     */
    public int mixPair(int first, int second) {
        // k is symmetric in the two arguments; only the final line uses first on its own, so
        // swapping the arguments can change the result.
        int k = second ^ first ^ seed;
        int acc = Integer.reverseBytes(k) ^ 0x2295_23A5;
        int acc2 = 580199333 - ((acc ^ seed) - (580199333 - seed));
        int r = k & 0x25D ^ (k | acc2) ^ acc + acc;
        for (int i = 0; i < 4; i++) {
            acc = acc - (acc2 >> (r & 31)) ^ acc2 - acc2;
        }
        int t = acc2 - ((acc | acc) ^ acc & 0x226);
        for (int i = 3; i >= 0; i--) {
            // Four rounds, i = 3 down to 0, each a signed test of acc ^ r against 18.
            if ((acc ^ r) > 18) {
                acc = t >>> (seed & 31);
            } else {
                t ^= t ^ i ^ (acc + t) * 291;
            }
        }
        // Reads as (rotateLeft(t, 6) + acc) ^ ((r >>> (first & 31)) - (first ^ acc)).
        return Integer.rotateLeft(t, 6) + acc ^ (r >>> (first & 31)) - (first ^ acc);
    }

    /**
     * 整数混淆（单值扩散）。
     */
    public int mixIntThird(int value) {
        int k = seed ^ value;
        int acc = 580199522;
        int acc2 = Integer.reverseBytes(k) ^ 0x2295_2462;
        Integer.bitCount(acc2);
        for (int i = 0; i < 2; i++) {
            acc ^= acc * acc2;
        }
        int t = k - (acc2 * acc2 ^ seed * acc);
        int u = (t & 0x320 ^ (t | acc)) + (acc + acc) * 891 ^ acc;
        // value enters twice, through k at the start and directly here.
        int sum = value + u;
        int w = Integer.bitCount(u) ^ u;
        int r = u - ((u >>> (sum & 31)) + (w - seed));
        // Reads as (sum + (r ^ w)) ^ (rotateLeft(r, 11) + w).
        return sum + (r ^ w) ^ Integer.rotateLeft(r, 11) + w;
    }

    /**
     * GCD 变体：对两个扰动后的绝对值求最大公约数，再与混合值异或。
     */
    public long gcdMixAlt(int a, int b) {
        int k = a ^ b ^ seed;
        int acc = Integer.reverseBytes(k) ^ 0x2295_22E1;
        int t = acc >> (seed & 31);
        int shift = a & 31;
        int k2 = acc - (t - Integer.rotateRight(acc, shift));
        int shift2 = k2 & 31;
        // Three subtractions of k2 << 1 lower k by 6 * k2 with wrap-around: k = 100 and k2 = 5
        // give 70.
        for (int i = 0; i < 3; i++) {
            k -= k2 << 1;
        }
        int r;
        // Signed comparison of k2 shifted left by its own low five bits.
        if (k2 << shift2 >= 580199137) {
            r = (Integer.reverse(580199137) ^ k) - ((seed | k2) ^ k2 & 0x31C);
            k2 = k2 - k ^ ((k | k) ^ k & 0x1DE);
        } else {
            r = 0x2295_22E1 ^ k >> (seed & 31);
        }
        int u = r - (Integer.rotateRight(r, shift) ^ Integer.rotateRight(k2, k2 & 31));
        int w = k + u;
        int mixed = w + w * 565;
        int folded = u ^ (Integer.reverse(u) ^ u);

        // The operands take the low byte of mixed and of folded plus |a| + 1 and |b| + 1, in long,
        // so both are at least 1 and Integer.MIN_VALUE does not overflow.
        long x = (mixed & 0xFFL) + Math.abs((long) a) + 1L;
        long y = (folded & 0xFFL) + Math.abs((long) b) + 1L;
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Reads as mixed ^ (rotateLeft(folded, 6) + k2), sign-extended to long before the XOR with
        // the gcd.
        return x ^ (mixed ^ Integer.rotateLeft(folded, 6) + k2);
    }
}
