/*
 * Turns ints, longs, doubles, bytes, strings, maps and matrices into mixed hash values, per-step
 * hash arrays, sorted mixes, split strings, bucket tables and last-match indexes. Each method
 * starts a few local int registers from the seed field and fixed constants. It walks its input
 * once in a fixed order, forward or reversed, and carries those registers from element to element,
 * so earlier items change the results for later ones. Inputs are capped at 32 array items, 64
 * characters or 16 by 16 matrix cells, and null inputs behave like empty ones. Apart from reading
 * seed, which callers may reassign between calls, the methods share no state, so each result
 * depends only on seed and the arguments.
 */
package app.hash119;

import app.hash102.ChecksumMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MixHasher4 —— 基于整型位运算（bitCount、rotateLeft、rotateRight、highestOneBit 等）的一组混合哈希函数。
 * 所有输入长度都会被截断到固定上限，null 输入按空处理，不抛异常。
 */
public final class MixHasher4 {

    /* --- 配置值 --- */
    public int seed = 904818;
    public final long salt;

    public MixHasher4() {
        salt = 858812116L;
    }

    /**
     * 对输入数组做累积哈希，返回每一步的 long 值。
     * @param data 可为 null
     * @return 长度不大于 32 的 long[]，若输入较长截断。
     */
    public long[] cumulativeHashes(int[] data) {
        // 内部状态
        int state = seed;
        int reverse = Integer.reverse(state);
        int p = 858812613;
        int q = reverse ^ 0x333070c5;
        // Only the first 32 elements are hashed. A 40-element array yields 32 outputs, and a null
        // or empty array yields a zero-length array rather than an exception.
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        long[] out = new long[n];
        long accum = 0L;
        for (int i = 0; i < n; i++) {
            int value = data[i];
            // The shift is taken from p before p is overwritten later in the step, so the rotation
            // uses state left by the previous element.
            int shift = p & 0x1f;
            for (int k = 0; k < 3; k++) {
                state = (Integer.reverse(seed) ^ q) + (q & 0x3a9 ^ (q | q));
            }
            int t = q + (state - q + (state + p));
            int u = state ^ (state + t) * 9 + p * state;
            int w;
            // t * t and u are wrapping int values, and the comparison is signed. Which branch runs
            // is part of the hash, so changing either expression changes every later output.
            if (t * t < u) {
                w = u + ((Integer.reverse(t) ^ t) - (p & 0x1f2 ^ (p | u)));
            } else {
                w = u ^ Integer.rotateLeft(t, shift) + (u + t);
            }

            // 使用 bitCount 混入当前元素
            p = Integer.bitCount(value) ^ w;
            state = w ^ ((seed | w) ^ w & 0x34e);
            q = t & 0x286 ^ (t | t) ^ p * state;

            // Packs two ints into one long. The high word is ((rotateLeft(p, 25) - q) ^ state),
            // and the low word is p with the 0xffffffffL mask, so a negative p does not
            // sign-extend into the high word. Because accum is XORed, out[i] is the XOR of all
            // step words from 0 to i.
            accum ^= (long) (Integer.rotateLeft(p, 25) - q ^ state) << 32 ^ p & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    /**
     * 差分/消减风格累积算法，强调移位与乘法混合，返回每步哈希。
     */
    public long[] subtractiveHashes(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int p = 858812805;
        int q = reverse ^ 0x33307185;

        // Same 32-element cap and null handling as the other array methods.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long rolling = 0L;

        for (int i = 0; i < n; i++) {
            int di = data[i];

            // q is advanced from the p left by the previous element before p is mixed with state.
            // Swapping these two lines changes every output.
            q += Integer.reverseBytes(p) ^ q;
            p ^= state;

            // 中间多轮混合（使用乘法与分支）
            for (int r = 0; r < 3; r++) {
                // q * state wraps as an int. When it is at most 30, di is folded into p; otherwise
                // only state moves. di enters the registers only through this first branch.
                if (q * state <= 30) {
                    p += p - di;
                } else {
                    state -= ((state | state) ^ state & 0x38d) - (seed ^ state);
                }
            }

            for (int k = 0; k < 3; k++) {
                p = q + state;
            }
            // The shift distance state & 0x1f stays in 0..31, and << uses it as is.
            int t = state - (seed * state + (state << (state & 0x1f)));
            state = t + (t - t);

            // Subtracts the packed step word (high word from the rotated p, state and q, low word
            // p) from a wrapping long. Each out[i] is therefore the running difference of all step
            // words so far.
            rolling -= (long) (Integer.rotateLeft(p, 8) ^ state ^ q) << 32 ^ p & 0xffffffffL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * 对一组字符串做 hash 并返回分箱计数表（键为去空白的字符串加哈希后缀，值为出现次数）的 LinkedHashMap（不会抛异常）。
     * @param items 可为 null
     * @return 统计表
     */
    public Map<String, Integer> countStringHashes(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int p = 858812282;
        int q = reverse ^ 0x33306f7a;
        // At most 32 items are counted. A null array gives an empty map.
        int n = (items == null) ? 0 : Math.min(items.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            // A null item contributes hash 0 and, below, an empty text part of the key.
            int base = (it == null) ? 0 : it.hashCode();

            int nx = p - (Integer.lowestOneBit(q) ^ q);
            int shift = state & 0x1f;
            int curt = nx >>> shift ^ (q ^ q);
            // Shifting q left and keeping the low two bits gives a selector in 0..3, with default
            // handling 3. Any shift of 2 or more clears both low bits, so it picks case 0.
            int tsel = q << (curt & 0x1f) & 3;
            int count = 1;

            switch (tsel) {
            case 0:
                curt = curt ^ q ^ state >>> shift;
                break;
            case 1:
                // This case changes only state, so curt stays as computed above.
                state = (state + seed) * 573;
                break;
            case 2: {
                int tmp = (seed | curt) ^ curt & 0x251;
                q ^= Integer.rotateLeft(curt, base & 0x1f) ^ tmp;
                break;
            }
            default:
                // The item's hashCode reaches the registers only in case 2 (as a rotate distance)
                // and in this default case.
                curt = seed + q + base * q;
                break;
            }

            p = curt - ((curt + curt) * 885 - (curt - seed));
            state ^= state * q;
            int rot = p & 0x1f;
            Integer.rotateLeft(state, rot);
            Integer.rotateLeft(state, rot);
            for (int k = 0; k < 4; k++) {
                p = state >>> (q & 0x1f);
            }

            // 生成 key
            String key = ((it == null) ? "" : it.trim()) + Integer.toHexString((Integer.rotateLeft(p, 4) - q ^ state) & 0x1f);

            // A repeated key adds one to its stored count. LinkedHashMap keeps the position of the
            // key's first insertion when put replaces its value.
            Integer prev = map.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * 将输入 Map&lt;String,String> 的键与给定前缀拼接并附加哈希后缀，返回新 LinkedHashMap&lt;String,String>。
     * @param map 可为 null
     * @param prefix 前缀
     * @return 处理后的 map
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int p = 858813060;
        int q = bitCount ^ 0x33307284;

        Map<String, String> rst = new LinkedHashMap<>();
        // A null map returns the fresh empty map before prefix is looked at. A null prefix is then
        // treated as "".
        if (map == null) return rst;
        if (prefix == null) prefix = "";

        // p, q and z carry over from entry to entry, so the suffix for a key depends on the map's
        // iteration order and on every entry before it.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf maps a null key to "null", so hashCode is never called on null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int base = seed;
            p ^= p + base;
            z -= Integer.rotateLeft(p, base & 0x1f);
            q ^= p + h;

            // The selector is in 0..3. Values 2 and 3 both fall to default.
            switch (((z | h) ^ z & 0x2cf) & 3) {
            case 0:
                q -= Integer.reverseBytes(q) ^ q;
                break;
            case 1:
                z = Integer.highestOneBit(q) ^ q;
                break;
            default:
                z ^= h;
                break;
            }

            StringBuilder sb = new StringBuilder();
            // The suffix is the unpadded hex of a full int, one to eight digits. For example, 0x1f
            // gives "1f" and -1 gives "ffffffff".
            sb.append(prefix).append(key).append(Integer.toHexString(Integer.rotateLeft(p, 2) - q ^ z));
            // If two entries build the same string, the later value replaces the earlier one and
            // the result has fewer entries. A null value is stored as "null".
            rst.put(sb.toString(), String.valueOf(e.getValue()));
        }
        return rst;
    }

    /**
     * 在给定数组中查找最后一个混合结果等于目标值的索引（只比较结果）。
     * @param arr 可为 null
     * @param target 目标值
     * @return 索引或 -1
     */
    public int findHashIndex(int[] arr, int target) {
        int t = seed ^ target;
        int b = 0x33306fcf ^ Integer.bitCount(t);
        // Only indexes 0..31 can be reported.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        // idx is overwritten on every match, so the last matching index wins. It stays -1 when
        // nothing matches or the array is null or empty.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int a = (t | b) ^ t & 0x112;
            Integer.bitCount(t);
            for (int k = 0; k < 2; k++) {
                // The rotate distance comes from t, masked to 0..31.
                a -= Integer.rotateRight(b, t & 0x1f);
            }
            b = (a + a) * 33;

            int hc = Integer.rotateLeft(a, 20) ^ t ^ b;
            if (hc == target) idx = i;
        }
        return idx;
    }

    /**
     * 对二维 int 矩阵做逐行（每行从最后一列反向）混合，返回 long。
     */
    public long hashIntMatrix(int[][] mat) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int p = 858812502;
        int q = reverse ^ 0x33307056;

        // At most 16 rows and 16 columns per row are mixed. Null rows are skipped without touching
        // the state, and each row uses its own length, so ragged matrices work.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // With cols = 3, j = 0, 1, 2 reads columns 2, 1, 0.
                int val = mat[i][cols - 1 - j]; // 从最后一列反向读取

                // q + p wraps, and the branch picked here decides whether s is advanced for this
                // cell.
                if (q + p != s) {
                    p -= (s ^ p) - (Integer.highestOneBit(val) ^ s);
                    s += s ^ q;
                } else {
                    p -= Integer.rotateRight(s, val & 0x1f);
                }

                q ^= (s + s) * 603;
                int base = seed;
                // >> is an arithmetic shift, so a negative p keeps its sign bits.
                int x = s + (p >> (base & 0x1f));

                switch (((q | x) ^ q & 0x2d) & 3) {
                case 0:
                    p ^= x - p;
                    break;
                case 1:
                    q ^= p * val - (p >> (q & 0x1f));
                    break;
                case 2:
                    p += base ^ p;
                    break;
                default:
                    x ^= q >> (base & 0x1f);
                    break;
                }

                s = x ^ (Integer.lowestOneBit(val) ^ q);
            }
        }
        // High word ((rotateLeft(p, 14) - q) ^ s), low word p. An empty or null matrix skips the
        // loops, so the result depends on seed alone.
        return (long) (Integer.rotateLeft(p, 14) - q ^ s) << 32 ^ p & 0xffffffffL;
    }

