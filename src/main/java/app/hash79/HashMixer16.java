/*
 * Deterministic scrambling functions turn ints, strings, byte and int arrays, matrices and string
 * maps into mixed values, tallies, encodings or split pieces, all driven by the public mutable
 * seed field. Most methods start local acc, state and key variables from seed (and sometimes an
 * extra argument), run each input element through wrapping add, xor, shift and rotate steps, and
 * chain those variables from one element to the next. No shown method writes seed or reads the
 * salt field, so a result depends only on the arguments and the seed at call time. Inputs are
 * capped: strings at 64 chars, arrays and name lists at 32 entries, matrices at 16x16, long lists
 * at 64.
 */
package app.hash79;

import app.hash32.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer16: seed フィールドを元に整数・文字列・配列・マップを混合する関数群。
 *
 * <p>すべてインスタンスメソッド（seed フィールドを参照する）。</p>
 */
public final class HashMixer16 {

    /** 混合に使う seed */
    public int seed = 927414;

    /** 固定ソルト */
    public final long salt;

    /**
     * Sets salt once; seed keeps its field initializer and, being public and non-final, can be
     * reassigned between calls to change every later result.
     */
    public HashMixer16() {
        salt = 122301910L;
    }

    /* =========================
     *  数値 系
     * ========================= */

    /** 2つの int を非線形に混ぜて 1つの int を返す */
    public int mixPair(int a, int b) {
        // XOR makes x the same for (a, b) and (b, a); the result differs between the two orders
        // only through the default branch below, which reads a directly.
        int x = b ^ a ^ this.seed;
        int y = ((0x74a311a ^ Integer.reverseBytes(x)) + x) * 437;
        // y - y is zero, so z always starts at the same constant and only the switch varies it.
        int z = -663554396 + (y - y);
        // + binds tighter than &, so the selector is (y + z) & 3; values 2 and 3 both take the
        // default branch, case 0 triples z, and in case 1 y ^ y is zero, so z loses z * z.
        switch (y + z & 3) {
            case 0: z += z + z; break;
            case 1: z -= (y ^ y) + z * z; break;
            default: x ^= y - a - ((a | x) ^ x & 0xc4);
        }
        int seedValue = this.seed;
        // & binds tighter than ^, so the masked term is (y | seedValue) ^ (y & 0x195); all
        // arithmetic wraps silently on overflow.
        return y ^ ((y | seedValue) ^ y & 0x195) + (seedValue ^ z) ^ (x ^ Integer.rotateLeft(z, 11));
    }

    /** int を一方向に混合する */
    public int oneWay32(int v) {
        // Example: v equal to seed gives x = 0, so Integer.reverse and Integer.lowestOneBit both
        // yield 0 and key and low equal their constants.
        int x = seed ^ v;
        int state = 122302055;
        int key = Integer.reverse(x) ^ 0x74a2e67;
        int folded = key ^ key >>> 7;
        int low = Integer.lowestOneBit(x) ^ 0x74a2e67;
        // The selector reads low rotated by its own low five bits; case 1 keeps state at its
        // starting constant, while cases 0 and 2 shift by seed & 0x1f so the seed changes the
        // shift distance.
        switch (Integer.rotateLeft(low, low & 0x1f) & 3) {
            case 0: state = 122302055 + (low >>> (seed & 0x1f)); break;
            case 1: break;
            case 2: state = 122302055 - (122302055 >>> (seed & 0x1f)); break;
            case 3: state = 122302055 + (((folded | folded) ^ folded & 0x192) + (122302055 >> (folded & 0x1f))); break;
            default: low ^= Integer.highestOneBit(v) ^ folded;
        }
        // Shifting by low & 0x1f keeps the distance in 0..31; a distance of 0 leaves state
        // unchanged.
        int shifted = state << (low & 0x1f);
        return low ^ ((shifted + state) * 529 ^ ((state | shifted) ^ state & 0x187)) ^ Integer.rotateLeft(state, 30) - shifted;
    }

    /** 既存 mixSmall を利用しつつ、入力をさらに混合 */
    public int mixIndirect(int v) {
        // A new MixingHasher is built on every call and its mixSmall result is xored with seed
        // before any local mixing.
        int x = new MixingHasher().mixSmall(v) ^ seed;
        int state = 122302766;
        int key = Integer.reverse(x) ^ 0x74a312e;
        // key stays fixed in this loop, so the condition changes only through x; once the first
        // branch runs, state takes a value derived from the current x.
        for (int k = 0; k < 3; k++) {
            if (seed * key < x) {
                state = Integer.reverseBytes(x) ^ key;
            } else {
                x += x * key;
            }
        }
        int t = state + (seed + state) * 993;
        int u = key + t * x;
        int w = (u ^ t) - (t ^ x);
        int round = 3;
        // The body runs for round = 3, 2 and 1; w >> uses an arithmetic shift, so a negative w
        // stays negative, and u - u adds zero.
        do {
            w += w >> (x & 0x1f);
            x += ((u | round) ^ u & 0x386) + (u - u);
        } while (--round > 0);
        // + binds tighter than ^, so the return is x ^ (rotateLeft(w, 26) + u).
        return x ^ Integer.rotateLeft(w, 26) + u;
    }

