/*
 * Turns strings, int, long and double arrays, 2D int arrays and string maps into deterministic
 * scrambled results: chunk lists, sorted or transformed arrays, running long prefixes, bucket
 * counts, suffixed keys, match indexes and single digests. Each method copies the public seed
 * field and a method-specific constant into local mixing variables. It then walks the input item
 * by item, updating those variables and deriving one output per item or one result at the end. No
 * method writes to any field, so calls never affect each other; a result depends only on the
 * arguments and on seed at call time. Inputs are capped and null inputs behave like empty ones.
 */
package app.hash86;

import app.hash108.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于固定种子的整数混合、切分与重排工具类。
 */
public final class Scrambler {
    // 混合用的基础种子
    public int seed = 545954;

    /**
     * Final and assigned only by the no-argument constructor, so every instance carries the same
     * fixed value.
     */
    public final long baseKey;

    public Scrambler() {
        baseKey = 599392504L;
    }

    // splitChunks(String)：正向逐字符混合，按状态位切分为若干块（最多 64 个字符）。
    public List<String> splitChunks(String text) {
        // state starts from seed and evolves locally; seed is read again inside the loop but never
        // written, so repeated calls with the same text return the same chunks.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 599393282;
        int y = bitCount ^ 0x23ba0402;
        if (text == null) text = "";
        // Null was turned into "" above, so null or empty text gives an empty list. Only the first
        // 64 chars are mixed and kept, so a 100-char string yields chunks covering its first 64
        // chars.
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            // In Java, + binds tighter than ^ and & binds tighter than ^, so this reads (x + (x >>
            // (y & 31))) ^ ((seed | y) ^ (y & 0x385)). Masking with 0x1f keeps every shift or
            // rotate distance in 0..31.
            int t = x + (x >> (y & 0x1f)) ^ ((seed | y) ^ y & 0x385);
            // The char code enters the mix here, e.g. 'A' multiplies t by 65. Because x carries
            // over, every later cut decision depends on all earlier chars.
            x = t ^ t * ch;
            int low = Integer.lowestOneBit(state) ^ x;
            y = (y ^ Integer.bitCount(y)) + low;
            int rounds = 4;
            while (rounds-- > 0) {
                if ((y ^ state) < rounds) {
                    x -= y - state;
                } else {
                    state += x ^ x;
                }
            }
            // The char is appended before the cut test, so a chunk always ends with the char whose
            // mix triggered the cut and can never be empty.
            cur.append(ch);
            // A cut happens when bit 1 of the mixed value is clear; precedence makes this
            // ((rotateLeft(x,20) + y) ^ state) & 2.
            if (((Integer.rotateLeft(x, 20) + y ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Chars after the last cut form a final chunk, so joining the list restores the processed
        // text: "abcd" cut after 'b' gives ["ab", "cd"].
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // sortInts(int[],boolean)：逐元素混合后做插入排序。
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 599392758;
        int y = reverseBytes ^ 0x23ba01f6;
        // Null becomes length 0 and only the first 32 items are used, so 40 inputs give a
        // 32-element result.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            y ^= ((y | x) ^ y & 0x2c4) - (state - x);
            // x, y and state carry over between iterations, so each output depends on this value v
            // and on every earlier one.
            int t = x - (state ^ v ^ Integer.rotateRight(x, y & 0x1f));
            if ((Integer.reverseBytes(state) ^ t) < state) {
                y = y * state - (state + v);
                state ^= Integer.rotateLeft(state, seed & 0x1f);
            } else {
                t += (seed + t) * 365 ^ (t + state) * 411;
            }
            int shift = y & 0x1f;
            int shifted = t >>> shift;
            int u = t + (shifted + (y - seed));
            state ^= Integer.bitCount(seed) ^ y ^ Integer.rotateRight(state, state & 0x1f);
            int rounds = 4;
            do {
                if (state * u >= 19) {
                    u += seed * state ^ state >>> shift;
                } else {
                    state += Integer.rotateLeft(y, shift) + Integer.rotateRight(y, seed & 0x1f);
                }
            } while (--rounds > 0);
            x = u + (state - v + y * y);
            // The output packs rotated x with state and y; it is the value that gets sorted, not
            // the original input.
            out[idx] = Integer.rotateLeft(x, 20) ^ state ^ y;
        }
        // 插入排序
        for (int i = 1; i < n; i++) {
            // Insertion sort over the mixed values. Ascending on [3,1,2]: key 1 shifts 3 right
            // giving [1,3,2], then key 2 shifts 3 giving [1,2,3].
            int key = out[i];
            int j;
            // Comparisons are strict, so equal values never pass each other and the sort is
            // stable; descending only flips the comparison.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    // splitChunksReversed(String)：逆序逐字符混合并切块。
    public List<String> splitChunksReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 599393058;
        int y = bitCount ^ 0x23ba0322;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reads from the end, so "abc" is processed as c, b, a; with more than 64 chars only
            // the first 64 are taken, in reverse.
            char ch = text.charAt(len - 1 - pos);
            if (x >>> (x & 0x1f) != x) {
                x = state - state;
                state ^= x >> (y & 0x1f);
            } else {
                y = y * x ^ Integer.rotateLeft(state, y & 0x1f);
            }
            int t = state ^ x - y;
            int rounds = 1;
            while (rounds-- > 0) {
                if (Integer.rotateLeft(t, t & 0x1f) == rounds) {
                    t ^= t ^ y;
                } else {
                    x -= t + y - ((x | y) ^ x & 0x1ca);
                }
            }
            y = x * x ^ ((t + t) * 23 ^ (y ^ x >>> (x & 0x1f)));
            state = y ^ ch ^ (y ^ x);
            cur.append(ch);
            // Precedence makes this ((rotateLeft(x,28) ^ state ^ y) & 7); a cut needs all three
            // low bits clear.
            if (((Integer.rotateLeft(x, 28) ^ state ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Joining the chunks gives the processed prefix reversed, e.g. "abc" yields chunks that
        // concatenate to "cba".
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // countStrings(String[])：按 trim 后的字符串加混合后缀计数。
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int x = 0x23ba0349 ^ Integer.bitCount(state);
        // Null array gives an empty map; more than 32 words uses only the first 32.
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            // A null word hashes as 0 and later contributes "" as its key base, so it is still
            // counted.
            int hash = (word == null) ? 0 : word.hashCode();
            int t = Integer.reverseBytes(hash) ^ x;
            int product = state * seed;
            // sel is two bits, 0..3: 0 remixes t from product, 1 shifts product by the hash, 2 and
            // 3 take the rotate path.
            int sel = Integer.rotateLeft(t, seed & 0x1f) & 3;
            if (sel != 0) {
                x ^= sel != 1 ? Integer.rotateRight(t, seed & 0x1f) - (Integer.bitCount(seed) ^ t)
                        : product >> (hash & 0x1f);
            } else {
                t = Integer.reverseBytes(product) ^ x;
            }
            int u = (product ^ Integer.lowestOneBit(product)) + Integer.rotateLeft(t, x & 0x1f);
            // t + t wraps, so this holds for t = 12 and also for t = 12 + 2^31 (-2147483636),
            // since 2t then overflows to 24.
            if (t + t == 24) {
                x ^= Integer.highestOneBit(t) ^ u;
            } else {
                t -= Integer.rotateRight(t, u & 0x1f);
            }
            state = u + ((seed + x) * 451 - ((hash | u) ^ u & 0x201));
            // The masked value is 0..31, so the suffix is "0" to "1f" in lowercase hex; " cat "
            // with suffix value 0x1a becomes "cat1a".
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(t, 29) - x ^ state) & 0x1f);
            // New keys start at 0. The LinkedHashMap keeps keys in first-seen order, and the same
            // word at two positions can get different suffixes and so separate counts.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    // mixInt(int)：以 HashMixer11 的结果为输入做进一步混合。
    public int mixInt(int value) {
        // A fresh HashMixer11 is built on each call; its result h feeds every later step here.
        int h = new HashMixer11().mixInt(value);
        int t = seed ^ h;
        Integer.reverseBytes(t);
        int x = -1144024128;
        int y = t ^ 0xbbcf93c0;
        int z = y | y;
        // (y & 0x3e5) ^ z, then & 3, so sel is always 0..3 and picks one of the branches below.
        int sel = (y & 0x3e5 ^ z) & 3;
        if (sel != 0) {
            if (sel == 1) {
                t = -1144024128 * h;
            } else if (sel == 2) {
                x = 1892204608;
            } else if (sel != 3) {
                int low = Integer.lowestOneBit(seed) ^ 0xbbcf93c0;
                y = Integer.rotateRight(y, h & 0x1f) ^ low;
            } else {
                z = seed ^ t;
                int w = -1144024128 + t;
                t ^= z ^ w;
            }
        } else {
            int w = y & 0x109;
            t ^= z ^ w;
        }
        // seed & 0x1f bounds the left shift of t to 0..31 bits.
        int u = y + x + (t << (seed & 0x1f));
        int v = x - y + ((x | x) ^ x & 0x1b2) ^ x;
        // The rotated argument is (h | y) ^ (y & 0xe9) ^ (v ^ v) ^ v, and the rotated result is
        // then added to y and xored with u.
        return Integer.rotateLeft((h | y) ^ y & 0xe9 ^ (v ^ v) ^ v, 7) + y ^ u;
    }

    // accumulateLongs(int[])：逐步做减法累积，返回每步的 long 前缀值。
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 599392727;
        int y = reverse ^ 0x23ba01d7;
        // Null or empty values give an empty array; at most 32 prefixes are produced.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            if (x - state != 1) {
                y ^= y >> (state & 0x1f);
            } else {
                x -= Integer.highestOneBit(y) ^ y;
            }
            state += Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(y, y & 0x1f);
            int t = x + (Integer.bitCount(seed) ^ state);
            x = t + ((t | t) ^ t & 0x267);
            // (long) X << 32 ^ x & 0xffffffffL groups as (X << 32) ^ (x & 0xffffffffL). The mixed
            // int fills the high half and x, taken unsigned, fills the low half; e.g. X = 1, x =
            // -1 gives 0x00000001FFFFFFFF. The subtraction wraps on long overflow.
            acc -= (long) (Integer.rotateLeft(x, 23) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            // out[idx] holds acc after idx + 1 subtractions, so the last entry equals the final
            // accumulator.
            out[idx] = acc;
        }
        return out;
    }

    // indexOfValue(int[],int)：返回混合结果等于 target 的最后一个下标（-1 表示无）。
    public int indexOfValue(int[] values, int target) {
        // The target is folded into t, so it shapes the mixing path as well as the final
        // comparison.
        int t = seed ^ target;
        int reverse = Integer.reverse(t);
        int x = 599393109;
        int y = reverse ^ 0x23ba0355;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int u = t - (seed ^ t ^ x + t);
            x -= Integer.reverse(u) ^ u;
            int w = u - ((u >> (seed & 0x1f)) + (x << (u & 0x1f)));
            int rounds = 2;
            do {
                w ^= x << (v & 0x1f);
                x -= (Integer.reverseBytes(y) ^ y) + Integer.rotateRight(x, y & 0x1f);
            } while (--rounds > 0);
            int[] parts = {Integer.lowestOneBit(w) ^ x, Integer.reverseBytes(x) ^ w, y + w, w & 0x54 ^ (w | v)};
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
            }
            t = (v + x) * 325 - ((seed | x) ^ x & 0x39e);
            y -= Integer.highestOneBit(t) ^ t;
            // The loop never stops early; each later match overwrites found, so the last matching
            // index wins and -1 means none matched, including for null or empty values.
            if ((Integer.rotateLeft(x, 29) - y ^ t) == target) {
                found = idx;
            }
        }
        return found;
    }

    // sortScrambledInts(int[],boolean)：逐元素混合后做插入排序。
    public int[] sortScrambledInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 599392792;
        int y = reverseBytes ^ 0x23ba0218;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // (y | y) ^ (y & 0x17) ^ (reverse(v) ^ state) is added to x; the reversed bits of v
            // bring the element into the mix.
            int t = x + ((y | y) ^ y & 0x17 ^ (Integer.reverse(v) ^ state));
            int u = state - ((state ^ t) + ((y | t) ^ y & 0xe3));
            state = u + (t * u - Integer.rotateLeft(u, t & 0x1f));
            int w = (y | state) ^ y & 0x27c;
            x = w - (((w | y) ^ w & 0x252) - Integer.rotateLeft(y, w & 0x1f));
            Integer.reverseBytes(v);
            for (int k = 0; k < 4; k++) {
                state ^= (Integer.lowestOneBit(state) ^ x) + Integer.rotateLeft(y, y & 0x1f);
            }
            // This is a signed compare, so any negative rotated state also takes the first branch.
            if (Integer.rotateRight(state, y & 0x1f) < 20) {
                state = state - (state * v - (y + state) * 789) - (v + y);
            } else {
                x -= Integer.highestOneBit(x) ^ state;
            }
            // Parsed as ((rotateLeft(x,15) + y) ^ state); these mixed values are then sorted
            // below.
            out[idx] = Integer.rotateLeft(x, 15) + y ^ state;
        }
        // 插入排序
        for (int i = 1; i < n; i++) {
            // Same stable insertion sort as in sortInts, applied to the mixed values.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    // tallyStrings(String[])：按 trim 后的字符串加混合后缀计数。
    public Map<String, Integer> tallyStrings(String[] words) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 599392987;
        int y = reverseBytes ^ 0x23ba02db;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            int hash = (word == null) ? 0 : word.hashCode();
            // >> is an arithmetic shift, so a negative state keeps its sign bits while being
            // folded into itself.
            state ^= state >> (state & 0x1f);
            int rounds = 3;
            while (rounds-- > 0) {
                x = x - (seed * x ^ y >>> (x & 0x1f)) - Integer.rotateLeft(state, rounds & 0x1f);
            }
            int shift = state & 0x1f;
            // Two bits of rotated y choose the branch; value 3 falls to default.
            switch (3 & Integer.rotateRight(y, shift)) {
                case 0: state -= seed + state; break;
                case 1: state += x - hash ^ Integer.rotateLeft(y, shift); break;
                case 2: x = (x + x) * 411 ^ x * x; break;
                default: y -= (seed + x) * 551; break;
            }
            x = (x ^ state - state) - Integer.rotateRight(y, y & 0x1f);
            y -= (x | x) ^ x & 0x55;
            // Same suffix scheme as countStrings, 0..31 rendered as "0" to "1f", built from this
            // method's own x, y and state.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    // generateLongs(int)：生成最多 64 个 long 值。
    public List<Long> generateLongs(int count) {
        // t uses the raw count, so count 100 and count 64 both give 64 values but start from
        // different states.
        int t = seed ^ count;
        int reverse = Integer.reverse(t);
        int x = 599392944;
        int y = reverse ^ 0x23ba02b0;
        List<Long> res = new ArrayList<>();
        // Clamps count to 0..64: -5 gives an empty list, 10 gives 10 values, 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // step runs down from limit-1 to 0, e.g. 2, 1, 0 for limit 3, and feeds a rotation
            // distance and the new x.
            int step = limit - 1 - idx;
            for (int k = 0; k < 2; k++) {
                int u = y + (y + t + (Integer.reverseBytes(seed) ^ x));
                y = u ^ (Integer.rotateLeft(u, seed & 0x1f) ^ (t ^ x));
            }
            int[] parts = new int[3];
            int shift = x & 0x1f;
            parts[0] = x >> shift;
            parts[1] = (x | y) ^ x & 0x3ab;
            parts[2] = Integer.rotateLeft(t, step & 0x1f);
            for (int k = 0; k < 3; k++) {
                y ^= (parts[k] + y) * 319;
            }
            t = t + (x + x) - (y >>> shift);
            x = (step + y) * 393;
            // Packs rotateLeft(x,4) ^ t ^ y into the high 32 bits and x, unsigned, into the low 32
            // bits, the same layout as accumulateLongs.
            res.add((long) (Integer.rotateLeft(x, 4) ^ t ^ y) << 32 ^ x & 0xffffffffL);
        }
        return res;
    }

