/*
 * Deterministic integer-mixing routines that turn arrays, strings, maps and single ints into
 * scrambled ints, longs, bytes, doubles, bucket maps, split pieces or suffixed keys. Each method
 * keeps its working state (h, acc, mixed and similar) in local variables. That state starts from
 * the shared seed field and a fixed constant, then advances once per element or character read, so
 * each later output depends on what came before it in scan order. No method writes seed or keeps
 * anything between calls, so apart from the IntMixer2 call in mixWithHelper, equal seed and input
 * give equal output. Array inputs are capped at 32 elements, strings at 64 characters and matrices
 * at 16 by 16, and a null input is treated as empty.
 */
package app.hash127;

import app.hash52.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 以 seed 为种子的一组整数混合函数；数组最多取前 32 个元素，字符串最多取前 64 个字符。
 */
public final class MixHasher2 {
    public final long baseKey;
    /**
     * Public and writable, and read at the start of every method and again inside their loops;
     * changing it between calls changes the output of every method for the same input.
     */
    public int seed = 547933;

    public MixHasher2() {
        baseKey = 594412289L;
    }

    /**
     * 返回最后一个混合结果等于 targetHash 的下标，没有则返回 -1。
     */
    public int findIndexOfHash(int[] hashes, int targetHash) {
        // The target is folded into the starting state, so the same array can match at different
        // indices for different targets, while the final test still compares against the unchanged
        // targetHash.
        int h = seed ^ targetHash;
        int reversed = Integer.reverseBytes(h);
        int x = 594412335;
        int mixed = reversed ^ 0x23_6e_03_2f;
        // Only the first 32 elements are scanned; a null or empty array gives limit 0, the loop is
        // skipped and -1 is returned.
        int limit = Math.min(hashes == null ? 0 : hashes.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int hv = hashes[i];
            int step = mixed ^ (Integer.lowestOneBit(hv) ^ h) - Integer.rotateLeft(x, seed & 31);
            int base = h - (x - seed);
            // Each pass computes x = 2*x - base, doubling the gap between x and base; with x = 5
            // and base = 1 the four passes give 9, 17, 33, 65, and large values wrap silently on
            // int overflow.
            for (int k = 0; k < 4; k++) {
                x -= base - x;
            }
            h = base + step;
            // The branch is re-tested on every one of the three passes: while step * seed (a
            // product that can wrap negative) stays below 21, h roughly doubles and gains x,
            // otherwise step is remixed, so one element can take both branches.
            for (int k = 0; k < 3; k++) {
                if (step * seed < 21) {
                    h += h + x + (step - step);
                } else {
                    step = step * seed ^ Integer.rotateLeft(x, seed & 31);
                }
            }
            mixed = step ^ (Integer.reverse(hv) ^ x ^ (seed ^ h));
            // A match does not stop the loop; index is overwritten, so matches at positions 2 and
            // 7 return 7, and the state keeps advancing through later elements.
            if ((Integer.rotateLeft(x, 24) - mixed ^ h) == targetHash) index = i;
        }
        return index;
    }

    /**
     * 按去空白后的键加上混合得到的十六进制后缀计数。
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int h = seed;
        int acc = 0x23_6e_03_a1 ^ Integer.bitCount(h);
        // At most 32 keys are read; a null array leaves the returned map empty.
        int limit = Math.min(keys == null ? 0 : keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            if (keys[i] != null) keys[i].hashCode();
            h += (Integer.bitCount(h) ^ h) - (acc ^ h);
            acc -= h ^ h;
            int square = h * h;
            if (acc + 1 < h) {
                h ^= h ^ h;
            } else {
                acc ^= seed + acc;
            }
            // A null key counts as the empty string and other keys lose leading and trailing
            // whitespace, so " a" and "a " start from the same base; the caller's array is not
            // modified.
            String k = keys[i] == null ? "" : keys[i].trim();
            // The suffix is the state masked to 0..31 in lowercase hex without padding, so it is
            // one or two characters ("0" to "f", "10" to "1f"). It follows the running state
            // rather than the key, so equal keys at different positions can get different
            // suffixes, and different keys can meet: "a1" + "a" and "a" + "1a" both give "a1a".
            k = k + Integer.toHexString((Integer.rotateLeft(square, 10) - acc ^ h) & 0x1f);
            // getOrDefault starts an unseen key at 0 before adding 1; LinkedHashMap keeps keys in
            // the order they first appear, and repeats only raise the count.
            counts.put(k, counts.getOrDefault(k, 0) + 1);
        }
        return counts;
    }

    /**
     * 按混合状态把字符串顺序切成若干段。
     */
    public List<String> splitIntoChunks(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 594412901;
        int mixed = reversed ^ 0x23_6e_05_65;
        // Only the first 64 characters are read; null or empty input yields an empty list.
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int t = mixed + mixed * acc;
            // The test t + acc <= t depends both on the sign of acc and on whether the sum wraps:
            // it holds for a non-positive acc unless the sum underflows, and for a positive acc
            // only when the sum overflows.
            if (t + acc <= t) {
                t -= (h + acc) * 253 + (Integer.reverse(h) ^ h);
            } else {
                h = (h >> 1) + (t - h);
            }
            int u = h ^ h + acc;
            if (t * acc < 28) acc = Integer.reverse(0) ^ u ^ acc;
            mixed = Integer.rotateRight(acc, u & 31);
            h = u ^ ((acc | mixed) ^ acc & 0x1d2);
            // The character is appended before the cut test, so every chunk holds at least one
            // character and joining the chunks gives back exactly the first n characters in order.
            sb.append((char) ch);
            // A cut after the current character happens when bit 2 of the combined value is clear;
            // if that holds at every step, each character becomes its own chunk.
            if (((Integer.rotateLeft(acc, 1) ^ h ^ mixed) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters left after the last cut form the final chunk; the length check keeps an empty
        // string out when the last character itself caused a cut.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * 每个字符按混合状态向 13 个桶之一累加 1 到 4。
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 594412770;
        int mixed = reversed ^ 0x23_6e_04_e2;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        // Thirteen buckets starting at 0; for null or empty input they all stay 0.
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            mixed -= acc ^ h;
            h += seed ^ h;
            int base = Integer.rotateLeft(mixed, acc & 31);
            int step;
            if (Integer.rotateLeft(h, mixed & 31) <= base) {
                step = base + (base - seed);
            } else {
                int doubled = mixed + mixed;
                step = doubled ^ doubled * 525;
            }
            int folded = (Integer.reverseBytes(step) ^ mixed) - (seed ^ mixed);
            acc = folded - folded * h;
            // Masking with 0x7fffffff clears the sign bit before %, so the bucket is always 0..12;
            // a raw value of -1 becomes 2147483647, and 2147483647 % 13 = 10.
            int bucket = ((Integer.rotateLeft(acc, 2) - mixed ^ h) & 0x7fffffff) % 13;
            // The amount added is the low two bits of mixed plus one, so each character read adds
            // 1 to 4 and the bucket total lies between n and 4n.
            hist[bucket] += (mixed & 3) + 1;
        }
        return hist;
    }

    /**
     * 把两个整数混合成一个整数。
     */
    public int hashPair(int a, int b) {
        // a and b are combined only through a ^ b, so swapping them gives the same result, and
        // pairs with equal XOR, such as (1, 2) and (3, 0), hash the same.
        int h = a ^ b ^ seed;
        int mixed = Integer.bitCount(h) ^ 0x23_6e_04_b4;
        int square = mixed * mixed;
        int t = square - (0x23_6e_04_b4 ^ Integer.lowestOneBit(h));
        int u = h ^ ((mixed | h) ^ mixed & 0x1be);
        int v = u - (u + seed);
        int w = t ^ (seed + t ^ (Integer.reverse(mixed) ^ mixed));
        // Only the low five bits of v are used, which matches the 0..31 range Java applies to int
        // shift distances.
        int shift = v & 31;
        int result;
        // The else branch is reached only when w is positive and shift is nonzero. A shift of 0
        // leaves w >>> 0 equal to w, and for a negative w any nonzero unsigned shift makes the
        // left side non-negative.
        if (w >>> shift >= w) {
            result = v + Integer.rotateRight(v, shift);
            mixed += square - (result >> (result & 31));
        } else {
            result = w << (w & 31);
        }
        // Each of the three passes re-tests the rotated result against the current w, so an update
        // to w in one pass can change the branch taken in the next.
        for (int k = 0; k < 3; k++) {
            if (Integer.rotateRight(result, w & 31) > w) {
                mixed -= Integer.rotateLeft(w, mixed & 31) ^ (mixed ^ mixed);
            } else {
                w = w & 0x104 ^ (seed | w);
            }
        }
        return result ^ Integer.rotateLeft(w, 8) ^ mixed;
    }

    /**
     * 逆序遍历，把元素（异或混合值后）分到 9 个桶中。
     */
    public Map<Integer, List<Integer>> groupByHashNine(int[] hashes) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 594413088;
        int mixed = bits ^ 0x23_6e_06_20;
        int n = Math.min(hashes == null ? 0 : hashes.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0 of the capped range, so for a
            // 40-element array index 31 is read first and indices 32..39 are never read.
            int hv = hashes[n - 1 - i];
            int rounds = 2;
            // rounds starts at 2 and the do-while tests --rounds after each pass, so the body runs
            // exactly twice, with rounds 2 and then 1.
            do {
                if ((acc + rounds) * 79 < 26) acc += Integer.rotateRight(h, hv & 31) - (seed + mixed) * 81;
                else acc ^= (mixed + h) * 503;
            } while (--rounds > 0);
            int t = acc - (mixed << (acc & 31) ^ (acc + h) * 977);
            acc = t + (h - t + (mixed + h)) ^ mixed + seed + ((mixed | h) ^ mixed & 0x381);
            int mode = mixed * h & 3;
            if (mode == 0) {
                mixed -= (seed ^ mixed) - (acc >> (acc & 31));
            } else if (mode == 1) {
                acc -= mixed + acc - acc * mixed;
            } else {
                mixed ^= Integer.lowestOneBit(mixed) ^ h;
            }
            // The sign bit is cleared before % 9, so the group key is always 0..8; a raw -1
            // becomes 2147483647, which is 1 mod 9.
            int gidx = ((Integer.rotateLeft(acc, 2) - mixed ^ h) & 0x7fffffff) % 9;
            List<Integer> list = map.get(gidx);
            // A group's list is created the first time its key comes up, so only keys that
            // received elements appear, in order of first use.
            if (list == null) map.put(gidx, list = new ArrayList<>());
            // The stored value is the element XORed with the current mixed state rather than the
            // element itself, and it is appended in the reversed reading order.
            list.add(hv ^ mixed);
        }
        return map;
    }

