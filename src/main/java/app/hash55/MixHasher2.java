/*
 * Seeded, non-cryptographic mixing routines that turn int arrays, byte arrays, strings, string
 * maps and 2D int arrays into scrambled values, sorted or bucketed outputs, rewritten keys, text
 * and single hashes. Each method starts a few local int registers from the public seed field, the
 * salt and fixed constants. It steps them through wrapping int arithmetic once per element, so
 * every step depends on all earlier elements, then derives each output from the registers. No
 * method here writes any field, so results depend only on seed and the arguments, and calls may
 * come in any order. Null arrays, strings and maps act as empty, and inputs are capped at 32
 * elements, 64 chars or 16x16 cells.
 */
package app.hash55;

import hashing20.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数组、矩阵等基础哈希混合能力。
 */
public final class MixHasher2 {
    /**
     * Public and mutable, and read by every method at call time, so assigning a new seed between
     * calls changes every later result. No method in this class assigns it.
     */
    public int seed = 308521;
    public final long marker;

    public MixHasher2() {
        marker = 936237273L;
    }

    /**
     * 对整数数组执行非加密排序能力。
     * @param values 输入数组。
     * @param descending 是否降序。
     * @return 排序后的数组。
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x37cddb95;
        int u = 936237973;
        // A null array gives count 0 and an empty result. Only the first 32 elements are read, so
        // values.length 40 still yields 32 outputs.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        // The registers s, t and u carry over from one element to the next, so an equal value at
        // two positions usually mixes to different outputs, and reordering the input changes the
        // result.
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int r = 0; r < 3; r++) {
                if ((seed + t) * 191 < 13) {
                    s -= (s + u) * 635 ^ (s ^ t);
                } else {
                    t = (s + u) * 377 - (t ^ Integer.reverseBytes(s));
                }
            }
            int w = t ^ t * s + ((u | v) ^ u & 0x3c9);
            int shift = s & 31;
            int x = w * w ^ Integer.rotateLeft(u, shift);
            for (int k = 3; k >= 0; k--) {
                int y = u + ((u | v) ^ u & 0x186 ^ seed + u);
                u = y ^ (y >> (y & 31) ^ (x + k) * 445);
            }
            u -= x - s + (u << shift);
            t = x ^ (v ^ s);
            // The sort below orders these mixed words, not the original inputs, so the result
            // cannot be mapped back to input positions.
            out[i] = Integer.rotateLeft(u, 17) ^ s ^ t;
        }
        // Selection sort, which is enough for at most 32 items. For each slot i it scans
        // i..count-1 for the smallest word, or the largest when descending, and swaps it in. For
        // example, {5, 2, 9} ascending picks 2 for slot 0 and gives {2, 5, 9}.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the first of equal words as best, so a tie causes no
                // extra swap.
                boolean shouldReplace = descending ? out[j] > out[best] : out[j] < out[best];
                if (shouldReplace) {
                    best = j;
                }
            }
            // When best == i this swap writes the same value back, which costs nothing and needs
            // no guard.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * 对整数数组执行非加密混合能力。
     * @param values 输入数组。
     * @return 混合后的数组。
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int t = Integer.reverseBytes(a) ^ 0x37cddb0c;
        int u = 936237836;
        // The same null and 32-element cap as sortInts. Elements past 32 never affect the output.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.reverseBytes(v);
            // Four wrapping rounds stir u with t and a squared, and u keeps its value into the
            // next element.
            for (int k = 0; k < 4; k++) {
                u += (t ^ u) + a * a;
            }
            int w = t - (t - v - (a & 0x154 ^ (a | v)));
            a = u - v + (w + u);
            int y = a | w;
            // The & 3 keeps mode in 0..3 even when a or y is negative. Modes 2 and 3 share the
            // last branch, which changes a instead of w.
            int mode = (a & 0x150 ^ y) & 3;
            if (mode == 0) {
                w = u + u - (seed + a) * 785;
            } else if (mode == 1) {
                w = w & 0x2f3 ^ (w | u);
            } else {
                a = a & 0x3d9 ^ y;
            }
            u -= (w ^ u) - (u + u) * 647;
            // t and a become the state for the next element, so each output depends on every
            // earlier element.
            t = w + (v ^ a);
            out[i] = Integer.rotateLeft(u, 24) - t ^ a;
        }
        return out;
    }

    /**
     * 对字节数组执行非加密混合能力。
     * @param values 输入字节数组。
     * @param salt 混合盐。
     * @return 混合后的字节数组。
     */
    public byte[] mixBytes(byte[] values, int salt) {
        // XOR with seed makes the same salt yield different bytes under different seeds. keySalt
        // then changes per byte, so later bytes depend on earlier ones.
        int keySalt = salt ^ seed;
        int t = 0x37cdd92c ^ Integer.reverse(keySalt);
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // The input byte enters only through this shift amount, so only its low five bits
            // matter. A negative byte is sign-extended first, and the mask still gives 0..31: byte
            // -1 gives 31, and 0x05 and 0x25 act the same.
            int shift = values[i] & 31;
            int s = t * keySalt;
            int w = t >>> shift;
            int a = seed;
            // mode lies in 0..3. Modes 2 and 3 both take the plain XOR branch.
            int mode = ((t | a) ^ t & 0x17d) & 3;
            int u;
            if (mode == 0) {
                u = w + (Integer.rotateLeft(w, a & 31) - seed * t);
            } else if (mode == 1) {
                u = w + (a + w);
            } else {
                u = w ^ s;
            }
            int[] parts = {(t | u) ^ t & 0x2a5, Integer.bitCount(t) ^ keySalt, u ^ u};
            // Three rounds fold the parts into keySalt, which carries the influence of this byte
            // into all the bytes after it.
            for (int k = 0; k < 3; k++) {
                keySalt -= parts[k] * t ^ ((t | keySalt) ^ t & 0x2a1);
            }
            int x = u + Integer.rotateRight(t, seed & 31) + (t ^ keySalt);
            keySalt -= Integer.highestOneBit(t) ^ t;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 11) ^ keySalt ^ t);
        }
        return out;
    }

    /**
     * 对整数序列执行非加密折叠能力。
     * @param values 输入整数序列。
     * @return 折叠后的数组。
     */
    public int[] foldInts(int[] values) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x37cdda0f;
        int k = 936237583;
        // A null array gives an empty result, and at most 32 outputs are produced.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int w = k - (Integer.rotateLeft(k, k & 31) + Integer.rotateLeft(s, t & 31));
            // Three rounds update t and w in turn, and each round uses the previous round's
            // values.
            for (int j = 0; j < 3; j++) {
                t -= (w >>> (s & 31)) + ((seed | t) ^ t & 0x326);
                w += (s + t) * 393 - Integer.rotateLeft(w, w & 31);
            }
            int x = t - (s + t - (s >>> (w & 31)));
            // s, k and t computed here carry into the next iteration and make the output for
            // position i depend on all earlier positions.
            s ^= Integer.reverse(seed) ^ s ^ (Integer.lowestOneBit(s) ^ x);
            k = w + (x - s);
            t = x - (x + k - (k + s));
            int r = 3;
            // The post-decrement runs the body three times, with r at 2, 1 and 0 inside.
            while (r-- > 0) {
                if (k + t != k) {
                    t += (k | k) ^ k & 0x2b;
                } else {
                    s += (Integer.reverse(k) ^ k) + (Integer.highestOneBit(k) ^ s);
                }
            }
            out[i] = Integer.rotateLeft(k, 17) + t ^ s;
        }
        return out;
    }

    /**
     * 对字节数组执行非加密扰动能力。
     * @param values 输入字节数组。
     * @param salt 扰动盐。
     * @return 扰动后的字节数组。
     */
    public byte[] shuffleBytes(byte[] values, int salt) {
        int a = salt ^ seed;
        int t = Integer.reverse(a) ^ 0x37cdd9e8;
        int u = 936237544;
        // At most 32 bytes are read, and a null array yields an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            // Shift binds tighter than &, so this is (u << (u & 31)) & 3, which gives 0..3. Modes
            // 2 and 3 share the branch that rewrites t.
            int mode = u << (u & 31) & 3;
            if (mode == 0) {
                u ^= (t << (t & 31)) - ((u | t) ^ u & 0x15f);
            } else if (mode == 1) {
                u += (t + a) * 559;
            } else {
                t -= t + seed + (u - seed);
            }
            // Three rounds. The input byte enters only as the rotate distance v & 31 in the first
            // branch.
            for (int i2 = 0; i2 < 3; i2++) {
                if (a >> (u & 31) >= 2) {
                    u = Integer.rotateRight(u, v & 31) ^ t - u;
                } else {
                    u ^= (t ^ u) - (a - seed);
                }
            }
            u = u - (Integer.reverse(seed) ^ u ^ a + a) ^ ((t | a) ^ t & 0x302) + t * a;
            a -= t - t;
            // The narrowing cast keeps the low 8 bits, so each output byte has the full range
            // -128..127.
            out[i] = (byte) (Integer.rotateLeft(u, 1) + t ^ a);
        }
        return out;
    }

    /**
     * 为映射键补充非加密前缀能力。
     * @param map 输入映射。
     * @param prefix 前缀。
     * @return 改写后的映射。
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int t = Integer.reverseBytes(a) ^ 0x37cdd9c9;
        int u = 936237513;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, and the input map is only read. The returned
        // LinkedHashMap keeps the iteration order of the input.
        if (map == null) {
            return out;
        }
        // A null prefix counts as empty, so keys get only the hex suffix.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below cannot fail.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int b = seed;
            int w = u + (u * t - ((t | b) ^ t & 0x2c6));
            // t, a and u run across entries, so a key's suffix depends on every entry before it in
            // the input map's iteration order.
            t -= w ^ h;
            int x = a - t;
            // x - h wraps freely, but & 3 still gives 0..3, so one of the four numbered branches
            // runs.
            int mode = (x - h) & 3;
            if (mode == 0) {
                w += x * w ^ x * t;
            } else if (mode == 1) {
                x -= x << (h & 31) ^ w << (b & 31);
            } else if (mode == 2) {
                w += (Integer.lowestOneBit(h) ^ t) + (Integer.reverseBytes(w) ^ x);
            } else if (mode == 3) {
                t = Integer.rotateRight(w, x & 31);
            } else {
                t = (h + w) * 351;
            }
            a = x ^ (seed ^ t);
            u = w ^ (Integer.highestOneBit(w) ^ t) + (a << (a & 31));
            // The new key is prefix + original key + unsigned hex without leading zeros, 1 to 8
            // chars. For example, prefix "p", key "a" and mixed value 255 give "paff". If two
            // entries produce the same key, put keeps the later value in the earlier position.
            String next = p + key + Integer.toHexString(Integer.rotateLeft(u, 13) - t ^ a);
            // A null value is stored as the text "null", not as null.
            out.put(next, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 对字符串执行非加密混合能力。
     * @param value 输入字符串。
     * @param salt 混合盐。
     * @return 混合结果。
     */
    public int hashString(String value, int salt) {
        int t = salt ^ seed;
        int u = Integer.reverse(t) ^ 0x37cddb23;
        int x = 936237859;
        String text = value == null ? "" : value;
        // At most the first 64 UTF-16 chars are hashed, so texts that differ only after that
        // return the same value.
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int w = u + (u - u);
            int y = (t + x) * 483;
            // Two rounds. When y - x <= j, the round changes y and continue skips the update of x.
            for (int j = 0; j < 2; j++) {
                if (y - x <= j) {
                    y -= w * w - (y + x) * 39;
                    continue;
                }
                x ^= Integer.rotateLeft(y, y & 31) + Integer.rotateLeft(y, x & 31);
            }
            int z;
            // The current char enters only through this comparison, which chooses whether x
            // absorbs w and which partner z mixes with w.
            if (((ch | x) ^ x & 0x25d) <= y) {
                x ^= w;
                z = w ^ y;
            } else {
                z = w ^ x;
            }
            u = w + z;
            // u and t carry into the next char, so the result depends on char order as well as
            // content.
            t = y + ((u ^ y) + seed * x);
        }
        return Integer.rotateLeft(x, 17) + u ^ t;
    }

    /**
     * 对字符串执行非加密种子化扰动能力。
     * @param value 输入字符串。
     * @param salt 扰动盐。
     * @return 扰动结果。
     */
    public int seedHash(String value, int salt) {
        int t = salt ^ seed;
        int u = Integer.reverse(t) ^ 0x37cddb92;
        int h = 936237970;
        String text = value == null ? "" : value;
        // Hashes at most 64 chars, and a null value hashes like the empty string.
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int r = (h - h) & 3;
            if (r == 0) {
                t *= h;
            } else if (r == 1) {
                t -= h ^ ch;
            } else if (r == 2) {
                u ^= (u + ch) * 197;
            } else if (r == 3) {
                t ^= h;
            } else {
                t = (u << (u & 31)) + (h >>> (seed & 31));
            }
            int w = u + (u ^ h);
            int y = (w | w) ^ w & 0x13d;
            int a = seed;
            int z = w - (y - ((t | a) ^ t & 0x220));
            // This comparison picks which of t or h is rewritten. The other one keeps its value
            // into the next char.
            if (h + h <= t) {
                t = h << (a & 31);
            } else {
                h = (t | 1) ^ t & 0x2da;
            }
            u = z ^ Integer.rotateRight(t, z & 31);
            // The current char is folded into h here, and h also supplies the high rotate in the
            // final return.
            h -= (ch | u) ^ u & 0x16e;
            t = t & 0x10f ^ (t | t);
        }
        return Integer.rotateLeft(h, 7) ^ t ^ u;
    }

    /**
     * 对字符串数组统计哈希频次能力。
     * @param values 输入字符串数组。
     * @return 统计结果。
     */
    public Map<String, Integer> countStrings(String[] values) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x37cdd991;
        int u = 936237457;
        // At most the first 32 strings are counted. A null array returns an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String v = values[i];
            // A null element hashes as 0 and contributes "" as its text below.
            int h = v == null ? 0 : v.hashCode();
            t -= ((u | s) ^ u & 0x2f5) + (s + t) * 13;
            for (int k = 0; k < 2; k++) {
                s ^= u + h ^ u + t;
                // >>= is an arithmetic shift, so a negative t keeps its sign and can become -1
                // rather than 0.
                t >>= s & 31;
            }
            s += ((t | t) ^ t & 0x376) + (u + s) * 479;
            Integer.lowestOneBit(seed);
            Integer.rotateRight(t, h & 31);
            int shift = s & 31;
            int right = Integer.rotateRight(s, shift);
            u = Integer.rotateLeft(s, shift) + right;
            // The key is the trimmed string plus the low five bits of a mixed word in hex
            // ("0".."1f"). Different strings can meet on one key: "a" with suffix "1f" and "a1"
            // with suffix "f" both give "a1f".
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(u, 2) + t ^ s) & 31);
            // The first sighting of a key stores 1 and each repeat adds 1. Keys stay in the order
            // they were first seen.
            int add = out.containsKey(key) ? out.get(key) + 1 : 1;
            out.put(key, add);
        }
        return out;
    }

    /**
     * 对字符串执行非加密扰动能力。
     * @param value 输入字符串。
     * @return 扰动后的文本。
     */
    public String scrambleText(String value) {
        int s = seed;
        Integer.reverse(s);
        String text = value == null ? "" : value;
        // The output has exactly min(length, 64) chars, one per input char.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int u = 936237534;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Only the low five bits of the char pick the shift, so chars 32 apart, such as 'A'
            // and 'a', shift s the same way.
            int w = (s >>> (ch & 31)) + (u >>> (seed & 31));
            int x = w ^ (Integer.highestOneBit(w) ^ u);
            int y = s >>> (x + (Integer.rotateLeft(x, s & 31) + (u ^ ch)) & 31);
            int b = seed;
            s = s >>> (b & 31) ^ y;
            int z = (ch + s) * 739 + (Integer.highestOneBit(b) ^ s);
            int r = 2;
            // Two rounds. Each round resets z or folds s into u, and u then carries into the next
            // char.
            while (r-- > 0) {
                if ((Integer.reverseBytes(s) ^ z) > s) {
                    z = (s | s) ^ s & 0x30e;
                } else {
                    u ^= ((s | s) ^ s & 0x29a) - Integer.rotateLeft(s, z & 31);
                }
            }
            // Masking to six bits and adding 32 keeps each output char in 32..95, from space to
            // underscore. For example, low bits 33 give 65, 'A'.
            sb.append((char) (((s ^ Integer.rotateLeft(u, 13) + z) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * 为映射键补充非加密标签能力。
     * @param map 输入映射。
     * @param tag 标签。
     * @return 改写后的键。
     */
    public Map<String, String> tagEntries(Map<String, String> map, String tag) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x37cddc61;
        int u = 936238177;
        Map<String, String> out = new LinkedHashMap<>();
        // As in prefixKeys, a null map returns a new empty map and the input is left as it was.
        if (map == null) {
            return out;
        }
        String p = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // s absorbs each key's hashCode and is never reset, so a suffix depends on all the
            // keys before it.
            s -= t - h;
            int w = u - (Integer.bitCount(seed) ^ t);
            int x = t ^ t + t + (s + w);
            // Two rounds, with j = 1 and then j = 0. Each round sets w from s only, so the final w
            // is s - s*s.
            for (int j = 1; j >= 0; j--) {
                Integer.rotateLeft(w, h & 31);
                w = s + j - s * s;
            }
            u = w ^ s + w + Integer.rotateLeft(s, w & 31);
            t = x - (Integer.reverse(s) ^ x);
            // Key format: tag + key + unsigned hex of the mixed word. Colliding keys keep the
            // value of the last entry written.
            String next = p + key + Integer.toHexString(Integer.rotateLeft(u, 16) ^ s ^ t);
            out.put(next, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 计算整数数组的桶位信息能力。
     * @param values 输入数组。
     * @return 桶位信息映射。
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] values) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x37cddbec;
        int u = 936238060;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // The capped elements are read backwards: with count 3 the reads are values[2],
            // values[1], values[0]. With more than 32 elements this reverses the first 32, not the
            // last 32.
            int v = values[count - 1 - i];
            s = s * u - Integer.rotateRight(s, t & 31);
            u = u * u - Integer.rotateLeft(t, u & 31);
            int w = t - (u ^ t);
            for (int j = 0; j < 2; j++) {
                w ^= Integer.rotateLeft(w, s & 31) - ((seed | u) ^ u & 0x38d);
            }
            int x = w - (Integer.highestOneBit(w) ^ s);
            t = x ^ (Integer.bitCount(s) ^ x) + (seed ^ u);
            // The loop body runs once, and r is already 0 inside it, so the else branch reduces to
            // s = t * 801 after wrapping.
            int r = 1;
            while (r-- > 0) {
                if ((s ^ t) < u) {
                    s ^= (u >>> (u & 31)) - (t >> (t & 31));
                } else {
                    s = s * r + (t + r) * 801;
                }
            }
            // Clearing the sign bit keeps the remainder in 0..11, since % on a negative int gives
            // a negative remainder. For example, -5 & 0x7fffffff = 2147483643, and % 12 gives 3.
            int bucket = ((Integer.rotateLeft(u, 27) ^ s ^ t) & 0x7fffffff) % 12;
            // A bucket's list is created on first use, so only buckets that got a value appear, in
            // first-hit order.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores the value masked with the current t, not the raw input.
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * 对二维数组执行非加密矩阵探测能力。
     * @param values 输入二维数组。
     * @return 最终长整型哈希值。
     */
    public long hashMatrix(int[][] values) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x37cddaee;
        int u = 936237806;
        // At most 16 rows are scanned, null rows are skipped, and each row is capped at 16
        // columns, so jagged arrays work.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            if (values[i] == null) {
                continue;
            }
            int cols = Math.min(values[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = values[i][j];
                // Two rounds per cell, with r = 2 and then r = 1. r enters u through (t | r).
                for (int r = 2; r > 0; r--) {
                    s = t + t ^ Integer.rotateLeft(t, t & 31);
                    u += (s + u) * 611 ^ ((t | r) ^ t & 0x11f);
                }
                t = (t ^ u ^ t) + (s - u) - (u >> (s & 31));
            }
        }
        // Packs two words into one long. The high half is the mixed int shifted left 32. The low
        // half is u & 0xFFFFFFFFL, which drops the sign extension so a negative u does not flip
        // the high bits: u = -1 adds only 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(u, 13) + t ^ s) << 32 ^ u & 0xFFFFFFFFL;
    }

    /**
     * 对字节数组执行非加密扰乱能力。
     * @param values 输入字节数组。
     * @param salt 扰乱盐。
     * @return 扰乱后的字节数组。
     */
    public byte[] scrambleBytes(byte[] values, int salt) {
        int k = salt ^ seed;
        int u = Integer.bitCount(k) ^ 0x37cdd976;
        int t = 936237430;
        // A null array yields an empty result, and at most 32 bytes are read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            k += (k | k) ^ k & 0xea;
            // Three rounds with q = 3, 2, 1. The input byte enters through (u | v) after sign
            // extension, so a negative byte sets all upper bits there.
            for (int q = 3; q > 0; q--) {
                if (u - q >= q) {
                    k = Integer.lowestOneBit(k) ^ u ^ ((u | v) ^ u & 3);
                } else {
                    k += (seed | u) ^ u & 0x14f;
                }
            }
            int w = t ^ (Integer.highestOneBit(t) ^ u);
            // Two rounds. u is rewritten only when u + w equals k; otherwise k is reduced.
            for (int r = 0; r < 2; r++) {
                if (u + w == k) {
                    u = (seed + k) * 669 - (w + w) * 877;
                } else {
                    k -= u - seed ^ w * w;
                }
            }
            int a = seed;
            int x = u ^ ((w | u) ^ w & 0x11d ^ w * a);
            t = w + (x + k) * 431;
            u = x + Integer.rotateRight(t, a & 31);
            // t, u and k carry into the next byte, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 7) + u ^ k);
        }
        return out;
    }

    /**
     * 对字节数组执行非加密摘要能力。
     * @param values 输入字节数组。
     * @param salt 摘要盐。
     * @return 摘要后的字节数组。
     */
    public byte[] digestBytes(byte[] values, int salt) {
        int k = salt ^ seed;
        int w = Integer.reverseBytes(k) ^ 0x37cddaff;
        int u = 936237823;
        // At most 32 bytes are read, and a null array yields an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            int x = k - (u >>> (u & 31)) ^ (w + u ^ (u ^ u));
            k = x + (seed * x - Integer.rotateRight(w, w & 31));
            int q = 3;
            // The post-decrement gives three passes, with q at 2, 1 and 0.
            while (q-- > 0) {
                if ((u + q) * 929 != u) {
                    u ^= (w >>> (k & 31)) - k * w;
                } else {
                    k = (Integer.highestOneBit(w) ^ w) - (seed + w);
                }
            }
            // u, k and w carry into the next iteration, and only the low 8 bits of the mix are
            // kept.
            out[i] = (byte) (Integer.rotateLeft(u, 30) ^ k ^ w);
        }
        return out;
    }

    /**
     * 计算整数数组的桶位信息能力。
     * @param values 输入数组。
     * @return 桶位信息映射。
     */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] values) {
        int p = seed;
        int u = Integer.bitCount(p) ^ 0x37cdda5e;
        int s = 936237662;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Reads the capped elements from last to first, as bucketIntsMod12 does.
            int v = values[count - 1 - i];
            s -= ((p | p) ^ p & 0xbd) - ((p | u) ^ p & 0x29d);
            // Three rounds. Integer.highestOneBit(j) adds 0, 1 and then 2 as j runs 0, 1, 2.
            for (int j = 0; j < 3; j++) {
                s ^= p ^ u ^ seed * s;
                p += Integer.highestOneBit(j) ^ s ^ (s ^ s);
            }
            p = (p | s) ^ s & 0x2c9;
            u += Integer.rotateRight(p, seed & 31);
            // Arithmetic shift, then & 3 gives 0..3. Modes 2 and 3 share the last branch.
            int mode = u >> (p & 31) & 3;
            if (mode == 0) {
                u = ((u | s) ^ s & 0xf) + (p - v);
            } else if (mode == 1) {
                s = p * v - (p ^ v);
            } else {
                s ^= (p + p) * 737;
            }
            // The sign bit is cleared before % 15, so buckets fall in 0..14.
            int bucket = ((Integer.rotateLeft(s, 1) ^ p ^ u) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores the value XOR the current u rather than the raw input.
            list.add(v ^ u);
        }
        return out;
    }

    /**
     * 为映射键补充非加密盐化能力。
     * @param map 输入映射。
     * @param salt 盐值。
     * @return 改写后的键。
     */
    public Map<String, String> saltKeys(Map<String, String> map, String salt) {
        int u = seed;
        int t = Integer.bitCount(u) ^ 0x37cddc70;
        int x = 936238192;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        // A null salt counts as empty. The salt is only a text prefix and does not seed the
        // arithmetic.
        String p = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int w = (t >>> (u & 31)) + (u + t);
            // Arithmetic shift of x, compared with 22, picks between deriving u from w and the key
            // hash, or from x, h and t.
            if (x >> (t & 31) <= 22) {
                u = w >> (h & 31);
                x = (t ^ t) + (u ^ t);
            } else {
                u = x - h + (x + t) * 889;
            }
            x = x + ((Integer.reverseBytes(h) ^ t) - (x + x)) - ((Integer.lowestOneBit(t) ^ t) - (t + u));
            // Two rounds. x is unchanged in each, and u gains x ^ 0 and then x ^ 1.
            for (int r = 0; r < 2; r++) {
                x += t - t;
                u += x ^ r;
            }
            // Key is salt + key + unsigned hex. Later colliding keys overwrite the value, and the
            // first insertion position is kept.
            String next = p + key + Integer.toHexString(Integer.rotateLeft(x, 10) ^ u ^ t);
            out.put(next, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 对字符序列执行非加密折叠能力。
     * @param value 输入字符串。
     * @param salt 折叠盐。
     * @return 折叠结果。
     */
    public int hashChars(String value, int salt) {
        int k = salt ^ seed;
        int u = Integer.bitCount(k) ^ 0x37cdd947;
        int x = 936237383;
        String text = value == null ? "" : value;
        // A null value hashes as "", and only the first 64 chars count.
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Two rounds recompute w from x, u and k. Only the second round's x survives.
            for (int r = 0; r < 2; r++) {
                int w = x ^ (u + k) * 223;
                x = w - (u + w);
            }
            int a = seed;
            int y = x - ((x << (a & 31)) - (u + a));
            // The char enters through k and again through x below, and both carry into the next
            // char.
            k = (u + ch) * 803 ^ u - y;
            int z = y * a + a * k;
            x = z ^ z - ch;
        }
        return Integer.rotateLeft(x, 19) - u ^ k;
    }

    /**
     * 对单个整数执行非加密混合能力。
     * @param value 输入整数。
     * @return 混合结果。
     */
    public int mixInt(int value) {
        int t = seed ^ value;
        int x = Integer.reverse(t) ^ 0x37cdd967;
        int k = 936237415;
        int u = t - (Integer.lowestOneBit(t) ^ 0x37cdd967);
        // The low two bits of x ^ value choose the branch. Modes 2 and 3 share the last one.
        int mode = (x ^ value) & 3;
        if (mode == 0) {
            k = 936237415 - ((value | x) ^ x & 0x20a);
        } else if (mode == 1) {
            x = (Integer.reverse(seed) ^ x) - (x + u);
        } else {
            x += u - seed;
        }
        int w = u - seed + (x >>> (x & 31));
        // No loop and no caps: a fixed sequence of wrapping ops on seed and value.
        return Integer.rotateLeft(k + (x - w), 17) ^ w ^ x;
    }

    /**
     * 对字符串执行非加密编码能力。
     * @param value 输入字符串。
     * @return 编码后的文本。
     */
    public String encodeText(String value) {
        int a = seed;
        int t = Integer.reverse(a) ^ 0x37cddca6;
        int u = 936238246;
        String text = value == null ? "" : value;
        // The output has one char per input char, for at most 64 chars.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // u absorbs the char and its previous value, so each output char depends on all
            // earlier input chars.
            u = u + ((u >> (ch & 31)) + (a + ch) * 59) + ((Integer.reverseBytes(t) ^ a) - (a ^ ch));
            // lowestOneBit(u) is 0 or a single set bit, and the XOR with t then & 3 gives 0..3.
            int mode = (Integer.lowestOneBit(u) ^ t) & 3;
            if (mode == 0) {
                u *= a;
            } else if (mode == 1) {
                u += a << (a & 31);
            } else if (mode == 2) {
                u -= t - ch + (u >>> (t & 31));
            } else if (mode != 3) {
                t += t >> (u & 31);
            }
            int shift = t & 31;
            int w = (t >>> shift) + seed * u;
            // a is rebuilt from w each char and feeds the next char's update of u.
            a = Integer.rotateRight(w, shift) ^ ((w | w) ^ w & 0x23a) ^ w;
            // As in scrambleText, six bits plus 32 keep each char in 32..95.
            sb.append((char) (((Integer.rotateLeft(u, 5) - t ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * 对二维数组执行非加密摘要能力。
     * @param values 输入二维数组。
     * @return 最终长整型摘要。
     */
    public long digestMatrix(int[][] values) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x37cdda59;
        int u = 936237657;
        // Up to 16 non-null rows of up to 16 cells each are read, and null rows are skipped.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            if (values[i] == null) {
                continue;
            }
            int cols = Math.min(values[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = values[i][j];
                u = ((u | t) ^ u & 0x16c) - (u + s) * 395 + u;
                // The cell value enters through a mask and as a shift of s, so only its low five
                // bits choose the shift.
                t = (u >> (t - ((t | v) ^ t & 0x335) & 31)) - (s << (v & 31));
                // Three rounds with r = 3, 2, 1. Each compares the wrapped product t * u with r.
                for (int r = 3; r > 0; r--) {
                    if (t * u < r) {
                        t += t + t + (u >>> (t & 31));
                    } else {
                        s = (Integer.lowestOneBit(t) ^ t) - (s + u);
                    }
                }
            }
        }
        // Same packing as hashMatrix: mixed int in the high half, u without sign extension in the
        // low half.
        return (long) (Integer.rotateLeft(u, 16) - t ^ s) << 32 ^ u & 0xFFFFFFFFL;
    }

    /**
     * 对字符串执行非加密折叠能力。
     * @param value 输入字符串。
     * @param salt 折叠盐。
     * @return 折叠结果。
     */
    public int foldString(String value, int salt) {
        int k = salt ^ seed;
        int u = Integer.reverse(k) ^ 0x37cddbf5;
        int x = 936238069;
        String text = value == null ? "" : value;
        // At most 64 chars are folded, and a null value folds like "".
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int w = x ^ x >>> (k & 31);
            int y = seed + k;
            // k is rotated by an amount taken from w, then offset by seed + k, so k changes each
            // char even when the chars repeat.
            k = Integer.rotateLeft(k, w & 31) ^ y;
            int z = w ^ (u ^ w ^ w + u);
            // Two rounds. Each either grows u or lowers z, depending on an unsigned shift of u
            // compared with u.
            for (int r = 0; r < 2; r++) {
                if (u >>> (z & 31) >= u) {
                    u += (seed | u) ^ u & 0x208;
                } else {
                    z -= u >>> (seed & 31);
                }
            }
            u += k << (seed & 31);
            // The char sets the rotate distance through its low five bits, and the comparison
            // picks which registers absorb it.
            if (Integer.rotateLeft(u, ch & 31) > z) {
                k -= (seed | k) ^ k & 0x316;
                u ^= ch * u ^ (u + u) * 175;
            } else {
                z += (seed | k) ^ k & 0x15a;
            }
            x = z ^ z * k;
        }
        return Integer.rotateLeft(x, 23) - u ^ k;
    }

    /**
     * 对字节数组执行非加密变换能力。
     * @param values 输入字节数组。
     * @param salt 变换盐。
     * @return 变换后的字节数组。
     */
    public byte[] transformBytes(byte[] values, int salt) {
        int k = salt ^ seed;
        int u = Integer.reverse(k) ^ 0x37cddacb;
        int w = 936237771;
        // A null array gives an empty result, and at most 32 bytes are handled.
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            int x = w ^ u - seed + (Integer.highestOneBit(u) ^ k);
            // Two rounds, and each one changes only k or u.
            for (int r = 0; r < 2; r++) {
                if (x - x != u) {
                    k -= ((seed | x) ^ x & 0x1de) + (u + x) * 191;
                } else {
                    u -= ((k | u) ^ k & 0xe8) + Integer.rotateLeft(k, seed & 31);
                }
            }
            int y = u ^ (Integer.highestOneBit(u) ^ u) - ((k | x) ^ k & 0x25);
            for (int r = 0; r < 4; r++) {
                y = Integer.rotateLeft(k, k & 31);
            }
            int a = seed;
            w = (x + a) * 253;
            // k - (k + v) wraps to -v, so k restarts from the negated input byte: v = -3 leaves k
            // = 3.
            k -= k + v;
            u = y ^ (v ^ y) - (a ^ k);
            // w, k and u carry into the next byte, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(w, 11) ^ k ^ u);
        }
        return out;
    }

    /**
     * 对整数数组执行非加密白化能力。
     * @param values 输入数组。
     * @return 白化后的数组。
     */
    public int[] whitenInts(int[] values) {
        int a = seed;
        int t = Integer.reverse(a) ^ 0x37cddadc;
        int u = 936237788;
        // A null array gives an empty result, capped at 32 elements.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int r = 4;
            // Four rounds with r at 3, 2, 1, 0 inside. Each adds seed + a to t or scales u.
            while (r-- > 0) {
                if (a * u != a) {
                    t += seed + a;
                } else {
                    u -= (u + a) * 365;
                }
            }
            Integer.reverse(u);
            u = t & 0x3a7 ^ (t | t);
            // a holds t - v into the next element, so each output depends on the earlier inputs.
            a = t - v;
            t += (u + u) * 243;
            out[i] = Integer.rotateLeft(u, 4) ^ a ^ t;
        }
        return out;
    }

    /**
     * 对整数数组执行非加密哈希展开能力。
     * @param values 输入数组。
     * @return long 序列。
     */
    public long[] hashToLongs(int[] values) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x37cddc5d;
        int u = 936238173;
        // A null array gives an empty result, and at most 32 longs are produced.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        // Running accumulator: each out[i] is acc after i+1 subtractions, so out[i] depends on
        // every element up to i.
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int r = 2;
            while (r-- > 0) {
                u = (s << (u & 31)) - (t + s) * 805;
                t ^= (u + t) * 651;
            }
            int[] parts = new int[2];
            u -= u - t - (t + s) * 125;
            parts[0] = u * t;
            parts[1] = Integer.lowestOneBit(v) ^ u;
            for (int j = 0; j < 2; j++) {
                t += parts[j];
            }
            // Subtraction binds tighter than shift, so this is (t - (reverse(t) ^ u)) << (u & 31).
            t = t - (Integer.reverse(t) ^ u) << (u & 31);
            s ^= t * u - ((t | t) ^ t & 0x26e);
            // Builds a long as hashMatrix does (mixed int high, u low without sign extension) and
            // subtracts it from acc, wrapping on overflow.
            acc -= (long) (Integer.rotateLeft(u, 10) + t ^ s) << 32 ^ u & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * 对字节数组执行非加密白化能力。
     * @param values 输入字节数组。
     * @param salt 白化盐。
     * @return 白化后的字节数组。
     */
    public byte[] whitenBytes(byte[] values, int salt) {
        int k = salt ^ seed;
        int u = Integer.reverseBytes(k) ^ 0x37cddb89;
        int w = 936237961;
        // A null array gives an empty result, and at most 32 bytes are read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            int x = u - (k + w) * 807 ^ ((k | w) ^ k & 0x364);
            // x - (x - v) wraps back to v, so u takes the sign-extended byte: v = -2 gives u = -2.
            u = x - (x - v);
            // Unsigned shift by the low five bits of seed, then & 3, gives mode 0..3. Modes 2 and
            // 3 share the last branch.
            int mode = k >>> (seed & 31) & 3;
            if (mode == 0) {
                k = k + v + (w ^ k);
            } else if (mode == 1) {
                w -= ((v | u) ^ u & 0x31) + (u + k) * 317;
            } else {
                u = k >>> (v & 31);
            }
            k = k & 0x99 ^ (k | w) ^ w + k;
            // w, u and k carry into the next byte, and the low 8 bits become the output.
            out[i] = (byte) (Integer.rotateLeft(w, 22) + u ^ k);
        }
        return out;
    }

    /**
     * 对字符串按哈希节奏拆分文本能力。
     * @param value 输入字符串。
     * @return 拆分后的片段。
     */
    public List<String> splitText(String value) {
        int a = seed;
        int t = Integer.bitCount(a) ^ 0x37cddcb7;
        int u = 936238263;
        String text = value == null ? "" : value;
        // Only the first 64 chars are split. A null or empty value returns an empty list.
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int w = a ^ Integer.highestOneBit(t) ^ a * t;
            u += Integer.lowestOneBit(u) ^ u;
            int x = w - (seed * w ^ t * w);
            int j = 3;
            while (j-- > 0) {
                if (t * u <= t) {
                    u += u ^ t;
                } else {
                    x = (Integer.bitCount(t) ^ t) + (x >> (seed & 31));
                }
            }
            a = x ^ Integer.rotateRight(t, u & 31) - (Integer.lowestOneBit(ch) ^ u);
            t -= seed ^ u ^ (a + u) * 195;
            // Each char is added to the buffer before the break decision, so the pieces joined in
            // order give back the first 64 chars exactly.
            buf.append(ch);
            // & 2 leaves 0 or 2, so a piece ends after this char when bit 1 of the mixed word is
            // clear. Every emitted piece holds at least one char.
            int mode = (Integer.rotateLeft(u, 19) - t ^ a) & 2;
            if (mode == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the remainder left after the last break, so no chars are lost.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * 对字符串执行非加密折叠能力。
     * @param value 输入字符串。
     * @param salt 折叠盐。
     * @return 折叠结果。
     */
    public int foldText(String value, int salt) {
        int k = salt ^ seed;
        int u = Integer.bitCount(k) ^ 0x37cdd941;
        int t = 936237377;
        String text = value == null ? "" : value;
        // Reads at most 64 chars, and a null value counts as "".
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int w = k - (k + t) * 281;
            Integer.bitCount(seed);
            Integer.bitCount(w);
            int r = 4;
            // Four rounds that each XOR t with the same product (seed + w) * 805.
            while (r-- > 0) {
                t ^= (seed + w) * 805;
            }
            k = w + (t - u - (u - u));
            t += (t ^ u) - (k + k) * 171;
            int x = u ^ ((k | ch) ^ k & 0x192 ^ u * k);
            // The wrapped product ch * k compared with k picks between the branch that also
            // changes k and the one that changes only u.
            if (ch * k != k) {
                u = x + (t + k) * 171;
                k -= t << (t & 31) ^ t - t;
            } else {
                u = x ^ (t - seed ^ ((t | x) ^ t & 0x277));
            }
        }
        return Integer.rotateLeft(t, 7) - u ^ k;
    }

    /**
     * 为映射键补充非加密盐化能力。
     * @param map 输入映射。
     * @param salt 盐值。
     * @return 改写后的键。
     */
    public Map<String, String> saltEntries(Map<String, String> map, String salt) {
        int u = seed;
        int x = Integer.reverseBytes(u) ^ 0x37cddc56;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, and the input is not changed.
        if (map == null) {
            return out;
        }
        String p = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int w = x - (seed + u) * 535;
            int t;
            // Shifts u left by the low five bits of the key hash and compares, to choose how u and
            // t advance.
            if (u << (h & 31) >= u) {
                u += Integer.rotateRight(u, u & 31);
                t = Integer.reverse(w) ^ u;
            } else {
                t = (u + 936238166) * 193;
            }
            int y = w + t;
            // x is rebuilt from y and a fixed constant each entry, and it carries into the next
            // entry's w.
            x = ((y | 0x37cddc56) ^ 0x12) + (y ^ 0x37cddc56);
            int q = 936238166;
            // Key is salt + key + unsigned hex of the mixed word. A later colliding key keeps its
            // value at the first key's position.
            String next = p + key + Integer.toHexString(Integer.rotateLeft(q, 16) ^ u ^ x);
            out.put(next, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 结合外部整数混合器执行非加密混合能力。
     * @param value 输入整数。
     * @return 混合结果。
     */
    public int mixChained(int value) {
        // A new MixHasher4 is created on each call, and its mixInt result is the only way value
        // enters the mix.
        int inner = new MixHasher4().mixInt(value);
        int k = seed ^ inner;
        int t = 936237597 + (((Integer.reverseBytes(k) ^ 0x37cdda1d) + k) * 789 + k * 936237597);
        int u = t + k;
        int w = u ^ ((u | k) ^ u & 0x1ce ^ k - seed);
        int x = k ^ ((w | k) ^ w & 0x232 ^ w * k);
        int y = x - inner;
        // Each round sets w to 2*w + seed, so three rounds give 8*w + 7*seed. With w = 1 and seed
        // = 1: 3, 7, 15.
        for (int r = 0; r < 3; r++) {
            w += seed + w;
        }
        return Integer.rotateLeft(t - (seed * w + y), 24) + w ^ x;
    }

    /**
     * 对单个整数执行非加密扰乱能力。
     * @param value 输入整数。
     * @return 扰乱结果。
     */
    public int scrambleInt(int value) {
        int k = value ^ seed;
        int t = Integer.reverse(k) ^ 0x37cdd906;
        // The product wraps, so its sign and size relative to k can change arbitrarily. The
        // comparison below picks the branch.
        int product = t * k;
        if (product <= k) {
            int w = t >>> (seed & 31);
            k = w ^ ((w | w) ^ w & 0x1f4);
        } else {
            t += product - ((k | k) ^ k & 0x305);
        }
        int a = seed;
        int u = t - (936237318 - a);
        int x = k - (u + a);
        // Single pass with no loop. The constant is offset by x - a before rotating.
        return x ^ Integer.rotateLeft(936237318 + (x - a), 21) ^ u;
    }

    /**
     * 基于两个整数的最大公约数执行非加密混合能力。
     * @param first 第一个整数。
     * @param second 第二个整数。
     * @return 混合结果。
     */
    public long gcdHash(int first, int second) {
        int k = first ^ second ^ seed;
        int t = Integer.reverse(k) ^ 0x37cddadd;
        int u = 936237789 - ((k + first) * 933 + seed * k);
        int w = t + ((t + k) * 845 - k * 936237789) - k;
        // Three rounds with r = 3, 2, 1. Each compares reverse(r) ^ u with r to choose the update.
        for (int r = 3; r > 0; r--) {
            if ((Integer.reverse(r) ^ u) != r) {
                u += w - k + (seed ^ u);
            } else {
                u = w - seed;
            }
        }
        int x = u - u * k;
        // Taking abs on a long means Integer.MIN_VALUE becomes 2147483648 instead of staying
        // negative. Adding 1 to 256 from k's low byte makes both operands at least 1: first = -6
        // with k & 0xff = 3 gives 10.
        long left = Math.abs((long) first) + (k & 0xff) + 1L;
        long right = Math.abs((long) second) + (x & 0xff) + 1L;
        // 欧几里得算法求最大公约数
        while (true) {
            long prev = left;
            left = right;
            // Stops when the divisor reaches 0, and prev then holds the gcd. For 12 and 8: 12 and
            // 8, then 8 and 4, then 4 and 0, which returns 4 mixed. Since both operands start
            // positive, the loop ends.
            if (left == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips the high 32 bits of the gcd.
                return prev ^ (k ^ Integer.rotateLeft(x, 25) - w);
            }
            right = prev % left;
        }
    }

    /**
     * 对字符串执行非加密混合能力。
     * @param value 输入字符串。
     * @param salt 混合盐。
     * @return 混合结果。
     */
    public int mixText(String value, int salt) {
        int k = salt ^ seed;
        int u = Integer.reverse(k) ^ 0x37cddc62;
        int x = 936238178;
        String text = value == null ? "" : value;
        // At most the first 64 chars are mixed, and a null value mixes like "".
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            Integer.rotateRight(k, x & 31);
            x = k >>> (u & 31);
            // Three rounds. Each compares seed ^ u with x to decide whether u absorbs k and a
            // char-dependent rotate.
            for (int r = 0; r < 3; r++) {
                if ((seed ^ u) > x) {
                    u ^= (k >>> (x & 31)) + Integer.rotateRight(k, ch & 31);
                } else {
                    u += k - k;
                }
            }
            int w = k ^ ((x | u) ^ x & 0x283) - (Integer.reverse(ch) ^ k);
            k = w ^ (Integer.highestOneBit(u) ^ w);
            int a = seed;
            // The & 3 gives 0..3, and each value has its own branch that updates u, x or k.
            int mode = ((x | a) ^ x & 0x87) & 3;
            if (mode == 0) {
                u = x - u;
            } else if (mode == 1) {
                x -= ((k | k) ^ k & 0x328) + (ch ^ u);
            } else if (mode == 2) {
                k -= k - a;
            } else if (mode == 3) {
                x += x ^ x;
            } else {
                x = u - ch - (u + u) * 625;
            }
        }
        return Integer.rotateLeft(x, 10) + u ^ k;
    }
}
