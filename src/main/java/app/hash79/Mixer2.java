/*
 * Deterministic mixing routines that turn ints, longs, strings, byte arrays, double arrays, maps
 * and an int matrix into scrambled ints, longs, arrays, strings, maps and bucket counts. Each
 * method stands alone and works in three steps: it starts fresh local registers from the public
 * seed field and a fixed per-method constant, walks its input in order (some walk it in reverse),
 * and folds each element into registers that carry over to the next element. No method writes
 * seed, so equal inputs give equal results as long as seed is unchanged. Inputs are capped at 32
 * array elements, 64 characters or 16 by 16 matrix cells, and a null input is treated as empty.
 */
package app.hash79;

import app.hash19.IntegerMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 整数哈希工具类
 */
public final class Mixer2 {

    // 生成的哈希的种子
    public int seed = 417354;

    // 长整型常量
    public final long key;

    public Mixer2() {
        key = 655418294L;
    }

    /**
     * 【哈希方法 01】数组哈希方法：整数数组哈希处理
     *
     * @param arr 待处理的整数数组
     * @return 处理后的数组
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655418567;
        int mix = reversed ^ 0x2710e4c7;
        // A null array gives an empty result, and elements past index 31 are ignored, so an input
        // of 40 elements gives 32 outputs.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            // The four values act only as shift amounts: each r adds state shifted right by r's
            // low five bits to mix, and only rs[3] carries the element itself.
            int[] rs = new int[4];
            int val = arr[i];
            int t = acc ^ (state ^ acc);
            rs[0] = Integer.rotateLeft(t, seed & 0x1f);
            rs[1] = (t | t) ^ t & 0x3d2;
            rs[2] = Integer.rotateLeft(t, t & 0x1f);

            rs[3] = state - val;

            for (int r : rs) {
                mix += state >>> (r & 0x1f);
            }
            Integer.highestOneBit(state);
            int h = mix + state + ((seed | state) ^ state & 0x153);
            // Each of the three rounds feeds val into h and h back into state, so state carries
            // into the next index and output i depends on elements 0 through i.
            for (int cnt = 0; cnt < 3; cnt++) {
                h += ((h | val) ^ h & 0x3a1) + (state + h);
                state ^= (seed + state) * 351 ^ (Integer.reverseBytes(state) ^ h);
            }
            state -= (state + state) * 539;
            acc = h - ((seed + state) * 141 + (h - h));
            // By operator precedence this is (rotateLeft(acc, 18) + mix) ^ state, and acc, state
            // and mix all carry into the next element.
            result[i] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        return result;
    }

    /**
     * 【哈希方法 02】字符串哈希方法：字符串哈希处理
     *
     * @param input 待处理的字符串
     * @param salt  混合参数
     * @return 处理后的哈希值
     */
    public int hashString(String input, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 655419027;
        int mask = reversed ^ 0x2710e693;
        // A null input hashes the same as the empty string, and only the first 64 chars are read,
        // so strings that share their first 64 chars give the same hash.
        input = input == null ? "" : input;
        int length = Math.min(input.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char chValue = input.charAt(idx);
            int t = acc - (seed + mix);
            // The char's low five bits pick the shift: 'a' (97) gives 97 & 0x1f = 1, so t is
            // shifted right by one before the char is also subtracted through mask.
            mix += (t >> (chValue & 0x1f)) - (mask - chValue);
            for (int cnt = 0; cnt < 3; cnt++) {
                // The comparison uses wrapping int subtraction, so a large mix can overflow to a
                // negative value and take the first branch.
                if (mix - mask <= mask) {
                    t += ((mask | mask) ^ mask & 0x186) - (mask ^ mask);
                } else {
                    t -= Integer.reverseBytes(cnt) ^ mix;
                }
            }
            acc = t - (((t | mix) ^ t & 0x355) - (Integer.bitCount(chValue) ^ mix));
        }
        // The hash combines the last acc with mask and mix as (rotateLeft(acc, 13) - mask) ^ mix.
        return Integer.rotateLeft(acc, 13) - mask ^ mix;
    }