    /**
     * 从字符串末尾向前扫描，按混合掩码切段。
     */
    public List<String> splitByHashMask(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 594412359;
        int mixed = bits ^ 0x23_6e_03_47;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading goes from index n - 1 down to 0, with n capped at 64, so a long string has
            // its first 64 characters read backwards; each piece holds characters in that reversed
            // order, and for "abc" joining the pieces gives "cba".
            int ch = s.charAt(n - 1 - i);
            int t = acc - (h + mixed ^ h - mixed);
            acc = Integer.rotateLeft(mixed, mixed & 31) + (t & 0x88 ^ (t | h));
            // & binds tighter than ^, so this subtracts (h | ch) ^ (h & 0x1fb), which is where the
            // character code enters the state.
            h -= (h | ch) ^ h & 0x1fb;
            for (int k = 0; k < 3; k++) {
                // When k is 0 the test mixed * 0 >= 0 always holds, so the first pass always
                // subtracts; the later passes depend on whether mixed * k, which can wrap, stays
                // at or above k.
                if (mixed * k >= k) acc -= mixed * h;
                else mixed ^= acc * acc + (mixed - h);
            }
            mixed = acc * acc;
            sb.append((char) ch);
            // The piece is closed when the low two bits of the combined value are both zero.
            if (((Integer.rotateLeft(acc, 16) + mixed ^ h) & 3) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces;
    }

    /**
     * 把元素（异或混合值后）分到 11 个桶中。
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] a) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 594412721;
        int mixed = reversed ^ 0x23_6e_04_b1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // h -= h - v leaves h equal to v, so from here on h carries the current element.
            h -= h - v;
            int rounds = 2;
            do {
                // Runs twice; Integer.highestOneBit(rounds) is 2 on the first pass and 1 on the
                // second.
                mixed = mixed + (acc - v - mixed * mixed) ^ (Integer.highestOneBit(rounds) ^ acc);
            } while (--rounds > 0);
            for (int k = 0; k < 2; k++) acc -= Integer.rotateLeft(acc, seed & 31);
            int t = mixed - acc * h;
            acc -= (Integer.reverseBytes(seed) ^ acc) - t * acc;
            mixed = t ^ (h + acc) * 869 + Integer.rotateLeft(acc, t & 31);
            // The sign bit is cleared before % 11, so the key is 0..10; a raw -1 gives 2147483647
            // % 11 = 1.
            int b = ((Integer.rotateLeft(acc, 23) ^ h ^ mixed) & 0x7fffffff) % 11;
            List<Integer> l = m.get(b);
            if (l == null) m.put(b, l = new ArrayList<>());
            // As in the other grouping methods, the element is stored XORed with mixed, in input
            // order within each group.
            l.add(v ^ mixed);
        }
        return m;
    }

    /**
     * 两数加上混合偏移后求最大公约数，再与混合值异或。
     */
    public long gcd(int a, int b) {
        int h = a ^ b ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 594413240;
        int mixed = reversed ^ 0x23_6e_06_b8;
        int t = h - (594413240 + seed) * 433;
        // - binds tighter than &, so mode is (594413240 - seed) & 3, one of 0..3, and is fixed by
        // seed alone, not by a or b.
        int mode = 594413240 - seed & 3;
        if (mode == 0) {
            acc = (Integer.bitCount(t) ^ mixed) - (t + t) * 237;
        } else if (mode == 1) {
            t += reversed - (mixed + 594413240) * 865;
        } else if (mode == 2) {
            mixed -= mixed + t + (594413240 + a) * 933;
        } else if (mode == 3) {
            t += Integer.rotateRight(t, t & 31);
        } else {
            acc = 594413240 - (t - t + (mixed + 594413240) * 489);
        }
        int u = t + (acc + t - (t + mixed));
        int w = acc - seed;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (u & 0xff) + 1 puts each operand between 1 and 2147483904, so a zero argument never
        // reaches the loop and it never divides by zero.
        long gx = Math.abs((long) a) + (u & 0xff) + 1L;
        long gy = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm replaces (gx, gy) with (gy, gx % gy) until gy is 0, leaving the
        // greatest common divisor in gx; starting from 16 and 24 the pairs are (24, 16), (16, 8),
        // (8, 0), giving 8.
        while (gy != 0) {
            long tmp = gx;
            gx = gy;
            gy = tmp % gy;
        }
        // The int expression is sign-extended to long before the XOR, so when it is negative the
        // upper 32 bits of the divisor are inverted and the result is negative; the returned value
        // is therefore generally not a divisor of the inputs.
        return gx ^ (u ^ Integer.rotateLeft(w, 10) ^ mixed);
    }

    /**
     * 按混合状态把字符串顺序切成若干段。
     */
    public List<String> splitChunkList(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 594412344;
        int mixed = reversed ^ 0x23_6e_03_38;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int t;
            // The first branch is taken only when mixed XOR its bit-reversed form equals exactly
            // 10; otherwise t is h rotated by the character's low five bits.
            if ((Integer.reverse(mixed) ^ mixed) == 10) {
                t = acc ^ h + h ^ ((seed | mixed) ^ mixed & 0xbf);
            } else {
                t = Integer.rotateLeft(h, ch & 31);
            }
            // The shift distance is the low five bits of the character code; for 'a' (97) it is 1,
            // and for 'A' (65) it is also 1.
            int shift = ch & 31;
            int rot = Integer.rotateLeft(h, shift);
            // & binds tighter than ^, so h becomes rot - ((t | rot) ^ (t & 0xa1)).
            h = rot - ((t | rot) ^ t & 0xa1);
            for (int k = 0; k < 3; k++) {
                h -= h * h - ((mixed | t) ^ mixed & 0x2d9);
                t += seed + t - (h + mixed) * 915;
            }
            mixed ^= (t + mixed) * 725;
            acc = t + (Integer.rotateLeft(mixed, shift) ^ seed * h);
            sb.append((char) ch);
            // Masking with 5 tests bits 0 and 2 together, so a cut needs both of them clear.
            if (((Integer.rotateLeft(acc, 2) - mixed ^ h) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * 按混合状态把字符串顺序切成若干段。
     */
    public String[] splitWordChunks(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 594412320;
        int mixed = reversed ^ 0x23_6e_03_20;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int t = h + Integer.rotateRight(h, h & 31);
            mixed = mixed + ((mixed | h) ^ mixed & 0x46) + (t - seed);
            for (int k = 0; k < 4; k++) {
                // Four passes; while t + acc differs from 5, t is recomputed from acc, otherwise
                // acc absorbs mixed * t, and the test is re-evaluated on each pass.
                if (t + acc != 5) t = (t | acc) ^ acc & 0x27f;
                else acc ^= mixed * t;
            }
            // The character enters here through (mixed + ch) * 289.
            h = t + ((mixed + ch) * 289 ^ Integer.rotateLeft(acc, t & 31));
            // acc -= acc + h leaves acc equal to -h.
            acc -= acc + h;
            sb.append((char) ch);
            // A cut follows this character when bit 1 of the combined value is clear.
            if (((Integer.rotateLeft(acc, 1) ^ h ^ mixed) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // toArray with a zero-length array returns a new String[] sized to the list, so empty
        // input gives an empty array, never null.
        return out.toArray(new String[0]);
    }

    /**
     * 逆序遍历 long 数组，混合成一个 64 位值。
     */
    public long hashLongPairs(long[] a) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 594412685;
        int mixed = reversed ^ 0x23_6e_04_8d;
        // At most 32 elements are read; with a null or empty array the loop is skipped and the
        // result comes straight from the starting state.
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // The array is read from index n - 1 down to 0 of the capped range.
            long v0 = a[n - 1 - i];
            // Folds the 64-bit element into 32 bits by XORing its high and low halves, so
            // 0x0000000100000001L folds to the same 0 as the value 0.
            int x = (int) (v0 ^ v0 >>> 32);
            for (int k = 0; k < 3; k++) h = (mixed | mixed) ^ mixed & 0x2d8;
            int t = acc ^ h << (seed & 31);
            mixed -= Integer.reverseBytes(seed) ^ t;
            // The folded element enters the state only as the shift distance x & 31, so elements
            // whose folded values share their low five bits have the same effect.
            acc = t + ((h >>> (x & 31)) + (seed + mixed));
            Integer.rotateLeft(mixed, mixed & 31);
            Integer.rotateRight(h, acc & 31);
            for (int k = 0; k < 3; k++) h ^= h - h;
        }
        // The high word comes from the mixed expression and the low word is acc. The & 0xFFFFFFFFL
        // zero-extends acc: a sign-extended -1 would set all 64 bits and invert the high word in
        // the XOR.
        return (long) (Integer.rotateLeft(acc, 26) - mixed ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * 给每个键加上前缀和混合得到的十六进制后缀，值保持不变。
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 594413274;
        int mixed = reversed ^ 0x23_6e_06_da;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as the empty string.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        // Entries are visited in the input map's iteration order and the state carries from one
        // entry to the next, so a key's suffix depends on the entries before it, and the same
        // contents in another order give different keys.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and a literal "null" key
            // share the same base text and hashCode.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int step = Integer.rotateRight(mixed, h & 31) + (mixed & 0x357 ^ (mixed | kh));
            Integer.lowestOneBit(step);
            Integer.highestOneBit(h);
            for (int i = 0; i < 3; i++) h -= Integer.reverse(seed) ^ h;
            acc = acc - (h >> (kh & 31)) + h;
            mixed = h >>> (h & 31) ^ (Integer.bitCount(kh) ^ acc) ^ step;
            // The suffix is the full 32-bit mix in lowercase hex without leading zeros, 1 to 8
            // characters, and always 8 when the mix is negative. If two entries produce the same
            // output key, the later value replaces the earlier one while the key keeps its first
            // position; null values become "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 1) - mixed ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 每个元素混合后异或累积，得到等长的 long 序列。
     */
    public long[] mixToLongs(int[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 594413017;
        int mixed = reversed ^ 0x23_6e_05_d9;
        // At most 32 values are read; the output has exactly that many slots, and a null input
        // gives an empty array.
        int n = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[n];
        long tail = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mixed = mixed + ((seed ^ h) - (h - h)) ^ (acc + v) * 283 + (acc + h) * 705;
            // & binds tighter than ^, so mode is ((mixed | acc) ^ (mixed & 0x99)) & 3, one of
            // 0..3, each selecting one update of acc, h or mixed.
            int mode = ((mixed | acc) ^ mixed & 0x99) & 3;
            if (mode == 0) {
                acc -= (Integer.reverse(acc) ^ mixed) + (Integer.reverseBytes(seed) ^ mixed);
            } else if (mode == 1) {
                h -= (mixed | h) ^ mixed & 0x1c;
            } else if (mode == 2) {
                int bits = Integer.bitCount(v) ^ h;
                mixed -= Integer.reverseBytes(v) ^ acc ^ bits;
            } else {
                mixed ^= acc - v + (mixed ^ h);
            }
            int shift = acc & 31;
            int rot = Integer.rotateRight(mixed, shift);
            acc = Integer.rotateLeft(h, shift) + rot;
            // Each element yields a 64-bit word, with the high half from the mixed expression and
            // the low half from acc zero-extended, and that word is XORed into tail. out[i] is
            // therefore the XOR of the words for elements 0..i, and out[i] ^ out[i - 1] recovers
            // word i alone.
            tail ^= (long) (Integer.rotateLeft(acc, 1) + mixed ^ h) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = tail;
        }
        return out;
    }

    /**
     * 混合单个整数。
     */
    public int mixValue(int k) {
        int h = seed ^ k;
        Integer.bitCount(h);
        int base = h + 594413030;
        // & binds tighter than ^, so mixed is the constant XOR ((base | seed) ^ (base & 0x28c)).
        int mixed = 0x23_6e_05_e6 ^ ((base | seed) ^ base & 0x28c);
        int t = (k | mixed) ^ mixed & 0x2dd ^ (base + k) * 351 ^ base;
        int u;
        // The test is on the wrapped int sum, so a large seed can push seed + mixed negative and
        // select the second branch.
        if (seed + mixed >= 1) {
            u = mixed - ((mixed | mixed) ^ mixed & 0x182 ^ h * t);
        } else {
            u = mixed + (h + mixed);
        }
        int shift = t & 31;
        int v = h - (t << shift ^ Integer.rotateLeft(h, u & 31));
        // - binds tighter than ^, so the result is v ^ (rotateLeft(..., 1) - t): t is subtracted
        // from the rotated value only.
        return v ^ Integer.rotateLeft(u ^ (Integer.rotateRight(v, shift) ^ ((v | t) ^ v & 0x24e)), 1) - t;
    }

    /**
     * 给每个键加上前缀和混合得到的十六进制后缀，值保持不变。
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 594412462;
        int mixed = bits ^ 0x23_6e_03_ae;
        Map<String, String> out = new LinkedHashMap<>();
        // Same null handling as prefixMapKeys: an empty result for a null map and an empty prefix
        // for a null one.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int step = h + ((mixed | h) ^ mixed & 0xe3);
            acc -= step + step - (acc >>> (acc & 31));
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1; the test is re-evaluated each pass, and only the
            // else branch uses rounds.
            do {
                if ((step + mixed) * 737 >= mixed) acc ^= step ^ kh;
                else mixed -= (step + rounds) * 395 ^ acc << (seed & 31);
            } while (--rounds > 0);
            int t = step ^ (Integer.bitCount(seed) ^ mixed);
            for (int i = 0; i < 3; i++) {
                t ^= (mixed >> (t & 31)) + Integer.rotateRight(mixed, mixed & 31);
                mixed -= (acc << (t & 31)) + ((mixed | i) ^ mixed & 0x103);
            }
            // + binds tighter than ^, so h becomes t ^ (kh + mixed), carrying this key's hashCode
            // into the state for the next entry.
            h = t ^ kh + mixed;
            // The suffix format matches prefixMapKeys, but the mix differs, so the two methods
            // give different output keys for the same map.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ h ^ mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 给每个键加上前缀和混合得到的十六进制后缀，值保持不变。
     */
    public Map<String, String> prefixMapKeysChecked(Map<String, String> map, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 594412592;
        int mixed = reversed ^ 0x23_6e_04_30;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = mixed ^ (acc - seed ^ mixed - mixed);
            for (int i = 0; i < 4; i++) {
                // Four passes; whether h is rebuilt from acc and a rotation of t by the key's
                // hashCode, or t is reduced instead, is decided afresh on each pass.
                if (((h | h) ^ h & 0x2bf) < acc) h = Integer.highestOneBit(acc) ^ t ^ Integer.rotateRight(t, kh & 31);
                else t -= (acc | t) ^ acc & 0xf2;
            }
            mixed = t ^ (kh + acc) * 173 + t * t;
            h = Integer.rotateRight(acc, seed & 31) + seed * mixed;
            // r takes the values 1 then 0, so the test h - r <= r first checks h - 1 <= 1 and then
            // h <= 0.
            for (int r = 1; r >= 0; r--) {
                if (h - r <= r) acc = mixed + mixed ^ (Integer.lowestOneBit(mixed) ^ mixed);
                else h += (Integer.lowestOneBit(acc) ^ acc) + (mixed + mixed);
            }
            // Entries that produce the same output key collapse to one, keeping the later value in
            // the earlier position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 21) - mixed ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 逆序遍历，把元素（异或混合值后）分到 3 个桶中，桶号有序。
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] nums) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 594413054;
        int mixed = reversed ^ 0x23_6e_05_fe;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        // A TreeMap keeps the group keys ascending, unlike the LinkedHashMap used by the other
        // grouping methods, so present keys are listed as 0, 1, 2 regardless of which appeared
        // first.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0 of the capped range.
            int v = nums[n - 1 - i];
            int t = acc - (h + mixed) * 639;
            for (int k = 0; k < 2; k++) {
                if ((Integer.lowestOneBit(mixed) ^ h) > 5) t += t;
                else t ^= (mixed << (h & 31)) - (h ^ mixed);
            }
            for (int k = 0; k < 2; k++) mixed = h - seed;
            int u = h - ((t + h) * 917 + (t ^ mixed));
            int shift = mixed & 31;
            // Adds a left shift and an arithmetic right shift by the same distance; with shift 0
            // the result is 2 * u.
            int spread = (u << shift) + (u >> shift);
            acc = spread - (spread - u + (mixed ^ u));
            h = u ^ (mixed ^ mixed) + ((u | v) ^ u & 0x112);
            // The sign bit is cleared before % 3, so the key is 0..2; a raw -1 gives 2147483647 %
            // 3 = 1.
            int mod = ((Integer.rotateLeft(acc, 19) + mixed ^ h) & 0x7fffffff) % 3;
            List<Integer> list = m.get(mod);
            if (list == null) m.put(mod, list = new ArrayList<>());
            // The element is stored XORed with the current mixed, appended in the reversed reading
            // order.
            list.add(v ^ mixed);
        }
        return m;
    }

    /**
     * 给每个键加上前缀和混合得到的十六进制后缀，值保持不变。
     */
    public Map<String, String> prefixMapKeysSalted(Map<String, String> map, String prefix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 594412788;
        int mixed = reversed ^ 0x23_6e_04_f4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The key's hashCode enters through its byte-reversed form, so the key changes the
            // high byte of the term most directly.
            h -= Integer.reverseBytes(kh) ^ mixed;
            acc += h * mixed;
            // Four identical passes of the same acc update, each starting from the previous
            // result.
            for (int i = 0; i < 4; i++) {
                int t = acc + (h - h);
                acc = t - ((seed + t) * 103 - ((mixed | t) ^ mixed & 0x3be));
            }
            mixed ^= mixed << (acc & 31);
            // & binds tighter than ^, so mode is ((acc | mixed) ^ (acc & 0x37b)) & 3, which
            // selects one of four updates of h or acc.
            int mode = ((acc | mixed) ^ acc & 0x37b) & 3;
            if (mode == 0) {
                h -= Integer.highestOneBit(seed) ^ acc;
            } else if (mode == 1) {
                acc = (acc >>> (seed & 31)) + ((h | mixed) ^ h & 0x166);
            } else if (mode == 2) {
                acc ^= acc - h;
            } else {
                h -= h * h;
            }
            // The output key is prefix, then key, then the unpadded lowercase hex of the final
            // mix.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + mixed ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 先用 IntMixer2 预处理输入，再混合。
     */
    public int mixWithHelper(int k) {
        // A new IntMixer2 is built on every call, and k reaches the rest of the method only
        // through mixer.mix(k), so inputs that mix to the same value give the same result.
        IntMixer2 mixer = new IntMixer2();
        int x = mixer.mix(k);
        int h = seed ^ x;
        int mixed = Integer.reverseBytes(h) ^ 0x23_6e_03_8e;
        int acc = 594412430 + ((seed | h) ^ h & 0x3c4);
        int t = h * x - (acc + mixed) * 749;
        // + binds tighter than &, so the case is (t + acc) & 3, always 0..3; case 1 leaves t and
        // acc unchanged and default covers 3.
        switch (t + acc & 3) {
            case 0:
                acc = Integer.rotateRight(t, mixed & 31) ^ (mixed ^ mixed);
                break;
            case 1:
                break;
            case 2:
                // t is shifted by its own low five bits, so 3 becomes 24, while 32 is shifted by 0
                // and stays 32.
                t <<= t & 31;
                break;
            default:
                t ^= Integer.rotateRight(mixed, x & 31);
                break;
        }
        int rounds = 4;
        do {
            // rounds runs 4, 3, 2, 1 and is never zero, so acc ^ rounds always differs from acc
            // and the update runs on all four passes.
            if ((acc ^ rounds) != acc) acc -= ((t | acc) ^ t & 0x5d) - (t >> (seed & 31));
        } while (--rounds > 0);
        return t ^ Integer.rotateLeft(acc, 22) - (t - acc);
    }

    /**
     * 逐个混合整数，输出等长数组。
     */
    public int[] mixInts(int[] nums) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 594412803;
        int mixed = bits ^ 0x23_6e_05_03;
        // At most 32 values are read, and the output array has exactly that length.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // & binds tighter than ^, so the subtracted term is (v | acc) ^ (acc & 0x321) ^
            // rotateRight(acc, v & 31), with v setting the rotation distance.
            int t = acc - ((v | acc) ^ acc & 0x321 ^ Integer.rotateRight(acc, v & 31));
            int u = t ^ t + mixed;
            mixed ^= Integer.rotateRight(mixed, seed & 31);
            h ^= mixed;
            acc = u ^ h - mixed;
            Integer.bitCount(h);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 3; k++) mixed -= (seed | h) ^ h & 0x5e;
            // Each output is computed from the state after this element's updates, so out[i] also
            // depends on every earlier element.
            out[i] = Integer.rotateLeft(acc, 14) - mixed ^ h;
        }
        return out;
    }

    /**
     * 以 kk 为附加种子逐字节混合，输出等长数组。
     */
    public byte[] mixBytes(byte[] bytes, int kk) {
        // kk enters only here, through the starting h; the fixed constants and seed drive
        // everything else.
        int h = kk ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 594413057;
        int mixed = reversed ^ 0x23_6e_06_01;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java sign-extends the byte in int arithmetic, so 0xFF takes part as -1.
            byte x = bytes[i];
            // Four passes with r from 3 down to 0; each pass adds to acc one of two terms, chosen
            // by comparing acc - mixed with h.
            for (int r = 3; r >= 0; r--) {
                acc += acc - mixed <= h ? Integer.highestOneBit(mixed) ^ acc : (Integer.bitCount(mixed) ^ h) - (acc - r);
            }
            int t = (mixed + seed) * 561 - (h + x) * 673;
            int shift = h & 31;
            mixed = Integer.rotateLeft(t, shift);
            int shifted = h << (mixed & 31);
            int u = shifted + (Integer.rotateLeft(mixed, x & 31) - (shifted - h));
            Integer.rotateRight(h, shift);
            acc = u + (mixed + mixed) * 171;
            // h becomes acc times the byte, so a zero byte resets h to 0 for the next element.
            h = acc * x;
            // The cast keeps only the low 8 bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) + mixed ^ h);
        }
        return out;
    }

