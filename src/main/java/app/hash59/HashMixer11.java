/*
 * Turns ints, longs, bytes, doubles, strings, token arrays, string maps and int matrices into
 * digests, derived arrays, bucket counts, string pieces, suffixed count maps, groupings and match
 * indexes. Each method copies the public state field into locals and caps most inputs: 16 by 16
 * for matrices, 32 elements for arrays, 64 characters for strings. It then folds each element
 * through wrapping shifts, rotations, XORs and multiplies, and the running values carry from one
 * element to the next. No method writes state or salt, and the methods never call one another, so
 * calls can come in any order. Changing state changes every later result. mixWithHelper is the
 * only method that reaches outside the class, through HashMixer6.
 */
package app.hash59;

import app.hash38.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer11 {
    /**
     * Every method reads this as its starting seed and none assigns it. It is public and mutable,
     * so a caller that changes it changes the output of all later calls.
     */
    public int state = 856106;
    public final long salt;

    public HashMixer11() {
        salt = 162594294L;
    }

    // digestMatrix 関数
    public long digestMatrix(int[][] m) {
        // cur, acc and mix carry across every cell, so an earlier cell changes how later cells are
        // mixed. Int arithmetic here wraps silently on overflow and never throws.
        int cur = state;
        int reversed = Integer.reverse(cur);
        int acc = 162594667;
        int mix = reversed ^ 0x9b0ff6b;
        // A null matrix gives zero rows, and the result is then built only from the starting
        // values. Only the first 16 rows and first 16 columns of each row are read.
        int limit = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = m[i];
            // A null row is skipped without touching the running values.
            if (row == null) continue;
            int colLimit = Math.min(row.length, 16);
            for (int j = 0; j < colLimit; j++) {
                // Each row is read right to left. With colLimit 3, j = 0, 1, 2 reads columns 2, 1,
                // 0.
                int v = m[i][colLimit - 1 - j];
                int mixed = cur + cur * v;
                int diff = mix - (mix ^ mixed);
                // Masking with 3 gives 0 to 3 even when the product is negative. Values 2 and 3
                // both fall to the default branch.
                switch ((mixed + acc) * 719 & 3) {
                    case 0: acc = mixed + diff; break;
                    case 1: mixed -= mixed >>> (v & 0x1f); break;
                    // The & binds tighter than ^, so this is (mixed | diff) ^ (mixed & 0x326).
                    default: diff ^= v * acc + ((mixed | diff) ^ mixed & 0x326);
                }
                mix = diff + (mixed << (mixed & 0x1f));
                acc = (acc + acc) * 3;
                cur = mixed + mix;
            }
        }
        // The high word is ((rotateLeft(acc, 8) + mix) ^ cur) and the low word is acc,
        // zero-extended by the mask. With acc = -1 the low part is 0xffffffffL. Without the mask,
        // the sign-extended -1L would flip every high bit. The cast sign-extends too, but the
        // shift by 32 pushes those extra bits out.
        return (long) (Integer.rotateLeft(acc, 8) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    // bucketCounts 関数 (6バケット)
    public int[] bucketCounts(String text) {
        int cur = state;
        int acc = 0x9b0fed1 ^ Integer.reverse(cur);
        String t = text == null ? "" : text;
        // Characters after the 64th never affect the counts.
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            // The prefix is walked backwards, so "abc" is processed as c, b, a.
            char c = t.charAt(len - 1 - i);
            int h = ((acc | state) ^ acc & 0x3ad) - (state + cur) * 347;
            acc += Integer.rotateLeft(cur, acc & 0x1f) + (acc + h) * 493;
            int mixed = (h | c) ^ h & 0x25b;
            cur = mixed ^ mixed + acc;
            for (int j = 0; j < 3; j++) {
                if ((h + cur) * 695 <= 24) {
                    h -= Integer.reverseBytes(h) ^ cur;
                } else {
                    h = acc * h ^ h;
                }
            }
            // Starting at k = 1, this loop body runs exactly once, with next = 0.
            int k = 1;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if ((Integer.reverse(h) ^ cur) <= 8) {
                    h ^= acc + cur - state * cur;
                } else {
                    acc = (cur + next) * 405 ^ (Integer.bitCount(next) ^ h);
                }
                k = next;
            }
            // Clearing the sign bit makes the remainder 0 to 5. For example, -1 becomes
            // 2147483647, and 2147483647 % 6 = 1.
            int bucket = (Integer.rotateLeft(h, 11) ^ cur ^ acc) & 0x7fffffff;
            // Each character adds 1 to 4 to one bucket, so the total lies between len and 4 * len.
            // Empty or null text returns six zeros.
            buckets[bucket % 6] += (acc & 3) + 1;
        }
        return buckets;
    }

    // findIndex 関数
    public int findIndex(int[] values, int target) {
        // The target is XORed into the seed, so the same array searched for another target follows
        // a different mixing path.
        int x = state ^ target;
        int reversed = Integer.reverse(x);
        int y = 162594776;
        int z = reversed ^ 0x9b0ffd8;
        // Only the first 32 values are examined, and a null array gives -1.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int m = x - v + (z & 0x206 ^ (z | x));
            int k = 4;
            // The do-while runs its body four times, for k = 4, 3, 2, 1.
            do {
                // (x | x) ^ (x & 0x19f) equals x with the bits of 0x19f cleared.
                if (((x | x) ^ x & 0x19f) > m) {
                    y = Integer.rotateRight(m, state & 0x1f);
                } else {
                    x -= (x ^ k) + Integer.rotateLeft(x, m & 0x1f);
                }
            } while (--k > 0);
            int d = y - ((x ^ v) + ((x | m) ^ x & 0x1ed));
            int e;
            if (((state | m) ^ m & 0x1cd) <= v) {
                x ^= Integer.lowestOneBit(x) ^ d ^ Integer.rotateRight(m, state & 0x1f);
                e = x * x ^ Integer.rotateRight(m, d & 0x1f) ^ d;
            } else {
                e = (x >> (v & 0x1f)) + d;
            }
            int f = e ^ e + x;
            y = f - (x - x - (Integer.bitCount(m) ^ f));
            z = y << (v & 0x1f);
            // idx is overwritten on every hit, so the last matching position is returned, or -1
            // when nothing matches.
            if ((Integer.rotateLeft(y, 16) + z ^ x) == target) idx = i;
        }
        return idx;
    }

    // mixPair 関数
    public int mixPair(int a, int b) {
        // acc is symmetric in a and b, but the final steps use a alone, so swapping the arguments
        // can change the result.
        int acc = b ^ a ^ state;
        int bits = Integer.bitCount(acc);
        int y = 162594342;
        int h = bits ^ 0x9b0fe26;
        int n = 3;
        // The body runs three times, with next = 2, 1, 0, and next is folded into h on each pass.
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            y += Integer.reverse(acc) ^ acc ^ y * acc;
            h = (h + acc) * 211 + (y ^ next);
            n = next;
        }
        int w = h + (y - a);
        int z = state + y + (acc + w);
        // Since - binds tighter than ^, this is [(reverse(a) ^ w) - ((y | z) ^ (y & 0x1d7))] ^ z ^
        // [rotateLeft(y, 4) - ((a + y) ^ w)].
        return (Integer.reverse(a) ^ w) - ((y | z) ^ y & 0x1d7) ^ z ^ Integer.rotateLeft(y, 4) - (a + y ^ w);
    }

    // splitByHash 関数
    public List<String> splitByHash(String s) {
        int cur = state;
        int h = Integer.reverseBytes(cur) ^ 0x9b0ffb7;
        String text = s == null ? "" : s;
        // Only the first 64 characters are split, and the rest of the string is dropped.
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int m;
            // h - h is zero, so this branch is taken exactly when cur is positive.
            if (h - h < cur) {
                m = cur ^ h + 162594743;
                h ^= m + m;
            } else {
                m = state + h;
            }
            int k = h - (h + c - Integer.rotateLeft(h, state & 0x1f));
            int n = m + (162594743 - k - (m - 162594743));
            h = k - 2030965969;
            cur = n - (Integer.rotateRight(162594743, 23) ^ (162594743 + n) * 439);
            // The character is appended before the test, so every piece holds at least one
            // character. Joining the pieces gives back the first limit characters in order.
            sb.append(c);
            int chk = Integer.rotateLeft(162594743, 12) ^ cur ^ h;
            // A piece closes after this character when bits 1 and 2 of chk are both clear.
            if ((chk & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Any leftover characters form the last piece. Empty or null input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // splitAtBreaks 関数
    public List<String> splitAtBreaks(String s) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int h = 162594748;
        int w = bits ^ 0x9b0ffbc;
        String tmp = s == null ? "" : s;
        int n = Math.min(tmp.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = tmp.charAt(i);
            // Precedence makes this h ^ (((state + w) * 621) ^ (h >>> (state & 0x1f))).
            int x = h ^ ((state + w) * 621 ^ h >>> (state & 0x1f));
            h = x ^ x - w - (Integer.bitCount(x) ^ w);
            w -= (cur + h) * 231;
            // c widens to an int from 0 to 65535 for this comparison.
            if ((h + state) * 195 >= c) {
                cur = Integer.reverseBytes(c) ^ h ^ (state + h) * 441;
            } else {
                h ^= state ^ h ^ cur >>> (cur & 0x1f);
            }
            // w is updated three times per character from its own value and cur.
            for (int j = 0; j < 3; j++) {
                w += (w + cur) * 625;
            }
            cur = h - state;
            b.append(c);
            // Here a piece closes when bits 0 and 1 of the check value are clear. The pieces still
            // join back to the capped input.
            if (((Integer.rotateLeft(h, 17) - w ^ cur) & 3) == 0) {
                r.add(b.toString());
                b.setLength(0);
            }
        }
        if (b.length() > 0) r.add(b.toString());
        return r;
    }

    // hashString 関数
    public int hashString(String s, int seed) {
        // Folding seed into the start lets one string give different hashes for different seeds.
        int curHash = seed ^ state;
        int bits = Integer.bitCount(curHash);
        int h = 162594644;
        int w = bits ^ 0x9b0ff54;
        String cur = s == null ? "" : s;
        // Only 64 characters count, so two strings that share their first 64 characters hash alike
        // for equal seed and state.
        int limit = Math.min(cur.length(), 64);
        for (int i = 0; i < limit; i++) {
            int value = cur.charAt(i);
            w -= h - h;
            h -= curHash >>> (curHash & 0x1f);
            int k = 4;
            // This loop runs four times per character, with the branch chosen each pass from the
            // current h.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (h - state > h) {
                    curHash ^= curHash + w ^ curHash * curHash;
                } else {
                    curHash = (w >> (w & 0x1f)) - (curHash + curHash);
                }
                k = next;
            }
            int t = curHash - (state ^ h);
            // The character code enters only here, multiplied by h and then subtracted.
            curHash = t - (t + h + value * h);
        }
        // The result is (rotateLeft(h, 15) - w) ^ curHash.
        return Integer.rotateLeft(h, 15) - w ^ curHash;
    }

    // countTokens 関数
    public Map<String, Integer> countTokens(String[] tokens) {
        int cur = state;
        int rb = Integer.reverseBytes(cur);
        int h = 162595255;
        int w = rb ^ 0x9b101b7;
        // At most 32 tokens are counted, and a null array gives an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The hash comes from the untrimmed token, with null mapping to 0. So " a" and "a"
            // feed different values even though both are stored under a key that starts with "a".
            int key = tokens[i] == null ? 0 : tokens[i].hashCode();
            int x = (cur + cur) * 565 + (h + w) * 245;
            int y = w ^ (w ^ key) + (cur + w) * 881;
            int k = 4;
            // This body runs four times, each pass either adding state to x or shifting cur by its
            // own low five bits.
            do {
                if ((x + cur) * 853 >= 14) {
                    x += state;
                } else {
                    cur <<= cur & 0x1f;
                }
            } while (--k > 0);
            h = Integer.rotateRight(cur, y & 0x1f) - x * cur + x;
            w = (y + h) * 13 - (cur << (cur & 0x1f));
            // A null token contributes the empty string before its suffix.
            String rawToken = tokens[i] == null ? "" : tokens[i].trim();
            // Masking with 0x1f gives a value from 0 to 31, which becomes the suffix "0" through
            // "1f". A value of 26 turns " ab " into the key "ab1a".
            String hex = Integer.toHexString((Integer.rotateLeft(h, 27) + w ^ cur) & 0x1f);
            String enhancedKey = rawToken + hex;
            // Equal keys increment one count, and LinkedHashMap keeps the order of first
            // appearance. The mixing values carry across tokens, so the same token at two
            // positions can end up under different suffixes.
            out.put(enhancedKey, out.getOrDefault(enhancedKey, 0) + 1);
        }
        return out;
    }

    // transformBytes 関数
    public byte[] transformBytes(byte[] data, int seed) {
        // The seed and state together drive every byte.
        int a = seed ^ state;
        int rb = Integer.reverseBytes(a);
        int b = 162594943;
        int c = rb ^ 0x9b1007f;
        // The output has min(length, 32) bytes, and null input gives an empty array.
        int l = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[l];
        int i = 0;
        while (i < l) {
            byte v = data[i];
            // (a & 0x1da) ^ a is a with the bits of 0x1da cleared.
            int mask = a & 0x1da ^ (a | a);
            int t = c ^ (state + mask ^ c + c);
            b ^= b * mask + (Integer.reverse(mask) ^ mask);
            c = t + t;
            // Masking gives 0 to 3, so the value 3 is the one handled by the default branch.
            int branch = ((Integer.lowestOneBit(c) ^ mask) & 0x3);
            switch (branch) {
                case 0:
                    c += (mask + c) * 0x45 - Integer.rotateLeft(c, mask & 31);
                    break;
                case 1:
                    b = (c << (mask & 31)) - Integer.rotateRight(c, c & 31);
                    break;
                case 2:
                    Integer.rotateRight(mask, v & 31);
                    break;
                default:
                    b = mask >> (state & 31) ^ b + b;
            }
            // v is a signed byte, so bytes from 0x80 upward multiply as negative numbers.
            int p = v * c;
            a = Integer.rotateLeft(c, state & 31) + p;
            // The cast keeps only the low 8 bits of (rotateLeft(b, 7) + c) ^ a.
            res[i] = (byte) (Integer.rotateLeft(b, 7) + c ^ a);
            i++;
        }
        return res;
    }

    // mixInt 関数
    public int mixInt(int x) {
        // x enters both through the XOR with state and through the products on the next lines.
        int z = state ^ x;
        int y = Integer.bitCount(z) ^ 0x9b10005;
        int p = z * x;
        int q = p + (Integer.bitCount(162594821) ^ 0x9b10005 ^ p - 162594821);
        int w = 162594821 - y * x;
        int k = 4;
        // Four passes, each one choosing a branch from the current q and y.
        do {
            if ((state + q) * 765 < y) {
                y -= (q << (x & 0x1f)) + (y + w) * 11;
            } else {
                w ^= ((w | w) ^ w & 0x102) - (w + y);
            }
        } while (--k > 0);
        // The result is (rotateLeft(w, 29) - y) ^ q.
        return Integer.rotateLeft(w, 29) - y ^ q;
    }

    // countKeyed 関数
    public Map<String, Integer> countKeyed(String[] tokens) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int h = 162594393;
        int w = bits ^ 0x9b0fe59;
        // Only the first 32 tokens are counted.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The hash comes from the untrimmed token, with null giving 0.
            int key = tokens[i] == null ? 0 : tokens[i].hashCode();
            int x = w + (h * h - ((w | cur) ^ w & 0x80));
            int outer = 4;
            int k = 4;
            // This body runs four times, for k = 4 down to 1.
            do {
                if (x + k != x) {
                    cur ^= (x ^ h) - (cur + x);
                } else {
                    x += (Integer.highestOneBit(cur) ^ h) + (h ^ cur);
                }
            } while (--k > 0);
            // This loop runs four times on the outer counter, either adding to cur or rotating h.
            while (true) {
                int next = outer - 1;
                if (outer <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(state) ^ h) < h) {
                    cur += x ^ h;
                } else {
                    h = Integer.rotateRight(h, x & 0x1f);
                }
                outer = next;
            }
            // The same five-bit shift drives both the unsigned shift of h and the rotation of w.
            int shift = cur & 0x1f;
            w = x + (h >>> shift);
            cur -= state ^ cur ^ Integer.rotateLeft(w, shift);
            h = w - cur - key * cur;
            String rawKey = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix is a value from 0 to 31 in hex, so the key gains one or two characters.
            String hex = Integer.toHexString((Integer.rotateLeft(h, 18) ^ cur ^ w) & 0x1f);
            String enhancedKey = rawKey + hex;
            // The count grows only when the trimmed token and the suffix both repeat.
            out.put(enhancedKey, out.getOrDefault(enhancedKey, 0) + 1);
        }
        return out;
    }

    // modGcdHash 関数
    public long modGcdHash(int x, int y) {
        int z = x ^ y ^ state;
        int r = Integer.reverse(z) ^ 0x9b1006f;
        int cur = state;
        int mixed = r ^ ((0x9b1006f | z) ^ 0xb ^ ((z | cur) ^ z & 0x261));
        int w = mixed ^ Integer.rotateLeft(mixed, cur & 0x1f);
        int n = 3;
        // Three passes. Each one recomputes v from w and sets z to v + 162594927 * v.
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            int v = Integer.lowestOneBit(w) ^ 0x9b1006f ^ Integer.rotateRight(w, state & 0x1f);
            z = v + 162594927 * v;
            n = next;
        }
        int k = z - 975938450;
        // Widening before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of a negative
        // value. The + 1 makes a at least 1.
        long a = Math.abs((long) x) + (k & 0xff) + 1L;
        // b is at least 112, so the Euclid loop below always runs at least once.
        long b = Math.abs((long) y) + 111 + 1L;
        // Euclid's algorithm leaves the gcd in a. With a = 5 and b = 115: t = 115, b = 5 % 115 =
        // 5, a = 115; then t = 5, b = 115 % 5 = 0, a = 5.
        while (b != 0) {
            long t = b;
            b = a % t;
            a = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value sets all
        // 32 high bits of the result.
        return a ^ (k ^ Integer.rotateLeft(162594927, 10) ^ w);
    }

    // transformBytesKeyed 関数
    public byte[] transformBytesKeyed(byte[] data, int seed) {
        int a = seed ^ state;
        int rb = Integer.reverseBytes(a);
        int b = 162594482;
        int c = rb ^ 0x9b0feb2;
        // The output has at most 32 bytes, and null input gives an empty array.
        int l = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[l];
        int i = 0;
        while (i < l) {
            byte v = data[i];
            a -= (c >>> (a & 31)) + (c + b) * 807;
            // The shift comes from the low five bits of the signed byte, so the byte -1 gives 31.
            int shift = v & 31;
            // Precedence makes this b ^ ((b >>> shift) - (a + a) * 27).
            int h = b ^ (b >>> shift) - (a + a) * 27;
            int k = c * 587 ^ (state ^ a);
            // This subtracts state three times, the same as k - 3 * state with wrapping.
            for (int m = 0; m < 3; m++) {
                k -= state;
            }
            int d = k ^ (a << shift ^ (h + state) * 59);
            b = h ^ (a + state) * 899 - (d - d);
            c = b - state ^ ((v | a) ^ a & 0x10f);
            // The cast keeps the low 8 bits of (rotateLeft(b, 20) - c) ^ a.
            res[i] = (byte) (Integer.rotateLeft(b, 20) - c ^ a);
            i++;
        }
        return res;
    }

    // splitReversed 関数
    public List<String> splitReversed(String s) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 162594663;
        int k = reversed ^ 0x9b0ff67;
        String tmp = s == null ? "" : s;
        int limit = Math.min(tmp.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The first limit characters are walked backwards, so each piece holds characters in
            // reverse. For "abc", the pieces joined give "cba".
            char c = tmp.charAt(limit - 1 - i);
            int j = k - (cur - c ^ k * c);
            cur -= h - h;
            k = j ^ Integer.rotateRight(h, state & 31);
            h += (state + k) * 261;
            int n = 3;
            // Three passes, each folding h and the current cur back into cur.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                int m = cur + (h - state);
                cur = m - (h >>> (m & 31) ^ (m ^ h));
                n = next;
            }
            sb.append(c);
            int chk = (Integer.rotateLeft(h, 9) + k ^ cur);
            // The mask 5 closes a piece when bits 0 and 2 of chk are clear.
            if ((chk & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // scaleDoubles 関数
    public double[] scaleDoubles(double[] values) {
        int a = state;
        int reversed = Integer.reverse(a);
        int y = 162594696;
        int m = reversed ^ 0x9b0ff88;
        // At most 32 values are scaled, and null input gives an empty array.
        int l = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[l];
        for (int i = 0; i < l; i++) {
            Double.doubleToLongBits(values[i]);
            // This gives 0 to 3, and the value 3 takes the default branch.
            int s = (Integer.highestOneBit(state) ^ a) & 3;
            switch (s) {
                case 0:
                    Integer.rotateLeft(a, y & 31);
                    Integer.rotateLeft(a, state & 31);
                    break;
                case 1:
                    m ^= state * m - Integer.rotateRight(y, y & 31);
                    break;
                case 2:
                    break;
                default:
                    a += y - y + (y ^ state);
            }
            m -= a - state;
            // Each of the three passes XORs m with the pass number 0, 1 or 2.
            for (int j = 0; j < 3; j++) {
                Integer.rotateLeft(m, m & 31);
                m ^= j;
            }
            int e = a + (m + m);
            a = e ^ (Integer.reverse(m) ^ e);
            y = a * a;
            // The numerator is 1 to 128 and the denominator is at least 1, so frac lies in (0,
            // 128]. Taking abs on a double avoids the int overflow of Integer.MIN_VALUE. For
            // example, m = 0 with low bits 0 gives frac 1.0.
            double frac = (((Integer.rotateLeft(y, 22) ^ a ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
            // frac is positive, so each sign is kept, zero stays zero and NaN stays NaN.
            out[i] = values[i] * frac;
        }
        return out;
    }

    // digestRows 関数
    public long digestRows(int[][] m) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int b = 162594709;
        int c = rb ^ 0x9b0ff95;
        // Rows and columns are both capped at 16 and read in natural order.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        int i = 0;
        int j;
        while (i < rows) {
            int[] row = m[i];
            // i must be advanced before continue, or a null row would loop forever.
            if (row == null) {
                i++;
                continue;
            }
            int colN = Math.min(row.length, 16);
            j = 0;
            while (j < colN) {
                int v = m[i][j];
                a += b ^ b;
                // Three additions, each rotating a by the current low bits of b.
                for (int k = 0; k < 3; k++) b += Integer.rotateLeft(a, b & 31);
                b = a - v + (Integer.highestOneBit(v) ^ c);
                int n = 1;
                // Starting at n = 1, this runs once.
                while (true) {
                    int next = n - 1;
                    if (n <= 0) {
                        break;
                    }
                    if (a * b <= b) {
                        b -= (c >> (c & 31)) + (Integer.reverseBytes(a) ^ b);
                    } else {
                        c ^= state * c ^ Integer.rotateLeft(c, c & 31);
                    }
                    n = next;
                }
                j++;
            }
            i++;
        }
        // The high word is (rotateLeft(b, 29) - c) ^ a and the low word is b, zero-extended.
        return (long) (Integer.rotateLeft(b, 29) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    // findLastMatch 関数
    public int findLastMatch(int[] values, int t) {
        // Folding t into the seed makes the chain depend on the target.
        int a1 = state ^ t;
        int reversed = Integer.reverse(a1);
        int c1 = 162594383;
        int b1 = reversed ^ 0x9b0fe4f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int d1 = a1 - ((b1 | a1) ^ b1 & 0x12f);
            int e1 = c1 ^ (Integer.lowestOneBit(b1) ^ d1) - Integer.rotateRight(b1, d1 & 31);
            a1 = d1 ^ b1;
            int j = 2;
            // The body runs twice, for j = 2 and 1.
            do {
                int f1 = a1 + (Integer.lowestOneBit(b1) ^ a1);
                a1 = f1 ^ (f1 + b1) * 0x8d;
            } while (--j > 0);
            // Precedence makes this (b1 >> (b1 & 31)) & 3, a value from 0 to 3.
            int h = b1 >> (b1 & 31) & 0x3;
            switch (h) {
                case 0:
                    a1 -= e1 ^ a1;
                    break;
                case 1:
                    e1 = (e1 >>> (state & 31)) - (b1 + b1);
                    break;
                case 2:
                    b1 += (a1 + e1) * 0x187 + Integer.rotateRight(b1, state & 31);
                    break;
                case 3:
                    b1 -= b1 + b1;
                    break;
                default:
                    a1 ^= (Integer.reverseBytes(e1) ^ b1) - (v + a1) * 0x1a5;
            }
            int g1 = e1 + (a1 + e1) * 0x18d;
            c1 = g1 ^ b1 + g1 + (g1 ^ g1);
            // found is overwritten on each hit, so the last matching index wins, with -1 meaning
            // none.
            if ((Integer.rotateLeft(c1, 30) ^ a1 ^ b1) == t) found = i;
        }
        return found;
    }

    // transformInts 関数
    public int[] transformInts(int[] values) {
        int a0 = state;
        int rb = Integer.reverseBytes(a0);
        int b1 = 162595003;
        int c1 = rb ^ 0x9b100bb;
        // The output has at most 32 ints, and null input gives an empty array.
        int l = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = values[i];
            c1 = (c1 + state) * 0x377;
            // The update is applied twice before b1 is derived from a0.
            for (int k = 0; k < 2; k++) a0 ^= (state + a0) * 0x3f ^ b1 + state;
            b1 = (a0 | a0) ^ a0 & 0x36;
            int m = 4;
            // Four passes, each folding c1 * a0 into a0 and then lowering c1 by a0's shifted
            // value.
            do {
                int d1 = c1 * a0;
                a0 ^= d1 ^ (a0 ^ state);
                c1 -= a0 >> (state & 31);
            } while (--m > 0);
            // Each output is (rotateLeft(b1, 26) - c1) ^ a0 after this element's updates.
            out[i] = Integer.rotateLeft(b1, 26) - c1 ^ a0;
        }
        return out;
    }

    // mapInts 関数
    public int[] mapInts(int[] values) {
        int seed = state;
        int rb = Integer.reverseBytes(seed);
        int p = 162594588;
        int q = rb ^ 0x9b0ff1c;
        // At most 32 outputs are produced.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = p ^ (q + q) * 0x269;
            q += u - u;
            int s = ((q | q) ^ q & 0xae) + (q + seed);
            seed -= state ^ s;
            p = s ^ Integer.rotateLeft(s, s & 31);
            // Neither q nor state changes inside this loop, so all three passes take the same
            // branch.
            for (int j = 0; j < 3; j++) {
                if (((state | q) ^ q & 0x15b) >= 1) {
                    seed += (seed + p) * 0xf5;
                } else {
                    p -= (Integer.bitCount(q) ^ seed) + (q ^ seed);
                }
            }
            // Each output is (rotateLeft(p, 4) + q) ^ seed.
            out[i] = Integer.rotateLeft(p, 4) + q ^ seed;
        }
        return out;
    }

    // countTokensTagged 関数
    public Map<String, Integer> countTokensTagged(String[] toks) {
        int m = state;
        int bits = Integer.bitCount(m);
        int k = 162595246;
        int d = bits ^ 0x9b101ae;
        // At most 32 tokens are counted.
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The untrimmed token's hash drives the mixing, with null giving 0.
            int h = toks[i] == null ? 0 : toks[i].hashCode();
            int mask = m ^ ((state | d) ^ d & 0x290);
            if ((Integer.highestOneBit(h) ^ d) < mask) {
                mask += k >> (h & 31);
                d += k * d - ((mask | d) ^ mask & 0x206);
            } else {
                Integer.reverse(d);
            }
            int mixed = (d | h) ^ d & 0x25e;
            // With wrapping arithmetic, this subtracts (d + state) * 290.
            d -= (d + state) * 765 - (d + state) * 475;
            k = mixed ^ (state * mixed ^ (mask ^ mixed));
            Integer.bitCount(mask);
            Integer.rotateRight(k, k & 31);
            // Four XOR updates of k from d and mask, which do not change during the loop.
            for (int j = 0; j < 4; j++) {
                k ^= (Integer.reverse(d) ^ mask) - ((mask | d) ^ mask & 0x3b6);
            }
            m = mask ^ ((d | d) ^ d & 0x32b);
            String raw = toks[i] == null ? "" : toks[i].trim();
            // The suffix is 0 to 31 in hex, so it adds one or two characters to the trimmed token.
            String extra = Integer.toHexString((Integer.rotateLeft(k, 24) ^ m ^ d) & 31);
            String enhancedTok = raw + extra;
            out.put(enhancedTok, out.getOrDefault(enhancedTok, 0) + 1);
        }
        return out;
    }

    // groupByBucket 関数
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int m = state;
        int reversed = Integer.reverse(m);
        int k = 162594795;
        int o = reversed ^ 0x9b0ffeb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps the bucket keys in ascending order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // The values are visited from last to first, so each list is in reverse input order.
            int v = values[n - 1 - i];
            int p = o - Integer.rotateRight(k, k & 31);
            if (((p | k) ^ p & 0x39a) != 7) {
                int kk = k | k;
                k -= kk ^ k & 0x3a0 ^ (k & 0x143 ^ kk);
                m = (p + k) * 749;
            } else {
                p ^= p ^ v;
            }
            o = p + ((k | state) ^ k & 0x360);
            m = (m & 0x351 ^ (m | state)) + state - (k + k) * 859;
            int q = (Integer.rotateLeft(k, 26) - o ^ m) & 0x7fffffff;
            // The sign bit is cleared first, so the bucket is 0 to 5.
            int bucket = q % 6;
            // A list is created the first time a bucket is used, so only buckets that receive
            // values appear. Each stored value is v ^ o, not v itself.
            out.computeIfAbsent(bucket, kx -> new ArrayList<>()).add(v ^ o);
        }
        return out;
    }

    // digestRowsSeq 関数
    public long digestRowsSeq(int[][] m) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int h = 162594328;
        int acc = bits ^ 0x9b0fe18;
        // At most 16 rows and 16 columns are read, in natural order.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int colN = Math.min(row.length, 16);
            for (int j = 0; j < colN; j++) {
                int v = m[i][j];
                // Precedence makes this (cur >>> (v & 31)) ^ rotateRight(acc, h & 31).
                int t = cur >>> (v & 31) ^ Integer.rotateRight(acc, h & 31);
                acc = (t >> (t & 31) ^ acc) - (Integer.highestOneBit(state) ^ h);
                int p = (h + v) * 0xab;
                cur = p + ((Integer.highestOneBit(p) ^ acc) + ((state | p) ^ p & 0x374));
                h = p ^ v;
            }
        }
        // The high word is (rotateLeft(h, 4) + acc) ^ cur and the low word is h, zero-extended.
        return (long) (Integer.rotateLeft(h, 4) + acc ^ cur) << 32 ^ h & 0xffffffffL;
    }

    // splitWords 関数
    public List<String> splitWords(String s) {
        int m = state;
        int rb = Integer.reverseBytes(m);
        int h = 162594661;
        int l = rb ^ 0x9b0ff65;
        String cur = s == null ? "" : s;
        // Only the first 64 characters are split.
        int n = Math.min(cur.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = cur.charAt(i);
            // Four passes, each updating m and then h from the new m.
            for (int j = 0; j < 4; j++) {
                m -= h * l;
                h -= Integer.rotateLeft(m, m & 31);
            }
            h += m;
            int shift = m & 31;
            Integer.rotateLeft(l, shift);
            // shift is fixed from m before this loop, so all three passes rotate h by the same
            // amount.
            for (int j = 0; j < 3; j++) {
                l -= Integer.rotateRight(h, shift) ^ (m + l) * 827;
            }
            int rotated = Integer.rotateLeft(l, shift);
            l = rotated + (m + rotated) * 753;
            sb.append(c);
            int chk = Integer.rotateLeft(h, 22) - l ^ m;
            // A piece closes when bits 1 and 2 of chk are clear. Pieces join back to the capped
            // input.
            if ((chk & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // prefixKeys 関数
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 162594603;
        int z = bits ^ 0x9b0ff2b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix becomes "".
        if (m == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = z + ((z | x) ^ z & 0xc8 ^ Integer.rotateLeft(z, h & 31));
            y ^= x - y;
            z = t - (x - y) ^ ((x | y) ^ x & 0x290) - (x ^ y);
            x = y ^ h;
            // toHexString prints the unsigned form, so -1 gives "ffffffff". With prefix "p", key
            // "k" and value 255, the key becomes "pkff".
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 6) - z ^ x);
            // Entries follow the source map's iteration order. If two entries produce the same new
            // key, the later value replaces the earlier one, which keeps its first position.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // findMatchIndex 関数
    public int findMatchIndex(int[] values, int t) {
        int aVal = state ^ t;
        int rb = Integer.reverseBytes(aVal);
        int bVal = 162594993;
        int cVal = rb ^ 0x9b100b1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int dVal = cVal ^ cVal + bVal + (bVal + v) * 0x1ed;
            cVal = dVal + (dVal - state);
            // The shift uses only the low five bits of v.
            int shifted = aVal << (v & 31);
            Integer.reverseBytes(bVal);
            // The same rotated value is added four times, the same as adding four times it with
            // wrapping.
            for (int j = 0; j < 4; j++) {
                cVal += Integer.rotateLeft(shifted, state & 31);
            }
            aVal = shifted ^ (bVal + cVal) * 0x143;
            bVal ^= (bVal | aVal) ^ bVal & 0x3dd;
            int k = 1;
            // Starting at k = 1, this runs once.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                cVal = (bVal + aVal) * 0x97 + (Integer.lowestOneBit(bVal) ^ bVal) ^ (Integer.reverse(state) ^ aVal) + (aVal >> (aVal & 31));
                k = next;
            }
            // The last matching index is kept, with -1 meaning none.
            if ((Integer.rotateLeft(bVal, 29) + cVal ^ aVal) == t) found = i;
        }
        return found;
    }

    // prefixKeysHashed 関数
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String prefix) {
        int pv = state;
        int reversed = Integer.reverse(pv);
        int qv = 162595261;
        int rv = reversed ^ 0x9b101bd;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix becomes "".
        if (m == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k1 = String.valueOf(e.getKey());
            int kh = k1.hashCode();
            qv += rv + pv + (qv + kh) * 799;
            int sv = pv ^ Integer.bitCount(kh) ^ pv - pv;
            // Masking gives a value from 0 to 3.
            int sel = (Integer.reverseBytes(sv) ^ sv) & 3;
            switch (sel) {
                case 0:
                    qv -= sv * qv;
                    break;
                case 1:
                    qv += rv - qv + ((state | rv) ^ rv & 0x3da);
                    break;
                case 2:
                    qv += (rv >> (rv & 31)) + ((qv | sv) ^ qv & 0x2d2);
                    break;
                case 3:
                    qv ^= Integer.bitCount(qv) ^ qv ^ rv - sv;
                    break;
                default:
                    rv = (qv | qv) ^ qv & 0x13;
            }
            int j = 2;
            // Two passes, each adding a rotation of sv to qv and then feeding qv back into sv.
            do {
                qv += Integer.rotateLeft(sv, kh & 31);
                sv -= (qv ^ qv) - Integer.rotateRight(qv, qv & 31);
            } while (--j > 0);
            pv = sv + state + (rv - state) ^ (qv + rv ^ qv * rv);
            // The key gets an unsigned hex suffix of one to eight digits, and the prefix is added
            // when the entry is stored.
            String tag = k1 + Integer.toHexString(Integer.rotateLeft(qv, 21) ^ pv ^ rv);
            // Colliding keys keep the last value.
            out.put(pfx + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    // groupByMod 関数
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        int z = state;
        int rb = Integer.reverseBytes(z);
        int x = 162595201;
        int y = rb ^ 0x9b10181;
        // At most 32 values are grouped, in input order.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            z ^= (state | z) ^ z & 0x1b;
            int k = 3;
            // Three passes, each testing x and y to decide whether x or z changes.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (((y | x) ^ y & 0x1db) == x) {
                    x ^= (z + z) * 0x4f;
                } else {
                    z += Integer.rotateLeft(x, state & 31);
                }
                k = next;
            }
            int d = x - v;
            y -= ((x | z) ^ x & 0x86) + d;
            x = x ^ Integer.reverseBytes(v) ^ d;
            int bucket = (Integer.rotateLeft(x, 28) + y ^ z) & 0x7fffffff;
            // The sign bit was cleared first, so the bucket is 0, 1 or 2.
            bucket = bucket % 3;
            // Each stored value is v ^ y, appended in input order.
            out.computeIfAbsent(bucket, kx -> new ArrayList<>()).add(v ^ y);
        }
        return out;
    }

    // bucketCounts5 関数 (5バケット)
    public int[] bucketCounts5(String s) {
        int z = state;
        int rb = Integer.reverseBytes(z);
        int x = 162594506;
        int y = rb ^ 0x9b0feca;
        String cur = s == null ? "" : s;
        // Only the first 64 characters are counted, read forwards.
        int n = Math.min(cur.length(), 64);
        int[] cnt = new int[5];
        for (int i = 0; i < n; i++) {
            char c = cur.charAt(i);
            x ^= (y ^ c) + (y + c);
            y = ((y + z) * 0x1c5 ^ c * z) + (x >> (state & 31));
            Integer.reverse(state);
            // Two subtractions using the current x and the lowest set bit of x.
            for (int j = 0; j < 2; j++) {
                y -= state ^ x ^ (Integer.lowestOneBit(x) ^ x);
            }
            int bucket = (Integer.rotateLeft(x, 11) + y ^ z) & 0x7fffffff;
            bucket = bucket % 5;
            // Each character adds 1 to 4 to one of the five buckets.
            cnt[bucket] += (y & 3) + 1;
        }
        return cnt;
    }

    // searchIndex 関数
    public int searchIndex(int[] values, int x) {
        // x is both the seed and the value that a match must equal.
        int q = state ^ x;
        int reversed = Integer.reverse(q);
        int y = 162595250;
        int z = reversed ^ 0x9b101b2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = q + (y - y + (q - q));
            y += z + p ^ (y ^ v);
            q = p - Integer.rotateRight(p, state & 31);
            // Two passes, for j2 = 0 and 1, each choosing a z update from q.
            for (int j2 = 0; j2 < 2; j2++) {
                if ((q ^ j2) > j2) z += ((state | q) ^ q & 0x2f1) - y * v;
                else z = z - q - (z >> (z & 31));
            }
            // The last matching index wins, with -1 meaning none.
            if ((Integer.rotateLeft(y, 14) - z ^ q) == x) res = i;
        }
        return res;
    }

    // digestLongs 関数
    public long digestLongs(long[] values) {
        int z = state;
        int bits = Integer.bitCount(z);
        int p = 162595161;
        int q = bits ^ 0x9b10159;
        // At most 32 longs are folded.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // The values are read from last to first.
            long v = values[n - 1 - i];
            // This XORs the high and low halves, like Long.hashCode. For example, 1L << 32 folds
            // to 1.
            int b = (int) (v ^ v >>> 32);
            int r = p ^ z * p + (q + z);
            int k = 1;
            // Starting at k = 1, this runs once.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                r = ((z | z) ^ z & 0xd) - (Integer.reverseBytes(z) ^ q);
                q ^= state ^ z;
                k = next;
            }
            q -= (Integer.reverseBytes(q) ^ z) + (Integer.lowestOneBit(b) ^ r);
            int u = z - ((q + state) * 773 ^ (r + b) * 723);
            int w = (r ^ u) + ((b | q) ^ q & 0x1a5);
            z = u - (q * w - state * q);
            p = q >>> (w & 31) ^ z - z;
        }
        // The high word is (rotateLeft(p, 18) - q) ^ z and the low word is p, zero-extended.
        return (long) (Integer.rotateLeft(p, 18) - q ^ z) << 32 ^ p & 0xffffffffL;
    }

    // prefixSums 関数
    public long[] prefixSums(int[] values) {
        int m = state;
        int bits = Integer.bitCount(m);
        int q = 162594877;
        int r = bits ^ 0x9b1003d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // The running total is a long and wraps silently on overflow.
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int z = m ^ (r ^ m);
            // (z | z) ^ (z & 0x26b) is z with those bits cleared.
            if (((z | z) ^ z & 0x26b) < 12) {
                z -= q >> (v & 31) ^ z - v;
            } else {
                q ^= q * 893;
            }
            m = z ^ ((z | state) ^ z & 0x366);
            int d = q - state;
            r += m - d;
            q = d << (d & 31);
            if (q >> (m & 31) != v) {
                m += (m >> (q & 31)) + (m ^ m);
                int rotated = Integer.rotateRight(r, m & 31);
                r ^= Integer.rotateLeft(r, v & 31) ^ rotated;
            } else {
                q *= m;
            }
            // Each addend packs (rotateLeft(q, 9) - r) ^ m into the high word and q,
            // zero-extended, into the low word.
            long add = (long) (Integer.rotateLeft(q, 9) - r ^ m) << 32 ^ q & 0xffffffffL;
            sum += add;
            // out[i] is the sum of the addends for positions 0 to i, not of the input values.
            out[i] = sum;
        }
        return out;
    }

    // bucketCountsSix, 6バケット関数
    public int[] bucketCountsSix(String text) {
        int cur = state;
        int h = Integer.reverse(cur) ^ 0x9b1012e;
        String t = text == null ? "" : text;
        // At most 64 characters, read from the last of them to the first.
        int L = Math.min(t.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < L; i++) {
            int ch = t.charAt(L - 1 - i);
            int tmp = h + (-1773322028 - (h ^ ch));
            if ((Integer.lowestOneBit(cur) ^ 0x9b1012e) != ch) {
                cur ^= cur;
                ch = Integer.rotateRight(tmp, 14);
            }
            h = tmp - (cur ^ ch);
            Integer.bitCount(h);
            int k = 0;
            // After these four passes, h always holds the constant.
            while (k < 4) {
                k++;
                h = -576887740;
            }
            int u = Integer.bitCount(h) ^ h;
            cur = u - (((0x9b1012e | u) ^ 0x2c) - (0x9b1012e ^ u));
            int bucket = (Integer.rotateLeft(162595118, 31) + h ^ cur) & 0x7fffffff;
            // The constant in h has its low two bits clear, so each character adds exactly 1, and
            // the counts sum to L.
            buckets[bucket % 6] += (h & 3) + 1;
        }
        return buckets;
    }

    // mixWithHelper - 他クラスのmixSingle()を利用して複合ハッシュを作成する
    public int mixWithHelper(int a) {
        // A new HashMixer6 is created on every call, and its output is mixed with this object's
        // state.
        int help = new HashMixer6().mixSingle(a);
        int acc = state ^ help;
        int h = 0x9b0ffa7 ^ Integer.reverse(acc);
        int cur = state;
        int shifted = acc << 7;
        int p = (shifted & 0xcb ^ (shifted | h)) + (h << (cur & 0x1f));
        int q = p + (Integer.reverse(h) ^ p);
        int r = h + (Integer.reverseBytes(help) ^ h);
        // (r | r) ^ (r & 0x12c) is r with those bits cleared. The comparison with help is signed.
        if (((r | r) ^ r & 0x12c) <= help) {
            int t = acc + (q - state);
            acc = t ^ (t ^ q);
        } else {
            r *= help;
        }
        // The result is (rotateLeft(q, 5) + r) ^ acc.
        return Integer.rotateLeft(q, 5) + r ^ acc;
    }

    // scrambleInts 関数
    public int[] scrambleInts(int[] values) {
        int cur = state;
        int rb = Integer.reverseBytes(cur);
        int h = 162594672;
        int w = rb ^ 0x9b0ff70;
        // At most 32 outputs, and null input gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sel = (cur ^ cur) & 3;
            int x;
            if (sel != 0) {
                int p;
                int q;
                if (sel != 1) {
                    p = Integer.bitCount(w) ^ h;
                    q = w - w;
                } else {
                    p = h + w;
                    q = Integer.highestOneBit(state) ^ h;
                }
                x = h - (p - q);
            } else {
                x = h ^ (w + h ^ w - v);
            }
            int y = cur + (Integer.rotateRight(x, state & 31) - ((cur | cur) ^ cur & 0x1f1));
            cur = y ^ (x >>> (x & 31)) - (y + x);
            h = x ^ ((w | v) ^ w & 0xfd) + (x - v);
            // Each output is (rotateLeft(h, 1) - w) ^ cur after this element's updates.
            out[i] = Integer.rotateLeft(h, 1) - w ^ cur;
        }
        return out;
    }

    // splitReversedToArray 関数
    public String[] splitReversedToArray(String s) {
        int cur = state;
        int rb = Integer.reverseBytes(cur);
        int h = 162594526;
        int w = rb ^ 0x9b0fede;
        String tmp = s == null ? "" : s;
        int limit = Math.min(tmp.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The first 64 characters are walked backwards, so each piece holds characters in
            // reverse.
            char c = tmp.charAt(limit - 1 - i);
            int k = 3;
            // Three passes, each setting either h or w from cur and c.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (h + w >= cur) {
                    h = cur + c;
                } else {
                    w = Integer.lowestOneBit(h) ^ cur;
                }
                k = next;
            }
            int x = h - ((cur + cur) * 117 - Integer.rotateRight(w, h & 31));
            if ((w ^ c) == x) {
                cur = cur + c ^ (w + w) * 657;
                w *= state;
            } else {
                x -= state * cur;
            }
            int y = (x | cur) ^ x & 0x15d;
            h = x + (y ^ (w + state) * 585) - (cur + w + (cur - state));
            sb.append(c);
            int chk = Integer.rotateLeft(h, 16) + w ^ cur;
            // A piece closes when bits 1 and 2 of chk are clear.
            if ((chk & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // The pieces are copied into an array of exactly the list's size. Empty input gives an
        // empty array.
        return out.toArray(new String[out.size()]);
    }

    // digestLongsMixed 関数
    public long digestLongsMixed(long[] values) {
        int z = state;
        int bits = Integer.bitCount(z);
        int q = 162594750;
        int r = bits ^ 0x9b0ffbe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // At most 32 longs are folded, in input order.
            long v = values[i];
            // The halves are XORed together; for example, 1L << 32 folds to 1.
            int b = (int) (v ^ (v >>> 32));
            q -= Integer.rotateLeft(z, state & 31);
            int j = 2;
            // Two passes, each comparing q * r with z to pick how r changes.
            do {
                if (q * r < z) {
                    r -= ((state | z) ^ z & 0x2b3) + (z ^ b);
                } else {
                    r += Integer.rotateLeft(z, z & 31) + (state + q);
                }
            } while (--j > 0);
            int k = 1;
            // Starting at k = 1, this runs once, with next = 0.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (q - next == next) {
                    z ^= Integer.reverseBytes(r) ^ z;
                } else {
                    r = Integer.rotateRight(r, r & 31) ^ q - r;
                }
                k = next;
            }
            r ^= q + q;
            z ^= (z | z) ^ z & 0x36a;
        }
        // The high word is (rotateLeft(q, 5) - r) ^ z and the low word is q, zero-extended.
        return (long) (Integer.rotateLeft(q, 5) - r ^ z) << 32 ^ q & 0xffffffffL;
    }

}