    /**
     * 【哈希方法 03】文本哈希方法：字符串加密处理
     *
     * @param input 待加密的字符串
     * @return 加密后的字符串
     */
    public String scrambleText(String input) {
        int acc = 655419010;
        int mix = Integer.bitCount(seed) ^ 0x2710e682;
        input = input == null ? "" : input;
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Chars are read from last to first and each output char is appended in that reading
            // order, so output char 0 comes from the last input char.
            char ch = input.charAt(length - 1 - idx);
            int t = acc - ch;
            acc -= (acc + mix) * 977;
            mix ^= (t >> (ch & 0x1f)) - (t + acc) * 119;
            int h = t ^ (t >>> (seed & 0x1f)) + ((seed | mix) ^ mix & 0x336);
            for (int cnt = 3; cnt > 0; cnt--) {
                // cnt runs 3, 2, 1, so the test compares the masked value with 2, then 1, then 0.
                if (((h | acc) ^ h & 0x147) == (cnt - 1)) {
                    mix = Integer.rotateLeft(h, mix & 0x1f);
                } else {
                    acc += acc >> (mix & 0x1f);
                }
            }
            int chValue = h ^ Integer.rotateLeft(acc, 9) ^ mix;
            // Adding six bits to ' ' keeps every output char between ' ' (32) and '_' (95); for
            // example, low bits 33 give 65, which is 'A'. The output length always equals the
            // number of chars read, at most 64.
            builder.append((char) (' ' + (chValue & 63)));
        }
        return builder.toString();
    }

    /**
     * 【哈希方法 04】排列组合哈希方法：排列组合处理
     *
     * @param arr 待处理的整数数组
     * @return 处理后的数组
     */
    public int[] permuteInts(int[] arr) {
        int state = seed;
        int acc = 655419147;
        int mix = Integer.bitCount(state) ^ 0x2710e70b;
        // The output length is the input length capped at 32, and a null input gives an empty
        // array before arr is ever read.
        int[] array = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < array.length; i++) {
            int val = arr[i];
            int t = mix ^ seed + acc;
            // The element enters by multiplying it with t, so a zero element leaves only state in
            // u for that step.
            int u = state ^ t * val;
            acc += Integer.rotateRight(u, t & 0x1f);
            int h = u - (acc ^ val ^ (Integer.bitCount(u) ^ t));
            // The branch is tested again in each of the three rounds because the first branch
            // changes h and the second changes t, and both sides of the test read them.
            for (int cnt = 3; cnt > 0; cnt--) {
                if (t - acc != h) {
                    h = acc - h - acc * val;
                } else {
                    t -= Integer.rotateLeft(h, seed & 0x1f);
                }
            }
            mix = t - (Integer.rotateLeft(h, acc & 0x1f) ^ h * acc);
            state = h ^ (mix & 0x154 ^ mix) - (acc ^ mix);
            // The output is (rotateLeft(acc, 15) - mix) ^ state, and the new mix and state carry
            // into the next element.
            array[i] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }
        return array;
    }

    /**
     * 【哈希方法 05】频率哈希方法：频率统计哈希方法
     *
     * @param input 待处理的字符串
     * @return 处理后的频率统计哈希值
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int acc = 655418901;
        int mix = Integer.bitCount(state) ^ 0x2710e615;
        input = input == null ? "" : input;
        int length = Math.min(input.length(), 64);
        // There are twelve buckets, and each char adds between 1 and 4 to one of them, so the
        // counts add up to between n and 4n for n chars read.
        int[] counts = new int[12];
        for (int idx = 0; idx < length; idx++) {
            char chValue = input.charAt(idx);

            int t = acc + ((mix << (mix & 0x1f)) - (mix + acc) * 569);
            for (int cnt = 1; cnt > 0; cnt--) {
                if (state >>> (state & 0x1f) <= state) {
                    state -= state - mix ^ mix - mix;
                } else {
                    mix += t + (cnt - 1) ^ t >> (seed & 0x1f);
                }
            }
            Integer.rotateRight(state, state & 0x1f);
            acc = mix * mix;
            mix += (Integer.highestOneBit(acc) ^ mix) - seed * mix;

            for (int cnt = 0; cnt < 4; cnt++) {
                state ^= mix << (seed & 0x1f);
            }
            // reverseBytes moves the char's two bytes into the top half of the int; for example,
            // 'A' (0x41) becomes 0x41000000.
            state ^= acc + state + (Integer.reverseBytes(chValue) ^ acc);
            // Clearing the sign bit keeps code non-negative, so code % 12 is a valid index from 0
            // to 11; for example, code 26 goes to bucket 2.
            int code = (Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7fffffff;
            counts[code % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * 【哈希方法 06】长整型数组折叠处理：长整型数组折叠处理方法
     *
     * @param longs 待处理的长整型数组
     * @return 处理后的长整型哈希值
     */
    public long foldLongs(long[] longs) {
        int state = seed;
        int acc = 655419153;
        int mix = Integer.bitCount(state) ^ 0x2710e711;
        // A null array folds like an empty one and returns the packed initial registers, and only
        // the first 32 longs are read.
        int cnt = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < cnt; i++) {
            // Elements are read from the last of the capped range down to index 0.
            long l = longs[cnt - 1 - i];
            // Each long is first folded to an int by xoring its halves; for example,
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int t = state + ((int) (l ^ l >>> 32) * acc ^ acc + mix);
            int u = acc - (t - seed);
            state = t ^ (Integer.highestOneBit(u) ^ t);
            Integer.rotateRight(u, seed & 0x1f);

            for (int c = 0; c < 2; c++) {
                mix -= ((u | u) ^ u & 0xa5) - (mix ^ u);
            }
            int h = Integer.rotateLeft(u + (state ^ state), mix & 0x1f) - (state << (0x1f & seed)) ^ (mix ^ mix);
            acc = h ^ h * h;
        }

        // The result packs two ints: the high word is (rotateLeft(acc, 31) - mix) ^ state, and the
        // low word is acc. The 0xffffffffL mask binds before ^ and stops acc from sign-extending,
        // so a high word of 1 with acc -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }


    /**
     * 【哈希方法 07】映射长度统计哈希方法：基于映射长度的统计哈希方法
     *
     * @param strs 待处理的字符串数组
     * @return 处理后的映射长度统计哈希值
     */
    public Map<String, Integer> countTrimmedStrings(String[] strs) {
        int state = seed;
        Integer.reverseBytes(state);
        // Only the first 32 strings are read, and a null array gives an empty map.
        int cnt = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int acc = 655419011;
        for (int i = 0; i < cnt; i++) {
            String str = strs[i];
            // A null element gets code 0 here and an empty base string at the key step.
            int code = str == null ? 0 : str.hashCode();
            int current = seed;
            int t = state ^ current;
            state -= (acc ^ t) - (state - state);
            // Subtraction binds tighter than &, so this is (t - state) & 3 and always selects one
            // of cases 0 to 3.
            switch (t - state & 3) {
                case 0:
                    state = (t ^ t) - (t + current);
                    break;
                case 1:
                    break;
                case 2:
                    acc += Integer.lowestOneBit(t) ^ t;
                    break;
                case 3:
                    state = Integer.rotateLeft(state, current & 0x1f) + ((state | t) ^ state & 0x1d2);
                    break;
                default:
                    state -= code * acc;
            }

            int h = state + state;
            if (h + h >= acc) {
                acc -= acc - state;
                h >>= h & 0x1f;
            } else {
                state ^= h << (h & 0x1f);
            }

            // The key is the trimmed string followed by a hex suffix made from five hash bits, "0"
            // to "1f"; for example, " ab " with suffix value 26 becomes "ab1a". Strings that
            // differ only in surrounding whitespace can therefore share a key.
            String key = (strs[i] == null ? "" : strs[i].trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(acc, 19) + h) & 0x1f);
            // Equal keys add up their counts, and LinkedHashMap keeps keys in the order they first
            // appear.
            Integer v = result.get(key);
            result.put(key, (v == null ? 0 : v) + 1);
        }
        return result;
    }


    /**
     * 【哈希方法 08】长整型数组哈希方法：长整型数组哈希处理
     *
     * @param longs 待处理的长整型数组
     * @return 处理后的长整型哈希值
     */
    public long hashLongs(long[] longs) {
        int state = seed;
        int acc = 655419056;
        int mix = Integer.bitCount(state) ^ 0x2710e6b0;
        // Only the first 32 longs are read, and a null array gives the packed initial registers.
        int cnt = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < cnt; i++) {
            long l = longs[i];
            // The long is folded into an int by xoring its high and low halves; in this method the
            // folded value reaches state only through its bit count.
            int t = (int) (l ^ l >>> 32);

            state ^= (mix | mix) ^ mix & 0x132;
            int u = acc + ((acc | state) ^ acc & 0x179);
            // Four rounds each add a value to state, and which value is chosen depends on whether
            // mix's lowest set bit changes u when xored into it.
            for (int c = 0; c < 4; c++) {
                state += (Integer.lowestOneBit(mix) ^ u) != u
                        ? Integer.rotateLeft(u, state & 0x1f) ^ (Integer.bitCount(t) ^ mix) : seed + mix + (state - u);
            }
            int h = u - (u - u);
            acc = h - (state + h + (h + h));
        }
        // The packing matches the other long hashes: the high word is (rotateLeft(acc, 24) + mix)
        // ^ state and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 【哈希方法 09】整数数组排序处理：整数数组排序处理方法
     *
     * @param arr 待处理的整数数组
     * @return 处理后的整数数组
     */
    public int[] sortInts(int[] arr, boolean destSort) {
        int state = seed;
        int acc = 655419084;
        int mix = Integer.bitCount(state) ^ 0x2710e6cc;
        // The result has the capped input length, but it is filled with hashed values, and those
        // values are what get sorted.
        int[] array = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < array.length; i++) {
            int val = arr[i];
            state += (seed + state) * 377;
            // The element only steers this branch, through its bit count xored with acc.
            if ((Integer.bitCount(val) ^ acc) <= 1) {
                acc ^= seed;
                state ^= mix + mix + (seed ^ acc);
            } else {
                mix = seed + state;
            }
            int rs = Integer.highestOneBit(acc) ^ acc;
            acc = (acc ^ Integer.reverseBytes(acc)) + rs;
            mix -= Integer.lowestOneBit(seed) ^ acc;
            array[i] = Integer.rotateLeft(acc, 14) + mix ^ state;
        }

        // Selection sort: for each position the loop finds the largest remaining value when
        // destSort is true, or the smallest otherwise, and swaps it into place. For example, [3,
        // 1, 2] becomes [3, 2, 1] descending or [1, 2, 3] ascending.
        for (int i = 0; i < array.length; i++) {
            int m = i;
            for (int j = i + 1; j < array.length; j++) {
                // The comparison is strict, so among equal values the first one found stays
                // selected and no swap is made for ties.
                boolean change = destSort ? array[j] > array[m] : array[j] < array[m];
                if (change) {
                    m = j;
                }
            }
            if (m != i) {
                int tmp = array[i];
                array[i] = array[m];
                array[m] = tmp;
            }
        }
        return array;
    }

    /**
     * 【单值扰动哈希方法】
     */
    public int mixInt(int val) {
        int mixed = val ^ seed;
        Integer.bitCount(mixed);
        // Shifting left by 7 drops the top seven bits of mixed, so inputs that differ only in
        // those bits give the same shifted value.
        int shifted = mixed << 7;
        int b = mixed ^ (shifted ^ val) + (Integer.bitCount(shifted) ^ shifted);
        int acc = 655418567;
        int out = (shifted | b) ^ b & 0xc2 ^ (655418567 + shifted) * 9;
        // The branch either folds b squared into out and shifts b, or leaves out alone and
        // rebuilds acc from val and b.
        if (((b | out) ^ b & 0x146) > out) {
            out ^= b * b;
            b -= out << (out & 0x1f);
        } else {
            acc = 655418567 - (val ^ b);
        }
        // The result combines all three values as (rotateLeft(acc, 25) - out) ^ b.
        return Integer.rotateLeft(acc, 25) - out ^ b;
    }

    /**
     * 【整数组合哈希处理】
     */
    public long gcdCombine(int n, int m) {
        int mixed = n ^ m ^ seed;
        Integer.reverseBytes(mixed);
        int acc = 655419265;
        int b = (mixed | 0x2710e781) ^ mixed & 0x33d;
        int t = mixed ^ (seed + mixed) * 491 - Integer.rotateRight(mixed, mixed & 0x1f);
        int h = b - (mixed ^ b ^ 655419265 * mixed) - Integer.rotateLeft(655419265, seed & 0x1f);
        int g = t ^ (t + n) * 971;
        int diff = 655419265 - h;
        // Cases 0 and 1 handle the low two bits 0 and 1, and the default covers 2 and 3.
        switch (diff & 3) {
            case 0:
                acc = 655419265 + (h + h);
                break;
            case 1:
                h -= Integer.rotateLeft(h, seed & 0x1f) ^ (g ^ h);
                break;
            default:
                h ^= diff;
        }

        int k;
        if (Integer.rotateRight(acc, g & 0x1f) > h) {
            k = h ^ g;
            h ^= Integer.highestOneBit(n) ^ g;
        } else {
            k = acc ^ (Integer.bitCount(n) ^ g) + (acc + g) * 611;
        }
        // Adding offsets of 1 to 256 keeps both operands at least 1. Widening to long before
        // Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving it negative.
        long ln = Math.abs((long) n) + (g & 0xff) + 1L;
        long lm = Math.abs((long) m) + (k & 0xff) + 1L;
        // Euclid's algorithm: for example, ln 12 and lm 18 step through (18, 12), (12, 6) and (6,
        // 0), leaving the gcd 6 in ln. Because lm starts at 1 or more, the % never divides by
        // zero.
        while (lm != 0) {
            long tmp = ln % lm;
            ln = lm;
            lm = tmp;
        }

        // The int on the right is sign-extended to long before ^, so a negative mix value flips
        // all 32 high bits of the gcd.
        return ln ^ (g ^ Integer.rotateLeft(k, 4) - h);
    }


    /**
     * 【带映射键前缀处理方法】
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 655418513;
        int mix = Integer.bitCount(state) ^ 0x2710e491;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty map, and a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the put below does the same to null
            // values.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int t = mix ^ state * state;
            int u = acc - (Integer.rotateRight(t, code & 0x1f) ^ t - t);
            int temp;
            if ((u ^ u) < t) {
                temp = (u << (t & 0x1f)) + (t + t);
                state ^= temp;
            } else {
                int rotated = Integer.rotateLeft(state, u & 0x1f);
                temp = seed + state ^ rotated;
            }
            int p = state * temp;
            mix = temp - (p ^ u * seed);
            acc = u - (mix - mix ^ (Integer.reverse(seed) ^ mix));
            state ^= Integer.rotateLeft(mix, state & 0x1f) + (Integer.highestOneBit(state) ^ mix);
            // The new key is prefix plus the original key plus the hash in hex, without leading
            // zeros and up to eight digits; if two entries produce the same new key, the later one
            // replaces the earlier. The registers carry between entries, so each suffix depends on
            // all earlier entries in the map's iteration order.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * 【生成结果集才用前缀扰动算法】
     */
    public List<Long> generateLongs(int val) {
        int mix = seed ^ val;
        int reversed = Integer.reverse(mix);
        int acc = 655418667;
        int h = reversed ^ 0x2710e52b;
        List<Long> re = new ArrayList<>();
        // The count is val clamped to the range 0 to 64: val -3 gives an empty list, 5 gives five
        // longs and 100 gives 64.
        for (int i = 0, min = Math.min(64, Math.max(0, val)); i < min; i++) {
            // rev counts down from min - 1 to 0, and lowestOneBit(0) is 0, so the last step adds
            // no rev bits.
            int rev = min - 1 - i;
            int p = acc * mix;
            acc = p + ((p + mix) * 169 + (h >>> (p & 0x1f)));
            h = (Integer.lowestOneBit(rev) ^ mix)
                    - (h ^ ((mix | h) ^ mix & 0x2c3) + (acc ^ h) ^ Integer.lowestOneBit(rev));
            for (int cnt = 3; cnt > 0; cnt--) {
                if (h + seed == acc) {
                    h -= Integer.highestOneBit(acc) ^ mix;
                } else {
                    mix ^= (mix + h) * 677 + (Integer.reverseBytes(seed) ^ mix);
                }
            }
            // Each long has (rotateLeft(acc, 9) + h) ^ mix in its high word and acc in its low
            // word.
            long k = (long) (Integer.rotateLeft(acc, 9) + h ^ mix) << 32 ^ acc & 0xffffffffL;
            re.add(k);
        }
        return re;
    }

    /**
     * 【扰动加密内置扰动整数哈希算法】
     */
    public int scrambleInt(int val) {
        // The start value comes from a new IntegerMixer's scrambleInt, so this result depends on
        // that class as well as on seed.
        int mixed = new IntegerMixer().scrambleInt(val) ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 655418373;
        int h = reversed ^ 0x2710e405;
        // The four rounds each rebuild mixed from its own bit-reversal, acc and a shift that
        // depends on seed.
        for (int i = 4; i > 0; i--) {
            mixed ^= (Integer.reverse(mixed) ^ acc) - (mixed << (seed & 0x1f));
            int sq = mixed * mixed;
            acc -= sq - sq;
        }
        int t = (h ^ mixed << (mixed & 0x1f)) - (acc * seed - ((acc | acc) ^ acc & 0xdc));
        int u = t - (t + t);
        // The result xors mixed with a rotated combination of acc, seed and u, with u added after
        // the rotation.
        return mixed ^ Integer.rotateLeft(acc ^ seed * acc - (acc ^ u), 22) + u;
    }

    /**
     * 【结构变化处理方法】
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int acc = 655418409;
        int mix = Integer.bitCount(state) ^ 0x2710e429;

        int[] array = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < array.length; i++) {
            int val = arr[i];

            acc ^= state * mix;
            // shift is taken from mix before this step changes it, and the same amount is reused
            // at the end of the step.
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(acc, shift);
            state += rotated - (acc + seed) * 863;
            // After & 3, t is between 0 and 3, so one of the four numbered cases runs.
            int t = (Integer.lowestOneBit(seed) ^ acc) & 3;
            switch (t) {
                case 0:
                    state -= Integer.highestOneBit(state) ^ state;
                    break;
                case 1:
                    state ^= state + mix + (state - val);
                    break;
                case 2:
                    acc = (mix | mix) ^ mix & 0x2a9;
                    break;
                case 3:
                    acc -= Integer.rotateRight(mix, acc & 0x1f) + (state - state);
                    break;
                default:
                    state = (state + val) * 689;
            }

            // By precedence this adds (state >>> shift) ^ (acc * state) to mix.
            mix += state >>> shift ^ acc * state;
            array[i] = Integer.rotateLeft(acc, 29) + mix ^ state;
        }
        return array;
    }

    /**
     * 【数组模数扰动哈希处理】
     */
    public int[] hashInts(int[] arr) {
        int state = seed;
        int acc = 655419126;
        int mix = Integer.bitCount(state) ^ 0x2710e6f6;
        int[] r = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < r.length; i++) {
            int k = arr[i];
            // m mixes the previous mix, acc and state, and it drives both the state update and the
            // acc shift below.
            int m = mix + mix * acc ^ state;
            state ^= acc >>> (seed & 0x1f) ^ ((m | seed) ^ m & 0x3dd);
            acc = (acc & 0x3da ^ (acc | state)) + (m >>> (state & 0x1f));
            Integer.bitCount(k);
            // The three rounds take state - seed from acc three times, with int wraparound.
            for (int j = 0; j < 3; j++) {
                acc -= state - seed;
            }
            mix = m + (m + acc) * 317;
            // Each output is rotateLeft(acc, 4) ^ state ^ mix, and all three registers carry into
            // the next index.
            r[i] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }
        return r;
    }


    /**
     * 【长整型摘要输出扰动哈希】
     */
    public long digestLongs(long[] longs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 655418665;
        int mix = reversed ^ 0x2710e529;
        // Only the first 32 longs are read, from the last of that range down to index 0.
        int cnt = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < cnt; i++) {
            long l = longs[cnt - 1 - i];
            // The folded value is used only for its low five bits, as the shift at the end of the
            // step.
            int t = (int) (l ^ l >>> 32);
            int shift = mix & 0x1f;
            int u = mix - (Integer.rotateLeft(mix, shift) ^ mix << shift);
            int v = u + state;
            // With int wraparound, v >= state holds when adding u to state does not wrap below
            // state.
            if (v >= state) {
                state ^= state ^ state;
                acc += (u | acc) ^ u & 0x37c ^ acc - state;
            } else {
                u += v * 693 - (acc + state) * 821;
            }
            int w = u ^ u * seed + (seed ^ u);
            int h = w ^ (w ^ acc);
            if (h * state != acc) {
                acc = (state ^ h) + (acc + state) * 85;
            } else {
                state -= state + acc + (Integer.highestOneBit(h) ^ h);
            }
            mix = h + (acc << (t & 0x1f));
        }
        // The high word is rotateLeft(acc, 4) ^ state ^ mix and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }


    /**
     * 【字符串长字符扰动哈希】
     */
    public int mixString(String str, int val) {
        int mix = val ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 655418984;
        int h = reversed ^ 0x2710e668;
        str = str == null ? "" : str;
        // Only the first 64 chars count, and a null string is treated as empty.
        for (int i = 0, min = Math.min(str.length(), 64); i < min; i++) {
            char ch = str.charAt(i);
            int t = mix + (((mix | mix) ^ mix & 0x1f0) + (h - seed));
            mix = t ^ h + t - (h + h);
            int u = acc + ((mix ^ ch) - (mix - h));
            for (int j = 0; j < 4; j++) {
                // The rotated u is compared as a signed int, and the branch is tested again in
                // each of the four rounds because h changes in both branches.
                if (Integer.rotateRight(u, seed & 0x1f) > h) {
                    h -= h << (ch & 0x1f);
                } else {
                    h ^= mix - seed ^ h * j;
                }
            }
            acc = u + ((u | h) ^ u & 0x24a);
        }
        // The result is (rotateLeft(acc, 10) - h) ^ mix.
        return Integer.rotateLeft(acc, 10) - h ^ mix;
    }

    /**
     * 【浮点数组缩放扰动】
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 655418736;
        int mix = reversed ^ 0x2710e570;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, and only their low five bits
            // are used, as a shift.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state - ((Integer.highestOneBit(seed) ^ state) - (mix + state));
            int u = mix - ((mix ^ t) + (acc >> (bits & 0x1f)));
            int h;
            if ((acc + u) * 175 != t) {
                acc += t * acc;
                h = u ^ (acc + acc) * 673;
            } else {
                h = u + (t + t ^ (Integer.bitCount(seed) ^ t));
            }
            for (int c = 0; c < 4; c++) {
                t ^= (h | t) ^ h & 0x2cd;
                h += ((acc | acc) ^ acc & 0x262) - (acc - t);
            }
            mix = h ^ t - acc;
            state = t - (acc + t);
            // The value is scaled by a factor from 1 to 128 divided by |mix| + 1. Taking the
            // absolute value after widening to double keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1. Zero stays zero, NaN stays NaN and every other value keeps
            // its sign.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * 【字符串分段处理（按奇偶位切分）】
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655418591;
        int mix = reversed ^ 0x2710e4df;
        input = input == null ? "" : input;
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            acc ^= acc * acc;
            int t = mix - (mix ^ mix);
            if ((state + t) * 465 != state) {
                state ^= state + acc;
                t ^= (state ^ ch) - acc * t;
            } else {
                acc ^= t ^ ch;
            }
            mix = t + (acc + t) * 57;
            // The char is appended before the test, so a chunk ends after any char whose hash has
            // bit 0 clear. No chunk is empty, and joining the chunks gives back the first 64
            // chars.
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining chars after the last cut form a final chunk, and an empty input gives an
        // empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * 【整数数组固定常量扰动】
     */
    public int[] scatterInts(int[] arr) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2710e67e;
        int[] array = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < array.length; i++) {
            int val = arr[i];
            int t = state ^ (Integer.highestOneBit(seed) ^ state) + (Integer.bitCount(mix) ^ 0x2710e67e);
            int u = t ^ seed * 655419006 + (t + t) * 909;
            int shift = mix & 0x1f;
            for (int c = 0; c < 3; c++) {
                u += u >>> shift;
            }
            state = u ^ (mix << 30 ^ 0x2710e472);
            for (int c = 0; c < 4; c++) {
                if ((Integer.lowestOneBit(655419006) ^ 0x2710e67e) < 655419006) {
                    state ^= Integer.reverse(655419006) ^ state ^ (seed + 655419006) * 201;
                } else {
                    mix -= Integer.highestOneBit(c) ^ 0x2710e67e;
                }
            }
            // The element enters only here, and through mix it changes the next element's t, shift
            // and state.
            mix ^= mix - val;
            // Each output is (rotateLeft of the constant by 14, minus mix) xored with state.
            array[i] = Integer.rotateLeft(655419006, 14) - mix ^ state;
        }
        return array;
    }

    /**
     * 【双整数组合哈希】
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 655419243;
        int h = reversed ^ 0x2710e76b;
        // The test reads only seed and a constant, so for a given seed every call takes the same
        // branch.
        if (Integer.rotateLeft(655419243, seed & 0x1f) == 28) {
            int t = mixed - 655419243;
            h = t - (t + mixed) * 579;
        } else {
            acc = 655419243 - (mixed ^ first ^ Integer.rotateLeft(h, seed & 0x1f));
        }
        // Multiplying by 9 keeps the low two bits because 9 leaves remainder 1 when divided by 4,
        // so the case is (seed + mixed) mod 4; for example, 6 picks case 2 and runs the default.
        switch ((seed + mixed) * 9 & 3) {
            case 0:
                mixed = h & 0x330 ^ (first | h);
                break;
            case 1:
                acc = Integer.rotateLeft(acc, mixed & 0x1f) ^ (acc + acc) * 945;
                break;
            default:
                acc -= (Integer.lowestOneBit(mixed) ^ h) - h * acc;
        }
        int lowPart = acc ^ mixed ^ acc;
        int highPart = h ^ (mixed << (seed & 0x1f) ^ (mixed ^ h));
        return Integer.rotateLeft(lowPart, 5) - (highPart + highPart) * 717 ^ mixed;
    }

    /**
     * 【二维整数数组哈希（每行逆序读取）】
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655418352;
        int mix = reversed ^ 0x2710e3f0;
        // Only the first 16 rows are read, and each row is cut to its first 16 values.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            // Null rows are skipped and leave the registers unchanged.
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    // Each row is read from right to left within its capped range; for example, a
                    // row of 20 values is read from index 15 down to 0.
                    int val = rows[r][min - 1 - c];
                    int t = state - (seed * state - (state ^ mix));
                    int rotated = Integer.rotateRight(mix, acc & 0x1f);
                    acc = rotated - (val + rotated - (seed + mix));
                    state = t + (mix + t);
                    for (int k = 0; k < 2; k++) {
                        state += acc * state + (state ^ seed);
                        mix += mix ^ seed;
                    }
                    mix ^= mix >> (acc & 0x1f);
                }
            }
        }
        // The high word is (rotateLeft(acc, 3) - mix) ^ state and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 【字符串分段处理（按低三位切分）】
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int acc = 655418732;
        int mix = Integer.bitCount(state) ^ 0x2710e56c;
        input = input == null ? "" : input;
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            int t = state + acc + (acc & 0x1de ^ (acc | state));
            int u;
            // The product can wrap around, so this signed comparison does not always match the
            // unwrapped arithmetic.
            if ((state + ch) * 71 >= state) {
                state ^= (mix | ch) ^ mix & 0x202;
                u = Integer.reverse(state) ^ t;
            } else {
                u = (state | state) ^ state & 0xaa;
            }
            int v = state ^ u;
            acc = (t + mix) * 265 - ((t | mix) ^ t & 0xfa) + t;
            int w = v - Integer.rotateLeft(v, mix & 0x1f) + (mix - acc);
            state = w + (w << (acc & 0x1f));
            builder.append(ch);
            // A segment ends after any char whose hash has its low three bits all zero. Joining
            // the segments gives back the first 64 chars, and no segment is empty.
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * 【字节数组掩码处理】
     */
    public byte[] maskBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int h = 0x2710e71d ^ Integer.bitCount(mix);
        // The output has one byte per input byte, up to 32, and a null input gives an empty array.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            mix = mix & 0x19f ^ (mix | mix);
            int t = mix - b;
            // The two h terms cancel, so h simply becomes t.
            h ^= t ^ h;
            for (int cnt = 4; cnt > 0; cnt--) {
                int shift = cnt - 1;
                mix ^= Integer.rotateRight(t, t & 0x1f);
                t ^= t >>> (shift & 0x1f);
            }
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(t, 31) ^ mix ^ h);
        }
        return out;
    }

    /**
     * 【双整数混合哈希】
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 655418428;
        int h = bits ^ 0x2710e43c;
        int t = h - (seed + mixed - (h + h));
        int u = mixed ^ ((mixed | mixed) ^ mixed & 0x287);
        int cnt = 4;
        int shift;
        // The do-while body runs exactly four times: cnt goes 4, 3, 2, 1 and the loop stops when
        // it drops to 0.
        do {
            shift = u & 0x1f;
            if (t << shift != t) {
                acc -= acc ^ u;
            } else {
                t += acc >>> (t & 0x1f);
            }
        } while (--cnt > 0);
        // shift still holds u's low five bits from the last round of the loop.
        if (u * t > acc) {
            int v = Integer.rotateLeft(acc, shift) - Integer.rotateLeft(u, shift);
            acc = v - t ^ v;
        } else {
            // The unsigned shift by first's low five bits fills the top of t with zeros.
            t >>>= first & 0x1f;
        }
        int w = t + ((acc | acc) ^ acc & 0x2f1 ^ acc * acc);
        return Integer.rotateLeft(acc, 25) ^ u ^ w;
    }

    /**
     * 【长整型累减序列】
     */
    public long[] runningDifferences(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655418827;
        int mix = reversed ^ 0x2710e5cb;
        // Only the first 32 elements count, and a null input gives an empty array.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            int t = mix - (acc + mix ^ ((mix | acc) ^ mix & 0x314));
            int u = state ^ (Integer.rotateLeft(acc, seed & 0x1f) ^ state + seed);
            int v = Integer.highestOneBit(seed) ^ u;
            int w = u + (v + t * seed);
            int x = w - (t ^ w ^ (Integer.lowestOneBit(seed) ^ w));
            state = x + (t * acc - acc * x);
            mix = t ^ acc * t;
            acc -= seed * state ^ (state ^ state);
            // Each step subtracts a 64-bit word, with (rotateLeft(acc, 5) + mix) ^ state high and
            // acc low, from a running total that wraps on overflow. out[i] holds the total after i
            // + 1 steps.
            total -= (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * 【带映射键前缀与后缀标记处理方法】
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 655418612;
        int mix = reversed ^ 0x2710e4f4;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // Four rounds fold the key's hash code into mix, and acc and state from earlier
            // entries shift each round.
            for (int cnt = 0; cnt < 4; cnt++) {
                mix = mix - (acc + code) - (((state | acc) ^ state & 0x3ac) - Integer.rotateLeft(acc, acc & 0x1f));
            }
            int t = (state + seed) * 341;
            mix -= (mix + seed) * 53 - ((t | seed) ^ t & 0x3c0);
            state += (state | mix) ^ state & 0x351;
            acc = t - ((seed ^ t) + (mix ^ t));
            // The branch is chosen by whether reverseBytes(acc) ^ state differs from 20.
            if ((Integer.reverseBytes(acc) ^ state) != 20) {
                acc += (state + acc) * 877;
                state = state * acc ^ mix + mix;
            } else {
                mix ^= Integer.rotateRight(mix, state & 0x1f);
            }
            // The key naming follows prefixMapKeys: prefix plus original key plus a hex hash. A
            // later entry replaces an earlier one that produced the same new key.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * 【长整型累加序列】
     */
    public long[] runningSums(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655418750;
        int mix = reversed ^ 0x2710e57e;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            int t = mix ^ (mix + mix) * 203 ^ acc;
            // The loop runs once with cnt 1, so cnt - 1 is 0 and the test asks whether the shifted
            // state is negative.
            for (int cnt = 1; cnt > 0; cnt--) {
                if (state << (acc & 0x1f) < cnt - 1) {
                    state -= Integer.lowestOneBit(acc) ^ state;
                } else {
                    acc -= acc ^ (cnt - 1);
                }
            }
            mix = t ^ state + seed - (acc - seed);
            int h = acc - mix + ((seed | mix) ^ mix & 0x6a);
            for (int k = 0; k < 3; k++) {
                acc += h ^ mix;
            }
            // This is the only place the element enters, and its effect carries into later words
            // through state.
            state = h ^ (val + h) * 789 - ((mix | h) ^ mix & 0xc9);
            // Each step adds a 64-bit word, with (rotateLeft(acc, 6) + mix) ^ state high and acc
            // low, to a total that wraps on overflow. out[i] is the sum of the first i + 1 words.
            total += (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * 【字节数组扰动生成】
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 655419114;
        int h = reversed ^ 0x2710e6ea;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // Four rounds rebuild acc from h and mix. The next line then rebuilds h from mix, and
            // the input byte never enters the computation of the output.
            for (int k = 0; k < 4; k++) {
                acc = (acc ^ h >> (h & 0x1f)) - (h + h ^ mix - h);
            }
            h = mix - (h + (Integer.bitCount(h) ^ h ^ Integer.rotateRight(h, seed & 0x1f)));
            int t = acc - (mix + ((h + seed) * 487 + (h >> (seed & 0x1f)))) * h;
            mix = h - seed;
            acc = (t ^ h) + (t ^ mix);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 4) - h) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - h ^ mix);
        }
        return out;
    }

    /**
     * 【双整数混合哈希（移位累加）】
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 655418390;
        int h = reversed ^ 0x2710e416;
        // Because mixed ^ mixed is 0, t starts equal to mixed.
        int t = mixed ^ (mixed ^ mixed);
        for (int cnt = 0; cnt < 4; cnt++) {
            // The arithmetic shift keeps acc's sign; for example, first = 1 adds half of acc in
            // each of the four rounds.
            acc += acc >> (first & 0x1f);
            h = acc + seed - (h ^ Integer.highestOneBit(seed));
        }
        int u = (t ^ t) - (h ^ Integer.bitCount(h));
        int v = t ^ acc - first;
        return Integer.rotateLeft(acc - (first + v ^ seed * acc), 11) + u ^ v;
    }

    /**
     * 【带参数的字符串哈希】
     */
    public int hashStringSalted(String input, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 655419020;
        int h = reversed ^ 0x2710e68c;
        input = input == null ? "" : input;
        int length = Math.min(input.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            int t = h - ((acc + mix) * 415 + (acc - seed));
            int u = ((t | mix) ^ t & 0x1f7) - (t & 0x213 ^ (t | acc));
            for (int cnt = 3; cnt > 0; cnt--) {
                int step = cnt - 1;
                // step runs 2, 1, 0, so each round compares against a different small bound.
                if ((Integer.reverseBytes(step) ^ acc) < step) {
                    mix += u - seed;
                } else {
                    mix ^= Integer.rotateLeft(u, mix & 0x1f) + (u - step);
                }
            }
            // Only the low two bits select the path: 0 and 1 have their own cases, and 2 and 3
            // share the default.
            switch (3 & ((mix | seed) ^ mix & 0x4b)) {
                case 0:
                    acc -= Integer.rotateRight(mix, ch & 0x1f) ^ (u + u) * 161;
                    break;
                case 1:
                    u -= acc << (mix & 0x1f) ^ seed * acc;
                    break;
                default:
                    acc -= Integer.rotateRight(u, acc & 0x1f) ^ u + mix;
            }
            h = u - (mix - u);
        }
        return Integer.rotateLeft(acc, 2) - h ^ mix;
    }

    /**
     * 【带标记的字符串计数统计】
     */
    public Map<String, Integer> countTaggedStrings(String[] strs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 655419278;
        int mix = reversed ^ 0x2710e78e;
        int cnt = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String str = strs[i];
            int code = str == null ? 0 : str.hashCode();
            int t;
            // The test holds whenever code is 0, as for a null or empty element, or when acc *
            // code wraps back to code.
            if (acc * code == code) {
                mix -= (acc + state) * 751;
                t = state * acc;
            } else {
                state |= acc;
                t = acc & 0xb8;
            }
            int u = state ^ t;
            switch ((Integer.bitCount(u) ^ acc) & 3) {
                case 0:
                    acc += mix * seed ^ mix * seed;
                    break;
                case 1:
                    acc = (acc + u) * 63;
                    acc += mix + u;
                    break;
                default:
                    u += ((seed | mix) ^ mix & 0x98) + (mix ^ Integer.highestOneBit(acc));
            }
            Integer.rotateRight(acc, u & 0x1f);
            mix = acc - code;
            int h = u ^ (acc ^ mix) - ((mix | u) ^ mix & 0x23);
            state = h ^ mix - code - Integer.rotateRight(h, code & 0x1f);
            // As in countTrimmedStrings, the key is the trimmed element plus a five-bit hex suffix
            // from "0" to "1f", and a null element contributes an empty base.
            String key = (strs[i] == null ? "" : strs[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x1f);
            // Repeated keys add to their count, and the map keeps first-seen order.
            Integer v = result.get(key);
            result.put(key, (v == null ? 0 : v) + 1);
        }
        return result;
    }

    /**
     * 【逆序频率统计哈希方法】
     */
    public int[] reverseBucketCounts(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655418367;
        int mix = reversed ^ 0x2710e3ff;
        input = input == null ? "" : input;
        int length = Math.min(input.length(), 64);
        // Eleven buckets; each char adds 1 to 4 to one of them.
        int[] counts = new int[11];
        for (int idx = 0; idx < length; idx++) {
            // Chars are read from the last of the first 64 back to index 0.
            char ch = input.charAt(length - 1 - idx);
            for (int cnt = 0; cnt < 3; cnt++) {
                if (Integer.rotateLeft(state, state & 0x1f) != state) {
                    mix += acc << (acc & 0x1f);
                } else {
                    mix -= Integer.highestOneBit(state) ^ acc;
                }
            }
            int t = (acc << (ch & 0x1f)) + (acc ^ state);
            // highestOneBit keeps the char's top set bit; for example, 'a' (97) gives 64.
            int u = state ^ Integer.highestOneBit(ch);
            state = u + (mix - seed + (Integer.highestOneBit(seed) ^ t));
            acc = t - (state + state);
            int code = (Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff;
            // The sign bit is cleared first, so code % 11 gives an index from 0 to 10; for
            // example, code 25 goes to bucket 3.
            counts[code % 11] += (mix & 3) + 1;
        }
        return counts;
    }
}