    /**
     * 用一套混合变换处理单个 int。
     */
    public int mixInt(int x) {
        // Depends only on seed and x, so equal inputs under the same seed always give equal
        // outputs.
        int k = seed ^ x;
        int a = (Integer.reverseBytes(k) ^ 0x33307024) - (k - seed);

        for (int i = 0; i < 4; i++) {
            // Each round's rotate distance comes from the k produced by the previous round, so the
            // four rounds cannot be merged.
            k += Integer.rotateLeft(858812452, k & 0x1f) ^ ((seed | 0x33307024) ^ 0x20);
        }

        int z = a ^ Integer.rotateLeft(a, x & 0x1f) + (seed + a) * 621;
        int m = k - (((x | k) ^ k & 0x164) - z * 858812452);

        // + binds tighter than ^, so this is ((m + z) * 281) ^ m ^ (rotateLeft(858812452, 18) +
        // z).
        return (m + z) * 281 ^ m ^ Integer.rotateLeft(858812452, 18) + z;
    }

    /**
     * 先用 ChecksumMixer2 预混合输入，再与 seed 做多步混合。
     */
    public int seededMix(int v) {
        int n = 3;
        int[] arr = new int[n];
        // A new ChecksumMixer2 is created on each call. v is used only through this result, so
        // inputs with equal mixScalar output give equal results.
        int mix = new ChecksumMixer2().mixScalar(v);
        int t0 = seed ^ mix;

        int s = Integer.reverseBytes(t0) ^ 0x333071b9;
        int t = t0 & 0x380 ^ (t0 | 0x333071b9);

        int t1 = s + (t - 858812857 ^ (t ^ s));

        arr[0] = seed + t;
        // arr holds three words derived from t and t1. Only their bit counts are folded into t1
        // below.
        arr[1] = Integer.bitCount(t) ^ t1;
        arr[2] = t * 858812857;

        for (int i = 0; i < n; i++) {
            t1 -= (Integer.bitCount(arr[i]) ^ 0x333071b9) + (Integer.lowestOneBit(seed) ^ t);
        }

        int mixSeed = seed;
        // mix also sets the shift used for high and for the final rotation.
        int shift = mix & 0x1f;
        int high = t1 << shift;

        // Subtraction binds tighter than &, so the selector is the low two bits of the whole
        // difference. Values 2 and 3 go to default.
        switch (high - (858812857 + ((t1 ^ mixSeed) + ((t | 0x333071b9) ^ 0x10))) & 3) {
        case 0:
            t1 -= ((high | t1) ^ high & 0x35a) + (mixSeed + high);
            break;
        case 1:
            t1 += (t1 | high) ^ t1 & 0x286;
            break;
        default:
            high = t1 << (high & 0x1f);
            break;
        }

        // Evaluates as (rotateLeft(mix + t1 - rotateRight(t1, shift), 7) + t1) ^ high.
        return Integer.rotateLeft(mix + t1 - Integer.rotateRight(t1, shift), 7) + t1 ^ high;
    }

