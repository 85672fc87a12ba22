/*
 * Provides a set of independent integer bit-mixing routines that turn ints, longs, doubles, bytes,
 * strings, string arrays, maps and matrices into mixed values, generated sequences, bucket counts,
 * split strings or match indices. Each method starts its local state from the public seed field
 * plus constants. It walks a bounded prefix of its input (32 array elements, 16 by 16 matrix
 * cells, 64 characters, 64 generated items), carrying that state from element to element, and
 * derives each output from the running state. No method writes seed or any other field, so calls
 * need no particular order and share only the seed they read. Null array, map and string arguments
 * are treated as empty.
 */
package app.hash3;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * IntMixer
 *
 * 一组基于整数位运算的混合方法：单值、批量、字符串、集合、键值对等。
 * 输入长度统一截断（数组 32 / 16，字符串 64，生成数量 64）。
 */
public final class IntMixer {

    /**
     * 混合种子，各方法只读取它。
     */
    public int seed = 27758;

    /**
     * 构造时固定的基础常量。
     */
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initializer, so every new instance mixes
     * identically until a caller writes the public seed field.
     */
    public IntMixer() {
        baseKey = 992376436L;
    }

    /**
     * 对 int 数组逐元素滚动折叠，输出等长的 long 数组。
     */
    public long[] hashLongs(final int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x3b26793e;

        // A null array yields an empty result; longer arrays are cut to their first 32 elements,
        // and the output has exactly n entries.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long folded = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (mix - seed != 992377150) {
                state -= -982436156;
            } else {
                mix += (0x3b26793e | state) ^ 0x3a;
            }
            Integer.rotateRight(state, mix & 0x1f);
            for (int t = 0; t < 4; t++) {
            }
            Integer.bitCount(v);
            state = (seed ^ 0x3b26793e) * mix;
            // Operator precedence makes this ((long) word << 32) ^ (992377150 & 0xffffffffL),
            // where word is (Integer.rotateLeft(...) + mix) ^ state. The word fills the high 32
            // bits, because the shift drops its sign extension, and the masked constant fills the
            // low 32 bits. Since folded accumulates by XOR, out[i] is the XOR of the words from
            // steps 0 through i.
            folded ^= (long) (Integer.rotateLeft(992377150, 31) + mix ^ state) << 32 ^ 992377150 & 0xffffffffL;
            out[i] = folded;
        }

        return out;
    }

    /**
     * 混合单个 int。
     */
    public int mixInt(final int x) {
        int h = seed ^ x;
        int mix = Integer.reverse(h) ^ 0x3b2678ef;

        // cnt starts at 1, so the body runs exactly once with next equal to 0 and then breaks on
        // the second check; (h | next) in the false arm is therefore just h.
        int cnt = 1;
        while (true) {
            int next = cnt - 1;
            if (cnt <= 0) {
                break;
            }
            h += Integer.rotateLeft(mix, h & 0x1f) >= mix
                    ? (Integer.lowestOneBit(h) ^ mix) - Integer.rotateLeft(h, seed & 0x1f) : (h | next) ^ h & 0x38d;
            cnt = next;
        }

        int mix2 = mix ^ seed;
        int h2 = mix2 - (Integer.rotateRight(h, x & 0x1f) ^ (Integer.lowestOneBit(mix2) ^ 0x3b2678ef));
        // Parsed as (seed * 992377071 + (h + h2) * 109) ^ (Integer.rotateLeft(992377071, 3) + h2);
        // all arithmetic wraps on int overflow.
        return seed * 992377071 + (h + h2) * 109 ^ Integer.rotateLeft(992377071, 3) + h2;
    }

    /**
     * 给每个键加上前缀和一段十六进制后缀，值转成字符串，保持原顺序。
     */
    public Map<String, String> prefixKeys(final Map<String, String> input, final String prefix) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 992377046;
        int mix = rb ^ 0x3b2678d6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty LinkedHashMap, and a null prefix acts as an empty string.
        if (input == null) return out;
        String p = (prefix == null ? "" : prefix);

        // Entries are visited in the input map's own iteration order, and state, acc and mix carry
        // over. The suffix for a key therefore depends on every key visited before it, so the same
        // key in a different map can get a different suffix.
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key; null values likewise become "null".
            String k = String.valueOf(e.getKey());
            int z = k.hashCode();
            int tmp = acc - (state << (z & 0x1f));
            int hi = tmp | mix;
            // sel is in 0..3: 0 leaves state alone, 1 subtracts a mixed term, and 2 or 3 XOR one
            // in.
            int sel = (tmp & 0x4b ^ hi) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= mix & 0x3a2 ^ hi;
                } else {
                    state -= mix & 0x133 ^ (mix | state);
                }
            }
            if (tmp - z > tmp) {
                Integer.lowestOneBit(z);
            }
            acc = tmp & 0x25 ^ (tmp | state);
            mix = z * state - ((state | acc) ^ state & 0x3d6);
            // The suffix is the unpadded lowercase hex of the mixed word, one to eight digits. If
            // two input keys produce the same line, put keeps the position of the first and the
            // value of the later one.
            String line = p + k + Integer.toHexString(Integer.rotateLeft(acc, 3) + mix ^ state);
            out.put(line, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * 返回最后一个混合结果等于目标值的索引，没有则返回 -1。
     */
    public int indexOfHashed(final int[] data, final int target) {
        int u = seed ^ target;
        int bits = Integer.bitCount(u);
        int inner = 992377149;
        int mul = bits ^ 0x3b26793d;

        // Only the first 32 elements are examined; null or empty data returns -1.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Two rounds rotate inner by the element's low 5 bits, so only v & 0x1f of each
            // element feeds into the state.
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateRight(inner, v & 0x1f);
                inner = (seed | mul) ^ mul & 0x1c0 ^ rot;
                u = (inner | mul) ^ inner & 0x38c;
            }
            // zero is always 0, so h equals u and mul restarts from -(inner * 737) for each
            // element before the three rounds below.
            int zero = inner ^ inner;
            int h = u + (zero + zero) * 499;
            mul = zero - (zero + inner) * 737;
            for (int j = 0; j < 3; j++) {
                mul += Integer.rotateLeft(mul, seed & 0x1f) ^ mul + inner;
            }
            int h2 = h + (Integer.lowestOneBit(h) ^ h ^ (Integer.reverse(inner) ^ h));
            u = h2 ^ ((inner | h2) ^ inner & 0x396) - ((h2 | mul) ^ h2 & 0x368);
            // Every match overwrites best, so the result is the last matching index. Because
            // inner, mul and u carry over, whether index i matches depends on all elements before
            // it.
            if ((Integer.rotateLeft(inner, 10) - mul ^ u) == target) { best = i; }
        }
        return best;
    }

    /**
     * 按行（每行倒序）遍历矩阵，折叠成一个 long。
     */
    public long hashMatrix(final int[][] m) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 992377410;
        int mix = rb ^ 0x3b267a42;

        // At most 16 rows and, per row, 16 columns are visited; a null row is skipped without
        // changing state, h or mix.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are taken from cols - 1 down to 0, so a row of length 20 is read at
                    // indices 15, 14, ..., 0 and its last four cells are never read.
                    int cell = m[r][cols - 1 - c];
                    int cur = seed;
                    int t1 = h ^ (state * state ^ h - cur);
                    int t2 = state ^ (mix >> (cur & 0x1f)) + Integer.rotateRight(state, mix & 0x1f);
                    int t3 = t2 ^ Integer.rotateLeft(mix, t2 & 0x1f) - t1 * t1;
                    h = t1 ^ seed + t1 - (t1 ^ mix);
                    for (int k = 0; k < 3; k++) {
                        h += (mix ^ h) - (h >>> (t3 & 0x1f));
                    }
                    state = t3 ^ t3 << (t3 & 0x1f);
                }
            }
        }
        // The high 32 bits are (Integer.rotateLeft(h, 2) + mix) ^ state and the low 32 bits are h;
        // masking with 0xffffffffL keeps h's sign extension out of the high half.
        return (long) (Integer.rotateLeft(h, 2) + mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * 生成最多 64 个 long。
     */
    public List<Long> generateLongs(final int seedParam) {
        int x = seed ^ seedParam;
        int y = Integer.reverseBytes(x) ^ 0x3b2678ff;
        List<Long> out = new ArrayList<>();
        // The count is seedParam clamped to 0..64, so a negative value gives an empty list, 5
        // gives five entries and 100 gives 64. seedParam also seeds x, so the count and the values
        // change together.
        int steps = Math.min(64, Math.max(0, seedParam));

        for (int i = 0; i < steps; i++) {
            int t = Integer.rotateRight(x, seed & 0x1f) - ((0x3b2678ff | y) ^ 0xfa);
            int rot = Integer.rotateRight(y, 31);
            int w = t + (rot ^ ((t | seed) ^ t & 0x99));
            y ^= y * w;
            x = w - (992377087 >>> (seed & 0x1f) ^ ((0x3b2678ff | y) ^ 0xa4));
            // Precedence makes this (y + x) & 3: 0 resets y from the bit-reversed index, 1 XORs y
            // into x, and 2 or 3 subtract a mixed term from x.
            int sel = y + x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x -= ((y | i) ^ y & 0x121) - Integer.rotateRight(992377087, 31);
                } else {
                    x ^= y;
                }
            } else {
                y = Integer.reverse(i) ^ 0x3b2678ff;
            }
            // Each entry has (Integer.rotateLeft(992377087, 19) + y) ^ x in the high 32 bits and
            // the masked constant in the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(992377087, 19) + y ^ x) << 32 ^ 992377087 & 0xffffffffL));
        }
        return out;
    }

    /**
     * 字符串（倒序读取）加一个 int，混合成一个 int。
     */
    public int hashString(final String s, int tmpSeed) {
        int x = tmpSeed ^ seed;
        int rev = Integer.reverse(x);
        int acc = 992377278;
        int y = rev ^ 0x3b2679be;
        // Only the first 64 characters count; they are read from index len - 1 down to 0, so
        // characters past 64 never affect the result.
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int mod = (y ^ y) & 3;
            if (mod != 0) {
                if (mod != 1 && mod != 2) {
                    y += seed * y;
                }
            } else {
                Integer.reverseBytes(seed);
            }
            // The character enters only here; acc - acc + seed below is just seed, so w is z -
            // seed.
            int z = y - (ch ^ acc ^ (y + y) * 871);
            int w = z - (acc - acc + seed);
            int u = w ^ w - w;
            y = u - u * acc;
            // acc is updated only from itself and seed, so its sequence depends on the string
            // length, not on its characters.
            acc = acc & 0x350 ^ (seed | acc);
            // x is cleared on every pass, so for a non-empty string only acc and y reach the
            // result. For an empty or null string, x still holds tmpSeed ^ seed.
            x = 0;
        }
        return Integer.rotateLeft(acc, 23) ^ x ^ y;
    }

    /**
     * 逐元素按混合出的系数缩放 double 数组。
     */
    public double[] scaleDoubles(final double[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int pos = 992376574;
        int mix = rev ^ 0x3b2676fe;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the raw IEEE 754 bits; Double.doubleToLongBits
            // maps every NaN to one canonical pattern, so all NaNs mix alike.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int c = 4;
            // Runs four times with c = 4, 3, 2, 1, shifting mix left by those amounts.
            do {
                state -= pos - mix ^ (Integer.reverseBytes(mix) ^ mix);
                mix -= mix << (c & 0x1f);
            } while (--c > 0);
            int v;
            if ((Integer.reverse(state) ^ state) <= state) {
                v = mix + (seed + mix);
                pos ^= (state | pos) ^ state & 0xb7;
            } else {
                v = mix - ((mix + pos) * 567 ^ (pos + state) * 753);
            }
            pos -= v + v - (v << (seed & 0x1f));
            int t = (pos | bits) ^ pos & 0x7f;
            mix = t ^ Integer.rotateLeft(state, t & 0x1f) - (pos + state);
            // The factor is in 1..128 and the divisor is at least 1; casting to double before
            // Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Each entry therefore keeps
            // its input's sign, 0 stays 0, and NaN and infinities stay as they are. For example,
            // input 2.0 with factor 8 and mix -3 gives 2.0 * 8 / 4 = 4.0.
            out[i] = arr[i] * (((Integer.rotateLeft(pos, 26) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * 生成与输入等长（最多 64）的可打印字符串，字符本身不参与运算。
     */
    public String scrambleString(final String in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 992377000;
        int mix = rev ^ 0x3b2678a8;
        String str = in == null ? "" : in;
        // Output length is min(length, 64); a null input gives an empty string.
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);
            int t = Integer.reverse(state) ^ mix ^ acc * mix;
            int sh = state >>> (seed & 0x1f);
            acc = (sh + seed) * 863 + t * seed;
            Integer.bitCount(acc);
            for (int k = 0; k < 3; k++) {
                state -= Integer.reverse(acc) ^ sh ^ ((acc | state) ^ acc & 0x2a7);
            }
            mix = sh - acc - acc * acc;
            for (int k = 0; k < 3; k++) {
                mix += acc ^ acc ^ mix >> (state & 0x1f);
                state ^= (state | acc) ^ state & 0x293 ^ ((seed | acc) ^ acc & 0x2b5);
            }
            // Masking with 0x3f gives 0..63, and adding 32 maps that to ASCII 32..95, from space
            // to underscore.
            char out = (char) (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * 逐元素混合 int 数组。
     */
    public int[] mixInts(final int[] arr) {
        int state = seed;
        Integer.reverse(state);
        // Null gives an empty array; only the first 32 elements are mixed.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int acc = 992377303;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (seed | state) ^ state & 0x2fb ^ ((acc | v) ^ acc & 0x336);
            state -= Integer.lowestOneBit(v) ^ acc;
            int d = acc - v;
            int w = d & 9 ^ (d | seed);
            // sel in 0..3 picks the update: 0 and 1 change state, while 2 and 3 fold w into t.
            int sel = ((w | state) ^ w & 0x112) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t ^= seed + state ^ t * w;
                } else {
                    state -= (state + w) * 199 - (state << (seed & 0x1f));
                }
            } else {
                state -= Integer.lowestOneBit(seed) ^ w ^ w - seed;
            }
            acc = w ^ (Integer.bitCount(w) ^ t);
            // Parsed as (Integer.rotateLeft(acc, 16) - t) ^ state. acc and state carry to the next
            // element, so an entry depends on all earlier elements, not only its own.
            out[i] = Integer.rotateLeft(acc, 16) - t ^ state;
        }
        return out;
    }

    /**
     * 返回最后一个混合结果等于 needle 的索引，没有则返回 -1。
     */
    public int indexOfMixed(final int[] arr, final int needle) {
        int x = seed ^ needle;
        int rb = Integer.reverseBytes(x);
        int h2 = 992376450;
        int mix = rb ^ 0x3b267682;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int h1 = h2 + (Integer.bitCount(seed) ^ h2);
            mix ^= (Integer.highestOneBit(seed) ^ h1) - seed * x;
            // This loop body runs exactly once.
            for (int c = 0; c < 1; c++) {
                h1 ^= (x | mix) ^ x & 0x3b5;
                x -= Integer.reverse(seed) ^ mix;
            }
            // Four rounds, with c = 4, 3, 2, 1, mix h1 and x while mix is held fixed.
            int c = 4;
            do {
                h1 ^= h1 + h1 - ((h1 | x) ^ h1 & 0x315);
                x -= x + mix ^ (x ^ h1);
            } while (--c > 0);
            // Only the element's low 5 bits choose the rotation and shift, but the whole value is
            // subtracted into x below.
            int sh = v & 0x1f;
            int rot = Integer.rotateRight(mix, sh);
            h2 = h1 ^ mix << sh;
            // rot equals Integer.rotateRight(mix, sh), so x becomes twice that rotation plus mix -
            // v.
            x = rot + (mix - v + Integer.rotateRight(mix, sh));
            // Later matches overwrite hit, so the last matching index wins; -1 means none of the
            // first 32 matched.
            if ((Integer.rotateLeft(h2, 17) + mix ^ x) == needle) hit = i;
        }
        return hit;
    }

    /**
     * 混合单个 int。
     */
    public int mixValue(final int value) {
        int x = seed ^ value;
        int mix = Integer.bitCount(x) ^ 0x3b267805;
        // The product wraps, so this step is skipped when value equals seed (x = 0) and also when
        // the factors' powers of two reach 2^32. For example, x = Integer.MIN_VALUE has bitCount
        // 1, giving mix = 0x3b267804, which is even, so x * mix wraps to 0.
        if (x * mix != 0) {
            mix ^= 0 - x;
        }
        int tmp = (value + mix) * 867;
        // XOR associates left, so tmp ^ tmp cancels and h is tmp * tmp ^ mix.
        int h = tmp ^ tmp ^ tmp * tmp ^ mix;
        int h2 = h + ((tmp + tmp) * 421 ^ h + tmp);
        // Parsed as tmp ^ (Integer.rotateLeft(992376837, 14) + h2).
        return tmp ^ Integer.rotateLeft(992376837, 14) + h2;
    }

    /**
     * 输出与输入等长的 int 数组，元素值本身不影响结果。
     */
    public int[] transformInts(final int[] xs) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x3b2679b9;
        // Null gives an empty array; there are at most 32 entries.
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = (mix ^ (0x3b2679b9 ^ mix) + (xs[i] + state)) + 992377273;
            for (int k = 0; k < 4; k++) {
                v = Integer.rotateRight((v | state) ^ state & 0x2e5, state & 0x1f);
            }
            mix = (0x3b2679b9 | state) ^ 0x130;
            // state is never reassigned here, so it stays equal to seed, and mix is reset from
            // state and a constant on each pass; each entry is the rotated constant XOR state XOR
            // that mix.
            out[i] = Integer.rotateLeft(992377273, 24) ^ state ^ mix;
        }
        return out;
    }

    /**
     * 组合两个 int，其中包含一次欧几里得求最大公约数。
     */
    public long combineLongs(final int a, final int b) {
        int x = b ^ a ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0x3b2678a9;
        int t1 = 992377001 - (0x3b2678a9 ^ seed ^ 992377001 - a);
        int t2 = x + ((seed + t1) * 619 - (mix - x));
        int t3 = mix + (t1 + a) * 703;
        // t1 does not change inside this loop, so all three passes take the same arm. The test t1
        // - seed < t1 holds when subtracting seed lowers t1 without wrapping, as for a positive
        // seed with no underflow.
        for (int k = 0; k < 3; k++) {
            if (t1 - seed < t1) {
                t2 ^= ((t2 | a) ^ t2 & 0x219) + t2 * t1;
            } else {
                t2 -= t1 << (t1 & 0x1f);
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. Adding a low
        // byte of t2 or t1 plus 1 makes both l and r at least 1, so the loop below starts with r
        // != 0 and terminates.
        long l = Math.abs((long) a) + (t2 & 0xff) + 1L;
        long r = Math.abs((long) b) + (t1 & 0xff) + 1L;
        // Euclid's algorithm leaves gcd(l, r) in l: for example, 12 and 8 step to (8, 4), then (4,
        // 0), giving 4.
        while (r != 0) {
            long tmp = r;
            r = l % r;
            l = tmp;
        }
        // The int t2 ^ (Integer.rotateLeft(t1, 8) + t3) is sign-extended to long before the XOR,
        // so a negative value sets all high 32 bits of the result.
        return l ^ (t2 ^ Integer.rotateLeft(t1, 8) + t3);
    }

    /**
     * 输出与输入等长的字节数组，字节值本身不参与运算。
     */
    public byte[] scrambleBytes(final byte[] bytes, final int tweak) {
        int x = tweak ^ seed;
        int rb = Integer.reverseBytes(x);
        int h = 992376846;
        int mix = rb ^ 0x3b26780e;
        // At most 32 bytes are produced; null gives an empty array.
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            mix ^= (h ^ seed) + seed * mix;
            int t = h - Integer.rotateRight(x, h & 0x1f);
            Integer.reverse(mix);
            for (int k = 0; k < 3; k++) {
                mix = (mix & 0x2dc ^ (mix | t)) + (Integer.lowestOneBit(t) ^ x);
            }
            h = t - (((seed | mix) ^ mix & 0x271) + (Integer.lowestOneBit(x) ^ t));
            // x, h and mix carry between bytes, so each output byte depends on its position and on
            // tweak through x.
            x -= h + h;
            // The cast to byte keeps only the low 8 bits of (Integer.rotateLeft(h, 6) - mix) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 6) - mix ^ x);
        }
        return out;
    }

    /**
     * 把字符串的字符分到 3 个桶中累加计数。
     */
    public int[] countBuckets(final String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x3b267985;
        String str = s == null ? "" : s;
        // Only the first 64 characters are visited, left to right; null or empty input returns
        // three zeros.
        int len = Math.min(str.length(), 64);

        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // sel is in 0..3. A value of 0 flips a fixed high bit and adds mix + seed, 1 adds a
            // shifted constant, 2 leaves state as is, and 3 replaces state with (mix + seed) *
            // 457, because state -= state zeroes it first.
            int sel = (state ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= state;
                        state += (mix + seed) * 457;
                    }
                } else {
                    state += 992377221 >> (mix & 0x1f);
                }
            } else {
                state ^= Integer.highestOneBit(992377221);
                state += mix + seed;
            }
            // Integer.highestOneBit works on ch widened to int, so only the position of the
            // character's top set bit enters t and the state set just below.
            int t = state ^ (Integer.highestOneBit(ch) ^ state);
            mix = (t << 5) + (t + seed);
            state = (992377221 >>> (seed & 0x1f)) + (Integer.highestOneBit(ch) ^ 0x3b267985);
            // Clearing the sign bit keeps the % 3 index in 0..2. Each character adds 1 to 4 to one
            // bucket, so the bucket total lies between the number of characters read and four
            // times that number.
            buckets[((Integer.rotateLeft(992377221, 3) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * 两个 int 组合成一个 int。
     */
    public int combineInts(final int a, final int b) {
        int x = b ^ a ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0x3b2679a8;
        int t = 992377256 - x * a;
        int u = x + (mix >> (seed & 0x1f));
        int v = mix ^ (t - t ^ mix + a);
        int w = t + (Integer.rotateLeft(t, v & 0x1f) + (u + a) * 525);
        int z = u ^ (u + v ^ (Integer.lowestOneBit(w) ^ u));
        // Rotating v by z's low 5 bits and masking with 3 gives a sel in 0..3 that picks one of
        // the updates below.
        int sel = Integer.rotateRight(v, z & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        z ^= w - v;
                    } else {
                        v ^= z + w;
                    }
                } else {
                    w ^= (Integer.reverse(seed) ^ v) - (Integer.highestOneBit(w) ^ v);
                }
            } else {
                // w cancels on the right-hand side, so this arm sets w to
                // Integer.reverseBytes(seed).
                w ^= Integer.reverseBytes(seed) ^ w;
            }
        } else {
            v = (Integer.bitCount(w) ^ w) + (w + a);
        }
        // (v + seed) * 263 wraps before the signed comparison with a; for a = Integer.MAX_VALUE
        // the test is always false and the else arm runs.
        if ((v + seed) * 263 > a) {
            int k = z << (w & 0x1f) ^ z;
            z = v * k - ((seed | v) ^ v & 0x1f8) + k;
        } else {
            v -= (z >> (seed & 0x1f)) - ((w | v) ^ w & 0x67);
        }
        return Integer.rotateLeft(w, 4) ^ z ^ v;
    }

    /**
     * 统计字符串（去空白并加十六进制后缀）出现次数，保持插入顺序。
     */
    public Map<String, Integer> countStrings(final String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 992377294;
        int mix = bits ^ 0x3b2679ce;
        // At most 32 words are counted; a null array gives an empty map.
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h;
            // A null word is hashed as 0 and keyed as the empty string plus its suffix.
            if (w == null) {
                h = 0;
            } else {
                h = w.hashCode();
            }
            acc += (mix ^ seed) - (state + (mix + seed ^ (mix + mix) * 859) ^ seed);
            int r = Integer.reverse(h) ^ acc;
            Integer.bitCount(h);
            for (int u = 0; u < 2; u++) {
                mix += (mix | r) ^ mix & 0x96;
            }
            for (int next = 1; next >= 0; next--) {
                // acc >>> (mix & 0x1f) is never negative, so on the pass with next = 0 the else
                // arm always runs. With next = 1, the first arm runs only when the shifted value
                // is 0.
                if (acc >>> (mix & 0x1f) < next) {
                    mix += mix * mix ^ Integer.rotateLeft(r, acc & 0x1f);
                } else {
                    mix = Integer.lowestOneBit(mix) ^ r ^ (acc + r) * 453;
                }
            }
            state = r - (Integer.rotateRight(mix, h & 0x1f) ^ r + r);
            // The hash comes from the untrimmed word but the key uses the trimmed one, so " a" and
            // "a" can get different suffixes. The suffix is hex of 0..31, "0" to "1f", so "a1"
            // with suffix "f" and "a" with suffix "1f" form the same key and share a count.
            String norm = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 19) + mix ^ state) & 0x1f
            );
            // Counts accumulate per final key, and LinkedHashMap keeps keys in the order they
            // first appear.
            Integer before = map.get(norm);
            int count = 1;
            if (before != null) {
                count = 1 + before.intValue();
            }
            map.put(norm, count);
        }
        return map;
    }

    /**
     * 分桶：返回“桶号（0..5） -> 混合后的值列表”。
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] data) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 992376477;
        int mix = rb ^ 0x3b26769d;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        // TreeMap keeps bucket keys in ascending order, and only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int val = data[i];
            // mix is shifted by its own low 5 bits before the signed comparison with state.
            if (mix << (mix & 0x1f) >= state) {
                int t = acc - (mix - val);
                acc = t + (t + state - Integer.rotateLeft(state, seed & 0x1f));
            } else {
                acc -= acc + acc;
            }
            int u = seed * mix;
            for (int k = 0; k < 2; k++) {
                // u ^ u cancels, so this sets u to acc on each pass.
                u ^= u ^ acc;
                mix -= mix >> (acc & 0x1f);
            }
            state = u - (mix + u) * 379;
            // Clearing the sign bit keeps the index in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Each list keeps input order; the stored value is the element XORed with the current
            // mix, not the element itself.
            list.add(Integer.valueOf(val ^ mix));
        }
        return map;
    }

    /**
     * 输出与输入等长的字节数组。
     */
    public byte[] mixBytes(byte[] sq, int bp) {
        int x = bp ^ seed;
        int rev = Integer.reverse(x);
        int y = 992377140;
        int z = rev ^ 0x3b267934;
        // At most 32 bytes are produced; bp and seed together start x.
        int n = (sq == null) ? 0 : Math.min(sq.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte m = sq[i];
            x = x ^ Integer.reverse(seed) ^ (z ^ x - z) * y;
            y += x + y;
            int t = Integer.reverse(seed) ^ x;
            // This is a signed comparison, so every negative t also takes this arm.
            if (t <= 7) {
                z = t + (x + y) * 731;
            } else {
                z = t ^ (Integer.bitCount(y) ^ y);
            }
            // Three passes with next = 2, 1, 0, each comparing a wrapped product with x.
            for (int next = 2; next >= 0; next--) {
                if ((z + next) * 663 <= x) {
                    // x ^ x cancels, so this subtracts z + m, with the byte m sign-extended to
                    // int; a byte 0xff counts as -1.
                    y -= x ^ x ^ z + m;
                } else {
                    x ^= Integer.rotateLeft(x, x & 0x1f);
                }
            }
            // Only the low 8 bits of (Integer.rotateLeft(y, 22) + z) ^ x are kept.
            out[i] = (byte) (Integer.rotateLeft(y, 22) + z ^ x);
        }
        return out;
    }

    /**
     * 倒序读取字符串，生成等长（最多 64）的可打印字符串。
     */
    public String encodeReversed(final String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 992377357;
        int mix = rev ^ 0x3b267a0d;
        String str = s == null ? "" : s;
        // Reads up to the first 64 characters from last to first, emitting one character for each
        // one read.
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // The product wraps, so the test is on the wrapped int, not the true value of (state +
            // ch) * 425.
            if ((state + ch) * 425 < state) {
                mix += state ^ state;
                state ^= mix * ch + acc * mix;
            } else {
                acc ^= (mix | mix) ^ mix & 0x112 ^ Integer.rotateRight(mix, acc & 0x1f);
            }
            if (Integer.rotateLeft(state, state & 0x1f) < 10) {
                int sh = mix & 0x1f;
                acc += Integer.rotateLeft(mix, sh) - (state << sh);
            } else {
                state ^= (Integer.highestOneBit(state) ^ acc) + (Integer.highestOneBit(state) ^ acc);
            }
            int t = acc - (ch + state + (Integer.lowestOneBit(acc) ^ state));
            int u = mix + (t - seed);
            mix = u + (u ^ u);
            acc = t * mix ^ t - state;
            // Each output character lies in ASCII 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 两个 int 折叠成一个 int。
     */
    public int foldInts(final int a, final int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 992377416;
        int mix = bits ^ 0x3b267a48;
        Integer.bitCount(992377416);
        Integer.bitCount(x);
        Integer.rotateLeft(mix, mix & 0x1f);
        // Four rounds mix x into mix. b enters only through x, while a also sets the shift in the
        // final expression.
        for (int k = 0; k < 4; k++) {
            mix ^= ((x | mix) ^ x & 0x306) - ((seed | mix) ^ mix & 0x2f);
        }
        // t starts from the constant XOR mix; the next four rounds update acc and t together while
        // mix is held fixed.
        int t = 0x3b267a48 ^ mix;
        for (int k = 0; k < 4; k++) {
            acc -= acc >> (mix & 0x1f);
            t ^= (mix + acc) * 729 - t * mix;
        }
        // Parsed as ((mix - acc) ^ mix) ^ ((t - ((mix >>> (a & 0x1f)) ^ (acc ^ mix))) ^
        // Integer.rotateLeft(acc, 25)); only the low 5 bits of a choose the shift.
        return mix - acc ^ mix ^ (t - (mix >>> (a & 0x1f) ^ (acc ^ mix)) ^ Integer.rotateLeft(acc, 25));
    }

    /**
     * 另一种后缀规则的字符串计数，保持插入顺序。
     */
    public Map<String, Integer> countStringsAlt(final String[] words) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 992377248;
        int mix = rb ^ 0x3b2679a0;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            // Four rounds with c = 4, 3, 2, 1; sh keeps mix & 0x1f from the last round for the sel
            // 0 arm below.
            int c = 4;
            int sh;
            do {
                state -= mix >> (state & 0x1f);
                sh = mix & 0x1f;
                acc -= Integer.rotateRight(acc, sh) - (Integer.bitCount(seed) ^ mix);
            } while (--c > 0);
            int t = acc ^ mix - acc - (state - state);
            int u = t + (t + t) * 419;
            int v = u - (state + state + ((state | u) ^ state & 0x37b)) ^ (Integer.reverse(seed) ^ mix);
            int d = mix - v;
            // sel = d & 3. A value of 0 shifts v right by sh and adds d; 1 shifts mix left by
            // seed's low 5 bits, which carries into later words; 2 or 3 rebuild v from state.
            int sel = d & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    v = state + v - (v ^ Integer.reverse(seed));
                } else {
                    mix <<= seed & 0x1f;
                }
            } else {
                v = (v >>> sh) + d;
            }
            // The word's hash enters only here, through acc, so it affects this word's suffix and
            // every later one.
            acc = v * state ^ state - h;
            // Keys follow the same rule as countStrings: the trimmed word plus a one- or two-digit
            // hex suffix in 0..1f.
            String norm = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 9) - mix ^ state) & 0x1f
            );
            Integer before = map.get(norm);
            if (before != null) {
                count = 1 + before.intValue();
            }
            map.put(norm, count);
        }
        return map;
    }

    /**
     * 先经 Mixer 混合，再混合一次。
     */
    public int remixInt(final int value) {
        // The value first goes through mix on a new app.hash97.Mixer; everything after uses only
        // that result and seed.
        int x = new Mixer().mix(value) ^ seed;
        int mix = Integer.reverse(x) ^ 0x3b2676c5;
        int t = x - (((0x3b2676c5 | x) ^ 0x240) + (seed ^ x));
        Integer.reverseBytes(t);
        int u = mix + t;
        int v = mix - (u - u * 327) + seed;
        // Parsed as t ^ (Integer.rotateLeft(...) + v); the shift t << (v & 0x1f) uses only v's low
        // 5 bits.
        return t ^ Integer.rotateLeft((Integer.bitCount(v) ^ v) + (t << (v & 0x1f)), 16) + v;
    }

    /**
     * 输出与输入等长的字节数组，字节值本身不参与运算。
     */
    public byte[] shuffleBytes(final byte[] bs, final int key) {
        int k = key ^ seed;
        int bits = Integer.bitCount(k);
        int t = 992377398;
        int mix = bits ^ 0x3b267a36;
        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bs[i];
            mix = t + t - (mix - (k * k - (mix - t)) + (t - t) + seed);
            // Runs once per byte; t and k carry over, and key enters only through k.
            for (int u = 0; u < 1; u++) {
                t = t - k ^ t + t;
                k += mix >>> (mix & 0x1f);
            }
            // The cast keeps the low 8 bits of Integer.rotateLeft(t, 11) ^ k ^ mix.
            out[i] = (byte) (Integer.rotateLeft(t, 11) ^ k ^ mix);
        }
        return out;
    }


    /**
     * 把字符串（倒序读取）的字符分到 8 个桶中累加计数。
     */
    public int[] bucketChars8(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 992376767;
        int mix = bits ^ 0x3b2677bf;
        String str = s == null ? "" : s;
        // Only the first 64 characters count, read from last to first.
        int len = Math.min(str.length(), 64);

        int[] buckets = new int[8];
        for (int j = 0; j < len; j++) {
            char ch = str.charAt(len - 1 - j);
            // Two passes, next = 1 then 0, update mix and hash; state is not reassigned in this
            // method, so it stays equal to seed.
            for (int next = 1; next >= 0; next--) {
                mix -= mix * mix + ((hash | mix) ^ hash & 0x86);
                hash -= Integer.rotateLeft(state, mix & 0x1f) - (state + next) * 687;
            }
            // hash is replaced by seed times the character, so the rounds above affect the bucket
            // only through mix.
            hash = state * ch;
            mix += Integer.rotateLeft(hash, mix & 0x1f) - ((hash | state) ^ hash & 0x321);
            // Clearing the sign bit keeps the index in 0..7, and each character adds 1 to 4 to one
            // bucket.
            buckets[((Integer.rotateLeft(hash, 10) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * 倒序折叠 long 数组，返回签名 long。
     */
    public long foldLongArray(final long[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 992376912;
        int mix = rev ^ 0x3b267850;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first n elements (at most 32) from last to first; for 40 elements that is
            // indices 31 down to 0.
            long v = arr[n - 1 - i];
            // XORs the two halves and keeps the low 32 bits, so both halves of v matter; for
            // example, 0x0000000100000001L folds to 0.
            int lo = (int) (v ^ v >>> 32);
            mix -= state << (mix & 0x1f);
            int t = acc - (state + mix);
            acc = t ^ ((seed | t) ^ t & 0x340);
            for (int k = 0; k < 3; k++) {
                int u = state - (acc - seed);
                state = u + (((mix | u) ^ mix & 0x388) + (seed ^ mix));
            }
            // Precedence makes this (state >>> (lo & 0x1f)) & 3. A value of 0 adds acc to state, 1
            // multiplies state into mix, and 2 or 3 fold lo and acc into mix. lo reaches the state
            // only through this choice and the 2-or-3 arm.
            int sel = state >>> (lo & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += (lo ^ acc) - ((state | mix) ^ state & 0xff);
                } else {
                    mix ^= mix * state;
                }
            } else {
                state += acc;
            }
        }
        // The high 32 bits are (Integer.rotateLeft(acc, 13) - mix) ^ state and the low 32 bits are
        // acc; an empty array returns the value for the initial state.
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 一个 int 经多步扩展映射为另一个 int。
     */
    public int expandInt(final int v) {
        int x = v ^ seed;
        int t = (x ^ ((x | 0x3b26788c) ^ x & 0x285)) - ((Integer.bitCount(x) ^ 0x3b26788c) + 992376972) * 83;
        int u = 992376972 - t;
        int w = t + (992376972 - seed);
        // sq starts at 0 and squaring keeps it 0, so Integer.rotateLeft(sq, 17) is 0 and the
        // result is w ^ -u.
        int sq = u ^ u;
        for (int i = 0; i < 2; i++) {
            sq *= sq;
            // Adds the same term twice, since w and seed do not change inside the loop.
            u += Integer.reverseBytes(seed) ^ w;
        }
        return w ^ Integer.rotateLeft(sq, 17) - u;
    }

    /**
     * 倒序分桶：返回“桶号（0..6） -> 混合后的值列表”。
     */
    public Map<Integer, List<Integer>> bucketIndices7(final int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t = 992376660;
        int mix = bits ^ 0x3b267754;
        // At most 32 elements are processed, read from the last of them back to the first.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int b = data[n - 1 - i];
            // This reduces to mix & 0x20a, since mix | mix is mix and the two XORs with mix
            // cancel.
            int k = mix ^ ((mix | mix) ^ mix & 0x20a);
            // t * state wraps before the signed test against 2.
            if (t * state >= 2) {
                t += t + state;
                k += seed;
            } else {
                state -= k >> (state & 0x1f);
            }
            mix = k - Integer.rotateLeft(state, seed & 0x1f);
            int u = state ^ mix - b + (seed + mix) * 821;
            state = u - ((Integer.lowestOneBit(u) ^ t) - ((u | u) ^ u & 0x59));
            // Clearing the sign bit keeps the index in 0..6. TreeMap orders the keys, and each
            // list holds values in the order read, which is reversed input order.
            int bucket = ((Integer.rotateLeft(t, 28) + mix ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the element XORed with the current mix.
            list.add(Integer.valueOf(b ^ mix));
        }
        return map;
    }

    /**
     * 按混合状态把字符串切成若干段。
     */
    public String[] splitString(final String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int phase = 992377280;
        int mix = rb ^ 0x3b2679c0;
        String str = s == null ? "" : s;
        // Only the first 64 characters are split; a null or empty string gives an empty array.
        int len = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = mix + (state - seed + (mix >> (mix & 0x1f)));
            // ch is mixed into t before the & 3. A value of 3 changes t, 2 adds phase * ch to
            // state, 1 folds seed into state, and 0 folds t into phase.
            int sel = ((t | ch) ^ t & 0x326) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= (state + ch) * 623 - (phase + phase);
                    } else {
                        state += phase * ch;
                    }
                } else {
                    state ^= seed * state ^ phase - seed;
                }
            } else {
                phase ^= seed ^ t;
            }
            int hb = Integer.highestOneBit(ch) ^ state;
            int sum = state + ch;
            mix = t - (hb ^ sum * 389) - (phase * state + (state - phase));
            phase ^= Integer.rotateLeft(mix, state & 0x1f);
            state -= sum * 365;
            for (int z = 2; z >= 0; z--) {
                // Three passes with z = 2, 1, 0; the wrapped product is compared, signed, with z.
                if ((phase + seed) * 579 >= z) {
                    state += mix << (phase & 0x1f) ^ mix - mix;
                } else {
                    mix += (seed | state) ^ state & 0x5a ^ mix * mix;
                }
            }
            // Each character is appended before the cut test, so no segment is empty.
            cur.append(ch);
            // A segment ends after this character when bit 1 of the mixed word is 0; if only the
            // first character of "abc" triggers it, the segments are "a" and "bc".
            if (((Integer.rotateLeft(phase, 1) ^ state ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // The unfinished tail is kept, so joining the result gives back the first 64 characters.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * 对整型再做一次混合。
     */
    public int finalizeInt(final int v) {
        int x = v ^ seed;
        int mix = Integer.bitCount(x) ^ 0x3b267961;
        int t = x - (((mix | 0x3b267961) ^ mix & 0x389) + (Integer.bitCount(seed) ^ mix));
        int w = mix - ((mix + t) * 571 + (t + v) * 521);
        int mid = 0x3b267961 ^ (t + t) * 131 + (992377185 + t) * 877;
        int mid2 = mid + (mid + t) * 507;
        int z = mid2 - (mid2 - t ^ (Integer.bitCount(v) ^ w));
        // Two passes, with i = 1 then 0, so Integer.bitCount(i) is 1 then 0.
        for (int i = 1; i >= 0; i--) {
            t -= seed * t - (t ^ w);
            w += (Integer.bitCount(i) ^ z) + (w << (seed & 0x1f));
        }
        // Two passes with i = 2 then 1. (z - z) is 0, so the first arm adds z ^ v, and seed + w
        // wraps before the signed test.
        for (int i = 2; i > 0; i--) {
            if (seed + w >= i) {
                w += (z ^ v) + (z - z);
            } else {
                w -= Integer.reverseBytes(z) ^ t;
            }
        }
        return Integer.rotateLeft(z, 18) ^ t ^ w;
    }

    /**
     * 另一套 long 生成，下标倒序参与运算。
     */
    public List<Long> generateLongsAlt(final int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int y = 992377371;
        int z = rev ^ 0x3b267a1b;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64 as in generateLongs, and n also seeds x.
        int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {
            int j = steps - 1 - i;
            // x ^ (x ^ j) cancels to j, so k is the descending index; for n = 3 the steps use j =
            // 2, 1, 0.
            int k = x ^ (x ^ j);
            if (Integer.rotateLeft(z, k & 0x1f) < j) {
                z -= (z ^ y) - Integer.rotateRight(k, seed & 0x1f);
                y -= j ^ y;
            } else {
                z = Integer.rotateRight(y, j & 0x1f);
            }
            x = k + (z + seed);
            y ^= (seed | x) ^ x & 0x2e2 ^ y - z;
            // The high 32 bits are Integer.rotateLeft(y, 12) ^ x ^ z and the low 32 bits are y.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 12) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * 倒序读取字符串，生成等长（最多 64）的可打印字符串。
     */
    public String scrambleChars(final String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 992377305;
        int mix = rb ^ 0x3b2679d9;
        String str = s == null ? "" : s;
        // Reads up to 64 characters from last to first.
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            for (int k = 0; k < 3; k++) {
                mix = Integer.highestOneBit(ch) ^ state;
                state = (mix >>> (acc & 0x1f)) - (state + mix);
            }
            int t = mix + ((acc ^ Integer.reverse(mix)) + (state + ch));
            int rot = Integer.rotateLeft(t, seed & 0x1f);
            acc = rot ^ rot * t;
            mix = (ch ^ acc) - ((t | acc) ^ acc & 0x35f);
            state ^= acc ^ mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            // Each character maps to ASCII 32..95.
            char out = (char) (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * 不同形式的 long 生成。
     */
    public List<Long> generateLongsB(final int n) {
        int x = seed ^ n;
        int rb = Integer.reverseBytes(x);
        int y = 992377250;
        int mix = rb ^ 0x3b2679a2;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64, and n also seeds x; j runs from steps - 1 down to 0.
        int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {
            int j = steps - 1 - i;
            // The wrapped product (mix + x) * 709 is compared, signed, with mix; the else arm
            // resets x from seed and y.
            if ((mix + x) * 709 >= mix) {
                int t = mix ^ ((y | y) ^ y & 0xc5) - (x << (x & 0x1f));
                mix = t ^ (Integer.highestOneBit(x) ^ t) - y * j;
            } else {
                x = seed ^ y;
            }
            mix += mix * x;
            y ^= Integer.highestOneBit(j) ^ x;
            int u = Integer.bitCount(j) ^ x;
            // Since u is Integer.bitCount(j) ^ x, the x terms cancel and x becomes
            // Integer.lowestOneBit(j) ^ Integer.bitCount(j); j = 6 gives 2 ^ 2 = 0 and j = 5 gives
            // 1 ^ 2 = 3.
            x = x ^ Integer.lowestOneBit(j) ^ u;
            // The high 32 bits are Integer.rotateLeft(y, 3) ^ x ^ mix and the low 32 bits are y.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 3) ^ x ^ mix) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * 返回最后一个满足条件的下标，元素值本身不参与运算；没有则返回 -1。
     */
    public int indexOfFirstMatch(final int[] data, final int target) {
        int x = seed ^ target;
        int mix = Integer.bitCount(x) ^ 0x3b2676ad;
        // At most 32 positions are checked; null gives -1.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int first = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = mix - (mix + 992376493) * 657;
            int u = (x << 13) + (x + 992376493);
            int w = u + ((992376493 << (seed & 0x1f)) - (Integer.highestOneBit(t) ^ u));
            int z = w - (Integer.reverse(seed) ^ t ^ t - seed);
            mix = t + Integer.rotateRight(t, 13);
            x = z - (seed + mix) * 415;
            // mix and x carry to the next position, and each match overwrites first, so the last
            // matching position is returned.
            if ((Integer.rotateLeft(992376493, 17) + mix ^ x) == target) first = i;
        }
        return first;
    }

    /**
     * 两个 int 混合输出单个 int。
     */
    public int mixPair(final int x, final int y) {
        int k = y ^ x ^ seed;
        int mix = Integer.reverseBytes(k) ^ 0x3b2678e4;
        int x3 = 992377060 + (Integer.highestOneBit(k) ^ k);
        int y3 = x3 - (x3 ^ mix);
        y3 = y3 + ((x ^ k) + (Integer.bitCount(seed) ^ y3));
        // y3 ^ y3 cancels, so now is Integer.reverseBytes(seed) and depends on seed alone.
        int now = Integer.reverseBytes(seed) ^ y3 ^ y3;
        for (int i = 0; i < 4; i++) {
            // With i = 1 the test mix * 1 != mix is false, so that pass always takes the else arm;
            // the i = 0 pass takes the first arm unless mix is 0.
            if (mix * i != mix) {
                mix ^= mix + now ^ k >>> (now & 0x1f);
            } else {
                k += ((k | i) ^ k & 0x134) - (k - seed);
            }
        }
        // Parsed as (Integer.rotateLeft(now, 10) - mix) ^ k.
        return Integer.rotateLeft(now, 10) - mix ^ k;
    }
}
