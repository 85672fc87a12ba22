/*
 * Turns ints, strings, byte, int and long arrays, small int matrices and string maps into 32- or
 * 64-bit digests, printable strings, bytes, sorted or bucketed int arrays, packed long sequences
 * and re-keyed maps. Each method copies the public state field into local registers and mixes them
 * with rotations, bit or byte reversals, multiplications and data-dependent branches. No method
 * writes state back, so a result depends only on state and the arguments. Inputs are capped (64
 * characters, 32 array elements, 16x16 matrix cells, 64 sequence entries), and null inputs act as
 * empty. Only mixInt delegates to MixHasher.
 */
package app.hash43;

import app.hash112.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 基于内部状态的一组整数、字符串、数组与映射混合摘要函数。
 */
public final class MixHasher6 {

    /**
     * Copied into the seed field by the constructor; parameters and locals named seed in the
     * methods below hide this field.
     */
    private static final long DEFAULT_SEED = 940297356L;
    /**
     * Starting value of state; every method begins from state, so this constant fixes the output
     * of a freshly built instance.
     */
    private static final int DEFAULT_SALT = 155172;

    /** 内部状态 */
    public int state;
    /** 种子 */
    public final long seed;

    /**
     * Two instances built here give identical results for identical inputs until code assigns the
     * public state field, which no method here modifies.
     */
    public MixHasher6() {
        this.state = DEFAULT_SALT;
        this.seed = DEFAULT_SEED;
    }

    // ---------- 基础混淆函数 ----------