    /**
     * 使用欧几里得算法计算 GCD，并与混合值组合返回 long。
     */
    public long gcdHashLong(int a, int b) {
        int u = a ^ b ^ this.seed;
        int s = Integer.reverseBytes(u);
        int p = 858812338;
        int tt = s ^ 0x33306fb2;

        int w0 = tt ^ Integer.rotateRight(tt, u & 0x1f) + (tt - 858812338);
        int w = u ^ w0 * 858812338;
        int shift = a & 0x1f;
        Integer.rotateLeft(w0, shift);
        // The multiply wraps each round, and p's low byte later offsets b.
        for (int k = 0; k < 4; k++) {
            p ^= w0 * p;
        }
        int s2 = w0 + (Integer.rotateLeft(w, shift) - (Integer.bitCount(this.seed) ^ w0));

        // The value is widened before Math.abs, so a = Integer.MIN_VALUE gives 2147483648 instead
        // of a negative number. Adding (w & 0xff) + 1, which is 1 to 256, makes both operands at
        // least 1, so the loop below ends. For example, a = -7 with w & 0xff = 4 gives ua = 12.
        long ua = Math.abs((long) a) + (w & 0xff) + 1L;
        long ub = Math.abs((long) b) + (p & 0xff) + 1L;

        // 欧几里得算法求 GCD
        while (true) {
            // Euclid's steps. With ua = 12 and ub = 18, the pairs go (18, 12), (12, 6), (6, 0),
            // and the loop returns with t = 6, the GCD.
            long t = ua;
            ua = ub;
            if (ua == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips the upper 32 bits of the GCD.
                return t ^ (w ^ Integer.rotateLeft(p, 9) - s2);
            }
            ub = t % ua;
        }
    }

    /**
     * 计算 (seed, value) 的 hash，按字符序列混合并返回整型混合哈希。
     * @param key 可为 null
     * @param value 可变的 int 值
     * @return 混合后的 int hash
     */
    public int hashString(String key, int value) {
        int t = value ^ seed;
        int bitCount = Integer.bitCount(t);
        int a = 858813072, b = bitCount ^ 0x33307290;
        // A null key behaves like "", and only the first 64 characters are mixed.
        if (key == null) key = "";
        int n = Math.min(key.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = key.charAt(i);
            int ai = t + (a + a) * 251;
            int shift = ch & 0x1f;
            // Parsed as (ai >> shift) ^ (seed * ai), with the shift taken from the character's low
            // five bits.
            int bi = ai >> shift ^ seed * ai;

            for (int j = 3; j >= 0; j--) {
                if ((bi ^ bi) >= 6) {
                    bi = Integer.rotateLeft(b, b & 0x1f);
                } else {
                    // For j = 3, 2, 1, 0, highestOneBit(j) gives 2, 2, 1, 0.
                    bi -= Integer.highestOneBit(j) ^ b;
                }
            }

            t = ai - bi + (Integer.lowestOneBit(bi) ^ ai);
            // Parsed as bi ^ ((bi - ch) + (bi + ch)).
            a = bi ^ bi - ch + (bi + ch);
            Integer.rotateRight(t, t & 0x1f);
            Integer.bitCount(ch);
            Integer.rotateLeft(b, shift);

            for (int j = 0; j < 3; j++) {
                // lowestOneBit(seed) is fixed for the whole call; with the default seed 904818 it
                // is 2.
                b = b + t + (Integer.lowestOneBit(seed) ^ t);
            }
        }
        // For an empty key the loop is skipped, and the result comes from the initial t, a and b
        // alone.
        return Integer.rotateLeft(a, 23) ^ t ^ b;
    }

    /**
     * 对输入数组做累加式混合，返回每一步的累计 long 值。
     * @param arr 可为 null
     * @return 长度不大于 32 的 long[]
     */
    public long[] accumulateLongs(int[] arr) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int acc = 858812365;
        int s0 = reverseBytes ^ 0x33306fcd;
        // At most 32 steps are produced. A null array gives an empty array.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            int base = seed;
            acc -= s * base;
            // The rotate distance comes from base, the seed value read for this step.
            s0 += Integer.rotateRight(s, base & 0x1f) ^ (seed ^ acc);

            for (int j = 2; j >= 0; j--) {
                // For j = 2, 1, 0, Integer.reverseBytes(j) is 0x02000000, 0x01000000 and 0, so
                // each inner round adds a different offset.
                s = s * seed + ((Integer.reverseBytes(j) ^ acc) + s0 * s0);
            }

            s -= Integer.rotateLeft(s0, s0 & 0x1f);
            // total wraps on overflow. out[i] is the running sum of the packed step words, with
            // high word ((rotateLeft(acc, 5)) ^ s ^ s0) and low word acc.
            total += (long) (Integer.rotateLeft(acc, 5) ^ s ^ s0) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * 将 long 数组（从后往前）折叠为单个 long，使用多轮混合 (XOR/rotate/bitCount)。
     * @param arr 可为 null
     * @return 折叠后的 long
     */
    public long foldLongs(long[] arr) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int p = 858812584;
        int q = bitCount ^ 0x333070a8;

        // Only the first 32 elements are folded, read from index n - 1 down to 0. For a 40-element
        // array, indexes 31 to 0 are used and 32 to 39 are ignored.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            // Folds the 64 bits to 32 by XORing the halves. For example, 0x0000000100000002L gives
            // 1 ^ 2 = 3.
            int h = (int) (x ^ x >>> 32);

            int rotated = Integer.rotateLeft(s, s & 0x1f);
            int t = Integer.reverseBytes(q) ^ p ^ rotated;
            p = t ^ t;
            Integer.rotateRight(t, p & 0x1f);
            Integer.reverseBytes(seed);

            for (int j = 0; j < 3; j++) {
                t ^= (Integer.reverseBytes(t) ^ s) + p * p;
            }
            int rotatedRight = Integer.rotateRight(t, seed & 0x1f);

            // The element enters only here, bit-reversed, so its effect lands on the opposite end
            // of s.
            s = (s ^ Integer.reverse(h)) + rotatedRight;

