/*
 * A set of independent, deterministic mixing functions over strings, ints, doubles, byte arrays,
 * int matrices, string lists and string maps. Each method starts its local state, acc and mix
 * words from the instance seed or from the seed XORed with an argument, plus its own constants. It
 * walks a capped prefix of the input (64 characters, 32 elements, or 16 rows by 16 cells) and
 * updates those words once per item with wrapping int arithmetic, shifts and rotations. From the
 * final words it derives its result: an int, two ints packed into a long, printable characters in
 * 32..95, chunks, bucket maps, counters or a sorted array. No method writes a field, so calls can
 * run in any order and only the public seed field links them; mixInt also calls Hasher from
 * app.hash29.
 */
package app.hash38;

import app.hash29.Hasher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 扰乱器 - 对字符串、整数、数组和映射进行位运算扰乱
 */
public final class Scrambler {
    // 扰乱种子
    public int seed = 148537;
    // 盐值
    public final long salt;

    /**
     * 构造函数，初始化盐值
     */
    public Scrambler() {
        // The salt field is fixed here, while the methods that take a salt argument (hashPrefix,
        // hashChars, hashCharsReversed) use their parameter, which shadows this field inside those
        // methods.
        this.salt = 462593561L;
    }

    /**
     * 将文本按扰乱状态分块
     * 最多处理前64个字符
     */
    public List<String> splitChunks(String s) {
        // Cuts at most the first 64 characters into consecutive chunks that together spell exactly
        // that prefix. A chunk closes right after the current character whenever the low three
        // bits of the test value at the end of the loop are zero. A null or empty string gives an
        // empty list, and a 100-character string yields chunks that cover only characters 0..63.
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x1b92a1c6;
        // 空值处理
        if (s == null) s = "";
        // 限制处理长度
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Additive operators bind tighter than ^, so this reads as (state + (state << (state &
            // 0x1f))) ^ (...). Adding parentheses around the XOR part would change every later
            // boundary. The shift distance is the low five bits of state, 0..31.
            int next = state + (state << (state & 0x1f)) ^ (Integer.rotateRight(462594502, 6) ^ (mix ^ 0x1b92a1c6));
            for (int j = 0; j < 2; j++) {
                // Each of the two rounds folds the current character into mix, so mix, and through
                // it the boundary test, carries every earlier character forward.
                mix += (mix + j) * 171 >= j ? mix ^ ch : mix + 462594502;
            }
            state = next + mix ^ (Integer.lowestOneBit(this.seed) ^ 0x1b92a1c6);
            cur = cur.append(ch);
            // 掩码低三位为零时结束当前片段
            if (((Integer.rotateLeft(462594502, 15) + mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last boundary; without this the tail of the input would
        // be dropped from the result.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * 使用给定种子逆序计算字符串的哈希值
     */
    public int hashWithSeed(String s, int seed) {
        // 应用种子进行初始混淆
        int state = seed ^ this.seed;
        // Hashes the first 64 characters, visiting them from last to first. The parameter named
        // seed shadows the field, so this.seed is written out wherever the instance seed is meant.
        // A null string is treated as "", and the result is then built from the starting words
        // alone.
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462593972;
        int mix = reverseBytes ^ 0x1b929fb4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // sel is the low two bits of this.seed ^ mix. The value 0 reloads mix from a rotation
            // of state, 1 perturbs state, and 2 or 3 both take the acc branch. Because mix changes
            // on every character, the branch taken can differ from one character to the next.
            int sel = (this.seed ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc -= Integer.rotateRight(mix, acc & 0x1f) + (acc - state);
                } else {
                    state ^= (Integer.reverseBytes(mix) ^ acc) + ((mix | acc) ^ mix & 0x1f);
                }
            } else {
                mix = Integer.rotateLeft(state, acc & 0x1f);
            }
            // Int multiplication and addition wrap modulo 2^32 under Java rules, so results stay
            // the same on every platform and need no overflow handling.
            mix = (mix + acc) * 773 - (state + acc);
            int zero = mix ^ mix;
            // The character enters through Integer.reverseBytes, which moves its low byte to the
            // top of the word. For example, 'A' (0x41) becomes 0x41000000. Additive operators bind
            // before ^, so the subtraction happens before the XOR with the rotated state.
            acc = acc - (Integer.reverseBytes(ch) ^ acc ^ zero) ^ Integer.rotateLeft(state, this.seed & 0x1f);
        }
        // Evaluated as (rotateLeft(acc, 26) + mix) ^ state, because + binds tighter than ^.
        return Integer.rotateLeft(acc, 26) + mix ^ state;
    }

    /**
     * 对双精度浮点数数组进行缩放
     * 最多处理前32个元素
     */
    public double[] scaleDoubles(double[] arr) {
        // Returns a new array holding the first min(length, 32) values. Each value is multiplied
        // by k + 1, where k is 0..127 taken from seven bits of the mixed words, and then divided
        // by |mix| + 1. Both factors are positive, so the sign of every finite nonzero input is
        // kept and zero stays zero. A null array gives an empty array.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462594507;
        int mix = bitCount ^ 0x1b92a1cb;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            Double.doubleToLongBits(arr[i]);
            acc = state * mix + (acc + state) + (mix + mix);
            // k runs 3, 2, 1, 0. Each round compares mix shifted left by k with k itself and
            // either doubles acc into state or adds a k-weighted term to acc.
            for (int k = 3; k >= 0; k--) {
                if (mix << (k & 0x1f) == k) {
                    state = acc + acc;
                } else {
                    acc += this.seed + state + (state + k) * 161;
                }
            }
            int t = state ^ Integer.rotateLeft(acc, state & 0x1f);
            mix = t + t + t * acc;
            state = acc - mix ^ this.seed * mix;
            // Worked example: if the masked bits give 5, the multiplier is 6.0; with mix = -3 the
            // divisor is 4.0, so an input of 2.0 becomes 2.0 * 6.0 / 4.0 = 3.0. The int mix is
            // converted to double before Math.abs, so Integer.MIN_VALUE gives a positive divisor,
            // and the divisor is at least 1.0.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * 扰乱字符串，每个字符映射为范围32-95的可打印字符
     */
    public String scrambleString(String s) {
        // Maps each of the first 64 characters, in order, to one printable character, so the
        // output length is min(length, 64) and a null string gives "". State carries from one
        // position to the next, so the same input character can produce different output
        // characters at different positions.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462593697;
        int mix = reverseBytes ^ 0x1b929ea1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 3; k > 0; k--) {
                // mix * mix wraps, so this equality with k (3, 2, then 1) is an exact 32-bit
                // comparison. Only the acc branch reads the character.
                if (mix * mix == k) {
                    acc += acc - state - (acc + ch) * 603;
                } else {
                    state ^= Integer.bitCount(mix) ^ acc;
                }
            }
            // & binds tighter than ^, so this subtracts (acc | state) ^ (acc & 0xa0) from acc.
            acc -= (acc | state) ^ acc & 0xa0;
            for (int j = 0; j < 2; j++) {
                acc -= mix >>> (mix & 0x1f) ^ mix >> (ch & 0x1f);
                mix -= mix ^ acc;
            }
            mix += Integer.bitCount(state) ^ state;
            state += Integer.bitCount(acc) ^ state;
            // Six low bits give 0..63, and adding 32 places the character in 32..95. For example,
            // masked bits 42 give 74, which is 'J'.
            sb.append((char) (((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 逆序遍历字符串，生成等长的可打印字符串
     */
    public String mixString(String s) {
        // Produces one printable character per position for the first min(length, 64) positions,
        // stepping through the positions from last to first. A null string gives "". The state
        // words start from the seed and evolve once per position.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462593573;
        int mix = reverseBytes ^ 0x1b929e25;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = ((acc | state) ^ acc & 0x35) - (state ^ mix);
            int u = (t | t) ^ t & 0x1a9 ^ mix;
            mix = u << (t & 0x1f) ^ u;
            Integer.reverseBytes(mix);
            int k = 4;
            int diff;
            // k starts at 4 and the pre-decrement stops the loop at 0, so the body runs exactly
            // four times. diff keeps its value from the last round for the state update that
            // follows.
            do {
                diff = acc - mix;
                acc += (acc ^ diff) - (diff + acc) * 405;
            } while (--k > 0);
            state = diff - (acc >>> (mix & 0x1f));
            // The character is the low six bits of the combined word plus 32, which always lies in
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 对整数进行混淆处理
     * 先经Hasher初步混淆，再进行迭代的非线性混淆
     */
    public int mixInt(int value) {
        // 获取Hasher实例进行初步混淆
        int hashed = new Hasher().mixInt(value);
        // 应用种子进行混淆
        int x = this.seed ^ hashed;
        // Mixes value in two stages. First it calls mixInt on a fresh Hasher from app.hash29, then
        // XORs that result with the seed. Four rounds then build acc and mix from x, and four more
        // rounds evolve r. The Hasher result, hashed, is used again when r is formed and in the
        // final sum, so it reaches the output more than once.
        int bitCount = Integer.bitCount(x);
        int acc = 462594068;
        int mix = bitCount ^ 0x1b92a014;
        for (int k = 0; k < 4; k++) {
            acc ^= Integer.lowestOneBit(x) ^ mix ^ (mix ^ mix);
            mix ^= mix + x + (this.seed ^ x);
        }
        int r = x + acc + (mix ^ hashed);
        for (int k = 0; k < 4; k++) {
            // Neither acc nor mix changes inside this loop, so the condition has the same value in
            // all four rounds. It holds when adding mix wraps below acc; for example, acc = 5 with
            // mix = -1 gives 4 < 5.
            if (acc + mix < acc) {
                r = (this.seed + mix) * 657 - (r & 0x3a3 ^ (r | acc));
            } else {
                r = mix - r;
            }
        }
        int t = acc ^ r - this.seed;
        int rotated = Integer.rotateLeft(r, mix & 0x1f);
        // With Java precedence this is reverse(seed) ^ (rotated + (...)) ^ (rotateLeft(t, 27) -
        // mix): the sums and differences are formed first, then XORed.
        return Integer.reverse(this.seed) ^ rotated + (hashed + t + (rotated + mix)) ^ Integer.rotateLeft(t, 27) - mix;
    }

    /**
     * 对单个整数进行混淆处理
     */
    public int mixWord(int y) {
        // Mixes one int with the seed in straight-line code. The only branch is the signed,
        // wrapping test t * 462593975 >= y: one path rewrites t, the other rewrites acc. y enters
        // again in w, so the argument affects the result both directly and through x.
        int x = this.seed ^ y;
        int reverse = Integer.reverse(x);
        int acc = 462593975;
        int mix = reverse ^ 0x1b929fb7;
        int t = x ^ x * y;
        if (t * 462593975 >= y) {
            int shifted = t + (462593975 >> (this.seed & 0x1f));
            t = shifted ^ (0x1b929fb7 ^ shifted);
        } else {
            acc = Integer.rotateRight(462593975, this.seed & 0x1f) ^ (t ^ y);
        }
        int u = t ^ (Integer.bitCount(this.seed) ^ mix);
        int v = mix - (u + mix) * 745;
        int w = (Integer.reverseBytes(v) ^ v) + (u + y) * 47;
        // Evaluated as (rotateLeft(acc, 11) - v) ^ w.
        return Integer.rotateLeft(acc, 11) - v ^ w;
    }

    /**
     * 对整数进行折叠处理
     */
    public int foldInt(int b) {
        // Folds b with the seed. t is fixed before the loop. In each of the three rounds k = 0, 1,
        // 2, either mix or acc is updated depending on acc - k <= t. b enters through x, through
        // the shift distance at the mix update, and twice in the final expression.
        int x = this.seed ^ b;
        int reverse = Integer.reverse(x);
        int acc = 462594293;
        int mix = reverse ^ 0x1b92a0f5;
        int t = x + (mix * x + 462594293 * mix);
        for (int k = 0; k < 3; k++) {
            if (acc - k <= t) {
                // b & 0x1f keeps only the low five bits of b as the shift distance. For example, b
                // = 33 shifts mix by 1.
                mix -= (mix << (b & 0x1f)) - (acc + acc) * 985;
            } else {
                acc ^= (Integer.reverse(acc) ^ acc) - (acc >>> (mix & 0x1f));
            }
        }
        int u = t + b;
        int v = acc + acc;
        // Evaluated as t ^ (rotateLeft(v, 15) - (mix - (mix ^ b ^ u) ^ (u * 71 - b * v))), with
        // the products and differences formed before the XORs.
        return t ^ Integer.rotateLeft(v, 15) - (mix - (mix ^ b ^ u) ^ u * 71 - b * v);
    }

    /**
     * 逆序对长整数数组进行哈希处理
     * 最多处理32个元素
     */
    public long hashLongs(long[] arr) {
        // Hashes the first min(length, 32) longs, from last to first, into one long made of two
        // 32-bit halves. A null or empty array skips the loop, so the result is the packed form of
        // the starting words.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462593634;
        int mix = bitCount ^ 0x1b929e62;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = arr[lim - 1 - i];
            // 将高低32位折叠
            int folded = (int) (v ^ v >>> 32);
            int t = state ^ (state ^ folded);
            state = t ^ Integer.rotateLeft(t, t & 0x1f);
            int u = Integer.rotateLeft(acc, mix & 0x1f) ^ (Integer.reverse(this.seed) ^ state);
            acc = u + Integer.rotateLeft(u, state & 0x1f);
            for (int k = 0; k < 1; k++) {
                if ((Integer.reverse(k) ^ acc) == acc) {
                    acc -= acc * folded;
                } else {
                    acc = (acc + mix) * 147;
                }
            }
        }
        // The high word is shifted into bits 32..63 and XORed with acc masked to 32 bits. Without
        // the mask, a negative acc such as -1 would sign-extend to all ones and flip the whole
        // high word.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 对字符串进行编码处理
     * 每个字符映射为范围32-95的可打印字符
     */
    public String encodeText(String s) {
        // Encodes the first 64 characters in order into printable characters 32..95, one per input
        // character, so a null string gives "". The character steers a branch and enters both
        // paths, and the updated acc, mix and state carry into the next position.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462593941;
        int mix = bitCount ^ 0x1b929f95;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = acc & 0x1f;
            acc -= acc << shift ^ Integer.rotateLeft(mix, shift);
            int t = mix + state * acc;
            int u = (acc + t) * 55 - (t & 0x354 ^ (t | state));
            Integer.reverse(c);
            for (int j = 0; j < 4; j++) {
                u += (state ^ this.seed) - (this.seed + acc);
            }
            int charShift = c & 0x1f;
            int v;
            // The rotate distance is the character's low five bits. The signed rotated acc is
            // compared with the character code 0..65535, so any acc whose rotation is negative
            // takes the second path.
            if (Integer.rotateRight(acc, charShift) >= c) {
                v = acc - this.seed - (state >> charShift);
                acc = acc * v - (state ^ c);
            } else {
                v = u + (u + state - (Integer.reverse(this.seed) ^ state));
            }
            int w = v ^ state;
            mix = w ^ acc - w;
            // Evaluated as (rotateLeft(acc, 27) - mix) ^ state, then masked to six bits and
            // shifted into 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 对二维整数矩阵进行哈希处理
     * 每行逆序遍历，最多16行16列
     */
    public long hashMatrix(int[][] m) {
        // Walks at most 16 rows from first to last and skips null rows. Within each row it visits
        // the first min(length, 16) cells from right to left, so jagged rows are allowed and cells
        // past index 15 are not read. The three words are updated once per visited cell and packed
        // into a long at the end; a null matrix gives the packed starting words.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 462593837;
        int mix = reverse ^ 0x1b929f2d;
        int lx = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < lx; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int ly = Math.min(row.length, 16);
            for (int j = 0; j < ly; j++) {
                int v = m[i][ly - 1 - j];
                Integer.reverse(acc);
                for (int k = 0; k < 3; k++) {
                    acc ^= (mix + acc) * 633 ^ Integer.rotateLeft(acc, state & 0x1f);
                }
                int t = state ^ state - mix;
                // (acc | acc) equals acc, and & binds before ^, so the second operand is acc ^
                // (acc & 0x261).
                acc += Integer.rotateLeft(acc, acc & 0x1f) ^ ((acc | acc) ^ acc & 0x261);
                state = t - (t + acc) * 9;
            }
        }
        // Same packing as the other long hashes: the high word is rotateLeft(acc, 28) + mix XOR
        // state, and the low word is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 对二维整数矩阵按行进行哈希计算
     * 最多16行16列
     */
    public long hashRows(int[][] m) {
        // Visits rows first to last, skipping null rows, and cells left to right within each row,
        // up to 16 by 16. Each cell runs four rounds that update acc and mix, one combining step,
        // and four rounds that feed acc and state into each other.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462593744;
        int mix = bitCount ^ 0x1b929ed0;
        int lx = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < lx; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int ly = Math.min(row.length, 16);
            for (int j = 0; j < ly; j++) {
                int v = m[i][j];
                for (int k = 0; k < 4; k++) {
                    // Only the cell's low five bits set this shift distance, so cells 3 and 35
                    // shift state by the same amount here.
                    acc -= acc << (acc & 0x1f) ^ state >> (v & 0x1f);
                    mix -= state - mix ^ Integer.rotateRight(mix, this.seed & 0x1f);
                }
                int t = acc ^ Integer.bitCount(mix);
                mix += state >> (mix & 0x1f);
                acc = t ^ (mix + state) * 755 - (state ^ t);
                for (int k = 0; k < 4; k++) {
                    acc ^= state >> (acc & 0x1f);
                    state ^= Integer.rotateLeft(acc, this.seed & 0x1f);
                }
            }
        }
        // Packs (rotateLeft(acc, 30) + mix) ^ state into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 对字节数组进行加密处理
     * 最多处理前32个字节
     */
    public byte[] cipherBytes(byte[] input, int offset) {
        // 应用偏移量
        int key = offset ^ this.seed;
        // key starts as offset ^ seed and is rewritten after every byte, so each output byte
        // depends on the offset, the seed and every earlier input byte. The output has min(length,
        // 32) bytes, and a null input gives an empty array.
        int reverse = Integer.reverse(key);
        int acc = 462593624;
        int mix = reverse ^ 0x1b929e58;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = input[i];
            // The byte is signed, -128..127, when it is added. For the shift, b & 0x1f is used;
            // for b = -1 that is 31.
            int t = acc + (mix + b + (mix >> (b & 0x1f)));
            for (int k = 0; k < 2; k++) {
                mix = Integer.rotateRight(t, t & 0x1f);
                t ^= this.seed + mix;
            }
            int u = t + ((mix + t) * 843 + (key - mix));
            key = key + ((key ^ u) - (this.seed + u) * 789) + (mix + mix);
            acc = u - (Integer.lowestOneBit(key) ^ key);
            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) + mix ^ key);
        }
        return out;
    }

    /**
     * 对整数数组逐项累减混淆值
     * 每个输出元素是到当前位置为止的累计结果
     */
    public long[] cumulativeLongs(int[] a) {
        // Returns running totals for the first min(length, 32) positions. Each round packs two
        // ints into a long and subtracts it from total, and out[i] holds total after i + 1
        // subtractions. For example, packed values 5 and then 7 give out = {-5, -12}. A null array
        // gives an empty array.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462594456;
        int mix = bitCount ^ 0x1b92a198;
        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[lim];
        long total = 0L;
        for (int i = 0; i < lim; i++) {
            int v = a[i];
            int t = mix + (Integer.highestOneBit(acc) ^ mix);
            mix = t - state * t;
            acc ^= state * mix + (state + this.seed) * 773;
            int sel = ((acc | mix) ^ acc & 0x268) & 3;
            if (sel != 0) {
                acc += sel != 1 ? state ^ mix : acc ^ acc;
            } else {
                mix ^= Integer.rotateLeft(state, this.seed & 0x1f) + (mix << (state & 0x1f));
            }
            state -= mix - this.seed;
            // Long subtraction wraps silently on overflow. The 32-bit mask on acc keeps a negative
            // acc from sign-extending into the high half.
            total -= (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * 为映射的键添加前缀和十六进制哈希后缀
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // Builds a new insertion-ordered map in the iteration order of the input. Each key becomes
        // prefix + key + hex suffix, and the value is copied through String.valueOf. The words
        // carry across entries, so a key's suffix depends on the entries visited before it in the
        // input map's order. A null map gives an empty map, and a null prefix becomes "".
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 462593913;
        int mix = reverse ^ 0x1b929f79;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf on a null key or value yields the text "null", so null entries still
            // produce a key.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t = mix - ((mix + kh) * 569 ^ Integer.rotateRight(state, acc & 0x1f));
            // The special branch runs only when t ^ kh is exactly 29. Any other value takes the
            // else path.
            if ((t ^ kh) == 29) {
                acc ^= acc + state + (acc - state);
                state += Integer.rotateRight(acc, acc & 0x1f);
            } else {
                acc ^= t - this.seed - ((acc | acc) ^ acc & 0xae);
            }
            state += state;
            mix = t + (((acc | acc) ^ acc & 0x36b) - (t << (kh & 0x1f)));
            // Integer.toHexString prints the int as unsigned without leading zeros. For example,
            // 255 gives "ff" and -1 gives "ffffffff", so with prefix "p_" the key "k" could become
            // "p_kff".
            String hsh = Integer.toHexString(Integer.rotateLeft(acc, 25) + mix ^ state);
            // If two entries produce the same output key, put keeps the later value and the map
            // ends up smaller than the input.
            out.put(prefix + key + hsh, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 将字符串分割成多个令牌
     */
    public String[] splitTokens(String s) {
        // Splits the first 64 characters the same way as splitChunks but returns an array. Here a
        // chunk closes after a character when bit 2 of the test value is clear.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462593837;
        int mix = reverseBytes ^ 0x1b929f2d;
        // 空值检查
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = state - state - (state >>> (mix & 0x1f));
            for (int j = 0; j < 2; j++) {
                // acc is not changed inside this loop, so both rounds take the same branch. The
                // wrapping square acc * acc decides which one.
                if (acc * acc <= 20) {
                    t -= (acc + t) * 275;
                } else {
                    mix ^= (this.seed | mix) ^ mix & 0x34d;
                }
            }
            int u = t - (acc - ch + Integer.rotateLeft(t, ch & 0x1f));
            acc ^= Integer.rotateRight(u, acc & 0x1f) ^ (Integer.lowestOneBit(mix) ^ acc);
            state = (acc * mix ^ acc - acc) + u;
            cur = cur.append(ch);
            // Because the character is appended before the test, every returned token has at least
            // one character, and the tokens together spell the processed prefix.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * 对字节数组进行扰乱处理
     * 最多处理前32个字节
     */
    public byte[] scrambleBytes(byte[] input, int offset) {
        // The output has min(length, 32) bytes, and a null input gives an empty array. key starts
        // as offset ^ seed, is used once when sel is 0, and is then recomputed from mix for every
        // byte.
        int key = offset ^ this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 462594229;
        int mix = reverseBytes ^ 0x1b92a0b5;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = input[i];
            int t = mix ^ mix;
            int u = acc ^ (acc >> (this.seed & 0x1f) ^ t);
            // sel is the low two bits of mix * u. The value 0 rewrites t from the key, 1 updates
            // mix and copies u into t, and 2 or 3 leave both unchanged for this step.
            int sel = mix * u & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix ^= u - this.seed;
                    t = u;
                }
            } else {
                t = u - (Integer.rotateLeft(key, u & 0x1f) ^ (Integer.reverse(mix) ^ u));
            }
            int doubled = (mix + mix) * 157;
            key = (doubled + doubled) * 7;
            for (int k = 2; k > 0; k--) {
                t += (Integer.bitCount(mix) ^ t) - ((mix | key) ^ mix & 0xb9);
                mix ^= ((key | k) ^ key & 0x14f) + Integer.rotateRight(t, key & 0x1f);
            }
            acc = this.seed + key ^ t;
            // The cast keeps the low eight bits of (rotateLeft(acc, 25) - mix) ^ key.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) - mix ^ key);
        }
        return out;
    }

    /**
     * 逆序遍历整数数组，按模15的结果分组
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] a) {
        // Visits the first min(length, 32) values from last to first and files v ^ mix under a
        // bucket 0..14. The TreeMap returns buckets in ascending key order and holds only buckets
        // that received a value. Each list keeps processing order, so the last array element comes
        // first; a null array gives an empty map.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 462594252;
        int mix = reverse ^ 0x1b92a0cc;
        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        // 使用TreeMap保持键的有序
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            int v = a[lim - 1 - i];
            int t = acc ^ Integer.highestOneBit(mix);
            state += v;
            acc = t + t * mix;
            // & binds before ^, so the test is ((state | v) ^ (state & 0xa4)) == 21.
            if (((state | v) ^ state & 0xa4) == 21) {
                mix -= Integer.highestOneBit(v) ^ acc;
                state += (Integer.highestOneBit(mix) ^ state) - (state >> (acc & 0x1f));
            } else {
                acc -= ((this.seed | state) ^ state & 0xd8) + (Integer.lowestOneBit(state) ^ mix);
            }
            mix -= Integer.bitCount(state) ^ acc ^ state * mix;
            for (int j = 0; j < 3; j++) {
                mix = mix + (mix - v) - state;
            }
            // Clearing the sign bit makes the remainder non-negative, which Math.abs would not do
            // for Integer.MIN_VALUE. For example, a masked value of 47 lands in bucket 47 % 15 =
            // 2.
            int bkt = ((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7fffffff) % 15;
            // 获取对应桶的列表
            List<Integer> list = buckets.get(bkt);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bkt, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * 逆序遍历字符串，生成等长的可打印字符串
     */
    public String hashString(String s) {
        // Produces min(length, 64) printable characters in 32..95, stepping through the positions
        // from last to first, with the words starting from the seed. A null string gives "".
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 462594390;
        int mix = reverse ^ 0x1b92a156;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            for (int k = 1; k >= 0; k--) {
                // k takes the values 1 and then 0. In the second round the else path subtracts
                // state * 0, so only the first round can change acc through that path.
                if ((this.seed ^ acc) >= 13) {
                    acc = mix ^ state;
                } else {
                    acc -= state * k;
                }
            }
            int t = state - (state - this.seed + ((state | acc) ^ state & 0xae));
            int u = acc + ((mix >>> (acc & 0x1f)) - Integer.rotateRight(acc, t & 0x1f));
            state = (t | mix) ^ mix & 0x71;
            acc = u ^ (state + mix) * 329;
            sb.append((char) (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 对两个整数进行组合处理
     */
    public int combineInts(int x, int y) {
        // x and y enter symmetrically through y ^ x ^ seed, but x also sets a shift distance and a
        // rotate distance in two branches, so swapping the arguments can change the result.
        int combined = y ^ x ^ this.seed;
        int bitCount = Integer.bitCount(combined);
        int mix = bitCount ^ 0x1b92a1ef;
        int high = Integer.highestOneBit(this.seed) ^ combined;
        int t = combined >>> (this.seed & 0x1f) ^ high;
        // The shift happens before the mask. Whenever mix & 0x1f is 2 or more, the low two bits
        // are shifted out, sel is 0 and the else branch runs.
        int sel = t << (mix & 0x1f) & 3;
        if (sel != 0) {
            if (sel == 1) {
                mix += Integer.bitCount(t) ^ t ^ ((t | t) ^ t & 0x352);
            } else if (sel != 2) {
                t ^= 462594543 >>> (x & 0x1f);
            } else {
                int delta = bitCount - Integer.rotateRight(462594543, t & 0x1f);
                t -= delta;
            }
        } else {
            int delta = t + t + Integer.rotateLeft(mix, x & 0x1f);
            t -= delta;
        }
        int base = 462594543 - (462594543 - mix);
        // The final value XORs four terms: (bitCount(t) ^ mix) + (t ^ (t & 0x39b)), mix, t, and a
        // rotation of base.
        return (Integer.bitCount(t) ^ mix) + ((t | t) ^ t & 0x39b) ^ mix ^ (t ^ Integer.rotateLeft(base, 23));
    }

    /**
     * 对字节数组进行变换处理
     * 最多处理前32个字节
     */
    public byte[] transformBytes(byte[] input, int offset) {
        // 应用偏移量
        int reverse = Integer.reverse(offset ^ this.seed);
        // The output has min(length, 32) bytes, and a null input gives an empty array. mix is
        // seeded from the bit-reversed offset ^ seed, and acc, t and mix go through four multiply
        // rounds and four branch rounds per position.
        int acc = 462594341;
        int mix = reverse ^ 0x1b92a125;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = input[i];
            int t = acc >>> (this.seed & 0x1f) ^ acc * acc;
            acc -= Integer.rotateRight(mix, mix & 0x1f);
            Integer.rotateRight(acc, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc ^= (acc + t) * 169;
            }
            for (int j = 0; j < 4; j++) {
                // The branch is re-tested in every round because both paths can change mix or t.
                // acc is fixed during this loop.
                if (acc - j >= t) {
                    mix ^= ((mix | t) ^ mix & 0x3db) + (t - acc);
                } else {
                    t += (this.seed ^ t) + (mix + mix) * 979;
                }
            }
            // The cast keeps the low eight bits of rotateLeft(acc, 18) ^ t ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) ^ t ^ mix);
        }
        return out;
    }

    /**
     * 根据扰乱掩码拆分字符串
     */
    public String[] splitOnMask(String s) {
        // Splits the first 64 characters into non-empty pieces and returns them as an array. A
        // piece ends after a character when bit 1 of the test value is clear. Only mix and the
        // per-character words u and w are used.
        int mix = Integer.bitCount(this.seed) ^ 0x1b92a1b7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(mix, 23);
            for (int j = 0; j < 2; j++) {}
            int t = (mix ^ 0x1b92a1b7) + mix;
            int u = t - (mix ^ t ^ ((mix | mix) ^ mix & 0x2d2));
            for (int k = 0; k < 3; k++) {
                // This is an arithmetic right shift by the character's low five bits, applied
                // three times. For 'a' (97), 97 & 0x1f = 1, so mix is halved three times. Repeated
                // shifts drive a negative mix toward -1 and a positive one toward 0.
                mix >>= ch & 0x1f;
                u += u >> (u & 0x1f);
            }
            int w = u ^ (Integer.reverseBytes(u) ^ 0x1b92a1b7);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(462594487, 31) ^ w ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * 计算字符串的12桶直方图
     */
    public int[] histogram12(String s) {
        // Returns 12 counters. Each of the first 64 characters adds (mix & 3) + 1, which is 1..4,
        // to one bucket, so the counters sum to between n and 4n for n processed characters. A
        // null or empty string gives all zeros.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462593779;
        int mix = reverseBytes ^ 0x1b929ef3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            // The signed, wrapping product is compared with acc. Only the first path changes state
            // before the character is mixed in.
            if ((mix + state) * 719 >= acc) {
                state -= (mix + acc) * 119;
                t = (mix | mix) ^ mix & 0x27d ^ state << (c & 0x1f);
            } else {
                t = mix ^ mix;
            }
            int u = mix - t;
            int w = acc ^ (u ^ u) + ((c | u) ^ u & 0x39e);
            mix = u - Integer.rotateLeft(w, this.seed & 0x1f);
            acc = w - Integer.rotateRight(state, this.seed & 0x1f);
            // 更新对应桶的计数
            buckets[((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * 为映射的键添加前缀和十六进制哈希后缀
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        // Like prefixKeys, this returns a new insertion-ordered map whose keys are prefix + key +
        // a hex suffix from words that carry across entries. The values are copied through
        // String.valueOf. A null map gives an empty map, and a null prefix becomes "".
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462594243;
        int mix = bitCount ^ 0x1b92a0c3;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t = (state + this.seed) * 671;
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(t) ^ acc) != acc) {
                    acc -= t >>> (acc & 0x1f);
                } else {
                    mix = this.seed ^ acc;
                }
            }
            // sel is the low two bits of t * acc. Each value 0..3 selects a different update of
            // acc, mix or t, with the key's hash used in cases 0 and 3.
            int sel = t * acc & 3;
            if (sel == 0) {
                acc -= t - acc - (Integer.highestOneBit(kh) ^ mix);
            } else if (sel == 1) {
                mix ^= (t ^ t) - (acc + t);
            } else if (sel == 2) {
                mix ^= (mix + acc) * 851 ^ (Integer.lowestOneBit(acc) ^ mix);
            } else if (sel == 3) {
                t = (t + kh) * 505;
            } else {
                t -= acc - mix ^ acc + t;
            }
            acc -= (acc | mix) ^ acc & 0xfa;
            int u = t - (t + kh) * 685;
            mix = mix ^ this.seed ^ Integer.rotateLeft(u, u & 0x1f);
            state = u + kh + (kh + mix);
            // The key hash reaches the suffix through u, state and the chosen branch. Equal output
            // keys overwrite earlier entries on put.
            String key2 = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) - mix ^ state);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 对整数进行编码处理
     */
    public int mixCode(int a) {
        // Mixes one int in straight-line code with no loops and no branches. a enters through x =
        // seed ^ a and again in the long sum for t.
        int x = this.seed ^ a;
        int m = Integer.bitCount(x) ^ 0x1b929ff1;
        int t = x + 462594033 * x + Integer.rotateRight(m, 17) + (((0x1b929ff1 | a) ^ 0x221) + (a + 462594033) * 33)
                + (((m | m) ^ m & 0x336) - Integer.rotateLeft(462594033, m & 0x1f));
        int u = t - ((this.seed | m) ^ m & 0x175 ^ t - t);
        // Evaluated as (rotateLeft(...) + m) ^ u. The wrapping arithmetic inside the rotate makes
        // every bit of t and m matter.
        return Integer.rotateLeft(-1287397616 + (t - -1287397616 + -1287397616 * m), 3) + m ^ u;
    }

    /**
     * 对两个编码值进行组合处理
     */
    public int combineCodes(int x, int y) {
        // Combines two ints through y ^ x ^ seed, then adds x separately several times: its lowest
        // set bit, its byte-reversed form, and a direct XOR. Because of that the argument order
        // matters.
        int t = y ^ x ^ this.seed;
        int m = Integer.bitCount(t) ^ 0x1b929f12;
        int shifted = 0x1b929f12 ^ 462593810 >>> (this.seed & 0x1f);
        int u = t ^ (t + m) * 187;
        int v = m - m * u;
        int w = shifted * u ^ (Integer.lowestOneBit(x) ^ v);
        int p = u - (w >>> (v & 0x1f));
        int q = w - (w ^ x ^ ((v | p) ^ v & 0xfb));
        int r = q - (q - this.seed);
        // sel comes from the highest set bit of r XORed with p. The value 0 changes p, 1 changes v
        // through r, and 2 or 3 change v through p.
        int sel = (Integer.highestOneBit(r) ^ p) & 3;
        if (sel != 0) {
            if (sel != 1) {
                v += (v ^ v) + (this.seed ^ p);
            } else {
                v -= (this.seed + r) * 97;
            }
        } else {
            p += Integer.reverseBytes(x) ^ v;
        }
        return Integer.rotateLeft(r, 28) + v ^ p;
    }

    /**
     * 对二维整数数组进行嵌套的哈希计算
     * 最多16行16列
     */
    public long hashNested(int[][] m) {
        // Visits rows first to last, skipping null rows, and cells left to right, up to 16 by 16.
        // Each cell runs four fixed rounds, then one of four updates chosen by (state + v) & 3,
        // then refreshes acc, state and mix. The result is the usual two-int packed long.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 462593916;
        int mix = reverse ^ 0x1b929f7c;
        int doubleLim = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < doubleLim; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int lim = Math.min(row.length, 16);
            for (int j = 0; j < lim; j++) {
                int v = m[i][j];
                int t = mix + (acc << (acc & 0x1f));
                int u = acc + (Integer.rotateLeft(t, t & 0x1f) + this.seed * state);
                for (int k = 0; k < 4; k++) {
                    u = (state | state) ^ state & 0x145 ^ t - this.seed;
                    t -= (this.seed | state) ^ state & 0x2ad;
                }
                // + binds before &, so the selector is (state + v) & 3. Adding 1 to a cell moves
                // it to the next case in the 0..3 cycle.
                int selector = state + v & 3;
                if (selector == 0) {
                    u += Integer.rotateRight(t, state & 0x1f) ^ state << (u & 0x1f);
                } else if (selector == 1) {
                    u -= (v + u) * 459 + (u ^ t);
                } else if (selector == 2) {
                    t = t - this.seed ^ (u ^ t);
                } else if (selector == 3) {
                    state = Integer.rotateRight(state, u & 0x1f) ^ (state ^ state);
                } else {
                    u ^= state + t;
                }
                acc = t - u;
                state = (state + state) * 911;
                mix = t - (Integer.rotateRight(state, t & 0x1f) - (state >> (acc & 0x1f)));
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 将字符串与给定种子组合，逆序进行哈希计算
     */
    public int hashStringSeed(String s, int seed) {
        // 应用种子进行初始混淆
        int key = seed ^ this.seed;
        // Hashes the first 64 characters from last to first. The parameter seed shadows the field,
        // and its XOR with this.seed starts the key word, which every character then rewrites. A
        // null string is treated as "".
        int bitCount = Integer.bitCount(key);
        int acc = 462594427;
        int mix = bitCount ^ 0x1b92a17b;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            int rotated = Integer.rotateRight(mix, key & 0x1f);
            mix += rotated - (key ^ this.seed);
            int t = key - (acc >> (mix & 0x1f));
            int u = mix + ch;
            int w = acc ^ u;
            // This is a signed, wrapping comparison of u * 401 against acc ^ u. It picks whether
            // acc is rebuilt from a rotated mix or from a rotation of t.
            if (u * 401 > w) {
                int p = w ^ Integer.rotateLeft(mix, w & 0x1f);
                acc = p ^ (Integer.reverseBytes(p) ^ t);
            } else {
                acc = Integer.rotateLeft(t, this.seed & 0x1f);
            }
            key = (t ^ ((t | ch) ^ t & 0x217)) - (ch * acc - (acc ^ acc));
        }
        return Integer.rotateLeft(acc, 8) + mix ^ key;
    }

    /**
     * 在整数数组中查找混淆结果等于目标值的最后一个索引
     * 未找到时返回-1
     */
    public int findIndex(int[] arr, int target) {
        // Returns the last index among the first 32 elements whose mixed value equals target, or
        // -1 when none matches or the array is null or empty. x starts from seed ^ target and
        // carries from element to element, so a match at position i also depends on the elements
        // before it.
        int x = this.seed ^ target;
        Integer.bitCount(x);
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            x = Integer.rotateRight(x, x & 0x1f) ^ 462593816 - x;
            int cand = Integer.rotateRight(x, v & 0x1f);
            for (int k = 2; k > 0; k--) {
                if (cand * k != x) {
                    cand ^= Integer.rotateRight(cand, this.seed & 0x1f) + Integer.rotateLeft(x, x & 0x1f);
                } else {
                    x += (x + x) * 957 ^ cand >>> 24;
                }
            }
            // The test is x ^ (rotateLeft(constant, 21) - cand) == target. The match is
            // overwritten on every success, which is why the last matching index wins.
            if ((x ^ Integer.rotateLeft(462593816, 21) - cand) == target) idx = i;
        }
        return idx;
    }

    /**
     * 对二维整数数组进行哈希计算
     * 每行逆序遍历，最多16行16列
     */
    public long hashPairs(int[][] m) {
        // Visits rows first to last, skipping null rows, and each row's first min(length, 16)
        // cells from right to left. The cell value sets shift and rotate distances through its low
        // five bits.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 462593810;
        int mix = reverse ^ 0x1b929f12;
        int lx = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < lx; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int ly = Math.min(row.length, 16);
            for (int j = 0; j < ly; j++) {
                int v = m[i][ly - 1 - j];
                // When (acc + v) * 31 equals state, state is left unchanged for this cell.
                // Otherwise it is rebuilt from acc, mix and v.
                if ((acc + v) * 31 != state) {
                    int t = state + (acc >>> (mix & 0x1f));
                    state = t ^ (t >> (v & 0x1f)) + (acc - mix);
                } else {
                    Integer.bitCount(acc);
                }
                int u = (Integer.highestOneBit(this.seed) ^ state) - Integer.rotateLeft(acc, acc & 0x1f);
                acc = (acc ^ Integer.rotateRight(u, v & 0x1f)) - (u + state);
                mix = acc >> (acc & 0x1f);
            }
        }
        // Packs (rotateLeft(acc, 31) + mix) ^ state into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 为映射的键添加前缀和十六进制哈希后缀
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        // Builds a new insertion-ordered map with keys prefix + key + hex suffix. acc and mix
        // carry across entries, so the suffix depends on the earlier entries. Values pass through
        // String.valueOf, a null map gives an empty map, and a null prefix becomes "".
        int reverse = Integer.reverse(this.seed);
        int acc = 462594495;
        int mix = reverse ^ 0x1b92a1bf;
        Map<String, String> out = new LinkedHashMap<>();
        // 空值检查
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            int round = 2;
            int zero;
            // round takes the values 2 and 1, so this runs twice. zero is acc - acc, which is 0,
            // and it is reused below.
            do {
                zero = acc - acc;
                mix = ((mix | acc) ^ acc & 0x303) - (acc << (round & 0x1f));
            } while (--round > 0);
            mix -= (kh ^ acc) - (Integer.bitCount(acc) ^ mix);
            for (int j = 0; j < 2; j++) {
                acc -= mix << (this.seed & 0x1f);
                mix = (acc + zero) * 849 ^ this.seed + acc;
            }
            // Integer.toHexString prints the value unsigned without leading zeros, so the suffix
            // is 1 to 8 characters long.
            String hsh = Integer.toHexString(Integer.rotateLeft(acc, 15) - mix ^ zero);
            // 添加到输出映射
            out.put(prefix + k + hsh, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * 生成混淆值数组并用插入排序排序
     * descending为true时降序，否则升序
     */
    public int[] sortInts(int[] a, boolean descending) {
        // Derives one int per input element, for the first 32 elements, then sorts the derived
        // values, so the output is not in input order. A null array gives an empty array.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462594524;
        int mix = reverseBytes ^ 0x1b92a1dc;
        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int x = a[i];
            int t = mix - (mix - mix);
            for (int j = 0; j < 2; j++) {
                state ^= acc >> (state & 0x1f) ^ t + state;
            }
            mix = t ^ Integer.rotateRight(state, acc & 0x1f) + (acc >> (this.seed & 0x1f)) ^ state + acc;
            // An unsigned shift by state's low five bits, so acc becomes non-negative whenever the
            // distance is at least 1.
            acc >>>= state & 0x1f;
            state -= (x + acc) * 141;
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverseBytes(state) ^ acc) < state) {
                    state += state * acc ^ ((acc | mix) ^ acc & 0x245);
                } else {
                    mix += (mix << (acc & 0x1f)) + (mix + acc) * 437;
                }
            }
            out[i] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }
        // 插入排序
        for (int i = 1; i < out.length; i++) {
            // A stable insertion sort. The strict comparisons stop at equal values, so ties keep
            // their order. For example, ascending {3, 1, 2} becomes {1, 2, 3}; with descending
            // true the comparison flips and gives {3, 2, 1}.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean need = descending ? (out[j] < key) : (out[j] > key);
                if (!need) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * 对二维整数数组进行折叠的哈希计算
     * 每行逆序遍历，最多16行16列
     */
    public long foldNested(int[][] m) {
        // Visits rows first to last, skipping null rows, and each row's first min(length, 16)
        // cells from right to left, then packs acc, state and mix into one long. The cell value
        // enters the state update and the shift that produces acc.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462593755;
        int mix = bitCount ^ 0x1b929edb;
        int lx = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < lx; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int ly = Math.min(row.length, 16);
            for (int j = 0; j < ly; j++) {
                int v = m[i][ly - 1 - j];
                state += mix - state + this.seed * acc;
                for (int k = 0; k < 4; k++) {
                    // acc - acc is 0, so this tests 0 >= acc. acc does not change inside the loop,
                    // so all four rounds take the same branch: the state update when acc <= 0, and
                    // the mix update otherwise.
                    if (acc - acc >= acc) {
                        state = (state + v) * 959 - (mix ^ v);
                    } else {
                        mix += mix ^ acc;
                    }
                }
                acc = mix >> (v & 0x1f);
                mix = mix ^ Integer.bitCount(this.seed) ^ acc + mix;
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 按哈希值将整数分到9个桶中
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] a) {
        // Visits the first 32 values in order and files v ^ mix under a bucket 0..8. The
        // LinkedHashMap lists buckets in the order each was first used, not in numeric order. A
        // null array gives an empty map.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 462593725;
        int mix = reverse ^ 0x1b929ebd;
        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        // 使用LinkedHashMap保持插入顺序
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            int v = a[i];
            state -= (state + acc) * 889 ^ (mix + acc) * 877;
            acc += (mix | state) ^ mix & 0x38b;
            for (int j = 0; j < 3; j++) {
                if ((acc ^ state) == mix) {
                    state = acc + acc ^ ((acc | mix) ^ acc & 0x239);
                } else {
                    acc ^= this.seed * acc - (acc ^ mix);
                }
            }
            for (int j = 0; j < 2; j++) {
                int combined = acc | mix;
                if ((acc & 0x387 ^ combined) == state) {
                    acc -= state + v ^ (acc ^ mix);
                } else {
                    mix = mix & 0x372 ^ combined;
                }
            }
            mix = acc - (mix ^ acc + v) ^ (this.seed ^ state);
            // Clearing the sign bit keeps the remainder in 0..8. For example, a masked value of 20
            // goes to bucket 2.
            int bkt = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bkt);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bkt, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * 计算前缀异或累积
     * 每个输出元素是到当前位置为止的累计结果
     */
    public long[] prefixSums(int[] a) {
        // Returns prefix XORs for the first 32 positions: each round packs two ints into a long
        // and XORs it into pref, and out[i] holds the XOR of all packed values up to i. For
        // example, packed 6 and then 3 give {6, 5}.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462593981;
        int mix = reverseBytes ^ 0x1b929fbd;
        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[lim];
        long pref = 0L;
        for (int i = 0; i < lim; i++) {
            int v = a[i];
            int t = acc ^ acc + mix;
            // sel is the low two bits of t after an unsigned shift by mix's low five bits. Each
            // value 0..3 picks one update, and only case 2 reads the element v.
            int sel = t >>> (mix & 0x1f) & 3;
            if (sel == 0) {
                t ^= mix + mix;
            } else if (sel == 1) {
                state += state + state ^ (Integer.highestOneBit(t) ^ t);
            } else if (sel == 2) {
                t = (t >> (state & 0x1f)) - (t + v);
            } else if (sel == 3) {
                mix += this.seed + state;
            } else {
                t -= t - state;
            }
            mix ^= mix ^ this.seed;
            state ^= t >> (this.seed & 0x1f);
            Integer.rotateLeft(t, t & 0x1f);
            for (int j = 0; j < 3; j++) {
                state -= state >>> (mix & 0x1f);
            }
            acc = state + v;
            pref ^= (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = pref;
        }
        return out;
    }

    /**
     * 对两个整数进行混合处理
     */
    public int mixPair(int a, int b) {
        // Mixes two ints through a ^ b ^ seed in straight-line code. Exactly one of three updates
        // is applied, chosen by the low two bits of p ^ (p & 0x159). Because a and b only appear
        // XORed, swapping them gives the same result.
        int w = a ^ b ^ this.seed;
        int reverse = Integer.reverse(w);
        int acc = 462594294;
        int p = reverse ^ 0x1b92a0f6;
        int sel = ((p | p) ^ p & 0x159) & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc = p * this.seed;
            } else {
                p ^= reverse - Integer.rotateRight(462594294, this.seed & 0x1f);
            }
        } else {
            w += Integer.rotateLeft(462594294, 22);
        }
        int m = w ^ Integer.rotateLeft(w, this.seed & 0x1f);
        // + and - bind before ^, and the rotated term is ((m - p + ((p | m) ^ (p & 0xc4))) ^ acc)
        // rotated left by 18.
        return m ^ Integer.rotateLeft(m - p + ((p | m) ^ p & 0xc4) ^ acc, 18) ^ p + (p + p);
    }

    /**
     * 逆序遍历整数数组，分配到16个桶中
     */
    public Map<Integer, List<Integer>> bucketInts(int[] a) {
        // Visits the first 32 values from last to first and files v ^ t under a bucket 0..15. The
        // TreeMap returns buckets in ascending order and holds only buckets that were used; a null
        // array gives an empty map.
        int state = this.seed;
        Integer.reverse(state);
        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        // 使用TreeMap保持桶的顺序
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int acc = 462593791;
        for (int i = 0; i < lim; i++) {
            int v = a[lim - 1 - i];
            int shifted = acc >>> (v & 0x1f);
            int t = shifted + (state + shifted) * 45;
            // Compares acc XORed with its bit reversal against t as signed ints. The first path
            // also resets t, so the value stored for v changes with it.
            if ((Integer.reverse(acc) ^ acc) < t) {
                acc -= ((state | t) ^ state & 0x25f) + (t + state);
                t = state - state - ((state | state) ^ state & 0x12);
            } else {
                state += Integer.rotateLeft(t, this.seed & 0x1f);
            }
            acc -= t + t - (t >>> (this.seed & 0x1f));
            // 计算哈希值并分配到桶中
            int bkt = ((Integer.rotateLeft(acc, 26) ^ state ^ t) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bkt);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bkt, list);
            }
            list.add(Integer.valueOf(v ^ t));
        }
        return buckets;
    }

    /**
     * 按掩码切分字符串
     */
    public List<String> chunkByMask(String s) {
        // Splits the first 64 characters into non-empty chunks. A chunk ends after a character
        // when the low two bits of the test value are zero. A null string gives an empty list.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 462594361;
        int mix = reverse ^ 0x1b92a139;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            // Only cases 1, 2 and the default read the character. Case 0 mixes acc and state into
            // mix instead.
            switch (acc >>> (this.seed & 0x1f) & 3) {
                case 0:
                    mix ^= ((acc | state) ^ acc & 0x270) + (acc ^ state);
                    break;
                case 1:
                    acc -= state + ch;
                    break;
                case 2:
                    state -= mix - ch;
                    break;
                default:
                    acc = state - ch;
                    break;
            }
            int t = acc - (Integer.highestOneBit(mix) ^ mix);
            state = state - Integer.rotateRight(t, mix & 0x1f) ^ (Integer.reverse(this.seed) ^ mix);
            acc = t ^ ((state | state) ^ state & 0x72);
            // 添加字符并检查掩码
            cur = cur.append(ch);
            // Two bits are tested here, against three in splitChunks and one in splitOnMask and
            // chunkWords, so the boundary rule differs from those methods.
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * 结合盐值逆序计算字符串的哈希值
     */
    public int hashPrefix(String s, int salt) {
        // 应用盐值
        int key = salt ^ this.seed;
        // Hashes the first 64 characters from last to first. The parameter named salt shadows the
        // field, so this method uses the argument rather than the instance salt. key starts as
        // salt ^ seed and is updated on some characters.
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 462593830;
        int mix = reverseBytes ^ 0x1b929f26;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            int t;
            // Signed comparison of the rotated acc with key. The first path also rewrites acc,
            // while the second builds t from mix and the character.
            if (Integer.rotateLeft(acc, key & 0x1f) < key) {
                t = mix + (mix + acc + (key - key));
                acc -= (this.seed + t) * 601 + ((acc | acc) ^ acc & 0x46);
            } else {
                t = mix + (mix >>> (ch & 0x1f));
            }
            // sel is the low two bits of (key + t) * 621. The value 0 mixes the character into t,
            // 1 rebuilds acc, and 2 or 3 rewrite key.
            int sel = (key + t) * 621 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key -= this.seed + key ^ key * key;
                } else {
                    acc = ((t | ch) ^ t & 0x3b7) - (acc & 0x250 ^ (acc | acc));
                }
            } else {
                t ^= key + ch;
            }
            int u = t + (key - ch + (t + key) * 921);
            int w = u + (key * u - (Integer.reverse(acc) ^ u));
            mix = w ^ (acc * w ^ acc - ch);
        }
        return Integer.rotateLeft(acc, 1) ^ key ^ mix;
    }

    /**
     * 按扰乱掩码将字符串分块
     */
    public List<String> chunkWords(String s) {
        // Splits the first 64 characters into non-empty chunks. A chunk ends when bit 1 of the
        // test value is clear. state is rebuilt from acc and the seed after every character, so
        // the boundaries follow acc.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462594061;
        int mix = bitCount ^ 0x1b92a00d;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            // The shift is applied before the mask. When acc & 0x1f is 2 or more, the low two bits
            // are zero and case 0 runs.
            switch (acc << (acc & 0x1f) & 3) {
                case 0:
                    state ^= (mix | state) ^ mix & 0x154;
                    break;
                case 1:
                    mix = mix + ch ^ state >> (this.seed & 0x1f);
                    break;
                default:
                    acc += Integer.bitCount(ch) ^ state ^ acc << (this.seed & 0x1f);
                    break;
            }
            int t = acc ^ acc + ch + ((acc | acc) ^ acc & 0x2ae);
            acc = t - state * t;
            mix -= (acc ^ mix) + (Integer.reverseBytes(ch) ^ mix);
            state = (this.seed + acc) * 465;
            // 添加字符并检查掩码
            cur = cur.append(ch);
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * 结合盐值计算字符序列的哈希值
     */
    public int hashChars(String s, int salt) {
        // Hashes the first 64 characters in order. key is salt ^ seed, with the parameter
        // shadowing the field, and key stays fixed while acc and mix absorb each character. A null
        // string is treated as "".
        int key = salt ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 462594542;
        int mix = bitCount ^ 0x1b92a1ee;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int t = mix ^ ((key | ch) ^ key & 0x322) - (acc + mix);
            // This loop body runs once. u folds t into acc, and acc is then masked against key.
            for (int k = 0; k < 1; k++) {
                int u = (acc | t) ^ t & 0xcb;
                acc = u - ((u | key) ^ u & 0x91);
            }
            int w = t + (acc ^ acc);
            mix = w + (ch + w - ((acc | key) ^ acc & 0x21b));
        }
        return Integer.rotateLeft(acc, 28) - mix ^ key;
    }

    /**
     * 生成混淆值数组并用选择排序排序
     * descending为true时降序，否则升序
     */
    public int[] selectionSort(int[] a, boolean descending) {
        // Derives one int per input element, for the first 32 elements, then sorts the derived
        // values with selection sort. A null array gives an empty array.
        int state = this.seed;
        int mix = 0x1b92a155 ^ Integer.bitCount(state);
        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = a[i];
            int shifted = mix << (mix * mix & 0x1f);
            mix ^= v * state ^ mix + shifted;
            for (int k = 3; k > 0; k--) {
                if ((Integer.lowestOneBit(k) ^ mix) != shifted) {
                    mix -= this.seed * mix - mix * state;
                } else {
                    mix = Integer.rotateRight(state, shifted & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(Integer.reverse(this.seed) ^ shifted, 22) + mix ^ state;
        }
        // 使用选择排序算法对输出数组进行排序
        for (int i = 0; i < out.length; i++) {
            // Finds the smallest remaining value, or the largest when descending, and swaps it
            // into position i. For example, descending {1, 3, 2} becomes {3, 2, 1}. Swapping a
            // slot with itself is harmless.
            int idx = i;
            for (int j = (i + 1); j < out.length; j++) {
                boolean condition = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (condition) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * 对两个整数应用混合函数
     */
    public int mixTwo(int a, int b) {
        // Mixes two ints. They are combined through b ^ a ^ seed, and a also enters separately in
        // u and z, so swapping the arguments can change the result.
        int x = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 462594485;
        int m = reverseBytes ^ 0x1b92a1b5;
        int t = x ^ (Integer.lowestOneBit(x) ^ m);
        int u = t ^ (t ^ a) + (m + t);
        for (int i = 0; i < 1; i++) {
            u ^= acc ^ u;
            acc ^= this.seed ^ u;
        }
        int w = m - (acc ^ u);
        int z = w + (w - a ^ ((this.seed | w) ^ w & 0x138));
        // Evaluated as (rotateLeft(acc, 10) - z) ^ u.
        return Integer.rotateLeft(acc, 10) - z ^ u;
    }

    /**
     * 逆序遍历字符串，生成等长的可打印字符串
     */
    public String scrambleText(String s) {
        // Maps the first 64 characters, taken from last to first, to printable characters 32..95.
        // The output is built in that reversed order, so its first character comes from the last
        // input character. A null string gives "".
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462594108;
        int m = bitCount ^ 0x1b92a03c;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Parsed as acc - ((ch + m) ^ ((m + state) * 795)), because + binds tighter than ^.
            int t = acc - (s.charAt(lim - 1 - i) + m ^ (m + state) * 795);
            acc = t ^ t >>> (m & 0x1f);
            state -= Integer.rotateRight(acc, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                state += m - this.seed;
            }
            // 转换为可打印ASCII字符，范围32-95
            sb.append((char) (((Integer.rotateLeft(acc, 14) - m ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 对字符串应用编码算法
     * 每个字符映射为范围32-95的可打印字符
     */
    public String encodeChars(String s) {
        // Encodes the first 64 characters in order into printable characters 32..95. The character
        // enters state and m after a branch chosen by the low two bits of x ^ state. A null string
        // gives "".
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 462594366;
        int m = reverse ^ 0x1b92a13e;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int x = m - ((Integer.reverseBytes(m) ^ acc) - ((m | acc) ^ m & 0x3a2));
            int sel = (x ^ state) & 3;
            if (sel == 0) {
                state -= x + acc ^ this.seed * state;
            } else if (sel == 1) {
                x += Integer.rotateLeft(x, this.seed & 0x1f) - (Integer.lowestOneBit(acc) ^ x);
            } else if (sel == 2) {
                x -= this.seed ^ x;
            } else if (sel == 3) {
                x ^= x + acc;
            } else {
                state = Integer.rotateRight(acc, acc & 0x1f);
            }
            state += acc ^ c;
            acc ^= (acc + acc) * 927;
            m = x ^ ((c | state) ^ state & 0x2e6 ^ acc + c);
            // Evaluated as (rotateLeft(acc, 24) + m) ^ state, then reduced to six bits plus 32.
            sb.append((char) (((Integer.rotateLeft(acc, 24) + m ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 对字符串数组计数
     * 键为去除首尾空白的字符串加上一位十六进制后缀，值为出现次数
     */
    public Map<String, Integer> countStrings(String[] a) {
        // Counts the first 32 strings under keys made of the trimmed string plus a hex suffix of
        // the value 0..31. Null elements hash as 0 and trim to "". The suffix comes from words
        // that carry across elements, so equal strings can be counted under different keys.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462593954;
        int m = bitCount ^ 0x1b929fa2;
        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = a[i];
            int v = s == null ? 0 : s.hashCode();
            int t = acc ^ (acc + v) * 651 - (Integer.lowestOneBit(v) ^ state);
            int cnt = 1;
            for (int j = 0; j < 1; j++) {
                state = state & 0x28a ^ (state | t);
                m = t + j;
            }
            int q = state ^ state + state;
            Integer.lowestOneBit(t);
            for (int j = 0; j < 3; j++) {
                q -= t + q;
            }
            acc = t + (this.seed + q) * 245;
            state = q + Integer.rotateRight(q, v & 0x1f);
            m = (Integer.reverse(m) ^ state) + v * m;
            String raw = a[i];
            // toHexString of 0..31 gives one or two digits, "0" to "1f". For example, " a " with
            // masked value 26 becomes the key "a1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - m ^ state) & 0x1f);
            Integer cntObj = map.get(key);
            // A key already in the map gets its previous count plus one; a new key starts at 1.
            // Insertion order records first appearance.
            if (cntObj != null) cnt = 1 + cntObj.intValue();
            map.put(key, cnt);
        }
        return map;
    }

    /**
     * 生成长整数列表
     * 数量为count，限制在0到64之间
     */
    public List<Long> generateLongs(int count) {
        // Generates min(64, max(0, count)) longs, so a negative count gives an empty list and
        // count 100 gives 64 entries. The unclamped count is XORed into the starting x, so counts
        // 64 and 100 start from different words.
        int x = this.seed ^ count;
        int bitCount = Integer.bitCount(x);
        int acc = 462593908;
        int y = bitCount ^ 0x1b929f74;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            x += (Integer.bitCount(i) ^ acc) + (y ^ x);
            y -= acc ^ acc;
            int t = acc ^ Integer.highestOneBit(y);
            acc = t ^ x + this.seed;
            parts[0] = x * this.seed;
            parts[1] = acc - acc;
            parts[2] = (this.seed | y) ^ y & 0x1a5;
            for (int j = 0; j < 3; j++) {
                acc -= y - x - (acc - parts[j]);
            }
            // Packs (rotateLeft(acc, 29) + y) ^ x into the high half and acc into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) + y ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * 为映射的键添加前缀和十六进制哈希后缀
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        // Appends a hex suffix to each key, not to the values. Values are copied through
        // String.valueOf. state, y and acc carry across entries, so a suffix depends on the
        // entries before it. A null map gives an empty map, and a null prefix becomes "".
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462594243;
        int y = reverseBytes ^ 0x1b92a0c3;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int q = acc - (y + y - (state + acc));
            state -= Integer.lowestOneBit(y) ^ y;
            y += (y | kh) ^ y & 0xb4 ^ state + y;
            for (int j = 0; j < 4; j++) {
                // The branch is re-tested in each of the four rounds because state and q change
                // inside the loop.
                if (Integer.rotateLeft(y, state & 0x1f) > q) {
                    q ^= this.seed + q;
                } else {
                    state = (state + q) * 73;
                }
            }
            acc = (state + state ^ (y ^ kh)) + (kh ^ state ^ (state + y) * 83);
            // 应用前缀
            String outputKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) + y ^ state);
            // 添加到输出映射
            out.put(outputKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * 逆序遍历整数数组，分配到14个桶中
     */
    public Map<Integer, List<Integer>> groupIntsByMix(int[] a) {
        // Visits the first 32 values from last to first and files v ^ mix under a bucket 0..13 in
        // ascending key order. Only buckets that received a value appear, and a null array gives
        // an empty map.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462594531;
        int mix = reverseBytes ^ 0x1b92a1e3;
        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            int v = a[lim - 1 - i];
            int t = mix + state;
            int u = acc + (t + t);
            state = (state ^ u) + (u ^ u);
            // sel is the low two bits of (mix + state) * 933. The value 0 shifts mix, 1 rebuilds
            // state, and 2 or 3 add to mix.
            int sel = (mix + state) * 933 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += (state + state) * 479 + (mix - v);
                } else {
                    state = (u + mix) * 899 ^ mix >> (v & 0x1f);
                }
            } else {
                mix = (mix << (state & 0x1f)) - (state ^ u);
            }
            if ((state ^ u) <= mix) {
                state -= (state + u) * 527 ^ (u + mix) * 317;
            } else {
                mix = mix - u - ((state | state) ^ state & 0x10f);
            }
            acc = u + ((u | state) ^ u & 0x1ae ^ Integer.rotateRight(state, this.seed & 0x1f));
            mix ^= this.seed;
            // Clearing the sign bit keeps the remainder in 0..13. For example, a masked value of
            // 30 goes to bucket 2.
            int bkt = ((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bkt);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bkt, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * 结合盐值逆序计算字符串的哈希值
     */
    public int hashCharsReversed(String s, int salt) {
        // Hashes the first 64 characters from last to first. key starts from the salt parameter
        // XOR seed and is rewritten twice per character. A null string is treated as "".
        int key = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 462593962;
        int mix = reverseBytes ^ 0x1b929faa;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            int t = acc + (acc ^ mix ^ (Integer.bitCount(acc) ^ mix));
            int low = Integer.lowestOneBit(key) ^ key;
            mix ^= low ^ ((key | this.seed) ^ key & 0x3d5);
            int u;
            // Signed, wrapping comparison. Only the first path reads the character into u; the
            // second builds u from a rotation of key.
            if (key + this.seed < mix) {
                mix ^= (t << (mix & 0x1f)) - ((t | key) ^ t & 0x358);
                u = t * this.seed ^ key - ch;
            } else {
                u = t ^ (t ^ t ^ Integer.rotateLeft(key, mix & 0x1f));
            }
            for (int k = 0; k < 4; k++) {
                key = (this.seed + mix) * 939;
            }
            int w = u ^ (Integer.reverse(key) ^ u);
            // The character is added to key before the multiply, so every character reaches acc
            // and then the next key.
            acc = (ch + key) * 543 - (w & 0x2e4 ^ (w | key));
            key = (key + acc) * 669;
        }
        return Integer.rotateLeft(acc, 28) - mix ^ key;
    }

    /**
     * 生成混淆值数组并用插入排序排序
     * descending为true时降序，否则升序
     */
    public int[] insertionSort(int[] a, boolean descending) {
        // Derives one int per input element, for the first 32 elements, then sorts with the same
        // stable insertion sort as sortInts. A null array gives an empty array.
        int bitCount = Integer.bitCount(this.seed);
        int acc = 462593688;
        int mix = bitCount ^ 0x1b929e98;
        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = a[i];
            int[] parts = new int[4];
            int t = (mix | this.seed) ^ mix & 0xd9;
            int u = acc - this.seed * acc;
            parts[0] = Integer.highestOneBit(t) ^ u;
            parts[1] = (mix + mix) * 865;
            parts[2] = (t + mix) * 805;
            parts[3] = t >> (this.seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                u ^= (t ^ u) + (parts[k] + u) * 415;
            }
            for (int k = 2; k > 0; k--) {
                int blended = t & 0x2e0 ^ (t | u);
                t = blended + Integer.rotateLeft(blended, k & 0x1f);
            }
            mix ^= t * u;
            int w = u - (u + t) * 65;
            acc = w ^ (w >>> (this.seed & 0x1f)) - (v + mix) * 687;
            out[i] = Integer.rotateLeft(acc, 9) + mix ^ t;
        }
        // 插入排序
        for (int i = 1; i < out.length; i++) {
            // Strict comparisons leave equal values in their generated order. Only slots 0..i are
            // shifted at each step.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean need = descending ? (out[j] < key) : (out[j] > key);
                if (!need) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * 计算字符串的9桶直方图
     */
    public int[] histogram9(String s) {
        // Returns nine counters for the first 64 characters. y is never assigned inside the loop,
        // so every character adds the same amount, (y & 3) + 1 (1..4), and the counters sum to n
        // times that amount.
        int state = this.seed;
        int y = 0x1b929eea ^ Integer.bitCount(state);
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int t = state + ch;
            int u = t - (Integer.rotateRight(y, 0) + (y - t));
            int w = u ^ Integer.rotateRight(state, u & 0x1f);
            int shift = ch & 0x1f;
            state ^= (w >> shift) + (this.seed + w);
            int m = w ^ state;
            if (m - state > m) {
                m = state >> shift;
            } else {
                state -= (y | m) ^ y & 0x43;
            }
            // Clearing the sign bit keeps the index in 0..8.
            buckets[((Integer.rotateLeft(m, 21) ^ state ^ y) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * 对单个整数应用混淆算法
     */
    public int mixSingle(int a) {
        // Mixes one int with the seed. x takes one update, and a branch chosen by t - a >= x
        // either rebuilds t or replaces acc. p then combines n, t and acc.
        int m = this.seed ^ a;
        int reverseBytes = Integer.reverseBytes(m);
        int acc = 462593825;
        int x = reverseBytes ^ 0x1b929f21;
        for (int i = 0; i < 1; i++) {
            if (462593825 * i != i) {
                x += m + a;
            } else {
                x ^= m >> (i & 0x1f) ^ Integer.rotateRight(x, x & 0x1f);
            }
        }
        int t = m ^ Integer.rotateLeft(x, m & 0x1f);
        if (t - a >= x) {
            int u = t - (Integer.highestOneBit(x) ^ x);
            t = u + (Integer.reverse(a) ^ u ^ (u + u) * 485);
        } else {
            acc = 0x1b929f21 ^ x - this.seed;
        }
        int n = (Integer.bitCount(t) ^ t) + Integer.rotateLeft(x, x & 0x1f);
        int p = n + (Integer.rotateRight(n, n & 0x1f) + (Integer.highestOneBit(acc) ^ t)) ^ t * acc;
        // Evaluated as t ^ (rotateLeft(acc, 12) + p).
        return t ^ Integer.rotateLeft(acc, 12) + p;
    }

}