    /** 伪文本加密：逐字符混淆并映射到可见 ASCII 区间 */
    public String scrambleText(String text) {
        int acc = state;
        // rot starts from the popcount of state, so any two states with the same number of set
        // bits give the same starting rot.
        int rot = Integer.bitCount(acc) ^ 0x380BCD6B;
        // A null text is treated as empty, which yields an empty result.
        String t = (text == null) ? "" : text;
        // Only the first 64 characters are used, and the output has exactly n characters.
        int n = Math.min(t.length(), 64);
        int b = 940297579;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // Parses as rotateLeft(rot, ch & 31) ^ (state + rot); the rotation comes from the low
            // five bits of the character, so 'A' (65) rotates by 1.
            rot += Integer.rotateLeft(rot, ch & 31) ^ state + rot;
            // Precedence makes this (acc - acc) ^ (rot << (acc & 31)), i.e. rot shifted by the low
            // five bits of the old acc.
            acc = acc - acc ^ rot << (acc & 31);
            b ^= (Integer.reverseBytes(b) ^ b) + (b + rot);
            // (rot | rot) is rot, so this tests rot with the 0x168 bits cleared; the compare is
            // signed, so negative values take the else branch.
            if (((rot | rot) ^ rot & 0x168) >= 21) {
                acc += (state + b) * 953 + (b + rot) * 831;
            } else {
                int mixed = rot | acc;
                b ^= (rot & 0x31E ^ mixed) - (mixed ^ acc & 0x3F);
            }
            // The low six bits give 0..63, and adding 0x20 maps them onto ASCII space through
            // underscore; code 33, for example, becomes 'A'.
            int code = ((Integer.rotateLeft(b, 25) + rot ^ acc) & 63);
            sb.append((char) (code + 0x20));
        }
        return sb.toString();
    }

    /** 单次 IV 的 32-bit 摘要 */
    public int mixInt(int x) {
        // A new MixHasher is built on each call, and its digest of x is then mixed with state.
        int d = new MixHasher().mixInt(x);
        int t = state ^ d;
        int a = Integer.bitCount(t) ^ 0x380BD037;
        final int b = 940298295;
        // Parses as t - (rotateRight(b, state & 31) ^ (state + a)).
        int mid = t - (Integer.rotateRight(b, state & 31) ^ state + a);
        int acc = mid + mid;
        int k = 0x380BD037;
        // Visits the two values a*a and a+b; each pass assigns acc from that element, a and k.
        for (int i : new int[]{a * a, a + b}) {
            acc = Integer.reverse(i) ^ k ^ (a + i) * 975;
        }
        // Multiplication binds before & 3, so sel is 0..3; values 2 and 3 both take the last
        // branch.
        int sel = (acc + a) * 811 & 3;
        if (sel == 0) {
            a -= (acc | k) ^ acc & 0x25F;
        } else if (sel == 1) {
            // Precedence gives acc ^= acc >>> (acc & 31); when the low five bits of acc are zero
            // the shift is 0 and acc becomes 0.
            acc ^= acc - acc ^ acc >>> (acc & 31);
        } else {
            int s = state + a;
            a = (a ^ Integer.reverseBytes(a)) + s;
        }
        // Combines the MixHasher digest d with a and acc, where acc is shifted by the low five
        // bits of a.
        int tail = acc - ((d + a) * 977 - (acc << (a & 31)));
        return Integer.rotateLeft(Integer.rotateLeft(b, state & 31), 23) ^ tail ^ a;
    }

    /** 方阵摘要（最多 16x16，超出忽略） */
    public long digestMatrix(int[][] m) {
        int pivot = state;
        int acc = Integer.reverseBytes(pivot) ^ 0x380BCEDC;
        // A null matrix gives zero rows, so the result comes only from the starting values; rows
        // past 16 are ignored.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        int res = 940297948;
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped without advancing any of the running values.
            if (row == null) continue;
            // Each row is capped at 16 columns on its own, so ragged rows are allowed.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row right to left: with cols = 3 the cells are taken at indexes 2, 1,
                // 0.
                int cell = m[r][cols - 1 - c];
                // Parses as res += ((acc + res) * 327) ^ (state * pivot).
                res += (acc + res) * 327 ^ state * pivot;
                // lowestOneBit(pivot) ^ pivot clears pivot's lowest set bit, and
                // highestOneBit(res) ^ res clears the highest set bit of res.
                int mid = pivot ^ (Integer.lowestOneBit(pivot) ^ pivot) + (Integer.highestOneBit(res) ^ res);
                int next = acc + (Integer.reverse(cell) ^ mid);
                int step;
                // Uses wrapping arithmetic, so this is not simply mid <= 0: mid = 0 always passes,
                // and res = Integer.MIN_VALUE with mid = 1 wraps and also passes.
                if (res - mid >= res) {
                    step = (mid + res) * 409 ^ next - res;
                    // Squares step and folds in the cell with bits 0x25B of step, replacing next
                    // before pivot and acc are derived from it.
                    next = step * step ^ ((step | cell) ^ step & 0x25B);
                } else {
                    step = mid - (next + next);
                }
                pivot = step - res * res;
                acc = next + pivot * next;
                for (int k = 0; k < 2; k++) {
                    // False only when acc is positive and its low five bits are nonzero; otherwise
                    // the unsigned shift result is at least acc. Only the else branch changes acc,
                    // so the second pass can take a different branch.
                    if (acc >>> (acc & 31) >= acc) {
                        pivot = (pivot ^ state) - (acc - cell);
                    } else {
                        acc += ((pivot | res) ^ pivot & 0xED) - pivot * acc;
                    }
                }
            }
        }
        // The int is widened and shifted into the high 32 bits, whose low half is then zero; XOR
        // with res & 0xFFFFFFFFL drops res unchanged into the low 32 bits.
        return (long) (Integer.rotateLeft(res, 15) - acc ^ pivot) << 32 ^ res & 0xFFFFFFFFL;
    }

    // ---------- 其他快速摘要 ----------

    /** 单整数快速指纹 */
    public int foldInt(int v) {
        int h = 0x380BCF61;
        // Byte-swaps v mixed with state, so each input byte moves to the opposite end before
        // joining the constant.
        h = Integer.reverseBytes(v ^ state) ^ h;
        int rotr = Integer.rotateRight(940298081, state & 31);
        // h ^ h is zero, so acc is fixed by state alone and does not depend on v.
        int acc = rotr - ((940298081 + rotr) * 323 + (h ^ h));
        int rot = state + h;
        for (int i = 0; i < 3; i++) {
            // The first branch changes only h, so the test repeats with the same acc and rot; the
            // else branch sets rot to 0 because the h and acc terms cancel.
            if ((acc + rot) * 823 != rot) {
                h ^= acc * h;
            } else {
                rot = h - acc + (acc - h);
            }
        }
        // Parses as acc ^ (rotateLeft(rot, 5) - h).
        return acc ^ Integer.rotateLeft(rot, 5) - h;
    }

    /** 固定长度 64-bit 流（上限 64，倒序下标） */
    public List<Long> longSequence(int seed) {
        final int MAX_WIN = 64;
        int x = state ^ seed;
        int y = Integer.reverse(x) ^ 0x380BCE1C;
        List<Long> out = new ArrayList<>();

        // Clamps the count to 0..64: a negative or zero seed yields an empty list, and 100 yields
        // 64 entries.
        int win = Math.min(MAX_WIN, Math.max(0, seed));
        int idx = win;
        // Post-decrement makes idx run from win - 1 down to 0; with win = 3 the passes use idx 2,
        // 1, 0.
        while (idx-- > 0) {
            int t = Integer.rotateRight(y, idx & 31) - (y + x) * 119;
            int r = Integer.rotateRight(t, t & 31);
            // Parses as (r - idx) ^ (r - state).
            y = r - idx ^ r - state;

            for (int i = 0; i < 4; i++) {
                // r is rebuilt from the popcount of y on every pass, so the r from the rotation
                // above feeds only the first pass.
                y -= ((y | x) ^ y & 0x34F) + (r ^ idx);
                r = Integer.bitCount(y) ^ x;
            }
            // Signed compare; at idx 0 lowestOneBit is 0, so the test reduces to y > x.
            if ((Integer.lowestOneBit(idx) ^ y) > x) {
                int u = (y + y) * 993;
                y = Integer.rotateRight(x, u & 31) - u * idx;
            } else {
                r -= (r | x) ^ r & 0x118;
            }
            int last = r - (idx ^ y);
            // Same packing as digestMatrix, with last in the low half.
            long pack = (long) (Integer.rotateLeft(last, 24) - y ^ x) << 32 ^ last & 0xFFFFFFFFL;
            out.add(pack);
        }
        return out;
    }

    /** 另一种写法的 64-bit 流（上限 64） */
    public List<Long> longSequenceAlt(int seed) {
        final int MAX_WIN = 64;
        int x = state ^ seed;
        int y = Integer.bitCount(x) ^ 0x380BD001;
        int b = 940298241;
        List<Long> out = new ArrayList<>();

        int win = Math.min(MAX_WIN, Math.max(0, seed));
        // Unlike longSequence, indexes rise from 0 to win - 1.
        for (int i0 = 0; i0 < win; i0++) {
            int k = 3;
            int sh;
            do {
                sh = i0 & 31;
                // The do-while runs three times with k = 3, 2, 1; sh stays i0 & 31. Parses as (y -
                // (y ^ i0 ^ rotl(b, sh))) ^ ((x with 0x2F6 bits cleared) - (b - k)).
                y = y - (y ^ i0 ^ Integer.rotateLeft(b, sh)) ^ ((x | x) ^ x & 0x2F6) - (b - k);
            } while (--k > 0);

            Integer.rotateRight(x, y & 31);

            for (int i = 0; i < 3; i++) {
                // b - b is zero, so each pass sets b to x rotated by the low five bits of state; x
                // is fixed inside the loop, so b ends with that value.
                b = Integer.rotateLeft(x, state & 31) - (b - b);
            }
            // Parses as y ^ (((state + x) * 209) - (y + b)).
            int u = y ^ (state + x) * 209 - (y + b);
            x += b * u;
            // sh still holds i0 & 31 from the do-while.
            int w = u - (Integer.rotateRight(u, sh) + (x - b));
            // Parses as w ^ ((w - state) + (w - i0)).
            y = w ^ w - state + (w - i0);

            // Same packing as digestMatrix, with b in the low half.
            long pack = (long) (Integer.rotateLeft(b, 12) + y ^ x) << 32 ^ b & 0xFFFFFFFFL;
            out.add(pack);
        }
        return out;
    }

    // ---------- 映射辅助 ----------
    public Map<String, String> prefixKeys(Map<String, String> src, String tag) {
        int acc = state;
        int rot = Integer.reverseBytes(acc) ^ 0x380BCE26;
        int r = 940297766;
        // A LinkedHashMap keeps the entries in the iteration order of src.
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map; a null tag gives an empty prefix.
        if (src == null) return out;
        String pre = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key; null values also become "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // acc - acc is zero, so r grows by acc * rot.
            r += acc * rot - (acc - acc);
            acc += r - state;
            // Parses as rot ^= (r - state) ^ rotateLeft(rot, r & 31).
            rot ^= r - state ^ Integer.rotateLeft(rot, r & 31);
            // Signed, wrapping compare: rot + rot can overflow to a negative value and so select
            // the first branch.
            if (rot + rot <= acc) {
                rot ^= h + r;
                r *= rot;
            } else {
                // Precedence gives acc -= acc >> (acc & 31); with the low five bits zero, acc
                // drops to 0.
                acc -= r - r ^ acc >> (acc & 31);
            }
            int i = 2;
            // Runs two passes; only the else branch changes rot, so a branch can switch between
            // them.
            while (i-- > 0) {
                if (acc * r == rot) {
                    r += rot - r - (r + rot) * 883;
                } else {
                    rot ^= Integer.rotateRight(r, rot & 31);
                }
            }
            // The running values advance per entry, so the suffix depends on the entry's position
            // as well as its key. toHexString prints the int as unsigned lowercase hex without
            // leading zeros, e.g. -1 gives "ffffffff" and 255 gives "ff".
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(r, 23) ^ acc ^ rot);
            // Keys such as "a"+"1f" and "a1"+"f" can coincide; the later put then replaces the
            // earlier value, so out can hold fewer entries than src.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---------- 变体加密 ----------
    public String scrambleTextAlt(String text) {
        int a = state;
        int r = 0x380BCE71 ^ Integer.bitCount(a);
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int rs = ch & 31;
            // Parses as r ^ (rotateLeft(r, rs) + a * r), with rs the low five bits of the
            // character.
            int mixed = r ^ Integer.rotateLeft(r, rs) + a * r;
            // Arithmetic shift, so a negative a keeps its sign in buf.
            int buf = a >> rs;
            // mixed ^ mixed is zero, so m = mixed - (mixed >>> (a & 31)); when a & 31 is 0, m is
            // 0.
            int m = mixed + ((mixed ^ mixed) - (mixed >>> (a & 31)));
            // a restarts from the character and buf, so its earlier value carries forward only
            // through buf and mixed.
            a = (ch + buf) * 109;
            for (int i2 = 0; i2 < 2; i2++) {
                a = a * a - (this.state + m);
                buf -= Integer.rotateRight(m, a & 31);
            }
            // The two buf terms cancel, leaving m + (bitCount(m) ^ a).
            r = m + (Integer.bitCount(m) ^ buf ^ (buf ^ a));
            int k = a - a & 3;
            if (k == 0) {
                buf -= a + r;
            } else if (k == 1) {
                r += Integer.highestOneBit(buf) ^ a;
            } else if (k == 2) {
                r = a >> (buf & 31) ^ (buf + buf) * 625;
            } else {
                a = r * buf;
            }
            // Same 0x20..0x5F character mapping as scrambleText.
            int code = ((Integer.rotateLeft(buf, 16) ^ a ^ r) & 63) + 0x20;
            sb.append((char) code);
        }
        return sb.toString();
    }

    // ---------- 数组安全处理 ----------
    /** 安全整型排序（最多 32） */
    public int[] sortInts(int[] src, boolean desc) {
        int a = state;
        int r = Integer.reverse(a) ^ 0x380BCD24;
        int c = 940297508;
        // At most 32 inputs; a null array gives an empty result.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // Parses as (c | r) ^ (r & 0x33B).
            int base = (c | r) ^ r & 0x33B;
            int acc = r ^ r * a;
            for (int j = 0; j < 4; j++) {
                // a is fixed inside this loop while acc changes, so later passes can switch
                // branch; the compare wraps.
                if (a + acc >= 7) {
                    acc += (state + a) * 585;
                } else {
                    acc -= (a + base) * 987;
                }
            }
            a += Integer.rotateLeft(acc, state & 31);
            r = acc - ((v + a) * 627 ^ (Integer.lowestOneBit(v) ^ base));
            c = base + (a + a);
            // Each slot holds a value mixed from v and the running state rather than v itself, so
            // the result is these derived values in sorted order.
            out[i] = Integer.rotateLeft(c, 26) ^ a ^ r;
        }
        // Insertion sort over at most 32 values; strict comparisons stop at equal values, e.g.
        // ascending {3, 1, 2} becomes {1, 2, 3}.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int p = i - 1;
            while (p >= 0 && (desc ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 12 counters, adding a weight of 1 to 4 per character.
     */
    public int[] charHistogram(String s) {
        int a = state;
        int r = 0x380BCF5D ^ Integer.reverse(a);
        int c = 940298077;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] cnt = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // Parses as a += (a >> (a & 31)) ^ ((state | r) ^ (r & 0x9E)).
            a += a >> (a & 0x1f) ^ ((state | r) ^ r & 0x9E);
            int m = c - c * r;
            for (int j = 0; j < 2; j++) {
                // m and a are fixed inside the loop, so both passes give r the same value.
                r = (m | a) ^ m & 0xAB;
            }
            int k = 2;
            // The do-while runs twice, with k = 2 then 1.
            do {
                m += (a + a) * 529;
                a = (a ^ m) - (r + k) * 473;
            } while (--k > 0);
            // The char is widened to int before Integer.reverse, so its 16 bits land in the top
            // half.
            int u = m - (r + r - (Integer.reverse(ch) ^ r));
            c = u ^ (a - u ^ a * a);
            r -= r << (c & 0x1f);
            int code = Integer.rotateLeft(c, 12) + r ^ a;
            // Clearing the sign bit keeps the slot in 0..11; code = -1 gives 2147483647 % 12 = 7.
            int slot = (code & 0x7FFFFFFF) % 12;
            // Adds 1..4, so the counts sum to between n and 4n, and an empty string leaves all
            // twelve at zero.
            cnt[slot] += (r & 3) + 1;
        }
        return cnt;
    }

    // ---------- 另一套长度流 ----------
    public java.util.List<Long> longSequenceB(int seed) {
        final int MAX = 64;
        int x = this.state ^ seed;
        int y = 0x380BCDCD ^ Integer.bitCount(x);
        int k = 940297677;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int idx = 0;
        // Same 0..64 clamp as longSequence.
        int limit = Math.min(MAX, Math.max(0, seed));
        for (; idx < limit; idx++) {
            // d runs from limit - 1 down to 0 while idx rises.
            int d = (limit - 1) - idx;
            if ((k ^ x) < y) {
                x = Integer.rotateRight(k, k & 0x1f);
                k *= x;
            } else {
                // Expands to y = k + (y >> (state & 31)).
                y -= y - k - (y >> (state & 0x1f));
            }
            int u = (y << (state & 0x1f)) - (Integer.reverseBytes(x) ^ y);
            k += y >>> (state & 0x1f);
            y = Integer.highestOneBit(k) ^ y;
            x = u ^ y * state;
            // (y ^ d) & 3 gives 0..3, and each of these values has its own branch.
            int sel = (y ^ d) & 3;
            if (sel == 0) {
                y -= Integer.highestOneBit(state) ^ x;
            } else if (sel == 1) {
                y += d;
            } else if (sel == 2) {
                // k - k is zero, so this adds x >>> (k & 31) to k.
                k += k - k ^ x >>> (k & 31);
            } else if (sel == 3) {
                x -= (x ^ k) + (x >>> (y & 31));
            } else {
                y += Integer.rotateLeft(k, state & 31) + (y - k);
            }
            // Same packing as digestMatrix, with k in the low half.
            long packed = (long) (Integer.rotateLeft(k, 6) - y ^ x) << 32 ^ k & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    // ---------- 合并两个整数 ----------
    public int combineInts(int a, int b) {
        // b enters only here, while a is used again below, so swapping the arguments can change
        // the result.
        int mix = b ^ a ^ this.state;
        int fold = Integer.bitCount(mix) ^ 0x380BCCF8;
        final int magic = 940297464;
        int loop = 2;
        while (loop-- > 0) {
            int spice;
            int base;
            // magic and fold do not change in the loop, so both passes take the same branch.
            if ((Integer.lowestOneBit(magic) ^ fold) > 13) {
                spice = Integer.rotateRight(magic, a & 0x1f);
                base = (mix + mix) * 81;
            } else {
                base = (fold + fold) * 617;
                spice = -1049874368;
            }
            // In the first branch the second pass builds base from the updated mix; in the else
            // branch both passes give the same mix.
            mix = base + spice;
        }
        int tail = (Integer.highestOneBit(a) ^ fold) + (Integer.reverse(mix) ^ 0x380BCCF8);
        // Parses as (mix ^ (mix - state)) ^ (rotateLeft(magic, 7) - tail).
        return (mix ^ (mix - this.state)) ^ (Integer.rotateLeft(magic, 7) - tail);
    }

    // ---------- 变体加密 B ----------
    public String scrambleTextB(String text) {
        int acc = this.state;
        int phase = Integer.bitCount(acc) ^ 0x380BCDA7;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        int mix = 940297639;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A new four-element buffer per character holds the shift sources for the loop below.
            int[] buf = new int[4];
            // Reads characters last to first, so for "abc" the outputs come from 'c', 'b', then
            // 'a'.
            char ch = t.charAt((n - 1) - i);
            // Parses as phase ^ (phase + ch).
            int p = phase ^ phase + ch;
            int q = mix + Integer.rotateRight(p, acc & 31);
            int r = p + (q * q - ((acc | p) ^ acc & 0x288));
            mix = q - (q + state) * 573;
            // Parses as (acc - (state ^ acc)) ^ bitCount(mix).
            acc = acc - (state ^ acc) ^ Integer.bitCount(mix);
            buf[0] = ((acc + ch) * 157);
            buf[1] = (r >> (mix & 31));
            buf[2] = Integer.rotateLeft(r, ch & 31);
            buf[3] = Integer.rotateLeft(mix, acc & 31);
            for (int arr : buf) {
                // When an element's low five bits are zero, acc ^ acc is 0 and acc becomes
                // highestOneBit(state).
                acc = acc ^ (acc >>> (arr & 31)) ^ Integer.highestOneBit(state);
            }
            phase = r ^ Integer.rotateRight(mix, acc & 31) - (acc - mix);
            // Same 0x20..0x5F character mapping as scrambleText.
            int code = ((Integer.rotateLeft(mix, 3) - phase ^ acc) & 0x3F) + 0x20;
            sb.append((char) code);
        }
        return sb.toString();
    }

    // ---------- 桶分组 ----------
    public Map<Integer, java.util.List<Integer>> bucketByHash(int[] a) {
        int seed = this.state;
        int mask = Integer.bitCount(seed) ^ 0x380BCDF2;
        int mix = 940297714;
        // At most 32 elements, taken from the end of the array backwards: with n = 3 the order is
        // a[2], a[1], a[0].
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, java.util.List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            for (int j = 0; j < 3; j++) {
                // Parses as mix ^ ((state * seed) - (seed - v)) ^ ((seed * seed) ^ ((mask + j) *
                // 705)).
                mix = mix ^ state * seed - (seed - v) ^ (seed * seed ^ (mask + j) * 705);
            }
            seed = Integer.lowestOneBit(v) ^ mix;
            // Expands to mask = -mix; mix = 5 gives mask = -5.
            mask -= mask + mix;
            // Bucket keys are 0..3; buckets are created on first use in order of first appearance,
            // so the map can hold fewer than four keys, and none for empty input.
            int key = ((Integer.rotateLeft(mix, 13) - mask ^ seed) & 0x7FFFFFFF) % 4;
            java.util.List<Integer> list = m.get(key);
            if (list == null) {
                list = new java.util.ArrayList<>();
                m.put(key, list);
            }
            // The stored value is v ^ mask, not v; recovering v needs the mask of that step.
            list.add(v ^ mask);
        }
        return m;
    }

    /** long[] 摘要 */
    public long digestLongs(long[] a) {
        int pivot = state;
        int res = 940297962;
        int mask = Integer.reverseBytes(pivot) ^ 0x380BCEEA;
        // At most 32 elements, processed from the last one backwards.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            // Folds the long by XOR of its halves: 0x100000001L gives t = 0, the same as 0L.
            int t = (int) (v ^ (v >>> 32));
            for (int j = 0; j < 1; j++) {
                // Parses as ((state | pivot) ^ (pivot & 0x23)) <= 11; the loop runs once.
                if (((state | pivot) ^ pivot & 0x23) <= 11) {
                    // The pivot terms cancel, leaving pivot = reverseBytes(res) ^ (res + t).
                    pivot ^= Integer.reverseBytes(res) ^ pivot ^ res + t;
                } else {
                    pivot -= (pivot + res) * 517 - pivot * pivot;
                }
            }
            res ^= mask - res;
            // Parses as mask ^ ((mask with 0x1BC bits cleared) + rotateLeft(pivot, t & 31)).
            int u = mask ^ ((mask | mask) ^ mask & 0x1BC) + Integer.rotateLeft(pivot, t & 31);
            mask = u ^ u * u;
        }
        // Same packing as digestMatrix, with res in the low half.
        return (long) (Integer.rotateLeft(res, 19) - mask ^ pivot) << 32 ^ res & 0xFFFFFFFFL;
    }

    // ---------- Map 键混淆 ----------
    public Map<String, String> prefixKeysWithHash(Map<String, String> m, String tag) {
        int acc = this.state;
        int phase = Integer.bitCount(acc) ^ 0x380BCE11;
        int mod = 940297745;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int u = mod + (acc + h);
            // Parses as u - (((u | phase) ^ (u & 0xB8)) ^ (u ^ acc)).
            int w = u - ((u | phase) ^ u & 0xB8 ^ (u ^ acc));
            // Expands to phase = -acc.
            phase -= acc + phase;
            mod = w + ((this.state | phase) ^ phase & 0x345);
            if (Integer.rotateLeft(mod, 1) < acc) {
                // phase - phase is zero, so phase becomes -(reverseBytes(acc) ^ acc).
                phase = phase - phase - (Integer.reverseBytes(acc) ^ acc);
            } else {
                acc ^= acc - mod - (acc << 1);
            }
            // acc - acc is zero, so this is acc ^= (h + acc) * 611, which brings the key's hash
            // into acc.
            acc ^= (h + acc) * 611 ^ acc - acc;
            String suf = Integer.toHexString(Integer.rotateLeft(mod, 3) + phase ^ acc);
            // As in prefixKeys, colliding generated keys overwrite, and null keys or values become
            // "null".
            out.put(pre + k + suf, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---------- 匹配下标查找 ----------
    public int findMatchIndex(int[] arr, int target) {
        // Both the target and state seed the walk, so the same array gives different matches for
        // different targets.
        int a = this.state ^ target;
        int s = Integer.reverseBytes(a) ^ 0x380BCF53;
        int p = 940298067;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // pivot depends only on s, state and a, which change per position.
            int pivot = s - (state ^ a);
            int p5 = pivot ^ ((a + pivot) * 317 ^ (p + p) * 61);
            int rep = 2;
            while (rep-- > 0) {
                // Runs twice, folding p5 into p, then shifting p5 left by the low five bits of p
                // into a.
                p -= Integer.rotateRight(a, this.state & 31) ^ (Integer.reverseBytes(p) ^ p5);
                a -= p5 << (p & 31);
            }
            // The element v joins only through parts[0] = v * a.
            int[] parts = {v * a, Integer.bitCount(p5) ^ p5, (p5 | a) ^ p5 & 0x15B, p5 - state};
            for (int i2 = 0; i2 < 4; i2++) {
                p += Integer.rotateRight(a, parts[i2] & 31) + (parts[i2] + p5) * 731;
            }
            p = p * a + (Integer.reverse(a) ^ p);
            // (a | a) is a, so this adds a with its 0x3B5 bits cleared.
            a += (a | a) ^ a & 0x3B5;
            s = p5 ^ (Integer.highestOneBit(this.state) ^ p5) + (state + a) * 67;
            int pick = Integer.rotateLeft(p, 16) - s ^ a;
            // Tests a mixed value against target, not arr[i] itself; a later match replaces an
            // earlier one, so the last matching index wins, and -1 is returned when none matches
            // or the input is null or empty.
            if (pick == target) pos = i;
        }
        return pos;
    }

    // ---------- 变体加密 C ----------
    public String scrambleTextC(String text) {
        int rd = this.state;
        int x = 0x380BD06B ^ Integer.bitCount(rd);
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int yy = 940298347;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Adds yy * yy + yy * x with wrapping multiplication.
            yy += (yy * yy) + yy * x;
            int tmp;
            // Signed, wrapping compare, so any product that overflows to a negative value also
            // takes this branch.
            if ((x * ch < 10)) {
                yy ^= rd * yy;
                tmp = rd + ch;
            } else {
                // Parses as ((x + ch) * 95) ^ (yy - x).
                tmp = (x + ch) * 95 ^ yy - x;
            }
            int next = x + tmp + (rd - yy);
            rd ^= (ch + yy) * 499;
            x = next - (state + rd) * 663;
            // Same 0x20..0x5F character mapping as scrambleText.
            int code = ((Integer.rotateLeft(yy, 11) ^ rd ^ x) & 63) + 0x20;
            sb.append((char) code);
        }
        return sb.toString();
    }

    // ---------- 字节数组映射 A ----------
    public byte[] scrambleBytes(byte[] src, int seed) {
        int a = seed ^ state;
        int s = Integer.reverseBytes(a) ^ 0x380BCC9B;
        int m = 940297371;
        // At most 32 bytes are mapped; the output has that length, and a null source gives an
        // empty array.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            Integer.reverse(s);
            // Only the low five bits are used, so a byte of -1 gives a rotation of 31.
            int rot2 = v & 31;
            for (int i2 = 0; i2 < 4; i2++) {
                // s ^ s cancels, so each pass sets s to m ^ (m * a); m and a are fixed here, so
                // four passes give the same value.
                s ^= s ^ m ^ m * a;
            }
            for (int i2 = 0; i2 < 1; i2++) {
                int w = m - ((Integer.reverse(m) ^ m) - ((s | m) ^ s & 0x1A5));
                m = w - w;
            }
            // When rot2 is 0, e.g. for bytes 0, 32 or -32, s becomes 0.
            s -= Integer.rotateLeft(s, rot2);
            int pivot = a ^ (Integer.highestOneBit(m) ^ s);
            m -= Integer.lowestOneBit(m) ^ pivot;
            a = pivot + (s * s ^ ((pivot | pivot) ^ pivot & 0xDD));
            // The cast keeps only the low eight bits of the mixed int.
            dst[i] = (byte) (Integer.rotateLeft(m, 1) - s ^ a);
        }
        return dst;
    }

    /**
     * Encodes the first 64 characters in reverse order into printable characters from space to
     * underscore.
     */
    public String scrambleTextD(String text) {
        int a = this.state;
        int r = Integer.bitCount(a) ^ 0x380BCDE5;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        int core = 940297701;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt((n - 1) - i);
            int tri = 3;
            do {
                // The do-while runs three times with tri = 3, 2, 1.
                if (r - a != tri) {
                    core += (a >>> (core & 31)) + (core - state);
                } else {
                    a ^= a * tri + (Integer.reverse(r) ^ core);
                }
            } while (--tri > 0);
            int pivot;
            // Signed, wrapping compare; products that overflow to a negative value also take this
            // branch.
            if ((a + r) * 211 <= 12) {
                core -= r * core + ch * a;
                pivot = a ^ core;
            } else {
                r = Integer.rotateLeft(a, r & 31);
                pivot = (core + a) * 461;
            }
            int mixed = r ^ pivot;
            int u = a - (mixed - state);
            // Parses as u ^ (core with 0x24F bits cleared ^ rotateRight(u, core & 31)).
            a = u ^ ((core | core) ^ core & 0x24F ^ Integer.rotateRight(u, core & 31));
            r = mixed - (((core | mixed) ^ core & 0x68) + a * core);
            // Same 0x20..0x5F character mapping as scrambleText.
            int code = ((Integer.rotateLeft(core, 10) - r ^ a) & 63) + 0x20;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Returns the last position whose mixed value equals target, or -1 when none does or the array
     * is null or empty.
     */
    public int findMatchIndexB(int[] a, int target) {
        int v = this.state ^ target;
        int r = Integer.reverse(v) ^ 0x380BCC9E;
        int core = 940297374;
        // idx is the count of elements scanned (at most 32), not a position.
        int idx = (a == null) ? 0 : Math.min(a.length, 32);
        int pos = -1;
        for (int i = 0; i < idx; i++) {
            int val = a[i];
            // Parses as (core - state) & 3, giving 0..3, and each value has its own branch.
            int sel = core - this.state & 3;
            if (sel == 0) {
                r += v - val;
            } else if (sel == 1) {
                v = core * r;
            } else if (sel == 2) {
                core -= Integer.rotateRight(core, v & 31);
            } else if (sel == 3) {
                v = core + this.state;
            } else {
                v = r >> (r & 31) ^ (core ^ val);
            }
            int lane = core - ((core | this.state) ^ core & 0x2F5);
            // Mixes v, the element's bit reversal, r and lane; the element enters both reversed
            // and through (val | r).
            int key = v ^ (this.state * lane ^ (Integer.reverse(val) ^ lane)) ^ ((val | r) ^ r & 0x30F ^ lane * lane);
            // lane - lane is zero, so v = key - rotateRight(key, state & 31); with state & 31
            // equal to 0, v is 0.
            v = key - (lane - lane + Integer.rotateRight(key, this.state & 31));
            core = lane - (lane >> (v & 31));
            // A later match overwrites pos.
            if ((Integer.rotateLeft(core, 24) - r ^ v) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Digests the first 64 characters of s together with salt and state into one int.
     */
    public int digestString(String s, int salt) {
        int a = salt ^ state;
        int d = Integer.bitCount(a) ^ 0x380BD021;
        int acc = 940298273;
        String txt = (s == null) ? "" : s;
        // Characters past 64 are ignored, so strings sharing their first 64 characters digest
        // equally.
        int n = Math.min(txt.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);
            // Parses as rotateRight(a, d & 31) ^ ((ch | a) ^ (a & 0x280)).
            int u = Integer.rotateRight(a, d & 31) ^ ((ch | a) ^ a & 0x280);
            int w = a - (Integer.rotateRight(acc, state & 31) - (Integer.reverseBytes(u) ^ a));
            // Parses as w ^ (state + w).
            a = w ^ state + w;
            // Parses as (acc - u) ^ rotateLeft(a, a & 31).
            d = acc - u ^ Integer.rotateLeft(a, a & 31);
            acc ^= a + a;
            for (int k = 0; k < 3; k++) {
                acc += (Integer.reverseBytes(state) ^ acc) + Integer.rotateRight(a, acc & 31);
            }
        }
        // For an empty string the result comes only from the starting a, d and acc.
        return Integer.rotateLeft(acc, 10) ^ a ^ d;
    }

    /**
     * Fills up to 32 slots with mixed values and insertion-sorts them ascending, or descending
     * when desc is true.
     */
    public int[] sortIntsB(int[] a, boolean desc) {
        int acc = this.state;
        int x = Integer.reverseBytes(acc) ^ 0x380BCD50;
        int y = 940297552;
        int m = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = a[i];
            int u = x - (x * state - (y ^ state));
            // Parses as y ^ ((acc - y) ^ (acc + y)).
            int w = y ^ (acc - y ^ acc + y);
            x = u + (u * u ^ (acc + acc) * 983);
            y = w + ((x << (w & 31)) - (Integer.reverseBytes(this.state) ^ acc));
            for (int g = 0; g < 4; g++) {
                // Wrapping addition is invertible, so x + y == y holds exactly when x is 0.
                if (x + y == y) {
                    y = y * x ^ (Integer.highestOneBit(y) ^ acc);
                } else {
                    y -= acc * x + x * g;
                }
            }
            out[i] = Integer.rotateLeft(y, 29) - x ^ acc;
        }
        // Same insertion sort as sortInts.
        for (int i = 1; i < m; i++) {
            int kk = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (out[j] < kk) : (out[j] > kk))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = kk;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into printable characters, branching per character on a
     * two-bit selector.
     */
    public String scrambleTextE(String text) {
        int Q = this.state;
        int P = Integer.reverseBytes(Q) ^ 0x380BCE56;
        int R = 940297814;
        String Txt = (text == null) ? "" : text;
        int N = Math.min(Txt.length(), 64);
        StringBuilder Out = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char c = Txt.charAt(i);
            int S = Q + (R << (this.state & 0x1f));
            // Multiplication binds before & 3, so m is 0..3, and each value has its own branch.
            int m = (S + c) * 557 & 3;
            if (m == 0) {
                P += c * P;
            } else if (m == 1) {
                S -= (this.state + R) * 87;
            } else if (m == 2) {
                S ^= R - P;
            } else if (m == 3) {
                R = ((S | this.state) ^ S & 0x5C) - (S >>> (S & 31));
            } else {
                P ^= Integer.rotateLeft(R, P & 31) + (S >>> (R & 31));
            }
            // Parses as P + ((P - R) ^ (bitCount(S) ^ P)).
            int T = P + (P - R ^ (Integer.bitCount(S) ^ P));
            // Parses as (R + R) ^ (bitCount(S) ^ T).
            R = R + R ^ (Integer.bitCount(S) ^ T);
            P = T + S + (Integer.reverse(R) ^ S);
            Q = S ^ (P ^ R);
            // Same 0x20..0x5F character mapping as scrambleText.
            int code = ((Integer.rotateLeft(R, 30) + P ^ Q) & 63) + 0x20;
            Out.append((char) code);
        }
        return Out.toString();
    }

    /** 第 2 种 32-bit 摘要（MixHasher 变体） */
    public int mixIntB(int x) {
        int a = state ^ x;
        int b = Integer.reverseBytes(a) ^ 0x380BCCA9;
        int acc = 940297385;
        // Parses as a ^ ((940297385 - a) ^ (b + x)).
        int t = a ^ (940297385 - a ^ b + x);
        int k = 2;
        do {
            // Runs twice with k = 2 then 1; bitCount(k) is 1 in both passes.
            if ((Integer.bitCount(k) ^ acc) > k) {
                t -= (acc + acc) * 361 - (Integer.lowestOneBit(t) ^ acc);
            } else {
                acc = ((t | state) ^ t & 0x33) - (Integer.highestOneBit(state) ^ b);
            }
        } while (--k > 0);
        // Subtracts t with its 0x2B bits cleared, XORed with (acc | b) ^ (acc & 0x352).
        int u = t - ((t | t) ^ t & 0x2B ^ ((acc | b) ^ acc & 0x352));
        int y = b + Integer.rotateRight(b, b & 31);
        int rot;
        if ((Integer.reverseBytes(acc) ^ acc) < y) {
            // Parses as (y - u) ^ (u + u).
            y = y - u ^ u + u;
            rot = Integer.rotateLeft(acc, x & 31);
        } else {
            rot = u - Integer.rotateLeft(u, state & 31);
        }
        // Parses as rotateLeft((lowestOneBit(x) ^ y) + (acc + acc), 10) - y, then XOR with rot.
        return Integer.rotateLeft((Integer.lowestOneBit(x) ^ y) + (acc + acc), 10) - y ^ rot;
    }

    /**
     * Produces up to 32 running 64-bit sums, one per input element.
     */
    public long[] cumulativeLongs(int[] a) {
        int M = this.state;
        int N = 0x380BCFC0 ^ Integer.bitCount(M);
        long S = 0L;
        int L = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[L];
        for (int i = 0; i < L; i++) {
            int u = a[i];
            int sh = M & 31;
            int one = M << sh;
            // Parses as M ^ (N >> sh), an arithmetic shift.
            int two = M ^ N >> sh;
            // When the low five bits of two are zero, N drops to 0.
            N -= N >>> (two & 31);
            M = two - two * one;
            // p is 0..3; values 2 and 3 both take the last branch.
            int p = (Integer.reverseBytes(N) ^ M) & 3;
            if (p == 0) {
                N += (N >>> (M & 31));
            } else if (p == 1) {
                one ^= Integer.rotateLeft(M, state & 31) ^ ((N | M) ^ N & 0x1CC);
            } else {
                M += (one - u);
            }
            // Builds a packed value as in digestMatrix, with one in the low half; the long
            // addition can carry from the low half into the high half and wraps on overflow.
            S += (long) (Integer.rotateLeft(one, 29) - N ^ M) << 32 ^ one & 0xFFFFFFFFL;
            // Each slot holds the sum of all packed values so far, so out[i] is a prefix sum.
            out[i] = S;
        }
        return out;
    }

    /**
     * Copies entries in source order under keys of tag + key + a hex suffix; null map gives an
     * empty map.
     */
    public Map<String, String> prefixKeysB(Map<String, String> m, String tag) {
        int M = this.state;
        int N = Integer.reverse(M) ^ 0x380BCD99;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Parses as N ^ (M >> (state & 31)).
            int u = N ^ M >> (state & 31);
            int v = M - (Integer.rotateLeft(u, 25) - (u + M) * 153);
            // The key's hash enters only as the shift distance h & 31, so "a" (97) and "A" (65)
            // both give a distance of 1.
            M = v - (u - u + ((v | u) ^ v & 0x24A)) ^ 940297625 << (h & 31);
            // Parses as u - ((M << (M & 31)) - (state + M)).
            N = u - ((M << (M & 31)) - (state + M));
            String suf = Integer.toHexString(Integer.rotateLeft(940297625, 7) + N ^ M);
            // Colliding generated keys overwrite earlier ones, as in prefixKeys.
            out.put(pre + k + suf, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last position whose mixed candidate equals target, or -1 when none does.
     */
    public int findMatchIndexC(int[] a, int target) {
        int S = this.state ^ target;
        int T = Integer.reverse(S) ^ 0x380BCFD5;
        int R = 940298197;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 0; j < 2; j++) {
                // Each pass doubles S and adds R.
                S += (R + S);
            }
            R -= T << (R & 31);
            // R ^ R is zero, so this is S + (R + S) * 359.
            S = S + (R + S) * 359 ^ (R ^ R);
            int cand = Integer.rotateLeft(R, 11) + T ^ S;
            // A later match replaces an earlier one.
            if (cand == target) best = i;
        }
        return best;
    }

    /**
     * Splits the first 64 characters into chunks, ending a chunk wherever a mixed value has its
     * low three bits zero.
     */
    public String[] splitChunks(String text) {
        int K = this.state;
        Integer.bitCount(K);
        String T = (text == null) ? "" : text;
        // Characters past 64 are dropped and appear in no chunk.
        int N = Math.min(T.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int P = 940297511;
        for (int i = 0; i < N; i++) {
            char c = T.charAt(i);
            int m = Integer.reverse(K) ^ P;
            // Parses as P ^= (K * P) - (m >> (K & 31)).
            P ^= K * P - (m >> (K & 31));
            int k = 3;
            do {
                m -= (K + K) * 959;
                // Runs three times; parses as K -= (m + m) ^ (K * P).
                K -= m + m ^ K * P;
            } while (--k > 0);
            int u = m + (Integer.rotateRight(K, c & 31) - (K + K));
            buf.append(c);
            // The character is appended before this test, so each chunk ends with the character
            // that triggered the split.
            if (((Integer.rotateLeft(P, 31) - u ^ K) & 7) != 0) continue;
            chunks.add(buf.toString());
            buf = new StringBuilder();
        }
        // Adds any trailing remainder, so no chunk is empty, the chunks join back to the first N
        // characters, and empty input gives a zero-length array.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        String[] out = new String[chunks.size()];
        // The array is allocated at the exact size, so toArray fills and returns that same array.
        return chunks.toArray(out);
    }

    // ---------- 取模桶 ----------
    public Map<Integer, java.util.List<Integer>> bucketByHashMod(int[] a) {
        int M = this.state;
        int N = Integer.reverse(M) ^ 0x380BCF90;
        int K = 940298128;
        int L = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, java.util.List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            // Processes at most 32 elements from the end backwards.
            int v = a[L - 1 - i];
            N += K + M;
            int u = M + N * K;
            int w = K + u * u;
            int z = N + u;
            // Parses as u - (z < w ? u ^ w : z ^ (N - u)), with a signed compare.
            int q = u - (z < w ? u ^ w : z ^ N - u);
            K = w + (N - this.state + (q - v));
            M = q + q * K;
            // Bucket keys are 0..5; buckets are created on first use.
            int pass = ((Integer.rotateLeft(K, 11) - N ^ M) & 0x7FFFFFFF) % 6;
            java.util.List<Integer> lst = m.get(pass);
            if (lst == null) {
                lst = new java.util.ArrayList<>();
                m.put(pass, lst);
            }
            // Stores v ^ N rather than v.
            lst.add(v ^ N);
        }
        return m;
    }

    // ---------- 有序图桶分组 ----------
    public Map<Integer, java.util.List<Integer>> bucketByHashTree(int[] a) {
        int M = this.state;
        int N = Integer.reverseBytes(M) ^ 0x380BCCC4;
        int K = 940297412;
        int L = (a == null) ? 0 : Math.min(a.length, 32);
        // A TreeMap keeps the bucket keys in ascending order, unlike the insertion order used by
        // the other bucketing methods.
        Map<Integer, java.util.List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < L; i++) {
            int v = a[L - 1 - i];
            int k = 3;
            // The do-while runs three times with k = 3, 2, 1.
            do {
                if ((Integer.highestOneBit(N) ^ K) < k) {
                    // Parses as ((N | M) ^ (N & 0x333)) + ((K & 0xA9) ^ (state | K)).
                    K = ((N | M) ^ N & 0x333) + (K & 0xA9 ^ (this.state | K));
                } else {
                    // The N terms cancel, leaving N = lowestOneBit(M) ^ (N - M).
                    N ^= Integer.lowestOneBit(M) ^ N ^ N - M;
                }
            } while (--k > 0);
            K += K ^ N;
            int t = N - (M << (M & 31));
            for (int j = 0; j < 4; j++) {
                t ^= Integer.rotateRight(t, this.state & 31) + (K - t);
            }
            // v = 0 leaves M unchanged.
            M ^= t * v;
            N = M >> (K & 31);
            // Bucket keys are 0..12.
            int pass = ((Integer.rotateLeft(K, 17) + N ^ M) & 0x7FFFFFFF) % 13;
            java.util.List<Integer> lst = m.get(pass);
            if (lst == null) {
                lst = new java.util.ArrayList<>();
                m.put(pass, lst);
            }
            // Stores v ^ N, where N is M arithmetically shifted by the low five bits of K.
            lst.add(v ^ N);
        }
        return m;
    }

    // ---------- 64-bit 矩阵摘要（B） ----------
    public long digestMatrixB(int[][] a) {
        int A = this.state;
        int B = Integer.reverse(A) ^ 0x380BCD4A;
        int C = 940297546;
        // At most 16 rows, each capped at 16 columns; null matrices and null rows add nothing.
        int R = (a == null) ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = a[i];
            if (row == null) continue;
            int L = Math.min(row.length, 16);
            for (int j = 0; j < L; j++) {
                int v = a[i][j];
                for (int t = 0; t < 4; t++) {
                    int u = C + A * C;
                    // Runs four times with A fixed, each pass feeding C back into itself.
                    C = u - (A ^ u);
                }
                int w = A ^ ((A | C) ^ A & 0x119 ^ (B ^ A));
                // Parses as w ^ (state * w).
                A = w ^ state * w;
                int k = 3;
                do {
                    A += (B + C) * 501 - Integer.rotateRight(A, state & 31);
                    // C -= C + k sets C to -k, so the three A updates see the previous C, then -3,
                    // then -2, and C ends at -1.
                    C -= (C + k);
                } while (--k > 0);
                // Replaces C with A's bits outside 0x263 plus B shifted by the low five bits of
                // state; B keeps its starting value throughout.
                C = ((A | A) ^ A & 0x263) + (B >>> (state & 31));
            }
        }
        // Same packing as digestMatrix, with C in the low half and the fixed B mixed into the high
        // half.
        return (long) (Integer.rotateLeft(C, 17) ^ A ^ B) << 32 ^ C & 0xFFFFFFFFL;
    }

    // ---------- 字节映射 B ----------
    public byte[] scrambleBytesB(byte[] src, int seed) {
        int A = seed ^ this.state;
        int B = Integer.reverseBytes(A) ^ 0x380BCD2C;
        int C = 940297516;
        int N = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte v = src[i];
            // Parses as B ^ ((lowestOneBit(C) ^ A) + B * B).
            int D = B ^ (Integer.lowestOneBit(C) ^ A) + B * B;
            int sh = D & 31;
            int rot = Integer.rotateLeft(A, sh);
            int m = D + D & 3;
            if (m == 0) {
                // Parses as C -= (rot - C) ^ rotateRight(C, state & 31).
                C -= rot - C ^ Integer.rotateRight(C, this.state & 31);
            } else if (m == 1) {
                D ^= (rot + rot) * 485;
            } else if (m == 2) {
                rot = D - C ^ ((this.state | D) ^ D & 0x2B0);
            } else if (m == 3) {
                rot += rot * rot - (rot << sh);
            } else {
                D -= (C | C) ^ C & 0x34E;
            }
            int E = C ^ rot;
            // The byte is sign-extended, so 0xFF enters as -1 through (D + v) * 47.
            C = (C ^ Integer.highestOneBit(rot) ^ E) - rot + (D + v) * 47;
            int F = rot - ((C + C) * 335 - (C >>> (this.state & 31)));
            B = D ^ C ^ (F + this.state) * 719;
            A = F + ((this.state + F) * 705 - (v ^ B));
            // Keeps the low eight bits of (rotateLeft(C, 8) - B) ^ A.
            out[i] = (byte) (Integer.rotateLeft(C, 8) - B ^ A);
        }
        return out;
    }

    // ---------- 插入排序（C） ----------
    public int[] sortIntsC(int[] src, boolean desc) {
        int acc = this.state;
        Integer.reverseBytes(acc);
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        int c = 940298103;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // Parses as c + ((c + c) * 299 + ((acc | v) ^ (acc & 0x189))).
            int u = c + ((c + c) * 299 + ((acc | v) ^ acc & 0x189));
            int w = u + v;
            int z = w * 667;
            // Parses as u ^ ((w * 227) + (z - v)).
            c = u ^ w * 227 + (z - v);
            // z ^ z is zero, so this tests z > 0.
            if ((z ^ z) < z) {
                z -= (v + z) * 789;
            } else {
                // highestOneBit(1) is 1, so the last term is 1 ^ acc.
                acc ^= (this.state + acc) * 145 + (Integer.highestOneBit(1) ^ acc);
            }
            // Parses as (rotateLeft(c, 28) + z) ^ acc.
            out[i] = Integer.rotateLeft(c, 28) + z ^ acc;
        }
        // Same insertion sort as sortInts.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int p = i - 1;
            while (p >= 0 && (desc ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
        }
        return out;
    }

    // ---------- 累加 64-bit 序列（B） ----------
    public long[] cumulativeLongsB(int[] a) {
        int acc = this.state;
        int x = Integer.bitCount(acc) ^ 0x380BCF0A;
        int y = 940297994;
        int L = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[L];
        long sum = 0L;
        for (int i = 0; i < L; i++) {
            // Only the low five bits of each element are used, so 5 and 37 give the same step.
            int sh = a[i] & 31;
            // y - y is zero, so u = x + (acc << sh).
            int u = x + (y - y ^ acc << sh);
            for (int j = 0; j < 3; j++) {
                acc ^= (u + y) * 921 + (this.state + acc);
            }
            // Parses as (u + (state * acc ^ (acc with 0x3C5 bits cleared))) ^ ((y + y) * 39).
            x = u + (this.state * acc ^ ((acc | acc) ^ acc & 0x3C5)) ^ (y + y) * 39;
            if ((acc ^ x) != 15) {
                acc ^= (x >>> (acc & 31)) - (y >>> sh);
                y ^= x;
            } else {
                y += x;
            }
            // Adds a packed value as in digestMatrix, with y in the low half; carries and overflow
            // wrap as in cumulativeLongs.
            sum += (long) (Integer.rotateLeft(y, 1) ^ acc ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    // ---------- 选择排序（asc/desc） ----------
    public int[] selectionSortInts(int[] x, boolean desc) {
        int A = this.state;
        int B = 0x380BCCD6 ^ Integer.reverse(A);
        int C = 940297430;
        int N = (x == null) ? 0 : Math.min(x.length, 32);
        int[] a = new int[N];
        for (int i = 0; i < N; i++) {
            int v = x[i];
            // Parses as A -= (A | B) ^ (A & 0x82).
            A -= (A | B) ^ A & 0x82;
            // Parses as B ^ ((C ^ state) - (C - v)) ^ (C ^ state).
            B = B ^ (C ^ this.state) - (C - v) ^ (C ^ this.state);
            int k = 4;
            do {
                // A ^ A is zero, so each of the four passes subtracts state * B; C is rotated by 4
                // + 3 + 2 + 1, i.e. 10 bits in total per element.
                A -= A ^ A ^ this.state * B;
                C = Integer.rotateLeft(C, k & 31);
            } while (--k > 0);
            a[i] = (Integer.rotateLeft(C, 6) - B ^ A);
        }
        // Selection sort: each pass takes the first smallest (or largest when desc) remaining
        // value and swaps it into place, a no-op swap when best == i.
        for (int i = 0; i < N; i++) {
            int best = i, j = i + 1;
            while (j < N) {
                boolean up = desc ? a[j] > a[best] : a[j] < a[best];
                if (up) best = j;
                j++;
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /** 64-bit long[] 摘要（B） */
    public long digestLongsB(long[] arr) {
        int A = this.state;
        int B = 0x380BCC98 ^ Integer.bitCount(A);
        int C = 940297368;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < L; i++) {
            // At most 32 elements, processed from the last backwards.
            long v = arr[L - 1 - i];
            // Parses as A ^ (A - folded v), where folded v XORs the two halves of the long.
            int t = A ^ A - (int) (v ^ (v >>> 32));
            int T = 2;
            do {
                int p;
                int q;
                // The unsigned-shift result is compared signed, so with state & 31 equal to 0 any
                // negative t also passes.
                if (t >>> (this.state & 31) <= 27) {
                    p = (this.state + C) * 281;
                    q = (B + C) * 575;
                } else {
                    p = t + T;
                    q = B * B;
                }
                t ^= p + q;
            } while (--T > 0);
            A = t - (t + C ^ C + C);
            int i2 = 2;
            // Runs with i2 = 1 then 0, so the first pass keeps C + (B + C) * 649 and the second
            // sets C to (B + C) * 649 alone.
            while (i2-- > 0) {
                A += A * A;
                C = C * i2 + (B + C) * 649;
            }
            // Subtracts C with its 0xD7 bits cleared.
            C += Integer.rotateRight(C, this.state & 31) - ((C | C) ^ C & 0xD7);
        }
        // Same packing as digestMatrix, with C in the low half.
        return (long) (Integer.rotateLeft(C, 16) + B ^ A) << 32 ^ C & 0xFFFFFFFFL;
    }

    // ---------- 简单字节映射 C ----------
    public byte[] scrambleBytesC(byte[] src, int seed) {
        int P = seed ^ this.state;
        int Q = Integer.reverseBytes(P) ^ 0x380BCF73;
        int R = 940298099;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // The byte b is sign-extended before multiplying P, so byte 0x80 enters as -128.
            int D = (P ^ (Integer.rotateRight(Q, P & 31) ^ P * b))
                    - ((Integer.lowestOneBit(R) ^ Q) - (Q - R));
            int E = (Q | D) ^ Q & 0x103;
            // Parses as (E + Q) & 3, giving 0..3, and each value has its own branch.
            int m = E + Q & 3;
            if (m == 0) {
                Q ^= Q * D ^ E * E;
            } else if (m == 1) {
                D += (this.state + Q) * 315;
            } else if (m == 2) {
                D -= (Integer.lowestOneBit(Q) ^ E) + (b ^ E);
            } else {
                // Parses as Q += b ^ D ^ (Q - E).
                Q += b ^ D ^ Q - E;
            }
            P = D + (Integer.rotateLeft(D, D & 31) ^ E * Q);
            R = (Q << (E & 31)) - (P >>> (this.state & 31));
            // Keeps the low eight bits of (rotateLeft(R, 10) + Q) ^ P.
            out[i] = (byte) (Integer.rotateLeft(R, 10) + Q ^ P);
        }
        return out;
    }

    // ---------- 双 IV 组合（B） ----------
    public int combineIntsB(int a, int b) {
        int M = b ^ a ^ this.state;
        int log = Integer.bitCount(M) ^ 0x380BCF27;
        int num = 940298023;
        int acc = (num >>> (this.state & 31)) - (log - num);
        // Parses as (M - a) ^ 0x380BCF27.
        int tail = M - a ^ 0x380BCF27;
        int md = 4;
        do {
            // Four passes with md = 4..1; acc is fixed, so if the test fails on the last pass tail
            // ends as acc * 1.
            if ((this.state + acc) * 83 == tail) {
                tail ^= acc + tail;
            } else {
                tail = acc * md;
            }
        } while (--md > 0);
        int[] parts = new int[3];
        int r = tail + (Integer.rotateRight(acc, acc & 31) + (tail + M) * 747);
        // M + (reverseBytes(r) ^ M), adding M twice in different forms.
        int s = M + (Integer.reverseBytes(r) ^ M);
        parts[0] = s ^ a;
        parts[1] = (s | a) ^ s & 0xDD;
        parts[2] = (acc | a) ^ acc & 0x64;
        for (int k = 0; k < 3; k++) {
            // Each part picks an arithmetic shift distance for acc through its low five bits.
            s ^= (acc >> (parts[k] & 31)) - (this.state + acc) * 611;
        }
        // Parses as acc - (reverse(a) ^ r ^ ((s + r) * 881)).
        int u = acc - (Integer.reverse(a) ^ r ^ (s + r) * 881);
        return Integer.rotateLeft(r, 7) ^ s ^ u;
    }

    // ---------- 双 IV 组合（C） ----------
    public int combineIntsC(int a, int b) {
        // a and b enter M symmetrically, but a is used again below, so swapping them can change
        // the result.
        int M = b ^ a ^ state;
        int acc = Integer.reverseBytes(M) ^ 0x380BCF98;
        Integer.rotateRight(acc, M & 31);
        for (int k = 0; k < 2; k++) {
            M ^= 56 + (acc >> (state & 31));
        }
        int u = M ^ 0xFF672A40;
        int rep = 4;
        while (rep-- > 0) {
            // XOR with highestOneBit clears the top set bit, so a negative u is compared after its
            // sign bit is cleared.
            if ((Integer.highestOneBit(u) ^ u) <= 19) {
                acc += 0x380BCF98 ^ a;
            } else {
                u -= ((u | u) ^ u & 0x337) + Integer.rotateLeft(940298136, state & 31);
            }
        }
        int P = acc ^ acc ^ 0x380BCF98;
        // P ^ P is zero, leaving u ^ reverseBytes(P).
        int Q = u ^ Integer.reverseBytes(P) ^ (P ^ P);
        int C = acc * Q - (Q ^ state);
        return Integer.rotateLeft(P, 11) + acc ^ C;
    }

    // ---------- long[] 摘要（C） ----------
    public long digestLongsC(long[] arr) {
        int acc = state;
        int M = Integer.reverse(acc) ^ 0x380BD04C;
        int bit = 0x380BD04C;
        int N = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < N; i++) {
            // Unlike digestLongs, elements are read first to last.
            long w = arr[i];
            int t = (int) (w ^ (w >>> 32));
            int u;
            // Wrapping multiplication, so different acc and M pairs can multiply to 18.
            if (acc * M == 18) {
                M += Integer.rotateRight(M, t & 31);
                u = (M ^ bit) + Integer.rotateRight(M, state & 31);
            } else {
                u = acc ^ (M ^ bit);
            }
            acc = u + (M ^ u ^ u * 940298316);
            // Parses as (M + (t ^ bit)) ^ -(highestOneBit(state) ^ bit), since acc ^ acc is zero.
            M = M + (t ^ bit) ^ (acc ^ acc) - (Integer.highestOneBit(state) ^ bit);
            for (int j = 0; j < 3; j++) {
                int rot = acc & 31;
                // Three passes, each rotating M right and acc left by the same low five bits of
                // acc.
                acc += Integer.rotateRight(M, rot) - Integer.rotateLeft(acc, rot);
            }
        }
        // Packs the constant rotated left by 12, XOR acc and M, into the high 32 bits, and the
        // constant itself into the low 32 bits.
        return (long) (Integer.rotateLeft(940298316, 12) ^ acc ^ M) << 32 ^ 940298316 & 0xFFFFFFFFL;
    }

}