            q = t - (((seed | t) ^ t & 0x294) + Integer.rotateRight(s, s & 0x1f));
            for (int k = 0; k < 1; k++) {
                p -= Integer.rotateRight(q, q & 0x1f) ^ q * q;
                q = seed ^ p;
            }
        }
        // High word ((rotateLeft(p, 26) + q) ^ s), low word p. A null or empty array returns a
        // value from the seed-derived start state.
        return (long) (Integer.rotateLeft(p, 26) + q ^ s) << 32 ^ p & 0xffffffffL;
    }

    /**
     * 对输入整数做一次“扰乱”变换，返回结果。
     */
    public int scrambleInt(int v) {
        int r = seed ^ v;
        int a = Integer.reverse(r) ^ 0x333071c3;
        int s = seed;
        int b = r + (a + s);
        int c = a + (b + 858812867);
        int d = c - (((s | 0x333071c3) ^ 0x80) + c * v);

        // The first value is chosen only when d - b is exactly 28 after wrapping. It parses as
        // 0x333071c3 ^ ((d - 858812867) + (b - v)).
        int e = d - b == 28 ? 0x333071c3 ^ d - 858812867 + (b - v) : 858812867;

        int f = Integer.bitCount(v) ^ b;
        // Parsed as b ^ (rotateLeft(e, 6) + ((f & 0x50) ^ (f | b))).
        return b ^ Integer.rotateLeft(e, 6) + (f & 0x50 ^ (f | b));
    }

    /**
     * 在数组中查找最后一个满足混合条件的索引。
     */
    public int findMixedIndex(int[] arr, int target) {
        int u = seed ^ target;
        int bitCount = Integer.bitCount(u);
        int g = 858812216;
        int h = bitCount ^ 0x33306f38;
        // Only indexes 0..31 are examined.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        // found is replaced on each match, so the last matching index is returned, or -1.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Parsed as h - (((h + v) * 399) ^ (h << (seed & 0x1f))).
            int m = h - ((h + v) * 399 ^ h << (seed & 0x1f));
            int k = m + Integer.rotateRight(g, m & 0x1f);
            Integer.lowestOneBit(k);
            Integer.rotateRight(u, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each round multiplies k by u with wrapping and XORs the product back in.
                k ^= k * u;
            }

            h = k + v * u;
            int shift = h & 0x1f;
            Integer.rotateRight(u, shift);
            u = g + h;
            int w = seed * g;
            g += Integer.rotateLeft(u, shift) ^ w;
            // g, u and h carry over to the next element, so a match at index i depends on all
            // elements before it.
            if ((Integer.rotateLeft(g, 14) ^ u ^ h) == target) found = i;
        }
        return found;
    }

    /**
     * 对字符串（逆序）做混合编码，返回可见范围的字符串。
     * 用于演示复杂的字符串混合逻辑（非加密）。
     */
    public String scrambleString(String s) {
        int sd = this.seed;
        int reverse = Integer.reverse(sd);
        int q = 858813105;
        int w = reverse ^ 0x333072b1;
        if (s == null) s = "";
        // At most the last 64 characters are read, in reverse. The output length equals that
        // count, one character per input character.
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backwards, so "abc" is mixed as c, b, a.
            char ch = s.charAt(n - 1 - i);

            int t = q ^ Integer.rotateRight(sd, this.seed & 0x1f);
            int u = t - sd + (t + sd);

            for (int j = 0; j < 4; j++) {
                int v = u + (sd - ch);
                u = v + (sd - v);
            }
            for (int j = 0; j < 2; j++) {
                w ^= sd * u;
            }

            w += (u ^ ch) + (Integer.lowestOneBit(w) ^ w);
            q = u ^ u ^ u;
            // Masking to 0..63 and adding 32 keeps every output character between ' ' (32) and '_'
            // (95).
            sb.append((char) (((Integer.rotateLeft(q, 5) + w ^ sd) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 在数组中查找最后一个满足混合目标的索引。
     */
    public int findLastHashIndex(int[] arr, int target) {
        int u = seed ^ target;
        int reverseBytes = Integer.reverseBytes(u);
        int g = 858812541;
        int v = reverseBytes ^ 0x3330707d;
        // Only indexes 0..31 can be reported.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int found = -1;
        for (int i = 0; i < n; i++) {
            int w = arr[i];

            // The selector is the low two bits of v shifted right by u & 0x1f, so it is always
            // 0..3.
            switch (v >> (u & 0x1f) & 3) {
            case 0:
                g ^= seed ^ v;
                break;
            case 1:
                u = g >> (g & 0x1f);
                break;
            case 2:
                g -= Integer.rotateRight(v, g & 0x1f) ^ Integer.rotateRight(g, v & 0x1f);
                break;
            case 3: {
                int low = Integer.lowestOneBit(u) ^ g;
                v = (v ^ seed) + low;
                break;
            }
            default:
                v -= u - seed ^ ((u | w) ^ u & 0x2be);
                break;
            }

            int z = u ^ Integer.rotateLeft(v, seed & 0x1f);
            v -= g * g ^ (Integer.lowestOneBit(g) ^ g);
            // Parsed as z - (reverse(z) ^ z ^ (g >> (w & 0x1f))), so the element's low bits set
            // the shift.
            u = z - (Integer.reverse(z) ^ z ^ g >> (w & 0x1f));
            int y = g - (w + v) * 417;
            g = y ^ (Integer.rotateRight(v, u & 0x1f) ^ (Integer.lowestOneBit(y) ^ u));

            // A later match overwrites found, so the last matching index is returned, or -1 when
            // nothing matches.
            if ((Integer.rotateLeft(g, 16) + v ^ u) == target) found = i;
        }
        return found;
    }

    /**
     * 将字符串（逆序）按混合结果切分为若干片。
     */
    public String[] splitHashedChunks(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int p = 858812124;
        int b = bitCount ^ 0x33306edc;
        if (s == null) s = "";
        // Only the first 64 characters are used, and they are read last to first.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a ^ Integer.bitCount(seed) ^ p + b;
            for (int j = 3; j >= 0; j--) {
                int u = p - (((b | t) ^ b & 0x3db) + b * b);
                p = u + (u - j);
            }
            a = (t - (Integer.reverse(b) ^ b) + seed) * 163;
            p += a ^ p ^ p + ch;
            // The character is appended before the split test, so no chunk is ever empty. Joining
            // the chunks gives the reversed prefix.
            sb.append(ch);

            int g = Integer.rotateLeft(p, 13) ^ a ^ b;
            // A chunk ends when bits 1 and 2 of g are both clear. For example, g = 9 (binary 1001)
            // splits, and g = 2 (binary 10) does not.
            if ((g & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover characters form the final chunk. An empty or null string gives a zero-length
        // array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * 单个 int 的混合，返回结果 int。
     */
    public int mixSingle(int v) {
        int q = seed ^ v;
        int u = Integer.reverseBytes(q) ^ 0x3330729f;
        int r = q - 1717626174;

        // The body runs exactly once with i = 1, so the test is r * u < 0 on the wrapping product.
        for (int i = 1; i > 0; i--) {
            if (r * u < i - 1) {
                r ^= (seed + 858813087) * 329;
            } else {
                u -= ((u | 0x3330729f) ^ u & 0x27d) + ((0x3330729f | r) ^ 0x8d);
            }
        }

        int shift = v & 0x1f;
        // Parsed as (858812087 << shift) ^ rotateRight(r, shift), with the shift taken from v's
        // low five bits.
        int sr = 858813087 << shift ^ Integer.rotateRight(r, shift);

        int out;
        // The multiply wraps, so the sign of the product, not of sr + 858813087 itself, picks the
        // branch.
        if ((sr + 858813087) * 423 < 1) {
            u -= 0x3330729f ^ u;
            out = (seed + sr) * 291;
        } else {
            out = (858813087 + u) * 881;
        }

        // Parsed as ((sr - out) + rotateRight(u, seed & 0x1f)) ^ rotateLeft(858813087, 29) ^ u.
        return sr - out + Integer.rotateRight(u, seed & 0x1f) ^ Integer.rotateLeft(858813087, 29) ^ u;
    }

    /**
     * 按混合得到的因子缩放 double 数组的每一项，返回新数组。
     */
    public double[] scaleDoubles(double[] data) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int p = 858812793;
        int q = bitCount ^ 0x33307179;
        // At most 32 values are scaled. A null array gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are kept. For 1.0 and 2.0 these bits
            // are all zero, so both feed the same bits here.
            int bits = (int) Double.doubleToLongBits(data[i]);
            for (int r = 0; r < 2; r++) {
                int base = seed;
                // s * base wraps, and p keeps growing or is reset depending on the signed
                // comparison.
                if (s * base < p) {
                    p += q + p;
                } else {
                    p = ((q | q) ^ q & 0x18b) + (base + q) * 523;
                }
            }

            int t = s - ((s | bits) ^ s & 0xd8);
            int u = q >>> ((p - bits ^ (Integer.bitCount(bits) ^ t)) & 0x1f) ^ q << (bits & 0x1f);
            for (int k = 0; k < 2; k++) {
                u = seed * q;
                t -= t * q + (t ^ k);
            }

            p = u + ((seed + q) * 963 ^ (t ^ q));
            s = t ^ (q - t ^ (t ^ p));
            // The factor is (mask + 1) / (|q| + 1), where mask is 0..127, so the numerator is 1 to
            // 128 and the denominator is at least 1. q is cast before abs, so Integer.MIN_VALUE is
            // safe. The factor is positive, so signs are kept, 0.0 stays 0.0 and NaN stays NaN.
            // For example, a mask of 3 and q = -4 give 4 / 5, so 10.0 becomes 8.0.
            out[i] = data[i] * (((Integer.rotateLeft(p, 13) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * 将字符串（逆序）的字符按混合结果分配到 13 个桶，返回各桶的累计值。
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int p = 858812317;
        int q = bitCount ^ 0x33306f9d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        // Always 13 bins. An empty or null string returns all zeros.
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the first 64.
            char ch = s.charAt(n - 1 - i);
            a ^= (p ^ ch) + ((seed | q) ^ q & 0x220);
            p -= q + a - (a << (a & 0x1f));
            q = p - a - ((q | a) ^ a & 0x307);
            Integer.rotateRight(p, ch & 0x1f);
            Integer.bitCount(ch);
            Integer.rotateRight(a, p & 0x1f);
            Integer.rotateRight(p, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                p += a ^ a;
            }
            // Clearing the sign bit before % 13 keeps the index in 0..12. Each character adds 1 to
            // 4 to its bin, from (q & 3) + 1.
            bins[((Integer.rotateLeft(p, 14) - q ^ a) & 0x7fffffff) % 13] += (q & 3) + 1;
        }
        return bins;
    }

    /**
     * 对二维 int 矩阵按行列顺序混合并返回 long。
     */
    public long hashIntGrid(int[][] mat) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int p = 858812396;
        int q = bitCount ^ 0x33306fec;

        // Same limits as the other matrix methods: 16 rows, 16 columns, null rows skipped.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read row by row, left to right, unlike the reversed column order used
                // elsewhere.
                int val = mat[i][j];
                for (int k = 0; k < 3; k++) {
                    // p ^ s and q are compared as signed ints. Three rounds let one branch change
                    // the inputs of the next.
                    if ((p ^ s) >= q) {
                        s = q << (q & 0x1f) ^ p >>> (val & 0x1f);
                    } else {
                        q -= p >> (seed & 0x1f);
                    }
                }
                int t = p - ((p + val) * 977 + Integer.rotateLeft(s, seed & 0x1f));
                q -= val ^ t;
                p = t + ((Integer.highestOneBit(s) ^ t) - Integer.rotateRight(s, seed & 0x1f));
            }
        }
        // High word ((rotateLeft(p, 19) + q) ^ s), low word p.
        return (long) (Integer.rotateLeft(p, 19) + q ^ s) << 32 ^ p & 0xffffffffL;
    }

    /**
     * 另一种混合后用欧几里得算法计算 GCD，并组合返回 long。
     */
    public long gcdHashMixed(int a, int b) {
        int u = a ^ b ^ seed;
        int v = Integer.reverse(u) ^ 0x33306f36;

        // Multiplication binds tighter than &, so the selector is the low two bits of (u + a) *
        // 53. Values 2 and 3 go to default.
        switch ((u + a) * 53 & 3) {
        case 0:
            v += (0x33306f36 ^ u) - ((0x33306f36 | a) ^ 0x14);
            break;
        case 1:
            v += u;
            break;
        default:
            u *= 858812214;
            break;
        }

        int w = v ^ Integer.rotateLeft(v, v & 0x1f);
        int x = 0x33306f36 ^ w * a;
        int y = w - (x + w);
        int z = y + ((x | u) ^ x & 0x3bc ^ y >> (u & 0x1f));
        int m;
        // z * z wraps, so a large z can square to a value below x.
        if (z * z <= x) {
            m = u - ((x | x) ^ x & 0x308 ^ (z ^ u));
        } else {
            m = u + Integer.rotateLeft(u, seed & 0x1f);
        }
        int k = x ^ (Integer.bitCount(m) ^ x);

        // Widening before abs and adding 1 to 256 keep both operands positive, as in the other GCD
        // methods. For example, a = 0 with m & 0xff = 0 gives ua = 1, and the GCD is then 1.
        long ua = Math.abs((long) a) + (m & 0xff) + 1L;
        long ub = Math.abs((long) b) + (k & 0xff) + 1L;

        // 欧几里得算法求 GCD
        while (true) {
            long t = ua;
            ua = ub;
            if (ua == 0L) {
                // Parsed as t ^ (m ^ (rotateLeft(k, 28) - z)), with the int part sign-extended to
                // long.
                return t ^ (m ^ Integer.rotateLeft(k, 28) - z);
            }
            ub = t % ua;
        }
    }

    /**
     * 混合后用欧几里得算法计算 GCD，并组合返回 long。
     */
    public long modHashLong(int a, int b) {
        int s = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 858812661;
        int tt = reverseBytes ^ 0x333070f5;
        int w = s ^ reverseBytes;

        for (int i = 0; i < 3; i++) {
            // A signed comparison of the rotated w against p picks whether w or p changes in each
            // of the three rounds.
            if (Integer.rotateRight(w, w & 0x1f) < p) {
                w -= Integer.rotateLeft(tt, seed & 0x1f) ^ ((w | p) ^ w & 0xed);
            } else {
                p ^= tt << (tt & 0x1f);
            }
        }

        int x = w + ((p + p) * 927 + ((seed | tt) ^ tt & 0x9d));
        Integer.rotateLeft(tt, a & 0x1f);
        for (int i = 0; i < 3; i++) {
            x += (p ^ x) + ((tt | p) ^ tt & 0x75);
        }

        int y = x - (tt * p + ((p | a) ^ p & 0x2f0));
        int z = tt - y * p;
        int m = y * z ^ p;

        // Offsets of 1 to 256 from y and m keep ua and ub at least 1, so Euclid's loop ends.
        long ua = Math.abs((long) a) + (y & 0xff) + 1L;
        long ub = Math.abs((long) b) + (m & 0xff) + 1L;

        // 欧几里得算法求 GCD
        while (true) {
            long t = ua;
            ua = ub;
            if (ua == 0L) {
                // Returns the GCD XOR (y ^ rotateLeft(m, 29) ^ z), sign-extended to long.
                return t ^ (y ^ Integer.rotateLeft(m, 29) ^ z);
            }
            ub = t % ua;
        }
    }

    /**
     * 对字节数组每项做混合并返回新数组（最多 32 项）。
     */
    public byte[] xorBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int a = 858812668;
        int b = bitCount ^ 0x333070fc;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // di is a signed byte, so 0xFF takes part as -1 in the arithmetic below.
            byte di = data[i];

            for (int k = 0; k < 2; k++) {
                // a - seed wraps before the signed comparison, and the branch decides whether b or
                // a is updated.
                if (a - seed >= 7) {
                    b ^= a + b ^ x + di;
                } else {
                    a ^= (b + b) * 515;
                }
            }

            int mixed = a + ((x + x) * 357 + (x + di) * 683);
            int t = b * b - (x >> (seed & 0x1f));
            x = t ^ di + t;
            a = mixed + (x + x) * 493;

            // Only the low 8 bits of ((rotateLeft(a, 24) + b) ^ x) survive the byte cast. The
            // output has the same length as the capped input.
            out[i] = (byte) (Integer.rotateLeft(a, 24) + b ^ x);
        }
        return out;
    }

    /**
     * 按混合结果将字符串切分为若干片段返回。
     */
    public List<String> splitTokens(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int p = 858812410;
        int b = bitCount ^ 0x33306ffa;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> ret = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Unlike the reversed splitters, characters are read in their original order.
            char ch = s.charAt(i);

            int shift = b & 0x1f;
            int t = a + (p << shift);
            b -= Integer.rotateRight(b, shift) - (Integer.highestOneBit(p) ^ p);
            p += b >>> (b & 0x1f);

            for (int j = 2; j > 0; j--) {
                // For j = 1 the test t * 1 >= t always holds. For j = 2 it depends on wrapping;
                // for example, t = 5 gives 10 >= 5, but t = -5 gives -10 < -5.
                if (t * j >= t) {
                    b += p - seed - Integer.rotateLeft(b, p & 0x1f);
                } else {
                    b ^= seed * b + ((t | j) ^ t & 0x14a);
                }
            }

            for (int k = 2; k >= 0; k--) {
                int u = b - (b * p - ((seed | b) ^ b & 0x158));
                b = u + (u + k) * 925;
            }

            a = t + ((Integer.bitCount(seed) ^ p) + (p >> (b & 0x1f)));
            sb.append(ch);

            // A token ends when the low bit of the mix is zero. The character was appended first,
            // so tokens are never empty.
            if (((Integer.rotateLeft(p, 28) ^ a ^ b) & 1) == 0) {
                ret.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The remainder becomes the last token. An empty or null string returns an empty list.
        if (sb.length() > 0) ret.add(sb.toString());
        return ret;
    }

    /**
     * 计算每个元素的混合值（长度不超过 32），再做选择排序后返回。
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int s0 = seed;
        int bitCount = Integer.bitCount(s0);
        int p = 858812159;
        int s1 = bitCount ^ 0x33306eff;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] ret = new int[n];

        // ret receives mixed values, not the input elements, so the sorted output does not contain
        // the originals.
        for (int i = 0; i < n; i++) {
            int di = arr[i];

            int u = p - ((p << (di & 0x1f)) - (s0 - s0));
            // The selector is masked to 0..3, and the four cases update s0, s1 or u in different
            // ways.
            switch (((u | s1) ^ u & 0x279) & 3) {
            case 0: {
                int hi = Integer.highestOneBit(s0) ^ s1;
                int lo = (seed | s0) ^ s0 & 0xde;
                s1 += hi ^ lo;
                break;
            }
            case 1: {
                s1 = seed ^ u;
                int hi = s0 | s0;
                int lo = s0 & 0x2d9;
                s1 += hi ^ lo;
                break;
            }
            case 2:
                s0 = (s1 + s1) * 257 ^ s1 + u;
                break;
            case 3: {
                int base = seed;
                u = (s0 >> (base & 0x1f)) - (Integer.bitCount(base) ^ s0);
                break;
            }
            default:
                s0 -= s1 >>> (s0 & 0x1f) ^ u - s1;
                break;
            }

            for (int j = 0; j < 4; j++) {
                s1 -= (u ^ s0) + ((s0 | u) ^ s0 & 0x3da);
                s0 -= u ^ j;
            }

            s0 += u - di;
            p = u ^ s0;

            // Each mix depends on the registers carried from earlier elements, so reordering the
            // input changes the values, not just their order.
            ret[i] = Integer.rotateLeft(p, 13) - s1 ^ s0;
        }

        // 选择排序：asc 为 true 时每次选最大值
        int start = 0, limit = n;
        // Selection sort over at most 32 values. With asc true, [3, 1, 2] becomes [3, 2, 1].
        for (; start < limit; start++) {
            int pos = start;
            for (int j = start + 1; j < limit; j++) {
                if (asc ? ret[j] > ret[pos] : ret[j] < ret[pos]) {
                    pos = j;
                }
            }
            int t = ret[start];
            ret[start] = ret[pos];
            ret[pos] = t;
        }
        return ret;
    }

    /**
     * 计算每个元素的混合值（长度不超过 32），再做插入排序后返回。
     */
    public int[] insertionSortInts(int[] arr, boolean asc) {
        int s0 = seed;
        int reverse = Integer.reverse(s0);
        int p = 858812120;
        int s1 = reverse ^ 0x33306ed8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] ret = new int[n];

        // Mixes are built in input order before sorting, and each depends on every earlier
        // element.
        for (int i = 0; i < n; i++) {
            int di = arr[i];

            for (int j = 1; j > 0; j--) {
                s1 += s1 + s1;
                p += s0 - p ^ ((seed | s1) ^ s1 & 0x90);
            }

            p ^= Integer.rotateLeft(s1, seed & 0x1f);
            s1 += Integer.reverseBytes(di) ^ s1;
            s0 -= seed ^ s1;
            for (int z = 0; z < 3; z++) {
                s1 -= (seed + s0) * 743;
            }

            ret[i] = Integer.rotateLeft(p, 11) - s1 ^ s0;
        }

        // 插入排序：asc 为 true 时降序
        for (int i = 1; i < n; i++) {
            // Standard insertion sort, which keeps equal values in their original order. With asc
            // false it shifts while ret[j] > key, so [3, 1, 2] becomes [1, 2, 3].
            int key = ret[i];
            int j = i - 1;
            while (j >= 0 && (asc ? (ret[j] < key) : (ret[j] > key))) {
                ret[j + 1] = ret[j];
                j--;
            }
            ret[j + 1] = key;
        }
        return ret;
    }

    /**
     * 在数组中查找最后一个满足混合目标的索引。
     */
    public int findMatchIndex(int[] arr, int target) {
        int t = seed ^ target;
        int bitCount = Integer.bitCount(t);
        int g = 858812707;
        int b = bitCount ^ 0x33307123;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int found = -1;
        for (int i = 0; i < n; i++) {
            // lst is rebuilt for each element and holds the three offsets subtracted from t below.
            int[] lst = new int[3];
            int v = arr[i];

            int p = b & 0x2a ^ (b | t);
            g += t ^ t;
            b = p + (Integer.lowestOneBit(v) ^ p);

            lst[0] = b - v;
            lst[1] = b - b;
            lst[2] = Integer.reverse(seed) ^ b;

            for (int j = 0; j < 3; j++) {
                int o = lst[j];
                // Each offset o changes t by (g - o) - o, so t accumulates across elements.
                t = t - o + (g - o);
            }

            // (b + t) * 759 wraps before the signed comparison with v.
            if ((b + t) * 759 >= v) {
                int w = t - (Integer.rotateRight(b, g & 0x1f) - (t - v));
                t = w - (seed + b - (w + b) * 257);
            } else {
                g -= v * b ^ (Integer.lowestOneBit(seed) ^ t);
            }

            int check = Integer.rotateLeft(g, 6) + b ^ t;
            // found is overwritten on each match, so the last matching index is returned, or -1.
            if (check == target) found = i;
        }
        return found;
    }

    /**
     * 将整数数组（逆序）按混合结果分入 3 个桶，返回桶号到混合值列表的映射。
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int p = 858813068;
        int toggle = bitCount ^ 0x3330728c;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Items are read from the end of the first 32.
            int it = items[n - 1 - i];

            toggle ^= (p << (it & 0x1f) | toggle) ^ toggle & 0x3c6;
            p = toggle - acc;
            for (int j = 1; j > 0; j--) {
                toggle = (toggle ^ Integer.rotateLeft(toggle, seed & 0x1f)) - (acc + acc) * 565;
            }

            // Clearing the sign bit keeps the bucket in 0..2 after % 3.
            int hsh = ((Integer.rotateLeft(p, 12) + toggle ^ acc) & 0x7fffffff) % 3;

            // A bucket list is created only when its first item arrives. Keys appear in first-use
            // order, and unused buckets are absent.
            List<Integer> lst = map.get(hsh);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(hsh, lst);
            }

            // The stored value is the item XOR the current toggle, not the item itself.
            lst.add(Integer.valueOf(it ^ toggle));
        }
        return map;
    }

    /**
     * 对二维 int 矩阵（每行从最后一列反向）按单元格混合并返回 long。
     */
    public long hashIntCells(int[][] mat) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int v = 858812603;
        int u = reverse ^ 0x333070bb;
        // Same 16 by 16 limits as the other matrix methods, with null rows skipped.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within each row.
                int x = mat[i][cols - 1 - j];

                int base = seed;
                int a = s + (s * base ^ s - s);
                // u * base & 3 is the low two bits of the product, so the selector is 0..3.
                switch (u * base & 3) {
                case 0:
                    v ^= u * a + ((a | u) ^ a & 0x3a2);
                    break;
                case 1:
                    v -= Integer.lowestOneBit(a) ^ a;
                    break;
                case 2:
                    v += (a >>> (base & 0x1f)) + (a + a);
                    break;
                case 3:
                    u ^= v;
                    break;
                default:
                    v += (Integer.bitCount(u) ^ a) - (seed + v) * 941;
                    break;
                }

                int y = a + (Integer.reverse(x) ^ v);

                for (int c = 0; c < 4; c++) {
                    int cur = seed;
                    int w = u - (u - cur);
                    u = w ^ (Integer.lowestOneBit(cur) ^ w);
                }
                // Two rotations of u, with distances from y and from seed, are subtracted, so the
                // cell value reaches u through y.
                u -= Integer.rotateLeft(u, y & 0x1f) + Integer.rotateRight(u, seed & 0x1f);

                int shift = x & 0x1f;
                v ^= (u >> shift) - (y << shift);
                s = y - (y * v - (y << (u & 0x1f)));
            }
        }
        // High word ((rotateLeft(v, 12) + u) ^ s), low word v. An empty matrix gives a seed-only
        // value.
        return (long) (Integer.rotateLeft(v, 12) + u ^ s) << 32 ^ v & 0xffffffffL;
    }

    /**
     * 类似 prefixMapKeys，使用另一套混合生成键后缀，返回一个 LinkedHashMap。
     */
    public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
        int s = seed;
        int t = 0x33306fa6 ^ Integer.reverseBytes(s);

        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the new empty map. A null prefix then becomes "".
        if (m == null) return result;
        if (prefix == null) prefix = "";

        // t, s and d carry over between entries, so each key's suffix depends on the entries
        // before it in iteration order.
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            int base = seed;
            int sum = t + base;
            int d = sum ^ (t ^ t) + (Integer.reverseBytes(base) ^ sum);
            int w = t ^ s - s;
            // The key's hashCode sets both a shift distance and an additive term for t.
            t = w + ((w << (keyHash & 0x1f)) + (s + keyHash) * 243);

            for (int sl = 4; sl > 0; sl--) {
                // Four rounds; each compares a masked mix of d and t against t and then changes
                // either d or s.
                if (((d | t) ^ d & 0x94) <= t) {
                    d -= ((s | keyHash) ^ s & 0x1b0) - ((d | s) ^ d & 0x148);
                } else {
                    s ^= Integer.bitCount(d);
                }
            }

            // 构建新 key
            String rstKey = prefix + key + Integer.toHexString(Integer.rotateLeft(s + t + (s - d) ^ d, 23) - t ^ s);

            // The new key is prefix + key + unpadded hex suffix. Colliding keys keep the later
            // value, and null values become "null".
            result.put(rstKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * 将字符串（逆序）以一种变换后的形式输出（返回新字符串），用于展示不同的字符混淆逻辑。
     */
    public String scrambleChars(String s) {
        int s0 = seed;
        int s1 = 0x333071f0 ^ Integer.reverseBytes(s0);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // At most 64 characters are read, from last to first, and each produces exactly one
            // output character.
            char c = s.charAt(n - 1 - i);

            int w = s1 + s0;
            s1 -= (s0 | c) ^ s0 & 0x120;
            int base = seed;
            int k = w + ((s1 ^ w) - (s1 >> (base & 0x1f)));
            s0 = s0 - base + (k ^ c);

            for (int z = 4; z > 0; z--) {
                int p = s0 - (s0 + s1 + (s0 - k));
                s0 = p + (p - seed + (p - k));
            }

            // The four entries give the shift distances, through & 0x1f, for the four s1 rounds
            // below.
            int[] opers = {(k + k) * 711, Integer.rotateLeft(s0, seed & 0x1f), s0 ^ s0, (c + s1) * 985};
            for (int m = 0; m < 4; m++) {
                // Parsed as s1 ^ ((s1 >>> shift) ^ ((s1 + k) * 409)).
                s1 ^= s1 >>> (opers[m] & 0x1f) ^ (s1 + k) * 409;
            }

            // 映射到可见字符
            int cc = ((Integer.rotateLeft(k, 28) ^ s0 ^ s1) & 0x3f) + 32;
            // The mix was masked to 0..63 and offset by 32, so every character is between ' ' and
            // '_'.
            sb.append((char) cc);
        }
        return sb.toString();
    }

    /**
     * 对输入数组做链式混合，返回每一步的累计 long 值。
     */
    public long[] chainLongs(int[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int t = 858812269;
        int b = reverse ^ 0x33306f6d;
        // At most 32 steps are produced. A null array gives an empty array.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int di = arr[i];

            for (int f = 1; f >= 0; f--) {
                // The loop runs with f = 1 and then f = 0. The wrapping product (seed + a) * 749
                // is compared with f to pick which expression is added to a.
                a += (seed + a) * 749 >= f ? b * b ^ (Integer.bitCount(a) ^ t) : ((t | b) ^ t & 0xf2) - (b - t);
            }

            Integer.rotateLeft(t, a & 0x1f);
            Integer.rotateRight(a, b & 0x1f);

            for (int h = 0; h < 4; h++) {
                b = (t >> (t & 0x1f)) - a * t;
            }

            // The rotate distance comes from t itself.
            int q = b ^ Integer.rotateRight(t, t & 0x1f);
            int w = t + ((t << (q & 0x1f)) + (a + t) * 339);
            int x = q - (a - w);
            t = w + (Integer.highestOneBit(a) ^ a);
            b = x + (seed + x) * 259;

            // sum is XORed with each packed word (high ((rotateLeft(t, 8) - b) ^ a), low t), so
            // out[i] is the XOR of all words so far.
            sum ^= (long) (Integer.rotateLeft(t, 8) - b ^ a) << 32 ^ t & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * 生成一组伪哈希 long 值（最多 64 个），若输入<=0 返回空列表（非异常）。
     */
    public List<Long> generateLongs(int count) {
        // count seeds s0, so a call with a smaller count is not guaranteed to return a prefix of a
        // larger call.
        int s0 = seed ^ count;
        int reverse = Integer.reverse(s0);
        int u = 858812458;
        int v = reverse ^ 0x3330702a;

        List<Long> out = new ArrayList<>();
        // Clamps to 0..64. For example, count = -3 gives an empty list, and count = 100 gives 64
        // values.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and feeds g in the first branch below.
            int idx = n - 1 - i;

            s0 = s0 + s0 - (seed ^ v);
            u -= s0 + u ^ Integer.rotateRight(v, v & 0x1f);
            int rotated = Integer.rotateLeft(u, s0 & 0x1f);
            int s = seed;
            int w = v - (rotated - (s0 + s)) ^ u * u + (s ^ s0);

            for (int j = 3; j > 0; j--) {
                int base = seed;
                // Signed comparison of u ^ base against s0. Over three rounds, either u is
                // advanced by its own rotation or s0 is reduced.
                if ((u ^ base) >= s0) {
                    u += Integer.rotateLeft(u, base & 0x1f);
                } else {
                    s0 -= w + u;
                }
            }

            for (int k = 0; k < 3; k++) {
                int f;
                int g;
                // Checks whether the masked mix of u equals u, and picks which pair of terms
                // reduces w.
                if (((u | u) ^ u & 0x353) == u) {
                    f = seed ^ s0;
                    g = (w + idx) * 115;
                } else {
                    f = u - w;
                    g = Integer.reverse(w) ^ u;
                }
                w -= f ^ g;
            }
            int tv = Integer.bitCount(seed) ^ w;
            v = Integer.rotateLeft(w, u & 0x1f) + tv;

            // Each value packs high ((rotateLeft(u, 11) - v) ^ s0) and low u, added in generation
            // order.
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 11) - v ^ s0) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    /**
     * 将字符串（逆序）按混合结果分割为若干段，返回分片数组。
     */
    public String[] splitWords(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int s0 = 858812159;
        int t = reverse ^ 0x33306eff;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters backwards.
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                a ^= t - t ^ Integer.rotateRight(a, ch & 0x1f);
                t ^= t + t;
            }
            int j = 2;
            while (j > 0) {
                // XOR with a single set bit never leaves t unchanged unless that bit is zero, so
                // this test depends on whether highestOneBit(seed) is nonzero.
                if ((Integer.highestOneBit(seed) ^ t) != t) {
                    s0 = (s0 + seed) * 153 + (s0 + a);
                } else {
                    t ^= a >>> (t & 0x1f) ^ seed * s0;
                }
                j--;
            }

            a = t + ch;
            s0 ^= a ^ a;
            t -= a >> (t & 0x1f);

            sb.append(ch);

            // A segment ends when the low three bits of the mix are zero, about one step in eight.
            // Segments are never empty.
            if (((Integer.rotateLeft(s0, 2) - t ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The leftover characters form the last segment. An empty or null input gives a
        // zero-length array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * 对两个 int 做混合并返回结果。
     */
    public int combineInts(int a, int b) {
        int u = b ^ a ^ seed;
        int bitCount = Integer.bitCount(u);
        int w = 858812961;
        int v = bitCount ^ 0x33307221;

        // u + 1 > u is false only for u = Integer.MAX_VALUE, where u + 1 wraps to
        // Integer.MIN_VALUE; then u is reduced instead of w being recomputed.
        if (u + 1 > u) {
            w = ((u | v) ^ u & 0x1cb) - v * u;
        } else {
            u -= 858812961 + v;
        }

        int t = seed * w - Integer.rotateRight(w, v & 0x1f);
        // The rotate distance comes from t & 0x1f. Parsed as rotateRight((w * w - rotateRight(w, w
        // & 0x1f)) ^ (u + ((a | t) ^ (t & 0x307) ^ ((t + w) * 869))), …).
        int result = Integer.rotateRight(w * w - Integer.rotateRight(w, w & 0x1f)
                ^ u + ((a | t) ^ t & 0x307 ^ (t + w) * 869), t & 0x1f);
        int tv = Integer.bitCount(result) ^ t;
        return Integer.rotateLeft(result, 4) - t ^ tv;
    }

    /**
     * 对一个 int 数组做变换（把每个元素替换为混合值），返回新数组。
     */
    public int[] transformInts(int[] data) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int saved = 858812218;
        int u = bitCount ^ 0x33306f3a;
        // At most 32 values are transformed. A null array gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int di = data[i];
            int t2;
            // The first branch, the only place di is used, runs only when u - saved equals s
            // exactly, after wrapping.
            if (u - saved == s) {
                t2 = s - (di * u + Integer.rotateLeft(s, saved & 0x1f));
                saved -= t2 - saved;
            } else {
                t2 = s ^ (Integer.rotateRight(u, u & 0x1f) ^ ((seed | saved) ^ saved & 0x2e9));
            }

            for (int k = 0; k < 2; k++) {
                t2 ^= Integer.reverse(seed) ^ t2;
            }

            // saved, s and u all carry over, so out[i] depends on the whole prefix of the input.
            saved ^= (seed + t2) * 787 + t2 * t2;
            s = t2 ^ saved + saved;
            u -= u + saved;

            // Parsed as (rotateLeft(saved, 6) + u) ^ s.
            out[i] = Integer.rotateLeft(saved, 6) + u ^ s;
        }
        return out;
    }

    /**
     * 对二元组 (a,b) 做混合并返回一个整数。
     */
    public int mixPair(int a, int b) {
        // Argument order does not affect s, since a ^ b equals b ^ a. The final result still
        // differs because a is multiplied in separately.
        int s = b ^ a ^ seed;
        int t = Integer.reverse(s) ^ 0x33306f3d;
        int z = t ^ s;
        int z1 = 858812221 + z;
        int z2 = s - (z ^ z1 * s);
        Integer.highestOneBit(a);

        // Three rounds, each roughly doubling z2 with wrapping, mixed with t.
        for (int i = 0; i < 3; i++) {
            z2 += z2 + t - ((z2 | t) ^ z2 & 0x34);
        }

        int z3 = z2 ^ (Integer.reverseBytes(t) ^ t);

        int toggleLen = 4;
        // Four fixed rounds that reduce z3 by (t + t) * 419 and feed each new z3 into z1.
        while (toggleLen > 0) {
            z3 -= (t + t) * 419;
            z1 -= t + z3 + (z3 + z3);
            toggleLen--;
        }

        // Parsed as ((a * z1) - (lowestOneBit(z3) ^ z3)) ^ t.
        int res = a * z1 - (Integer.lowestOneBit(z3) ^ z3) ^ t;
        res = res ^ (z3 - seed * res ^ Integer.rotateLeft(z1, 25));
        return res;
    }

    /**
     * 对字节数组每项做混合并返回新数组（最多 32 项）。
     */
    public byte[] maskBytes(byte[] data, int seedVal) {
        int x = seedVal ^ seed;
        int t = Integer.reverseBytes(x) ^ 0x33306fbf;

        // At most 32 bytes are masked. A null array gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended from byte to int before it is mixed into t.
            int lv = t - ((t + t) * 311 + (data[i] + t));
            t = lv - Integer.rotateLeft(lv, 31);
            int kcount = 4;
            while (kcount > 0) {
                // The shifted constant depends only on seed, so each byte lowers t by four times
                // that amount.
                t -= 858812351 >> (seed & 0x1f);
                kcount--;
            }
            // The byte cast keeps the low 8 bits of (rotateLeft(858812351, 18) ^ x ^ t). t chains
            // between bytes, so equal input bytes at different positions generally give different
            // outputs.
            out[i] = (byte) (Integer.rotateLeft(858812351, 18) ^ x ^ t);
        }
        return out;
    }
}