    /**
     * 从字符串末尾向前扫描，按混合状态切段。
     */
    public String[] splitReversedChunks(String s) {
        int h = seed;
        int mixed = 0x23_6e_06_ab ^ Integer.reverse(h);
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> outer = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0, with n capped at 64, so pieces hold
            // the first 64 characters in reverse order.
            int ch = s.charAt(n - 1 - i);
            int t = h * mixed + Integer.rotateRight(h, ch & 31);
            int u = t - ((h + h) * 241 - ((t | t) ^ t & 0x294));
            // Four passes with r from 3 down to 0; the shifted h is compared with r to decide
            // whether u or h is updated.
            for (int r = 3; r >= 0; r--) {
                if (h << (mixed & 31) >= r) u += h * u ^ ((seed | h) ^ h & 0xbc);
                else h = ((h | mixed) ^ mixed & 0x2d) + (u - r);
            }
            int check = u - (u + h ^ (Integer.bitCount(mixed) ^ u));
            sb.append((char) ch);
            // The piece is closed when the low two bits of the rotated expression XOR h and mixed
            // are both zero.
            if (((Integer.rotateLeft(check + ((mixed ^ ch) + (mixed ^ check)), 17) ^ h ^ mixed) & 3) == 0) {
                outer.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) outer.add(sb.toString());
        return outer.toArray(new String[0]);
    }