    // sortIntsCopy(int[],boolean)：逐元素混合后做插入排序。
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 599392773;
        int y = reverseBytes ^ 0x23ba0205;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = x + ((Integer.bitCount(seed) ^ state) - x * x);
            for (int k = 0; k < 4; k++) {
                int low = Integer.lowestOneBit(t) ^ state;
                y ^= low ^ (y + seed) * 455;
                state -= (seed + state) * 607;
            }
            int u = state - (((y | v) ^ y & 0xbc) + (t ^ t));
            state = u ^ (Integer.reverseBytes(u) ^ y);
            y ^= state * v - (y - y);
            x = t ^ ((v | y) ^ y & 0x392);
            int rounds = 1;
            while (rounds-- > 0) {
                if (state - y <= x) {
                    y -= (x + state) * 641;
                } else {
                    x -= Integer.highestOneBit(rounds) ^ state ^ (seed ^ x);
                }
            }
            out[idx] = Integer.rotateLeft(x, 14) - y ^ state;
        }
        // 插入排序
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    // indexOfMatch(int[],int)：返回混合结果等于 target 的最后一个下标（-1 表示无）。
    public int indexOfMatch(int[] values, int target) {
        // y starts from the reversed bits of seed ^ target, so different targets follow different
        // mixing paths.
        int t = seed ^ target;
        int y = Integer.reverse(t) ^ 0x23ba02a8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            Integer.rotateRight(y, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                y += t - t;
            }
            t = t + (y - t - (y + seed)) - (-869855680 - (y >>> (seed & 0x1f)));
            y += seed + 599392936;
            // Parsed as ((rotateLeft(599392936,16) + y) ^ t) == target; later matches overwrite
            // earlier ones, so the last index wins.
            if ((Integer.rotateLeft(599392936, 16) + y ^ t) == target) {
                found = idx;
            }
        }
        return found;
    }

    // transformInts(int[])：逐元素混合变换。
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 599393277;
        int y = bitCount ^ 0x23ba03fd;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // x and y carry over, so each output depends on v and on all earlier elements.
            int t = (y ^ x) + (x + v) * 981;
            state ^= t ^ seed;
            // >> binds tighter than &, so this is (t >> (state & 31)) & 3, always 0..3.
            switch (t >> (state & 0x1f) & 3) {
                case 0:
                    x = state + seed;
                    x ^= Integer.rotateLeft(state, seed & 0x1f);
                    break;
                case 1: x = state + t + ((state | t) ^ state & 0x2f5); break;
                case 2: x -= x - seed + (state - state); break;
                case 3: state = state + t - (x << (seed & 0x1f)); break;
                default: x ^= t - t ^ x + x; break;
            }
            int u = t + (Integer.rotateRight(t, v & 0x1f) + (Integer.reverseBytes(seed) ^ state));
            y = u ^ Integer.rotateLeft(u, x & 0x1f);
            // Unlike the sort methods, outputs stay in input order, one per element up to 32.
            out[idx] = Integer.rotateLeft(x, 30) ^ state ^ y;
        }
        return out;
    }

    // generateHashes(int)：生成最多 64 个 long 值。
    public List<Long> generateHashes(int count) {
        int t = seed ^ count;
        int reverseBytes = Integer.reverseBytes(t);
        int x = 599393000;
        int y = reverseBytes ^ 0x23ba02e8;
        List<Long> res = new ArrayList<>();
        // Same 0..64 clamp as generateLongs; t still uses the unclamped count.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int u = y + (t >> (x & 0x1f) ^ (t + y) * 421);
            if (t >>> (seed & 0x1f) < u) {
                x = (x + seed) * 825;
                t ^= x >> (idx & 0x1f);
            } else {
                u += t;
            }
            int w = u - ((t | u) ^ t & 0x2e3);
            // The low two bits of lowestOneBit(w) ^ x pick one of four updates; value 3 takes
            // default.
            switch ((Integer.lowestOneBit(w) ^ x) & 3) {
                case 0: x ^= t - seed + (t + w); break;
                case 1: x -= seed * t + (w ^ idx); break;
                case 2: t += t - w; break;
                default: t += w - seed + Integer.rotateRight(t, seed & 0x1f); break;
            }
            t += Integer.rotateLeft(x, x & 0x1f);
            y = Integer.rotateLeft(x, w & 0x1f) - (Integer.bitCount(t) ^ t);
            // Packs (rotateLeft(x,27) + y) ^ t into the high half and x, unsigned, into the low
            // half.
            res.add((long) (Integer.rotateLeft(x, 27) + y ^ t) << 32 ^ x & 0xffffffffL);
        }
        return res;
    }

    // splitByBits(String)：逆序逐字符混合并切块。
    public List<String> splitByBits(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 599392902;
        int y = reverseBytes ^ 0x23ba0286;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            // * binds tighter than &, so the low two bits of (y + seed) * 627 choose the case.
            switch ((y + seed) * 627 & 3) {
                case 0: y = (y & 0x374 ^ (y | y)) + Integer.rotateLeft(y, y & 0x1f); break;
                case 1: y += (seed + y) * 285; break;
                case 2: y -= Integer.rotateLeft(x, y & 0x1f) + (Integer.lowestOneBit(ch) ^ state); break;
                case 3: x ^= y >>> (y & 0x1f); break;
                default: state -= (Integer.highestOneBit(ch) ^ y) - Integer.rotateRight(x, x & 0x1f); break;
            }
            int t = x - ((x + y) * 677 - seed * y);
            x = t + (y * t - (t - y));
            y += ((x | state) ^ x & 0x262) + Integer.rotateLeft(x, x & 0x1f);
            state += x + state + (y ^ y);
            cur.append(ch);
            // A cut needs the low two bits of ((rotateLeft(x,27) + y) ^ state) to be clear.
            if (((Integer.rotateLeft(x, 27) + y ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // splitByHash(String)：逆序逐字符混合，按结果累加到 3 个桶。
    public int[] splitByHash(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 599393460;
        int y = reverse ^ 0x23ba04b4;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        // No chunks here; each char instead adds weight to one of three buckets.
        int[] buckets = new int[3];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            x ^= (y ^ y) - (state ^ x);
            state += Integer.rotateLeft(x, state & 0x1f);
            int t = y ^ ((state | ch) ^ state & 0x161) - y * y;
            int doubled = x + x;
            switch (doubled * 811 & 3) {
                case 0: state -= t + t; break;
                case 1: state ^= Integer.rotateRight(x, ch & 0x1f) - ((seed | x) ^ x & 0x1f8); break;
                case 2: x -= Integer.bitCount(state) ^ state ^ (seed ^ state); break;
                case 3: x = (x + seed) * 207 - doubled * 475; break;
                default: t ^= Integer.rotateRight(state, seed & 0x1f); break;
            }
            Integer.reverseBytes(t);
            for (int k = 0; k < 2; k++) {
                t ^= x * t;
            }
            y = t ^ seed + t;
            // Clearing the sign bit makes the index non-negative before % 3; e.g. -5 & 0x7fffffff
            // = 2147483643, and 2147483643 % 3 = 0. Each char adds (y & 3) + 1, i.e. 1 to 4.
            buckets[((Integer.rotateLeft(x, 17) - y ^ state) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        // The bucket total lies between len and 4 * len, e.g. 10 to 40 for 10 chars; empty text
        // gives {0, 0, 0}.
        return buckets;
    }

    // prefixMapKeys(Map<String,String>,String)：返回键加前缀和混合后缀的新 Map。
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 599393315;
        int y = bitCount ^ 0x23ba0423;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns the empty map before prefix is checked; a null prefix is then
        // treated as "".
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is always called on a
            // non-null string.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rounds = 1;
            while (rounds-- > 0) {
                y -= x - hash;
                x -= (x >> (rounds & 0x1f)) - (seed + state);
            }
            int t = Integer.highestOneBit(x) ^ y ^ Integer.rotateRight(y, seed & 0x1f);
            int u = y - (hash + state);
            int w = t - (Integer.bitCount(u) ^ u);
            y = u - (state + w);
            x = w + (y + state);
            // The suffix is the full unsigned hex of the mixed int, e.g. -1 becomes "ffffffff". If
            // two new keys coincide, the later put replaces the earlier. Null values become
            // "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 2) + y ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // chunkByMask(String)：逆序逐字符混合并切块。
    public List<String> chunkByMask(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 599393425;
        int y = reverseBytes ^ 0x23ba0491;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            for (int k = 0; k < 3; k++) {
                int t = x ^ y - state;
                x = t + (((y | y) ^ y & 0x1ac) + Integer.rotateRight(state, t & 0x1f));
            }
            state += x + y - (y + y) * 811;
            y += (Integer.reverse(state) ^ y) + x * ch;
            x += y - y ^ state << (state & 0x1f);
            int rounds = 4;
            while (rounds-- > 0) {
                // x - seed wraps, so this compare depends on overflow and not only on the sign of
                // seed.
                if (x - seed <= x) {
                    y = Integer.reverse(seed) ^ state;
                } else {
                    state += (state | rounds) ^ state & 0xcb ^ x - x;
                }
            }
            cur.append(ch);
            // Only bit 2 of ((rotateLeft(x,24) - y) ^ state) decides a cut.
            if (((Integer.rotateLeft(x, 24) - y ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // hashInt(int)：单个整数的混合哈希。
    public int hashInt(int value) {
        int t = seed ^ value;
        int reverse = Integer.reverse(t);
        int x = 599392766;
        int y = reverse ^ 0x23ba01fe;
        int u = t - (seed * y ^ t + y);
        // lowestOneBit(u) ^ u clears the lowest set bit, e.g. u = 12 (1100) gives 8; the compare
        // is signed.
        if ((Integer.lowestOneBit(u) ^ u) < 599392766) {
            x = 599392766 - ((Integer.reverse(y) ^ 0x23ba01fe) - Integer.rotateRight(u, u & 0x1f));
            y = (seed | u) ^ u & 0x23a ^ (x + value) * 239;
        } else {
            u -= Integer.highestOneBit(seed) ^ 0x23ba01fe;
        }
        int w = x ^ (x + x) * 385 ^ Integer.rotateRight(y, value & 0x1f) + ((seed | y) ^ y & 0x92);
        // Parsed as ((rotateLeft(w,26) + y) ^ (u + ((value ^ w) + (w + w) * 249))).
        return Integer.rotateLeft(w, 26) + y ^ u + ((value ^ w) + (w + w) * 249);
    }

    // findLastIndex(int[],int)：返回混合结果等于 target 的最后一个下标（-1 表示无）。
    public int findLastIndex(int[] values, int target) {
        // Byte-reversed seed ^ target seeds y, so the target shapes the whole mix.
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int x = 599392866;
        int y = reverseBytes ^ 0x23ba0262;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = (y | seed) ^ y & 0x392;
            int u = x ^ (Integer.lowestOneBit(seed) ^ t);
            int w = u - u * y;
            // y absorbs v by multiplication each step, so a zero element wipes out the y * v term
            // for that step.
            y = y * v + seed * t;
            x = w - (((w | t) ^ w & 0xc2) - (y + t));
            Integer.rotateRight(x, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                x += (t ^ y) - (x >> (t & 0x1f));
            }
            // The last matching index wins; -1 if none or if values is null or empty.
            if ((Integer.rotateLeft(x, 16) + y ^ t) == target) {
                found = idx;
            }
        }
        return found;
    }

    // selectionSortInts(int[],boolean)：逐元素混合后做选择排序。
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x23ba02f1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 4;
            do {
                // state + state can overflow to a negative value, which then satisfies this signed
                // compare.
                if (state + state <= 599393009) {
                    state += Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    state -= 0x23ba02f1 ^ rounds ^ x - rounds;
                }
            } while (--rounds > 0);
            x -= state + x;
            for (int k = 0; k < 2; k++) {
                Integer.rotateLeft(599393009, seed & 0x1f);
            }
            Integer.bitCount(x);
            int t = (Integer.highestOneBit(x) ^ x) - ((x | 0x23ba02f1) ^ x & 0x278);
            state = t - (599393009 + t);
            // Produces the value to be sorted; v is read for each element, but out depends only on
            // x and state.
            out[idx] = Integer.rotateLeft(599393009, 1) - x ^ state;
        }
        // 选择排序
        for (int i = 0; i < n; i++) {
            // Selection sort: find the smallest (or largest when descending) of out[i..n-1] and
            // swap it into i. On [3,1,2] ascending, 1 swaps to index 0 giving [1,3,2], then 2
            // swaps with 3. Swapping can reorder equal values, so unlike the insertion sorts this
            // is not stable.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // scrambleInts(int[])：逐元素混合变换。
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 599393489;
        int y = bitCount ^ 0x23ba04d1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // + binds tighter than &, so this is (y + seed) & 3.
            switch (y + seed & 3) {
                case 0: y = (state + x) * 231 ^ seed + x; break;
                case 1: state ^= y - x + (state + state) * 629; break;
                case 2: y = x ^ x; break;
                case 3: state -= Integer.highestOneBit(v) ^ x; break;
                default: x ^= Integer.lowestOneBit(seed) ^ state ^ (x ^ x); break;
            }
            int t = state - x ^ ((state | v) ^ state & 0x3ab);
            int u = state - y;
            x = t + (y + seed);
            // u - (u - v) always equals v, because int addition and subtraction wrap consistently.
            int w = u - (u - v);
            y += (seed ^ w) - (y >> (y & 0x1f));
            state = w - (v ^ x);
            // Outputs keep input order; each one mixes rotated x with state and y.
            out[idx] = Integer.rotateLeft(x, 10) ^ state ^ y;
        }
        return out;
    }

    // foldLongs(int[])：逐步做异或累积，返回每步的 long 前缀值。
    public long[] foldLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 599392576;
        int y = bitCount ^ 0x23ba0140;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int[] parts = new int[2];
            int t = y + (Integer.highestOneBit(seed) ^ y);
            int u = x ^ (state ^ x);
            x = u + (t * seed - u * state);
            y = t ^ (seed ^ x) + (x - state);
            parts[0] = x * x;
            parts[1] = state << (state & 0x1f);
            for (int k = 0; k < 2; k++) {
                x += Integer.rotateLeft(x, seed & 0x1f) + (y ^ parts[k]);
            }
            // reverse(v) reverses all 32 bits of the element before it is folded into state.
            state -= Integer.reverse(v) ^ state;
            // XOR accumulation: two identical packed values cancel each other. Each out[idx] is
            // the running XOR up to this element.
            acc ^= (long) (Integer.rotateLeft(x, 19) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    // hashBuckets(String)：逐字符混合，按结果累加到 14 个桶。
    public int[] hashBuckets(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 599392788;
        int y = reverseBytes ^ 0x23ba0214;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        // Fourteen buckets; each processed char adds 1 to 4 to one of them, so the total lies
        // between len and 4 * len.
        int[] buckets = new int[14];
        for (int pos = 0; pos < len; pos++) {
            text.charAt(pos);
            int shift = state & 0x1f;
            // The condition is (state << (y & 31)) >= 10. Whichever branch is chosen is then
            // unsigned-shifted right by state & 31.
            y = (state << (y & 0x1f) >= 10 ? y ^ seed * state : y + (x - (state >> shift) >> shift ^ (state & 0x9a ^ state))) >>> shift;
            x = Integer.rotateRight(y, y & 0x1f);
            // 取桶索引并累加（& 0x7fffffff 防负数）
            buckets[((Integer.rotateLeft(x, 26) + y ^ state) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return buckets;
    }

    // mixSeed(int)：单个整数的混合哈希。
    public int mixSeed(int value) {
        int t = seed ^ value;
        int reverseBytes = Integer.reverseBytes(t);
        // y is the byte-reversed seed ^ value xored with a constant and then added to itself
        // unxored.
        int y = (reverseBytes ^ 0x23ba0371) + reverseBytes;
        int x = 599393137 - (t + y ^ Integer.rotateRight(599393137, value & 0x1f));
        int u = t + (y - value);
        int w = u - (Integer.bitCount(u) ^ u);
        int r = x - (y ^ y);
        Integer.bitCount(value);
        for (int k = 0; k < 2; k++) {
            r += (Integer.highestOneBit(y) ^ w) + (y + r) * 451;
        }
        int rounds = 4;
        while (rounds-- > 0) {
            // The loop runs four times; r is recomputed unless r - w happens to be exactly 12.
            if (r - w != 12) {
                r = Integer.rotateLeft(w, seed & 0x1f) - Integer.rotateRight(r, seed & 0x1f);
            } else {
                w = y ^ rounds;
            }
        }
        // Parsed as ((rotateLeft(r,4) + y) ^ w).
        return Integer.rotateLeft(r, 4) + y ^ w;
    }

    // hashMatrix(int[][])：按行列处理二维数组（各最多 16），返回单一 long 摘要。
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 599392985;
        int y = reverseBytes ^ 0x23ba02d9;
        // Only the first 16 rows are read; a null matrix gives 0 rows.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without touching the state; each row is capped at 16 columns
            // on its own, so ragged rows work.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left over the capped width: a 20-wide row reads
                // indices 15 down to 0.
                int v = matrix[r][cols - 1 - c];
                int t = y - ((y >>> (state & 0x1f)) - x * state);
                x += (t | state) ^ t & 0x35e ^ (state + t) * 409;
                for (int k = 0; k < 3; k++) {
                    if (x - state <= x) {
                        x ^= state;
                    } else {
                        state += state - state;
                    }
                }
                int rounds = 3;
                do {
                    x += (x | x) ^ x & 0x244;
                    state -= t;
                } while (--rounds > 0);
                y = t * state - (x + state) * 295;
            }
        }
        // For a null or empty matrix the digest comes from the starting x, y and state alone; it
        // uses the same high/low packing as the long generators.
        return (long) (Integer.rotateLeft(x, 10) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    // findMatchingIndex(int[],int)：返回混合结果等于 target 的最后一个下标（-1 表示无）。
    public int findMatchingIndex(int[] values, int target) {
        int t = seed ^ target;
        int y = 0x23ba02b9 ^ Integer.reverse(t);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int u = seed ^ t;
            t -= Integer.highestOneBit(t) ^ y;
            // Parsed as (y - u) & 3; only 1 and 3 change u, while 0 and 2 leave it as seed ^ t.
            int sel = y - u & 3;
            if (sel == 1) {
                u += t - v;
            } else if (sel == 3) {
                u -= (y & 0x2a1 ^ (seed | y)) - (t << (v & 0x1f));
            }
            int rotated = Integer.rotateLeft(t, seed & 0x1f);
            y = rotated + (rotated + rotated - (t << (u & 0x1f)));
            // The last index whose mixed value equals target is returned, otherwise -1.
            if ((Integer.rotateLeft(u, 24) - y ^ t) == target) {
                found = idx;
            }
        }
        return found;
    }

    // splitWords(String)：逆序逐字符混合并切块。
    public List<String> splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 599393090;
        int y = reverseBytes ^ 0x23ba0342;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            // + binds tighter than ^, so t = state ^ (2 * state).
            int t = state ^ state + state;
            x += (x + x) * 725 ^ x * ch;
            state = t + Integer.rotateRight(t, ch & 0x1f);
            if (state - state != y) {
                x = x * x ^ y * ch;
            } else {
                state += state ^ state;
            }
            int u = y - ((x + y) * 541 - Integer.rotateLeft(state, seed & 0x1f));
            y = u - (seed * x ^ u + seed);
            cur.append(ch);
            // & 6 tests bits 1 and 2, so a cut needs both clear.
            if (((Integer.rotateLeft(x, 7) + y ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // gcdHash(int,int)：对扰动后的两个正数做欧几里得算法，再与混合值异或。
    public long gcdHash(int first, int second) {
        int t = first ^ second ^ seed;
        int y = Integer.bitCount(t) ^ 0x23ba0330;
        int u = 0x23ba0330 ^ (Integer.lowestOneBit(first) ^ t) - ((0x23ba0330 | t) ^ 0x100);
        int w = y - y ^ (Integer.reverse(u) ^ y) ^ seed + t;
        if ((t ^ u) <= w) {
            t = w << (t & 0x1f) ^ Integer.rotateLeft(u, w & 0x1f);
        } else {
            u ^= Integer.rotateLeft(w, u & 0x1f);
        }
        int z = w + (t >> (w & 0x1f));
        int mixed = u ^ ((u | t) ^ u & 0x3c9);
        // Math.abs on a long avoids int overflow: Integer.MIN_VALUE becomes 2147483648. Adding
        // 1..256 makes p and q at least 1.
        long p = Math.abs((long) first) + (t & 0xff) + 1L;
        long q = Math.abs((long) second) + (mixed & 0xff) + 1L;
        // Euclid's algorithm. For p = 12, q = 18: q becomes 12, then 18 % 12 = 6, then 12 % 6 = 0,
        // leaving gcd 6. q starts at 1 or more, so the loop always ends.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // prev is the gcd; the int mix on the right is sign-extended to long before the
                // xor, so a negative mix flips the high 32 bits too.
                return prev ^ (t ^ Integer.rotateLeft(mixed, 9) ^ z);
            }
            q = prev % p;
        }
    }

    // splitWordsArray(String)：逆序逐字符混合并切块，返回数组。
    public String[] splitWordsArray(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 599392776;
        int y = reverse ^ 0x23ba0208;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int t = x + (Integer.reverseBytes(state) ^ y);
            int u = state ^ (y + seed) * 577;
            // Only when u - seed >= t (a signed compare that can wrap) does the char code enter u;
            // otherwise u keeps its seeded value.
            if (u - seed >= t) {
                u = t + ch - (Integer.bitCount(y) ^ y);
            }
            state = u + (y ^ u);
            x = y >> (y & 0x1f) ^ (Integer.highestOneBit(state) ^ y);
            for (int k = 0; k < 4; k++) {
                if (state * x >= state) {
                    state += x + y + (y - seed);
                } else {
                    y = (y + k) * 929;
                }
            }
            cur.append(ch);
            // A cut needs the low three bits of ((rotateLeft(x,5) + y) ^ state) to be clear.
            if (((Integer.rotateLeft(x, 5) + y ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // toArray with a zero-length array returns a correctly sized String[]; empty text gives an
        // empty array.
        return out.toArray(new String[0]);
    }

    // scaleDoubles(double[])：按混合得到的比例缩放每个 double。
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 599392996;
        int y = bitCount ^ 0x23ba02e4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern, e.g. 1.0 has bits
            // 0x3FF0000000000000, so low is 0 for it.
            int low = (int) Double.doubleToLongBits(values[idx]);
            y += x - y;
            switch ((x ^ seed) & 3) {
                case 0: y ^= (y | seed) ^ y & 0x7f; break;
                case 1: x = y ^ seed; break;
                case 2: x += (y ^ y) + (x + seed) * 149; break;
                default: y -= ((state | y) ^ state & 0x3d4) + (state ^ x); break;
            }
            x ^= (low + state) * 419;
            state *= seed;
            // The factor is (1..128) / (|y| + 1). For example, masked 15 and y = 3 give 16 / 4, so
            // 2.0 becomes 8.0. y is converted to double before abs, so Integer.MIN_VALUE can't
            // overflow. The factor is positive, so signs are kept; NaN stays NaN and 0.0 stays
            // 0.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 9) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // countHashedStrings(String[])：按 trim 后的字符串加混合后缀计数。
    public Map<String, Integer> countHashedStrings(String[] words) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 599392640;
        int y = reverseBytes ^ 0x23ba0180;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            int hash = (word == null) ? 0 : word.hashCode();
            int t = x - hash;
            int shift = x & 0x1f;
            int u = y + hash;
            // Two low bits of x * seed: 0 and 1 get their own cases, and 2 and 3 both take
            // default.
            switch (x * seed & 3) {
                case 0: y -= t - (y >> shift); break;
                case 1: u -= Integer.rotateLeft(x, hash & 0x1f) ^ ((u | u) ^ u & 0x164); break;
                default: x -= Integer.rotateRight(y, seed & 0x1f); break;
            }
            // Suffix is 0..31 in lowercase hex taken from ((rotateLeft(x,30) - y) ^ u). A null
            // word contributes "" plus that suffix.
            String key = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 30) - y ^ u) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    // foldLongsXor(long[])：把 long 数组折叠为单一 long 摘要。
    public long foldLongsXor(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 599393420;
        int y = reverseBytes ^ 0x23ba048c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            int t = x - (Integer.lowestOneBit(x) ^ y);
            // The shift comes from folding the long's halves: v = 0x0000000300000005 gives 3 ^ 5 =
            // 6, so the shift is 6.
            int shift = (int) (v ^ v >>> 32) & 0x1f;
            state = Integer.rotateRight(t, shift) - (t >> (seed & 0x1f));
            int rounds = 2;
            while (rounds-- > 0) {
                t ^= Integer.rotateRight(y, shift) - (t >> shift);
                state += seed * t + (t - y);
            }
            // y += state - y leaves y equal to state, so the next element starts from y == state.
            y += state - y;
            x = t ^ t - t + state * y;
        }
        // The digest packs ((rotateLeft(x,20) ^ state ^ y)) into the high half and x, unsigned,
        // into the low half; null or empty input returns this packing of the starting values.
        return (long) (Integer.rotateLeft(x, 20) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    // findLastMatchIndex(int[],int)：返回混合结果等于 target 的最后一个下标（-1 表示无）。
    public int findLastMatchIndex(int[] values, int target) {
        int t = seed ^ target;
        int reverse = Integer.reverse(t);
        int x = 599392999;
        int y = reverse ^ 0x23ba02e7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            t -= Integer.reverseBytes(t) ^ y;
            int u = y ^ (y ^ x ^ ((seed | t) ^ t & 0x120));
            int rounds = 1;
            while (rounds-- > 0) {
                // (x + rounds) * 593 wraps, so this signed compare can go either way for large x.
                if ((x + rounds) * 593 >= x) {
                    x = u - seed + (u + t);
                } else {
                    int w = u + x;
                    t ^= w * 109 ^ w * 155;
                }
            }
            x -= ((x | v) ^ x & 0x25d) + (v + t) * 807;
            y = u + ((u ^ t) + (x - seed));
            for (int k = 0; k < 3; k++) {
                // k runs 0..2 and each round compares the updated t, so a branch taken once can
                // change the next choice.
                if (t - k < 6) {
                    t ^= y - seed;
                } else {
                    x -= x << (y & 0x1f) ^ Integer.rotateRight(x, x & 0x1f);
                }
            }
            // Every element is checked, and the last one whose mix equals target sets found; -1
            // means no match.
            if ((Integer.rotateLeft(x, 3) ^ t ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }
}
