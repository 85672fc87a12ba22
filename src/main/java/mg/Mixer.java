/*
 * Computes deterministic integer mixes, 64-bit digests, printable-character digests, text splits,
 * histograms and rekeyed maps from arrays, strings, matrices and maps. Every method starts from
 * the shared seed field plus its own constants, keeps its working values in locals (acc, mix,
 * state and similar), and walks a capped prefix of its input: 32 array elements, 64 characters, a
 * 16 by 16 matrix, or 64 generated items. No method writes seed or any other field, so calls may
 * come in any order. Reassigning the public seed changes the output of every later call. The
 * long-returning methods put a folded value in the high 32 bits and the unsigned low word of mix
 * in the low 32 bits.
 */
package mg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于同一 seed 的一组整数混洗、摘要与分组函数。
 */
public final class Mixer {

    /**
     * Public and mutable, and read by every method, several of which read it again on each loop
     * pass through a local named cur or cs. Assigning a new value between calls changes every
     * later result.
     */
    public int seed = 722400;
    /**
     * Final, and assigned once by the no-argument constructor.
     */
    public final long key;

    public Mixer() {
        key = 371657183L;
    }

    // ========= 混合多个 long -> long =========
    public long hashLongs(long[] values) {
        // Starting values come only from seed and fixed constants, so two calls with the same seed
        // and the same input give the same result.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 371657477;
        int state = bitCount ^ 0x16270b05;
        // A null array counts as empty, and only the first 32 elements are visited. With n equal
        // to 0 the return line packs the starting mix, acc and state directly.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = mix + (mix - acc);
            // Four fixed rounds, each comparing t against a fresh read of seed.
            for (int j = 0; j < 4; j++) {
                int cur = seed;
                if ((t ^ cur) <= 28) {
                    t += Integer.bitCount(acc) ^ acc;
                } else {
                    state -= state - cur;
                }
            }
            // The do-while runs with j equal to 2 and then 1, so the body runs exactly twice.
            int j = 2;
            do {
                int cur = seed;
                if ((t + cur) * 379 <= j) {
                    state ^= state + t - (Integer.reverse(cur) ^ t);
                } else {
                    acc ^= t - acc ^ t + acc;
                }
            } while (--j > 0);
            mix = (t + state) * 729 ^ t;
            // The rotation distance is acc & 0x1f, always in 0..31.
            acc = Integer.rotateRight(state, acc & 0x1f);
        }
        // Precedence makes this ((long) high << 32) ^ (mix & 0xffffffffL). Masking stops sign
        // extension: with high = 1 and mix = -1 the result is 0x00000001FFFFFFFF, while an
        // unmasked -1 would invert the whole upper half.
        return (long) (Integer.rotateLeft(mix, 21) ^ acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // ========= 字符串 -> int 摘要 =========
    public int hashString(String s, int salt) {
        // Folding salt into seed means one string hashed under two different salts starts from
        // different accumulators.
        int acc = salt ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 371657284;
        int state = bitCount ^ 0x16270a44;
        // A null string is hashed the same way as an empty one.
        if (s == null) {
            s = "";
        }
        // The loop runs min(length, 64) times, so any two strings of 64 or more characters run the
        // same number of rounds.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int k = (seed | state) ^ state & 0x2c5;
            mix++;
            int u = k ^ (k ^ k) + mix;
            Integer.rotateLeft(state, u & 0x1f);
            int w = state | state;
            mix = state & 0x295 ^ w;
            int x = u - (u + mix) + (w ^ state & 0x12c);
            acc = x + (((x | mix) ^ x & 0x371) - (state << (state & 0x1f)));
        }
        // Folds the rotated mix together with acc and state into a single int.
        return Integer.rotateLeft(mix, 12) ^ acc ^ state;
    }