    /**
     * 从字符串末尾向前扫描，按混合状态切段。
     */
    public List<String> splitReversedList(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 594412495;
        int mixed = reversed ^ 0x23_6e_03_cf;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            // sel depends only on seed and acc, so the first update of each step is chosen before
            // the character is seen.
            int sel = Integer.reverseBytes(seed) ^ acc;
            int rounds = 3;
            int mode = sel & 3;
            if (mode == 0) {
                acc -= mixed ^ h;
            } else if (mode == 1) {
                acc += h * h;
            } else {
                mixed -= mixed >> (h & 31);
            }
            int t = mixed * ch ^ Integer.rotateRight(acc, h & 31);
            mixed = t + (((acc | ch) ^ acc & 0xe8) + (seed + t));
            int u = h ^ (mixed << (mixed & 31)) + (h - acc);
            acc = u * ch;
            h = ((mixed | ch) ^ mixed & 0x176) - (u ^ acc);
            // Runs three times with rounds 3, 2, 1; h -= h - rounds sets h to rounds on each pass,
            // so h leaves the loop as 1 and acc absorbs acc + h each time.
            do {
                acc ^= acc + h;
                h -= h - rounds;
            } while (--rounds > 0);
            sb.append((char) ch);
            // Masking with 5 makes a cut need bits 0 and 2 both clear.
            if (((Integer.rotateLeft(acc, 23) ^ h ^ mixed) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * 混合单个整数。
     */
    public int mixWithSeed(int k) {
        int h = seed ^ k;
        int mixed = Integer.reverse(h) ^ 0x23_6e_03_cb;
        int acc = 594412491 - (mixed - k);
        // Two passes with r = 1 and then r = 0; r matters only in the else branch, as t = mixed -
        // r.
        for (int r = 1; r >= 0; r--) {
            int t;
            if ((Integer.reverseBytes(mixed) ^ h) <= mixed) {
                t = mixed + k;
            } else {
                acc ^= mixed;
                t = mixed - r;
            }
            acc ^= t;
        }
        // Shift and rotation distances here and below use only the low five bits of their
        // operands.
        int s = acc - (Integer.rotateRight(acc, h & 31) ^ (Integer.reverse(acc) ^ h));
        int diff = h - (h + mixed);
        int m = diff - (diff + s);
        Integer.rotateRight(mixed, seed & 31);
        Integer.reverseBytes(k);
        for (int i = 0; i < 2; i++) mixed += s * m + (mixed + m);
        // - binds tighter than ^, so the result is (rotateRight(m, k & 31) - (s >> (mixed & 31)))
        // ^ m ^ rotateLeft(s, 7) ^ mixed.
        return Integer.rotateRight(m, k & 31) - (s >> (mixed & 31)) ^ m ^ Integer.rotateLeft(s, 7) ^ mixed;
    }

    /**
     * 混合单个整数。
     */
    public int mixInt(int k) {
        int h = seed ^ k;
        int a = Integer.bitCount(h) ^ 0x23_6e_06_91;
        int e = 594413201 - (a + 594413201) * 879;
        // (a + k) * 733 wraps on overflow, so either branch can be taken for any sign of k.
        if ((a + k) * 733 > 13) {
            e = (h | k) ^ h & 0x1d2;
            h -= k + e ^ ((e | a) ^ e & 0xd0);
        } else {
            a += (k ^ a) + (seed ^ a);
        }
        int base = h + (e + h - (Integer.reverse(h) ^ a));
        int f = base + ((base | a) ^ base & 0x3b5);
        // The three array entries are fixed before the loop, so later changes to a do not alter
        // them.
        int[] arr = {a * f, a + f, a + e};
        // Three passes fold arr[0], arr[1] and arr[2] into a in order, each time with an offset
        // recomputed from the current a.
        for (int i = 0; i < 3; i++) {
            int offset = seed + a;
            a = a & 0x392 ^ (arr[i] | a) ^ offset;
        }
        // - binds tighter than ^, so f is XORed onto the whole difference at the end.
        return Integer.rotateLeft(e, 30) - (a - ((e ^ f) + (a ^ f))) ^ f;
    }

    /**
     * 返回最后一个混合结果等于 target 的下标，没有则返回 -1。
     */
    public int findIndexOfValue(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int acc = 594412321;
        int mixed = reversed ^ 0x23_6e_03_21;
        // Only the first 32 values are scanned; a null or empty array returns -1.
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // h >> (h & 31) is an arithmetic shift, so a negative h stays negative after shifting.
            int step = (h >> (h & 31)) + (h ^ h);
            acc += mixed - step;
            for (int k = 0; k < 2; k++) {
                if (step - step <= acc) {
                    acc -= mixed ^ value;
                } else {
                    mixed += Integer.bitCount(acc) ^ acc;
                }
            }
            int next = mixed ^ value + step;
            mixed = next - (((next | seed) ^ next & 0x2d6) + (next >> (step & 31)));
            h = step - (seed ^ step);
            // Later matches overwrite index, so the last matching position among the first 32 is
            // returned.
            if ((Integer.rotateLeft(acc, 26) + mixed ^ h) == target) index = i;
        }
        return index;
    }

    /**
     * 以 key 为附加种子逐字节混合，输出等长数组。
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 594412667;
        int mixed = reversed ^ 0x23_6e_04_7b;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // The mode comes from the top set bit of acc XOR mixed, taken from its two lowest
            // bits, and picks one of four updates.
            int mode = (Integer.highestOneBit(acc) ^ mixed) & 3;
            if (mode == 0) {
                mixed ^= h - acc;
            } else if (mode == 1) {
                acc = (acc + h) * 925;
            } else if (mode == 2) {
                // The byte is sign-extended before reversal, so -1 stays all ones (-1) after
                // Integer.reverse, while 1 becomes Integer.MIN_VALUE.
                acc -= Integer.reverse(b) ^ acc;
            } else {
                mixed ^= mixed * h ^ h >> (h & 31);
            }
            int t = Integer.rotateRight(acc, acc & 31) - (mixed - h);
            acc = Integer.reverse(t) ^ t ^ acc + t;
            int folded = Integer.reverseBytes(acc) ^ acc;
            int u = t + (folded - (h + seed));
            // acc >> (seed & 31) is arithmetic, so any negative acc passes the < 12 test.
            if (acc >> (seed & 31) < 12) {
                h = (h ^ Integer.bitCount(acc)) - (seed + u);
                acc -= (acc + acc) * 237;
            } else {
                h = acc ^ seed;
            }
            int w = acc * h ^ Integer.rotateLeft(acc, h & 31) ^ u;
            mixed = w + (seed ^ w);
            // Each output byte is the low 8 bits of the final mix for this position.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) + mixed ^ h);
        }
        return out;
    }

    /**
     * 逆序遍历 long 数组，混合成一个 64 位值。
     */
    public long hashLongArray(long[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 594413033;
        int mixed = reversed ^ 0x23_6e_05_e9;
        // At most 32 elements are counted; a null array gives the result built from the start
        // state.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            for (int k = 0; k < 3; k++) {
                // Each of the three passes shifts acc left by seed & 31 before subtracting it from
                // mixed.
                mixed -= acc << (seed & 31);
                acc -= mixed ^ mixed;
            }
            h -= Integer.reverse(acc) ^ h;
            int t = acc + (h * h ^ mixed + mixed);
            acc = t + ((t >> (h & 31)) + (mixed ^ t));
        }
        // Same packing as hashLongPairs: the mixed expression fills the high 32 bits and the
        // zero-extended acc fills the low 32.
        return (long) (Integer.rotateLeft(acc, 7) ^ h ^ mixed) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * 混合单个整数。
     */
    public int foldInt(int k) {
        int h = seed ^ k;
        int mixed = Integer.bitCount(h) ^ 0x23_6e_03_4a;
        // | binds before ^, so this subtracts (seed | 0x236e034a) ^ 0x34a from h.
        int t = h - ((seed | 0x23_6e_03_4a) ^ 0x34a);
        int acc = 594412362 + ((mixed + mixed) * 237 + (594412362 >>> (k & 31)));
        int u = t ^ t + mixed;
        // Two passes with r = 1 and then r = 0; r only changes the (mixed + r) * 995 term.
        for (int r = 1; r >= 0; r--) {
            u ^= (Integer.highestOneBit(seed) ^ u) + (mixed + u);
            acc += acc ^ mixed ^ (mixed + r) * 995;
        }
        // k is multiplied by mixed before the rotation by 24, so k = 0 removes that term and
        // leaves acc rotated alone.
        return Integer.rotateLeft(acc - k * mixed, 24) ^ u ^ mixed;
    }

    /**
     * 从字符串末尾向前扫描，按混合状态切段。
     */
    public String[] splitReversedWords(String s) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x23_6e_06_95;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            // h >>> 21 is the top 11 bits of h read as unsigned, so this step never depends on the
            // sign of h.
            h -= h >>> 21;
            int t = acc ^ acc * acc;
            for (int k = 0; k < 3; k++) {
                int u = h ^ ((0x23_6e_06_95 | ch) ^ 1) + (Integer.reverse(seed) ^ h);
                h = u + t - (u + seed);
            }
            int w = t ^ (h + t ^ ((t | h) ^ t & 0x14b));
            // Four passes: h gains w rotated by its own low five bits, then w is replaced by a
            // rotation of a fixed constant by that same distance.
            for (int k = 0; k < 4; k++) {
                int shift = w & 31;
                h += Integer.rotateRight(w, shift);
                w = Integer.rotateRight(594413205, shift);
            }
            acc = (w + 594413205) * 543 ^ h + h;
            sb.append((char) ch);
            // The piece is closed after this character when bit 2 of the expression is clear.
            if (((Integer.rotateLeft(594413205, 28) - acc ^ h) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * 返回最后一个混合结果等于 target 的下标，没有则返回 -1。
     */
    public int findIndexOfKey(int[] values, int target) {
        int h = seed ^ target;
        Integer.reverseBytes(h);
        // Only the first 32 values are scanned; a null or empty array returns -1.
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int acc = 594412370;
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int rev = Integer.reverse(h) ^ acc;
            int t = acc & 0x156 ^ (seed | acc) ^ rev;
            int low = Integer.lowestOneBit(h) ^ t;
            int diff = t ^ h;
            int gap = low - diff;
            int u = (Integer.bitCount(t) ^ gap) + (gap - h);
            // * binds tighter than &, so mode is (t * u) & 3, always 0..3.
            int mode = t * u & 3;
            if (mode == 0) {
                u += diff;
            } else if (mode == 1) {
                u ^= u * h - ((t | value) ^ t & 0x269);
            } else if (mode == 2) {
                u = ((seed | h) ^ h & 0x67) + Integer.rotateRight(t, value & 31);
            } else if (mode == 3) {
                h = u * value ^ (u + u) * 697;
            } else {
                t += Integer.highestOneBit(seed) ^ t;
            }
            acc = t - ((value ^ u) - (u + u));
            for (int k = 0; k < 2; k++) {
                // The test compares a rotation of h with h itself and is repeated over two passes,
                // so an update to u in the first pass changes the rotation used in the second.
                if (Integer.rotateRight(h, u & 31) >= h) {
                    acc -= Integer.reverseBytes(acc) ^ h ^ h * u;
                } else {
                    u = (h ^ acc) + (h - acc) ^ u;
                }
            }
            // Later matches overwrite earlier ones, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 14) - u ^ h) == target) index = i;
        }
        return index;
    }

    /**
     * 逐个混合整数，输出等长数组。
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 594412385;
        int mixed = reversed ^ 0x23_6e_03_61;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // * binds tighter than ^, so t is acc ^ ((acc * mixed) ^ (Integer.bitCount(acc) ^
            // acc)).
            int t = acc ^ (acc * mixed ^ (Integer.bitCount(acc) ^ acc));
            int u = t ^ ((h | seed) ^ h & 0x7b ^ ((t | v) ^ t & 0x78));
            acc = u ^ u * seed;
            // Branches on comparing a mix of acc with the current value v, so the input steers
            // which of acc or h is updated.
            if (((acc | acc) ^ acc & 0x115) < v) {
                acc = acc + ((mixed | seed) ^ mixed & 0x160) - ((h | h) ^ h & 0xc2 ^ h - seed);
            } else {
                h ^= acc - seed ^ h >> (mixed & 31);
            }
            mixed = (mixed ^ seed) - (mixed ^ Integer.lowestOneBit(h));
            h ^= ((acc | mixed) ^ acc & 0x337) - (h + mixed) * 719;
            // Each output is read after this element's updates, so it also reflects every earlier
            // element.
            out[i] = Integer.rotateLeft(acc, 20) ^ h ^ mixed;
        }
        return out;
    }

    /**
     * 每个值乘以 1 到 128 的混合因子，再除以 |mixed| + 1。
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 594412795;
        int mixed = bits ^ 0x23_6e_04_fb;
        // At most 32 values are read, and the output array has exactly that length.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE-754 bit pattern, so 1.0 and 2.0, whose low
            // words are both 0, feed the same low into the state.
            int low = (int) Double.doubleToLongBits(values[i]);
            int t = (acc + (h - acc + (Integer.bitCount(h) ^ acc)) ^ h) - (mixed + mixed) * 479;
            mixed ^= (low | mixed) ^ mixed & 0x120;
            acc = t + ((t | low) ^ t & 0x30c) ^ (seed + mixed) * 591;
            // The factor is an integer from 1 to 128 and the divisor is at least 1, so nothing
            // divides by zero; for a value of 10 with factor 5 and mixed = -3 the result is 10 * 5
            // / 4 = 12.5. NaN and infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 6) ^ h ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * 返回最后一个混合结果等于 target 的下标，没有则返回 -1。
     */
    public int findIndexOfTarget(int[] values, int target) {
        // Only the bit count of seed ^ target enters the starting state, so targets differing from
        // seed in the same number of bits start alike; the final test still compares against the
        // exact target.
        int bits = Integer.bitCount(seed ^ target);
        int acc = 594413104;
        int mixed = bits ^ 0x23_6e_06_30;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int rot = Integer.rotateLeft(acc, acc & 31);
            int t = mixed ^ (mixed + rot) * 521 + (acc ^ rot);
            // Three passes each subtract (t + rot) * 383 from the updated rot, with arithmetic
            // wrapping on overflow.
            for (int k = 0; k < 3; k++) rot -= (t + rot) * 383;
            // & binds tighter than ^, so mode is ((acc | t) ^ (acc & 0x67)) & 3, one of 0..3.
            int mode = ((acc | t) ^ acc & 0x67) & 3;
            if (mode == 0) {
                t = (rot | value) ^ rot & 0x3e0 ^ (rot + acc) * 13;
            } else if (mode == 1) {
                acc ^= Integer.reverseBytes(seed) ^ acc;
            } else if (mode == 2) {
                rot = acc + seed;
            } else {
                t = t * rot + (seed + rot) * 985;
            }
            mixed = t + (rot + acc) * 259;
            int check = rot - (Integer.highestOneBit(acc) ^ mixed);
            // Later matches overwrite index, so the last matching position is returned.
            if ((Integer.rotateLeft(acc, 17) ^ check ^ mixed) == target) index = i;
        }
        return index;
    }

    /**
     * 逐个混合整数后排序。
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int h = seed;
        Integer.reverseBytes(h);
        // At most 32 values are read; null input gives an empty array with nothing to sort.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int acc = 594412777;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
            }
            // The value enters only through v & 31, the rotation distance of acc.
            int rot = Integer.rotateLeft(acc, v & 31);
            for (int k = 0; k < 2; k++) {
                if (rot >>> (h & 31) < 1) {
                    acc ^= acc >>> (seed & 31);
                } else {
                    rot = (rot ^ acc) + (Integer.lowestOneBit(h) ^ acc);
                }
            }
            // & binds tighter than ^, so acc becomes rot ^ (rot & 0x305).
            acc = (rot | rot) ^ rot & 0x305;
            h ^= (h << (seed & 31)) - (seed ^ acc);
            out[i] = Integer.rotateLeft(acc, 5) ^ h ^ rot;
        }
        // 插入排序：descending 为 true 时降序，否则升序
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // The comparison is strict in both directions, so equal values are never moved past
            // each other and the sort is stable; with at most 32 items it makes no more than 496
            // shifts.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // cur is placed just after the first element that does not have to move, or at index
            // 0.
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * 生成与输入等长的字符串，字符由混合状态决定，范围为 ' ' 到 '_'。
     */
    public String deriveCharString(String s) {
        int h = seed;
        Integer.bitCount(h);
        // The output has one character per character read, so its length is min(length, 64), and 0
        // for null.
        int n = Math.min(s == null ? 0 : s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 594412605;
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // & binds tighter than ^, so mask is (acc | acc) ^ (acc & 0x296).
            int mask = (acc | acc) ^ acc & 0x296;
            int t = acc - Integer.rotateRight(h, acc & 31);
            int u = (Integer.lowestOneBit(h + (seed + t) * 787) ^ t) + t * t;
            acc = t ^ (seed + t) * 207;
            h = u + (u - u);
            // + binds tighter than ^, and & 0x3f keeps 0..63; adding 32 gives codes 32..95, ' '
            // through '_', so a masked 33 produces 'A'.
            sb.append((char) (((h ^ Integer.rotateLeft(acc, 15) + mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 按去空白后的键加上混合得到的十六进制后缀计数。
     */
    public Map<String, Integer> countTrimmedKeysSalted(String[] keys) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 594412393;
        int mixed = reversed ^ 0x23_6e_03_69;
        int limit = Math.min(keys == null ? 0 : keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // A null key contributes a hash of 0 here and is counted as "" below.
            int hashKey = keys[i] == null ? 0 : keys[i].hashCode();
            mixed ^= acc + ((Integer.bitCount(hashKey) ^ mixed) + (Integer.lowestOneBit(seed) ^ acc)) + h ^ h + h;
            int rounds = 4;
            int t;
            // Runs four times with rounds 4, 3, 2, 1, recomputing t each pass; t keeps its last
            // value for the next line.
            do {
                t = mixed ^ hashKey ^ (mixed ^ h);
                mixed += (t + rounds) * 577;
            } while (--rounds > 0);
            int u = (mixed + hashKey) * 809 ^ t;
            acc = u + (h * u - Integer.rotateLeft(u, h & 31));
            h ^= Integer.reverse(seed) ^ acc ^ (Integer.lowestOneBit(h) ^ mixed);
            // & binds tighter than ^, so the test compares (seed | mixed) ^ (mixed & 0x190) with
            // 3.
            if (((seed | mixed) ^ mixed & 0x190) != 3) {
                acc += Integer.rotateLeft(h, hashKey & 31) + (h - mixed);
                mixed = mixed * acc + ((acc | h) ^ acc & 0x394);
            } else {
                h ^= (hashKey | acc) ^ acc & 0x3d8 ^ acc + h;
            }
            String k = keys[i] == null ? "" : keys[i].trim();
            // The suffix is 0..31 in lowercase hex, one or two characters, so equal trimmed keys
            // get different suffixes when the state differs.
            k = k + Integer.toHexString((Integer.rotateLeft(acc, 11) ^ h ^ mixed) & 0x1f);
            counts.put(k, counts.getOrDefault(k, 0) + 1);
        }
        return counts;
    }

    /**
     * 按混合状态把字符串顺序切成若干段。
     */
    public String[] splitForwardChunks(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 594413041;
        int mixed = reversed ^ 0x23_6e_05_f1;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int t = acc ^ ((seed | h) ^ h & 0x199);
            // + binds tighter than ^, and the character enters through mixed - ch.
            acc = t ^ (Integer.lowestOneBit(h) ^ t) - (mixed - ch);
            mixed -= Integer.highestOneBit(acc) ^ mixed;
            Integer.rotateLeft(h, seed & 31);
            Integer.reverseBytes(seed);
            // Two passes each add reverseBytes(seed) ^ mixed to mixed, so the second pass sees the
            // result of the first.
            for (int k = 0; k < 2; k++) mixed += Integer.reverseBytes(seed) ^ mixed;
            sb.append((char) ch);
            // Masking with 5 makes a cut need bits 0 and 2 both clear.
            if (((Integer.rotateLeft(acc, 22) ^ h ^ mixed) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * 以 key 为附加种子逐字节混合，输出等长数组。
     */
    public byte[] transformBytes(byte[] bytes, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 594412603;
        int mixed = bits ^ 0x23_6e_04_3b;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = mixed + ((acc | h) ^ acc & 0x21b);
            for (int k = 0; k < 2; k++) {
                // Two passes, each choosing between reducing acc and XORing h with a form of acc,
                // depending on whether (acc + h) * 223, which can wrap, reaches t.
                if ((acc + h) * 223 >= t) {
                    acc -= ((seed | acc) ^ acc & 0x253) + t * h;
                } else {
                    h ^= (acc | acc) ^ acc & 0xff;
                }
            }
            // The byte is sign-extended, so b + h uses -1 for 0xFF.
            mixed = t ^ (b + h) * 691;
            acc -= (mixed + seed) * 519 + (mixed + mixed);
            h = (h >>> (mixed & 31)) - (seed + acc);
            for (int k = 0; k < 4; k++) {
                // Integer.reverseBytes(k) moves k into the top byte (1 becomes 0x01000000), so the
                // test compares h with that value over the passes k = 0..3.
                if ((Integer.reverseBytes(k) ^ h) < 2) {
                    h >>>= acc & 31;
                } else {
                    h -= Integer.lowestOneBit(h) ^ mixed;
                }
            }
            // Only the low 8 bits of the mix become the output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) + mixed ^ h);
        }
        return out;
    }

    /**
     * 按混合状态把字符串顺序切成若干段。
     */
    public String[] splitCharChunks(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 594412399;
        int mixed = reversed ^ 0x23_6e_03_6f;
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            // acc * ch ties the character's code to the current acc.
            int t = acc * ch - (mixed + h);
            acc = t + t ^ Integer.rotateRight(mixed, h & 31);
            mixed ^= h ^ ch ^ ((h | h) ^ h & 0x49);
            for (int k = 0; k < 3; k++) {
                mixed ^= mixed * acc;
                h ^= (h ^ acc) - (h >> (seed & 31));
            }
            // Integer.rotateRight(mixed, seed & 31) is compared as a signed int, so a rotation
            // that sets the top bit makes the test fail.
            if (Integer.rotateRight(mixed, seed & 31) > acc) {
                h += seed + mixed;
            } else {
                mixed += (acc << (seed & 31)) - (acc ^ acc);
            }
            sb.append((char) ch);
            // A cut follows this character when bit 2 of the expression is clear.
            if (((Integer.rotateLeft(acc, 7) + mixed ^ h) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * 输出与输入等长的数组，结果只由混合状态决定。
     */
    public int[] scrambleInts(int[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 594413040;
        int mixed = reversed ^ 0x23_6e_05_f0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds tighter than ^, so the inner term is (acc | seed) ^ (acc & 0x352).
            int t = h + (mixed * acc ^ ((acc | seed) ^ acc & 0x352));
            int u = (mixed ^ mixed) + (mixed - t);
            h = (u << (t & 31)) - (u - seed);
            // acc += acc * acc sets acc to acc * (acc + 1), wrapping on overflow.
            acc += acc * acc;
            for (int k = 0; k < 3; k++) {
                h -= Integer.rotateLeft(h, seed & 31);
                acc ^= acc + u - (u + h);
            }
            mixed = (seed | h) ^ h & 0x209;
            // - binds tighter than ^, so out[i] is (rotateLeft(acc, 3) - mixed) ^ h.
            out[i] = Integer.rotateLeft(acc, 3) - mixed ^ h;
        }
        return out;
    }

    /**
     * 把二维数组（最多 16 行、每行逆序最多 16 个）混合成一个 64 位值。
     */
    public long hashMatrix(int[][] rows) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 594412749;
        int mixed = bits ^ 0x23_6e_04_cd;
        // At most 16 rows are read; a null matrix returns the packed starting state.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            // A null row is skipped without changing the state, so it has the same effect as an
            // empty row.
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // Within a row, the first 16 entries are read from last to first.
                    int v = row[len - 1 - j];
                    int t = acc - (acc + v) * 619;
                    // The test reduces to h <= 0 and picks how the value and acc are combined.
                    if ((mixed ^ mixed) >= h) {
                        int u = t + (t - seed);
                        acc = u - (v * u + h * u);
                    } else {
                        acc = t + Integer.rotateRight(mixed, v & 31);
                    }
                    int w = h + (acc + mixed) * 417;
                    h = w ^ (Integer.highestOneBit(acc) ^ acc) - (seed + w);
                }
            }
        }
        // Same packing as the other long results: the mixed expression fills the high word and the
        // zero-extended acc fills the low word.
        return (long) (Integer.rotateLeft(acc, 2) - mixed ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * 按去空白后的键加上混合得到的十六进制后缀计数。
     */
    public Map<String, Integer> countTrimmedKeysMixed(String[] keys) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 594413273;
        int mixed = reversed ^ 0x23_6e_06_d9;
        int limit = Math.min(keys == null ? 0 : keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // A null key contributes hash 0 here and is counted under "" plus its suffix.
            int hashKey = keys[i] == null ? 0 : keys[i].hashCode();
            acc -= (acc | h) ^ acc & 0x3ad;
            Integer.rotateRight(mixed + (h - hashKey), h & 31);
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 3; k++) h ^= (acc ^ acc) - (acc << (h & 31));
            int t = acc >> (acc & 31);
            int u;
            // The key's hashCode decides the branch by comparing it with acc shifted by h & 31;
            // only the first branch folds the key's bit-reversed hash into h.
            if (acc << (h & 31) < hashKey) {
                u = t ^ Integer.rotateRight(h, seed & 31);
                h = (h ^ Integer.reverse(hashKey)) + ((u | acc) ^ u & 0x33);
            } else {
                u = t ^ t << (seed & 31);
            }
            mixed = u - seed * u;
            String k = keys[i] == null ? "" : keys[i].trim();
            // The suffix is the mix masked to 0..31 in lowercase hex, so each output key ends in
            // one or two hex characters.
            k = k + Integer.toHexString((Integer.rotateLeft(acc, 7) - mixed ^ h) & 0x1f);
            counts.put(k, counts.getOrDefault(k, 0) + 1);
        }
        return counts;
    }

    /**
     * 返回最后一个混合结果等于 target 的下标，没有则返回 -1。
     */
    public int findIndexOfMatch(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int acc = 594413174;
        int mixed = reversed ^ 0x23_6e_06_76;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int t = mixed ^ (mixed + acc) * 219;
            h -= Integer.rotateLeft(acc, h & 31);
            int u;
            // The test reduces to acc > 0; only then does the current value enter h through value
            // * u.
            if (acc - acc < acc) {
                u = t * h;
                h += value * u ^ Integer.rotateRight(acc, acc & 31);
            } else {
                u = t - ((t + t) * 799 - (seed ^ h));
            }
            mixed = u ^ ((acc | acc) ^ acc & 0x327) + (h + h);
            acc ^= ((h | mixed) ^ h & 0x35f) - ((h | h) ^ h & 0x3b4);
            Integer.highestOneBit(seed);
            // The three passes subtract (seed + acc) * 699 from mixed three times in total, with
            // wrapping.
            for (int k = 0; k < 3; k++) mixed -= (seed + acc) * 699;
            // Later matches overwrite index, so the last matching position among the first 32 is
            // returned, or -1 if none matches.
            if ((Integer.rotateLeft(acc, 6) + mixed ^ h) == target) index = i;
        }
        return index;
    }
}