    /** 入力から導いた2値にユークリッドの互除法を適用して混合 (long返却) */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int state = 122302782;
        int key = Integer.reverseBytes(x) ^ 0x74a313e;
        Integer.rotateLeft(x, key & 0x1f);
        Integer.reverseBytes(key);
        int mix = Integer.reverseBytes(seed) ^ key ^ ((seed | 0x74a313e) ^ 0x106);
        // key is changed only by the first branch and state only by the second, so each round
        // updates exactly one of them.
        for (int k = 0; k < 3; k++) {
            if ((key + mix) * 219 <= key) {
                key -= (mix + a) * 913;
            } else {
                state ^= (key + k) * 85 + (state - key);
            }
        }
        int t = state + (state ^ a);
        int u = t - (Integer.rotateLeft(key, 1) ^ mix << (t & 0x1f)) + (key + key) * 669;
        // Widening to long before Math.abs lets a == Integer.MIN_VALUE give a positive value;
        // adding the masked byte plus 1 keeps both operands at least 1, so the Euclid loop starts
        // with a nonzero divisor.
        long left = Math.abs((long) a) + (mix & 0xff) + 1L;
        long right = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm: each pass turns (left, right) into (right, left % right). Example 12
        // and 18: (18, 12), (12, 6), (6, 0), then left becomes 0 and previous holds 6, the gcd.
        // Remainders strictly shrink, so the loop always ends.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is widened to long before the xor, so a negative value
                // sign-extends and sets all upper 32 bits of the result.
                return previous ^ (mix ^ Integer.rotateLeft(u, 24) + key);
            }
            right = previous % left;
        }
    }

    /** 組み合わせ混合 (3ラウンド, 最終は32bit) */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x74a2f9a;
        int base = 0x74a2f9a ^ Integer.rotateRight(122302362, y & 0x1f);
        // x >> (x & 0x1f) is an arithmetic shift whose distance comes from x's own low five bits.
        int z = y + ((Integer.reverse(y) ^ x) + (x >> (x & 0x1f)));
        int seedValue = this.seed;
        int w = base + (x * seedValue - Integer.rotateLeft(base, seedValue & 0x1f));
        int round = 3;
        // Three rounds with round = 3, 2, 1; >>> binds tighter than ^, so w is first logically
        // shifted by the seed's low five bits and then xored with t and a rotated z.
        do {
            int t = (x + w) * 21;
            w = w >>> (this.seed & 0x1f) ^ t ^ Integer.rotateLeft(z, round & 0x1f);
        } while (--round > 0);
        int tail = x + Integer.rotateLeft(z, a & 0x1f);
        // + binds tighter than ^: the rotated sum plus z is xored with tail, which also depends on
        // a through its rotation distance.
        return Integer.rotateLeft(w + (z + a - (z >>> (z & 0x1f))), 6) + z ^ tail;
    }

    /** int を混合する (4要素の補助配列を使用) */
    public int blendInt(int v) {
        int x = this.seed ^ v;
        int state = 122302118;
        int key = Integer.bitCount(x) ^ 0x74a2ea6;
        int seedValue = this.seed;
        // The selector depends only on seed, so every v takes the same branch for a given seed;
        // values 2 and 3 go to the default.
        switch (122302118 * seedValue & 3) {
            case 0: state = 0x74a2ea6 ^ seedValue ^ key << (seedValue & 0x1f); break;
            case 1: x ^= (Integer.bitCount(v) ^ 0x74a2ea6) + (this.seed ^ 0x74a2ea6); break;
            default: x += key * 122302118;
        }
        // parts gathers four derived values that are folded into u below in index order;
        // reordering them changes the result.
        int[] parts = new int[4];
        int t = x + ((this.seed + x) * 369 - (Integer.highestOneBit(v) ^ x));
        int u = key - ((this.seed ^ state) - key * t);
        parts[0] = (state | t) ^ state & 0x144;
        parts[1] = u + v;
        parts[2] = state * state;
        parts[3] = u ^ v;
        for (int k = 0; k < 4; k++) {
            u ^= u - parts[k];
        }
        // Reads as (v + u) ^ t ^ (rotateLeft(state, 15) + u) because + binds tighter than ^.
        return v + u ^ t ^ Integer.rotateLeft(state, 15) + u;
    }

    /** int を混合する (1ラウンド) */
    public int stirInt(int v) {
        int x = seed ^ v;
        Integer.reverseBytes(x);
        int product = x * v;
        // & binds tighter than ^, so the last term is (v | x) ^ (x & 0x197).
        int y = x + ((Integer.reverseBytes(seed) ^ x) - ((v | x) ^ x & 0x197));
        int z = 122302038 + (seed ^ 0x74a2e56);
        int w = product + (z + product) * 347;
        // The loop runs exactly once; y + y can wrap negative, which sends large y into the else
        // branch, where y is replaced by a rotation of z.
        for (int k = 0; k < 1; k++) {
            if (y + y > 14) {
                w ^= z + y;
            } else {
                y = Integer.rotateRight(z, seed & 0x1f);
            }
        }
        // >> binds tighter than ^, so w is shifted before being xored with z and rotated; the sum
        // with w is then xored with y.
        return Integer.rotateLeft(w >> (y & 0x1f) ^ z, 3) + w ^ y;
    }

    /** int を混合する (4ラウンド) */
    public int churnInt(int v) {
        int x = this.seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x74a305b;
        int round = 4;
        do {
            // x never changes inside this loop, so all four rounds take the same branch; the first
            // branch leaves y unchanged because y - y is zero.
            if (122302555 - x == 19) {
                y ^= y - y;
            } else {
                // Parsed as y += (y + y) ^ (x >>> (round & 0x1f)), so each of the four rounds
                // shifts x by 4, 3, 2 and then 1.
                y += y + y ^ x >>> (round & 0x1f);
            }
        } while (--round > 0);
        // * and - bind tighter than ^, so t = y ^ ((y * x) - (v ^ y)).
        int t = y ^ y * x - (v ^ y);
        int seedValue = this.seed;
        int rotated = Integer.rotateLeft((x ^ (122302555 + seedValue) * 99) + Integer.rotateRight(t, seedValue & 0x1f), 27);
        int u = t - (Integer.rotateRight(t, rotated & 0x1f) ^ this.seed * 122302555);
        // Computed as rotated ^ (rotateLeft(122302555, 12) - u).
        return rotated ^ Integer.rotateLeft(122302555, 12) - u;
    }

    /* =========================
     *  文字列 系
     * ========================= */

    /** 先頭64文字の混合で 32bit のダイジェスト値 */
    public int hashChars(String s, int salt32) {
        int x = salt32 ^ this.seed;
        int state = 122302656;
        int key = Integer.reverse(x) ^ 0x74a30c0;
        // A null string is treated as empty, so the loop is skipped and the result depends only on
        // salt32 and seed.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count; strings that share those 64 characters give the same
        // digest.
        int n = Math.min(s.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int seedValue = this.seed;
            int t = state * seedValue;
            int u = t + (t + key);
            // ch enters the mix only through key; x and state take it up in later iterations via
            // key.
            key -= (ch | u) ^ u & 0x28c;
            x ^= u + x;
            state = (u & 0xf6 ^ (seedValue | u)) + (u - seedValue);
            // Adds the same amount three times, so x grows by three times (state + state) * 119
            // with wraparound.
            for (int k = 0; k < 3; k++) {
                x += (state + state) * 119;
            }
        }
        return Integer.rotateLeft(state, 30) - key ^ x;
    }

    /** 先頭64文字の混合で 32bit のダイジェスト値 (別方式) */
    public int digestChars(String s, int salt32) {
        int x = salt32 ^ seed;
        int state = 122302691;
        int key = Integer.reverse(x) ^ 0x74a30e3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            // >> is arithmetic, so a negative state keeps its sign when shifted by the seed's low
            // five bits.
            x -= key + ch - (state >> (seed & 0x1f));
            for (int k = 0; k < 4; k++) {
                Integer.highestOneBit(k);
            }
            key ^= seed * key;
            int shift = x & 0x1f;
            int rotated = Integer.rotateLeft(x, shift);
            state = rotated ^ rotated - seed;
            // Since ch is 0..65535, x + ch > ch holds exactly when x is positive and the sum does
            // not wrap past Integer.MAX_VALUE.
            if (x + ch > ch) {
                int t = x - Integer.rotateRight(key, ch & 0x1f);
                x = t - (ch + t) * 441;
            } else {
                state = (state >> shift) - (Integer.bitCount(x) ^ key) ^ state;
            }
        }
        return Integer.rotateLeft(state, 30) ^ x ^ key;
    }

    /** 4通りの経路で分岐するエンコード（1文字を6bitの印字可能文字に写す） */
    public String encodeChars(String s) {
        int acc = this.seed;
        int state = 122302139;
        int key = Integer.bitCount(acc) ^ 0x74a2ebb;
        if (s == null) {
            s = "";
        }
        // Output length equals min(length, 64); a null or empty input gives an empty string.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            // The selector reads only the low two bits, so cases 0 to 3 cover every value; case 0
            // sets state to key because state ^ (state ^ key) is key.
            switch ((Integer.bitCount(this.seed) ^ key) & 3) {
                case 0: state ^= state ^ key; break;
                case 1: key ^= Integer.highestOneBit(state) ^ state; break;
                case 2: key = Integer.rotateRight(key, ch & 0x1f); break;
                case 3: acc ^= (state | key) ^ state & 0x1be ^ key * state; break;
                default: key -= key + state;
            }
            // acc ^ acc is zero, so t depends on state alone.
            int t = state + ((state + state) * 795 + (acc ^ acc));
            int u;
            if ((key + t) * 689 != 11) {
                key += Integer.rotateRight(acc, t & 0x1f);
                u = t ^ key;
            } else {
                u = Integer.lowestOneBit(this.seed);
            }
            int w = key ^ u;
            int scaled = (this.seed + acc) * 825;
            state = (Integer.reverse(t) ^ w) + scaled;
            acc ^= Integer.bitCount(ch);
            key = w * state;
            // Each output char is a 6-bit value plus 32, so it always lies in code points 32..95
            // (space through underscore), punctuation included.
            sb.append((char) (((Integer.rotateLeft(state, 26) ^ acc ^ key) & 0x3f) + 32)); // 記号も混じる
        }
        return sb.toString();
    }

    /** 文字列から別の値に変換する復元不要 */
    public String encodeString(String s) {
        int acc = this.seed;
        int state = 122302129;
        int key = Integer.bitCount(acc) ^ 0x74a2eb1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int sum = key + state;
            // * binds tighter than ^ and - tighter than ^, so this is acc ^ ((sum * 601) ^ (state
            // - key)).
            int t = acc ^ (sum * 601 ^ state - key);
            int u = t + (key * ch + (key + t) * 223);
            int seedValue = this.seed;
            int w = u - (sum * 609 + u * seedValue);
            // (key | key) ^ (key & 0x57) equals key with the 0x57 bits cleared.
            acc = w + (((key | key) ^ key & 0x57) + ((w | state) ^ w & 0x185));
            state ^= acc * ch;
            // The selector is (acc + ch) & 3; case 0 reduces to state -= (state + acc) * 41
            // because acc - acc is zero.
            switch (acc + ch & 3) {
                case 0: state -= acc - acc ^ (state + acc) * 41;
                    break;
                case 1: state = (key + key) * 357 + (Integer.lowestOneBit(state) ^ key);
                    break;
                case 2: state ^= ((acc | seedValue) ^ acc & 0x45) - Integer.rotateLeft(key, ch & 0x1f);
                    break;
                case 3: state += key + acc;
                    break;
                default: key ^= key ^ state ^ key - seedValue;
            }
            // As in encodeChars, every emitted char lies in 32..95 and the output has one char per
            // character read.
            sb.append((char) (((Integer.rotateLeft(state, 4) + key ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** 文字列を4バケットに重み付け集計 */
    public int[] tallyFourBuckets(String s) {
        int acc = this.seed;
        int state = 122302353;
        int key = Integer.bitCount(acc) ^ 0x74a2f91;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Each character adds a weight of 1..4 to one of four slots, so the total of counts is
        // between n and 4n; empty input returns all zeros.
        int[] counts = new int[4];
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            // Two passes with remaining = 1 then 0; the rotation distance is that counter, so
            // state is first rotated right by 1 and then not rotated.
            for (int remaining = 1; remaining >= 0; remaining--) {
                state += key * ch;
                key -= (acc + remaining) * 871 - Integer.rotateRight(state, remaining & 0x1f);
            }
            int seedValue = this.seed;
            if (((acc | seedValue) ^ acc & 0x271) != key) {
                int t = acc - ((state >> (seedValue & 0x1f)) - (key & 0x11b ^ (key | seedValue)));
                acc = t ^ (t >> (t & 0x1f)) + (t - seedValue);
            } else {
                state += key << (state & 0x1f);
            }
            state ^= ((state ^ seedValue) - (Integer.reverseBytes(ch) ^ state) + acc) * 865 ^ state >>> (this.seed & 0x1f);
            // state - state - state * state is -(state * state), so this adds state * state to
            // acc.
            acc -= state - state - state * state;
            int u = (state >> (ch & 0x1f)) - acc * acc;
            key = u - Integer.rotateRight(u, state & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, keeping the index in 0..3; (key & 3) +
            // 1 gives the weight.
            counts[((Integer.rotateLeft(state, 29) + key ^ acc) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return counts;
    }

    /** 文字列を9バケットに重み付け集計 */
    public int[] tallyEightBuckets(String s) {
        int acc = this.seed;
        int state = 122302124;
        int key = Integer.bitCount(acc) ^ 0x74a2eac;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Nine slots; each character adds 1..4 to one of them, chosen below.
        int[] counts = new int[9];
        for (int pos = 0; pos < n; pos++) {
            int[] params = new int[2];
            char ch = s.charAt(pos);
            key ^= (acc | key) ^ acc & 0x1fd ^ acc >>> (key & 0x1f);
            int t = state + (state - ch - (acc - state));
            acc ^= Integer.rotateLeft(t, ch & 0x1f);
            state = t ^ (Integer.highestOneBit(t) ^ acc) - key * t;
            params[0] = key - this.seed;
            params[1] = (acc + key) * 31;
            // Folds both params into key in order; highestOneBit of seed is the same for every
            // character.
            for (int p = 0; p < 2; p++) {
                key ^= (params[p] ^ key) + (Integer.highestOneBit(this.seed) ^ key);
            }
            // The selector is ((state + ch) * 609) & 3, so all four cases are reachable and the
            // default never runs.
            switch ((state + ch) * 609 & 3) {
                case (0): key -= Integer.reverseBytes(acc) ^ key;
                    break;
                case (1): acc += ch * state + Integer.rotateRight(key, state & 0x1f);
                    break;
                case (2): key ^= (this.seed | acc) ^ acc & 0x397 ^ Integer.rotateRight(acc, acc & 0x1f);
                    break;
                case (3): state ^= state - acc;
                    break;
                default: key -= (key | key) ^ key & 0x1c9 ^ acc * key;
            }
            // Clearing the sign bit before % 9 keeps the index in 0..8.
            counts[((Integer.rotateLeft(state, 16) + key ^ acc) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return counts;
    }

    /** 文字列を末尾から13バケットに重み付け集計 */
    public int[] tallyThirteenBuckets(String s) {
        int acc = this.seed;
        int state = 122302197;
        int key = Integer.reverse(acc) ^ 0x74a2ef5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int pos = 0; pos < n; pos++) {
            // Reads indices n-1 down to 0, so for strings longer than 64 chars the first 64 chars
            // are processed in reverse, not the last 64.
            char ch = s.charAt(n - 1 - pos);
            int t = acc + (key + key);
            int u = key ^ t - ch;
            if (u - ch >= t) {
                state ^= state * ch + (u ^ state);
                u += (state | ch) ^ state & 0x1be;
            } else {
                state ^= (state + u) * 605;
            }
            int[] parts = new int[4];
            int w = u ^ (Integer.lowestOneBit(this.seed) ^ t ^ (t ^ state));
            acc = t + (state ^ w);
            parts[0] = acc ^ ch;
            parts[1] = (ch + acc) * 777;
            // parts[2] and parts[3] hold the same product, so acc is rotated by that distance
            // twice in the fold below.
            parts[3] = parts[2] = state * w;
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.rotateRight(acc, parts[k] & 0x1f);
            }
            key = w + Integer.rotateLeft(acc, acc & 0x1f);
            // The index lies in 0..12 because the sign bit is cleared before % 13.
            counts[((Integer.rotateLeft(state, 22) + key ^ acc) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return counts;
    }

    /** 文字列を9バケットに重み付け集計 (別方式) */
    public int[] tallyNineBuckets(String s) {
        int acc = this.seed;
        int state = 122301945;
        int key = Integer.bitCount(acc) ^ 0x74a2df9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] c = new int[9];
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            // key and acc do not change inside this loop, so all four passes store the same value:
            // state ends as (key + acc) * 467 + key * acc.
            for (int s2 = 4; s2 > 0; s2--) {
                state = (key + acc) * 467 + key * acc;
            }
            int t = state - (Integer.rotateLeft(state, ch & 0x1f) + (Integer.reverseBytes(key) ^ acc));
            key -= (this.seed + t) * 673 - (key >>> (t & 0x1f));
            state = t + (acc + key) * 47;
            // acc keeps the seed value for the whole call; only state and key carry the character
            // mix forward.
            c[((Integer.rotateLeft(state, 6) - key ^ acc) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return c;
    }

    /** 名前に混合値の16進サフィックスを付け、出現回数を数える */
    public Map<String, Integer> tallyTaggedNames(String[] names) {
        int acc = this.seed;
        int state = 122302700;
        int key = Integer.reverse(acc) ^ 0x74a30ec;
        // A null array counts as empty and at most 32 names are read; null entries hash to 0 and
        // tag the empty string.
        int n = names == null ? 0 : Math.min(names.length, 32);
        // LinkedHashMap keeps tagged names in the order they first occur.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String name = names[idx];
            int hash = name == null ? 0 : name.hashCode();
            int sel = ((key | key) ^ key & 0x1bb) & 3;
            int count = 1;
            int t;
            if (sel != 0) {
                t = state - (sel != 1 ? acc * acc ^ key >>> (this.seed & 0x1f) : state - key);
            } else {
                t = state ^ acc - state - (Integer.lowestOneBit(acc) ^ key);
            }
            int u = key + (acc + acc) * 345;
            // Runs exactly once, with remaining = 0.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (((acc | t) ^ acc & 0x2bc) < u) {
                    acc *= hash;
                } else {
                    t ^= (t ^ remaining) + acc * u;
                }
            }
            // t - t is zero, so w reduces to t ^ u ^ acc.
            int w = t ^ (t - t ^ (u ^ acc));
            key = u + w;
            state = w & 0x2b9 ^ (w | acc);
            acc ^= ((acc | key) ^ acc & 6) - (key ^ key);
            String raw = names[idx];
            // The suffix is a 5-bit value in hex, one or two digits from "0" to "1f", appended to
            // the trimmed name.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 12) - key ^ acc) & 0x1f);
            // A repeated tagged name raises its count by 1 and keeps its first insertion position.
            Integer previous = map.get(tagged);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(tagged, count);
        }
        return map;
    }

    /** 名前に混合値の16進サフィックスを付け、出現回数を数える (別方式) */
    public Map<String, Integer> tallyTaggedNamesAlt(String[] names) {
        int acc = this.seed;
        int state = Integer.reverseBytes(acc) ^ 0x74a2de5;
        int n = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String name = names[idx];
            int hash = name == null ? 0 : name.hashCode();
            // acc - acc is zero, so this line leaves state unchanged.
            state += acc - acc;
            int t = acc + (122301925 - state - ((state | 0x74a2de5) ^ state & 0x3d));
            // t ^ t is zero, so sel is always 0.
            int sel = (t ^ t) & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    state -= Integer.rotateLeft(state, hash & 0x1f) ^ ((state | state) ^ state & 0x39d);
                } else {
                    t ^= t - state;
                }
            } else {
                t ^= 244603850;
            }
            int[] parts = new int[4];
            int u = t - (state + state);
            parts[0] = state - this.seed;
            parts[1] = 122301925 + u;
            parts[2] = Integer.reverseBytes(122301925) ^ state;
            parts[3] = 122301924;
            // Folds the four parts into state in index order; parts[3] is a constant, so it
            // depends only on u and state.
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
                state ^= ((u | part) ^ u & 0xbf) - (part + u);
            }
            acc = u + state;
            String raw = names[idx];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(122301925, 26) ^ acc ^ state) & 0x1f);
            Integer previous = map.get(tagged);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(tagged, count);
        }
        return map;
    }

    /** チャンク分割: 末尾から読み、seed 依存の境界で分割 */
    public List<String> splitChunks(String s) {
        int acc = this.seed;
        int state = Integer.reverse(acc) ^ 0x74a2fe5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int pos = 0;
        while (pos < n) {
            // Characters are read from index n-1 backwards, so each chunk holds characters in
            // reverse order and the chunks together spell the first n characters reversed.
            char ch = s.charAt(n - 1 - pos);
            int rotated = Integer.rotateRight(state, acc & 0x1f);
            // The selector is (rotated + 122302437) & 3; every case but 1 alters rotated, and case
            // 1 only alters acc.
            switch (rotated + 122302437 & 3) {
                case 0: rotated <<= this.seed & 0x1f; break;
                case 1: acc = (acc + rotated) * 255; break;
                case 2: rotated ^= (0x74a2fe5 | acc) ^ 0x2c1; break;
                case 3: rotated += rotated - 122302437; break;
                default:
                    int seedValue = this.seed;
                    acc ^= rotated + seedValue - (seedValue + 122302437) * 279;
            }
            state = rotated - ((acc ^ Integer.lowestOneBit(acc)) + (Integer.lowestOneBit(122302437) ^ 0x74a2fe5))
                    ^ ((this.seed | 0x74a2fe5) ^ 0x1a4);
            cur.append(ch);
            // A chunk ends when bit 2 of the mix is zero; since each character is appended first,
            // no emitted chunk is empty.
            if ((Integer.rotateLeft(122302437, 19) + state & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
            pos++;
            // Resetting acc makes every iteration after the first start from acc = 0, so the seed
            // reaches later boundaries only via state and seed itself.
            acc = 0;
        }
        // Flushes the last partial chunk; empty or null input returns an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** 先頭32要素を混合した値を選択ソートで整列 (descending で降順) */
    public int[] sortInts(int[] arr, boolean descending) {
        int acc = this.seed;
        int state = 122302475;
        int key = Integer.reverse(acc) ^ 0x74a300b;
        // At most 32 elements; a null array yields an empty result.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] data = new int[n];
        for (int i = 0; i < data.length; i++) {
            int v = arr[i];
            int t = acc - ((Integer.lowestOneBit(state) ^ acc) - (this.seed ^ key));
            state += key;
            acc = t - ((key ^ key) + Integer.rotateRight(t, t & 0x1f));
            int seedValue = this.seed;
            switch (acc - seedValue & 3) {
                case 0: state ^= (key + seedValue) * 371 + (state >> (seedValue & 0x1f)); break;
                case 1: acc ^= (state ^ key) - Integer.rotateLeft(key, seedValue & 0x1f); break;
                case 2: state ^= key << (key & 0x1f); break;
                // Only this case reads the input v, so element values affect the output only when
                // it is selected.
                case 3: key -= v * state; break;
                default: key -= acc ^ state ^ seedValue * state;
            }
            data[i] = Integer.rotateLeft(state, 27) + key ^ acc;
        }
        // Selection sort over at most 32 mixed values; strict comparison keeps the first of equal
        // values as the pick, and the output holds mixed values, not the inputs.
        for (int i = 0; i < data.length; i++) {
            int k = i;
            for (int j = i + 1; j < data.length; j++) {
                boolean better = descending ? (data[j] > data[k]) : (data[j] < data[k]);
                if (better) k = j;
            }
            int tmp = data[i]; data[i] = data[k]; data[k] = tmp;
        }
        return data;
    }

    /* =========================
     *  マトリクス 系
     * ========================= */

    /** 最大16x16 の簡易ダイジェスト */
    public long digestMatrix(int[][] m) {
        int acc = this.seed;
        int state = 122302289;
        int key = Integer.reverseBytes(acc) ^ 0x74a2f51;
        // Caps rows and columns at 16 and skips null rows, so jagged and partly null matrices are
        // accepted.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i]; if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = acc + (acc << (state & 0x1f));
                int u = key ^ (Integer.bitCount(t) ^ t);
                int w = t - (Integer.rotateLeft(t, this.seed & 0x1f) + Integer.rotateLeft(t, t & 0x1f));
                // Compares the signed rotated state with the cell value to choose which mix
                // updates acc.
                if (Integer.rotateRight(state, this.seed & 0x1f) > v) {
                    int seedValue = this.seed;
                    acc = w - ((seedValue | state) ^ state & 0x262 ^ w >> (seedValue & 0x1f));
                    state ^= (state | u) ^ state & 0x397;
                } else {
                    acc = w ^ ((w | w) ^ w & 0x23d) + Integer.rotateLeft(w, u & 0x1f);
                }
                key = u + ((acc | state) ^ acc & 0x1a7) + (state >>> (acc & 0x1f));
            }
        }
        // The high half holds the mixed acc/key/state value; masking state with 0xffffffffL stops
        // sign extension from flipping the high half when the two are xored.
        return (long) (Integer.rotateLeft(state, 2) + key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** 最大16x16 の簡易ダイジェスト（Xorfold） */
    public long foldMatrix(int[][] m) {
        int acc = this.seed;
        int state = 122302820;
        int key = Integer.bitCount(acc) ^ 0x74a3164;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i]; if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                key -= Integer.rotateLeft(acc, m[i][j] & 0x1f);
                int seedValue = this.seed;
                state ^= key - seedValue ^ ((key | seedValue) ^ key & 0x374);
                // Xoring acc three times equals xoring once, since acc does not change inside the
                // loop.
                for (int k = 0; k < 3; k++) {
                    key ^= acc;
                }
                acc ^= (this.seed | state) ^ state & 0x35f;
            }
        }
        // Packs the final mix into the high 32 bits and state into the low 32 bits, with the low
        // half masked against sign extension.
        return (long) (Integer.rotateLeft(state, 28) - key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** 各行を末尾から読む最大16x16 のダイジェスト */
    public long digestMatrixAlt(int[][] m) {
        int acc = this.seed;
        int state = 122302571;
        int key = Integer.reverse(acc) ^ 0x74a306b;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i]; if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its last capped column to its first.
                int v = m[i][cols - 1 - j];
                Integer.rotateLeft(state, key & 0x1f);
                Integer.bitCount(acc);
                int t2 = state ^ v;
                // The branch depends on whether multiplying state by seed changes it, which holds
                // for example when state is 0 or seed is 1.
                if (this.seed * state != state) {
                    t2 ^= key + state - (Integer.bitCount(v) ^ state);
                    key += (state ^ state) + (key << (t2 & 0x1f));
                } else {
                    state += (state + v) * 533;
                }
                key -= Integer.rotateLeft(t2, v & 0x1f) - ((state | key) ^ state & 0x18f);
                // Four rounds feed t2 into state and state back into t2, so each cell perturbs
                // state four times.
                for (int k = 0; k < 4; k++) {
                    state += t2 - this.seed;
                    t2 ^= (state + t2) * 353;
                }
                acc = t2 + (state << (t2 & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(state, 17) - key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /* ===== 配列・マップ系 ===== */

    /** 整数列の先頭32要素を混合値に写す */
    public int[] mapArray(int[] a) {
        int acc = this.seed;
        int state = 122302762;
        int key = Integer.reverseBytes(acc) ^ 0x74a312a;
        // Output length is min(length, 32); each output depends on all earlier elements through
        // the chained state, key and acc.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < out.length; i++) {
            int x = a[i];
            // * binds tighter than -, which binds tighter than ^: state ^ ((state + key) * 685 -
            // (masked seed term)).
            int t = state ^ (state + key) * 685 - ((this.seed | state) ^ state & 0x19d);
            int u = (Integer.reverseBytes(x) ^ key) - (t << (t & 0x1f));
            key += key + u;
            int w = acc + (acc + u);
            state = ((w | key) ^ w & 0x349) + (w + x) ^ u;
            // highestOneBit(state) ^ state clears the top set bit, so a negative state becomes
            // non-negative before the signed comparison with key.
            if ((Integer.highestOneBit(state) ^ state) >= key) {
                acc = w - (state + state);
                key = x * key - (Integer.bitCount(key) ^ state);
            } else {
                acc = w ^ w - this.seed + ((x | state) ^ state & 0x1cd);
            }
            out[i] = Integer.rotateLeft(state, 22) ^ acc ^ key;
        }
        return out;
    }

    /** 整数列の先頭32要素を3つの剰余グループに振り分ける */
    public Map<Integer, List<Integer>> groupByResidue(int[] values) {
        int acc = this.seed;
        int state = 122302538;
        int key = Integer.reverseBytes(acc) ^ 0x74a304a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns residue keys in ascending order; only residues that got at least one
        // value appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            state += (key + acc) * 983;
            int shift = acc & 0x1f;
            int t = key - ((key >>> shift) - this.seed * acc);
            switch ((state ^ t) & 3) {
                case 0: t += state + state; break;
                case 1: state += acc >>> shift ^ acc - acc; break;
                default: acc += Integer.rotateRight(t, t & 0x1f) - (t << shift);
            }
            acc += t + value;
            key = t - (Integer.rotateRight(state, acc & 0x1f) + (acc ^ value));
            // The sign bit is cleared before % 3, so the bucket is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(state, 13) - key ^ acc) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ key, not the original value; each list keeps input order.
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Builds a new map whose keys are prefix, the original key text and a hex mix suffix;
     * String.valueOf turns null keys and values into "null", a null map gives an empty map, and
     * entries keep the input's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = this.seed;
        int state = 122302461;
        int key = Integer.reverseBytes(acc) ^ 0x74a2ffd;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String ek = String.valueOf(e.getKey());
            int h = ek.hashCode();
            int seedValue = this.seed;
            int t = state + ((state + seedValue) * 455 + ((seedValue | state) ^ state & 0x316));
            acc -= Integer.rotateRight(acc, t & 0x1f) ^ key + h;
            int u = key - (h + acc);
            state = t - (t - this.seed - (u + t));
            // acc ^ acc is zero, so this tests acc != 0.
            if ((acc ^ acc) != acc) {
                acc = Integer.rotateRight(acc - (Integer.rotateRight(u, acc & 0x1f) + (state ^ acc)), u & 0x1f);
            } else {
                u -= state;
            }
            // u ^ (reverseBytes(u) ^ u) reduces to reverseBytes(u).
            key = u ^ (Integer.reverseBytes(u) ^ u);
            for (int s = 0; s < 4; s++) {
                key = Integer.rotateRight(key, key & 0x1f) - (Integer.reverseBytes(acc) ^ state);
                state -= Integer.rotateLeft(state, acc & 0x1f);
            }
            // If two entries produce the same new key, the later value replaces the earlier one.
            out.put(prefix + ek + Integer.toHexString(Integer.rotateLeft(state, 5) + key ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes, chaining x, state and key so each output depends on
     * earlier bytes; s joins the seed in the starting mix and a null array yields an empty result.
     */
    public byte[] xorBytes(byte[] data, int s) {
        int x = s ^ seed;
        int state = 122302060;
        int key = Integer.reverse(x) ^ 0x74a2e6c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < out.length; i++) {
            // & 31 takes the low five bits of the sign-extended byte, so byte -1 gives shift 31.
            int l = data[i] & 31;
            int t = state + (state >> l) + (key - key - ((x | x) ^ x & 0x271));
            x -= t - x;
            // x ^ x is zero, so u equals t.
            int u = t + (x ^ x);
            for (int k = 0; k < 3; k++) {
                // + binds tighter than ^, so each of the three rounds computes (x ^ (seed + u)) -
                // key * u.
                x = (x ^ seed + u) - key * u;
            }
            state = u - (x + x - (key << l));
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 6) ^ x ^ key);
        }
        return out;
    }

    /** バイト列の先頭32要素を混合値に写す (別方式) */
    public byte[] scrambleBytes(byte[] data, int s) {
        int x = s ^ seed;
        int state = 122302410;
        int key = Integer.reverseBytes(x) ^ 0x74a2fca;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < out.length; i++) {
            byte value = data[i];
            int t = key + x;
            int u = t ^ state;
            // The byte value sign-extends when used as an int below, so negative bytes feed many
            // set high bits into rotate, lowestOneBit and reverse.
            switch (u & 3) {
                case 0: t ^= Integer.rotateLeft(state, value & 0x1f); break;
                case 1: state = u; break;
                case 2: t ^= Integer.lowestOneBit(value); break;
                case 3: x += Integer.reverse(value) ^ state; break;
                default: x += x ^ t;
            }
            key = t ^ (Integer.lowestOneBit(state) ^ state);
            x = (x ^ key >> (key & 0x1f)) - (seed ^ key);
            // Only the low 8 bits of the final mix survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(state, 10) - key ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces whose ends come from the running mix,
     * so concatenating the returned pieces gives that prefix; null or empty input yields an empty
     * array.
     */
    public String[] splitSegments(String s) {
        int acc = this.seed;
        int state = 122302775;
        int key = Integer.reverse(acc) ^ 0x74a3137;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            int[] parts = new int[4];
            char c = s.charAt(pos);
            parts[0] = Integer.reverseBytes(acc) ^ key;
            parts[1] = state + state;
            parts[2] = (this.seed | key) ^ key & 0x1b3;
            parts[3] = Integer.bitCount(c) ^ acc;
            // Reverses each part and subtracts it xored with key, folding the four parts into
            // state in order.
            for (int k = 0; k < 4; k++) {
                state -= Integer.reverse(parts[k]) ^ key;
            }
            state -= (acc | acc) ^ acc & 0x195;
            int t = Integer.reverseBytes(acc) ^ key;
            int d = t ^ t - state;
            // Three rounds with s2 = 2, 1, 0; the ternary picks which term is xored into d.
            for (int s2 = 2; s2 >= 0; s2--) {
                d ^= (key + s2) * 121 > s2 ? state * state : (d + state) * 429;
            }
            acc = d + (Integer.highestOneBit(this.seed) ^ d);
            cur.append(c);
            // A piece ends when bits 0 and 2 of the mix are both zero; each piece holds at least
            // one character.
            if ((5 & (Integer.rotateLeft(state, 5) ^ acc ^ key)) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 ints into new ints; state is reset to 0 for every element, and key never
     * changes after its start value.
     */
    public int[] transformInts(int[] a) {
        int acc = this.seed;
        int state = 122302272;
        int key = Integer.reverse(acc) ^ 0x74a2f40;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < out.length; i++) {
            int value = a[i];
            int t = state - (Integer.rotateLeft(acc, acc & 0x1f) - (state + key));
            int shift = value & 0x1f;
            int u = acc - Integer.rotateLeft(t, shift);
            // key - key is zero, so from here on state stays 0.
            state = key - key;
            for (int j = 0; j < 2; j++) {
                // With state 0 this is ((u + (reverse(key) ^ u)) - key) ^ key, run twice.
                u = u + (Integer.reverse(key) ^ u) - key ^ state + key;
            }
            // key << 0 is key, so acc = rotateRight(u, shift) ^ key; the output below is then
            // rotateRight(u, shift) because the two key terms cancel.
            acc = Integer.rotateRight(u, shift) ^ key << (state & 0x1f);
            out[i] = Integer.rotateLeft(state, 23) ^ acc ^ key;
        }
        return out;
    }

    /** 整数列の先頭32要素を混合値に写す (別方式) */
    public int[] remapInts(int[] values) {
        int acc = this.seed;
        int state = 122302873;
        int key = Integer.reverseBytes(acc) ^ 0x74a3199;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            int t = acc + acc - (state - key);
            int shift = state & 0x1f;
            int u = key - Integer.rotateLeft(t, shift);
            // The selector is (state >> (u & 0x1f)) & 3; cases 1 and 2 leave state unchanged.
            switch (state >> (u & 0x1f) & 3) {
                case 0: state ^= (u | state) ^ u & 0x273; break;
                case 1:
                case 2: break;
                case 3: Integer.rotateLeft(t, shift); break;
                default: state ^= Integer.rotateRight(u, value & 0x1f);
            }
            // state - state is zero, so key is 0 and acc equals state for each element; the output
            // reduces to rotateLeft(state, 29) ^ state.
            key = state - state;
            acc = state ^ key;
            state ^= (this.seed + acc) * 973 + (key >>> (value & 0x1f));
            out[i] = Integer.rotateLeft(state, 29) - key ^ acc;
        }
        return out;
    }

    /**
     * Same output shape as prefixKeys (prefix, key text, hex suffix, values via String.valueOf,
     * null map gives empty map) but with a lighter mix per entry; later entries with an equal new
     * key overwrite earlier ones.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int acc = this.seed;
        int state = 122302272;
        int key = Integer.reverse(acc) ^ 0x74a2f40;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String ek = String.valueOf(e.getKey());
            int h = ek.hashCode();
            switch ((state ^ key) & 3) {
                case 0: state = (key + acc) * 267; break;
                case 1: key += Integer.reverse(h) ^ state; break;
                default: acc -= Integer.rotateLeft(key, key & 0x1f);
            }
            // & binds tighter than ^: (acc & 0x1f9) ^ (acc | state).
            acc = acc & 0x1f9 ^ (acc | state);
            key = key ^ Integer.rotateRight(acc, this.seed & 0x1f) ^ ((this.seed | acc) ^ acc & 0x3ce);
            out.put(prefix + ek + Integer.toHexString(Integer.rotateLeft(state, 2) ^ acc ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a seed-chosen preamble and four conditional rounds,
     * returning a rotated and multiplied combination of state and u.
     */
    public int finalizeValue(int v) {
        int x = this.seed ^ v;
        int state = 122302501;
        int key = Integer.bitCount(x) ^ 0x74a3025;
        int t;
        // The branch depends only on seed: with the default 927414 the difference is below the
        // constant, so the else branch runs.
        if (122302501 - this.seed >= 122302501) {
            state = 0x74a3025 ^ Integer.rotateLeft(key, v & 0x1f) + ((0x74a3025 | x) ^ 0x25);
            t = key ^ ((state | v) ^ state & 0x21b);
        } else {
            t = key + x;
        }
        int u = t - this.seed;
        int round = 4;
        // Four rounds with round = 4..1; the comparison is signed and uses the wrapped product (x
        // + x) * 887.
        do {
            if ((x + x) * 887 < u) {
                int seedValue = this.seed;
                x -= seedValue ^ u ^ (u ^ seedValue);
            } else {
                u += Integer.rotateLeft(x, state & 0x1f) ^ Integer.rotateLeft(u, round & 0x1f);
            }
        } while (--round > 0);
        Integer.highestOneBit(u);
        Integer.rotateRight(state, v & 0x1f);
        return Integer.rotateRight(state, state & 0x1f) ^ Integer.rotateLeft(state - (u + state) * 783, 13) - u;
    }

    /**
     * Scales each of up to 32 doubles by a mixed factor 1..128 divided by |key| + 1; key never
     * changes, so the divisor is the same for every element.
     */
    public double[] scaleDoubles(double[] a) {
        int acc = this.seed;
        int state = 122301916;
        int key = Integer.reverse(acc) ^ 0x74a2ddc;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] d = new double[n];
        for (int i = 0; i < d.length; i++) {
            // Uses the low five bits of the raw IEEE 754 bit pattern as a shift, so equal values
            // with different bit patterns (0.0 and -0.0) can mix differently.
            int shift = (int) Double.doubleToLongBits(a[i]) & 0x1f;
            int t = acc ^ Integer.rotateRight(key, shift) + (state - state);
            int s = 2;
            // Two rounds, s = 2 then 1.
            do {
                if (((this.seed | t) ^ t & 0xf1) < 31) {
                    state -= (state >> shift) + Integer.rotateLeft(state, shift);
                } else {
                    t ^= (t ^ s) - Integer.rotateRight(state, t & 0x1f);
                }
            } while (--s > 0);
            acc = t ^ (state - (t >>> (state & 0x1f)) + key) * 549;
            state = this.seed * acc;
            // Multiplying and dividing by positive finite factors keeps NaN as NaN, infinities as
            // infinities and zero as zero with its sign.
            d[i] = a[i] * (((Integer.rotateLeft(state, 9) - key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return d;
    }

    /** 混合値が x と一致した最後の位置を返す (なければ -1) */
    public int indexOfMatch(int[] a, int x) {
        // The target x also seeds b, so the mixed sequence compared against x depends on the value
        // being searched for.
        int b = this.seed ^ x;
        int state = 122302889;
        int key = Integer.reverse(b) ^ 0x74a31a9;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = a[i];
            // state ^ state is zero, so e starts each element equal to key.
            int e = key ^ (state ^ state);
            int seedValue = this.seed;
            int f = state - (state ^ seedValue);
            state = f ^ (e + f) * 717 + (e >>> (seedValue & 0x1f));
            parts[0] = Integer.rotateRight(e, b & 0x1f);
            parts[1] = e - v;
            for (int s = 0; s < 2; s++) {
                int part = parts[s];
                e -= (part + e) * 3 ^ ((e | part) ^ e & 0x1a7);
            }
            if (e - 1 < state) {
                b += Integer.highestOneBit(e) ^ b;
            } else {
                state ^= e - e;
            }
            // Parsed as (e + b * b) ^ (state - state), which is e + b * b.
            key = e + b * b ^ state - state;

            // found is overwritten on each match, so the last matching index wins; -1 remains when
            // nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(state, 30) ^ b ^ key) == x) { found = i; }
        }
        return found;
    }

    /**
     * Produces one packed long per round, chaining k, x and state between rounds.
     */
    public List<Long> mixLongs(int v) {
        int k = this.seed ^ v;
        int state = 122302413;
        int x = Integer.reverseBytes(k) ^ 0x74a2fcd;
        List<Long> out = new ArrayList<>();
        // v is clamped to 0..64, so negative v returns an empty list and any v above 64 gives 64
        // entries.
        int rounds = Math.min(64, Math.max(0, v));
        for (int i = 0; i < rounds; i++) {
            // - binds tighter than &, so r is (rounds - 1 - i) & 0x1f, counting down across
            // rounds.
            int r = rounds - 1 - i & 0x1f;
            Integer.rotateRight(x, r);
            // x does not change in this loop, so k gets the same value three times.
            for (int j = 0; j < 3; j++) {
                k = Integer.reverseBytes(x) ^ x;
            }
            x = this.seed * x - Integer.rotateLeft(x, r);
            int seedValue = this.seed;
            k ^= seedValue * x ^ (state ^ seedValue);
            state ^= k - x + (state >>> (k & 0x1f));
            // High 32 bits hold the mixed value; masking state with 0xffffffffL keeps its sign
            // from overwriting the high half.
            long packed = (long) (Integer.rotateLeft(state, 30) + x ^ k) << 32 ^ state & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /** 最大64個の long を生成 (別方式) */
    public List<Long> mixLongsAlt(int v) {
        int k = this.seed ^ v;
        int state = 122301978;
        int x = Integer.reverse(k) ^ 0x74a2e1a;
        List<Long> out = new ArrayList<>();
        // Same clamping as mixLongs: 0 to 64 entries depending on v.
        int rounds = Math.min(64, Math.max(0, v));
        for (int i = 0; i < rounds; i++) {
            // The selector reads the low two bits of bitCount(seed) ^ state; case 0 is the only
            // branch that mixes in the round index i directly.
            switch ((Integer.bitCount(this.seed) ^ state) & 3) {
                case 0: state = (k ^ i) - state * x; break;
                case 1: k += (x | state) ^ x & 0x180; break;
                case 2: state -= (Integer.bitCount(state) ^ k) + (state + state) * 833; break;
                default: state = Integer.rotateLeft(x, state & 0x1f) ^ x - x;
            }
            x = ((state | state) ^ state & 0x352) - Integer.rotateLeft(x, state & 0x1f);
            state ^= (k + x) * 335 - (k ^ state);
            int t = k - (k - this.seed ^ state + state) ^ (Integer.reverseBytes(i) ^ x);
            int seedValue = this.seed;
            k = x - seedValue + (t + t);
            // Signed comparison of the seed-rotated x with state picks whether state or k absorbs
            // the next mix.
            if (Integer.rotateLeft(x, seedValue & 0x1f) <= state) {
                state = state + (Integer.highestOneBit(state) ^ k) - Integer.rotateRight(k, i & 0x1f);
            } else {
                k += (k + k) * 101 ^ x + k;
            }
            // Packed the same way as mixLongs, with rotation 28 for the high half.
            long packed = (long) (Integer.rotateLeft(state, 28) + x ^ k) << 32 ^ state & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }
}