    // ========= 令牌 -> 频次表 =========
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 371657228;
        int state = bitCount ^ 0x16270a0c;
        // A null array gives an empty map, and tokens after the 32nd are ignored.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        // A LinkedHashMap keeps keys in the order each one was first inserted, so repeated calls
        // give the same iteration order.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tkn = tokens[i];
            // A null token contributes 0 in place of its hashCode and, on the next lines, an empty
            // prefix.
            int h = tkn == null ? 0 : tkn.hashCode();
            int d = mix - acc;
            int t = Integer.rotateLeft(state, mix & 0x1f) ^ d;
            // Four rounds, each choosing between folding t into acc and squaring mix, depending on
            // how a rotation of t compares with mix.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(t, acc & 0x1f) < mix) {
                    acc ^= Integer.rotateRight(t, t & 0x1f);
                } else {
                    mix += mix * mix;
                }
            }
            int count = 1;
            if (acc * t != t) {
                t ^= (t | h) ^ t & 0x1a9;
            } else {
                mix = Integer.rotateLeft(mix, 1);
            }
            // The token hash h enters state here, so later keys depend on every token already
            // seen.
            state = t + ((t | acc) ^ t & 0xdc) - ((acc ^ h) + (acc - h));
            // Each key is the trimmed token followed by toHexString of a 5-bit value (0..31), so
            // it gets one or two hex digits. A token " ab " with value 26 becomes "ab1a". Because
            // the suffix comes from running state, equal tokens can still land under different
            // keys.
            String key = ((tokens[i] == null) ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 17) - state ^ acc) & 0x1f);
            // Counting: a key already present gets its previous count plus one, and a new key
            // starts at 1.
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    // ========= 将文本转为可打印 ASCII =========
    public String toPrintable(String text) {
        // The seed is byte-reversed before it seeds state, so this method starts differently from
        // the bitCount-seeded ones.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 371657840;
        int state = reverseBytes ^ 0x16270c70;
        String t = text == null ? "" : text;
        // The output has one character per input character, up to 64. Input is read from the end
        // backward.
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            // Four rounds that feed mix and acc into state and fold the square of state back into
            // acc.
            for (int r = 0; r < 4; r++) {
                state = mix * acc - Integer.rotateRight(mix, acc & 0x1f);
                acc ^= state * state;
            }
            int k = state + (Integer.reverseBytes(acc) ^ state);
            for (int j = 0; j < 2; j++) {
                if ((seed + k) * 9 != 28) {
                    // The character enters here, through c & 0x1f as an unsigned shift distance
                    // for acc.
                    mix ^= acc >>> (c & 0x1f) ^ (acc + acc) * 197;
                } else {
                    mix += mix + acc;
                }
            }
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            int cur = seed;
            mix += rotated - mix * cur;
            acc ^= mix + acc;
            state = acc * cur;
            // Masking to 6 bits and adding 32 limits output to codes 32..95. A masked 0 gives a
            // space and 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(mix, 17) ^ acc ^ state) & 0x3f) + 32)); // 0x20..0x5F
        }
        return sb.toString();
    }

    // ========= 基于二维矩阵的摘要 =========
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 371657463;
        int state = bitCount ^ 0x16270af7;
        // A null matrix gives 0 rows, at most 16 rows are read, null rows are skipped, and each
        // row is cut to 16 columns.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is read right to left over its first cols entries. For a row of 20,
                    // cols is 16 and c = 0 reads index 15, so indices 16..19 are never used.
                    int v = m[r][cols - 1 - c];
                    int t = mix + (acc ^ acc ^ (mix + state) * 711);
                    mix = Integer.rotateLeft(t, acc & 0x1f) ^ acc + t ^ acc - seed;
                    // The low two bits of reverse(v) ^ acc choose one of four updates. Case 2 is
                    // the only one that brings v directly into acc.
                    switch ((Integer.reverse(v) ^ acc) & 3) {
                        case 0 -> Integer.rotateRight(state, mix & 0x1f);
                        case 1 -> {
                            int shift = v & 0x1f;
                            mix += Integer.rotateRight(mix, shift) - Integer.rotateLeft(mix, shift);
                        }
                        case 2 -> acc = state * mix + (state + v);
                        default -> Integer.lowestOneBit(seed);
                    }
                    // Runs after every element, whichever case was taken, so state always carries
                    // the newest acc and mix.
                    state = (seed + acc) * 731 ^ mix * acc;
                }
            }
        }
        // Packed like hashLongs, with the high word being rotateLeft(mix, 16) + state, XORed with
        // acc.
        return (long) (Integer.rotateLeft(mix, 16) + state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    // ========= 基于输入的干扰文本 =========
    public String scrambleText(String s) {
        int acc = seed;
        Integer.bitCount(acc);
        String t = s == null ? "" : s;
        // Reads at most 64 characters from the last one backward and returns one character for
        // each.
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = 371657923;
        for (int i = 0; i < n; i++) {
            int k = (t.charAt(n - 1 - i) + mix) * 423;
            int cur = seed;
            mix += mix + cur ^ k - mix;
            // Compares the lowest set bit of seed, XORed with acc, against acc. When it is larger,
            // k is reset to 0, since acc ^ acc is 0.
            if ((Integer.lowestOneBit(cur) ^ acc) > acc) {
                k = acc ^ acc;
            } else {
                mix += acc << (k & 0x1f);
            }
            acc ^= (k + mix) * 15;
            // The same 6-bit mask plus 32 keeps every output character in 32..95.
            sb.append((char) (((k ^ (acc >> (mix & 0x1f)) - (mix << (acc & 0x1f)) ^ (Integer.rotateLeft(mix, 29) ^ acc))
                    & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ========= 整型数组置换 =========
    public int[] mixInts(int[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 371657656;
        int state = reverse ^ 0x16270bb8;
        // The output length is min(length, 32). Null input gives a zero-length array and later
        // elements are dropped.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t;
            // The branch depends only on running state. The input v enters here only through the
            // rotation distance for mix.
            if (acc + mix < state) {
                mix ^= Integer.rotateRight(state, v & 0x1f) + (state + acc);
                t = acc ^ Integer.rotateRight(state, seed & 0x1f);
            } else {
                t = acc - ((Integer.reverseBytes(state) ^ state) - acc * state);
            }
            mix -= state + t ^ mix >>> (t & 0x1f);
            int u = mix * t - t * t;
            if (mix == 5) {
                Integer.rotateRight(t, v & 0x1f);
            } else {
                t -= u ^ Integer.highestOneBit(u) ^ u + u;
            }
            // v enters acc directly here, so each output depends on the current element and on
            // every earlier one.
            acc = t - (mix ^ v);
            state = (seed | mix) ^ mix & 0xce ^ mix + mix;
            out[i] = Integer.rotateLeft(mix, 25) - state ^ acc;
        }
        return out;
    }

    // ========= 序列生成器 =========
    public List<Long> sequenceLongs(int count) {
        // count is folded into st and state, so sequenceLongs(5) and sequenceLongs(10) start from
        // different values and the shorter list is not a prefix of the longer one.
        int st = seed ^ count;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 371657360;
        int state = reverseBytes ^ 0x16270a90;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: 100 gives 64 items and -3 gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = st + (seed + st - (Integer.lowestOneBit(mix) ^ st));
            int u = mix + ((mix + t) * 625 ^ (t + t) * 219);
            // The unsigned shift distance counts down with i, from n - 1 masked to 5 bits, to 0 on
            // the last item.
            int w = u + (u >>> (n - 1 - i & 0x1f));
            if ((state + t) * 911 != 14) {
                int z = w + (t - t - ((state | t) ^ state & 0x2e8));
                mix = z - ((state ^ z) + (state + z));
            } else {
                mix = w + (t ^ w);
            }
            st = t + (t - state ^ seed * state);
            // Each item packs rotateLeft(mix, 10) ^ st ^ state in the high word over mix in the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 10) ^ st ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    // ========= 文本分块 =========
    public String[] chunkText(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 371657397;
        int state = reverseBytes ^ 0x16270ab5;
        String str = s == null ? "" : s;
        // Only the first 64 characters are read in order, so the parts joined together equal that
        // prefix.
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            mix = (mix + (acc - state) + acc) * 431 ^ (state ^ c);
            acc -= Integer.rotateRight(mix, mix & 0x1f);
            // Four rounds of acc updates driven by the current mix.
            for (int j = 0; j < 4; j++) {
                if (mix - mix <= mix) {
                    acc += acc - mix;
                } else {
                    acc ^= acc ^ mix;
                }
            }
            // The current character is compared against a scaled sum of acc and state to choose
            // how state changes.
            if ((acc + state) * 755 > c) {
                mix = (state >> (acc & 0x1f)) + (state - seed);
                state *= acc;
            } else {
                state ^= seed ^ acc;
            }
            cur.append(c);
            // A part ends after the current character whenever the low three bits of the folded
            // value are zero. The character was appended first, so no part is ever empty.
            if (((Integer.rotateLeft(mix, 28) + state ^ acc) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any unfinished remainder. An empty or null input returns a zero-length array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    // ========= 滚动累积 =========
    public long[] runningLongs(int[] in) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 371658059;
        int state = bitCount ^ 0x16270d4b;
        // Null counts as empty, and only the first 32 elements are read.
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        // The running total starts at 0 and keeps its value across elements.
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int z = state ^ seed * mix - state * state;
            acc = acc + ((state | state) ^ state & 0x68) ^ Integer.rotateLeft(mix, mix & 0x1f) - (mix >> (z & 0x1f));
            int u = z - (mix >>> (acc & 0x1f));
            state = u ^ mix >>> (u & 0x1f);
            if (Integer.rotateRight(acc, acc & 0x1f) > mix) {
                mix = state ^ state;
            } else {
                acc -= state * state;
            }
            // The switch value is masked with & 3, so it is always 0..3. Only case 3 brings the
            // input v into mix.
            switch ((acc + mix) * 671 & 3) {
                case 0 -> state -= acc ^ state;
                case 1 -> state -= mix - seed - ((mix | acc) ^ mix & 0x156);
                case 2 -> acc += mix - acc - (Integer.bitCount(seed) ^ state);
                case 3 -> mix ^= v ^ mix ^ (Integer.reverseBytes(state) ^ state);
                default -> mix += Integer.reverse(mix) ^ acc;
            }
            // Subtracts each packed value from run, wrapping on long overflow. out[i] holds the
            // total after i + 1 elements.
            run -= (long) (Integer.rotateLeft(mix, 15) - state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // ========= 累积和 =========
    public long[] cumulativeLongs(int[] in) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 371657750;
        int state = bitCount ^ 0x16270c16;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Three passes with j equal to 2, 1 and 0. j is subtracted into acc, and state stays
            // fixed while they run.
            for (int j = 2; j >= 0; j--) {
                mix = acc >> (state & 0x1f) ^ (acc + acc) * 827;
                acc = state - j - ((state | mix) ^ state & 0x382);
            }
            int t = mix ^ Integer.rotateLeft(acc, mix & 0x1f);
            if (acc >>> (t & 0x1f) >= acc) {
                t ^= (acc | acc) ^ acc & 0x27c;
            } else {
                state -= acc - acc + t;
            }
            // The element v enters state here, masked through t, and the square of state is added
            // on top.
            state += ((v | t) ^ t & 0x116) + state * state;
            acc += (acc | state) ^ acc & 0x39c;
            mix = t + (acc * t + acc * state) ^ (acc >> (acc & 0x1f)) + (state - acc);
            // Subtracts from sum like runningLongs, using rotation 25 for the high word.
            sum -= (long) (Integer.rotateLeft(mix, 25) - state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    // ========= 二维矩阵摘要 =========
    public long digestRows(int[][] m) {
        // Same limits as hashMatrix (16 rows, 16 columns, null rows skipped), but each row is read
        // left to right.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 371657800;
        int state = bitCount ^ 0x16270c48;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    int t = state + state * state;
                    int cur = seed;
                    int u = mix - ((t | cur) ^ t & 0xf8);
                    state = t ^ (v + t) * 693 + (cur ^ acc);
                    acc = (acc + u) * 665;
                    // Two passes with j equal to 1 and then 0. When state * u equals j, acc is
                    // left alone and state is updated instead.
                    for (int j = 1; j >= 0; j--) {
                        if (state * u != j) {
                            acc += (state | u) ^ state & 0xd5;
                        } else {
                            state += Integer.rotateLeft(acc, j & 0x1f) ^ state * j;
                        }
                    }
                    mix = u - (acc << (u & 0x1f));
                }
            }
        }
        // The high word is rotateLeft(mix, 4) ^ acc ^ state.
        return (long) (Integer.rotateLeft(mix, 4) ^ acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // ========= 直方图分桶 =========
    public int[] histogram(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 371657523;
        int state = reverse ^ 0x16270b33;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        // Twelve bins, always returned even when the input is null or empty.
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            state += state >>> (acc & 0x1f) ^ acc >> (seed & 0x1f);
            switch ((Integer.highestOneBit(acc) ^ acc) & 3) {
                case 0 -> acc ^= state;
                case 1 -> state -= seed ^ acc;
                case 2 -> acc += acc + acc ^ seed * state;
                case 3 -> state -= seed ^ state;
                default -> state ^= acc ^ state;
            }
            mix ^= mix;
            acc += (state >>> (acc & 0x1f)) - (seed + mix);
            // Masking off the sign bit keeps the modulus non-negative. A folded -5 becomes
            // 2147483643, and % 12 gives bin 3; without the mask -5 % 12 is -5, an invalid index.
            // Each character adds 1..4, so the bins sum to between n and 4n.
            buckets[((Integer.rotateLeft(mix, 7) ^ acc ^ state) & 0x7fffffff) % 12] += (state & 3) + 1;
        }
        return buckets;
    }

    // ========= 差分序列 =========
    public long[] diffLongs(int[] in) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 371657593;
        int state = bitCount ^ 0x16270b79;
        // Null counts as empty, and at most 32 elements are processed.
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int p = state - (mix + state ^ (seed + state) * 743);
            // mix * v & 3 chooses the update. Case 2 changes only the local p, which then feeds
            // state.
            switch (mix * v & 3) {
                case 0 -> mix ^= (mix + v) * 41 + (mix + acc);
                case 1 -> acc -= mix * acc;
                case 2 -> p = Integer.reverseBytes(p) ^ mix;
                default -> mix += (Integer.reverseBytes(v) ^ acc) - (acc ^ acc);
            }
            // The shift distance v & 0x1f ties state to the current element.
            state = p - ((p >> (v & 0x1f)) - mix * mix);
            mix = mix - ((state | acc) ^ state & 0x21) - ((Integer.highestOneBit(seed) ^ acc) - (state + acc));
            // Unlike runningLongs, this adds each packed value, wrapping on long overflow.
            sum += (long) (Integer.rotateLeft(mix, 30) - state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    // ========= 两个 int 的加法混合 =========
    public int combineInts(int a, int b) {
        // a and b are first combined symmetrically. a is used again in one branch, so swapping the
        // arguments can change the result.
        int x = b ^ a ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = bitCount ^ 0x16270aa9;
        int cur = seed;
        int p = x - ((x | y) ^ x & 0x1c4) ^ (0x16270aa9 ^ cur) + (y - cur);
        int q = 371657385 + bitCount;
        int z = q - (p ^ q ^ (p + p) * 739);
        int w = p * p ^ p * cur ^ y;
        // p - p is always 0, so this branch runs exactly when w >= 0.
        if (p - p <= w) {
            w += a * w ^ (p ^ cur);
            p = (w + w) * 951 ^ w - w;
        } else {
            z *= p;
        }
        // The rotated z plus w, XORed with p.
        return Integer.rotateLeft(z, 28) + w ^ p;
    }

    // ========= 两个 int 的异或折叠 =========
    public int foldInts(int a, int b) {
        // Starts like combineInts, but from the bit-reversed x.
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x16270c9a;
        int t = 371657882 + ((seed + 371657882) * 613 - (0x16270c9a ^ x));
        int k = y >> (x & 0x1f);
        int p = x - ((k ^ k) + (k + t) * 299);
        int q = p + (a * k ^ p - t);
        // Four rounds that update t from k, q and seed.
        for (int j = 0; j < 4; j++) {
            int u = t + (k >> (t & 0x1f));
            t = u - (((seed | q) ^ q & 0x386) + (k + u) * 403);
        }
        // Folds t with an unsigned shift of q, rotates left by 5, then adds k and XORs with q.
        return Integer.rotateLeft(t + (q >>> (t & 0x1f)), 5) + k ^ q;
    }

    // ========= 对 int[] 做逐位移位混洗 =========
    public int[] scrambleInts(int[] in) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 371657916;
        int state = reverseBytes ^ 0x16270cbc;
        // The output length is min(length, 32). Null input gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = acc ^ state - acc;
            acc = t ^ t << (t & 0x1f);
            int p = mix << (state & 0x1f);
            // Precedence makes this (mix << (acc & 0x1f)) & 3. A shift of 2 or more always clears
            // both low bits and gives case 0.
            switch (mix << (acc & 0x1f) & 3) {
                case 0 -> mix -= (v + p) * 695 ^ p * acc;
                case 1 -> acc = (acc ^ acc) - (acc + v);
                case 2 -> acc += Integer.bitCount(acc) ^ p;
                default -> mix ^= Integer.rotateLeft(p, v & 0x1f);
            }
            // Two passes, each subtracting from acc and then rotating p by the new acc.
            for (int j = 0; j < 2; j++) {
                acc -= (mix | mix) ^ mix & 0x3ae ^ Integer.rotateRight(p, acc & 0x1f);
                p = Integer.rotateLeft(p, acc & 0x1f);
            }
            int cur = seed;
            state = (p + cur) * 769;
            mix -= ((cur | acc) ^ acc & 0x154) - mix * state;
            // Each output folds the rotated mix with acc and state.
            out[i] = Integer.rotateLeft(mix, 30) ^ acc ^ state;
        }
        return out;
    }

    // ========= 按哈希分桶 =========
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 371657945;
        int state = reverse ^ 0x16270cd9;
        // Null counts as empty, and only the first 32 elements take part.
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are visited from last to first, so each list holds values in reverse input
            // order.
            int v = in[n - 1 - i];
            // The shift is fixed from acc before the four inner rounds and reused by each of them.
            int shift = acc & 0x1f;
            int t = mix + ((acc >> shift) - (state + acc));
            for (int j = 0; j < 4; j++) {
                t = Integer.rotateLeft(t - (state ^ state ^ Integer.rotateRight(state, v & 0x1f)), shift)
                        + Integer.rotateRight(state, seed & 0x1f);
            }
            mix = t - ((t + t) * 445 + (state - seed));
            state = Integer.rotateLeft(acc, state & 0x1f) ^ mix - acc;
            if ((seed ^ mix) >= v) {
                int u = mix ^ Integer.rotateRight(acc, mix & 0x1f);
                mix = u + Integer.rotateRight(u, u & 0x1f);
            } else {
                acc ^= Integer.rotateRight(mix, state & 0x1f);
            }
            // Masking the sign bit and taking % 14 always gives a bucket in 0..13.
            int bucket = ((Integer.rotateLeft(mix, 26) - state ^ acc) & 0x7fffffff) % 14;
            // A bucket's list is created when it is first used, so the map holds only buckets that
            // received a value, in the order they were first hit.
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            // The stored value is v ^ state, not v itself.
            list.add(Integer.valueOf(v ^ state));
        }
        return m;
    }

    // ========= 单个 int 的混合 =========
    public int mixInt(int x) {
        // Every later value comes from x combined with seed.
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x16270c41;
        int sq = a * a;
        int c = a ^ sq + sq;
        int d = (0x16270c41 ^ c * b) + seed;
        // Two rounds, updating b from c and the bit count of d.
        for (int i = 0; i < 2; i++) {
            b = (b ^ c) + (Integer.bitCount(d) ^ d);
            d = d ^ d ^ ((c | b) ^ c & 0x221);
        }
        if (d - c <= d) {
            int t = c + (d - x ^ b + b);
            c = t - (Integer.lowestOneBit(seed) ^ t);
        } else {
            b -= Integer.rotateLeft(d, d & 0x1f) + Integer.rotateLeft(b, c & 0x1f);
        }
        // The result folds the rotated d with c and b.
        return Integer.rotateLeft(d, 1) ^ c ^ b;
    }

    // ========= 两个 int 的折叠混合 =========
    public int blendInts(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverseBytes(x);
        // Two passes, with r equal to 2 and then 1. Each one subtracts from x in one of two ways.
        for (int r = 2; r > 0; r--) {
            if ((r + 371657693) * 911 > x) {
                x -= (seed | 0x16270bde) ^ 0x296 ^ x * x;
            } else {
                x -= (371657694 + x) * 495;
            }
        }
        // h - (h - h) equals h, so k is the highest set bit of seed XORed with the constant.
        int h = Integer.highestOneBit(seed) ^ 0x16270bde;
        int k = h - (h - h);
        int p = Integer.reverseBytes(a) ^ 0x16270bde ^ x * k ^ k;
        int q = 371657694 + (p + p) * 3;
        int d = q - p;
        // Precedence puts the sum on the right of x ^, and d ^ d is 0, so this is x ^
        // (rotateLeft(q, 16) + p).
        return x ^ Integer.rotateLeft(q, 16) + (p + (d ^ d));
    }

    // ========= 生成 long 序列 =========
    public List<Long> trailLongs(int olds) {
        int k0 = seed ^ olds;
        int bitCount = Integer.bitCount(k0);
        int mix = 371657402;
        int acc = bitCount ^ 0x16270aba;
        List<Long> out = new ArrayList<>();
        // The same 0..64 clamp as sequenceLongs. olds also seeds k0, so different counts start
        // from different states.
        int n = Math.min(64, Math.max(0, olds));
        for (int i = 0; i < n; i++) {
            int x = (Integer.bitCount(k0) ^ mix) + k0 * mix;
            // Four passes, with j going from 3 down to 0.
            for (int j = 3; j >= 0; j--) {
                if ((mix ^ x) < j) {
                    mix += acc * x;
                } else {
                    int cur = seed;
                    x += (x >> (cur & 0x1f)) - (x << (cur & 0x1f));
                }
            }
            int cur = seed;
            k0 = x - (mix + cur) * 283;
            int t = acc - (acc + cur);
            mix += k0 + mix;
            // Compares against the loop index i, so the branch can change as the list grows.
            if ((t ^ k0) >= i) {
                acc = t ^ t - cur;
                k0 -= acc * i + (k0 + acc);
            } else {
                acc = t ^ cur;
            }
            // Packs rotateLeft(mix, 4) + acc, XORed with k0, over the low word of mix.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 4) + acc ^ k0) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    // ========= 四类字符计数 =========
    public int[] tallyQuads(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 371657719;
        int state = bitCount ^ 0x16270bf7;
        String str = s == null ? "" : s;
        // The first 64 characters are read in order, and four bins are returned even for null
        // input.
        int n = Math.min(str.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            state += Integer.rotateRight(mix, c & 0x1f) ^ (Integer.lowestOneBit(c) ^ state);
            int t = acc + Integer.rotateRight(mix, mix & 0x1f);
            mix ^= seed ^ mix;
            // This loop body runs once, with j equal to 0.
            for (int j = 0; j < 1; j++) {
                state += seed * state;
                t -= (mix + mix) * 271 ^ ((t | j) ^ t & 0xbc);
            }
            acc = t - ((state + state) * 973 + (state - c));
            // The index is the folded value with its sign bit cleared, taken modulo 4, so always
            // 0..3. Each character adds 1..4 to one bin.
            int idx = ((Integer.rotateLeft(mix, 31) ^ acc ^ state) & 0x7fffffff) % 4;
            bins[idx] += (state & 3) + 1;
        }
        return bins;
    }

    public byte[] mixBytes(byte[] in, int salt) {
        // salt is combined with seed, so the same bytes give different output under different
        // salts.
        int k = salt ^ seed;
        int reverse = Integer.reverse(k);
        int mix = 371657676;
        int acc = reverse ^ 0x16270bcc;
        // The output length is min(length, 32). Null input gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            acc -= (Integer.reverse(k) ^ acc) + (k + mix);
            int t = k - (k ^ acc);
            // Three rounds. Each one usually adds acc ^ t to mix, or folds acc into t when the
            // scaled sum equals t.
            for (int j = 0; j < 3; j++) {
                if ((mix + t) * 105 != t) {
                    mix += acc ^ t;
                } else {
                    t += (seed | acc) ^ acc & 0x64;
                }
            }
            int shift = acc & 0x1f;
            k = Integer.rotateRight(acc, shift);
            // The value is masked with & 3, so cases 0 to 3 cover every outcome. Only case 0 uses
            // the input byte v.
            switch (Integer.rotateRight(k, shift) & 3) {
                case 0 -> k -= (acc | v) ^ acc & 0x2a;
                case 1 -> k = seed + k ^ k;
                case 2 -> k += (acc << (seed & 0x1f)) + (k - acc);
                case 3 -> k = (acc ^ acc) ^ k;
                default -> mix += (Integer.reverseBytes(v) ^ mix) - (k + acc);
            }
            mix = mix ^ acc ^ (seed + k) * 421;
            // The cast to byte keeps the low 8 bits of the folded int.
            out[i] = (byte) (Integer.rotateLeft(mix, 24) + acc ^ k);
        }
        return out;
    }

    public byte[] scrambleBytes(byte[] in, int salt) {
        // Salted like mixBytes, but seeded from the byte-reversed key.
        int k = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int mix = 371657228;
        int acc = reverseBytes ^ 0x16270a0c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            Integer.reverse(mix);
            int t = acc >>> (acc & 0x1f);
            int shift = k & 0x1f;
            // The input byte sets the rotation distance of k, and later enters k through cases 1
            // and 2 of the switch.
            mix = Integer.rotateLeft(k, v & 0x1f) ^ (t + k) * 65;
            acc = t << (mix & 0x1f) ^ t * k;
            switch (Integer.rotateRight(acc, seed & 0x1f) & 3) {
                case 0 -> mix = (acc >> (acc & 0x1f)) - acc * acc;
                case 1 -> k ^= v + mix;
                default -> k ^= Integer.rotateLeft(acc, shift) - v * mix;
            }
            // k - k is 0, so this tests whether acc is positive.
            if (k - k < acc) {
                acc = Integer.rotateRight(mix, k & 0x1f);
            } else {
                k = (acc >> (k & 0x1f)) + (mix + mix) * 755;
            }
            // Like mixBytes, only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(mix, 4) + acc ^ k);
        }
        return out;
    }

    public long[] accumulateLongs(int[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 371657681;
        int state = reverse ^ 0x16270bd1;
        // Null counts as empty, and at most 32 elements are processed.
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] sums = new long[len];
        long s = 0L;
        for (int i = 0; i < len; i++) {
            // The input is multiplied by state and then XORed with state. A zero element gives v
            // equal to state.
            int v = state ^ in[i] * state;
            int cur = seed;
            mix += v ^ cur;
            acc += v - v;
            state = v ^ v * cur + (mix - cur);
            if (((acc | mix) ^ acc & 0x197) > acc) {
                int t = state - (acc ^ mix);
                state = t ^ (mix >>> (acc & 0x1f)) - ((acc | t) ^ acc & 0x77);
            } else {
                mix += Integer.lowestOneBit(mix) ^ state;
            }
            Integer.highestOneBit(state);
            // Three XORs with the same value leave mix XORed with Integer.reverse(seed) exactly
            // once.
            for (int j = 0; j < 3; j++) mix ^= Integer.reverse(seed);
            // s holds the XOR of every packed value so far, so out[i] covers elements 0 through i.
            s ^= (long) (Integer.rotateLeft(mix, 12) - state ^ acc) << 32 ^ mix & 0xffffffffL;
            sums[i] = s;
        }
        return sums;
    }

    public List<String> splitText(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 371657199;
        int state = bitCount ^ 0x162709ef;
        String t = s == null ? "" : s;
        // Works like chunkText over the first 64 characters, but returns a List.
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int k = state * mix;
            int cs = seed;
            int u = acc - cs + (mix + mix) * 909;
            int w = u + c + (u >> (k & 0x1f));
            mix = w & 0x1c4 ^ (cs | w);
            // Four passes with j going from 4 down to 1. When acc is updated, j sets the rotation
            // distance.
            for (int j = 4; j > 0; j--) {
                if ((k + k) * 899 < acc) {
                    mix ^= seed * k;
                } else {
                    acc ^= Integer.rotateLeft(acc, j & 0x1f);
                }
            }
            if (seed + k <= k) {
                k += k * c;
                mix ^= (mix | acc) ^ mix & 0x30;
            } else {
                acc += (acc + c) * 613;
            }
            state = k ^ acc - k;
            cur.append(c);
            // A part ends when the low two bits of the folded value are zero. Characters are
            // appended first, so parts are never empty.
            if (((Integer.rotateLeft(mix, 26) ^ acc ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the final partial chunk. Empty input gives an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    public Map<String, String> rekeyMap(Map<String, String> inv, String pfx) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 371657539;
        int state = reverse ^ 0x16270b43;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before the prefix is checked. A null prefix is
        // treated as empty.
        if (inv == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : inv.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below has a string
            // to work on.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int cur = seed;
            // The key's hash h enters acc here. acc and state carry over between entries, so a
            // key's suffix depends on the entries before it in inv's iteration order.
            acc = (acc + ((state + cur) * 295 - (mix - mix)) - (state - h)) * cur + ((state | cur) ^ state & 0x103);
            state -= (state | acc) ^ state & 0x3b1;
            for (int j = 0; j < 3; j++) {
                int t = mix - (state + mix) * 787;
                mix = t - (Integer.rotateLeft(t, acc & 0x1f) - Integer.rotateLeft(acc, j & 0x1f));
            }
            // New key is prefix + key + hex of the folded int, one to eight digits. Values pass
            // through String.valueOf. If two entries produce the same new key, the later one
            // replaces the earlier.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(mix, 30) ^ acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // ========= 以 app.hash20.Mixer 的混合结果为起点 =========
    public int mixViaScrambler(int base) {
        // Starts from mixInt of a new app.hash20.Mixer built on each call, then folds in this
        // object's seed.
        int b = new app.hash20.Mixer().mixInt(base);
        int a = seed ^ b;
        Integer.bitCount(a);
        int t = a ^ b;
        // z is always 0. In the loop test (z | i) ^ z & 0x307 reduces to i, so i = 0 adds t to a,
        // while i = 1 and i = 2 each subtract i + Integer.reverse(i).
        int z = t - t;
        for (int i = 0; i < 3; i++) {
            if (((z | i) ^ z & 0x307) <= z) {
                a += (z | z) ^ z & 0x189 ^ (z ^ t);
            } else {
                a -= z + i + (Integer.reverse(i) ^ z);
            }
        }
        return Integer.rotateLeft(t, 14) ^ a + ((b | a) ^ a & 0x27 ^ ((t | z) ^ t & 0x24f)) ^ z;
    }

    // ========= 文本摘要为可打印字符 =========
    public String digestText(String text) {
        int acc = seed;
        Integer.reverse(acc);
        String s = text == null ? "" : text;
        // Reads at most 64 characters from the last one backward, and gives one output character
        // for each.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int mix = 371657305;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int m = acc * ch;
            // The low two bits of reverseBytes(m) ^ mix choose how m or mix changes before t is
            // formed.
            switch ((Integer.reverseBytes(m) ^ mix) & 3) {
                case 0 -> mix ^= acc ^ acc;
                case 1 -> m ^= (acc ^ acc) - m * acc;
                case 2 -> m ^= Integer.lowestOneBit(acc) ^ acc;
                default -> m ^= Integer.reverseBytes(seed);
            }
            int t = m + ((seed + m) * 95 - (mix << (m & 0x1f)));
            Integer.bitCount(t);
            // Both passes XOR the same rotated t into acc, so together they cancel and acc is
            // unchanged.
            for (int j = 0; j < 2; j++) acc ^= Integer.rotateLeft(t, seed & 0x1f);
            mix += ((mix | acc) ^ mix & 0x359) - (acc >> (ch & 0x1f));
            acc = Integer.rotateLeft(acc, mix & 0x1f) + t * t;
            // The 6-bit mask plus 32 keeps output in 32..95.
            out.append((char) (((Integer.rotateLeft(mix, 21) + t ^ acc) & 0x3f) + 32)); // 0x20..0x5F
        }
        return out.toString();
    }

    // ========= 缩放 double[] =========
    public double[] scaleDoubles(double[] in) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x16270bf9;
        // The output length is min(length, 32). Null input gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int sq = mix * mix;
            int t = acc ^ sq;
            int u = mix + (sq ^ Integer.rotateRight(mix, seed & 0x1f));
            acc = t ^ Integer.highestOneBit(t) ^ seed * u;
            mix = u - (u - u);
            for (int j = 0; j < 2; j++) {
                int w = acc - (Integer.rotateRight(acc, acc & 0x1f) - Integer.rotateRight(371657721, seed & 0x1f));
                acc = w - (seed + w);
            }
            // The numerator factor is 1..128 and the divisor is at least 1. Casting mix to double
            // before Math.abs means Integer.MIN_VALUE gives 2147483648.0, not a negative value.
            // The positive factor keeps sign, zero, NaN and infinities.
            out[i] = in[i] * (((Integer.rotateLeft(371657721, 19) ^ acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // ========= 链式哈希 =========
    public long[] chainLongs(int[] in) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 371657932;
        int state = reverseBytes ^ 0x16270ccc;
        // Null counts as empty, and at most 32 elements are processed.
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            acc += Integer.rotateRight(mix, acc & 0x1f);
            state += Integer.rotateLeft(mix, state & 0x1f) + ((acc | v) ^ acc & 0x3ce);
            mix += acc * acc - (state - v);
            // Only the j = 1 assignment survives, so state becomes highestOneBit(acc) ^ acc ^ (mix
            // + 1).
            for (int j = 0; j < 2; j++) state = Integer.highestOneBit(acc) ^ acc ^ mix + j;
            // XOR-accumulated like accumulateLongs, with the high word rotateLeft(mix, 18) +
            // state, XORed with acc.
            s ^= (long) (Integer.rotateLeft(mix, 18) + state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    // ========= 按哈希重写键 =========
    public Map<String, String> hashMapKeys(Map<String, String> inv, String pfx) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 371657941;
        int state = reverseBytes ^ 0x16270cd5;
        Map<String, String> res = new LinkedHashMap<>();
        // As in rekeyMap, a null map gives an empty map and a null prefix counts as empty.
        if (inv == null) return res;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : inv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int cur = seed;
            // The low five bits of the key's hash set both the shift and the rotation used on the
            // next two lines.
            int shift = h & 0x1f;
            mix -= (mix ^ cur) + (state << shift);
            state = (state ^ mix >>> (cur & 0x1f)) + ((acc | mix) ^ acc & 0x227 ^ Integer.rotateLeft(mix, shift));
            int p = acc * state;
            // p & 3 chooses one of four updates. Only case 2 uses the key hash again.
            switch (p & 3) {
                case 0 -> state ^= Integer.lowestOneBit(state) ^ mix;
                case 1 -> acc = acc + state + Integer.rotateRight(mix, seed & 0x1f);
                case 2 -> state -= (h | state) ^ state & 0xcd ^ p;
                default -> state += (seed + state) * 277;
            }
            acc += (state << (state & 0x1f)) + (Integer.bitCount(state) ^ acc);
            // Keys keep inv's iteration order and gain a hex suffix from running state. A
            // duplicate new key overwrites the earlier entry.
            res.put(pfx + k + Integer.toHexString(Integer.rotateLeft(mix, 15) + state ^ acc), String.valueOf(e.getValue()));
        }
        return res;
    }
}
